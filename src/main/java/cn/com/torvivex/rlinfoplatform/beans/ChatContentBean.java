/*
 * Represents one chat message row: its kind, its direction, its text or image content, the
 * sender's profile fields, two time strings and a flag saying whether the time line is shown.
 * Implementing the BaseRecyclerViewAdapterHelper MultiItemEntity interface lets a multi-type
 * adapter pick each row's layout through getItemType. That layout choice follows the direction,
 * not the message kind.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 *聊聊内容
 */

public class ChatContentBean implements MultiItemEntity {
    private String ID;
    private int Type; //消息类型 1:文本消息  2:图片消息
    private int IsSender; //是否是我发给对方消息 1:我发给对方消息 2:对方发给我消息
    private String Content;
    private String MineID;
    private String Name;
    private int Sex;
    private String HeadImage;
    private String RealName; // 真实姓名
    private String CreateTimeStr;
    private String DefCreateTimeStr;
    /**
     * This flag is not derived from the time strings; it is set only through the constructor or
     * setDisplayTime, so callers decide which rows show their time.
     */
    private boolean isDisplayTime; //是否显示创建时间

    public ChatContentBean() {
    }

    public ChatContentBean(String ID, int type, int isSender, String content, String mineID, String name, int sex
            , String headImage, String realName, String createTimeStr, String defCreateTimeStr, boolean isDisplayTime) {
        this.ID = ID;
        Type = type;
        IsSender = isSender;
        Content = content;
        MineID = mineID;
        Name = name;
        Sex = sex;
        HeadImage = headImage;
        RealName = realName;
        CreateTimeStr = createTimeStr;
        DefCreateTimeStr = defCreateTimeStr;
        this.isDisplayTime = isDisplayTime;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getIsSender() {
        return IsSender;
    }

    public void setIsSender(int isSender) {
        IsSender = isSender;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getMineID() {
        return MineID;
    }

    public void setMineID(String mineID) {
        MineID = mineID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public String getDefCreateTimeStr() {
        return DefCreateTimeStr;
    }

    public void setDefCreateTimeStr(String defCreateTimeStr) {
        DefCreateTimeStr = defCreateTimeStr;
    }

    public boolean isDisplayTime() {
        return isDisplayTime;
    }

    public void setDisplayTime(boolean displayTime) {
        isDisplayTime = displayTime;
    }

    /**
     * Returns IsSender as the view type, so a row's layout follows who sent it (1 or 2 per the
     * field's note). Text versus image content is then told apart inside that layout by Type.
     */
    @Override
    public int getItemType() {
        return IsSender;
    }

    @Override
    public String toString() {
        // Prints only Type, so two messages of the same kind log identically, e.g.
        // ChatContentBean{Type=1}.
        return "ChatContentBean{" +
                "Type=" + Type +
                '}';
    }
}
