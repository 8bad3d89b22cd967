/*
 * Holds the result of an app update check: the download address, version string, file size, a
 * forced-update flag and whether the query succeeded. It is a plain holder with accessors and a
 * toString for logging, and it does not compare versions itself.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class UpDataBean {

    /**
     * DownLoadUrl : 下载地址
     * VersionNum : 版本号
     * AppSize : 文件大小
     * IsMustUpdate : 是否强制更新
     * IsSuccess:  是否查询成功
     */

    private String DownLoadUrl;//下载地址
    /**
     * The version is a string, so any comparison with the installed version is left to the caller.
     * Plain string order would rank "1.10" below "1.9".
     */
    private String VersionNum;//版本号
    /**
     * Declared as a long so that sizes above 2147483647, the int limit, still fit.
     */
    private long AppSize;//文件大小
    private boolean IsMustUpdate;//是否强制更新
    private boolean IsSuccess;//是否查询成功

    public UpDataBean() {
    }

    public UpDataBean(String downLoadUrl, String versionNum, long appSize, boolean isMustUpdate, boolean isSuccess) {
        DownLoadUrl = downLoadUrl;
        VersionNum = versionNum;
        AppSize = appSize;
        IsMustUpdate = isMustUpdate;
        IsSuccess = isSuccess;
    }

    public String getDownLoadUrl() {
        return DownLoadUrl;
    }

    public void setDownLoadUrl(String DownLoadUrl) {
        this.DownLoadUrl = DownLoadUrl;
    }

    public String getVersionNum() {
        return VersionNum;
    }

    public void setVersionNum(String VersionNum) {
        this.VersionNum = VersionNum;
    }

    public long getAppSize() {
        return AppSize;
    }

    public void setAppSize(long AppSize) {
        this.AppSize = AppSize;
    }

    public boolean isMustUpdate() {
        return IsMustUpdate;
    }

    public void setIsMustUpdate(boolean IsMustUpdate) {
        this.IsMustUpdate = IsMustUpdate;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    @Override
    public String toString() {
        return "UpDataBean{" +
                "DownLoadUrl='" + DownLoadUrl + '\'' +
                ", VersionNum='" + VersionNum + '\'' +
                ", AppSize=" + AppSize +
                ", IsMustUpdate=" + IsMustUpdate +
                ", IsSuccess=" + IsSuccess +
                '}';
    }
}
