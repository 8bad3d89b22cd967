/*
 * Describes one question set: its ID, title, description, validity window, int status and
 * submission flags, its QuestionDetailBean questions, the user's QuestionAnswersBean choices,
 * dates, a success flag with message and return data, and several int flags plus a type string and
 * a data source. Values come in through the 19-argument constructor or the setters and leave
 * through the getters unchanged. equals and hashCode use the same eighteen fields, every field
 * except DataSource, so equal beans share a hash code; toString prints that same set.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 问卷调查/主题教育
 */
public class QuestionInfoBean {
    private String ID;
    private String Title;
    private String Description;
    /**
     * The validity window's start and end are kept as strings; nothing here parses them or checks
     * that the start precedes the end.
     */
    private String EffectiveBeginTime;
    private String EffectiveEndTime;
    /**
     * Status, HasSubmit, IsRead and IsShow are raw ints; this class gives no meaning to their
     * values and accepts any int.
     */
    private int Status;
    private int HasSubmit;
    /**
     * 问题明细
     */
    private List<QuestionDetailBean> QuestionSubjects;
    /**
     * 用户选择的答案
     */
    private List<QuestionAnswersBean> QuestionAnswers;

    private String DefCreateTime;
    private String PublishDate;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    private int IsGreenChannel;//是否是绿色通道
    /**
     * A String here, whereas QuestionDetailBean keeps its own QuestionType as an int, so the two
     * cannot be compared directly.
     */
    private String QuestionType;
    private int IsRead;
    private int IsShow;

    /**
     * Left out of equals, hashCode and toString, so two beans differing only in DataSource are
     * equal and hash alike.
     */
    private String DataSource;

    public QuestionInfoBean() {
    }


