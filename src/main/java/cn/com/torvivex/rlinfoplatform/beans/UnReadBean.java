/*
 * Holds the unread-message count for one user ID, together with the success flag, message and
 * error text also found in the other response beans. Fields are set and read only through plain
 * accessors, and toString prints all five for logging.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class UnReadBean {

    /**
     * ID : 登录用户的ID
     * TotalCount : 消息总数
     * IsSuccess : 是否成功
     * Message: 反回信息
     * ReturnData: 错误信息
     */

    private String ID;//用户id
    /**
     * This int reads 0 both when nothing is unread and when the no-argument constructor left it
     * unset, so check IsSuccess before trusting a zero.
     */
    private int TotalCount;//未读消息总数
    private boolean IsSuccess;//是否成功
    private String Message;//反回信息
    private String ReturnData;//错误信息

    public UnReadBean() {
    }

    public UnReadBean(String ID, int totalCount, boolean isSuccess, String message, String returnData) {
        this.ID = ID;
        TotalCount = totalCount;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String ReturnData) {
        this.ReturnData = ReturnData;
    }

    @Override
    public String toString() {
        return "UnReadBean{" +
                "ID='" + ID + '\'' +
                ", TotalCount=" + TotalCount +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
