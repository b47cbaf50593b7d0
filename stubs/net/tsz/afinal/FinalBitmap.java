/*
 * Stand-in for the afinal library's net.tsz.afinal.FinalBitmap (not served by any registry).
 * Only the members the app calls: create, configDiskCachePath, display. display fetches the image at
 * the URL off the UI thread (from the disk cache folder when it already holds it) and shows it.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class FinalBitmap
{
    private File cacheDir;

    private FinalBitmap(Context context)
    {
        cacheDir = context.getCacheDir();
    }

    public static FinalBitmap create(Context context)
    {
        // Each call here builds a new instance with its own cache folder, unlike afinal, whose
        // create hands back one shared instance.
        return new FinalBitmap(context);
    }

    public FinalBitmap configDiskCachePath(String path)
    {
        if (path != null && path.length() > 0)
        {
            cacheDir = new File(path);
        }
        return this;
    }

    public void display(final ImageView imageView, final String url)
    {
        // This stub keeps no in-memory cache, so every call reads the disk file or the network
        // again, unlike afinal, which first checks a memory cache.
        new AsyncTask<Void, Void, Bitmap>()
        {
            @Override
            protected Bitmap doInBackground(Void... params)
            {
                try
                {
                    File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
                    byte[] data;
                    if (file.isFile())
                    {
                        data = Files.readAllBytes(file.toPath());
                    }
                    else
                    {
                        data = fetch(url);
                        cacheDir.mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                    }
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                catch (Exception e)
                {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap)
            {
                if (bitmap != null)
                {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    private static byte[] fetch(String url) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
        {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
