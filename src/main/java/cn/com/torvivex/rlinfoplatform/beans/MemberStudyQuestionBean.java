/*
 * Describes one study assignment for a member. It holds the answer window as begin and end time
 * strings, a status, a submitted flag and a needs-learning flag coded as 0 or 1, the list of
 * question details, and the shared IsSuccess, Message and ReturnData fields. Values pass through
 * plain accessors and the all-fields constructor, with no checks on the 0/1 codes or on the order
 * of the two times.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 党员学习作业数据实体类
 */
public class MemberStudyQuestionBean {

    /** 作业开始时间 */
    private String EffectiveBeginTime;
    /** 作业结束时间 */
    private String EffectiveEndTime;
    /** 状态(0:未到时间 1：可作答) */
    private int Status;
    /** 是否提交(0:未提交 1：已提交) */
    private int HasSubmit;
    /** 是否需要学习(0:不需要 1：需要) */
    private int IsNeedLearn;
    /** 题目详细 */
    private List<NewQuestionDetailBean> lstMemberLearnQuestionSubject;
    /**
     * Like the three int flags, which default to 0, this defaults to false. A bean from the
     * no-argument constructor therefore reads as not yet open, not submitted, and needing no
     * study.
     */
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    public MemberStudyQuestionBean() {
    }

    /**
     * Stores the arguments unchanged, so a begin time later than the end time, or a Status of 2,
     * is accepted as given.
     */
    public MemberStudyQuestionBean(String effectiveBeginTime, String effectiveEndTime, int status, int hasSubmit, int isNeedLearn, List<NewQuestionDetailBean> lstMemberLearnQuestionSubject, boolean isSuccess, String message, String returnData) {
        EffectiveBeginTime = effectiveBeginTime;
        EffectiveEndTime = effectiveEndTime;
        Status = status;
        HasSubmit = hasSubmit;
        IsNeedLearn = isNeedLearn;
        this.lstMemberLearnQuestionSubject = lstMemberLearnQuestionSubject;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public String getEffectiveBeginTime() {
        return EffectiveBeginTime;
    }

    public void setEffectiveBeginTime(String effectiveBeginTime) {
        EffectiveBeginTime = effectiveBeginTime;
    }

    public String getEffectiveEndTime() {
        return EffectiveEndTime;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        EffectiveEndTime = effectiveEndTime;
    }

    /**
     * Only 0 and 1 carry a meaning in the field's comment, and any other int is returned as
     * stored.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getHasSubmit() {
        return HasSubmit;
    }

    public void setHasSubmit(int hasSubmit) {
        HasSubmit = hasSubmit;
    }

    public int getIsNeedLearn() {
        return IsNeedLearn;
    }

    public void setIsNeedLearn(int isNeedLearn) {
        IsNeedLearn = isNeedLearn;
    }

    /**
     * Returns the stored list itself, so a caller that adds questions to it changes this bean's
     * contents.
     */
    public List<NewQuestionDetailBean> getLstMemberLearnQuestionSubject() {
        return lstMemberLearnQuestionSubject;
    }

    public void setLstMemberLearnQuestionSubject(List<NewQuestionDetailBean> lstMemberLearnQuestionSubject) {
        this.lstMemberLearnQuestionSubject = lstMemberLearnQuestionSubject;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean success) {
        IsSuccess = success;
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
        // The printed label is StudyQuestionBean, so log lines for this class start with that text
        // rather than the class's own name.
        return "StudyQuestionBean{" +
                "EffectiveBeginTime='" + EffectiveBeginTime + '\'' +
                ", EffectiveEndTime='" + EffectiveEndTime + '\'' +
                ", Status=" + Status +
                ", HasSubmit=" + HasSubmit +
                ", IsNeedLearn=" + IsNeedLearn +
                ", lstMemberLearnQuestionSubject=" + lstMemberLearnQuestionSubject +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
