/*
 * One node of a department tree, holding its ID, its parent's ID, a name and child nodes of the
 * same type, so a whole tree nests inside its root.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 部门树节点
 */
public class DepartTreeBean {
    private String ID;
    private String ParentID;
    private String Name;
    /**
     * Null until set, so a walk down the tree has to treat null the same as having no children.
     */
    private List<DepartTreeBean> Children;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public List<DepartTreeBean> getChildren() {
        return Children;
    }

    public void setChildren(List<DepartTreeBean> children) {
        this.Children = children;
    }
}
