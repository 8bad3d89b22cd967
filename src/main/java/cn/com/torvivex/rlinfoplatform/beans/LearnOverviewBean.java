/*
 * Pairs a learning time string with an integer learn status for one entry of a learning overview.
 * It uses private fields and plain accessors.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 两学一做学习情况一览
 */
public class LearnOverviewBean {

    /** 学习时间 */
    private String deteTimeOfLearn;
    /** 学习状态 1：已经 0：未学*/
    private int LearnStatus;

    /**
     * A bean built here has a null time and a LearnStatus of 0, which by the field's comment reads
     * as not yet learned.
     */
    public LearnOverviewBean() {
    }

    public LearnOverviewBean(String deteTimeOfLearn, int learnStatus) {
        this.deteTimeOfLearn = deteTimeOfLearn;
        LearnStatus = learnStatus;
    }

    public String getDeteTimeOfLearn() {
        return deteTimeOfLearn;
    }

    public void setDeteTimeOfLearn(String deteTimeOfLearn) {
        this.deteTimeOfLearn = deteTimeOfLearn;
    }

    public int getLearnStatus() {
        return LearnStatus;
    }

    public void setLearnStatus(int learnStatus) {
        LearnStatus = learnStatus;
    }

    @Override
    public String toString() {
        return "LearnOverviewBean{" +
                "deteTimeOfLearn='" + deteTimeOfLearn + '\'' +
                ", LearnStatus=" + LearnStatus +
                '}';
    }
}
