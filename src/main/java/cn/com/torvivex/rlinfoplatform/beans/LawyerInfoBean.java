/*
 * Carries one legal adviser's contact details and portrait image, along with the shared IsSuccess,
 * Message and ReturnData fields. All are public fields with no getters or setters, so any code can
 * read or write them directly.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 法律顾问信息JavaBean
 */
public class LawyerInfoBean {

    public String ID;
    /**
     * Sex is a bare int, and this class defines no mapping from its numbers to meanings.
     */
    public int Sex;
    public String Name;
    public String MobilePhone;
    public String Email;
    public String Office;
    public String Address;
    public String HeadImg;
    public boolean IsSuccess;
    public String Message;
    public String ReturnData;

    public LawyerInfoBean() {
    }

    /**
     * Assigns every argument straight to its field without checking any value, so null strings
     * stay null. ID needs this. because the parameter shares its name.
     */
    public LawyerInfoBean(String ID, int sex, String name, String mobilePhone, String email, String office, String address, String headImg, boolean isSuccess, String message, String returnData) {
        this.ID = ID;
        Sex = sex;
        Name = name;
        MobilePhone = mobilePhone;
        Email = email;
        Office = office;
        Address = address;
        HeadImg = headImg;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    @Override
    public String toString() {
        // Prints every field with strings in single quotes, so a bean with no name prints
        // Name='null'.
        return "LawyerInfoBean{" +
                "ID='" + ID + '\'' +
                ", Sex=" + Sex +
                ", Name='" + Name + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                ", Email='" + Email + '\'' +
                ", Office='" + Office + '\'' +
                ", Address='" + Address + '\'' +
                ", HeadImg='" + HeadImg + '\'' +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
