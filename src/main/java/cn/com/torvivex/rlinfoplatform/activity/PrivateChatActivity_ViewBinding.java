/*
 * Connects PrivateChatActivity to its layout: the constructor looks up the message RecyclerView,
 * the input EditText and the extra-panel RelativeLayout by ID and stores them in the activity's
 * fields. It then wires the more, add-image and send buttons to changeMoreLayoutStatus, sendImg
 * and sendMessage through debouncing click listeners. Each button view is kept in a field so
 * unbind can detach its listener later.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class PrivateChatActivity_ViewBinding implements Unbinder {
  private PrivateChatActivity target;

  private View view2131624636;

  private View view2131624641;

  private View view2131624638;

  @UiThread
  public PrivateChatActivity_ViewBinding(PrivateChatActivity target) {
    // With no view given, the window's decor view is the root the IDs are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateChatActivity_ViewBinding(final PrivateChatActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error Utils raises when the ID is missing or the view
    // has another type.
    target.mPrivateChatList = Utils.findRequiredViewAsType(source, R.id.rl_privateChat_infoList, "field 'mPrivateChatList'", RecyclerView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.et_privateChat_input, "field 'mInput'", EditText.class);
    target.mMoreLayout = Utils.findRequiredViewAsType(source, R.id.rl_privateChat_moreLayout, "field 'mMoreLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_privateChat_moreBtn, "method 'changeMoreLayoutStatus'");
    view2131624636 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on send issues one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMoreLayoutStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_privateChat_addImgBtn, "method 'sendImg'");
    view2131624641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_privateChat_sentBtn, "method 'sendMessage'");
    view2131624638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second unbind call hits the check above and
    // throws IllegalStateException.
    this.target = null;

    target.mPrivateChatList = null;
    target.mInput = null;
    target.mMoreLayout = null;

    view2131624636.setOnClickListener(null);
    view2131624636 = null;
    view2131624641.setOnClickListener(null);
    view2131624641 = null;
    view2131624638.setOnClickListener(null);
    view2131624638 = null;
  }
}
