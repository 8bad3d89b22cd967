/*
 * Lets the user post a comment on a dynamic item, or a reply when a comment ID is passed in.
 * onCreate reads the item, comment and group IDs from the launching intent, and init wires the
 * toolbar submit image to commentSubmit. commentSubmit posts the text with those IDs and IDs from
 * MyConfig.accentMineData and MyConfig.accentGroupData. The isCommitting flag blocks a second post
 * until the request fails or the server rejects it; on success an event is posted and the screen
 * closes.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论
 */

public class DynamicCommentActivity extends BaseAppCompatActivity {


    /**
     * Filled by DynamicCommentActivity_ViewBinding from the et_comment_content view; its text is
     * the body sent to the server.
     */
    @BindView(R.id.et_comment_content)
    EditText mContent;
    /**
     * Item, parent comment and group IDs from the intent extras "ID", "commentId" and "groupId";
     * only mCommentID is replaced when absent, so the other two stay null if the extra is missing.
     */
    private String mDynamicId, mCommentID, mGroupID;
    /**
     * True while a post is in flight; it is reset only on a network error or a response whose
     * IsSuccess is false, and stays set on success because the screen finishes.
     */
    private boolean isCommitting = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_comment);
        Intent intent = getIntent();
        mDynamicId = intent.getStringExtra("ID");
        mCommentID = intent.getStringExtra("commentId");
        mGroupID = intent.getStringExtra("groupId");
        init();
    }

    private void init() {
        initToolbar("评论");
        setRightImgAndText(R.mipmap.submit_icon, "提交");
        // NoDoubleClickListener filters repeated taps on the submit image, and isCommitting in
        // commentSubmit also stops a second request while one is pending.
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                commentSubmit();
            }
        });
        // A missing or empty commentId becomes an empty string before it is sent as the commentID
        // parameter.
        if (TextUtils.isEmpty(mCommentID))
            mCommentID = "";
        LogUtils.logi("mGroupID =" + mGroupID);
    }

    private void commentSubmit() {
        String content = mContent.getText().toString();
        // Empty text only shows a hint and sends nothing; whitespace-only text passes, because
        // TextUtils.isEmpty checks length alone.
        if (TextUtils.isEmpty(content))
            Toast.makeText(this, "请输入要评论的内容", Toast.LENGTH_SHORT).show();
        else if (!isCommitting) {
            // Set before the asynchronous post starts, so a tap that arrives before the callback
            // falls through the else-if and does nothing.
            isCommitting = true;
            String path = RLIapi.HOST_PORT.concat("/Api/Group/CommentOrReply");
            LogUtils.logi("mGroupID =" + mGroupID);
            // Form POST to HOST_PORT plus "/Api/Group/CommentOrReply", with 15-second connect and
            // read timeouts.
            OkHttpUtils.post().url(path)
                    .addParams("dynamicInfoID", mDynamicId)
                    .addParams("commentID", mCommentID)
                    .addParams("mineID", MyConfig.accentMineData.getID())
                    .addParams("content", content)
                    .addParams("groupID", mGroupID)
                    .addParams("groupID_from", MyConfig.accentGroupData.getGroupID())
                    .build()
                    .connTimeOut(15000L)
                    .readTimeOut(15000L)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.logi("onError" + e.toString());
                            // Clearing the flag lets the user tap submit again after a network
                            // failure; no message is shown in this case.
                            isCommitting = false;
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            LogUtils.logi("s =" + s);
                            // The body is read as a JSON object with IsSuccess and Message, and on
                            // success a ReturnData object holding PageCommentTotalCount.
                            JSONObject object = JSON.parseObject(s);
                            Boolean isSuccess = object.getBoolean("IsSuccess");
                            String message = object.getString("Message");
                            // The server's Message is shown whether the post succeeded or not.
                            Toast.makeText(DynamicCommentActivity.this, message, Toast.LENGTH_SHORT).show();
                            // On success, event REFRESH_COMMENT carries the dynamic ID and the new comment
                            // total so the list can refresh, then the screen closes.
                            if (isSuccess) {
                                String pageCommentTotalCount = object.getJSONObject("ReturnData").getString("PageCommentTotalCount");
                                String returnData = object.getString("ReturnData");
                                //刷新列表
                                EventBus.getDefault().post(new CommunityVoiceEvent<String>(CommunityVoiceEvent.REFRESH_COMMENT, mDynamicId, pageCommentTotalCount));
                                finish();
                            } else {
                                // On a rejected post the screen stays open with its text, so the
                                // user can submit again.
                                isCommitting = false;
                            }
                        }
                    });
        }
    }
}
