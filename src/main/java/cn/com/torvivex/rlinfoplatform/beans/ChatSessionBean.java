/*
 * Summarises one chat conversation for a session list: the message count, a user's name, real
 * name, ID, sex and avatar, and a message's creation time and content. Every field is set through
 * the constructor or a setter and read back unchanged.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 聊聊会话
 */
public class ChatSessionBean {

    /**
     * The count is kept as a String, not a number, so any arithmetic or comparison on it needs
     * parsing first, and a null or non-numeric value has to be handled at that point.
     */
    private String NotifyCount; //消息数量
    private String MineName; //用户名
    private String RealName; //真实姓名（注册手机号码）
    private String MineID; //用户ID号码
    /**
     * The no-argument constructor leaves this at 0, which by the field's note means male.
     */
    private int MineSex; //性别 0：男  1：女
    private String MineHeadImage; //头像
    private String CreateTimeStr; //消息创建时间
    private String Content; //消息内容

    public ChatSessionBean() {
    }

    public ChatSessionBean(String notifyCount, String mineName, String realName, String mineID, int mineSex
            , String mineHeadImage, String createTimeStr, String content) {
        NotifyCount = notifyCount;
        MineName = mineName;
        RealName = realName;
        MineID = mineID;
        MineSex = mineSex;
        MineHeadImage = mineHeadImage;
        CreateTimeStr = createTimeStr;
        Content = content;
    }

    public String getNotifyCount() {
        return NotifyCount;
    }

    public void setNotifyCount(String notifyCount) {
        NotifyCount = notifyCount;
    }

    public String getMineName() {
        return MineName;
    }

    public void setMineName(String mineName) {
        MineName = mineName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getMineID() {
        return MineID;
    }

    public void setMineID(String mineID) {
        MineID = mineID;
    }

    public int getMineSex() {
        return MineSex;
    }

    public void setMineSex(int mineSex) {
        MineSex = mineSex;
    }

    public String getMineHeadImage() {
        return MineHeadImage;
    }

    public void setMineHeadImage(String mineHeadImage) {
        MineHeadImage = mineHeadImage;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
