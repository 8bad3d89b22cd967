/*
 * Lets the user edit one section of a goods record (goods info, contact, or description), chosen
 * by the "EditInfoType" intent extra, and returns the updated record to the caller. onCreate reads
 * the GoodsDetailBean extra, binds the views in initViews, then setDataToView fills every field
 * and parses any saved dates into DateBean objects. The type chooser screen and the date pickers
 * write into those views and DateBeans. On submit, submitMyGoods validates all fields in a fixed
 * order, copies them into the same bean and sends it back with RESULT_OK.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.DateBean;
import cn.com.torvivex.rlinfoplatform.beans.GoodsDetailBean;
import cn.com.torvivex.rlinfoplatform.beans.GoodsTypeBean;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.xlistviewrefresh.BaseProgressActiviy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 编辑商品的各个部分的Activity类，包括商品的信息、联系人、描述三个部分
 */
public class EditGoodsInfoPartActivity extends BaseProgressActiviy {

    /** 图片的请求码 */
    public final int REQUEST_IMAGE = 1803;
    /** 选择商品类型的请求码 */
    public final int REQUEST_TYPE = 1084;
    private final double POPUP_WIDTH_SCALE = 0.85;
    /** 编辑信息的类型 */
    private String mEditInfoType;
    /** 商品详情的Bean对象 */
    private GoodsDetailBean mGoodsDetailBean;
    /** 背景布局 */
    private LinearLayout mLayout;
    /** 商品信息部分的布局 */
    private LinearLayout mGoodsInfoLayout;
    /** 联系人部分的布局 */
    private LinearLayout mContactsLayout;
    /** 商品描述部分的布局 */
    private LinearLayout mDescribeLayout;
    /** 商品的标题的输入框 */
    private EditText mGoodsTitle;
    /** 商品类型的输入框 */
    private TextView mGoodsType;
    /** 商品的开始时间的输入框 */
    private TextView startTime;
    /** 商品的结束时间的输入框 */
    private TextView endTime;
    /** 商品的价格的输入框 */
    private EditText price;
    /** 联系人姓名的输入框 */
    private EditText contacts;
    /** 联系人的电话的输入框 */
    private EditText tel;
    /** 联系人的地址的输入框 */
    private EditText address;
    /** 商品描述的输入框 */
    private EditText describe;
    /** 弹出对话框 */
    private MaterialDialog mMaterialDialog;
    /** 商品类型 */
    private String mGoodsCategoryID;
    /** 商品类型的编号 */
    private String mGoodsTypeCode = "";
    /** 日期的bean对象，包括年月日 */
    private DateBean mStartDate;
    /**
     * End date parsed from the bean or set by the picker. submitMyGoods skips the start/end order
     * check unless its year, month and day are all non-zero.
     */
    private DateBean mEndDate;
    /**
     * One Toast shared by the validation messages: the first failure creates it, and later
     * failures change its text and show it again.
     */
    private Toast toast;
    private final int IMG_SIZE = 550000;

    // 添加商品 控件
    /** 商品单位 */
    private EditText unit;
    /** 下一张图片的索引 */
    private int nextImgPosition = 1;
    /** 运行时存储的图片地址 */
    private List<String> mImgPaths;
    /** 删除图片的位置 */
    private int mDeleteImgPosition;
    /**
     * Set by selectData from the current calendar as the picker's initial date, so mMouth is
     * 0-based like Calendar.MONTH.
     */
    private int mYear;
    private int mMouth;
    private int mDay;
    /** 选择时的图片的local路径 */
    private String mSelectImgPath;

