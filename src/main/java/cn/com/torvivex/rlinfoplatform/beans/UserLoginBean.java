/*
 * Holds one user's account and login-result fields as public mutable fields, and implements
 * Android's Parcelable so a copy can be carried through a Parcel, for example inside an Intent or
 * Bundle. writeToParcel writes a fixed sequence of strings, ints and bytes. The protected Parcel
 * constructor reads that same sequence back in the same order, and CREATOR hands that constructor
 * to the platform for unparceling. Only the fields in that sequence survive a round trip; the rest
 * come back with their declared initial values. The nested TabBean pairs a display name with a
 * search-type code for the Tab list.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Callers read and write the fields directly. Several String fields start as "" rather than null,
 * but a null constructor argument or a null value read from a parcel replaces that default.
 */
public class UserLoginBean implements Parcelable {

    public String ID = "";
    public String WorkID = "";
    public int Enabled;
    public int Status;
    public String Name;
    public String AppLoginID = "";
    public String IDNum;
    public String DeptID;
    public String DeptName;
    public int DeptType;
    public String CommunityID;
    public String CommunityName;
    public int Sex;
    public String Age;
    public String Telphone;
    public String Address;
    public String Nation;
    public String Hometown;
    public int Political;
    public String ApprovalOpinion;

    public boolean IsMember;
    /**
     * IsVerifyed is an int while the other yes/no flags are boolean, so it travels through
     * writeInt/readInt rather than as a single byte.
     */
    public int IsVerifyed;
    public boolean IsFirstTimeLogin;
    public String GroupID = "";
    public String GroupName = "";
    public String MineID = "";
    public String MineName = "";
    public String MineAutograph = "";
    public String HeadImage = "";
    public String FansCount = "";
    public String AttentionCount = "";
    public String DynamicInfoCount = "";
    public String GroupRelationID;
    public String ProjectID;
    public List<TabBean> Tab;
    public boolean IsCanSeeAttention;
    public boolean IsCanSeeFans;
    public boolean IsSuccess;
    public String Message;
    public String ReturnData;

    /**
     * 是否验证手机
     */
    public boolean IsVerifyDevice;

    public boolean HasSettedPassword;



    /**
     * Plain name/code pair with public fields; the no-argument constructor leaves both null. It
     * defines no toString, so each entry appears in UserLoginBean.toString in Object's default
     * class@hash form.
     */
    public static class TabBean {
        /**
         * Name : 我的资料
         * SearchType : 102070901
         */

        public String Name;
        public String SearchType;

        public TabBean() {
        }

        public TabBean(String name, String searchType) {
            Name = name;
            SearchType = searchType;
        }
    }

    public UserLoginBean() {
    }

