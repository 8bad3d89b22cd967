/*
 * A group that can be picked from a list. It pairs the group's ID and name with a selection flag
 * that is held only in this object.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 可选择的群组，isSelect为本地选中状态
 */
public class GroupListBean {
    private String ID;
    private String GroupName;
    private boolean isSelect;

    public GroupListBean() {
    }

    /**
     * Leaves isSelect false, so a new group starts unselected.
     */
    public GroupListBean(String ID, String groupName) {
        this.ID = ID;
        this.GroupName = groupName;
    }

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

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
