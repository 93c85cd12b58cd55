/*
 * Drives ActNewsDetailSlider and ActNewsDetail through the started app against the stub backend.
 * newsTab starts the app and fills the News list, openArticle taps a row and launches the Activity
 * whose Intent Robolectric recorded, and page finds the pager fragment for one position. The first
 * test walks one page through its fields, the text-size button, the square ad, the bookmark and
 * the share dialog. The second test reads a stored article once the backend is gone. The third
 * test checks that missing rows, failed pictures and an ad without a landing page leave no crash.
 */
package com.fennora.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.FavorisDAO;
import com.fennora.news.db.model.NewsDAO;
import com.fennora.news.model.FavorisModel;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActAdView;
import com.fennora.news.ui.activities.ActMain;
import com.fennora.news.ui.activities.ActNewsDetail;
import com.fennora.news.ui.activities.ActNewsDetailSlider;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import stub.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An article page of ActNewsDetailSlider, opened by a tap on a news row. */
public class ArticlePageTest extends AppTestBase {

    @Test
    public void newsRowOpensItsArticlePage() throws Exception {
        // Adapter index 1 is the second row, the first one that is not featured.
        ActNewsDetailSlider slider = openArticle(newsTab(), 1);
        // The slider opens on the tapped index, so pager positions and adapter indices match.
        assertEquals(1, ((ViewPager) slider.findViewById(R.id.viewpager)).getCurrentItem());
        View page = page(slider, 1);
        assertEquals("Fortes pluies : plusieurs quartiers inondés", AppHost.text(page, R.id.txtTItleRsum));
        assertEquals("14/12/2026 06:50", AppHost.text(page, R.id.txtPostdate));
        assertEquals("Agence de Presse", AppHost.text(page, R.id.txtSourceTitle));
        WebView fullText = page.findViewById(R.id.webView1);
        // The full text is loaded with loadDataWithBaseURL, so the shadow's last load holds the
        // article's HTML.
        assertTrue(shadowOf(fullText).getLastLoadDataWithBaseURL().data.contains("<p>Les services de secours sont mobilisés"));
        // the page before: the featured article, its title without the featured mark
        assertEquals("Le gouvernement présente son nouveau programme", AppHost.text(page(slider, 0), R.id.txtTItleRsum));

        // AA: two steps up, two down (title in sp / full text's WebView font size)
        View textSize = page.findViewById(R.id.imgAA);
        // Four taps in a row; after each one the title size is converted back to sp and rounded,
        // then paired with the WebView's default font size.
        StringBuilder sizes = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            textSize.performClick();
            float titleSp = ((TextView) page.findViewById(R.id.txtTItleRsum)).getTextSize() / slider.getResources().getDisplayMetrics().scaledDensity;
            sizes.append(Math.round(titleSp)).append('/').append(fullText.getSettings().getDefaultFontSize()).append(' ');
        }
        // Starting from 22/17, the taps give 23/18 and 24/19, then 23/18 and 22/17 again; the
        // title is always 5 larger than the text.
        assertEquals("23/18 24/19 23/18 22/17 ", sizes.toString());

        WebView ad = page.findViewById(R.id.webviewAd);
        // The ad is loaded after the page is shown, so the test waits up to 20000 ms for its first
        // URL.
        Loopers.idleUntil(() -> shadowOf(ad).getLastLoadedUrl() != null, 20000);
        // The URL is built from the stub's base URL, so it follows the port the server was given.
        assertEquals(AppHost.server.baseUrl() + "/img/ad_square.png", shadowOf(ad).getLastLoadedUrl());
        // An ACTION_UP counts as a tap on the ad, which opens ActAdView with the ad's landing page
        // in the imgWebviewUrl extra.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent adPage = AppHost.nextStarted();
        assertEquals(ActAdView.class.getName(), adPage.getComponent().getClassName());
        assertEquals("https://ads.example/landing/702", adPage.getStringExtra("imgWebviewUrl"));

        // The first tap saves the article; the second tap finds it by newNid and shows only the
        // "already present" toast.
        page.findViewById(R.id.imgBookmark).performClick();
        assertEquals("Article classé. Retrouvez le dans vos Favoris", ShadowToast.getTextOfLatestToast());
        FavorisDAO favourites = new FavorisDAO(AppHost.app(), DbHelper.getInstance(AppHost.app()).getSQLiteDatabase());
        FavorisModel[] saved = new FavorisModel[1];
        // The favourite row appears only after the tap returns, so the test polls for it by the
        // article's newNid, 10045.
        Loopers.idleUntil(() -> (saved[0] = favourite(favourites, "10045")) != null, 20000);
        assertEquals("14/12/2026 06:50", saved[0].getPostdata());
        assertNotNull(saved[0].getDetailedImage());
        assertNotNull(saved[0].getOriginalImage());
        page.findViewById(R.id.imgBookmark).performClick();
        assertEquals("Article déjà présent dans vos Favoris", ShadowToast.getTextOfLatestToast());

