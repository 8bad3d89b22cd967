/*
 * Binds a GoodsDetailActivity's detail list, phone text, two counters and bottom bar. It routes
 * taps on the collection counter, like counter and reply text to collectGoods, likeGoods and
 * reply, and loads four icon drawables into the activity's fields. The parent
 * BaseReplyActivity_ViewBinding binds its part first in the constructor and is released last in
 * unbind. The three clickable views are kept here so that unbind can detach their listeners.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseReplyActivity_ViewBinding;

public class GoodsDetailActivity_ViewBinding extends BaseReplyActivity_ViewBinding {
  private GoodsDetailActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the activity's field for the same
   * view is cleared separately.
   */
  private View mCollectionCountView;
  private View mLikeCountView;
  private View mReplyView;

  @UiThread
  public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mDetail = Utils.findRequiredViewAsType(source, R.id.rv_goodsDetail_list, "field 'mDetail'", RecyclerView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tv_goods_detail_tel, "field 'tel'", TextView.class);
    View view;
    // The view is found once and serves both as the mCollectionCount field and as the source of
    // collectGoods clicks.
    view = Utils.findRequiredView(source, R.id.tv_goodsDetail_collectionCount, "field 'mCollectionCount' and method 'collectGoods'");
    target.mCollectionCount = Utils.castView(view, R.id.tv_goodsDetail_collectionCount, "field 'mCollectionCount'", TextView.class);
    mCollectionCountView = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a quick double tap does not call
    // collectGoods twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collectGoods();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goodsDetail_like, "field 'mLikeCount' and method 'likeGoods'");
    target.mLikeCount = Utils.castView(view, R.id.tv_goodsDetail_like, "field 'mLikeCount'", TextView.class);
    mLikeCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeGoods();
      }
    });
    target.mBottomLine = Utils.findRequiredViewAsType(source, R.id.ll_goods_detail_bottomLine, "field 'mBottomLine'", LinearLayout.class);
    // The reply view is bound only for its click; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.tv_goods_replyContent, "method 'reply'");
    mReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reply();
      }
    });

    // The drawables use the context of the source view. The white/blue collection pair and the
    // gray/red like pair are handed to the activity, and unbind does not clear them.
    Context context = source.getContext();
    target.mCollectionWhite = ContextCompat.getDrawable(context, R.mipmap.collection_white);
    target.mCollectionBlue = ContextCompat.getDrawable(context, R.mipmap.collection_blue);
    target.mLikeGray = ContextCompat.getDrawable(context, R.mipmap.like_icon_gray);
    target.mLikeRed = ContextCompat.getDrawable(context, R.mipmap.like_icon_red);
  }

  @Override
  public void unbind() {
    GoodsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDetail = null;
    target.tel = null;
    target.mCollectionCount = null;
    target.mLikeCount = null;
    target.mBottomLine = null;

    // Listeners are detached because each anonymous listener captures target, and a view left
    // holding one would keep the activity reachable.
    mCollectionCountView.setOnClickListener(null);
    mCollectionCountView = null;
    mLikeCountView.setOnClickListener(null);
    mLikeCountView = null;
    mReplyView.setOnClickListener(null);
    mReplyView = null;

    // The parent's unbind runs last, the reverse of the constructor, where the parent binds first.
    super.unbind();
  }
}
