/*
 * Holds one exam paper together with the success flag, message and error text of the response that
 * carried it. The paper part is the answer window, a status code, the question list, the answer
 * key and the user's saved answers. Every member is a plain field behind a getter and setter, with
 * no checks and no derived state, so whatever fills the object decides its contents. toString
 * joins all ten fields into one line for logging.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 试卷实体类
 */
public class StudyQuestionBean {

    /**
     * EffectiveBeginTime : 空
     * EffectiveEndTime : 空
     * Status : 0
     * HasSubmit : 0
     * QuestionSubjects : [空对象]
     * QuestionAnswers : [空对象]
     * UserAnswers : [空对象]
     * IsSuccess : false
     * Message :
     * ReturnData :
     */

    private String EffectiveBeginTime;//有效作答开始时间
    /**
     * Both times are kept as raw strings and nothing here parses or range-checks them, so any
     * comparison with the current time must parse them first.
     */
    private String EffectiveEndTime;//有效作答结束时间
    private int Status;//试题状态
    private int HasSubmit;//已作答题数
    /**
     * When the no-argument constructor is used, the three lists stay null until set, so callers
     * must check for null before iterating.
     */
    private List<QuestionDetailBean> QuestionSubjects;//题目列表
    /**
     * The answer key and the user's answers share the QuestionAnswersBean element type, so entries
     * from the two lists have the same shape and can be matched one to one.
     */
    private List<QuestionAnswersBean> QuestionAnswers;//题目答案对应列表
    private List<QuestionAnswersBean> UserAnswers;//用户的作答记录
    private boolean IsSuccess;//是否成功
    private String Message;//反回信息
    private String ReturnData;//错误信息

    public StudyQuestionBean() {
    }

    /**
     * Each argument is assigned to the field of the same name with a capital first letter. Lists
     * are stored by reference, so later changes to a passed list show through the bean.
     */
    public StudyQuestionBean(String effectiveBeginTime, String effectiveEndTime, int status, int hasSubmit, List<QuestionDetailBean> questionSubjects, List<QuestionAnswersBean> questionAnswers, List<QuestionAnswersBean> userAnswers, boolean isSuccess, String message, String returnData) {
        EffectiveBeginTime = effectiveBeginTime;
        EffectiveEndTime = effectiveEndTime;
        Status = status;
        HasSubmit = hasSubmit;
        QuestionSubjects = questionSubjects;
        QuestionAnswers = questionAnswers;
        UserAnswers = userAnswers;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public String getEffectiveBeginTime() {
        return EffectiveBeginTime;
    }

    public void setEffectiveBeginTime(String EffectiveBeginTime) {
        this.EffectiveBeginTime = EffectiveBeginTime;
    }

    public String getEffectiveEndTime() {
        return EffectiveEndTime;
    }

    public void setEffectiveEndTime(String EffectiveEndTime) {
        this.EffectiveEndTime = EffectiveEndTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getHasSubmit() {
        return HasSubmit;
    }

    public void setHasSubmit(int HasSubmit) {
        this.HasSubmit = HasSubmit;
    }

    public List<QuestionDetailBean> getQuestionSubjects() {
        return QuestionSubjects;
    }

    public void setQuestionSubjects(List<QuestionDetailBean> QuestionSubjects) {
        this.QuestionSubjects = QuestionSubjects;
    }

    public List<QuestionAnswersBean> getQuestionAnswers() {
        return QuestionAnswers;
    }

    public void setQuestionAnswers(List<QuestionAnswersBean> QuestionAnswers) {
        this.QuestionAnswers = QuestionAnswers;
    }

    public List<QuestionAnswersBean> getUserAnswers() {
        return UserAnswers;
    }

    public void setUserAnswers(List<QuestionAnswersBean> UserAnswers) {
        this.UserAnswers = UserAnswers;
    }

    /**
     * Returns the IsSuccess field, using the is-prefix for a boolean instead of repeating the
     * field's capital I.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    /**
     * Java is case-sensitive, so the parameter isSuccess and the field IsSuccess are different
     * names, which is why this assignment needs no this prefix.
     */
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
        // Null fields print as the word null, and each list prints through its own toString, so
        // nested beans show only as much detail as their classes give.
        return "StudyQuestionBean{" +
                "EffectiveBeginTime='" + EffectiveBeginTime + '\'' +
                ", EffectiveEndTime='" + EffectiveEndTime + '\'' +
                ", Status=" + Status +
                ", HasSubmit=" + HasSubmit +
                ", QuestionSubjects=" + QuestionSubjects +
                ", QuestionAnswers=" + QuestionAnswers +
                ", UserAnswers=" + UserAnswers +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
