/*
 * LitePal model for one search-history row of the info feed: the local user's ID and the searched
 * text.
 */
package cn.com.torvivex.rlinfoplatform.db;

import org.litepal.crud.LitePalSupport;

/**
 * 搜索动态历史记录
 */
public class SearchDynamicHistory extends LitePalSupport {
    /**
     * Only a getter exists, so the value comes from LitePal rather than from this class.
     */
    private long id;
    // 本地用户id
    private String userID;
    // 搜索内容
    private String infoName;

    public long getId() {
        return id;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }
}
