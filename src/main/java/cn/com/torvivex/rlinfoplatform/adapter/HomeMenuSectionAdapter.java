/*
 * Drives a draggable, sectioned menu grid. Each HomeMenuSection is either a header row or a menu
 * entry. The rows after the second header count as the "other" section, marked by ohterMenuPos. In
 * edit mode (setShowOperationIcon(true)), entries above that point show a remove button and
 * entries below it show an add button. moveItemToPos carries an entry across that boundary and
 * redraws the whole list.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.HomeMenuSection;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 *
 * @describe 主页 适配器
 */
public class HomeMenuSectionAdapter extends BaseItemDraggableAdapter<HomeMenuSection, BaseViewHolder> {

    /**
     * Marks header rows. isFixedViewType includes it, so the base adapter treats header rows like
     * its own fixed header and footer types.
     */
    protected static final int SECTION_HEADER_VIEW = 0x00000444;
    /**
     * Layout for header rows. Only the three-argument constructor sets it.
     */
    protected int mSectionHeadResId;
    private boolean isShowIcon;
    private int ohterMenuPos;

    public HomeMenuSectionAdapter(int layoutResId, List<HomeMenuSection> data) {
        super(layoutResId, data);

    }

    public HomeMenuSectionAdapter(int layoutResId, int sectionHeadResId, List<HomeMenuSection> data) {
        super(layoutResId, data);
        mSectionHeadResId = sectionHeadResId;
    }


    @Override
    protected int getDefItemViewType(int position) {
        // Receives an index into mData; the base adapter has already removed its own header-view
        // offset.
        if (mData.get(position).isHeader) {
            return SECTION_HEADER_VIEW;
        }

        return 0;
    }


    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return viewType == SECTION_HEADER_VIEW ? createBaseViewHolder(getItemView(mSectionHeadResId, parent)) : super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected boolean isFixedViewType(int type) {
        return super.isFixedViewType(type) || type == SECTION_HEADER_VIEW;
    }


    /**
     * Header rows skip the base binding. They take the full span, and the item is looked up by
     * subtracting the adapter's header views: with one header view, layout position 3 reads
     * mData[2].
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        switch (holder.getItemViewType()) {
            case SECTION_HEADER_VIEW:
                setFullSpan(holder);
                convertHead(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                super.onBindViewHolder(holder, positions);
                break;
        }
    }

    /**
     * The tv_header_hint view shows only on the header at layout position 0, and only in edit
     * mode.
     */
    protected void convertHead(BaseViewHolder helper, HomeMenuSection item) {
        helper.setText(R.id.text_header, item.header);

        if (isShowIcon) {
            if(helper.getLayoutPosition() == 0){
                helper.setVisible(R.id.tv_header_hint,true);
            }else {
                helper.setVisible(R.id.tv_header_hint,false);
            }
        }else {
            helper.setVisible(R.id.tv_header_hint,false);
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMenuSection item) {

        ImageView iv_item_icon = helper.getView(R.id.iv_menu_icon);

        // 加载菜单栏 图片
        final String imageUrl = item.t.ImageUrl;
        if (!TextUtils.isEmpty(imageUrl)){
            ImgLoaderUtils.loadImg(mContext,imageUrl,iv_item_icon);
        }

        helper.setText(R.id.tv_menu_name, item.t.Name)
                .addOnClickListener(R.id.tv_menu_operation)
                .addOnClickListener(R.id.ll_menu_layout);

        if (isShowIcon) {

            // Recomputed on every bind from the current data, so the boundary follows any
            // reordering.
            ohterMenuPos = getOhterMenuPos();
            helper.setVisible(R.id.tv_menu_operation,true);

            int position = helper.getLayoutPosition();
            if (position > ohterMenuPos) {
                helper.setImageResource(R.id.tv_menu_operation, R.mipmap.add_btn_blue);
            }else {
                helper.setImageResource(R.id.tv_menu_operation, R.mipmap.remove_btn_red);
            }

        }else {
            helper.setVisible(R.id.tv_menu_operation,false);
        }

    }

    /**
     * Returns the index of the second header, or 0 if there are fewer than two headers. For [H, a,
     * b, H, c] it returns 3, so c (index 4) gets the add icon while a and b get the remove icon.
     */
    public int getOhterMenuPos() {

        boolean frist = true;
        List<HomeMenuSection> datas = getData();
        int length = datas.size();

        for (int i = 0; i < length; i++) {

            HomeMenuSection section = datas.get(i);
            boolean b = section.isHeader;

            if (b) {
                if (!frist){
                    return i;
                }else {
                    frist = false;
                }
            }

        }

        return 0;
    }

    /**
     * An item below the boundary is moved to index ohterMenuPos, just before the second header.
     * [H,a,b,H,c] moving c from 4 to 3 gives [H,a,b,c,H]. Otherwise the item is appended first and
     * then removed from formPos. Appending first keeps formPos valid: moving a from 1 gives
     * [H,a,b,H,c,a] and then [H,b,H,c,a].
     */
    public void moveItemToPos(int ohterMenuPos, HomeMenuSection item, int formPos) {

        this.ohterMenuPos = ohterMenuPos;

        LogUtils.logi("formPos =" + formPos +" toPos ="+ohterMenuPos);

        List<HomeMenuSection> datas = getData();
        if (formPos > ohterMenuPos) {
            datas.remove(formPos);
            datas.add(ohterMenuPos, item);
        }else {
           // 条目置于底部
           datas.add(datas.size(),item);
            datas.remove(formPos);
        }

        notifyDataSetChanged();

    }

    public void setOhterMenuPos(int ohterMenuPos) {
        this.ohterMenuPos = ohterMenuPos;

    }

    /**
     * Toggles edit mode and rebinds every row, so the operation icons and header hint appear or
     * disappear at once.
     */
    public void setShowOperationIcon(boolean isEditStatus){
        this.isShowIcon = isEditStatus;
        notifyDataSetChanged();
    }
}
