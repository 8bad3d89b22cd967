/*
 * Loads images into an ImageView with Glide from a server path, a full URL, a local file path or a
 * resource id, with an option for rounded corners. Relative paths are prefixed with
 * RLIapi.HOST_PORT.
 */
package cn.com.torvivex.rlinfoplatform.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.common.GlideRoundTransform;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载类
 *
 */

public class ImgLoaderUtils {
    public static void loadImg(Context context, String url, ImageView img){
        // Paths under /storage/ and any http(s) URL are used as they are; anything else, such as
        // "/upload/a.png", becomes HOST_PORT + "/upload/a.png". A null url throws here.
        if (! (url.startsWith("/storage/") || url.contains("http://") || url.contains("https://"))){
            url = RLIapi.HOST_PORT.concat(url);
        }
        if (context !=null){
            Glide.with(context).load(url).into(img);
        }
    }

    /**
     * 加载本地图片
     */
    public static void loadLocalImg(Context context, String url, ImageView img){
        if (context !=null){
            Glide.with(context).load(url).into(img);
        }
    }

    public static void loadImg(Context context, int url, ImageView img){
        if (context !=null){
            Glide.with(context).load(url).into(img);
        }
    }


    public static void loadImgWithCorners(Context context, String url, int dp, ImageView img){
        // A null url becomes empty and loads HOST_PORT itself. Unlike loadImg, this overload does
        // not treat /storage/ paths as local.
        if (null == url){
            url = "";
        }
        if (! (url.contains("http://") || url.contains("https://"))){
            url = RLIapi.HOST_PORT.concat(url);
        }
        if (context !=null){
            Glide.with(context).load(url)
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, dp))).into(img);
        }
    }

    public static void loadImgWithCorners(Context context, int url, int dp, ImageView img){
        if (context !=null){
            Glide.with(context).load(url)
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context, dp))).into(img);
        }
    }
}
