/*
 * A public-field holder for a success flag, a message text and a string payload.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 通用的数据实体类
 */
public class JsonCommonBean {
    public boolean IsSuccess;
    public String Message;
    public String ReturnData;
}
