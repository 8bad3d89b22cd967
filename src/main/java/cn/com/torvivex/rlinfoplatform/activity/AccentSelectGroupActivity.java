/*
 * Shows the groups passed in the "accentGroupList" extra in a panel that slides up on open and
 * slides down before closing. Tapping a row stores that group in the shared
 * MyConfig.accentGroupData, which AccentGroupListActivity reads for its request, and opens
 * CommunityVoiceActivity. The close button starts the slide-down and finishes the page only when
 * that animation ends. ButterKnife.bind runs before init because init animates mParentView.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.AccentSelectGroupAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * 选择上传的群ID
 */

public class AccentSelectGroupActivity extends AppCompatActivity {
    private AccentSelectGroupAdapter mAdapter;
    @BindView(R.id.rv_group_list)
    RecyclerView mGroupList;

    @BindView(R.id.ll_group_parentView)
    LinearLayout mParentView;
    /**
     * Read from the intent in onCreate; it is null when the extra is absent and is passed to the
     * adapter as is.
     */
    ArrayList<AccentGroupInfoBean> mList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The list items must be Parcelable beans placed under this key by the caller.
        mList = intent.getParcelableArrayListExtra("accentGroupList");
        LogUtils.logi("mParentView =" + mParentView);
        LogUtils.logi("mGroupList =" + mGroupList);
        init();
    }


    /**
     * 初始化
     * <p>
     * 要实现两个逻辑，在页面开启的时候，从下往上运动
     * 在页面关闭的时候，从上往下运动
     */
    private void init() {
        // The panel starts 3500 px below its resting offset and moves back to it over 500 ms.
        float curTranslationY = mParentView.getTranslationY();
        ObjectAnimator animator_y = ObjectAnimator.ofFloat(mParentView, "translationY", 3500f, curTranslationY);
        animator_y.setDuration(500);
        animator_y.start();

        mAdapter = new AccentSelectGroupAdapter(R.layout.item_select_group);
        mAdapter.setNewData(mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored in a static shared by other pages; this page stays open underneath the
                // one started next.
                MyConfig.accentGroupData = mAdapter.getItem(position);
                Intent intent = new Intent(AccentSelectGroupActivity.this, CommunityVoiceActivity.class);
                startActivity(intent);
            }
        });
        mGroupList.setLayoutManager(new LinearLayoutManager(this));
        mGroupList.setAdapter(mAdapter);
    }

    /**
     * 关闭按钮
     */
    @OnClick(R.id.iv_group_close)
    void ClickBackBtn() {
        pageFinish();
    }

    /**
     * 从上往下运动后关闭页面
     */
    private void pageFinish() {
        float curTranslationY = mParentView.getTranslationY();
        // Runs the opening move in reverse, from the current offset down to 3500 px, over 500 ms.
        final ObjectAnimator animator_y = ObjectAnimator.ofFloat(mParentView, "translationY",  curTranslationY, 3500f);
        animator_y.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Finishing only when the animation ends keeps the page visible until the panel
                // has slid out.
                finish();
            }
        });
        animator_y.setDuration(500);
        animator_y.start();
    }
}
