/*
 * Forms one department group in a contact list, holding the department ID, the department name and
 * its member list. Extending AbstractExpandableItem lets an expandable adapter treat the
 * department as a collapsible row.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 *通讯录
 */

public class ContactListBean extends AbstractExpandableItem<UserMineBean> implements MultiItemEntity {

    private String DeptID; //部门ID
    private String DeptName; //部门名称
    private List<UserMineBean> MineList; //人员列表

    public ContactListBean() {
    }

    public ContactListBean(String deptID, String deptName, List<UserMineBean> mineList) {
        DeptID = deptID;
        DeptName = deptName;
        MineList = mineList;
    }

    public String getDeptID() {
        return DeptID;
    }

    public void setDeptID(String deptID) {
        DeptID = deptID;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public List<UserMineBean> getMineList() {
        return MineList;
    }

    public void setMineList(List<UserMineBean> mineList) {
        MineList = mineList;
    }

    @Override
    public int getLevel() {
        // Always returns 0, which makes every department a top-level row of the expandable list.
        return 0;
    }

    @Override
    public int getItemType() {
        // Always returns 0, so every department row uses the same view type. The UserMineBean
        // entries in MineList are not added as sub items by this class, because the base class
        // keeps its own sub-item list.
        return 0;
    }
}
