/*
 * Shows a finished exam in review mode, one question at a time, with the user's stored result, the
 * correct answer and the analysis, plus the exam's total score and the user's right, wrong and
 * score figures. initViews binds the views and starts LoadDataSynAsyncTask, whose worker thread
 * runs getExamSubjectList to read everything from the LitePal database into mSubjectTransformList
 * and to load the saved resume index into mCurrentPosition. onPostExecute then renders that
 * question on the main thread, or offers a restart when the saved index is past the end. The next
 * button in viewsClick advances mCurrentPosition and reuses the options adapter;
 * showRestartTipsDialog resets and saves the index as 0, and showTipsDialog saves the index after
 * the current one before finishing. mSubjectTransformList, mCurrentPosition and mSubjectNum are
 * the state all of these paths share.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.project.ideologicalpoliticalcloud.app.adapter.ExaminationRecitationOptionAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.Examination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExaminationInfo;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Every click listener in this class is this activity itself, so all taps on the registered views
 * are routed through the base class into viewsClick, which switches on the view id.
 */
public class ExaminationRecitationActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {
    /**
     * Header back button; its click opens the exit confirmation in showTipsDialog rather than
     * finishing at once.
     */
    private ImageButton ibBack;
    /**
     * Header right-hand button used as the next/complete control; its label flips between the
     * next-question and complete strings depending on whether mCurrentPosition is the last index.
     */
    private Button btRight;
    private TextView tvTitle;
    /**
     * Shows the current question's type name as stored in the question bank row.
     */
    private TextView tvExerciseType;
    /**
     * Shows position and total, so index 2 of 10 questions reads "3/10".
     */
    private TextView tvExerciseNum;
    /**
     * Question stem, passed through Html.fromHtml so markup stored with the question is shown
     * formatted rather than as raw tags.
     */
    private TextView tvSubjectContent;
    /**
     * Option list for every question type; each render path sets it visible and none hides it.
     */
    private RecyclerView rvSubjectOption;
    /**
     * For fill-blank questions this lists every option's content, one per line; for the other
     * types it shows the answer field as stored.
     */
    private TextView tvSubjectRightAnswer;
    private TextView tvSubjectAnalysis;
    /**
     * Shows the correct label in color_have_au only when the stored result equals "right"; any
     * other value, including a question with no saved answer note, shows the wrong label in red.
     */
    private TextView tvAnswerSign;
    /**
     * Right count, wrong count, total score and user score are filled once during loading and are
     * not changed by next or restart.
     */
    private TextView tvRightNum;
    private TextView tvWrongNum;
    private TextView tvTotalScore;
    private TextView tvGetScore;

    /**
     * Built on first display and again on restart; the next button keeps this instance and only
     * hands it the new question's answer data before asking it to redraw.
     */
    private ExaminationRecitationOptionAdapter mExaminationRecitationOptionAdapter;

    /**
     * Assigned in getLayoutId and used for the layout manager, adapters, dialogs and intents
     * instead of this.
     */
    private Context mContext;
    /**
     * Taken from the launching intent; it is matched against both the examId and the examLineId
     * columns in the queries below.
     */
    private String mExamId = "";
    /**
     * Shown as the header title after HTML parsing.
     */
    private String mExamName = "";
    /**
     * Zero-based index into mSubjectTransformList. Starts at 0, is replaced by the saved
     * alreadyPlay value while loading, and can equal the list size, which marks the review as
     * finished and triggers the restart prompt.
     */
    private int mCurrentPosition = 0;
    /**
     * Copied from the list size only when a question is actually rendered. It stays 0 while the
     * restart prompt raised during loading is pending, so a next tap in that state fails both
     * checks in viewsClick and shows the restart prompt again.
     */
    private int mSubjectNum = 0;

    /**
     * Display order of all questions: every radio question, then checkbox, then trueflase, then
     * fillblank, each group keeping its createDate order.
     */
    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();
    /**
     * Per-type buckets filled by getExamSubjectList and cleared at its start; their concatenation
     * in this order produces mSubjectTransformList.
     */
    private List<SubjectTransformEntity> mRadioSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mCheckBoxSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mTrueFalseSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mFillBlankSubjectTransformList = new ArrayList<>();
    /**
     * Backing list for the options adapter. On first display and on restart it is a copy of the
     * current question's options list, so "next" can clear and refill it without touching them.
     */
    private List<SubjectTransformEntity.OptionsBean> mSubjectOptionsList = new ArrayList<>();

