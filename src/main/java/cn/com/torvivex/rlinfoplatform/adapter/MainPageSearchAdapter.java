/*
 * Sets up a search pager with a topic list page and a group dynamic page. Titles come from a fixed
 * array whose middle entry is the current group's name, read from the global config when the
 * adapter is built.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.fragment.AccentDynamicListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.GroupTopicListFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPageSearchAdapter extends FragmentStatePagerAdapter {
    /**
     * This is evaluated at construction, so MyConfig.accentGroupData must already be set. A later
     * change of group does not update the title.
     */
    private String[] titleNames = {"话题", MyConfig.accentGroupData.getGroupName(), "特产"};
    private List<Fragment> fragments = new ArrayList<>();

    public MainPageSearchAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new GroupTopicListFragment());
        // Group type "3" opens the dynamic list mode, and every other type opens the group chat
        // list. The page is given tag info "1" right after it is created.
        AccentDynamicListFragment accentDynamicListFragment = AccentDynamicListFragment.newInstance(true, "3".equals(MyConfig.accentGroupData.getGroupType()) ? AccentDynamicListFragment.DYNAMIC_LIST : AccentDynamicListFragment.GROUP_CHAT_LIST);
        accentDynamicListFragment.setTagInfo("1");
        fragments.add(accentDynamicListFragment);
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
        super.getPageTitle(position);
        // Titles are looked up by page position, so entry i labels fragment i.
        return titleNames[position];
    }
}
