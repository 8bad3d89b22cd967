/*
 * Holds one answer option for a question, an ID, its text and a SortNum by which option lists sort
 * in ascending order.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class NewQuestionOptionsBean implements Comparable<NewQuestionOptionsBean>{

    private String ID;
    private String OptionContent;
    private int SortNum;

    public NewQuestionOptionsBean() {
    }

    public NewQuestionOptionsBean(String ID, String optionContent, int sortNum) {
        this.ID = ID;
        OptionContent = optionContent;
        SortNum = sortNum;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOptionContent() {
        return OptionContent;
    }

    public void setOptionContent(String optionContent) {
        OptionContent = optionContent;
    }

    public int getSortNum() {
        return SortNum;
    }

    public void setSortNum(int sortNum) {
        SortNum = sortNum;
    }

    @Override
    public int compareTo(NewQuestionOptionsBean bean) {
        //按照sortNum从小到大排序
        return this.getSortNum() - bean.getSortNum();
    }

    @Override
    public String toString() {
        return "NewQuestionOptionsBean{" + "ID='" + ID + '\'' +", OptionContent='" + OptionContent + '\'' +
                ", SortNum=" + SortNum +'}';
    }
}
