/*
 * Provides a reply overlay for activities: a shade layer, an input box and a submit button that
 * post a comment or reply to the server. showInput records the target info ID, fades the shade in
 * and opens the keyboard; a tap on submit reads the text and passes it to commentSubmit, which
 * lets only one request run at a time through isCommitting. On success it posts a COMMENT_OR_REPLY
 * event on EventBus, clears the box and calls hideInput, which closes the keyboard and fades the
 * shade out. A text watcher, installed from setContentView, swaps the button background between a
 * filled shape and an empty shape.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：适用于有：阴影/回复布局/回复提交按钮
 */

public class BaseReplyActivity extends BaseAppCompatActivity {

    /* 公共的一些Data */
    protected String         mInfoId      = "";
    /**
     * Sent as commentID with every submission; it stays empty unless a subclass assigns it.
     */
    protected String         mCommentID   = "";
    protected String         mGroupID     = "";

    /* 回复提交按钮的Background */
    protected Drawable mBtnShape1;
    /**
     * Both shapes are loaded by the text watcher on first use and then reused; mBtnShape1 is shown
     * while the box has text, mBtnShape2 while it is empty.
     */
    protected Drawable mBtnShape2;

    /**
     * True while a request is in flight, so repeated taps on submit send one request; both network
     * callbacks reset it.
     */
    private boolean isCommitting = false;

    /* 公共的布局 */
    @BindView(R.id.rl_voice_shadeLayout) protected RelativeLayout mShadeLayout;
    @BindView(R.id.ll_voice_replyLayout) protected LinearLayout   mReplyLayout;
    @BindView(R.id.et_voice_replyContent) protected EditText      mReplyContent;
    @BindView(R.id.tv_voice_submitBtn) protected TextView        mSubmitBtn;

    /**
     * Runs when the shade is tapped and after a successful submit: it hides the keyboard through
     * the decor view's window token, drops focus from the input, then fades the shade out.
     */
    @OnClick(R.id.rl_voice_shadeLayout) void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        mReplyContent.clearFocus();
        viewGoneAnim(mShadeLayout);
    }
    @OnClick(R.id.tv_voice_submitBtn) void submit() {
        String content = mReplyContent.getText().toString();
        commentSubmit(content);
    }

    public void setGroupID(String groupID){
        this.mGroupID = groupID;
    }

    /**
     * Fades the view from opaque to transparent over 300 ms and sets it GONE only when the
     * animation ends, so it stays on screen for the whole fade.
     */
    protected void viewGoneAnim(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Installed here so every layout a subclass sets gets the watcher; the watcher uses
        // mSubmitBtn and mReplyContent, so both must already be bound when super.setContentView
        // returns.
        addSubmitBtnWatcher();
    }

    /** 回复内容Watcher */
    protected void addSubmitBtnWatcher() {
        // The starting background is the empty-state shape, which matches an empty box before any
        // text event fires; this instance is not cached in mBtnShape2.
        mSubmitBtn.setBackground(ProjectDifferenceManager.getButtonShape2(this));
        mReplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" switches the button to mBtnShape1, and deleting back to ""
                // switches it to mBtnShape2.
                if (TextUtils.isEmpty(s.toString())){
                    if (mBtnShape2 == null){
                        mBtnShape2 = ProjectDifferenceManager.getButtonShape2(BaseReplyActivity.this);
                    }
                    mSubmitBtn.setBackground(mBtnShape2);
                }else{
                    if (mBtnShape1 == null){
                        mBtnShape1 = ProjectDifferenceManager.getButtonShape1(BaseReplyActivity.this);
                    }
                    mSubmitBtn.setBackground(mBtnShape1);
                }
            }

        });
    }

/** 外部调用显示回复界面 */
    public void showInput(String infoId) {
        // The info ID is stored before the overlay shows, so the next submit targets whichever
        // item was passed in last.
        mInfoId = infoId;
        viewShowAnim(mShadeLayout);
        mReplyContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it; the request needs mReplyContent
        // to hold focus, which is why requestFocus comes first.
        imm.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void viewShowAnim(View view) {
        // Visibility is set before the fade starts so the animation from alpha 0 to 1 is actually
        // drawn.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animator.setDuration(300);
        animator.start();
    }

    private void commentSubmit(String content) {
        // Empty text only shows a prompt toast and sends nothing; a tap while isCommitting is true
        // is ignored without feedback.
        if (TextUtils.isEmpty(content)) {
        Toast.makeText(this, "请输入要评论的内容", Toast.LENGTH_SHORT).show();
        } else if (!isCommitting) {
        isCommitting = true;
        // The body is a JSON object with infoID, commentID, appUserID, content and commentType
        // fixed at 1. It is sent as a string to HOST_PORT plus the CommentOrReply path.
        String path = RLIapi.HOST_PORT.concat("/Api/V2/CommonInfoCommentRecord/CommentOrReply");
        LogUtils.logi("mCommentID =" + mCommentID);
        JSONObject data = new JSONObject();
        data.put("infoID", mInfoId);
        data.put("commentID", mCommentID);
        data.put("appUserID", MyConfig.appUserID);
        data.put("content", content);
        data.put("commentType", 1);
        LogUtils.logi("data =" + data.toJSONString());
        HttpRequestUtils.okHttpUtilsRequest(path, data.toJSONString(),
            new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.logi("onError" + e.toString());
                    // Resetting the flag on error lets the user retry; the typed text stays in the
                    // box.
                    isCommitting = false;
                }
                @Override
                public void onResponse(String response, int id) {
                    LogUtils.logi("response =" + response);
                    // The response is read for IsSuccess, Message and ReturnData, and Message is
                    // toasted whether the call succeeded or not.
                    JSONObject obj = JSON.parseObject(response);
                    Boolean isSuccess = obj.getBoolean("IsSuccess");
                    String message = obj.getString("Message");
                    String returnData = obj.getString("ReturnData");
                    Toast.makeText(BaseReplyActivity.this, message, Toast.LENGTH_SHORT).show();
                    if (isSuccess) {
                        // Posts event code COMMENT_OR_REPLY with the info ID and the server's ReturnData,
                        // before the input is cleared.
                        EventBus.getDefault().post(new CommonEvent<>(CommonEvent.COMMENT_OR_REPLY, mInfoId, returnData));
                        // Clearing the text also fires the watcher, which switches the button back
                        // to mBtnShape2.
                        mReplyContent.setText("");
                        hideInput();
                    }
                    isCommitting = false;
                }
            });
        }
    }

    /**
     * Brings the item at position to the top of the list when it can. For a target before the
     * first visible child or after the last one, smoothScrollToPosition only scrolls it into view.
     * For a target already on screen, the list scrolls by that child's top offset. Example: with
     * first visible item 10 and target 13, movePosition is 3 and the list scrolls up by child 3's
     * top.
     */
    public void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // 然后区分情况
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 当要置顶的项在当前显示的itemView之中的情况
            int movePosition = position - firstItem;
            // This bounds check runs before getChildAt, which returns null for an index outside
            // the attached children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }
}
