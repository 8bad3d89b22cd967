/*
 * Supplies one pager page per work type. setData builds a web page fragment for the type coded
 * Other and a guide-list fragment for every other type, keeping types and fragments index-aligned
 * so position n gives both the nth title and the nth fragment. After setData, the generation
 * counter and POSITION_NONE make the pager drop every old page and create fresh ones.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.torvivex.rlinfoplatform.beans.DoWorkTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.SubscribeBean;
import cn.com.torvivex.rlinfoplatform.fragment.GetGuideListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.WebViewFragment;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取指南列表Adapter
 */

public class GetGuideListAdapter extends FragmentPagerAdapter {
    private List<Integer> tabs = new ArrayList<>();
    private List<DoWorkTypeBean> mData = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private SubscribeBean mSubscribe;

    /**
     * Incremented by each setData and placed in the high 32 bits of every item id. For example,
     * generation 2 and position 3 give (2 << 32) + 3 = 8589934595, so no id repeats across data
     * sets.
     */
    private long mGeneration;

    public GetGuideListAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<DoWorkTypeBean> lstDoWorkType) {
        mData = lstDoWorkType;
        mGeneration++;
        fragments.clear();
        for (DoWorkTypeBean doWorkTypeBean : mData) {
            if ("Other".equals(doWorkTypeBean.getCode())) {
                String otherUrl = RLIapi.MODULE_URL.concat("OtherAffairsDealView");
                fragments.add(WebViewFragment.newInstance(otherUrl));
            } else {
                fragments.add(new GetGuideListFragment(doWorkTypeBean.getID()));
            }
        }

        notifyDataSetChanged();
    }

    public String getCode(int position) {
        // Returns null for a position beyond the current type list instead of throwing.
        return position < mData.size() ? mData.get(position).getCode() : null;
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
    public long getItemId(int position) {
        return (mGeneration << 32) + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mData.size() != 0 ? mData.get(position).getName() : "";
    }
}
