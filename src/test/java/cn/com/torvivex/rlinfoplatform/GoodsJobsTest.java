/*
 * Robolectric tests that drive the goods market and mutual-help screens the way a user would, then
 * check both what the screens hold and the rows in the backend store. AppDriver.backend() runs
 * once for the whole class, and each test gets its own AppDriver, which is closed after the test.
 * Most tests follow the same path: log in, open a module or a screen, act on views, then compare
 * adapter data with what the store holds. Seeding helpers insert goods and help rows into the
 * store, and the image helper writes JPEGs into a temporary folder shared by the class. The
 * helpers at the end find rows, fragments and adapters, and pull titles out of them.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import backend.Store;
import cn.com.torvivex.rlinfoplatform.activity.CommonCommentReplyActivity;
import cn.com.torvivex.rlinfoplatform.activity.EditGoodsActivity;
import cn.com.torvivex.rlinfoplatform.activity.EditGoodsInfoActivity;
import cn.com.torvivex.rlinfoplatform.activity.EditHelpActivity;
import cn.com.torvivex.rlinfoplatform.activity.GoodsDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.GoodsListActivity;
import cn.com.torvivex.rlinfoplatform.activity.HelpDetailActivity;
import cn.com.torvivex.rlinfoplatform.activity.HelpEachActivity;
import cn.com.torvivex.rlinfoplatform.activity.MyHelpActivity;
import cn.com.torvivex.rlinfoplatform.activity.SelectGoodsTypeActivity;
import cn.com.torvivex.rlinfoplatform.adapter.GoodsListAdapter;
import cn.com.torvivex.rlinfoplatform.beans.AppMenuBean;
import cn.com.torvivex.rlinfoplatform.beans.CommentReplyBean;
import cn.com.torvivex.rlinfoplatform.beans.DynamicDetailTypeBean;
import cn.com.torvivex.rlinfoplatform.beans.GoodsListBean;
import cn.com.torvivex.rlinfoplatform.beans.HelpListBean;
import cn.com.torvivex.rlinfoplatform.fragment.AuditMyGoodsFragment;
import cn.com.torvivex.rlinfoplatform.fragment.AuditMyHelpFragment;
import cn.com.torvivex.rlinfoplatform.fragment.GoodsListFragment;
import cn.com.torvivex.rlinfoplatform.fragment.IssueMyGoodsFragment;
import cn.com.torvivex.rlinfoplatform.fragment.IssueMyHelpFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MainPageFragment;
import cn.com.torvivex.rlinfoplatform.fragment.MyCollectionGoodsFragment;
import cn.com.torvivex.rlinfoplatform.fragment.OfferHelpFragment;
import cn.com.torvivex.rlinfoplatform.fragment.SeekHelpFragment;

/** The goods market (list, detail, comments, my goods, editing) and mutual help. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
    /**
     * Shared by every test for the picked images that image() writes. JUnit creates the folder
     * before the first test and deletes it after the last, so a name reused by a later test just
     * rewrites its file.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    /**
     * Static and class-wide, so AppDriver.backend() runs once before any test rather than once per
     * test.
     */
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    /**
     * JUnit builds a new instance for each test method, so each test drives a fresh AppDriver.
     */
    private final AppDriver app = new AppDriver();

    /**
     * Runs after every test, including failed ones, so the next test does not inherit this
     * driver's screens.
     */
    @After
    public void close() {
        app.close();
    }

    // ---- goods list, detail, comments ----

    @Test
    public void goodsListSearchesPicksACategoryAndAnArea() {
        // The menu code and name go through the home page's own menu handler, so this opens
        // whatever screen that handler picks for the code.
        Activity list = module("Business", "从化特产");
        assertEquals(GoodsListActivity.class, list.getClass());
        GoodsListAdapter goods = adapter(list, R.id.rv_goods_list);
        // The seeded goods that must appear on the first load. The assertion below names two
        // seeded titles that the unfiltered list must not show.
        app.await(() -> titles(goods).containsAll(List.of("增城荔枝", "土鸡蛋", "农家乐一日游")));
        assertFalse(titles(goods).contains("金竹村竹笋") || titles(goods).contains("走地鸡"));

        // search() waits for the first load to settle before typing, so the initial results cannot
        // overwrite the query's results.
        search(list, "荔枝");
        app.await(() -> titles(goods).equals(List.of("增城荔枝")));
        // Clears the query before the category tap, so the category filter runs on its own.
        app.click(list, R.id.search_cleanBtn);
        // Adapter position 0 holds the category controls, so goods item n sits at position n + 1.
        app.click(rowChild(list.findViewById(R.id.rv_goods_list), 0, R.id.rl_type_fruit));
        // Lets the category change play out before the poll below reads the adapter.
        app.idleFor(1500);
        app.await(() -> titles(goods).equals(List.of("增城荔枝")));
        // Choosing a category also renames the toolbar to that category.
        assertEquals("水果", text(list, R.id.tv_toolbarTitle));

        // The map button opens a separate screen, and app.next returns it.
        app.click(list, R.id.search_tv_map);
        Activity map = app.next(list);
        // Markers are found by their label text anywhere under the map layout, so the test polls
        // until that label has been drawn.
        app.await(() -> AppDriver.find(map.findViewById(R.id.ll_mapView_layout), "金竹村") != null);
        View marker = AppDriver.find(map.findViewById(R.id.ll_mapView_layout), "金竹村");
        app.click(marker);
        ViewGroup markers = (ViewGroup) marker.getParent();
        // The view right after the marker in its parent is what confirms the choice. Tapping it
        // must finish the map screen, as the next assertion checks.
        app.click(markers.getChildAt(markers.indexOfChild(marker) + 1));
        assertTrue(map.isFinishing());
        // The all-categories control clears the fruit filter, so only the area chosen on the map
        // still narrows the list.
        app.click(rowChild(list.findViewById(R.id.rv_goods_list), 0, R.id.rl_type_all));
        app.idleFor(1500);
        app.await(() -> titles(goods).equals(List.of("金竹村竹笋")));
        // The map button's label becomes the chosen area's name.
        assertEquals("金竹村", text(list, R.id.search_tv_map));
    }

    @Test
    public void goodsListLikesCollectsAndComments() {
        Activity list = module("Business", "从化特产");
        GoodsListAdapter goods = adapter(list, R.id.rv_goods_list);
        search(list, "土鸡蛋");
        app.await(() -> titles(goods).equals(List.of("土鸡蛋")));
        RecyclerView rv = list.findViewById(R.id.rv_goods_list);
        // The like state before the tap decides which toast to expect, so the test works whichever
        // state the store starts in.
        boolean liked = goods.getItem(0).getIsLiked();
        // Row 1 because position 0 holds the category controls. The only goods in the list is item
        // 0.
        app.click(rowChild(rv, 1, R.id.tv_goodsList_likeCount));
        app.await(() -> goods.getItem(0).getIsLiked() != liked);
        assertEquals(liked ? "已取消点赞" : "点赞成功", AppDriver.toast());
        // The displayed count must match the number of like rows the store holds for this goods
        // after the toggle.
        assertEquals(String.valueOf(count("InfoLikes", "g4")), goods.getItem(0).getLikeCount());

        boolean collected = goods.getItem(0).getIsCollected();
        app.click(rowChild(rv, 1, R.id.tv_goodsList_collectionCount));
        app.await(() -> goods.getItem(0).getIsCollected() != collected);
        assertEquals(String.valueOf(count("InfoCollections", "g4")), goods.getItem(0).getCollectionCount());

        // The comment button opens the input box on the list screen itself, so later views are
        // looked up on the list activity.
        app.click(rowChild(rv, 1, R.id.tv_goodsList_commentCount));
        app.click(list, R.id.tv_voice_submitBtn);
        // An empty submit must be rejected with a prompt before any request is sent.
        assertEquals("请输入要评论的内容", AppDriver.toast());
        app.type(list, R.id.et_voice_replyContent, "鸡蛋还有吗");
        app.click(list, R.id.tv_voice_submitBtn);
        app.await(() -> "评论成功".equals(AppDriver.toast()));
        assertEquals(String.valueOf(count("InfoComments", "g4")), goods.getItem(0).getCommentCount());
        // The comment row is found by its content, which proves the text reached the store and was
        // not just shown.
        assertNotNull(AppDriver.store().first("InfoComments", c -> "鸡蛋还有吗".equals(c.getString("Content"))));
    }

    @Test
    public void goodsDetailShowsCommentsAndLikesAndTakesALikeACollectAndAComment() {
        // goodsDetail searches the list down to one row and opens it.
        Activity detail = goodsDetail("荔枝");
        assertEquals(GoodsDetailActivity.class, detail.getClass());
        app.await(() -> comments(detail).contains("今年的荔枝很甜"));
        // The description is looked up as text anywhere in the window, not by view id.
        assertNotNull(AppDriver.find(detail.getWindow().getDecorView(), "自家果园现摘，果肉厚，核小"));

        // Reads the like count before the tap, so the poll can wait for any change and the
        // assertion can then check the exact count in the store.
        int likes = Integer.parseInt(text(detail, R.id.tv_goodsDetail_like));
        app.click(detail, R.id.tv_goodsDetail_like);
        app.await(() -> Integer.parseInt(text(detail, R.id.tv_goodsDetail_like)) != likes);
        assertEquals(String.valueOf(count("InfoLikes", "g1")), text(detail, R.id.tv_goodsDetail_like));
        app.click(detail, R.id.tv_goodsDetail_collectionCount);
        app.await(() -> text(detail, R.id.tv_goodsDetail_collectionCount).equals(String.valueOf(count("InfoCollections", "g1"))));

        // Opens the reply box that the shared input and submit views below belong to.
        app.click(detail, R.id.tv_goods_replyContent);
        app.type(detail, R.id.et_voice_replyContent, "明天来买十斤");
        app.click(detail, R.id.tv_voice_submitBtn);
        app.await(() -> comments(detail).contains("明天来买十斤"));

        // The tab strip lives inside the detail list's rows, so it is found by type through a
        // depth-first search.
        TabLayout tabs = find(detail.findViewById(R.id.rv_goodsDetail_list), TabLayout.class);
        app.tab(tabs, 1);
        // Tab 1 swaps the rows for likers, one per like row in the store, so the count must match
        // and include the liker seeded by another user.
        app.await(() -> likers(detail).size() == count("InfoLikes", "g1") && likers(detail).contains("李四"));
        // Returning to tab 0 must reload the comments, including the one just posted.
        app.tab(tabs, 0);
        app.await(() -> comments(detail).contains("明天来买十斤"));

        // The phone button starts a dial intent, not a call, with a tel: URI of the seller's
        // number.
        app.click(detail, R.id.tv_goods_detail_tel);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void commentRepliesListAndRefreshAfterEachReply() {
        Activity detail = goodsDetail("农家乐");
        // Waits for the description, so the reply box is tapped only after the detail has loaded.
        app.await(() -> AppDriver.find(detail.getWindow().getDecorView(), "钓鱼、摘菜、农家饭") != null);
        app.click(detail, R.id.tv_goods_replyContent);
        app.type(detail, R.id.et_voice_replyContent, "周末有空位吗");
        app.click(detail, R.id.tv_voice_submitBtn);
        app.await(() -> comments(detail).contains("周末有空位吗"));

        // Row 1 is the first comment under the detail's own row, and tapping it opens the reply
        // thread for that comment.
        app.click(row(detail.findViewById(R.id.rv_goodsDetail_list), 1));
        Activity replies = app.next(detail);
        assertEquals(CommonCommentReplyActivity.class, replies.getClass());
        RecyclerView rv = replies.findViewById(R.id.rv_reply_list);
        // A Supplier rather than a saved list, so each poll reads the adapter's current data after
        // a reload.
        Supplier<List<CommentReplyBean>> data = () -> ((BaseQuickAdapter<CommentReplyBean, ?>) rv.getAdapter()).getData();
        // The thread's head shows the comment that was tapped.
        app.await(() -> "周末有空位吗".equals(text(replies, R.id.tv_comment_content)));

        // Row 0 is the head comment, so this reply answers the comment itself.
        reply(replies, rowChild(rv, 0, R.id.iv_comment_replyBtn), "有的，欢迎");
        app.await(() -> data.get().size() == 1);
        // Row 1 is the first reply, so this one answers that reply. The next assertion checks that
        // its ParentID is the first reply's ID.
        reply(replies, rowChild(rv, 1, R.id.iv_comment_replyBtn), "那我订两桌");
        app.await(() -> data.get().size() == 2);
        assertEquals("有的，欢迎", data.get().get(0).getContent());
        assertEquals(data.get().get(0).getID(), data.get().get(1).getParentID());
        // A reply to a reply is shown with a prefix naming the author of the reply it answers.
        app.await(() -> ((TextView) rowChild(rv, 2, R.id.tv_comment_content)).getText().toString().startsWith("回复张三："));
        // the head's reply button answers the comment itself again
        reply(replies, rowChild(rv, 0, R.id.iv_comment_replyBtn), "第三条");
        app.await(() -> data.get().size() == 3);
        // The third reply's parent is the top comment's store ID, not the ID of either earlier
        // reply.
        assertEquals(AppDriver.store().first("InfoComments", c -> "周末有空位吗".equals(c.getString("Content"))).getString("ID"),
                data.get().get(2).getParentID());
    }

    @Test
    public void goodsListPagesToTheLastItem() {
        // Eleven goods with status 3 from another user. With a first page of ten, the eleventh can
        // only arrive through a second page.
        for (int i = 1; i <= 11; i++) {
            goods("翻页土产" + i, 3).put("AppUserID", "u2");
        }
        Activity list = module("Business", "从化特产");
        GoodsListAdapter goods = adapter(list, R.id.rv_goods_list);
        search(list, "翻页土产");
        // The first page stops at ten.
        app.await(() -> goods.getData().size() == 10);
        // Scrolling to the last row is what asks for the next page.
        scrollToEnd(list.findViewById(R.id.rv_goods_list));
        app.await(() -> goods.getData().size() == 11);
        // A set catches a row repeated across the two pages: eleven loaded rows must give eleven
        // distinct titles.
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (GoodsListBean g : goods.getData()) {
            titles.add(g.getTitle());
        }
        assertEquals(11, titles.size());
        assertTrue(titles.contains("翻页土产1"));
    }

    @Test
    public void goodsDetailPagesCommentsToTheLast() {
        JSONObject g = goods("评论很多的米酒", 3);
        g.put("AppUserID", "u2");
        String id = g.getString("ID");
        for (int i = 1; i <= 11; i++) {
            // Each comment is a top-level one, with an empty ParentID and a RootID equal to its
            // own ID, numbered by insertion order.
            AppDriver.store().insert("InfoComments", JSONObject.parseObject("{'ParentID':'','AppUserID':'u2'}").fluentPut("ID", id + "c" + i)
                    .fluentPut("RootID", id + "c" + i).fluentPut("InfoID", id).fluentPut("Content", "第" + i + "条评论").fluentPut("CreateTime", Store.now()));
        }
        Activity detail = goodsDetail("米酒");
        // The first page of the detail shows ten of the eleven comments.
        app.await(() -> comments(detail).size() == 10);
        scrollToEnd(detail.findViewById(R.id.rv_goodsDetail_list));
        app.await(() -> comments(detail).size() == 11);
        // The comment inserted first is the eleventh shown, so the list runs from the last
        // inserted to the first.
        assertEquals("第1条评论", comments(detail).get(10));
    }

    @Test
    public void goodsDeletedAfterListingShowsTheBackendsMessage() {
        // Status 3 so that the list shows it.
        JSONObject g = goods("刚下架的蜂蜜", 3);
        Activity list = module("Business", "从化特产");
        GoodsListAdapter goods = adapter(list, R.id.rv_goods_list);
        search(list, "蜂蜜");
        app.await(() -> titles(goods).equals(List.of("刚下架的蜂蜜")));
        // Matches by identity, which works because goods() returns the very object held in the
        // store.
        AppDriver.store().remove("Goods", x -> x == g);
        app.click(row(list.findViewById(R.id.rv_goods_list), 1));
        // The detail screen still opens, and the failed load shows up only as the backend's toast.
        app.next(list);
        app.await(() -> "该商品不存在".equals(AppDriver.toast()));
    }

    @Test
    public void selectGoodsTypeOpensTheListWithItsSearchAndTitle() {
        // This screen is started directly, so login has to come first.
        app.login();
        Activity select = app.start(SelectGoodsTypeActivity.class);
        app.type(select, R.id.search_et_input, "荔枝");
        // Searching from the type screen opens the goods list, already filtered by the query.
        app.click(select.findViewById(R.id.search_iv_action));
        Activity list = app.next(select);
        GoodsListAdapter goods = adapter(list, R.id.rv_goods_list);
        app.await(() -> titles(goods).equals(List.of("增城荔枝")));
        // A search-opened list keeps the market's default title.
        assertEquals("从化特产", text(list, R.id.tv_toolbarTitle));
        // The special-product entry opens another goods list with its own title, and the seeded
        // lychee must be in it.
        app.click(select.findViewById(R.id.rl_one_product));
        Activity special = app.next(select);
        GoodsListAdapter specials = adapter(special, R.id.rv_goods_list);
        app.await(() -> titles(specials).contains("增城荔枝"));
        assertEquals("乡村特色", text(special, R.id.tv_toolbarTitle));
    }

    @Test
    public void goodsListFragmentListsLikesAndSearches() {
        app.login();
        FragmentActivity host = app.start(FragmentActivity.class);
        // Hosted in a bare FragmentActivity, so only the fragment's own views exist, with no
        // category header.
        GoodsListFragment fragment = GoodsListFragment.newInstance(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rv = host.findViewById(R.id.rv_accent_dynamicList);
        GoodsListAdapter goods = (GoodsListAdapter) rv.getAdapter();
        List<String> onSale = new ArrayList<>();
        // Prepending reverses the store's order, so the expected list runs from the newest insert
        // to the oldest.
        for (JSONObject g : AppDriver.store().where("Goods", x -> x.getIntValue("Status") == 3)) {
            onSale.add(0, g.getString("Title"));
        }
        // Only the first page of up to ten titles is compared.
        app.await(() -> titles(goods).equals(onSale.subList(0, Math.min(10, onSale.size()))));
        // searchList is called directly, since this host has no search box.
        fragment.searchList("竹笋");
        app.await(() -> titles(goods).equals(List.of("金竹村竹笋")));
        String likes = goods.getItem(0).getLikeCount();
        // Position 0 here, because the fragment's list has no header row ahead of the goods.
        app.click(rowChild(rv, 0, R.id.tv_goodsList_likeCount));
        app.await(() -> !likes.equals(goods.getItem(0).getLikeCount()));
        assertEquals(String.valueOf(count("InfoLikes", "g3")), goods.getItem(0).getLikeCount());
    }

    // ---- my goods, editing ----

    @Test
    public void myGoodsTabsTakeOffShelfRelistDeleteAndUncollect() {
        // One goods with status 3, which the on-sale tab lists, and one with status 2, which the
        // audit tab lists.
        JSONObject gone = goods("要删的萝卜", 3);
        JSONObject review = goods("审核中的红薯", 2);
        // Inserts the collection row only when it is missing, so the row exists once even if
        // earlier tests changed the table.
        if (AppDriver.store().first("InfoCollections", x -> "g3".equals(x.getString("InfoID")) && "u1".equals(x.getString("AppUserID"))) == null) {
            AppDriver.store().insert("InfoCollections", JSONObject.parseObject("{'InfoID':'g3','AppUserID':'u1'}"));
        }
        // myGoods logs in and opens the screen, and its three pager fragments are fetched below.
        Activity mine = myGoods();
        GoodsListAdapter onSale = fragmentAdapter(mine, IssueMyGoodsFragment.class);
        GoodsListAdapter audit = fragmentAdapter(mine, AuditMyGoodsFragment.class);
        BaseQuickAdapter<GoodsListBean, ?> collected = fragmentAdapter(mine, MyCollectionGoodsFragment.class);
        // All three tabs load before any action, so each adapter already holds the rows the steps
        // below look up.
        app.await(() -> titles(onSale).containsAll(List.of("土鸡蛋", "要删的萝卜")) && titles(audit).containsAll(List.of("审核中的红薯", "腊肉"))
                && titles(collected).contains("金竹村竹笋"));

        RecyclerView rv = listOf(mine, IssueMyGoodsFragment.class);
        // The row index is also the adapter position, since this list has no header. The same
        // index is reused after reloads, which holds only while the order stays the same.
        int row = titles(onSale).indexOf("土鸡蛋");
        app.click(rowChild(rv, row, R.id.iv_goodsList_more));
        // The sheet item, then the confirm dialog it opens.
        sheetItem("下架/售空");
        // Waits until both the store row and the item on screen show status 4.
        app.await(() -> AppDriver.store().byId("Goods", "g4").getIntValue("Status") == 4 && onSale.getItem(row).getStatus() == 4);
        // Once the goods is off the shelf, its row shows the second menu button, which offers
        // relisting.
        app.click(rowChild(rv, row, R.id.iv_goodsList_more2));
        sheetItem("重新上架");
        app.await(() -> AppDriver.store().byId("Goods", "g4").getIntValue("Status") == 3);

        app.click(rowChild(rv, titles(onSale).indexOf("要删的萝卜"), R.id.iv_goodsList_more));
        sheetItem("删除");
        app.await(() -> !titles(onSale).contains("要删的萝卜"));
        // The goods is deleted from the store, not just hidden.
        assertNull(AppDriver.store().byId("Goods", gone.getString("ID")));

        pagerTab(mine, 1);
        // The audit tab's rows use the second menu button for deletion.
        app.click(rowChild(listOf(mine, AuditMyGoodsFragment.class), titles(audit).indexOf("审核中的红薯"), R.id.iv_goodsList_more2));
        sheetItem("删除");
        app.await(() -> !titles(audit).contains("审核中的红薯"));
        assertNull(AppDriver.store().byId("Goods", review.getString("ID")));

        pagerTab(mine, 2);
        // Removing a collection has its own button and a confirm dialog rather than an action
        // sheet.
        app.click(rowChild(listOf(mine, MyCollectionGoodsFragment.class), titles(collected).indexOf("金竹村竹笋"), R.id.tv_goodsList_cancelCollction));
        app.clickDialog("确定");
        app.await(() -> !titles(collected).contains("金竹村竹笋"));
    }

    @Test
    public void newGoodsWithACategoryAndImagesIsListed() throws IOException {
        Activity mine = myGoods();
        Activity edit = newGoods(mine);
        assertEquals(EditGoodsInfoActivity.class, edit.getClass());
        // Submitting the empty form must stop at the title check.
        app.click(edit.findViewById(R.id.toolbar_right_layout));
        assertEquals("请正确输入商品的标题，长度在20字以内", AppDriver.toast());
        // fillGoods ends by tapping the image slot, which starts the image selector that pick()
        // answers.
        fillGoods(edit, "新摘荔枝", 1);
        // Choosing category row 1 fills in both the category name and its unit.
        assertEquals("荔枝", text(edit, R.id.tv_edit_goods_type));
        assertEquals("斤", text(edit, R.id.et_goods_info_unit));
        // Two files in a single picker result.
        pick(edit, image("a.jpg"), image("b.jpg"));
        app.click(edit.findViewById(R.id.toolbar_right_layout));
        // A finished screen marks that the save and its uploads completed.
        app.await(edit::isFinishing);

        JSONObject g = AppDriver.store().first("Goods", x -> "新摘荔枝".equals(x.getString("Title")));
        // The category chosen on screen is stored by ID.
        assertEquals("c-lychee", g.getString("GoodsCategoryID"));
        // Each picked image becomes one attachment row keyed by the new goods' ID.
        assertEquals(2, images(g.getString("ID")));
        GoodsListAdapter onSale = fragmentAdapter(mine, IssueMyGoodsFragment.class);
        app.await(() -> titles(onSale).contains("新摘荔枝"));
        assertEquals(2, onSale.getItem(titles(onSale).indexOf("新摘荔枝")).getImageList().size());
    }

    @Test
    public void editingGoodsKeepsItsSpecialFlagAndDeletes() {
        JSONObject g = goods("特色腐竹", 3);
        // Set on the live store row after insertion, so the edit screen loads the flag from the
        // backend.
        g.put("IsSpecialGoods", 1);
        Activity mine = myGoods();
        GoodsListAdapter onSale = fragmentAdapter(mine, IssueMyGoodsFragment.class);
        app.await(() -> titles(onSale).contains("特色腐竹"));
        app.click(row(listOf(mine, IssueMyGoodsFragment.class), titles(onSale).indexOf("特色腐竹")));
        Activity edit = app.next(mine);
        app.await(() -> "特色腐竹".equals(text(edit, R.id.et_edit_goods_title)));
        // The loaded flag must show in the checkbox.
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_isspecial_goods)).isChecked());
        app.type(edit, R.id.et_edit_goods_price, "9.90");
        app.click(edit.findViewById(R.id.toolbar_right_layout));
        app.await(edit::isFinishing);
        // g is the store's own row, so the saved edit shows in it directly.
        assertEquals("9.90", g.getString("Price"));
        // Saving must keep the flag rather than resetting it.
        assertEquals(1, g.getIntValue("IsSpecialGoods"));

        // The list reloads after the save, and the item shows the new price.
        app.await(() -> "9.90".equals(onSale.getItem(titles(onSale).indexOf("特色腐竹")).getPrice()));
        app.click(row(listOf(mine, IssueMyGoodsFragment.class), titles(onSale).indexOf("特色腐竹")));
        Activity again = app.next(mine);
        app.await(() -> "特色腐竹".equals(text(again, R.id.et_edit_goods_title)));
        // The second toolbar button deletes, behind a confirm dialog.
        app.click(again.findViewById(R.id.toolbar_right_layout2));
        app.clickDialog("确定");
        app.await(again::isFinishing);
        assertNull(AppDriver.store().byId("Goods", g.getString("ID")));
        // my goods reload at once, as after a save
        app.await(() -> !titles(onSale).contains("特色腐竹"));
    }

    @Test
    public void aFailedImageUploadLetsTheUserSubmitAgain() throws Exception {
        Activity mine = myGoods();
        Activity edit = newGoods(mine);
        // Category row 8.
        fillGoods(edit, "没传上图的茶叶", 8);
        pick(edit, image("tea.jpg"));
        // the goods is deleted elsewhere after it is stored and before its picture arrives
        app.idleFor(1100);
        // tapped without the driver's wait for the replies: the goods must be removed between them
        AppDriver.seen(edit.findViewById(R.id.toolbar_right_layout)).performClick();
        // Polls every 20 ms for up to 250 tries, about five seconds, until the save has stored the
        // goods row. Only then is there a row to remove before the image upload runs.
        for (int i = 0; i < 250 && AppDriver.store().first("Goods", x -> "没传上图的茶叶".equals(x.getString("Title"))) == null; i++) {
            Thread.sleep(20);
        }
        // With the row gone, the upload that follows has no info to attach the picture to.
        AppDriver.store().remove("Goods", x -> "没传上图的茶叶".equals(x.getString("Title")));
        app.await(() -> "信息不存在，图片上传失败".equals(AppDriver.toast()));
        // After the failure, the progress dialog is closed and the submit button can be tapped
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(edit.findViewById(R.id.toolbar_right_layout).isClickable());

        // A second submit starts over and creates a new goods, since the first row no longer
        // exists.
        app.click(edit.findViewById(R.id.toolbar_right_layout));
        app.await(edit::isFinishing);
        List<JSONObject> made = AppDriver.store().where("Goods", x -> "没传上图的茶叶".equals(x.getString("Title")));
        // Exactly one goods with this title exists, and it carries the single picture.
        assertEquals(1, made.size());
        assertEquals(1, images(made.get(0).getString("ID")));
    }

    @Test
    public void editGoodsByIntentEditsAPartAndAddsAnImage() throws IOException {
        JSONObject g = goods("待修改的花生", 3);
        app.login();
        // Opens the edit screen for an existing goods through the goodsInfoID extra.
        Activity edit = app.start(EditGoodsActivity.class, new Intent(context(), EditGoodsActivity.class).putExtra("goodsInfoID", g.getString("ID")));
        app.await(() -> "待修改的花生".equals(text(edit, R.id.tv_check_goods_title)));
        app.click(edit.findViewById(R.id.ll_goods_edit_goodsinfo));
        // The basic-info row opens a separate part editor.
        Activity part = app.next(edit);
        app.type(part, R.id.et_edit_part_title, "新花生");
        app.click(part.findViewById(R.id.tv_action_text));
        // Hands the part editor's result back to the edit screen. The next assertion shows the new
        // title even though nothing has been saved yet.
        app.returnResult(edit, part);
        assertEquals("新花生", text(edit, R.id.tv_check_goods_title));
        app.click(edit.findViewById(R.id.iv_edit_addimgs));
        // The add-image button started the picker, and pick() hands it one file.
        pick(edit, image("peanut.jpg"));
        app.click(edit.findViewById(R.id.tv_check_goods_submit));
        app.await(edit::isFinishing);
        // The store only changes once the edit screen submits.
        assertEquals("新花生", g.getString("Title"));
        assertEquals(1, images(g.getString("ID")));
    }

    @Test
    public void aNewCoverKeptThroughACancelledDeleteIsUploadedAsTheCover() throws IOException {
        Activity mine = myGoods();
        Activity create = newGoods(mine);
        fillGoods(create, "换封面的香菇", 8);
        // One image, so it becomes the cover of the new goods.
        pick(create, image("old-cover.jpg"));
        app.click(create.findViewById(R.id.toolbar_right_layout));
        app.await(create::isFinishing);
        String id = AppDriver.store().first("Goods", x -> "换封面的香菇".equals(x.getString("Title"))).getString("ID");
        // The cover's URL before the edit, to compare with the one after.
        String oldCover = cover(id);
        assertNotNull(oldCover);

        Activity edit = app.start(EditGoodsActivity.class, new Intent(context(), EditGoodsActivity.class).putExtra("goodsInfoID", id));
        app.await(() -> "换封面的香菇".equals(text(edit, R.id.tv_check_goods_title)));
        // Tapping the first preview starts the picker, and the picked file replaces the cover on
        // screen.
        app.click(edit.findViewById(R.id.iv_check_goods_preview1));
        pick(edit, image("new-cover.jpg"));
        // The delete button opens a popup, and cancelling it keeps the new cover in place.
        app.click(edit.findViewById(R.id.iv_check_goods_delete_preview1));
        app.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete_img_cancel));
        app.click(edit.findViewById(R.id.tv_check_goods_submit));
        app.await(edit::isFinishing);
        // Still one attachment, so the old cover was replaced rather than joined by a second
        // image.
        assertEquals(1, images(id));
        assertNotNull(cover(id));
        // A different URL shows that the file uploaded as the cover is the new one.
        assertNotEquals(oldCover, cover(id));
    }

    // ---- mutual help ----

    @Test
    public void helpListsShowSeekAndOfferAndSearch() {
        Activity each = module("HelpInfo", "互帮互助");
        assertEquals(HelpEachActivity.class, each.getClass());
        // Both lists are fragments in one pager, fetched from the same screen.
        ListView seek = helpList(each, SeekHelpFragment.class);
        ListView offer = helpList(each, OfferHelpFragment.class);
        // Seek and offer posts are split by list, and the next assertion checks that an offer post
        // does not leak into the seek list.
        app.await(() -> helpTitles(seek).contains("秋收缺人手") && helpTitles(offer).containsAll(List.of("免费修理农具", "出借打谷机")));
        assertFalse(helpTitles(seek).contains("免费修理农具"));
        app.type(each, R.id.search_et_input, "打谷");
        app.click(each.findViewById(R.id.search_iv_action));
        // One search box filters both lists at once, so the seek list becomes empty.
        app.await(() -> helpTitles(offer).equals(List.of("出借打谷机")) && helpTitles(seek).isEmpty());

        // An empty query restores the full lists before a post is opened.
        app.type(each, R.id.search_et_input, "");
        app.click(each.findViewById(R.id.search_iv_action));
        Activity detail = helpDetail(each, seek, "秋收缺人手");
        assertEquals(HelpDetailActivity.class, detail.getClass());
        // The detail joins the begin and end dates with 至.
        assertEquals("2024-9-20 至 2024-10-10", text(detail, R.id.tv_goods_detail_data));
        // The modification button is hidden for this seeded post.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_goods_detail_modification).getVisibility());
    }

    @Test
    public void ownerChangesTheStateOfAHelpPostAndDeletesIt() {
        // The same string is given as both begin and end date.
        JSONObject h = help("出借喷雾器", "hc4", "2024-6-1");
        Activity mine = myHelp(module("HelpInfo", "互帮互助"));
        ListView issued = helpList(mine, IssueMyHelpFragment.class);
        Activity detail = helpDetail(mine, issued, "出借喷雾器");
        // Status 3, which the helper always sets, shows as 正在发布.
        app.await(() -> "状态：正在发布".equals(text(detail, R.id.tv_goods_detail_state)));
        app.click(detail.findViewById(R.id.ll_goods_detail_edit_state));
        // The sold-out choice in the state dialog sets status 4 and closes the detail.
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.rb_state_sell_out));
        app.await(detail::isFinishing);
        assertEquals(4, h.getIntValue("Status"));
        // Passing the detail's result back lets the list refresh before the post is opened again.
        app.returnResult(mine, detail);

        Activity again = helpDetail(mine, issued, "出借喷雾器");
        // Status 4 shows as 暂停发布.
        app.await(() -> "状态：暂停发布".equals(text(again, R.id.tv_goods_detail_state)));
        app.click(again.findViewById(R.id.tv_action_text));
        // The action text opens a delete popup, and its OK button deletes the post.
        app.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete_goods_ok));
        app.await(again::isFinishing);
        assertNull(AppDriver.store().byId("Help", h.getString("ID")));
        app.returnResult(mine, again);
        // After the result is returned, the issued list drops the deleted post.
        app.await(() -> !helpTitles(issued).contains("出借喷雾器"));
    }

    @Test
    public void ownerEditsAHelpPostPartByPart() {
        // Empty dates, so the part editor has no start time to keep.
        JSONObject h = help("待改的求助", "hc1", "");
        Activity mine = myHelp(module("HelpInfo", "互帮互助"));
        ListView audit = helpList(mine, AuditMyHelpFragment.class);
        // The audit tab lists the seeded posts under review.
        app.await(() -> helpTitles(audit).containsAll(List.of("求借三轮车", "找人看护老人")));
        Activity detail = helpDetail(mine, helpList(mine, IssueMyHelpFragment.class), "待改的求助");
        app.click(detail.findViewById(R.id.tv_goods_detail_modification));
        Activity edit = app.next(detail);
        app.await(() -> "待改的求助".equals(text(edit, R.id.tv_check_goods_title)));
        app.click(edit.findViewById(R.id.ll_goods_edit_goodsinfo));
        Activity part = app.next(edit);
        app.type(part, R.id.et_edit_part_title, "改好的求助");
        app.click(part.findViewById(R.id.tv_action_text));
        // Saving without a start time is refused with a prompt.
        assertEquals("请选择互助的开始时间", AppDriver.toast());
        app.click(part.findViewById(R.id.tv_edit_part_starttime));
        // Start tomorrow and end today, so the next save fails the order check.
        pickDate(1);
        app.click(part.findViewById(R.id.tv_edit_part_endtime));
        pickDate(0);
        app.click(part.findViewById(R.id.tv_action_text));
        assertEquals("请正确选择互助的时间段，结束时间不能早于开始时间", AppDriver.toast());
        app.click(part.findViewById(R.id.tv_edit_part_endtime));
        // An end five days ahead is valid, and the save returns to the edit screen.
        pickDate(5);
        app.click(part.findViewById(R.id.tv_action_text));
        app.returnResult(edit, part);
        app.click(edit.findViewById(R.id.tv_check_goods_submit));
        app.await(edit::isFinishing);
        assertEquals("改好的求助", h.getString("Title"));
        // Dates are stored in date()'s unpadded year-month-day form.
        assertEquals(date(1), h.getString("BeginDate"));
        assertEquals(date(5), h.getString("EndDate"));
    }

    @Test
    public void aNewHelpPostIsListedOnceMyHelpCloses() throws IOException {
        Activity each = module("HelpInfo", "互帮互助");
        ListView seek = helpList(each, SeekHelpFragment.class);
        app.await(() -> helpTitles(seek).contains("秋收缺人手"));
        Activity mine = myHelp(each);
        app.click(mine.findViewById(R.id.toolbar_right_layout));
        Activity edit = app.next(mine);
        // The form fills in the contact itself, and the test waits for that before typing.
        app.await(() -> "张三".equals(text(edit, R.id.et_edit_help_contacts)));
        app.type(edit, R.id.et_edit_help_title, "求购稻种");
        app.click(edit.findViewById(R.id.toolbar_right_layout));
        // The category is checked before the other missing fields.
        assertEquals("请选择互助的分类", AppDriver.toast());
        pickType(edit, R.id.tv_edit_help_type, 0);
        app.click(edit.findViewById(R.id.tv_edit_help_starttime));
        pickDate(1);
        app.click(edit.findViewById(R.id.tv_edit_help_endtime));
        pickDate(10);
        // The end-date label is written in the same form as date().
        assertEquals(date(10), text(edit, R.id.tv_edit_help_endtime));
        app.type(edit, R.id.et_edit_help_describe, "要早熟品种");
        app.click(edit.findViewById(R.id.iv_edit_addimgs));
        pick(edit, image("seed.jpg"));
        app.click(edit.findViewById(R.id.toolbar_right_layout));
        app.await(edit::isFinishing);
        JSONObject h = AppDriver.store().first("Help", x -> "求购稻种".equals(x.getString("Title")));
        assertEquals(date(1), h.getString("BeginDate"));
        assertEquals(1, images(h.getString("ID")));

        // Hands each finished screen's result to the screen below it, my help and then the help
        // lists. After that, the seek list shows the new post.
        app.returnResult(mine, edit);
        mine.finish();
        app.returnResult(each, mine);
        app.await(() -> helpTitles(seek).contains("求购稻种"));

        // its dates open in the part editor as the post screen wrote them
        Activity editAgain = app.start(EditHelpActivity.class, new Intent(context(), EditHelpActivity.class).putExtra("helpInfoID", h.getString("ID")));
        app.await(() -> "求购稻种".equals(text(editAgain, R.id.tv_check_goods_title)));
        app.click(editAgain.findViewById(R.id.ll_goods_edit_goodsinfo));
        Activity part = app.next(editAgain);
        // The part editor shows the start date exactly as the post screen saved it.
        assertEquals(date(1), text(part, R.id.tv_edit_part_starttime));
        app.click(part.findViewById(R.id.tv_action_text));
        // Saving with no changes finishes the part editor at once.
        assertTrue(part.isFinishing());
    }

    // ---- helpers ----

    /** Logs in and opens a module of the home menu as its entry (by Code) does. */
    private Activity module(String code, String name) {
        // login returns the home activity, which holds the home fragment under its class-name tag.
        Activity main = app.login();
        try {
            MainPageFragment home = (MainPageFragment) ((FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag(MainPageFragment.class.getName());
            // skipPage is private, so it is looked up and called by reflection with a menu bean
            // built from the given name and code.
            Method skip = MainPageFragment.class.getDeclaredMethod("skipPage", AppMenuBean.class);
            skip.setAccessible(true);
            skip.invoke(home, new AppMenuBean(name, code, "", false, ""));
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an unchecked error, so the test fails right here.
            throw new IllegalStateException(e);
        }
        // The screen the menu handler started.
        return app.next(main);
    }

    /** The new-goods form that 我的货物's toolbar button opens, once it names the user as the contact. */
    private Activity newGoods(Activity mine) {
        app.click(mine, R.id.toolbar_right_layout);
        Activity edit = app.next(mine);
        // Returns only once the contact field is filled in, so callers type into a form that has
        // finished filling its own fields.
        app.await(() -> "张三".equals(text(edit, R.id.et_edit_goods_contacts)));
        return edit;
    }

    /** Logs in and opens 我的货物 on the mine tab. */
    private Activity myGoods() {
        Activity main = app.login();
        // Tab 4 of the home screen is the mine tab.
        app.tab(main, 4);
        app.click(main, R.id.tv_mine_goods);
        return app.next(main);
    }

    /** Taps a tab of a screen's tab strip (my goods, my help, the help lists). */
    private void pagerTab(Activity a, int index) {
        // The tab strip's first child is the row holding one view per tab, and index picks the tab
        // within that row.
        app.click(((ViewGroup) ((ViewGroup) a.findViewById(R.id.mygoods_tabs)).getChildAt(0)).getChildAt(index));
    }

    /** From the help lists, 我的互助. */
    private Activity myHelp(Activity each) {
        app.click(each.findViewById(R.id.toolbar_right_layout));
        Activity mine = app.next(each);
        assertEquals(MyHelpActivity.class, mine.getClass());
        return mine;
    }

    /** Sets the date picker that is showing to today plus some days and confirms it. */
    private void pickDate(int days) {
        // Fails with a ClassCastException unless the latest dialog is a date picker.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls past month and year ends, so any day offset is valid.
        c.add(Calendar.DAY_OF_MONTH, days);
        // updateDate takes the zero-based month, the same as Calendar.MONTH.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        app.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Today plus some days as the screens write a date: year-month-day. */
    private static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Adds 1 to the zero-based month and pads nothing. Calendar month 2 and day 5 give "-3-5"
        // after the year.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** From the goods list, searched, the detail of its one row. */
    private Activity goodsDetail(String search) {
        Activity list = module("Business", "从化特产");
        GoodsListAdapter goods = adapter(list, R.id.rv_goods_list);
        search(list, search);
        // Exactly one match is required, so the row tapped is the searched goods.
        app.await(() -> goods.getData().size() == 1);
        // Position 1, because position 0 holds the category controls.
        app.click(row(list.findViewById(R.id.rv_goods_list), 1));
        return app.next(list);
    }

    /** A help post's detail, from a help list. */
    private Activity helpDetail(Activity host, ListView list, String title) {
        // Waits for the title, then taps its index plus one, since the list's own positions have
        // one row ahead of the posts.
        app.await(() -> helpTitles(list).contains(title));
        app.clickRow(list, helpTitles(list).indexOf(title) + 1);
        Activity detail = app.next(host);
        // Returns only once the detail shows this post's title.
        app.await(() -> title.equals(text(detail, R.id.tv_goods_detail_title)));
        return detail;
    }

    /**
     * Opens the reply box from the given button, types and submits. It does not wait for the reply
     * to be saved.
     */
    private void reply(Activity a, View replyButton, String content) {
        app.click(replyButton);
        app.type(a, R.id.et_voice_replyContent, content);
        app.click(a, R.id.tv_voice_submitBtn);
    }

    /** Types a new goods' fields, picks its category and opens the image selector. */
    private void fillGoods(Activity edit, String title, int category) {
        app.type(edit, R.id.et_edit_goods_title, title);
        pickType(edit, R.id.tv_edit_goods_type, category);
        app.type(edit, R.id.et_edit_goods_price, "15.00");
        // The description is built from the title, so each goods gets its own text.
        app.type(edit, R.id.et_edit_goods_describe, title + "，今早摘");
        // The first child of the image layout's first child is the add-image slot. Tapping it
        // starts the selector that pick() must answer next.
        app.click(((ViewGroup) ((ViewGroup) edit.findViewById(R.id.ll_goods_imgsLayout)).getChildAt(0)).getChildAt(0));
    }

    /** Picks the category at a row of the category screen that the view opens. */
    private void pickType(Activity a, int view, int row) {
        app.click(a.findViewById(view));
        Activity types = app.next(a);
        ListView typeList = types.findViewById(R.id.lv_type_select);
        // Waits until the category list has an adapter before tapping a row.
        app.await(() -> typeList.getAdapter() != null);
        app.clickRow(typeList, row);
        // Hands the chosen category back to the screen that opened the list.
        app.returnResult(a, types);
    }

    /** Searches, once the list has shown what it loaded first. */
    private void search(Activity a, String text) {
        // Lets the first load finish, so its results cannot land after the search's.
        app.settle();
        EditText box = a.findViewById(R.id.search_et_input);
        app.type(box, text);
        // Sends the keyboard's search action to the box's editor-action listener, as pressing
        // search would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle();
    }

    /** A list row (adapter position), the list scrolled to it and laid out. */
    private View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        app.idleFor(100);
        // The holder is null if the row has not been laid out, and the assertion then reports the
        // position.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, h);
        return h.itemView;
    }

    private View rowChild(RecyclerView rv, int position, int id) {
        return row(rv, position).findViewById(id);
    }

    private void scrollToEnd(RecyclerView rv) {
        // The last adapter position. An empty adapter would give -1.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Gives the list time to lay out, so reaching the end can set off the next page.
        app.idleFor(100);
    }

    /** Hands the screen the image selector's result: the paths of picked files. */
    private void pick(Activity a, String... paths) {
        // Takes the next intent the screen started for a result, so each pick() answers one
        // selector launch.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // RESULT_OK, with the file paths under "select_result".
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(paths))));
        app.idle();
    }

    private static String image(String name) throws IOException {
        File f = new File(TMP.getRoot(), name);
        // A blank 64×48 RGB image written as JPEG. Content does not matter, only that it is a real
        // image file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    /** An item of the action sheet that is showing, confirmed in the dialog it opens. */
    private void sheetItem(String item) {
        // Taps the sheet's item, then the confirm dialog it opens.
        app.clickDialog(item);
        app.clickDialog("确定");
    }

    /** A goods of 张三 in 和平村. */
    private static JSONObject goods(String title, int status) {
        // Every seeded goods shares these fields and the logged-in user u1 as owner. Callers
        // change the owner or flags afterwards.
        JSONObject g = JSONObject.parseObject("{'AppUserID':'u1','DeptID':'d111','IsSpecialGoods':0,'Price':'2.00','Unit':'斤',"
                + "'GoodsCategoryID':'934bf39e-2636-49ce-b9ac-a0deeafa9167','GoodsCategoryName':'食品','Contacts':'张三',"
                + "'Tel':'13800000001','Address':'和平村一社8号','Opinion':''}");
        // The title also fills Name and Describe.
        g.fluentPut("Status", status).fluentPut("Title", title).fluentPut("Name", title).fluentPut("Describe", title);
        // Returns the inserted object itself. Tests change it later and read the screens' saves
        // back from it, which the assertions rely on.
        return AppDriver.store().insert("Goods", g.fluentPut("CreateTime", Store.now()));
    }

    /** A published help post of 张三. */
    private static JSONObject help(String title, String category, String dates) {
        // Help posts always start with status 3 and owner u1.
        JSONObject h = JSONObject.parseObject("{'AppUserID':'u1','Status':3,'Contacts':'张三','Tel':'13800000001',"
                + "'Address':'和平村一社8号','Opinion':''}");
        h.fluentPut("Title", title).fluentPut("Describe", title).fluentPut("BeginDate", dates).fluentPut("EndDate", dates);
        h.fluentPut("HelpInfoCategoryID", category)
                .fluentPut("HelpInfoCategoryName", AppDriver.store().byId("HelpCategories", category).getString("Name"));
        return AppDriver.store().insert("Help", h.fluentPut("CreateTime", Store.now()));
    }

    private static int images(String id) {
        // Counts attachment rows whose DataKey is the info's ID.
        return AppDriver.store().where("Attachments", x -> id.equals(x.getString("DataKey"))).size();
    }

    /** The address of an info's cover image, or null without one. */
    private static String cover(String id) {
        // The first attachment for the info with IsCoverPhoto equal to 1.
        JSONObject c = AppDriver.store().first("Attachments", x -> id.equals(x.getString("DataKey")) && x.getIntValue("IsCoverPhoto") == 1);
        return c == null ? null : c.getString("Url");
    }

    private static int count(String table, String info) {
        // Counts rows in the given table whose InfoID matches, such as the like, collection or
        // comment rows of one goods.
        return AppDriver.store().where(table, x -> info.equals(x.getString("InfoID"))).size();
    }

    private static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        // Fails if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first, pre-order: the root is checked first, then each child's subtree in turn,
        // and the first match wins.
        if (cls.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A fragment of a screen's pager, once the pager has laid out its pages. */
    private <T extends Fragment> T fragment(Activity a, Class<T> cls) {
        // Idles briefly so the pager has attached its fragments before the fragment manager is
        // read.
        app.idleFor(100);
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Asserts rather than returning null, so a missing page fails with its class name.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private RecyclerView listOf(Activity a, Class<? extends Fragment> cls) {
        // Every pager fragment on these screens keeps its list under the same ID.
        return fragment(a, cls).getView().findViewById(R.id.rv_data_list);
    }

    @SuppressWarnings("unchecked")
    private <T> T fragmentAdapter(Activity a, Class<? extends Fragment> cls) {
        return (T) listOf(a, cls).getAdapter();
    }

    private ListView helpList(Activity a, Class<? extends Fragment> cls) {
        // The help fragments keep their lists under this ID.
        return fragment(a, cls).getView().findViewById(R.id.lv_party_menber);
    }

    private static List<String> helpTitles(ListView lv) {
        List<String> out = new ArrayList<>();
        Adapter a = lv.getAdapter();
        // A null adapter yields an empty list. Items that are not help beans are skipped, so only
        // post titles are counted.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof HelpListBean) {
                out.add(((HelpListBean) a.getItem(i)).getTitle());
            }
        }
        return out;
    }

    private static List<DynamicDetailTypeBean> detailRows(Activity detail) {
        // The detail list mixes row types, and the helpers below split them by type.
        return ((BaseQuickAdapter<DynamicDetailTypeBean, ?>)
                ((RecyclerView) detail.findViewById(R.id.rv_goodsDetail_list)).getAdapter()).getData();
    }

    private static List<String> comments(Activity detail) {
        List<String> out = new ArrayList<>();
        for (DynamicDetailTypeBean b : detailRows(detail)) {
            // Type 1 rows are comments.
            if (b.type == 1) {
                out.add(b.reply.getContent());
            }
        }
        return out;
    }

    private static List<String> likers(Activity detail) {
        List<String> out = new ArrayList<>();
        for (DynamicDetailTypeBean b : detailRows(detail)) {
            // Type 2 rows are likes, and each gives the liker's real name.
            if (b.type == 2) {
                out.add(b.dynamicLike.getRealName());
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> T adapter(Activity a, int id) {
        // Unchecked: the caller's target type decides the cast.
        return (T) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    private static List<String> titles(BaseQuickAdapter<GoodsListBean, ?> a) {
        List<String> out = new ArrayList<>();
        // Titles in adapter order, so equality checks also check the order.
        for (GoodsListBean g : a.getData()) {
            out.add(g.getTitle());
        }
        return out;
    }
}
