/*
 * Carries one response listing households: a total count, a success flag, a message, a return-data
 * string and a list of FamilyBean entries. Values are stored as given. The list is null until set,
 * and nothing here ties TotalCount to the list's size.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class HouseholderListBean {

    /**
     * Message :
     * ReturnData :
     * TotalCount : 2
     * HouseholderList : [{"HouseholderID":"ece02bbd-d7f3-7f74-64cb-71af2c82549c","Heat":0,"Wheat":0}]
     */

    private int TotalCount;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;
    private List<FamilyBean> HouseholderList;

    public HouseholderListBean() {
    }

    public HouseholderListBean(int totalCount, boolean isSuccess, String message, String returnData, List<FamilyBean> householderList) {
        TotalCount = totalCount;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
        HouseholderList = householderList;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    /**
     * The getter is isSuccess while the setter is setIsSuccess, so the two names do not mirror
     * each other.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String returnData) {
        ReturnData = returnData;
    }

    public List<FamilyBean> getHouseholderList() {
        return HouseholderList;
    }

    public void setHouseholderList(List<FamilyBean> householderList) {
        HouseholderList = householderList;
    }


}
