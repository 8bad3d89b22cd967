/*
 * Holds the HTTP endpoint table for a client of one backend: a base host, many relative API paths,
 * and for many of them a query-string template named with a _PARAMS suffix. A request URL is built
 * by joining the base host, a path and its template filled by String.format, so the arguments must
 * follow each template's placeholders in order and type. The host settings, project id, big-screen
 * flag and several templates are non-final static fields that any code may reassign at runtime.
 * The final fields are fixed compile-time constants.
 */
package cn.com.torvivex.rlinfoplatform.http;

/**
 * Every field is static and there are no methods, so callers read values straight off the class
 * and never need an instance.
 */
public class RLIapi {

    /**
     * Has a scheme and port but no trailing slash; every path below starts with "/", so plain
     * concatenation gives exactly one slash between host and path. Being non-final, it can be
     * switched at runtime, and later URL building picks up the new value.
     */
    public static String HOST_PORT = "http://203.0.113.10:6634";
    /**
     * Unlike HOST_PORT, this is a bare host with no scheme or port, so any scheme or port has to
     * come from where it is used.
     */
    public static String RABBITMQ_HOST = "203.0.113.10";

    /**
     * Computed once, when the class is initialised, from the value HOST_PORT has at that moment.
     * If HOST_PORT is reassigned later, this field keeps the old host unless it is reassigned too.
     */
    public static String WEB_HOST_PORT = HOST_PORT + "/Vue";
    /**
     * Starts with "&", so it can only be appended to a URL that already has a "?" query part. As a
     * static final String set from a literal, it is inlined into the classes that use it at
     * compile time, so changing it means recompiling them.
     */
    public static final String WEB_VERSION = "&version=3";
    /**
     * Ends with "/", so a page name can be appended directly. This is an absolute URL, so it is
     * never prefixed with HOST_PORT.
     */
    public static String MODULE_URL = "http://module.example:8911/admin/WebView/";//模块配置

    /**
     * Mutable global value that other code reads. Any reassignment is visible to every later
     * reader, because there is no synchronisation or copy.
     */
    public static String PROJECT_ID = "xlt";
    /**
     * Starts false and is non-final, so it only turns on where some code sets it at runtime.
     */
    public static boolean IS_BIGSCREEN = false;
    //公共方法
    public static final String UPLOAD_IMAGES = "/Api/System/UploadImages";
    /**
     * All four placeholders are %s, so any object is accepted and rendered with
     * String.valueOf-style conversion; a null argument becomes the text "null" in the query.
     */
    public final static String UPLOAD_IMAGES_PARAMS = "?dataKey=%s&attachName=%s&attachType=%s&images=%s";
    public static final String CHECK_VERSION = "/Api/System/CheckVersion";
    /**
     * %d takes only integral arguments (int, long, Integer and so on). For example, String.format
     * with 12 gives "?versionCode=12&applicationCode=Android", and a String argument throws
     * IllegalFormatConversionException. The application code is fixed in the template and not
     * passed in.
     */
    public final static String CHECK_VERSION_PARAMS = "?versionCode=%d&applicationCode=Android";
    public static final String ADD_VERIFICATION_INFO = "/Api/Verify/v1/UserDeviceInfo/AddVerificationInfo";
    public static final String SEND_SMS_MESSAGE = "/api/system/SendSmsMessage";
    public final static String ADD_ALIAS = "/Api/System/AddAppUserPushAlias";
    public final static String ADD_ALIAS_PARAMS = "?appUserID=%s";
    public final static String ALL_READ_INTEGRAL = "/Api/PartyMember/AddReadIntegral";
    /**
     * The info id comes first and the user id second. Swapping the two arguments still formats
     * without error, because both are %s.
     */
    public final static String ALL_READ_INTEGRAL_PARAMS = "?infoID=%s&appUserID=%s";
    public final static String ALL_READ_RECORD = "/Api/ReadRecord/AddReadRecord";
    /**
     * Three %s slots in the order user, detail, module.
     */
    public final static String ALL_READ_RECORD_PARAMS = "?appUserID=%s&detailID=%s&module=%s";

    //绿色通道
    public final static String GREEN_CHANNEL = "/Api/GreenChannel/GetInfoList";
    /**
     * Non-final, so it can be replaced at runtime. The page index slot is %d and needs an integral
     * argument.
     */
    public static String GREEN_CHANNEL_PARAMS = "?appUserID=%s&deptID=%s&currentPageIndex=%d";

    //信息公布
    public static String INFO_PUBLIC_PARAMS = "?id=%s&appUserID=%s&isRead=%s";
    /**
     * Differs from INFO_PUBLIC_LIST_PARAMS2 only in the last key, infoType versus searchContent.
     * Both take (user, dept, int page, text) in that order.
     */
    public static String INFO_PUBLIC_LIST_PARAMS = "?appUserID=%s&deptID=%s&currentPageIndex=%d&infoType=%s";
    public static String INFO_PUBLIC_LIST_PARAMS2 = "?appUserID=%s&deptID=%s&currentPageIndex=%d&searchContent=%s";
    public static String PROJECT_INFO_LIST_PARAMS = "?id=%s&currentPageIndex=%d";
    public final static String INFO_PUBLIC = "/Api/InfoPublic/GetInfoPublicByID";
    public final static String INFO_PUBLIC_LIST = "/Api/InfoPublic/GetInfoPublicList";
    public final static String PROJECT_INFO_LIST = "/Api/InfoPublic/GetAllProjectInfoList";

