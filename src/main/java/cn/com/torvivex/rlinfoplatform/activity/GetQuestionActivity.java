/*
 * Shows a paged, pull-to-refresh list of questionnaires for the current user, plus a floating
 * banner for an unread vote notice. onCreate builds the views, turns the spinner on and calls
 * getListData, which requests the page in the inherited mCurPage and passes TotalCount and the
 * parsed items to adapterSetData. getVoteNotice separately fetches page 1 of the notices and fills
 * the banner, storing the chosen notice in mNoticeInfoBean for the banner's click handler.
 * Questionnaire screens start with REQUEST, and a RESULT_OK return reloads the list from page 1;
 * notice screens start with NOTICE, and a RESULT_OK return reloads only the banner.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.GetQuestionAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.beans.QuestionInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.VoteNoticeListBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshCompatActivity;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.DividerItemDecoration;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//问卷列表
public class GetQuestionActivity extends BaseListRefreshCompatActivity implements View.OnClickListener {

    /**
     * Filled by GetQuestionActivity_ViewBinding from the view sr_getquestion_list; initViews and
     * onCreate need both bound fields to be non-null.
     */
    @BindView(R.id.sr_getquestion_list)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.lv_getquestion_list)
    RecyclerView mList;

    /**
     * Toolbar title from the launching intent's "title" extra; it is null when the extra is
     * absent.
     */
    private String mTitle;
    /**
     * The two request codes let onActivityResult tell a return from a questionnaire screen (reload
     * the list) from a return from a notice screen (reload the banner).
     */
    private static final int REQUEST = 101;//投票请求
    private static final int NOTICE = 102;//通知请求
    private LinearLayout mFloatLayout;
    private TextView mFloatTitle;
    private ImageButton mFloatButton;
    /**
     * Only the fab case in onClick flips this flag: it shows the float layout when the flag is
     * false and hides it when true.
     */
    private boolean isFloatLayoutShow = false;
    /**
     * Set by getVoteNotice's loop: it holds the first unread notice, or the last entry scanned
     * when none is unread, and stays null until a response with at least one entry arrives.
     */
    private InfoPublicBean mNoticeInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getquestion);
        mTitle = getIntent().getStringExtra("title");
        initViews();
        // The spinner starts before the first request, and getListData's response handler stops
        // it.
        mRefreshLayout.setRefreshing(true);
        getListData();
    }

    private void initViews() {
        initToolbar(mTitle);
        setRightText("通知");
        // Routes taps on the right toolbar view to onClick; the case there that opens the notice
        // list matches toolbar_right_layout.
        getRightImgView().setOnClickListener(this);
        mAdapter = new GetQuestionAdapter(R.layout.item_getquestion);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes that the adapter holds QuestionInfoBean items, which
                // getListData supplies through adapterSetData.
                QuestionInfoBean InfoBean = (QuestionInfoBean) mAdapter.getItem(position);
                LogUtils.logi("InfoBean =" + InfoBean.toString());
                // Only HasSubmit == 1 together with IsShow == 1 opens the result screen. Any other
                // pair opens the questionnaire screen: for example HasSubmit 1 with IsShow 0, or
                // HasSubmit 0 with IsShow 1.
                if (InfoBean.getHasSubmit() == 1 && InfoBean.getIsShow() == 1) {
                    LogUtils.logi("查看结果");
                    Intent intent = new Intent(GetQuestionActivity.this, QuestionResultActivity.class);
                    intent.putExtra("id", InfoBean.getID());
                    intent.putExtra("HasSubmit", InfoBean.getHasSubmit());
                    intent.putExtra("Status", InfoBean.getStatus());
                    intent.putExtra("isRead", InfoBean.getIsRead());
                    // Started with REQUEST so that a RESULT_OK return reloads the list; the read
                    // record of type "2-1" is added right after the start.
                    startActivityForResult(intent,REQUEST);
                    AddReadRecord.addRecord(GetQuestionActivity.this, InfoBean.getID(), "2-1");
                } else {
                    LogUtils.logi("查看投票");
                    // Both branches pass the same four extras and record type; only the target
                    // screen differs.
                    Intent intent = new Intent(GetQuestionActivity.this, QuestionInfoActivity.class);
                    intent.putExtra("id", InfoBean.getID());
                    intent.putExtra("HasSubmit", InfoBean.getHasSubmit());
                    intent.putExtra("Status", InfoBean.getStatus());
                    intent.putExtra("isRead", InfoBean.getIsRead());
                    startActivityForResult(intent,REQUEST);
                    AddReadRecord.addRecord(GetQuestionActivity.this, InfoBean.getID(), "2-1");
                }
            }
        });
        initRecyclerView(mList, mRefreshLayout);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
        mList.setAdapter(mAdapter);
        // The float views are looked up here by hand rather than bound. They must be found before
        // getVoteNotice runs, because its response writes to them.
        mFloatLayout = (LinearLayout) findViewById(R.id.ll_float);
        mFloatButton = (ImageButton) findViewById(R.id.fab);
        mFloatTitle = (TextView) findViewById(R.id.tv_float_title);
        getVoteNotice();
        mFloatLayout.setOnClickListener(this);
        mFloatButton.setOnClickListener(this);
    }

    //获取未读通知
    private void getVoteNotice() {
        // The page is fixed at 1, so only the first page of notices is searched for an unread one.
        String mParmas = String.format(RLIapi.VOTE_NOTICE_LIST_PARAMS, MyConfig.appUserID, 1, "");
        String path = RLIapi.HOST_PORT.concat(RLIapi.VOTE_NOTICE_LIST).concat(mParmas);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        VoteNoticeListBean voteNoticeListBean = JSON.parseObject(response, VoteNoticeListBean.class);
                        List<InfoPublicBean> noticeInfo = voteNoticeListBean.getNoticeInfo();
                        // A missing NoticeInfo array counts as empty: the loop is skipped and both
                        // float views are hidden.
                        if (noticeInfo == null) noticeInfo = new ArrayList<InfoPublicBean>();
                        for (int i = 0; i < noticeInfo.size(); i++) {
                            mNoticeInfoBean = noticeInfo.get(i);
                            String isRead = mNoticeInfoBean.getIsRead();
                            // The first entry whose IsRead is "0" wins: its title fills the
                            // banner, the fab becomes visible, and the method returns. With IsRead
                            // values "1","0","0", the second entry is shown.
                            if ("0".equals(isRead)) {
                                mFloatTitle.setText(mNoticeInfoBean.getTitle());
                                mFloatButton.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        // Reached only when no entry is unread, including an empty list; the
                        // layout is hidden along with the fab.
                        mFloatButton.setVisibility(View.GONE);
                        mFloatLayout.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    protected void getListData() {
        // The page comes from mCurPage, which onActivityResult resets to 1. The endpoint path is
        // written inline instead of being taken from RLIapi.
        String mParams = String.format(RLIapi.QUESTION_INFO_LIST_PARAMS, MyConfig.appUserID, mCurPage, "");
        String path = RLIapi.HOST_PORT.concat("/Api/QuestionInfo/GetQuestionInfoList").concat(mParams);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JSONObject object = JSONObject.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                // Stopped before the IsSuccess check, so the spinner ends on both success and
                // failure.
                mRefreshLayout.setRefreshing(false);
                if (isSuccess) {
                    // The inherited mTotalCount is set before adapterSetData receives this page's
                    // QuestionInfos.
                    mTotalCount = object.getInteger("TotalCount");
                    List<QuestionInfoBean> questionInfos = JSONObject.parseArray(object.getString("QuestionInfos"), QuestionInfoBean.class);
                    adapterSetData(questionInfos, mRefreshLayout);
                } else {
                    // On failure the server's Message is shown and the adapter keeps its current
                    // items.
                    Toast.makeText(GetQuestionActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_layout:
                Intent intent = new Intent(this, GetVoteNociceActivity.class);
                startActivityForResult(intent, NOTICE);
                break;
            case R.id.ll_float:
                LogUtils.logi("被点击了");
                Intent intent1 = new Intent(this, WorkGuideWebViewActivity.class);
                intent1.putExtra("TAG", MyConfig.VOTE_NOTICE_TAG);
                // Uses the notice that the latest getVoteNotice response chose for the banner.
                intent1.putExtra("infoID", mNoticeInfoBean.getID());
                intent1.putExtra("isRead", mNoticeInfoBean.getIsRead());
                String infoType = mNoticeInfoBean.getInfoType();
                // "Ready" gives the title 预通知 and "Notice" gives 投票通知; any other InfoType sends no
                // title extra.
                if ("Ready".equals(infoType)) {
                    intent1.putExtra("title", "预通知");
                } else if ("Notice".equals(infoType)) {
                    intent1.putExtra("title", "投票通知");
                }
                // NOTICE makes a RESULT_OK return re-run getVoteNotice, so the banner can move on
                // to the next unread notice.
                startActivityForResult(intent1, NOTICE);
                AddReadRecord.addRecord(this, mNoticeInfoBean.getID(), "2-2");//添加阅读记录
                break;
            case R.id.fab:
                if (!isFloatLayoutShow){
                    mFloatLayout.setVisibility(View.VISIBLE);
                    isFloatLayoutShow = true ;
                }else {
                    mFloatLayout.setVisibility(View.GONE);
                    isFloatLayoutShow=false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST&&resultCode==RESULT_OK){
                // Resets to the first page and sets the inherited isPullRefresh flag before
                // reloading. Any other result code for either request does nothing.
                isPullRefresh = true;
                mCurPage = 1;
                getListData();
        }else if(requestCode==NOTICE && resultCode ==RESULT_OK){
            LogUtils.logi("重新申请通知数据");
            getVoteNotice();
        }
    }
}
