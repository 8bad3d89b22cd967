/*
 * Carries page settings as a plain holder: a page ID, title, upload image count as text, a reload
 * flag as text, two listen flags, and the status bar's whiteness flag and background color. There
 * is no constructor, so every String starts null and every boolean false until its setter runs.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class SetInfo {

    private String pageID;
    /**
     * 标题
     */
    private String title;
    /**
     * 上传自己 img 时的数量
     */
    private String uploadImgNum;
    /**
     * 是否每次都 reload
     */
    private String alwaysReload;
    /**
     * 是否监听页面加载
     */
    private boolean listenAppear;
    /**
     * 是否监听页面退出
     */
    private boolean listenDisAppear;

    /**
     * 状态栏是否是白色
     */
    private boolean isStatusBarWhiteColor;

    /**
     * 状态栏的背景颜色
     */
    private String statusBarBackgroundColor;


    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    /**
     * alwaysReload is a String here, while SkipPageBean keeps its alwaysReload as a boolean, so
     * values moved between them need converting.
     */
    public String getAlwaysReload() {
        return alwaysReload;
    }

    public void setAlwaysReload(String alwaysReload) {
        this.alwaysReload = alwaysReload;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The image count is text, so callers parse it before using it as a number.
     */
    public String getUploadImgNum() {
        return uploadImgNum;
    }

    public void setUploadImgNum(String uploadImgNum) {
        this.uploadImgNum = uploadImgNum;
    }

    public boolean isListenAppear() {
        return listenAppear;
    }

    public void setListenAppear(boolean listenAppear) {
        this.listenAppear = listenAppear;
    }

    public boolean isListenDisAppear() {
        return listenDisAppear;
    }

    public void setListenDisAppear(boolean listenDisAppear) {
        this.listenDisAppear = listenDisAppear;
    }

    /**
     * The field is isStatusBarWhiteColor and the accessors are isIsStatusBarWhiteColor and
     * setIsStatusBarWhiteColor, so bean introspection sees a property named isStatusBarWhiteColor;
     * renaming an accessor changes that property name.
     */
    public boolean isIsStatusBarWhiteColor() {
        return isStatusBarWhiteColor;
    }

    public void setIsStatusBarWhiteColor(boolean statusBarWhiteColor) {
        isStatusBarWhiteColor = statusBarWhiteColor;
    }

    public String getStatusBarBackgroundColor() {
        return statusBarBackgroundColor;
    }

    public void setStatusBarBackgroundColor(String statusBarBackgroundColor) {
        this.statusBarBackgroundColor = statusBarBackgroundColor;
    }
}
