package com.fennora.news;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host, Robolectric (README: mvn -B test -Dtest=AppStart): the stub backend,
 * ActSplash, ActMain, then the News tab; prints each row of the news list. With -Doffline=true the
 * same start runs a second time with the backend gone and no network, on the news stored in the DB.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.resetDb();
        AppHost.startBackend();
        System.out.println("Backend (stub server): " + AppHost.server.baseUrl());
        print("online", AppHost.openTab(AppHost.startApp(null), "news"));
        if (Boolean.getBoolean("offline")) {
            AppHost.stopBackend();
            AppHost.setOffline();
            print("offline", AppHost.openTab(AppHost.startApp(null), "news"));
        }
        AppHost.stopBackend();
    }

    private static void print(String mode, Activity news) throws InterruptedException {
        List<String> rows = AppHost.newsRows(news);
        System.out.println("News list (" + mode + "): " + rows.size() + " rows");
        for (String row : rows) System.out.println("  " + row);
    }
}
