/*
 * Makes a Fresco drawee view square by reusing its measured width as its height. The layout's
 * height spec is overridden, so a square cell only needs its width set.
 */
package cn.com.torvivex.rlinfoplatform.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 正方形的 SimpleDraweeView：高度总是等于测量出的宽度
 */
public class SquareSimpleDraweeView extends SimpleDraweeView {

    public SquareSimpleDraweeView(Context context) {
        super(context);
    }

    public SquareSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // This has to come after super.onMeasure, which sets the width read above. For example, a
        // 120 px wide cell ends up 120 px tall.
        setMeasuredDimension(width, width);
    }
}
