/*
 * Holds one family record for a multi-type list, with its members in FamilyMemberInfoList. The
 * result fields IsSuccess, Message and ReturnData sit on the same object. getItemType returns the
 * public itemType field, which starts at 0 and is not set by either constructor, so callers assign
 * it directly to choose a layout. Everything else is plain getters and setters over private
 * fields, and toString prints every field.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class FamilyBean implements MultiItemEntity {
    /**
     * Public so it can be assigned directly; it is 0 unless changed, and the full constructor
     * leaves it 0.
     */
    public int itemType = 0;

    private String ID;
    private String MemberName;
    private String Name;
    private String Sex;
    /**
     * Age is an int, so an unset age reads as 0; the other personal fields are strings and read as
     * null when unset.
     */
    private int Age;
    private String IDNum;
    /**
     * Telphone and Telephone are separate fields with their own getters and setters; setting one
     * does not change the other.
     */
    private String Telphone;
    private String Telephone;
    private String Education;
    private String Community;
    /**
     * AverageIncome and IsPoor are strings, stored as given with no parsing or checks.
     */
    private String AverageIncome;
    private String IsPoor;
    private String Address;
    /**
     * The getter and setter hand over the same list reference; no copy is made.
     */
    private List<FamilyMemberBean> FamilyMemberInfoList;
    /**
     * Result flag and text are stored beside the family data; the boolean getter is isSuccess
     * while the setter is setIsSuccess.
     */
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    public FamilyBean() {
    }

    /**
     * Sets every private field in one call, in declaration order; itemType is not a parameter and
     * keeps its default of 0.
     */
    public FamilyBean(String ID, String memberName, String name, String sex, int age, String IDNum, String telphone, String telephone, String education, String community, String averageIncome, String isPoor, String address, List<FamilyMemberBean> familyMemberInfoList, boolean isSuccess, String message, String returnData) {
        this.ID = ID;
        this.MemberName = memberName;
        this.Name = name;
        this.Sex = sex;
        this.Age = age;
        this.IDNum = IDNum;
        this.Telphone = telphone;
        this.Telephone = telephone;
        this.Education = education;
        this.Community = community;
        this.AverageIncome = averageIncome;
        this.IsPoor = isPoor;
        this.Address = address;
        this.FamilyMemberInfoList = familyMemberInfoList;
        this.IsSuccess = isSuccess;
        this.Message = message;
        this.ReturnData = returnData;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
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

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        this.Age = age;
    }

    public String getIDNum() {
        return IDNum;
    }

    public void setIDNum(String IDNum) {
        this.IDNum = IDNum;
    }

    public String getTelphone() {
        return Telphone;
    }

    public void setTelphone(String telphone) {
        this.Telphone = telphone;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        this.Telephone = telephone;
    }

    public String getEducation() {
        return Education;
    }

    public void setEducation(String education) {
        this.Education = education;
    }

    public String getCommunity() {
        return Community;
    }

    public void setCommunity(String community) {
        this.Community = community;
    }

    public String getAverageIncome() {
        return AverageIncome;
    }

    public void setAverageIncome(String averageIncome) {
        this.AverageIncome = averageIncome;
    }

    public String getIsPoor() {
        return IsPoor;
    }

    public void setIsPoor(String isPoor) {
        this.IsPoor = isPoor;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public List<FamilyMemberBean> getFamilyMemberInfoList() {
        return FamilyMemberInfoList;
    }

    public void setFamilyMemberInfoList(List<FamilyMemberBean> familyMemberInfoList) {
        this.FamilyMemberInfoList = familyMemberInfoList;
    }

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

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return "FamilyBean{" +
                "ID='" + ID + '\'' +
                ", MemberName='" + MemberName + '\'' +
                ", Name='" + Name + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Age=" + Age +
                ", IDNum='" + IDNum + '\'' +
                ", Telphone='" + Telphone + '\'' +
                ", Telephone='" + Telephone + '\'' +
                ", Education='" + Education + '\'' +
                ", Community='" + Community + '\'' +
                ", AverageIncome='" + AverageIncome + '\'' +
                ", IsPoor='" + IsPoor + '\'' +
                ", Address='" + Address + '\'' +
                ", FamilyMemberInfoList=" + FamilyMemberInfoList +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                ", itemType=" + itemType +
                '}';
    }
}
