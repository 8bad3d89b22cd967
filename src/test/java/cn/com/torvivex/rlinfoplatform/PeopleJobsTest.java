package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
import java.util.List;

import backend.Store;
import cn.com.torvivex.rlinfoplatform.activity.AccentSelectGroupActivity;
import cn.com.torvivex.rlinfoplatform.activity.AddIndexIconWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.AttentionMemberActivity;
import cn.com.torvivex.rlinfoplatform.activity.AttentionPermissionActivity;
import cn.com.torvivex.rlinfoplatform.activity.CommunityVoiceActivity;
import cn.com.torvivex.rlinfoplatform.activity.CommunityVoiceNotifyActivity;
import cn.com.torvivex.rlinfoplatform.activity.ContactListActivity;
import cn.com.torvivex.rlinfoplatform.activity.CommunityVoiceMineActivity;
import cn.com.torvivex.rlinfoplatform.activity.ComplainDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.DynamicDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.MineDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.PrivateChatActivity;
import cn.com.torvivex.rlinfoplatform.activity.SearchResultActivity;
import cn.com.torvivex.rlinfoplatform.activity.UserDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.VoiceBrowsingHistoryActivity;
import cn.com.torvivex.rlinfoplatform.activity.VoiceTagManageActivity;
import cn.com.torvivex.rlinfoplatform.activity.VoiceUpdateMineActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.db.CommunityVoiceHistory;
import cn.com.torvivex.rlinfoplatform.db.DateBaseUtil;
import cn.com.torvivex.rlinfoplatform.utils.RabbitMQManager;

