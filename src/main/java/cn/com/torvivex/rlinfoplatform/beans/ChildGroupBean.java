/*
 * Holds one sub-group's ID, name, type and image, with plain getters and setters.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 子群组
 */
public class ChildGroupBean {
    private String ID;
    private String GroupName;
    /**
     * GroupType is text, not a number, so comparisons against it must use equals.
     */
    private String GroupType;
    /**
     * GroupImage holds a string for the group's picture, and nothing here checks its form.
     */
    private String GroupImage;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        this.GroupName = groupName;
    }

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        this.GroupType = groupType;
    }

    public String getGroupImage() {
        return GroupImage;
    }

    public void setGroupImage(String groupImage) {
        this.GroupImage = groupImage;
    }
}
