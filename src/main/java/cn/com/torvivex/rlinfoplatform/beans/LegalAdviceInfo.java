/*
 * Holds one question-and-reply record with its ID, creation time text and integer status, all as
 * public fields.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 法律资讯
 */
public class LegalAdviceInfo {

    public String ID;
    public String Question;
    public String Reply;
    public String CreateTime;
    public int Status;

    public LegalAdviceInfo() {
    }

    /**
     * Stores the arguments unchanged, and CreateTime stays a string that is never parsed here.
     */
    public LegalAdviceInfo(String ID, String question, String reply, String createTime, int status) {
        this.ID = ID;
        Question = question;
        Reply = reply;
        CreateTime = createTime;
        Status = status;
    }

    @Override
    public String toString() {
        return "LegalAdviceInfo{" +
                "ID='" + ID + '\'' +
                ", Question='" + Question + '\'' +
                ", Reply='" + Reply + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Status=" + Status +
                '}';
    }
}
