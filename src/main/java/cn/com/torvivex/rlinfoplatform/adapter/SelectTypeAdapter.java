/*
 * Supplies a type-picker list from a two-level tree of appeal types. The mode string chooses the
 * rows: "superClass" lists first-level types, while "subClass" and "dowork_type" list second-level
 * types. In those modes an empty selected ID gives every child of every first-level type, and a
 * matching ID gives only that type's children. The constructor resolves the match once into
 * mSelectSuperclassPosition and flattens all children into allChildrenTitle. getCount, getView and
 * both getSelect methods branch the same way on these fields, so they agree on what a position
 * means.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.AppealTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.AppealtypeChildrenBean;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeAdapter extends BaseAdapter {

    private List<AppealTypeBean> mData;
    private String mType;
    private String mSelectID;
    /**
     * -1 means no first-level type has the given ID.
     */
    private int mSelectSuperclassPosition = -1;
    private List<AppealtypeChildrenBean>allChildrenTitle;
    public SelectTypeAdapter(Context context, List<AppealTypeBean> mAppealTypes
            , String type, String ID) {
        mData = mAppealTypes;
        mType = type;
        mSelectID = ID;
        allChildrenTitle = new ArrayList<>();
        LogUtils.logi("类型" + type +"  ID" + ID);
        // Find the selected first-level type and collect all second-level types
        for (int i = 0; i <mData.size(); i++) {
            AppealTypeBean superType = mData.get(i);
            if(ID.equals(superType.getID())){
                mSelectSuperclassPosition = i;
            }
            List<AppealtypeChildrenBean> childrens = superType.getChildren();
            for (AppealtypeChildrenBean children : childrens) {
                allChildrenTitle.add(children);
            }
        }
        LogUtils.logi("type =" + type +"  mSelectID =" + mSelectID + " allChildrenTitle =" + allChildrenTitle.isEmpty());
        if("subClass".equals(type)){
            // Only subClass mode warns; in dowork_type mode an unmatched ID produces an empty list
            // and no message.
            if(!("").equals(mSelectID) && mSelectSuperclassPosition == -1){
                //既不是全部，又不是已存在的 说明此时二级分类是查询出来的但是已经禁用了，需要返回上一页重新选择
                Toast.makeText(context, "说话类别已停用，请重新选择", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getCount() {
        // Example: with the two types above, an empty ID gives 5 rows, an ID matching the second
        // type gives 2, and an unmatched ID or an unknown mode gives 0.
        int count = 0;
        if ("superClass".equals(mType)){
            count = mData.size();
        }else if ("subClass".equals(mType)|| "dowork_type".equals(mType)){
            if ("".equals(mSelectID)){
                //一级选择的是 全部
                count = allChildrenTitle.size();
            }else if(mSelectSuperclassPosition != -1){
                //选择的是具体的一级类别后 的 全部 或 具体二级类别
                List<AppealtypeChildrenBean> childrens1 = mData.get(mSelectSuperclassPosition).getChildren();
                count = childrens1.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The TextView is looked up once per inflated row and kept in the row's tag, so reused
        // rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_type, parent, false);
            holder.type = (TextView) convertView.findViewById(R.id.tv_appeal_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if ("superClass".equals(mType)){
            AppealTypeBean appealTypeBean = mData.get(position);
            holder.type.setText(appealTypeBean.getTitle());
        }else if ("subClass".equals(mType)|| "dowork_type".equals(mType)){
            if ("".equals(mSelectID)){
                //一级选择的是 全部
               AppealtypeChildrenBean children = allChildrenTitle.get(position);
                holder.type.setText(children.getTitle());
            }else if(mSelectSuperclassPosition != -1){
                List<AppealtypeChildrenBean> childrens1 = mData.get(mSelectSuperclassPosition).getChildren();
                holder.type.setText(childrens1.get(position).getTitle());
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView type;

    }

    /**
     * 根据点击的索引获得选择的ID
     *
     * @param position 点击的索引
     * @return 选择的ID
     */
    public String getSelectTypeID(int position) {
        // Returns null for an unknown mode, and "" when a non-empty selected ID matched no
        // first-level type.
        String id = null;
        if ("superClass".equals(mType)) {
            AppealTypeBean appealTypeBean = mData.get(position);
            id = appealTypeBean.getID();
        } else if ("subClass".equals(mType)|| "dowork_type".equals(mType)){
            if ("".equals(mSelectID)){
                //一级选择的是 全部
                AppealtypeChildrenBean children = allChildrenTitle.get(position);
                id = children.getID();
            }else if(mSelectSuperclassPosition == -1){
                //既不是全部，又不是已存在的 说明此时二级分类是查询出来的但是已经禁用了，需要返回上一页重新选择
                id = "";
            }else {
                List<AppealtypeChildrenBean> childrens1 = mData.get(mSelectSuperclassPosition).getChildren();
                id = childrens1.get(position).getID();
            }
        }
        return id;
    }

    /**
     * 根据点击的索引获得选择的分类title
     *
     * @param position 点击的索引
     * @return 选择的分类title
     */
    public String getSelectTypeTItle(int position) {
        // Follows getSelectTypeID branch for branch, so an ID and a title taken at the same
        // position come from the same bean.
        String title = null;
        if ("superClass".equals(mType)) {
            AppealTypeBean appealTypeBean = mData.get(position);
            title = appealTypeBean.getTitle();
        } else if ("subClass".equals(mType)|| "dowork_type".equals(mType)){
            if ("".equals(mSelectID)){
                //一级选择的是 全部
                AppealtypeChildrenBean children = allChildrenTitle.get(position);
                title = children.getTitle();
            }else if(mSelectSuperclassPosition == -1){
                //既不是全部，又不是已存在的 说明此时二级分类是查询出来的但是已经禁用了，需要返回上一页重新选择
                title = "";
            }else {
                List<AppealtypeChildrenBean> childrens2 = mData.get(mSelectSuperclassPosition).getChildren();
                title = childrens2.get(position).getTitle();
            }
        }
        return title;
    }

}
