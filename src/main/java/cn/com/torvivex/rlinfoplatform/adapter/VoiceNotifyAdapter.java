/*
 * Builds the three fixed pages of a notification pager: two VoiceNotifyListFragment lists, told
 * apart by the type strings "1" and "2", and one PrivateChatListFragment. All pages are created
 * once in the constructor and handed back on request, with the titles taken from a parallel array.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.com.torvivex.rlinfoplatform.fragment.PrivateChatListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.VoiceNotifyListFragment;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞 评论 私聊
 */
public class VoiceNotifyAdapter extends FragmentStatePagerAdapter {
    /**
     * Indexed by page position, so the order must match the order in which fragments are added in
     * the constructor; both hold exactly three entries.
     */
    private String[] mTabsTitle = {"赞我的", "评论我的", "私聊"};
    private List<Fragment> fragments = new ArrayList<>();

    public VoiceNotifyAdapter(FragmentManager fm) {
        super(fm);
        // The same three instances are returned for the adapter's whole life, so the type set here
        // is the only configuration each list gets from this class.
        VoiceNotifyListFragment Fragment1 = new VoiceNotifyListFragment();
        Fragment1.setType("1");
        VoiceNotifyListFragment Fragment2 = new VoiceNotifyListFragment();
        Fragment2.setType("2");
        PrivateChatListFragment chatListFragment = new PrivateChatListFragment();
        fragments.add(Fragment1);
        fragments.add(Fragment2);
        fragments.add(chatListFragment);
    }

    @Override
    public Fragment getItem(int position) {
        LogUtils.logi("通知的adapter ="+fragments.get(position).toString() );
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The superclass result is discarded; a position outside 0..2 throws from the array
        // access.
        super.getPageTitle(position);
        return mTabsTitle[position];
    }
}
