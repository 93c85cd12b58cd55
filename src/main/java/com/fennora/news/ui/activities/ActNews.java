/*
 * Shows the paged news list, refreshes it from the news listing service and opens the detail
 * screen for a tapped row. Page 1 is loaded on pull refresh or from ActMain's settings image, and
 * later pages are loaded when the footer row is tapped. getNewsFromJsonObject parses each response
 * into a map from row index to a row map whose keys end in that index, with the featured item
 * under index 0. That map becomes newsList and the application main list, and populateList
 * rebuilds the adapter from it. Network results reach the views through main-thread Handlers, and
 * pageCount must hold the right page before parsing because parseData numbers rows by it.
 */
package com.fennora.news.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.db.model.DAOException;
import com.fennora.news.db.model.NewsDAO;
import com.fennora.news.model.AdsImagesModel;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.MyApplication;
import com.fennora.news.ui.R;
import com.fennora.news.ui.helper.NetworkHelper;
import com.fennora.news.ui.helper.NewsStoreAsyncTask;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row taps itself through onItemClick; the row at adapter index i is drawn from the map
 * stored under key i, whose field keys also end in i.
 */
public class ActNews extends ActBase implements AdapterView.OnItemClickListener {
    private PullToRefreshListView mPullRefreshListView;
    DisplayMetrics metrics;
    ImageView imageViewAd;
    View footerView;
    /**
     * Last page requested or shown; parseData reads it to choose between numbering rows from 1 and
     * appending after newsList's current size.
     */
    private int pageCount;
    MyApplication myApplication;
    ProgressDialog prgrsDialg;
    ProgressBar prgLoadmore;
    ListView actualListView;
    /**
     * newsList maps row index to a HashMap<String, String> of that row's fields and is passed to
     * the application main list; parsedNewsList is replaced by each getNewsFromJsonObject call and
     * returned to its caller.
     */
    private HashMap<Integer, Object> newsList, parsedNewsList;
    private ArrayList<HashMap<String, String>> transfernewsData;
    /**
     * Id of a news item to open automatically once the list is first built; the empty default
     * opens nothing.
     */
    String newsid = "";
    NewsListAdapter mAdapter;
    int scaleInPercent;
    /**
     * Highest list position already handed to NewsStoreAsyncTask; only scrolling past it stores
     * more rows.
     */
    int scrollCount = 0;


