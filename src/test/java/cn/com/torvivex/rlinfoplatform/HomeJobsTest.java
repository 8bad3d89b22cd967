package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.torvivex.rlinfoplatform.activity.AccentAddDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.GetAppealActivity;
import cn.com.torvivex.rlinfoplatform.activity.GoodsListActivity;
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.LegalServiceActivity_;
import cn.com.torvivex.rlinfoplatform.activity.ModifyHomeMenuActivity;
import cn.com.torvivex.rlinfoplatform.activity.PartyMemberActivity_;
import cn.com.torvivex.rlinfoplatform.activity.PolyvVideoActivity;
import cn.com.torvivex.rlinfoplatform.activity.SelectDepartTreeActivity;
import cn.com.torvivex.rlinfoplatform.activity.WantToKnowActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGuideActivity;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageFragment;
import cn.com.torvivex.rlinfoplatform.utils.Pref_utils;

/** H1–H5: the home tab, the more menu, web pages, the search and notice tabs, the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    @AfterClass
    public static void removePosts() {
        AppDriver.store().remove("Dynamics", d -> d.getString("ID").startsWith("home-"));
    }

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    // ---- helpers

    private static View fragmentView(Activity main, Class<? extends Fragment> cls) {
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag(cls.getName()).getView();
    }

    /** The home feed's row showing this text, scrolled into view (null when the feed has none). */
    private View feedRow(Activity main, String text) {
        RecyclerView feed = fragmentView(main, MainPageFragment.class).findViewById(R.id.rv_main_list);
        for (int i = 1; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            app.idleFor(16);
            View t = AppDriver.find(feed, text);
            if (t != null) {
                return (View) t.getParent();
            }
        }
        return null;
    }

    /** The screen `from` started last, as an intent (taken off the list). */
    private static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        return i;
    }

    private static void assertStarted(Activity from, Class<?> cls) {
        assertEquals(cls.getName(), started(from).getComponent().getClassName());
    }

    private static String url(String path) {
        return AppDriver.backend().url() + path;
    }

    /** Logs in and waits for the home tab's menu grid. */
    private Activity home() {
        Activity main = app.login();
        app.await(() -> ((ViewGroup) main.findViewById(R.id.ll_main_module)).getChildCount() > 0);
        return main;
    }

    /** A community post by the user with this MineID, made now. */
    private static void post(String id, String mineId, String content) {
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
        AppDriver.store().insert("Dynamics", d);
    }

    // ---- H1 home tab

    @Test
    public void homeTabShowsMenuNewsAndTheVillagesPostsAndALikeCounts() {
        post("home-1", "m1", "村东头的桥修好了");
        Activity main = home();
        View home = fragmentView(main, MainPageFragment.class);
        assertEquals("诉求表达", ((TextView) ((ViewGroup) main.findViewById(R.id.ll_main_module)).getChildAt(0).findViewById(R.id.tv_menu_name)).getText().toString());
        assertNotNull(AppDriver.find(home, "五月村务收支公开"));
        assertEquals("和平村", ((TextView) home.findViewById(R.id.toolbar_right_smallText)).getText().toString());
        app.await(() -> feedRow(main, "村东头的桥修好了") != null);
        TextView likes = feedRow(main, "村东头的桥修好了").findViewById(R.id.tv_main_likeCount);
        assertEquals("0", likes.getText().toString());
        app.click(likes);
        app.await(() -> "1".equals(((TextView) feedRow(main, "村东头的桥修好了").findViewById(R.id.tv_main_likeCount)).getText().toString()));
        assertNotNull(AppDriver.store().first("DynamicLikes", l -> "home-1".equals(l.getString("DynamicID")) && "m1".equals(l.getString("MineID"))));
    }

    @Test
    public void menuEntriesOpenTheirModulesByCode() {
        Activity main = home();
        ViewGroup grid = main.findViewById(R.id.ll_main_module);
        Class<?>[] expected = {GetAppealActivity.class, WantToKnowActivity.class, GoodsListActivity.class,
                HybridWebViewActivity.class, WorkGuideActivity.class, PartyMemberActivity_.class, LegalServiceActivity_.class};
        for (int i = 0; i < expected.length; i++) {
            app.click(grid.getChildAt(i));
            Intent intent = started(main);
            assertEquals(expected[i].getName(), intent.getComponent().getClassName());
            if (i == 3) {
                assertEquals(url("/Vue/#/VoteList"), intent.getStringExtra("url"));
            }
        }
        assertEquals(expected.length + 1, grid.getChildCount());
        app.click(grid.getChildAt(expected.length));
        assertStarted(main, ModifyHomeMenuActivity.class);
    }

    @Test
    public void carouselTurnsEveryFiveSecondsBackToTheFirstSlideAndOpensItsPage() {
        Pref_utils.putBoolean(RuntimeEnvironment.getApplication(), "isShowTopLayout", true);
        try {
            Activity main = home();
            ViewPager pager = main.findViewById(R.id.vp_main);
            app.await(() -> pager.getAdapter().getCount() == 3);
            assertEquals(0, pager.getCurrentItem());
            app.idleFor(5000);
            assertEquals(1, pager.getCurrentItem());
            app.idleFor(5000);
            assertEquals(2, pager.getCurrentItem());
            app.idleFor(5000);
            assertEquals("after the last slide comes the first", 0, pager.getCurrentItem());
            // each slide opens what it holds: a web page, or a video
            java.util.Map<String, String> opened = new java.util.HashMap<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                app.click(pager.getChildAt(i));
                Intent intent = started(main);
                opened.put(intent.getComponent().getClassName(), intent.hasExtra("vID") ? intent.getStringExtra("vID") : intent.getStringExtra("url"));
            }
            assertEquals(url("/Vue/#/News?id=hc1"), opened.get(HybridWebViewActivity.class.getName()));
            assertEquals("v0001", opened.get(PolyvVideoActivity.class.getName()));
        } finally {
            Pref_utils.putBoolean(RuntimeEnvironment.getApplication(), "isShowTopLayout", false);
        }
    }

    @Test
    public void departmentSwitchReloadsTheHomePageForThatVillage() {
        post("home-2", "m2", "新民村的油菜花开了");
        Activity main = home();
        View home = fragmentView(main, MainPageFragment.class);
        app.click(home.findViewById(R.id.toolbar_right_layout));
        Activity picker = app.next(main);
        assertEquals(SelectDepartTreeActivity.class, picker.getClass());
        RecyclerView tree = picker.findViewById(R.id.rl_type_select);
        app.clickText(tree, "新民村");
        app.click(picker, R.id.toolbar_right_layout);
        app.returnResult(main, picker);
        app.await(() -> AppDriver.find(home, "新民村道路硬化工程公示") != null);
        assertEquals("新民村", ((TextView) home.findViewById(R.id.toolbar_right_smallText)).getText().toString());
        assertNotNull(feedRow(main, "新民村的油菜花开了"));
        assertFalse(AppDriver.texts(home).contains("五月村务收支公开"));
        // the more menu is for the user's own department only
        ViewGroup grid = main.findViewById(R.id.ll_main_module);
        app.click(grid.getChildAt(grid.getChildCount() - 1));
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        ShadowAlertDialog dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestAlertDialog();
        assertEquals("非本部门人员不能查看更多", dialog.getMessage().toString());
    }

    @Test
    public void plusPopupOpensItsScreensAndTheWebFormsUnderTheHash() {
        Activity main = home();
        app.click(fragmentView(main, MainPageFragment.class).findViewById(R.id.toolbar_right_layout2));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        app.click(pop.getContentView().findViewById(R.id.rl_pop_item5));
        assertEquals(url("/Vue/#/ResponseProblem?isMainPage=true&bigScreen=false"), started(main).getStringExtra("url"));
        app.click(pop.getContentView().findViewById(R.id.rl_pop_item6));
        assertEquals(url("/Vue/#/AddSuggestion?isMainPage=true&bigScreen=false"), started(main).getStringExtra("url"));
        app.click(pop.getContentView().findViewById(R.id.rl_pop_item1));
        assertStarted(main, AccentAddDynamicActivity.class);
    }
}
