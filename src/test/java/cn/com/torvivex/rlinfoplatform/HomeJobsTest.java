/*
 * Robolectric tests that drive the app's main screen through an AppDriver against a shared backend
 * store: the home tab, the more menu, hybrid web pages and their JavaScript bridges, the search
 * and notice tabs, the mine tab, and the main screen rebuilt from saved state. Each test logs in
 * through its own driver, acts on views, then checks started intents, view text, toasts or rows in
 * the store. The store lives for the whole class, so tests that change rows put them back in
 * finally blocks. Posts carry IDs starting with "home-" so removePosts can drop them once every
 * test has run.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.torvivex.rlinfoplatform.activity.AccentAddDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.GetAppealActivity;
import cn.com.torvivex.rlinfoplatform.activity.GoodsListActivity;
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.LegalServiceActivity_;
import cn.com.torvivex.rlinfoplatform.activity.ModifyHomeMenuActivity;
import cn.com.torvivex.rlinfoplatform.activity.PartyMemberActivity_;
import cn.com.torvivex.rlinfoplatform.activity.PolyvVideoActivity;
import cn.com.torvivex.rlinfoplatform.activity.SearchResultActivity;
import cn.com.torvivex.rlinfoplatform.activity.SelectDepartTreeActivity;
import cn.com.torvivex.rlinfoplatform.activity.WantToKnowActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGuideActivity;
import cn.com.torvivex.rlinfoplatform.activity.AccentSelectGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.AddIndexIconWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.ArchiveImageActivity;
import cn.com.torvivex.rlinfoplatform.activity.AttentionMemberActivity;
import cn.com.torvivex.rlinfoplatform.activity.AttentionPermissionActivity;
import cn.com.torvivex.rlinfoplatform.activity.ChangePasswordActivity;
import cn.com.torvivex.rlinfoplatform.activity.ContactListActivity;
import cn.com.torvivex.rlinfoplatform.activity.DefenceListActivity;
import cn.com.torvivex.rlinfoplatform.activity.DynamicDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.MineDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyGoodsActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyGuideListActivity;
import cn.com.torvivex.rlinfoplatform.activity.NewMainActivity;
import cn.com.torvivex.rlinfoplatform.activity.StudentServiceWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserInfoActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserLegalConsultingActivity_;
import cn.com.torvivex.rlinfoplatform.adapter.HomeMenuSectionAdapter;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.HomeMenuSection;
import cn.com.torvivex.rlinfoplatform.db.SearchDynamicHistory;
import cn.com.torvivex.rlinfoplatform.fragment.CommunityVoiceFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageNotifyFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageSearchFragment;
import cn.com.torvivex.rlinfoplatform.fragment.UserInfoFragment;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;

/** The home tab, the more menu, web pages, the search and notice tabs, the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @BeforeClass
    public static void backend() {
        // Runs once before any test so the backend exists before the first login; url() calls the
        // same method later to read the base address.
        AppDriver.backend();
    }

    @AfterClass
    public static void removePosts() {
        // Drops every post made through post(), since their IDs all start with "home-", and every
        // saved menu order (the predicate matches all rows), so neither reaches later test
        // classes.
        AppDriver.store().remove("Dynamics", d -> d.getString("ID").startsWith("home-"));
        AppDriver.store().remove("UserHomeMenus", m -> true);
    }

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh driver, which
     * close() shuts after the test.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    // ---- helpers

    private static View fragmentView(Activity main, Class<? extends Fragment> cls) {
        // Fragments are looked up by a tag equal to their full class name; a missing fragment, or
        // one whose view is not yet created, ends in a NullPointerException here or at the caller.
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag(cls.getName()).getView();
    }

    /** The home feed's row showing this text, scrolled into view (null when the feed has none). */
    private View feedRow(Activity main, String text) {
        // The item count is read again on every pass, so rows that arrive while scrolling are
        // still searched.
        RecyclerView feed = fragmentView(main, MainPageFragment.class).findViewById(R.id.rv_main_list);
        // The search starts at position 1, so position 0 is never looked at.
        for (int i = 1; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            // Idling 16 ms after each scroll lets the list lay out and bind the row before its
            // text is searched.
            app.idleFor(16);
            View t = AppDriver.find(feed, text);
            if (t != null) {
                // The parent of the matched text view stands for the row, which lets callers find
                // sibling views such as the like count.
                return (View) t.getParent();
            }
        }
        return null;
    }

    /** The screen `from` started last, as an intent (taken off the list). */
    private static Intent started(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so back-to-back calls
        // return the screens in the order they were started, and each intent is checked once.
        Intent i = shadowOf(from).getNextStartedActivity();
        // An empty queue fails with the starting screen's simple name, for example "nothing
        // started from NewMainActivity".
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        return i;
    }

    private static void assertStarted(Activity from, Class<?> cls) {
        // Full class names are compared, so a screen of the same simple name in another package
        // would not match.
        assertEquals(cls.getName(), started(from).getComponent().getClassName());
    }

    private static String url(String path) {
        // The backend's base address plus the path, so url("/Vue/#/VoteList") is the full address
        // the app is expected to build.
        return AppDriver.backend().url() + path;
    }

    /** The department's latest village affairs item (the home tab's news row starts with it). */
    private static JSONObject newestVillageInfo(String deptId) {
        // Only Village items of this department with no ProjectID count; deptId must not be null
        // because equals is called on it.
        java.util.List<JSONObject> l = AppDriver.store().where("InfoPublics", i -> "Village".equals(i.getString("InfoType")) && deptId.equals(i.getString("DeptID"))
                && i.getString("ProjectID") == null);
        // Sorting is by the PublishDate string in descending order, which matches time order only
        // if the strings share one sortable format; a null date makes the comparator throw.
        l.sort(java.util.Comparator.comparing((JSONObject i) -> i.getString("PublishDate")).reversed());
        // Throws IndexOutOfBoundsException when the department has no matching item.
        return l.get(0);
    }

    /** Logs in and waits for the home tab's menu grid. */
    private Activity home() {
        Activity main = app.login();
        // The grid is filled after the home data loads, so the tests wait for its first child
        // before they touch it.
        app.await(() -> ((ViewGroup) main.findViewById(R.id.ll_main_module)).getChildCount() > 0);
        return main;
    }

    /** A community post by the user with this MineID, made now. */
    private static void post(String id, String mineId, String content) {
        // Only the fields set below are stored; the post belongs to group g1 and is stamped with
        // the store's current time, so it is the newest entry in that group's feed.
        JSONObject d = new JSONObject();
        d.put("ID", id);
        d.put("MineID", mineId);
        d.put("GroupIDs", JSONArray.parseArray("[\"g1\"]"));
        d.put("Type", 0);
        d.put("Content", content);
        d.put("Images", new JSONArray());
        d.put("Tags", new JSONArray());
        d.put("CreateTime", backend.Store.now());
        d.put("IsFinal", true);
        // Callers insert the post before logging in, so the feed's first load already includes it.
        AppDriver.store().insert("Dynamics", d);
    }

    /** The more menu's rows, in order: names, with "|" at each section header. */
    private static String menuRows(Activity more) {
        // Each header adds "|" and each entry adds its Name and a comma; header, A, B, header, C
        // gives "|A,B,|C,".
        StringBuilder b = new StringBuilder();
        for (HomeMenuSection m : ((HomeMenuSectionAdapter) ((RecyclerView) more.findViewById(R.id.rv_home_menu)).getAdapter()).getData()) {
            b.append(m.isHeader ? "|" : m.t.Name + ",");
        }
        return b.toString();
    }

    /** Taps a view of the more menu's row that shows this name, scrolled into view. */
    private void clickMenuRow(Activity more, String name, int id) {
        RecyclerView list = more.findViewById(R.id.rv_home_menu);
        java.util.List<HomeMenuSection> rows = ((HomeMenuSectionAdapter) list.getAdapter()).getData();
        // Every matching row is scrolled to in turn, so with duplicate names the last match ends
        // up in view.
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).isHeader && name.equals(rows.get(i).t.Name)) {
                list.scrollToPosition(i);
            }
        }
        // Scrolling is laid out later, so the test waits until the text is found before tapping.
        app.await(() -> AppDriver.find(list, name) != null);
        // The view with this id is taken from the text view's parent, the same row layout feedRow
        // relies on.
        app.click(((View) AppDriver.find(list, name).getParent()).findViewById(id));
    }

    /** The home tab's more menu, opened from its last grid entry. */
    private Activity moreMenu(Activity main) {
        ViewGroup grid = main.findViewById(R.id.ll_main_module);
        // The last grid child is the more entry; menuEntriesOpenTheirModulesByCode shows it starts
        // ModifyHomeMenuActivity.
        app.click(grid.getChildAt(grid.getChildCount() - 1));
        Activity more = app.next(main);
        // The rows load after the screen opens; the first module's name appearing marks the list
        // as filled.
        app.await(() -> menuRows(more).contains("诉求表达"));
        return more;
    }


    /** The carousel's slide that fills its view now. */
    private static View shownSlide(ViewPager pager) {
        // A slide fills the pager when its left edge equals the pager's horizontal scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Fails when no child lines up, for example while the pager is mid-scroll.
        throw new AssertionError("no slide is shown");
    }

    private static String lastUrl(Activity web) {
        // javascript: calls the app makes are recorded like pages, which is how the tests read
        // bridge replies.
        return shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
    }

    /**
     * Writes an 8 by 8 bitmap as a PNG to a temp file removed when the JVM exits, and returns its
     * path for an image picker's result.
     */
    private static String png() throws Exception {
        java.io.File f = java.io.File.createTempFile("head", ".png");
        f.deleteOnExit();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private Activity mineTab() {
        Activity main = home();
        // Tab index 4 is the tab holding UserInfoFragment; the tests use 2 for search and 3 for
        // notices.
        app.tab(main, 4);
        // Lets the tab's fragment finish loading before its views are read.
        app.settle();
        return main;
    }

    // ---- home tab

    @Test
    public void homeTabShowsMenuNewsAndTheVillagesPostsAndALikeCounts() {
        // Posted before login so the feed shows it on its first load.
        post("home-1", "m1", "村东头的桥修好了");
        Activity main = home();
        View home = fragmentView(main, MainPageFragment.class);
        // The grid's first child is expected to be the first module, with its name and icon views.
        View entry = ((ViewGroup) main.findViewById(R.id.ll_main_module)).getChildAt(0);
        assertEquals("诉求表达", ((TextView) entry.findViewById(R.id.tv_menu_name)).getText().toString());
        // its icon, from the address the home data names
        app.await(() -> ((ImageView) entry.findViewById(R.id.iv_menu_icon)).getDrawable() != null);
        // The news row must show the title of department d111's newest village item, found with
        // the same filter and sort the helper uses.
        assertNotNull(AppDriver.find(home, newestVillageInfo("d111").getString("Title")));
        // The toolbar's right text names the user's village.
        assertEquals("和平村", ((TextView) home.findViewById(R.id.toolbar_right_smallText)).getText().toString());
        app.await(() -> feedRow(main, "村东头的桥修好了") != null);
        // The row is searched again after waiting, because scrolling in feedRow may have rebound
        // the views.
        TextView likes = feedRow(main, "村东头的桥修好了").findViewById(R.id.tv_main_likeCount);
        assertEquals("0", likes.getText().toString());
        app.click(likes);
        // The row is fetched again on every poll, since the list can rebind the row with the new
        // count.
        app.await(() -> "1".equals(((TextView) feedRow(main, "村东头的桥修好了").findViewById(R.id.tv_main_likeCount)).getText().toString()));
        // Logged in as m1, the like is stored under m1 against the post's ID.
        assertNotNull(AppDriver.store().first("DynamicLikes", l -> "home-1".equals(l.getString("DynamicID")) && "m1".equals(l.getString("MineID"))));
    }

    @Test
    public void menuEntriesOpenTheirModulesByCode() {
        Activity main = home();
        ViewGroup grid = main.findViewById(R.id.ll_main_module);
        // The expected screens for the grid's first seven entries, in grid order.
        Class<?>[] expected = {GetAppealActivity.class, WantToKnowActivity.class, GoodsListActivity.class,
                HybridWebViewActivity.class, WorkGuideActivity.class, PartyMemberActivity_.class, LegalServiceActivity_.class};
        for (int i = 0; i < expected.length; i++) {
            app.click(grid.getChildAt(i));
            Intent intent = started(main);
            assertEquals(expected[i].getName(), intent.getComponent().getClassName());
            // Index 3 is the web module; its address has no extra query parameters.
            if (i == 3) {
                assertEquals(url("/Vue/#/VoteList"), intent.getStringExtra("url"));
            }
        }
        // Seven modules plus the more entry.
        assertEquals(expected.length + 1, grid.getChildCount());
        app.click(grid.getChildAt(expected.length));
        assertStarted(main, ModifyHomeMenuActivity.class);
    }

    @Test
    public void carouselTurnsEveryFiveSecondsBackToTheFirstSlideAndOpensItsPage() {
        // The carousel shows only with this preference on, so it is set before login; finally puts
        // it back to false for the other tests.
        Pref_utils.putBoolean(RuntimeEnvironment.getApplication(), "isShowTopLayout", true);
        try {
            Activity main = home();
            ViewPager pager = main.findViewById(R.id.vp_main);
            // Department d111's home data has three slides.
            app.await(() -> pager.getAdapter().getCount() == 3);
            assertEquals(0, pager.getCurrentItem());
            // Each 5000 ms idle turns the pager one slide, so three turns take it from 0 through 1
            // and 2 back to 0.
            app.idleFor(5000);
            assertEquals(1, pager.getCurrentItem());
            app.idleFor(5000);
            assertEquals(2, pager.getCurrentItem());
            app.idleFor(5000);
            assertEquals("after the last slide comes the first", 0, pager.getCurrentItem());
            // each slide opens what it holds: a web page, or a video
            // the slide shown and the next one: each swiped to, then tapped
            java.util.Map<String, String> opened = new java.util.HashMap<>();
            // getChildCount counts the pages the pager has created, not the adapter's three, so
            // only the slides that exist now are tapped.
            int slides = pager.getChildCount();
            for (int i = 0; i < slides; i++) {
                // Switching without a smooth scroll puts the scroll at the slide's left edge at
                // once, so shownSlide can match it.
                pager.setCurrentItem(i, false);
                app.click(shownSlide(pager));
                Intent intent = started(main);
                // Keyed by the started screen's class, so a later slide opening the same screen
                // overwrites an earlier one; a video slide carries vID, a web slide carries url.
                opened.put(intent.getComponent().getClassName(), intent.hasExtra("vID") ? intent.getStringExtra("vID") : intent.getStringExtra("url"));
            }
            assertEquals(url("/Vue/#/News?id=hc1"), opened.get(HybridWebViewActivity.class.getName()));
            assertEquals("v0001", opened.get(PolyvVideoActivity.class.getName()));
        } finally {
            Pref_utils.putBoolean(RuntimeEnvironment.getApplication(), "isShowTopLayout", false);
        }
    }

    /** Picks a village in the home tab's department picker (opening the towns on the way) and comes back. */
    private void switchTo(Activity main, String... path) {
        // The toolbar's right layout opens the department picker.
        app.click(fragmentView(main, MainPageFragment.class).findViewById(R.id.toolbar_right_layout));
        Activity picker = app.next(main);
        assertEquals(SelectDepartTreeActivity.class, picker.getClass());
        for (String name : path) {
            // Names are tapped in order, so a town must come before its village to open it.
            app.clickText(picker.findViewById(R.id.rl_type_select), name);
        }
        // The picker's toolbar button confirms the choice, and returnResult then hands the
        // picker's result back to the main screen.
        app.click(picker, R.id.toolbar_right_layout);
        app.returnResult(main, picker);
    }

    @Test
    public void departmentSwitchReloadsTheHomePageForThatVillage() {
        // Posted by m2 so the other village's feed has a post to show.
        post("home-2", "m2", "新民村的油菜花开了");
        Activity main = home();
        View home = fragmentView(main, MainPageFragment.class);
        switchTo(main, "新民村");
        app.await(() -> feedRow(main, "新民村的油菜花开了") != null);
        assertEquals("新民村", ((TextView) home.findViewById(R.id.toolbar_right_smallText)).getText().toString());
        // The pager's adapter count drops to one for this village.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_main)).getAdapter().getCount()); // 新民村's one slide
        // the more menu is for the user's own department only
        ViewGroup grid = main.findViewById(R.id.ll_main_module);
        // The last grid entry is tapped as in moreMenu, but for another department's home it
        // starts nothing.
        app.click(grid.getChildAt(grid.getChildCount() - 1));
        // peekNextStartedActivity leaves the queue alone, so nothing queued means nothing was
        // started.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        // The refusal is shown in a dialog instead of a new screen.
        assertNotNull(AppDriver.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "非本部门人员不能查看更多"));
    }

    @Test
    public void aVillageWithoutNewsShowsNoneOfTheLastVillagesNews() {
        Activity main = home();
        View home = fragmentView(main, MainPageFragment.class);
        String news = newestVillageInfo("d111").getString("Title");
        // The old village's newest title is on screen before the switch.
        assertNotNull(AppDriver.find(home, news));
        switchTo(main, "大竹林镇", "金竹村");
        // The new village has no slides, so one placeholder page is the sign its home data
        // arrived.
        app.await(() -> ((ViewPager) home.findViewById(R.id.vp_main)).getAdapter().getCount() == 1); // 金竹村's home: no slides, one placeholder page
        // One more frame lets the page draw before the old title is looked for.
        app.idleFor(16);
        assertEquals(null, AppDriver.find(home, news));
    }

    @Test
    public void plusPopupOpensItsScreensAndTheWebFormsUnderTheHash() {
        Activity main = home();
        // The second toolbar button opens a popup; items 5 and 6 open web forms and item 1 opens
        // the post editor.
        app.click(fragmentView(main, MainPageFragment.class).findViewById(R.id.toolbar_right_layout2));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        app.click(pop.getContentView().findViewById(R.id.rl_pop_item5));
        // These form addresses carry isMainPage=true and bigScreen=false after the hash.
        assertEquals(url("/Vue/#/ResponseProblem?isMainPage=true&bigScreen=false"), started(main).getStringExtra("url"));
        app.click(pop.getContentView().findViewById(R.id.rl_pop_item6));
        assertEquals(url("/Vue/#/AddSuggestion?isMainPage=true&bigScreen=false"), started(main).getStringExtra("url"));
        app.click(pop.getContentView().findViewById(R.id.rl_pop_item1));
        assertStarted(main, AccentAddDynamicActivity.class);
    }

    // ---- more menu and the module page

    @Test
    public void moreMenuMovesEntriesSavesTheOrderAndTheHomeGridFollows() {
        Activity main = home();
        Activity more = moreMenu(main);
        // The menu starts with a header, the seven home modules, then a second section led by the
        // contact module.
        assertTrue(menuRows(more).startsWith("|诉求表达,村务公开,村委商城,投票调查,办事指南,党员风采,法律服务,|联系群众,"));
        // The first tap on the toolbar enters edit mode; the second saves.
        app.click(more, R.id.toolbar_right_layout); // 编辑
        // Tapping an entry's operation button moves it between sections: the first module leaves
        // the home section for the end of the list, and the contact module joins the home
        // section's end.
        clickMenuRow(more, "诉求表达", R.id.tv_menu_operation);
        clickMenuRow(more, "联系群众", R.id.tv_menu_operation);
        assertTrue(menuRows(more).startsWith("|村务公开,村委商城,投票调查,办事指南,党员风采,法律服务,联系群众,|"));
        assertTrue(menuRows(more).endsWith("添加应用,诉求表达,"));
        app.click(more, R.id.toolbar_right_layout); // 完成: the order is sent
        // The saved order is the module codes of the home section in order, joined by commas,
        // under the user's AppUserID.
        assertEquals("PublicInfo,Business,Vote,DoWork,PartyMember,LegalService,ContactMass",
                AppDriver.store().by("UserHomeMenus", "AppUserID", "u1").getString("SortStr"));
        // The home grid follows at once, without a reload.
        ViewGroup grid = main.findViewById(R.id.ll_main_module);
        assertEquals("村务公开", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_menu_name)).getText().toString());
        assertEquals("联系群众", ((TextView) grid.getChildAt(6).findViewById(R.id.tv_menu_name)).getText().toString());
        // the next start (the saved login) reads the saved order
        app.close();
        // A new start through WelcomeActivity reuses the saved login, so the order is read from
        // the backend again.
        Activity welcome = app.start(cn.com.torvivex.rlinfoplatform.activity.WelcomeActivity.class);
        // The welcome screen waits about three seconds before it opens the main screen, so the
        // test idles 3100 ms.
        app.idleFor(3100);
        Activity again = app.next(welcome);
        ViewGroup grid2 = again.findViewById(R.id.ll_main_module);
        // Eight children are the seven modules plus the more entry.
        app.await(() -> grid2.getChildCount() == 8);
        assertEquals("村务公开", ((TextView) grid2.getChildAt(0).findViewById(R.id.tv_menu_name)).getText().toString());
        // The saved order is removed inside the test so the other tests in this class start from
        // the default grid.
        AppDriver.store().remove("UserHomeMenus", m -> true);
    }

    @Test
    public void moreMenuOpensModulesAndTheModulePageRoutesItsBridgeCalls() {
        Activity main = home();
        Activity more = moreMenu(main);
        clickMenuRow(more, "学生服务", R.id.ll_menu_layout);
        Intent student = started(more);
        assertEquals(StudentServiceWebViewActivity.class.getName(), student.getComponent().getClassName());
        // The student page address gets the user's ID and bigScreen=false.
        assertEquals(url("/Vue/#/StudentService?appUserID=u1&bigScreen=false"), student.getStringExtra("url"));
        clickMenuRow(more, "村民信息", R.id.ll_menu_layout);
        assertEquals(url("/Vue/#/HeathFile?appUserID=u1&bigScreen=false"), started(more).getStringExtra("url"));
        clickMenuRow(more, "添加应用", R.id.ll_menu_layout);
        Activity page = app.next(more);
        assertEquals(AddIndexIconWebViewActivity.class, page.getClass());
        // This page's address is under /admin/WebView and not /Vue, and gets only bigScreen=false.
        assertEquals(url("/admin/WebView/#/AddIndexIcon?bigScreen=false"), lastUrl(page));
        WebView web = page.findViewById(R.id.wv_web);
        // The page-finished callback is called by hand to stand for the page loading, which makes
        // the screen pass the user's and department's IDs to the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl(page)); // the page has loaded
        assertEquals("javascript:getAddPageId('u1','d111')", lastUrl(page));
        AddIndexIconWebViewActivity.JavascriptInterface bridge = (AddIndexIconWebViewActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("android");
        // An external link has the MinSheng_AppUserID text in its address replaced by the user's
        // ID and bigScreen=false added before it is opened.
        bridge.skipPage("{\"code\":\"Traffic\",\"isExternallinks\":true,\"checkType\":1,\"url\":\"" + url("/Vue/#/Traffic?u=MinSheng_AppUserID") + "\",\"title\":\"便民出行\"}");
        assertEquals(url("/Vue/#/Traffic?u=u1&bigScreen=false"), started(page).getStringExtra("url"));
        // A code with no external link opens the app's own screen for that code.
        bridge.skipPage("{\"code\":\"Appeal\",\"isExternallinks\":false}");
        assertStarted(page, GetAppealActivity.class);
        bridge.skipPage("{\"code\":\"VillageGroup\",\"isExternallinks\":false,\"title\":\"乡亲群\"}");
        // The group screen is awaited since it comes up later; the title passed in is kept in
        // MyConfig.accentTitle.
        Activity groups = app.awaitNext(page);
        assertEquals(AccentSelectGroupActivity.class, groups.getClass());
        assertEquals("乡亲群", MyConfig.accentTitle);
        assertNotNull(AppDriver.find(groups.getWindow().getDecorView(), "和平村"));
        // the page added a module for this user, then reports it: the home grid shows it
        bridge.submitSuccess("{\"isSuccess\":false,\"message\":\"添加失败\"}");
        assertEquals("添加失败", AppDriver.toast());
        // The saved order is replaced by two modules before the success report, so the reloaded
        // grid has two modules and the more entry.
        AppDriver.store().remove("UserHomeMenus", m -> true);
        JSONObject order = new JSONObject();
        order.put("AppUserID", "u1");
        order.put("SortStr", "Appeal,Traffic");
        AppDriver.store().insert("UserHomeMenus", order);
        bridge.submitSuccess("{\"isSuccess\":true}");
        ViewGroup grid = main.findViewById(R.id.ll_main_module);
        app.await(() -> grid.getChildCount() == 3);
        // Index 1 holds the Traffic module, named by the title the page gave it.
        assertEquals("便民出行", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_menu_name)).getText().toString());
        // Removed again so the default grid returns for later tests.
        AppDriver.store().remove("UserHomeMenus", m -> true);
    }

    // ---- web pages

    @Test
    public void webPageLoadsItsUrlAndItsBridgeReachesItsScreens() {
        Activity main = home();
        // Grid index 3 is the vote module, which opens in the hybrid web screen.
        app.click(((ViewGroup) main.findViewById(R.id.ll_main_module)).getChildAt(3)); // 投票调查
        Activity web = app.next(main);
        assertEquals(url("/Vue/#/VoteList"), lastUrl(web));
        HybridWebViewActivity.JavascriptInterface bridge = (HybridWebViewActivity.JavascriptInterface)
                shadowOf((WebView) web.findViewById(R.id.wv_web)).getJavascriptInterface("android");
        // setInfo sets the toolbar title and the page's ID, which pop later uses to find this
        // screen.
        bridge.setInfo("{\"title\":\"投票列表\",\"pageID\":\"vote\"}");
        app.idle();
        assertEquals("投票列表", ((TextView) web.findViewById(R.id.tv_hybridWeb_toolbarTitle)).getText().toString());
        bridge.showToast("{\"mode\":1,\"message\":\"投票成功\"}");
        assertEquals("投票成功", AppDriver.toast());
        // creatButtons adds toolbar buttons; tapping one calls back into the page with the
        // button's name.
        bridge.creatButtons("{\"buttons\":[{\"name\":\"我的投票\",\"image\":\"\",\"fontSize\":14}]}");
        app.idle();
        app.clickText(web.findViewById(R.id.toolbar_right_layout), "我的投票");
        assertEquals("javascript:clickBtn('我的投票')", lastUrl(web));
        bridge.getAppInfo("{}");
        // The page's reply is read after 200 ms of idling.
        app.idleFor(200);
        // The loaded address is the failure message, so a wrong reply shows what was loaded.
        assertTrue(lastUrl(web), lastUrl(web).startsWith("javascript:getInfo(") && lastUrl(web).contains("\"userID\":\"u1\""));
        // A reload loads the given address as it is, with no bigScreen parameter added.
        bridge.reload("{\"url\":\"" + url("/Vue/#/VoteList?tab=2") + "\"}");
        assertEquals(url("/Vue/#/VoteList?tab=2"), lastUrl(web));
        // The defenceList code opens the list screen with type "qfgz".
        bridge.push("{\"code\":\"defenceList\",\"title\":\"群防群治\"}");
        Intent defence = started(web);
        assertEquals(DefenceListActivity.class.getName(), defence.getComponent().getClassName());
        assertEquals("qfgz", defence.getStringExtra("type"));
        // A detail push opens a new web screen with bigScreen=false added; alwaysReload makes it
        // send the app's info as it shows.
        bridge.push("{\"code\":\"detail\",\"checkType\":3,\"url\":\"" + url("/Vue/#/VoteDetail?id=1") + "\",\"title\":\"投票详情\",\"alwaysReload\":true}");
        Activity detail = app.next(web);
        assertEquals(url("/Vue/#/VoteDetail?id=1&bigScreen=false"), detail.getIntent().getStringExtra("url"));
        assertTrue("a page that always reloads is given the app's info as it shows", lastUrl(detail).startsWith("javascript:getInfo("));
        // the detail page closes the list page by its ID
        ((HybridWebViewActivity.JavascriptInterface) shadowOf((WebView) detail.findViewById(R.id.wv_web))
                .getJavascriptInterface("android")).pop("{\"pageID\":\"vote\",\"now\":true}");
        assertTrue(web.isFinishing());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void homeWebPagesOpenTheirAddresses() {
        Activity main = home();
        View home = fragmentView(main, MainPageFragment.class);
        JSONObject info = newestVillageInfo("d111");
        // Tapping the news row opens the newest village item's detail page by its ID, with no
        // bigScreen parameter.
        app.clickText(home, info.getString("Title"));
        Intent news = started(main);
        assertEquals(HybridWebViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(url("/Vue/#/InfoPublicDetail?id=" + info.getString("ID")), news.getStringExtra("url"));
        Activity more = moreMenu(main);
        clickMenuRow(more, "学生服务", R.id.ll_menu_layout);
        Activity student = app.next(more);
        // The student page loads the same address the more menu put in its intent.
        assertEquals(url("/Vue/#/StudentService?appUserID=u1&bigScreen=false"), lastUrl(student));
    }

    // ---- search and notice tabs

    @Test
    public void searchTabShowsTopicsAndTheGroupsPostsAndATopicOpensItsSearch() {
        // Posted by m1 into group g1 so the group tab has this post to show.
        post("home-4", "m1", "村里的新桥通车了");
        Activity main = home();
        // Tab 2 holds the search fragment; its first tab lists topics and its second is named
        // after the user's village.
        app.tab(main, 2);
        View search = fragmentView(main, MainPageSearchFragment.class);
        android.support.design.widget.TabLayout tabs = search.findViewById(R.id.tl_mainSearch_tabs);
        assertEquals("话题", tabs.getTabAt(0).getText().toString());
        assertEquals("和平村", tabs.getTabAt(1).getText().toString());
        RecyclerView topics = search.findViewById(R.id.rv_topic_list);
        // The topic list fills after loading, so the test waits for a bound row with a name view.
        app.await(() -> topics.getChildCount() > 0 && topics.getChildAt(0).findViewById(R.id.tv_topic_name) != null);
        String topic = ((TextView) topics.getChildAt(0).findViewById(R.id.tv_topic_name)).getText().toString();
        app.click(topics.getChildAt(0));
        Intent intent = started(main);
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The topic's name is passed to the search screen as searchContent.
        assertEquals(topic, intent.getStringExtra("searchContent"));
        // Switching to the group tab loads that group's posts.
        app.tab(tabs, 1);
        app.await(() -> AppDriver.find(search, "村里的新桥通车了") != null);
    }

    @Test
    public void noticeTabShowsUnreadLikesWithARedDotAndReadingOneClearsIt() throws Exception {
        // what others did on 张三's posts and sent him so far he has read
        AppDriver.store().where("ChatMessages", m -> "m1".equals(m.getString("ReceiveMineID"))).forEach(m -> m.put("IsRead", 1));
        for (JSONObject d : AppDriver.store().where("Dynamics", d -> "m1".equals(d.getString("MineID")))) {
            AppDriver.store().where("DynamicLikes", l -> d.getString("ID").equals(l.getString("DynamicID"))).forEach(l -> l.put("IsRead", 1));
            AppDriver.store().where("DynamicComments", c -> d.getString("ID").equals(c.getString("DynamicID"))).forEach(c -> c.put("IsRead", 1));
        }
        post("home-5", "m1", "晒晒我家的菜园");
        // 李四 likes it, as his app sends it
        okhttp3.Request like = new okhttp3.Request.Builder().url(url("/Api/Group/Like?mineID=m2&dynamicInfoID=home-5&groupID=g1")).build();
        new okhttp3.OkHttpClient().newCall(like).execute().close();
        Activity main = home();
        // The red dot is on the custom view of the main screen's tab index 3.
        View dot = ((android.support.design.widget.TabLayout) main.findViewById(R.id.tb_main_tab)).getTabAt(3).getCustomView().findViewById(R.id.iv_right_point);
        // Unread items show the dot after login without opening the tab.
        app.await(() -> dot.getVisibility() == View.VISIBLE);
        app.tab(main, 3);
        View notify = fragmentView(main, MainPageNotifyFragment.class);
        app.await(() -> AppDriver.find(notify, "晒晒我家的菜园") != null);
        assertNotNull(AppDriver.find(notify, "李四"));
        app.clickText(notify, "晒晒我家的菜园");
        // Opening the liked post starts the detail screen with the post's ID.
        Intent detail = started(main);
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("home-5", detail.getStringExtra("ID"));
        // Reading the only unread item hides the dot.
        assertEquals(View.GONE, dot.getVisibility());
    }

    // ---- mine tab

    @Test
    public void mineTabShowsTheProfileAndCountersAndEachEntryOpensItsScreen() {
        Activity main = mineTab();
        View mine = fragmentView(main, UserInfoFragment.class);
        assertEquals("张三", ((TextView) mine.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("和平村一社", ((TextView) mine.findViewById(R.id.iv_mine_deptName)).getText().toString());
        // Follower and post counts are taken from the store so the check holds however many rows
        // the seed data has.
        String fans = String.valueOf(AppDriver.store().where("Attentions", a -> "m1".equals(a.getString("BeAttentionID"))).size());
        String posts = String.valueOf(AppDriver.store().where("Dynamics", d -> "m1".equals(d.getString("MineID"))).size());
        assertEquals(fans, ((TextView) mine.findViewById(R.id.tv_mine_beAttentionCount)).getText().toString());
        assertEquals(posts, ((TextView) mine.findViewById(R.id.tv_mine_dynamicInfoCount)).getText().toString());
        // ids and screens are parallel arrays of 14 entries; entry i of one is tapped and entry i
        // of the other must start.
        int[] ids = {R.id.rl_mine_userInfoLayout, R.id.ll_mine_dynamicInfoCount, R.id.ll_mine_beAttentionCount, R.id.ll_mine_attentionCount,
                R.id.tv_mine_contactList, R.id.tv_mine_myGroup, R.id.tv_mine_goods, R.id.tv_mine_guide, R.id.tv_mine_harvestList,
                R.id.tv_mine_legal, R.id.tv_mine_psychological, R.id.tv_mine_archive, R.id.tv_mine_setAttentionPermission, R.id.tv_mine_changePassword};
        Class<?>[] screens = {UserInfoActivity.class, MineDynamicActivity.class, AttentionMemberActivity.class, AttentionMemberActivity.class,
                ContactListActivity.class, MyGroupActivity.class, MyGoodsActivity.class, MyGuideListActivity.class, GetAppealActivity.class,
                UserLegalConsultingActivity_.class, UserLegalConsultingActivity_.class, ArchiveImageActivity.class, AttentionPermissionActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < ids.length; i++) {
            app.click(mine.findViewById(ids[i]));
            Intent intent = started(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Entries 2 and 3 both open the follow screen, with type 0 for followers and 1 for
            // those followed.
            if (i == 2 || i == 3) {
                assertEquals(i - 2, intent.getIntExtra("type", -1));
            } else if (i == 9 || i == 10) {
                assertEquals(i == 9 ? "LegalService" : "Counseling", intent.getStringExtra("type"));
            }
        }
    }

    @Test
    public void clearCacheEmptiesTheHistoryAndTheUpdateCheckSaysItIsTheLatest() {
        Activity main = mineTab();
        // A LitePal search history row for u1 is saved so the clear has something to remove.
        SearchDynamicHistory h = new SearchDynamicHistory();
        h.setUserID("u1");
        h.setInfoName("乡村振兴");
        h.save();
        View mine = fragmentView(main, UserInfoFragment.class);
        app.click(mine.findViewById(R.id.tv_mine_clearCache));
        // The clear runs only after the dialog is confirmed.
        app.clickDialog("确定");
        // Every history row of u1 must be gone, not only the one saved here.
        assertEquals(0, org.litepal.LitePal.where("userID = ?", "u1").count(SearchDynamicHistory.class));
        app.click(mine.findViewById(R.id.tv_mine_chechUpdata));
        // With only the seeded versions, the update check reports the app as the newest.
        assertEquals("您使用的已经是最新的版本", AppDriver.toast());
    }

    @Test
    public void aNewerVersionIsOfferedAndOneThatMustBeTakenCannotBeSkipped() {
        // An ordered JSON object for version code 2 that need not be taken; insert's result is
        // kept so it can be changed and removed by identity.
        JSONObject newer = AppDriver.store().insert("AppVersions", new JSONObject(true).fluentPut("ApplicationCode", "Android")
                .fluentPut("VersionCode", 2).fluentPut("VersionNum", "1.1").fluentPut("DownLoadUrl", "/Upload/app/rlinfoplatform.apk")
                .fluentPut("IsMustUpdate", false));
        try {
            Activity main = mineTab();
            View mine = fragmentView(main, UserInfoFragment.class);
            app.click(mine.findViewById(R.id.tv_mine_chechUpdata));
            // Skipping dismisses the offer.
            app.clickDialog("暂不更新");
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            // The same stored row is changed to a forced update, and the next check reads it.
            newer.put("IsMustUpdate", true);
            app.click(mine.findViewById(R.id.tv_mine_chechUpdata));
            android.app.Dialog must = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            app.await(() -> must.isShowing() && must.findViewById(R.id.btn_updata) != null);
            AppDriver.seen(must.findViewById(R.id.btn_updata));
            // A forced update has no skip button.
            assertEquals(View.GONE, must.findViewById(R.id.btn_no_updata).getVisibility());
        } finally {
            // Removed by reference, so only this row goes, even if another has equal fields.
            AppDriver.store().remove("AppVersions", v -> v == newer);
        }
    }

    @Test
    public void profileEditSavesTheNameAndHeadImageAndReopensWithThem() throws Exception {
        // The user row is read from the store so its fields can be checked after saving and put
        // back in finally.
        JSONObject user = AppDriver.store().byId("Users", "u1");
        try {
            Activity main = mineTab();
            View mine = fragmentView(main, UserInfoFragment.class);
            app.click(mine.findViewById(R.id.rl_mine_userInfoLayout));
            Activity edit = app.next(main);
            assertEquals("张三", ((TextView) edit.findViewById(R.id.et_user_name)).getText().toString());
            app.type(edit, R.id.et_user_name, "张三丰");
            app.type(edit, R.id.et_user_autograph, "乐于助人");
            app.click(edit, R.id.iv_user_headImg);
            Intent pick = started(edit);
            // The picker's result is handed back as a one-item select_result list holding the temp
            // PNG's path.
            shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(png()))));
            app.click(edit, R.id.toolbar_right_layout);
            assertEquals("资料修改成功", AppDriver.toast());
            assertEquals("张三丰", user.getString("Name"));
            assertEquals("乐于助人", user.getString("MineAutograph"));
            // The uploaded head image is stored under its relative path, and the logged-in user's
            // copy holds the full address made with url().
            assertTrue(AppDriver.store().files.containsKey(user.getString("HeadImage")));
            assertEquals(url(user.getString("HeadImage")), MyConfig.userLogin.HeadImage);
            assertEquals("张三丰", ((TextView) mine.findViewById(R.id.tv_mine_name)).getText().toString());
            // reopened, the form shows what was saved
            app.click(mine.findViewById(R.id.rl_mine_userInfoLayout));
            Activity again = app.next(main);
            assertEquals("张三丰", ((TextView) again.findViewById(R.id.et_user_name)).getText().toString());
            // a long address is refused before anything is sent; a login name in use is refused by the server
            app.type(again, R.id.et_user_address, new String(new char[51]).replace('\0', '村'));
            app.click(again, R.id.toolbar_right_layout);
            // The address check runs before any request, so the long address is refused by toast.
            assertEquals("地址长度请限制在50字符以内", AppDriver.toast());
            app.type(again, R.id.et_user_address, "和平村一社8号");
            app.type(again, R.id.et_login_name, "lisi");
            app.click(again, R.id.toolbar_right_layout);
            // The server refuses a login name another user has, and the stored login name stays as
            // it was.
            assertEquals("该登录名已被使用", AppDriver.toast());
            assertEquals("zhangsan", user.getString("AppLoginID"));
        } finally {
            // Name, MineName, autograph and head image are put back so later tests see the seeded
            // profile.
            user.put("Name", "张三");
            user.put("MineName", "张三");
            user.put("MineAutograph", "");
            user.put("HeadImage", "");
        }
    }

    @Test
    public void certificatesAreListedByCategoryAndADeleteTakesOneAway() {
        Activity main = mineTab();
        app.click(fragmentView(main, UserInfoFragment.class).findViewById(R.id.tv_mine_archive));
        Activity archive = app.next(main);
        // The certificate list lives in the view with this id.
        View list = archive.findViewById(R.id.ll_workGuidSubmit_appointmentDate);
        app.await(() -> AppDriver.find(list, "户口簿") != null);
        assertTrue(AppDriver.texts(list).containsAll(java.util.Arrays.asList("身份证", "户口簿")));
        // The images are read from their delete buttons' tags, in the order they are laid out.
        assertEquals(java.util.Arrays.asList("ai1", "ai2", "ai3"), imageIds(list));
        // The row is kept before deleting so finally can put it back.
        JSONObject row = AppDriver.store().byId("ArchiveImages", "ai2");
        try {
            app.click(deleteButton(list, "ai2"));
            app.clickDialog("确定");
            // The delete finishes after the dialog; settling lets the request and toast run.
            app.settle();
            assertEquals("删除成功", AppDriver.toast());
            app.await(() -> imageIds(list).size() == 2);
            assertEquals(java.util.Arrays.asList("ai1", "ai3"), imageIds(list));
            assertEquals(null, AppDriver.store().byId("ArchiveImages", "ai2"));
        } finally {
            // Reinserted only if the delete happened, so a failed delete does not add a second
            // copy.
            if (AppDriver.store().byId("ArchiveImages", "ai2") == null) {
                AppDriver.store().insert("ArchiveImages", row);
            }
        }
    }

    /** The IDs of the certificate images shown, in order (their delete buttons carry them). */
    private static java.util.List<String> imageIds(View v) {
        // Walks the tree depth first, taking a view's own tag before its children's, so IDs come
        // out in layout order.
        java.util.List<String> ids = new java.util.ArrayList<>();
        // Only visible views count, yet the children of a hidden view are still searched.
        if (v.getTag(R.id.tag_img_id) != null && v.getVisibility() == View.VISIBLE) {
            ids.add((String) v.getTag(R.id.tag_img_id));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ids.addAll(imageIds(((ViewGroup) v).getChildAt(i)));
            }
        }
        return ids;
    }

    private static View deleteButton(View v, String id) {
        // Returns the first view in depth-first order whose tag equals the ID, whatever its
        // visibility, or null when none has it.
        if (id.equals(v.getTag(R.id.tag_img_id))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View d = deleteButton(((ViewGroup) v).getChildAt(i), id);
                if (d != null) {
                    return d;
                }
            }
        }
        return null;
    }

    // ---- the main screen brought back after the system freed it

    @Test
    public void recreatedMainShowsOnlyTheTabItWasOn() {
        // The main screen is left on the mine tab before its state is saved.
        Activity main = mineTab();
        Bundle saved = new Bundle();
        // Saves the main screen's state into a bundle, as the system does before freeing it.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        // A new main screen is created and started from the saved bundle, following the platform's
        // recreate order, which restores state only after start.
        org.robolectric.android.controller.ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class).create(saved).start();
        // Called on the new screen between start and restoring its state.
        AppDriver.holdNewsRow(c.get());
        // Restore, postCreate and resume follow in the platform's order, with the same bundle
        // passed each time.
        c.restoreInstanceState(saved).postCreate(saved).resume().visible().topActivityResumed(true);
        try {
            app.settle();
            android.support.v4.app.FragmentManager fm = c.get().getSupportFragmentManager();
            // The mine tab's fragment must be shown, as it was when saved.
            assertFalse(fm.findFragmentByTag(UserInfoFragment.class.getName()).isHidden());
            // Each other tab's fragment must exist and be hidden; the message names the one that
            // fails.
            for (Class<?> cls : new Class<?>[]{MainPageFragment.class, CommunityVoiceFragment.class, MainPageSearchFragment.class, MainPageNotifyFragment.class}) {
                assertTrue(cls.getSimpleName(), fm.findFragmentByTag(cls.getName()).isHidden());
            }
        } finally {
            // The new screen is paused, stopped and destroyed even when a check fails.
            c.pause().stop().destroy();
        }
    }
}
