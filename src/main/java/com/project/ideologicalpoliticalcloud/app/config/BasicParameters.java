/*
 * Holds app-wide constants: integer request and result codes, the server and share addresses,
 * local directory paths, and exchange, routing-key and queue names for a message broker. The final
 * IS_RELEASE flag picks one address from each test and release pair when the class initializes, so
 * switching environments means rebuilding. InterfaceList builds most of its endpoints on
 * WEB_SERVICE_URL, and the two exchange and queue pairs differ by whether the exam time is kept
 * locally or saved on the server.
 */
package com.project.ideologicalpoliticalcloud.app.config;

public class BasicParameters {
    /**
     * Not final, so unlike the constants around it this can be reassigned at runtime; it starts
     * false.
     */
    public static boolean LOG_ENABLE_ON_RELEASE = false;

    /**
     * Request codes run from 308 to 328 but are not listed in numeric order, and 324, 325 and 327
     * are taken by the *_BACK result codes below, so a new code must avoid every value already
     * used in this class.
     */
    public static final int TO_SETTING = 308;
    public static final int TO_REGISTER = 310;
    public static final int TO_UPDATE_EQUIPMENT_INFO = 309;
    public static final int TO_NEWS_DETAIL = 311;
    public static final int TO_MY_INTEGRAL = 312;
    public static final int TO_INTEGRAL_RECHARGE = 313;
    public static final int TO_CHALLENGE_ANSWER = 314;
    public static final int TO_SELECT_EXERCISE_TYPE = 315;
    public static final int TO_EXERCISE_RECITATION = 316;
    public static final int TO_EXERCISE_MAKE = 317;
    public static final int TO_EXAMINATION_MAKE = 318;
    public static final int TO_SCAN = 319;
    public static final int TO_START_EXAM = 320;
    public static final int TO_EXAM_ANSWER_SHEET = 321;
    public static final int TO_INTERNAL_EXAM = 322;
    public static final int TO_INTERNAL_EXAM_ANSWER_SHEET = 323;
    public static final int TO_EXERCISE_ANSWER_SHEET = 326;
    public static final int TO_SCHOOL_AUTHENTICATION = 328;

    /**
     * By its name a request code like the TO_* codes. The result codes follow; the *_BACK ones
     * share the 301–328 block with the request codes.
     */
    public static final int EQUIPMENT_LIST_TO_DETAILS = 301;
    /**
     * The only code here outside the 301–328 block.
     */
    public static final int NEED_REFRESH = 233;
    /**
     * Paired by name with the answer-sheet request codes 321, 323 and 326.
     */
    public static final int EXAM_ANSWER_SHEET_BACK = 324;
    public static final int INTERNAL_EXAM_ANSWER_SHEET_BACK = 325;
    public static final int EXERCISE_ANSWER_SHEET_BACK = 327;


    //是否是正式版本 true - 正式版本 false - 测试版本
    public static final boolean IS_RELEASE = true;
    // 测试环境接口地址
    private static final String WEB_SERVICE_URL_TEST = "http://203.0.113.20:18083/sizheng-cloud-api/app/";
    //正式环境接口地址
    private static final String WEB_SERVICE_URL_RELEASE = "https://api.cloud-platform.example/sizheng-cloud-api/app/";
    //接口地址
    public static final String WEB_SERVICE_URL = IS_RELEASE ? WEB_SERVICE_URL_RELEASE : WEB_SERVICE_URL_TEST;
    //文件根目录
    public static final String HEAD_FILE_PATH = "/IdeologicalPoliticalCloud/Head/";
    /**
     * Both directory paths start and end with '/', so each fits between a storage root and a file
     * name without adding separators.
     */
    public static final String APK_FILE_PATH = "/IdeologicalPoliticalCloud/Apk/";


    // 测试环境分享地址
    public static final String COMMON_SHARE_URL_TEST = "http://203.0.113.10:18086/sizheng-cloud-api/static/download.html";
    // 正式环境分享地址
    public static final String COMMON_SHARE_URL_RELEASE = "http://share.cloud-platform.example:18086/sizheng-cloud-api/static/download.html";
    //分享地址
    public static final String COMMON_SHARE_URL = IS_RELEASE ? COMMON_SHARE_URL_RELEASE : COMMON_SHARE_URL_TEST;

    // 测试环境新闻分享地址
    public static final String NEWS_SHARE_URL_TEST = "http://203.0.113.10:18086/sizheng-cloud-api/static/news.html?newsId=";
    // 正式环境新闻分享地址
    public static final String NEWS_SHARE_URL_RELEASE = "http://share.cloud-platform.example:18086/sizheng-cloud-api/static/news.html?newsId=";
    //新闻分享地址
    public static final String NEWS_SHARE_URL = IS_RELEASE ? NEWS_SHARE_URL_RELEASE : NEWS_SHARE_URL_TEST;

    //交换机唯一标识 本地保存时间
    public static final String EXCHANGE_NAME = "finish_submit_exam_exchange";
    //交换机唯一标识 保存服务器端
    public static final String EXCHANGE_NAME_TIME_SAVING = "submit_exam_exchange";

    //路由  唯一标识 本地保存时间
    public static final String ROUTING_KEY = "Android_RabbitMq";

    //队列唯一标识 本地保存时间
    public static final String QUEUE_NAME = "finish_submit_exam_to_update";
    //队列唯一标识 保存服务器端
    public static final String QUEUE_NAME_TIME_SAVING = "submit_exam_to_update";
}