/** C5–C8: a group's home, people and follows, notifications and private chat, groups. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    private final AppDriver app = new AppDriver();
    /** Screens this test takes apart itself (whose onDestroy does the job's work). */
    private final List<ActivityController<?>> own = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : own) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        app.close();
    }

    // ------------------------------------------------------------------ helpers

    private static Store store() {
        return AppDriver.store();
    }

    private static JSONObject user(String mineID) {
        return store().by("Users", "MineID", mineID);
    }

    private static int count(String table, java.util.function.Predicate<JSONObject> p) {
        return store().where(table, p).size();
    }

    private static boolean follows(String a, String b) {
        return count("Attentions", x -> x.getString("MineID").equals(a) && x.getString("BeAttentionID").equals(b)) > 0;
    }

    /** Forgets the screens started so far, so that the next one a screen starts is the one opened. */
    private static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** A list, laid out. */
    private RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        layout(rv);
        return rv;
    }

    /**
     * Lays a list out tall enough for all its rows (a row's image is as tall as the screen), as a
     * user scrolling through it would see them; a bound load-more row asks for the next page.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 40000);
    }

    /** Lets a second tap on the same button through (its listener drops taps within a second of the clock). */
    private static void later() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** The row at an adapter position, laid out. */
    private View row(RecyclerView rv, int position) {
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The adapter position of the first row showing text (-1: none). */
    private int find(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && String.join("|", AppDriver.texts(h.itemView)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private View row(RecyclerView rv, String text) {
        int i = find(rv, text);
        assertTrue("no row shows " + text + ": " + AppDriver.texts(rv), i >= 0);
        return row(rv, i);
    }

    /** The texts of the rows of a list (headers, empty view and load-more row included). */
    private List<String> rows(RecyclerView rv) {
        layout(rv);
        return AppDriver.texts(rv);
    }

    /** Taps the entry of the sheet or dialog on top that shows text. */
    private void tap(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", v);
        app.click(v);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The rows of data a list holds. */
    private static List<?> data(RecyclerView rv) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** Answers the alert on top with its positive button. */
    private void confirm() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        app.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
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
        result.putStringArrayListExtra("select_result", new ArrayList<>(java.util.Arrays.asList(paths)));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
        app.idle();
    }

    /** A request to the backend as another person's phone sends it. */
    private static String http(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://"
                + System.getProperty("rli.server") + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The home menu's module page (as its "more" entry opens it), its web page calling skipPage. */
    private Activity module(String code) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddIndexIconWebViewActivity.class);
        i.putExtra("url", "http://127.0.0.1/module.html");
        i.putExtra("title", "更多");
        Activity page = app.start(AddIndexIconWebViewActivity.class, i);
        drain();
        WebView web = page.findViewById(R.id.wv_web);
        Object bridge = ((ShadowWebView) Shadow.extract(web)).getJavascriptInterface("android");
        bridge.getClass().getMethod("skipPage", String.class).invoke(bridge,
                "{\"code\":\"" + code + "\",\"isExternallinks\":false,\"title\":\"乡亲群\"}");
        return page;
    }

    /** Logs in, then from the module page to the home of a group picked in the group sheet. */
    private CommunityVoiceActivity groupHome(String groupName) throws Exception {
        app.login();
        Activity select = app.awaitNext(module("VillageGroup"));
        assertEquals(AccentSelectGroupActivity.class, select.getClass());
        app.click(row(list(select, R.id.rv_group_list), groupName));
        CommunityVoiceActivity home = (CommunityVoiceActivity) app.next(select);
        app.await(() -> MyConfig.accentMineData != null && "m1".equals(MyConfig.accentMineData.getID()));
        return home;
    }

    private CommunityVoiceMineActivity minePage(String groupName) throws Exception {
        CommunityVoiceActivity home = groupHome(groupName);
        drain();
        app.click(home, R.id.toolbar_right_layout);
        return (CommunityVoiceMineActivity) app.next(home);
    }

    /** The mine tab of the main screen. */
    private Activity mineTab() {
        Activity main = app.login();
        app.tab(main, 4);
        drain();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ C5 a group's home

    @Test
    public void groupHomeListsTheGroupsPostsAndTakesAComment() throws Exception {
        CommunityVoiceActivity home = groupHome("和平村");
        assertEquals("g1", MyConfig.accentGroupData.getGroupID());
        RecyclerView posts = list(home, R.id.rv_accent_dynamicList);
        List<String> shown = rows(posts);
        for (JSONObject d : store().where("DynamicInfos", d -> d.getString("GroupID").equals("g1"))) {
            assertTrue(d.getString("Content"), shown.contains(d.getString("Content")));
        }
        int before = count("DynamicComments", c -> c.getString("DynamicInfoID").equals("d3"));
        java.lang.reflect.Field dynF = cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity.class.getDeclaredField("mDynamicId"); dynF.setAccessible(true);
        View rr0 = row(posts, "义诊"); System.out.println("DBG W ap=" + posts.getChildViewHolder(rr0).getAdapterPosition() + " pend=" + posts.hasPendingAdapterUpdates() + " req=" + posts.isLayoutRequested() + " holder=" + posts.getChildViewHolder(rr0)); View rv0 = rr0.findViewById(R.id.iv_dynamic_reply); app.click(rv0); System.out.println("DBG Y dyn=" + dynF.get(home)); System.out.println("DBG Z dyn=" + dynF.get(home));
        { java.lang.reflect.Field f = cn.com.torvivex.rlinfoplatform.common.BaseCommunityReplyActivity.class.getDeclaredField("mDynamicId"); f.setAccessible(true); System.out.println("DBG dyn=" + f.get(home) + " toast=" + AppDriver.toast()); }
        app.type(home, R.id.et_voice_replyContent, "我去帮忙量血压");
        app.click(home, R.id.tv_voice_submitBtn);
        app.await(() -> count("DynamicComments", c -> "我去帮忙量血压".equals(c.getString("Content"))) == 1);
        JSONObject c = store().by("DynamicComments", "Content", "我去帮忙量血压");
        assertEquals("m1", c.getString("MineID"));
        assertEquals("g1", c.getString("GroupID"));
        app.await(() -> AppDriver.texts(row(posts, "义诊")).contains(String.valueOf(before + 1)));
    }

    @Test
    public void minePageShowsMyCountsAndOpensMyFansAndFollowed() throws Exception {
        CommunityVoiceMineActivity mine = minePage("和平村");
        assertEquals(String.valueOf(count("Attentions", a -> a.getString("BeAttentionID").equals("m1"))),
                text(mine, R.id.tv_mine_beAttentionCount));
        assertEquals(String.valueOf(count("Attentions", a -> a.getString("MineID").equals("m1"))),
                text(mine, R.id.tv_mine_attentionCount));
        assertEquals(String.valueOf(count("DynamicInfos", d -> d.getString("MineID").equals("m1"))),
                text(mine, R.id.tv_mine_dynamicInfoCount));
        // the fans count opens the fans list (type 0), which the list screen knows
        app.click(mine, R.id.ll_mine_beAttentionCount);
        Activity fans = app.next(mine);
        assertEquals(0, fans.getIntent().getIntExtra("type", -1));
        assertEquals("粉丝", text(fans, R.id.tv_toolbarTitle));
        RecyclerView list = list(fans, R.id.rv_group_list);
        app.await(() -> find(list, "王五") >= 0);
        for (JSONObject a : store().where("Attentions", a -> a.getString("BeAttentionID").equals("m1"))) {
            assertTrue(find(list, user(a.getString("MineID")).getString("Name")) >= 0);
        }
        app.click(mine, R.id.ll_mine_attentionCount);
        Activity followed = app.next(mine);
        assertEquals("关注", text(followed, R.id.tv_toolbarTitle));
        RecyclerView list2 = list(followed, R.id.rv_group_list);
        app.await(() -> find(list2, "王五") >= 0);
        assertEquals(-1, find(list2, "赵六"));
    }

    @Test
    public void updateMineSavesNicknameSignatureAndHeadImage() throws Exception {
        JSONObject me = user("m1");
        JSONObject before = (JSONObject) me.clone();
        try {
            CommunityVoiceMineActivity mine = minePage("和平村");
            app.click(mine, R.id.ll_mine_updateMine);
            VoiceUpdateMineActivity edit = (VoiceUpdateMineActivity) app.next(mine);
            // an empty nickname gets the screen's own message and nothing is sent
            app.type(edit, R.id.et_updateMine_name, "");
            app.click(edit.getRightImgView());
            assertEquals("请输入您要修改的昵称，不能超过10个字", AppDriver.toast());
            later();
            app.type(edit, R.id.et_updateMine_name, "张大哥");
            app.type(edit, R.id.et_updateMine_autograph, "为村里办实事");
            app.click(edit, R.id.iv_updateMine_headImg);
            String photo = image();
            pick(edit, photo);
            // the picked file is shown from the phone, not asked of the server
            assertEquals(photo, glideModel(edit.findViewById(R.id.iv_updateMine_headImg)));
            app.click(edit.getRightImgView());
            app.await(() -> "张大哥".equals(me.getString("MineName")));
            assertEquals("为村里办实事", me.getString("MineAutograph"));
            assertTrue(store().files.containsKey(me.getString("HeadImage")));
            app.await(() -> "张大哥".equals(MyConfig.accentMineData.getName()));
        } finally {
            me.clear();
            me.putAll(before);
        }
    }

    /** What Glide was asked to load into an image view. */
    private static Object glideModel(View img) throws Exception {
        Object request = img.getTag();
        java.lang.reflect.Field f = request.getClass().getDeclaredField("model");
        f.setAccessible(true);
        return f.get(request);
    }

    @Test
    public void browsingHistoryListsPeopleAndPostsViewedAndKeepsTen() throws Exception {
        CommunityVoiceActivity home = groupHome("和平村");
        DateBaseUtil.dbClean();
        for (int i = 1; i <= 10; i++) {
            CommunityVoiceHistory h = new CommunityVoiceHistory();
            h.userID = MyConfig.appUserID;
            h.dbID = "old" + i;
            h.groupID = "g1";
            h.title = "看过的动态" + i;
            h.content = "内容" + i;
            DateBaseUtil.dbSave(h);
        }
        // opening a person's page from a post records the person
        RecyclerView posts = list(home, R.id.rv_accent_dynamicList);
        drain();
        app.click(row(posts, "义诊").findViewById(R.id.rl_dynamic_userInfoLayout));
        assertEquals(UserDynamicActivity.class, app.next(home).getClass());
        app.await(() -> DateBaseUtil.dbQueryHistory("g1").get(0).isPersonPage);
        app.click(home, R.id.toolbar_right_layout);
        Activity mine = app.next(home);
        app.click(mine, R.id.ll_mine_history);
        Activity history = app.next(mine);
        RecyclerView list = list(history, R.id.rv_history_list);
        List<String> shown = rows(list);
        assertEquals("老王的个人主页", shown.get(0));
        // ten kept: the oldest is gone
        assertFalse(shown.contains("看过的动态1"));
        assertTrue(shown.contains("看过的动态2"));
        app.click(row(list, "老王的个人主页"));
        Intent i = shadowOf(history).getNextStartedActivity();
        assertEquals(UserDynamicActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("m3", i.getStringExtra("ID"));
        app.click(row(list, "看过的动态5"));
        i = shadowOf(history).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("old5", i.getStringExtra("ID"));
        // clear history on the mine page
        app.click(mine, R.id.ll_mine_clearCache);
        confirm();
        assertEquals(0, DateBaseUtil.dbQueryHistory("g1").size());
    }

    @Test
    public void tagManageListsCreatesShowsHidesAndDeletesTopics() throws Exception {
        CommunityVoiceMineActivity mine = minePage("志愿者服务队");
        app.click(mine, R.id.ll_mine_manageTag);
        VoiceTagManageActivity tags = (VoiceTagManageActivity) app.next(mine);
        ViewGroup chips = tags.findViewById(R.id.fbl_manageTag_tags);
        int n = count("Tags", t -> t.getString("GroupID").equals("g2"));
        app.await(() -> chips.getChildCount() == n);
        // the topic's name is required and short
        app.click(tags, R.id.tv_manageTag_createBtn);
        assertEquals("请输入话题的名字", AppDriver.toast());
        app.type(tags, R.id.et_manageTag_tagName, "秋收互助安排");
        app.click(tags, R.id.tv_manageTag_createBtn);
        assertEquals("话题的名字限制在4字以内", AppDriver.toast());
        app.type(tags, R.id.et_manageTag_tagName, "义诊");
        app.click(tags, R.id.tv_manageTag_createBtn);
        app.await(() -> chips.getChildCount() == n + 1);
        assertTrue(AppDriver.texts(chips).contains("义诊"));
        // a hidden topic is shown, then hidden again
        JSONObject chat = store().byId("Tags", "t3");
        View chip = find(chips, "闲聊");
        app.click(chip);
        app.await(() -> chat.getIntValue("IsDisplay") == 1);
        app.await(() -> Integer.valueOf(1).equals(chip.getTag(R.id.tag_type)));
        app.click(chip);
        app.await(() -> chat.getIntValue("IsDisplay") == 0);
        // a long press deletes a topic
        View created = find(chips, "义诊");
        created.performLongClick();
        confirm();
        app.await(() -> count("Tags", t -> "义诊".equals(t.getString("TagName"))) == 0);
        app.await(() -> find(chips, "义诊") == null);
    }

    // ------------------------------------------------------------------ C6 people

    /** A post a member made earlier. */
    private static JSONObject post(String mineID, String content) {
        JSONObject d = new JSONObject(true);
        d.put("MineID", mineID);
        d.put("GroupID", "g1");
        d.put("Content", content);
        d.put("Type", 0);
        d.put("Images", new JSONArray());
        d.put("CreateTime", Store.now());
        return store().insert("DynamicInfos", d);
    }

    @Test
    public void myPostsLikeReplyDeleteAndSearch() throws Exception {
        JSONObject d = post("m1", "旧衣物捐赠点搬到村委会了");
        String id = d.getString("ID");
        Activity main = mineTab();
        app.click(main, R.id.ll_mine_dynamicInfoCount);
        MineDynamicActivity mine = (MineDynamicActivity) app.next(main);
        RecyclerView posts = list(mine, R.id.rv_userDynamic_list);
        app.await(() -> find(posts, "旧衣物") >= 0);
        for (JSONObject p : store().table("DynamicInfos")) {
            assertEquals(p.getString("Content"), "m1".equals(p.getString("MineID")), find(posts, p.getString("Content")) >= 0);
        }
        app.click(row(posts, "旧衣物").findViewById(R.id.iv_dynamic_like));
        app.await(() -> count("DynamicLikes", l -> l.getString("DynamicInfoID").equals(id) && "m1".equals(l.getString("MineID"))) == 1);
        app.await(() -> "1".equals(((TextView) row(posts, "旧衣物").findViewById(R.id.tv_dynamic_likeCount)).getText().toString()));
        app.click(row(posts, "旧衣物").findViewById(R.id.iv_dynamic_reply));
        app.type(mine, R.id.et_voice_replyContent, "地址在村委会一楼");
        app.click(mine, R.id.tv_voice_submitBtn);
        app.await(() -> count("DynamicComments", c -> c.getString("DynamicInfoID").equals(id)) == 1);
        app.await(() -> "1".equals(((TextView) row(posts, "旧衣物").findViewById(R.id.tv_dynamic_commentCount)).getText().toString()));
        // delete: the sheet, then the alert
        app.click(row(posts, "旧衣物").findViewById(R.id.iv_dynamic_more));
        tap("删除");
        confirm();
        app.await(() -> store().byId("DynamicInfos", id) == null);
        app.await(() -> find(posts, "旧衣物") < 0);
        // search my posts
        drain();
        app.click(mine, R.id.toolbar_right_layout);
        Intent search = shadowOf(mine).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("m1", search.getStringExtra("ID"));
        assertEquals("[Dynamic]", String.valueOf(search.getSerializableExtra("type")));
    }

    /** A member's page opened from their post in the group 和平村. */
    private UserDynamicActivity personPage(String content) throws Exception {
        CommunityVoiceActivity home = groupHome("和平村");
        RecyclerView posts = list(home, R.id.rv_accent_dynamicList);
        drain();
        app.click(row(posts, content).findViewById(R.id.rl_dynamic_userInfoLayout));
        UserDynamicActivity page = (UserDynamicActivity) app.next(home);
        app.await(() -> AppDriver.texts(list(page, R.id.rv_userDynamic_list)).size() > 3);
        return page;
    }

    @Test
    public void personPageShowsPostsFollowsBlocksReportsAndOpensChat() throws Exception {
        UserDynamicActivity page = personPage("义诊");
        RecyclerView list = list(page, R.id.rv_userDynamic_list);
        View header = row(list, 0);
        List<String> shown = AppDriver.texts(header);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("王五", "种地三十年", "和平村一社")));
        for (JSONObject p : store().where("DynamicInfos", p -> p.getString("MineID").equals("m3"))) {
            assertTrue(find(list, p.getString("Content")) >= 0);
        }
        TextView follow = header.findViewById(R.id.tv_userDynamic_attention);
        assertEquals("已关注", follow.getText().toString());
        // they follow each other: a private chat is offered
        app.click(header.findViewById(R.id.iv_userDynamic_privateChat));
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("m3", chat.getStringExtra("ID"));
        later();
        app.click(follow);
        app.await(() -> !follows("m1", "m3"));
        assertEquals(" 关注 ", follow.getText().toString());
        later();
        app.click(follow);
        app.await(() -> follows("m1", "m3"));
        assertEquals("已关注", follow.getText().toString());
        // block, then take them off the blacklist
        app.click(page.getRightImgView2());
        tap("拉黑");
        app.await(() -> count("Defriends", x -> "m3".equals(x.getString("BeMineID"))) == 1);
        assertTrue(rows(list).contains("已添加至黑名单，双方将不再接收消息及动态"));
        assertEquals(-1, find(list, "义诊"));
        later();
        app.click(page.getRightImgView2());
        tap("移出黑名单");
        app.await(() -> count("Defriends", x -> "m3".equals(x.getString("BeMineID"))) == 0);
        app.await(() -> find(list, "义诊") >= 0);
        // report the person
        later();
        drain();
        app.click(page.getRightImgView2());
        tap("举报");
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ComplainDynamicActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(ComplainDynamicActivity.COMPLAIN_TYPE_USER, report.getIntExtra("type", -1));
    }

    @Test
    public void personWhoHidesFansAndFollowedShowsDashesThatOpenNothing() throws Exception {
        post("m5", "孙师傅修自行车，便宜");
        UserDynamicActivity page = personPage("孙师傅修自行车");
        RecyclerView list = list(page, R.id.rv_userDynamic_list);
        View header = row(list, 0);
        assertEquals("-", ((TextView) header.findViewById(R.id.tv_userDynamic_beAttentionCount2)).getText().toString());
        assertEquals("-", ((TextView) header.findViewById(R.id.tv_userDynamic_attentionCount2)).getText().toString());
        drain();
        app.click(header.findViewById(R.id.ll_userDynamic_beAttentionCount2));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void personPageRepliesGoToItsGroupAndKeepsItsOwnFollowButton() throws Exception {
        app.login();
        // a work group's chat opens a member's page with the group the post is in
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserDynamicActivity.class);
        i.putExtra("isMineDynamic", false);
        i.putExtra("ID", "m3");
        i.putExtra("groupId", "g3");
        UserDynamicActivity page = app.start(UserDynamicActivity.class, i);
        RecyclerView list = list(page, R.id.rv_userDynamic_list);
        app.await(() -> find(list, "秧苗") >= 0);
        app.click(row(list, "秧苗").findViewById(R.id.iv_dynamic_reply));
        app.type(page, R.id.et_voice_replyContent, "我家有，来拿吧");
        app.click(page, R.id.tv_voice_submitBtn);
        app.await(() -> count("DynamicComments", c -> "我家有，来拿吧".equals(c.getString("Content"))) == 1);
        assertEquals("g3", store().by("DynamicComments", "Content", "我家有，来拿吧").getString("GroupID"));
        // from this page's list of the people 王五 follows, follow 赵六: this page still shows 已关注
        TextView follow = row(list, 0).findViewById(R.id.tv_userDynamic_attention);
        assertEquals("已关注", follow.getText().toString());
        drain();
        app.click(row(list, 0).findViewById(R.id.ll_userDynamic_attentionCount2));
        Activity followed = app.next(page);
        RecyclerView people = list(followed, R.id.rv_group_list);
        app.await(() -> find(people, "赵六") >= 0);
        boolean before = follows("m1", "m4");
        try {
            app.click(row(people, "赵六").findViewById(R.id.iv_groupMember_attention));
            app.await(() -> follows("m1", "m4") != before);
            assertEquals("已关注", follow.getText().toString());
        } finally {
            http("/Api/Group/Attention?mineID=m1&beAttentionID=m4", null);
        }
    }

    @Test
    public void fansAndFollowedListsFollowUnfollowAndRemoveAFan() throws Exception {
        Activity main = mineTab();
        app.click(main, R.id.ll_mine_beAttentionCount);
        AttentionMemberActivity fans = (AttentionMemberActivity) app.next(main);
        RecyclerView list = list(fans, R.id.rv_group_list);
        app.await(() -> find(list, "孙七") >= 0);
        // follow a fan back, then stop
        app.click(row(list, "赵六").findViewById(R.id.iv_groupMember_attention));
        app.await(() -> follows("m1", "m4"));
        later();
        app.click(row(list, "赵六").findViewById(R.id.iv_groupMember_attention));
        app.await(() -> !follows("m1", "m4"));
        // remove a fan
        try {
            app.click(row(list, "孙七").findViewById(R.id.tv_groupMember_delete));
            app.await(() -> !follows("m5", "m1"));
            app.await(() -> find(list, "孙七") < 0 && find(list, "赵六") >= 0);
        } finally {
            http("/Api/Group/Attention?mineID=m5&beAttentionID=m1", null);
        }
        app.click(main, R.id.ll_mine_attentionCount);
        Activity followed = app.next(main);
        RecyclerView list2 = list(followed, R.id.rv_group_list);
        app.await(() -> find(list2, "王五") >= 0);
        assertEquals(-1, find(list2, "孙七"));
    }

    @Test
    public void fansListPagesToTheLastFan() throws Exception {
        List<String> ids = new ArrayList<>();
        try {
            for (int i = 1; i <= 11; i++) {
                JSONObject u = new JSONObject(true);
                u.put("ID", "uf" + i);
                u.put("MineID", "mf" + i);
                u.put("Name", "粉丝" + (char) ('A' + i));
                u.put("MineName", "粉丝" + i);
                store().insert("Users", u);
                ids.add("mf" + i);
                http("/Api/Group/Attention?mineID=mf" + i + "&beAttentionID=m4", null);
            }
            int total = count("Attentions", a -> a.getString("BeAttentionID").equals("m4"));
            assertTrue(total > 10);
            UserDynamicActivity page = personPage("广场舞队招新");
            app.click(row(list(page, R.id.rv_userDynamic_list), 0).findViewById(R.id.ll_userDynamic_beAttentionCount2));
            Activity fans = app.next(page);
            RecyclerView list = list(fans, R.id.rv_group_list);
            app.await(() -> {
                layout(list);
                return data(list).size() == total;
            });
            assertTrue(rows(list).contains("粉丝L"));
        } finally {
            store().remove("Users", u -> ids.contains(u.getString("MineID")));
            store().remove("Attentions", a -> ids.contains(a.getString("MineID")));
        }
    }

    // ------------------------------------------------------------------ C7 notifications and chat

    /** Opens the screen an intent names, for this test to close it (its onDestroy does the work). */
    private <T extends Activity> ActivityController<T> openOwn(Class<T> cls, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        own.add(c);
        app.idle();
        return c;
    }

    private static int unreadNotifies(String type) {
        return count("Notifies", n -> n.getString("MineID").equals("m1") && n.getString("Type").equals(type) && n.getIntValue("IsNewNotify") == 1);
    }

    private static int unreadChats(String from) {
        return count("ChatMessages", m -> "m1".equals(m.getString("ReceiveMineID")) && from.equals(m.getString("MineID")) && m.getIntValue("IsRead") == 0);
    }

    /** The badge of a tab ("" when it has none). */
    private static String badge(TabLayout tabs, int i) {
        View custom = tabs.getTabAt(i).getCustomView();
        TextView b = custom == null ? null : custom.findViewById(R.id.tv_tab_badge);
        return b == null || b.getVisibility() != View.VISIBLE ? "" : b.getText().toString();
    }

    /** The view of a page of a pager of fragments. */
    private static View page(Activity a, int pagerId, int i) {
        PagerAdapter adapter = ((ViewPager) a.findViewById(pagerId)).getAdapter();
        Fragment f = adapter instanceof FragmentStatePagerAdapter ? ((FragmentStatePagerAdapter) adapter).getItem(i)
                : ((android.support.v4.app.FragmentPagerAdapter) adapter).getItem(i);
        return f.getView();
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

    private static String say(String from, String to, String text) throws Exception {
        return http("/Api/Group/SendMessage", "{\"mineID\":\"" + from + "\",\"receiveMineID\":\"" + to
                + "\",\"content\":\"" + text + "\",\"isImage\":false}");
    }

    @Test
    public void notifyTabsShowUnreadCountsOnTheirTabsAndReadingOneLowersItsBadge() throws Exception {
        String id = post("m1", "明天停水，请提前储水").getString("ID");
        // from their phones: 王五 likes it, 赵六 comments on it, 赵六 writes to 张三
        http("/Api/Group/Like?mineID=m3&dynamicInfoID=" + id + "&groupID=g1", null);
        http("/Api/Group/CommentOrReply", "{\"dynamicInfoID\":\"" + id + "\",\"commentID\":\"\",\"mineID\":\"m4\",\"content\":\"收到，谢谢\",\"groupID\":\"g1\"}");
        say("m4", "m1", "张叔，明天停水吗？");
        CommunityVoiceMineActivity mine = minePage("和平村");
        app.click(mine, R.id.toolbar_right_layout);
        CommunityVoiceNotifyActivity notify = (CommunityVoiceNotifyActivity) app.next(mine);
        TabLayout tabs = notify.findViewById(R.id.tl_voice_tabs);
        int likes = unreadNotifies("1");
        app.await(() -> !badge(tabs, 0).isEmpty());
        assertEquals(String.valueOf(likes), badge(tabs, 0));
        assertEquals(String.valueOf(unreadNotifies("2")), badge(tabs, 1));
        assertEquals(String.valueOf(store().where("ChatMessages", m -> "m1".equals(m.getString("ReceiveMineID"))
                && m.getIntValue("IsRead") == 0).stream().map(m -> m.getString("MineID")).distinct().count()), badge(tabs, 2));
        // the likes page: who liked which post; opening an unread one reads it and lowers the likes badge
        RecyclerView likesList = page(notify, R.id.vp_voice_content, 0).findViewById(R.id.rv_accent_dynamicList);
        app.await(() -> find(likesList, "明天停水") >= 0);
        assertTrue(AppDriver.texts(row(likesList, "明天停水")).contains("王五"));
        RecyclerView comments = page(notify, R.id.vp_voice_content, 1).findViewById(R.id.rv_accent_dynamicList);
        app.await(() -> find(comments, "收到，谢谢") >= 0);
        drain();
        app.click(row(likesList, "明天停水"));
        Intent detail = shadowOf(notify).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("ID"));
        app.await(() -> unreadNotifies("1") == likes - 1);
        assertEquals(likes - 1 == 0 ? "" : String.valueOf(likes - 1), badge(tabs, 0));
    }

    @Test
    public void chatSessionsShowUnreadCountsAndAReadConversationIsClearedAndLiveMessagesMoveUp() throws Exception {
        say("m4", "m1", "周末来跳舞吗？");
        CommunityVoiceMineActivity mine = minePage("和平村");
        app.click(mine, R.id.toolbar_right_layout);
        CommunityVoiceNotifyActivity notify = (CommunityVoiceNotifyActivity) app.next(mine);
        app.tab(notify, 2);
        RecyclerView sessions = page(notify, R.id.vp_voice_content, 2).findViewById(R.id.rv_data_list);
        app.await(() -> find(sessions, "周末来跳舞吗？") >= 0);
        assertTrue(AppDriver.texts(row(sessions, "周末来跳舞吗？")).contains(String.valueOf(unreadChats("m4"))));
        assertTrue(find(sessions, "王五") >= 0);
        // opening the conversation, then leaving it, marks it read
        drain();
        app.click(row(sessions, "周末来跳舞吗？"));
        Intent i = shadowOf(notify).getNextStartedActivity();
        assertEquals("m4", i.getStringExtra("ID"));
        openOwn(PrivateChatActivity.class, i).pause().stop().destroy();
        app.await(() -> unreadChats("m4") == 0);
        assertFalse(AppDriver.texts(row(sessions, "周末来跳舞吗？")).contains("1"));
        // a message 王五 sends now comes in live and puts his conversation on top
        awaitLive();
        say("m3", "m1", "秧苗给你放门口了");
        app.await(() -> find(sessions, "秧苗给你放门口了") == 0);
    }

    @Test
    public void privateChatPagesBackSendsTextAndImageAndReceivesLive() throws Exception {
        UserDynamicActivity person = personPage("义诊");
        drain();
        app.click(row(list(person, R.id.rv_userDynamic_list), 0).findViewById(R.id.iv_userDynamic_privateChat));
        Activity chat = app.next(person);
        RecyclerView msgs = list(chat, R.id.rl_privateChat_infoList);
        int talk = count("ChatMessages", m -> (m.getString("MineID") + m.getString("ReceiveMineID")).matches("m1m3|m3m1"));
        assertTrue(talk > 10);
        // the latest ten, then older ones as the list is paged back, to the first message
        app.await(() -> {
            layout(msgs);
            return data(msgs).size() == talk;
        });
        assertTrue(rows(msgs).contains("老王，明天村里开会吗？"));
        awaitLive();
        app.type(chat, R.id.et_privateChat_input, "明天上午我去拿秧苗");
        app.click(chat, R.id.iv_privateChat_sentBtn);
        app.await(() -> count("ChatMessages", m -> "明天上午我去拿秧苗".equals(m.getString("Content"))) == 1);
        // what I send comes back to this screen through RabbitMQ
        app.await(() -> find(msgs, "明天上午我去拿秧苗") >= 0);
        assertEquals("", text(chat, R.id.et_privateChat_input));
        app.click(chat, R.id.iv_privateChat_addImgBtn);
        pick(chat, image());
        app.await(() -> count("ChatMessages", m -> "m1".equals(m.getString("MineID")) && m.getIntValue("Type") == 1) >= 1);
        JSONObject img = store().first("ChatMessages", m -> "m1".equals(m.getString("MineID")) && m.getIntValue("Type") == 1);
        assertTrue(store().files.containsKey(img.getString("Content")));
        app.await(() -> data(msgs).size() == talk + 2);
        // 王五 answers from his phone: it arrives live
        say("m3", "m1", "好的，我在家等你");
        app.await(() -> find(msgs, "好的，我在家等你") >= 0);
        assertEquals(talk + 3, data(msgs).size());
    }

    @Test
    public void addressBookListsVillagersFriendsAndBlacklistSearchesAndTakesOffTheBlacklist() throws Exception {
        http("/Api/Group/Defriend", "{\"mineID\":\"m1\",\"beMineID\":\"m5\"}");
        Activity main = mineTab();
        app.click(main, R.id.tv_mine_contactList);
        ContactListActivity contacts = (ContactListActivity) app.next(main);
        RecyclerView book = page(contacts, R.id.vp_contact_content, 0).findViewById(R.id.rv_data_list);
        RecyclerView friends = page(contacts, R.id.vp_contact_content, 1).findViewById(R.id.rv_data_list);
        RecyclerView blacklist = page(contacts, R.id.vp_contact_content, 2).findViewById(R.id.rv_data_list);
        app.await(() -> find(book, "孙七") >= 0 && find(friends, "王五") >= 0 && find(blacklist, "孙七") >= 0);
        List<String> shown = rows(book);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("和平村一社", "王五", "赵六", "和平村二社")));
        assertFalse(shown.contains("张三"));
        assertEquals(-1, find(friends, "赵六"));
        // a search reaches every page
        app.type(contacts, R.id.search_et_input, "王");
        app.click(contacts, R.id.search_iv_action);
        app.await(() -> find(book, "赵六") < 0 && find(book, "王五") >= 0);
        assertEquals(-1, find(blacklist, "孙七"));
        later();
        app.type(contacts, R.id.search_et_input, "");
        app.click(contacts, R.id.search_iv_action);
        app.await(() -> find(blacklist, "孙七") >= 0);
        // take 孙七 off the blacklist
        app.click(row(blacklist, "孙七").findViewById(R.id.iv_groupMember_attention));
        confirm();
        app.await(() -> count("Defriends", d -> "m5".equals(d.getString("BeMineID"))) == 0);
        app.await(() -> find(blacklist, "孙七") < 0);
        // a friend's chat button opens the conversation
        drain();
        app.click(row(friends, "王五").findViewById(R.id.iv_groupMember_attention));
        assertEquals("m3", shadowOf(contacts).getNextStartedActivity().getStringExtra("ID"));
    }
}
