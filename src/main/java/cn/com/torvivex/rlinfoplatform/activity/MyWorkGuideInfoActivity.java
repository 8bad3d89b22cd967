/*
 * Shows one submitted work-guide item, identified by the "id" extra, and lets the user act on it.
 * onCreate reads the extras, binds the views, and calls getDataFormNet. That method fetches the
 * record and, by its status code, switches which layouts, buttons, QR images and rating bars are
 * shown. Cancel and delete each go through a confirmation PopupWindow before a GET request: a
 * successful cancel reloads this screen, and a successful delete posts a RefreshListEvent and
 * closes it. The edit and evaluate screens are opened for a result, and an OK result triggers a
 * reload. isRefresh records whether anything changed, so that leaving the screen tells the list to
 * refresh.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.MyGuideInfoBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.techery.properratingbar.ProperRatingBar;

import java.util.Hashtable;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Every network call here is asynchronous through OkHttpUtils, and its callbacks write straight
 * into the view fields, so those fields must be bound before any request is started.
 */
public class MyWorkGuideInfoActivity extends BaseAppComActivity {

    /**
     * Taken from the "id" intent extra; sent as the id query parameter of every request and passed
     * on to the edit and evaluate screens.
     */
    private String mGuideID;
    /**
     * Filled only by a successful load, so it stays null if the guide button is tapped before the
     * first response arrives.
     */
    private String mGuideURL;
    private TextView mRemark, mTitle, mDate;
    private LinearLayout mLayout;
    private LinearLayout mWaitLayout, mCancelLayout, mNotPassLayout, mQRLayout, mCancelBtn, mPassLayout, mInterViewLayout, mEvaluateBtn;
    private TextView mReason, mQRnum, mQRreason, mQRnum2, mScore, mTransactorDegree, mEffectiveDegree, mHint;
    private ImageView mQRcode, mQRcode2, mComplete;
    private PopupWindow mPopupWindow, mCancelWindow;
    private boolean mIsSubmit;
    /**
     * Evaluation value from the server; the status 6 branch treats "0" as not yet evaluated and
     * parses any other value as an integer rating.
     */
    private String mEvaluate;
    private ProperRatingBar ratingScore, ratingTransactor, ratingEffective, mRatingBar;

    /**
     * QR bitmap size in pixels; createImage allocates QR_WIDTH * QR_HEIGHT = 40000 ints for it.
     */
    private final int QR_WIDTH = 200;
    private final int QR_HEIGHT = 200;

    /**
     * Set true after a successful cancel or an OK result from a child screen; read on exit to
     * decide whether to post a RefreshListEvent.
     */
    private boolean isRefresh = false;

