// Stand-in for the swipe library's SwipeLayout, written for this project: a FrameLayout whose last child
// (the surface) slides left by a horizontal drag to reveal the first child (the bottom view) at its right.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        /** The bottom view stays in place under the surface. */
        LayDown,
        /** The bottom view is pulled out beside the surface. */
        PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private ShowMode mShowMode = ShowMode.PullOut;
    private boolean mSwipeEnabled = true;
    /** Horizontal offset of the surface: 0 closed, -bottom width open. */
    private int mOffset;
    private boolean mOpen;
    private float mDownX, mDownY;
    private int mDownOffset;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        layoutChildren();
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        mListeners.clear();
    }

    /** The last child, which slides. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        // Only the first child serves as the bottom view, and it is always revealed at the right,
        // whereas the library's SwipeLayout supports bottom views on any of its four edges.
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragRange() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    /**
     * Private in this stub, while the library's SwipeLayout offers public open methods.
     */
    private void open(boolean smooth) {
        moveTo(-getDragRange(), smooth);
    }

    private void moveTo(final int target, boolean smooth) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // A drag already announced its start.
        if (target != mOffset && !mDragging) {
            boolean opening = target < mOffset;
            for (SwipeListener l : new ArrayList<>(mListeners)) {
                if (opening) {
                    l.onStartOpen(this);
                } else {
                    l.onStartClose(this);
                }
            }
        }
        if (!smooth || target == mOffset) {
            setOffset(target);
            settled();
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    mAnimator = null;
                    settled();
                }
            }
        });
        mAnimator.start();
    }

    /** Fires onOpen or onClose when the surface rests at an end it was not at before. */
    private void settled() {
        boolean open = mOffset != 0 && mOffset == -getDragRange();
        boolean closed = mOffset == 0;
        if (open && !mOpen) {
            mOpen = true;
            for (SwipeListener l : new ArrayList<>(mListeners)) {
                l.onOpen(this);
            }
        } else if (closed && mOpen) {
            mOpen = false;
            for (SwipeListener l : new ArrayList<>(mListeners)) {
                l.onClose(this);
            }
        }
    }

    private void setOffset(int offset) {
        if (offset == mOffset) {
            return;
        }
        mOffset = offset;
        layoutChildren();
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            // The top offset passed here is always 0, as only horizontal drags exist, whereas the
            // library reports the surface's vertical offset as well.
            l.onUpdate(this, mOffset, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOffset < -getDragRange()) {
            mOffset = -getDragRange();
        }
        layoutChildren();
    }

    private void layoutChildren() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int surfaceLeft = getPaddingLeft() + mOffset;
        surface.layout(surfaceLeft, surface.getTop(), surfaceLeft + surface.getMeasuredWidth(), surface.getBottom());
        View bottomView = getBottomView();
        if (bottomView != null) {
            int width = bottomView.getMeasuredWidth();
            int bottomLeft = mShowMode == ShowMode.PullOut
                    ? surfaceLeft + surface.getMeasuredWidth()
                    : getWidth() - getPaddingRight() - width;
            bottomView.layout(bottomLeft, bottomView.getTop(), bottomLeft + width, bottomView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                return checkDragStart(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (mDragging || checkDragStart(ev)) {
                    int offset = mDownOffset + (int) (ev.getX() - mDownX);
                    setOffset(Math.max(-getDragRange(), Math.min(0, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(ev);
                if (mDragging) {
                    release();
                }
                endGesture();
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        endGesture();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownOffset = mOffset;
        trackVelocity(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private boolean checkDragStart(MotionEvent ev) {
        if (!mDragging) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && getDragRange() > 0) {
                mDragging = true;
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator = null;
                }
                mDownX = ev.getX();
                mDownOffset = mOffset;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                for (SwipeListener l : new ArrayList<>(mListeners)) {
                    if (dx < 0) {
                        l.onStartOpen(this);
                    } else {
                        l.onStartClose(this);
                    }
                }
            }
        }
        return mDragging;
    }

    /** On release the listeners hear of it first, then the surface settles open or closed. */
    private void release() {
        mVelocityTracker.computeCurrentVelocity(1000);
        float xvel = mVelocityTracker.getXVelocity();
        float yvel = mVelocityTracker.getYVelocity();
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            l.onHandRelease(this, xvel, yvel);
        }
        boolean open;
        if (xvel <= -mMinFlingVelocity) {
            open = true;
        } else if (xvel >= mMinFlingVelocity) {
            open = false;
        } else {
            // A slow release settles open past the halfway point whether the drag began open or
            // closed, while the library's SwipeLayout uses different thresholds depending on the
            // state before the drag.
            open = mOffset < -getDragRange() / 2;
        }
        if (open) {
            open(true);
        } else {
            close(true);
        }
    }

    private void endGesture() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
