/*
 * The short form of a mutual-help post for a list row: ID, title, contacts, phone, description,
 * cover photo, an int category and an int status.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 互助信息列表项
 */
public class HelpListBean {
    private String ID;
    private String Title;
    private String Contacts;
    /**
     * Tel is kept as a string, so leading zeros or a plus sign are preserved.
     */
    private String Tel;
    private String Describe;
    private String CoverPhotoUrl;
    /**
     * The category is an int here, while HelpDetailBean carries it as a string ID and name.
     */
    private int HelpInfoCategory;
    /**
     * Status is a raw int code that is neither checked nor named here.
     */
    private int Status;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        this.Contacts = contacts;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        this.Tel = tel;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        this.Describe = describe;
    }

    public String getCoverPhotoUrl() {
        return CoverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.CoverPhotoUrl = coverPhotoUrl;
    }

    public int getHelpInfoCategory() {
        return HelpInfoCategory;
    }

    public void setHelpInfoCategory(int helpInfoCategory) {
        this.HelpInfoCategory = helpInfoCategory;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }
}
