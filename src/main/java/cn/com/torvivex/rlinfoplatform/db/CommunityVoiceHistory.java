/*
 * Stores one community search as a LitePal row: the owning local user, a dbID that DateBaseUtil
 * uses to replace an earlier copy of the same search, the group, home page, person and post it was
 * made in, and the filters (title, content, date, tag) plus display extras. All fields are public
 * and written straight by the constructor or by LitePal when reading back. Rows are written with
 * the inherited save() and read, trimmed and cleared only through DateBaseUtil, whose queries
 * match on userID, groupID and dbID. Those three fields therefore need to be filled before saving,
 * or the row will never be found or replaced.
 */
package cn.com.torvivex.rlinfoplatform.db;

import org.litepal.crud.LitePalSupport;

/**
 * 搜索历史记录类
 */
public class CommunityVoiceHistory extends LitePalSupport {
    // 本地用户id
    public String userID;
    // 记录的唯一ID
    public String dbID;
    // 群组id
    public String groupID;
    // 主页ID
    public String mineID;
    // 主页用户
    public String personID;
    // 动态id
    public String dynamicID;
    // 标题
    public String title;
    // 内容
    public String content;
    // 日期选择条件
    public String date;
    // 标签类型
    public String tagName;
    // 是否是自己的主页
    public boolean isPersonPage;
    // 头像
    public String image;
    // 签名
    public String autograph;
    // 是否是主页用户自己的搜索
    public int isSelf;

    /**
     * Copies every argument into the field of the same name without checks, so nulls are stored as
     * given; isSelf is an int flag rather than a boolean, unlike isPersonPage.
     */
    public CommunityVoiceHistory(String userID, String dbID, String groupID,
                                 String mineID, String personID, String dynamicID, String title,
                                 String content, String date, String tagName,
                                 boolean isPersonPage, String image, String autograph, int isSelf) {
        this.userID = userID;
        this.dbID = dbID;
        this.groupID = groupID;
        this.mineID = mineID;
        this.personID = personID;
        this.dynamicID = dynamicID;
        this.title = title;
        this.content = content;
        this.date = date;
        this.tagName = tagName;
        this.isPersonPage = isPersonPage;
        this.image = image;
        this.autograph = autograph;
        this.isSelf = isSelf;
    }

    /**
     * Leaves every String null, both booleans false and isSelf 0 until LitePal fills the columns
     * from a stored row.
     */
    public CommunityVoiceHistory() {
        // 需要一个空的无参构造函数代表对象还原
    }


    /**
     * Prints every field, with strings in single quotes and the boolean and int bare, so a null
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "CommunityVoiceHistory{" +
                "userID='" + userID + '\'' +
                ", dbID='" + dbID + '\'' +
                ", groupID='" + groupID + '\'' +
                ", mineID='" + mineID + '\'' +
                ", personID='" + personID + '\'' +
                ", dynamicID='" + dynamicID + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                ", tagName='" + tagName + '\'' +
                ", isPersonPage=" + isPersonPage +
                ", image='" + image + '\'' +
                ", autograph='" + autograph + '\'' +
                ", isSelf=" + isSelf +
                '}';
    }
}
