/*
 * Groups the four lists behind the home screen data: carousel images, scrolling app menu entries,
 * scrolling content items and topic posts. The two nested classes describe the elements of the
 * last two lists. They are non-static inner classes, so each instance is tied to an enclosing
 * UserHomePageBean. The outer class only stores and returns the lists by reference and adds no
 * ordering, filtering or copying.
 */
package cn.com.torvivex.rlinfoplatform.beans;

import java.util.List;

//首页接口数据
public class UserHomePageBean {
    /**
     * All four lists stay null until set, so a missing section differs from an empty one; check
     * for null before reading a list's size.
     */
    private List<CarouselImageBean> ScrollImageList;

    private List<AppMenuBean> ScrollAppMenuList;

    private List<ScrollContentListBean> ScrollContentList;

    private List<ContentListBean> ContentList;

    public UserHomePageBean() {
    }

    public UserHomePageBean(List<CarouselImageBean> scrollImageList, List<AppMenuBean> scrollAppMenuList, List<ScrollContentListBean> scrollContentList, List<ContentListBean> contentList) {
        ScrollImageList = scrollImageList;
        ScrollAppMenuList = scrollAppMenuList;
        ScrollContentList = scrollContentList;
        ContentList = contentList;
    }

    public List<CarouselImageBean> getScrollImageList() {
        return ScrollImageList;
    }

    public void setScrollImageList(List<CarouselImageBean> ScrollImageList) {
        this.ScrollImageList = ScrollImageList;
    }

    public List<AppMenuBean> getScrollAppMenuList() {
        return ScrollAppMenuList;
    }

    public void setScrollAppMenuList(List<AppMenuBean> ScrollAppMenuList) {
        this.ScrollAppMenuList = ScrollAppMenuList;
    }

    public List<ScrollContentListBean> getScrollContentList() {
        return ScrollContentList;
    }

    public void setScrollContentList(List<ScrollContentListBean> ScrollContentList) {
        this.ScrollContentList = ScrollContentList;
    }

    public List<ContentListBean> getContentList() {
        return ContentList;
    }

    public void setContentList(List<ContentListBean> ContentList) {
        this.ContentList = ContentList;
    }

    /**
     * Because this is a non-static inner class, creating one from outside needs an existing outer
     * instance, written as outer.new ScrollContentListBean().
     */
    public class ScrollContentListBean {//轮播图信息
        /**
         * ID : 1
         * InfoType : 类型
         * PhoteUrl :
         * DataSource : 数据来源
         * PublishDate :
         * Title : 标题内容
         * Description : 介绍
         * Url : http://www.baidu.com
         */

        public String ID;//id
        /**
         * All eight fields are public strings with no accessors, the date included, so any
         * formatting or parsing is left to the code that reads them.
         */
        public String InfoType;//类型
        public String PhoteUrl;//图片
        public String DataSource;//数据来源
        public String PublishDate;
        public String Title;
        public String Description;
        public String Url;

        public ScrollContentListBean() {
        }

        /**
         * The last parameter keeps the field's spelling Url, so this.Url is needed to reach the
         * field. The other parameters are lower camel case but are still assigned through this.
         */
        public ScrollContentListBean(String ID, String infoType, String photeUrl, String dataSource, String publishDate, String title, String description, String Url) {
            this.ID = ID;
            this.InfoType = infoType;
            this.PhoteUrl = photeUrl;
            this.DataSource = dataSource;
            this.PublishDate = publishDate;
            this.Title = title;
            this.Description = description;
            this.Url = Url;
        }
    }


    /**
     * This is also an inner class, so it needs an enclosing UserHomePageBean instance in the same
     * way as ScrollContentListBean.
     */
    public class ContentListBean {//话题
        /**
         * FirstImage : 404页面/img4041.jpg //话题图片 地址后缀
         * ID : 51eeedc5-2dac-440c-a9e6-549eeb5a0b2b//话题ID
         * Content : 0
         * CreateTimeStr : 00001//话题发布时间
         * DefCreateTime : 2016-09-15 19:39//话题发布时间
         * DeptName : 管理单位//话题发布单位
         * MineID : 9d3d4c3e-57ca-45ac-9170-8fa8b3b766e0//圈子ID
         * MineName : 路桥管理//圈子名
         * MineSex : 0//圈子性别
         * LikeCount : 0//点赞数
         * CommentCount : 0//评论数
         * IsLike : 0//是否点赞
         * RealName : 管理员//发布人
         */
        public String FirstImage;//话题图片 地址后缀
        public String ID;//话题ID
        /**
         * Content is a string even though the sample shows 0, so any numeric use needs parsing.
         */
        public String Content;
        public String CreateTimeStr;//话题发布时间
        public String DefCreateTime;//话题发布时间
        public String DeptName;//话题发布单位
        public String MineID;//圈子ID
        public String MineName;//圈子名
        /**
         * These four counters and flags are ints that default to 0, so a bean built without
         * arguments reads as not liked, with no likes and no comments.
         */
        public int MineSex;//圈子性别
        public int LikeCount;//点赞数
        public int CommentCount;//评论数
        public int IsLike;//是否点赞
        public String RealName;//发布人

        public ContentListBean() {
        }

        /**
         * Only ID needs this, because that parameter shares the field's name; every other
         * parameter starts lower case and so differs from its capitalised field.
         */
        public ContentListBean(String firstImage, String ID, String content, String createTimeStr, String defCreateTime, String deptName, String mineID, String mineName, int mineSex, int likeCount, int commentCount, int isLike, String realName) {
            FirstImage = firstImage;
            this.ID = ID;
            Content = content;
            CreateTimeStr = createTimeStr;
            DefCreateTime = defCreateTime;
            DeptName = deptName;
            MineID = mineID;
            MineName = mineName;
            MineSex = mineSex;
            LikeCount = likeCount;
            CommentCount = commentCount;
            IsLike = isLike;
            RealName = realName;
        }
    }
}
