/*
 * Lists community activities with title, address, registration deadline and start time. A status
 * badge image is chosen by status code 1 to 5, while the activity status text and registration
 * view stay hidden.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.CommunityActivityBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MyEventListAdapter extends BaseQuickAdapter<CommunityActivityBean, BaseViewHolder> {

    private Drawable drawableLeft;

    public MyEventListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityActivityBean item) {
        // A null deadline or start time is shown as an empty value after its label.
        String registrationDeadline = item.getRegistrationDeadline();
        String beginTime = item.getBeginTime();
        // Every bind hides the status text and registration view and shows the badge, so recycled
        // rows start from the same state.
        helper.setText(R.id.tv_eventList_Title, item.getTitle())
                .setText(R.id.tv_eventList_deadline, "报名截止：" + (registrationDeadline == null ? "" : registrationDeadline))
                .setText(R.id.tv_eventList_beginTime, "活动开始：" + (beginTime == null ? "" : beginTime))
                .setText(R.id.tv_eventList_address, item.getAddress())
                .setVisible(R.id.tv_eventList_activityStatus, false)
                .setVisible(R.id.tv_eventList_registration, false)
                .setVisible(R.id.iv_eventList_registrationStatus, true);
        int status = item.getStatus();
        // Status codes outside 1 to 5 set no image, so the badge keeps whatever resource it last
        // had, possibly from a recycled row.
        switch (status) {
            case 1:
                helper.setImageResource(R.id.iv_eventList_registrationStatus, R.mipmap.registration_status1);
                break;
            case 2:
                helper.setImageResource(R.id.iv_eventList_registrationStatus, R.mipmap.registration_status2);
                break;
            case 3:
                helper.setImageResource(R.id.iv_eventList_registrationStatus, R.mipmap.registration_status3);
                break;
            case 4:
                helper.setImageResource(R.id.iv_eventList_registrationStatus, R.mipmap.registration_status4);
                break;
            case 5:
                helper.setImageResource(R.id.iv_eventList_registrationStatus, R.mipmap.registration_status5);
                break;
        }
    }
}
