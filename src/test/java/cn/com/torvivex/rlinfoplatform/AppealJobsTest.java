/*
 * Drives the appeal, work-guide, application and consultation screens end to end through
 * AppDriver, then checks what the screens show and what the backend's Store recorded. Each test
 * gets its own AppDriver, which resets the app's static state, and closes it afterwards so no
 * screen outlives its test. Tests seed or edit Store rows before or between steps, navigate by
 * tabs, taps, picked images and popups, and wait with await() for replies to reach the screens.
 * Private helpers find rows by their text, answer pickers and the image selector, and read back
 * the records the app wrote.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import cn.com.torvivex.rlinfoplatform.activity.AppealDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.AppealTypeActivity;
import cn.com.torvivex.rlinfoplatform.activity.DoWorkTypeActivity;
import cn.com.torvivex.rlinfoplatform.activity.DoworkDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.EditAppealActvity;
import cn.com.torvivex.rlinfoplatform.activity.EditDoworkActvity;
import cn.com.torvivex.rlinfoplatform.activity.GetAppealActivity;
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.InterviewMyGuideActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyGuideListActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyWorkGuideInfoActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGuideActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGuideEditActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGuideSubmitActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGuideWebViewActivity;
import cn.com.torvivex.rlinfoplatform.beans.AppMenuBean;
import cn.com.torvivex.rlinfoplatform.beans.AppealInfosBean;
import cn.com.torvivex.rlinfoplatform.beans.WorkGuideTypeListBean;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageFragment;
import cn.com.torvivex.rlinfoplatform.fragment.WebViewFragment;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;

/** Appeals, the work guide, applications for a matter and consultations. */
@RunWith(RobolectricTestRunner.class)
public class AppealJobsTest {
    /**
     * Runs before any test instance is built, so the backend is up and the server setting is in
     * place before the first AppDriver constructor starts the app; later calls reuse the same
     * instance.
     */
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh driver and a
     * freshly reset app state.
     */
    private final AppDriver app = new AppDriver();
    /**
     * The same Store the backend serves from: rows inserted or edited here are what the app reads,
     * and rows the app writes are checked here.
     */
    private final Store store = AppDriver.store();

    @After
    public void close() {
        // Destroys every screen the test opened, so none of them stays registered for events while
        // the next test runs.
        app.close();
    }

    // ---- appeals ----

    @Test
    public void appealSubmittedWithTypeTextAndImageIsListed() throws Exception {
        // appeals() logs in as the default seeded resident and opens the appeal list from the Mine
        // tab.
        Activity list = appeals(app.login());
        app.click(list, R.id.tv_appeal_edit);
        Activity edit = app.next(list);
        assertEquals(EditAppealActvity.class, edit.getClass());
        // Opened without a type, the editor starts the type picker on its own, so choose() finds
        // the picker as the editor's next started screen.
        choose(edit, "环境卫生");
        app.type(edit, R.id.et_submit_detail, "村口垃圾无人清运，请尽快处理。");
        // Tapping the add-image view starts the image selector, which pick() answers with the path
        // of a freshly written 8x8 PNG.
        app.click(edit, R.id.iv_edit_addimgs);
        pick(edit, png());
        app.click(edit, R.id.ll_edit_submit);
        // Submitting is asynchronous, so waiting for the editor to finish lets both the upload and
        // the submit request complete before the store is read.
        app.await(edit::isFinishing);
        assertEquals("提交成功", AppDriver.toast());

        // last() is the newest row of the table, here the appeal just submitted.
        JSONObject row = last("Appeals");
        assertEquals("at12", row.getString("InfoType"));
        assertEquals("环境卫生", row.getString("Title"));
        // The image path saved with the appeal must name a file the backend actually received.
        assertTrue(store.files.containsKey(row.getJSONArray("Images").getString(0)));
        // Hands the editor's result back to the list so that it reloads, then advances the main
        // looper 1600 ms so delayed messages run before waiting for the new row.
        app.returnResult(list, edit);
        app.idleFor(1600);
        RecyclerView rv = list.findViewById(R.id.lv_appeal_list);
        app.await(() -> AppDriver.texts(rv).contains("村口垃圾无人清运，请尽快处理。"));

        // the 12345 link opens its page, routed to the backend by the setting
        app.click(list, R.id.tv_appeal_12345);
        Activity web = app.next(list);
        assertEquals(HybridWebViewActivity.class, web.getClass());
        assertEquals("http://wx12345.gzonline.gov.cn/12345_weixinweb/order/qztsForm.do?openId=YOUR_OPEN_ID", loadedUrl(web));
    }

