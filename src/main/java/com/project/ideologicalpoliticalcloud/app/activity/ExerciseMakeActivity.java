/*
 * Runs a chapter practice session: it reads the chapter's questions and options from the local
 * LitePal tables, lets the user answer them one at a time, grades each answer on the device, and
 * stores one note per question plus a progress index. initViews restores the saved index and
 * starts LoadDataSynAsyncTask, whose background step builds mSubjectTransformList through
 * getChapterAnswerList and whose UI step shows the question at mCurrentPosition. The right-hand
 * button then switches between grading the shown question and moving on, steered by the hasAnswer
 * and isNext flags, while mSubjectOptionsList holds the option objects of whichever question is on
 * screen. Leaving through the confirmation dialog or finishing the last question calls
 * saveExerciseRecord, which writes the notes and progress and posts RefreshChapterList. The answer
 * sheet screen can move mCurrentPosition through onActivityResult.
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

import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.ExerciseMakeOptionAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterInfo;
import com.project.ideologicalpoliticalcloud.app.event.RefreshChapterList;
import com.project.ideologicalpoliticalcloud.app.requestEntity.SaveExerciseRecordRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.ToExerciseAnswerSheetDataHolder;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.DateUtil;
import com.project.ideologicalpoliticalcloud.app.utils.StringUtils;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Clicks on views whose listener is set to this activity are dispatched by view id in viewsClick.
 * The base class also supplies findView and the loading dialog calls used here.
 */
