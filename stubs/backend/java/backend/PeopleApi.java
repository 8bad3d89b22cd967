// Part of the stand-in backend (stubs/backend), written for this project. Community people, notifications, private
// chat and groups: a member's page in a group, follow lists and the blacklist, my posts, the likes and
// comments on my posts as notifications, private chat (a message is published to both people's RabbitMQ exchanges),
// the address book, a group's topics, and groups with their members and child groups. It reads and keeps the
// community's tables as CommunityApi does (Users, Groups, GroupMembers, GroupTags, Dynamics, DynamicLikes,
// DynamicComments, Attentions, GroupTopics) and keeps its own: Defriends and ChatMessages.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Serves the people, notification, chat, topic and group routes by reading and changing rows of
 * the shared Store, shaping fastjson objects field by field and wrapping them through Reply, with
 * lists paged ten at a time by Reply.rows. register must run before any handler, because it sets
 * both the store and the Backend that sendMessage publishes through. The static mine builds a
 * PeopleApi holding only a store, which is enough for member, since member never touches the
 * Backend. Read state lives in an IsRead field on the like, comment or chat rows themselves, so
 * the notification counts, notification lists and readNotify all work on the same rows.
 */
public class PeopleApi implements Backend.Api {
    private static final int PAGE = 10;
    private Store s;
    private Backend b;

    @Override
    public void register(Backend b) {
        this.b = b;
        s = b.store;
        // a member's page, follows and the blacklist
        b.route("/Api/Group/GetGroupListEntrance", this::groupEntrance);
        b.route("/Api/Group/GetMineNew", this::mineNew);
        b.route("/Api/Group/UpdateMine", this::updateMine);
        b.route("/Api/Group/GetAttentionMember", this::attentionMembers);
        b.route("/Api/Group/SetAttentionPermission", this::attentionPermission);
        b.route("/Api/Group/Defriend", this::defriend);
        b.route("/Api/Group/GetFriendOrDefriendList", this::friends);
        b.route("/Api/v2/User/GetContactList", this::contacts);
        b.route("/Api/Group/GetSelfDynamicInfoList", this::myPosts);
        // the likes and comments on my posts
        b.route("/Api/Group/GetMyNotifyCount", this::notifyCount);
        b.route("/Api/Group/GetMyNotifyList", this::notifyList);
        b.route("/Api/Group/IsReadMyNotify", this::readNotify);
        // private chat
        b.route("/Api/Group/GetChatSession", this::chatSessions);
        b.route("/Api/Group/GetChatContent", this::chatContent);
        b.route("/Api/Group/SendMessage", this::sendMessage);
        // a group's topics
        b.route("/Api/Group/CreateTag", this::createTag);
        b.route("/Api/Group/displayTag", this::displayTag);
        b.route("/Api/Group/DeleteTag", r -> s.remove("GroupTags", t -> r.p("tagID").equals(t.getString("TagID")))
                ? Reply.envelope(true, "话题已删除", null) : Reply.fail("话题不存在"));
        // groups
        b.route("/Api/Group/OperateGroup", this::operateGroup);
        b.route("/Api/Group/DissolveGroup", this::dissolveGroup);
        b.route("/Api/Group/LeaveGroup", this::leaveGroup);
        b.route("/Api/Group/GetCanAddGroupMember", this::canAddMembers);
        b.route("/Api/Group/OperateGroupMember", this::operateMembers);
        b.route("/Api/Group/GetChildGrouplList", this::childGroups);
        b.route("/Api/Group/GetWorkGroupMember", this::workGroupMembers);
    }

    // ---------------------------------------------------------------- people

    private JSONObject user(String mineID) {
        return s.by("Users", "MineID", mineID);
    }

    private boolean follows(String mineID, String beAttentionID) {
        return s.first("Attentions", a -> mineID.equals(a.getString("MineID")) && beAttentionID.equals(a.getString("BeAttentionID"))) != null;
    }

    private boolean blocks(String mineID, String beMineID) {
        return s.first("Defriends", d -> mineID.equals(d.getString("MineID")) && beMineID.equals(d.getString("BeMineID"))) != null;
    }

    private int fans(String mineID) {
        return s.where("Attentions", a -> mineID.equals(a.getString("BeAttentionID"))).size();
    }

    private int followed(String mineID) {
        return s.where("Attentions", a -> mineID.equals(a.getString("MineID"))).size();
    }

    private static String str(JSONObject row, String key) {
        return row.getString(key) == null ? "" : row.getString(key);
    }

    /** Unless the person has said otherwise (SetAttentionPermission), others may see it. */
    private static boolean canSee(JSONObject u, String key) {
        return !Boolean.FALSE.equals(u.getBoolean(key));
    }

