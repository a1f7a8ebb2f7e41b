/*
 * Pages a list of drawable resource IDs as ImageViews stretched to fill each page, relying on
 * RecyclingPagerAdapter to pass back an earlier view when one is available.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ClipAdapter extends RecyclingPagerAdapter
{

	private final Context context;

	private final List<Integer> imageResIds = new ArrayList<Integer>();

	public ClipAdapter(Context context)
	{
		this.context = context;
	}

	public void addImageResources(List<Integer> imageResIds)
	{
		// New IDs are appended, not substituted; the notify call runs the base-class override,
		// which calls scrapActiveViews before the pager is told.
		this.imageResIds.addAll(imageResIds);
		this.notifyDataSetChanged();
	}



	@Override
	public View getView(int position, View view, ViewGroup container)
	{
		ImageView imageView;
		if (view == null)
		{
			imageView = new ImageView(context);
		}
		else
		{
			imageView = (ImageView)view;
		}
		// The tag records which position this possibly reused view now shows.
		imageView.setTag(position);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// position must lie in 0..getCount()-1, or get throws.
		imageView.setImageResource(imageResIds.get(position));

		return imageView;
	}

	@Override
	public int getCount()
	{
		return imageResIds.size();
	}

}
