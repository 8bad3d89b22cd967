/*
 * Shows one comment and its replies, page by page. The root record, the one with an empty
 * ParentID, fills a header view and every other record becomes a row. mParentID and mCurPage build
 * each page request, and TotalRows sets mTotalCount, which decides whether loadMore may fetch
 * another page. The reply buttons on the header and on rows set mCommentID before opening the
 * input shade. The activity registers with EventBus in onCreate and unregisters in onDestroy. A
 * COMMENT_OR_REPLY event clears the list and reloads it from page 1.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.ReplyListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.CommentReplyBean;
import cn.com.torvivex.rlinfoplatform.common.BaseReplyActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通用的 评论回复
 * FileName: CommonCommentReplyActivity
 */

public class CommonCommentReplyActivity extends BaseReplyActivity {
    /**
     * Assigned by CommonCommentReplyActivity_ViewBinding from R.id.rv_reply_list.
     */
    @BindView(R.id.rv_reply_list)
    RecyclerView mReplyList;
    private TextView mHeadName;
    private TextView mHeadContent;
    private TextView mHeadCreatTime;
    private CircleImageView mHeadImg;
    private CommentReplyBean mHeadReplyBean;
    /**
     * Starts as the intent's commentId and is replaced by the ID of the root record whenever a
     * response contains one.
     */
    private String mParentID;
    private ReplyListAdapter mAdapter;
    /**
     * 1-based page index sent as pageIndex. loadMore raises it, and a rejected or failed page
     * rolls it back.
     */
    private int mCurPage = 1;
    /**
     * Set to 1 until a response carries TotalRows, so before that loadMore allows only page 1.
     */
    private int mTotalCount = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);

        Intent intent = getIntent();
        // mInfoId and mCommentID come from BaseReplyActivity; mParentID, the comment whose
        // replies are listed, is the commentID query parameter for every page request.
        mInfoId = intent.getStringExtra("ID");
        mCommentID = intent.getStringExtra("commentId");
        mParentID = mCommentID;

        // Registered before the first request is issued, and paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        init();
    }

    private void init() {
        initToolbar("全部评论");

        mAdapter = new ReplyListAdapter(this, R.layout.item_dynamic_reply);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // This position counts data rows only, without the header, which is why the scroll
                // below adds one.
                CommentReplyBean item = mAdapter.getItem(position);
                List<CommentReplyBean> data = mAdapter.getData();

                switch (view.getId()) {
                    case R.id.iv_comment_replyBtn:
                        // Without a logged-in user, the reply target stays unchanged and no
                        // keyboard opens.
                        if (TextUtils.isEmpty(MyConfig.appUserID)) {
                            ToastUtils.showShortToast("请先登录");
                            return;
                        }

                        // The next submit replies to the tapped reply; page loads keep mParentID.
                        mCommentID = item.getID();

                        viewShowAnim(mShadeLayout);
                        // 获取焦点
                        mReplyContent.requestFocus();
                        // 并弹出键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);

                        smoothMoveToPosition(mReplyList, position + 1);// 索引要加上HeaderView的个数
                        break;
                }
            }
        });

        // Fires when the list is scrolled to its end. Each call advances mCurPage through
        // loadMore.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mReplyList);

        // The header views stay empty until initReplyData finds the root record.
        View view = LayoutInflater.from(this).inflate(R.layout.comment_detail_head, null);
        mHeadName = view.findViewById(R.id.tv_comment_name);
        mHeadContent = view.findViewById(R.id.tv_comment_content);
        mHeadImg = view.findViewById(R.id.iv_comment_headImg);
        mHeadImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            }
        });

        mHeadCreatTime = view.findViewById(R.id.tv_comment_createTime);
        view.findViewById(R.id.iv_comment_replyBtn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(MyConfig.appUserID)) {
                    ToastUtils.showShortToast("请先登录");
                } else {
                    // Points the reply back at the root comment, undoing any earlier row tap.
                    mCommentID = mParentID;
                    viewShowAnim(mShadeLayout);
                    // 获取焦点
                    mReplyContent.requestFocus();
                    // 并弹出键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);

                    // Position 0 is the header view holding the root comment.
                    smoothMoveToPosition(mReplyList, 0);
                }
            }
        });

        // With the header added, row n sits at list position n + 1.
        mAdapter.addHeaderView(view);
        mReplyList.setLayoutManager(new LinearLayoutManager(this));
        mReplyList.setAdapter(mAdapter);

        getCommentReply();
        addSubmitBtnWatcher();
    }

    private void getCommentReply() {
        // For example, mParentID "abc" on page 2 gives "?commentID=abc&pageIndex=2". The value is
        // inserted as is, without URL encoding.
        String mParmas = String.format("?commentID=%s&pageIndex=%d", mParentID, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/V2/CommonInfoCommentRecord/GetChildComment").concat(mParmas);
        LogUtils.logi("path =" + path);


        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");

                if (isSuccess) {
                    JSONObject returnData = jsonObject.getJSONObject("ReturnData");
                    // If TotalRows is absent, the previous total is kept.
                    if (returnData.containsKey("TotalRows")) {
                        mTotalCount = returnData.getInteger("TotalRows");
                    }

                    List<CommentReplyBean> commentReplyBeen = JSON.parseArray(returnData.getString("Data"), CommentReplyBean.class);
                    // Takes out the root record, which goes to the header, so only replies reach
                    // the adapter.
                    List<CommentReplyBean> allReplyBeen = initReplyData(commentReplyBeen);

                    mAdapter.addData(allReplyBeen);

                    // For example, with TotalRows 25, 20 loaded rows keep loading enabled, while
                    // 25 rows end it.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                } else {
                    // A failed later page rolls mCurPage back, so the next load-more asks for the
                    // same page again. A failed first page only shows the message.
                    if (mCurPage > 1) {
                        mCurPage -= 1;
                        mAdapter.loadMoreFail();
                    }
                    String message = jsonObject.getString("Message");
                    Toast.makeText(CommonCommentReplyActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 提取评论的 head 表头 数据和 回复的数据
     *
     * @param commentReplyBeans
     */
    private List<CommentReplyBean> initReplyData(List<CommentReplyBean> commentReplyBeans) {
        List<CommentReplyBean> replyList = new ArrayList<>();
        // A null Data array is treated as an empty page.
        for (CommentReplyBean commentReplyBean : commentReplyBeans == null ? new ArrayList<CommentReplyBean>() : commentReplyBeans) {
            String parentID = commentReplyBean.getParentID();
            // The root record may come on any page. Each time it appears, it overwrites the header
            // fields.
            if (TextUtils.isEmpty(parentID)) {// 评论表头信息
                mHeadReplyBean = commentReplyBean;
                // Later page requests and the header reply button use this ID.
                mParentID = commentReplyBean.getID();

                mAdapter.setParentID(mParentID);

                // 加载头像
                String headImage = commentReplyBean.getCommentator_HeadImage();
                if (!TextUtils.isEmpty(headImage)) {
                    ImgLoaderUtils.loadImg(this, headImage, mHeadImg);
                } else {
                    // Sex 1 loads the woman icon and 0 the man icon. Any other value leaves the
                    // header image unchanged.
                    int mineSex = commentReplyBean.getCommentator_Sex();
                    if (mineSex == 1) {// 女
                        ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconWoman(), mHeadImg);
                    } else if (mineSex == 0) {// 男
                        ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconMan(), mHeadImg);
                    }
                }

                mHeadName.setText(commentReplyBean.getCommentator_Name());
                mHeadContent.setText(commentReplyBean.getContent());
                mHeadCreatTime.setText(commentReplyBean.getDefCreateTimeStr());

            } else {// 评论的回复信息
                replyList.add(commentReplyBean);
            }
        }
        return replyList;
    }

    private void loadMore() {
        // The check assumes 10 rows per page. With 25 total, 25 % 10 is 5, so the last page is 25
        // / 10 + 1 = 3. A request for page 4 undoes the increment and ends loading. With 20 total,
        // the last page is 20 / 10 = 2.
        mCurPage += 1;
        // 判断是否加载下一页
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) {
            getCommentReply();
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            getCommentReply();
        } else {
            mCurPage -= 1;
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * activity通讯(接收消息)
     *
     * @param event 返回的消息对象
     */
    @Subscribe
    public void refreshCommentList(CommonEvent event) {
        LogUtils.logi("refreshCommentList =" + event.toString());
        // Only code COMMENT_OR_REPLY, which BaseReplyActivity posts after a reply, reloads the list. It clears
        // the list and restarts from page 1 so earlier pages are not duplicated.
        if (event.getEventCode() == CommonEvent.COMMENT_OR_REPLY) {
            mCurPage = 1;

            // Emptying the data first means page 1 is not appended to rows that are already
            // loaded.
            mAdapter.setNewData(new ArrayList<CommentReplyBean>());
            getCommentReply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, the destroyed activity no longer receives CommonEvent posts.
        EventBus.getDefault().unregister(this);
    }

}
