/*
 * Supplies a view pager with three fragment pages that are created once in the constructor and
 * kept for the adapter's lifetime. getItem and getCount read that list, and getPageTitle gives
 * each of the three fixed positions its tab title.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.torvivex.rlinfoplatform.fragment.AuditMyGoodsFragment;
import cn.com.torvivex.rlinfoplatform.fragment.IssueMyGoodsFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MyCollectionGoodsFragment;

import java.util.ArrayList;
import java.util.List;

public class MyGoodsAdapter extends FragmentPagerAdapter {

    /**
     * The order of insertion fixes each page's position, so indexes 0, 1 and 2 must match the
     * title cases in getPageTitle.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public MyGoodsAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new IssueMyGoodsFragment());
        fragments.add(new AuditMyGoodsFragment());
        fragments.add(new MyCollectionGoodsFragment());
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
        switch (position) {
            case 0:
                return "已发布";
            case 1:
                return "申请中";
            case 2:
                return "我收藏的";
            default:
                // Any position outside 0 to 2 gets the superclass title.
                return super.getPageTitle(position);
        }
    }
}
