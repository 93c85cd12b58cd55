/*
 * Shows one news article in full. It has two sources. When opened from a list, the article's
 * fields are copied from a map kept by the application object, keyed by field name plus position.
 * When opened from the bookmarks, they come from the favourites table. onCreate fills the title,
 * source and date views, loads the body into a WebView and sets the detail image. That image is
 * downloaded on a worker thread, or decoded from a stored blob, then handed to a Handler that
 * sizes it using the shared width and height fields. The same screen also offers a font-size
 * cycle, a share dialog, saving to favourites in the background, and an ad WebView filled by
 * WebviewAdAsync from the ads table.
 */
package com.fennora.news.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.fennora.news.ui.helper.NetworkHelper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class ActNewsDetail extends ActBase {
	private ImageView imgNewsDetail, imgAA, imgOfVideo, imgBookmark,
			imgShare;
	private TextView txtFulltext, txtPostdate, txtSourceTitle, txtTitleRsum;
	ScrollView scrNewsDetail;
	LinearLayout lytNewsDetail, lytRoot;
	/**
	 * Set in onCreate to the display width minus 10 px; every image-sizing branch uses it as the
	 * detail image width.
	 */
	int width;
	int height;
	/**
	 * Current sizes in sp, moved one step at a time by changeFontSize. The body size starts at 17
	 * to match the WebView default font size set in onCreate.
	 */
	int titleSize=22,fulltextSize=17;
	/**
	 * Type holds the article's type code as read from newsData: "2" is handled as video and "1" as
	 * gallery.
	 */
	private String Type = "", VideoURL = "", galleryURL = "",
			YouTubeVideoUrl=null;
	String fulltextString;
	WebView wvText,webviewYoutube, webviewAd;
	WebSettings wvSettings;
	MyApplication myApplication;
	/**
	 * Copy of one article's map. Keys are a field name joined to the position, e.g. "title3" for
	 * position 3.
	 */
	private HashMap<String, String> newsData;
	/**
	 * Maps a list position to that article's map. It stays null on the bookmark path, which the
	 * image click handler relies on.
	 */
	private HashMap<Integer, Object> newsList;
	FavorisModel model;
	private int position;
	private int savedFlag = 1;
	ProgressDialog prgrsDialg;
	ProgressDialog pDialog;
	boolean pendingRequest;
	private int count=-1;
	int countlist;
	/**
	 * Received from the intent and passed through unchanged to the slider activity.
	 */
	HashMap<String, String> hashMapForCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newsdetail);
		// On screens 800 px tall or less, view3 is removed from the layout entirely.
		if(getWindowManager().getDefaultDisplay().getHeight()<=800){
			findViewById(R.id.view3).setVisibility(View.GONE);
		}
		// The header image and its frame both take the intrinsic height of the nav bar drawable,
		// so they stay the same height.
		findViewById(R.id.imgNewsDetailsHeading).getLayoutParams().height = getResources()
				.getDrawable(R.drawable.news_navbar_new1).getIntrinsicHeight();
		findViewById(R.id.frameLayout1).getLayoutParams().height = getResources()
				.getDrawable(R.drawable.news_navbar_new1).getIntrinsicHeight();

		webviewAd = (WebView) findViewById(R.id.webviewAd);
		webviewYoutube =(WebView)findViewById(R.id.mWebView);
		// Only a 404 hides the ad view; other error codes leave it showing.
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
		// The ad row is only read and loaded while online; offline the ad area is removed at once.
		if(NetworkHelper.isOnline(this)){
			new WebviewAdAsync().execute();
		}else{
			webviewAd.setVisibility(View.GONE);
		}	
		imgShare = (ImageView) findViewById(R.id.imgShare);
		// The share dialog only opens when online. Each option in it builds its own intent from
		// newsData at the current position.
		imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkHelper.isOnline(ActNewsDetail.this)) {
					final Dialog dialog = new Dialog(ActNewsDetail.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setContentView(R.layout.dialog_share);
					ImageView imgFb = (ImageView) dialog
							.findViewById(R.id.imgFb);
					// The first icon only closes the dialog when online; it sends nothing.
					imgFb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetworkHelper.isOnline(ActNewsDetail.this)) {
								dialog.dismiss();
							} else {
								Toast.makeText(ActNewsDetail.this,
										R.string.no_internet, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
					ImageView imgTwitter = (ImageView) dialog
							.findViewById(R.id.imgTwitter);
					imgTwitter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetworkHelper.isOnline(ActNewsDetail.this)) {
								// The title is cut to 99 characters plus "...". For example, a
								// 150-character title becomes 102 characters before the suffix and
								// the article URL are appended.
								String twitStr = newsData
										.get("title" + position);
								String articleUrl = newsData
										.get("SourceArticleURL" + position);
								if (twitStr.length() > 99) {
									twitStr = twitStr.substring(0, 99)+"...";
								}

								try {
									shareTwitter(twitStr + " | via @DailyHeadlinesApp - "
											+ articleUrl);
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(ActNewsDetail.this,
										R.string.no_internet, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
					ImageView imgEmail = (ImageView) dialog
							.findViewById(R.id.imgEmail);
					imgEmail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetworkHelper.isOnline(ActNewsDetail.this)) {
								// The body is HTML made from the title, summary and article URL,
								// then turned into styled text by Html.fromHtml. A missing key
								// shows up as the text "null", because Java string concatenation
								// prints null that way.
								Intent emailIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								emailIntent.setType("text/html");
								emailIntent.putExtra(
										android.content.Intent.EXTRA_EMAIL,
										new String[] { "" });
								emailIntent.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										"SenNews | "
												+ newsData.get("title"
														+ position));
								emailIntent
										.putExtra(
												android.content.Intent.EXTRA_TEXT,
												Html.fromHtml("<font face='Arial'>Salut,<br><br>Je te conseille de lire l'article suivant.<br><br>--------------------------<br><b>"
														+ newsData
																.get("title"
																		+ position)
														+ "</b><br>"
														+ newsData
																.get("Rsum"
																		+ position)
														+ "<br><a href='"
														+ newsData
																.get("SourceArticleURL"
																		+ position)
														+ "'>Lire la suite</a> <br><br>--------------------------<br><br><i>Partagé depuis <b>Sen<font color='#A00002'>News</font></b>, application gratuite d'actualité sénégalaise pour iPhone, iPad, Android & Firefox Phone</i><br><br><table border='0'><tr><td rowspan='2'></td><td><a href='www.dailyheadlines.example'>Télécharger l'application</a></td></tr><br><tr><td><a href='www.dailyheadlines.example'>En savoir plus</a></td></tr></table></font>"));
								// If startActivity throws, for example because no app handles the
								// intent, a toast is shown and the dialog is still closed.
								try {
									startActivity(emailIntent);
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(ActNewsDetail.this,
											"Erreur de l'appareil",
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							} else {
								Toast.makeText(ActNewsDetail.this,
										R.string.no_internet, Toast.LENGTH_SHORT)
										.show();
								dialog.dismiss();
							}

						}
					});
					// This option does no online check. It sends only the article URL as plain
					// text, through the system chooser.
					ImageView imgSMS = (ImageView) dialog.findViewById(R.id.imgSMS);
					imgSMS.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i=new Intent(android.content.Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(Intent.EXTRA_SUBJECT, "SenNews | "+ newsData.get("title" + position));
							i.putExtra(android.content.Intent.EXTRA_TEXT, newsData.get("SourceArticleURL" + position));
							startActivity(Intent.createChooser(i, "Share via"));
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					Toast.makeText(ActNewsDetail.this, R.string.no_internet_offline,
							Toast.LENGTH_SHORT).show();
				}

			}

		});
		txtSourceTitle = (TextView) findViewById(R.id.txtSourceTitle);
		txtPostdate = (TextView) findViewById(R.id.txtPostdate);
		txtTitleRsum = (TextView) findViewById(R.id.txtTItleRsum);
		txtFulltext = (TextView) findViewById(R.id.txtFulltext);

		scrNewsDetail = (ScrollView) findViewById(R.id.scrNewsDetail);
		lytNewsDetail = (LinearLayout) findViewById(R.id.lytLinearNewsDetail);
		lytRoot = (LinearLayout) findViewById(R.id.RootView);
		imgNewsDetail = (ImageView) findViewById(R.id.imgNewsDetail);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth()-10;
		height = display.getHeight();
		// width already has 10 subtracted, so adding it back compares the real display width with
		// 480.
		if(width+10<480){
			imgNewsDetail.setPadding(2, 2, 2, 2);
		}
		wvText = (WebView) findViewById(R.id.webView1);
		wvSettings = wvText.getSettings();
		wvSettings.setDefaultFontSize(17);
		// Shown and then dismissed straight away around the online check further down.
		prgrsDialg = new ProgressDialog(this);
		prgrsDialg.setMessage("Vérification de la connexion Internet...");
		imgAA = (ImageView) findViewById(R.id.imgAA);
		imgAA.setTag(0);
		imgAA.setOnClickListener(new View.OnClickListener() {
			
			// Cycles the text size: two steps up, then two steps back down.
			@Override
			public void onClick(View v) {
				// The tag is stored as an Integer and read back through a string and parseInt. The
				// steps run 0→1 (+1), 1→2 (+1), 2→3 (−1), 3→0 (−1). Four taps bring the sizes back
				// to where they started, e.g. a title of 22 goes 23, 24, 23, 22.
				if(Integer.parseInt(""+v.getTag())==0){
					v.setTag(1);
					changeFontSize(1);
				}else if(Integer.parseInt(""+v.getTag())==1){
					v.setTag(2);
					changeFontSize(1);
				}else if(Integer.parseInt(""+v.getTag())==2){
					v.setTag(3);
					changeFontSize(0);
				}else if(Integer.parseInt(""+v.getTag())==3){
					v.setTag(0);
					changeFontSize(0);
				}
			}
		});

		imgBookmark = (ImageView) findViewById(R.id.imgBookmark);
		Intent whoami = getIntent();
		// Both extras are read here and read again on the bookmark path. They are only forwarded
		// to the slider.
		countlist=whoami.getExtras().getInt("mainlistcount");
		hashMapForCount=(HashMap<String, String>) whoami.getSerializableExtra("count");
		// Any value of "who" other than "bookmark", including a missing one, takes the in-memory
		// list path. equalsIgnoreCase on the literal returns false for null.
		if (!"bookmark".equalsIgnoreCase(whoami.getExtras().getString("who"))) {
			myApplication = ((MyApplication) this.getApplication());
			newsList = new HashMap<Integer, Object>();
			newsData = new HashMap<String, String>();
			// flag 1 selects the search results list; any other value selects the main list.
			if (whoami.getExtras().getInt("flag") == 1) {
				newsList = myApplication.getSearchList();
			} else {
				newsList = myApplication.getMainList();
			}
			position = whoami.getExtras().getInt("position");
			// If the entry is missing, putAll(null) throws, as does a failed cast. The activity
			// then finishes and returns, so none of the views below are filled.
			try {
				if (newsList != null) {
					newsData.putAll((HashMap<String, String>) newsList
							.get(position));
				} else {
					newsData.putAll((HashMap<String, String>) myApplication
							.getMainList().get(position));
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				return;
			}
			Type = newsData.get("Type" + position);
			imgOfVideo = (ImageView) findViewById(R.id.img);
			if (Type.equalsIgnoreCase("2")) {
				imgOfVideo.setVisibility(View.VISIBLE);
				imgOfVideo.setImageResource(R.drawable.playvideotwo);
				VideoURL = newsData.get("VideoURL" + position);
				if(VideoURL!=null){
				String str[]=VideoURL.split("/");
					if (str.length > 2 && str[2].equalsIgnoreCase("www.youtube.com")) {
						YouTubeVideoUrl=VideoURL;
				}
			}
			} else if (Type.equalsIgnoreCase("1")) {
				imgOfVideo.setVisibility(View.VISIBLE);
				galleryURL = newsData.get("GalleryImages" + position);
			}



			// Looks up a favourite by the intent's "newNid" extra. If there is none, it saves one
			// in the background and shows the confirmation toast without waiting for the save. If
			// one exists, only the "already present" toast is shown. The icon switches to its
			// pressed image in both cases.
			imgBookmark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						final FavorisDAO dao2 = new FavorisDAO(ActNewsDetail.this,
								(DbHelper.getInstance(ActNewsDetail.this))
										.getSQLiteDatabase());
						FavorisModel newsfavouriteObj = dao2
								.findFirstByField("newNid",
										whoami.getExtras().getString("newNid"));
						if (newsfavouriteObj == null) {
							imgBookmark.setImageResource(R.drawable.save_pressed);
							new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... arg0) {
									// Runs off the main thread because it downloads the "Image"
									// URL to store as a blob. A failed createOrUpdate is only
									// printed.
									FavorisModel favoriseobj = new FavorisModel();

									String logoUrl = newsData.get("Image"+ position);
									byte[]DetailedImageBlob = getLogoImage(logoUrl);
									
									favoriseobj.setDetailedImageBlob(DetailedImageBlob);
									favoriseobj.setNewNid(Integer
											.valueOf(newsData.get("newNid"+ position)));
									favoriseobj.setTitle(newsData.get("title"+ position));
									favoriseobj.setPostdata(newsData.get("Postdate"+ position));
									favoriseobj.setImage(newsData.get("Image"+ position));
									favoriseobj.setType(Integer.valueOf(newsData.get("Type"+ position)));
									favoriseobj.setDetailedImage(newsData.get("DetailImage"+ position));
									favoriseobj.setOriginalImage(newsData.get("originalImage"+ position));
									favoriseobj.setRsum(newsData.get("Rsum"+ position));
									favoriseobj.setFulltext(newsData.get("fulltext"+ position));
									favoriseobj.setSourceLogo(newsData.get("SourceLogo"+ position));
									favoriseobj.setSourceTitle(newsData.get("Sourcetitle"+ position));
									favoriseobj.setGalleryImage(newsData.get("GalleryImages"+ position));
									favoriseobj.setSourceArticleUrl(newsData.get("SourceArticleURL"+ position));
									favoriseobj.setBreakingNews(newsData.get("BreakingNews"+ position));
									favoriseobj.setCategory(newsData.get("category"+ position));
									try {
										dao2.createOrUpdate(favoriseobj);
									} catch (DAOException e) {
										e.printStackTrace();
									}
									return null;
								}

								// Reads the stream one byte at a time into a buffer that starts at
								// 500 bytes and grows. Any exception returns null, so the
								// favourite is saved without a blob.
								private byte[] getLogoImage(String url) {
									try {
										URL imageUrl = new URL(url);
										URLConnection ucon = imageUrl.openConnection();

										InputStream is = ucon.getInputStream();
										BufferedInputStream bis = new BufferedInputStream(is);

										ByteArrayBuffer baf = new ByteArrayBuffer(500);
										int current = 0;
										while ((current = bis.read()) != -1) {
											baf.append((byte) current);
										}
										bis.close();

										return baf.toByteArray();
									} catch (Exception e) {
										return null;
									}
								}

							}.execute();
							Toast toast = Toast.makeText(getApplicationContext(),"Article classé. Retrouvez le dans vos Favoris",Toast.LENGTH_LONG);
							toast.show();

						} else {
							imgBookmark.setImageResource(R.drawable.save_pressed);
							Toast toast = Toast.makeText(getApplicationContext(),	"Article déjà présent dans vos Favoris",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
							toast.show();
						}
					} catch (DAOException e) {
						e.printStackTrace();
					}
				}
			});

			// Type "1" shows the summary as the body; every other type shows the full text. The
			// leading "" turns a missing value into the text "null".
			if (Type.equalsIgnoreCase("1")) {
				fulltextString = ""+ newsData.get("Rsum"+ position);
			} else {
				fulltextString = ""+newsData.get("fulltext"+ position);
			}
			txtSourceTitle.setText(""+ newsData.get("Sourcetitle"+ position));
			txtPostdate.setText(""+newsData.get("Postdate"+ position));
			// Removes each occurrence of the literal "featurenews0 " from the title before showing
			// it.
			txtTitleRsum.setText(""+ newsData.get("title"+ position).replace("featurenews0 ", ""));
			// Both branches wrap the body in a div with line height 1.3 and load it into the
			// webView1 view. The base URL and history URL are both empty strings.
			if (!"video".equalsIgnoreCase(""+newsData.get("Sourcetitle"+ position))&&!"audio".equalsIgnoreCase(""+newsData.get("Sourcetitle"+ position))) {
				wvText.setVisibility(View.VISIBLE);
				wvText.getSettings().setJavaScriptEnabled(true);
				String mimeType = "text/html";
				String encoding = "UTF-8";
				String html = "<" + "html" + ">" + "<" + "body" + ">"
						+ "<div style='line-height: 1.3;'>" + fulltextString
						+ "</div>" + "<" + "/body" + ">" + "<" + "/html" + ">";
				wvText.loadDataWithBaseURL("", html, mimeType, encoding, "");
			} else {
				WebView view = (WebView) findViewById(R.id.webView1);

				view.setVisibility(View.VISIBLE);
				view.getSettings().setJavaScriptEnabled(true);
				String mimeType = "text/html";
				String encoding = "UTF-8";
				String html = "<" + "html" + ">" + "<" + "body" + ">"
						+ "<div style='line-height: 1.3;'>" + fulltextString
						+ "</div>" + "<" + "/body" + ">" + "<" + "/html" + ">";
				view.loadDataWithBaseURL("", html, mimeType, encoding, "");
			}

			// Created on the main thread, so handleMessage runs there and may touch views. The
			// height is intrinsic height + (width − intrinsic width − offset). The offset is 200
			// above 1280 px, 160 from 800 to 1280, and 100 below 800. Example: width 710, image
			// 600×400, display 1280 tall gives 400 + (710 − 600 − 160) = 350.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// obj is null when loadImageUrl failed; the placeholder image is then left in
					// place.
					if (msg.obj == null) return;
					imgNewsDetail.setImageDrawable((Drawable) msg.obj);
					imgNewsDetail.getLayoutParams().width = width;
					if (height > 1280) {
						imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+ (width - imgNewsDetail.getDrawable().getIntrinsicWidth() - 200);
					}
					else if (height <= 1280 && height >= 800) {
						imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+ (width - imgNewsDetail.getDrawable().getIntrinsicWidth() - 160);
					}else if(height < 800){
						imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+ (width - imgNewsDetail.getDrawable().getIntrinsicWidth() - 100);
					} 
					else {
						imgNewsDetail.getLayoutParams().height = imgNewsDetail.getDrawable().getIntrinsicHeight()+ (width - imgNewsDetail.getDrawable().getIntrinsicWidth() - 20);
					}
				}
			};

			// Downloads "DetailImage" off the main thread and posts the drawable to the handler.
			// Exceptions are swallowed, so nothing changes on failure.
			final Thread thread = new Thread() {
				@Override
				public void run() {
					Drawable remoteImage;
					try {
						remoteImage = loadImageUrl(""+ newsData.get("DetailImage"+ position));
						Message msg = handler.obtainMessage(1, remoteImage);
						handler.sendMessage(msg);
					} catch (Exception e) {
					}

				}
			};
			prgrsDialg.show();
			if (NetworkHelper.isOnline(this)) {
				prgrsDialg.dismiss();
				thread.start();
			} else {
				// Offline, the image comes from the blob stored in the news table, matched by the
				// intent's "nid" extra. The offset is 70 for displays 800 px or taller and 20
				// below. Example: width 470, image 400×300, display 800 tall gives 300 + (470 −
				// 400 − 70) = 300.
				prgrsDialg.dismiss();
				NewsDAO newsDAO = new NewsDAO(
						ActNewsDetail.this,(DbHelper.getInstance(ActNewsDetail.this))
								.getSQLiteDatabase());
				try {
					NewsModel newsObj = newsDAO.findFirstByField(
							"nid", whoami.getExtras().getString("nid"));
					if (newsObj != null && newsObj.getDetailedImageBlob() != null) {

						byte[] DetailedImageBlob = newsObj
								.getDetailedImageBlob();
						imgNewsDetail.setImageBitmap(BitmapFactory
								.decodeByteArray(DetailedImageBlob, 0,
										DetailedImageBlob.length));
						imgNewsDetail.getLayoutParams().width = width;
						if (height >= 800) {
							imgNewsDetail.getLayoutParams().height = imgNewsDetail
									.getDrawable().getIntrinsicHeight()
									+ (width
											- imgNewsDetail.getDrawable()
													.getIntrinsicWidth() - 70);
						} else {
							imgNewsDetail.getLayoutParams().height = imgNewsDetail
									.getDrawable().getIntrinsicHeight()
									+ (width
											- imgNewsDetail.getDrawable()
													.getIntrinsicWidth() - 20);
						}
					}
				} catch (DAOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Pas de connexion active",
							Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			// From the bookmarks, share and bookmark are hidden and every field comes from the
			// stored favourite. If none matches "newNid", or the lookup throws, the activity
			// finishes.
			imgBookmark.setVisibility(View.GONE);
			imgShare.setVisibility(View.GONE);
			Intent i = getIntent();
			String newNid = i.getExtras().getString("newNid");
			countlist=i.getExtras().getInt("mainlistcount");
			hashMapForCount=(HashMap<String, String>) i.getSerializableExtra("count");
			FavorisDAO favoritesdao = new FavorisDAO(ActNewsDetail.this,
					(DbHelper.getInstance(ActNewsDetail.this))
							.getSQLiteDatabase());
			model = new FavorisModel();
			try {
				model = favoritesdao.findFirstByField("newNid",
						newNid);
			} catch (DAOException e) {
				e.printStackTrace();
			}
			if (model == null) {
				finish();
				return;
			}
			txtSourceTitle.setText(model.getSourceTitle());
			txtPostdate.setText(model.getPostdata());
			txtTitleRsum.setText(model.getTitle().replace("featurenews0 ", ""));

			String fulltext = model.getFulltext();
			// A body stored as the text "null" falls back to the summary passed in the intent
			// under "Rsum".
			if (fulltext.equalsIgnoreCase("null")) {
				fulltext = i.getExtras().getString("Rsum");

			}

			if (!"video".equalsIgnoreCase(""+model.getSourceTitle())&&!"audio".equalsIgnoreCase(""+model.getSourceTitle())) {
				wvText.setVisibility(View.VISIBLE);
				wvText.getSettings().setJavaScriptEnabled(true);
				String mimeType = "text/html";
				String encoding = "UTF-8";
				String html = "<" + "html" + ">" + "<" + "body" + ">"
						+ "<div style='line-height: 1.3;'>" + fulltext
						+ "</div>" + "<" + "/body" + ">" + "<" + "/html" + ">";
				wvText.loadDataWithBaseURL("", html, mimeType, encoding, "");
			} else {

				WebView view = (WebView) findViewById(R.id.webView1);

				view.setVisibility(View.VISIBLE);
				view.getSettings().setJavaScriptEnabled(true);
				String mimeType = "text/html";
				String encoding = "UTF-8";
				String html = "<" + "html" + ">" + "<" + "body" + ">"
						+ "<div style='line-height: 1.3;'>" + fulltext
						+ "</div>" + "<" + "/body" + ">" + "<" + "/html" + ">";
				view.loadDataWithBaseURL("", html, mimeType, encoding, "");
			}

			// Decodes the stored blob. A null blob throws inside the try and is only printed. The
			// height offset is 20 below 800 px and 70 otherwise.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						byte[] DetailedImageBlob = (byte[]) msg.obj;
						imgNewsDetail.setImageBitmap(BitmapFactory
								.decodeByteArray(DetailedImageBlob, 0,
										DetailedImageBlob.length));
						imgNewsDetail.getLayoutParams().width = width;

						if (height < 800) {
							imgNewsDetail.getLayoutParams().height = imgNewsDetail
									.getDrawable().getIntrinsicHeight()
									+ (width
											- imgNewsDetail.getDrawable()
													.getIntrinsicWidth() - 20);
						} else {
							imgNewsDetail.getLayoutParams().height = imgNewsDetail
									.getDrawable().getIntrinsicHeight()
									+ (width
											- imgNewsDetail.getDrawable()
													.getIntrinsicWidth() - 70);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			// Does no network work; it only posts the favourite's stored blob to the handler.
			final Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						Message msg = handler.obtainMessage(1,
								model.getDetailedImageBlob());
						handler.sendMessage(msg);
					} catch (Exception e) {
						Toast.makeText(ActNewsDetail.this,
								R.string.no_internet, Toast.LENGTH_SHORT)
								.show();
					}

				}
			};
			thread.start();

		}

		imgNewsDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Targets the article at position − 1. From position 5 it passes position 4 and
				// the keys "Nid4", "newNid4" and "Type4". If there is no entry at that index, get
				// returns null and nothing opens.
				Intent intentNewsDetail=new Intent(getApplicationContext(),ActNewsDetailSlider.class);
				// The list is only loaded when the article was not opened from the bookmarks.
				HashMap<String, String> newsData = newsList != null ? (HashMap<String, String>) newsList.get(position -1) : null;
			if(newsData!=null){
				intentNewsDetail.putExtra("count", hashMapForCount);
				intentNewsDetail.putExtra("nid", newsData.get("Nid"+(position -1)));
				intentNewsDetail.putExtra("newNid",newsData.get("newNid"+(position -1)));
				intentNewsDetail.putExtra("position",position -1);
				intentNewsDetail.putExtra("who", "news");
				intentNewsDetail.putExtra("flag", 0);
				intentNewsDetail.putExtra("Type", newsData.get("Type"+(position -1)));
				startActivity(intentNewsDetail);
			}
			}
		});
	}

	/**
	 * 0 shrinks and 1 grows the title, the body TextView and the WebView default font by one step
	 * each. Any other value does nothing. fulltextSize tracks the WebView size, so the two stay in
	 * step.
	 */
	protected void changeFontSize(int i) {
		if(i==0){
			txtFulltext.setTextSize(fulltextSize-1);
			wvSettings.setDefaultFontSize(fulltextSize-1);
			fulltextSize = fulltextSize-1;
			txtTitleRsum.setTextSize(titleSize-1);
			titleSize = titleSize-1;
		}else if(i==1){
			txtTitleRsum.setTextSize(titleSize+1);
			titleSize = titleSize+1;
			txtFulltext.setTextSize(fulltextSize+1);
			wvSettings.setDefaultFontSize(fulltextSize+1);
		fulltextSize = fulltextSize+1;
		
		}
	}

	/**
	 * Only hides the ad when offline; coming back online does not show it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!NetworkHelper.isOnline(this)){
			webviewAd.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears drawable callbacks across the whole view tree, then asks the VM to collect
		// garbage.
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * Depth first: it clears the background drawable's callback, recurses into the children, then
	 * removes them. Exceptions from removeAllViews are ignored, such as the
	 * UnsupportedOperationException that AdapterView throws.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				((ViewGroup) view).removeAllViews();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Opens the URL's content as a stream and decodes it into a Drawable. Any failure returns
	 * null, which the handler ignores.
	 */
	private Drawable loadImageUrl(String url) {
		try {
			InputStream is = (InputStream) new URL(url).getContent();
			Drawable d = Drawable.createFromStream(is, "src name");
			is.close();
			return d;
		} catch (Exception e) {
			return null;
		}
	}

	protected void shareTwitter(String msg) {
		try {
			Intent tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, msg);
			tweetIntent.setType("text/plain");
			List<ResolveInfo> resolvedInfoList = getPackageManager()
					.queryIntentActivities(tweetIntent, 0);
			boolean resolved = false;
			for (ResolveInfo resolveInfo : resolvedInfoList) {
				if (resolveInfo.activityInfo.packageName.endsWith(".twitter")
						|| resolveInfo.activityInfo.name.toLowerCase()
								.contains("twitter")) {
					resolved = true;
					break;
				}
			}
			if (resolved) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("twitter://post?message=" + Uri.encode(msg)));
				startActivity(intent);
			} else {
				showAppnotFoundDialog();
			}
		} catch (Exception e) {
			showAppnotFoundDialog();
		}
	}

	private void showAppnotFoundDialog() {

		AlertDialog ad = new AlertDialog.Builder(this).setTitle("")
				.setMessage("L'application est introuvable")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		ad.show();

	}
	
	public void PlayVideo(String videoURL){
		//open youtube Video
		
		String youtubeVideoURL=videoURL;
		youtubeVideoURL=youtubeVideoURL.replace("watch?v=", "embed/");
			 String mimeType = "text/html";
		      String encoding = "utf-8";
		      String html = "<html><body><br>" +
		      		"<iframe width=\"330\" height=\"315\" src="+youtubeVideoURL+" frameborder=\"0\" allowfullscreen></iframe>" +
		      		"</body></html>";
		     
		      webviewYoutube.setWebViewClient(new WebViewClient() {
					@Override
				    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				       return false;
				     }
				});
		      webviewYoutube.getSettings().setJavaScriptEnabled(true);
		      webviewYoutube.loadData(html, mimeType, encoding);
		
		
	}
	public void gallary(View v){
	}
	
	/**
	 * Reads the first ads row of type "2" and loads its image URL into webviewAd. If the row is
	 * missing, the resulting exception is caught, imgUrl stays null and the ad is hidden.
	 */
	private class WebviewAdAsync extends AsyncTask<Void, Void, Void> {
		String imgUrl, imgWebviewUrl, impressionUrl,nid;
		@Override
		protected Void doInBackground(Void... params) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// On displays narrower than 300 px, the ad is scaled down as a percentage of 300. At
			// 240 px the scale is 80 and the height becomes 250 − 80 + 35 = 205.
			if(300>metrics.widthPixels) {
			  int initialScale=(metrics.widthPixels*(100))/300;
					webviewAd.setInitialScale(initialScale); 
					webviewAd.getLayoutParams().height=250-initialScale+35;
			}
			
			try {
				AdsImagesDAO dao = new AdsImagesDAO(ActNewsDetail.this,(DbHelper.getInstance(ActNewsDetail.this)).getSQLiteDatabase());
				final AdsImagesModel adsObj = dao.findFirstByField("type", "2");
				imgUrl = adsObj.getImgUrl();
				imgWebviewUrl = adsObj.getWebviewUrl();
				nid   = adsObj.getnId();
				impressionUrl = adsObj.getImpressionURL();
				if(!TextUtils.isEmpty(imgWebviewUrl)){
					// The tag holds the click-through URL; the touch listener reads it later.
					webviewAd.setTag(imgWebviewUrl);
				}
			} catch (DAOException e) {
				e.printStackTrace(); 
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// true also clears the cache files on disk.
			webviewAd.clearCache(true);
			if (!TextUtils.isEmpty(imgUrl)) {
					webviewAd.loadUrl(imgUrl);
					// This replaces the client set in onCreate, so its 404 hiding no longer
					// applies.
					webviewAd.setWebViewClient(new WebViewClient(){
						@Override
						public void onPageFinished(WebView view,String url){
						}
					});
					webviewAd.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_UP)
			    				{
									// On finger up, it opens the ad page only when the tag holds
									// more than 5 characters. Returning false lets the WebView
									// handle the touch as usual.
									if(webviewAd.getTag() != null && !TextUtils.isEmpty(webviewAd.getTag().toString()) && webviewAd.getTag().toString().length()>5){
				    					startActivity(new Intent(ActNewsDetail.this, ActAdView.class).putExtra("imgWebviewUrl", imgWebviewUrl));
				    				}
			    				}
							return false;
						}
						
					});

			}else{
				webviewAd.setVisibility(View.GONE);
			}
		}
	}
}
