/*
 * Holds two fixed pages, a masses info list and an interview record list, with titles chosen by
 * position. A reference to the interview page is kept so refreshInterviewList can forward to it.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.torvivex.rlinfoplatform.fragment.InterviewListFm;
import cn.com.torvivex.rlinfoplatform.fragment.MassesInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class MassesInfoAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept so the refresh reaches the same instance the pager shows.
     */
    private final InterviewListFm mInterviewListFm;

    public MassesInfoAdapter(FragmentManager fm) {
        super(fm);
        mInterviewListFm = new InterviewListFm();
        fragments.add(new MassesInfoFragment());
        fragments.add(mInterviewListFm);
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
        CharSequence charSequence;
        switch (position) {
            case 0:
                charSequence = "群众信息";
                break;
            case 1:
                charSequence = "走访记录";
                break;
            default:
                // Positions past the two known pages fall back to the base title.
                charSequence = super.getPageTitle(position);
                break;
        }
        return charSequence;
    }

    public void refreshInterviewList() {
       // Only forwards the call; the interview page does the actual refresh.
       mInterviewListFm.refreshInterviewList();
    }
}
