/*
 * Keeps questionnaire data for a BaseQuickAdapter list and collects answers the same way the other
 * questionnaire adapters do. setData stores the subjects, sorted in place, along with the answers
 * and the two editing flags, then requests a redraw. convert does no binding of its own.
 * onCheckedChanged turns a checked button's id and position tag into a subject ID to option ID
 * entry, and getAnswer hands out that map.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.beans.QuestionAnswersBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionOptionsBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调查问卷选项列表适配器
 */

public class QuestionResultAdapter extends BaseQuickAdapter<QuestionDetailBean, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener {
    //按钮左内边距占屏幕宽度的百分比
    private final double BUTTON_POSITION = 0.1;
    private final double BUTTON_POSITION_BIGGESTWIDTH = 0.03;
    private QuestionInfoBean mData = new QuestionInfoBean();
    private List<QuestionDetailBean> mSubjects = new ArrayList<>();
    private List<QuestionAnswersBean> mAnswers;
    private Map<String, String> answer = new HashMap<>();//用于保存题和其答案的 ID 映射
    private LayoutInflater inflater;
    private int mStatus;
    private int mHasSubmit;

    /**
     * Only the row layout is given; setData keeps its subjects in this class's own fields.
     */
    public QuestionResultAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public void setData(QuestionInfoBean newData, int status, int hasSubmit) {
        mData = newData;
        mSubjects = mData.getQuestionSubjects();
        mAnswers = mData.getQuestionAnswers();
        Collections.sort(mSubjects);
        notifyDataSetChanged();
        mStatus = status;
        mHasSubmit = hasSubmit;
    }


    @Override
    protected void convert(BaseViewHolder helper, QuestionDetailBean item) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Expects an Integer position tag and an id equal to the base plus the option index. For
        // base + 2 it stores the third option's ID under that subject; unchecked events change
        // nothing.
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
     * The live map, not a copy.
     */
    public Map<String, String> getAnswer() {
        return answer;
    }

    private class ViewHolder {
        LinearLayout layout;
        TextView title;
    }
}
