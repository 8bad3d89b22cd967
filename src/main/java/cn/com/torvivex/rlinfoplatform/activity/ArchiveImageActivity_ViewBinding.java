/*
 * Binds ArchiveImageActivity's mAppointmentDateLayout field to its view and clears it again on
 * unbind; the one-argument constructor looks the view up in the activity's window decor view.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class ArchiveImageActivity_ViewBinding implements Unbinder {
  private ArchiveImageActivity target;

  @UiThread
  public ArchiveImageActivity_ViewBinding(ArchiveImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArchiveImageActivity_ViewBinding(ArchiveImageActivity target, View source) {
    this.target = target;

    // Throws if no view with that ID exists under source, naming the field in the message.
    target.mAppointmentDateLayout = Utils.findRequiredViewAsType(source, R.id.ll_workGuidSubmit_appointmentDate, "field 'mAppointmentDateLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArchiveImageActivity target = this.target;
    // A second unbind fails with IllegalStateException, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppointmentDateLayout = null;
  }
}
