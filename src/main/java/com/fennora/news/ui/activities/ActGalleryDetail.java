/*
 * Shows gallery images one per page in a ViewPager. The pages come from ActGallery's static images
 * and names lists, which must be filled there first, and the pager starts at the "position" extra,
 * or 0 when the extra is missing.
 */
package com.fennora.news.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.fennora.news.ui.R;

public class ActGalleryDetail extends Activity {
    private ViewPager mPager;
    PagerAdapter mPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gallery_detail);

        int position = getIntent().getIntExtra("position",0);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPagerAdapter = new ActGalleryDetailAdapter(getApplicationContext(), ActGallery.images,ActGallery.names);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(position);


    }
}
