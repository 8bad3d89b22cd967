/*
 * A TextView drawn as a red pill with white bold text, which stays hidden until show() is called.
 * On the first show(), the badge has no parent yet, so the target is moved into a new FrameLayout
 * at its old place and the badge is added on top of it. Later calls only recompute the gravity and
 * margins and make the badge visible again. The number shown is whatever text was set on this
 * TextView.
 */
package cn.com.torvivex.rlinfoplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件角上的红色数字角标。
 * show() puts the target and the badge into a FrameLayout that takes the target's place in its
 * parent. Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 center.
 */
public class BadgeView extends TextView {

    private View target;
    /**
     * 2 places the badge at the top right. Any value other than 1, 3, 4 or 5 falls into the
     * default branch and also gives the top right.
     */
    private int badgePosition = 2;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F53D3D"));
        // A 9dp corner radius is half of the 18dp height set in show(), so both ends come out
        // fully round.
        background.setCornerRadius(9 * density);
        setBackground(background);
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
    }

    public void show() {
        // Without this check, every show() would wrap the target in yet another container.
        if (getParent() == null) {
            attachToTarget();
        }
        int gravity;
        switch (badgePosition) {
            case 1:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 3:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 4:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case 5:
                gravity = Gravity.CENTER;
                break;
            default:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // The 5dp margin on every side keeps the badge inset from the container's edges.
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (18 * getResources().getDisplayMetrics().density), gravity);
        lp.setMargins(margin, margin, margin, margin);
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    /**
     * The container keeps the target's layout params and index, so the parent lays it out as it
     * laid out the target.
     */
    private void attachToTarget() {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        // A view can have only one parent, so the target has to leave its parent before it can be
        // added to the container.
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last, the badge is drawn above the target.
        container.addView(this);
    }
}
