/*
 * Builds the main screen as a TabHost with four tabs hosting ActNews, ActCalendar, ActProverbes
 * and ActFavourites, and opens on the news tab. An optional newsid extra from the launching Intent
 * is read first and forwarded only to the news tab's Intent. A full banner is shown through
 * FullBannerHelper before the tabs are built, and a header button opens ActSettings. After the
 * tabs exist, the tab strip's height is set from the Favoris icon's intrinsic height, and its
 * parent gets a fixed background color.
 */
package com.fennora.news.ui.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.fennora.news.ui.R;
import com.fennora.news.ui.helper.FullBannerHelper;

public class ActMain extends TabActivity {

    TabHost.TabSpec spec;

    View vw;
    /**
     * Static fields, so they hold the views of the last ActMain created and are shared by all
     * instances.
     */
    static ImageView imgFavorisModifier, imgSetting;
    ImageView imgMainHeading, imgSettingsButton;
    TabWidget tbw;
    /**
     * Stays empty when the launching Intent has no extras or no newsid key.
     */
    String newsid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("newsid")) {
                newsid = extras.getString("newsid");
                Log.d("Sam - Main", "newsid = " + newsid);
            }
        }
        FullBannerHelper.showFullBanner(ActMain.this);

        tbw = getTabWidget();

        imgMainHeading = findViewById(R.id.imgMainHeading);

        imgSetting = findViewById(R.id.imgSettings);
        imgSetting.setVisibility(View.GONE);
        imgFavorisModifier = findViewById(R.id.imgFavorisModidfier);

        imgSettingsButton = findViewById(R.id.imgSettingsButton);


        imgSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActMain.this, ActSettings.class);
                startActivity(intent);

            }
        });

        TabHost tabHost = getTabHost();

        // News Tab Creation
        Intent intentNews = new Intent().setClass(this, ActNews.class);
        // Only the news tab receives newsid; the other tabs start with a bare Intent.
        intentNews.putExtra("newsid", newsid);

        Drawable drawNews = getResources().getDrawable(R.drawable.tab_selector);
        // The one spec field is reused for each tab, since addTab has taken it before the next is
        // built; each tag string identifies its tab within the TabHost.
        spec = tabHost.newTabSpec("news").setContent(intentNews).setIndicator(prepareTabView("News", drawNews));
        tabHost.addTab(spec);

        Drawable drawCalendar = getResources().getDrawable(R.drawable.les_selector);
        Intent intentCalendar = new Intent().setClass(this, ActCalendar.class);
        spec = tabHost.newTabSpec("calendar").setIndicator(prepareTabView("Lesunes", drawCalendar)).setContent(intentCalendar);
        tabHost.addTab(spec);

        Drawable drawProverbes = getResources().getDrawable(R.drawable.proverbs_selector);
        Intent intentProverbes = new Intent().setClass(this, ActProverbes.class);
        spec = tabHost.newTabSpec("proverbes").setIndicator(prepareTabView("Proverbs", drawProverbes)).setContent(intentProverbes);
        tabHost.addTab(spec);

        Drawable drawFavoris = getResources().getDrawable(R.drawable.favoris_selector);
        Intent intentFavoris = new Intent().setClass(this, ActFavourites.class);
        vw = prepareTabView("Favoris", drawFavoris);

        spec = tabHost.newTabSpec("act_favourites_empty").setIndicator(vw).setContent(intentFavoris);
        tabHost.addTab(spec);

        tabHost.setCurrentTab(0);

        // The tab strip ends up about 60% of the icon's intrinsic height: a 100 px icon gives
        // 100/4 = 25 (integer division), 100 - 25 = 75, then 75 - 0.2 * 75 = 60.0, cast to 60.
        int totalHeight = drawFavoris.getIntrinsicHeight();
        int remHeight = totalHeight / 4;
        totalHeight = totalHeight - remHeight;

        // This is the object the TabWidget holds, so setting its height here applies at the next
        // layout without calling setLayoutParams.
        ViewGroup.LayoutParams params = tbw.getLayoutParams();
        double dblpercent = totalHeight;
        dblpercent = dblpercent - (0.2 * dblpercent);
        int height = (int) dblpercent;
        params.height = height;

        // Margins are zero on the left, top and right and 2 px at the bottom; the cast below needs
        // the TabWidget's parent to be a LinearLayout.
        int padding = 0;
        ((View) tbw.getParent()).setBackgroundColor(Color.parseColor("#CCCCCC"));

        ((LinearLayout.LayoutParams) tbw.getLayoutParams()).setMargins(padding, padding, padding, 2);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * Inflates one indicator view with no parent and puts only the icon drawable into its
     * TabImageView.
     */
    private View prepareTabView(String text, Drawable icon) {
        View view = LayoutInflater.from(this).inflate(R.layout.act_main_tabs, null);
        ImageView iconImageView = view.findViewById(R.id.TabImageView);
        iconImageView.setImageDrawable(icon);
        return view;
    }

}
