/*
 * Holds one dynamic tag: its name and whether adding a topic is selected.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 动态标签
 */
public class CreateTabBean {
    private String TagName; //标签名称
    private boolean IsAddTopic; //是否添加话题

    public CreateTabBean() {
    }

    public CreateTabBean(String tagName, boolean isAddTopic) {
        TagName = tagName;
        IsAddTopic = isAddTopic;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }

    /**
     * Because the getter is named getIsAddTopic, JavaBeans naming sees a property isAddTopic
     * rather than addTopic. After the no-argument constructor the value is false.
     */
    public boolean getIsAddTopic() {
        return IsAddTopic;
    }

    public void setIsAddTopic(boolean addTopic) {
        IsAddTopic = addTopic;
    }

    @Override
    public String toString() {
        return "CreateTabBean{" +
                "TagName='" + TagName + '\'' +
                ", IsAddTopic=" + IsAddTopic +
                '}';
    }
}
