/*
 * Holds one party member's personal profile (name, sex code, phone, joining time, standing,
 * introduction and image URL) plus the shared IsSuccess, Message and ReturnData fields. All state
 * sits in private fields reached through plain getters and setters or the all-fields constructor,
 * and none of it is validated.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 党员个人信息实体类
 */
public class MemberInfoBean {

    private String ID;
    private String UserName;
    /**
     * Sex is an int code whose values this class does not define, and a fresh bean holds 0.
     */
    private int Sex;
    private String TelPhone;
    /**
     * PartyTime is kept as text and never parsed here, so its format is whatever the caller
     * supplies.
     */
    private String PartyTime;
    private String PartyStanding;
    private String Introduction;
    private String ImageUrl;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    public MemberInfoBean() {
    }

    /**
     * Copies each argument into its field in declaration order. ID needs this. because the
     * parameter shares its name.
     */
    public MemberInfoBean(String ID, String userName, int sex, String telPhone, String partyTime, String partyStanding, String introduction, String imageUrl, boolean isSuccess, String message, String returnData) {
        this.ID = ID;
        UserName = userName;
        Sex = sex;
        TelPhone = telPhone;
        PartyTime = partyTime;
        PartyStanding = partyStanding;
        Introduction = introduction;
        ImageUrl = imageUrl;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Returns the raw int code with no translation into a label.
     */
    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public void setTelPhone(String telPhone) {
        TelPhone = telPhone;
    }

    public String getPartyTime() {
        return PartyTime;
    }

    public void setPartyTime(String partyTime) {
        PartyTime = partyTime;
    }

    public String getPartyStanding() {
        return PartyStanding;
    }

    public void setPartyStanding(String partyStanding) {
        PartyStanding = partyStanding;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * Reads the IsSuccess field that setIsSuccess writes, and a bean never set returns false.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String returnData) {
        ReturnData = returnData;
    }

    @Override
    public String toString() {
        // Prints every field with strings in single quotes, so a profile without a phone shows
        // TelPhone='null'.
        return "MemberInfoBean{" +
                "ID='" + ID + '\'' +
                ", UserName='" + UserName + '\'' +
                ", Sex=" + Sex +
                ", TelPhone='" + TelPhone + '\'' +
                ", PartyTime='" + PartyTime + '\'' +
                ", PartyStanding='" + PartyStanding + '\'' +
                ", Introduction='" + Introduction + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
