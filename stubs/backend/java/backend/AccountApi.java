// Part of the stand-in backend (stubs/backend), written for this project. Start and account: login (password or SMS
// code), device check, registration, departments, passwords.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

/**
 * Serves the account paths from the tables in the backend's Store; register maps each path to a
 * handler and must run first, since it sets s. Each handler reads request parameters, reads or
 * changes rows in Users, SmsMessages, Departments, Communities or AppVersions, and answers through
 * Reply. SMS login runs in two calls: sendSms keeps one six-digit code per mobile, replacing any
 * earlier code, and returns the row's ID. Login with loginType "1" then checks that ID, the mobile
 * and the code, deletes the code and lists the device IMEI on the user. Users sent back go through
 * view, which drops Password and Devices.
 */
public class AccountApi implements Backend.Api {
    private static final Random RANDOM = new Random();
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
        b.route("/Api/V2/User/Login", this::login);
        b.route("/api/V2/user/GetAppGreeting", r -> Reply.ok(greeting()));
        b.route("/api/system/SendSmsMessage", this::sendSms);
        b.route("/Api/Verify/v1/UserDeviceInfo/AddVerificationInfo", this::addDevice);
        b.route("/Api/User/Register", this::registerUser);
        b.route("/Api/User/GetUserInfo", this::userInfo);
        b.route("/Api/Department/GetDepartTreeList", r -> listReply("lstDeptTree", tree("")));
        b.route("/Api/Department/GetCommunityInfoByDeptID", r -> listReply("lstCommunityInfo",
                new JSONArray(new ArrayList<>(s.where("Communities", c -> r.p("deptID").equals(c.getString("DeptID")))))));
        b.route("/TFP/Login", r -> TFP_PAGE);
        b.route("/Api/User/TFPUserLogin", this::tfpLogin);
        b.route("/Api/User/SetVillageAndPolitical", this::setVillage);
        b.route("/Api/User/ChangePassword", this::changePassword);
        b.route("/Api/System/CheckVersion", this::checkVersion);
        b.route("/Api/Group/UpdateOnlineTime", r -> {
            JSONObject u = s.by("Users", "MineID", r.p("mineID"));
            if (u != null) {
                u.put("OnlineTime", Store.now());
            }
            return Reply.ok(null);
        });
        b.route("/Api/System/AddAppUserPushAlias", r -> {
            JSONObject u = s.byId("Users", r.p("appUserID"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            u.put("PushAlias", r.p("appUserID"));
            return Reply.ok(null);
        });
    }

    /**
     * Offers the newest version of the app (AppVersions, by applicationCode) when it is newer than the
     * versionCode sent; otherwise says the app is up to date.
     */
    private Object checkVersion(Request r) {
        JSONObject latest = s.where("AppVersions", v -> v.getString("ApplicationCode").equals(r.p("applicationCode"))).stream()
                .max(Comparator.comparingInt(v -> v.getIntValue("VersionCode"))).orElse(null);
        if (latest == null || latest.getIntValue("VersionCode") <= r.i("versionCode", 0)) {
            return Reply.fail("已是最新版本");
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "有新版本");
        o.put("VersionNum", latest.getString("VersionNum"));
        o.put("DownLoadUrl", r.backend.url() + latest.getString("DownLoadUrl"));
        o.put("AppSize", latest.getLongValue("AppSize"));
        o.put("IsMustUpdate", latest.getBooleanValue("IsMustUpdate"));
        return Reply.json(o);
    }

    /** The user as the app sees it: every field but the password and the device list. */
    public static JSONObject view(JSONObject user) {
        JSONObject o = new JSONObject(true);
        o.putAll(user);
        o.remove("Password");
        o.remove("Devices");
        return o;
    }

    private Object login(Request r) {
        String id = r.p("appLoginID");
        JSONObject user;
        if ("1".equals(r.p("loginType"))) {
            JSONObject sms = s.by("SmsMessages", "ID", r.p("messageID"));
            if (sms == null || !sms.getString("Mobile").equals(id) || !sms.getString("Code").equals(r.p("password"))) {
                return Reply.fail("验证码不正确");
            }
            s.remove("SmsMessages", m -> m == sms);
            user = s.by("Users", "Telphone", id);
            if (user == null) {
                return Reply.fail("该手机号尚未注册");
            }
            // the code reached the user's own phone: this device is verified
            verifyDevice(user, r.p("deviceIMEI"));
        } else {
            user = s.by("Users", "AppLoginID", id);
            if (user == null || !user.getString("Password").equals(r.p("password"))) {
                return Reply.fail("用户名或密码错误");
            }
        }
        JSONObject o = view(user);
        o.put("IsVerifyDevice", devices(user).contains(r.p("deviceIMEI")));
        o.put("IsSuccess", true);
        o.put("Message", "登录成功");
        return Reply.json(o);
    }

    private static JSONArray devices(JSONObject user) {
        JSONArray d = user.getJSONArray("Devices");
        if (d == null) {
            d = new JSONArray();
            user.put("Devices", d);
        }
        return d;
    }

    /** Lists a verified device once, however often it is verified. */
    private static void verifyDevice(JSONObject user, String imei) {
        if (!devices(user).contains(imei)) {
            devices(user).add(imei);
        }
    }

    private static String greeting() {
        int h = LocalTime.now().getHour();
        return h < 11 ? "早上好" : h < 13 ? "中午好" : h < 18 ? "下午好" : "晚上好";
    }

    private Object sendSms(Request r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail("手机号码不正确");
        }
        // a new code replaces one sent earlier to the same phone
        s.remove("SmsMessages", old -> mobile.equals(old.getString("Mobile")));
        JSONObject m = new JSONObject();
        m.put("Mobile", mobile);
        m.put("Code", String.format("%06d", RANDOM.nextInt(1000000)));
        s.insert("SmsMessages", m);
        System.out.println("backend: SMS to " + mobile + ": code " + m.getString("Code"));
        return Reply.ok(m.getString("ID"));
    }

