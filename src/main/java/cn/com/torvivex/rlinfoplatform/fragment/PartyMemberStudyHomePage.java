/*
 * An empty fragment that only binds the fragment_member_homepage layout through
 * AndroidAnnotations' EFragment annotation, extending BaseFragment.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;

import org.androidannotations.annotations.EFragment;

/**
 * 党员学习首页
 */
@EFragment(R.layout.fragment_member_homepage)
public class PartyMemberStudyHomePage extends BaseFragment {
    public PartyMemberStudyHomePage() {
    }
}
