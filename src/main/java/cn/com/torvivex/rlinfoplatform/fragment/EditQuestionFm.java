/*
 * Provides the problem-and-handling step of editing a feedback: one field for the main problem and
 * one for the handling opinion. setProblemAndReply fills both from the hosting activity.
 * Submitting requires both fields to be non-empty, then posts them with the interview ID and
 * problem ID held by the activity. On success it shows the server message, refreshes the activity
 * and switches it to fragment 2.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.EditFeedbackActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 反馈列表--编辑反馈---问题和处理意见
 */

public class EditQuestionFm extends Fragment {
    private EditText mainQue,mSolution;
    private Toast toast = null;
    /**
     * Problem ID last read from the activity; a null value is replaced by an empty string before
     * sending.
     */
    private String sampleProblemID = "";
    private EditFeedbackActivity editFeedbackActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an EditFeedbackActivity, or this cast throws ClassCastException.
        editFeedbackActivity = (EditFeedbackActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_edit_question, container, false);
        initViews(view);
        return view;
    }

    /**
     * Reads the fields set up in initViews, so it can run only after onCreateView; before that
     * mainQue and mSolution are null.
     */
    public void setProblemAndReply() {
        mainQue.setText(editFeedbackActivity.getProblem());
        mSolution.setText(editFeedbackActivity.getReply());
    }

    private void initViews(View view) {
        mainQue = (EditText) view.findViewById(R.id.et_question_mainQue);
        mSolution = (EditText) view.findViewById(R.id.et_question_solution);
        TextView submit = (TextView) view.findViewById(R.id.tv_submit_question);
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String question = mainQue.getText().toString();
        // Each field only has to be non-empty; unlike the base step there is no length limit, and
        // the problem is checked before the opinion.
        if ("".equals(question)) {
            if (toast == null) {
                toast = Toast.makeText(getContext(), "请输入反映的主要问题", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入反映的主要问题");
            }
            toast.show();
        } else {
            String solution = mSolution.getText().toString();
            if ("".equals(solution)) {
                if (toast == null) {
                    toast = Toast.makeText(getContext(), "请输入处理意见", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("请输入处理意见");
                }
                toast.show();
            } else {
                String interviewID = editFeedbackActivity.getInterviewID();//走访编号
                sampleProblemID = editFeedbackActivity.getProblemID();//问题编号
                // String.format would write a null as the text null, so an absent ID is sent as an
                // empty value instead.
                if (sampleProblemID == null) {
                    sampleProblemID = "";
                }
                // The query string repeats the two IDs with blank problem and reply; the typed
                // text travels only in the form body.
                String params = String.format("?problemID=%s&interviewID=%s&problem=%s&reply=%s", sampleProblemID, interviewID, "", "");
                String path = RLIapi.HOST_PORT.concat("/API/MemberInterview/SetInterviewProblem")
                        .concat(params);
                LogUtils.logi("path = " + path);
                LogUtils.logi("mProblemID =" + sampleProblemID + " interviewID =" + interviewID);
                OkHttpUtils
                        .post()
                        .url(path)
                        .addParams("problemID", sampleProblemID)//问题编号
                        .addParams("interviewID", interviewID)//走访编号
                        .addParams("problem", question)//主要问题
                        .addParams("reply", solution)//处理意见
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }
                            @Override
                            public void onResponse(String s, int id) {
                                JSONObject jsonObject = JSON.parseObject(s);
                                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                                // When IsSuccess is false nothing is shown and the step does not
                                // change.
                                if (isSuccess) {
                                    String message = jsonObject.getString("Message");
                                    // Skips the toast and navigation if the fragment is no longer
                                    // attached; the activity refreshes its feedback data before
                                    // switching to fragment 2.
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                        editFeedbackActivity.refreshFeedbackInfo();
                                        editFeedbackActivity.switchFargment(2);
                                    }
                                }
                            }
                        });
            }
        }
    }
}
