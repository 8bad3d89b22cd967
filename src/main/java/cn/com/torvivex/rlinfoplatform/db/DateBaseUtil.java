/*
 * Keeps a per-user search history in the LitePal store, with every query filtered by
 * MyConfig.appUserID. dbSave deletes any row with the same dbID, inserts the new one, then calls
 * verifyHistoryCount to cap the user's rows at ten. dbQueryHistory reads one group's rows newest
 * first, and dbClean drops all of the user's rows from both history tables.
 */
package cn.com.torvivex.rlinfoplatform.db;

import cn.com.torvivex.rlinfoplatform.app.MyConfig;

import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class DateBaseUtil {
    //搜索历史记录
    /**
     * 读取当前用户在指定群组下的历史记录，最新的在前
     */

    public static List<CommunityVoiceHistory> dbQueryHistory(String groupId) {
        // Filters by the current user and the given group, so rows saved under another user or
        // group never appear.
        List<CommunityVoiceHistory> list = LitePal
                .where("userID = ? and groupID = ?", MyConfig.appUserID, groupId)
                .find(CommunityVoiceHistory.class);
        // Reverses the order the query returned, matching verifyHistoryCount, which treats the
        // first row as the oldest.
        Collections.reverse(list);
        return list;
    }

    /**
     * 保存到历史记录
     */
    public static void dbSave(CommunityVoiceHistory obj) {
        //如果dbID重复,覆盖数据
        LitePal.deleteAll(CommunityVoiceHistory.class, "dbID = ? and userID = ?", obj.dbID, MyConfig.appUserID);
        // Inserts only after the delete above, so a repeated dbID ends as a single, newest row.
        obj.save();
        // Trims after inserting, so the row just saved can push an older one out.
        verifyHistoryCount();
    }

    /**
     * 验证数据库记录是否超过10条，如果超过则删除第一条
     */
    public static void verifyHistoryCount() {
        // Counts across all groups for this user, not per group.
        int count = LitePal.where("userID = ?", MyConfig.appUserID).count(CommunityVoiceHistory.class);
        // Only one row is removed per call: at 11 rows one goes, leaving 10; since each save adds
        // one row, repeated saves hold the total at 10.
        if (count > 10) {
            CommunityVoiceHistory history = LitePal
                    .where("userID = ?", MyConfig.appUserID)
                    .findFirst(CommunityVoiceHistory.class);
            // Deletes by the first row's dbID, removing every row of this user that shares it,
            // whatever its group.
            LitePal.deleteAll(CommunityVoiceHistory.class, "dbID = ? and userID = ?", history.dbID, MyConfig.appUserID);
        }
    }

    /**
     * Clears both CommunityVoiceHistory and SearchDynamicHistory rows, only for the current user.
     */
    public static void dbClean() {
        LitePal.deleteAll(CommunityVoiceHistory.class, "userID = ?", MyConfig.appUserID);
        LitePal.deleteAll(SearchDynamicHistory.class, "userID = ?", MyConfig.appUserID);
    }
}
