/*
 * Holds one of the user's help, consultation or complaint records: its ID, the problem text, the
 * reply, the result and the publication time, all kept as strings.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 *我的求助咨询/投诉
 */

public class ComplainantProblemBean {

    private String ID;
    private String Problem;
    private String Reply;
    private String Result;
    private String PublicTime;

    public ComplainantProblemBean() {
    }

    public ComplainantProblemBean(String ID, String problem, String reply, String result, String publicTime) {
        this.ID = ID;
        Problem = problem;
        Reply = reply;
        Result = result;
        PublicTime = publicTime;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProblem() {
        return Problem;
    }

    public void setProblem(String problem) {
        Problem = problem;
    }

    public String getReply() {
        return Reply;
    }

    public void setReply(String reply) {
        Reply = reply;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getPublicTime() {
        return PublicTime;
    }

    public void setPublicTime(String publicTime) {
        PublicTime = publicTime;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order, each in single quotes, so a null Reply or
        // Result prints as 'null'.
        return "ComplainantProblemBean{" +
                "ID='" + ID + '\'' +
                ", Problem='" + Problem + '\'' +
                ", Reply='" + Reply + '\'' +
                ", Result='" + Result + '\'' +
                ", PublicTime='" + PublicTime + '\'' +
                '}';
    }
}
