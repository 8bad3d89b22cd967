/*
 * Shows one comment as a header with its replies listed below in a paged RecyclerView, and lets
 * the user reply either to that comment or to any single reply. The dynamic, comment and group IDs
 * come from the launching intent. Reply targets are written into the inherited mCommentID, and the
 * inherited input box and shade layout are shown for typing. Pages are fetched by comment ID and
 * page index; on each page the entry with no parent ID fills the header and the rest are appended
 * as rows. A REFRESH_COMMENT event on the EventBus clears the list and reloads from page one.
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
import cn.com.torvivex.rlinfoplatform.beans.CommentReplyBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommentReplyActivity extends BaseCommunityReplyActivity {

    private ReplyListAdapter mAdapter;
    @BindView(R.id.rv_reply_list)
    RecyclerView mReplyList;
    /**
     * 1-based index of the last page requested; loadMore advances it, and it is rolled back when
     * no page remains or a later page fails.
     */
    private int mCurPage = 1;
    /**
     * Total reply count taken from TotalRows and used to decide when paging ends; it starts at 1
     * until the first response sets it.
     */
    private int mTotalCount = 1;//总数
    /**
     * ID of the comment whose replies are shown, sent to the server as commentID.
     */
    private String mID;

    private TextView mHeadName;
    private TextView mHeadContent;
    private CircleImageView mHeadImg;
    private TextView mHeadCreatTime;
    /**
     * ID of the header entry, passed on to the adapter.
     */
    private String mParentID;
    /**
     * Set from the page entry with an empty parent ID; it stays null until such an entry arrives,
     * which the header avatar click checks.
     */
    private CommentReplyBean mHeadReplyBean;//基评对象

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        Intent intent = getIntent();
        // mDynamicId and mGroupID are not declared in this class; they are filled from the intent
        // here, before the user can start a reply.
        mDynamicId = intent.getStringExtra("ID");//动态ID
        mID = intent.getStringExtra("commentId");//评论ID
        mGroupID = intent.getStringExtra("groupId");

        // Registration is paired with unregister in onDestroy, so the activity stops receiving
        // refresh events once it is destroyed.
        EventBus.getDefault().register(this);

        init();
    }

    private void init() {
        initToolbar("全部评论");
        mAdapter = new ReplyListAdapter(this, R.layout.item_dynamic_reply);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final CommentReplyBean item = mAdapter.getItem(position);
                List<CommentReplyBean> data = mAdapter.getData();
                switch (view.getId()) {
                    case R.id.iv_comment_headImg:
                        // Tapping a reply's avatar opens that commenter's dynamics, flagged as not
                        // the user's own.
                        String mineID = item.getCommentator_ID();
                        Intent userIntent = new Intent(CommentReplyActivity.this, UserDynamicActivity.class);
                        userIntent.putExtra("isMineDynamic", false);
                        userIntent.putExtra("ID", mineID);
                        startActivity(userIntent);
                        break;
                    case R.id.iv_comment_replyBtn:
                        //回复某一个人
                        mCommentID = item.getID();//评论ID
                        viewShowAnim(mShadeLayout);
                        mReplyContent.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);
                        // The adapter's position counts data rows only, while the RecyclerView
                        // also holds the header at index 0, so one is added to scroll to the
                        // tapped row.
                        smoothMoveToPosition(mReplyList, position + 1);
                        break;
                }
            }
        });

        // loadMore decides whether another page exists before any request is made.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mReplyList);

        // The header view shows the parent comment; its texts and avatar are filled in later by
        // initReplyData.
        View inflate = LayoutInflater.from(this).inflate(R.layout.comment_detail_head, null);
        mHeadName = (TextView) inflate.findViewById(R.id.tv_comment_name);
        mHeadContent = (TextView) inflate.findViewById(R.id.tv_comment_content);
        mHeadImg = (CircleImageView) inflate.findViewById(R.id.iv_comment_headImg);
        mHeadImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Until a page containing the parent entry has loaded, there is no commenter to
                // open.
                if (mHeadReplyBean == null) {
                    return;
                }
                LogUtils.logi("mHeadReplyBean =" + mHeadReplyBean.toString());
                Intent intent = new Intent(CommentReplyActivity.this, UserDynamicActivity.class);
                intent.putExtra("isMineDynamic", false);
                intent.putExtra("ID", mHeadReplyBean.getCommentator_ID());
                startActivity(intent);
            }
        });

        mHeadCreatTime = (TextView) inflate.findViewById(R.id.tv_comment_createTime);
        View mHeadReplyBtn = inflate.findViewById(R.id.iv_comment_replyBtn);//回复按钮
        // The header's reply button points the reply target back at the comment itself (mID) and
        // scrolls to position 0, where the header sits.
        mHeadReplyBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //头回复按钮
                mCommentID = mID;
                viewShowAnim(mShadeLayout);
                mReplyContent.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);
                smoothMoveToPosition(mReplyList, 0);

            }
        });

        mAdapter.addHeaderView(inflate);
        mReplyList.setLayoutManager(new LinearLayoutManager(this));
        mReplyList.setAdapter(mAdapter);
        // The first page is requested only after the header is attached, so initReplyData can fill
        // the header views.
        getCommentReply();
        addSubmitBtnWatcher();
    }

    /**
     * 获取某个评论的回复列表
     */
    private void getCommentReply() {
        // For comment ID c7 on page 2 this gives ?commentID=c7&pageIndex=2; mID is inserted as is,
        // without URL encoding.
        String httpParams = String.format("?commentID=%s&pageIndex=%d", mID, mCurPage);
        String availablePath = RLIapi.HOST_PORT
                .concat("/Api/Group/GetChildrenComment");
        String path = availablePath.concat(httpParams);

        LogUtils.logi("path =" + path);

        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject object = JSON.parseObject(response);
                Boolean isSuccess = object.getBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject returnData = object.getJSONObject("ReturnData");
                    // When TotalRows is absent, the previous total is kept.
                    if (returnData.containsKey("TotalRows")) {
                        mTotalCount = returnData.getInteger("TotalRows");//总数
                    }
                    String jsonString = returnData.getString("Data");
                    List<CommentReplyBean> commentReplyBeen = JSON.parseArray(jsonString, CommentReplyBean.class);
                    // The parent entry, if it is on this page, is taken out for the header and not
                    // added as a row.
                    List<CommentReplyBean> allReplyBeen = initReplyData(commentReplyBeen);
                    mAdapter.addData(allReplyBeen);
                    // Compares rows held with the total: with TotalRows 25 and 20 rows after two
                    // pages, loading stays enabled; once page three brings the count to 25,
                    // loading ends.
                    if (mAdapter.getData().size() < mTotalCount) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // On a server-reported failure the message is shown, and for any page after
                    // the first the counter is rolled back so the next load-more asks for the same
                    // page again.
                    String message = object.getString("Message");
                    Toast.makeText(CommentReplyActivity.this, message, Toast.LENGTH_SHORT).show();
                    if (mCurPage > 1) {
                        mCurPage--;
                        mAdapter.loadMoreFail();
                    }
                }

            }
        });
    }

    /**
     * Splits one page: entries with a null or empty parent ID update the header and
     * mHeadReplyBean, and the rest are returned as reply rows in their original order. A null list
     * is treated as empty.
     */
    private List<CommentReplyBean> initReplyData(List<CommentReplyBean> commentReplyBeans) {
        List<CommentReplyBean> replyList = new ArrayList<>();
        if (commentReplyBeans == null) {
            commentReplyBeans = new ArrayList<>();
        }
        for (CommentReplyBean commentReplyBean : commentReplyBeans) {
            String parentID = commentReplyBean.getParentID();
            if (TextUtils.isEmpty(parentID)) {
                mHeadReplyBean = commentReplyBean;
                mParentID = commentReplyBean.getID();//父ID
                mAdapter.setParentID(mParentID);
                String headImage = commentReplyBean.getCommentator_HeadImage();
                if (!TextUtils.isEmpty(headImage)) {
                    ImgLoaderUtils.loadImg(this, headImage, mHeadImg);
                } else {
                    // With no head image, a default avatar is chosen by sex: 1 uses the woman icon
                    // and 0 the man icon; any other value leaves the avatar unchanged.
                    int mineSex = commentReplyBean.getCommentator_Sex();//评论员性别
                    if (mineSex == 1) {
                        ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconWoman(), mHeadImg);
                    } else if (mineSex == 0) {
                        ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconMan(), mHeadImg);
                    }
                }
                mHeadName.setText(commentReplyBean.getCommentator_Name());
                mHeadContent.setText(commentReplyBean.getContent());
                mHeadCreatTime.setText(commentReplyBean.getDefCreateTimeStr());
            } else {
                replyList.add(commentReplyBean);
            }
        }
        return replyList;
    }

    /**
     * 上拉加载更多
     */
    private void loadMore() {
        // The page is advanced first and then checked against the last page, ceil(mTotalCount /
        // 10), taking ten rows per page. For example, 25 rows give pages 1 to 3, so a request for
        // page 4 is undone and loading ends; 30 rows also give exactly pages 1 to 3.
        mCurPage++;
        if (mTotalCount % 10 != 0 && mTotalCount / 10 + 1 >= mCurPage) {
            //mTotalCount不是10的整数倍分页多一页  多的那一页
            getCommentReply();
        } else if (mTotalCount % 10 == 0 && mTotalCount / 10 >= mCurPage) {
            //mTotalCount是10的整数倍没有多余的页数
            getCommentReply();
        } else {
            // Undoes the advance so mCurPage stays on the last page actually fetched.
            mCurPage--;
            mAdapter.loadMoreEnd();
        }
    }

    @Subscribe
    public void refreshCommentList(CommunityVoiceEvent event) {
        LogUtils.logi("refreshCommentList =" + event.toString());
        // Only event code REFRESH_COMMENT reloads. Other CommunityVoiceEvent codes are ignored here.
        if (event.getEventCode() == CommunityVoiceEvent.REFRESH_COMMENT) {
            // A refresh restarts from page one and clears the rows before refetching, so the new
            // page is not appended to stale data.
            mCurPage = 1;
            mAdapter.setNewData(new ArrayList<CommentReplyBean>());
            getCommentReply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
