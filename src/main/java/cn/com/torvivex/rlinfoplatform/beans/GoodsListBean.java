/*
 * One goods listing as the list screen shows it. It holds text details, contact details, a cover
 * image, like, collection and comment counts, a status code, the viewer's liked and collected
 * flags, and a list of images. It has only getters and setters, with no checks or logic.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 商品列表项
 */
public class GoodsListBean {
    private String ID;
    private String Title;
    /**
     * Price and Unit are kept as text, so any arithmetic on the price must parse it first.
     */
    private String Price;
    private String Unit;
    private String Describe;
    private String Contacts;
    private String Tel;
    private String UserAddress;
    /**
     * CoverPhotoUrl is a separate string from ImageList, so the cover need not be one of the
     * listed images.
     */
    private String CoverPhotoUrl;
    /**
     * The three counts are strings, so they can't be incremented in place. A change means parsing,
     * adding and writing back; for example, "4" becomes "5".
     */
    private String LikeCount;
    private String CollectionCount;
    private String CommentCount;
    /**
     * Status is an int code, and no meaning is given to it here.
     */
    private int Status;
    private boolean IsLiked;
    private boolean IsCollected;
    /**
     * ImageList stays null until set, so readers should check it before iterating.
     */
    private List<ImageBean> ImageList;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        this.Price = price;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        this.Describe = describe;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        this.Contacts = contacts;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        this.Tel = tel;
    }

    public String getUserAddress() {
        return UserAddress;
    }

    public void setUserAddress(String userAddress) {
        this.UserAddress = userAddress;
    }

    public String getCoverPhotoUrl() {
        return CoverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.CoverPhotoUrl = coverPhotoUrl;
    }

    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        this.LikeCount = likeCount;
    }

    public String getCollectionCount() {
        return CollectionCount;
    }

    public void setCollectionCount(String collectionCount) {
        this.CollectionCount = collectionCount;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        this.CommentCount = commentCount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    /**
     * The boolean accessors use the get prefix (getIsLiked and getIsCollected) rather than the isX
     * form, so callers must use these names.
     */
    public boolean getIsLiked() {
        return IsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.IsLiked = isLiked;
    }

    public boolean getIsCollected() {
        return IsCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.IsCollected = isCollected;
    }

    public List<ImageBean> getImageList() {
        return ImageList;
    }

    public void setImageList(List<ImageBean> imageList) {
        this.ImageList = imageList;
    }
}
