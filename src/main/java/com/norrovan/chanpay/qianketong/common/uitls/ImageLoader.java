/*
 * loadImage first looks in a memory cache shared by all instances and answers at once on a hit. On
 * a miss it decodes on one of three shared worker threads, caches the result and posts the
 * callback to the main thread. On a miss or an empty path the callback runs right away on the
 * caller's thread, so the callback can run on either thread.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads album thumbnails off the main thread: the thumbnail file where the media store has one,
 * else the picture itself scaled down. Bitmaps are kept in a memory cache shared by all loaders;
 * the callback runs on the main thread with the picture's path as its first parameter.
 */
public class ImageLoader {
    private static final int THUMB_SIDE = 200;
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    public void loadImage(final ImageView imageView, final String thumbPath, final String sourcePath,
                          final ImageCallback callback) {
        // The thumbnail path is the key when there is one, even if decoding later falls back to
        // the source picture.
        final String key = StringUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        if (StringUtils.isEmpty(key)) {
            // With no path at all, the callback gets a null bitmap and nothing is queued.
            callback.imageLoad(imageView, null, sourcePath);
            return;
        }
        Bitmap cached = cache.get(key);
        if (cached != null) {
            callback.imageLoad(imageView, cached, sourcePath);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(thumbPath, sourcePath);
                // A failed decode is not cached, so the same image is tried again next time.
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoad(imageView, bitmap, sourcePath);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String thumbPath, String sourcePath) {
        // A thumbnail that is missing or cannot be decoded falls through to the source picture.
        if (!StringUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
            Bitmap thumb = BitmapFactory.decodeFile(thumbPath);
            if (thumb != null) {
                return thumb;
            }
        }
        if (StringUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
            return null;
        }
        return ImageUtils.decodeSampledBitmap(sourcePath, THUMB_SIDE, THUMB_SIDE);
    }
}
