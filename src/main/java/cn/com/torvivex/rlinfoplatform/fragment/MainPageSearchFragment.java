/*
 * Hosts a tab strip over a pager and fills both only when an AppEvent with code
 * REFRESH_SEARCH_PAGE arrives on the default EventBus. The fragment subscribes in onCreate and
 * unsubscribes in onDestroy. onViewCreated finds the two views and tints the tab indicator.
 * onAppEvent then builds a fresh MainPageSearchAdapter and links the tabs to the pager, using the
 * view fields set in onViewCreated. Until such an event arrives the pager has no adapter.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.MainPageSearchAdapter;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页面的搜索Tab：话题列表和当前群组的动态列表
 */
public class MainPageSearchFragment extends BaseFragment {

    private TabLayout mTabs;
    private ViewPager mContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription spans the fragment's whole life, from here to the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_main_page_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabs = (TabLayout) view.findViewById(R.id.tl_mainSearch_tabs);
        mContent = (ViewPager) view.findViewById(R.id.vp_mainSearch_content);
        // The indicator colour comes from ProjectDifferenceManager, not from the layout.
        mTabs.setSelectedTabIndicatorColor(ProjectDifferenceManager.getIndicatorColor());
    }

    /**
     * 切换到搜索页时(AppEvent REFRESH_SEARCH_PAGE)按当前群组重新加载页面
     */
    @Subscribe
    public void onAppEvent(AppEvent event) {
        if (event.getEventCode() == AppEvent.REFRESH_SEARCH_PAGE) {
            // A new adapter on each event replaces all old pages; the pages are nested fragments,
            // so they go through the child fragment manager.
            mContent.setAdapter(new MainPageSearchAdapter(getChildFragmentManager()));
            // Called after setAdapter so the tabs are filled from the new adapter's pages.
            mTabs.setupWithViewPager(mContent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding the destroyed fragment or delivering it more
        // events.
        EventBus.getDefault().unregister(this);
    }
}
