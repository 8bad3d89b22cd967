/*
 * Fills a profile screen from the shared MyConfig.accentMineData and MyConfig.accentGroupData
 * objects and routes taps on its rows to other activities. onCreate binds the views with
 * ButterKnife and then registers on the default EventBus, so initHomepageInfo and the click
 * handlers can rely on bound fields. A later INIT_MINE_PAGE event reruns initHomepageInfo against
 * whatever the statics hold at that moment. Each handler that passes the user's ID returns early
 * when accentMineData is null, while the other navigation handlers start their activity without a
 * check. Registration in onCreate is paired with unregistration in onDestroy.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.IdentityBean;
import cn.com.torvivex.rlinfoplatform.beans.OldAccentMineBean;
import cn.com.torvivex.rlinfoplatform.db.DateBaseUtil;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Profile page of the community-voice section. Everything shown is read from
 * MyConfig.accentMineData, and the page is redrawn when a CommunityVoiceEvent INIT_MINE_PAGE is
 * posted.
 */
public class CommunityVoiceMineActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_right_smallIcon)
    ImageView mRightIcon;
    @BindView(R.id.toolbar_right_smallText)
    TextView mRightText;

    @BindView(R.id.iv_mine_headImg)
    CircleImageView mHeadImg;//头像
    @BindView(R.id.iv_right_point)
    ImageView mRightPoint;//消息提示

    @BindView(R.id.iv_dynamic_partymember)
    ImageView mPartyMember;//党员图标
    @BindView(R.id.tv_mine_name)
    TextView mName;//名字
    @BindView(R.id.tv_mine_autograph)
    TextView mAutograph;//个性签名
    @BindView(R.id.tv_mine_beAttentionCount)
    TextView mBeAttentionCount;//被关注数
    @BindView(R.id.tv_mine_attentionCount)
    TextView mAttentionCount;//关注数
    @BindView(R.id.tv_mine_dynamicInfoCount)
    TextView mDynamicInfoCount;//圈子动态数
    @BindView(R.id.v_mine_manageTagLine)
    View mLine;//管理tag的下划线
    @BindView(R.id.ll_mine_manageTag)
    LinearLayout mManageTag;//管理tag



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_mine);
        // Binding has to happen before initHomepageInfo, which writes to the bound fields; called
        // earlier, those fields would still be null.
        ButterKnife.bind(this);
        // Registering needs at least one @Subscribe method on this class, which
        // updateMine(CommunityVoiceEvent) provides; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        initHomepageInfo();

    }


    /**
     * 初始化我的信息
     */
    private void initHomepageInfo() {

        // The toolbar's right slot becomes a notification entry; tapping toolbar_right_layout
        // opens CommunityVoiceNotifyActivity through toNotifyPager.
        mRightIcon.setImageResource(R.mipmap.voice_inform_icon);
        mRightText.setText("通知");

        // Defaults to 0 when there is no mine data, so the dot stays hidden. The dot is shown for a
        // positive count and hidden otherwise.
        int myNotification = 0;
        if(MyConfig.accentMineData!=null) {
             myNotification = MyConfig.accentMineData.getMyNotification();
        }
        if (myNotification > 0) {
            mRightPoint.setVisibility(View.VISIBLE);
        } else {
            mRightPoint.setVisibility(View.GONE);
        }
        // Everything below is skipped when there is no mine data, leaving the views as they were
        // before this call.
        OldAccentMineBean mineData = MyConfig.accentMineData;
        if (mineData != null) {
            String headImage = mineData.getHeadImage();
            // A non-empty headImage wins; otherwise sex picks a default icon, 1 for the woman icon
            // and 0 for the man icon. Any other sex value loads nothing and keeps the previous
            // image.
            if (!TextUtils.isEmpty(headImage)) {
                ImgLoaderUtils.loadImg(this, headImage, mHeadImg);
            } else {
                int sex = mineData.getSex();
                if (sex == 1) {
                    ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconWoman(), mHeadImg);
                } else if (sex == 0) {
                    ImgLoaderUtils.loadImg(this, ProjectDifferenceManager.getHeadiconMan(), mHeadImg);
                }
            }
            mName.setText(mineData.getName());
            mAutograph.setText(mineData.getAutograph());

            IdentityBean identity = mineData.getIdentity();
            int isGroupHolder = identity.IsGroupHolder;
            // Political == 3 shows the party-member badge. It is only ever made visible here.
            if (identity.Political == 3) {
                mPartyMember.setVisibility(View.VISIBLE);
            }


            // Appending "" turns the int into a String; passing the int directly would pick the
            // setText(int) overload, which treats a count such as 12 as a string resource ID and
            // fails to find it.
            mBeAttentionCount.setText(mineData.getBeAttentionCount() + "");
            mAttentionCount.setText(mineData.getAttentionCount() + "");
            mDynamicInfoCount.setText(mineData.getDynamicInfoCount() + "");


            // Only a zero IsGroupHolder on accentGroupData hides the manage-tag row and its
            // underline, and this reads accentGroupData rather than the identity read above.
            // Nothing here makes them visible again, so once hidden they stay hidden for this
            // activity even if a later refresh reports a group holder.
            if (MyConfig.accentGroupData.getIsGroupHolder() == 0) {
                mLine.setVisibility(View.GONE);
                mManageTag.setVisibility(View.GONE);
            }

        }

    }



    @OnClick(R.id.toolbar_right_layout)
    void toNotifyPager() {
        Intent intent = new Intent(this, CommunityVoiceNotifyActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.fl_toolbar_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.ll_mine_dynamicInfoCount)
    void toDynamicList() {
        // Returns without navigating when no mine data is loaded, because the ID extra comes from
        // it; UserDynamicActivity receives isMineDynamic=true together with that ID.
        if (MyConfig.accentMineData == null) {
            return;
        }
        Intent userIntent = new Intent(this, UserDynamicActivity.class);
        userIntent.putExtra("isMineDynamic", true);
        userIntent.putExtra("ID", MyConfig.accentMineData.getID());
        startActivity(userIntent);
    }

    @OnClick(R.id.ll_mine_beAttentionCount)
    void toBeAttentionCount() {
        if (MyConfig.accentMineData == null) {
            return;
        }
        Intent intent = new Intent(this, AttentionMemberActivity.class);
        // Type 0 opens the list behind the be-attention count. toAttentionCount passes type 1 for
        // the attention count.
        intent.putExtra("type", 0);
        intent.putExtra("ID", MyConfig.accentMineData.getID());
        startActivity(intent);
    }

    @OnClick(R.id.ll_mine_attentionCount)
    void toAttentionCount() {
        if (MyConfig.accentMineData == null) {
            return;
        }
        Intent intent = new Intent(this, AttentionMemberActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("ID", MyConfig.accentMineData.getID());
        startActivity(intent);
    }

    @OnClick(R.id.ll_mine_updateMine)
    void updateMine() {
        Intent intent = new Intent(this, VoiceUpdateMineActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_mine_history)
    void toHistory() {
        Intent intent = new Intent(this, VoiceBrowsingHistoryActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_mine_manageTag)
    void toManageTag() {
        Intent intent = new Intent(this, VoiceTagManageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_mine_clearCache)
    void clearCaache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定清除所有缓存？");
        builder.setMessage("包括最近浏览、搜索历史和图片缓存");
        // A null listener on the negative button still closes the dialog, since AlertDialog
        // dismisses itself after any button press.
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this database cleanup runs on confirm, and the dialog closes afterwards.
                DateBaseUtil.dbClean();
            }
        });
        builder.show();
    }


    /**
     * 订阅总线事件
     */
    @Subscribe
    public void updateMine(CommunityVoiceEvent event) {
        // Only code INIT_MINE_PAGE reloads the page; other event codes are ignored. A plain @Subscribe runs
        // on the posting thread, so a post from a background thread would touch views off the main
        // thread.
        if (event.getEventCode() == CommunityVoiceEvent.INIT_MINE_PAGE) {
            initHomepageInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bus's reference to this activity, so no later INIT_MINE_PAGE post reaches
        // views of a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
