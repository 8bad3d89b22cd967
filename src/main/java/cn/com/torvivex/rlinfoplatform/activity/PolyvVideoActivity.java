/*
 * Plays one video, chosen by the "vID" extra, in a PolyvVideoView under a toolbar titled 视频. Taps
 * on the surrounding layout toggle between pause and play, and the player is destroyed along with
 * the activity.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;

import com.easefun.polyvsdk.video.PolyvVideoView;

public class PolyvVideoActivity extends BaseAppComActivity {

    private PolyvVideoView polyvVideoView;
    /**
     * Tracks only the pauses made by the tap toggle, not the player's own state; because it starts
     * false, the first tap pauses.
     */
    private boolean videoPause = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polyv_video);

        String vid = getIntent().getStringExtra("vID");
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle("视频");
        polyvVideoView = (PolyvVideoView) findViewById(R.id.polyv_video_view);
        polyvVideoView.setVid(vid);
        findViewById(R.id.ll_video_layout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(videoPause){
                    polyvVideoView.start();
                    videoPause = false;
                }else {
                    polyvVideoView.pause();
                    videoPause = true;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the page goes away; polyvVideoView is set in onCreate, so it is
        // not null here.
        polyvVideoView.destroy();
    }
}
