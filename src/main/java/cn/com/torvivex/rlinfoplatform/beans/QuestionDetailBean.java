/*
 * Describes one question: its ID, title, sort number, int type code and list of
 * QuestionOptionsBean options. Ordering uses SortNum alone, so Collections.sort on a list of these
 * puts questions in ascending SortNum order, and ties keep their input order because that sort is
 * stable.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class QuestionDetailBean implements Comparable<QuestionDetailBean> {
    private String ID;
    private String Title;
    private int SortNum;
    private int QuestionType;
    /**
     * Holds the list reference passed in, so later changes to that list show through this bean.
     */
    private List<QuestionOptionsBean> QuestionOptions;

    public QuestionDetailBean() {
    }

    public QuestionDetailBean(String ID, String title, int sortNum, int questionType, List<QuestionOptionsBean>
            questionOptions) {
        this.ID = ID;
        Title = title;
        SortNum = sortNum;
        QuestionType = questionType;
        QuestionOptions = questionOptions;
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

    public int getSortNum() {
        return SortNum;
    }

    public void setSortNum(int sortNum) {
        SortNum = sortNum;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }

    public List<QuestionOptionsBean> getQuestionOptions() {
        return QuestionOptions;
    }

    public void setQuestionOptions(List<QuestionOptionsBean> questionOptions) {
        QuestionOptions = questionOptions;
    }

    /**
     * Returns the difference of sort numbers: SortNum 3 against 5 gives -2, so 3 comes first;
     * equal numbers give 0 even when the IDs differ.
     */
    @Override
    public int compareTo(QuestionDetailBean o) {
        return this.getSortNum() - o.getSortNum();
    }

    @Override
    public String toString() {
        return "QuestionDetailBean{" +
                "ID='" + ID + '\'' +
                ", Title='" + Title + '\'' +
                ", SortNum=" + SortNum +
                ", QuestionType=" + QuestionType +
                ", QuestionOptions=" + QuestionOptions +
                '}';
    }
}
