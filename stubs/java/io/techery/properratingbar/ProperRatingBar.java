// Stand-in for the rating bar library's ProperRatingBar, written for this project: a LinearLayout of five
// star TextViews drawn in code; tapping star n sets the rating to n (unless setClickable(false)).
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProperRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFB300");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    private int mRating;
    private RatingListener mListener;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Taps count while the bar is clickable; callers turn it off to show a rating read-only.
        setClickable(true);
        for (int i = 1; i <= STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            star.setPadding(4, 0, 4, 0);
            final int value = i;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable()) {
                        setRating(value);
                        if (mListener != null) {
                            mListener.onRatePicked(ProperRatingBar.this);
                        }
                    }
                }
            });
            addView(star);
        }
        showRating();
    }

    public int getRating() {
        return mRating;
    }

    public void setRating(int rating) {
        mRating = Math.max(0, Math.min(STAR_COUNT, rating));
        showRating();
    }

    public void setListener(RatingListener listener) {
        mListener = listener;
    }

    private void showRating() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < mRating ? COLOR_ON : COLOR_OFF);
        }
    }
}
