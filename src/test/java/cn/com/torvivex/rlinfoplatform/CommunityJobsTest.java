/*
 * Drives the app's community screens end to end under Robolectric against a backend, and checks
 * both what the screens show and which rows the backend store holds afterwards. Each test logs in
 * through its own AppDriver, reaches a screen by taps or by starting an activity directly, waits
 * on adapter data with await, and often ends by reading the last stored row of a table. The
 * helpers at the bottom turn list positions into views: row scrolls a position into a laid-out
 * frame, tap and tapItem build on it, and data, texts, contents and groupNames read the
 * BaseQuickAdapter's data list. Some tests add backend data over HTTP through call and postAs, and
 * a few remove the rows they add in finally blocks.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.flexbox.FlexboxLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cn.com.torvivex.rlinfoplatform.activity.AccentAddDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.AccentGroupListActivity;
import cn.com.torvivex.rlinfoplatform.activity.CommunityVoiceActivity;
import cn.com.torvivex.rlinfoplatform.activity.ComplainDynamicActivity;
import cn.com.torvivex.rlinfoplatform.activity.DynamicDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.ImgListDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.SearchResultActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.beans.DynamicDetailTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicListBean;
import cn.com.torvivex.rlinfoplatform.beans.GroupMemberBean;
import cn.com.torvivex.rlinfoplatform.beans.MyGroupBean;
import cn.com.torvivex.rlinfoplatform.beans.TopicListBean;
import cn.com.torvivex.rlinfoplatform.fragment.CommunityVoiceFragment;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;

/** The community tab, posting, a post's detail, community search. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Runs once before any test, so AppDriver.backend() has already run before the first login;
     * call later reads the server's url() from the same method.
     */
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own driver and
     * closes it in close.
     */
    private final AppDriver app = new AppDriver();


    /**
     * Runs after every test, failing ones included, so whatever the driver opened is closed before
     * the next test starts.
     */
    @After
    public void close() {
        app.close();
    }

    // ---- the community tab ----

    @Test
    public void communityTabPagesThePostsAndLikesFollowsAndComments() {
        // login returns the main screen, and main tab 1 is the community tab whose fragment
        // voice() looks up by tag.
        Activity main = app.login();
        app.tab(main, 1);
        // Child tab 0 of the community tab holds the full post list.
        RecyclerView list = dynamicList(main, 0);
        // More than one item means the first page of posts has arrived.
        app.await(() -> list.getAdapter().getItemCount() > 1);
        // The awaits below read this same list object again rather than fetching it anew.
        List<DynamicListBean> posts = posts(list);
        // One page holds ten posts, newest first: the first post's creation-time string must sort
        // after the tenth's.
        assertEquals(10, posts.size());
        // The first post's content is the assertion message, so a wrong order names the post.
        assertTrue(posts.get(0).getContent(), posts.get(0).getCreateTimeStr().compareTo(posts.get(9).getCreateTimeStr()) > 0);
        // paging to the last post: the load-more row asks for page 2 and then shows the end
        toTheEnd(list);
        // After paging to the end, the last post is a fixed post from the fixture data.
        assertEquals("大家好，我是张三", posts.get(posts.size() - 1).getContent());

        // indexOf throws an AssertionError when no post matches, so a missing post fails here
        // instead of with a bad index later.
        int d12 = indexOf(posts, "今天的集市人很多");
        tap(list, d12, R.id.iv_dynamic_like);
        // The like comes back into the bean itself: isLike becomes 1 and the like count is then
        // checked as 1.
        app.await(() -> posts.get(d12).getIsLike() == 1);
        assertEquals(1, posts.get(d12).getLikeCount());

        // following 赵六 from one of his posts marks all of his posts as followed
        tap(list, d12, R.id.iv_dynamic_more);
        // The more button opens a dialog, and its follow entry is found by its label and tapped.
        clickText(ShadowDialog.getLatestDialog(), "关注");
        app.await(() -> "关注成功".equals(AppDriver.toast()));
        // Guards the loop below: with only one post by m4 it could not show that the follow
        // spreads to his other posts.
        assertTrue(posts.stream().filter(p -> "m4".equals(p.getMineID())).count() > 1);
        for (DynamicListBean p : posts) {
            // The check passes for posts by anyone else and requires isAttention 1 on each post by
            // m4.
            assertTrue(p.getContent(), !"m4".equals(p.getMineID()) || p.getIsAttention() == 1);
        }

        // The reply icon opens the shade layer holding the comment box on the main screen.
        tap(list, d12, R.id.iv_dynamic_reply);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_voice_shadeLayout).getVisibility());
        // Submitting with an empty box is refused with a toast.
        app.click(main, R.id.tv_voice_submitBtn);
        assertEquals("请输入要评论的内容", AppDriver.toast());
        app.type(main, R.id.et_voice_replyContent, "人真多");
        app.click(main, R.id.tv_voice_submitBtn);
        // The post's comment count becomes 1 and the new comment is the last row of
        // DynamicComments.
        app.await(() -> posts.get(d12).getCommentCount() == 1);
        assertEquals("人真多", last("DynamicComments").getString("Content"));
    }

    @Test
    public void workGroupChatSendsTextAndImageAndShowsWhatArrives() throws IOException {
        Activity main = app.login();
        app.tab(main, 1);
        // The fragment's view holds the group list, the chat pane and the strip of child groups.
        View voice = voice(main).getView();
        RecyclerView groups = openGroups(voice);
        tapGroup(groups, "和平村工作群");
        RecyclerView chat = voice.findViewById(R.id.rl_groupChat_infoList);
        // The chat pane first loads the group's existing messages.
        app.await(() -> contents(chat).contains("明天上午一社开会"));
        // The strip lists the work group itself first, then its two child groups.
        assertEquals(Arrays.asList("和平村工作群", "和平村一社", "和平村二社"), groupNames(voice.findViewById(R.id.rv_gourpChat_childGroup)));

        // This button swaps the pane's menu for the text input on the main screen.
        app.click(voice.findViewById(R.id.iv_groupChat_changeMenu));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_groupChat_inputLayout).getVisibility());
        app.type(main, R.id.et_groupChat_input, "今晚八点开会");
        app.click(main, R.id.iv_groupChat_sentBtn);
        // the reply clears the input; the message comes back through RabbitMQ
        TextView input = main.findViewById(R.id.et_groupChat_input);
        app.await(() -> input.length() == 0 && contents(chat).contains("今晚八点开会"));
        // The stored message names the two child groups, g2 and g3, as receivers.
        JSONObject sent = last("Dynamics");
        assertEquals(Arrays.asList("g2", "g3"), sent.getJSONArray("ReceiveIDs"));

        // The more button reveals the image button, which starts the image picker that pick
        // answers.
        app.click(main, R.id.iv_groupChat_moreBtn);
        app.click(main, R.id.iv_groupChat_addImgBtn);
        pick(main, image("chat"));
        // An image message has type 2 and carries exactly one image.
        app.await(() -> posts(chat).stream().anyMatch(p -> p.getType() == 2 && p.getImages().size() == 1));
        // The stored path begins with /Upload/, a server path rather than the local temp file the
        // picker returned.
        assertTrue(last("Dynamics").getJSONArray("Images").getString(0).startsWith("/Upload/"));

        // 王五 writes in 一社: it arrives through RabbitMQ and shows in the work group's pane
        postAs("m3", "g2", "收到", "1");
        app.await(() -> contents(chat).contains("收到"));

        // a child group shows its own messages and those sent to the whole work group
        tapItem(voice.findViewById(R.id.rv_gourpChat_childGroup), 2, 0);
        assertEquals("和平村二社", text(voice.findViewById(R.id.tv_toolbarTitle)));
        // The second child group shows the message sent to the whole work group but not the one
        // sent only to the first child group.
        assertTrue(contents(chat).toString(), contents(chat).contains("今晚八点开会") && !contents(chat).contains("收到"));
    }

    @Test
    public void groupListCreatesAndDissolvesAWorkGroup() {
        Activity main = app.login();
        app.tab(main, 1);
        View voice = voice(main).getView();
        RecyclerView groups = openGroups(voice);
        // Ticking two groups and leaving selection mode opens the create dialog.
        selectGroups(voice, groups, "和平村党员群", "和平村志愿者群");
        // Completing the dialog without a name is refused with a toast.
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_complete));
        app.await(() -> "请输入工作群名称".equals(AppDriver.toast()));

        // The same 1100 ms pause that tap and tapGroup make before each tap.
        app.idleFor(1100);
        // Called with no names it only toggles selection mode twice; the two groups ticked earlier
        // still count, as the two child groups asserted below show.
        selectGroups(voice, groups);
        Dialog dialog = ShadowDialog.getLatestDialog();
        app.type((TextView) dialog.findViewById(R.id.et_dialog_name), "志愿工作群");
        app.click(dialog.findViewById(R.id.tv_dialog_complete));
        app.await(() -> groupNames(groups).contains("志愿工作群"));
        // A group placed in the new work group leaves the top-level list.
        assertTrue(groupNames(groups).toString(), !groupNames(groups).contains("和平村党员群"));
        MyGroupBean work = CommunityJobsTest.<MyGroupBean>data(groups).get(groupNames(groups).indexOf("志愿工作群"));
        // Group type 2 marks the work group, while an ordinary group reads type 1 in the next
        // test.
        assertEquals("2", work.getGroupType());
        assertEquals(2, work.getChildGroup().size());

        // The delete button lies under the swipe layout's surface, so the row is swiped open
        // before tapping it.
        app.swipeOpen(row(groups, groupNames(groups).indexOf("志愿工作群")).findViewById(R.id.sl_groupList_layout));
        tap(groups, groupNames(groups).indexOf("志愿工作群"), R.id.tv_groupList_delete);
        app.await(() -> !groupNames(groups).contains("志愿工作群") && groupNames(groups).contains("和平村党员群"));
        // Dissolving clears WorkGroupID on member group g5 to an empty string, and that group is
        // back in the list.
        assertEquals("", AppDriver.store().byId("Groups", "g5").getString("WorkGroupID"));
    }

    @Test
    public void switchingGroupsReloadsTheDynamicTabsOrTheChatPane() {
        Activity main = app.login();
        app.tab(main, 1);
        View voice = voice(main).getView();
        tapGroup(openGroups(voice), "和平村党员群");
        // The 400 ms pause lets the group switch reload before the checks.
        app.idleFor(400);
        assertEquals("和平村党员群", ((TextView) voice.findViewById(R.id.tv_toolbarTitle)).getText().toString());
        // A group of type 1 shows the chat pane, and the chosen group is kept in the static
        // MyConfig.accentGroupData.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.fl_groupChat_layout).getVisibility());
        assertEquals("1", MyConfig.accentGroupData.getGroupType());

        // Switching back to the village group hides the chat pane and rebuilds the three dynamic
        // tabs.
        tapGroup(openGroups(voice), "和平村");
        app.idleFor(400);
        assertEquals(View.GONE, voice.findViewById(R.id.fl_groupChat_layout).getVisibility());
        TabLayout tabs = voice.findViewById(R.id.tl_voice_tabs);
        app.await(() -> tabs.getTabCount() == 3);
        assertEquals("关注", tabs.getTabAt(1).getText().toString());
        // Child tab 2 lists only posts by m1, the member login signs in as.
        RecyclerView mine = dynamicList(main, 2);
        app.await(() -> mine.getAdapter().getItemCount() > 0);
        for (DynamicListBean p : posts(mine)) {
            assertEquals("m1", p.getMineID());
        }
    }

    @Test
    public void aWorkGroupOfTheFirstPageOpensAfterTheSecondPageOfGroupsLoads() throws IOException {
        // 赵六 puts 张三 in seven groups of his: with them 张三 is in more than a page (10) of groups
        List<String> made = new ArrayList<>();
        try {
            // Seven groups created by m4 with m1 as member, through the same API a member's app
            // uses.
            for (int i = 1; i <= 7; i++) {
                JSONObject group = new JSONObject();
                group.put("mineID", "m4");
                group.put("groupName", "六哥的群" + i);
                group.put("members", Arrays.asList("m1"));
                made.add(call("/Api/Group/OperateGroup", group).getJSONObject("ReturnData").getString("GroupID"));
            }
            Activity main = app.login();
            app.tab(main, 1);
            View voice = voice(main).getView();
            RecyclerView groups = openGroups(voice);
            // Pages the group list through its second page.
            toTheEnd(groups);
            assertTrue(groupNames(groups).toString(), groupNames(groups).contains("六哥的群7"));
            // The work group sits on the first page, so opening it after page two loaded checks
            // that a first-page group still opens.
            assertTrue(groupNames(groups).indexOf("和平村工作群") < 10);
            tapGroup(groups, "和平村工作群");
            app.idleFor(400);
            assertEquals("和平村工作群", text(voice.findViewById(R.id.tv_toolbarTitle)));
            assertEquals(View.VISIBLE, voice.findViewById(R.id.fl_groupChat_layout).getVisibility());
            assertEquals(Arrays.asList("和平村工作群", "和平村一社", "和平村二社"), groupNames(voice.findViewById(R.id.rv_gourpChat_childGroup)));
        } finally {
            // Memberships are removed before the groups they point to.
            AppDriver.store().remove("GroupMembers", m -> made.contains(m.getString("GroupID")));
            AppDriver.store().remove("Groups", g -> made.contains(g.getString("ID")));
        }
    }

    // ---- posting ----

    @Test
    public void postWithTextTopicTagGroupsAndImagesShowsInTheGroupsList() throws IOException {
        Activity main = app.login();
        app.tab(main, 1);
        // The toolbar's right button on the community tab opens the post screen.
        app.click(voice(main).getView().findViewById(R.id.toolbar_right_layout));
        Activity add = app.next(main);
        // Sending with neither text nor an image is refused with a toast.
        app.click(add, R.id.toolbar_right_layout);
        assertEquals("请输入您要发送动态的内容或者图片", AppDriver.toast());

        EditText content = add.findViewById(R.id.et_accent_content);
        app.type(content, "村口路灯修好了");
        // Puts the cursor after the typed text; the assertion below expects the topic right after
        // it.
        content.setSelection(content.length());
        app.click(add, R.id.toolbar_right_layout2);
        Activity topics = app.next(add);
        RecyclerView topicList = topics.findViewById(R.id.rv_topic_list);
        // The wanted topic may sit on a later page, so the list is paged to the end before its
        // index is looked up.
        toTheEnd(topicList);
        tapItem(topicList, topicNames(topicList).indexOf("乡村振兴"), 0);
        assertEquals("村口路灯修好了#乡村振兴#", content.getText().toString());

        FlexboxLayout tags = add.findViewById(R.id.fbl_accent_tags);
        // Tags load from the backend, and four are expected.
        app.await(() -> tags.getChildCount() == 4);
        app.click(find(tags, "民生"));

        app.click(add, R.id.tv_accent_getGroupList);
        // The group screen is built from the started intent by hand, so the test holds its
        // controller and can pause, stop and destroy it below.
        ActivityController<AccentGroupListActivity> groups =
                Robolectric.buildActivity(AccentGroupListActivity.class, shadowOf(add).getNextStartedActivity()).setup();
        RecyclerView groupList = groups.get().findViewById(R.id.rv_group_list);
        // Four groups for m1; data items 2 and 3 are the two that get ticked.
        app.await(() -> groupList.getAdapter().getItemCount() == 4);
        tapItem(groupList, 2, 0);
        tapItem(groupList, 3, 0);
        groups.pause().stop().destroy();
        // The label is checked only after the group screen's controller has paused, stopped and
        // been destroyed.
        assertEquals("@和平村党员群，@和平村志愿者群", ((TextView) add.findViewById(R.id.tv_accent_getGroupList)).getText().toString());

        // The image slot starts the picker, which pick answers with two temp JPEGs.
        app.click(add.findViewById(R.id.iv_imageView_id));
        pick(add, image("post1"), image("post2"));
        app.click(add, R.id.toolbar_right_layout);
        // The post screen finishes once the post is stored.
        app.await(add::isFinishing);
        JSONObject post = last("Dynamics");
        assertEquals("村口路灯修好了#乡村振兴#", post.getString("Content"));
        // g5 and g6 are the two ticked groups, t1 the chosen tag, and the two images and a true
        // IsFinal are stored with the post.
        assertEquals(Arrays.asList("g5", "g6"), post.getJSONArray("GroupIDs"));
        assertEquals(Arrays.asList("t1"), post.getJSONArray("Tags"));
        assertEquals(2, post.getJSONArray("Images").size());
        assertTrue(post.getBooleanValue("IsFinal"));
        RecyclerView list = dynamicList(main, 0);
        // The new post heads the list, in line with newest first.
        app.await(() -> contents(list).indexOf("村口路灯修好了#乡村振兴#") == 0);
        assertEquals(2, posts(list).get(0).getImages().size());
    }

    @Test
    public void topicSearchAfterPagingStartsAtTheFirstPage() {
        app.login();
        // Started directly rather than from the community tab.
        Activity add = app.start(AccentAddDynamicActivity.class);
        app.click(add, R.id.toolbar_right_layout2);
        Activity topics = app.next(add);
        RecyclerView topicList = topics.findViewById(R.id.rv_topic_list);
        // Waits for a full first page of ten before paging.
        app.await(() -> topicList.getAdapter().getItemCount() >= 10);
        toTheEnd(topicList);
        // Paged to the end, the list holds every row of GroupTopics.
        assertEquals(AppDriver.store().table("GroupTopics").size(), topicNames(topicList).size());
        // search_src_text is the SearchView's inner text field.
        app.type((TextView) topics.findViewById(R.id.search_src_text), "乡村");
        app.click(topics, R.id.search_iv_action);
        // the typed name first, then the matches from page 1
        app.await(() -> topicNames(topicList).equals(Arrays.asList("乡村", "平安乡村", "乡村振兴")));
        // the keyboard's search key searches too
        search(topics, "平安");
        // The new results replace the earlier ones rather than adding to them.
        app.await(() -> topicNames(topicList).equals(Arrays.asList("平安", "平安乡村")));
    }

    @Test
    public void aPostThatFailedForTheNetworkGoesOutOnTheNextTap() throws IOException {
        Activity main = app.login();
        app.tab(main, 1);
        app.click(voice(main).getView().findViewById(R.id.toolbar_right_layout));
        Activity add = app.next(main);
        app.type(add, R.id.et_accent_content, "断网时写的动态");
        // HOST_PORT is static, so the original is kept to restore both for the retry and in
        // finally; left changed, it would break later tests.
        String host = RLIapi.HOST_PORT;
        try {
            RLIapi.HOST_PORT = AppDriver.unreachable();
            app.click(add, R.id.toolbar_right_layout);
            // The failure shows as the latest dialog closing while the screen stays open.
            app.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(!add.isFinishing());
            RLIapi.HOST_PORT = host;
            // The same tap, with the host restored, sends the post and finishes the screen.
            app.click(add, R.id.toolbar_right_layout);
            app.await(add::isFinishing);
            assertEquals("断网时写的动态", last("Dynamics").getString("Content"));
        } finally {
            RLIapi.HOST_PORT = host;
            AppDriver.store().remove("Dynamics", d -> "断网时写的动态".equals(d.getString("Content")));
        }
    }

    @Test
    public void topicHistoryShowsWholeOnTheFirstTapAndForgetsADeletedTopic() {
        Activity main = app.login();
        app.tab(main, 1);
        app.click(voice(main).getView().findViewById(R.id.toolbar_right_layout));
        Activity add = app.next(main);
        // Three topics picked in order, each one added to the history.
        for (String name : Arrays.asList("垃圾分类", "美丽庭院", "邻里互助")) {
            pickTopic(add, name);
        }
        app.click(add, R.id.toolbar_right_layout2);
        Activity topics = app.next(add);
        ViewGroup history = topics.findViewById(R.id.ll_topic_historyLayout);
        // Folded, the history shows the two latest, newest first.
        assertEquals(Arrays.asList("#邻里互助#", "#美丽庭院#"), historyNames(history));
        // Unfolding shows the rest and switches the button's label.
        app.click(topics, R.id.tv_topic_moreBtn);
        List<String> all = historyNames(history);
        // subList with min keeps a history shorter than three failing on equals instead of
        // throwing.
        assertEquals(Arrays.asList("#邻里互助#", "#美丽庭院#", "#垃圾分类#"), all.subList(0, Math.min(3, all.size())));
        assertEquals("收起", text(topics.findViewById(R.id.tv_topic_moreBtn)));

        // the deleted topic stays away when the history is folded and shown again
        app.click(((View) find(history, "#垃圾分类#").getParent().getParent()).findViewById(R.id.iv_topic_delete));
        // Folds and unfolds again, so the history is rebuilt.
        app.click(topics, R.id.tv_topic_moreBtn);
        app.click(topics, R.id.tv_topic_moreBtn);
        assertEquals(Arrays.asList("#邻里互助#", "#美丽庭院#"), historyNames(history).subList(0, 2));
        assertTrue(historyNames(history).toString(), !historyNames(history).contains("#垃圾分类#"));
    }

    // ---- a post's detail ----

    @Test
    public void detailListsCommentsAndLikesAndTakesLikeFollowCommentAndReply() {
        Activity main = app.login();
        app.tab(main, 1);
        RecyclerView list = dynamicList(main, 0);
        app.await(() -> list.getAdapter().getItemCount() > 1);
        toTheEnd(list);
        // Opens the detail by tapping a post's content; the post may be past the first page, hence
        // toTheEnd first.
        tapItem(list, contents(list).indexOf("村口的路灯修好了，#乡村振兴#从点滴做起"), R.id.tv_dynamic_content);
        Activity detail = app.next(main);
        RecyclerView rv = detail.findViewById(R.id.rv_dynamicDetail_list);
        // The post is the header row at position 0, so two entries mean two top-level comments.
        app.await(() -> entries(rv).size() == 2);
        View head = row(rv, 0);
        assertEquals("王五", text(head.findViewById(R.id.tv_dynamic_mineName)));
        // item skips header rows, so item 0 is the first comment.
        View c101 = item(rv, 0);
        // The comment row previews its replies and a link with the full reply count, three here.
        assertEquals("王五：是啊", text(c101.findViewById(R.id.tv_comment_reply1)));
        assertEquals("李四回复王五：谁修的？", text(c101.findViewById(R.id.tv_comment_reply2)));
        assertEquals("查看全部3条评论 >", text(c101.findViewById(R.id.tv_comment_replyCount)));

        // the post heads the list: scrolled back to, as a person does, before each tap on it
        app.tab(find(row(rv, 0), TabLayout.class), 1);
        app.await(() -> entries(rv).size() == 2 && entries(rv).get(0).type == 2);
        assertEquals("李四", entries(rv).get(0).dynamicLike.getRealName());
        app.tab(find(row(rv, 0), TabLayout.class), 0);
        app.await(() -> entries(rv).size() == 2 && entries(rv).get(0).type == 1);

        // The header's like count becomes 3.
        app.click(row(rv, 0).findViewById(R.id.iv_dynamic_like));
        app.await(() -> "3".equals(text(head.findViewById(R.id.tv_dynamic_likeCount))));
        app.click(row(rv, 0).findViewById(R.id.iv_dynamic_more));
        clickText(ShadowDialog.getLatestDialog(), "关注");
        app.await(() -> "关注成功".equals(AppDriver.toast()));

        app.click(row(rv, 0).findViewById(R.id.iv_dynamic_reply));
        app.type(detail, R.id.et_voice_replyContent, "谢谢大家");
        app.click(detail, R.id.tv_voice_submitBtn);
        // A new top-level comment adds a third entry, while the header's count becomes 6.
        app.await(() -> entries(rv).size() == 3);
        assertEquals("6", text(head.findViewById(R.id.tv_dynamic_commentCount)));

        // Replies to the comment in entry 1, not to the post.
        tapItem(rv, 1, R.id.iv_comment_replyBtn);
        app.type(detail, R.id.et_voice_replyContent, "不辛苦");
        // Waits out the same 1100 ms pause before the second submit.
        app.idleFor(1100);
        app.click(detail, R.id.tv_voice_submitBtn);
        app.await(() -> "7".equals(text(head.findViewById(R.id.tv_dynamic_commentCount))));
        JSONObject reply = last("DynamicComments");
        // ParentID is the comment replied to and ByMineID its author, m2.
        assertEquals("c105", reply.getString("ParentID"));
        assertEquals("m2", reply.getString("ByMineID"));
    }

    @Test
    public void aCommentSentWhileTheLikesShowLeavesThemAndIsCounted() {
        app.login();
        Activity detail = app.start(DynamicDetailActivity.class, new Intent().putExtra("ID", "d1"));
        RecyclerView rv = detail.findViewById(R.id.rv_dynamicDetail_list);
        app.await(() -> entries(rv).size() >= 2);
        // The header's count view is taken once and re-read by the await.
        TextView comments = row(rv, 0).findViewById(R.id.tv_dynamic_commentCount);
        String before = text(comments);
        app.tab(find(row(rv, 0), TabLayout.class), 1);
        app.await(() -> !entries(rv).isEmpty() && entries(rv).get(0).type == 2);
        try {
            app.click(row(rv, 0).findViewById(R.id.iv_dynamic_reply));
            app.type(detail, R.id.et_voice_replyContent, "说得好");
            app.click(detail, R.id.tv_voice_submitBtn);
            // Expects exactly one more than before, e.g. 5 becomes 6.
            app.await(() -> String.valueOf(Integer.parseInt(before) + 1).equals(text(comments)));
            // The list stays on likes: every entry is still type 2.
            assertTrue(entries(rv).stream().allMatch(e -> e.type == 2));
        } finally {
            AppDriver.store().remove("DynamicComments", c -> "说得好".equals(c.getString("Content")));
        }
    }

    @Test
    public void detailNamesTopicsAndImagesOpenTheirScreens() {
        app.login();
        Activity detail = app.start(DynamicDetailActivity.class, new Intent().putExtra("ID", "d1"));
        RecyclerView rv = detail.findViewById(R.id.rv_dynamicDetail_list);
        app.await(() -> entries(rv).size() >= 2);
        // the name after "回复" opens the page of the one replied to, the first name the replier's
        TextView reply2 = item(rv, 0).findViewById(R.id.tv_comment_reply2);
        clickSpan(reply2, 1);
        // The started screen gets the member ID under the extra ID.
        assertEquals("m3", shadowOf(detail).getNextStartedActivity().getStringExtra("ID"));
        clickSpan(reply2, 0);
        assertEquals("m2", shadowOf(detail).getNextStartedActivity().getStringExtra("ID"));

        View head = row(rv, 0);
        // The first link in the post's content is its topic, which opens SearchResultActivity with
        // the topic as searchContent.
        clickSpan(head.findViewById(R.id.tv_dynamic_content), 0);
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("#乡村振兴#", search.getStringExtra("searchContent"));

        ViewGroup images = head.findViewById(R.id.ll_dynamic_imgLayout);
        // Taps the second image of the first image row, so the viewer opens at position 1.
        app.click(((ViewGroup) images.getChildAt(0)).getChildAt(1));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImgListDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("imgPosition", -1));
        // imgPaths holds full paths; the second ends with its upload path.
        assertTrue(((List<?>) viewer.getSerializableExtra("imgPaths")).get(1).toString().endsWith("/Upload/road2.jpg"));
    }

    @Test
    public void detailPagesTheCommentsToTheLastAndShowsAFailedReply() {
        app.login();
        Activity detail = app.start(DynamicDetailActivity.class, new Intent().putExtra("ID", "d2"));
        RecyclerView rv = detail.findViewById(R.id.rv_dynamicDetail_list);
        // The first page holds ten comments.
        app.await(() -> entries(rv).size() == 10);
        toTheEnd(rv);
        // Page two adds one, giving eleven, and the eleventh holds its content.
        assertEquals(11, entries(rv).size());
        assertEquals("报名11", entries(rv).get(10).reply.getContent());

        // For d999 the detail shows a toast and an empty list.
        Activity gone = app.start(DynamicDetailActivity.class, new Intent().putExtra("ID", "d999"));
        app.await(() -> "该动态已被删除".equals(AppDriver.toast()));
        assertEquals(0, entries(gone.findViewById(R.id.rv_dynamicDetail_list)).size());
    }

    @Test
    public void commentRepliesListAndTakeAReplyToAReply() {
        app.login();
        Activity detail = app.start(DynamicDetailActivity.class, new Intent().putExtra("ID", "d6"));
        RecyclerView rv = detail.findViewById(R.id.rv_dynamicDetail_list);
        app.await(() -> entries(rv).size() == 1);
        // Tapping the only comment opens its reply list.
        tapItem(rv, 0, 0);
        Activity replies = app.next(detail);
        RecyclerView list = replies.findViewById(R.id.rv_reply_list);
        app.await(() -> data(list).size() == 2);
        assertEquals("六哥", text(row(list, 0).findViewById(R.id.tv_comment_name)));
        tapItem(list, 1, R.id.iv_comment_replyBtn);
        app.type(replies, R.id.et_voice_replyContent, "借我两个");
        app.click(replies, R.id.tv_voice_submitBtn);
        app.await(() -> data(list).size() == 3);
        JSONObject reply = last("DynamicComments");
        // ParentID is the reply replied to, RootID the top comment it hangs under, and ByMineID
        // that reply's author.
        assertEquals("c603", reply.getString("ParentID"));
        assertEquals("c601", reply.getString("RootID"));
        assertEquals("m2", reply.getString("ByMineID"));
    }

    @Test
    public void deletingMyPostFromItsDetailTakesItOffTheList() throws IOException {
        // Type 0 post by m1, made over HTTP so the test has a post of its own to delete.
        postAs("m1", "g1", "我的旧动态", "0");
        Activity main = app.login();
        app.tab(main, 1);
        RecyclerView list = dynamicList(main, 0);
        app.await(() -> contents(list).contains("我的旧动态"));
        tapItem(list, contents(list).indexOf("我的旧动态"), R.id.tv_dynamic_content);
        Activity detail = app.next(main);
        RecyclerView rv = detail.findViewById(R.id.rv_dynamicDetail_list);
        // The header plus at least one more item means the detail has loaded.
        app.await(() -> rv.getAdapter().getItemCount() > 1);
        tap(rv, 0, R.id.iv_dynamic_more);
        clickText(ShadowDialog.getLatestDialog(), "删除");
        // Confirms the delete alert with its positive button.
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        app.await(detail::isFinishing);
        assertEquals("删除成功", AppDriver.toast());
        // The non-empty check keeps an unloaded list from passing as the post being gone.
        app.await(() -> !contents(list).contains("我的旧动态") && !contents(list).isEmpty());
    }

    @Test
    public void reportingAPostSendsTheTypeTheTextAndTheImagesLeftAfterTheViewer() throws IOException {
        app.login();
        Activity detail = app.start(DynamicDetailActivity.class, new Intent().putExtra("ID", "d3"));
        RecyclerView rv = detail.findViewById(R.id.rv_dynamicDetail_list);
        app.await(() -> rv.getAdapter().getItemCount() > 1);
        tap(rv, 0, R.id.iv_dynamic_more);
        clickText(ShadowDialog.getLatestDialog(), "举报");
        Activity report = app.next(detail);
        assertEquals("举报@王五的动态", text(report.findViewById(R.id.tv_complain_name)));
        // Submitting without a type is refused first.
        app.click(report, R.id.tv_toolbar_rightBtn);
        assertEquals("请选择一个举报类型", AppDriver.toast());
        // Report types load from the backend before they can be tapped.
        app.await(() -> find(report.findViewById(R.id.ll_complain_type), "虚假信息") != null);
        app.click(find(report.findViewById(R.id.ll_complain_type), "虚假信息"));
        app.click(report, R.id.tv_toolbar_rightBtn);
        // With a type, submitting is still refused until the consent box is ticked.
        assertEquals("请先阅读页面下方的操作细则", AppDriver.toast());
        app.click(report, R.id.cb_complain_consent);
        app.type(report, R.id.et_complain_detail, "内容不实");

        ViewGroup slots = report.findViewById(R.id.ll_complain_imgsLayout);
        // The first child of the first slot row starts the image picker.
        app.click(((ViewGroup) slots.getChildAt(0)).getChildAt(0));
        pick(report, image("report1"), image("report2"));
        // the first image, deleted in the viewer, is not uploaded
        app.click(((ViewGroup) slots.getChildAt(0)).getChildAt(0));
        // openParcelled hands the viewer a parcelled copy of the intent; its toolbar button
        // deletes the image after the alert is confirmed.
        Activity viewer = openParcelled(report);
        app.click(viewer, R.id.toolbar_right_layout);
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        app.click(report, R.id.tv_toolbar_rightBtn);
        // Success shows as the message of an alert.
        app.await(() -> "您的举报信息已提交，感谢您的监督！".equals(messageOf(ShadowDialog.getLatestDialog())));
        JSONObject complaint = last("Complaints");
        assertEquals("d3", complaint.getString("InfoID"));
        assertEquals("ct1", complaint.getString("TypeID"));
        assertEquals("内容不实", complaint.getString("Detail"));
        // Attachments point to the complaint through DataKey; one row remains for the image kept.
        assertEquals(1, AppDriver.store().where("Attachments", a -> complaint.getString("ID").equals(a.getString("DataKey"))).size());
    }

    @Test
    public void reportingAUserNamesTheUserAndStoresTheReport() {
        app.login();
        // Only the member's ID, name and department are set on the bean passed as extra.
        DynamicListBean user = new DynamicListBean();
        user.setMineID("m4");
        user.setMineName("赵六");
        user.setDeptName("和平村二社");
        Activity report = app.start(ComplainDynamicActivity.class, new Intent()
                .putExtra("bean", user).putExtra("type", ComplainDynamicActivity.COMPLAIN_TYPE_USER));
        assertEquals("举报@赵六用户：", text(report.findViewById(R.id.tv_complain_name)));
        assertEquals("赵六", text(report.findViewById(R.id.tv_dynamic_mineName)));
        app.await(() -> find(report.findViewById(R.id.ll_complain_type), "冒充他人") != null);
        app.click(find(report.findViewById(R.id.ll_complain_type), "冒充他人"));
        app.click(report, R.id.cb_complain_consent);
        app.click(report, R.id.tv_toolbar_rightBtn);
        app.await(() -> "您的举报信息已提交，感谢您的监督！".equals(messageOf(ShadowDialog.getLatestDialog())));
        assertEquals("m4", last("Complaints").getString("InfoID"));
        // InfoID is the member ID, and InfoType 2 marks the stored report as one about a user.
        assertEquals(2, last("Complaints").getIntValue("InfoType"));
    }

    // ---- community search ----

    @Test
    public void topicSearchKeepsHistoryAndNarrowsByNameAndDates() {
        app.login();
        Activity detail = app.start(DynamicDetailActivity.class, new Intent().putExtra("ID", "d1"));
        RecyclerView rv = detail.findViewById(R.id.rv_dynamicDetail_list);
        app.await(() -> rv.getAdapter().getItemCount() > 1);
        // The post's first link is its topic, which opens the search screen.
        clickSpan(row(rv, 0).findViewById(R.id.tv_dynamic_content), 0);
        Activity search = app.next(detail);
        // Result page 0 lists posts.
        RecyclerView results = resultList(search, 0);
        app.await(() -> contents(results).contains("村口的路灯修好了，#乡村振兴#从点滴做起"));
        for (String c : contents(results)) {
            assertTrue(c, c.contains("#乡村振兴#"));
        }

        // Advanced search narrows the results by a name and a date range.
        app.click(search, R.id.ll_search_advancedSearch);
        app.type(search, R.id.et_dialog_name, "王五");
        app.click(search, R.id.tv_dialog_startTime);
        // pickDate takes a month counted from 1.
        pickDate(2024, 5, 1);
        app.click(search, R.id.tv_dialog_endTime);
        pickDate(2024, 5, 1);
        assertEquals("2024-05-01", text(search.findViewById(R.id.tv_dialog_endTime)));
        app.click(search, R.id.tv_dialog_complete);
        app.await(() -> contents(results).equals(Arrays.asList("村口的路灯修好了，#乡村振兴#从点滴做起")));

        // The type extra is an ArrayList holding one search type.
        ArrayList<String> types = new ArrayList<>(Arrays.asList("Dynamic"));
        Activity again = app.start(SearchResultActivity.class, new Intent().putExtra("type", types));
        // The earlier search left a chip for its topic in the history.
        View chip = find(again.findViewById(R.id.fbl_search_history), "#乡村振兴#");
        assertNotNull(chip);
        app.click(chip);
        RecyclerView more = resultList(again, 0);
        app.await(() -> contents(more).contains("村口的路灯修好了，#乡村振兴#从点滴做起"));
        app.click(again, R.id.tv_history_clean);
        // Clearing removes every chip.
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.fbl_search_history)).getChildCount());
    }

    @Test
    public void voiceSearchFindsPostsByWordAndTagAndMembersByName() {
        app.login();
        Activity search = voiceSearch();
        ViewGroup tags = search.findViewById(R.id.fbl_search_tags);
        app.await(() -> tags.getChildCount() == 4);
        SearchView box = search.findViewById(R.id.search_et_input);
        // Expands the SearchView so its text field takes input.
        box.setIconified(false);
        // A tag chip narrows the post search.
        app.click(find(tags, "环境"));
        search(search, "垃圾");
        RecyclerView posts = resultList(search, 0);
        app.await(() -> contents(posts).equals(Arrays.asList("建议在河边多放几个垃圾桶 #垃圾分类#")));

        // Tapping the same tag again clears it before the member search.
        app.click(find(tags, "环境"));
        search(search, "王");
        // Result page 1 lists members.
        RecyclerView members = resultList(search, 1);
        app.await(() -> members.getAdapter().getItemCount() > 0 && texts(members, GroupMemberBean::getRealName).contains("王五"));
        assertEquals(Arrays.asList("王五"), texts(members, GroupMemberBean::getRealName));

        Activity again = voiceSearch();
        // The history lists the latest search first.
        assertEquals(Arrays.asList("王", "垃圾"), AppDriver.texts(again.findViewById(R.id.fbl_search_history)));
    }

    @Test
    public void aCommentInAGroupChatSearchUpdatesItsCount() throws IOException {
        // Type 0 post by m4 in group g5.
        postAs("m4", "g5", "党员学习会周五召开", "0");
        Activity main = app.login();
        app.tab(main, 1);
        tapGroup(openGroups(voice(main).getView()), "和平村党员群");
        Activity search = voiceSearch();
        search(search, "学习会");
        RecyclerView chat = resultList(search, 0);
        app.await(() -> contents(chat).equals(Arrays.asList("党员学习会周五召开")));
        tapItem(chat, 0, R.id.iv_dynamic_reply);
        app.type(search, R.id.et_voice_replyContent, "准时参加");
        app.click(search, R.id.tv_voice_submitBtn);
        // The comment count of the found post rises to 1.
        app.await(() -> posts(chat).get(0).getCommentCount() == 1);
    }

    @Test
    public void aTopicPickedInTheSearchTabReachesAnOpenPostScreenAsText() {
        Activity main = app.login();
        // The post screen is started first and stays open behind the main screen.
        Activity add = app.start(AccentAddDynamicActivity.class);
        // Main tab 2 holds a topic list.
        app.tab(main, 2);
        RecyclerView topicList = main.findViewById(R.id.rv_topic_list);
        app.await(() -> topicList.getAdapter().getItemCount() > 1);
        tapItem(topicList, 0, 0);
        String topic = texts(topicList, TopicListBean::getTopicName).get(0);
        // The picked topic reaches the open post screen's text as the name followed by one #.
        assertEquals(topic + "#", ((TextView) add.findViewById(R.id.et_accent_content)).getText().toString());
    }

    // ---- helpers ----

    /** Opens the topic list from the post screen's topic button and picks the named topic. */
    private void pickTopic(Activity add, String name) {
        // The topic screen finishing right after the pick is asserted at the end.
        app.click(add, R.id.toolbar_right_layout2);
        Activity topics = app.next(add);
        RecyclerView topicList = topics.findViewById(R.id.rv_topic_list);
        toTheEnd(topicList);
        tapItem(topicList, topicNames(topicList).indexOf(name), 0);
        assertTrue(topics.isFinishing());
    }

    /** The topic names the topic list's history header shows. */
    private static List<String> historyNames(ViewGroup history) {
        List<String> names = new ArrayList<>();
        // Drops every text equal to the delete label, so only topic names remain, in view order.
        for (String t : AppDriver.texts(history)) {
            if (!"删除".equals(t)) {
                names.add(t);
            }
        }
        return names;
    }

    /** Types into a search screen's box and presses the keyboard's search key. */
    private void search(Activity search, String text) {
        TextView box = search.findViewById(R.id.search_src_text);
        app.type(box, text);
        // onEditorAction with IME_ACTION_SEARCH runs the same editor-action listener as the
        // keyboard's key; idle then runs the posted work.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle();
    }

    /** The search a group's home (CommunityVoiceActivity) opens from its toolbar. */
    private Activity voiceSearch() {
        // Starts a new CommunityVoiceActivity each call, so a later call sees the history that an
        // earlier one left.
        Activity home = app.start(CommunityVoiceActivity.class);
        app.click(home, R.id.toolbar_right_layout3);
        return app.next(home);
    }

    /** The list on the i-th result page of a search screen. */
    private static RecyclerView resultList(Activity search, int i) {
        // Result pages are taken in the fragment manager's order, index i.
        List<Fragment> pages = ((FragmentActivity) search).getSupportFragmentManager().getFragments();
        View page = pages.get(i).getView();
        RecyclerView list = page.findViewById(R.id.rv_accent_dynamicList);
        // Falls back to the member list id when the page has no post list.
        return list != null ? list : page.findViewById(R.id.rv_groupMember_list);
    }

    /** Sets the date picker the screen opened and confirms it. */
    private void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so month 5 becomes 4.
        picker.updateDate(year, month - 1, day);
        app.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens the screen `from` started with its intent parcelled, as Android hands extras to another screen. */
    private Activity openParcelled(Activity from) {
        // Writing the intent into a Parcel and reading it back runs its extras through their
        // parcel code, as between real screens.
        Intent started = shadowOf(from).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        // Rewinds to the start before reading.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return app.open(copy);
    }

    private static String messageOf(Dialog dialog) {
        // A null dialog or a dialog without the android message view gives null, so await keeps
        // polling instead of throwing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static List<DynamicDetailTypeBean> entries(RecyclerView detailList) {
        // The detail list's data items, typed as detail entries.
        return data(detailList);
    }

    /** Taps the i-th link (ClickableSpan) of a text. */
    private void clickSpan(TextView tv, int i) {
        Spanned text = (Spanned) tv.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise text order, so spans are sorted by start: with links at 0 and
        // 4, index 0 is the one at 0.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        // onClick is called directly with the view AppDriver.seen returns.
        spans[i].onClick(AppDriver.seen(tv));
        app.idle();
    }

    /** Taps a view in a list row (id 0: the row itself), laid out just before the tap. */
    private void tap(RecyclerView list, int position, int id) {
        // Every tap waits 1100 ms first, then the row is scrolled to and laid out.
        app.idleFor(1100);
        View row = row(list, position);
        View v = id == 0 ? row : row.findViewById(id);
        // A row lacking the view fails here instead of with a NullPointerException in click.
        assertNotNull(v);
        app.click(v);
    }

    private void tapItem(RecyclerView list, int i, int id) {
        // Adds the header count so i counts data items: with one header row, i = 0 taps position
        // 1.
        tap(list, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + i, id);
    }

    private void tapGroup(RecyclerView groups, String name) {
        // Same pause as tap; clicks the swipe layout's surface rather than the whole row.
        app.idleFor(1100);
        app.click(surface(groups, name));
    }

    /** The row of the i-th data item (after the list's header rows). */
    private static View item(RecyclerView list, int i) {
        // With one header row, item 0 is adapter position 1.
        return row(list, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + i);
    }

    private static List<String> topicNames(RecyclerView topicList) {
        return texts(topicList, TopicListBean::getTopicName);
    }

    /** Opens the group list from the community tab's title. */
    private RecyclerView openGroups(View voice) {
        // The toolbar's back slot opens the group list, which needs at least four groups before it
        // counts as loaded.
        app.click(voice.findViewById(R.id.fl_toolbar_back));
        RecyclerView groups = voice.findViewById(R.id.rv_voice_groupList);
        app.await(() -> groups.getAdapter().getItemCount() >= 4);
        return groups;
    }

    /** Ticks the named groups in the list's selection mode, then leaves it (which offers to create a work group). */
    private void selectGroups(View voice, RecyclerView groups, String... names) {
        // The first click enters selection mode and the second leaves it.
        app.click(voice.findViewById(R.id.toolbar_right_layout2));
        for (String name : names) {
            // An unknown name gives index -1, which row rejects with a failure naming the
            // position.
            tap(groups, groupNames(groups).indexOf(name), R.id.cb_group_isSelect);
        }
        app.click(voice.findViewById(R.id.toolbar_right_layout2));
    }

    private View surface(RecyclerView groups, String name) {
        int i = groupNames(groups).indexOf(name);
        // The failure message lists the names that are shown.
        assertTrue(name + " not in " + groupNames(groups), i >= 0);
        // getSurfaceView is the swipe layout's front view, the part a person taps.
        return ((SwipeLayout) row(groups, i).findViewById(R.id.sl_groupList_layout)).getSurfaceView();
    }

    private static List<String> groupNames(RecyclerView groups) {
        return texts(groups, MyGroupBean::getGroupName);
    }

    private static List<String> contents(RecyclerView list) {
        return texts(list, DynamicListBean::getContent);
    }

    /** Hands the image picker that `from` opened a result with these files. */
    private void pick(Activity from, String... paths) {
        // Takes the latest intent started for a result and checks it is the multi-image selector.
        ShadowActivity.IntentForResult picker = shadowOf(from).getNextStartedActivityForResult();
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", picker.intent.getComponent().getClassName());
        Intent data = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
        // receiveResult delivers the paths under select_result as an OK result for that intent.
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK, data);
        app.idle();
    }

    /** A real JPEG file in a temp folder. */
    private static String image(String name) throws IOException {
        // A 64 by 48 RGB image, all black, written as JPEG and deleted when the JVM exits.
        File f = File.createTempFile("i13-" + name, ".jpg");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    /** A post or message as a member's app sends it. */
    private static void postAs(String mineId, String groupId, String content, String type) throws IOException {
        // The body carries member, group, content and type, and IsSuccess must come back true.
        JSONObject post = new JSONObject();
        post.put("mineID", mineId);
        post.put("groupID", groupId);
        post.put("content", content);
        post.put("type", type);
        post.put("isFinal", true);
        assertTrue(call("/Api/Group/AddDynamicInfo", post).getBooleanValue("IsSuccess"));
    }

    /** A call to the backend as another member's app would make it. */
    private static JSONObject call(String path, JSONObject body) throws IOException {
        // Posts JSON in UTF-8 to the backend's URL plus path and parses the reply as JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.backend().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the output stream ends the request body before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an error status, so a failed call fails the
        // test.
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static CommunityVoiceFragment voice(Activity main) {
        // The community fragment is looked up by its class name as tag.
        return (CommunityVoiceFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(CommunityVoiceFragment.class.getName());
    }

    /** The list of the i-th dynamic tab of the community tab. */
    private static RecyclerView dynamicList(Activity main, int i) {
        // Child fragments in the manager's order: index i is the i-th tab.
        List<Fragment> tabs = voice(main).getChildFragmentManager().getFragments();
        return tabs.get(i).getView().findViewById(R.id.rv_accent_dynamicList);
    }

    /** The data an app list shows. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView list) {
        // Unchecked cast: a T other than the list's bean type fails only later, where an item is
        // used.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static List<DynamicListBean> posts(RecyclerView list) {
        return data(list);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<String> texts(RecyclerView list, java.util.function.Function<T, String> text) {
        List<String> out = new ArrayList<>();
        for (Object o : data(list)) {
            out.add(text.apply((T) o));
        }
        return out;
    }

    private static int indexOf(List<DynamicListBean> posts, String content) {
        // Returns the first post whose content matches exactly.
        for (int i = 0; i < posts.size(); i++) {
            if (content.equals(posts.get(i).getContent())) {
                return i;
            }
        }
        throw new AssertionError("no post " + content);
    }

    /** Scrolls the list to the row at an adapter position, as a person scrolls, and returns the row once a frame has laid it out. */
    private static View row(RecyclerView list, int position) {
        // Up to ten frames of 16 ms: each scrolls, idles the main looper so layout runs, and stops
        // once the holder is attached.
        RecyclerView.ViewHolder holder = null;
        for (int frame = 0; frame < 10 && (holder == null || holder.itemView.getParent() == null); frame++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // After ten frames without a holder, fails naming the position.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Scrolls to the list's load-more row until it shows that everything is loaded. */
    private void toTheEnd(RecyclerView list) {
        // The position is recomputed on each poll, so it follows the list as pages arrive; the
        // last position is the load-more row, and binding it asks BaseQuickAdapter for the next
        // page until the row shows the end text.
        app.await(() -> text(row(list, list.getAdapter().getItemCount() - 1)).equals("没有更多数据了"));
    }

    private static String text(View v) {
        // A TextView gives its text; any other view gives all texts under it joined with |.
        return v instanceof TextView ? ((TextView) v).getText().toString() : String.join("|", AppDriver.texts(v));
    }

    private void clickText(Dialog dialog, String text) {
        // Searches the whole decor view, and a failure lists every text found there.
        View v = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + AppDriver.texts(dialog.getWindow().getDecorView()), v);
        app.click(v);
    }

    private static View find(View v, String text) {
        // Depth-first: returns the first view in child order whose text matches exactly, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first: returns the first view of the type, the start view included, or null.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JSONObject last(String table) {
        // The row at the end of the table; an empty table throws IndexOutOfBoundsException.
        List<JSONObject> rows = AppDriver.store().table(table);
        return rows.get(rows.size() - 1);
    }
}
