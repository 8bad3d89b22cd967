/*
 * Supplies a three-tab pager for the contacts screen, holding the address book, friends and
 * blacklist fragments, with tab titles taken from a parallel array.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.torvivex.rlinfoplatform.fragment.ContactListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.FriendAndDefriendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录 好友 黑名单
 */
public class ContactListPageAdapter extends FragmentPagerAdapter {
    /**
     * Titles are matched to fragments by index, so their order must follow the add calls in the
     * constructor.
     */
    private String[] mTabsTitle = {"通讯录", "好友", "黑名单"};
    private List<Fragment> fragments = new ArrayList<>();

    public ContactListPageAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new ContactListFragment());
        // The same fragment class serves two tabs: false gives the friends tab and true gives the
        // blacklist tab.
        fragments.add(FriendAndDefriendFragment.newInstance(false));
        fragments.add(FriendAndDefriendFragment.newInstance(true));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabsTitle[position];
    }
}
