/*
 * Edits part of a help entry: it reads an edit-type string and a HelpDetailBean from the launching
 * Intent, shows the matching section and fills every field from the bean. The user picks the
 * category through ChooseHelpTypeActivity or a radio dialog, and the dates through a
 * DatePickerDialog that updates both the text view and a DateBean. Submitting runs a fixed chain
 * of checks and copies each valid field into the bean. When every check passes, the bean goes back
 * to the caller as a RESULT_OK extra. initViews must run before setDataToView, because the latter
 * writes into the views the former looks up.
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
import cn.com.torvivex.rlinfoplatform.beans.HelpDetailBean;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.xlistviewrefresh.BaseProgressActiviy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 编辑分项信息的通用界面，通过数据集不同来分别显示不同的内容编辑。
 */

public class EditHelpInfoPartActivity extends BaseProgressActiviy {
	private LinearLayout mLayout;
	private EditText mGoodsTitle;

	/**
	 * Shows the category name, filled from the bean, from the ChooseHelpTypeActivity result or
	 * from the dialog.
	 */
	private TextView mGoodsType;
	/**
	 * Holds the date as "year-month-day" text; submit checks only that it is non-empty, while the
	 * ordering check uses mStartDate.
	 */
	private TextView startTime;
	private TextView endTime;

	private EditText price;
	private EditText unit;

	private EditText contacts;
	private EditText tel;
	private EditText address;

	private EditText describe;

	/**
	 * One Toast is reused for every validation message; later messages go through setText instead
	 * of building a new Toast each time.
	 */
	private Toast toast;

	/**
	 * Set to today's date on each selectData call and used only as the picker's default; mMouth is
	 * Calendar's 0-based month.
	 */
	private int mMouth;
	private int mDay;
	private int mYear;

	private LinearLayout mGoodsInfoLayout;
	private LinearLayout mContactsLayout;
	private LinearLayout mDescribeLayout;
	/**
	 * 选择分类的对话框
	 */
	private MaterialDialog mMaterialDialog;
	/**
	 * 正在编辑的互助信息
	 */
	private HelpDetailBean mHelpDetailBean;
	public final int REQUEST_IMAGE = 1803;
	/**
	 * startActivityForResult请求码，请求种类选择
	 */
	public final int REQUEST_TYPE = 0x043c;
	/**
	 * 验证时间类型数据使用
	 */
	private DateBean mStartDate;
	/**
	 * Created in setDataToView and then changed in place by the picker listener, so submit
	 * compares the latest chosen dates.
	 */
	private DateBean mEndDate;

	/**
	 * 图片列表
	 */
	private List<String> mImgPaths;
	/**
	 * 选中的图片地址
	 */
	private String mSelectImgPath;
	/**
	 * 进入编辑界面的类型信息，包含了主要信息、联系人信息、商品描述
	 */
	private String mEditInfoType;
	/**
	 * 删除图片的位置
	 */
	private int mDeleteImgPosition;

	private final double POPUP_WIDTH_SCALE = 0.85;
	/**
	 * 选中的种类的id号
	 */
	private String mGoodsTypeCode = "";

