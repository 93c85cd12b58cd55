/*
 * Runs the launch screen: it registers the database models, notes an optional newsid from the
 * launching intent, then starts two independent requests, one refreshing the three stored ads and
 * one fetching the first page of news. A successful news reply is parsed into a map from index to
 * a per-story map of index-suffixed keys, with the feature story at 0 and the rest from 1. A
 * failed request or parse instead rebuilds the same shape from the news rows in the database.
 * Either way handleEvent stores the list in MyApplication and starts ActMain with the newsid,
 * after which back is allowed and a restart closes the splash.
 */
package com.fennora.news.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fennora.news.db.DbConfiguration;
import com.fennora.news.db.DbHelper;
import com.fennora.news.db.DbModel;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.db.model.NewsDAO;
import com.fennora.news.model.AdsImagesModel;
import com.fennora.news.model.CoverModel;
import com.fennora.news.model.FavorisModel;
import com.fennora.news.model.NewsModel;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.MyApplication;
import com.fennora.news.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActSplash extends Activity {

	/**
	 * Main list handed to MyApplication; the cached path adds into the map made in onCreate, the
	 * parsed path replaces it.
	 */
	private HashMap<Integer, Object> newsList;
	/**
	 * 0 until ActMain has been started, 1 after; onBackPressed ignores back while it is 0.
	 */
	int backFlag;
	MyApplication myApplication;
	NewsDAO dao;
	AsyncTask<Void, Void, Void> mRegisterTask;
	private HashMap<Integer, Object> parsedNewsList;
	/**
	 * Empty string unless the launching intent carries newsid; forwarded to ActMain in both paths.
	 */
	String newsid = "";

	/**
	 * The model is returned at once, before the request finishes, and is filled in only when the
	 * response arrives, so a caller reading it straight away sees empty fields. The splash ignores
	 * the return value.
	 */
	public static AdsImagesModel storeAdImages(Context context) {
		final AdsImagesModel model = new AdsImagesModel();
		AndroidNetworking.get(Constants.WS_AdsListing)
				.setPriority(Priority.HIGH).build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// All three objects and their fields are read before deleteAll, so a
							// response missing any of them throws and the stored ads are left
							// untouched.
							JSONObject sqJsonObject = response
									.getJSONObject("squarebanner");
							JSONObject bJsonObject = response
									.getJSONObject("banner");
							JSONObject fJsonObject = response
									.getJSONObject("Fullimage");

							AdsImagesDAO adsDao = new AdsImagesDAO(
									context,
									DbHelper.getInstance(context)
											.getSQLiteDatabase());
							// 1 = banner, 2 = square banner, 3 = full image
							model.setType(1);
							model.setnId(bJsonObject.getString("Nid"));
							model.setImgUrl(bJsonObject
									.getString("originalImage"));
							model.setWebviewUrl(bJsonObject.getString("URL"));
							model.setImpressionURL(bJsonObject
									.getString("ImpressionURL"));

							AdsImagesModel model2 = new AdsImagesModel();
							model2.setType(2);
							model2.setnId(sqJsonObject.getString("Nid"));
							model2.setImgUrl(sqJsonObject
									.getString("originalImage"));
							model2.setWebviewUrl(sqJsonObject.getString("URL"));
							model2.setImpressionURL(sqJsonObject
									.getString("ImpressionURL"));

							AdsImagesModel model3 = new AdsImagesModel();
							model3.setType(3);
							model3.setnId(fJsonObject.getString("Nid"));
							model3.setImgUrl(fJsonObject
									.getString("originalImage"));
							model3.setWebviewUrl(fJsonObject.getString("URL"));
							model3.setImpressionURL(fJsonObject
									.getString("ImpressionURL"));

							// Old rows are cleared first so the table holds only the three ads
							// from this response.
							adsDao.deleteAll();
							adsDao.createOrUpdate(model);
							adsDao.createOrUpdate(model2);
							adsDao.createOrUpdate(model3);

						} catch (Exception e) {
							// A malformed reply is only logged, and the ads stored earlier stay as
							// they were; a failed request does the same through the empty onError.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ANError error) {

					}
				});
		return model;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		// Runs before the DbHelper.getInstance(context) calls below so the database is set up with
		// the model list first.
		initiateDB(ActSplash.this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("newsid")) {
				newsid = extras.getString("newsid");
				Log.d("ActSplash", "newsid = " + newsid);
			}
		}


		dao = new NewsDAO(ActSplash.this,
				DbHelper.getInstance(ActSplash.this).getSQLiteDatabase());

		backFlag = 0;
		myApplication = (MyApplication) getApplication();

		newsList = new HashMap<>();

		// Fired without waiting; the ads and news requests may complete in either order, and
		// navigation depends only on the news reply.
		storeAdImages(ActSplash.this);
		AndroidNetworking
				.get(Constants.WS_NewsListing)
				.addQueryParameter("page", String.valueOf(1))
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							HashMap<Integer, Object> newsList = getNewsFromJsonObject(response);
							handleEvent(newsList);
						} catch (JSONException e) {
							e.printStackTrace();
							// fall back to the cached news so the splash screen does not stay stuck
							handleEvent(null);
						}
					}

					@Override
					public void onError(ANError error) {
						// Any network failure falls back to the cached news, so the app still
						// opens offline.
						handleEvent(null);
					}
				});

	}

	/**
	 * A null argument selects the database copy; both branches then store the list, start ActMain
	 * with the newsid and set backFlag.
	 */
	public void handleEvent(HashMap<Integer, Object> newsList) {

		if (newsList != null) {

			this.newsList = newsList;
			myApplication.setMainList(this.newsList);
			Intent i = new Intent(ActSplash.this, ActMain.class);

			i.putExtra("newsid",newsid);
			// CLEAR_TOP closes the activities above an existing ActMain instead of stacking
			// another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			backFlag = 1;
			startActivity(i);
		} else {
			// The cached path numbers rows from 0 in ascending nid order, e.g. three rows become
			// indexes 0, 1, 2 with keys title0, title1, title2. Unlike the parsed path it has no
			// feature story at 0, adds Nid and retina_video_Image_640 keys, and has no subcategory
			// key.
			List<NewsModel> newsModels = dao.findAll("ORDER BY nid ASC");
			for (int i = 0; i < newsModels.size(); i++) {
				NewsModel model = newsModels.get(i);
				HashMap<String, String> map = new HashMap<>();

				map.put("Nid" + i, "" + model.getNid());
				map.put("newNid" + i, "" + model.getNewNid());
				map.put("title" + i, model.getTitle());
				map.put("Postdate" + i, model.getPostdata());
				map.put("Image" + i, model.getImage());
				map.put("DetailImage" + i, model.getDetailedImage());
				map.put("originalImage" + i, model.getOriginalImage());
				map.put("Rsum" + i, model.getRsum());
				map.put("fulltext" + i, model.getFulltext());
				map.put("SourceLogo" + i, model.getSourceLogo());
				map.put("Sourcetitle" + i, model.getSourceTitle());
				map.put("SourceArticleURL" + i, model.getSourceArticleUrl());
				map.put("BreakingNews" + i, model.getBreakingNews());
				map.put("GalleryNid" + i, "" + model.getGalleryNid());
				map.put("Gallerytitle" + i, model.getGalleryTitle());
				map.put("GalleryImages" + i, model.getGalleryImage());
				map.put("Type" + i, "" + model.getType());

				map.put("retina_video_Image_640" + i,
						model.getRetina_video_Image_640());
				map.put("VideoURL" + i, model.getVideoURL());
				map.put("category" + i, model.getCategory());

				// Entries go into the map created in onCreate; an empty table leaves the list
				// empty and ActMain is still started.
				this.newsList.put(i, map);
			}
			myApplication.setMainList(this.newsList);
			Intent i = new Intent(ActSplash.this, ActMain.class);

			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("newsid",newsid);
			backFlag = 1;
			startActivity(i);
		}
	}

	@Override
	protected void onRestart() {
		// If the splash returns to the foreground after ActMain was started, it closes instead of
		// showing again; finish is called on both sides of super.
		finish();
		super.onRestart();
		finish();
	}

	/**
	 * Needs a featurenews object and a news array; if either is missing, the JSONException reaches
	 * onResponse, which falls back to the cache. The feature object is wrapped in a one-element
	 * array so parseData can take both. Example: a feature plus 10 news items gives indexes 0 to
	 * 10.
	 */
	private HashMap<Integer, Object> getNewsFromJsonObject(JSONObject response)
			throws JSONException {
		parsedNewsList = new HashMap<>();
		JSONObject featureJsonObject = response.getJSONObject("featurenews");
		JSONArray featureArray = new JSONArray();
		featureArray.put(featureJsonObject);
		parseData(featureArray, 1);

		JSONArray newsArray = response.getJSONArray("news");
		parseData(newsArray, 0);
		return parsedNewsList;
	}

	// val == 0: normal news stored from index 1; otherwise the feature news at index 0
	public void parseData(JSONArray array, int val) throws JSONException {
		// For normal news, element i goes to index i + 1, so an array of 3 fills indexes 1, 2 and
		// 3; for the feature array only element 0 is read and placed at index 0.
		if (val == 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject newsJsonObject = (JSONObject) array.get(i);
				assignData(newsJsonObject, val, i + 1);
			}
		} else {
			JSONObject featureNewsJsonObject = (JSONObject) array.get(0);
			assignData(featureNewsJsonObject, val, 0);
		}
	}

	/**
	 * Every key carries the index as a suffix, so story 2 is stored as title2, Postdate2 and so
	 * on; an index already present in parsedNewsList is replaced.
	 */
	public void assignData(JSONObject jsonObject, int val, int index)
			throws JSONException {
		HashMap<String, String> map = new HashMap<>();
		String newsId = MyApplication.getValue("Nid", jsonObject);

		// The feature story's title gets the prefix featurenews0 and a space, e.g. Foo becomes
		// featurenews0 Foo.
		String title = (val == 0) ? MyApplication.getValue("title", jsonObject) : ("featurenews0" + " " + MyApplication.getValue("title", jsonObject));

		String postDate = MyApplication.getValue("Postdate", jsonObject);
		// The thumbnail is read from the ratina field and stored under Image, and the detail
		// picture from Image_500 under DetailImage.
		String thumbImage = MyApplication.getValue("ratina", jsonObject);
		String detailImage = MyApplication.getValue("Image_500", jsonObject);
		String originalImage = MyApplication.getValue("originalImage",
				jsonObject);
		String rsum = MyApplication.getValue("Rsum", jsonObject);
		String fulltext = MyApplication.getValue("fulltext", jsonObject);
		String sourceLogo = MyApplication.getValue("SourceLogo", jsonObject);
		String sourceTitle = MyApplication.getValue("Sourcetitle", jsonObject);
		String sourceArticleURL = MyApplication.getValue("SourceArticleURL",
				jsonObject);
		String breakingNews = MyApplication.getValue("BreakingNews", jsonObject);
		String galleryNid = MyApplication.getValue("GalleryNid", jsonObject);
		// Gallerytitle is filled from the category field, so it holds the same value as the
		// category key.
		String galleryTitle = MyApplication.getValue("category", jsonObject);
		String galleryImages = MyApplication.getValue("GalleryImages",
				jsonObject);
		String type = MyApplication.getValue("Type", jsonObject);
		String videoURL = MyApplication.getValue("VideoURL", jsonObject);
		String category = MyApplication.getValue("category", jsonObject);
		String subcategory = MyApplication.getValue("subcategory", jsonObject);

		// The server Nid is stored under newNid; this path writes no Nid key.
		map.put("newNid" + index, newsId);
		map.put("title" + index, title);
		map.put("Postdate" + index, postDate);
		map.put("Image" + index, thumbImage);
		map.put("DetailImage" + index, detailImage);
		map.put("originalImage" + index, originalImage);
		map.put("Rsum" + index, rsum);
		map.put("fulltext" + index, fulltext);
		map.put("SourceLogo" + index, sourceLogo);
		map.put("Sourcetitle" + index, sourceTitle);
		map.put("SourceArticleURL" + index, sourceArticleURL);
		map.put("BreakingNews" + index, breakingNews);
		map.put("GalleryNid" + index, galleryNid);
		map.put("Gallerytitle" + index, galleryTitle);
		map.put("GalleryImages" + index, galleryImages);
		map.put("Type" + index, type);
		map.put("VideoURL" + index, videoURL);
		map.put("category" + index, category);
		map.put("subcategory" + index, subcategory);
		parsedNewsList.put(index, map);
	}

	@Override
	public void onBackPressed() {
		// Back does nothing until handleEvent has started ActMain, so the splash cannot be left
		// while loading.
		if (backFlag == 1) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * A model class must be listed here to be part of the database configuration; the instance
	 * returned by getInstance is not kept, and the call is made for its setup.
	 */
	public void initiateDB(Context context) {
		// Register your model class with model configuration
		List<DbModel> models = new ArrayList<>();
		models.add(new NewsModel());
		models.add(new CoverModel());
		models.add(new FavorisModel());
		models.add(new AdsImagesModel());

		DbConfiguration.Builder builder = new DbConfiguration.Builder();
		builder.setDatabaseName(DbHelper.DATABASE_NAME);
		builder.setModels(models);

		DbHelper.getInstance(context, builder.build());
	}

}