    /**
     * Arguments follow field declaration order with DataSource last; with 19 positional
     * parameters, adjacent ints or Strings can be swapped without a compile error.
     */
    public QuestionInfoBean(String ID, String title, String description, String effectiveBeginTime, String
            effectiveEndTime, int status, int hasSubmit, List<QuestionDetailBean>
                                    questionSubjects, List<QuestionAnswersBean> questionAnswers, String defCreateTime, String
                                    publishDate, boolean isSuccess, String message, String returnData, int isGreenChannel, String
                                    questionType, int isRead, int isShow, String dataSource) {
        this.ID = ID;
        Title = title;
        Description = description;
        EffectiveBeginTime = effectiveBeginTime;
        EffectiveEndTime = effectiveEndTime;
        Status = status;
        HasSubmit = hasSubmit;
        QuestionSubjects = questionSubjects;
        QuestionAnswers = questionAnswers;
        DefCreateTime = defCreateTime;
        PublishDate = publishDate;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
        IsGreenChannel = isGreenChannel;
        QuestionType = questionType;
        IsRead = isRead;
        IsShow = isShow;
        DataSource = dataSource;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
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

    public List<QuestionDetailBean> getQuestionSubjects() {
        return QuestionSubjects;
    }

    public void setQuestionSubjects(List<QuestionDetailBean> questionSubjects) {
        QuestionSubjects = questionSubjects;
    }

    public List<QuestionAnswersBean> getQuestionAnswers() {
        return QuestionAnswers;
    }

    public void setQuestionAnswers(List<QuestionAnswersBean> questionAnswers) {
        QuestionAnswers = questionAnswers;
    }

    public String getDefCreateTime() {
        return DefCreateTime;
    }

    public void setDefCreateTime(String defCreateTime) {
        DefCreateTime = defCreateTime;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    /**
     * The getter isSuccess and the setter setIsSuccess name different bean properties, success and
     * isSuccess, so introspection-based tools do not pair them.
     */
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

    public int getIsGreenChannel() {
        return IsGreenChannel;
    }

    public void setIsGreenChannel(int isGreenChannel) {
        IsGreenChannel = isGreenChannel;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
        QuestionType = questionType;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int isShow) {
        IsShow = isShow;
    }

    public String getDataSource() {
        return DataSource;
    }

    public void setDataSource(String dataSource) {
        DataSource = dataSource;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a QuestionInfoBean
     * and the relation stays symmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuestionInfoBean that = (QuestionInfoBean) o;

        // Primitive fields are compared first, so a mismatch there returns false before any string
        // or list comparison runs.
        if (Status != that.Status) return false;
        if (HasSubmit != that.HasSubmit) return false;
        if (IsSuccess != that.IsSuccess) return false;
        if (IsGreenChannel != that.IsGreenChannel) return false;
        if (IsRead != that.IsRead) return false;
        if (IsShow != that.IsShow) return false;
        // Each reference field uses the null-safe pattern: two nulls match, null against a value
        // does not, and otherwise the field's equals decides.
        if (ID != null ? !ID.equals(that.ID) : that.ID != null) return false;
        if (Title != null ? !Title.equals(that.Title) : that.Title != null) return false;
        if (Description != null ? !Description.equals(that.Description) : that.Description != null) return false;
        if (EffectiveBeginTime != null ? !EffectiveBeginTime.equals(that.EffectiveBeginTime) : that
                .EffectiveBeginTime != null)
            return false;
        if (EffectiveEndTime != null ? !EffectiveEndTime.equals(that.EffectiveEndTime) : that.EffectiveEndTime != null)
            return false;
        // List.equals compares element by element, and QuestionDetailBean and QuestionAnswersBean
        // do not override equals, so lists match only when they hold the same element instances in
        // the same order; an empty list never matches null.
        if (QuestionSubjects != null ? !QuestionSubjects.equals(that.QuestionSubjects) : that.QuestionSubjects != null)
            return false;
        if (QuestionAnswers != null ? !QuestionAnswers.equals(that.QuestionAnswers) : that.QuestionAnswers != null)
            return false;
        if (DefCreateTime != null ? !DefCreateTime.equals(that.DefCreateTime) : that.DefCreateTime != null)
            return false;
        if (PublishDate != null ? !PublishDate.equals(that.PublishDate) : that.PublishDate != null) return false;
        if (Message != null ? !Message.equals(that.Message) : that.Message != null) return false;
        if (ReturnData != null ? !ReturnData.equals(that.ReturnData) : that.ReturnData != null) return false;
        return QuestionType != null ? QuestionType.equals(that.QuestionType) : that.QuestionType == null;

    }

    /**
     * Folds the fields in a fixed order with multiplier 31, counting null as 0 and IsSuccess as 1
     * or 0, and int overflow wraps silently. Example: a bean whose only non-default value is
     * IsSuccess true adds 1 at that step, then multiplies by 31 six more times, giving 887503681;
     * an all-null, all-zero bean hashes to 0. Every field used here has a setter, so changing one
     * while the bean sits in a HashSet or as a HashMap key changes its hash and the collection no
     * longer finds it.
     */
    @Override
    public int hashCode() {
        int result = ID != null ? ID.hashCode() : 0;
        result = 31 * result + (Title != null ? Title.hashCode() : 0);
        result = 31 * result + (Description != null ? Description.hashCode() : 0);
        result = 31 * result + (EffectiveBeginTime != null ? EffectiveBeginTime.hashCode() : 0);
        result = 31 * result + (EffectiveEndTime != null ? EffectiveEndTime.hashCode() : 0);
        result = 31 * result + Status;
        result = 31 * result + HasSubmit;
        // List hash codes come from element hash codes, which for these element types are
        // identity-based, matching how equals treats them.
        result = 31 * result + (QuestionSubjects != null ? QuestionSubjects.hashCode() : 0);
        result = 31 * result + (QuestionAnswers != null ? QuestionAnswers.hashCode() : 0);
        result = 31 * result + (DefCreateTime != null ? DefCreateTime.hashCode() : 0);
        result = 31 * result + (PublishDate != null ? PublishDate.hashCode() : 0);
        result = 31 * result + (IsSuccess ? 1 : 0);
        result = 31 * result + (Message != null ? Message.hashCode() : 0);
        result = 31 * result + (ReturnData != null ? ReturnData.hashCode() : 0);
        result = 31 * result + IsGreenChannel;
        result = 31 * result + (QuestionType != null ? QuestionType.hashCode() : 0);
        result = 31 * result + IsRead;
        result = 31 * result + IsShow;
        return result;
    }

    /**
     * Lists print through their elements' own toString output.
     */
    @Override
    public String toString() {
        return "QuestionInfoBean{" +
                "ID='" + ID + '\'' +
                ", Title='" + Title + '\'' +
                ", Description='" + Description + '\'' +
                ", EffectiveBeginTime='" + EffectiveBeginTime + '\'' +
                ", EffectiveEndTime='" + EffectiveEndTime + '\'' +
                ", Status=" + Status +
                ", HasSubmit=" + HasSubmit +
                ", QuestionSubjects=" + QuestionSubjects +
                ", QuestionAnswers=" + QuestionAnswers +
                ", DefCreateTime='" + DefCreateTime + '\'' +
                ", PublishDate='" + PublishDate + '\'' +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                ", IsGreenChannel=" + IsGreenChannel +
                ", QuestionType='" + QuestionType + '\'' +
                ", IsRead=" + IsRead +
                ", IsShow=" + IsShow +
                '}';
    }
}
