/*
 * Describes one entry in the custom tag dialog for community dynamics: a label name, a font size
 * and an image string. All three are public fields with no accessors.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 小区动态的自定义标签弹框的list
 */
public class CreatButtonsBean {
    public String name;
    public int fontSize;
    public String image;

    public CreatButtonsBean() {
    }

    public CreatButtonsBean(String name, int fontSize, String image) {
        this.name = name;
        this.fontSize = fontSize;
        this.image = image;
    }

    @Override
    public String toString() {
        return "CreatButtonsBean{" +
                "name='" + name + '\'' +
                ", fontSize=" + fontSize +
                ", image='" + image + '\'' +
                '}';
    }
}
