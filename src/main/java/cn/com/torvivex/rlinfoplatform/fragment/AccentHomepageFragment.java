/*
 * Shows the current user's profile header (name, autograph, head image and dynamic count), read
 * from MyConfig.accentMineData, and opens the edit-profile and own-dynamics screens on click. The
 * fragment registers with the default EventBus in onCreate and unregisters in onDestroy. Each
 * CommunityVoiceEvent that is handled calls initHomepageInfo. A sticky event delivered during
 * register in onCreate arrives before the views are injected and is dropped, so applyStickyEvent
 * replays the stored sticky event once the views exist.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.VoiceUpdateMineActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_accent_homepage)
public class AccentHomepageFragment extends BaseFragment {

    @ViewById(R.id.iv_homepage_headImg)
    CircleImageView mHeadImg;

    @ViewById(R.id.tv_homepage_name)
    TextView mName;

    @ViewById(R.id.tv_homepage_autograph)
    TextView mAutograph;

    @ViewById(R.id.tv_homepage_dynamicCount)
    TextView mDynamicCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Sticky, so the last CommunityVoiceEvent posted before registration is delivered at once.
     * Codes INIT_MINE_PAGE and UPDATE_INFO_COUNT both reload the header, and other codes are ignored.
     */
    @Subscribe(sticky = true)
    public void onAccentEvent(CommunityVoiceEvent event) {
        int eventCode = event.getEventCode();
        if(eventCode == CommunityVoiceEvent.INIT_MINE_PAGE) {
            initHomepageInfo();
        } else if(eventCode == CommunityVoiceEvent.UPDATE_INFO_COUNT) {
            initHomepageInfo();
        }
    }

    @AfterViews
    void applyStickyEvent() {
        // getStickyEvent returns the last sticky CommunityVoiceEvent posted, or null if none has
        // been posted; in that case the header keeps its layout defaults.
        CommunityVoiceEvent event = EventBus.getDefault().getStickyEvent(CommunityVoiceEvent.class);
        if(event != null) {
            onAccentEvent(event);
        }
    }

    private void initHomepageInfo() {
        // Events that arrive before the views are injected stop here, and applyStickyEvent covers
        // that case.
        if(mName == null) {
            return;
        }
        mName.setText(MyConfig.accentMineData.getName());
        mAutograph.setText(MyConfig.accentMineData.getAutograph());

        String headImage = MyConfig.accentMineData.getHeadImage();
        // A null or empty URL leaves the current image in place and does not start a Glide load.
        if(!TextUtils.isEmpty(headImage)) {
            Glide.with(mActivity).load(headImage).into(mHeadImg);
        }

        int dynamicInfoCount = MyConfig.accentMineData.getDynamicInfoCount();
        // For a count of 5 the text reads "5条".
        mDynamicCount.setText(dynamicInfoCount +"条");
    }

    @Click(R.id.tv_homepage_update)
    public void updateMineInfo() {
        Intent intent = new Intent(mActivity, VoiceUpdateMineActivity.class);
        startActivity(intent);
    }

    @Click(R.id.tv_accent_dynamic)
    public void toUserDynamic() {
        Intent intent = new Intent(mActivity, UserDynamicActivity.class);
        intent.putExtra("isMineDynamic", true);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register in onCreate, so the bus no longer holds this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
