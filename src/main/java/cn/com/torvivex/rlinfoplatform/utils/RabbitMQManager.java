/*
 * Keeps a RabbitMQ connection that listens on a fanout exchange and turns each message into app
 * events. initRabbitMQ first closes any open channel left from an earlier call on a new thread,
 * then connects, declares and binds a server-named queue and starts consuming on the single-thread
 * executor. Each delivery is acked, parsed as JSON and dispatched by type: group posts and private
 * chats are posted on EventBus, with a sound for other senders and a badge while the app is in the
 * background; "Offline" relaunches the main activity. The channel is static, so every instance
 * shares it.
 */
package cn.com.torvivex.rlinfoplatform.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.NewMainActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.DynamicListBean;
import cn.com.torvivex.rlinfoplatform.beans.IMDynamicBean;
import cn.com.torvivex.rlinfoplatform.beans.PrivateChatBean;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.RabbitMQEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;

import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

/**
 * 两个功能
 * 1. 动态
 * 2. 实时聊天
 *
 */

//消息推送
public class RabbitMQManager{

    /**
     * Static so that a later initRabbitMQ call, even on a new instance, can find and close the
     * channel opened before it.
     */
    private static Channel channel ;
    /**
     * Exchange to bind to. It must be set before initRabbitMQ, because the connect thread reads it
     * when it declares the exchange.
     */
    public static String EXCHANGE_NAME = "";
    private  Context mContext;
    /**
     * Built once from R.raw.remind and replayed for each incoming message from another user.
     */
    private MediaPlayer mediaPlayer;

    public RabbitMQManager(Context context){
        mContext = context;
        mediaPlayer = MediaPlayer.create(context,R.raw.remind);
    }



