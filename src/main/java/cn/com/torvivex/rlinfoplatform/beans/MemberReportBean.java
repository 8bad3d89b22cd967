/*
 * Holds a member's score report: total, answer and base scores as ints, an achievement list,
 * several counts as strings, a visited-household list, and the shared IsSuccess, Message and
 * ReturnData fields. Values pass through plain accessors and the all-fields constructor unchecked.
 * The two nested item types are non-static inner classes, so each item must be created through an
 * existing MemberReportBean. No toString is declared, so printing a report gives Object's default
 * class name and hash text.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 积分报表信息
 */
public class MemberReportBean {

    /**
     * 总积分
     */
    private int ToTalIntegral;
    /**
     * 答题积分
     */
    private int AnswerIntegral;
    /**
     * 基础积分
     */
    private int BaseIntegral;
    /**
     * 成就列表
     */
    private List<AchievementInfoBean> AchievementInfoList;
    /**
     * 联系人个数
     */
    private String ContactCount;
    /**
     * 绑定群众数
     */
    private String BindMassesCount;
    /**
     * 具体的问题反馈任务回复数
     */
    private String WorkReplyCount;

    /**
     * 访谈次数
     */
    private String VisitHouseCount;
    /**
     * 访谈户列表
     */
    private List<VisitHouseInfoBean> VisitHouseInfoList;

    /**
     * Unlike the other beans here, this flag's setter is named setSuccess rather than
     * setIsSuccess.
     */
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    public MemberReportBean() {
    }

    /**
     * Nothing ties ToTalIntegral to the other two scores. With an AnswerIntegral of 30 and a
     * BaseIntegral of 50, ToTalIntegral keeps whatever value is passed, not necessarily 80. Both
     * lists are stored by reference.
     */
    public MemberReportBean(int toTalIntegral, int answerIntegral, int baseIntegral, List<AchievementInfoBean> achievementInfoList, String contactCount, String bindMassesCount, String workReplyCount, String visitHouseCount, List<VisitHouseInfoBean> visitHouseInfoList, boolean isSuccess, String message, String returnData) {
        ToTalIntegral = toTalIntegral;
        AnswerIntegral = answerIntegral;
        BaseIntegral = baseIntegral;
        AchievementInfoList = achievementInfoList;
        ContactCount = contactCount;
        BindMassesCount = bindMassesCount;
        WorkReplyCount = workReplyCount;
        VisitHouseCount = visitHouseCount;
        VisitHouseInfoList = visitHouseInfoList;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public int getToTalIntegral() {
        return ToTalIntegral;
    }

    public void setToTalIntegral(int toTalIntegral) {
        ToTalIntegral = toTalIntegral;
    }

    public int getAnswerIntegral() {
        return AnswerIntegral;
    }

    public void setAnswerIntegral(int answerIntegral) {
        AnswerIntegral = answerIntegral;
    }

    public int getBaseIntegral() {
        return BaseIntegral;
    }

    public void setBaseIntegral(int baseIntegral) {
        BaseIntegral = baseIntegral;
    }

    public List<AchievementInfoBean> getAchievementInfoList() {
        return AchievementInfoList;
    }

    public void setAchievementInfoList(List<AchievementInfoBean> achievementInfoList) {
        AchievementInfoList = achievementInfoList;
    }

    public String getContactCount() {
        return ContactCount;
    }

    public void setContactCount(String contactCount) {
        ContactCount = contactCount;
    }

    public String getBindMassesCount() {
        return BindMassesCount;
    }

    public void setBindMassesCount(String bindMassesCount) {
        BindMassesCount = bindMassesCount;
    }

    public String getWorkReplyCount() {
        return WorkReplyCount;
    }

    public void setWorkReplyCount(String workReplyCount) {
        WorkReplyCount = workReplyCount;
    }

    /**
     * VisitHouseCount is text kept apart from VisitHouseInfoList, so the count need not match the
     * list's size.
     */
    public String getVisitHouseCount() {
        return VisitHouseCount;
    }

    public void setVisitHouseCount(String visitHouseCount) {
        VisitHouseCount = visitHouseCount;
    }

    public List<VisitHouseInfoBean> getVisitHouseInfoList() {
        return VisitHouseInfoList;
    }

    public void setVisitHouseInfoList(List<VisitHouseInfoBean> visitHouseInfoList) {
        VisitHouseInfoList = visitHouseInfoList;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    /**
     * Writes the same IsSuccess field that isSuccess reads.
     */
    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String returnData) {
        ReturnData = returnData;
    }

    /**
     * 成就编号
     */
    public class AchievementInfoBean {

        /**
         * Count is a string, so tallying achievements means parsing each one first.
         */
        public String AchievementCode;
        public String Count;

        /**
         * As an inner class, this needs an enclosing report and is called as report.new
         * AchievementInfoBean().
         */
        public AchievementInfoBean() {
        }

        public AchievementInfoBean(String achievementCode, String count) {
            AchievementCode = achievementCode;
            Count = count;
        }
    }

    /**
     * 联系户信息
     */
    public class VisitHouseInfoBean {
        /**
         * 联系户
         */
        public String HouseHolder;
        /**
         * VisitCount, like the other counts in this report, is kept as text.
         */
        public String VisitCount;

        /**
         * Also needs an enclosing MemberReportBean, as report.new VisitHouseInfoBean().
         */
        public VisitHouseInfoBean() {
        }

        public VisitHouseInfoBean(String houseHolder, String visitCount) {
            HouseHolder = houseHolder;
            VisitCount = visitCount;
        }
    }
}
