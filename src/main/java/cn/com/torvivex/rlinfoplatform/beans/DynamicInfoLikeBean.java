/*
 * One user who liked a post: an ID, a real name, a head image and a sex code, with plain getters
 * and setters.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 动态点赞人
 */
public class DynamicInfoLikeBean {
    private String MineID;
    private String RealName;
    /**
     * HeadImage is a string as received, and nothing here checks its form.
     */
    private String HeadImage;
    /**
     * Sex is an int code whose values are not checked here.
     */
    private int Sex;

    public String getMineID() {
        return MineID;
    }

    public void setMineID(String mineID) {
        this.MineID = mineID;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        this.RealName = realName;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        this.HeadImage = headImage;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        this.Sex = sex;
    }
}
