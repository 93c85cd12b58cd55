package com.fennora.news.ui.activities;

import android.os.Bundle;

/**
 * Full-screen player for a video link that is not on www.youtube.com, passed as the "VideoUrl"
 * extra. ActYoutubeVideo plays it: a link without "watch?v=" is loaded as it is.
 */
public class ActDailyMotionVideo extends ActYoutubeVideo
{
  @Override protected void onCreate(Bundle savedInstanceState)
  {
    getIntent().putExtra("youtubeVideo", getIntent().getStringExtra("VideoUrl"));
    super.onCreate(savedInstanceState);
  }
}
