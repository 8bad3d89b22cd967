package cn.com.torvivex.rlinfoplatform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.com.torvivex.rlinfoplatform.common.Constants;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers: encoding a picked image for upload, and the blurred, faded background.
 */
public class ImageUtils {

    /**
     * The image at path, shrunk to about Constants.IMG_SIZE bytes, as a Base64 string.
     */
    public static String getImgString(String path) {
        int scale = ImageLoader.getInstance().getScale(path, Constants.IMG_SIZE);
        return getImgBinaryString(path, scale);
    }

    /**
     * The image at path, decoded at 1/scale of its width and height and compressed as JPEG, as a
     * Base64 string. "" when the file cannot be decoded.
     */
    public static String getImgBinaryString(String path, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A blurred copy of source: a box blur of the given radius in pixels, run across and then down.
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[width * height];
        boxBlur(pixels, temp, width, height, radius, 1, width);
        boxBlur(temp, pixels, height, width, radius, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction. step is the
     * distance between neighbours in the array, lineStep the distance between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = in[start + k * step];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    /**
     * A copy of source with its opacity set to number percent (0 to 100).
     */
    public static Bitmap getTransparentBitmap(Bitmap source, int number) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = number * 255 / 100;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (alpha << 24) | (pixels[i] & 0x00ffffff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
