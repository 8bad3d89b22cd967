/*
 * Holds a record with a name, sex, head image, autograph, subscription and notification values,
 * several counts and an IsSuccess/Message pair, plus a ReturnData list of entries of the nested
 * TagBean class. Neither class has logic beyond storing values. The outer class exposes getters
 * and setters, while TagBean exposes public fields that callers read and assign directly. Neither
 * implements Parcelable, so unlike MyGroupBean and OldDynamicListBean they cannot be written into
 * a Parcel as they are.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class OldAccentMineBean {

    /**
     * Stored by reference; the getter returns this same object, so changes made to it show through
     * this bean.
     */
    private IdentityBean Identity;
    private String ID;
    private String Name;
    /**
     * Sex, IsSubscribe, MyNotification and Attention are ints with no range checks here; any that
     * are never assigned read as 0.
     */
    private int Sex;
    private String HeadImage;
    private String Autograph;
    private int IsSubscribe;
    private int MyNotification;
    private int DynamicInfoCount;
    private int BeAttentionCount;
    private int AttentionCount;
    private int Attention;
    private boolean IsSuccess;
    private String Message;
    /**
     * Unlike the String ReturnData of MyGuideInfoBean, this one is a list of TagBean objects.
     */
    private List<TagBean> ReturnData;

    public OldAccentMineBean() {
    }

    /**
     * Fifteen positional arguments in field order; the six ints from isSubscribe to attention sit
     * side by side, so swapping two of them compiles without error and silently mixes up the
     * counts.
     */
    public OldAccentMineBean(IdentityBean identity, String ID, String name, int sex, String headImage,
                             String autograph, int isSubscribe, int myNotification, int dynamicInfoCount,
                             int beAttentionCount, int attentionCount, int attention, boolean isSuccess,
                             String message, List<TagBean> returnData) {
        Identity = identity;
        this.ID = ID;
        Name = name;
        Sex = sex;
        HeadImage = headImage;
        Autograph = autograph;
        IsSubscribe = isSubscribe;
        MyNotification = myNotification;
        DynamicInfoCount = dynamicInfoCount;
        BeAttentionCount = beAttentionCount;
        AttentionCount = attentionCount;
        Attention = attention;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public IdentityBean getIdentity() {
        return Identity;
    }

    public void setIdentity(IdentityBean identity) {
        Identity = identity;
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
        Name = name;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getAutograph() {
        return Autograph;
    }

    public void setAutograph(String autograph) {
        Autograph = autograph;
    }

    public int getIsSubscribe() {
        return IsSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        IsSubscribe = isSubscribe;
    }

    public int getMyNotification() {
        return MyNotification;
    }

    public void setMyNotification(int myNotification) {
        MyNotification = myNotification;
    }

    public int getDynamicInfoCount() {
        return DynamicInfoCount;
    }

    public void setDynamicInfoCount(int dynamicInfoCount) {
        DynamicInfoCount = dynamicInfoCount;
    }

    /**
     * This pair is named isSuccess/setSuccess, so bean-property tools see a property called
     * success, not isSuccess as in MyGuideInfoBean.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public List<TagBean> getReturnData() {
        return ReturnData;
    }

    public void setReturnData(List<TagBean> returnData) {
        ReturnData = returnData;
    }

    public int getBeAttentionCount() {
        return BeAttentionCount;
    }

    public void setBeAttentionCount(int beAttentionCount) {
        BeAttentionCount = beAttentionCount;
    }

    public int getAttentionCount() {
        return AttentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        AttentionCount = attentionCount;
    }

    public int getAttention() {
        return Attention;
    }

    public void setAttention(int attention) {
        Attention = attention;
    }

    /**
     * Static nested class, so it holds no reference to an outer OldAccentMineBean and can be
     * created on its own as new OldAccentMineBean.TagBean().
     */
    public static class TagBean {

        /**
         * The four fields are public with no accessors; callers read and assign them directly.
         */
        public String Name;
        public int orderType;
        public String tagID;
        public int superior;

        public TagBean() {
        }

        public TagBean(String name, int orderType, String tagID, int superior) {
            Name = name;
            this.orderType = orderType;
            this.tagID = tagID;
            this.superior = superior;
        }

        @Override
        public String toString() {
            return "TagBean{" +
                    "Name='" + Name + '\'' +
                    ", orderType=" + orderType +
                    ", tagID='" + tagID + '\'' +
                    ", superior=" + superior +
                    '}';
        }
    }
}
