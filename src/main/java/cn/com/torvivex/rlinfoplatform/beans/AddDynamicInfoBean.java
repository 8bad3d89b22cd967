/*
 * Holds the fields of a new post as public mutable strings with no validation, set either directly
 * or through the six-argument constructor.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class AddDynamicInfoBean {
    public String mineID;
    public String content;
    public String tag;
    //用逗号分隔
    public String images;
    public String atGroup;
    public String groupID;

    public AddDynamicInfoBean() {
    }

    public AddDynamicInfoBean(String mineID, String content, String tag, String images, String atGroup, String groupID) {
        this.mineID = mineID;
        this.content = content;
        this.tag = tag;
        this.images = images;
        this.atGroup = atGroup;
        this.groupID = groupID;
    }
}
