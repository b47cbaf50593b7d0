/*
 * Encodes a string as a Code 128 barcode with ZXing and copies the bit matrix into an ARGB bitmap,
 * set bits black and the rest white; any failure is logged and yields null.
 */
package cn.midelor.enterprise.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * 生成一维码(条形码)
 */
public class CreateOneDiCodeUtil
{
    /**
     * 生成 Code128 条形码；内容为空或无法编码时返回 null
     */
    public static Bitmap createCode(String content, int width, int height)
    {
        try
        {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height);
            // w and h are read from the matrix, so the pixel array matches whatever size the
            // writer returned.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++)
            {
                for (int x = 0; x < w; x++)
                {
                    // Row-major index: pixel (x, y) sits at y * w + x, the layout setPixels reads
                    // with stride w.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        }
        catch (Exception e)
        {
            // Catching Exception also covers empty or non-encodable content, which the writer
            // rejects by throwing.
            Logger.i("createCode failed " + e.getMessage());
            return null;
        }
    }
}
