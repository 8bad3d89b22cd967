/*
 * Wraps a guide-list response: the WorkMatterGuideInfoBean entries in lstMatterType, a total
 * count, a success flag, a message and return-data text. All of them are reached through getters
 * and setters with no checks. There is no toString override, so printing an instance gives
 * Object's default form.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class WorkGuideListBean {

    /**
     * Null until the full constructor or setLstMatterType supplies it; the list reference is kept
     * as given.
     */
    private List<WorkMatterGuideInfoBean> lstMatterType;
    private int TotalCount;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    public WorkGuideListBean() {
    }

    public WorkGuideListBean(List<WorkMatterGuideInfoBean> lstMatterType, int totalCount, boolean isSuccess, String message, String returnData) {
        this.lstMatterType = lstMatterType;
        TotalCount = totalCount;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public List<WorkMatterGuideInfoBean> getLstMatterType() {
        return lstMatterType;
    }

    public void setLstMatterType(List<WorkMatterGuideInfoBean> lstMatterType) {
        this.lstMatterType = lstMatterType;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    /**
     * The getter is named isSuccess while the setter keeps the prefix as setIsSuccess.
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

}
