/*
 * Holds the web-service URLs and the Hawk key for the push token; the messaging service uses the
 * token key and the save-token URL.
 */
package com.fennora.news.ui;

public class Constants {

    /**
     * Each WS_ string is joined once at class load, so reassigning BASE_URL later leaves them
     * unchanged.
     */
    public static String BASE_URL = "https://cms.dailyfeed.example";
    public static String WS_NewsListing = BASE_URL + "/news2-json.php";
    public static String WS_SavePushToken = BASE_URL + "/api/get-token";
    public static String WS_AdsListing = "https://ads.adserver.example/app/iphone-json.php";
    public static String WS_Proverbs = BASE_URL + "/proverbsxml2-json.php";
    public static String WS_Covers = BASE_URL + "/coverxml-json.php";
    public static String WS_Covers_Latest = BASE_URL + "/coversjson.php";
    public static String WS_SendMail = BASE_URL + "/sendmail-android.php";

    public static class SharedPreferences {
        public static String PUSH_NOTIFICATION_TOKEN = "PUSH_NOTIFICATION_TOKEN";
    }
}
