/*
 * Reads the device's pictures in one pass and groups them into buckets by folder, each picture
 * paired with its thumbnail path from a second query. One shared instance keeps the grouped
 * result, so later calls return it without touching the media store until a caller asks for a
 * refresh. init must run before the first getImagesBucketList, because the queries use the
 * resolver it sets.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norrovan.chanpay.qianketong.common.bean.ImageBucket;
import com.norrovan.chanpay.qianketong.common.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, grouped by folder (bucket), each picture
 * with its thumbnail where the store has one. The list is read once and kept until asked to
 * refresh.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver resolver;
    /**
     * Keyed by bucket id. Insertion order is kept, so buckets come out in the order of their
     * newest picture.
     */
    private final Map<String, ImageBucket> buckets = new LinkedHashMap<>();
    /**
     * Set after every build, even one that found nothing, so an empty result stays until a
     * refresh.
     */
    private boolean loaded = false;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Only the first context's resolver is kept; later calls change nothing.
     */
    public void init(Context context) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
    }

    /**
     * @param refresh true reads the media store again, false returns what was read before
     */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !loaded) {
            buildBuckets();
        }
        // A fresh list on each call, but the ImageBucket objects in it are the shared cached ones.
        return new ArrayList<>(buckets.values());
    }

    private void buildBuckets() {
        // Cleared first so a refresh does not add pictures onto the old buckets.
        buckets.clear();
        // Thumbnails are read before the pictures so each item can be matched by image id while
        // the loop runs.
        Map<String, String> thumbnails = readThumbnails();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(2);
                    ImageBucket bucket = buckets.get(bucketId);
                    // The first picture seen from a folder creates its bucket and gives it its
                    // display name.
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(3);
                        bucket.imageList = new ArrayList<>();
                        buckets.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.imagePath = cursor.getString(1);
                    // Null when the media store has no thumbnail for this image.
                    item.thumbnailPath = thumbnails.get(item.imageId);
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        loaded = true;
    }

    /** image id → path of its thumbnail */
    private Map<String, String> readThumbnails() {
        Map<String, String> thumbnails = new HashMap<>();
        String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // If an image id appears twice, the later row's path wins.
                    thumbnails.put(cursor.getString(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return thumbnails;
    }
}
