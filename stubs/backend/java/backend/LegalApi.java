// Part of the stand-in backend (stubs/backend), written for this project. Legal services and counselling.
// Tables: Lawyers (a department's legal adviser or counsellor, by ModuleType "0" legal, "2" counselling),
// LawyerPlans and LawyerRecords (a lawyer's on-site plans and service records; WorkContent is a list of items each
// ending in ","; Images are paths), LegalAdvices (consultations: the asker AppUserID, ModuleType, Status 0
// unanswered, 1 answered, 2 finished and awaiting a rating, 3 rated; IsPublic for the public Q&A; Messages: Sender 0
// asker, 1 lawyer; MsgType 0 text, 1 image path), InfoTypeTabs (the info types shown as tabs of a module; their
// items are InfoPublics rows, listed by InfoApi).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class LegalApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
        b.route("/Api/PeoplePrevention/QueryInfoTypeTab", this::infoTypeTabs);
        b.route("/Api/LegalServices/GetLegalServicesInfo", this::servicesInfo);
        b.route("/Api/LegalServices/GetLawyerPlanList", r -> Reply.list("lstWorkPlanInfo",
                newest(s.where("LawyerPlans", p -> r.p("lawyerID").equals(p.getString("LawyerID")))),
                r.i("currentPageIndex", 1), r.i("pageSize", 10)));
        b.route("/Api/LegalServices/GetLawyerRecordList", r -> Reply.list("lstWorkRecordInfo",
                newest(s.where("LawyerRecords", p -> r.p("lawyerID").equals(p.getString("LawyerID")))),
                r.i("currentPageIndex", 1), r.i("pageSize", 10)));
        b.route("/Api/LegalServices/GetWorkPlanDetailForAppUser", r -> detail(r, "LawyerPlans"));
        b.route("/Api/LegalServices/GetWorkRecordDetailForAppUser", r -> detail(r, "LawyerRecords"));
        b.route("/Api/LegalServices/GetLegalAdviceList", this::adviceList);
        b.route("/Api/LegalServices/GetLegalAdviceDetailForAppUser", this::adviceDetail);
        b.route("/Api/LegalServices/SendMessage", this::sendMessage);
        b.route("/Api/LegalServices/EvaluateLegalAdvice", this::evaluate);
    }

    /** Newest plan time first. */
    private static List<JSONObject> newest(List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject p) -> p.getString("PlanWorkTime")).reversed());
        return rows;
    }

    private static String url(Request r, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : r.backend.url() + path;
    }

    /** The tabs of one or more modules (comma separated); "全部" first, holding all their types, when asked. */
    private Object infoTypeTabs(Request r) {
        List<String> modules = Arrays.asList(r.p("moduleType").split(","));
        JSONArray tabs = new JSONArray();
        StringBuilder all = new StringBuilder();
        for (JSONObject t : s.where("InfoTypeTabs", t -> modules.contains(t.getString("ModuleType")))) {
            JSONObject o = new JSONObject(true);
            o.put("Code", t.getString("Code"));
            o.put("Name", t.getString("Name"));
            tabs.add(o);
            all.append(all.length() == 0 ? "" : ",").append(t.getString("Code"));
        }
        if ("true".equals(r.p("isNeedAll")) && !tabs.isEmpty()) {
            JSONObject o = new JSONObject(true);
            o.put("Code", all.toString());
            o.put("Name", "全部");
            tabs.add(0, o);
        }
        return Reply.ok(tabs);
    }

    /** The department's adviser of a module, with the latest plan and record and the latest public answer. */
    private Object servicesInfo(Request r) {
        String module = r.p("moduleType");
        JSONObject lawyer = s.first("Lawyers", l -> r.p("deptID").equals(l.getString("DeptID"))
                && module.equals(l.getString("ModuleType")));
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        if (lawyer != null) {
            JSONObject info = new JSONObject(true);
            info.putAll(lawyer);
            info.put("HeadImg", url(r, lawyer.getString("HeadImg")));
            o.put("LawyerInfo", info);
            String id = lawyer.getString("ID");
            List<JSONObject> plans = newest(s.where("LawyerPlans", p -> id.equals(p.getString("LawyerID"))));
            o.put("WorkPlanInfo", plans.isEmpty() ? null : plans.get(0));
            List<JSONObject> records = newest(s.where("LawyerRecords", p -> id.equals(p.getString("LawyerID"))));
            o.put("WorkRecordInfo", records.isEmpty() ? null : records.get(0));
        }
        List<JSONObject> answers = advices(a -> a.getIntValue("IsPublic") == 1 && module.equals(a.getString("ModuleType")));
        o.put("LegalAdviceInfo", answers.isEmpty() ? null : row(answers.get(0)));
        return Reply.json(o);
    }

    private Object detail(Request r, String table) {
        JSONObject p = s.byId(table, r.p("id"));
        if (p == null) {
            return Reply.fail("内容不存在");
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        for (String k : Arrays.asList("WorkContent", "CreateTime", "PlanWorkTime", "WorkPlace", "Remarks")) {
            o.put(k, p.getString(k));
        }
        JSONArray images = new JSONArray();
        JSONArray paths = p.getJSONArray("Images");
        for (int i = 0; paths != null && i < paths.size(); i++) {
            JSONObject img = new JSONObject(true);
            img.put("ID", p.getString("ID") + "-" + i);
            img.put("Image", url(r, paths.getString(i)));
            images.add(img);
        }
        o.put("lstImage", images);
        return Reply.json(o);
    }

    /** Consultations, newest first. */
    private List<JSONObject> advices(Predicate<JSONObject> p) {
        List<JSONObject> rows = s.where("LegalAdvices", p);
        rows.sort(Comparator.comparing((JSONObject a) -> a.getString("CreateTime")).reversed());
        return rows;
    }

    /** A consultation as its lists show it: the first question and the latest text answer. */
    private static JSONObject row(JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.put("ID", a.getString("ID"));
        String question = null;
        String reply = null;
        for (Object x : a.getJSONArray("Messages")) {
            JSONObject m = (JSONObject) x;
            if (m.getIntValue("MsgType") == 0 && m.getIntValue("Sender") == 0 && question == null) {
                question = m.getString("Content");
            } else if (m.getIntValue("MsgType") == 0 && m.getIntValue("Sender") == 1) {
                reply = m.getString("Content");
            }
        }
        o.put("Question", question);
        o.put("Reply", reply);
        o.put("CreateTime", a.getString("CreateTime"));
        o.put("Status", a.getIntValue("Status"));
        return o;
    }

    /** isPublic 0: the user's own consultations; 1: the public questions and answers. */
    private Object adviceList(Request r) {
        String module = r.p("moduleType");
        int isPublic = r.i("isPublic", 0);
        List<JSONObject> rows = advices(a -> module.equals(a.getString("ModuleType")) && (isPublic == 1
                ? a.getIntValue("IsPublic") == 1 : r.p("appUserID").equals(a.getString("AppUserID"))));
        rows.replaceAll(LegalApi::row);
        return Reply.list("lstLegalAdviceInfo", rows, r.i("currentPageIndex", 1), r.i("pageSize", 10));
    }

    private Object adviceDetail(Request r) {
        JSONObject a = s.byId("LegalAdvices", r.p("id"));
        if (a == null) {
            return Reply.fail("咨询不存在");
        }
        JSONObject o = new JSONObject(true);
        JSONArray content = new JSONArray();
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("lstLegalAdviceContent", content);
        JSONObject asker = s.byId("Users", a.getString("AppUserID"));
        JSONObject lawyer = s.byId("Lawyers", a.getString("LawyerID"));
        for (Object x : a.getJSONArray("Messages")) {
            JSONObject m = (JSONObject) x;
            JSONObject by = m.getIntValue("Sender") == 0 ? asker : lawyer;
            JSONObject c = new JSONObject(true);
            c.put("Sender", m.getIntValue("Sender"));
            c.put("MsgType", m.getIntValue("MsgType"));
            c.put("Content", m.getString("Content"));
            c.put("HeadImg", by == null ? "" : by.getString(by == asker ? "HeadImage" : "HeadImg"));
            c.put("UserName", by == null ? "" : by.getString("Name"));
            content.add(c);
        }
        o.put("Status", a.getIntValue("Status"));
        o.put("Evaluation", a.getIntValue("Evaluation"));
        return Reply.json(o);
    }

    /**
     * A message in a consultation; an empty id asks a new question of the asker's department adviser for
     * that module. An image message carries {"Image": base64}.
     */
    private Object sendMessage(Request r) {
        JSONObject user = s.byId("Users", r.p("senderID"));
        int type = r.i("msgType", 0);
        String content = r.p("content");
        if (content.isEmpty()) {
            return Reply.fail("请输入要发送的内容");
        }
        JSONObject m = new JSONObject(true);
        m.put("Sender", r.i("sender", 0));
        m.put("MsgType", type);
        m.put("Content", type == 1 ? s.saveImage(JSON.parseObject(content).getString("Image")) : content);
        m.put("CreateTime", Store.now());
        JSONObject a;
        if (!r.p("id").isEmpty()) {
            a = s.byId("LegalAdvices", r.p("id"));
            if (a == null) {
                return Reply.fail("咨询不存在");
            }
            a.getJSONArray("Messages").add(m);
        } else if (user == null) {
            return Reply.fail("请先登录");
        } else {
            String module = r.p("moduleType");
            JSONObject lawyer = s.first("Lawyers", l -> user.getString("DeptID").equals(l.getString("DeptID"))
                    && module.equals(l.getString("ModuleType")));
            a = new JSONObject(true);
            a.put("AppUserID", user.getString("ID"));
            a.put("LawyerID", lawyer == null ? "" : lawyer.getString("ID"));
            a.put("ModuleType", module);
            a.put("IsPublic", 0);
            a.put("Status", 0);
            a.put("Evaluation", 0);
            a.put("CreateTime", Store.now());
            a.put("Messages", new JSONArray());
            a.getJSONArray("Messages").add(m);
            s.insert("LegalAdvices", a);
        }
        return Reply.ok(a.getString("ID"));
    }

    private Object evaluate(Request r) {
        JSONObject a = s.byId("LegalAdvices", r.p("id"));
        if (a == null || !a.getString("AppUserID").equals(r.p("appUserID"))) {
            return Reply.fail("咨询不存在");
        }
        if (a.getIntValue("Status") != 2) {
            return Reply.fail(a.getIntValue("Status") == 3 ? "您已评价过了" : "咨询尚未结束，暂不能评价");
        }
        a.put("Evaluation", r.i("evaluation", 0));
        a.put("Status", 3);
        return Reply.envelope(true, "评价成功", null);
    }
}
