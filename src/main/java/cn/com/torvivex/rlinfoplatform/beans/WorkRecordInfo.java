/*
 * Holds one work record entry in public fields: an id, a time as text, a place and content. It has
 * the same shape as WorkPlanInfo but without Status and without a toString override.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 工作记录
 */
public class WorkRecordInfo {

    /**
     * ID : 1490c980-1bc5-4b80-8217-ff7342af3af6
     * PlanWorkTime : 2019-05-23 15:05:33
     * WorkPlace : 测试地点地点
     * WorkContent : 测试计划内容
     */


    public String ID;
    public String PlanWorkTime;
    public String WorkPlace;
    public String WorkContent;

    public WorkRecordInfo() {
    }

    /**
     * Assigns the four arguments directly, with no checks.
     */
    public WorkRecordInfo(String ID, String planWorkTime, String workPlace, String workContent) {
        this.ID = ID;
        PlanWorkTime = planWorkTime;
        WorkPlace = workPlace;
        WorkContent = workContent;
    }
}
