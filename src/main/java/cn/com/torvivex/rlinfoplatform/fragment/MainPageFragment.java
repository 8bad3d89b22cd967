/*
 * Builds the home page: a toolbar with the current department, a banner carousel with dot
 * indicators, a row of menu icons, a horizontal strip that scrolls by itself, and a feed list.
 * init wires views and listeners once the view exists; getUserHomePage then requests the page
 * data, and initHomePage fills the adapters and measures the fold heights on the first layout
 * pass. A touch listener and a scroll listener on the NestedScrollView share the flags
 * isShowTopLayout, isFingerTouch, isSetListHeight and isPullDown to expand or collapse the
 * carousel and resize the list. A Handler drives carousel paging and strip scrolling with delayed
 * messages, and EventBus events reload or patch the page after login, logout, menu changes and
 * comment updates.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.activity.AccentAddDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.AddIndexIconWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.CommunityServiceActivity_;
import cn.com.torvivex.rlinfoplatform.activity.ContactMassesActivity_;
import cn.com.torvivex.rlinfoplatform.activity.ContactMemberActivity;
import cn.com.torvivex.rlinfoplatform.activity.DynamicDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.EditAppealActvity;
import cn.com.torvivex.rlinfoplatform.activity.EditGoodsInfoActivity;
import cn.com.torvivex.rlinfoplatform.activity.GetAppealActivity;
import cn.com.torvivex.rlinfoplatform.activity.GoodsDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.GoodsListActivity;
import cn.com.torvivex.rlinfoplatform.activity.HelpEachActivity;
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.LegalConsultingDetailActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LegalServiceActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LoginActivity;
import cn.com.torvivex.rlinfoplatform.activity.ModifyHomeMenuActivity;
import cn.com.torvivex.rlinfoplatform.activity.PartyMemberActivity_;
import cn.com.torvivex.rlinfoplatform.activity.PolyvVideoActivity;
import cn.com.torvivex.rlinfoplatform.activity.SelectDepartTreeActivity;
import cn.com.torvivex.rlinfoplatform.activity.StudentServiceWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.WantToKnowActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGuideActivity;
import cn.com.torvivex.rlinfoplatform.adapter.MainPageHeadListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.MainPageListAdapter;
import cn.com.torvivex.rlinfoplatform.adapter.MainPagerAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.app.RLIApplication;
import cn.com.torvivex.rlinfoplatform.beans.AppMenuBean;
import cn.com.torvivex.rlinfoplatform.beans.CarouselImageBean;
import cn.com.torvivex.rlinfoplatform.beans.JsonCommonBean;
import cn.com.torvivex.rlinfoplatform.beans.UserHomePageBean;
import cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity;
import cn.com.torvivex.rlinfoplatform.common.BaseFragment;
import cn.com.torvivex.rlinfoplatform.eventbus.AppEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.RefreshListEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLoginEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.UserLogoutEvent;
import cn.com.torvivex.rlinfoplatform.http.HttpRequestUtils;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.http.RequestCallback;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.AddReadRecord;
import cn.com.torvivex.rlinfoplatform.utils.ImgLoaderUtils;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;
import cn.com.torvivex.rlinfoplatform.utils.StringUtils;
import cn.com.torvivex.rlinfoplatform.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Must be hosted by a BaseCommunityReplyActivity, because the comment action casts mActivity to
 * that type. It stays registered on EventBus from onCreate until onDestroy.
 */
public class MainPageFragment extends BaseFragment {

	@BindView(R.id.ll_main_layout)
	LinearLayout mMainPageLayout;
	@BindView(R.id.vp_main)
	ViewPager mPager;
	@BindView(R.id.rl_main_pageLayout)
	RelativeLayout mPageLayout;
	@BindView(R.id.rv_main_list)
	RecyclerView mMainPageList;
	@BindView(R.id.rg_point_group)
	RadioGroup mRadioGroup;
	/**
	 * Used as the top padding of the community header's title.
	 */
	@BindDimen(R.dimen.dimen_20dp)
	int m20dp;
	@BindView(R.id.nsv_main)
	NestedScrollView mScrollView;
	@BindView(R.id.ll_toolbar_layout)
	LinearLayout mToolbar;
	@BindView(R.id.toolbar_right_smallText)
	TextView mLocation;
	@BindView(R.id.toolbar_right_smallIcon)
	ImageView mToolbarIcon;
	@BindView(R.id.toolbar_right_layout)
	FrameLayout mRightLayout;
	@BindView(R.id.fl_main_module)
	FrameLayout mFrameModuleLayout;
	@BindView(R.id.ll_main_module)
	LinearLayout mModuleLayout;
	@BindView(R.id.fl_main_dept)
	FrameLayout mFloatDept;
	@BindView(R.id.tv_main_dept)
	TextView mFloatLocation;
	@BindView(R.id.tv_main_addBtn)
	TextView mAddListBtn;
	@BindView(R.id.toolbar_right_layout2)
	FrameLayout mAddBtn;
	@BindView(R.id.tv_main_appName)
	TextView mAppName;
	@BindView(R.id.v_main_placeholder)
	View mPlaceholder;
	@BindView((R.id.ll_mainPage_loginHint))
	LinearLayout mLoginHint;
	@BindView(R.id.tv_toolbarTitle)
	TextView mToolbarTitle;
	/**
	 * Screen metrics from RLIApplication; they give the carousel height and the size of each
	 * indicator dot.
	 */
	private DisplayMetrics metrics;
	/**
	 * Set to 42% of the screen width, truncated to an int; a 1080 px wide screen gives 453 px.
	 */
	private int viewPagerHeight;

