/*
 * Shows a proverb fetched from Constants.WS_Proverbs when the user shakes the device. A
 * ShakeEventListener on the accelerometer is registered in onCreate and onResume and unregistered
 * in onStop. A shake while online starts the fetch, showing a loading image and progress bar; the
 * reply's node.name text is passed through a Handler to the main thread, which restores the image,
 * hides the bar and shows the text. An image ad read from the local ads table is shown each time
 * the activity resumes.
 */
package com.fennora.news.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.db.model.DAOException;
import com.fennora.news.model.AdsImagesModel;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.R;
import com.fennora.news.ui.helper.NetworkHelper;
import com.fennora.news.ui.helper.ShakeEventListener;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActProverbes extends ActBase {
    private ShakeEventListener mSensorListener;
    private SensorManager mSensorManager;
    /**
     * Counts the fetches started. A fetch runs only while this is 0; a failed fetch sets it back to
     * 0 so that the next shake tries again.
     */
    private int counter = 0;
    private TextView txtProverb;
    private ImageView imgShake;
    private ProgressBar prgBar;
    int scaleInPercent;
    DisplayMetrics metrics;
    ImageView imageViewAd;

    /**
     * getRealMetrics needs API level 17, so the NewApi lint warning is suppressed for this method.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_proverbes);

        Display mdisp = getWindowManager().getDefaultDisplay();
        metrics = new DisplayMetrics();
        mdisp.getRealMetrics(metrics);

        imageViewAd = findViewById(R.id.imageViewAd);
        // Hidden until showWebViewAd finds a usable ad image.
        imageViewAd.setVisibility(View.GONE);

        imgShake = findViewById(R.id.imgShake);
        prgBar = findViewById(R.id.progressBar1);

        txtProverb = findViewById(R.id.txtProverb);

        // This only warns at start; each shake checks connectivity again.
        if (!NetworkHelper.isOnline(this)) {
            Toast.makeText(this, R.string.no_internet_offline, Toast.LENGTH_SHORT).show();
        }
        // Created here on the main thread, so handleMessage runs there and may touch the views;
        // msg.obj must be the proverb String.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                String data = (String) msg.obj;
                imgShake.setImageResource(R.drawable.prob_background);
                prgBar.setVisibility(View.INVISIBLE);
                txtProverb.setText(data);
            }
        };


        // Run by the first shake while online, and again after a failed fetch, each time in a new
        // Thread since a Thread starts only once. The request itself is queued by AndroidNetworking.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                AndroidNetworking.get(Constants.WS_Proverbs).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must hold an object "node" with a string "name"; otherwise
                            // the JSONException is only printed and no message reaches the
                            // handler.
                            JSONObject node = response.getJSONObject("node");
                            String proverb_content = node.getString("name");

                            Message message = handler.obtainMessage(0, proverb_content);
                            handler.sendMessage(message);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Resetting counter lets the next shake start another fetch; the views go
                        // back to the idle image with the bar hidden.
                        imgShake.setImageResource(R.drawable.prob_background);
                        prgBar.setVisibility(View.INVISIBLE);
                        counter = 0;
                    }
                });
            }
        };


        mSensorListener = new ShakeEventListener();

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mSensorManager.registerListener(mSensorListener,
                mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

        mSensorListener
                .setOnShakeListener(new ShakeEventListener.OnShakeListener() {

                    public void onShake() {
                        if (NetworkHelper.isOnline(ActProverbes.this)) {

                            // Only the first shake, or the first after a failed fetch, starts
                            // loading a proverb
                            if (counter == 0) {
                                imgShake.setImageResource(R.drawable.prob_background_loading);
                                prgBar.setVisibility(View.VISIBLE);
                                new Thread(thread).start();
                                // After a successful fetch counter stays at 1, so later shakes in
                                // this instance start nothing.
                                counter++;
                            }

                        } else {
                            Toast.makeText(ActProverbes.this,
                                    R.string.no_internet, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showWebViewAd();
        // Registers again after onStop removed the listener; while the activity is stopped no
        // shake can start a fetch.
        mSensorManager.registerListener(mSensorListener,
                mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

    }

    @Override
    protected void onStop() {
        mSensorManager.unregisterListener(mSensorListener);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Group 1, item id 1, order 1; onMenuItemSelected matches this id to open ActSettings.
        menu.add(1, 1, 1, "Réglages").setIcon(R.drawable.icon_settings);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, final MenuItem item) {
        // Every selection is reported as handled by returning true, whatever its id.
        super.onMenuItemSelected(featureId, item);

        if (item.getItemId() == 1) {
            Intent intent = new Intent(this, ActSettings.class);
            startActivity(intent);
        }
        return true;
    }


    /**
     * Looks up the first ads row whose type field is "1" and, when its image URL is usable, loads
     * it with Picasso into imageViewAd and makes a click open ActAdView. A DAOException is
     * swallowed, leaving the ad view as it was.
     */
    public void showWebViewAd() {
        AdsImagesDAO dao = new AdsImagesDAO(this, DbHelper.getInstance(this).getSQLiteDatabase());
        try {
            AdsImagesModel dbModel = dao.findFirstByField("type", "1");
            if (dbModel != null) {
                String imgUrl = dbModel.getImgUrl();
                String imgWebviewUrl = dbModel.getWebviewUrl();


                // A URL is used only when longer than five characters, so "a.png" (5) is rejected
                // while "ab.png" (6) passes.
                if (!TextUtils.isEmpty(imgUrl) && imgUrl.length() > 5) {
                    imageViewAd.setVisibility(View.VISIBLE);

                    Picasso.get().load(imgUrl).into(imageViewAd);
                    imageViewAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!(imgWebviewUrl == "") && imgWebviewUrl.length() > 5) {
                                // The webview URL reaches ActAdView in the imgWebviewUrl extra.
                                startActivity(new Intent(ActProverbes.this, ActAdView.class).putExtra("imgWebviewUrl", "" + imgWebviewUrl));
                            }

                        }
                    });
                }

            }
        } catch (DAOException e) {

        }
    }

}
