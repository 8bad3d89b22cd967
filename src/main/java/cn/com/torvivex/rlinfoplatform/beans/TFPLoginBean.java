/*
 * Holds a logged-in user's profile as nine public fields with no accessors, so code reads and
 * writes them directly.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class TFPLoginBean {

    /**
     * tfp_Address :
     * tfp_Birthday :
     * tfp_Email :
     * tfp_IDNum :
     * tfp_LoginID :
     * tfp_Sex:
     * tfp_TelPhone :
     * tfp_UserLevel:
     * tfp_UserName :
     */

    public String tfp_UserName;
    public String tfp_LoginID;
    public String tfp_Sex;
    /**
     * The level is an int and defaults to 0 when the no-argument constructor is used, while every
     * other field starts as null.
     */
    public int tfp_UserLevel;
    public String tfp_IDNum;
    public String tfp_Address;
    public String tfp_TelPhone;
    public String tfp_Email;
    public String tfp_Birthday;

    public TFPLoginBean() {
    }

    /**
     * Arguments are taken in field declaration order, starting with the user name.
     */
    public TFPLoginBean(String tfp_UserName, String tfp_LoginID, String tfp_Sex, int tfp_UserLevel, String tfp_IDNum, String tfp_Address, String tfp_TelPhone, String tfp_Email, String tfp_Birthday) {
        this.tfp_UserName = tfp_UserName;
        this.tfp_LoginID = tfp_LoginID;
        this.tfp_Sex = tfp_Sex;
        this.tfp_UserLevel = tfp_UserLevel;
        this.tfp_IDNum = tfp_IDNum;
        this.tfp_Address = tfp_Address;
        this.tfp_TelPhone = tfp_TelPhone;
        this.tfp_Email = tfp_Email;
        this.tfp_Birthday = tfp_Birthday;
    }
}
