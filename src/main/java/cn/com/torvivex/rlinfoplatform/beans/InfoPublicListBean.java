/*
 * Carries a list of InfoPublicBean items with a total count, a success flag, a message and a
 * return-data string. There is no explicit constructor, so a new instance starts with zero, false
 * and nulls, and the list stays null until set.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

public class InfoPublicListBean {

    /**
     * TotalCount : 1
     * IsSuccess : True
     * Message :
     * ReturnData :
     * InfoPublics : [{"ID":"D5BF23A4-D666-493F-9F5C-BB658BE5C894","Title":"反腐新闻","InfoType":"1111","PublishDate":"2017-05-03","CoverPhotoUrl":"","PreContent":"要重点惩治金融证券、援外工程等领域的腐败行为""要重点惩治金融证券、援外工程等领域的腐败行为""要重点惩治金融证券、援外工程等领域的腐败行为""要重点惩治金融证券、援外工程等领域的腐败行为""要重点惩治金融证券、援外工程等领域的腐败行为""要重点惩治金融证券、援外工程等领域的腐败行为""要重点"}]
     */

    private int TotalCount;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;
    private List<InfoPublicBean> InfoPublics;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    /**
     * The getter is named isIsSuccess rather than isSuccess, so callers must use this exact name.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String ReturnData) {
        this.ReturnData = ReturnData;
    }

    public List<InfoPublicBean> getInfoPublics() {
        return InfoPublics;
    }

    public void setInfoPublics(List<InfoPublicBean> InfoPublics) {
        this.InfoPublics = InfoPublics;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, which calls InfoPublicBean.toString for
        // each item, so the output grows with every item's fields.
        return "InfoPublicListBean [TotalCount=" + TotalCount + ", IsSuccess=" + IsSuccess + ", Message=" + Message
                + ", ReturnData=" + ReturnData + ", InfoPublics=" + InfoPublics + "]";
    }


}
