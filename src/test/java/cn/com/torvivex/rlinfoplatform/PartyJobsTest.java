/*
 * Robolectric tests that drive the party member's screens (home, info lists, rankings, daily quiz,
 * report, households and visits) against the backend that AppDriver starts once for the class.
 * Each test arranges its records in that backend's store, works the real views through a fresh
 * driver, and then checks both what the screens show and what the store holds. The store is static
 * and shared by every test, so tests first remove the records they depend on. Settings they change
 * are put back in finally blocks. The private helpers read list rows, answer quizzes, tap calendar
 * cells and answer the image picker; the tests build on these.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.com.torvivex.rlinfoplatform.activity.ContactMassesActivity_;
import cn.com.torvivex.rlinfoplatform.activity.ContactMemberActivity;
import cn.com.torvivex.rlinfoplatform.activity.HybridWebViewActivity;
import cn.com.torvivex.rlinfoplatform.activity.LearnOverviewActivity;
import cn.com.torvivex.rlinfoplatform.activity.MassesInfoActivity;
import cn.com.torvivex.rlinfoplatform.activity.PartyMemberActivity_;
import cn.com.torvivex.rlinfoplatform.activity.PartyMemberInfoListActivity_;
import cn.com.torvivex.rlinfoplatform.activity.RankingListActivity;
import cn.com.torvivex.rlinfoplatform.activity.RuleOfScoringActivity;
import cn.com.torvivex.rlinfoplatform.activity.StudyOverviewActivity_;
import cn.com.torvivex.rlinfoplatform.fragment.ContactMassesFragment;
import cn.com.torvivex.rlinfoplatform.fragment.PartyMemberStudy;
import cn.com.torvivex.rlinfoplatform.fragment.RegimeFragment;
import cn.com.torvivex.rlinfoplatform.fragment.StudyAndWorkFragment;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;

/** The party member's home, quiz, report, households and visits. */
@RunWith(RobolectricTestRunner.class)
public class PartyJobsTest {
    /**
     * JUnit runs this once before any test in the class and requires it to be static, so the
     * backend and its store outlive each test's driver.
     */
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    /**
     * JUnit makes a new instance for every test method, so each test gets its own driver, which
     * close() releases after that test.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    /** Logs in and opens the party member's home as the home menu's PartyMember entry does. */
    private Activity partyHome() {
        app.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PartyMemberActivity_.class);
        i.putExtra("title", "党员之家");
        Activity party = app.start(PartyMemberActivity_.class, i);
        // Callers parse this score as an int, so the wait on non-empty text also guards against a
        // NumberFormatException while the home is still loading.
        app.await(() -> text(party, R.id.tv_partyMember_score).length() > 0);
        return party;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows a RecyclerView shows, each as its texts joined by "|", scrolled to one by one as a user scrolls. */
    private List<String> rows(RecyclerView list) {
        // Runs pending work first so the adapter's data reflects any page that has already
        // arrived.
        app.idle();
        List<String> out = new ArrayList<>();
        // Counts the adapter's data list rather than getItemCount, because a BaseQuickAdapter's
        // item count can also include extra views such as a load-more footer that are not data
        // rows.
        int data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
        for (int i = 0; i < data; i++) {
            // A row becomes its visible texts in view order, e.g. "专题学习：廉洁自律|2024-03-15", which
            // later checks match with contains or startsWith.
            out.add(String.join("|", AppDriver.texts(row(list, i))));
        }
        // to the very end, as a user scrolls, where a list that pages asks for its next page
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.idleFor(16);
        return out;
    }

