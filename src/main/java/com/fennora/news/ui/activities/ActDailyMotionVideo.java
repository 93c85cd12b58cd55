package com.fennora.news.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennora.news.ui.R;

/**
 * Full-screen player for a video link that is not on www.youtube.com, passed as the "VideoUrl"
 * extra. The link is loaded as it is.
 */
public class ActDailyMotionVideo extends Activity
{
  private WebView displayDailyMotionVideo;

  @Override protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_dailymotion_video);

    displayDailyMotionVideo = (WebView) findViewById(R.id.wb_dailymotionvideo);
    Intent mIntent = getIntent();

    String str_videoUrl = mIntent.getStringExtra("VideoUrl");
    PlayVideo(str_videoUrl);
  }

  // Play video Method
  public void PlayVideo(String video)
  {
    WebSettings webSettings = displayDailyMotionVideo.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    displayDailyMotionVideo.setWebViewClient(new WebViewClient()
    {
      @Override
      public void onPageFinished(WebView view, String url)
      {
        // Runs after every page load and starts the page's first video element. If the page has no
        // video element, the script fails inside the page only.
        displayDailyMotionVideo.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
      }
    });
    displayDailyMotionVideo.setWebChromeClient(new WebChromeClient());
    displayDailyMotionVideo.loadUrl(video);
  }

  @Override public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }
}
