/*
 * Describes one community activity together with a registration for it. It pairs the activity's
 * ID, title, address, start time and registration deadline with a registration ID and three int
 * status codes. The start time and deadline are kept as strings, so comparing them with the
 * current time needs parsing first.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 小区活动
 */
public class CommunityActivityBean {
    private String RegistrationID;
    private String ActivityID;
    private String Title;
    private String Address;
    private String BeginTime;
    private String RegistrationDeadline;
    private int ActivityStatus;
    private int RegistrationStatus;
    /**
     * The three status ints are stored independently. The bean neither derives one from another
     * nor checks their ranges, and the no-argument constructor leaves all three at 0.
     */
    private int Status;

    public CommunityActivityBean() {
    }

    /**
     * Parameters follow field order: the registration ID first, then the activity fields, then the
     * activity, registration and overall status codes.
     */
    public CommunityActivityBean(String registrationID, String activityID, String title, String address
            , String beginTime, String registrationDeadline, int activityStatus, int registrationStatus, int status) {
        RegistrationID = registrationID;
        ActivityID = activityID;
        Title = title;
        Address = address;
        BeginTime = beginTime;
        RegistrationDeadline = registrationDeadline;
        ActivityStatus = activityStatus;
        RegistrationStatus = registrationStatus;
        Status = status;
    }

    public String getRegistrationID() {
        return RegistrationID;
    }

    public void setRegistrationID(String registrationID) {
        RegistrationID = registrationID;
    }

    public String getActivityID() {
        return ActivityID;
    }

    public void setActivityID(String activityID) {
        ActivityID = activityID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getRegistrationDeadline() {
        return RegistrationDeadline;
    }

    public void setRegistrationDeadline(String registrationDeadline) {
        RegistrationDeadline = registrationDeadline;
    }

    public int getActivityStatus() {
        return ActivityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        ActivityStatus = activityStatus;
    }

    public int getRegistrationStatus() {
        return RegistrationStatus;
    }

    public void setRegistrationStatus(int registrationStatus) {
        RegistrationStatus = registrationStatus;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
