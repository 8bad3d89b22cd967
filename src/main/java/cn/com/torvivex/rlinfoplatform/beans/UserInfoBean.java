/*
 * Holds one user's profile, covering identity, contact, community, workplace, personal details,
 * membership and verification state. It also carries the success flag, message and return data of
 * the response that delivered it. Each of the nineteen fields has a plain getter and setter with
 * no checks, and the nineteen-argument constructor fills them in declaration order. toString
 * builds one line from the fields for logging.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class UserInfoBean {

    /**
     * ID : //用户ID
     * UserName : //用户真实姓名
     * LoginName : //手机登录名
     * IDNum : //身份证号码
     * TelPhone : //联系电话
     * Community : //所属社区
     * CommunityID : null//社区ID
     * WorkID : null//工作单位ID
     * WorkName : null//工作单位名称
     * Address : //现住址
     * Nation : //民族
     * Hometown : //籍贯
     * Sex : //性别
     * Age : //年龄
     * IsMember : false//是否为文化超市会员
     * IsVerifyed : 0   //用户是否已经认证（0：未认证，1：已认证）
     * IsSuccess : false//是否获取成功
     * Message: //错误信息
     * ReturnData : null//返回数据
     */

    private String ID;//用户ID
    private String UserName;//用户真实姓名
    private String LoginName;//手机登录名
    /**
     * The identity number and phone are kept as strings, so leading zeros and non-digit characters
     * survive.
     */
    private String IDNum;//身份证号码
    private String TelPhone;//联系电话
    private String Community;//所属社区
    /**
     * The sample shows these three as null rather than empty, so callers should check them for
     * null separately from the fields that come back empty.
     */
    private String CommunityID;//社区ID
    private String WorkID;//工作单位ID
    private String WorkName;//工作单位名称
    private String Address;//现住址
    private String Nation;//民族
    private String Hometown;//籍贯
    private String Sex;//用户性别
    /**
     * Age is an int, so a missing value reads as 0 rather than null and cannot be told apart from
     * a real zero.
     */
    private int Age;//用户年龄
    private boolean IsMember;//是否为文化超市会员
    /**
     * Stored as an int rather than a boolean, so values other than 0 and 1 are not rejected here;
     * test for 1 to mean verified.
     */
    private int IsVerifyed;//用户是否已经认证（0：未认证，1：已认证）
    private boolean IsSuccess;//是否成功
    private String Message;//错误信息
    private String ReturnData;//返回数据

    public UserInfoBean() {
    }

    /**
     * Parameters follow the field order. ID and IDNum keep the field spelling and are assigned
     * through this, while the rest start lower case and so differ from their fields.
     */
    public UserInfoBean(String ID, String userName, String loginName, String IDNum, String telPhone, String community, String communityID, String workID, String workName, String address, String nation, String hometown, String sex, int age, boolean isMember, int isVerifyed, boolean isSuccess, String message, String returnData) {
        this.ID = ID;
        UserName = userName;
        LoginName = loginName;
        this.IDNum = IDNum;
        TelPhone = telPhone;
        Community = community;
        CommunityID = communityID;
        WorkID = workID;
        WorkName = workName;
        Address = address;
        Nation = nation;
        Hometown = hometown;
        Sex = sex;
        Age = age;
        IsMember = isMember;
        IsVerifyed = isVerifyed;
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

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getIDNum() {
        return IDNum;
    }

    public void setIDNum(String IDNum) {
        this.IDNum = IDNum;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public void setTelPhone(String TelPhone) {
        this.TelPhone = TelPhone;
    }

    public String getCommunity() {
        return Community;
    }

    public void setCommunity(String Community) {
        this.Community = Community;
    }

    public String getCommunityID() {
        return CommunityID;
    }

    public void setCommunityID(String communityID) {
        CommunityID = communityID;
    }

    public String getWorkID() {
        return WorkID;
    }

    public void setWorkID(String workID) {
        WorkID = workID;
    }

    public String getWorkName() {
        return WorkName;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getNation() {
        return Nation;
    }

    public void setNation(String Nation) {
        this.Nation = Nation;
    }

    public String getHometown() {
        return Hometown;
    }

    public void setHometown(String Hometown) {
        this.Hometown = Hometown;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int Age) {
        this.Age = Age;
    }

    public boolean isMember() {
        return IsMember;
    }

    public void setIsMember(boolean isMember) {
        IsMember = isMember;
    }

    public int getIsVerifyed() {
        return IsVerifyed;
    }

    public void setIsVerifyed(int isVerifyed) {
        IsVerifyed = isVerifyed;
    }

    /**
     * The boolean accessor here is named getIsSuccess, so callers use that name rather than an
     * is-prefixed one.
     */
    public boolean getIsSuccess() {
        return IsSuccess;
    }

    /**
     * Here the parameter repeats the field name IsSuccess exactly, so the this prefix is what
     * makes the assignment reach the field.
     */
    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String ReturnData) {
        this.ReturnData = ReturnData;
    }

    @Override
    public String toString() {
        // Null fields print as the word null and ints print as digits, so an unset profile shows
        // Age=0 and IsVerifyed=0.
        return "UserInfoBean{" +
                "ID='" + ID + '\'' +
                ", UserName='" + UserName + '\'' +
                ", LoginName='" + LoginName + '\'' +
                ", IDNum='" + IDNum + '\'' +
                ", TelPhone='" + TelPhone + '\'' +
                ", Community='" + Community + '\'' +
                ", WorkID='" + WorkID + '\'' +
                ", WorkName='" + WorkName + '\'' +
                ", Address='" + Address + '\'' +
                ", Nation='" + Nation + '\'' +
                ", Hometown='" + Hometown + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Age=" + Age +
                ", IsMember=" + IsMember +
                ", IsVerifyed=" + IsVerifyed +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