	private final int IMG_SIZE = 550 * 1000;
	private int nextImgPosition = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_help_info_part);

		// Chooses which of the three sections setDataToView makes visible; any other value shows
		// none of them.
		mEditInfoType = getIntent().getStringExtra("EditInfoType");
		mHelpDetailBean = (HelpDetailBean) getIntent().getSerializableExtra(
				"GoodsDetailBean");
		// A missing extra becomes a fresh bean, so setDataToView and submit never dereference
		// null.
		if (mHelpDetailBean == null) {
			mHelpDetailBean = new HelpDetailBean();
		}

		mImgPaths = new ArrayList<>();

		initViews();

		setDataToView();

	}

	/**
	 * 显示获取到的数据
	 */
	private void setDataToView() {

		// Only one section is shown, but every field is filled below, and submit still reads and
		// validates all of them.
		if (EditGoodsActivity.TYPE_GOODS_INFO.equals(mEditInfoType)) {
			mGoodsInfoLayout.setVisibility(View.VISIBLE);
		} else if (EditGoodsActivity.TYPE_CONTACTS.equals(mEditInfoType)) {
			mContactsLayout.setVisibility(View.VISIBLE);
		} else if (EditGoodsActivity.TYPE_DESCRIBE.equals(mEditInfoType)) {
			mDescribeLayout.setVisibility(View.VISIBLE);
		}
		String beginDate = mHelpDetailBean.getBeginDate();
		String endDate = mHelpDetailBean.getEndDate();

		mGoodsTitle.setText(mHelpDetailBean.getTitle());
		mGoodsType.setText(mHelpDetailBean.getHelpInfoCategoryName());
		startTime.setText(beginDate);
		endTime.setText(endDate);

		contacts.setText(mHelpDetailBean.getContacts());

		tel.setText(mHelpDetailBean.getTel());
		address.setText(mHelpDetailBean.getAddress());
		describe.setText(mHelpDetailBean.getDescribe());

		// 字符串型的日期需要转化为日期bean
		mStartDate = new DateBean();
		mEndDate = new DateBean();
		// A date is in "year-month-day" form with three numeric parts separated by '-', the form
		// selectData and EditHelpInfoActivity write. A missing date leaves its bean empty.
		LogUtils.logi("完结的日期:"+endDate);
		// Each part goes through Integer.valueOf, so a non-numeric or missing part throws instead
		// of leaving the bean empty.
		if (!TextUtils.isEmpty(beginDate)) {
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
		LogUtils.logi("完结的日期Bean:"+mEndDate.toString());

	}

	private void initViews() {

		mLayout = (LinearLayout) findViewById(R.id.ll_edit_goods_layout);

		MyListener listener = new MyListener();

		View back = findViewById(R.id.ll_actionbar_left);
		// The back button finishes without calling setResult, so the caller gets RESULT_CANCELED
		// and the bean is discarded.
		back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_action_bar_title);
		title.setText("我要互助");
		// The action-bar text view becomes the submit button, routed to MyListener under
		// tv_action_text.
		TextView myGoods = (TextView) findViewById(R.id.tv_action_text);
		myGoods.setText("提交");

		myGoods.setVisibility(View.VISIBLE);
		myGoods.setOnClickListener(listener);

		mGoodsInfoLayout = (LinearLayout) findViewById(R.id.ll_edit_part_info);
		mContactsLayout = (LinearLayout) findViewById(R.id.ll_edit_part_contacts);
		mDescribeLayout = (LinearLayout) findViewById(R.id.ll_edit_part_describe);

		// 第一项布局1
		mGoodsTitle = (EditText) findViewById(R.id.et_edit_part_title);

		View goodsType = findViewById(R.id.ll_edit_part_type);
		// The row layout and its inner TextView share one listener and have cases in MyListener,
		// so a tap anywhere on the row opens the same chooser.
		goodsType.setOnClickListener(listener);
		View startTimeLayout = findViewById(R.id.ll_edit_part_starttime);
		startTimeLayout.setOnClickListener(listener);
		View endTimeLayout = findViewById(R.id.ll_edit_part_endtime);
		endTimeLayout.setOnClickListener(listener);

		mGoodsType = (TextView) findViewById(R.id.tv_edit_part_type);
		mGoodsType.setOnClickListener(listener);
		startTime = (TextView) findViewById(R.id.tv_edit_part_starttime);
		startTime.setOnClickListener(listener);
		endTime = (TextView) findViewById(R.id.tv_edit_part_endtime);
		endTime.setOnClickListener(listener);

		// 第二项布局2
		price = (EditText) findViewById(R.id.et_edit_part_price);

		unit = (EditText) findViewById(R.id.et_goods_part_unit);
		// 第三项布局，联系人

		contacts = (EditText) findViewById(R.id.et_edit_part_contacts);
		tel = (EditText) findViewById(R.id.et_edit_part_tel);
		address = (EditText) findViewById(R.id.et_edit_part_address);

		// 第四项布局

		describe = (EditText) findViewById(R.id.et_edit_part_describe);

		// 联系人名字超过6个字符时恢复为上一次的内容
		contacts.addTextChangedListener(new TextWatcher() {

			// Guards against re-entry, because contacts.setText inside onTextChanged fires
			// onTextChanged again; that nested call is skipped while the flag is true.
			private boolean resetText;
			private int tempStart;// 记录光标停留的位置
			private String tempUserName;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!resetText) {
					// With a 6-character name accepted, typing a seventh character restores the
					// last accepted text, moves the cursor to tempStart and shows a toast.
					if (s.length() > 6) {

						resetText = true;
						contacts.setText(tempUserName);
						contacts.invalidate();
						LogUtils.logi(">6 tempStart =" + tempStart);
						contacts.setSelection(tempStart);
						Toast.makeText(EditHelpInfoPartActivity.this, "联系人的名字长度不能大于6个字符",
								Toast.LENGTH_SHORT).show();
						resetText = false;
					} else {
						resetText = false;
						// Records the cursor and text of the last accepted state; these are the
						// values restored when the name grows past 6.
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
		super.onActivityResult(requestCode, resultCode, data);
		// Only the category request is handled here; data is read without a null check, on the
		// assumption that RESULT_OK comes with it.
		if (requestCode == REQUEST_TYPE && resultCode == RESULT_OK) {
			mGoodsTypeCode = data.getStringExtra("selectIDTag");
			String mGoodsTypeName = data.getStringExtra("selectTitleTag");
			mGoodsType.setText(mGoodsTypeName);
		}
	}

	/**
	 * 提交数据,打包数据传回上级界面
	 */
	private void submitMyGoods() {
		// Checks run in order: title, start date, end date, date order, contacts, tel, address,
		// description. Each passing field is written into the bean before the next check, so a
		// later failure leaves the earlier fields already updated.
		String goodsTitle = mGoodsTitle.getText().toString().trim();
		// The title is trimmed and must be 1 to 20 characters; the other text fields below are not
		// trimmed.
		if (!"".equals(goodsTitle) && goodsTitle.length() <= 20) {

			mHelpDetailBean.setTitle(goodsTitle);
			// Both name and id are taken only when a category was picked in this screen, so the
			// two stay consistent with each other.
			if (!"".equals(mGoodsTypeCode)) {
				mHelpDetailBean.setHelpInfoCategoryName(mGoodsType.getText().toString());
				mHelpDetailBean.setHelpInfoCategoryID(mGoodsTypeCode);
			}
			String goodsStartTime = startTime.getText().toString();
			if ("".equals(goodsStartTime)) {
				if (toast == null) {

					toast = Toast.makeText(getApplicationContext(), "请选择互助的开始时间",
							Toast.LENGTH_SHORT);
				} else {
					toast.setText("请选择互助的开始时间");
				}
				toast.show();
			} else {

				mHelpDetailBean.setBeginDate(goodsStartTime);
				String goodsEndTime = endTime.getText().toString();
				if ("".equals(goodsEndTime)) {
					if (toast == null) {

						toast = Toast.makeText(getApplicationContext(), "请选择互助的结束时间",
								Toast.LENGTH_SHORT);
					} else {
						toast.setText("请选择互助的结束时间");
					}
					toast.show();
				} else {
					// 不应该接受结束日期比起始日期更早的情况
					if (mStartDate.getYear() > mEndDate.getYear()) {
						if (toast == null) {

							toast = Toast.makeText(getApplicationContext(),
									"请正确选择互助的时间段，结束时间不能早于开始时间", Toast.LENGTH_SHORT);
						} else {
							toast.setText("请正确选择互助的时间段，结束时间不能早于开始时间");
						}
						toast.show();
					} else if ((mStartDate.getYear() == mEndDate.getYear())
							&& (mStartDate.getMouth() > mEndDate.getMouth())) {
						if (toast == null) {

							toast = Toast.makeText(getApplicationContext(),
									"请正确选择互助的时间段，结束时间不能早于开始时间", Toast.LENGTH_SHORT);
						} else {
							toast.setText("请正确选择互助的时间段，结束时间不能早于开始时间");
						}
						toast.show();
					} else if ((mStartDate.getYear() == mEndDate.getYear())
							&& (mStartDate.getMouth() == mEndDate.getMouth())
							&& (mStartDate.getDay() > mEndDate.getDay())) {
						if (toast == null) {

							toast = Toast.makeText(getApplicationContext(),
									"请正确选择互助的时间段，结束时间不能早于开始时间", Toast.LENGTH_SHORT);
						} else {
							toast.setText("请正确选择互助的时间段，结束时间不能早于开始时间");
						}
						toast.show();
					} else {
						// The end date is stored only after the ordering check passes; the start
						// date was stored before it.
						mHelpDetailBean.setEndDate(goodsEndTime);

						String goodsContacts = contacts.getText().toString();
						if ("".equals(goodsContacts)) {
							if (toast == null) {

								toast = Toast.makeText(getApplicationContext(), "请输入联系人的名字",
										Toast.LENGTH_SHORT);
							} else {
								toast.setText("请输入联系人的名字");
							}
							toast.show();
						} else {
							mHelpDetailBean.setContacts(goodsContacts);
							String goodsTel = tel.getText().toString();
							// The phone must be exactly 11 characters; this code does not check
							// whether they are digits.
							if (!"".equals(goodsTel) && goodsTel.length() == 11) {
								mHelpDetailBean.setTel(goodsTel);
								String goodsAddress = address.getText().toString();
								// The address must be 1 to 50 characters, counted without
								// trimming.
								if (!"".equals(goodsAddress) && goodsAddress.length() <= 50) {
									mHelpDetailBean.setAddress(goodsAddress);
									String goodsDescribe = describe.getText().toString();
									if ("".equals(goodsDescribe)) {
										if (toast == null) {

											toast = Toast.makeText(getApplicationContext(),
													"请输入互助的描述", Toast.LENGTH_SHORT);
										} else {
											toast.setText("请输入互助的描述");
										}
										toast.show();
									} else {
										mHelpDetailBean.setDescribe(goodsDescribe);
										Intent intent = new Intent();

										// Uses the same extra key that onCreate reads, so the
										// caller gets the edited bean back under the name it sent
										// it.
										intent.putExtra("GoodsDetailBean",
												mHelpDetailBean);

										setResult(RESULT_OK, intent);
										finish();
									}
								} else {
									if (toast == null) {

										toast = Toast.makeText(getApplicationContext(),
												"请正确输入联系人的地址，字数在50以内",
												Toast.LENGTH_SHORT);
									} else {
										toast.setText("请正确输入联系人的地址，字数在50以内");
									}
									toast.show();
								}
							} else {
								if (toast == null) {

									toast = Toast.makeText(getApplicationContext(),
											"请正确输入长度11位的联系人电话", Toast.LENGTH_SHORT);
								} else {
									toast.setText("请正确输入长度11位的联系人电话");
								}
								toast.show();
							}
						}
					}

				}
			}

		} else {
			if (toast == null) {

				toast = Toast.makeText(getApplicationContext(), "请正确输入互助的标题，长度在20字以内",
						Toast.LENGTH_SHORT);
			} else {
				toast.setText("请正确输入互助的标题，长度在20字以内");
			}
			toast.show();
		}
	}

	// 选择分类
	private void showSelectTypeDialog() {

		// The dialog and its RadioGroup are built once on first use and then shown again on later
		// calls.
		if (mMaterialDialog == null) {
			mMaterialDialog = new MaterialDialog(this);
			LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.select_goods_type, null);
			RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.rg_select_goods_type);
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int i) {
					// Each radio id maps to a fixed display name and category code, and the dialog
					// closes after the choice; an unmatched id changes nothing.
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
					}else if (i == R.id.rb_type_food) {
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
			mMaterialDialog.setView(contentView);
			mMaterialDialog.setCanceledOnTouchOutside(true);
		}
		mMaterialDialog.show();

	}

	/**
	 * 开启日期对话框
	 */
	private void selectData(final TextView textView, final DateBean dateBean) {
		// The picker opens on today's date, not on the date already in the field.
		Calendar ca = Calendar.getInstance();

		// 建立日期选择的监听对象
		DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

				// DatePicker months are 0-based, so month + 1 is shown and stored; a picked month
				// 0 becomes 1.
				Toast.makeText(EditHelpInfoPartActivity.this, "你选择了" + year + "年" + (month + 1) + "月"
						+ dayOfMonth + "日", Toast.LENGTH_SHORT).show();
				// 获取到要显示在控件的内容
				textView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
				// MyListener passes mStartDate or mEndDate itself, so this updates the field that
				// submit compares.
				dateBean.setYear(year);
				dateBean.setMouth(month + 1);
				dateBean.setDay(dayOfMonth);
			}
		};
		// 获取到当前的年，月，日
		mYear = ca.get(Calendar.YEAR);
		mMouth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		// 用日期对话框载入进去
		new DatePickerDialog(this, startDate, // 设置监听
				mYear, mMouth, mDay).show();// 设置默认时间和显示对话框
	}

	/**
	 * 主要方法实现的监听类
	 */
	private class MyListener extends NoDoubleClickListener {

		@Override
		public void onNoDoubleClick(View v) {
			// Routes submit, category and date taps to their handlers by view id; unknown ids do
			// nothing.
			switch (v.getId()) {
				// 右边的提交键
				case R.id.tv_action_text:
					submitMyGoods();

					break;
				case R.id.ll_edit_part_type:
				case R.id.tv_edit_part_type:
					// The chosen category comes back through onActivityResult under REQUEST_TYPE.
					Intent typeIntent = new Intent(EditHelpInfoPartActivity.this, ChooseHelpTypeActivity.class);

					startActivityForResult(typeIntent, REQUEST_TYPE);
					break;

				// 起始时间
				case R.id.ll_edit_part_starttime:
				case R.id.tv_edit_part_starttime:
					// The start and end pickers share selectData and differ only in which TextView
					// and DateBean they update.
					selectData(startTime, mStartDate);
					break;
				// 结束时间
				case R.id.ll_edit_part_endtime:
				case R.id.tv_edit_part_endtime:
					selectData(endTime, mEndDate);

					break;

				default:
					break;
			}
		}
	}

}
