package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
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
import cn.com.torvivex.rlinfoplatform.activity.CommunityVoiceMineActivity;
import cn.com.torvivex.rlinfoplatform.activity.ComplainDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.CreateGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.DynamicDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.EditGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.EditWorkGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.ManaGroupMemberActivity;
import cn.com.torvivex.rlinfoplatform.activity.PrivateChatActivity;
import cn.com.torvivex.rlinfoplatform.activity.SearchResultActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.WorkGroupMemberActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.WorkGroupMemberBean;
import cn.com.torvivex.rlinfoplatform.db.CommunityVoiceHistory;
import cn.com.torvivex.rlinfoplatform.db.DateBaseUtil;
import cn.com.torvivex.rlinfoplatform.fragment.CommunityVoiceFragment;
import cn.com.torvivex.rlinfoplatform.utils.RabbitMQManager;

/**
 * C5–C8: a group's home and my page in it, people and follows, notifications and private chat (live
 * through RabbitMQ), the address book, and groups. 张三 (m1) meets 周八 (m6, who follows him back), 孙七
 * (m5, who hides his lists) and 吴九 (m7, of another village) of people.json, in the 广场舞队 (g7).
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    private final AppDriver app = new AppDriver();
    /** Screens this test takes down itself (their onDestroy does part of the job). */
    private final List<ActivityController<?>> own = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : own) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        app.close();
        PhoneContacts.ROWS.clear();
    }

    // ------------------------------------------------------------------ the backend's tables

    private static Store store() {
        return AppDriver.store();
    }

    private static int count(String table, Predicate<JSONObject> p) {
        return store().where(table, p).size();
    }

    private static boolean follows(String a, String b) {
        return count("Attentions", x -> a.equals(x.getString("MineID")) && b.equals(x.getString("BeAttentionID"))) > 0;
    }

    /** A request to the backend as another person's phone sends it. */
    private static JSONObject http(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://"
                + System.getProperty("rli.server") + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes("UTF-8"));
        }
        return JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    private static void say(String from, String to, String text) throws Exception {
        http("/Api/Group/SendMessage", "{\"mineID\":\"" + from + "\",\"receiveMineID\":\"" + to + "\",\"content\":\"" + text + "\",\"isImage\":false}");
    }

    /** A finished post a member made in the 广场舞队. */
    private static JSONObject post(String mineID, String content) {
        JSONObject d = new JSONObject(true);
        d.put("MineID", mineID);
        d.put("GroupIDs", new JSONArray(Arrays.asList("g7")));
        d.put("Type", 0);
        d.put("Content", content);
        d.put("Images", new JSONArray());
        d.put("Tags", new JSONArray());
        d.put("CreateTime", Store.now());
        d.put("IsFinal", true);
        return store().insert("Dynamics", d);
    }

    /** A group of type "1" with its members (the first holds it). */
    private static JSONObject group(String name, String... mineIDs) {
        JSONObject g = new JSONObject(true);
        g.put("ID", "g" + store().newId());
        g.put("GroupName", name);
        g.put("GroupType", "1");
        g.put("GroupImage", "");
        g.put("ParentGroupID", "");
        g.put("WorkGroupID", "");
        store().insert("Groups", g);
        for (int i = 0; i < mineIDs.length; i++) {
            JSONObject m = new JSONObject(true);
            m.put("ID", "gr" + store().newId());
            m.put("GroupID", g.getString("ID"));
            m.put("MineID", mineIDs[i]);
            m.put("IsGroupHolder", i == 0 ? 1 : 0);
            store().insert("GroupMembers", m);
        }
        return g;
    }

    private static void drop(JSONObject g) {
        store().remove("Groups", x -> x == g);
        store().remove("GroupMembers", m -> g.getString("ID").equals(m.getString("GroupID")));
    }

    /** Villagers who joined the app (their MineIDs mp1..), kept until dropPeople. */
    private static List<String> people(int n, String name) {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            JSONObject u = new JSONObject(true);
            u.put("ID", "up" + i);
            u.put("MineID", "mp" + i);
            u.put("Name", name + (char) ('A' + i - 1));
            u.put("MineName", name + i);
            u.put("Telphone", String.valueOf(13900000000L + i));
            u.put("IsVerifyed", 2);
            store().insert("Users", u);
            ids.add("mp" + i);
        }
        return ids;
    }

    private static void dropPeople(List<String> ids) {
        store().remove("Users", u -> ids.contains(u.getString("MineID")));
        store().remove("Attentions", a -> ids.contains(a.getString("MineID")));
        store().remove("GroupMembers", m -> ids.contains(m.getString("MineID")));
    }

    // ------------------------------------------------------------------ screens and lists

    /** Forgets the screens started so far, so that the next one started is the one opened. */
    private static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /**
     * Lays a list out tall enough for all its rows (a row's image is as tall as the screen), as a user
     * scrolling through it sees them; a bound load-more row asks for the next page.
     */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 60000);
        return rv;
    }

    private static RecyclerView list(View root, int id) {
        return layout(root.findViewById(id));
    }

    private static RecyclerView list(Activity a, int id) {
        return layout(a.findViewById(id));
    }

    private static View row(RecyclerView rv, int position) {
        layout(rv);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position + " in " + AppDriver.texts(rv), h);
        return h.itemView;
    }

    /** The adapter position of the first row holding `text` (-1: none). */
    private static int find(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && String.join("|", AppDriver.texts(h.itemView)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(RecyclerView rv, String text) {
        int i = find(rv, text);
        assertTrue("no row holds " + text + ": " + AppDriver.texts(rv), i >= 0);
        return row(rv, i);
    }

    private static List<String> rows(RecyclerView rv) {
        return AppDriver.texts(layout(rv));
    }

    private static List<?> data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** Taps a view in the row holding `text` (id 0: the row), a second after the last tap. */
    private void tap(RecyclerView rv, String text, int id) {
        app.idleFor(1100);
        View r = row(rv, text);
        View v = id == 0 ? r : r.findViewById(id);
        assertNotNull(v);
        v.performClick();
        app.idle();
    }

    private void tap(RecyclerView rv, int position, int id) {
        app.idleFor(1100);
        row(rv, position).findViewById(id).performClick();
        app.idle();
    }

    private void confirm() {
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The view of the i-th page of a pager of fragments. */
    private static View page(Activity a, int pagerId, int i) {
        PagerAdapter p = ((ViewPager) a.findViewById(pagerId)).getAdapter();
        return (p instanceof FragmentStatePagerAdapter ? ((FragmentStatePagerAdapter) p).getItem(i)
                : ((FragmentPagerAdapter) p).getItem(i)).getView();
    }

    /** A real JPEG file in a temp folder, as the phone's gallery holds one. */
    private static String image() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(5, 5, 0xff0000);
        File f = Files.createTempFile("photo", ".jpg").toFile();
        f.deleteOnExit();
        javax.imageio.ImageIO.write(img, "jpg", f);
        return f.getAbsolutePath();
    }

    /** The image selector `a` opened answers with these files. */
    private void pick(Activity a, String... paths) {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", picker.getComponent().getClassName());
        Intent result = new Intent();
        result.putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
        app.idle();
    }

    /** What Glide was asked to load into an image view. */
    private static Object glideModel(View img) throws Exception {
        Object request = img.getTag();
        java.lang.reflect.Field f = request.getClass().getDeclaredField("model");
        f.setAccessible(true);
        return f.get(request);
    }

    /** Opens a screen for this test to take down (its onDestroy does part of the job). */
    private <T extends Activity> ActivityController<T> openOwn(Intent i) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        own.add(c);
        app.idle();
        return c;
    }

    // ------------------------------------------------------------------ ways in

    /** Logs in; the home menu's module page (its "more" entry opens it) then calls skipPage for the villagers' group. */
    private CommunityVoiceActivity groupHome(String groupName) throws Exception {
        app.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddIndexIconWebViewActivity.class);
        i.putExtra("url", "http://127.0.0.1/more.html");
        i.putExtra("title", "更多");
        Activity module = app.start(AddIndexIconWebViewActivity.class, i);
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

    private CommunityVoiceMineActivity minePage(String groupName) throws Exception {
        CommunityVoiceActivity home = groupHome(groupName);
        drain();
        app.click(home, R.id.toolbar_right_layout);
        return (CommunityVoiceMineActivity) app.next(home);
    }

    /** A member's page, opened from their post in the 广场舞队. */
    private UserDynamicActivity personPage(String content) throws Exception {
        CommunityVoiceActivity home = groupHome("广场舞队");
        RecyclerView posts = list(home, R.id.rv_accent_dynamicList);
        app.await(() -> find(posts, content) >= 0);
        drain();
        tap(posts, content, R.id.rl_dynamic_userInfoLayout);
        UserDynamicActivity page = (UserDynamicActivity) app.next(home);
        app.await(() -> find(list(page, R.id.rv_userDynamic_list), content) >= 0);
        return page;
    }

    /** The mine tab of the main screen. */
    private Activity mineTab() {
        Activity main = app.login();
        app.tab(main, 4);
        drain();
        return main;
    }

    /** The community tab with its list of my groups open. */
    private View groupList(Activity main) {
        app.tab(main, 1);
        View voice = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(CommunityVoiceFragment.class.getName()).getView();
        app.click(voice.findViewById(R.id.fl_toolbar_back));
        app.await(() -> list(voice, R.id.rv_voice_groupList).getAdapter().getItemCount() >= 4);
        return voice;
    }

    private void switchGroup(View voice, String name) {
        app.idleFor(1100);
        View r = row(list(voice, R.id.rv_voice_groupList), name);
        ((com.daimajia.swipe.SwipeLayout) r.findViewById(R.id.sl_groupList_layout)).getSurfaceView().performClick();
        app.idle();
    }

    // ------------------------------------------------------------------ C5 a group's home

    @Test
    public void groupHomeListsTheGroupsPostsAndTakesAComment() throws Exception {
        CommunityVoiceActivity home = groupHome("广场舞队");
        assertEquals("g7", MyConfig.accentGroupData.getGroupID());
        TabLayout tabs = home.findViewById(R.id.tl_voice_tabs);
        assertEquals("最新", tabs.getTabAt(0).getText().toString());
        RecyclerView posts = list(home, R.id.rv_accent_dynamicList);
        app.await(() -> find(posts, "义诊") >= 0);
        for (JSONObject d : store().where("Dynamics", d -> d.getJSONArray("GroupIDs").contains("g7"))) {
            assertTrue(d.getString("Content"), find(posts, d.getString("Content")) >= 0);
        }
        int before = count("DynamicComments", c -> "d72".equals(c.getString("DynamicID")));
        tap(posts, "义诊", R.id.iv_dynamic_reply);
        app.type(home, R.id.et_voice_replyContent, "我去帮忙量血压");
        app.click(home, R.id.tv_voice_submitBtn);
        app.await(() -> count("DynamicComments", c -> "我去帮忙量血压".equals(c.getString("Content"))) == 1);
        JSONObject c = store().by("DynamicComments", "Content", "我去帮忙量血压");
        assertEquals("m1", c.getString("MineID"));
        assertEquals("g7", c.getString("GroupID"));
        app.await(() -> String.valueOf(before + 1).equals(text(row(posts, "义诊"), R.id.tv_dynamic_commentCount)));
    }

    @Test
    public void minePageShowsMyCountsAndOpensMyFansAndFollowed() throws Exception {
        CommunityVoiceMineActivity mine = minePage("广场舞队");
        assertEquals(String.valueOf(count("Attentions", a -> "m1".equals(a.getString("BeAttentionID")))), text(mine, R.id.tv_mine_beAttentionCount));
        assertEquals(String.valueOf(count("Attentions", a -> "m1".equals(a.getString("MineID")))), text(mine, R.id.tv_mine_attentionCount));
        assertEquals(String.valueOf(count("Dynamics", d -> "m1".equals(d.getString("MineID")) && d.getIntValue("Type") == 0)),
                text(mine, R.id.tv_mine_dynamicInfoCount));
        // the fans count opens the fans list (type 0, which the list knows)
        app.click(mine, R.id.ll_mine_beAttentionCount);
        Activity fans = app.next(mine);
        assertEquals(0, fans.getIntent().getIntExtra("type", -1));
        assertEquals("粉丝", text(fans, R.id.tv_toolbarTitle));
        RecyclerView list = list(fans, R.id.rv_group_list);
        app.await(() -> find(list, "孙七") >= 0 && find(list, "周八") >= 0);
        app.click(mine, R.id.ll_mine_attentionCount);
        Activity followed = app.next(mine);
        assertEquals("关注", text(followed, R.id.tv_toolbarTitle));
        RecyclerView list2 = list(followed, R.id.rv_group_list);
        app.await(() -> find(list2, "周八") >= 0);
        assertEquals(-1, find(list2, "孙七"));
    }

    @Test
    public void updateMineSavesNicknameSignatureAndHeadImage() throws Exception {
        JSONObject me = store().by("Users", "MineID", "m1");
        JSONObject before = (JSONObject) me.clone();
        try {
            CommunityVoiceMineActivity mine = minePage("广场舞队");
            app.click(mine, R.id.ll_mine_updateMine);
            Activity edit = app.next(mine);
            View submit = edit.findViewById(R.id.toolbar_right_layout);
            // an empty nickname gets the screen's own message and nothing is sent
            app.type(edit, R.id.et_updateMine_name, "");
            app.click(submit);
            assertEquals("请输入您要修改的昵称，不能超过10个字", AppDriver.toast());
            app.type(edit, R.id.et_updateMine_name, "张大哥");
            app.type(edit, R.id.et_updateMine_autograph, "为村里办实事");
            app.click(edit, R.id.iv_updateMine_headImg);
            String photo = image();
            pick(edit, photo);
            // the picked file is shown from the phone, not asked of the server
            assertEquals(photo, glideModel(edit.findViewById(R.id.iv_updateMine_headImg)));
            app.click(submit);
            app.await(() -> "张大哥".equals(me.getString("MineName")));
            assertEquals("为村里办实事", me.getString("MineAutograph"));
            assertTrue(store().files.containsKey(me.getString("HeadImage")));
            // the group's home reloads my page
            app.await(() -> "张大哥".equals(MyConfig.accentMineData.getName()));
        } finally {
            me.clear();
            me.putAll(before);
        }
    }

    @Test
    public void browsingHistoryListsPeopleAndPostsViewedAndKeepsTheLatestTen() throws Exception {
        CommunityVoiceActivity home = groupHome("广场舞队");
        DateBaseUtil.dbClean();
        for (int i = 1; i <= 10; i++) {
            // posts viewed earlier (DynamicDetailActivity records them so)
            CommunityVoiceHistory h = new CommunityVoiceHistory();
            h.userID = MyConfig.appUserID;
            h.dbID = "old" + i;
            h.groupID = "g7";
            h.title = "看过的动态" + i;
            h.content = "内容" + i;
            DateBaseUtil.dbSave(h);
        }
        // opening 周八's page from his post records him as the latest; of eleven, the oldest goes
        RecyclerView posts = list(home, R.id.rv_accent_dynamicList);
        app.await(() -> find(posts, "义诊") >= 0);
        drain();
        tap(posts, "义诊", R.id.rl_dynamic_userInfoLayout);
        assertEquals(UserDynamicActivity.class, app.next(home).getClass());
        app.await(() -> DateBaseUtil.dbQueryHistory("g7").get(0).isPersonPage);
        app.click(home, R.id.toolbar_right_layout);
        Activity mine = app.next(home);
        app.click(mine, R.id.ll_mine_history);
        Activity history = app.next(mine);
        RecyclerView list = list(history, R.id.rv_history_list);
        List<String> shown = rows(list);
        assertEquals("老周的个人主页", shown.get(0));
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(shown.contains("看过的动态1"));
        assertTrue(shown.contains("看过的动态2"));
        tap(list, "老周的个人主页", 0);
        Intent i = shadowOf(history).getNextStartedActivity();
        assertEquals(UserDynamicActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("m6", i.getStringExtra("ID"));
        tap(list, "看过的动态5", 0);
        i = shadowOf(history).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("old5", i.getStringExtra("ID"));
        // the mine page clears it
        app.click(mine, R.id.ll_mine_clearCache);
        confirm();
        assertEquals(0, DateBaseUtil.dbQueryHistory("g7").size());
    }

    @Test
    public void tagManageListsCreatesShowsHidesAndDeletesTopics() throws Exception {
        CommunityVoiceMineActivity mine = minePage("和平村志愿者群");
        app.click(mine, R.id.ll_mine_manageTag);
        Activity tags = app.next(mine);
        android.view.ViewGroup chips = tags.findViewById(R.id.fbl_manageTag_tags);
        int n = count("GroupTags", t -> "g6".equals(t.getString("GroupID")));
        app.await(() -> chips.getChildCount() == n);
        // the name is required and short
        app.click(tags, R.id.tv_manageTag_createBtn);
        assertEquals("请输入话题的名字", AppDriver.toast());
        app.type(tags, R.id.et_manageTag_tagName, "秋收互助安排");
        app.click(tags, R.id.tv_manageTag_createBtn);
        assertEquals("话题的名字限制在4字以内", AppDriver.toast());
        app.type(tags, R.id.et_manageTag_tagName, "义诊");
        app.click(tags, R.id.tv_manageTag_createBtn);
        app.await(() -> chips.getChildCount() == n + 1);
        assertTrue(AppDriver.texts(chips).contains("义诊"));
        // the first tap on a chip shows the hidden topic, the second hides it again
        JSONObject chat = store().by("GroupTags", "TagID", "t63");
        View chip = AppDriver.find(chips, "闲聊");
        app.click(chip);
        app.await(() -> "话题已显示".equals(AppDriver.toast()));
        assertEquals(1, chat.getIntValue("IsDisplay"));
        app.click(chip);
        app.await(() -> "话题已隐藏".equals(AppDriver.toast()));
        assertEquals(0, chat.getIntValue("IsDisplay"));
        // a long press deletes a topic
        AppDriver.find(chips, "义诊").performLongClick();
        confirm();
        app.await(() -> AppDriver.find(chips, "义诊") == null);
        assertEquals(0, count("GroupTags", t -> "义诊".equals(t.getString("TagName"))));
    }

    // ------------------------------------------------------------------ C6 people

    @Test
    public void myPostsLikeReplyDeleteAndSearch() throws Exception {
        String id = post("m1", "旧衣物捐赠点搬到村委会了").getString("ID");
        Activity main = mineTab();
        app.click(main, R.id.ll_mine_dynamicInfoCount);
        Activity mine = app.next(main);
        RecyclerView posts = list(mine, R.id.rv_userDynamic_list);
        app.await(() -> find(posts, "旧衣物") >= 0);
        for (JSONObject d : store().where("Dynamics", d -> d.getIntValue("Type") == 0 && d.getBooleanValue("IsFinal"))) {
            assertEquals(d.getString("Content"), "m1".equals(d.getString("MineID")), find(posts, d.getString("Content")) >= 0);
        }
        tap(posts, "旧衣物", R.id.iv_dynamic_like);
        app.await(() -> "1".equals(text(row(posts, "旧衣物"), R.id.tv_dynamic_likeCount)));
        assertEquals(1, count("DynamicLikes", l -> id.equals(l.getString("DynamicID")) && "m1".equals(l.getString("MineID"))));
        tap(posts, "旧衣物", R.id.iv_dynamic_reply);
        app.type(mine, R.id.et_voice_replyContent, "地址在村委会一楼");
        app.click(mine, R.id.tv_voice_submitBtn);
        app.await(() -> "1".equals(text(row(posts, "旧衣物"), R.id.tv_dynamic_commentCount)));
        assertEquals("地址在村委会一楼", store().by("DynamicComments", "DynamicID", id).getString("Content"));
        // delete: the sheet, then the alert
        tap(posts, "旧衣物", R.id.iv_dynamic_more);
        app.clickDialog("删除");
        confirm();
        app.await(() -> find(posts, "旧衣物") < 0);
        assertNull(store().byId("Dynamics", id));
        // search my posts
        drain();
        app.click(mine, R.id.toolbar_right_layout);
        Intent search = shadowOf(mine).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("m1", search.getStringExtra("ID"));
        assertEquals("[Dynamic]", String.valueOf(search.getSerializableExtra("type")));
    }

    @Test
    public void personPageShowsPostsFollowsBlocksReportsAndOpensChat() throws Exception {
        try {
            UserDynamicActivity page = personPage("义诊");
            RecyclerView list = list(page, R.id.rv_userDynamic_list);
            List<String> head = AppDriver.texts(row(list, 0));
            assertTrue(head.toString(), head.containsAll(Arrays.asList("周八", "种地三十年", "和平村一社")));
            for (JSONObject d : store().where("Dynamics", d -> "m6".equals(d.getString("MineID")))) {
                assertTrue(find(list, d.getString("Content")) >= 0);
            }
            assertEquals("已关注", text(row(list, 0), R.id.tv_userDynamic_attention));
            // they follow each other: a private chat is offered
            drain();
            tap(list, 0, R.id.iv_userDynamic_privateChat);
            Intent chat = shadowOf(page).getNextStartedActivity();
            assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("m6", chat.getStringExtra("ID"));
            tap(list, 0, R.id.tv_userDynamic_attention);
            app.await(() -> " 关注 ".equals(text(row(list, 0), R.id.tv_userDynamic_attention)));
            assertFalse(follows("m1", "m6"));
            tap(list, 0, R.id.tv_userDynamic_attention);
            app.await(() -> "已关注".equals(text(row(list, 0), R.id.tv_userDynamic_attention)));
            assertTrue(follows("m1", "m6"));
            // block, then take him off the blacklist
            app.click(page, R.id.toolbar_right_layout2);
            app.clickDialog("拉黑");
            app.await(() -> rows(list).contains("已添加至黑名单，双方将不再接收消息及动态"));
            assertEquals(-1, find(list, "义诊"));
            assertEquals(1, count("Defriends", d -> "m6".equals(d.getString("BeMineID"))));
            app.click(page, R.id.toolbar_right_layout2);
            app.clickDialog("移出黑名单");
            app.await(() -> find(list, "义诊") >= 0);
            // report him
            drain();
            app.click(page, R.id.toolbar_right_layout2);
            app.clickDialog("举报");
            Intent report = shadowOf(page).getNextStartedActivity();
            assertEquals(ComplainDynamicActivity.class.getName(), report.getComponent().getClassName());
            assertEquals(ComplainDynamicActivity.COMPLAIN_TYPE_USER, report.getIntExtra("type", -1));
        } finally {
            store().remove("Defriends", d -> "m6".equals(d.getString("BeMineID")));
            if (!follows("m1", "m6")) {
                http("/Api/Group/Attention?mineID=m1&beAttentionID=m6", null);
            }
        }
    }

    @Test
    public void aPersonWhoHidesTheirListsShowsDashesThatOpenNothing() throws Exception {
        UserDynamicActivity page = personPage("孙师傅修自行车");
        View head = row(list(page, R.id.rv_userDynamic_list), 0);
        assertEquals("-", text(head, R.id.tv_userDynamic_beAttentionCount2));
        assertEquals("-", text(head, R.id.tv_userDynamic_attentionCount2));
        drain();
        app.click(head.findViewById(R.id.ll_userDynamic_beAttentionCount2));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void personPageRepliesInItsGroupAndKeepsItsFollowButtonWhenAnotherIsFollowed() throws Exception {
        boolean before = follows("m1", "m5");
        try {
            app.login();
            // a work group's chat opens a member's page with the group the post came from
            Intent i = new Intent(RuntimeEnvironment.getApplication(), UserDynamicActivity.class);
            i.putExtra("isMineDynamic", false);
            i.putExtra("ID", "m6");
            i.putExtra("groupId", "g2");
            UserDynamicActivity page = app.start(UserDynamicActivity.class, i);
            RecyclerView list = list(page, R.id.rv_userDynamic_list);
            app.await(() -> find(list, "秧苗") >= 0);
            tap(list, "秧苗", R.id.iv_dynamic_reply);
            app.type(page, R.id.et_voice_replyContent, "我家有，来拿吧");
            app.click(page, R.id.tv_voice_submitBtn);
            app.await(() -> count("DynamicComments", c -> "我家有，来拿吧".equals(c.getString("Content"))) == 1);
            assertEquals("g2", store().by("DynamicComments", "Content", "我家有，来拿吧").getString("GroupID"));
            // from the people 周八 follows, follow 孙七: 周八's page still shows 已关注
            drain();
            tap(list, 0, R.id.ll_userDynamic_attentionCount2);
            Activity followed = app.next(page);
            RecyclerView people = list(followed, R.id.rv_group_list);
            app.await(() -> find(people, "孙七") >= 0);
            tap(people, "孙七", R.id.iv_groupMember_attention);
            app.await(() -> follows("m1", "m5") != before);
            assertEquals("已关注", text(row(list, 0), R.id.tv_userDynamic_attention));
        } finally {
            if (follows("m1", "m5") != before) {
                http("/Api/Group/Attention?mineID=m1&beAttentionID=m5", null);
            }
        }
    }

    @Test
    public void fansAndFollowedListsFollowBackUnfollowAndRemoveAFan() throws Exception {
        try {
            Activity main = mineTab();
            app.click(main, R.id.ll_mine_beAttentionCount);
            Activity fans = app.next(main);
            RecyclerView list = list(fans, R.id.rv_group_list);
            app.await(() -> find(list, "孙七") >= 0 && find(list, "周八") >= 0);
            tap(list, "孙七", R.id.iv_groupMember_attention);
            app.await(() -> follows("m1", "m5"));
            tap(list, "孙七", R.id.iv_groupMember_attention);
            app.await(() -> !follows("m1", "m5"));
            // remove a fan: he no longer follows me, and the list is loaded again without him
            tap(list, "孙七", R.id.tv_groupMember_delete);
            app.await(() -> find(list, "孙七") < 0 && find(list, "周八") >= 0);
            assertFalse(follows("m5", "m1"));
            app.click(main, R.id.ll_mine_attentionCount);
            Activity followed = app.next(main);
            RecyclerView list2 = list(followed, R.id.rv_group_list);
            app.await(() -> find(list2, "周八") >= 0);
            assertEquals(-1, find(list2, "孙七"));
        } finally {
            if (!follows("m5", "m1")) {
                http("/Api/Group/Attention?mineID=m5&beAttentionID=m1", null);
            }
        }
    }

    @Test
    public void aFansListPagesToTheLastFan() throws Exception {
        List<String> ids = people(11, "粉丝");
        try {
            for (String id : ids) {
                http("/Api/Group/Attention?mineID=" + id + "&beAttentionID=m6", null);
            }
            int total = count("Attentions", a -> "m6".equals(a.getString("BeAttentionID")));
            UserDynamicActivity page = personPage("义诊");
            drain();
            tap(list(page, R.id.rv_userDynamic_list), 0, R.id.ll_userDynamic_beAttentionCount2);
            Activity fans = app.next(page);
            RecyclerView list = list(fans, R.id.rv_group_list);
            app.await(() -> data(layout(list)).size() == total);
            assertTrue(rows(list).contains("粉丝K"));
        } finally {
            dropPeople(ids);
        }
    }

    @Test
    public void permissionHidesMyFansAndFollowedFromOthers() throws Exception {
        JSONObject me = store().by("Users", "MineID", "m1");
        try {
            Activity main = mineTab();
            app.click(main, R.id.tv_mine_setAttentionPermission);
            ActivityController<Activity> c = openOwn(shadowOf(main).getNextStartedActivity());
            assertEquals(AttentionPermissionActivity.class, c.get().getClass());
            app.click(c.get(), R.id.sc_attentio_canSeeFans);
            app.click(c.get(), R.id.sc_attentio_canSeeAttention);
            c.pause().stop().destroy();
            app.await(() -> Boolean.FALSE.equals(me.getBoolean("IsCanSeeFans")) && Boolean.FALSE.equals(me.getBoolean("IsCanSeeAttention")));
            app.await(() -> !MyConfig.userLogin.IsCanSeeFans);
            // what 周八's phone is told of 张三's page
            JSONObject mine = http("/Api/Group/GetDynamicInfoList", "{\"mineID\":\"m6\",\"searchMineID\":\"m1\",\"searchType\":\"3\"}")
                    .getJSONObject("ReturnData").getJSONObject("Mine");
            assertFalse(mine.getBooleanValue("IsCanSeeFans"));
            assertFalse(mine.getBooleanValue("IsCanSeeAttention"));
            Activity again = openOwn(new Intent(main, AttentionPermissionActivity.class)).get();
            assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.sc_attentio_canSeeFans)).isChecked());
        } finally {
            me.put("IsCanSeeFans", true);
            me.put("IsCanSeeAttention", true);
        }
    }

    // ------------------------------------------------------------------ C7 notifications, chat, address book

    private static int unreadChats(String from) {
        return count("ChatMessages", m -> "m1".equals(m.getString("ReceiveMineID")) && from.equals(m.getString("MineID")) && m.getIntValue("IsRead") == 0);
    }

    /** The badge of a tab ("" when it shows none). */
    private static String badge(TabLayout tabs, int i) {
        View custom = tabs.getTabAt(i).getCustomView();
        TextView b = custom == null ? null : custom.findViewById(R.id.tv_tab_badge);
        return b == null || b.getVisibility() != View.VISIBLE ? "" : b.getText().toString();
    }

    /** Waits until the app listens on its RabbitMQ exchange (it connects after the login, off the main thread). */
    private void awaitLive() throws Exception {
        java.lang.reflect.Field f = RabbitMQManager.class.getDeclaredField("channel");
        f.setAccessible(true);
        app.await(() -> {
            try {
                Object ch = f.get(null);
                return ch != null && ((com.rabbitmq.client.Channel) ch).isOpen();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        Thread.sleep(1000); // its queue is bound right after the channel opens
    }

    private Activity notifyScreen() throws Exception {
        CommunityVoiceMineActivity mine = minePage("广场舞队");
        app.click(mine, R.id.toolbar_right_layout);
        return app.next(mine);
    }

    @Test
    public void notifyTabsCountUnreadLikesCommentsAndChatsAndOpeningOneLowersItsBadge() throws Exception {
        String id = post("m1", "明天停水，请提前储水").getString("ID");
        // from their phones: 周八 likes it, 孙七 comments on it and writes to 张三
        http("/Api/Group/Like?mineID=m6&dynamicInfoID=" + id + "&groupID=g7", null);
        http("/Api/Group/CommentOrReply", "{\"dynamicInfoID\":\"" + id + "\",\"mineID\":\"m5\",\"content\":\"收到，谢谢\",\"groupID\":\"g7\"}");
        say("m5", "m1", "张叔，明天停水吗？");
        Activity notify = notifyScreen();
        TabLayout tabs = notify.findViewById(R.id.tl_voice_tabs);
        JSONObject counts = http("/Api/Group/GetMyNotifyCount?mineID=m1", null);
        app.await(() -> !badge(tabs, 0).isEmpty());
        assertEquals(counts.getString("LikeMeCount"), badge(tabs, 0));
        assertEquals(counts.getString("CommentMeCount"), badge(tabs, 1));
        assertEquals(counts.getString("AtMeCount"), badge(tabs, 2));
        RecyclerView likes = list(page(notify, R.id.vp_voice_content, 0), R.id.rv_accent_dynamicList);
        RecyclerView comments = list(page(notify, R.id.vp_voice_content, 1), R.id.rv_accent_dynamicList);
        app.await(() -> find(likes, "明天停水") >= 0 && find(comments, "收到，谢谢") >= 0);
        assertTrue(AppDriver.texts(row(likes, "明天停水")).contains("周八"));
        assertTrue(AppDriver.texts(row(comments, "收到，谢谢")).contains("孙七"));
        // opening the like shows the post, reads the like and lowers the likes badge
        drain();
        tap(likes, "明天停水", 0);
        Intent detail = shadowOf(notify).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("ID"));
        int left = counts.getIntValue("LikeMeCount") - 1;
        assertEquals(left == 0 ? "" : String.valueOf(left), badge(tabs, 0));
        app.settle();
        assertEquals(left, http("/Api/Group/GetMyNotifyCount?mineID=m1", null).getIntValue("LikeMeCount"));
    }

    @Test
    public void chatSessionsShowUnreadCountsAReadConversationIsClearedAndALiveMessageMovesUp() throws Exception {
        say("m5", "m1", "周末来跳舞吗？");
        Activity notify = notifyScreen();
        ((TabLayout) notify.findViewById(R.id.tl_voice_tabs)).getTabAt(2).select();
        app.idle();
        RecyclerView sessions = list(page(notify, R.id.vp_voice_content, 2), R.id.rv_data_list);
        app.await(() -> find(sessions, "周末来跳舞吗？") >= 0);
        assertEquals(String.valueOf(unreadChats("m5")), text(row(sessions, "周末来跳舞吗？"), R.id.tv_notify_notifyCount));
        assertTrue(find(sessions, "周八") >= 0);
        // opening the conversation, then leaving it, marks it read
        drain();
        tap(sessions, "周末来跳舞吗？", 0);
        Intent i = shadowOf(notify).getNextStartedActivity();
        assertEquals("m5", i.getStringExtra("ID"));
        openOwn(i).pause().stop().destroy();
        app.await(() -> unreadChats("m5") == 0);
        // a message 周八 sends now comes live and puts his conversation on top
        awaitLive();
        say("m6", "m1", "秧苗给你放门口了");
        app.await(() -> find(sessions, "秧苗给你放门口了") == 0);
    }

    @Test
    public void privateChatPagesBackSendsTextAndImageAndReceivesLive() throws Exception {
        UserDynamicActivity person = personPage("义诊");
        drain();
        tap(list(person, R.id.rv_userDynamic_list), 0, R.id.iv_userDynamic_privateChat);
        Activity chat = app.next(person);
        RecyclerView msgs = list(chat, R.id.rl_privateChat_infoList);
        int talk = count("ChatMessages", m -> (m.getString("MineID") + m.getString("ReceiveMineID")).matches("m1m6|m6m1"));
        assertTrue(talk > 10);
        // the latest ten, then older ones as the list is paged back, to the first message
        app.await(() -> data(layout(msgs)).size() == talk);
        assertTrue(rows(msgs).contains("老周，明天村里开会吗？"));
        awaitLive();
        app.type(chat, R.id.et_privateChat_input, "明天上午我去拿秧苗");
        app.click(chat, R.id.iv_privateChat_sentBtn);
        // what I send is kept, and comes back to this screen through RabbitMQ
        app.await(() -> find(msgs, "明天上午我去拿秧苗") >= 0);
        assertEquals(1, count("ChatMessages", m -> "明天上午我去拿秧苗".equals(m.getString("Content"))));
        assertEquals("", text(chat, R.id.et_privateChat_input));
        app.click(chat, R.id.iv_privateChat_addImgBtn);
        pick(chat, image());
        app.await(() -> data(msgs).size() == talk + 2);
        JSONObject img = store().first("ChatMessages", m -> "m1".equals(m.getString("MineID")) && m.getIntValue("Type") == 1);
        assertTrue(store().files.containsKey(img.getString("Content")));
        // 周八 answers from his phone: it arrives live
        say("m6", "m1", "好的，我在家等你");
        app.await(() -> find(msgs, "好的，我在家等你") >= 0);
        assertEquals(talk + 3, data(msgs).size());
    }

    @Test
    public void addressBookListsVillagersFriendsAndBlacklistSearchesAndTakesOffTheBlacklist() throws Exception {
        http("/Api/Group/Defriend", "{\"mineID\":\"m1\",\"beMineID\":\"m5\"}");
        try {
            Activity main = mineTab();
            app.click(main, R.id.tv_mine_contactList);
            Activity contacts = app.next(main);
            RecyclerView book = list(page(contacts, R.id.vp_contact_content, 0), R.id.rv_data_list);
            RecyclerView friends = list(page(contacts, R.id.vp_contact_content, 1), R.id.rv_data_list);
            RecyclerView blacklist = list(page(contacts, R.id.vp_contact_content, 2), R.id.rv_data_list);
            app.await(() -> find(book, "孙七") >= 0 && find(friends, "周八") >= 0 && find(blacklist, "孙七") >= 0);
            List<String> shown = rows(book);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("和平村一社", "周八", "和平村二社", "孙七")));
            assertFalse(shown.contains("张三"));
            assertFalse(shown.contains("吴九"));
            assertEquals(-1, find(friends, "孙七"));
            // a search reaches every page
            app.type(contacts, R.id.search_et_input, "周");
            app.click(contacts, R.id.search_iv_action);
            app.await(() -> find(book, "孙七") < 0 && find(book, "周八") >= 0 && find(blacklist, "孙七") < 0);
            app.type(contacts, R.id.search_et_input, "");
            app.click(contacts, R.id.search_iv_action);
            app.await(() -> find(blacklist, "孙七") >= 0);
            // take 孙七 off the blacklist
            tap(blacklist, "孙七", R.id.iv_groupMember_attention);
            confirm();
            app.await(() -> find(blacklist, "孙七") < 0);
            assertEquals(0, count("Defriends", d -> "m5".equals(d.getString("BeMineID"))));
            // a friend's chat button opens the conversation
            drain();
            tap(friends, "周八", R.id.iv_groupMember_attention);
            assertEquals("m6", shadowOf(contacts).getNextStartedActivity().getStringExtra("ID"));
        } finally {
            store().remove("Defriends", d -> "m5".equals(d.getString("BeMineID")));
        }
    }

    // ------------------------------------------------------------------ C8 groups

    private static void member(JSONObject group, List<String> ids) {
        for (String id : ids) {
            JSONObject m = new JSONObject(true);
            m.put("GroupID", group.getString("ID"));
            m.put("MineID", id);
            m.put("IsGroupHolder", 0);
            store().insert("GroupMembers", m);
        }
    }

    private static boolean in(JSONObject group, String mineID) {
        return count("GroupMembers", m -> group.getString("ID").equals(m.getString("GroupID")) && mineID.equals(m.getString("MineID"))) > 0;
    }

    /** The phone holds these contacts: {name, number} pairs. */
    private static void contacts(String... namesAndNumbers) {
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            PhoneContacts.ROWS.add(new String[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    private Activity myGroups(Activity main) {
        app.tab(main, 4);
        drain();
        app.click(main, R.id.tv_mine_myGroup);
        return app.next(main);
    }

    /** Taps an entry of the popup a row's "more" button opened. */
    private void popup(int id) {
        app.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    @Test
    public void myGroupsListsEditsDissolvesLeavesAndOpensTheMembers() throws Exception {
        JSONObject mine = group("邻里互助群", "m1", "m6");
        JSONObject theirs = group("读书会", "m6", "m1");
        try {
            Activity groups = myGroups(app.login());
            RecyclerView list = list(groups, R.id.rv_myGroup_list);
            app.await(() -> find(list, "读书会") >= 0);
            List<String> shown = rows(list);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("和平村一社", "和平村二社", "和平村党员群", "广场舞队", "邻里互助群")));
            assertFalse(shown.contains("和平村"));
            assertFalse(shown.contains("和平村工作群"));
            // the holder's popup: rename it with a new picture
            tap(list, "邻里互助群", R.id.iv_group_more);
            popup(R.id.tv_pop_item2);
            Activity edit = app.next(groups);
            assertEquals(EditGroupActivity.class, edit.getClass());
            assertEquals("邻里互助群", text(edit, R.id.et_editGroup_name));
            app.type(edit, R.id.et_editGroup_name, "邻里守望群");
            app.click(edit, R.id.iv_editGroup_headImg);
            pick(edit, image());
            app.click(edit, R.id.toolbar_right_layout);
            app.await(() -> find(list, "邻里守望群") >= 0);
            assertEquals("邻里守望群", mine.getString("GroupName"));
            assertTrue(store().files.containsKey(mine.getString("GroupImage")));
            // ... and dissolve it
            app.await(() -> find(list, "读书会") >= 0);
            tap(list, "邻里守望群", R.id.iv_group_more);
            popup(R.id.tv_pop_item3);
            confirm();
            app.await(() -> find(list, "邻里守望群") < 0);
            assertNull(store().byId("Groups", mine.getString("ID")));
            // a member's popup: leave
            app.await(() -> find(list, "读书会") >= 0);
            tap(list, "读书会", R.id.iv_group_more);
            popup(R.id.tv_pop_leaveGroup);
            confirm();
            app.await(() -> find(list, "读书会") < 0);
            assertFalse(in(theirs, "m1"));
            // a group opens its members
            app.await(() -> find(list, "广场舞队") >= 0);
            drain();
            tap(list, "广场舞队", 0);
            Intent members = shadowOf(groups).getNextStartedActivity();
            assertEquals(ManaGroupMemberActivity.class.getName(), members.getComponent().getClassName());
            assertEquals("g7", members.getStringExtra("groupId"));
            assertFalse(members.getBooleanExtra("boolean", true));
        } finally {
            drop(mine);
            drop(theirs);
        }
    }

    @Test
    public void createGroupWithTagsAndMembersFromThePhonesContacts() throws Exception {
        List<String> ids = people(12, "邻居");
        contacts("周八", "138 0000 0006", "吴九", "+86 138 0000 0007", "卖菜的", "13912345678");
        for (int i = 1; i <= 12; i++) {
            contacts("邻居" + i, String.valueOf(13900000000L + i));
        }
        try {
            Activity main = app.login();
            View voice = groupList(main);
            drain();
            app.click(voice.findViewById(R.id.toolbar_right_layout));
            Activity create = app.next(main);
            assertEquals(CreateGroupActivity.class, create.getClass());
            View head = row(list(create, R.id.rv_createGroup_memberList), 0);
            ((TextView) head.findViewById(R.id.et_createGroup_name)).setText("跳舞队");
            // a tag needs a name; this one is a topic as well
            app.click(head.findViewById(R.id.tv_createGroup_addTag));
            android.app.Dialog tag = ShadowDialog.getLatestDialog();
            app.click(tag.findViewById(R.id.tv_dialog_complete));
            assertEquals("请输入标签的名字", AppDriver.toast());
            ((TextView) tag.findViewById(R.id.et_dialog_name)).setText("跳舞");
            ((android.widget.CheckBox) tag.findViewById(R.id.cb_dialog_isTopic)).setChecked(true);
            app.click(tag.findViewById(R.id.tv_dialog_complete));
            assertTrue(AppDriver.texts(head.findViewById(R.id.fbl_createGroup_tags)).contains("跳舞"));
            // members: the app's users among the contacts, paged to the last; a new search starts at its first page
            app.click(head.findViewById(R.id.tv_createGroup_addMember));
            Activity add = app.next(create);
            assertEquals(AddGroupMemberActivity.class, add.getClass());
            RecyclerView people = list(add, R.id.rv_addMember_list);
            app.await(() -> data(layout(people)).size() == 14);
            assertEquals(-1, find(people, "卖菜的"));
            app.type(add, R.id.search_et_input, "吴");
            app.click(add, R.id.search_iv_action);
            app.await(() -> data(people).size() == 1 && find(people, "吴九") >= 0);
            tap(people, "吴九", 0);
            app.type(add, R.id.search_et_input, "周");
            app.click(add, R.id.search_iv_action);
            app.await(() -> data(people).size() == 1 && find(people, "周八") >= 0);
            tap(people, "周八", 0);
            assertEquals("完成2", text(add, R.id.tv_toolbar_rightBtn));
            app.click(add, R.id.tv_toolbar_rightBtn);
            RecyclerView chosen = list(create, R.id.rv_createGroup_memberList);
            assertTrue(find(chosen, "九妹") >= 0 && find(chosen, "老周") >= 0);
            app.click(create, R.id.tv_toolbar_rightBtn);
            app.await(() -> store().by("Groups", "GroupName", "跳舞队") != null);
            JSONObject g = store().by("Groups", "GroupName", "跳舞队");
            try {
                assertEquals("1", g.getString("GroupType"));
                for (String m : new String[]{"m1", "m6", "m7"}) {
                    assertTrue(m, in(g, m));
                }
                assertEquals("跳舞", store().by("GroupTags", "GroupID", g.getString("ID")).getString("TagName"));
                assertNotNull(store().by("GroupTopics", "TopicName", "跳舞"));
                // later, adding members to a group starts with nobody chosen (the chosen pair stays here)
                Activity groups = myGroups(main);
                RecyclerView list = list(groups, R.id.rv_myGroup_list);
                app.await(() -> find(list, "跳舞队") >= 0);
                tap(list, "跳舞队", 0);
                Activity members = app.next(groups);
                app.click(members, R.id.toolbar_right_layout);
                Activity again = app.next(members);
                assertEquals(AddGroupMemberActivity.class, again.getClass());
                assertEquals("完成", text(again, R.id.tv_toolbar_rightBtn));
            } finally {
                drop(g);
                store().remove("GroupTags", x -> g.getString("ID").equals(x.getString("GroupID")));
                store().remove("GroupTopics", x -> "跳舞".equals(x.getString("TopicName")));
            }
        } finally {
            dropPeople(ids);
        }
    }

    @Test
    public void groupMembersPageToTheLastAreSearchedRemovedAndAdded() throws Exception {
        JSONObject g = group("护村队", "m1", "m6", "m5");
        List<String> ids = people(11, "队员");
        member(g, ids);
        contacts("周八", "13800000006", "吴九", "13800000007");
        try {
            Activity groups = myGroups(app.login());
            RecyclerView list = list(groups, R.id.rv_myGroup_list);
            app.await(() -> find(list, "护村队") >= 0);
            tap(list, "护村队", 0);
            Activity members = app.next(groups);
            RecyclerView people = list(members, R.id.rv_groupMember_list);
            app.await(() -> data(layout(people)).size() == 14);
            app.type(members, R.id.search_et_input, "周");
            app.click(members, R.id.search_iv_action);
            app.await(() -> data(people).size() == 1 && find(people, "周八") >= 0);
            // the holder removes a member
            app.click(members, R.id.toolbar_right_layout2);
            tap(people, "周八", R.id.iv_group_delete);
            confirm();
            app.await(() -> data(people).isEmpty());
            assertFalse(in(g, "m6"));
            // ... and adds one from the contacts
            app.click(members, R.id.toolbar_right_layout);
            Activity add = app.next(members);
            RecyclerView candidates = list(add, R.id.rv_addMember_list);
            app.await(() -> find(candidates, "吴九") >= 0 && find(candidates, "周八") >= 0);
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
        List<String> ids = people(12, "邻居");
        member(store().byId("Groups", "g7"), ids);
        try {
            CommunityVoiceActivity home = groupHome("广场舞队");
            drain();
            app.click(home, R.id.toolbar_right_layout3);
            Activity search = app.next(home);
            android.support.v7.widget.SearchView box = search.findViewById(R.id.search_et_input);
            box.setIconified(false);
            box.setQuery("邻居", true);
            app.idle();
            RecyclerView members = list(((FragmentActivity) search).getSupportFragmentManager().getFragments().get(1).getView(),
                    R.id.rv_groupMember_list);
            app.await(() -> data(layout(members)).size() == 12);
        } finally {
            dropPeople(ids);
        }
    }

    @Test
    public void workGroupTakesAnotherChildGroupListsItsMembersAndIsDissolved() throws Exception {
        JSONObject work = group("片区工作组", "m1");
        work.put("GroupType", "2");
        JSONObject east = group("东片小组", "m1", "m6");
        JSONObject west = group("西片小组", "m1", "m5");
        east.put("WorkGroupID", work.getString("ID"));
        west.put("WorkGroupID", work.getString("ID"));
        try {
            Activity main = app.login();
            View voice = groupList(main);
            switchGroup(voice, "片区工作组");
            drain();
            app.click(voice.findViewById(R.id.childGroup_edit));
            Activity edit = app.next(main);
            assertEquals(EditWorkGroupActivity.class, edit.getClass());
            RecyclerView grid = list(edit, R.id.rv_editGroup_childGroups);
            app.await(() -> find(grid, "西片小组") >= 0);
            assertEquals(Arrays.asList("东片小组", "西片小组", "添加"), rows(grid));
            tap(grid, "添加", 0);
            Activity pick = app.next(edit);
            assertEquals(AddChildGroupActivity.class, pick.getClass());
            RecyclerView groups = list(pick, R.id.rv_addMember_list);
            app.await(() -> find(groups, "广场舞队") >= 0);
            // fewer than two groups is refused
            tap(groups, "东片小组", R.id.cb_group_isSelect);
            tap(groups, "西片小组", R.id.cb_group_isSelect);
            app.click(pick, R.id.tv_toolbar_rightBtn);
            assertEquals("请最少选择两个群", AppDriver.toast());
            tap(groups, "东片小组", R.id.cb_group_isSelect);
            tap(groups, "西片小组", R.id.cb_group_isSelect);
            tap(groups, "广场舞队", R.id.cb_group_isSelect);
            // the rows are bound again (as when scrolling): the groups chosen before stay chosen
            groups.getAdapter().notifyDataSetChanged();
            layout(groups);
            app.click(pick, R.id.tv_toolbar_rightBtn);
            app.await(() -> rows(grid).size() == 4);
            assertTrue(rows(grid).containsAll(Arrays.asList("东片小组", "西片小组", "广场舞队", "添加")));
            app.type(edit, R.id.et_editGroup_name, "片区工作群");
            app.click(edit, R.id.toolbar_right_layout);
            app.await(() -> "片区工作群".equals(work.getString("GroupName")));
            assertEquals(work.getString("ID"), store().byId("Groups", "g7").getString("WorkGroupID"));
            // its members, one section per child group, and a search
            drain();
            app.click(voice.findViewById(R.id.toolbar_right_layout2));
            Activity members = app.next(main);
            assertEquals(WorkGroupMemberActivity.class, members.getClass());
            RecyclerView sections = list(members, R.id.rv_groupMember_list);
            app.await(() -> find(sections, "广场舞队") >= 0);
            List<String> shown = new ArrayList<>();
            for (Object o : data(sections)) {
                WorkGroupMemberBean b = (WorkGroupMemberBean) o;
                shown.add(b.type == 1 ? "#" + b.Name : b.RealName);
            }
            int e = shown.indexOf("#东片小组");
            int w = shown.indexOf("#西片小组");
            assertEquals(shown.toString(), Arrays.asList("#东片小组", "张三", "周八"), shown.subList(e, e + 3));
            assertEquals(shown.toString(), Arrays.asList("#西片小组", "张三", "孙七"), shown.subList(w, w + 3));
            app.type(members, R.id.search_et_input, "孙");
            app.click(members, R.id.search_iv_action);
            app.await(() -> find(sections, "周八") < 0);
            assertTrue(rows(sections).contains("孙七"));
            // dissolve it: the community tab ends it, its child groups stay
            drain();
            app.click(voice.findViewById(R.id.childGroup_edit));
            Activity edit2 = app.next(main);
            app.click(edit2, R.id.tv_editGroup_dissolveWorkGroup);
            confirm();
            app.await(() -> store().byId("Groups", work.getString("ID")) == null);
            assertEquals("", east.getString("WorkGroupID"));
            assertEquals("", store().byId("Groups", "g7").getString("WorkGroupID"));
        } finally {
            drop(work);
            drop(east);
            drop(west);
            store().byId("Groups", "g7").put("WorkGroupID", "");
        }
    }

    /** The phone's address book (Android's contacts provider), as AddGroupMemberActivity reads it. */
    public static class PhoneContacts extends ContentProvider {
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : ROWS) {
                List<Object> values = new ArrayList<>();
                for (String column : projection) {
                    values.add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(column) ? r[0]
                            : ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? r[1] : String.valueOf(ROWS.indexOf(r) + 1));
                }
                c.addRow(values);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
