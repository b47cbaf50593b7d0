/*
 * Loads bitmaps by URL on a new background thread for each request and keeps every successful
 * decode in a shared in-memory map keyed by URL. The result, whether cached, downloaded or null,
 * is always delivered to the callback on the main thread. getInstance returns the single shared
 * instance, so all callers share one cache.
 */
package cn.midelor.enterprise.ui.widget.ImageCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：在后台下载图片，在 UI 线程回调；取不到时回调 null
 */
public class ImageCache
{
    private static final ImageCache instance = new ImageCache();

    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ImageCache getInstance()
    {
        return instance;
    }

    /**
     * @param sampleSize 解码时的缩小倍数
     */
    public void loadBitmap(final String url, final OnImageLoadCompleteCallback callback, final int sampleSize)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = null;
                // The map is a plain HashMap used from many loader threads, so every read and
                // write holds its lock.
                synchronized (cache)
                {
                    bitmap = cache.get(url);
                }
                // A null or empty URL skips the download and reports null.
                if (bitmap == null && url != null && url.length() > 0)
                {
                    try
                    {
                        InputStream in = new URL(url).openStream();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Values below 1 become 1; a value of 4 decodes the image at a quarter of
                        // its width and height.
                        options.inSampleSize = Math.max(1, sampleSize);
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                        in.close();
                    }
                    catch (Exception e)
                    {
                        bitmap = null;
                    }
                    // Failed downloads are not cached, so a later call tries again.
                    if (bitmap != null)
                    {
                        synchronized (cache)
                        {
                            cache.put(url, bitmap);
                        }
                    }
                }
                final Bitmap result = bitmap;
                // Posted to the main looper so that callbacks may touch views.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onImageLoadComplete(url, result);
                    }
                });
            }
        }).start();
    }

    public interface OnImageLoadCompleteCallback
    {
        void onImageLoadComplete(Object aKey, Bitmap aBitmap);
    }
}
