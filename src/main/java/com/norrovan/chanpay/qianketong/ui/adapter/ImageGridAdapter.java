/*
 * Shows ImageItem entries in a grid, one gridview_imageview cell each, with its bitmap loaded
 * through ImageLoader. getView tags each ImageView with the item's imagePath and passes
 * thumbnailPath, imagePath and the callback to loadImage. The callback sets the bitmap only when
 * its first parameter matches the view's current tag. Because a recycled cell gets a new tag, a
 * bitmap whose reported path no longer matches is dropped rather than drawn into the wrong cell. A
 * null item list is shown as an empty grid.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.ImageItem;
import com.norrovan.chanpay.qianketong.common.uitls.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
	/**
	 * Log tag taken from the runtime class name, used by the callback's error messages.
	 */
	final String TAG = getClass().getSimpleName();
	public Map<String, String> pathMap = new HashMap<String, String>();
	List<ImageItem> items;
	Activity activity;
	ImageLoader imageLoader;
	public ImageGridAdapter(Activity activity, List<ImageItem> items) {
		this.activity = activity;
		this.items = items;
		imageLoader = new ImageLoader();
	}
	@Override
	public int getCount() {
		// A null list counts as zero items, so an adapter built with null shows an empty grid.
		return items != null ? items.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageGridViewHolder holder;
		View rowView = convertView;
		if(convertView == null) {
			holder = new ImageGridViewHolder();
			rowView = View.inflate(activity, R.layout.gridview_imageview, null);
			holder.photo = (ImageView)rowView.findViewById(R.id.photo);
			rowView.setTag(holder);
		} else {
			holder = (ImageGridViewHolder)convertView.getTag();
		}
		ImageItem item = items.get(position);
		// Writes the current item's path into the tag so the callback can later check that this
		// view still belongs to the same item.
		holder.photo.setTag(item.imagePath);
		imageLoader.loadImage(holder.photo, item.thumbnailPath, item.imagePath, callback);
		return rowView;
	}
	/**
	 * 异步加载图像后, 调用的回调函数
	 */
	ImageLoader.ImageCallback callback = (imageView, bmp, params) ->
			onImageLoaded(imageView, bmp, params);
			/**
			 * The callback field is initialized before the constructor body runs, so it is never
			 * null when getView passes it to loadImage.
			 */
			private void onImageLoaded(ImageView imageView, Bitmap bmp, Object[] params) {
				if (imageView == null || bmp == null) {
					Log.e(TAG, "callback, bmp null");
					return;
				}
				// The first parameter is cast to String and compared with the view's tag. For
				// example, a view retagged from path A to path B ignores a bitmap reported for A.
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bmp);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			}
			/**
			 * 存放控件
			 */
			class ImageGridViewHolder {
				/**
				 * The only child view the cell needs, found once and reused on recycling.
				 */
				private ImageView photo;
			}
}
