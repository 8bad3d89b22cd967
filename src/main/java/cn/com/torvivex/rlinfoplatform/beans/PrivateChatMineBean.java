/*
 * Holds the profile data of one side of a private chat: ID, name, real name, head image and sex.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 私聊双方的主页信息
 */
public class PrivateChatMineBean {
    private String ID;
    private String Name;
    /**
     * Name and RealName are separate strings, so one can be filled while the other stays null.
     */
    private String RealName;
    private String HeadImage;
    /**
     * An int that reads 0 until setSex is called; the code gives its values no meaning.
     */
    private int Sex;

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
