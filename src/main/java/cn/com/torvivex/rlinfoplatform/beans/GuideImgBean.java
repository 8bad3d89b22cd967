/*
 * One image of an errand's materials, holding an image ID, an int IsFile flag and a URL.
 */
package cn.com.torvivex.rlinfoplatform.beans;

/**
 * 办事资料图片
 */
public class GuideImgBean {
    private String ImageID;
    /**
     * IsFile is a raw int, and this class does not say which values mean a file.
     */
    private int IsFile;
    private String Url;

    public String getImageID() {
        return ImageID;
    }

    public void setImageID(String imageID) {
        this.ImageID = imageID;
    }

    public int getIsFile() {
        return IsFile;
    }

    public void setIsFile(int isFile) {
        this.IsFile = isFile;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }
}
