/*
 * Adds a comment-or-reply overlay to activities built on BaseAppCompatActivity, whose
 * setContentView binds the four overlay views below. showInput records the dynamic id, fades the
 * shade layout in and opens the keyboard. The submit button posts the text with the dynamic,
 * comment and group ids. On success it broadcasts the new comment count on EventBus, clears the
 * text and closes the overlay. A flag blocks a second post while one is in flight, and a helper
 * scrolls a RecyclerView toward a chosen item.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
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
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BaseCommunityReplyActivity extends BaseAppCompatActivity{

    /**
     * Overlay shown while a reply is typed; tapping it closes the keyboard and fades it out.
     */
    @BindView(R.id.rl_voice_shadeLayout)
    protected RelativeLayout mShadeLayout;

    @BindView(R.id.ll_voice_replyLayout)
    protected LinearLayout mReplyLayout;

    @BindView(R.id.tv_voice_submitBtn)
    protected TextView mSubmitBtn;

    @BindView(R.id.et_voice_replyContent)
    protected EditText mReplyContent;

    /**
     * Submit button backgrounds for non-empty and empty text. The watcher creates each one the
     * first time it is needed and reuses it after that.
     */
    protected Drawable mBtnShape1;
    protected Drawable mBtnShape2;
    /**
     * mDynamicId is set by showInput and mGroupID by setGroupID. mCommentID is only read in this
     * class, so it is sent as it stands: empty unless a subclass assigns it.
     */
    protected String mDynamicId = "";
    protected String mCommentID = "";
    protected String mGroupID = "";

    @OnClick(R.id.rl_voice_shadeLayout)
    void hideInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        mReplyContent.clearFocus();
        viewGoneAnim(mShadeLayout);
    }

    /**
     * True from the moment a request is sent until either callback runs; while it is true, further
     * submits are silently dropped.
     */
    private boolean isCommitting = false;
    @OnClick(R.id.tv_voice_submitBtn)
    void submit() {
        commentSubmit(mReplyContent.getText().toString());
    }

    public void setGroupID(String groupId) {
        this.mGroupID = groupId;
    }

    protected void viewGoneAnim(final View view) {
        // Visibility becomes GONE only when the fade ends, so the view stays visible during the
        // 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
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

    protected void addSubmitBtnWatcher() {
        // The empty-text background is applied up front because afterTextChanged only runs once
        // the text changes.
        mSubmitBtn.setBackground(ProjectDifferenceManager.getButtonShape2(BaseCommunityReplyActivity.this));
        mReplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    if (mBtnShape2 == null)
                        mBtnShape2 = ProjectDifferenceManager.getButtonShape2(BaseCommunityReplyActivity.this);
                    mSubmitBtn.setBackground(mBtnShape2);
                } else {
                    if (mBtnShape1 == null)
                        mBtnShape1 = ProjectDifferenceManager.getButtonShape1(BaseCommunityReplyActivity.this);
                    mSubmitBtn.setBackground(mBtnShape1);
                }
            }
        });
    }

    public void showInput(String dynamicId) {
        this.mDynamicId = dynamicId;
        viewShowAnim(mShadeLayout);
        mReplyContent.requestFocus();
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.showSoftInput(mReplyContent, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void viewShowAnim(View view) {
        // Made visible before fading in, since a GONE view would not be drawn during the
        // animation; alpha starts at 0 so it does not flash at full opacity.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.start();
    }

    private void commentSubmit(String content) {
        // Only an empty string is rejected; text made only of spaces is still sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入要评论的内容", Toast.LENGTH_SHORT).show();
        } else {
            if (!isCommitting) {
                isCommitting = true;
                String url = RLIapi.HOST_PORT.concat("/Api/Group/CommentOrReply");
                LogUtils.logi("mCommentID =" + mCommentID);
                // Form POST with 15 s connect and read timeouts.
                OkHttpUtils
                        .post()
                        .url(url)

                        .addParams("dynamicInfoID", mDynamicId)
                        .addParams("commentID", mCommentID)
                        .addParams("mineID", MyConfig.userLogin.MineID)
                        .addParams("content", content)
                        .addParams("groupID", mGroupID)
                        .build()
                        .connTimeOut(15000)
                        .readTimeOut(15000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtils.logi("onError" + e.toString());
                                // Reset on failure so the user can submit again; no message is
                                // shown.
                                isCommitting = false;
                            }

                            @Override
                            public void onResponse(String s, int id) {
                                LogUtils.logi("s =" + s);
                                // Expects a JSON object with IsSuccess, Message and ReturnData;
                                // the server's Message is shown as a toast whatever the outcome.
                                JSONObject object = JSON.parseObject(s);
                                Boolean iSuccess = object.getBoolean("IsSuccess");
                                String message = object.getString("Message");
                                JSONObject returnData = object.getJSONObject("ReturnData");
                                Toast.makeText(BaseCommunityReplyActivity.this, message, Toast.LENGTH_SHORT).show();
                                if (iSuccess) {
                                    String commentNum = returnData.getString("PageCommentTotalCount");
                                    // Listeners receive PageCommentTotalCount for this dynamic id;
                                    // hideInput then closes the keyboard and fades the overlay
                                    // out.
                                    EventBus.getDefault().post(new CommunityVoiceEvent<String>(CommunityVoiceEvent.REFRESH_COMMENT, mDynamicId, commentNum));
                                    mReplyContent.setText("");
                                    hideInput();
                                }
                                // Reset after success and failure alike, allowing the next submit.
                                isCommitting = false;
                            }
                        });
            }
        }
    }

    /**
     * 功能描述：使指定的项目滚动到顶部。
     * @param mRecyclerView the list to scroll
     * @param position the adapter position to move to
     */
    protected void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {
        // Layout positions of the first and last attached children bound the range that is
        // currently laid out.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

        // Outside the laid-out range, the RecyclerView's own smooth scroll brings the item into
        // view.
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // Inside the range, the child index is the position minus firstItem, and scrolling by
            // that child's top moves it to the top. Example: first 5, last 12, position 8 gives
            // child 3; if its top is 420 px, the list scrolls up 420 px.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }
}