    public static String GET_INFOPUBLIC_DYNAMICMENU = "/Api/InfoPublic/GetInfoPublicDynamicMenu";
    /**
     * isTab is %d, so a boolean flag must be passed as an integer such as 0 or 1. Passing a
     * Boolean fails.
     */
    public static String GET_INFOPUBLIC_DYNAMICMENU_PARAMS = "?deptID=%s&appUserID=%s&isTab=%d";
    public static String DYNAMIC_MENU_SUBSCRIBE = "/Api/InfoPublic/DynamicMenuSubscribe";
    /**
     * isSubscribe is also %d, so subscribe and unsubscribe are told apart by an integer argument.
     */
    public static String DYNAMIC_MENU_SUBSCRIBE_PARAMS = "?appUserID=%s&menuID=%s&isSubscribe=%d";

    //问卷调查
    public static String QUESTION_INFO_PARAMS = "?appUserID=%s&id=%s&isRead=%d";
    /**
     * Page index as %d sits in the middle, between the user id and the question type.
     */
    public static String QUESTION_INFO_LIST_PARAMS = "?appUserID=%s&currentPageIndex=%d&questionType=%s";
    public static String QUESTION_INFO_SUBMIT_PARAMS = "?appUserID=%s&id=%s&answer=%s";
    public final static String QUESTION_INFO = "/Api/QuestionInfo/GetQuestionInfoByID";
    public final static String QUESTION_INFO_LIST = "/Api/QuestionInfo/GetQuestionInfoList";
    public final static String QUESTION_INFO_SUBMIT = "/Api/QuestionInfo/SubmitAnswer";

    //投票
    public static String VOTE_NOTICE_LIST = "/Api/QuestionInfo/GetVoteNoticeList";
    public static String VOTE_NOTICE_LIST_PARAMS = "?appUserID=%s&currentPageIndex=%d&infoType=%s";
    public static String VOTE_NOTICE_INFO = "/Api/QuestionInfo/GetVoteNoticeByID";
    /**
     * isRead is %s here, while the question, appeal and do-work detail templates use %d for the
     * same key. Which argument type is right depends on the template you pick.
     */
    public static String VOTE_NOTICE_INFO_PARAMS = "?id=%s&appUserID=%s&isRead=%s";
    //登录
    public final static String USER_LOGIN = "/Api/V2/User/Login";
    public final static String REGISTER = "/Api/User/Register";
    /**
     * Eight %s slots whose order differs from the field order a form might suggest: user id, id
     * number, user name, login id, password, department, phone, images. Each value goes into the
     * query unencoded, so any escaping has to be done on the arguments first.
     */
    public final static String REGISTER_PARAMS = "?appUserID=%s&IDNum=%s&appUserName=%s&appLoginID=%s&appPW=%s&deptID=%s&telphone=%s&images=%s";
    public final static String USER_ADD_INFO = "/Api/User/AddInfo";
    /**
     * sex is %d and needs an integer, while age is %s and takes any value.
     */
    public final static String USER_ADD_INFO_PARAMS = "?appUserID=%s&appLoginID=%s&sex=%d&age=%s&nation=%s&birthplace=%s&address=%s";
    public final static String USER_ADD_INFO_V2 = "/Api/V2/User/AddInfo";
    public final static String TFP_USER_LOGIN = "/Api/User/TFPUserLogin";
    public final static String TFP_REGISTER = "/Api/User/SetVillageAndPolitical";
    //问政
    public final static String APPEAL_INFO_PARAMS = "?id=%s&appUserID=%s&isRead=%d";
    public static String APPEAL_INFO_LIST_PARAMS = "?appUserID=%s&currentPageIndex=%d";
    /**
     * Six slots; isRealName is the only %d, and images comes last.
     */
    public static String APPEAL_INFO_SUBMIT_PARAMS = "?appUserID=%s&title=%s&content=%s&infoType=%s&isRealName=%d&images=%s";
    /**
     * Order is appealID then feedbackRecordID, the reverse of DOWORK_EVALUATE_PARAMS. Both are %s,
     * so a swap formats silently.
     */
    public static String APPEAL_EVALUATE_PARAMS = "?appUserID=%s&appealID=%s&feedbackRecordID=%s&feedBack=%s&evaluate=%d&images=%s";
    public final static String APPEAL_INFO = "/Api/AppealInfo/GetAppealInfoByID";
    public final static String APPEAL_INFO_LIST = "/Api/AppealInfo/GetAppealInfoList";
    public final static String APPEAL_INFO_SUBMIT = "/Api/AppealInfo/SubmitAppealInfo";
    public final static String APPEAL_EVALUATE = "/Api/AppealInfo/Evaluate";
    public final static String APPEAL_TYPE = "/Api/AppealInfo/GetAppealType";
    //个人资料
    public final static String USER_INGO = "/Api/User/GetUserInfo";
    //政务指南
    public final static String SUBMIT_WORK_GUIDE = "/Api/WorkGuide/SubmitWorkGuide";
    public final static String EVALUATE_WORK_GUIDE = "/Api/WorkGuide/EvaluateMyWorkGuideByID";
    /**
     * Three %s slots; evaluate is %s here, whereas the appeal and do-work evaluate templates use
     * %d.
     */
    public final static String EVALUATE_WORK_GUIDE_PARAMS = "?id=%s&evaluate=%s&evaluationContent=%s";
    public final static String DELETE_WORK_GUIDE = "/Api/WorkGuide/DeletedMyWorkGuideByID";
    public final static String DELETE_WORK_GUIDE_PARAMS = "?id=%s";
    public final static String DELETE_WORK_GUIDE_IMG = "/Api/System/DeletedImages";
    /**
     * Same "?id=%s" shape as several work-guide templates, but it pairs with a System path rather
     * than a WorkGuide one.
     */
    public final static String DELETE_WORK_GUIDE_IMG_PARAMS = "?id=%s";
    public final static String QUERY_WORK_GUIDE_IMG = "/Api/WorkGuide/GetMyWorkGuideImageByID";
    /**
     * id comes before userID, the same order as QUERY_WORK_GUIDE_INFO_PARAMS.
     */
    public final static String QUERY_WORK_GUIDE_IMG_PARAMS = "?id=%s&userID=%s";
    public final static String QUERY_WORK_GUIDE_INFO = "/Api/WorkGuide/QueryWorkGuideInfo";
    public final static String QUERY_WORK_GUIDE_INFO_PARAMS = "?id=%s&userID=%s";
    public final static String SUBMIT_WORK_GUIDE_AGAIN = "/Api/WorkGuide/GetPersonAppointmentList";
    public final static String SUBMIT_WORK_GUIDE_AGAIN_PARAMS = "?id=%s";
    /**
     * userID comes first here, the reverse of the id-then-userID templates just above.
     */
    public final static String SUBMIT_WORK_GUIDE_PARAMS = "?userID=%s&id=%s";

