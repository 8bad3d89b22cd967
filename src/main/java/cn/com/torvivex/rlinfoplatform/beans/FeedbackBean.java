/*
 * Holds one feedback entry: the record ID, the feedback, evaluation and suggestion text, and a
 * list of image strings, with getters, setters and a toString.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class FeedbackBean {
    private String FeedbackRecordID;
    private String Feedback;
    private String Evaluate;
    private String Suggestion;
    /**
     * The Images list is stored and returned by reference; the class makes no copy and does not
     * check for null.
     */
    private List<String> Images;

    public FeedbackBean() {
    }

    /**
     * Fills all five fields in declaration order; the no-argument constructor leaves them all
     * null.
     */
    public FeedbackBean(String feedbackrecordID, String feedback, String evaluate, String suggestion, List<String> images) {
        this.FeedbackRecordID = feedbackrecordID;
        this.Feedback = feedback;
        this.Evaluate = evaluate;
        this.Suggestion = suggestion;
        this.Images = images;
    }

    public String getFeedbackRecordID() {
        return FeedbackRecordID;
    }

    public void setFeedbackRecordID(String feedbackrecordID) {
        this.FeedbackRecordID = feedbackrecordID;
    }

    public String getFeedback() {
        return Feedback;
    }

    public void setFeedback(String feedback) {
        this.Feedback = feedback;
    }

    public String getEvaluate() {
        return Evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.Evaluate = evaluate;
    }

    public String getSuggestion() {
        return Suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.Suggestion = suggestion;
    }

    public List<String> getImages() {
        return Images;
    }

    public void setImages(List<String> images) {
        this.Images = images;
    }

    @Override
    public String toString() {
        return "FeedbackBean{" +
                "FeedbackRecordID='" + FeedbackRecordID + '\'' +
                ", Feedback='" + Feedback + '\'' +
                ", Evaluate=" + Evaluate +
                ", Suggestion='" + Suggestion + '\'' +
                ", Images=" + Images +
                '}';
    }
}
