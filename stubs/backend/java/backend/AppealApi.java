// Part of the stand-in backend (stubs/backend), written for this project. Appeals, consultations and the work guide.
// An appeal (Appeals) and a consultation on a matter (DoWorks) share one shape: the user's text and
// images, then the staff's feedback rounds (AppealFeedbacks / DoWorkFeedbacks, rows {RecordID, Feedback, Evaluate,
// Suggestion, Images}) that the user rates. An application for a matter (WorkGuideApplications) gets one
// PersonAppointments row per material category of the matter; the uploaded images (Attachments) hang on those rows'
// IDs.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the appeal, consultation and work-guide paths over Store tables; register sets s and so
 * must run before any handler. The status of an appeal or consultation comes from its feedback
 * rows. No rows gives 1, a last reply not yet rated gives 3, a last reply rated "1" gives 4, and
 * any other rating gives 2. deleteDoWork removes only status 1. apply creates an application with
 * Status 2 and one PersonAppointments row per MatterData category. cancel moves 2 or 5 to 3,
 * resubmit resets any status but 4 or 6 to 2, and only Status 6 is rated, once. Lists come ten to
 * a page.
 */
public class AppealApi implements Backend.Api {
    private static final int PAGE = 10;
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
        b.route("/Api/AppealInfo/GetAppealType", r -> types("AppealTypes"));
        b.route("/Api/DoWork/GetDoWorkType", r -> types("DoWorkTypes"));
        b.route("/Api/AppealInfo/GetAppealInfoList", r -> Reply.list("AppealInfos",
                views(mine("Appeals", "AppUserID", r.p("appUserID")), "AppealFeedbacks"), r.i("currentPageIndex", 1), PAGE));
        b.route("/Api/AppealInfo/SubmitAppealInfo", r -> submit("Appeals", r, typeTitle("AppealTypes", r.p("infoType"))));
        b.route("/Api/AppealInfo/GetAppealInfoByID", r -> detail("Appeals", "AppealFeedbacks", r));
        b.route("/Api/AppealInfo/Evaluate", r -> evaluate("Appeals", "AppealFeedbacks", r));
        b.route("/Api/DoWork/SubmitDoWork", r -> submit("DoWorks", r, doWorkTitle(r.p("infoType"))));
        b.route("/Api/DoWork/GetDoWorkByID", r -> detail("DoWorks", "DoWorkFeedbacks", r));
        b.route("/Api/DoWork/Evaluate", r -> evaluate("DoWorks", "DoWorkFeedbacks", r));
        b.route("/Api/DoWork/DeletedDoWorkByID", this::deleteDoWork);
        b.route("/Api/DoWork/GetDoWorkList", this::doWorkList);

