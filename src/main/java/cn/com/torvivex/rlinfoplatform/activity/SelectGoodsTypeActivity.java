/*
 * Shows a fixed set of goods categories plus a search box, and opens GoodsListActivity with the
 * chosen category or search text. initView attaches one shared MyListener to the nine category
 * rows and the search icon. MyListener switches on the clicked view's ID to decide which extras to
 * send. The action-bar text button depends on MyConfig. With an empty appUserID it becomes a login
 * link. With isVerifyed other than 0 or 1 it opens MyGoodsActivity. Otherwise it is left as the
 * layout defines it.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;

/**
 * 商品类型选择界面
 *
 */
public class SelectGoodsTypeActivity extends AppCompatActivity {


    /**
     * Read only when the search icon is tapped, so the text present at that moment is what gets
     * sent.
     */
    private EditText searchInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods_type);

        initView();
    }


    private void initView() {

        // A single instance serves all ten clickable views; MyListener tells them apart by view
        // ID.
        MyListener listener = new MyListener();

        findViewById(R.id.rl_one_product).setOnClickListener(listener);
        findViewById(R.id.rl_type_fruit).setOnClickListener(listener);
        findViewById(R.id.rl_type_greenstuff).setOnClickListener(listener);
        findViewById(R.id.rl_type_poultry).setOnClickListener(listener);
        findViewById(R.id.rl_type_peasant).setOnClickListener(listener);
        findViewById(R.id.rl_type_homestay).setOnClickListener(listener);
        findViewById(R.id.rl_type_catering).setOnClickListener(listener);
        findViewById(R.id.rl_type_food).setOnClickListener(listener);
        findViewById(R.id.rl_type_other).setOnClickListener(listener);

        searchInput = (EditText) findViewById(R.id.search_et_input);
        findViewById(R.id.search_iv_action).setOnClickListener(listener);

        ((TextView) findViewById(R.id.tv_action_bar_title)).setText("从化特产");

        findViewById(R.id.ll_actionbar_left).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SelectGoodsTypeActivity.this.finish();
            }
        });

        // An empty appUserID is treated as not logged in, so the button offers the login screen.
        if("".equals(MyConfig.appUserID)) {
            TextView myGoods = (TextView) findViewById(R.id.tv_action_text);
            myGoods.setText("登录");
            myGoods.setVisibility(View.VISIBLE);

            myGoods.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(SelectGoodsTypeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // For isVerifyed 0 or 1 nothing is set, so the text button keeps its visibility from
            // the layout.
            if(MyConfig.isVerifyed == 0 || MyConfig.isVerifyed == 1) {
                ;
            } else {
                TextView myGoods = (TextView) findViewById(R.id.tv_action_text);
                myGoods.setText("我的产品");
                myGoods.setVisibility(View.VISIBLE);

                myGoods.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(SelectGoodsTypeActivity.this, MyGoodsActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // A View holds one click listener, so this assignment replaces the identical one set
        // earlier.
        findViewById(R.id.ll_actionbar_left).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SelectGoodsTypeActivity.this.finish();
            }
        });

    }



    /**
     * 点击事件监听
     *
     */

    private class MyListener extends NoDoubleClickListener {


        @Override
        public void onNoDoubleClick(View v) {

            // Each click builds a fresh intent. Every case sends "goodsTypeTitle". Category rows
            // add "goodsCategoryID", and the search case adds "goodsName" instead.
            Intent intent = new Intent(SelectGoodsTypeActivity.this, GoodsListActivity.class);
            // A view ID that matches no case builds the intent but starts nothing.
            switch (v.getId()) {
                case R.id.search_iv_action:
                    // The text is sent as typed, even when empty; no category ID goes with it.
                    String goodsName = searchInput.getText().toString();
                    intent.putExtra("goodsTypeTitle","从化特产");
                    intent.putExtra("goodsName",goodsName);
                    startActivity(intent);
                    break;
                case R.id.rl_one_product:
                    // Each category ID string is passed to GoodsListActivity unchanged, together
                    // with its display title.
                    intent.putExtra("goodsCategoryID", "123456789");
                    intent.putExtra("goodsTypeTitle","乡村特色");

                    startActivity(intent);
                    break;
                case R.id.rl_type_fruit:
                    intent.putExtra("goodsCategoryID", "0cca19c3-e6c7-4b70-8cfb-e573b6ae5e7a");
                    intent.putExtra("goodsTypeTitle","水果");

                    startActivity(intent);
                    break;
                case R.id.rl_type_greenstuff:
                    intent.putExtra("goodsCategoryID", "24f8413a-5c63-476b-a91a-384516bb4d09");
                    intent.putExtra("goodsTypeTitle","蔬菜");
                    startActivity(intent);
                    break;
                case R.id.rl_type_poultry:
                    intent.putExtra("goodsCategoryID", "1c147525-29ec-41b9-a70d-8d0c0d1a2ed6");
                    intent.putExtra("goodsTypeTitle","禽肉");
                    startActivity(intent);
                    break;
                case R.id.rl_type_peasant:
                    intent.putExtra("goodsCategoryID", "7a716aa6-495d-4419-b6cd-09585913fa8e");
                    intent.putExtra("goodsTypeTitle","农家乐");
                    startActivity(intent);
                    break;
                case R.id.rl_type_homestay:
                    intent.putExtra("goodsCategoryID", "e17e7335-9777-4cd7-b52e-c6b4f2c9e821");
                    intent.putExtra("goodsTypeTitle","民宿");
                    startActivity(intent);
                    break;
                case R.id.rl_type_catering:
                    intent.putExtra("goodsCategoryID", "a4f12820-210a-4ca6-9a2e-1bc26d7bcda2");
                    intent.putExtra("goodsTypeTitle","餐饮");
                    startActivity(intent);
                    break;
                case R.id.rl_type_food:
                    intent.putExtra("goodsCategoryID", "934bf39e-2636-49ce-b9ac-a0deeafa9167");
                    intent.putExtra("goodsTypeTitle","食品");
                    startActivity(intent);
                    break;
                case R.id.rl_type_other:
                    intent.putExtra("goodsCategoryID", "0123456789");
                    intent.putExtra("goodsTypeTitle","其他");
                    startActivity(intent);
                    break;
            }

        }
    }

}
