/*
 * Drives the answer-sheet screen of a school exam. Questions and answers come from a shared holder
 * and from intent extras. They are grouped by type into numbered sections with done or not-done
 * marks, while a countdown shows the time left. Handing in (from the submit dialog or the time-up
 * dialog) runs checkExamSubmit. It saves the answers locally and posts them to checkSubmit. A "0"
 * reply publishes a message to RabbitMQ on a worker thread, and the outcome comes back through
 * EventBus to onEvent, which calls examSubmit and shows the result dialog. The static factory,
 * connection and channel are shared, and setupConnectionFactory must run before basicPublish.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.AnswerSheetAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.CheckInternalExaminationSubmitCallback;
import com.project.ideologicalpoliticalcloud.app.callback.SubmitInternalExaminationCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamination;
import com.project.ideologicalpoliticalcloud.app.event.ClickExamAnswerSheet;
import com.project.ideologicalpoliticalcloud.app.event.ReadySubmitInternalExam;
import com.project.ideologicalpoliticalcloud.app.requestEntity.CheckInternalExaminationSubmitRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.AnswerSheetEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubmitInternalExaminationResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.ToInternalExaminationAnswerSheetDataHolder;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.DateUtil;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogDataSyn;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogExamRest;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogSubmitExamResult;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.AlreadyClosedException;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.zhy.http.okhttp.OkHttpUtils;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

/**
 * @description: 校内考试答题卡页面
 */
public class InternalExaminationAnswerSheetActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {
    // 布局变量
    private RxDialogExamRest rxDialogExamRest;
    /**
     * tvDialogTitle and tvDialogContinue are shared by the time-up dialog and the re-enter dialog.
     * Each show method points them at the views of the dialog it has just built, so they always
     * refer to the most recently created one.
     */
    private TextView tvDialogTitle;
    private TextView tvDialogContinue;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvTime;
    private ImageButton ibBack;
    private TextView tvContinueDoing;
    private TextView tvSubmit;
    private Context mContext;
    private RecyclerView rvSubject;
    /**
     * The adapter is created only when at least one section exists, so it stays null for an exam
     * whose questions match none of the seven known type strings.
     */
    private AnswerSheetAdapter mAnswerSheetAdapter;

    /**
     * Views of the result dialog, fetched again each time showSubmitExamResultDialog builds a new
     * dialog.
     */
    private ImageView ivSubmitDialogClose;
    private ImageView ivSubmitStatus;
    private TextView tvSubmitStatus;
    private TextView tvStudentNumber;
    private TextView tvStudentName;
    private TextView tvSubmitTime;
    private TextView tvGetScore;

    /**
     * These default to "", but initViews overwrites them from intent extras, and getStringExtra
     * gives null for an extra the caller did not put.
     */
    private String mExamId = "";
    private String mExamName = "";
    private String mCourseId = "";
    private String mExamResultId = "";

    /**
     * Holds one entry per non-empty question type, in the fixed order single choice, multiple
     * choice, true/false, fill-in, short answer, discussion, material analysis. This is the list
     * the adapter renders.
     */
    private List<AnswerSheetEntity> mAnswerSheetList = new ArrayList<>();
    /**
     * Question groups as loaded from the server, each holding exam lines. checkExamSubmit writes
     * the user's answers into these beans and then copies them into request beans.
     */
    private List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> mAllList = new ArrayList<>();
    /**
     * Lines sent by the examSubmit call in onEvent. It is pointed at the same list posted to
     * checkSubmit before the message is published, so both requests carry the same answers.
     */
    private List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> mSubmitList = new ArrayList<>();
    /**
     * Flat list of questions with the user's answers, in holder order. mCurrentPosition indexes
     * into it, and checkExamSubmit reads every answer from it.
     */
    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();
    /**
     * Per-type subsets of mSubjectTransformList. They are filled once in initViews and used only
     * to build the sections and the running question numbers.
     */
    private List<SubjectTransformEntity> mRadioList = new ArrayList<>();
    private List<SubjectTransformEntity> mMultiList = new ArrayList<>();
    private List<SubjectTransformEntity> mJudgeList = new ArrayList<>();
    private List<SubjectTransformEntity> mFillBlankList = new ArrayList<>();
    private List<SubjectTransformEntity> mShortAnswerList = new ArrayList<>();
    private List<SubjectTransformEntity> mDiscussList = new ArrayList<>();
    private List<SubjectTransformEntity> mAnalysisList = new ArrayList<>();
    private int mAlreadyPlayNum = 0;
    /**
     * Index into mSubjectTransformList of the question the user was on. checkExamSubmit turns it
     * into the saved progress count.
     */
    private int mCurrentPosition = 0;

    /**
     * Replaced in initViews; the old timer is stopped first so two timers never update tvTime
     * together.
     */
    private CountDownTimerSupport mTimer;
    /**
     * mLeftTime is the remaining time in milliseconds when this screen opened and is the timer's
     * start value. mCurrentTime is the latest remaining value from onTick and stays 0 until the
     * first tick. mSpendTime comes from the caller and is added to the submit time.
     */
    private long mLeftTime = 0;
    private long mCurrentTime = 0;
    private long mSpendTime = 0;

    // rabbitmq连接工厂、连接和通道
    private static ConnectionFactory factory = new ConnectionFactory();
    /**
     * These are static, so every instance of this screen shares them. basicPublish replaces them
     * from its worker thread, and setupConnectionFactory closes the pair it finds there.
     */
    private static Connection connection;
    private static Channel channel;

    // 提交成功后服务器返回的相关数据
    private String studentNumber;
    /**
     * Filled from the examSubmit reply and shown in the result dialog. If the reply has no body or
     * no exam result they keep their earlier values: null for the first three and "" for getScore.
     */
    private String studentName;
    private String submitTime;
    private String getScore = "";
    /**
     * Replaced by the reply's isTrue flag; false hides the objective-score line in the result
     * dialog.
     */
    private boolean showGetScore = true;

    /**
     * Date string from the caller. DateUtil.transTimeStrToLong turns it into the base value of the
     * submit time.
     */
    private String mNewDate = "";

