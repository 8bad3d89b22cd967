/*
 * Shows the user's goods in a ViewPager with a PagerSlidingTabStrip tab bar, whose pages come from
 * MyGoodsAdapter through the support fragment manager. The toolbar's right image opens
 * EditGoodsInfoActivity for a result under REFRESH_MY_GOODS_DATA. Results are passed to the
 * superclass, and this class adds no handling of its own.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.MyGoodsAdapter;
import cn.com.torvivex.rlinfoplatform.common.BaseReplyActivity;
import cn.com.torvivex.rlinfoplatform.view.PagerSlidingTabStrip;

public class MyGoodsActivity extends BaseReplyActivity {

    private MyGoodsAdapter mMyGoodsAdapter;
    /**
     * Request code for the edit-goods screen; its result returns through onActivityResult under
     * this value.
     */
    public static final int REFRESH_MY_GOODS_DATA=0xFFFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods);
        initViews();
    }

    private void initViews() {
        initToolbar("我的");
        setRightImgAndText(R.mipmap.shopping_cart, "我要卖");
        getRightImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转编辑商品界面
                Intent intent = new Intent(MyGoodsActivity.this, EditGoodsInfoActivity.class);
                startActivityForResult(intent, REFRESH_MY_GOODS_DATA);
            }
        });

        final ViewPager  content = (ViewPager) findViewById(R.id.vp_myGoods);
        mMyGoodsAdapter = new MyGoodsAdapter(getSupportFragmentManager());
        content.setAdapter(mMyGoodsAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching to nearby
        // tabs does not rebuild their fragments.
        content.setOffscreenPageLimit(3);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.mygoods_tabs);
        tabs.setViewPager(content);

        Typeface tf = Typeface.DEFAULT_BOLD;
        tabs.setTypeface(tf, Typeface.BOLD);
        tabs.setIndicatorHeight(10);
        tabs.setIndicatorColor(Color.parseColor("#ED7E4B"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
