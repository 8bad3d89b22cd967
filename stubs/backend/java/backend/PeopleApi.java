package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Community people, notifications, private chat and groups (JOBS C5–C8): a member's page and counts,
 * follows and blacklist, posts of a person, likes and comments with the notifications they raise,
 * private chat (a sent message is published to the receiver's and the sender's RabbitMQ exchanges),
 * the address book, and groups with their members, tags and work groups.
 * Tables: Users, Groups (GroupType "1" group, "2" work group with Children, "3" village group),
 * GroupRelations (a member of a group; its ID is the GroupRelationID), Tags, DynamicInfos,
 * DynamicLikes, DynamicComments, Notifies (Type "1" like, "2" comment), Attentions, Defriends,
 * ChatMessages.
 */
public class PeopleApi implements Backend.Api {
    private static final int PAGE = 10;
    private Store s;
    private Channel mq;

    @Override
    public void register(Backend b) {
        s = b.store;
        // the community's post tabs (DynamicTabs) come with each member's login (UserLoginBean.Tab)
        for (JSONObject u : s.table("Users")) {
            u.putIfAbsent("Tab", new JSONArray(new ArrayList<>(s.table("DynamicTabs"))));
        }
        // a member's page, follows and the blacklist
        b.route("/Api/Group/GetGroupListEntrance", this::groupEntrance);
        b.route("/Api/Group/GetMineNew", this::mineNew);
        b.route("/Api/Group/UpdateMine", this::updateMine);
        b.route("/Api/Group/Attention", this::attention);
        b.route("/Api/Group/GetAttentionMember", this::attentionMembers);
        b.route("/Api/Group/SetAttentionPermission", this::attentionPermission);
        b.route("/Api/Group/Defriend", this::defriend);
        b.route("/Api/Group/GetFriendOrDefriendList", this::friends);
        b.route("/Api/v2/User/GetContactList", this::contacts);
        // posts, likes, comments and the notifications they raise
        b.route("/Api/Group/GetDynamicInfoList", this::dynamics);
        b.route("/Api/Group/GetSelfDynamicInfoList", r -> Reply.ok(Reply.rows(views(
                s.where("DynamicInfos", d -> d.getString("MineID").equals(r.p("mineID"))), r.p("mineID")),
                r.i("pageIndex", 1), PAGE)));
        b.route("/Api/Group/Like", this::like);
        b.route("/Api/Group/CommentOrReply", this::comment);
        b.route("/Api/Group/DeleteDynamicInfo", this::deleteDynamic);
        b.route("/Api/Group/GetMyNotifyCount", this::notifyCount);
        b.route("/Api/Group/GetMyNotifyList", this::notifyList);
        b.route("/Api/Group/IsReadMyNotify", this::readNotify);
        // private chat
        b.route("/Api/Group/GetChatSession", this::chatSessions);
        b.route("/Api/Group/GetChatContent", this::chatContent);
        b.route("/Api/Group/SendMessage", this::sendMessage);
        // tags of a group
        b.route("/Api/Group/GetTagList", r -> tagList(s.where("Tags", t -> t.getString("GroupID").equals(r.p("groupID")))));
        b.route("/Api/Group/CreateTag", this::createTag);
        b.route("/Api/Group/displayTag", this::displayTag);
        b.route("/Api/Group/DeleteTag", r -> s.remove("Tags", t -> t.getString("ID").equals(r.p("tagID")))
                ? Reply.envelope(true, "话题已删除", null) : Reply.fail("话题不存在"));
        // groups
        b.route("/Api/Group/GetMyGroup", this::myGroups);
        b.route("/Api/Group/OperateGroup", this::operateGroup);
        b.route("/Api/Group/DissolveGroup", this::dissolveGroup);
        b.route("/Api/Group/LeaveGroup", this::leaveGroup);
        b.route("/Api/Group/GetGroupMember", this::groupMembers);
        b.route("/Api/Group/GetCanAddGroupMember", this::canAddMembers);
        b.route("/Api/Group/OperateGroupMember", this::operateMembers);
        b.route("/Api/Group/GetChildGrouplList", this::childGroups);
        b.route("/Api/Group/CreateWorkGroup", this::createWorkGroup);
        b.route("/Api/Group/DissolveWorkGroup", this::dissolveWorkGroup);
        b.route("/Api/Group/GetWorkGroupMember", this::workGroupMembers);
    }

    // ---------------------------------------------------------------- people

    private JSONObject user(String mineID) {
        return s.by("Users", "MineID", mineID);
    }

    private boolean follows(String mineID, String beAttentionID) {
        return s.first("Attentions", a -> a.getString("MineID").equals(mineID)
                && a.getString("BeAttentionID").equals(beAttentionID)) != null;
    }

    private boolean blocks(String mineID, String beMineID) {
        return s.first("Defriends", d -> d.getString("MineID").equals(mineID)
                && d.getString("BeMineID").equals(beMineID)) != null;
    }

    private int fans(String mineID) {
        return s.where("Attentions", a -> a.getString("BeAttentionID").equals(mineID)).size();
    }

