/*
 * Pager adapter that makes four fragments once in its constructor and hands the same instances to
 * the pager, with tab titles picked by position to match the list order.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.torvivex.rlinfoplatform.fragment.ContactMassesFragment;
import cn.com.torvivex.rlinfoplatform.fragment.PartyMemberStudy;
import cn.com.torvivex.rlinfoplatform.fragment.RegimeFragment;
import cn.com.torvivex.rlinfoplatform.fragment.StudyAndWorkFragment;

import java.util.ArrayList;
import java.util.List;

public class PagePartyMemAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public PagePartyMemAdapter(FragmentManager fm) {
        super(fm);

        // The order here must stay in step with the cases in getPageTitle.
        fragments.add(new StudyAndWorkFragment());//两学一做
        fragments.add(new RegimeFragment());//三会一课
        fragments.add(new PartyMemberStudy());//党员学习
        fragments.add(new ContactMassesFragment());//联系群众

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager has no fragment for the position
        // yet, so the stored instance is used at most once per position.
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
                return "两学一做";
            case 1:
                return "三会一课";
            case 2:
                return "党员学习";
            case 3:
                return "联系群众";
            default:
                // Positions past 3 fall back to the base class, which gives a null title.
                return super.getPageTitle(position);
        }
    }

}
