package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 社群标签
 */
public class CommunityTagBean {
    private String TagID;
    private String TagName;

    public String getTagID() {
        return TagID;
    }

    public void setTagID(String tagID) {
        this.TagID = tagID;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        this.TagName = tagName;
    }
}
