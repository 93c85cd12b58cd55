/*
 * Supplies the pages of a news detail ViewPager: the page count is the size of the fragment list
 * passed in, while getItem builds a new FragmentNewsDetail for each page from a Bundle that
 * carries only the page index under "position".
 */
package com.fennora.news.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.fennora.news.ui.fragments.FragmentNewsDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActNewsDetailPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    ArrayList<HashMap<String, String>> listvalues;
    HashMap<String, String> hashMapvalues;
    int value;

    public ActNewsDetailPageAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<HashMap<String,String>> listvalues,int position) {
        super(fm);
        this.fragments = fragments;
        this.listvalues = listvalues;
        this.value= position;
    }

    @Override
    public Fragment getItem(int position) {
        getItemPosition(-1);
        Bundle arg=fetchvalue(position);
        Log.e("getitem",""+position);
        return  FragmentNewsDetail.newInstance(arg);
    }
    /**
     * Reads listvalues at the same index, so listvalues needs at least getCount() entries or this
     * throws IndexOutOfBoundsException.
     */
    public Bundle fetchvalue(int position){
        hashMapvalues = listvalues.get(position);
        Bundle arg = new Bundle();
        arg.putInt("position",position);

        Log.e("adpter",""+position);
        return arg;

    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