    /**
     * Builds the list from the application main list, then wires pull refresh, row storage on
     * scroll, row taps and the settings image; the loading dialog is dismissed on both branches
     * before any network call.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news);
        Bundle bundle = this.getIntent().getExtras();
        // The newsid extra is read only when present, so the empty default stays otherwise.
        if (bundle != null && bundle.containsKey("newsid")) {

            newsid = bundle.getString("newsid");
            Log.d("Arlo - news listing", "newsid = " + newsid);
        }
        metrics = new DisplayMetrics();
        imageViewAd = findViewById(R.id.imageViewAd);
        // Hidden until showWebViewAd finds an ad to show.
        imageViewAd.setVisibility(View.GONE);


        // Computes the SHA digest of each signing certificate of the package and logs it
        // Base64-encoded; a missing package or digest algorithm is ignored and nothing is logged.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.fennora.news.ui",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }



        mPullRefreshListView = findViewById(R.id.lstNews);

        // Pull refresh stamps the header with the current date and time and reloads page 1 when
        // online; offline it ends the refresh animation at once, otherwise refreshList ends it
        // when the request finishes.
        mPullRefreshListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                return null;
                            }
                        }.execute();


                        String label = DateUtils.formatDateTime(getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("Dernière MàJ: " + label);

                        if (NetworkHelper.isOnline(ActNews.this)) {

                            refreshList();


                        } else {
                            mPullRefreshListView.onRefreshComplete();
                            Toast.makeText(ActNews.this, R.string.no_internet, Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // The ListView inside the pull-to-refresh wrapper carries the adapter, footer and
        // listeners.
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setVerticalFadingEdgeEnabled(false);
        registerForContextMenu(actualListView);
        // Starting on page 1 makes parseData number the first response from 1.
        pageCount = 1;
        actualListView.setOnItemClickListener(this);
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Worked example: with scrollCount 5 and last visible position 12 when scrolling
                // stops, 7 rows from position 5 are stored and scrollCount becomes 12; scrolling
                // back up stores nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    if (scrollCount < actualListView.getLastVisiblePosition()) {

                        // store only the rows scrolled into view since the last store
                        int scrollTO = actualListView.getLastVisiblePosition() - scrollCount;

                        NewsStoreAsyncTask newsStoreAsyncTask = new NewsStoreAsyncTask(ActNews.this, scrollTO, scrollCount, newsList);
                        newsStoreAsyncTask.execute((Void) null);

                        scrollCount = actualListView.getLastVisiblePosition();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        myApplication = (MyApplication) getApplication();
        // Starts empty so the offline branch can copy the cached list into it with putAll.
        newsList = new HashMap<Integer, Object>();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.act_news_footer, null, false);
        Toast.makeText(getApplicationContext(), "Page" + pageCount, Toast.LENGTH_LONG);
        prgLoadmore = footerView.findViewById(R.id.prgLoadmore);
        prgrsDialg = ProgressDialog.show(this, "", "chargement...", true, true);
        // Online, the cached main list is shown, the stored news table is emptied through NewsDAO
        // and the first 5 rows are stored again from position 0; a deleteAll failure is only
        // printed and storage still runs.
        if (NetworkHelper.isOnline(ActNews.this)) {
            newsList = myApplication.getMainList();
            prgrsDialg.dismiss();
            populateList(newsList);
            NewsDAO newsDAO = new NewsDAO(ActNews.this, DbHelper.getInstance(ActNews.this)
                    .getSQLiteDatabase());
            try {
                newsDAO.deleteAll();
            } catch (DAOException e) {
                e.printStackTrace();
            }
            NewsStoreAsyncTask newsStoreAsyncTask = new NewsStoreAsyncTask(ActNews.this, 5, scrollCount, newsList);
            newsStoreAsyncTask.execute((Void) null);
            scrollCount = actualListView.getLastVisiblePosition();

        } else {
            // Offline, the cached main list is copied into newsList and shown, and stored news is
            // left untouched.
            prgrsDialg.dismiss();
            Toast.makeText(ActNews.this, "Vous êtes hors ligne", Toast.LENGTH_LONG).show();
            newsList.putAll(myApplication.getMainList());
            populateList(newsList);
        }

        // ActMain's settings image acts as a reload button: it loads page 1 like pull refresh but
        // under a dialog the user cannot cancel, and the result replaces newsList and the
        // application main list.
        ActMain.imgSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prgrsDialg = ProgressDialog.show(ActNews.this, "", "En cours...", true,
                        true);

                if (NetworkHelper.isOnline(ActNews.this)) {
                    prgrsDialg.dismiss();
                    Log.d("", "refresh click");
                    final ProgressDialog prgDialog = ProgressDialog.show(ActNews.this,
                            null, "Mise à jour en cours...");
                    // The update dialog cannot be cancelled. It closes on a response, parsed or
                    // not, on the error callback or on an exception while setting up the request.
                    prgDialog.setCancelable(false);

                    prgDialog.show();
                    // Created on the main thread, so handleMessage runs there and may touch views;
                    // msg.obj carries the parsed page.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            newsList = (HashMap<Integer, Object>) msg.obj;
                            // The footer is removed before populateList adds it again, so the list
                            // does not get a second footer.
                            actualListView.removeFooterView(footerView);
                            myApplication.setMainList(newsList);
                            prgDialog.dismiss();
                            populateList(newsList);
                            mAdapter.notifyDataSetChanged();

                        }
                    };

                    // The request is started from a worker thread; its callbacks pass results back
                    // through the handler.
                    Thread tr1 = new Thread() {

                        @Override
                        public void run() {

                            try {

                                AndroidNetworking.get(Constants.WS_NewsListing)
                                        .addQueryParameter("page", "1")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsJSONObject(new JSONObjectRequestListener() {

                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {

                                                    // Page 1 replaces the list, so parseData numbers
                                                    // it from 1 and the next load more asks for page 2.
                                                    pageCount = 1;
                                                    HashMap<Integer, Object> newsPage = getNewsFromJsonObject(response);
                                                    Message msg = handler.obtainMessage(1, newsPage);
                                                    handler.sendMessage(msg);

                                                } catch (JSONException e) {
                                                    prgDialog.dismiss();
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError error) {
                                                prgDialog.dismiss();
                                            }
                                        });

                            } catch (Exception ex) {
                                prgDialog.dismiss();
                                Log.d("", "exception : " + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    };
                    tr1.start();

                } else {
                    prgrsDialg.dismiss();
                    Toast.makeText(ActNews.this, R.string.no_internet, Toast.LENGTH_SHORT)
                            .show();
                }

            }

        });


    }


    /**
     * Reloads page 1 for pull refresh; the handler, a parse failure, a network error or the 1.5 s
     * offline wait each end the refresh animation with onRefreshComplete.
     */
    void refreshList() {
        prgrsDialg = ProgressDialog.show(ActNews.this, "", "En cours...", true,
                true);

        if (NetworkHelper.isOnline(ActNews.this))
        {
            prgrsDialg.dismiss();
            Log.d("", "refresh click");


            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Before installing the new list, the handler shows the ad if the current time
                    // is at or before 12:05:00 today: at 11:30 it is shown, at 12:06 it is not.
                    Calendar c = Calendar.getInstance();
                    Calendar timenow = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, 12);
                    c.set(Calendar.MINUTE, 5);
                    c.set(Calendar.SECOND, 0);
                    long targetTime = c.getTimeInMillis();
                    long currentTime = timenow.getTimeInMillis();

                    if (targetTime >= currentTime) {
                        showWebViewAd();
                    }


                    // The response replaces newsList as a whole, so rows from later pages are
                    // dropped and the next load more asks for page 2.
                    newsList = (HashMap<Integer, Object>) msg.obj;
                    actualListView.removeFooterView(footerView);
                    myApplication.setMainList(newsList);
                    populateList(newsList);

                    mPullRefreshListView.onRefreshComplete();

                }
            };

            Thread tr1 = new Thread() {

                @Override
                public void run() {

                    try {
                        AndroidNetworking.get(Constants.WS_NewsListing)
                                .addQueryParameter("page", "1")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {

                                            // As with the settings button, page 1 is numbered
                                            // from 1 and the next load more asks for page 2.
                                            pageCount = 1;
                                            HashMap<Integer, Object> newsPage = getNewsFromJsonObject(response);
                                            Message msg = handler.obtainMessage(1, newsPage);
                                            handler.sendMessage(msg);

                                        } catch (JSONException e) {
                                            mPullRefreshListView.onRefreshComplete();
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        mPullRefreshListView.onRefreshComplete();
                                    }
                                });

                    } catch (Exception ex) {
                        Log.d("", "exception : " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            };
            tr1.start();

        } else {
            prgrsDialg.dismiss();
            // Offline, a worker waits 1.5 s, and then this main-thread handler ends the refresh
            // animation and shows the no-internet toast.
            final Handler waitHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mPullRefreshListView.onRefreshComplete();

                    prgrsDialg.dismiss();
                    Toast.makeText(ActNews.this, R.string.no_internet, Toast.LENGTH_SHORT).show();

                }
            };
            Thread waitThread = new Thread() {

                @Override
                public void run() {

                    try {
                        // wait needs the thread's own monitor, hence the synchronized block; an
                        // interrupt skips the message, so the refresh animation is not ended.
                        synchronized (this) {
                            wait(1500);
                            waitHandler.sendEmptyMessage(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            waitThread.start();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each resume hides ActMain's settings image and shows the ad banner again if one is
        // stored.
        ActMain.imgSetting.setVisibility(View.GONE);
        showWebViewAd();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions run one ahead of adapter indices, so position - 1 is the row index: an
        // index equal to the count is the footer row, and smaller ones open a news item. With 21
        // rows, position 22 loads more and position 3 opens row 2.
        Log.d("position selected :", (position - 1) + " : "
                + mAdapter.getCount());

        // the footer row loads the next page
        if (position - 1 >= mAdapter.getCount()) {
            if (NetworkHelper.isOnline(ActNews.this)) {

                // pageCount is the last page shown: a failed request takes it back, and pull
                // refresh and the settings button set it to 1 again.
                pageCount++;
                // populateList hides the spinner once the page arrives.
                prgLoadmore.setVisibility(View.VISIBLE);
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        // putAll adds the new rows after the existing keys and also replaces key
                        // 0, because getNewsFromJsonObject stores the response's featured item
                        // under 0 on every page.
                        newsList.putAll((HashMap<Integer, Object>) msg.obj);
                        myApplication.setMainList(newsList);
                        actualListView.removeFooterView(footerView);
                        populateList(newsList);
                        // Worked example: with 61 entries after a 20-row page, the list jumps to
                        // row 20.
                        int k = newsList.size() - 41;
                        actualListView.setSelection(k);
                    }
                };

                Thread tr1 = new Thread() {

                    @Override
                    public void run() {

                        try {

                            // The worker reads pageCount when it builds the request, after the
                            // increment above.
                            AndroidNetworking.get(Constants.WS_NewsListing)
                                    .addQueryParameter("page", String.valueOf(pageCount))
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {


                                                // pageCount is not reset here, so parseData appends
                                                // the rows after newsList's current size.
                                                HashMap<Integer, Object> newsPage = getNewsFromJsonObject(response);
                                                Message msg = handler.obtainMessage(1,
                                                        newsPage);
                                                handler.sendMessage(msg);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                pageCount--;
                                                prgLoadmore.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            pageCount--;
                                            prgLoadmore.setVisibility(View.GONE);
                                        }
                                    });


                        } catch (Exception ex) {
                        }
                    }
                };
                tr1.start();

            } else {
                Toast.makeText(ActNews.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        } else if (position - 1 < mAdapter.getCount()) {
            openNewsDetail(position);
        }
    }

    /**
     * Takes a list position and converts it to the newsList key position - 1; when a row exists
     * there, it puts that index in the intent and the adapter's row list in DataHolder for
     * ActNewsDetailSlider, and otherwise nothing opens.
     */
    public void openNewsDetail(int position) {

        transfernewsData = new ArrayList<HashMap<String, String>>();

        // After the loop transfernewsData refers to the adapter's own mData list, not a copy; with
        // no rows it stays the new empty list.
        for (int i = 0; i < mAdapter.getCount(); i++) {

            transfernewsData = mAdapter.mData;

        }
        position = position - 1;
        Intent intent = new Intent(getApplicationContext(),ActNewsDetailSlider.class);
        HashMap<String, String> map = (HashMap<String, String>) newsList
                .get(position);
        if (map != null) {
            Log.d("", "nid ^^^^^^^^^^^^^^^^^ " + map.get("Nid" + position));
            Log.d("Arlo", map.get("newNid" + position));

            Bundle bundle = new Bundle();

            bundle.putInt("position", position);
            ActNews.DataHolder.setData(transfernewsData);
            Log.e("newsactivity", "news" + (position + 1));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Single-instance enum that carries the row list between screens; getData hands it over once
     * and clears it, so a second call returns null until setData runs again, and hasData reports
     * whether a list is waiting.
     */
    public enum DataHolder {
        INSTANCE;
        private ArrayList<HashMap<String, String>> mObjectList;

        public static boolean hasData() {
            return INSTANCE.mObjectList != null;
        }

        public static ArrayList<HashMap<String, String>> getData() {
            ArrayList<HashMap<String, String>> ret = INSTANCE.mObjectList;
            INSTANCE.mObjectList = null;

            return ret;
        }

        public static void setData(ArrayList<HashMap<String, String>> object) {
            INSTANCE.mObjectList = object;
        }
    }

    /**
     * Builds a new adapter from keys 0 to size - 1 of the given map, or of the application main
     * list when the map is null or empty. Missing keys are skipped, each row map is copied before
     * it is added, and a row that fails the cast is logged and left out. getView finds a row's
     * fields only when its adapter index matches the index in its keys.
     */
    @SuppressWarnings("unchecked")
    private void populateList(HashMap<Integer, Object> newsList2) {

        mAdapter = new NewsListAdapter();

        if (newsList2 == null || newsList2.isEmpty())
            newsList2 = myApplication.getMainList();

        for (int i = 0; i < newsList2.size(); i++) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();

                if (newsList2.get(i) != null) {
                    map.putAll((HashMap<String, String>) newsList2.get(i));
                    mAdapter.addItem(map);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("", "oooooooooooooooppppppppsss its exception " + e.getMessage());
            }

        }

        // Hiding the spinner here ends a pending load more on every path that installs a list.
        prgLoadmore.setVisibility(View.GONE);
        actualListView.addFooterView(footerView);
        actualListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        actualListView.invalidate();

        // open the news item passed in the intent, if any
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 100 ms after the list is built, on the main thread. The newsid match
                // ignores case and passes i + 1 because openNewsDetail subtracts one. The id is
                // cleared after this first lookup, so later rebuilds of the list open nothing.
                if (newsid != "" && newsid != null && newsid.length() > 0) {
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        HashMap<String, String> map = mAdapter.mData.get(i);
                        Log.d("Arlo", map.get("newNid" + i));
                        if ((map.get("newNid" + i)).equalsIgnoreCase(newsid)) {
                            openNewsDetail(i + 1);
                            break;
                        }
                    }
                    newsid = "";
                }
            }
        }, 100);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Two items, search with id 1 and settings with id 2, which onMenuItemSelected maps to
        // ActSearch and ActSettings.
        menu.add(1, 1, 1, "Rechercher").setIcon(R.drawable.icon_search);
        menu.add(1, 2, 2, "Réglages").setIcon(R.drawable.icon_settings);
        return true;
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);

        // Any other item id starts nothing, and true is returned in every case.
        if (item.getItemId() == 1) {

            startActivity(new Intent(ActNews.this, ActSearch.class));
        }
        if (item.getItemId() == 2) {

            startActivity(new Intent(ActNews.this, ActSettings.class));
        }
        return true;
    }


    /**
     * Adapter over the copied row maps. getItemId returns 0 for every row, and the shared holder
     * field is overwritten by each getView call.
     */
    private class NewsListAdapter extends BaseAdapter {
        ArrayList<HashMap<String, String>> arrayListCopy = new ArrayList<HashMap<String, String>>();
        ViewHolder holder = null;

        private ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();
        private LayoutInflater mInflater = (LayoutInflater) ActNews.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public NewsListAdapter() {

        }

        public void addItem(final HashMap<String, String> item) {
            mData.add(item);
        }

        public int getCount() {
            return mData.size();
        }

        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rebuilding mData through a LinkedHashSet relies on HashMap equality, so two rows
            // count as duplicates only when every key and value match.
            arrayListCopy.addAll(mData);
            // drop duplicate entries, keeping order
            Set<HashMap<String, String>> set2 = new LinkedHashSet<HashMap<String, String>>(mData);
            mData.clear();
            mData = new ArrayList<HashMap<String, String>>(set2);

            View row = null;

            // New rows inflate act_news_item and cache their views in a ViewHolder tag; recycled
            // rows reuse that tag, so any view not set below keeps what the previous row set.
            if (convertView == null) {
                row = mInflater.inflate(R.layout.act_news_item, null);
                holder = new ViewHolder();

                holder.txtSourceTitle = row.findViewById(R.id.txtSourceTitle);
                holder.txtRsum = row.findViewById(R.id.txtRsum);
                holder.txtTitle = row.findViewById(R.id.txtTitle);
                holder.imgNews = row.findViewById(R.id.imgNews);
                holder.imgphoto = row.findViewById(R.id.imgNews2);
                holder.imgVideo = row.findViewById(R.id.imgNews3);
                holder.imgBreakingNews = row.findViewById(R.id.imgBreakingNews);
                holder.txtSourceTitleNew = row.findViewById(R.id.txtSourceTitleNew);
                holder.txtFeatureTitle = row.findViewById(R.id.txtFeatureTitle);
                holder.txtFeatureCat = row.findViewById(R.id.txtCategory);
                holder.imgFeature = row.findViewById(R.id.imgFeaturedNews);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                row = convertView;
            }

            Log.d("position  arlo", position + " ; " + mData.size());
            // A position beyond mData returns the row without filling it.
            if (mData.size() > position) {
                Log.d("", "&&&&&&&&&&&&&&&&&& " + mData.get(position).get("If condition true first if" + position));
                // A titled row without the featurenews0 prefix uses the regular layout, a titled
                // row with it goes to the feature block below, and an untitled row is returned as
                // it was.
                if (mData.get(position) != null && mData.get(position).containsKey("title" + position) && !TextUtils.isEmpty(mData.get(position).get("title" + position)) && !mData.get(position).get("title" + position).contains("featurenews0")) {
                    Log.d("", "&&&&&&&&&&&&&&&&&& " + mData.get(position).get("If condition true of featurenews on " + position));

                    // A missing Sourcetitle becomes the string "null" after concatenation, so such
                    // rows are not filled.
                    if (!(mData.get(position).get("Sourcetitle" + position) + "").equalsIgnoreCase("null")) {
                        holder.imgNews.setImageResource(R.drawable.customimage);
                        ((View) holder.imgBreakingNews.getParent()).setVisibility(View.VISIBLE);
                        ((View) holder.txtFeatureCat.getParent()).setVisibility(View.GONE);
                        Log.d("", "^^^^^^^^^^^^^^^^ " + mData.get(position).get("BreakingNews" + position));
                        try {
                            // A BreakingNews value of "0" shows the breaking-news image; any other
                            // value hides it and keeps its space.
                            if ((mData.get(position).get("BreakingNews" + position) + "").equals("0")) {
                                Log.d("", "&&&&&&&&&&&&&&&&&& " + mData.get(position).get("BreakingNews" + position));
                                holder.imgBreakingNews.setVisibility(View.VISIBLE);
                            } else {
                                holder.imgBreakingNews.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                        }

                        // The label shows the subcategory, or the category when the subcategory is
                        // null; Gallerytitle, which holds the same category value, picks the label
                        // colour through getCatcolor.
                        String catText = mData.get(position).get("subcategory" + position);
                        if (catText == null)
                            catText = mData.get(position).get("category" + position);

                        Log.d("", "&&&&&&&&&&&&&&&&&& " + mData.get(position).get("If condition true on sourcetitle" + position));

                        holder.txtSourceTitle.setBackgroundColor(Color.parseColor(myApplication.getCatcolor(mData.get(position).get("Gallerytitle" + position))));
                        holder.txtSourceTitle.setText("" + catText);
                        holder.txtSourceTitleNew.setText("" + mData.get(position).get("Sourcetitle" + position));
                        // Rsum is written to txtTitle and the title to txtRsum.
                        holder.txtTitle.setText("" + mData.get(position).get("Rsum" + position));
                        holder.txtRsum.setText("" + mData.get(position).get("title" + position));
                        holder.imgNews.setTag("" + mData.get(position).get("Image" + position));

                        final String strImgType = mData.get(position).get("Type" + position);

                        // Type 0 hides both badges, 1 shows the photo badge and 2 the video badge;
                        // any other value keeps the visibility of the recycled row.
                        if (strImgType.equalsIgnoreCase("0")) {
                            holder.imgphoto.setVisibility(View.GONE);
                            holder.imgVideo.setVisibility(View.GONE);

                        } else if (strImgType.equalsIgnoreCase("1")) {
                            holder.imgphoto.setVisibility(View.VISIBLE);
                            holder.imgVideo.setVisibility(View.GONE);

                        } else if (strImgType.equalsIgnoreCase("2")) {
                            holder.imgphoto.setVisibility(View.GONE);
                            holder.imgVideo.setVisibility(View.VISIBLE);
                        }

                        Picasso.get().load(mData.get(position).get("Image" + position)).placeholder(R.drawable.customimage).into(holder.imgNews);
                    }
                } else if (mData.get(position) != null && mData.get(position).containsKey("title" + position) && !TextUtils.isEmpty(mData.get(position).get("title" + position))) {
                    ((View) holder.imgBreakingNews.getParent()).setVisibility(View.GONE);
                    ((View) holder.txtFeatureCat.getParent()).setVisibility(View.VISIBLE);

                    // The feature block's height is a 3.5th of metrics.heightPixels when that is
                    // non-zero, else of the display height: 1920 px gives 548 px. When neither
                    // height is known it is 350.
                    int displayHeight = ActNews.this.getWindowManager().getDefaultDisplay().getHeight();
                    if (metrics.heightPixels != 0) {
                        ViewGroup.LayoutParams params = ((View) holder.txtFeatureCat.getParent()).getLayoutParams();
                        params.height = (int) (metrics.heightPixels / 3.5);
                    } else if (displayHeight != 0) {
                        ViewGroup.LayoutParams params = ((View) holder.txtFeatureCat.getParent()).getLayoutParams();
                        params.height = (int) (displayHeight / 3.5);
                    } else {
                        ((View) holder.txtFeatureCat.getParent()).getLayoutParams().height = 350;
                    }

                    holder.txtFeatureCat.setText(mData.get(position).get("subcategory" + position));
                    holder.txtFeatureCat.setBackgroundColor(Color.parseColor(myApplication.getCatcolor(mData.get(position).get("Gallerytitle" + position))));
                    holder.imgFeature.setTag(mData.get(position).get("originalImage" + position));

                    Picasso.get().load(mData.get(position).get("originalImage" + position)).placeholder(R.drawable.customimage).into(holder.imgFeature);
                    Log.e("test", mData.get(position).get("title" + position).replace("featurenews0","") + "");
                    // Only the prefix word is removed, so the space that assignData put after it
                    // stays at the start of the title.
                    holder.txtFeatureTitle.setText(mData.get(position).get("title" + position).replace("featurenews0",""));
                }

            }

            return row;
        }

        private class ViewHolder {
            TextView txtSourceTitle, txtRsum, txtTitle;
            ImageView imgBreakingNews, imgNews, imgphoto, imgVideo;
            TextView txtSourceTitleNew, txtFeatureTitle, txtFeatureCat;
            ImageView imgFeature;
        }
    }

    /**
     * Builds one page: the featurenews object is stored under key 0 and the news array follows it.
     * A missing featurenews or news key throws JSONException to the caller, which then leaves the
     * list as it was. Page 1 with 20 news items gives keys 0 to 20.
     */
    private HashMap<Integer, Object> getNewsFromJsonObject(JSONObject response) throws JSONException {

        parsedNewsList = new HashMap<Integer, Object>();

        JSONObject featureJsonObject = response.getJSONObject("featurenews");
        JSONArray featureArray = new JSONArray();
        featureArray.put(featureJsonObject);
        parseData(featureArray, 1);
        parseData(response.getJSONArray("news"), 0);

        return parsedNewsList;
    }

    /**
     * Type 0 numbers every element consecutively from the start index; any other type stores only
     * the first element, under key 0.
     */
    public void parseData(JSONArray arr, int type) throws JSONException {

        if (type == 0) {
            int last;
            int count = 0;
            if (pageCount == 1) {
                // Page 1 starts a new list: news rows are numbered from 1, leaving 0 for the
                // featured item. A later page continues after the existing entries, so a page
                // added to 41 entries (keys 0 to 40) starts at 41.
                last = 1;

            } else
                last = newsList.size();
            while (arr.length() > count) {
                assignData((JSONObject) arr.get(count), type, last);

                count = count + 1;
                last = last + 1;
            }
        } else {
            assignData((JSONObject) arr.get(0), type, 0);
        }
    }

    /**
     * Copies the item's fields into a row map whose keys end in count, so row 3 holds "title3",
     * "newNid3" and so on, then stores it under count in parsedNewsList, replacing any row there.
     * Nid is stored as newNid, ratina as Image, Image_500 as DetailImage, and category as both
     * Gallerytitle and category.
     */
    public void assignData(JSONObject jsonObject, int featured, int count) throws JSONException {

        HashMap<String, String> map = new HashMap<String, String>();
        String Nid = MyApplication.getValue("Nid", jsonObject);
        String title = MyApplication.getValue("title", jsonObject);
        // the featured item is marked by a title prefix
        if (featured != 0)
            title = "featurenews0 " + MyApplication.getValue("title", jsonObject);
        String postdate = MyApplication.getValue("Postdate", jsonObject);
        String image = MyApplication.getValue("ratina", jsonObject);
        String img = MyApplication.getValue("Image_500", jsonObject);
        String imgOriginal = MyApplication.getValue("originalImage", jsonObject);
        String rsum = MyApplication.getValue("Rsum", jsonObject);
        String fullNews = MyApplication.getValue("fulltext", jsonObject);
        String sourceLogo = MyApplication.getValue("SourceLogo", jsonObject);
        String sourcetitle = MyApplication.getValue("Sourcetitle", jsonObject);
        String SourceArticleURL = MyApplication.getValue("SourceArticleURL", jsonObject);
        String BreakingNews = MyApplication.getValue("BreakingNews", jsonObject);
        String GalleryNid = MyApplication.getValue("GalleryNid", jsonObject);
        String Gallerytitle = MyApplication.getValue("category", jsonObject);
        String GalleryImages = MyApplication.getValue("GalleryImages", jsonObject);
        String Type = MyApplication.getValue("Type", jsonObject);
        String videoURL = MyApplication.getValue("VideoURL", jsonObject);
        String category = MyApplication.getValue("category", jsonObject);
        String subcategory = MyApplication.getValue("subcategory", jsonObject);

        map.put("newNid" + count, Nid);
        map.put("title" + count, title);
        map.put("Postdate" + count, postdate);
        map.put("Image" + count, image);
        map.put("DetailImage" + count, img);
        map.put("originalImage" + count, imgOriginal);

        map.put("Rsum" + count, rsum);
        map.put("fulltext" + count, fullNews);
        map.put("SourceLogo" + count, sourceLogo);
        map.put("Sourcetitle" + count, sourcetitle);
        map.put("SourceArticleURL" + count, SourceArticleURL);

        map.put("BreakingNews" + count, BreakingNews);
        map.put("GalleryNid" + count, GalleryNid);
        map.put("Gallerytitle" + count, Gallerytitle);
        map.put("GalleryImages" + count, GalleryImages);
        map.put("Type" + count, Type);

        map.put("VideoURL" + count, videoURL);
        map.put("category" + count, category);
        map.put("subcategory" + count, subcategory);

        parsedNewsList.put(count, map);
    }


    /**
     * Shows the first stored ad of type "1" when its image URL is longer than 5 characters; a tap
     * opens ActAdView if the webview URL is also longer than 5 characters. No ad or a DAOException
     * leaves the banner as it was.
     */
    public void showWebViewAd() {
        AdsImagesDAO adsImagesDAO = new AdsImagesDAO(this, DbHelper.getInstance(this).getSQLiteDatabase());

        try {

            AdsImagesModel adsImagesModel = adsImagesDAO.findFirstByField("type", "1");
            if (adsImagesModel != null) {

                String imgUrl = adsImagesModel.getImgUrl();
                final String imgWebviewUrl = adsImagesModel.getWebviewUrl();

                if (!TextUtils.isEmpty(imgUrl) && imgUrl.length() > 5) {

                    imageViewAd.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load(imgUrl)
                            .into(imageViewAd);
                    imageViewAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (imgWebviewUrl != "" && imgWebviewUrl.length() > 5) {
                                startActivity(new Intent(ActNews.this, ActAdView.class)
                                        .putExtra("imgWebviewUrl", ""+ imgWebviewUrl));
                            }
                        }
                    });

                }
            }
        } catch (DAOException e) {
        }


    }
}
