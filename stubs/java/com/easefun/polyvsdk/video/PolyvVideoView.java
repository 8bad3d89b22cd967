// Stand-in for the video SDK's PolyvVideoView, written for this project. A plain stand-in: no video is decoded;
// it keeps the vid and the play/pause state and shows both as text in the middle of the view.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PolyvVideoView extends FrameLayout {

    private final TextView mLabel;
    private String mVid;
    private boolean mPlaying;

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setGravity(Gravity.CENTER);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showState();
    }

    /** Loads the video and plays it at once, as the callers expect (their first tap pauses). */
    public void setVid(String vid) {
        mVid = vid;
        mPlaying = vid != null;
        showState();
    }

    public void start() {
        mPlaying = mVid != null;
        showState();
    }

    public void pause() {
        mPlaying = false;
        showState();
    }

    /** Releases the video. */
    public void destroy() {
        mVid = null;
        mPlaying = false;
        showState();
    }

    private void showState() {
        if (mVid == null) {
            mLabel.setText("");
        } else {
            mLabel.setText(mVid + "\n" + (mPlaying ? "\u25B6 播放中" : "\u275A\u275A 已暂停"));
        }
    }
}
