/*
 * Holds the full detail of one interview, adding complainant and reception text, remarks, an image
 * list and a list of ComplainantProblemBean entries, plus the success flag, message and
 * return-data string of a response. The constructor and setters store the given lists as the same
 * references, so later changes made by the caller show through here. toString prints all fields
 * except the image list.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class InterviewInfoBean {

    /**
     * ID : 0a94597c-4dda-4b69-898c-e58c40f92103
     * InterviewTime : 2018-09-30 17:45:04
     * IsFinish : 1
     * Evaluation : 1
     * ImagesList :[{"ParamTableID":"185E3DB0-511E-4FC3-BCF4-C66F4482382A","ImageUrl":"/Images/ProductPhoto/193886FE-1AA1-49C9-B5D1-0004C9519A56.jpg"}]
     * IsSuccess : True
     * Message :
     * ReturnData :
     */

    private String ID;
    /**
     * Kept as a raw String; the sample here includes seconds, so the text may differ in length
     * from InterviewBean's time.
     */
    private String InterviewTime;
    private String ComplainantPeople;
    private String ReceptionPeople;
    private String Remarks;
    private int IsFinish;
    private int Evaluation;
    /**
     * Both lists are null until set, so iterating either without a null check throws
     * NullPointerException.
     */
    private List<ImageBean> ImagesList;
    private List<ComplainantProblemBean> ComplainantProblemList;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    public InterviewInfoBean() {
    }

    /**
     * The ImagesList parameter has the same name as its field, so this.ImagesList is required, as
     * is this.ID. The other parameters are lowercase and assign directly.
     */
    public InterviewInfoBean(String ID, String interviewTime, String complainantPeople, String receptionPeople, String remarks, int isFinish, int evaluation, List<ImageBean> ImagesList,List<ComplainantProblemBean> complainantProblemList, boolean isSuccess, String message, String returnData) {
        this.ID = ID;
        InterviewTime = interviewTime;
        ComplainantPeople = complainantPeople;
        ReceptionPeople = receptionPeople;
        Remarks = remarks;
        IsFinish = isFinish;
        Evaluation = evaluation;
        this.ImagesList = ImagesList;
        ComplainantProblemList = complainantProblemList;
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

    public String getInterviewTime() {
        return InterviewTime;
    }

    public void setInterviewTime(String interviewTime) {
        InterviewTime = interviewTime;
    }

    public String getComplainantPeople() {
        return ComplainantPeople;
    }

    public void setComplainantPeople(String complainantPeople) {
        ComplainantPeople = complainantPeople;
    }

    public String getReceptionPeople() {
        return ReceptionPeople;
    }

    public void setReceptionPeople(String receptionPeople) {
        ReceptionPeople = receptionPeople;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        IsFinish = isFinish;
    }

    public int getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(int evaluation) {
        Evaluation = evaluation;
    }

    public List<ImageBean> getImagesList() {
        return ImagesList;
    }

    public void setImagesList(List<ImageBean> imagesList) {
        ImagesList = imagesList;
    }

    public List<ComplainantProblemBean> getComplainantProblemList() {
        return ComplainantProblemList;
    }

    public void setComplainantProblemList(List<ComplainantProblemBean> complainantProblemList) {
        ComplainantProblemList = complainantProblemList;
    }

    /**
     * The getter isSuccess pairs with the setter setIsSuccess.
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

    @Override
    public String toString() {
        // ComplainantProblemList is printed through each element's own toString. ImagesList is
        // left out of the output.
        return "InterviewInfoBean{" +
                "ID='" + ID + '\'' +
                ", InterviewTime='" + InterviewTime + '\'' +
                ", ComplainantPeople='" + ComplainantPeople + '\'' +
                ", ReceptionPeople='" + ReceptionPeople + '\'' +
                ", Remarks='" + Remarks + '\'' +
                ", IsFinish=" + IsFinish +
                ", Evaluation=" + Evaluation +
                ", ComplainantProblemList=" + ComplainantProblemList +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
