/*
 * Hands data messages to MyFirebaseMessagingService as the Firebase SDK would, then checks what
 * the NotificationManager shadow received: channel, title, text and the intent a tap sends.
 * receive builds the data Bundle from msg, title, newsid and type and gives it to a newly set up
 * service. notifications reads back every posted notification. One test follows a tap through
 * ActSplash and the news tab to the slider at the pushed article. Another shows that a new token
 * is kept in Hawk and reaches the backend.
 */
package com.fennora.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennora.news.notifications.MyFirebaseMessagingService;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActNews;
import com.fennora.news.ui.activities.ActNewsDetailSlider;
import com.fennora.news.ui.activities.ActSplash;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push messages handed to the service as the Firebase SDK would, and a new push token. */
public class PushMessageTest extends AppTestBase {

    @Test
    public void messageNotifiesAndItsTapOpensTheArticle() throws Exception {
        // Arguments are msg, title, newsid and type, in that order.
        receive("Les Lions en finale", "Le résumé en vidéo", "10041", "2");

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(AppHost.app().getString(R.string.default_notification_channel_id), notification.getChannelId());
        // The message's "title" becomes the notification title and its "msg" the body text.
        assertEquals("Le résumé en vidéo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Les Lions en finale", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A tap starts ActSplash with the newsid, not the article screen directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActSplash.class.getName(), tap.getComponent().getClassName());
        assertEquals("10041", tap.getStringExtra("newsid"));

        AppHost.openTab(AppHost.startApp(tap), "news");
        Intent[] detail = new Intent[1];
        Loopers.idleUntil(() -> (detail[0] = AppHost.nextStarted()) != null, 10000);
        assertEquals(ActNewsDetailSlider.class.getName(), detail[0].getComponent().getClassName());
        int position = detail[0].getIntExtra("position", -1);
        // The slider's rows come through ActNews.DataHolder, keyed "newNid" plus the row index, so
        // the row at the passed position must be the pushed article.
        assertEquals("10041", ActNews.DataHolder.getData().get(position).get("newNid" + position));
    }

    @Test
    public void eachNotificationOpensItsOwnArticleAndATapLeavesTheOthersLive() throws Exception {
        receive("Premier", "Un", "10041", "0");
        Loopers.idleUntil(() -> false, 100);
        receive("Second", "Deux", "10042", "0");

        List<Notification> posted = notifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            // The order of posted notifications is not assumed; each is matched to its article by
            // its text.
            assertEquals(text.equals("Premier") ? "10041" : "10042",
                    shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("newsid"));
        }
        posted.get(0).contentIntent.send();
        // Sending the first notification's intent must leave the second one usable.
        assertFalse(shadowOf(posted.get(1).contentIntent).isCanceled());
    }

    @Test
    public void messageWithoutTextOrWithANonNumericTypePostsNothing() {
        // One message has no msg key and the other a non-numeric type, and neither may post a
        // notification.
        receive(null, "Sans texte", "10041", "0");
        receive("Un texte", "Type illisible", "10041", "video");

        assertEquals(0, notifications().size());
    }

    @Test
    public void newTokenIsStoredAndSentToTheBackend() throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-4711");

        // The token is stored under the push token key right away, while the request to the
        // backend is awaited below.
        assertEquals("token-4711", Hawk.get(Constants.SharedPreferences.PUSH_NOTIFICATION_TOKEN));
        assertTrue(Loopers.idleUntil(() -> AppHost.server.tokens().contains("token-4711"), 10000));
    }

    /** One data message on a service of its own, as the SDK hands it over. */
    private static void receive(String msg, String title, String newsid, String type) {
        Bundle data = new Bundle();
        // msg is left out when null, so the message lacks the key rather than holding an empty
        // value.
        if (msg != null) data.putString("msg", msg);
        data.putString("title", title);
        data.putString("newsid", newsid);
        data.putString("type", type);
        // Each message gets a newly set up service, as each delivery does.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