    public final static String CANCEL_WORK_GUIDE = "/Api/WorkGuide/CancelMyWorkGuideByID";
    public final static String CANCEL_WORK_GUIDE_PARAMS = "?id=%s";
    //为民服务
    public final static String DOWORK_INFO = "/Api/DoWork/GetDoWorkByID";
    /**
     * isRead is %d, matching the appeal detail template.
     */
    public final static String DOWORK_INFO_PARAMS = "?id=%s&appUserID=%s&isRead=%d";
    public final static String DOWORK_SUBMIT = "/Api/DoWork/SubmitDoWork";
    public static String DOWORK_SUBMIT_PARAMS = "?appUserID=%s&content=%s&infoType=%s&images=%s";
    public final static String DOWORK_TYPE = "/Api/DoWork/GetDoWorkType";
    public final static String DOWORK_EVALUATE = "/Api/DoWork/Evaluate";
    /**
     * feedbackRecordID comes before appealID, the reverse of APPEAL_EVALUATE_PARAMS. evaluate is
     * %d.
     */
    public final static String DOWORK_EVALUATE_PARAMS = "?appUserID=%s&feedbackRecordID=%s&appealID=%s&feedBack=%s&evaluate=%d";
    public final static String DELETE_DOWORK_INFO = "/Api/DoWork/DeletedDoWorkByID";
    /**
     * The key is doWorkID, not id, even though the slot holds a single identifier.
     */
    public final static String DELETE_DOWORK_INFO_PARAMS = "?doWorkID=%s";
    //未读为民数
    public final static String UNREAD_DOWORK = "/Api/DoWork/GetNotReadDoWorkInfoCount";
    //未读问政数
    public final static String UNREAD_APPEAL = "/Api/AppealInfo/GetNotReadAppealInfoCount";

    //待学中心
    public final static String MY_HOME_LIST = "/Api/MyHome/GetMyHomeList";
    /**
     * Same placeholder shape as TO_LEARN_PARAMS and PARTY_MEMBER_PARAMS: (user, int page, type).
     * Each is a separate mutable field, so reassigning one leaves the others as they are.
     */
    public static String MY_HOME_PARAMS = "?appUserID=%s&currentPageIndex=%d&infoType=%s";
    public final static String TO_LEARN_LIST = "/Api/ToLearn/GetToLearnList";
    public static String TO_LEARN_PARAMS = "?appUserID=%s&currentPageIndex=%d&infoType=%s";
    //领导风采
    public final static String PARTY_MEMBER = "/Api/PartyMember/GetPartyMemberList";
    public static String PARTY_MEMBER_PARAMS = "?appUserID=%s&currentPageIndex=%d&infoType=%s";
    //扶贫干部
    public final static String DO_WORK_LIST = "/Api/DoWork/GetDoWorkList";
    /**
     * Non-final two-slot page template, (user, int page).
     */
    public static String DO_WORK_LIST_PARAMS = "?appUserID=%s&currentPageIndex=%d";
    public final static String FAMILY_DATA = "/API/MemberContract/GetFamilyMember";
    /**
     * Single %s slot; the key is householderAppUserID.
     */
    public final static String FAMILY_DATA_PARAMS = "?householderAppUserID=%s";
    public final static String GET_FAMILY_LIST = "/Api/MemberContract/GetHouseholderInfoWithFamilyMember";
    public final static String ADD_INTERVIEW_INFO = "/Api/MemberInterview/AddOrModifyInterviewInfo";
    public final static String SUBMIT_INTERVIEW_PROBLEM = "/API/MemberInterview/SetInterviewProblem";
    /**
     * Four %s slots in the order problem id, interview id, problem text, reply text.
     */
    public final static String SUBMIT_INTERVIEW_PROBLEM_PARAMS = "?problemID=%s&interviewID=%s&problem=%s&reply=%s";
    public final static String SUBMIT_INTERVIEW_INFO = "/API/MemberInterview/SetInterviewInfo";
    /**
     * Seven %s slots; interviewTime is a plain %s, so the date text is sent exactly as the caller
     * formats it.
     */
    public final static String SUBMIT_INTERVIEW_INFO_PARAMS = "?interviewID=%s&householderAppUserID=%s&memberAppUserID=%s&interviewTime=%s&complainantPeople=%s&receptionPeople=%s&remarks=%s";
    public final static String INTERVIEW_INFO_DETAIL = "/API/MemberContract/GetInterviewInfoDetail";
    public final static String INTERVIEW_INFO_DETAIL_PARAMS = "?interviewID=%s";
    public final static String INTERVIEW_FINISH = "/API/MemberInterview/InterviewFinish";
    public final static String INTERVIEW_PROBLEM_DEL = "/API/MemberInterview/InterviewProblemDel";
    public final static String INTERVIEW_LIST = "/Api/MemberContract/GetInterviewInfoList";
    /**
     * isMember and currentPageIndex are both %d, while the householder id is %s.
     */
    public final static String INTERVIEW_LIST_PARAMS = "?householderAppUserID=%s&isMember=%d&currentPageIndex=%d";
    public final static String HOUSE_HOLDER_LIST = "/API/MemberContract/GetHouseholder";
    /**
     * Member id is %s and the page is %d.
     */
    public final static String HOUSE_HOLDER_LIST_PARAMS = "?memberAppUserID=%s&currentPageIndex=%d";
    public final static String INTERVIEW_EVALUATION = "/API/MemberInterview/SetInterviewEvaluation";
    /**
     * evaluation is %d.
     */
    public final static String INTERVIEW_EVALUATION_PARAMS = "?interviewID=%s&evaluation=%d";
    //走访
    public final static String GET_MEMBER_INDEX = "/Api/PartyMember/GetMemberIndex";
    public final static String GET_MEMBER_INFO = "/Api/PartyMember/GetMemberInfo";
    public final static String GET_MEMBER_REPORT = "/Api/PartyMember/GetMemberReport";
    /**
     * Both dates are %s, so their text format is whatever the caller supplies.
     */
    public final static String GET_MEMBER_REPORT_PARAMS = "?appUserID=%s&beginDate=%s&endDate=%s";
    /**
     * The same placeholder string as LEARN_OVERVIEW_DETAIL_PARAMS, STUDY_OVERVIEW_DETAIL_PARAMS
     * and OVERVIEW_PANDECT_PARAMS. Each is its own field, so changing one does not change the
     * others.
     */
    public final static String LEARN_OVERVIEW_PARAMS = "?appUserID=%s&dateTime=%s";
    public final static String LEARN_OVERVIEW = "/Api/PartyMember/GetMemberLearnMonthData";
    public final static String LEARN_OVERVIEW_DETAIL_PARAMS = "?appUserID=%s&dateTime=%s";
    public final static String LEARN_OVERVIEW_DETAIL = "/Api/PartyMember/GetMemberLearnDetail";
    public final static String STUDY_OVERVIEW_DETAIL_PARAMS = "?appUserID=%s&dateTime=%s";
    public final static String STUDY_OVERVIEW_DETAIL = "/Api/PartyMember/GetMemberLearnQuestionDetail";

