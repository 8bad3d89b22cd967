/*
 * An errand type with three strings (an ID, a code and a display name), each with a getter and a
 * setter.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 办事类型
 */
public class DoWorkTypeBean {
    private String ID;
    /**
     * Code is held apart from ID, and nothing here ties the two together.
     */
    private String Code;
    private String Name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