    private static boolean matches(JSONObject u, String key) {
        return (str(u, "Name") + "," + str(u, "MineName") + "," + str(u, "Telphone")).contains(key);
    }

    /** A person as UserMineBean reads one; ExtraData is the JSON text of their community. */
    private static JSONObject person(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("MineID", u.getString("MineID"));
        o.put("Name", u.getString("MineName"));
        o.put("RealName", u.getString("Name"));
        o.put("HeadImage", str(u, "HeadImage"));
        o.put("Sex", u.getIntValue("Sex"));
        o.put("Autograph", str(u, "MineAutograph"));
        o.put("CellPhoneNumber", str(u, "Telphone"));
        o.put("IsCanSeeAttention", canSee(u, "IsCanSeeAttention"));
        o.put("IsCanSeeFans", canSee(u, "IsCanSeeFans"));
        JSONObject extra = new JSONObject(true);
        extra.put("CommunityName", str(u, "CommunityName"));
        o.put("ExtraData", extra.toJSONString());
        return o;
    }

    /**
     * A person as `viewer` sees them (AccentMineBean, GroupMemberBean): counts, follow and block state;
     * null when there is no such person. CommunityApi adds it as Mine to a person's posts.
     */
    static JSONObject mine(Store s, String mineID, String viewer) {
        PeopleApi people = new PeopleApi();
        people.s = s;
        return people.member(mineID, viewer);
    }

    private JSONObject member(String mineID, String viewer) {
        JSONObject u = user(mineID);
        if (u == null) {
            return null;
        }
        JSONObject o = person(u);
        o.put("FansCount", fans(mineID));
        o.put("AttentionCount", followed(mineID));
        o.put("IsAttention", follows(viewer, mineID) ? 1 : 0);
        o.put("IsBeAttention", follows(mineID, viewer) ? 1 : 0);
        o.put("IsDefriend", blocks(viewer, mineID));
        o.put("IsBeDefriend", blocks(mineID, viewer));
        o.put("DeptName", str(u, "CommunityName"));
        return o;
    }

    private JSONObject groupMember(String groupID, String mineID) {
        return s.first("GroupMembers", m -> groupID.equals(m.getString("GroupID")) && mineID.equals(m.getString("MineID")));
    }

    private List<String> memberIDs(String groupID) {
        return s.where("GroupMembers", m -> groupID.equals(m.getString("GroupID"))).stream()
                .map(m -> m.getString("MineID")).collect(Collectors.toList());
    }

