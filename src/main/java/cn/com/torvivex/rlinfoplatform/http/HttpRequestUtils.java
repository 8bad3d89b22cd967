package cn.com.torvivex.rlinfoplatform.http;

import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Requests through OkHttpUtils. The RequestCallback forms hand over the response body; when the
 * request fails they hand over {"IsSuccess":false,"Message":...}, since every caller parses the
 * reply as JSON and checks IsSuccess.
 */
public class HttpRequestUtils {

    private static final String JSON_MEDIA_TYPE = "application/json; charset=utf-8";

    /** GET */
    public static void okHttpUtilsRequest(String url, final RequestCallback callback) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(getStringCallback(callback));
    }

    /** POST of a JSON body */
    public static void okHttpUtilsRequest(String url, String json, final RequestCallback callback) {
        okHttpUtilsRequest(url, json, getStringCallback(callback));
    }

    /** POST of a JSON body, the callback is handed on as it is */
    public static void okHttpUtilsRequest(String url, String json, StringCallback callback) {
        OkHttpUtils
                .postString()
                .url(url)
                .content(json)
                .mediaType(MediaType.parse(JSON_MEDIA_TYPE))
                .build()
                .execute(callback);
    }

    private static StringCallback getStringCallback(final RequestCallback callback) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError =" + e.toString());
                JSONObject error = new JSONObject();
                error.put("IsSuccess", false);
                error.put("Message", "网络请求失败");
                callback.onResponse(error.toJSONString());
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response);
            }
        };
    }
}