    //更改密码
    public final static String CHANGE_PASSWORD = "/Api/User/ChangePassword";
    /**
     * Old and new password values go straight into the query string as formatted.
     */
    public final static String CHANGE_PASSWORD_PARAMS = "?appUserID=%s&password=%s&newPassword=%s";
    //学习排行榜
    public final static String GET_RANKING_LIST = "/Api/PartyMember/GetRankingList";
    /**
     * Single %s type slot.
     */
    public final static String GET_RANKING_LIST_PARAMS = "?type=%s";
    //月度学习概览
    public final static String OVERVIEW_PANDECT = "/Api/PartyMember/GetMemberLearnMonthCount";
    public final static String OVERVIEW_PANDECT_PARAMS = "?appUserID=%s&dateTime=%s";
    //月度答题表
    public final static String LEARN_ANSWER_LIST = "/Api/PartyMember/GetMemberLearnQuestionList";
    public final static String LEARN_ANSWER_LIST_PARAMS = "?appUserID=%s";
    //提交答题内容
    public final static String SUBMIT_LEARN_ANSWER = "/Api/PartyMember/SubmitLearnAnswer";
    public final static String SUBMIT_LEARN_ANSWER_PARAMS = "?appUserID=%s&answer=%s";
    //今日答题
    public final static String GET_ANSWER_QUESTION = "/Api/PartyMember/GetAnswerQuestionList";
    /**
     * isAnswerTrue is %d, so true or false is passed as an integer. searchTime is %s.
     */
    public final static String GET_ANSWER_QUESTION_PARAMS = "?appUserID=%s&isAnswerTrue=%d&searchTime=%s";
    //工作计划法律服务
    public final static String GET_LAWYERPLAN_LIST = "/Api/LegalServices/GetLawyerPlanList";
    /**
     * The page size is fixed at 10 in the template; only the page index (%d) and the lawyer id are
     * supplied.
     */
    public final static String GET_LAWYERPLAN_LIST_PARAMS = "?currentPageIndex=%d&pageSize=10&lawyerID=%s";
    //工作办理法律服务
    public final static String GET_LAWYERRECORD_LIST = "/Api/LegalServices/GetLawyerRecordList";
    /**
     * Page size 10 and isAppUser=1 are fixed. Arguments are (int page, lawyer id).
     */
    public final static String GET_LAWYERRECORD_LIST_PARAMS="?currentPageIndex=%d&pageSize=10&lawyerID=%s&isAppUser=1";
    //法律援助服务列表
    public final static String GET_LEGAL_ADVICE_LIST = "/Api/LegalServices/GetLegalAdviceList";
    /**
     * Four supplied slots: int page, user id, int isPublic, and moduleType as %s. Page size is
     * fixed at 10.
     */
    public final static String GET_LEGAL_ADVICE_LIST_PARAMS = "?currentPageIndex=%d&pageSize=10&appUserID=%s&isPublic=%d&moduleType=%s";
    //法律援助服务详情
    public final static String GET_LEGAL_ADVICE_DETAIL = "/Api/LegalServices/GetLegalAdviceDetailForAppUser";
    public final static String GET_LEGAL_ADVICE_DETAIL_PARAMS = "?id=%s";
    //律师信息
    public final static String GET_LAWYER_INFO = "/Api/LegalServices/GetLawyerInfo";
    public final static String GET_LAWYER_INFO_PARAMS = "?deptID=%s";
    //法律援助服务评价
    public final static String LEGAL_EVALUATE = "/Api/LegalServices/EvaluateLegalAdvice";
    /**
     * evaluation is %d.
     */
    public final static String LEGAL_EVALUATE_PARAMS = "?id=%s&appUserID=%s&evaluation=%d";
    //法律服务留言
    public final static String LEGAL_SERVICE_SENDMESSAGE = "/Api/LegalServices/SendMessage";
    /**
     * sender=0 is fixed, so only id, sender id, an integer msgType and the content are supplied.
     */
    public final static String LEGAL_SERVICE_SENDMESSAGE_PARAMS = "?id=%s&senderID=%s&sender=0&msgType=%d&content=%s";
    //开门接访日
    public final static String GET_LEGALSERVICES_INFO = "/Api/LegalServices/GetLegalServicesInfo";
    /**
     * Two %s slots, dept then moduleType.
     */
    public final static String GET_LEGALSERVICES_INFO_PARAMS = "?deptID=%s&moduleType=%s";
    //工作计划详情
    public final static String GET_PLAN_DETAIL = "/Api/LegalServices/GetWorkPlanDetailForAppUser";
    public final static String GET_PLAN_DETAIL_PARAMS = "?id=%s";
    //工作办理服务详情
    public final static String GET_RECORD_DETAIL = "/Api/LegalServices/GetWorkRecordDetailForAppUser";
    public final static String GET_RECORD_DETAIL_PARAMS = "?id=%s";