    @Test
    public void appealDetailRatesTheReplyWhoseButtonWasTapped() throws Exception {
        // Seeds an unread appeal (IsRead 0) with two staff replies before login, so the list shows
        // it on its first load.
        JSONObject appeal = record("Appeals", "路灯坏了三盏", 0);
        JSONObject first = reply("AppealFeedbacks", appeal, "已通知电工维修");
        JSONObject second = reply("AppealFeedbacks", appeal, "维修已排期");
        Activity list = appeals(app.login());
        RecyclerView rv = list.findViewById(R.id.lv_appeal_list);
        app.await(() -> AppDriver.texts(rv).contains("路灯坏了三盏"));
        // The private clickRow scrolls the RecyclerView position by position until a row holds the
        // text, then taps it.
        clickRow(rv, "路灯坏了三盏");
        Activity detail = app.next(list);
        assertEquals(AppealDetailActivity.class, detail.getClass());
        ViewGroup content = detail.findViewById(R.id.ll_all_detail);
        // rounds() counts the content children that contain an answer view, so waiting for two
        // means both replies have rendered.
        app.await(() -> rounds(content).size() == 2);
        List<View> rounds = rounds(content);
        // Opening the detail marks the appeal as read in the backend.
        assertEquals(1, store.byId("Appeals", appeal.getString("ID")).getIntValue("IsRead"));

        // "dissatisfied" on the first of two unrated replies rates that one, not the last
        app.click(rounds.get(0).findViewById(R.id.ll_dissatisfied));
        // popup() is the latest PopupWindow, and it must be showing.
        View pop = popup();
        app.type((TextView) pop.findViewById(R.id.et_submit_detail), "还有一盏没修");
        app.click(pop.findViewById(R.id.iv_suggestion_addimgs));
        // The popup's add-image view starts the selector from the detail activity, so the picked
        // file is delivered to detail.
        pick(detail, png());
        app.click(pop.findViewById(R.id.btn_feedback_submit));
        app.await(detail::isFinishing);
        // Dissatisfied stores "0" on the rated reply, while the other reply's Evaluate stays null.
        assertEquals("0", first.getString("Evaluate"));
        assertEquals("还有一盏没修", first.getString("Suggestion"));
        assertEquals(1, first.getJSONArray("Images").size());
        assertNull(second.getString("Evaluate"));

        // After the result goes back, the same row is opened again: the saved suggestion now shows
        // under the first reply, and the second reply can still be rated.
        app.returnResult(list, detail);
        clickRow(rv, "路灯坏了三盏");
        Activity again = app.next(list);
        ViewGroup content2 = again.findViewById(R.id.ll_all_detail);
        app.await(() -> rounds(content2).size() == 2);
        List<View> shown = rounds(content2);
        assertTrue(AppDriver.texts(shown.get(0)).contains("还有一盏没修"));
        app.click(shown.get(1).findViewById(R.id.ll_satisfaction));
        // The toast is awaited because the rating request answers asynchronously; satisfied then
        // stores "1".
        app.await(() -> "感谢您的评价".equals(AppDriver.toast()));
        assertEquals("1", second.getString("Evaluate"));
        assertEquals(View.VISIBLE, shown.get(1).findViewById(R.id.ll_evaluate).getVisibility());
    }

    @Test
    public void appealTypePickedBeforeEditingIsKept() throws Exception {
        app.login();
        // The type screen is started directly by intent after login instead of through the main
        // screen.
        Activity types = app.start(AppealTypeActivity.class);
        // Tapping next before a subclass is chosen is refused with a toast.
        app.click(types, R.id.btn_appeal_type_next);
        assertEquals("请选择您要诉求的小类", AppDriver.toast());
        // The superclass and subclass views each start a picker, which choose() answers in turn.
        app.click(types, R.id.ll_superclass);
        choose(types, "社会保障");
        app.click(types, R.id.ll_subclass);
        choose(types, "养老服务");
        app.click(types, R.id.btn_appeal_type_next);
        Activity edit = app.next(types);
        // The editor receives the chosen subclass from the type screen and shows it.
        assertEquals("养老服务", ((TextView) edit.findViewById(R.id.tv_edit_subclass)).getText().toString());
        // With a type already given, the editor does not start its own type picker.
        assertNull(shadowOf(edit).peekNextStartedActivity());
        app.type(edit, R.id.et_submit_detail, "敬老院床位紧张");
        app.click(edit, R.id.ll_edit_submit);
        app.await(edit::isFinishing);
        // The recorded type id matches the chosen subclass.
        assertEquals("at22", last("Appeals").getString("InfoType"));
    }

