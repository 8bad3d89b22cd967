/*
 * Carries a summary of answering activity: counts of days answered and not answered and of true
 * and false answers, all held as text, together with a success flag, a message and a return-data
 * string. It is a plain holder with no logic, so values go in through the full constructor or the
 * setters and come back out of the getters unchanged.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class OverviewBean {
    private String DayOfAnswer;
    private String DayOfNoAnswer;
    /**
     * The counts are Strings, so any arithmetic or comparison needs the caller to parse them
     * first.
     */
    private String AnswerTrueCount;
    private String AnswerFalseCount;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    /**
     * Leaves every String null and IsSuccess false until the setters run.
     */
    public OverviewBean() {
    }

    public OverviewBean(String dayOfAnswer, String dayOfNoAnswer, String answerTrueCount, String answerFalseCount,
                        boolean isSuccess, String message, String returnData) {
        DayOfAnswer = dayOfAnswer;
        DayOfNoAnswer = dayOfNoAnswer;
        AnswerTrueCount = answerTrueCount;
        AnswerFalseCount = answerFalseCount;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public String getDayOfAnswer() {
        return DayOfAnswer;
    }

    public void setDayOfAnswer(String dayOfAnswer) {
        DayOfAnswer = dayOfAnswer;
    }

    public String getDayOfNoAnswer() {
        return DayOfNoAnswer;
    }

    public void setDayOfNoAnswer(String dayOfNoAnswer) {
        DayOfNoAnswer = dayOfNoAnswer;
    }

    public String getAnswerTrueCount() {
        return AnswerTrueCount;
    }

    public void setAnswerTrueCount(String answerTrueCount) {
        AnswerTrueCount = answerTrueCount;
    }

    public String getAnswerFalseCount() {
        return AnswerFalseCount;
    }

    public void setAnswerFalseCount(String answerFalseCount) {
        AnswerFalseCount = answerFalseCount;
    }

    /**
     * The getter is isSuccess while the setter is setIsSuccess, so bean introspection sees them as
     * two properties, success and isSuccess; renaming either changes how tools match them.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String returnData) {
        ReturnData = returnData;
    }
}
