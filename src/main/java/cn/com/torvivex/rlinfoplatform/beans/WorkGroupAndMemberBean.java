/*
 * Pairs a work group's name with the list of its members.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 工作组及其成员
 */
public class WorkGroupAndMemberBean {
    private String GroupName;
    /**
     * Null until set; the setter stores the given list and the getter returns that same list, not
     * a copy.
     */
    private List<WorkGroupMemberBean> Members;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        this.GroupName = groupName;
    }

    public List<WorkGroupMemberBean> getMembers() {
        return Members;
    }

    public void setMembers(List<WorkGroupMemberBean> members) {
        this.Members = members;
    }
}
