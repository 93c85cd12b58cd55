/*
 * Fetches a gallery description from the URL in the "Gallery" extra with Volley, parses its
 * numbered image and description entries into the static images and names lists, and shows the
 * images in a grid. Tapping a cell stores its index in selectedPosition and opens
 * ActGalleryDetail, which reads the same static lists. DownloadData is a second route that
 * downloads each image as a bitmap into imgList through getBitmapFromURL and then opens the detail
 * screen at selectedPosition.
 */
package com.fennora.news.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennora.news.model.GalleryImageModel;
import com.fennora.news.ui.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActGallery extends Activity {
    private GridView gridView;
    /**
     * Static, so DownloadData's onPostExecute can open the detail screen at the last tapped cell.
     */
    static int selectedPosition;
    ProgressDialog dialog2;
    public static final String TAG_IMAGE_URL = "image";
    public static final String TAG_NAME = "description";

    public static String gallaryurl;
    public static ArrayList<GalleryImageModel> imgList;

    /**
     * Static and shared with ActGalleryDetail. They are replaced in each onCreate and filled when
     * the gallery response arrives.
     */
    public static ArrayList<String> images,names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_gallery);
        gridView = (GridView) findViewById(R.id.gridView);

        gallaryurl = getIntent().getStringExtra("Gallery");
        images = new ArrayList<String>();
        names = new ArrayList<String>();
        // The request is asynchronous, so the grid stays empty until showGrid runs with the
        // response.
        getData();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedPosition = position;
                Intent intent = new Intent(ActGallery.this, ActGalleryDetail.class);
                intent.putExtra("position", selectedPosition);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches every image URL as a bitmap. An exception stops the loop and returns the bitmaps
     * collected so far. onPostExecute stores the result in imgList and opens the detail screen at
     * selectedPosition.
     */
    class DownloadData extends AsyncTask<String, String, ArrayList<GalleryImageModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the field dialog2 so that onPostExecute can dismiss it once the bitmaps are
            // ready.
            dialog2 = new ProgressDialog(ActGallery.this, R.style.MyTheme);
            dialog2.setIndeterminate(false);
            dialog2.setCancelable(false);
            dialog2.show();
        }

        @Override
        protected ArrayList<GalleryImageModel> doInBackground(String... args) {
            // Download Image from URL
            ArrayList<GalleryImageModel> tempImgList = new ArrayList<GalleryImageModel>();
            try {
                for (int i=0;i<images.size();i++) {
                    Bitmap bitmap = getBitmapFromURL(images.get(i));
                    tempImgList.add(new GalleryImageModel(bitmap));
                }

            } catch (Exception e) {
            }
            return tempImgList;
        }
        @Override
        protected void onPostExecute (ArrayList<GalleryImageModel> imgList){
            // Stores the downloaded bitmaps in the static field, not in a field of the task.
            ActGallery.imgList = imgList;

            Intent intent = new Intent(ActGallery.this, ActGalleryDetail.class);
            intent.putExtra("position", selectedPosition);
            startActivity(intent);
            super.onPostExecute(imgList);
            dialog2.dismiss();
            super.onPostExecute(imgList);
        }


    }
    /**
     * A failed request only reaches the empty error listener, so the grid then stays empty.
     */
    private void getData(){
        StringRequest stringRequest = new StringRequest(gallaryurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse (String response){
                        showGrid(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse (VolleyError error){

                    }
                });
        // A new request queue is made on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * For a response with "img_count": 3, the loop reads image1 to image3 and description1 to
     * description3 from "GalleryImages". When the top-level parsing fails, the adapter is still
     * set with whatever the lists hold.
     */
    private void showGrid (String response){

        try {
            JSONObject jsonObj = new JSONObject(response);

            int count =  jsonObj.getInt("img_count");
            JSONObject gallery = jsonObj.getJSONObject("GalleryImages");
            // image and description keys are numbered from 1
            int counter = 1;
            String imgName = "";
            String imgDesc = "";
            for (int i = 0; i < count; i++) {
                try {
                    imgName = "image" + counter;
                    images.add(gallery.getString(imgName));

                    imgDesc = "description" + counter;
                    names.add(gallery.getString(imgDesc));

                    counter ++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An entry missing a key is skipped whole, so images and names stay paired,
                    // and the next pass reads the next number.
                    if (images.size() > names.size()) images.remove(images.size() - 1);
                    counter ++;
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter keeps the same list objects that ActGalleryDetail later reads.
        ActGalleryDetailGridViewAdapter adapter = new ActGalleryDetailGridViewAdapter(this,images,names);
        gridView.setAdapter(adapter);
    }

    /**
     * Returns null when the URL is malformed or the stream cannot be read or decoded.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap = null;
        URL url = null;
        try {
            url = new URL(strURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {

            InputStream input = url.openConnection().getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory treats any sample size of 1 or less as 1, so the image is decoded at
            // full size.
            options.inSampleSize = 0;
            bitmap = BitmapFactory.decodeStream(input,null,options);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Joins the lines with no separator, so the input "a\nb" becomes "ab". The stream is closed
     * after reading.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
