/*
 * Supplies swipeable pages, one dynamic-list fragment per tab bean, each titled with that tab's
 * Name. The constructor builds the first set of pages and marks only the first page as needing the
 * extended message. setTagDate rebuilds both lists from new tabs and tells the pager to refresh.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.fragment.AccentDynamicListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点
 */
public class CommunityVoiceAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titleNames = new ArrayList<>();

    public CommunityVoiceAdapter(FragmentManager fm, List<UserLoginBean.TabBean> tags) {
        super(fm);
        if (tags == null) {
            tags = new ArrayList<>();
        }
        fragments.clear();
        boolean isFirstTab = true;
        for (UserLoginBean.TabBean tag : tags) {
            AccentDynamicListFragment accentDynamicListFragment = AccentDynamicListFragment.newInstance(true, AccentDynamicListFragment.DYNAMIC_LIST);
            accentDynamicListFragment.setTagInfo(tag.SearchType);
            // isFirstTab flips after the first fragment, so exactly one page built here receives
            // the extended message.
            if (isFirstTab) {
                accentDynamicListFragment.setNeedExtendMessage(true);
                isFirstTab = false;
            }
            fragments.add(accentDynamicListFragment);
            if (tag != null) {
                titleNames.add(tag.Name);
            }
        }
    }

    public void setTagDate(List<UserLoginBean.TabBean> tags) {
        // A null list is treated as empty, which leaves the pager with no pages.
        if (tags == null) {
            tags = new ArrayList<>();
        }
        fragments.clear();
        titleNames.clear();
        for (UserLoginBean.TabBean tag : tags) {
            AccentDynamicListFragment accentDynamicListFragment = AccentDynamicListFragment.newInstance(true, AccentDynamicListFragment.DYNAMIC_LIST);
            accentDynamicListFragment.setTagInfo(tag.SearchType);
            fragments.add(accentDynamicListFragment);
            if (tag != null) {
                titleNames.add(tag.Name);
            }
        }
        // Refreshes the pager; together with getItemPosition below, this swaps in the fragments
        // built above.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged discard and recreate all
     * current pages, so the fragments from setTagDate replace the old ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        return titleNames.get(position);
    }
}