    @Override
    public void registerListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        // mContext is set here, before initViews uses it to build the layout manager, the adapter
        // and the dialogs.
        mContext = this;
        // EventBus throws if the same object registers twice, so this must run once per instance.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        return R.layout.activity_internal_examination_answer_sheet;
    }

    @Override
    public void initViews() {
        // Both lists come from a shared holder rather than the intent, so the caller must fill the
        // holder before starting this screen. The done marks reflect the answers stored there at
        // that moment.
        mAllList = ToInternalExaminationAnswerSheetDataHolder.getInstance().getAllQuestionList();
        mSubjectTransformList = ToInternalExaminationAnswerSheetDataHolder.getInstance().getSubjectTransformList();
        mExamId = getIntent().getStringExtra("examId");
        mExamName = getIntent().getStringExtra("examName");
        mCourseId = getIntent().getStringExtra("courseId");
        // Numeric extras fall back to 0 when absent. A missing leftTime gives a timer that starts
        // at zero.
        mAlreadyPlayNum = getIntent().getIntExtra("alreadyPlayNum", 0);
        mLeftTime = getIntent().getLongExtra("leftTime", 0);
        mExamResultId = getIntent().getStringExtra("examResultId");
        mCurrentPosition = getIntent().getIntExtra("currentPosition", 0);
        mSpendTime = getIntent().getLongExtra("spendTime", 0);
        // mNewDate, mLeftTime and mSpendTime together feed the submit time computed in
        // checkExamSubmit.
        mNewDate = getIntent().getStringExtra("newDate");

        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        rvSubject = findView(R.id.rv_subject);
        tvContinueDoing = findView(R.id.tv_continue_doing);
        tvSubmit = findView(R.id.tv_submit);
        tvTime = findView(R.id.tv_time);

        //显示返回按钮和标题
        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(mExamName);

        ibBack.setOnClickListener(this);
        tvContinueDoing.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // Sections are laid out in a vertical list. Each section's questions are drawn by
        // AnswerSheetAdapter.
        rvSubject.setLayoutManager(new LinearLayoutManager(mContext));

        //用于倒计时
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
        // Counts down from mLeftTime in steps of 1000 ms; a leftTime of 5400000 starts the clock
        // at 90 minutes.
        mTimer = new CountDownTimerSupport(mLeftTime, 1000);
        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long remainingMillis) {
                LogUtils.d("CountDownTimerSupport", "onTick : " + remainingMillis + "ms");
                // Keeping the latest remaining value lets the submit time know how much time
                // passed on this screen.
                mCurrentTime = remainingMillis;
                // DateUtil.getGapTime formats the remaining milliseconds for display, and each
                // tick replaces the shown text.
                tvTime.setText(DateUtil.getGapTime(remainingMillis));
            }

            @Override
            public void onFinish() {
                // When time runs out, the hand-in dialog opens by itself and the clock shows zero.
                // Handing in still waits for the user to press the dialog's button.
                LogUtils.d("CountDownTimerSupport", "onFinish");
                showTipsDialog();
                tvTime.setText("00:00:00");
            }

            @Override
            public void onCancel() {
                LogUtils.d("CountDownTimerSupport", "onCancel");
            }
        });
        mTimer.start();

        // Types are matched by exact string, including "trueflase". An entry with any other type
        // goes into no section and gets no number on the sheet, though checkExamSubmit still saves
        // its answer locally.
        for (int i = 0; i < mSubjectTransformList.size(); i++) {
            if ("radio".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mRadioList.add(mSubjectTransformList.get(i));
            } else if ("checkbox".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mMultiList.add(mSubjectTransformList.get(i));
            } else if ("trueflase".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mJudgeList.add(mSubjectTransformList.get(i));
            } else if ("fillblank".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mFillBlankList.add(mSubjectTransformList.get(i));
            } else if ("shortanswer".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mShortAnswerList.add(mSubjectTransformList.get(i));
            } else if ("discuss".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mDiscussList.add(mSubjectTransformList.get(i));
            } else if ("analysis".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mAnalysisList.add(mSubjectTransformList.get(i));
            }
        }

        // 0:已做 1:未做 （做没做的标识）
        if (mRadioList.size() > 0) {
            // Each section's id equals its index in mAnswerSheetList, and its numeral is the count
            // of earlier non-empty sections plus one. Single choice always comes first, so it is
            // "0"/"一" whenever present. A question counts as done when its answer is non-null,
            // non-empty and not the literal text "null".
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            answerSheetEntity.setId("0");
            answerSheetEntity.setNo("一");
            answerSheetEntity.setType("单选题");
            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mRadioList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                // Subject id is the index within the section. No is the question's running number
                // across the whole sheet.
                subjectEntity.setId("" + i);
                subjectEntity.setNo("" + (i + 1));
                if (mRadioList.get(i).getUserAnswer() != null && !TextUtils.isEmpty(mRadioList.get(i).getUserAnswer())
                        && !"null".equals(mRadioList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                subjectEntityList.add(subjectEntity);
            }
            answerSheetEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(answerSheetEntity);
        }
        if (mMultiList.size() > 0) {
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            // Multiple choice is second when single choice exists and first otherwise.
            if (mRadioList.size() > 0) {
                answerSheetEntity.setId("1");
                answerSheetEntity.setNo("二");
            } else {
                answerSheetEntity.setId("0");
                answerSheetEntity.setNo("一");
            }
            answerSheetEntity.setType("多选题");
            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mMultiList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId("" + i);
                subjectEntity.setNo("" + (i + 1));
                // Only this second setNo takes effect, so numbering continues after single choice.
                // With 5 single-choice questions, the first multiple-choice question is 6.
                subjectEntity.setNo("" + (mRadioList.size() + i + 1));
                if (mMultiList.get(i).getUserAnswer() != null && !TextUtils.isEmpty(mMultiList.get(i).getUserAnswer())
                        && !"null".equals(mMultiList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                subjectEntityList.add(subjectEntity);
            }
            answerSheetEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(answerSheetEntity);
        }
        if (mJudgeList.size() > 0) {
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            // Three branches cover every case: both earlier groups present gives "2"/"三", neither
            // gives "0"/"一", and exactly one gives "1"/"二".
            if (mRadioList.size() > 0 && mMultiList.size() > 0) {
                answerSheetEntity.setId("2");
                answerSheetEntity.setNo("三");
            } else if (mRadioList.size() == 0 && mMultiList.size() == 0) {
                answerSheetEntity.setId("0");
                answerSheetEntity.setNo("一");
            } else {
                answerSheetEntity.setId("1");
                answerSheetEntity.setNo("二");
            }
            answerSheetEntity.setType("判断题");
            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mJudgeList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId("" + i);
                subjectEntity.setNo("" + (i + 1));
                // With 5 single-choice and 3 multiple-choice questions, the first true/false
                // question is numbered 9.
                subjectEntity.setNo("" + (mRadioList.size() + mMultiList.size() + i + 1));
                if (mJudgeList.get(i).getUserAnswer() != null && !TextUtils.isEmpty(mJudgeList.get(i).getUserAnswer())
                        && !"null".equals(mJudgeList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                subjectEntityList.add(subjectEntity);
            }
            answerSheetEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(answerSheetEntity);
        }
        if (mFillBlankList.size() > 0) {
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            // The branches cover 3, 0, exactly 2 and, in the else, exactly 1 earlier non-empty
            // groups. For example, single choice and true/false without multiple choice hit the
            // third test and give "2"/"三".
            if (mRadioList.size() > 0 && mMultiList.size() > 0 && mJudgeList.size() > 0) {
                answerSheetEntity.setId("3");
                answerSheetEntity.setNo("四");
            } else if (mRadioList.size() == 0 && mMultiList.size() == 0 && mJudgeList.size() == 0) {
                answerSheetEntity.setId("0");
                answerSheetEntity.setNo("一");
            } else if (mRadioList.size() == 0 && mMultiList.size() > 0 && mJudgeList.size() > 0
                    || mRadioList.size() > 0 && mMultiList.size() == 0 && mJudgeList.size() > 0
                    || mRadioList.size() > 0 && mMultiList.size() > 0 && mJudgeList.size() == 0) {
                answerSheetEntity.setId("2");
                answerSheetEntity.setNo("三");
            } else {
                answerSheetEntity.setId("1");
                answerSheetEntity.setNo("二");
            }
            answerSheetEntity.setType("填空题");
            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mFillBlankList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId("" + i);
                subjectEntity.setNo("" + (i + 1));
                // The number continues after all three earlier groups, counting empty groups as 0.
                subjectEntity.setNo("" + (mRadioList.size() + mMultiList.size() + mJudgeList.size() + i + 1));
                // A fill-in answer separates blanks with the "Lxx_Android" marker, so it is done
                // only if something besides markers and spaces remains. "Lxx_AndroidLxx_Android"
                // is not done; "aLxx_Android" is done.
                if (mFillBlankList.get(i).getUserAnswer() != null
                        && !TextUtils.isEmpty(mFillBlankList.get(i).getUserAnswer().trim())
                        && !"null".equals(mFillBlankList.get(i).getUserAnswer())
                        && !TextUtils.isEmpty(mFillBlankList.get(i).getUserAnswer()
                        .replaceAll("Lxx_Android", "").trim())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                subjectEntityList.add(subjectEntity);
            }
            answerSheetEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(answerSheetEntity);
        }
        if (mShortAnswerList.size() > 0) {
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            // earlierGroupCount counts the non-empty earlier groups and picks the section index. It
            // ranges from 0 to 4, so every case has a branch. Example: single choice and true/false
            // present give earlierGroupCount = 2, so "2"/"三".
            int earlierGroupCount = 0;
            if (mRadioList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mMultiList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mJudgeList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mFillBlankList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (earlierGroupCount == 0) {
                answerSheetEntity.setId("0");
                answerSheetEntity.setNo("一");
            } else if (earlierGroupCount == 1) {
                answerSheetEntity.setId("1");
                answerSheetEntity.setNo("二");
            } else if (earlierGroupCount == 2) {
                answerSheetEntity.setId("2");
                answerSheetEntity.setNo("三");
            } else if (earlierGroupCount == 3) {
                answerSheetEntity.setId("3");
                answerSheetEntity.setNo("四");
            } else if (earlierGroupCount == 4) {
                answerSheetEntity.setId("4");
                answerSheetEntity.setNo("五");
            }
            answerSheetEntity.setType("简答题");
            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mShortAnswerList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId("" + i);
                subjectEntity.setNo("" + (i + 1));
                subjectEntity.setNo("" + (mRadioList.size() + mMultiList.size() + mJudgeList.size()
                        + mFillBlankList.size() + i + 1));
                // Whitespace-only text is not done because the answer is trimmed before the empty
                // check. The null check comes first, so trim is never called on null.
                if (mShortAnswerList.get(i).getUserAnswer() != null
                        && !TextUtils.isEmpty(mShortAnswerList.get(i).getUserAnswer().trim())
                        && !"null".equals(mShortAnswerList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                subjectEntityList.add(subjectEntity);
            }
            answerSheetEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(answerSheetEntity);
        }
        if (mDiscussList.size() > 0) {
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            // Same rule as above, with earlierGroupCount from 0 to 5.
            int earlierGroupCount = 0;
            if (mRadioList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mMultiList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mJudgeList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mFillBlankList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mShortAnswerList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (earlierGroupCount == 0) {
                answerSheetEntity.setId("0");
                answerSheetEntity.setNo("一");
            } else if (earlierGroupCount == 1) {
                answerSheetEntity.setId("1");
                answerSheetEntity.setNo("二");
            } else if (earlierGroupCount == 2) {
                answerSheetEntity.setId("2");
                answerSheetEntity.setNo("三");
            } else if (earlierGroupCount == 3) {
                answerSheetEntity.setId("3");
                answerSheetEntity.setNo("四");
            } else if (earlierGroupCount == 4) {
                answerSheetEntity.setId("4");
                answerSheetEntity.setNo("五");
            } else if (earlierGroupCount == 5) {
                answerSheetEntity.setId("5");
                answerSheetEntity.setNo("六");
            }
            answerSheetEntity.setType("论述题");
            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mDiscussList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId("" + i);
                subjectEntity.setNo("" + (i + 1));
                // The running number skips past every question of the five earlier groups.
                subjectEntity.setNo("" + (mRadioList.size() + mMultiList.size() + mJudgeList.size()
                        + mFillBlankList.size() + mShortAnswerList.size() + i + 1));
                if (mDiscussList.get(i).getUserAnswer() != null
                        && !TextUtils.isEmpty(mDiscussList.get(i).getUserAnswer().trim())
                        && !"null".equals(mDiscussList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                subjectEntityList.add(subjectEntity);
            }
            answerSheetEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(answerSheetEntity);
        }
        if (mAnalysisList.size() > 0) {
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            // Same rule as above, with earlierGroupCount from 0 to 6.
            int earlierGroupCount = 0;
            if (mRadioList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mMultiList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mJudgeList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mFillBlankList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mShortAnswerList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (mDiscussList.size() > 0) {
                earlierGroupCount = earlierGroupCount + 1;
            }
            if (earlierGroupCount == 0) {
                answerSheetEntity.setId("0");
                answerSheetEntity.setNo("一");
            } else if (earlierGroupCount == 1) {
                answerSheetEntity.setId("1");
                answerSheetEntity.setNo("二");
            } else if (earlierGroupCount == 2) {
                answerSheetEntity.setId("2");
                answerSheetEntity.setNo("三");
            } else if (earlierGroupCount == 3) {
                answerSheetEntity.setId("3");
                answerSheetEntity.setNo("四");
            } else if (earlierGroupCount == 4) {
                answerSheetEntity.setId("4");
                answerSheetEntity.setNo("五");
            } else if (earlierGroupCount == 5) {
                answerSheetEntity.setId("5");
                answerSheetEntity.setNo("六");
            } else if (earlierGroupCount == 6) {
                answerSheetEntity.setId("6");
                answerSheetEntity.setNo("七");
            }
            answerSheetEntity.setType("材料分析题");
            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mAnalysisList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId("" + i);
                subjectEntity.setNo("" + (i + 1));
                // For material analysis, the number follows all six earlier groups. With 2, 2, 2,
                // 2, 1 and 1 earlier questions, the first one is 11.
                subjectEntity.setNo("" + (mRadioList.size() + mMultiList.size() + mJudgeList.size()
                        + mFillBlankList.size() + mShortAnswerList.size() + mDiscussList.size() + i + 1));
                if (mAnalysisList.get(i).getUserAnswer() != null
                        && !TextUtils.isEmpty(mAnalysisList.get(i).getUserAnswer().trim())
                        && !"null".equals(mAnalysisList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                subjectEntityList.add(subjectEntity);
            }
            answerSheetEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(answerSheetEntity);
        }

        // With no sections, the list is hidden and no adapter is set.
        if (mAnswerSheetList.size() > 0) {
            rvSubject.setVisibility(View.VISIBLE);
            mAnswerSheetAdapter = new AnswerSheetAdapter(mContext, mAnswerSheetList);
            rvSubject.setAdapter(mAnswerSheetAdapter);
        } else {
            rvSubject.setVisibility(View.GONE);
        }
    }

    /**
     * 时间到了！
     */
    private void showTipsDialog() {
        // Each call builds a fresh dialog, used when the countdown finishes. Touches outside it do
        // not close it.
        rxDialogExamRest = new RxDialogExamRest(mContext);
        tvDialogTitle = rxDialogExamRest.getTvTitle();
        tvDialogContinue = rxDialogExamRest.getTvContinue();
        tvDialogTitle.setText("本场考试结束，请及时交卷");
        tvDialogContinue.setText(R.string.str_hand_in);
        tvDialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogExamRest.cancel();
                // checkExamSubmit only starts an asynchronous request, so showing the loading
                // dialog right after it still covers the whole wait. The request callbacks close
                // it.
                checkExamSubmit();
                showLoadingDialog(getString(R.string.str_data_loading));
            }
        });
        rxDialogExamRest.setCanceledOnTouchOutside(false);
        rxDialogExamRest.show();
    }

    /**
     * 校内考试考试 - 验证考试提交数据
     */
    private void checkExamSubmit() {
        // Hand-in step one begins here. Each answer is written into the exam line with the same
        // questionId, found by scanning every group of every type, so the work grows with answers
        // times lines. An answer whose id matches no line changes nothing.
        for (int i = 0; i < mSubjectTransformList.size(); i++) {
            for (int j = 0; j < mAllList.size(); j++) {
                if ("radio".equals(mAllList.get(j).getQuestionType())) {
                    if (mAllList.get(j).getExamLineList() != null && mAllList.get(j).getExamLineList().size() > 0) {
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeans = mAllList.get(j).getExamLineList();
                        for (int k = 0; k < examLineListBeans.size(); k++) {
                            // Single choice stores the line's 1-based position in its group before
                            // the letter. The third line of the group answered "B" gives "3:B",
                            // and an empty or null answer gives "".
                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineListBeans.get(k).getQuestionId())) {
                                if (TextUtils.isEmpty(mSubjectTransformList.get(i).getUserAnswer())) {
                                    examLineListBeans.get(k).setSubmitResult("");
                                } else {
                                    //（单选）题的作答结果:A 或者 B 或者 C
                                    examLineListBeans.get(k).setSubmitResult((k + 1) + ":" + mSubjectTransformList.get(i).getUserAnswer());
                                }
                            }
                        }
                    }
                }
                // These four types send the answer text unchanged, or "" when it is empty or null.
                if ("trueflase".equals(mAllList.get(j).getQuestionType()) || "shortanswer".equals(mAllList.get(j).getQuestionType())
                        || "discuss".equals(mAllList.get(j).getQuestionType()) || "analysis".equals(mAllList.get(j).getQuestionType())) {
                    if (mAllList.get(j).getExamLineList() != null && mAllList.get(j).getExamLineList().size() > 0) {
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeans = mAllList.get(j).getExamLineList();
                        for (int k = 0; k < examLineListBeans.size(); k++) {
                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineListBeans.get(k).getQuestionId())) {
                                if (TextUtils.isEmpty(mSubjectTransformList.get(i).getUserAnswer())) {
                                    examLineListBeans.get(k).setSubmitResult("");
                                } else {
                                    examLineListBeans.get(k).setSubmitResult(mSubjectTransformList.get(i).getUserAnswer());
                                }
                            }
                        }
                    }
                }
                // For multiple choice, each character becomes one list item, so "ACD" becomes
                // ["A", "C", "D"]. An empty answer sends an empty list rather than null.
                if ("checkbox".equals(mAllList.get(j).getQuestionType())) {
                    if (mAllList.get(j).getExamLineList() != null && mAllList.get(j).getExamLineList().size() > 0) {
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeans = mAllList.get(j).getExamLineList();
                        for (int k = 0; k < examLineListBeans.size(); k++) {
                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineListBeans.get(k).getQuestionId())) {
                                if (TextUtils.isEmpty(mSubjectTransformList.get(i).getUserAnswer())) {
                                    //（多选）题的作答结果数组  例如:A 或者 A 和 B
                                    List<String> listMulti = new ArrayList<>();
                                    examLineListBeans.get(k).setCheckboxList(listMulti);
                                } else {
                                    //（多选）题的作答结果数组  例如:A 或者 A 和 B
                                    List<String> listMulti = new ArrayList<>();
                                    String qResult = mSubjectTransformList.get(i).getUserAnswer();
                                    for (int n = 0; n < qResult.length(); n++) {
                                        listMulti.add(String.valueOf(qResult.charAt(n)));
                                    }
                                    examLineListBeans.get(k).setCheckboxList(listMulti);
                                }
                            }
                        }
                    }
                }
                if ("fillblank".equals(mAllList.get(j).getQuestionType())) {
                    if (mAllList.get(j).getExamLineList() != null && mAllList.get(j).getExamLineList().size() > 0) {
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeans = mAllList.get(j).getExamLineList();
                        for (int k = 0; k < examLineListBeans.size(); k++) {
                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineListBeans.get(k).getQuestionId())) {
                                // Blanks are written into the question's options, one piece per
                                // option, and only when the piece count equals the option count.
                                // getQuestion() is dereferenced, so every matched fill-in line
                                // must have a question.
                                if (examLineListBeans.get(k).getQuestion().getOptionList() != null && examLineListBeans.get(k).getQuestion().getOptionList().size() > 0) {
                                    List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> optionListBeans = examLineListBeans.get(k).getQuestion().getOptionList();
                                    String qResult = mSubjectTransformList.get(i).getUserAnswer();
                                    // Each blank is followed by "Lxx_Android". The last one is
                                    // dropped and empty blanks are kept, so
                                    // "aLxx_AndroidLxx_AndroidLxx_Android" gives ["a", "", ""]. A
                                    // null answer gives no pieces.
                                    String[] strs = qResult == null ? new String[0] : qResult.replaceFirst("Lxx_Android$", "").split("Lxx_Android", -1);
                                    // Two options and "xLxx_AndroidyLxx_Android" give "x" and "y".
                                    // Three pieces against two options write nothing, and the
                                    // options keep their earlier blanks.
                                    if (strs.length == optionListBeans.size()) {
                                        for (int n = 0; n < optionListBeans.size(); n++) {
                                            optionListBeans.get(n).setBlanks(strs[n]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //向数据库插入作答结果
        if (mSubjectTransformList.size() > 0) {
            for (int i = 0; i < mSubjectTransformList.size(); i++) {
                List<UserInternalExamAnswerNotes> userExamAnswerNotes =
                        LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?",
                                IdeologicalPoliticalCloudField.user.getUserId(), mExamId, mExamResultId, mSubjectTransformList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                // When no row matches, a new one is inserted with all four keys and the answer.
                // Otherwise updateAll changes only the answer, on every matching row.
                if (userExamAnswerNotes != null && userExamAnswerNotes.size() == 0) {
                    UserInternalExamAnswerNotes userExamAnswerNote = new UserInternalExamAnswerNotes();
                    userExamAnswerNote.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                    userExamAnswerNote.setExamResultId(mExamResultId);
                    userExamAnswerNote.setExamId(mExamId);
                    userExamAnswerNote.setQuestionId(mSubjectTransformList.get(i).getQuestionId());
                    userExamAnswerNote.setAnswer(mSubjectTransformList.get(i).getUserAnswer());
                    userExamAnswerNote.save();
                } else {
                    UserInternalExamAnswerNotes userExamAnswerNote = new UserInternalExamAnswerNotes();
                    userExamAnswerNote.setAnswer(mSubjectTransformList.get(i).getUserAnswer());
                    userExamAnswerNote.updateAll("userId = ? and examId = ? and examResultId = ? and questionId = ?",
                            IdeologicalPoliticalCloudField.user.getUserId(), mExamId, mExamResultId,
                            mSubjectTransformList.get(i).getQuestionId());
                }
            }
            // Progress is written only to an existing exam record; none is created here.
            List<UserInternalExamination> userExams =
                    LitePal.where("examId = ? and userId = ? and examResultId = ?", mExamId,
                            IdeologicalPoliticalCloudField.user.getUserId(), mExamResultId).find(UserInternalExamination.class);
            if (userExams != null && userExams.size() > 0) {
                UserInternalExamination userExam = new UserInternalExamination();
                // With 10 questions, position 0 saves 0. Position 4 saves 5 if question 4 has an
                // answer, else 4. A position of 10 or more saves 9.
                if (mCurrentPosition <= 0) {
                    userExam.setHavePlayNum(0);
                } else if (mCurrentPosition <= mSubjectTransformList.size() - 1) {
                    if (TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                        userExam.setHavePlayNum(mCurrentPosition);
                    } else {
                        userExam.setHavePlayNum(mCurrentPosition + 1);
                    }
                } else {
                    userExam.setHavePlayNum(mSubjectTransformList.size() - 1);
                }
                userExam.updateAll("examId = ? and userId = ? and examResultId = ?", mExamId,
                        IdeologicalPoliticalCloudField.user.getUserId(), mExamResultId);
            }
        }

        // Each group is rebuilt as a request bean, copying every line and question field,
        // including the submitResult, checkbox list and blanks just written. A group without lines
        // is sent with an empty line list. This same list later goes to examSubmit.
        List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> examLineTypeList = new ArrayList<>();
        for (int j = 0; j < mAllList.size(); j++) {
            CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean examLineTypeBean = new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean();
            examLineTypeBean.setQuestionType(mAllList.get(j).getQuestionType());
            List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean> examLineBeanList = new ArrayList<>();
            if (mAllList.get(j).getExamLineList() != null && mAllList.get(j).getExamLineList().size() > 0) {
                List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeans = mAllList.get(j).getExamLineList();
                for (int k = 0; k < examLineListBeans.size(); k++) {
                    CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean examLineListBean = new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean();
                    examLineListBean.setExamLineId(examLineListBeans.get(k).getExamLineId());
                    examLineListBean.setExamId(examLineListBeans.get(k).getExamId());
                    examLineListBean.setExamSessionId(examLineListBeans.get(k).getExamSessionId());
                    examLineListBean.setClassId(examLineListBeans.get(k).getClassId());
                    examLineListBean.setStudentId(examLineListBeans.get(k).getStudentId());
                    examLineListBean.setCourseId(examLineListBeans.get(k).getCourseId());
                    examLineListBean.setQuestionType(examLineListBeans.get(k).getQuestionType());
                    examLineListBean.setQuestionId(examLineListBeans.get(k).getQuestionId());
                    examLineListBean.setScore(examLineListBeans.get(k).getScore());
                    examLineListBean.setSubmitStatus(examLineListBeans.get(k).getSubmitStatus());
                    examLineListBean.setSubmitResult(examLineListBeans.get(k).getSubmitResult());
                    examLineListBean.setComment(examLineListBeans.get(k).getComment());
                    examLineListBean.setTotalScore(examLineListBeans.get(k).getTotalScore());
                    examLineListBean.setSubmitTime(examLineListBeans.get(k).getSubmitTime());
                    examLineListBean.setCheckboxList(examLineListBeans.get(k).getCheckboxList());
                    // getQuestion() is read without a null check, so every exam line must carry a
                    // question bean for the copy to succeed.
                    GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean oldQuestionBean = examLineListBeans.get(k).getQuestion();
                    CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean questionBean
                            = new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean();
                    questionBean.setQuestionStem(oldQuestionBean.getQuestionStem());
                    questionBean.setCourseLineId(oldQuestionBean.getCourseLineId());
                    questionBean.setAnalysis(oldQuestionBean.getAnalysis());
                    questionBean.setAnswer(oldQuestionBean.getAnswer());
                    questionBean.setIsUpperLower(oldQuestionBean.getIsUpperLower());
                    questionBean.setIsSort(oldQuestionBean.getIsSort());
                    questionBean.setOption1(oldQuestionBean.getOption1());
                    questionBean.setOption2(oldQuestionBean.getOption2());
                    questionBean.setOption3(oldQuestionBean.getOption3());
                    questionBean.setOption4(oldQuestionBean.getOption4());
                    questionBean.setOption5(oldQuestionBean.getOption5());
                    questionBean.setOption6(oldQuestionBean.getOption6());
                    questionBean.setOption7(oldQuestionBean.getOption7());
                    questionBean.setOption8(oldQuestionBean.getOption8());
                    questionBean.setOption9(oldQuestionBean.getOption9());
                    questionBean.setOption10(oldQuestionBean.getOption10());
                    // Options are copied one by one. A question with no options gets an empty list
                    // rather than null.
                    List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean.OptionListBean> optionListBeans = new ArrayList<>();
                    if (oldQuestionBean.getOptionList() != null && oldQuestionBean.getOptionList().size() > 0) {
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> oldOptionListBeans = oldQuestionBean.getOptionList();
                        for (int s = 0; s < oldOptionListBeans.size(); s++) {
                            CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean.OptionListBean optionBean
                                    = new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean.OptionListBean();
                            optionBean.setLable(oldOptionListBeans.get(s).getLable());
                            optionBean.setBlanks(oldOptionListBeans.get(s).getBlanks());
                            optionBean.setValue(oldOptionListBeans.get(s).getValue());
                            optionListBeans.add(optionBean);
                        }
                    }
                    questionBean.setOptionList(optionListBeans);
                    examLineListBean.setQuestion(questionBean);
                    examLineBeanList.add(examLineListBean);
                }
            }
            examLineTypeBean.setExamLineList(examLineBeanList);
            examLineTypeList.add(examLineTypeBean);
        }
        // The exam result id and the lines are posted as JSON to the school server address stored
        // with the logged-in user.
        OkHttpUtils.postString().url(IdeologicalPoliticalCloudField.user.getSchoolIp() + "app/exam/checkSubmit")
                .content(new Gson().toJson(new CheckInternalExaminationSubmitRequestEntity(mExamResultId, examLineTypeList)))
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new CheckInternalExaminationSubmitCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the loading dialog closes and a toast is shown. The
                        // submit button is still there for another try.
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        // On "0" the loading dialog stays open. The examSubmit callback closes it
                        // after the publish and onEvent.
                        if ("0".equals(response.getCode())) {
                            //调用提交api
                            CheckInternalExaminationSubmitRequestEntity.ExamResultBean examResultBean = new CheckInternalExaminationSubmitRequestEntity.ExamResultBean();
                            examResultBean.setExamResultId(mExamResultId);
                            // The message for the broker carries submit status "2" and a computed
                            // submit time. The HTTP submit in onEvent instead sends "open" or
                            // "fail".
                            examResultBean.setSubmitStatus("2");
                            // Submit time is the parsed mNewDate plus the time used on this screen
                            // (mLeftTime - mCurrentTime) plus mSpendTime, as a decimal string.
                            // With leftTime 600000, a last tick of 540000 and spendTime 120000,
                            // 180000 ms are added to the base.
                            examResultBean.setSubmitTime(
                                    (DateUtil.transTimeStrToLong(mNewDate) + (mLeftTime - mCurrentTime) + mSpendTime) + "");
                            CheckInternalExaminationSubmitRequestEntity checkInternalExaminationSubmitRequestEntity
                                    = new CheckInternalExaminationSubmitRequestEntity(examResultBean, examLineTypeList);
                            String data = new Gson().toJson(checkInternalExaminationSubmitRequestEntity);
                            // This must run before basicPublish, because newConnection reads the
                            // account, host and port set here.
                            setupConnectionFactory();
                            // basicPublish returns at once. The examSubmit call is made later from
                            // onEvent, when the worker thread posts ReadySubmitInternalExam.
                            // onEvent sends mSubmitList, which is set from examLineTypeList first.
                            mSubmitList.clear();
                            mSubmitList = examLineTypeList;
                            basicPublish(data, mExamResultId, examLineTypeList);//通过rabbitmq发布
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            // Codes 102, 103 and 105 close the loading dialog and sign the user
                            // out.
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            // Code 108 closes the loading dialog, shows the server message and
                            // fetches version information.
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else if ("10003".equals(response.getCode())) {
                            dismissLoadingDialog();
                            // Code 10003 pauses the countdown so time stops while the message is
                            // shown. Confirming it closes the screen with NEED_REFRESH.
                            if (mTimer != null) {
                                mTimer.pause();
                            }
                            showReEnterDialog(response.getMsg());
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 提交考试，更改考试记录
     */
    private void submitInternalExamination(final String examResultId, final String submitStatus,
                                           final List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> examLineTypeList) {
        // Hand-in step two, called only from onEvent. submitStatus is "open" when the broker
        // confirmed the message and "fail" otherwise. It is posted with the exam result id and the
        // lines built in checkExamSubmit.
        OkHttpUtils.postString().url(IdeologicalPoliticalCloudField.user.getSchoolIp() + "app/exam/examSubmit")
                .content(new Gson().toJson(new CheckInternalExaminationSubmitRequestEntity(examResultId, submitStatus, examLineTypeList)))
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new SubmitInternalExaminationCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(SubmitInternalExaminationResultEntity response, int id) {
                        // Every reply closes the loading dialog opened when the hand-in began.
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                // The flag and the student fields are set only when the body and
                                // exam result are present.
                                showGetScore = response.getBody().isIsTrue();
                                if (response.getBody().getExamResult() != null) {
                                    studentNumber = response.getBody().getExamResult().getStudentNumber();
                                    studentName = response.getBody().getExamResult().getStudentName();
                                    submitTime = response.getBody().getExamResult().getSubmitTime();
                                    getScore = response.getBody().getExamResult().getScore();
                                }
                            }
                            // Stopping the timer on success keeps onFinish from opening the
                            // time-up dialog over the result dialog.
                            if (mTimer != null) {
                                mTimer.stop();
                            }
                            // Only a "0" reply reaches here, so the dialog always opens in its
                            // success state.
                            showSubmitExamResultDialog("0", studentNumber, studentName, submitTime, getScore, showGetScore);
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Codes 102, 103 and 105 sign out and 108 fetches version information,
                            // as in checkSubmit, but the timer keeps running.
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 关闭旧的通道和连接，并配置rabbitmq连接工厂
     */
    public static void setupConnectionFactory() {
        //在子线程中关闭旧的通道和连接
        // The thread closes the earlier channel and connection, taken now: read later, the fields may
        // already hold the new connection of the next publish.
        final Channel channel = InternalExaminationAnswerSheetActivity.channel;
        final Connection connection = InternalExaminationAnswerSheetActivity.connection;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Closing does network I/O, which Android forbids on the main thread, so it runs
                // on a worker thread. The factory settings below are applied without waiting for
                // it. A pair already closed (its hand-in's new connection then failed, or the broker
                // dropped it) throws AlreadyClosedException, which is logged as the other failures.
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException | TimeoutException | AlreadyClosedException e) {
                        LogUtils.d("关闭通道失败" + e.toString());
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (IOException | AlreadyClosedException e) {
                        LogUtils.d("关闭连接失败" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        // 从用户信息中获取rabbitmq的账号、密码、主机和端口号
        factory.setUsername(IdeologicalPoliticalCloudField.user.getRabbitUserName());
        // The static factory is rewritten on each call with the current user's broker account,
        // host and port. Those settings stay in place for every later newConnection until the next
        // call.
        factory.setPassword(IdeologicalPoliticalCloudField.user.getRabbitPassword());
        factory.setHost(IdeologicalPoliticalCloudField.user.getRabbitHost());
        factory.setPort(IdeologicalPoliticalCloudField.user.getRabbitPort());
    }

    /**
     * 发布消息到队列:finish_submit_exam_to_update中
     *
     * @param msgStr 要发布到队列的参数，这里传递的是打包好的json参数
     */
    public static void basicPublish(String msgStr, String examResultId,
                                    List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> examLineTypeList) {
        // 在子线程中发布消息
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Opening a connection and waiting for confirms both block, so this runs on its
                // own thread. Each caught failure posts false, so onEvent still sends examSubmit,
                // marked "fail".
                try {
                    //1.创建连接
                    connection = factory.newConnection();
                    // The new pair goes into the static fields, where the next
                    // setupConnectionFactory call closes it. The queue is declared durable, not
                    // exclusive and not auto-deleted. The exchange is not declared here, so it
                    // must already exist on the broker, or the bind fails and false is posted.
                    channel = connection.createChannel();
                    //以finish_submit_exam_to_update为队列名, 持久队列
                    channel.queueDeclare(BasicParameters.QUEUE_NAME, true, false, false,
                            null);
                    //定义队列、交换机绑定关系
                    channel.queueBind(BasicParameters.QUEUE_NAME,
                            BasicParameters.EXCHANGE_NAME, BasicParameters.ROUTING_KEY);
                    // Confirm mode must be on before basicPublish for waitForConfirms to track
                    // this message.
                    channel.confirmSelect();//开启发送确认模式
                    // getBytes uses the default charset, which is UTF-8 on Android, matching the
                    // contentEncoding header.
                    byte[] msgBytes = msgStr.getBytes();
                    //以finish_submit_exam_exchange为交换机名,发送到finish_submit_exam_to_update队列中
                    channel.basicPublish(BasicParameters.EXCHANGE_NAME,
                            BasicParameters.ROUTING_KEY,
                            new AMQP.BasicProperties.Builder()
                                    .contentType("text/plain")
                                    .contentEncoding("UTF-8")
                                    .build(), msgBytes);
                    // This blocks until the broker acks or nacks every message published since
                    // confirmSelect. False means at least one nack, which posts false as a failure
                    // on the way does.
                    if (channel.waitForConfirms()) {
                        LogUtils.d("发送成功");
                        // Posted once the message is confirmed, so a failure on the way posts only
                        // false.
                        //rabbitmq消息发送后提交试卷
                        EventBus.getDefault().post(new ReadySubmitInternalExam(true));
                    } else {
                        // A broker nack still leads to the HTTP submit, marked "fail".
                        LogUtils.e("发送失败");
                        EventBus.getDefault().post(new ReadySubmitInternalExam(false));
                    }
                } catch (IOException | TimeoutException e) {
                    // Connection, declare, bind and publish failures end here. Nothing is retried;
                    // the submit goes out marked "fail".
                    e.printStackTrace();
                    //rabbitmq链接失败提交试卷
                    EventBus.getDefault().post(new ReadySubmitInternalExam(false));
                } catch (InterruptedException e) {
                    // An interrupt while waiting for confirms posts false too.
                    LogUtils.e("发送异常");
                    e.printStackTrace();
                    EventBus.getDefault().post(new ReadySubmitInternalExam(false));
                }
            }
        }.start();
    }


    /**
     * EventBus 订阅rabbitmq链接是否打开
     *
     * @param event rabbitmq链接状态
     */
    @Subscribe()
    public void onEvent(ReadySubmitInternalExam event) {
        // With the default thread mode, this runs on the posting thread, which is the publish
        // thread, and the submit request starts from there. Both outcomes hand in; only the status
        // sent differs.
        if (event.isRabbitMqLinkStatus()) {
            submitInternalExamination(mExamResultId, "open", mSubmitList);
        } else {
            submitInternalExamination(mExamResultId, "fail", mSubmitList);
        }
    }

    /**
     * EventBus 订阅是否从答题卡跳转到具体题目
     *
     * @param event 点击的题目位置
     */
    @Subscribe
    public void onEvent(ClickExamAnswerSheet event) {
        // The tapped question's position goes back to the caller in "currentPosition" with result
        // code INTERNAL_EXAM_ANSWER_SHEET_BACK. Closing this screen lets the caller show that
        // question.
        Intent intent = new Intent();
        intent.putExtra("currentPosition", event.getPosition());
        setResult(BasicParameters.INTERNAL_EXAM_ANSWER_SHEET_BACK, intent);
        finish();
    }

    /**
     * 交卷结果对话框
     */
    private RxDialogSubmitExamResult rxDialogSubmitExamResult;

    /**
     * @param status      提交状态：0提交成功，其他提交失败
     * @param studentNo   学号
     * @param studentName 姓名
     * @param submitTime  时间
     * @param score       客观题得分
     */
    private void showSubmitExamResultDialog(String status, String studentNo, String studentName, String submitTime,
                                            String score, boolean showGetScore) {
        // A new dialog is built on each call and its views are stored in the fields. A null
        // student number, name or time prints as "null" through %s.
        rxDialogSubmitExamResult = new RxDialogSubmitExamResult(mContext);
        ivSubmitDialogClose = rxDialogSubmitExamResult.getIvSubmitDialogClose();
        ivSubmitStatus = rxDialogSubmitExamResult.getIvSubmitStatus();
        tvSubmitStatus = rxDialogSubmitExamResult.getTvSubmitStatus();
        tvStudentNumber = rxDialogSubmitExamResult.getTvStudentNumber();
        tvStudentName = rxDialogSubmitExamResult.getTvStudentName();
        tvSubmitTime = rxDialogSubmitExamResult.getTvSubmitTime();
        tvGetScore = rxDialogSubmitExamResult.getTvGetScore();

        if ("0".equals(status)) {
            ivSubmitStatus.setImageResource(R.mipmap.icon_have_au);
            tvSubmitStatus.setText("提交成功");
        } else {
            ivSubmitStatus.setImageResource(R.mipmap.icon_no_au);
            tvSubmitStatus.setText("提交失败");
        }
        // The close icon returns NEED_REFRESH so the caller reloads, then closes this screen.
        ivSubmitDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSubmitExamResult.dismiss();
                Intent intent = new Intent();
                setResult(BasicParameters.NEED_REFRESH, intent);
                finish();
            }
        });
        tvStudentNumber.setText(String.format("学号：%s", studentNo));
        tvStudentName.setText(String.format("姓名：%s", studentName));
        tvSubmitTime.setText(String.format("提交时间：%s", submitTime));

        if (showGetScore) {
            tvGetScore.setVisibility(View.VISIBLE);
            tvGetScore.setText(String.format("客观题得分：%s分", score));
        } else {
            // INVISIBLE rather than GONE keeps the score line's space, so the dialog's layout
            // stays the same whether the score is shown or not.
            tvGetScore.setVisibility(View.INVISIBLE);
        }

        rxDialogSubmitExamResult.setCanceledOnTouchOutside(false);//点击对话框外部不取消对话框
        rxDialogSubmitExamResult.show();
    }

    @Override
    public void viewsClick(View view) {
        // ButtonUtils ignores a second tap on the same view id that comes too quickly after the
        // first. Back and continue both close the screen without setting a result, so the caller
        // gets the default cancelled result. Only submit asks for confirmation.
        switch (view.getId()) {
            //返回键
            case R.id.ib_back:
                if (ButtonUtils.isFastDoubleClick(R.id.ib_back)) {
                    return;
                }
                finish();
                break;
            //继续作答
            case R.id.tv_continue_doing:
                if (ButtonUtils.isFastDoubleClick(R.id.tv_continue_doing)) {
                    return;
                }
                finish();
                break;
            //提交试卷
            case R.id.tv_submit:
                if (ButtonUtils.isFastDoubleClick(R.id.tv_submit)) {
                    return;
                }
                showSubmitDialog("submit");
                break;
            default:
                break;
        }
    }

    /**
     * 考试结束前弹出交卷 / 退出考试对话框
     */
    private void showSubmitDialog(String mark) {
        // The sure view carries the cancel text and only dismisses. The cancel view carries the
        // submit text and starts the hand-in. The caller shown passes "submit", which selects the
        // submit-and-exit message.
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setSure(getString(R.string.str_cancel));
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setCancel(getString(R.string.str_submit));
        if ("exit".equals(mark)) {
            //退出考试
            rxDialogSureCancel.setContent(getString(R.string.str_sure_to_exit_exam));
        } else {
            //交卷
            rxDialogSureCancel.setContent(getString(R.string.str_sure_to_submit_and_exit));
        }
        rxDialogSureCancel.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.dismiss();
            }
        });
        rxDialogSureCancel.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.dismiss();
                // The same hand-in path as the time-up dialog: start the check, then cover the
                // wait with the loading dialog.
                checkExamSubmit();
                showLoadingDialog(getString(R.string.str_data_loading));
            }
        });
        rxDialogSureCancel.show();
    }

    /**
     * 提示服务器返回的信息，确定后关闭页面
     */
    private RxDialogDataSyn rxDialogDataSyn;

    private void showReEnterDialog(String msg) {
        // Used for code 10003. The close icon is hidden and outside touches are ignored, so the
        // on-screen way out is the confirm text, which closes the screen with NEED_REFRESH.
        rxDialogDataSyn = new RxDialogDataSyn(mContext);
        ivClose = rxDialogDataSyn.getIvClose();
        tvDialogTitle = rxDialogDataSyn.getTvTitle();
        tvDialogContinue = rxDialogDataSyn.getTvContinue();

        tvDialogTitle.setText(msg);
        tvDialogContinue.setText("确定");
        ivClose.setVisibility(View.GONE);

        tvDialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogDataSyn.cancel();
                Intent intent = new Intent();
                setResult(BasicParameters.NEED_REFRESH, intent);
                finish();
            }
        });
        rxDialogDataSyn.setCanceledOnTouchOutside(false);
        rxDialogDataSyn.show();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps onTick and onFinish from touching views after the screen is
        // gone. Unregistering ends EventBus delivery to this instance. The static connection and
        // channel are left open and are closed by the next setupConnectionFactory call.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.stop();
        }
        EventBus.getDefault().unregister(this);
    }
}
