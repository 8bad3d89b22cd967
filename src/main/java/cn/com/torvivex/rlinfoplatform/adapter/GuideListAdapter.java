/*
 * Lists farming guidance requests in two layouts chosen by item type: 0 for the general list and 1
 * for the user's own submissions. Both layouts read the same status code but map it differently.
 * The general list sets a status label and background. The own-submission list sets a label, a
 * text color and an icon, and may show a follow-up button whose taps go through the library's
 * child-click mechanism.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.Color;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.AppealInfosBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GuideListAdapter extends BaseMultiItemQuickAdapter<AppealInfosBean, BaseViewHolder> {

    public GuideListAdapter(List<AppealInfosBean> data) {
        super(data);
        addItemType(0, R.layout.item_guide_list);//农事指导
        addItemType(1, R.layout.item_my_guide_list);//我提交的农事指导
    }

    @Override
    protected void convert(BaseViewHolder helper, AppealInfosBean item) {
        // Read once before the switch and used by both layouts.
        int statusCode = item.getStatus();
        switch (helper.getItemViewType()) {
            case 0://农事指导
                helper.setText(R.id.tv_appeal_list_title, item.getTitle()).setText(R.id.tv_appeal_list_date, item.getCreateDate());
                TextView textView = helper.getView(R.id.tv_appeal_status);
                // Codes 1 and 2 both read as unanswered, 3 as answered and 4 as ended. Any other
                // code changes neither the label nor its background, so a reused row keeps the
                // ones it had.
                if (statusCode == 1) {
                    textView.setText("未答复");
                    textView.setBackgroundResource(R.drawable.unanswered_shape);
                } else if (statusCode == 2) {
                    textView.setText("未答复");
                    textView.setBackgroundResource(R.drawable.unanswered_shape);
                } else if (statusCode == 3) {
                    textView.setText("已答复");
                    textView.setBackgroundResource(R.drawable.answered);
                } else if (statusCode == 4) {
                    textView.setText("已结束");
                    textView.setBackgroundResource(R.drawable.answered);
                }
                break;
            case 1://我提交的农事指导
                helper.setText(R.id.tv_myGuide_title, item.getTitle()).setText(R.id.tv_myGuide_date, item.getCreateDate());
                TextView statuText = helper.getView(R.id.tv_myGuide_stutas);
                //2待处理；
                //3已取消；
                //4已通过；
                // 5未通过：
                //6已办理;
                String status = "";
                // status starts empty, so codes outside 2 to 6 give a blank label and keep the
                // text color and icon the row had before.
                switch (statusCode) {
                    case 2:
                        status = "待处理";
                        statuText.setTextColor(Color.parseColor("#F58502"));
                        helper.setImageResource(R.id.iv_myGuide_stutas_icon, R.mipmap.pending_icon);
                        break;
                    case 3:
                        status = "已取消";
                        statuText.setTextColor(Color.parseColor("#E70E0E"));
                        helper.setImageResource(R.id.iv_myGuide_stutas_icon, R.mipmap.not_pass_icon);
                        break;
                    case 4:
                        status = "已通过";
                        statuText.setTextColor(Color.parseColor("#54B86C"));
                        helper.setImageResource(R.id.iv_myGuide_stutas_icon, R.mipmap.completed_icon);
                        break;
                    case 5:
                        status = "未通过";
                        statuText.setTextColor(Color.parseColor("#E70E0E"));
                        helper.setImageResource(R.id.iv_myGuide_stutas_icon, R.mipmap.not_pass_icon);
                        break;
                    case 6:
                        // Status 6 splits on the evaluation flag: 1 means evaluated, and any other
                        // value means handled.
                        if (item.getEvaluationStatus() == 1) {
                            status = "已评价";
                            statuText.setTextColor(Color.parseColor("#939392"));
                            helper.setImageResource(R.id.iv_myGuide_stutas_icon, R.mipmap.have_evaluation_icon);
                        } else {
                            status = "已办理";
                            statuText.setTextColor(Color.parseColor("#54B86C"));
                            helper.setImageResource(R.id.iv_myGuide_stutas_icon, R.mipmap.completed_icon);

                        }
                        break;
                }
                statuText.setText(status);
                //如果状态为已办理,且未评价，显示"回访"按钮
                if (statusCode == 6 && item.getEvaluationStatus() == 0) {
                    helper.setVisible(R.id.tv_myGuide_interview, true).addOnClickListener(R.id.tv_myGuide_interview);
                } else {
                    // Hidden explicitly because rows are reused.
                    helper.setVisible(R.id.tv_myGuide_interview, false);
                }
                break;
        }

    }
}
