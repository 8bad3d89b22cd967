// Part of the stand-in backend (stubs/backend), written for this project. Goods market and mutual help:
// the goods list, detail, likes, collections and comments, my goods, goods and help posts with their images, the
// help lists. The stand-in has no reviewer: what a user submits is published at once (Status 3); rows under review
// (2) or rejected (5) come from the data file. Images are kept with the system's other uploads (Attachments:
// DataKey, Url), so that /Api/System/DeletedImages deletes them too.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class GoodsApi implements Backend.Api {
    private static final int PAGE = 10;
    /** The goods category the app asks for to list the special goods (IsSpecialGoods 1). */
    private static final String SPECIAL = "123456789";
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
        b.route("/Api/V2/GoodsInfo/ShowGoods", this::showGoods);
        b.route("/Api/GoodsInfo/AddGoodsReadRecord", this::readRecord);
        b.route("/Api/v2/GoodsInfo/GoodsDetailAndComment", this::goodsDetail);
        b.route("/Api/V2/GoodsInfo/GetMyGoods", this::myGoods);
        b.route("/Api/GoodsInfo/GoodsCategory", r -> listReply("List", s.where("GoodsCategories", c -> true)));
        b.route("/Api/GoodsInfo/CreateGoods", this::createGoods);
        b.route("/Api/GoodsInfo/UploadGoodsPhoto", r -> upload(r, "Goods", r.p("GoodsInfoID")));
        b.route("/Api/GoodsInfo/DeletedGoodsInfo", r -> deleteInfo("Goods", r.p("goodsInfoID")));
        b.route("/Api/GoodsInfo/SetGoodsStatus", r -> setStatus("Goods", r.p("goodsInfoID"), r.i("status", 0)));
        b.route("/Api/GoodsInfo/DeletedGoodsPhoto", r -> deleteImage(r.p("goodsInfoID"), r.p("ImagesID")));
        b.route("/Api/Department/GetDepartList", r -> listReply("DepartList", departList()));
        b.route("/Api/V2/CommonInfoLikeRecord/WhetherLike", r -> toggle(r, "InfoLikes", "点赞成功", "已取消点赞"));
        b.route("/Api/V2/CommonInfoCollectionRecord/WheterCollect", r -> toggle(r, "InfoCollections", "收藏成功", "已取消收藏"));
        b.route("/Api/V2/CommonInfoLikeRecord/GetLikeList", this::likeList);
        b.route("/Api/V2/CommonInfoCommentRecord/CommentOrReply", this::comment);
        b.route("/Api/V2/CommonInfoCommentRecord/GetChildComment", this::childComments);

        b.route("/Api/HelpInfo/HelpInfoCategory", r -> listReply("CategoryInfoList", s.where("HelpCategories", c -> true)));
        b.route("/Api/HelpInfo/HelpInfoList", this::helpList);
        b.route("/Api/HelpInfo/GetMyHelpInfo", this::myHelp);
        b.route("/Api/HelpInfo/HelpInfoDetail", this::helpDetail);
        b.route("/Api/HelpInfo/CreateHelpInfo", this::createHelp);
        b.route("/Api/HelpInfo/UploadImages", r -> upload(r, "Help", r.has("GoodsInfoID") ? r.p("GoodsInfoID") : r.p("helpInfoID")));
        b.route("/Api/HelpInfo/DeleteHelpInfo", r -> deleteInfo("Help", r.p("helpInfoID")));
        b.route("/Api/HelpInfo/SetHelpInfoStatus", r -> setStatus("Help", r.p("helpInfoID"), r.i("status", 0)));
        b.route("/Api/HelpInfo/DeleteImages", r -> deleteImage(r.p("helpInfoID"), r.p("ImagesID")));
    }

    // ---- goods ----

    private Object showGoods(Request r) {
        String category = r.p("goodsCategoryID");
        String name = r.p("name");
        String dept = r.p("deptID");
        List<JSONObject> rows = newest(s.where("Goods", g -> g.getIntValue("Status") == 3
                && (category.isEmpty() || (SPECIAL.equals(category) ? g.getIntValue("IsSpecialGoods") == 1
                        : inCategory(g.getString("GoodsCategoryID"), category)))
                && (name.isEmpty() || g.getString("Title").contains(name))
                && (dept.isEmpty() || inDept(g.getString("DeptID"), dept))));
        return goodsPage(rows, r.p("appUserID"), r.i("currentPageIndex", 1), false);
    }

    private Object myGoods(Request r) {
        String user = r.p("appUserID");
        int status = r.i("status", 3);
        List<JSONObject> rows;
        if (status == 7) {
            rows = new ArrayList<>();
            for (JSONObject c : newest(s.where("InfoCollections", c -> user.equals(c.getString("AppUserID"))))) {
                JSONObject g = s.byId("Goods", c.getString("InfoID"));
                if (g != null) {
                    rows.add(g);
                }
            }
        } else {
            rows = newest(s.where("Goods", g -> user.equals(g.getString("AppUserID"))
                    && statusIn(g, status == 99 ? new int[]{2, 5} : new int[]{3, 4})));
        }
        // the collection list shows each goods by its first image: one without images gets an empty one
        return goodsPage(rows, user, r.i("currentPageIndex", 1), status == 7);
    }

    private String goodsPage(List<JSONObject> rows, String user, int page, boolean anImage) {
        List<JSONObject> items = new ArrayList<>();
        for (Object g : Reply.page(rows, page, PAGE)) {
            JSONObject item = goodsItem((JSONObject) g, user);
            if (anImage && item.getJSONArray("ImageList").isEmpty()) {
                item.getJSONArray("ImageList").add(JSON.parseObject("{\"ID\":\"\",\"Image\":\"\"}"));
            }
            items.add(item);
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("TotalCount", rows.size());
        o.put("GoodsList", items);
        return Reply.json(o);
    }

    private JSONObject goodsItem(JSONObject g, String user) {
        JSONObject o = new JSONObject(true);
        copy(g, o, "ID", "Title", "Price", "Unit", "Describe", "Contacts", "Tel", "Status");
        o.put("UserAddress", g.getString("Address"));
        o.put("CoverPhotoUrl", cover(g.getString("ID"), ""));
        o.put("LikeCount", String.valueOf(count("InfoLikes", g)));
        o.put("CollectionCount", String.valueOf(count("InfoCollections", g)));
        o.put("CommentCount", String.valueOf(count("InfoComments", g)));
        o.put("IsLiked", mine("InfoLikes", g, user));
        o.put("IsCollected", mine("InfoCollections", g, user));
        o.put("ImageList", images(g.getString("ID"), ""));
        return o;
    }

    private Object readRecord(Request r) {
        JSONObject g = s.byId("Goods", r.p("goodsInfoID"));
        if (g == null) {
            return Reply.fail("该商品不存在");
        }
        JSONObject rec = new JSONObject(true);
        rec.put("InfoID", g.getString("ID"));
        rec.put("AppUserID", r.p("appUserID"));
        rec.put("CreateTime", Store.now());
        s.insert("GoodsReadRecords", rec);
        return Reply.ok(null);
    }

    /** The goods and one page of its comments (TotalRows counts the comments, replies aside). */
    private Object goodsDetail(Request r) {
        JSONObject g = s.byId("Goods", r.p("goodsInfoID"));
        if (g == null) {
            return Reply.fail("该商品不存在");
        }
        String user = r.p("appUserID");
        String id = g.getString("ID");
        JSONObject d = new JSONObject(true);
        copy(g, d, "ID", "Name", "Title", "BeginDate", "EndDate", "GoodsCategoryID", "GoodsCategoryName", "Describe",
                "Price", "Unit", "Contacts", "Tel", "Address", "Status", "Opinion", "IsSpecialGoods");
        d.put("CoverPhotoUrl", cover(id, ""));
        d.put("ImgesList", images(id, ""));
        d.put("ReadRecordCount", String.valueOf(count("GoodsReadRecords", g)));
        d.put("LikeCount", String.valueOf(count("InfoLikes", g)));
        d.put("IsLiked", mine("InfoLikes", g, user) ? 1 : 0);
        d.put("CollectionCount", String.valueOf(count("InfoCollections", g)));
        d.put("IsCollected", mine("InfoCollections", g, user) ? 1 : 0);
        d.put("CommentCount", String.valueOf(count("InfoComments", g)));
        List<JSONObject> top = newest(s.where("InfoComments", c -> id.equals(c.getString("InfoID"))
                && c.getString("ParentID").isEmpty()));
        JSONArray data = new JSONArray();
        for (Object c : Reply.page(top, r.i("pageIndex", 1), PAGE)) {
            JSONObject v = commentView((JSONObject) c);
            List<JSONObject> children = thread((JSONObject) c);
            JSONArray cv = new JSONArray();
            for (JSONObject child : children) {
                cv.add(commentView(child));
            }
            v.put("ChildrenCount", children.size());
            v.put("children", cv);
            data.add(v);
        }
        JSONObject o = new JSONObject(true);
        o.put("Detail", d);
        o.put("Data", data);
        o.put("TotalRows", top.size());
        return Reply.ok(o);
    }

    private Object createGoods(Request r) {
        JSONObject user = s.byId("Users", r.p("appUserID"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject category = category(r.p("goodsCategoryID"));
        if (r.p("title").trim().isEmpty()) {
            return Reply.fail("请输入商品的标题");
        }
        if (category == null) {
            return Reply.fail("请选择商品的分类");
        }
        JSONObject g = r.has("goodsInfoID") ? s.byId("Goods", r.p("goodsInfoID")) : null;
        if (r.has("goodsInfoID") && (g == null || !user.getString("ID").equals(g.getString("AppUserID")))) {
            return Reply.fail("该商品不存在");
        }
        if (g == null) {
            g = new JSONObject(true);
            g.put("AppUserID", user.getString("ID"));
            g.put("DeptID", user.getString("DeptID"));
            g.put("CreateTime", Store.now());
            g.put("Status", 3);
            s.insert("Goods", g);
        } else if (statusIn(g, 2, 5)) {
            g.put("Status", 3);
        }
        g.put("Name", r.p("name"));
        g.put("Title", r.p("title").trim());
        g.put("Describe", r.p("describe"));
        g.put("Price", r.p("price"));
        g.put("Unit", r.p("unit"));
        g.put("Contacts", r.p("contacts"));
        g.put("Tel", r.p("tel"));
        g.put("Address", r.p("address"));
        g.put("BeginDate", r.p("beginDate"));
        g.put("EndDate", r.p("endDate"));
        g.put("GoodsCategoryID", category.getString("ID"));
        g.put("GoodsCategoryName", category.getString("Name"));
        g.put("IsSpecialGoods", r.i("isSpecialGoods", 0));
        return Reply.envelope(true, "提交成功", g.getString("ID"));
    }

    private JSONObject category(String id) {
        for (JSONObject c : s.where("GoodsCategories", c -> true)) {
            if (id.equals(c.getString("ID"))) {
                return c;
            }
            for (Object child : c.getJSONArray("List")) {
                if (id.equals(((JSONObject) child).getString("ID"))) {
                    return (JSONObject) child;
                }
            }
        }
        return null;
    }

    /** A category matches itself and its parent. */
    private boolean inCategory(String id, String wanted) {
        if (wanted.equals(id)) {
            return true;
        }
        JSONObject parent = s.by("GoodsCategories", "ID", wanted);
        return parent != null && parent.getJSONArray("List").stream().anyMatch(c -> id.equals(((JSONObject) c).getString("ID")));
    }

    /** True when dept is wanted or lies under it. */
    private boolean inDept(String dept, String wanted) {
        for (JSONObject d = s.byId("Departments", dept); d != null; d = s.byId("Departments", d.getString("ParentID"))) {
            if (wanted.equals(d.getString("ID"))) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> departList() {
        List<JSONObject> a = new ArrayList<>();
        for (JSONObject d : s.where("Departments", d -> d.containsKey("Latitude"))) {
            JSONObject o = new JSONObject(true);
            o.put("ID", d.getString("ID"));
            o.put("DepartName", d.getString("Name"));
            o.put("Latitude", d.getDoubleValue("Latitude"));
            o.put("Longitude", d.getDoubleValue("Longitude"));
            a.add(o);
        }
        return a;
    }

    // ---- likes, collections, comments (goods are the only info these screens send) ----

    private Object toggle(Request r, String table, String on, String off) {
        String user = r.p("appUserID");
        String info = r.p("infoID");
        if (s.byId("Users", user) == null) {
            return Reply.fail("请先登录");
        }
        if (s.byId("Goods", info) == null) {
            return Reply.fail("该信息不存在");
        }
        if (s.remove(table, x -> info.equals(x.getString("InfoID")) && user.equals(x.getString("AppUserID")))) {
            return Reply.envelope(true, off, null);
        }
        JSONObject x = new JSONObject(true);
        x.put("InfoID", info);
        x.put("AppUserID", user);
        x.put("CreateTime", Store.now());
        s.insert(table, x);
        return Reply.envelope(true, on, null);
    }

    private Object likeList(Request r) {
        List<JSONObject> likes = newest(s.where("InfoLikes", x -> r.p("infoID").equals(x.getString("InfoID"))));
        List<JSONObject> people = new ArrayList<>();
        for (JSONObject like : likes) {
            JSONObject u = s.byId("Users", like.getString("AppUserID"));
            JSONObject o = new JSONObject(true);
            o.put("MineID", u == null ? "" : u.getString("MineID"));
            o.put("RealName", u == null ? "" : u.getString("Name"));
            o.put("HeadImage", u == null ? "" : u.getString("HeadImage"));
            o.put("Sex", u == null ? 0 : u.getIntValue("Sex"));
            people.add(o);
        }
        return Reply.ok(Reply.rows(people, r.i("pageIndex", 1), PAGE));
    }

    /** A comment on an info, or (with commentID) a reply; ReturnData is the info's new comment count. */
    private Object comment(Request r) {
        JSONObject user = s.byId("Users", r.p("appUserID"));
        JSONObject info = s.byId("Goods", r.p("infoID"));
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (info == null) {
            return Reply.fail("该信息不存在");
        }
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail("请输入要评论的内容");
        }
        JSONObject parent = r.has("commentID") ? s.byId("InfoComments", r.p("commentID")) : null;
        if (r.has("commentID") && parent == null) {
            return Reply.fail("该评论不存在");
        }
        JSONObject c = new JSONObject(true);
        c.put("ID", s.newId());
        c.put("InfoID", info.getString("ID"));
        c.put("ParentID", parent == null ? "" : parent.getString("ID"));
        c.put("RootID", parent == null ? c.getString("ID") : parent.getString("RootID"));
        c.put("AppUserID", user.getString("ID"));
        c.put("ToUserID", parent == null ? "" : parent.getString("AppUserID"));
        c.put("Content", r.p("content"));
        c.put("CreateTime", Store.now());
        s.insert("InfoComments", c);
        return Reply.envelope(true, parent == null ? "评论成功" : "回复成功", String.valueOf(count("InfoComments", info)));
    }

    /** The comment (ParentID empty, so the screen takes it as its head) and one page of the replies under it. */
    private Object childComments(Request r) {
        JSONObject root = s.byId("InfoComments", r.p("commentID"));
        if (root == null) {
            return Reply.fail("该评论不存在");
        }
        List<JSONObject> replies = thread(root);
        JSONArray data = new JSONArray();
        JSONObject head = commentView(root);
        head.put("ParentID", "");
        data.add(head);
        for (Object c : Reply.page(replies, r.i("pageIndex", 1), PAGE)) {
            data.add(commentView((JSONObject) c));
        }
        JSONObject o = new JSONObject(true);
        o.put("TotalRows", replies.size());
        o.put("Data", data);
        return Reply.ok(o);
    }

    /** The replies under a comment, at any depth, oldest first. */
    private List<JSONObject> thread(JSONObject root) {
        String id = root.getString("ID");
        return s.where("InfoComments", c -> id.equals(c.getString("RootID")) && !id.equals(c.getString("ID")));
    }

    private JSONObject commentView(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("ID", c.getString("ID"));
        o.put("ParentID", c.getString("ParentID"));
        o.put("DynamicInfoID", c.getString("InfoID"));
        person(o, "Commentator_", s.byId("Users", c.getString("AppUserID")));
        person(o, "CommentatorBy_", s.byId("Users", c.getString("ToUserID")));
        o.put("Content", c.getString("Content"));
        o.put("DefCreateTimeStr", c.getString("CreateTime"));
        return o;
    }

    private static void person(JSONObject o, String prefix, JSONObject u) {
        o.put(prefix + "ID", u == null ? "" : u.getString("MineID"));
        o.put(prefix + "Name", u == null ? "" : u.getString("MineName"));
        o.put(prefix + "RealName", u == null ? "" : u.getString("Name"));
        o.put(prefix + "Sex", u == null ? 0 : u.getIntValue("Sex"));
        o.put(prefix + "HeadImage", u == null ? "" : u.getString("HeadImage"));
    }

    // ---- mutual help ----

    private Object helpList(Request r) {
        String type = r.p("helpType");
        String content = r.p("content");
        List<JSONObject> rows = newest(s.where("Help", h -> h.getIntValue("Status") == 3
                && type.equals(helpType(h))
                && (content.isEmpty() || h.getString("Title").contains(content) || h.getString("Describe").contains(content))));
        return helpPage(r, rows);
    }

    private Object myHelp(Request r) {
        String user = r.p("appUserID");
        int status = r.i("status", 3);
        return helpPage(r, newest(s.where("Help", h -> user.equals(h.getString("AppUserID"))
                && statusIn(h, status == 99 ? new int[]{2, 5} : new int[]{3, 4, -1}))));
    }

    private String helpPage(Request r, List<JSONObject> rows) {
        List<JSONObject> items = new ArrayList<>();
        for (Object x : Reply.page(rows, r.i("currentPageIndex", 1), PAGE)) {
            JSONObject h = (JSONObject) x;
            JSONObject o = new JSONObject(true);
            copy(h, o, "ID", "Title", "Contacts", "Tel", "Describe", "Status");
            o.put("CoverPhotoUrl", cover(h.getString("ID"), r.backend.url()));
            o.put("HelpInfoCategory", "NeedHelp".equals(helpType(h)) ? 1 : 0);
            items.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("TotalCount", rows.size());
        o.put("HelpList", items);
        return Reply.json(o);
    }

    private String helpType(JSONObject h) {
        JSONObject c = s.byId("HelpCategories", h.getString("HelpInfoCategoryID"));
        return c == null ? "" : c.getString("HelpType");
    }

    /** The post itself, not wrapped in ReturnData. */
    private Object helpDetail(Request r) {
        JSONObject h = s.byId("Help", r.p("helpInfoID"));
        if (h == null) {
            return Reply.fail("该互助信息不存在");
        }
        JSONObject o = new JSONObject(true);
        copy(h, o, "ID", "Title", "HelpInfoCategoryID", "HelpInfoCategoryName", "BeginDate", "EndDate", "Contacts",
                "Tel", "Address", "Describe", "Opinion", "Status");
        o.put("CoverPhotoUrl", cover(h.getString("ID"), r.backend.url()));
        o.put("ImgesList", images(h.getString("ID"), r.backend.url()));
        o.put("IsSuccess", true);
        o.put("Message", "");
        return Reply.json(o);
    }

    private Object createHelp(Request r) {
        JSONObject user = s.byId("Users", r.p("appUserID"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject category = s.byId("HelpCategories", r.p("helpInfoCategoryID"));
        if (r.p("title").trim().isEmpty()) {
            return Reply.fail("请输入互助的标题");
        }
        if (category == null) {
            return Reply.fail("请选择互助的分类");
        }
        JSONObject h = r.has("helpInfoID") ? s.byId("Help", r.p("helpInfoID")) : null;
        if (r.has("helpInfoID") && (h == null || !user.getString("ID").equals(h.getString("AppUserID")))) {
            return Reply.fail("该互助信息不存在");
        }
        if (h == null) {
            h = new JSONObject(true);
            h.put("AppUserID", user.getString("ID"));
            h.put("CreateTime", Store.now());
            h.put("Status", 3);
            s.insert("Help", h);
        } else if (statusIn(h, 2, 5)) {
            h.put("Status", 3);
        }
        h.put("Title", r.p("title").trim());
        h.put("BeginDate", r.p("beginDate"));
        h.put("EndDate", r.p("endDate"));
        h.put("Describe", r.p("describe"));
        h.put("Contacts", r.p("contacts"));
        h.put("Tel", r.p("tel"));
        h.put("Address", r.p("address"));
        h.put("HelpInfoCategoryID", category.getString("ID"));
        h.put("HelpInfoCategoryName", category.getString("Name"));
        return Reply.envelope(true, "发布成功", h.getString("ID"));
    }

    // ---- shared by goods and help ----

    /** One image a request, as {"Images":[{"Image": base64}]}; the cover replaces the earlier cover. */
    private Object upload(Request r, String table, String id) {
        if (s.byId(table, id) == null) {
            return Reply.fail("信息不存在，图片上传失败");
        }
        String text = r.p("images");
        JSONArray images = text.startsWith("{") ? JSON.parseObject(text).getJSONArray("Images") : null;
        if (images == null || images.isEmpty()) {
            return Reply.fail("图片上传失败");
        }
        for (int i = 0; i < images.size(); i++) {
            String data = images.getJSONObject(i).getString("Image");
            if (data == null || data.isEmpty()) {
                return Reply.fail("图片上传失败");
            }
        }
        boolean cover = "1".equals(r.p("IsCoverPhoto"));
        if (cover) {
            for (JSONObject img : s.where("Attachments", x -> id.equals(x.getString("DataKey")))) {
                img.put("IsCoverPhoto", 0);
            }
        }
        for (int i = 0; i < images.size(); i++) {
            JSONObject img = new JSONObject(true);
            img.put("DataKey", id);
            img.put("Url", s.saveImage(images.getJSONObject(i).getString("Image")));
            img.put("IsCoverPhoto", cover && i == 0 ? 1 : 0);
            s.insert("Attachments", img);
        }
        return Reply.envelope(true, "上传成功", null);
    }

    /** Deletes an image by its ID or its address (the screens send the cover's address as its ID). */
    private Object deleteImage(String infoId, String key) {
        boolean gone = !key.isEmpty() && s.remove("Attachments", x -> infoId.equals(x.getString("DataKey"))
                && (key.equals(x.getString("ID")) || key.endsWith(x.getString("Url"))));
        return gone ? Reply.envelope(true, "图片已删除", null) : Reply.fail("图片不存在");
    }

    private Object deleteInfo(String table, String id) {
        if (!s.remove(table, x -> id.equals(x.getString("ID")))) {
            return Reply.fail("该信息不存在");
        }
        s.remove("Attachments", x -> id.equals(x.getString("DataKey")));
        Predicate<JSONObject> of = x -> id.equals(x.getString("InfoID"));
        s.remove("InfoLikes", of);
        s.remove("InfoCollections", of);
        s.remove("InfoComments", of);
        return Reply.envelope(true, "删除成功", null);
    }

    private Object setStatus(String table, String id, int status) {
        JSONObject x = s.byId(table, id);
        if (x == null) {
            return Reply.fail("该信息不存在");
        }
        if (status != 3 && status != 4) {
            return Reply.fail("状态不正确");
        }
        x.put("Status", status);
        return Reply.envelope(true, status == 3 ? "已重新发布" : "已暂停发布", null);
    }

    private String cover(String id, String base) {
        JSONObject c = s.first("Attachments", x -> id.equals(x.getString("DataKey")) && x.getIntValue("IsCoverPhoto") == 1);
        return c == null ? "" : base + c.getString("Url");
    }

    /** The images of an info, the cover first. */
    private JSONArray images(String id, String base) {
        List<JSONObject> rows = s.where("Attachments", x -> id.equals(x.getString("DataKey")));
        rows.sort((a, b) -> b.getIntValue("IsCoverPhoto") - a.getIntValue("IsCoverPhoto"));
        JSONArray a = new JSONArray();
        for (JSONObject img : rows) {
            JSONObject o = new JSONObject(true);
            o.put("ID", img.getString("ID"));
            o.put("Image", base + img.getString("Url"));
            a.add(o);
        }
        return a;
    }

    private int count(String table, JSONObject info) {
        return s.where(table, x -> info.getString("ID").equals(x.getString("InfoID"))).size();
    }

    private boolean mine(String table, JSONObject info, String user) {
        return s.first(table, x -> info.getString("ID").equals(x.getString("InfoID")) && user.equals(x.getString("AppUserID"))) != null;
    }

    private static boolean statusIn(JSONObject row, int... statuses) {
        for (int st : statuses) {
            if (row.getIntValue("Status") == st) {
                return true;
            }
        }
        return false;
    }

    /** Rows in reverse order of arrival: the newest first. */
    private static List<JSONObject> newest(List<JSONObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) {
        for (String k : keys) {
            to.put(k, from.get(k));
        }
    }

    private static String listReply(String key, List<JSONObject> list) {
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put(key, list);
        return Reply.json(o);
    }
}
