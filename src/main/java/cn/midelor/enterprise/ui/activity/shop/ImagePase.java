/*
 * Loads image files into reduced-size RGB_565 bitmaps and writes them back as JPEG. createBitmap
 * first reads only the bounds, picks a sample size with computeSampleSize, then scales the decoded
 * bitmap so its longest side fits the requested size. imageCompress uses it with bitmapSize_Image
 * to shrink files above a KB limit, either into a new cache file or over the original.
 * getThumbNail uses it with ImageSize_Zoom, then center-crops with drawableToBitmap and saves the
 * result both to a new cache file and over the source. The public static size fields are read on
 * each call, so changing them affects later calls.
 */
package cn.midelor.enterprise.ui.activity.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import cn.midelor.enterprise.utils.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * 对图片进行压缩的工具类。
 */
public class ImagePase {

    private final static String TAG = ImagePase.class.getCanonicalName();

    /**
     * JPEG quality used by imageCompress; getThumbNail writes at 50 instead.
     */
    private static final int COMPRESS_QUALITY = 85;

    /**
     * Longest side, in pixels, that imageCompress allows before encoding; larger images are
     * sampled and scaled down to it.
     */
    public static int bitmapSize_Image = 960;
    /**
     * Crop box used by drawableToBitmap for landscape and square images: 205 wide by 145 high.
     */
    public static int chat_Image_min_w = 205;
    public static int chat_Image_min_h = 145;
    /**
     * Crop box for portrait images (height greater than width): 157 wide by 208 high.
     */
    public static int chat_Image_mw = 157;

    public static int chat_Image_mh = 208;
    /**
     * Passed to createBitmap in getThumbNail, so the decoded source has at most 120 pixels on its
     * longest side before cropping.
     */
    private static final int ImageSize_Zoom = 120;     //缩略图大小

