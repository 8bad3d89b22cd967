/*
 * Feeds a ListView with guide records held in mList and recycles row views through a ViewHolder
 * stored in each view's tag. Each row shows the title, the creation time and a status label chosen
 * from the numeric status. An interview button appears only for completed entries that are still
 * waiting for an evaluation. Clicks on that button go to the OnInterViewClick callback that
 * callers register with setOnInterViewClick, while addData, addNewData and setData change the list
 * and redraw.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.MyGuideInfoBean;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的指导列表Adapter
 */
public class MyGuideListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works before any data arrives; the list constructor replaces it
     * only when it is given a non-null list.
     */
    private List<MyGuideInfoBean> mList = new ArrayList<>();
    private Context mContext;
    private OnInterViewClick mInterViewClick;//面试点击事件
    private final double TITLE_WIDTH_SCALE = 0.85;//标题占屏幕宽度的比例


    public MyGuideListAdapter(Context context) {
        mContext = context;
    }


    public MyGuideListAdapter(List<MyGuideInfoBean> list) {
        if (list != null) {
            this.mList = list;
        }
    }

    public void setOnInterViewClick(OnInterViewClick clickListener) {
        mInterViewClick = clickListener;
    }

    /**
     * Appends to the current list in place, so a list handed to the list constructor or to setData
     * is itself modified.
     */
    public void addData(List<MyGuideInfoBean> list) {
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Swaps the backing list by reference rather than copying it, then redraws.
     */
    public void setData(List<MyGuideInfoBean> data) {
        mList = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyGuideInfoBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever entries are inserted before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // holder kept in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_guide_list, parent, false);

            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_myGuide_stutas);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_myGuide_date);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_myGuide_title);
            viewHolder.interview = (TextView) convertView.findViewById(R.id.tv_myGuide_interview);
            convertView.setTag(viewHolder);

        }
        viewHolder = (ViewHolder) convertView.getTag();

        final MyGuideInfoBean listBean = mList.get(position);
        final String id = listBean.getID();//信息ID
        final String title = listBean.getTitle();
        viewHolder.title.setText(title);
        viewHolder.date.setText(listBean.getCreateTime());

        int status = listBean.getStatus();
        String guideStatus = "";
        // Statuses outside 2 to 6 leave guideStatus empty, which clears any label a recycled row
        // still shows.
        switch (status) {
            case 2:
                guideStatus = "当前状态:待审核";
                break;
            case 3:
                guideStatus = "当前状态:已取消";
                break;
            case 4:
                guideStatus = "当前状态:已通过";
                break;
            case 5:
                guideStatus = "当前状态:不通过";
                break;
            case 6:
                guideStatus = "当前状态:已完成";
                break;
        }
        viewHolder.status.setText(guideStatus);
        if (status == 6 && listBean.getEvaluationStatus() == 0) {//信息为已完成且评价状态为0 即 评价状态为待评价
            viewHolder.interview.setVisibility(View.VISIBLE);
            // The listener is attached again on every bind so it captures this row's id and title;
            // with no callback set, the click does nothing.
            viewHolder.interview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterViewClick != null) {
                        LogUtils.logi("title ="+title);
                        mInterViewClick.toInterView(id, title);
                    }
                }
            });
        } else {
            // Hiding the button here matters because a recycled row may have shown it for an
            // earlier entry.
            viewHolder.interview.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 追加数据并刷新列表
     */
    public void addNewData(List<MyGuideInfoBean> bean) {
        mList.addAll(bean);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        LinearLayout layout;
        ImageView icon;
        TextView title;
        TextView date;
        TextView status;
        TextView interview;
    }

    /*面试事件接口*/
    public interface OnInterViewClick {
        /**
         * Receives the id and title of the row whose interview button was tapped.
         */
        public void toInterView(String id, String title);
    }

}
