/*
 * Shows each work-matter guide bean as a single row whose sub-title is the bean's name, using the
 * list passed in at construction.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.WorkMatterGuideInfoBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchGuideAdapter extends BaseQuickAdapter<WorkMatterGuideInfoBean,BaseViewHolder> {
    private final Context mContext;

    public SearchGuideAdapter(Context context, int layoutResId, List<WorkMatterGuideInfoBean> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WorkMatterGuideInfoBean guideInfoBean) {
        // Only the name is bound; no other field of the bean reaches the row.
        baseViewHolder.setText(R.id.tv_guide_sub_title,guideInfoBean.getName());
    }
}
