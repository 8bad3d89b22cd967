/*
 * Serializable pair of an image ID and an image string; both start null and are filled through the
 * setters.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageBean implements Serializable {
    private String ID;
    private String Image;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        this.Image = image;
    }
}
