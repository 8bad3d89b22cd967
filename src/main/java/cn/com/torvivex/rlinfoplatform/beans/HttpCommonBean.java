/*
 * Holds the common success flag, message and return-data string in public fields with no
 * accessors, so callers read and write them directly.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class HttpCommonBean {
    public boolean IsSuccess;
    public String Message;
    public String ReturnData;

    public HttpCommonBean() {
    }

    public HttpCommonBean(boolean isSuccess, String message, String returnData) {
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }
}