	/**
	 * Index of the shown carousel page. The handler advances it, and onPageSelected writes it back
	 * when the user swipes.
	 */
	private int curPage;
	private MainPagerAdapter mPagerAdapter;
	/**
	 * Static, so every instance shares it. It is set from the arguments or from setTabHeight and
	 * is read only when foldHeight and stretchHeight are first computed.
	 */
	private static int mTabHeight;
	/**
	 * What-codes for the handler: SCROLL_TO snaps the scroll view, PAGE_CHANGE advances the
	 * carousel and SCROLL_LIST steps the strip.
	 */
	private final int SCROLL_TO = 0x65;
	private final int PAGE_CHANGE = 0x64;
	private final int SCROLL_LIST = 0x66;
	/**
	 * Delay in milliseconds between automatic carousel pages.
	 */
	private final int PERIOD = 5000;
	/**
	 * Last scrollY seen by the scroll listener; ACTION_UP reads it to choose the snap target.
	 */
	private int mTopScroll;
	private PopupWindow popupWindow;
	private View rootView;
	private Vibrator vibrator;
	/**
	 * These four heights are zero until the first global layout after a page load. A zero value
	 * means not measured yet, so each one is computed only once per fragment.
	 */
	private int toolbarHeight = 0;
	private int scrollFoldHeight = 0;
	private int stretchHeight = 0;
	private int foldHeight = 0;
	/**
	 * True while the carousel is expanded above the list. It is saved to preferences under
	 * "isShowTopLayout" on logout and on destroy, and restored on login.
	 */
	private boolean isShowTopLayout = false;
	/**
	 * Incremented on each automatic strip step; nothing in this class reads it.
	 */
	private int mHeadListPos = 0;
	/**
	 * Set only by a touch on the strip and never cleared here. After the first touch, strip
	 * auto-scrolling stays stopped for the life of the fragment.
	 */
	private boolean isTouched = false;
	/**
	 * True from the first ACTION_MOVE of a gesture until ACTION_UP. It marks that the gesture's
	 * start point has been captured.
	 */
	private boolean isFingerTouch = false;
	/**
	 * True during the pull-down gesture that expanded the carousel. It stops the scroll listener
	 * from collapsing the carousel again when that gesture passes scrollFoldHeight.
	 */
	private boolean isPullDown = false;
	/**
	 * Lets the list height change at most once per gesture; ACTION_UP sets it back to true.
	 */
	private boolean isSetListHeight = true;
	/**
	 * Request code for the department picker, checked in onActivityResult.
	 */
	private final int DEPT_REQUEST_CODE = 10010;
	private LayoutInflater mInflater;
	private MainPageListAdapter mMainPageAdapter;
	private RecyclerView mHeadRecyclerView;
	private MainPageHeadListAdapter mHeadListAdapter;
	private TextView mHeadListTitle;

	/**
	 * One handler serves three self-reposting timers. Each branch removes pending copies of its
	 * own message before reposting, so at most one of each stays queued.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PAGE_CHANGE) {
				// Wraps around at the end; with 3 pages, page 2 goes to 3, which is >= 3, so it
				// resets to 0.
				curPage += 1;
				if (curPage >= mPagerAdapter.getCount()) {
					curPage = 0;
				}
				// A null pager stops the PAGE_CHANGE chain, because the repost is inside this
				// check.
				if (mPager != null) {
					mPager.setCurrentItem(curPage);
					if (handler.hasMessages(PAGE_CHANGE)) {
						handler.removeMessages(PAGE_CHANGE);
					}
					handler.sendEmptyMessageDelayed(PAGE_CHANGE, PERIOD);
				}
			} else if (msg.what == SCROLL_TO) {
				// arg1 carries the target scrollY chosen on ACTION_UP.
				int scrollY = msg.arg1;
				LogUtils.logi("SCROLL_TO =" + scrollY);
				mScrollView.smoothScrollTo(0, scrollY);
			} else if (msg.what == SCROLL_LIST) {
				// Moves the strip 5 px every 50 ms, about 100 px per second, until the strip has
				// been touched; after that the chain stops reposting.
				if (!isTouched) {
					mHeadListPos += 1;
					mHeadRecyclerView.smoothScrollBy(5, 0);
					if (handler.hasMessages(SCROLL_LIST)) {
						LogUtils.logi("清理消息");
						handler.removeMessages(SCROLL_LIST);
					}
					handler.sendEmptyMessageDelayed(SCROLL_LIST, 50);
				}
			}
		}
	};

	public MainPageFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so the @Subscribe methods below receive events
		// from creation until destruction.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View inflate = inflater.inflate(R.layout.fragment_mainpage, null);
		if (getArguments() != null) {
			// Copied into the static mTabHeight, which the layout listener in initHomePage later
			// uses.
			int tabHeight = getArguments().getInt("tabHeight");
			mTabHeight = tabHeight;
		}
		return inflate;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run first, because the response handler fills adapters and views that init
		// creates.
		init();
		getUserHomePage();
	}

	/**
	 * Passes tabHeight through the arguments Bundle so onCreateView can read it back.
	 */
	public static MainPageFragment newInstance(int tabHeight) {
		Bundle args = new Bundle();
		args.putInt("tabHeight", tabHeight);
		MainPageFragment fragment = new MainPageFragment();
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * 初始化数据
	 */
	private void init() {
		vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		mInflater = mActivity.getLayoutInflater();

		//设置Toolbar
		mToolbarTitle.setText(ProjectDifferenceManager.getAppName());
		mToolbarIcon.setImageResource(R.mipmap.location_icon_black);
		//设置main_layout样式
		mAppName.setText(ProjectDifferenceManager.getAppName());
		mAppName.setVisibility(View.GONE);
		mFloatDept.setVisibility(View.GONE);
		// The login hint is hidden only when a user ID is set; userLogin and userLogout toggle it
		// afterwards.
		if (!TextUtils.isEmpty(MyConfig.appUserID)) {
			mLoginHint.setVisibility(View.GONE);
		}
		mFloatLocation.setText(MyConfig.currDeptName);

		mToolbarIcon.setVisibility(View.VISIBLE);
		mLocation.setText(MyConfig.currDeptName);
		mLocation.setVisibility(View.VISIBLE);
		metrics = RLIApplication.getMetrics();
		//动态计算出ViewPager的高度
		viewPagerHeight = (int) (metrics.widthPixels * 0.42);

		//初始化popupWindow
		View popupView = LayoutInflater.from(mActivity).inflate(R.layout.add_list_pop, null);
		initPopupView(popupView);
		// A 0 spec is UNSPECIFIED, so the popup content reports its natural size, and that size is
		// then used for the PopupWindow.
		popupView.measure(0, 0);
		popupWindow = new PopupWindow(popupView, popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
		//设置popupWindow外部获取焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the dimming applied by setBackgroundDark when the popup opened.
				setBackgroundLight();
				popupWindow.dismiss();
			}
		});

