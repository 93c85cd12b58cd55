package com.fennora.news;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test in the app's host: a fresh DB, as a newly started app has, and the stub backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startHost() throws Exception {
        AppHost.resetDb();
        AppHost.startBackend();
    }

    @After
    public void stopHost() {
        AppHost.stopBackend();
    }
}
