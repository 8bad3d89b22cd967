/*
 * Carries one dynamic post for display in a list and lets it be passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor move the same fields in the same
 * order, and CREATOR rebuilds instances through that constructor. getItemType picks the row layout
 * from Type. It adds three to Type when the post's MineID matches the logged-in user held in
 * MyConfig.userLogin, so the user's own posts get their own layout numbers. ReceiveGroup and the
 * display-time flag exist only in memory and are not parceled.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.torvivex.rlinfoplatform.app.MyConfig;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class DynamicListBean implements MultiItemEntity, Parcelable {
    /**
     * List of receiving groups; writeToParcel does not write it, so an instance rebuilt from a
     * Parcel has it null.
     */
    private List<GroupListTabBean> ReceiveGroup;
    /**
     * The Is* fields are plain ints; nothing in this class checks or limits their values.
     */
    private int IsAdministrator;
    private int IsGroupHolder;
    private String DeptName;
    private int IsPartyMember;
    private int IsAttention;
    private String MineHeadImage;
    private String GroupID;
    private String GroupName;
    private List<String> Images;
    /**
     * Two time strings kept as received; each is written and read on its own, and nothing here
     * derives one from the other.
     */
    private String DefCreateTimeStr;
    private String CreateTimeStr;
    private String ID;
    private String Content;
    private String MineID;
    /**
     * Base row type; getItemType returns it as is for other users' posts and plus three for the
     * user's own, so 1 becomes 4.
     */
    private int Type;
    private String MineName;
    private int MineSex;
    /**
     * Counts are ints that can be changed in place through the setters; nothing bounds them.
     */
    private int LikeCount;
    private int CommentCount;
    private int IsLike;
    private String RealName;
    //是否显示时间
    private boolean isDisplayTime;

    public DynamicListBean() {
    }

    /**
     * Sets every field except isDisplayTime, which stays false; the parameter order puts
     * isAttention before isPartyMember, which differs from the field declaration order.
     */
    public DynamicListBean(List<GroupListTabBean> receiveGroup, int isAdministrator, int isGroupHolder,
                           int isAttention, int isPartyMember, String deptName, String mineHeadImage,
                           String groupID, String groupName, List<String> images,
                           String defCreateTimeStr, String createTimeStr, String ID, String content,
                           String mineID, int type, String mineName, int mineSex,
                           int likeCount, int commentCount, int isLike, String realName) {
        ReceiveGroup = receiveGroup;
        IsAdministrator = isAdministrator;
        IsGroupHolder = isGroupHolder;
        IsAttention = isAttention;
        IsPartyMember = isPartyMember;
        DeptName = deptName;
        MineHeadImage = mineHeadImage;
        GroupID = groupID;
        GroupName = groupName;
        Images = images;
        DefCreateTimeStr = defCreateTimeStr;
        CreateTimeStr = createTimeStr;
        this.ID = ID;
        Content = content;
        MineID = mineID;
        Type = type;
        MineName = mineName;
        MineSex = mineSex;
        LikeCount = likeCount;
        CommentCount = commentCount;
        IsLike = isLike;
        RealName = realName;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a change to one side must be
     * mirrored on the other or values shift into the wrong fields. ReceiveGroup is not read and
     * stays null; isDisplayTime stays false.
     */
    protected DynamicListBean(Parcel in) {
        IsAdministrator = in.readInt();
        IsGroupHolder = in.readInt();
        IsAttention = in.readInt();
        IsPartyMember = in.readInt();
        DeptName = in.readString();
        MineHeadImage = in.readString();
        GroupID = in.readString();
        GroupName = in.readString();
        // createStringArrayList pairs with writeStringList; a null list written there comes back
        // null.
        Images = in.createStringArrayList();
        DefCreateTimeStr = in.readString();
        CreateTimeStr = in.readString();
        ID = in.readString();
        Content = in.readString();
        MineID = in.readString();
        Type = in.readInt();
        MineName = in.readString();
        MineSex = in.readInt();
        LikeCount = in.readInt();
        CommentCount = in.readInt();
        IsLike = in.readInt();
        RealName = in.readString();
    }

    /**
     * Lets Android rebuild DynamicListBean objects and arrays from a Parcel, as Parcelable
     * requires.
     */
    public static final Creator<DynamicListBean> CREATOR = new Creator<DynamicListBean>() {
        @Override
        public DynamicListBean createFromParcel(Parcel in) {
            return new DynamicListBean(in);
        }

        @Override
        public DynamicListBean[] newArray(int size) {
            return new DynamicListBean[size];
        }
    };

    public List<GroupListTabBean> getReceiveGroup() {
        return ReceiveGroup;
    }

    public void setReceiveGroup(List<GroupListTabBean> receiveGroup) {
        ReceiveGroup = receiveGroup;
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

    public int getIsPartyMember() {
        return IsPartyMember;
    }

    public void setIsPartyMember(int isPartyMember) {
        IsPartyMember = isPartyMember;
    }

    public int getIsAttention() {
        return IsAttention;
    }

    public void setIsAttention(int isAttention) {
        IsAttention = isAttention;
    }

    public String getMineHeadImage() {
        return MineHeadImage;
    }

    public void setMineHeadImage(String mineHeadImage) {
        MineHeadImage = mineHeadImage;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public List<String> getImages() {
        return Images;
    }

    public void setImages(List<String> images) {
        Images = images;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getMineName() {
        return MineName;
    }

    public void setMineName(String mineName) {
        MineName = mineName;
    }

    public int getMineSex() {
        return MineSex;
    }

    public void setMineSex(int mineSex) {
        MineSex = mineSex;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }


    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public int getIsLike() {
        return IsLike;
    }

    public void setIsLike(int isLike) {
        IsLike = isLike;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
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

    @Override
    public String toString() {
        return "DynamicListBean{" +
                "GroupID='" + GroupID + '\'' +
                ", GroupName='" + GroupName + '\'' +
                ", ID='" + ID + '\'' +
                ", Content='" + Content + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        if (MyConfig.userLogin.MineID.equals(MineID)) {
            return Type + 3;
        }
        return Type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IsAdministrator);
        dest.writeInt(IsGroupHolder);
        dest.writeInt(IsAttention);
        dest.writeInt(IsPartyMember);
        dest.writeString(DeptName);
        dest.writeString(MineHeadImage);
        dest.writeString(GroupID);
        dest.writeString(GroupName);
        dest.writeStringList(Images);
        dest.writeString(DefCreateTimeStr);
        dest.writeString(CreateTimeStr);
        dest.writeString(ID);
        dest.writeString(Content);
        dest.writeString(MineID);
        dest.writeInt(Type);
        dest.writeString(MineName);
        dest.writeInt(MineSex);
        dest.writeInt(LikeCount);
        dest.writeInt(CommentCount);
        dest.writeInt(IsLike);
        dest.writeString(RealName);
    }
}