        // Each share option closes the dialog it was tapped in, so shareDialog taps imgShare again
        // to get a new one.
        shareDialog(page).findViewById(R.id.imgTwitter).performClick();
        // No app in the host handles this option, so the page shows an alert instead of starting
        // an Activity.
        assertEquals("L'application est introuvable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shareDialog(page).findViewById(R.id.imgEmail).performClick();
        Intent mail = AppHost.nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("| Fortes pluies : plusieurs quartiers inondés"));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Les services de secours sont mobilisés"));
        shareDialog(page).findViewById(R.id.imgSMS).performClick();
        // SMS sharing goes through a chooser whose wrapped Intent carries the article's link as
        // its text.
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://news.example/articles/10045",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlinePageShowsStoredPicture() throws Exception {
        // The row is tapped only after the backend stops, so the page must be built from the
        // stored row and its stored picture.
        Activity news = newsTab();
        // the news tab stores its first rows, each with its picture, for offline reading
        NewsDAO stored = new NewsDAO(AppHost.app(), DbHelper.getInstance(AppHost.app()).getSQLiteDatabase());
        assertTrue(Loopers.idleUntil(() -> stored.findAll().size() >= 5, 20000));
        AppHost.stopBackend();
        AppHost.setOffline();
        View page = page(openArticle(news, 2), 2);
        assertEquals("Le budget 2027 adopté en commission", AppHost.text(page, R.id.txtTItleRsum));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("<p>Les députés ont validé"));
        assertNotNull(((ImageView) page.findViewById(R.id.imgNewsDetail)).getDrawable());
        // When offline, the square ad is hidden and no load is attempted.
        assertEquals(View.GONE, page.findViewById(R.id.webviewAd).getVisibility());
    }

    @Test
    public void aFailedPictureOrAMissingRowLeavesNoCrash() throws Exception {
        // and a square ad with no landing page
        String ads = Files.readString(Paths.get(StubServer.DEFAULT_DATA_DIR, "ads.json"));
        // The square ad's landing URL becomes empty, so a later tap on that ad must start nothing.
        AppHost.startBackendWith("ads.json", ads.replace("https://ads.example/landing/702", ""));
        ActMain main = AppHost.startApp(null);
        // reopened with no search made in this run, or for a favourite deleted since
        assertTrue(AppHost.launch(ActNewsDetail.class, new Intent().putExtra("flag", 1).putExtra("position", 0)).isFinishing());
        // The DB is fresh, so newNid 10042 has no favourite row.
        assertTrue(AppHost.launch(ActNewsDetail.class, new Intent().putExtra("who", "bookmark").putExtra("newNid", "10042")).isFinishing());

        // The search results and the News list are loaded before the backend stops, so only the
        // later picture requests reach a server that is down.
        ListView results = SearchTest.search(SearchTest.openSearch(main), "lions");
        Activity news = AppHost.openTab(main, "news");
        AppHost.newsRows(news);
        // still online, but the pictures' server is down
        AppHost.stopBackend();
        // The tap on the first search result starts ActNewsDetail, which is launched from the
        // recorded Intent.
        results.performItemClick(null, 0, 0);
        ActNewsDetail detail = AppHost.launch(ActNewsDetail.class, AppHost.nextStarted());
        View page = page(openArticle(news, 1), 1);
        // The condition is never true, so this idles the full 1000 ms and lets the failed picture
        // requests finish before the ImageViews are checked.
        Loopers.idleUntil(() -> false, 1000);
        assertEquals("Les Lions qualifiés pour la finale", AppHost.text(detail, R.id.txtTItleRsum));
        // A failed download leaves the ImageView with no drawable.
        assertNull(((ImageView) detail.findViewById(R.id.imgNewsDetail)).getDrawable());
        assertEquals("Fortes pluies : plusieurs quartiers inondés", AppHost.text(page, R.id.txtTItleRsum));
        assertNull(((ImageView) page.findViewById(R.id.imgNewsDetail)).getDrawable());
        WebView ad = page.findViewById(R.id.webviewAd);
        assertTrue(Loopers.idleUntil(() -> shadowOf(ad).getLastLoadedUrl() != null, 5000));
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // With no landing page, the tap starts no Activity.
        assertNull(AppHost.nextStarted());
    }

    /**
     * newsRows is called only for its idle time, so the list is filled before a row is tapped.
     */
    static Activity newsTab() throws Exception {
        Activity news = AppHost.openTab(AppHost.startApp(null), "news");
        AppHost.newsRows(news);
        return news;
    }

    /** A tap on the news row at adapter index row (list position row + 1, below the pull header). */
    static ActNewsDetailSlider openArticle(Activity news, int row) {
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.lstNews)).getRefreshableView();
        list.performItemClick(null, row + 1, row + 1);
        // Robolectric records the Intent but does not start the Activity, so it is launched here.
        return AppHost.launch(ActNewsDetailSlider.class, AppHost.nextStarted());
    }

    static View page(ActNewsDetailSlider slider, int position) {
        // Each page fragment carries its index in the "position" argument.
        for (Fragment fragment : slider.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getInt("position") == position) return fragment.getView();
        throw new AssertionError("no page at " + position);
    }

    private static Dialog shareDialog(View page) {
        page.findViewById(R.id.imgShare).performClick();
        // The latest dialog is the share dialog that the click just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static FavorisModel favourite(FavorisDAO favourites, String newNid) {
        // findFirstByField declares DAOException; wrapping it lets the condition lambda given to
        // idleUntil call this method.
        try {
            return favourites.findFirstByField("newNid", newNid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