        b.route("/Api/DoWork/GetMatterType", r -> {
            JSONObject o = okObject();
            o.put("lstDoWorkType", s.table("MatterTypes"));
            return Reply.json(o);
        });
        b.route("/Api/DoWork/GetMatterTypeList", this::matters);
        b.route("/Guide/Matter", this::matterPage);
        b.route("/admin/WebView/OtherAffairsDealView", this::otherAffairsPage);
        b.route("/Api/WorkGuide/QueryWorkGuideInfo", this::queryGuide);
        b.route("/Api/WorkGuide/SubmitWorkGuide", this::apply);
        b.route("/Api/WorkGuide/SubmitRemarks", r -> {
            JSONObject a = s.byId("WorkGuideApplications", r.p("id"));
            if (a == null) {
                return Reply.fail("办事不存在");
            }
            a.put("Remarks", r.p("remarks"));
            return Reply.ok(null);
        });
        b.route("/Api/System/UploadImages", this::upload);
        b.route("/Api/System/DeletedImages", r -> s.remove("Attachments", i -> r.p("id").equals(i.getString("ID")))
                ? Reply.envelope(true, "删除成功", null) : Reply.fail("图片不存在"));
        b.route("/Api/WorkGuide/GetMyWorkGuideInfoByID", this::application);
        b.route("/Api/WorkGuide/CancelMyWorkGuideByID", this::cancel);
        b.route("/Api/WorkGuide/DeletedMyWorkGuideByID", this::deleteApplication);
        b.route("/Api/WorkGuide/GetMyWorkGuideImageByID", this::applicationImages);
        b.route("/Api/WorkGuide/GetPersonAppointmentList", this::resubmit);
        b.route("/Api/WorkGuide/EvaluateMyWorkGuideByID", this::evaluateApplication);
    }

    private static JSONObject okObject() {
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        return o;
    }

    /** Failures that the app shows from ReturnData (appeal submit) as well as from Message. */
    private static String refuse(String message) {
        return Reply.envelope(false, message, message);
    }

    private String url(Request r, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : r.backend.url() + path;
    }

    // ---- appeals and consultations ----

    private String types(String table) {
        JSONObject o = okObject();
        o.put("AppealType", s.table(table));
        return Reply.json(o);
    }

    /** The title of a second-level type, or null when there is none with that ID. */
    private String typeTitle(String table, String id) {
        for (JSONObject t : s.table(table)) {
            for (Object c : t.getJSONArray("Children")) {
                if (id.equals(((JSONObject) c).getString("ID"))) {
                    return ((JSONObject) c).getString("Title");
                }
            }
        }
        return null;
    }

    /** A consultation is on a matter of the work guide or on a type of DoWorkTypes. */
    private String doWorkTitle(String id) {
        JSONObject matter = s.byId("Matters", id);
        return matter != null ? matter.getString("Name") : typeTitle("DoWorkTypes", id);
    }

    /** The user's rows of a table, newest first. */
    private List<JSONObject> mine(String table, String userKey, String user) {
        List<JSONObject> l = s.where(table, x -> user.equals(x.getString(userKey)));
        Collections.reverse(l);
        return l;
    }

    private List<JSONObject> feedback(String table, String recordId) {
        return s.where(table, f -> recordId.equals(f.getString("RecordID")));
    }

    /** 1 not answered, 3 answered, 4 ended (the last reply satisfied), 2 asked again (the last reply not). */
    private int status(String fbTable, JSONObject rec) {
        List<JSONObject> fb = feedback(fbTable, rec.getString("ID"));
        if (fb.isEmpty()) {
            return 1;
        }
        String e = fb.get(fb.size() - 1).getString("Evaluate");
        return e == null ? 3 : "1".equals(e) ? 4 : 2;
    }

    /** List items (AppealInfosBean). */
    private List<JSONObject> views(List<JSONObject> rows, String fbTable) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : rows) {
            JSONObject v = new JSONObject(true);
            v.put("ID", x.getString("ID"));
            v.put("Title", x.getString("Title"));
            v.put("Content", x.getString("Content"));
            v.put("CreateDate", x.getString("CreateDate"));
            int status = status(fbTable, x);
            v.put("Status", status);
            v.put("EvaluationStatus", status == 4 || status == 2 ? 1 : 0);
            v.put("IsRead", x.getIntValue("IsRead"));
            v.put("TypeCode", 0);
            out.add(v);
        }
        return out;
    }

    /** Keeps the images of an {"Images":[{"Image":base64}]} parameter; returns their paths. */
    private JSONArray saveImages(String images) {
        JSONArray paths = new JSONArray();
        if (!images.isEmpty()) {
            for (Object i : JSON.parseObject(images).getJSONArray("Images")) {
                paths.add(s.saveImage(((JSONObject) i).getString("Image")));
            }
        }
        return paths;
    }

    private Object submit(String table, Request r, String typeTitle) {
        if (s.byId("Users", r.p("appUserID")) == null) {
            return refuse("请先登录");
        }
        if (typeTitle == null) {
            return refuse("请选择类别");
        }
        if (r.p("content").trim().isEmpty()) {
            return refuse("请输入内容");
        }
        JSONObject x = new JSONObject(true);
        x.put("AppUserID", r.p("appUserID"));
        x.put("InfoType", r.p("infoType"));
        x.put("Title", typeTitle);
        x.put("Content", r.p("content"));
        x.put("IsRealName", r.i("isRealName", 0));
        x.put("CreateDate", Store.now());
        x.put("IsRead", 1);
        x.put("Images", saveImages(r.p("images")));
        s.insert(table, x);
        return Reply.envelope(true, "提交成功", x.getString("ID"));
    }

    /** The whole record as AppealDetailBean reads it; viewing marks the staff's latest reply read. */
    private Object detail(String table, String fbTable, Request r) {
        JSONObject x = s.byId(table, r.p("id"));
        if (x == null || !x.getString("AppUserID").equals(r.p("appUserID"))) {
            return Reply.fail("记录不存在");
        }
        x.put("IsRead", 1);
        JSONObject o = okObject();
        o.put("ID", x.getString("ID"));
        o.put("Title", x.getString("Title"));
        o.put("Content", x.getString("Content"));
        o.put("CreateDate", x.getString("CreateDate"));
        o.put("Status", status(fbTable, x));
        JSONArray images = new JSONArray();
        for (Object p : x.getJSONArray("Images")) {
            images.add(new JSONObject().fluentPut("Image", url(r, (String) p)));
        }
        o.put("Images", images);
        JSONArray rounds = new JSONArray();
        for (JSONObject f : feedback(fbTable, x.getString("ID"))) {
            JSONObject v = new JSONObject(true);
            v.put("FeedbackRecordID", f.getString("ID"));
            v.put("Feedback", f.getString("Feedback"));
            v.put("Evaluate", f.getString("Evaluate"));
            v.put("Suggestion", f.getString("Suggestion"));
            JSONArray fi = new JSONArray();
            JSONArray paths = f.getJSONArray("Images");
            for (int i = 0; paths != null && i < paths.size(); i++) {
                fi.add(new JSONObject().fluentPut("Image", url(r, paths.getString(i))).toJSONString());
            }
            v.put("Images", fi);
            rounds.add(v);
        }
        o.put("FeedbackContent", rounds);
        return Reply.json(o);
    }

    /** Rates one reply: "1" satisfied, "0" not, with a suggestion and images. */
    private Object evaluate(String table, String fbTable, Request r) {
        JSONObject x = s.byId(table, r.p("appealID"));
        JSONObject f = s.byId(fbTable, r.p("feedbackRecordID"));
        if (x == null || f == null || !x.getString("ID").equals(f.getString("RecordID"))
                || !x.getString("AppUserID").equals(r.p("appUserID"))) {
            return Reply.fail("回复不存在");
        }
        if (f.getString("Evaluate") != null) {
            return Reply.fail("该回复已评价");
        }
        String e = r.p("evaluate");
        if ("0".equals(e)) {
            if (r.p("feedBack").trim().isEmpty()) {
                return Reply.fail("请输入您的建议");
            }
            f.put("Suggestion", r.p("feedBack"));
            f.put("Images", saveImages(r.p("images")));
        } else if (!"1".equals(e)) {
            return Reply.fail("评价不正确");
        }
        f.put("Evaluate", e);
        x.put("IsRead", 1);
        return Reply.envelope(true, "1".equals(e) ? "感谢您的评价" : "您的建议已提交", null);
    }

    private Object deleteDoWork(Request r) {
        JSONObject x = s.byId("DoWorks", r.p("doWorkID"));
        if (x == null) {
            return Reply.fail("咨询不存在");
        }
        if (status("DoWorkFeedbacks", x) != 1) {
            return Reply.fail("已答复的咨询不能删除");
        }
        s.remove("DoWorks", d -> d == x);
        return Reply.envelope(true, "删除成功", null);
    }

    /** My consultations (TypeCode 0) and my applications (TypeCode 1), newest first. */
    private Object doWorkList(Request r) {
        String user = r.p("appUserID");
        List<JSONObject> all = views(s.where("DoWorks", x -> user.equals(x.getString("AppUserID"))), "DoWorkFeedbacks");
        for (JSONObject a : s.where("WorkGuideApplications", x -> user.equals(x.getString("UserID")))) {
            JSONObject v = new JSONObject(true);
            v.put("ID", a.getString("ID"));
            v.put("Title", a.getString("Title"));
            v.put("Content", a.getString("Remarks"));
            v.put("CreateDate", a.getString("CreateTime"));
            v.put("Status", a.getIntValue("Status"));
            v.put("EvaluationStatus", a.getIntValue("EvaluationStatus"));
            v.put("IsRead", 1);
            v.put("TypeCode", 1);
            all.add(v);
        }
        all.sort(Comparator.comparing((JSONObject v) -> v.getString("CreateDate"))
                .thenComparing(v -> v.getString("ID").length()).thenComparing(v -> v.getString("ID")).reversed());
        JSONObject o = okObject();
        o.put("TotalCount", all.size());
        o.put("DoWorkInfos", Reply.page(all, r.i("currentPageIndex", 1), PAGE));
        return Reply.json(o);
    }

    // ---- the work guide ----

    /** A department and the ones above it; the index of each is its level (0 district, 1 town, 2 village). */
    private List<String> deptChain(String deptId) {
        List<String> chain = new ArrayList<>();
        for (JSONObject d = s.byId("Departments", deptId); d != null; d = s.byId("Departments", d.getString("ParentID"))) {
            chain.add(0, d.getString("ID"));
        }
        return chain;
    }

    private JSONObject matterView(Request r, JSONObject m) {
        JSONObject v = new JSONObject(true);
        v.put("ID", m.getString("ID"));
        v.put("Name", m.getString("Name"));
        v.put("Url", url(r, "/Guide/Matter?id=" + m.getString("ID")));
        v.put("BespeakUrl", m.getBooleanValue("Bespeak") ? url(r, "/Guide/Matter?bespeak=1&id=" + m.getString("ID")) : "");
        v.put("TypeCode", m.getIntValue("TypeCode"));
        return v;
    }

    /** The matters of a type (or of all types) offered at the department or above it, at the levels asked for, whose name has the words searched. */
    private Object matters(Request r) {
        List<String> chain = deptChain(r.p("deptID"));
        int[] levels = {r.i("district", 0), r.i("town", 0), r.i("village", 0)};
        String type = r.p("workTypeID");
        String words = r.p("searchContent").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : s.table("Matters")) {
            int level = deptChain(m.getString("DeptID")).size() - 1;
            if ((type.isEmpty() || type.equals(m.getString("TypeID"))) && m.getString("Name").contains(words)
                    && (chain.isEmpty() || chain.contains(m.getString("DeptID"))) && level >= 0 && level < 3 && levels[level] == 1) {
                found.add(matterView(r, m));
            }
        }
        JSONObject o = okObject();
        o.put("TotalCount", found.size());
        o.put("lstMatterType", found);
        return Reply.json(o);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private Object matterPage(Request r) {
        JSONObject m = s.byId("Matters", r.p("id"));
        if (m == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("<p>").append(m.getString("Content")).append("</p><ul>");
        for (JSONObject c : s.where("MatterData", c -> m.getString("ID").equals(c.getString("MatterID")))) {
            b.append("<li>").append(c.getString("Name")).append(c.getIntValue("IsNeedSubmit") == 1 ? "（必须）" : "").append("</li>");
        }
        return r.has("bespeak") ? page(m.getString("Name") + " 预约", "<p>" + m.getString("Address") + "</p>")
                : page(m.getString("Name"), b.append("</ul>").toString());
    }

    private Object otherAffairsPage(Request r) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JSONObject t : s.where("MatterTypes", t -> "Other".equals(t.getString("Code")))) {
            for (JSONObject m : s.where("Matters", m -> t.getString("ID").equals(m.getString("TypeID")))) {
                b.append("<li><a href=\"").append(url(r, "/Guide/Matter?id=" + m.getString("ID"))).append("\">")
                        .append(m.getString("Name")).append("</a></li>");
            }
        }
        return page("其他事务", b.append("</ul>").toString());
    }

    private List<JSONObject> categories(String matterId) {
        return s.where("MatterData", c -> matterId.equals(c.getString("MatterID")));
    }

    private static JSONObject category(JSONObject c, JSONArray images) {
        JSONObject v = new JSONObject(true);
        v.put("DataCategoryID", c.getString("ID"));
        v.put("Name", c.getString("Name"));
        v.put("Remark", c.getString("Remark"));
        v.put("IsNeedSubmit", c.getIntValue("IsNeedSubmit"));
        v.put("imageList", images);
        return v;
    }

    private JSONObject pending(String user, String matterId) {
        return s.first("WorkGuideApplications", a -> user.equals(a.getString("UserID"))
                && matterId.equals(a.getString("MatterID")) && a.getIntValue("Status") == 2);
    }

    /** What an application for the matter asks for; refused while one of the user's is pending. */
    private Object queryGuide(Request r) {
        JSONObject m = s.byId("Matters", r.p("id"));
        if (m == null || m.getIntValue("TypeCode") != 1) {
            return Reply.fail("该事项不能在线办理");
        }
        if (pending(r.p("userID"), m.getString("ID")) != null) {
            return Reply.fail("您已申请办理该事项，请等待审核");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : categories(m.getString("ID"))) {
            list.add(category(c, new JSONArray()));
        }
        JSONObject o = okObject();
        o.put("WorkGuideName", m.getString("Name"));
        o.put("AppointmentDataList", list);
        return Reply.json(o);
    }

    private JSONArray appointments(String applicationId) {
        JSONArray a = new JSONArray();
        for (JSONObject p : s.where("PersonAppointments", p -> applicationId.equals(p.getString("ApplicationID")))) {
            a.add(new JSONObject(true).fluentPut("ID", p.getString("ID")).fluentPut("DataCategoryID", p.getString("DataCategoryID")));
        }
        return a;
    }

    private Object apply(Request r) {
        JSONObject m = s.byId("Matters", r.p("id"));
        if (m == null || s.byId("Users", r.p("userID")) == null || m.getIntValue("TypeCode") != 1) {
            return Reply.fail("提交失败");
        }
        if (pending(r.p("userID"), m.getString("ID")) != null) {
            return Reply.fail("您已申请办理该事项，请等待审核");
        }
        JSONObject a = new JSONObject(true);
        a.put("UserID", r.p("userID"));
        a.put("MatterID", m.getString("ID"));
        a.put("Title", m.getString("Name"));
        a.put("CreateTime", Store.now());
        a.put("Status", 2);
        a.put("Opinion", "");
        a.put("Remarks", "");
        a.put("Evaluation", "0");
        a.put("TransactorDegree", "0");
        a.put("EffectiveDegree", "0");
        a.put("EvaluationContent", "");
        a.put("EvaluationStatus", 0);
        s.insert("WorkGuideApplications", a);
        a.put("Number", "BS" + Store.now().substring(0, 10).replace("-", "") + a.getString("ID"));
        for (JSONObject c : categories(m.getString("ID"))) {
            s.insert("PersonAppointments", new JSONObject(true).fluentPut("ApplicationID", a.getString("ID"))
                    .fluentPut("DataCategoryID", c.getString("ID")));
        }
        JSONObject o = okObject();
        o.put("Message", "提交成功");
        o.put("ReturnData", a.getString("ID"));
        o.put("PersonAppointmentList", appointments(a.getString("ID")));
        return Reply.json(o);
    }

    /** An image (images: {"Image":base64}, or {"Images":[...]}) attached to the row dataKey names. */
    private Object upload(Request r) {
        if (!r.has("dataKey") || !r.has("images")) {
            return Reply.fail("上传失败");
        }
        JSONObject images = JSON.parseObject(r.p("images"));
        JSONArray list = images.containsKey("Images") ? images.getJSONArray("Images") : new JSONArray().fluentAdd(images);
        JSONArray ids = new JSONArray();
        for (Object i : list) {
            JSONObject a = new JSONObject(true);
            a.put("DataKey", r.p("dataKey"));
            a.put("AttachName", r.p("attachName"));
            a.put("AttachType", r.p("attachType"));
            a.put("Url", s.saveImage(((JSONObject) i).getString("Image")));
            ids.add(s.insert("Attachments", a).getString("ID"));
        }
        return Reply.envelope(true, "上传成功", ids.size() == 1 ? ids.get(0) : ids);
    }

    private Object application(Request r) {
        JSONObject a = s.byId("WorkGuideApplications", r.p("id"));
        if (a == null) {
            return Reply.fail("办事不存在");
        }
        JSONObject o = okObject();
        for (String k : new String[]{"ID", "Title", "CreateTime", "Status", "Opinion", "Evaluation", "TransactorDegree",
                "EffectiveDegree", "EvaluationContent", "EvaluationStatus", "Remarks"}) {
            o.put(k, a.get(k));
        }
        o.put("Url", url(r, "/Guide/Matter?id=" + a.getString("MatterID")));
        o.put("ReturnData", a.getString("Number"));
        return Reply.json(o);
    }

    private Object cancel(Request r) {
        JSONObject a = s.byId("WorkGuideApplications", r.p("id"));
        if (a == null || (a.getIntValue("Status") != 2 && a.getIntValue("Status") != 5)) {
            return Reply.fail("该办事不能取消");
        }
        a.put("Status", 3);
        return Reply.envelope(true, "取消办事成功", null);
    }

    private Object deleteApplication(Request r) {
        String id = r.p("id");
        if (!s.remove("WorkGuideApplications", a -> id.equals(a.getString("ID")))) {
            return Reply.fail("办事不存在");
        }
        for (Object p : appointments(id)) {
            String key = ((JSONObject) p).getString("ID");
            s.remove("Attachments", i -> key.equals(i.getString("DataKey")));
        }
        s.remove("PersonAppointments", p -> id.equals(p.getString("ApplicationID")));
        return Reply.envelope(true, "删除办事成功", null);
    }

    /** The application's categories with the images uploaded for each. */
    private Object applicationImages(Request r) {
        JSONObject a = s.byId("WorkGuideApplications", r.p("id"));
        if (a == null) {
            return Reply.fail("办事不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : categories(a.getString("MatterID"))) {
            JSONObject p = s.first("PersonAppointments", x -> a.getString("ID").equals(x.getString("ApplicationID"))
                    && c.getString("ID").equals(x.getString("DataCategoryID")));
            JSONArray images = new JSONArray();
            for (JSONObject i : s.where("Attachments", i -> p != null && p.getString("ID").equals(i.getString("DataKey")))) {
                images.add(new JSONObject(true).fluentPut("ImageID", i.getString("ID")).fluentPut("IsFile", 0)
                        .fluentPut("Url", url(r, i.getString("Url"))));
            }
            list.add(category(c, images));
        }
        JSONObject o = okObject();
        o.put("Title", a.getString("Title"));
        o.put("MyWorkGuideList", list);
        return Reply.json(o);
    }

    /** The rows to upload to again; a cancelled or refused application goes back to pending. */
    private Object resubmit(Request r) {
        JSONObject a = s.byId("WorkGuideApplications", r.p("id"));
        if (a == null || a.getIntValue("Status") == 4 || a.getIntValue("Status") == 6) {
            return Reply.fail("该办事不能修改");
        }
        a.put("Status", 2);
        JSONObject o = okObject();
        o.put("Message", "提交成功");
        o.put("PersonAppointmentList", appointments(a.getString("ID")));
        return Reply.json(o);
    }

    private Object evaluateApplication(Request r) {
        JSONObject a = s.byId("WorkGuideApplications", r.p("id"));
        if (a == null || a.getIntValue("Status") != 6 || a.getIntValue("EvaluationStatus") == 1) {
            return Reply.fail("该办事不能评价");
        }
        for (String k : new String[]{"evaluate", "transactorDegree", "effectiveDegree"}) {
            if (r.i(k, 0) < 1 || r.i(k, 0) > 5) {
                return Reply.fail("评分不正确");
            }
        }
        a.put("Evaluation", String.valueOf(r.i("evaluate", 0)));
        a.put("TransactorDegree", String.valueOf(r.i("transactorDegree", 0)));
        a.put("EffectiveDegree", String.valueOf(r.i("effectiveDegree", 0)));
        a.put("EvaluationContent", r.p("evaluationContent"));
        a.put("EvaluationStatus", 1);
        return Reply.envelope(true, "评价成功", null);
    }
}
