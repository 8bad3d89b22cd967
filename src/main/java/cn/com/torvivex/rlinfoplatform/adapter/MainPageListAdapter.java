/*
 * Shows a feed of posts, each with author, time, text, department, comment and like counts, and a
 * first image. The comment and like views are registered as child-click targets so the host can
 * handle those taps. upDataComment lets the host push a new comment count for one post by ID and
 * then redraws the list.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.UserHomePageBean;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainPageListAdapter extends BaseQuickAdapter<UserHomePageBean.ContentListBean, BaseViewHolder> {

    public MainPageListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserHomePageBean.ContentListBean item) {
        helper.setText(R.id.tv_main_mineName, item.RealName)
                .setText(R.id.tv_main_createTime, item.CreateTimeStr)
                .setText(R.id.tv_main_content, item.Content)
                .setText(R.id.tv_main_commentCount, "" + item.CommentCount)
                .setText(R.id.tv_main_likeCount, "" + item.LikeCount)
                .setText(R.id.tv_main_deptName, item.DeptName)
                .addOnClickListener(R.id.tv_main_commentCount)
                .addOnClickListener(R.id.tv_main_likeCount);

        TextView likeCount = helper.getView(R.id.tv_main_likeCount);
        ImageView img = helper.getView(R.id.iv_main_img);

        // IsLike 0 shows the gray icon and 1 the red one. Any other value leaves whatever drawable
        // the view already had.
        if (item.IsLike == 0) {
            likeCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_icon_gray, 0, 0, 0);
        } else if (item.IsLike == 1) {
            likeCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like_icon_red, 0, 0, 0);
        }

        // An empty image path is passed on as null, and the loader decides what to show in that
        // case.
        if (TextUtils.isEmpty(item.FirstImage))
            ImgLoaderUtils.loadImgWithCorners(mContext, null, 5, img);
        else
            ImgLoaderUtils.loadImgWithCorners(mContext, item.FirstImage, 5, img);

    }

    /**
     * Finds the post by ID and stops at the first match. The count is parsed with Integer.valueOf,
     * which throws NumberFormatException for non-numeric text. An unknown ID changes nothing, but
     * every row is still redrawn.
     */
    public void upDataComment(String id, String count) {
        List<UserHomePageBean.ContentListBean> data = getData();
        for (UserHomePageBean.ContentListBean contentListBean : data) {
            if (id.equals(contentListBean.ID)){
                contentListBean.CommentCount = Integer.valueOf(count);
                break;
            }
        }
        notifyDataSetChanged();
    }

}