    @Test
    public void appealRulesEmptyTextTypeAndPagingToTheLastItem() throws Exception {
        // Seeds read appeals for u1 until there are at least 13, so the list needs more than its
        // first page of 10; the fresh id keeps each content distinct.
        while (store.where("Appeals", a -> "u1".equals(a.getString("AppUserID"))).size() < 13) {
            record("Appeals", "旧诉求" + store.newId(), 1);
        }
        // The paging check expects the first of these rows to be the list's last item.
        List<JSONObject> mine = store.where("Appeals", a -> "u1".equals(a.getString("AppUserID")));
        Activity list = appeals(app.login());
        RecyclerView rv = list.findViewById(R.id.lv_appeal_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The first page holds 10 items.
        app.await(() -> adapter.getData().size() == 10);
        // scrolling to the end loads the next page, until the oldest appeal is the last item
        for (int shown = 10; shown < mine.size(); shown = adapter.getData().size()) {
            // A copy is taken because the lambda needs an effectively final value.
            int before = shown;
            scrollToEnd(rv);
            app.await(() -> adapter.getData().size() > before);
        }
        assertEquals(mine.size(), adapter.getData().size());
        assertEquals(mine.get(0).getString("Content"), ((AppealInfosBean) adapter.getData().get(mine.size() - 1)).getContent());

        app.click(list, R.id.tv_appeal_edit);
        Activity edit = app.next(list);
        choose(edit, "道路交通");
        // A type without text is refused with toast_detailnull.
        app.click(edit, R.id.ll_edit_submit);
        assertEquals(text(R.string.toast_detailnull), AppDriver.toast());
        // Text that is only spaces is refused with a different message, toast_detail_blank.
        app.type(edit, R.id.et_submit_detail, "   ");
        app.click(edit, R.id.ll_edit_submit);
        assertEquals(text(R.string.toast_detail_blank), AppDriver.toast());
        // After a new superclass is chosen, submitting with text is refused with toast_typenull,
        // since no subclass of the new superclass was picked.
        app.click(edit, R.id.ll_edit_superclass);
        choose(edit, "社会保障");
        app.type(edit, R.id.et_submit_detail, "修路");
        app.click(edit, R.id.ll_edit_submit);
        assertEquals(text(R.string.toast_typenull), AppDriver.toast());
        // None of the refused submissions added an appeal for u1.
        assertEquals(mine.size(), store.where("Appeals", a -> "u1".equals(a.getString("AppUserID"))).size());
    }

    // ---- work guide ----

    @Test
    public void workGuideTabsFiltersOtherAffairsAndMatterPage() throws Exception {
        Activity main = app.login();
        // openGuide() calls the home fragment's private menu routing directly instead of tapping
        // the menu grid.
        Activity guide = openGuide(main);
        ViewPager pager = guide.findViewById(R.id.vp_work_guide_page);
        // The pager has three tabs once the guide's categories arrive.
        app.await(() -> pager.getAdapter().getCount() == 3);
        assertTrue(AppDriver.texts(guide.findViewById(R.id.nts_work_guide_tabs)).containsAll(Arrays.asList("个人办事", "企业办事", "其他事务")));
        // The first tab's matters for the user's village, in the order the list shows them.
        List<String> village = Arrays.asList("生育登记", "城乡居民医保参保登记", "最低生活保障申请", "村规民约查阅");
        app.await(() -> matters(guide, 0).equals(village));
        // Each filter button reloads the first tab, and the awaited lists are the ones the backend
        // returns for that filter.
        app.click(guide, R.id.tv_guideList_district);
        app.await(() -> matters(guide, 0).contains("残疾人证办理"));
        app.click(guide, R.id.tv_guideList_village);
        app.await(() -> matters(guide, 0).equals(Arrays.asList("城乡居民医保参保登记", "最低生活保障申请", "残疾人证办理")));

        // The third tab holds a WebView page, and the filter line is hidden while that tab shows.
        app.clickText(guide.findViewById(R.id.nts_work_guide_tabs), "其他事务");
        WebView other = ((WebViewFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2)).getWebView();
        assertEquals(RLIapi.HOST_PORT + "/admin/WebView/OtherAffairsDealView", shadowOf(other).getLastLoadedUrl());
        assertEquals(View.GONE, guide.findViewById(R.id.ll_guideList_screenLine).getVisibility());
        // Robolectric's WebView loads nothing, so the page's address is fetched directly to check
        // its content.
        assertTrue(get(shadowOf(other).getLastLoadedUrl()).contains("殡葬服务"));
        // Goes back to the first tab, whose list openMatter() reads.
        app.clickText(guide.findViewById(R.id.nts_work_guide_tabs), "个人办事");

        // The matter page loads the Matter address with the matter's id, and for this matter the
        // bespeak view is gone.
        Activity web = openMatter(guide, "残疾人证办理");
        assertEquals(RLIapi.HOST_PORT + "/Guide/Matter?id=g4", loadedUrl(web));
        assertTrue(get(loadedUrl(web)).contains("残疾评定结果"));
        assertEquals("办理", ((TextView) web.findViewById(R.id.tv_guideWeb_submit)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.tv_guideWeb_bespeak).getVisibility());

        // The toolbar's right image opens the user's own guide list.
        app.click(((WorkGuideActivity) guide).getRightImgView());
        assertEquals(MyGuideListActivity.class, app.next(guide).getClass());
    }

    @Test
    public void workGuideTabKeepsItsMattersWhenTheScreenIsRebuilt() throws Exception {
        Activity guide = openGuide(app.login());
        List<String> village = Arrays.asList("生育登记", "城乡居民医保参保登记", "最低生活保障申请", "村规民约查阅");
        app.await(() -> matters(guide, 0).equals(village));
        // recreate() rebuilds the activity from its saved state; the fragment manager restores the
        // first tab's fragment, which page() finds by its pager tag.
        Activity again = app.recreate(guide);
        // The test first waits for any matter to appear, then compares, so a restored tab that
        // stayed empty fails instead of passing.
        app.await(() -> !matters(again, 0).isEmpty());
        assertEquals(village, matters(again, 0));
    }

    @Test
    public void workGuideSearchKeepsAHistory() throws Exception {
        Activity guide = openGuide(app.login());
        // Tapping the search box opens a separate search screen.
        app.click(guide, R.id.search_et_input);
        Activity search = app.next(guide);
        // tv_clean clears the stored history, so the history check below sees only this test's
        // three searches.
        app.click(search, R.id.tv_clean);
        search(search, "登记");
        RecyclerView results = search.findViewById(R.id.rv_searchInfo_resultList);
        List<String> found = Arrays.asList("生育登记", "城乡居民医保参保登记", "个体工商户登记");
        app.await(() -> AppDriver.texts(results).containsAll(found));
        search(search, "救助");
        // This search is awaited by the list's end-of-data footer text rather than by results.
        app.await(() -> row(results, "已经全部加载完毕") != null);
        search(search, "残疾");
        app.await(() -> AppDriver.texts(results).contains("残疾人证办理"));
        clickRow(results, "残疾人证办理");
        Activity web = app.next(search);
        assertEquals(WorkGuideWebViewActivity.class, web.getClass());
        assertEquals(RLIapi.HOST_PORT + "/Guide/Matter?id=g4", loadedUrl(web));

        app.click(guide, R.id.search_et_input);
        Activity again = app.next(guide);
        app.click(again, R.id.search_et_input);
        RecyclerView history = again.findViewById(R.id.rv_history_list);
        // History lists the newest search first.
        assertEquals(Arrays.asList("残疾", "救助", "登记"), AppDriver.texts(history));
        // Tapping a history entry runs that search again.
        clickRow(history, "登记");
        RecyclerView results2 = again.findViewById(R.id.rv_searchInfo_resultList);
        app.await(() -> AppDriver.texts(results2).containsAll(found));
    }

    // ---- applications ----

    @Test
    public void applicationUploadsEachRequiredCategoryOnce() throws Exception {
        // Removing any earlier application for g1 lets this one be submitted and found as the
        // table's last row.
        store.remove("WorkGuideApplications", a -> "g1".equals(a.getString("MatterID")));
        Activity web = openMatter(openGuide(app.login()), "生育登记");
        app.click(web, R.id.ll_guideWeb_submit);
        Activity submit = app.awaitNext(web);
        assertEquals(WorkGuideSubmitActivity.class, submit.getClass());
        ViewGroup blocks = submit.findViewById(R.id.ll_workGuidSubmit_appointmentDate);
        // Four children appear once the matter's categories load: the first two are picture
        // categories and the fourth holds the remark field.
        app.await(() -> blocks.getChildCount() == 4);
        assertEquals("生育登记", ((TextView) submit.findViewById(R.id.ll_workGuidSubmit_title)).getText().toString());
        // a slot picked twice keeps only its second image
        app.click(slot(blocks, 0, 0, R.id.iv_workGuide_img1));
        pick(submit, png());
        app.click(slot(blocks, 0, 0, R.id.iv_workGuide_img1));
        pick(submit, png());
        // With the second category still empty, submitting is refused with that category's name in
        // the toast.
        app.click(submit, R.id.ll_workGuide_submit);
        assertEquals("户口簿必须上传", AppDriver.toast());
        app.click(slot(blocks, 1, 0, R.id.iv_workGuide_img1));
        pick(submit, png());
        app.type((TextView) blocks.getChildAt(3).findViewById(R.id.tv_appointment_remark), "上午前来");
        app.click(submit, R.id.ll_workGuide_submit);
        app.await(submit::isFinishing);

        JSONObject a = last("WorkGuideApplications");
        // A new application is saved with status value 2.
        assertEquals(2, a.getIntValue("Status"));
        assertEquals("上午前来", a.getString("Remarks"));
        // dc1 keeps one attachment although its slot was picked twice; dc2 has the one picked
        // image, and dc3 has none because nothing was picked for it.
        assertEquals(1, uploads(a, "dc1").size());
        assertTrue(store.files.containsKey(uploads(a, "dc1").get(0).getString("Url")));
        assertEquals(1, uploads(a, "dc2").size());
        assertEquals(0, uploads(a, "dc3").size());
        // After submitting, the screen opens the new application's info screen.
        Activity info = app.next(submit);
        assertEquals(MyWorkGuideInfoActivity.class, info.getClass());
        app.await(() -> "生育登记".equals(((TextView) info.findViewById(R.id.tv_myGuideInfo_title)).getText().toString()));
        assertEquals("上午前来", ((TextView) info.findViewById(R.id.tv_myGuideInfo_remark)).getText().toString());

        // applying again while this one is pending is refused with the backend's message
        app.click(web, R.id.ll_guideWeb_submit);
        app.await(() -> "您已申请办理该事项，请等待审核".equals(AppDriver.toast()));
        // getNextStartedActivity consumes the intent, so null means the second tap started no
        // screen.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void myApplicationIsCancelledResubmittedAndDeleted() throws Exception {
        store.remove("WorkGuideApplications", a -> "g2".equals(a.getString("MatterID")));
        get(RLIapi.HOST_PORT + "/Api/WorkGuide/SubmitWorkGuide?userID=u1&id=g2");
        // The newest row is the application just created by the direct API request for g2 as u1.
        JSONObject a = last("WorkGuideApplications");
        Activity list = myGuides(app.login());
        RecyclerView rv = list.findViewById(R.id.rv_myGuide_list);
        // openApplication waits for the matter's row to show the given status, then opens its info
        // screen.
        Activity info = openApplication(list, "城乡居民医保参保登记", "待处理");
        app.await(() -> info.findViewById(R.id.ll_myGuideInfo_waitLayout).getVisibility() == View.VISIBLE);
        app.click(info, R.id.ll_myGuideInfo_cancel);
        // The confirmation popup's OK button confirms the cancellation.
        app.click(popup().findViewById(R.id.btn_delete_img_ok));
        app.await(() -> info.findViewById(R.id.ll_myGuideInfo_cancelLayout).getVisibility() == View.VISIBLE);
        // Cancelling sets the stored status value to 3.
        assertEquals(3, a.getIntValue("Status"));
        // the toolbar arrow tells the list to refresh, as the back key does
        for (View v : all((Toolbar) info.findViewById(R.id.toolbar))) {
            // all() flattens the toolbar's view tree; the navigation arrow is its ImageButton
            // child.
            if (v instanceof ImageButton) {
                app.click(v);
            }
        }
        assertTrue(info.isFinishing());

        // The list reloaded when the info screen closed, so the row now shows the cancelled
        // status.
        Activity again = openApplication(list, "城乡居民医保参保登记", "已取消");
        app.await(() -> again.findViewById(R.id.ll_myGuideInfo_cancelLayout).getVisibility() == View.VISIBLE);
        // This view opens the edit screen for resubmitting.
        app.click(again, R.id.tv_myGuideInfo_anew);
        Activity edit = app.next(again);
        assertEquals(WorkGuideEditActivity.class, edit.getClass());
        ViewGroup blocks = edit.findViewById(R.id.ll_workGuidSubmit_appointmentDate);
        // This matter has two blocks.
        app.await(() -> blocks.getChildCount() == 2);
        // a required category without images is enforced
        app.click(edit, R.id.ll_workGuide_submit);
        assertEquals("身份证必须上传", AppDriver.toast());
        app.click(slot(blocks, 0, 0, R.id.iv_workGuide_img1));
        pick(edit, png());
        app.click(slot(blocks, 0, 0, R.id.iv_workGuide_img1));
        pick(edit, png());
        app.click(edit, R.id.ll_workGuide_submit);
        app.await(edit::isFinishing);
        // Resubmitting sets the status value back to 2, and dc4 keeps one attachment although the
        // same slot was picked twice.
        assertEquals(2, a.getIntValue("Status"));
        assertEquals(1, uploads(a, "dc4").size());
        // The returned result makes the info screen reload, and it shows the waiting layout again.
        app.returnResult(again, edit);
        app.await(() -> again.findViewById(R.id.ll_myGuideInfo_waitLayout).getVisibility() == View.VISIBLE);

        // The right toolbar image, once confirmed, deletes the application: its row leaves the
        // store and the screen closes.
        app.click(((MyWorkGuideInfoActivity) again).getRightImgView());
        app.click(popup().findViewById(R.id.btn_delete_img_ok));
        app.await(again::isFinishing);
        assertNull(store.byId("WorkGuideApplications", a.getString("ID")));
        // The list no longer shows the matter once it reloads.
        app.await(() -> !AppDriver.texts(rv).contains("城乡居民医保参保登记"));
    }

    @Test
    public void aCancelledApplicationIsEditedWithBothPhotosOfACategory() throws Exception {
        store.remove("WorkGuideApplications", a -> "g2".equals(a.getString("MatterID")));
        get(RLIapi.HOST_PORT + "/Api/WorkGuide/SubmitWorkGuide?userID=u1&id=g2");
        JSONObject a = last("WorkGuideApplications");
        // The application's first category record; attachments point to it through DataKey.
        JSONObject idCard = store.first("PersonAppointments", x -> a.getString("ID").equals(x.getString("ApplicationID")));
        for (String side : new String[]{"front", "back"}) {
            // Registers a file the backend can serve and an attachment row for each side, as
            // though both photos of that category had been uploaded.
            store.files.put("/Upload/a3-" + side + ".png", new byte[]{1});
            store.insert("Attachments", new JSONObject().fluentPut("DataKey", idCard.getString("ID")).fluentPut("Url", "/Upload/a3-" + side + ".png"));
        }
        // Status value 3 makes the application show as cancelled, so it can be edited.
        a.put("Status", 3);
        Activity info = openApplication(myGuides(app.login()), "城乡居民医保参保登记", "已取消");
        app.await(() -> info.findViewById(R.id.ll_myGuideInfo_cancelLayout).getVisibility() == View.VISIBLE);
        app.click(info, R.id.tv_myGuideInfo_anew);
        Activity edit = app.next(info);
        ViewGroup blocks = edit.findViewById(R.id.ll_workGuidSubmit_appointmentDate);
        app.await(() -> blocks.getChildCount() == 2);
        // The editor puts the category's first image in img1 and the second in img2, each tagged
        // with a URL that ends with the stored path.
        assertTrue(slot(blocks, 0, 0, R.id.iv_workGuide_img1).getTag(R.id.tag_img_url).toString().endsWith("/Upload/a3-front.png"));
        assertTrue(slot(blocks, 0, 0, R.id.iv_workGuide_img2).getTag(R.id.tag_img_url).toString().endsWith("/Upload/a3-back.png"));
    }

    @Test
    public void passedApplicationShowsItsNumberThenIsRated() throws Exception {
        store.remove("WorkGuideApplications", a -> "g4".equals(a.getString("MatterID")));
        get(RLIapi.HOST_PORT + "/Api/WorkGuide/SubmitWorkGuide?userID=u1&id=g4");
        JSONObject a = last("WorkGuideApplications");
        // The status value and opinion are set directly in the store, so the app shows this
        // application as passed.
        a.put("Status", 4);
        a.put("Opinion", "材料齐全，请携带原件到窗口办理");
        Activity list = myGuides(app.login());
        RecyclerView rv = list.findViewById(R.id.rv_myGuide_list);
        Activity passed = openApplication(list, "残疾人证办理", "已通过");
        TextView number = passed.findViewById(R.id.tv_myGuideInfo_QRcode);
        // The number text is built from the Number the backend gave the application.
        app.await(() -> ("办事号：" + a.getString("Number")).equals(number.getText().toString()));
        assertEquals("材料齐全，请携带原件到窗口办理", ((TextView) passed.findViewById(R.id.tv_myGuideInfo_QRcode_reason)).getText().toString());
        // The code image view has a drawable once the details have loaded.
        assertTrue(((android.widget.ImageView) passed.findViewById(R.id.iv_myGuideInfo_QRcode)).getDrawable() != null);
        // onBackPressed finishes the info screen without going through the driver.
        passed.onBackPressed();

        // Changing the status to 6 and then refreshing updates the row; refresh() calls the
        // layout's private listener, as a pull would.
        a.put("Status", 6);
        refresh(list.findViewById(R.id.sr_myGuide_list));
        app.await(() -> rowTexts(rv, "残疾人证办理").contains("已办理"));
        // The row's interview button opens the rating screen.
        app.click(row(rv, "残疾人证办理").findViewById(R.id.tv_myGuide_interview));
        Activity rate = app.next(list);
        assertEquals(InterviewMyGuideActivity.class, rate.getClass());
        app.click(rate, R.id.ll_workGuide_interview);
        // Submitting with no stars is refused.
        assertEquals("请正确选择评分，所评分数不能低于1星", AppDriver.toast());
        // star() taps child n-1 of the rating bar, so 4 is the fourth star.
        star(rate, R.id.rb_evaluate, 4);
        star(rate, R.id.rb_transactorDegree, 5);
        star(rate, R.id.rb_effectiveDegree, 3);
        app.click(rate, R.id.ll_workGuide_interview);
        app.await(() -> "评价成功".equals(AppDriver.toast()));
        // The three scores are stored as strings, in the order of the three bars.
        assertEquals(Arrays.asList("4", "5", "3"), Arrays.asList(a.getString("Evaluation"), a.getString("TransactorDegree"), a.getString("EffectiveDegree")));

        Activity info = openApplication(list, "残疾人证办理", "已评价");
        // The application is now listed as rated, and its info screen shows the scores with one
        // decimal.
        app.await(() -> "4.0".equals(((TextView) info.findViewById(R.id.tv_interview_score)).getText().toString()));
        assertEquals("5.0", ((TextView) info.findViewById(R.id.tv_interview_transactorDegree)).getText().toString());
    }

    // ---- consultations ----

    @Test
    public void consultationOnAMatterIsAnsweredAndRated() throws Exception {
        Activity guide = openGuide(app.login());
        Activity web = openMatter(guide, "最低生活保障申请");
        // This matter shows the bespeak view, unlike the matter opened in the first guide test.
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_guideWeb_bespeak).getVisibility());
        app.click(web, R.id.tv_guideWeb_bespeak);
        // The page opened by bespeak is fetched directly to check its content.
        assertTrue(get(loadedUrl(app.next(web))).contains("和平村村委会"));
        app.click(web, R.id.ll_guideWeb_submit);
        // For this matter the submit button opens a consultation editor rather than the
        // application form.
        Activity edit = app.next(web);
        assertEquals(EditDoworkActvity.class, edit.getClass());
        assertEquals("最低生活保障申请", ((TextView) edit.findViewById(R.id.tv_edit_dowor_type)).getText().toString());
        app.type(edit, R.id.et_submit_dowork_detail, "家中两位老人无收入，能否申请？");
        app.click(edit, R.id.iv_edit_dowork_addimgs);
        pick(edit, png());
        app.click(edit, R.id.ll_edit_dowork_submit);
        app.await(edit::isFinishing);
        // Handing the editor's result back to the matter page makes that page finish itself.
        app.returnResult(web, edit);
        assertTrue(web.isFinishing());
        JSONObject c = last("DoWorks");
        // The consultation is recorded with the matter id as its type.
        assertEquals("g3", c.getString("InfoType"));
        assertEquals(1, c.getJSONArray("Images").size());

