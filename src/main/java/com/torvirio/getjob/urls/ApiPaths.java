/*
 * Holds server API paths as string constants. Each one starts with /api except PUNCH_TIME and
 * IS_LOGIN, which are plain names. The values are relative and carry no host.
 */
package com.torvirio.getjob.urls;

public class ApiPaths {
    /**
     * VERSIONS and VERSION_INFO hold the same path, so either name reaches the same endpoint.
     */
    public static final String VERSIONS = "/api/versions";//获取最新版本号


    public final static String USER_TRANSACTIONS = "/api/userTransactions"; //获取交易记录
    public final static String USER_BANK_DELETE = "/api/userBanks/delete";//删除银行
    public final static String USER_BANK_SALARY = "/api/userBanks/salary";//银行卡
    public final static String USER_POSITION_WAIT = "/api/userPositions/wait";
    public static final String SEARCH_KEYS = "/api/searchKeys";//获取热门关键字
    public static final String USER_TRANSACTION_WEEK = "/api/userTransactions/week";//获取周榜
    public static final String VERSION_INFO = "/api/versions";//获取版本信息
    /**
     * Its segment starts with a capital letter, unlike the others. Keep the case as written, since
     * path matching can be case-sensitive.
     */
    public static final String USER_RED_ENVELOPES = "/api/UserRedEnvelopes";//获取红包
    public static final String ACTIVITIES = "/api/activities";//获取动态
    public static final String USER_IDENTIFY = "/api/userIdentify";//实名认证接口
    public static final String TRANSFER_RECORDS = "/api/transferRecords";//转账记录
    /**
     * These two are not paths: they have no leading slash or /api prefix, unlike every other
     * constant here.
     */
    public static final String PUNCH_TIME = "PunchTime";
    public static final String IS_LOGIN = "isLogin";


    public static final String VERIFICATION_CODES = "/api/verificationCodes";//短信验证码
    public static final String AUTHORIZATIONS = "/api/authorizations";//登陆
    public static final String USERS = "/api/users";//注册
    public static final String USER_DETAIL = "/api/user/detail";//用户详情
    public static final String OPEN_CITIES = "/api/openCities";//获取城市
    public static final String HOME_BUTTONS = "/api/homeButtons";//首页按钮
    public static final String HOME_RECOMMENDS = "/api/homeRecommends";//推荐的岗位

    public static final String USER = "/api/user";//用户信息

    public static final String POSITIONS = "/api/positions";
    /**
     * Differs from POSITIONS only by the trailing slash, so text joined onto it lands as a further
     * path segment.
     */
    public static final String POSITIONS_DETAIL = "/api/positions/";
    public static final String MY_ADMIN_USER = "/api/myAdminUser";

    public static final String USER_FOLLOWS = "/api/userFollows";

    public static final String INTERVIEW_SITES = "/api/interviewSites";//面试地点

    public static final String USER_NOTIFIES = "/api/userNotifies";
    public static final String NOTIFICATIONS = "/api/notifications";
    /**
     * Each destroy variant extends its base path with /destroy, as USER_INTERVIEWS_DESTROY does
     * for USER_INTERVIEWS.
     */
    public static final String AUTHORIZATIONS_DESTROY = "/api/authorizations/destroy";
    public static final String USER_PASSWORD = "/api/user/password";
    public static final String ID_CARD_CENSOR = "/api/idCardCensor";
    public static final String BAND_CARD_CENSOR = "/api/bandCardCensor";
    public static final String USER_BANKS = "/api/userBanks";
    public static final String BANKS = "/api/banks";

    public static final String USER_INTERVIEWS = "/api/userInterviews";//面试记录
    public static final String USER_INTERVIEWS_DESTROY = "/api/userInterviews/destroy";
    public static final String USER_POSITIONS = "/api/userPositions";//用户岗位

}
