/*
 * Describes a user's profile row (head image, names, sex, signature, phone, two visibility flags
 * and an extra text value) through getters and setters. It implements MultiItemEntity from the
 * BaseRecyclerViewAdapterHelper library so a multi-type adapter can place it in a list.
 * getItemType always returns 1, so every instance gets the view type registered for 1.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserMineBean implements MultiItemEntity {

    /**
     * Fields are protected rather than private, so subclasses can reach them directly as well as
     * through the accessors.
     */
    protected String HeadImage;
    protected String Name;
    protected String MineID;
    protected int Sex;
    protected String Autograph;
    protected String CellPhoneNumber;
    protected String RealName;
    protected boolean IsCanSeeAttention;
    protected boolean IsCanSeeFans;
    protected String ExtraData;

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String HeadImage) {
        this.HeadImage = HeadImage;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMineID() {
        return MineID;
    }

    public void setMineID(String MineID) {
        this.MineID = MineID;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public String getAutograph() {
        return Autograph;
    }

    public void setAutograph(String Autograph) {
        this.Autograph = Autograph;
    }

    public String getCellPhoneNumber() {
        return CellPhoneNumber;
    }

    public void setCellPhoneNumber(String CellPhoneNumber) {
        this.CellPhoneNumber = CellPhoneNumber;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    /**
     * Boolean accessors keep the field name after get (getIsCanSeeAttention, getIsCanSeeFans)
     * instead of using an is prefix.
     */
    public boolean getIsCanSeeAttention() {
        return IsCanSeeAttention;
    }

    public void setIsCanSeeAttention(boolean IsCanSeeAttention) {
        this.IsCanSeeAttention = IsCanSeeAttention;
    }

    public boolean getIsCanSeeFans() {
        return IsCanSeeFans;
    }

    public void setIsCanSeeFans(boolean IsCanSeeFans) {
        this.IsCanSeeFans = IsCanSeeFans;
    }

    public String getExtraData() {
        return ExtraData;
    }

    public void setExtraData(String ExtraData) {
        this.ExtraData = ExtraData;
    }

    /**
     * Constant 1 whatever the field values are, so an instance cannot switch its own view type. An
     * adapter that shows this bean must have a layout registered for type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Prints all ten fields, with strings in quotes, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "UserMineBean{" +
                "HeadImage='" + HeadImage + '\'' +
                ", Name='" + Name + '\'' +
                ", MineID='" + MineID + '\'' +
                ", Sex=" + Sex +
                ", Autograph='" + Autograph + '\'' +
                ", CellPhoneNumber='" + CellPhoneNumber + '\'' +
                ", RealName='" + RealName + '\'' +
                ", IsCanSeeAttention=" + IsCanSeeAttention +
                ", IsCanSeeFans=" + IsCanSeeFans +
                ", ExtraData='" + ExtraData + '\'' +
                '}';
    }
}
