/*
 * The full record of one mutual-help post. It holds the category as both an ID and a name, start
 * and end dates, contact details, a description, a cover photo, an opinion text, a status code and
 * its images. Being Serializable, it can be put in an Intent or Bundle as a whole, images
 * included.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 互助信息详情
 */
public class HelpDetailBean implements Serializable {
    private String ID;
    private String Title;
    /**
     * The category is kept as both an ID and a display name, while HelpListBean holds only an int
     * HelpInfoCategory, so the two classes don't share a category field.
     */
    private String HelpInfoCategoryID;
    private String HelpInfoCategoryName;
    /**
     * Both dates are unparsed strings, so ordering or range checks must parse them first.
     */
    private String BeginDate;
    private String EndDate;
    private String Contacts;
    private String Tel;
    private String Address;
    private String Describe;
    private String CoverPhotoUrl;
    /**
     * Opinion is separate from Describe, and both are free text.
     */
    private String Opinion;
    /**
     * Status is an int code, and this class gives its values no meaning.
     */
    private int Status;
    /**
     * Serializing the bean also serializes this list, so that succeeds only if the list and each
     * ImageBean in it are serializable.
     */
    private List<ImageBean> ImgesList;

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

    public String getHelpInfoCategoryID() {
        return HelpInfoCategoryID;
    }

    public void setHelpInfoCategoryID(String helpInfoCategoryID) {
        this.HelpInfoCategoryID = helpInfoCategoryID;
    }

    public String getHelpInfoCategoryName() {
        return HelpInfoCategoryName;
    }

    public void setHelpInfoCategoryName(String helpInfoCategoryName) {
        this.HelpInfoCategoryName = helpInfoCategoryName;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        this.BeginDate = beginDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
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

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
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

    public String getOpinion() {
        return Opinion;
    }

    public void setOpinion(String opinion) {
        this.Opinion = opinion;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public List<ImageBean> getImgesList() {
        return ImgesList;
    }

    public void setImgesList(List<ImageBean> imgesList) {
        this.ImgesList = imgesList;
    }
}
