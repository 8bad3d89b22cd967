/*
 * Carries one carousel slide: an ID, a title, an image path, an int Type, a URL and a VID. Nothing
 * in the bean ties Type to Url or VID, so both are kept whatever Type holds.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 轮播图bean
 */
public class CarouselImageBean {

    private String ID;
    private String Title;
    private String ImagePath;
    private int Type;
    private String Url;
    private String VID;

    public CarouselImageBean() {
    }

    public CarouselImageBean(String ID, String title, String imagePath, int type, String url, String VID) {
        // The ID and VID parameters share their field names, so those two assignments need this.;
        // the other parameters differ from their fields only in case and assign directly.
        this.ID = ID;
        Title = title;
        ImagePath = imagePath;
        Type = type;
        Url = url;
        this.VID = VID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getVID() {
        return VID;
    }

    public void setVID(String VID) {
        this.VID = VID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