    /** The groups a member is in, as the group sheet of the module page lists them (AccentGroupInfoBean). */
    private Object groupEntrance(Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject m : s.where("GroupMembers", m -> r.p("mineID").equals(m.getString("MineID")))) {
            JSONObject g = s.byId("Groups", m.getString("GroupID"));
            if (g != null) {
                JSONObject o = new JSONObject(true);
                o.put("GroupRelationID", m.getString("ID"));
                o.put("GroupID", g.getString("ID"));
                o.put("IsGroupHolder", m.getIntValue("IsGroupHolder"));
                o.put("IsSubscribe", 1);
                o.put("GroupName", g.getString("GroupName"));
                o.put("GroupImage", str(g, "GroupImage"));
                o.put("GroupType", g.getString("GroupType"));
                list.add(o);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("lstGroupInfo", list);
        return Reply.json(o);
    }

    /** A member's page in a group (OldAccentMineBean, the whole body). */
    private Object mineNew(Request r) {
        JSONObject u = user(r.p("otherMineID"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        String id = u.getString("MineID");
        JSONObject m = groupMember(r.p("groupID"), id);
        JSONObject identity = new JSONObject(true);
        identity.put("Political", u.getIntValue("Political"));
        identity.put("IsGroupHolder", m == null ? 0 : m.getIntValue("IsGroupHolder"));
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("ID", id);
        o.put("Name", u.getString("MineName"));
        o.put("Sex", u.getIntValue("Sex"));
        o.put("HeadImage", str(u, "HeadImage"));
        o.put("Autograph", str(u, "MineAutograph"));
        o.put("IsSubscribe", m == null ? 0 : 1);
        o.put("MyNotification", unread(likes(id)).size() + unread(comments(id)).size());
        o.put("DynamicInfoCount", posts(id).size());
        o.put("BeAttentionCount", fans(id));
        o.put("AttentionCount", followed(id));
        o.put("Attention", follows(r.p("mineID"), id) ? 1 : 0);
        o.put("Identity", identity);
        o.put("ReturnData", new JSONArray());
        return Reply.json(o);
    }

    private Object updateMine(Request r) {
        JSONObject u = user(r.p("mineID"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        if (r.p("name").isEmpty()) {
            return Reply.fail("请输入昵称");
        }
        u.put("MineName", r.p("name"));
        u.put("MineAutograph", r.p("autograph"));
        if (r.has("headImage")) {
            u.put("HeadImage", s.saveImage(r.p("headImage")));
        }
        return Reply.envelope(true, "资料已修改", null);
    }

    /** searchType 0: the fans of searchMineID; 1: the people searchMineID follows. */
    private Object attentionMembers(Request r) {
        String id = r.p("searchMineID");
        int type = r.i("searchType", -1);
        if (type != 0 && type != 1) {
            return Reply.fail("查询类型不正确");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : s.where("Attentions", a -> id.equals(a.getString(type == 0 ? "BeAttentionID" : "MineID")))) {
            JSONObject m = member(a.getString(type == 0 ? "MineID" : "BeAttentionID"), r.p("mineID"));
            if (m != null && matches(user(m.getString("MineID")), r.p("key"))) {
                list.add(m);
            }
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    private Object attentionPermission(Request r) {
        JSONObject u = user(r.p("mineID"));
        if (u == null) {
            return Reply.fail("用户不存在");
        }
        u.put("IsCanSeeAttention", Boolean.parseBoolean(r.p("peopleCanSeeAttention")));
        u.put("IsCanSeeFans", Boolean.parseBoolean(r.p("peopleCanSeeFans")));
        return Reply.envelope(true, "设置成功", null);
    }

    /** Puts beMineID on mineID's blacklist, or takes them off it. */
    private Object defriend(Request r) {
        String mine = r.p("mineID");
        String other = r.p("beMineID");
        if (user(mine) == null || user(other) == null || mine.equals(other)) {
            return Reply.fail("不能拉黑此用户");
        }
        if (s.remove("Defriends", d -> mine.equals(d.getString("MineID")) && other.equals(d.getString("BeMineID")))) {
            return Reply.envelope(true, "已移出黑名单", null);
        }
        JSONObject d = new JSONObject(true);
        d.put("MineID", mine);
        d.put("BeMineID", other);
        s.insert("Defriends", d);
        return Reply.envelope(true, "已拉黑", null);
    }

    /** Friends (who follow each other and block neither way) or the blacklist of mineID. */
    private Object friends(Request r) {
        String mine = r.p("mineID");
        List<String> ids = Boolean.parseBoolean(r.p("isDefriend"))
                ? s.where("Defriends", d -> mine.equals(d.getString("MineID"))).stream().map(d -> d.getString("BeMineID")).collect(Collectors.toList())
                : s.where("Attentions", a -> mine.equals(a.getString("MineID"))).stream().map(a -> a.getString("BeAttentionID"))
                        .filter(id -> follows(id, mine) && !blocks(mine, id) && !blocks(id, mine)).collect(Collectors.toList());
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) {
            JSONObject u = user(id);
            if (u != null && matches(u, r.p("key"))) {
                list.add(person(u));
            }
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    /** The address book: the other verified people of my village, one section per community. */
    private Object contacts(Request r) {
        JSONObject me = s.byId("Users", r.p("appUserID"));
        if (me == null) {
            return Reply.fail("用户不存在");
        }
        JSONArray sections = new JSONArray();
        for (JSONObject u : s.where("Users", u -> str(me, "DeptID").equals(u.getString("DeptID")) && u != me
                && u.getIntValue("IsVerifyed") == 2 && matches(u, r.p("key")))) {
            JSONObject section = null;
            for (int i = 0; i < sections.size(); i++) {
                if (sections.getJSONObject(i).getString("DeptID").equals(u.getString("CommunityID"))) {
                    section = sections.getJSONObject(i);
                }
            }
            if (section == null) {
                section = new JSONObject(true);
                section.put("DeptID", u.getString("CommunityID"));
                section.put("DeptName", u.getString("CommunityName"));
                section.put("MineList", new JSONArray());
                sections.add(section);
            }
            section.getJSONArray("MineList").add(person(u));
        }
        return Reply.ok(sections);
    }

    // ---------------------------------------------------------------- my posts and what they get

    /** A member's finished posts, the newest first. */
    private List<JSONObject> posts(String mineID) {
        List<JSONObject> list = s.where("Dynamics", d -> mineID.equals(d.getString("MineID")) && d.getBooleanValue("IsFinal")
                && d.getIntValue("Type") == 0);
        list.sort(Comparator.comparing((JSONObject d) -> d.getString("CreateTime")).reversed());
        return list;
    }

    /** A post as the app's DynamicListBean, as `viewer` sees it. */
    private JSONObject post(JSONObject d, String viewer, String base) {
        JSONObject u = user(d.getString("MineID"));
        String groupID = d.getJSONArray("GroupIDs").getString(0);
        JSONObject g = s.byId("Groups", groupID);
        JSONObject m = groupMember(groupID, d.getString("MineID"));
        String id = d.getString("ID");
        JSONObject o = new JSONObject(true);
        o.put("ID", id);
        o.put("Content", d.getString("Content"));
        o.put("MineID", d.getString("MineID"));
        o.put("Type", d.getIntValue("Type"));
        o.put("GroupID", groupID);
        o.put("GroupName", g == null ? "" : g.getString("GroupName"));
        o.put("Images", d.getJSONArray("Images").stream().map(p -> base + p).collect(Collectors.toList()));
        o.put("DefCreateTimeStr", d.getString("CreateTime"));
        o.put("CreateTimeStr", d.getString("CreateTime").substring(0, 16));
        o.put("MineName", u.getString("MineName"));
        o.put("RealName", u.getString("Name"));
        o.put("MineSex", u.getIntValue("Sex"));
        o.put("MineHeadImage", str(u, "HeadImage"));
        o.put("DeptName", u.getString("DeptName"));
        o.put("IsPartyMember", u.getBooleanValue("IsMember") ? 1 : 0);
        o.put("IsGroupHolder", m == null ? 0 : m.getIntValue("IsGroupHolder"));
        o.put("IsAdministrator", m == null ? 0 : m.getIntValue("IsAdministrator"));
        o.put("IsAttention", follows(viewer, d.getString("MineID")) ? 1 : 0);
        o.put("LikeCount", s.where("DynamicLikes", l -> id.equals(l.getString("DynamicID"))).size());
        o.put("IsLike", s.first("DynamicLikes", l -> id.equals(l.getString("DynamicID")) && viewer.equals(l.getString("MineID"))) == null ? 0 : 1);
        o.put("CommentCount", s.where("DynamicComments", c -> id.equals(c.getString("DynamicID"))).size());
        return o;
    }

    private Object myPosts(Request r) {
        String mine = r.p("mineID");
        List<JSONObject> list = posts(mine).stream().map(d -> post(d, mine, r.backend.url())).collect(Collectors.toList());
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    /** Likes (notifications of type "1") others gave my posts; a like is known as l-<post>-<person>. */
    private List<JSONObject> likes(String mineID) {
        Set<String> mine = posts(mineID).stream().map(d -> d.getString("ID")).collect(Collectors.toSet());
        List<JSONObject> list = s.where("DynamicLikes", l -> mine.contains(l.getString("DynamicID")) && !mineID.equals(l.getString("MineID")));
        list.forEach(l -> l.putIfAbsent("ID", "l-" + l.getString("DynamicID") + "-" + l.getString("MineID")));
        return list;
    }

    /** Comments (notifications of type "2") others wrote on my posts. */
    private List<JSONObject> comments(String mineID) {
        Set<String> mine = posts(mineID).stream().map(d -> d.getString("ID")).collect(Collectors.toSet());
        return s.where("DynamicComments", c -> mine.contains(c.getString("DynamicID")) && !mineID.equals(c.getString("MineID")));
    }

    /** What the owner has not opened yet (IsRead is kept on the like or comment for the post's owner). */
    private static List<JSONObject> unread(List<JSONObject> list) {
        return list.stream().filter(x -> x.getIntValue("IsRead") == 0).collect(Collectors.toList());
    }

    private List<String> unreadChats(String mineID) {
        return s.where("ChatMessages", m -> mineID.equals(m.getString("ReceiveMineID")) && m.getIntValue("IsRead") == 0)
                .stream().map(m -> m.getString("MineID")).distinct().collect(Collectors.toList());
    }

    /** Unread likes, unread comments, and (AtMeCount, the chat tab) the people whose messages are unread. */
    private Object notifyCount(Request r) {
        String mine = r.p("mineID");
        if (user(mine) == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("LikeMeCount", unread(likes(mine)).size());
        o.put("CommentMeCount", unread(comments(mine)).size());
        o.put("AtMeCount", unreadChats(mine).size());
        return Reply.json(o);
    }

    private Object notifyList(Request r) {
        String mine = r.p("mineID");
        List<JSONObject> all = "1".equals(r.p("type")) ? likes(mine) : "2".equals(r.p("type")) ? comments(mine) : new ArrayList<>();
        all.sort(Comparator.comparing((JSONObject x) -> str(x, "CreateTime")).reversed());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : all) {
            JSONObject u = user(n.getString("MineID"));
            JSONObject d = s.byId("Dynamics", n.getString("DynamicID"));
            JSONArray images = d.getJSONArray("Images");
            JSONObject o = new JSONObject(true);
            o.put("ID", n.getString("ID"));
            o.put("MineID", n.getString("MineID"));
            o.put("MineName", u == null ? "" : u.getString("MineName"));
            o.put("RealName", u == null ? "" : u.getString("Name"));
            o.put("MineSex", u == null ? 0 : u.getIntValue("Sex"));
            o.put("MineHeadImage", u == null ? "" : str(u, "HeadImage"));
            o.put("DefCreateTimeStr", str(n, "CreateTime"));
            o.put("DynamicInfoID", d.getString("ID"));
            o.put("IsNewNotify", n.getIntValue("IsRead") == 0 ? 1 : 0);
            o.put("FirstImage", images.isEmpty() ? "" : images.getString(0));
            o.put("Content", str(n, "Content"));
            o.put("DynamicInfoContent", d.getString("Content"));
            list.add(o);
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    /** A like or comment on my post (id) is read; or (chatSearchMineID) the messages that person sent me are. */
    private Object readNotify(Request r) {
        String mine = r.p("mineID");
        if (r.has("chatSearchMineID")) {
            s.where("ChatMessages", m -> mine.equals(m.getString("ReceiveMineID")) && r.p("chatSearchMineID").equals(m.getString("MineID")))
                    .forEach(m -> m.put("IsRead", 1));
            return Reply.ok(null);
        }
        List<JSONObject> all = likes(mine);
        all.addAll(comments(mine));
        JSONObject n = all.stream().filter(x -> r.p("id").equals(x.getString("ID"))).findFirst().orElse(null);
        if (n == null) {
            return Reply.fail("通知不存在");
        }
        n.put("IsRead", 1);
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- private chat

    private List<JSONObject> conversation(String a, String b) {
        return s.where("ChatMessages", m -> (a.equals(m.getString("MineID")) && b.equals(m.getString("ReceiveMineID")))
                || (b.equals(m.getString("MineID")) && a.equals(m.getString("ReceiveMineID"))));
    }

    private int unreadFrom(String mine, String other) {
        return s.where("ChatMessages", m -> mine.equals(m.getString("ReceiveMineID")) && other.equals(m.getString("MineID"))
                && m.getIntValue("IsRead") == 0).size();
    }

    /** My conversations, the latest first, with the count of unread messages from each person. */
    private Object chatSessions(Request r) {
        String mine = r.p("mineID");
        Set<String> others = new LinkedHashSet<>();
        List<JSONObject> all = s.where("ChatMessages", m -> mine.equals(m.getString("MineID")) || mine.equals(m.getString("ReceiveMineID")));
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject m = all.get(i);
            others.add(mine.equals(m.getString("MineID")) ? m.getString("ReceiveMineID") : m.getString("MineID"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (String other : others) {
            JSONObject u = user(other);
            List<JSONObject> talk = conversation(mine, other);
            JSONObject last = talk.get(talk.size() - 1);
            JSONObject o = new JSONObject(true);
            o.put("NotifyCount", String.valueOf(unreadFrom(mine, other)));
            o.put("MineID", other);
            o.put("MineName", u.getString("MineName"));
            o.put("RealName", u.getString("Name"));
            o.put("MineSex", u.getIntValue("Sex"));
            o.put("MineHeadImage", str(u, "HeadImage"));
            o.put("CreateTimeStr", last.getString("CreateTime").substring(5, 16));
            o.put("Content", last.getIntValue("Type") == 1 ? "[图片]" : last.getString("Content"));
            list.add(o);
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    private static JSONObject chatMine(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("ID", u.getString("MineID"));
        o.put("Name", u.getString("MineName"));
        o.put("RealName", u.getString("Name"));
        o.put("HeadImage", str(u, "HeadImage"));
        o.put("Sex", u.getIntValue("Sex"));
        return o;
    }

    private static JSONObject chatContent(JSONObject m, JSONObject sender) {
        JSONObject o = new JSONObject(true);
        o.put("ID", m.getString("ID"));
        o.put("Type", m.getIntValue("Type"));
        o.put("Content", m.getString("Content"));
        o.put("MineID", m.getString("MineID"));
        o.put("Name", sender.getString("MineName"));
        o.put("RealName", sender.getString("Name"));
        o.put("Sex", sender.getIntValue("Sex"));
        o.put("HeadImage", str(sender, "HeadImage"));
        o.put("CreateTimeStr", m.getString("CreateTime").substring(0, 16));
        o.put("DefCreateTimeStr", m.getString("CreateTime").substring(0, 16));
        return o;
    }

    /** The ten messages before oldID ("": the latest ten), the newest first. */
    private Object chatContent(Request r) {
        JSONObject me = user(r.p("mineID"));
        JSONObject other = user(r.p("searchMineID"));
        if (me == null || other == null) {
            return Reply.fail("用户不存在");
        }
        List<JSONObject> talk = conversation(me.getString("MineID"), other.getString("MineID"));
        int end = talk.size();
        for (int i = 0; i < talk.size(); i++) {
            if (talk.get(i).getString("ID").equals(r.p("oldID"))) {
                end = i;
            }
        }
        JSONArray data = new JSONArray();
        for (int i = end - 1; i >= 0 && i >= end - PAGE; i--) {
            JSONObject m = talk.get(i);
            data.add(chatContent(m, m.getString("MineID").equals(me.getString("MineID")) ? me : other));
        }
        JSONObject o = new JSONObject(true);
        o.put("Data", data);
        o.put("Mine", chatMine(me));
        o.put("SearchMine", chatMine(other));
        return Reply.ok(o);
    }

    /** Keeps the message (an image is saved) and publishes it live to both people ("Private"). */
    private Object sendMessage(Request r) {
        JSONObject me = user(r.p("mineID"));
        JSONObject other = user(r.p("receiveMineID"));
        if (me == null || other == null) {
            return Reply.fail("用户不存在");
        }
        if (blocks(me.getString("MineID"), other.getString("MineID")) || blocks(other.getString("MineID"), me.getString("MineID"))) {
            return Reply.fail("已拉黑，无法发送消息");
        }
        boolean image = Boolean.parseBoolean(r.p("isImage"));
        if (r.p("content").isEmpty()) {
            return Reply.fail(image ? "图片读取失败" : "请输入消息内容");
        }
        JSONObject m = new JSONObject(true);
        m.put("MineID", me.getString("MineID"));
        m.put("ReceiveMineID", other.getString("MineID"));
        m.put("Type", image ? 1 : 0);
        m.put("Content", image ? s.saveImage(r.p("content")) : r.p("content"));
        m.put("CreateTime", Store.now());
        m.put("IsRead", 0);
        s.insert("ChatMessages", m);
        publishChat(other, me, m);
        publishChat(me, other, m);
        return Reply.envelope(true, "发送成功", null);
    }

    /** To `to`'s devices: the message (PrivateChatBean), the other person of the conversation as Receiver. */
    private void publishChat(JSONObject to, JSONObject party, JSONObject m) {
        JSONObject receiver = new JSONObject(true);
        receiver.put("AppUserID", party.getString("ID"));
        receiver.put("NotifyCount", unreadFrom(to.getString("MineID"), party.getString("MineID")));
        receiver.put("MineID", party.getString("MineID"));
        receiver.put("Name", party.getString("MineName"));
        receiver.put("Sex", party.getIntValue("Sex"));
        receiver.put("HeadImage", str(party, "HeadImage"));
        receiver.put("RealName", party.getString("Name"));
        JSONObject chat = new JSONObject(true);
        chat.put("Receiver", receiver);
        chat.put("CreateTimeStr", m.getString("CreateTime").substring(11, 16));
        chat.put("DefCreateTimeStr", m.getString("CreateTime").substring(0, 16));
        chat.put("DefCreateTime", m.getString("CreateTime"));
        chat.put("ChatContent", chatContent(m, m.getString("MineID").equals(to.getString("MineID")) ? to : party));
        publish(to, Arrays.asList(party.getString("MineID"), to.getString("MineID")), chat);
    }

    /**
     * Publishes an IMDynamicBean of type "Private" to the exchange of each device of the person
     * (`ProjectID,MineID,IMEI`).
     */
    private void publish(JSONObject to, List<String> session, JSONObject message) {
        JSONObject body = new JSONObject(true);
        body.put("MessageType", "Private");
        body.put("SessionID", session);
        body.put("Message", message.toJSONString());
        JSONArray devices = to.getJSONArray("Devices");
        for (int i = 0; devices != null && i < devices.size(); i++) {
            b.publish(to.getString("ProjectID") + "," + to.getString("MineID") + "," + devices.getString(i), body.toJSONString());
        }
    }

    // ---------------------------------------------------------------- a group's topics

    private boolean holds(String groupID, String mineID) {
        JSONObject m = groupMember(groupID, mineID);
        return m != null && m.getIntValue("IsGroupHolder") == 1;
    }

    private Object createTag(Request r) {
        String name = r.p("tagName");
        String groupID = r.p("groupID");
        if (!holds(groupID, r.p("groupMineID"))) {
            return Reply.fail("只有群主可以创建话题");
        }
        if (name.isEmpty() || s.first("GroupTags", t -> groupID.equals(t.getString("GroupID")) && name.equals(t.getString("TagName"))) != null) {
            return Reply.fail("话题已存在");
        }
        JSONObject t = new JSONObject(true);
        t.put("TagID", "t" + s.newId());
        t.put("TagName", name);
        t.put("GroupID", groupID);
        t.put("IsDisplay", 1);
        s.insert("GroupTags", t);
        return Reply.envelope(true, "话题已创建", null);
    }

    /** Shows a hidden topic, or hides a shown one (a topic is shown unless IsDisplay says 0). */
    private Object displayTag(Request r) {
        JSONObject t = s.by("GroupTags", "TagID", r.p("tagID"));
        if (t == null) {
            return Reply.fail("话题不存在");
        }
        int display = Integer.valueOf(0).equals(t.getInteger("IsDisplay")) ? 1 : 0;
        t.put("IsDisplay", display);
        return Reply.envelope(true, display == 1 ? "话题已显示" : "话题已隐藏", null);
    }

    // ---------------------------------------------------------------- groups

    private JSONObject join(String groupID, String mineID, int holder) {
        JSONObject m = new JSONObject(true);
        m.put("ID", "gr" + s.newId());
        m.put("GroupID", groupID);
        m.put("MineID", mineID);
        m.put("IsGroupHolder", holder);
        m.put("IsAdministrator", holder);
        return s.insert("GroupMembers", m);
    }

    /**
     * groupID "": a new group ("1") held by mineID with the chosen members and tags (a tag flagged as a
     * topic is also a topic); else the holder renames the group, with a new image when one is sent.
     */
    private Object operateGroup(Request r) {
        String mine = r.p("mineID");
        String name = r.p("groupName").trim();
        if (name.isEmpty()) {
            return Reply.fail("请输入群名称");
        }
        JSONObject g;
        if (r.p("groupID").isEmpty()) {
            g = new JSONObject(true);
            g.put("ID", "g" + s.newId());
            g.put("GroupType", "1");
            g.put("GroupImage", "");
            g.put("ParentGroupID", "");
            g.put("WorkGroupID", "");
            s.insert("Groups", g);
            join(g.getString("ID"), mine, 1);
            JSONArray ids = r.json.getJSONArray("members");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                if (user(ids.getString(i)) != null && groupMember(g.getString("ID"), ids.getString(i)) == null) {
                    join(g.getString("ID"), ids.getString(i), 0);
                }
            }
            JSONArray tags = r.json.getJSONArray("tags");
            for (int i = 0; tags != null && i < tags.size(); i++) {
                // the app's CreateTabBean serialises as tagName and isAddTopic
                String tag = field(tags.getJSONObject(i), "TagName");
                JSONObject t = new JSONObject(true);
                t.put("TagID", "t" + s.newId());
                t.put("TagName", tag);
                t.put("GroupID", g.getString("ID"));
                t.put("IsDisplay", 1);
                s.insert("GroupTags", t);
                if (Boolean.parseBoolean(field(tags.getJSONObject(i), "IsAddTopic")) && s.by("GroupTopics", "TopicName", tag) == null) {
                    JSONObject topic = new JSONObject(true);
                    topic.put("TopicName", tag);
                    topic.put("ScanCount", 0);
                    topic.put("ImgUrl", "");
                    s.insert("GroupTopics", topic);
                }
            }
        } else {
            g = s.byId("Groups", r.p("groupID"));
            if (g == null || !holds(g.getString("ID"), mine)) {
                return Reply.fail("只有群主可以修改群资料");
            }
            if (r.has("groupImage")) {
                g.put("GroupImage", s.saveImage(r.p("groupImage")));
            }
        }
        g.put("GroupName", name);
        JSONObject o = new JSONObject(true);
        o.put("GroupID", g.getString("ID"));
        o.put("GroupName", name);
        return Reply.envelope(true, "群资料已保存", o);
    }

    private static String field(JSONObject o, String key) {
        return o.keySet().stream().filter(key::equalsIgnoreCase).findFirst().map(o::getString).orElse("");
    }

    /** The holder (by their groupRelationID) ends a group: its members and topics go with it. */
    private Object dissolveGroup(Request r) {
        JSONObject m = s.byId("GroupMembers", r.p("groupRelationID"));
        if (m == null || m.getIntValue("IsGroupHolder") != 1) {
            return Reply.fail("只有群主可以解散群");
        }
        String id = m.getString("GroupID");
        s.remove("Groups", g -> id.equals(g.getString("ID")));
        s.remove("GroupMembers", x -> id.equals(x.getString("GroupID")));
        s.remove("GroupTags", t -> id.equals(t.getString("GroupID")));
        return Reply.envelope(true, "群已解散", null);
    }

    private Object leaveGroup(Request r) {
        JSONObject m = s.byId("GroupMembers", r.p("groupRelationID"));
        if (m == null) {
            return Reply.fail("您不在此群中");
        }
        if (m.getIntValue("IsGroupHolder") == 1) {
            return Reply.fail("群主不能退出群，请解散此群");
        }
        s.remove("GroupMembers", x -> x == m);
        return Reply.envelope(true, "已退出该群", null);
    }

    /**
     * People mineID may add to a group: the app's users among the phone's contacts (Type 1, with their
     * number) and those who follow each other with mineID (Type 0), less the group's members.
     */
    private Object canAddMembers(Request r) {
        String mine = r.p("mineID");
        List<String> phones = Arrays.asList(r.p("mobilePhones").split(","));
        List<String> in = r.has("groupID") ? memberIDs(r.p("groupID")) : new ArrayList<>();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : s.where("Users", u -> u.getIntValue("IsVerifyed") == 2 && !mine.equals(u.getString("MineID"))
                && !in.contains(u.getString("MineID")) && matches(u, r.p("key")))) {
            boolean contact = phones.contains(str(u, "Telphone"));
            if (contact || follows(mine, u.getString("MineID")) && follows(u.getString("MineID"), mine)) {
                JSONObject o = person(u);
                JSONObject extra = new JSONObject(true);
                extra.put("CommunityName", str(u, "CommunityName"));
                o.put("Type", contact ? 1 : 0);
                o.put("Message", extra.toJSONString());
                list.add(o);
            }
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    /** Adds (isAdd) or removes members of the group of groupRelationID; the holder stays. */
    private Object operateMembers(Request r) {
        JSONObject rel = s.byId("GroupMembers", r.p("groupRelationID"));
        JSONArray ids = r.json.getJSONArray("members");
        if (rel == null) {
            return Reply.fail("群不存在");
        }
        if (ids == null || ids.isEmpty()) {
            return Reply.fail("请选择群成员");
        }
        String groupID = rel.getString("GroupID");
        boolean add = Boolean.parseBoolean(r.p("isAdd"));
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.getString(i);
            JSONObject m = groupMember(groupID, id);
            if (add && m == null && user(id) != null) {
                join(groupID, id, 0);
            } else if (!add && m != null && m.getIntValue("IsGroupHolder") != 1) {
                s.remove("GroupMembers", x -> x == m);
            }
        }
        return Reply.envelope(true, add ? "已添加群成员" : "已移除群成员", null);
    }

    private List<JSONObject> children(String workGroupID) {
        return s.where("Groups", g -> workGroupID.equals(g.getString("WorkGroupID")));
    }

    private Object childGroups(Request r) {
        if (s.byId("Groups", r.p("groupID")) == null) {
            return Reply.fail("工作群不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : children(r.p("groupID"))) {
            JSONObject o = new JSONObject(true);
            o.put("ID", c.getString("ID"));
            o.put("GroupName", c.getString("GroupName"));
            o.put("GroupType", c.getString("GroupType"));
            o.put("GroupImage", str(c, "GroupImage"));
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** The members of a work group, one section per child group (the sections are paged). */
    private Object workGroupMembers(Request r) {
        if (s.byId("Groups", r.p("groupID")) == null) {
            return Reply.fail("工作群不存在");
        }
        List<JSONObject> sections = new ArrayList<>();
        for (JSONObject c : children(r.p("groupID"))) {
            JSONArray list = new JSONArray();
            for (String id : memberIDs(c.getString("ID"))) {
                JSONObject u = user(id);
                if (u != null && matches(u, r.p("key"))) {
                    JSONObject o = new JSONObject(true);
                    o.put("MineID", id);
                    o.put("Name", u.getString("MineName"));
                    o.put("RealName", u.getString("Name"));
                    o.put("Sex", u.getIntValue("Sex"));
                    o.put("HeadImage", str(u, "HeadImage"));
                    list.add(o);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("GroupName", c.getString("GroupName"));
            o.put("Members", list);
            sections.add(o);
        }
        return Reply.ok(Reply.rows(sections, r.i("pageIndex", 1), PAGE));
    }
}