		/**************************************************初始化ViewPager****************************************************/
		//初始化ViewPage
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, viewPagerHeight);
		// Sets the pager to the computed height so the carousel keeps the same width-to-height
		// ratio on every screen.
		mPager.setLayoutParams(params);
		mPagerAdapter = new MainPagerAdapter(mActivity);
		//设置ViewPager的点击事件
		mPagerAdapter.setOnPageClickListener(new MainPagerAdapter.IOnPageClick() {
			@Override
			public void onPageClick(CarouselImageBean carouselImage) {
				//根据viewPager点击的图片类型跳到不同类型的界面
				int type = carouselImage.getType();
				// Type 1 opens the URL in a web view unless it equals "fitsvideo", in which case
				// nothing happens. Type 2 plays the video by its VID. Other types are ignored.
				if (type == 1) {
					String url = carouselImage.getUrl();
					if (!"fitsvideo".equals(url)) {
						Intent intent = new Intent(mActivity, HybridWebViewActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				} else if (type == 2) {
					String vid = carouselImage.getVID();
					Intent intent = new Intent(mActivity, PolyvVideoActivity.class);
					intent.putExtra("vID", vid);
					startActivity(intent);
				}
			}
		});
		mPager.setAdapter(mPagerAdapter);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				//记录当前页数的position
				curPage = position;
				//改变指示器小圆点的drawable状态
				for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
					mRadioGroup.getChildAt(i).setBackgroundResource(R.drawable.radio_btn_normal);
				}
				mRadioGroup.getChildAt(position).setBackgroundResource(R.drawable.radio_btn_check);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Auto-advance pauses while the user drags and restarts once the pager is idle.
				// The hasMessages check keeps a second timer from being queued.
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						if (!handler.hasMessages(PAGE_CHANGE)) {
							handler.sendEmptyMessageDelayed(PAGE_CHANGE, PERIOD);
						}
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						handler.removeMessages(PAGE_CHANGE);
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						break;
				}
			}
		});
		// Applies the saved expanded or collapsed state before any data arrives.
		setViewPagerStatue();
		// The activity's content view; its measured height is the base of the fold calculations in
		// initHomePage.
		rootView = mActivity.findViewById(android.R.id.content);

		/**************************************************初始化ListView****************************************************/
		mMainPageAdapter = new MainPageListAdapter(R.layout.item_mainpage_list);
		//初始化初始化mainPage的Listview的Head
		View listHead = initListViewHead();
		// Two headers are added in order: first the strip header, then the community header.
		mMainPageAdapter.addHeaderView(listHead);
		//为发现板块header设置点击事件
		View head = mInflater.inflate(R.layout.item_main_list_title, null);
		// Posts AppEvent code SWITCH_COMMUNITY_VOICE, the same event as the VillageGroup menu entry.
		head.findViewById(R.id.tv_main_more).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				EventBus.getDefault().post(new AppEvent<>(AppEvent.SWITCH_COMMUNITY_VOICE));
			}
		});
		TextView v = head.findViewById(R.id.tv_main_headTitle);
		v.setText(ProjectDifferenceManager.getCommunityModuleName());
		v.setPadding(0, m20dp, 0, 0);
		mMainPageAdapter.addHeaderView(head);
		//设置ListItem的点击事件,跳转到动态详情
		mMainPageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Opening the detail page requires a login; without one only a toast is shown.
				if (TextUtils.isEmpty(MyConfig.appUserID)) {
					ToastUtils.showShortToast("需要登录才能查看动态详情");
				} else {
					final String id = mMainPageAdapter.getItem(position).ID;
					Intent intent = new Intent(mActivity, DynamicDetailActivity.class);
					intent.putExtra("ID", id);
					startActivity(intent);
				}
			}
		});

		mMainPageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// The group ID is read from MyConfig.accentGroupData before the switch; the
				// comment action hands it to the host activity.
				String groupID = MyConfig.accentGroupData.getGroupID();
				final UserHomePageBean.ContentListBean item = mMainPageAdapter.getItem(position);
				final String dynamicID = item.ID;

				switch (view.getId()) {
					case R.id.tv_main_commentCount: //评论
						if (TextUtils.isEmpty(MyConfig.appUserID)) {
							ToastUtils.showShortToast("需要登录才能进行评论");
						} else {
							((BaseCommunityReplyActivity) mActivity).showInput(dynamicID);
							smoothMoveToPosition(mMainPageList, position + 1);
							((BaseCommunityReplyActivity) mActivity).setGroupID(groupID);
						}
						break;
					case R.id.tv_main_likeCount: //点赞
						if (TextUtils.isEmpty(MyConfig.appUserID)) {
							ToastUtils.showShortToast("需要登录才能点赞");
						} else {
							DynamicLike(dynamicID, position);
						}
						break;
				}
			}
		});
		mMainPageList.setLayoutManager(new LinearLayoutManager(mActivity));
		mMainPageList.setAdapter(mMainPageAdapter);

		/**************************************************为ListView设置手指滑动监听****************************************************/
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			float touchDownPoint = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					// The start point is taken on the first ACTION_MOVE, not on ACTION_DOWN, with
					// isFingerTouch marking it as captured.
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						// 记录手指第一次按下的坐标
						float moveY;
						if (isFingerTouch) {
							moveY = event.getY();
						} else {
							// 记录第一次的位置
							touchDownPoint = event.getY();
							moveY = event.getY();
						}
						isFingerTouch = true;
						// An upward swipe of more than 100 px while expanded shrinks the list to
						// foldHeight. For example, a start at y 800 and a move to 650 is 150 px.
						// This happens once per gesture.
						if (moveY < touchDownPoint) { //列表向上移动
							if (isSetListHeight && isShowTopLayout && (touchDownPoint - moveY) > 100) {
								LogUtils.logi("上滑动了");
								mMainPageList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, foldHeight));
								isSetListHeight = false;
							}
						} else { //列表向下移动
							// A downward swipe of more than 100 px, when logged in and collapsed,
							// expands the carousel.
							if (!TextUtils.isEmpty(MyConfig.appUserID) && isSetListHeight && !isShowTopLayout && (moveY - touchDownPoint) > 100) {
								LogUtils.logi("下滑动了");
								isPullDown = true;
								//记录列表的位置
								float translationY = mMainPageLayout.getTranslationY();
								//显示ViewPager
								mPageLayout.setVisibility(View.VISIBLE);
								//隐藏占位控件
								mPlaceholder.setVisibility(View.GONE);
								//让LinearLayout相对移动ViewPager的高度
								mMainPageLayout.setTranslationY(translationY - viewPagerHeight + toolbarHeight);
								//让列表向上滚动NestedScrollView的高度
								mScrollView.post(new Runnable() {
									@Override
									public void run() {
										//让ScrollView自动滚动ViewPagerHeight的高度
										mScrollView.scrollTo(0, viewPagerHeight);
										//让列表恢复原位
										mMainPageLayout.setTranslationY(translationY);
										//标记为列表已上滚
										isShowTopLayout = true;
									}
								});
								isSetListHeight = false;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// Snaps to whichever end is nearer, after 200 ms. With scrollFoldHeight
						// 303 the threshold is 151 (integer division): 151 snaps to 0 and 152
						// snaps to 303. The two conditions cover every value, so one snap is
						// always posted.
						if (mTopScroll <= scrollFoldHeight / 2) {
							final Message msg = Message.obtain();
							msg.what = SCROLL_TO;
							msg.arg1 = 0;
							handler.sendMessageDelayed(msg, 200);
						} else if (mTopScroll > scrollFoldHeight / 2) {
							final Message msg = Message.obtain();
							msg.what = SCROLL_TO;
							msg.arg1 = scrollFoldHeight;
							handler.sendMessageDelayed(msg, 200);
						}
						// Ends the gesture: the next ACTION_MOVE captures a new start point and
						// may resize the list again.
						isFingerTouch = false;
						isSetListHeight = true;
						isPullDown = false;
						LogUtils.logi("ACTION_UP");
						break;
				}
				return false;
			}
		});

		mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				mTopScroll = scrollY;
				//头部随手指滑动渐现
				if (scrollY > scrollFoldHeight / 2 && scrollY < scrollFoldHeight) {
					final float i = ((scrollFoldHeight / 200f));
					final float i1 = (scrollY - scrollFoldHeight / 2) / i / 100;
					LogUtils.logi("i2 =" + i1);
					mToolbar.setAlpha(i1);
				} else if (mPageLayout.getVisibility() == View.GONE && scrollY == 0) {
					mToolbar.setAlpha(1);
				} else {
					mToolbar.setAlpha(0);
				}
				//手指滑动时显示头部
				if (isFingerTouch && scrollY == scrollFoldHeight) {
					LogUtils.logi("显示头部");
				} else {
					//手指滑动时隐藏头部
					if (isShowTopLayout || scrollY != 0) {
						if (mPlaceholder.getVisibility() == View.VISIBLE) {
							LogUtils.logi("隐藏toolbar");
							mPlaceholder.setVisibility(View.GONE);
						}
					}
				}
				//显示头部
				if (isShowTopLayout && scrollY == 0 || isShowTopLayout && scrollY == 1) {
					LogUtils.logi("显示头部事件");
					mMainPageList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stretchHeight));
					vibrator.vibrate(50);
				}
				//手指不滑动时隐藏头部、手指向下滑动时隐藏头部
				if (!isFingerTouch && scrollY == scrollFoldHeight - 1 ||
						!isFingerTouch && scrollY == scrollFoldHeight ||
						isFingerTouch && !isPullDown && scrollY == scrollFoldHeight) {
					LogUtils.logi("隐藏头部事件");
					mPageLayout.setVisibility(View.GONE);
					mPlaceholder.setVisibility(View.VISIBLE);
					mMainPageList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, foldHeight));
					isShowTopLayout = false;
					vibrator.vibrate(50);
				}
			}
		});
	}

	/**
	 * All seven popup rows share one listener, which dispatches on the clicked view's ID.
	 */
	private void initPopupView(View popupView) {
		final PopupViewListener listener = new PopupViewListener();
		popupView.findViewById(R.id.rl_pop_item1).setOnClickListener(listener);
		popupView.findViewById(R.id.rl_pop_item2).setOnClickListener(listener);
		popupView.findViewById(R.id.rl_pop_item3).setOnClickListener(listener);
		popupView.findViewById(R.id.rl_pop_item4).setOnClickListener(listener);
		popupView.findViewById(R.id.rl_pop_item5).setOnClickListener(listener);
		popupView.findViewById(R.id.rl_pop_item6).setOnClickListener(listener);
		popupView.findViewById(R.id.rl_pop_item7).setOnClickListener(listener);
	}

	@NonNull
	private View initListViewHead() {
		View listHead = mInflater.inflate(R.layout.item_homepage_list_head, null);
		listHead.findViewById(R.id.tv_main_more).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// isShowVillage, set by initHomePage, picks which list page the "more" link opens.
				if (isShowVillage) {
					Intent intent = new Intent(mActivity, WantToKnowActivity.class);
					intent.putExtra("title", ProjectDifferenceManager.getHorizontalListTitle());
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity, GoodsListActivity.class);
					intent.putExtra("subTitle", MyConfig.currDeptName);
					startActivity(intent);
				}
			}
		});
		mHeadListTitle = (TextView) listHead.findViewById(R.id.tv_main_headTitle);
		mHeadRecyclerView = listHead.findViewById(R.id.rv_main_headList);
		mHeadRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		// Starts empty; initHomePage fills it through setNewDate.
		mHeadListAdapter = new MainPageHeadListAdapter(mActivity, new ArrayList<UserHomePageBean.ScrollContentListBean>());
		mHeadListAdapter.setOnItemClickListener(new MainPageHeadListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, UserHomePageBean.ScrollContentListBean bean) {
				if (bean != null) {
					if (isShowVillage) {
						Intent intent = new Intent(getActivity(), HybridWebViewActivity.class);
						intent.putExtra("url", bean.Url);
						intent.putExtra("title", ProjectDifferenceManager.getHorizontalListTitle());
						startActivity(intent);
						AddReadRecord.addRecord(getContext(), bean.ID, "1-2-2");
					} else {
						Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
						intent.putExtra("goodsID", bean.ID);
						intent.putExtra("isMyGoods", 0);//是否是我的商品(是我的：1；不是：0)
						startActivity(intent);
					}
				}
			}
		});
		mHeadRecyclerView.setAdapter(mHeadListAdapter);
		// Any touch sets isTouched, which stops auto-scrolling. Returning false lets the strip
		// still scroll under the finger.
		mHeadRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				isTouched = true;
				return false;
			}
		});
		return listHead;
	}

	/**
	 * 接收tabLayout的高度
	 *
	 * @param height tabLayout的高度
	 */
	public void setTabHeight(int height) {
		// Writes the static field, so it affects every instance. It has no effect once foldHeight
		// and stretchHeight have been computed.
		mTabHeight = height;
	}

	private void getUserHomePage() {
		// Values are inserted with %s, so a null user ID or department ID becomes the text "null"
		// in the query.
		String params = String.format("?appUserID=%s&deptID=%s&version=%d", MyConfig.appUserID, MyConfig.currDeptID, 4);
		String path = RLIapi.HOST_PORT.concat("/Api/V2/User/UserHomePage").concat(params);
		LogUtils.logi("path =" + path);
		HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
			@Override
			public void onResponse(String response) {
				LogUtils.logi("response =" + response);
				// The reply is parsed twice: first as the common envelope, then its ReturnData as
				// the page bean. A failure only shows the server's message.
				JsonCommonBean jsonCommonBean = JSON.parseObject(response, JsonCommonBean.class);
				if (jsonCommonBean.IsSuccess) {
					UserHomePageBean userHomePageBean = JSON.parseObject(jsonCommonBean.ReturnData, UserHomePageBean.class);
					initHomePage(userHomePageBean);
				} else {
					Toast.makeText(mActivity, jsonCommonBean.Message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Fills the page in order: menu icons, carousel and dots, strip, feed. It then registers a
	 * one-shot layout listener that sizes the list.
	 */
	private void initHomePage(UserHomePageBean userHomePageBean) {
		//初始化模块区域
		initModuleLayout(userHomePageBean.getScrollAppMenuList());
		//初始化轮播图
		List<CarouselImageBean> scrollImageList = userHomePageBean.getScrollImageList();
		// Dots are rebuilt after the carousel data, and initRadioGroup also restarts the
		// auto-advance timer.
		mPagerAdapter.setData(scrollImageList, scrollImageList.size());
		initRadioGroup(scrollImageList.size());
		//初始化listHead数据
		List<UserHomePageBean.ScrollContentListBean> scrollImageLists = userHomePageBean.getScrollContentList();
		mHeadListAdapter.setNewDate(scrollImageLists);
		// The strip title is set only when the strip has items; only the first item's InfoType is
		// looked at.
		if (!scrollImageLists.isEmpty()) {
			String infoType = scrollImageLists.get(0).InfoType;
			if ("Village".equals(infoType)) {
				isShowVillage = true;
				mHeadListTitle.setText(ProjectDifferenceManager.getHorizontalListTitle());
			} else {
				isShowVillage = true;
				mHeadListTitle.setText(ProjectDifferenceManager.getHorizontalListTitle());
			}
		}
		//初始化主页数据
		mMainPageAdapter.setNewData(userHomePageBean.getContentList());
		// Removes itself on the first layout pass. Heights still at zero are computed here, so a
		// later reload keeps the first measurements.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (toolbarHeight == 0) {
					toolbarHeight = mToolbar.getHeight();
				}
				if (scrollFoldHeight == 0) {
					scrollFoldHeight = viewPagerHeight - toolbarHeight;
				}
				if (foldHeight == 0) {
					// Example: root 1920, module area 400, tab 150, toolbar 150 gives foldHeight
					// 1220; with viewPagerHeight 453, stretchHeight is 1920 - 453 - 400 - 150 =
					// 917.
					foldHeight = rootView.getHeight() - mFrameModuleLayout.getHeight() - mTabHeight - toolbarHeight;
				}
				if (stretchHeight == 0) {
					stretchHeight = rootView.getHeight() - viewPagerHeight - mFrameModuleLayout.getHeight() - mTabHeight;
				}
				// Gives the list the height that matches the current expanded or collapsed state.
				if (isShowTopLayout) {
					mMainPageList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stretchHeight));
				} else {
					mMainPageList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, foldHeight));
				}
				LogUtils.logi("rootHeight =" + rootView.getHeight() + " toolbarHeight =" + toolbarHeight + " moduleHeight =" + mModuleLayout.getHeight() + " topHeight =" + viewPagerHeight + "mTabHeight =" + mTabHeight + " stretchHeight =" + stretchHeight + " foldHeight =" + foldHeight);
			}
		});
	}

	private boolean isShowVillage = true;

	/**
	 * Rebuilds the menu row from scratch: one icon per entry, then a trailing "more" icon. It is
	 * called from initHomePage and for APP_HOME_MENU_SORT events, and does nothing when the layout
	 * is not bound.
	 */
	public void initModuleLayout(List<AppMenuBean> scrollAppMenuList) {
		if (mModuleLayout != null) {
			mModuleLayout.removeAllViews();
			for (final AppMenuBean appMenuBean : scrollAppMenuList) {
				LinearLayout menuItem = (LinearLayout) mInflater.inflate(R.layout.main_menu, mModuleLayout, false);
				ImageView ivMenuIcon = (ImageView) menuItem.findViewById(R.id.iv_menu_icon);
				String imageUrl = appMenuBean.ImageUrl;
				if (!TextUtils.isEmpty(imageUrl)) {
					ImgLoaderUtils.loadImg(mActivity, imageUrl, ivMenuIcon);
				} else {
					ImgLoaderUtils.loadImg(mActivity, null, ivMenuIcon);
				}
				menuItem.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View view) {
						// The click is routed through skipPage on this entry's Code and link
						// fields.
						skipPage(appMenuBean);
					}
				});
				TextView name = (TextView) menuItem.findViewById(R.id.tv_menu_name);
				name.setText(appMenuBean.Name);
				mModuleLayout.addView(menuItem);
			}
			//添加最后一个
			LinearLayout menuItem = (LinearLayout) mInflater.inflate(R.layout.main_menu, mModuleLayout, false);
			menuItem.findViewById(R.id.iv_menu_icon).setBackgroundResource(ProjectDifferenceManager.getMoreIcon());
			menuItem.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View view) {
					String title;
					// Users who are logged out, or who are viewing a department other than their
					// own, get a dialog; otherwise the menu editor opens.
					if (TextUtils.isEmpty(MyConfig.appUserID) || !MyConfig.currDeptID.equals(MyConfig.userDeptID)) {
						if (TextUtils.isEmpty(MyConfig.appUserID)) {
							title = "使用更多功能需要先登录";
						} else {
							title = "非本部门人员不能查看更多";
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setMessage(title);
						builder.show();
					} else {
						Intent intent = new Intent(mActivity, ModifyHomeMenuActivity.class);
						startActivity(intent);
					}
				}

			});
			mModuleLayout.addView(menuItem);
		}
	}

	/**
	 * Sends the like request with the user's MineID, the dynamic ID and the group ID. The returned
	 * IsLike and LikeCount then update the feed item.
	 */
	private void DynamicLike(final String dynamicInfoID, final int position) {
		final int currentLikeCount = mMainPageAdapter.getItem(position).LikeCount;
		String mParmas = String.format("?mineID=%s&dynamicInfoID=%s&groupID=%s", MyConfig.userLogin.MineID, dynamicInfoID, MyConfig.accentGroupData.getGroupID());
		String path = RLIapi.HOST_PORT.concat("/Api/Group/Like").concat(mParmas);
		LogUtils.logi("path =" + path);
		HttpRequestUtils.okHttpUtilsRequest(path, new RequestCallback() {
			@Override
			public void onResponse(String response) {
				LogUtils.logi("response =" + response);
				JSONObject object = JSON.parseObject(response);
				Boolean isSuccess = object.getBoolean("IsSuccess");
				String message = object.getString("Message");
				if (isSuccess) {
					JSONObject returnData = object.getJSONObject("ReturnData");
					int isLike = returnData.getIntValue("IsLike");
					String likeCount = returnData.getString("LikeCount");
					// IsLike 1 marks the item liked and 0 unliked; any other value leaves the item
					// unchanged.
					if (isLike == 1) {
						changeAdapterLikeInfo(likeCount, position, 1);
					} else if (isLike == 0) {
						changeAdapterLikeInfo(likeCount, position, 0);
					}
				} else {
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * LikeCount is parsed with Integer.valueOf, so non-numeric text throws NumberFormatException.
	 * The whole list is then redrawn.
	 */
	private void changeAdapterLikeInfo(String likeCount, int position, int flag) {
		UserHomePageBean.ContentListBean item = mMainPageAdapter.getItem(position);
		item.LikeCount = Integer.valueOf(likeCount);
		if (flag == 0) { //0为未点赞
			item.IsLike = 0;
		} else if (flag == 1) {
			item.IsLike = 1; //1为已点赞
		}
		mMainPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses the first and last attached children to locate the target row. Off-screen targets use
	 * smoothScrollToPosition. A visible target is scrolled by its top offset so it lands at the
	 * top; for example, first 3, last 8 and position 5 scroll by the top of child 2.
	 */
	private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
		int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
		int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

		if (position < firstItem) {
			mRecyclerView.smoothScrollToPosition(position);
		} else if (position <= lastItem) {
			int movePosition = position - firstItem;
			if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
				int top = mRecyclerView.getChildAt(movePosition).getTop();
				mRecyclerView.smoothScrollBy(0, top);
			}
		} else {
			mRecyclerView.smoothScrollToPosition(position);
		}
	}

	/**
	 * Checks IsExternallinks first and then Code. External links have the token
	 * "MinSheng_AppUserID" replaced by the current user ID. Most internal codes pass through
	 * judgeAuthority; PublicInfo, Business, HeathFile and more do not. Unknown codes do nothing.
	 */
	private void skipPage(AppMenuBean appMenuBean) {
		String code = appMenuBean.Code;
		Boolean isExternallinks = appMenuBean.IsExternallinks;
		String url;
		String name;
		if (isExternallinks) {
			// StudentService gets its own web view activity; every other external link opens in
			// HybridWebViewActivity.
			if ("StudentService".equals(appMenuBean.Code)) {
				url = appMenuBean.ExternallinksUrl;
				name = appMenuBean.Name;
				url = url.replace("MinSheng_AppUserID", MyConfig.appUserID);
				Intent intent = new Intent(mActivity, StudentServiceWebViewActivity.class);
				intent.putExtra("url", StringUtils.URLConcat(url));
				intent.putExtra("title", name);
				startActivity(intent);
			} else {
				url = appMenuBean.ExternallinksUrl;
				name = appMenuBean.Name;
				url = url.replace("MinSheng_AppUserID", MyConfig.appUserID);
				Intent intent = new Intent(mActivity, HybridWebViewActivity.class);
				intent.putExtra("url", StringUtils.URLConcat(url));
				intent.putExtra("title", name);
				startActivity(intent);
			}
		} else {
			if ("Appeal".equals(code)) {
				if (!judgeAuthority()) {
					Intent intent = new Intent(mActivity, GetAppealActivity.class);
					intent.putExtra("title", appMenuBean.Name);
					startActivity(intent);
				}
			} else if ("PublicInfo".equals(code)) {
				Intent intent = new Intent(mActivity, WantToKnowActivity.class);
				intent.putExtra("title", appMenuBean.Name);
				startActivity(intent);
			} else if ("Business".equals(code)) {
				Intent intent = new Intent(mActivity, GoodsListActivity.class);
				intent.putExtra("subTitle", MyConfig.currDeptName);
				intent.putExtra("title", appMenuBean.Name);
				startActivity(intent);
			} else if ("Vote".equals(code)) {
				if (!judgeAuthority()) {
					url = RLIapi.WEB_HOST_PORT.concat("/#/VoteList");
					Intent intent = new Intent(mActivity, HybridWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", appMenuBean.Name);
					startActivity(intent);
				}
			} else if ("PartyMember".equals(code)) {
				if (!judgeAuthority()) {
					Intent intent = new Intent(mActivity, PartyMemberActivity_.class);
					intent.putExtra("title", appMenuBean.Name);
					startActivity(intent);
				}
			} else if ("ContactMass".equals(code)) {
				if (!judgeAuthority()) {
					Intent intent = new Intent(mActivity, ContactMemberActivity.class);
					intent.putExtra("title", appMenuBean.Name);
					startActivity(intent);
				}
			} else if ("DoWork".equals(code)) {
				if (!judgeAuthority()) {
					Intent intent = new Intent(mActivity, WorkGuideActivity.class);
					intent.putExtra("title", appMenuBean.Name);
					startActivity(intent);
				}
			} else if ("HelpInfo".equals(code)) {
				if (!judgeAuthority()) {
					Intent intent = new Intent(mActivity, HelpEachActivity.class);
					intent.putExtra("title", appMenuBean.Name);
					startActivity(intent);
				}
			} else if ("LegalService".equals(code)) {
				// LegalService and xlzx open the same activity and differ only in the "type"
				// extra.
				if (!judgeAuthority()) {
					Intent intent = new Intent(mActivity, LegalServiceActivity_.class);
					intent.putExtra("title", appMenuBean.Name);
					intent.putExtra("type", "LegalService");
					startActivity(intent);
				}

			} else if ("xlzx".equals(code)) {
				if (!judgeAuthority()) {
					Intent intent = new Intent(mActivity, LegalServiceActivity_.class);
					intent.putExtra("title", appMenuBean.Name);
					intent.putExtra("type", "Counseling");
					startActivity(intent);
				}
			} else if ("HeathFile".equals(code)) {
				// HeathFile uses ExternallinksUrl even though this is the non-external branch, and
				// it passes no title.
				url = appMenuBean.ExternallinksUrl;
				url = url.replace("MinSheng_AppUserID", MyConfig.appUserID);
				LogUtils.logi("url =" + url);
				Intent intent = new Intent(mActivity, HybridWebViewActivity.class);
				intent.putExtra("url", StringUtils.URLConcat(url));
				startActivity(intent);
			} else if ("VillageGroup".equals(code)) {
				if (!judgeAuthority()) {
					// Posts the same AppEvent code SWITCH_COMMUNITY_VOICE as the community header's more button.
					EventBus.getDefault().post(new AppEvent<>(AppEvent.SWITCH_COMMUNITY_VOICE));
				}
			} else if ("CommunityGroup".equals(code)) {
				if (!judgeAuthority()) {

				}
			} else if ("more".equals(code)) {
				Intent intent = new Intent(mActivity, AddIndexIconWebViewActivity.class);
				url = appMenuBean.ExternallinksUrl;
				LogUtils.logi("url =" + url);
				intent.putExtra("url", StringUtils.URLConcat(url));
				intent.putExtra("title", appMenuBean.Name);
				startActivity(intent);
			} else if ("CommunityService".equals(code)) {
				if (!judgeAuthority()) {
					Intent intent = new Intent(mActivity, CommunityServiceActivity_.class);
					intent.putExtra("title", appMenuBean.Name);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * The floating department label and the toolbar location button open the same picker.
	 */
	@OnClick(R.id.fl_main_dept)
	public void selectDept() {
		toolbarSelectDept();
	}

	@OnClick(R.id.toolbar_right_layout)
	public void toolbarSelectDept() {
		Intent intent = new Intent(mActivity, SelectDepartTreeActivity.class);
		// The picked department comes back in onActivityResult under DEPT_REQUEST_CODE.
		startActivityForResult(intent, DEPT_REQUEST_CODE);
	}

	@OnClick(R.id.tv_main_addBtn)
	public void showPop() {
		setBackgroundDark();
		// Dims the window first; the popup's dismiss listener restores it.
		popupWindow.showAsDropDown(mAddListBtn, 0, 0, Gravity.RIGHT);
	}

	@OnClick(R.id.toolbar_right_layout2)
	public void showAddList() {
		setBackgroundDark();
		// Opened 30 px to the left of the toolbar button.
		popupWindow.showAsDropDown(mAddBtn, -30, 0, Gravity.RIGHT);
	}

	@OnClick(R.id.tv_mainPage_loginBtn)
	public void login() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the global current department ID and name and both labels are updated, then
		// the page reloads. Any other result changes nothing.
		if (requestCode == DEPT_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				MyConfig.currDeptID = data.getStringExtra("DepartID");
				String title = data.getStringExtra("DepartName");
				mLocation.setText(title);
				mFloatLocation.setText(title);
				MyConfig.currDeptName = title;
				LogUtils.logi("appUserID =" + MyConfig.appUserID + "userDeptID =" + MyConfig.userDeptID + " currDeptID =" + MyConfig.currDeptID);
				getUserHomePage();
				LogUtils.logi("执行完毕");
			}
		}
	}

	/**
	 * The intent and url fields are reused across clicks, but each branch assigns new values
	 * before use.
	 */
	private class PopupViewListener extends NoDoubleClickListener {
		Intent intent;
		String url = "";

		@Override
		public void onNoDoubleClick(View view) {
			switch (view.getId()) {
				case R.id.rl_pop_item1:
					intent = new Intent(mActivity, AccentAddDynamicActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_pop_item2:
					// Members open ContactMassesActivity_; everyone else opens
					// ContactMemberActivity.
					if (MyConfig.isMember) {
						intent = new Intent(mActivity, ContactMassesActivity_.class);
						startActivity(intent);
					} else {
						Intent intent2 = new Intent(mActivity, ContactMemberActivity.class);
						startActivity(intent2);
					}
					break;
				case R.id.rl_pop_item3:
					intent = new Intent(mActivity, EditGoodsInfoActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_pop_item4:
					Intent intent2 = new Intent(mActivity, LegalConsultingDetailActivity_.class);
					intent2.putExtra("type", "LegalService");
					startActivity(intent2);
					break;
				case R.id.rl_pop_item5:
					// Both web routes carry isMainPage=true and open with an empty title.
					url = RLIapi.WEB_HOST_PORT.concat("/#/ResponseProblem").concat("?isMainPage=true");
					LogUtils.logi("url =" + url);
					intent = new Intent(mActivity, HybridWebViewActivity.class);
					intent.putExtra("url", StringUtils.URLConcat(url));
					intent.putExtra("title", "");
					startActivity(intent);
					break;
				case R.id.rl_pop_item6:
					url = RLIapi.WEB_HOST_PORT.concat("/#/AddSuggestion").concat("?isMainPage=true");
					LogUtils.logi("url =" + url);
					intent = new Intent(mActivity, HybridWebViewActivity.class);
					intent.putExtra("url", StringUtils.URLConcat(url));
					intent.putExtra("title", "");
					startActivity(intent);
					break;
				case R.id.rl_pop_item7:
					intent = new Intent(mActivity, EditAppealActvity.class);
					startActivity(intent);
					break;
			}
		}
	}

	/**
	 * Sets the window alpha to 0.7 while the popup is shown; setBackgroundLight sets it back to 1.
	 */
	private void setBackgroundDark() {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mActivity.getWindow().setAttributes(lp);
	}

	private void setBackgroundLight() {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 1f;
		mActivity.getWindow().setAttributes(lp);
	}

	//	判断用户权限
	private boolean judgeAuthority() {
		boolean isForbidden = true;
		if ("".equals(MyConfig.appUserID)) {
			// 如果没有登录
			toLoginPage();
		} else if (MyConfig.isVerifyed == 0 || 1 == MyConfig.isVerifyed) {
			// 注册审核中 或 审核未通过
			showRegisterDialog();
		} else {
			isForbidden = false;
		}
		return isForbidden;
	}

	private void toLoginPage() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Called only when isVerifyed is 0 or 1, so one of the two messages is always chosen.
	 */
	private void showRegisterDialog() {
		String message = "";
		if (MyConfig.isVerifyed == 0) {
			message = "您的注册审核中";
		} else if (MyConfig.isVerifyed == 1) {
			message = "您的注册信息未通过，请您到个人信息中心进行修改";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.show();
	}

	//初始化指示器小圆点
	private void initRadioGroup(int ImgCount) {
		if (mRadioGroup != null) {
			mRadioGroup.removeAllViews();
			// With no images, one dot is still built, so getChildAt(0) below finds a view.
			if (ImgCount == 0) {
				ImgCount = 1;
			}
			for (int i = 0; i < ImgCount; i++) {
				RadioButton button = new RadioButton(mActivity);
				button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				button.setBackgroundResource(R.drawable.radio_btn_normal);
				button.setId(1047228 + i);
				// Each dot is 6 dp square with a 6 dp left margin; at density 3 that is 18 px.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (metrics.density * 6), (int) (metrics.density * 6));
				params.setMargins((int) (metrics.density * 6), 0, 0, 0);
				button.setLayoutParams(params);
				mRadioGroup.addView(button);
			}
			View view = mRadioGroup.getChildAt(0);
			view.setBackgroundResource(R.drawable.radio_btn_check);
			// Each dot got a distinct ID from its loop index, so check() can select the first one.
			mRadioGroup.check(view.getId());
			if (handler.hasMessages(PAGE_CHANGE)) {
				handler.removeMessages(PAGE_CHANGE);
			}
			//开启轮播
			handler.sendEmptyMessageDelayed(PAGE_CHANGE, PERIOD);
		}
	}

	@Subscribe
	public void userLogin(UserLoginEvent userLoginEvent) {
		// Restores the saved carousel state, reloads the page for the new user, refreshes both
		// labels and the user dictionary, and hides the login hint.
		LogUtils.logi("userLogin ");
		setViewPagerStatue();
		getUserHomePage();
		mLocation.setText(MyConfig.currDeptName);
		mFloatLocation.setText(MyConfig.currDeptName);
		MyConfig.UserDictionary.clear();
		LoginActivity.setUserDictionary();
		mLoginHint.setVisibility(View.GONE);
	}

	@Subscribe
	public void userLogout(UserLogoutEvent userLogoutEvent) {
		getUserHomePage();
		mLocation.setText(MyConfig.currDeptName);
		mFloatLocation.setText(MyConfig.currDeptName);
		// The state is saved before isShowTopLayout is reset, so the next login restores it
		// through setViewPagerStatue.
		Pref_utils.putBoolean(mActivity, "isShowTopLayout", isShowTopLayout);
		MyConfig.UserDictionary.clear();
		LoginActivity.setUserDictionary();
		isShowTopLayout = false;
		//隐藏ViewPager
		mPageLayout.setVisibility(View.GONE);
		//显示标题栏
		mToolbar.setAlpha(1);
		//显示占位控件
		mPlaceholder.setVisibility(View.VISIBLE);
		mLoginHint.setVisibility(View.VISIBLE);
	}

	@Subscribe
	public void onCommunityEvent(CommunityVoiceEvent event) {
		if (event.getEventCode() == CommunityVoiceEvent.REFRESH_COMMENT) {
			// Code REFRESH_COMMENT carries two string payloads that are passed on to upDataComment.
			mMainPageAdapter.upDataComment((String) event.getObj(), (String) event.getObj2());
		}
	}

	@Subscribe
	public void onRefreshList(RefreshListEvent event) {
		// 4990: the module page (AddIndexIconWebViewActivity) added a module to the home menu
		if (event.typeCode == 4990) {
			getUserHomePage();
		}
	}

	@Subscribe
	public void onAppEvent(AppEvent event){
		// Code APP_HOME_MENU_SORT carries a replacement menu list.
		if (event.getEventCode()==AppEvent.APP_HOME_MENU_SORT){
			List<AppMenuBean> appHomeMenu= (List<AppMenuBean>) event.getObj();
			initModuleLayout(appHomeMenu);
		}
	}

	/**
	 * Logged-in users get the saved expanded state back; logged-out users always see the collapsed
	 * page. The carousel, toolbar alpha and placeholder are always switched together.
	 */
	private void setViewPagerStatue() {
		if (!TextUtils.isEmpty(MyConfig.appUserID)) {
			isShowTopLayout = Pref_utils.getBoolean(mActivity, "isShowTopLayout");
			if (!isShowTopLayout) {
				mPageLayout.setVisibility(View.GONE);
				mToolbar.setAlpha(1);
				mPlaceholder.setVisibility(View.VISIBLE);
			} else {
				mPageLayout.setVisibility(View.VISIBLE);
				mToolbar.setAlpha(0);
				mPlaceholder.setVisibility(View.GONE);
			}
		} else {
			//隐藏ViewPager
			mPageLayout.setVisibility(View.GONE);
			//显示标题栏
			mToolbar.setAlpha(1);
			//显示占位控件
			mPlaceholder.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both timers and the dictionary refresh are restarted only when no carousel message is
		// pending, as after onPause removed it. This stops the timers from being doubled.
		if (!handler.hasMessages(PAGE_CHANGE)) {
			handler.sendEmptyMessageDelayed(PAGE_CHANGE, PERIOD);
			if (!isTouched) {
				handler.sendEmptyMessageDelayed(SCROLL_LIST, 50);
			}
			MyConfig.UserDictionary.clear();
			LoginActivity.setUserDictionary();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(PAGE_CHANGE);
		// Once the strip has been touched, the handler no longer reposts SCROLL_LIST, so the chain
		// has already ended by itself.
		if (!isTouched) {
			handler.removeMessages(SCROLL_LIST);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the expanded state for the next session, stops the carousel and leaves EventBus.
		Pref_utils.putBoolean(mActivity, "isShowTopLayout", isShowTopLayout);
		LogUtils.logi("isShowTopLayout =" + isShowTopLayout);
		handler.removeMessages(PAGE_CHANGE);
		EventBus.getDefault().unregister(this);
	}

}
