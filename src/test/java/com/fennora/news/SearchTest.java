/*
 * Covers the search screen opened from the news tab's menu. A keyword is sent to the server and
 * the result rows are shown; a result opens in ActNewsDetail and is saved by its bookmark. A
 * search with no match and an offline search are also checked. search waits until the list has an
 * adapter or a toast appeared, so callers check which of the two happened. article looks up a
 * served article by Nid to supply expected values, and shownText reads the HTML the detail WebView
 * was given.
 */
package com.fennora.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActMain;
import com.fennora.news.ui.activities.ActNewsDetail;
import com.fennora.news.ui.activities.ActSearch;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    /** ActSearch, opened from the news tab's menu item 1. */
    static ActSearch openSearch(ActMain main) throws Exception {
        Activity news = AppHost.openTab(main, "news");
        shadowOf(news).clickMenuItem(1);
        // Menu item 1 of the news activity starts ActSearch, which AppHost.launch builds from that
        // intent.
        return AppHost.launch(ActSearch.class, AppHost.nextStarted());
    }

    /** Types the keyword, fires the keyboard's search action and waits for the list or a toast. */
    static ListView search(ActSearch search, String keyword) throws InterruptedException {
        // Resetting toasts first stops a toast from an earlier search from ending the wait.
        ShadowToast.reset();
        EditText field = search.findViewById(R.id.editText1);
        field.setText(keyword);
        // Fires the search action on the field as the keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.lstNewsSearch);
        Loopers.idleUntil(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null, 10000);
        return list;
    }

    static Map<String, String> article(String nid) {
        for (Map<String, String> article : AppHost.server.articles()) {
            if (article.get("Nid").equals(nid)) return article;
        }
        // An unknown Nid fails the test instead of returning null.
        throw new AssertionError("no article " + nid);
    }

    static String shownText(ActNewsDetail detail) {
        // The detail screen renders through loadDataWithBaseURL, so the recorded data holds the
        // article HTML.
        return shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void keywordListsMatchesAndTheOpenedArticleIsSavedByItsBookmark() throws Exception {
        ListView list = search(openSearch(AppHost.startApp(null)), "lions");
        // The keyword is sent as the key parameter just as typed.
        assertTrue(AppHost.server.requests().contains("GET /searchxml.php?key=lions"));
        assertEquals(2, list.getAdapter().getCount());
        Map<String, String> first = article("10042");
        View row = list.getAdapter().getView(0, null, list);
        // As in the news rows, txtRsum holds the title and txtTitle the summary.
        assertEquals(first.get("title"), AppHost.text(row, R.id.txtRsum));
        assertEquals(first.get("Rsum"), AppHost.text(row, R.id.txtTitle));
        assertEquals(first.get("Sourcetitle"), AppHost.text(row, R.id.txtSourceTitle));

        list.performItemClick(row, 0, 0);
        Intent intent = AppHost.nextStarted();
        // Search results open the detail with flag 1.
        assertEquals(1, intent.getIntExtra("flag", 0));
        ActNewsDetail detail = AppHost.launch(ActNewsDetail.class, intent);
        assertEquals(first.get("title"), AppHost.text(detail, R.id.txtTItleRsum));
        assertEquals(first.get("Postdate"), AppHost.text(detail, R.id.txtPostdate));
        assertTrue(shownText(detail).contains(first.get("fulltext")));

        // The first bookmark tap saves the article; the second only shows the already-saved toast
        // and adds no second row.
        detail.findViewById(R.id.imgBookmark).performClick();
        assertEquals("Article classé. Retrouvez le dans vos Favoris", ShadowToast.getTextOfLatestToast());
        Loopers.idleUntil(() -> !FavouritesTest.savedNids().isEmpty(), 5000);
        assertEquals(List.of(10042), FavouritesTest.savedNids());
        detail.findViewById(R.id.imgBookmark).performClick();
        assertEquals("Article déjà présent dans vos Favoris", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(10042), FavouritesTest.savedNids());
    }

    @Test
    public void noMatchAndOfflineEndInAToastWithNoList() throws Exception {
        ActSearch search = openSearch(AppHost.startApp(null));
        ListView list = search(search, "zzzz");
        assertTrue(AppHost.server.requests().contains("GET /searchxml.php?key=zzzz"));
        assertEquals("Pas de résultats", ShadowToast.getTextOfLatestToast());
        // With no match no adapter is set, so the list stays empty.
        assertNull(list.getAdapter());

        AppHost.setOffline();
        search(search, "lions");
        assertEquals(search.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
        // Offline, the search stops at the connectivity check, so no request for this keyword is
        // made.
        assertFalse(AppHost.server.requests().contains("GET /searchxml.php?key=lions"));
    }
}
