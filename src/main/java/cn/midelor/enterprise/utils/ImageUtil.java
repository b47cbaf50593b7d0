/*
 * Two bitmap helpers: one decodes an image file, optionally subsampled by a power of two; the
 * other renders a view onto a white-backed bitmap and writes it as a JPEG in the shared pictures
 * folder. Both return null on failure instead of throwing.
 */
package cn.midelor.enterprise.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class ImageUtil
{
    private static final String TAG = "ImageUtil";
    
    /**
     * 读取图片文件；isScale 为 true 时按 2 的幂缩小采样，长边缩到不小于 size 的最小值。读取失败返回 null。
     */
    public static Bitmap decodeFile(File file, boolean isScale, int size)
    {
        if (file == null || !file.exists())
        {
            return null;
        }
        try
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // size > 0 is required: with 0 every quotient passes the loop test and scale never
            // stops doubling.
            if (isScale && size > 0)
            {
                // The first pass reads only the dimensions into outWidth and outHeight, without
                // allocating pixels.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                int scale = 1;
                // Doubles scale while one more halving still leaves the long side at least size:
                // 4000x3000 with size 500 goes 2, 4, 8 and stops there, since 4000/16 is 250.
                while (Math.max(opt.outWidth, opt.outHeight) / (scale * 2) >= size)
                {
                    scale *= 2;
                }
                // A fresh Options clears inJustDecodeBounds, so the second decode returns pixels.
                opt = new BitmapFactory.Options();
                opt.inSampleSize = scale;
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        }
        catch (OutOfMemoryError e)
        {
            Log.e(TAG, "decodeFile failed " + file);
            return null;
        }
    }
    
    /**
     * 把 view 的当前画面存成 SD 卡图片目录下的 fileName.jpg，返回文件路径；失败返回 null。
     */
    public static String saveViewBitmapFile(String fileName, View view)
    {
        try
        {
            // The view must already be laid out; a width or height of 0 makes createBitmap throw,
            // which ends in the null return.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // JPEG keeps no alpha, so the white fill gives transparent areas a defined colour.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs())
            {
                return null;
            }
            File file = new File(dir, fileName + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            finally
            {
                // Closing in finally releases the file even when compress or flush throws; an
                // existing file of the same name is overwritten.
                fos.close();
            }
            return file.getAbsolutePath();
        }
        catch (Exception e)
        {
            Log.e(TAG, "saveViewBitmapFile failed", e);
            return null;
        }
    }
}
