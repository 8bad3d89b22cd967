/*
 * Lets a user create a new goods listing or edit an existing one: a form with text fields, a
 * category picked from another screen, a flag checkbox and up to six photos. An empty
 * "goodsInfoID" extra means a new item, for which the user's contact details are prefilled; a
 * non-empty one loads the stored item and enables deletion. Photos live in one ordered list that
 * drives a fixed grid of six image slots, and EventBus delete events remove entries from that
 * list. Submitting checks the fields in a fixed order, posts the form, then uploads the photos
 * picked from the device one request at a time using the goods ID the server returns, and finishes
 * after the last one.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.beans.DateBean;
import cn.com.torvivex.rlinfoplatform.beans.GoodsDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.GoodsTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.ImageBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBeanV2;
import cn.com.torvivex.rlinfoplatform.beans.UserInfoBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppCompatActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.CommonEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.DeleteImgEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;
import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Is the click listener for the six image slots; every other clickable view uses MyListener or an
 * anonymous NoDoubleClickListener. EventBus registration in onCreate is paired with unregistration
 * in onDestroy.
 */
public class EditGoodsInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a
     * photo-picker result from a category-picker result.
     */
    public final int REQUEST_IMAGE = 1803;
    public final int REQUEST_TYPE  = 1084;
    @BindView(R.id.et_edit_goods_title)
    EditText mGoodsTitle;
    @BindView(R.id.tv_edit_goods_type)
    TextView mGoodsType;
    @BindView(R.id.et_edit_goods_price)
    EditText price;
    @BindView(R.id.et_goods_info_unit)
    EditText unit;
    @BindView(R.id.et_edit_goods_contacts)
    EditText contacts;
    @BindView(R.id.et_edit_goods_tel)
    EditText tel;
    @BindView(R.id.et_edit_goods_address)
    EditText address;
    @BindView(R.id.et_edit_goods_describe)
    EditText describe;
    @BindView(R.id.ll_goods_imgsLayout)
    LinearLayout mGoodsImgLayout;
    private LinearLayout mImgLayout;
    /**
     * The six slot views in grid order; a view's index here equals the position stored in its
     * R.id.tag_img_pos tag.
     */
    private List<ImageView> mImgViews;
    /**
     * Fraction of the screen width used for the delete-confirm popup; on a 1080-pixel-wide screen
     * it gives (int) (1080 * 0.85) = 918 pixels.
     */
    private final double POPUP_WIDTH_SCALE = 0.85;
    private LinearLayout mLayout;

    /**
     * Photos shown in the grid, in slot order: entries loaded from the server (type 1) and entries
     * picked on the device (type 0) mixed together.
     */
    ArrayList<InterviewImgBean> mSelectImgList;
    /**
     * Empty for a new item: onCreate replaces a missing extra with "", so the submit form always
     * sends a string here.
     */
    private String mGoodsInfoID;
    private MaterialDialog mMaterialDialog;
    private Toast toast;
    /**
     * Confirm popup for deleting a photo, built once in initViews and reused.
     */
    private PopupWindow mPopupWindow;
    private int mDeleteImgPosition;
    private Dialog progressDialog;
    /**
     * Slot index of the last tap, or -1 before any tap; onActivityResult compares it with the list
     * size to decide between adding and replacing photos.
     */
    private int selectImgPosition = -1;
    /**
     * An empty string means no category is chosen yet, and submitMyGoods refuses to post in that
     * case.
     */
    private String mGoodsTypeCode = "";
    /**
     * Device paths of the type-0 photos still to upload, rebuilt from mSelectImgList on each
     * submit.
     */
    ArrayList<String> mUploadImgList;
    /**
     * Bounds of a date range; submitMyGoods compares them only when both are non-null.
     */
    private DateBean mStartDate;
    private DateBean mEndDate;
    /**
     * Status passed in by the caller, -1 if absent; the value 5 makes the loaded item's opinion
     * text visible.
     */
    private int mGoodsStatus;
    @BindView(R.id.ll_edit_goods_opinion)
    LinearLayout opinionLayout;
    @BindView(R.id.tv_edit_goods_opinion)
    TextView     opinion;
    @BindView(R.id.tv_edit_goods_opinionLine)
    TextView     opinionLine;
    /**
     * 选择图片的张数
     */
    private int selectImgCount;
    /**
     * Size limit handed to ImageLoader.getScale when a photo is encoded for upload.
     */
    private final int IMG_SIZE = 550000;
    /**
     * 下一个待上传图片的位置
     */
    private int nextImgPosition = 0;

    private int mYear;
    private int mMouth;
    private int mDay;
    /**
     * Holds the ReturnData string from a successful save response; upLoadOtherImg sends it as the
     * GoodsInfoID of every photo.
     */
    private String    mGoodsCategoryID;
    private DateBean mCurrDate;
    //标识发布的商品是否属于特色商品，默认为-1
    private int isSpecialGoods = -1;

    /**
     * Calls in this method depend on order: the lists must exist before initViews adds the slot
     * views to mImgViews, and mGoodsInfoID is examined before it is normalised to "" in the last
     * branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods_info);
        // Subscribes onDeleteImg to DeleteImgEvent; onDestroy undoes this.
        EventBus.getDefault().register(this);

        //初始化数据
        mGoodsInfoID = getIntent().getStringExtra("goodsInfoID");
        // getIntExtra returns -1 when the caller supplied no status, and -1 never shows the
        // opinion row.
        mGoodsStatus = getIntent().getIntExtra("goodsStatus", -1);
        // Created before initViews, which calls mImgViews.add and would fail on a null list.
        mSelectImgList = new ArrayList<>();
        mImgViews = new ArrayList<>();
        mUploadImgList = new ArrayList<>();
        initViews();
        // Builds the progress dialog that submitMyGoods and upLoadOtherImg show while requests are
        // running.
        initProgress();
        //获取当前发布人的联系方式、地址
        if (TextUtils.isEmpty(mGoodsInfoID)) {
            getUserData();
        }
        // Fills mCurrDate with today's year, month and day.
        getCurrDate();
        //如果mGoodsInfoID不为空，则是修改数据，获取原始数据
        if (!TextUtils.isEmpty(mGoodsInfoID)) {
            // Edit mode: the form is filled asynchronously once the detail request returns, so the
            // fields stay empty until then.
            getGoodsInfoDate();
            //修改数据时显示删除按钮
            setRightImgAndText2(R.mipmap.toolbar_delete_icon, "删除");
            // The delete button asks for confirmation first; only the positive button calls
            // deleteGoods, and the negative button just closes the dialog.
            getRightImgView2().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditGoodsInfoActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您是否要删除本商品？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteGoods();
                        }
                    });
                    builder.show();
                }
            });
        } else {
            // Turns a null or empty extra into "", so later code can treat "" as meaning a new
            // item.
            mGoodsInfoID = "";
        }
    }

    /**
     * Sets up the toolbar submit button, the image grid, the category row, the 6-character limit
     * on contacts, the photo-delete popup and the checkbox. It runs once, from onCreate.
     */
    private void initViews() {
        //初始化导航栏
        initToolbar("从化特产");
        // The toolbar submit button goes through NoDoubleClickListener, and submitMyGoods also
        // makes it unclickable while a save is running.
        setRightImgAndText(R.mipmap.submit_icon, "提交");
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitMyGoods();
            }
        });

        // Sizes are given in dp and converted to pixels with the screen density; at density 3.0
        // each slot is 210 x 210 pixels with a 30-pixel left margin.
        DisplayMetrics metrics = RLIApplication.getMetrics();
        LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams((int)
        (70 * metrics.density),
                (int) (70 * metrics.density));
        // The same LayoutParams object is shared by all six slots, so a change to it affects every
        // slot.
        imgViewParams.setMargins((int) (10 * metrics.density), 0, 0, 0);
        // Builds six slots in rows of three: slots 0–2 go into the first row and 3–5 into the
        // second, because a new row is started whenever i % 3 == 0.
        for (int i = 0; i < 6; i++) {
            //每个LinearLayout显示3个图片
            if (i % 3 == 0) {
                // mImgLayout always points at the row that is currently being filled; later rows
                // replace it.
                mImgLayout = new LinearLayout(this);
                mImgLayout.setPadding(0, (int) (5 * metrics.density), 0, (int) (5 * metrics.density));
                mGoodsImgLayout.addView(mImgLayout);
            }
            ImageView img = new ImageView(this);
            img.setLayoutParams(imgViewParams);
            // Only slot 0 is visible at the start, showing the add button; setImgToView later
            // decides which slots are shown.
            if (i == 0) {
                img.setImageResource(R.mipmap.add_img_btn);
            } else {
                img.setImageResource(R.mipmap.add_img_btn);
                img.setVisibility(View.GONE);
            }
            // The tag is how onClick finds which slot was tapped, without searching mImgViews.
            img.setTag(R.id.tag_img_pos, i);
            img.setOnClickListener(this);
            mImgViews.add(img);
            mImgLayout.addView(img);
        }

        mLayout = (LinearLayout) findViewById(R.id.ll_edit_goods_layout);
        //绑定监听器
        MyListener listener = new MyListener();
        // The whole category row and its text view both open the category picker through
        // MyListener's R.id.tv_edit_goods_type case; any other id falls through to default and
        // does nothing.
        findViewById(R.id.ll_edit_goods_type).setOnClickListener(listener);
        mGoodsType.setOnClickListener(listener);

        // Keeps the contact name at 6 characters or fewer by restoring the last accepted text and
        // cursor whenever an edit makes it longer.
        contacts.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry: contacts.setText below calls onTextChanged again, and this
            // flag makes that nested call skip the check.
            private boolean resetText;
            private int tempStart;
            private String tempUserName;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with "ABCDEF" accepted and the cursor at 6, typing "G" gives 7
                // characters, so the text goes back to "ABCDEF", the cursor goes back to 6 and a
                // toast explains the limit.
                if (!resetText) {
                    // If the first edit is already longer than 6, tempUserName is still null and
                    // setText(null) leaves the field empty, with the cursor at 0.
                    if (s.length() > 6) {
                        resetText = true;
                        contacts.setText(tempUserName);
                        contacts.invalidate();
                        LogUtils.logi(">6 tempStart =" + tempStart);
                        //显示原来的文本后，将光标放在原位置
                        contacts.setSelection(tempStart);
                        //弹出提示信息
                        Toast.makeText(EditGoodsInfoActivity.this, "联系人的名字长度不能大于6个字符", Toast.LENGTH_SHORT).show();
                        resetText = false;
                    } else {
                        resetText = false;
                        //每输入一次，记录一次
                        tempStart = contacts.getSelectionEnd();
                        // A change of 6 characters or fewer becomes the new fallback text and
                        // cursor position for the next edit that is too long.
                        tempUserName = s.toString();
                        LogUtils.logi("tempStart =" + tempStart);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The popup layout's OK and Cancel buttons both get MyListener, but only the cancel id has
        // a case there; it dismisses the popup.
        View popView = LayoutInflater.from(this).inflate(R.layout.delete_img_affirm, null);
        // Width is a fraction of the screen and height wraps the content.
        mPopupWindow = new PopupWindow(popView, (int) (RLIApplication.getMetrics().widthPixels * POPUP_WIDTH_SCALE),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //当使用自定义的 View时，设置此属性后，单击屏幕的任何地方都能使 PopipWindow消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置PopipWindow外部区域是否可以触摸
        mPopupWindow.setOutsideTouchable(true);
        //PopupWindow是否获得焦点
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popView.findViewById(R.id.btn_delete_img_ok).setOnClickListener(listener);
        popView.findViewById(R.id.btn_delete_img_cancel).setOnClickListener(listener);
        //获取特色商品是否选中
        CheckBox mIsSpecialGoods = (CheckBox) findViewById(R.id.cb_isspecial_goods);
        // Until the user toggles the box or an existing item is loaded, isSpecialGoods keeps its
        // starting value -1 and is posted as "-1".
        mIsSpecialGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checkbox changes isSpecialGoods; loading an existing item sets both from
                // the fetched goods.
                if (b){
                    //选中
                    isSpecialGoods = 1;
                }else {
                    //不选中
                    isSpecialGoods = 0;
                }
            }
        });
    }

    /**
     * Loads the stored item, using comment page 1, and copies its fields and photos into the form.
     * It is called only from onCreate when an ID was passed in.
     */
    public void getGoodsInfoDate() {
        // MyConfig.appUserID and mGoodsInfoID are put into the query as they are, without URL
        // encoding.
        String params = String.format("?appUserID=%s&goodsInfoID=%s&pageIndex=%d", MyConfig.appUserID,
                mGoodsInfoID, 1);
        String path = RLIapi.HOST_PORT.concat("/Api/v2/GoodsInfo/GoodsDetailAndComment").concat
                (params);
        LogUtils.logi("path =" + path);
        HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
            @Override
            public void onResponse(String response) {
                // The response envelope has IsSuccess and ReturnData; if IsSuccess is false
                // nothing in the form changes.
                JsonCommonBeanV2 jsonCommonBeanV2 = JSONObject.parseObject(response, JsonCommonBeanV2.class);
                if (jsonCommonBeanV2.IsSuccess) {
                    GoodsDetailBean mGoodsDetailBean = JSONObject.parseObject(jsonCommonBeanV2.ReturnData.getString
                                    ("Detail"),
                            GoodsDetailBean.class);
                    // With a missing "Detail" object, an empty bean is used, so the setText calls
                    // below get that bean's default values.
                    if (mGoodsDetailBean == null) {
                        mGoodsDetailBean = new GoodsDetailBean();
                    }
                    // Only status 5 shows the opinion row, with the bean's opinion after a "原因:"
                    // prefix; for any other status the row keeps its layout visibility.
                    if (mGoodsStatus == 5) {
                        opinionLayout.setVisibility(View.VISIBLE);
                        opinionLine.setVisibility(View.VISIBLE);
                        opinion.setText("原因:" + mGoodsDetailBean.getOpinion());
                    }
                    mGoodsTitle.setText(mGoodsDetailBean.getTitle());
                    mGoodsType.setText(mGoodsDetailBean.getGoodsCategoryName());
                    mGoodsTypeCode = mGoodsDetailBean.getGoodsCategoryID();
                    // setChecked fires the checkbox listener only when the checked state actually
                    // changes, so a stored value other than 0 or 1 stays in isSpecialGoods while
                    // the box is unchecked.
                    isSpecialGoods = mGoodsDetailBean.getIsSpecialGoods();
                    ((CheckBox) findViewById(R.id.cb_isspecial_goods)).setChecked(isSpecialGoods == 1);
                    price.setText(mGoodsDetailBean.getPrice());
                    unit.setText(mGoodsDetailBean.getUnit());
                    contacts.setText(mGoodsDetailBean.getContacts());
                    tel.setText(mGoodsDetailBean.getTel());
                    address.setText(mGoodsDetailBean.getAddress());
                    describe.setText(mGoodsDetailBean.getDescribe());
                    // Each stored photo becomes a type-1 entry that keeps its server ID, so that a
                    // later delete can send that ID to the server.
                    List<ImageBean> imgesList = mGoodsDetailBean.getImgesList();
                    LogUtils.logi("mGoodsDetailBean =" + mGoodsDetailBean.toString());
                    for (ImageBean goodsImgBean : imgesList) {
                        InterviewImgBean imgBean = new InterviewImgBean(1, goodsImgBean.getImage(),
                                goodsImgBean.getID());
                        mSelectImgList.add(imgBean);
                    }
                    // The grid is redrawn only after every server photo has been appended.
                    setImgToView();
                }
            }
        });
    }

    /**
     * The dialog is built once and reused; being cancelable, it can be dismissed with the back key
     * while a request is still running.
     */
    private void initProgress() {
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("数据上传中，请稍候");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result with a resultCode other than RESULT_OK, for example a cancel, leaves
        // mSelectImgList unchanged.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                int size = mSelectImgList.size();
                //新增图片
                if (selectImgPosition == size) {
                    // Adding: the last tapped slot is the one just after the last photo, so all
                    // returned paths are appended as type-0 entries; the picker count set in
                    // onClick limits how many come back.
                    ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                    for (String path : stringArrayListExtra) {
                        InterviewImgBean imgBean = new InterviewImgBean(0, path, "");
                        mSelectImgList.add(imgBean);
                    }
                } else if (selectImgPosition < size) {
                    //修改图片
                    String imgPath = data.getStringArrayListExtra("select_result").get(0);
                    LogUtils.logi("imgPath =" + imgPath);
                    // Replacing: a position below the list size gets the first returned path as a
                    // new type-0 entry, and the entry that was there (with any server ID it had)
                    // is dropped.
                    mSelectImgList.remove(selectImgPosition);
                    mSelectImgList.add(selectImgPosition, new InterviewImgBean(0, imgPath, ""));
                }
                // Redraws all six slots from the updated list.
                setImgToView();
            }
        } else if (requestCode == REQUEST_TYPE) {
            if (resultCode == RESULT_OK) {
                // The category picker returns a GoodsTypeBean under "bean"; its ID becomes
                // mGoodsTypeCode, which lets submitMyGoods pass the category check.
                GoodsTypeBean item = data.getParcelableExtra("bean");
                mGoodsTypeCode = item.getID();
                mGoodsType.setText(item.getName());
                String goodsUnit = item.getUnit();
                // A category that has a unit fills the unit field and makes it non-focusable, so
                // the user cannot edit it. For example, choosing a category with unit "kg" locks
                // the field at "kg".
                if (!TextUtils.isEmpty(goodsUnit)) {
                    unit.setText(goodsUnit);
                    //都不能获取焦点
                    unit.setFocusable(false);
                    unit.setFocusableInTouchMode(false);
                } else {
                    // A category without a unit clears the field and makes it editable again; this
                    // undoes the lock left by an earlier category.
                    unit.setText("");
                    unit.setFocusable(true);
                    unit.setFocusableInTouchMode(true);
                }
            }
        }
    }


    /**
     * Stores today's date in mCurrDate as a DateBean.
     */
    public void getCurrDate() {
        mCurrDate = new DateBean();
        Calendar currCalendar = Calendar.getInstance();
        mCurrDate.setYear(currCalendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so March is 2 and is stored as 3.
        mCurrDate.setMouth(currCalendar.get(Calendar.MONTH) + 1);
        mCurrDate.setDay(currCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A tap on a slot that holds a photo opens the viewer on the whole list; a tap on the add slot
     * opens the picker.
     */
    @Override
    public void onClick(View v) {
        //获取该ImageView在mImgViews中的位置
        int position = (int) v.getTag(R.id.tag_img_pos);
        // Recorded before branching, so that onActivityResult knows which slot started the picker.
        selectImgPosition = position;
        //图片已存在，则点击查看该图片,否则打开图片选择器
        if (mSelectImgList.size() >= position + 1) {
            // Slot position is below the list size, so it holds a photo: the viewer gets the paths
            // of all photos, device files and server addresses alike, plus the tapped index.
            ArrayList<String> imgList = new ArrayList<String>();
            for (InterviewImgBean imgBean : mSelectImgList) {
                imgList.add(imgBean.path);
            }
            Intent intent = new Intent(this, ImgListDetailActivity.class);
            intent.putExtra("imgPaths", imgList);
            intent.putExtra("imgType", 1);
            intent.putExtra("imgPosition", position);
            startActivity(intent);
        } else {
            //获取选择图片对之前已有的图片数量，用于为下次选择图片时传递参数
            selectImgCount = 6 - mSelectImgList.size();
            // The picker may return at most the free slots: with 2 photos, 6 - 2 = 4.
            selectImg();
        }
    }

    /**
     * 打开图片选择器，最多选择selectImgCount张
     */
    private void selectImg() {
        // count() limits how many photos the picker lets the user return.
        MultiImageSelector.create().count(selectImgCount).start(this, REQUEST_IMAGE);
    }

    /**
     * Redraws the grid from mSelectImgList: photo i goes in slot i, the slot right after the last
     * photo shows the add button, and the rest are hidden.
     */
    public void setImgToView() {
        //全部隐藏显示+号
        for (ImageView imgView : mImgViews) {
            // Every slot is reset to the add image and hidden first, so slots left over from a
            // longer list do not keep old pictures.
            imgView.setVisibility(View.GONE);
            Glide.with(this).load(R.mipmap.add_img_btn).into(imgView);
        }
        int size = mSelectImgList.size();
        // Example with 2 photos: slots 0 and 1 show photos, slot 2 is made visible still showing
        // the add image, and slots 3–5 stay hidden.
        for (int i = 0; i < size; i++) {
            ImageView imageView = mImgViews.get(i);
            InterviewImgBean imgBean = mSelectImgList.get(i);
            // Type 0 entries are device paths loaded as files; type 1 entries are loaded from
            // their string path, which comes from the server.
            if (imgBean.type == 0) {
                Glide.with(this).load(new File(imgBean.path)).into(imageView);
            } else {
                Glide.with(this).load(imgBean.path).into(imageView);
            }
            imageView.setVisibility(View.VISIBLE);
            // Slot 5 is the last one, so with six photos there is no add slot; the early return
            // also keeps mImgViews.get(i + 1) from reaching index 6.
            if (i == 5) {
                return;
            }
            //下一张照片位置显示加号
            mImgViews.get(i + 1).setVisibility(View.VISIBLE);
        }
        //如果是0，则加号显示在第1张的位置
        if (size == 0) {
            // An empty list leaves every slot hidden after the loop, so slot 0 is shown again as
            // the add button.
            ImageView imageView = mImgViews.get(0);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.add_img_btn).into(imageView);
        }
    }

    /**
     * 从服务器上删除图片
     *
     * @param deleteImgID 图片的ID
     */
    private void deleteImg(String deleteImgID) {
        // Sends a GET to the image-delete endpoint with the server ID of the photo.
        String params = String.format("?id=%s", deleteImgID);
        String path = RLIapi.HOST_PORT.concat("/Api/System/DeletedImages").concat(params);
        LogUtils.logi("path =" + path);
        // Network errors are only logged; the photo has already been taken out of the list by
        // onDeleteImg in any case.
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError" + e.toString());
            }

            @Override
            public void onResponse(String s, int i) {
                LogUtils.logi("s =" + s);
                JSONObject jsonObject = JSON.parseObject(s);
                Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                String message = jsonObject.getString("Message");
                // A failure response shows the server message; a success response shows nothing.
                if (!isSuccess) {
                    Toast.makeText(EditGoodsInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Routes clicks for the category row and the popup cancel button, with NoDoubleClickListener
     * handling repeated taps.
     */
    private class MyListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            // Ids without a case fall to default and are ignored, including the popup's OK button.
            switch (v.getId()) {
                case R.id.tv_action_text:
                    submitMyGoods();
                    break;
                case R.id.iv_edit_addimgs:
                    MultiImageSelector.create(EditGoodsInfoActivity.this).count(4 - mUploadImgList.size()).start
                            (EditGoodsInfoActivity.this, REQUEST_IMAGE);
                    break;
                case R.id.tv_edit_goods_type:
                    //跳转到选择产品分类界面
                    Intent intent = new Intent(EditGoodsInfoActivity.this, ChooseGoodsTypeActivity.class);
                    startActivityForResult(intent, REQUEST_TYPE);
                    break;
                // Only closes the popup; the list and the grid stay as they were.
                case R.id.btn_delete_img_cancel:
                    mPopupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发布我的商品信息
     */
    private void submitMyGoods() {
        // Runs the checks in this order and stops at the first one that fails: title, category,
        // date order, price, unit, contact, phone, address, description. Each failure reuses one
        // Toast, so a new message replaces the one on screen instead of queueing behind it.
        String goodsTitle = mGoodsTitle.getText().toString().trim();
        // The title must be non-empty after trim and at most 20 characters; otherwise the else
        // branch at the end shows the title message.
        if (!"".equals(goodsTitle) && goodsTitle.length() <= 20) {
            //选择物品的分类
            if ("".equals(mGoodsTypeCode)) {
                // The toast is created on first use with the application context and then only has
                // its text changed.
                if (toast == null)
                    toast = Toast.makeText(getApplicationContext(), "请选择商品的分类", Toast.LENGTH_SHORT);
                else
                    toast.setText("请选择商品的分类");
                toast.show();
            } else {
                //选择有效期
                if (mStartDate != null && mEndDate != null) {
                    // The end date is compared with the start date first by year, then by month,
                    // then by day. For example, 2/15 to 2/10 in the same year fails at the day
                    // test, while 1/20 to 2/10 passes because the months already differ.
                    if (mStartDate.getYear() > mEndDate.getYear()) {
                        if (toast == null) {
                            toast = Toast.makeText(getApplicationContext(), "请正确选择商品的时间段，结束时间不能早于开始时间", Toast
                                    .LENGTH_SHORT);
                        } else {
                            toast.setText("请正确选择商品的时间段，结束时间不能早于开始时间");
                        }
                        toast.show();
                        return;
                    } else if (mStartDate.getYear() == mEndDate.getYear() && mStartDate.getMouth() > mEndDate.getMouth
                            ()) {
                        if (toast == null) {
                            toast = Toast.makeText(getApplicationContext(), "请正确选择商品的时间段，结束时间不能早于开始时间", Toast
                                    .LENGTH_SHORT);
                        } else {
                            toast.setText("请正确选择商品的时间段，结束时间不能早于开始时间");
                        }
                        toast.show();
                        return;
                    } else if (mStartDate.getYear() == mEndDate.getYear() && mStartDate.getMouth() == mEndDate
                            .getMouth() && mStartDate.getDay() > mEndDate.getDay()) {
                        if (toast == null) {
                            toast = Toast.makeText(getApplicationContext(), "请正确选择商品的时间段，结束时间不能早于开始时间", Toast
                                    .LENGTH_SHORT);
                        } else {
                            toast.setText("请正确选择商品的时间段，结束时间不能早于开始时间");
                        }
                        toast.show();
                        return;
                    }
                }

                // Only emptiness is checked here; the price text is posted as typed.
                String goodsPrice = price.getText().toString().trim();
                if ("".equals(goodsPrice)) {
                    if (toast == null)
                        toast = Toast.makeText(getApplicationContext(), "请输入商品的价格", Toast.LENGTH_SHORT);
                    else
                        toast.setText("请输入商品的价格");
                    toast.show();
                } else {
                    //设置商品的单位
                    String goodsUnit = unit.getText().toString().trim();
                    // An empty unit is posted as "斤" and is not written back into the field.
                    if ("".equals(goodsUnit)) {
                        //如果没有输入单位，则默认为斤
                        goodsUnit = "斤";
                    }
                    // Units longer than 10 characters are rejected, including one filled in from a
                    // category.
                    if (goodsUnit.length() > 10) {
                        if (toast == null)
                            toast = Toast.makeText(getApplicationContext(), "请正确输入商品的单位", Toast.LENGTH_SHORT);
                        else
                            toast.setText("请正确输入商品的单位");
                        toast.show();
                    } else {
                        // The contact needs only to be non-empty here; the text watcher already
                        // keeps it at 6 characters or fewer.
                        String goodsContacts = contacts.getText().toString().trim();
                        LogUtils.logi("goodsContacts =" + goodsContacts);
                        if ("".equals(goodsContacts)) {
                            if (toast == null)
                                toast = Toast.makeText(getApplicationContext(), "请输入联系人的名字", Toast.LENGTH_SHORT);
                            else
                                toast.setText("请输入联系人的名字");
                            toast.show();
                        } else {
                            String goodsTel = tel.getText().toString().trim();
                            // The phone must be exactly 11 characters after trim; any content is
                            // accepted, since only the length is checked.
                            if (!"".equals(goodsTel) && goodsTel.length() == 11) {
                                String goodsAddress = address.getText().toString().trim();
                                // The address must be non-empty and at most 50 characters.
                                if ("".equals(goodsAddress) || goodsAddress.length() > 50) {
                                    if (toast == null) {
                                        toast = Toast.makeText(getApplicationContext(), "请正确输入联系人的地址，字数在50以内", Toast
                                                .LENGTH_SHORT);
                                    } else {
                                        toast.setText("请正确输入联系人的地址，字数在50以内");
                                    }
                                    toast.show();
                                } else {

                                    String goodsDescribe = describe.getText().toString().trim();
                                    if ("".equals(goodsDescribe)) {
                                        if (toast == null)
                                            toast = Toast.makeText(getApplicationContext(), "请输入商品的描述", Toast
                                                    .LENGTH_SHORT);
                                        else
                                            toast.setText("请输入商品的描述");
                                        toast.show();
                                    } else {
                                        //重新提交时不重复收集图片
                                        mUploadImgList.clear();
                                        // Together with the clear() above, this resets the upload
                                        // state, so a repeated submit after a failure uploads the
                                        // same photos again starting from index 0.
                                        nextImgPosition = 0;
                                        // Only device photos (type 0) are queued; photos already
                                        // on the server stay where they are.
                                        for (InterviewImgBean imgBean : mSelectImgList) {
                                            //type==0,本地插入的图片
                                            if (imgBean.type == 0) {
                                                mUploadImgList.add(imgBean.path);
                                            }
                                        }

                                        // The submit button stays unclickable until an error or
                                        // failure response turns it back on; on success the
                                        // activity finishes.
                                        getRightImgView().setClickable(false);
                                        //请求上传数据接口
                                        String params = String.format("?appUserID=%s&goodsInfoID=%s&name=%s&beginDate" +
                                                        "=%s&" +
                                                        "endDate=%s&title=%s&describe=" +
                                                        "%s&price=%s&unit=%s&contacts=%s&tel=%s&address=%s&goodsCategoryID=%s&isSpecialGoods=%s&images=%s",
                                                MyConfig.appUserID,
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                0,
                                                "");

                                        // The query string carries only appUserID and empty
                                        // fields; the values actually entered go in the POST form
                                        // body below.
                                        String path = RLIapi.HOST_PORT.concat
                                                ("/Api/GoodsInfo/CreateGoods").concat(params);
                                        LogUtils.logi("path =" + path);
                                        LogUtils.logi("isSpecialGoods ="+isSpecialGoods);
                                        // The form body repeats the title as both "name" and
                                        // "title", and sends isSpecialGoods as a string, such as
                                        // "1", "0" or "-1".
                                        if (!progressDialog.isShowing())
                                            progressDialog.show();

                                        //使用post请求，通过addParams()传递参数
                                        OkHttpUtils.post()
                                                .url(path)
                                                .addParams("appUserID", MyConfig.appUserID)
                                                .addParams("goodsInfoID", mGoodsInfoID)
                                                .addParams("name", goodsTitle)
                                                .addParams("title", goodsTitle)
                                                .addParams("describe", goodsDescribe)
                                                .addParams("price", goodsPrice)
                                                .addParams("unit", goodsUnit)
                                                .addParams("contacts", goodsContacts)
                                                .addParams("tel", goodsTel)
                                                .addParams("address", goodsAddress)
                                                .addParams("goodsCategoryID", mGoodsTypeCode)
                                                .addParams("isSpecialGoods", isSpecialGoods+"")
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int i) {
                                                        // A network error gives the button back and hides
                                                        // the progress dialog, so the user can submit again.
                                                        getRightImgView().setClickable(true);
                                                        progressDialog.dismiss();
                                                        Toast.makeText(EditGoodsInfoActivity.this, R.string
                                                                .toast_exception, Toast.LENGTH_SHORT).show();
                                                        LogUtils.logi("onError");
                                                    }

                                                    @Override
                                                    public void onResponse(String s, int i) {
                                                        LogUtils.logi("s =" + s);
                                                        // The response envelope has IsSuccess, Message and
                                                        // ReturnData; ReturnData is read before IsSuccess is
                                                        // checked.
                                                        JSONObject jsonObject = JSON.parseObject(s);
                                                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                                                        //返回产品的ID
                                                        mGoodsCategoryID = jsonObject.getString("ReturnData");
                                                        // This returned ID becomes the target of every photo
                                                        // upload that follows.
                                                        LogUtils.logi("返回的产品ID是" + mGoodsCategoryID);
                                                        String message = jsonObject.getString("Message");
                                                        if (isSuccess) {
                                                            //上传图片
                                                            if (mUploadImgList.size() > 0) {
                                                                // Starts the sequential photo uploads with the
                                                                // progress dialog still showing; upLoadOtherImg
                                                                // finishes the activity after the last photo.
                                                                upLoadOtherImg();
                                                            } else {
                                                                // No photos to upload: the save is complete, so the
                                                                // screen shows the server message, posts two refresh
                                                                // events with codes 3 and 99, and closes.
                                                                progressDialog.dismiss();
                                                                Toast.makeText(EditGoodsInfoActivity.this, message,
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                                EventBus.getDefault().post(new CommonEvent<>
                                                                        (CommonEvent.REFRESH_MY_GOODS, 3));
                                                                EventBus.getDefault().post(new CommonEvent<>
                                                                        (CommonEvent.REFRESH_MY_GOODS, 99));
                                                                finish();
                                                            }
                                                        } else {
                                                            // Failure response: the button is given back and the
                                                            // server message is shown.
                                                            getRightImgView().setClickable(true);
                                                            progressDialog.dismiss();
                                                            Toast.makeText(EditGoodsInfoActivity.this, message, Toast
                                                                    .LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            } else {
                                // Covers both an empty phone and one whose length is not 11.
                                if (toast == null)
                                    toast = Toast.makeText(getApplicationContext(), "请正确输入11位数的电话", Toast.LENGTH_SHORT);
                                else
                                    toast.setText("请正确输入11位数的电话");
                                toast.show();
                            }
                        }
                    }
                }
            }

        } else {
            // Reached when the trimmed title is empty or longer than 20 characters.
            if (toast == null)
                toast = Toast.makeText(getApplicationContext(), "请正确输入商品的标题，长度在20字以内", Toast.LENGTH_SHORT);
            else
                toast.setText("请正确输入商品的标题，长度在20字以内");
            toast.show();
        }
    }

    /**
     * 逐张上传商品的图片，第一张作为封面图片
     */
    private void upLoadOtherImg() {
        // Uploads the photo at nextImgPosition in mUploadImgList, then calls itself from the
        // success callback for the next one, so only one upload request is open at any time.
        String isCoverPhoto;
        // Position 0 of the device-photo list is marked as the cover photo; every later photo is
        // sent with "0".
        if (nextImgPosition == 0) {
            isCoverPhoto = "1";
        } else {
            isCoverPhoto = "0";
        }
        //获取要上传图片的二进制码
        String imagesJsonParams = getImgString(nextImgPosition);
        // The query carries only placeholders; the ID, the cover flag and the encoded image travel
        // in the form body.
        String params = String.format("?GoodsInfoID=%s&IsCoverPhoto=%s&images=%s",
                mGoodsCategoryID,
                "",
                "");
        String path = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/UploadGoodsPhoto").concat
                (params);
        LogUtils.logi("path =" + path);
        // Shows the dialog again in case it was dismissed, since this method is called once per
        // photo.
        if (!progressDialog.isShowing())
            progressDialog.show();
        //使用post请求，通过addParams()传递参数
        OkHttpUtils.post()
                .url(path)
                .addParams("GoodsInfoID", mGoodsCategoryID)
                .addParams("IsCoverPhoto", isCoverPhoto)
                .addParams("images", imagesJsonParams)
                .build()
                .execute(new StringCallback() {
                    // An error stops the chain at the current photo; photos uploaded before it are
                    // not sent again until the next submit, which starts over from index 0.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.logi("onError");
                        progressDialog.dismiss();
                        getRightImgView().setClickable(true);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        LogUtils.logi("添加图片成功,返回值:" + s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");
                        if (isSuccess) {
                            //位置加1，如果小于图片数，继续上传
                            nextImgPosition++;
                            // Example with 3 device photos: requests go out for positions 0
                            // (cover), 1 and 2, and after the third success nextImgPosition is 3,
                            // so the activity posts the refresh events and finishes.
                            if (nextImgPosition < mUploadImgList.size()) {
                                upLoadOtherImg();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(EditGoodsInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 3));
                                EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 99));
                                finish();
                            }
                        } else {
                            // A failure response stops the chain, gives the button back and shows
                            // the server message.
                            progressDialog.dismiss();
                            getRightImgView().setClickable(true);
                            Toast.makeText(EditGoodsInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 删除此商品
     */
    private void deleteGoods() {
        // Called only from the confirm dialog, which onCreate adds only when a goodsInfoID was
        // passed in, so the ID here is non-empty.
        String params = String.format("?goodsInfoID=%s",
                mGoodsInfoID);
        String path = RLIapi.HOST_PORT.concat("/Api/GoodsInfo/DeletedGoodsInfo").concat
                (params);
        // Sends a GET to the goods-delete endpoint with the goodsInfoID in the query.
        OkHttpUtils.get()
                .url(path)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network error leaves the screen open and shows a fixed failure
                        // message.
                        LogUtils.logi("onError");
                        Toast.makeText(EditGoodsInfoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
                        String message = jsonObject.getString("Message");
                        // Only success reloads my goods lists, as saving does, and closes the screen
                        // with RESULT_OK. A failed response shows a message and leaves the form open.
                        if (isSuccess) {
                            Toast.makeText(EditGoodsInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 3));
                            EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 99));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditGoodsInfoActivity.this, TextUtils.isEmpty(message) ? "删除失败" : message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 计算出图片的二进制码并获得参数
     */
    @NonNull
    private String getImgString(int position) {
        // Builds the "images" form value for one photo: the file is read at a scale from
        // ImageLoader.getScale, turned into a string by ImageUtils, put into a one-element list,
        // and wrapped as {"Images":[...]}.
        String imagesJsonParams = "";
        // Throws if position is not a valid index, so callers keep it below mUploadImgList.size().
        String imgPath = mUploadImgList.get(position);
        // An empty path returns "" and sends no image data.
        if (!"".equals(imgPath)) {
            // The scale depends on the file at imgPath and on IMG_SIZE.
            int scale = ImageLoader.getInstance().getScale(imgPath, IMG_SIZE);
            String imgBinaryString = ImageUtils.getImgBinaryString(imgPath, scale);
            AppealImagesBean image = new AppealImagesBean(imgBinaryString);
            List<AppealImagesBean> imgs = new ArrayList<AppealImagesBean>();
            imgs.add(image);
            String imgJSON = JSON.toJSONString(imgs);
            // The list is serialised with fastjson and wrapped by plain string concatenation, so
            // the result is a JSON object with a single "Images" array.
            imagesJsonParams = "{\"Images\":".concat(imgJSON).concat("}");
            LogUtils.logi("计算图片大小完成");
        }
        return imagesJsonParams;
    }

    private void showSelectTypeDialog() {
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog(this);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_goods_type, null);
            RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.rg_select_goods_type);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.rb_type_fruit) {
                        mGoodsType.setText("水果");
                        mGoodsTypeCode = "0cca19c3-e6c7-4b70-8cfb-e573b6ae5e7a";
                        mMaterialDialog.dismiss();
                    } else if (i == R.id.rb_type_greenstuff) {
                        mGoodsType.setText("蔬菜");
                        mGoodsTypeCode = "24f8413a-5c63-476b-a91a-384516bb4d09";
                        mMaterialDialog.dismiss();
                    } else if (i == R.id.rb_type_poultry) {
                        mGoodsType.setText("家禽");
                        mGoodsTypeCode = "1c147525-29ec-41b9-a70d-8d0c0d1a2ed6";
                        mMaterialDialog.dismiss();
                    } else if (i == R.id.rb_type_peasant) {
                        mGoodsType.setText("农家乐");
                        mGoodsTypeCode = "7a716aa6-495d-4419-b6cd-09585913fa8e";
                        mMaterialDialog.dismiss();
                    } else if (i == R.id.rb_type_homestay) {
                        mGoodsType.setText("民宿");
                        mGoodsTypeCode = "e17e7335-9777-4cd7-b52e-c6b4f2c9e821";
                        mMaterialDialog.dismiss();
                    } else if (i == R.id.rb_type_catering) {
                        mGoodsType.setText("餐饮");
                        mGoodsTypeCode = "a4f12820-210a-4ca6-9a2e-1bc26d7bcda2";
                        mMaterialDialog.dismiss();
                    } else if (i == R.id.rb_type_food) {
                        mGoodsType.setText("食品");
                        mGoodsTypeCode = "934bf39e-2636-49ce-b9ac-a0deeafa9167";
                        mMaterialDialog.dismiss();
                    } else if (i == R.id.rb_type_other) {
                        mGoodsType.setText("其他");
                        mGoodsTypeCode = "0123456789";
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
     * Prefills contact name, phone and address from the user's profile; onCreate calls it only for
     * a new item.
     */
    public void getUserData() {
        String path = RLIapi.HOST_PORT.concat("/Api/User/GetUserInfo").concat("?appUserID=").concat(
                MyConfig.appUserID);

        LogUtils.logi("path =" + path);
        // Errors are only logged, so the three fields stay empty and the user types them in.
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtils.logi("onError");
            }

            @Override
            public void onResponse(String s, int i) {
                // The raw response is parsed directly as UserInfoBean, not through an IsSuccess
                // envelope.
                UserInfoBean userInfoBean = JSON.parseObject(s, UserInfoBean.class);
                LogUtils.logi("userInfoBean =" + userInfoBean.toString());
                contacts.setText(userInfoBean.getUserName());
                tel.setText(userInfoBean.getTelPhone());
                address.setText(userInfoBean.getAddress());
            }
        });
    }

    //设置图片的实体类
    private class InterviewImgBean {
        /**
         * 0表示本地选择的图片，1表示网络图片
         */
        public int type;
        /**
         * 本地图片路径或网络图片地址
         */
        public String path;
        /**
         * 用于传递服务器图片ID
         */
        public String ID;

        /**
         * type is 0 for a device path and 1 for a server photo; ID is "" for device photos and
         * holds the server ID for loaded photos, which onDeleteImg needs.
         */
        public InterviewImgBean(int type, String path, String ID) {
            this.type = type;
            this.path = path;
            this.ID = ID;
        }
    }

    /**
     * 接收删除图片事件，在此做删除图片操作
     */
    @Subscribe
    public void onDeleteImg(DeleteImgEvent event) {
        // The event position is an index into mSelectImgList and must be below its size, or get()
        // throws.
        int position = event.getPosition();
        InterviewImgBean imgBean = mSelectImgList.get(position);
        //删除的为网络图片，则需要向服务器发送删除请求
        if (imgBean.type == 1) {
            // A server photo also gets a delete request by its ID; the local entry is removed
            // below whatever that request returns.
            deleteImg(imgBean.ID);
        }
        // Removing shifts the later photos down one place, and setImgToView then redraws them into
        // the lower slots.
        mSelectImgList.remove(position);
        setImgToView();
        //发送事件，用于刷新图片数量
        EventBus.getDefault().post(new CommonEvent<>(CommonEvent.REFRESH_MY_GOODS, 99));
    }

    /**
     * Unregistering stops EventBus from calling onDeleteImg on this activity after it has been
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
