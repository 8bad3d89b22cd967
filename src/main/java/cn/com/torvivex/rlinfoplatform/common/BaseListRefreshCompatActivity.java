/*
 * Base activity for a paged list shown through a BaseQuickAdapter, with pull-to-refresh and
 * load-more. A swipe posts a delayed REFRESH message. The handler then sets isPullRefresh, resets
 * mCurPage to 1 and calls the subclass's getListData. Load-more increments mCurPage and fetches
 * only while pages of 10 remain under mTotalCount. When data arrives, the subclass passes it to
 * adapterSetData, which replaces or appends it and tells the adapter whether more remains.
 * Subclasses must set mAdapter before initRecyclerView and keep mTotalCount current.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class BaseListRefreshCompatActivity <T> extends BaseAppCompatActivity{

    protected int mCurPage = 1;
    /**
     * The message code that the handler reacts to. It only has to differ from any other message
     * code sent to mHandler.
     */
    protected int REFRESH = 650000;
    /**
     * Delay in milliseconds between the swipe and the refresh fetch.
     */
    protected int REFRESH_TIME = 1500;
    /**
     * True from a refresh until the next adapterSetData; it decides between replacing and
     * appending the data.
     */
    protected boolean isPullRefresh;
    /**
     * Total number of items on the server. It is compared with the adapter's size and divided into
     * pages of 10.
     */
    protected int mTotalCount;

    protected BaseQuickAdapter mAdapter;

    /**
     * Created with the activity on the main thread, so the refresh fetch starts on the UI thread.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH){
                isPullRefresh = true;
                mCurPage = 1;
                getListData();
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Drops any pending refresh so getListData is not called after the activity is destroyed.
        mHandler.removeMessages(REFRESH);
        super.onDestroy();
    }

    //获取数据任务在子类中实现
    protected abstract void getListData();


    protected void initRecyclerView(final RecyclerView list,final SwipeRefreshLayout refreshLayout){
        // Load-more is only hooked up if mAdapter is already assigned when this runs.
        if(mAdapter != null){
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMore();
                }
            }, list);
        }

        if(refreshLayout != null){
            // Moves the spinner's resting position to 24dp below the top.
            refreshLayout.setProgressViewOffset(false, 0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshLayout.setRefreshing(true);
                    mHandler.sendEmptyMessageDelayed(REFRESH,REFRESH_TIME);
                }
            });
        }

    }


    protected void adapterSetData(List<T> data,SwipeRefreshLayout refreshLayout){
        if(mAdapter != null){
            if(isPullRefresh){
                mAdapter.setNewData(data);
                isPullRefresh = false;

                //修改刷新layout为不刷新状态
                if(refreshLayout != null){
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                }
            }else {
                mAdapter.addData(data);
            }
            // Example: with mTotalCount 25 and pages of 10, 10 and 5 loaded, the size reaches 25,
            // so loadMoreEnd stops further requests.
            if (mAdapter.getData().size() < mTotalCount){
                mAdapter.loadMoreComplete();
            }else{
                mAdapter.loadMoreEnd();
            }
        }
    }


    private void loadMore(){
        // Page count is the total divided by 10, rounded up. For 25 items, 25/10+1 = 3, so pages 2
        // and 3 load and page 4 rolls back. For 20 items there are exactly 2 pages. For 0 items, 0
        // >= 2 is false, so it ends at once.
        mCurPage += 1;
        //看当前页+1行不行
        if(mTotalCount % 10 != 0 && (mTotalCount / 10 + 1 >= mCurPage)){
            getListData();
        }else if(mTotalCount % 10 == 0 && (mTotalCount / 10 >= mCurPage)){
            getListData();
        }else{
            // Restores the last loaded page so a later request computes from the same point.
            mCurPage -= 1;
            mAdapter.loadMoreEnd();
            Toast.makeText(getApplicationContext(),R.string.toast_lastpage,Toast.LENGTH_SHORT).show();
        }
    }



}
