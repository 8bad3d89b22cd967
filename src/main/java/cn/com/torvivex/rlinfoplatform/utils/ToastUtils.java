/*
 * Shows short toasts with one shared Toast, so a new message replaces the text on screen instead
 * of stacking toasts.
 */
package cn.com.torvivex.rlinfoplatform.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.app.RLIApplication;

public class ToastUtils {

    private static Toast mToast;

    //显示时间短的Toast
    @SuppressLint("ShowToast")
    public static void showShortToast(String str){
        // The Toast is created once with the application context and is then only given new text.
        if(mToast == null){
            mToast = Toast.makeText(RLIApplication.getAppContext(), str, Toast.LENGTH_SHORT);
        }
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 在子线程中显示Toast
     */
    public static void showShortToast(Activity activity,String str){
        if (activity==null || TextUtils.isEmpty(str)){
            return;
        }
        // Posts to the UI thread because the shared Toast must be used there; null activity or
        // empty text does nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(str);
            }
        });
    }





}
