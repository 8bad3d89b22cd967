/*
 * Robolectric tests that drive the app's legal service, counselling, defence-list, lawyer plan and
 * record, and consultation screens against a backend whose data sits in a shared Store. Each test
 * logs in through AppDriver, reaches a screen by tapping a home-grid module or a web page's bridge
 * call, and waits with await for asynchronous loads. It then checks views, started intents and
 * Store rows. The backend is started once for the class and its Store is shared by every test.
 * Tests that add rows either count relative to what is already there or remove their rows in a
 * finally block. RLIapi.HOST_PORT is static, so each test that changes it restores it in finally.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Store;
import cn.com.torvivex.rlinfoplatform.activity.DefenceListActivity;
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.LawyerPlanActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LawyerRecordActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LegalConsultingDetailActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LegalPlanDetialActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LegalRecordDetialActivity_;
import cn.com.torvivex.rlinfoplatform.activity.LegalServiceActivity_;
import cn.com.torvivex.rlinfoplatform.activity.UserLegalConsultingActivity_;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.beans.AppMenuBean;
import cn.com.torvivex.rlinfoplatform.beans.GreenChannelBean;
import cn.com.torvivex.rlinfoplatform.beans.LegalAdviceInfo;
import cn.com.torvivex.rlinfoplatform.beans.WorkPlanInfo;
import cn.com.torvivex.rlinfoplatform.fragment.DefenceListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageFragment;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.xlistviewrefresh.view.XListView;

/** Legal services and counselling, a lawyer's plans and records, consultations. */
@RunWith(RobolectricTestRunner.class)
public class LegalJobsTest {
    /**
     * Runs once, before any test instance exists, so every test talks to the same backend; later
     * AppDriver.backend() calls serve only for url() when building expected addresses.
     */
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    /**
     * JUnit builds a fresh instance per test, so each test gets its own driver, closed after it in
     * close().
     */
    private final AppDriver app = new AppDriver();
    /**
     * The Store the backend reads and writes: rows inserted here are what the app later loads, and
     * rows the app posts show up here.
     */
    private final Store store = AppDriver.store();

    @After
    public void close() {
        // Runs after every test, failed ones too, so no screen of one test stays open into the
        // next.
        app.close();
    }

    // ---- helpers ----

