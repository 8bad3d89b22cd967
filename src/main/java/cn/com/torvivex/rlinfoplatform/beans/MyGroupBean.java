/*
 * Holds one group record: its IDs, name, two int flags, member count, image, type and a list of
 * child groups of the same class, so a list of these can form a tree of any depth. As a Parcelable
 * it can travel through an Android Parcel. writeToParcel flattens the fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that order and recurses into
 * ChildGroup. The isSelect flag is parcelled along with the data.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyGroupBean implements Parcelable {

    private String GroupRelationID;
    private String GroupID;
    private String GroupName;
    private int IsAdministrator;
    private int IsGroupHolder;
    private String MemberCount;
    private String GroupImage;
    private String GroupType;
    /**
     * Children are MyGroupBean objects themselves; the parcel code writes and reads them with this
     * class's own CREATOR, so each child's children are carried too.
     */
    private List<MyGroupBean> ChildGroup;
    //是否被选中
    private boolean isSelect;

    public MyGroupBean() {
    }

    public MyGroupBean(String groupRelationID, String groupID, String groupName, int isAdministrator, int isGroupHolder,
                       String memberCount, String groupImage, String groupType, List<MyGroupBean> childGroup, boolean isSelect) {
        GroupRelationID = groupRelationID;
        GroupID = groupID;
        GroupName = groupName;
        IsAdministrator = isAdministrator;
        IsGroupHolder = isGroupHolder;
        MemberCount = memberCount;
        GroupImage = groupImage;
        GroupType = groupType;
        ChildGroup = childGroup;
        this.isSelect = isSelect;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel holds no field names,
     * so moving or adding a field on one side only shifts every later read onto the wrong bytes.
     */
    protected MyGroupBean(Parcel in) {
        GroupRelationID = in.readString();
        GroupID = in.readString();
        GroupName = in.readString();
        IsAdministrator = in.readInt();
        IsGroupHolder = in.readInt();
        MemberCount = in.readString();
        GroupImage = in.readString();
        GroupType = in.readString();
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns
        // that back into null, so a bean without a child list stays that way rather than gaining
        // an empty one.
        ChildGroup = in.createTypedArrayList(MyGroupBean.CREATOR);
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isSelect = in.readByte() != 0;
    }

    public static final Creator<MyGroupBean> CREATOR = new Creator<MyGroupBean>() {
        @Override
        public MyGroupBean createFromParcel(Parcel in) {
            return new MyGroupBean(in);
        }

        @Override
        public MyGroupBean[] newArray(int size) {
            return new MyGroupBean[size];
        }
    };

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

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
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

    public String getMemberCount() {
        return MemberCount;
    }

    public void setMemberCount(String memberCount) {
        MemberCount = memberCount;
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

    public List<MyGroupBean> getChildGroup() {
        return ChildGroup;
    }

    public void setChildGroup(List<MyGroupBean> childGroup) {
        ChildGroup = childGroup;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GroupRelationID);
        dest.writeString(GroupID);
        dest.writeString(GroupName);
        dest.writeInt(IsAdministrator);
        dest.writeInt(IsGroupHolder);
        dest.writeString(MemberCount);
        dest.writeString(GroupImage);
        dest.writeString(GroupType);
        dest.writeTypedList(ChildGroup);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }



    /**
     * Prints only GroupName and isSelect; IDs, flags and child groups are left out.
     */
    @Override
    public String toString() {
        return "MyGroupBean{" +
                "GroupName='" + GroupName + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
