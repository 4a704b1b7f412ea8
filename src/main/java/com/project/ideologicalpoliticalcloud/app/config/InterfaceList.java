/*
 * Lists the server endpoint addresses the app calls, one constant per operation, covering login
 * and registration, courses and chapters, news, points and payment, and exams. Most are full URLs
 * made by appending a path to BasicParameters.WEB_SERVICE_URL, so they follow the IS_RELEASE
 * switch and are fixed when the class initializes. The last seven, for in-school exams, are
 * relative paths starting with app/ and carry no host, so a caller has to put a base address in
 * front of them. ApiService can use UPLOAD_HEAD_PICTURE as its @POST value because each of these
 * is a compile-time constant.
 */
package com.project.ideologicalpoliticalcloud.app.config;

/**
 * WEB_SERVICE_URL ends with '/', so each path here is appended without a leading slash; LOGIN, for
 * example, is the chosen base followed directly by login. A new absolute endpoint should keep that
 * form. The relative in-school paths have no leading slash either, so whatever base they are
 * joined to needs a trailing one. Because every value is a constant expression, the compiler
 * copies it into each class that uses it, so changing the base or a path means rebuilding those
 * classes too.
 */
public class InterfaceList {
    //登录
    public static final String LOGIN = BasicParameters.WEB_SERVICE_URL + "login";
    //注册
    public static final String REGISTER = BasicParameters.WEB_SERVICE_URL + "register";
    //获取验证码
    public static final String GET_VER_CODE = BasicParameters.WEB_SERVICE_URL + "getCode";
    //校验验证码
    public static final String CHECK_VER_CODE = BasicParameters.WEB_SERVICE_URL + "checkCode";
    //忘记密码
    public static final String FORGET_PASSWORD = BasicParameters.WEB_SERVICE_URL + "forgetPassword";
    //修改手机号
    public static final String CHANGE_PHONE_NUM = BasicParameters.WEB_SERVICE_URL + "changePhone";
    //修改密码
    public static final String UPDATE_PASSWORD = BasicParameters.WEB_SERVICE_URL + "updatePassword";
    //退出登录
    public static final String LOGOUT = BasicParameters.WEB_SERVICE_URL + "signout";
    //获取最新版本信息
    public static final String GET_VERSION_INFO = BasicParameters.WEB_SERVICE_URL + "version/latestEdition";
    //数据字典列表
    public static final String DATA_DICTIONARY_LIST = BasicParameters.WEB_SERVICE_URL + "home/queryDictCode";
    //头像上传
    public static final String UPLOAD_HEAD_PICTURE = BasicParameters.WEB_SERVICE_URL + "updatePortrait";
    //获取个人信息
    public static final String GET_PERSONAL_INFO = BasicParameters.WEB_SERVICE_URL + "user/info";
    //获取课程列表
    public static final String GET_COURSE_LIST = BasicParameters.WEB_SERVICE_URL + "course/courseList";
    //获取所有章节
    public static final String GET_ALL_DATA = BasicParameters.WEB_SERVICE_URL + "course/allList";
    //保存练习记录
    public static final String SAVE_EXERCISE_RECORD = BasicParameters.WEB_SERVICE_URL + "courseLine/savePractice";
    //获取章节列表
    public static final String GET_CHAPTER_LIST = BasicParameters.WEB_SERVICE_URL + "course/courseLineList";
    //解锁下一章节
    public static final String UNLOCK_CHAPTER = BasicParameters.WEB_SERVICE_URL + "course/unlockCourseLine";
    //获取章节答题列表
    public static final String GET_CHAPTER_ANSWER_LIST = BasicParameters.WEB_SERVICE_URL + "question/questionList";
    //获取新闻列表
    public static final String GET_NEWS_LIST = BasicParameters.WEB_SERVICE_URL + "news/list";
    //获取新闻详情
    public static final String GET_NEWS_DETAILS = BasicParameters.WEB_SERVICE_URL + "news/info";
    //获取当日积分列表
    public static final String TODAY_CREDIT_DETAILS = BasicParameters.WEB_SERVICE_URL + "home/toDayPointRecord";
    //设置已读
    public static final String MARK_NEWS_READ = BasicParameters.WEB_SERVICE_URL + "news/addPageView";
    //添加积分
    public static final String ADD_CREDIT = BasicParameters.WEB_SERVICE_URL + "home/addPoint";
    //积分充值参数
    public static final String GET_CREDIT_RECHARGE_PARAM = BasicParameters.WEB_SERVICE_URL + "home/rechargeSetList";
    //获取每日积分获取记录
    public static final String GET_DAILY_POINTS_TASK_DETAILS = BasicParameters.WEB_SERVICE_URL + "home/toDayMyPointRecord";
    //获取支付宝支付订单信息
    public static final String GET_ALI_PAY_ORDER_INFO = BasicParameters.WEB_SERVICE_URL + "alipayPay/start";
    //校验支付宝充值结果
    public static final String CHECK_ALI_PAY_RESULT = BasicParameters.WEB_SERVICE_URL + "alipayPay/alipayTradeNo";
    //取消支付宝支付结果
    public static final String CANCEL_ALI_PAY_RESULT = BasicParameters.WEB_SERVICE_URL + "alipayPay/alipayRevoke";
    //获取积分明细列表
    public static final String GET_CREDIT_DETAILS = BasicParameters.WEB_SERVICE_URL + "home/pointRecordList";
    //学校认证
    public static final String SCHOOL_AUTHENTICATION = BasicParameters.WEB_SERVICE_URL + "home/bindSchool";
    //纠错
    public static final String ERROR_COLLECTION = BasicParameters.WEB_SERVICE_URL + "courseLine/errorCorrection";
    //获取随机题列表
    public static final String GET_CHALLENGE_ANSWER_LIST = BasicParameters.WEB_SERVICE_URL + "question/randomQuestionList";
    //检查随机答题时间间隔
    public static final String GET_CHALLENGE_ANSWER_TIME_INTERVAL = BasicParameters.WEB_SERVICE_URL + "home/challengeAnswerTime";
    //保存随机答题答题记录
    public static final String SAVE_CHALLENGE_ANSWER_RECORD = BasicParameters.WEB_SERVICE_URL + "question/saveAnswerRecord";
    //解锁考试
    public static final String UNLOCK_EXAM = BasicParameters.WEB_SERVICE_URL + "exam/unlockExam";
    //获取考试题目
    public static final String GET_EXAM_QUESTION_LIST = BasicParameters.WEB_SERVICE_URL + "exam/questionList";
    //保存考试答题记录
    public static final String SAVE_EXAM_RECORD = BasicParameters.WEB_SERVICE_URL + "exam/saveExamRecord";
    //获取考试列表
    public static final String GET_EXAM_LIST = BasicParameters.WEB_SERVICE_URL + "exam/examList";
    //获取校内服务IP
    public static final String GET_SCHOOL_SERVICE_IP = BasicParameters.WEB_SERVICE_URL + "home/examIp";
    //获取校内考试列表
    public static final String GET_INTERNAL_EXAMINATION_LIST = "app/exam/list";
    //获取校内考试信息
    public static final String INTERNAL_EXAMINATION_INFO = "app/exam/info";
    //更新校内考试session
    public static final String UPDATE_INTERNAL_EXAMINATION_SESSIONS = "app/exam/updateSession";
    //检查校内考试是否提交
    public static final String CHECK_INTERNAL_EXAMINATION_SUBMIT = "app/exam/checkSubmit";
    //进入校内考试答题
    public static final String INTO_INTERNAL_EXAMINATION = "app/exam/into";
    //获取校内考试题目
    public static final String GET_INTERNAL_EXAMINATION_QUESTION_LIST = "app/exam/selectExam";
    //学生提交试卷
    public static final String SUBMIT_INTERNAL_EXAMINATION_SUBMIT = "app/exam/examSubmit";
}