    /** The row of a RecyclerView at a position, scrolled into view. */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        app.idleFor(16);
        // findViewByPosition returns null for a position that is not laid out, which the assertion
        // turns into a readable failure.
        View row = list.getLayoutManager().findViewByPosition(position);
        assertTrue("no row " + position, row != null);
        return row;
    }

    /**
     * Finds the first row holding the name directly before a "|". For example, "张三|120分" gives
     * "120分" after the last "|", and dropping 分 parses as 120. A row for "张三丰" does not match,
     * because its name is not followed by "|".
     */
    private static int score(List<String> rows, String name) {
        for (String r : rows) {
            if (r.contains(name + "|")) {
                return Integer.parseInt(r.substring(r.lastIndexOf('|') + 1).replace("分", ""));
            }
        }
        // Lists every row in the message, so a name missing from the ranking shows what the list
        // held instead.
        throw new AssertionError(name + " not in " + rows);
    }

    /** The party members the rankings list. */
    private static int members() {
        // fastjson's getBooleanValue gives false for a missing key, so users without IsMember are
        // not counted.
        return AppDriver.store().where("Users", u -> u.getBooleanValue("IsMember")).size();
    }

    /**
     * Each row's trailing score must be at least the next row's score. For example, 12, 12, 9
     * passes but 9, 12 fails. Equal scores are allowed.
     */
    private static void assertSorted(List<String> rows) {
        for (int i = 1; i < rows.size(); i++) {
            String a = rows.get(i - 1);
            String b = rows.get(i);
            assertTrue(rows.toString(), Integer.parseInt(a.substring(a.lastIndexOf('|') + 1).replace("分", ""))
                    >= Integer.parseInt(b.substring(b.lastIndexOf('|') + 1).replace("分", "")));
        }
    }

    /**
     * Deletes user u1's saved answers and the Answer-kind point records, so the quiz starts
     * unanswered and a later "before + 2" score check counts only this test's points.
     */
    private static void clearAnswers() {
        AppDriver.store().remove("LearnAnswers", a -> "u1".equals(a.getString("AppUserID")));
        AppDriver.store().remove("Integrals", p -> "u1".equals(p.getString("AppUserID")) && "Answer".equals(p.getString("Kind")));
    }

    /** Waits until a screen finishes and destroys it, as the system would, so it leaves the event bus. */
    private void finished(Activity a) {
        // After isFinishing turns true, pause, stop and destroy are called in lifecycle order,
        // because finishing alone does not run them in Robolectric. The idle then runs whatever
        // the teardown posted.
        app.await(a::isFinishing);
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnDestroy(a);
        app.idle();
    }

    /** Hosts a fragment that nothing in the app hosts, as an intent-started screen would. */
    private FragmentActivity host(Fragment f) {
        FragmentActivity a = app.start(FragmentActivity.class);
        // commitNow adds the fragment synchronously into the content frame, so its views can be
        // found as soon as this returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        app.idle();
        return a;
    }

    /** Taps a page's tab of a PagerSlidingTabStrip. */
    private void page(Activity a, String tab) {
        // Picks the tab by its visible text, so it depends on the tab titles staying as written.
        app.clickText(a.findViewById(R.id.id_masses_tabs), tab);
    }

    /** The texts of an XListView's rows (without its header and footer), scrolled to one by one as a user scrolls. */
    private List<String> listRows(ListView lv) {
        // An XListView's adapter is a HeaderViewListAdapter. The wrapped adapter's count covers
        // only data rows, while ListView positions also count the header views.
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        int headers = lv.getHeaderViewsCount();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            lv.setSelection(headers + i);
            app.idleFor(16);
            // A ListView only has children for visible rows, so the child index is the position
            // minus the first visible position. For example, with 1 header, i = 4 and first
            // visible position 3, this gives child 2.
            View row = lv.getChildAt(headers + i - lv.getFirstVisiblePosition());
            assertTrue("no row " + i, row != null);
            out.add(String.join("|", AppDriver.texts(row)));
        }
        return out;
    }

    /** The radio groups of the quiz rows in a questions layout. */
    private static List<RadioGroup> groups(ViewGroup questions) {
        List<RadioGroup> out = new ArrayList<>();
        for (int i = 0; i < questions.getChildCount(); i++) {
            View row = questions.getChildAt(i);
            // Rows without an option frame are skipped. The frame's first child is taken as the
            // RadioGroup whose tag is the question ID and whose buttons' tags are option IDs.
            if (row.findViewById(R.id.fl_study_option) != null) {
                out.add((RadioGroup) ((ViewGroup) row.findViewById(R.id.fl_study_option)).getChildAt(0));
            }
        }
        return out;
    }

    private static String rightAnswer(String questionID) {
        // The stored question's Answer holds the right option's ID, which is compared with the
        // buttons' tags.
        return AppDriver.store().byId("LearnQuestions", questionID).getString("Answer");
    }

    /** Answers every question, the last `wrong` of them wrongly; returns question ID → option ID. */
    private Map<String, String> answer(ViewGroup questions, int wrong) {
        Map<String, String> chosen = new HashMap<>();
        List<RadioGroup> gs = groups(questions);
        for (int i = 0; i < gs.size(); i++) {
            RadioGroup g = gs.get(i);
            String right = rightAnswer((String) g.getTag());
            for (int j = 0; j < g.getChildCount(); j++) {
                // Picks the first option whose rightness matches whether the question is among the
                // first size − wrong. With 3 questions and wrong = 1, questions 0 and 1 get their
                // right option and question 2 gets its first wrong one. A group with no matching
                // option is left unanswered and kept out of the map.
                if (right.equals(g.getChildAt(j).getTag()) == i < gs.size() - wrong) {
                    // Stops after one click so each group gets exactly one choice, recorded under
                    // its question ID.
                    app.click(g.getChildAt(j));
                    chosen.put((String) g.getTag(), (String) g.getChildAt(j).getTag());
                    break;
                }
            }
        }
        return chosen;
    }

    private static void assertChecked(ViewGroup questions, Map<String, String> chosen) {
        for (RadioGroup g : groups(questions)) {
            for (int j = 0; j < g.getChildCount(); j++) {
                RadioButton b = (RadioButton) g.getChildAt(j);
                // A button must be checked exactly when its tag is the chosen option, and the
                // message names the button's text. A group whose question is missing from the map
                // throws a NullPointerException.
                assertEquals(b.getText().toString(), chosen.get(g.getTag()).equals(b.getTag()), b.isChecked());
            }
        }
    }

    /** Taps today's cell on a month calendar, once the month's days have come. */
    private void tapToday(View calendar) {
        // Waits, through reflection, until the calendar's private list of days is set, so the tap
        // lands on a calendar that has its month's days.
        app.await(() -> ReflectionHelpers.getField(calendar, "daysHasThingList") != null);
        LocalDate d = LocalDate.now();
        // The grid starts on Sunday: getDayOfWeek gives Monday = 1 through Sunday = 7, and % 7
        // maps Sunday to 0. For example, if the 1st is a Wednesday (3), the 10th is cell 10 + 3 −
        // 1 = 12, which is row 1, column 5.
        int cell = d.getDayOfMonth() + d.withDayOfMonth(1).getDayOfWeek().getValue() % 7 - 1;
        // Aims at the centre of the cell in a 7-column, 6-row grid. For cell 12 that is x = 5.5 ×
        // width / 7 and y = 1.5 × height / 6.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * calendar.getHeight() / 6;
        // A down then an up at the same point forms one tap. Both events carry time 0, since only
        // their positions are used here.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        app.idle();
    }

    private static void clickSpan(TextView tv, String label) {
        Spanned text = (Spanned) tv.getText();
        for (ClickableSpan s : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Clicks every clickable span whose covered text equals the label exactly, calling
            // onClick directly instead of sending a touch.
            if (text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString().equals(label)) {
                s.onClick(tv);
            }
        }
    }

    /** Hands the image picker that `a` opened `n` real JPEG files. */
    private void pickImages(Activity a, int n) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so it must be the
        // picker's intent, or the assertion fails.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Real 40×30 JPEG files are written, so any code that reads or uploads the picked
            // images gets decodable files. They are removed when the JVM exits.
            File f = File.createTempFile("visit", ".jpg");
            f.deleteOnExit();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
            paths.add(f.getPath());
        }
        // Answers the picker as if the user chose these files, passing the paths under
        // "select_result".
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        app.idle();
    }

    /** Opens the member's families from the party home, once the three have come. */
    private Activity contacts(Activity party) {
        app.click(party, R.id.rl_partyMember_contactMasses);
        Activity contacts = app.next(party);
        RecyclerView families = contacts.findViewById(R.id.rv_contact_familyList);
        // Three families are expected for the member, and rows() also scrolls through them so that
        // row() can find each one later.
        app.await(() -> rows(families).size() == 3);
        return contacts;
    }

    private static JSONObject visit(String house, boolean finished, String problem) {
        // JSONObject(true) keeps keys in insertion order.
        JSONObject v = new JSONObject(true);
        v.put("HouseholderID", house);
        // Visits to households r103 and r102 belong to member u1, and all others to u11.
        v.put("MemberID", "r103".equals(house) || "r102".equals(house) ? "u1" : "u11");
        LocalDate d = LocalDate.now();
        // InterviewTime is unpadded, e.g. 2024年3月5日, while Date is ISO, e.g. 2024-03-05, which the
        // report test compares as text.
        v.put("InterviewTime", d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日");
        v.put("Date", d.toString());
        v.put("ComplainantPeople", "户主");
        v.put("ReceptionPeople", "王五");
        v.put("Remarks", "");
        v.put("IsFinish", finished ? 1 : 0);
        v.put("Evaluation", 0);
        v.put("CreateTime", "2024-01-01 00:00:00");
        AppDriver.store().insert("Interviews", v);
        JSONObject p = new JSONObject(true);
        // Reads the ID that the store's insert set on the visit, so the problem record links to it
        // through InterviewID.
        p.put("InterviewID", v.getString("ID"));
        p.put("Problem", problem);
        p.put("Reply", "已处理");
        AppDriver.store().insert("InterviewProblems", p);
        return v;
    }

    // ---- the party member's home, info lists, rules and ranking ----

    @Test
    public void partyHomeShowsScoreAchievementStripsAndRankings() {
        // Without answers for today, the "not learned" panel is expected to be visible.
        clearAnswers();
        Activity party = partyHome();
        assertEquals("党员之家", text(party, R.id.tv_partyMember_title));
        assertEquals("周达人", text(party, R.id.tv_partyMember_achievement));
        assertEquals(View.VISIBLE, party.findViewById(R.id.ll_partymember_noLearn).getVisibility());
        assertEquals("3", text(party, R.id.tv_partyMember_bindMassesCount));
        // Compared with the store's live count, since other tests add and remove visits for u1.
        assertEquals(String.valueOf(AppDriver.store().where("Interviews", v -> "u1".equals(v.getString("MemberID"))).size()),
                text(party, R.id.tv_partyMember_contactCount));
        RecyclerView twoLearn = party.findViewById(R.id.rv_partyMember_studyAndWork);
        assertEquals(5, twoLearn.getAdapter().getItemCount());
        assertTrue(rows(twoLearn).get(0).contains("专题学习：廉洁自律"));
        assertTrue(rows(party.findViewById(R.id.rv_partyMember_regime)).get(0).contains("党课：做新时代合格党员"));

        List<String> week = rows(party.findViewById(R.id.rv_partyMember_rankList));
        // The week ranking lists every party member.
        assertEquals(members(), week.size());
        assertSorted(week);
        TabLayout tabs = party.findViewById(R.id.tl_partyMember_rankTabs);
        // The tab at index 1 shows the same score for 张三 as the home's score. The tab at index 2
        // is expected to show at least that score.
        app.tab(tabs, 1);
        List<String> month = rows(party.findViewById(R.id.rv_partyMember_rankList));
        assertSorted(month);
        assertEquals(Integer.parseInt(text(party, R.id.tv_partyMember_score)), score(month, "张三"));
        app.tab(tabs, 2);
        assertTrue(score(rows(party.findViewById(R.id.rv_partyMember_rankList)), "张三") >= score(month, "张三"));
    }

    @Test
    public void readingAStripItemOpensItsPageAndAddsAPointOnce() {
        // Removing the point records for pi111 lets the first read of that item add exactly one
        // point.
        AppDriver.store().remove("Integrals", p -> "pi111".equals(p.getString("InfoID")));
        Activity party = partyHome();
        int before = Integer.parseInt(text(party, R.id.tv_partyMember_score));
        RecyclerView strip = party.findViewById(R.id.rv_partyMember_studyAndWork);
        // Lays out and loads the strip before row() looks for position 0.
        rows(strip);
        app.click(row(strip, 0));
        Activity web = app.next(party);
        assertEquals(HybridWebViewActivity.class, web.getClass());
        WebView wv = web.findViewById(R.id.wv_web);
        assertTrue(shadowOf(wv).getLastLoadedUrl(), shadowOf(wv).getLastLoadedUrl().endsWith("/Vue/#/PartyInfo?ID=pi111"));
        app.await(() -> text(party, R.id.tv_partyMember_score).equals(String.valueOf(before + 1)));
        ((TextView) party.findViewById(R.id.tv_partyMember_score)).setText("");
        app.click(row(strip, 0));
        app.next(party);
        app.await(() -> text(party, R.id.tv_partyMember_score).equals(String.valueOf(before + 1)));
    }

    @Test
    public void infoListPagesToTheLastItemAndOpensIt() {
        Activity party = partyHome();
        app.click(party, R.id.ll_partyMember_twoLearn);
        Activity list = app.next(party);
        assertEquals(PartyMemberInfoListActivity_.class, list.getClass());
        assertEquals("两学一做", text(list, R.id.tv_partyMember_toolbarTitle));
        RecyclerView rv = list.findViewById(R.id.rl_partyMember_infoList);
        // Eleven rows means a second page was loaded. The last row is the oldest item, pi101,
        // which the click below opens.
        app.await(() -> rows(rv).size() == 11 && rows(rv).get(10).contains("学党章党规：第一章 党员"));
        assertTrue(rows(rv).get(0).contains("专题学习：廉洁自律|2024-03-15"));
        app.click(row(rv, 10));
        Activity web = app.next(list);
        // The list's title is passed on to the web page screen as its "title" extra.
        assertEquals("两学一做", web.getIntent().getStringExtra("title"));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl().endsWith("?ID=pi101"));

        app.click(party, R.id.ll_partyMember_regime);
        Activity regime = app.next(party);
        assertEquals("三会一课", text(regime, R.id.tv_partyMember_toolbarTitle));
        RecyclerView rv2 = regime.findViewById(R.id.rl_partyMember_infoList);
        app.await(() -> rows(rv2).size() == 3 && rows(rv2).get(0).startsWith("党课：做新时代合格党员"));
    }

    @Test
    public void rulesAndRankingListOpenFromTheHome() {
        Activity party = partyHome();
        app.click(party, R.id.tv_partyMember_rule);
        Activity rules = app.next(party);
        assertEquals(RuleOfScoringActivity.class, rules.getClass());
        assertEquals("得分规则", text(rules, R.id.tv_partyMember_toolbarTitle));

        // The score is read before the ranking opens, to compare it with the ranking's month tab.
        int score = Integer.parseInt(text(party, R.id.tv_partyMember_score));
        app.click(party, R.id.ll_partyMember_moreRankingList);
        Activity ranking = app.next(party);
        assertEquals(RankingListActivity.class, ranking.getClass());
        RecyclerView rv = ranking.findViewById(R.id.rv_ranking_list);
        app.await(() -> rows(rv).size() == members());
        assertSorted(rows(rv));
        TabLayout tabs = ranking.findViewById(R.id.tl_ranking_tabs);
        app.tab(tabs, 1);
        app.await(() -> score(rows(rv), "张三") == score);
        app.tab(tabs, 2);
        // The size check also requires that switching tabs kept every member in the list.
        app.await(() -> score(rows(rv), "张三") >= score && rows(rv).size() == members());
        assertSorted(rows(rv));
    }

    // ---- the daily quiz and the report ----

    @Test
    public void quizIsAnsweredSubmittedAndReviewedInTheOverview() {
        clearAnswers();
        Activity party = partyHome();
        int before = Integer.parseInt(text(party, R.id.tv_partyMember_score));
        app.click(party, R.id.rl_partyMember_studyQuestions);
        Activity study = app.next(party);
        ViewGroup qs = study.findViewById(R.id.ll_study_questions);
        app.await(() -> qs.getChildCount() == 3);
        // Submitting with nothing answered must be refused with a toast and keep the questions
        // open.
        app.click(study, R.id.toolbar_right_layout);
        assertTrue(ShadowToast.showedToast("习题还没有全部回答，请检查补充"));
        // Leaves the last question wrong, so two right answers are expected.
        answer(qs, 1);
        app.click(study, R.id.toolbar_right_layout);
        app.await(() -> ShadowToast.showedToast("提交成功，答对2题") && qs.getChildCount() == 3
                && qs.getChildAt(2).findViewById(R.id.ll_study_answer_wrong).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, qs.getChildAt(0).findViewById(R.id.ll_study_answer_right).getVisibility());
        RadioGroup last = groups(qs).get(2);
        // Drops the 3-character numbering prefix, e.g. "3. ", which the overview's check adds back
        // as "1. ".
        String wrongTitle = ((TextView) qs.getChildAt(2).findViewById(R.id.tv_study_title)).getText().toString().substring(3);
        String right = rightAnswer((String) last.getTag());
        for (int j = 0; j < last.getChildCount(); j++) {
            if (right.equals(last.getChildAt(j).getTag())) {
                // Options are lettered by position, so option index 2 shows as "正确答案： C".
                assertEquals("正确答案： " + (char) ('A' + j), ((TextView) qs.getChildAt(2).findViewById(R.id.tv_study_true_answer)).getText().toString());
            }
        }
        app.await(() -> text(party, R.id.tv_partyMember_studyResult).equals("对2题  错1题"));
        // The home's score rose by two, matching the two right answers.
        assertEquals(String.valueOf(before + 2), text(party, R.id.tv_partyMember_score));

        app.click(study, R.id.tv_study_overview);
        Activity overview = app.next(study);
        TextView summary = overview.findViewById(R.id.tv_overview_summarize);
        // Only today has an answer, so the unanswered days are the days before today. On the 15th,
        // for example, it reads 未答14天.
        app.await(() -> summary.getText().toString().equals("本月共回答1天，答对2题，答错1题，未答" + (LocalDate.now().getDayOfMonth() - 1) + "天"));
        ViewGroup days = overview.findViewById(R.id.ll_overview_questions);
        tapToday(overview.findViewById(R.id.monthDateView));
        app.await(() -> days.getChildCount() == 3);
        // Clicking the "wrong" span filters the day's list to the one wrongly answered question.
        clickSpan(summary, "答错1题");
        app.await(() -> days.getChildCount() == 1);
        assertEquals("1. " + wrongTitle, ((TextView) days.getChildAt(0).findViewById(R.id.tv_study_title)).getText().toString());
    }

    @Test
    public void quizAfterItsTimeIsRefused() {
        clearAnswers();
        JSONObject settings = AppDriver.store().table("LearnSettings").get(0);
        // The end time 00:00:00 puts every moment of today after the quiz window. The shared
        // setting is restored in the finally block so that later tests can answer.
        settings.put("EffectiveEndTime", "00:00:00");
        try {
            Activity party = partyHome();
            app.click(party, R.id.rl_partyMember_studyQuestions);
            Activity study = app.next(party);
            ViewGroup qs = study.findViewById(R.id.ll_study_questions);
            app.await(() -> qs.getChildCount() == 3);
            answer(qs, 0);
            app.click(study, R.id.toolbar_right_layout);
            assertTrue(ShadowToast.showedToast("今天的作答时间已过"));
            // A refused submit must save no answers for u1.
            assertTrue(AppDriver.store().where("LearnAnswers", a -> "u1".equals(a.getString("AppUserID"))).isEmpty());
        } finally {
            settings.put("EffectiveEndTime", "23:59:59");
        }
    }

    @Test
    public void overviewsMoveMonthFromADayTheNextMonthLacks() {
        // Logs in and leaves the home open. The overview is then started directly, without going
        // through the quiz.
        partyHome();
        Activity overview = app.start(StudyOverviewActivity_.class);
        // This sets the screen to 30 January 2024. A step forward reaches February 2024, which has
        // no day 30. Its 29 days are all expected unanswered.
        ReflectionHelpers.setField(overview, "mYear", 2024);
        ReflectionHelpers.setField(overview, "mCurrMonth", 1);
        ReflectionHelpers.setField(overview, "mDay", 30);
        app.click(overview, R.id.fl_overview_right);
        TextView summary = overview.findViewById(R.id.tv_overview_summarize);
        app.await(() -> summary.getText().toString().equals("本月共回答0天，答对0题，答错0题，未答29天"));

        Activity learn = app.start(LearnOverviewActivity.class);
        ReflectionHelpers.setField(learn, "mYear", 2024);
        // March 30th, stepped back, also reaches February 2024, so its private missAnswer field is
        // expected to read "29".
        ReflectionHelpers.setField(learn, "mCurrMonth", 3);
        ReflectionHelpers.setField(learn, "mDay", 30);
        app.click(learn, R.id.fl_overview_left);
        View pandect = learn.findViewById(R.id.overview_pandect);
        app.await(() -> "29".equals(ReflectionHelpers.getField(pandect, "missAnswer")));
    }

    @Test
    public void reportShowsThisMonthThisYearAndAPickedRange() {
        Activity party = partyHome();
        String month = text(party, R.id.tv_partyMember_score);
        app.click(party, R.id.rl_partyMember_partyReport);
        Activity report = app.next(party);
        app.await(() -> text(report, R.id.tv_report_score).equals(month));
        int answer = Integer.parseInt(text(report, R.id.tv_report_answerIntegral).replace("分", ""));
        int base = Integer.parseInt(text(report, R.id.tv_report_baseIntegral).replace("分", ""));
        // The month score is the sum of the answer points and the base points.
        assertEquals(Integer.parseInt(month), answer + base);
        assertEquals(2, ((RecyclerView) report.findViewById(R.id.rv_report_achievement)).getAdapter().getItemCount());
        assertEquals("3", text(report, R.id.tv_report_bindMassesCount));
        // ISO date strings sort as text in date order, so compareTo picks the visits from the
        // first of this month onwards.
        String first = LocalDate.now().withDayOfMonth(1).toString();
        assertEquals(String.valueOf(AppDriver.store().where("Interviews", v -> "u1".equals(v.getString("MemberID"))
                && v.getString("Date").compareTo(first) >= 0).size()), text(report, R.id.tv_report_contactCount));

        int year = LocalDate.now().getYear();
        app.click(report, R.id.tv_report_currYear);
        assertEquals(year + "-01", text(report, R.id.tv_statistics_startDate));
        assertEquals(year + "-12", text(report, R.id.tv_statistics_endDate));
        // A whole year covers this month, so its score cannot be below the month's score.
        app.await(() -> Integer.parseInt(text(report, R.id.tv_report_score)) >= Integer.parseInt(month));
        app.click(report, R.id.tv_statistics_startDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence getMonthValue() − 1. The start becomes the
        // first of this month, shown as yyyy-MM.
        picker.updateDate(year, LocalDate.now().getMonthValue() - 1, 1);
        app.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(first.substring(0, 7), text(report, R.id.tv_statistics_startDate));
        // With the start at this month and the end in December, the score is expected to equal
        // this month's score again.
        app.await(() -> text(report, R.id.tv_report_score).equals(month));
        app.click(report, R.id.tv_statistics_endDate);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // An end in January of last year falls before the start, so the change is refused with a
        // toast.
        picker.updateDate(year - 1, 0, 1);
        app.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(ShadowToast.showedToast("结束日期不能早于开始日期"));
    }

    @Test
    public void studyFragmentAndLearnOverviewShowTheSavedAnswersByQuestion() {
        clearAnswers();
        app.login();
        // PartyMemberStudy is hosted directly, and it submits with its own button instead of the
        // toolbar's.
        FragmentActivity host = host(new PartyMemberStudy());
        ViewGroup qs = host.findViewById(R.id.ll_study_questions);
        app.await(() -> qs.getChildCount() == 3);
        Map<String, String> chosen = answer(qs, 1);
        app.click(host, R.id.tv_submit_study);
        // After a successful submit, the submit button is hidden and the same three questions stay
        // shown.
        app.await(() -> ShadowToast.showedToast("提交成功，答对2题") && qs.getChildCount() == 3
                && host.findViewById(R.id.tv_submit_study).getVisibility() == View.GONE);
        assertChecked(qs, chosen);
        app.click(host, R.id.tv_study_overview);
        Activity learn = app.next(host);
        ViewGroup days = learn.findViewById(R.id.ll_overview_questions);
        tapToday(learn.findViewById(R.id.monthDateView));
        app.await(() -> days.getChildCount() == 3);
        // The learn overview for today must show the same choices that were submitted.
        assertChecked(days, chosen);
        assertEquals(View.VISIBLE, days.getChildAt(2).findViewById(R.id.ll_study_answer_wrong).getVisibility());
    }

    @Test
    public void studyLeftWhileItsAnswersAreSentDropsTheReply() throws Exception {
        clearAnswers();
        app.login();
        // A controller is built here so the test can destroy the host itself while the request is
        // in flight.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PartyMemberStudy()).commitNow();
        ViewGroup qs = host.get().findViewById(R.id.ll_study_questions);
        app.await(() -> qs.getChildCount() == 3);
        answer(qs, 0);
        // A one-slot array lets the await's lambda store the thread it finds.
        Thread[] submit = new Thread[1];
        // the backend, held on its store, answers once the screen is gone
        synchronized (AppDriver.store()) {
            app.click(host.get(), R.id.tv_submit_study);
            // Looks for another thread whose stack runs code from PartyMemberStudy or any of its
            // nested classes, which all share that name as a prefix. This is the submit in flight,
            // found before the host is destroyed.
            app.await(() -> (submit[0] = Thread.getAllStackTraces().keySet().stream().filter(t -> t != Thread.currentThread()
                    && Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith(PartyMemberStudy.class.getName())))
                    .findFirst().orElse(null)) != null);
            host.pause().stop().destroy();
        }
        // Leaving the synchronized block lets the backend reply. join waits up to 20 seconds for
        // the submit thread to end.
        submit[0].join(20000);
        app.idle();
        // The answers still reach the store even though the screen that sent them was gone when
        // the reply came.
        assertTrue(AppDriver.store().first("LearnAnswers", a -> "u1".equals(a.getString("AppUserID"))) != null);
    }

    // ---- visits ----

    @Test
    public void visitIsRecordedWithPhotosThenListedShownAndEdited() throws Exception {
        Activity party = partyHome();
        Activity contacts = contacts(party);
        RecyclerView families = contacts.findViewById(R.id.rv_contact_familyList);
        assertEquals("张三", text(contacts, R.id.tv_contact_name));
        // Unfolding the first family shows its contact details and members, which the next two
        // checks read.
        app.click(row(families, 0).findViewById(R.id.tv_mass_unfold));
        assertTrue(rows(families).get(0), rows(families).get(0).contains("13900000101|023-6000101|和平村一社12号|和平村一社|8000|1"));
        assertTrue(rows(families).get(0).contains("刘大妈|女|出生年月：1955-03|关系：配偶"));
        // The new-visit form is prefilled with the householder as complainant and the member as
        // receptionist.
        app.click(row(families, 0).findViewById(R.id.tv_mass_addInterview));
        Activity edit = app.next(contacts);
        assertEquals("李大爷", text(edit, R.id.et_basefeedback_complainant));
        assertEquals("张三", text(edit, R.id.et_basefeedback_reception));
        // Submitting without a problem and its handling is refused.
        app.click(edit, R.id.toolbar_right_layout);
        assertTrue(ShadowToast.showedToast("请输入问题及处理意见"));
        ViewGroup problems = edit.findViewById(R.id.ll_basefeedback_problemLayout);
        app.type((TextView) problems.getChildAt(0).findViewById(R.id.et_question_problem), "屋顶漏雨");
        app.type((TextView) problems.getChildAt(0).findViewById(R.id.et_question_solution), "联系村里维修");
        app.type(edit, R.id.et_basefeedback_remark, "老人独居，需常走访");
        ViewGroup photos = edit.findViewById(R.id.ll_basefeedback_remarksLayout);
        // The first child of the photo row opens the picker. After two images are picked, the
        // child at index 2 is visible.
        app.click(((ViewGroup) photos.getChildAt(0)).getChildAt(0));
        pickImages(edit, 2);
        assertEquals(View.VISIBLE, ((ViewGroup) photos.getChildAt(0)).getChildAt(2).getVisibility());
        // The store's count before submitting gives the index where the new visit is appended.
        int visits = AppDriver.store().table("Interviews").size();
        app.click(edit, R.id.toolbar_right_layout);
        finished(edit);
        JSONObject v = AppDriver.store().table("Interviews").get(visits);
        assertEquals("r101", v.getString("HouseholderID"));
        assertEquals(2, AppDriver.store().where("Attachments", i -> v.getString("ID").equals(i.getString("DataKey"))).size());

        app.click(row(families, 0));
        Activity list = app.next(contacts);
        RecyclerView rv = list.findViewById(R.id.rl_partyMember_infoList);
        // A visit's row is its InterviewTime and first problem, joined by "|".
        app.await(() -> !rows(rv).isEmpty() && rows(rv).get(0).equals(v.getString("InterviewTime") + "|屋顶漏雨"));
        app.click(row(rv, 0));
        Activity result = app.next(list);
        app.await(() -> text(result, R.id.tv_result_remark).equals("老人独居，需常走访"));
        assertEquals("暂无评分", text(result, R.id.tv_result_score));
        assertTrue(AppDriver.texts(result.findViewById(R.id.ll_result_question)).contains("联系村里维修"));
        assertEquals(2, ((ViewGroup) ((ViewGroup) result.findViewById(R.id.ll_result_remarksLayout)).getChildAt(0)).getChildCount());
        app.click(result, R.id.toolbar_right_layout);
        Activity change = app.next(result);
        assertEquals("老人独居，需常走访", text(change, R.id.et_basefeedback_remark));
        app.type(change, R.id.et_basefeedback_remark, "屋顶已修好");
        app.click(change, R.id.toolbar_right_layout);
        finished(change);
        app.await(() -> text(result, R.id.tv_result_remark).equals("屋顶已修好"));
        // Editing changes the existing visit and adds no new one.
        assertEquals(visits + 1, AppDriver.store().table("Interviews").size());
        // the reload after the edit shows the photos once
        ViewGroup shown = result.findViewById(R.id.ll_result_remarksLayout);
        assertEquals(1, shown.getChildCount());
        assertEquals(2, ((ViewGroup) shown.getChildAt(0)).getChildCount());
    }

    @Test
    public void aVisitWhosePhotoFailedIsSavedOnceWhenSubmittedAgain() throws Exception {
        Activity party = partyHome();
        Activity contacts = contacts(party);
        RecyclerView families = contacts.findViewById(R.id.rv_contact_familyList);
        app.click(row(families, 0).findViewById(R.id.tv_mass_addInterview));
        Activity edit = app.next(contacts);
        ViewGroup problems = edit.findViewById(R.id.ll_basefeedback_problemLayout);
        app.type((TextView) problems.getChildAt(0).findViewById(R.id.et_question_problem), "水管冻裂");
        app.type((TextView) problems.getChildAt(0).findViewById(R.id.et_question_solution), "已报修");
        app.click(((ViewGroup) ((ViewGroup) edit.findViewById(R.id.ll_basefeedback_remarksLayout)).getChildAt(0)).getChildAt(0));
        pickImages(edit, 1);
        int visits = AppDriver.store().table("Interviews").size();
        // HOST_PORT is a static field that every test uses, so it is saved here and restored in
        // the finally block.
        String up = RLIapi.HOST_PORT;
        try {
            // the visit is saved, then the network goes before its photo is sent
            app.idleFor(1100);
            edit.findViewById(R.id.toolbar_right_layout).performClick();
            // Polls in real time, for up to 20 seconds, until the backend has stored the visit.
            // Only then does the network go away, before the photo is sent.
            for (long end = System.currentTimeMillis() + 20000; AppDriver.store().table("Interviews").size() == visits
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            RLIapi.HOST_PORT = AppDriver.unreachable();
            app.settle();
            assertEquals("网络错误，图片上传失败", AppDriver.toast());
        } finally {
            RLIapi.HOST_PORT = up;
        }
        // Submitting again after the failed photo must leave exactly one new visit and exactly one
        // attachment for it.
        app.click(edit, R.id.toolbar_right_layout);
        finished(edit);
        assertEquals(visits + 1, AppDriver.store().table("Interviews").size());
        JSONObject v = AppDriver.store().table("Interviews").get(visits);
        assertEquals(1, AppDriver.store().where("Attachments", i -> v.getString("ID").equals(i.getString("DataKey"))).size());
    }

    @Test
    public void familyScreensLeftBeforeTheirRepliesCloseQuietly() {
        app.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MassesInfoActivity.class).putExtra("householderAppUserID", "r101");
        // the backend, held on its store, answers only once the screens are gone
        synchronized (AppDriver.store()) {
            // All three screens send their requests while the backend is held. Each is destroyed
            // before any reply comes, and settle() then delivers the replies. The test passes if
            // none of them throws.
            ActivityController<MassesInfoActivity> masses = Robolectric.buildActivity(MassesInfoActivity.class, i).setup();
            app.idleFor(100);
            ActivityController<ContactMassesActivity_> contacts = Robolectric.buildActivity(ContactMassesActivity_.class).setup();
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PartyMemberStudy()).commitNow();
            masses.pause().stop().destroy();
            contacts.pause().stop().destroy();
            host.pause().stop().destroy();
        }
        app.settle();
    }

    @Test
    public void householdVisitListPagesToTheLastVisit() {
        // Eleven finished visits for r103 fill more than one page. The first one inserted is
        // expected as the last row.
        AppDriver.store().remove("Interviews", v -> "r103".equals(v.getString("HouseholderID")));
        for (int i = 1; i <= 11; i++) {
            visit("r103", true, "问题" + i);
        }
        Activity party = partyHome();
        Activity contacts = contacts(party);
        RecyclerView families = contacts.findViewById(R.id.rv_contact_familyList);
        // The family at position 2 is r103's household.
        app.click(row(families, 2));
        Activity list = app.next(contacts);
        RecyclerView rv = list.findViewById(R.id.rl_partyMember_infoList);
        app.await(() -> rows(rv).size() == 11 && rows(rv).get(10).endsWith("|问题1"));
    }

    @Test
    public void residentSeesItsMemberAndRatesAVisitOnce() {
        // Here u1 is a householder. Its two visits differ only in being finished, and only the
        // finished one is expected in the list.
        AppDriver.store().remove("Interviews", v -> "u1".equals(v.getString("HouseholderID")));
        JSONObject done = visit("u1", true, "道路积水");
        visit("u1", false, "未完成的走访");
        app.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContactMemberActivity.class);
        Activity contact = app.start(ContactMemberActivity.class, i.putExtra("title", "联系党员"));
        app.await(() -> text(contact, R.id.tv_member_info_name).equals("王五"));
        assertEquals("男", text(contact, R.id.tv_member_info_sex));
        assertEquals("1998-07-01", text(contact, R.id.tv_member_info_date));
        page(contact, "走访评价");
        ListView lv = contact.findViewById(R.id.lv_interview_list);
        app.await(() -> listRows(lv).size() == 1 && listRows(lv).get(0).contains(" 已完成 |道路积水"));
        // ListView positions count the header, so position 1 is the first visit.
        app.clickRow(lv, 1);
        Activity rate = app.next(contact);
        app.await(() -> text(rate, R.id.tv_evaluate_complainant).equals("户主"));
        app.click(rate, R.id.tv_evaluate_submit);
        // A rating of zero stars is refused.
        assertTrue(ShadowToast.showedToast("请正确选择评分，所评分数不能低于1星"));
        // The fourth star, child index 3, gives 4 分. The test checks the stored visit object
        // itself for Evaluation 4.
        app.click(((ViewGroup) rate.findViewById(R.id.rb_evaluate)).getChildAt(3));
        app.click(rate, R.id.tv_evaluate_submit);
        app.await(() -> "4 分".equals(text(rate, R.id.tv_evaluate_score)));
        assertEquals(4, done.getIntValue("Evaluation"));
        app.await(() -> listRows(lv).get(0).contains(" 已评价 "));
    }

    @Test
    public void residentWithoutALinkedMemberIsToldSo() {
        JSONObject own = AppDriver.store().byId("Households", "u1");
        // The household is removed by identity and added back in the finally block, at the end of
        // the table.
        AppDriver.store().remove("Households", h -> h == own);
        try {
            app.login();
            app.start(ContactMemberActivity.class);
            app.await(() -> ShadowToast.showedToast("您还没有挂钩联系的党员"));
        } finally {
            AppDriver.store().table("Households").add(own);
        }
    }

    // ---- the screens opened only by intent ----

    @Test
    public void massesCardRecordsAFeedbackVisitWithProblemsAndFinishesIt() throws Exception {
        // Removing r102's earlier visits lets the final lookup by complainant find only the visit
        // made here.
        AppDriver.store().remove("Interviews", v -> "r102".equals(v.getString("HouseholderID")));
        app.login();
        FragmentActivity host = host(new ContactMassesFragment());
        ListView houses = host.findViewById(R.id.lv_infoList);
        app.await(() -> listRows(houses).size() == 3);
        // With the header at position 0, position 2 is the second household, 陈二嫂.
        app.clickRow(houses, 2);
        Activity masses = app.next(host);
        app.await(() -> text(masses, R.id.tv_mass_name).equals("陈二嫂"));
        assertEquals("挂钩党员干部：张三", text(masses, R.id.tv_mass_menberName));
        assertEquals("低收入困难家庭", text(masses, R.id.tv_mass_isPoor));
        app.click(masses, R.id.tv_edit_feedback);
        FragmentActivity feedback = (FragmentActivity) app.next(masses);
        // The feedback screen holds three fragments in this order: the base form, the question
        // form, and the check view.
        List<Fragment> fms = feedback.getSupportFragmentManager().getFragments();
        View base = fms.get(0).getView();
        View question = fms.get(1).getView();
        View check = fms.get(2).getView();
        app.click(base.findViewById(R.id.tv_submit_base_feedback));
        // An empty complainant name is refused.
        assertTrue(ShadowToast.showedToast("请正确输入反映问题人员的姓名，长度不能超过6个字"));
        app.type((TextView) base.findViewById(R.id.et_basefeedback_complainant), "陈二嫂");
        app.type((TextView) base.findViewById(R.id.et_basefeedback_reception), "张三");
        app.click(((ViewGroup) ((ViewGroup) base.findViewById(R.id.ll_basefeedback_remarksLayout)).getChildAt(0)).getChildAt(0));
        pickImages(feedback, 1);
        app.click(base.findViewById(R.id.tv_submit_base_feedback));
        // After the base form is saved, the question form is shown and the check view has the
        // visit's date.
        app.await(() -> !fms.get(1).isHidden() && ((TextView) check.findViewById(R.id.tv_checkfeedback_date)).length() > 0);
        app.click(feedback, R.id.ll_actionbar_left); // from the problem form back to the visit as recorded
        app.click(check.findViewById(R.id.tv_checkfeedback_finish));
        assertTrue(ShadowToast.showedToast("完成走访需要填写反馈的问题，请点击添加问题按钮增加走访反馈的问题"));
        // Two problems are added. Whenever the check view is showing, the right action bar button
        // opens the question form again.
        for (String[] p : new String[][]{{"低保申请", "已帮助提交材料"}, {"孩子上学", "已联系学校"}}) {
            if (!fms.get(2).isHidden()) {
                app.click(feedback, R.id.ll_actionbar_right);
            }
            app.type((TextView) question.findViewById(R.id.et_question_mainQue), p[0]);
            app.type((TextView) question.findViewById(R.id.et_question_solution), p[1]);
            app.click(question.findViewById(R.id.tv_submit_question));
            app.await(() -> !fms.get(2).isHidden() && AppDriver.texts(check.findViewById(R.id.ll_checkfeedback_question)).contains(p[1]));
        }
        ViewGroup problems = check.findViewById(R.id.ll_checkfeedback_question);
        // The check view shows the one photo picked on the base form.
        assertEquals(1, ((ViewGroup) ((ViewGroup) check.findViewById(R.id.ll_basefeedback_remarksLayout)).getChildAt(0)).getChildCount());
        app.click(problems.getChildAt(0).findViewById(R.id.ll_problem_delete));
        // Deleting a problem needs the popup's confirm button. The first problem, 低保申请, is the one
        // removed.
        app.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete_ques_ok));
        app.await(() -> AppDriver.texts(problems).equals(Arrays.asList("反映的问题", "孩子上学", "处理意见", "已联系学校", "编辑", "删除")));
        app.click(check.findViewById(R.id.tv_checkfeedback_finish));
        app.await(() -> ShadowToast.showedToast("走访已完成"));
        Activity result = app.next(feedback);
        app.await(() -> text(result, R.id.tv_result_complainant).equals("陈二嫂"));
        app.click(result, R.id.toolbar_right_layout);
        Activity edit = app.next(result);
        app.click(edit, R.id.toolbar_right_layout);
        finished(edit);
        // The visit made here is found by its complainant and must belong to household r102.
        assertEquals("r102", AppDriver.store().first("Interviews", v -> "陈二嫂".equals(v.getString("ComplainantPeople"))).getString("HouseholderID"));
    }

    @Test
    public void massesVisitListOpensOpenVisitsForFeedbackAndFinishedOnesForEditing() {
        AppDriver.store().remove("Interviews", v -> "r103".equals(v.getString("HouseholderID")));
        visit("r103", true, "危房改造");
        JSONObject open = visit("r103", false, "医保报销");
        app.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MassesInfoActivity.class);
        Activity masses = app.start(MassesInfoActivity.class, i.putExtra("householderAppUserID", "r103"));
        page(masses, "走访记录");
        ListView lv = masses.findViewById(R.id.lv_interview_list);
        app.await(() -> listRows(lv).size() == 2);
        // The open visit is listed first and marked unfinished.
        assertTrue(listRows(lv).get(0).contains(" 未完成 |医保报销"));
        // An open visit opens the feedback screen with its own ID, while the finished one at
        // position 2 opens its result.
        app.clickRow(lv, 1);
        Activity feedback = app.next(masses);
        assertEquals(open.getString("ID"), feedback.getIntent().getStringExtra("InterviewID"));
        app.await(() -> AppDriver.texts(feedback.findViewById(R.id.ll_checkfeedback_question)).contains("医保报销"));
        app.clickRow(lv, 2);
        Activity result = app.next(masses);
        app.await(() -> text(result, R.id.tv_result_score).equals("暂无评分"));
        app.click(result, R.id.toolbar_right_layout);
        Activity edit = app.next(result);
        app.click(edit, R.id.toolbar_right_layout);
        finished(edit);
        // Resubmitting the finished visit unchanged is reported as a success.
        assertTrue(ShadowToast.showedToast("走访信息提交成功"));
    }

    @Test
    public void studyAndRegimeFragmentsPageTheirInfoAndOpenIt() {
        app.login();
        FragmentActivity host = host(new StudyAndWorkFragment());
        ListView lv = host.findViewById(R.id.lv_party_menber);
        // The first page holds 10 rows. Position 11, after the header and those rows, is the
        // footer, and clicking it loads the rest.
        app.await(() -> listRows(lv).size() == 10);
        app.clickRow(lv, 11);
        app.await(() -> listRows(lv).size() == 11 && listRows(lv).get(10).startsWith("学党章党规：第一章 党员"));
        // Position 1 is the first row, pi111.
        app.clickRow(lv, 1);
        Activity web = app.next(host);
        assertEquals("两学一做", web.getIntent().getStringExtra("title"));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl().endsWith("?ID=pi111"));

        FragmentActivity host2 = host(new RegimeFragment());
        ListView lv2 = host2.findViewById(R.id.lv_party_menber);
        app.await(() -> listRows(lv2).size() == 3);
        // Position 3 is the regime list's third row. Its page gets the list's title.
        app.clickRow(lv2, 3);
        assertEquals("三会一课", app.next(host2).getIntent().getStringExtra("title"));
    }
}