    /**
     * Assigns each argument to the field of the same name. GroupName, ProjectID,
     * IsCanSeeAttention, IsCanSeeFans, IsVerifyDevice and HasSettedPassword are not parameters, so
     * GroupName keeps "", ProjectID stays null and the four flags stay false.
     */
    public UserLoginBean(String ID, String workID, int enabled, int status, String name, String appLoginID, String IDNum, String deptID, String deptName, int deptType, String communityID, String communityName, int sex, String age, String telphone, String address, String nation, String hometown, int political, String approvalOpinion, boolean isMember, int isVerifyed, boolean isFirstTimeLogin

            , String groupID, String mineID, String mineName, String mineAutograph, String headImage, String fansCount, String attentionCount, String dynamicInfoCount, String groupRelationID, List<TabBean> tab, boolean isSuccess, String message, String returnData) {
        this.ID = ID;
        WorkID = workID;
        Enabled = enabled;
        Status = status;
        Name = name;
        AppLoginID = appLoginID;
        this.IDNum = IDNum;
        DeptID = deptID;
        DeptName = deptName;
        DeptType = deptType;
        CommunityID = communityID;
        CommunityName = communityName;
        Sex = sex;
        Age = age;
        Telphone = telphone;
        Address = address;
        Nation = nation;
        Hometown = hometown;
        Political = political;
        ApprovalOpinion = approvalOpinion;
        IsMember = isMember;
        IsVerifyed = isVerifyed;
        IsFirstTimeLogin = isFirstTimeLogin;
        GroupID = groupID;
        MineID = mineID;
        MineName = mineName;
        MineAutograph = mineAutograph;
        HeadImage = headImage;
        FansCount = fansCount;
        AttentionCount = attentionCount;
        DynamicInfoCount = dynamicInfoCount;
        GroupRelationID = groupRelationID;
        Tab = tab;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    /**
     * Lists every field except IsVerifyDevice and HasSettedPassword. Strings are wrapped in
     * quotes, so a null prints as 'null', and Tab is printed through List.toString.
     */
    @Override
    public String toString() {
        return "UserLoginBean{" +
                "ID='" + ID + '\'' +
                ", WorkID='" + WorkID + '\'' +
                ", Enabled=" + Enabled +
                ", Status=" + Status +
                ", Name='" + Name + '\'' +
                ", AppLoginID='" + AppLoginID + '\'' +
                ", IDNum='" + IDNum + '\'' +
                ", DeptID='" + DeptID + '\'' +
                ", DeptName='" + DeptName + '\'' +
                ", DeptType=" + DeptType +
                ", CommunityID='" + CommunityID + '\'' +
                ", CommunityName='" + CommunityName + '\'' +
                ", Sex=" + Sex +
                ", Age='" + Age + '\'' +
                ", Telphone='" + Telphone + '\'' +
                ", Address='" + Address + '\'' +
                ", Nation='" + Nation + '\'' +
                ", Hometown='" + Hometown + '\'' +
                ", Political=" + Political +
                ", ApprovalOpinion='" + ApprovalOpinion + '\'' +
                ", IsMember=" + IsMember +
                ", IsVerifyed=" + IsVerifyed +
                ", IsFirstTimeLogin=" + IsFirstTimeLogin +
                ", GroupID='" + GroupID + '\'' +
                ", GroupName='" + GroupName + '\'' +
                ", MineID='" + MineID + '\'' +
                ", MineName='" + MineName + '\'' +
                ", MineAutograph='" + MineAutograph + '\'' +
                ", HeadImage='" + HeadImage + '\'' +
                ", FansCount='" + FansCount + '\'' +
                ", AttentionCount='" + AttentionCount + '\'' +
                ", DynamicInfoCount='" + DynamicInfoCount + '\'' +
                ", GroupRelationID='" + GroupRelationID + '\'' +
                ", ProjectID='" + ProjectID + '\'' +
                ", Tab=" + Tab +
                ", IsCanSeeAttention=" + IsCanSeeAttention +
                ", IsCanSeeFans=" + IsCanSeeFans +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }

    /**
     * Must read values in exactly the order and types that writeToParcel writes them. A Parcel
     * carries no field names, so swapping two reads, or adding a write without the matching read,
     * shifts every later value. For example, moving the readInt for Enabled above the readString
     * for WorkID would misalign everything after ID.
     */
    protected UserLoginBean(Parcel in) {
        ID = in.readString();
        WorkID = in.readString();
        Enabled = in.readInt();
        Status = in.readInt();
        Name = in.readString();
        AppLoginID = in.readString();
        IDNum = in.readString();
        DeptID = in.readString();
        DeptName = in.readString();
        DeptType = in.readInt();
        CommunityID = in.readString();
        CommunityName = in.readString();
        Sex = in.readInt();
        Age = in.readString();
        Telphone = in.readString();
        Address = in.readString();
        Nation = in.readString();
        Hometown = in.readString();
        Political = in.readInt();
        ApprovalOpinion = in.readString();
        // A boolean travels as one byte: writeToParcel sends 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        IsMember = in.readByte() != 0;
        IsVerifyed = in.readInt();
        IsFirstTimeLogin = in.readByte() != 0;
        GroupID = in.readString();
        MineID = in.readString();
        MineName = in.readString();
        MineAutograph = in.readString();
        HeadImage = in.readString();
        FansCount = in.readString();
        AttentionCount = in.readString();
        DynamicInfoCount = in.readString();
        GroupRelationID = in.readString();
        IsSuccess = in.readByte() != 0;
        Message = in.readString();
        ReturnData = in.readString();
    }

    /**
     * Android looks up this public static field by its exact name CREATOR when rebuilding
     * instances. createFromParcel delegates to the Parcel constructor, and newArray only allocates
     * an array of nulls of the requested size.
     */
    public static final Creator<UserLoginBean> CREATOR = new Creator<UserLoginBean>() {
        @Override
        public UserLoginBean createFromParcel(Parcel in) {
            return new UserLoginBean(in);
        }

        @Override
        public UserLoginBean[] newArray(int size) {
            return new UserLoginBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(WorkID);
        dest.writeInt(Enabled);
        dest.writeInt(Status);
        dest.writeString(Name);
        dest.writeString(AppLoginID);
        dest.writeString(IDNum);
        dest.writeString(DeptID);
        dest.writeString(DeptName);
        dest.writeInt(DeptType);
        dest.writeString(CommunityID);
        dest.writeString(CommunityName);
        dest.writeInt(Sex);
        dest.writeString(Age);
        dest.writeString(Telphone);
        dest.writeString(Address);
        dest.writeString(Nation);
        dest.writeString(Hometown);
        dest.writeInt(Political);
        dest.writeString(ApprovalOpinion);
        dest.writeByte((byte) (IsMember ? 1 : 0));
        dest.writeInt(IsVerifyed);
        dest.writeByte((byte) (IsFirstTimeLogin ? 1 : 0));
        dest.writeString(GroupID);
        dest.writeString(MineID);
        dest.writeString(MineName);
        dest.writeString(MineAutograph);
        dest.writeString(HeadImage);
        dest.writeString(FansCount);
        dest.writeString(AttentionCount);
        dest.writeString(DynamicInfoCount);
        dest.writeString(GroupRelationID);
        dest.writeByte((byte) (IsSuccess ? 1 : 0));
        dest.writeString(Message);
        dest.writeString(ReturnData);
    }

}
