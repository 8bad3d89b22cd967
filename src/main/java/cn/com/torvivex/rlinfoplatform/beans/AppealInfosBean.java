/*
 * Holds one entry of the appeal or errand list. Through MultiItemEntity it returns TypeCode as its
 * item type, so a multi-type adapter can choose a row layout. The other fields are plain data with
 * getters and setters.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 诉求/办事列表项，TypeCode即列表项类型
 */
public class AppealInfosBean implements MultiItemEntity {
    private String ID;
    private String Title;
    private String Content;
    /**
     * CreateDate is kept as text and is not parsed.
     */
    private String CreateDate;
    private int Status;
    private int EvaluationStatus;
    /**
     * Status, EvaluationStatus and IsRead are int codes, and nothing here limits their values.
     */
    private int IsRead;
    private int TypeCode;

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
        this.Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getEvaluationStatus() {
        return EvaluationStatus;
    }

    public void setEvaluationStatus(int evaluationStatus) {
        this.EvaluationStatus = evaluationStatus;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        this.IsRead = isRead;
    }

    public int getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(int typeCode) {
        this.TypeCode = typeCode;
    }

    @Override
    public int getItemType() {
        // Returns the same field as getTypeCode, so calling setTypeCode also changes the item type
        // the adapter sees.
        return TypeCode;
    }
}
