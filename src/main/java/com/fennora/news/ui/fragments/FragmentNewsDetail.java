/*
 * Shows one news article inside the slider activity. onCreateView takes the article either from
 * the application's main or search list or, for rows whose "who" value is "bookmark", from the
 * favourites table. It then fills the source, date, title and a WebView body, and loads the detail
 * image. That image comes from the network on a worker thread, from the stored news row when
 * offline, or from the favourite's blob, and a main-thread Handler sizes the ImageView. A separate
 * task reads the first type "2" ad row into an ad WebView. The share dialog, bookmark button, font
 * cycling and image tap are all wired in onCreateView and read the article maps it fills.
 */
package com.fennora.news.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.db.model.DAOException;
import com.fennora.news.db.model.FavorisDAO;
import com.fennora.news.db.model.NewsDAO;
import com.fennora.news.model.AdsImagesModel;
import com.fennora.news.model.FavorisModel;
import com.fennora.news.model.NewsModel;
import com.fennora.news.ui.MyApplication;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActAdView;
import com.fennora.news.ui.activities.ActDailyMotionVideo;
import com.fennora.news.ui.activities.ActGallery;
import com.fennora.news.ui.activities.ActNewsDetailSlider;
import com.fennora.news.ui.activities.ActYoutubeVideo;
import com.fennora.news.ui.helper.NetworkHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Fragment placed in ActNewsDetailSlider. onCreateView casts getContext() to that activity when
 * online and reads its static hashMapForCount, so the cast and lookup require that host.
 */
public class FragmentNewsDetail extends Fragment {

	/**
	 * Index of the article in the slider. It is also the suffix of every field key, so position 3
	 * reads "title3", "Type3" and so on.
	 */
	private int position;
	View v;
	
	private ImageView imgNewsDetail, imgShare, imgBookmark;
	private TextView txtSourceTitle, txtPostdate, txtTitleRsum, txtFulltext;
	ScrollView scrNewsDetail;
	LinearLayout lytNewsDetail, lytRoot;
	ProgressDialog prgrsDialg;
	/**
	 * width is the display width minus 10 px and is used as the image width. height is the full
	 * display height and picks the offset band used when sizing the image.
	 */
	int width, height;
	WebView wvText, webviewAd, webviewYoutube;
	WebSettings wvSettings;
	private ImageView imgAA;
	/**
	 * Current text sizes, 22 for the title and 17 for the body, moved one unit per step by
	 * changeFontSize.
	 */
	int titleSize=22;
	int fulltextSize=17;
	/**
	 * Maps a list index to that article's HashMap<String, String> of position-suffixed fields.
	 */
	private HashMap<Integer, Object> newsList;
	/**
	 * Starts as a copy of the article's map. From the reassignment after the bookmark setup onward
	 * it refers to hashMapvalues instead.
	 */
	private HashMap<String, String> newsData;
	/**
	 * Static, so every instance shares it and each onCreateView overwrites it with its own
	 * context.
	 */
	static Context con;
	/**
	 * Article type read from "Type"+position. "1" selects the gallery path and uses the summary as
	 * the body. "2" selects the video path.
	 */
	private String Type="";
	private String VideoURL="";
	private String YouTubeVideoUrl = null;
	private String galleryURL = "";
	ProgressDialog pDialog;
	
	/**
	 * Favourite row loaded in bookmark mode. The blob thread reads it to show the stored image.
	 */
	FavorisModel model; 
	private ImageView imgOfVideo;
	private int savedFlag = 1;
	private int count = -1;
	
	String fulltextString;
	
	MyApplication myApplication;
	
	/**
	 * Copies position and flag from the caller. A flag of 1 makes onCreateView read the search
	 * list instead of the main list.
	 */
	public static final FragmentNewsDetail newInstance(Bundle bundle) {
		FragmentNewsDetail f = new FragmentNewsDetail();
		Bundle args = new Bundle();
		args.putInt("position", bundle.getInt("position"));
		args.putInt("flag", bundle.getInt("flag"));
		// NewsStoreAsyncTask stores each row under its list index as nid.
		args.putString("nid", String.valueOf(bundle.getInt("position")));
		f.setArguments(args);
		return f;
	}
	
	public static final FragmentNewsDetail newInstance() {
		FragmentNewsDetail f = new FragmentNewsDetail();
		f.setArguments(null);
		return f;
	}
	
