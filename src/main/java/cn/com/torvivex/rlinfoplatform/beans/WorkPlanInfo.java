/*
 * Holds one work plan entry in public fields: an id, the planned time as text, a place, content
 * and an int status. It has an all-argument constructor and a toString listing all five fields.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 工作计划
 */
public class WorkPlanInfo {

    /**
     * ID : bce5f95b-1c3d-455f-9dd7-4b656fc15aa9
     * PlanWorkTime : 2019-07-11 15:20:09
     * WorkPlace : 工作地点
     * WorkContent : 工作内容
     * Status : 0
     */

    public String ID;
    /**
     * Stored as the text received, in the form shown in the sample above; nothing here parses or
     * checks it.
     */
    public String PlanWorkTime;
    public String WorkPlace;
    public String WorkContent;
    /**
     * An int with no meaning assigned in this class; the sample above shows 0.
     */
    public int Status;

    public WorkPlanInfo() {
    }

    public WorkPlanInfo(String ID, String planWorkTime, String workPlace, String workContent, int status) {
        this.ID = ID;
        PlanWorkTime = planWorkTime;
        WorkPlace = workPlace;
        WorkContent = workContent;
        Status = status;
    }

    @Override
    public String toString() {
        return "WorkPlanInfo{" +
                "ID='" + ID + '\'' +
                ", PlanWorkTime='" + PlanWorkTime + '\'' +
                ", WorkPlace='" + WorkPlace + '\'' +
                ", WorkContent='" + WorkContent + '\'' +
                ", Status=" + Status +
                '}';
    }
}
