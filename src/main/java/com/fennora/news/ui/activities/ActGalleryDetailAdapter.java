/*
 * Supplies ActGalleryDetail's ViewPager with pages that each show one image, loaded by Picasso
 * from its URL, and the caption at the same index. The pager calls instantiateItem to inflate and
 * attach a page and destroyItem to detach it. isViewFromObject can compare by identity because
 * instantiateItem returns the page view itself as the page's key object.
 */
package com.fennora.news.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennora.news.model.GalleryImageModel;
import com.fennora.news.ui.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page per image URL. The caption comes from the same index in names, so both lists must be at
 * least as long as the page count.
 */
public class ActGalleryDetailAdapter extends PagerAdapter{
    Context context;
    LayoutInflater inflate;
    ArrayList<String> picUrl,names;
    ArrayList<GalleryImageModel> arrayList;

    public ActGalleryDetailAdapter(Context context, ArrayList<String> photos, ArrayList<String> names){
        this.context = context;
        this.inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.picUrl = photos;
        this.names = names;
    }

    @Override
    public int getCount(){
        // The page count comes from the URL list alone.
        return picUrl.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){
        View v = inflate.inflate(R.layout.act_gallery_detail_adapter, container, false);
        // The progress dialog is shown and then dismissed before this method returns.
        final ProgressDialog dialog = new ProgressDialog(container.getContext() ,R.style.MyTheme);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();

        ImageView img = (ImageView) v.findViewById(R.id.image);
        TextView name = (TextView) v.findViewById(R.id.title);

        Picasso.get()
                .load(picUrl.get(position))
                .placeholder(R.drawable.customimage)
                .into(img);

        name.setText(names.get(position));
        container.addView(v);
        dialog.dismiss();

        // The returned view is also the key object the pager passes back to isViewFromObject and
        // destroyItem.
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }
}
