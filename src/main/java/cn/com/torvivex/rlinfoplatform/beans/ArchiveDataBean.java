/*
 * Holds one report-material category: an ID, a display name and the images filed under it, each
 * image being an ArchiveImgBean with its own ID and image string. Plain getters and setters expose
 * the three fields.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 报告资料
 */
public class ArchiveDataBean {
    private String DataCategoryID;
    private String Name;
    private List<ArchiveImgBean> imageList;

    public ArchiveDataBean() {
    }

    public ArchiveDataBean(String dataCategoryID, String name, List<ArchiveImgBean> imageList) {
        DataCategoryID = dataCategoryID;
        Name = name;
        // The list reference is stored as passed, not copied, so later changes to the caller's
        // list show through getImageList.
        this.imageList = imageList;
    }

    public String getDataCategoryID() {
        return DataCategoryID;
    }

    public void setDataCategoryID(String dataCategoryID) {
        DataCategoryID = dataCategoryID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<ArchiveImgBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ArchiveImgBean> imageList) {
        this.imageList = imageList;
    }
}
