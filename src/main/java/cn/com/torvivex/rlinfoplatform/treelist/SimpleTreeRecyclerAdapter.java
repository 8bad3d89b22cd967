/*
 * Builds the tree once in the constructor and then keeps two lists: mAllNodes, the caller's nodes
 * in their original order, and mVisibleNodes, the rows to draw. filterVisibleNodes rebuilds
 * mVisibleNodes after every expand, collapse or setSelectNode. Selection is single: every select
 * first clears the checked flag on all nodes, and mSelectNode tracks the current one. Rows are
 * built entirely in code, with no layout resource.
 */
package cn.com.torvivex.rlinfoplatform.treelist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形单选列表。
 * The flat node list is linked into a tree by id and pId; the rows show the nodes whose parents
 * are all expanded, indented by level. Tapping a node with children expands or collapses it,
 * tapping a leaf (or a check box) selects that node. With isHideParent 1 the nodes that have
 * children show no check box, so only leaves can be chosen.
 */
public class SimpleTreeRecyclerAdapter extends RecyclerView.Adapter<SimpleTreeRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<Node> mAllNodes;
    private List<Node> mVisibleNodes = new ArrayList<>();
    private int iconExpand;
    private int iconNoExpand;
    private int isHideParent;
    private Node mSelectNode;
    /**
     * Screen density, used by dp() to turn dp sizes into pixels.
     */
    private float mDensity;

    /**
     * @param defaultExpandLevel nodes above this level start expanded; 1 opens the roots
     * @param iconExpand         icon of an expanded node
     * @param iconNoExpand       icon of a collapsed node
     * @param isHideParent       1 hides the check box of nodes that have children
     */
    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                                     int iconExpand, int iconNoExpand, int isHideParent) {
        this.mContext = context;
        // The list is kept as given, and buildTree links its Node objects in place, so the
        // caller's nodes gain parents, children and levels.
        this.mAllNodes = datas;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        this.isHideParent = isHideParent;
        this.mDensity = context.getResources().getDisplayMetrics().density;
        // The tree must be linked before filtering, since filterVisibleNodes walks the parent and
        // child links.
        buildTree(defaultExpandLevel);
        filterVisibleNodes();
    }

    /**
     * A node whose pId names no node in the list is a root.
     */
    private void buildTree(int defaultExpandLevel) {
        Map<String, Node> nodeMap = new HashMap<>();
        for (Node node : mAllNodes) {
            nodeMap.put(node.getId(), node);
        }
        for (Node node : mAllNodes) {
            // With duplicate ids the later node in the list owns the map entry, so children attach
            // to it.
            Node parent = nodeMap.get(node.getpId());
            // The self-check means a node whose pId equals its own id does not become its own
            // child and stays a root.
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        for (Node node : mAllNodes) {
            int level = 0;
            Node parent = node.getParent();
            // Level counts parent links up to the root; e.g. a child of a root's child gets level
            // 2.
            while (parent != null) {
                level++;
                parent = parent.getParent();
            }
            node.setLevel(level);
            // E.g. with defaultExpandLevel 2, levels 0 and 1 start expanded, so a root's
            // grandchildren are visible; 0 or less starts every node collapsed.
            node.setExpand(level < defaultExpandLevel);
        }
    }

    private void filterVisibleNodes() {
        mVisibleNodes.clear();
        // Roots keep their list order, and each subtree is added depth first, so a child row
        // always follows its parent.
        for (Node node : mAllNodes) {
            if (node.getParent() == null) {
                addVisibleNode(node);
            }
        }
    }

    private void addVisibleNode(Node node) {
        mVisibleNodes.add(node);
        // A collapsed node's descendants are skipped whatever their own expand flags, which are
        // kept for when it reopens.
        if (node.isExpand()) {
            for (Node child : node.getChildren()) {
                addVisibleNode(child);
            }
        }
    }

    /**
     * 设置选中的节点（如当前所在部门），并展开它的上级使它可见
     */
    public void setSelectNode(Node node) {
        for (Node n : mAllNodes) {
            n.setChecked(false);
        }
        mSelectNode = node;
        // A null node only clears the selection, expanding nothing.
        if (node != null) {
            node.setChecked(true);
            Node parent = node.getParent();
            while (parent != null) {
                // Every ancestor is opened so that the selected node is among the visible rows
                // after filtering.
                parent.setExpand(true);
                parent = parent.getParent();
            }
        }
        filterVisibleNodes();
        notifyDataSetChanged();
    }

    /**
     * 选中的节点，未选时为 null
     */
    public Node getSeletcNode() {
        return mSelectNode;
    }

    /**
     * Unlike setSelectNode it changes no expand state, so the visible rows stay the same and only
     * a redraw is needed.
     */
    private void selectNode(Node node) {
        for (Node n : mAllNodes) {
            n.setChecked(false);
        }
        node.setChecked(true);
        mSelectNode = node;
        notifyDataSetChanged();
    }

    private void expandOrCollapse(Node node) {
        // Only this node's flag flips; its children keep theirs, so reopening restores the subtree
        // as it was.
        node.setExpand(!node.isExpand());
        filterVisibleNodes();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemView = new LinearLayout(mContext);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setMinimumHeight(dp(48));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(mContext);
        itemView.addView(icon, new LinearLayout.LayoutParams(dp(20), dp(20)));

        CheckBox checkBox = new CheckBox(mContext);
        itemView.addView(checkBox, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView label = new TextView(mContext);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setTextColor(Color.parseColor("#333333"));
        itemView.addView(label, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        return new ViewHolder(itemView, icon, checkBox, label);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the visible rows, not mAllNodes.
        final Node node = mVisibleNodes.get(position);
        // Each level is indented by 20dp.
        holder.itemView.setPadding(dp(12) + node.getLevel() * dp(20), 0, dp(12), 0);

        if (node.isLeaf()) {
            // INVISIBLE rather than GONE keeps the icon's 20dp slot, so leaves line up with
            // expandable siblings.
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.isExpand() ? iconExpand : iconNoExpand);
        }

        if (isHideParent == 1 && !node.isLeaf()) {
            // Also INVISIBLE, so labels stay aligned whether or not the box shows.
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // Holders are reused for other nodes, so the checked state and both listeners are reset on
        // every bind.
        holder.checkBox.setChecked(node.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box selects even a node with children, which a row tap would only
                // expand or collapse.
                selectNode(node);
            }
        });

        holder.label.setText(node.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (node.isLeaf()) {
                    selectNode(node);
                } else {
                    expandOrCollapse(node);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVisibleNodes.size();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px.
        return (int) (value * mDensity + 0.5f);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        CheckBox checkBox;
        TextView label;

        ViewHolder(View itemView, ImageView icon, CheckBox checkBox, TextView label) {
            super(itemView);
            this.icon = icon;
            this.checkBox = checkBox;
            this.label = label;
        }
    }
}