	/**
	 * The slider's map for this position, taken from ActNewsDetailSlider.hashMapForCount. Its
	 * "who" entry chooses bookmark mode, and its position-suffixed entries feed the display.
	 */
	HashMap<String, String> hashMapvalues = null; 

	/**
	 * Builds the whole view in one pass. It sets up the header, the ad, the share and font
	 * controls, then branches on the "who" value into list mode or bookmark mode, and finally
	 * wires the image tap and scrolls to the top.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.act_newsdetail, container, false);
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		 
		// On displays 800 px tall or less the spacer view3 is removed from layout.
		if (display.getHeight() <= 800)
		{
			v.findViewById(R.id.view3).setVisibility(View.GONE);
		}
	          // Both the heading image and the frame take the navbar drawable's intrinsic height
	          // so they line up with the bar graphic.
	          v.findViewById(R.id.imgNewsDetailsHeading).getLayoutParams().height = getResources().getDrawable(R.drawable.news_navbar_new1).getIntrinsicHeight();
	          v.findViewById(R.id.frameLayout1).getLayoutParams().height = getResources().getDrawable(R.drawable.news_navbar_new1).getIntrinsicHeight();
		
		final ScrollView sv = (ScrollView) v.findViewById(R.id.scrNewsDetail);
 		
		webviewAd = (WebView) v.findViewById(R.id.webviewAd);
        
        webviewYoutube = (WebView) v.findViewById(R.id.mWebView);
        
        // Hides the ad view on a reported error code of 404. onPostExecute replaces this client
        // once an ad URL is loaded.
        webviewAd.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (errorCode == 404) {
                	webviewAd.setVisibility(View.GONE);
                }
            }
        });
		
		// Opens ActAdView on finger-up only when the tag holds a URL longer than five characters.
		// Returning false lets the WebView still receive the touch.
		webviewAd.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_UP) {
					if(webviewAd.getTag() != null && !TextUtils.isEmpty(webviewAd.getTag().toString()) && webviewAd.getTag().toString().length()>5)
					startActivity(new Intent(getContext(), ActAdView.class)
											.putExtra("imgWebviewUrl", webviewAd.getTag()+""));
				}
				return false;
			}
		});
		
		
		boolean isOnline = NetworkHelper.isOnline(getContext());
		
		// The ad task runs only when a network check passes; offline the ad area is simply hidden.
		if (isOnline)
			new WebviewAdAsync((ActNewsDetailSlider)getContext()).execute();
		else
			webviewAd.setVisibility(View.GONE);
		
		con=getContext();
		
		imgShare = (ImageView) v.findViewById(R.id.imgShare);
		// The share dialog opens only when online. Each of its icons reads the same
		// position-suffixed title and URL entries from newsData.
		imgShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isOnline = NetworkHelper.isOnline(getContext());
				
				if (isOnline)
				{
					final Dialog dialog = new Dialog(getContext());
			       	
			       	//setting custom layout to dialog
			       	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			       	dialog.setCanceledOnTouchOutside(true);
			       	dialog.setContentView(R.layout.dialog_share);
			       	
			       	ImageView imgFb = (ImageView)dialog.findViewById(R.id.imgFb);
			       	imgFb.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// This icon only checks connectivity and closes the dialog when
							// online.
							boolean isOnline = NetworkHelper.isOnline(getContext());
							if (isOnline)
							{
								dialog.dismiss();
							}
							else
								Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
						}
					});
			       	
			       	ImageView imgTwitter = (ImageView)dialog.findViewById(R.id.imgTwitter);
			       	imgTwitter.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean isOnline = NetworkHelper.isOnline(getContext());
							if (isOnline)
							{
								String title = newsData.get("title"+position);
								String url = newsData.get("SourceArticleURL"+position);
								// Titles over 99 characters are cut to their first 99 followed by
								// "...". For example, a 120-character title keeps 99 characters
								// before the suffix and URL, while a 60-character title is kept
								// whole.
								String tweet = title.length()>99 ? title.substring(0, 99)+"... | via @dailyfeed - "+url : title+" | via @dailyfeed - "+url;
								try {
									// shareTwitter catches its own exceptions, so the dialog is
									// normally dismissed after it returns.
									shareTwitter(tweet);
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							else
								Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
						}
					});
			       	
			       	ImageView imgEmail = (ImageView)dialog.findViewById(R.id.imgEmail);
			       	imgEmail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean isOnline = NetworkHelper.isOnline(getContext());
							if (isOnline)
							{
								  // Builds an HTML body from the title, the summary and a link to
								  // the source article; Html.fromHtml turns it into styled text
								  // for mail apps.
								  final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								    emailIntent.setType("text/html");
								    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
								    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SenNews | "+newsData.get("title"+position));
								    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<font face='Arial'>"+
								    		"Salut,<br><br>Je te conseille de lire l'article suivant.<br><br>" +
								    		"--------------------------<br>"+
								    		"<b>"+newsData.get("title"+position)+"</b><br>"+
								    		newsData.get("Rsum"+position)+"<br>"+
								    		"<a href='"+newsData.get("SourceArticleURL"+position)+"'>"+ 
								    			"Lire la suite"+
								    		"</a> <br><br>"+
								    		"--------------------------<br><br>"+
								    		"<i>Partagé depuis <b>Sen<font color='#A00002'>News</font></b>,"+
								    		" application gratuite d'actualité sénégalaise pour iPhone, iPad, Android & Firefox Phone</i><br><br>"+
								    		"<table border='0'>"+
								    		"<tr>"+
								    		"<td rowspan='2'>" +
								    		"</td>" +
								    		"<td>" +
								    		"<a href='www.portal-site.example'>"+
								    			"Télécharger l'application"+	
								    		"</a>" +
								    		"</td>" +
								    		"</tr>" +
								    		"<br>" +
								    		"<tr>" +
								    		"<td>" +
								    		"<a href='www.portal-site.example'>"+
								    			"En savoir plus"+	
								    		"</a>" +
								    		"</td>" +
								    		"</tr>" +
							    		"</table>" +
							    		"</font>"));
								    // startActivity throws when no app accepts the intent. The
								    // catch shows a device-error toast and still closes the
								    // dialog.
								    try {
								    	getActivity().startActivity(emailIntent);
								    	dialog.dismiss();
								    } catch (Exception e) {
								    	e.printStackTrace();
										Toast.makeText(getContext(), "Erreur de l'appareil", Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
							}
							else
							{
								Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						}
					});
			       	
			       	ImageView imgSMS = (ImageView)dialog.findViewById(R.id.imgSMS);
			       	imgSMS.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Unlike the other icons, this one skips the connectivity check and
							// lets the user pick any app from a chooser, sending the article URL
							// as text.
							Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SenNews | "+newsData.get("title"+position));
							sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, newsData.get("SourceArticleURL"+position));
							startActivity(Intent.createChooser(sharingIntent, "Share via"));
			       			dialog.dismiss();
						}
					});
			       	
			       	dialog.show();
				}
				else
					Toast.makeText(getContext(), R.string.no_internet_offline, Toast.LENGTH_SHORT).show();
			}

		});
		
		txtSourceTitle = (TextView) v.findViewById(R.id.txtSourceTitle);
		txtPostdate = (TextView) v.findViewById(R.id.txtPostdate);
		txtTitleRsum = (TextView) v.findViewById(R.id.txtTItleRsum);
		txtFulltext = (TextView) v.findViewById(R.id.txtFulltext);
		scrNewsDetail = (ScrollView) v.findViewById(R.id.scrNewsDetail);
		lytNewsDetail = (LinearLayout) v.findViewById(R.id.lytLinearNewsDetail);
		lytRoot = (LinearLayout) v.findViewById(R.id.RootView);
		imgNewsDetail = (ImageView) v.findViewById(R.id.imgNewsDetail);
		
		// Display size is read again here. The 10 px taken off the width leaves a margin around
		// the detail image.
		display = getActivity().getWindowManager().getDefaultDisplay();
		width = display.getWidth()-10;
		height = display.getHeight();
		
		// Screens narrower than 480 px give the image a 2 px padding.
		if((width+10)<480)
		{
			imgNewsDetail.setPadding(2, 2, 2, 2);
		}
		
		wvText = (WebView) v.findViewById(R.id.webView1);
		wvSettings = wvText.getSettings();
		// Starts the WebView at 17, matching fulltextSize, so later steps of ±1 keep the TextView
		// and WebView in step.
		wvSettings.setDefaultFontSize(17);
		
		prgrsDialg = new ProgressDialog(getContext());
		 prgrsDialg.setMessage("Vérification de la connexion Internet...");
		 
		imgAA = (ImageView) v.findViewById(R.id.imgAA);
		// The tag walks 0→1→2→3→0, growing on the first two taps and shrinking on the next two.
		// The body therefore goes 17, 18, 19, 18 and back to 17 after four taps.
		imgAA.setTag(0);
		imgAA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 int myint = Integer.parseInt(""+v.getTag());
				 switch (myint) {
				case 0:
					v.setTag(1);
					changeFontSize(1);
					break;
				case 1:
					v.setTag(2);
					changeFontSize(1);
					break;
				case 2:
					v.setTag(3);
					changeFontSize(0);
					break;
				case 3:
					v.setTag(0);
					changeFontSize(0);
					break;
				}
			}
		});
		
		imgBookmark = (ImageView) v.findViewById(R.id.imgBookmark);
		Bundle savedData = getArguments();
		
		// The view reads this argument directly, so the fragment needs arguments containing
		// position.
		position = savedData.getInt("position");
        
		String who="";
        // A negative position skips the slider lookup, leaving who empty and hashMapvalues null,
        // and so takes the list branch.
        if(position>=0)
        {
        	hashMapvalues = ActNewsDetailSlider.hashMapForCount.get(position);
        	who = hashMapvalues.get("who");
        }
        
		if (!"bookmark".equalsIgnoreCase(who)) {
			
			myApplication = (MyApplication)getActivity().getApplication();
			
			newsList = new HashMap<Integer, Object>();
			newsData = new HashMap<String, String>();
			
			// A flag of 1 reads the search results, any other value reads the main list.
			if (savedData.getInt("flag") == 1)
				newsList = myApplication.getSearchList();
			else
				newsList = myApplication.getMainList();
			
			position = savedData.getInt("position");
			
			// Falls back to the main list when the chosen list is null. Any failure returns the
			// view without text, image or the image tap listener.
			try {
				if(newsList!=null)
					newsData.putAll((HashMap<String, String>) newsList.get(position));
				else
					newsData.putAll((HashMap<String, String>) myApplication.getMainList().get(position));
			} catch(Exception e) {
				e.printStackTrace();
				return v;
			}
			
			Type = newsData.get("Type"+position);
			imgOfVideo = (ImageView) v.findViewById(R.id.img);
			if (Type.equalsIgnoreCase("2")) {
				//Video News
				imgOfVideo.setVisibility(View.VISIBLE);
				imgOfVideo.setImageResource(R.drawable.playvideotwo);
				VideoURL = newsData.get("VideoURL"+position);
				if(VideoURL!=null && VideoURL.split("/").length > 2 && VideoURL.split("/")[2].equalsIgnoreCase("www.youtube.com"))
				{
					YouTubeVideoUrl = VideoURL;
				}
			}else if(Type.equalsIgnoreCase("1")){
				imgOfVideo.setVisibility(View.VISIBLE);
				galleryURL = newsData.get("GalleryImages"+position);
			}
			
			// Looks the article up in the favourites by the slider's newNid. If it is absent, a
			// background task builds and stores a FavorisModel; if present, only a top-aligned
			// toast is shown.
			imgBookmark.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					try {
						final FavorisDAO fDao = new FavorisDAO(getContext(), DbHelper.getInstance(getContext()).getSQLiteDatabase());
						
						FavorisModel data = fDao.findFirstByField("newNid", hashMapvalues.get(("newNid"+position)));
							
						if (data == null) {
							imgBookmark.setImageResource(R.drawable.save_pressed);
							// The row is built on a worker thread because it first downloads the
							// image bytes. It reads newsData at click time, which by then is the
							// slider's map.
							new AsyncTask<Void, Void, Void>() {
								
								@Override
								protected Void doInBackground(Void... params) 
								{
									FavorisModel model = new FavorisModel();
									
									String url = newsData.get("Image"+position);
									 
									// getLogoImage returns null on any failure, in which case the
									// row is stored without an image blob.
									model.setDetailedImageBlob(getLogoImage(url));
									model.setNewNid(Integer.valueOf(newsData.get("newNid"+position)));
									model.setTitle(newsData.get("title"+position));
									model.setPostdata(newsData.get("Postdate"+position));
									model.setImage(newsData.get("Image"+position));
									model.setType(Integer.valueOf(newsData.get("Type"+position)));
									model.setDetailedImage(newsData.get("DetailImage"+position));
									model.setOriginalImage(newsData.get("originalImage"+position));
									model.setRsum(newsData.get("Rsum"+position));
									model.setFulltext(newsData.get("fulltext"+position));
									model.setSourceLogo(newsData.get("SourceLogo"+position));
									model.setSourceTitle(newsData.get("Sourcetitle"+position));
									model.setGalleryImage(newsData.get("GalleryImages"+position));
									model.setSourceArticleUrl(newsData.get("SourceArticleURL"+position));
									model.setBreakingNews(newsData.get("BreakingNews"+position));
									model.setCategory(newsData.get("category"+position));
			
									try {
										fDao.createOrUpdate(model);
									} catch (DAOException e) {
										e.printStackTrace();
									}
									
									return null;
								}
							}.execute();
							
							// The toast appears right away, before the background insert has
							// finished.
							Toast.makeText(getActivity().getApplicationContext(), "Article classé. Retrouvez le dans vos Favoris", Toast.LENGTH_LONG).show();
		                
						}else{
							imgBookmark.setImageResource(R.drawable.save_pressed);
							Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Article déjà présent dans vos Favoris", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
							toast.show();
						}
					} catch (DAOException e) {
						e.printStackTrace();
					}
				}
				
				// Reads the image one byte at a time into a growable buffer that starts at 500
				// bytes, until read returns -1. Any exception yields null.
				private byte[] getLogoImage(String url) {
			        try {
			                URL smallUrl = new URL(url);
			                URLConnection ucon = smallUrl.openConnection();
			                       
			                /*
			                * Define InputStreams to read from the URLConnection.
			                */
			                              
