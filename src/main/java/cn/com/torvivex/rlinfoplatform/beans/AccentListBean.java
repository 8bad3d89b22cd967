/*
 * Models one posted circle entry with its author details, text, tags and images, plus comment and
 * like counts and several int flags. It is Parcelable so entries can travel between screens. It is
 * also a MultiItemEntity, so a multi-layout BaseQuickAdapter can choose a row layout from
 * getItemType, which is the number of image URLs. The 17-argument constructor, writeToParcel and
 * the Parcel constructor all use the same field order, starting with ImageUrl and ending with
 * TagName.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AccentListBean implements Parcelable, MultiItemEntity {

    //头像地址
    private String MineHeadImage;
    //动态内容
    private String Content;
    //群发标识
    private String GroupSendID;
    //标签
    private List<String> TagName;
    //图片数组
    private List<String> ImageUrl;
    //用户个人信息
    private String MineName;
    /**
     * DefCreateTime is held as a string and passed through unparsed.
     */
    private String DefCreateTime;
    private int CommentCount;
    private int LikeCount;

    private int MineSex;
    private String MineAutograph;
    /**
     * IsLike, IsSelf and Attention are ints rather than booleans, and they are parcelled with
     * writeInt and readInt.
     */
    private int IsLike;
    private int IsSelf;
    private int Attention;
    private String WorkID;
    private String MineID;
    private String ID;

    /**
     * Leaves every reference field null, including ImageUrl, so getItemType must not be called
     * until setImageUrl has supplied a list.
     */
    public AccentListBean() {
    }

    /**
     * The argument order matches the parcel order rather than the field declaration order.
     */
    public AccentListBean(List<String> imageUrl, String ID, String workID, String mineID, String content, String defCreateTime, int commentCount, int likeCount, String mineName, String mineHeadImage, String groupSendID, int mineSex, String mineAutograph, int isLike, int isSelf, int attention, List<String> tagName) {
        ImageUrl = imageUrl;
        this.ID = ID;
        WorkID = workID;
        MineID = mineID;
        Content = content;
        DefCreateTime = defCreateTime;
        CommentCount = commentCount;
        LikeCount = likeCount;
        MineName = mineName;
        MineHeadImage = mineHeadImage;
        GroupSendID = groupSendID;
        MineSex = mineSex;
        MineAutograph = mineAutograph;
        IsLike = isLike;
        IsSelf = isSelf;
        Attention = attention;
        TagName = tagName;
    }

    /*Getter and Setter*/
    public List<String> getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getWorkID() {
        return WorkID;
    }

    public void setWorkID(String workID) {
        WorkID = workID;
    }

    public String getMineID() {
        return MineID;
    }

    public void setMineID(String mineID) {
        MineID = mineID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDefCreateTime() {
        return DefCreateTime;
    }

    public void setDefCreateTime(String defCreateTime) {
        DefCreateTime = defCreateTime;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public String getMineName() {
        return MineName;
    }

    public void setMineName(String mineName) {
        MineName = mineName;
    }

    public String getMineHeadImage() {
        return MineHeadImage;
    }

    public void setMineHeadImage(String mineHeadImage) {
        MineHeadImage = mineHeadImage;
    }

    public String getGroupSendID() {
        return GroupSendID;
    }

    public void setGroupSendID(String groupSendID) {
        GroupSendID = groupSendID;
    }

    public List<String> getTagName() {
        return TagName;
    }

    public void setTagName(List<String> tagName) {
        TagName = tagName;
    }

    public int getMineSex() {
        return MineSex;
    }

    public void setMineSex(int mineSex) {
        MineSex = mineSex;
    }

    public String getMineAutograph() {
        return MineAutograph;
    }

    public void setMineAutograph(String mineAutograph) {
        MineAutograph = mineAutograph;
    }

    public int getIsLike() {
        return IsLike;
    }

    public void setIsLike(int isLike) {
        IsLike = isLike;
    }

    public int getIsSelf() {
        return IsSelf;
    }

    public void setIsSelf(int isSelf) {
        IsSelf = isSelf;
    }

    public int getAttention() {
        return Attention;
    }

    public void setAttention(int attention) {
        Attention = attention;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Both lists are created empty first
     * because Parcel.readList appends into an existing list, and this class's loader is passed to
     * readList to resolve element classes.
     */
    public AccentListBean(Parcel in) {
        ImageUrl = new ArrayList<>();
        in.readList(ImageUrl, AccentListBean.class.getClassLoader());
        ID = in.readString();
        WorkID = in.readString();
        MineID = in.readString();
        Content = in.readString();
        DefCreateTime = in.readString();
        CommentCount = in.readInt();
        LikeCount = in.readInt();
        MineName = in.readString();
        MineHeadImage = in.readString();
        GroupSendID = in.readString();
        MineSex = in.readInt();
        MineAutograph = in.readString();
        IsLike = in.readInt();
        IsSelf = in.readInt();
        Attention = in.readInt();
        TagName = new ArrayList<>();
        in.readList(TagName, AccentListBean.class.getClassLoader());
    }

    /**
     * Returns 0 because no file descriptors are parcelled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lists go through writeList, which tags each element with its type, so the Strings in
        // ImageUrl and TagName come back as Strings. Any change to this sequence must be mirrored
        // in the Parcel constructor, or the later fields read the wrong values.
        dest.writeList(this.ImageUrl);
        dest.writeString(this.ID);
        dest.writeString(this.WorkID);
        dest.writeString(this.MineID);
        dest.writeString(this.Content);
        dest.writeString(this.DefCreateTime);
        dest.writeInt(this.CommentCount);
        dest.writeInt(this.LikeCount);
        dest.writeString(this.MineName);
        dest.writeString(this.MineHeadImage);
        dest.writeString(this.GroupSendID);
        dest.writeInt(this.MineSex);
        dest.writeString(this.MineAutograph);
        dest.writeInt(this.IsLike);
        dest.writeInt(this.IsSelf);
        dest.writeInt(this.Attention);
        dest.writeList(this.TagName);
    }

    /**
     * This is the framework entry point for unparcelling; each instance is rebuilt through the
     * Parcel constructor.
     */
    public static final Creator<AccentListBean> CREATOR = new Creator<AccentListBean>() {
        @Override
        public AccentListBean createFromParcel(Parcel in) {
            return new AccentListBean(in);
        }

        @Override
        public AccentListBean[] newArray(int size) {
            return new AccentListBean[size];
        }
    };

    /**
     * Prints the image list, IDs, content, time, counts, author name, head image, group-send ID
     * and tags. MineSex, MineAutograph, IsLike, IsSelf and Attention are not included.
     */
    @Override
    public String toString() {
        return "AccentListBean{" +
                "ImageUrl=" + ImageUrl +
                ", ID='" + ID + '\'' +
                ", WorkID='" + WorkID + '\'' +
                ", MineID='" + MineID + '\'' +
                ", Content='" + Content + '\'' +
                ", DefCreateTime='" + DefCreateTime + '\'' +
                ", CommentCount=" + CommentCount +
                ", LikeCount=" + LikeCount +
                ", MineName='" + MineName + '\'' +
                ", MineHeadImage='" + MineHeadImage + '\'' +
                ", GroupSendID='" + GroupSendID + '\'' +
                ", TagName=" + TagName +
                '}';
    }

    /*动态照片数量*/
    @Override
    public int getItemType() {
        // The image count doubles as the adapter view type. A post with three URLs reports type 3
        // and one with an empty list reports 0, so each distinct count maps to whatever layout the
        // adapter registers for that type. ImageUrl must not be null here.
        return ImageUrl.size();
    }
}
