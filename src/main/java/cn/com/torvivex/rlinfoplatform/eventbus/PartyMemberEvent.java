/*
 * Carries an action code and two untyped arguments that receivers cast back, with four codes from
 * 1001 to 1004. REFRESH_LIST has value 1001 here as in CommunityEvent, so the class, not the
 * number, tells the two refreshes apart. The no-arg constructor leaves the code at 0, matching
 * none of them.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

public class PartyMemberEvent {
    /**
     * 通知刷新列表
     */
    public static final int REFRESH_LIST = 1001;
    /**
     * 通知修改面试人员
     */
    public static final int EDIT_INTERVIEW = 1002;
    /**
     * 通知刷新面试情况
     */
    public static final int REFRESH_INTERVIEW = 1003;
    /**
     * 通知刷新考試成績
     */
    public static final int REFRESH_SCORE = 1004;
    private int eventCode;              //动作代号
    /**
     * Object-typed, so the sender and receiver must agree on each code's argument types.
     */
    private Object arg1, arg2;          //参数

    public PartyMemberEvent() {
    }

    public PartyMemberEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public PartyMemberEvent(int eventCode, Object arg1) {
        this.eventCode = eventCode;
        this.arg1 = arg1;
    }

    /**
     * Sets both arguments; the shorter constructors leave arg2, or both, null.
     */
    public PartyMemberEvent(int eventCode, Object arg1, Object arg2) {
        this.eventCode = eventCode;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public Object getArg1() {
        return arg1;
    }

    public void setArg1(Object arg1) {
        this.arg1 = arg1;
    }

    public Object getArg2() {
        return arg2;
    }

    public void setArg2(Object arg2) {
        this.arg2 = arg2;
    }
}