public class ExerciseMakeActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    /**
     * Header controls. The right-hand button is the single action button of the screen: it grades,
     * advances or completes, depending on the flags below.
     */
    private ImageButton ibBack;
    private Button btRight;
    private TextView tvTitle;
    /**
     * Question header and stem views. The stem, like the analysis and the chapter title, goes
     * through Html.fromHtml, so it may carry markup.
     */
    private TextView tvExerciseType;
    private TextView tvExerciseNum;
    private TextView tvSubjectContent;
    private RecyclerView rvSubjectOption;
    /**
     * Result area, shown only after a question is graded: the right or wrong sign, the correct
     * answer and the analysis. Each navigation path either hides all three or fills all three.
     */
    private TextView tvAnswerSign;
    private TextView tvSubjectRightAnswer;
    private TextView tvSubjectAnalysis;
    /**
     * Footer actions handled in viewsClick: error correction, answer sheet and share.
     */
    private TextView tvErrorCorrection;
    private TextView tvAnswerSheet;
    private TextView tvShare;

    /**
     * Assigned in getLayoutId and used as the context for the adapter, the dialogs and the
     * intents.
     */
    private Context mContext;
    /**
     * Replaced in initViews by the intent extras. A missing extra leaves null, which then goes
     * into the progress queries and the title.
     */
    private String mChapterId = "";
    private String mChapterName = "";

    /**
     * hasAnswer and isNext together form the screen state read by the action button and the exit
     * dialog. Both false means the screen waits for input. hasAnswer alone means an answer was
     * entered but not graded. isNext alone means the shown question is graded and the next press
     * moves on.
     */
    private boolean hasAnswer = false;
    private boolean isNext = false;
    /**
     * Index into mSubjectTransformList of the question on screen. It can equal the question count
     * when saved progress says the chapter is finished, so the back handling and the footer
     * actions test for that case before indexing.
     */
    private int mCurrentPosition = 0;
    /**
     * Question count, copied from the list size once loading ends. It is used for the
     * last-question checks and the position-over-total label.
     */
    private int mSubjectNum = 0;
    /**
     * Progress read at start-up. Questions with a lower index are marked answered in
     * onPostExecute, and restarting sets it back to zero.
     */
    private int mOldPosition = 0;
    /**
     * All of the chapter's questions in display order: every radio question, then checkbox, then
     * trueflase, then fillblank. Each entry also carries the user's answer for this session, and
     * that value decides whether the question is shown for review or for input.
     */
    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();
    /**
     * Per-type buckets, filled by getChapterAnswerList and appended in turn to
     * mSubjectTransformList. They are cleared at the start of each load.
     */
    private List<SubjectTransformEntity> mRadioSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mCheckBoxSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mTrueFalseSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mFillBlankSubjectTransformList = new ArrayList<>();
    /**
     * Backing list of the option adapter. It is cleared and refilled with the option objects of
     * the shown question. Because addAll copies references, edits made through this list change
     * the same objects held inside the question entry.
     */
    private List<SubjectTransformEntity.OptionsBean> mSubjectOptionsList = new ArrayList<>();
    private ExerciseMakeOptionAdapter mExerciseMakeOptionAdapter;
    /**
     * Index of the last tapped single-choice option. It is cleared whenever a question is shown.
     */
    private List<Integer> mSelectedData = new ArrayList<>();
    /**
     * Checked options of a checkbox question, kept both as objects and as option letters. The
     * letter list is shared with the adapter through setCheckedData, and both lists are cleared
     * when another question is shown.
     */
    private List<SubjectTransformEntity.OptionsBean> mCheckedOptionsList = new ArrayList<>();
    private List<String> mCheckedStrList = new ArrayList<>();
    /**
     * Scratch answer for the shown question. For radio and trueflase it is the picked option
     * letter, for checkbox the checked letters joined together, and for fillblank a string with
     * one 0 or 1 mark per blank. It is reset to empty before each question.
     */
    private String mAnswerStr = "";

    /**
     * Answer records gathered in this session, in grading order. saveExerciseRecord writes them
     * into the notes table, and restarting clears them.
     */
    private List<SaveExerciseRecordRequestEntity.AnswerRecordsBean> mResultList = new ArrayList<>();
    /**
     * Wall-clock milliseconds, taken when a question becomes answerable and when it is graded.
     * Their difference gives the recorded answer time.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    /**
     * Id and type of the shown question. They are refreshed on each navigation and passed to
     * saveExerciseRecord.
     */
    private String mQuestionId = "";
    private String mQuestionType = "";
    /**
     * The progress value passed to saveExerciseRecord. It is the index of the question to resume
     * at, the furthest one reached.
     */
    private int mAlreadyPlayNum = 0;

    /**
     * Called by the base class to get the layout. As a side effect it assigns mContext, so the
     * context is set once the layout has been requested.
     */
    @Override
    public int getLayoutId() {
        mContext = ExerciseMakeActivity.this;
        return R.layout.activity_exercise_make;
    }

    /**
     * Restores saved progress for this user, course and chapter, binds the views and starts the
     * background load. The question list is still empty when this method returns; the first
     * question appears in LoadDataSynAsyncTask.onPostExecute.
     */
    @Override
    public void initViews() {
        // getStringExtra returns null when the caller did not supply the extra.
        mChapterId = getIntent().getStringExtra("chapterId");
        mChapterName = getIntent().getStringExtra("chapterName");
        //Restore the user's progress in this chapter
        List<UserChapterInfo> mUserChapterInfoList = LitePal.where("userId = ? and courseId = ? and chapterId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId).find(UserChapterInfo.class);
        // Only the first matching progress row is read. A stored value that is not a decimal
        // integer makes Integer.parseInt throw NumberFormatException here.
        if (mUserChapterInfoList != null && mUserChapterInfoList.size() > 0) {
            String alreadyPlay = mUserChapterInfoList.get(0).getAlreadyPlay();
            if (!TextUtils.isEmpty(alreadyPlay)) {
                // One saved index seeds three values: the current position, the cut-off below
                // which questions count as answered, and the progress to save later. For example,
                // a stored "3" opens the chapter at the fourth question with the first three
                // marked answered.
                mCurrentPosition = Integer.parseInt(alreadyPlay);
                mOldPosition = Integer.parseInt(alreadyPlay);
                mAlreadyPlayNum = Integer.parseInt(alreadyPlay);
            }
        }
        ibBack = findView(R.id.ib_back);
        btRight = findView(R.id.bt_right);
        tvTitle = findView(R.id.tv_title);
        tvExerciseType = findView(R.id.tv_exercise_type);
        tvExerciseNum = findView(R.id.tv_exercise_num);
        tvSubjectContent = findView(R.id.tv_subject_content);
        rvSubjectOption = findView(R.id.rv_subject_option);
        tvAnswerSign = findView(R.id.tv_answer_sign);
        tvSubjectRightAnswer = findView(R.id.tv_subject_right_answer);
        tvSubjectAnalysis = findView(R.id.tv_subject_analysis);
        tvErrorCorrection = findView(R.id.tv_error_correction);
        tvAnswerSheet = findView(R.id.tv_answer_sheet);
        tvShare = findView(R.id.tv_share);
        // A layout manager has to be set before the adapter created in onPostExecute can lay out
        // the options.
        rvSubjectOption.setLayoutManager(new LinearLayoutManager(mContext));

        ibBack.setVisibility(View.VISIBLE);
        btRight.setVisibility(View.VISIBLE);
        // The result area stays hidden until a question is graded.
        tvSubjectAnalysis.setVisibility(View.GONE);
        tvAnswerSign.setVisibility(View.GONE);
        tvSubjectRightAnswer.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml(mChapterName));
        btRight.setText(R.string.str_ok);

        // Each of these clicks is dispatched by view id in viewsClick.
        ibBack.setOnClickListener(this);
        btRight.setOnClickListener(this);
        tvErrorCorrection.setOnClickListener(this);
        tvAnswerSheet.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        // The dialog is dismissed at the start of onPostExecute, or earlier by
        // getChapterAnswerList when the chapter has no questions.
        showLoadingDialog(getString(R.string.str_data_loading));
        //Load the chapter's questions
        new LoadDataSynAsyncTask().execute();
    }

    /**
     * Left empty; the data is loaded from initViews through LoadDataSynAsyncTask.
     */
    @Override
    public void initData() {

    }

    /**
     * Left empty; click listeners are set in initViews and the option listeners on each new
     * adapter.
     */
    @Override
    public void registerListener() {

    }

    //Loads the question data in the background
    public class LoadDataSynAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Fills mSubjectTransformList off the main thread. The Boolean result is always true, and
         * onPostExecute does not read it.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            getChapterAnswerList(mChapterId);
            return true;
        }

        /**
         * Runs on the main thread once loading ends. It shows either the restart dialog or the
         * question at mCurrentPosition, using a fresh adapter with its three input listeners.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissLoadingDialog();
            // getChapterAnswerList has already closed the screen when the chapter has no questions.
            if (isFinishing()) {
                return;
            }
            // Saved progress at or past the question count means the chapter was finished. With 12
            // questions and a stored "12", the restart dialog is offered instead of a question.
            if(mCurrentPosition >= mSubjectTransformList.size()) {
                //All questions done, offer to start over
                showRestartTipsDialog();
            }else {
                if (mSubjectTransformList.size() > 0) {
                    //Questions before the saved position count as answered
                    for (int i = 0; i < mSubjectTransformList.size(); i++) {
                        if (i < mOldPosition) {
                            // Any non-empty user answer makes later navigation treat the question
                            // as already answered, because both navigation paths test it with
                            // TextUtils.isEmpty. For example, a saved progress of 3 marks indices
                            // 0, 1 and 2. The answer kept in the question's note is shown and
                            // graded; "A" only marks a question that has no note.
                            List<UserChapterAnswerNotes> notes = LitePal.where("userId = ? and courseId = ? and chapterId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId, mSubjectTransformList.get(i).getQuestionId()).find(UserChapterAnswerNotes.class);
                            mSubjectTransformList.get(i).setUserAnswer(notes.size() > 0 && !TextUtils.isEmpty(notes.get(0).getAnswer()) ? notes.get(0).getAnswer() : "A");
                        } else {
                            // Questions at or past the saved index start with an empty user
                            // answer, so navigation offers them for input.
                            mSubjectTransformList.get(i).setUserAnswer("");
                        }
                    }
                    btRight.setVisibility(View.VISIBLE);
                    // The count is fixed here, and the later paths do not reload the list.
                    mSubjectNum = mSubjectTransformList.size();
                    // In this branch the position is already below the count, so the clamp only
                    // bounds the index used below.
                    if (mCurrentPosition >= mSubjectNum) {
                        mCurrentPosition = mSubjectNum - 1;
                    }
                    // The adapter is created while mSubjectOptionsList is still empty, and it gets
                    // the shown question's answer and type. The options are added further down and
                    // announced with notifyDataSetChanged.
                    mExerciseMakeOptionAdapter = new ExerciseMakeOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                    rvSubjectOption.setAdapter(mExerciseMakeOptionAdapter);
                    // Input is enabled, and the adapter receives the shared checked-letter list,
                    // which starts empty.
                    mExerciseMakeOptionAdapter.setCanOption(true);
                    mExerciseMakeOptionAdapter.setCheckedData(mCheckedStrList);

                    //Single choice option click
                    mExerciseMakeOptionAdapter.setOnItemClickListener(new ExerciseMakeOptionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A tap replaces any earlier pick: the selection moves, any
                            // right-answer highlight is cleared with -1, and the tapped option's
                            // letter becomes the answer to grade.
                            mExerciseMakeOptionAdapter.setSelection(position);
                            mExerciseMakeOptionAdapter.setRight(-1);
                            mSelectedData.clear();
                            mSelectedData.add(position);
                            hasAnswer = true;
                            mAnswerStr = mSubjectOptionsList.get(position).getOption();
                        }
                    });
                    //Multiple choice (checkbox) option click
                    mExerciseMakeOptionAdapter.setOnItemCheckedListener(new ExerciseMakeOptionAdapter.OnItemCheckedListener() {
                        @Override
                        public void onItemChecked(boolean isChecked, int position, SubjectTransformEntity.OptionsBean itemAnswerBean) {
                            // The adapter's selection map is keyed by option letter, and the
                            // letter list is handed back so the adapter draws the same checks.
                            // Unchecking removes the first equal letter and the matching object.
                            mExerciseMakeOptionAdapter.getIsSelected().put(itemAnswerBean.getOption(), isChecked);
                            if (isChecked) {
                                mCheckedOptionsList.add(itemAnswerBean);
                                mCheckedStrList.add(itemAnswerBean.getOption());
                            } else {
                                mCheckedOptionsList.remove(itemAnswerBean);
                                mCheckedStrList.remove(itemAnswerBean.getOption());
                            }
                            mExerciseMakeOptionAdapter.notifyDataSetChanged();
                            mExerciseMakeOptionAdapter.setCheckedData(mCheckedStrList);
                            // Any check or uncheck counts as input, even when every box ends up
                            // unchecked; grading then sees an empty letter string.
                            hasAnswer = true;
                        }
                    });
                    //Fill-in-the-blank input edits
                    mExerciseMakeOptionAdapter.setOnItemEditChangedListener(new ExerciseMakeOptionAdapter.OnItemEditChangedListener() {
                        @Override
                        public void onItemEditChanged(View editView, String editStr, int position) {
                            // The typed text is stored in the option field of that blank. Because
                            // mSubjectOptionsList holds the question's own option objects, grading
                            // later compares this text with the blank's content field.
                            mSubjectOptionsList.get(position).setOption(editStr);
                            // Typing in any blank counts as input, even if the text is erased
                            // again.
                            hasAnswer = true;
                        }
                    });
                    tvExerciseType.setVisibility(View.VISIBLE);
                    tvExerciseNum.setVisibility(View.VISIBLE);
                    tvSubjectContent.setVisibility(View.VISIBLE);
                    // The type name and stem are shown, and the counter reads position plus one
                    // over the count. The answer timer for this question starts here.
                    tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                    tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                    tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));
                    mStartTime = System.currentTimeMillis();
                    mQuestionId = mSubjectTransformList.get(mCurrentPosition).getQuestionId();
                    mQuestionType = mSubjectTransformList.get(mCurrentPosition).getQuestionType();
                    // The four known types show their options the same way. Any other type hides
                    // both the options and the action button, which leaves that question with no
                    // way to submit.
                    if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                        rvSubjectOption.setVisibility(View.VISIBLE);
                    }else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                        rvSubjectOption.setVisibility(View.VISIBLE);
                    }else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                        rvSubjectOption.setVisibility(View.VISIBLE);
                    }else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                        rvSubjectOption.setVisibility(View.VISIBLE);
                    }else {
                        //Unknown question type: hide the option list
                        rvSubjectOption.setVisibility(View.GONE);
                        btRight.setVisibility(View.GONE);
                    }
                    if (mExerciseMakeOptionAdapter != null) {
                        mExerciseMakeOptionAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Reached only when the list is empty and the screen is not already finishing.
                    // The button is hidden, a toast is shown and the screen closes.
                    btRight.setVisibility(View.GONE);
                    ToastUtils.show("\u6682\u65e0\u9898\u76ee\u6570\u636e");
                    finish();
                }
            }
        }
    }

    //Reads the chapter's questions, grouped by type
    private void getChapterAnswerList(String chapterId){
        // Runs on the background thread. Each question row is copied into a
        // SubjectTransformEntity, its options are read by a second query, and the entry goes into
        // the bucket for its type; rows of any other type are skipped. The buckets are then
        // appended by type, so a chapter created as radio, fillblank, radio is shown as radio,
        // radio, fillblank.
        mRadioSubjectTransformList.clear();
        mCheckBoxSubjectTransformList.clear();
        mTrueFalseSubjectTransformList.clear();
        mFillBlankSubjectTransformList.clear();
        // Rows come back in ascending createDate order, and that order is kept within each type.
        List<ChapterQuestionBank> chapterQuestionBankList = LitePal.where("courseId = ? and chapterId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), chapterId).order("createDate asc").find(ChapterQuestionBank.class);
        if(chapterQuestionBankList != null && chapterQuestionBankList.size() > 0){
            for(int i = 0; i < chapterQuestionBankList.size(); i++){
                //Single choice
                if("radio".equals(chapterQuestionBankList.get(i).getQuestionType())) {
                    // The four type blocks build the entry in the same way. They differ only in
                    // how the fillblank block fills the option field, and each one adds to its own
                    // bucket.
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(chapterQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(chapterQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(chapterQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(chapterQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(chapterQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(chapterQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(chapterQuestionBankList.get(i).getAnswer());
                    //Load the options
                    List<SubjectTransformEntity.OptionsBean> mOptionsBeanList = new ArrayList<>();
                    // Options are matched by course, chapter and question id. There is no ordering
                    // clause, so options appear in the order the query returns them.
                    List<ChapterQuestionBankOption> chapterQuestionBankOptionList = LitePal.where("courseId = ? and chapterId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(), chapterId, chapterQuestionBankList.get(i).getQuestionId()).find(ChapterQuestionBankOption.class);
                    if (chapterQuestionBankOptionList != null && chapterQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < chapterQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            // The option field holds the letter that grading compares with the
                            // answer; content is the text shown.
                            optionsBean.setOption(chapterQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(chapterQuestionBankOptionList.get(j).getContent());
                            mOptionsBeanList.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(mOptionsBeanList);
                    subjectTransformEntity.setIsUpperLower(chapterQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(chapterQuestionBankList.get(i).getScore());
                    mRadioSubjectTransformList.add(subjectTransformEntity);
                }

                //Multiple choice
                if("checkbox".equals(chapterQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(chapterQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(chapterQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(chapterQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(chapterQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(chapterQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(chapterQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(chapterQuestionBankList.get(i).getAnswer());
                    //Load the options
                    List<SubjectTransformEntity.OptionsBean> mOptionsBeanList = new ArrayList<>();
                    List<ChapterQuestionBankOption> chapterQuestionBankOptionList = LitePal.where("courseId = ? and chapterId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(),  chapterId, chapterQuestionBankList.get(i).getQuestionId()).find(ChapterQuestionBankOption.class);
                    if (chapterQuestionBankOptionList != null && chapterQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < chapterQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(chapterQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(chapterQuestionBankOptionList.get(j).getContent());
                            mOptionsBeanList.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(mOptionsBeanList);
                    subjectTransformEntity.setIsUpperLower(chapterQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(chapterQuestionBankList.get(i).getScore());
                    mCheckBoxSubjectTransformList.add(subjectTransformEntity);
                }

                //True / false
                if("trueflase".equals(chapterQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(chapterQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(chapterQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(chapterQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(chapterQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(chapterQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(chapterQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(chapterQuestionBankList.get(i).getAnswer());
                    //Load the options
                    List<SubjectTransformEntity.OptionsBean> mOptionsBeanList = new ArrayList<>();
                    List<ChapterQuestionBankOption> chapterQuestionBankOptionList = LitePal.where("courseId = ? and chapterId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(),  chapterId, chapterQuestionBankList.get(i).getQuestionId()).find(ChapterQuestionBankOption.class);
                    if (chapterQuestionBankOptionList != null && chapterQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < chapterQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(chapterQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(chapterQuestionBankOptionList.get(j).getContent());
                            mOptionsBeanList.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(mOptionsBeanList);
                    subjectTransformEntity.setIsUpperLower(chapterQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(chapterQuestionBankList.get(i).getScore());
                    mTrueFalseSubjectTransformList.add(subjectTransformEntity);
                }

                //Fill in the blank: option starts empty, content holds the expected text
                if("fillblank".equals(chapterQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(chapterQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(chapterQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(chapterQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(chapterQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(chapterQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(chapterQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(chapterQuestionBankList.get(i).getAnswer());
                    //Load the options
                    List<SubjectTransformEntity.OptionsBean> mOptionsBeanList = new ArrayList<>();
                    List<ChapterQuestionBankOption> chapterQuestionBankOptionList = LitePal.where("courseId = ? and chapterId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getCurrentCourseId(),  chapterId, chapterQuestionBankList.get(i).getQuestionId()).find(ChapterQuestionBankOption.class);
                    if (chapterQuestionBankOptionList != null && chapterQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < chapterQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            // Grading compares this field with content, so a blank left untouched
                            // is graded right only when its expected content is empty as well.
                            optionsBean.setOption("");
                            optionsBean.setContent(chapterQuestionBankOptionList.get(j).getContent());
                            mOptionsBeanList.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(mOptionsBeanList);
                    subjectTransformEntity.setIsUpperLower(chapterQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(chapterQuestionBankList.get(i).getScore());
                    mFillBlankSubjectTransformList.add(subjectTransformEntity);
                }
            }
            // Appending in this fixed order sets the display order, and with it the indices that
            // saved progress and the answer sheet refer to.
            mSubjectTransformList.addAll(mRadioSubjectTransformList);
            mSubjectTransformList.addAll(mCheckBoxSubjectTransformList);
            mSubjectTransformList.addAll(mTrueFalseSubjectTransformList);
            mSubjectTransformList.addAll(mFillBlankSubjectTransformList);
        } else {
            dismissLoadingDialog();
            ToastUtils.show("\u6682\u65e0\u9898\u76ee\u4fe1\u606f");
            finish();
        }
    }

    //Saves progress and the answer records to the local database
    private void saveExerciseRecord(String questionId, String questionType, List<SaveExerciseRecordRequestEntity.AnswerRecordsBean> answerRecordsBeans, boolean isFinish, int alreadyPlayNum){
        // Writes the progress index and the session's answer records, shows a toast, posts
        // RefreshChapterList, and closes the screen when isFinish is true. The exit dialog passes
        // true; completing the last question passes false so that the restart dialog can follow.
        List<UserChapterInfo> mUserChapterInfoList = LitePal.where("userId = ? and courseId = ? and chapterId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId).find(UserChapterInfo.class);
        // The progress row is only updated. When no row exists for this user, course and chapter,
        // none is created, and only the notes are written.
        if (mUserChapterInfoList != null && mUserChapterInfoList.size() > 0) {
            UserChapterInfo updateUserChapterInfo = new UserChapterInfo();
            // Progress is stored as text. Any positive index sets state "2" and zero sets "1":
            // saving 4 stores "4" and "2", and saving 0 stores "0" and "1".
            updateUserChapterInfo.setAlreadyPlay("" +  alreadyPlayNum);
            if(alreadyPlayNum > 0){
                updateUserChapterInfo.setState("2");
            }else {
                updateUserChapterInfo.setState("1");
            }
            // LitePal's updateAll on a fresh object writes only the fields set on it, so the other
            // columns of the matching rows keep their values.
            updateUserChapterInfo.updateAll("userId = ? and courseId = ? and chapterId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId);
        }

        //Insert or update one note per answered question
        for (int i = 0; i < answerRecordsBeans.size(); i++) {
            // Each record becomes one note per question: it is inserted when none exists and
            // overwritten otherwise. If the list holds two records for one question, the later one
            // wins, because its pass takes the update branch.
            List<UserChapterAnswerNotes> userChapterAnswerNotesList = LitePal.where("userId = ? and courseId = ? and chapterId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId, answerRecordsBeans.get(i).getQuestionId()).find(UserChapterAnswerNotes.class);
            if (userChapterAnswerNotesList != null && userChapterAnswerNotesList.size() == 0){
                UserChapterAnswerNotes userChapterAnswerNotes = new UserChapterAnswerNotes();
                userChapterAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                userChapterAnswerNotes.setCourseId(IdeologicalPoliticalCloudField.user.getCurrentCourseId());
                userChapterAnswerNotes.setChapterId(mChapterId);
                userChapterAnswerNotes.setQuestionId(answerRecordsBeans.get(i).getQuestionId());
                userChapterAnswerNotes.setAnswerTime(answerRecordsBeans.get(i).getAnswerTime());
                userChapterAnswerNotes.setAnswerDate(answerRecordsBeans.get(i).getAnswerDate());
                userChapterAnswerNotes.setResult(answerRecordsBeans.get(i).getResult());
                userChapterAnswerNotes.setAnswer(answerRecordsBeans.get(i).getAnswer());
                // Every note, new or updated, is written with a score of "0".
                userChapterAnswerNotes.setScore("0");
                userChapterAnswerNotes.save();
            }else {
                UserChapterAnswerNotes updateUserChapterAnswerNotes = new UserChapterAnswerNotes();
                updateUserChapterAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                updateUserChapterAnswerNotes.setCourseId(IdeologicalPoliticalCloudField.user.getCurrentCourseId());
                updateUserChapterAnswerNotes.setChapterId(mChapterId);
                updateUserChapterAnswerNotes.setQuestionId(answerRecordsBeans.get(i).getQuestionId());
                updateUserChapterAnswerNotes.setAnswerTime(answerRecordsBeans.get(i).getAnswerTime());
                updateUserChapterAnswerNotes.setAnswerDate(answerRecordsBeans.get(i).getAnswerDate());
                updateUserChapterAnswerNotes.setResult(answerRecordsBeans.get(i).getResult());
                updateUserChapterAnswerNotes.setAnswer(answerRecordsBeans.get(i).getAnswer());
                updateUserChapterAnswerNotes.setScore("0");
                updateUserChapterAnswerNotes.updateAll("userId = ? and courseId = ? and chapterId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId, answerRecordsBeans.get(i).getQuestionId());
            }
        }
        // The toast is shown even when no records were gathered, since the progress row may still
        // have changed.
        ToastUtils.show("\u7b54\u9898\u8bb0\u5f55\u4fdd\u5b58\u6210\u529f");
        //Let the chapter list refresh its statistics
        EventBus.getDefault().post(new RefreshChapterList());
        // When isFinish is false the screen stays open, so the caller can show the restart dialog
        // next.
        if (isFinish){
            finish();
        }
    }

    //Asks whether to leave the exercise; confirming saves progress and closes
    private void showTipsDialog() {
        // Builds the leave confirmation. Its action runs from the cancel listener, whose view
        // carries the ok label; the sure view carries the cancel label and only dismisses the
        // dialog.
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setSure(getString(R.string.str_cancel));
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setCancel(getString(R.string.str_ok));
        rxDialogSureCancel.setContent(getString(R.string.str_sure_to_exit_exercise));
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
                // A pick that was made but not submitted is not recorded. Progress stays at the
                // current index, so this question is shown again next time, unless a question
                // further on was reached before a jump back through the answer sheet.
                if (hasAnswer && !isNext) {
                    mQuestionId = mSubjectTransformList.get(mCurrentPosition).getQuestionId();
                    mQuestionType = mSubjectTransformList.get(mCurrentPosition).getQuestionType();
                    // Math.max keeps the furthest question reached. Saved 2 on index 5 stores 5,
                    // while saved 7 on index 5, after a jump back, keeps 7.
                    mAlreadyPlayNum = Math.max(mAlreadyPlayNum, mCurrentPosition);
                    saveExerciseRecord(mQuestionId, mQuestionType, mResultList, true, mAlreadyPlayNum);
                }else if (!hasAnswer && !isNext) {
                    mQuestionId = mSubjectTransformList.get(mCurrentPosition).getQuestionId();
                    mQuestionType = mSubjectTransformList.get(mCurrentPosition).getQuestionType();
                    mAlreadyPlayNum = Math.max(mAlreadyPlayNum, mCurrentPosition);
                    saveExerciseRecord(mQuestionId, mQuestionType, mResultList, true, mAlreadyPlayNum);
                }else if (!hasAnswer && isNext) {
                    //The current question was already submitted, so progress moves past it
                    mQuestionId = mSubjectTransformList.get(mCurrentPosition).getQuestionId();
                    mQuestionType = mSubjectTransformList.get(mCurrentPosition).getQuestionType();
                    // The callers show this dialog only while the position is below the count, so
                    // the first branch is the one taken. Graded index 4 with saved 3 stores 5, so
                    // the next visit opens past the graded question.
                    if (mSubjectTransformList.size() >= mCurrentPosition + 1){
                        mAlreadyPlayNum = Math.max(mAlreadyPlayNum, mCurrentPosition + 1);
                    }else {
                        mAlreadyPlayNum = mSubjectTransformList.size();
                    }
                    saveExerciseRecord(mQuestionId, mQuestionType, mResultList, true, mAlreadyPlayNum);
                }
            }
        });
        rxDialogSureCancel.show();
    }

    //Asks whether to restart the chapter; confirming clears progress and shows the first question
    private void showRestartTipsDialog() {
        // Builds the restart confirmation, with the same swapped labels as the leave dialog.
        // Confirming wipes this chapter's progress and notes, resets the in-memory answers and
        // shows the first question again.
        final RxDialogSureCancel rxDialogRestart = new RxDialogSureCancel(mContext);
        rxDialogRestart.getTitleView().setTextSize(18);
        rxDialogRestart.setTitle(getString(R.string.str_tips));
        rxDialogRestart.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogRestart.setSure(getString(R.string.str_cancel));
        rxDialogRestart.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogRestart.setCancel(getString(R.string.str_ok));
        rxDialogRestart.setContent(getString(R.string.str_sure_to_restart_exercise_make));
        rxDialogRestart.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogRestart.dismiss();
            }
        });
        rxDialogRestart.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogRestart.dismiss();
                //Reset the chapter progress
                List<UserChapterInfo> mUserChapterInfoList = LitePal.where("userId = ? and courseId = ? and chapterId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId).find(UserChapterInfo.class);
                // Progress goes back to "0" with state "1", the same values that
                // saveExerciseRecord writes for a zero index. Without the note deletion that
                // follows, the old notes would mark questions as answered on the next open.
                if (mUserChapterInfoList != null && mUserChapterInfoList.size() > 0) {
                    UserChapterInfo updateUserChapterInfo = new UserChapterInfo();
                    updateUserChapterInfo.setAlreadyPlay("0");
                    updateUserChapterInfo.setState("1");
                    updateUserChapterInfo.updateAll("userId = ? and courseId = ? and chapterId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId);
                }
                //Delete all answer records of this chapter
                LitePal.deleteAll(UserChapterAnswerNotes.class, "userId = ? and courseId = ? and chapterId = ?", IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId);

                // Position, saved progress and the answered cut-off all restart from zero, so a
                // later save does not report the old progress.
                mCurrentPosition = 0;
                mAlreadyPlayNum = 0;
                mOldPosition = 0;
                // Dropping the session records keeps the next save from writing back notes that
                // were just deleted.
                mResultList.clear();
                mSubjectOptionsList.clear();
                if (mExerciseMakeOptionAdapter != null) {
                    mExerciseMakeOptionAdapter.notifyDataSetChanged();
                    mExerciseMakeOptionAdapter.setCanOption(true);
                }
                // The result views are hidden and both flags are cleared, which returns the screen
                // to the waiting-for-input state.
                btRight.setText(getString(R.string.str_ok));
                tvExerciseType.setVisibility(View.GONE);
                tvExerciseNum.setVisibility(View.GONE);
                tvSubjectContent.setVisibility(View.GONE);
                tvSubjectAnalysis.setVisibility(View.GONE);
                tvSubjectRightAnswer.setVisibility(View.GONE);
                tvAnswerSign.setVisibility(View.GONE);
                mAnswerStr = "";
                isNext = false;
                hasAnswer = false;
                mSubjectOptionsList.clear();
                mCheckedOptionsList.clear();
                mCheckedStrList.clear();
                // Clearing every user answer, and the text typed into fill-blank blanks, makes each
                // question show as unanswered again during navigation and on the answer sheet.
                for (int j = 0; j < mSubjectTransformList.size(); j++) {
                    mSubjectTransformList.get(j).setUserAnswer("");
                    if ("fillblank".equals(mSubjectTransformList.get(j).getQuestionType())) {
                        for (SubjectTransformEntity.OptionsBean optionsBean : mSubjectTransformList.get(j).getOptions()) {
                            optionsBean.setOption("");
                        }
                    }
                }
                // The count is taken again from the unchanged list; the position is zero at this
                // point.
                mSubjectNum = mSubjectTransformList.size();
                if (mCurrentPosition >= mSubjectNum) {
                    mCurrentPosition = mSubjectNum - 1;
                }
                // A new adapter replaces the old one, so the three listeners below have to be
                // registered again. They act through the field, which now points to this adapter.
                mExerciseMakeOptionAdapter = new ExerciseMakeOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                rvSubjectOption.setAdapter(mExerciseMakeOptionAdapter);
                mExerciseMakeOptionAdapter.setCanOption(true);
                mExerciseMakeOptionAdapter.setCheckedData(mCheckedStrList);

                //Single choice option click
                mExerciseMakeOptionAdapter.setOnItemClickListener(new ExerciseMakeOptionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        mExerciseMakeOptionAdapter.setSelection(position);
                        mExerciseMakeOptionAdapter.setRight(-1);
                        mSelectedData.clear();
                        mSelectedData.add(position);
                        hasAnswer = true;
                        mAnswerStr = mSubjectOptionsList.get(position).getOption();
                    }
                });
                //Multiple choice (checkbox) option click
                mExerciseMakeOptionAdapter.setOnItemCheckedListener(new ExerciseMakeOptionAdapter.OnItemCheckedListener() {
                    @Override
                    public void onItemChecked(boolean isChecked, int position, SubjectTransformEntity.OptionsBean itemAnswerBean) {
                        mExerciseMakeOptionAdapter.getIsSelected().put(itemAnswerBean.getOption(), isChecked);
                        if (isChecked) {
                            mCheckedOptionsList.add(itemAnswerBean);
                            mCheckedStrList.add(itemAnswerBean.getOption());
                        } else {
                            mCheckedOptionsList.remove(itemAnswerBean);
                            mCheckedStrList.remove(itemAnswerBean.getOption());
                        }
                        mExerciseMakeOptionAdapter.notifyDataSetChanged();
                        mExerciseMakeOptionAdapter.setCheckedData(mCheckedStrList);
                        hasAnswer = true;
                    }
                });
                //Fill-in-the-blank input edits
                mExerciseMakeOptionAdapter.setOnItemEditChangedListener(new ExerciseMakeOptionAdapter.OnItemEditChangedListener() {
                    @Override
                    public void onItemEditChanged(View editView, String editStr, int position) {
                        mSubjectOptionsList.get(position).setOption(editStr);
                        hasAnswer = true;
                    }
                });
                tvExerciseType.setVisibility(View.VISIBLE);
                tvExerciseNum.setVisibility(View.VISIBLE);
                tvSubjectContent.setVisibility(View.VISIBLE);
                tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));
                // The answer timer for the first question starts again.
                mStartTime = System.currentTimeMillis();
                mQuestionId = mSubjectTransformList.get(mCurrentPosition).getQuestionId();
                mQuestionType = mSubjectTransformList.get(mCurrentPosition).getQuestionType();
                // Same type dispatch as in onPostExecute: known types show their options, and any
                // other type hides the options and the action button.
                if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.VISIBLE);
                }else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.VISIBLE);
                }else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.VISIBLE);
                }else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.VISIBLE);
                }else {
                    //Unknown question type: hide the option list
                    rvSubjectOption.setVisibility(View.GONE);
                    btRight.setVisibility(View.GONE);
                }
                if (mExerciseMakeOptionAdapter != null) {
                    mExerciseMakeOptionAdapter.notifyDataSetChanged();
                }
            }
        });
        rxDialogRestart.show();
    }


    /**
     * Handles the hardware back key here instead of letting the default handling close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Back key pressed without repeat
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With a question shown, leaving goes through the confirmation dialog so progress can
            // be saved.
            if(mCurrentPosition < mSubjectTransformList.size()){
                showTipsDialog();
            }else {
                finish();
            }
            // Returning true consumes the key, so the base handling does not also close the
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches the clicks registered in initViews by view id.
     */
    @Override
    public void viewsClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Same rule as the back key: the dialog appears only while a question is shown;
                // otherwise the screen closes directly.
                if(mCurrentPosition < mSubjectTransformList.size()){
                    showTipsDialog();
                }else {
                    finish();
                }
                break;
            // isFastDoubleClick is keyed by view id, so each control has its own repeat guard.
            case R.id.bt_right:
                //Ignore fast repeated clicks
                if (!ButtonUtils.isFastDoubleClick(R.id.bt_right)) {
                    // Grade branch. An entered but ungraded answer is locked, the result area is
                    // filled, the flags move to the graded state, and one record is added to
                    // mResultList.
                    if (hasAnswer && !isNext) {
                        //Submit the answer and show the result
                        mExerciseMakeOptionAdapter.setCanOption(false);
                        // On the last question the button reads complete instead of next.
                        if (mCurrentPosition >= mSubjectNum - 1) {
                            btRight.setVisibility(View.VISIBLE);
                            btRight.setText(R.string.str_complete);
                        } else {
                            btRight.setVisibility(View.VISIBLE);
                            btRight.setText(getString(R.string.str_next_subject));
                        }
                        tvSubjectAnalysis.setVisibility(View.VISIBLE);
                        tvSubjectRightAnswer.setVisibility(View.VISIBLE);
                        tvAnswerSign.setVisibility(View.VISIBLE);
                        // The analysis is parsed as HTML after a fixed label.
                        tvSubjectAnalysis.setText(Html.fromHtml("\u8bd5\u9898\u89e3\u6790\uff1a" + mSubjectTransformList.get(mCurrentPosition).getAnalysis()));
                        // A fillblank answer is shown as each blank's expected content, one per
                        // line: blanks with contents x, y and z give three lines. A single blank
                        // shows its content alone.
                        if("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())){
                            List<SubjectTransformEntity.OptionsBean> optionsBeanList = mSubjectTransformList.get(mCurrentPosition).getOptions();
                            String optionsStr = "";
                            if (optionsBeanList.size() > 1) {
                                for (int m = 0; m < optionsBeanList.size() - 1; m++) {
                                    optionsStr = optionsStr + optionsBeanList.get(m).getContent() + "\n";
                                }
                                optionsStr = optionsStr + optionsBeanList.get(optionsBeanList.size() - 1).getContent();
                            } else {
                                optionsStr = optionsBeanList.get(0).getContent();
                            }
                            tvSubjectRightAnswer.setText("\u6b63\u786e\u7b54\u6848\uff1a\n" + optionsStr);
                        }else {
                            // Other types show the stored answer string as it is, for example
                            // "A,C" for a checkbox question.
                            tvSubjectRightAnswer.setText("\u6b63\u786e\u7b54\u6848\uff1a " + mSubjectTransformList.get(mCurrentPosition).getAnswer());
                        }
                        // Moving to the graded state makes the next press advance instead of
                        // grading again.
                        hasAnswer = false;
                        isNext = true;

                        mEndTime = System.currentTimeMillis();
                        SaveExerciseRecordRequestEntity.AnswerRecordsBean answerRecordsBean = new SaveExerciseRecordRequestEntity.AnswerRecordsBean();
                        answerRecordsBean.setQuestionId(mSubjectTransformList.get(mCurrentPosition).getQuestionId());
                        answerRecordsBean.setQuestionType(mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                        // Whole seconds, by integer division: 4,900 ms is recorded as "4".
                        answerRecordsBean.setAnswerTime((mEndTime - mStartTime) / 1000 + "");
                        answerRecordsBean.setAnswerDate(DateUtil.getNowDate());
                        // Single choice is right only when the picked letter equals the stored
                        // answer exactly. The user answer is kept on the entry so that later
                        // navigation shows the question for review.
                        if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectTransformList.get(mCurrentPosition).setUserAnswer(mAnswerStr);
                            answerRecordsBean.setAnswer(mAnswerStr);
                            if (mAnswerStr.equals(mSubjectTransformList.get(mCurrentPosition).getAnswer())) {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                                answerRecordsBean.setResult("right");
                            } else {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                                answerRecordsBean.setResult("wrong");
                            }
                            // A record is added only after grading, so questions that were never
                            // graded do not reach the notes.
                            mResultList.add(answerRecordsBean);
                        }else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectTransformList.get(mCurrentPosition).setUserAnswer(mAnswerStr);
                            answerRecordsBean.setAnswer(mAnswerStr);
                            if (mAnswerStr.equals(mSubjectTransformList.get(mCurrentPosition).getAnswer())) {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                                answerRecordsBean.setResult("right");
                            } else {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                                answerRecordsBean.setResult("wrong");
                            }
                            mResultList.add(answerRecordsBean);
                        }else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            // Checked letters are joined in the order they were checked, so
                            // checking C and then A gives "CA".
                            for (int i = 0; i < mCheckedOptionsList.size(); i++) {
                                mAnswerStr = mAnswerStr + mCheckedOptionsList.get(i).getOption();
                            }
                            // The length test counts the answer's letters with commas removed. For
                            // the answer "A,C", "CA" has length 2, like "AC", while "ABC" fails
                            // with 3.
                            mSubjectTransformList.get(mCurrentPosition).setUserAnswer(mAnswerStr);
                            answerRecordsBean.setAnswer(mAnswerStr);
                            //Right only if every checked option is in the answer and the count matches
                            if (StringUtils.compareStrings(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mAnswerStr) && mAnswerStr.length() == mSubjectTransformList.get(mCurrentPosition).getAnswer().replaceAll(",", "").length()) {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                                answerRecordsBean.setResult("right");
                            } else {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                                answerRecordsBean.setResult("wrong");
                            }
                            mResultList.add(answerRecordsBean);
                        }else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            // Each blank's text is followed by the literal separator Lxx_Android,
                            // the last blank included, so blanks a and b are stored as
                            // aLxx_AndroidbLxx_Android. With at least one blank the stored answer
                            // is non-empty even if every blank is empty, so the question counts as
                            // answered.
                            String fillblankOptionStr = "";
                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                //Join the user's blanks with a separator
                                fillblankOptionStr = fillblankOptionStr + mSubjectOptionsList.get(i).getOption() + "Lxx_Android";
                                //Mark each blank: 0 right, 1 wrong
                                if (mSubjectOptionsList.get(i).getOption().equals(mSubjectOptionsList.get(i).getContent())) {
                                    mAnswerStr = mAnswerStr + "0";
                                } else {
                                    mAnswerStr = mAnswerStr + "1";
                                }
                            }
                            mSubjectTransformList.get(mCurrentPosition).setUserAnswer(fillblankOptionStr);
                            answerRecordsBean.setAnswer(fillblankOptionStr);
                            // Grading is per blank. Marks "01" mean the first blank matched its
                            // content and the second did not, and any "1" makes the whole question
                            // wrong.
                            if (mAnswerStr.contains("1")) {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                                answerRecordsBean.setResult("wrong");
                            } else {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                                answerRecordsBean.setResult("right");
                            }
                            mResultList.add(answerRecordsBean);
                        }
                    } else if (!hasAnswer && !isNext) {
                        // Nothing has been entered yet, so a toast asks for an answer and the
                        // state is left unchanged.
                        ToastUtils.show("\u8bf7\u5148\u9009\u62e9\u6216\u8f93\u5165\u7b54\u6848");
                    } else if (!hasAnswer && isNext) {
                        //On the last question, save and offer to restart
                        if(mSubjectNum == 1){
                            // A chapter with one question completes on the first press after
                            // grading and saves a progress of 1.
                            mQuestionId = mSubjectTransformList.get(mCurrentPosition).getQuestionId();
                            mQuestionType = mSubjectTransformList.get(mCurrentPosition).getQuestionType();
                            // The stored progress is the count of questions, so the chapter
                            // reopens as finished.
                            mAlreadyPlayNum = mCurrentPosition + 1;
                            saveExerciseRecord(mQuestionId, mQuestionType, mResultList, false, mAlreadyPlayNum);
                            showRestartTipsDialog();
                        }else {
                            // Advance branch for any question but the last. The last graded
                            // question falls through to the save below.
                            if (mCurrentPosition < mSubjectNum - 1) {
                                mCurrentPosition++;
                                // The previous question's scratch state is cleared before the next
                                // question's options and checks are loaded.
                                mSubjectOptionsList.clear();
                                mCheckedOptionsList.clear();
                                mCheckedStrList.clear();
                                mAnswerStr = "";
                                if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                                    //Already answered: show it read-only with the result
                                    tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                                    tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                                    tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));
                                    // The existing adapter is reused and is only told the new
                                    // question's answer and type.
                                    mExerciseMakeOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                                    mExerciseMakeOptionAdapter.setCanOption(false);
                                    // Reviewing the last question relabels the button as complete,
                                    // so the following press saves.
                                    if (mCurrentPosition == mSubjectNum - 1) {
                                        btRight.setText(getString(R.string.str_complete));
                                    } else {
                                        btRight.setText(getString(R.string.str_next_subject));
                                    }
                                    tvSubjectAnalysis.setVisibility(View.VISIBLE);
                                    tvSubjectRightAnswer.setVisibility(View.VISIBLE);
                                    tvAnswerSign.setVisibility(View.VISIBLE);
                                    tvSubjectAnalysis.setText(Html.fromHtml("\u8bd5\u9898\u89e3\u6790\uff1a" + mSubjectTransformList.get(mCurrentPosition).getAnalysis()));

                                    if("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())){
                                        List<SubjectTransformEntity.OptionsBean> optionsBeanList = mSubjectTransformList.get(mCurrentPosition).getOptions();
                                        String optionsStr = "";
                                        if (optionsBeanList.size() > 1) {
                                            for (int m = 0; m < optionsBeanList.size() - 1; m++) {
                                                optionsStr = optionsStr + optionsBeanList.get(m).getContent() + "\n";
                                            }
                                            optionsStr = optionsStr + optionsBeanList.get(optionsBeanList.size() - 1).getContent();
                                        } else {
                                            optionsStr = optionsBeanList.get(0).getContent();
                                        }
                                        tvSubjectRightAnswer.setText("\u6b63\u786e\u7b54\u6848\uff1a\n" + optionsStr);
                                    }else {
                                        tvSubjectRightAnswer.setText("\u6b63\u786e\u7b54\u6848\uff1a " + mSubjectTransformList.get(mCurrentPosition).getAnswer());
                                    }
                                    hasAnswer = false;
                                    isNext = true;
                                    // The stored letter is matched against the options, and the
                                    // matching one is both selected and passed to setRight. The
                                    // sign is computed again from the stored answer, not read from
                                    // a saved result.
                                    if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                        for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                            if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().equals(mSubjectOptionsList.get(i).getOption())) {
                                                mSelectedData.clear();
                                                mExerciseMakeOptionAdapter.setSelection(i);
                                                mExerciseMakeOptionAdapter.setRight(i);
                                                if (mExerciseMakeOptionAdapter != null) {
                                                    mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().equals(mSubjectTransformList.get(mCurrentPosition).getAnswer())) {
                                            tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                            tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                                        } else {
                                            tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                            tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                                        }
                                    }else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                        for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                            if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().equals(mSubjectOptionsList.get(i).getOption())) {
                                                mSelectedData.clear();
                                                mExerciseMakeOptionAdapter.setSelection(i);
                                                mExerciseMakeOptionAdapter.setRight(i);
                                                if (mExerciseMakeOptionAdapter != null) {
                                                    mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().equals(mSubjectTransformList.get(mCurrentPosition).getAnswer())) {
                                            tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                            tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                                        } else {
                                            tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                            tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                                        }
                                    }else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                        for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                            // An option is shown checked when its letter occurs
                                            // anywhere in the stored answer, so "CA" checks A and
                                            // C.
                                            if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().contains(mSubjectOptionsList.get(i).getOption())) {
                                                mCheckedStrList.add(mSubjectOptionsList.get(i).getOption());
                                            }
                                        }
                                        mExerciseMakeOptionAdapter.setCheckedData(mCheckedStrList);
                                        if (mExerciseMakeOptionAdapter != null) {
                                            mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                        }
                                        // Same comparison and length test as at submit time,
                                        // applied to the stored answer.
                                        if (StringUtils.compareStrings(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer()) && mSubjectTransformList.get(mCurrentPosition).getUserAnswer().length() == mSubjectTransformList.get(mCurrentPosition).getAnswer().replaceAll(",", "").length()) {
                                            tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                            tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                                        } else {
                                            tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                            tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                                        }
                                    }else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                        // split drops trailing empty strings:
                                        // "aLxx_AndroidbLxx_Android" gives [a, b], but an empty
                                        // last blank, as in "aLxx_AndroidLxx_Android", gives only
                                        // [a]. The length guard leaves such blanks as they are.
                                        String[] userAnswerStr = mSubjectTransformList.get(mCurrentPosition).getUserAnswer().split("Lxx_Android");
                                        for (int p = 0; p < mSubjectOptionsList.size(); p++) {
                                            if (userAnswerStr.length > p) {
                                                mSubjectOptionsList.get(p).setOption(userAnswerStr[p]);
                                            }
                                        }
                                        if (mExerciseMakeOptionAdapter != null) {
                                            mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                        }
                                        // The blanks are graded again into mAnswerStr, which was
                                        // emptied above, with the same 0 and 1 marks as at submit
                                        // time.
                                        for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                            if (mSubjectOptionsList.get(i).getOption().equals(mSubjectOptionsList.get(i).getContent())) {
                                                mAnswerStr = mAnswerStr + "0";
                                            } else {
                                                mAnswerStr = mAnswerStr + "1";
                                            }
                                        }
                                        if (mAnswerStr.contains("1")) {
                                            tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                            tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                                        } else {
                                            tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                            tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                                        }
                                    }
                                } else {
                                    //Not answered yet: show it ready for input
                                    btRight.setText(getString(R.string.str_ok));
                                    tvSubjectAnalysis.setVisibility(View.GONE);
                                    tvSubjectRightAnswer.setVisibility(View.GONE);
                                    tvAnswerSign.setVisibility(View.GONE);
                                    // hasAnswer is already false, because this branch runs only in
                                    // that state, so the question now waits for new input.
                                    isNext = false;
                                    tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                                    tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                                    // The answer timer starts for the newly shown question.
                                    mStartTime = System.currentTimeMillis();
                                    mQuestionId = mSubjectTransformList.get(mCurrentPosition).getQuestionId();
                                    mQuestionType = mSubjectTransformList.get(mCurrentPosition).getQuestionType();
                                    tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));
                                    // The adapter gets the new answer and type and is unlocked for
                                    // input.
                                    mExerciseMakeOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                                    mExerciseMakeOptionAdapter.setCanOption(true);
                                    if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                        mSelectedData.clear();
                                        // Passing -1 clears both the selection and the
                                        // right-answer highlight left by the previous question.
                                        mExerciseMakeOptionAdapter.setSelection(-1);
                                        mExerciseMakeOptionAdapter.setRight(-1);
                                        if (mExerciseMakeOptionAdapter != null) {
                                            mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                        }
                                    }else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                        mSelectedData.clear();
                                        mExerciseMakeOptionAdapter.setSelection(-1);
                                        mExerciseMakeOptionAdapter.setRight(-1);
                                        if (mExerciseMakeOptionAdapter != null) {
                                            mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                        }
                                    }else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                        if (mExerciseMakeOptionAdapter != null) {
                                            mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                        }
                                    }else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                                        mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                                        if (mExerciseMakeOptionAdapter != null) {
                                            mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                mQuestionId = mSubjectTransformList.get(mCurrentPosition).getQuestionId();
                                mQuestionType = mSubjectTransformList.get(mCurrentPosition).getQuestionType();
                                // Reached after the last question has been graded. The total
                                // count is saved, so the chapter reopens as finished.
                                mAlreadyPlayNum = mCurrentPosition + 1;
                                saveExerciseRecord(mQuestionId, mQuestionType, mResultList, false, mAlreadyPlayNum);
                                // The restart dialog follows the save. The screen stays open
                                // because isFinish was false.
                                showRestartTipsDialog();
                            }
                        }
                    }
                }
                break;
            case R.id.tv_error_correction:
                //Ignore fast repeated clicks
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_error_correction)) {
                    // Only while a question is shown; in the finished state a toast is shown
                    // instead.
                    if(mCurrentPosition < mSubjectTransformList.size()){
                        Intent intentToErrorCorrectionActivity = new Intent(mContext, ErrorCorrectionActivity.class);
                        // Identifiers of the question currently on screen, with this chapter as its
                        // course line, are passed to the error correction screen.
                        intentToErrorCorrectionActivity.putExtra("courseId", mSubjectTransformList.get(mCurrentPosition).getCourseId());
                        intentToErrorCorrectionActivity.putExtra("courseLineId",  mChapterId);
                        intentToErrorCorrectionActivity.putExtra("questionId", mSubjectTransformList.get(mCurrentPosition).getQuestionId());
                        intentToErrorCorrectionActivity.putExtra("questionType", mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                        startActivity(intentToErrorCorrectionActivity);
                    }else {
                        ToastUtils.show("\u6682\u65e0\u9898\u76ee\u6570\u636e");
                    }
                }
                break;
            case R.id.tv_answer_sheet:
                //Ignore fast repeated clicks
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_answer_sheet)) {
                    // The question list, with each entry's user answer, goes to the answer sheet
                    // through ToExerciseAnswerSheetDataHolder instead of the intent. The picked
                    // position comes back through onActivityResult.
                    if(mCurrentPosition < mSubjectTransformList.size()){
                        //Open the answer sheet
                        ToExerciseAnswerSheetDataHolder.getInstance().setSubjectTransformList(mSubjectTransformList);
                        Intent intentToExerciseAnswerSheetActivity = new Intent(mContext, ExerciseAnswerSheetActivity.class);
                        intentToExerciseAnswerSheetActivity.putExtra("chapterId", mChapterId);
                        intentToExerciseAnswerSheetActivity.putExtra("chapterName", mChapterName);
                        // The request code lets onActivityResult recognise the result of this
                        // screen.
                        startActivityForResult(intentToExerciseAnswerSheetActivity, BasicParameters.TO_EXERCISE_ANSWER_SHEET);
                    }else {
                        ToastUtils.show("\u6682\u65e0\u9898\u76ee\u6570\u636e");
                    }
                }
                break;
            case R.id.tv_share:
                //Ignore fast repeated clicks
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_share)) {
                    // Opens the share flow from CommonUtils with fixed arguments.
                    CommonUtils.showShare(mContext, "all", "", "");
                }
                break;
        }
    }

    /**
     * Applies a jump from the answer sheet. The returned position is bounded, and the question
     * there is shown either for review or for input, following the advance path of the action
     * button but able to move backwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data intent are ignored, whatever their codes.
        if (data != null) {
            if (requestCode == BasicParameters.TO_EXERCISE_ANSWER_SHEET) {
                // For example, after grading index 3 with saved progress 2, progress becomes 4;
                // leaving index 3 ungraded makes it 3.
                if (resultCode == BasicParameters.EXERCISE_ANSWER_SHEET_BACK) {
                    // Progress keeps the furthest question reached, so a jump back does not lower
                    // what is saved on leaving
                    mAlreadyPlayNum = Math.max(mAlreadyPlayNum, isNext ? mCurrentPosition + 1 : mCurrentPosition);
                    //Jump to the question picked on the answer sheet
                    mCurrentPosition = data.getIntExtra("currentPosition", 0);
                    // A missing extra defaults to 0, and a position past the end is clamped to the
                    // last question.
                    if (mCurrentPosition >= mSubjectNum) {
                        mCurrentPosition = mSubjectNum - 1;
                    }
                    // This restores the action button if an unknown question type hid it during
                    // loading.
                    btRight.setVisibility(View.VISIBLE);
                    mAnswerStr = "";
                    tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                    tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                    // The previous question's scratch state is cleared before the target
                    // question's options are loaded.
                    mSubjectOptionsList.clear();
                    mCheckedOptionsList.clear();
                    mCheckedStrList.clear();
                    tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));
                    // The reused adapter is told the target question's answer and type before any
                    // options are added.
                    mExerciseMakeOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                    // A non-empty user answer, from this session or restored at start-up, means
                    // the question is shown locked with its result; otherwise it is opened for
                    // input.
                    if (!TextUtils.isEmpty(mSubjectTransformList.get(mCurrentPosition).getUserAnswer())) {
                        mExerciseMakeOptionAdapter.setCanOption(false);
                        if (mCurrentPosition == mSubjectNum - 1) {
                            btRight.setText(getString(R.string.str_complete));
                        } else {
                            btRight.setText(getString(R.string.str_next_subject));
                        }
                        tvSubjectAnalysis.setVisibility(View.VISIBLE);
                        tvSubjectRightAnswer.setVisibility(View.VISIBLE);
                        tvAnswerSign.setVisibility(View.VISIBLE);
                        tvSubjectAnalysis.setText(Html.fromHtml("\u8bd5\u9898\u89e3\u6790\uff1a" + mSubjectTransformList.get(mCurrentPosition).getAnalysis()));
                        if("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())){
                            List<SubjectTransformEntity.OptionsBean> optionsBeanList = mSubjectTransformList.get(mCurrentPosition).getOptions();
                            String optionsStr = "";
                            if (optionsBeanList.size() > 1) {
                                for (int m = 0; m < optionsBeanList.size() - 1; m++) {
                                    optionsStr = optionsStr + optionsBeanList.get(m).getContent() + "\n";
                                }
                                optionsStr = optionsStr + optionsBeanList.get(optionsBeanList.size() - 1).getContent();
                            } else {
                                optionsStr = optionsBeanList.get(0).getContent();
                            }
                            tvSubjectRightAnswer.setText("\u6b63\u786e\u7b54\u6848\uff1a\n" + optionsStr);
                        }else {
                            tvSubjectRightAnswer.setText("\u6b63\u786e\u7b54\u6848\uff1a " + mSubjectTransformList.get(mCurrentPosition).getAnswer());
                        }
                        // The reviewed question is in the graded state, so the next press advances
                        // or completes.
                        hasAnswer = false;
                        isNext = true;
                        if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().equals(mSubjectOptionsList.get(i).getOption())) {
                                    mSelectedData.clear();
                                    mExerciseMakeOptionAdapter.setSelection(i);
                                    mExerciseMakeOptionAdapter.setRight(i);
                                    if (mExerciseMakeOptionAdapter != null) {
                                        mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().equals(mSubjectTransformList.get(mCurrentPosition).getAnswer())) {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                            } else {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                            }
                        }else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().equals(mSubjectOptionsList.get(i).getOption())) {
                                    mSelectedData.clear();
                                    mExerciseMakeOptionAdapter.setSelection(i);
                                    mExerciseMakeOptionAdapter.setRight(i);
                                    if (mExerciseMakeOptionAdapter != null) {
                                        mExerciseMakeOptionAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().equals(mSubjectTransformList.get(mCurrentPosition).getAnswer())) {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                            } else {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                            }
                        }else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                if (mSubjectTransformList.get(mCurrentPosition).getUserAnswer().contains(mSubjectOptionsList.get(i).getOption())) {
                                    mCheckedStrList.add(mSubjectOptionsList.get(i).getOption());
                                }
                            }
                            mExerciseMakeOptionAdapter.setCheckedData(mCheckedStrList);
                            if (mExerciseMakeOptionAdapter != null) {
                                mExerciseMakeOptionAdapter.notifyDataSetChanged();
                            }
                            if (StringUtils.compareStrings(mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getUserAnswer()) && mSubjectTransformList.get(mCurrentPosition).getUserAnswer().length() == mSubjectTransformList.get(mCurrentPosition).getAnswer().replaceAll(",", "").length()) {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                            } else {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                            }
                        }else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            String[] userAnswerStr = mSubjectTransformList.get(mCurrentPosition).getUserAnswer().split("Lxx_Android");
                            for (int p = 0; p < mSubjectOptionsList.size(); p++) {
                                if (userAnswerStr.length > p) {
                                    mSubjectOptionsList.get(p).setOption(userAnswerStr[p]);
                                }
                            }
                            if (mExerciseMakeOptionAdapter != null) {
                                mExerciseMakeOptionAdapter.notifyDataSetChanged();
                            }
                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                if (mSubjectOptionsList.get(i).getOption().equals(mSubjectOptionsList.get(i).getContent())) {
                                    mAnswerStr = mAnswerStr + "0";
                                } else {
                                    mAnswerStr = mAnswerStr + "1";
                                }
                            }
                            if (mAnswerStr.contains("1")) {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.red));
                                tvAnswerSign.setText("\u56de\u7b54\u9519\u8bef");
                            } else {
                                tvAnswerSign.setTextColor(getResources().getColor(R.color.color_have_au));
                                tvAnswerSign.setText("\u56de\u7b54\u6b63\u786e");
                            }
                        }
                    } else {
                        // A pick made but not submitted on the previous question must not carry
                        // over, so hasAnswer is cleared here too.
                        hasAnswer = false;
                        mExerciseMakeOptionAdapter.setCanOption(true);
                        btRight.setText(getString(R.string.str_ok));
                        tvSubjectAnalysis.setVisibility(View.GONE);
                        tvSubjectRightAnswer.setVisibility(View.GONE);
                        tvAnswerSign.setVisibility(View.GONE);
                        mAnswerStr = "";
                        isNext = false;
                        tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                        tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                        mStartTime = System.currentTimeMillis();
                        mQuestionId = mSubjectTransformList.get(mCurrentPosition).getQuestionId();
                        mQuestionType = mSubjectTransformList.get(mCurrentPosition).getQuestionType();
                        if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            mSelectedData.clear();
                            mExerciseMakeOptionAdapter.setSelection(-1);
                            mExerciseMakeOptionAdapter.setRight(-1);
                            if (mExerciseMakeOptionAdapter != null) {
                                mExerciseMakeOptionAdapter.notifyDataSetChanged();
                            }
                        }else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            mSelectedData.clear();
                            mExerciseMakeOptionAdapter.setSelection(-1);
                            mExerciseMakeOptionAdapter.setRight(-1);
                            if (mExerciseMakeOptionAdapter != null) {
                                mExerciseMakeOptionAdapter.notifyDataSetChanged();
                            }
                        }else if ("checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            if (mExerciseMakeOptionAdapter != null) {
                                mExerciseMakeOptionAdapter.notifyDataSetChanged();
                            }
                        }else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            if (mExerciseMakeOptionAdapter != null) {
                                mExerciseMakeOptionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // The timer restarts after either branch, so answer time counts from this
                    // jump.
                    mStartTime = System.currentTimeMillis();
                }
            }
        }
    }
}
