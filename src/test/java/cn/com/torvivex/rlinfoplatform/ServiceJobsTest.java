/*
 * Drives the app's screens under Robolectric against the in-process backend that AppDriver runs,
 * covering community service notices and events, push routing, the old main screen and its user
 * page, the image viewers, fragments hosted in a bare activity, and the registration screens. Most
 * tests log in through the shared `app` driver, open screens by tap or by intent, wait on
 * asynchronous loads with app.await, and then check both what the views show and what reached the
 * backend's store. Rows a test adds for itself are removed in close() through the undo list, and
 * EventBus subscribers made by caller() are unregistered there. Started-activity intents come from
 * Robolectric's queue, which drainStarted empties before a check so that only the tap under test
 * is seen.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.torvivex.rlinfoplatform.activity.*;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.CommunityActivityBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.beans.MyGuideInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.TopicListBean;
import cn.com.torvivex.rlinfoplatform.eventbus.CommunityVoiceEvent;
import cn.com.torvivex.rlinfoplatform.eventbus.DeleteImgEvent;
import cn.com.torvivex.rlinfoplatform.fragment.AccentHomepageFragment;
import cn.com.torvivex.rlinfoplatform.fragment.AccentHomepageFragment_;
import cn.com.torvivex.rlinfoplatform.fragment.GroupTopicListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.PartyMemberStudyHomePage_;
import cn.com.torvivex.rlinfoplatform.fragment.PolyvVideoFragment;
import cn.com.torvivex.rlinfoplatform.fragment.RegisterReplyFragment;
import cn.com.torvivex.rlinfoplatform.fragment.WorkGuideListFragment;
import cn.jpush.android.api.JPushInterface;

/** Community service and events; push; media; the screens opened only by intent. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    @BeforeClass
    public static void backend() {
        // Runs once before any test of the class, so every test here shares the backend set up by
        // this call.
        AppDriver.backend();
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver and its
     * own undo and callers lists.
     */
    private final AppDriver app = new AppDriver();
    /** Undoes what a test put in the backend's tables for itself (rows other areas' screens make). */
    private final List<Runnable> undo = new ArrayList<>();

    @After
    public void close() {
        // The driver is closed first, then the undo steps run in the order the test added them,
        // then the sign-up rows are cleared, then subscribers are dropped so a later test's posts
        // never reach this test's Caller.
        app.close();
        undo.forEach(Runnable::run);
        // Registrations that the sign-up form writes for u1 are not added to undo, so they are
        // removed here by user id; this also catches the fixture registrations of
        // eventListsPageToTheLastEvent, which undo removes as well.
        AppDriver.store().remove("ActivityRegistrations", r -> "u1".equals(r.getString("AppUserID")));
        for (Caller c : callers) {
            EventBus.getDefault().unregister(c);
        }
    }

    // ---- helpers ----

    /** The screen as a person sees it: laid out at the phone's size by the frames that have passed. */
    private static View laidOut(Activity a) {
        return laidOut(a.getWindow().getDecorView());
    }

    private static View laidOut(View v) {
        // Advances the main looper by about one 16 ms frame so pending layout and drawing run
        // before the caller reads positions or texts; the view is returned unchanged.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        return v;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows that a person sees whole, as the list shows them now. */
    private static List<String> rows(Activity a, int listId) {
        // The list is laid out first so that the child tops and bottoms read below reflect the
        // current frame.
        ViewGroup list = (ViewGroup) laidOut(a.findViewById(listId));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows wholly inside the list count: with a list 800 px high, a row spanning 760
            // to 840 is left out, as is one whose top is above 0.
            if (row.getTop() >= 0 && row.getBottom() <= list.getHeight()) {
                out.addAll(AppDriver.texts(row));
            }
        }
        return out;
    }

    /** A row that another area's screens would have made, added for this test only. */
    private JSONObject fixture(String table, Object... kv) {
        // fastjson's ordered constructor keeps keys in the order kv gives them.
        JSONObject row = new JSONObject(true);
        // kv alternates key and value; an odd length throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        AppDriver.store().insert(table, row);
        // Removal matches by identity (r == row), so only this object goes, never a seeded row
        // with equal content.
        undo.add(() -> AppDriver.store().remove(table, r -> r == row));
        return row;
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseQuickAdapter<T, ?> adapter(Activity a, int listId) {
        // The element type T is not checked by the cast; a wrong T shows up only when elements are
        // read from getData().
        return (BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(listId)).getAdapter();
    }

    /** Scrolls a list to its end, as a user would, so that it asks for its next page. */
    private void scrollToEnd(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        // Scrolling to the last index is what makes the list's load-more ask for the next page;
        // the frame then binds the rows and idle lets the request finish.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        laidOut(rv);
        app.idle();
    }

    /** Taps the first row of a list whose text is `text`, or the view `id` inside that row. */
    private void tapRow(Activity a, int listId, String text, int id) {
        RecyclerView rv = a.findViewById(listId);
        // Only children laid out now are searched, so a row scrolled out of view is not found.
        laidOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (AppDriver.texts(row).contains(text)) {
                // An id of 0 taps the whole row; any other id taps that view inside the row.
                app.click(id == 0 ? row : row.findViewById(id));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(rv));
    }

    /** The event rows of the community service screen that offer a sign-up, by title. */
    private static Map<String, View> openRows(Activity service) {
        // LinkedHashMap keeps screen order, which the first community test compares against a
        // list; two rows with the same title would collapse into one key.
        Map<String, View> open = new LinkedHashMap<>();
        LinearLayout rows = service.findViewById(R.id.ll_community_eventListLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View signUp = rows.getChildAt(i).findViewById(R.id.tv_eventList_registration);
            // Rows with a hidden sign-up view, such as a full or closed event, are left out.
            if (signUp.getVisibility() == View.VISIBLE) {
                open.put(((TextView) rows.getChildAt(i).findViewById(R.id.tv_eventList_Title)).getText().toString(), signUp);
            }
        }
        return open;
    }

    private static JSONObject registration(String activityId) {
        // Status 1 is an active sign-up; a cancelled one reads 2, as the detail test shows.
        // Returns null when the user has no active sign-up for that event.
        return AppDriver.store().first("ActivityRegistrations", r -> "u1".equals(r.getString("AppUserID"))
                && activityId.equals(r.getString("ActivityID")) && r.getIntValue("Status") == 1);
    }

    private static String title(String activityId) {
        // Reads the title from the store so the checks follow the seeded data; an unknown id makes
        // getString fail on null.
        return AppDriver.store().byId("CommunityActivities", activityId).getString("Title");
    }

    /** The community service screen, as the home menu entry opens it. */
    private Activity communityService() {
        Activity main = app.login();
        // The title extra is passed as the home menu passes it when opening this screen.
        Activity service = app.start(CommunityServiceActivity_.class,
                new Intent(main, CommunityServiceActivity_.class).putExtra("title", "社区服务"));
        // Waiting for the notices means callers start from a screen whose lists have loaded.
        app.await(() -> adapter(service, R.id.rv_community_announcementList).getData().size() > 0);
        return service;
    }

    /** Submits the sign-up form as the user's own name, phone and age fill it. */
    private void signUp(Activity form) {
        // The name field is filled from the logged-in user's profile after a load, so the form is
        // only usable once it is non-empty.
        app.await(() -> !text(form, R.id.et_registration_name).isEmpty());
        // The age is prefilled as 45 for u1, which the stored registration later repeats.
        assertEquals("45", text(form, R.id.et_registration_age));
        app.click(form, R.id.toolbar_right_layout);
        // The form finishes itself after a successful submit, so finishing marks the end of the
        // request.
        app.await(form::isFinishing);
    }

    // ---- community service ----

    @Test
    public void communityServiceShowsNoticesAndOpenEventsAndSignsUpFromARow() {
        Activity service = communityService();
        List<InfoPublicBean> notices = this.<InfoPublicBean>adapter(service, R.id.rv_community_announcementList).getData();
        assertEquals("社区服务中心国庆假期值班安排", notices.get(0).getTitle());
        // Every CSAnnouncement row in the store is expected on the screen, so the count shown
        // equals the count in the table.
        assertEquals(AppDriver.store().where("InfoPublics", i -> "CSAnnouncement".equals(i.getString("InfoType"))).size(), notices.size());
        List<String> shown = AppDriver.texts(laidOut(service));
        for (String id : new String[]{"ca1", "ca2", "ca3"}) {
            assertTrue(shown.contains(title(id)));
        }
        // ca4 is past its deadline (see the deadline test) and is not among the titles shown.
        assertFalse(shown.contains(title("ca4")));
        assertTrue(shown.contains("已满员"));

        // Tapping the first notice opens the hybrid web page with that notice's URL as the url
        // extra.
        tapRow(service, R.id.rv_community_announcementList, notices.get(0).getTitle(), 0);
        Activity page = app.next(service);
        assertEquals(HybridWebViewActivity.class, page.getClass());
        assertEquals(notices.get(0).getURL(), page.getIntent().getStringExtra("url"));
        assertEquals(3, adapter(service, R.id.rv_community_activityScrollList).getData().size());
        tapRow(service, R.id.rv_community_activityScrollList, title("ca1"), 0);
        // The horizontal event list opens the detail web page for the tapped event, built as
        // /Vue/#/ActivityDetail?id=<id>.
        assertTrue(app.next(service).getIntent().getStringExtra("url").endsWith("/Vue/#/ActivityDetail?id=ca1"));

        // Of ca1 to ca3 only ca1 and ca2 offer a sign-up; ca3 is the full one and its sign-up is
        // hidden.
        assertEquals(Arrays.asList(title("ca1"), title("ca2")), new ArrayList<>(openRows(service).keySet()));
        app.click(openRows(service).get(title("ca1")));
        Activity form = app.next(service);
        assertEquals(EventRegistrationActivity_.class, form.getClass());
        signUp(form);
        assertEquals("报名成功", AppDriver.toast());
        // The stored registration carries u1's profile: name, phone and the prefilled age.
        JSONObject reg = registration("ca1");
        assertEquals("张三", reg.getString("Name"));
        assertEquals("13800000001", reg.getString("TelePhone"));
        assertEquals("45", reg.getString("Age"));
        // After the form closes the service screen reloads, and ca1 drops out of the open rows
        // because u1 now has an active sign-up.
        app.await(() -> !openRows(service).containsKey(title("ca1")));
        assertTrue(openRows(service).containsKey(title("ca2")));
    }

    @Test
    public void noticeListPagesNoticesAndRecordsTheRead() {
        Activity service = communityService();
        app.click(service, R.id.ll_community_noticeLayout);
        Activity list = app.next(service);
        assertEquals(AnnouncementListActivity_.class, list.getClass());
        // The notice list loads three notices on its first page.
        app.await(() -> adapter(list, R.id.rl_announcement_infoList).getData().size() == 3);
        tapRow(list, R.id.rl_announcement_infoList, "服务站新增代缴水电费业务", 0);
        Activity page = app.next(list);
        assertEquals("公告", page.getIntent().getStringExtra("title"));
        assertTrue(page.getIntent().getStringExtra("url").endsWith("id=csn2"));
        // The read record is written by a separate request, so it is awaited; module 1-6 is what
        // this screen records for a notice.
        app.await(() -> AppDriver.store().first("ReadRecords", r -> "csn2".equals(r.getString("DetailID"))
                && "1-6".equals(r.getString("Module")) && "u1".equals(r.getString("AppUserID"))) != null);
    }

    @Test
    public void eventListsPageToTheLastEvent() {
        // Eleven cancelled (Status 2) registrations for ca1 to ca11 give "my events" eleven
        // entries, one more than a page.
        for (int i = 1; i <= 11; i++) {
            fixture("ActivityRegistrations", "ActivityID", "ca" + i, "AppUserID", "u1", "Status", 2, "CancelReason", "");
        }
        Activity service = communityService();
        app.click(service, R.id.ll_community_eventLayout);
        Activity list = app.next(service);
        assertEquals(EventListActivity_.class, list.getClass());
        BaseQuickAdapter<CommunityActivityBean, ?> events = adapter(list, R.id.rl_announcement_infoList);
        // Both event lists page ten at a time: the first page holds 10, scrolling to the end loads
        // the 11th, and a further scroll adds nothing.
        app.await(() -> events.getData().size() == 10);
        scrollToEnd(list, R.id.rl_announcement_infoList);
        app.await(() -> events.getData().size() == 11);
        assertEquals("ca11", events.getData().get(10).getActivityID());
        scrollToEnd(list, R.id.rl_announcement_infoList);
        assertEquals(11, events.getData().size());
        // After the last page the list's footer shows its no-more-data text.
        assertTrue(rows(list, R.id.rl_announcement_infoList).contains("没有更多数据了"));

        // The service screen is still alive under the list, so its my-events button can be tapped
        // directly.
        app.click(service, R.id.btn_community_eventListLayout);
        Activity mine = app.next(service);
        BaseQuickAdapter<CommunityActivityBean, ?> my = adapter(mine, R.id.rl_announcement_infoList);
        app.await(() -> my.getData().size() == 10);
        scrollToEnd(mine, R.id.rl_announcement_infoList);
        app.await(() -> my.getData().size() == 11);
    }

    @Test
    public void eventDetailRegistersAndCancelsAndMyEventsListsIt() {
        Activity service = communityService();
        app.click(service, R.id.ll_community_eventLayout);
        Activity list = app.next(service);
        app.await(() -> adapter(list, R.id.rl_announcement_infoList).getData().size() == 10);
        tapRow(list, R.id.rl_announcement_infoList, title("ca2"), 0);
        Activity detail = app.next(list);
        assertEquals(EventDetailActivity_.class, detail.getClass());
        TextView right = detail.findViewById(R.id.toolbar_right_smallText);
        // The toolbar's right text reads the sign-up label until u1 has an active registration,
        // then the cancel label.
        app.await(() -> "报名".equals(right.getText().toString()));
        assertEquals(title("ca2"), text(detail, R.id.tv_eventDetail_Title));
        app.click(detail, R.id.toolbar_right_layout);
        signUp(app.next(detail));
        app.await(() -> "取消".equals(right.getText().toString()));
        assertEquals("报名成功", text(detail, R.id.tv_eventDetail_cancelReason));
        // The phone is shown masked: 13800000001 keeps its first three and last four digits,
        // giving 138****0001.
        assertEquals("138****0001", text(detail, R.id.tv_eventDetail_tel));
        // The sign-up count is 1 after u1's registration, as no other user is registered for ca2.
        assertEquals("1", text(detail, R.id.tv_eventDetail_registrationCount));

        app.click(detail, R.id.toolbar_right_layout);
        // Cancelling asks for confirmation; tapping the confirm button sends the cancel request.
        app.clickDialog("确定");
        app.await(() -> "报名已取消".equals(text(detail, R.id.tv_eventDetail_cancelReason)));
        assertEquals("报名", right.getText().toString());
        // Cancelling sets the registration's Status to 2 rather than removing the row.
        assertEquals(2, AppDriver.store().first("ActivityRegistrations", r -> "u1".equals(r.getString("AppUserID"))
                && "ca2".equals(r.getString("ActivityID"))).getIntValue("Status"));

        app.click(service, R.id.btn_community_eventListLayout);
        Activity mine = app.next(service);
        assertEquals(MyEventListActivity_.class, mine.getClass());
        BaseQuickAdapter<CommunityActivityBean, ?> my = adapter(mine, R.id.rl_announcement_infoList);
        // My events still lists the cancelled registration, with its status 2.
        app.await(() -> my.getData().size() == 1);
        assertEquals("ca2", my.getData().get(0).getActivityID());
        assertEquals(2, my.getData().get(0).getStatus());
    }

    @Test
    public void signUpChecksItsFieldsAndAFullEventRefusesIt() {
        Activity service = communityService();
        Activity form = app.start(EventRegistrationActivity_.class,
                new Intent(service, EventRegistrationActivity_.class).putExtra("id", "ca1"));
        app.await(() -> !text(form, R.id.et_registration_name).isEmpty());
        // A name of one space is refused like an empty one, so the check treats blank names as
        // missing.
        app.type(form, R.id.et_registration_name, " ");
        app.click(form, R.id.toolbar_right_layout);
        assertEquals("请输入姓名", AppDriver.toast());

        Activity detail = app.start(EventDetailActivity_.class,
                new Intent(service, EventDetailActivity_.class).putExtra("id", "ca3").putExtra("title", "活动"));
        app.await(() -> "已满员".equals(text(detail, R.id.tv_eventDetail_activityStatus)));
        // The queue is emptied so the check below concerns only the tap on the full event.
        drainStarted();
        app.click(detail, R.id.toolbar_right_layout);
        assertEquals("本活动已满员", AppDriver.toast());
        // A full event refuses the sign-up with a toast and opens no form.
        assertEquals(null, started());
    }

    @Test
    public void anEventPastItsDeadlineIsClosedAndRefusesASignUp() {
        Activity service = communityService();
        Activity detail = app.start(EventDetailActivity_.class,
                new Intent(service, EventDetailActivity_.class).putExtra("id", "ca4").putExtra("title", "活动"));
        // ca4's detail shows the closed status once loaded.
        app.await(() -> "已截止".equals(text(detail, R.id.tv_eventDetail_activityStatus)));
        Activity form = app.start(EventRegistrationActivity_.class,
                new Intent(service, EventRegistrationActivity_.class).putExtra("id", "ca4"));
        app.await(() -> !text(form, R.id.et_registration_name).isEmpty());
        app.type(form, R.id.et_registration_age, "45");
        // Opening the form by intent skips the detail screen's check, so the refusal here comes
        // from the form's own submit.
        app.click(form, R.id.toolbar_right_layout);
        // The refusal arrives with the server's answer, so the toast is awaited.
        app.await(() -> "本活动报名已截止".equals(AppDriver.toast()));
        assertNull(registration("ca4"));
    }
    // ---- push ----

    /** Delivers a push as its host does: a broadcast with the push service's action and extra. */
    private void push(String action, String type, String id, String infoType) {
        // The package is set so the broadcast reaches only this app's receivers.
        Intent i = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (type != null) {
            // The extra JSON is built by concatenation without escaping, so type, id and infoType
            // must not contain quotes; with a null type no extra is added.
            i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"id\":\"" + id
                    + "\",\"url\":\"http://127.0.0.1/Vue/#/Detail?id=" + id + "\",\"infoType\":\"" + infoType + "\"}");
        }
        // After sending, idle lets the receiver run and start its screen before the caller reads
        // the queue.
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        app.idle();
    }

    private static Intent started() {
        // Pops the oldest intent from Robolectric's started-activity queue; returns null when the
        // queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen started last, checked to be of class c. */
    private static Intent assertStarted(Class<?> c) {
        Intent i = started();
        // Compares class names, since the intent holds a component name rather than a class.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void drainStarted() {
        // Each call pops one intent; the loop ends when the queue is empty.
        while (started() != null) {
            // screens started before
        }
    }

    @Test
    public void openedNoticePushOpensItsPageWithTheTypesTitleAndRecordsTheRead() {
        app.login();
        drainStarted();
        // Each case is infoType, expected page title and the module code of its read record; for
        // example LegalAidContent opens a page titled for legal aid and records module 6-2.
        String[][] cases = {{"LegalAidContent", "法律援助", "6-2"}, {"MediationCase", "人民调解", "6-3"},
                {"GreenRoad", "绿色通道", "1-7"}, {"Village", "村务", "1-2-2"}};
        for (String[] c : cases) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, "InfoPublic", "n-" + c[0], c[0]);
            // The push opens the hybrid web page with a title chosen by its infoType.
            assertEquals(c[1], assertStarted(HybridWebViewActivity.class).getStringExtra("title"));
            app.await(() -> AppDriver.store().first("ReadRecords", r -> ("n-" + c[0]).equals(r.getString("DetailID"))
                    && c[2].equals(r.getString("Module")) && "u1".equals(r.getString("AppUserID"))) != null);
        }
        // A community service notice pushed the same way opens a page whose url ends with its id.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "InfoPublic", "csn1", "CSAnnouncement");
        Activity page = app.open(started());
        assertTrue(page.getIntent().getStringExtra("url").endsWith("id=csn1"));
        // Removes the read records the four cases made, found by their n- prefix.
        undo.add(() -> AppDriver.store().remove("ReadRecords", r -> r.getString("DetailID").startsWith("n-")));
    }

    @Test
    public void openedPushOpensTheScreenItsTypeNames() {
        app.login();
        drainStarted();
        // Each case is push type, expected screen and the extra that carries the id; for
        // ReflectInfo the id arrives inside the url extra, so the check uses contains.
        Object[][] cases = {{"Vote", QuestionInfoActivity.class, "id"}, {"AppealInfo", AppealDetailActivity.class, "id"},
                {"Business", GoodsDetailActivity.class, "goodsID"}, {"ReflectInfo", HybridWebViewActivity.class, "url"},
                {"DoWork", MyWorkGuideInfoActivity.class, "id"}, {"Work", DoworkDetailActivity.class, "id"}};
        for (Object[] c : cases) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) c[0], "x7", "");
            assertTrue(assertStarted((Class<?>) c[1]).getStringExtra((String) c[2]).contains("x7"));
        }
        // A push that is only received, not opened, starts no screen.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "Vote", "x8", "");
        assertEquals(null, started());
    }

    @Test
    public void pushesWithoutTheExtraAreHandledAndALoggedOutUserIsAskedToLogIn() {
        ShadowLog.clear();
        // The registration-id broadcast carries no notification extra and is only logged.
        Intent reg = new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "rid-5");
        RuntimeEnvironment.getApplication().sendBroadcast(reg.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        app.idle();
        // ShadowLog was cleared first, so the matching line can only come from this broadcast.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("接收Registration Id : rid-5")));

        Activity user = userPage();
        // Logging off from the user page asks for confirmation and returns to the old main screen.
        app.click(user, R.id.ll_log_off);
        app.clickDialog("确定");
        Activity old = app.next(user);
        assertEquals(MainActivity.class, old.getClass());
        // After log-off the user id in MyConfig is empty.
        assertEquals("", MyConfig.appUserID);
        drainStarted();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "AppealInfo", "x9", "");
        // With no logged-in user the opened push starts the login screen instead; it is started
        // from a receiver, which on Android needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((assertStarted(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // ---- the old main screen and its user page ----

    /** The old main screen, opened as its user page opens it, after a login. */
    private Activity oldMain() {
        Activity main = app.login();
        // Starts the old main screen over the new one, as the user page's back route does.
        return app.start(MainActivity.class, new Intent(main, MainActivity.class));
    }

    private Activity userPage() {
        Activity old = oldMain();
        // Emptied so that next() sees the user page and not screens queued by login.
        drainStarted();
        app.click(old, R.id.ll_user_center);
        Activity user = app.next(old);
        assertEquals(UserActivity.class, user.getClass());
        // The name label joins the village and the user's name with two spaces.
        app.await(() -> "和平村  张三".equals(text(user, R.id.tv_user_name)));
        return user;
    }

    @Test
    public void oldMainScreenListsVillageInfoAndItsTilesOpenTheirModules() {
        // The fixture's far-future publish date puts it first in the village list.
        fixture("InfoPublics", "ID", "svc-v1", "Title", "村务公开：十月水利维修开支", "InfoType", "Village",
                "DeptID", "d111", "PublishDate", "2099-01-01");
        Activity old = oldMain();
        BaseQuickAdapter<InfoPublicBean, ?> list = adapter(old, R.id.lv_mainPage_list);
        app.await(() -> !list.getData().isEmpty());
        assertEquals("村务公开：十月水利维修开支", list.getData().get(0).getTitle());
        // Counts village rows with no ProjectID whose DeptID is a substring of "|d111": d111
        // matches, and so would d11; a null DeptID becomes "null" and does not.
        int villageRows = AppDriver.store().where("InfoPublics", i -> "Village".equals(i.getString("InfoType"))
                && i.getString("ProjectID") == null && "|d111".contains("" + i.getString("DeptID"))).size();
        // The list shows one page of at most ten rows.
        assertEquals(Math.min(10, villageRows), list.getData().size());
        assertEquals(2, ((ViewPager) old.findViewById(R.id.vp_main)).getAdapter().getCount());

        drainStarted();
        app.click(old, R.id.rl_info_public);
        assertStarted(WantToKnowActivity.class);
        ((MainActivity) old).skipPage("{\"code\":\"LegalService\",\"isExternallinks\":false}");
        // skipPage takes a menu entry as JSON; an internal LegalService code opens the legal
        // service screen with that code as its type.
        assertEquals("LegalService", assertStarted(LegalServiceActivity_.class).getStringExtra("type"));
        app.click(old, R.id.rl_user_center);
        assertStarted(UserActivity.class);
    }

    @Test
    public void userPageRecordsAndDeletesHarvests() {
        Activity user = userPage();
        // Added before any harvest exists so that the rows this test makes are removed even if a
        // check fails.
        undo.add(() -> AppDriver.store().remove("Harvests", r -> "u1".equals(r.getString("AppUserID"))));
        app.click(user, R.id.iv_user_harvest);
        BaseQuickAdapter<Object, ?> types = adapter(user, R.id.rv_harvest_typeList);
        // The harvest type list loads three types.
        app.await(() -> types.getData().size() == 3);
        tapRow(user, R.id.rv_harvest_typeList, "柑橘", 0);
        Activity edit = app.next(user);
        assertEquals(EditHarvestActivity_.class, edit.getClass());
        // The unit shown for the tapped type is read from the type, here jin.
        assertEquals("斤", text(edit, R.id.tv_harvest_unit));
        app.click(edit, R.id.tv_harvest_submit);
        // Submitting without a quantity is refused with a toast.
        assertEquals("请输入数量", AppDriver.toast());
        app.type(edit, R.id.tv_harvest_varieties, "沃柑");
        app.type(edit, R.id.tv_harvest_production, "3000");
        app.click(edit, R.id.tv_harvest_submit);
        app.await(edit::isFinishing);
        BaseQuickAdapter<Object, ?> harvests = adapter(user, R.id.rv_harvest_list);
        app.await(() -> harvests.getData().size() == 1);
        // The list row combines the variety, the amount and the unit.
        assertTrue(rows(user, R.id.rv_harvest_list).contains("品种：沃柑，产量：3000斤"));
        // Taps the delete view inside the row, then confirms.
        tapRow(user, R.id.rv_harvest_list, "柑橘", R.id.tv_harvestList_delete);
        app.clickDialog("确定");
        app.await(() -> harvests.getData().isEmpty());
        // Deleting removes the row from the store as well as from the list.
        assertEquals(null, AppDriver.store().first("Harvests", r -> "u1".equals(r.getString("AppUserID"))));
    }
    @Test
    public void qrCodeScreenShowsTheUsersIdAsAQrCode() throws Exception {
        Activity service = communityService();
        app.click(service, R.id.ll_community_qrCodeLayout);
        Activity qr = app.next(service);
        // The QR image is read back from the ImageView as a bitmap.
        Bitmap b = ((BitmapDrawable) ((ImageView)
                qr.findViewById(R.id.iv_community_QRcode)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // getPixels fills px row by row with ARGB ints, the form RGBLuminanceSource takes.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        // ZXing decodes the binarized pixels; the payload is the logged-in user's id.
        assertEquals("u1", new QRCodeReader().decode(bits).getText());
    }

    // ---- media ----

    /** Receives what a screen posts to the screen that opened it. */
    public static class Caller {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onDelete(DeleteImgEvent e) {
            // Records the position a delete reports, so a test can check the order of deletes.
            events.add(e.getPosition());
        }

        @Subscribe
        public void onFilter(WorkGuideListFragment.GetGuideListEvent e) {
            // Records a filter as district,town,village joined with commas, e.g. "1,1,1".
            events.add(e.selectDistrict + "," + e.selectTown + "," + e.selectVillage);
        }
    }

    private Caller caller() {
        Caller c = new Caller();
        EventBus.getDefault().register(c);
        // Kept so close() can unregister it after the test.
        callers.add(c);
        return c;
    }

    private final List<Caller> callers = new ArrayList<>();

    @Test
    public void imageListDeletesImagesForItsCallerAndClosesAfterTheLast() {
        Activity main = app.login();
        Caller c = caller();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/Upload/a.jpg", "/Upload/b.jpg"));
        Activity viewer = app.start(ImgListDetailActivity.class, new Intent(main, ImgListDetailActivity.class)
                .putExtra("imgPaths", paths).putExtra("imgPosition", 1).putExtra("imgType", 1));
        ViewPager pager = viewer.findViewById(R.id.vp_img_pager);
        assertEquals(1, pager.getCurrentItem());
        app.click(viewer, R.id.toolbar_right_layout);
        app.clickDialog("确定");
        // one delete removes one image: the viewer's, and the caller's own list only on the event
        assertEquals(Arrays.asList((Object) 1), c.events);
        // The viewer's pager shrinks to one page while the test's own list still holds both paths.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(2, paths.size());
        app.click(viewer, R.id.toolbar_right_layout);
        app.clickDialog("确定");
        // The second delete reports position 0, the only image left, and the viewer closes once it
        // has none.
        assertEquals(Arrays.asList((Object) 1, 0), c.events);
        assertTrue(viewer.isFinishing());

        Activity look = app.start(ImgListDetailActivity.class, new Intent(main, ImgListDetailActivity.class)
                .putExtra("imgPaths", paths).putExtra("imgPosition", 0).putExtra("imgType", 0));
        // With imgType 0 the toolbar offers no delete.
        assertFalse(text(look, R.id.toolbar_right_text).contains("删除"));
    }

    @Test
    public void imageScreenShowsTheImageItIsGiven() {
        Activity main = app.login();
        // The image is served from the store's files under its upload path.
        AppDriver.store().files.put("/Upload/svc-one.png", Base64.getDecoder().decode(PNG));
        Activity img = app.start(ImgDetailActivity.class, new Intent(main, ImgDetailActivity.class).putExtra("ImgPath", "/Upload/svc-one.png"));
        assertEquals("查看图片", text(img, R.id.tv_toolbarTitle));
        // The image loads asynchronously, so the drawable is awaited.
        app.await(() -> ((ImageView) img.findViewById(R.id.pv_img)).getDrawable() != null);
    }

    /** A 1×1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    // ---- fragments that no screen hosts, and the video list ----

    /** Hosts a fragment in a plain screen, as a screen of the app would. */
    private <F extends Fragment> F host(F f) {
        // Each call starts a new bare activity, so every hosted fragment has its own host.
        FragmentActivity a = app.start(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so its view exists when this returns;
        // idle then lets its first loads run.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        app.idle();
        return f;
    }

    @Test
    public void videoListComesFromTheVideoServiceAndAVideoPlaysAndPauses() {
        app.login();
        PolyvVideoFragment videos = host(new PolyvVideoFragment());
        ListView list = videos.getView().findViewById(R.id.lv_infoList);
        // Advances the clock one second before waiting, which the video list's first load needs
        // before its rows appear.
        app.idleFor(1000);
        app.await(() -> list.getAdapter().getCount() > 2);
        laidOut(list);
        assertTrue(AppDriver.texts(list).contains("党的二十大精神宣讲"));
        drainStarted();
        // Row 1 is the first video; its id becomes the player's vID extra.
        app.clickRow(list, 1);
        Activity player = app.open(started());
        assertEquals(PolyvVideoActivity.class, player.getClass());
        assertEquals("pv1", player.getIntent().getStringExtra("vID"));
        List<String> shown = AppDriver.texts(player.findViewById(R.id.polyv_video_view));
        // The video view's first text joins the video id and a play-state line.
        assertEquals("pv1\n\u25B6 播放中", shown.get(0));
        // Each tap on the video layout toggles between paused and playing.
        app.click(player, R.id.ll_video_layout);
        assertTrue(AppDriver.texts(player.findViewById(R.id.polyv_video_view)).get(0).endsWith("已暂停"));
        app.click(player, R.id.ll_video_layout);
        assertTrue(AppDriver.texts(player.findViewById(R.id.polyv_video_view)).get(0).endsWith("播放中"));
    }
    @Test
    public void fragmentsOfTheCommunityShowTheUsersCardTopicsAndGuideTypes() {
        fixture("GroupTopics", "TopicName", "svc春耕", "ScanCount", "12", "ImgUrl", "");
        Activity main = app.login();
        // Opening community voice loads the user's community profile into MyConfig.accentMineData,
        // which the card fragment reads.
        app.start(CommunityVoiceActivity.class, new Intent(main, CommunityVoiceActivity.class));
        app.await(() -> MyConfig.accentMineData != null && "m1".equals(MyConfig.accentMineData.getID()));

        AccentHomepageFragment card = host(AccentHomepageFragment_.builder().build());
        // The card fills itself on the INIT_MINE_PAGE event rather than on creation, so the texts
        // are read after the post.
        EventBus.getDefault().post(new CommunityVoiceEvent<>(CommunityVoiceEvent.INIT_MINE_PAGE));
        List<String> shown = AppDriver.texts(card.getView());
        assertTrue(shown.contains("张三"));
        // The dynamic count shows as the number followed by the item counter character.
        assertTrue(shown.contains(MyConfig.accentMineData.getDynamicInfoCount() + "条"));
        drainStarted();
        app.click(card.getView().findViewById(R.id.tv_homepage_update));
        assertStarted(VoiceUpdateMineActivity.class);
        assertNotNull(host(PartyMemberStudyHomePage_.builder().build()).getView());

        GroupTopicListFragment topics = host(new GroupTopicListFragment());
        BaseQuickAdapter<TopicListBean, ?> list = (BaseQuickAdapter<TopicListBean, ?>)
                ((RecyclerView) topics.getView().findViewById(R.id.rv_topic_list)).getAdapter();
        app.await(() -> list.getData().stream().anyMatch(x -> "svc春耕".equals(x.getTopicName())));
        // The topic list shows the first page, at most ten of the table's rows.
        assertEquals(Math.min(10, AppDriver.store().table("GroupTopics").size()), list.getData().size());
        // Each topic row shows its name wrapped in # signs, and that text becomes the search
        // content.
        tapRow(topics.getActivity(), R.id.rv_topic_list, "#svc春耕#", 0);
        assertEquals("#svc春耕#", assertStarted(SearchResultActivity.class).getStringExtra("searchContent"));

        fixture("MatterTypes", "ID", "svc-mt1", "Code", "svcCode", "Name", "计生服务");
        Caller c = caller();
        WorkGuideListFragment guide = host(new WorkGuideListFragment());
        ViewPager pages = guide.getView().findViewById(R.id.vp_work_guide_page);
        // The guide shows one page per matter type in the store, including the fixture type.
        app.await(() -> pages.getAdapter().getCount() == AppDriver.store().table("MatterTypes").size());
        app.click(guide.getView().findViewById(R.id.tv_guideList_district));
        // Tapping the district filter posts a guide-list event with district, town and village all
        // 1.
        assertEquals(Arrays.asList((Object) "1,1,1"), c.events);
        app.click(guide.getView().findViewById(R.id.search_et_input));
        assertStarted(SearchWorkGuideActivity_.class);
    }

    @Test
    public void commentScreenPostsACommentAsTheUser() {
        // a post of the community area
        fixture("Dynamics", "ID", "svc-dy1", "MineID", "m1", "GroupIDs", JSONArray.parseArray("[\"g1\"]"), "Type", 0,
                "Content", "今天修好了村道", "CreateTime", backend.Store.now(), "IsFinal", true);
        // Removes the comment by its content, since its id is made by the backend.
        undo.add(() -> AppDriver.store().remove("DynamicComments", r -> "辛苦了".equals(r.getString("Content"))));
        Activity main = app.login();
        app.start(CommunityVoiceActivity.class, new Intent(main, CommunityVoiceActivity.class));
        // The comment is posted as the user's community profile, so the screen waits until that
        // profile is loaded.
        app.await(() -> MyConfig.accentMineData != null && "m1".equals(MyConfig.accentMineData.getID()));
        Activity comment = app.start(DynamicCommentActivity.class, new Intent(main, DynamicCommentActivity.class)
                .putExtra("ID", "svc-dy1").putExtra("groupId", "g1"));
        app.click(comment, R.id.toolbar_right_layout);
        // An empty comment is refused with a toast.
        assertEquals("请输入要评论的内容", AppDriver.toast());
        app.type(comment, R.id.et_comment_content, "辛苦了");
        app.click(comment, R.id.toolbar_right_layout);
        app.await(comment::isFinishing);
        JSONObject stored = AppDriver.store().first("DynamicComments", r -> "辛苦了".equals(r.getString("Content")));
        // The comment's link to the post is checked anywhere in the stored row rather than by
        // field name.
        assertTrue(stored.toString().contains("svc-dy1"));
        // The stored comment is written as the community profile m1, not as the login user u1.
        assertEquals("m1", stored.getString("MineID"));
    }

    @Test
    public void olderWorkGuideListPagesTheUsersApplications() {
        for (int i = 1; i <= 11; i++) {
            // Eleven applications created on consecutive days give one page of ten and a second
            // page of one.
            fixture("WorkGuideApplications", "ID", "svc-wg" + i, "UserID", "u1", "Title", "办事" + i,
                    "CreateTime", String.format("2026-09-%02d 10:00:00", i), "Status", 2, "EvaluationStatus", 0);
        }
        Activity main = app.login();
        Activity list = app.start(MyWorkGuideListActivity.class, new Intent(main, MyWorkGuideListActivity.class));
        ListView lv = list.findViewById(R.id.lv_myGuide_list);
        // The assertions place one extra row before the data and one after: 10 applications plus 2
        // is 12.
        app.await(() -> lv.getAdapter().getCount() == 12);
        assertTrue(AppDriver.texts(laidOut(lv)).containsAll(Arrays.asList("办事11", "当前状态:待审核")));
        // Row 11 is the row after the tenth application; tapping it loads the next page, giving 11
        // plus 2, 13.
        app.clickRow(lv, 11);
        app.await(() -> lv.getAdapter().getCount() == 13);
        // Rows run newest first, so after the load index 11 holds the oldest application.
        assertEquals("办事1", ((MyGuideInfoBean) lv.getAdapter().getItem(11)).getTitle());
        drainStarted();
        app.clickRow(lv, 1);
        // Index 1 holds the newest application, svc-wg11.
        assertEquals("svc-wg11", assertStarted(MyWorkGuideInfoActivity.class).getStringExtra("id"));
    }

    @Test
    public void staticScreensOpenByIntent() {
        Activity main = app.login();
        // Both flag values show the same title and close on the back control.
        for (int flag = 0; flag < 2; flag++) {
            Activity p = app.start(ParticipatorActivity.class, new Intent(main, ParticipatorActivity.class).putExtra("flag", flag));
            assertEquals("认领服务", text(p, R.id.tv_action_bar_title));
            app.click(p, R.id.ll_actionbar_left);
            assertTrue(p.isFinishing());
        }
        Activity contact = app.start(ContactInfoActivity.class, new Intent(main, ContactInfoActivity.class).putExtra("viewType", 0));
        // In view type 0 the submit control opens the feedback screen under the contact title.
        app.click(contact, R.id.ll_submit_contact);
        Activity feedback = app.next(contact);
        assertEquals(NewFeedBackActivity.class, feedback.getClass());
        assertEquals("联系群众", text(feedback, R.id.tv_action_bar_title));
        Activity other = app.start(ContactInfoActivity.class, new Intent(main, ContactInfoActivity.class).putExtra("viewType", 1));
        assertEquals("联系群众", text(other, R.id.tv_action_bar_title));
        assertNotNull(app.start(GroupChatActivity.class).findViewById(R.id.tv_toolbarTitle));
    }

    /** The phone's gallery as the image picker reads it: one picture, at a file the test writes. */
    public static class Gallery extends AppDriver.ReadOnlyProvider {
        /**
         * Static, because Robolectric creates the provider itself and the test can only hand it
         * the path this way.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // Returns one row holding the path under whatever columns the caller asked for,
            // ignoring the uri and selection.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{path});
            return c;
        }
    }

    /** Picks the gallery's picture in the image picker that `from` opened. */
    private void pickImage(Activity from) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idcard.png");
        // The picture must exist on disk, as the picker and the upload read it from the path the
        // provider reports.
        Files.write(f.toPath(), Base64.getDecoder().decode(PNG));
        Gallery.path = f.getPath();
        // Registers the provider under the MediaStore authority, so the picker's gallery queries
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Activity picker = app.next(from);
        // The picker's list is the second child of the first view in its content.
        app.clickRow((ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1), 0);
        // Hands the picker's result back to the screen that opened it.
        app.returnResult(from, picker);
    }

    /** Picks a department in the department tree that `from` opened, expanding the path to it. */
    private void pickDept(Activity from, String... path) {
        Activity tree = app.next(from);
        RecyclerView list = tree.findViewById(R.id.rl_type_select);
        // The tree loads asynchronously, so its first rows are awaited.
        app.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < path.length; i++) {
            // A name is tapped only when the next name is not yet shown, so a node already open is
            // left as is; the last name is always tapped to select it.
            if (i == path.length - 1 || !rows(tree, R.id.rl_type_select).contains(path[i + 1])) {
                tapRow(tree, R.id.rl_type_select, path[i], 0);
            }
        }
        // The toolbar's right control confirms the selection before the result is returned.
        app.click(tree, R.id.toolbar_right_layout);
        app.returnResult(from, tree);
    }

    @Test
    public void aNewResidentRegistersWithAnIdCardPhoto() throws Exception {
        // Removes the user this test registers, found by login id.
        undo.add(() -> AppDriver.store().remove("Users", u -> "wangxiao".equals(u.getString("AppLoginID"))));
        Activity reg = app.start(RegisterActivity2.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity2.class)
                .putExtra("LoginName", "wangxiao").putExtra("PassWord", "654321"));
        app.click(reg, R.id.btn_regis);
        // Submitting with no name is refused with a toast.
        assertEquals("请输入您的真实姓名", AppDriver.toast());
        app.type(reg, R.id.et_regis_user_name, "王小");
        app.type(reg, R.id.et_regis_IDnum, "50011219900303123X");
        app.click(reg, R.id.ll_regis_department);
        // Picking the village path sets the department the user row stores as d112.
        pickDept(reg, "人和区", "人和镇", "新民村");
        app.click(reg, R.id.ll_regis_community);
        Activity communities = app.next(reg);
        app.await(() -> ((ListView) communities.findViewById(R.id.lv_type_select)).getCount() > 0);
        // The first community in the list is stored as c3.
        app.clickRow((ListView) communities.findViewById(R.id.lv_type_select), 0);
        app.returnResult(reg, communities);
        app.type(reg, R.id.et_regis_phone_num, "13800000009");
        app.click(reg, R.id.iv_regis_addimgs);
        pickImage(reg);
        app.click(reg, R.id.btn_regis);
        // The new user row appears after the upload and the register request, so it is awaited.
        app.await(() -> AppDriver.store().by("Users", "AppLoginID", "wangxiao") != null);
        JSONObject u = AppDriver.store().by("Users", "AppLoginID", "wangxiao");
        assertEquals("王小", u.getString("Name"));
        // The password given in the intent is stored as given.
        assertEquals("654321", u.getString("Password"));
        assertEquals("d112", u.getString("DeptID"));
        assertEquals("c3", u.getString("CommunityID"));
        // A new registration awaits approval, with IsVerifyed 0.
        assertEquals(0, u.getIntValue("IsVerifyed"));
        // The ID card image field holds the uploaded file's path in the store's files.
        assertNotNull(AppDriver.store().files.get(u.getString("IDCardImage")));
        // After registering a popup window appears; its return button leads to login.
        app.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        drainStarted();
        app.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_regis_return));
        assertStarted(LoginActivity.class);
        // The register screen closes as it opens login.
        assertTrue(reg.isFinishing());
    }

    @Test
    public void rejectedResidentCorrectsAndResubmitsTheRegistration() {
        JSONObject lisi = AppDriver.store().byId("Users", "u2");
        // Takes a copy of u2's fields before the test changes them.
        JSONObject before = lisi.clone();
        undo.add(() -> {
            // Restores the same object in place, so the store keeps the row it already refers to.
            lisi.clear();
            lisi.putAll(before);
        });
        // IsVerifyed 1 with an opinion is the rejected state the reply fragment shows.
        lisi.put("IsVerifyed", 1);
        lisi.put("ApprovalOpinion", "身份证号与姓名不符，请核对后重新提交");
        app.login("lisi", "123456");
        RegisterReplyFragment reply = host(new RegisterReplyFragment());
        View v = reply.getView();
        app.await(() -> "李四".equals(text(v, R.id.et_reply_user_name)));
        assertEquals("身份证号与姓名不符，请核对后重新提交", text(v, R.id.tv_reply_return_data));
        assertEquals("新民村一社", text(v, R.id.tv_reply_community));
        // While rejected, the awaiting layout is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.ll_reply_awaitLayout).getVisibility());
        app.type((TextView) v.findViewById(R.id.et_reply_user_name), "");
        app.click(v.findViewById(R.id.btn_submit_again));
        // The resubmit refuses a blank name with the same toast as registration.
        assertEquals("请输入您的真实姓名", AppDriver.toast());
        app.type((TextView) v.findViewById(R.id.et_reply_user_name), "李四");
        app.type((TextView) v.findViewById(R.id.et_reply_IDnum), "500112198502021235");
        app.click(v.findViewById(R.id.btn_submit_again));
        // After a resubmit the fragment shows the awaiting layout.
        app.await(() -> v.findViewById(R.id.ll_reply_awaitLayout).getVisibility() == View.VISIBLE);
        assertEquals("500112198502021235", lisi.getString("IDNum"));
        // Resubmitting stores the corrected ID number and sets IsVerifyed back to 0, on the same
        // user row.
        assertEquals(0, lisi.getIntValue("IsVerifyed"));
    }
}