    /**
     * initViews must run before setDataToView, because setDataToView writes into the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods_info_part);
        // Compared in setDataToView against the EditGoodsActivity section constants to choose the
        // section to show.
        mEditInfoType = getIntent().getStringExtra("EditInfoType");
        mGoodsDetailBean = (GoodsDetailBean) getIntent().getSerializableExtra("GoodsDetailBean");
        // Without this default, the getters in setDataToView and the setters in submitMyGoods
        // would act on null.
        if (mGoodsDetailBean == null) {
            mGoodsDetailBean = new GoodsDetailBean();
        }
        mImgPaths = new ArrayList<String>();
        initViews();
        setDataToView();
    }
    /**
     * Shows the section that matches mEditInfoType and fills every field, hidden ones included,
     * because submitMyGoods validates all of them whichever section is shown.
     */
    private void setDataToView() {
        if (EditGoodsActivity.TYPE_GOODS_INFO.equals(mEditInfoType)) {
            mGoodsInfoLayout.setVisibility(View.VISIBLE);
        } else if(EditGoodsActivity.TYPE_CONTACTS.equals(mEditInfoType)) {
            mContactsLayout.setVisibility(View.VISIBLE);
        } else if(EditGoodsActivity.TYPE_DESCRIBE.equals(mEditInfoType)) {
            mDescribeLayout.setVisibility(View.VISIBLE);
        }
        String beginDate = mGoodsDetailBean.getBeginDate();
        // A null date becomes "", so the TextView shows nothing and the isEmpty check below skips
        // parsing.
        if (beginDate == null) beginDate ="";
        String endDate = mGoodsDetailBean.getEndDate();
        if (endDate == null)  endDate ="";
        mGoodsTitle.setText(mGoodsDetailBean.getTitle());
        mGoodsType.setText(mGoodsDetailBean.getGoodsCategoryName());
        startTime.setText(beginDate);
        endTime.setText(endDate);
        price.setText(mGoodsDetailBean.getPrice());
        unit.setText(mGoodsDetailBean.getUnit());
        contacts.setText(mGoodsDetailBean.getContacts());
        tel.setText(mGoodsDetailBean.getTel());
        address.setText(mGoodsDetailBean.getAddress());
        describe.setText(mGoodsDetailBean.getDescribe());
        mStartDate = new DateBean();
        mEndDate = new DateBean();
        if (!TextUtils.isEmpty(beginDate)) {
            // Expects three dash-separated integers for year, month and day, the same form
            // selectData writes. Fewer than three parts throws ArrayIndexOutOfBoundsException, and
            // a non-numeric part throws NumberFormatException.
            String[] beginDateSplit = beginDate.split("-");
            mStartDate.setYear(Integer.valueOf(beginDateSplit[0]));
            mStartDate.setMouth(Integer.valueOf(beginDateSplit[1]));
            mStartDate.setDay(Integer.valueOf(beginDateSplit[2]));
        }
        if (!TextUtils.isEmpty(endDate)) {
            String[] endDateSplit = endDate.split("-");
            mEndDate.setYear(Integer.valueOf(endDateSplit[0]));
            mEndDate.setMouth(Integer.valueOf(endDateSplit[1]));
            mEndDate.setDay(Integer.valueOf(endDateSplit[2]));
        }
        LogUtils.logi("完结的日期Bean:" + mEndDate.toString());
    }

