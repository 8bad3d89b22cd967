/*
 * Carries one of 29 community codes, 1000 through 1028 with none skipped, plus up to three
 * payloads of one type T. The constructor parameters object, object1 and object2 land in obj, obj2
 * and obj3 in that order. Any slot not passed stays null. A receiver reads getEventCode and then
 * only the slots that code fills. The numbers 1000 to 1009 collide with AppEvent and CommonEvent,
 * so a receiver must match on this class as well as the code.
 */
package cn.com.torvivex.rlinfoplatform.eventbus;

public class CommunityVoiceEvent<T> {

    /**
     * 初始化个人主页
     */
    public static final int INIT_MINE_PAGE = 1000;

    /**
     * 发表动态
     */
    public static final int ADD_NEW_DYNAMIC = 1001;

    /**
     * 刷新评论
     */
    public static final int REFRESH_COMMENT = 1002;

    /**
     * 选择群组
     */
    public static final int SELECT_GROUP = 1003;

    /**
     * 点赞
     */
    public static final int LIKE_DYNAMIC = 1004;

    /**
     * 更新个人信息页面
     */
    public static final int UPDATE_MINE = 1005;

    /**
     * 通知统计数量
     */
    public static final int UPDATE_INFO_COUNT = 1006;

    /**
     * 刷新关注页面
     */
    public static final int DYNAMIC_ATTENTION = 1007;

    /**
     * 读取消息列表通知
     */
    public static final int NOTIFY_READ = 1008;
    /**
     * 选择话题
     */
    public static final int TOPIC_SELECTED = 1009;
    /**
     * 全部已读
     */
    public static final int SET_ALL_NOTIFY_READ = 1010;
    /**
     * 消息列表未读消息视觉处理
     */
    public static final int SET_MAINPAGE_NOTIFY = 1011;
    /**
     * 设置分组名字
     */
    public static final int SET_GROUP_NAME = 1012;
    /**
     * 设置分组成员
     */
    public static final int SET_GROUP_MEMBER_LIST = 1013;

    /**
     * 创建分组
     */
    public static final int CREATE_GROUP = 1014;
    /**
     * 操作分组成员列表
     */
    public static final int OPERATE_GROUP_MEMBER = 1015;

    /**
     * 删除分组内成员
     */
    public static final int DELETE_FANS = 1016;

    /**
     * 修改分组名称
     */
    public static final int EDIT_GROUP_NAME = 1017;

    /**
     * 发送群聊消息
     */
    public static final int SEND_GROUPCHAT_MESSAGE = 1018;

    /**
     * 发送群聊图片
     */
    public static final int SEND_GROUPCHAT_IMAGE = 1019;

    /**
     * 设置子群组列表
     */
    public static final int SET_CHILD_GROUP_LIST = 1020;

    /**
     * 显示高级搜索对话框
     */
    public static final int ADVANCED_SEARCH = 1021;

    /**
     *  解散工作组
     */
    public static final int DISSOLVE_WORK_GROUP = 1022;

    /**
     *  私聊已读操作
     */
    public static final int PRIVATE_CHAT_READ = 1023;

    /**
     *  工作组操作
     */
    public static final int OPERATION_WORK_GROUP = 1024;

    /**
     *  设置主页聊天提示
     */
    public static final int SET_MAINPAGE_CHAT_HINT = 1025;


    /**
     *  设置新的一对一聊天
     */
    public static final int NEW_PRIVATE_CHAT = 1026;


    /**
     *  添加好友
     */
    public static final int ADD_FRIEND = 1027;

    /**
     *  解除好友关系
     */
    public static final int DEFRIEND = 1028;

    /**
     * Slots all share T; senders mixing payload kinds must pick a common supertype.
     */
    private T obj;
    private T obj2;
    private T obj3;
    /**
     * Not range-checked, so any int is accepted, including ones outside 1000 to 1028.
     */
    private int eventCode;

    public CommunityVoiceEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    /**
     * Sets only obj, leaving obj2 and obj3 null.
     */
    public CommunityVoiceEvent(int eventCode, T object) {
        this.eventCode = eventCode;
        this.obj = object;
    }

    /**
     * object1 goes to obj2, not to a field named obj1.
     */
    public CommunityVoiceEvent(int eventCode, T object,T object1) {
        this.eventCode = eventCode;
        this.obj = object;
        this.obj2 = object1;
    }

    /**
     * Fills all three slots in order: object to obj, object1 to obj2, object2 to obj3.
     */
    public CommunityVoiceEvent(int eventCode, T object, T object1, T object2) {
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

    /**
     * Prints only the event code under the label AccentEvent, so log lines show no payloads.
     */
    @Override
    public String toString() {
        return "AccentEvent{" +
                "eventCode=" + eventCode +
                '}';
    }
}
