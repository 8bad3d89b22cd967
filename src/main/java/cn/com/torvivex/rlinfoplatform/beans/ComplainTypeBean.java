/*
 * Holds an ID string and a Name string behind plain getters and setters; both stay null until set.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 举报类型
 */
public class ComplainTypeBean {
    private String ID;
    private String Name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
