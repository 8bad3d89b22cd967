/*
 * Holds the plain data for one tree-list row. Id, parent id and name are fixed at construction.
 * The parent link, children, level and expand state are filled in by SimpleTreeRecyclerAdapter
 * through package-private accessors. Outside the package only the checked flag can be changed.
 */
package cn.com.torvivex.rlinfoplatform.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点。父子关系由 id 和 pId 决定，层级和子节点由 SimpleTreeRecyclerAdapter 建立
 */
public class Node {

    private String id;
    /** 父节点的 id，找不到对应节点时为根节点 */
    private String pId;
    private String name;
    /** 层级，根节点为 0 */
    private int level;
    private boolean isExpand = false;
    private boolean isChecked = false;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    String getpId() {
        return pId;
    }

    boolean isChecked() {
        return isChecked;
    }

    int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    boolean isExpand() {
        return isExpand;
    }

    void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    List<Node> getChildren() {
        return children;
    }

    /**
     * Leaf status comes only from linked children, so it is meaningful only after the adapter has
     * built the tree.
     */
    boolean isLeaf() {
        return children.isEmpty();
    }
}
