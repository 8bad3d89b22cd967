/*
 * Holds app-wide constants and mutable session state as static members. The final strings serve as
 * broadcast actions and as Intent extra keys shared between screens. The non-final statics store
 * the logged-in user, department and circle selections, and they last only as long as the process.
 * Any class may read or overwrite them, so each screen sees whatever value the last writer left.
 */
package cn.com.torvivex.rlinfoplatform.app;

import cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean;
import cn.com.torvivex.rlinfoplatform.beans.OldAccentMineBean;
import cn.com.torvivex.rlinfoplatform.beans.UserLoginBean;
import cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager;

import com.alibaba.fastjson.JSONObject;

public class MyConfig {
    /**
     * These are broadcast action strings, and senders and receivers must use these exact constants
     * to match.
     */
    public static final String BROADCAST_ACTION_REFRESH = "cn.com.torvivex.broadcast.REFRESH";
    public static final String BROADCAST_ACTION_NOREFRESH = "cn.com.torvivex.broadcast.NOREFRESH";
    public static final String BROADCAST_ACTION_FINISH = "cn.com.torvivex.broadcast.FINISH";
    public static final String BROADCAST_ACTION_NETWORKINFO = "cn.com.torvivex.broadcast.NETWORKINFO";

    public static final String POLYV_READ_TOKEN = "YOUR_POLYV_READ_TOKEN";
    public static final int VOTE_NOTICE_TAG = 3001;
    public static final int INFO_PUBLIC_TAG = 3002;

    /*intent传递数据，标注为 "key"*/
    public static final String STATUS_TAG = "Status";//判断是否提交过
    public static final String HASSUBMIT_TAG = "HasSubmit";//是否提交过
    public static final String IS_SHOW_TAG = "isShow";
    /**
     * TITLE_TAG and INTENT_TITLE share the key "title", and URL_TAG and INTENT_URL share "url". If
     * both keys of a pair are put into one Intent, only the later value is kept.
     */
    public static final String TITLE_TAG = "title";//跨页面-Activity-标题
    public static final String URL_TAG = "url";//跨页面-Activity-url 或者 图片
    public static final String INTENT_TAG = "TAG";//TAG
    public static final String INTENT_SUPERTITLE = "superTitle";//一级标题
    public static final String INTENT_SUBTITLE = "subTitle";//二级标题
    public static final String INTENT_TITLE = "title";//标题
    public static final String INTENT_URL = "url";//跨页面- Fragment-url
    public static final String INTENT_INFOID = "infoID";//传递InfoID
    public static final String INTENT_ID = "id";//传递ID
    public static final String INTENT_SUBID = "subID";//二级项ID
    public static final String INTENT_SUPERID = "superID";//一级项id
    public static final String INTENT_HOUSEHOLDER_APPID = "householderAppUserID";//传递householderAppUserID
    public static final String INTENT_IS_HIDE_TITLE = "isHideToolbar";//是否隐藏Title
    public static final String INTENT_ISREAD = "isRead";//是否需要未读标志
    public static final String INTENT_SHOWPROGRESS = "showProgress";//是否显示进度
    public static final String INTENT_ALWAYSRELOAD="alwaysReload";
    public static final String INTENT_EVALUATE = "evaluate";
    public static final String INTENT_BESPEAK_URL = "BespeakUrl";

    public static final String VOLLEY_REQUEST_TAG = "request_tag";

    //app更新标识
    public static final String UPDATA_TAG = "download_url";

    /**
     * The session fields start as an empty ID, the default display name and -1 for verification.
     * They keep these values until code elsewhere assigns them.
     */
    public static String appUserID = "";
    public static String appUserName = "游客";
    public static int isVerifyed = -1;
    public static boolean isMember = false;
    public static UserLoginBean userLogin = new UserLoginBean();

    //登录者当前所在机构
    public static String deptName = "";
    public static String userDeptID = "";
    /**
     * This is a fastjson JSONObject created empty at class load, so readers get an object rather
     * than null unless it is reassigned.
     */
    public static JSONObject UserDictionary = new JSONObject();

    /**
     * This is evaluated once, when MyConfig is first loaded, so it keeps whatever
     * ProjectDifferenceManager.getToolbarHint returned at that moment.
     */
    public static String currDeptName = ProjectDifferenceManager.getToolbarHint();
    public static String currDeptID = "";
    public static String mineID = "";

    /*APP端数据分类类型*/
    public static int deptType = 0;

    /*App端跳转动态发布界面时传递的activity标题*/
    public static String accentTitle = "";

    /*个人信息页面内容*/
    public static OldAccentMineBean accentMineData = null;

    /*选择组别返回数据，创建动态等*/
    public static AccentGroupInfoBean accentGroupData = new AccentGroupInfoBean();

    //是否需要刷新界面
    public static boolean refresh_tag = false;
    //存储屏幕密度
    public static double screen_scale = 0;

    public static final String SUPERCLASS_FLAG = "superClass";//主
    public static final String SUBCLASS_FLAG = "subClass";//子节点

    //选择人员页面回显时需要用到该字段
    public static final String SELECT_TITLE_TAG = "selectTitleTag";//已选择人员显示名称
    public static final String SELECT_ID_TAG = "selectIDTag";//已选择人员的ID
    public static final String SELECT_TYPE_TAG = "selectTypeTag";//数据请求类型

    //工作计划类型
    public static final String DOWORK_TYPE_FLAG = "dowork_type";

    public static final String IS_NOAPPEAL_KEY = "isNoAppeal";

    //是否是第一次登录
    public static final String IS_FIRST_LOGIN = "isFirstLogin";
}
