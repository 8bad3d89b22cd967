// Part of the stand-in backend (stubs/backend), written for this project. Party members and visits: the
// member's home page and points, the party info lists, the daily quiz and its calendar, the member's report, the
// households a member is linked to and the visits to them (a visit's photos are the Attachments that
// /Api/System/UploadImages files under the visit's ID). Points are kept as rows of "Integrals" (Answer: one per
// right answer, Read: one per info read, Visit: two per visit recorded, Base: seeded); seeded rows give "DaysAgo"
// instead of a date.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class PartyApi implements Backend.Api {
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})\\D*");
    private static final int PAGE = 10;
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
        for (String t : new String[]{"Integrals", "Achievements"}) {
            for (JSONObject row : s.table(t)) {
                if (row.containsKey("DaysAgo")) {
                    row.put("Date", LocalDate.now().minusDays(row.getIntValue("DaysAgo")).toString());
                }
            }
        }
        b.route("/Api/PartyMember/GetMemberIndex", this::memberIndex);
        b.route("/Api/PartyMember/GetPartyMemberList", r -> Reply.list("InfoPublics",
                infos(r, r.p("infoType")), r.i("currentPageIndex", 1), PAGE));
        b.route("/Api/PartyMember/AddReadIntegral", this::readIntegral);
        b.route("/Api/PartyMember/GetRankingList", r -> {
            JSONObject o = success();
            o.put("lstRanking", ranking(rangeStart(r.p("type")), LocalDate.now()));
            return Reply.json(o);
        });
        b.route("/Api/PartyMember/GetMemberLearnQuestionList", r -> Reply.json(quiz(r.p("appUserID"), LocalDate.now())));
        b.route("/Api/PartyMember/SubmitLearnAnswer", this::submitAnswers);
        b.route("/Api/PartyMember/GetMemberLearnMonthData", this::monthData);
        b.route("/Api/PartyMember/GetMemberLearnMonthCount", this::monthCount);
        b.route("/Api/PartyMember/GetMemberLearnQuestionDetail", r -> {
            LocalDate day = date(r.p("dateTime"));
            return day == null ? Reply.fail("日期不正确") : Reply.json(answered(r.p("appUserID"), a -> day.toString().equals(a.getString("Date"))));
        });
        b.route("/Api/PartyMember/GetMemberLearnDetail", r -> {
            LocalDate day = date(r.p("dateTime"));
            return day == null ? Reply.fail("日期不正确") : Reply.json(quiz(r.p("appUserID"), day));
        });
        b.route("/Api/PartyMember/GetAnswerQuestionList", r -> {
            String month = r.p("searchTime");
            boolean right = r.i("isAnswerTrue", 1) == 1;
            return Reply.json(answered(r.p("appUserID"), a -> a.getString("Date").startsWith(month + "-")
                    && a.getBooleanValue("IsTrue") == right));
        });
        b.route("/Api/PartyMember/GetMemberReport", this::report);
        b.route("/Api/PartyMember/GetMemberInfo", this::memberInfo);
        b.route("/Api/MemberContract/GetHouseholderInfoWithFamilyMember", r -> {
            JSONObject member = s.byId("Users", r.p("appUserID"));
            if (member == null) {
                return Reply.fail("用户不存在");
            }
            JSONObject o = success();
            o.put("Name", member.getString("Name"));
            o.put("HeadImage", member.getString("HeadImage"));
            o.put("HouseholderList", households(r.p("appUserID")));
            return Reply.json(o);
        });
        b.route("/API/MemberContract/GetHouseholder", r -> Reply.list("HouseholderList",
                households(r.p("memberAppUserID")), r.i("currentPageIndex", 1), PAGE));
        b.route("/API/MemberContract/GetFamilyMember", r -> {
            JSONObject h = s.byId("Households", r.p("householderAppUserID"));
            if (h == null) {
                return Reply.fail("未找到该户信息");
            }
            JSONObject o = household(h);
            o.putAll(success());
            return Reply.json(o);
        });
        b.route("/Api/MemberContract/GetInterviewInfoList", this::interviewList);
        b.route("/API/MemberContract/GetInterviewInfoDetail", r -> {
            JSONObject v = s.byId("Interviews", r.p("interviewID"));
            return v == null ? Reply.fail("未找到该走访记录") : Reply.json(interviewDetail(r, v));
        });
        b.route("/Api/MemberInterview/AddOrModifyInterviewInfo", this::saveInterview);
        b.route("/API/MemberInterview/SetInterviewInfo", this::saveInterview);
        b.route("/API/MemberInterview/SetInterviewProblem", this::saveProblem);
        b.route("/API/MemberInterview/InterviewProblemDel", r -> s.remove("InterviewProblems",
                p -> p.getString("ID").equals(r.p("problemID"))) ? Reply.ok(null) : Reply.fail("问题不存在"));
        b.route("/API/MemberInterview/InterviewFinish", r -> {
            JSONObject v = s.byId("Interviews", r.p("interviewID"));
            if (v == null) {
                return Reply.fail("未找到该走访记录");
            }
            if (problems(v.getString("ID")).isEmpty()) {
                return Reply.fail("完成走访需要填写反馈的问题");
            }
            v.put("IsFinish", 1);
            return Reply.envelope(true, "走访已完成", null);
        });
        b.route("/API/MemberInterview/SetInterviewEvaluation", this::evaluate);
    }

    private static JSONObject success() {
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        return o;
    }

    /** A date sent as y-M-d or y年M月d日; null when it names no real day (e.g. 2024-2-30). */
    static LocalDate date(String text) {
        Matcher m = DATE.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean within(String day, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(day);
        return !d.isBefore(from) && !d.isAfter(to);
    }

    // ---- points, rankings, info lists ----

    private int points(String user, LocalDate from, LocalDate to, Predicate<String> kind) {
        return s.where("Integrals", p -> p.getString("AppUserID").equals(user) && kind.test(p.getString("Kind"))
                && within(p.getString("Date"), from, to)).stream().mapToInt(p -> p.getIntValue("Points")).sum();
    }

    private void addPoints(String user, String kind, int points, String infoID) {
        JSONObject p = new JSONObject(true);
        p.put("AppUserID", user);
        p.put("Kind", kind);
        p.put("Points", points);
        p.put("InfoID", infoID);
        p.put("Date", LocalDate.now().toString());
        s.insert("Integrals", p);
    }

    /** 0 this week (from Monday), 1 this month, 2 this year. */
    private static LocalDate rangeStart(String type) {
        LocalDate today = LocalDate.now();
        return "0".equals(type) ? today.with(DayOfWeek.MONDAY) : "1".equals(type) ? today.withDayOfMonth(1) : today.withDayOfYear(1);
    }

    private List<JSONObject> achievements(String user, LocalDate from, LocalDate to) {
        return s.where("Achievements", a -> a.getString("AppUserID").equals(user) && within(a.getString("Date"), from, to));
    }

    private JSONArray ranking(LocalDate from, LocalDate to) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : s.where("Users", u -> u.getBooleanValue("IsMember"))) {
            JSONObject o = new JSONObject(true);
            o.put("AppUserID", u.getString("ID"));
            o.put("Name", u.getString("Name"));
            o.put("Integral", String.valueOf(points(u.getString("ID"), from, to, k -> true)));
            o.put("DeptName", u.getString("DeptName"));
            o.put("AchievementCodes", achievements(u.getString("ID"), from, to).stream()
                    .map(a -> a.getString("Code")).collect(Collectors.toList()));
            rows.add(o);
        }
        rows.sort(Comparator.comparingInt((JSONObject o) -> -Integer.parseInt(o.getString("Integral"))));
        return new JSONArray(new ArrayList<>(rows));
    }

    private List<JSONObject> infos(Request r, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject i : s.where("PartyInfos", i -> i.getString("InfoType").equals(type))) {
            JSONObject o = new JSONObject(true);
            o.putAll(i);
            o.put("URL", r.backend.url() + i.getString("URL"));
            out.add(o);
        }
        out.sort(Comparator.comparing((JSONObject o) -> o.getString("PublishDate")).reversed());
        return out;
    }

    private Object readIntegral(Request r) {
        String user = r.p("appUserID");
        if (s.byId("Users", user) == null || s.byId("PartyInfos", r.p("infoID")) == null) {
            return Reply.fail("参数不正确");
        }
        if (s.first("Integrals", p -> r.p("infoID").equals(p.getString("InfoID")) && p.getString("AppUserID").equals(user)) == null) {
            addPoints(user, "Read", 1, r.p("infoID"));
        }
        LocalDate today = LocalDate.now();
        return Reply.ok(String.valueOf(points(user, today.withDayOfMonth(1), today, k -> true)));
    }

    private Object memberIndex(Request r) {
        String user = r.p("appUserID");
        if (s.byId("Users", user) == null) {
            return Reply.fail("用户不存在");
        }
        LocalDate today = LocalDate.now();
        JSONObject o = success();
        o.put("MonthIntegral", String.valueOf(points(user, today.withDayOfMonth(1), today, k -> true)));
        List<JSONObject> month = achievements(user, today.withDayOfMonth(1), today);
        o.put("MonthNewestAchievementCode", month.isEmpty() ? "" : month.get(month.size() - 1).getString("Code"));
        List<JSONObject> answers = answers(user, today);
        o.put("IsLearn", !answers.isEmpty());
        o.put("TodayIntegral", String.valueOf(points(user, today, today, "Answer"::equals)));
        long right = answers.stream().filter(a -> a.getBooleanValue("IsTrue")).count();
        o.put("TrueNum", String.valueOf(right));
        o.put("WrongNum", String.valueOf(answers.size() - right));
        for (String type : new String[]{"TwoLearn", "Branch"}) {
            JSONArray list = new JSONArray();
            for (JSONObject i : infos(r, type).stream().limit(5).collect(Collectors.toList())) {
                JSONObject e = new JSONObject(true);
                e.put("PublicTime", i.getString("PublishDate"));
                e.put("URL", i.getString("URL"));
                e.put("ID", i.getString("ID"));
                e.put("Title", i.getString("Title"));
                list.add(e);
            }
            o.put("TwoLearn".equals(type) ? "TwoLearnInfo" : "BranchInfo", list);
        }
        o.put("WeekRankingList", ranking(rangeStart("0"), today));
        o.put("MonthRankingList", ranking(rangeStart("1"), today));
        o.put("YearRankingList", ranking(rangeStart("2"), today));
        o.put("ContactNum", String.valueOf(s.where("Interviews", v -> user.equals(v.getString("MemberID"))).size()));
        o.put("BindMassesNum", String.valueOf(households(user).size()));
        return Reply.json(o);
    }

    // ---- the daily quiz ----

    private List<JSONObject> answers(String user, LocalDate day) {
        return s.where("LearnAnswers", a -> a.getString("AppUserID").equals(user) && a.getString("Date").equals(day.toString()));
    }

    /** The day's questions: QuestionCount of the bank, taken in turn day by day. */
    private List<JSONObject> questions(LocalDate day) {
        List<JSONObject> bank = s.table("LearnQuestions");
        int n = s.table("LearnSettings").get(0).getIntValue("QuestionCount");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            out.add(bank.get((int) ((day.toEpochDay() * n + i) % bank.size())));
        }
        return out;
    }

    /** 1 before the answering time, 2 within it, 3 after it. */
    private int status() {
        JSONObject set = s.table("LearnSettings").get(0);
        LocalTime now = LocalTime.now();
        return now.isBefore(LocalTime.parse(set.getString("EffectiveBeginTime"))) ? 1
                : now.isAfter(LocalTime.parse(set.getString("EffectiveEndTime"))) ? 3 : 2;
    }

    /**
     * One question in both shapes the screens parse: ID, Title, SortNum, QuestionType, lstQuestionOptions
     * (ID, OptionContent, SortNum) with TrueAnswer and UserAnswer, and QuestionOptions (ID, Option, SortNum).
     */
    private static JSONObject question(JSONObject q, int sort, JSONObject answer) {
        JSONObject o = new JSONObject(true);
        o.put("ID", q.getString("ID"));
        o.put("Title", q.getString("Title"));
        o.put("SortNum", sort);
        o.put("QuestionType", q.getIntValue("QuestionType"));
        o.put("TrueAnswer", answer == null ? "" : q.getString("Answer"));
        o.put("UserAnswer", answer == null ? "" : answer.getString("OptionID"));
        JSONArray options = new JSONArray();
        JSONArray oldOptions = new JSONArray();
        JSONArray list = q.getJSONArray("Options");
        for (int i = 0; i < list.size(); i++) {
            JSONObject op = new JSONObject(true);
            op.put("ID", list.getJSONObject(i).getString("ID"));
            op.put("OptionContent", list.getJSONObject(i).getString("Content"));
            op.put("SortNum", i);
            options.add(op);
            JSONObject old = new JSONObject(true);
            old.put("ID", op.getString("ID"));
            old.put("Option", op.getString("OptionContent"));
            old.put("SortNum", i);
            oldOptions.add(old);
        }
        o.put("lstQuestionOptions", options);
        o.put("QuestionOptions", oldOptions);
        return o;
    }

    private static JSONObject pair(String id, String optionID) {
        JSONObject o = new JSONObject(true);
        o.put("ID", id);
        o.put("OptionID", optionID);
        return o;
    }

    /** A day's quiz; the right answers are shown once the member has answered or the day is past. */
    private JSONObject quiz(String user, LocalDate day) {
        List<JSONObject> mine = answers(user, day);
        boolean done = !mine.isEmpty() || day.isBefore(LocalDate.now());
        JSONObject set = s.table("LearnSettings").get(0);
        JSONObject o = success();
        o.put("EffectiveBeginTime", set.getString("EffectiveBeginTime"));
        o.put("EffectiveEndTime", set.getString("EffectiveEndTime"));
        o.put("Status", day.equals(LocalDate.now()) ? status() : 3);
        o.put("HasSubmit", mine.isEmpty() ? 0 : 1);
        JSONArray subjects = new JSONArray();
        JSONArray rightAnswers = new JSONArray();
        List<JSONObject> questions = questions(day);
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.get(i);
            JSONObject a = mine.stream().filter(x -> x.getString("QuestionID").equals(q.getString("ID"))).findFirst().orElse(null);
            subjects.add(question(q, i, done ? a : null));
            if (done) {
                rightAnswers.add(pair(q.getString("ID"), q.getString("Answer")));
            }
        }
        o.put("lstMemberLearnQuestionSubject", subjects);
        o.put("QuestionSubjects", JSON.parseArray(subjects.toJSONString()));
        o.put("QuestionAnswers", rightAnswers);
        // the member's answers in question-ID order, as a table keyed by question gives them
        o.put("UserAnswers", new JSONArray(mine.stream().sorted(Comparator.comparing((JSONObject a) -> a.getString("QuestionID")))
                .map(a -> pair(a.getString("QuestionID"), a.getString("OptionID"))).collect(Collectors.toList())));
        return o;
    }

    /** The questions the member answered, where the answer row matches. */
    private JSONObject answered(String user, Predicate<JSONObject> which) {
        JSONObject o = success();
        o.put("HasSubmit", 1);
        o.put("Status", 3);
        JSONArray subjects = new JSONArray();
        for (JSONObject a : s.where("LearnAnswers", a -> a.getString("AppUserID").equals(user) && which.test(a))) {
            subjects.add(question(s.byId("LearnQuestions", a.getString("QuestionID")), subjects.size(), a));
        }
        o.put("lstMemberLearnQuestionSubject", subjects);
        return o;
    }

    private Object submitAnswers(Request r) {
        String user = r.p("appUserID");
        JSONObject answer = r.json.getJSONObject("answer");
        if (s.byId("Users", user) == null || answer == null) {
            return Reply.fail("提交的答案不完整");
        }
        if (status() != 2) {
            return Reply.fail("不在作答时间内");
        }
        LocalDate today = LocalDate.now();
        if (!answers(user, today).isEmpty()) {
            return Reply.fail("今天的习题已经提交过了");
        }
        List<JSONObject> questions = questions(today);
        for (JSONObject q : questions) {
            if (!answer.containsKey(q.getString("ID"))) {
                return Reply.fail("习题还没有全部回答");
            }
        }
        int right = 0;
        for (String id : answer.keySet()) {
            JSONObject q = questions.stream().filter(x -> x.getString("ID").equals(id)).findFirst().orElse(null);
            if (q == null) {
                return Reply.fail("习题不存在");
            }
            JSONObject a = new JSONObject(true);
            a.put("AppUserID", user);
            a.put("Date", today.toString());
            a.put("QuestionID", id);
            a.put("OptionID", answer.getString(id));
            a.put("IsTrue", q.getString("Answer").equals(answer.getString(id)));
            s.insert("LearnAnswers", a);
            right += a.getBooleanValue("IsTrue") ? 1 : 0;
        }
        if (right > 0) {
            addPoints(user, "Answer", right, null);
        }
        return Reply.envelope(true, "提交成功，答对" + right + "题", null);
    }

    private Object monthData(Request r) {
        LocalDate first = date(r.p("dateTime"));
        if (first == null) {
            return Reply.fail("日期不正确");
        }
        JSONObject o = success();
        JSONArray days = new JSONArray();
        for (LocalDate d = first.withDayOfMonth(1); d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
            JSONObject day = new JSONObject(true);
            day.put("deteTimeOfLearn", d.toString());
            day.put("LearnStatus", answers(r.p("appUserID"), d).isEmpty() ? 0 : 1);
            days.add(day);
        }
        o.put("MemberLearnMonthDataList", days);
        return Reply.json(o);
    }

    /** Counts for the month of the day sent: days answered, days missed so far, right and wrong answers. */
    private Object monthCount(Request r) {
        LocalDate day = date(r.p("dateTime"));
        if (day == null) {
            return Reply.fail("日期不正确");
        }
        String user = r.p("appUserID");
        LocalDate first = day.withDayOfMonth(1);
        LocalDate last = day.withDayOfMonth(day.lengthOfMonth());
        LocalDate today = LocalDate.now();
        List<JSONObject> month = s.where("LearnAnswers", a -> a.getString("AppUserID").equals(user)
                && within(a.getString("Date"), first, last));
        long answeredDays = month.stream().map(a -> a.getString("Date")).distinct().count();
        long pastDays = first.isAfter(today) ? 0 : (last.isAfter(today) ? today.getDayOfMonth() : last.getDayOfMonth());
        long right = month.stream().filter(a -> a.getBooleanValue("IsTrue")).count();
        JSONObject o = success();
        o.put("DayOfAnswer", String.valueOf(answeredDays));
        o.put("DayOfNoAnswer", String.valueOf(pastDays - answeredDays));
        o.put("AnswerTrueCount", String.valueOf(right));
        o.put("AnswerFalseCount", String.valueOf(month.size() - right));
        return Reply.json(o);
    }

    // ---- report, member card ----

    private Object report(Request r) {
        String user = r.p("appUserID");
        LocalDate from = date(r.p("beginDate"));
        LocalDate to = date(r.p("endDate"));
        if (s.byId("Users", user) == null || from == null || to == null) {
            return Reply.fail("参数不正确");
        }
        JSONObject o = success();
        int answer = points(user, from, to, "Answer"::equals);
        int base = points(user, from, to, k -> !"Answer".equals(k));
        o.put("ToTalIntegral", answer + base);
        o.put("AnswerIntegral", answer);
        o.put("BaseIntegral", base);
        Map<String, Integer> codes = new LinkedHashMap<>();
        for (JSONObject a : achievements(user, from, to)) {
            codes.merge(a.getString("Code"), 1, Integer::sum);
        }
        JSONArray achievements = new JSONArray();
        codes.forEach((code, n) -> {
            JSONObject a = new JSONObject(true);
            a.put("AchievementCode", code);
            a.put("Count", String.valueOf(n));
            achievements.add(a);
        });
        o.put("AchievementInfoList", achievements);
        List<JSONObject> visits = s.where("Interviews", v -> user.equals(v.getString("MemberID"))
                && within(v.getString("Date"), from, to));
        o.put("ContactCount", String.valueOf(visits.size()));
        o.put("BindMassesCount", String.valueOf(households(user).size()));
        o.put("WorkReplyCount", String.valueOf(visits.stream().mapToLong(v -> problems(v.getString("ID")).stream()
                .filter(p -> !p.getString("Reply").isEmpty()).count()).sum()));
        Map<String, Integer> perHouse = new LinkedHashMap<>();
        for (JSONObject v : visits) {
            perHouse.merge(v.getString("HouseholderID"), 1, Integer::sum);
        }
        o.put("VisitHouseCount", String.valueOf(perHouse.size()));
        JSONArray houses = new JSONArray();
        perHouse.forEach((id, n) -> {
            JSONObject h = new JSONObject(true);
            h.put("HouseHolder", s.byId("Households", id).getString("Name"));
            h.put("VisitCount", String.valueOf(n));
            houses.add(h);
        });
        o.put("VisitHouseInfoList", houses);
        return Reply.json(o);
    }

    /** The party member a resident's household is linked to. */
    private Object memberInfo(Request r) {
        JSONObject h = s.byId("Households", r.p("appUserID"));
        JSONObject member = h == null ? null : s.byId("Users", h.getString("MemberID"));
        if (member == null) {
            return Reply.fail("您还没有挂钩联系的党员");
        }
        JSONObject info = s.by("PartyMemberInfo", "AppUserID", member.getString("ID"));
        JSONObject o = success();
        o.put("ID", member.getString("ID"));
        o.put("UserName", member.getString("Name"));
        o.put("TelPhone", member.getString("Telphone"));
        if (info != null) {
            o.put("Sex", info.getIntValue("Sex"));
            o.put("PartyTime", info.getString("PartyTime"));
            o.put("PartyStanding", info.getString("PartyStanding"));
            o.put("Introduction", info.getString("Introduction"));
            o.put("ImageUrl", info.getString("ImageUrl"));
        }
        return Reply.json(o);
    }

    // ---- households and visits ----

    private JSONObject household(JSONObject h) {
        JSONObject o = new JSONObject(true);
        o.putAll(h);
        JSONObject member = s.byId("Users", h.getString("MemberID"));
        o.put("MemberName", member == null ? "" : member.getString("Name"));
        return o;
    }

    private List<JSONObject> households(String member) {
        return s.where("Households", h -> h.getString("MemberID").equals(member)).stream().map(this::household)
                .collect(Collectors.toList());
    }

    private List<JSONObject> problems(String interviewID) {
        return s.where("InterviewProblems", p -> p.getString("InterviewID").equals(interviewID));
    }

    /** A household's visits, newest first; a resident (isMember 0) sees only finished ones. */
    private Object interviewList(Request r) {
        boolean member = r.i("isMember", 1) == 1;
        List<JSONObject> visits = s.where("Interviews", v -> v.getString("HouseholderID").equals(r.p("householderAppUserID"))
                && (member || v.getIntValue("IsFinish") == 1));
        visits.sort(Comparator.comparing((JSONObject v) -> v.getString("Date")).thenComparing(v -> v.getString("CreateTime"))
                .thenComparing(v -> Integer.parseInt(v.getString("ID"))).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : visits) {
            JSONObject o = new JSONObject(true);
            o.put("ID", v.getString("ID"));
            o.put("InterviewTime", v.getString("InterviewTime"));
            o.put("Evaluation", v.getIntValue("Evaluation"));
            o.put("IsFinish", v.getIntValue("IsFinish"));
            List<JSONObject> p = problems(v.getString("ID"));
            o.put("Problem", p.isEmpty() ? "" : p.get(0).getString("Problem"));
            rows.add(o);
        }
        return Reply.list("InterviewSituationList", rows, r.i("currentPageIndex", 1), PAGE);
    }

    private JSONObject interviewDetail(Request r, JSONObject v) {
        JSONObject o = success();
        for (String k : new String[]{"ID", "InterviewTime", "ComplainantPeople", "ReceptionPeople", "Remarks", "IsFinish", "Evaluation"}) {
            o.put(k, v.get(k));
        }
        JSONArray images = new JSONArray();
        for (JSONObject i : s.where("Attachments", i -> v.getString("ID").equals(i.getString("DataKey")))) {
            JSONObject img = new JSONObject(true);
            img.put("ID", i.getString("ID"));
            img.put("Image", r.backend.url() + i.getString("Url"));
            images.add(img);
        }
        o.put("ImagesList", images);
        o.put("ComplainantProblemList", new JSONArray(new ArrayList<>(problems(v.getString("ID")))));
        return o;
    }

    /**
     * A new visit or a change to one: from the visit form with its problems (JSON, problemList) it is
     * complete at once; from the feedback form (no problemList) it stays open until InterviewFinish.
     */
    private Object saveInterview(Request r) {
        JSONObject house = s.byId("Households", r.p("householderAppUserID"));
        LocalDate day = date(r.p("interviewTime"));
        if (house == null) {
            return Reply.fail("未找到该户信息");
        }
        if (day == null) {
            return Reply.fail("走访日期不正确");
        }
        if (r.p("complainantPeople").isEmpty() || r.p("receptionPeople").isEmpty()) {
            return Reply.fail("请填写反映问题人员和接待人");
        }
        JSONObject v = r.has("interviewID") ? s.byId("Interviews", r.p("interviewID")) : null;
        if (r.has("interviewID") && v == null) {
            return Reply.fail("未找到该走访记录");
        }
        if (v == null) {
            v = new JSONObject(true);
            v.put("MemberID", r.p("memberAppUserID"));
            v.put("IsFinish", r.raw("problemList") == null ? 0 : 1);
            v.put("Evaluation", 0);
            v.put("CreateTime", Store.now());
            s.insert("Interviews", v);
            addPoints(r.p("memberAppUserID"), "Visit", 2, null);
        }
        v.put("HouseholderID", house.getString("ID"));
        v.put("InterviewTime", r.p("interviewTime"));
        v.put("Date", day.toString());
        v.put("ComplainantPeople", r.p("complainantPeople"));
        v.put("ReceptionPeople", r.p("receptionPeople"));
        v.put("Remarks", r.p("remarks"));
        JSONArray list = r.json.getJSONArray("problemList");
        if (list != null) {
            String id = v.getString("ID");
            List<String> kept = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject p = list.getJSONObject(i);
                kept.add(putProblem(id, p.getString("ID"), p.getString("Problem"), p.getString("Reply")).getString("ID"));
            }
            s.remove("InterviewProblems", p -> p.getString("InterviewID").equals(id) && !kept.contains(p.getString("ID")));
        }
        return Reply.envelope(true, "走访信息提交成功", v.getString("ID"));
    }

    private JSONObject putProblem(String interviewID, String problemID, String problem, String reply) {
        JSONObject p = problemID == null || problemID.isEmpty() ? null : s.byId("InterviewProblems", problemID);
        if (p == null) {
            p = new JSONObject(true);
            p.put("InterviewID", interviewID);
            p.put("PublicTime", Store.now());
            s.insert("InterviewProblems", p);
        }
        p.put("Problem", problem);
        p.put("Reply", reply);
        return p;
    }

    private Object saveProblem(Request r) {
        if (s.byId("Interviews", r.p("interviewID")) == null) {
            return Reply.fail("请先保存走访信息");
        }
        if (r.p("problem").isEmpty() || r.p("reply").isEmpty()) {
            return Reply.fail("请输入问题及处理意见");
        }
        putProblem(r.p("interviewID"), r.p("problemID"), r.p("problem"), r.p("reply"));
        return Reply.envelope(true, "问题保存成功", null);
    }

    private Object evaluate(Request r) {
        JSONObject v = s.byId("Interviews", r.p("interviewID"));
        int score = r.i("evaluation", 0);
        if (v == null || v.getIntValue("IsFinish") != 1) {
            return Reply.fail("该走访还未完成");
        }
        if (score < 1 || score > 5) {
            return Reply.fail("评分应为1到5星");
        }
        if (v.getIntValue("Evaluation") != 0) {
            return Reply.fail("该走访已经评价过了");
        }
        v.put("Evaluation", score);
        return Reply.envelope(true, "评价成功", null);
    }
}
