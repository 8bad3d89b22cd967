/*
 * Describes one group member as seen by the current user: ids, names, avatar path, follower count,
 * sex, department, permission and role values, whether the user follows them, a phone number, a
 * type, a message, two block-state flags and a local selection flag. There is no explicit
 * constructor, so a new instance starts with nulls, zeros and false until setters run. All state
 * is reached only through getters and setters. toString prints a subset of the fields.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class GroupMemberBean {

    /**
     * GroupRelationID : 关系ID
     * MineID : 个人id
     * HeadImage : 头像路径
     * FansCount : 粉丝量
     * Sex : 1
     * IsCanSendMsg : True
     * IsAdministrator : True
     * IsGroupHolder : False
     * DeptName : 部门名，如是负责人，则为办公室主任
     * IsAttention : 是否已关注
     */

    private String GroupRelationID;
    private String MineID;
    private String Name;
    private String RealName;
    private String HeadImage;
    /**
     * FansCount is a String, so the count stays as text and must be parsed before any arithmetic.
     */
    private String FansCount;
    private int Sex;
    /**
     * IsCanSendMsg, IsAdministrator, IsGroupHolder and IsAttention are ints, not booleans, so
     * callers test them against numbers. Nothing here limits them to 0 and 1.
     */
    private int IsCanSendMsg;
    private int IsAdministrator;
    private int IsGroupHolder;
    private String DeptName;
    private int IsAttention;
    /**
     * Defaults to false, so every new instance starts unselected. Its getter is getIsSelect rather
     * than isSelect, and callers must use that name.
     */
    private boolean isSelect; // 本地记录是否被选中

    /**
     * Type : 0
     */

    private String CellPhoneNumber;
    private int Type;
    private String Message;
    /**
     * Both block flags default to false. Their getters are isDefriend and isBeDefriend while the
     * setters keep the Is prefix, so the get and set names do not mirror each other.
     */
    private boolean IsDefriend;
    private boolean IsBeDefriend;

    public String getGroupRelationID() {
        return GroupRelationID;
    }

    public void setGroupRelationID(String groupRelationID) {
        GroupRelationID = groupRelationID;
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

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getFansCount() {
        return FansCount;
    }

    public void setFansCount(String fansCount) {
        FansCount = fansCount;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getIsCanSendMsg() {
        return IsCanSendMsg;
    }

    public void setIsCanSendMsg(int isCanSendMsg) {
        IsCanSendMsg = isCanSendMsg;
    }

    public int getIsAdministrator() {
        return IsAdministrator;
    }

    public void setIsAdministrator(int isAdministrator) {
        IsAdministrator = isAdministrator;
    }

    public int getIsGroupHolder() {
        return IsGroupHolder;
    }

    public void setIsGroupHolder(int isGroupHolder) {
        IsGroupHolder = isGroupHolder;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public int getIsAttention() {
        return IsAttention;
    }

    public void setIsAttention(int isAttention) {
        IsAttention = isAttention;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public String getCellPhoneNumber() {
        return CellPhoneNumber;
    }

    public void setCellPhoneNumber(String cellPhoneNumber) {
        CellPhoneNumber = cellPhoneNumber;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isDefriend() {
        return IsDefriend;
    }

    public void setIsDefriend(boolean defriend) {
        IsDefriend = defriend;
    }

    public boolean isBeDefriend() {
        return IsBeDefriend;
    }

    public void setIsBeDefriend(boolean beDefriend) {
        IsBeDefriend = beDefriend;
    }

    @Override
    public String toString() {
        // Prints GroupRelationID, MineID, Name, HeadImage, FansCount, Sex, the three role values,
        // DeptName, IsAttention, isSelect and CellPhoneNumber. RealName, Type, Message and both
        // block flags are not part of the output.
        return "GroupMemberBean{" +
                "GroupRelationID='" + GroupRelationID + '\'' +
                ", MineID='" + MineID + '\'' +
                ", Name='" + Name + '\'' +
                ", HeadImage='" + HeadImage + '\'' +
                ", FansCount='" + FansCount + '\'' +
                ", Sex=" + Sex +
                ", IsCanSendMsg=" + IsCanSendMsg +
                ", IsAdministrator=" + IsAdministrator +
                ", IsGroupHolder=" + IsGroupHolder +
                ", DeptName='" + DeptName + '\'' +
                ", IsAttention=" + IsAttention +
                ", isSelect=" + isSelect +
                ", CellPhoneNumber='" + CellPhoneNumber + '\'' +
                '}';
    }
}
