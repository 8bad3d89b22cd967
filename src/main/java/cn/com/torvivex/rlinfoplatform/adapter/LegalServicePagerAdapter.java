/*
 * Builds the tab pages for a view pager. An optional counsel page comes first, chosen by module
 * type, followed by one list page for each info type. Titles are kept in a parallel list, so index
 * i of both lists describes the same tab. Both lists are filled once in the constructor, which
 * keeps getCount, getItem and getPageTitle in step.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.torvivex.rlinfoplatform.beans.InfoTypeBean;
import cn.com.torvivex.rlinfoplatform.fragment.DefenceListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.LegalCounselFragment_;

import java.util.ArrayList;
import java.util.List;

public class LegalServicePagerAdapter extends FragmentPagerAdapter {
    private final List<InfoTypeBean> mInfoTypeList;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mTitle = new ArrayList<>();

    public LegalServicePagerAdapter(FragmentManager fm, List<InfoTypeBean> infoTypeBean, boolean isShowData,String moduleType) {
        super(fm);
        mInfoTypeList = infoTypeBean;
        LegalCounselFragment_ legalCounselFragment = new LegalCounselFragment_();
        legalCounselFragment.setModuleType(moduleType);
        // Only the "LegalService" and "Counseling" module types add the counsel page. For any
        // other type the fragment is still created but never added, so tab 0 becomes the first
        // info type.
        if ("LegalService".equals(moduleType)) {
            fragments.add(legalCounselFragment);
            mTitle.add("法律顾问");
        } else if ("Counseling".equals(moduleType)) {
            fragments.add(legalCounselFragment);
            mTitle.add("知心顾问");
        }

        for (InfoTypeBean typeBean : infoTypeBean) {
            // Each info type's code and the shared isShowData flag go to its own list page.
            fragments.add(new DefenceListFragment(typeBean.getCode(), isShowData));
            mTitle.add(typeBean.getName());
        }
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
        return mTitle.get(position);
    }

}
