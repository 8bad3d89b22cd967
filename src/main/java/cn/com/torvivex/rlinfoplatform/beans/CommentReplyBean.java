/*
 * Models one entry in a comment thread: either a top-level comment on a dynamic post or a reply
 * under one. The commenter and the person commented on are described by parallel Commentator_ and
 * CommentatorBy_ field groups. Replies nest through a list of the same type, so a comment carries
 * its child replies as a tree. Implementing MultiItemEntity lets a multi-type adapter choose the
 * comment or reply layout from the type field through getItemType.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 评论/回复bean
 */
public class CommentReplyBean implements MultiItemEntity {
    /**
     * The two RealName fields are not parameters of the long constructor, so a bean built that way
     * has them null until their setters run.
     */
    private String CommentatorBy_RealName; //被评论人真实姓名
    private String Commentator_RealName; //评论人真实姓名
    private String ID;  //回复ID
    /**
     * A null ParentID marks a top-level comment and a non-null one marks a reply. This is a
     * separate signal from type, and the bean does not keep the two in step.
     */
    private String ParentID; //父评论ID（等于null代表评论，否则代表评论的回复）
    private String DynamicInfoID; //【动态信息】ID
    private String Commentator_ID; //评论人ID
    private String Commentator_Name; //评论人用户名
    private int Commentator_Sex; //评论人性别
    private String Commentator_HeadImage; //评论人头像
    private String Commentator_Autograph; //评论人签名
    private String CommentatorBy_ID; //被评论人ID
    private String CommentatorBy_Name; //被评论人用户名
    private int CommentatorBy_Sex; //被评论人性别
    private String CommentatorBy_HeadImage; //被评论人头像
    private String CommentatorBy_Autograph; //被评论人签名
    private String Content; //评论内容
    private String DefCreateTimeStr; //创建时间格式化
    /**
     * ChildrenCount is stored on its own, not derived from children, so it need not equal
     * children.size(), and it keeps its value even when children is null.
     */
    private int ChildrenCount; //子评论总数
    /**
     * Each element is again a CommentReplyBean and may hold its own children, so threads can nest;
     * the bean sets no depth limit.
     */
    private List<CommentReplyBean> children; //子评论列表
    private int type; //是否评论 0：回复  1：评论

    public CommentReplyBean() {
    }

