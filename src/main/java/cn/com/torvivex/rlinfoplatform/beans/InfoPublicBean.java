/*
 * Describes one published information item: ID, title, type code, publish date, cover image,
 * preview text, read count, green-channel and project values, a link, read state and data source.
 * It also carries the success flag, message and return-data string of a response, so one instance
 * can hold an item and a response status at once. Values pass through the constructor or setters
 * unchanged, with no parsing or checks. toString prints all fifteen fields.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class InfoPublicBean {

    /**
     * ID : 6C6F2DE0-C9AB-46C6-8E49-7C75547290D1
     * Title : 惠农政策-数据
     * InfoType : 1112
     * PublishDate : 2018-02-28
     * CoverPhotoUrl :
     * PreContent : 一、重要意义 腾团上面挖沙锅  堆起笑漩渊看受欢迎
     * ReadRecordCount : 12
     * IsGreenChannel : 0
     * URL : InfoHarvestFolk/detail?ID=C52AD944-612C-402D-B465-2A7ED6D09CFB
     * IsRead: 1
     * IsProject : 0
     * DataSource : 0
     * IsSuccess : True
     * Message :
     * ReturnData :
     */

    private String ID;
    private String Title;
    /**
     * The type code is a String, so comparisons against type values are textual.
     */
    private String InfoType;
    private String PublishDate;
    private String CoverPhotoUrl;
    private String PreContent;
    private int ReadRecordCount;
    /**
     * IsGreenChannel and IsProject are int values with no range check. IsRead and DataSource are
     * Strings, so each kind needs its own comparison.
     */
    private int IsGreenChannel;
    /**
     * In the sample this is a relative path with a query string. Nothing here joins it to a host.
     */
    private String URL;
    private String IsRead;
    private int IsProject;
    private String DataSource;
    private boolean IsSuccess;
    private String Message;
    private String ReturnData;

    public InfoPublicBean() {
    }

    /**
     * Fifteen positional parameters, many of them Strings, so a swapped pair still compiles. ID
     * and URL need this. because the parameters shadow the fields.
     */
    public InfoPublicBean(String ID, String title, String infoType, String publishDate, String coverPhotoUrl, String preContent, int readRecordCount, int isGreenChannel, String URL, String isRead, int isProject, String dataSource, boolean isSuccess, String message, String returnData) {
        this.ID = ID;
        Title = title;
        InfoType = infoType;
        PublishDate = publishDate;
        CoverPhotoUrl = coverPhotoUrl;
        PreContent = preContent;
        ReadRecordCount = readRecordCount;
        IsGreenChannel = isGreenChannel;
        this.URL = URL;
        IsRead = isRead;
        IsProject = isProject;
        DataSource = dataSource;
        IsSuccess = isSuccess;
        Message = message;
        ReturnData = returnData;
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

    public String getInfoType() {
        return InfoType;
    }

    public void setInfoType(String infoType) {
        InfoType = infoType;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String getCoverPhotoUrl() {
        return CoverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        CoverPhotoUrl = coverPhotoUrl;
    }

    public String getPreContent() {
        return PreContent;
    }

    public void setPreContent(String preContent) {
        PreContent = preContent;
    }

    public int getReadRecordCount() {
        return ReadRecordCount;
    }

    public void setReadRecordCount(int readRecordCount) {
        ReadRecordCount = readRecordCount;
    }

    public int getIsGreenChannel() {
        return IsGreenChannel;
    }

    public void setIsGreenChannel(int isGreenChannel) {
        IsGreenChannel = isGreenChannel;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public int getIsProject() {
        return IsProject;
    }

    public void setIsProject(int isProject) {
        IsProject = isProject;
    }

    public String getDataSource() {
        return DataSource;
    }

    public void setDataSource(String dataSource) {
        DataSource = dataSource;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    /**
     * The setter is named setSuccess, not setIsSuccess as in HouseholderListBean and
     * InterviewInfoBean, while the getter is isSuccess.
     */
    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String returnData) {
        ReturnData = returnData;
    }

    @Override
    public String toString() {
        // Prints every field. String values are wrapped in single quotes, and a null field is
        // printed as null.
        return "InfoPublicBean{" +
                "ID='" + ID + '\'' +
                ", Title='" + Title + '\'' +
                ", InfoType='" + InfoType + '\'' +
                ", PublishDate='" + PublishDate + '\'' +
                ", CoverPhotoUrl='" + CoverPhotoUrl + '\'' +
                ", PreContent='" + PreContent + '\'' +
                ", ReadRecordCount=" + ReadRecordCount +
                ", IsGreenChannel=" + IsGreenChannel +
                ", URL='" + URL + '\'' +
                ", IsRead='" + IsRead + '\'' +
                ", IsProject=" + IsProject +
                ", DataSource='" + DataSource + '\'' +
                ", IsSuccess=" + IsSuccess +
                ", Message='" + Message + '\'' +
                ", ReturnData='" + ReturnData + '\'' +
                '}';
    }
}
