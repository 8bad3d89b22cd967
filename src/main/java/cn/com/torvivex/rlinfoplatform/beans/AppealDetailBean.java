/*
 * Holds one appeal's detail: title, body, a numeric status, its images and its feedback entries,
 * with plain getters and setters and no logic of its own.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

/**
 * 诉求详情
 */
public class AppealDetailBean {
    private String Title;
    private String Content;
    /**
     * Status is a bare int code, and this class gives no meaning to its values.
     */
    private int Status;
    /**
     * Both lists stay null until set, so readers should check them before iterating.
     */
    private List<AppealImagesBean> Images;
    private List<FeedbackBean> FeedbackContent;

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

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public List<AppealImagesBean> getImages() {
        return Images;
    }

    public void setImages(List<AppealImagesBean> images) {
        this.Images = images;
    }

    public List<FeedbackBean> getFeedbackContent() {
        return FeedbackContent;
    }

    public void setFeedbackContent(List<FeedbackBean> feedbackContent) {
        this.FeedbackContent = feedbackContent;
    }
}