    /**
     * Safe to call again, for example after a login change. The old channel, if open, is closed,
     * and a new connection is started.
     */
    public void initRabbitMQ(){

        //关闭连接的线程
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {

                // Emits only when an open channel exists, so on first use nothing is closed and
                // onNext never runs.
                if (channel !=null && channel.isOpen()){
                    long id = Thread.currentThread().getId();
                    e.onNext("");
                }

            }
        }).observeOn(Schedulers.newThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // The connection is read from the channel before the channel is closed, so
                        // that both can be shut. IOException and TimeoutException are only
                        // printed.
                        try {
                            long id = Thread.currentThread().getId();
                            Connection oldConnection = channel.getConnection();
                            channel.close();
                            oldConnection.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (TimeoutException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


        //开启连接的线程
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.logi("新开线程");
                    // Host comes from RLIapi, and port and credentials are fixed here.
                    ConnectionFactory factory = new ConnectionFactory();
                    factory.setHost(RLIapi.RABBITMQ_HOST);
                    factory.setPort(6631);
                    factory.setUsername("mq_user");
                    factory.setPassword("YOUR_RABBITMQ_PASSWORD");

                    // 断线自动重连
                    factory.setAutomaticRecoveryEnabled(true);

                    // The heartbeat is 6 seconds, so a dead link is found within a few of these,
                    // and automatic recovery then retries every 1000 ms.
                    factory.setRequestedHeartbeat(6);//保持连接
                    factory.setNetworkRecoveryInterval(1000);//重新连接的时间间隔 1秒


                    Connection connection = factory.newConnection();
                    channel = connection.createChannel();
                    // The exchange is declared as durable fanout, so every queue bound to it gets
                    // a copy of each message and the routing key is ignored.
                    channel.exchangeDeclare(EXCHANGE_NAME, "fanout", true);
                    // The queue is server-named and declared with default options, so each
                    // connection gets its own queue and only receives messages sent while it is
                    // bound.
                    String queueName = channel.queueDeclare().getQueue(); //获取到临时列队名
                    // The routing key is empty because fanout does not use it.
                    channel.queueBind(queueName, EXCHANGE_NAME, "");
                    LogUtils.logi(" [*] Waiting for messages. To exit press CTRL+C "+EXCHANGE_NAME);
                    Consumer consumer = new DefaultConsumer(channel) {
                        @Override
                        public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                            LogUtils.logi("handleDelivery");
                            // Runs on the client's consumer dispatch thread, not the main thread,
                            // so UI work is left to EventBus subscribers or the started activity.
                            String message = new String(body, "UTF-8");
                            Thread thread = Thread.currentThread();
                            LogUtils.logi("IM推送的消息 ="+message +"  "+thread.getId());
                            // 手动ACK,如果不加这句代码会重复收到消息
                            channel.basicAck(envelope.getDeliveryTag(), false);
                            try {
                            // The ack is sent before parsing, so a message that fails to parse is
                            // still removed from the queue. The catch block below logs it and does
                            // not retry.
                            IMDynamicBean imDynamicBean = JSONObject.parseObject(message, IMDynamicBean.class);
                            String messageType = imDynamicBean.getMessageType();
                            List<String> groupIDs = imDynamicBean.getSessionID();
                            //启动intent
                            Intent intent = new Intent(mContext,NewMainActivity.class);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            // Request code 0 and no flags; this PendingIntent is handed to the
                            // badge when the app is in the background.
                            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
                            // A null messageType throws here and is caught and logged below. Types
                            // other than the three cases are ignored.
                            switch (messageType){
                                case "Groups" :
                                    DynamicListBean dynamicListBean = JSONObject.parseObject(imDynamicBean.getMessage(), DynamicListBean.class);
                                    // Event code GROUP_CHAT is for group posts and PRIVATE_CHAT for private
                                    // chat. Both carry the session IDs from the envelope.
                                    EventBus.getDefault().post(new RabbitMQEvent<>(RabbitMQEvent.GROUP_CHAT,groupIDs,dynamicListBean));
                                    //判断消息发送者是不是本人
                                    if(!dynamicListBean.getMineID().equals(MyConfig.userLogin.MineID)){
                                        //发出提示音
                                        mediaPlayer.start();
                                    }
                                    // Counts one unread message on the badge and shows its text
                                    // only while the app is in the background; in the foreground
                                    // only the EventBus event and sound happen.
                                    if (Constants.ISBACKGROUD) {
                                        BadgeManager.plusCount(1);
                                        BadgeManager.setBadge(mContext, dynamicListBean.getContent(), pendingIntent);
                                    }
                                    break;
                                // Same flow as Groups, but sender ID and text come from the nested
                                // chat content.
                                case "Private" :
                                    PrivateChatBean privateChatBean = JSONObject.parseObject(imDynamicBean.getMessage(), PrivateChatBean.class);
                                    EventBus.getDefault().post(new RabbitMQEvent<>(RabbitMQEvent.PRIVATE_CHAT,groupIDs,privateChatBean));
                                    //判断消息发送者是不是本人
                                    if(!privateChatBean.getChatContent().getMineID().equals(MyConfig.userLogin.MineID)){
                                        //发出提示音
                                        mediaPlayer.start();
                                    }
                                    if (Constants.ISBACKGROUD) {
                                        BadgeManager.plusCount(1);
                                        BadgeManager.setBadge(mContext, privateChatBean.getChatContent().getContent(), pendingIntent);
                                    }
                                    break;
                                // Relaunches the main activity, then posts app event VERIFICATION_OFFLINE so the
                                // login prompt is shown.
                                case "Offline" :
                                    //重启app并弹出登录框
                                    Intent intent4 = new Intent(mContext,NewMainActivity.class);
                                    intent4.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent4.setAction(Intent.ACTION_MAIN);
                                    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    mContext.startActivity(intent4);
                                    EventBus.getDefault().post(new AppEvent<>(AppEvent.VERIFICATION_OFFLINE));
                                    break;
                            }
                            } catch (Exception e) {
                                LogUtils.logi(e.toString());
                            }

                        }
                    };
                    // autoAck is false, which is why handleDelivery calls basicAck itself.
                    channel.basicConsume(queueName, false, consumer);
                } catch (Exception e) {
                    LogUtils.logi(e.toString());
                    e.printStackTrace();
                }
            }
        };
        //异步执行
        executorService.execute(runnable);
    }


    /**
     * One thread, so connection attempts from repeated initRabbitMQ calls run one after another in
     * call order.
     */
    public static  ExecutorService executorService  = Executors.newFixedThreadPool(1);



}
