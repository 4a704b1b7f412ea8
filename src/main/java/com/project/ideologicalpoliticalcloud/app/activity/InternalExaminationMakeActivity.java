/*
 * Runs one timed school-exam sitting on the device. It loads the sitting's questions from the
 * LitePal database, or downloads and stores them first when none are stored, then shows them one
 * at a time with an option list and a countdown. Loading goes from initViews, optionally through
 * getExamQuestionListFromService, into LoadDataSynAsyncTask: its background step stores any
 * download and rebuilds mSubjectTransformList and mAllQuestionList, and its post step builds the
 * adapter, resumes at the saved position and starts the timer. Adapter listeners write answers
 * into the current SubjectTransformEntity, and saveProgress copies them to
 * UserInternalExamAnswerNotes rows before the answer sheet opens or the page exits.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.InternalExaminationMakeOptionAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.GetInternalExaminationQuestionListCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamination;
import com.project.ideologicalpoliticalcloud.app.event.RefreshInternalExamList;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetInternalExaminationQuestionListRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.ToInternalExaminationAnswerSheetDataHolder;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.DateUtil;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.zhy.http.okhttp.OkHttpUtils;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * 校内考试做题页面
 * Shows the questions of one sitting (examResultId) one at a time. The questions come from local
 * storage and are downloaded with app/exam/selectExam when they are not stored yet. Handing in
 * happens on InternalExaminationAnswerSheetActivity, which this page opens from the answer-sheet
 * button, after the last question and when the time runs out.
 */
