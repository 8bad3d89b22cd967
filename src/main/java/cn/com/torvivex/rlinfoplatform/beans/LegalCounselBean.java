/*
 * Groups four separately built parts in one object through plain accessors: the adviser's details,
 * a work plan, a work record and an advice item. Each part is held by reference, so changes made
 * to a part after it is set also show through this bean.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class LegalCounselBean {
    /** 法律顾问信息 */
    private LawyerInfoBean lawyerInfo;
    /** 工作计划 */
    private WorkPlanInfo workPlanInfo;
    /** 处理情况 */
    private WorkRecordInfo workRecordInfo;
    /** 法律资讯 */
    private LegalAdviceInfo legalAdviceInfo;

    public LegalCounselBean() {
    }

    /**
     * Any of the four parts may be null, because nothing here requires or checks them.
     */
    public LegalCounselBean(LawyerInfoBean lawyerInfo, WorkPlanInfo workPlanInfo, WorkRecordInfo workRecordInfo, LegalAdviceInfo legalAdviceInfo) {
        this.lawyerInfo = lawyerInfo;
        this.workPlanInfo = workPlanInfo;
        this.workRecordInfo = workRecordInfo;
        this.legalAdviceInfo = legalAdviceInfo;
    }

    public LawyerInfoBean getLawyerInfo() {
        return lawyerInfo;
    }

    public void setLawyerInfo(LawyerInfoBean lawyerInfo) {
        this.lawyerInfo = lawyerInfo;
    }

    public WorkPlanInfo getWorkPlanInfo() {
        return workPlanInfo;
    }

    public void setWorkPlanInfo(WorkPlanInfo workPlanInfo) {
        this.workPlanInfo = workPlanInfo;
    }

    public WorkRecordInfo getWorkRecordInfo() {
        return workRecordInfo;
    }

    public void setWorkRecordInfo(WorkRecordInfo workRecordInfo) {
        this.workRecordInfo = workRecordInfo;
    }

    public LegalAdviceInfo getLegalAdviceInfo() {
        return legalAdviceInfo;
    }

    public void setLegalAdviceInfo(LegalAdviceInfo legalAdviceInfo) {
        this.legalAdviceInfo = legalAdviceInfo;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString, and a missing part prints as null.
        return "LegalCounselBean{" +
                "lawyerInfo=" + lawyerInfo +
                ", workPlanInfo=" + workPlanInfo +
                ", workRecordInfo=" + workRecordInfo +
                ", legalAdviceInfo=" + legalAdviceInfo +
                '}';
    }
}
