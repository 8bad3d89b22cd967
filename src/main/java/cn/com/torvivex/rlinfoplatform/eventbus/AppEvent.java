/*
 * Carries an int event code, chosen from the constants below, plus up to three payloads of one
 * type T. Each constructor fills obj, obj2 and obj3 from left to right and leaves the rest null,
 * so a receiver must read getEventCode first and know how many slots that code uses. The codes run
 * 1000 to 1009 and are unique within this class. Other event classes reuse the same numbers
 * (CommonEvent also has 1000 to 1003), so a receiver must check the event's class as well as its
 * code. Every field has a setter, so a posted instance can still be changed afterwards.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

public class AppEvent<T> {

    /**
     * 首页自定义显示首页
     */
    public static final int APP_HOME_MENU_SORT = 1001;

    /**
     * 动态页TabLayout选择
     */
    public static final int SWITCH_COMMUNITY_VOICE = 1000;
    /**
     * 切换TabLayout
     */
    public static final int SWITCH_TABLAYOUT = 1002;

    /**
     * 清除当前输入筛选内容
     */
    public static final int CLEAN_INPUT = 1003;

    /**
     * 显示TabLayout
     */
    public static final int SHOW_TABLAYOUT = 1004;

    /**
     * 关闭动态页
     */
    public static final int FINISH_ACTIVITY = 1005;

    /**
     * 刷新搜索动态页
     */
    public static final int REFRESH_SEARCH_PAGE = 1006;
    /**
     * Code 1007, between the refresh and verification codes; its payload use is fixed by the
     * sender.
     */
    public static final int USER_REGISTER = 1007;
    /**
     * 身份核查完毕
     */
    public static final int VERIFICATION_COMPLETED = 1008;
    /**
     * 身份核查可脱机
     */
    public static final int VERIFICATION_OFFLINE = 1009;
    /**
     * The three slots share type T, so an event needing mixed payloads must use a common supertype
     * such as Object.
     */
    private T obj;
    private T obj2;
    private T obj3;
    private int eventCode;

    public AppEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public AppEvent(int eventCode, T obj) {
        this.obj = obj;
        this.eventCode = eventCode;
    }
    public AppEvent(int eventCode, T obj,T obj2) {
        this.obj = obj;
        this.obj2 = obj2;
        this.eventCode = eventCode;
    }

    public AppEvent(int eventCode, T obj, T obj2, T obj3) {
        this.obj = obj;
        this.obj2 = obj2;
        this.obj3 = obj3;
        this.eventCode = eventCode;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    public T getObj2() {
        return obj2;
    }

    public void setObj2(T obj2) {
        this.obj2 = obj2;
    }

    public T getObj3() {
        return obj3;
    }

    public void setObj3(T obj3) {
        this.obj3 = obj3;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    @Override
    public String toString() {
        return "AppEvent{" +
                "obj=" + obj +
                ", obj2=" + obj2 +
                ", obj3=" + obj3 +
                ", eventCode=" + eventCode +
                '}';
    }
}
