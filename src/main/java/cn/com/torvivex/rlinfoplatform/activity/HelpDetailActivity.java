/*
 * Shows one help post fetched from the server by ID. onCreate reads the intent extras and builds
 * the views, then getGoodsData fills the text fields, image pager and page dots from the parsed
 * HelpDetailBean. When the isMyGoods extra is 1, owner controls appear: a status dialog that sends
 * status 3 or 4 through changeGoodsStatus, an edit button that opens EditHelpActivity, and a
 * delete popup that calls deleteGoods. A successful status change, a successful delete or a tap on
 * edit sets RESULT_OK and finishes, so the caller can refresh its list. mState and mEditStateBtn
 * exist only in owner mode, and getGoodsData touches them only then.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.adapter.GoodsImgsAdapter;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.HelpDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

public class HelpDetailActivity extends AppCompatActivity {

    /**
     * Fraction of the pager height used as the dot row's top margin, so the dots sit near the
     * bottom of the pager.
     */
    private final double POINT_MARGIN_TOP = 0.9;
    /**
     * Each dot's size and left gap as a fraction of screen width; a 1080 px wide screen gives
     * (int) 27.0 = 27 px.
     */
    private final double POINT_SCALE = 0.025;
    /**
     * Delete popup width as a fraction of screen width; 1080 px gives 918 px.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    /**
     * Filled when the detail response arrives, or set to an empty bean if parsing yields null; the
     * phone click listener reads it later.
     */
    private HelpDetailBean mHelpDetailBean;
    private TextView title;
    private TextView type;
    private TextView date;
    private TextView contacts;
    private TextView tel;
    private TextView address;
    private TextView describe;
    /**
     * Assigned only when mIsMyGoods is 1, so it stays null for other users' posts.
     */
    private TextView mState;

    private ViewPager mPager;
    private DisplayMetrics metrics;
    private RadioGroup radioGroup;

    /**
     * Image URLs handed to GoodsImgsAdapter; getGoodsData appends to it, and it gets a single
     * empty string when the post has no images, so the pager still has one page.
     */
    private List<String> mImgPath;
    private GoodsImgsAdapter goodsImgsAdapter;

    /**
     * Comes from the "goodsID" extra, or an empty string if that is missing; the detail, delete
     * and status requests all place it unencoded in their query strings.
     */
    private String mHelpInfoID;
    /**
     * Pager height, set to 70% of screen width; it also positions the dot row.
     */
    private int pagerHight;
    private PopupWindow mPopupWindow;
    private MaterialDialog mMaterialDialog;
    private String mGoodsType;
    private LinearLayout mLayout;
    private LinearLayout mEditStateBtn;
    /**
     * 1 turns on the owner controls; -1 when the extra is absent.
     */
    private int mIsMyGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        mHelpInfoID = getIntent().getStringExtra("goodsID");
        mIsMyGoods = getIntent().getIntExtra("isMyGoods",-1);
        // Replacing null with "" makes the query become "?helpInfoID=" rather than
        // "?helpInfoID=null".
        if (mHelpInfoID == null) {
            mHelpInfoID =  "";
        }
        // The list must exist before the detail callback appends to it.
        mImgPath = new ArrayList<String>();
        // initViews must come first, because the request callback writes into the views, mPager
        // and radioGroup that it looks up.
        initViews();
        getGoodsData();
    }

    private void initViews() {
        mLayout = (LinearLayout) findViewById(R.id.ll_goods_detail_layout);
        mPager = (ViewPager) findViewById(R.id.vp_goods_imgs);
        radioGroup = (RadioGroup) findViewById(R.id.rg_point_group);
        metrics = RLIApplication.getMetrics();
        // Example: 1080 px width gives (int) 756.0 = 756 px for the pager height, with the pager
        // spanning the full width.
        pagerHight = (int) (metrics.widthPixels * 0.7);
        FrameLayout.LayoutParams pager_params = new FrameLayout.LayoutParams(metrics.widthPixels, pagerHight);
        mPager.setLayoutParams(pager_params);
        mPager.setOnPageChangeListener(new MyPagerChangedListener());
        title = (TextView) findViewById(R.id.tv_goods_detail_title);
        type = (TextView) findViewById(R.id.tv_goods_detail_type);
        date = (TextView) findViewById(R.id.tv_goods_detail_data);
        contacts = (TextView) findViewById(R.id.tv_goods_detail_contacts);
        tel = (TextView) findViewById(R.id.tv_goods_detail_tel);
        // The underline marks the number as tappable; the dial listener is attached only after the
        // data loads.
        tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        address = (TextView) findViewById(R.id.tv_goods_detail_address);
        describe = (TextView) findViewById(R.id.tv_goods_detail_describe);

        ((TextView) findViewById(R.id.tv_action_bar_title)).setText("我要互助");
        findViewById(R.id.ll_actionbar_left).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // Owner mode: it shows the status row and the edit and delete actions, and captures mState
        // and mEditStateBtn for getGoodsData.
        if (mIsMyGoods == 1) {
            findViewById(R.id.ll_goods_detail_state).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_goods_detail_line).setVisibility(View.VISIBLE);
            mState = (TextView) findViewById(R.id.tv_goods_detail_state);
            mEditStateBtn = (LinearLayout) findViewById(R.id.ll_goods_detail_edit_state);
            mEditStateBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    showSelectStateDialog();
                }
            });

            TextView modificationBtn = (TextView) findViewById(R.id.tv_goods_detail_modification);
            modificationBtn.setVisibility(View.VISIBLE);
            modificationBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(HelpDetailActivity.this, EditHelpActivity.class);
                    intent.putExtra("helpInfoID",mHelpInfoID);
                    startActivity(intent);
                    // RESULT_OK is set before this screen closes, so the caller refreshes even
                    // though the edit itself happens in EditHelpActivity.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            TextView myGoods = (TextView) findViewById(R.id.tv_action_text);
            myGoods.setText("删除");
            myGoods.setVisibility(View.VISIBLE);
            myGoods.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The popup is created later in this same method, and a click can arrive only
                    // after initViews has returned.
                    mPopupWindow.showAtLocation(mLayout,Gravity.CENTER,0,0);
                }
            });
        }


        // The delete confirmation popup is built for every user, but only the owner's delete
        // action shows it.
        View popView = LayoutInflater.from(this).inflate(R.layout.delete_help_affirm,null);
        mPopupWindow = new PopupWindow(popView,
                (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // Confirm sends the delete request; cancel only hides the popup.
        popView.findViewById(R.id.btn_delete_goods_ok).setOnClickListener(
                new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        deleteGoods();
                    }
                }
        );
        popView.findViewById(R.id.btn_delete_goods_cancel).setOnClickListener(
                new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        mPopupWindow.dismiss();
                    }
                }
        );
    }

    /**
     * Only a response with IsSuccess true closes the screen with RESULT_OK. A false result or a
     * network error shows a message, closes the popup and keeps the screen open.
     */
    private void deleteGoods() {
        String params = String.format("?helpInfoID=%s",mHelpInfoID);
        // The request is a GET with the ID in the query string, just like the detail and status
        // requests.
        String path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/DeleteHelpInfo").concat(params);

        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
                Toast.makeText(HelpDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                mPopupWindow.dismiss();
            }

            @Override
            public void onResponse(String s, int i) {
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                if (isSuccess) {
                    Toast.makeText(HelpDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Falls back to a fixed failure text when the server gives no message.
                    Toast.makeText(HelpDetailActivity.this, message == null || message.isEmpty() ? "删除失败" : message, Toast.LENGTH_SHORT).show();
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Keeps the dot highlight in step with the visible pager page.
     */
    private class MyPagerChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // It clears every dot, then highlights the dot at the page index; with one image no
            // dots are created, so the child lookup returns null and nothing is highlighted.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setBackgroundResource(R.drawable.radio_btn_normal);
            }
            if (radioGroup != null) {
                View child = radioGroup.getChildAt(position);
                if (child != null) {
                    child.setBackgroundResource(R.drawable.radio_btn_check);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Places the dot group over the pager and adds one dot per image, but only when there are at
     * least two images.
     */
    private void initRadioGroup(int imgsCount, int viewPager_height) {
        FrameLayout.LayoutParams groupParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Example: a 756 px pager gives a top margin of (int) 680.4 = 680 px.
        groupParams.setMargins(0, (int) (viewPager_height * POINT_MARGIN_TOP), 0, 0);
        radioGroup.setLayoutParams(groupParams);
        LogUtils.logi("imgsCount =" + imgsCount);
        // A single image, including the empty placeholder, gets no dots.
        if (imgsCount > 1) {
            for (int i = 0; i < imgsCount; i++) {
                RadioButton button = new RadioButton(getApplicationContext());
                // The transparent button drawable hides the radio circle; the background drawable
                // draws the dot itself.
                button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                button.setBackgroundResource(R.drawable.radio_btn_normal);
                // Each dot gets a distinct ID, so check() below can select the first one.
                button.setId(1047228 + i);

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        (int) (metrics.widthPixels * POINT_SCALE), (int) (metrics.widthPixels * POINT_SCALE));
                params.setMargins((int) (metrics.widthPixels * POINT_SCALE), 0, 0, 0);

                button.setLayoutParams(params);
                radioGroup.addView(button);
            }
            // The first dot is highlighted because the pager starts on page 0, where
            // onPageSelected is not called.
            View view = radioGroup.getChildAt(0);
            view.setBackgroundResource(R.drawable.radio_btn_check);
            radioGroup.check(view.getId());
        }
    }

    /**
     * Public entry that loads the post; both callbacks run on the main thread, so views are
     * updated directly in onResponse.
     */
    public void getGoodsData() {
        String params = String.format("?helpInfoID=%s",mHelpInfoID);

        String path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/HelpInfoDetail").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError:" + e.toString());
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.logi("s =" + s);

                // A null parse result is replaced by an empty bean, so the setText calls below
                // still run.
                mHelpDetailBean = JSON.parseObject(s, HelpDetailBean.class);
                if (mHelpDetailBean == null) {
                    mHelpDetailBean = new HelpDetailBean();
                }
                title.setText(mHelpDetailBean.getTitle());
                type.setText("分类：" + mHelpDetailBean.getHelpInfoCategoryName());
                date.setText(mHelpDetailBean.getBeginDate() + " 至 " + mHelpDetailBean.getEndDate());
                contacts.setText("    联系人：" + mHelpDetailBean.getContacts());
                tel.setText(mHelpDetailBean.getTel());
                tel.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + mHelpDetailBean.getTel());
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                address.setText("联系地址：" + mHelpDetailBean.getAddress());
                describe.setText(mHelpDetailBean.getDescribe());
                // Status codes: -1 means expired and hides the change-status button, 3 means
                // published and 4 means paused; any other value leaves the layout's default text.
                if (mIsMyGoods == 1) {
                    int status = mHelpDetailBean.getStatus();
                    if (status == -1) {
                        mState.setText("状态：已过期");
                        mEditStateBtn.setVisibility(View.GONE);
                    }
                    if (status == 3) {
                        mState.setText("状态：正在发布");
                    }else if (status == 4) {
                        mState.setText("状态：暂停发布");
                    }
                }

                // Image URLs are appended in server order, and the adapter then receives the whole
                // list at once.
                List<ImageBean> imgesList = mHelpDetailBean.getImgesList();
                for (ImageBean imgBean : imgesList) {
                    mImgPath.add(imgBean.getImage());
                }
                if (mImgPath.isEmpty()) {
                    mImgPath.add("");
                }
                goodsImgsAdapter = new GoodsImgsAdapter(HelpDetailActivity.this, mImgPath);
                mPager.setAdapter(goodsImgsAdapter);
                // Dots are built after the adapter is set and sized from the final list,
                // placeholder included.
                initRadioGroup(mImgPath.size(), pagerHight);
                LogUtils.logi("数量是" + goodsImgsAdapter.getCount());
            }
        });
    }

    /**
     * The dialog is built on first use and reused afterwards, with its listener bound once.
     */
    private void showSelectStateDialog() {
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog(this);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.change_help_state,null);
            RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.rg_select_goods_type);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Picking an option sends status 3 or 4 at once and closes the dialog; there
                    // is no separate confirm step.
                    if (i == R.id.rb_state_market) {
                        changeGoodsStatus(3);
                        mMaterialDialog.dismiss();
                    } else if (i == R.id.rb_state_sell_out) {
                        changeGoodsStatus(4);
                        mMaterialDialog.dismiss();
                    }
                }
            });
            mMaterialDialog.setView(layout);
            mMaterialDialog.setCanceledOnTouchOutside(true);
        }
        mMaterialDialog.show();
    }

    /**
     * Only a response with IsSuccess true shows its message and finishes with RESULT_OK; a false
     * result or a network error is only logged, and the screen stays open.
     */
    private void changeGoodsStatus(int status) {
        String params = String.format("?helpInfoID=%s&status=%d",mHelpInfoID,status);
        String path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/SetHelpInfoStatus").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.logi("修改成功后返回信息" + s);
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                if (isSuccess) {
                    Toast.makeText(HelpDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
