/*
 * Drives the Android app under Robolectric against a backend whose tables the tests read and
 * change directly through Store, while other users' actions arrive as HTTP calls to the server
 * named by the rli.server system property. Each test logs in through AppDriver and walks the
 * screens by tapping, typing and switching tabs, then checks what lists and text views show
 * against the matching table rows. The @Before adds m1 to group g7, and the @After removes that
 * row, takes down screens opened with openOwn, closes the driver and empties the fake phone
 * contacts. Tests that change shared rows put them back in finally blocks. The row helpers scroll
 * a RecyclerView and advance the main looper one frame, so the adapter binds the rows being read.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import backend.Store;
import cn.com.torvivex.rlinfoplatform.activity.AccentSelectGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.AddChildGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.AddGroupMemberActivity;
import cn.com.torvivex.rlinfoplatform.activity.AddIndexIconWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.AttentionPermissionActivity;
import cn.com.torvivex.rlinfoplatform.activity.CommunityVoiceActivity;
import cn.com.torvivex.rlinfoplatform.activity.ComplainDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.DynamicDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.EditWorkGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.ManaGroupMemberActivity;
import cn.com.torvivex.rlinfoplatform.activity.PrivateChatActivity;
import cn.com.torvivex.rlinfoplatform.activity.SearchResultActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGroupMemberActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.ChatContentBean;
import cn.com.torvivex.rlinfoplatform.db.CommunityVoiceHistory;
import cn.com.torvivex.rlinfoplatform.db.DateBaseUtil;
import cn.com.torvivex.rlinfoplatform.fragment.CommunityVoiceFragment;
import cn.com.torvivex.rlinfoplatform.utils.RabbitMQManager;

/**
 * A group's home and my page in it, people and follows, notifications and private chat (live through
 * RabbitMQ), the address book, groups. 张三 (m1) meets 周八 (m6, who follows him back), 孙七 (m5, who hides
 * his lists) and 吴九 (m7, another village's) of people.json in the 广场舞队 (g7), which 张三 joins for these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    /**
     * Runs once for the whole class and only delegates to AppDriver.backend(), the same call that
     * a chat test later uses to reach publish().
     */
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    /**
     * JUnit 4 creates a new instance for each test method, so every test gets a fresh driver,
     * which close() shuts at the end.
     */
    private final AppDriver app = new AppDriver();
    /** Screens a test takes down itself (their onDestroy does part of the job). */
    private final List<ActivityController<?>> own = new ArrayList<>();

    /** 张三 has joined the 广场舞队 (its other members are in people.json). */
    @Before
    public void join() {
        // The fixed ID "gr72" lets close() remove exactly this row. IsGroupHolder 0 makes m1 an
        // ordinary member, which is why the member screen for g7 is opened with its holder flag
        // set to false.
        store().insert("GroupMembers", rec("ID", "gr72", "GroupID", "g7", "MineID", "m1", "IsGroupHolder", 0));
    }

    @After
    public void close() {
        store().remove("GroupMembers", m -> "gr72".equals(m.getString("ID")));
        // The filter skips controllers that a test has already taken down partway through, as the
        // permission, chat and member-picker tests do. Screens still running are paused, stopped
        // and destroyed in lifecycle order.
        own.stream().filter(c -> !c.get().isDestroyed()).forEach(c -> c.pause().stop().destroy());
        app.close();
        // ROWS is static and outlives the test instance, so contacts added by one test would
        // otherwise show up in the next test's phone address book.
        PhoneContacts.ROWS.clear();
    }

    // ---- the backend's tables, and what others do from their phones

    private static Store store() {
        // The Store is static and shared by every test, which is why each test removes or restores
        // whatever rows it adds or changes.
        return AppDriver.store();
    }

    /**
     * Counts the rows of a table that match p. The tests use it both for plain assertions and
     * inside await conditions.
     */
    private static int count(String table, Predicate<JSONObject> p) {
        return store().where(table, p).size();
    }

    /**
     * The direction matters: follows("m1", "m6") asks whether m1 follows m6 (MineID m1,
     * BeAttentionID m6), while follows("m6", "m1") asks the reverse.
     */
    private static boolean follows(String a, String b) {
        return count("Attentions", x -> a.equals(x.getString("MineID")) && b.equals(x.getString("BeAttentionID"))) > 0;
    }

    /**
     * Builds an ordered fastjson object from alternating keys and values. With the true flag,
     * fastjson keeps the keys in insertion order. For example, rec("ID", "gr72", "GroupID", "g7")
     * gives {"ID":"gr72","GroupID":"g7"}. An odd number of arguments fails at kv[i + 1] with
     * ArrayIndexOutOfBoundsException, and a key that is not a String fails the cast.
     */
    private static JSONObject rec(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject http(String path, JSONObject body) throws Exception {
        // The host comes from the rli.server system property, so the backend has to set it before
        // any test calls this.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + System.getProperty("rli.server") + path).openConnection();
        // Asking for output makes HttpURLConnection send a POST with the JSON body. With a null
        // body the request stays a GET, which the query-string endpoints use.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.toJSONString().getBytes("UTF-8"));
        }
        // Reads the whole reply as UTF-8 and parses it as one JSON object. An error status makes
        // getInputStream throw, and the exception fails the test.
        return JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    private static void follow(String a, String b) throws Exception {
        // The finally blocks call this only when the follow state differs from the one wanted, so
        // they rely on each call flipping it from a to b.
        http("/Api/Group/Attention?mineID=" + a + "&beAttentionID=" + b, null);
    }

    private static void say(String from, String to, String text) throws Exception {
        // Sends a text message (isImage false) as though it came from the sender's own phone,
        // which is how live RabbitMQ pushes and unread counts get produced.
        http("/Api/Group/SendMessage", rec("mineID", from, "receiveMineID", to, "content", text, "isImage", false));
    }

    /** A post a member made in the 广场舞队. */
    private static String post(String mineID, String content) {
        // Goes straight into the table rather than through the app. The record carries no ID, so
        // the ID read back is the one Store.insert assigned. The post is a final Type 0 post in g7
        // with no images or tags, stamped with the current time.
        return store().insert("Dynamics", rec("MineID", mineID, "GroupIDs", new JSONArray(Arrays.asList("g7")), "Type", 0, "Content", content,
                "Images", new JSONArray(), "Tags", new JSONArray(), "CreateTime", Store.now(), "IsFinal", true)).getString("ID");
    }

    /** A group ("1") held by its first member. */
    private static JSONObject group(String name, String... mineIDs) {
        // The ID is built from newId with a "g" prefix. Type "1" and an empty WorkGroupID make the
        // group an ordinary group that belongs to no work group, and the work-group test changes
        // both of these afterwards.
        JSONObject g = store().insert("Groups", rec("ID", "g" + store().newId(), "GroupName", name, "GroupType", "1", "GroupImage", "", "WorkGroupID", ""));
        for (int i = 0; i < mineIDs.length; i++) {
            // Only index 0 becomes the holder. For example, group("邻里群", "m1", "m6") makes m1 the
            // holder and m6 a member. With no mineIDs at all, the group has no members.
            store().insert("GroupMembers", rec("ID", "gr" + store().newId(), "GroupID", g.getString("ID"), "MineID", mineIDs[i], "IsGroupHolder", i == 0 ? 1 : 0));
        }
        return g;
    }

    private static boolean in(JSONObject g, String mineID) {
        // Checks membership by matching the group's ID and the MineID in GroupMembers.
        return count("GroupMembers", m -> g.getString("ID").equals(m.getString("GroupID")) && mineID.equals(m.getString("MineID"))) > 0;
    }

    private static void drop(JSONObject g) {
        // The group is matched by reference, so g must be the very object the store holds, as
        // group() returns it. An equal copy would not match. Its member rows are then removed by
        // group ID.
        store().remove("Groups", x -> x == g);
        store().remove("GroupMembers", m -> g.getString("ID").equals(m.getString("GroupID")));
    }

    /** Villagers mp1.. named name+A.. (nickname name+1..), phones 1390000000n, members of `group` if given. */
    private static List<String> people(int n, String name, JSONObject group) {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            // For example, people(3, "粉丝", null) inserts mp1 named 粉丝A with nickname 粉丝1 and phone
            // 13900000001, then mp2 as 粉丝B, and mp3 as 粉丝C with phone 13900000003. IsVerifyed is
            // set to 2 for each of them.
            ids.add(store().insert("Users", rec("ID", "up" + i, "MineID", "mp" + i, "Name", name + (char) ('A' + i - 1), "MineName", name + i,
                    "Telphone", String.valueOf(13900000000L + i), "IsVerifyed", 2)).getString("MineID"));
            if (group != null) {
                // These membership rows carry no ID and no holder flag, so the added people join
                // as plain members.
                store().insert("GroupMembers", rec("GroupID", group.getString("ID"), "MineID", "mp" + i, "IsGroupHolder", 0));
            }
        }
        return ids;
    }

    private static void dropPeople(List<String> ids) {
        // Removes the users themselves, the follows they made and their group memberships, by
        // MineID.
        store().remove("Users", u -> ids.contains(u.getString("MineID")));
        store().remove("Attentions", a -> ids.contains(a.getString("MineID")));
        store().remove("GroupMembers", m -> ids.contains(m.getString("MineID")));
    }

    /** The phone's contacts: name, number, name, number... */
    private static void contacts(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // Each pair becomes one row of [name, number]. An odd number of arguments fails at
            // pairs[i + 1].
            PhoneContacts.ROWS.add(new String[]{pairs[i], pairs[i + 1]});
        }
        // This runs on every call, and the provider reads the static ROWS when queried, so every
        // row added so far shows up. The create-group test calls this once per neighbour.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    // ---- screens and lists

    /** Forgets the screens started so far. */
    private static void drain() {
        // Takes started intents off the application's shadow until none are left, so that a
        // following started() or next() sees only what the next action launches.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Lets a frame pass: the screen lays out what changed (lists bind the rows they show). */
    private static void frame() {
        // Advances the main looper by 16 ms, about one frame at 60 Hz. This runs posted tasks and
        // any delayed ones that fall due, including RecyclerView layout.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
    }

    /** A list as the screen shows it, laid out. */
    private static RecyclerView list(View root, int id) {
        // The frame lets the list bind whatever rows its adapter holds before the caller reads
        // them.
        RecyclerView rv = root.findViewById(id);
        frame();
        return rv;
    }

    private static RecyclerView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    private static RecyclerView list(RecyclerView rv) {
        // Lets a list already found lay itself out again, for example after its adapter changed.
        frame();
        return rv;
    }

    /** The row at an adapter position, the list scrolled to it as a person scrolls (a bound load-more row asks for the next page). */
    private static View row(RecyclerView rv, int position) {
        View r = rowAt(rv, position);
        // The failure message gives the list's size, which shows whether the row was missing or
        // the list was shorter than expected.
        assertNotNull("no row " + position + " in a list of " + rv.getAdapter().getItemCount(), r);
        return r;
    }

    /** The row at an adapter position, as row() finds it, or null once the list holds no such row (it was reloaded meanwhile). */
    private static View rowAt(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = null;
        // rows that came in meanwhile are laid out by the next frame
        for (int tries = 0; h == null && tries < 5 && position < rv.getAdapter().getItemCount(); tries++) {
            rv.scrollToPosition(position);
            frame();
            h = rv.findViewHolderForAdapterPosition(position);
        }
        return h == null ? null : h.itemView;
    }

    /** The position of the first row showing `text` (-1: none), the list scrolled through. */
    private static int find(RecyclerView rv, String text) {
        list(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = rowAt(rv, i);
            // Joining a row's texts with "|" lets a search pin down where a text ends. For
            // example, "看过的动态1|" matches a row whose text is exactly 看过的动态1 followed by another
            // text, but not 看过的动态10.
            if (r != null && String.join("|", AppDriver.texts(r)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean has(RecyclerView rv, String text) {
        return find(rv, text) >= 0;
    }

    private static View row(RecyclerView rv, String text) {
        int i = find(rv, text);
        // On failure it prints everything the list shows, as rows() collects it.
        assertTrue("no row shows " + text + ": " + rows(rv), i >= 0);
        return row(rv, i);
    }

    /** What the list's rows show, in order, the list scrolled through. */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Each call to list() advances a frame before the count is read, and rowAt may scroll the
        // list. Rows that have vanished in the meantime come back as null and are left out.
        for (int i = 0; i < list(rv).getAdapter().getItemCount(); i++) {
            View r = rowAt(rv, i);
            if (r != null) {
                out.addAll(AppDriver.texts(r));
            }
        }
        return out;
    }

    /** The rows a list holds, once scrolled to its end as a person scrolls down (a bound load-more row asks for the next page). */
    private static List<?> data(RecyclerView rv) {
        int n = list(rv).getAdapter().getItemCount();
        if (n > 0) {
            // Scrolling to the last position binds the load-more row when there is one, which asks
            // the adapter for the next page.
            rv.scrollToPosition(n - 1);
            frame();
        }
        // The cast means this only works on lists that use a BaseQuickAdapter. Any other adapter
        // fails with ClassCastException.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** The row showing exactly `text` among what it shows (other views of the row may be held unseen, e.g. behind a swipe). */
    private static View rowShowing(RecyclerView rv, String text) {
        for (int i = 0; i < list(rv).getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            // Unlike find(), this needs an exact view match through AppDriver.find, so a text that
            // is only part of a longer one does not count.
            if (AppDriver.find(r, text) != null) {
                return r;
            }
        }
        // Reached only when no row in the whole list shows the text.
        throw new AssertionError("no row shows " + text);
    }


    /** Lays the list out until its load-more row says that everything is loaded. */
    private void toTheEnd(RecyclerView rv) {
        // Each check looks up the last row through row(), which scrolls there and binds the
        // load-more row. That keeps asking for pages until the footer reads 没有更多数据了.
        app.await(() -> AppDriver.texts(row(rv, rv.getAdapter().getItemCount() - 1)).contains("没有更多数据了"));
    }

    /** Taps a view (id 0: the row) of the row holding the text, or at the position, a second after the last tap. */
    private void tap(RecyclerView rv, Object textOrPosition, int id) {
        // A String looks the row up by its text and an Integer by its position. Any other type
        // fails the cast. An id of 0 taps the whole row rather than a view inside it.
        View r = textOrPosition instanceof String ? row(rv, (String) textOrPosition) : row(rv, (Integer) textOrPosition);
        app.click(id == 0 ? r : r.findViewById(id));
    }

    private void confirm() {
        // Taps the positive button of the most recent dialog. That dialog has to be a support
        // AlertDialog, or the cast fails.
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String text(View root, int id) {
        // The view must be a TextView, which includes EditText and Button.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static Intent started(Activity a, Class<?> cls) {
        // This takes the intent off the activity's queue, so callers drain() before the tap to
        // make sure the one checked is the one just launched. If nothing was started, reading its
        // component throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static View page(Activity a, int pagerId, int i) {
        PagerAdapter p = ((ViewPager) a.findViewById(pagerId)).getAdapter();
        // Handles both of the support pager adapters. A pager backed by any other PagerAdapter
        // fails the cast.
        return (p instanceof FragmentStatePagerAdapter ? ((FragmentStatePagerAdapter) p).getItem(i) : ((FragmentPagerAdapter) p).getItem(i)).getView();
    }

    /** The image selector `a` opened hands back a real JPEG file, as the phone's gallery holds one. */
    private String pick(Activity a) throws Exception {
        // Deleted when the JVM exits, so leftover files do not pile up across runs.
        File f = Files.createTempFile("photo", ".jpg").toFile();
        f.deleteOnExit();
        // Writes a 40×30 RGB image as a JPEG, so the app receives a real, decodable file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        // The image selector has to be the most recent activity started for a result. The result
        // then goes back with the list of paths under select_result, as that library returns it.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(f.getPath()))));
        // Lets the app handle the result before the test goes on.
        app.idle();
        return f.getPath();
    }

    private <T extends Activity> ActivityController<T> openOwn(Intent i) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        own.add(c);
        app.idle();
        return c;
    }

    // ---- ways in

    /** Logs in; the module page (the home menu's "more" opens it) asks skipPage for the villagers' groups; one is picked. */
    /** The main screen that the last login opened. */
    private Activity main;

    /**
     * The module page's bridge is the JavaScript interface registered on the WebView under the
     * name "android". skipPage is invoked by reflection with the same JSON that the web page would
     * pass, and it opens the group picker. The returned screen is handed back only once
     * MyConfig.accentMineData is set, which later assertions and the mine page read.
     */
    private CommunityVoiceActivity groupHome(String groupName) throws Exception {
        // Stores the main screen in the field, which tests that later switch its tabs, such as the
        // fans test, rely on.
        main = app.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddIndexIconWebViewActivity.class).putExtra("url", "http://127.0.0.1/more.html");
        Activity module = app.start(AddIndexIconWebViewActivity.class, i.putExtra("title", "更多"));
        // Clears whatever the login started, so that awaitNext(module) finds the group picker.
        drain();
        Object bridge = ((ShadowWebView) Shadow.extract((WebView) module.findViewById(R.id.wv_web))).getJavascriptInterface("android");
        bridge.getClass().getMethod("skipPage", String.class).invoke(bridge, "{\"code\":\"VillageGroup\",\"isExternallinks\":false,\"title\":\"乡亲群\"}");
        Activity select = app.awaitNext(module);
        assertEquals(AccentSelectGroupActivity.class, select.getClass());
        tap(list(select, R.id.rv_group_list), groupName, 0);
        CommunityVoiceActivity home = (CommunityVoiceActivity) app.next(select);
        app.await(() -> MyConfig.accentMineData != null);
        return home;
    }

    private Activity minePage(String groupName) throws Exception {
        // The right-hand toolbar button of the group home opens my page. drain() first makes
        // next() return that page.
        CommunityVoiceActivity home = groupHome(groupName);
        drain();
        app.click(home, R.id.toolbar_right_layout);
        return app.next(home);
    }

    /** A member's page, opened from their post in the 广场舞队. */
    private UserDynamicActivity personPage(String content) throws Exception {
        // Tapping the poster's area of the post row opens their page. The page is handed back only
        // after its own list has loaded the same post.
        CommunityVoiceActivity home = groupHome("广场舞队");
        RecyclerView posts = list(home, R.id.rv_accent_dynamicList);
        app.await(() -> has(posts, content));
        drain();
        tap(posts, content, R.id.rl_dynamic_userInfoLayout);
        UserDynamicActivity page = (UserDynamicActivity) app.next(home);
        app.await(() -> has(list(page, R.id.rv_userDynamic_list), content));
        return page;
    }

    /** The mine tab of the main screen, and an entry of it opened. */
    private Activity mineTab(int entry) {
        // Tab index 4 is the mine tab. This local main hides the field, so tests that come in this
        // way leave the field as it was.
        Activity main = app.login();
        app.tab(main, 4);
        drain();
        app.click(main, entry);
        return app.next(main);
    }

    /** The community tab with its list of my groups open. */
    private View groupList(Activity main) {
        // Tab 1 holds CommunityVoiceFragment under its class name as tag. The toolbar's back
        // button in that fragment is what opens the list of groups, and the method waits until
        // that list holds at least four rows.
        app.tab(main, 1);
        View voice = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(CommunityVoiceFragment.class.getName()).getView();
        app.click(voice.findViewById(R.id.fl_toolbar_back));
        app.await(() -> list(voice, R.id.rv_voice_groupList).getAdapter().getItemCount() >= 4);
        return voice;
    }

    // ---- a group's home, my page in it, history, topics

    @Test
    public void groupHomeListsTheGroupsPostsAndTakesAComment() throws Exception {
        CommunityVoiceActivity home = groupHome("广场舞队");
        // Picking the group in the selector is what sets MyConfig.accentGroupData.
        assertEquals("g7", MyConfig.accentGroupData.getGroupID());
        assertEquals("最新", ((TabLayout) home.findViewById(R.id.tl_voice_tabs)).getTabAt(0).getText().toString());
        RecyclerView posts = list(home, R.id.rv_accent_dynamicList);
        app.await(() -> has(posts, "义诊"));
        // Every post in the store that is scoped to g7 must appear on the home list.
        store().where("Dynamics", d -> d.getJSONArray("GroupIDs").contains("g7")).forEach(d -> assertTrue(has(posts, d.getString("Content"))));
        // The count is taken on d72 and then compared with the count shown on the 义诊 row, so these
        // must be the same post.
        int before = count("DynamicComments", c -> "d72".equals(c.getString("DynamicID")));
        tap(posts, "义诊", R.id.iv_dynamic_reply);
        app.type(home, R.id.et_voice_replyContent, "我去帮忙");
        app.click(home, R.id.tv_voice_submitBtn);
        // The comment counter on the row has to reach exactly one more than before, as the list
        // reloads.
        app.await(() -> String.valueOf(before + 1).equals(text(row(posts, "义诊"), R.id.tv_dynamic_commentCount)));
        JSONObject c = store().by("DynamicComments", "Content", "我去帮忙");
        // Checks that the stored comment was made by m1 in g7, with both values in one string.
        assertEquals("m1g7", c.getString("MineID") + c.getString("GroupID"));
    }

    @Test
    public void updateMineSavesNicknameSignatureAndHeadImage() throws Exception {
        JSONObject me = store().by("Users", "MineID", "m1");
        // clone() keeps the old values. The stored object itself is what the app's update changes,
        // so me shows the new values once the save lands.
        JSONObject before = me.clone();
        try {
            Activity mine = minePage("广场舞队");
            app.click(mine, R.id.ll_mine_updateMine);
            Activity edit = app.next(mine);
            // An empty nickname must be refused with the length toast before anything is sent.
            app.type(edit, R.id.et_updateMine_name, "");
            app.click(edit, R.id.toolbar_right_layout);
            assertEquals("请输入您要修改的昵称，不能超过10个字", AppDriver.toast());
            app.type(edit, R.id.et_updateMine_name, "张大哥");
            app.type(edit, R.id.et_updateMine_autograph, "为村里办实事");
            app.click(edit, R.id.iv_updateMine_headImg);
            String photo = pick(edit);
            // the picked file is shown from the phone (what Glide was asked for), not asked of the server
            Object request = edit.findViewById(R.id.iv_updateMine_headImg).getTag();
            // Reads the model field of the Glide request held in the view's tag by reflection. It
            // must equal the local path, not a server URL.
            java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            assertEquals(photo, model.get(request));
            app.click(edit, R.id.toolbar_right_layout);
            app.await(() -> "张大哥".equals(MyConfig.accentMineData.getName()));
            assertEquals("为村里办实事", me.getString("MineAutograph"));
            // The head image was uploaded: its stored name is a key of the store's files.
            assertTrue(store().files.containsKey(me.getString("HeadImage")));
        } finally {
            // Restores the same object in place rather than replacing it, so the store and any
            // reference to it see the original values again.
            me.clear();
            me.putAll(before);
        }
    }

    @Test
    public void browsingHistoryListsPeopleAndPostsViewedAndKeepsTheLatestTen() throws Exception {
        CommunityVoiceActivity home = groupHome("广场舞队");
        // Empties the local history database, so exactly the ten entries below are present.
        DateBaseUtil.dbClean();
        for (int i = 1; i <= 10; i++) {
            // posts viewed earlier, as DynamicDetailActivity records them
            DateBaseUtil.dbSave(new CommunityVoiceHistory(MyConfig.appUserID, "old" + i, "g7", "m1", "m6", "old" + i, "看过的动态" + i, "内容", "", "", false, "", "", 0));
        }
        // opening 周八's page records him as the latest; of eleven, the oldest goes
        RecyclerView posts = list(home, R.id.rv_accent_dynamicList);
        app.await(() -> has(posts, "义诊"));
        drain();
        tap(posts, "义诊", R.id.rl_dynamic_userInfoLayout);
        app.next(home);
        // Waits until the newest entry for g7 is a person-page visit, the one just made.
        app.await(() -> DateBaseUtil.dbQueryHistory("g7").get(0).isPersonPage);
        drain();
        app.click(home, R.id.toolbar_right_layout);
        Activity mine = app.next(home);
        app.click(mine, R.id.ll_mine_history);
        Activity history = app.next(mine);
        RecyclerView list = list(history, R.id.rv_history_list);
        // The newest entry comes first. It is shown as 老周的个人主页, from m6's nickname.
        assertEquals("老周的个人主页", rows(list).get(0));
        // Eleven entries were recorded and ten are listed: the oldest, 看过的动态1, was dropped. The
        // "|" after it keeps 看过的动态10 from matching.
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(has(list, "看过的动态1|"));
        tap(list, "老周的个人主页", 0);
        // A person-page entry opens UserDynamicActivity with the person's MineID. A post entry
        // opens DynamicDetailActivity with the post's ID.
        assertEquals("m6", started(history, UserDynamicActivity.class).getStringExtra("ID"));
        tap(list, "看过的动态5", 0);
        assertEquals("old5", started(history, DynamicDetailActivity.class).getStringExtra("ID"));
        // The clear-cache entry on my page asks for confirmation and then empties the history for
        // the group.
        app.click(mine, R.id.ll_mine_clearCache);
        confirm();
        assertEquals(0, DateBaseUtil.dbQueryHistory("g7").size());
    }

    @Test
    public void topicsOfMyGroupAreListedCreatedShownHiddenAndDeleted() throws Exception {
        // The topics checked below belong to g6, the group picked here by name.
        Activity mine = minePage("和平村志愿者群");
        app.click(mine, R.id.ll_mine_manageTag);
        Activity tags = app.next(mine);
        android.view.ViewGroup chips = tags.findViewById(R.id.fbl_manageTag_tags);
        // One chip for each GroupTags row of g6, hidden topics included.
        app.await(() -> chips.getChildCount() == count("GroupTags", t -> "g6".equals(t.getString("GroupID"))));
        app.click(tags, R.id.tv_manageTag_createBtn);
        assertEquals("请输入话题的名字", AppDriver.toast());
        app.type(tags, R.id.et_manageTag_tagName, "秋收互助安排");
        app.click(tags, R.id.tv_manageTag_createBtn);
        // 秋收互助安排 has six characters, more than the four allowed, so it is refused.
        assertEquals("话题的名字限制在4字以内", AppDriver.toast());
        app.type(tags, R.id.et_manageTag_tagName, "义诊");
        app.click(tags, R.id.tv_manageTag_createBtn);
        app.await(() -> AppDriver.find(chips, "义诊") != null);
        // a tap shows the hidden topic (the chip knows its state), the next hides it
        for (String toast : new String[]{"话题已显示", "话题已隐藏"}) {
            app.click(AppDriver.find(chips, "闲聊"));
            app.await(() -> toast.equals(AppDriver.toast()));
        }
        // After the two taps (shown, then hidden), topic t63 (闲聊) is stored as not displayed.
        assertEquals(0, store().by("GroupTags", "TagID", "t63").getIntValue("IsDisplay"));
        // a long press deletes one (at its own path)
        AppDriver.seen(AppDriver.find(chips, "义诊")).performLongClick();
        confirm();
        app.await(() -> AppDriver.find(chips, "义诊") == null);
        // The topic's row is gone from the store, not only from the screen.
        assertEquals(0, count("GroupTags", t -> "义诊".equals(t.getString("TagName"))));
    }

    // ---- people

    @Test
    public void myPostsLikeReplyDeleteAndSearch() throws Exception {
        String id = post("m1", "旧衣物捐赠");
        // Opens the entry for my post count on the mine tab, which lists my own posts.
        Activity mine = mineTab(R.id.ll_mine_dynamicInfoCount);
        RecyclerView posts = list(mine, R.id.rv_userDynamic_list);
        app.await(() -> has(posts, "旧衣物捐赠"));
        // For every final Type 0 post in the store, the list shows it exactly when m1 wrote it.
        store().where("Dynamics", d -> d.getIntValue("Type") == 0 && d.getBooleanValue("IsFinal")).forEach(d -> assertEquals("m1".equals(d.getString("MineID")), has(posts, d.getString("Content"))));
        tap(posts, "旧衣物捐赠", R.id.iv_dynamic_like);
        // The new post started with no likes, so one like shows 1.
        app.await(() -> "1".equals(text(row(posts, "旧衣物捐赠"), R.id.tv_dynamic_likeCount)));
        tap(posts, "旧衣物捐赠", R.id.iv_dynamic_reply);
        app.type(mine, R.id.et_voice_replyContent, "在一楼");
        app.click(mine, R.id.tv_voice_submitBtn);
        app.await(() -> "1".equals(text(row(posts, "旧衣物捐赠"), R.id.tv_dynamic_commentCount)));
        tap(posts, "旧衣物捐赠", R.id.iv_dynamic_more);
        // The post's "more" menu offers 删除, and the deletion then needs confirming.
        app.clickDialog("删除");
        confirm();
        app.await(() -> !has(posts, "旧衣物捐赠"));
        // The post is removed from the store, not just hidden.
        assertNull(store().byId("Dynamics", id));
        drain();
        app.click(mine, R.id.toolbar_right_layout);
        Intent search = started(mine, SearchResultActivity.class);
        // The search button opens the search screen for m1's posts. Both extras are checked
        // together in one string.
        assertEquals("m1[Dynamic]", search.getStringExtra("ID") + search.getSerializableExtra("type"));
    }

    @Test
    public void personPageShowsPostsFollowsBlocksReportsAndOpensChat() throws Exception {
        try {
            UserDynamicActivity page = personPage("义诊");
            RecyclerView list = list(page, R.id.rv_userDynamic_list);
            // Row 0 is the page's header, which shows the person's name, signature, group and
            // follow state.
            assertTrue(AppDriver.texts(row(list, 0)).containsAll(Arrays.asList("周八", "种地三十年", "和平村一社", "已关注")));
            store().where("Dynamics", d -> "m6".equals(d.getString("MineID"))).forEach(d -> assertTrue(has(list, d.getString("Content"))));
            // they follow each other: a private chat is offered
            drain();
            tap(list, 0, R.id.iv_userDynamic_privateChat);
            // m6 follows m1 and m1 follows m6, so the header offers a private chat with m6.
            assertEquals("m6", started(page, PrivateChatActivity.class).getStringExtra("ID"));
            // The first tap unfollows and the button reads " 关注 " with its spaces. The second tap
            // follows again. Each time, the stored follow must match the button.
            for (String state : new String[]{" 关注 ", "已关注"}) {
                tap(list, 0, R.id.tv_userDynamic_attention);
                app.await(() -> state.equals(text(row(list, 0), R.id.tv_userDynamic_attention)));
                assertEquals("已关注".equals(state), follows("m1", "m6"));
            }
            app.click(page, R.id.toolbar_right_layout2);
            app.clickDialog("拉黑");
            // Blacklisting shows a notice and hides the person's posts.
            app.await(() -> rows(list).contains("已添加至黑名单，双方将不再接收消息及动态") && !has(list, "义诊"));
            app.click(page, R.id.toolbar_right_layout2);
            app.clickDialog("移出黑名单");
            app.await(() -> has(list, "义诊"));
            // Taking the person off the blacklist removes the Defriends row.
            assertEquals(0, count("Defriends", d -> "m6".equals(d.getString("BeMineID"))));
            drain();
            app.click(page, R.id.toolbar_right_layout2);
            app.clickDialog("举报");
            // Reporting opens the complaint screen with the user type rather than the post type.
            assertEquals(ComplainDynamicActivity.COMPLAIN_TYPE_USER, started(page, ComplainDynamicActivity.class).getIntExtra("type", -1));
        } finally {
            // Runs even if an assertion fails, so the blacklist and m1's follow of m6 are always
            // back where people.json had them.
            store().remove("Defriends", d -> "m6".equals(d.getString("BeMineID")));
            if (!follows("m1", "m6")) {
                follow("m1", "m6");
            }
        }
    }

    @Test
    public void personPageRepliesInItsGroupAndKeepsItsFollowButtonWhenAnotherIsFollowed() throws Exception {
        // m5's follow state is recorded before the test, so the finally block can flip it back
        // only if it changed.
        boolean before = follows("m1", "m5");
        try {
            app.login();
            // a work group's chat opens a member's page with the group the post came from
            Intent i = new Intent(RuntimeEnvironment.getApplication(), UserDynamicActivity.class).putExtra("ID", "m6").putExtra("groupId", "g2");
            UserDynamicActivity page = app.start(UserDynamicActivity.class, i);
            RecyclerView list = list(page, R.id.rv_userDynamic_list);
            app.await(() -> has(list, "秧苗"));
            tap(list, "秧苗", R.id.iv_dynamic_reply);
            app.type(page, R.id.et_voice_replyContent, "来拿吧");
            app.click(page, R.id.tv_voice_submitBtn);
            // Exactly one comment with this text was stored, and it is tagged with g2.
            app.await(() -> count("DynamicComments", c -> "来拿吧".equals(c.getString("Content")) && "g2".equals(c.getString("GroupID"))) == 1);
            // from the people 周八 follows, follow 孙七: 周八's page still shows 已关注
            drain();
            // The header's count of people m6 follows opens that list.
            tap(list, 0, R.id.ll_userDynamic_attentionCount2);
            RecyclerView people = list(app.next(page), R.id.rv_group_list);
            app.await(() -> has(people, "孙七"));
            tap(people, "孙七", R.id.iv_groupMember_attention);
            app.await(() -> follows("m1", "m5") != before);
            // Following someone else must not change the follow button on m6's page.
            assertEquals("已关注", text(row(list, 0), R.id.tv_userDynamic_attention));
        } finally {
            if (follows("m1", "m5") != before) {
                follow("m1", "m5");
            }
        }
    }

    @Test
    public void minePageCountsOpenMyFansAndFollowedWhoAreFollowedBackUnfollowedAndRemoved() throws Exception {
        try {
            Activity mine = minePage("广场舞队");
            // The three counters on my page are compared with the store: fans (rows with
            // BeAttentionID m1), follows (rows with MineID m1), and m1's Type 0 posts, whether
            // final or not.
            assertEquals(Arrays.asList(String.valueOf(count("Attentions", a -> "m1".equals(a.getString("BeAttentionID")))),
                    String.valueOf(count("Attentions", a -> "m1".equals(a.getString("MineID")))),
                    String.valueOf(count("Dynamics", d -> "m1".equals(d.getString("MineID")) && d.getIntValue("Type") == 0))),
                    Arrays.asList(text(mine, R.id.tv_mine_beAttentionCount), text(mine, R.id.tv_mine_attentionCount), text(mine, R.id.tv_mine_dynamicInfoCount)));
            // the fans count opens the fans list with a type the list knows (0)
            app.click(mine, R.id.ll_mine_beAttentionCount);
            Activity list = app.next(mine);
            assertEquals("粉丝", text(list, R.id.tv_toolbarTitle));
            RecyclerView fans = list(list, R.id.rv_group_list);
            app.await(() -> has(fans, "孙七") && has(fans, "周八"));
            // Two taps follow m5 and then unfollow, so the state ends where it started.
            tap(fans, "孙七", R.id.iv_groupMember_attention);
            app.await(() -> follows("m1", "m5"));
            tap(fans, "孙七", R.id.iv_groupMember_attention);
            app.await(() -> !follows("m1", "m5"));
            // my fans as the mine tab lists them: a fan's row swiped to the left offers 移除粉丝
            app.tab(main, 4);
            app.click(main, R.id.ll_mine_beAttentionCount);
            RecyclerView myFans = list(app.next(main), R.id.rv_group_list);
            app.await(() -> has(myFans, "孙七") && has(myFans, "周八"));
            // The delete control sits behind the row's swipe layout, so the row is swiped open
            // before it is tapped.
            app.swipeOpen(row(myFans, "孙七").findViewById(R.id.sl_groupMember_layout));
            tap(myFans, "孙七", R.id.tv_groupMember_delete);
            app.await(() -> !has(myFans, "孙七") && has(myFans, "周八"));
            // Removing a fan deletes m5's follow of m1, not m1's follow of m5.
            assertFalse(follows("m5", "m1"));
            // Opens the follows list from the group's mine page, which stays open under the main
            // screen.
            app.click(mine, R.id.ll_mine_attentionCount);
            RecyclerView followed = list(app.next(mine), R.id.rv_group_list);
            app.await(() -> has(followed, "周八"));
            assertFalse(has(followed, "孙七"));
        } finally {
            if (!follows("m5", "m1")) {
                follow("m5", "m1");
            }
        }
    }

    @Test
    public void aFansListPagesToTheLastFan() throws Exception {
        // one more than a page: 张三 and ten villagers
        List<String> ids = people(10, "粉丝", null);
        try {
            for (String id : ids) {
                follow(id, "m6");
            }
            // With m1 already following m6, the ten added people bring m6's followers to eleven.
            assertEquals(11, count("Attentions", a -> "m6".equals(a.getString("BeAttentionID"))));
            UserDynamicActivity page = personPage("义诊");
            drain();
            // The header's fans count opens m6's fans list.
            tap(list(page, R.id.rv_userDynamic_list), 0, R.id.ll_userDynamic_beAttentionCount2);
            RecyclerView fans = list(app.next(page), R.id.rv_group_list);
            // The first page holds fewer than eleven, so data() scrolling to the end is what loads
            // the eleventh.
            app.await(() -> data(fans).size() == 11);
            toTheEnd(fans);
        } finally {
            dropPeople(ids);
        }
    }

    @Test
    public void permissionHidesMyFansAndFollowedFromOthers() throws Exception {
        JSONObject me = store().by("Users", "MineID", "m1");
        try {
            Activity main = app.login();
            app.tab(main, 4);
            drain();
            app.click(main, R.id.tv_mine_setAttentionPermission);
            // The screen is opened through openOwn, so the test can destroy it itself. That
            // destruction is what the permission change waits on.
            ActivityController<Activity> c = openOwn(started(main, AttentionPermissionActivity.class));
            app.click(c.get(), R.id.sc_attentio_canSeeFans);
            app.click(c.get(), R.id.sc_attentio_canSeeAttention);
            c.pause().stop().destroy();
            // Both switches were turned off, and the stored user row must show both as false.
            app.await(() -> Boolean.FALSE.equals(me.getBoolean("IsCanSeeFans")) && Boolean.FALSE.equals(me.getBoolean("IsCanSeeAttention")));
            app.await(() -> !MyConfig.userLogin.IsCanSeeFans);
            // 张三's page as 周八's phone is told of it
            JSONObject seen = http("/Api/Group/GetDynamicInfoList", rec("mineID", "m6", "searchMineID", "m1", "searchType", "3")).getJSONObject("ReturnData").getJSONObject("Mine");
            assertFalse(seen.getBooleanValue("IsCanSeeFans") || seen.getBooleanValue("IsCanSeeAttention"));
            Activity again = openOwn(new Intent(main, AttentionPermissionActivity.class)).get();
            // The switch shows checked while IsCanSeeFans is false, so on this screen checked
            // means the list is hidden.
            assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.sc_attentio_canSeeFans)).isChecked());
        } finally {
            // Sets both flags back to true on the stored object itself, even after a failure.
            me.put("IsCanSeeFans", true);
            me.put("IsCanSeeAttention", true);
        }
    }

    // ---- notifications, private chat, the address book

    private static int unreadChats(String from) {
        // Messages to m1 from the given sender that are still unread.
        return count("ChatMessages", m -> "m1".equals(m.getString("ReceiveMineID")) && from.equals(m.getString("MineID")) && m.getIntValue("IsRead") == 0);
    }

    private static String badge(TabLayout tabs, int i) {
        // A tab without a custom view, or with a badge that is not visible, gives "". That is why
        // a badge that drops to zero is expected as "".
        View custom = tabs.getTabAt(i).getCustomView();
        TextView b = custom == null ? null : custom.findViewById(R.id.tv_tab_badge);
        return b == null || b.getVisibility() != View.VISIBLE ? "" : b.getText().toString();
    }

    /** Waits until the app listens on its RabbitMQ exchange (it connects after the login, off the main thread). */
    private void awaitLive() throws Exception {
        // Reads the static channel field by reflection, since the manager exposes no getter for
        // it.
        java.lang.reflect.Field f = RabbitMQManager.class.getDeclaredField("channel");
        f.setAccessible(true);
        app.await(() -> {
            try {
                return f.get(null) != null && ((com.rabbitmq.client.Channel) f.get(null)).isOpen();
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the reflection failure is
                // wrapped.
                throw new IllegalStateException(e);
            }
        });
        // A fixed pause after the channel opens, so that messages sent right after this call are
        // not published before the queue is bound.
        Thread.sleep(1000); // its queue is bound right after the channel opens
    }

    @Test
    public void notifyTabsCountUnreadLikesCommentsAndChatsWhichOpeningReads() throws Exception {
        String id = post("m1", "停水通知");
        // from their phones: 周八 likes it, 孙七 comments on it and writes to 张三
        http("/Api/Group/Like?mineID=m6&dynamicInfoID=" + id, null);
        http("/Api/Group/CommentOrReply", rec("dynamicInfoID", id, "mineID", "m5", "content", "收到了", "groupID", "g7"));
        say("m5", "m1", "停水吗？");
        Activity mine = minePage("广场舞队");
        app.click(mine, R.id.toolbar_right_layout);
        Activity notify = app.next(mine);
        TabLayout tabs = notify.findViewById(R.id.tl_voice_tabs);
        // The badges are compared with what the server counts for m1, not with fixed numbers.
        JSONObject counts = http("/Api/Group/GetMyNotifyCount?mineID=m1", null);
        app.await(() -> !badge(tabs, 0).isEmpty());
        // The third badge is compared with AtMeCount.
        assertEquals(Arrays.asList(counts.getString("LikeMeCount"), counts.getString("CommentMeCount"), counts.getString("AtMeCount")),
                Arrays.asList(badge(tabs, 0), badge(tabs, 1), badge(tabs, 2)));
        RecyclerView likes = list(page(notify, R.id.vp_voice_content, 0), R.id.rv_accent_dynamicList);
        RecyclerView comments = list(page(notify, R.id.vp_voice_content, 1), R.id.rv_accent_dynamicList);
        // "周八|" matches only a row text that ends with 周八.
        app.await(() -> has(likes, "周八|"));
        app.tab(tabs, 1);
        app.await(() -> has(comments, "孙七|") && has(comments, "收到了"));
        app.tab(tabs, 0);
        // opening the like shows the post, reads the like and lowers the likes badge
        drain();
        tap(likes, "停水通知", 0);
        assertEquals(id, started(notify, DynamicDetailActivity.class).getStringExtra("ID"));
        // Opening one like should lower the like count by one. For example, a LikeMeCount of 1
        // gives left = 0, and the badge is then expected to be hidden ("").
        int left = counts.getIntValue("LikeMeCount") - 1;
        assertEquals(left == 0 ? "" : String.valueOf(left), badge(tabs, 0));
        app.settle();
        // After settling, the server's count must agree with the badge.
        assertEquals(left, http("/Api/Group/GetMyNotifyCount?mineID=m1", null).getIntValue("LikeMeCount"));
        // the chat tab: 孙七's unread count; leaving the opened conversation reads it; a live message moves up
        app.tab(tabs, 2);
        RecyclerView sessions = list(page(notify, R.id.vp_voice_content, 2), R.id.rv_data_list);
        app.await(() -> has(sessions, "停水吗？"));
        // The session row's unread number must equal the unread messages from m5 in the store.
        assertEquals(String.valueOf(unreadChats("m5")), text(row(sessions, "停水吗？"), R.id.tv_notify_notifyCount));
        tap(sessions, "停水吗？", 0);
        // The chat screen is destroyed here, because leaving the conversation is what marks its
        // messages read.
        openOwn(started(notify, PrivateChatActivity.class)).pause().stop().destroy();
        app.await(() -> unreadChats("m5") == 0);
        // The live message only arrives once the app is listening, so the test waits for that
        // before m6 sends.
        awaitLive();
        say("m6", "m1", "放门口了");
        // The new message moves m6's session to the top of the list.
        app.await(() -> find(sessions, "放门口了") == 0);
    }

    @Test
    public void privateChatPagesBackSendsTextAndImageAndReceivesLive() throws Exception {
        UserDynamicActivity person = personPage("义诊");
        drain();
        tap(list(person, R.id.rv_userDynamic_list), 0, R.id.iv_userDynamic_privateChat);
        Activity chat = app.next(person);
        RecyclerView msgs = list(chat, R.id.rl_privateChat_infoList);
        // Counts every message between m1 and m6 in either direction, using the concatenated
        // sender and receiver IDs.
        int talk = count("ChatMessages", m -> (m.getString("MineID") + m.getString("ReceiveMineID")).matches("m1m6|m6m1"));
        // the latest ten, then older ones as the list is scrolled back, to the first message
        app.await(() -> {
            msgs.scrollToPosition(msgs.getAdapter().getItemCount() - 1);
            return data(msgs).size() == talk;
        });
        // More than ten messages means paging really happened, and the earliest message must be
        // among them.
        assertTrue(talk > 10 && has(msgs, "老周，明天村里开会吗？"));
        awaitLive();
        app.type(chat, R.id.et_privateChat_input, "明天去拿");
        app.click(chat, R.id.iv_privateChat_sentBtn);
        // what I send is kept, and comes back to this screen through RabbitMQ
        app.await(() -> has(msgs, "明天去拿") && text(chat, R.id.et_privateChat_input).isEmpty());
        // Exactly one stored copy of the message was sent, even though it also comes back live.
        assertEquals(1, count("ChatMessages", m -> "明天去拿".equals(m.getString("Content"))));
        app.click(chat, R.id.iv_privateChat_moreBtn);
        app.click(chat, R.id.iv_privateChat_addImgBtn);
        pick(chat);
        // A message of type 1, an image, appears in the list once the picked file is sent.
        app.await(() -> data(msgs).stream().anyMatch(m -> ((ChatContentBean) m).getType() == 1));
        // The first stored message of type 1 names a file the store holds, so the image was
        // uploaded.
        assertTrue(store().files.containsKey(store().first("ChatMessages", m -> m.getIntValue("Type") == 1).getString("Content")));
        // a push without a type is passed over, and the ones after it still arrive
        AppDriver.backend().publish(RabbitMQManager.EXCHANGE_NAME, "{}");
        // 周八 answers from his phone, twice: each arrives live
        say("m6", "m1", "在家等你");
        app.await(() -> has(msgs, "在家等你"));
        say("m6", "m1", "门没锁");
        app.await(() -> has(msgs, "门没锁"));
    }

    @Test
    public void badgeCountsTheMessagesSinceTheAppWasLastOpen() throws Exception {
        app.login();
        awaitLive();
        android.app.NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        for (String text : new String[]{"在家等你", "门没锁"}) {
            // Before each message the app is marked as away, and afterwards it is marked open
            // again.
            app.away(true);
            say("m6", "m1", text);
            // Exactly one notification is expected, carrying this message's text.
            app.await(() -> shadowOf(nm).size() == 1 && text.equals(String.valueOf(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText())));
            // The count starts again at 1 for each time the app is away, even on the second
            // message.
            assertEquals(1, shadowOf(nm).getAllNotifications().get(0).number);
            app.away(false);
        }
    }

    @Test
    public void addressBookListsVillagersFriendsAndBlacklistSearchesAndTakesOffTheBlacklist() throws Exception {
        // m1 blacklists m5 through the server before the screen opens.
        http("/Api/Group/Defriend", rec("mineID", "m1", "beMineID", "m5"));
        try {
            Activity contacts = mineTab(R.id.tv_mine_contactList);
            // The three pages of the address book are its villagers, its friends and its
            // blacklist.
            RecyclerView book = list(page(contacts, R.id.vp_contact_content, 0), R.id.rv_data_list);
            RecyclerView friends = list(page(contacts, R.id.vp_contact_content, 1), R.id.rv_data_list);
            RecyclerView blacklist = list(page(contacts, R.id.vp_contact_content, 2), R.id.rv_data_list);
            TabLayout tabs = contacts.findViewById(R.id.tl_contact_tabs);
            app.await(() -> has(book, "孙七"));
            app.tab(tabs, 1);
            app.await(() -> has(friends, "周八"));
            app.tab(tabs, 2);
            app.await(() -> has(blacklist, "孙七"));
            app.tab(tabs, 0);
            // The book lists people under their group headers.
            assertTrue(rows(book).containsAll(Arrays.asList("和平村一社", "周八", "和平村二社", "孙七")));
            // m1 does not list itself, and m7 from another village is left out.
            assertFalse(has(book, "张三") || has(book, "吴九"));
            app.tab(tabs, 1);
            assertFalse(has(friends, "孙七"));
            // a search reaches every page
            for (String key : new String[]{"周", ""}) {
                app.tab(tabs, 0);
                app.type(contacts, R.id.search_et_input, key);
                app.click(contacts, R.id.search_iv_action);
                app.await(() -> has(book, "孙七") == key.isEmpty() && has(book, "周八"));
                app.tab(tabs, 2);
                app.await(() -> has(blacklist, "孙七") == key.isEmpty());
            }
            // On the blacklist, the row's attention icon takes the person off the list after
            // confirmation.
            tap(blacklist, "孙七", R.id.iv_groupMember_attention);
            confirm();
            app.await(() -> !has(blacklist, "孙七"));
            assertEquals(0, count("Defriends", d -> "m5".equals(d.getString("BeMineID"))));
            drain();
            app.tab(tabs, 1);
            // On the friends page, the same icon opens a private chat with the person.
            tap(friends, "周八", R.id.iv_groupMember_attention);
            assertEquals("m6", started(contacts, PrivateChatActivity.class).getStringExtra("ID"));
        } finally {
            store().remove("Defriends", d -> "m5".equals(d.getString("BeMineID")));
        }
    }

    // ---- groups

    /** Taps an entry of the popup a row's "more" button opened. */
    private void popup(int id) {
        // Taps a view inside the most recent popup window, the one the row's "more" button opened.
        app.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    @Test
    public void myGroupsListsEditsDissolvesLeavesAndOpensTheMembers() throws Exception {
        // m1 holds 邻里群 and is only a member of 读书会, which is held by m6.
        JSONObject mine = group("邻里群", "m1", "m6");
        JSONObject theirs = group("读书会", "m6", "m1");
        try {
            Activity groups = mineTab(R.id.tv_mine_myGroup);
            RecyclerView list = list(groups, R.id.rv_myGroup_list);
            app.await(() -> has(list, "读书会"));
            assertTrue(rows(list).containsAll(Arrays.asList("和平村一社", "和平村二社", "和平村党员群", "广场舞队", "邻里群")));
            // Neither the village itself nor the work group is listed, only the groups under it.
            assertFalse(rows(list).contains("和平村") || has(list, "和平村工作群"));
            // the holder's popup: rename it with a new picture, then dissolve it
            tap(list, "邻里群", R.id.iv_group_more);
            // The second popup entry, available to the holder, opens the group editor.
            popup(R.id.tv_pop_item2);
            Activity edit = app.next(groups);
            assertEquals("邻里群", text(edit, R.id.et_editGroup_name));
            app.type(edit, R.id.et_editGroup_name, "守望群");
            app.click(edit, R.id.iv_editGroup_headImg);
            pick(edit);
            app.click(edit, R.id.toolbar_right_layout);
            app.await(() -> has(list, "守望群") && has(list, "读书会"));
            // The picked image was uploaded and stored as the group's picture.
            assertTrue(store().files.containsKey(mine.getString("GroupImage")));
            tap(list, "守望群", R.id.iv_group_more);
            // The third popup entry dissolves the group, which removes it from the store.
            popup(R.id.tv_pop_item3);
            confirm();
            app.await(() -> !has(list, "守望群") && has(list, "读书会"));
            assertNull(store().byId("Groups", mine.getString("ID")));
            // a member's popup: leave
            tap(list, "读书会", R.id.iv_group_more);
            // On a group m1 does not hold, the popup offers leaving instead.
            popup(R.id.tv_pop_leaveGroup);
            confirm();
            app.await(() -> !has(list, "读书会") && has(list, "广场舞队"));
            assertFalse(in(theirs, "m1"));
            drain();
            tap(list, "广场舞队", 0);
            Intent members = started(groups, ManaGroupMemberActivity.class);
            // The member screen for g7 is opened with its boolean extra set to false, and the
            // default of true is there only to catch a missing extra.
            assertEquals("g7false", members.getStringExtra("groupId") + members.getBooleanExtra("boolean", true));
        } finally {
            drop(mine);
            drop(theirs);
        }
    }

    @Test
    public void myGroupsPageToTheEleventhGroupPastAWorkGroupsChildGroups() throws Exception {
        // with the 和平村工作群 (shown as its two child groups), 和平村党员群, 和平村志愿者群 and the 广场舞队:
        // eleven groups, one more than a page
        List<JSONObject> made = new ArrayList<>();
        // Seven groups held by m1 are added to the ones people.json already gives m1.
        for (int i = 1; i <= 7; i++) {
            made.add(group("互助群" + i, "m1"));
        }
        try {
            Activity groups = mineTab(R.id.tv_mine_myGroup);
            RecyclerView list = list(groups, R.id.rv_myGroup_list);
            app.await(() -> has(list, "互助群6"));
            // 互助群6 appears on the first page, and scrolling to the end loads the rest.
            toTheEnd(list);
            List<String> shown = rows(list);
            // The groups of the first page still have to be there after more were loaded.
            assertTrue("the eleventh group is listed: " + shown, shown.containsAll(Arrays.asList("和平村一社", "和平村二社", "广场舞队", "互助群7")));
        } finally {
            made.forEach(PeopleJobsTest::drop);
        }
    }

    @Test
    public void createGroupWithTagsAndMembersFromThePhonesContacts() throws Exception {
        // Twelve users with phones 13900000001 to 13900000012 and no group.
        List<String> ids = people(12, "邻居", null);
        // These numbers are written with spaces and a country code. The list later shows m6 and m7
        // under their nicknames, and 卖菜的, who is not a user, is not shown.
        contacts("周八", "138 0000 0006", "吴九", "+86 138 0000 0007", "卖菜的", "13912345678");
        // For an ID such as "mp7", substring(2) gives 7, so the contact's number is 13900000007
        // with an empty name.
        ids.forEach(id -> contacts("", String.valueOf(13900000000L + Integer.parseInt(id.substring(2)))));
        // A one-element array, so the lambda at the await can store the group it finds.
        JSONObject[] made = new JSONObject[1];
        try {
            Activity main = app.login();
            View voice = groupList(main);
            drain();
            app.click(voice.findViewById(R.id.toolbar_right_layout));
            Activity create = app.next(main);
            // Row 0 of the member list is the form's header, with the name field, the tag button
            // and the member button.
            View head = row(list(create, R.id.rv_createGroup_memberList), 0);
            app.type(head.findViewById(R.id.et_createGroup_name), "跳舞队");
            app.click(head.findViewById(R.id.tv_createGroup_addTag));
            android.app.Dialog tag = ShadowDialog.getLatestDialog();
            app.click(tag.findViewById(R.id.tv_dialog_complete));
            // Completing the tag dialog with no name is refused.
            assertEquals("请输入标签的名字", AppDriver.toast());
            app.type(tag.findViewById(R.id.et_dialog_name), "跳舞");
            // Ticking the box also makes the tag a topic, which is checked later through
            // GroupTopics.
            app.click(tag.findViewById(R.id.cb_dialog_isTopic));
            app.click(tag.findViewById(R.id.tv_dialog_complete));
            // members: the app's users among the contacts, paged to the last; a new search starts at its first page
            app.click(head.findViewById(R.id.tv_createGroup_addMember));
            // The member picker is opened through openOwn, so that destroying it later hands the
            // chosen members back.
            ActivityController<Activity> page = openOwn(started(create, AddGroupMemberActivity.class));
            Activity add = page.get();
            RecyclerView people = list(add, R.id.rv_addMember_list);
            toTheEnd(people);
            assertTrue(rows(people).containsAll(Arrays.asList("邻居1", "邻居12", "九妹", "老周")) && !has(people, "卖菜的"));
            for (String who : new String[]{"吴", "周"}) {
                app.type(add, R.id.search_et_input, who);
                app.click(add, R.id.search_iv_action);
                // Each new search starts from its first page, so exactly one person matches, and
                // that person is then chosen.
                app.await(() -> data(people).size() == 1 && has(people, who));
                tap(people, who, 0);
            }
            // The done button counts the two people chosen.
            assertEquals("完成2", text(add, R.id.tv_toolbar_rightBtn));
            app.click(add, R.id.tv_toolbar_rightBtn);
            page.pause().stop().destroy();
            assertTrue(has(list(create, R.id.rv_createGroup_memberList), "九妹"));
            // opening the member page again shows the pair chosen
            app.click(head.findViewById(R.id.tv_createGroup_addMember));
            assertEquals("完成2", text(app.next(create), R.id.tv_toolbar_rightBtn));
            app.click(create, R.id.tv_toolbar_rightBtn);
            app.await(() -> (made[0] = store().by("Groups", "GroupName", "跳舞队")) != null);
            // The new group is ordinary (type "1") and holds its creator m1 and the two chosen, m6
            // and m7.
            assertTrue("1".equals(made[0].getString("GroupType")) && in(made[0], "m1") && in(made[0], "m6") && in(made[0], "m7"));
            assertEquals("跳舞", store().by("GroupTags", "GroupID", made[0].getString("ID")).getString("TagName"));
            assertNotNull(store().by("GroupTopics", "TopicName", "跳舞"));
            // adding members to a group later starts with nobody chosen (the pair chosen here stays here)
            app.tab(main, 4);
            app.click(main, R.id.tv_mine_myGroup);
            Activity groups = app.next(main);
            RecyclerView list = list(groups, R.id.rv_myGroup_list);
            app.await(() -> has(list, "跳舞队"));
            tap(list, "跳舞队", 0);
            Activity members = app.next(groups);
            // From a group's member screen, the toolbar's right-hand button opens the picker
            // again, this time with no one chosen.
            app.click(members, R.id.toolbar_right_layout);
            Activity again = app.next(members);
            assertEquals(AddGroupMemberActivity.class, again.getClass());
            assertEquals("完成", text(again, R.id.tv_toolbar_rightBtn));
        } finally {
            dropPeople(ids);
            if (made[0] != null) {
                drop(made[0]);
                // The topic row is removed separately, since drop() removes only the group and its
                // members.
                store().remove("GroupTopics", x -> "跳舞".equals(x.getString("TopicName")));
            }
        }
    }

    @Test
    public void groupMembersPageToTheLastAreSearchedRemovedAndAdded() throws Exception {
        // m1 holds the group, and eight added people join m6 and m5, making eleven members.
        JSONObject g = group("护村队", "m1", "m6", "m5");
        List<String> ids = people(8, "队员", g);
        contacts("周八", "13800000006", "吴九", "13800000007");
        try {
            Activity groups = mineTab(R.id.tv_mine_myGroup);
            RecyclerView list = list(groups, R.id.rv_myGroup_list);
            app.await(() -> has(list, "护村队"));
            tap(list, "护村队", 0);
            Activity members = app.next(groups);
            RecyclerView people = list(members, R.id.rv_groupMember_list);
            // Eleven members are loaded, which needs paging.
            app.await(() -> data(people).size() == 11);
            toTheEnd(people);
            app.type(members, R.id.search_et_input, "周");
            app.click(members, R.id.search_iv_action);
            app.await(() -> data(people).size() == 1 && has(people, "周八"));
            // the holder removes a member, and adds one from the contacts
            app.click(members, R.id.toolbar_right_layout2);
            tap(people, "周八", R.id.iv_group_delete);
            confirm();
            // The search result empties once m6 is removed, and m6 leaves the group.
            app.await(() -> data(people).isEmpty() && !in(g, "m6"));
            app.click(members, R.id.toolbar_right_layout);
            Activity add = app.next(members);
            RecyclerView candidates = list(add, R.id.rv_addMember_list);
            // The add screen offers phone contacts who are users, including m6 who was just
            // removed.
            app.await(() -> has(candidates, "吴九") && has(candidates, "周八"));
            tap(candidates, "吴九", 0);
            app.click(add, R.id.tv_toolbar_rightBtn);
            app.await(() -> in(g, "m7"));
        } finally {
            drop(g);
            dropPeople(ids);
        }
    }

    @Test
    public void groupMemberSearchPagesToTheLastMember() throws Exception {
        // Eleven people named 邻居A to 邻居K join g7.
        List<String> ids = people(11, "邻居", store().byId("Groups", "g7"));
        try {
            CommunityVoiceActivity home = groupHome("广场舞队");
            drain();
            app.click(home, R.id.toolbar_right_layout3);
            FragmentActivity search = (FragmentActivity) app.next(home);
            android.support.v7.widget.SearchView box = search.findViewById(R.id.search_et_input);
            // The search box may start collapsed, so its button is tapped first to open it.
            if (box.isIconified()) {
                app.click(box.findViewById(R.id.search_button));
            }
            TextView field = box.findViewById(R.id.search_src_text);
            app.type(field, "邻居");
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
            app.idle();
            // the people found are under the 用户 tab
            TabLayout tabs = search.findViewById(R.id.tl_search_tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if ("用户".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    app.tab(tabs, i);
                }
            }
            // The second fragment of the search screen holds the people found.
            RecyclerView members = list(search.getSupportFragmentManager().getFragments().get(1).getView(), R.id.rv_groupMember_list);
            // The search finds exactly the eleven people added, across more than one page.
            app.await(() -> data(members).size() == 11);
            toTheEnd(members);
        } finally {
            dropPeople(ids);
        }
    }

    @Test
    public void workGroupTakesAnotherChildGroupListsItsMembersAndIsDissolved() throws Exception {
        JSONObject work = group("片区工作组", "m1");
        // Changes the stored object in place, which turns the group into a work group (type "2").
        work.put("GroupType", "2");
        JSONObject east = group("东片小组", "m1", "m6");
        JSONObject west = group("西片小组", "m1", "m5");
        // Both child groups point at the work group through WorkGroupID.
        east.put("WorkGroupID", work.getString("ID"));
        west.put("WorkGroupID", work.getString("ID"));
        try {
            Activity main = app.login();
            View voice = groupList(main);
            app.idleFor(1100);
            // Opens the work group by tapping the surface view of its swipe row.
            app.click(((com.daimajia.swipe.SwipeLayout) rowShowing(list(voice, R.id.rv_voice_groupList), "片区工作组").findViewById(R.id.sl_groupList_layout)).getSurfaceView());
            drain();
            app.click(voice.findViewById(R.id.childGroup_edit));
            Activity edit = app.next(main);
            assertEquals(EditWorkGroupActivity.class, edit.getClass());
            RecyclerView grid = list(edit, R.id.rv_editGroup_childGroups);
            // The grid lists the current child groups and ends with an add cell.
            app.await(() -> rows(grid).equals(Arrays.asList("东片小组", "西片小组", "添加")));
            tap(grid, "添加", 0);
            Activity pick = app.next(edit);
            assertEquals(AddChildGroupActivity.class, pick.getClass());
            RecyclerView groups = list(pick, R.id.rv_addMember_list);
            app.await(() -> has(groups, "广场舞队"));
            // fewer than two groups is refused
            tap(groups, "东片小组", R.id.cb_group_isSelect);
            tap(groups, "西片小组", R.id.cb_group_isSelect);
            app.click(pick, R.id.tv_toolbar_rightBtn);
            assertEquals("请最少选择两个群", AppDriver.toast());
            // Ticks both again along with g7, making three groups.
            for (String name : new String[]{"东片小组", "西片小组", "广场舞队"}) {
                tap(groups, name, R.id.cb_group_isSelect);
            }
            // the rows are bound again (as when scrolling): the groups chosen before stay chosen
            groups.getAdapter().notifyDataSetChanged();
            list(groups);
            app.click(pick, R.id.tv_toolbar_rightBtn);
            // Three child groups plus the add cell.
            app.await(() -> rows(grid).size() == 4 && rows(grid).containsAll(Arrays.asList("东片小组", "西片小组", "广场舞队")));
            app.type(edit, R.id.et_editGroup_name, "片区工作群");
            app.click(edit, R.id.toolbar_right_layout);
            app.await(() -> "片区工作群".equals(work.getString("GroupName")));
            // Adding g7 set its WorkGroupID to the work group.
            assertEquals(work.getString("ID"), store().byId("Groups", "g7").getString("WorkGroupID"));
            // its members, under each child group, and a search
            drain();
            app.click(voice.findViewById(R.id.toolbar_right_layout2));
            Activity members = app.next(main);
            assertEquals(WorkGroupMemberActivity.class, members.getClass());
            RecyclerView sections = list(members, R.id.rv_groupMember_list);
            app.await(() -> has(sections, "广场舞队"));
            // Members appear under each child group's header. m1 is listed in both groups,
            // followed by the other member of each.
            assertTrue(String.join(",", rows(sections)).matches(".*东片小组,张三,.*周八,.*西片小组,张三,.*孙七,.*"));
            app.type(members, R.id.search_et_input, "孙");
            app.click(members, R.id.search_iv_action);
            // Searching for "孙" keeps only m5's match.
            app.await(() -> !has(sections, "周八") && has(sections, "孙七"));
            // dissolving it: the community tab ends it, its child groups stay
            drain();
            app.click(voice.findViewById(R.id.childGroup_edit));
            Activity again = app.next(main);
            app.click(again, R.id.tv_editGroup_dissolveWorkGroup);
            confirm();
            app.await(() -> store().byId("Groups", work.getString("ID")) == null);
            // Dissolving the work group clears the WorkGroupID of its child groups, so both IDs
            // read as empty.
            assertEquals("", east.getString("WorkGroupID") + store().byId("Groups", "g7").getString("WorkGroupID"));
        } finally {
            drop(work);
            drop(east);
            drop(west);
            // Sets g7 back to belonging to no work group, even if the test failed midway.
            store().byId("Groups", "g7").put("WorkGroupID", "");
        }
    }

    /** The phone's address book (Android's contacts provider), as AddGroupMemberActivity reads it. */
    public static class PhoneContacts extends AppDriver.ReadOnlyProvider {
        /**
         * Static, so tests fill it through contacts() and close() empties it. The provider reads
         * it afresh at each query.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        /**
         * Builds a cursor with exactly the columns asked for. The selection, its arguments and the
         * sort order are ignored, so rows come back in the order they were added.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.size(); i++) {
                List<Object> values = new ArrayList<>();
                for (String column : projection) {
                    // The display name and number come from the stored pair, and any other column
                    // gets the 1-based row index. For example, a projection of _ID, DISPLAY_NAME
                    // and NUMBER over one stored pair yields "1", the name and the number.
                    values.add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(column) ? ROWS.get(i)[0]
                            : ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? ROWS.get(i)[1] : String.valueOf(i + 1));
                }
                c.addRow(values);
            }
            return c;
        }
    }
}
