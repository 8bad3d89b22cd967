/*
 * Renders questionnaire subjects one per row, in one of two modes chosen by whether the data
 * carries answers. With answers, each option becomes an inflated result row with a chosen or
 * unchosen icon, a progress bar, and a count against the total of all options' selection sums.
 * Without answers, options become RadioButtons added straight to the row's LinearLayout. Their
 * checks flow into the answer map through onCheckedChanged and are restored from that map on
 * rebind. setData must run first; before it the list is empty.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.QuestionAnswersBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionOptionsBean;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调查问卷选项列表适配器
 */

public class QuestionResult2Adapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    //按钮左内边距占屏幕宽度的百分比
    private final double BUTTON_POSITION = 0.1;
    /**
     * Left padding as a share of screen width: 3% from 720 px wide, 10% below that.
     */
    private final double BUTTON_POSITION_BIGGESTWIDTH = 0.03;
    private QuestionInfoBean mData = new QuestionInfoBean();
    private List<QuestionDetailBean> mSubjects = new ArrayList<>();
    private List<QuestionAnswersBean> mAnswers;
    /**
     * Subject ID to chosen option ID. put overwrites, so each subject keeps at most one choice,
     * and setData leaves the map in place.
     */
    private Map<String, String> answer = new HashMap<>();//用于保存题和其答案的 ID 映射
    /**
     * Created lazily from the first parent's context and reused for every row and option view.
     */
    private LayoutInflater inflater;
    private int mStatus;
    private int mHasSubmit;

    /**
     * Status and hasSubmit gate editing: buttons stay enabled only for status 2 and hasSubmit 0.
     */
    public void setData(QuestionInfoBean newData, int status, int hasSubmit) {
        mData = newData;
        mSubjects = mData.getQuestionSubjects();
        mAnswers = mData.getQuestionAnswers();
        // Sorts the bean's subject list in place by its natural order.
        Collections.sort(mSubjects);
        notifyDataSetChanged();
        mStatus = status;
        mHasSubmit = hasSubmit;
    }

    @Override
    public int getCount() {
        return mSubjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mSubjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        Resources resources = context.getResources();
        ViewHolder holder;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        // Only a fresh row inflates and caches its views; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_options_result, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_options_result);
            holder.title = (TextView) convertView.findViewById(R.id.tv_option_result_title);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        QuestionDetailBean detailBean = mSubjects.get(position);
        List<QuestionOptionsBean> options = detailBean.getQuestionOptions();
        // Sorted in place so that index i matches button id base + i, the same mapping
        // onCheckedChanged later applies to this list.
        Collections.sort(options);
        // Removes the option views from the previous bind before this subject's are added.
        holder.layout.removeAllViews();

        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_16));
        holder.title.setText((position + 1) + ". " + detailBean.getTitle());
        if (mAnswers != null) {
            String optionID = "";
            String question_id = detailBean.getID();

            // Picks the stored option for this subject. The last match wins; with no match,
            // optionID keeps its initial value.
            for (int i = 0; i < mAnswers.size(); i++) {
                QuestionAnswersBean answersBean = mAnswers.get(i);
                String answer_id = answersBean.getID();
                if (question_id.equals(answer_id)) {
                    optionID = answersBean.getOptionID();
                }
            }

            // The total across options becomes every bar's maximum. Sums of 3, 5 and 2 give 10, so
            // the second bar shows 5/10.
            int selectMax = 0;
            for (int i = 0; i < options.size(); i++) {
                QuestionOptionsBean optionsBean = options.get(i);
                selectMax += optionsBean.getSelectSum();
            }

            float density = RLIApplication.getMetrics().density;
            for (int i = 0; i < options.size(); i++) {
                QuestionOptionsBean optionsBean = options.get(i);
                View result = inflater.inflate(R.layout.item_select_sum, parent, false);
                TextView title = (TextView) result.findViewById(R.id.tv_result_title);
                title.setText(optionsBean.getOption());

                ImageView icon = (ImageView) result.findViewById(R.id.tv_result_icon);
                if (optionID.equals(optionsBean.getID())) {
                    icon.setImageResource(R.mipmap.choice);
                } else {
                    icon.setImageResource(R.mipmap.nochoice);
                }

                int selectSum = optionsBean.getSelectSum();
                ProgressBar progressBar = (ProgressBar) result.findViewById(R.id.pb_select_num);
                // Max is set before progress so the new value is not clamped to an older, smaller
                // maximum. With a total of 0, every bar reads 0/0.
                progressBar.setMax(selectMax);
                progressBar.setProgress(selectSum);

                TextView num = (TextView) result.findViewById(R.id.tv_select_num);
                num.setText(selectSum + "/" + selectMax);

                holder.layout.addView(result);
            }
        } else {
            for (int i = 0; i < options.size(); i++) {
                QuestionOptionsBean optionsBean = options.get(i);
                float density = RLIApplication.getMetrics().density;
                // Buttons here size to their text rather than filling the row width.
                RadioGroup.LayoutParams btnParams = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                btnParams.setMargins((int) (5 * density), (int) (5 * density),
                        (int) (5 * density), (int) (5 * density));


                RadioButton btn = new RadioButton(context);
                btn.setLayoutParams(btnParams);
                btn.setText(optionsBean.getOption());
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_16));
                btn.setLineSpacing(0, 1.3f);
                btn.setTextColor(Color.parseColor("#FF060641"));
                btn.setButtonDrawable(R.drawable.radio_btn);

                // The id is the base plus the option index, e.g. base + 2 for the third option.
                // The restore step and onCheckedChanged both depend on it.
                btn.setId(16755661 + i);
                LogUtils.logi("设置的id是:16755661" + i + "  选项名字是:" + optionsBean.getOption());
                /*横向间距大小*/
                if (RLIApplication.getMetrics().widthPixels >= 720) {
                    btn.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION_BIGGESTWIDTH), 0, 0, 0);
                } else {
                    btn.setPadding((int) (RLIApplication.getMetrics().widthPixels * BUTTON_POSITION), 0, 0, 0);
                }
                // Attached before the restore step, so setChecked there also runs onCheckedChanged
                // and writes the same pair back.
                btn.setOnCheckedChangeListener(this);
                // Row position, used by onCheckedChanged to find the subject.
                btn.setTag(position);

                if (mHasSubmit != 0 || mStatus != 2) {
                    btn.setEnabled(false);//禁用,不可点击
                }
                holder.layout.addView(btn);


            }

            // Reapplies a stored choice: it finds the option at index k whose ID equals the map's
            // value and checks the button found by id base + k.
            String title_id = detailBean.getID();
            Object[] keySet = answer.keySet().toArray();
            for (int j = 0; j < keySet.length; j++) {
                String key = (String) keySet[j];
                if (title_id.equals(key)) {
                    String value = answer.get(title_id);
                    for (int k = 0; k < options.size(); k++) {
                        QuestionOptionsBean bean = options.get(k);
                        if (bean.getID().equals(value)) {
                            ((RadioButton) holder.layout.findViewById(16755661 + k)).setChecked(true);
                            break;
                        }
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checked events update the map. The button id is matched to base + index to find the
        // option, so base + 1 stores option 1's ID; an id with no matching index stores an empty
        // ID.
        int position = (int) buttonView.getTag();
        QuestionDetailBean detailBean = mSubjects.get(position);
        String id_key = detailBean.getID();
        List<QuestionOptionsBean> options = detailBean.getQuestionOptions();
        String id_value = "";
        if (isChecked) {
            for (int i = 0; i < options.size(); i++) {
                if (16755661 + i == buttonView.getId()) {
                    id_value = options.get(i).getID();
                    break;
                }
            }
            answer.put(id_key, id_value);
        }
    }

    /**
     * Returns the live map itself, so the caller sees later changes.
     */
    public Map<String, String> getAnswer() {
        return answer;
    }

    private class ViewHolder {
        LinearLayout layout;
        TextView title;
    }
}