    //发现模块三级联动专用
    public final static String DEPART_TREE_LIST = "/Api/Department/GetDepartTreeList";
    public final static String DEPART_LIST = "/Api/Department/GetDepartList";
    public final static String CREATE_HELP = "/Api/HelpInfo/CreateHelpInfo";
    /**
     * Ten %s slots, from appUserID through helpInfoCategoryID. Every argument is needed, because
     * String.format throws MissingFormatArgumentException when arguments run out.
     */
    public final static String CREATE_HELP_PARAMS = "?appUserID=%s&helpInfoID=%s&beginDate=%s&endDate=%s&title=%s&describe=%s&contacts=%s&tel=%s&address=%s&helpInfoCategoryID=%s";
    public final static String HELP_UPLOAD_IMGS = "/Api/HelpInfo/UploadImages";
    /**
     * IsCoverPhoto is %s, so a boolean or number is rendered with its string form.
     */
    public final static String HELP_UPLOAD_IMGS_PARAMS = "?helpInfoID=%s&IsCoverPhoto=%s&images=%s";
    public final static String HELP_DETAIL = "/Api/HelpInfo/HelpInfoDetail";
    public final static String HELP_DETAIL_PARAMS = "?helpInfoID=%s";
    public final static String DELETE_HELP_IMG = "/Api/HelpInfo/DeleteImages";
    /**
     * Keys are mixed case (helpInfoID, ImagesID) and go to the server exactly as written.
     */
    public final static String DELETE_HELP_IMG_PARAMS = "?helpInfoID=%s&ImagesID=%s";
    public final static String DELETE_HELP_INFO = "/Api/HelpInfo/DeleteHelpInfo";
    public final static String DELETE_HELP_INFO_PARAMS = "?helpInfoID=%s";
    public final static String HELP_INFO_LIST = "/Api/HelpInfo/HelpInfoList";
    /**
     * Page index is %d and comes last.
     */
    public final static String HELP_INFO_LIST_PARAMS = "?helpType=%s&content=%s&currentPageIndex=%d";
    public final static String GET_MY_HELP = "/Api/HelpInfo/GetMyHelpInfo";
    /**
     * status and page are both %d.
     */
    public final static String GET_MY_HELP_PARAMS = "?appUserID=%s&status=%d&currentPageIndex=%d";
    public final static String HELP_CATEGORY = "/Api/HelpInfo/HelpInfoCategory";
    public final static String SET_HELP_STATE = "/Api/HelpInfo/SetHelpInfoStatus";
    /**
     * status is %d.
     */
    public final static String SET_HELP_STATE_PARAMS = "?helpInfoID=%s&status=%d";
    public final static String CREATE_GOODS = "/Api/GoodsInfo/CreateGoods";
    /**
     * Fifteen %s slots, the longest template here; the order runs from appUserID to images. Extra
     * arguments beyond fifteen are ignored by String.format, but too few throw.
     */
    public final static String CREATE_GOODS_PARAMS = "?appUserID=%s&goodsInfoID=%s&name=%s&beginDate=%s&endDate=%s&title=%s&describe=%s&price=%s&unit=%s&contacts=%s&tel=%s&address=%s&goodsCategoryID=%s&isSpecialGoods=%s&images=%s";
    public final static String UPLOAD_OTHER_IMG = "/Api/GoodsInfo/UploadGoodsPhoto";
    /**
     * The key GoodsInfoID starts with a capital letter, unlike the goodsInfoID keys nearby.
     */
    public final static String UPLOAD_OTHER_IMG_PARAMS = "?GoodsInfoID=%s&IsCoverPhoto=%s&images=%s";
    public final static String GOODS_DETAIL = "/Api/v2/GoodsInfo/GoodsDetailAndComment";
    /**
     * Uses pageIndex rather than currentPageIndex; the key name differs between endpoints, so
     * templates are not interchangeable.
     */
    public final static String GOODS_DETAIL_PARAMS = "?appUserID=%s&goodsInfoID=%s&pageIndex=%d";
    public final static String GOODS_READ_RECORD = "/Api/GoodsInfo/AddGoodsReadRecord";
    public final static String GOODS_READ_RECORD_PARAMS = "?appUserID=%s&goodsInfoID=%s";
    public final static String DELETE_GOODS_IMG = "/Api/GoodsInfo/DeletedGoodsPhoto";
    public final static String DELETE_GOODS_IMG_PARAMS = "?goodsInfoID=%s&ImagesID=%s";
    public final static String DELETE_GOODS_INFO = "/Api/GoodsInfo/DeletedGoodsInfo";
    public final static String DELETE_GOODS_INFO_PARAMS = "?goodsInfoID=%s";
    public final static String GET_GOODS_LIST = "/Api/V2/GoodsInfo/ShowGoods";
    /**
     * Five slots, with the page (%d) last.
     */
    public final static String GET_GOODS_LIST_PARAMS = "?goodsCategoryID=%s&name=%s&deptID=%s&appUserID=%s&currentPageIndex=%d";
    public final static String GOODS_CATEGORY = "/Api/GoodsInfo/GoodsCategory";
    public final static String GET_MY_GOODS = "/Api/V2/GoodsInfo/GetMyGoods";
    public final static String GET_MY_GOODS_PARAMS = "?appUserID=%s&status=%d&currentPageIndex=%d";
    public final static String CHANGE_GOODS_STATUS = "/Api/GoodsInfo/SetGoodsStatus";
    /**
     * status is %d.
     */
    public final static String CHANGE_GOODS_STATUS_PARAMS = "?goodsInfoID=%s&status=%d";

