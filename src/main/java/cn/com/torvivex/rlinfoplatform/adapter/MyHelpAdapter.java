/*
 * Supplies a view pager with two fragment pages, an issue page and an audit page, both built once
 * in the constructor. Besides the pager callbacks, it has refresh helpers that cast the stored
 * pages back to their concrete types and call refreshData on one page or both. Because of those
 * casts, the list must keep the issue page at index 0 and the audit page at index 1.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.torvivex.rlinfoplatform.fragment.AuditMyHelpFragment;
import cn.com.torvivex.rlinfoplatform.fragment.IssueMyHelpFragment;

import java.util.ArrayList;
import java.util.List;

public class MyHelpAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public MyHelpAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new IssueMyHelpFragment());
        fragments.add(new AuditMyHelpFragment());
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
        // Only positions 0 and 1 have titles; any other position gets the superclass default.
        switch (position) {
            case 0:
                return "已发布";
            case 1:
                return "申请中";
            default:
                return super.getPageTitle(position);
        }
    }

    /**
     * Refreshes both pages, the issue page first and then the audit page.
     */
    public void notifyFragmentData(){
        IssueMyHelpFragment issueMyhelpFragment = (IssueMyHelpFragment) fragments.get(0);
        issueMyhelpFragment.refreshData();
        AuditMyHelpFragment auditMyHelpFragment = (AuditMyHelpFragment) fragments.get(1);
        auditMyHelpFragment.refreshData();
    }

    public void notifyIssueDate(){
        IssueMyHelpFragment issueMyhelpFragment = (IssueMyHelpFragment) fragments.get(0);
        issueMyhelpFragment.refreshData();
    }

    public void notifyAuditDate(){
        AuditMyHelpFragment auditMyHelpFragment = (AuditMyHelpFragment) fragments.get(1);
        auditMyHelpFragment.refreshData();
    }
}
