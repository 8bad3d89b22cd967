/*
 * Carries one of two receive codes, GROUP_CHAT 1000 or PRIVATE_CHAT 1001, plus up to three
 * payloads of one type T, filled from left to right. Slots not passed stay null. Receivers branch
 * on the code before reading any slot. toString prints only the code under the label AccentEvent.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

public class RabbitMQEvent<T> {

    /**
     * 接收社群消息
     */
    public static final int GROUP_CHAT = 1000;

    /**
     * 接收私聊消息
     */
    public static final int PRIVATE_CHAT = 1001;

    private T obj;
    private T obj2;
    private T obj3;
    private int eventCode;

    public RabbitMQEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public RabbitMQEvent(int eventCode, T object) {
        this.eventCode = eventCode;
        this.obj = object;
    }

    public RabbitMQEvent(int eventCode, T object,T object1) {
        this.eventCode = eventCode;
        this.obj = object;
        this.obj2 = object1;
    }

    /**
     * object, object1 and object2 map to obj, obj2 and obj3; obj3 is set only here.
     */
    public RabbitMQEvent(int eventCode, T object, T object1, T object2) {
        this.eventCode = eventCode;
        this.obj = object;
        this.obj2 = object1;
        this.obj3 = object2;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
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

    @Override
    public String toString() {
        return "AccentEvent{" +
                "eventCode=" + eventCode +
                '}';
    }
}
