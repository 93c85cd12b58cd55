/*
 * Checks the Proverbs tab. A shake of the accelerometer fetches and shows the proverb, with a
 * progress bar during the fetch, and the tab's banner ad opens the ad page. setUp registers an
 * accelerometer with the SensorManager shadow. move sends one event whose timestamp advances a
 * per-test clock, and shake is three hard moves 100 ms apart after a 2 second pause.
 * openProverbsTab waits for the three ads stored at start, opens the tab and clears the recorded
 * requests, so proverbRequests counts only fetches the test caused.
 */
package com.fennora.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActAdView;
import com.fennora.news.ui.activities.ActMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The Proverbs tab, its shake and its banner ad. */
public class ProverbsTest extends AppTestBase {
    private static final String PROVERB_REQUEST = "GET /proverbsxml2-json.php";
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * JUnit builds a new instance for each test, so every test starts this clock at one second,
     * and timestamps only grow within it.
     */
    private long clockNanos = 1_000_000_000L;

    @Before
    public void setUp() throws Exception {
        // Registered before any tab opens, so the accelerometer is there when the tab looks for
        // one.
        shadowOf(sensorManager()).addSensor(accelerometer);
    }

    @Test
    public void shakeShowsTheProverbAndTheBannerAdOpensItsPage() throws Exception {
        Activity proverbs = openProverbsTab();
        TextView proverb = proverbs.findViewById(R.id.txtProverb);
        shake();
        // Checked before any idling, so the bar is shown as soon as the shake is handled; it must
        // be INVISIBLE again once the proverb text arrives.
        assertEquals(View.VISIBLE, proverbs.findViewById(R.id.progressBar1).getVisibility());
        assertTrue(Loopers.idleUntil(() -> AppHost.server.proverbOfTheDay().equals(proverb.getText().toString()), 10000));
        assertEquals(View.INVISIBLE, proverbs.findViewById(R.id.progressBar1).getVisibility());

        ImageView ad = proverbs.findViewById(R.id.imageViewAd);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(Loopers.idleUntil(() -> ad.getDrawable() != null, 10000));
        ad.performClick();
        Intent page = AppHost.nextStarted();
        assertEquals(ActAdView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ads.example/landing/701", page.getStringExtra("imgWebviewUrl"));
    }

    @Test
    public void onlyTheFirstShakeFetchesAndSlowMovesAreNoShake() throws Exception {
        Activity proverbs = openProverbsTab();
        TextView proverb = proverbs.findViewById(R.id.txtProverb);
        String hint = proverb.getText().toString();
        // Three hard moves spread over 1200 ms are too slow to count, so the hint text stays and
        // no fetch is made.
        move(0);
        move(600);
        move(600);
        Loopers.idleUntil(() -> false, 500);
        assertEquals(hint, proverb.getText().toString());
        assertEquals(0, proverbRequests());

        shake();
        assertTrue(Loopers.idleUntil(() -> !hint.equals(proverb.getText().toString()), 10000));
        // A second shake after a successful fetch makes no new request, so the count stays at 1.
        shake();
        Loopers.idleUntil(() -> false, 500);
        assertEquals(1, proverbRequests());
    }

    @Test
    public void offlineShakeShowsTheNoInternetToastAndFetchesNothing() throws Exception {
        Activity proverbs = openProverbsTab();
        AppHost.setOffline();
        shake();
        // The toast is there right after the shake with no idling, and no request follows.
        assertEquals(proverbs.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        Loopers.idleUntil(() -> false, 300);
        assertEquals(0, proverbRequests());
    }

    @Test
    public void aFailedFetchEndsTheLoadingAndTheNextShakeFetchesAgain() throws Exception {
        Activity proverbs = openProverbsTab();
        TextView proverb = proverbs.findViewById(R.id.txtProverb);
        AppHost.stopBackend();
        shake();
        // Once the fetch to the stopped backend fails, the bar must return to INVISIBLE.
        assertTrue(Loopers.idleUntil(() -> proverbs.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE, 10000));

        AppHost.startBackend();
        // Unlike a repeat after success, a shake after a failure fetches again.
        shake();
        assertTrue(Loopers.idleUntil(() -> AppHost.server.proverbOfTheDay().equals(proverb.getText().toString()), 10000));
    }

    /** ActMain, then its Proverbs tab once the ads ActSplash asked for are stored. */
    private Activity openProverbsTab() throws Exception {
        ActMain main = AppHost.startApp(null);
        AdsImagesDAO ads = new AdsImagesDAO(main, DbHelper.getInstance(main).getSQLiteDatabase());
        // Three stored ads show that start-up finished storing them, so the banner has data when
        // the tab opens.
        assertTrue(Loopers.idleUntil(() -> ads.findAll().size() == 3, 10000));
        Activity proverbs = AppHost.openTab(main, "proverbes");
        AppHost.server.clearRecorded();
        return proverbs;
    }

    private int proverbRequests() {
        // startsWith keeps requests with a query string after the path.
        return (int) AppHost.server.requests().stream().filter(r -> r.startsWith(PROVERB_REQUEST)).count();
    }

    /** Three hard moves within a second, two seconds after any earlier move. */
    private void shake() {
        move(2000);
        move(100);
        move(100);
    }

    /** One accelerometer event 12 m/s² beyond gravity, afterMillis after the previous one. */
    private void move(long afterMillis) {
        // Milliseconds become nanoseconds: move(2000) adds 2_000_000_000 to the clock.
        clockNanos += afterMillis * 1_000_000L;
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, SensorManager.GRAVITY_EARTH + 12f})
                .setTimestamp(clockNanos).build());
    }

    private static SensorManager sensorManager() {
        return (SensorManager) AppHost.app().getSystemService(Context.SENSOR_SERVICE);
    }
}
