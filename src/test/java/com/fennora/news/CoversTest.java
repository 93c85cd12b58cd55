/*
 * Drives the covers flow against the test backend. Each test opens the calendar tab and may pick a
 * date through the date picker. It then taps imgbtnLesunes and launches the ActCalendarCovers
 * intent that tap starts. Checks cover the intent extras, the requests the server saw, the gallery
 * items and the rows stored through CoverDAO. The helpers keep one order: openCalendar waits for
 * the latest date and drains started intents, pickDate confirms a date and idles the main looper,
 * and openCovers takes the next started intent. Some tests restart or stop the backend to reach
 * one-digit days, a year change, offline reads and failed requests.
 */
package com.fennora.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.CoverDAO;
import com.fennora.news.model.CoverModel;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActCalendarCovers;
import com.fennora.news.ui.activities.ActCoverDetail;
import com.fennora.news.ui.activities.ActMain;
import com.ortiz.touchview.TouchImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The covers tab (ActCalendar), a date's covers (ActCalendarCovers) and a cover's zoom (ActCoverDetail). */
public class CoversTest extends AppTestBase {
    /**
     * The toast the calendar shows when its button has no covers to open for the chosen date;
     * several tests compare against it.
     */
    private static final String NO_COVERS = "Pas de couverture disponible pour cette date!";

