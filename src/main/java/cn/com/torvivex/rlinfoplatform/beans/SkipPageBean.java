/*
 * Describes a page jump: a code, url, title, progress and reload flags and an int checkType, all
 * public fields set directly or through the constructor, with no accessors or checks.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class SkipPageBean {
    public String code;
    public String url;
    public String title;
    public boolean showProgress;
    public boolean alwaysReload;
    public int checkType;

    public SkipPageBean() {
    }

    public SkipPageBean(String code, String url, String title, boolean showProgress, boolean alwaysReload, int
            checkType) {
        this.code = code;
        this.url = url;
        this.title = title;
        this.showProgress = showProgress;
        this.alwaysReload = alwaysReload;
        this.checkType = checkType;
    }
}
