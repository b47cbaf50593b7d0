/*
 * Exercises ImagePase's image helpers on real PNG files under Robolectric's native graphics mode,
 * so encoding and decoding give real pixel sizes and formats. image writes random-pixel PNGs to
 * the app's files folder, and assertImage reads back only their bounds and MIME type. The tests
 * cover compression into the cache or in place, thumbnail cropping, scaling, full-size reading and
 * sample-size choice, plus null results for non-image or missing input.
 */
package cn.midelor.enterprise.ui.activity.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.midelor.enterprise.utils.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePaseTest {

    /** A PNG of random pixels (so it doesn't shrink much) written to the app's files folder. */
    private static String image(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Random is seeded with the width, so the same size always gives the same pixels; every
        // value lies from 0xFF000000 up to but excluding -1, so each pixel has a full alpha byte.
        b.setPixels(new Random(w).ints(w * h, 0xFF000000, -1).toArray(), 0, w, 0, 0, w, h);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    private static void assertImage(String path, int w, int h, String mime) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes only the header, filling outWidth, outHeight and outMimeType without allocating
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        assertEquals(w + "x" + h + " " + mime, o.outWidth + "x" + o.outHeight + " " + o.outMimeType);
    }

    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    private static String textFile(int kb) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        // Writes kb kilobytes of zero bytes, which BitmapFactory cannot decode as an image.
        Files.write(f.toPath(), new byte[kb * 1024]);
        return f.getPath();
    }

    @Test
    public void imageCompressToCacheInPlaceOrAsIs() throws Exception {
        String big = image("big.png", 1200, 900);
        String copy = ImagePase.imageCompress(big, 0x00001001, 100);
        // A second call on the same source returns a different path and leaves the first copy in
        // place, so each call writes a new file.
        String again = ImagePase.imageCompress(big, 0x00001001, 100);
        assertTrue(copy, copy.startsWith(AppHelper.getImgCacheDir()) && copy.endsWith(".jpg") && !copy.contains(":"));
        assertTrue(again, !again.equals(copy) && new File(copy).exists());
        // The 1200x900 source comes back as a 960x720 JPEG, scaled by 0.8 so the 4:3 ratio is
        // kept, while the source PNG itself is untouched.
        assertImage(copy, 960, 720, "image/jpeg");
        assertImage(big, 1200, 900, "image/png");

        // The other flag value rewrites the source file itself and returns its own path, and no
        // big.png.tmp file may be left beside it.
        assertEquals(big, ImagePase.imageCompress(big, 0x00001002, 100));
        assertImage(big, 960, 720, "image/jpeg");
        assertTrue(!new File(big + ".tmp").exists());

        String small = image("small.png", 40, 30);
        byte[] before = Files.readAllBytes(new File(small).toPath());
        assertEquals(small, ImagePase.imageCompress(small, 0x00001002, 100));
        // A 40x30 image gets its own path back and the file stays byte for byte unchanged.
        assertArrayEquals(before, Files.readAllBytes(new File(small).toPath()));

        // A 200 KB non-image file and a null path both yield null rather than an exception.
        assertNull(ImagePase.imageCompress(textFile(200), 0x00001002, 100));
        assertNull(ImagePase.imageCompress(null, 0x00001001, 100));
    }

    @Test
    public void thumbNailIsCroppedAndReplacesOriginal() throws Exception {
        String path = image("wide.png", 300, 100);
        String thumb = ImagePase.getThumbNail(path);
        assertTrue(thumb, thumb.startsWith(AppHelper.getImgCacheDir() + "pic/"));
        // The 300x100 source becomes a 205x145 JPEG in the pic folder, and the original path is
        // overwritten with that same thumbnail.
        assertImage(thumb, 205, 145, "image/jpeg");
        assertImage(path, 205, 145, "image/jpeg");
        assertNull(ImagePase.getThumbNail(path + ".gone"));
    }

    @Test
    public void scalesCropsAndReadsImages() throws Exception {
        // A 100x300 bitmap comes out as 157x208, so the output size does not keep the input's
        // aspect ratio.
        assertEquals("157x208", size(ImagePase.drawableToBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888))));

        String photo = image("photo.png", 1000, 750);
        assertEquals("960x720", size(ImagePase.createBitmap(photo, 960)));
        // readBitmapFromStream decodes at full size, unlike createBitmap, which scaled the same
        // 1000x750 file down to 960 wide.
        assertEquals("1000x750", size(ImagePase.readBitmapFromStream(photo)));
        String text = textFile(1);
        assertNull(ImagePase.createBitmap(text, 960));
        assertNull(ImagePase.readBitmapFromStream(text));
        // Text files and an empty path give null from both readers.
        assertNull(ImagePase.readBitmapFromStream(""));

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 4000;
        o.outHeight = 3000;
        // 4000 wide against 960 gives a sample size of 4, while a width of 500 against 4000 gives
        // 1, so small images are not subsampled.
        assertEquals(4, ImagePase.computeSampleSize(o, 960));
        o.outWidth = 500;
        assertEquals(1, ImagePase.computeSampleSize(o, 4000));
    }
}
