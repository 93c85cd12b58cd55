/*
 * Supplies Drawables to the cover-flow widget through FancyCoverFlowAdapter's getCoverFlowItem
 * hook. The list is kept by reference, so later changes to it show up on the next bind.
 */
package com.fennora.news.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennora.news.cover.coverflow.FancyCoverFlowAdapter;

import java.util.ArrayList;

public class NewCoversAdapter extends FancyCoverFlowAdapter
{

  ArrayList<Drawable> drawableList;
  Context context;
  public NewCoversAdapter(ArrayList<Drawable> drawableList, Context context)
  {
    super(context);
    this.drawableList = drawableList;
    this.context = context;
  }
  @Override public int getCount()
  {
    return drawableList.size();
  }

  @Override public Object getItem(int position)
  {
    return drawableList.get(position);
  }

  @Override public long getItemId(int position)
  {
    return position;
  }
  @Override
  public View getCoverFlowItem(int position, View reusableView, ViewGroup viewGroup) {

    ImageView imageView = null;

    // A reused view only has its drawable replaced; nothing else about it is reset.
    if (reusableView != null) {
      imageView = (ImageView) reusableView;
    }
    else {
      // New views take their context from the parent view group rather than the stored context
      // field.
      imageView = new ImageView(viewGroup.getContext());
    }
    imageView.setImageDrawable(drawableList.get(position));
    return imageView;
  }
}
