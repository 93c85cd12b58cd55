package com.fennora.news.cover.coverflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a cover flow: a subclass builds each item in getCoverFlowItem, which getView hands
 * on to.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	/**
	 * The context is not used here; subclasses keep their own.
	 */
	public FancyCoverFlowAdapter(Context context) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	/**
	 * The view for the item at position, reusing reusableView when it is not null.
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

}
