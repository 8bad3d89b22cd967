/*
 * Shows contacts grouped by department. Head rows carry a department name and an expand or
 * collapse icon, and content rows show one member with avatar, community name and a private-chat
 * button. Tapping a head row expands or collapses its members through the base adapter's expand
 * and collapse support, and the icon follows the head's expanded state on the next bind. Avatar
 * and chat taps are reported as child clicks to the owner of the adapter.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.ContactListBean;
import cn.com.torvivex.rlinfoplatform.beans.UserMineBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 通信录
 */
public class ContactListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Each entity reports one of these item types. convert casts by type, so head items are read
     * as ContactListBean and content items as UserMineBean.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_CONTENT = 1;

    public ContactListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_HEAD, R.layout.contact_list_head);
        addItemType(TYPE_CONTENT, R.layout.item_group_member);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_HEAD:
                final ContactListBean headItem = (ContactListBean) item;
                helper.setText(R.id.tv_contact_name, headItem.getDeptName());
                if (headItem.isExpanded()) {
                    helper.setImageResource(R.id.tv_contact_icon, R.mipmap.contact_list_packup);
                } else {
                    helper.setImageResource(R.id.tv_contact_icon, R.mipmap.contact_list_unfold);
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, because
                        // expanding or collapsing groups above shifts the rows below.
                        int pos = helper.getAdapterPosition();
                        LogUtils.logi("pos ： " + pos  +  "   :" + headItem.isExpanded());
                        if (headItem.isExpanded()) {
						   LogUtils.logi("collapse");
                            collapse(pos);
                        } else {
						  LogUtils.logi("expand");
                            expand(pos);
                        }
                    }
                });
                break;


            case TYPE_CONTENT:

                UserMineBean contentItem = (UserMineBean) item;
                // The second text line shows the CommunityName field parsed from the member's
                // extra-data JSON string.
                helper.setText(R.id.tv_groupMember_name, contentItem.getRealName())
                        .setText(R.id.tv_groupMember_deptNameAndFansCount, JSONObject.parseObject(contentItem.getExtraData()).getString("CommunityName"))
                        .addOnClickListener(R.id.iv_groupMember_headImg)
                ;

                String headImage = contentItem.getHeadImage();
                ImageView headImg = helper.getView(R.id.iv_groupMember_headImg);
                // Avatar fallback: use the picture URL if present, otherwise a default icon for
                // sex 1 or 0, otherwise clear the view so a reused row shows no old avatar.
                if (!TextUtils.isEmpty(headImage)) {
                    ImgLoaderUtils.loadImg(mContext, headImage, headImg);
                } else {
                    int mineSex = contentItem.getSex();
                    if (mineSex == 1) {
                        ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconWoman(), headImg);
                    } else if (mineSex == 0) {
                        ImgLoaderUtils.loadImg(mContext, ProjectDifferenceManager.getHeadiconMan(), headImg);
                    } else {
                        Glide.with(mContext).clear(headImg);
                    }
                }

                // The attention view is made visible and given the private-chat icon, which makes
                // it a chat button whose taps go to the child-click listener.
                helper.setVisible(R.id.iv_groupMember_attention, true)
                        .addOnClickListener(R.id.iv_groupMember_attention);

                ImageView imageView = helper.getView(R.id.iv_groupMember_attention);
                imageView.setImageResource(R.mipmap.private_chat);
                break;

            default:
                break;
        }
    }
}