    /**
     * 对文件进行压缩操作。
     *
     * @param path     文件路径
     * @param type     type取值包括。
     *                 0x00001001：将压缩的图片输出到另外一个文件。
     *                 0x00001002：在原文件上进行压缩
     * @param fileSize 限制文件大小，单位是(KB)，如果不超过该值，不做任何的压缩操作。如果大于该值，则进行压缩操作。
     * @return 压缩后的图片地址；无法解析图片、type 不对或写入失败时返回null
     */
    public static String imageCompress(final String path,
                                       final int type, int fileSize) {
        String retPath = null;
        // A null or empty path is logged and returns null; a missing file, or one not above
        // fileSize, falls to the else branch and returns the path unchanged.
        if(path != null && path.length() > 0) {
            File file = new File(path);
            retPath = "";
            // Size is compared in whole KB by integer division: with fileSize 100, a 102,500-byte
            // file counts as 100 KB and is returned untouched, while 103,424 bytes counts as 101
            // and is compressed.
            if(file.exists() && (file.length() / 1024) > fileSize) {

                Bitmap bitmap = null;
                try {
                    // 得到缓存大小的bitmap。
                    bitmap = createBitmap(path, bitmapSize_Image);
                    if(bitmap != null) {
                        // Any type other than the two handled values leaves retPath empty, so
                        // opening the output stream fails and the catch blocks return null.
                        if(type == 0x00001001) {
                            // 每张图一个新文件，同一秒内压缩多张也不会互相覆盖
                            retPath = File.createTempFile(String.valueOf(new Date().getTime()), ".jpg",
                                    new File(AppHelper.getImgCacheDir())).getPath();
                        } else if(type == 0x00001002) {
                            retPath = path;
                            // 先写入临时文件，写完后再替换原图
                            file = new File(retPath + ".tmp");
                        }
                        // For in-place compression the stream targets the .tmp file, so the
                        // original is not touched if encoding throws.
                        FileOutputStream fos = new FileOutputStream(type == 0x00001002 ? file.getPath() : retPath);
                        // The finally block closes the stream even when encoding throws, before
                        // the exception reaches the catches below.
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        // The original is replaced only after the full JPEG has been written; if
                        // the rename fails, the IOException makes the method return null.
                        if(type == 0x00001002 && !file.renameTo(new File(retPath))) {
                            throw new IOException("cannot replace " + retPath);
                        }
                        // The compressed copy now lives on disk and this bitmap is not returned,
                        // so it is recycled here.
                        if(!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = null;
                    } else {
                        // 无法解析图片时返回null。
                        retPath = null;
                    }
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                    retPath = null;
                } catch(IOException e) {
                    e.printStackTrace();
                    retPath = null;
                } catch(Exception e) {
                    e.printStackTrace();
                    retPath = null;
                }
            } else {
                // 文件不存在或不超过限制大小时，直接返回原路径。

                retPath = path;
            }
        } else {

            Log.e(TAG, "error. the path file for compress is null.");
        }
        return retPath;
    }

    /**
     * 生成缩略图，并用裁剪后的图片覆盖原文件。
     *
     * @param path 原图文件路径
     * @return 缩略图路径；原图为空、不存在或写入失败时返回null
     * @throws Exception
     */
    public static String getThumbNail(String path) throws Exception {
        String retPath = null;
        // Trimming makes isEmpty reject blank paths such as "   " as well as empty ones.
        if(path == null || isEmpty(path, true) || !new File(path).exists()) {
            // 若原图为空或者不存在，则直接返回null。
            Log.e(TAG, "getThumbNail: the param path is null or the file does not exist.");
            return retPath;
        }
        // retPath stays empty when the image cannot be decoded, so callers get an empty string
        // rather than null in that case.
        retPath = "";
        FileOutputStream fos = null;
        try {
            Bitmap bitmap = createBitmap(path, ImageSize_Zoom);

            if(bitmap != null) {
                // Thumbnails go in a pic subfolder of the image cache directory, created on first
                // use, and are named by the current time in milliseconds.
                File parentFile = new File(AppHelper.getImgCacheDir() + "pic/");
                if(!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                retPath = AppHelper.getImgCacheDir() + "pic/" + new Date().getTime() + ".jpg";
                Log.i("ImageThumb", "thumbPath = " + retPath);
                // Crops the bitmap of at most 120 pixels to the chat box; an 80x120 source becomes
                // 157x208, as traced in drawableToBitmap.
                bitmap = drawableToBitmap(bitmap);

                fos = new FileOutputStream(retPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG,
                        50, fos);
                fos.flush();
                fos.close();
                // The same cropped JPEG then overwrites the source file, so after this call the
                // original path also holds the thumbnail.
                fos = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG,
                        50, fos);
                fos.flush();
                fos.close();
                if(!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            retPath = null;
        } catch(IOException e) {
            e.printStackTrace();
            retPath = null;
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            retPath = null;
        } finally {
            // Closes the stream if an exception interrupted a write; a failure in this close
            // propagates through the declared throws.
            if(fos != null) {
                fos.close();
            }
        }

        return retPath;
    }

    /**
     * 按聊天图片尺寸缩放并居中裁剪；内存不足时返回原图。
     */
    public static Bitmap drawableToBitmap(Bitmap aBitmap) {
        if(aBitmap == null) {
            return null;
        }
        BitmapDrawable wDrawable = new BitmapDrawable(aBitmap);

        Bitmap wRet = null;
        Bitmap wBitmap = null;
        try {
            int wStartX = 0;
            int wStartY = 0;
            int wW = wDrawable.getIntrinsicWidth();
            int wH = wDrawable.getIntrinsicHeight();
            // Starts from the landscape/square box; the portrait branch below switches to the
            // taller box.
            int wMaxWidth = chat_Image_min_w;
            int wMaxHeight = chat_Image_min_h;
            // Each side shorter than the box is scaled up with the aspect ratio kept, so the image
            // covers the box. Example: 80x120 becomes 157x235 (157*120/80), which is already
            // taller than 208.
            if(wH > wW) {
                wMaxHeight = chat_Image_mh;
                wMaxWidth = chat_Image_mw;
                if(wW < wMaxWidth) {
                    wH = wMaxWidth * wH / wW;
                    wW = wMaxWidth;
                }

                if(wH < wMaxHeight) {
                    wW = wMaxHeight * wW / wH;
                    wH = wMaxHeight;
                }
            } else {
                // A square is forced to 205x205, then cropped to 205x145 starting 30 pixels down.
                if(wW == wH) {
                    wW = chat_Image_min_w;
                    wH = chat_Image_min_w;
                }

                // Example 120x80: width goes to 205 and height to 205*80/120 = 136. Because 136 is
                // under 145, width becomes 145*205/136 = 218 and height 145. Integer division
                // truncates at each step.
                if(wW < chat_Image_min_w) {
                    wH = chat_Image_min_w * wH / wW;
                    wW = chat_Image_min_w;
                }

                if(wH < chat_Image_min_h) {
                    wW = chat_Image_min_h * wW / wH;
                    wH = chat_Image_min_h;
                }
            }

            // Offsets center the crop: for 157x235 against a height of 208, startY is (235-208)/2
            // = 13. Images already larger than the box are not shrunk, only cropped from the
            // middle.
            if(wW > wMaxWidth) {
                wStartX = (wW - wMaxWidth) / 2;
            }
            if(wH > wMaxHeight) {
                wStartY = (wH - wMaxHeight) / 2;
            }
            // Non-opaque drawables get ARGB_8888 to keep transparency; opaque ones use the smaller
            // RGB_565.
            wBitmap = Bitmap.createBitmap(wW, wH,
                    wDrawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 :
                            Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(wBitmap);
            wDrawable.setBounds(0, 0, wW, wH);
            wDrawable.draw(canvas);
            // Cuts the centered wMaxWidth by wMaxHeight window out of the scaled bitmap.
            wRet = Bitmap.createBitmap(wBitmap, wStartX, wStartY, wMaxWidth, wMaxHeight);
        } catch(OutOfMemoryError e) {
            if(wBitmap != null && !wBitmap.isRecycled()) {
                wBitmap.recycle();
                wBitmap = null;
            }
            e.printStackTrace();
            wRet = aBitmap;
        } finally {

            if(wBitmap != null && !wBitmap.isRecycled()) {
                wBitmap.recycle();
            }
        }
        return wRet;
    }

    /**
     * True for null or a zero-length string; with aIsToTrim, whitespace-only strings also count as
     * empty.
     */
    public static boolean isEmpty(String aString, boolean aIsToTrim) {
        return aString == null || (aIsToTrim ? aString.trim().length() <= 0 : aString.length() <= 0);
    }

    public static Bitmap createBitmap(String path, int size) {
        InputStream ins = null;

        Bitmap wRet = null;

        // 通过解析后的来设置BitmapFactory.Options
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, opt);
        // Bounds of -1 mean the file is missing or not a decodable image, so null is returned
        // before any stream is opened.
        if(opt.mCancel || opt.outWidth == -1 || opt.outHeight == -1) {

            return wRet;
        }
        // Example with size 960 and a 4000x3000 file: computeSampleSize gives max(4, 3) = 4, so
        // the decoder reads about a quarter of each side.
        opt.inSampleSize = computeSampleSize(opt, size);
        opt.inJustDecodeBounds = false;
        opt.inDither = false;
        // RGB_565 has no alpha channel and uses two bytes per pixel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            ins = new FileInputStream(path);
            wRet = BitmapFactory.decodeStream(ins, null, opt);
            if(wRet == null) {
                return null;
            } else {
                int wWidth = wRet.getWidth();
                int wHeight = wRet.getHeight();
                int wMax = Math.max(wWidth, wHeight);
                // Sampling only divides by whole factors, so a matrix reaches the exact limit: a
                // 1000x750 result with size 960 is scaled by 0.96 to 960x720.
                if(wMax > size) {
                    Matrix matrix = new Matrix();
                    float ratio = (float) size / wMax;
                    matrix.postScale(ratio, ratio);
                    wRet = Bitmap.createBitmap(wRet, 0, 0, wWidth, wHeight, matrix, true);

                }
            }
        } catch(OutOfMemoryError e) {
            if(ins != null) {
                try {
                    ins.close();
                    ins = null;
                } catch(IOException e1) {
                    e1.printStackTrace();
                }
            }
            if(wRet != null && !wRet.isRecycled()) {
                wRet.recycle();
                wRet = null;
            }
            e.printStackTrace();

        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(ins != null) {
                try {
                    ins.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return wRet;
    }

    public static int computeSampleSize(BitmapFactory.Options options, int size) {
        // Takes the larger whole-number ratio of each side to size. A value of 0 means neither
        // side reaches size and is raised to 1 (no sampling). Example: 1500x800 at 960 gives
        // max(1, 0) = 1.
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int widthRatio = originalWidth / size;
        int heightRatio = originalHeight / size;

        int sampleSize = Math.max(widthRatio, heightRatio);
        if(sampleSize == 0) {
            sampleSize = 1;
        }

        return sampleSize;
    }


    /**
     * 从文件流中读取Bitmap。
     *
     * @param imagePath
     * @return 如果返回为null，说明出现异常了。
     */
    public static Bitmap readBitmapFromStream(String imagePath) {
        // Uses the same bounds check as createBitmap but decodes at full resolution with sample
        // size 1. Returns null for an empty path, an undecodable or missing file, or
        // out-of-memory.
        InputStream ins = null;

        Bitmap wRet = null;
        if(TextUtils.isEmpty(imagePath)) {

            return wRet;
        }
        // 通过解析后的来设置BitmapFactory.Options
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, opt);
        if(opt.mCancel || opt.outWidth == -1 || opt.outHeight == -1) {

            return wRet;
        }
        opt.inJustDecodeBounds = false;
        opt.inDither = false;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            ins = new FileInputStream(imagePath);
            wRet = BitmapFactory.decodeStream(ins, null, opt);

        } catch(OutOfMemoryError e) {
            if(ins != null) {
                try {
                    ins.close();
                    ins = null;
                } catch(IOException e1) {
                    e1.printStackTrace();
                }
            }
            if(wRet != null && !wRet.isRecycled()) {
                wRet.recycle();
                wRet = null;
            }
            e.printStackTrace();

        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // 如果失败了wRet就为NULL.
            if(wRet != null) {
                if(ins != null) {
                    try {
                        ins.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if(ins != null) {
                    try {
                        ins.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return wRet;
    }

}
