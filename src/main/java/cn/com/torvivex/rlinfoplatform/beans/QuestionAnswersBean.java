/*
 * Records one answer as the pair of a question ID and the chosen option ID, with a toString that
 * prints both in quotes.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class QuestionAnswersBean {
    private String ID;// 问题id
    private String OptionID;// 选项id

    public QuestionAnswersBean() {
    }

    /**
     * Stores both values as given; a null ID or OptionID prints as 'null' in toString.
     */
    public QuestionAnswersBean(String ID, String OptionID) {
        this.ID = ID;
        this.OptionID = OptionID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOptionID() {
        return OptionID;
    }

    public void setOptionID(String optionID) {
        OptionID = optionID;
    }

    @Override
    public String toString() {
        return "QuestionAnswersBean{" +
                "ID='" + ID + '\'' +
                ", OptionID='" + OptionID + '\'' +
                '}';
    }
}
