/*
 * Describes one topic entry: its name, view count, post count and image path. By extending
 * LitePal's LitePalSupport, instances can be stored in and loaded from the local database through
 * LitePal.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import org.litepal.crud.LitePalSupport;

public class TopicListBean extends LitePalSupport {

    /**
     * TopicName : 话题 1
     * ScanCount : 123
     * DynamicCount : 123
     * ImgUrl : 今日头条/00_5.jpg
     */

    private String TopicName;//话题名
    /**
     * Both counts are kept as strings, so adding or sorting them needs parsing first. In plain
     * string order, "9" would sort after "123".
     */
    private String ScanCount;//观看数
    private String DynamicCount;//帖子数
    private String ImgUrl;//话题头像

    public TopicListBean() {
    }

    public TopicListBean(String topicName, String scanCount, String dynamicCount, String imgUrl) {
        TopicName = topicName;
        ScanCount = scanCount;
        DynamicCount = dynamicCount;
        ImgUrl = imgUrl;
    }

    public String getTopicName() {
        return TopicName;
    }

    public void setTopicName(String TopicName) {
        this.TopicName = TopicName;
    }

    public String getScanCount() {
        return ScanCount;
    }

    public void setScanCount(String ScanCount) {
        this.ScanCount = ScanCount;
    }

    public String getDynamicCount() {
        return DynamicCount;
    }

    public void setDynamicCount(String DynamicCount) {
        this.DynamicCount = DynamicCount;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }
}
