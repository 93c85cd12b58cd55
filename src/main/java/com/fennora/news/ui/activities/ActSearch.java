/*
 * Runs a text search against the server and lists the matching news. Pressing the keyboard's
 * search action while online fetches searchxml.php on a background thread; getUrlNews parses each
 * news element into a map and getValue extracts each field's text. A main-thread Handler stores
 * the result in MyApplication's search list and populateList fills a new NewsListAdapter. Each
 * row's map uses keys suffixed with that row's index, which getView and the click handler rebuild
 * from the list position, and a tap opens ActNewsDetail for that row.
 */
package com.fennora.news.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennora.news.ui.Constants;
import com.fennora.news.ui.MyApplication;
import com.fennora.news.ui.R;
import com.fennora.news.ui.helper.NetworkHelper;
import com.fennora.news.ui.helper.XMLDocHelper;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActSearch extends ActBase {

    ListView lstNews;
    ProgressDialog prgrsDialg;

    /**
     * All keyed by row index 0..n-1; newsList holds the results currently shown, each value being
     * one row's String map.
     */
    private HashMap<Integer, Object> newsList, searchResults, parsedNewsList;
    private HashMap<String, String> newsData;
    XMLDocHelper xmlDoc = new XMLDocHelper();
    NewsListAdapter mAdapter;
    EditText edtSearch;
    MyApplication myApplication;
    int mainlistcount=0;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);

        lstNews = findViewById(R.id.lstNewsSearch);
        newsList = new HashMap<>();
        searchResults = new HashMap<>();
        parsedNewsList = new HashMap<>();
        newsData = new HashMap<>();
        myApplication = ((MyApplication) getApplication());
        mAdapter = new NewsListAdapter();

        edtSearch = findViewById(R.id.editText1);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This cancelable dialog is dismissed at once in both branches; while online a
                    // second, non-cancelable dialog covers the fetch.
                    prgrsDialg = ProgressDialog.show(ActSearch.this, "",
                            "En cours...", true, true);
                    if (NetworkHelper.isOnline(ActSearch.this)) {
                        prgrsDialg.dismiss();

                        final ProgressDialog prgDialog = ProgressDialog.show(
                                ActSearch.this, null, "Recherche en cours...");
                        prgDialog.setCancelable(false);
                        prgDialog.show();


                        // Bound to the main thread, where onEditorAction runs, so it can replace
                        // the adapter and dismiss the dialog; msg.obj carries the map from
                        // getUrlNews.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                newsList = (HashMap<Integer, Object>) msg.obj;
                                myApplication.setSearchList(newsList);
                                // Clearing the adapter first drops the old rows even when the new
                                // result is empty and populateList only shows a toast.
                                lstNews.setAdapter(null);
                                prgDialog.dismiss();
                                populateList();
                            }
                        };

                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    newsList = null;
                                    searchResults = getUrlNews(Constants.BASE_URL + ""
                                            + "/searchxml.php?key="
                                            + URLEncoder.encode("" + edtSearch.getText(), "UTF-8"));
                                    Message message = handler.obtainMessage(1,
                                            searchResults);
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    prgDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                    } else {
                        prgrsDialg.dismiss();
                        Toast.makeText(ActSearch.this,
                                R.string.no_internet,
                                Toast.LENGTH_SHORT).show();
                    }
                    // The keyboard closes whether or not the device was online; returning true
                    // consumes only the search action.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        lstNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // mainlistcount is the last row index, sent with each tap; 10 rows give 9.
                mainlistcount=mAdapter.getCount()-1;
                Intent intent = new Intent(ActSearch.this,
                        ActNewsDetail.class);
                intent.putExtra("position", position);
                intent.putExtra("mainlistcount",mainlistcount);
                intent.putExtra("who", "news");
                intent.putExtra("flag", 1);
                // Rebuilds the key from the position, since row i's map uses suffix i: row 2 reads
                // newNid2.
                intent.putExtra("newNid", mAdapter.getItem(position).get("newNid" + position));
                startActivity(intent);

            }
        });
    }

    /**
     * Downloads and parses the XML at the URL; element i becomes a map whose keys are the field
     * names with i appended, such as title0 and title1, stored under key i. A response with no
     * news elements yields an empty map.
     */
    private HashMap<Integer, Object> getUrlNews(String strNewsUrl) {

        Document doc = xmlDoc.getDoc(strNewsUrl);
        NodeList nodesNews = doc.getElementsByTagName("news");
        parsedNewsList = new HashMap<>();
        for (int i = 0; i < nodesNews.getLength(); i++) {
            Element element = (Element) nodesNews.item(i);
             HashMap<String, String> newsData = new HashMap<>();

            String id = getValue("Nid", element);
            String title = getValue("title", element);

            String postDate = getValue("Postdate", element);
            String strImage = getValue("Image", element);
            String strDetailImage = getValue("DetailImage", element);
            String strOriginalImage = getValue("originalImage", element);
            String Rsum = getValue("Rsum", element);
            String fullText = getValue("fulltext", element);
            String sourceLogo = getValue("SourceLogo", element);
            String sourceTitle = getValue("Sourcetitle", element);
            String articleUrl = getValue("SourceArticleURL", element);
            String breaking = getValue("BreakingNews", element);
            String subcategory = getValue("subcategory", element);
            String gallery_nid = getValue("GalleryNid", element);
            String gallery_title = getValue("Gallerytitle", element);
            String gallery_images = getValue("GalleryImages", element);

            // The subcategory field is stored under category, and the Nid value is stored twice,
            // as Nid and newNid.
            newsData.put("Nid" + i, id);
            newsData.put("title" + i, title);
            newsData.put("Postdate" + i, postDate);
            newsData.put("Image" + i, strImage);
            newsData.put("DetailImage" + i, strDetailImage);
            newsData.put("originalImage" + i, strOriginalImage);
            newsData.put("Rsum" + i, Rsum);
            newsData.put("fulltext" + i, fullText);
            newsData.put("SourceLogo" + i, sourceLogo);
            newsData.put("Sourcetitle" + i, sourceTitle);
            newsData.put("SourceArticleURL" + i, articleUrl);
            newsData.put("BreakingNews" + i, breaking);
            newsData.put("GalleryNid" + i, gallery_nid);
            newsData.put("Gallerytitle" + i, gallery_title);
            newsData.put("GalleryImages" + i, gallery_images);
            newsData.put("category" + i, subcategory);
            newsData.put("Type" + i, getValue("Type", element));
            newsData.put("newNid" + i, id);

            parsedNewsList.put(i, newsData);

        }
        return parsedNewsList;
    }

    /**
     * Returns the text of the first child of the first matching element; when the tag is missing
     * or has no child the exceptions are ignored and strVal stays null, so the result is the
     * four-letter text "null", never a Java null.
     */
    private String getValue(String tag, Element element) {
        NodeList nodes = null;
        try {
            nodes = element.getElementsByTagName(tag + "");
        } catch (Exception e) {
        }
        String strVal = null;
        try {
            strVal = ""
                    + nodes.item(0).getChildNodes().item(0).getNodeValue();
        } catch (Exception e) {
        }

        return strVal + "";
    }

    /**
     * Iterates keys 0..size-1, matching the Integer keys getUrlNews wrote; a value that is not a
     * String map is skipped by the empty catch. An empty result only shows the Pas de résultats
     * toast.
     */
    private void populateList() {

        if (newsList.size() == 0) {
            Toast.makeText(ActSearch.this, "Pas de résultats",
                    Toast.LENGTH_LONG).show();
        } else {
            // A fresh adapter each time, so rows from the previous search never mix with the new
            // ones.
            mAdapter = new NewsListAdapter();
            for (int cnt = 0; cnt < newsList.size(); cnt++) {

                try {
                    newsData = (HashMap<String, String>) newsList.get(cnt);
                    mAdapter.addItem(newsData);
                } catch (Exception e) {

                }
            }
            lstNews.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Holds one String map per row in list order, so a row's position equals the suffix of its
     * keys.
     */
    private class NewsListAdapter extends BaseAdapter {

        private ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();
        private LayoutInflater mInflater;
        ArrayList<HashMap<String, String>> arrayListCopy = new ArrayList<>();

        public NewsListAdapter() {
            mInflater = (LayoutInflater) ActSearch.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Each add notifies observers, so filling the list sends one change per row before the
         * final notify.
         */
        public void addItem(final HashMap<String, String> item) {
            mData.add(item);
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            arrayListCopy.addAll(mData);
            ViewHolder holder;
            // Inflates a row only when no recycled view is given and caches its child views in a
            // ViewHolder tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.act_news_item,
                        null);
                holder = new ViewHolder();
                holder.txtSourceTitle = convertView
                        .findViewById(R.id.txtSourceTitle);
                holder.txtRsum = convertView.findViewById(R.id.txtRsum);
                holder.txtTitle = convertView.findViewById(R.id.txtTitle);
                holder.imgNews = convertView.findViewById(R.id.imgNews);
                holder.imgBreakingNews = convertView
                        .findViewById(R.id.imgBreakingNews);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String sourcetxt = "" + mData.get(position).get("Sourcetitle"+position);
            // getValue turns a missing field into the text "null"; such rows skip all binding
            // below.
            if (!sourcetxt.equalsIgnoreCase("null")) { // This is to handle null
                // from server response
                try {
                    // The badge shows only when BreakingNews is exactly "0"; any other value, null
                    // included, hides it.
                    if (("" + mData.get(position).get("BreakingNews"+position))
                            .equals("0")) {
                        holder.imgBreakingNews.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgBreakingNews.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {

                }
                holder.txtSourceTitle.setText("" + mData.get(position).get("Sourcetitle"+position));
                holder.txtTitle.setText("" + mData.get(position).get("Rsum"+position));
                holder.txtRsum.setText("" + mData.get(position).get("title"+position));
                // The image URL is kept as the view's tag; Picasso shows customimage until the
                // download completes.
                holder.imgNews.setTag("" + mData.get(position).get("Image"+position));

                Picasso.get()
                        .load(mData.get(position).get("Image"+position))
                        .placeholder(R.drawable.customimage)
                        .into(holder.imgNews);
            }
            return convertView;
        }

        private class ViewHolder {

            ImageView imgNews, imgBreakingNews;

            TextView txtTitle, txtRsum, txtSourceTitle;
        }

    }

}
