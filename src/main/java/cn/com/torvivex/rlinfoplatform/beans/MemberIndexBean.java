/*
 * Gathers the data of a party member's home screen: branch and study item lists, weekly, monthly
 * and yearly ranking lists, score and count figures held as strings, a learned flag, and the
 * shared IsSuccess, Message and ReturnData fields. Values move in and out through plain setters
 * and getters or the all-fields constructor, with no checks or conversions. The nested
 * MemberIndexInfoBean describes one branch or study item. Because it is a non-static inner class,
 * it can only be created through an existing MemberIndexBean.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 党员首页相关数据实体类
 */
public class MemberIndexBean {

    /**
     * 支部信息列表
     */
    private List<MemberIndexInfoBean> BranchInfo;
    /**
     * 两学两做
     */
    private List<MemberIndexInfoBean> TwoLearnInfo;
    /**
     * 积分排行列表(List)(周)
     */
    private List<RankingListBean> WeekRankingList;
    /**
     * 积分排行列表(List)(月)
     */
    private List<RankingListBean> MonthRankingList;
    /**
     * 积分排行列表(List)(年)
     */
    private List<RankingListBean> YearRankingList;

    /**
     * 本月积分情况
     */
    private String MonthIntegral;
    /**
     * 最新取得成就显示编号
     */
    private String MonthNewestAchievementCode;
    /**
     * 是否已学习(是/否)
     */
    private boolean IsLearn;
    /**
     * 今日进行党员积分
     */
    private String TodayIntegral;
    /**
     * 错题
     */
    private String WrongNum;
    /**
     * 对题
     */
    private String TrueNum;
    /**
     * 联系人
     */
    private String ContactNum;
    /**
     * 绑定群众
     */
    private String BindMassesNum;
    /**
     * IsSuccess defaults to false, so a bean from the no-argument constructor reads as a failed
     * result until setIsSuccess(true) is called.
     */
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    /**
     * Leaves all five lists and all strings null and both booleans false.
     */
    public MemberIndexBean() {
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order. The lists are stored by
     * reference, so later changes to a caller's list show through the getters.
     */
    public MemberIndexBean(List<MemberIndexInfoBean> branchInfo, List<MemberIndexInfoBean> twoLearnInfo, List<RankingListBean> weekRankingList, List<RankingListBean> monthRankingList, List<RankingListBean> yearRankingList, String monthIntegral, String monthNewestAchievementCode, boolean isLearn, String todayIntegral, String wrongNum, String trueNum, String contactNum, String bindMassesNum, boolean isSuccess, String message, String returnData) {
        BranchInfo = branchInfo;
        TwoLearnInfo = twoLearnInfo;
        WeekRankingList = weekRankingList;
        MonthRankingList = monthRankingList;
        YearRankingList = yearRankingList;
        MonthIntegral = monthIntegral;
        MonthNewestAchievementCode = monthNewestAchievementCode;
        IsLearn = isLearn;
        TodayIntegral = todayIntegral;
        WrongNum = wrongNum;
        TrueNum = trueNum;
        ContactNum = contactNum;
        BindMassesNum = bindMassesNum;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public List<MemberIndexInfoBean> getBranchInfo() {
        return BranchInfo;
    }

    public void setBranchInfo(List<MemberIndexInfoBean> branchInfo) {
        BranchInfo = branchInfo;
    }

    public List<MemberIndexInfoBean> getTwoLearnInfo() {
        return TwoLearnInfo;
    }

    public void setTwoLearnInfo(List<MemberIndexInfoBean> twoLearnInfo) {
        TwoLearnInfo = twoLearnInfo;
    }

    public List<RankingListBean> getWeekRankingList() {
        return WeekRankingList;
    }

    public void setWeekRankingList(List<RankingListBean> weekRankingList) {
        WeekRankingList = weekRankingList;
    }

    public List<RankingListBean> getMonthRankingList() {
        return MonthRankingList;
    }

    public void setMonthRankingList(List<RankingListBean> monthRankingList) {
        MonthRankingList = monthRankingList;
    }

    public List<RankingListBean> getYearRankingList() {
        return YearRankingList;
    }

    public void setYearRankingList(List<RankingListBean> yearRankingList) {
        YearRankingList = yearRankingList;
    }

    /**
     * Score figures such as MonthIntegral are kept as text, so they must be parsed before any
     * arithmetic: "12" + "3" joins to "123" rather than adding to 15.
     */
    public String getMonthIntegral() {
        return MonthIntegral;
    }

    public void setMonthIntegral(String monthIntegral) {
        MonthIntegral = monthIntegral;
    }

    public String getMonthNewestAchievementCode() {
        return MonthNewestAchievementCode;
    }

    public void setMonthNewestAchievementCode(String monthNewestAchievementCode) {
        MonthNewestAchievementCode = monthNewestAchievementCode;
    }

    /**
     * isLearn reads the IsLearn field that setIsLearn writes, and a bean never set returns false.
     */
    public boolean isLearn() {
        return IsLearn;
    }

    public void setIsLearn(boolean learn) {
        IsLearn = learn;
    }

    public String getTodayIntegral() {
        return TodayIntegral;
    }

    public void setTodayIntegral(String todayIntegral) {
        TodayIntegral = todayIntegral;
    }

    /**
     * WrongNum and TrueNum are independent strings, and nothing here derives one from the other or
     * from a total.
     */
    public String getWrongNum() {
        return WrongNum;
    }

    public void setWrongNum(String wrongNum) {
        WrongNum = wrongNum;
    }

    public String getTrueNum() {
        return TrueNum;
    }

    public void setTrueNum(String trueNum) {
        TrueNum = trueNum;
    }

    public String getContactNum() {
        return ContactNum;
    }

    public void setContactNum(String contactNum) {
        ContactNum = contactNum;
    }

    /**
     * BindMassesNum, like ContactNum, is a count held as text and set only by the caller.
     */
    public String getBindMassesNum() {
        return BindMassesNum;
    }

    public void setBindMassesNum(String bindMassesNum) {
        BindMassesNum = bindMassesNum;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean success) {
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

    @Override
    public String toString() {
        // Each list prints through its elements' toString, so MemberIndexInfoBean items show their
        // four fields and a null list prints as null.
        return "MemberIndexBean{" +
                "BranchInfo=" + BranchInfo +
                ", TwoLearnInfo=" + TwoLearnInfo +
                ", WeekRankingList=" + WeekRankingList +
                ", MonthRankingList=" + MonthRankingList +
                ", YearRankingList=" + YearRankingList +
                ", MonthIntegral='" + MonthIntegral + '\'' +
                ", MonthNewestAchievementCode='" + MonthNewestAchievementCode + '\'' +
                ", IsLearn=" + IsLearn +
                ", TodayIntegral='" + TodayIntegral + '\'' +
                ", WrongNum='" + WrongNum + '\'' +
                ", TrueNum='" + TrueNum + '\'' +
                ", ContactNum='" + ContactNum + '\'' +
                ", BindMassesNum='" + BindMassesNum + '\'' +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }

    /**
     * 通告、支部、党建信息实体类
     */
    public class MemberIndexInfoBean {
        /**
         * 发布时间
         */
        public String PublicTime;
        /**
         * URL
         */
        public String URL;
        /**
         * 编号
         */
        public String ID;
        /**
         * 标题
         */
        public String Title;

        /**
         * Because this is an inner class, construction also binds a hidden reference to the
         * enclosing MemberIndexBean. From outside the outer class it is called as outer.new
         * MemberIndexInfoBean().
         */
        public MemberIndexInfoBean() {
        }

        /**
         * Stores the four strings as given. URL and ID need this. because the parameters share
         * their names.
         */
        public MemberIndexInfoBean(String publicTime, String URL, String ID, String title) {
            PublicTime = publicTime;
            this.URL = URL;
            this.ID = ID;
            Title = title;
        }

        @Override
        public String toString() {
            // Strings are quoted, so an item with only a title set prints PublicTime='null',
            // URL='null' and ID='null' before the title.
            return "MemberIndexInfoBean{" +
                    "PublicTime='" + PublicTime + '\'' +
                    ", URL='" + URL + '\'' +
                    ", ID='" + ID + '\'' +
                    ", Title='" + Title + '\'' +
                    '}';
        }
    }
}
