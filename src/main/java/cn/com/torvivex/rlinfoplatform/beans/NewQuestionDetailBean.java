/*
 * Holds one question with its title, type, correct answer, user answer, answer date and a list of
 * NewQuestionOptionsBean options. This class and the option class both order themselves by
 * SortNum, so Collections.sort can put a question list, and each question's option list, into
 * ascending SortNum order.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class NewQuestionDetailBean implements Comparable<NewQuestionDetailBean>{

    private String ID;
    private String Title;
    /**
     * Ordering key read by compareTo; lower values sort first.
     */
    private int SortNum;
    private int QuestionType;
    private String TrueAnswer;
    private String UserAnswer;
    private String AnswerDate;
    /**
     * The getter returns this same list object, so sorting or editing the returned list changes
     * the options held by this bean.
     */
    private List<NewQuestionOptionsBean> lstQuestionOptions;

    public NewQuestionDetailBean() {
    }

    public NewQuestionDetailBean(String ID, String title, int sortNum, int questionType, String trueAnswer,
                                 String userAnswer, String answerDate, List<NewQuestionOptionsBean> lstQuestionOptions) {
        this.ID = ID;
        Title = title;
        SortNum = sortNum;
        QuestionType = questionType;
        TrueAnswer = trueAnswer;
        UserAnswer = userAnswer;
        AnswerDate = answerDate;
        this.lstQuestionOptions = lstQuestionOptions;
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

    public String getTrueAnswer() {
        return TrueAnswer;
    }

    public void setTrueAnswer(String trueAnswer) {
        TrueAnswer = trueAnswer;
    }

    public String getUserAnswer() {
        return UserAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        UserAnswer = userAnswer;
    }

    public String getAnswerDate() {
        return AnswerDate;
    }

    public void setAnswerDate(String answerDate) {
        AnswerDate = answerDate;
    }

    public List<NewQuestionOptionsBean> getLstQuestionOptions() {
        return lstQuestionOptions;
    }

    public void setLstQuestionOptions(List<NewQuestionOptionsBean> lstQuestionOptions) {
        this.lstQuestionOptions = lstQuestionOptions;
    }

    @Override
    public int compareTo(NewQuestionDetailBean bean) {
        //按照sortNum从小到大排序
        return this.getSortNum() - bean.getSortNum();
    }

    @Override
    public String toString() {
        return "QuestionDetailBean{" + "ID='" + ID + '\'' +", Title='" + Title + '\'' +", SortNum=" + SortNum +
                ", QuestionType=" + QuestionType + '}';
    }
}