    /**
     * Returns the layout resource and, as a side effect, stores this activity in mContext for the
     * rest of the class.
     */
    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_examination_recitation;
    }

    /**
     * Reads the intent extras, binds every view, sets up the header, registers the four click
     * targets, then shows a loading dialog and starts the background load that fills the question
     * list.
     */
    @Override
    public void initViews() {
        // Both extras are read without defaults, and mExamId is a bound argument in every LitePal
        // query in this class.
        mExamId = getIntent().getStringExtra("examId");
        mExamName = getIntent().getStringExtra("examName");

        ibBack = findView(R.id.ib_back);
        btRight = findView(R.id.bt_right);
        tvTitle = findView(R.id.tv_title);
        tvExerciseType = findView(R.id.tv_exercise_type);
        tvExerciseNum = findView(R.id.tv_exercise_num);
        tvSubjectContent = findView(R.id.tv_subject_content);
        rvSubjectOption = findView(R.id.rv_subject_option);
        tvSubjectRightAnswer = findView(R.id.tv_subject_right_answer);
        tvSubjectAnalysis = findView(R.id.tv_subject_analysis);
        tvRightNum = findView(R.id.tv_right_num);
        tvWrongNum = findView(R.id.tv_wrong_num);
        tvTotalScore = findView(R.id.tv_total_score);
        tvGetScore = findView(R.id.tv_get_score);
        tvAnswerSign = findView(R.id.tv_answer_sign);

        // Options are laid out as a vertical list.
        rvSubjectOption.setLayoutManager(new LinearLayoutManager(mContext));

        // The header shows both the back button and the right button; its label starts as next and
        // is corrected once the first question is known.
        ibBack.setVisibility(View.VISIBLE);
        btRight.setVisibility(View.VISIBLE);

        // The exam name may hold markup, so it is parsed the same way as stems and analyses.
        tvTitle.setText(Html.fromHtml(mExamName));
        btRight.setText(R.string.str_next_subject);

        // The back button, next button, share text and error-correction text are the only views
        // wired to viewsClick.
        ibBack.setOnClickListener(this);
        btRight.setOnClickListener(this);
        findView(R.id.tv_share).setOnClickListener(this);
        findView(R.id.tv_error_correction).setOnClickListener(this);

        // The loading dialog stays up until onPostExecute dismisses it, which it does before
        // choosing any of its branches.
        showLoadingDialog(getString(R.string.str_data_loading));
        // The task runs once per activity start; all database work happens on its worker thread.
        new LoadDataSynAsyncTask().execute();
    }

    /**
     * Left empty: loading starts from initViews instead.
     */
    @Override
    public void initData() {

    }

    /**
     * Left empty: click listeners are already set in initViews.
     */
    @Override
    public void registerListener() {

    }

    /**
     * Loads the exam data off the main thread and then renders the resume question; as an inner
     * class it reads and writes the activity's fields directly.
     */
    public class LoadDataSynAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Runs the whole database read and always returns true; onPostExecute decides what to show
         * from the loaded list and resume index, not from this value.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            getExamSubjectList();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            ExaminationRecitationActivity.this.dismissLoadingDialog();
            // Example: with 10 questions and alreadyPlay "10", 10 >= 10 opens the restart prompt;
            // mSubjectNum and the question views stay unset until the user confirms the restart.
            if(!mSubjectTransformList.isEmpty() && mCurrentPosition >= mSubjectTransformList.size()){
                showRestartTipsDialog();
            }else{
                if(mSubjectTransformList.size() > 0){
                    // mSubjectNum is only set on this path and in the restart listener, so the
                    // next button's bounds checks rely on one of them having run.
                    mSubjectNum = mSubjectTransformList.size();
                    if(mCurrentPosition >= mSubjectNum){
                        mCurrentPosition = mSubjectNum - 1;
                    }
                    // Example: with 10 questions, index 4 shows next and index 9 shows complete; a
                    // single-question exam always shows complete.
                    if (mSubjectNum > 1 && mCurrentPosition < (mSubjectNum - 1)) {
                        btRight.setVisibility(View.VISIBLE);
                        btRight.setText(R.string.str_next_subject);
                    } else {
                        btRight.setVisibility(View.VISIBLE);
                        btRight.setText(R.string.str_complete);
                    }

                    // Fills type, counter and stem for the resume question.
                    tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                    tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                    tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));

                    // The stored result string is compared exactly, so any case or spelling other
                    // than "right" counts as wrong.
                    if("right".equals(mSubjectTransformList.get(mCurrentPosition).getResult())){
                        tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                        tvAnswerSign.setText("回答正确");
                    }else{
                        tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                        tvAnswerSign.setText("回答错误");
                    }

                    // Fill-blank answers live in the option rows, so the correct-answer text is
                    // built from their contents instead of the answer field.
                    if("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())){
                        List<SubjectTransformEntity.OptionsBean> optionsList = mSubjectTransformList.get(mCurrentPosition).getOptions();
                        String answerContent = "";
                        // Joins contents with a newline between items: ["x", "y", "z"] gives
                        // "x\ny\nz", one item gives itself, and an empty list leaves only the
                        // heading.
                        if(optionsList.size() > 1){
                            for(int i = 0; i < optionsList.size() - 1; i++) {
                                answerContent = answerContent + optionsList.get(i).getContent() + "\n";
                            }
                            answerContent = answerContent + optionsList.get(optionsList.size() - 1).getContent();
                        }else if(optionsList.size() == 1){
                            answerContent = optionsList.get(0).getContent();
                        }
                        tvSubjectRightAnswer.setText("正确答案：\n" + answerContent);
                    }else{
                        tvSubjectRightAnswer.setText("正确答案： " + mSubjectTransformList.get(mCurrentPosition).getAnswer());
                    }

                    // The heading is prepended before parsing, so the whole string, heading
                    // included, goes through Html.fromHtml.
                    tvSubjectAnalysis.setText(Html.fromHtml("试题解析：" + mSubjectTransformList.get(mCurrentPosition).getAnalysis()));

                    // The three branches run identical code; getExamSubjectList keeps only these
                    // four type strings, so every listed question matches one of them.
                    if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())
                            || "checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList = new ArrayList<>(mSubjectTransformList.get(mCurrentPosition).getOptions());
                        rvSubjectOption.setVisibility(View.VISIBLE);
                        // Along with the options, the adapter receives the correct answer,
                        // question type, the user's stored answer and the stored result for this
                        // question.
                        mExaminationRecitationOptionAdapter = new ExaminationRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                        rvSubjectOption.setAdapter(mExaminationRecitationOptionAdapter);
                    } else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList = new ArrayList<>(mSubjectTransformList.get(mCurrentPosition).getOptions());
                        rvSubjectOption.setVisibility(View.VISIBLE);
                        mExaminationRecitationOptionAdapter = new ExaminationRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                        rvSubjectOption.setAdapter(mExaminationRecitationOptionAdapter);
                    } else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList = new ArrayList<>(mSubjectTransformList.get(mCurrentPosition).getOptions());
                        rvSubjectOption.setVisibility(View.VISIBLE);
                        mExaminationRecitationOptionAdapter = new ExaminationRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                        rvSubjectOption.setAdapter(mExaminationRecitationOptionAdapter);
                    }
                }else{
                    // No questions were found for this exam: the next button is hidden, a no-data
                    // toast is shown and the activity closes.
                    ExaminationRecitationActivity.this.dismissLoadingDialog();
                    btRight.setVisibility(View.GONE);
                    ToastUtils.show("暂无题目数据");

                    ExaminationRecitationActivity.this.finish();
                }
            }
        }
    }

    /**
     * Runs on the AsyncTask's worker thread. It posts the score views' texts to the main thread,
     * reads the resume point, then builds mSubjectTransformList. Question order is by type first
     * (radio, checkbox, trueflase, fillblank), then by createDate ascending within each type.
     */
    private void getExamSubjectList(){
        // Only the first matching Examination row is read; IdeologicalPoliticalCloudField.user
        // must already hold the current course for this and every later query. With no row, the
        // total-score view is left untouched.
        List<Examination> examinationList = LitePal.where("courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId).find(Examination.class);
        if(null != examinationList && examinationList.size() > 0){
            if(!TextUtils.isEmpty(examinationList.get(0).getTotalScore())){
                // DecimalFormat "#.0" keeps exactly one decimal and drops a leading zero: "85"
                // becomes "85.0" and "0.5" becomes ".5"; a non-numeric value makes parseDouble
                // throw NumberFormatException on the worker thread.
                String totalScoreStr = new DecimalFormat("#.0").format(Double.parseDouble(examinationList.get(0).getTotalScore()));
                // View updates are posted with runOnUiThread because this method runs on the
                // worker thread; the string is formatted first so the lambda captures an
                // effectively final value.
                runOnUiThread(() -> tvTotalScore.setText("总分：" + totalScoreStr + "分"));
            }else{
                // An empty stored total shows the label with no number.
                runOnUiThread(() -> tvTotalScore.setText("总分："));
            }
        }

        // The first matching UserExaminationInfo row supplies the right and wrong counts, the
        // user's score and the resume index; without a row those views stay as laid out and the
        // index stays 0.
        List<UserExaminationInfo> userExaminationInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId).find(UserExaminationInfo.class);
        if(null != userExaminationInfoList && userExaminationInfoList.size() > 0){
            // Counts are shown exactly as stored, with no number formatting.
            runOnUiThread(() -> tvRightNum.setText("答对：" + userExaminationInfoList.get(0).getRightNumber() + "题"));
            runOnUiThread(() -> tvWrongNum.setText("答错：" + userExaminationInfoList.get(0).getWrongNumber() + "题"));

            // Same one-decimal formatting and empty-value handling as the total score above.
            if(!TextUtils.isEmpty(userExaminationInfoList.get(0).getGetScore())){
                String getScoreStr = new DecimalFormat("#.0").format(Double.parseDouble(userExaminationInfoList.get(0).getGetScore()));
                runOnUiThread(() -> tvGetScore.setText("得分：" + getScoreStr + "分"));
            }else{
                runOnUiThread(() -> tvGetScore.setText("得分："));
            }

            // The saved value becomes the resume index for onPostExecute; AsyncTask makes writes
            // in doInBackground visible to onPostExecute, so no extra synchronisation is used. A
            // non-integer value makes parseInt throw NumberFormatException.
            if(!TextUtils.isEmpty(userExaminationInfoList.get(0).getAlreadyPlay())) {
                mCurrentPosition = Integer.parseInt(userExaminationInfoList.get(0).getAlreadyPlay());
            }
        }

        // Buckets are emptied before being refilled from the query below.
        mRadioSubjectTransformList.clear();
        mCheckBoxSubjectTransformList.clear();
        mTrueFalseSubjectTransformList.clear();
        mFillBlankSubjectTransformList.clear();

        // Rows come back oldest first by createDate, and the loop sorts them into buckets by type.
        // Example: checkbox c1, radio r1, fillblank f1, radio r2 in that order end up displayed as
        // r1, r2, c1, f1.
        List<ExamLineQuestionBank> examLineQuestionBankList = LitePal.where("courseId = ? and examLineId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId).order("createDate asc").find(ExamLineQuestionBank.class);
        if(null != examLineQuestionBankList && examLineQuestionBankList.size() > 0){
            // Each row is tested against the four type strings in turn; a row whose type matches
            // none of them is dropped and never displayed.
            for(int i = 0; i < examLineQuestionBankList.size(); i++){
                // Copies the row's identity, text and answer fields into a display entity, then
                // attaches the user's saved answer and the option rows.
                if("radio".equals(examLineQuestionBankList.get(i).getQuestionType())){
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(examLineQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(examLineQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(examLineQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(examLineQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(examLineQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(examLineQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(examLineQuestionBankList.get(i).getAnswer());

                    // One query per question; only the first matching note is used. With no note,
                    // user answer and result stay unset and the question shows as answered
                    // wrongly.
                    List<UserExamAnswerNotes> userExamAnswerNotesList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, examLineQuestionBankList.get(i).getQuestionId()).find(UserExamAnswerNotes.class);
                    if(null != userExamAnswerNotesList && userExamAnswerNotesList.size() > 0) {
                        subjectTransformEntity.setUserAnswer(userExamAnswerNotesList.get(0).getAnswer());
                        subjectTransformEntity.setResult(userExamAnswerNotesList.get(0).getResult());
                    }

                    // Options are read with no order clause, so they appear in whatever order
                    // LitePal returns them; a question without option rows gets an empty list
                    // rather than null.
                    List<SubjectTransformEntity.OptionsBean> options = new ArrayList<>();
                    List<ExamLineQuestionBankOption> examLineQuestionBankOptionList = LitePal.where("courseId = ? and examLineId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, examLineQuestionBankList.get(i).getQuestionId()).find(ExamLineQuestionBankOption.class);
                    if(null != examLineQuestionBankOptionList && examLineQuestionBankOptionList.size() > 0){
                        for(int j = 0; j < examLineQuestionBankOptionList.size(); j++){
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(examLineQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(examLineQuestionBankOptionList.get(j).getContent());
                            options.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(options);
                    subjectTransformEntity.setIsUpperLower(examLineQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(examLineQuestionBankList.get(i).getScore());

                    // The finished radio entity joins its bucket, keeping createDate order within
                    // the type.
                    mRadioSubjectTransformList.add(subjectTransformEntity);
                }

                // Same field mapping, note lookup and option loading as the radio branch,
                // collected into the checkbox bucket.
                if("checkbox".equals(examLineQuestionBankList.get(i).getQuestionType())){
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(examLineQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(examLineQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(examLineQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(examLineQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(examLineQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(examLineQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(examLineQuestionBankList.get(i).getAnswer());

                    // The note and option queries repeat per question here as well, so load time
                    // grows with the number of questions.
                    List<UserExamAnswerNotes> userExamAnswerNotesList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, examLineQuestionBankList.get(i).getQuestionId()).find(UserExamAnswerNotes.class);
                    if(null != userExamAnswerNotesList && userExamAnswerNotesList.size() > 0) {
                        subjectTransformEntity.setUserAnswer(userExamAnswerNotesList.get(0).getAnswer());
                        subjectTransformEntity.setResult(userExamAnswerNotesList.get(0).getResult());
                    }

                    List<SubjectTransformEntity.OptionsBean> options = new ArrayList<>();
                    List<ExamLineQuestionBankOption> examLineQuestionBankOptionList = LitePal.where("courseId = ? and examLineId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, examLineQuestionBankList.get(i).getQuestionId()).find(ExamLineQuestionBankOption.class);
                    if(null != examLineQuestionBankOptionList && examLineQuestionBankOptionList.size() > 0){
                        for(int j = 0; j < examLineQuestionBankOptionList.size(); j++){
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(examLineQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(examLineQuestionBankOptionList.get(j).getContent());
                            options.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(options);
                    subjectTransformEntity.setIsUpperLower(examLineQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(examLineQuestionBankList.get(i).getScore());

                    mCheckBoxSubjectTransformList.add(subjectTransformEntity);
                }

                // The type string is matched exactly as "trueflase", so rows must carry that
                // spelling to be shown; the same spelling is checked again when rendering.
                if("trueflase".equals(examLineQuestionBankList.get(i).getQuestionType())){
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(examLineQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(examLineQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(examLineQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(examLineQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(examLineQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(examLineQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(examLineQuestionBankList.get(i).getAnswer());

                    List<UserExamAnswerNotes> userExamAnswerNotesList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, examLineQuestionBankList.get(i).getQuestionId()).find(UserExamAnswerNotes.class);
                    if(null != userExamAnswerNotesList && userExamAnswerNotesList.size() > 0) {
                        subjectTransformEntity.setUserAnswer(userExamAnswerNotesList.get(0).getAnswer());
                        subjectTransformEntity.setResult(userExamAnswerNotesList.get(0).getResult());
                    }

                    List<SubjectTransformEntity.OptionsBean> options = new ArrayList<>();
                    List<ExamLineQuestionBankOption> examLineQuestionBankOptionList = LitePal.where("courseId = ? and examLineId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, examLineQuestionBankList.get(i).getQuestionId()).find(ExamLineQuestionBankOption.class);
                    if(null != examLineQuestionBankOptionList && examLineQuestionBankOptionList.size() > 0){
                        for(int j = 0; j < examLineQuestionBankOptionList.size(); j++){
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(examLineQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(examLineQuestionBankOptionList.get(j).getContent());
                            options.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(options);
                    subjectTransformEntity.setIsUpperLower(examLineQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(examLineQuestionBankList.get(i).getScore());

                    mTrueFalseSubjectTransformList.add(subjectTransformEntity);
                }

                // For this type the option rows hold the accepted blank answers, and their
                // contents are what the answer view lists as correct.
                if("fillblank".equals(examLineQuestionBankList.get(i).getQuestionType())){
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(examLineQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(examLineQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(examLineQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(examLineQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(examLineQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(examLineQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(examLineQuestionBankList.get(i).getAnswer());

                    List<UserExamAnswerNotes> userExamAnswerNotesList = LitePal.where("userId = ? and courseId = ? and examId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, examLineQuestionBankList.get(i).getQuestionId()).find(UserExamAnswerNotes.class);
                    if(null != userExamAnswerNotesList && userExamAnswerNotesList.size() > 0) {
                        subjectTransformEntity.setUserAnswer(userExamAnswerNotesList.get(0).getAnswer());
                        subjectTransformEntity.setResult(userExamAnswerNotesList.get(0).getResult());
                    }

                    List<SubjectTransformEntity.OptionsBean> options = new ArrayList<>();
                    List<ExamLineQuestionBankOption> examLineQuestionBankOptionList = LitePal.where("courseId = ? and examLineId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId, examLineQuestionBankList.get(i).getQuestionId()).find(ExamLineQuestionBankOption.class);
                    if(null != examLineQuestionBankOptionList && examLineQuestionBankOptionList.size() > 0){
                        for(int j = 0; j < examLineQuestionBankOptionList.size(); j++){
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(examLineQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(examLineQuestionBankOptionList.get(j).getContent());
                            options.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(options);
                    subjectTransformEntity.setIsUpperLower(examLineQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(examLineQuestionBankList.get(i).getScore());

                    // The fill-blank bucket is appended last, so these questions always come after
                    // every other type.
                    mFillBlankSubjectTransformList.add(subjectTransformEntity);
                }
            }

            // The buckets are appended in fixed type order, which is what makes grouping by type
            // take priority over createDate.
            mSubjectTransformList.addAll(mRadioSubjectTransformList);
            mSubjectTransformList.addAll(mCheckBoxSubjectTransformList);
            mSubjectTransformList.addAll(mTrueFalseSubjectTransformList);
            mSubjectTransformList.addAll(mFillBlankSubjectTransformList);
        }
    }

    /**
     * Handles the four registered click targets; each except the back button is guarded against
     * rapid repeat taps by ButtonUtils, keyed by the view id.
     */
    @Override
    public void viewsClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                // The back button always asks for confirmation; the hardware back key does the
                // same only when questions are loaded.
                showTipsDialog();
                break;
            case R.id.bt_right:
                // A second tap within ButtonUtils' interval is ignored, so one fast double tap
                // cannot skip a question.
                if (ButtonUtils.isFastDoubleClick(R.id.bt_right)) {
                    return;
                } else {
                    // With a single question there is nowhere to advance to, so every tap goes
                    // straight to the restart prompt.
                    if (mSubjectNum == 1) {
                        btRight.setVisibility(View.VISIBLE);
                        btRight.setText(R.string.str_complete);
                        showRestartTipsDialog();
                        return;
                    }

                    // Advances only while an index remains. Example with 5 questions: at index 3 a
                    // tap moves to 4 and, since 4 >= 4, relabels the button as complete; the next
                    // tap at 4 takes the else branch below.
                    if (mCurrentPosition < (mSubjectNum - 1)) {
                        mCurrentPosition++;

                        // The label is set after the increment, so it reflects whether the newly
                        // shown question is the last one.
                        if (mCurrentPosition >= (mSubjectNum - 1)) {
                            btRight.setVisibility(View.VISIBLE);
                            btRight.setText(R.string.str_complete);
                        } else {
                            btRight.setVisibility(View.VISIBLE);
                            btRight.setText(R.string.str_next_subject);
                        }

                        if (mCurrentPosition <= (mSubjectTransformList.size() - 1)) {
                            // mSubjectOptionsList is the list that was handed to the adapter when
                            // it was built; it is emptied here and refilled below for the new
                            // question, and notifyDataSetChanged then asks the adapter to redraw.
                            mSubjectOptionsList.clear();
                            tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                            tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                            tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));

                            // Same result marker, answer text and analysis rendering as on first
                            // display.
                            if("right".equals(mSubjectTransformList.get(mCurrentPosition).getResult())){
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                tvAnswerSign.setText("回答正确");
                            }else{
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                tvAnswerSign.setText("回答错误");
                            }

                            // Joins fill-blank option contents one per line, as in onPostExecute.
                            if("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())){
                                List<SubjectTransformEntity.OptionsBean> optionsList = mSubjectTransformList.get(mCurrentPosition).getOptions();
                                String answerContent = "";
                                if(optionsList.size() > 1){
                                    for(int i = 0; i < optionsList.size() - 1; i++) {
                                        answerContent = answerContent + optionsList.get(i).getContent() + "\n";
                                    }
                                    answerContent = answerContent + optionsList.get(optionsList.size() - 1).getContent();
                                }else if(optionsList.size() == 1){
                                    answerContent = optionsList.get(0).getContent();
                                }
                                tvSubjectRightAnswer.setText("正确答案：\n" + answerContent);
                            }else{
                                tvSubjectRightAnswer.setText("正确答案： " + mSubjectTransformList.get(mCurrentPosition).getAnswer());
                            }

                            tvSubjectAnalysis.setText(Html.fromHtml("试题解析：" + mSubjectTransformList.get(mCurrentPosition).getAnalysis()));

                            if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())
                                    || "checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                // Refilling rather than replacing the list keeps the adapter bound
                                // to the same list object.
                                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                rvSubjectOption.setVisibility(View.VISIBLE);
                                if (mExaminationRecitationOptionAdapter != null) {
                                    // The new question's answer, type, user answer and result are
                                    // passed before notifyDataSetChanged, so the redraw uses this
                                    // question's data rather than the previous one's.
                                    mExaminationRecitationOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                                    mExaminationRecitationOptionAdapter.notifyDataSetChanged();
                                } else {
                                    // Fallback that builds a fresh adapter over
                                    // mSubjectOptionsList when none exists yet.
                                    mExaminationRecitationOptionAdapter = new ExaminationRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                                    rvSubjectOption.setAdapter(mExaminationRecitationOptionAdapter);
                                }
                            } else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                rvSubjectOption.setVisibility(View.VISIBLE);
                                if (mExaminationRecitationOptionAdapter != null) {
                                    mExaminationRecitationOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                                    mExaminationRecitationOptionAdapter.notifyDataSetChanged();
                                } else {
                                    mExaminationRecitationOptionAdapter = new ExaminationRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                                    rvSubjectOption.setAdapter(mExaminationRecitationOptionAdapter);
                                }
                            } else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                rvSubjectOption.setVisibility(View.VISIBLE);
                                if (mExaminationRecitationOptionAdapter != null) {
                                    mExaminationRecitationOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                                    mExaminationRecitationOptionAdapter.notifyDataSetChanged();
                                } else {
                                    mExaminationRecitationOptionAdapter = new ExaminationRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                                    rvSubjectOption.setAdapter(mExaminationRecitationOptionAdapter);
                                }
                            }
                        }
                    } else {
                        // The last question is already shown: the index is not advanced, and the
                        // restart prompt is offered instead.
                        btRight.setVisibility(View.VISIBLE);
                        btRight.setText(R.string.str_complete);
                        showRestartTipsDialog();
                    }
                }
                break;
            case R.id.tv_share:
                // Opens the shared share sheet with the fixed arguments shown; nothing about the
                // current question is passed.
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_share)) {
                    CommonUtils.showShare(mContext, "all", "", "");
                }
                break;
            case R.id.tv_error_correction:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_error_correction)) {
                    // Opens the error-correction screen for the displayed question, passing its
                    // course, course line, question id and type as extras.
                    if(mSubjectTransformList.size() > 0){
                        // A resume point past the end (restart prompt cancelled) reports the last question.
                        SubjectTransformEntity subject = mSubjectTransformList.get(Math.min(mCurrentPosition, mSubjectTransformList.size() - 1));
                        Intent intent = new Intent(mContext, ErrorCorrectionActivity.class);
                        intent.putExtra("courseId", subject.getCourseId());
                        intent.putExtra("courseLineId", subject.getCourseLineId());
                        intent.putExtra("questionId", subject.getQuestionId());
                        intent.putExtra("questionType", subject.getQuestionType());
                        startActivity(intent);
                    }else{
                        // No questions loaded, so there is nothing to report.
                        ToastUtils.show("暂无题目数据");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the restart confirmation. The dialog's sure button is labelled with the cancel string
     * and only closes the dialog; its cancel button is labelled with the ok string and its
     * listener performs the restart.
     */
    private void showRestartTipsDialog(){
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setSure(getString(R.string.str_cancel));
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setCancel(getString(R.string.str_ok));
        rxDialogSureCancel.setContent(getString(R.string.str_sure_to_restart_exercise_recitation));
        // Declining leaves mCurrentPosition unchanged; if the prompt came from loading, no
        // question is on screen and mSubjectNum is still 0.
        rxDialogSureCancel.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.dismiss();
            }
        });
        // Restarts at the first question: resets and saves the index, then renders index 0 with a
        // fresh adapter.
        rxDialogSureCancel.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.dismiss();

                // The new index is saved only when a UserExaminationInfo row exists; otherwise the
                // reset lives only in memory.
                mCurrentPosition = 0;
                List<UserExaminationInfo> userExaminationInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId).find(UserExaminationInfo.class);
                if(null != userExaminationInfoList && userExaminationInfoList.size() > 0){
                    // The new object has only alreadyPlay set, and updateAll writes it to every
                    // row matching the user, course and exam.
                    UserExaminationInfo userExaminationInfo = new UserExaminationInfo();
                    userExaminationInfo.setAlreadyPlay(mCurrentPosition + "");
                    userExaminationInfo.updateAll("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId);
                }

                // This repeats the first-display logic from onPostExecute for index 0, including a
                // new adapter bound to a copy of that question's options list.
                mSubjectNum = mSubjectTransformList.size();
                if(mCurrentPosition >= mSubjectNum){
                    mCurrentPosition = mSubjectNum - 1;
                }
                // At index 0 the button reads next when there is more than one question and
                // complete when there is exactly one.
                if (mSubjectNum > 1 && mCurrentPosition < (mSubjectNum - 1)) {
                    btRight.setVisibility(View.VISIBLE);
                    btRight.setText(R.string.str_next_subject);
                } else {
                    btRight.setVisibility(View.VISIBLE);
                    btRight.setText(R.string.str_complete);
                }

                // Fills type, counter, stem, result marker, answer text and analysis for the first
                // question, exactly as onPostExecute does.
                tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));

                // Results saved from the earlier attempt are still shown after a restart, since
                // only the index is reset.
                if("right".equals(mSubjectTransformList.get(mCurrentPosition).getResult())){
                    tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                    tvAnswerSign.setText("回答正确");
                }else{
                    tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                    tvAnswerSign.setText("回答错误");
                }

                // Fill-blank answers are joined one per line, as in the other two render paths.
                if("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())){
                    List<SubjectTransformEntity.OptionsBean> optionsList = mSubjectTransformList.get(mCurrentPosition).getOptions();
                    String answerContent = "";
                    if(optionsList.size() > 1){
                        for(int i = 0; i < optionsList.size() - 1; i++) {
                            answerContent = answerContent + optionsList.get(i).getContent() + "\n";
                        }
                        answerContent = answerContent + optionsList.get(optionsList.size() - 1).getContent();
                    }else if(optionsList.size() == 1){
                        answerContent = optionsList.get(0).getContent();
                    }
                    tvSubjectRightAnswer.setText("正确答案：\n" + answerContent);
                }else{
                    tvSubjectRightAnswer.setText("正确答案： " + mSubjectTransformList.get(mCurrentPosition).getAnswer());
                }

                tvSubjectAnalysis.setText(Html.fromHtml("试题解析：" + mSubjectTransformList.get(mCurrentPosition).getAnalysis()));

                if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())
                        || "checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    // A fresh copy and a fresh adapter replace the old ones, so any list the
                    // previous adapter held is left alone.
                    mSubjectOptionsList = new ArrayList<>(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.VISIBLE);
                    mExaminationRecitationOptionAdapter = new ExaminationRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                    rvSubjectOption.setAdapter(mExaminationRecitationOptionAdapter);
                } else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    mSubjectOptionsList = new ArrayList<>(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.VISIBLE);
                    mExaminationRecitationOptionAdapter = new ExaminationRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                    rvSubjectOption.setAdapter(mExaminationRecitationOptionAdapter);
                } else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    mSubjectOptionsList = new ArrayList<>(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.VISIBLE);
                    mExaminationRecitationOptionAdapter = new ExaminationRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer(), mSubjectTransformList.get(mCurrentPosition).getResult());
                    rvSubjectOption.setAdapter(mExaminationRecitationOptionAdapter);
                }
            }
        });
        // The dialog is shown without blocking; everything above runs only when a button is
        // tapped.
        rxDialogSureCancel.show();
    }

    /**
     * Builds the exit confirmation with the same swapped button layout as the restart dialog: the
     * button labelled with the cancel string closes it, and the one labelled with the ok string
     * saves progress and finishes.
     */
    private void showTipsDialog(){
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setSure(getString(R.string.str_cancel));
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setCancel(getString(R.string.str_ok));
        rxDialogSureCancel.setContent(getString(R.string.str_sure_to_exit_recitation));
        // Staying keeps the current question and all state unchanged.
        rxDialogSureCancel.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.dismiss();
            }
        });
        // Saves progress, then closes the activity.
        rxDialogSureCancel.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.dismiss();

                // Saves the index after the current one, so the next open resumes one question
                // further. Example: leaving at index 3 saves "4" and reopens at the fifth
                // question; leaving at index 9 of 10 saves "10", which triggers the restart prompt
                // on the next open. Nothing is saved when no row exists.
                List<UserExaminationInfo> userExaminationInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId).find(UserExaminationInfo.class);
                if(null != userExaminationInfoList && userExaminationInfoList.size() > 0){
                    UserExaminationInfo userExaminationInfo = new UserExaminationInfo();
                    userExaminationInfo.setAlreadyPlay((mCurrentPosition + 1) + "");
                    userExaminationInfo.updateAll("userId = ? and courseId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId);
                }
                // updateAll runs synchronously on the main thread, so the save finishes before
                // finish is called.
                finish();
            }
        });
        rxDialogSureCancel.show();
    }

    /**
     * Intercepts the first back-key press: with questions loaded it asks for confirmation through
     * showTipsDialog, otherwise it finishes at once; returning true consumes the event so the
     * default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(mSubjectTransformList.size() > 0){
                showTipsDialog();
            }else{
                finish();
            }
            return true;
        }
        // Other keys, and back-key repeats from a held key, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