    //新版本发现界面
    //根据组织机构代码获取社区或行政村项目
    public final static String COMMUNITY_LIST = "/Api/Department/GetCommunityInfoByDeptID";
    //获取联系人列表
    public final static String GET_CONTACT_LIST = "/Api/v2/User/GetContactList";
    //根据社区编号获取首页轮播图
    public final static String GET_CAROUSEL_IMAGE = "/Api/HomePage/CarouselImage";
    public final static String GET_CAROUSEL_IMAGE_PARAMS = "?deptID=%s";
    //查询模块类型标签
    public final static String QUERY_INFO_TYPE_TAB = "/Api/PeoplePrevention/QueryInfoTypeTab";
    /**
     * isNeedAll is %b: a Boolean prints its value, null prints "false", and any other non-null
     * object prints "true". Passing the string "false" therefore yields "true".
     */
    public static String QUERY_INFO_TYPE_TAB_PARAMS = "?moduleType=%s&isNeedAll=%b";
    //获取圈子列表入口
    public final static String GET_GROUP_LIST_ENTRANCE = "/Api/Group/GetGroupListEntrance";

    //发现界面
    //获取个人信息
    public final static String GET_USER_HOME_PAGE = "/Api/V2/User/UserHomePage";
    /**
     * version is %d and needs an integral argument.
     */
    public final static String GET_USER_HOME_PAGE_PARAMS = "?appUserID=%s&deptID=%s&version=%d";
    //点赞列表
    public final static String GET_LIKE_LIST = "/Api/V2/CommonInfoLikeRecord/GetLikeList";
    public final static String GET_LIKE_LIST_PARAMS = "?infoID=%s&pageIndex=%d";
    //我的总体留言
    public final static String MY_NOTIFY_DETAIL = "/Api/Group/GetMyNotifyList";
    public final static String MY_NOTIFY_DETAIL_PARAMS = "?mineID=%s&type=%s&pageIndex=%d";
    //一键已读
    public final static String SET_ALL_NOTIFY_READ = "/Api/Group/SetAllNotifyRead";
    /**
     * type is %d here, while MY_NOTIFY_DETAIL_PARAMS passes type as %s.
     */
    public final static String SET_ALL_NOTIFY_READ_PARAMS = "?mineID=%s&type=%d";
    //发现界面获取更多业务模块
    public final static String GET_MORE_HOME_MENU = "/Api/AppMenu/GetMoreHomeMenu";
    public final static String SUMBIT_APP_HOME_MENU_SORT = "/Api/AppMenu/SumbitAppHomeMenuSort";
    /**
     * An int compile-time constant, inlined into classes that read it, so a new value only takes
     * effect where those classes are recompiled.
     */
    public final static int MENU_VERSION = 4;

    //发现界面获取消息中心服务项集合
    public final static String GET_HOME_PAGE_NUMBER = "/Api/Group/GetHomePageNumber";

