/*
 * Adds view recycling to PagerAdapter. destroyItem removes a page's view and hands it to a
 * RecycleBean keyed by position and view type, and instantiateItem asks that bean for a view to
 * give the subclass's getView. Subclasses implement getView and may override getViewTypeCount and
 * getItemViewType. A type of -1 keeps a page out of recycling on both paths.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.chanpay.qianketong.common.bean.RecycleBean;

public abstract class RecyclingPagerAdapter extends PagerAdapter
{

	private final RecycleBean recycleBean;

	public RecyclingPagerAdapter()
	{
		this(new RecycleBean());
	}

	RecyclingPagerAdapter(RecycleBean recycleBean)
	{
		this.recycleBean = recycleBean;
		// This calls an overridable method from the constructor, before subclass fields are
		// initialised, so an override must not read instance state.
		this.recycleBean.setViewTypeCount(getViewTypeCount());
	}

	@Override
	public void notifyDataSetChanged()
	{
		// The bean is called before the superclass notifies the pager.
		this.recycleBean.scrapActiveViews();
		super.notifyDataSetChanged();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		final int viewType = getItemViewType(position);
		// With type -1, getView gets null and must build a new view.
		final View view = getView(position, viewType == -1 ? null : recycleBean
				.getScrapView(position, viewType),
				container);
		container.addView(view);
		// The returned page object is the view itself, which is why isViewFromObject can compare
		// by identity.
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object)
	{
		final View view = (View) object;
		container.removeView(view);

		final int viewType = getItemViewType(position);
		if (viewType != -1) {
			this.recycleBean.addScrapView(view, position, viewType);
		}
	}

	public int getViewTypeCount()
	{
		return 1;
	}

	public int getItemViewType(int position)
	{
		return 0;
	}

	public abstract View getView(int position, View convertView,
			ViewGroup container);

	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

}