    @Test
    public void calendarOpensTheLatestCoversAndATappedCoverZooms() throws Exception {
        Activity calendar = openCalendar(AppHost.startApp(null));
        assertEquals("Lundi 14 Décembre 2026", shownDate(calendar));

        Activity covers = openCovers(calendar);
        assertEquals("2026/12/14", covers.getIntent().getStringExtra("images"));
        assertTrue(AppHost.server.requests().contains("GET /coverxml-json.php?date=2026%2F12%2F14"));
        assertEquals("Lundi 14 Décembre 2026", AppHost.text(covers, R.id.txtCoverDate));
        String base = AppHost.server.baseUrl();
        assertEquals(List.of(base + "/img/cover1.png", base + "/img/cover2.png", base + "/img/cover3.png"), galleryItems(covers));
        assertEquals(List.of("2026/12/14 Lundi 14 Décembre " + base + "/img/cover1.png",
                "2026/12/14 Lundi 14 Décembre " + base + "/img/cover2.png",
                "2026/12/14 Lundi 14 Décembre " + base + "/img/cover3.png"), storedCovers());

        Gallery gallery = covers.findViewById(R.id.fancyCoverFlow);
        // Position 0 is the first cover, which is why the detail intent must carry cover1.png.
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        Intent detailIntent = AppHost.nextStarted();
        assertEquals(ActCoverDetail.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(base + "/img/cover1.png", detailIntent.getStringExtra("bitmapimage"));
        TouchImageView image = AppHost.launch(ActCoverDetail.class, detailIntent).findViewById(R.id.img);
        // The image loads asynchronously, so the check polls until a drawable is set before
        // reading the zoom limit and the hint toast.
        assertTrue(Loopers.idleUntil(() -> image.getDrawable() != null, 10000));
        assertEquals(4f, image.getMaxZoom(), 0f);
        assertEquals("Zoomez avec vos doigts", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedDatesSundayNoCoversAndRefresh() throws Exception {
        Activity calendar = openCalendar(AppHost.startApp(null));
        pickDate(calendar, 2026, 12, 13);
        assertEquals("Sunday 13 Dec 2026", shownDate(calendar));
        calendar.findViewById(R.id.imgbtnLesunes).performClick();
        assertEquals(NO_COVERS, ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted());

        pickDate(calendar, 2026, 12, 10);
        Activity covers = openCovers(calendar);
        assertEquals("2026/12/10", covers.getIntent().getStringExtra("images"));
        // openCovers also returns when the screen is finishing, so an empty date ends here instead
        // of timing out.
        assertTrue(covers.isFinishing());
        assertTrue(storedCovers().isEmpty());

        calendar.findViewById(R.id.imgRefresh).performClick();
        assertEquals("Lundi 14 Décembre 2026", shownDate(calendar));
        assertEquals("2026/12/14", openCovers(calendar).getIntent().getStringExtra("images"));
    }

    @Test
    public void storedCoversKeepTheLatestDateAndShowOffline() throws Exception {
        ActMain main = AppHost.startApp(null);
        Activity calendar = openCalendar(main);
        pickDate(calendar, 2026, 11, 28);
        openCovers(calendar);
        assertEquals(1, storedCovers().size());
        calendar.findViewById(R.id.imgRefresh).performClick();
        openCovers(calendar);
        pickDate(calendar, 2026, 12, 12);
        openCovers(calendar);
        String cover = "2026/12/14 Lundi 14 Décembre " + AppHost.server.baseUrl() + "/img/cover";
        assertEquals(List.of(cover + "1.png", cover + "2.png", cover + "3.png"), storedCovers());

        AppHost.stopBackend();
        AppHost.setOffline();
        Activity offline = AppHost.openTab(main, "calendar");
        // trim drops the trailing separator that shownDate puts before txtYear, since only day,
        // date and month are compared offline.
        assertEquals("Lundi 14 Décembre", shownDate(offline).trim());
        Activity covers = openCovers(offline);
        assertEquals("2026/12/14", covers.getIntent().getStringExtra("images"));
        assertEquals("Lundi 14 Décembre 2026", AppHost.text(covers, R.id.txtCoverDate));
        assertEquals(3, galleryItems(covers).size());
    }

    @Test
    public void aOneDigitLatestDayOpensThePickedDatesUpToIt() throws Exception {
        restartBackendWithCovers("2026-12-05", "2026-12-03");
        Activity calendar = openCalendar(AppHost.startApp(null));
        assertEquals("Samedi 5 Décembre 2026", shownDate(calendar));
        assertEquals("2026/12/05", openCovers(calendar).getIntent().getStringExtra("images"));
        pickDate(calendar, 2026, 12, 3);
        assertEquals("2026/12/03", openCovers(calendar).getIntent().getStringExtra("images"));
        pickDate(calendar, 2026, 12, 5);
        assertEquals("2026/12/05", openCovers(calendar).getIntent().getStringExtra("images"));
        pickDate(calendar, 2026, 12, 7);
        calendar.findViewById(R.id.imgbtnLesunes).performClick();
        assertEquals(NO_COVERS, ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void aLatestDateInANewYearOpensTheDaysBeforeIt() throws Exception {
        restartBackendWithCovers("2028-01-04", "2027-12-30");
        Activity calendar = openCalendar(AppHost.startApp(null));
        assertEquals("Mardi 4 Janvier 2028", shownDate(calendar));
        pickDate(calendar, 2027, 12, 30);
        assertEquals("2027/12/30", openCovers(calendar).getIntent().getStringExtra("images"));
    }

    @Test
    public void aFailedLatestFetchEndsTheWaitAndTheButtonOpensThePickedDate() throws Exception {
        ActMain main = AppHost.startApp(null);
        AppHost.stopBackend();
        Activity calendar = AppHost.openTab(main, "calendar");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Loopers.idleUntil(() -> !loading.isShowing(), 10000));

        AppHost.startBackend();
        pickDate(calendar, 2026, 12, 12);
        calendar.findViewById(R.id.imgbtnLesunes).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        assertTrue(Loopers.idleUntil(() -> (started[0] = AppHost.nextStarted()) != null, 10000));
        assertEquals("2026/12/12", started[0].getStringExtra("images"));
        assertEquals("12", started[0].getStringExtra("DisplayDate"));
    }

    @Test
    public void aFailedCoversRequestEndsTheLoadingAndBackLeaves() throws Exception {
        AppHost.stopBackend();
        for (String date : new String[] {"2026/12/14", "currentdate"}) {
            Activity covers = AppHost.launch(ActCalendarCovers.class, new Intent(AppHost.app(), ActCalendarCovers.class)
                    .putExtra("images", date).putExtra("DisplayDay", "Lundi").putExtra("DisplayDate", "14").putExtra("DisplayMonth", "Décembre"));
            // The date doubles as the assertion message, so a failure shows which of the two
            // values broke.
            assertTrue(date, Loopers.idleUntil(() -> covers.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE, 10000));
            covers.onBackPressed();
            assertTrue(date, covers.isFinishing());
        }
    }

    /** The backend again, with covers.json holding one cover on each of these dates. */
    private static void restartBackendWithCovers(String... dates) throws Exception {
        // One fixed cover object is reused for every date, so each date carries exactly one cover.
        String cover = "{\"Nid\": \"8801\", \"title\": \"Le Quotidien\", \"SizeS\": \"a.png\", \"SizeM\": \"a.png\", \"SizeL\": \"a.png\"}";
        List<String> days = new ArrayList<>();
        // Each date becomes a {"date", "covers"} object, and the objects are joined into a JSON
        // array below; no dates gives "[]".
        for (String date : dates) days.add("{\"date\": \"" + date + "\", \"covers\": [" + cover + "]}");
        AppHost.startBackendWith("covers.json", "[" + String.join(", ", days) + "]");
    }

    /**
     * Waits until txtYear has text, which shows the latest date has loaded.
     */
    private static Activity openCalendar(ActMain main) throws Exception {
        Activity calendar = AppHost.openTab(main, "calendar");
        assertTrue(Loopers.idleUntil(() -> AppHost.text(calendar, R.id.txtYear).length() > 0, 10000));
        // Drains intents started while loading, so a later nextStarted sees only those from the
        // test's own taps.
        while (AppHost.nextStarted() != null) { }
        return calendar;
    }

    /** The date picker imgCalendar shows, set to that date and confirmed. */
    private static void pickDate(Activity calendar, int year, int month, int day) {
        calendar.findViewById(R.id.imgCalendar).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so callers pass months 1 to 12 and 12 becomes 11.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback update the text views before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** imgbtnLesunes, then the covers screen it starts, once its covers are shown or it closes. */
    private static Activity openCovers(Activity calendar) throws InterruptedException {
        calendar.findViewById(R.id.imgbtnLesunes).performClick();
        Intent intent = AppHost.nextStarted();
        // Null means the button started nothing, as happens on the NO_COVERS path, so callers must
        // not reach openCovers on such a date.
        assertNotNull(intent);
        Activity covers = AppHost.launch(ActCalendarCovers.class, intent);
        Gallery gallery = covers.findViewById(R.id.fancyCoverFlow);
        // The wait ends when an adapter is set (covers shown) or when the screen finishes itself
        // (no covers); otherwise the assertion fails at the limit.
        assertTrue(Loopers.idleUntil(() -> gallery.getAdapter() != null || covers.isFinishing(), 10000));
        return covers;
    }

    private static List<String> galleryItems(Activity covers) {
        Gallery gallery = covers.findViewById(R.id.fancyCoverFlow);
        List<String> items = new ArrayList<>();
        // The adapter's items are the image URLs as strings, read in gallery order.
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) items.add((String) gallery.getAdapter().getItem(i));
        return items;
    }

    private static List<String> storedCovers() {
        List<String> rows = new ArrayList<>();
        for (CoverModel cover : new CoverDAO(AppHost.app(), DbHelper.getInstance(AppHost.app()).getSQLiteDatabase()).findAll()) {
            // One string per row, in the order timestamp, day, date, month and image, matching the
            // expected literals above.
            rows.add(cover.getTimeStamp() + " " + cover.getDay() + " " + cover.getDate() + " " + cover.getMonth() + " " + cover.getCoverImage());
        }
        return rows;
    }

    private static String shownDate(Activity calendar) {
        // Joins with single spaces, so an empty view leaves a doubled or trailing space.
        return AppHost.text(calendar, R.id.txtDay) + " " + AppHost.text(calendar, R.id.txtDate) + " " + AppHost.text(calendar, R.id.txtMonth)
                + " " + AppHost.text(calendar, R.id.txtYear);
    }
}
