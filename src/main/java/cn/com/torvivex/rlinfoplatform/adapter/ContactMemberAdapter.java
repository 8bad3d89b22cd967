/*
 * Provides a fixed two-page pager with party-member info first and visit evaluations second, each
 * titled by its position.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.torvivex.rlinfoplatform.fragment.InterviewListForMassFm;
import cn.com.torvivex.rlinfoplatform.fragment.PartyMemberInfoFm;

import java.util.ArrayList;
import java.util.List;

/**@Description: 党员
 */
public class ContactMemberAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public ContactMemberAdapter(FragmentManager fm) {
        super(fm);
        // Both fragments are created once here, so the page order must stay in step with the
        // titles in getPageTitle.
        fragments.add(new PartyMemberInfoFm());
        fragments.add(new InterviewListForMassFm());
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
        CharSequence s;
        switch (position){
            case 0:
                s = "党员信息";
            break;
            case 1:
                s = "走访评价";
                break;
            default:
                // Positions past 1 fall back to the base title.
                s = super.getPageTitle(position);
            break;
        }
        return s;
    }
}
