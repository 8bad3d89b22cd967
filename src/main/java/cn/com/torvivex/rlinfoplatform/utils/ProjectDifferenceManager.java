/*
 * Chooses the app name, strings, colours, drawables and mipmaps for one of two branded variants.
 * Every getter tests isQLTProject() and returns the qlt resource when it is true, otherwise the
 * xlt one. isQLTProject() returns false, so every getter returns the xlt value.
 */
package cn.com.torvivex.rlinfoplatform.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import cn.com.torvivex.rlinfoplatform.R;

public class ProjectDifferenceManager {
    public static final String XLT_TYPE_CODE = "xlt";//硬编码
    public static final String QLT_TYPE_CODE = "qlt";//硬编码
    /**
     * This constant is not read by isQLTProject(), so changing it alone does not switch the
     * branding the getters return.
     */
    public static final String APP_TYPE_CODE = XLT_TYPE_CODE;

    //启动页的标题
    public static String getAppName() {
        return isQLTProject() ? "企聆通" : "校铃通";
    }

    //启动页的背景图片
    public static int getWelcomePageBg() {
        return isQLTProject() ? R.mipmap.qlt_welcome : R.mipmap.xlt_welcome;
    }

    //首页横幅的标题
    public static String getHorizontalListTitle() {
        return isQLTProject() ? "企业资讯" : "校园资讯";
    }

    //搜索框的提示
    public static String getToolbarHint() {
        return isQLTProject() ? "选择部门" : "选择学院";
    }

    //底部社区tab名字
    public static String getCommunityModuleName() {
        return isQLTProject() ? "聆通" : "铃通";
    }

    //底部导航首页tab图标
    public static int getHomepageIcon() {
        return isQLTProject() ? R.drawable.qlt_main_tab_homepage : R.drawable.xlt_main_tab_homepage;
    }

    //底部导航社区tab图标
    public static int getCommunityIcon() {
        return isQLTProject() ? R.drawable.qlt_main_tab_community : R.drawable.xlt_main_tab_community;
    }

    //底部导航搜索tab图标
    public static int getSearchIcon() {
        return isQLTProject() ? R.drawable.qlt_main_tab_search : R.drawable.xlt_main_tab_search;
    }

    //底部导航公告tab图标
    public static int getNoticeIcon() {
        return isQLTProject() ? R.drawable.qlt_main_tab_notice : R.drawable.xlt_main_tab_notice;
    }

    //底部导航我的tab图标
    public static int getMineIcon() {
        return isQLTProject() ? R.drawable.qlt_main_tab_mine : R.drawable.xlt_main_tab_mine;
    }

    //底部tab的字体颜色
    public static int getTabTextColor(Context mContext) {
        // Takes a Context because colours are read from the app's resources at call time, not
        // returned as resource ids.
        return isQLTProject() ? mContext.getResources().getColor(R.color.qlt_main_tab_textcolor) : mContext.getResources().getColor(R.color.xlt_main_tab_textcolor);
    }


    //圈子和动态列表的关注按钮
    public static Drawable getAttentionBtnBg(Context mContext) {
        // Returns a new Drawable from resources on each call, so two views do not share one
        // instance through this method.
        return isQLTProject() ? mContext.getResources().getDrawable(R.drawable.qlt_attention_btn) : mContext.getResources().getDrawable(R.drawable.xlt_attention_btn);
    }

    //首页cardview的右上角的更多按钮
    public static int getMoreIcon() {
        return isQLTProject() ? R.mipmap.qlt_main_page_more_icon : R.mipmap.xlt_main_page_more_icon;
    }

    //动态的点赞评论按钮
    public static Drawable getButtonShape1(Context mContext) {
        return isQLTProject() ? mContext.getResources().getDrawable(R.drawable.qlt_reply_btn_shape1) : mContext.getResources().getDrawable(R.drawable.xlt_reply_btn_shape1);
    }

    //动态的点赞评论按钮
    public static Drawable getButtonShape2(Context mContext) {
        return isQLTProject() ? mContext.getResources().getDrawable(R.drawable.qlt_reply_btn_shape2) : mContext.getResources().getDrawable(R.drawable.xlt_reply_btn_shape2);
    }

    //动态列表评论的点
    public static int getTopicPoint() {
        return isQLTProject() ? R.mipmap.voice_point_blue : R.mipmap.voice_point_red;
    }

    //语音页的群checkbox
    public static int getCheckBoxBtn() {
        return isQLTProject() ? R.drawable.qlt_group_checkbox : R.drawable.xlt_group_checkbox;
    }

    /**
     * Returns a packed ARGB colour int, not a resource id: blue for the qlt branding, orange-red
     * for xlt.
     */
    public static int getBorderColor2() {
        return isQLTProject() ? Color.parseColor("#6CA6E1") : Color.parseColor("#FC5C37");
    }

    //语音页的群聊天背景
    public static int getGroupChatBackgroud() {
        return isQLTProject() ? R.drawable.qlt_group_chat_backgroud2 : R.drawable.xlt_group_chat_backgroud2;
    }

    //语音页的群聊天字体颜色
    public static int getGroupChatFontColor() {
        // Group chat text is white for qlt and dark grey for xlt.
        return isQLTProject() ? Color.parseColor("#FFFFFF") : Color.parseColor("#333333");
    }

    //群聊天工作群的图标
    public static int getWorkGroupImg() {
        return isQLTProject() ? R.mipmap.qlt_voice_work_group_img : R.mipmap.xlt_voice_work_group_img;
    }

    //群聊天群的图标
    public static int getGroupImg() {
        return isQLTProject() ? R.mipmap.qlt_voice_group_img : R.mipmap.xlt_voice_group_img;
    }

    //群聊天男生的默认图标
    public static int getHeadiconMan() {
        return isQLTProject() ? R.mipmap.qlt_voice_headicon_man : R.mipmap.xlt_voice_headicon_man;
    }

    //群聊天女生的默认图标
    public static int getHeadiconWoman() {
        return isQLTProject() ? R.mipmap.qlt_voice_headicon_woman : R.mipmap.xlt_voice_headicon_woman;
    }

    //语音页的left和talk的默认图标
    public static int getAdminHeadImg() {
        return isQLTProject() ? R.mipmap.qlt_talk_admin : R.mipmap.xlt_talk_admin;
    }

    //指示器的颜色
    public static int getIndicatorColor(){
        // Also a packed ARGB int parsed at call time, not a resource id.
        return isQLTProject()? Color.parseColor("#172194") : Color.parseColor("#FFDE00");
    }






    /**
     * The single switch that every getter above depends on.
     */
    public static boolean isQLTProject() {
        return false;
    }


}
