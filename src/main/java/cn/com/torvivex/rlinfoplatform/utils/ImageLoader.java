package cn.com.torvivex.rlinfoplatform.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows local image files (picked by the user) and works out how much to shrink them before
 * upload.
 */
public class ImageLoader {

    private static ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The downsampling scale (a power of 2, for BitmapFactory.Options.inSampleSize) that brings
     * the image at path to about maxBytes: each step halves width and height, so the size falls
     * by a factor of 4.
     */
    public int getScale(String path, int maxBytes) {
        long length = new File(path).length();
        int scale = 1;
        while (length / ((long) scale * scale) > maxBytes) {
            scale *= 2;
        }
        return scale;
    }

    /** Shows the image file at path in imageView. */
    public void loadImage(String path, ImageView imageView) {
        Glide.with(imageView).load(new File(path)).into(imageView);
    }
}
