/*
 * Holds the detail of one work plan or record: content, creation time, planned time, place,
 * remarks and attached images.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 工作计划/记录详情
 */
public class WorkPlanDetailBean {
    private String WorkContent;
    /**
     * Both times are kept as strings exactly as they were set; nothing in this class parses or
     * formats them, so any date math must happen elsewhere.
     */
    private String CreateTime;
    private String PlanWorkTime;
    private String WorkPlace;
    private String Remarks;
    /**
     * Each attached image is an ImageBean; the list is null until set and is shared with the
     * caller, not copied.
     */
    private List<ImageBean> lstImage;

    public String getWorkContent() {
        return WorkContent;
    }

    public void setWorkContent(String workContent) {
        this.WorkContent = workContent;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public String getPlanWorkTime() {
        return PlanWorkTime;
    }

    public void setPlanWorkTime(String planWorkTime) {
        this.PlanWorkTime = planWorkTime;
    }

    public String getWorkPlace() {
        return WorkPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.WorkPlace = workPlace;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }

    public List<ImageBean> getLstImage() {
        return lstImage;
    }

    public void setLstImage(List<ImageBean> lstImage) {
        this.lstImage = lstImage;
    }
}
