/*
 * Binds harvest records to rows showing the type name and a variety-and-yield line; taps on delete
 * go through the library's child-click mechanism.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.HarvestBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HarvestListAdapter extends BaseQuickAdapter<HarvestBean, BaseViewHolder> {


    public HarvestListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HarvestBean item) {
        // Example: variety A, production 100 and unit kg give "品种：A，产量：100kg"; the unit is
        // appended with no space.
        String content = "品种：" + item.getVarieties() + "，产量：" + item.getProduction() + item.getUnit();
        helper.setText(R.id.tv_harvestList_name, item.getTypeName())
                .setText(R.id.tv_harvestList_content, content)
                .addOnClickListener(R.id.tv_harvestList_delete);
    }
}
