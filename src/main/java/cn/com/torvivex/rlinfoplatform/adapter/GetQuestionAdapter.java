/*
 * Binds questionnaire records into list rows: the title, the effective begin and end times joined
 * by a dash, a status label with its background, whether the user has taken part, and the data
 * source. A voting-result panel is shown only for questionnaires that were submitted and whose
 * isShow flag is 1. The public getters read fields of the item at a position straight from the
 * adapter's data list.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.QuestionInfoBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class GetQuestionAdapter extends BaseQuickAdapter<QuestionInfoBean, BaseViewHolder> {

    private final double TITLE_WIDTH_SCALE = 0.7;

    public GetQuestionAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionInfoBean item) {

        String effectiveBeginTime = item.getEffectiveBeginTime();
        String effectiveEndTime = item.getEffectiveEndTime();
        String effectiveDate = effectiveBeginTime.concat("-").concat(effectiveEndTime);
        helper.setText(R.id.tv_item_question_title, item.getTitle())
                .setText(R.id.tv_question_date, effectiveDate);


        //问卷状态
        TextView tvStatus = helper.getView(R.id.tv_question_status);

        // Status 2 uses the answered background, while statuses 3 and 1 share the unanswered
        // shape.
        if (item.getStatus() == 2) {
            tvStatus.setText(" 进行中 ");
            tvStatus.setBackgroundResource(R.drawable.answered);
        } else if (item.getStatus() == 3) {
            tvStatus.setText(" 已结束 ");
            tvStatus.setBackgroundResource(R.drawable.unanswered_shape);
        }else if(item.getStatus() == 1){
            tvStatus.setText("即将开始");
            tvStatus.setBackgroundResource(R.drawable.unanswered_shape);
        }

        //是否参与问卷
        if (item.getHasSubmit() == 0) {//未参与
            helper.setText(R.id.tv_question_hasSubmit, "未参与");
        } else if (item.getHasSubmit() == 1) {
            helper.setText(R.id.tv_question_hasSubmit,"已参与");
        }


        LinearLayout layout = helper.getView(R.id.ll_voting_result);
        if (item.getHasSubmit() == 1 && item.getIsShow() == 1) {
            layout.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the panel's space, so rows with and without results
            // keep the same layout.
            layout.setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.tv_question_creator,item.getDataSource());


    }


    private class ViewHolder {

        RelativeLayout title_layout;
        TextView title;
        TextView status;

        LinearLayout voting_result;
        RelativeLayout layout;


        TextView hasSubmit;
        TextView date;
        TextView creator;
    }

    /**
     * Matching uses QuestionInfoBean's equals, which is reference identity unless the bean
     * overrides it.
     */
    public boolean contains(QuestionInfoBean bean) {
        return mData.contains(bean);
    }

    /**
     * 获取问卷是否参与
     */
    public int getHasSubmit(int position) {
        // position indexes mData directly, with no adjustment for header rows. An index out of
        // range throws IndexOutOfBoundsException.
        return mData.get(position).getHasSubmit();
    }

    /**
     * 获取问卷状态
     */
    public int getStatus(int position) {
        return mData.get(position).getStatus();
    }

    /**
     * 是否已查看问卷
     */
    public int getIsRead(int position) {
        return mData.get(position).getIsRead();
    }

}
