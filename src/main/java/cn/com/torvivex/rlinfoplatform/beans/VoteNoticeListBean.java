/*
 * Wraps one page of a notice-list response: a total count, a success flag with message and
 * return-data text, and the notice items as a list of InfoPublicBean. It only stores and returns
 * these values through getters and setters; no field is checked or derived from another.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class VoteNoticeListBean {

    /**
     * TotalCount : 0                                        // 合计
     * IsSuccess : true                                      // 是否成功
     * Message :                                             // 消息
     * ReturnData :                                          // 返回数据
     * NoticeInfo : [{
     * 	  "Theme": "通知主题"                               // 主题
     * 	  "Publisher": "通知人"                               // 发布人
     * 	  "PublishDate": "发布日期"                          // 发布日期
     * 	  "RowNumber": "序号"                               // 序号
     * 	  "ID": "ID"                                        // ID
     * 	  "IsReaded": "是否已读"                            // 是否已读
     * }]
     */

    private int TotalCount;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;
    /**
     * Stays null after the no-argument constructor until setNoticeInfo is called, so getNoticeInfo
     * can return null.
     */
    private List<InfoPublicBean> NoticeInfo;


    public VoteNoticeListBean() {
    }

    /**
     * Keeps the list reference as given, so later changes to that list show through getNoticeInfo.
     */
    public VoteNoticeListBean(int totalCount, boolean isSuccess, String message, String returnData, List<InfoPublicBean> noticeInfo) {
        TotalCount = totalCount;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
        NoticeInfo = noticeInfo;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    /**
     * The getter drops the Is prefix (isSuccess) while the setter keeps it (setIsSuccess).
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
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

    public List<InfoPublicBean> getNoticeInfo() {
        return NoticeInfo;
    }

    public void setNoticeInfo(List<InfoPublicBean> noticeInfo) {
        NoticeInfo = noticeInfo;
    }

    /**
     * NoticeInfo is printed through List.toString, which in turn calls each InfoPublicBean's own
     * toString.
     */
    @Override
    public String toString() {
        return "VoteNoticeListBean{" +
                "TotalCount=" + TotalCount +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                ", NoticeInfo=" + NoticeInfo +
                '}';
    }

}