    //圈子
    public final static String GET_MY_GROUP = "/Api/Group/GetMyGroup";
    /**
     * isWithOutTypeThree is %b and follows the same Boolean rules as isNeedAll.
     */
    public final static String GET_MY_GROUP_PARAMS = "?mineID=%s&pageIndex=%d&isWithOutTypeThree=%b";
    public final static String GET_CHILD_GROUPL_LIST = "/Api/Group/GetChildGrouplList";
    public final static String GET_GROUP_MEMBER = "/Api/Group/GetGroupMember";
    /**
     * Five slots ending in %b for isWithoutSelf; pageIndex is %d.
     */
    public final static String GET_GROUP_MEMBER_PARAMS = "?groupID=%s&mineID=%s&key=%s&pageIndex=%d&isWithoutSelf=%b";
    public final static String GET_CAN_ADD_GROUP_MEMBER = "/Api/Group/GetCanAddGroupMember";
    public final static String CREATE_WORK_GROUP = "/Api/Group/CreateWorkGroup";
    public final static String OPERATE_GROUP = "/Api/Group/OperateGroup";
    public final static String OPERATE_GROUP_MEMBER = "/Api/Group/OperateGroupMember";
    public final static String GET_WORK_GROUP_MEMBER = "/Api/Group/GetWorkGroupMember";
    public final static String GET_WORK_GROUP_DYNAMIC_INFO_LIST = "/Api/Group/GetWorkGroupDynamicInfoList";
    public final static String LEAVE_GROUP = "/Api/Group/LeaveGroup";
    public final static String DISSOLVE_GROUP = "/Api/Group/DissolveGroup";
    public final static String DISSOLVE_WORK_GROUP = "/Api/Group/DissolveWorkGroup";
    public final static String ACCENT_GET_GROUP = "/Api/Group/GetGroupList";
    public final static String ACCENT_GET_GROUP_PARAMS = "?groupID=%s";
    public final static String ACCENT_GET_MINE = "/Api/Group/GetMineNew";
    /**
     * Three %s slots: own id, the other user's id, group id.
     */
    public final static String ACCENT_GET_MINE_PARAMS = "?mineID=%s&otherMineID=%s&groupID=%s";
    public final static String ACCENT_UPDATE_MINE = "/Api/Group/UpdateMine";
    public final static String GET_FRIEND_OR_DEFRIEND_LIST = "/Api/Group/GetFriendOrDefriendList";
    public final static String DEFRIEND_USER = "/Api/Group/Defriend";
    public final static String GET_TAG_LIST = "/Api/Group/GetTagList";
    /**
     * Three %s slots: group id, own id, type.
     */
    public final static String GET_TAG_LIST_PARAMS = "?groupID=%s&mineID=%s&type=%s";
    public final static String DISPLAY_TAG = "/Api/Group/displayTag";
    public final static String DISPLAY_TAG_PARAMS = "?tagID=%s";
    public final static String CREATE_TAG = "/Api/Group/CreateTag";
    /**
     * Four %s slots in the order member id, group id, group type, tag name.
     */
    public final static String CREATE_TAG_PARAMS = "?groupMineID=%s&groupID=%s&groupType=%s&tagName=%s";
    public final static String GET_GROUP_TAG = "/Api/Group/GetGroupTag";
    public final static String GET_GROUP_TAG_PARAMS = "?groupID=%s&mineID=%s";
    public final static String ADD_READ_RECORD = "/Api/Group/AddDynamicInfoReadRecord";
    public final static String GET_DYNAMIC_INFO = "/Api/Group/GetDynamicInfoList";
    public final static String GET_DYNAMIC_INFO_TAB = "/Api/Group/GetDynamicInfoTab";
    public final static String GET_DYNAMIC_INFO_TAB_PARAMS = "?groupID=%s";
    public final static String GET_SELF_DYNAMIC_INFO = "/Api/Group/GetSelfDynamicInfoList";
    public final static String ADD_DYNAMIC_IMAGE = "/Api/Group/AddDynamicImage";
    public final static String ADD_DYNAMIC_INFO = "/Api/Group/AddDynamicInfo";
    public final static String DELETE_DYNAMICINFO = "/Api/Group/DeleteDynamicInfo";
    public final static String DELETE_DYNAMICINFO_PARAMS = "?mineID=%s&dynamicInfoID=%s";
    public final static String COMMENT_OR_REPLY = "/Api/Group/CommentOrReply";
    public final static String COMMENT_OR_REPLY_PARAMS = "?dynamicInfoID=%s&commentID=%s";
    public final static String COMMENT_REPLY_DETAIL = "/Api/Group/GetChildrenComment";
    public final static String COMMENT_REPLY_DETAIL_PARAMS = "?commentID=%s&pageIndex=%d";
    public final static String UPDATE_ONLINE_TIME = "/Api/Group/UpdateOnlineTime";
    public final static String GET_ATTENTION_MEMBER = "/Api/Group/GetAttentionMember";
    public final static String DYNAMIC_INFO_LIKE = "/Api/Group/Like";
    public final static String DYNAMIC_INFO_LIKE_PARAMS = "?mineID=%s&dynamicInfoID=%s&groupID=%s";
    public final static String SEND_MESSAGE = "/Api/Group/SendMessage";
    public final static String SET_ATTENTION_PERMISSION = "/Api/Group/SetAttentionPermission";
    public final static String GET_GROUP_TOPIC_LIST = "/Api/Group/GetGroupTopicList";
    /**
     * Page is %d between the key and the project id.
     */
    public final static String GET_GROUP_TOPIC_LIST_PARAMS = "?key=%s&pageIndex=%d&projectID=%s";
    public final static String GET_DYNAMIC_DETAIL = "/Api/Group/GetDynamicInfoDetail";
    /**
     * onlyRootComment is %b, and pageIndex is %d.
     */
    public final static String GET_DYNAMIC_DETAIL_PARAMS = "?dynamicInfoID=%s&mineID=%s&pageIndex=%d&onlyRootComment=%b";
    public final static String GET_DYNAMIC_INFO_LIKE = "/Api/Group/GetDynamicInfoLike";
    public final static String GET_DYNAMIC_INFO_LIKE_PARAMS = "?dynamicInfoID=%s&pageIndex=%d";
    public final static String ADD_COMPLAIN = "/Api/Group/AddComplain";
    public final static String DYNAMIC_ATTENTION = "/Api/Group/Attention";
    public final static String DYNAMIC_ATTENTION_PARAMS = "?mineID=%s&beAttentionID=%s";
    public final static String GET_MY_NOTIFY_STATISTICS = "/Api/Group/GetMyNotifyCount";
    public final static String GET_MY_NOTIFY_STATISTICS_PARAMS = "?mineID=%s";
    public final static String IS_READ_MY_NOTIFY = "/Api/Group/IsReadMyNotify";
    public final static String IS_READ_MY_NOTIFY_PARAMS = "?mineID=%s&id=%s";
    public final static String GET_COMPLAIN_TYPE = "/Api/Group/GetComplainType";
    /**
     * infoType is %d here.
     */
    public final static String GET_COMPLAIN_TYPE_PARAMS = "?infoType=%d&projectID=%s";
    public final static String GET_CHAT_CONTENT = "/Api/Group/GetChatContent";
    public final static String GET_CHAT_CONTENT_PARAMS = "?mineID=%s&pageIndex=%d";
    public final static String GET_CHAT_SESSION = "/Api/Group/GetChatSession";
    public final static String GET_CHAT_SESSION_PARAMS = "?mineID=%s&pageIndex=%d";
    //朋友圈新接口
    public final static String COMMOM_COMMENT_OR_REPLY = "/Api/V2/CommonInfoCommentRecord/CommentOrReply";
    public final static String GET_CHILD_COMMENT = "/Api/V2/CommonInfoCommentRecord/GetChildComment";
    public final static String GET_CHILD_COMMENT_PARAMS = "?commentID=%s&pageIndex=%d";
    public final static String WHETHER_LIKE = "/Api/V2/CommonInfoLikeRecord/WhetherLike";
    /**
     * likeType is %d.
     */
    public final static String WHETHER_LIKE_PARAMS = "?appUserID=%s&infoID=%s&likeType=%d";
    public final static String WHETER_COLLECT = "/Api/V2/CommonInfoCollectionRecord/WheterCollect";
    /**
     * The key is infoType as %d, unlike likeType in WHETHER_LIKE_PARAMS.
     */
    public final static String WHETER_COLLECT_PARAMS = "?appUserID=%s&infoID=%s&infoType=%d";
    //农事
    public final static String GET_HARVEST_LIST = "/Api/Harvest/GetHarvestDetailList";
    public final static String GET_HARVEST_LIST_PARAMS = "?appUserID=%s&yearTime=%s";
    public final static String SUBMIT_HARVEST = "/Api/Harvest/SubmitHarvestDetail";
    /**
     * Seven %s slots; production and unit are text, so number formatting is up to the caller.
     */
    public final static String SUBMIT_HARVEST_PARAMS = "?id=%s&appUserID=%s&yearTime=%s&harvestTypeID=%s&varieties=%s&production=%s&unit=%s";
    public final static String DELETE_HARVEST = "/Api/Harvest/DeleteHarvestDetail";
    public final static String GET_HARVEST_TYPE = "/Api/Harvest/GetHarvestType";
    public final static String GET_HARVEST_TYPE_PARAMS = "?appUserID=%s";
    //政务指南从快办定位
    public final static String GET_WORK_GUIDE_LIST = "/Api/DoWork/GetMatterTypeList";
    /**
     * district, town and village are all %d, so they must be integral; search content is %s.
     */
    public final static String GET_WORK_GUIDE_LIST_PARAMS = "?deptID=%s&workTypeID=%s&searchContent=%s&district=%d&town=%d&village=%d";
    public final static String GET_ARCHIVE_IMAGE = "/Api/DoWork/GetArchiveImage";
    public final static String GET_MATTER_TYPE = "/Api/DoWork/GetMatterType";
    public final static String DELETE_ARCHIVE = "/Api/DoWork/DeleteArchiveImage";
    //视频列表
    public static String GET_POLYV_LIST = "http://v.polyv.net/uc/services/rest?method=getNewList";
    /**
     * Starts with "&" because GET_POLYV_LIST already contains "?". numPerPage is %s while pageNum
     * is %d.
     */
    public static String GET_POLYV_LIST_PARAMS = "&readtoken=%s&pageNum=%d&numPerPage=%s";
    //我的政务指南服务
    public final static String MY_WORK_GUIDE_LIST = "/Api/WorkGuide/GetMyWorkGuideList";
    /**
     * userID plus the page index as %d.
     */
    public final static String MY_WORK_GUIDE_LIST_PARAMS = "?userID=%s&currentPageIndex=%d";
    public final static String MY_WORK_GUIDE_INFO = "/Api/WorkGuide/GetMyWorkGuideInfoByID";
    public final static String MY_WORK_GUIDE_INFO_PARAMS = "?id=%s";
    public final static String SUBMIT_REMARKS = "/Api/WorkGuide/SubmitRemarks";
    //社区活动
    public final static String COMMUNITY_HOME_CONTENT_LIST = "/Api/CommunityActivity/CommunityHomeContentList";
    public final static String COMMUNITY_ACTIVITY_LIST = "/Api/CommunityActivity/CommunityActivityList";
    /**
     * This template and the four mutable ones after it can be reassigned at runtime like the host
     * fields.
     */
    public static String COMMUNITY_ACTIVITY_LIST_PARAMS = "?appUserID=%s&currentPageIndex=%d";
    public final static String MY_COMMUNITY_ACTIVITY_LIST = "/Api/CommunityActivity/MyCommunityActivityList";
    public static String MY_COMMUNITY_ACTIVITY_LIST_PARAMS = "?appUserID=%s&currentPageIndex=%d";
    public final static String COMMUNITY_ACTIVITY_DETAIL = "/Api/CommunityActivity/ActivityDetail";
    /**
     * User id comes first, then activity id, the same order as ACTIVITY_REGISTRATION_PARAMS.
     */
    public static String COMMUNITY_ACTIVITY_DETAIL_PARAMS = "?appUserID=%s&activityID=%s";
    public final static String ACTIVITY_REGISTRATION = "/Api/CommunityActivity/ActivityRegistration";
    public static String ACTIVITY_REGISTRATION_PARAMS = "?appUserID=%s&activityID=%s";
    public final static String CANCEL_REGISTRATION = "/Api/CommunityActivity/CancelRegistration";
    /**
     * Takes the registration id, not the activity id, so cancelling needs the id of the
     * registration record itself.
     */
    public static String CANCEL_REGISTRATION_PARAMS = "?registrationID=%s";

}
