/*
 * Binds each community activity record into one row of a quick-adapter list. convert fills the
 * title, the deadline and start time behind fixed prefixes, and the address. It then picks a
 * status badge from the activity status, and uses the registration status to choose between the
 * registration button and a registration-status image. Every branch of both switches sets the
 * views it touches, so a recycled row never keeps the previous item's badge or visibility.
 */
package cn.com.torvivex.rlinfoplatform.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.CommunityActivityBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 活动列表adapter
 */

public class EventListAdapter extends BaseQuickAdapter<CommunityActivityBean, BaseViewHolder> {

    /**
     * Holds the badge icon loaded for the row being bound. It is set for statuses 2 to 6 and read
     * only on the next line, so it carries nothing from one row to the next.
     */
    private Drawable drawableLeft;

    /**
     * The layout passed in is inflated for each row, and convert finds all of its views in it by
     * id.
     */
    public EventListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityActivityBean item) {
        // A null deadline or start time becomes an empty string, so a null deadline shows "报名截止："
        // rather than "报名截止：null".
        String registrationDeadline = item.getRegistrationDeadline();
        String beginTime = item.getBeginTime();
        // The registration view is registered as a child click target, so taps on it go to the
        // host's item-child click listener rather than being handled here.
        helper.setText(R.id.tv_eventList_Title,item.getTitle())
                .setText(R.id.tv_eventList_deadline,"报名截止："+(registrationDeadline==null?"":registrationDeadline))
                .setText(R.id.tv_eventList_beginTime,"活动开始："+(beginTime==null?"":beginTime))
                .setText(R.id.tv_eventList_address,item.getAddress())
                .addOnClickListener(R.id.tv_eventList_registration);
        TextView tvActivityStatus = helper.getView(R.id.tv_eventList_activityStatus);
        // Only activity statuses 2 to 6 set the badge text and left icon. Any other value clears
        // the badge text and icon.
        switch (item.getActivityStatus()) {
            case 2:
                tvActivityStatus.setText("已满员");
                drawableLeft = mContext.getResources().getDrawable(R.mipmap.activity_status2);
                tvActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
                break;
            case 3:
                tvActivityStatus.setText("已截止");
                drawableLeft = mContext.getResources().getDrawable(R.mipmap.activity_status3);
                tvActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
                break;
            case 4:
                tvActivityStatus.setText("进行中");
                drawableLeft = mContext.getResources().getDrawable(R.mipmap.community_underway);
                tvActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
                break;
            case 5:
                tvActivityStatus.setText("已暂停");
                drawableLeft = mContext.getResources().getDrawable(R.mipmap.activity_status5);
                tvActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
                break;
            case 6:
                tvActivityStatus.setText("已结束");
                drawableLeft = mContext.getResources().getDrawable(R.mipmap.activity_status6);
                tvActivityStatus.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
                break;
            default:
                tvActivityStatus.setText("");
                tvActivityStatus.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                break;
        }
        // Registration statuses 1 to 3 hide the button and show a status image in its place. Other
        // values except 4 hide both views.
        switch (item.getRegistrationStatus()) {
            case 1:
                // The image takes the button's place: status 1 shows registration_status1, while
                // statuses 2 and 3 below use the status5 and status4 images.
                helper.setVisible(R.id.tv_eventList_registration, false)
                        .setVisible(R.id.iv_eventList_registrationStatus, true)
                .setImageResource(R.id.iv_eventList_registrationStatus, R.mipmap.registration_status1);
                break;
            case 2:
                helper.setVisible(R.id.tv_eventList_registration, false)
                        .setVisible(R.id.iv_eventList_registrationStatus, true)
                        .setImageResource(R.id.iv_eventList_registrationStatus, R.mipmap.registration_status5);
                break;
            case 3:
                helper.setVisible(R.id.tv_eventList_registration, false)
                        .setVisible(R.id.iv_eventList_registrationStatus, true)
                        .setImageResource(R.id.iv_eventList_registrationStatus, R.mipmap.registration_status4);
                break;
            case 4:
                // The button appears only while the activity itself also has status 4. For
                // example, registration 4 with activity status 6 shows neither the button nor the
                // image.
                if (item.getActivityStatus()==4) {
                    helper.setVisible(R.id.tv_eventList_registration, true)
                            .setVisible(R.id.iv_eventList_registrationStatus, false);
                }else {
                    helper.setVisible(R.id.tv_eventList_registration, false)
                            .setVisible(R.id.iv_eventList_registrationStatus, false);
                }
            break;
            default:
                helper.setVisible(R.id.tv_eventList_registration, false)
                        .setVisible(R.id.iv_eventList_registrationStatus, false);
                break;
        }
    }
}