    /**
     * Request codes for startActivityForResult that tell which child screen returned;
     * onActivityResult handles both the same way.
     */
    private final int REFRESH = 2500;
    private final int REFRESH_DATA = 2600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before initViews and getDataFormNet because the request URL needs
        // mGuideID and the response handler writes into the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_guide_info);
        mGuideID = getIntent().getStringExtra("id");
        LogUtils.logi("mGuideID =" + mGuideID);
        mIsSubmit = getIntent().getBooleanExtra("isSubmit", false);
        initViews();
        getDataFormNet();
    }

    /**
     * Looks up every view the response handler touches and attaches one shared MyListener to the
     * clickable ones, so taps go through its double-click filter.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        setToolBarTitle("我的办事");
        MyListener listener = new MyListener();
        mLayout = (LinearLayout) findViewById(R.id.ll_myGuideInfo_layout);
        //办事指南按钮
        findViewById(R.id.tv_myGuideInfo_toGuide).setOnClickListener(listener);
        //办事 指南 图片按钮
        findViewById(R.id.tv_myGuideInfo_toGuideImg).setOnClickListener(listener);
        //备注信息
        mRemark = (TextView) findViewById(R.id.tv_myGuideInfo_remark);
        //预审号 办事事项
        mTitle = (TextView) findViewById(R.id.tv_myGuideInfo_title);
        //预审时间
        mDate = (TextView) findViewById(R.id.tv_myGuideInfo_date);
        mWaitLayout = (LinearLayout) findViewById(R.id.ll_myGuideInfo_waitLayout);
        mCancelLayout = (LinearLayout) findViewById(R.id.ll_myGuideInfo_cancelLayout);
        mNotPassLayout = (LinearLayout) findViewById(R.id.ll_myGuideInfo_notPasslayoutLayout);
        //不通过原因
        mReason = (TextView) findViewById(R.id.tv_myGuideInfo_reason);
        mQRLayout = (LinearLayout) findViewById(R.id.ll_myGuideInfo_QRlayout);
        mComplete = (ImageView) findViewById(R.id.iv_myGuideInfo_complete);
        //办事号
        mQRnum = (TextView) findViewById(R.id.tv_myGuideInfo_QRcode);
        //办事号二维码
        mQRcode = (ImageView) findViewById(R.id.iv_myGuideInfo_QRcode);
        //通过原因
        mQRreason = (TextView) findViewById(R.id.tv_myGuideInfo_QRcode_reason);
        mQRnum2 = (TextView) findViewById(R.id.tv_myGuideInfo_QRcode2);
        mQRcode2 = (ImageView) findViewById(R.id.iv_myGuideInfo_QRcode2);

        //取消办事按钮
        mCancelBtn = (LinearLayout) findViewById(R.id.ll_myGuideInfo_cancel);
        mCancelBtn.setOnClickListener(listener);
        //评价按钮
        mEvaluateBtn = (LinearLayout) findViewById(R.id.ll_myGuideInfo_evaluate);
        mEvaluateBtn.setOnClickListener(listener);
        mPassLayout = (LinearLayout) findViewById(R.id.ll_myGuideInfo_passlayoutLayout);
        ratingScore = (ProperRatingBar) findViewById(R.id.rb_evaluate);
        ratingTransactor = (ProperRatingBar) findViewById(R.id.rb_transactorDegree);
        ratingEffective = (ProperRatingBar) findViewById(R.id.rb_effectiveDegree);
        mHint = (TextView) findViewById(R.id.tv_myGuideInfo_hint);
        //评价分值
        mInterViewLayout = (LinearLayout) findViewById(R.id.ll_myGuideInfo_interview);
        mScore = (TextView) findViewById(R.id.tv_interview_score);
        mTransactorDegree = (TextView) findViewById(R.id.tv_interview_transactorDegree);
        mEffectiveDegree = (TextView) findViewById(R.id.tv_interview_effectiveDegree);
        // This looks up the same R.id.rb_evaluate as ratingScore, so both fields refer to one
        // view; with the two calls after it, all three displayed rating bars ignore taps and only
        // show values.
        mRatingBar = (ProperRatingBar) findViewById(R.id.rb_evaluate);
        mRatingBar.setClickable(false);
        ratingTransactor.setClickable(false);
        ratingEffective.setClickable(false);

        //重新提交按钮
        findViewById(R.id.tv_myGuideInfo_anew).setOnClickListener(listener);


    }

    /**
     * Loads the record with a GET request and redraws the screen from it. It runs on create, after
     * a successful cancel, and after an OK child result. onError only logs, so a failed request
     * leaves whatever was shown before.
     */
    public void getDataFormNet() {
        // For an id of "17" the query is "?id=17"; the id is inserted as-is, and a null id is
        // formatted as "?id=null".
        String params = String.format("?id=%s", mGuideID);
        String path = RLIapi.HOST_PORT.concat("/Api/WorkGuide/GetMyWorkGuideInfoByID").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        LogUtils.logi("s =" + s);
                        // The whole response is mapped onto MyGuideInfoBean; when IsSuccess is
                        // false nothing on the screen changes.
                        MyGuideInfoBean myGuideInfoBean = JSON.parseObject(s, MyGuideInfoBean.class);
                        myGuideInfoBean.getIsSuccess();
                        if (myGuideInfoBean.getIsSuccess()) {
                            mRemark.setText(myGuideInfoBean.getRemarks());//备注
                            mTitle.setText(myGuideInfoBean.getTitle());//事项名称
                            mDate.setText(myGuideInfoBean.getCreateTime());//预审时间
                            mGuideURL = myGuideInfoBean.getUrl();//办事指南
                            String returnData = myGuideInfoBean.getReturnData();//办事号

                            mEvaluate = myGuideInfoBean.getEvaluation();
                            String transactorDegree = myGuideInfoBean.getTransactorDegree();
                            String effectiveDegree = myGuideInfoBean.getEffectiveDegree();
                            // Each branch sets the visibility of every section it uses, because a
                            // reload can arrive while another status is shown. For example, after
                            // a cancel the status moves from 2 to 3 and the wait layout must be
                            // hidden again. Status values with no case fall to default and leave
                            // the views as they were.
                            switch (myGuideInfoBean.getStatus()) {
                                case 2://待办事
                                    mWaitLayout.setVisibility(View.VISIBLE);
                                    mCancelLayout.setVisibility(View.GONE);
                                    mNotPassLayout.setVisibility(View.GONE);
                                    mQRLayout.setVisibility(View.GONE);
                                    mCancelBtn.setVisibility(View.VISIBLE);
                                    mEvaluateBtn.setVisibility(View.GONE);
                                    mQRLayout.setAlpha(1.0f);
                                    mComplete.setVisibility(View.GONE);
                                    // Statuses 2, 3, 4 and 5 turn the toolbar's right item into a
                                    // delete action that opens the confirmation popup; status 6
                                    // does not set it.
                                    setRightText("删除");
                                    getRightImgView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDeleteDialog();
                                        }
                                    });
                                    break;
                                case 3://已取消
                                    mWaitLayout.setVisibility(View.GONE);
                                    mCancelLayout.setVisibility(View.VISIBLE);
                                    mNotPassLayout.setVisibility(View.GONE);
                                    mQRLayout.setVisibility(View.GONE);
                                    mCancelBtn.setVisibility(View.GONE);
                                    mEvaluateBtn.setVisibility(View.GONE);
                                    mQRLayout.setAlpha(1.0f);
                                    mComplete.setVisibility(View.GONE);
                                    setRightText("删除");
                                    getRightImgView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDeleteDialog();
                                        }
                                    });
                                    break;
                                case 5://未通过
                                    mWaitLayout.setVisibility(View.GONE);
                                    mCancelLayout.setVisibility(View.GONE);
                                    mNotPassLayout.setVisibility(View.VISIBLE);
                                    mQRLayout.setVisibility(View.GONE);
                                    // Besides the pending status, the not-passed status also
                                    // offers the cancel button, while the not-passed reason comes
                                    // from the record's opinion field.
                                    mCancelBtn.setVisibility(View.VISIBLE);
                                    mEvaluateBtn.setVisibility(View.GONE);
                                    mReason.setText(myGuideInfoBean.getOpinion());
                                    mQRLayout.setAlpha(1.0f);
                                    mComplete.setVisibility(View.GONE);
                                    setRightText("删除");
                                    getRightImgView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDeleteDialog();
                                        }
                                    });
                                    break;
                                case 4://已通过
                                    mWaitLayout.setVisibility(View.GONE);
                                    mCancelLayout.setVisibility(View.GONE);
                                    mNotPassLayout.setVisibility(View.GONE);
                                    mQRLayout.setVisibility(View.VISIBLE);
                                    mCancelBtn.setVisibility(View.GONE);
                                    mEvaluateBtn.setVisibility(View.GONE);
                                    // The QR image encodes "fits@" followed by the returned
                                    // number. Because of the prefix the encoded text is never
                                    // empty, so createImage returns an image unless encoding
                                    // throws.
                                    mQRnum.setText("办事号：" + returnData);
                                    mQRcode.setImageBitmap(createImage("fits@" + returnData));
                                    mQRreason.setText(myGuideInfoBean.getOpinion());
                                    mQRLayout.setAlpha(1.0f);
                                    mComplete.setVisibility(View.GONE);
                                    setRightText("删除");
                                    getRightImgView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDeleteDialog();
                                        }
                                    });
                                    // isApprove is set here and in both status 6 paths and is sent
                                    // to the edit screen; nothing shown here sets it back to
                                    // false, so it stays true for the rest of this activity's
                                    // life.
                                    isApprove = true;
                                    break;
                                case 6://已完结
                                    //判断是否评价
                                    if ("0".equals(mEvaluate)) {//没评价
                                        mWaitLayout.setVisibility(View.GONE);
                                        mCancelLayout.setVisibility(View.GONE);
                                        mNotPassLayout.setVisibility(View.GONE);
                                        mQRLayout.setVisibility(View.GONE);
                                        mCancelBtn.setVisibility(View.GONE);
                                        mEvaluateBtn.setVisibility(View.GONE);
                                        mPassLayout.setVisibility(View.VISIBLE);
                                        isApprove = true;
                                        mQRnum2.setText("办事号：" + returnData);
                                        mQRcode2.setImageBitmap(createImage("fits@" + returnData));
                                        mEvaluateBtn.setVisibility(View.VISIBLE);
                                        mInterViewLayout.setVisibility(View.GONE);
                                    } else {//已评价
                                        mWaitLayout.setVisibility(View.GONE);
                                        mCancelLayout.setVisibility(View.GONE);
                                        mNotPassLayout.setVisibility(View.GONE);
                                        mCancelBtn.setVisibility(View.GONE);
                                        isApprove = true;
                                        mPassLayout.setVisibility(View.VISIBLE);
                                        mQRLayout.setVisibility(View.GONE);
                                        mEvaluateBtn.setVisibility(View.GONE);
                                        mQRnum2.setText("办事号：" + returnData);
                                        mQRcode2.setImageBitmap(createImage("fits@" + returnData));
                                        // The other branches put this alpha back to 1.0f, so a
                                        // reload after a different status restores full opacity.
                                        mQRLayout.setAlpha(0.7f);
                                        mHint.setVisibility(View.GONE);
                                        mInterViewLayout.setVisibility(View.VISIBLE);
                                        // Each score string is parsed as an integer for the bar
                                        // and shown with ".0" appended: an evaluation of "4" gives
                                        // four stars and the text "4.0". A value that is not an
                                        // integer throws NumberFormatException inside this
                                        // callback.
                                        ratingScore.setRating(Integer.parseInt(mEvaluate));
                                        mScore.setText(mEvaluate + ".0");
                                        ratingTransactor.setRating(Integer.parseInt(transactorDegree));
                                        mTransactorDegree.setText(transactorDegree + ".0");
                                        ratingEffective.setRating(Integer.parseInt(effectiveDegree));
                                        mEffectiveDegree.setText(effectiveDegree + ".0");
                                    }

                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Cancels the item on the server. On success it marks isRefresh, so the list refreshes later,
     * and reloads this screen so that the layout follows the new status. A failed or unsuccessful
     * reply changes nothing.
     */
    private void cancelWorkGuide() {
        String params = String.format("?id=%s", mGuideID);
        String path = RLIapi.HOST_PORT.concat("/Api/WorkGuide/CancelMyWorkGuideByID").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        LogUtils.logi("s =" + s);
                        // Only the IsSuccess field is read from the raw JSON; the reply is not
                        // mapped onto a bean.
                        Boolean isSuccess = JSON.parseObject(s).getBoolean("IsSuccess");
                        if (isSuccess) {
                            isRefresh = true;

                            Toast.makeText(MyWorkGuideInfoActivity.this, "取消办事成功", Toast.LENGTH_SHORT).show();
                            getDataFormNet();

                        }

                    }
                });
    }

    /**
     * Renders text as a QR_WIDTH by QR_HEIGHT QR bitmap, encoded with a UTF-8 character-set hint.
     * Empty or null text returns null, and so does a WriterException; passing null to
     * setImageBitmap clears the ImageView.
     */
    private Bitmap createImage(String id) {
        try {
            Bitmap bitmap;
            if (TextUtils.isEmpty(id)) {
                bitmap = null;
            } else {
                QRCodeWriter writer = new QRCodeWriter();
                writer.encode(id, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
                Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // The UTF-8 hint lets non-ASCII text be encoded; the returned matrix is exactly
                // QR_WIDTH by QR_HEIGHT modules.
                BitMatrix bitMatrix = new QRCodeWriter().encode(id, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
                int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
                // The pixels are stored row by row: the module at x=5, y=2 lands at index 2*200+5
                // = 405. Set modules become opaque black and the others opaque white.
                for (int y = 0; y < QR_HEIGHT; ++y) {
                    for (int x = 0; x < QR_WIDTH; ++x) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * QR_WIDTH + x] = 0xff000000;
                        } else {
                            pixels[y * QR_WIDTH + x] = 0xffffffff;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
                // A stride of QR_WIDTH matches the row-by-row layout of the array filled above.
                bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tells WorkGuideEditActivity whether this item has reached the passed or finished statuses;
     * see the note in the status switch.
     */
    private boolean isApprove = false;


    /**
     * Deletes the item on the server. On success it shows a toast, posts RefreshListEvent(5001) so
     * the list reloads, and closes this screen. On failure the screen stays open with no message.
     */
    private void deleteGuideInfo() {
        String params = String.format("?id=%s", mGuideID);
        String path = RLIapi.HOST_PORT.concat("/Api/WorkGuide/DeletedMyWorkGuideByID").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logi("onError" + e.toString());
                    }

                    @Override
                    public void onResponse(String s, int id) {

                        Boolean isSuccess = JSON.parseObject(s).getBoolean("IsSuccess");
                        if (isSuccess) {
                            Toast.makeText(MyWorkGuideInfoActivity.this, "删除办事成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new RefreshListEvent(5001));
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH && resultCode == RESULT_OK) {
            isRefresh = true;
            getDataFormNet();
        } else if (requestCode == REFRESH_DATA && resultCode == RESULT_OK) {
            isRefresh = true;
            getDataFormNet();
        }
    }

    /**
     * Click handler shared by all the buttons, dispatching on the view id. It extends
     * NoDoubleClickListener, so taps are routed through onNoDoubleClick instead of onClick.
     */
    private class MyListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_myGuideInfo_toGuide:

                    // Opens the guide page in the web view; the URL is whatever the last
                    // successful load stored.
                    Intent intent1 = new Intent(MyWorkGuideInfoActivity.this, HybridWebViewActivity.class);
                    intent1.putExtra("title", "办事指南");
                    intent1.putExtra("url", mGuideURL);
                    startActivity(intent1);

                    break;
                case R.id.tv_myGuideInfo_toGuideImg:

                    // The guide-image button and the resubmit button launch WorkGuideEditActivity
                    // with identical extras and the REFRESH code. The remark sent is the text
                    // currently displayed, not a value kept elsewhere.
                    Intent intent2 = new Intent(MyWorkGuideInfoActivity.this, WorkGuideEditActivity.class);
                    intent2.putExtra("id", mGuideID);
                    intent2.putExtra("isApprove", isApprove);
                    intent2.putExtra("remark", mRemark.getText().toString());
                    startActivityForResult(intent2, REFRESH);

                    break;
                case R.id.tv_myGuideInfo_anew:

                    Intent intent3 = new Intent(MyWorkGuideInfoActivity.this, WorkGuideEditActivity.class);
                    intent3.putExtra("id", mGuideID);
                    intent3.putExtra("isApprove", isApprove);
                    intent3.putExtra("remark", mRemark.getText().toString());
                    startActivityForResult(intent3, REFRESH);

                    break;
                case R.id.ll_myGuideInfo_cancel:

                    showCancelDialog();

                    break;
                case R.id.ll_myGuideInfo_evaluate:

                    // The evaluate screen gets the displayed title as a CharSequence and the
                    // current evaluation string; its OK result comes back under REFRESH_DATA.
                    Intent intent = new Intent(MyWorkGuideInfoActivity.this, InterviewMyGuideActivity.class);
                    intent.putExtra("id", mGuideID);
                    intent.putExtra("title", mTitle.getText());
                    intent.putExtra("evaluate", mEvaluate);
                    startActivityForResult(intent, REFRESH_DATA);

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds the cancel confirmation popup on first use and reuses it afterwards. Its width is 85%
     * of the screen width, so 1080 px gives 918 px. Confirm dismisses the popup and then calls
     * cancelWorkGuide; the other button only dismisses it.
     */
    private void showCancelDialog() {
        if (mCancelWindow == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.delete_data_affirm, null);
            TextView tvTitle = (TextView) popView.findViewById(R.id.tv_delete_title);
            // This popup shares its layout with the delete popup, but it inflates its own copy, so
            // these texts change only the cancel popup.
            tvTitle.setText("您是否要取消本次办事？");
            TextView tvHint = (TextView) popView.findViewById(R.id.tv_delete_hint);
            tvHint.setText("取消后可以通过再次提交预审恢复");
            mCancelWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, together with the outside-touchable and focusable settings,
            // lets a touch outside the popup or the back key dismiss it.
            mCancelWindow.setBackgroundDrawable(new BitmapDrawable());
            mCancelWindow.setOutsideTouchable(true);
            mCancelWindow.setFocusable(true);
            mCancelWindow.setAnimationStyle(R.style.popwin_anim_style);
            View mView = popView.findViewById(R.id.btn_delete_img_ok);
            mView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mCancelWindow.dismiss();
                    cancelWorkGuide();
                }
            });
            View cancel = popView.findViewById(R.id.btn_delete_img_cancel);
            cancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mCancelWindow.dismiss();
                }
            });
        }
        // The popup is centred over mLayout, so initViews must have bound that view before this
        // runs.
        mCancelWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Same lazy build-once pattern as showCancelDialog, kept in its own field; it does not
     * override the title or hint texts, so they come from the layout. Confirm dismisses the popup
     * and then calls deleteGuideInfo.
     */
    private void showDeleteDialog() {
        if (mPopupWindow == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.delete_data_affirm, null);
            mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            View mView = popView.findViewById(R.id.btn_delete_img_ok);
            mView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mPopupWindow.dismiss();
                    deleteGuideInfo();

                }
            });
            View cancel = popView.findViewById(R.id.btn_delete_img_cancel);
            cancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
        // Reopening the dialog shows the same PopupWindow instance, and its listeners are not
        // attached again.
        mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            LogUtils.logi("进来返回事件");
            if (isRefresh) {
                EventBus.getDefault().post(new RefreshListEvent(5001));
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar arrow calls this: it leaves as the back key does, telling the list to refresh.
     */
    @Override
    public void onBackPressed() {
        // Uses the same rule as onKeyDown, so both ways of leaving the screen tell the list the
        // same thing.
        if (isRefresh) {
            EventBus.getDefault().post(new RefreshListEvent(5001));
        }
        finish();
    }

}
