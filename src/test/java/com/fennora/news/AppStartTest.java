/*
 * Checks the app's start against the stub backend with the fresh DB AppTestBase sets up. startApp
 * runs ActSplash and launches the ActMain it starts, openTab opens the News tab, and newsRows
 * reads each row back from its views. The online test compares the rows with the stub's articles
 * and waits for the stored ads. The offline tests stop the backend and drop the network before
 * starting again, so the News tab can show only what the DB holds.
 */
package com.fennora.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.db.model.NewsDAO;
import com.fennora.news.model.AdsImagesModel;
import com.fennora.news.ui.activities.ActMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The start, ActSplash -> ActMain -> the News tab, online and then offline from the stored news. */
public class AppStartTest extends AppTestBase {

    @Test
    public void onlineShowsPageOneAndStoresTheAds() throws Exception {
        List<String> rows = AppHost.newsRows(AppHost.openTab(AppHost.startApp(null), "news"));

        List<String> expected = new ArrayList<>();
        // Page one is the stub's first 41 articles in the stub's order, and their titles must
        // match the rows one for one.
        for (Map<String, String> article : AppHost.server.articles().subList(0, 41)) expected.add(article.get("title"));
        assertEquals(expected, titles(rows));
        // Only the first row is laid out as featured; newsRows marks that layout with the
        // "(featured)" suffix.
        assertTrue(rows.get(0), rows.get(0).endsWith("(featured)"));
        assertFalse(rows.get(1), rows.get(1).endsWith("(featured)"));

        AdsImagesDAO ads = new AdsImagesDAO(AppHost.app(), DbHelper.getInstance(AppHost.app()).getSQLiteDatabase());
        // The ads are stored after the start returns, so the test waits up to 10000 ms for the
        // three rows.
        Loopers.idleUntil(() -> ads.findAll().size() == 3, 10000);
        List<String> stored = new ArrayList<>();
        // ORDER BY type gives a fixed order, and each entry pairs the ad's type with its nId.
        for (AdsImagesModel ad : ads.findAll("ORDER BY type")) stored.add(ad.getType() + ":" + ad.getnId());
        assertEquals("[1:701, 2:702, 3:703]", stored.toString());
    }

    @Test
    public void offlineShowsTheStoredNewsInNidOrder() throws Exception {
        List<String> online = titles(AppHost.newsRows(AppHost.openTab(AppHost.startApp(null), "news")));
        NewsDAO news = new NewsDAO(AppHost.app(), DbHelper.getInstance(AppHost.app()).getSQLiteDatabase());
        // The test waits for five stored news rows; the offline start must then show exactly
        // those.
        assertTrue(Loopers.idleUntil(() -> news.findAll().size() == 5, 30000));

        AppHost.stopBackend();
        AppHost.setOffline();
        List<String> offline = titles(AppHost.newsRows(AppHost.openTab(AppHost.startApp(null), "news")));

        // The stored rows come back in the same order as the first five online rows.
        assertEquals(online.subList(0, 5), offline);
    }

    @Test
    public void offlineWithAnEmptyDbOpensMainWithAnEmptyList() throws Exception {
        AppHost.stopBackend();
        AppHost.setOffline();
        ActMain main = AppHost.startApp(null);

        assertFalse(main.isFinishing());
        // With an empty DB and no network, ActMain still opens and does not finish, and the News
        // list has no rows.
        assertEquals(0, AppHost.newsRows(AppHost.openTab(main, "news")).size());
    }

    /** The title part of each "title | category" row. */
    private static List<String> titles(List<String> rows) {
        List<String> titles = new ArrayList<>();
        // A featured row reads "title | category (featured)", so cutting at the first " | " yields
        // the title for both kinds of row.
        for (String row : rows) titles.add(row.substring(0, row.indexOf(" | ")));
        return titles;
    }
}