    private int followed(String mineID) {
        return s.where("Attentions", a -> a.getString("MineID").equals(mineID)).size();
    }

    private static boolean matches(JSONObject u, String key) {
        return key.isEmpty() || (u.getString("Name") + "," + u.getString("MineName") + "," + u.getString("Telphone")).contains(key);
    }

    /** A person as UserMineBean reads one; ExtraData is the JSON text of the community. */
    private JSONObject person(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("MineID", u.getString("MineID"));
        o.put("Name", u.getString("MineName"));
        o.put("RealName", u.getString("Name"));
        o.put("HeadImage", u.getString("HeadImage"));
        o.put("Sex", u.getIntValue("Sex"));
        o.put("Autograph", u.getString("MineAutograph"));
        o.put("CellPhoneNumber", u.getString("Telphone"));
        o.put("IsCanSeeAttention", u.getBooleanValue("IsCanSeeAttention"));
        o.put("IsCanSeeFans", u.getBooleanValue("IsCanSeeFans"));
        JSONObject extra = new JSONObject(true);
        extra.put("CommunityName", u.getString("CommunityName"));
        extra.put("DeptName", u.getString("DeptName"));
        o.put("ExtraData", extra.toJSONString());
        return o;
    }

    /** A person as `viewer` sees them (GroupMemberBean, AccentMineBean): counts, follow and block state. */
    private JSONObject member(JSONObject u, String viewer) {
        JSONObject o = person(u);
        String id = u.getString("MineID");
        o.put("FansCount", fans(id));
        o.put("AttentionCount", followed(id));
        o.put("IsAttention", follows(viewer, id) ? 1 : 0);
        o.put("IsBeAttention", follows(id, viewer) ? 1 : 0);
        o.put("IsDefriend", blocks(viewer, id));
        o.put("IsBeDefriend", blocks(id, viewer));
        o.put("DeptName", u.getString("CommunityName"));
        return o;
    }