			                InputStream is = ucon.getInputStream();
			                BufferedInputStream bis = new BufferedInputStream(is);
			                              
			                        /*
			                        * Read bytes to the Buffer until there is nothing more to read(-1).
			                        */
			                       
			                ByteArrayBuffer baf = new ByteArrayBuffer(500);
			                int current = 0;
			                while ((current = bis.read()) != -1){
			                       baf.append((byte) current);
			                }
			                bis.close();
			                       
				                return baf.toByteArray();
			        } catch (Exception e) {
			                return null;
			        }
				}
			});
			
			// From here on, display and sharing read the slider's map for this position instead of
			// the copy taken from the application list.
			newsData = hashMapvalues;
			
			// Gallery articles show their summary as the body, all others their fulltext. The
			// leading "" turns a missing value into the text "null".
			if (Type.equalsIgnoreCase("1"))
			{
				fulltextString = ""+newsData.get("Rsum"+position);
			}
			else
			{
				fulltextString = ""+newsData.get("fulltext"+position);
			}
			
			txtSourceTitle.setText(""+newsData.get("Sourcetitle"+position));
			txtPostdate.setText(""+newsData.get("Postdate"+position));
			// Removes the "featurenews0 " marker text from the shown title.
			txtTitleRsum.setText(""+newsData.get("title"+position).replace("featurenews0 ", ""));
			// Both branches put the same HTML wrapper, with a 1.3 line height, into webView1 and
			// make it visible.
			if(!"video".equalsIgnoreCase(""+newsData.get("Sourcetitle"+position)) && !"audio".equalsIgnoreCase(""+newsData.get("Sourcetitle"+position)))
			{
				wvText.setVisibility(View.VISIBLE);
				final WebView web = wvText;
				web.getSettings().setJavaScriptEnabled(true);
				String data = "<html><body>" +
								"<div style='line-height: 1.3;'>"+
										fulltextString+
								"</div>"+
								"</body></html>";
				// The empty base URL and null-free history URL load the HTML as inline data with
				// UTF-8 decoding.
				web.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
			}
			else
			{
				final WebView web =(WebView) v.findViewById(R.id.webView1);
				web.setVisibility(View.VISIBLE);

				web.getSettings().setJavaScriptEnabled(true);
				String data = "<html><body>" +
						"<div style='line-height: 1.3;'>"+
								fulltextString+
						"</div>"+
						"</body></html>";
				web.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
			}

			
			// Created on the main thread, so handleMessage runs there and may touch views. A null
			// drawable, meaning the download failed, is ignored.
			final Handler handler=new Handler()
			{
	               @Override
	               public void handleMessage(Message msg) 
	               {
	               	if (msg.obj == null) return;
	   				imgNewsDetail.setImageDrawable((Drawable)msg.obj);
					imgNewsDetail.getLayoutParams().width = width;
					
					// Height equals intrinsic height plus (width - intrinsic width - offset), with
					// an offset of 200 above 1280 px, 160 from 800 to 1280 and 100 below 800. For
					// example, with width 710, a 600×400 image and a 1280 px display, the height
					// is 400 + (710 - 600 - 160) = 350.
					if(height>1280)
					{
						imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+(width-imgNewsDetail.getDrawable().getIntrinsicWidth()-200);
					}
					else if(height<=1280 && height>=800)
					{
						imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+(width-imgNewsDetail.getDrawable().getIntrinsicWidth()-160);
					}
					else if(height<800)
					{
						imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+(width-imgNewsDetail.getDrawable().getIntrinsicWidth()-100);
					}
					else
					{
						imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+(width-imgNewsDetail.getDrawable().getIntrinsicWidth()-20);
					}
	               }
			};
	
	        // Downloads the detail image off the main thread and posts it to the handler.
	        // Exceptions are dropped, so a failure leaves the image empty.
	        Thread th=new Thread() 
	        {
	        	public void run() 
	        	{
					try {
						Drawable d=loadImageUrl(""+newsData.get("DetailImage"+position));
						Message msg = handler.obtainMessage(1, d);
						handler.sendMessage(msg);
					} catch (Exception e) {
					}
	        	}
	        };

	        // The progress dialog is dismissed right after in both branches, so it only flashes.
	        prgrsDialg.show();

        	
        	isOnline = NetworkHelper.isOnline(getContext());
			
			if (isOnline)
			{
				prgrsDialg.dismiss();
				th.start();
			}
			else
			{
				prgrsDialg.dismiss();
				// Offline, the image comes from the news table row whose nid matches the "nid"
				// argument, which is the list position as text.
				NewsDAO daoNews = new NewsDAO(getContext(), DbHelper.getInstance(getContext()).getSQLiteDatabase());
				
				try {
					NewsModel newsModel = daoNews.findFirstByField("nid", savedData.getString("nid"));
					if (newsModel != null && newsModel.getDetailedImageBlob() != null) {
						
						byte[] detailedImageBlob = newsModel.getDetailedImageBlob();
						imgNewsDetail.setImageBitmap(BitmapFactory.decodeByteArray(detailedImageBlob, 0, detailedImageBlob.length));
						
						imgNewsDetail.getLayoutParams().width = width;
						
						// Same formula with a fixed offset: 70 for displays of 800 px and up, 20
						// below. For example, width 710 with a 600×400 image gives 400 + 40 = 440.
						if(height>=800)
						{
							imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+(width-imgNewsDetail.getDrawable().getIntrinsicWidth()-70);
						}
						else
						{
							imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+(width-imgNewsDetail.getDrawable().getIntrinsicWidth()-20);
						}
					}
					
				} catch (DAOException e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "Pas de connexion active", Toast.LENGTH_SHORT).show();
				}
			}	
		}else{
			// Bookmarked articles hide the bookmark and share buttons.
			imgBookmark.setVisibility(View.GONE);
		    imgShare.setVisibility(View.GONE);
		    
			String nid = hashMapvalues.get("newNid"+position);
			FavorisDAO dao = new FavorisDAO(getContext(), DbHelper.getInstance(getContext()).getSQLiteDatabase());
			
			model = new FavorisModel();
			
			try {
				model = dao.findFirstByField("newNid", nid);
			} catch (DAOException e) {
				e.printStackTrace();
			}
			// Without a matching favourite, the view is returned with no text or image and no
			// image tap listener.
			if (model == null)
				return v;
			
			// set data to views
			txtSourceTitle.setText(model.getSourceTitle());
			txtPostdate.setText(model.getPostdata());
			txtTitleRsum.setText(model.getTitle().replace("featurenews0 ", ""));
			String fulltext = model.getFulltext();
			
			// A stored fulltext of the text "null" falls back to the slider's summary for this
			// position.
			if(fulltext.equalsIgnoreCase("null"))
				fulltext = hashMapvalues.get("Rsum"+position);
			
			if(!"video".equalsIgnoreCase(""+model.getSourceTitle()) && !"audio".equalsIgnoreCase(""+model.getSourceTitle()))
			{
				wvText.setVisibility(View.VISIBLE);

				final WebView web = wvText;
				web.getSettings().setJavaScriptEnabled(true);
				String data = "<html><body>" +
								"<div style='line-height: 1.3;'>"+
										fulltext+
								"</div>"+
								"</body></html>";
				web.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
			}
			else
			{
				final WebView web =(WebView) v.findViewById(R.id.webView1);
				web.setVisibility(View.VISIBLE);

				web.getSettings().setJavaScriptEnabled(true);
				String data = "<html><body>" +
						"<div style='line-height: 1.3;'>"+
								fulltext+
						"</div>"+
						"</body></html>";
				web.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
			}
		
			// Decodes the favourite's stored bytes on the main thread. A null blob throws inside
			// the try, is logged, and leaves the image empty.
			final Handler handler=new Handler()
			{
	               @Override
	               public void handleMessage(Message msg) 
	               {
	               	try {
						byte[] data = (byte[]) msg.obj;
		   				imgNewsDetail.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
						imgNewsDetail.getLayoutParams().width = width;
						
						if(height>=800)
						{
							imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+(width-imgNewsDetail.getDrawable().getIntrinsicWidth()-70);
						}
						else
						{
							imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+(width-imgNewsDetail.getDrawable().getIntrinsicWidth()-20);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
	               }
			};
	
	        // No network here; the thread only hands the stored blob to the handler.
	        Thread th=new Thread() 
	        {
	        	public void run() 
	        	{
					try {
						Message msg = handler.obtainMessage(1, model.getDetailedImageBlob());
						handler.sendMessage(msg);
					} catch (Exception e) {
						Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
					}
	        	}
	        };
	        th.start();
		}

        // Type "1" opens ActGallery with the gallery URL. Type "2" opens ActDailyMotionVideo when
        // no matching URL was found, and ActYoutubeVideo otherwise.
        imgNewsDetail.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				if (Type.equalsIgnoreCase("1")) {
					// Gallery Images
					Intent intent = new Intent(getContext(), ActGallery.class);
					if (galleryURL != null)
						intent.putExtra("Gallery", galleryURL);
					startActivity(intent);
				}
				if ((Type.equalsIgnoreCase("2")) && (YouTubeVideoUrl==null)) {
					//DailyMotion Video
					Intent intent = new Intent(getContext(), ActDailyMotionVideo.class);
					intent.putExtra("VideoUrl", VideoURL);
					startActivity(intent);
				}else if((Type.equalsIgnoreCase("2")) && (YouTubeVideoUrl.length()!=0)){
					//Youtube Video
					Intent intent = new Intent(getContext(), ActYoutubeVideo.class);
					intent.putExtra("youtubeVideo", YouTubeVideoUrl);
					startActivity(intent);
				}
			}
		});
		
		// Posted so the scroll runs after layout; calling fullScroll before the content is
		// measured would have no effect.
		sv.post(new Runnable() {
	        public void run() {
	            sv.fullScroll(View.FOCUS_UP);
	        }
	    });
		
		return v;
	}
	
	/**
	 * Argument 0 shrinks and 1 grows the body TextView, the WebView default font and the title by
	 * one unit each; any other value changes nothing.
	 */
	protected void changeFontSize(int i) {
		switch (i) {
		case 0:
			txtFulltext.setTextSize(fulltextSize-1);
			wvSettings.setDefaultFontSize(fulltextSize-1);
			fulltextSize = fulltextSize-1;
			
			txtTitleRsum.setTextSize(titleSize-1);
			titleSize = titleSize-1;
			
			break;
		case 1:
			
			txtTitleRsum.setTextSize(titleSize+1);
			titleSize = titleSize+1;
			
			txtFulltext.setTextSize(fulltextSize+1);
			wvSettings.setDefaultFontSize(fulltextSize+1);
			fulltextSize = fulltextSize+1;
			
			break;
		}
	}

	/**
	 * Hides the ad when the device goes offline while paused; nothing here shows it again once
	 * back online.
	 */
	public void onResume() {
		super.onResume();
		boolean isOnline = NetworkHelper.isOnline(getContext());
		if (!isOnline)
		{
			webviewAd.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-encodes a BitmapDrawable's bitmap as JPEG at quality 100. The cast throws for any other
	 * Drawable type.
	 */
	private byte[] getScreen(Drawable drawable) {
		Bitmap bmap = ((BitmapDrawable) drawable).getBitmap();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageInByte = baos.toByteArray();
		return imageInByte;
	}

	/**
	 * Clears drawable callbacks and removes child views so the view tree stops referencing their
	 * drawables, then asks for a collection.
	 */
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(v.findViewById(R.id.RootView));
		System.gc();
	}
	
	/**
	 * Depth-first. Children are unbound before their parent's removeAllViews, and any failure in
	 * the removal is ignored.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try{
				((ViewGroup) view).removeAllViews();
			}catch (Exception e) {
			}
		}
	}
	
	/**
	 * URL.getContent yields an InputStream for image responses. Any failure, including a
	 * non-stream result, returns null, which the handler skips.
	 */
	private Drawable loadImageUrl(String id) {
		try {
			InputStream is = (InputStream) new URL(id).getContent();
			Drawable d = Drawable.createFromStream(is, "src name");
			is.close();
			return d;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Looks up the ad row in the background and loads it into webviewAd on the main thread. The
	 * fields carry values from doInBackground to onPostExecute.
	 */
	private class WebviewAdAsync extends AsyncTask<Void, Void, Void> {
		
		ActNewsDetailSlider sliderActivity;
		
		public WebviewAdAsync(ActNewsDetailSlider sliderActivity) {
			this.sliderActivity = sliderActivity;
		}
		
		String imgUrl;
		String imgWebviewUrl;
		String nid;
		String impressionUrl;
		
		@Override
		protected Void doInBackground(Void... params) {
			
			DisplayMetrics outMetrics = new DisplayMetrics();
			Display display = sliderActivity.getWindowManager().getDefaultDisplay();
			
			display.getMetrics(outMetrics);
			// On screens under 300 px wide the ad is scaled to fit a 300 px design. For example,
			// 240 px gives an initial scale of 240*100/300 = 80 and a height of 250 - 80 + 35 =
			// 205.
			if(300 > outMetrics.widthPixels)
			{
				int initialScale = outMetrics.widthPixels*100 / 300;
				webviewAd.setInitialScale(initialScale);
				webviewAd.getLayoutParams().height = 250-initialScale+35;
			}
			
			try {
				AdsImagesDAO dao = new AdsImagesDAO(getContext(), DbHelper.getInstance(getContext()).getSQLiteDatabase());
				// A missing row throws when read, the general catch logs it, imgUrl stays null,
				// and onPostExecute hides the ad.
				AdsImagesModel model = dao.findFirstByField("type", "2");
				
				imgUrl = model.getImgUrl();
				imgWebviewUrl = model.getWebviewUrl();
				nid = model.getnId();
				impressionUrl = model.getImpressionURL();
				
				// The tag is only set to a non-empty click URL, which the touch listeners check
				// before opening ActAdView.
				if (!TextUtils.isEmpty(imgWebviewUrl))
					webviewAd.setTag(imgWebviewUrl);

			} catch (DAOException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clears the cache so the ad is fetched fresh rather than served from an earlier load.
			webviewAd.clearCache(true);
			if (!TextUtils.isEmpty(imgUrl))
			{
				webviewAd.loadUrl(imgUrl);
				webviewAd.setWebViewClient(new WebViewClient() {
					
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        
                    }
                });
				
				// Replaces the earlier touch listener. It still checks the tag but sends the
				// imgWebviewUrl field.
				webviewAd.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction()==MotionEvent.ACTION_UP) {
							if(webviewAd.getTag() != null && !TextUtils.isEmpty(webviewAd.getTag().toString()) && webviewAd.getTag().toString().length()>5)
							startActivity(new Intent(getContext(), ActAdView.class)
													.putExtra("imgWebviewUrl", imgWebviewUrl));
						}
						return false;
					}
				});
				
			}else
				webviewAd.setVisibility(View.GONE);
		}
	}
	
	protected void shareTwitter(String text) {
	    try {
	        Intent share = new Intent(Intent.ACTION_SEND);
	        share.putExtra(Intent.EXTRA_TEXT, text);
	        share.setType("text/plain");
	        PackageManager pm = getActivity().getPackageManager();
	        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
	        ResolveInfo targetedShare = null;
	        for (ResolveInfo resolveInfo : resInfo)
	            if (resolveInfo.activityInfo.packageName.endsWith(".twitter")
	                    || resolveInfo.activityInfo.name.toLowerCase()
	                    .contains("twitter"))
	                targetedShare = resolveInfo;

	        if (targetedShare != null) {
	            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
	            browserIntent.setData(Uri
	                    .parse("twitter://post?message="
	                            + Uri.encode(text)));
	            startActivity(browserIntent);

	        } else {
	        	showAppnotFoundDialog();
	        }
	    } catch (Exception e) {
	        showAppnotFoundDialog();
	    }
	}
	
	/**
	 * Simple alert with an empty title and a single Ok button that cancels it.
	 */
	private void showAppnotFoundDialog() {
		new AlertDialog.Builder(getContext())
		.setTitle("")
		.setMessage("L'application est introuvable")
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create().show();
	}
	
}
