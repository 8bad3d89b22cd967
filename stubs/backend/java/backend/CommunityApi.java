// Part of the stand-in backend (stubs/backend), written for this project. Community posts: the community tab,
// posting, detail, search. Groups (type "3" a village's community group, "1" a chat group, "2" a work
// group whose child groups carry its WorkGroupID), their members, posts and chat messages ("Dynamics", Type 0 post,
// 1 text, 2 image), likes, follows, comments, topics, tags and reports. A finished post is published through
// RabbitMQ to every device of every member of the groups it went to.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CommunityApi implements Backend.Api {
    private static final int PAGE = 10;
    private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");
    private Store s;
    private Backend b;

    @Override
    public void register(Backend b) {
        this.b = b;
        s = b.store;
        b.route("/Api/Group/GetMyGroup", this::myGroups);
        b.route("/Api/Group/GetDynamicInfoTab", r -> Reply.ok(s.where("DynamicTabs",
                t -> r.p("groupID").equals(t.getString("GroupID"))).stream().map(t -> pick(t, "Name", "SearchType"))
                .collect(Collectors.toList())));
        b.route("/Api/Group/GetDynamicInfoList", r -> {
            JSONObject page = Reply.rows(views(r, dynamics(r, true)), r.i("pageIndex", 1), PAGE);
            // a person's page (UserDynamicActivity) shows that person as Mine
            page.put("Mine", PeopleApi.mine(s, r.p("searchMineID"), r.p("mineID")));
            return Reply.ok(page);
        });
        b.route("/Api/Group/GetWorkGroupDynamicInfoList", this::chatList);
        b.route("/Api/Group/Like", this::like);
        b.route("/Api/Group/Attention", this::attention);
        b.route("/Api/Group/DeleteDynamicInfo", this::delete);
        b.route("/Api/Group/AddDynamicInfo", this::add);
        b.route("/Api/Group/AddDynamicImage", this::addImage);
        b.route("/Api/Group/CreateWorkGroup", this::createWorkGroup);
        b.route("/Api/Group/DissolveWorkGroup", this::dissolveWorkGroup);
        b.route("/Api/Group/GetGroupTag", r -> Reply.ok(tags(r.p("groupID"))));
        b.route("/Api/Group/GetTagList", r -> {
            JSONObject o = new JSONObject(true);
            o.put("IsSuccess", true);
            o.put("Message", "");
            o.put("TagList", tags(r.p("groupID")));
            return Reply.json(o);
        });
        b.route("/Api/Group/GetGroupList", r -> {
            JSONObject o = new JSONObject(true);
            o.put("IsSuccess", true);
            o.put("Message", "");
            o.put("List", s.where("Groups", g -> r.p("groupID").equals(g.getString("ParentGroupID"))
                    || r.p("groupID").equals(g.getString("WorkGroupID"))).stream()
                    .map(g -> pick(g, "ID", "GroupName")).collect(Collectors.toList()));
            return Reply.json(o);
        });
        b.route("/Api/Group/GetGroupTopicList", this::topics);
        b.route("/Api/Group/CommentOrReply", this::comment);
        b.route("/Api/Group/GetDynamicInfoDetail", this::detail);
        b.route("/Api/Group/GetDynamicInfoLike", r -> Reply.ok(Reply.rows(s.where("DynamicLikes",
                l -> r.p("dynamicInfoID").equals(l.getString("DynamicID"))).stream().map(l -> {
                    JSONObject u = user(l.getString("MineID"));
                    JSONObject o = pick(u, "MineID", "HeadImage", "Sex");
                    o.put("RealName", u.getString("Name"));
                    return o;
                }).collect(Collectors.toList()), r.i("pageIndex", 1), PAGE)));
        b.route("/Api/Group/AddDynamicInfoReadRecord", r -> {
            s.insert("DynamicReadRecords", record("DynamicID", r.p("dynamicInfoID"), "MineID", r.p("mineID")));
            return Reply.ok(null);
        });
        b.route("/Api/Group/GetChildrenComment", this::childComments);
        b.route("/Api/Group/GetGroupMember", this::members);
        b.route("/Api/Group/GetComplainType", r -> Reply.ok(s.where("ComplainTypes",
                t -> r.p("infoType").equals(t.getString("InfoType"))).stream().map(t -> pick(t, "ID", "Name"))
                .collect(Collectors.toList())));
        b.route("/Api/Group/AddComplain", this::complain);
    }

    // ---- groups ----

    private Object myGroups(Request r) {
        String mine = r.p("mineID");
        boolean withoutThree = "true".equalsIgnoreCase(r.p("isWithOutTypeThree"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : s.where("GroupMembers", m -> mine.equals(m.getString("MineID")))) {
            JSONObject g = s.byId("Groups", m.getString("GroupID"));
            if (g != null && str(g, "WorkGroupID").isEmpty() && !(withoutThree && "3".equals(g.getString("GroupType")))) {
                JSONObject o = myGroup(g, mine);
                o.put("ChildGroup", s.where("Groups", c -> g.getString("ID").equals(c.getString("WorkGroupID")))
                        .stream().map(c -> myGroup(c, mine)).collect(Collectors.toList()));
                list.add(o);
            }
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), r.i("pageSize", PAGE)));
    }

    private JSONObject myGroup(JSONObject g, String mine) {
        JSONObject m = member(g.getString("ID"), mine);
        JSONObject o = new JSONObject(true);
        o.put("GroupRelationID", m == null ? "" : m.getString("ID"));
        o.put("GroupID", g.getString("ID"));
        o.put("GroupName", g.getString("GroupName"));
        o.put("GroupType", g.getString("GroupType"));
        o.put("GroupImage", g.getString("GroupImage"));
        o.put("IsGroupHolder", m == null ? 0 : m.getIntValue("IsGroupHolder"));
        o.put("IsAdministrator", m == null ? 0 : m.getIntValue("IsAdministrator"));
        o.put("MemberCount", String.valueOf(memberIds(g.getString("ID")).size()));
        o.put("ChildGroup", new JSONArray());
        return o;
    }

    private Object createWorkGroup(Request r) {
        String mine = r.p("mineID");
        JSONArray ids = r.json.getJSONArray("groupID");
        if (r.p("groupName").trim().isEmpty()) {
            return Reply.fail("请输入工作群名称");
        }
        if (ids == null || ids.size() < 2) {
            return Reply.fail("请至少选择两个群");
        }
        JSONObject work = s.byId("Groups", r.p("workGroupID"));
        for (Object id : ids) {
            JSONObject g = s.byId("Groups", String.valueOf(id));
            if (g == null || !"1".equals(g.getString("GroupType")) || member(g.getString("ID"), mine) == null
                    || !(str(g, "WorkGroupID").isEmpty() || work != null && work.getString("ID").equals(g.getString("WorkGroupID")))) {
                return Reply.fail("只能选择您所在的、未加入工作群的普通群");
            }
        }
        if (work == null) {
            work = s.insert("Groups", record("ID", "g" + s.newId(), "GroupType", "2", "GroupImage", "",
                    "ParentGroupID", "", "WorkGroupID", ""));
            s.insert("GroupMembers", record("GroupID", work.getString("ID"), "MineID", mine, "IsGroupHolder", 1, "IsAdministrator", 1));
        }
        work.put("GroupName", r.p("groupName").trim());
        if (r.has("groupImage")) {
            work.put("GroupImage", s.saveImage(r.p("groupImage")));
        }
        String workId = work.getString("ID");
        s.where("Groups", g -> workId.equals(g.getString("WorkGroupID"))).forEach(g -> g.put("WorkGroupID", ""));
        ids.forEach(id -> s.byId("Groups", String.valueOf(id)).put("WorkGroupID", workId));
        return Reply.envelope(true, "工作群已创建", pick(work, "ID"));
    }

    private Object dissolveWorkGroup(Request r) {
        JSONObject work = s.byId("Groups", r.p("groupID"));
        if (work == null || !"2".equals(work.getString("GroupType"))) {
            return Reply.fail("只能解散工作群");
        }
        s.where("Groups", g -> work.getString("ID").equals(g.getString("WorkGroupID"))).forEach(g -> g.put("WorkGroupID", ""));
        s.remove("GroupMembers", m -> work.getString("ID").equals(m.getString("GroupID")));
        s.remove("Groups", g -> g == work);
        return Reply.envelope(true, "工作群已解散", null);
    }

    private Object members(Request r) {
        String mine = r.p("mineID");
        String key = r.p("key");
        Set<String> ids = new LinkedHashSet<>();
        if (r.has("groupID")) {
            ids.addAll(memberIds(r.p("groupID")));
        } else {
            s.where("GroupMembers", m -> mine.equals(m.getString("MineID"))).forEach(m -> ids.addAll(memberIds(m.getString("GroupID"))));
        }
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) {
            JSONObject u = user(id);
            if (u == null || "true".equalsIgnoreCase(r.p("isWithoutSelf")) && id.equals(mine)
                    || !(str(u, "Name").contains(key) || str(u, "MineName").contains(key))) {
                continue;
            }
            JSONObject m = r.has("groupID") ? member(r.p("groupID"), id) : null;
            JSONObject o = pick(u, "MineID", "HeadImage", "Sex", "DeptName");
            o.put("GroupRelationID", m == null ? "" : m.getString("ID"));
            o.put("Name", u.getString("MineName"));
            o.put("RealName", u.getString("Name"));
            o.put("FansCount", String.valueOf(s.where("Attentions", a -> id.equals(a.getString("BeAttentionID"))).size()));
            o.put("IsAttention", follows(mine, id) ? 1 : 0);
            o.put("IsGroupHolder", m == null ? 0 : m.getIntValue("IsGroupHolder"));
            o.put("IsAdministrator", m == null ? 0 : m.getIntValue("IsAdministrator"));
            list.add(o);
        }
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    // ---- posts and chat messages ----

    /** The finished posts a list asks for, newest first: filtered by group, words, tag, topic, person and dates. */
    private List<JSONObject> dynamics(Request r, boolean postsOnly) {
        String viewer = r.p("mineID");
        String group = r.p("groupID");
        String person = r.has("searchMineID") ? r.p("searchMineID") : viewer;
        List<JSONObject> list = s.where("Dynamics", d -> d.getBooleanValue("IsFinal")
                && (!postsOnly || d.getIntValue("Type") == 0)
                && (group.isEmpty() || inGroup(d, group))
                && d.getString("Content").contains(r.p("key"))
                && (!r.has("tagID") || d.getJSONArray("Tags").contains(r.p("tagID")))
                && (!r.has("topicName") || topics(d.getString("Content")).contains(r.p("topicName")))
                && (!r.has("searchMineID") || r.p("searchMineID").equals(d.getString("MineID")))
                && (!r.has("mineName") || user(d.getString("MineID")).getString("Name").contains(r.p("mineName")))
                && (!r.has("beginTime") || d.getString("CreateTime").compareTo(r.p("beginTime")) >= 0)
                && (!r.has("endTime") || d.getString("CreateTime").substring(0, 10).compareTo(r.p("endTime")) <= 0)
                && (!"2".equals(r.p("searchType")) || follows(viewer, d.getString("MineID")))
                && (!"3".equals(r.p("searchType")) || person.equals(d.getString("MineID"))));
        Collections.reverse(list);
        list.sort(Comparator.comparing((JSONObject d) -> d.getString("CreateTime")).reversed());
        return list;
    }

    private Object chatList(Request r) {
        List<JSONObject> list = dynamics(r, false);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getString("ID").equals(r.p("oldID"))) {
                list = list.subList(i + 1, list.size());
                break;
            }
        }
        return Reply.ok(Reply.rows(views(r, list), r.i("pageIndex", 1), PAGE));
    }

    /** A post is in a group when it went to it, or to one of its child groups. */
    private boolean inGroup(JSONObject d, String groupId) {
        for (String id : targets(d)) {
            JSONObject g = s.byId("Groups", id);
            if (id.equals(groupId) || g != null && (groupId.equals(g.getString("ParentGroupID")) || groupId.equals(g.getString("WorkGroupID")))) {
                return true;
            }
        }
        return false;
    }

    private List<String> targets(JSONObject d) {
        List<String> ids = new ArrayList<>(d.getJSONArray("GroupIDs").toJavaList(String.class));
        JSONArray receive = d.getJSONArray("ReceiveIDs");
        if (receive != null) {
            ids.addAll(receive.toJavaList(String.class));
        }
        return ids;
    }

    private List<JSONObject> views(Request r, List<JSONObject> list) {
        String base = r.backend.url();
        return list.stream().map(d -> view(d, r.p("mineID"), base)).collect(Collectors.toList());
    }

    /** A post as the viewer sees it (the app's DynamicListBean). */
    private JSONObject view(JSONObject d, String viewer, String base) {
        JSONObject u = user(d.getString("MineID"));
        String groupId = d.getJSONArray("GroupIDs").getString(0);
        JSONObject m = member(groupId, d.getString("MineID"));
        JSONObject o = pick(d, "ID", "Content", "MineID", "Type");
        o.put("GroupID", groupId);
        o.put("GroupName", groupName(groupId));
        JSONArray receive = new JSONArray();
        JSONArray ids = d.getJSONArray("ReceiveIDs");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            receive.add(record("GroupID", ids.getString(i), "GroupName", groupName(ids.getString(i))));
        }
        o.put("ReceiveGroup", receive);
        o.put("Images", d.getJSONArray("Images").stream().map(p -> base + p).collect(Collectors.toList()));
        o.put("DefCreateTimeStr", d.getString("CreateTime"));
        o.put("CreateTimeStr", d.getString("CreateTime").substring(0, 16));
        o.put("MineName", u.getString("MineName"));
        o.put("RealName", u.getString("Name"));
        o.put("MineSex", u.getIntValue("Sex"));
        o.put("MineHeadImage", u.getString("HeadImage"));
        o.put("DeptName", u.getString("DeptName"));
        o.put("IsPartyMember", u.getBooleanValue("IsMember") ? 1 : 0);
        o.put("IsGroupHolder", m == null ? 0 : m.getIntValue("IsGroupHolder"));
        o.put("IsAdministrator", m == null ? 0 : m.getIntValue("IsAdministrator"));
        o.put("IsAttention", follows(viewer, d.getString("MineID")) ? 1 : 0);
        o.put("LikeCount", likes(d).size());
        o.put("IsLike", likes(d).stream().anyMatch(l -> viewer.equals(l.getString("MineID"))) ? 1 : 0);
        o.put("CommentCount", comments(d.getString("ID")).size());
        return o;
    }

    private Object add(Request r) {
        if (user(r.p("mineID")) == null) {
            return Reply.fail("用户不存在");
        }
        if (r.p("groupID").isEmpty()) {
            return Reply.fail("请选择要发布的群");
        }
        if (r.p("content").trim().isEmpty() && !"2".equals(r.p("type"))) {
            return Reply.fail("请输入要发布的内容");
        }
        List<String> groups = Arrays.asList(r.p("groupID").split(","));
        for (String id : groups) {
            if (s.byId("Groups", id) == null) {
                return Reply.fail("群不存在");
            }
        }
        JSONObject group = s.byId("Groups", groups.get(0));
        JSONArray tags = new JSONArray();
        JSONArray tagList = r.json.getJSONArray("tagList");
        for (int i = 0; tagList != null && i < tagList.size(); i++) {
            // the app's CommunityTagBean serialises as tagID; take the key in either case
            JSONObject tag = tagList.getJSONObject(i);
            tag.keySet().stream().filter("TagID"::equalsIgnoreCase).findFirst().ifPresent(k -> tags.add(tag.getString(k)));
        }
        JSONObject d = record("MineID", r.p("mineID"), "GroupIDs", new JSONArray(new ArrayList<>(groups)),
                "Type", r.i("type", 0), "Content", r.p("content"), "Images", new JSONArray(), "Tags", tags,
                "CreateTime", Store.now(), "IsFinal", "true".equalsIgnoreCase(r.p("isFinal")));
        if (groups.size() == 1 && "2".equals(group.getString("GroupType"))) {
            d.put("ReceiveIDs", new JSONArray(s.where("Groups", g -> group.getString("ID").equals(g.getString("WorkGroupID")))
                    .stream().map(g -> g.getString("ID")).collect(Collectors.toList())));
        }
        for (String topic : topics(r.p("content"))) {
            if (s.by("GroupTopics", "TopicName", topic) == null) {
                s.insert("GroupTopics", record("TopicName", topic, "ScanCount", 0, "ImgUrl", ""));
            }
        }
        s.insert("Dynamics", d);
        if (d.getBooleanValue("IsFinal")) {
            publish(d);
        }
        return Reply.envelope(true, "发布成功", pick(d, "ID"));
    }

    private Object addImage(Request r) {
        JSONObject d = s.byId("Dynamics", r.p("id"));
        if (d == null) {
            return Reply.fail("动态不存在");
        }
        if (r.p("image").isEmpty()) {
            return Reply.fail("图片不能为空");
        }
        d.getJSONArray("Images").add(s.saveImage(r.p("image")));
        if ("true".equalsIgnoreCase(r.p("isFinal"))) {
            d.put("IsFinal", true);
            publish(d);
        }
        return Reply.envelope(true, "图片已上传", null);
    }

    private Object like(Request r) {
        JSONObject d = s.byId("Dynamics", r.p("dynamicInfoID"));
        if (d == null) {
            return Reply.fail("该动态已被删除");
        }
        String mine = r.p("mineID");
        boolean liked = s.remove("DynamicLikes", l -> d.getString("ID").equals(l.getString("DynamicID")) && mine.equals(l.getString("MineID")));
        if (!liked) {
            s.insert("DynamicLikes", record("DynamicID", d.getString("ID"), "MineID", mine, "CreateTime", Store.now()));
        }
        return Reply.ok(record("IsLike", liked ? 0 : 1, "LikeCount", String.valueOf(likes(d).size())));
    }

    private Object attention(Request r) {
        String mine = r.p("mineID");
        String other = r.p("beAttentionID");
        if (mine.equals(other) || user(other) == null) {
            return Reply.fail("不能关注该用户");
        }
        if (s.remove("Attentions", a -> mine.equals(a.getString("MineID")) && other.equals(a.getString("BeAttentionID")))) {
            return Reply.envelope(true, "已取消关注", null);
        }
        s.insert("Attentions", record("MineID", mine, "BeAttentionID", other, "CreateTime", Store.now()));
        return Reply.envelope(true, "关注成功", null);
    }

    private Object delete(Request r) {
        JSONObject d = s.byId("Dynamics", r.p("dynamicInfoID"));
        if (d == null) {
            return Reply.fail("该动态已被删除");
        }
        if (!d.getString("MineID").equals(r.p("mineID"))) {
            return Reply.fail("只能删除自己发布的动态");
        }
        s.remove("Dynamics", x -> x == d);
        s.remove("DynamicLikes", l -> d.getString("ID").equals(l.getString("DynamicID")));
        s.remove("DynamicComments", c -> d.getString("ID").equals(c.getString("DynamicID")));
        return Reply.envelope(true, "删除成功", null);
    }

    // ---- comments ----

    private Object comment(Request r) {
        JSONObject d = s.byId("Dynamics", r.p("dynamicInfoID"));
        if (d == null) {
            return Reply.fail("该动态已被删除");
        }
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail("请输入要评论的内容");
        }
        JSONObject parent = r.has("commentID") ? s.byId("DynamicComments", r.p("commentID")) : null;
        if (r.has("commentID") && parent == null) {
            return Reply.fail("该评论已被删除");
        }
        JSONObject c = s.insert("DynamicComments", record("DynamicID", d.getString("ID"),
                "ParentID", parent == null ? "" : parent.getString("ID"),
                "MineID", r.p("mineID"), "ByMineID", parent == null ? "" : parent.getString("MineID"),
                "Content", r.p("content"), "GroupID", r.p("groupID"), "CreateTime", Store.now()));
        c.put("RootID", parent == null ? c.getString("ID") : parent.getString("RootID"));
        return Reply.envelope(true, "评论成功", record("PageCommentTotalCount", String.valueOf(comments(d.getString("ID")).size())));
    }

    private Object detail(Request r) {
        JSONObject d = s.byId("Dynamics", r.p("dynamicInfoID"));
        if (d == null) {
            return Reply.fail("该动态已被删除");
        }
        List<JSONObject> roots = comments(d.getString("ID")).stream().filter(c -> c.getString("ParentID").isEmpty())
                .map(c -> {
                    List<JSONObject> replies = replies(c);
                    JSONObject o = commentView(c);
                    o.put("ChildrenCount", replies.size());
                    o.put("Children", replies.subList(0, Math.min(2, replies.size())).stream().map(this::commentView)
                            .collect(Collectors.toList()));
                    return o;
                }).collect(Collectors.toList());
        JSONObject o = Reply.rows(roots, r.i("pageIndex", 1), PAGE);
        o.put("Detail", view(d, r.p("mineID"), r.backend.url()));
        return Reply.ok(o);
    }

    private Object childComments(Request r) {
        JSONObject root = s.byId("DynamicComments", r.p("commentID"));
        if (root == null) {
            return Reply.fail("该评论已被删除");
        }
        List<JSONObject> replies = replies(root).stream().map(this::commentView).collect(Collectors.toList());
        JSONObject o = Reply.rows(replies, r.i("pageIndex", 1), PAGE);
        if (r.i("pageIndex", 1) == 1) {
            o.getJSONArray("Data").add(0, commentView(root));
        }
        return Reply.ok(o);
    }

    private List<JSONObject> comments(String dynamicId) {
        return s.where("DynamicComments", c -> dynamicId.equals(c.getString("DynamicID")));
    }

    private List<JSONObject> replies(JSONObject root) {
        return s.where("DynamicComments", c -> root.getString("ID").equals(c.getString("RootID")) && c != root);
    }

    /** A comment as the app's CommentReplyBean. */
    private JSONObject commentView(JSONObject c) {
        JSONObject o = pick(c, "ID", "ParentID", "Content");
        o.put("DynamicInfoID", c.getString("DynamicID"));
        o.put("DefCreateTimeStr", c.getString("CreateTime"));
        for (String who : new String[]{"Commentator", "CommentatorBy"}) {
            JSONObject u = user(c.getString("Commentator".equals(who) ? "MineID" : "ByMineID"));
            o.put(who + "_ID", u == null ? "" : u.getString("MineID"));
            o.put(who + "_Name", u == null ? "" : u.getString("MineName"));
            o.put(who + "_RealName", u == null ? "" : u.getString("Name"));
            o.put(who + "_Sex", u == null ? 0 : u.getIntValue("Sex"));
            o.put(who + "_HeadImage", u == null ? "" : u.getString("HeadImage"));
        }
        return o;
    }

    // ---- topics, tags, reports ----

    /** Topics, the newest first. */
    private Object topics(Request r) {
        List<JSONObject> topics = s.where("GroupTopics", t -> t.getString("TopicName").contains(r.p("key")));
        Collections.reverse(topics);
        List<JSONObject> list = topics.stream().map(t -> {
            JSONObject o = pick(t, "TopicName", "ScanCount", "ImgUrl");
            o.put("DynamicCount", String.valueOf(s.where("Dynamics", d -> topics(d.getString("Content"))
                    .contains(t.getString("TopicName"))).size()));
            return o;
        }).collect(Collectors.toList());
        return Reply.ok(Reply.rows(list, r.i("pageIndex", 1), PAGE));
    }

    private static List<String> topics(String content) {
        List<String> list = new ArrayList<>();
        for (Matcher m = TOPIC.matcher(content); m.find(); ) {
            list.add(m.group(1));
        }
        return list;
    }

    private List<JSONObject> tags(String groupId) {
        return s.where("GroupTags", t -> groupId.equals(t.getString("GroupID"))).stream()
                .map(t -> record("TagID", t.getString("TagID"), "TagName", t.getString("TagName"),
                        "IsDisplay", Integer.valueOf(0).equals(t.getInteger("IsDisplay")) ? 0 : 1)).collect(Collectors.toList());
    }

    private Object complain(Request r) {
        JSONObject type = s.byId("ComplainTypes", r.p("typeID"));
        if (type == null || !type.getString("InfoType").equals(r.p("infoType"))) {
            return Reply.fail("请选择一个举报类型");
        }
        if (r.p("infoID").isEmpty()) {
            return Reply.fail("举报的内容不存在");
        }
        JSONObject c = s.insert("Complaints", record("MineID", r.p("mineID"), "Detail", r.p("detail"),
                "TypeID", r.p("typeID"), "InfoID", r.p("infoID"), "InfoType", r.i("infoType", 0), "CreateTime", Store.now()));
        return Reply.envelope(true, "举报已提交", c.getString("ID"));
    }

    // ---- RabbitMQ ----

    /** Sends a finished post to the exchange of every device of every member of the groups it went to. */
    private void publish(JSONObject d) {
        List<String> sessions = d.containsKey("ReceiveIDs") ? d.getJSONArray("ReceiveIDs").toJavaList(String.class)
                : d.getJSONArray("GroupIDs").toJavaList(String.class);
        Set<String> people = new LinkedHashSet<>();
        for (String id : targets(d)) {
            people.addAll(memberIds(id));
            JSONObject g = s.byId("Groups", id);
            if (!str(g, "WorkGroupID").isEmpty()) {
                people.addAll(memberIds(g.getString("WorkGroupID")));
            }
        }
        for (String mine : people) {
            JSONArray devices = user(mine).getJSONArray("Devices");
            for (int i = 0; devices != null && i < devices.size(); i++) {
                JSONObject message = record("MessageType", "Groups", "SessionID", sessions,
                        "Message", Reply.json(view(d, mine, b.url())));
                b.publish("xlt," + mine + "," + devices.getString(i), Reply.json(message));
            }
        }
    }

    // ---- helpers ----

    private JSONObject user(String mineId) {
        return s.by("Users", "MineID", mineId);
    }

    private JSONObject member(String groupId, String mineId) {
        return s.first("GroupMembers", m -> groupId.equals(m.getString("GroupID")) && mineId.equals(m.getString("MineID")));
    }

    private List<String> memberIds(String groupId) {
        return s.where("GroupMembers", m -> groupId.equals(m.getString("GroupID"))).stream()
                .map(m -> m.getString("MineID")).collect(Collectors.toList());
    }

    private String groupName(String groupId) {
        JSONObject g = s.byId("Groups", groupId);
        return g == null ? "" : g.getString("GroupName");
    }

    private boolean follows(String mine, String other) {
        return s.first("Attentions", a -> mine.equals(a.getString("MineID")) && other.equals(a.getString("BeAttentionID"))) != null;
    }

    private List<JSONObject> likes(JSONObject d) {
        return s.where("DynamicLikes", l -> d.getString("ID").equals(l.getString("DynamicID")));
    }

    private static String str(JSONObject row, String key) {
        return row.getString(key) == null ? "" : row.getString(key);
    }

    private static JSONObject pick(JSONObject row, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, row.get(k));
        }
        return o;
    }

    private static JSONObject record(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
