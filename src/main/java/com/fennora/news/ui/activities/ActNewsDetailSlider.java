/*
 * Opens a swipeable news detail view: the article list comes from ActNews.DataHolder when it has
 * data, one fragment per article sets the page count, and the pager starts at the position extra.
 */
package com.fennora.news.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.fennora.news.ui.R;
import com.fennora.news.ui.fragments.FragmentNewsDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActNewsDetailSlider extends FragmentActivity {

    ViewPager pager;
    int position;
    ActNewsDetailPageAdapter pageAdapter;
    /**
     * Static, so it outlives this activity; onCreate resets it to an empty list first, so missing
     * DataHolder data yields zero pages rather than a list left by an earlier instance.
     */
    public static ArrayList<HashMap<String, String>> hashMapForCount;
    HashMap<String, String> hashMapvalues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newsdetail_slider);

        getIntent().getExtras().getInt("position");

        hashMapForCount = new ArrayList<>();

        if (ActNews.DataHolder.hasData()) {
            hashMapForCount = ActNews.DataHolder.getData();

        }
        // The launching Intent must carry a position extra: with no extras or no such key this
        // call or the unboxing cast throws NullPointerException.
        position = (int) getIntent().getExtras().get("position");


        List<Fragment> fragments = getFragments();

        for (int i = 0; i < hashMapForCount.size() + 1; i++) {
            pageAdapter = new ActNewsDetailPageAdapter(getSupportFragmentManager(), fragments, hashMapForCount, position);
            pager = (ViewPager) findViewById(R.id.viewpager);
            pager.setAdapter(pageAdapter);
            pager.setCurrentItem(position);
            Log.e("pager", "" + position);
        }
        pageAdapter.notifyDataSetChanged();
    }


    /**
     * These fragments only size the adapter, whose getItem builds its own FragmentNewsDetail for
     * each page.
     */
    private List<Fragment> getFragments() {

        List<Fragment> fList = new ArrayList<Fragment>();

        for (int i = 0; i < hashMapForCount.size(); i++) {
            hashMapvalues=  hashMapForCount.get(i);
            fList.add(FragmentNewsDetail.newInstance());
        }
        return fList;
    }


}
