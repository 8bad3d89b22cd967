/*
 * Shows a questionnaire through QuestionResult2Adapter with a header and lets the user submit
 * answers. onCreate takes the questionnaire id, status and submit flag from the launching Intent,
 * builds the list in initView and fetches the questionnaire through Volley. The response sets the
 * question count and fills the adapter and header, while button visibility is decided from the
 * Intent's flags alone. Submitting checks the answer count, posts the answers on a worker thread
 * and reports back to infoHandler with SUBMIT_OK, CONNECT_TIMEOUT or SUBMIT_FAIL; success ends the
 * screen with RESULT_OK.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.QuestionResult2Adapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.QuestionInfoBean;
import cn.com.torvivex.rlinfoplatform.http.HttpRequest;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.HttpUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.xlistviewrefresh.BaseListRefreshActivity;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionResultActivity extends BaseListRefreshActivity {

    private LinearLayout mListHead;
    private ListView mLv;
    private QuestionResult2Adapter mAdapter;
    private TextView head_title,head_date,head_description,submit_btn;
    private ImageView clock;
    /**
     * mStatus and mHasSubmit keep the Intent values for the life of the screen; mQuestionNum is
     * set by a successful fetch.
     */
    private int mQuestionNum,mHasSubmit,mStatus,mIsRead;
    private String id;
    private final String MESSAGE_TAG = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_info);
        //设置数据，主要是本调查的id 和 是否已读
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // A missing extra leaves -1, which matches none of the status branches below, so the
        // button stays visible.
        mHasSubmit = intent.getIntExtra("HasSubmit",-1);
        mStatus = intent.getIntExtra("Status",-1);
        mIsRead = intent.getIntExtra("isRead", -1);

        initView();
        getDataFormNet();

        // Created after the fetch is queued; only submit's worker, started by a later tap, sends
        // to it.
        infoHandler=new QueInfoHandler();
    }

    private void initView() {
        //初始化列表
        mLv = (ListView) findViewById(R.id.lv_question_info);
        mAdapter = new QuestionResult2Adapter();
        //添加头布局
        mListHead = (LinearLayout) View.inflate(getApplicationContext(), R.layout.options_list_head, null);
        // The header is added before setAdapter, which older ListView versions require.
        mLv.addHeaderView(mListHead);

        mLv.setAdapter(mAdapter);
        TextView tv_actionbat_title = (TextView) findViewById(R.id.tv_action_bar_title);
        tv_actionbat_title.setText(R.string.want_to_vote);

        //ActionBar的响应事件
        ActionBarClickListener actionBarClickListener = new ActionBarClickListener();
        LinearLayout back_ll = (LinearLayout) findViewById(R.id.ll_actionbar_left);
        back_ll.setOnClickListener(actionBarClickListener);


        head_title = (TextView) mListHead.findViewById(R.id.tv_options_head_title);
        clock = (ImageView) mListHead.findViewById(R.id.iv_option_clock);
        head_date = (TextView) mListHead.findViewById(R.id.tv_option_head_date);
        head_description= (TextView) mListHead.findViewById(R.id.tv_option_head_description);



        submit_btn = (TextView) findViewById(R.id.tv_action_text);
        // Visible by default, so the button stays shown whenever the Intent status is not 1, 2 or
        // 3.
        submit_btn.setVisibility(View.VISIBLE);
        submit_btn.setText("提交");



        // The same listener handles both action bar sides by view id.
        findViewById(R.id.ll_actionbar_right).setOnClickListener(actionBarClickListener);


        initListView( new XListView(getApplicationContext()));
    }

    private void getDataFormNet(){
        // Filled with user id, questionnaire id and read flag in that order; the read flag is -1
        // when absent from the Intent.
        String urlParams= String.format(RLIapi.QUESTION_INFO_PARAMS,MyConfig.appUserID,id,mIsRead);
        String url= RLIapi.HOST_PORT.concat("/Api/QuestionInfo/GetQuestionInfoByID").concat(urlParams);
        LogUtils.logi("path ="+url);
        // Dismissed in both IsSuccess branches of the response listener.
        progressDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // isStopLoad marks the request as outstanding from just before sending
                        // until any response.
                        isStopLoad = false;
                        try {
                            // A missing or non-boolean IsSuccess throws and lands in the catch,
                            // leaving the header and list unfilled.
                            boolean isSuccess = response.getBoolean("IsSuccess");
                            if (isSuccess) {
                                QuestionInfoBean questionInfoBean = JSON.parseObject(response.toString(), QuestionInfoBean.class);
                                // Only the subject count is read from the bean here; the status
                                // checks below use the flags taken from the Intent, not the ones
                                // in the response. With 6 subjects, submit needs 6 answered keys.
                                mQuestionNum = questionInfoBean.getQuestionSubjects().size();

                                // 状态，1：未开始，2：进行中，3：已过期；是否提交过，0 未提交，1 已提交
                                if (mStatus == 2) {
                                    if (mHasSubmit == 0) {//可以提交时才显示submit_btn
                                        submit_btn.setVisibility(View.VISIBLE);
                                    } else {
                                        submit_btn.setVisibility(View.GONE);
                                    }
                                } else if (mStatus == 3) {
                                    LogUtils.logi("已过期");
                                    submit_btn.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), R.string.toast_outdata,Toast.LENGTH_SHORT).show();
                                } else if (mStatus == 1) {
                                    submit_btn.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), R.string.toast_notstart,Toast.LENGTH_SHORT).show();
                                }

                                mAdapter.setData(questionInfoBean, mStatus,mHasSubmit);

                                // Begin and end time joined by " 至 "; a null begin time throws
                                // NullPointerException, which the JSONException catch does not
                                // handle.
                                String string_date = questionInfoBean.getEffectiveBeginTime().concat(" 至 ").concat(questionInfoBean.getEffectiveEndTime());
                                head_title.setText(questionInfoBean.getTitle());
                                clock.setVisibility(View.VISIBLE);
                                head_date.setText(string_date);
                                head_description.setText(questionInfoBean.getDescription());

                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.toast_exception,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request errors are only logged.
                Log.e("===", "错误信息是 ： " + error.getMessage());
            }
        });

        jsonObjReq.setTag("request_tag");
        isStopLoad = true;
        HttpRequest.getInstance(getApplicationContext()).sendReqeust(jsonObjReq);
        // Drops any earlier STOP_LOADING so only one delayed check is pending per request. onDestroy
        // removes it as well.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.sendEmptyMessageDelayed(STOP_LOADING, mCheckConnectTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消网络超时的延迟检查
        mHandler.removeMessages(STOP_LOADING);
    }

    /**
     * Inner class so it can reach the adapter, questionnaire id and infoHandler.
     */
    public class ActionBarClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Other view ids are ignored.
            switch (v.getId()){
                case R.id.ll_actionbar_left://返回
                    finish();
                    break;
                case R.id.ll_actionbar_right://设置button 被用来 提交
                    submit();
                    break;
            }
        }

        /**
         * Checks the answer count, builds the body on the main thread, then posts it from a new
         * thread.
         */
        private void submit() {
            //获取要提交的内容
            Map<String,String> answer = mAdapter.getAnswer();

            //判断是否答完所有题目
            final String path = RLIapi.HOST_PORT.concat("/Api/QuestionInfo/SubmitAnswer");
            // Each answered question is one map key; 4 questions with 3 answers shows the toast
            // and sends nothing.
            int length=answer.keySet().toArray().length;
            // Only the number of answered keys is compared, not which questions they belong to.
            // Before the questionnaire has loaded, mQuestionNum is 0, and submitting is refused.
            if (mQuestionNum==0 || length<mQuestionNum){
                Toast.makeText(getApplicationContext(),R.string.toast_question,Toast.LENGTH_SHORT).show();
            }else {

                final JSONObject submitJSON = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject user_id = new JSONObject();
                JSONObject answer_id = new JSONObject();
                JSONObject answer_detail = new JSONObject();
                JSONObject object = new JSONObject();

                Object[] keyList = answer.keySet().toArray();

                for (int i = 0; i < keyList.length; i++) {
                    String key = (String) keyList[i];
                    String value = answer.get(key);
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put(key, value);
                        // Each answer goes into the flat object used as "answer" and into a
                        // one-entry object in jsonArray, which submitJSON does not contain.
                        object.put(key, value);
                        jsonArray.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    user_id.put("appUserID", MyConfig.appUserID);
                    answer_id.put("id", id);
                    answer_detail.put("answer", jsonArray);

                    // For answers q1=a and q2=b the body is
                    // {"appUserID":…,"id":…,"answer":{"q1":"a","q2":"b"}}.
                    submitJSON.put("appUserID", MyConfig.appUserID);
                    submitJSON.put("id", id);
                    submitJSON.put("answer", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Network I/O is not allowed on the main thread, so the POST runs here and reports
                // through infoHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String result = HttpUtils.sendPost(path, submitJSON.toString());

                        // An empty response string is treated as a connection timeout.
                        if ("".equals(result)) {
                            infoHandler.sendEmptyMessage(CONNECT_TIMEOUT);
                        } else {
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                // IsSuccess decides between SUBMIT_OK and SUBMIT_FAIL; "Message"
                                // is passed on when present.
                                String string = resultJson.optString("Message");

                                Bundle bundle = new Bundle();
                                bundle.putString(MESSAGE_TAG, string);

                                Message msg = Message.obtain();
                                msg.what = resultJson.optBoolean("IsSuccess") ? SUBMIT_OK : SUBMIT_FAIL;
                                msg.setData(bundle);

                                infoHandler.sendMessage(msg);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON sends SUBMIT_FAIL with no data; getData
                                // then yields an empty Bundle, the message is null and the generic
                                // error toast is shown.
                                infoHandler.sendEmptyMessage(SUBMIT_FAIL);
                            }
                        }
                    }
                }).start();
            }
        }
    }

    private QueInfoHandler infoHandler;

    /**
     * Runs the base handling, then reacts to the three submit codes; any other code gets only the
     * base handling.
     */
    private class QueInfoHandler extends BaseHandler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==SUBMIT_OK){
                String message = msg.getData().getString(MESSAGE_TAG);

                // The server message is toasted and RESULT_OK tells a caller using
                // startActivityForResult that the submission went through.
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }else if (msg.what==CONNECT_TIMEOUT){
                Toast.makeText(getApplicationContext(),R.string.toast_con_timeout,Toast.LENGTH_SHORT).show();
            }else if (msg.what==SUBMIT_FAIL){
                String message = msg.getData().getString(MESSAGE_TAG);
                // Covers both a parse failure without data and a reply whose Message was absent,
                // which optString turns into empty text.
                if (message==null || message.length()==0){
                    Toast.makeText(getApplicationContext(),R.string.toast_exception,Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * infoHandler dispatches on 3001, 3002 and 3003. These are kept apart from STOP_LOADING, which goes to
     * mHandler.
     */
    private final int SUBMIT_OK=3001;
    /**
     * CONNECT_TIMEOUT marks an empty reply, SUBMIT_FAIL a reply with IsSuccess false or one that
     * could not be parsed.
     */
    private final int CONNECT_TIMEOUT=3002;
    private final int SUBMIT_FAIL=3003;
}
