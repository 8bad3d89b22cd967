/*
 * Carries a user's identity and current context: the user's own unit and the current unit as
 * separate id/name pairs, two membership flags, the linked Mine id and an online flag. All are
 * private fields behind plain getters and setters. Nothing is derived or validated, and with no
 * toString override, printing an instance gives Object's default form.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class WebInteractionUserBean {

    private String userID;      // 用户ID
    private String userName;    // 用户名
    private String userDeptID;  // 用户单位ID
    private String userDeptName;// 用户单位名称
    private String currentDeptID;  // 当前单位ID
    private String currentDeptName; // 当前单位名称
    private boolean isMember;   // 是否党员
    /**
     * Unlike isMember this flag is an int, so getIsVerifyed returns an int whose values this class
     * does not interpret.
     */
    private int isVerifyed; //是否党员身份核实
    private String mineID;  // 用户Mine的ID
    private boolean isOnline;       //是否在线

    public WebInteractionUserBean() {
    }

    /**
     * Arguments map one-to-one onto fields in declaration order. This class does not keep the
     * user's own unit and the current unit in step; each pair changes only through its own
     * setters.
     */
    public WebInteractionUserBean(String userID, String userName, String userDeptID, String userDeptName, String currentDeptID, String currentDeptName, boolean isMember, int isVerifyed, String mineID, boolean isOnline) {
        this.userID = userID;
        this.userName = userName;
        this.userDeptID = userDeptID;
        this.userDeptName = userDeptName;
        this.currentDeptID = currentDeptID;
        this.currentDeptName = currentDeptName;
        this.isMember = isMember;
        this.isVerifyed = isVerifyed;
        this.mineID = mineID;
        this.isOnline = isOnline;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDeptID() {
        return userDeptID;
    }

    public void setUserDeptID(String userDeptID) {
        this.userDeptID = userDeptID;
    }

    public String getUserDeptName() {
        return userDeptName;
    }

    public void setUserDeptName(String userDeptName) {
        this.userDeptName = userDeptName;
    }

    public String getCurrentDeptID() {
        return currentDeptID;
    }

    public void setCurrentDeptID(String currentDeptID) {
        this.currentDeptID = currentDeptID;
    }

    public String getCurrentDeptName() {
        return currentDeptName;
    }

    public void setCurrentDeptName(String currentDeptName) {
        this.currentDeptName = currentDeptName;
    }

    /**
     * Boolean getters use a getIs prefix (getIsMember, getIsOnline) rather than an is prefix.
     */
    public boolean getIsMember() {
        return isMember;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public int getIsVerifyed() {
        return isVerifyed;
    }

    public void setIsVerifyed(int isVerifyed) {
        this.isVerifyed = isVerifyed;
    }

    public String getMineID() {
        return mineID;
    }

    public void setMineID(String mineID) {
        this.mineID = mineID;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
