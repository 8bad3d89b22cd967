/*
 * Handles broadcasts from the JPush SDK: every broadcast is logged with its extras, and only
 * opened notifications lead to any action. For an opened notification, the type field of the
 * EXTRA_EXTRA JSON picks a screen to start. Info items open a web view titled by
 * getInfoNameForCode and record a read through AddReadRecord with the code from
 * getInfoCodeForType. Vote and AppealInfo need a non-empty MyConfig.appUserID or send the user to
 * login, and other known types open their detail screens. Any Exception thrown inside onReceive is
 * caught and logged.
 */
package cn.com.torvivex.rlinfoplatform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.torvivex.rlinfoplatform.activity.AppealDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.DoworkDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.GoodsDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.LoginActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyWorkGuideInfoActivity;
import cn.com.torvivex.rlinfoplatform.activity.QuestionInfoActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;
import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    /**
     * Used only as the argument to Logger.i in printBundle.
     */
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action is checked, so the extras of every broadcast are
            // logged whatever its action.
            LogUtils.logi("[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
                    + printBundle(bundle));
            LogUtils.logi("是否打开推送" + JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()));
            // Actions are compared in turn. Registration, notification-received, rich-push and
            // connection-change broadcasts are only logged, and custom messages go to
            // processCustomMessage.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtils.logi("[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUtils.logi("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                processCustomMessage(context, bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtils.logi("[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the notification ID key is absent.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUtils.logi("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.d("[MyReceiver] 用户点击打开了通知");
                // An opened notification carries JSON with type, id, url and infoType; getString
                // throws when a key is missing, and the outer catch then logs the error.
                String messge = bundle.getString(JPushInterface.EXTRA_EXTRA);
                JSONObject json = new JSONObject(messge);
                String type = json.getString("type");
                String id = json.getString("id");
                String url = json.getString("url");
                String infoType = json.getString("infoType");
                LogUtils.logi("id =" + id);
                LogUtils.logi("url =" + url);
                // Example: infoType "MediationCase" is folded to "Mediation", which gives the
                // title "人民调解" and the code "6-3", and "LegalAidStep" becomes "LegalAid". Other
                // values pass unchanged, and unlisted ones get the default title and code.
                if ("InfoPublic".equals(type)) {
                    if (infoType.equals("LegalAidStep") || infoType.equals("LegalAidContent")
                            || infoType.equals("LegalAidCase")) {
                        infoType = "LegalAid";
                    } else if (infoType.equals("MediationPolicy") || infoType.equals("MediationContent") || infoType.equals("MediationStep") || infoType.equals("MediationCase")) {
                        infoType = "Mediation";
                    }
                    String title = getInfoNameForCode(infoType);
                    // This inner try lets the read record below be added even when starting the
                    // web view throws.
                    try {
                        Intent i = new Intent(context, HybridWebViewActivity.class);
                        i.putExtra("title", title);
                        i.putExtra("url", url);
                        // NEW_TASK is needed because the receiver's context is not an activity;
                        // CLEAR_TOP finishes any activities above an existing instance of the
                        // target.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String code = getInfoCodeForType(infoType);
                    AddReadRecord.addRecord(context, id, code);
                } else if ("Vote".equals(type)) {
                    // An empty appUserID counts as not logged in. The user gets the login screen
                    // and the notification's id is not passed on, so the vote itself is not opened
                    // by this code.
                    if ("".equals(MyConfig.appUserID)) {
                        Intent loginActivity = new Intent(context, LoginActivity.class);
                        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(loginActivity);
                    } else {
                        Intent i = new Intent(context, QuestionInfoActivity.class);
                        i.putExtra("id", id);
                        i.putExtra("isRead", 0);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                } else if ("AppealInfo".equals(type)) {
                    LogUtils.logi("进来AppealInfo");
                    if ("".equals(MyConfig.appUserID)) {
                        Intent loginActivity = new Intent(context, LoginActivity.class);
                        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(loginActivity);
                    } else {
                        Intent i = new Intent(context, AppealDetailActivity.class);
                        i.putExtra("id", id);
                        i.putExtra("isRead", 0);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                } else if ("Business".equals(type)) {
                    // Business items open the goods detail with isMyGoods set to 1, and unlike
                    // Vote and AppealInfo they skip the login check.
                    Intent i = new Intent(context, GoodsDetailActivity.class);
                    i.putExtra("goodsID", id);
                    i.putExtra("isMyGoods", 1);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);

                } else if ("ReflectInfo".equals(type)) {
                    Intent i = new Intent(context, HybridWebViewActivity.class);
                    // Only this branch passes the url through StringUtils.URLConcat; InfoPublic
                    // opens the url exactly as received.
                    url = StringUtils.URLConcat(url);
                    i.putExtra("url", url);
                    i.putExtra("title", "详情");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);

                } else if ("DoWork".equals(type)) {
                    Intent i = new Intent(context, MyWorkGuideInfoActivity.class);
                    LogUtils.logi("id =" + id);
                    i.putExtra("id", id);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                } else if ("Work".equals(type)) {
                    // Work and DoWork carry the same id extra but start different detail
                    // activities; a type that matches no branch leads to no action.
                    Intent i = new Intent(context, DoworkDetailActivity.class);
                    i.putExtra("id", id);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(i);
                }


            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUtils.logi("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // The connection flag defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LogUtils.logi("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtils.logi("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // This also catches JSONException from a malformed EXTRA_EXTRA or a missing key, so
            // the broadcast ends after logging and no screen is started.
            LogUtils.logi("e =" + e.toString());
        }

    }

    /**
     * Maps an infoType to a display title. Any key not listed gets the default "动态消息".
     */
    private String getInfoNameForCode(String infoType) {
        String ret = "";
        if ("GreenRoad".equals(infoType)) {
            ret = "绿色通道";
        } else if ("DecisionInfo".equals(infoType)) {
            ret = "政务公开";
        } else if ("Society".equals(infoType)) {
            ret = "党务";
        } else if ("Village".equals(infoType)) {
            ret = "村务";
        } else if ("Wealth".equals(infoType)) {
            ret = "财务";
        } else if ("LegalPublicity".equals(infoType)) {
            ret = "法制宣传";
        } else if ("Mediation".equals(infoType)) {
            ret = "人民调解";
        } else if ("LegalAid".equals(infoType)) {
            ret = "法律援助";
        } else {
            ret = "动态消息";
        }
        return ret;
    }

    /**
     * Maps the same keys as getInfoNameForCode to the codes passed to AddReadRecord, for example
     * "Society" to "1-2-1"; any unlisted key falls back to "动态消息", the same text as the default
     * title.
     */
    private String getInfoCodeForType(String infoType) {
        String ret = "";
        if ("GreenRoad".equals(infoType)) {
            ret = "1-7";
        } else if ("DecisionInfo".equals(infoType)) {
            ret = "1-1";
        } else if ("Society".equals(infoType)) {
            ret = "1-2-1";
        } else if ("Village".equals(infoType)) {
            ret = "1-2-2";
        } else if ("Wealth".equals(infoType)) {
            ret = "1-2-3";
        } else if ("LegalPublicity".equals(infoType)) {
            ret = "6-1";
        } else if ("Mediation".equals(infoType)) {
            ret = "6-3";
        } else if ("LegalAid".equals(infoType)) {
            ret = "6-2";
        } else {
            ret = "动态消息";
        }
        return ret;
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra, reading the notification ID as an int,
        // the connection change as a boolean and every other key as a String.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or absent extra is logged and skipped. Otherwise each key of the JSON
                // gets its own line, so {"type":"Vote","id":"5"} yields two lines under the
                // EXTRA_EXTRA key, and malformed JSON logs an error while the remaining keys are
                // still printed.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 自定义消息暂不处理
    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
