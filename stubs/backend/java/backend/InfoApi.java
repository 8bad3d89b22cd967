// Part of the stand-in backend (stubs/backend), written for this project. Information: village affairs, info search,
// questionnaires and votes. Tables: InfoMenus (columns; Subscribed is the default), MenuSubscriptions
// (a user's choice), InfoPublics (items by DeptID and InfoType; "" DeptID is for every department; ProjectID puts an
// item inside a project), ReadRecords, Questionnaires (with their QuestionSubjects), QuestionSubmissions,
// VoteNotices.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class InfoApi implements Backend.Api {
    private static final int PAGE_SIZE = 10;
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
        b.route("/Api/InfoPublic/GetInfoPublicDynamicMenu", this::menus);
        b.route("/Api/InfoPublic/DynamicMenuSubscribe", this::subscribe);
        b.route("/Api/InfoPublic/GetInfoPublicList", this::infoList);
        b.route("/Api/InfoPublic/GetAllProjectInfoList",
                r -> infos(r, i -> r.p("id").equals(i.getString("ProjectID"))));
        b.route("/Api/GreenChannel/GetInfoList", r -> Reply.list("GreenChannels", views(r,
                s.where("InfoPublics", i -> inDept(i, r.p("deptID")) && i.getIntValue("IsGreenChannel") == 1)),
                r.i("currentPageIndex", 1), PAGE_SIZE));
        b.route("/Api/MyHome/GetMyHomeList", this::userDeptList);
        b.route("/Api/ToLearn/GetToLearnList", this::userDeptList);
        b.route("/Api/ReadRecord/AddReadRecord", this::addRead);
        b.route("/Api/QuestionInfo/GetQuestionInfoList", this::questionList);
        b.route("/Api/QuestionInfo/GetQuestionInfoByID", this::question);
        b.route("/Api/QuestionInfo/SubmitAnswer", this::submit);
        b.route("/Api/QuestionInfo/GetVoteNoticeList", this::noticeList);
        b.route("/Api/QuestionInfo/GetVoteNoticeByID", this::notice);
    }

    private static boolean inDept(JSONObject row, String deptId) {
        String d = row.getString("DeptID");
        return d == null || d.isEmpty() || d.equals(deptId);
    }

    private String userDept(Request r) {
        JSONObject u = s.byId("Users", r.p("appUserID"));
        return u == null ? "" : u.getString("DeptID");
    }

    private boolean read(String user, String detailId) {
        return s.first("ReadRecords",
                x -> user.equals(x.getString("AppUserID")) && detailId.equals(x.getString("DetailID"))) != null;
    }

    /** An item as the app sees it: its page, whether this user has read it, and how often it was read. */
    private JSONObject view(Request r, JSONObject row, String page) {
        JSONObject o = new JSONObject(true);
        o.putAll(row);
        String id = row.getString("ID");
        o.put("URL", r.backend.url() + "/Vue/#/" + page + "?id=" + id);
        o.put("IsRead", read(r.p("appUserID"), id) ? "1" : "0");
        o.put("ReadRecordCount", s.where("ReadRecords", x -> id.equals(x.getString("DetailID"))).size());
        return o;
    }

    /** Newest first. */
    private List<JSONObject> views(Request r, List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject i) -> i.getString("PublishDate")).reversed());
        rows.replaceAll(i -> view(r, i, "InfoPublicDetail"));
        return rows;
    }

    private String infos(Request r, Predicate<JSONObject> p) {
        return Reply.list("InfoPublics", views(r, s.where("InfoPublics", p)), r.i("currentPageIndex", 1), PAGE_SIZE);
    }

    private Object menus(Request r) {
        String user = r.p("appUserID");
        JSONArray a = new JSONArray();
        for (JSONObject m : s.where("InfoMenus", m -> inDept(m, r.p("deptID")))) {
            JSONObject sub = s.first("MenuSubscriptions", x -> user.equals(x.getString("AppUserID"))
                    && m.getString("ID").equals(x.getString("MenuID")));
            JSONObject o = new JSONObject(true);
            o.put("ID", m.getString("ID"));
            o.put("Code", m.getString("Code"));
            o.put("Name", m.getString("Name"));
            o.put("IsSubscribe", sub == null ? m.getIntValue("Subscribed") : sub.getIntValue("IsSubscribe"));
            a.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("lstInfoDyamicMenu", a);
        return Reply.json(o);
    }

    private Object subscribe(Request r) {
        String user = r.p("appUserID");
        String menu = r.p("menuID");
        if (s.byId("Users", user) == null || s.byId("InfoMenus", menu) == null) {
            return Reply.fail("订阅的栏目不存在");
        }
        s.remove("MenuSubscriptions", x -> user.equals(x.getString("AppUserID")) && menu.equals(x.getString("MenuID")));
        JSONObject sub = new JSONObject(true);
        sub.put("AppUserID", user);
        sub.put("MenuID", menu);
        sub.put("IsSubscribe", r.i("isSubscribe", 0) == 1 ? 1 : 0);
        s.insert("MenuSubscriptions", sub);
        return Reply.ok(null);
    }

    /** A department's items (not those inside a project), of the InfoTypes (comma separated), or matching a search. */
    private Object infoList(Request r) {
        String type = r.p("infoType");
        String text = r.p("searchContent").trim();
        return infos(r, i -> inDept(i, r.p("deptID")) && i.getString("ProjectID") == null
                && (type.isEmpty() || Arrays.asList(type.split(",")).contains(i.getString("InfoType")))
                && (text.isEmpty() || i.getString("Title").contains(text)
                        || String.valueOf(i.getString("PreContent")).contains(text)));
    }

    /** My home and To learn: the items of that InfoType for the user's own department. */
    private Object userDeptList(Request r) {
        String dept = userDept(r);
        return infos(r, i -> inDept(i, dept) && r.p("infoType").equals(i.getString("InfoType")));
    }

    private Object addRead(Request r) {
        if (r.p("appUserID").isEmpty() || r.p("detailID").isEmpty()) {
            return Reply.fail("阅读记录不完整");
        }
        JSONObject rec = new JSONObject(true);
        rec.put("AppUserID", r.p("appUserID"));
        rec.put("DetailID", r.p("detailID"));
        rec.put("Module", r.p("module"));
        rec.put("ReadTime", Store.now());
        s.insert("ReadRecords", rec);
        return Reply.ok(null);
    }

    private JSONObject submission(String user, String questionId) {
        return s.first("QuestionSubmissions",
                x -> user.equals(x.getString("AppUserID")) && questionId.equals(x.getString("QuestionInfoID")));
    }

    /** 1 not started, 2 in progress, 3 ended, from the effective dates and today. */
    private static int status(JSONObject q) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return today.compareTo(q.getString("EffectiveBeginTime")) < 0 ? 1
                : today.compareTo(q.getString("EffectiveEndTime")) > 0 ? 3 : 2;
    }

    /** A questionnaire for this user: state, own answers once submitted, and each option's count. */
    private JSONObject questionView(Request r, JSONObject q) {
        String user = r.p("appUserID");
        String id = q.getString("ID");
        JSONObject o = JSON.parseObject(q.toJSONString());
        JSONObject mine = submission(user, id);
        List<JSONObject> all = s.where("QuestionSubmissions", x -> id.equals(x.getString("QuestionInfoID")));
        for (Object subject : o.getJSONArray("QuestionSubjects")) {
            String sid = ((JSONObject) subject).getString("ID");
            for (Object option : ((JSONObject) subject).getJSONArray("QuestionOptions")) {
                String oid = ((JSONObject) option).getString("ID");
                ((JSONObject) option).put("SelectSum",
                        all.stream().filter(x -> oid.equals(x.getJSONObject("Answer").getString(sid))).count());
            }
        }
        o.put("Status", status(q));
        o.put("HasSubmit", mine == null ? 0 : 1);
        o.put("IsRead", read(user, id) ? 1 : 0);
        if (mine != null) {
            JSONArray answers = new JSONArray();
            for (String sid : mine.getJSONObject("Answer").keySet()) {
                JSONObject a = new JSONObject(true);
                a.put("ID", sid);
                a.put("OptionID", mine.getJSONObject("Answer").getString(sid));
                answers.add(a);
            }
            o.put("QuestionAnswers", answers);
        }
        return o;
    }

    private Object questionList(Request r) {
        String dept = userDept(r);
        String type = r.p("questionType");
        List<JSONObject> rows = s.where("Questionnaires",
                q -> inDept(q, dept) && (type.isEmpty() || type.equals(q.getString("QuestionType"))));
        rows.sort(Comparator.comparing((JSONObject q) -> q.getString("PublishDate")).reversed());
        rows.replaceAll(q -> questionView(r, q));
        return Reply.list("QuestionInfos", rows, r.i("currentPageIndex", 1), PAGE_SIZE);
    }

    private Object question(Request r) {
        JSONObject q = s.byId("Questionnaires", r.p("id"));
        if (q == null) {
            return Reply.fail("问卷不存在");
        }
        JSONObject o = questionView(r, q);
        o.put("IsSuccess", true);
        o.put("Message", "");
        return Reply.json(o);
    }

    /** Stores {appUserID, id, answer: {subjectID: optionID}} when every subject has one of its options. */
    private Object submit(Request r) {
        String user = r.p("appUserID");
        JSONObject q = s.byId("Questionnaires", r.p("id"));
        JSONObject answer = r.json.getJSONObject("answer");
        if (q == null || s.byId("Users", user) == null) {
            return Reply.fail("问卷不存在");
        }
        if (status(q) != 2) {
            return Reply.fail("问卷不在进行中");
        }
        if (submission(user, q.getString("ID")) != null) {
            return Reply.fail("您已提交过该问卷");
        }
        for (Object subject : q.getJSONArray("QuestionSubjects")) {
            String chosen = answer == null ? null : answer.getString(((JSONObject) subject).getString("ID"));
            if (((JSONObject) subject).getJSONArray("QuestionOptions").stream()
                    .noneMatch(o -> ((JSONObject) o).getString("ID").equals(chosen))) {
                return Reply.fail("请回答所有问题");
            }
        }
        JSONObject sub = new JSONObject(true);
        sub.put("AppUserID", user);
        sub.put("QuestionInfoID", q.getString("ID"));
        sub.put("Answer", answer);
        sub.put("SubmitTime", Store.now());
        s.insert("QuestionSubmissions", sub);
        return Reply.envelope(true, "提交成功", null);
    }

    private Object noticeList(Request r) {
        String dept = userDept(r);
        String type = r.p("infoType");
        List<JSONObject> rows = s.where("VoteNotices",
                n -> inDept(n, dept) && (type.isEmpty() || type.equals(n.getString("InfoType"))));
        rows.sort(Comparator.comparing((JSONObject n) -> n.getString("PublishDate")).reversed());
        rows.replaceAll(n -> view(r, n, "VoteNoticeDetail"));
        return Reply.list("NoticeInfo", rows, r.i("currentPageIndex", 1), PAGE_SIZE);
    }

    private Object notice(Request r) {
        JSONObject n = s.byId("VoteNotices", r.p("id"));
        if (n == null) {
            return Reply.fail("通知不存在");
        }
        JSONObject o = view(r, n, "VoteNoticeDetail");
        o.put("IsSuccess", true);
        o.put("Message", "");
        return Reply.json(o);
    }
}