    private Object addDevice(Request r) {
        JSONObject user = s.byId("Users", r.p("userID"));
        if (user == null || r.p("deviceIMEI").isEmpty()) {
            return Reply.fail("验证信息不完整");
        }
        verifyDevice(user, r.p("deviceIMEI"));
        user.put("DeviceModel", r.p("deviceModel"));
        return Reply.ok(null);
    }

    private Object registerUser(Request r) {
        String loginId = r.p("appLoginID");
        JSONObject user = r.has("appUserID") ? s.byId("Users", r.p("appUserID")) : null;
        JSONObject other = s.by("Users", "AppLoginID", loginId);
        if (other != null && other != user) {
            return Reply.fail("该登录名已被注册");
        }
        JSONObject dept = s.byId("Departments", r.p("deptID"));
        if (dept == null) {
            return Reply.fail("请选择您所属的部门");
        }
        JSONObject community = s.byId("Communities", r.p("communityID"));
        if (user == null) {
            user = new JSONObject(true);
            String id = s.newId();
            user.put("ID", "u" + id);
            user.put("MineID", "m" + id);
            user.put("Enabled", 1);
            user.put("ProjectID", "xlt");
            user.put("HasSettedPassword", true);
            s.insert("Users", user);
        }
        user.put("AppLoginID", loginId);
        user.put("Password", r.p("appPW"));
        user.put("Name", r.p("appUserName"));
        user.put("MineName", r.p("appUserName"));
        user.put("IDNum", r.p("IDNum"));
        user.put("Telphone", r.p("telphone"));
        user.put("DeptID", dept.getString("ID"));
        user.put("DeptName", dept.getString("Name"));
        user.put("CommunityID", community == null ? "" : community.getString("ID"));
        user.put("CommunityName", community == null ? "" : community.getString("Name"));
        if (r.has("images")) {
            user.put("IDCardImage", s.saveImage(JSON.parseObject(r.p("images")).getJSONArray("Images").getJSONObject(0).getString("Image")));
        }
        user.put("IsVerifyed", 0);
        user.put("ApprovalOpinion", "");
        return Reply.envelope(true, "注册信息已提交，请等待审核", null);
    }

