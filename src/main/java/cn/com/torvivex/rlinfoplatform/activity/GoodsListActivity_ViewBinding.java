/*
 * Binds a GoodsListActivity's search input and map-location text, and routes taps on the map text,
 * the search action and the clean button to toMapView, searchType and cleanBtn. The parent binding
 * runs first in the constructor, and its unbind runs last.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseReplyActivity_ViewBinding;

public class GoodsListActivity_ViewBinding extends BaseReplyActivity_ViewBinding {
  private GoodsListActivity target;

  /**
   * The three clickable views are held only so that unbind can detach their listeners.
   */
  private View mMapLocationView;
  private View mSearchActionView;
  private View mCleanBtnView;

  @UiThread
  public GoodsListActivity_ViewBinding(GoodsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsListActivity_ViewBinding(final GoodsListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_et_input, "field 'mSearchView'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_tv_map, "field 'mapLocation' and method 'toMapView'");
    target.mapLocation = Utils.castView(view, R.id.search_tv_map, "field 'mapLocation'", TextView.class);
    mMapLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMapView();
      }
    });
    // The search action and clean button are bound only for their clicks; the activity gets no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.search_iv_action, "method 'searchType'");
    mSearchActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchType();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_cleanBtn, "method 'cleanBtn'");
    mCleanBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanBtn();
      }
    });
  }

  @Override
  public void unbind() {
    GoodsListActivity target = this.target;
    // An instance unbinds only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mapLocation = null;

    // Each anonymous listener captures target, so detaching them keeps the views from holding the
    // activity after unbind.
    mMapLocationView.setOnClickListener(null);
    mMapLocationView = null;
    mSearchActionView.setOnClickListener(null);
    mSearchActionView = null;
    mCleanBtnView.setOnClickListener(null);
    mCleanBtnView = null;

    super.unbind();
  }
}
