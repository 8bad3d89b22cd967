/*
 * Binds harvest types as tiles with the type name and an image loaded by Picasso. Each tile's
 * background cycles through five drawables by its adapter position.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.HarvestTypeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

public class HarvestTypeAdapter extends BaseQuickAdapter<HarvestTypeBean, BaseViewHolder> {
    /**
     * Holds the Context passed to the constructor for Picasso; it hides the library's field of the
     * same name.
     */
    private Context mContext;

    public HarvestTypeAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HarvestTypeBean item) {
        int adapterPosition = helper.getAdapterPosition();
        // Positions repeat every five, so position 7 becomes 2 and gets harvest_type3.
        // RecyclerView's NO_POSITION (-1) matches no branch, so no background is set for it.
        if (adapterPosition > 4) {
            adapterPosition = adapterPosition % 5;
        }
        LinearLayout linearLayout = helper.getView(R.id.ll_harvestType_layout);
        if (adapterPosition == 0) {
            linearLayout.setBackgroundResource(R.drawable.harvest_type1);
        } else if (adapterPosition == 1) {
            linearLayout.setBackgroundResource(R.drawable.harvest_type2);
        } else if (adapterPosition == 2) {
            linearLayout.setBackgroundResource(R.drawable.harvest_type3);
        } else if (adapterPosition == 3) {
            linearLayout.setBackgroundResource(R.drawable.harvest_type4);
        } else if (adapterPosition == 4) {
            linearLayout.setBackgroundResource(R.drawable.harvest_type5);
        }

        ImageView imageView = helper.getView(R.id.iv_harvestType_img);
        // fit() scales the image to the view's measured size.
        Picasso.with(mContext).load(item.getImageUrl()).fit().into(imageView);
        helper.setText(R.id.tv_harvestType_name, item.getName());
    }
}
