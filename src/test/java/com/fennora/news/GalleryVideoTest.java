/*
 * Drives the news tab under Robolectric to check where the picture of a gallery or video article
 * leads. tapPicture opens a row's article through ArticlePageTest, checks that the mark image is
 * visible, taps the detail picture and returns the intent the app started. Each test checks that
 * intent and then launches the activity through AppHost. The gallery test goes from the grid to
 * its second image and on to the detail pager. The video test launches each player and reads the
 * URL its WebView loaded.
 */
package com.fennora.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActDailyMotionVideo;
import com.fennora.news.ui.activities.ActGallery;
import com.fennora.news.ui.activities.ActGalleryDetail;
import com.fennora.news.ui.activities.ActYoutubeVideo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The picture of a gallery or video article opens the gallery or the video player. */
public class GalleryVideoTest extends AppTestBase {

    @Test
    public void galleryArticleOpensGridThenImageWithDescriptions() throws Exception {
        // Row 3 of the news tab is the gallery article named in the trailing comment, so the
        // started intent must name ActGallery.
        Intent gallery = tapPicture(ArticlePageTest.newsTab(), 3); // Nid 10043, Type 1
        assertEquals(ActGallery.class.getName(), gallery.getComponent().getClassName());
        // The expected extra is built on AppHost.server.baseUrl(), so it follows the running
        // server's address rather than a fixed host.
        assertEquals(AppHost.server.baseUrl() + "/gallery/501.json", gallery.getStringExtra("Gallery"));

        GridView grid = AppHost.launch(ActGallery.class, gallery).findViewById(R.id.gridView);
        // The grid gets its adapter only after the gallery answer arrives, so the loopers are
        // pumped for up to 20 seconds; the count of 3 is the number of images in that answer.
        Loopers.idleUntil(() -> grid.getAdapter() != null, 20000);
        assertEquals(3, grid.getAdapter().getCount());
        // A click at position 1 with a null view stands for a tap on the second image, and the
        // detail intent must carry that same position.
        grid.performItemClick(null, 1, 0);
        Intent detail = AppHost.nextStarted();
        assertEquals(ActGalleryDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("position", -1));

        ViewPager pager = AppHost.launch(ActGalleryDetail.class, detail).findViewById(R.id.viewPager);
        // The pager opens at the position passed in, so item 1 is current without any swipe.
        assertEquals(1, pager.getCurrentItem());
        // With the default limit of one offscreen page on each side, a pager at item 1 of 3 holds
        // all three pages as children; their captions are sorted because child order need not
        // follow page order.
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++)
            captions.add(((TextView) pager.getChildAt(i).findViewById(R.id.title)).getText().toString());
        Collections.sort(captions);
        assertEquals(Arrays.asList("L'ouverture du festival devant la foule.", "Le public au coucher du soleil.",
                "Les danseurs sur la grande scène."), captions);

        // paging away and back removes the pages left behind, and adds no second copy of a page
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // At item 0 only pages 0 and 1 may stay, so the count is 2; a leftover page 2 or a
        // duplicated page would give 3 or more.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void videoArticlesOpenTheirPlayer() throws Exception {
        // One news activity serves both taps, so both articles are opened from the same list.
        Activity news = ArticlePageTest.newsTab();
        Intent youtube = tapPicture(news, 5); // Nid 10041, https://www.youtube.com/watch?v=Xq3Zt7kLm2A
        assertEquals(ActYoutubeVideo.class.getName(), youtube.getComponent().getClassName());
        WebView player = AppHost.launch(ActYoutubeVideo.class, youtube).findViewById(R.id.wb_youtubevideo);
        // The shadow records the last URL the WebView loaded; it must be the embed path with the
        // watch link's video id, not the watch link itself.
        assertEquals("https://www.youtube.com/embed/Xq3Zt7kLm2A", shadowOf(player).getLastLoadedUrl());

        Intent other = tapPicture(news, 8); // Nid 10038, a dailymotion.com link
        // The dailymotion link goes to ActDailyMotionVideo, which gets it unchanged in VideoUrl
        // and loads it as is; its layout reuses the wb_youtubevideo id.
        assertEquals(ActDailyMotionVideo.class.getName(), other.getComponent().getClassName());
        assertEquals("https://www.dailymotion.com/video/x7abc12", other.getStringExtra("VideoUrl"));
        player = AppHost.launch(ActDailyMotionVideo.class, other).findViewById(R.id.wb_youtubevideo);
        assertEquals("https://www.dailymotion.com/video/x7abc12", shadowOf(player).getLastLoadedUrl());
    }

    /** Opens the article of a news row and taps its picture, which carries the gallery or video mark. */
    private static Intent tapPicture(Activity news, int row) {
        View page = ArticlePageTest.page(ArticlePageTest.openArticle(news, row), row);
        // A row without the mark fails here, before the tap, rather than at the caller's intent
        // check.
        assertEquals(View.VISIBLE, page.findViewById(R.id.img).getVisibility());
        page.findViewById(R.id.imgNewsDetail).performClick();
        // Callers read the component and extras from this intent, so a tap that starts nothing
        // leaves them nothing to check.
        return AppHost.nextStarted();
    }
}
