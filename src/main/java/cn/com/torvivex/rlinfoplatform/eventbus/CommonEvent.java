/*
 * Holds the same code-plus-three-payload shape as AppEvent, adding a moduleCode that marks which
 * kind of method the receiver should call. Its codes 1000 to 1004 are the same numbers AppEvent
 * uses for different meanings, and CONTACT_LIST jumps to 2000. A receiver therefore has to match
 * on the class before the code. No constructor sets moduleCode: it stays 0 unless setModuleCode is
 * called, and toString leaves it out.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

public class CommonEvent<T> {

    /**
     * 社区问答评论或回复提问
     */
    public static final int COMMENT_OR_REPLY = 1000;

    /**
     * 点赞
     */
    public static final int WHETHER_LIKE = 1001;

    /**
     * 收藏
     */
    public static final int WHETER_COLLECT = 1002;

    /**
     * 刷新我的商品页的信息
     */
    public static final int REFRESH_MY_GOODS = 1003;
    /**
     * 搜索
     */
    public static final int SEARCH_KEYWORK = 1004;

    /**
     * Sits apart at 2000, outside the 1000 to 1004 run of the other codes.
     */
    public static final int CONTACT_LIST = 2000;

    private T obj;
    private T obj2;
    private T obj3;
    private int eventCode;
    /**
     * Zero by default, so a receiver cannot tell "unset" from a real module 0.
     */
    private int moduleCode;//需要调用方法的种类

    public CommonEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public CommonEvent(int eventCode, T obj) {
        this.obj = obj;
        this.eventCode = eventCode;
    }
    public CommonEvent(int eventCode, T obj,T obj2) {
        this.obj = obj;
        this.obj2 = obj2;
        this.eventCode = eventCode;
    }

    /**
     * Fills all three slots; the shorter constructors leave the later slots null.
     */
    public CommonEvent(int eventCode, T obj, T obj2, T obj3) {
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

    public int getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(int moduleCode) {
        this.moduleCode = moduleCode;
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
