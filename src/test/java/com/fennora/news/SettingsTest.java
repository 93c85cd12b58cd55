/*
 * Tests for the settings screen and the two screens it opens, each run on AppTestBase's fresh
 * database and stub backend. A test starts the app through AppHost, taps a button, reads the
 * Intent that Robolectric recorded instead of starting it, and launches that Intent by hand to go
 * one screen deeper. The order matters: each recorded Intent is read from the queue right after
 * its tap, so the next read sees only what later taps start. Suggestions reach the stub backend,
 * whose mails() list holds each sent message.
 */
package com.fennora.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennora.news.notifications.MyFirebaseMessagingService;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActAdView;
import com.fennora.news.ui.activities.ActSettings;
import com.fennora.news.ui.activities.ActSuggestion;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, the ad page and the suggestion screen. */
public class SettingsTest extends AppTestBase {
    /**
     * The settings ad button is expected to load this page with the ad screen's button bar
     * (lytOpt) hidden.
     */
    private static final String ADVERTISING_PAGE = "http://www.news-app.example/publicite";

    @Test
    public void settingsButtonsShareInviteAndOpenTheirScreens() throws Exception {
        // The token is given before settings opens, and the Facebook button's shared text is then
        // expected to be exactly this token.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-token-42");
        Activity settings = openSettings();
        assertEquals("Version 3.2", ((TextView) settings.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals("push-token-42", sharedThroughChooser(settings, R.id.imgFacebook));
        assertTrue(sharedThroughChooser(settings, R.id.imgMail).contains("www.news-app.example"));
        assertTrue(sharedThroughChooser(settings, R.id.imgSms).contains("www.news-app.example"));

        settings.findViewById(R.id.imgPropos).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        WebView aboutPage = about.findViewById(R.id.wvPropos);
        assertTrue(shadowOf(aboutPage).getLastLoadDataWithBaseURL().data.contains("www.news-app.example"));

        Activity adView = started(settings, R.id.imgPublicite, ActAdView.class);
        assertEquals(ADVERTISING_PAGE, shadowOf((WebView) adView.findViewById(R.id.webViewGoogle)).getLastLoadedUrl());
        assertEquals(View.GONE, adView.findViewById(R.id.lytOpt).getVisibility());
    }

    @Test
    public void tokenShareDoesNothingWithoutAStoredToken() throws Exception {
        // No token was given here. started() already took the settings Intent from the queue, so a
        // null here means the tap started nothing.
        openSettings().findViewById(R.id.imgFacebook).performClick();
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void adPageButtonsDriveItsWebView() {
        // With an "imgWebviewUrl" extra, the ad screen loads that page and shows its button bar.
        Intent ad = new Intent(AppHost.app(), ActAdView.class).putExtra("imgWebviewUrl", "https://ads.example/landing/701");
        Activity adView = AppHost.launch(ActAdView.class, ad);
        WebView web = adView.findViewById(R.id.webViewGoogle);
        assertEquals("https://ads.example/landing/701", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.lytOpt).getVisibility());

        // the user has followed a link
        shadowOf(web).pushEntryToHistory("https://ads.example/landing/701");
        // Two history entries give the page one to go back to. The four taps are expected to cause
        // one goBack, one goForward and one reload; the stop tap is made but not checked.
        shadowOf(web).pushEntryToHistory("https://ads.example/landing/701/offer");
        for (int button : new int[] {R.id.btnBackwardAd, R.id.btnForwardAd, R.id.btnRefreshAd, R.id.btnStopAd}) {
            adView.findViewById(button).performClick();
        }
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        adView.findViewById(R.id.btnFinishAd).performClick();
        assertTrue(adView.isFinishing());
    }

    @Test
    public void suggestionIsSentAndTheScreenCloses() throws Exception {
        Activity suggestion = send("Plus de sport, svp");
        // The message goes through the stub backend, so the looper is idled until the screen
        // finishes, for at most 10 seconds.
        assertTrue(Loopers.idleUntil(suggestion::isFinishing, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Message envoyé. L'équipe de "));
        // The backend records each sent message's text, so exactly one entry means one request
        // carried this message.
        assertEquals(Collections.singletonList("Plus de sport, svp"), AppHost.server.mails());
    }

    @Test
    public void suggestionRefusesAnEmptyMessageAndReportsABackendDown() throws Exception {
        // An empty message is refused before any request, so the screen stays open and the backend
        // records nothing.
        Activity suggestion = send("");
        assertEquals("Vous n'avez pas tapé de message.", ShadowToast.getTextOfLatestToast());
        assertFalse(suggestion.isFinishing());
        assertTrue(AppHost.server.mails().isEmpty());

        // With the backend gone, the send fails; the screen still finishes, and the toast reports
        // the failure.
        AppHost.stopBackend();
        ((EditText) suggestion.findViewById(R.id.edtSuggesstion)).setText("Bonjour");
        suggestion.findViewById(R.id.imgSendSuggesstion).performClick();
        assertTrue(Loopers.idleUntil(suggestion::isFinishing, 10000));
        assertEquals("Le message n'est pas envoyé", ShadowToast.getTextOfLatestToast());
    }

    private static Activity openSettings() throws Exception {
        // The full start path through ActSplash and ActMain, then the settings button.
        return started(AppHost.startApp(null), R.id.imgSettingsButton, ActSettings.class);
    }

    /** The suggestion screen from settings, the message typed and sent. */
    private static Activity send(String message) throws Exception {
        Activity suggestion = started(openSettings(), R.id.imgVos, ActSuggestion.class);
        ((EditText) suggestion.findViewById(R.id.edtSuggesstion)).setText(message);
        suggestion.findViewById(R.id.imgSendSuggesstion).performClick();
        return suggestion;
    }

    /** Taps the button, then launches the screen it started. */
    private static <T extends Activity> T started(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        // Robolectric records the Intent rather than starting the screen, so it is checked and
        // launched here.
        Intent intent = AppHost.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return AppHost.launch(screen, intent);
    }

    /** Taps the button; the text of the ACTION_SEND Intent inside the chooser it started. */
    private static String sharedThroughChooser(Activity from, int button) {
        from.findViewById(button).performClick();
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share Intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
