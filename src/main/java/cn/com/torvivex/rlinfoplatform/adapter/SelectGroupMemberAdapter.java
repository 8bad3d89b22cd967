/*
 * Binds group-member beans into rows with a name, a remark line, an avatar, a source icon and a
 * checkbox that appears when selection is enabled at construction. The remark is the phone number
 * for type 1; for other types it is the CommunityName field parsed from the bean's JSON message.
 * setItemSelect changes a bean's flag and redraws the list, and convert copies that flag back into
 * the checkbox.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectGroupMemberAdapter extends BaseQuickAdapter<GroupMemberBean,BaseViewHolder> {

    private boolean isNeedSelect = false;

    public SelectGroupMemberAdapter(@LayoutRes int layoutResId,boolean isNeedSelect) {
        super(layoutResId);
      this.isNeedSelect = isNeedSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberBean item) {
        String remark;
        // For any type other than 1 the message must be valid JSON, because the parsed object is
        // used without a null check.
        if (1 == item.getType()){
           remark=item.getCellPhoneNumber();
        }else {
           remark= JSONObject.parseObject(item.getMessage()).getString("CommunityName");
        }
        helper.setText(R.id.tv_group_name,item.getName())
                .setVisible(R.id.tv_group_remark,true)
                .setText(R.id.tv_group_remark,remark)
                .setVisible(R.id.iv_group_source,true);
        // With no head image the avatar falls back by sex: 1 gives the woman icon, 0 the man icon,
        // and any other value clears the view.
        String mineHeadImage = item.getHeadImage();
        ImageView imageView = helper.getView(R.id.iv_group_image);
        if(!TextUtils.isEmpty(mineHeadImage)){
            ImgLoaderUtils.loadImg(mContext,mineHeadImage,imageView);
        }else {
            int mineSex = item.getSex();
            if (mineSex == 1){
                ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(),imageView);
            }else if (mineSex == 0){
                ImgLoaderUtils.loadImg(mContext,ProjectDifferenceManager.getHeadiconMan(),imageView);
            }else {
                Glide.with(mContext).clear(imageView);
            }
        }

        // When selection is off the checkbox is not changed here, so its visibility comes from the
        // layout.
        if (isNeedSelect){
            helper.setVisible(R.id.cb_group_isSelect, true)
                    .setChecked(R.id.cb_group_isSelect,item.getIsSelect())
                    .addOnClickListener(R.id.cb_group_isSelect);
            CheckBox checkBox = helper.getView(R.id.cb_group_isSelect);
            checkBox.setButtonDrawable(ProjectDifferenceManager.getCheckBoxBtn());
        }
        // Type 0 shows the mutual-concern icon; every other type, including 1, shows the
        // address-book icon.
        if(item.getType() == 0){
            helper.setImageResource(R.id.iv_group_source,R.mipmap.mutual_concern);
        }else {
            helper.setImageResource(R.id.iv_group_source,R.mipmap.address_book);
        }
    }

    /**
     * position indexes getData directly, so it must be a data index. The whole list is redrawn so
     * that convert reapplies the checked state.
     */
    public void setItemSelect(int position, boolean isSelect) {
        List<GroupMemberBean> data = getData();
        data.get(position).setIsSelect(isSelect);
        notifyDataSetChanged();
    }
}
