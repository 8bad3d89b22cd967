/*
 * Built once through its constructor from an ID, a data category ID and a name.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 办事资料上传信息，ID为上传图片时使用的dataKey
 */
public class GuideUploadImgBean {
    private String ID;
    private String DataCategoryID;
    private String Name;

    public GuideUploadImgBean(String ID, String dataCategoryID, String name) {
        this.ID = ID;
        this.DataCategoryID = dataCategoryID;
        this.Name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Only ID has a setter, so DataCategoryID and Name can't change after construction.
     */
    public String getDataCategoryID() {
        return DataCategoryID;
    }

    public String getName() {
        return Name;
    }
}
