/*
 * Robolectric tests drive the village-affairs pager, info search, questionnaire and vote screens
 * and several list screens through an AppDriver. Each test logs in or starts a screen, taps views,
 * waits with await for asynchronous replies, and then checks what the UI shows and what the
 * driver's store recorded: read records, subscriptions and submissions. Helpers reach screens from
 * the home tab's module grid, unwrap header and footer list adapters so only data rows are
 * counted, and scroll rows into view before reading them. Each test gets a new driver, closed
 * after it, and every store check filters on user "u1".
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.com.torvivex.rlinfoplatform.activity.AddIndexIconWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.GetQuestionActivity;
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.InfoListActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyHomeActivity;
import cn.com.torvivex.rlinfoplatform.activity.ProjectInfoListActivity_;
import cn.com.torvivex.rlinfoplatform.activity.QuestionInfoActivity;
import cn.com.torvivex.rlinfoplatform.activity.QuestionResultActivity;
import cn.com.torvivex.rlinfoplatform.activity.SearchInfoPublicActivity;
import cn.com.torvivex.rlinfoplatform.activity.WantToKnowActivity;
import cn.com.torvivex.rlinfoplatform.activity.WantToLearnActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGuideWebViewActivity;
import cn.com.torvivex.rlinfoplatform.adapter.NoDataAdapter;
import cn.com.torvivex.rlinfoplatform.beans.AppMenuBean;
import cn.com.torvivex.rlinfoplatform.beans.GreenChannelBean;
import cn.com.torvivex.rlinfoplatform.beans.InfoPublicBean;
import cn.com.torvivex.rlinfoplatform.fragment.DecisionInfoFragment;
import cn.com.torvivex.rlinfoplatform.fragment.GreenChannelFragment;
import cn.com.torvivex.rlinfoplatform.fragment.LegalServiceListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageFragment;
import cn.com.torvivex.rlinfoplatform.fragment.SocietyFragment;
import cn.com.torvivex.rlinfoplatform.fragment.Villagefragment;
import cn.com.torvivex.rlinfoplatform.fragment.WealthFragment;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;

/** Village affairs, info search, questionnaires and votes. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /**
     * Runs once before any test in the class; url() later asks the same AppDriver.backend() for
     * the base address of expected pages.
     */
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    /**
     * JUnit builds a new instance for each test method, so each test has its own driver.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Runs after every test, whether it passed or failed, and closes that test's driver.
     */
    @After
    public void close() {
        app.close();
    }

    // ---- helpers ----

    /**
     * Logs in and taps a module of the home tab's menu grid. The grid shows the modules the home page
     * reply names (another area's endpoint); here it is handed the one module the job starts from.
     */
    private Activity homeModule(String code, String name, String url) {
        Activity main = app.login();
        app.tab(main, 0);
        MainPageFragment home = null;
        // Walks every fragment the main screen holds and keeps the last MainPageFragment; the
        // ternary leaves home unchanged for other fragment types.
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            home = f instanceof MainPageFragment ? (MainPageFragment) f : home;
        }
        // Replaces the grid with one AppMenuBean (name, code, icon path, flag, url), so the label
        // tapped next matches exactly one cell.
        home.initModuleLayout(Collections.singletonList(
                new AppMenuBean(name, code, "/Upload/menu.png", false, url)));
        // Finds the grid cell by its label and taps it; next then returns the activity that the
        // tap started.
        app.clickText(main.findViewById(R.id.ll_main_module), name);
        return app.next(main);
    }

    private WantToKnowActivity wantToKnow() {
        // The code "PublicInfo" with an empty url opens the village-affairs screen.
        WantToKnowActivity w = (WantToKnowActivity) homeModule("PublicInfo", "村务公开", "");
        ViewPager vp = w.findViewById(R.id.vp_info);
        // page() and the tests read the pager's adapter right away, so this waits until one is
        // set.
        app.await(() -> vp.getAdapter() != null);
        return w;
    }

    /** The list of the pager's page i (its tab tapped), once its first page has arrived. */
    private ListView page(WantToKnowActivity w, int i) {
        ViewPager vp = w.findViewById(R.id.vp_info);
        // The tab strip's first child holds one view per tab, so child i of it is tab i. Tapping
        // it selects page i, which lets that page's fragment build its view.
        app.click(((ViewGroup) ((ViewGroup) w.findViewById(R.id.id_info_tabs)).getChildAt(0)).getChildAt(i));
        // The fragment is taken from the adapter's getItem(i), so this relies on getItem returning
        // the fragment the pager shows.
        Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
        app.await(() -> f.getView() != null);
        return list(f.getView(), R.id.lv_infoList);
    }


    /** The rows a header-and-footer list shows, without its header and footer. */
    private static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // A ListView with a header or footer wraps its adapter in HeaderViewListAdapter.
        // Unwrapping it makes getCount and getItem index data rows only, so data row 0 here sits
        // at list position 1, behind the pull header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<String> titles(ListView lv) {
        List<String> out = new ArrayList<>();
        // rows(lv) is fetched again on each pass. Items are cast to InfoPublicBean, so a list
        // holding other beans throws ClassCastException.
        for (int i = 0; i < rows(lv).getCount(); i++) {
            out.add(((InfoPublicBean) rows(lv).getItem(i)).getTitle());
        }
        return out;
    }

    private static List<String> greenTitles(ListView lv) {
        List<String> out = new ArrayList<>();
        // Same walk for lists whose rows are GreenChannelBean, such as the recommended page and
        // the legal-service columns.
        for (int i = 0; i < rows(lv).getCount(); i++) {
            out.add(((GreenChannelBean) rows(lv).getItem(i)).getTitle());
        }
        return out;
    }

    /** Taps list position p (0 is the pull header, hidden until pulled; items start at 1), scrolled to. */
    private void tap(ListView lv, int p) {
        // p is a ListView position, headers included, so tap(lv, 1) opens data row 0.
        app.clickRow(lv, p);
    }

    /** The row a list shows at position p (headers counted), scrolled to. */
    private View listRow(ListView lv, int p) {
        // setSelection scrolls so that row p gets laid out, and idleFor(16) lets one frame pass
        // before the children are read.
        lv.setSelection(p);
        app.idleFor(16);
        // A ListView has children only for visible rows, so the child index is p minus the first
        // visible position: with p = 11 and 8 first visible, child 3.
        View row = lv.getChildAt(p - lv.getFirstVisiblePosition());
        assertNotNull("no row " + p, row);
        return row;
    }

    /** The row a RecyclerView shows at position, scrolled to. */
    private View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        app.idleFor(16);
        // This returns null for a position that is not laid out, and the assert reports it.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    private void clickItem(RecyclerView rv, int position) {
        app.click(row(rv, position));
    }

    /** The items a BaseQuickAdapter list holds. */
    private static List<?> data(RecyclerView rv) {
        // The cast requires a BaseQuickAdapter. submit() compares the list this returns by
        // identity.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** A cell of the subscription panel. */
    private static View cell(View panel, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by their text. get(0) takes the first match and throws
        // IndexOutOfBoundsException when none matches.
        panel.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static String loadedUrl(Activity web) {
        // The Robolectric shadow reports the last URL that loadUrl was given on the screen's
        // wv_web.
        return shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
    }

    private static String url(String page, String id) {
        // Builds the expected detail address; url("InfoPublicDetail", "iw2") gives the base url
        // plus "/Vue/#/InfoPublicDetail?id=iw2".
        return AppDriver.backend().url() + "/Vue/#/" + page + "?id=" + id;
    }

    private static boolean readRecorded(String id, String module) {
        // True when the store holds a ReadRecords entry for u1 with this DetailID and Module.
        // Module values differ by screen, for example "Wealth" or "1-2-2".
        return AppDriver.store().first("ReadRecords", r -> "u1".equals(r.getString("AppUserID"))
                && id.equals(r.getString("DetailID")) && module.equals(r.getString("Module"))) != null;
    }

    private static int subscribed(String menu) {
        JSONObject s = AppDriver.store().first("MenuSubscriptions",
                x -> "u1".equals(x.getString("AppUserID")) && menu.equals(x.getString("MenuID")));
        // Returns -1 when u1 has no entry for the menu, so "never stored" can be told apart from
        // an IsSubscribe of 0.
        return s == null ? -1 : s.getIntValue("IsSubscribe");
    }

    // ---- village affairs ----

    @Test
    public void villageAffairsShowsSubscribedColumnsAndOpensAnItem() {
        WantToKnowActivity w = wantToKnow();
        ViewPager vp = w.findViewById(R.id.vp_info);
        // The user's subscriptions give three columns: the recommended page first, then the two
        // subscribed columns.
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals("推荐", vp.getAdapter().getPageTitle(0));
        assertEquals("村务公开", vp.getAdapter().getPageTitle(1));
        assertEquals("财务公开", vp.getAdapter().getPageTitle(2));
        // Page 0 holds GreenChannelBean rows, so it is read with greenTitles.
        assertEquals(List.of("乡村振兴示范项目", "关于调整农村低保标准的通知", "2024年第一季度财务收支公开"),
                greenTitles(page(w, 0)));

        ListView wealth = page(w, 2);
        assertEquals(List.of("村道路硬化工程资金使用情况", "2024年第一季度财务收支公开"), titles(wealth));
        // Position 1 is the column's first data row, the one with id iw2.
        tap(wealth, 1);
        Activity web = app.next(w);
        assertEquals(HybridWebViewActivity.class, web.getClass());
        assertEquals(url("InfoPublicDetail", "iw2"), loadedUrl(web));
        // The read record is written asynchronously, so the test polls for it under the column's
        // module "Wealth".
        app.await(() -> readRecorded("iw2", "Wealth"));
    }

    @Test
    public void columnsKeepTheirItemsWhenTheirScreenIsRebuilt() {
        WantToKnowActivity w = wantToKnow();
        List<String> wealth = titles(page(w, 2));
        // recreate rebuilds the activity; the rebuilt screen must reload or restore the same
        // items.
        WantToKnowActivity again = app.recreate(w);
        ViewPager vp = again.findViewById(R.id.vp_info);
        // On the rebuilt pager, page 2 is found through AppDriver.page rather than by the tab tap
        // that page() uses.
        Fragment f = AppDriver.page(again, vp, 2);
        app.await(() -> f.getView() != null);
        assertEquals(wealth, titles(list(f.getView(), R.id.lv_infoList)));

        // Same check for a column fragment built with "LegalPublicity", hosted in a bare
        // FragmentActivity and then recreated.
        FragmentActivity publicity = app.recreate(host(new LegalServiceListFragment("LegalPublicity")));
        assertEquals(List.of("民法典进乡村", "宪法宣传周活动"), greenTitles(list(publicity, R.id.lv_infoList)));
    }

    @Test
    public void subscribingAColumnRestartsTheScreenWithItsTab() {
        WantToKnowActivity w = wantToKnow();
        // Opening the menu shows the subscription panel, whose cells are found by label.
        app.click(w, R.id.tv_open_menu);
        View panel = w.findViewById(R.id.fl_subscription);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Tapping a cell not yet subscribed stores IsSubscribe 1 for its menu, here im3.
        app.click(cell(panel, "党务公开"));
        app.await(() -> subscribed("im3") == 1);
        // Tapping the panel closes it. The 600 ms idle lets the close run, after which the screen
        // finishes and starts a new copy of itself.
        app.click(panel);
        app.idleFor(600);
        assertTrue(w.isFinishing());
        WantToKnowActivity again = (WantToKnowActivity) app.next(w);
        ViewPager vp = again.findViewById(R.id.vp_info);
        app.await(() -> vp.getAdapter() != null);
        // The newly subscribed column is added as the fourth and last tab, index 3.
        assertEquals(4, vp.getAdapter().getCount());
        assertEquals("党务公开", vp.getAdapter().getPageTitle(3));
        assertEquals(List.of("党员大会会议纪要"), titles(page(again, 3)));

        // Tapping the same cell again sets IsSubscribe back to 0 for im3.
        app.click(again, R.id.tv_open_menu);
        app.click(cell(again.findViewById(R.id.fl_subscription), "党务公开"));
        app.await(() -> subscribed("im3") == 0);
    }

    @Test
    public void aProjectOpensItsItemList() {
        WantToKnowActivity w = wantToKnow();
        ListView village = page(w, 1);
        assertEquals("乡村振兴示范项目", titles(village).get(0));
        // The first village item is a project. It opens ProjectInfoListActivity_ with its own item
        // list instead of a web page.
        tap(village, 1);
        Activity project = app.next(w);
        assertEquals(ProjectInfoListActivity_.class, project.getClass());
        RecyclerView list = project.findViewById(R.id.lv_projectList);
        app.await(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals("示范项目验收", ((InfoPublicBean) data(list).get(0)).getTitle());
        assertEquals("示范项目开工", ((InfoPublicBean) data(list).get(1)).getTitle());
        clickItem(list, 0);
        Activity web = app.next(project);
        assertEquals(url("InfoPublicDetail", "ip1b"), loadedUrl(web));
        // Two read records are written: the project ip1 under "Village" and its item ip1b under
        // "1-2-2".
        app.await(() -> readRecorded("ip1", "Village") && readRecorded("ip1b", "1-2-2"));
    }

    @Test
    public void aColumnPagesToItsLastItem() {
        WantToKnowActivity w = wantToKnow();
        ListView village = page(w, 1);
        // The first page brings 10 items.
        assertEquals(10, rows(village).getCount());
        // Position 11 is past the pull header and 10 rows, so it is the footer; tapping it loads
        // the next page, and the count grows from 10 to 13.
        tap(village, 11);
        app.await(() -> rows(village).getCount() == 13);
        assertEquals("低保评定结果公示", titles(village).get(12));
        // Position 14 is the footer again (1 + 13). This time the reply has no more items, so a
        // toast shows and the count stays at 13.
        tap(village, 14);
        assertEquals("已经是最后一页了", AppDriver.toast());
        assertEquals(13, rows(village).getCount());
    }

    @Test
    public void greenChannelLeftBeforeItsRequestFailsClosesQuietly() throws Exception {
        app.login();
        // The test passes when leaving the fragment while its request waits, and letting that
        // request finish afterwards with settle, throws nothing.
        AppDriver.leftWhileItsRequestWaits(new GreenChannelFragment());
        app.settle();
    }

    // ---- info search ----

    /** Opens the search from village affairs and clears this user's history there. */
    private SearchInfoPublicActivity search() {
        WantToKnowActivity w = wantToKnow();
        // The title bar's right image opens search. Clearing at once means every search test
        // starts with an empty history.
        app.click(w.getRightImgView());
        SearchInfoPublicActivity s = (SearchInfoPublicActivity) app.next(w);
        app.click(s, R.id.tv_clean);
        return s;
    }

    /** Types a query into the search field and, if asked, presses the keyboard's search key. */
    private void query(SearchInfoPublicActivity s, String text, boolean submit) {
        TextView field = s.findViewById(R.id.search_src_text);
        app.type(field, text);
        if (submit) {
            // Calls onEditorAction with IME_ACTION_SEARCH, as the keyboard's search key would;
            // idle runs the work it posts.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            app.idle();
        }
    }

    /** Submits a query and waits for its results. */
    private List<?> submit(SearchInfoPublicActivity s, String text) {
        RecyclerView results = s.findViewById(R.id.rv_searchInfo_resultList);
        // The wait ends only when getData returns a different list object than before, so the
        // results reply must set a new list rather than refill the old one.
        List<?> before = data(results);
        query(s, text, true);
        app.await(() -> data(results) != before);
        return data(results);
    }

    /** The history, as tapping the search field shows it. */
    private List<?> history(SearchInfoPublicActivity s) {
        // Tapping the input field brings up the history list.
        app.click(s, R.id.search_et_input);
        return historyShown(s);
    }

    private static List<?> historyShown(SearchInfoPublicActivity s) {
        // Copies the data so later updates cannot change the returned list, and equals compares
        // contents.
        return new ArrayList<>(data((RecyclerView) s.findViewById(R.id.rv_history_list)));
    }

    @Test
    public void searchFindsItemsKeepsTheQueryAndOpensAResult() {
        SearchInfoPublicActivity s = search();
        List<?> found = submit(s, "道路");
        assertEquals(2, found.size());
        // The history layout is hidden while results are shown.
        assertEquals(View.GONE, s.findViewById(R.id.search_history_layout).getVisibility());
        assertEquals("村道路灯维修安排", ((InfoPublicBean) found.get(0)).getTitle());
        assertEquals("村道路硬化工程资金使用情况", ((InfoPublicBean) found.get(1)).getTitle());
        clickItem((RecyclerView) s.findViewById(R.id.rv_searchInfo_resultList), 0);
        Activity web = app.next(s);
        assertEquals("通知", web.getIntent().getStringExtra("title"));
        assertEquals(url("InfoPublicDetail", "iv02"), loadedUrl(web));
        // A search result's read record uses module "1-1".
        app.await(() -> readRecorded("iv02", "1-1"));
        // The submitted query is now in the history.
        assertEquals(List.of("道路"), history(s));
    }

    @Test
    public void searchHistoryKeepsTheTenNewestFiltersAndClears() {
        SearchInfoPublicActivity s = search();
        // Eleven words are submitted, one more than the history keeps, so the oldest word is
        // dropped.
        String[] words = {"低保", "路灯", "春耕", "土地", "饮水", "医保", "垃圾", "防汛", "代表", "津贴", "征兵"};
        for (String word : words) {
            submit(s, word);
        }
        // Submitting a word already in the history moves it to the front instead of adding it
        // twice. The list, newest first, is then the one asserted below.
        submit(s, "饮水");
        assertEquals(List.of("饮水", "征兵", "津贴", "代表", "防汛", "垃圾", "医保", "土地", "春耕", "路灯"), history(s));

        // Typing without submitting filters the history. Only one entry is left because the other
        // word containing that character was dropped.
        query(s, "保", false);
        app.await(() -> historyShown(s).equals(List.of("医保")));
        // An empty field shows all ten entries again.
        query(s, "", false);
        app.await(() -> historyShown(s).size() == 10);
        query(s, "桥梁", false);
        // When nothing matches, the list shows a single placeholder row instead.
        app.await(() -> historyShown(s).equals(List.of(": ( 没有符合条件的结果")));

        app.click(s, R.id.tv_clean);
        assertEquals(List.of(), history(s));
    }

    // ---- questionnaires and votes ----

    /** The questionnaire list, opened from the home tab's "more" page whose script asks for "Vote". */
    private GetQuestionActivity questions() {
        // The "more" module opens a web page. Its script object is taken from the WebView's shadow
        // under the name "android".
        Activity more = homeModule("more", "更多", RLIapi.MODULE_URL + "more");
        AddIndexIconWebViewActivity.JavascriptInterface js = (AddIndexIconWebViewActivity.JavascriptInterface)
                shadowOf((WebView) more.findViewById(R.id.wv_web)).getJavascriptInterface("android");
        // Calls skipPage with the JSON the page's script would send, code "Vote", which opens the
        // questionnaire list.
        js.skipPage("{\"code\":\"Vote\",\"isExternallinks\":false}");
        app.idle();
        GetQuestionActivity q = (GetQuestionActivity) app.next(more);
        RecyclerView list = q.findViewById(R.id.lv_getquestion_list);
        // Tests open indexes 0, 1 and 2, so this waits for at least three rows.
        app.await(() -> list.getAdapter().getItemCount() >= 3);
        return q;
    }

    private Activity openQuestionnaire(GetQuestionActivity q, int index) {
        clickItem((RecyclerView) q.findViewById(R.id.lv_getquestion_list), index);
        Activity a = app.next(q);
        ListView lv = a.findViewById(R.id.lv_question_info);
        // Waits until the questionnaire's questions have arrived.
        app.await(() -> rows(lv).getCount() > 0);
        return a;
    }

    /** The option button labelled text in question n (from 1) of a questionnaire screen. */
    private RadioButton option(Activity a, int n, String text) {
        ListView lv = a.findViewById(R.id.lv_question_info);
        // listRow counts headers, so n from 1 reaches question n when the list has one header.
        ViewGroup group = listRow(lv, n).findViewById(R.id.rg_options);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).getText().toString().equals(text)) {
                return (RadioButton) group.getChildAt(i);
            }
        }
        // Fails the test when no option of that question has exactly this label.
        throw new AssertionError("no option " + text);
    }

    @Test
    public void questionnaireIsAnsweredSubmittedAndShowsItsResult() {
        GetQuestionActivity q = questions();
        RecyclerView list = q.findViewById(R.id.lv_getquestion_list);
        View first = row(list, 0);
        // The status text is matched with its surrounding spaces, exactly as the row shows it.
        assertTrue(AppDriver.texts(first).containsAll(List.of("村容村貌整治满意度调查", " 进行中 ", "未参与")));

        Activity answer = openQuestionnaire(q, 0);
        assertEquals(QuestionInfoActivity.class, answer.getClass());
        ListView questions = answer.findViewById(R.id.lv_question_info);
        assertTrue(AppDriver.texts(questions).contains("请对今年的村容村貌整治打分。"));
        app.click(option(answer, 1, "不满意"));
        app.click(option(answer, 2, "一般"));
        // The action bar's right button submits. On success the screen finishes and shows a toast.
        app.click(answer, R.id.ll_actionbar_right);
        app.await(answer::isFinishing);
        assertEquals("提交成功", AppDriver.toast());
        JSONObject stored = AppDriver.store().first("QuestionSubmissions",
                x -> "u1".equals(x.getString("AppUserID")) && "q1".equals(x.getString("QuestionInfoID")));
        // The stored answer maps each question id to its chosen option id; the second option of
        // each question was picked.
        assertEquals("q1s2o2", stored.getJSONObject("Answer").getString("q1s2"));
        assertEquals("q1s1o2", stored.getJSONObject("Answer").getString("q1s1"));

        // Hands the finished screen's result back to the list, which then marks the row as
        // answered.
        app.returnResult(q, answer);
        app.await(() -> AppDriver.texts(row(list, 0)).contains("已参与"));
        // Opening an answered questionnaire shows QuestionResultActivity instead of the answer
        // form.
        Activity result = openQuestionnaire(q, 0);
        assertEquals(QuestionResultActivity.class, result.getClass());
        List<String> shown = AppDriver.texts(listRow(result.findViewById(R.id.lv_question_info), 1));
        // The first question shows the chosen option with the counts "1/1" and "0/1", one
        // submission in all.
        assertTrue(shown.toString(), shown.containsAll(List.of("不满意", "1/1", "0/1")));
    }

    @Test
    public void voteNoticesOpenTheirPagesAndTheUnreadPanel() {
        GetQuestionActivity q = questions();
        TextView floatTitle = q.findViewById(R.id.tv_float_title);
        // The floating bar shows the newest unread notice; the test waits for its title.
        app.await(() -> "关于村委会换届选举投票的通知".equals(floatTitle.getText().toString()));
        // The fab makes the floating notice bar visible.
        app.click(q, R.id.fab);
        assertEquals(View.VISIBLE, q.findViewById(R.id.ll_float).getVisibility());
        app.click(q, R.id.ll_float);
        Activity notice = app.next(q);
        assertEquals(WorkGuideWebViewActivity.class, notice.getClass());
        app.await(() -> url("VoteNoticeDetail", "n1").equals(loadedUrl(notice)));
        // Opening a vote notice records a read under module "2-2".
        app.await(() -> readRecorded("n1", "2-2"));
        notice.onBackPressed();
        // The returned result makes the list reload; the bar then shows the next unread notice.
        app.returnResult(q, notice);
        app.await(() -> "村级公益事业建设项目投票预通知".equals(floatTitle.getText().toString()));

        // The toolbar's right area opens the full list of vote notices.
        app.click(q, R.id.toolbar_right_layout);
        Activity notices = app.next(q);
        RecyclerView list = notices.findViewById(R.id.rv_vote_list);
        app.await(() -> list.getAdapter().getItemCount() >= 2);
        assertTrue(AppDriver.texts(row(list, 1)).contains("村级公益事业建设项目投票预通知"));
        clickItem(list, 1);
        Activity page = app.next(notices);
        assertEquals("预通知", page.getIntent().getStringExtra("title"));
        app.await(() -> url("VoteNoticeDetail", "n2").equals(loadedUrl(page)));
    }

    @Test
    public void unansweredEndedOrMissingQuestionnairesAreNotSubmitted() {
        GetQuestionActivity q = questions();
        // Index 1 has more than one question, and only the first is answered.
        Activity vote = openQuestionnaire(q, 1);
        app.click(option(vote, 1, "文化广场"));
        app.click(vote, R.id.ll_actionbar_right);
        assertEquals("请回答全部问题", AppDriver.toast());
        assertFalse(vote.isFinishing());
        // The submit is refused: the screen stays open and nothing is stored for q2.
        assertNull(AppDriver.store().first("QuestionSubmissions", x -> "q2".equals(x.getString("QuestionInfoID"))));

        // Index 2 has ended. It opens with a toast, hides the submit text and disables every
        // option.
        Activity ended = openQuestionnaire(q, 2);
        assertEquals("已经结束", AppDriver.toast());
        assertEquals(View.GONE, ended.findViewById(R.id.tv_action_text).getVisibility());
        assertFalse(option(ended, 1, "好").isEnabled());

        // Starts the screen straight from an intent, with an id the backend does not hold and
        // isRead 0.
        Intent push = new Intent(ended, QuestionInfoActivity.class).putExtra("id", "gone").putExtra("isRead", 0);
        ListView missing = app.start(QuestionInfoActivity.class, push).findViewById(R.id.lv_question_info);
        app.await(() -> "数据异常，请稍后重试".equals(AppDriver.toast()));
        // The error reply leaves the list empty and shows an error toast.
        assertEquals(0, rows(missing).getCount());
    }

    // ---- by intent ----

    @Test
    public void infoMyHomeAndLearnListsOpenTheirPages() {
        app.login();
        // Starts the screen directly, without the home grid, once logged in.
        Activity infoList = app.start(InfoListActivity.class);
        ListView info = list(infoList, R.id.lv_info_list);
        assertEquals("乡村振兴示范项目", titles(info).get(0));
        // The first page brings 10 items.
        assertEquals(10, rows(info).getCount());
        opens(infoList, info, "村务信息", "ip1");

        Activity myHome = app.start(MyHomeActivity.class);
        ListView home = list(myHome, R.id.lv_to_learn);
        assertEquals(List.of("和平村特色产业", "和平村简介"), titles(home));
        opens(myHome, home, "我的家园", "ih2");

        Activity toLearn = app.start(WantToLearnActivity.class);
        ListView learn = list(toLearn, R.id.lv_to_learn);
        assertEquals(List.of("电商销售入门", "柑橘种植技术"), titles(learn));
        opens(toLearn, learn, "我要学习", "it2");
    }

    @Test
    public void columnFragmentsListTheirItems() {
        app.login();
        // Each hosted column lists its items and, given a title, opens its first item with that
        // title and id.
        assertEquals(List.of("关于调整农村低保标准的通知"),
                titles(hosted(new DecisionInfoFragment(), "政务公开", "id1")));
        assertEquals(List.of("党员大会会议纪要"), titles(hosted(new SocietyFragment(), "党务", "is1")));
        assertEquals(2, rows(hosted(new WealthFragment(), "财务", "iw2")).getCount());
        // A null title only checks the list and opens nothing.
        assertEquals(10, rows(hosted(new Villagefragment(), null, null)).getCount());
        assertEquals(List.of("民法典进乡村", "宪法宣传周活动"),
                greenTitles(hosted(new LegalServiceListFragment("LegalPublicity"), "法治宣传", "il2")));
        // Reads come from the items opened above, each recorded under its column's module.
        app.await(() -> readRecorded("il2", "6-1") && readRecorded("is1", "1-2-1"));

        ListView mediation = host(new LegalServiceListFragment("Mediation")).findViewById(R.id.lv_infoList);
        // A column with no items ends up with a NoDataAdapter. It is awaited by type because
        // list() waits for rows and would not return for an empty list.
        app.await(() -> rows(mediation) instanceof NoDataAdapter);
    }

    /** A list, once its first page has arrived. */
    private ListView list(Activity a, int id) {
        // Searching from the decor view finds a list anywhere in the window.
        return list(a.getWindow().getDecorView(), id);
    }

    private ListView list(View screen, int id) {
        ListView lv = screen.findViewById(id);
        // Waits until the list has at least one data row.
        app.await(() -> rows(lv).getCount() > 0);
        return lv;
    }

    /** Taps the first item and checks the page it opens. */
    private void opens(Activity a, ListView lv, String title, String id) {
        // Taps position 1, the first data row, and checks the title extra and the detail URL of
        // the page it opens.
        tap(lv, 1);
        Activity web = app.next(a);
        assertEquals(title, web.getIntent().getStringExtra("title"));
        assertEquals(url("InfoPublicDetail", id), loadedUrl(web));
    }

    private FragmentActivity host(Fragment f) {
        FragmentActivity a = app.start(FragmentActivity.class);
        // commitNow adds the fragment before returning, so its view exists when the caller looks
        // up the list; idle then runs the work it posted.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        app.idle();
        return a;
    }

    /** Hosts a column fragment, waits for its list and, given a title, opens its first item. */
    private ListView hosted(Fragment f, String title, String id) {
        FragmentActivity a = host(f);
        ListView lv = list(a, R.id.lv_infoList);
        // A null title skips opening an item, so id is not used.
        if (title != null) {
            opens(a, lv, title, id);
        }
        return lv;
    }
}
