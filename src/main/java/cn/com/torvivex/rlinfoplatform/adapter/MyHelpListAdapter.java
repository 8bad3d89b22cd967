/*
 * Feeds a ListView with help entries and recycles rows through a ViewHolder stored in the tag. The
 * type tag given at construction decides which parts of a row are updated: a category badge for
 * any tag other than the help-list tag, and review or no-pass markers for the audit tag. Every row
 * also gets contact text, a cover image loaded by Picasso with a placeholder when the URL is null
 * or empty, and a paused or expired banner taken from the status. Helpers read an entry's id and
 * status by position, and insert or append entries.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.HelpEachActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyHelpActivity;
import cn.com.torvivex.rlinfoplatform.beans.HelpListBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionInfoBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyHelpListAdapter extends BaseAdapter {
    /**
     * Package-private and replaced by reference in setData and the list constructor; getCount
     * treats a null list as zero rows.
     */
    List<HelpListBean> mData = new ArrayList<>();
    private final double TITLE_WIDTH_SCALE = 0.7;//标题占屏幕宽度的比例
    /**
     * Compared in getView against the help-list and audit tags to choose which parts of the row
     * get updated.
     */
    private int mTypeTag = -1;//初始值不存在


    public MyHelpListAdapter(int typeTag) {
        mTypeTag = typeTag;
    }

    public MyHelpListAdapter(List<HelpListBean> mData, int typeTag) {
        this.mData = mData;
        mTypeTag = typeTag;
    }

    public void addData(List<HelpListBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<HelpListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Swaps in an empty list without calling notifyDataSetChanged, so the rows on screen change
     * only after a later notify call.
     */
    public void cleanData(){
        mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public HelpListBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_help_list, parent, false);

            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_help_list_title);
            viewHolder.contacts = (TextView) convertView.findViewById(R.id.tv_help_list_contacts);
            viewHolder.type = (TextView) convertView.findViewById(R.id.tv_help_list_type);
            viewHolder.tel = (TextView) convertView.findViewById(R.id.tv_help_list_tel);
            viewHolder.describe = (TextView) convertView.findViewById(R.id.tv_help_list_describe);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_help_list_img);
            viewHolder.review = (LinearLayout) convertView.findViewById(R.id.ll_help_list_review);
            viewHolder.nopass = (LinearLayout) convertView.findViewById(R.id.ll_help_list_nopass);
            viewHolder.sellOut = (TextView) convertView.findViewById(R.id.tv_help_list_sell_out);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();

        HelpListBean helpListBean = mData.get(position);
        viewHolder.title.setText(helpListBean.getTitle());

        // The category badge is set only when the type tag is not HELP_LIST_TAG. Category 0 is offering
        // help and 1 is seeking help.
        if (mTypeTag != HelpEachActivity.HELP_LIST_TAG) {
            int helpInfoCategory = helpListBean.getHelpInfoCategory();
            // Category values other than 0 and 1 leave the badge's text and background as they
            // were.
            if (helpInfoCategory == 0) {
                viewHolder.type.setText("提供帮助");
                viewHolder.type.setBackgroundResource(R.drawable.help_other);
            }
            else if (helpInfoCategory == 1){
                viewHolder.type.setText("寻求帮助");
                viewHolder.type.setBackgroundResource(R.drawable.need_help);
            }
        }
        viewHolder.contacts.setText("联系人:" + helpListBean.getContacts());
        viewHolder.tel.setText("联系电话:" + helpListBean.getTel());
        viewHolder.describe.setText(helpListBean.getDescribe());
        String coverPhotoUrl = helpListBean.getCoverPhotoUrl();
        // An empty URL is handled like null and loads the small no-photo resource instead.
        if (coverPhotoUrl!=null && !"".equals(coverPhotoUrl)){
            Picasso.with(parent.getContext()).load(coverPhotoUrl).into(viewHolder.img);
        }else{
            Picasso.with(parent.getContext()).load(R.mipmap.no_photo_small_icon).into(viewHolder.img);
        }


        // Review and no-pass markers are switched only for type tag AUDIT_HELP_TAG: status 2 shows review,
        // status 5 shows no-pass.
        if (mTypeTag == MyHelpActivity.AUDIT_HELP_TAG){
            int status = helpListBean.getStatus();
            if (status == 2) {
                viewHolder.review.setVisibility(View.VISIBLE);
                viewHolder.nopass.setVisibility(View.GONE);
            } else if (status == 5) {
                viewHolder.review.setVisibility(View.GONE);
                viewHolder.nopass.setVisibility(View.VISIBLE);
            } else {
                viewHolder.review.setVisibility(View.GONE);
                viewHolder.nopass.setVisibility(View.GONE);
            }
        }


        // Runs for every type tag, unlike the audit markers above; the last branch hides the
        // banner so a recycled row does not keep it.
        int status = helpListBean.getStatus();
        if (status == 4) {//4-暂停发布,-1已过期
            viewHolder.sellOut.setVisibility(View.VISIBLE);
            viewHolder.sellOut.setText("暂停发布");
        } else if (status == -1) {
            viewHolder.sellOut.setVisibility(View.VISIBLE);
            viewHolder.sellOut.setText("已过期");
        } else {
            viewHolder.sellOut.setVisibility(View.GONE);
        }

        return convertView;
    }

    public boolean contains(QuestionInfoBean bean) {
        return mData.contains(bean);
    }

    /**
     * 在列表头部插入数据
     */
    public void addNewData(HelpListBean bean) {
        // Inserts at index 0 without calling notifyDataSetChanged, so the caller must refresh the
        // list afterwards.
        mData.add(0, bean);
    }

    /**
     * 获取某条item 的ID
     * @param position
     * @return
     */
    public String getID(int position) {
        // A position outside the list throws IndexOutOfBoundsException, and the same holds for
        // getStatus.
        return mData.get(position).getID();
    }

    public int getStatus(int position) {
        return mData.get(position).getStatus();
    }

    private class ViewHolder {
        TextView title;
        TextView contacts;
        TextView type;
        TextView tel;
        TextView describe;
        ImageView img;
        LinearLayout review;
        LinearLayout nopass;
        TextView sellOut;//暂停发布 已过期
    }
}
