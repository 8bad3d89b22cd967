/*
 * Holds one record with a title, a type code and its display name, a publish date, an effective
 * time window, status and submission values, read state and read count, a cover image and link,
 * the publishing organization, preview text and a data source. It only stores values. Each one
 * goes in through the all-arguments constructor or a setter and comes back unchanged through its
 * getter, with no parsing, validation or defaults. An instance made with the empty constructor
 * holds nulls and zeros until setters run.
 */
package cn.com.torvivex.rlinfoplatform.beans;

public class GreenChannelBean {
    private String Title;
    private String InfoType;
    private String InfoTypeName;
    /**
     * This date and the two Effective times are kept as raw strings, so ordering or comparing them
     * needs parsing by the caller.
     */
    private String PublishDate;
    private String ID;
    private String EffectiveBeginTime;
    private String EffectiveEndTime;
    /**
     * Status and HasSubmit are plain ints with no range check, so any integer is accepted. IsRead
     * is a String, so a caller testing it must compare text, not numbers.
     */
    private int Status;
    private int HasSubmit;
    private String URL;
    private String IsRead;
    private String CoverPhotoUrl;
    private String PublishOrgName;
    private int ReadRecordCount;
    private String PreContent;
    private String DataSource;

    public GreenChannelBean() {
    }

    /**
     * Parameters are positional, and most are Strings, so a swapped pair still compiles and
     * silently stores values in the wrong fields.
     */
    public GreenChannelBean(String title, String infoType, String infoTypeName, String publishDate, String ID, String effectiveBeginTime, String effectiveEndTime, int status, int hasSubmit, String URL, String isRead, String coverPhotoUrl, String publishOrgName, int readRecordCount, String preContent, String dataSource) {
        Title = title;
        InfoType = infoType;
        InfoTypeName = infoTypeName;
        PublishDate = publishDate;
        // The ID and URL parameters share their field names, so this. is needed here and for URL
        // below. Without it the parameter would be assigned to itself and the field would stay
        // null.
        this.ID = ID;
        EffectiveBeginTime = effectiveBeginTime;
        EffectiveEndTime = effectiveEndTime;
        Status = status;
        HasSubmit = hasSubmit;
        this.URL = URL;
        IsRead = isRead;
        CoverPhotoUrl = coverPhotoUrl;
        PublishOrgName = publishOrgName;
        ReadRecordCount = readRecordCount;
        PreContent = preContent;
        DataSource = dataSource;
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

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getEffectiveBeginTime() {
        return EffectiveBeginTime;
    }

    public void setEffectiveBeginTime(String effectiveBeginTime) {
        EffectiveBeginTime = effectiveBeginTime;
    }

    public String getEffectiveEndTime() {
        return EffectiveEndTime;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        EffectiveEndTime = effectiveEndTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getHasSubmit() {
        return HasSubmit;
    }

    public void setHasSubmit(int hasSubmit) {
        HasSubmit = hasSubmit;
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

    public String getDataSource() {
        return DataSource;
    }

    public void setDataSource(String dataSource) {
        DataSource = dataSource;
    }

    public String getInfoTypeName() {
        return InfoTypeName;
    }

    public void setInfoTypeName(String infoTypeName) {
        InfoTypeName = infoTypeName;
    }

    public String getPublishOrgName() {
        return PublishOrgName;
    }

    public void setPublishOrgName(String publishOrgName) {
        PublishOrgName = publishOrgName;
    }

    public int getReadRecordCount() {
        return ReadRecordCount;
    }

    public void setReadRecordCount(int readRecordCount) {
        ReadRecordCount = readRecordCount;
    }

}
