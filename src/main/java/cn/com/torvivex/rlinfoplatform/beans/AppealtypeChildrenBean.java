/*
 * A sub-type of an appeal with an ID and a title. Being Serializable, it can be passed in an
 * Intent or Bundle as a Serializable extra.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.io.Serializable;

/**
 * 诉求子类型
 */
public class AppealtypeChildrenBean implements Serializable {
    private String ID;
    private String Title;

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
        this.Title = title;
    }
}
