/*
 * Turns a list of search-type strings into pager pages and forwards a search query to the page for
 * each type. The constructor walks the types in order, and setSearchType appends a fragment and a
 * matching title for "User" and "Dynamic". search later finds each page again by looking up that
 * title's index in titleNames and casting the fragment at the same index. fragments and titleNames
 * are parallel lists and must grow in lockstep.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.fragment.AccentDynamicListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.GroupMemberFragment;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchResultAdapter extends FragmentStatePagerAdapter {

    /**
     * A non-empty value switches the dynamic page into the tag info "3" mode and is passed along
     * with every dynamic search.
     */
    private String mSearchMineId = "";
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mSearchType;
    private List<String> titleNames = new ArrayList<>();
    /**
     * Read only while pages are built, so it must be set before the loop in the constructor runs.
     */
    private boolean mIsJustShowDynamicList;

    public VoiceSearchResultAdapter(FragmentManager fm, List<String> searchType, String searchMineId, boolean isJustShowDynamicList) {
        super(fm);
        this.mSearchType = searchType;
        this.mSearchMineId = searchMineId;
        this.mIsJustShowDynamicList = isJustShowDynamicList;
        // Page order follows the order of the given list; a repeated type adds a second page, but
        // search only reaches the first one because indexOf returns the first match.
        for (String type : mSearchType) {
            setSearchType(type);
        }
    }

    private void setSearchType(String type) {
        // Types other than the three cases fall through the switch and add no page; a null type
        // throws, as a switch on a String does.
        switch (type) {
            case "Goods":

                break;
            case "User":
                fragments.add(new GroupMemberFragment());
                titleNames.add("用户");
                break;
            case "Dynamic":
                AccentDynamicListFragment accentDynamicListFragment;
                if (mIsJustShowDynamicList) {//仅显示动态列表
                    LogUtils.logi("只显示动态");
                    accentDynamicListFragment = new AccentDynamicListFragment();
                } else {//动态和群聊混合在一起显示  由Tab切换
                    LogUtils.logi("不只显示动态");
                    // A group type of "3" in the shared MyConfig.accentGroupData opens the page on
                    // DYNAMIC_LIST, and any other value opens it on GROUP_CHAT_LIST.
                    accentDynamicListFragment = AccentDynamicListFragment.newInstance(
                            false, "3".equals(MyConfig.accentGroupData.getGroupType())?AccentDynamicListFragment.DYNAMIC_LIST:AccentDynamicListFragment.GROUP_CHAT_LIST);
                }
                if(!TextUtils.isEmpty(mSearchMineId)){//我的动态页面
                    accentDynamicListFragment.setTagInfo("3");
                }
                // Applied in both branches, so every dynamic page built here allows advanced
                // search.
                accentDynamicListFragment.setCanAdvancedSearch(true);
                fragments.add(accentDynamicListFragment);

                titleNames.add("动态");
                break;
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
        return titleNames.get(position);
    }

    /**
     * Each branch depends on its type having been turned into a page by setSearchType; the cast
     * then matches because only that fragment class is stored under that title.
     */
    public void search(String searchContent, String mTagID) {
        if (mSearchType.contains("Goods")) {

        }
        if (mSearchType.contains("User")) {
            // Each type's page index is looked up by its title, so page-less types, such as "Goods",
            // do not shift it.
            int i = titleNames.indexOf("用户");
            GroupMemberFragment groupMemberFragment = (GroupMemberFragment) fragments.get(i);
            groupMemberFragment.searchList(searchContent);
        }
        if (mSearchType.contains("Dynamic")) {
            int i = titleNames.indexOf("动态");
            AccentDynamicListFragment dynamicListFragment = (AccentDynamicListFragment) fragments.get(i);
            dynamicListFragment.searchList(searchContent,mTagID,mSearchMineId);
        }
    }
}
