/*
 * Adapter for the album folder list: each row is bound from an ImageBucket and shows the shared
 * placeholder at once. An ImageLoader then fills in the cover asynchronously, and its callback
 * checks the row's tag. The tag on each cover ImageView is the state shared between getView and
 * the callback, and it keeps a recycled row from showing another folder's picture.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.ImageBucket;
import com.norrovan.chanpay.qianketong.common.bean.ImageItem;
import com.norrovan.chanpay.qianketong.common.uitls.ImageLoader;
import com.norrovan.chanpay.qianketong.ui.activity.PhotosActivity;

import java.util.List;

/**
 * The album folders: the first picture as cover (PhotosActivity.addPicBitmap until it is
 * loaded), the folder's name and its number of pictures.
 */
public class AlbumAdapter extends BaseAdapter {
    private Context context;
    private List<ImageBucket> buckets;
    /**
     * One loader per adapter, shared by every row.
     */
    private ImageLoader imageLoader = new ImageLoader();

    public AlbumAdapter(Context context, List<ImageBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem and getView still need a list.
        return buckets != null ? buckets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        View rowView = convertView;
        // New rows store their views in a holder set as the row's tag; recycled rows take the
        // views back from it.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            rowView = View.inflate(context, R.layout.album_item, null);
            holder.cover = (ImageView) rowView.findViewById(R.id.album_cover);
            holder.name = (TextView) rowView.findViewById(R.id.album_name);
            holder.count = (TextView) rowView.findViewById(R.id.album_count);
            rowView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        ImageBucket bucket = buckets.get(position);
        holder.name.setText(bucket.bucketName);
        holder.count.setText(bucket.count + "张");
        // The placeholder is set first so a recycled row never keeps the previous folder's cover
        // while the new one loads.
        holder.cover.setImageBitmap(PhotosActivity.addPicBitmap);
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            ImageItem first = bucket.imageList.get(0);
            // The tag tells a late bitmap from the one this recycled row now waits for.
            holder.cover.setTag(first.imagePath);
            imageLoader.loadImage(holder.cover, first.thumbnailPath, first.imagePath, callback);
        } else {
            // A folder with no pictures clears the tag, so no pending load can match and the
            // placeholder stays.
            holder.cover.setTag(null);
        }
        return rowView;
    }

    private ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            // params[0] must equal the cover's current tag. Example: a row shows folder A and is
            // then reused for folder B, so the tag becomes B's first image path; a bitmap whose
            // params[0] is A's path fails the check and is dropped.
            if (bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    class AlbumViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
