/*
 * Attaches ContactListActivity's tab strip, pager and search box from a view tree, and routes the
 * search icon and clear button to searchAction and cleanSearchContent through debouncing
 * listeners. The two clickable views are stored so unbind can remove their listeners after nulling
 * the activity's fields. A second unbind throws.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class ContactListActivity_ViewBinding implements Unbinder {
  private ContactListActivity target;

  private View searchActionView;
  private View cleanBtnView;

  @UiThread
  public ContactListActivity_ViewBinding(ContactListActivity target) {
    // The decor view is the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactListActivity_ViewBinding(final ContactListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type.
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tl_contact_tabs, "field 'mTabs'", TabLayout.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.vp_contact_content, "field 'mContent'", ViewPager.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_et_input, "field 'mSearchInput'", EditText.class);
    // The local view is reused for both clickable views, so each one is saved to its own field
    // before the variable is reassigned.
    view = Utils.findRequiredView(source, R.id.search_iv_action, "method 'searchAction'");
    searchActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_cleanBtn, "method 'cleanSearchContent'");
    cleanBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanSearchContent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mContent = null;
    target.mSearchInput = null;

    searchActionView.setOnClickListener(null);
    searchActionView = null;
    cleanBtnView.setOnClickListener(null);
    cleanBtnView = null;
  }
}
