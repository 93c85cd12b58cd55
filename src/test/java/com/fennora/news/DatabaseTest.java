/*
 * Exercises the database layer after ActSplash has run, since setup builds the splash activity
 * before taking the shared SQLiteDatabase from DbHelper. Each test builds DAOs on that handle and
 * checks round trips by primary key, createOrUpdate, queries by field with ordering, deletes, and
 * how NULL columns map onto model fields. Two helpers build NewsModel rows and flatten their
 * titles into a string for ordered comparison.
 */
package com.fennora.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.db.model.CoverDAO;
import com.fennora.news.db.model.FavorisDAO;
import com.fennora.news.db.model.NewsDAO;
import com.fennora.news.model.AdsImagesModel;
import com.fennora.news.model.CoverModel;
import com.fennora.news.model.FavorisModel;
import com.fennora.news.model.NewsModel;
import com.fennora.news.ui.activities.ActSplash;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The DB layer as the app joins it: the tables ActSplash registers, then the DAOs through BaseDAO. */
public class DatabaseTest extends AppTestBase {
    /**
     * Set before each test; every DAO in this class wraps this one handle.
     */
    private SQLiteDatabase db;

    @Before
    public void launchSplash() throws Exception {
        // The tables are registered by ActSplash, so it must run before db is taken and any DAO is
        // used.
        Robolectric.buildActivity(ActSplash.class).setup();
        db = DbHelper.getInstance(AppHost.app()).getSQLiteDatabase();
    }

    @Test
    public void splashCreatesTheFourTables() throws Exception {
        NewsModel news = news(7, "Titre", "Sport");
        new NewsDAO(AppHost.app(), db).create(news);
        CoverModel cover = new CoverModel();
        cover.setTimeStamp("2026/12/14");
        new CoverDAO(AppHost.app(), db).create(cover);
        FavorisModel favourite = new FavorisModel();
        favourite.setNewNid(10041);
        new FavorisDAO(AppHost.app(), db).create(favourite);
        AdsImagesModel ad = new AdsImagesModel();
        ad.setnId("702");
        new AdsImagesDAO(AppHost.app(), db).create(ad);

        assertEquals("Titre", new NewsDAO(AppHost.app(), db).findByPrimaryKey(news.getId()).getTitle());
        assertEquals("2026/12/14", new CoverDAO(AppHost.app(), db).findByPrimaryKey(cover.getId()).getTimeStamp());
        assertEquals(10041, new FavorisDAO(AppHost.app(), db).findByPrimaryKey(favourite.getId()).getNewNid());
        assertEquals("702", new AdsImagesDAO(AppHost.app(), db).findByPrimaryKey(ad.getId()).getnId());
    }

    @Test
    public void createOrUpdateInsertsThenUpdatesTheSameRow() throws Exception {
        FavorisDAO dao = new FavorisDAO(AppHost.app(), db);
        FavorisModel favourite = new FavorisModel();
        favourite.setNewNid(10041);
        favourite.setTitle("Avant");
        dao.createOrUpdate(favourite);
        int id = favourite.getId();
        favourite.setTitle("Après");
        dao.createOrUpdate(favourite);

        List<FavorisModel> rows = dao.findAll();
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0).getId());
        assertEquals("Après", rows.get(0).getTitle());
        assertEquals("Après", dao.findFirstByField("newNid", "10041").getTitle());
    }

    @Test
    public void findsOrdersAndDeletesByField() throws Exception {
        NewsDAO dao = new NewsDAO(AppHost.app(), db);
        dao.create(news(2, "B", "Sport"));
        dao.create(news(0, "A", "Culture"));
        dao.create(news(1, "C", "Sport"));

        assertEquals("[A, C, B]", titles(dao.findAll("ORDER BY nid ASC")));
        assertEquals("[B, C]", titles(dao.findAllByField("category", "Sport", "nid DESC")));
        assertNull(dao.findFirstByField("nid", "9"));

        dao.deleteByField("nid", "1");
        assertEquals("[B, A]", titles(dao.findAll()));
        dao.deleteAll();
        assertEquals(0, dao.findAll().size());
    }

    @Test
    public void nullColumnsReadAsZeroOrNullAndMatchANullValue() throws Exception {
        db.execSQL("INSERT INTO ads (nid) VALUES (?)", new Object[] {"709"});
        AdsImagesDAO dao = new AdsImagesDAO(AppHost.app(), db);

        // A null value matches a NULL column; the int type then reads as 0 and the string and blob
        // fields as null.
        AdsImagesModel ad = dao.findFirstByField("imgUrl", null);
        assertEquals("709", ad.getnId());
        assertEquals(0, ad.getType());
        assertNull(ad.getImgUrl());
        assertNull(ad.getAdsBlob());
        // nid is set on the only row, so a null match on it finds nothing.
        assertNull(dao.findFirstByField("nid", null));
        assertArrayEquals(new Object[] {"709"},
                dao.findAllByField("type", null, null).stream().map(AdsImagesModel::getnId).toArray());
    }

    private static NewsModel news(int nid, String title, String category) {
        NewsModel model = new NewsModel();
        model.setNid(nid);
        model.setTitle(title);
        model.setCategory(category);
        return model;
    }

    /**
     * toString yields the "[A, C, B]" form compared against the literals.
     */
    private static String titles(List<NewsModel> rows) {
        List<String> titles = new ArrayList<>();
        for (NewsModel row : rows) titles.add(row.getTitle());
        return titles.toString();
    }
}
