/*
 * Builds a submission form for one work guide: it fetches the guide's material categories, lays
 * each category out as rows of two image cells, lets the user pick local photos into free cells,
 * then submits the application, an optional remark and each picked photo in turn. Rows are kept in
 * allImgAndLayouts and found again by category ID plus row index (layoutsPos), while fields
 * written by a cell's click handler tell onActivityResult which cell to fill. Submitting needs the
 * loaded form (mRemark) and the per-category IDs that the submit response writes into
 * uploadImgDates before addImg runs its chained uploads.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.AppealImagesBean;
import cn.com.torvivex.rlinfoplatform.beans.AppointmentDataBean;
import cn.com.torvivex.rlinfoplatform.beans.GuideImgBean;
import cn.com.torvivex.rlinfoplatform.beans.GuideUploadImgBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.common.Constants;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.ImageLoader;
import cn.com.torvivex.rlinfoplatform.utils.ImageUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.view.SquareSimpleDraweeView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

public class WorkGuideSubmitActivity extends BaseAppComActivity{
	/**
	 * Guide ID read from the launching intent's "id" extra; it is sent with both the info query
	 * and the submit request.
	 */
	private String mGuideID;

	private LayoutInflater inflater;
	/**
	 * One entry per inflated row, in creation order across all categories; each entry is a
	 * two-element list with the left cell at index 0 and the right cell at index 1, and rows are
	 * found by matching index 0's category ID and layoutPos.
	 */
	private List<List<ImgAndLayoutBean>> allImgAndLayouts;
	/**
	 * The row container of each category, tagged with its category ID so addCategoryItem can find
	 * where to append a new row.
	 */
	private List<LinearLayout> allAppointmentLayouts;
	/**
	 * Seeded with -1 per category, so the first inflated row gets position 0; inflateImg and
	 * inflateDate each advance it by one.
	 */
	private Map<String, Integer> layoutsPos;//每一个资料类别当前最后一行的位置
	/**
	 * Local picks in the order chosen; re-picking a cell removes its old entry, and addImg uploads
	 * the list by index.
	 */
	private List<ImgPathBean> mUpLoadImgPath;//等待上传的图片地址
	/**
	 * One record per loaded category; its ID starts empty, is filled from the submit response, and
	 * is then read by addImg as the upload's dataKey.
	 */
	private List<GuideUploadImgBean> uploadImgDates;//上传图片需要的ID
	/**
	 * Holds only required categories that arrived with no server images; each count tracks pending
	 * picks, and submitWorkGuide refuses to submit while any count is 0.
	 */
	private Map<String, NeedSubmitBean> isAllNeedSubmit;//必须上传的资料类别

	private TextView mTitle;
	private LinearLayout mAppointmentDateLayout;
	private Dialog progressDialog;
	private EditText mRemark;
	/**
	 * Also sent as the remark's id and passed as the "id" extra to the detail screen.
	 */
	private String returnData;//提交后返回的ID

	/**
	 * Request code the image picker is started with; onActivityResult ignores results with any
	 * other code.
	 */
	public final int REQUEST_IMAGE = 1803;//相册返回的标识符
	private String selectImgCategoryID = "";//选择选中的资料类别ID
	private int selectImgPos = 0;//选中图片的位置左（0）还是右（1）
	/**
	 * Row index (layoutPos) of the tapped cell within its category; together with
	 * selectImgCategoryID it identifies the row to fill in onActivityResult.
	 */
	private int selectLayoutPos = 0;

	/**
	 * Index into mUpLoadImgPath of the image addImg sends next; reset to 0 before each upload
	 * chain.
	 */
	private int mNextAddImgPos = 0;//添加的时候如果等待添加的名单还有,则添加下一个
	/**
	 * Set before the submit request and cleared on every failure path; on success it stays set
	 * because the activity finishes, so taps in between are ignored.
	 */
	private boolean isSubmitNow = false;//是否正在上传

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_guide_submit);
		mGuideID = getIntent().getStringExtra("id");

		inflater = LayoutInflater.from(this);
		allImgAndLayouts = new ArrayList<>();
		allAppointmentLayouts = new ArrayList<>();
		layoutsPos =  new HashMap<>();
		mUpLoadImgPath = new ArrayList<>();
		uploadImgDates = new ArrayList<>();
		isAllNeedSubmit = new HashMap<>();
		// Collections are created first because the info response callback fills them.
		initViews();
		queryWorkGuideInfo();
	}

	//初始化控件
	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		setToolBarTitle("我要办");
		mTitle = (TextView) findViewById(R.id.ll_workGuidSubmit_title);
		mAppointmentDateLayout = (LinearLayout) findViewById(R.id.ll_workGuidSubmit_appointmentDate);
		//提交按钮
		findViewById(R.id.ll_workGuide_submit).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				submitWorkGuide();
			}
		});
		initProgress();
	}

	private void initProgress(){
		// Built once and reused as the submission progress indicator; it is cancelable, so a back
		// press can hide it while a request is still running.
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("数据正在加载中，请稍候");
	}

	//加载办事指南信息
	private void queryWorkGuideInfo() {
		// Fetches the guide and builds the whole form in the response callback; when the call
		// fails or IsSuccess is false nothing is built, mRemark stays null and submitting does
		// nothing.
		String params = String.format("?id=%s&userID=%s",mGuideID, MyConfig.appUserID);
		String url = RLIapi.HOST_PORT + "/Api/WorkGuide/QueryWorkGuideInfo" + params;
		LogUtils.logi("path =" + url);
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.logi("onError" + e.toString());
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject resultJson = JSON.parseObject(response);
				Boolean isSuccess = resultJson.getBoolean("IsSuccess");
				if (isSuccess){
					JSONArray appointmentDataList = resultJson.getJSONArray("AppointmentDataList");
					String workGuideName = resultJson.getString("WorkGuideName");
					mTitle.setText(workGuideName);
					List<AppointmentDataBean> appointmentDataBeans = JSON.parseArray(appointmentDataList.toString(), AppointmentDataBean.class);
					// An empty category list only reveals the hint; the loops below then add no
					// rows, but the remark box is still added.
					if (appointmentDataBeans.isEmpty()){
						findViewById(R.id.ll_workGuidSubmit_hint).setVisibility(View.VISIBLE);
					}
					//全部插入上传图片原数据
					for (AppointmentDataBean dataBean : appointmentDataBeans){
						// Every category gets an upload record with an empty ID; the submit
						// response supplies the real ID later.
						GuideUploadImgBean uploadImgBean = new GuideUploadImgBean("",dataBean.getDataCategoryID(),dataBean.getName());
						uploadImgDates.add(uploadImgBean);
					}
					//遍历全部资料类别
					for (int i = 0; i < appointmentDataBeans.size(); i++){
						AppointmentDataBean appointmentBean = appointmentDataBeans.get(i);
						final String categoryID = appointmentBean.getDataCategoryID();
						// Reset the row counter so this category's first row is position 0.
						layoutsPos.put(categoryID,-1);
						View appointmentLayout = inflater.inflate(R.layout.item_appointment_date,null);
						TextView appointmentTitle = (TextView) appointmentLayout.findViewById(R.id.tv_appointment_title);
						appointmentTitle.setText(appointmentBean.getName());
						TextView tvRemark = (TextView) appointmentLayout.findViewById(R.id.tv_appointment_remark);
						tvRemark.setText(appointmentBean.getRemark());
						//代表材料名称是否要加必须上传
						int isNeedSubmit = appointmentBean.getIsNeedSubmit();
						// A required category gets a red asterisk after its name.
						if (isNeedSubmit == 1) {
							SpannableString isMistSumit = new SpannableString("*");
							isMistSumit.setSpan(new ForegroundColorSpan(Color.parseColor("#DA2D1B")), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							appointmentTitle.append(isMistSumit);
						}
						//遍历类别下的图片
						List<GuideImgBean> imageList = appointmentBean.getImageList();
						if (imageList == null){
							imageList = new ArrayList<>();
						}
						final LinearLayout appointmentLayoutTemp = (LinearLayout) appointmentLayout.findViewById(R.id.ll_appointment_layout);
						// The tag lets addCategoryItem find this container again by category ID.
						appointmentLayoutTemp.setTag(R.id.tag_category_id,categoryID);
						allAppointmentLayouts.add(appointmentLayoutTemp);
						View inflateLayout;
						// Without server images the category starts with one pickable row and, if
						// required, joins the submit check with a count of 0; with images it
						// starts with a view-only row and is never added to that check.
						if (imageList.size() == 0 ){
							inflateLayout = inflateDate(categoryID);
							if (isNeedSubmit == 1) {
								NeedSubmitBean needSubmitBean = new NeedSubmitBean(0, appointmentBean.getName());
								isAllNeedSubmit.put(categoryID, needSubmitBean);
							}
						}else {
							inflateLayout = inflateImg(categoryID);
						}
						appointmentLayoutTemp.addView(inflateLayout);
						//给每一个图片设置显示
						for (int b = 0; b < imageList.size(); b++){
							GuideImgBean guideImgBean = imageList.get(b);
							// Scans every row so far, including one appended earlier in this pass,
							// to find this category's row b/2.
							for (int r = 0; r < allImgAndLayouts.size(); r++){
								List<ImgAndLayoutBean> imgAndLayout = allImgAndLayouts.get(r);
								ImgAndLayoutBean imgAndLayoutTemp = imgAndLayout.get(0);
								if (categoryID.equals(imgAndLayoutTemp.DataCategoryID)  && b/2 == imgAndLayoutTemp.layoutPos) {
									if (b % 2 == 0) {
										ImgAndLayoutBean imgAndLayoutBean = imgAndLayout.get(0);
										imgAndLayoutBean.img.setImageURI(Uri.parse(guideImgBean.getUrl()));
										imgAndLayoutBean.img.setTag(R.id.tag_img_url, guideImgBean.getUrl());
										// Reveal the right cell once the left one holds an image.
										imgAndLayout.get(1).layout.setVisibility(View.VISIBLE);
										//如果是当前类别下的最后一张就需要设置右边为点击事件：
										if (b + 1 == imageList.size()) {
											// Replaces the view-only listener so the free right
											// cell after the last image opens the picker; its path
											// tag is unset, so onActivityResult removes nothing
											// for it.
											imgAndLayout.get(1).img.setOnClickListener(new NoDoubleClickListener() {
												@Override
												public void onNoDoubleClick(View v) {
													if (getPermission()){
														MultiImageSelector.create(WorkGuideSubmitActivity.this)
																.count(1)
																.start(WorkGuideSubmitActivity.this, REQUEST_IMAGE);
														selectImgCategoryID = categoryID;
														selectImgPos = 1;
														selectLayoutPos = (int) v.getTag(R.id.tag_layout_pos);
														selectViewOldPath = (String) v.getTag(R.id.tag_img_url);
													}
												}
											});
										}

									} else {
										ImgAndLayoutBean imgAndLayoutBean = imgAndLayout.get(1);
										imgAndLayoutBean.img.setImageURI(Uri.parse(guideImgBean.getUrl()));
										imgAndLayoutBean.img.setTag(R.id.tag_img_url, guideImgBean.getUrl());
										View inflateLayout1;
										// After an odd-indexed image the row is full, so a new row
										// follows: a pickable one after the last image, otherwise
										// a view-only one for the next image. With 2 images, b=1
										// appends pickable row 1.
										if (b + 1 == imageList.size()) {
											inflateLayout1 = inflateDate(categoryID);
										} else {
											inflateLayout1 = inflateImg(categoryID);
										}
										appointmentLayoutTemp.addView(inflateLayout1);
									}
								}
							}
						}
						mAppointmentDateLayout.addView(appointmentLayout);
					}
					// The remark field is added after all categories, and assigning mRemark here
					// is what lets submitWorkGuide proceed.
					View remark = inflater.inflate(R.layout.item_appointment_remark, null);
					mRemark = (EditText) remark.findViewById(R.id.tv_appointment_remark);
					mAppointmentDateLayout.addView(remark);
					LogUtils.logi("isAllNeedSubmit =" + isAllNeedSubmit.toString());
				}
			}
		});
	}

	//生成一个填充图片的布局
	private View inflateImg(final String categoryID) {
		// Builds a view-only row of two cells whose taps open ImgDetailActivity with the URL
		// stored in the cell's tag, takes the category's next row position, and registers both
		// cells in allImgAndLayouts.
		View inflate = inflater.inflate(R.layout.item_work_guide, null);
		// The category must already be in layoutsPos; its -1 seed makes the first row 0.
		int pos = layoutsPos.get(categoryID);
		pos++;
		layoutsPos.put(categoryID,pos);

		final LinearLayout guideLayout1 = (LinearLayout) inflate.findViewById(R.id.ll_workGuide_layout1);
		guideLayout1.setTag(R.id.tag_category_id,categoryID);
		SquareSimpleDraweeView guideImg1 = (SquareSimpleDraweeView) inflate.findViewById(R.id.iv_workGuide_img1);
		guideImg1.setTag(R.id.tag_layout_pos, pos);
		guideImg1.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The tag is unset until a URL is stored, so tapping an empty cell passes a null
				// path.
				String path = (String) v.getTag(R.id.tag_img_url);
				Intent intent = new Intent(WorkGuideSubmitActivity.this,ImgDetailActivity.class);
				intent.putExtra("ImgPath",path);
				startActivity(intent);
			}
		});
		ImgAndLayoutBean imgAndLayoutBean1 = new ImgAndLayoutBean();
		imgAndLayoutBean1.img = guideImg1;
		imgAndLayoutBean1.layout =  guideLayout1;
		imgAndLayoutBean1.DataCategoryID =  categoryID;
		imgAndLayoutBean1.layoutPos =  pos;

		final LinearLayout guideLayout2 = (LinearLayout) inflate.findViewById(R.id.ll_workGuide_layout2);
		guideLayout2.setTag(R.id.tag_category_id,categoryID);
		final SquareSimpleDraweeView guideImg2 = (SquareSimpleDraweeView) inflate.findViewById(R.id.iv_workGuide_img2);
		guideImg2.setTag(R.id.tag_layout_pos,pos);
		guideImg2.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				String path = (String) v.getTag(R.id.tag_img_url);
				Intent intent = new Intent(WorkGuideSubmitActivity.this,ImgDetailActivity.class);
				intent.putExtra("ImgPath",path);
				startActivity(intent);
			}
		});
		ImgAndLayoutBean imgAndLayoutBean2 = new ImgAndLayoutBean();
		imgAndLayoutBean2.img = guideImg2;
		imgAndLayoutBean2.layout =  guideLayout2;
		imgAndLayoutBean2.DataCategoryID =  categoryID;
		imgAndLayoutBean2.layoutPos =  pos;
		// Index 0 is the left cell and index 1 the right; onActivityResult relies on this order
		// through selectImgPos.
		List<ImgAndLayoutBean> selectImgs = new ArrayList<>();
		selectImgs.add(imgAndLayoutBean1);
		selectImgs.add(imgAndLayoutBean2);
		allImgAndLayouts.add(selectImgs);
		return inflate;
	}

	//生成一个新的布局
	private View inflateDate(final String categoryID){
		 // Builds a pickable row with the same layout and bookkeeping as inflateImg, but each
		 // cell's tap opens the single-image picker and records the category, side, row and
		 // previous path the result belongs to.
		 View anotherLayout = inflater.inflate(R.layout.item_work_guide, null);
		 int pos = layoutsPos.get(categoryID);
		 pos++;
		layoutsPos.put(categoryID,pos);

		final LinearLayout guideLayout1 = (LinearLayout) anotherLayout.findViewById(R.id.ll_workGuide_layout1);
		guideLayout1.setTag(R.id.tag_category_id,categoryID);
		final SquareSimpleDraweeView guideImg1 = (SquareSimpleDraweeView) anotherLayout.findViewById(R.id.iv_workGuide_img1);
		guideImg1.setTag(R.id.tag_layout_pos,pos);
		guideImg1.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Without both permissions the tap only shows a toast and no selection state
				// changes.
				boolean havePermission = getPermission();
				if (havePermission) {
					// The picker is started before the fields are set; its result arrives later in
					// onActivityResult, after these assignments have run.
					MultiImageSelector.create(WorkGuideSubmitActivity.this)
							.count(1)
							.start(WorkGuideSubmitActivity.this, REQUEST_IMAGE);
					selectImgCategoryID = categoryID;
					selectImgPos = 0;
					selectLayoutPos = (int) v.getTag(R.id.tag_layout_pos);
					// Null on a first pick; afterwards the previous local path, which lets
					// onActivityResult replace the pending upload rather than add a second one.
					selectViewOldPath = (String) v.getTag(R.id.tag_img_url);
				}
			}
		});
		ImgAndLayoutBean imgAndLayoutBean1 = new ImgAndLayoutBean();
		imgAndLayoutBean1.img = guideImg1;
		imgAndLayoutBean1.layout =  guideLayout1;
		imgAndLayoutBean1.DataCategoryID =  categoryID;
		imgAndLayoutBean1.layoutPos =  pos;



		final LinearLayout guideLayout2 = (LinearLayout) anotherLayout.findViewById(R.id.ll_workGuide_layout2);
		guideLayout2.setTag(R.id.tag_category_id,categoryID);
		final SquareSimpleDraweeView guideImg2 = (SquareSimpleDraweeView) anotherLayout.findViewById(R.id.iv_workGuide_img2);
		guideImg2.setTag(R.id.tag_layout_pos,pos);
		guideImg2.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				boolean havePermission = getPermission();
				if (havePermission) {
					MultiImageSelector.create(WorkGuideSubmitActivity.this)
							.count(1)
							.start(WorkGuideSubmitActivity.this, REQUEST_IMAGE);
					selectImgCategoryID = categoryID;
					// The right cell records side 1, so its result can append a new row.
					selectImgPos = 1;
					selectLayoutPos = (int) v.getTag(R.id.tag_layout_pos);
					selectViewOldPath = (String) v.getTag(R.id.tag_img_url);
				}
			}
		});
		ImgAndLayoutBean imgAndLayoutBean2 = new ImgAndLayoutBean();
		imgAndLayoutBean2.img = guideImg2;
		imgAndLayoutBean2.layout =  guideLayout2;
		imgAndLayoutBean2.DataCategoryID =  categoryID;
		imgAndLayoutBean2.layoutPos =  pos;

		List<ImgAndLayoutBean> selectImgs = new ArrayList<>();
		selectImgs.add(imgAndLayoutBean1);
		selectImgs.add(imgAndLayoutBean2);
		allImgAndLayouts.add(selectImgs);
		return anotherLayout;
	}

	//返回是否有权限
	private boolean getPermission(){
		// Reports whether both storage read and camera permissions are granted; it does not
		// request them, so without them picking only shows a toast.
		boolean havePermission = false;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
			havePermission = true;
		}else{
			LogUtils.logi("没有权限");
			//判断是否需要 向用户解释，为什么要申请该权限
			ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			Toast.makeText(this,"选择图片请先开启存储和摄像头的权限",Toast.LENGTH_SHORT).show();
		}
		return havePermission;
	}

	//提交申请
	private void submitWorkGuide() {
		// Required categories are checked first; HashMap order is unspecified, so with several
		// missing the toast may name any one of them.
		Iterator<Map.Entry<String, NeedSubmitBean>> iterator = isAllNeedSubmit.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, NeedSubmitBean> entry = iterator.next();
			NeedSubmitBean needSubmitBean = entry.getValue();
			if (needSubmitBean.count == 0) {
				Toast.makeText(WorkGuideSubmitActivity.this, needSubmitBean.name + "必须上传", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// mRemark is set only after the guide info loaded, so submitting before that does nothing.
		if (mRemark == null) {
			return;
		}
		final String remark = mRemark.getText().toString();
		// Length is counted in UTF-16 units by String.length, with 500 the most allowed.
		if (remark.length() > 500){
			Toast.makeText(this, "备注最多只能输入500字", Toast.LENGTH_SHORT).show();
			return;
		}
		LogUtils.logi("isSubmitNow =" + isSubmitNow);
			// Blocks a second submission while the first is still in flight.
			if (isSubmitNow){
				LogUtils.logi("返回" + isSubmitNow);
				return;
			}else {
				isSubmitNow = true;
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			// The application itself is a GET carrying only the user and guide IDs; remark and
			// images follow in separate calls once it succeeds.
			String params = String.format("?userID=%s&id=%s", MyConfig.appUserID, mGuideID);
			String path = RLIapi.HOST_PORT + "/Api/WorkGuide/SubmitWorkGuide" + params;
			LogUtils.logi("path =" + path);
			OkHttpUtils.get().url(path).build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					LogUtils.logi("onError" + e.toString());
					progressDialog.dismiss();
					Toast.makeText(WorkGuideSubmitActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					isSubmitNow = false;
				}

				@Override
				public void onResponse(String response, int id) {
					LogUtils.logi("s=" + response);
					JSONObject jsonObject = JSON.parseObject(response);
					Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
					if (isSuccess) {
						returnData = jsonObject.getString("ReturnData");//拿到接口拿到返回的ID
						//拿出返回数据中的PersonAppointmentList,因为DataCategoryID是唯一的，所以对应着可以赋值ID
						JSONArray jsonArray = jsonObject.getJSONArray("PersonAppointmentList");
						// Each returned category ID is matched to its upload record and gets its
						// server ID; categories missing from the reply keep an empty ID.
						for (int index = 0; index < jsonArray.size(); index++) {
							JSONObject jsonObject1 = (JSONObject) jsonArray.get(index);
							String DataCategoryID = jsonObject1.getString("DataCategoryID");
							for (GuideUploadImgBean uploadDate : uploadImgDates) {
								if (DataCategoryID.equals(uploadDate.getDataCategoryID())) {
									uploadDate.setID(jsonObject1.getString("ID"));
									break;
								}
							}
						}
						// The remark is posted without waiting, so its result does not affect the
						// outcome or the screen change below.
						if (!TextUtils.isEmpty(remark)){
							submitRemarks(returnData,remark);
						}

						// With pending images the chain in addImg finishes the flow; otherwise the
						// detail screen opens right away with isSubmit set.
						if (!mUpLoadImgPath.isEmpty()) {
							mNextAddImgPos = 0;
							addImg();
						} else {
							progressDialog.dismiss();
							Toast.makeText(WorkGuideSubmitActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(WorkGuideSubmitActivity.this, MyWorkGuideInfoActivity.class);
							intent.putExtra("id", returnData);
							intent.putExtra("isSubmit", true);
							startActivity(intent);
							setResult(RESULT_OK);
							finish();
						}
					} else {
						Toast.makeText(WorkGuideSubmitActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
						isSubmitNow = false;
					}
				}
			});
	}

	//上传备注
	private void submitRemarks(String id,String remarks){
		// Posts the remark against the submitted application's ID; both outcomes are only logged.
		String path = RLIapi.HOST_PORT + "/Api/WorkGuide/SubmitRemarks";
		LogUtils.logi("path =" + path);
		OkHttpUtils.post().url(path)
				.addParams("id",id)
				.addParams("remarks",remarks)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.logi("onError" + e.toString());
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtils.logi(response);
			}
		});
	}

	//逐张上传等待上传的图片
	private void addImg() {
		// Sends the image at mNextAddImgPos, using its category's server ID as dataKey and the
		// category name as attachName; each success calls addImg again for the next index, so
		// uploads go one at a time in pick order.
		String DataKey = "";
		String attachName = "";
		ImgPathBean imgPathBean = mUpLoadImgPath.get(mNextAddImgPos);
		// No break, so if two records share a category ID the last one wins; if none match,
		// dataKey and attachName stay empty.
		for (GuideUploadImgBean imgBean : uploadImgDates) {
			if (imgBean.getDataCategoryID().equals(imgPathBean.DataCategoryID)) {
				DataKey = imgBean.getID();
				attachName = imgBean.getName();
			}
		}
		String imgString = getImgString(mNextAddImgPos);
		String attachType = "Work";
		// The query string repeats the fields with an empty images value, while the form body
		// carries the image payload.
		String params = String.format("?dataKey=%s&attachName=%s&attachType=%s&images=%s", DataKey, attachName, attachType, "");
		String addImgPath = RLIapi.HOST_PORT + "/Api/System/UploadImages" + params;
		OkHttpUtils.post().url(addImgPath).addParams("dataKey", DataKey)
				.addParams("attachName", attachName)
				.addParams("attachType", attachType)
				.addParams("images", imgString)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.logi("onError");
				progressDialog.dismiss();
				Toast.makeText(WorkGuideSubmitActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				isSubmitNow = false;
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtils.logi("添加图片后返回的信息"+response);
				JSONObject jsonObject = JSON.parseObject(response);
				Boolean isSuccess = jsonObject.getBoolean("IsSuccess");
				String message = jsonObject.getString("Message");

				if (isSuccess) {
					mNextAddImgPos++;
					// Continue until every pending image is sent; with 3 images the callbacks
					// advance the index 0, 1, 2 and the third success ends the flow.
					if (mNextAddImgPos < mUpLoadImgPath.size()) {
						addImg();
						return;
					} else {
						// The final success shows the server's message and opens the detail screen
						// without the isSubmit extra.
						progressDialog.dismiss();
						Toast.makeText(WorkGuideSubmitActivity.this, message, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(WorkGuideSubmitActivity.this, MyWorkGuideInfoActivity.class);
						intent.putExtra("id", returnData);
						startActivity(intent);
						setResult(RESULT_OK);
						finish();
					}
				} else {
					// A failed upload resets isSubmitNow; a later tap submits the application
					// again and restarts uploads from the first image.
					progressDialog.dismiss();
					Toast.makeText(WorkGuideSubmitActivity.this,message,Toast.LENGTH_SHORT).show();
					isSubmitNow = false;
				}
			}
		});
	}

	//得到上传的数据
	private String getImgString(int nextAddImgPos) {
		// Turns the pending image at the given index into the JSON upload payload; an empty path
		// yields an empty string.
		String images_params = "";
		ImgPathBean imgPathBean = mUpLoadImgPath.get(nextAddImgPos);
		String imgPath = imgPathBean.imgPath;
		if (!"".equals(imgPath)){
			// The scale for Constants.IMG_SIZE is worked out from the file, then the image is read
			// at that scale.
			int scale = ImageLoader.getInstance().getScale(imgPath, Constants.IMG_SIZE);
			String imgBinaryString = ImageUtils.getImgBinaryString(imgPath, scale);
			AppealImagesBean appealImagesBean = new AppealImagesBean(imgBinaryString);
			images_params = JSON.toJSONString(appealImagesBean);
			LogUtils.logi("计算图片大小完成");
		}
		return images_params;
	}
	private String selectViewOldPath;//在选择图片的时候记录旧的路径
	/**
	 * Applies a picked image to the cell recorded by the last picker tap: it updates the pending
	 * uploads and the required count, shows the image, and reveals or appends the next free cell.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK){
			// count(1) limits the picker to one path, so only the first entry is used.
			List<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
			final String imgUri = stringArrayListExtra.get(0);
			ImgPathBean ImgPathBean = new ImgPathBean(imgUri,selectImgCategoryID);
			//先检查图片集合中是否有同一个类别且路径相同的数据，如果有则移除，再加入新的图片
			for (int i = 0; i < mUpLoadImgPath.size();i++){
				ImgPathBean imgPathBean = mUpLoadImgPath.get(i);
				// On a first pick selectViewOldPath is null and equals never matches, so nothing
				// is removed.
				if (selectImgCategoryID.equals(imgPathBean.DataCategoryID) && imgPathBean.imgPath.equals(selectViewOldPath)){
					mUpLoadImgPath.remove(i);//移除
					//对必须上传的做一次处理
					NeedSubmitBean yesOrNo = isAllNeedSubmit.get(selectImgCategoryID);
					if (yesOrNo != null){
						// This decrement and the increment below net to zero when a pick replaces
						// one, e.g. 1 to 0 and back to 1; a first pick goes from 0 to 1.
						yesOrNo.count--;
						isAllNeedSubmit.put(selectImgCategoryID,yesOrNo);
					}
				}
			}
			mUpLoadImgPath.add(ImgPathBean);
			//对必须上传的再做一次处理
			NeedSubmitBean yesOrNo = isAllNeedSubmit.get(selectImgCategoryID);
			if (yesOrNo != null){
				yesOrNo.count++;
				isAllNeedSubmit.put(selectImgCategoryID,yesOrNo);
			}

			for (int i = 0; i < allImgAndLayouts.size();i++){
				List<ImgAndLayoutBean> imgAndLayoutBeens = allImgAndLayouts.get(i);
				ImgAndLayoutBean bean = imgAndLayoutBeens.get(0);
				// Finds the tapped row by category and row index; rows of different categories
				// share indices, so both must match.
				if (selectImgCategoryID.equals(bean.DataCategoryID) && selectLayoutPos == bean.layoutPos){
					ImgAndLayoutBean imgAndLayoutBean = imgAndLayoutBeens.get(selectImgPos);
					ImageLoader.getInstance().loadImage(imgUri,imgAndLayoutBean.img);
					// The cell keeps its path, read back as the old path when the cell is picked again.
					imgAndLayoutBean.img.setTag(R.id.tag_img_url, imgUri);
					// Filling a right cell appends a pickable row only if this is the category's
					// last row, so re-picking an earlier right cell adds nothing.
					if (selectImgPos == 1){
						int layoutPos = layoutsPos.get(selectImgCategoryID);
						if (layoutPos == bean.layoutPos){
							addCategoryItem();
						}

					}else {
						// Left cell filled: reveal its right partner at index 1.
						ImgAndLayoutBean imgAndLayoutBean1 = imgAndLayoutBeens.get(selectImgPos + 1);
						imgAndLayoutBean1.layout.setVisibility(View.VISIBLE);
					}
					return;
				}
			}
		}
	}

	private void addCategoryItem() {
		// Appends a pickable row for the selected category; inflateDate also advances layoutsPos,
		// so the new row becomes the category's last one.
		View inflateDate = inflateDate(selectImgCategoryID );
		for (LinearLayout allAppointmentLayout : allAppointmentLayouts){
			if (selectImgCategoryID.equals(allAppointmentLayout.getTag(R.id.tag_category_id))){
				allAppointmentLayout.addView(inflateDate);
			}
		}
	}
	/**
	 * One image cell with its container, category and row index; cells come in left and right
	 * pairs per row.
	 */
	private class ImgAndLayoutBean{
		public String DataCategoryID;
		public ImageView img;
		public LinearLayout layout;


		/**
		 * Row index within the category, taken from layoutsPos when the row was inflated.
		 */
		private int layoutPos;
	}

	//必须上传的资料类别及已选图片数
	private class NeedSubmitBean{
		/**
		 * Raised on each pick into the category and lowered when a pick is replaced; 0 blocks
		 * submission.
		 */
		public int count;
		public String name;

		public NeedSubmitBean(int count,String name){
			this.count = count;
			this.name = name;
		}
	}


	//图片数据的封装
	private class ImgPathBean{
		public ImgPathBean() {
		}
		/**
		 * Pairs a local picked path with its category so addImg can look up the upload ID.
		 */
		public ImgPathBean(String imgPath, String dataCategoryID) {
			this.imgPath = imgPath;
			DataCategoryID = dataCategoryID;
		}
		public String imgPath;
		public String DataCategoryID;
	}
}
