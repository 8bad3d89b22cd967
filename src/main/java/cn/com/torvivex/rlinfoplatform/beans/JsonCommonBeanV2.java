/*
 * Has the same three status fields, but ReturnData is a fastjson JSONObject rather than a string.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.alibaba.fastjson.JSONObject;

public class JsonCommonBeanV2 {
    public boolean IsSuccess;
    public String Message;
    public JSONObject ReturnData;
}
