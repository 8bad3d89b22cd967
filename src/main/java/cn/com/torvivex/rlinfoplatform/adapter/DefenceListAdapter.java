/*
 * Backs a list view of GreenChannelBean items, each row showing a cover image, title, info type
 * name and, when enabled, the publish date. Rows are recycled through a ViewHolder stored as the
 * view tag, so each getView call must reset every field it touches. The mIsShowData flag is read
 * on every bind, so it applies to rows bound after it is set.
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
import cn.com.torvivex.rlinfoplatform.beans.GreenChannelBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 *  群众防线
 */
public class DefenceListAdapter extends BaseAdapter {

    /**
     * Backing list; the list constructor and setData replace it with the caller's own list object,
     * so later addData and addNewData calls modify that same list.
     */
    List<GreenChannelBean> mList = new ArrayList<>();
    private final double TITLE_WIDTH_SCALE = 0.85;//标题占屏幕的宽度比例
    /**
     * Read in getView only; changing it through setIsShowData does not refresh rows already on
     * screen.
     */
    private boolean mIsShowData = false;//是否显示发布日期

    public DefenceListAdapter() {
    }

    /**
     * Stores the given reference directly; a null list here makes getCount throw.
     */
    public DefenceListAdapter(List<GreenChannelBean> list) {
        mList = list;
    }

    /**
     * Appends to the end of the current list and redraws, so the list in use must accept
     * additions.
     */
    public void addData(List<GreenChannelBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference rather than copying into the old one.
     */
    public void setData(List<GreenChannelBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GreenChannelBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and cached in the holder tag; recycled rows skip the
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_defence_list, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_info_public);
            holder.title = (TextView) convertView.findViewById(R.id.tv_info_title);
            holder.infoType = (TextView) convertView.findViewById(R.id.tv_info_type);
            holder.date = (TextView) convertView.findViewById(R.id.tv_info_date);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_info_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Indexes the current list directly; position comes from the range given by getCount.
        GreenChannelBean greenChannelBean = mList.get(position);

        String coverPhotoUrl = greenChannelBean.getCoverPhotoUrl();
        // Only a non-null, non-empty URL reaches Picasso; otherwise any pending load is cancelled
        // and the image view is cleared.
        if (coverPhotoUrl != null && !"".equals(coverPhotoUrl)) {
            Picasso.with(parent.getContext()).load(coverPhotoUrl).into(holder.img);
        } else {
            Picasso.with(parent.getContext()).cancelRequest(holder.img);
            holder.img.setImageDrawable(null);
        }

        holder.title.setText(greenChannelBean.getTitle());
        // Both branches set visibility, because a recycled row may still carry the state of an
        // earlier item; GONE also frees the date's space.
        if (mIsShowData) {
            holder.date.setText(greenChannelBean.getPublishDate());
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }
        final String infoTypeName = greenChannelBean.getInfoTypeName();
        holder.infoType.setText(infoTypeName);

        return convertView;
    }

    public boolean contains(InfoPublicBean infoPublicBean) {
        return mList.contains(infoPublicBean);
    }

    /**
     * 设置是否显示发布日期
     *
     * @param isShowData
     */
    public void setIsShowData(boolean isShowData) {
        // Takes effect only when rows are next bound, for example after addData or setData
        // redraws.
        mIsShowData = isShowData;
    }

    /**
     * 添加新的数据到首位
     *
     * @param infoPublicBean
     */
    public void addNewData(GreenChannelBean infoPublicBean) {
        // Inserts at index 0 and shifts the rest down by one, but does not call
        // notifyDataSetChanged, so the view shows it only after the next refresh.
        mList.add(0, infoPublicBean);
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        LinearLayout layout;
        TextView title;
        TextView date;
        ImageView img;
        TextView infoType;
    }
}
