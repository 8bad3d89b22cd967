/*
 * Shows a one-to-one conversation between the logged-in user and the peer whose ID arrives in the
 * "ID" extra, and sends text or single-image messages to that peer. History comes from the
 * GetChatContent endpoint one page at a time, keyed by the ID of the oldest message already held,
 * and is appended to an adapter whose data runs newest-first under a reversed layout, so the
 * newest message sits at the bottom. Live messages arrive as RabbitMQEvent posts on EventBus and
 * are inserted at index 0. After each change, setCreateTimeStr recomputes which rows show a
 * timestamp and what label they show. The activity registers with EventBus in onCreate and, in
 * onDestroy, posts a read notice for the peer before unregistering.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.PrivateChatListAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.ChatContentBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.PrivateChatBean;
import cn.com.torvivex.rlinfoplatform.beans.PrivateChatMineBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.RabbitMQEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivateChatActivity extends BaseAppCompatActivity {
    @BindView(R.id.rl_privateChat_infoList)
    RecyclerView mPrivateChatList;
    @BindView(R.id.rl_privateChat_moreLayout)
    RelativeLayout mMoreLayout;
    @BindView(R.id.et_privateChat_input)
    EditText mInput;

    private PrivateChatListAdapter mPrivateChatAdapter;
    /**
     * ID of the other party: sent as searchMineID when loading history and as receiveMineID when
     * sending, and matched against the session ID list of incoming events.
     */
    private String mSearchMineID = "";
    /**
     * Profiles of the current user and the peer, replaced on every successful history response and
     * used to fill name, real name, head image and sex into each loaded message.
     */
    private PrivateChatMineBean mMine, mSearchMine;
    /**
     * Request code for the image picker; onActivityResult only reacts to results carrying this
     * code.
     */
    public final int REQUEST_IMAGE = 10080;//选择图片

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);
        // Registered before the first load, so live messages that arrive while history is loading
        // are already delivered to privateCharMessage.
        EventBus.getDefault().register(this);

        mSearchMineID = getIntent().getStringExtra("ID");
        initViews();

        // An empty oldID asks the server for the newest page of the conversation.
        getChatSession("");//首次获取聊天内容

    }

    private void initViews() {
        initToolbar("私信");
        mPrivateChatAdapter = new PrivateChatListAdapter(new ArrayList<ChatContentBean>());
        mPrivateChatAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mPrivateChatList);
        mPrivateChatAdapter.setEnableLoadMore(true);
        mPrivateChatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatContentBean chatContentBean = mPrivateChatAdapter.getItem(position);
                // Rows of type 1 hold an image, and their content is passed unchanged as "ImgPath"
                // to the full-screen image page; taps on other types do nothing.
                if (chatContentBean.getType() == 1) {
                    Intent intent = new Intent(PrivateChatActivity.this, ImgDetailActivity.class);
                    intent.putExtra("ImgPath", chatContentBean.getContent());
                    startActivity(intent);
                }
            }
        });

        mPrivateChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Tapping a head image opens that message sender's dynamic page, with
                    // isMineDynamic false and the sender's mine ID.
                    case R.id.iv_groupChat_headImg://个人动态

                        ChatContentBean chatContentBean = mPrivateChatAdapter.getItem(position);

                        Intent intent = new Intent(PrivateChatActivity.this, UserDynamicActivity.class);
                        intent.putExtra("isMineDynamic", false);
                        intent.putExtra("ID", chatContentBean.getMineID());
                        startActivity(intent);
                        break;
                }
            }
        });

        mPrivateChatList.setAdapter(mPrivateChatAdapter);
        // reverseLayout true draws position 0 at the bottom, so index 0 (newest) is at the bottom
        // and the end of the data (oldest), where load-more fires, is at the top.
        mPrivateChatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));//滑动到底部
    }

    //获取聊天记录
    private void getChatSession(String oldID) {
        // pageIndex is always 1; paging is done by oldID instead, which asks for messages older
        // than the given ID.
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetChatContent");

        JSONObject params = new JSONObject();
        params.put("mineID", MyConfig.userLogin.MineID);
        params.put("searchMineID", mSearchMineID);
        params.put("pageIndex", 1);
        params.put("oldID", oldID);

        LogUtils.logi("params =" + params.toJSONString());
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBean jsonCommonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                Boolean isSuccess = jsonCommonBean.IsSuccess;
                String message = jsonCommonBean.Message;
                if (isSuccess) {

                    // ReturnData is itself a JSON string whose Data array holds the messages, with
                    // SearchMine and Mine holding the two profiles.
                    JSONObject object = JSONObject.parseObject(jsonCommonBean.ReturnData);
                    String list = object.getString("Data");
                    List<ChatContentBean> accentListBean = JSON.parseArray(list, ChatContentBean.class);

                    mSearchMine = JSONObject.parseObject(object.getString("SearchMine"), PrivateChatMineBean.class);
                    mMine = JSONObject.parseObject(object.getString("Mine"), PrivateChatMineBean.class);

                    // Marks each message by sender: the peer's messages get isSender 0, the user's
                    // own get isSender 1, and the matching profile fields are copied in. A message
                    // whose mine ID matches neither profile is left as the server sent it.
                    for (ChatContentBean chatContentBean : accentListBean) {
                        String id = chatContentBean.getMineID();
                        if (id.equals(mSearchMine.getID())) {
                            chatContentBean.setName(mSearchMine.getName());
                            chatContentBean.setRealName(mSearchMine.getRealName());
                            chatContentBean.setHeadImage(mSearchMine.getHeadImage());
                            chatContentBean.setSex(mSearchMine.getSex());
                            chatContentBean.setIsSender(0);
                        } else if (id.equals(mMine.getID())) {
                            chatContentBean.setName(mMine.getName());
                            chatContentBean.setRealName(mMine.getRealName());
                            chatContentBean.setHeadImage(mMine.getHeadImage());
                            chatContentBean.setSex(mMine.getSex());
                            chatContentBean.setIsSender(1);
                        }
                    }

                    LogUtils.logi("accentListBean =" + accentListBean.toString());
                    //设置时间显示
                    setCreateTimeStr(accentListBean);

                    // addData appends, so an older page goes after what is held and appears above
                    // it on screen.
                    mPrivateChatAdapter.addData(accentListBean);
                    //数据全部加载完毕
                    if (accentListBean.size() == 0) {
                        // An empty page means no older messages remain, so load-more is switched
                        // off; any non-empty page leaves it enabled for another request.
                        mPrivateChatAdapter.loadMoreEnd();
                    } else {
                        mPrivateChatAdapter.loadMoreComplete();
                    }
                } else {
                    // On failure the server's Message is shown and the adapter is told the load
                    // failed, so the user can retry it.
                    Toast.makeText(PrivateChatActivity.this, message, Toast.LENGTH_SHORT).show();
                    mPrivateChatAdapter.loadMoreFail();
                }
            }
        });
    }

    //发送消息
    private void sendMessage(String content, boolean isImage) {
        // For an image, the local file path is replaced by the string ImageUtils.getImgString
        // returns for it, and isImage tells the server which kind of content it received.
        if (isImage)
            content = ImageUtils.getImgString(content);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/SendMessage");

        JSONObject params = new JSONObject();
        params.put("mineID", MyConfig.userLogin.MineID);
        params.put("receiveMineID", mSearchMineID);
        params.put("content", content);
        params.put("isImage", isImage);

        LogUtils.logi("params =" + params.toJSONString());
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                // The input is cleared on any response, success or not; the sent message is not
                // added to the list here.
                mInput.setText("");
                JsonCommonBean commonBean = JSONObject.parseObject(response, JsonCommonBean.class);
                if (!commonBean.IsSuccess) {
                    ToastUtils.showShortToast(commonBean.Message);
                }
            }
        });
    }

    private void loadMore() {
        // The oldest held message is the last item in the data, and its ID becomes oldID for the
        // next page.
        List<ChatContentBean> temp = mPrivateChatAdapter.getData();
        String oldID = "";
        if (temp != null) {
            ChatContentBean bean = temp.get(temp.size() - 1);
            oldID = bean.getID();
        }
        getChatSession(oldID);
    }

    @OnClick(R.id.iv_privateChat_moreBtn)
    public void changeMoreLayoutStatus() {
        // Toggles the extra panel (image button and the like) between shown and gone.
        if (mMoreLayout.getVisibility() == View.VISIBLE) {//关闭
            mMoreLayout.setVisibility(View.GONE);
        } else {//显示
            mMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_privateChat_addImgBtn)
    public void sendImg() {
        // The picker is limited to one image, so onActivityResult only reads the first path.
        MultiImageSelector.create()
                .count(1)
                .start(this, REQUEST_IMAGE);
    }

    @OnClick(R.id.iv_privateChat_sentBtn)
    public void sendMessage() {
        String content = mInput.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so whitespace-only text is still
        // sent.
        if (!TextUtils.isEmpty(content)) {
            sendMessage(content, false);
        }
    }


    @Subscribe
    public void privateCharMessage(RabbitMQEvent event) {
        // PRIVATE_CHAT carries the session ID list in obj and the PrivateChatBean in obj2. A default
        // @Subscribe runs on the posting thread, so list changes go through runOnUiThread.
        if (event.getEventCode() == RabbitMQEvent.PRIVATE_CHAT) {
            List<String> SessionID = (List<String>) event.getObj();
            final PrivateChatBean privateChatBean = (PrivateChatBean) event.getObj2();
            //仅显示当前会话的消息
            if (SessionID.contains(mSearchMineID)) {
                // Both the shown and default time strings are set from the event's default string,
                // because setCreateTimeStr parses getDefCreateTimeStr and would otherwise skip
                // this message.
                final ChatContentBean chatContent = privateChatBean.getChatContent();
                chatContent.setCreateTimeStr(privateChatBean.getDefCreateTimeStr());
                chatContent.setDefCreateTimeStr(privateChatBean.getDefCreateTimeStr());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Inserting at index 0 puts the message at the bottom of the reversed
                        // list; the whole list's time flags are recomputed because the new message
                        // changes how its neighbours are grouped.
                        mPrivateChatAdapter.addData(0, chatContent);
                        setCreateTimeStr(mPrivateChatAdapter.getData());//所有listdata设置一次
                        mPrivateChatAdapter.notifyDataSetChanged();
                        // Position 0 is the bottom row, so this scrolls to the new message.
                        mPrivateChatList.smoothScrollToPosition(0);
                    }
                });
            }
        }
    }

    //统一设置
    private void setCreateTimeStr(List<ChatContentBean> chatContents) {
        // Walks the newest-first list with lastTime as the time of the message that last opened a
        // group and chatCount as the number of messages folded into it; each message also gets a
        // label relative to today.
        ChatContentBean lastChat = null;
        long lastTime = 0;
        int chatCount = 0;

        // Every defCreateTimeStr must match yyyy-MM-dd HH:mm; a message that fails to parse is
        // skipped and keeps its old label and flag.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat formatHourTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format2MinimalTime = new SimpleDateFormat("MM-dd HH:mm");

        // Today's year and day of year are read once and compared with each message's date below.
        Date currDate = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currDate);
        int currYear = calendar.get(Calendar.YEAR);
        int currDay = calendar.get(Calendar.DAY_OF_YEAR);

        for (ChatContentBean chatContent : chatContents) {
            String defCreateTimeStr = chatContent.getDefCreateTimeStr();

            try {
                Date date = simpleFormat.parse(defCreateTimeStr);
                long currTime = date.getTime();
                // The first parsed message becomes the baseline, so its own gap is 0 minutes.
                if (lastTime == 0) {
                    lastTime = currTime;
                }
                // The list runs newest to oldest, so this is how many whole minutes older the
                // current message is than the group's start; for 10:05 and 10:02 it is 3.
                int minutes = (int) ((lastTime - currTime) / (60 * 1000));

                // A gap of 2 minutes or more, or 10 messages already folded in, closes the group:
                // the previous message gets its time shown and the current one starts a new group.
                // A 10:05 then 10:04 pair gives 1 minute and is folded in with its time hidden.
                if (minutes > 1 || chatCount == 10) {//消息时间显示控制

                    //上一条消息显示时间
                    if (lastChat != null) {
                        lastChat.setDisplayTime(true);
                    }
                    lastTime = currTime;
                    chatCount = 0;
                } else {
                    chatContent.setDisplayTime(false);
                    chatCount += 1;
                }

                //受众时间显示控制
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                // Difference in day of year from today: 0 gives HH:mm only, 1 gives the yesterday
                // prefix, any other value in the same year gives MM-dd HH:mm.
                int diffDay = currDay - day;
                if (year == currYear) {
                    if (diffDay == 0) {//当天
                        chatContent.setCreateTimeStr(formatHourTime.format(date));
                    } else if (diffDay == 1) {//昨天
                        chatContent.setCreateTimeStr("昨日 " + formatHourTime.format(date));
                    } else {//当年
                        chatContent.setCreateTimeStr(format2MinimalTime.format(date));
                    }
                } else {//不同年
                    // Messages from another year get the full yyyy-MM-dd HH:mm.
                    chatContent.setCreateTimeStr(simpleFormat.format(date));
                }
                // Only parsed messages become lastChat, so a skipped message never receives the
                // display flag.
                lastChat = chatContent;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        LogUtils.logi("chatContents =" + chatContents.toString());
        //最后一条消息显示时间
        if (lastChat != null) {
            // The last parsed message, the oldest, always shows its time so the top of the loaded
            // history carries a timestamp.
            lastChat.setDisplayTime(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {//上传图片
            if (resultCode == RESULT_OK) {
                // The picker returns its chosen paths under "select_result"; with a limit of one,
                // index 0 is the chosen image, which is sent as an image message.
                List<String> imgPaths = data.getStringArrayListExtra("select_result");
                String imgPath = imgPaths.get(0);
                sendMessage(imgPath, true);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // PRIVATE_CHAT_READ is posted with the peer's ID so subscribers can clear this
        // conversation's notice, then the activity unregisters so no further events reach it.
        super.onDestroy();
        //通知列表移除
        EventBus.getDefault().post(new CommunityVoiceEvent<String>(CommunityVoiceEvent.PRIVATE_CHAT_READ, mSearchMineID));
        EventBus.getDefault().unregister(this);
    }
}
