/*
 * A horizontally scrolling row of TextView tabs, one for each page of the ViewPager's adapter,
 * built by notifyDataSetChanged. One PageListener instance handles the pager's events. It moves
 * the indicator as pages scroll, scrolls the strip to keep the current tab in view, recolors the
 * tabs on selection, and forwards each event to the delegate listener. onDraw paints the indicator
 * bar along the bottom and thin dividers between tabs. setViewPager must come before
 * notifyDataSetChanged, which reads pager.
 */
package cn.com.torvivex.rlinfoplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的横向标签栏。
 * One tab per page, titled with the adapter's page title. Tapping a tab shows its page, the
 * selected tab's text takes the selected color, and an indicator line under the tabs follows the
 * pager while it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * A single instance is kept so that setViewPager can remove it before adding it again.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;

    private int tabCount;
    private int currentPosition = 0;     //指示器所在的页
    /**
     * The fraction, from 0 to 1, of the way from currentPosition toward the next page during a
     * scroll.
     */
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;    //选中的页

    private Paint rectPaint;
    private Paint dividerPaint;

    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private boolean shouldExpand = false; //是否均分宽度
    /**
     * While the strip follows the pager, the target tab is kept this far (52dp) from the left edge
     * instead of flush with it.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int dividerPadding;
    private int tabPadding;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.BOLD;
    /**
     * The last scroll target. It lets scrollToChild skip scrollTo calls that would not move
     * anything.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the container to the full width when the tabs are narrower than
        // it, which the weighted layout of shouldExpand depends on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default. Turning this off is what lets the indicator and
        // dividers be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        // The size is converted to pixels here, so updateTabStyles applies it with COMPLEX_UNIT_PX
        // and it is not scaled a second time.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(1);
    }

    /**
     * 关联 ViewPager，并按它的 adapter 生成标签。ViewPager 要先设置 adapter
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removed first so that calling this again does not register the listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * 页面切换的监听，ViewPager 的事件会转给它
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * adapter 的页面变化后重建标签
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter there are zero tabs, and onDraw and scrollToChild then return early.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTextTab(i, adapter.getPageTitle(i));
        }
        // After a rebuild, the indicator and the selected color both start at the pager's current
        // page, with no partial offset.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // The scroll is posted so that it runs after this call returns, when the new tabs can have
        // been laid out and getLeft() gives their real positions.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTextTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the page makes the pager report back through PageListener, which moves
                // the indicator and the selected color.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position);
    }

    /**
     * Applies width mode, padding, text size, typeface and colors to every tab.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if (shouldExpand) {
                // A width of 0 with weight 1 shares the width equally among the tabs, so the side
                // padding is dropped in this mode.
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                tab.setPadding(0, 0, 0, 0);
            } else {
                tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tab.setPadding(tabPadding, 0, tabPadding, 0);
            }
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
            // Only the tab at selectedPosition gets selectedTextColor. Every other tab gets
            // tabTextColor.
            tab.setTextColor(i == selectedPosition ? selectedTextColor : tabTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // The scroll target is the tab's left edge plus the offset, less scrollOffset, except for
        // the first tab at rest. For example, a tab at left 300px with offset 0 and a scrollOffset
        // of 156px (52dp at density 3) scrolls to 144. The first tab scrolls to 0.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // The indicator sits under the current tab and slides toward the next one by the
        // pager's scroll offset.
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // The bar is interpolated between the current and next tab. For example, with the current
        // tab spanning 0–200, the next spanning 200–350 and an offset of 0.25, the bar runs from
        // 50 to 237.5.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // The bar is indicatorHeight pixels tall, resting on the bottom edge of the strip.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // There are tabCount − 1 dividers, one at the right edge of each tab except the last,
        // inset by dividerPadding at the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the visible area. The offset is converted to
            // pixels using the width of that page's tab, so the strip scrolls smoothly with the
            // drag.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabCount) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            // A redraw is needed because onDraw reads currentPosition and currentPositionOffset.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, the strip snaps to the current page's tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text colors change only when a page is selected, not continuously while dragging.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // Only onDraw reads this value, so a redraw is enough to apply it.
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        // The value is in pixels, unlike the 3dp default set in the constructor.
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Called before setViewPager, this loop finds no tabs, but the stored value is still
        // applied when notifyDataSetChanged builds them.
        updateTabStyles();
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTextColor = textColor;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }
}