    private List<JSONObject> members(List<String> mineIDs, String viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : mineIDs) {
            JSONObject u = user(id);
            if (u != null) {
                out.add(member(u, viewer));
            }
        }
        return out;
    }

    private Object groupEntrance(Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject rel : s.where("GroupRelations", g -> g.getString("MineID").equals(r.p("mineID")))) {
            JSONObject g = s.byId("Groups", rel.getString("GroupID"));
            if (g != null) {
                JSONObject o = new JSONObject(true);
                o.put("GroupRelationID", rel.getString("ID"));
                o.put("GroupID", g.getString("ID"));
                o.put("IsGroupHolder", rel.getIntValue("IsGroupHolder"));
                o.put("IsSubscribe", 1);
                o.put("GroupName", g.getString("GroupName"));
                o.put("GroupImage", g.getString("GroupImage"));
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
        JSONObject rel = relation(r.p("groupID"), id);
        JSONObject identity = new JSONObject(true);
        identity.put("Political", u.getIntValue("Political"));
        identity.put("IsGroupHolder", rel == null ? 0 : rel.getIntValue("IsGroupHolder"));
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("ID", id);
        o.put("Name", u.getString("MineName"));
        o.put("Sex", u.getIntValue("Sex"));
        o.put("HeadImage", u.getString("HeadImage"));
        o.put("Autograph", u.getString("MineAutograph"));
        o.put("IsSubscribe", rel == null ? 0 : 1);
        o.put("MyNotification", s.where("Notifies", n -> n.getString("MineID").equals(id) && n.getIntValue("IsNewNotify") == 1).size());
        o.put("DynamicInfoCount", s.where("DynamicInfos", d -> d.getString("MineID").equals(id)).size());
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

    /** Follows, or stops following when mineID already follows beAttentionID. */
    private Object attention(Request r) {
        String mine = r.p("mineID");
        String other = r.p("beAttentionID");
        if (user(mine) == null || user(other) == null || mine.equals(other)) {
            return Reply.fail("不能关注此用户");
        }
        if (s.remove("Attentions", a -> a.getString("MineID").equals(mine) && a.getString("BeAttentionID").equals(other))) {
            return Reply.envelope(true, "已取消关注", null);
        }
        JSONObject a = new JSONObject(true);
        a.put("MineID", mine);
        a.put("BeAttentionID", other);
        s.insert("Attentions", a);
        return Reply.envelope(true, "关注成功", null);
    }

    /** searchType 0: the fans of searchMineID; 1: the people searchMineID follows. */
    private Object attentionMembers(Request r) {
        String id = r.p("searchMineID");
        int type = r.i("searchType", -1);
        if (type != 0 && type != 1) {
            return Reply.fail("查询类型不正确");
        }
        List<String> ids = s.where("Attentions", a -> a.getString(type == 0 ? "BeAttentionID" : "MineID").equals(id))
                .stream().map(a -> a.getString(type == 0 ? "MineID" : "BeAttentionID")).collect(Collectors.toList());
        List<JSONObject> list = members(ids, r.p("mineID"));
        list.removeIf(m -> !matches(user(m.getString("MineID")), r.p("key")));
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
        if (user(mine) == null || user(other) == null) {
            return Reply.fail("用户不存在");
        }
        if (s.remove("Defriends", d -> d.getString("MineID").equals(mine) && d.getString("BeMineID").equals(other))) {
            return Reply.envelope(true, "已移出黑名单", null);
        }
        JSONObject d = new JSONObject(true);
        d.put("MineID", mine);
        d.put("BeMineID", other);
        s.insert("Defriends", d);
        return Reply.envelope(true, "已拉黑", null);
    }

    /** Friends (both follow each other, neither blocks) or the blacklist of mineID. */
    private Object friends(Request r) {
        String mine = r.p("mineID");
        List<String> ids = Boolean.parseBoolean(r.p("isDefriend"))
                ? s.where("Defriends", d -> d.getString("MineID").equals(mine)).stream().map(d -> d.getString("BeMineID")).collect(Collectors.toList())
                : s.where("Attentions", a -> a.getString("MineID").equals(mine)).stream().map(a -> a.getString("BeAttentionID"))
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
        for (JSONObject u : s.where("Users", u -> me.getString("DeptID").equals(u.getString("DeptID")) && u != me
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

    // ---------------------------------------------------------------- posts

    /** A post as DynamicListBean reads it, seen by `viewer`. */
    private JSONObject view(JSONObject d, String viewer) {
        JSONObject u = user(d.getString("MineID"));
        JSONObject g = s.byId("Groups", d.getString("GroupID"));
        JSONObject rel = relation(d.getString("GroupID"), d.getString("MineID"));
        String id = d.getString("ID");
        JSONObject o = new JSONObject(true);
        o.put("ID", id);
        o.put("Content", d.getString("Content"));
        o.put("Type", d.getIntValue("Type"));
        o.put("Images", d.getJSONArray("Images") == null ? new JSONArray() : d.getJSONArray("Images"));
        o.put("MineID", d.getString("MineID"));
        o.put("MineName", u == null ? "" : u.getString("MineName"));
        o.put("RealName", u == null ? "" : u.getString("Name"));
        o.put("MineSex", u == null ? 0 : u.getIntValue("Sex"));
        o.put("MineHeadImage", u == null ? "" : u.getString("HeadImage"));
        o.put("DeptName", u == null ? "" : u.getString("CommunityName"));
        o.put("IsPartyMember", u != null && u.getIntValue("Political") == 3 ? 1 : 0);
        o.put("GroupID", d.getString("GroupID"));
        o.put("GroupName", g == null ? "" : g.getString("GroupName"));
        o.put("IsGroupHolder", rel == null ? 0 : rel.getIntValue("IsGroupHolder"));
        o.put("IsAdministrator", 0);
        o.put("LikeCount", s.where("DynamicLikes", l -> l.getString("DynamicInfoID").equals(id)).size());
        o.put("CommentCount", s.where("DynamicComments", c -> c.getString("DynamicInfoID").equals(id)).size());
        o.put("IsLike", s.first("DynamicLikes", l -> l.getString("DynamicInfoID").equals(id) && l.getString("MineID").equals(viewer)) == null ? 0 : 1);
        o.put("IsAttention", follows(viewer, d.getString("MineID")) ? 1 : 0);
        o.put("CreateTimeStr", d.getString("CreateTime").substring(5, 16));
        o.put("DefCreateTimeStr", d.getString("CreateTime").substring(0, 16));
        return o;
    }

    /** Newest first. */
    private List<JSONObject> views(List<JSONObject> posts, String viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            out.add(view(posts.get(i), viewer));
        }
        return out;
    }

    /**
     * A group's posts: searchType "1" those of the people I follow, "2" mine, "3" (with searchMineID)
     * one person's posts in every group, with that person as Mine.
     */
    private Object dynamics(Request r) {
        String viewer = r.p("mineID");
        String type = r.p("searchType");
        String person = "2".equals(type) ? viewer : r.p("searchMineID");
        String key = r.p("key");
        String groupID = "3".equals(type) ? "" : r.p("groupID");
        List<JSONObject> posts = s.where("DynamicInfos", d -> (person.isEmpty() || d.getString("MineID").equals(person))
                && (!"1".equals(type) || follows(viewer, d.getString("MineID")))
                && (groupID.isEmpty() || d.getString("GroupID").equals(groupID))
                && (key.isEmpty() || d.getString("Content").contains(key))
                && (r.p("tagID").isEmpty() || r.p("tagID").equals(d.getString("TagID"))));
        JSONObject page = Reply.rows(views(posts, viewer), r.i("pageIndex", 1), PAGE);
        if ("3".equals(type)) {
            JSONObject u = user(person);
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            if (blocks(viewer, person) || blocks(person, viewer)) {
                page = Reply.rows(new ArrayList<>(), 1, PAGE);
            }
            page.put("Mine", member(u, viewer));
        }
        return Reply.ok(page);
    }

    private Object like(Request r) {
        String mine = r.p("mineID");
        JSONObject d = s.byId("DynamicInfos", r.p("dynamicInfoID"));
        if (d == null || user(mine) == null) {
            return Reply.fail("动态不存在");
        }
        String id = d.getString("ID");
        boolean liked = s.remove("DynamicLikes", l -> l.getString("DynamicInfoID").equals(id) && l.getString("MineID").equals(mine));
        if (!liked) {
            JSONObject l = new JSONObject(true);
            l.put("DynamicInfoID", id);
            l.put("MineID", mine);
            s.insert("DynamicLikes", l);
            notify(d, mine, "1", "");
        }
        JSONObject o = new JSONObject(true);
        o.put("IsLike", liked ? 0 : 1);
        o.put("LikeCount", String.valueOf(s.where("DynamicLikes", l -> l.getString("DynamicInfoID").equals(id)).size()));
        return Reply.ok(o);
    }

    private Object comment(Request r) {
        JSONObject d = s.byId("DynamicInfos", r.p("dynamicInfoID"));
        if (d == null || user(r.p("mineID")) == null) {
            return Reply.fail("动态不存在");
        }
        if (r.p("content").isEmpty()) {
            return Reply.fail("请输入要评论的内容");
        }
        JSONObject c = new JSONObject(true);
        c.put("DynamicInfoID", d.getString("ID"));
        c.put("ParentID", r.p("commentID"));
        c.put("MineID", r.p("mineID"));
        c.put("GroupID", r.p("groupID"));
        c.put("Content", r.p("content"));
        c.put("CreateTime", Store.now());
        s.insert("DynamicComments", c);
        notify(d, r.p("mineID"), "2", r.p("content"));
        JSONObject o = new JSONObject(true);
        o.put("PageCommentTotalCount", String.valueOf(s.where("DynamicComments", x -> x.getString("DynamicInfoID").equals(d.getString("ID"))).size()));
        return Reply.envelope(true, "评论成功", o);
    }

    /** Tells the post's owner that someone else liked (type "1") or commented on (type "2") it. */
    private void notify(JSONObject d, String from, String type, String content) {
        if (from.equals(d.getString("MineID"))) {
            return;
        }
        JSONObject n = new JSONObject(true);
        n.put("MineID", d.getString("MineID"));
        n.put("FromMineID", from);
        n.put("Type", type);
        n.put("DynamicInfoID", d.getString("ID"));
        n.put("Content", content);
        n.put("IsNewNotify", 1);
        n.put("CreateTime", Store.now());
        s.insert("Notifies", n);
    }

    private Object deleteDynamic(Request r) {
        JSONObject d = s.byId("DynamicInfos", r.p("dynamicInfoID"));
        if (d == null || !d.getString("MineID").equals(r.p("mineID"))) {
            return Reply.fail("只能删除自己的动态");
        }
        String id = d.getString("ID");
        s.remove("DynamicInfos", x -> x == d);
        s.remove("DynamicLikes", l -> l.getString("DynamicInfoID").equals(id));
        s.remove("DynamicComments", c -> c.getString("DynamicInfoID").equals(id));
        s.remove("Notifies", n -> n.getString("DynamicInfoID").equals(id));
        return Reply.envelope(true, "删除成功", null);
    }

    // ---------------------------------------------------------------- notifications

    private List<JSONObject> unread(String mineID, String type) {
        return s.where("Notifies", n -> n.getString("MineID").equals(mineID) && n.getString("Type").equals(type)
                && n.getIntValue("IsNewNotify") == 1);
    }

    /** Unread likes, unread comments, and (AtMeCount) the people whose private messages are unread. */
    private Object notifyCount(Request r) {
        String mine = r.p("mineID");
        if (user(mine) == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("LikeMeCount", unread(mine, "1").size());
        o.put("CommentMeCount", unread(mine, "2").size());
        o.put("AtMeCount", s.where("ChatMessages", m -> m.getString("ReceiveMineID").equals(mine) && m.getIntValue("IsRead") == 0)
                .stream().map(m -> m.getString("MineID")).distinct().count());
        return Reply.json(o);
    }

    private Object notifyList(Request r) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> all = s.where("Notifies", n -> n.getString("MineID").equals(r.p("mineID")) && n.getString("Type").equals(r.p("type")));
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject n = all.get(i);
            JSONObject u = user(n.getString("FromMineID"));
            JSONObject d = s.byId("DynamicInfos", n.getString("DynamicInfoID"));
            JSONObject o = new JSONObject(true);
            o.put("ID", n.getString("ID"));
            o.put("MineID", n.getString("FromMineID"));
            o.put("MineName", u == null ? "" : u.getString("MineName"));
            o.put("RealName", u == null ? "" : u.getString("Name"));
            o.put("MineSex", u == null ? 0 : u.getIntValue("Sex"));
            o.put("MineHeadImage", u == null ? "" : u.getString("HeadImage"));
            o.put("DefCreateTimeStr", n.getString("CreateTime").substring(0, 16));
            o.put("DynamicInfoID", n.getString("DynamicInfoID"));
            o.put("IsNewNotify", n.getIntValue("IsNewNotify"));
            JSONArray images = d == null ? null : d.getJSONArray("Images");
            o.put("FirstImage", images == null || images.isEmpty() ? "" : images.getString(0));
            o.put("Content", n.getString("Content"));
            o.put("DynamicInfoContent", d == null ? "" : d.getString("Content"));
            list.add(o);
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    /** One notification (id) is read, or (chatSearchMineID) the messages that person sent me are. */
    private Object readNotify(Request r) {
        String mine = r.p("mineID");
        if (r.has("chatSearchMineID")) {
            for (JSONObject m : s.where("ChatMessages", m -> m.getString("ReceiveMineID").equals(mine)
                    && m.getString("MineID").equals(r.p("chatSearchMineID")))) {
                m.put("IsRead", 1);
            }
            return Reply.ok(null);
        }
        JSONObject n = s.first("Notifies", x -> x.getString("ID").equals(r.p("id")) && x.getString("MineID").equals(mine));
        if (n == null) {
            return Reply.fail("通知不存在");
        }
        n.put("IsNewNotify", 0);
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- private chat

    private List<JSONObject> conversation(String a, String b) {
        return s.where("ChatMessages", m -> (m.getString("MineID").equals(a) && m.getString("ReceiveMineID").equals(b))
                || (m.getString("MineID").equals(b) && m.getString("ReceiveMineID").equals(a)));
    }

    private static String text(JSONObject m) {
        return m.getIntValue("Type") == 1 ? "[图片]" : m.getString("Content");
    }

    private int unreadFrom(String mine, String other) {
        return s.where("ChatMessages", m -> m.getString("ReceiveMineID").equals(mine) && m.getString("MineID").equals(other)
                && m.getIntValue("IsRead") == 0).size();
    }

    /** My conversations, the latest first, with the count of unread messages from each person. */
    private Object chatSessions(Request r) {
        String mine = r.p("mineID");
        Set<String> others = new LinkedHashSet<>();
        List<JSONObject> all = s.where("ChatMessages", m -> m.getString("MineID").equals(mine) || m.getString("ReceiveMineID").equals(mine));
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject m = all.get(i);
            others.add(m.getString("MineID").equals(mine) ? m.getString("ReceiveMineID") : m.getString("MineID"));
        }
        List<JSONObject> list = new ArrayList<>();
        for (String other : others) {
            JSONObject u = user(other);
            List<JSONObject> talk = conversation(mine, other);
            JSONObject last = talk.get(talk.size() - 1);
            JSONObject o = new JSONObject(true);
            o.put("NotifyCount", String.valueOf(unreadFrom(mine, other)));
            o.put("MineID", other);
            o.put("MineName", u == null ? "" : u.getString("MineName"));
            o.put("RealName", u == null ? "" : u.getString("Name"));
            o.put("MineSex", u == null ? 0 : u.getIntValue("Sex"));
            o.put("MineHeadImage", u == null ? "" : u.getString("HeadImage"));
            o.put("CreateTimeStr", last.getString("CreateTime").substring(5, 16));
            o.put("Content", text(last));
            list.add(o);
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    private static JSONObject chatMine(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("ID", u.getString("MineID"));
        o.put("Name", u.getString("MineName"));
        o.put("RealName", u.getString("Name"));
        o.put("HeadImage", u.getString("HeadImage"));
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
        o.put("HeadImage", sender.getString("HeadImage"));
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

    /** Keeps the message and publishes it live to both people ("Private"). */
    private Object sendMessage(Request r) {
        JSONObject me = user(r.p("mineID"));
        JSONObject other = user(r.p("receiveMineID"));
        if (me == null || other == null) {
            return Reply.fail("用户不存在");
        }
        if (blocks(me.getString("MineID"), other.getString("MineID")) || blocks(other.getString("MineID"), me.getString("MineID"))) {
            return Reply.fail("对方在黑名单中，无法发送消息");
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

    /** To `to`'s devices: the message, with the other person of the conversation as Receiver. */
    private void publishChat(JSONObject to, JSONObject party, JSONObject m) {
        JSONObject receiver = new JSONObject(true);
        receiver.put("AppUserID", party.getString("ID"));
        receiver.put("NotifyCount", unreadFrom(to.getString("MineID"), party.getString("MineID")));
        receiver.put("MineID", party.getString("MineID"));
        receiver.put("Name", party.getString("MineName"));
        receiver.put("Sex", party.getIntValue("Sex"));
        receiver.put("HeadImage", party.getString("HeadImage"));
        receiver.put("RealName", party.getString("Name"));
        JSONObject chat = new JSONObject(true);
        chat.put("Receiver", receiver);
        chat.put("CreateTimeStr", m.getString("CreateTime").substring(11, 16));
        chat.put("DefCreateTimeStr", m.getString("CreateTime").substring(0, 16));
        chat.put("DefCreateTime", m.getString("CreateTime"));
        chat.put("ChatContent", chatContent(m, m.getString("MineID").equals(to.getString("MineID")) ? to : party));
        publish(to, "Private", Arrays.asList(party.getString("MineID"), to.getString("MineID")), chat);
    }

    /**
     * Publishes an IMDynamicBean to the fanout exchange of each of the user's devices
     * (`ProjectID,MineID,IMEI`, durable, as utils/RabbitMQManager declares it) on the RabbitMQ
     * broker of this machine. Nobody listening is no fault: the message is gone, as on the phone.
     */
    private synchronized void publish(JSONObject to, String type, List<String> session, JSONObject message) {
        JSONObject body = new JSONObject(true);
        body.put("MessageType", type);
        body.put("SessionID", session);
        body.put("Message", message.toJSONString());
        JSONArray devices = to.getJSONArray("Devices");
        try {
            if (mq == null || !mq.isOpen()) {
                ConnectionFactory f = new ConnectionFactory();
                f.setHost("127.0.0.1");
                f.setPort(6631);
                f.setUsername("mq_user");
                f.setPassword("YOUR_RABBITMQ_PASSWORD");
                mq = f.newConnection("backend").createChannel();
            }
            for (int i = 0; devices != null && i < devices.size(); i++) {
                String exchange = to.getString("ProjectID") + "," + to.getString("MineID") + "," + devices.getString(i);
                mq.exchangeDeclare(exchange, "fanout", true);
                mq.basicPublish(exchange, "", null, body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.err.println("backend: RabbitMQ: " + e);
        }
    }

    // ---------------------------------------------------------------- tags

    private static String tagList(List<JSONObject> tags) {
        JSONArray list = new JSONArray();
        for (JSONObject t : tags) {
            JSONObject o = new JSONObject(true);
            o.put("TagID", t.getString("ID"));
            o.put("TagName", t.getString("TagName"));
            o.put("IsDisplay", t.getIntValue("IsDisplay"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("IsSuccess", true);
        o.put("Message", "");
        o.put("TagList", list);
        return Reply.json(o);
    }

    private Object createTag(Request r) {
        String name = r.p("tagName");
        String groupID = r.p("groupID");
        JSONObject rel = relation(groupID, r.p("groupMineID"));
        if (rel == null || rel.getIntValue("IsGroupHolder") != 1) {
            return Reply.fail("只有群主可以创建话题");
        }
        if (name.isEmpty() || s.first("Tags", t -> t.getString("GroupID").equals(groupID) && t.getString("TagName").equals(name)) != null) {
            return Reply.fail("话题已存在");
        }
        JSONObject t = new JSONObject(true);
        t.put("GroupID", groupID);
        t.put("TagName", name);
        t.put("IsDisplay", 1);
        s.insert("Tags", t);
        return Reply.envelope(true, "话题已创建", null);
    }

    /** Shows a hidden topic, or hides a shown one. */
    private Object displayTag(Request r) {
        JSONObject t = s.byId("Tags", r.p("tagID"));
        if (t == null) {
            return Reply.fail("话题不存在");
        }
        int display = t.getIntValue("IsDisplay") == 1 ? 0 : 1;
        t.put("IsDisplay", display);
        return Reply.envelope(true, display == 1 ? "话题已显示" : "话题已隐藏", null);
    }

    // ---------------------------------------------------------------- groups

    private JSONObject relation(String groupID, String mineID) {
        return s.first("GroupRelations", g -> g.getString("GroupID").equals(groupID) && g.getString("MineID").equals(mineID));
    }

    private List<String> memberIDs(String groupID) {
        return s.where("GroupRelations", g -> g.getString("GroupID").equals(groupID)).stream()
                .map(g -> g.getString("MineID")).collect(Collectors.toList());
    }

    private List<String> children(JSONObject g) {
        JSONArray c = g.getJSONArray("Children");
        return c == null ? new ArrayList<>() : c.toJavaList(String.class);
    }

    /** A group as MyGroupBean reads it, with mineID's place in it; a work group has its ChildGroup. */
    private JSONObject group(JSONObject g, String mineID) {
        JSONObject rel = relation(g.getString("ID"), mineID);
        JSONObject o = new JSONObject(true);
        o.put("GroupRelationID", rel == null ? "" : rel.getString("ID"));
        o.put("GroupID", g.getString("ID"));
        o.put("GroupName", g.getString("GroupName"));
        o.put("GroupType", g.getString("GroupType"));
        o.put("GroupImage", g.getString("GroupImage"));
        o.put("IsGroupHolder", rel == null ? 0 : rel.getIntValue("IsGroupHolder"));
        o.put("IsAdministrator", 0);
        o.put("MemberCount", String.valueOf(memberIDs(g.getString("ID")).size()));
        if ("2".equals(g.getString("GroupType"))) {
            JSONArray list = new JSONArray();
            for (String id : children(g)) {
                JSONObject c = s.byId("Groups", id);
                if (c != null) {
                    list.add(group(c, mineID));
                }
            }
            o.put("ChildGroup", list);
        }
        return o;
    }

    /** mineID's groups; a group that is a child of one of their work groups is listed inside it only. */
    private Object myGroups(Request r) {
        String mine = r.p("mineID");
        List<JSONObject> mineGroups = new ArrayList<>();
        for (JSONObject rel : s.where("GroupRelations", g -> g.getString("MineID").equals(mine))) {
            JSONObject g = s.byId("Groups", rel.getString("GroupID"));
            if (g != null && !(Boolean.parseBoolean(r.p("isWithOutTypeThree")) && "3".equals(g.getString("GroupType")))) {
                mineGroups.add(g);
            }
        }
        Set<String> nested = new LinkedHashSet<>();
        for (JSONObject g : mineGroups) {
            if ("2".equals(g.getString("GroupType"))) {
                nested.addAll(children(g));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : mineGroups) {
            if (!nested.contains(g.getString("ID"))) {
                list.add(group(g, mine));
            }
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), r.i("pageSize", PAGE)));
    }

    private JSONObject join(String groupID, String mineID, int holder) {
        JSONObject rel = new JSONObject(true);
        rel.put("ID", "gr" + s.newId());
        rel.put("GroupID", groupID);
        rel.put("MineID", mineID);
        rel.put("IsGroupHolder", holder);
        return s.insert("GroupRelations", rel);
    }

    /** groupID "": a new group (with its members and tags) held by mineID; else renames it, with a new image. */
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
            s.insert("Groups", g);
            join(g.getString("ID"), mine, 1);
            JSONArray ids = r.json.getJSONArray("members");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                if (user(ids.getString(i)) != null && relation(g.getString("ID"), ids.getString(i)) == null) {
                    join(g.getString("ID"), ids.getString(i), 0);
                }
            }
            JSONArray tags = r.json.getJSONArray("tags");
            for (int i = 0; tags != null && i < tags.size(); i++) {
                JSONObject t = new JSONObject(true);
                t.put("GroupID", g.getString("ID"));
                t.put("TagName", tags.getJSONObject(i).getString("TagName"));
                t.put("IsAddTopic", tags.getJSONObject(i).getBooleanValue("IsAddTopic"));
                t.put("IsDisplay", 1);
                s.insert("Tags", t);
            }
        } else {
            g = s.byId("Groups", r.p("groupID"));
            JSONObject rel = g == null ? null : relation(g.getString("ID"), mine);
            if (rel == null || rel.getIntValue("IsGroupHolder") != 1) {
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

    /** The holder's relation (groupRelationID) ends the group: its members, tags and work-group places go. */
    private Object dissolveGroup(Request r) {
        JSONObject rel = s.byId("GroupRelations", r.p("groupRelationID"));
        if (rel == null || rel.getIntValue("IsGroupHolder") != 1) {
            return Reply.fail("只有群主可以解散群");
        }
        remove(rel.getString("GroupID"));
        return Reply.envelope(true, "群已解散", null);
    }

    /** Ends a work group (groupID); its child groups stay. */
    private Object dissolveWorkGroup(Request r) {
        JSONObject w = s.byId("Groups", r.p("groupID"));
        if (w == null || !"2".equals(w.getString("GroupType"))) {
            return Reply.fail("工作组不存在");
        }
        remove(w.getString("ID"));
        return Reply.envelope(true, "工作组已解散", null);
    }

    private void remove(String id) {
        s.remove("Groups", g -> g.getString("ID").equals(id));
        s.remove("GroupRelations", g -> g.getString("GroupID").equals(id));
        s.remove("Tags", t -> t.getString("GroupID").equals(id));
        for (JSONObject w : s.where("Groups", g -> children(g).contains(id))) {
            w.getJSONArray("Children").remove(id);
        }
    }

    private Object leaveGroup(Request r) {
        JSONObject rel = s.byId("GroupRelations", r.p("groupRelationID"));
        if (rel == null) {
            return Reply.fail("您不在此群中");
        }
        if (rel.getIntValue("IsGroupHolder") == 1) {
            return Reply.fail("群主不能退出群，请解散此群");
        }
        s.remove("GroupRelations", g -> g == rel);
        return Reply.envelope(true, "已退出该群", null);
    }

    /** The members of groupID (or everybody, for a search of people) whose name holds key. */
    private Object groupMembers(Request r) {
        String mine = r.p("mineID");
        List<String> ids = r.has("groupID") ? memberIDs(r.p("groupID"))
                : s.where("Users", u -> u.getIntValue("IsVerifyed") == 2).stream().map(u -> u.getString("MineID")).collect(Collectors.toList());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : members(ids, mine)) {
            JSONObject rel = relation(r.p("groupID"), m.getString("MineID"));
            if (matches(user(m.getString("MineID")), r.p("key")) && !(Boolean.parseBoolean(r.p("isWithoutSelf")) && mine.equals(m.getString("MineID")))) {
                m.put("GroupRelationID", rel == null ? "" : rel.getString("ID"));
                m.put("IsGroupHolder", rel == null ? 0 : rel.getIntValue("IsGroupHolder"));
                list.add(m);
            }
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    /**
     * People mineID may add to a group: the app's users among the phone's contacts (Type 1, with
     * their number) and the people who follow each other with mineID (Type 0), less the members.
     */
    private Object canAddMembers(Request r) {
        String mine = r.p("mineID");
        List<String> phones = Arrays.asList(r.p("mobilePhones").split(","));
        List<String> inGroup = r.has("groupID") ? memberIDs(r.p("groupID")) : new ArrayList<>();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : s.where("Users", u -> u.getIntValue("IsVerifyed") == 2 && !u.getString("MineID").equals(mine)
                && !inGroup.contains(u.getString("MineID")) && matches(u, r.p("key")))) {
            boolean contact = phones.contains(u.getString("Telphone"));
            if (contact || (follows(mine, u.getString("MineID")) && follows(u.getString("MineID"), mine))) {
                JSONObject o = person(u);
                JSONObject extra = new JSONObject(true);
                extra.put("CommunityName", u.getString("CommunityName"));
                o.put("Type", contact ? 1 : 0);
                o.put("Message", extra.toJSONString());
                list.add(o);
            }
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    /** Adds (isAdd) or removes members of the group of groupRelationID. */
    private Object operateMembers(Request r) {
        JSONObject rel = s.byId("GroupRelations", r.p("groupRelationID"));
        if (rel == null) {
            return Reply.fail("群不存在");
        }
        String groupID = rel.getString("GroupID");
        JSONArray ids = r.json.getJSONArray("members");
        if (ids == null || ids.isEmpty()) {
            return Reply.fail("请选择群成员");
        }
        boolean add = Boolean.parseBoolean(r.p("isAdd"));
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.getString(i);
            JSONObject m = relation(groupID, id);
            if (add && m == null && user(id) != null) {
                join(groupID, id, 0);
            } else if (!add && m != null && m.getIntValue("IsGroupHolder") != 1) {
                s.remove("GroupRelations", x -> x == m);
            }
        }
        return Reply.envelope(true, add ? "已添加群成员" : "已移除群成员", null);
    }

    private Object childGroups(Request r) {
        JSONObject w = s.byId("Groups", r.p("groupID"));
        if (w == null) {
            return Reply.fail("工作组不存在");
        }
        JSONArray list = new JSONArray();
        for (String id : children(w)) {
            JSONObject c = s.byId("Groups", id);
            if (c != null) {
                JSONObject o = new JSONObject(true);
                o.put("ID", id);
                o.put("GroupName", c.getString("GroupName"));
                o.put("GroupType", c.getString("GroupType"));
                o.put("GroupImage", c.getString("GroupImage"));
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /** A work group of at least two groups (workGroupID: changes that work group). */
    private Object createWorkGroup(Request r) {
        String mine = r.p("mineID");
        JSONArray ids = r.json.getJSONArray("groupID");
        if (r.p("groupName").trim().isEmpty()) {
            return Reply.fail("请输入工作组名称");
        }
        if (ids == null || ids.size() < 2) {
            return Reply.fail("请最少选择两个群");
        }
        JSONObject w;
        if (r.has("workGroupID")) {
            w = s.byId("Groups", r.p("workGroupID"));
            JSONObject rel = w == null ? null : relation(w.getString("ID"), mine);
            if (rel == null || rel.getIntValue("IsGroupHolder") != 1) {
                return Reply.fail("只有创建者可以修改工作组");
            }
        } else {
            w = new JSONObject(true);
            w.put("ID", "g" + s.newId());
            w.put("GroupType", "2");
            s.insert("Groups", w);
            join(w.getString("ID"), mine, 1);
        }
        w.put("GroupName", r.p("groupName").trim());
        w.put("Children", new JSONArray(new ArrayList<>(new LinkedHashSet<>(ids))));
        if (r.has("groupImage")) {
            w.put("GroupImage", s.saveImage(r.p("groupImage")));
        }
        return Reply.envelope(true, r.has("workGroupID") ? "工作组已修改" : "工作组已创建", null);
    }

    /** The members of a work group, one section per child group (sections paged). */
    private Object workGroupMembers(Request r) {
        JSONObject w = s.byId("Groups", r.p("groupID"));
        if (w == null) {
            return Reply.fail("工作组不存在");
        }
        List<JSONObject> sections = new ArrayList<>();
        for (String id : children(w)) {
            JSONObject c = s.byId("Groups", id);
            if (c == null) {
                continue;
            }
            JSONArray list = new JSONArray();
            for (String m : memberIDs(id)) {
                JSONObject u = user(m);
                if (u != null && matches(u, r.p("key"))) {
                    JSONObject o = new JSONObject(true);
                    o.put("MineID", m);
                    o.put("Name", u.getString("MineName"));
                    o.put("RealName", u.getString("Name"));
                    o.put("Sex", u.getIntValue("Sex"));
                    o.put("HeadImage", u.getString("HeadImage"));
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
