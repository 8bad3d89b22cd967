/*
 * A group's ID and name as plain strings with getters and setters. Its fields are named GroupID
 * and GroupName, where GroupListBean uses ID.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 动态接收群组
 */
public class GroupListTabBean {
    private String GroupID;
    private String GroupName;

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        this.GroupID = groupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        this.GroupName = groupName;
    }
}
