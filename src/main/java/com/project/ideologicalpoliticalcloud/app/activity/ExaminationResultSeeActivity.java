/*
 * Shows the results of one mock exam: it reads the exam id from the launching intent, loads
 * everything in a background AsyncTask, then fills the screen and saves a summary. The task
 * fetches the exam's total score and its questions in creation order, sorts each question by type
 * and by the user's stored answer note into right or wrong, and adds up the scores of the right
 * ones. From the type lists it builds one answer-sheet section per non-empty type, numbered one
 * after another. The activity fields are shared state: the task fills them in doInBackground and
 * onPostExecute reads them to bind the adapter, show counts and scores, and write the counts and
 * score back to the user's exam record.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.AnswerSheetResultSeeAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.Examination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExaminationInfo;
import com.project.ideologicalpoliticalcloud.app.resultEntity.AnswerSheetEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 考试结果
 */
public class ExaminationResultSeeActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    /**
     * Set in getLayoutId and used later for the layout manager and the adapter, so it must be
     * assigned before initViews runs.
     */
    private Context mContext;

    /**
     * Read from the intent extra "examId" in initViews; every query in the task filters on it, as
     * examId for exams and notes and as examLineId for questions.
     */
    private String mExamId = "";
    /**
     * Answer-sheet sections in the fixed order single choice, multiple choice, true/false,
     * fill-in-blank, with a section only when its type has at least one question.
     */
    private List<AnswerSheetEntity> mAnswerSheetList = new ArrayList<>();
    /**
     * Questions split by questionType; a question whose type matches none of the four strings goes
     * into none of these lists, so it gets no answer-sheet entry.
     */
    private List<ExamLineQuestionBank> mRadioList = new ArrayList<>();
    private List<ExamLineQuestionBank> mMultiList = new ArrayList<>();
    private List<ExamLineQuestionBank> mJudgeList = new ArrayList<>();
    private List<ExamLineQuestionBank> mFillBlankList = new ArrayList<>();

    /**
     * Each loaded question lands in exactly one of these two lists, so their sizes add up to the
     * number of questions loaded; a question with no answer note counts as wrong.
     */
    private List<ExamLineQuestionBank> mRightList = new ArrayList<>();
    private List<ExamLineQuestionBank> mWrongList = new ArrayList<>();

    private AnswerSheetResultSeeAdapter mAnswerSheetResultSeeAdapter;

    /**
     * Stays 0 when no Examination row matches or its totalScore is empty; mGetScore is the sum of
     * the score strings of the right questions.
     */
    private double mTotalScore = 0;
    private double mGetScore = 0;

    private ImageButton ibBack;
    private TextView tvTitle;

    private RecyclerView rvSubject;
    private TextView tvRightNum;
    private TextView tvWrongNum;
    private TextView tvTotalScore;
    private TextView tvGetScore;

    /**
     * Assigns mContext here as well as returning the layout resource.
     */
    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_examination_result_see;
    }

    /**
     * The exam id has to be read before the task starts, because doInBackground uses mExamId in
     * every query.
     */
    @Override
    public void initViews() {
        mExamId = getIntent().getStringExtra("examId");

        ibBack = findViewById(R.id.ib_back);
        tvTitle = findViewById(R.id.tv_title);
        rvSubject = findViewById(R.id.rv_subject);
        tvRightNum = findViewById(R.id.tv_right_num);
        tvWrongNum = findViewById(R.id.tv_wrong_num);
        tvTotalScore = findViewById(R.id.tv_total_score);
        tvGetScore = findViewById(R.id.tv_get_score);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText("模拟考试成绩");

        // Clicks on the back button reach viewsClick through the activity's listener.
        ibBack.setOnClickListener(this);

        rvSubject.setLayoutManager(new LinearLayoutManager(mContext));

        //开始异步加载数据
        showLoadingDialog(getString(R.string.str_data_loading));
        // The loading dialog is shown first and closed in onPostExecute once the task has filled
        // the fields.
        new LoadDataSynAsyncTask().execute();
    }

    @Override
    public void viewsClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back: {   // 返回
                // finish runs only when isFastDoubleClick returns false for this button id.
                if (!ButtonUtils.isFastDoubleClick(R.id.ib_back)) {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    /**
     * 加载数据
     */
    public class LoadDataSynAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Runs the queries off the main thread and fills only the activity fields; everything the
         * user sees is set in onPostExecute.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Both filters use the current course id of the logged-in user held in
            // IdeologicalPoliticalCloudField.user; only the first matching row's total score is
            // used.
            List<Examination> examinationList = LitePal.where("courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId)
                    .find(Examination.class);
            if (examinationList != null && examinationList.size() > 0) {
                String totalScore = examinationList.get(0).getTotalScore();
                if (!TextUtils.isEmpty(totalScore)) {
                    // Double.parseDouble throws on a non-numeric string, so the stored total score
                    // must be a plain number such as "100".
                    mTotalScore = Double.parseDouble(totalScore);
                }
            }

            // Ordering by createDate asc fixes the question order, and so the order inside each
            // type list and the numbers shown on the sheet.
            List<ExamLineQuestionBank> examLineQuestionBankList = LitePal.where("courseId = ? and examLineId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId)
                    .order("createDate asc")
                    .find(ExamLineQuestionBank.class);
            if (examLineQuestionBankList != null && examLineQuestionBankList.size() > 0) {
                // One pass does two things per question: it picks the type list and looks up the
                // user's first answer note to pick right or wrong.
                for (int i = 0; i < examLineQuestionBankList.size(); i++) {
                    // 按题型分离
                    if ("radio".equals(examLineQuestionBankList.get(i).getQuestionType())) {    // 单选题
                        mRadioList.add(examLineQuestionBankList.get(i));
                    } else if ("checkbox".equals(examLineQuestionBankList.get(i).getQuestionType())) {    // 多选题
                        mMultiList.add(examLineQuestionBankList.get(i));
                    } else if ("trueflase".equals(examLineQuestionBankList.get(i).getQuestionType())) {   // 判断题
                        mJudgeList.add(examLineQuestionBankList.get(i));
                    } else if ("fillblank".equals(examLineQuestionBankList.get(i).getQuestionType())) {   // 填空题
                        mFillBlankList.add(examLineQuestionBankList.get(i));
                    }

                    // 分离正误题
                    List<UserExamAnswerNotes> examResultList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?",
                            IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, examLineQuestionBankList.get(i).getQuestionId())
                            .find(UserExamAnswerNotes.class);
                    if (examResultList != null && examResultList.size() > 0) {
                        // Only the exact result string "right" counts as correct; any other
                        // result, or no note at all below, counts as wrong.
                        if (examResultList.get(0).getResult().equals("right")) {
                            mRightList.add(examLineQuestionBankList.get(i));
                        } else {
                            mWrongList.add(examLineQuestionBankList.get(i));
                        }
                    } else {
                        mWrongList.add(examLineQuestionBankList.get(i));
                    }
                }

                // 计算得分
                for (int i = 0; i < mRightList.size(); i++) {
                    // Example: right questions with scores "2" and "3" give mGetScore 5.0; wrong
                    // questions add nothing.
                    mGetScore = mGetScore + Double.parseDouble(mRightList.get(i).getScore());
                }

                // Each section's subject entries use isDo "0" for a right answer and "1" for a
                // wrong or missing one, from the same note lookup as above.
                if (mRadioList.size() > 0) {
                    AnswerSheetEntity mRadioEntity = new AnswerSheetEntity();
                    mRadioEntity.setId("0");
                    mRadioEntity.setNo("一");
                    mRadioEntity.setType("单选题");

                    List<AnswerSheetEntity.SubjectEntity> subjectList = new ArrayList<>();
                    for (int i = 0; i < mRadioList.size(); i++) {
                        AnswerSheetEntity.SubjectEntity mSubjectEntity = new AnswerSheetEntity.SubjectEntity();
                        // Id restarts at 0 in every section, while the shown number keeps counting
                        // across sections in the later blocks.
                        mSubjectEntity.setId(i+"");
                        mSubjectEntity.setNo((i+1)+"");

                        List<UserExamAnswerNotes> examResultList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?",
                                IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, mRadioList.get(i).getQuestionId())
                                .find(UserExamAnswerNotes.class);
                        if (examResultList != null && examResultList.size() > 0) {
                            if (examResultList.get(0).getResult().equals("right")) {
                                mSubjectEntity.setIsDo("0");
                            } else {
                                mSubjectEntity.setIsDo("1");
                            }
                        } else {
                            mSubjectEntity.setIsDo("1");
                        }

                        subjectList.add(mSubjectEntity);
                    }

                    mRadioEntity.setSubjectList(subjectList);
                    mAnswerSheetList.add(mRadioEntity);
                }
                if (mMultiList.size() > 0) {
                    AnswerSheetEntity mMultiEntity = new AnswerSheetEntity();
                    // The section number depends only on which earlier types are present: multiple
                    // choice is "二" after single choice, otherwise "一".
                    if (mRadioList.size() > 0) {
                        mMultiEntity.setId("1");
                        mMultiEntity.setNo("二");
                    } else {
                        mMultiEntity.setId("0");
                        mMultiEntity.setNo("一");
                    }
                    mMultiEntity.setType("多选题");

                    List<AnswerSheetEntity.SubjectEntity> subjectList = new ArrayList<>();
                    for (int i = 0; i < mMultiList.size(); i++) {
                        AnswerSheetEntity.SubjectEntity mSubjectEntity = new AnswerSheetEntity.SubjectEntity();
                        mSubjectEntity.setId(i+"");
                        mSubjectEntity.setNo((i+1)+"");
                        // The later setNo wins, so numbers continue after the single-choice
                        // questions: with 5 of them, the first multiple-choice question shows 6.
                        mSubjectEntity.setNo((mRadioList.size() + i + 1)+"");

                        List<UserExamAnswerNotes> examResultList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?",
                                IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, mMultiList.get(i).getQuestionId())
                                .find(UserExamAnswerNotes.class);
                        if (examResultList != null && examResultList.size() > 0) {
                            if (examResultList.get(0).getResult().equals("right")) {
                                mSubjectEntity.setIsDo("0");
                            } else {
                                mSubjectEntity.setIsDo("1");
                            }
                        } else {
                            mSubjectEntity.setIsDo("1");
                        }

                        subjectList.add(mSubjectEntity);
                    }

                    mMultiEntity.setSubjectList(subjectList);
                    mAnswerSheetList.add(mMultiEntity);
                }
                if (mJudgeList.size() > 0) {
                    AnswerSheetEntity mJudgeEntity = new AnswerSheetEntity();
                    // True/false is third when both earlier types exist, first when neither does,
                    // and second when exactly one does.
                    if (mRadioList.size() > 0 && mMultiList.size() > 0) {
                        mJudgeEntity.setId("2");
                        mJudgeEntity.setNo("三");
                    } else if (mRadioList.size() == 0 && mMultiList.size() == 0) {
                        mJudgeEntity.setId("0");
                        mJudgeEntity.setNo("一");
                    } else {
                        mJudgeEntity.setId("1");
                        mJudgeEntity.setNo("二");
                    }
                    mJudgeEntity.setType("判断题");

                    List<AnswerSheetEntity.SubjectEntity> subjectList = new ArrayList<>();
                    for (int i = 0; i < mJudgeList.size(); i++) {
                        AnswerSheetEntity.SubjectEntity mSubjectEntity = new AnswerSheetEntity.SubjectEntity();
                        mSubjectEntity.setId(i+"");
                        mSubjectEntity.setNo((i+1)+"");
                        // Example: 5 single-choice and 3 multiple-choice questions make the first
                        // true/false question number 9.
                        mSubjectEntity.setNo((mRadioList.size() + mMultiList.size() + i + 1)+"");

                        List<UserExamAnswerNotes> examResultList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?",
                                IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, mJudgeList.get(i).getQuestionId())
                                .find(UserExamAnswerNotes.class);
                        if (examResultList != null && examResultList.size() > 0) {
                            if (examResultList.get(0).getResult().equals("right")) {
                                mSubjectEntity.setIsDo("0");
                            } else {
                                mSubjectEntity.setIsDo("1");
                            }
                        } else {
                            mSubjectEntity.setIsDo("1");
                        }

                        subjectList.add(mSubjectEntity);
                    }

                    mJudgeEntity.setSubjectList(subjectList);
                    mAnswerSheetList.add(mJudgeEntity);
                }
                if (mFillBlankList.size() > 0) {
                    AnswerSheetEntity mFillBlankEntity = new AnswerSheetEntity();
                    // Fill-in-blank comes after however many of the other three types are present:
                    // all three gives 四, none gives 一, exactly two gives 三 below, and exactly one
                    // falls to 二.
                    if (mRadioList.size() > 0 && mMultiList.size() > 0 && mJudgeList.size() > 0) {
                        mFillBlankEntity.setId("3");
                        mFillBlankEntity.setNo("四");
                    } else if (mRadioList.size() == 0 && mMultiList.size() == 0 && mJudgeList.size() == 0) {
                        mFillBlankEntity.setId("0");
                        mFillBlankEntity.setNo("一");
                    } else if ((mRadioList.size() == 0 && mMultiList.size() > 0 && mJudgeList.size() > 0)
                            || (mRadioList.size() > 0 && mMultiList.size() == 0 && mJudgeList.size() > 0)
                            || (mRadioList.size() > 0 && mMultiList.size() > 0 && mJudgeList.size() == 0)) {
                        mFillBlankEntity.setId("2");
                        mFillBlankEntity.setNo("三");
                    } else {
                        mFillBlankEntity.setId("1");
                        mFillBlankEntity.setNo("二");
                    }
                    mFillBlankEntity.setType("填空题");

                    List<AnswerSheetEntity.SubjectEntity> subjectList = new ArrayList<>();
                    for (int i = 0; i < mFillBlankList.size(); i++) {
                        AnswerSheetEntity.SubjectEntity mSubjectEntity = new AnswerSheetEntity.SubjectEntity();
                        mSubjectEntity.setId(i+"");
                        mSubjectEntity.setNo((i+1)+"");
                        // Example: 5, 3 and 2 questions in the earlier types make the first
                        // fill-in-blank question number 11.
                        mSubjectEntity.setNo((mRadioList.size() + mMultiList.size() + mJudgeList.size() + i + 1)+"");

                        List<UserExamAnswerNotes> examResultList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?",
                                IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, mFillBlankList.get(i).getQuestionId())
                                .find(UserExamAnswerNotes.class);
                        if (examResultList != null && examResultList.size() > 0) {
                            if (examResultList.get(0).getResult().equals("right")) {
                                mSubjectEntity.setIsDo("0");
                            } else {
                                mSubjectEntity.setIsDo("1");
                            }
                        } else {
                            mSubjectEntity.setIsDo("1");
                        }

                        subjectList.add(mSubjectEntity);
                    }

                    mFillBlankEntity.setSubjectList(subjectList);
                    mAnswerSheetList.add(mFillBlankEntity);
                }
            } else {
                // With no questions the screen shows a toast and closes; the method still returns,
                // so onPostExecute then sees an empty sheet, hides the list and shows zero counts.
                dismissLoadingDialog();
                ToastUtils.show("暂无题目数据");
                finish();
            }

            return true;
        }

        /**
         * Runs on the main thread after doInBackground, so it can touch views and read the lists
         * and scores the task filled in.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissLoadingDialog();

            // The adapter is built from the finished section list; an empty list hides the
            // RecyclerView instead.
            if (mAnswerSheetList.size() > 0) {
                rvSubject.setVisibility(View.VISIBLE);

                mAnswerSheetResultSeeAdapter = new AnswerSheetResultSeeAdapter(mContext, mAnswerSheetList);
                rvSubject.setAdapter(mAnswerSheetResultSeeAdapter);
            } else {
                rvSubject.setVisibility(View.GONE);
            }

            tvRightNum.setText("答对：" + mRightList.size() + "题");
            tvWrongNum.setText("答错：" + mWrongList.size() + "题");
            // The "#.0" pattern always prints one decimal, so a total of 100 shows as "100.0".
            String totalScoreStr = new DecimalFormat("#.0").format(mTotalScore);
            String totalScoreText = "总分：" + totalScoreStr + "分";
            tvTotalScore.setText(totalScoreText);
            // A score of zero or less is shown and stored as "0"; a positive one uses the same
            // one-decimal format, e.g. 5 becomes "5.0".
            String getScoreStr = "0";
            if (mGetScore > 0) {
                getScoreStr = new DecimalFormat("#.0").format(mGetScore);
                String getScoreText = "得分：" + getScoreStr + "分";
                tvGetScore.setText(getScoreText);
            } else {
                String getScoreText = "得分：" + getScoreStr + "分";
                tvGetScore.setText(getScoreText);
            }

            // 修改答题结果
            List<UserExaminationInfo> userExaminationInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?",
                    IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId)
                    .find(UserExaminationInfo.class);
            // The summary is written only when a UserExaminationInfo row already exists for this
            // user, course and exam; no row is created here.
            if (userExaminationInfoList != null && userExaminationInfoList.size() > 0) {
                // LitePal's updateAll on a fresh instance writes only the fields set on it, so the
                // other columns of the matching rows are left as they were.
                UserExaminationInfo userExaminationInfo = new UserExaminationInfo();
                userExaminationInfo.setRightNumber(mRightList.size()+"");
                userExaminationInfo.setWrongNumber(mWrongList.size()+"");
                userExaminationInfo.setGetScore(getScoreStr);
                // Stores the right and wrong counts and the formatted score string as shown on
                // screen, using the same user, course and exam filter as the query above.
                userExaminationInfo.updateAll("userId = ? and courseId = ? and examId = ?",
                        IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId);
            }
        }

    }

}
