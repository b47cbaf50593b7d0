/*
 * A lazily created singleton that renders a QR code with ZXing into an ARGB bitmap of the
 * requested size and can stamp a drawable logo at its centre.
 */
package com.minevio.pay.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class MaxCardManager {
    private static MaxCardManager instance;

    /**
     * synchronized, so two threads calling it first at the same time still share one instance.
     */
    public static synchronized MaxCardManager getInstance() {
        if (instance == null) {
            instance = new MaxCardManager();
        }
        return instance;
    }

    /**
     * 生成 width x height 的二维码，logoId 的图片（不为 0 时）画在中间，占边长的五分之一
     */
    public Bitmap create2DCode(Context context, String content, int width, int height, int logoId)
        throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 高容错，中间的图标不影响识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of one module instead of the writer's larger default leaves more of the
        // bitmap for the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        // Throws WriterException when the content can't be encoded, e.g. when it is too long for
        // the largest QR version.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Reads the matrix across width × height in row-major order, set bits black and
                // the rest white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoId != 0) {
            Drawable logo = context.getResources().getDrawable(logoId);
            // The logo is a centred square a fifth of the shorter side: 500 × 400 gives size 80 at
            // left 210, top 160.
            int size = Math.min(width, height) / 5;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            logo.setBounds(left, top, left + size, top + size);
            logo.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
