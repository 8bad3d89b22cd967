/*
 * Holds intent extra keys, SharedPreferences keys, request and refresh codes and a popup width
 * ratio as static fields.
 */
package cn.com.torvivex.rlinfoplatform.common;

public class Constants {
	public static final int    REQUEST_IMAGE     = 17001;
	public static final int    IMG_SIZE          = 550000;
	public static final String INTENT_NAME       = "name";
	public static final String INTENT_IMGS_TYPE  = "imgType";
	public static final String INTENT_IMGS_PATH  = "imgPaths";
	public static final String INTENT_IMGS_POSITION = "imgPosition";
	public static final String INTENT_DATA       = "data";
	public static final String INTENT_TITLE      = "title";
	public static final String INTENT_BOOLEAN = "boolean";
	public static final String INTENT_TYPE = "type";
    public static final String INTENT_BEAN = "bean";
    public static final String INTENT_CONTENT = "CONTENT";
    public static final String INTENT_SEARCH_CONTENT = "searchContent";
    /**
     * Keys are case-sensitive strings: INTENT_ID is "ID" and INTENT_CONTENT is "CONTENT", unlike
     * the lowercase style of the others, so values must be read back with the same constant.
     */
    public static final String INTENT_ID = "ID";
	public static final String INTENT_COMMENTID = "commentId";
    public static final String INTENT_UNIT = "unit";
    public static final String INTENT_GROUPID = "groupId";
    public static final String ACCENT_GROUP_LIST = "accentGroupList";
    public static final String INTENT_VID = "vID";

    /** 提交 Flag */
	public static final String ISSUBMIT = "isSubmit";
	/** 是否审核 Flag */
	public static final String ISAPPROVE = "isApprove";
	/** 判断项目是否在后台的Flag */
	public static boolean ISBACKGROUD = true;
	/** 弹出框宽度比例 */
	public static final double POPUP_WIDTH_SCALE = 0.85;

	// SharedPreferences Key
	/** SharedPreferences IMEI标识 */
	public static final String PREKEY_IMEI = "IMEI";
	/** SharedPreferences 用户唯一标识 */
	public static final String PREKEY_USER_ID = "userId";
	public static final String PREKEY_PASSWORD = "password";
	public static final String PREKEY_IS_SHOW_TOP_LAYOUT = "isShowTopLayout";
	public static final String IS_MINE_DYNAMIC = "isMineDynamic";
	public static final String IS_JUST_SHOW_DYNAMIC_LIST = "isJustShowDynamicList";
	public static final String REMARK = "remark";

	/**
	 * REFRESH_DATA and REQUEST_IMAGE are both plain int codes and must stay distinct if they ever
	 * reach the same result handler.
	 */
	public static final int REFRESH_DATA	= 150003;
}
