/*
 * Checks the full-screen banner dialog ActMain shows on a later start. Before each test, a first
 * start runs and the test polls until three ads are stored. bannerOfNextStart then starts the app
 * again and returns the new, showing AlertDialog. Tapping the image or the close icon dismisses it
 * and stores a positive resetTime in the fullBannerSpan preferences; only the image tap starts
 * ActAdView.
 */
package com.fennora.news;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActAdView;
import com.fennora.news.ui.activities.ActMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The full-screen banner ActMain shows from the stored type-3 ad. ActSplash stores the ads
 * without waiting for them, so the banner is certain from the app's next start on.
 */
public class FullBannerTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        ActMain first = AppHost.startApp(null);
        AdsImagesDAO ads = new AdsImagesDAO(first, DbHelper.getInstance(first).getSQLiteDatabase());
        // The ads are stored without the splash waiting for them, so the count is polled.
        assertTrue(Loopers.idleUntil(() -> ads.findAll().size() == 3, 10000));
    }

    @Test
    public void nextStartShowsTheBannerAndATapOpensTheAdPage() throws Exception {
        AlertDialog banner = bannerOfNextStart();
        ImageView image = banner.findViewById(R.id.imgFullBanner);
        // the ad's ad_square.png (80 x 80) in place of the 80 x 60 placeholder
        assertTrue(Loopers.idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 80, 10000));

        image.performClick();
        Intent page = AppHost.nextStarted();
        assertEquals(ActAdView.class.getName(), page.getComponent().getClassName());
        // The imgWebviewUrl extra carries the ad's landing page for ActAdView.
        assertEquals("https://ads.example/landing/703", page.getStringExtra("imgWebviewUrl"));
        assertFalse(banner.isShowing());
        // resetTime is polled because its write may land after the click.
        assertTrue(Loopers.idleUntil(() -> resetTime() > 0, 2000));
    }

    @Test
    public void closeIconDismissesTheBannerAndStoresTheTime() throws Exception {
        AlertDialog banner = bannerOfNextStart();
        banner.findViewById(R.id.imgFullBannerClose).performClick();
        assertFalse(banner.isShowing());
        assertTrue(Loopers.idleUntil(() -> resetTime() > 0, 2000));
        assertNull(AppHost.nextStarted());
    }

    /** The app started again: ActSplash, then ActMain with its banner. */
    private static AlertDialog bannerOfNextStart() throws Exception {
        // Comparing the latest dialog before and after the start proves that this start showed a
        // new banner, not an earlier dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppHost.startApp(null);
        AlertDialog banner = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, banner);
        assertTrue(banner.isShowing());
        return banner;
    }

    private static long resetTime() {
        // The default of 0 means no time has been stored yet.
        SharedPreferences span = AppHost.app().getSharedPreferences("fullBannerSpan", Context.MODE_PRIVATE);
        return span.getLong("resetTime", 0);
    }
}
