/*
 * Extends CommunityActivityBean with the detail text, the registrant's submitted name, sex and
 * phone, a cancellation reason and two counts. The long constructor passes its first nine
 * arguments to the superclass and keeps the last seven in this class.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
* @describe 活动详情
*/

public class ActivityDetailBean extends CommunityActivityBean {

    /*详情表记录报名提交的内容，例如：姓名，性别，手机号等信息*/

    //详情
    private String Content;
    //姓名
    private String Name;
    //1：女；0:男
    private int Sex;
    //TelePhone手机号
    private String TelePhone;
    //取消原因
    private String CancelReason;

    /**
     * These two are held as plain ints, and this class computes nothing from them.
     */
    private int RegistrationCount;
    private int LimitCount;

    /**
     * Leaves all fields at Java defaults: null for the strings and 0 for Sex and both counts.
     */
    public ActivityDetailBean() {
    }

    /**
     * The argument order differs from the field order: cancelReason, registrationCount and
     * limitCount come before content, name, sex and telePhone. Callers must match this sequence,
     * because adjacent String or int arguments that are swapped still compile.
     */
    public ActivityDetailBean(String registrationID, String activityID, String title, String address, String beginTime, String registrationDeadline, int activityStatus, int registrationStatus, int status, String cancelReason, int registrationCount, int limitCount, String content, String name, int sex, String telePhone) {
        super(registrationID, activityID, title, address, beginTime, registrationDeadline, activityStatus, registrationStatus, status);
        CancelReason = cancelReason;
        RegistrationCount = registrationCount;
        LimitCount = limitCount;
        Content = content;
        Name = name;
        Sex = sex;
        TelePhone = telePhone;
    }

    /**
     * 取消原因
     *
     * @return
     */
    public String getCancelReason() {
        return CancelReason;
    }

    /**
     * 取消原因
     *
     * @param cancelReason
     */
    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    /**
     * This is a plain accessor; nothing here checks the count against LimitCount.
     */
    public int getRegistrationCount() {
        return RegistrationCount;
    }

    public void setRegistrationCount(int registrationCount) {
        RegistrationCount = registrationCount;
    }

    /**
     * 活动限制人数
     *
     * @return
     */
    public int getLimitCount() {
        return LimitCount;
    }

    /**
     * 活动限制人数
     *
     * @param limitCount
     */
    public void setLimitCount(int limitCount) {
        LimitCount = limitCount;
    }

    /**
     * 详情
     *
     * @return
     */
    public String getContent() {
        return Content;
    }

    /**
     * 详情
     *
     * @param content
     */
    public void setContent(String content) {
        Content = content;
    }

    /**
     * 姓名
     *
     * @return
     */
    public String getName() {
        return Name;
    }

    /**
     * 姓名
     *
     * @param name
     */
    public void setName(String name) {
        Name = name;
    }

    /**
     * 性别(1：女；0：男)
     *
     * @return
     */
    public int getSex() {
        return Sex;
    }

    /**
     * 性别(1：女；0：男)
     *
     * @param sex
     */
    public void setSex(int sex) {
        Sex = sex;
    }

    /**
     * 手机号
     *
     * @return
     */
    public String getTelePhone() {
        return TelePhone;
    }

    /**
     * 手机号
     *
     * @param telePhone
     */
    public void setTelePhone(String telePhone) {
        TelePhone = telePhone;
    }


}
