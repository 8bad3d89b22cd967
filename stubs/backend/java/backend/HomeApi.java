// Part of the stand-in backend (stubs/backend), written for this project. Home and mine: the home page
// (menu, carousel, news row, the village's posts), the menu order, the mine tab's counters, the profile, the
// certificate images.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HomeApi implements Backend.Api {
    private static final int NEWS = 5;
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
        b.route("/Api/V2/User/UserHomePage", this::homePage);
        b.route("/Api/AppMenu/GetMoreHomeMenu", r -> {
            JSONObject o = new JSONObject(true);
            List<JSONObject> home = homeMenu(r.p("appUserID"));
            o.put("AppHomeMenu", menuViews(r, home));
            o.put("AppMoreMenu", menuViews(r, s.where("AppMenus", m -> !home.contains(m))));
            return Reply.ok(o);
        });
        b.route("/Api/AppMenu/SumbitAppHomeMenuSort", this::saveMenuSort);
        b.route("/Api/Group/GetHomePageNumber", this::homePageNumber);
        b.route("/Api/V2/User/AddInfo", this::addInfo);
        b.route("/Api/DoWork/GetArchiveImage", this::archiveImages);
        b.route("/Api/DoWork/DeleteArchiveImage", r -> s.remove("ArchiveImages", i -> i.getString("ID").equals(r.p("archiveImagesID")))
                ? Reply.envelope(true, "删除成功", null) : Reply.fail("图片不存在"));
    }

    /** A path of this backend ("/...") as the full address the app loads as it is. */
    private static String abs(Request r, String path) {
        return path != null && path.startsWith("/") ? r.backend.url() + path : path;
    }

    private Object homePage(Request r) {
        String deptId = r.p("deptID");
        JSONObject viewer = s.byId("Users", r.p("appUserID"));
        JSONArray carousel = new JSONArray();
        for (JSONObject c : s.where("HomeCarousels", c -> deptId.equals(c.getString("DeptID")))) {
            JSONObject o = new JSONObject(true);
            o.putAll(c);
            o.put("ImagePath", abs(r, c.getString("ImagePath")));
            o.put("Url", abs(r, c.getString("Url")));
            carousel.add(o);
        }
        // the news row: the village's latest published affairs (as the village affairs pages list them)
        List<JSONObject> infos = s.where("InfoPublics", i -> "Village".equals(i.getString("InfoType")) && deptId.equals(i.getString("DeptID"))
                && i.getString("ProjectID") == null);
        infos.sort(Comparator.comparing((JSONObject i) -> i.getString("PublishDate")).reversed());
        JSONArray news = new JSONArray();
        for (JSONObject i : infos.subList(0, Math.min(NEWS, infos.size()))) {
            JSONObject o = new JSONObject(true);
            o.put("ID", i.getString("ID"));
            o.put("InfoType", i.getString("InfoType"));
            o.put("PhoteUrl", i.getString("CoverPhotoUrl"));
            o.put("DataSource", i.getString("DataSource"));
            o.put("PublishDate", i.getString("PublishDate"));
            o.put("Title", i.getString("Title"));
            o.put("Description", i.getString("PreContent"));
            o.put("Url", abs(r, "/Vue/#/InfoPublicDetail?id=" + i.getString("ID")));
            news.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("ScrollImageList", carousel);
        o.put("ScrollAppMenuList", menuViews(r, homeMenu(r.p("appUserID"))));
        o.put("ScrollContentList", news);
        o.put("ContentList", villagePosts(deptId, viewer == null ? "" : viewer.getString("MineID")));
        return Reply.ok(o);
    }

    /** The user's home menu: the order they saved, else the menus marked for the home page. */
    private List<JSONObject> homeMenu(String appUserId) {
        JSONObject saved = s.by("UserHomeMenus", "AppUserID", appUserId);
        if (saved == null) {
            List<JSONObject> l = s.where("AppMenus", m -> m.getBooleanValue("IsHome"));
            l.sort(Comparator.comparingInt(m -> m.getIntValue("Sort")));
            return l;
        }
        List<JSONObject> l = new ArrayList<>();
        for (String code : saved.getString("SortStr").split(",")) {
            JSONObject m = s.by("AppMenus", "Code", code);
            if (m != null) {
                l.add(m);
            }
        }
        return l;
    }

    private static JSONArray menuViews(Request r, List<JSONObject> menus) {
        JSONArray a = new JSONArray();
        for (JSONObject m : menus) {
            JSONObject o = new JSONObject(true);
            o.put("Name", m.getString("Name"));
            o.put("Code", m.getString("Code"));
            o.put("ImageUrl", m.getString("ImageUrl"));
            o.put("IsExternallinks", m.getBooleanValue("IsExternallinks"));
            o.put("ExternallinksUrl", abs(r, m.getString("ExternallinksUrl")));
            a.add(o);
        }
        return a;
    }

    private Object saveMenuSort(Request r) {
        if (s.byId("Users", r.p("appUserID")) == null) {
            return Reply.fail("用户不存在");
        }
        for (String code : r.p("sortStr").split(",")) {
            if (!code.isEmpty() && s.by("AppMenus", "Code", code) == null) {
                return Reply.fail("没有这个应用：" + code);
            }
        }
        s.remove("UserHomeMenus", m -> m.getString("AppUserID").equals(r.p("appUserID")));
        JSONObject row = new JSONObject();
        row.put("AppUserID", r.p("appUserID"));
        row.put("SortStr", r.p("sortStr"));
        s.insert("UserHomeMenus", row);
        return Reply.ok(null);
    }

    /** The village's community posts, newest first: posts whose author lives in the department. */
    private JSONArray villagePosts(String deptId, String viewerMineId) {
        List<JSONObject> posts = s.where("Dynamics", d -> d.getIntValue("Type") == 0 && deptId.equals(deptOf(d.getString("MineID"))));
        posts.sort(Comparator.comparing((JSONObject d) -> d.getString("CreateTime")).reversed());
        JSONArray a = new JSONArray();
        for (JSONObject d : posts) {
            JSONObject author = s.by("Users", "MineID", d.getString("MineID"));
            JSONArray images = d.getJSONArray("Images");
            JSONObject o = new JSONObject(true);
            o.put("ID", d.getString("ID"));
            o.put("FirstImage", images == null || images.isEmpty() ? "" : images.getString(0));
            o.put("Content", d.getString("Content"));
            o.put("CreateTimeStr", d.getString("CreateTime").substring(0, 16));
            o.put("DefCreateTime", d.getString("CreateTime"));
            o.put("DeptName", author.getString("DeptName"));
            o.put("MineID", author.getString("MineID"));
            o.put("MineName", author.getString("MineName"));
            o.put("MineSex", author.getIntValue("Sex"));
            o.put("RealName", author.getString("Name"));
            o.put("LikeCount", s.where("DynamicLikes", l -> d.getString("ID").equals(l.getString("DynamicID"))).size());
            o.put("CommentCount", s.where("DynamicComments", c -> d.getString("ID").equals(c.getString("DynamicID"))).size());
            o.put("IsLike", liked(d.getString("ID"), viewerMineId) ? 1 : 0);
            a.add(o);
        }
        return a;
    }

    private String deptOf(String mineId) {
        JSONObject u = s.by("Users", "MineID", mineId);
        return u == null ? null : u.getString("DeptID");
    }

    private boolean liked(String dynamicId, String mineId) {
        return s.first("DynamicLikes", l -> dynamicId.equals(l.getString("DynamicID")) && mineId.equals(l.getString("MineID"))) != null;
    }

    private Object homePageNumber(Request r) {
        String mineId = r.p("mineID");
        if (s.by("Users", "MineID", mineId) == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject o = new JSONObject(true);
        o.put("FansCount", String.valueOf(s.where("Attentions", a -> mineId.equals(a.getString("BeAttentionID"))).size()));
        o.put("AttentionCount", String.valueOf(s.where("Attentions", a -> mineId.equals(a.getString("MineID"))).size()));
        o.put("DynamicInfoCount", String.valueOf(s.where("Dynamics", d -> mineId.equals(d.getString("MineID"))).size()));
        return Reply.ok(o);
    }

    /** Saves the profile form: login name, name, signature, nation, hometown, address, sex, age, head image. */
    private Object addInfo(Request r) {
        JSONObject user = s.byId("Users", r.p("appUserID"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject other = s.by("Users", "AppLoginID", r.p("appLoginID"));
        if (r.p("appLoginID").isEmpty() || other != null && other != user) {
            return Reply.fail("该登录名已被使用");
        }
        user.put("AppLoginID", r.p("appLoginID"));
        user.put("Name", r.p("mineName"));
        user.put("MineName", r.p("mineName"));
        user.put("MineAutograph", r.p("mineAutograph"));
        user.put("Nation", r.p("nation"));
        user.put("Hometown", r.p("birthplace"));
        user.put("Address", r.p("address"));
        user.put("Sex", r.i("sex", user.getIntValue("Sex")));
        String head = "";
        if (r.has("personalPhoto")) {
            head = s.saveImage(r.p("personalPhoto"));
            user.put("HeadImage", head);
        }
        return Reply.envelope(true, "资料修改成功", head);
    }

    /** The user's certificate images, one entry per category. */
    private Object archiveImages(Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject img : s.where("ArchiveImages", i -> r.p("appUserID").equals(i.getString("AppUserID")))) {
            JSONObject cat = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.getJSONObject(i).getString("DataCategoryID").equals(img.getString("DataCategoryID"))) {
                    cat = list.getJSONObject(i);
                }
            }
            if (cat == null) {
                cat = new JSONObject(true);
                cat.put("DataCategoryID", img.getString("DataCategoryID"));
                cat.put("Name", img.getString("CategoryName"));
                cat.put("ImageList", new JSONArray());
                list.add(cat);
            }
            JSONObject o = new JSONObject(true);
            o.put("ArchiveImageID", img.getString("ID"));
            o.put("ArchiveImage", abs(r, img.getString("Image")));
            cat.getJSONArray("ImageList").add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("List", list);
        return Reply.json(o);
    }
}
