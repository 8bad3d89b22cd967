/*
 * Carries an action code and two untyped arguments, which receivers must cast to the types the
 * sender used. Its only code is REFRESH_LIST. The no-arg constructor leaves the code at 0, which
 * matches no constant here.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

public class CommunityEvent {
    /**
     * 通知刷新列表
     */
    public static final int REFRESH_LIST = 1001;
    private int eventCode;              //动作代号
    /**
     * Typed as Object rather than generic, so a wrong cast fails only at runtime in the receiver.
     */
    private Object arg1, arg2;          //参数

    public CommunityEvent() {
    }

    public CommunityEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public CommunityEvent(int eventCode, Object arg1) {
        this.eventCode = eventCode;
        this.arg1 = arg1;
    }

    public CommunityEvent(int eventCode, Object arg1, Object arg2) {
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
