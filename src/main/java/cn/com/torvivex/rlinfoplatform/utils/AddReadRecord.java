/*
 * Sends two fire-and-forget HTTP GET requests to the platform server, with parameters built into
 * the query string. addRecord stores a read record for a detail item under a module.
 * addReadIntegral adds reading points and posts the server's reply on EventBus.
 */
package cn.com.torvivex.rlinfoplatform.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.eventbus.PartyMemberEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 给别人和公告添加一条阅读记录然后添加一条阅读积分
 */

public class AddReadRecord {
    /**
     * 给别人和公告添加一条阅读记录
     * @param detailID ID
     */
    public static void addRecord(Context ontext, String detailID, String module){
        /**
         * 如果取不到AppID就用IMEI码代替
         */
        String appID = "";
        // An empty appUserID counts as no signed-in user, so the device IMEI from TelephonyManager
        // is used instead; if that call throws, the exception is logged and appID stays empty.
        if ("".equals(MyConfig.appUserID)) {
            TelephonyManager TelephonyMgr = (TelephonyManager) ontext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                String szImei = TelephonyMgr.getDeviceId();
                appID = szImei;
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.logi("e ="+e.toString());
            }
        } else {
            appID = MyConfig.appUserID;
        }

        // Values are placed into the query without URL encoding, so a detailID or module
        // containing & or = would split into extra parameters.
        String mParams = String.format("?appUserID=%s&detailID=%s&module=%s",
                appID, detailID, module);
        // 参数作为URL拼接 不用params传
        String path = RLIapi.HOST_PORT.concat("/Api/ReadRecord/AddReadRecord").concat(mParams);
        // Runs asynchronously and returns at once. A failure is only logged and the reply body is
        // ignored, so callers get no result.
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                    }
                });
    }

    /**
     * 添加阅读积分，结果通过EventBus发出
     */
    public static void addReadIntegral(String infoID,String appUserID){
        // infoID and appUserID are formatted as given; a null becomes the text "null" in the URL.
        String mParams = String.format("?infoID=%s&appUserID=%s",
                infoID, appUserID);
        // 参数作为URL拼接 不用params传
        String path = RLIapi.HOST_PORT.concat("/Api/PartyMember/AddReadIntegral").concat(mParams);
        OkHttpUtils
                .get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.logi("添加阅读积分后返回的信息是"+s);
                        // Expects a JSON object in the reply. Its ReturnData value is posted with
                        // event code REFRESH_SCORE to whoever listens for PartyMemberEvent.
                        JSONObject jsonObject = JSON.parseObject(s);
                        EventBus.getDefault().post(new PartyMemberEvent(PartyMemberEvent.REFRESH_SCORE, jsonObject.getString("ReturnData")));
                    }
                });
    }

}
