package com.fennora.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennora.news.db.DbHelper;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActMain;
import com.fennora.news.ui.activities.ActSplash;
import stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a run (see ../shared/BUILD.md): the stub backend, the Picasso provider, and the
 * start path ActSplash -> ActMain -> a tab's Activity, which Robolectric records but does not start.
 */
public final class AppHost {
    public static StubServer server;

    /** Starts the stub backend on a free port and points every endpoint of Constants at it. */
    public static StubServer startBackend() throws java.io.IOException {
        server = StubServer.start(0);
        String base = server.baseUrl();
        Constants.BASE_URL = base;
        Constants.WS_NewsListing = base + "/news2-json.php";
        Constants.WS_SavePushToken = base + "/api/get-token";
        Constants.WS_AdsListing = base + "/app/iphone-json.php";
        Constants.WS_Proverbs = base + "/proverbsxml2-json.php";
        Constants.WS_Covers = base + "/coverxml-json.php";
        Constants.WS_Covers_Latest = base + "/coversjson.php";
        Constants.WS_SendMail = base + "/sendmail-android.php";
        return server;
    }

    /** Restarts the stub backend on a copy of its data in which one file holds the given text. */
    public static StubServer startBackendWith(String file, String text) throws IOException {
        stopBackend();
        Path data = Files.createTempDirectory("stubdata");
        Path defaults = Paths.get(StubServer.DEFAULT_DATA_DIR);
        try (Stream<Path> files = Files.walk(defaults)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!Files.isDirectory(f)) Files.copy(f, Files.createDirectories(data.resolve(defaults.relativize(f)).getParent()).resolve(f.getFileName()));
            }
        }
        Files.writeString(data.resolve(file), text);
        System.setProperty(StubServer.DATA_DIR_PROPERTY, data.toString());
        try {
            return startBackend();
        } finally {
            System.clearProperty(StubServer.DATA_DIR_PROPERTY);
        }
    }

    /**
     * DbHelper is a process-wide singleton and Robolectric gives each test a new app and data folder:
     * a test starts with none, as a freshly started app does.
     */
    public static void resetDb() throws ReflectiveOperationException {
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void stopBackend() {
        if (server != null) server.stop();
        server = null;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * What an installed app has and Robolectric leaves out: the Picasso provider created (Robolectric
     * creates manifest providers lazily, and Picasso.get() needs it) and a signing certificate
     * (ActNews logs its digest). And URL.getContent() as Android's: the body's InputStream for
     * every type (the app casts it so), where the JVM's gives an ImageProducer for image/*; set once
     * per JVM.
     */
    public static void prepareHost() {
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test in this JVM
        }
        app().getContentResolver().acquireContentProviderClient("com.fennora.news.ui.com.squareup.picasso");
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {1, 2, 3})};
    }

    public static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The Intent an Activity started last, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** ActSplash, then the Intent it starts once its news request has answered. */
    public static ActMain startApp(Intent splashIntent) throws InterruptedException {
        prepareHost();
        Robolectric.buildActivity(ActSplash.class, splashIntent).setup();
        Intent[] main = new Intent[1];
        Loopers.idleUntil(() -> (main[0] = nextStarted()) != null, 10000);
        return launch(ActMain.class, main[0]);
    }

    /** The Activity of one of ActMain's tabs ("news", "calendar", "proverbes", "act_favourites_empty"). */
    public static Activity openTab(ActMain main, String tag) throws Exception {
        TabHost tabHost = main.getTabHost();
        Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        return launch(cls.asSubclass(Activity.class), intent);
    }

    /** Each row of the news list as "title | category", as its views show them. */
    public static List<String> newsRows(Activity news) throws InterruptedException {
        Loopers.idleUntil(() -> false, 300);
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.lstNews)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            boolean featured = ((View) row.findViewById(R.id.txtCategory).getParent()).getVisibility() == View.VISIBLE;
            rows.add(featured
                    ? text(row, R.id.txtFeatureTitle).trim() + " | " + text(row, R.id.txtCategory) + " (featured)"
                    : text(row, R.id.txtRsum) + " | " + text(row, R.id.txtSourceTitle));
        }
        return rows;
    }

    /** The text a TextView shows. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
