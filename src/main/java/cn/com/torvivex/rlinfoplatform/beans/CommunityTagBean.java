/*
 * A community tag holding its ID, its display name and an int flag that says whether the tag is
 * shown.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 社群标签
 */
public class CommunityTagBean {
    private String TagID;
    private String TagName;
    // 1 shown, 0 hidden
    private int IsDisplay;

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

    /**
     * Returns the raw flag. Values other than 1 and 0 pass through unchecked.
     */
    public int getIsDisplay() {
        return IsDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.IsDisplay = isDisplay;
    }
}
