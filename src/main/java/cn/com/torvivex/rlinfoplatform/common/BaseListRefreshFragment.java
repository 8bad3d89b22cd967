/*
 * Fragment version of the paged list base. The swipe-to-refresh handler and the paging rules match
 * the activity version, with pages of 10 items. The refresh layout and the list are bound through
 * @BindView. Here the pending refresh is cleared in onDestroyView. adapterSetData stops the bound
 * mRefreshLayout and never reads its refreshLayout parameter. It also calls mAdapter without a
 * null check, so the adapter must be set before data arrives.
 */
package cn.com.torvivex.rlinfoplatform.common;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class BaseListRefreshFragment <T> extends BaseFragment {

    /**
     * Filled in by BaseListRefreshFragment_ViewBinding, and null until binding runs and again
     * after unbind.
     */
    @BindView(R.id.sr_data_list)
    protected SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_data_list)
    protected RecyclerView mDataList;

    protected int mCurPage = 1;
    /**
     * Message code for the handler; it only has to differ from other codes sent to mHandler.
     */
    protected int REFRESH = 650000;
    protected int REFRESH_TIME = 1500;
    protected boolean isPullRefresh;
    protected int mTotalCount;

    protected BaseQuickAdapter mAdapter;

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
    public void onDestroyView() {
        // Cleared when the view goes away, so a delayed refresh cannot run against views that are
        // being torn down.
        mHandler.removeMessages(REFRESH);
        super.onDestroyView();
    }

    //获取数据任务在子类中实现
    protected abstract void getListData();


    protected void initRecyclerView(final RecyclerView list,final SwipeRefreshLayout refreshLayout){
        if(mAdapter != null){
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMore();
                }
            }, list);
        }

        if(refreshLayout != null){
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
        // A refresh replaces the list; otherwise the new page is appended.
        if(isPullRefresh){
            mAdapter.setNewData(data);
            isPullRefresh = false;

            //修改刷新layout为不刷新状态
            if(mRefreshLayout != null){
                if(mRefreshLayout.isRefreshing()){
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }else {
            mAdapter.addData(data);
        }
        // Example: with mTotalCount 15, a first page of 10 keeps load-more open, and a second page
        // of 5 reaches 15 and ends it.
        if (mAdapter.getData().size() < mTotalCount){
            mAdapter.loadMoreComplete();
        }else{
            mAdapter.loadMoreEnd();
        }
    }


    private void loadMore(){
        mCurPage += 1;
        //看当前页+1行不行
        if(mTotalCount % 10 != 0 && (mTotalCount / 10 + 1 >= mCurPage)){
            getListData();
        }else if(mTotalCount % 10 == 0 && (mTotalCount / 10 >= mCurPage)){
            getListData();
        }else{
            mCurPage -= 1;
            mAdapter.loadMoreEnd();

            // mActivity, from BaseFragment, is used as the Toast context.
            Toast.makeText(mActivity,R.string.toast_lastpage,Toast.LENGTH_SHORT).show();
        }
    }




}
