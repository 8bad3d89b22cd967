/*
 * Binds the views of CommunityVoiceFragment by resource ID, writing each one into a field of the
 * fragment, and wires six views to fragment methods through debounced click listeners. The
 * constructor must run against the inflated layout; a missing required view makes the lookup fail
 * instead of leaving a null field. It also resolves a background color into the fragment. unbind
 * undoes this once: it clears the fragment's fields, removes the listeners and drops its own
 * references, and a second call throws.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class CommunityVoiceFragment_ViewBinding implements Unbinder {

    /**
     * Cleared in unbind; a null value marks the binding as already released.
     */
    private CommunityVoiceFragment target;
    /**
     * Clickable views are kept here so unbind can detach their listeners.
     */
    private View mRightLayoutView;
    private View mSwitchBtnView;
    private View mChangeMenuBtnView;
    private View backView;
    private View addDynamicView;
    private View editWorkGroupView;

    @UiThread
    public CommunityVoiceFragment_ViewBinding(final CommunityVoiceFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the ID and casts the view; the quoted text names the
        // field in the error if either step fails.
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tl_voice_tabs, "field 'mTabs'", TabLayout.class);
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbarTitle, "field 'mToolbarTitle'", TextView.class);
        // This view is both stored in a field and wired to a method, so it is looked up once and
        // then cast.
        View view = Utils.findRequiredView(source, R.id.toolbar_right_layout2, "field 'mRightLayout' and method 'groupMember'");
        target.mRightLayout = Utils.castView(view, R.id.toolbar_right_layout2, "field 'mRightLayout'", LinearLayout.class);
        mRightLayoutView = view;
        // The debounced listener drops rapid repeat taps before it calls the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.groupMember();
            }
        });
        target.mContent = Utils.findRequiredViewAsType(source, R.id.vp_voice_content, "field 'mContent'", ViewPager.class);
        target.mGroupList = Utils.findRequiredViewAsType(source, R.id.rv_voice_groupList, "field 'mGroupList'", RecyclerView.class);
        target.mGroupChatLayout = Utils.findRequiredViewAsType(source, R.id.fl_groupChat_layout, "field 'mGroupChatLayout'", FrameLayout.class);
        target.mChildListLayout = Utils.findRequiredViewAsType(source, R.id.ll_groupChat_childListLayout, "field 'mChildListLayout'", LinearLayout.class);
        target.mChildGroupLayout = Utils.findRequiredViewAsType(source, R.id.ll_groupChat_childGroupList, "field 'mChildGroupLayout'", LinearLayout.class);
        target.mChildGroupList = Utils.findRequiredViewAsType(source, R.id.rv_gourpChat_childGroup, "field 'mChildGroupList'", RecyclerView.class);
        target.mGroupChatList = Utils.findRequiredViewAsType(source, R.id.rl_groupChat_infoList, "field 'mGroupChatList'", RecyclerView.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_naviIcon, "field 'mIndicator'", ImageView.class);
        target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallIcon, "field 'mRightIcon'", ImageView.class);
        target.mRightText = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallText, "field 'mRightText'", TextView.class);
        target.mRightIcon2 = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallIcon2, "field 'mRightIcon2'", ImageView.class);
        target.mRightText2 = Utils.findRequiredViewAsType(source, R.id.toolbar_right_smallText2, "field 'mRightText2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_gourpChat_switchChildGroupBtn, "field 'mSwitchBtn' and method 'switchChildGroup'");
        target.mSwitchBtn = Utils.castView(view, R.id.iv_gourpChat_switchChildGroupBtn, "field 'mSwitchBtn'", ImageView.class);
        mSwitchBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.switchChildGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_groupChat_changeMenu, "field 'mChangeMenuBtn' and method 'showInput'");
        target.mChangeMenuBtn = Utils.castView(view, R.id.iv_groupChat_changeMenu, "field 'mChangeMenuBtn'", ImageView.class);
        mChangeMenuBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.showInput();
            }
        });
        // The back, add and edit views are bound only for clicks; the fragment gets no field for
        // them.
        view = Utils.findRequiredView(source, R.id.fl_toolbar_back, "method 'selectMyGroup'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.selectMyGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_right_layout, "method 'addDynamic'");
        addDynamicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.addDynamic();
            }
        });
        view = Utils.findRequiredView(source, R.id.childGroup_edit, "method 'editWorkGroup'");
        editWorkGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.editWorkGroup();
            }
        });

        // The color is resolved through the source view's context when binding runs.
        target.mBackColor = ContextCompat.getColor(source.getContext(), R.color.background_color1);
    }


    @Override
    @CallSuper
    public void unbind() {
        CommunityVoiceFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so any later call hits the check above.
        this.target = null;

        target.mTabs = null;
        target.mToolbarTitle = null;
        target.mRightLayout = null;
        target.mContent = null;
        target.mGroupList = null;
        target.mGroupChatLayout = null;
        target.mChildListLayout = null;
        target.mChildGroupLayout = null;
        target.mChildGroupList = null;
        target.mGroupChatList = null;
        target.mIndicator = null;
        target.mRightIcon = null;
        target.mRightText = null;
        target.mRightIcon2 = null;
        target.mRightText2 = null;
        target.mSwitchBtn = null;
        target.mChangeMenuBtn = null;

        // Listeners are removed so these views stop holding the debounced listeners, which
        // reference the fragment.
        mRightLayoutView.setOnClickListener(null);
        mRightLayoutView = null;
        mSwitchBtnView.setOnClickListener(null);
        mSwitchBtnView = null;
        mChangeMenuBtnView.setOnClickListener(null);
        mChangeMenuBtnView = null;
        backView.setOnClickListener(null);
        backView = null;
        addDynamicView.setOnClickListener(null);
        addDynamicView = null;
        editWorkGroupView.setOnClickListener(null);
        editWorkGroupView = null;
    }
}
