/*
 * Carries one record made of a title, creation time, status, opinion, link, several evaluation
 * fields and remarks, plus the same IsSuccess, Message and ReturnData trio that OldAccentMineBean
 * has. It has no logic of its own. Values are set all at once through the long constructor or one
 * by one through setters, and are read back through getters or printed by toString.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class MyGuideInfoBean {

    private String ID;
    private String Title;
    private String CreateTime;
    /**
     * Status and EvaluationStatus are plain ints, so an unset value reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int Status;
    private String Opinion;
    private String Url;
    private String Evaluation;
    private String TransactorDegree;
    private String EffectiveDegree;
    private String EvaluationContent;
    private int EvaluationStatus;
    private String Remarks;
    /**
     * Defaults to false until a constructor or setter assigns it.
     */
    private boolean IsSuccess;
    private String Message;
    /**
     * Kept as a raw String here, unlike OldAccentMineBean where a field of the same name holds a
     * typed list.
     */
    private String ReturnData;

    /**
     * Leaves every String null, both ints 0 and IsSuccess false until the setters run.
     */
    public MyGuideInfoBean() {
    }

    /**
     * Arguments are positional and follow the field declaration order; twelve of the fifteen are
     * Strings, so passing two of them in swapped order still compiles and silently stores each
     * value in the wrong field.
     */
    public MyGuideInfoBean(String ID, String title, String createTime, int status, String opinion, String url,
                           String evaluation, String transactorDegree, String effectiveDegree,
                           String evaluationContent, int evaluationStatus, String remarks, boolean isSuccess,
                           String message, String returnData) {
        this.ID = ID;
        Title = title;
        CreateTime = createTime;
        Status = status;
        Opinion = opinion;
        Url = url;
        Evaluation = evaluation;
        TransactorDegree = transactorDegree;
        EffectiveDegree = effectiveDegree;
        EvaluationContent = evaluationContent;
        EvaluationStatus = evaluationStatus;
        Remarks = remarks;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getOpinion() {
        return Opinion;
    }

    public void setOpinion(String opinion) {
        Opinion = opinion;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(String evaluation) {
        Evaluation = evaluation;
    }

    public String getTransactorDegree() {
        return TransactorDegree;
    }

    public void setTransactorDegree(String transactorDegree) {
        TransactorDegree = transactorDegree;
    }

    public String getEffectiveDegree() {
        return EffectiveDegree;
    }

    public void setEffectiveDegree(String effectiveDegree) {
        EffectiveDegree = effectiveDegree;
    }

    public String getEvaluationContent() {
        return EvaluationContent;
    }

    public void setEvaluationContent(String evaluationContent) {
        EvaluationContent = evaluationContent;
    }

    public int getEvaluationStatus() {
        return EvaluationStatus;
    }

    public void setEvaluationStatus(int evaluationStatus) {
        EvaluationStatus = evaluationStatus;
    }

    /**
     * Named getIsSuccess/setIsSuccess, so bean-property tools see a property called isSuccess
     * rather than success.
     */
    public boolean getIsSuccess() {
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

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String returnData) {
        ReturnData = returnData;
    }

    /**
     * A null String prints as 'null' inside the quotes, so in a log a missing value and the
     * literal text null look the same.
     */
    @Override
    public String toString() {
        return "MyGuideInfoBean{" +
                "ID='" + ID + '\'' +
                ", Title='" + Title + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Status=" + Status +
                ", Opinion='" + Opinion + '\'' +
                ", Url='" + Url + '\'' +
                ", Evaluation='" + Evaluation + '\'' +
                ", TransactorDegree='" + TransactorDegree + '\'' +
                ", EffectiveDegree='" + EffectiveDegree + '\'' +
                ", EvaluationContent='" + EvaluationContent + '\'' +
                ", EvaluationStatus=" + EvaluationStatus +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
