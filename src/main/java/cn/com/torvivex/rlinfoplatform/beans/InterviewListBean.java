/*
 * Holds a list of InterviewBean records together with a total count and the IsSuccess, Message and
 * ReturnData status fields that several beans here share. Every member is a plain constructor
 * assignment, getter or setter with no checks, so nulls and any count pass through unchanged.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 会客 数据实体类
 */
public class InterviewListBean {

    private List<InterviewBean> InterviewSituationList;
    /**
     * TotalCount is stored apart from the list, and nothing here keeps the two equal: a bean may
     * hold 10 items with a TotalCount of 42.
     */
    private int TotalCount;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    public InterviewListBean() {
    }

    /**
     * Stores each argument as given, and the list is kept by reference, so later changes to the
     * caller's list show through the getter.
     */
    public InterviewListBean(List<InterviewBean> interviewSituationList, int totalCount, boolean isSuccess, String message, String returnData) {
        InterviewSituationList = interviewSituationList;
        TotalCount = totalCount;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public List<InterviewBean> getInterviewSituationList() {
        return InterviewSituationList;
    }

    public void setInterviewSituationList(List<InterviewBean> interviewSituationList) {
        InterviewSituationList = interviewSituationList;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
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

    public void setMessage(String message) {
        Message = message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String returnData) {
        ReturnData = returnData;
    }

    @Override
    public String toString() {
        // List elements print through InterviewBean's own toString, and null strings appear as
        // Message='null'.
        return "InterviewListBean{" +
                "InterviewSituationList=" + InterviewSituationList +
                ", TotalCount=" + TotalCount +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
