/*
 * Shows the newspaper covers for one date in a horizontal Gallery and opens a tapped cover in
 * ActCoverDetail. When online, onCreate starts a thread that sends a web request: the latest
 * covers for "currentdate", otherwise the covers for the date in the "images" extra. The response
 * is parsed by getUrlImages, new rows are saved through CoverDAO, and the URL list goes to a
 * Handler on the UI thread. When offline, it reads stored rows whose timestamp matches that date.
 * Both paths end in loadCovers, which hides the loading views, builds the Gallery adapter and
 * clears flag.
 */
package com.fennora.news.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fennora.news.cover.CoverFlow;
import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.CoverDAO;
import com.fennora.news.db.model.DAOException;
import com.fennora.news.model.CoverModel;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.MyApplication;
import com.fennora.news.ui.R;
import com.fennora.news.ui.helper.GalleryBaseAdapter;
import com.fennora.news.ui.helper.NetworkHelper;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActCalendarCovers extends ActBase {

	/**
	 * getUrlImages fills coverList and returns that same map, so coverData points at it. cover
	 * holds one entry's field map, which is really a HashMap<String,String> despite the declared
	 * type.
	 */
	private HashMap<Integer, Object> coverList, coverData, cover;
	int flag;
	TextView txtDate,txtLoading;
	int screenwidth, screenheight;
	public static ArrayList<String> urls;
	ImageView imgPressedCover;
	ProgressBar prgBar;
	ArrayList<String> drawableUrl;
	String imagesNew, images[], selectedDate;
	CoverDAO dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_calendar_covers);
		
		coverList = new HashMap<Integer, Object>();
		coverData = new HashMap<Integer, Object>();
		cover = new HashMap<Integer, Object>();
		
		txtLoading = (TextView) findViewById(R.id.txtLoading);
		txtDate = (TextView) findViewById(R.id.txtCoverDate);
		prgBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		imgPressedCover = (ImageView) findViewById(R.id.imgPressedCover);
		// flag is 1 while a request is in flight and 0 once covers are shown or the request
		// fails. onBackPressed ignores back while it is 1.
		flag = 0;
		
		
		// workaround for different screen resolution
		Display display = getWindowManager().getDefaultDisplay();
		screenwidth = display.getWidth();
		screenheight = display.getHeight();
		// For example, a screen height of 800 falls in the 480 to 1000 band and gives 640 by 442.
		// loadCovers later overwrites these sizes with ones computed from the display.
		if(screenheight>=1000){
			imgPressedCover.getLayoutParams().height=890;
			imgPressedCover.getLayoutParams().width=655;
		}else if(screenheight>480&&screenheight<1000){
			imgPressedCover.getLayoutParams().height=640;
			imgPressedCover.getLayoutParams().width=442;
		}else if(screenheight<=480&&screenheight>320){
			imgPressedCover.getLayoutParams().height=360;
			imgPressedCover.getLayoutParams().width=250;
		}else if(screenheight<=320){
			imgPressedCover.getLayoutParams().height=240;
			imgPressedCover.getLayoutParams().width=170;
		}
		
		drawableUrl = new ArrayList<String>();
		
		
		Intent intent = getIntent();
		// The extra is either "currentdate" or a date string; the offline path takes its first
		// four characters as the year, and storeInDb parses stored timestamps as yyyy/MM/dd.
		imagesNew = intent.getExtras().getString("images");
		
		// Created on the UI thread in onCreate, so handleMessage runs there. msg.obj carries the
		// list of cover URLs.
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				ArrayList<String> coverUrls = (ArrayList<String>) msg.obj;

				loadCovers(coverUrls);
				
			}
		};

		// run only queues an asynchronous request and returns; the parsing and saving happen later
		// in the listener callbacks.
		final Thread thread = new Thread() {

			public void run() {
				 // Set before the request so that back presses are ignored until loadCovers resets
				 // flag.
				 flag = 1;
				
				if(imagesNew.equalsIgnoreCase("currentdate")){
					AndroidNetworking.get(Constants.WS_Covers_Latest)
							
			    	        .setPriority(Priority.HIGH).build()
			    	        .getAsJSONObject(new JSONObjectRequestListener() {

						@Override
						public void onResponse(JSONObject object) {
							try {
								

								coverData = getUrlImages(object);
								dao = new CoverDAO(ActCalendarCovers.this, DbHelper.getInstance(ActCalendarCovers.this).getSQLiteDatabase());
								List<CoverModel> coverModelList = new ArrayList<>();
								
								// Each index i of coverData holds the field map built by
								// getUrlImages, whose keys carry the index as a suffix, so entry
								// 2's medium image URL is under "SizeM2".
								for (int i = 0; i < coverData.size(); i++) {
									cover = (HashMap<Integer, Object>) coverData
											.get(i);

								String coverImage = String.valueOf(cover.get("SizeM" + i));

								drawableUrl.add(coverImage);
								
									try {
										// A model is queued only when no row with this timestamp
										// exists yet. Every model from one response shares the
										// timestamp and the display day, date and month from the
										// intent, and differs only in its image URL.
										if(dao.findFirstByField("timeStamp", imagesNew) == null) {
											
											CoverModel model = new CoverModel();
											
											model.setTimeStamp(imagesNew);
											model.setDay(intent.getExtras().getString("DisplayDay"));
											model.setDate(intent.getExtras().getString("DisplayDate"));
											model.setMonth(intent.getExtras().getString("DisplayMonth"));
											model.setCoverImage(coverImage);
											
											coverModelList.add(model);
											}
									}  catch (DAOException e) {
										e.printStackTrace();
									}
																																	
								}
								
								// Saving happens before the message is sent, so the rows are
								// written before the gallery is built.
								storeInDb(coverModelList);
								
								final Message msg = handler.obtainMessage(1,
										drawableUrl);
								handler.sendMessage(msg);
							} catch (JSONException e) {

								e.printStackTrace();
							}

							
						}

						@Override
						public void onError(ANError error) {
							// no covers: hides the loading views and lets back work again
							loadCovers(drawableUrl);
						}

					});
				}else{
				

				AndroidNetworking.get(Constants.WS_Covers)
						.addQueryParameter("date", imagesNew)
		    	        .setPriority(Priority.HIGH).build()
		    	        .getAsJSONObject(new JSONObjectRequestListener() {

					@Override
					public void onResponse(JSONObject object) {
						try {
							

							coverData = getUrlImages(object);
							// finish only schedules the teardown, so the rest of this callback
							// still runs on an empty response.
							if(coverData.size() == 0) {
								finish();
							}
							dao = new CoverDAO(ActCalendarCovers.this, DbHelper.getInstance(ActCalendarCovers.this).getSQLiteDatabase());
							List<CoverModel> coverModelList = new ArrayList<>();
							
							for (int i = 0; i < coverData.size(); i++) {
								cover = (HashMap<Integer, Object>) coverData
										.get(i);

							String coverImage = String.valueOf(cover.get("SizeM" + i));

							drawableUrl.add(coverImage);
							
								try {
									if(dao.findFirstByField("timeStamp", imagesNew) == null) {
										
										CoverModel model = new CoverModel();
										
										model.setTimeStamp(imagesNew);
										model.setDay(intent.getExtras().getString("DisplayDay"));
										model.setDate(intent.getExtras().getString("DisplayDate"));
										model.setMonth(intent.getExtras().getString("DisplayMonth"));
										model.setCoverImage(coverImage);
										
										coverModelList.add(model);
										}
								}  catch (DAOException e) {
									e.printStackTrace();
								}
																																
							}
							
							storeInDb(coverModelList);
							
							final Message msg = handler.obtainMessage(1,
									drawableUrl);
							handler.sendMessage(msg);
						} catch (JSONException e) {

							e.printStackTrace();
						}

						
					}

					@Override
					public void onError(ANError error) {
						loadCovers(drawableUrl);
					}

				});
			}
				}
			
			// Writes nothing for an empty list. An empty table gets every model inserted.
			// Otherwise the first stored row decides: if it is null the table is replaced, and if
			// not, the table is replaced only when the new list's date is later. Rows written here
			// therefore all come from one date.
			private void storeInDb(List<CoverModel> coverModelList) {
				
				try {
					if(coverModelList.size() > 0) {
						if(dao.findAll().size() > 0) {
							
						 CoverModel modelNew = dao.findAll().get(0);
						 	
						 	if(modelNew!=null)
						 	{
						 		String modelTS = modelNew.getTimeStamp();
								
								// For example, stored "2020/03/14" against new "2020/03/15" gives
								// compareTo > 0, so the table is replaced. An equal or earlier
								// date keeps it.
								SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
								// If a parse fails, that Date keeps the current time it was
								// created with.
								Date strDate = new Date();
								Date modelDate = new Date();
								try {
									strDate = myFormat.parse(modelTS);
									modelDate = myFormat.parse(coverModelList.get(0).getTimeStamp());
								} catch (ParseException e) {
									e.printStackTrace();
								}
								int latest = modelDate.compareTo(strDate);
								
								
								if (latest > 0) {
									dao.deleteAll();
									for(CoverModel model : coverModelList) {
										try {
											dao.createOrUpdate(model);
										} catch (DAOException e) {
											e.printStackTrace();
										}
									}
								}
						 	}
							else
						 	{
						 		dao.deleteAll();
								for(CoverModel model : coverModelList) {
									try {
										dao.createOrUpdate(model);
									} catch (DAOException e) {
										e.printStackTrace();
									}
								}
						 	}
					      
						} else {
							for(CoverModel model : coverModelList) {
								try {
									dao.createOrUpdate(model);
								} catch (DAOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (DAOException e1) {
					e1.printStackTrace();
				}
				
			}
		};

		try
		{
			// isOnline picks the source: a network request when true, stored rows otherwise. The
			// outer catch logs any exception raised in either branch.
			if(NetworkHelper.isOnline(ActCalendarCovers.this))
				thread.start();
			else
			{
				// The header joins the day, date and month extras with the first four characters
				// of imagesNew, so "2020/03/14" contributes "2020".
				txtDate.setText(intent.getExtras().getString("DisplayDay")+" "+intent.getExtras().getString("DisplayDate")+" "+intent.getExtras().getString("DisplayMonth")+" "+imagesNew.substring(0, 4));
	
				dao = new CoverDAO(ActCalendarCovers.this, DbHelper.getInstance(ActCalendarCovers.this).getSQLiteDatabase());
				
				List<CoverModel> modelList = dao.findAllByField("timeStamp", imagesNew, null);
				Log.d("", "modelList.size() " + modelList.size());
				
				ArrayList<String> coverImages = new ArrayList<String>();
				
				for(CoverModel model : modelList) {
					String blob = model.getCoverImage();
					Log.d("", "blob "+blob);
					coverImages.add(blob);
				}
				
				// An empty list still reaches loadCovers, which then shows an empty gallery.
				loadCovers(coverImages);
			}
		}
		catch (Exception e) {
			
			e.printStackTrace();
			
		}
	}


	/**
	 * Called from the Handler, the offline path and both error callbacks. The first try builds the
	 * URL array and clears flag; any failure there returns before the Gallery is set up.
	 */
	protected void loadCovers(ArrayList<String> coverUrls) {
		
		txtLoading.setVisibility(View.INVISIBLE);
		prgBar.setVisibility(View.INVISIBLE);

		String[] drawableArray = null;
		Display d;

		
		try {
			// Click handlers index this array by Gallery position, so it must keep the same order
			// as coverUrls.
			drawableArray = new String[coverUrls.size()];
			coverUrls.toArray(drawableArray);
			
			
			
			ImageAdapter coverImageAdapter = new ImageAdapter(
					ActCalendarCovers.this);
			// createReflectedImages reads drawableUrl rather than coverUrls.
			coverImageAdapter.createReflectedImages();
			
			
			flag = 0;
			
			d = getWindowManager().getDefaultDisplay();
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
				
		try {
			// Keeps about five sevenths of each dimension: a width of 720 gives 720 - 205.71 =
			// 514.29, truncated to 514.
			double displayWidth = d.getWidth() - (d.getWidth() / 3.5);
			
			int calculateWidth = (int) displayWidth;
			
			double displayHeight = d.getHeight() - (d.getHeight() / 3.5);
			
			int calculateHeight = (int) displayHeight;
			
			
			GalleryBaseAdapter galleryBaseAdapter = new GalleryBaseAdapter(
					ActCalendarCovers.this, coverUrls,calculateWidth,calculateHeight);

			// Replaces the size chosen by screen band in onCreate.
			imgPressedCover.getLayoutParams().height=calculateHeight;
			imgPressedCover.getLayoutParams().width=calculateWidth;
			
			final String[] finalValues = drawableArray;

			Gallery g = (Gallery) findViewById(R.id.fancyCoverFlow);
			g.setAdapter(galleryBaseAdapter);
			g.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					imgPressedCover.setVisibility(View.VISIBLE);
					
					Intent intent = new Intent(ActCalendarCovers.this, ActCoverDetail.class);
					// The URL at the tapped position is passed on, and "date" carries imagesNew so
					// that ActCoverDetail can look up stored rows by timestamp.
					intent.putExtra("bitmapimage", ""+finalValues[position]);
					intent.putExtra("position", position);
					intent.putExtra("date", imagesNew);
					startActivity(intent);
				}

			});

			txtDate.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prebuilds one ImageView per URL in drawableUrl. mImages is sized in the constructor, so
	 * drawableUrl must not grow before createReflectedImages runs, or the index runs past the end
	 * of the array.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		private ImageView[] mImages;

		public ImageAdapter(Context c) {
			mContext = c;
			mImages = new ImageView[drawableUrl.size()];
		}

		public boolean createReflectedImages() {
			int index = 0; 
			for (String imageId : drawableUrl) {
					ImageView imageView = new ImageView(mContext);
					Picasso.get().load(drawableUrl.get(index)).into(imageView);
					// For a 720 by 1280 screen each view is 650 wide and 960 tall, that is the
					// width minus 70 and three quarters of the height.
					imageView.setLayoutParams(new CoverFlow.LayoutParams(screenwidth-70, (screenheight-(screenheight/4))));
					imageView.setScaleType(ImageView.ScaleType.MATRIX);
					mImages[index] = imageView;
					index++;

			}
			return true;
		}

		public int getCount() {
			return drawableUrl.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Ignores convertView and returns the prebuilt view, so createReflectedImages must run
		 * first; otherwise the slot is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			return mImages[position];
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		imgPressedCover.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Detaches drawables and child views of the whole layout so they are not held after the
		// activity is gone.
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * Walks the tree depth-first, clearing each background's callback before removing that group's
	 * children. AdapterView subclasses such as Gallery throw on removeAllViews, and the empty
	 * catch absorbs this.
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
			} catch (Exception e) {}
		}
	}

	private Drawable loadImageUrl(String url) {
		try {
			InputStream is = (InputStream) new URL(url).getContent();
			Drawable d = Drawable.createFromStream(is, "src name");
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		
		if(flag == 0){
			super.onBackPressed();
		}
	}

	/**
	 * Reads the "covers" array and, for each entry, reads six fields through
	 * MyApplication.getValue into a map whose keys carry the entry index, stored under that index.
	 */
	private HashMap<Integer, Object> getUrlImages(JSONObject jsonObject)
			throws JSONException {
		HashMap<String, String> meta;
		JSONArray album = jsonObject.getJSONArray("covers");
		for (int i = 0; i < album.length(); i++) {
			JSONObject obj = (JSONObject) album.get(i);

			meta = new HashMap<String, String>();

			String imageID = MyApplication.getValue(
					"Nid", obj);
			String imageName = MyApplication.getValue(
					"title", obj);
			String postdate = MyApplication.getValue(
					"Postdate", obj);
			String SizeS = MyApplication.getValue(
					"SizeS", obj);
			String SizeM = MyApplication.getValue(
					"SizeM", obj);
			String SizeL = MyApplication.getValue(
					"SizeL", obj);
			
			// Each pass overwrites the header and selectedDate, so both end up holding the last
			// entry's Postdate.
			txtDate.setText(postdate);
			
			selectedDate = postdate;
			
			meta.put("Nid" + i, imageID);
			meta.put("title" + i, imageName);
			meta.put("Postdate" + i, postdate);
			meta.put("SizeS" + i, SizeS);
			meta.put("SizeM" + i, SizeM);
			meta.put("SizeL" + i, SizeL);

			// Writes into the coverList field, which is never cleared, so a later call overwrites
			// matching indices but keeps any higher ones from an earlier call.
			coverList.put(i, meta);
		}
		return coverList;
	}
}