    /**
     * 发布商品 初始化所有的View
     */
    private void initViews() {
        mLayout = (LinearLayout) findViewById(R.id.ll_edit_goods_layout);
        // One listener serves the submit action and the type and date rows, dispatching on view id
        // in MyListener.
        MyListener listener = new MyListener();
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no bean.
        findViewById(R.id.ll_actionbar_left).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_action_bar_title)).setText("从化特产");
        TextView myGoods = (TextView) findViewById(R.id.tv_action_text);
        myGoods.setText("提交");
        myGoods.setVisibility(View.VISIBLE);
        // The action-bar text acts as the submit button and leads to submitMyGoods.
        myGoods.setOnClickListener(listener);
        mGoodsInfoLayout = (LinearLayout) findViewById(R.id.ll_edit_part_info);
        mContactsLayout = (LinearLayout) findViewById(R.id.ll_edit_part_contacts);
        mDescribeLayout = (LinearLayout) findViewById(R.id.ll_edit_part_describe);
        mGoodsTitle = (EditText) findViewById(R.id.et_edit_part_title);
        // Both each row container and its inner TextView get the listener, and MyListener maps
        // both ids to the same action, so a tap anywhere on the row works.
        findViewById(R.id.ll_edit_part_type).setOnClickListener(listener);
        findViewById(R.id.ll_edit_part_starttime).setOnClickListener(listener);
        findViewById(R.id.ll_edit_part_endtime).setOnClickListener(listener);
        mGoodsType = (TextView) findViewById(R.id.tv_edit_part_type);
        mGoodsType.setOnClickListener(listener);
        startTime = (TextView) findViewById(R.id.tv_edit_part_starttime);
        startTime.setOnClickListener(listener);
        endTime = (TextView) findViewById(R.id.tv_edit_part_endtime);
        endTime.setOnClickListener(listener);
        price = (EditText) findViewById(R.id.et_edit_part_price);
        unit = (EditText) findViewById(R.id.et_goods_part_unit); // 商品属性的单位
        contacts = (EditText) findViewById(R.id.et_edit_part_contacts);
        tel = (EditText) findViewById(R.id.et_edit_part_tel);
        address = (EditText) findViewById(R.id.et_edit_part_address);
        describe = (EditText) findViewById(R.id.et_edit_part_describe);
        // Caps the contact name at 6 characters by reverting to the last accepted text instead of
        // truncating.
        contacts.addTextChangedListener(new TextWatcher() {
            private int tempStart;
            private String tempUserName;
            // Set while the watcher itself calls setText, so the nested onTextChanged that setText
            // triggers does nothing.
            private boolean  resetText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // 联系人名字超过6个字符时恢复为上一次的内容
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!resetText){
                    // If the name had 6 characters and a 7th is typed, the text goes back to the
                    // saved 6-character value and the cursor goes back to where it was then.
                    if (s.length() > 6) {
                        resetText = true;
                        contacts.setText(tempUserName);
                        contacts.invalidate();
                        LogUtils.logi(">6 tempStart =" + tempStart);
                        //光标恢复到原来的位置
                        contacts.setSelection(tempStart);
                        Toast.makeText(EditGoodsInfoPartActivity.this, "联系人的名字长度不能大于6个字符", Toast.LENGTH_SHORT).show();
                        resetText=false;
                    }else{
                        resetText = false;
                        // Stores the cursor and text of each accepted state as the target for the
                        // next revert.
                        tempStart = contacts.getSelectionEnd();
                        tempUserName = s.toString();
                        LogUtils.logi("tempStart =" + tempStart);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return from ChooseGoodsTypeActivity, which sends a
        // GoodsTypeBean under "bean". The id is kept in mGoodsTypeCode until submit.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TYPE && resultCode == RESULT_OK) {
            GoodsTypeBean typeBean = data.getParcelableExtra("bean");
            mGoodsTypeCode = typeBean.getID();
            mGoodsType.setText(typeBean.getName());
            String goodsUnit = typeBean.getUnit();
            // A type with its own unit fills in that unit and makes the field non-focusable so it
            // can't be edited. A type without one clears the field and makes it editable again.
            if (!TextUtils.isEmpty(goodsUnit)) {
                unit.setText(goodsUnit);
                unit.setFocusable(false);
                unit.setFocusableInTouchMode(false);
            } else {
                unit.setText("");
                unit.setFocusable(true);
                unit.setFocusableInTouchMode(true);
            }
        }

    }
    /**
     * 校验输入并把商品数据返回给上一个页面
     *
     */
    private void submitMyGoods() {
        // Checks run in field order and stop at the first failure with a toast. Fields that passed
        // before the failure are already written to mGoodsDetailBean, so a failed submit still
        // leaves them changed in the bean.
        String goodsTitle = mGoodsTitle.getText().toString().trim();
        // The trimmed title must be non-empty and at most 20 characters; the trimmed value is what
        // gets stored.
        if (!"".equals(goodsTitle) && goodsTitle.length() <= 20) {
            mGoodsDetailBean.setTitle(goodsTitle);
        } else {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确输入商品的标题，长度在20字以内", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入商品的标题");
            }
            toast.show();
            return;
        }

        // 设置商品类型的信息
        if (!"".equals(mGoodsTypeCode)) {
            mGoodsDetailBean.setGoodsCategoryName(mGoodsType.getText().toString());
            mGoodsDetailBean.setGoodsCategoryID(mGoodsTypeCode);
        }

        // 检验时间
        String goodsStartTime = startTime.getText().toString();
        // The start date is stored as displayed, with no check, and may be empty.
        mGoodsDetailBean.setBeginDate(goodsStartTime);
        String goodsEndTime = endTime.getText().toString();
        // Compares year, then month, then day. For example, with the same year and month, start
        // day 10 and end day 5 fail the third branch. Equal dates pass. An unset start (all zeros)
        // never fails against a set end.
        if (mEndDate.getYear() != 0 && mEndDate.getMouth() != 0 && mEndDate.getDay() != 0) {
            if (mStartDate.getYear() > mEndDate.getYear()) {   // 年份不对
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "请正确选择商品的时间段，结束时间不能早于开始时间", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("请正确选择商品的时间段，结束时间不能早于开始时间");
                }
                toast.show();
                return;

            } else if (mStartDate.getYear() == mEndDate.getYear() && mStartDate.getMouth() > mEndDate.getMouth()) {
                // 月份不对
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "请正确选择商品的时间段，结束时间不能早于开始时间", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("请正确选择商品的时间段，结束时间不能早于开始时间");
                }
                toast.show();
                return;

            } else if (mStartDate.getYear() == mEndDate.getYear() && mStartDate.getMouth() == mEndDate.getMouth()
                    && mStartDate.getDay() > mEndDate.getDay()) {
                // 年份和月份相等，日期不对
                if (toast == null) {
                    toast = Toast.makeText(getApplicationContext(), "请正确选择商品的时间段，结束时间不能早于开始时间", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("请正确选择商品的时间段，结束时间不能早于开始时间");
                }
                toast.show();
                return;
            }
        }
        // The end date is stored as displayed, even when unset.
        mGoodsDetailBean.setEndDate(goodsEndTime);
        // The price is checked only for being non-empty and is stored untrimmed.
        String goodsPrice = price.getText().toString();
        if ("".equals(goodsPrice)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请输入商品的价格", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入商品的价格");
            }
            toast.show();
            return;
        } else {
            mGoodsDetailBean.setPrice(goodsPrice);
        }
        String goodsUnit = unit.getText().toString();
        // The unit must be 1 to 10 characters.
        if ("".equals(goodsUnit) || goodsUnit.length() > 10) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确输入商品的单位", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入商品的单位");
            }
            toast.show();
            return;
        } else {
            mGoodsDetailBean.setUnit(goodsUnit);
        }
        String goodsContacts = contacts.getText().toString();
        if ("".equals(goodsContacts)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请输入联系人的名字", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入联系人的名字");
            }
            toast.show();
            return;
        } else {
            mGoodsDetailBean.setContacts(goodsContacts);
        }
        String goodsTel = tel.getText().toString();
        // The phone must be exactly 11 characters. Only the length is checked, not the content.
        if ("".equals(goodsTel) || goodsTel.length() != 11) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确输入长度11位的联系人电话", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请正确输入长度11位的联系人电话");
            }
            toast.show();
            return;
        } else {
            mGoodsDetailBean.setTel(goodsTel);
        }
        String goodsAddress = address.getText().toString();
        // The address must be 1 to 50 characters.
        if ("".equals(goodsAddress) || goodsAddress.length() > 50) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请正确输入联系人的地址，字数在50以内", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请正确输入联系人的地址，字数在50以内");
            }
            toast.show();
            return;
        } else {
            mGoodsDetailBean.setAddress(goodsAddress);
        }
        String goodsDescribe = describe.getText().toString();
        if ("".equals(goodsDescribe)) {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), "请输入商品的描述", Toast.LENGTH_SHORT);
            } else {
                toast.setText("请输入商品的描述");
            }
            toast.show();
            return;
        } else {
            mGoodsDetailBean.setDescribe(goodsDescribe);
        }

        // 验证通过
        Intent intent = new Intent();
        // Uses the same extra key the bean was read from in onCreate, so the caller reads both
        // with one name.
        intent.putExtra("GoodsDetailBean", mGoodsDetailBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 选择商品类型
     */
    private void showSelectTypeDialog() {
        // Builds the dialog and its radio layout on the first call and reuses them on later calls.
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog(this);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_goods_type, null);
            RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.rg_select_goods_type);
            // Each option sets the displayed type name and a fixed code in mGoodsTypeCode, then
            // closes the dialog. Because the layout is reused, choosing the option that is already
            // checked fires no change and leaves the dialog open.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_type_fruit) {
                        mGoodsType.setText("水果");
                        mGoodsTypeCode = "0cca19c3-e6c7-4b70-8cfb-e573b6ae5e7a";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_greenstuff) {
                        mGoodsType.setText("蔬菜");
                        mGoodsTypeCode = "24f8413a-5c63-476b-a91a-384516bb4d09";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_poultry) {
                        mGoodsType.setText("家禽");
                        mGoodsTypeCode = "1c147525-29ec-41b9-a70d-8d0c0d1a2ed6";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_peasant) {
                        mGoodsType.setText("农家乐");
                        mGoodsTypeCode = "7a716aa6-495d-4419-b6cd-09585913fa8e";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_homestay) {
                        mGoodsType.setText("民宿");
                        mGoodsTypeCode = "e17e7335-9777-4cd7-b52e-c6b4f2c9e821";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_catering) {
                        mGoodsType.setText("餐饮");
                        mGoodsTypeCode = "a4f12820-210a-4ca6-9a2e-1bc26d7bcda2";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_food) {
                        mGoodsType.setText("食品");
                        mGoodsTypeCode = "934bf39e-2636-49ce-b9ac-a0deeafa9167";
                        mMaterialDialog.dismiss();
                    } else if (checkedId == R.id.rb_type_other) {
                        mGoodsType.setText("其他");
                        mGoodsTypeCode = "0123456789";
                        mMaterialDialog.dismiss();
                    }
                }
            });
            mMaterialDialog.setView(layout);
            // Tapping outside closes the dialog and leaves the type unchanged.
            mMaterialDialog.setCanceledOnTouchOutside(true);
        }
        mMaterialDialog.show();
    }

    /**
     * 选择日期
     *
     * @param textView 显示所选日期的控件
     * @param dateBean 保存所选日期的对象
     */
    private void selectData(final TextView textView, final DateBean dateBean) {
        // The picker always opens on today's date, not on the date already shown in textView.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Toast.makeText(EditGoodsInfoPartActivity.this, "你选择了" + year + "年"
                        + (month + 1) + "月" + dayOfMonth + "日", Toast.LENGTH_SHORT).show();
                // DatePicker months are 0-based, so month 2 is shown and stored as 3. Numbers are
                // not zero-padded, giving the same dash form that setDataToView splits.
                textView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                dateBean.setYear(year);
                dateBean.setMouth(month + 1);
                dateBean.setDay(dayOfMonth);
            }
        };
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The dialog is created on every call; nothing stores it.
        DatePickerDialog dialog = new DatePickerDialog(this, listener, mYear, mMouth, mDay);
        dialog.show();
    }
    /**
     * Routes clicks from the action-bar text and the type, start-time and end-time rows;
     * NoDoubleClickListener decides when onNoDoubleClick fires.
     */
    private class MyListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            // Ids not listed here are ignored.
            switch (v.getId()) {
                case R.id.tv_action_text:
                    submitMyGoods();
                    break;
                case R.id.tv_edit_part_type:
                case R.id.ll_edit_part_type:
                    Intent intent = new Intent(EditGoodsInfoPartActivity.this, ChooseGoodsTypeActivity.class);
                    // The result comes back in onActivityResult under REQUEST_TYPE.
                    startActivityForResult(intent, REQUEST_TYPE);
                    break;
                case R.id.tv_edit_part_starttime:
                case R.id.ll_edit_part_starttime:
                    // Passes the field's DateBean, so the picker updates mStartDate or mEndDate in
                    // place for the order check in submitMyGoods.
                    selectData(startTime, mStartDate);
                    break;
                case R.id.tv_edit_part_endtime:
                case R.id.ll_edit_part_endtime:
                    selectData(endTime, mEndDate);
                    break;
            }
        }
    }
}
