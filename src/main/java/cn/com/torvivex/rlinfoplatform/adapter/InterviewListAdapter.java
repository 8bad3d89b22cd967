/*
 * Lists interview records in a ListView, with rows recycled through a tagged ViewHolder. Each row
 * shows the interview time, the problem text and a state badge built from the record's finish and
 * evaluation flags. The data can be replaced, appended to, or given a new first entry.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.beans.InterviewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 走访信息  列表 适配器
 */
public class InterviewListAdapter extends BaseAdapter {

    private final double TITLE_WIDTH_SCALE = 0.85;
    /**
     * setData and the list-taking constructor keep the caller's list itself, so addData and
     * addNewData then change that list too.
     */
    List<InterviewBean> mList = new ArrayList<>();

    public InterviewListAdapter() {
        }

    public InterviewListAdapter(List<InterviewBean> list) {
        mList = list;
        }

    public void addData(List<InterviewBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
        }

    public void setData(List<InterviewBean> list) {
        mList = list;
        notifyDataSetChanged();
        }

    @Override
    public int getCount() {
        return mList.size();
        }

    @Override
    public InterviewBean getItem(int position) {
        return mList.get(position);
        }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when addNewData inserts above.
        return position;
        }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates item_interviewlist only when no recycled row is given. Afterwards the cached
        // holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interviewlist, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_info_public);
            holder.title = (TextView) convertView.findViewById(R.id.tv_info_title);
            holder.infoType = (TextView) convertView.findViewById(R.id.tv_info_type);
            holder.problem = (TextView) convertView.findViewById(R.id.tv_info_problem);
            convertView.setTag(holder);
            }else {
            holder = (ViewHolder) convertView.getTag();
            }
        InterviewBean interviewBean  = mList.get(position);
        holder.title.setText(interviewBean.getInterviewTime());
        int isFinish = interviewBean.getIsFinish();
        int evaluation = interviewBean.getEvaluation();
        // isFinish 0 gives a gray 未完成 badge. Any other value gives a red badge reading 已完成 when
        // evaluation is 0 and 已评价 otherwise. Both branches set text and background, so a recycled
        // row never keeps the previous record's badge.
        if(isFinish == 0){
        holder.infoType.setText(" 未完成 ");holder.infoType.setBackgroundResource(R.drawable.interview_state_gray);
           }else{
            holder.infoType.setBackgroundResource(R.drawable.interview_state_red);
            if(evaluation == 0){holder.infoType.setText(" 已完成 ");}
                else{holder.infoType.setText(" 已评价 ");}
            }

        holder.problem.setText(interviewBean.getProblem());
        return  convertView;
        }


    public boolean contains(InfoPublicBean infoPublicBean){

        return  mList.contains(infoPublicBean);

        }
    /**
     * Inserts at the top without notifyDataSetChanged. The caller must notify the adapter before
     * the row appears.
     */
    public void addNewData(InterviewBean bean){
        mList.add(0,bean);
        }

    private class ViewHolder {
        LinearLayout layout;
        TextView title, infoType, problem;
        }
    }