    private static MainPageFragment home(Activity main) {
        // Scans the fragments the main activity's support manager holds and returns the first
        // MainPageFragment.
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainPageFragment) {
                return (MainPageFragment) f;
            }
        }
        // Fails with a readable message instead of a NullPointerException further on.
        throw new AssertionError("no home tab");
    }

    /**
     * Taps a module of the home tab's menu grid. The grid shows the modules the home page reply names
     * (another area's endpoint); here it is handed the one module the job starts from.
     */
    private Activity homeModule(Activity main, String code, String name, boolean external, String url) {
        // Tab 0 is the home tab, so the grid is on screen before it is filled.
        app.tab(main, 0);
        // Replaces whatever modules the grid holds with exactly one, so the tap below can match
        // only this name.
        home(main).initModuleLayout(Collections.singletonList(new AppMenuBean(name, code, "/Upload/menu.png", external, url)));
        app.clickText(main.findViewById(R.id.ll_main_module), name);
        // The activity the tap started; both codes lead to the same screen class, which the
        // callers assert.
        return app.next(main);
    }

    /** The legal service ("LegalService") or counselling ("xlzx") screen, once its tabs are there. */
    private Activity legal(String code) {
        // Logs in anew, so each call starts from a fresh main screen.
        return legal(app.login(), code);
    }

    private Activity legal(Activity main, String code) {
        Activity legal = homeModule(main, code, "法律服务", false, "");
        assertEquals(LegalServiceActivity_.class, legal.getClass());
        ViewPager vp = legal.findViewById(R.id.vp_legalService);
        // The pager gets its adapter only once the tab list has arrived; titles() and tab() need
        // that adapter, so they must run after this wait.
        app.await(() -> vp.getAdapter() != null);
        return legal;
    }

    /** Waits for the counsel tab's card. */
    private void card(Activity legal) {
        TextView name = legal.findViewById(R.id.tv_legalCounsel_name);
        // A non-empty adviser name is the sign that the card's reply has been bound.
        app.await(() -> name.getText().length() > 0);
    }

    private static List<String> titles(ViewPager vp) {
        List<String> out = new ArrayList<>();
        // Reads the count and titles straight from the adapter, so this throws if the adapter is
        // still null; callers wait for it first.
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            out.add(vp.getAdapter().getPageTitle(i).toString());
        }
        return out;
    }

    /** Taps tab i of the tab bar above a pager, and lets the pager slide to its page. */
    private void tab(ViewPager vp, int i) {
        // The tab bar is looked for among the pager's siblings in its parent view; only the first
        // TabLayout found is tapped.
        ViewGroup screen = (ViewGroup) vp.getParent();
        for (int c = 0; c < screen.getChildCount(); c++) {
            if (screen.getChildAt(c) instanceof TabLayout) {
                app.tab((TabLayout) screen.getChildAt(c), i);
                return;
            }
        }
        throw new AssertionError("no tab bar above the pager");
    }


    /** The texts a list's rows show (its pull header and footer left out), each row scrolled to. */
    private List<String> rowTexts(ListView lv) {
        List<String> out = new ArrayList<>();
        // Positions start after the header views and cover only the wrapped adapter's items, so
        // the pull footer is left out; with one header and two items p runs 1 and 2.
        for (int p = lv.getHeaderViewsCount(); p < lv.getHeaderViewsCount() + rows(lv).getCount(); p++) {
            // Scrolls so the row at p is attached; a ListView keeps child views only for visible
            // rows.
            lv.setSelection(p);
            // Gives layout about one frame before the row is read.
            app.idleFor(16);
            // getChildAt indexes visible children only, so the adapter position is shifted by the
            // first visible position; with p = 5 and first visible 3 this is child 2.
            out.addAll(AppDriver.texts(lv.getChildAt(p - lv.getFirstVisiblePosition())));
        }
        return out;
    }

    /** The texts a list's rows show (its load-more row too), each row scrolled to. */
    private List<String> rowTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // getItemCount includes the adapter's load-more row, which is how its end text can be
        // found.
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            out.addAll(row(rv, p));
        }
        return out;
    }

    /** The list of a pager's page i (its tab tapped), once its first page of items has arrived. */
    private ListView page(ViewPager vp, int i) {
        // The tab is tapped first so the pager slides to the page and its fragment builds its
        // view.
        tab(vp, i);
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
        // Waits for the fragment's view and at least one data row; a tab whose list stays empty
        // never satisfies this, which is why the mediation tab is checked on its own.
        app.await(() -> f.getView() != null && rows(f.getView().findViewById(R.id.lv_infoList)).getCount() > 0);
        return f.getView().findViewById(R.id.lv_infoList);
    }

    private static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // When the list has header or footer views its adapter is a HeaderViewListAdapter; the
        // wrapped one counts only the data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<String> infoTitles(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(lv).getCount(); i++) {
            // Each item is read as a GreenChannelBean, so this is called only on lists page() has
            // already seen filled.
            out.add(((GreenChannelBean) rows(lv).getItem(i)).getTitle());
        }
        return out;
    }

    private static String loadedUrl(Activity web) {
        // Robolectric's WebView shadow records the last URL handed to it, which is what the page
        // opened with.
        return shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
    }

    /** Scrolls a list as a user does, so that its row at position shows. */
    private void scrollTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Lets layout run so the view holder at position is bound before it is looked up.
        app.idleFor(16);
    }

    /** Scrolls a list to its end, where its load-more row shows. */
    private void scrollToEnd(RecyclerView rv) {
        // The last adapter position is the load-more row, and showing it is what asks for the next
        // page.
        scrollTo(rv, rv.getAdapter().getItemCount() - 1);
    }

    /** The texts of a list's row at position, scrolled to. */
    private List<String> row(RecyclerView rv, int position) {
        scrollTo(rv, position);
        // findViewHolderForAdapterPosition finds only laid-out rows, hence the scroll just before.
        return AppDriver.texts(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    private static List<?> data(RecyclerView rv) {
        // getData holds only the items, without the load-more row, so its size is the number of
        // items loaded so far.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** Scrolls to the list's end again and again (its load-more row asks for the next page) until it holds n items. */
    private void pageTo(RecyclerView rv, int n) {
        app.await(() -> {
            // Each round scrolls to the end again, because a single scroll makes only one page
            // request.
            scrollToEnd(rv);
            return data(rv).size() == n;
        });
        // Waits further and then shows the end once more: if another page were asked for it would
        // arrive during settle, and the final assert would catch n being exceeded.
        app.idleFor(500);
        scrollToEnd(rv);
        app.settle();
        // For example, with eleven items and a first page of ten, one more scroll brings the
        // eleventh, and the extra scroll must leave the count at eleven.
        assertEquals(n, data(rv).size());
    }

    /** Taps the row that shows text, scrolling down the list from its top until it shows. */
    private void clickRow(RecyclerView rv, String text) {
        // Steps through the list from the top one position at a time, stopping as soon as a
        // laid-out row shows the text.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            scrollTo(rv, i);
            if (AppDriver.find(rv, text) != null) {
                break;
            }
        }
        // Tapped after the loop, at whatever position it stopped.
        app.clickText(rv, text);
    }

    /** The texts of a consultation's thread, once it holds n rows. */
    private List<String> thread(Activity detail, int n) {
        ViewGroup rows = detail.findViewById(R.id.ll_legal_detail);
        // The thread's rows are children of one layout; waiting for an exact count means the reply
        // being awaited has been added.
        app.await(() -> rows.getChildCount() == n);
        return AppDriver.texts(rows);
    }

    private static String png() throws Exception {
        File f = File.createTempFile("pick", ".png");
        // A temp file removed when the JVM exits, so repeated runs leave nothing behind.
        f.deleteOnExit();
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8 by 8 ARGB bitmap written as PNG; PNG is lossless, so the quality argument has
            // no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path, the form in which the image selector hands back picked files.
        return f.getAbsolutePath();
    }

    /** A photo's bytes (a JPEG of the given size). */
    private static byte[] photo(int width, int height) throws java.io.IOException {
        // Built with the JVM's own ImageIO rather than Android's Bitmap; a new TYPE_INT_RGB image
        // is all black.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** Hands the image selector's result (one picked file) back to the screen that opened it. */
    private void pick(Activity a, String path) {
        // getNextStartedActivity removes the intent from the queue, so this must be the first
        // started-activity read after tapping the image button.
        Intent req = shadowOf(a).getNextStartedActivity();
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", req.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(path));
        // The result carries the picked paths under "select_result" as a string list with
        // RESULT_OK; it is delivered as if to the request that opened the selector.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // Lets the screen's result handling and its upload run.
        app.idle();
    }

    /** A consultation of 张三 the lawyer has answered, in a module, with a status. */
    private JSONObject consultation(String module, String question, int status) {
        // fastjson's JSONObject(true) keeps key insertion order.
        JSONObject a = new JSONObject(true);
        a.put("AppUserID", "u1");
        // Module "0" goes to lawyer lw1 and any other module to lw2.
        a.put("LawyerID", "0".equals(module) ? "lw1" : "lw2");
        a.put("ModuleType", module);
        a.put("IsPublic", 0);
        a.put("Status", status);
        a.put("Evaluation", 0);
        a.put("CreateTime", Store.now());
        JSONArray m = new JSONArray();
        // Sender 0 is the asker's question and sender 1 the answer; both are text messages with
        // MsgType 0.
        m.add(message(0, question));
        m.add(message(1, "已答复：" + question));
        a.put("Messages", m);
        // The returned row is the stored one: tests read its Status, Evaluation and Messages later
        // to see what the app posted.
        return store.insert("LegalAdvices", a);
    }

    private static JSONObject message(int sender, String text) {
        JSONObject m = new JSONObject(true);
        m.put("Sender", sender);
        m.put("MsgType", 0);
        m.put("Content", text);
        return m;
    }

    private JSONObject asked(String question) {
        // Matches on the first message's content and returns the first such consultation, or null
        // while none exists, which is what the awaits in the tests rely on.
        return store.first("LegalAdvices", a -> question.equals(a.getJSONArray("Messages").getJSONObject(0).getString("Content")));
    }

    /** My consultations: 我的 on the legal service screen. */
    private Activity mine(Activity legal) {
        // The toolbar's right image on the legal screen opens the user's own consultations.
        app.click(((LegalServiceActivity_) legal).getRightImgView());
        Activity list = app.next(legal);
        assertEquals(UserLegalConsultingActivity_.class, list.getClass());
        return list;
    }

    private static RecyclerView list(Activity a) {
        // The same list id serves both "my consultations" and the public answers list.
        return a.findViewById(R.id.rv_userConsulting_list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- legal service ----

    @Test
    public void legalServiceShowsTheAdviserCardWhoseEntriesOpenTheirScreens() {
        // The code "LegalService" gives the four legal tabs; the counselling code gives a
        // different pair.
        Activity legal = legal("LegalService");
        ViewPager vp = legal.findViewById(R.id.vp_legalService);
        assertEquals(List.of("法律顾问", "法治宣传", "法律援助", "人民调解"), titles(vp));
        card(legal);
        assertEquals("王明", text(legal, R.id.tv_legalCounsel_name));
        assertEquals("人和律师事务所", text(legal, R.id.tv_legalCounsel_office));
        assertEquals("纠纷调解|法律咨询", text(legal, R.id.tv_workPlanInfo_workContent));
        assertEquals("2024-05-07 14:30", text(legal, R.id.ll_workPlanInfo_planWorkTime));
        assertEquals("法治宣传|法律咨询", text(legal, R.id.ll_workRecordInfo_workContent));
        assertEquals("外出务工被拖欠工资，可以找谁？", text(legal, R.id.ll_legalAdviceInfo_question));
        assertEquals("答：可向当地劳动保障监察部门投诉，也可申请法律援助。", text(legal, R.id.ll_legalAdviceInfo_reply));

        // Each entry holds a view to tap, the screen it must start and the "id" extra that screen
        // must receive.
        Object[][] links = {
                {R.id.ll_workPlanInfo_workContent, LegalPlanDetialActivity_.class, "lp3"},
                {R.id.ll_workPlanInfo_workLayout, LawyerPlanActivity_.class, "lw1"},
                {R.id.ll_workRecordInfo_workContent, LegalRecordDetialActivity_.class, "lr2"},
                {R.id.ll_workRecordInfo_workLayout, LawyerRecordActivity_.class, "lw1"},
                {R.id.ll_legalAdviceInfo_layout, LegalConsultingDetailActivity_.class, "la2"},
        };
        for (Object[] l : links) {
            app.click(legal, (Integer) l[0]);
            // Popping the intent after each click means each check sees only the intent its own
            // click started.
            Intent i = shadowOf(legal).getNextStartedActivity();
            assertEquals(((Class<?>) l[1]).getName(), i.getComponent().getClassName());
            assertEquals(l[2], i.getStringExtra("id"));
        }
        // The card's Q and A entry opens the same list screen as "my consultations", titled for
        // public answers.
        app.click(legal, R.id.ll_legalCounsel_legalAdviceInfo);
        Activity answers = app.next(legal);
        assertEquals(UserLegalConsultingActivity_.class, answers.getClass());
        assertEquals("经典问答", text(answers, R.id.tv_toolbarTitle));
        // Two public answers are loaded; the first is the one the card itself shows.
        app.await(() -> data(list(answers)).size() == 2);
        assertEquals("外出务工被拖欠工资，可以找谁？", ((LegalAdviceInfo) data(list(answers)).get(0)).Question);
        clickRow(list(answers), "外出务工被拖欠工资，可以找谁？");
        Activity qa = app.next(answers);
        // a public answer: the asker is not named and there is no reply bar
        assertEquals(List.of("外出务工被拖欠工资，可以找谁？", "咨询者", "可向当地劳动保障监察部门投诉，也可申请法律援助。", "王明"),
                thread(qa, 2));
        assertEquals(View.GONE, qa.findViewById(R.id.ll_legal_replyLayout).getVisibility());
    }

    @Test
    public void theAdviserCardOpensNothingUntilItHasLoaded() throws Exception {
        Activity main = app.login();
        String host = RLIapi.HOST_PORT;
        try {
            // An address nothing answers on.
            String down = AppDriver.unreachable();
            app.tab(main, 0);
            // Same as homeModule, but split so the host can be swapped between the tap and the
            // screen's start.
            home(main).initModuleLayout(Collections.singletonList(new AppMenuBean("法律服务", "LegalService", "/Upload/menu.png", false, "")));
            app.clickText(main.findViewById(R.id.ll_main_module), "法律服务");
            // the network drops once the screen has asked for its tabs: the adviser card's own request fails
            new Handler(Looper.getMainLooper()).post(() -> RLIapi.HOST_PORT = down);
            Activity legal = app.next(main);
            ViewPager vp = legal.findViewById(R.id.vp_legalService);
            app.await(() -> vp.getAdapter() != null);
            // The card's request failed, so the name is never filled.
            assertEquals("", text(legal, R.id.tv_legalCounsel_name));
            // With no data loaded, none of these entries may start a screen.
            for (int id : new int[]{R.id.ll_workPlanInfo_workContent, R.id.ll_workRecordInfo_workContent, R.id.ll_legalAdviceInfo_layout}) {
                app.click(legal, id);
                assertNull(shadowOf(legal).getNextStartedActivity());
            }
            // Restored before leaving, so that the second visit below loads normally.
            RLIapi.HOST_PORT = host;
            app.click(legal, R.id.fl_toolbar_back);
            assertTrue(legal.isFinishing());

            // A second visit from the same main screen, with the network back, must load the card
            // and open the plan detail again.
            Activity again = legal(main, "LegalService");
            card(again);
            app.click(again, R.id.ll_workPlanInfo_workContent);
            Intent plan = shadowOf(again).getNextStartedActivity();
            assertEquals(LegalPlanDetialActivity_.class.getName(), plan.getComponent().getClassName());
            assertEquals("lp3", plan.getStringExtra("id"));
        } finally {
            // Restored again even if an assert above failed, since the host is shared by every
            // test.
            RLIapi.HOST_PORT = host;
        }
    }

    @Test
    public void anInfoTabListsItsItemsAndOpensOne() {
        Activity legal = legal("LegalService");
        ViewPager vp = legal.findViewById(R.id.vp_legalService);
        // Tab 3 holds no items; an empty tab shows a NoDataAdapter instead of rows, which page()
        // would wait on forever.
        tab(vp, 3);
        Fragment mediation = ((FragmentPagerAdapter) vp.getAdapter()).getItem(3);
        app.await(() -> mediation.getView() != null
                && rows(mediation.getView().findViewById(R.id.lv_infoList)) instanceof NoDataAdapter);
        // Tab 2 has one item.
        ListView aid = page(vp, 2);
        assertEquals(List.of("法律援助申请指南"), infoTitles(aid));
        // Position 1 because the list's pull header takes position 0.
        app.clickRow(aid, 1);
        Activity web = app.next(legal);
        assertEquals(HybridWebViewActivity.class, web.getClass());
        // The detail page is the backend's web page, given the item's id.
        assertEquals(AppDriver.backend().url() + "/Vue/#/InfoPublicDetail?id=ia1", loadedUrl(web));
        // Opening an item stores a read record naming the item and its module.
        app.await(() -> store.first("ReadRecords", r -> "ia1".equals(r.getString("DetailID"))
                && "1-7".equals(r.getString("Module"))) != null);
    }

    @Test
    public void counsellingShowsTheCounsellorAndItsOwnTabs() {
        Activity legal = legal("xlzx");
        ViewPager vp = legal.findViewById(R.id.vp_legalService);
        assertEquals(List.of("知心顾问", "心理健康"), titles(vp));
        card(legal);
        assertEquals("刘心怡", text(legal, R.id.tv_legalCounsel_name));
        assertEquals("在线心理咨询", text(legal, R.id.tv_legalCounsel_addConsulting));
        assertEquals("心理疏导", text(legal, R.id.tv_workPlanInfo_workContent));
        // no record yet: that part is hidden
        assertEquals(View.GONE, legal.findViewById(R.id.ll_legalCounsel_workRecordInfoLayout).getVisibility());
        assertEquals(View.VISIBLE, legal.findViewById(R.id.ll_legalCounsel_workPlanInfoLayout).getVisibility());
        assertEquals(List.of("留守老人的心理关爱"), infoTitles(page(vp, 1)));
    }

    /** A web page's bridge call (push) with a code, from a page opened by a home module. */
    private Activity bridge(Activity main, String json) {
        // An external module opens the web screen at its url instead of a native screen.
        Activity web = homeModule(main, "qfgz", "平安乡村", true, AppDriver.backend().url() + "/Vue/#/Safe");
        assertEquals(HybridWebViewActivity.class, web.getClass());
        // The page's bridge is registered under the JavaScript name "android"; calling push on it
        // acts as the page would.
        Object android = shadowOf((WebView) web.findViewById(R.id.wv_web)).getJavascriptInterface("android");
        ((HybridWebViewActivity.JavascriptInterface) android).push(json);
        app.idle();
        // The screen the bridge call started from the web screen.
        return app.next(web);
    }

    @Test
    public void defenceListFromTheWebPageHasAnAllTabAndDates() {
        Activity defence = bridge(app.login(), "{\"code\":\"defenceList\",\"title\":\"群防群治\"}");
        assertEquals(DefenceListActivity.class, defence.getClass());
        ViewPager vp = defence.findViewById(R.id.vp_defenceList);
        app.await(() -> vp.getAdapter() != null);
        // The defence list adds an all tab in front of one tab per module.
        assertEquals(List.of("全部", "群防动态", "安全防范"), titles(vp));
        ListView all = page(vp, 0);
        assertEquals(List.of("谨防电信诈骗", "和平村夜间巡逻队成立"), infoTitles(all));
        // The defence list's rows show their dates.
        assertTrue(rowTexts(all).contains("2024-04-18"));
        // Position 2 is the second item, after the header at 0.
        app.clickRow(all, 2);
        assertEquals(AppDriver.backend().url() + "/Vue/#/InfoPublicDetail?id=lg4", loadedUrl(app.next(defence)));
    }

    @Test
    public void defenceListAsksAgainForAPageThatFailedAndIsLeftQuietly() throws Exception {
        // Eleven copies of lg4 under new ids, making thirteen items in the all tab together with
        // the two already there.
        for (int i = 1; i <= 11; i++) {
            JSONObject row = JSONObject.parseObject(AppDriver.store().byId("InfoPublics", "lg4").toJSONString());
            AppDriver.store().insert("InfoPublics", row.fluentPut("ID", "lgp" + i).fluentPut("Title", "巡逻日志" + i));
        }
        try {
            Activity defence = bridge(app.login(), "{\"code\":\"defenceList\",\"title\":\"群防群治\"}");
            ViewPager vp = defence.findViewById(R.id.vp_defenceList);
            app.await(() -> vp.getAdapter() != null);
            ListView all = page(vp, 0);
            // The first page holds ten of the thirteen.
            assertEquals(10, rows(all).getCount());
            // The fragment is the list's pull listener, so a load-more can be asked for directly.
            XListView.IXListViewListener list = (XListView.IXListViewListener) ((FragmentPagerAdapter) vp.getAdapter()).getItem(0);
            String up = RLIapi.HOST_PORT;
            try {
                RLIapi.HOST_PORT = AppDriver.unreachable();
                // This page request fails against the unreachable host.
                list.onLoadMore();
                app.settle();
                // a list left while its request waits on a server that then goes away
                AppDriver.leftWhileItsRequestWaits(new DefenceListFragment("qfDynamic", true));
                app.settle();
            } finally {
                RLIapi.HOST_PORT = up;
            }
            // Back online, the next load-more must ask again for the page that failed; 10 + 3
            // gives 13, where a skipped page would leave the count short.
            list.onLoadMore();
            app.settle();
            assertEquals(13, rows(all).getCount());
        } finally {
            // Removes the copies so that other tests see the seeded items only.
            AppDriver.store().remove("InfoPublics", r -> r.getString("ID").startsWith("lgp"));
        }
    }

    @Test
    public void defenceListKeepsEachTabsItemsWhenRebuilt() {
        Activity defence = bridge(app.login(), "{\"code\":\"defenceList\",\"title\":\"群防群治\"}");
        ViewPager vp = defence.findViewById(R.id.vp_defenceList);
        app.await(() -> vp.getAdapter() != null);
        List<String> safety = infoTitles(page(vp, 2));
        // Rebuilds the activity, as a configuration change does.
        FragmentActivity again = (FragmentActivity) app.recreate(defence);
        ViewPager pager = again.findViewById(R.id.vp_defenceList);
        // The fragment the rebuilt pager shows for tab 2.
        Fragment f = AppDriver.page(again, pager, 2);
        app.await(() -> f.getView() != null && rows(f.getView().findViewById(R.id.lv_infoList)).getCount() > 0);
        // The rebuilt tab must list the same items as before.
        assertEquals(safety, infoTitles(f.getView().findViewById(R.id.lv_infoList)));
    }

    @Test
    public void deputyNewsHasOneTabPerModuleAndNoDates() {
        Activity news = bridge(app.login(), "{\"code\":\"deputyNews\",\"title\":\"人大代表\"}");
        ViewPager vp = news.findViewById(R.id.vp_defenceList);
        app.await(() -> vp.getAdapter() != null);
        // One tab per module, with no all tab.
        assertEquals(List.of("工作动态", "镇人大代表"), titles(vp));
        ListView deputy = page(vp, 1);
        assertEquals(List.of("代表李春华：为村道硬化奔走"), infoTitles(deputy));
        // Its rows show the module name and leave the date out.
        assertTrue(rowTexts(deputy).contains("镇人大代表"));
        assertFalse(rowTexts(deputy).contains("2024-04-22"));
    }

    // ---- plans and records ----

    @Test
    public void planListPagesToTheLastPlanAndADetailShowsItsImages() throws Exception {
        // older plans until the adviser has 11: the 11th comes on a page of its own
        for (int n = store.where("LawyerPlans", p -> "lw1".equals(p.getString("LawyerID"))).size(); n < 11; n++) {
            JSONObject p = new JSONObject(true);
            p.put("LawyerID", "lw1");
            // The month part is n, so each added plan has its own time, earlier than the seeded
            // plans.
            p.put("PlanWorkTime", String.format("2023-%02d-01 09:00", n));
            p.put("WorkPlace", "和平村村委会");
            p.put("WorkContent", "法律咨询,");
            store.insert("LawyerPlans", p);
        }
        // the plan's picture, on the server at the path the plan names
        store.files.put("/Upload/legal/lp3.jpg", photo(240, 160));
        Activity legal = legal("LegalService");
        card(legal);
        app.click(legal, R.id.ll_workPlanInfo_workLayout);
        Activity plans = app.next(legal);
        RecyclerView rv = plans.findViewById(R.id.rl_planRecord_list);
        // Eleven plans: the last page brings just one.
        pageTo(rv, 11);
        assertEquals("2023-03-01 09:00", ((WorkPlanInfo) data(rv).get(10)).PlanWorkTime);
        // The load-more row's end text shows once no page is left.
        assertTrue(rowTexts(rv).contains("没有更多数据了"));

        // The row for the plan the card shows, matched by its content as the row prints it.
        clickRow(rv, "纠纷调解 |法律咨询 ");
        Activity plan = app.next(plans);
        assertEquals(LegalPlanDetialActivity_.class, plan.getClass());
        app.await(() -> text(plan, R.id.tv_planDetail_time).length() > 0);
        assertEquals("时间：2024-05-07 14:30", text(plan, R.id.tv_planDetail_time));
        assertEquals("地点：和平村一社院坝", text(plan, R.id.tv_planDetail_place));
        assertEquals("请有土地流转纠纷的村民提前准备合同。", text(plan, R.id.tv_planDetail_content));
        ViewGroup images = plan.findViewById(R.id.ll_planDetail_layout);
        // The plan names one picture, so one image view is added.
        assertEquals(1, images.getChildCount());
        // the picture is tapped once it has come (its view has no size before)
        app.await(() -> ((ImageView) images.getChildAt(0)).getDrawable() != null);
        app.click(images.getChildAt(0));
        Intent big = shadowOf(plan).getNextStartedActivity();
        // The large-image screen gets the picture's full URL, the backend's address before the
        // stored path.
        assertEquals(AppDriver.backend().url() + "/Upload/legal/lp3.jpg", big.getStringExtra("ImgPath"));
    }

    @Test
    public void recordListOpensARecordWithItsImages() {
        Activity legal = legal("LegalService");
        card(legal);
        app.click(legal, R.id.ll_workRecordInfo_workLayout);
        Activity records = app.next(legal);
        RecyclerView rv = records.findViewById(R.id.rl_planRecord_list);
        // The adviser has two records, both on the first page.
        pageTo(rv, 2);
        assertTrue(rowTexts(rv).contains("没有更多数据了"));
        clickRow(rv, "2024-03-05 09:00");
        Activity record = app.next(records);
        assertEquals(LegalRecordDetialActivity_.class, record.getClass());
        app.await(() -> text(record, R.id.tv_planDetail_title).length() > 0);
        assertEquals("解答村民咨询6人次。", text(record, R.id.tv_planDetail_content));
        // This record names no pictures, so no image views are added.
        assertEquals(0, ((ViewGroup) record.findViewById(R.id.ll_planDetail_layout)).getChildCount());

        // The legal screen still lives under the detail screens, and its record entry opens the
        // latest record, which has two pictures.
        app.click(legal, R.id.ll_workRecordInfo_workContent);
        Activity latest = app.next(legal);
        app.await(() -> ((ViewGroup) latest.findViewById(R.id.ll_planDetail_layout)).getChildCount() == 2);
    }

    // ---- consultations ----

    @Test
    public void aNewQuestionIsStoredAndListedInMyConsultations() {
        Activity legal = legal("LegalService");
        Activity mine = mine(legal);
        assertEquals("我的咨询", text(mine, R.id.tv_toolbarTitle));
        // Waits for the list's first load, so that the reload after posting can be told apart.
        app.await(() -> !data(list(mine)).isEmpty());
        // The list's toolbar right image opens a blank consultation screen.
        app.click(((UserLegalConsultingActivity_) mine).getRightImgView());
        Activity ask = app.next(mine);
        // In asking mode the question field shows in place of the reply bar.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.et_legal_createAdvice).getVisibility());
        app.type(ask, R.id.et_legal_createAdvice, "宅基地确权证丢了怎么补办？");
        // The toolbar's right image sends the question.
        app.click(((LegalConsultingDetailActivity_) ask).getRightImgView());
        // Once sent, the thread has one row: the question with the user's name.
        assertEquals(List.of("宅基地确权证丢了怎么补办？", "张三"), thread(ask, 1));
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_legal_replyLayout).getVisibility());
        // After sending, the screen switches to reply mode.
        assertEquals(View.GONE, ask.findViewById(R.id.et_legal_createAdvice).getVisibility());

        JSONObject a = asked("宅基地确权证丢了怎么补办？");
        // A question from the legal service screen is stored as module "0" and addressed to the
        // card's adviser, lw1.
        assertEquals("0", a.getString("ModuleType"));
        assertEquals("u1", a.getString("AppUserID"));
        assertEquals("lw1", a.getString("LawyerID"));
        // the thread's refresh event reloads my list
        app.await(() -> "宅基地确权证丢了怎么补办？".equals(((LegalAdviceInfo) data(list(mine)).get(0)).Question));
        // A new question's row shows it as not yet answered.
        assertTrue(row(list(mine), 0).contains("未回复"));
    }

    @Test
    public void aThreadTakesTextAndImageMessages() throws Exception {
        // Status 1: answered and still open for replies.
        JSONObject a = consultation("0", "土地承包合同能否转给子女？", 1);
        Activity mine = mine(legal("LegalService"));
        clickRow(list(mine), "土地承包合同能否转给子女？");
        Activity thread = app.next(mine);
        assertEquals(List.of("土地承包合同能否转给子女？", "张三", "已答复：土地承包合同能否转给子女？", "王明"), thread(thread, 2));

        app.type(thread, R.id.et_legal_content, "合同上写了可以继承。");
        // While there is text, the image button is hidden.
        assertEquals(View.GONE, thread.findViewById(R.id.iv_legal_submitImg).getVisibility());
        app.click(thread, R.id.tv_legal_submitBtn);
        assertTrue(thread(thread, 3).contains("合同上写了可以继承。"));
        // The field is cleared once the message is sent, which brings the image button back.
        assertEquals("", text(thread, R.id.et_legal_content));

        app.click(thread, R.id.iv_legal_submitImg);
        // Picking a file uploads it and appends an image message.
        pick(thread, png());
        thread(thread, 4);
        // The fourth message of the stored row is the image: MsgType 1, with the uploaded file's
        // path as its content.
        JSONObject image = a.getJSONArray("Messages").getJSONObject(3);
        assertEquals(1, image.getIntValue("MsgType"));
        assertTrue(store.files.containsKey(image.getString("Content")));
        View row = ((ViewGroup) thread.findViewById(R.id.ll_legal_detail)).getChildAt(3);
        // the picture is tapped once it has come
        app.await(() -> ((ImageView) row.findViewById(R.id.iv_appeal_img)).getDrawable() != null);
        app.click(row.findViewById(R.id.iv_appeal_img));
        // Unlike the plan's picture, the thread hands the large-image screen the stored path as it
        // is.
        assertEquals(image.getString("Content"), shadowOf(thread).getNextStartedActivity().getStringExtra("ImgPath"));
    }

    @Test
    public void aFinishedConsultationIsRatedOnce() {
        // Status 2: finished and not yet rated.
        JSONObject a = consultation("0", "调解协议有法律效力吗？", 2);
        Activity mine = mine(legal("LegalService"));
        clickRow(list(mine), "调解协议有法律效力吗？");
        Activity thread = app.next(mine);
        thread(thread, 3);
        // A finished consultation takes no more replies.
        assertEquals(View.GONE, thread.findViewById(R.id.ll_legal_replyLayout).getVisibility());
        app.click(thread, R.id.tv_evaluate_submit);
        // Submitting with no stars is refused in the app and never reaches the backend, so Status
        // stays 2.
        assertEquals("请正确选择评分，所评分数不能低于1星", AppDriver.toast());
        assertEquals(2, a.getIntValue("Status"));

        // Child 3 is the fourth star, giving a score of 4.0.
        app.click(((ViewGroup) thread.findViewById(R.id.rb_evaluate)).getChildAt(3));
        assertEquals("4.0", text(thread, R.id.tv_evaluate_score));
        app.click(thread, R.id.tv_evaluate_submit);
        // A rating moves the consultation to status 3 and stores the score.
        app.await(() -> a.getIntValue("Status") == 3);
        app.settle();
        assertEquals(4, a.getIntValue("Evaluation"));
        assertEquals("谢谢您对本次对话的评分", text(thread, R.id.tv_evaluate_hint));
        // The submit button is hidden once rated, so a consultation can be rated only once from
        // this screen.
        assertEquals(View.GONE, thread.findViewById(R.id.tv_evaluate_submit).getVisibility());
        // the refresh event reloads my list, where it is now rated
        app.await(() -> row(list(mine), 0).containsAll(List.of("调解协议有法律效力吗？", "已评价")));

        clickRow(list(mine), "调解协议有法律效力吗？");
        Activity again = app.next(mine);
        thread(again, 3);
        // Reopened, the thread shows the stored score and no submit button.
        assertEquals(4, ((io.techery.properratingbar.ProperRatingBar) again.findViewById(R.id.rb_evaluate)).getRating());
        assertEquals(View.GONE, again.findViewById(R.id.tv_evaluate_submit).getVisibility());
    }

    // ---- rules, branches and error paths ----

    @Test
    public void anEmptyOrTooLongQuestionGetsTheAppsMessage() {
        // The row count before, so the test holds whatever other rows exist.
        int before = store.table("LegalAdvices").size();
        Activity legal = legal("LegalService");
        card(legal);
        app.click(legal, R.id.tv_legalCounsel_addConsulting);
        Activity ask = app.next(legal);
        FrameLayout submit = ((LegalConsultingDetailActivity_) ask).getRightImgView();
        app.click(submit);
        assertEquals("请输入要发送的内容", AppDriver.toast());
        // A new char array holds 201 '\0' characters, all replaced, giving 201 characters: one
        // over the 200 limit.
        app.type(ask, R.id.et_legal_createAdvice, new String(new char[201]).replace('\0', '问'));
        app.click(submit);
        assertEquals("发送的内容不能大于200字", AppDriver.toast());
        // Lets any request that was sent arrive before the count is checked.
        app.settle();
        // Neither refused question may have been stored.
        assertEquals(before, store.table("LegalAdvices").size());
    }

    @Test
    public void theHomePopupAndTheWebPageAskInTheirModule() {
        Activity main = app.login();
        app.tab(main, 0);
        // the home tab's title bar holds its ＋ 发布 (the carousel's own one shows only with the carousel)
        app.click(home(main).getView().findViewById(R.id.toolbar_right_layout2));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's fourth item opens a blank consultation screen.
        app.click(pop.getContentView().findViewById(R.id.rl_pop_item4));
        Activity ask = app.next(main);
        app.type(ask, R.id.et_legal_createAdvice, "首页发起的法律咨询");
        app.click(((LegalConsultingDetailActivity_) ask).getRightImgView());
        app.await(() -> asked("首页发起的法律咨询") != null);
        // A question asked from the home popup goes to the legal service module.
        assertEquals("0", asked("首页发起的法律咨询").getString("ModuleType"));

        // The bridge code "lawConsultDetail" opens the consultation screen straight from the web
        // page.
        Activity webAsk = bridge(main, "{\"code\":\"lawConsultDetail\"}");
        app.type(webAsk, R.id.et_legal_createAdvice, "网页发起的咨询");
        app.click(((LegalConsultingDetailActivity_) webAsk).getRightImgView());
        app.await(() -> asked("网页发起的咨询") != null);
        // the web page's legal service is the counselling module: the question is listed there
        assertEquals("2", asked("网页发起的咨询").getString("ModuleType"));
        // The counselling screen's own list must show the web page's question.
        Activity mine = mine(legal(main, "xlzx"));
        app.await(() -> rowTexts(list(mine)).contains("网页发起的咨询"));
    }

    @Test
    public void publicAnswersPageToTheLastOne() {
        // Counts the public counselling answers already there and adds more until there are
        // eleven.
        int n = store.where("LegalAdvices", a -> a.getIntValue("IsPublic") == 1 && "2".equals(a.getString("ModuleType"))).size();
        for (; n < 11; n++) {
            // The puts below change the stored row itself, the object consultation returned.
            JSONObject a = consultation("2", "失眠怎么办？第" + n + "问", 3);
            a.put("AppUserID", "u2");
            a.put("IsPublic", 1);
            // The hour is n % 10, so the rows get their own times.
            a.put("CreateTime", "2024-01-01 0" + (n % 10) + ":00");
        }
        Activity legal = legal("xlzx");
        card(legal);
        app.click(legal, R.id.ll_legalCounsel_legalAdviceInfo);
        Activity answers = app.next(legal);
        // Eleven public answers: the last page brings the eleventh.
        pageTo(list(answers), 11);
        assertTrue(rowTexts(list(answers)).contains("没有更多数据了"));
    }

    @Test
    public void aRatingTheBackendRefusesKeepsThePanelOpen() {
        JSONObject a = consultation("0", "赡养费标准怎么定？", 2);
        Activity mine = mine(legal("LegalService"));
        clickRow(list(mine), "赡养费标准怎么定？");
        Activity thread = app.next(mine);
        thread(thread, 3);
        a.put("Status", 3); // rated meanwhile on another phone
        // Child 4 is the fifth star.
        app.click(((ViewGroup) thread.findViewById(R.id.rb_evaluate)).getChildAt(4));
        app.click(thread, R.id.tv_evaluate_submit);
        app.settle();
        // The backend refuses a second rating, and the app shows its message.
        assertEquals("您已评价过了", AppDriver.toast());
        // On refusal the panel stays open with its submit button.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.tv_evaluate_submit).getVisibility());
        // The refused score is not stored.
        assertEquals(0, a.getIntValue("Evaluation"));
    }
}
