/*
 * Describes one required material item with its category ID, name, remark, a must-submit int flag
 * and a list of GuideImgBean images.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/*资料*/
public class AppointmentDataBean {
    //是否必须提交
    private int IsNeedSubmit;
    //资料描述名称
    private String Name;
    //资料标题内容
    private String Remark;
    //标识
    private String DataCategoryID;
    //图片
    private List<GuideImgBean> imageList;

    public AppointmentDataBean() {
    }

    /**
     * This constructor takes dataCategoryID first and isNeedSubmit fourth, which differs from the
     * field declaration order, so follow the signature when calling it.
     */
    public AppointmentDataBean(String dataCategoryID, String name, String remark, int isNeedSubmit, List<GuideImgBean> imageList) {
        DataCategoryID = dataCategoryID;
        Name = name;
        Remark = remark;
        IsNeedSubmit = isNeedSubmit;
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

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getIsNeedSubmit() {
        return IsNeedSubmit;
    }

    public void setIsNeedSubmit(int isNeedSubmit) {
        IsNeedSubmit = isNeedSubmit;
    }

    /**
     * Returns the stored list itself, so edits made through it change this bean. It is null if the
     * bean was built with the no-argument constructor and never set.
     */
    public List<GuideImgBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<GuideImgBean> imageList) {
        this.imageList = imageList;
    }
}
