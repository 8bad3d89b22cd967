/*
 * Loads one help record from the server by the ID passed in the intent, shows its text fields and
 * up to four images, and lets the user change the record before sending it back. Images sit in one
 * cover slot (preview1, held in mCoverImg) and three extra slots (preview2 to preview4, held in
 * order in mPageImgState); setImgToView redraws every slot from those two holders after each
 * change. Text parts are edited in EditHelpInfoPartActivity, which gets and returns the whole
 * HelpDetailBean. Submitting runs a callback chain: queued image deletions go out one request at a
 * time, then the record fields are posted, then queued new images are uploaded one at a time. Each
 * step starts the next from its success reply, and the last one sets RESULT_OK and closes the
 * screen. The chain shares the two queues, their position counters and the record ID returned by
 * the post.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.beans.HelpDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.beans.ImgStateBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

public class EditHelpActivity extends BaseAppComActivity {


    /**
     * Values sent as the "EditInfoType" extra, so the child screen knows which part of the record
     * to edit; they pair with the request codes EDIT_GOODS_INFO, EDIT_CONTACTS and EDIT_DESCRIBE
     * below.
     */
    public static String TYPE_GOODS_INFO = "goodsinfo";//商品信息
    public static String TYPE_CONTACTS = "contacts";//联系方式
    public static String TYPE_DESCRIBE = "describe";//商品简介
    /**
     * Null until the detail request answers. It is then replaced by the copy each edit screen
     * returns, and its fields become the form body of the submit post.
     */
    private HelpDetailBean mHelpDetailBean;
    /**
     * Taken from the "helpInfoID" extra and put into the detail, record-delete and image-delete
     * URLs.
     */
    private String mHelpInfoID;//需要显示详情的ID
    private PopupWindow mPopupWindow;//删除图片
    private PopupWindow mGoodsDeleteWindow;//删除商品
    /**
     * Root layout, used as the anchor view when either confirmation popup is shown at the screen
     * centre.
     */
    private LinearLayout mLayout;//根控件
    private Dialog progressDialog;
    private TextView title, type, date, contacts, tel, address, describe;

    private ImageView mAddImgBtn;//添加图片
    private ImageView preview1, preview2, preview3, preview4;
    private ImageView deleteIcon1, deleteIcon2, deleteIcon3, deleteIcon4;
    /**
     * Fraction of the screen width given to both popups; on a 1080-pixel-wide screen, (int)(1080 *
     * 0.85) gives 918 pixels.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public final int EDIT_GOODS_INFO = 701;
    public final int EDIT_CONTACTS = 702;
    public final int EDIT_DESCRIBE = 703;
    public final int REQUEST_IMAGE = 1800;
    public final int REQUEST_COVER_IMAGE = 1081;

    /**
     * 5 * 110000 = 550000, passed with each image path to ImageLoader.getScale to choose the
     * compression scale before encoding.
     */
    private final int IMG_SIZE = 5 * 110000;//计算上传图片压缩比例所用的大小
    /**
     * Index into mPageImgState for the pending non-cover delete: delete icon 2 sets 0, icon 3 sets
     * 1, icon 4 sets 2.
     */
    private int mDeleteImgPosition;//删除的图片位置
    private int mChangeGoodsStatus;
    /**
     * Slot i is drawn into preview(i + 2). Server images are stored with their ID and state 0.
     * Local picks are built with the no-argument constructor, given state 1 and no ID, and the
     * delete confirmation uses the null ID to tell them apart.
     */
    private List<ImgStateBean> mPageImgState;//用来存储页面选中的图片集合
    /**
     * Upload queue for the chain started after the post. A local pick is the same object as its
     * entry in mPageImgState, and a chosen cover is mCoverImg itself.
     */
    private ArrayList<ImgStateBean> mNewAddImgPath;//重新添加的图片地址
    /**
     * Values sent one at a time as ImagesID to the delete-image endpoint. Server images add their
     * ID here, and a replaced or deleted cover adds the record's cover photo URL.
     */
    private List<String> mDeleteImgID;//删除的图片ID
    private List<String> deleteImgOKFlag;
    /**
     * The one object for the cover slot. Path, state and cover flag are changed in place, so the
     * reference already placed in mNewAddImgPath still reflects the current choice. It starts with
     * an empty path and ID, state 0 and the cover flag set.
     */
    private ImgStateBean mCoverImg;
    /**
     * "ReturnData" from the submit reply; addImg sends it as the record ID, so uploads can run
     * only after a post has answered.
     */
    private String mAddImgGoodsID;//存放提交信息后返回的字段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_help);
        mHelpInfoID = getIntent().getStringExtra("helpInfoID");
        // Replacing null with "" keeps String.format from writing the text "null" into the query
        // strings.
        if (mHelpInfoID == null)
            mHelpInfoID = "";

        // Created before initViews and the detail request, because the response callback and the
        // click handlers add to these lists.
        mDeleteImgID = new ArrayList<>();
        mNewAddImgPath = new ArrayList<>();//初始化新添加图片地址
        mPageImgState = new ArrayList<>();//页面上新显示的图片结合
        deleteImgOKFlag = new ArrayList<>();
        mCoverImg = new ImgStateBean("", "", 0, true);
        LogUtils.logi("ImgStateBean =" + mCoverImg.toString());
        initViews();
        // Asynchronous. Until it answers, mHelpDetailBean stays null, and that null is what an
        // edit-row tap would pass to the child screen.
        getGoodsInfoDate();

    }

    /*第一步：初始化视图*/
    private void initViews() {
        mLayout = (LinearLayout) findViewById(R.id.ll_check_goods_layout);
        // A single listener instance serves every view, so its isDeleteCoverImt flag survives from
        // the delete-icon tap until the popup's OK tap reads it.
        MyListener listener = new MyListener();
        mAddImgBtn = (ImageView) findViewById(R.id.iv_edit_addimgs);
        mAddImgBtn.setOnClickListener(listener);
        /***ToolBar***/
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle("我要互助");
        setRightText("删除");
        // The listener's toolbar_right_layout case opens the popup that confirms deleting the
        // whole record.
        getRightImgView().setOnClickListener(listener);

        /***图片***/
        preview1 = (ImageView) findViewById(R.id.iv_check_goods_preview1);
        deleteIcon1 = (ImageView) findViewById(R.id.iv_check_goods_delete_preview1);
        preview1.setOnClickListener(listener);
        deleteIcon1.setOnClickListener(listener);
        preview2 = (ImageView) findViewById(R.id.iv_check_goods_preview2);
        deleteIcon2 = (ImageView) findViewById(R.id.iv_check_goods_delete_preview2);
        preview2.setOnClickListener(listener);
        deleteIcon2.setOnClickListener(listener);
        preview3 = (ImageView) findViewById(R.id.iv_check_goods_preview3);
        deleteIcon3 = (ImageView) findViewById(R.id.iv_check_goods_delete_preview3);
        preview3.setOnClickListener(listener);
        deleteIcon3.setOnClickListener(listener);
        preview4 = (ImageView) findViewById(R.id.iv_check_goods_preview4);
        deleteIcon4 = (ImageView) findViewById(R.id.iv_check_goods_delete_preview4);
        preview4.setOnClickListener(listener);
        deleteIcon4.setOnClickListener(listener);
        /***数据***/
        title = (TextView) findViewById(R.id.tv_check_goods_title);
        type = (TextView) findViewById(R.id.tv_check_goods_type);
        date = (TextView) findViewById(R.id.tv_check_goods_date);
        contacts = (TextView) findViewById(R.id.tv_check_goods_contacts);
        tel = (TextView) findViewById(R.id.tv_check_goods_tel);
        address = (TextView) findViewById(R.id.tv_check_goods_address);
        describe = (TextView) findViewById(R.id.tv_check_goods_describe);
        //商品信息
        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.ll_goods_edit_goodsinfo);
        infoLayout.setOnClickListener(listener);
        //联系人详情
        LinearLayout contactsLayout = (LinearLayout) findViewById(R.id.ll_goods_edit_contacts);
        contactsLayout.setOnClickListener(listener);
        //商品简介
        LinearLayout describeLayout = (LinearLayout) findViewById(R.id.ll_goods_edit_describe);
        describeLayout.setOnClickListener(listener);
        /*popupWindow*/
        View popView = LayoutInflater.from(this).inflate(R.layout.delete_img_affirm, null);
        // The width comes from the screen metrics times POPUP_WIDTH_SCALE, and the height wraps
        // the inflated confirmation layout.
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//需要设置不然点击不消失
        mPopupWindow.setOutsideTouchable(true);//外部可点击用来是否dismiss
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // OK and Cancel from this popup reach the same listener as the rest of the screen. OK
        // decides what to remove from isDeleteCoverImt and mDeleteImgPosition.
        popView.findViewById(R.id.btn_delete_img_ok).setOnClickListener(listener);
        popView.findViewById(R.id.btn_delete_img_cancel).setOnClickListener(listener);
        /*删除popupWindow*/
        View deleteGoodsView = LayoutInflater.from(this).inflate(R.layout.delete_help_affirm, null);
        mGoodsDeleteWindow = new PopupWindow(deleteGoodsView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
        mGoodsDeleteWindow.setBackgroundDrawable(new BitmapDrawable());//需要设置不然点击不消失
        mGoodsDeleteWindow.setOutsideTouchable(true);//外部可点击用来是否dismiss
        mGoodsDeleteWindow.setFocusable(true);
        mGoodsDeleteWindow.setAnimationStyle(R.style.popwin_anim_style);
        deleteGoodsView.findViewById(R.id.btn_delete_goods_ok).setOnClickListener(listener);
        deleteGoodsView.findViewById(R.id.btn_delete_goods_cancel).setOnClickListener(listener);
        //发布按钮
        findViewById(R.id.tv_check_goods_submit).setOnClickListener(listener);
        initProgress();
    }

    /*初始化进度条*/
    private void initProgress() {
        // One dialog covers the whole submit chain; whichever step ends the chain, by error,
        // failure reply or completion, dismisses it.
        progressDialog = new Dialog(EditHelpActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Cancelable, so the back key can close the dialog while the chained requests keep
        // running.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.pg_dialog_title);
    }

    /*管理Onclick*/
    private class MyListener extends NoDoubleClickListener {
        /**
         * Tells the shared image-delete popup whether its OK removes the cover (true, set by
         * delete icon 1) or the extra slot at mDeleteImgPosition (false).
         */
        private boolean isDeleteCoverImt;

        public MyListener() {
            isDeleteCoverImt = false;
        }

        @Override
        public void onNoDoubleClick(View v) {
            // Built on every click, but used by the three edit-row cases only.
            Intent intent = new Intent(EditHelpActivity.this, EditHelpInfoPartActivity.class);
            switch (v.getId()) {
                //删除商品
                case R.id.toolbar_right_layout:
                    mGoodsDeleteWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    break;
                /**图片添加与删除*/
                case R.id.iv_check_goods_preview1:
                    // Single pick; the chosen path comes back in onActivityResult under
                    // REQUEST_COVER_IMAGE.
                    MultiImageSelector.create(EditHelpActivity.this)
                            .count(1)
                            .start(EditHelpActivity.this, REQUEST_COVER_IMAGE);
                    break;
                case R.id.iv_check_goods_delete_preview1:
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    isDeleteCoverImt = true;
                    break;
                case R.id.iv_check_goods_delete_preview2:

                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    // Icons 2, 3 and 4 map to indices 0, 1 and 2 of mPageImgState, matching the
                    // order setImgToView draws them in.
                    mDeleteImgPosition = 0;
                    isDeleteCoverImt = false;
                    break;
                case R.id.iv_check_goods_delete_preview3:
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    mDeleteImgPosition = 1;
                    isDeleteCoverImt = false;
                    break;
                case R.id.iv_check_goods_delete_preview4:
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    mDeleteImgPosition = 2;
                    isDeleteCoverImt = false;
                    break;
                case R.id.iv_edit_addimgs:
                    // Asks only for the free extra slots: with two slots filled, count is 3 - 2 =
                    // 1.
                    MultiImageSelector.create(EditHelpActivity.this)
                            .count(3 - mPageImgState.size())
                            .start(EditHelpActivity.this, REQUEST_IMAGE);
                    break;
                /**编辑商品信息*/
                case R.id.ll_goods_edit_goodsinfo:
                    // The current bean goes out under "GoodsDetailBean", and the edited copy comes
                    // back under the same key in onActivityResult.
                    intent.putExtra("EditInfoType", TYPE_GOODS_INFO);
                    intent.putExtra("GoodsDetailBean", mHelpDetailBean);
                    startActivityForResult(intent, EDIT_GOODS_INFO);
                    break;
                case R.id.ll_goods_edit_contacts:
                    intent.putExtra("EditInfoType", TYPE_CONTACTS);
                    intent.putExtra("GoodsDetailBean", mHelpDetailBean);
                    startActivityForResult(intent, EDIT_CONTACTS);
                    break;
                case R.id.ll_goods_edit_describe:
                    intent.putExtra("EditInfoType", TYPE_DESCRIBE);
                    intent.putExtra("GoodsDetailBean", mHelpDetailBean);
                    startActivityForResult(intent, EDIT_DESCRIBE);
                    break;
                case R.id.tv_check_goods_submit://提交按钮
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    //如果有图片列表就删除图片
                    LogUtils.logi("删除列表是否为空" + mDeleteImgID.isEmpty());
                    // With deletions queued, blank entries are dropped and deleteImg starts; its
                    // last success calls submitEditGoods. With none queued, the post is sent at
                    // once.
                    if (!mDeleteImgID.isEmpty()) {
                        /*将列表中空白地址去掉*/
                        for (int i = 0; i < mDeleteImgID.size(); i++) {
                            String imgPath = mDeleteImgID.get(i);
                            if ("".equals(imgPath)) {
                                mDeleteImgID.remove(i);
                            }
                        }
                        if (!mDeleteImgID.isEmpty()) {
                            deleteImg();
                        }
                    } else {
                        submitEditGoods();
                    }
                    break;
                case R.id.btn_delete_img_cancel:
                    mPopupWindow.dismiss();
                    break;
                case R.id.btn_delete_img_ok:
                    LogUtils.logi("isDeleteCoverImt =" + isDeleteCoverImt);
                    // Extra-slot delete. A server image queues its ID for deletion, while a local
                    // pick is simply taken off the upload queue. Removing the slot then shifts
                    // later slots up: deleting index 0 of three moves the preview3 image into
                    // preview2 on the redraw.
                    if (!isDeleteCoverImt) {
                        String id = mPageImgState.get(mDeleteImgPosition).ID;
                        /*判断删除图片的ID是否为空*/
                        if (null != id) {
                            mDeleteImgID.add(id);//将要删除的图片ID列表添加到集合中
                        } else {
                            /*删除新添加图片集合中的相应图片地址*/
                            ImgStateBean imgStateBean = mPageImgState.get(mDeleteImgPosition);
                            // The same object was added to both lists in onActivityResult, so this
                            // lookup finds the queued copy of the page entry.
                            int indexOf = mNewAddImgPath.indexOf(imgStateBean);
                            LogUtils.logi("所属的下标" + indexOf);
                            LogUtils.logi("新添加的列表" + mNewAddImgPath.toString());
                            mNewAddImgPath.remove(indexOf);
                        }
                        mPageImgState.remove(mDeleteImgPosition);
                    } else {
                        // Cover delete. The record's cover photo URL is queued once, and not at
                        // all when it is "". A locally chosen cover leaves the upload queue, and
                        // the path is cleared in place so the redraw hides the cover's delete
                        // icon.
                        String coverPhotoUrl = mHelpDetailBean.getCoverPhotoUrl();
                        boolean contains = mDeleteImgID.contains(coverPhotoUrl);
                        LogUtils.logi("删除的列表里面是否包含封面图的id" + contains);
                        if (!contains && !"".equals(coverPhotoUrl)) {


                            LogUtils.logi("删除图片ID的列表" + mDeleteImgID.toString());
                            mDeleteImgID.add(coverPhotoUrl);
                        }

                        if (mNewAddImgPath.contains(mCoverImg))
                            mNewAddImgPath.remove(mCoverImg);
                        //把已有封面图片地址置为空白
                        mCoverImg.imgPath = "";
                    }
                    // Redraws all four slots for either branch before the popup closes.
                    setImgToView();
                    mPopupWindow.dismiss();
                    break;
                case R.id.btn_delete_goods_ok:
                    deleteGoods();
                    break;
                case R.id.btn_delete_goods_cancel:
                    mGoodsDeleteWindow.dismiss();
                    break;

                default:
                    break;

            }

        }
    }

    /**
     * 描述：获取商品数据
     */
    /*第二步：将后台数据显示到界面上*/
    public void getGoodsInfoDate() {
        // The ID is written into the query string without encoding.
        String params = String.format("?helpInfoID=%s", mHelpInfoID);
        String path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/HelpInfoDetail")
                .concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
                Toast.makeText(EditHelpActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                // With no record loaded there is nothing to edit, so a network error closes the
                // screen.
                finish();
            }

            @Override
            public void onResponse(String s, int i) {
                // A body that parses to null is replaced by an empty bean, so the setText calls
                // below still have an object to read.
                mHelpDetailBean = JSON.parseObject(s, HelpDetailBean.class);
//                 若是空指针则需要新建一个实体类
                if (mHelpDetailBean == null) {
                    mHelpDetailBean = new HelpDetailBean();
                }
                //显示图片
                List<ImageBean> mDownLoadimgs = mHelpDetailBean.getImgesList();

                // Slot layout depends on the cover URL. When it is "", list entries 0 to 2 fill
                // preview2 to preview4. Otherwise entry 0 is the cover in preview1 and entries 1
                // to 3 fill preview2 to preview4. With a cover and three images, preview1 to
                // preview3 are filled and the add button stays visible.
                if (mDownLoadimgs.size() > 0) {
                    /* 判断封面图片地址是否为空*/
                    if ("".equals(mHelpDetailBean.getCoverPhotoUrl())) {
                        /*没有封面时图片从第2个位置开始显示*/
                        for (int j = 0; j < mDownLoadimgs.size(); j++) {
                            if (j == 0) {//第一张图片位置
                                String image = mDownLoadimgs.get(j).getImage();
                                if (!"".equals(image)) {
                                    LogUtils.logi("image =" + image);
                                    Picasso.with(EditHelpActivity.this).load(image)
                                            .into(preview2);
                                }
                                preview2.setVisibility(View.VISIBLE);
                                deleteIcon2.setVisibility(View.VISIBLE);
                                // Stored with the server ID and state 0, so a later delete queues
                                // this ID and setImgToView reloads it through Picasso.
                                mPageImgState.add(new ImgStateBean(image, mDownLoadimgs.get(j).getID(), 0, false));

                            } else if (j == 1) {//第2张图片位置
                                String image = mDownLoadimgs.get(j).getImage();
                                if (!"".equals(image))
                                    Picasso.with(EditHelpActivity.this).load(image)
                                            .into(preview3);
                                preview3.setVisibility(View.VISIBLE);
                                deleteIcon3.setVisibility(View.VISIBLE);
                                mPageImgState.add(new ImgStateBean(image, mDownLoadimgs.get(j).getID(), 0, false));

                            } else if (j == 2) {//第3张图片位置
                                String image = mDownLoadimgs.get(j).getImage();
                                if (!"".equals(image))
                                    Picasso.with(EditHelpActivity.this).load(image)
                                            .into(preview4);
                                preview4.setVisibility(View.VISIBLE);
                                deleteIcon4.setVisibility(View.VISIBLE);
                                // Filling the third extra slot uses up the image allowance, so the
                                // add button is hidden.
                                mAddImgBtn.setVisibility(View.GONE);
                                mPageImgState.add(new ImgStateBean(image, mDownLoadimgs.get(j).getID(), 0, false));
                            }
                        }
                    } else {
                        for (int j = 0; j < mDownLoadimgs.size(); j++) {
                            if (j == 0) {
                                // The cover goes into mCoverImg rather than mPageImgState, keeping
                                // page indices 0 to 2 aligned with preview2 to preview4. Its ID is
                                // not kept; a later cover delete queues getCoverPhotoUrl instead.
                                mCoverImg.imgPath = mDownLoadimgs.get(j).getImage();//得到封面地址
                                mCoverImg.imgState = 0;//标记为0为服务器原有图片
                                if (!"".equals(mCoverImg.imgPath))//空地址不加载
                                    Picasso.with(EditHelpActivity.this).load(mCoverImg.imgPath)
                                            .into(preview1);

                                preview1.setVisibility(View.VISIBLE);
                                deleteIcon1.setVisibility(View.VISIBLE);
                            } else if (j == 1) {//第一张图片位置
                                String image = mDownLoadimgs.get(j).getImage();
                                if (!"".equals(image))
                                    Picasso.with(EditHelpActivity.this).load(image)
                                            .into(preview2);
                                preview2.setVisibility(View.VISIBLE);
                                deleteIcon2.setVisibility(View.VISIBLE);
                                mPageImgState.add(new ImgStateBean(image, mDownLoadimgs.get(j).getID(), 0, false));

                            } else if (j == 2) {//第2张图片位置
                                String image = mDownLoadimgs.get(j).getImage();
                                if (!"".equals(image))
                                    Picasso.with(EditHelpActivity.this).load(image)
                                            .into(preview3);
                                preview3.setVisibility(View.VISIBLE);
                                deleteIcon3.setVisibility(View.VISIBLE);
                                mAddImgBtn.setVisibility(View.VISIBLE);
                                mPageImgState.add(new ImgStateBean(image, mDownLoadimgs.get(j).getID(), 0, false));


                            } else if (j == 3) {//第3张图片位置
                                String image = mDownLoadimgs.get(j).getImage();
                                if (!"".equals(image))
                                    Picasso.with(EditHelpActivity.this).load(image)
                                            .into(preview4);
                                preview4.setVisibility(View.VISIBLE);
                                deleteIcon4.setVisibility(View.VISIBLE);
                                mAddImgBtn.setVisibility(View.GONE);
                                mPageImgState.add(new ImgStateBean(image, mDownLoadimgs.get(j).getID(), 0, false));
                            }
                        }
                    }
                }
                // Text fields are filled whether or not the record has images.
                title.setText(mHelpDetailBean.getTitle());
                type.setText("分类：" + mHelpDetailBean.getHelpInfoCategoryName());
                date.setText(mHelpDetailBean.getBeginDate() + " 至 " + mHelpDetailBean.getEndDate());
                contacts.setText("    联系人：" + mHelpDetailBean.getContacts());
                tel.setText("联系电话：" + mHelpDetailBean.getTel());
                address.setText("联系地址：" + mHelpDetailBean.getAddress());
                describe.setText(mHelpDetailBean.getDescribe());
                /*状态为5时显示意见*/
                if (mHelpDetailBean.getStatus() == 5) {
                    findViewById(R.id.ll_goods_dissatisfied).setVisibility(View.VISIBLE);
                    TextView textView = ((TextView) findViewById(R.id.tv_goods_dissatisfied));
                    textView.setText(mHelpDetailBean.getOpinion());
                }

            }
        });
    }

    /*删除商品*/
    private void deleteGoods() {
        // Deletes the whole record. The reply's IsSuccess decides whether the screen closes with
        // RESULT_OK or the popup just closes.
        String params = String.format("?helpInfoID=%s", mHelpInfoID);
        String path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/DeleteHelpInfo")
                .concat(params);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
                Toast.makeText(EditHelpActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                mGoodsDeleteWindow.dismiss();
            }

            @Override
            public void onResponse(String s, int i) {
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                if (isSuccess) {
                    Toast.makeText(EditHelpActivity.this, message, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A failure reply with no message falls back to a fixed text.
                    Toast.makeText(EditHelpActivity.this, message == null || message.isEmpty() ? "删除失败" : message, Toast.LENGTH_SHORT).show();
                    mGoodsDeleteWindow.dismiss();
                }

            }
        });
    }

    /*发布商品信息*/
    private void submitEditGoods() {

//        商品编辑是采用post提交
        String params = String.format("?appUserID=%s&helpInfoID=%s&" +
                        "beginDate=%s&endDate=%s&title=%s&describe=%s" +
                        "&contacts=%s&tel=%s&address=%s" +
                        "&helpInfoCategoryID=%s",
                MyConfig.appUserID, "", "",
                "", "", "",
                "", "", "",
                "");
        // The query string carries only appUserID; every other key is left empty, and the real
        // values travel in the form body built below.
        String path = RLIapi.HOST_PORT.concat("/Api/HelpInfo/CreateHelpInfo")
                .concat(params);
        LogUtils.logi("path =" + path);
        LogUtils.logi("提交的标题是" + mHelpDetailBean.getID());

        // Every form value is read from mHelpDetailBean, so edits made in the child screens reach
        // the server only through this post.
        OkHttpUtils.post().url(path).addParams("appUserID", MyConfig.appUserID)
                .addParams("helpInfoID", mHelpDetailBean.getID()).addParams("beginDate", mHelpDetailBean.getBeginDate())
                .addParams("endDate", mHelpDetailBean.getEndDate()).addParams("title", mHelpDetailBean.getTitle())
                .addParams("describe", mHelpDetailBean.getDescribe()).addParams("contacts", mHelpDetailBean.getContacts())
                .addParams("tel", mHelpDetailBean.getTel()).addParams("address", mHelpDetailBean.getAddress())
                .addParams("helpInfoCategoryID", mHelpDetailBean.getHelpInfoCategoryID())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
                progressDialog.dismiss();
                Toast.makeText(EditHelpActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.logi("修改后返回的数据是" + s);
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                // Saved before IsSuccess is checked, because addImg sends it as the record ID for
                // each upload.
                mAddImgGoodsID = jsonObject.getString("ReturnData");
                if (isSuccess) {
                    /*判断是否有添加新图片*/
                    if (mNewAddImgPath.isEmpty()) {
                        progressDialog.dismiss();
                        Toast.makeText(EditHelpActivity.this, message, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        /*删除空白图片地址数据*/
                        for (int k = 0; k < mNewAddImgPath.size(); k++) {
                            ImgStateBean imgStateBean = mNewAddImgPath.get(k);
                            LogUtils.logi("图片地址是否空白" + ("".equals(imgStateBean.imgPath)));
                            /*将列表中空白图片地址去掉*/
                            if ("".equals(imgStateBean.imgPath)) {
                                mNewAddImgPath.remove(k);
                            }
                        }
                        if (!mNewAddImgPath.isEmpty())
                            addImg();
                    }

                } else {
                    // A failure reply stops the chain here; the screen stays open with its queues
                    // intact.
                    progressDialog.dismiss();
                    Toast.makeText(EditHelpActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Index into mNewAddImgPath of the next upload, advanced by each successful upload reply.
     */
    private int mNextAddImgPos = 0;//下一个需要添加的图片的位置

    /*删除图片*/
    private int mNextDeleteImgPos = 0;//下一个需要删除的图片的位置

    /**
     * One request at a time: each success reply calls this method again for the next index. An
     * error or failure reply stops the chain with the index unchanged, so a later submit resumes
     * from that entry.
     */
    private void deleteImg() {
        LogUtils.logi("删除图片的列表是" + mDeleteImgID.toString());
        String deleteImgID = mDeleteImgID.get(mNextDeleteImgPos);
        // Sends the record ID with one queued value as ImagesID.
        String deleteImgParams = String.format("?helpInfoID=%s&ImagesID=%s", mHelpInfoID, deleteImgID);
        String deleteImgPath = RLIapi.HOST_PORT.concat("/Api/HelpInfo/DeleteImages")
                .concat(deleteImgParams);
        LogUtils.logi("deleteImgPath =" + deleteImgPath);
        OkHttpUtils.get().url(deleteImgPath).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
                progressDialog.dismiss();
                Toast.makeText(EditHelpActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.logi("删除图片后返回的信息" + s);
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                if (isSuccess) {
                    mNextDeleteImgPos++;
                    /*判断是否把删除数据全部进行删除*/
                    if (mNextDeleteImgPos < mDeleteImgID.size()) {
                        deleteImg();
                    } else {
                        // The deletions are done, so a later submit does not send them again.
                        mDeleteImgID.clear();
                        mNextDeleteImgPos = 0;
                        // The record post starts only after every queued deletion has succeeded.
                        submitEditGoods();
                    }

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(EditHelpActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /*添加图片*/
    private void addImg() {
        LogUtils.logi("调用上传图片方法");
        // Reads the entry at mNextAddImgPos, which submitEditGoods leaves at 0 on the first run.
        ImgStateBean imgStateBean = mNewAddImgPath.get(mNextAddImgPos);
        LogUtils.logi("上传图片的实体类是" + imgStateBean.toString());
        String isCoverPhoto;
        // The server gets the cover flag as the text "1" or "0".
        if (imgStateBean.isCover) {
            isCoverPhoto = 1 + "";
        } else {
            isCoverPhoto = 0 + "";
        }
        // Only the current entry is compressed and encoded, just before its own request.
        String imgString = getImgString(mNextAddImgPos);
        // The query string has the returned record ID and empty values. The form body carries the
        // record ID under GoodsInfoID, together with the cover flag and the image JSON.
        String addImgParams = String.format("?helpInfoID=%s&IsCoverPhoto=%s&images=%s",
                mAddImgGoodsID, "",
                "");
        String addImgPath = RLIapi.HOST_PORT.concat("/Api/HelpInfo/UploadImages")
                .concat(addImgParams);
        LogUtils.logi("addImgPath =" + addImgPath);
        OkHttpUtils.post().url(addImgPath).addParams("GoodsInfoID", mAddImgGoodsID)
                .addParams("IsCoverPhoto", isCoverPhoto)
                .addParams("images", imgString)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError" + e.toString());
                progressDialog.dismiss();
                Toast.makeText(EditHelpActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.logi("添加图片后返回的信息" + s);
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                if (isSuccess) {

                    // The last successful upload ends the chain: it dismisses the dialog, shows
                    // that reply's message, sets RESULT_OK and closes the screen.
                    mNextAddImgPos++;
                    /*判断是否把新图片全部上传*/
                    if (mNextAddImgPos < mNewAddImgPath.size()) {
                        addImg();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(EditHelpActivity.this, message, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    // An upload failure stops the chain with mNextAddImgPos still on the failed
                    // entry.
                    progressDialog.dismiss();
                    Toast.makeText(EditHelpActivity.this, message, Toast.LENGTH_SHORT).show();

                }


            }

        });
    }

    /*在界面添加图片方法*/
    private void setImgToView() {
        LogUtils.logi("封面的图片是" + mCoverImg.imgPath);
        // With a blank path, preview1 stays visible as the tap target for picking a cover, and
        // only its delete icon is hidden.
        if ("".equals(mCoverImg.imgPath) || null == mCoverImg.imgPath) {
            ImageLoader.getInstance().loadImage(mCoverImg.imgPath, preview1);

            deleteIcon1.setVisibility(View.GONE);
        } else {
            LogUtils.logi("进来非空白");

            preview1.setVisibility(View.VISIBLE);
            // State 1 marks a local file, loaded through ImageLoader; state 0 marks a server URL,
            // loaded through Picasso. Any other state loads nothing.
            if (mCoverImg.imgState == 1) {
                ImageLoader.getInstance().loadImage(mCoverImg.imgPath, preview1);
            } else if (mCoverImg.imgState == 0) {
                Picasso.with(this).load(mCoverImg.imgPath).into(preview1);
            }
            deleteIcon1.setVisibility(View.VISIBLE);
        }


        // Fills preview(i + 2) from slot i of mPageImgState; slots beyond the list size are
        // handled by the hiding step below.
        int size = mPageImgState.size();
        for (int i = 0; i < size; i++) {
            ImgStateBean imgStateBean = mPageImgState.get(i);
            String mSelectImgPath = imgStateBean.imgPath;
            int imgState = imgStateBean.imgState;
            if (i == 0) {
                preview2.setVisibility(View.VISIBLE);
                if (imgState == 1) {
                    ImageLoader.getInstance().loadImage(mSelectImgPath, preview2);
                } else if (imgState == 0) {
                    Picasso.with(this).load(mSelectImgPath).into(preview2);
                }
                deleteIcon2.setVisibility(View.VISIBLE);
            }
            if (i == 1) {
                preview3.setVisibility(View.VISIBLE);
                if (imgState == 1) {
                    ImageLoader.getInstance().loadImage(mSelectImgPath, preview3);
                } else if (imgState == 0) {
                    Picasso.with(this).load(mSelectImgPath).into(preview3);
                }
                deleteIcon3.setVisibility(View.VISIBLE);
            }
            if (i == 2) {
                preview4.setVisibility(View.VISIBLE);
                // A filled third slot leaves no room for more, so the add button is hidden.
                mAddImgBtn.setVisibility(View.GONE);
                if (imgState == 1) {
                    ImageLoader.getInstance().loadImage(mSelectImgPath, preview4);
                } else if (imgState == 0) {
                    Picasso.with(this).load(mSelectImgPath).into(preview4);

                }
                deleteIcon4.setVisibility(View.VISIBLE);
            }
        }
        LogUtils.logi("添加图片按钮的size" + size);
        // Hides trailing slots that are still visible but no longer backed by a list entry. Going
        // from three entries to one hides preview4 and preview3, keeps preview2, and brings the
        // add button back, since preview4 was visible before.
        if (size < 3) {
            if (preview4.getVisibility() == View.VISIBLE) {
                preview4.setVisibility(View.GONE);
                deleteIcon4.setVisibility(View.GONE);
                mAddImgBtn.setVisibility(View.VISIBLE);
            }
            if (size < 2) {
                if (preview3.getVisibility() == View.VISIBLE) {
                    preview3.setVisibility(View.GONE);
                    deleteIcon3.setVisibility(View.GONE);
                    LogUtils.logi("图3被隐藏");

                }
                if (size < 1) {
                    if (preview2.getVisibility() == View.VISIBLE) {
                        preview2.setVisibility(View.GONE);
                        deleteIcon2.setVisibility(View.GONE);
                        LogUtils.logi("图2被隐藏");

                    }
                }
            }
        }
    }

    /**
     * 描述：根据路径进行计算得到压缩合适的图片大小，并转换为String，然后拼成JSON请求参数
     */
    private String getImgString(int position) {
        // Returns "" when the entry's path is blank, so the upload then sends an empty images
        // value.
        String imagesJsonParams = "";
        ImgStateBean imgStateBean = mNewAddImgPath.get(position);
        if (!"".equals(imgStateBean.imgPath)) {

            // The scale comes from the file at the path together with IMG_SIZE, and ImageUtils
            // encodes the file at that scale into the string sent to the server.
            int scale = ImageLoader.getInstance().getScale(imgStateBean.imgPath, IMG_SIZE);
            String imgBinaryString = ImageUtils.getImgBinaryString(imgStateBean.imgPath, scale);
            AppealImagesBean image = new AppealImagesBean(imgBinaryString);
            List<AppealImagesBean> imgs = new ArrayList<>();
            imgs.add(image);
            String imgJSON = JSON.toJSONString(imgs);
            // Wraps the one-element array under the key Images, giving {"Images":[...]}.
            imagesJsonParams = "{\"Images\":".concat(imgJSON).concat("}");
            LogUtils.logi("计算图片大小完成");
        }
        return imagesJsonParams;
    }

    /**
     * 描述：获取修改后的数据并设置显示
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each edit screen returns the whole bean under "GoodsDetailBean"; each branch replaces
        // the bean and refreshes only the views for the part that was edited.
        if (requestCode == EDIT_GOODS_INFO) {
            if (resultCode == RESULT_OK) {
                mHelpDetailBean = (HelpDetailBean) data.getSerializableExtra("GoodsDetailBean");
                title.setText(mHelpDetailBean.getTitle());
                type.setText("分类：" + mHelpDetailBean.getHelpInfoCategoryName());
                date.setText(mHelpDetailBean.getBeginDate() + " 至 " + mHelpDetailBean.getEndDate());
            }
        } else if (requestCode == EDIT_CONTACTS) {
            if (resultCode == RESULT_OK) {
                mHelpDetailBean = (HelpDetailBean) data.getSerializableExtra("GoodsDetailBean");
                contacts.setText("    联系人：" + mHelpDetailBean.getContacts());
                tel.setText("联系电话：" + mHelpDetailBean.getTel());
                address.setText("联系地址：" + mHelpDetailBean.getAddress());
            }
        } else if (requestCode == EDIT_DESCRIBE) {
            if (resultCode == RESULT_OK) {
                mHelpDetailBean = (HelpDetailBean) data.getSerializableExtra("GoodsDetailBean");
                describe.setText(mHelpDetailBean.getDescribe());
            }
        } else if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Every returned path becomes a local entry with state 1. The same object goes
                // into both the page list and the upload queue, which is what the delete
                // confirmation relies on.
                ArrayList<String> mSelectImgPaths = data.getStringArrayListExtra("select_result");

                for (int i = 0; i < mSelectImgPaths.size(); i++) {
                    ImgStateBean imgStateBean = new ImgStateBean();
                    imgStateBean.imgPath = mSelectImgPaths.get(i);
                    imgStateBean.imgState = 1;
                    imgStateBean.isCover = false;
                    mPageImgState.add(imgStateBean);//页面上可显示的图片集合
                    mNewAddImgPath.add(imgStateBean);//添加新添加的图片地址
                }
                setImgToView();
            }
        } else if (requestCode == REQUEST_COVER_IMAGE) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mSelectImgPaths = data.getStringArrayListExtra("select_result");
                // The first returned path is written into mCoverImg in place, so any reference to
                // it already held in the upload queue sees the new path.
                mCoverImg.imgPath = mSelectImgPaths.get(0);//图片地址存入
                mCoverImg.imgState = 1;//标记为1为本地选择的图片
                mCoverImg.isCover = true;
                /*判断已有封面图片是否已经进入删除集合中*/
                String coverPhotoUrl = mHelpDetailBean.getCoverPhotoUrl();
                if (!"".equals(coverPhotoUrl)) {
                    boolean contains = mDeleteImgID.contains(coverPhotoUrl);
                    LogUtils.logi("删除的列表里面是否包含封面图的id" + contains);
                    /*若不在删除列表中则添加到删除列表中*/
                    if (!contains) {
                        mDeleteImgID.add(coverPhotoUrl);
                    }
                }
                /*将新添加的图片中的封面去掉*/
                for (int i = 0; i < mNewAddImgPath.size(); i++) {
                    ImgStateBean img = mNewAddImgPath.get(i);
                    if (img.isCover) {
                        mNewAddImgPath.remove(img);
                    }
                }
                /*将新选中的图片添加到集合中*/
                mNewAddImgPath.add(mCoverImg);
                setImgToView();
            }
        }

    }

}
