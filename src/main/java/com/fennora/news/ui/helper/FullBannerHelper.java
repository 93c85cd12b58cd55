/*
 * Shows the first stored ad row of type "3" as an image banner inside an AlertDialog. The row's
 * image, webview and impression URLs and the open dialog live in static fields, which the click
 * and dismiss listeners read later. Tapping the image dismisses the dialog and opens ActAdView
 * with the webview URL. The close icon only dismisses. Each dismissal stores the current time as
 * "resetTime" in the "fullBannerSpan" preferences.
 */
package com.fennora.news.ui.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.AdsImagesDAO;
import com.fennora.news.db.model.DAOException;
import com.fennora.news.model.AdsImagesModel;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActAdView;
import com.fennora.news.ui.activities.ActSplash;
import com.squareup.picasso.Picasso;

public class FullBannerHelper {
	
	static String imgUrl;
	static String imgWebviewUrl;
	static String nid;
	static AlertDialog alertDialog;
	static String impressionUrl;

	public static void showFullBanner(final Context context) {
		
		AdsImagesDAO ads_DAO = new AdsImagesDAO(context, DbHelper.getInstance(context).getSQLiteDatabase());
		
		try {
			// If the DAO returns null, the getter calls throw, and the generic catch turns that
			// into a silent return with no dialog.
			AdsImagesModel models = ads_DAO.findFirstByField("type", "3");
			imgUrl = models.getImgUrl();
			imgWebviewUrl = models.getWebviewUrl();
			nid =models.getnId();
			impressionUrl = models.getImpressionURL();
		} catch (DAOException e1) {
			e1.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		 Log.d("RESPONSE", "imgUrl:" + imgUrl);
		// URLs of five characters or fewer count as absent, so no dialog appears, though the
		// static fields still hold the new row's values.
		if(!TextUtils.isEmpty(imgUrl) && imgUrl.length() > 5){
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View promptView = layoutInflater.inflate(R.layout.act_banner_ad, null);
			
			ImageView imgFullBanner = (ImageView) promptView.findViewById(R.id.imgFullBanner);
			imgFullBanner.setTag(imgUrl);
			Picasso.get().load(imgUrl).placeholder(R.drawable.customimage).into(imgFullBanner);
			
			imgFullBanner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if(!TextUtils.isEmpty(imgWebviewUrl) && imgWebviewUrl.length()>5){
							
							// alertDialog is static, so this dismisses the most recently shown
							// banner, which is the one holding this view.
							if(alertDialog != null){
								alertDialog.dismiss();
							}
							
							context.startActivity(new Intent(context, ActAdView.class).putExtra("imgWebviewUrl", imgWebviewUrl));
						}
						
					} catch(Exception e){
						e.printStackTrace();
					}
					
				}
			});
			
			ImageView imgFullBannerClose = (ImageView) promptView.findViewById(R.id.imgFullBannerClose);
			imgFullBannerClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(alertDialog !=null ){
						alertDialog.dismiss();
					}
				}
			});
			
			alertDialogBuilder.setView(promptView);
			// show() both builds and displays the dialog. The cancelable flag and dismiss listener
			// are applied to it afterwards.
			alertDialog = alertDialogBuilder.show();
			
			// On the splash screen the close icon is hidden and back presses cannot cancel. The
			// image tap then remains the way out, and it acts only when the webview URL is longer
			// than five characters.
			if(context instanceof ActSplash){
				imgFullBannerClose.setVisibility(View.GONE);
				alertDialog.setCancelable(false);
			} else {
				alertDialog.setCancelable(true);
			}
			
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					SharedPreferences sharedPreferences = context.getSharedPreferences("fullBannerSpan", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					 long resetTime = System.currentTimeMillis();
					 editor.putLong("resetTime", resetTime);
					 // commit() writes synchronously on the calling thread, so resetTime is
					 // persisted before onDismiss returns.
					 editor.commit();
				}
			});
		}
	}

}
