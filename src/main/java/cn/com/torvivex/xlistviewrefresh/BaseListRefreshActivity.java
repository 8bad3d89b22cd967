/*
 * Base class for paged list screens. onCreate builds a cancelable progress dialog and a
 * BaseHandler. Subclasses must call initListView before stopLoading or setPullLoadEnable, because
 * both use the list without a null check. A request is timed by sendStopMessage, which sets
 * isStopLoad. When the delayed STOP_LOADING arrives with the flag still set, the handler clears
 * it, shows a timeout toast, calls HandlerCallBack.stopLoad if one is set, and then stops the
 * dialog and list. onDestroy drops all pending messages, so no delayed timeout or refresh runs
 * after the screen is gone.
 */
package cn.com.torvivex.xlistviewrefresh;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.com.torvivex.xlistviewrefresh.view.XListView;

/**
 * 分页列表界面的基类：进度框、XListView 的刷新和加载状态、网络超时检查。
 * mHandler handles two messages: STOP_LOADING, sent mCheckConnectTime after a request, stops the loading
 * if no response has cleared isStopLoad by then; REFRESH, sent REFRESH_TIME after a pull-to-refresh,
 * asks the HandlerCallBack to reload.
 */
public class BaseListRefreshActivity extends AppCompatActivity {

    /** 网络超时检查 */
    protected static final int STOP_LOADING = 5001;
    /** 延迟刷新 */
    protected static final int REFRESH = 5002;

    protected Dialog progressDialog;
    /** 请求已发出、还没有收到响应时为 true */
    protected boolean isStopLoad = false;
    protected Handler mHandler;
    /** 下拉刷新的延迟，毫秒 */
    protected int REFRESH_TIME = 1000;
    /** 网络超时的时长，毫秒 */
    protected int mCheckConnectTime = 5000;

    private XListView mDataList;
    private HandlerCallBack mHandlerCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载...");
        dialog.setCancelable(true);
        progressDialog = dialog;
        mHandler = new BaseHandler();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and callback, both STOP_LOADING and any
        // REFRESH, before the activity is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 设置界面的列表控件
     */
    public void initListView(XListView listView) {
        this.mDataList = listView;
    }

    public XListView getDataList() {
        return mDataList;
    }

    public void setHandlerCallBack(HandlerCallBack handlerCallBack) {
        this.mHandlerCallBack = handlerCallBack;
    }

    /**
     * 关闭进度框，停止下拉刷新和加载更多
     */
    protected void stopLoading() {
        // The dismiss only happens if the dialog is showing; both list stops are always called and
        // do nothing when the list is idle.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        mDataList.stopRefresh();
        mDataList.stopLoadMore();
    }

    /**
     * 总条数超过一页（10 条）时显示上拉加载
     */
    protected void setPullLoadEnable(int totalCount) {
        // The threshold is strict. For example, 10 items keep the footer hidden, while 11 show it.
        mDataList.setPullLoadEnable(totalCount > 10);
    }

    /**
     * 请求发出后调用：mCheckConnectTime 后还没有响应就停止加载
     */
    protected void sendStopMessage() {
        isStopLoad = true;
        // Removing the earlier message restarts the timer. For example, two requests sent 3 s
        // apart time out 5 s after the second, not the first.
        mHandler.removeMessages(STOP_LOADING);
        mHandler.sendEmptyMessageDelayed(STOP_LOADING, mCheckConnectTime);
    }

    /**
     * 网络超时时取消请求，下拉刷新时重新加载
     */
    public interface HandlerCallBack {
        void stopLoad();

        void refresh();
    }

    /**
     * mHandler 的类型，子类可以继承它处理自己的消息
     */
    protected class BaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_LOADING) {
                if (isStopLoad) {
                    // The flag is cleared before reporting, so one timed-out request is reported
                    // once even if another STOP_LOADING follows.
                    isStopLoad = false;
                    Toast.makeText(getApplicationContext(), "网络连接超时", Toast.LENGTH_SHORT).show();
                    if (mHandlerCallBack != null) {
                        mHandlerCallBack.stopLoad();
                    }
                    stopLoading();
                }
            } else if (msg.what == REFRESH) {
                if (mHandlerCallBack != null) {
                    mHandlerCallBack.refresh();
                }
            }
        }
    }
}
