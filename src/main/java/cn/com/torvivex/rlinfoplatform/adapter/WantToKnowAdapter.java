/*
 * Builds a tab pager whose first page is always a "推荐" GreenChannelFragment, followed by one
 * InfoDyamicfragment for each menu entry marked as subscribed. setSubscribe rebuilds both parallel
 * lists from a new menu and bumps generation. getItemId and getItemPosition then let
 * FragmentPagerAdapter discard the cached pages and ask getItem again.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.torvivex.rlinfoplatform.beans.InfoDyamicMenuBean;
import cn.com.torvivex.rlinfoplatform.fragment.GreenChannelFragment;
import cn.com.torvivex.rlinfoplatform.fragment.InfoDyamicfragment;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class WantToKnowAdapter extends FragmentPagerAdapter {
    /**
     * Titles, kept in the same order as fragments: index 0 is always "推荐".
     */
    private List<String> tabs = new ArrayList<>();
    private int baseFragmentSize = 0;//基本tab数量
    private List<Fragment> fragments = new ArrayList<>();
    private long generation = 0;//每次重建列表时递增，用于区分新旧页面

    public WantToKnowAdapter(FragmentManager fm, List<InfoDyamicMenuBean> infoDyamicMenu) {
        super(fm);
        baseFragmentSize = fragments.size();
        fragments.add(new GreenChannelFragment());
        tabs.add("推荐");

        setDyamicMenu(infoDyamicMenu);
    }

    public void setSubscribe( List<InfoDyamicMenuBean> infoDyamicMenu) {
        // The counter is raised before the lists are rebuilt, so every page produced from the new
        // lists gets an id that no earlier page used.
        generation++;
        fragments.clear();
        tabs.clear();
        fragments.add(new GreenChannelFragment());
        tabs.add("推荐");

        setDyamicMenu(infoDyamicMenu);
        LogUtils.logi("fragments4 ="+fragments+"  size ="+fragments.size());
    }

    /**
     * Only entries whose getIsSubscribe() is exactly 1 get a tab. The method appends without
     * clearing or changing generation, so calling it directly adds pages after the existing ones.
     */
    public void setDyamicMenu(List<InfoDyamicMenuBean> infoDyamicMenu) {
        for (InfoDyamicMenuBean infoDyamicMenuBean : infoDyamicMenu) {
            if (infoDyamicMenuBean.getIsSubscribe() == 1) {
                String name = infoDyamicMenuBean.getName();
                tabs.add(name);
                fragments.add(new InfoDyamicfragment(infoDyamicMenuBean.getCode(), name));
            }
        }
        notifyDataSetChanged();
    }



    /**
     * POSITION_NONE makes a refresh drop existing pages. Item ids include the list generation, so
     * FragmentPagerAdapter calls getItem again after the lists are rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        super.getItemPosition(object);
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The generation fills the upper 32 bits and the position the lower ones. For example,
        // generation 2 and position 3 give 8589934595, which differs from the id 3 that the same
        // position had at generation 0.
        return (generation << 32) | position;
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
        return tabs.get(position);
    }
}
