// Part of the stand-in backend (stubs/backend), written for this project. Community service and events; push, media
// and the screens opened only by intent: community activities and their registrations, the video
// list of the outside video service, the old main screen's carousel, harvest records and the older "my work guide"
// list.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ServiceApi implements Backend.Api {
    private static final int PAGE = 10;
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
        b.route("/Api/CommunityActivity/CommunityHomeContentList", this::home);
        b.route("/Api/CommunityActivity/CommunityActivityList", r -> activities(r, false));
        b.route("/Api/CommunityActivity/MyCommunityActivityList", r -> activities(r, true));
        b.route("/Api/CommunityActivity/ActivityDetail", this::detail);
        b.route("/Api/CommunityActivity/ActivityRegistration", this::signUp);
        b.route("/Api/CommunityActivity/CancelRegistration", this::cancel);
        b.route("/uc/services/rest", this::videos);
        b.route("/Api/HomePage/CarouselImage", this::carousel);
        b.route("/Api/Harvest/GetHarvestType", r -> okWith("lstHarvestTypeInfo", withUrl(r, s.table("HarvestTypes"), "ImageUrl")));
        b.route("/Api/Harvest/GetHarvestDetailList", this::harvests);
        b.route("/Api/Harvest/SubmitHarvestDetail", this::submitHarvest);
        b.route("/Api/Harvest/DeleteHarvestDetail", r -> s.remove("Harvests", h -> h.getString("ID").equals(r.p("id")))
                ? Reply.envelope(true, "删除成功", null) : Reply.fail("该记录不存在"));
        b.route("/Api/WorkGuide/GetMyWorkGuideList", this::myWorkGuides);
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        return o;
    }

    private static String okWith(String key, Object value) {
        JSONObject o = ok();
        o.put(key, value);
        return Reply.json(o);
    }

    /** Copies of rows whose field (a path on this server) is made a full address. */
    private static List<JSONObject> withUrl(Request r, List<JSONObject> rows, String field) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject o = new JSONObject(true);
            o.putAll(row);
            String path = row.getString(field);
            o.put(field, path == null || !path.startsWith("/") ? path : r.backend.url() + path);
            out.add(o);
        }
        return out;
    }

    private static List<JSONObject> newest(List<JSONObject> rows, String dateField) {
        rows.sort(Comparator.comparing((JSONObject x) -> x.getString(dateField)).reversed());
        return rows;
    }

    private String deptOf(String userId) {
        JSONObject u = s.byId("Users", userId);
        return u == null ? "" : u.getString("DeptID");
    }

    // ---- community activities ----

    /** The user's registration for an activity: the one in force, else the last cancelled one. */
    private JSONObject registration(String user, String activityId) {
        List<JSONObject> l = s.where("ActivityRegistrations", x -> user.equals(x.getString("AppUserID"))
                && activityId.equals(x.getString("ActivityID")));
        for (JSONObject x : l) {
            if (x.getIntValue("Status") == 1) {
                return x;
            }
        }
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /**
     * 5 paused (as the activity's Paused flag says), else from its dates and sign-ups now: 6 ended once
     * it has begun, 3 closed after the registration deadline, 2 full when all places are taken, 4 open.
     */
    private static int status(JSONObject a, int signedUp) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        return a.getBooleanValue("Paused") ? 5
                : now.compareTo(a.getString("BeginTime")) >= 0 ? 6
                : now.compareTo(a.getString("RegistrationDeadline")) > 0 ? 3
                : a.getIntValue("LimitCount") > 0 && signedUp >= a.getIntValue("LimitCount") ? 2 : 4;
    }

    /**
     * An activity as one user sees it, with its status (status()). RegistrationStatus is 1 for a
     * registration in force; otherwise 4 in lists (may sign up) and, in the detail, 2 after a
     * cancellation or 0. Status is the user's registration (1 in force, 2 cancelled).
     */
    private JSONObject view(JSONObject a, String user, boolean detail) {
        String id = a.getString("ID");
        int count = s.where("ActivityRegistrations", x -> id.equals(x.getString("ActivityID")) && x.getIntValue("Status") == 1).size();
        int limit = a.getIntValue("LimitCount");
        JSONObject reg = registration(user, id);
        int regStatus = reg == null ? 0 : reg.getIntValue("Status");
        JSONObject o = new JSONObject(true);
        o.put("ActivityID", id);
        for (String k : new String[]{"Title", "Address", "BeginTime", "RegistrationDeadline"}) {
            o.put(k, a.getString(k));
        }
        o.put("ActivityStatus", status(a, count));
        o.put("RegistrationStatus", regStatus == 1 ? 1 : detail ? regStatus : 4);
        o.put("Status", regStatus);
        o.put("RegistrationID", reg == null ? "" : reg.getString("ID"));
        if (detail) {
            o.put("Content", a.getString("Content"));
            o.put("RegistrationCount", count);
            o.put("LimitCount", limit);
            o.put("Name", reg == null ? "" : reg.getString("Name"));
            o.put("Sex", reg == null ? 0 : reg.getIntValue("Sex"));
            o.put("TelePhone", reg == null ? "" : reg.getString("TelePhone"));
            o.put("CancelReason", reg == null ? "" : reg.getString("CancelReason"));
        }
        return o;
    }

    private List<JSONObject> activityRows() {
        return newest(s.where("CommunityActivities", a -> true), "BeginTime");
    }

    private Object home(Request r) {
        String user = r.p("appUserID");
        String dept = deptOf(user);
        List<JSONObject> notices = new ArrayList<>();
        for (JSONObject i : newest(s.where("InfoPublics", i -> "CSAnnouncement".equals(i.getString("InfoType"))
                && (i.getString("DeptID") == null || i.getString("DeptID").isEmpty() || dept.equals(i.getString("DeptID")))),
                "PublishDate")) {
            JSONObject o = new JSONObject(true);
            o.putAll(i);
            o.put("URL", r.backend.url() + "/Vue/#/InfoPublicDetail?id=" + i.getString("ID"));
            notices.add(o);
        }
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> scroll = new ArrayList<>();
        for (JSONObject a : activityRows()) {
            JSONObject v = view(a, user, false);
            int status = v.getIntValue("ActivityStatus");
            if (status != 4 && status != 2) { // the open activities, full ones too
                continue;
            }
            rows.add(v);
            JSONObject o = new JSONObject(true);
            o.put("ActivityID", a.getString("ID"));
            o.put("AttachURL", a.getString("AttachURL"));
            o.put("Title", a.getString("Title"));
            o.put("BeginTime", a.getString("BeginTime"));
            o.put("DetailURL", r.backend.url() + "/Vue/#/ActivityDetail?id=" + a.getString("ID"));
            scroll.add(o);
        }
        JSONObject o = ok();
        o.put("AnnouncementList", notices.subList(0, Math.min(5, notices.size())));
        o.put("ActivityList", rows);
        o.put("ActivityScrollList", scroll);
        return Reply.json(o);
    }

    /** All activities, or those the user has signed up for (mine), newest first, ten to a page. */
    private Object activities(Request r, boolean mine) {
        String user = r.p("appUserID");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : activityRows()) {
            if (!mine || registration(user, a.getString("ID")) != null) {
                all.add(view(a, user, false));
            }
        }
        return Reply.list("ReturnData", all, r.i("currentPageIndex", 1), PAGE);
    }

    private Object detail(Request r) {
        JSONObject a = s.byId("CommunityActivities", r.p("activityID"));
        return a == null ? Reply.fail("该活动不存在") : Reply.ok(view(a, r.p("appUserID"), true));
    }

    private Object signUp(Request r) {
        JSONObject a = s.byId("CommunityActivities", r.p("activityID"));
        String user = r.p("appUserID");
        if (a == null || s.byId("Users", user) == null) {
            return Reply.fail("该活动不存在");
        }
        JSONObject v = view(a, user, true);
        if (v.getIntValue("RegistrationStatus") == 1) {
            return Reply.fail("您已报名本活动");
        }
        switch (v.getIntValue("ActivityStatus")) {
            case 2:
                return Reply.fail("本活动已满员");
            case 3:
                return Reply.fail("本活动报名已截止");
            case 5:
                return Reply.fail("本活动已暂停");
            case 6:
                return Reply.fail("本活动已结束");
            default:
                break;
        }
        JSONObject reg = new JSONObject(true);
        reg.put("ActivityID", a.getString("ID"));
        reg.put("AppUserID", user);
        reg.put("Name", r.p("name"));
        reg.put("Sex", r.i("sex", 0));
        reg.put("TelePhone", r.p("tel"));
        reg.put("Age", r.p("age"));
        reg.put("Status", 1);
        reg.put("CancelReason", "");
        reg.put("CreateTime", Store.now());
        s.insert("ActivityRegistrations", reg);
        return Reply.envelope(true, "报名成功", reg.getString("ID"));
    }

    private Object cancel(Request r) {
        JSONObject reg = s.byId("ActivityRegistrations", r.p("registrationID"));
        if (reg == null || reg.getIntValue("Status") != 1) {
            return Reply.fail("没有可取消的报名");
        }
        reg.put("Status", 2);
        reg.put("CancelReason", "本人取消报名");
        return Reply.envelope(true, "已取消报名", null);
    }

    // ---- the outside video service, the old main screen, harvests, the older work guide list ----

    /** The video service's list: {data: [{vid, title, ptime, first_image}]}, newest first. */
    private Object videos(Request r) {
        if (!"getNewList".equals(r.p("method"))) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("error", "0");
        o.put("data", Reply.page(withUrl(r, newest(s.where("PolyvVideos", v -> true), "ptime"), "first_image"),
                r.i("pageNum", 1), r.i("numPerPage", PAGE)));
        return Reply.json(o);
    }

    private Object carousel(Request r) {
        List<JSONObject> l = withUrl(r, withUrl(r, s.where("CarouselImages", c -> r.p("deptID").equals(c.getString("DeptID"))),
                "ImagePath"), "Url");
        JSONObject o = ok();
        o.put("TotalCount", l.size());
        o.put("lstAppHomeScrollFigureInfo", l);
        return Reply.json(o);
    }

    private Object harvests(Request r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject h : s.where("Harvests", h -> r.p("appUserID").equals(h.getString("AppUserID"))
                && r.p("yearTime").equals(h.getString("YearTime")))) {
            JSONObject o = new JSONObject(true);
            o.putAll(h);
            o.put("TypeName", s.byId("HarvestTypes", h.getString("HarvestTypeID")).getString("Name"));
            l.add(o);
        }
        return okWith("lstHarvestDetailInfo", l);
    }

    /** A new harvest record (empty id) or a change to one. */
    private Object submitHarvest(Request r) {
        JSONObject h = r.has("id") ? s.byId("Harvests", r.p("id")) : new JSONObject(true);
        if (h == null || s.byId("HarvestTypes", r.p("harvestTypeID")) == null || s.byId("Users", r.p("appUserID")) == null) {
            return Reply.fail("提交失败");
        }
        if (r.p("production").isEmpty() || r.p("yearTime").isEmpty()) {
            return Reply.fail("请输入数量");
        }
        h.put("AppUserID", r.p("appUserID"));
        h.put("HarvestTypeID", r.p("harvestTypeID"));
        h.put("YearTime", r.p("yearTime"));
        h.put("Varieties", r.p("varieties"));
        h.put("Production", r.p("production"));
        h.put("Unit", r.p("unit"));
        if (!h.containsKey("ID")) {
            s.insert("Harvests", h);
        }
        return Reply.envelope(true, "提交成功", h.getString("ID"));
    }

    /** The user's work guide applications, newest first, ten to a page. */
    private Object myWorkGuides(Request r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : newest(s.where("WorkGuideApplications", a -> r.p("userID").equals(a.getString("UserID"))), "CreateTime")) {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"ID", "Title", "CreateTime", "Status", "EvaluationStatus"}) {
                o.put(k, a.get(k));
            }
            l.add(o);
        }
        return Reply.list("WorkGuideList", l, r.i("currentPageIndex", 1), PAGE);
    }
}
