/*
 * Represents one entry of a list whose rows differ by how many images they carry. As the adapter
 * library's MultiItemEntity it reports getItemType, derived from the size of ImageUrl, so a
 * multi-type adapter can pick a layout for each entry. As a Parcelable it is written by
 * writeToParcel and rebuilt through CREATOR and the Parcel constructor, which must read the same
 * fields in the same order. Most fields are plain Strings and ints; the two String lists go
 * through writeList and readList, and Identity travels by Java serialization.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class OldDynamicListBean implements Parcelable, MultiItemEntity{

    /**
     * The image count in this list decides the value getItemType returns.
     */
    private List<String> ImageUrl;
    /**
     * Written with writeSerializable, which requires IdentityBean to implement Serializable; it
     * crosses the Parcel as one serialized object and is cast back on the read side.
     */
    private IdentityBean Identity;
    private String ID;
    private String WorkID;
    private String MineID;
    private String Content;
    private String DefCreateTime;
    private int CommentCount;
    private int LikeCount;
    private String MineName;
    private String MineHeadImage;
    private String GroupSendID;
    private int MineSex;
    private String MineAutograph;
    private int IsLike;
    private int IsSelf;
    private int Attention;
    /**
     * Parcelled the same way as ImageUrl, through writeList and readList.
     */
    private List<String> TagName;

    public OldDynamicListBean() {
    }

    public OldDynamicListBean(List<String> imageUrl, IdentityBean identity, String ID, String workID, String mineID,
                              String content, String defCreateTime, int commentCount, int likeCount, String mineName,
                              String mineHeadImage, String groupSendID, int mineSex, String mineAutograph,
                              int isLike, int isSelf, int attention, List<String> tagName) {
        ImageUrl = imageUrl;
        Identity = identity;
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

    /**
     * Rebuilds the bean by reading each value in the exact order writeToParcel wrote it. Each list
     * is set to a new ArrayList before readList fills it, so a null list on the writing side comes
     * back empty rather than null.
     */
    public OldDynamicListBean(Parcel in) {
        ImageUrl = new ArrayList<>();
        in.readList(ImageUrl, OldDynamicListBean.class.getClassLoader());
        // The result is a new object deserialized from the Parcel, not the instance that was
        // written.
        Identity = (IdentityBean) in.readSerializable();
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
        in.readList(TagName, OldDynamicListBean.class.getClassLoader());
    }

    /**
     * Returns the stored list itself, or null for a bean built with the no-argument constructor
     * that was never given a list.
     */
    public List<String> getImageUrl() {
        return ImageUrl ;
    }

    /**
     * Replacing this list changes what getItemType reports for the bean.
     */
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

    public IdentityBean getIdentity() {
        return Identity;
    }

    public void setIdentity(IdentityBean identity) {
        Identity = identity;
    }

    /**
     * Returning 0 declares that no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(ImageUrl);
        dest.writeSerializable(Identity);
        dest.writeString(ID);
        dest.writeString(WorkID);
        dest.writeString(MineID);
        dest.writeString(Content);
        dest.writeString(DefCreateTime);
        dest.writeInt(CommentCount);
        dest.writeInt(LikeCount);
        dest.writeString(MineName);
        dest.writeString(MineHeadImage);
        dest.writeString(GroupSendID);
        dest.writeInt(MineSex);
        dest.writeString(MineAutograph);
        dest.writeInt(IsLike);
        dest.writeInt(IsSelf);
        dest.writeInt(Attention);
        dest.writeList(TagName);
    }

    /**
     * Parcelable needs this static field. createFromParcel hands off to the Parcel constructor,
     * and newArray sizes arrays for bulk reads.
     */
    public static final Creator<OldDynamicListBean> CREATOR = new Creator<OldDynamicListBean>() {
        @Override
        public OldDynamicListBean createFromParcel(Parcel in) {
            return new OldDynamicListBean(in);
        }

        @Override
        public OldDynamicListBean[] newArray(int size) {
            return new OldDynamicListBean[size];
        }
    };

    /**
     * Prints only part of the fields; Identity, MineSex, MineAutograph, IsLike, IsSelf and
     * Attention are left out, and each list prints through its own toString as [a, b].
     */
    @Override
    public String toString() {
        return "AccentListBean{" + "ImageUrl=" + ImageUrl + ", ID='" + ID + '\'' + ", WorkID='" + WorkID + '\'' +
                ", MineID='" + MineID + '\'' + ", Content='" + Content + '\'' + ", DefCreateTime='" + DefCreateTime +
                '\'' + ", CommentCount=" + CommentCount + ", LikeCount=" + LikeCount + ", MineName='" + MineName +
                '\'' + ", MineHeadImage='" + MineHeadImage + '\'' + ", GroupSendID='" + GroupSendID + '\'' +
                ", TagName=" + TagName + '}';
    }

    // The item type is the number of images
    @Override
    public int getItemType() {
        // A null ImageUrl counts as no images. It is never null after unparcelling, but the no-argument
        // constructor leaves it null until setImageUrl runs. Three images give type 3 and none
        // give type 0, so each distinct image count is a distinct view type.
        return ImageUrl == null ? 0 : ImageUrl.size();
    }
}