    private Object userInfo(Request r) {
        JSONObject u = s.byId("Users", r.p("appUserID"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject o = new JSONObject(true);
        o.put("ID", u.getString("ID"));
        o.put("UserName", u.getString("Name"));
        o.put("LoginName", u.getString("AppLoginID"));
        o.put("IDNum", u.getString("IDNum"));
        o.put("TelPhone", u.getString("Telphone"));
        o.put("Community", u.getString("CommunityName"));
        o.put("CommunityID", u.getString("CommunityID"));
        o.put("WorkID", u.getString("DeptID"));
        o.put("WorkName", u.getString("DeptName"));
        o.put("Address", u.getString("Address"));
        o.put("Sex", u.getString("Sex"));
        o.put("Age", u.getIntValue("Age"));
        o.put("IsMember", u.getBooleanValue("IsMember"));
        o.put("IsVerifyed", u.getIntValue("IsVerifyed"));
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("ReturnData", u.getString("ApprovalOpinion"));
        return Reply.json(o);
    }

    /** The departments under parentId, each with its Children. */
    private JSONArray tree(String parentId) {
        JSONArray a = new JSONArray();
        for (JSONObject d : s.where("Departments", d -> parentId.equals(d.getString("ParentID")))) {
            JSONObject n = new JSONObject(true);
            n.put("ID", d.getString("ID"));
            n.put("ParentID", d.getString("ParentID"));
            n.put("Name", d.getString("Name"));
            n.put("Children", tree(d.getString("ID")));
            a.add(n);
        }
        return a;
    }

    private static String listReply(String key, JSONArray list) {
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put(key, list);
        return Reply.json(o);
    }

    /**
     * A plain stand-in for the outside identity platform's login page: it hands the person typed in to the
     * app's JS bridge, as the platform does after its own check.
     */
    private static final String TFP_PAGE = "<html><body><form onsubmit=\"android.TFPLogin(JSON.stringify({IsSuccess:true,"
            + "ReturnData:{tfp_UserName:n.value,tfp_LoginID:i.value,tfp_IDNum:i.value,tfp_TelPhone:t.value,"
            + "tfp_Sex:'',tfp_UserLevel:1,tfp_Address:'',tfp_Email:'',tfp_Birthday:''}}));return false\">"
            + "<input id=n placeholder=姓名><input id=i placeholder=身份证号><input id=t placeholder=手机号>"
            + "<button>登录</button></form></body></html>";

    /** A login through the outside identity platform: its person is this app's user with that ID number. */
    private Object tfpLogin(Request r) {
        String idNum = r.p("tfp_IDNum");
        if (idNum.isEmpty() || r.p("tfp_LoginID").isEmpty()) {
            return Reply.fail("身份认证信息不完整");
        }
        JSONObject user = s.by("Users", "IDNum", idNum);
        if (user == null) {
            user = new JSONObject(true);
            String id = s.newId();
            user.put("ID", "u" + id);
            user.put("MineID", "m" + id);
            user.put("AppLoginID", r.p("tfp_LoginID"));
            user.put("Name", r.p("tfp_UserName"));
            user.put("MineName", r.p("tfp_UserName"));
            user.put("IDNum", idNum);
            user.put("Telphone", r.p("tfp_TelPhone"));
            user.put("Address", r.p("tfp_Address"));
            user.put("Sex", "女".equals(r.p("tfp_Sex")) ? 0 : 1);
            user.put("Enabled", 1);
            user.put("IsVerifyed", 2);
            user.put("ProjectID", "xlt");
            user.put("HasSettedPassword", false);
            s.insert("Users", user);
        }
        JSONObject o = view(user);
        o.put("IsVerifyDevice", true);
        o.put("IsSuccess", true);
        o.put("Message", "登录成功");
        return Reply.json(o);
    }

    private Object setVillage(Request r) {
        JSONObject user = s.byId("Users", r.p("appUserID"));
        JSONObject dept = s.byId("Departments", r.p("deptID"));
        if (user == null || dept == null) {
            return Reply.fail("请选择您所属的部门");
        }
        JSONObject community = s.byId("Communities", r.p("communityID"));
        user.put("DeptID", dept.getString("ID"));
        user.put("DeptName", dept.getString("Name"));
        user.put("CommunityID", community == null ? "" : community.getString("ID"));
        user.put("CommunityName", community == null ? "" : community.getString("Name"));
        user.put("Political", r.i("political", 0));
        user.put("IsMember", "3".equals(r.p("political")));
        return Reply.envelope(true, "资料已补充", null);
    }

    private Object changePassword(Request r) {
        JSONObject user = s.byId("Users", r.p("appUserID"));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        if (user.getBooleanValue("HasSettedPassword") && !r.p("password").equals(user.getString("Password"))) {
            return Reply.fail("原密码不正确");
        }
        if (r.p("newPassword").isEmpty()) {
            return Reply.fail("请输入新的密码");
        }
        user.put("Password", r.p("newPassword"));
        user.put("HasSettedPassword", true);
        return Reply.envelope(true, "密码修改成功", null);
    }
}
