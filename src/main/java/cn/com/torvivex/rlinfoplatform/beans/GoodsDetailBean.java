/*
 * Holds the full detail of one goods listing: names, dates, price, contact details, status, cover
 * photo, image list, and like, collect and comment counts. The result fields IsSuccess, Message
 * and ReturnData travel in the same object. It implements Serializable, so the whole object can be
 * written with Java serialization, including each ImageBean in ImgesList. Apart from the
 * 29-argument constructor and toString, every member is a plain getter or setter over one private
 * field.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailBean implements Serializable {
    private String ID;
    private String Name;
    private String Title;
    /**
     * BeginDate and EndDate are strings kept as received; nothing here parses or compares them.
     */
    private String BeginDate;
    private String EndDate;
    /**
     * Category ID and name are stored side by side; setting one does not update the other.
     */
    private String GoodsCategoryID;
    private String GoodsCategoryName;
    private String Describe;
    /**
     * Price and Unit are text, so this class does no rounding or numeric formatting.
     */
    private String Price;
    private String Unit;
    private String Contacts;
    /**
     * Contacts, Tel and Address are free text with no format checks.
     */
    private String Tel;
    private String Address;
    /**
     * Status is an int code; this class stores it and never checks its value.
     */
    private int Status;
    /**
     * CoverPhotoUrl is kept as a plain string; nothing here loads or checks it.
     */
    private String CoverPhotoUrl;
    private String Opinion;
    private int IsSpecialGoods;
    /**
     * ReadRecordCount, LikeCount, CollectionCount and CommentCount are strings, while TotalCount
     * is an int. Adding one to a count therefore needs parsing first: "12" must go through
     * Integer.parseInt before it can become 13.
     */
    private String ReadRecordCount;
    private String LikeCount;
    /**
     * IsLiked, IsCollected and IsSpecialGoods are int flags stored as given.
     */
    private int IsLiked;
    /**
     * ImageBean elements are serialized along with this object, so ImageBean must be Serializable
     * too, or writing fails with NotSerializableException; the list itself is kept by reference.
     */
    private List<ImageBean> ImgesList;
    private int IsCollected;
    private String CollectionCount;
    private String CommentCount;
    /**
     * TotalCount is an int, so an absent value reads as 0 rather than null.
     */
    private int TotalCount;
    /**
     * The result flag, message and return data travel inside the same object as the goods detail.
     */
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;
    /**
     * GoodsTypeID is separate from GoodsCategoryID; each has its own getter and setter, and
     * neither is derived from the other.
     */
    private String GoodsTypeID;

    /**
     * Leaves the strings and the list null, the ints 0 and IsSuccess false, to be filled through
     * setters.
     */
    public GoodsDetailBean() {
    }

    /**
     * Takes all 29 fields in declaration order and assigns each directly with no validation;
     * because most parameters are Strings, arguments passed out of order swap values without any
     * compile error.
     */
    public GoodsDetailBean(String ID, String name, String title, String beginDate, String endDate, String goodsCategoryID, String goodsCategoryName, String describe, String price, String unit, String contacts, String tel, String address, int status, String coverPhotoUrl, String opinion, int isSpecialGoods, String readRecordCount, String likeCount, int isLiked, List<ImageBean> imgesList, int isCollected, String collectionCount, String commentCount, int totalCount, boolean isSuccess, String message, String returnData, String goodsTypeID) {
        this.ID = ID;
        this.Name = name;
        this.Title = title;
        this.BeginDate = beginDate;
        this.EndDate = endDate;
        this.GoodsCategoryID = goodsCategoryID;
        this.GoodsCategoryName = goodsCategoryName;
        this.Describe = describe;
        this.Price = price;
        this.Unit = unit;
        this.Contacts = contacts;
        this.Tel = tel;
        this.Address = address;
        this.Status = status;
        this.CoverPhotoUrl = coverPhotoUrl;
        this.Opinion = opinion;
        this.IsSpecialGoods = isSpecialGoods;
        this.ReadRecordCount = readRecordCount;
        this.LikeCount = likeCount;
        this.IsLiked = isLiked;
        this.ImgesList = imgesList;
        this.IsCollected = isCollected;
        this.CollectionCount = collectionCount;
        this.CommentCount = commentCount;
        this.TotalCount = totalCount;
        this.IsSuccess = isSuccess;
        this.Message = message;
        this.ReturnData = returnData;
        this.GoodsTypeID = goodsTypeID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        this.BeginDate = beginDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public String getGoodsCategoryID() {
        return GoodsCategoryID;
    }

    public void setGoodsCategoryID(String goodsCategoryID) {
        this.GoodsCategoryID = goodsCategoryID;
    }

    public String getGoodsCategoryName() {
        return GoodsCategoryName;
    }

    public void setGoodsCategoryName(String goodsCategoryName) {
        this.GoodsCategoryName = goodsCategoryName;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        this.Describe = describe;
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getCoverPhotoUrl() {
        return CoverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.CoverPhotoUrl = coverPhotoUrl;
    }

    public String getOpinion() {
        return Opinion;
    }

    public void setOpinion(String opinion) {
        this.Opinion = opinion;
    }

    public int getIsSpecialGoods() {
        return IsSpecialGoods;
    }

    public void setIsSpecialGoods(int isSpecialGoods) {
        this.IsSpecialGoods = isSpecialGoods;
    }

    public String getReadRecordCount() {
        return ReadRecordCount;
    }

    public void setReadRecordCount(String readRecordCount) {
        this.ReadRecordCount = readRecordCount;
    }

    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        this.LikeCount = likeCount;
    }

    public int getIsLiked() {
        return IsLiked;
    }

    public void setIsLiked(int isLiked) {
        this.IsLiked = isLiked;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<ImageBean> getImgesList() {
        return ImgesList;
    }

    public void setImgesList(List<ImageBean> imgesList) {
        this.ImgesList = imgesList;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        this.TotalCount = totalCount;
    }

    public int getIsCollected() {
        return IsCollected;
    }

    public void setIsCollected(int isCollected) {
        this.IsCollected = isCollected;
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

    /**
     * The boolean getter is named isSuccess while the setter is setIsSuccess, so the two names do
     * not form a matching property pair.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.IsSuccess = isSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String returnData) {
        this.ReturnData = returnData;
    }

    public String getGoodsTypeID() {
        return GoodsTypeID;
    }

    public void setGoodsTypeID(String goodsTypeID) {
        this.GoodsTypeID = goodsTypeID;
    }

    @Override
    public String toString() {
        return "GoodsDetailBean{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Title='" + Title + '\'' +
                ", BeginDate='" + BeginDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", GoodsCategoryID='" + GoodsCategoryID + '\'' +
                ", GoodsCategoryName='" + GoodsCategoryName + '\'' +
                ", Describe='" + Describe + '\'' +
                ", Price='" + Price + '\'' +
                ", Unit='" + Unit + '\'' +
                ", Contacts='" + Contacts + '\'' +
                ", Tel='" + Tel + '\'' +
                ", Address='" + Address + '\'' +
                ", Status=" + Status +
                ", CoverPhotoUrl='" + CoverPhotoUrl + '\'' +
                ", Opinion='" + Opinion + '\'' +
                ", IsSpecialGoods=" + IsSpecialGoods +
                ", ReadRecordCount='" + ReadRecordCount + '\'' +
                ", LikeCount='" + LikeCount + '\'' +
                ", IsLiked=" + IsLiked +
                ", ImgesList=" + ImgesList +
                ", IsCollected=" + IsCollected +
                ", CollectionCount='" + CollectionCount + '\'' +
                ", CommentCount='" + CommentCount + '\'' +
                ", TotalCount=" + TotalCount +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                ", GoodsTypeID='" + GoodsTypeID + '\'' +
                '}';
    }
}
