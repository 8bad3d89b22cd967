/*
 * Connects VoiceBrowsingHistoryActivity to its layout by filling mHistoryList with the
 * RecyclerView whose id is rv_history_list, and clears that field on unbind. The one-argument
 * constructor looks the view up under the activity window's decor view, so the content view must
 * already be set.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

/**
 * activity: 浏览历史记录
 **/
public class VoiceBrowsingHistoryActivity_ViewBinding implements Unbinder {
  private VoiceBrowsingHistoryActivity target;

  @UiThread
  public VoiceBrowsingHistoryActivity_ViewBinding(VoiceBrowsingHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceBrowsingHistoryActivity_ViewBinding(VoiceBrowsingHistoryActivity target, View source) {
    this.target = target;

    target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.rv_history_list, "field 'mHistoryList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceBrowsingHistoryActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHistoryList = null;
  }
}
