/*
 * Runs a timed exam on questions stored locally with LitePal, resuming where the user stopped and
 * saving answers, progress and time back to the same tables. initViews starts
 * LoadDataSynAsyncTask. Its background step reads the exam length, the saved progress and the
 * questions, grouped as single-choice, multiple-choice, true/false, then fill-blank. Its
 * main-thread step starts the countdown, restores saved answers and shows the question to resume
 * at. Each next press grades the question on screen, queues a record in mSaveExamRecordList and
 * shows the next one. saveExamRecord writes the queue and the time total, and on exit or submit
 * sets the exam state and closes the page.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.ExaminationMakeOptionAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.Examination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExaminationInfo;
import com.project.ideologicalpoliticalcloud.app.event.RefreshExamList;
import com.project.ideologicalpoliticalcloud.app.requestEntity.SaveExamRecordRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.ToExaminationAnswerSheetDataHolder;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.DateUtil;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.project.ideologicalpoliticalcloud.app.utils.StringUtils;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogExamRest;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Holds all exam state in fields shared by the click handler, the loader, the dialogs and
 * onActivityResult. getExamQuestionList runs on the AsyncTask's background thread and fills the
 * question lists. The other methods read those lists only after onPostExecute has set up the
 * adapter and the timer.
 */
public class ExaminationMakeActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    private Context mContext;

    private ImageButton ibBack;
    private Button btRight;
    private TextView tvTitle;

    /**
     * 控件
     */
    private TextView tvExerciseType;
    private TextView tvExerciseNum;
    private TextView tvSubjectContent;
    private RecyclerView rvSubjectOption;
    private TextView tvErrorCorrection;
    private TextView tvCountDown;
    private TextView tvAnswerSheet;
    private TextView tvShare;

    /**
     * Read from the "examId" extra. It keys every LitePal query for this exam's questions,
     * progress and answer notes.
     */
    private String mExamId = "";    //试卷id
    private String mExamName = ""; //试卷名称
    /**
     * Only passed on to the answer sheet. The database queries use the user's current course id
     * instead.
     */
    private String mCourseId = "";  //课程id
    /**
     * Index into mSubjectTransformList of the question on screen. After the last question is
     * graded it can equal mSubjectNum, one past the end, and the next button treats that as
     * already finished.
     */
    private int mCurrentPosition = 0; //当前题目的position
    /**
     * Set to the size of mSubjectTransformList when loading ends, and zero before that.
     */
    private int mSubjectNum = 0;    //题目总数

    /**
     * All questions in display order, built by joining the four per-type lists. Each entity also
     * carries the user's answer, result, score, answer date and answer seconds once it is graded
     * or restored.
     */
    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();  //处理后的数据list
    /**
     * Options of the question on screen; this is the list the adapter shows. For fill-blank
     * questions each bean's option field holds the text the user typed, and its content field
     * holds the expected text.
     */
    private List<SubjectTransformEntity.OptionsBean> mSubjectOptionsList = new ArrayList<>();  //题目选项数据集合

    /**
     * Per-type buckets filled while reading rows in createDate order, so each type keeps that
     * order inside its own group.
     */
    private List<SubjectTransformEntity> mRadioSubjectTransformList = new ArrayList<>(); //单选题
    private List<SubjectTransformEntity> mCheckBoxSubjectTransformList = new ArrayList<>(); //多选题
    private List<SubjectTransformEntity> mTrueFalseSubjectTransformList = new ArrayList<>(); //判断题
    private List<SubjectTransformEntity> mFillBlankSubjectTransformList = new ArrayList<>(); //填空题

    private ExaminationMakeOptionAdapter mExaminationMakeOptionAdapter;
    /**
     * Index of the chosen option for single-choice and true/false questions. It is cleared and
     * refilled on each tap.
     */
    private List<Integer> mSelectedData = new ArrayList<>();   //单选和判断选中项集合
    /**
     * Option beans ticked on a multiple-choice question, kept in the order they were ticked. Their
     * letters are joined into mAnswerStr at grading, so ticking C and then A gives "CA".
     */
    private List<SubjectTransformEntity.OptionsBean> mCheckedOptionsList = new ArrayList<>();  //多选选中选中状态集合
    /**
     * Letters of the ticked options. The list is handed to the adapter through setCheckedData so
     * the ticks can be drawn.
     */
    private List<String> mCheckedStrList = new ArrayList<>();  //选中集合

    /**
     * One record per graded question, appended in grading order and never cleared. A question
     * graded twice appears twice, and each save writes the whole list again in order.
     */
    private List<SaveExamRecordRequestEntity.RecordEntitiesBean> mSaveExamRecordList = new ArrayList<>();  //保存考试记录的客户端本地集合

    /**
     * Answer being built for the question on screen. It holds an option letter for single-choice
     * and true/false, the joined letters for multiple-choice, and, during fill-blank grading, a
     * string of 0/1 flags with one flag per blank. It is reset to empty whenever another question
     * is shown.
     */
    private String mAnswerStr = "";

    //-------------------------------------------------------------开始计时相关-----------------------------------------------------------
    private CountDownTimerSupport mTimer;
    /**
     * Exam length in milliseconds, converted from the Examination row's minutes. It stays zero
     * when no row or value is found.
     */
    private long mExamTime = 0;  //考试时间
    /**
     * Remaining time when this session's timer started, equal to mExamTime minus mExamSpentTime.
     * It is both the timer's duration and the base for measuring the time used in this session.
     */
    private long mExamLeftTime = 0;    //考试剩余时间
    /**
     * Milliseconds used in earlier sessions, read from UserExaminationInfo. It is zero when
     * nothing is stored.
     */
    private long mExamSpentTime = 0;   //考试已经用了的时间
    /**
     * Remaining milliseconds at the latest timer tick. The value counts down, so a larger value
     * means an earlier moment. It is zero until the first tick.
     */
    private long mCurrentTime = 0; //当前时间
    /**
     * Remaining time at the moment the question on screen was shown. Subtracting mEndTime from it
     * gives the seconds spent on that question.
     */
    private long mStartTime = 0;   //做每道题的起始时间
    private long mEndTime = 0;    //做每道题的结束时间

    private TextView tvDialogTitle;
    private TextView tvDialogContinue;
    /**
     * Set before the error-correction screen or the share sheet opens, so that onResume does not
     * restart the timer. Only clickResume clears it, and clickResume is called from the tips
     * dialog's continue button.
     */
    private boolean pauseTiming = false; //计时暂停标志

    /**
     * Index of the question to resume from, stored as alreadyPlay. It follows mCurrentPosition on
     * selections, edits, restored answers and navigation. On exit, a value above zero marks the
     * exam as started.
     */
    private int mAlreadyPlayNum = 0;    //答题记录

    @Override
    public int getLayoutId() {
        // Kept as a field because it serves as the Context for the layout manager, the adapter,
        // the dialogs and the intents.
        mContext = this;
        return R.layout.activity_examination_make;
    }

    @Override
    public void initViews() {
        // getStringExtra returns null for a missing extra, which replaces the empty default of
        // these fields.
        mExamId = getIntent().getStringExtra("examId");
        mExamName = getIntent().getStringExtra("examName");
        mCourseId = getIntent().getStringExtra("courseId");

        ibBack = findView(R.id.ib_back);
        btRight = findView(R.id.bt_right);
        tvTitle = findView(R.id.tv_title);

        tvExerciseType = findView(R.id.tv_exercise_type);
        tvExerciseNum = findView(R.id.tv_exercise_num);
        tvSubjectContent = findView(R.id.tv_subject_content);
        rvSubjectOption = findView(R.id.rv_subject_option);
        tvErrorCorrection = findView(R.id.tv_error_correction);
        tvCountDown = findView(R.id.tv_count_down);
        tvAnswerSheet = findView(R.id.tv_answer_sheet);
        tvShare = findView(R.id.tv_share);

        // Options are laid out vertically. The adapter itself is created only after loading
        // finishes.
        rvSubjectOption.setLayoutManager(new LinearLayoutManager(mContext));

        ibBack.setVisibility(View.VISIBLE);
        btRight.setVisibility(View.VISIBLE);
        tvTitle.setText(mExamName);
        // Starts as next. onPostExecute switches it to complete when the resume point is the last
        // question.
        btRight.setText(R.string.str_next_subject);

        // All six controls route their clicks to viewsClick, with this activity as the listener.
        ibBack.setOnClickListener(this);
        btRight.setOnClickListener(this);
        tvErrorCorrection.setOnClickListener(this);
        tvCountDown.setOnClickListener(this);
        tvAnswerSheet.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        //开始异步加载数据
        showLoadingDialog(getString(R.string.str_data_loading));
        // The loading dialog stays up until onPostExecute dismisses it, or until
        // getExamQuestionList finds no questions and closes the page.
        new LoadDataSynAsyncTask().execute();
    }

    @Override
    public void initData() {
    }

    @Override
    public void registerListener() {
    }

    /**
     * 加载本地数据库试卷列表数据
     *
     * @param examId
     */
    private void getExamQuestionList(String examId) {
        //从Examination中获取该试卷数据
        List<Examination> examinationList = LitePal.where("courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId).find(Examination.class);

        // Runs on the background thread from doInBackground. It reads the exam length, then the
        // saved progress, then every question row with its options, and sorts the questions into
        // the four type lists. Only the first matching Examination row is used.
        if (examinationList != null && examinationList.size() > 0) {
            String examTime = examinationList.get(0).getExamTime();

            if (!TextUtils.isEmpty(examTime)) {
                // The stored value is in minutes, and the cast truncates it to whole minutes
                // before scaling. For example, "45" becomes 45 * 60 * 1000 = 2,700,000 ms.
                mExamTime = (long) Double.parseDouble(examTime) * 60 * 1000;
            }
        }

        //从UserExaminationInfo中获取已经做题的数量，以及用时
        List<UserExaminationInfo> userExaminationInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId).find(UserExaminationInfo.class);

        // In the progress row, alreadyPlay is the question index to resume at and time is the
        // milliseconds already used. Empty values leave both at zero, but non-numeric text makes
        // the parse throw.
        if (userExaminationInfoList != null && userExaminationInfoList.size() > 0) {
            String alreadyPlay = userExaminationInfoList.get(0).getAlreadyPlay();
            String time = userExaminationInfoList.get(0).getTime();

            if (!TextUtils.isEmpty(alreadyPlay)) {
                mAlreadyPlayNum = Integer.parseInt(alreadyPlay);
            }

            if (!TextUtils.isEmpty(time)) {
                mExamSpentTime = Long.parseLong(time);
            }
        }

        // The per-type buckets are cleared so that loading again does not duplicate questions
        // inside them.
        mRadioSubjectTransformList.clear();
        mCheckBoxSubjectTransformList.clear();
        mTrueFalseSubjectTransformList.clear();
        mFillBlankSubjectTransformList.clear();

        // Questions are linked to the exam through examLineId and read in createDate order, and
        // that order is kept inside each type group.
        List<ExamLineQuestionBank> examLineQuestionBankList = LitePal.where("courseId = ? and examLineId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId).order("createDate asc").find(ExamLineQuestionBank.class);

        if (examLineQuestionBankList != null && examLineQuestionBankList.size() > 0) {
            // Each of the four branches copies the same question fields and loads the options by
            // questionId. A row whose type matches none of radio, checkbox, trueflase or fillblank
            // is left out of every list.
            for (int i = 0; i < examLineQuestionBankList.size(); i++) {
                if ("radio".equals(examLineQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();

                    subjectTransformEntity.setQuestionId(examLineQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(examLineQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(examLineQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(examLineQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(examLineQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(examLineQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(examLineQuestionBankList.get(i).getAnswer());

                    List<SubjectTransformEntity.OptionsBean> optionsBeanList = new ArrayList<>();

                    // One extra query per question fetches the options of this exam and question,
                    // in whatever order LitePal returns them.
                    List<ExamLineQuestionBankOption> examLineQuestionBankOptionList = LitePal.where("courseId = ? and examLineId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId, examLineQuestionBankList.get(i).getQuestionId()).find(ExamLineQuestionBankOption.class);
                    if (examLineQuestionBankOptionList != null && examLineQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < examLineQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(examLineQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(examLineQuestionBankOptionList.get(j).getContent());

                            optionsBeanList.add(optionsBean);
                        }
                    }

                    subjectTransformEntity.setOptions(optionsBeanList);

                    // The score string is copied to userScore when the answer is graded right.
                    subjectTransformEntity.setIsUpperLower(examLineQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(examLineQuestionBankList.get(i).getScore());

                    mRadioSubjectTransformList.add(subjectTransformEntity);
                }

                if ("checkbox".equals(examLineQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();

                    subjectTransformEntity.setQuestionId(examLineQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(examLineQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(examLineQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(examLineQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(examLineQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(examLineQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(examLineQuestionBankList.get(i).getAnswer());

                    List<SubjectTransformEntity.OptionsBean> optionsBeanList = new ArrayList<>();

                    List<ExamLineQuestionBankOption> examLineQuestionBankOptionList = LitePal.where("courseId = ? and examLineId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId, examLineQuestionBankList.get(i).getQuestionId()).find(ExamLineQuestionBankOption.class);
                    if (examLineQuestionBankOptionList != null && examLineQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < examLineQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(examLineQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(examLineQuestionBankOptionList.get(j).getContent());

                            optionsBeanList.add(optionsBean);
                        }
                    }

                    subjectTransformEntity.setOptions(optionsBeanList);

                    subjectTransformEntity.setIsUpperLower(examLineQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(examLineQuestionBankList.get(i).getScore());

                    mCheckBoxSubjectTransformList.add(subjectTransformEntity);
                }

                if ("trueflase".equals(examLineQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();

                    subjectTransformEntity.setQuestionId(examLineQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(examLineQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(examLineQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(examLineQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(examLineQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(examLineQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(examLineQuestionBankList.get(i).getAnswer());

                    List<SubjectTransformEntity.OptionsBean> optionsBeanList = new ArrayList<>();

                    List<ExamLineQuestionBankOption> examLineQuestionBankOptionList = LitePal.where("courseId = ? and examLineId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId, examLineQuestionBankList.get(i).getQuestionId()).find(ExamLineQuestionBankOption.class);
                    if (examLineQuestionBankOptionList != null && examLineQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < examLineQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(examLineQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(examLineQuestionBankOptionList.get(j).getContent());

                            optionsBeanList.add(optionsBean);
                        }
                    }

                    subjectTransformEntity.setOptions(optionsBeanList);

                    subjectTransformEntity.setIsUpperLower(examLineQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(examLineQuestionBankList.get(i).getScore());

                    mTrueFalseSubjectTransformList.add(subjectTransformEntity);

                }

                // Fill-blank options start with an empty option field, which later holds the
                // user's typed text. The content field keeps the expected text used for grading.
                if ("fillblank".equals(examLineQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();

                    subjectTransformEntity.setQuestionId(examLineQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(examLineQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(examLineQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(examLineQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(examLineQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(examLineQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(examLineQuestionBankList.get(i).getAnswer());

                    List<SubjectTransformEntity.OptionsBean> optionsBeanList = new ArrayList<>();

                    List<ExamLineQuestionBankOption> examLineQuestionBankOptionList = LitePal.where("courseId = ? and examLineId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId, examLineQuestionBankList.get(i).getQuestionId()).find(ExamLineQuestionBankOption.class);
                    if (examLineQuestionBankOptionList != null && examLineQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < examLineQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption("");
                            optionsBean.setContent(examLineQuestionBankOptionList.get(j).getContent());

                            optionsBeanList.add(optionsBean);
                        }
                    }

                    subjectTransformEntity.setOptions(optionsBeanList);

                    subjectTransformEntity.setIsUpperLower(examLineQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(examLineQuestionBankList.get(i).getScore());

                    mFillBlankSubjectTransformList.add(subjectTransformEntity);
                }
            }

            //按单选、多选、判断、填空的顺序组合题目
            mSubjectTransformList.addAll(mRadioSubjectTransformList);
            mSubjectTransformList.addAll(mCheckBoxSubjectTransformList);
            mSubjectTransformList.addAll(mTrueFalseSubjectTransformList);
            mSubjectTransformList.addAll(mFillBlankSubjectTransformList);

        } else {
            // With no question rows the page closes here. The list stays empty, so onPostExecute
            // returns early.
            dismissLoadingDialog();
            ToastUtils.show("暂无题目数据");
            finish();
        }
    }

    @Override
    public void viewsClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:  //返回按钮
                // Back asks for confirmation only when questions exist. The exit choice saves
                // progress before the page closes.
                if (mSubjectTransformList.size() > 0) {
                    showSubmitDialog("exit");
                } else {
                    finish();
                }
                break;
            case R.id.bt_right:  //下一题/完成按钮
                // isFastDoubleClick filters repeated taps on the same id, so one tap grades at
                // most one question.
                if (!ButtonUtils.isFastDoubleClick(R.id.bt_right)) {
                    //判断目前试卷是否已经全部做完
                    if (mCurrentPosition > mSubjectTransformList.size() - 1) {
                        btRight.setVisibility(View.VISIBLE);

                        //判分
                        if ("radio".equals(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getQuestionType()) || "trueflase".equals(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getQuestionType())) {
                            mSubjectTransformList.get(mSubjectTransformList.size() - 1).setUserAnswer(mAnswerStr);

                            if (mAnswerStr.equals(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getAnswer())) {
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setResult("right");
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setUserScore(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getScore());
                            } else {
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setResult("wrong");
                                // A wrong answer stores the score as the text "0", matching the
                                // string scores copied from the questions.
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setUserScore("0");
                            }
                        }


                        if ("checkbox".equals(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getQuestionType())) {
                            // The first grading left its letters here; they are gathered anew.
                            mAnswerStr = "";
                            for (int i = 0; i < mCheckedOptionsList.size(); i++) {
                                mAnswerStr = mAnswerStr + mCheckedOptionsList.get(i).getOption();
                            }

                            mSubjectTransformList.get(mSubjectTransformList.size() - 1).setUserAnswer(mAnswerStr);


                            // A right answer needs compareStrings to accept the pair, and the
                            // ticked letters must be as many characters as the answer without
                            // commas. For example, "A,C" strips to "AC" of length 2, so ticking A
                            // and C passes the length test while ticking only A does not.
                            if (StringUtils.compareStrings(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getAnswer(), mAnswerStr) && mAnswerStr.length() == mSubjectTransformList.get(mSubjectTransformList.size() - 1).getAnswer().replaceAll(",", "").length()) {
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setResult("right");
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setUserScore(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getScore());
                            } else {
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setResult("wrong");
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setUserScore("0");
                            }
                        }

                        // Reads the blanks still held in mSubjectOptionsList, which belong to the
                        // last question when this branch runs.
                        if ("fillblank".equals(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getQuestionType())) {
                            String userFillAnswer = "";
                            mAnswerStr = "";

                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                // Each blank's typed text is followed by the separator
                                // Lxx_Android, so blanks typed "x" and "y" store
                                // "xLxx_AndroidyLxx_Android". Restoring splits on the separator,
                                // and Java's split drops the trailing empty piece.
                                userFillAnswer = userFillAnswer + mSubjectOptionsList.get(i).getOption() + "Lxx_Android";

                                // A blank is flagged 1 when its typed text differs from the
                                // expected content, and the comparison is exact. Blanks "x","y"
                                // checked against "x","z" give "01", which contains a 1, so the
                                // question scores 0.
                                if (!mSubjectOptionsList.get(i).getOption().equals(mSubjectOptionsList.get(i).getContent())) {
                                    mAnswerStr = mAnswerStr + "1";
                                } else {
                                    mAnswerStr = mAnswerStr + "0";
                                }
                            }

                            mSubjectTransformList.get(mSubjectTransformList.size() - 1).setUserAnswer(userFillAnswer);

                            if (mAnswerStr.contains("1")) {
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setResult("wrong");
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setUserScore("0");
                            } else {
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setResult("right");
                                mSubjectTransformList.get(mSubjectTransformList.size() - 1).setUserScore(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getScore());
                            }
                        }

                        //加入考试记录集合
                        SaveExamRecordRequestEntity.RecordEntitiesBean recordEntitiesBean = new SaveExamRecordRequestEntity.RecordEntitiesBean();
                        recordEntitiesBean.setQuestionType(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getQuestionType());
                        recordEntitiesBean.setQuestionId(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getQuestionId());
                        recordEntitiesBean.setUserAnswer(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getUserAnswer());
                        recordEntitiesBean.setResult(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getResult());
                        recordEntitiesBean.setUserScore(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getUserScore());
                        recordEntitiesBean.setAnswerDate(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getAnswerDate());
                        recordEntitiesBean.setAnswerTime(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getAnswerTime());
                        recordEntitiesBean.setExamLineId(mSubjectTransformList.get(mSubjectTransformList.size() - 1).getExamLineId());

                        mSaveExamRecordList.add(recordEntitiesBean);

                        // Asks again whether to submit. Cancelling leaves the position past the
                        // end, so the next tap returns to this branch.
                        showSubmitDialog("finish");
                    } else {
                        // mEndTime and mStartTime are both remaining times, so start minus end is
                        // the time spent. For example, a question shown at 1,500,000 ms remaining
                        // and left at 1,470,000 ms took 30 seconds.
                        mEndTime = mCurrentTime;
                        long gapTime = (mStartTime - mEndTime) / 1000;

                        //记录时间
                        mSubjectTransformList.get(mCurrentPosition).setAnswerDate(DateUtil.getNowDate());
                        mSubjectTransformList.get(mCurrentPosition).setAnswerTime(gapTime + "");

                        //单选题、判断题
                        if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType()) || "trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            // The chosen letter is stored as the user's answer even when no option
                            // was tapped.
                            mSubjectTransformList.get(mCurrentPosition).setUserAnswer(mAnswerStr);

                            if (mAnswerStr.equals(mSubjectTransformList.get(mCurrentPosition).getAnswer())) {
                                mSubjectTransformList.get(mCurrentPosition).setResult("right");
                                mSubjectTransformList.get(mCurrentPosition).setUserScore(mSubjectTransformList.get(mCurrentPosition).getScore());
                            } else {
                                mSubjectTransformList.get(mCurrentPosition).setResult("wrong");
                                mSubjectTransformList.get(mCurrentPosition).setUserScore("0");
                            }
                        }

                        //多选题
                        if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            // mAnswerStr was reset when this question was shown, so it becomes the
                            // ticked letters in tick order, for example "CA" for C then A.
                            for (int i = 0; i < mCheckedOptionsList.size(); i++) {
                                mAnswerStr = mAnswerStr + mCheckedOptionsList.get(i).getOption();
                            }

                            mSubjectTransformList.get(mCurrentPosition).setUserAnswer(mAnswerStr);

                            if (StringUtils.compareStrings(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mAnswerStr) && mAnswerStr.length() == mSubjectTransformList.get(mCurrentPosition).getAnswer().replaceAll(",", "").length()) {
                                mSubjectTransformList.get(mCurrentPosition).setResult("right");
                                mSubjectTransformList.get(mCurrentPosition).setUserScore(mSubjectTransformList.get(mCurrentPosition).getScore());
                            } else {
                                mSubjectTransformList.get(mCurrentPosition).setResult("wrong");
                                mSubjectTransformList.get(mCurrentPosition).setUserScore("0");
                            }
                        }

                        //填空题
                        if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            // The typed text is read back from each option bean, where the edit
                            // listener stored it.
                            String userFillAnswer = "";

                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                userFillAnswer = userFillAnswer + mSubjectOptionsList.get(i).getOption() + "Lxx_Android";

                                if (!mSubjectOptionsList.get(i).getOption().equals(mSubjectOptionsList.get(i).getContent())) {
                                    mAnswerStr = mAnswerStr + "1";
                                } else {
                                    mAnswerStr = mAnswerStr + "0";
                                }
                            }

                            mSubjectTransformList.get(mCurrentPosition).setUserAnswer(userFillAnswer);

                            if (mAnswerStr.contains("1")) {
                                mSubjectTransformList.get(mCurrentPosition).setResult("wrong");
                                mSubjectTransformList.get(mCurrentPosition).setUserScore("0");
                            } else {
                                mSubjectTransformList.get(mCurrentPosition).setResult("right");
                                mSubjectTransformList.get(mCurrentPosition).setUserScore(mSubjectTransformList.get(mCurrentPosition).getScore());
                            }
                        }

                        //加入考试记录集合
                        SaveExamRecordRequestEntity.RecordEntitiesBean recordEntitiesBean = new SaveExamRecordRequestEntity.RecordEntitiesBean();
                        recordEntitiesBean.setQuestionType(mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                        recordEntitiesBean.setQuestionId(mSubjectTransformList.get(mCurrentPosition).getQuestionId());
                        recordEntitiesBean.setUserAnswer(mSubjectTransformList.get(mCurrentPosition).getUserAnswer());
                        recordEntitiesBean.setResult(mSubjectTransformList.get(mCurrentPosition).getResult());
                        recordEntitiesBean.setUserScore(mSubjectTransformList.get(mCurrentPosition).getUserScore());
                        recordEntitiesBean.setAnswerDate(mSubjectTransformList.get(mCurrentPosition).getAnswerDate());
                        recordEntitiesBean.setAnswerTime(mSubjectTransformList.get(mCurrentPosition).getAnswerTime());
                        recordEntitiesBean.setExamLineId(mSubjectTransformList.get(mCurrentPosition).getExamLineId());

                        // Records pile up here until saveExamRecord writes them. They stay in the
                        // list after a save.
                        mSaveExamRecordList.add(recordEntitiesBean);

                        mCurrentPosition = mCurrentPosition + 1;

                        // Moving past the last question offers submission instead of showing
                        // another question.
                        if (mCurrentPosition >= mSubjectNum) {
                            btRight.setVisibility(View.VISIBLE);
                            showSubmitDialog("finish");
                        } else {
                            btRight.setVisibility(View.VISIBLE);

                            // The last question's button reads complete, and all the others read
                            // next.
                            if (mCurrentPosition == mSubjectNum - 1) {
                                btRight.setText(getString(R.string.str_complete));
                            } else {
                                btRight.setText(getString(R.string.str_next_subject));
                            }

                            //加载下一个题目
                            mAnswerStr = "";

                            // The counter shows one-based numbering, so position 0 of 20 questions
                            // reads 1/20.
                            tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                            tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);

                            mSubjectOptionsList.clear();
                            mCheckedOptionsList.clear();
                            mCheckedStrList.clear();

                            tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));

                            // The adapter is given the new question's answer and type before its
                            // options are refreshed.
                            mExaminationMakeOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());

                            if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                //清除选中状态
                                mSelectedData.clear();
                                // A saved answer is restored into the selection and into
                                // mAnswerStr. Pressing next without touching the options then
                                // grades the same answer again.
                                if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                                    for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                        if (mSubjectOptionsList.get(i).getOption().equals(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                                            mSelectedData.add(i);
                                            mExaminationMakeOptionAdapter.setSelection(i);
                                            mExaminationMakeOptionAdapter.setRight(-1);
                                            mAnswerStr = mSubjectOptionsList.get(i).getOption();
                                        }
                                    }
                                } else {
                                    mExaminationMakeOptionAdapter.setSelection(-1);
                                    mExaminationMakeOptionAdapter.setRight(-1);
                                }

                                if (mExaminationMakeOptionAdapter != null) {
                                    mExaminationMakeOptionAdapter.notifyDataSetChanged();
                                }
                            } else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                //清除选中状态
                                mSelectedData.clear();
                                if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                                    for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                        if (mSubjectOptionsList.get(i).getOption().equals(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                                            mSelectedData.add(i);
                                            mExaminationMakeOptionAdapter.setSelection(i);
                                            mExaminationMakeOptionAdapter.setRight(-1);
                                            mAnswerStr = mSubjectOptionsList.get(i).getOption();
                                        }
                                    }
                                } else {
                                    mExaminationMakeOptionAdapter.setSelection(-1);
                                    mExaminationMakeOptionAdapter.setRight(-1);
                                }

                                if (mExaminationMakeOptionAdapter != null) {
                                    mExaminationMakeOptionAdapter.notifyDataSetChanged();
                                }
                            } else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());

                                // Multiple-choice restore tests each option letter as a substring
                                // of the saved answer, so a saved "AC" ticks both A and C.
                                if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                                    for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                        if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().contains(mSubjectOptionsList.get(i).getOption())) {
                                            mCheckedOptionsList.add(mSubjectOptionsList.get(i));
                                            mCheckedStrList.add(mSubjectOptionsList.get(i).getOption());
                                        }
                                    }
                                }

                                // The adapter is handed the restored letters, or an empty list
                                // when nothing was saved.
                                mExaminationMakeOptionAdapter.setCheckedData(mCheckedStrList);

                                if (mExaminationMakeOptionAdapter != null) {
                                    mExaminationMakeOptionAdapter.notifyDataSetChanged();
                                }
                            } else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());

                                if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                                    // Saved fill-blank text is split on the separator and written
                                    // back into the blanks in order. Blanks beyond the saved
                                    // pieces keep their current option text.
                                    String[] strArray = mSubjectTransformList.get(mCurrentPosition).getUserAnswer().split("Lxx_Android");

                                    for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                        if (strArray.length > i && strArray[i] != null) {
                                            mSubjectOptionsList.get(i).setOption(strArray[i]);
                                        }
                                    }
                                }

                                if (mExaminationMakeOptionAdapter != null) {
                                    mExaminationMakeOptionAdapter.notifyDataSetChanged();
                                }
                            }

                            // Progress and the start time for the new question are set only after
                            // it is on screen, using the latest tick in mCurrentTime.
                            mAlreadyPlayNum = mCurrentPosition;
                            mStartTime = mCurrentTime;
                        }

                    }
                }
                break;
            case R.id.tv_error_correction:  //纠错按钮
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_error_correction)) {
                    if (mSubjectTransformList.size() > 0) {
                        // pauseTiming stays set while the correction screen is open, so onResume
                        // keeps the timer paused. The tips dialog's continue button resumes it.
                        pauseTiming = true;
                        clickPause();
                        showTipsDialog("error");
                        // Past the last answer (submit dialog cancelled) the last question is still on screen.
                        SubjectTransformEntity subjectOnScreen = mSubjectTransformList.get(Math.min(mCurrentPosition, mSubjectTransformList.size() - 1));
                        Intent intentErrorCorrection = new Intent(mContext, ErrorCorrectionActivity.class);
                        intentErrorCorrection.putExtra("courseId", subjectOnScreen.getCourseId());
                        intentErrorCorrection.putExtra("courseLineId", subjectOnScreen.getCourseLineId());
                        intentErrorCorrection.putExtra("questionId", subjectOnScreen.getQuestionId());
                        intentErrorCorrection.putExtra("questionType", subjectOnScreen.getQuestionType());
                        startActivity(intentErrorCorrection);
                    } else {
                        ToastUtils.show("暂无题目数据");
                    }
                }
                break;
            case R.id.tv_count_down:    //暂停按钮
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_count_down)) {
                    // Pauses without setting pauseTiming. The dialog's continue button resumes the
                    // timer and restores the running icon.
                    clickPause();

                    // The count-down view's top drawable switches to the paused icon, and continue
                    // in the dialog switches it back.
                    Drawable drawableRight = getResources().getDrawable(R.mipmap.icon_count_down_pause);
                    tvCountDown.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight, null, null);

                    showTipsDialog("pause");
                }
                break;
            case R.id.tv_answer_sheet:  //答题卡
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_answer_sheet)) {
                    if (mSubjectTransformList.size() > 0) {
                        //本地数据库插入数据
                        saveExamRecord(mExamId, mSaveExamRecordList, false, "exit");

                        // The two lists reach the answer sheet through the singleton holder rather
                        // than through the intent.
                        ToExaminationAnswerSheetDataHolder.getInstance().setSaveExamRecordList(mSaveExamRecordList);
                        ToExaminationAnswerSheetDataHolder.getInstance().setSubjectTransformList(mSubjectTransformList);

                        Intent intentAnswerSheet = new Intent(mContext, ExaminationAnswerSheetActivity.class);
                        intentAnswerSheet.putExtra("examId", mExamId);
                        intentAnswerSheet.putExtra("examName", mExamName);
                        intentAnswerSheet.putExtra("courseId", mCourseId);
                        // Time used in this session, in seconds: the session's starting remaining
                        // time minus the last tick. For example, 1,500,000 and 1,380,000 give
                        // "120". Time from earlier sessions is not included.
                        intentAnswerSheet.putExtra("time", (mExamLeftTime - mCurrentTime) / 1000 + "");
                        intentAnswerSheet.putExtra("alreadyPlayNum", mAlreadyPlayNum);
                        // The result comes back in onActivityResult, which either closes this page
                        // or jumps to a chosen question.
                        startActivityForResult(intentAnswerSheet, BasicParameters.TO_EXAM_ANSWER_SHEET);
                    } else {
                        ToastUtils.show("暂无题目数据");
                    }
                }
                break;
            case R.id.tv_share:     //分享按钮
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_share)) {
                    // The share sheet opens first. The timer then pauses and stays paused through
                    // onResume until continue is pressed.
                    CommonUtils.showShare(mContext, "all", "", "");
                    pauseTiming = true;
                    clickPause();
                    showTipsDialog("share");
                }
                break;
        }
    }

    /**
     * Shows the rest dialog, titled by type: "pause", "handIn", or any other value, which gets the
     * paused-timing title (error and share use that). Its button either hands in through
     * saveExamRecord or resumes the timer. tvDialogTitle and tvDialogContinue point at the views
     * of the latest dialog shown.
     */
    private void showTipsDialog(String type) {
        final RxDialogExamRest rxDialogExamRest = new RxDialogExamRest(mContext);

        tvDialogTitle = rxDialogExamRest.getTvTitle();
        tvDialogContinue = rxDialogExamRest.getTvContinue();

        if ("pause".equals(type)) {
            tvDialogTitle.setText("暂停做题，休息一下");
        } else if ("handIn".equals(type)) {
            tvDialogTitle.setText("本场考试结束，请及时交卷");
        } else {
            tvDialogTitle.setText("计时暂停中");
        }

        // Only handIn gets the hand-in label; every other type gets continue.
        if ("handIn".equals(type)) {
            tvDialogContinue.setText(R.string.str_hand_in);
        } else {
            tvDialogContinue.setText(R.string.str_continue_doing);
        }

        tvDialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogExamRest.cancel();

                // Hand-in saves with the result shown and type finish, which marks the exam done
                // and opens the result page.
                if ("handIn".equals(type)) {
                    saveExamRecord(mExamId, mSaveExamRecordList, true, "finish");
                } else {
                    clickResume();

                    Drawable drawableRight = getResources().getDrawable(R.mipmap.icon_count_down_running);
                    tvCountDown.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight, null, null);
                }
            }
        });

        // A tap outside does not close the dialog. Its button is what resumes the timer or hands
        // in.
        rxDialogExamRest.setCanceledOnTouchOutside(false);
        rxDialogExamRest.show();
    }

    /**
     * 提交作答记录弹框
     */
    private void showSubmitDialog(String type) {
        // Confirmation dialog for exit or submit. The sure view is labelled continue or cancel and
        // only dismisses. The cancel view is labelled exit or submit and performs the save, so the
        // buttons act opposite to their view names.
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));

        if ("exit".equals(type)) {
            rxDialogSureCancel.setSure(getString(R.string.str_continue));
            rxDialogSureCancel.setCancel(getString(R.string.str_exit));
        } else {
            rxDialogSureCancel.setSure(getString(R.string.str_cancel));
            rxDialogSureCancel.setCancel(getString(R.string.str_submit));
        }

        // Both buttons get the app's main colour.
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));

        if ("exit".equals(type)) {
            rxDialogSureCancel.setContent(getString(R.string.str_sure_to_exit_exam));
        } else {
            rxDialogSureCancel.setContent(getString(R.string.str_sure_to_finish_now));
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

                // Exit saves and marks the exam as started or not. Any other type saves it as
                // finished and opens the result page.
                if ("exit".equals(type)) {
                    saveExamRecord(mExamId, mSaveExamRecordList, true, "exit");
                } else {
                    saveExamRecord(mExamId, mSaveExamRecordList, true, "finish");
                }
            }
        });

        rxDialogSureCancel.show();
    }

    //捕获手机的按键的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled: it behaves like the page's back
        // button and is consumed. Repeats and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (mSubjectTransformList.size() > 0) {
                showSubmitDialog("exit");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击计时暂停
     */
    public void clickPause() {
        // The timer is null until onPostExecute creates it, so pausing before then does nothing.
        if (mTimer != null) {
            mTimer.pause();
        }
    }

    /**
     * 点击计时继续
     */
    public void clickResume() {
        // Clears pauseTiming first, so later onResume calls may resume the timer again.
        pauseTiming = false;

        if (mTimer != null) {
            mTimer.resume();
        }
    }


    /**
     * 点击计时取消
     */
    public void clickCancel() {
        // Stops the timer outright rather than pausing it.
        if (mTimer != null) {
            mTimer.stop();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Resumes on each return to the page unless a dialog is holding the pause.
        if (!pauseTiming) {
            if (mTimer != null) {
                mTimer.resume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the timer so its ticks end once the page is destroyed.
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    /**
     * 数据加载异步子线程
     */
    public class LoadDataSynAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs all of the exam's initial database reads off the main thread. It always returns
            // true, and onPostExecute does not use the value.
            getExamQuestionList(mExamId);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);

            dismissLoadingDialog();

            //没有题目时页面已关闭
            if (mSubjectTransformList.isEmpty()) {
                return;
            }

            // For example, a 30-minute exam (1,800,000 ms) with 300,000 ms already stored gives
            // 1,500,000 ms on the timer.
            mExamLeftTime = mExamTime - mExamSpentTime;

            // Any earlier timer is stopped and replaced, so only one timer ticks.
            if (mTimer != null) {
                mTimer.stop();
                mTimer = null;
            }

            // Ticks once per second. Each tick stores the remaining time in mCurrentTime, which
            // per-question timing and saveExamRecord both read.
            mTimer = new CountDownTimerSupport(mExamLeftTime, 1000);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {

                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtils.d("CountDownTimerSupport", "onTick : " + millisUntilFinished + "ms");
                    mCurrentTime = millisUntilFinished;
                    tvCountDown.setText(DateUtil.getGapTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    LogUtils.d("CountDownTimerSupport", "onFinish");

                    //弹框提交窗口提醒用户交卷
                    showTipsDialog("handIn");
                    tvCountDown.setText("00:00:00");
                }


                @Override
                public void onCancel() {
                    LogUtils.d("CountDownTimerSupport", "onCancel");
                }
            });

            mTimer.start();


            //加载试题
            mStartTime = mExamLeftTime;

            //加载历史记录
            for (int i = 0; i < mSubjectTransformList.size(); i++) {
                List<UserExamAnswerNotes> userExamAnswerNotesList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, mSubjectTransformList.get(i).getQuestionId()).find(UserExamAnswerNotes.class);

                if (userExamAnswerNotesList != null && userExamAnswerNotesList.size() > 0) {
                    mSubjectTransformList.get(i).setUserAnswer(userExamAnswerNotesList.get(0).getAnswer());
                }
            }

            btRight.setVisibility(View.VISIBLE);
            mSubjectNum = mSubjectTransformList.size();

            //从上次做到的题目继续，超出范围时停在最后一题
            if (mAlreadyPlayNum >= mSubjectTransformList.size()) {
                // For example, ten questions with a stored alreadyPlay of 12 open at question
                // 10/10 with the complete label. mAlreadyPlayNum itself stays 12 unless a saved
                // answer is restored.
                mCurrentPosition = mSubjectTransformList.size() - 1;
            } else {
                mCurrentPosition = mAlreadyPlayNum;
            }

            if (mCurrentPosition == mSubjectNum - 1) {
                btRight.setText(getString(R.string.str_complete));
            } else {
                btRight.setText(getString(R.string.str_next_subject));
            }

            // The adapter gets the live mSubjectOptionsList, so filling that list below and then
            // notifying is what makes the options appear.
            mExaminationMakeOptionAdapter = new ExaminationMakeOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
            rvSubjectOption.setAdapter(mExaminationMakeOptionAdapter);
            mExaminationMakeOptionAdapter.setCheckedData(mCheckedStrList);

            //设置单选监听
            mExaminationMakeOptionAdapter.setOnItemClickListener(new ExaminationMakeOptionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Single choice: the adapter selection, mSelectedData and mAnswerStr all
                    // switch to the tapped option, and progress moves to this question.
                    mExaminationMakeOptionAdapter.setSelection(position);
                    mExaminationMakeOptionAdapter.setRight(-1);
                    mSelectedData.clear();
                    mSelectedData.add(position);
                    mAnswerStr = mSubjectOptionsList.get(position).getOption();

                    mAlreadyPlayNum = mCurrentPosition;
                }
            });

            //设置多选监听
            mExaminationMakeOptionAdapter.setOnItemCheckedListener(new ExaminationMakeOptionAdapter.OnItemCheckedListener() {
                @Override
                public void onItemChecked(boolean isChecked, int position, SubjectTransformEntity.OptionsBean optionsBean) {
                    // The adapter's isSelected map is keyed by option letter, so options need
                    // distinct letters for their ticks to stay separate.
                    mExaminationMakeOptionAdapter.getIsSelected().put(optionsBean.getOption(), isChecked);

                    if (isChecked) {
                        mCheckedOptionsList.add(optionsBean);
                        mCheckedStrList.add(optionsBean.getOption());
                    } else {
                        // Unticking removes the first equal bean and the first equal letter from
                        // the two lists.
                        mCheckedOptionsList.remove(optionsBean);
                        mCheckedStrList.remove(optionsBean.getOption());
                    }

                    mExaminationMakeOptionAdapter.notifyDataSetChanged();
                    mExaminationMakeOptionAdapter.setCheckedData(mCheckedStrList);

                    mAlreadyPlayNum = mCurrentPosition;
                }
            });

            mExaminationMakeOptionAdapter.setOnItemEditChangedListener(new ExaminationMakeOptionAdapter.OnItemEditChangedListener() {
                @Override
                public void onItemEditChanged(View view, String msg, int position) {
                    // Typed text replaces the option field of that blank's bean, which fill-blank
                    // grading later compares with content.
                    mSubjectOptionsList.get(position).setOption(msg);

                    mAlreadyPlayNum = mCurrentPosition;
                }
            });

            tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
            tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);

            tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));

            // Restores the saved answer as viewsClick does. On first display, mAlreadyPlayNum is
            // also set whenever a saved answer is found.
            if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                //清除选中状态
                mSelectedData.clear();
                if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                    for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                        if (mSubjectOptionsList.get(i).getOption().equals(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                            mExaminationMakeOptionAdapter.setSelection(i);
                            mExaminationMakeOptionAdapter.setRight(-1);
                            mAnswerStr = mSubjectOptionsList.get(i).getOption();

                            mAlreadyPlayNum = mCurrentPosition;
                        }
                    }
                } else {
                    mExaminationMakeOptionAdapter.setSelection(-1);
                    mExaminationMakeOptionAdapter.setRight(-1);
                }

                rvSubjectOption.setVisibility(View.VISIBLE);
            } else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                //清除选中状态
                mSelectedData.clear();
                if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                    for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                        if (mSubjectOptionsList.get(i).getOption().equals(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                            mExaminationMakeOptionAdapter.setSelection(i);
                            mExaminationMakeOptionAdapter.setRight(-1);
                            mAnswerStr = mSubjectOptionsList.get(i).getOption();

                            mAlreadyPlayNum = mCurrentPosition;
                        }
                    }
                } else {
                    mExaminationMakeOptionAdapter.setSelection(-1);
                    mExaminationMakeOptionAdapter.setRight(-1);
                }

                rvSubjectOption.setVisibility(View.VISIBLE);
            } else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());

                if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                    for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                        if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().contains(mSubjectOptionsList.get(i).getOption())) {
                            mCheckedOptionsList.add(mSubjectOptionsList.get(i));
                            mCheckedStrList.add(mSubjectOptionsList.get(i).getOption());

                            mAlreadyPlayNum = mCurrentPosition;
                        }
                    }
                }

                // The adapter is handed the restored letters, or an empty list when nothing was
                // saved.
                mExaminationMakeOptionAdapter.setCheckedData(mCheckedStrList);

                rvSubjectOption.setVisibility(View.VISIBLE);
            } else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());

                if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                    String[] strArray = mSubjectTransformList.get(mCurrentPosition).getUserAnswer().split("Lxx_Android");

                    for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                        if (strArray.length > i && strArray[i] != null) {
                            mSubjectOptionsList.get(i).setOption(strArray[i]);

                            mAlreadyPlayNum = mCurrentPosition;
                        }
                    }
                }

                if (mExaminationMakeOptionAdapter != null) {
                    mExaminationMakeOptionAdapter.notifyDataSetChanged();
                }

                rvSubjectOption.setVisibility(View.VISIBLE);
            } else {
                rvSubjectOption.setVisibility(View.GONE);

                //当题目类型为问答时候，默认只能交卷
                btRight.setVisibility(View.GONE);
            }

            // One final refresh covers the branches above that did not notify the adapter.
            if (mExaminationMakeOptionAdapter != null) {
                mExaminationMakeOptionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 保存考试记录到本地数据库
     *
     * @param examId
     * @param saveExamRecordList
     */
    private void saveExamRecord(String examId, final List<SaveExamRecordRequestEntity.RecordEntitiesBean> saveExamRecordList, boolean isShowResult, String type) {
        // Writes progress, time and the queued answer records to LitePal. With isShowResult it
        // then ends the session as exit or finish; otherwise it only posts RefreshExamList. It
        // reads the timer, so onPostExecute must have created mTimer.
        long currentTime = mTimer.getMillisUntilFinished();

        // Time used in this session so far, measured against the session's starting remaining time.
        // Added to the total stored when the session began, so a second save in one session (the
        // answer sheet, then the exit) stores it once; the next load subtracts it in onPostExecute.
        long spentTime = mExamLeftTime - currentTime;

        List<UserExaminationInfo> userExaminationInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId).find(UserExaminationInfo.class);

        // The progress row is only updated here, never created. Without a row, alreadyPlay and
        // time are not stored.
        if (userExaminationInfoList != null && userExaminationInfoList.size() > 0) {
            UserExaminationInfo userExaminationInfo = new UserExaminationInfo();

            // Example: a 1,800,000 ms exam with 300,000 ms stored and a session that started at
            // 1,500,000 and is now at 1,200,000. spentTime is 300,000, the stored time becomes
            // 600,000, and the next load starts the timer at 1,200,000.
            userExaminationInfo.setAlreadyPlay(mAlreadyPlayNum + "");
            // Adds this session's time to the total read at load (0 for an empty stored value).
            userExaminationInfo.setTime((mExamSpentTime + spentTime) + "");

            // LitePal's updateAll writes this new object's non-default fields to every matching
            // row and leaves the other columns as stored.
            userExaminationInfo.updateAll("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId);
        }

        //遍历考试记录集合，逐个存入数据库
        for (int i = 0; i < saveExamRecordList.size(); i++) {
            // Each record is upserted by user, course, exam and question: inserted when no note
            // exists, otherwise written over the matching notes. Duplicates for one question are
            // written in list order, so the last one remains.
            List<UserExamAnswerNotes> userExamAnswerNotesList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId, saveExamRecordList.get(i).getQuestionId()).find(UserExamAnswerNotes.class);
            if (userExamAnswerNotesList != null && userExamAnswerNotesList.size() == 0) {
                UserExamAnswerNotes userExamAnswerNotes = new UserExamAnswerNotes();
                userExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                userExamAnswerNotes.setCourseId(IdeologicalPoliticalCloudField.user.getCurrentCourseId());
                userExamAnswerNotes.setExamId(examId);

                userExamAnswerNotes.setQuestionId(saveExamRecordList.get(i).getQuestionId());
                userExamAnswerNotes.setAnswerTime(saveExamRecordList.get(i).getAnswerTime());
                userExamAnswerNotes.setAnswerDate(saveExamRecordList.get(i).getAnswerDate());
                userExamAnswerNotes.setResult(saveExamRecordList.get(i).getResult());
                userExamAnswerNotes.setAnswer(saveExamRecordList.get(i).getUserAnswer());
                userExamAnswerNotes.setScore(saveExamRecordList.get(i).getUserScore());

                // save() inserts a new row for a question seen for the first time.
                userExamAnswerNotes.save();
            } else {
                UserExamAnswerNotes userExamAnswerNotes = new UserExamAnswerNotes();
                userExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                userExamAnswerNotes.setCourseId(IdeologicalPoliticalCloudField.user.getCurrentCourseId());
                userExamAnswerNotes.setExamId(examId);

                userExamAnswerNotes.setQuestionId(saveExamRecordList.get(i).getQuestionId());
                userExamAnswerNotes.setAnswerTime(saveExamRecordList.get(i).getAnswerTime());
                userExamAnswerNotes.setAnswerDate(saveExamRecordList.get(i).getAnswerDate());
                userExamAnswerNotes.setResult(saveExamRecordList.get(i).getResult());
                userExamAnswerNotes.setAnswer(saveExamRecordList.get(i).getUserAnswer());
                userExamAnswerNotes.setScore(saveExamRecordList.get(i).getUserScore());

                userExamAnswerNotes.updateAll("userId = ? and courseId = ? and examId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId, saveExamRecordList.get(i).getQuestionId());
            }
        }

        // Only saves confirmed by the user show the toast and end the session. The answer-sheet
        // save only refreshes the list.
        if (isShowResult) {
            ToastUtils.show("考试记录保存成功");
            EventBus.getDefault().post(new RefreshExamList());

            if (type.equals("exit")) {
                List<UserExaminationInfo> savedInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId).find(UserExaminationInfo.class);
                if (savedInfoList != null && savedInfoList.size() > 0) {
                    UserExaminationInfo userExaminationInfo = new UserExaminationInfo();

                    // isStart is 1 when the resume index is past the first question, and 0
                    // otherwise.
                    if (mAlreadyPlayNum > 0) {
                        userExaminationInfo.setIsStart("1");
                    } else {
                        userExaminationInfo.setIsStart("0");
                    }

                    userExaminationInfo.updateAll("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId);
                }
                // The page closes after the update, whether or not a progress row existed.
                finish();
            } else if (type.equals("finish")) {
                //跳转到考试结束页面
                List<UserExaminationInfo> savedInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId).find(UserExaminationInfo.class);
                if (savedInfoList != null && savedInfoList.size() > 0) {
                    UserExaminationInfo userExaminationInfo = new UserExaminationInfo();

                    // Finishing marks isStart 2 and resets alreadyPlay to 0, so a later attempt
                    // opens at the first question. The stored time is not reset here.
                    userExaminationInfo.setIsStart("2");
                    userExaminationInfo.setAlreadyPlay("0");

                    userExaminationInfo.updateAll("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), examId);
                }

                // The result page is told only the exam id.
                Intent intentFinish = new Intent(mContext, ExaminationResultSeeActivity.class);
                intentFinish.putExtra("examId", mExamId);
                startActivity(intentFinish);

                finish();
            }
        } else {
            // Without result display the page stays open, but the list screen is still told to
            // refresh.
            EventBus.getDefault().post(new RefreshExamList());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that arrives without an Intent is ignored.
        if (data != null) {
            // NEED_REFRESH from the answer sheet asks the list to refresh and then closes this
            // page.
            if (requestCode == BasicParameters.TO_EXAM_ANSWER_SHEET && resultCode == BasicParameters.NEED_REFRESH) {
                //finish当前页面，刷新列表页面
                EventBus.getDefault().post(new RefreshExamList());
                finish();
            }

            if (requestCode == BasicParameters.TO_EXAM_ANSWER_SHEET && resultCode == BasicParameters.EXAM_ANSWER_SHEET_BACK) {
                //加载当前页面数据，第几题
                mCurrentPosition = data.getIntExtra("currentPosition", 0);

                // An index at or past the end offers submission and keeps the position there, so
                // the next button then grades the last question again.
                if (mCurrentPosition >= mSubjectNum) {
                    //判断目前试卷是否已经全部做完

                    btRight.setVisibility(View.VISIBLE);
                    showSubmitDialog("finish");
                } else {

                    btRight.setVisibility(View.VISIBLE);

                    if (mCurrentPosition == mSubjectNum - 1) {
                        btRight.setText(getString(R.string.str_complete));
                    } else {
                        btRight.setText(getString(R.string.str_next_subject));
                    }

                    //加载选中的题目
                    mAnswerStr = "";


                    // Shows the chosen question the same way viewsClick shows the next one,
                    // including restoring its saved answer.
                    tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                    tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);

                    mSubjectOptionsList.clear();
                    mCheckedOptionsList.clear();
                    mCheckedStrList.clear();

                    tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));

                    mExaminationMakeOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());

                    if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                        //清除选中状态
                        mSelectedData.clear();
                        if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                if (mSubjectOptionsList.get(i).getOption().equals(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                                    mExaminationMakeOptionAdapter.setSelection(i);
                                    mExaminationMakeOptionAdapter.setRight(-1);
                                    mAnswerStr = mSubjectOptionsList.get(i).getOption();
                                }
                            }
                        } else {
                            mExaminationMakeOptionAdapter.setSelection(-1);
                            mExaminationMakeOptionAdapter.setRight(-1);
                        }

                        if (mExaminationMakeOptionAdapter != null) {
                            mExaminationMakeOptionAdapter.notifyDataSetChanged();
                        }
                    } else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                        //清除选中状态
                        mSelectedData.clear();
                        if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                if (mSubjectOptionsList.get(i).getOption().equals(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                                    mExaminationMakeOptionAdapter.setSelection(i);
                                    mExaminationMakeOptionAdapter.setRight(-1);
                                    mAnswerStr = mSubjectOptionsList.get(i).getOption();
                                }
                            }
                        } else {
                            mExaminationMakeOptionAdapter.setSelection(-1);
                            mExaminationMakeOptionAdapter.setRight(-1);
                        }

                        if (mExaminationMakeOptionAdapter != null) {
                            mExaminationMakeOptionAdapter.notifyDataSetChanged();
                        }
                    } else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());

                        if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().contains(mSubjectOptionsList.get(i).getOption())) {
                                    mCheckedOptionsList.add(mSubjectOptionsList.get(i));
                                    mCheckedStrList.add(mSubjectOptionsList.get(i).getOption());
                                }
                            }
                        }

                        mExaminationMakeOptionAdapter.setCheckedData(mCheckedStrList);

                        if (mExaminationMakeOptionAdapter != null) {
                            mExaminationMakeOptionAdapter.notifyDataSetChanged();
                        }
                    } else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());

                        if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                            String[] strArray = mSubjectTransformList.get(mCurrentPosition).getUserAnswer().split("Lxx_Android");

                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                if (strArray.length > i && strArray[i] != null) {
                                    mSubjectOptionsList.get(i).setOption(strArray[i]);
                                }
                            }
                        }

                        if (mExaminationMakeOptionAdapter != null) {
                            mExaminationMakeOptionAdapter.notifyDataSetChanged();
                        }
                    }

                    // Timing restarts from the latest tick. Time spent on the answer sheet goes
                    // into the exam total but not into this question's answerTime.
                    mAlreadyPlayNum = mCurrentPosition;
                    mStartTime = mCurrentTime;
                }
            }
        }
    }
}
