/*
 * Bundles the community-service home data: announcement, activity and scrolling-activity lists,
 * alongside a success flag, a message and a return-data string. The scrolling list uses the nested
 * ActivityScrollListBean, which exposes public fields instead of accessors.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 小区服务返回列表（列表）
 */
public class CommunityHomeListBean {
    private List<InfoPublicBean> AnnouncementList;
    private List<CommunityActivityBean> ActivityList;
    private List<ActivityScrollListBean> ActivityScrollList;
    /**
     * Under JavaBeans naming, the accessors isSuccess and setSuccess expose a property called
     * success, while the field itself is named IsSuccess.
     */
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    public CommunityHomeListBean() {
    }

    public CommunityHomeListBean(List<InfoPublicBean> announcementList, List<CommunityActivityBean> activityList
            , List<ActivityScrollListBean> activityScrollList, boolean isSuccess, String message, String returnData) {
        // All three lists are kept by reference, so a caller that later changes a passed list also
        // changes what these getters return.
        AnnouncementList = announcementList;
        ActivityList = activityList;
        ActivityScrollList = activityScrollList;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
    }

    public List<InfoPublicBean> getAnnouncementList() {
        return AnnouncementList;
    }

    public void setAnnouncementList(List<InfoPublicBean> announcementList) {
        AnnouncementList = announcementList;
    }

    public List<CommunityActivityBean> getActivityList() {
        return ActivityList;
    }

    public void setActivityList(List<CommunityActivityBean> activityList) {
        ActivityList = activityList;
    }

    public List<ActivityScrollListBean> getActivityScrollList() {
        return ActivityScrollList;
    }

    public void setActivityScrollList(List<ActivityScrollListBean> activityScrollList) {
        ActivityScrollList = activityScrollList;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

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
     * 滚动列表内部类
     */
    public class ActivityScrollListBean {
        /**
         * ActivityScrollListBean is a non-static inner class, so every instance holds a reference
         * to an enclosing CommunityHomeListBean and is created as outer.new
         * ActivityScrollListBean(); it cannot be built without one. Its fields are public with no
         * accessors, so callers read and write them directly.
         */
        public String ActivityID;
        public String AttachURL;
        public String Title;
        public String BeginTime;
        public String DetailURL;

        public ActivityScrollListBean() {
        }

        public ActivityScrollListBean(String activityID, String attachURL, String title, String beginTime, String detailURL) {
            ActivityID = activityID;
            AttachURL = attachURL;
            Title = title;
            BeginTime = beginTime;
            DetailURL = detailURL;
        }
    }
}