        // Two replies are added after the submission, and the list is opened afresh so that it
        // shows the answered status.
        JSONObject first = reply("DoWorkFeedbacks", c, "请携带户口簿到村委会申请");
        JSONObject second = reply("DoWorkFeedbacks", c, "也可先在线提交材料");
        app.click(((WorkGuideActivity) guide).getRightImgView());
        Activity list = app.next(guide);
        RecyclerView rv = list.findViewById(R.id.rv_myGuide_list);
        app.await(() -> rowTexts(rv, "最低生活保障申请").contains("已答复"));
        clickRow(rv, "最低生活保障申请");
        Activity detail = app.next(list);
        assertEquals(DoworkDetailActivity.class, detail.getClass());
        ViewGroup content = detail.findViewById(R.id.ll_dowork_detail);
        app.await(() -> rounds(content).size() == 2);
        assertTrue(AppDriver.texts(content).contains("家中两位老人无收入，能否申请？"));
        // As with appeals, tapping dissatisfied on the first reply rates only that reply.
        app.click(rounds(content).get(0).findViewById(R.id.ll_dissatisfied));
        View pop = popup();
        app.type((TextView) pop.findViewById(R.id.et_submit_detail), "村委会周末开门吗");
        app.click(pop.findViewById(R.id.btn_feedback_submit));
        app.await(detail::isFinishing);
        assertEquals("0", first.getString("Evaluate"));
        assertNull(second.getString("Evaluate"));
    }

    @Test
    public void consultationByTypeKeepsItsCategoryAndIsDeletedWhileUnanswered() throws Exception {
        Activity main = app.login();
        // The consultation type screen is started directly after login; main is kept for opening
        // the list later.
        Activity types = app.start(DoWorkTypeActivity.class);
        // Tapping next before a category is chosen is refused with a toast.
        app.click(types, R.id.btn_dowork_type_next);
        assertEquals("请选择您的办事类别", AppDriver.toast());
        app.click(types, R.id.ll_dowork_type);
        choose(types, "临时救助");
        app.click(types, R.id.btn_dowork_type_next);
        Activity edit = app.next(types);
        assertEquals("临时救助", ((TextView) edit.findViewById(R.id.tv_edit_dowor_type)).getText().toString());
        app.click(edit, R.id.ll_edit_dowork_submit);
        // Submitting without text is refused with toast_detailnull.
        assertEquals(text(R.string.toast_detailnull), AppDriver.toast());
        app.type(edit, R.id.et_submit_dowork_detail, "突发火灾后的临时救助");
        app.click(edit, R.id.ll_edit_dowork_submit);
        app.await(edit::isFinishing);
        JSONObject c = last("DoWorks");
        // The recorded type id and title match the chosen category.
        assertEquals("dt22", c.getString("InfoType"));
        assertEquals("临时救助", c.getString("Title"));

        Activity list = myGuides(main);
        RecyclerView rv = list.findViewById(R.id.rv_myGuide_list);
        // An unanswered consultation's row shows the unanswered status.
        app.await(() -> rowTexts(rv, "临时救助").contains("未答复"));
        clickRow(rv, "临时救助");
        Activity detail = app.next(list);
        TextView delete = detail.findViewById(R.id.tv_action_text);
        // The action text turns into the delete label once the detail has loaded.
        app.await(() -> "删除".equals(delete.getText().toString()));
        app.click(delete);
        // The confirm button of the delete popup.
        app.click(popup().findViewById(R.id.btn_delete_goods_ok));
        app.await(detail::isFinishing);
        assertNull(store.byId("DoWorks", c.getString("ID")));
        refresh(list.findViewById(R.id.sr_myGuide_list));
        // The content and the title must both be gone; row() scans every position, so a matching
        // row anywhere in the list counts.
        app.await(() -> !AppDriver.texts(rv).contains("突发火灾后的临时救助") && row(rv, "临时救助") == null);
    }

    // ---- failed requests ----

    @Test
    public void failedRequestsLeaveTheScreensUsable() throws Exception {
        Activity main = app.login();
        // HOST_PORT is static and shared by later tests in the same JVM, so the real host is kept
        // here and restored in finally.
        String host = RLIapi.HOST_PORT;
        try {
            // No listener is on the returned port, so requests fail with a connection error.
            RLIapi.HOST_PORT = AppDriver.unreachable();
            Activity guide = openGuide(main);
            // The guide's first request fails and the app shows its network-failure toast.
            app.await(() -> "网络请求失败".equals(AppDriver.toast()));
            app.click(guide, R.id.fl_toolbar_back);
            assertTrue(guide.isFinishing());

            // The editor is started directly, with the title and id extras that the matter page
            // would pass.
            Intent i = new Intent(RuntimeEnvironment.getApplication(), EditDoworkActvity.class)
                    .putExtra("title", "最低生活保障申请").putExtra("id", "g3");
            Activity edit = app.start(EditDoworkActvity.class, i);
            app.type(edit, R.id.et_submit_dowork_detail, "断网时提交");
            app.click(edit, R.id.ll_edit_dowork_submit);
            // After the failure the submit button becomes clickable again, so the user can retry.
            app.await(() -> edit.findViewById(R.id.ll_edit_dowork_submit).isClickable());
            // With the host restored, tapping again submits the same text.
            RLIapi.HOST_PORT = host;
            app.click(edit, R.id.ll_edit_dowork_submit);
            app.await(edit::isFinishing);
            assertEquals("断网时提交", last("DoWorks").getString("Content"));
        } finally {
            RLIapi.HOST_PORT = host;
        }
    }

    // ---- helpers ----

    private Activity appeals(Activity main) {
        // Tab index 4 is the Mine tab.
        app.tab(main, 4);
        app.click(main, R.id.tv_mine_harvestList);
        Activity list = app.next(main);
        assertEquals(GetAppealActivity.class, list.getClass());
        return list;
    }

    private Activity myGuides(Activity main) {
        app.tab(main, 4);
        app.click(main, R.id.tv_mine_guide);
        Activity list = app.next(main);
        assertEquals(MyGuideListActivity.class, list.getClass());
        return list;
    }

    /** Waits for the matter's row in my applications to show this status, taps it and opens its screen. */
    private Activity openApplication(Activity list, String matter, String status) {
        RecyclerView rv = list.findViewById(R.id.rv_myGuide_list);
        app.await(() -> rowTexts(rv, matter).contains(status));
        clickRow(rv, matter);
        return app.next(list);
    }

    /** The home menu's "DoWork" entry, as the menu grid routes it. */
    private Activity openGuide(Activity main) throws Exception {
        // skipPage is private in MainPageFragment, so it is called by reflection with the same
        // menu entry the grid would pass; DoWork is the code that routes to the guide.
        Method skip = MainPageFragment.class.getDeclaredMethod("skipPage", AppMenuBean.class);
        skip.setAccessible(true);
        skip.invoke(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MainPageFragment.class.getName()),
                new AppMenuBean("我要办事", "DoWork", "", false, ""));
        Activity guide = app.next(main);
        assertEquals(WorkGuideActivity.class, guide.getClass());
        return guide;
    }

    private Activity openMatter(Activity guide, String name) {
        // Waits until the matter is in the first tab, then taps it at its index in that tab's
        // adapter.
        app.await(() -> matters(guide, 0).contains(name));
        ListView lv = list(guide, 0);
        app.clickRow(lv, matters(guide, 0).indexOf(name));
        Activity web = app.next(guide);
        assertEquals(WorkGuideWebViewActivity.class, web.getClass());
        return web;
    }

    private ListView list(Activity guide, int tab) {
        ViewPager pager = guide.findViewById(R.id.vp_work_guide_page);
        // page() finds the tab's fragment by the tag FragmentPagerAdapter gave it.
        return AppDriver.page((FragmentActivity) guide, pager, tab).getView().findViewById(R.id.lv_work_guide_list);
    }

    private List<String> matters(Activity guide, int tab) {
        List<String> out = new ArrayList<>();
        ViewPager pager = guide.findViewById(R.id.vp_work_guide_page);
        // If the pager does not yet have this tab, or the page's view is not built, the method
        // returns an empty list, so polling in await() gets no exception.
        Fragment page = pager.getAdapter().getCount() <= tab ? null : AppDriver.page((FragmentActivity) guide, pager, tab);
        if (page != null && page.getView() != null) {
            ListView lv = list(guide, tab);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                // The title of each adapter item, in adapter order.
                out.add(((WorkGuideTypeListBean) lv.getAdapter().getItem(i)).title);
            }
        }
        return out;
    }

    /** Enters words in the search box and submits them, as the keyboard's search key does. */
    private void search(Activity search, String words) {
        // setQuery with submit set to true acts like the keyboard's search key; seen() fails if
        // the box is not visible.
        AppDriver.seen((SearchView) search.findViewById(R.id.search_et_input)).setQuery(words, true);
        app.idle();
    }

    /** Picks the row showing title in a SelectTypeActivity the parent opened, and hands it back. */
    private void choose(Activity parent, String title) {
        // The picker is whatever screen parent started last.
        Activity select = app.next(parent);
        ListView lv = select.findViewById(R.id.lv_type_select);
        // The adapter is set once the types arrive.
        app.await(() -> lv.getAdapter() != null);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView just to read its texts, so rows not yet laid
            // out can still match; only the match is tapped, through clickRow, which scrolls to
            // it.
            View v = lv.getAdapter().getView(i, null, lv);
            if (held(v).contains(title)) {
                app.clickRow(lv, i);
                // Returning the picker's result delivers the chosen type to parent.
                app.returnResult(parent, select);
                return;
            }
        }
        fail("no type " + title);
    }

    /** Answers the image selector the activity opened with one picked file. */
    private void pick(Activity a, String path) {
        Intent req = shadowOf(a).getNextStartedActivity();
        // Only a request to the multi-image selector is answered; any other next screen fails the
        // test.
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", req.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(path));
        // The selector hands back the paths under select_result.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        app.idle();
    }

    private static String png() throws Exception {
        // The temp file is deleted when the JVM exits; the app reads the image from the returned
        // path.
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private void star(Activity a, int bar, int n) {
        // Child n-1 of the bar is the nth star, so n counts from 1.
        app.click(((ViewGroup) a.findViewById(bar)).getChildAt(n - 1));
    }

    private static View popup() {
        // Robolectric tracks the latest PopupWindow on the application shadow.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    private static String loadedUrl(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_web)).getLastLoadedUrl();
    }

    private static String get(String url) throws Exception {
        // Reads a page straight from the backend over HTTP, without going through the app.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Scrolls a list to its last row, as a person does to see more. */
    private void scrollToEnd(RecyclerView rv) {
        // Scrolls to the last adapter position and lets a 16 ms frame pass, so the list can start
        // loading its next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        app.idleFor(16);
    }

    /** The texts a view holds in its shown parts, to find the row that holds one (not an assertion). */
    private static List<String> held(View v) {
        // Unlike AppDriver.texts, this does not check whether a text is on screen; it only finds
        // rows and asserts nothing about what the user sees.
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(held(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private void refresh(View swipe) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // directly runs what a pull would, without the animation.
        java.lang.reflect.Field f = swipe.getClass().getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // Lets 1600 ms pass for delayed work after the refresh.
        app.idleFor(1600);
    }

    /** The row of a list that shows text, scrolled to as a person scrolls; null when no row holds it. */
    private View row(RecyclerView rv, String text) {
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
            // Each position is scrolled to before its holder is read, because a RecyclerView binds
            // holders only for rows it has laid out.
            rv.scrollToPosition(p);
            app.idleFor(16);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            if (h != null && held(h.itemView).contains(text)) {
                return h.itemView;
            }
        }
        // Returns null instead of failing, so await() can poll until the row appears.
        return null;
    }

    private List<String> rowTexts(RecyclerView rv, String text) {
        View r = row(rv, text);
        return r == null ? new ArrayList<>() : AppDriver.texts(r);
    }

    private void clickRow(RecyclerView rv, String text) {
        View r = row(rv, text);
        // Fails with the missing text named in the message.
        assertTrue("no row shows " + text, r != null);
        app.click(r);
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The staff's replies shown in a detail screen. */
    private static List<View> rounds(ViewGroup content) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // A child counts as a reply when it contains an answer view; other children, such as
            // the question, are skipped.
            if (content.getChildAt(i).findViewById(R.id.tv_appeal_detail_answer) != null) {
                out.add(content.getChildAt(i));
            }
        }
        return out;
    }

    /** The category block's row-th picture row, a slot in it. */
    private static View slot(ViewGroup blocks, int category, int row, int id) {
        // Each category block holds its rows of picture slots under ll_appointment_layout.
        ViewGroup rows = blocks.getChildAt(category).findViewById(R.id.ll_appointment_layout);
        return rows.getChildAt(row).findViewById(id);
    }

    private JSONObject last(String table) {
        List<JSONObject> t = store.table(table);
        // On an empty table this throws an IndexOutOfBoundsException.
        return t.get(t.size() - 1);
    }

    /** A record of u1's as the backend keeps it. */
    private JSONObject record(String table, String content, int isRead) {
        // JSONObject(true) keeps keys in insertion order.
        JSONObject x = new JSONObject(true);
        x.put("AppUserID", "u1");
        x.put("InfoType", "at11");
        x.put("Title", "道路交通");
        x.put("Content", content);
        // The type and title are the same for every seeded record; only the content and the read
        // flag vary.
        x.put("CreateDate", Store.now());
        x.put("IsRead", isRead);
        x.put("Images", new JSONArray());
        // The returned row is kept by the tests and read after the app acts, to see the values it
        // changed.
        return store.insert(table, x);
    }

    /** A reply of the staff to a record. */
    private JSONObject reply(String table, JSONObject record, String text) {
        JSONObject f = new JSONObject(true);
        // RecordID ties the reply to its record through the ID that insert gave it.
        f.put("RecordID", record.getString("ID"));
        f.put("Feedback", text);
        return store.insert(table, f);
    }

    private List<JSONObject> uploads(JSONObject application, String category) {
        // Finds the application's record for one category, then every attachment whose DataKey
        // points to it; with no such category record, p is null and the lookup throws.
        JSONObject p = store.first("PersonAppointments", x -> application.getString("ID").equals(x.getString("ApplicationID"))
                && category.equals(x.getString("DataCategoryID")));
        return store.where("Attachments", i -> p.getString("ID").equals(i.getString("DataKey")));
    }
}
