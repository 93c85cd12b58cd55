/*
 * Covers the favourites tab. Articles are saved by tapping the bookmark in ActNewsDetail or
 * directly through FavorisDAO, then listed, opened and deleted. SearchTest helpers supply the
 * search, the article fields and the shown text. Stored favourites are read back through a fresh
 * FavorisDAO on the shared DbHelper database. Delete mode is switched on by the header icon in
 * ActMain or by options item 2. In that mode a row tap removes that favourite and shows a dialog:
 * its positive button keeps delete mode and its negative button ends it.
 */
package com.fennora.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.FavorisDAO;
import com.fennora.news.model.FavorisModel;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActMain;
import com.fennora.news.ui.activities.ActNewsDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavouritesTest extends AppTestBase {

    /**
     * A new DAO per call over the shared database, so every read sees the current rows.
     */
    private static FavorisDAO favourites() {
        return new FavorisDAO(AppHost.app(), DbHelper.getInstance(AppHost.app()).getSQLiteDatabase());
    }

    /**
     * The newNid of each stored favourite in findAll order; tests compare it to see what was saved
     * or deleted.
     */
    static List<Integer> savedNids() {
        List<Integer> nids = new ArrayList<>();
        for (FavorisModel model : favourites().findAll()) nids.add(model.getNewNid());
        return nids;
    }

    @Test
    public void bookmarkedArticlesAreListedOpenedAndDeleted() throws Exception {
        ActMain main = AppHost.startApp(null);
        ListView results = SearchTest.search(SearchTest.openSearch(main), "lions");
        for (int position = 0; position < 2; position++) {
            results.performItemClick(null, position, 0);
            AppHost.launch(ActNewsDetail.class, AppHost.nextStarted()).findViewById(R.id.imgBookmark).performClick();
            // count is copied into an effectively final local for the lambda, which waits for the
            // bookmark write to land before the next result is opened.
            int count = position + 1;
            Loopers.idleUntil(() -> savedNids().size() == count, 5000);
        }
        assertEquals(List.of(10042, 10041), savedNids());

        Activity tab = AppHost.openTab(main, "act_favourites_empty");
        ListView list = tab.findViewById(R.id.lstFavorisNews);
        Map<String, String> article = SearchTest.article("10042");
        // getView builds a fresh row for the first favourite, 10042, straight from the adapter.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(article.get("subcategory"), AppHost.text(row, R.id.txtSourceTitle));
        assertEquals(article.get("Sourcetitle"), AppHost.text(row, R.id.txtSourceTitleNew));
        assertEquals(article.get("Rsum"), AppHost.text(row, R.id.txtTitle));
        assertEquals(article.get("title"), AppHost.text(row, R.id.txtRsum));

        list.performItemClick(row, 0, 0);
        Intent open = AppHost.nextStarted();
        assertEquals("bookmark", open.getStringExtra("who"));
        ActNewsDetail detail = AppHost.launch(ActNewsDetail.class, open);
        assertEquals(article.get("title"), AppHost.text(detail, R.id.txtTItleRsum));
        assertEquals(article.get("Postdate"), AppHost.text(detail, R.id.txtPostdate));
        assertTrue(SearchTest.shownText(detail).contains(article.get("fulltext")));

        View header = main.findViewById(R.id.imgFavorisModidfier);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.performClick();
        // Rebuilt after the header tap so the row reflects delete mode.
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgDelete).getVisibility());
        // In delete mode this tap removes 10042 instead of opening it.
        list.performItemClick(row, 0, 0);
        assertEquals(List.of(10041), savedNids());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voulez-vous supprimer d'autres articles?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button kept delete mode, so this tap deletes the last favourite.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(List.of(), savedNids());
        // Once the list is empty the tab shows the empty layout, so lstFavorisNews no longer
        // exists and the header icon hides.
        assertNull(tab.findViewById(R.id.lstFavorisNews));
        assertEquals(View.GONE, header.getVisibility());
    }

    /** Saves a favourite through FavorisDAO, as the bookmark does (the fields a row shows). */
    private static void save(String nid) throws Exception {
        // Only newNid, title and Sourcetitle are stored.
        Map<String, String> article = SearchTest.article(nid);
        FavorisModel model = new FavorisModel();
        model.setNewNid(Integer.valueOf(nid));
        model.setTitle(article.get("title"));
        model.setSourceTitle(article.get("Sourcetitle"));
        favourites().createOrUpdate(model);
    }

    @Test
    public void noFavouritesShowsTheEmptyLayout() throws Exception {
        ActMain main = AppHost.startApp(null);
        Activity tab = AppHost.openTab(main, "act_favourites_empty");
        assertNull(tab.findViewById(R.id.lstFavorisNews));
        ViewGroup content = tab.findViewById(android.R.id.content);
        // Reaches the text by position (first child of the content's first child), so changing the
        // empty layout's structure breaks this line.
        TextView empty = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(tab.getString(R.string.favourites_empty), empty.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.imgFavorisModidfier).getVisibility());
        assertFalse(shadowOf(tab).getOptionsMenu().findItem(2).isEnabled());
    }

    @Test
    public void menuItemTwoTogglesDeleteModeWhichDeletesOnlyTheTappedFavourite() throws Exception {
        ActMain main = AppHost.startApp(null);
        save("10046");
        save("10045");
        save("10044");
        Activity tab = AppHost.openTab(main, "act_favourites_empty");
        ListView list = tab.findViewById(R.id.lstFavorisNews);
        Menu menu = shadowOf(tab).getOptionsMenu();
        assertTrue(menu.findItem(2).isEnabled());

        assertTrue(menu.performIdentifierAction(2, 0));
        assertEquals("Terminé", menu.findItem(2).getTitle().toString());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgDelete).getVisibility());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(List.of(10046, 10044), savedNids());
        assertNull(AppHost.nextStarted());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Modifier liste", menu.findItem(2).getTitle().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.imgDelete).getVisibility());
        assertEquals(SearchTest.article("10044").get("title"), AppHost.text(row, R.id.txtRsum));
        list.performItemClick(row, 1, 0);
        assertEquals("10044", AppHost.nextStarted().getStringExtra("newNid"));
        assertEquals(List.of(10046, 10044), savedNids());
    }
}
