/*
 * Carries one circle's identifiers, name, image and type, along with the current member's holder
 * and subscription flags, and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must list the seven fields in the same order and with
 * matching read and write types. CREATOR is what the framework calls to rebuild instances from a
 * Parcel.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @describe 圈子信息
 */
public class AccentGroupInfoBean implements Parcelable {

    //群关联ID
    private String GroupRelationID;
    //群id
    private String GroupID;
    //当前群成员是否为群管理员
    private int IsGroupHolder;
    /**
     * 当前群成员是否为关注状态(已加入):1;未加入:0  -- 已加入/未加入
     */
    private int IsSubscribe;
    //群名称
    private String GroupName = "";
    //群图片
    private String GroupImage;
    //群类型-默认 3
    private String GroupType = "3";


    /**
     * Fields are read back in exactly the order writeToParcel writes them.
     */
    protected AccentGroupInfoBean(Parcel in) {
        GroupRelationID = in.readString();
        GroupID = in.readString();
        IsGroupHolder = in.readInt();
        IsSubscribe = in.readInt();
        GroupName = in.readString();
        GroupImage = in.readString();
        GroupType = in.readString();
    }

    /**
     * The framework uses this to unparcel: each entry goes through the Parcel constructor, and
     * newArray allocates typed arrays.
     */
    public static final Creator<AccentGroupInfoBean> CREATOR = new Creator<AccentGroupInfoBean>() {
        @Override
        public AccentGroupInfoBean createFromParcel(Parcel in) {
            return new AccentGroupInfoBean(in);
        }

        @Override
        public AccentGroupInfoBean[] newArray(int size) {
            return new AccentGroupInfoBean[size];
        }
    };

    /**
     * Keeps the field defaults: GroupName is an empty string and GroupType is "3", while the IDs
     * and image stay null and both flags stay 0.
     */
    public AccentGroupInfoBean() {
    }

    /**
     * The parameter order puts groupImage before groupName, which is the reverse of the parcel
     * order, so callers must follow this signature rather than the field layout.
     */
    public AccentGroupInfoBean(String groupRelationID, String groupID, int isGroupHolder, int isSubscribe, String groupImage, String groupName, String groupType) {
        GroupRelationID = groupRelationID;
        GroupID = groupID;
        IsGroupHolder = isGroupHolder;
        IsSubscribe = isSubscribe;
        GroupImage = groupImage;
        GroupName = groupName;
        GroupType = groupType;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as relation ID, group ID, holder flag, subscribe flag, name, image,
        // type. A new field must go at the same position in the Parcel constructor.
        dest.writeString(GroupRelationID);
        dest.writeString(GroupID);
        dest.writeInt(IsGroupHolder);
        dest.writeInt(IsSubscribe);
        dest.writeString(GroupName);
        dest.writeString(GroupImage);
        dest.writeString(GroupType);
    }

    /*getter and setter*/
    public String getGroupRelationID() {
        return GroupRelationID;
    }

    public void setGroupRelationID(String groupRelationID) {
        GroupRelationID = groupRelationID;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public int getIsGroupHolder() {
        return IsGroupHolder;
    }

    public void setIsGroupHolder(int isGroupHolder) {
        IsGroupHolder = isGroupHolder;
    }

    public int getIsSubscribe() {
        return IsSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        IsSubscribe = isSubscribe;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupImage() {
        return GroupImage;
    }

    public void setGroupImage(String groupImage) {
        GroupImage = groupImage;
    }

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    public static Creator<AccentGroupInfoBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Only name and type appear in the output; the IDs, image and flags are left out.
     */
    @Override
    public String toString() {
        return "AccentGroupInfoBean{" +
                "GroupName='" + GroupName + '\'' +
                ", GroupType='" + GroupType + '\'' +
                '}';
    }
}