    /**
     * Takes every field except the two RealName fields, in this order: ID, parent, post, commenter
     * group, commented-on group, content, time, child count, children, type.
     */
    public CommentReplyBean(String ID, String parentID, String dynamicInfoID, String commentator_ID
            , String commentator_Name, int commentator_Sex, String commentator_HeadImage, String commentator_Autograph
            , String commentatorBy_ID, String commentatorBy_Name, int commentatorBy_Sex, String commentatorBy_HeadImage
            , String commentatorBy_Autograph, String content, String defCreateTimeStr, int childrenCount
            , List<CommentReplyBean> children, int type) {
        this.ID = ID;
        ParentID = parentID;
        DynamicInfoID = dynamicInfoID;
        Commentator_ID = commentator_ID;
        Commentator_Name = commentator_Name;
        Commentator_Sex = commentator_Sex;
        Commentator_HeadImage = commentator_HeadImage;
        Commentator_Autograph = commentator_Autograph;
        CommentatorBy_ID = commentatorBy_ID;
        CommentatorBy_Name = commentatorBy_Name;
        CommentatorBy_Sex = commentatorBy_Sex;
        CommentatorBy_HeadImage = commentatorBy_HeadImage;
        CommentatorBy_Autograph = commentatorBy_Autograph;
        Content = content;
        DefCreateTimeStr = defCreateTimeStr;
        ChildrenCount = childrenCount;
        // The children list is kept by reference, so adding to the caller's list afterwards also
        // changes this bean's replies.
        this.children = children;
        this.type = type;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getDynamicInfoID() {
        return DynamicInfoID;
    }

    public void setDynamicInfoID(String dynamicInfoID) {
        DynamicInfoID = dynamicInfoID;
    }

    public String getCommentator_ID() {
        return Commentator_ID;
    }

    public void setCommentator_ID(String commentator_ID) {
        Commentator_ID = commentator_ID;
    }

    public String getCommentator_Name() {
        return Commentator_Name;
    }

    public void setCommentator_Name(String commentator_Name) {
        Commentator_Name = commentator_Name;
    }

    public int getCommentator_Sex() {
        return Commentator_Sex;
    }

    public void setCommentator_Sex(int commentator_Sex) {
        Commentator_Sex = commentator_Sex;
    }

    public String getCommentator_HeadImage() {
        return Commentator_HeadImage;
    }

    public void setCommentator_HeadImage(String commentator_HeadImage) {
        Commentator_HeadImage = commentator_HeadImage;
    }

    public String getCommentator_Autograph() {
        return Commentator_Autograph;
    }

    public void setCommentator_Autograph(String commentator_Autograph) {
        Commentator_Autograph = commentator_Autograph;
    }

    public String getCommentatorBy_ID() {
        return CommentatorBy_ID;
    }

    public void setCommentatorBy_ID(String commentatorBy_ID) {
        CommentatorBy_ID = commentatorBy_ID;
    }

    public String getCommentatorBy_Name() {
        return CommentatorBy_Name;
    }

    public void setCommentatorBy_Name(String commentatorBy_Name) {
        CommentatorBy_Name = commentatorBy_Name;
    }

    public int getCommentatorBy_Sex() {
        return CommentatorBy_Sex;
    }

    public void setCommentatorBy_Sex(int commentatorBy_Sex) {
        CommentatorBy_Sex = commentatorBy_Sex;
    }

    public String getCommentatorBy_HeadImage() {
        return CommentatorBy_HeadImage;
    }

    public void setCommentatorBy_HeadImage(String commentatorBy_HeadImage) {
        CommentatorBy_HeadImage = commentatorBy_HeadImage;
    }

    public String getCommentatorBy_Autograph() {
        return CommentatorBy_Autograph;
    }

    public void setCommentatorBy_Autograph(String commentatorBy_Autograph) {
        CommentatorBy_Autograph = commentatorBy_Autograph;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDefCreateTimeStr() {
        return DefCreateTimeStr;
    }

    public void setDefCreateTimeStr(String defCreateTimeStr) {
        DefCreateTimeStr = defCreateTimeStr;
    }

    public int getChildrenCount() {
        return ChildrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        ChildrenCount = childrenCount;
    }

    public List<CommentReplyBean> getChildren() {
        return children;
    }

    public void setChildren(List<CommentReplyBean> children) {
        this.children = children;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCommentator_RealName() {
        return Commentator_RealName;
    }

    public void setCommentator_RealName(String commentator_RealName) {
        Commentator_RealName = commentator_RealName;
    }

    public String getCommentatorBy_RealName() {
        return CommentatorBy_RealName;
    }

    public void setCommentatorBy_RealName(String commentatorBy_RealName) {
        CommentatorBy_RealName = commentatorBy_RealName;
    }

    @Override
    public String toString() {
        // Recurses into children, because the list's toString calls each child's toString, so a
        // nested thread prints in full. The two RealName fields and ChildrenCount are left out of
        // the output.
        return "CommentReplyBean{" +
                "ID='" + ID + '\'' +
                ", ParentID='" + ParentID + '\'' +
                ", DynamicInfoID='" + DynamicInfoID + '\'' +
                ", Commentator_ID='" + Commentator_ID + '\'' +
                ", Commentator_Name='" + Commentator_Name + '\'' +
                ", Commentator_Sex=" + Commentator_Sex +
                ", Commentator_HeadImage='" + Commentator_HeadImage + '\'' +
                ", Commentator_Autograph='" + Commentator_Autograph + '\'' +
                ", CommentatorBy_ID='" + CommentatorBy_ID + '\'' +
                ", CommentatorBy_Name='" + CommentatorBy_Name + '\'' +
                ", CommentatorBy_Sex=" + CommentatorBy_Sex +
                ", CommentatorBy_HeadImage='" + CommentatorBy_HeadImage + '\'' +
                ", CommentatorBy_Autograph='" + CommentatorBy_Autograph + '\'' +
                ", Content='" + Content + '\'' +
                ", DefCreateTimeStr='" + DefCreateTimeStr + '\'' +
                ", children=" + children +
                ", type=" + type +
                '}';
    }

    /**
     * Returns type unchanged as the view type: 0 for a reply row and 1 for a comment row,
     * following the field's note.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
