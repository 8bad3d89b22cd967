/*
 * Lets the user revise an existing goods listing: it loads the listing's details and up to four
 * pictures from the server, one cover slot plus three others, and shows them. Each text section is
 * edited in a sub-screen, and pictures can be added, replaced or removed locally until submit.
 * Picture state is shared through mCoverImg for the cover, mPageImgState for the visible non-cover
 * slots, and two queues: mDeleteImgID holds server deletions and mNewAddImgPath holds pending
 * uploads. Submitting runs a callback chain. deleteImg removes queued server images one request at
 * a time, then submitEditGoods posts the text fields, then addImg uploads the new pictures one by
 * one, and the screen finishes with RESULT_OK. Deleting the whole listing is a separate single
 * request.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.com.torvivex.rlinfoplatform.beans.GoodsDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.beans.ImgStateBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.xlistviewrefresh.BaseProgressActiviy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

public class EditGoodsActivity extends BaseProgressActiviy {

    /**
     * Root layout used as the anchor when either confirmation popup is shown centred on screen.
     */
    private LinearLayout mLayout;
    /**
     * Confirmation popup for deleting the whole listing; its OK button triggers deleteGoods.
     */
    private PopupWindow mGoodsDeleteWindow;
    /**
     * Pictures picked during this session that still have to be uploaded, in upload order. This
     * includes mCoverImg once a new cover is picked. Entries are the same objects held in
     * mPageImgState, so a picture removed from a slot can be found here with indexOf.
     */
    private ArrayList<ImgStateBean> mNewAddImgPath;
    /**
     * Index into mPageImgState of the slot whose delete icon was tapped: 0, 1 and 2 stand for
     * preview2, preview3 and preview4.
     */
    private int mDeleteImgPosition;
    /**
     * Values sent one per request as ImagesID by deleteImg on submit. These are server image IDs,
     * or the listing's cover URL when the cover is replaced or deleted.
     */
    private List<String> mDeleteImgID;
    /**
     * Both popups take this fraction of the screen width, e.g. 1080 px * 0.85 = 918 px after the
     * int cast.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    /**
     * Current listing details; replaced wholesale by each edit sub-screen's result and posted
     * field by field in submitEditGoods.
     */
    private GoodsDetailBean mGoodsDetailBean;
    private String mGoodsInfoID;
    /**
     * Request codes used to tell the sub-screen and picker results apart in onActivityResult.
     */
    public final int EDIT_GOODS_INFO = 701;
    public final int EDIT_CONTACTS = 702;
    public final int EDIT_DESCRIBE = 703;
    public final int REQUEST_IMAGE = 1800;
    public final int REQUEST_COVER_IMAGE = 1081;
    private ImageView mAddImgBtn;
    private ImageView deleteIcon1;
    /**
     * Non-cover pictures in slot order, mixing server pictures (state 0, with a server ID) and new
     * picks (state 1). Its size drives which slots setImgToView shows and how many more pictures
     * the picker may return.
     */
    private List<ImgStateBean> mPageImgState;
    /**
     * Confirmation popup for removing one picture; isDeleteCoverImt and mDeleteImgPosition in
     * MyListener say which one.
     */
    private PopupWindow mPopupWindow;
    private int mChangeGoodsStatus;
    /**
     * Goods ID returned as ReturnData by the edit request; addImg sends it as GoodsInfoID with
     * every upload.
     */
    private String mAddImgGoodsID;
    /**
     * The cover slot's state. It is created once and mutated in place, so changes to it also show
     * in mNewAddImgPath whenever that list holds it.
     */
    private ImgStateBean mCoverImg;
    /**
     * Values passed as the EditInfoType extra so the shared edit sub-screen knows which section to
     * edit.
     */
    public static String TYPE_GOODS_INFO="goodsinfo";
    public static String TYPE_CONTACTS="contacts";
    public static String TYPE_DESCRIBE="describe";
    private TextView title,price,type,date,contacts,tel,address,describe;
    private ImageView preview1,preview2,preview3,preview4,deleteIcon2,deleteIcon3,deleteIcon4;
    /**
     * Passed with the picture path to ImageLoader.getScale; the returned scale is what
     * getImgString encodes the upload with.
     */
    private final int IMG_SIZE=550000;
    private List<String> deleteImgOKFlag;
    /**
     * Cursor into mNewAddImgPath for the upload chain; it advances only on a successful upload.
     */
    private int mNextAddImgPos=0;
    /**
     * Cursor into mDeleteImgID for the delete chain. It advances only on success, so a second
     * submit after a failed step resumes at the item that failed.
     */
    private int mNextDeleteImgPos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods);
        // An absent extra becomes "" because String.format would otherwise write the text "null"
        // into the request URLs.
        mGoodsInfoID = getIntent().getStringExtra("goodsInfoID");
        if (mGoodsInfoID==null){
            mGoodsInfoID = "";
        }
        mDeleteImgID = new ArrayList<>();
        mNewAddImgPath = new ArrayList<>();//已选中的新增图片
        mPageImgState = new ArrayList<>();//UI上图片的状态
        deleteImgOKFlag = new ArrayList<>();//图片是否删除成功
        // One long-lived cover bean; later code only reassigns its fields, never the reference.
        mCoverImg = new ImgStateBean("", "", 0, true);
        initViews();
        // Runs after initViews because the response callback writes straight into the views found
        // there.
        getGoodsInfoDate();
    }
    /**
     * Looks up every view once, routes all clicks through a single MyListener, and builds both
     * confirmation popups up front so they are only shown and dismissed later.
     */
    private void initViews() {
        mLayout = findViewById(R.id.ll_check_goods_layout);
        MyListener listener = new MyListener();
        mAddImgBtn = findViewById(R.id.iv_edit_addimgs);
        mAddImgBtn.setOnClickListener(listener);
        ((TextView)findViewById(R.id.tv_action_bar_title)).setText("从化特产");
        TextView myGoods = findViewById(R.id.tv_action_text);
        myGoods.setText("删除");
        myGoods.setVisibility(View.VISIBLE);
        myGoods.setOnClickListener(listener);
        // The back arrow simply closes the screen, leaving any unsaved changes and queued
        // deletions unsent.
        findViewById(R.id.ll_actionbar_left).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        preview1 = findViewById(R.id.iv_check_goods_preview1);
        deleteIcon1 = findViewById(R.id.iv_check_goods_delete_preview1);
        preview1.setOnClickListener(listener);
        deleteIcon1.setOnClickListener(listener);
        preview2 = findViewById(R.id.iv_check_goods_preview2);
        deleteIcon2 = findViewById(R.id.iv_check_goods_delete_preview2);
        preview2.setOnClickListener(listener);
        deleteIcon2.setOnClickListener(listener);
        preview3 = findViewById(R.id.iv_check_goods_preview3);
        deleteIcon3 = findViewById(R.id.iv_check_goods_delete_preview3);
        preview3.setOnClickListener(listener);
        deleteIcon3.setOnClickListener(listener);
        preview4 = findViewById(R.id.iv_check_goods_preview4);
        deleteIcon4 = findViewById(R.id.iv_check_goods_delete_preview4);
        preview4.setOnClickListener(listener);
        deleteIcon4.setOnClickListener(listener);
        title = findViewById(R.id.tv_check_goods_title);
        price = findViewById(R.id.tv_check_goods_price);
        type = findViewById(R.id.tv_check_goods_type);
        date = findViewById(R.id.tv_check_goods_date);
        contacts = findViewById(R.id.tv_check_goods_contacts);
        tel = findViewById(R.id.tv_check_goods_tel);
        address = findViewById(R.id.tv_check_goods_address);
        describe = findViewById(R.id.tv_check_goods_describe);
        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.ll_goods_edit_goodsinfo);
        infoLayout.setOnClickListener(listener);
        LinearLayout contactsLayout = (LinearLayout) findViewById(R.id.ll_goods_edit_contacts);
        contactsLayout.setOnClickListener(listener);
        LinearLayout describeLayout = (LinearLayout) findViewById(R.id.ll_goods_edit_describe);
        describeLayout.setOnClickListener(listener);
        View popView = LayoutInflater.from(this).inflate(R.layout.delete_img_affirm, null);
        // The popup is sized from the screen width rather than the layout; its height wraps the
        // inflated content.
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels*POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popView.findViewById(R.id.btn_delete_img_ok).setOnClickListener(listener);
        popView.findViewById(R.id.btn_delete_img_cancel).setOnClickListener(listener);
        View deleteGoodsView = LayoutInflater.from(this).inflate(R.layout.delete_goods_affirm, null);
        mGoodsDeleteWindow = new PopupWindow(deleteGoodsView, (int) (RLIApplication.getMetrics().widthPixels*POPUP_WIDTH_SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
        mGoodsDeleteWindow.setBackgroundDrawable(new BitmapDrawable());
        mGoodsDeleteWindow.setOutsideTouchable(true);
        mGoodsDeleteWindow.setFocusable(true);
        mGoodsDeleteWindow.setAnimationStyle(R.style.popwin_anim_style);
        deleteGoodsView.findViewById(R.id.btn_delete_goods_ok).setOnClickListener(listener);
        deleteGoodsView.findViewById(R.id.btn_delete_goods_cancel).setOnClickListener(listener);
        findViewById(R.id.tv_check_goods_submit).setOnClickListener(listener);
    }
    /**
     * Fetches the listing with pageIndex 1 and fills the picture slots and text views. Of the
     * returned data only the Detail object is read.
     */
    public void getGoodsInfoDate(){
        String params = String.format("?appUserID=%s&goodsInfoID=%s&pageIndex=%d", MyConfig.appUserID,mGoodsInfoID,1);
        String path = RLIapi.HOST_PORT.concat("/Api/v2/GoodsInfo/GoodsDetailAndComment").concat(params);
        LogUtils.logi("path =" + path);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError");
                Toast.makeText(EditGoodsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                // The whole body is parsed as the common v2 envelope; the listing itself sits as a
                // JSON string under ReturnData.Detail.
                JsonCommonBeanV2 jsonCommonBeanV2 = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                // A response with IsSuccess false is ignored and the screen keeps its empty views.
                // A network error closes the screen.
                if (jsonCommonBeanV2.IsSuccess) {
                    // A missing Detail becomes an empty bean so the getters below and later edits
                    // have an object to work with.
                    mGoodsDetailBean = JSON.parseObject(jsonCommonBeanV2.ReturnData.getString("Detail"), GoodsDetailBean.class);
                    if (mGoodsDetailBean==null){
                        mGoodsDetailBean = new GoodsDetailBean();
                    }
                    List<ImageBean> mDownLoadimgs = mGoodsDetailBean.getImgesList();
                    // Only the first three images, or four when a cover exists, are shown; any
                    // further images in the list are ignored.
                    if (mDownLoadimgs.size()>0){
                        // An empty cover URL means the server has no cover, so image 0 goes to the
                        // first non-cover slot (preview2). Otherwise image 0 is the cover and
                        // images 1 to 3 fill preview2 to preview4.
                        if ("".equals(mGoodsDetailBean.getCoverPhotoUrl())) {//后台没有封面图
                            for (int i = 0; i < mDownLoadimgs.size(); i++) {
                                if (i == 0) {
                                    String image = mDownLoadimgs.get(i).getImage();
                                    if (!"".equals(image)){
                                        ImgLoaderUtils.loadImg(EditGoodsActivity.this,image,preview2);
                                    }
                                    preview2.setVisibility(View.VISIBLE);
                                    deleteIcon2.setVisibility(View.VISIBLE);
                                    mPageImgState.add(new ImgStateBean(image,mDownLoadimgs.get(i).getID(), 0, false));
                                } else if (i == 1) {
                                    String image = mDownLoadimgs.get(i).getImage();
                                    if (!"".equals(image)){
                                        ImgLoaderUtils.loadImg(EditGoodsActivity.this,image,preview3);
                                    }
                                    preview3.setVisibility(View.VISIBLE);
                                    deleteIcon3.setVisibility(View.VISIBLE);
                                    mPageImgState.add(new ImgStateBean(image,mDownLoadimgs.get(i).getID(), 0, false));
                                } else if (i == 2) {
                                    String image = mDownLoadimgs.get(i).getImage();
                                    if (!"".equals(image)){
                                        ImgLoaderUtils.loadImg(EditGoodsActivity.this,image,preview4);
                                    }
                                    preview4.setVisibility(View.VISIBLE);
                                    deleteIcon4.setVisibility(View.VISIBLE);
                                    // A third non-cover picture fills the last slot, so the add
                                    // button is hidden.
                                    mAddImgBtn.setVisibility(View.GONE);
                                    mPageImgState.add(new ImgStateBean(image,mDownLoadimgs.get(i).getID(), 0, false));//封面图外的图片是从服务器中下载下来的，状态为0
                                }
                            }
                        } else {
                            for (int i = 0; i < mDownLoadimgs.size(); i++) {
                                if (i == 0) {
                                    // Only the path and state are copied into the cover bean, not
                                    // the image ID; deleting the cover later uses the listing's
                                    // cover URL instead.
                                    mCoverImg.imgPath = mDownLoadimgs.get(i).getImage();
                                    mCoverImg.imgState = 0;
                                    if (!"".equals(mCoverImg.imgPath)){
                                        ImgLoaderUtils.loadImg(EditGoodsActivity.this,mCoverImg.imgPath,preview1);
                                    }
                                    preview1.setVisibility(View.VISIBLE);
                                    deleteIcon1.setVisibility(View.VISIBLE);
                                } else if (i == 1) {
                                    String image = mDownLoadimgs.get(i).getImage();
                                    if (!"".equals(image)){
                                        ImgLoaderUtils.loadImg(EditGoodsActivity.this,image,preview2);
                                    }
                                    preview2.setVisibility(View.VISIBLE);
                                    deleteIcon2.setVisibility(View.VISIBLE);
                                    mPageImgState.add(new ImgStateBean(image,mDownLoadimgs.get(i).getID(), 0, false));
                                } else if (i == 2) {
                                    String image = mDownLoadimgs.get(i).getImage();
                                    if (!"".equals(image)){
                                        ImgLoaderUtils.loadImg(EditGoodsActivity.this,image,preview3);
                                    }
                                    preview3.setVisibility(View.VISIBLE);
                                    deleteIcon3.setVisibility(View.VISIBLE);
                                    mAddImgBtn.setVisibility(View.VISIBLE);
                                    mPageImgState.add(new ImgStateBean(image,mDownLoadimgs.get(i).getID(), 0, false));
                                } else if (i == 3) {
                                    String image = mDownLoadimgs.get(i).getImage();
                                    if (!"".equals(image)){
                                        ImgLoaderUtils.loadImg(EditGoodsActivity.this,image,preview4);
                                    }
                                    preview4.setVisibility(View.VISIBLE);
                                    deleteIcon4.setVisibility(View.VISIBLE);
                                    mAddImgBtn.setVisibility(View.GONE);
                                    LogUtils.logi("隐藏了添加图片的按钮");
                                    mPageImgState.add(new ImgStateBean(image,mDownLoadimgs.get(i).getID(), 0, false));
                                }
                            }
                        }
                    }
                    title.setText(mGoodsDetailBean.getTitle());
                    // Price and unit are joined with a slash, e.g. price 12 and unit kg show as
                    // "12/kg".
                    String priceaAndUnit = mGoodsDetailBean.getPrice() + "/" + mGoodsDetailBean.getUnit();
                    price.setText(priceaAndUnit);
                    type.setText("分类：" + mGoodsDetailBean.getGoodsCategoryName());
                    String beginDate = mGoodsDetailBean.getBeginDate();
                    String endDate = mGoodsDetailBean.getEndDate();
                    // The date range is written only when at least one end is present; otherwise
                    // the view keeps its layout text.
                    if (!TextUtils.isEmpty(beginDate) || !TextUtils.isEmpty(endDate)) {
                        date.setText(beginDate + " 至 " + endDate);
                    }
                    contacts.setText("    联系人：" + mGoodsDetailBean.getContacts());
                    tel.setText("联系电话：" + mGoodsDetailBean.getTel());
                    address.setText("联系地址：" + mGoodsDetailBean.getAddress());
                    describe.setText(mGoodsDetailBean.getDescribe());
                    // Status 5 reveals the panel that shows the reviewer's opinion.
                    if (mGoodsDetailBean.getStatus()==5){//商品不合格
                        findViewById(R.id.ll_goods_dissatisfied).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.tv_goods_dissatisfied)).setText(mGoodsDetailBean.getOpinion());
                    }
                }
            }
        });
    }
    /**
     * Deletes the whole listing with one GET request. On success it returns RESULT_OK to the
     * caller and closes. A failed or unsuccessful response leaves the screen as it is.
     */
    private void deleteGoods() {
        String params = String.format("?goodsInfoID=%s",mGoodsInfoID);
        String path = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/DeletedGoodsInfo").concat(params);
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                if (isSuccess) {
                    Toast.makeText(EditGoodsActivity.this, message, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();//删除成功后返回上一界面
                }
            }
        });
    }
    /**
     * Posts the edited text fields. On success it either starts the upload chain or finishes the
     * screen. It is reached only from the delete chain or directly from submit, so server
     * deletions are already done when it runs.
     */
    private void submitEditGoods(){
        // The query string carries only appUserID; every other placeholder is filled with "" or 0,
        // e.g. "...&price=&...&isSpecialGoods=0&images=". The real values travel in the POST body
        // below.
        String params = String.format("?appUserID=%s&goodsInfoID=%s&name=%s&beginDate=%s&endDate=%s&title=%s&describe=%s&price=%s" +
                "&unit=%s&contacts=%s&tel=%s&address=%s&goodsCategoryID=%s&isSpecialGoods=%s&images=%s",MyConfig.appUserID,"","","","","",
                "", "","","","","","",0,"");
        String path = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/CreateGoods").concat(params);
        LogUtils.logi("path =" + path);
        // The title is also sent as name, and images is sent empty because pictures are uploaded
        // separately by addImg.
        OkHttpUtils.post().url(path)
                .addParams("appUserID", MyConfig.appUserID)
                .addParams("goodsInfoID",mGoodsDetailBean.getID())
                .addParams("name", mGoodsDetailBean.getTitle())
                .addParams("beginDate", mGoodsDetailBean.getBeginDate())
                .addParams("endDate", mGoodsDetailBean.getEndDate())
                .addParams("title", mGoodsDetailBean.getTitle())
                .addParams("describe", mGoodsDetailBean.getDescribe())
                .addParams("price", mGoodsDetailBean.getPrice())
                .addParams("unit", mGoodsDetailBean.getUnit())
                .addParams("contacts", mGoodsDetailBean.getContacts())
                .addParams("tel", mGoodsDetailBean.getTel())
                .addParams("address", mGoodsDetailBean.getAddress())
                .addParams("goodsCategoryID", mGoodsDetailBean.getGoodsCategoryID())
                .addParams("isSpecialGoods", ""+mGoodsDetailBean.getIsSpecialGoods())
                .addParams("images","")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError");
                progressDialog.dismiss();
                Toast.makeText(EditGoodsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("修改后返回的数据是"+response);
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                // ReturnData is stored before IsSuccess is checked; it is used only by addImg,
                // which runs only on success.
                mAddImgGoodsID = jsonObject.getString("ReturnData");
                if (isSuccess) {
                    //修改成功后，添加图片
                    if (!mNewAddImgPath.isEmpty()){
                        for (int i = 0; i < mNewAddImgPath.size(); i++) {
                            ImgStateBean imgStateBean = mNewAddImgPath.get(i);
                            LogUtils.logi("图片地址是否空白"+"".equals(imgStateBean.imgPath));
                            if ("".equals(imgStateBean.imgPath)){
                                mNewAddImgPath.remove(i);
                            }
                        }
                        if (!mNewAddImgPath.isEmpty()){
                            // Starts the upload chain at mNextAddImgPos, which is the first entry
                            // unless an earlier submit got partway through.
                            addImg();
                        }else {
                            progressDialog.dismiss();
                            Toast.makeText(EditGoodsActivity.this, message, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(EditGoodsActivity.this, message, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();//没有新增图片，直接返回
                    }
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(EditGoodsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Sends one delete request for the entry at mNextDeleteImgPos and, on success, calls itself
     * for the next entry. After the last entry it hands over to submitEditGoods. For example, two
     * queued IDs give delete 0, delete 1, then the edit request.
     */
    private void deleteImg(){
        LogUtils.logi("删除图片的列表是"+mDeleteImgID.toString());
        // Covers a call with the cursor already at or past the end, so the edit request still
        // runs.
        if (mNextDeleteImgPos>=mDeleteImgID.size()){
            submitEditGoods();
            return;
        }
        String deleteImgID = mDeleteImgID.get(mNextDeleteImgPos);
        // The listing ID comes from the launching intent, while the image ID is whatever was
        // queued: a server image ID or the listing's cover URL.
        String deleteImgParams = String.format("?goodsInfoID=%s&ImagesID=%s",mGoodsInfoID,deleteImgID);
        String deleteImgPath = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/DeletedGoodsPhoto").concat(deleteImgParams);
        LogUtils.logi("deleteImgPath =" + deleteImgPath);
        OkHttpUtils.get().url(deleteImgPath).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only logs; the chain stops here and neither the edit nor any
                // upload is sent.
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("删除图片后返回的信息"+response);
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                if (isSuccess) {
                    mNextDeleteImgPos++;
                    if (mNextDeleteImgPos<mDeleteImgID.size()){
                        deleteImg();
                    }else {
                        submitEditGoods();
                    }
                }else {
                    // A refused delete stops the chain before the edit request; the cursor stays
                    // on this entry.
                    progressDialog.dismiss();
                    Toast.makeText(EditGoodsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Uploads the picture at mNextAddImgPos as one POST and, on success, calls itself for the
     * next. After the last one it returns RESULT_OK and closes. It needs mNextAddImgPos to be
     * inside mNewAddImgPath, which submitEditGoods ensures before the first call.
     */
    private void addImg(){
        ImgStateBean imgStateBean = mNewAddImgPath.get(mNextAddImgPos);
        String isCoverPhoto;
        // The server is told whether this upload is the cover; only mCoverImg has isCover set to
        // true.
        if (imgStateBean.isCover) {
            isCoverPhoto = "1";
        } else {
            isCoverPhoto = "0";
        }
        String imgString = getImgString(mNextAddImgPos);
        // As in the edit request, the query string holds blanks and the values go in the POST
        // body.
        String addImgParams = String.format("?GoodsInfoID=%s&IsCoverPhoto=%s&images=%s", mAddImgGoodsID, "", "");
        String addImgPath = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/UploadGoodsPhoto").concat(addImgParams);
        OkHttpUtils.post().url(addImgPath)
                .addParams("GoodsInfoID", mAddImgGoodsID)
                .addParams("IsCoverPhoto", isCoverPhoto)
                .addParams("images",imgString)//图片以json形式传入参数中
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only logs; the remaining pictures are not uploaded.
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.logi("添加图片后返回的信息"+response);
                JSONObject jsonObject = JSON.parseObject(response);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                if (isSuccess) {
                    mNextAddImgPos++;
                    if (mNextAddImgPos<mNewAddImgPath.size()){
                        addImg();
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(EditGoodsActivity.this, message, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();//添加图片完成后返回
                    }
                }else {
                    // A refused upload stops the chain; pictures already uploaded stay on the
                    // server.
                    progressDialog.dismiss();
                    Toast.makeText(EditGoodsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Redraws the four preview slots from mCoverImg and mPageImgState. The cover slot is drawn
     * only when a cover path is set; the three non-cover slots are always redrawn.
     */
    private void setImgToView() {
        if (!"".equals(mCoverImg.imgPath)&&mCoverImg.imgPath!=null){//封面图片不为空，才作显示
            LogUtils.logi("进来非空白");
            preview1.setVisibility(View.VISIBLE);
            // State 1 is a local file just picked and goes through ImageLoader. State 0 came from
            // the server and goes through ImgLoaderUtils, which also shows the delete icon. Any
            // other state is drawn with the delete icon hidden.
            if (mCoverImg.imgState==1) {//新添加的图片
                ImageLoader.getInstance().loadImage(mCoverImg.imgPath,preview1);
            } else if (mCoverImg.imgState == 0) {//后台获取的图片
                ImgLoaderUtils.loadImg(this,mCoverImg.imgPath,preview1);
                deleteIcon1.setVisibility(View.VISIBLE);
            }else {//其他状态的图片
                ImageLoader.getInstance().loadImage(mCoverImg.imgPath,preview1);
                deleteIcon1.setVisibility(View.GONE);
            }
        }
            // Entries are drawn in list order, so removing one shifts the later pictures one slot
            // to the left.
            int size = mPageImgState.size();
            for (int i = 0; i < size; i++) {
                ImgStateBean imgStateBean = mPageImgState.get(i);
                String mSelectImgPath = imgStateBean.imgPath;
                int imgState = imgStateBean.imgState;
                if (i == 0) {
                    preview2.setVisibility(View.VISIBLE);
                    if (imgState==1) {//新添加的图片
                        ImageLoader.getInstance().loadImage(mSelectImgPath,preview2);
                    } else if (imgState == 0) {//后台获取的图片
                        ImgLoaderUtils.loadImg(this,mSelectImgPath,preview2);
                    }
                    deleteIcon2.setVisibility(View.VISIBLE);
                }
                if (i == 1) {
                    preview3.setVisibility(View.VISIBLE);
                    // The middle slot always uses ImgLoaderUtils, whatever the picture's state.
                    ImgLoaderUtils.loadImg(this,mSelectImgPath,preview3);//加载图片
                    deleteIcon3.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    preview4.setVisibility(View.VISIBLE);
                    mAddImgBtn.setVisibility(View.GONE);//3张图片时候隐藏添加图片的按钮
                    if (imgState==1) {//新添加的图片
                        ImgLoaderUtils.loadImg(this,mSelectImgPath,preview4);//加载图片
                    } else if (imgState == 0) {//后台获取的图片
                        ImgLoaderUtils.loadImg(this,mSelectImgPath,preview4);//加载图片
                    }
                    deleteIcon4.setVisibility(View.VISIBLE);
                }
            }
            LogUtils.logi("添加图片按钮的size" + size);
            // Hides slots left over from a longer list. For example, with three pictures and the
            // middle one deleted, size is 2: slots 2 and 3 are redrawn from the list, then
            // preview4 is hidden and the add button comes back.
            if (size < 3) {
                // The add button is shown again only here, when the last slot was visible and is
                // now being freed.
                if (preview4.getVisibility() == View.VISIBLE) {//用于删除图片时候，显示出添加图片按钮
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
     * Builds the images parameter for one upload: the picture is read at the scale chosen by
     * ImageLoader.getScale, turned into a string by ImageUtils, and wrapped as {"Images":[<one
     * serialized AppealImagesBean>]}. An empty path yields "" and no file is read.
     */
    private String getImgString(int position) {
        String imagesJsonParams="";
        ImgStateBean imgStateBean = mNewAddImgPath.get(position);
        if (!"".equals(imgStateBean.imgPath)) {
            int scale = ImageLoader.getInstance().getScale(imgStateBean.imgPath, IMG_SIZE);
            String imgBinaryString = ImageUtils.getImgBinaryString(imgStateBean.imgPath, scale);
            AppealImagesBean image = new AppealImagesBean(imgBinaryString);
            List<AppealImagesBean> imgs = new ArrayList<>();
            imgs.add(image);
            String imgJSON = JSON.toJSONString(imgs);
            imagesJsonParams = "{\"Images\":".concat(imgJSON).concat("}");
            LogUtils.logi("计算图片大小完成");
        }
        return imagesJsonParams;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each edit sub-screen returns a whole GoodsDetailBean that replaces the current one. Only
        // the views for that section are refreshed here.
        if (requestCode==EDIT_GOODS_INFO){
            if (resultCode==RESULT_OK){
                mGoodsDetailBean = (GoodsDetailBean) data.getSerializableExtra("GoodsDetailBean");
                title.setText(mGoodsDetailBean.getTitle());
                String priceaAndUnit = mGoodsDetailBean.getPrice() + "/" + mGoodsDetailBean.getUnit();
                price.setText(priceaAndUnit);
                type.setText("分类：" + mGoodsDetailBean.getGoodsCategoryName());
                String beginDate = mGoodsDetailBean.getBeginDate();
                String endDate = mGoodsDetailBean.getEndDate();
                if (!TextUtils.isEmpty(beginDate)||!TextUtils.isEmpty(endDate)) {
                    date.setText(beginDate+" 至 "+endDate);
                }
            }
        }
        if (requestCode==EDIT_CONTACTS){
            if (resultCode==RESULT_OK){
                mGoodsDetailBean = (GoodsDetailBean) data.getSerializableExtra("GoodsDetailBean");
                contacts.setText("    联系人："+mGoodsDetailBean.getContacts());
                tel.setText("联系电话："+mGoodsDetailBean.getTel());
                address.setText("联系地址："+mGoodsDetailBean.getAddress());
            }
        }
        if (requestCode==EDIT_DESCRIBE){
            if (resultCode==RESULT_OK){
                mGoodsDetailBean = (GoodsDetailBean) data.getSerializableExtra("GoodsDetailBean");
                describe.setText(mGoodsDetailBean.getDescribe());
            }
        }
        // Each picked path becomes a state 1, non-cover entry added to both the slot list and the
        // upload queue, so the same object sits in both.
        if (requestCode == REQUEST_IMAGE) {//添加图片的返回
            if (resultCode == RESULT_OK) {
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                for (int i = 0; i < stringArrayListExtra.size(); i++) {
                    ImgStateBean imgStateBean = new ImgStateBean();//新增的图片state为1
                    imgStateBean.imgPath = stringArrayListExtra.get(i);
                    imgStateBean.imgState = 1;
                    imgStateBean.isCover = false;
                    mPageImgState.add(imgStateBean);
                    mNewAddImgPath.add(imgStateBean);
                }
                setImgToView();
            }
        }else if (requestCode==REQUEST_COVER_IMAGE){
            if (resultCode == RESULT_OK) {
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                // Only the first picked path is used; the picker was opened with a count of 1.
                mCoverImg.imgPath = stringArrayListExtra.get(0);
                mCoverImg.imgState = 1;
                mCoverImg.isCover = true;
                String coverPhotoUrl = mGoodsDetailBean.getCoverPhotoUrl();
                // The old server cover is queued for deletion only if one exists and is not queued
                // already, so replacing the cover twice queues it once.
                if (!"".equals(coverPhotoUrl)) {
                    boolean contains = mDeleteImgID.contains(coverPhotoUrl);
                    LogUtils.logi("删除的列表里面是否包含封面图的id" + contains);
                    if (!contains) {
                        mDeleteImgID.add(coverPhotoUrl);
                        LogUtils.logi("删除图片ID的列表" + mDeleteImgID.toString());
                    }
                }
                //新选择的封面图直接删除之前添加到列表的封面图
                for (int i = 0; i < mNewAddImgPath.size(); i++) {
                    ImgStateBean bean = mNewAddImgPath.get(i);
                    if (bean.isCover) {
                        mNewAddImgPath.remove(bean);
                    }
                }
                mNewAddImgPath.add(mCoverImg);
                setImgToView();
            }
        }
    }

    /**
     * Single click handler for every button, slot and popup button on this screen. It keeps
     * between clicks which picture the open delete popup refers to.
     */
    private class MyListener extends NoDoubleClickListener {
        /**
         * True when the open delete popup is about the cover slot, false when it is about the slot
         * at mDeleteImgPosition.
         */
        private boolean isDeleteCoverImt = false;

        @Override
        public void onNoDoubleClick(View v) {
            // Built on every click but only started by the three section-edit cases, each with its
            // own request code.
            Intent intent = new Intent(EditGoodsActivity.this, EditGoodsInfoPartActivity.class);
            switch (v.getId()) {
                case R.id.tv_action_text:
                    mGoodsDeleteWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    break;
                case R.id.iv_check_goods_preview1:
                    // Tapping the cover slot opens the picker for one image; the result replaces
                    // the cover in onActivityResult.
                    MultiImageSelector.create(EditGoodsActivity.this).count(1).start(EditGoodsActivity.this, REQUEST_COVER_IMAGE);//选择封面图
                    break;
                case R.id.iv_check_goods_delete_preview1:
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
                    // The cover path is cleared only once the popup is confirmed.
                    isDeleteCoverImt = true;
                    break;
                case R.id.iv_check_goods_delete_preview2:
                    mPopupWindow.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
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
                    // The picker limit keeps non-cover pictures at three in total, e.g. with one
                    // picture shown the user may pick up to two.
                    MultiImageSelector.create(EditGoodsActivity.this).
                            count(3 - mPageImgState.size()).start(EditGoodsActivity.this, REQUEST_IMAGE);//选择新增商品图片
                    break;
                case R.id.ll_goods_edit_goodsinfo:
                    intent.putExtra("EditInfoType",TYPE_GOODS_INFO);
                    intent.putExtra("GoodsDetailBean",mGoodsDetailBean);
                    startActivityForResult(intent,EDIT_GOODS_INFO);
                    break;
                case R.id.ll_goods_edit_contacts:
                    intent.putExtra("EditInfoType",TYPE_CONTACTS);
                    intent.putExtra("GoodsDetailBean",mGoodsDetailBean);
                    startActivityForResult(intent,EDIT_CONTACTS);
                    break;
                case R.id.ll_goods_edit_describe:
                    intent.putExtra("EditInfoType",TYPE_DESCRIBE);
                    intent.putExtra("GoodsDetailBean",mGoodsDetailBean);
                    startActivityForResult(intent,EDIT_DESCRIBE);
                    break;
                case R.id.tv_check_goods_submit://完成 提交修改内容和添加的图片到服务器
                    // The dialog stays up through the whole submit chain. It is dismissed where
                    // the chain ends or a delete, the edit or an upload fails.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    LogUtils.logi("删除列表是否为空"+mDeleteImgID.isEmpty());
                    // Blank entries are stripped because deleting the cover queues the cover URL
                    // even when the server had none, which adds "".
                    if (!mDeleteImgID.isEmpty()){
                        for (int i = 0; i < mDeleteImgID.size(); i++) {
                            String imgPath = mDeleteImgID.get(i);
                            if ("".equals(imgPath)){
                                mDeleteImgID.remove(i);//删除列表去掉空字符
                            }
                        }
                        if (!mDeleteImgID.isEmpty()){
                            // Server deletions run first; the edit and uploads follow from the end
                            // of that chain.
                            deleteImg();
                        }else {
                            submitEditGoods();
                        }
                    }else {
                        submitEditGoods();
                    }
                    break;
                case R.id.btn_delete_img_cancel:
                    mPopupWindow.dismiss();
                    break;
                case R.id.btn_delete_img_ok:
                    if (!isDeleteCoverImt) {//非封面图片
                        // A non-null ID marks a server picture, whose ID is queued for deletion on
                        // submit. Otherwise the entry is a fresh pick and is taken out of the
                        // upload queue instead.
                        String id = mPageImgState.get(mDeleteImgPosition).ID;
                        if (id != null) {
                            mDeleteImgID.add(id);//把需要删除的正常的图片的ID加入到列表中
                        } else {
                            ImgStateBean imgStateBean = mPageImgState.get(mDeleteImgPosition);
                            int indexOf = mNewAddImgPath.indexOf(imgStateBean);
                            LogUtils.logi("所属的下标"+indexOf);
                            LogUtils.logi("新添加的列表"+mNewAddImgPath.toString());
                            mNewAddImgPath.remove(indexOf);
                        }
                        // Removing from the slot list shifts later pictures left; setImgToView
                        // below redraws the slots to match.
                        mPageImgState.remove(mDeleteImgPosition);
                    } else {
                        // Deleting the cover queues the listing's cover URL unless it is already
                        // queued, and drops any newly picked cover from the upload queue.
                        boolean contains = mDeleteImgID.contains(mGoodsDetailBean.getCoverPhotoUrl());
                        LogUtils.logi("删除的列表里面是否包含封面图的id" + contains);
                        if (!contains) {
                            mDeleteImgID.add(mGoodsDetailBean.getCoverPhotoUrl());
                            LogUtils.logi("删除图片ID的列表" + mDeleteImgID.toString());
                        }
                        if (mNewAddImgPath.contains(mCoverImg)) {
                            mNewAddImgPath.remove(mCoverImg);
                        }
                        // The emptied path makes setImgToView skip drawing the cover slot.
                        mCoverImg.imgPath = "";
                    }
                    setImgToView();
                    mPopupWindow.dismiss();
                    break;
                case R.id.btn_delete_goods_ok:
                    // This popup is not dismissed here; on success the whole screen closes.
                    deleteGoods();
                    break;
                case R.id.btn_delete_goods_cancel:
                    mGoodsDeleteWindow.dismiss();
                    break;
            }
        }
    }
}
