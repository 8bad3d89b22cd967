/*
 * A community's ID and name. SelectDepartAdapter shows the name in each row and returns the ID for
 * the chosen row.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 社区（经济社）
 */
public class CommunityBean {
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
