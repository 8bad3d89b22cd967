/*
 * Holds one ranking entry: a user ID, name, integral as text, dept name and a list of achievement
 * codes. It has no logic, and its toString prints all fields except DeptName.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class RankingListBean {
    private String AppUserID;// 排名人id
    private String Name;// 排名人姓名
    /**
     * Kept as a String, so comparing it directly orders text, not numbers: "9" sorts after "10";
     * parse it before ranking by value.
     */
    private String Integral;// 排名人积分
    private String DeptName;// 排名人部落
    private List<String> AchievementCodes;// 成就列表

    public RankingListBean() {

    }

    /**
     * Stores the achievementCodes reference itself, so later changes to that list show through
     * this bean.
     */
    public RankingListBean(String appUserID, String name, String integral, String deptName, List<String>
            achievementCodes) {
        AppUserID = appUserID;
        Name = name;
        Integral = integral;
        DeptName = deptName;
        AchievementCodes = achievementCodes;
    }

    public String getAppUserID() {
        return AppUserID;
    }

    public void setAppUserID(String appUserID) {
        AppUserID = appUserID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public List<String> getAchievementCodes() {
        return AchievementCodes;
    }

    public void setAchievementCodes(List<String> achievementCodes) {
        AchievementCodes = achievementCodes;
    }

    @Override
    public String toString() {
        return "RankingListBean{" +
                "AppUserID='" + AppUserID + '\'' +
                ", Name='" + Name + '\'' +
                ", Integral='" + Integral + '\'' +
                ", AchievementCodes=" + AchievementCodes +
                '}';
    }
}
