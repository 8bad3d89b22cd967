/*
 * Describes one answer option of a question: ID, option text, sort number and an int SelectSum
 * count. Options order by SortNum alone, the same rule QuestionDetailBean uses for questions.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class QuestionOptionsBean implements Comparable<QuestionOptionsBean> {
    private String ID;
    private String Option;
    private int SortNum;
    /**
     * An int count stored as given; nothing here increments or checks it.
     */
    private int SelectSum;

    public QuestionOptionsBean() {
    }

    public QuestionOptionsBean(String ID, String option, int sortNum, int selectSum) {
        this.ID = ID;
        Option = option;
        SortNum = sortNum;
        SelectSum = selectSum;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOption() {
        return Option;
    }

    public void setOption(String option) {
        Option = option;
    }

    public int getSortNum() {
        return SortNum;
    }

    public void setSortNum(int sortNum) {
        SortNum = sortNum;
    }

    public int getSelectSum() {
        return SelectSum;
    }

    public void setSelectSum(int selectSum) {
        SelectSum = selectSum;
    }


    /**
     * Returns this SortNum minus the other's: option 2 against option 1 gives 1, so option 1 sorts
     * first; equal sort numbers compare as 0.
     */
    @Override
    public int compareTo(QuestionOptionsBean o) {
        return this.getSortNum() - o.getSortNum();
    }

    @Override
    public String toString() {
        return "QuestionOptionsBean{" +
                "ID='" + ID + '\'' +
                ", Option='" + Option + '\'' +
                ", SortNum=" + SortNum +
                ", SelectSum=" + SelectSum +
                '}';
    }
}
