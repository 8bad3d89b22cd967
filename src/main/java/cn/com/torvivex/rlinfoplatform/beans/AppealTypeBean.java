/*
 * Combines a tree node (ID, title and child list) with result fields (success flag, message and
 * return data) in one Serializable bean with getters and setters.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if the list held in Children, and each
 * AppealtypeChildrenBean in it, is also serializable.
 */
public class AppealTypeBean implements Serializable{

    private String ID;
    private String Title;
    private boolean IsSuccess;
    private List<AppealtypeChildrenBean> Children;
    private String Message;
    private String ReturnData;

    public AppealTypeBean() {

    }

    public AppealTypeBean(String ID, String title, boolean isSuccess, List<AppealtypeChildrenBean> children, String message, String returnData) {
        this.ID = ID;
        Title = title;
        IsSuccess = isSuccess;
        Children = children;
        Message = message;
        ReturnData = returnData;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * The getter is named isSuccess while its setter is setIsSuccess, so the two do not form a
     * matching bean property pair.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public List<AppealtypeChildrenBean> getChildren() {
        return Children;
    }

    public void setChildren(List<AppealtypeChildrenBean> children) {
        Children = children;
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
     * Includes every field; Children is printed through its list's own toString.
     */
    @Override
    public String toString() {
        return "AppealTypeBean{" +
                "ID='" + ID + '\'' +
                ", Title='" + Title + '\'' +
                ", IsSuccess=" + IsSuccess +
                ", Children=" + Children +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
