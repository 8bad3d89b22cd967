package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.PrivateChatActivity;
import cn.com.torvivex.rlinfoplatform.adapter.ChatSessionAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.ChatContentBean;
import cn.com.torvivex.rlinfoplatform.beans.ChatSessionBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.PrivateChatBean;
import cn.com.torvivex.rlinfoplatform.common.BaseListRefreshFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.RabbitMQEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 私聊列表Fragment
 */
public class PrivateChatListFragment extends BaseListRefreshFragment {

    private Set<String> mNewInfoUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册订阅者
        EventBus.getDefault().register(this);
        mNewInfoUser = new HashSet<>();
        getListData();
        LogUtils.logi("私聊oncreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        mAdapter = new ChatSessionAdapter(R.layout.item_chat_session);
        //列表点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //适配器中取出点击的数据
                ChatSessionBean item = (ChatSessionBean) mAdapter.getItem(position);
                String mineID = item.getMineID();
                //设置通知条数为0
                item.setNotifyCount("0");
                //启动聊天界面
                Intent intent = new Intent(mActivity, PrivateChatActivity.class);
                intent.putExtra("ID", mineID);
                startActivity(intent);
                //通知我的消息已阅读
                notifyRead(mineID);
            }
        });
        //加载空的布局
        View inflate = mActivity.getLayoutInflater().inflate(R.layout.list_empty_view, null);
        //设置没有数据时的布局
        mAdapter.setEmptyView(inflate);
        //设置适配器
        mDataList.setAdapter(mAdapter);

        mDataList.setLayoutManager(new LinearLayoutManager(mActivity));
        //初始化
        initRecyclerView(mDataList, mRefreshLayout);
        //设置刷新的控件
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_TIME);
                EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 3));
            }
        });
    }

    /**
     * 通知我的消息已经阅读
     *
     * @param mineID 查询的ID
     */
    private void notifyRead(String mineID) {
        if (mNewInfoUser.contains(mineID)) {
            mNewInfoUser.remove(mineID);
        }

        if (mNewInfoUser.isEmpty()) {
            EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.NOTIFY_READ, "3"));
        }
    }

    @Override
    protected void getListData() {
        String parmas = String.format("?mineID=%s&pageIndex=%d", MyConfig.userLogin.MineID, mCurPage);
        String path = RLIapi.HOST_PORT.concat("/Api/Group/GetChatSession").concat(parmas);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {

            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
                JsonCommonBeanV2 jsonCommonBean = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBean.IsSuccess) {
                    mTotalCount = jsonCommonBean.ReturnData.getInteger("TotalRows");
                    List<ChatSessionBean> chatSessionBeen = JSONObject.parseArray(jsonCommonBean.ReturnData.getString("Data"), ChatSessionBean.class);
                    if (chatSessionBeen == null) {
                        chatSessionBeen = new ArrayList<>();
                    }

                    //会话列表遍历当前会话信息,将有新消息的会话对方ID提取出来
                    for (ChatSessionBean chatSessionBean : chatSessionBeen) {
                        //如果通知数不为0 说明有新消息
                        if (!"0".equals(chatSessionBean.getNotifyCount())) {
                            //将有新消息的会话对方ID提取出来
                            mNewInfoUser.add(chatSessionBean.getMineID());
                            //通知有新的消息
                            EventBus.getDefault().post(new CommunityVoiceEvent<Void>(CommunityVoiceEvent.NEW_PRIVATE_CHAT));
                        }
                    }
                    adapterSetData(chatSessionBeen, mRefreshLayout);
                }
            }
        });

    }

    /**
     * 通知服务端标记我的通知已经变为已阅读状态
     *
     * @param chatSearchMineID 会话对方的ID
     */
    private void readMyNotify(String chatSearchMineID) {
        String path = RLIapi.HOST_PORT.concat("/Api/Group/IsReadMyNotify");
        JSONObject params = new JSONObject();
        params.put("chatSearchMineID", chatSearchMineID);
        params.put("mineID", MyConfig.userLogin.MineID);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, params.toJSONString(), new RequestCallback() {

            @Override
            public void onResponse(String response) {
                LogUtils.logi("response =" + response);
            }
        });
    }

    /**
     * mq发布的私聊消息
     *
     * @param event RabbitMQEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void privateCharMessage(RabbitMQEvent event) {
        // 私聊的对象
        if (event.getEventCode() == RabbitMQEvent.PRIVATE_CHAT) {
            @SuppressWarnings("unchecked")
            List<String> SessionID = (List<String>) event.getObj();
            //RabbitMQ 推送过来的私聊数据
            PrivateChatBean privateChatBean = (PrivateChatBean) event.getObj2();
            //会话列表已有的数据
            List<ChatSessionBean> data = ((ChatSessionAdapter) mAdapter).getData();
            //接收到的聊天信息中ID
            String mineID = SessionID.get(0);
            //如果接收到的聊天信息不是自己发出的,记录有新消息的发送者
            if (!MyConfig.userLogin.MineID.equals(privateChatBean.getChatContent().getMineID())){
                mNewInfoUser.add(mineID);
            }
            LogUtils.logi("privateChatBean =" + privateChatBean.toString());
            if (1 == privateChatBean.getChatContent().getType()) {
                LogUtils.logi("修改");
                privateChatBean.getChatContent().setContent("[图片]");
            }
            int j = data.size();
            //此次私聊对象是否已经包含在已有私聊会话列表中
            for (int i = 0; i < j; i++) {
                //会话列表的聊天信息
                ChatSessionBean chatSessionBean = data.get(i);
                //根据RabbitMQ 推送过来的私聊对象-->MineID,查询会话中有这对会话
                if (chatSessionBean.getMineID().equals(mineID)) {
                    //会话列表修改 数量 ,最新聊天信息,聊天时间
                    chatSessionBean.setNotifyCount(privateChatBean.getReceiver().NotifyCount + "");
                    chatSessionBean.setContent(privateChatBean.getChatContent().getContent());
                    chatSessionBean.setCreateTimeStr(privateChatBean.getCreateTimeStr());
                    //更新到最上面
                    ((ChatSessionAdapter) mAdapter).sortItem(i, chatSessionBean);
                    return;
                }
            }
            PrivateChatBean.Receiver receiver = privateChatBean.getReceiver();
            ChatContentBean chatContent = privateChatBean.getChatContent();
            //新的会话
            ChatSessionBean sessionBean = new ChatSessionBean(
                    receiver.NotifyCount + "",
                    receiver.Name,
                    receiver.RealName,
                    receiver.MineID,
                    receiver.Sex,
                    receiver.HeadImage,
                    privateChatBean.getCreateTimeStr(),
                    chatContent.getContent()
            );
            mAdapter.addData(0, sessionBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 私聊页面收到的event
     *
     * @param event CommunityVoiceEvent
     */
    @Subscribe(sticky = true)
    public void onAccentEvent(CommunityVoiceEvent event) {
        int eventCode = event.getEventCode();
        switch (eventCode) {

            //通知我的消息已经阅读(私聊标题更改)
            case CommunityVoiceEvent.SET_ALL_NOTIFY_READ:
                String type = (String) event.getObj();
                //将会话列表的通知数量划为0
                if ("2".equals(type)) {
                    ((ChatSessionAdapter) mAdapter).setAllNotifyRead();
                }
                break;

            //通知我的消息已经阅读(会话列表ITEM)
            case CommunityVoiceEvent.PRIVATE_CHAT_READ:
                String mineID = (String) event.getObj();
                //通知服务端已阅读
                readMyNotify(mineID);
                //在会话列表找到该子数据 修改通知数量为0
                List<ChatSessionBean> data = ((ChatSessionAdapter) mAdapter).getData();
                for (ChatSessionBean chatSessionBean : data) {
                    if (chatSessionBean.getMineID().equals(mineID)) {
                        chatSessionBean.setNotifyCount("0");
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                //本地记录已阅读
                notifyRead(mineID);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //解注册
        EventBus.getDefault().unregister(this);
    }
}