public class InternalExaminationMakeActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    /**
     * The seven question types in display order, and their names. The answer sheet numbers the
     * questions in this order and returns an index into it, so the order must not change.
     */
    private static final List<String> QUESTION_TYPES = Arrays.asList("radio", "checkbox", "trueflase", "fillblank", "shortanswer", "discuss", "analysis");
    /**
     * Indexed by the same position t as QUESTION_TYPES in getQuestionFromLocal, so both must keep
     * the same length and order; for example, index 2 pairs "trueflase" with 判断题.
     */
    private static final String[] QUESTION_TYPE_NAMES = {"单选题", "多选题", "判断题", "填空题", "简答题", "论述题", "材料分析题"};

    /**
     * Assigned in getLayoutId. initViews, the load task and showAnswerSheet use it for the layout
     * manager, the adapter, the dialog and intents.
     */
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
    private TextView tvCountDown;
    private TextView tvAnswerSheet;

    private String mExamId = "";        //试卷id
    private String mExamResultId = "";  //本场考试id
    private String mExamName = "";      //试卷名称
    /**
     * Time left until the session ends, in ms, by the server clock, as counted at entry.
     */
    private long mExamDuration = 0;
    private String mNewDate = "";       //进入考试时服务器的当前时间
    /**
     * Each adapter listener writes the user's answer into mSubjectTransformList at this index, so
     * showQuestion must set it before the options for that question can be touched.
     */
    private int mCurrentPosition = 0;   //当前题目的position

    /**
     * The answer sheet and its hand-in read both lists through the data holder, by reference.
     * The user's answers live in SubjectTransformEntity.userAnswer.
     */
    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();  //所有题目（显示用）
    /**
     * After loading it holds exactly seven groups in QUESTION_TYPES order, including empty groups,
     * because getQuestionFromLocal adds a group for every type.
     */
    private List<ListBean> mAllQuestionList = new ArrayList<>();  //按题型分组的题目（提交用）
    /**
     * The adapter is built on this same list instance, so showQuestion refills it in place.
     * Assigning a new list here would leave the adapter showing the old options.
     */
    private List<SubjectTransformEntity.OptionsBean> mSubjectOptionsList = new ArrayList<>();  //当前题目选项
    /**
     * Holds the labels of the ticked options of the current multiple-choice question, in the order
     * they were ticked; showQuestion clears and refills it on every question change.
     */
    private List<String> mCheckedStrList = new ArrayList<>();  //多选选中项
    private InternalExaminationMakeOptionAdapter mInternalExaminationMakeOptionAdapter;

    /**
     * Set by the download and read once by LoadDataSynAsyncTask; null when the questions are
     * already stored.
     */
    private GetInternalExaminationQuestionListResultEntity mQuestionListResultEntity;

    /**
     * Created only in onPostExecute, so it stays null when loading fails or the page closes early,
     * which is why onDestroy checks it.
     */
    private CountDownTimerSupport mTimer;
    /**
     * Starts equal to mExamDuration and follows onTick. With a 3,600,000 ms duration and 1,200,000
     * ms left, showAnswerSheet reports 2,400,000 ms spent.
     */
    private long mCurrentTime = 0;  //剩余时间 ms
    /**
     * Set only by onFinish and never cleared. After that, any answer-sheet result other than
     * NEED_REFRESH reopens the sheet.
     */
    private boolean isTimeOver = false;
    /**
     * True from showAnswerSheet until onActivityResult receives the sheet's request code; onFinish
     * reads it to avoid opening a second sheet.
     */
    private boolean isAnswerSheetShowing = false;

    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_internal_examination_make;
    }

    @Override
    public void initViews() {
        mExamId = getIntent().getStringExtra("examId");
        mExamResultId = getIntent().getStringExtra("examResultId");
        mExamName = getIntent().getStringExtra("examName");
        mExamDuration = getIntent().getLongExtra("examDuration", 0);
        mNewDate = getIntent().getStringExtra("newDate");

        ibBack = findView(R.id.ib_back);
        btRight = findView(R.id.bt_right);
        tvTitle = findView(R.id.tv_title);

        tvExerciseType = findView(R.id.tv_exercise_type);
        tvExerciseNum = findView(R.id.tv_exercise_num);
        tvSubjectContent = findView(R.id.tv_subject_content);
        rvSubjectOption = findView(R.id.rv_subject_option);
        tvCountDown = findView(R.id.tv_count_down);
        tvAnswerSheet = findView(R.id.tv_answer_sheet);

        // Only the layout manager is set here; the adapter is attached in onPostExecute after the
        // questions are built.
        rvSubjectOption.setLayoutManager(new LinearLayoutManager(mContext));

        ibBack.setVisibility(View.VISIBLE);
        btRight.setVisibility(View.VISIBLE);
        tvTitle.setText(mExamName);
        btRight.setText(R.string.str_next_subject);

        ibBack.setOnClickListener(this);
        btRight.setOnClickListener(this);
        tvAnswerSheet.setOnClickListener(this);

        // Every load path dismisses this dialog, either in an error branch of the request callback
        // or at the start of onPostExecute.
        showLoadingDialog(getString(R.string.str_data_loading));
        // Runs on the main thread. A single stored question row for this exam id and sitting id is
        // enough to skip the download and load from the database.
        List<InternalExamQuestionBank> questionList = LitePal.where("examId = ? and examResultId = ?", mExamId, mExamResultId).find(InternalExamQuestionBank.class);
        if (questionList != null && questionList.size() > 0) {
            //本地已有本场考试数据
            new LoadDataSynAsyncTask().execute();
        } else {
            //本地没有，先拉取考试数据
            getExamQuestionListFromService();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void registerListener() {
    }

    /**
     * 请求考试所有信息
     */
    private void getExamQuestionListFromService() {
        // Posts the student id and sitting id as JSON to the logged-in user's school server
        // address. The callback parses the reply into the result entity.
        OkHttpUtils.postString()
                .url(IdeologicalPoliticalCloudField.user.getSchoolIp() + "app/exam/selectExam")
                .content(new Gson().toJson(new GetInternalExaminationQuestionListRequestEntity(IdeologicalPoliticalCloudField.user.getStudentId(), mExamResultId)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GetInternalExaminationQuestionListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                        finish();
                    }

                    @Override
                    public void onResponse(GetInternalExaminationQuestionListResultEntity response, int id) {
                        // Only code "0" with a body starts loading; the response is kept in the
                        // field and the task stores it on its background thread.
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                mQuestionListResultEntity = response;
                                new LoadDataSynAsyncTask().execute();
                            } else {
                                dismissLoadingDialog();
                                ToastUtils.show("暂无题目信息");
                                finish();
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();//更新新版本
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            finish();
                        }
                    }
                });
    }

    /**
     * 考试数据存数据库，规则同InternalExaminationFragment.PreDownloadAsyncTask：清除本考试的题目、选项和答题记录后重建，
     * 判断题固定“正确/错误”两个选项，简答、论述、材料分析题一个空选项，学生已提交的答案存为答题记录。
     * Unlike the pre-download, the UserInternalExamination row is kept: the answer sheet and the
     * hand-in only update it. The rows are saved before the questions are read back.
     */
    private void saveQuestionToLocal(GetInternalExaminationQuestionListResultEntity response) {
        String userId = IdeologicalPoliticalCloudField.user.getUserId();
        // Question and option rows are deleted by exam id alone, so rows of any sitting of this
        // exam go. Answer notes are removed only for the current user.
        LitePal.deleteAll(InternalExamQuestionBank.class, "examId = ?", mExamId);
        LitePal.deleteAll(InternalExamQuestionBankOption.class, "examId = ?", mExamId);
        LitePal.deleteAll(UserInternalExamAnswerNotes.class, "userId = ? and examId = ?", userId, mExamId);

        List<InternalExamQuestionBank> bankList = new ArrayList<>();
        List<InternalExamQuestionBankOption> bankOptionList = new ArrayList<>();
        // A null list counts as empty. Groups whose type is outside QUESTION_TYPES, or that have
        // no lines, are skipped.
        List<ListBean> groupList = response.getBody().getList() != null ? response.getBody().getList() : new ArrayList<ListBean>();
        for (ListBean group : groupList) {
            String type = group.getQuestionType();
            if (!QUESTION_TYPES.contains(type) || group.getExamLineList() == null) {
                continue;
            }
            for (ExamLineListBean line : group.getExamLineList()) {
                // 题库存数据库
                InternalExamQuestionBank bank = new InternalExamQuestionBank();
                bank.setExamLineId(line.getExamLineId());
                bank.setExamId(line.getExamId());
                // The sitting id comes from this page rather than from the line, because
                // getQuestionFromLocal and initViews filter stored rows on it.
                bank.setExamResultId(mExamResultId);
                bank.setExamSessionId(line.getExamSessionId());
                bank.setClassId(line.getClassId());
                bank.setStudentId(line.getStudentId());
                bank.setCourseId(line.getCourseId());
                bank.setQuestionType(line.getQuestionType());
                bank.setQuestionId(line.getQuestionId());
                bank.setScore(line.getScore());
                bank.setSubmitStatus(line.getSubmitStatus());
                bank.setSubmitResult(line.getSubmitResult());
                bank.setComment(line.getComment());
                bank.setTotalScore(line.getTotalScore());
                bank.setSubmitTime(line.getSubmitTime());

                // 学生已提交的答案
                String answer = null;
                // A single-choice result keeps the part after the first colon, so "x:B" gives "B".
                // A result without a colon gives no stored answer.
                if ("radio".equals(type)) {
                    if (!TextUtils.isEmpty(line.getSubmitResult()) && line.getSubmitResult().contains(":")) {
                        answer = line.getSubmitResult().split(":")[1];
                    }
                } else if ("checkbox".equals(type)) {
                    // Ticked labels are joined with no separator, so ["A","C"] becomes "AC", the
                    // same form onItemChecked builds.
                    if (line.getCheckboxList() != null && line.getCheckboxList().size() > 0) {
                        answer = TextUtils.join("", line.getCheckboxList());
                    }
                } else if (!"fillblank".equals(type) && !TextUtils.isEmpty(line.getSubmitResult())) {
                    answer = line.getSubmitResult();
                }

                QuestionBean question = line.getQuestion();
                // A line without a question object gets no bank row and no options, but an answer
                // found above is still saved as a note.
                if (question != null) {
                    bank.setQuestionStem(question.getQuestionStem());
                    bank.setCourseLineId(question.getCourseLineId());
                    bank.setAnalysis(question.getAnalysis());
                    bank.setAnswer(question.getAnswer());
                    bank.setOption1(question.getOption1());
                    bank.setOption2(question.getOption2());
                    bank.setOption3(question.getOption3());
                    bank.setOption4(question.getOption4());
                    bank.setOption5(question.getOption5());
                    bank.setOption6(question.getOption6());
                    bank.setOption7(question.getOption7());
                    bank.setOption8(question.getOption8());
                    bank.setOption9(question.getOption9());
                    bank.setOption10(question.getOption10());
                    bank.setIsUpperLower(question.getIsUpperLower());
                    bank.setIsSort(question.getIsSort());

                    // 题库选项存数据库
                    if ("trueflase".equals(type)) {
                        bankOptionList.add(newBankOption(bank, line.getQuestionId(), "正确", "正确", ""));
                        bankOptionList.add(newBankOption(bank, line.getQuestionId(), "错误", "错误", ""));
                    } else if ("shortanswer".equals(type) || "discuss".equals(type) || "analysis".equals(type)) {
                        // Text questions get one empty option, so the adapter shows one input
                        // field; getQuestionFromLocal later puts the user's text into its content.
                        bankOptionList.add(newBankOption(bank, line.getQuestionId(), "", "", ""));
                    } else if (question.getOptionList() != null && question.getOptionList().size() > 0) {
                        StringBuilder blanks = new StringBuilder();
                        for (OptionListBean option : question.getOptionList()) {
                            bankOptionList.add(newBankOption(bank, line.getQuestionId(), option.getLable(), option.getValue(), option.getBlanks()));
                            // Each blank is followed by the separator. Blanks "x" and "y" give
                            // "xLxx_AndroidyLxx_Android", which getQuestionFromLocal splits back
                            // into two texts.
                            blanks.append(option.getBlanks()).append("Lxx_Android");
                        }
                        // 填空题的答案由各空拼接而成
                        if ("fillblank".equals(type)) {
                            answer = blanks.toString();
                        }
                    }
                    bankList.add(bank);
                }

                // 答题纸信息存数据库，同一题只存第一条
                if (answer != null) {
                    List<UserInternalExamAnswerNotes> notesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", userId, mExamId, mExamResultId, line.getQuestionId()).find(UserInternalExamAnswerNotes.class);
                    if (notesList != null && notesList.size() == 0) {
                        UserInternalExamAnswerNotes notes = new UserInternalExamAnswerNotes();
                        notes.setUserId(userId);
                        notes.setExamResultId(mExamResultId);
                        notes.setExamId(mExamId);
                        notes.setQuestionId(line.getQuestionId());
                        notes.setAnswer(answer);
                        notes.save();
                    }
                }
            }
        }
        // Banks are saved before options; each option object references its bank object through
        // setInternalExamQuestionBank.
        if (bankList.size() > 0) {
            LitePal.saveAll(bankList);
        }
        if (bankOptionList.size() > 0) {
            LitePal.saveAll(bankOptionList);
        }

        // Only existing exam rows are changed. LitePal's updateAll writes just the fields set on
        // the new object, here the sitting id and the total question count.
        List<InternalExamination> internalExaminationList = LitePal.where("examId = ?", mExamId).find(InternalExamination.class);
        if (internalExaminationList != null && internalExaminationList.size() > 0) {
            InternalExamination internalExamination = new InternalExamination();
            internalExamination.setExamResultId(mExamResultId);
            internalExamination.setQuestionNum(response.getBody().getTotal());
            internalExamination.updateAll("examId = ?", mExamId);
        }
    }

    /**
     * Exam id and sitting id come from this page, which keeps the option rows under the same keys
     * that getQuestionFromLocal queries.
     */
    private InternalExamQuestionBankOption newBankOption(InternalExamQuestionBank bank, String questionId, String lable, String value, String blanks) {
        InternalExamQuestionBankOption bankOption = new InternalExamQuestionBankOption();
        bankOption.setExamId(mExamId);
        bankOption.setExamResultId(mExamResultId);
        bankOption.setQuestionId(questionId);
        bankOption.setLable(lable);
        bankOption.setValue(value);
        bankOption.setBlanks(blanks);
        bankOption.setInternalExamQuestionBank(bank);
        return bankOption;
    }

    /**
     * 查询本地数据，规则同InternalExaminationFragment.getQuestionFromLocal：mSubjectTransformList按题型顺序显示，
     * mAllQuestionList为七个题型分组的提交数据。
     * For display, the fill-blank and text options carry the user's own text in content, which is
     * what the option adapter shows in the input fields.
     */
    private void getQuestionFromLocal() {
        String userId = IdeologicalPoliticalCloudField.user.getUserId();
        // With no rows, both lists are left cleared and onPostExecute closes the page.
        List<InternalExamQuestionBank> questionList = LitePal.where("examId = ? and examResultId = ?", mExamId, mExamResultId).find(InternalExamQuestionBank.class);
        mSubjectTransformList.clear();
        mAllQuestionList.clear();
        if (questionList == null || questionList.size() == 0) {
            return;
        }
        // Scanning all rows once per type groups the display list by type in QUESTION_TYPES order,
        // while keeping database order within a type.
        for (int t = 0; t < QUESTION_TYPES.size(); t++) {
            String type = QUESTION_TYPES.get(t);
            List<ExamLineListBean> examLineList = new ArrayList<>();
            for (InternalExamQuestionBank bank : questionList) {
                if (!type.equals(bank.getQuestionType())) {
                    continue;
                }
                SubjectTransformEntity subject = new SubjectTransformEntity();
                subject.setQuestionId(bank.getQuestionId());
                subject.setQuestionType(bank.getQuestionType());
                subject.setScore(bank.getTotalScore());
                subject.setQuestionStem(bank.getQuestionStem());
                subject.setQuestionTypeName(QUESTION_TYPE_NAMES[t]);
                subject.setAnalysis(bank.getAnalysis());
                subject.setAnswer(bank.getAnswer());
                subject.setIsUpperLower(bank.getIsUpperLower());
                // 查询用户存储的答案
                List<UserInternalExamAnswerNotes> notesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", userId, mExamId, mExamResultId, bank.getQuestionId()).find(UserInternalExamAnswerNotes.class);
                if (notesList != null && notesList.size() > 0) {
                    subject.setUserAnswer(notesList.get(0).getAnswer());
                }
                // A fill-blank answer "xLxx_AndroidyLxx_Android" splits into ["x","y"] because
                // String.split drops trailing empty parts. Other types give one text, and an empty
                // answer gives none.
                String[] userTexts = TextUtils.isEmpty(subject.getUserAnswer()) ? new String[0]
                        : "fillblank".equals(type) ? subject.getUserAnswer().split("Lxx_Android") : new String[]{subject.getUserAnswer()};

                // 查询选项
                List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
                List<OptionListBean> optionList = new ArrayList<>();
                List<InternalExamQuestionBankOption> bankOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", mExamId, mExamResultId, bank.getQuestionId()).find(InternalExamQuestionBankOption.class);
                if (bankOptionList != null) {
                    for (int j = 0; j < bankOptionList.size(); j++) {
                        SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                        optionsBean.setOption(bankOptionList.get(j).getLable());
                        // Indexes 0 to 2 are radio, checkbox and trueflase, which show the stored
                        // option text. Other types show the user's text for each option index, and
                        // missing texts become "": a three-blank question with one stored text
                        // fills only the first field.
                        if (t < 3) {
                            optionsBean.setContent(bankOptionList.get(j).getValue());
                        } else {
                            optionsBean.setContent(j < userTexts.length ? userTexts[j] : "");
                        }
                        optionsList.add(optionsBean);

                        // The submission copy keeps the stored label, value and blanks instead of
                        // the user's text.
                        OptionListBean optionListBean = new OptionListBean();
                        optionListBean.setLable(bankOptionList.get(j).getLable());
                        optionListBean.setValue(bankOptionList.get(j).getValue());
                        optionListBean.setBlanks(bankOptionList.get(j).getBlanks());
                        optionList.add(optionListBean);
                    }
                }
                subject.setOptions(optionsList);
                mSubjectTransformList.add(subject);

                // 用于提交时用的数据
                ExamLineListBean examLine = new ExamLineListBean();
                examLine.setExamLineId(bank.getExamLineId());
                examLine.setExamId(bank.getExamId());
                examLine.setExamSessionId(bank.getExamSessionId());
                examLine.setClassId(bank.getClassId());
                examLine.setStudentId(bank.getStudentId());
                examLine.setCourseId(bank.getCourseId());
                examLine.setQuestionType(bank.getQuestionType());
                examLine.setQuestionId(bank.getQuestionId());
                examLine.setScore(bank.getScore());
                examLine.setSubmitStatus(bank.getSubmitStatus());
                examLine.setSubmitResult(bank.getSubmitResult());
                examLine.setComment(bank.getComment());
                examLine.setTotalScore(bank.getTotalScore());
                examLine.setSubmitTime(bank.getSubmitTime());
                // Starts empty for every line.
                examLine.setCheckboxList(new ArrayList<String>());
                QuestionBean question = new QuestionBean();
                question.setQuestionStem(bank.getQuestionStem());
                question.setCourseLineId(bank.getCourseLineId());
                question.setAnalysis(bank.getAnalysis());
                question.setAnswer(bank.getAnswer());
                question.setOption1(bank.getOption1());
                question.setOption2(bank.getOption2());
                question.setOption3(bank.getOption3());
                question.setOption4(bank.getOption4());
                question.setOption5(bank.getOption5());
                question.setOption6(bank.getOption6());
                question.setOption7(bank.getOption7());
                question.setOption8(bank.getOption8());
                question.setOption9(bank.getOption9());
                question.setOption10(bank.getOption10());
                question.setIsUpperLower(bank.getIsUpperLower());
                question.setIsSort(bank.getIsSort());
                // 只有单选、多选、填空题提交选项
                question.setOptionList("radio".equals(type) || "checkbox".equals(type) || "fillblank".equals(type) ? optionList : new ArrayList<OptionListBean>());
                examLine.setQuestion(question);
                examLineList.add(examLine);
            }
            // Added even when no line has this type, which keeps seven groups.
            ListBean group = new ListBean();
            group.setQuestionType(type);
            group.setExamLineList(examLineList);
            mAllQuestionList.add(group);
        }
    }

    /**
     * 数据加载异步子线程
     */
    public class LoadDataSynAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The download is stored once and the field is cleared, so the following read comes
            // from the database alone. AsyncTask runs onPostExecute after this method returns, so
            // both lists are complete when the main thread reads them.
            if (mQuestionListResultEntity != null) {
                saveQuestionToLocal(mQuestionListResultEntity);
                mQuestionListResultEntity = null;
            }
            getQuestionFromLocal();
            // The result is not read in onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissLoadingDialog();

            if (mSubjectTransformList.isEmpty()) {
                ToastUtils.show("暂无题目数据");
                finish();
                return;
            }

            //从上次做到的题目继续
            int startPosition = 0;
            // The saved position is clamped into the valid index range: a havePlayNum of 12 with
            // 10 questions resumes at index 9, and a negative value resumes at 0.
            List<UserInternalExamination> userExams = LitePal.where("examId = ? and userId = ? and examResultId = ?", mExamId,
                    IdeologicalPoliticalCloudField.user.getUserId(), mExamResultId).find(UserInternalExamination.class);
            if (userExams != null && userExams.size() > 0) {
                Integer havePlayNum = userExams.get(0).getHavePlayNum();
                if (havePlayNum != null) {
                    startPosition = Math.max(0, Math.min(havePlayNum, mSubjectTransformList.size() - 1));
                }
            }

            // The adapter shares mSubjectOptionsList and mCheckedStrList by reference. The school
            // exam is not graded on the device, so the adapter gets no answer to compare with.
            mInternalExaminationMakeOptionAdapter = new InternalExaminationMakeOptionAdapter(mContext, mSubjectOptionsList, "", mSubjectTransformList.get(startPosition).getQuestionType());
            mInternalExaminationMakeOptionAdapter.setCheckedData(mCheckedStrList);

            //单选、判断监听；填空、问答的输入监听只有设置了它才会添加
            mInternalExaminationMakeOptionAdapter.setOnItemClickListener(new InternalExaminationMakeOptionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The answer is the option label; choosing the second true/false option stores
                    // "错误".
                    mInternalExaminationMakeOptionAdapter.setSelection(position);
                    mSubjectTransformList.get(mCurrentPosition).setUserAnswer(mSubjectOptionsList.get(position).getOption());
                }
            });

            //多选监听，答案为按选项顺序拼接的选项字母，如 AC
            mInternalExaminationMakeOptionAdapter.setOnItemCheckedListener(new InternalExaminationMakeOptionAdapter.OnItemCheckedListener() {
                @Override
                public void onItemChecked(boolean isChecked, int position, SubjectTransformEntity.OptionsBean optionsBean) {
                    // The answer is rebuilt in option order rather than ticking order, so ticking
                    // C and then A stores "AC".
                    if (isChecked) {
                        mCheckedStrList.add(optionsBean.getOption());
                    } else {
                        mCheckedStrList.remove(optionsBean.getOption());
                    }
                    StringBuilder answer = new StringBuilder();
                    for (SubjectTransformEntity.OptionsBean option : mSubjectOptionsList) {
                        if (mCheckedStrList.contains(option.getOption())) {
                            answer.append(option.getOption());
                        }
                    }
                    mSubjectTransformList.get(mCurrentPosition).setUserAnswer(answer.toString());
                    // Redraws the list so the check marks follow mCheckedStrList.
                    mInternalExaminationMakeOptionAdapter.notifyDataSetChanged();
                }
            });

            //填空、问答输入监听，填空题答案为每个空后接 Lxx_Android
            mInternalExaminationMakeOptionAdapter.setOnItemEditChangedListener(new InternalExaminationMakeOptionAdapter.OnItemEditChangedListener() {
                @Override
                public void onItemEditChanged(View view, String data, int position) {
                    // mSubjectOptionsList holds the same option objects as the subject's own list,
                    // so this edit also survives moving to another question and back.
                    mSubjectOptionsList.get(position).setContent(data);
                    SubjectTransformEntity subject = mSubjectTransformList.get(mCurrentPosition);
                    if ("fillblank".equals(subject.getQuestionType())) {
                        StringBuilder answer = new StringBuilder();
                        for (SubjectTransformEntity.OptionsBean option : mSubjectOptionsList) {
                            // Every blank is followed by the separator. Blanks "x" and "" give
                            // "xLxx_AndroidLxx_Android", which reads back as ["x"] with the second
                            // field empty.
                            answer.append(option.getContent()).append("Lxx_Android");
                        }
                        subject.setUserAnswer(answer.toString());
                    } else {
                        // For text questions the single field's text is the whole answer.
                        subject.setUserAnswer(data);
                    }
                }
            });
            rvSubjectOption.setAdapter(mInternalExaminationMakeOptionAdapter);

            // Runs after the adapter exists, because showQuestion calls adapter methods.
            showQuestion(startPosition);

            //倒计时，时间到后在答题卡交卷
            mCurrentTime = mExamDuration;
            // Counts down from the remaining time passed at entry, ticking once per second.
            mTimer = new CountDownTimerSupport(mExamDuration, 1000);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtils.d("CountDownTimerSupport", "onTick : " + millisUntilFinished + "ms");
                    mCurrentTime = millisUntilFinished;
                    // DateUtil.getGapTime formats the remaining milliseconds for the countdown
                    // label.
                    tvCountDown.setText(DateUtil.getGapTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    LogUtils.d("CountDownTimerSupport", "onFinish");
                    mCurrentTime = 0;
                    isTimeOver = true;
                    tvCountDown.setText("00:00:00");
                    // An open answer sheet runs its own timer and shows the hand-in dialog itself.
                    if (!isAnswerSheetShowing) {
                        showAnswerSheet();
                    }
                }

                @Override
                public void onCancel() {
                    LogUtils.d("CountDownTimerSupport", "onCancel");
                }
            });
            mTimer.start();
        }
    }

    /**
     * 显示第position题
     */
    private void showQuestion(int position) {
        // Set first, because the adapter listeners write answers to this index.
        mCurrentPosition = position;
        SubjectTransformEntity subject = mSubjectTransformList.get(position);
        String type = subject.getQuestionType();

        // The last question shows "complete"; its click opens the answer sheet to hand in.
        if (position == mSubjectTransformList.size() - 1) {
            btRight.setText(getString(R.string.str_complete));
        } else {
            btRight.setText(getString(R.string.str_next_subject));
        }
        tvExerciseType.setText(subject.getQuestionTypeName());
        tvExerciseNum.setText((position + 1) + "/" + mSubjectTransformList.size());
        // The stem is rendered as HTML.
        tvSubjectContent.setText(Html.fromHtml(subject.getQuestionStem()));

        // These lists are shared with the adapter, so they are changed in place.
        mSubjectOptionsList.clear();
        mSubjectOptionsList.addAll(subject.getOptions());
        mCheckedStrList.clear();
        // -1 leaves nothing selected, which is the case for unanswered questions and for any type
        // other than radio and trueflase.
        int selection = -1;
        if (!TextUtils.isEmpty(subject.getUserAnswer())) {
            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                String option = mSubjectOptionsList.get(i).getOption();
                // Single-choice and true/false answers must equal an option label exactly.
                if (("radio".equals(type) || "trueflase".equals(type)) && subject.getUserAnswer().equals(option)) {
                    selection = i;
                }
                // A multiple-choice answer ticks each label it contains, so "AC" ticks A and C.
                if ("checkbox".equals(type) && !TextUtils.isEmpty(option) && subject.getUserAnswer().contains(option)) {
                    mCheckedStrList.add(option);
                }
            }
        }
        // An empty answer is passed together with the current type, so the adapter has nothing to
        // mark as correct.
        mInternalExaminationMakeOptionAdapter.setAnswerAndQuestionType("", type);
        mInternalExaminationMakeOptionAdapter.setSelection(selection);
        mInternalExaminationMakeOptionAdapter.setRight(-1);
    }

    /**
     * 打开答题卡，交卷也在答题卡上进行
     */
    private void showAnswerSheet() {
        // Progress is written before the sheet opens, so the stored notes and position match the
        // lists handed over below.
        saveProgress();

        // The holder receives these list objects themselves, so answers stay shared between this
        // page and the sheet.
        ToInternalExaminationAnswerSheetDataHolder.getInstance().setAllQuestionList(mAllQuestionList);
        ToInternalExaminationAnswerSheetDataHolder.getInstance().setSubjectTransformList(mSubjectTransformList);

        Intent intent = new Intent(mContext, InternalExaminationAnswerSheetActivity.class);
        intent.putExtra("examId", mExamId);
        intent.putExtra("examName", mExamName);
        intent.putExtra("courseId", "");
        // Both alreadyPlayNum and currentPosition carry the index of the question shown when the
        // sheet opens.
        intent.putExtra("alreadyPlayNum", mCurrentPosition);
        // With no time left, the answer sheet's own timer ends at once and offers only hand-in.
        intent.putExtra("leftTime", mCurrentTime);
        intent.putExtra("examResultId", mExamResultId);
        intent.putExtra("currentPosition", mCurrentPosition);
        // Time spent is the duration at entry minus the time left, measured by this page's timer.
        intent.putExtra("spendTime", mExamDuration - mCurrentTime);
        intent.putExtra("newDate", mNewDate);
        // Set before the sheet starts, so an onFinish that fires while the sheet is open does not
        // open another.
        isAnswerSheetShowing = true;
        startActivityForResult(intent, BasicParameters.TO_INTERNAL_EXAM_ANSWER_SHEET);
    }

    /**
     * 保存作答记录和做到第几题，规则同答题卡交卷时的保存
     */
    private void saveProgress() {
        String userId = IdeologicalPoliticalCloudField.user.getUserId();
        // One query per question. The new note object sets only the answer: with no row yet it
        // also sets the keys and is saved, otherwise updateAll writes the answer into the matching
        // rows.
        for (int i = 0; i < mSubjectTransformList.size(); i++) {
            String questionId = mSubjectTransformList.get(i).getQuestionId();
            List<UserInternalExamAnswerNotes> notesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?",
                    userId, mExamId, mExamResultId, questionId).find(UserInternalExamAnswerNotes.class);
            UserInternalExamAnswerNotes notes = new UserInternalExamAnswerNotes();
            notes.setAnswer(mSubjectTransformList.get(i).getUserAnswer());
            if (notesList != null && notesList.size() == 0) {
                notes.setUserId(userId);
                notes.setExamResultId(mExamResultId);
                notes.setExamId(mExamId);
                notes.setQuestionId(questionId);
                notes.save();
            } else {
                notes.updateAll("userId = ? and examId = ? and examResultId = ? and questionId = ?", userId, mExamId, mExamResultId, questionId);
            }
        }
        // Only existing UserInternalExamination rows are updated; none is created here, so without
        // a row the position is not kept for the next entry.
        UserInternalExamination userExam = new UserInternalExamination();
        userExam.setHavePlayNum(mCurrentPosition);
        userExam.updateAll("examId = ? and userId = ? and examResultId = ?", mExamId, userId, mExamResultId);
    }

    @Override
    public void viewsClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:  //返回按钮
                // The exit dialog only appears once questions are loaded; an empty page closes at
                // once.
                if (mSubjectTransformList.size() > 0) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.bt_right:  //下一题/完成按钮
                // Double taps are ignored. Before the last question this moves forward one; on the
                // last it opens the answer sheet.
                if (!ButtonUtils.isFastDoubleClick(R.id.bt_right) && mSubjectTransformList.size() > 0) {
                    if (mCurrentPosition < mSubjectTransformList.size() - 1) {
                        showQuestion(mCurrentPosition + 1);
                    } else {
                        showAnswerSheet();
                    }
                }
                break;
            case R.id.tv_answer_sheet:  //答题卡
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_answer_sheet)) {
                    if (mSubjectTransformList.size() > 0) {
                        showAnswerSheet();
                    } else {
                        ToastUtils.show("暂无题目数据");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退出考试对话框，退出前保存作答记录
     */
    private void showExitDialog() {
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setSure(getString(R.string.str_continue));
        rxDialogSureCancel.setCancel(getString(R.string.str_exit));
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setContent(getString(R.string.str_sure_to_exit_exam));
        // The confirm button is labelled "continue" and only closes the dialog, so the exam goes
        // on.
        rxDialogSureCancel.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.dismiss();
            }
        });
        // The cancel button is labelled "exit": it saves answers and position before closing the
        // page.
        rxDialogSureCancel.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.dismiss();
                saveProgress();
                finish();
            }
        });
        rxDialogSureCancel.show();
    }

    //捕获手机的按键的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled. Returning true consumes it, so the
        // page does not close without the dialog; repeats go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mSubjectTransformList.size() > 0) {
                showExitDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests are ignored here.
        if (requestCode != BasicParameters.TO_INTERNAL_EXAM_ANSWER_SHEET) {
            return;
        }
        isAnswerSheetShowing = false;
        // NEED_REFRESH tells the exam list to refresh through EventBus and closes this page.
        if (resultCode == BasicParameters.NEED_REFRESH) {
            //已交卷或需重新进入考试：刷新考试列表并关闭页面
            EventBus.getDefault().post(new RefreshInternalExamList());
            finish();
        } else if (isTimeOver) {
            //时间已到，只能交卷
            showAnswerSheet();
        } else if (resultCode == BasicParameters.INTERNAL_EXAM_ANSWER_SHEET_BACK && data != null) {
            //跳转到答题卡上点击的题目
            int position = data.getIntExtra("currentPosition", 0);
            if (position >= 0 && position < mSubjectTransformList.size()) {
                showQuestion(position);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onFinish cannot open the answer sheet after the page is gone.
        if (mTimer != null) {
            mTimer.stop();
        }
    }
}
