/*
 * Binds DefenceListActivity's tab layout and pager fields from a root view, defaulting to the
 * window's decor view. unbind nulls both fields and throws if called a second time.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class DefenceListActivity_ViewBinding implements Unbinder {
    private DefenceListActivity target;

    @UiThread
    public DefenceListActivity_ViewBinding(DefenceListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DefenceListActivity_ViewBinding(DefenceListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the ID is missing or the view is not of the expected type. The
        // description strings appear in that error.
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tl_defenceList_tabs, "field 'tabs'", TabLayout.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.vp_defenceList, "field 'mPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DefenceListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the IllegalStateException.
        this.target = null;

        target.tabs = null;
        target.mPager = null;
    }
}
