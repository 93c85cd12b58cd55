/*
 * Sets up crash reporting, Hawk storage and the networking library when the app process starts. It
 * also keeps app-wide state: three integer-keyed maps that other code reads and replaces through
 * getters and setters, and a lazily filled table from news category names to hex colors. A static
 * helper reads a string field from a JSON object, falling back to an empty string.
 */
package com.fennora.news.ui;

import android.app.Application;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    private HashMap<Integer, Object> mainList = new HashMap<>();
    private HashMap<Integer, Object> secondList = new HashMap<>();
    private HashMap<Integer, Object> searchList = new HashMap<>();
    HashMap<String, String> colorCatList = new HashMap<>();

    /**
     * mainList starts as null, so getMainList returns null until setMainList is called, while the
     * other two maps start empty.
     */
    public MyApplication() {
        mainList = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Hawk must be initialized before the contains check below and before any later Hawk read
        // or write, such as storing the push token.
        Hawk.init(getApplicationContext()).build();

        if (Hawk.contains(Constants.SharedPreferences.PUSH_NOTIFICATION_TOKEN)) {
            Log.d("MyApplication", "Refreshed token is stored");
        }

        // Initialize Android Networking with the application context
        AndroidNetworking.initialize(getApplicationContext());
    }

    public HashMap<Integer, Object> getMainList() {
        return mainList;
    }

    public void setMainList(HashMap<Integer, Object> mainList) {
        this.mainList = mainList;
    }

    public HashMap<Integer, Object> getsecondList() {
        return secondList;
    }

    public void setsecondList(HashMap<Integer, Object> secondList) {
        this.secondList = secondList;
    }

    public HashMap<Integer, Object> getSearchList() {
        return searchList;
    }

    public void setSearchList(HashMap<Integer, Object> searchList) {
        this.searchList = searchList;
    }

    /**
     * The table is filled on first use, and the size check refills it whenever it holds fewer than
     * two entries. Unknown or null categories get the same grey as Default; for example "Sport"
     * gives "#009835".
     */
    public String getCatcolor(String cat) {
        //Corresponding colors for category
        if (colorCatList.size() < 2) {
            colorCatList.put("Politique", "#C00E10");
            colorCatList.put("Economie", "#0071A2");
            colorCatList.put("Sport", "#009835");
            colorCatList.put("Education", "#7C6355");
            colorCatList.put("Culture", "#5D473B");
            colorCatList.put("Justice", "#212121");

            colorCatList.put("Santé", "#98C000");
            colorCatList.put("Ecologie", "#67B941");
            colorCatList.put("Religion", "#595959");
            colorCatList.put("Revue de presse", "#8E8EFF");
            colorCatList.put("Faits Divers", "#E78A51");
            colorCatList.put("Société", "#E85A00");

            colorCatList.put("Web - Tech", "#6A1385");
            colorCatList.put("Médias", "#8937A2");
            colorCatList.put("Diplomatie", "#3194BD");
            colorCatList.put("International", "#37B3E7");
            colorCatList.put("Afrique", "#7E6A5E");
            colorCatList.put("Environnement", "#67B941");
            colorCatList.put("Default", "#9A9A9A");
        }

        if (colorCatList.containsKey(cat))
            return colorCatList.get(cat);
        else
            return "#9A9A9A";
    }

    /**
     * Returns the value only when it is a JSON string. Numbers, nested objects, arrays, JSON null
     * and a missing key all yield an empty string instead of throwing.
     */
    public static String getValue(String key, JSONObject jsonObject) throws JSONException {
        String value = "";
        if (jsonObject.has(key) && !(jsonObject.get(key) instanceof JsonObject) && jsonObject.get(key) instanceof String) {
            value = (String) jsonObject.get(key);
        }

        return value;
    }
}
