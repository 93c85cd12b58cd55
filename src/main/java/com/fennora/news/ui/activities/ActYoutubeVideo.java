/*
 * Reads a video URL from the launching intent's "youtubeVideo" extra, rewrites it into an embed
 * URL and loads it in a WebView with JavaScript enabled. When the page finishes loading, injected
 * script starts the first video element on it. onCreate must look up the WebView before PlayVideo
 * runs, because PlayVideo configures and loads through that field.
 */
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

public class ActYoutubeVideo extends Activity
{
  private WebView displayYoutubeVideo;
  
  @Override protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_youtube_video);

    displayYoutubeVideo = (WebView) findViewById(R.id.wb_youtubevideo);
    Intent mIntent = getIntent();

    // The extra must be present: a null value makes the replace call in PlayVideo throw.
    String str_youtubeVideo = mIntent.getStringExtra("youtubeVideo");
    PlayVideo(str_youtubeVideo);
  }

  // Play video Method
  public void PlayVideo(String video)
  {
    String newString = video.replace("watch?v=", "embed/");
    String frameVideo = "<html><body><br><" + "iframe width=\"100%\" "
        + "height=\"98%\" " + "src=" + newString + " frameborder=\"0\" "
        + "allowfullscreen></iframe></body></html>";

    WebSettings webSettings = displayYoutubeVideo.getSettings();
    webSettings.getPluginState();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    displayYoutubeVideo.setWebViewClient(new WebViewClient()
    {
      @Override
      public void onPageFinished(WebView view, String url)
      {
        // Runs after every finished page load and targets only index 0 of the page's video
        // elements.
        displayYoutubeVideo.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
      }
    });
    displayYoutubeVideo.setWebChromeClient(new WebChromeClient());
    displayYoutubeVideo.loadUrl(newString);

  }

  @Override public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }
}
