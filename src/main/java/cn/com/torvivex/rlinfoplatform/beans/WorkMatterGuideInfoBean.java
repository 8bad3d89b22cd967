/*
 * Holds one guide entry: its ID, name, a URL, a second URL for booking and an int type code.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 办事指南事项
 */
public class WorkMatterGuideInfoBean {
    private String ID;
    private String Name;
    /**
     * Both URLs are plain strings, stored as given; nothing here checks their format or whether
     * they are empty.
     */
    private String Url;
    private String BespeakUrl;
    /**
     * TypeCode is an int and reads 0 until set.
     */
    private int TypeCode;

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

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getBespeakUrl() {
        return BespeakUrl;
    }

    public void setBespeakUrl(String bespeakUrl) {
        this.BespeakUrl = bespeakUrl;
    }

    public int getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(int typeCode) {
        this.TypeCode = typeCode;
    }
}
