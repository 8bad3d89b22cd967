/*
 * Binds legal-advice entries into rows. convert maps the numeric status to a label and a colour,
 * and shows an answer line starting with a bold blue "答：" only when a reply exists. It then fills
 * in the question and the creation time. The isPublic value given at construction decides whether
 * the date-and-status row is hidden.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.LegalAdviceInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class UserConsultingAdapter extends BaseQuickAdapter<LegalAdviceInfo,BaseViewHolder> {
    private int mIsPublic;

    public UserConsultingAdapter(@LayoutRes int layoutResId, int isPublic) {
        super(layoutResId);
        this.mIsPublic = isPublic;
    }

    @Override
    protected void convert(BaseViewHolder helper, LegalAdviceInfo item) {
        String status = "";
        int textColor = 0;
        // Statuses 0 to 3 map to unreplied, consulting, awaiting rating and rated. Any other value
        // leaves an empty label and colour 0, which as an ARGB int is fully transparent.
        switch (item.Status){
            case 0:
                status = "未回复";
                textColor = Color.parseColor("#CF6118");
                break;
            case 1:
                status = "咨询中";
                textColor = Color.parseColor("#1179E3");
                break;
            case 2:
                status = "待评价";
                textColor = Color.parseColor("#5D5014");
                break;
            case 3:
                status = "已评价";
                textColor = Color.parseColor("#808080");
                break;
            default:
                break;
        }

        //设置答
        if (TextUtils.isEmpty(item.Reply)){
            // The answer view is hidden when there is no reply and made visible again otherwise,
            // because rows are recycled.
            helper.setVisible(R.id.tv_legalList_answer,false);
        }else {
            String reply = "答：" + item.Reply;
            SpannableString ssReply = new SpannableString(reply);
            // The span covers characters 0 to 2, exactly the two-character "答：" prefix, so only
            // the label is coloured and bolded.
            ssReply.setSpan(new ForegroundColorSpan(Color.parseColor("#1179e3")),
                    0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssReply.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            helper.setText(R.id.tv_legalList_answer,ssReply);
            helper.setVisible(R.id.tv_legalList_answer,true);
        }
        //设置问
        helper.setText(R.id.tv_legalList_title, item.Question)
                .setText(R.id.tv_legalList_data, item.CreateTime)
                .setText(R.id.tv_legalList_status, status)
                .setTextColor(R.id.tv_legalList_status, textColor);
        // Only the value 1 hides the row; for any other value its visibility is not set here.
        if(mIsPublic == 1){
            helper.setVisible(R.id.ll_legalList_dataAndStatus,false);
        }
    }

}
