// Part of the stand-in backend (stubs/backend), written for this project. The reply shapes the app parses.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

public final class Reply {
    private Reply() {
    }

    /** {IsSuccess:true, Message, ReturnData} */
    public static String ok(Object returnData) {
        return envelope(true, "成功", returnData);
    }

    public static String fail(String message) {
        return envelope(false, message, null);
    }

    public static String envelope(boolean ok, String message, Object returnData) {
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", ok);
        o.put("Message", message);
        o.put("ReturnData", returnData);
        return json(o);
    }

    /** {TotalRows, Data}: one page of rows (pageIndex counts from 1). */
    public static JSONObject rows(List<JSONObject> all, int pageIndex, int pageSize) {
        JSONObject o = new JSONObject(true);
        o.put("TotalRows", all.size());
        o.put("Data", page(all, pageIndex, pageSize));
        return o;
    }

    public static JSONArray page(List<JSONObject> all, int pageIndex, int pageSize) {
        JSONArray a = new JSONArray();
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            a.add(all.get(i));
        }
        return a;
    }

    /** {IsSuccess:true, TotalCount, <listKey>: page} */
    public static String list(String listKey, List<JSONObject> all, int pageIndex, int pageSize) {
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("TotalCount", all.size());
        o.put(listKey, page(all, pageIndex, pageSize));
        return json(o);
    }

    public static String json(Object o) {
        return com.alibaba.fastjson.JSON.toJSONString(o, SerializerFeature.WriteMapNullValue);
    }
}
