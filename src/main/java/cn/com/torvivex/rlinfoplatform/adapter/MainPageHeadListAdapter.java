/*
 * Feeds a headline carousel from a list of scroll items, with the adapter itself as the one click
 * listener for every row. Each bind stores the shown item in the row view's tag. onClick reads
 * that tag back, so the listener receives the item rather than a position. The list must not be
 * null, because getItemCount and onBindViewHolder both call isEmpty on it.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.UserHomePageBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;

import java.util.List;

/**
 * Endless carousel: getItemCount reports Integer.MAX_VALUE (0 with no data) and each adapter position
 * is wrapped onto datas.
 */
public class MainPageHeadListAdapter extends RecyclerView.Adapter<MainPageHeadListAdapter.ViewHolder> implements View.OnClickListener {

    //数据源
    private List<UserHomePageBean.ScrollContentListBean> datas;
    /**
     * Used both to inflate rows and to load images.
     */
    private Context context;
    private OnItemClickListener onItemClickListener;

    public MainPageHeadListAdapter(Context context, List<UserHomePageBean.ScrollContentListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Keeps the caller's list object as given and redraws everything, so changes the caller makes
     * to that list appear on the next bind.
     */
    public void setNewDate(List<UserHomePageBean.ScrollContentListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //关键代码:setOnClickListener 不写会出现点击事件没反应的现象
        View view = LayoutInflater.from(context).inflate(R.layout.item_mainpage_headlist, parent, false);
        ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Guards the modulo below against a zero divisor. With no data getItemCount is 0, so
        // binding is not normally requested.
        if (datas.isEmpty()) {
            return;
        }
        //前面指定position为Integer.MAX_VALUE，此处取模得到实际的position
        position %= datas.size();
        // With three items, adapter position 7 becomes 7 % 3 = 1, so the second item is shown.
        UserHomePageBean.ScrollContentListBean scrollContentListBean = datas.get(position);
        // A missing photo URL uses the bundled placeholder. Both branches draw with corner radius
        // 5.
        if (!TextUtils.isEmpty(scrollContentListBean.PhoteUrl)) {
            ImgLoaderUtils.loadImgWithCorners(context, scrollContentListBean.PhoteUrl, 5, holder.img);
        } else {
            ImgLoaderUtils.loadImgWithCorners(context, R.mipmap.no_photo_small_icon, 5, holder.img);
        }
        holder.title.setText(scrollContentListBean.Title);
        holder.dataSource.setText(scrollContentListBean.DataSource);
        holder.publishDate.setText(scrollContentListBean.PublishDate);
        // This value is what onClick hands to the listener. It is set on every bind because the
        // holder is reused for other items.
        holder.itemView.setTag(scrollContentListBean);
    }

    @Override
    public int getItemCount() {
        //返回最大值以实现循环滚动
        return datas.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    //供外部使用实际的position
    public UserHomePageBean.ScrollContentListBean getItem(int position) {
        // Expects an index inside the list, not a raw carousel position. A carousel position must
        // be reduced with % size first, or the lookup throws IndexOutOfBoundsException.
        return datas.get(position);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener is registered.
        if (onItemClickListener != null) {
            //通过getTag获取绑定的数据
            onItemClickListener.onItemClick(view, (UserHomePageBean.ScrollContentListBean) view.getTag());
        }
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, UserHomePageBean.ScrollContentListBean contentListBean);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Caches the four views, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView dataSource;
        TextView publishDate;
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_head_img);
            title = itemView.findViewById(R.id.tv_head_title);
            publishDate = itemView.findViewById(R.id.tv_head_publishDate);
            dataSource = itemView.findViewById(R.id.tv_head_dataSource);
        }
    }
}
