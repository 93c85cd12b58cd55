/*
 * Shows one cover full-screen in a pinch-zoom TouchImageView, loading the URL from the
 * "bitmapimage" extra with Picasso and capping zoom at four times. The online and offline branches
 * load the same URL; the offline branch also queries CoverDAO by the "date" extra. A short toast
 * then asks the user, in French, to zoom with their fingers.
 */
package com.fennora.news.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ortiz.touchview.TouchImageView;
import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.CoverDAO;
import com.fennora.news.ui.R;
import com.fennora.news.ui.helper.NetworkHelper;
import com.squareup.picasso.Picasso;

public class ActCoverDetail extends ActBase {

	TouchImageView img;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coverdetail);
	
		intent = getIntent();	
		
		img = (TouchImageView) findViewById(R.id.img);

		Log.d("CoverDetail", intent.getExtras().getString("bitmapimage"));
		

		if(NetworkHelper.isOnline(ActCoverDetail.this)) {			
			Picasso.get()
			.load(intent.getExtras().getString("bitmapimage"))
			.into(img);
	
			img.setMaxZoom(4f);			
		} else {
		    CoverDAO dao = new CoverDAO(ActCoverDetail.this, DbHelper.getInstance(ActCoverDetail.this).getSQLiteDatabase());
			
			dao.findAllByField("timeStamp", intent.getExtras().getString("date"), null);
			
			Picasso.get()
			.load(intent.getExtras().getString("bitmapimage"))
			.into(img);
	
			img.setMaxZoom(4f);	
		}
		Toast.makeText(this, "Zoomez avec vos doigts", Toast.LENGTH_SHORT).show();
	}
}
