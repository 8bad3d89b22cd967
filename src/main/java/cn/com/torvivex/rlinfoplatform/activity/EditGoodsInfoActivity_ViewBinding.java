/*
 * Binds twelve views from the goods-editing layout to fields of an EditGoodsInfoActivity and later
 * releases them. A constructor looks each view up by resource id under a root view and assigns it
 * to the matching activity field, and unbind() nulls those same fields. The fields are usable only
 * between construction and a single unbind() call.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.torvivex.rlinfoplatform.R;

public class EditGoodsInfoActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind(), where null marks the bindings as cleared.
     */
    private EditGoodsInfoActivity target;

    @UiThread
    public EditGoodsInfoActivity_ViewBinding(EditGoodsInfoActivity target) {
        // Uses the window's decor view as the root, so lookups search the activity's whole view
        // tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditGoodsInfoActivity_ViewBinding(EditGoodsInfoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view by id and casts it to the given class, throwing if
        // the view is absent or of another type; the quoted field name appears in that error
        // message.
        target.mGoodsImgLayout = Utils.findRequiredViewAsType(source, R.id.ll_goods_imgsLayout, "field 'mGoodsImgLayout'", LinearLayout.class);
        target.mGoodsTitle = Utils.findRequiredViewAsType(source, R.id.et_edit_goods_title, "field 'mGoodsTitle'", EditText.class);
        target.mGoodsType = Utils.findRequiredViewAsType(source, R.id.tv_edit_goods_type, "field 'mGoodsType'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.et_edit_goods_price, "field 'price'", EditText.class);
        target.unit = Utils.findRequiredViewAsType(source, R.id.et_goods_info_unit, "field 'unit'", EditText.class);
        target.contacts = Utils.findRequiredViewAsType(source, R.id.et_edit_goods_contacts, "field 'contacts'", EditText.class);
        target.tel = Utils.findRequiredViewAsType(source, R.id.et_edit_goods_tel, "field 'tel'", EditText.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.et_edit_goods_address, "field 'address'", EditText.class);
        target.describe = Utils.findRequiredViewAsType(source, R.id.et_edit_goods_describe, "field 'describe'", EditText.class);
        target.opinionLayout = Utils.findRequiredViewAsType(source, R.id.ll_edit_goods_opinion, "field 'opinionLayout'", LinearLayout.class);
        target.opinion = Utils.findRequiredViewAsType(source, R.id.tv_edit_goods_opinion, "field 'opinion'", TextView.class);
        target.opinionLine = Utils.findRequiredViewAsType(source, R.id.tv_edit_goods_opinionLine, "field 'opinionLine'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditGoodsInfoActivity target = this.target;
        // A second unbind() call fails here rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first means any later unbind() call hits the check above.
        this.target = null;

        // Nulling each field stops the activity from holding these views after unbinding.
        target.mGoodsImgLayout = null;
        target.mGoodsTitle = null;
        target.mGoodsType = null;
        target.price = null;
        target.unit = null;
        target.contacts = null;
        target.tel = null;
        target.address = null;
        target.describe = null;
        target.opinionLayout = null;
        target.opinion = null;
        target.opinionLine = null;
    }
}
