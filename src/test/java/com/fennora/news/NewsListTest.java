/*
 * Exercises the news tab's list: the rows its adapter builds, the load-more footer, pull to
 * refresh, failures and offline use, the rows stored in the database, the banner ad, the menu and
 * the newsid start extra. The tests reach the news rows through the HeaderViewListAdapter around
 * the PullToRefreshListView's inner list. They find the footer among the positions after the data
 * and simulate fingers by dispatching MotionEvents. Loading is asynchronous, so each check waits
 * with Loopers.idleUntil and then reads the list, the NewsDAO table or the requests AppHost.server
 * recorded. Page 1 gives 41 rows and page 2 adds 4, for 45.
 */
package com.fennora.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.db.model.NewsDAO;
import com.fennora.news.model.NewsModel;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActAdView;
import com.fennora.news.ui.activities.ActMain;
import com.fennora.news.ui.activities.ActNews;
import com.fennora.news.ui.activities.ActNewsDetailSlider;
import com.fennora.news.ui.activities.ActSearch;
import com.fennora.news.ui.activities.ActSettings;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import stub.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news list of the start, and an article opened by its newsid. */
public class NewsListTest extends AppTestBase {

    @Test
    public void newsTabShowsFeaturedRowAndNewsRows() throws Exception {
        // Row indexes here are positions in the wrapped data adapter, so header rows of the list
        // do not shift them.
        ListView list = list(AppHost.openTab(AppHost.startApp(null), "news"));
        View featured = row(list, 0, null);
        // Row 0 is the featured article with its own layout; the title is trimmed, so surrounding
        // whitespace in the shown text does not matter.
        assertEquals("Le gouvernement présente son nouveau programme", AppHost.text(featured, R.id.txtFeatureTitle).trim());
        assertEquals("Gouvernement", AppHost.text(featured, R.id.txtCategory));
        // background() casts to ColorDrawable, so the category view must have a plain colour
        // background for the comparison to run.
        assertEquals(Color.parseColor("#C00E10"), background(featured, R.id.txtCategory));
        // In the featured row the whole container around the breaking mark is hidden, not only the
        // mark.
        assertEquals(View.GONE, ((View) featured.findViewById(R.id.imgBreakingNews).getParent()).getVisibility());

        View breaking = row(list, 1, null);
        // The ids do not match their contents: txtSourceTitle shows the label, txtSourceTitleNew
        // the source, txtRsum the title and txtTitle the summary.
        assertEquals(Arrays.asList("Urgent", "Agence de Presse", "Fortes pluies : plusieurs quartiers inondés",
                "Les services de secours sont mobilisés depuis la nuit dernière dans la capitale."),
                Arrays.asList(AppHost.text(breaking, R.id.txtSourceTitle), AppHost.text(breaking, R.id.txtSourceTitleNew),
                        AppHost.text(breaking, R.id.txtRsum), AppHost.text(breaking, R.id.txtTitle)));
        assertEquals(Color.parseColor("#E85A00"), background(breaking, R.id.txtSourceTitle));
        // Row 1 is a breaking item, so its mark is VISIBLE and the photo badge imgNews2 is GONE;
        // the photo row below shows the mark INVISIBLE, keeping its space in the layout.
        assertEquals(View.VISIBLE, breaking.findViewById(R.id.imgBreakingNews).getVisibility());
        assertEquals(View.GONE, breaking.findViewById(R.id.imgNews2).getVisibility());

        View photo = row(list, 3, null);
        assertEquals(View.INVISIBLE, photo.findViewById(R.id.imgBreakingNews).getVisibility());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.imgNews2).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.imgNews3).getVisibility());
        // the list hands the photo row's view back for the video row
        View video = row(list, 5, photo);
        // Because the photo row's view is passed in as convertView, these checks prove the adapter
        // resets the badges: imgNews2 back to GONE and imgNews3 turned VISIBLE.
        assertEquals("Vidéo", AppHost.text(video, R.id.txtSourceTitle));
        assertEquals(View.VISIBLE, video.findViewById(R.id.imgNews3).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.imgNews2).getVisibility());

        ImageView lead = featured.findViewById(R.id.imgFeaturedNews);
        ImageView thumb = breaking.findViewById(R.id.imgNews);
        // width() stays 0 until a BitmapDrawable is set, so the wait passes only once both
        // asynchronous images arrived with the expected 120 px width.
        assertTrue(Loopers.idleUntil(() -> width(lead) == 120 && width(thumb) == 120, 5000));
    }

    @Test
    public void footerLoadsPageTwoAndPullReloadsPageOne() throws Exception {
        Activity news = AppHost.openTab(AppHost.startApp(null), "news");
        ListView list = list(news);
        // Clearing the recorded requests first lets newsRequests list only the calls this test
        // causes.
        AppHost.server.clearRecorded();
        clickFooter(list);
        // The wrapped adapter's count goes from 41 to 45 once page 2's four rows are appended.
        assertTrue(Loopers.idleUntil(() -> data(list).getCount() == 45, 5000));
        List<String> rows = AppHost.newsRows(news);
        // Row 0 now holds page 2's featured article, while row 40 is still page 1's last row and
        // rows 41 to 44 are new.
        assertEquals("Remaniement : les nouveaux ministres nommés | Gouvernement (featured)", rows.get(0));
        assertEquals("Lutte contre les feux de brousse | Forêts", rows.get(40));
        assertEquals("Des conseils pour une alimentation équilibrée | Nutrition", rows.get(44));
        List<Integer> footers = footerPositions(list);
        // One footer remains after the append, and its spinner is GONE, so the load has ended.
        assertEquals(1, footers.size());
        assertEquals(View.GONE, list.getAdapter().getView(footers.get(0), null, list)
                .findViewById(R.id.prgLoadmore).getVisibility());

        PullToRefreshListView refreshable = news.findViewById(R.id.lstNews);
        while (list.canScrollVertically(-1)) drag(refreshable, 20, 350);
        drag(refreshable, 10, 700);
        // The refresh reloads page 1, so the count falls back to 41 and the featured row is page
        // 1's again.
        assertTrue(Loopers.idleUntil(() -> data(list).getCount() == 41 && !refreshable.isRefreshing(), 5000));
        assertEquals("Le gouvernement présente son nouveau programme | Gouvernement (featured)",
                AppHost.newsRows(news).get(0));
        // The order matters: page 2 from the footer tap, then page 1 from the pull.
        assertEquals(Arrays.asList("GET /news2-json.php?page=2", "GET /news2-json.php?page=1"), newsRequests());

        // after the pull the list is page 1 again, so the footer asks for page 2 once more
        clickFooter(list);
        assertTrue(Loopers.idleUntil(() -> data(list).getCount() == 45, 5000));
        // The third recorded news request is page 2 again, not page 3.
        assertEquals("GET /news2-json.php?page=2", newsRequests().get(2));
    }

    @Test
    public void failedPullAndLoadMoreEndTheirSpinnersAndKeepTheList() throws Exception {
        Activity news = AppHost.openTab(AppHost.startApp(null), "news");
        ListView list = list(news);
        PullToRefreshListView refreshable = news.findViewById(R.id.lstNews);
        // With the backend stopped, the pull's request fails; the wait only needs the refresh
        // spinner to end.
        AppHost.stopBackend();
        drag(refreshable, 10, 700);
        assertTrue(Loopers.idleUntil(() -> !refreshable.isRefreshing(), 5000));
        // row 1 still opens: the list was not dropped by the failed pull
        list.performItemClick(null, 2, 0);
        assertEquals(ActNewsDetailSlider.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        clickFooter(list);
        // For a footer position the list adapter hands back the footer view itself, so this is the
        // live spinner, and the wait passes once the failed load hides it.
        View spinner = list.getAdapter().getView(footerPositions(list).get(0), null, list).findViewById(R.id.prgLoadmore);
        assertTrue(Loopers.idleUntil(() -> spinner.getVisibility() == View.GONE, 5000));
        AppHost.startBackend();
        clickFooter(list);
        assertTrue(Loopers.idleUntil(() -> data(list).getCount() == 45, 5000));
        // After the restart exactly one news request is on record: the retried page 2 from the one
        // successful tap.
        assertEquals(Arrays.asList("GET /news2-json.php?page=2"), newsRequests());
    }

    @Test
    public void settingsRefreshReloadsPageOneAndClosesItsDialogOnAnAnswerWithoutNews() throws Exception {
        ActMain main = AppHost.startApp(null);
        Activity news = AppHost.openTab(main, "news");
        View refresh = main.findViewById(R.id.imgSettings);
        // The listing URL is a mutable static, so it is saved before being pointed at another
        // endpoint.
        String newsUrl = Constants.WS_NewsListing;
        // an answer that is JSON but has no "featurenews": the proverb endpoint's
        Constants.WS_NewsListing = Constants.WS_Proverbs;
        refresh.performClick();
        // The wait times out unless the progress dialog closes even on an answer without news.
        assertTrue(Loopers.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));

        // With the URL restored, the second tap fetches the real page 1.
        Constants.WS_NewsListing = newsUrl;
        refresh.performClick();
        assertTrue(Loopers.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        List<String> rows = AppHost.newsRows(news);
        // 41 rows ending with page 1's last row show the list rebuilt from page 1 after the
        // earlier bad answer.
        assertEquals(41, rows.size());
        assertEquals("Lutte contre les feux de brousse | Forêts", rows.get(40));
    }

    @Test
    public void offlineLoadMoreAndPullShowNoInternetToast() throws Exception {
        Activity news = AppHost.openTab(AppHost.startApp(null), "news");
        ListView list = list(news);
        PullToRefreshListView refreshable = news.findViewById(R.id.lstNews);
        // Offline is set before the footer tap and the pull, so both must stop at the connectivity
        // check with a toast and no request.
        AppHost.setOffline();
        AppHost.server.clearRecorded();
        ShadowToast.reset();
        clickFooter(list);
        assertEquals("Pas de connexion internet", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        drag(refreshable, 10, 700);
        assertEquals("Pas de connexion internet", ShadowToast.getTextOfLatestToast());
        assertFalse(refreshable.isRefreshing());
        // idleUntil with a condition that never holds only pumps the loopers for 500 ms, giving a
        // stray load time to show before the counts are read.
        Loopers.idleUntil(() -> false, 500);
        assertEquals(41, data(list).getCount());
        assertEquals(new ArrayList<String>(), newsRequests());
    }

    @Test
    public void scrolledRowsAreStoredAndTableTrimmedAtForty() throws Exception {
        Activity news = AppHost.openTab(AppHost.startApp(null), "news");
        ListView list = list(news);
        PullToRefreshListView refreshable = news.findViewById(R.id.lstNews);
        // Before any scrolling, five rows are in the table.
        assertTrue(Loopers.idleUntil(() -> stored(news).size() == 5, 10000));
        // stored() orders by nid, so the first model is the featured row; its image blob must
        // equal the bytes of the served image file.
        NewsModel first = stored(news).get(0);
        assertEquals("featurenews0 Le gouvernement présente son nouveau programme", first.getTitle());
        assertEquals(10046, first.getNewNid());
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/data/img/news1.png")),
                first.getDetailedImageBlob()));

        scrollToEnd(list, refreshable);
        // Scrolling to the end stores all 41 page 1 rows, and the one at index 40 in nid order is
        // article 10006.
        assertTrue(Loopers.idleUntil(() -> stored(news).size() == 41, 10000));
        assertEquals(10006, stored(news).get(40).getNewNid());

        clickFooter(list);
        assertTrue(Loopers.idleUntil(() -> data(list).getCount() == 45, 5000));
        scrollToEnd(list, refreshable);
        // Article 10001 appearing shows that page 2's rows, once scrolled to, are stored too.
        assertTrue(Loopers.idleUntil(() -> newNids(news).contains(10001), 10000));
        List<Integer> kept = newNids(news);
        assertTrue(kept.contains(10002));
        // the table held 41 rows: those below the 39 highest nids (nid 1, article 10045, and nid 0, 10046) went first
        assertFalse(kept.contains(10045));
        assertFalse(kept.contains(10046));
        assertEquals(41, kept.size());
    }

    @Test
    public void aRowWithoutANumericIdIsSkippedAndTheRowsAfterItStored() throws Exception {
        String articles = Files.readString(Paths.get(StubServer.DEFAULT_DATA_DIR, "articles.json"));
        // The served articles.json is rewritten so that article 10044 has an empty Nid, and the
        // backend restarts with it.
        AppHost.startBackendWith("articles.json", articles.replace("\"Nid\": \"10044\"", "\"Nid\": \"\""));
        Activity news = AppHost.openTab(AppHost.startApp(null), "news");
        assertTrue(Loopers.idleUntil(() -> newNids(news).size() == 4, 10000));
        // 10044 is missing, yet 10043 and 10042 after it are stored, so the bad row is skipped
        // without ending the loop; the order is ascending nid.
        assertEquals(List.of(10046, 10045, 10043, 10042), newNids(news));
    }

    @Test
    public void bannerAdOpensAdPageAndMenuOpensSearchAndSettings() throws Exception {
        ActMain main = AppHost.startApp(null);
        AdsImagesDAO ads = new AdsImagesDAO(main, DbHelper.getInstance(main).getSQLiteDatabase());
        // The tab is opened only once an ad of type 1 is stored, since the test expects the banner
        // to show it.
        assertTrue(Loopers.idleUntil(() -> findBanner(ads), 5000));
        Activity news = AppHost.openTab(main, "news");
        ImageView banner = news.findViewById(R.id.imageViewAd);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(Loopers.idleUntil(() -> width(banner) == 160, 5000));
        banner.performClick();
        Intent ad = AppHost.nextStarted();
        assertEquals(ActAdView.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://ads.example/landing/701", ad.getStringExtra("imgWebviewUrl"));

        // Menu item ids 1 and 2 of the news activity start search and settings, one intent each.
        shadowOf(news).clickMenuItem(1);
        assertEquals(ActSearch.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        shadowOf(news).clickMenuItem(2);
        assertEquals(ActSettings.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void newsidExtraOpensThatArticleInSlider() throws Exception {
        // The newsid extra goes through startApp to the news tab, which starts the slider by
        // itself once its list is built.
        ListView list = list(AppHost.openTab(AppHost.startApp(new Intent().putExtra("newsid", "10040")), "news"));
        Intent[] detail = new Intent[1];
        // The one-element array lets the lambda hand out the intent it polled, since a lambda
        // cannot assign a local variable.
        assertTrue(Loopers.idleUntil(() -> (detail[0] = AppHost.nextStarted()) != null, 3000));
        assertEquals(ActNewsDetailSlider.class.getName(), detail[0].getComponent().getClassName());
        assertEquals(6, detail[0].getIntExtra("position", -1));
        // the rows go to the slider through DataHolder; row 6 is the article asked for
        assertEquals("10040", ActNews.DataHolder.getData().get(6).get("newNid6"));

        // a later rebuild of the list (load more) opens it no more
        clickFooter(list);
        assertTrue(Loopers.idleUntil(() -> data(list).getCount() == 45, 5000));
        // A 300 ms idle gives an unwanted second start time to happen before nextStarted is
        // expected to be null.
        Loopers.idleUntil(() -> false, 300);
        assertNull(AppHost.nextStarted());
    }

    private static boolean findBanner(AdsImagesDAO ads) {
        try {
            // Any exception from the lookup counts as not found, so the polling goes on.
            return ads.findFirstByField("type", "1") != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static ListView list(Activity news) {
        // The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
        return ((PullToRefreshListView) news.findViewById(R.id.lstNews)).getRefreshableView();
    }

    private static ListAdapter data(ListView list) {
        // The list's adapter carries header and footer rows around the news adapter, so the
        // wrapped adapter's count is the number of news rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int index, View recycled) {
        // Calls the data adapter's getView directly; a non-null recycled view is handed in as
        // convertView.
        return data(list).getView(index, recycled, list);
    }

    private static int background(View row, int id) {
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    private static int width(ImageView image) {
        // Returns 0 until a bitmap is set, so waits can poll it.
        return image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** List positions of the "load more" row (act_news_footer) after the data. */
    private static List<Integer> footerPositions(ListView list) {
        List<Integer> out = new ArrayList<>();
        // Scanning from the data count to the list count and keeping only views with prgLoadmore
        // gives the footer however many header rows come first.
        for (int position = data(list).getCount(); position < list.getCount(); position++) {
            if (list.getAdapter().getView(position, null, list).findViewById(R.id.prgLoadmore) != null) out.add(position);
        }
        return out;
    }

    /** Taps the footer row (ActNews.onItemClick). */
    private static void clickFooter(ListView list) {
        int position = footerPositions(list).get(0);
        // The footer view is passed as the clicked view, so ActNews.onItemClick gets the same
        // arguments as for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** Jumps near the end, then drags the rest of the way, as a fling would end. */
    private static void scrollToEnd(ListView list, View refreshable) throws InterruptedException {
        // Jumping to six rows before the end, then dragging from y 350 up to 20, scrolls the rest
        // so the last rows are laid out.
        list.setSelection(list.getCount() - 6);
        Loopers.idleUntil(() -> false, 200);
        drag(refreshable, 350, 20);
        Loopers.idleUntil(() -> false, 500);
    }

    /** A finger moved from fromY to toY in 10 px steps, held still, then lifted. */
    private static void drag(View target, float fromY, float toY) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        // The cast binds before the division, so the count is in whole 10 px steps: a drag from 10
        // to 700 gives 69 steps 20 ms apart.
        int steps = (int) Math.abs(toY - fromY) / 10;
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= steps; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / steps, 0));
        }
        // A final move at the end point 400 ms after the last step reads as a finger held still,
        // so the lift starts no fling.
        long up = down + steps * 20 + 400;
        target.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_MOVE, 100, toY, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 100, toY, 0));
        Loopers.idleUntil(() -> false, 200);
    }

    private static List<NewsModel> stored(Activity news) {
        // Ascending nid order is what the index checks and newNids rely on.
        return new NewsDAO(news, DbHelper.getInstance(news).getSQLiteDatabase()).findAll("ORDER BY nid ASC");
    }

    private static List<Integer> newNids(Activity news) {
        List<Integer> ids = new ArrayList<>();
        for (NewsModel model : stored(news)) ids.add(model.getNewNid());
        return ids;
    }

    private static List<String> newsRequests() {
        List<String> out = new ArrayList<>();
        // Only the news listing calls are kept, because ads and other calls go to the same server.
        for (String request : AppHost.server.requests()) if (request.contains("news2-json")) out.add(request);
        return out;
    }
}
