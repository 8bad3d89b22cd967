/*
 * Holds one notification record tied to a dynamic post. It records who it came from (name, real
 * name, id, sex, head image) and when, as a preformatted time string. It also holds which post it
 * concerns with that post's first image and text, the notification content, and an IsNewNotify
 * value. writeToParcel emits all twelve fields in declaration order, the protected Parcel
 * constructor reads them back in that same order, and CREATOR hands that constructor to the
 * platform. Getters and setters do no checks, so any String field may be null.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceNotifyBean implements Parcelable {

    private String ID;
    private String MineName;
    private String RealName;
    private String MineID;
    private int MineSex;
    private String MineHeadImage;
    /**
     * Kept as the text supplied to the constructor or setter; nothing in this class parses or
     * formats it.
     */
    private String DefCreateTimeStr;
    private String DynamicInfoID;
    /**
     * An int rather than a boolean, so it travels through writeInt/readInt; this class gives no
     * meaning to particular values.
     */
    private int IsNewNotify;
    private String FirstImage;
    private String Content;
    private String DynamicInfoContent;


    public VoiceNotifyBean() {
    }

    /**
     * Assigns each argument to the field in the same position, with no checks.
     */
    public VoiceNotifyBean(String ID, String mineName, String realName, String mineID, int mineSex, String mineHeadImage, String defCreateTimeStr, String dynamicInfoID, int isNewNotify, String firstImage, String content, String dynamicInfoContent) {
        this.ID = ID;
        MineName = mineName;
        RealName = realName;
        MineID = mineID;
        MineSex = mineSex;
        MineHeadImage = mineHeadImage;
        DefCreateTimeStr = defCreateTimeStr;
        DynamicInfoID = dynamicInfoID;
        IsNewNotify = isNewNotify;
        FirstImage = firstImage;
        Content = content;
        DynamicInfoContent = dynamicInfoContent;
    }

    /**
     * The read sequence must stay identical to writeToParcel: four strings, the int MineSex, three
     * strings, the int IsNewNotify, then three strings. A new field needs a matching write and
     * read at the same position on both sides, or every later value shifts.
     */
    protected VoiceNotifyBean(Parcel in) {
        ID = in.readString();
        MineName = in.readString();
        RealName = in.readString();
        MineID = in.readString();
        MineSex = in.readInt();
        MineHeadImage = in.readString();
        DefCreateTimeStr = in.readString();
        DynamicInfoID = in.readString();
        IsNewNotify = in.readInt();
        FirstImage = in.readString();
        Content = in.readString();
        DynamicInfoContent = in.readString();
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getDefCreateTimeStr() {
        return DefCreateTimeStr;
    }

    public void setDefCreateTimeStr(String defCreateTimeStr) {
        DefCreateTimeStr = defCreateTimeStr;
    }

    public String getDynamicInfoID() {
        return DynamicInfoID;
    }

    public void setDynamicInfoID(String dynamicInfoID) {
        DynamicInfoID = dynamicInfoID;
    }

    public int getIsNewNotify() {
        return IsNewNotify;
    }

    public void setIsNewNotify(int isNewNotify) {
        IsNewNotify = isNewNotify;
    }

    public String getFirstImage() {
        return FirstImage;
    }

    public void setFirstImage(String firstImage) {
        FirstImage = firstImage;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDynamicInfoContent() {
        return DynamicInfoContent;
    }

    public void setDynamicInfoContent(String dynamicInfoContent) {
        DynamicInfoContent = dynamicInfoContent;
    }

    /**
     * Android finds this public static field by the exact name CREATOR when unparceling. newArray
     * returns an array whose slots are all null.
     */
    public static final Creator<VoiceNotifyBean> CREATOR = new Creator<VoiceNotifyBean>() {
        @Override
        public VoiceNotifyBean createFromParcel(Parcel in) {
            return new VoiceNotifyBean(in);
        }

        @Override
        public VoiceNotifyBean[] newArray(int size) {
            return new VoiceNotifyBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 since no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(MineName);
        dest.writeString(RealName);
        dest.writeString(MineID);
        dest.writeInt(MineSex);
        dest.writeString(MineHeadImage);
        dest.writeString(DefCreateTimeStr);
        dest.writeString(DynamicInfoID);
        dest.writeInt(IsNewNotify);
        dest.writeString(FirstImage);
        dest.writeString(Content);
        dest.writeString(DynamicInfoContent);
    }
}
