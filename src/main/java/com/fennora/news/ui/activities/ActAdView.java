/*
 * Shows a web page in a WebView, taking its address from the intent extra "imgWebviewUrl".
 * onCreate sets up the WebView once, and onResume loads the address every time the activity comes
 * to the front, or closes the activity if the extra is missing. Callback keeps link clicks inside
 * the WebView and hides the progress bar when a page finishes loading. Each public method takes a
 * View so it can act as a button click handler, and each drives the WebView's navigation or closes
 * the screen.
 */
package com.fennora.news.ui.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fennora.news.ui.R;

public class ActAdView extends ActBase{
	
	WebView wv;
	ProgressBar prgLoadmore;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adview);
		
		prgLoadmore = (ProgressBar) findViewById(R.id.progressBar1);
		
		wv =(WebView)findViewById(R.id.webViewGoogle);
	   // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices fall back to NORMAL.
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
	    } else {
	    	wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	    }
	   wv.getSettings().setUseWideViewPort(true);
	   wv.getSettings().setLoadWithOverviewMode(true);
	    wv.getSettings().setJavaScriptEnabled(true);
	    wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	    wv.getSettings().setDomStorageEnabled(true);
	    // A null user agent makes the WebView use its default user agent string.
	    wv.getSettings().setUserAgentString(null);
	    wv.setWebViewClient(new Callback());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getExtras() must not be null here. Because this runs on every resume, coming back to the
		// activity reloads the page.
		String imgUrl=getIntent().getExtras().getString("imgWebviewUrl");
		if(imgUrl!=null)
		{
			// the advertising page itself is shown full screen without the option bar
			if(imgUrl.equalsIgnoreCase("http://www.news-app.example/publicite"))
			{
				findViewById(R.id.lytOpt).setVisibility(View.GONE);
				// Weight 0 collapses the option bar, and weight 1 lets the WebView's parent take
				// the freed space. The params types assume the option bar and the WebView's parent
				// sit in a LinearLayout, and that the WebView sits in a FrameLayout.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0);
				findViewById(R.id.lytOpt).setLayoutParams(lp);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
				((View)findViewById(R.id.webViewGoogle).getParent()).setLayoutParams(lp);
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				
				findViewById(R.id.webViewGoogle).setLayoutParams(flp);
			}
			wv.loadUrl(imgUrl);
		}
		else
			finish();
	}
	
	private class Callback extends WebViewClient{
	  @Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Returning false lets the WebView open each link itself instead of handing it to
	        // another app.
	        return(false);
	    }
	  
	  @Override
	  public void onPageFinished(WebView view, String url) {
		  // The bar is hidden after the first finished page, and nothing here shows it again.
		  prgLoadmore.setVisibility(View.GONE);
	  }
	}

	public void finishAd(View v) {
		finish();
	}

	public void backwardAd(View v) {
		// goBack and goForward do nothing when there is no history in that direction.
		wv.goBack();
	}

	public void forwardAd(View v) {
		wv.goForward();
	}

	public void stopAd(View v) {
		wv.stopLoading();
	}

	public void refreshAd(View v) {
		wv.reload();
	}

}
