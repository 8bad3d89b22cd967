/*
 * Holds a summary of one interview: ID, time, an int evaluation, an int finish value and the
 * problem text. The time is a String like the sample above, so sorting needs parsing by the
 * caller. Evaluation and IsFinish accept any int.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class InterviewBean {

    /**
     * ID : 0a94597c-4dda-4b69-898c-e58c40f92103
     * InterviewTime : 2018-09-30 17:45
     * Evaluation : 100
     * IsFinish : 0
     * Problem : 村道如何硬化
     */

    private String ID;
    private String InterviewTime;
    private int Evaluation;
    private int IsFinish;
    private String Problem;

    public InterviewBean() {
    }

    /**
     * this.ID is needed because the parameter shadows the field; the rest assign directly.
     */
    public InterviewBean(String ID, String interviewTime, int evaluation, int isFinish, String problem) {
        this.ID = ID;
        InterviewTime = interviewTime;
        Evaluation = evaluation;
        IsFinish = isFinish;
        Problem = problem;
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

    public int getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(int evaluation) {
        Evaluation = evaluation;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        IsFinish = isFinish;
    }

    public String getProblem() {
        return Problem;
    }

    public void setProblem(String problem) {
        Problem = problem;
    }
}
