/*
 * Shows a chapter's questions in recitation mode: each question appears with its correct answer
 * and analysis already visible, and the user only steps forward. initViews reads the chapter from
 * the intent, restores the saved position from the user's chapter record, wires the views and
 * starts LoadDataSynAsyncTask. That task loads and groups the questions in the background, and its
 * onPostExecute renders the question to show first. The next button advances mCurrentPosition and
 * redraws the same views; past the last question it opens a dialog that resets the stored progress
 * and the chapter's answer notes, then starts again at the first question. Leaving through the
 * back button or the back key opens a dialog that stores the position plus one, posts
 * RefreshChapterList and closes the screen.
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
import com.project.ideologicalpoliticalcloud.app.adapter.ExerciseRecitationOptionAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterInfo;
import com.project.ideologicalpoliticalcloud.app.event.RefreshChapterList;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Every redraw reads mSubjectTransformList at mCurrentPosition, so those two fields decide what
 * the type, counter, stem, answer, analysis and option views show; the same render steps appear in
 * onPostExecute, the next button and the restart dialog.
 */
public class ExerciseRecitationActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    private Context mContext;
    private ImageButton ibBack;
    private Button btRight;
    private TextView tvTitle;
    private TextView tvExerciseType;
    private TextView tvExerciseNum;
    private TextView tvSubjectContent;
    private RecyclerView rvSubjectOption;
    private TextView tvSubjectRightAnswer;
    private TextView tvSubjectAnalysis;
    private TextView tvErrorCorrection;
    private TextView tvShare;

    /**
     * Chapter id from the "chapterId" extra; it scopes every LitePal query here and is sent as
     * courseLineId to the error correction screen.
     */
    private String mChapterId = "";
    private String mChapterName = "";

    /**
     * Set from the saved progress in initViews, clamped in onPostExecute, raised by the next
     * button and reset to 0 on restart.
     */
    private int mCurrentPosition = 0; //目前显示的是第几道题（第一道是下标0）
    /**
     * Stays 0 until onPostExecute copies the size of mSubjectTransformList; the restart dialog
     * recomputes it the same way.
     */
    private int mSubjectNum = 0; //获取表列表得到的题目数量

    /**
     * All displayed questions in display order: every radio question, then checkbox, trueflase and
     * fillblank, each group keeping its createDate order.
     */
    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();
    /**
     * Per-type buckets filled by getChapterAnswerList and appended to mSubjectTransformList in
     * this declaration order, which fixes the display order by type.
     */
    private List<SubjectTransformEntity> mRadioSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mCheckBoxSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mTrueFalseSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mFillBlankSubjectTransformList = new ArrayList<>();

    /**
     * Option rows of the question on screen. This same list object is passed to each new adapter,
     * and the next button clears and refills it before calling notifyDataSetChanged instead of
     * building a new adapter.
     */
    private List<SubjectTransformEntity.OptionsBean> mSubjectOptionsList = new ArrayList<>();
    /**
     * Built in onPostExecute and again on restart; the next button reuses it and only swaps the
     * answer and question type.
     */
    private ExerciseRecitationOptionAdapter mExerciseRecitationOptionAdapter;

    @Override
    public int getLayoutId() {
        // Keeps the activity as the Context later handed to the layout manager, the adapters and
        // the dialogs.
        mContext = this;
        return R.layout.activity_exercise_recitation;
    }

    @Override
    public void initViews() {
        // Both extras are read without defaults; the chapter id then scopes the progress lookup
        // below and the question query in the task.
        mChapterId = getIntent().getStringExtra("chapterId");
        mChapterName = getIntent().getStringExtra("chapterName");

        // The first matching UserChapterInfo row holds the saved progress as a string, and a null
        // or empty value leaves mCurrentPosition at 0. The exit dialog stores the shown index plus
        // one, so a user who left on index 2 resumes on index 3, the question after it.
        List<UserChapterInfo> userChapterInfoList = LitePal.where("userId = ? and courseId = ? and chapterId = ?",
                IdeologicalPoliticalCloudField.user.getUserId(),
                IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId).find(UserChapterInfo.class);
        if (userChapterInfoList != null && userChapterInfoList.size() > 0) {
            String alreadyPlayRecitation = userChapterInfoList.get(0).getAlreadyPlayRecitation();
            if (!TextUtils.isEmpty(alreadyPlayRecitation)) {
                mCurrentPosition = Integer.parseInt(alreadyPlayRecitation);
            }
        }

        // Every view that is used later is bound here, before the task that renders into them is
        // started.
        ibBack = findView(R.id.ib_back);
        btRight = findView(R.id.bt_right);
        tvTitle = findView(R.id.tv_title);
        tvExerciseType = findView(R.id.tv_exercise_type);
        tvExerciseNum = findView(R.id.tv_exercise_num);
        tvSubjectContent = findView(R.id.tv_subject_content);
        rvSubjectOption = findView(R.id.rv_subject_option);
        tvSubjectRightAnswer = findView(R.id.tv_subject_right_answer);
        tvSubjectAnalysis = findView(R.id.tv_subject_analysis);
        tvErrorCorrection = findView(R.id.tv_error_correction);
        tvShare = findView(R.id.tv_share);

        // A LinearLayoutManager built from just a context lists the option rows vertically.
        rvSubjectOption.setLayoutManager(new LinearLayoutManager(mContext));
        ibBack.setVisibility(View.VISIBLE);
        btRight.setVisibility(View.VISIBLE);
        // The chapter name is parsed as HTML, so any tags in it are rendered rather than shown as
        // text.
        tvTitle.setText(Html.fromHtml(mChapterName));
        btRight.setText(R.string.str_next_subject);

        // viewsClick has a case for each of these four ids.
        ibBack.setOnClickListener(this);
        btRight.setOnClickListener(this);
        tvErrorCorrection.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        // The loading dialog is closed either in onPostExecute or in the empty-chapter branch of
        // getChapterAnswerList.
        showLoadingDialog(getString(R.string.str_data_loading));
        new LoadDataSynAsyncTask().execute();

    }

    /**
     * 获取题列表
     */
    private void getChapterAnswerList(String chapterId){
        // Runs on the AsyncTask's background thread; the four buckets are emptied first so each
        // load regroups from scratch.
        mRadioSubjectTransformList.clear();
        mCheckBoxSubjectTransformList.clear();
        mTrueFalseSubjectTransformList.clear();
        mFillBlankSubjectTransformList.clear();

        // Questions of the current course and this chapter, oldest createDate first; that order
        // survives inside each type bucket.
        List<ChapterQuestionBank> chapterQuestionBankList = LitePal.where("courseId = ? and chapterId = ?",
                IdeologicalPoliticalCloudField.user.getCurrentCourseId(), chapterId)
                .order("createDate asc").find(ChapterQuestionBank.class);
        if (chapterQuestionBankList != null && chapterQuestionBankList.size() > 0) {
            // Each question is copied field by field, options included, into a
            // SubjectTransformEntity placed in the bucket for its questionType. A type other than
            // radio, checkbox, trueflase or fillblank matches no branch and is never shown.
            // Example: stored order F1 fillblank, R1 radio, C1 checkbox, R2 radio is displayed as
            // R1, R2, C1, F1.
            for (int i = 0; i < chapterQuestionBankList.size(); i++) {
                //判断每道题是什么类型的
                if ("radio".equals(chapterQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(chapterQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(chapterQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(chapterQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(chapterQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(chapterQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(chapterQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(chapterQuestionBankList.get(i).getAnswer());
                    List<SubjectTransformEntity.OptionsBean> optionsBeanList = new ArrayList<>();
                    // Options are looked up per question by course, chapter and question id with
                    // no ordering clause; a question without option rows ends up with an empty
                    // list.
                    List<ChapterQuestionBankOption> chapterQuestionBankOptionList = LitePal.where("courseId = ? and chapterId = ? and questionId = ?",
                            IdeologicalPoliticalCloudField.user.getCurrentCourseId(), chapterId,
                            chapterQuestionBankList.get(i).getQuestionId()).find(ChapterQuestionBankOption.class);
                    if (chapterQuestionBankOptionList != null && chapterQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < chapterQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(chapterQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(chapterQuestionBankOptionList.get(j).getContent());
                            optionsBeanList.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(optionsBeanList);
                    subjectTransformEntity.setIsUpperLower(chapterQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(chapterQuestionBankList.get(i).getScore());
                    mRadioSubjectTransformList.add(subjectTransformEntity);
                }
                // The four branches differ only in the type string they test and the bucket they
                // fill.
                if ("checkbox".equals(chapterQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(chapterQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(chapterQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(chapterQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(chapterQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(chapterQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(chapterQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(chapterQuestionBankList.get(i).getAnswer());
                    List<SubjectTransformEntity.OptionsBean> optionsBeanList = new ArrayList<>();
                    List<ChapterQuestionBankOption> chapterQuestionBankOptionList = LitePal.where("courseId = ? and chapterId = ? and questionId = ?",
                            IdeologicalPoliticalCloudField.user.getCurrentCourseId(), chapterId,
                            chapterQuestionBankList.get(i).getQuestionId()).find(ChapterQuestionBankOption.class);
                    if (chapterQuestionBankOptionList != null && chapterQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < chapterQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(chapterQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(chapterQuestionBankOptionList.get(j).getContent());
                            optionsBeanList.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(optionsBeanList);
                    subjectTransformEntity.setIsUpperLower(chapterQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(chapterQuestionBankList.get(i).getScore());
                    mCheckBoxSubjectTransformList.add(subjectTransformEntity);
                }
                // The type string "trueflase" is compared exactly as written, so only rows stored
                // with that spelling reach this bucket.
                if ("trueflase".equals(chapterQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(chapterQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(chapterQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(chapterQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(chapterQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(chapterQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(chapterQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(chapterQuestionBankList.get(i).getAnswer());
                    List<SubjectTransformEntity.OptionsBean> optionsBeanList = new ArrayList<>();
                    List<ChapterQuestionBankOption> chapterQuestionBankOptionList = LitePal.where("courseId = ? and chapterId = ? and questionId = ?",
                            IdeologicalPoliticalCloudField.user.getCurrentCourseId(), chapterId,
                            chapterQuestionBankList.get(i).getQuestionId()).find(ChapterQuestionBankOption.class);
                    if (chapterQuestionBankOptionList != null && chapterQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < chapterQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(chapterQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(chapterQuestionBankOptionList.get(j).getContent());
                            optionsBeanList.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(optionsBeanList);
                    subjectTransformEntity.setIsUpperLower(chapterQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(chapterQuestionBankList.get(i).getScore());
                    mTrueFalseSubjectTransformList.add(subjectTransformEntity);
                }
                // For fillblank questions the option contents are the blank answers, later shown
                // one per line.
                if ("fillblank".equals(chapterQuestionBankList.get(i).getQuestionType())) {
                    SubjectTransformEntity subjectTransformEntity = new SubjectTransformEntity();
                    subjectTransformEntity.setQuestionId(chapterQuestionBankList.get(i).getQuestionId());
                    subjectTransformEntity.setCourseId(chapterQuestionBankList.get(i).getCourseId());
                    subjectTransformEntity.setQuestionStem(chapterQuestionBankList.get(i).getQuestionStem());
                    subjectTransformEntity.setQuestionType(chapterQuestionBankList.get(i).getQuestionType());
                    subjectTransformEntity.setQuestionTypeName(chapterQuestionBankList.get(i).getQuestionTypeName());
                    subjectTransformEntity.setAnalysis(chapterQuestionBankList.get(i).getAnalysis());
                    subjectTransformEntity.setAnswer(chapterQuestionBankList.get(i).getAnswer());
                    List<SubjectTransformEntity.OptionsBean> optionsBeanList = new ArrayList<>();
                    List<ChapterQuestionBankOption> chapterQuestionBankOptionList = LitePal.where("courseId = ? and chapterId = ? and questionId = ?",
                            IdeologicalPoliticalCloudField.user.getCurrentCourseId(), chapterId,
                            chapterQuestionBankList.get(i).getQuestionId()).find(ChapterQuestionBankOption.class);
                    if (chapterQuestionBankOptionList != null && chapterQuestionBankOptionList.size() > 0) {
                        for (int j = 0; j < chapterQuestionBankOptionList.size(); j++) {
                            SubjectTransformEntity.OptionsBean optionsBean = new SubjectTransformEntity.OptionsBean();
                            optionsBean.setOption(chapterQuestionBankOptionList.get(j).getOption());
                            optionsBean.setContent(chapterQuestionBankOptionList.get(j).getContent());
                            optionsBeanList.add(optionsBean);
                        }
                    }
                    subjectTransformEntity.setOptions(optionsBeanList);
                    subjectTransformEntity.setIsUpperLower(chapterQuestionBankList.get(i).getIsUpperLower());
                    subjectTransformEntity.setScore(chapterQuestionBankList.get(i).getScore());
                    mFillBlankSubjectTransformList.add(subjectTransformEntity);
                }
            }

            //将单选题、多选题、判断题、填空题添加到list中，按照顺序来
            mSubjectTransformList.addAll(mRadioSubjectTransformList);
            mSubjectTransformList.addAll(mCheckBoxSubjectTransformList);
            mSubjectTransformList.addAll(mTrueFalseSubjectTransformList);
            mSubjectTransformList.addAll(mFillBlankSubjectTransformList);
        } else {
            // With no questions for the chapter, this branch closes the loading dialog, shows a
            // toast and finishes the screen; onPostExecute then finds an empty list and returns
            // early.
            dismissLoadingDialog();
            ToastUtils.show("暂无题目信息");
            finish();
        }

    }

    /**
     * 加载数据的异步任务
     */
    public class LoadDataSynAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Loading runs off the main thread; the returned true is not read by onPostExecute.
            getChapterAnswerList(mChapterId);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            dismissLoadingDialog();
            mSubjectNum = mSubjectTransformList.size();
            //没有题目时页面已关闭，不再刷新界面
            if (mSubjectNum == 0) {
                return;
            }
            // A saved position at or past the end is pulled back to the last question. Example:
            // with 5 questions, a stored "5" (left on index 4) gives mCurrentPosition 5, which is
            // clamped to 4.
            if (mCurrentPosition >= mSubjectNum) {
                mCurrentPosition = mSubjectNum - 1;
            }
            // The label reads next only when another question follows; with a single question, or
            // on the last one, it reads complete. Example: 4 questions restored at index 3 show
            // complete.
            if (mSubjectNum > 1 && mCurrentPosition < (mSubjectNum - 1)) {
                btRight.setVisibility(View.VISIBLE);
                btRight.setText(R.string.str_next_subject);
            } else {
                btRight.setVisibility(View.VISIBLE);
                btRight.setText(R.string.str_complete);
            }
            tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
            // The counter is one-based, so index 0 of 12 questions shows 1/12.
            tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
            tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));

            // Fill-blank answers are built from the option contents joined by newlines instead of
            // from getAnswer. Example: contents "A", "B", "C" give "A\nB\nC"; a single option
            // gives its content alone, and no options give an empty string.
            if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                List<SubjectTransformEntity.OptionsBean> options = mSubjectTransformList.get(mCurrentPosition).getOptions();
                String fillBlankAnswer = "";
                if (options.size() > 1) {
                    for (int j = 0; j < options.size() - 1; j++) {
                        fillBlankAnswer = fillBlankAnswer + options.get(j).getContent() + "\n";
                    }
                    fillBlankAnswer = fillBlankAnswer + options.get(options.size() - 1).getContent();
                } else if (options.size() == 1) {
                    fillBlankAnswer = options.get(0).getContent();
                }
                // The fill-blank answer starts on its own line after the label, while other types
                // show getAnswer on the label's line.
                tvSubjectRightAnswer.setText("正确答案：\n" + fillBlankAnswer);
            } else {
                tvSubjectRightAnswer.setText("正确答案： " + mSubjectTransformList.get(mCurrentPosition).getAnswer());
            }
            // The analysis is parsed as HTML like the stem; the answer text is set as plain text.
            tvSubjectAnalysis.setText(Html.fromHtml("试题解析：" + mSubjectTransformList.get(mCurrentPosition).getAnalysis()));
            // mSubjectOptionsList is still empty here on the first load, so addAll leaves just
            // this question's options. Radio, checkbox and trueflase show the option list;
            // fillblank hides it but still gets an adapter, which the next button later updates in
            // place.
            if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType()) ||
                    "checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                rvSubjectOption.setVisibility(View.VISIBLE);
                mExerciseRecitationOptionAdapter = new ExerciseRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                rvSubjectOption.setAdapter(mExerciseRecitationOptionAdapter);
            } else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                rvSubjectOption.setVisibility(View.VISIBLE);
                mExerciseRecitationOptionAdapter = new ExerciseRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                rvSubjectOption.setAdapter(mExerciseRecitationOptionAdapter);
            } else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                rvSubjectOption.setVisibility(View.GONE);
                mExerciseRecitationOptionAdapter = new ExerciseRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                rvSubjectOption.setAdapter(mExerciseRecitationOptionAdapter);
            }
        }
    }

    /**
     * Empty: all loading is started from initViews.
     */
    @Override
    public void initData() {

    }

    @Override
    public void viewsClick(View view) {
        // ib_back always opens the exit dialog, even with nothing loaded, while the back key in
        // onKeyDown finishes directly in that case.
        switch (view.getId()) {
            case R.id.ib_back: //返回
                showTipsDialog();
                break;
            case R.id.bt_right: //下一题或完成
                // A press that ButtonUtils.isFastDoubleClick reports as a quick repeat is ignored,
                // so one tap cannot skip two questions.
                if (ButtonUtils.isFastDoubleClick(R.id.bt_right))
                    return;

                // With a single question there is nothing to advance to, so the press goes
                // straight to the restart dialog.
                if (mSubjectNum == 1) {
                    btRight.setVisibility(View.VISIBLE);
                    btRight.setText(R.string.str_complete);
                    showRestartTipsDialog();
                } else {
                    // Advances one question and picks the label for the new position. Example:
                    // with 3 questions, pressing on index 1 moves to index 2, the last, and the
                    // label becomes complete; pressing again there falls through to the restart
                    // dialog.
                    if (mCurrentPosition < mSubjectNum - 1) {
                        mCurrentPosition = mCurrentPosition + 1;
                        if (mCurrentPosition >= mSubjectNum - 1) {
                            btRight.setVisibility(View.VISIBLE);
                            btRight.setText(R.string.str_complete);
                        } else {
                            btRight.setVisibility(View.VISIBLE);
                            btRight.setText(R.string.str_next_subject);
                        }

                        // The option list shared with the adapter must be emptied before this
                        // question's options are added, or the previous question's rows would
                        // remain.
                        mSubjectOptionsList.clear();
                        tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                        tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                        tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));
                        // Same answer text rules as onPostExecute: newline-joined option contents
                        // for fillblank, getAnswer for every other type.
                        if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            List<SubjectTransformEntity.OptionsBean> options = mSubjectTransformList.get(mCurrentPosition).getOptions();
                            String fillBlankAnswer = "";
                            if (options.size() > 1) {
                                for (int j = 0; j < options.size() - 1; j++) {
                                    fillBlankAnswer = fillBlankAnswer + options.get(j).getContent() + "\n";
                                }
                                fillBlankAnswer = fillBlankAnswer + options.get(options.size() - 1).getContent();
                            } else if (options.size() == 1) {
                                fillBlankAnswer = options.get(0).getContent();
                            }
                            tvSubjectRightAnswer.setText("正确答案：\n" + fillBlankAnswer);
                        } else {
                            tvSubjectRightAnswer.setText("正确答案： " + mSubjectTransformList.get(mCurrentPosition).getAnswer());
                        }
                        tvSubjectAnalysis.setText(Html.fromHtml("试题解析：" + mSubjectTransformList.get(mCurrentPosition).getAnalysis()));
                        if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType()) ||
                                "checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            rvSubjectOption.setVisibility(View.VISIBLE);
                            // The existing adapter keeps the refilled list and only has its answer
                            // and question type replaced before redrawing; a new adapter is built
                            // only if none exists yet.
                            if (mExerciseRecitationOptionAdapter != null) {
                                mExerciseRecitationOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(),
                                        mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                                mExerciseRecitationOptionAdapter.notifyDataSetChanged();
                            } else {
                                mExerciseRecitationOptionAdapter = new ExerciseRecitationOptionAdapter(mContext, mSubjectOptionsList,
                                        mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                                rvSubjectOption.setAdapter(mExerciseRecitationOptionAdapter);
                            }
                        } else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            rvSubjectOption.setVisibility(View.VISIBLE);
                            if (mExerciseRecitationOptionAdapter != null) {
                                mExerciseRecitationOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(),
                                        mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                                mExerciseRecitationOptionAdapter.notifyDataSetChanged();
                            } else {
                                mExerciseRecitationOptionAdapter = new ExerciseRecitationOptionAdapter(mContext, mSubjectOptionsList,
                                        mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                                rvSubjectOption.setAdapter(mExerciseRecitationOptionAdapter);
                            }
                        } else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                            mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                            // Option rows are hidden for fill-blank questions, whose answers
                            // already appear in the answer text; the adapter is still updated so
                            // it matches the refilled list.
                            rvSubjectOption.setVisibility(View.GONE);
                            if (mExerciseRecitationOptionAdapter != null) {
                                mExerciseRecitationOptionAdapter.setAnswerAndQuestionType(mSubjectTransformList.get(mCurrentPosition).getAnswer(),
                                        mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                                mExerciseRecitationOptionAdapter.notifyDataSetChanged();
                            } else {
                                mExerciseRecitationOptionAdapter = new ExerciseRecitationOptionAdapter(mContext, mSubjectOptionsList,
                                        mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                                rvSubjectOption.setAdapter(mExerciseRecitationOptionAdapter);
                            }
                        }
                    } else {
                        btRight.setVisibility(View.VISIBLE);
                        btRight.setText(R.string.str_complete);
                        showRestartTipsDialog();
                    }
                }

                break;
            case R.id.tv_error_correction: //纠错
                if (ButtonUtils.isFastDoubleClick(R.id.tv_error_correction))
                    return;

                // The ids of the question currently on screen, with this chapter as its course
                // line, are passed to ErrorCorrectionActivity. With nothing loaded, only a toast
                // is shown.
                if (mSubjectTransformList.size() > 0) {
                    Intent errorCorrectionIntent = new Intent(mContext, ErrorCorrectionActivity.class);
                    errorCorrectionIntent.putExtra("courseId", mSubjectTransformList.get(mCurrentPosition).getCourseId());
                    errorCorrectionIntent.putExtra("courseLineId", mChapterId);
                    errorCorrectionIntent.putExtra("questionId", mSubjectTransformList.get(mCurrentPosition).getQuestionId());
                    errorCorrectionIntent.putExtra("questionType", mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                    startActivity(errorCorrectionIntent);
                } else {
                    ToastUtils.show("暂无题目数据");
                }
                break;
            case R.id.tv_share: //分享
                if (ButtonUtils.isFastDoubleClick(R.id.tv_share))
                    return;
                // The share call uses fixed arguments that do not depend on the question on
                // screen.
                CommonUtils.showShare(mContext, "all", "", "");
                break;
        }
    }

    /**
     * 显示重新开始弹窗
     */
    private void showRestartTipsDialog() {
        // The sure view is labelled with the cancel string and only dismisses; the cancel view
        // carries the ok string and performs the restart.
        final RxDialogSureCancel restartDialog = new RxDialogSureCancel(mContext);
        restartDialog.getTitleView().setTextSize(18);
        restartDialog.setTitle(getString(R.string.str_tips));
        restartDialog.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        restartDialog.setSure(getString(R.string.str_cancel));
        restartDialog.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        restartDialog.setCancel(getString(R.string.str_ok));
        restartDialog.setContent(getString(R.string.str_sure_to_restart_exercise_recitation));
        restartDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartDialog.dismiss();
            }
        });
        restartDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first; the database work and redraw below then run on the
                // main thread.
                restartDialog.dismiss();

                //恢复章中已经背诵到第几道题目的状态为没刷题，并删除考试结果表中此课程里的此章中对应的所有的答案记录
                List<UserChapterInfo> listForUpdateUserChapterInfo = LitePal.where("userId = ? and courseId = ? and chapterId = ?",
                        IdeologicalPoliticalCloudField.user.getUserId(),
                        IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId).find(UserChapterInfo.class);
                // The stored progress is reset to "0" only when the chapter record exists, and no
                // row is created here. updateAll writes the value set on this fresh object to
                // every row matching the same user, course and chapter.
                if (listForUpdateUserChapterInfo != null && listForUpdateUserChapterInfo.size() > 0) {
                    UserChapterInfo updateUserChapterInfo = new UserChapterInfo();
                    updateUserChapterInfo.setAlreadyPlayRecitation("0");
                    updateUserChapterInfo.updateAll("userId = ? and courseId = ? and chapterId = ?",
                            IdeologicalPoliticalCloudField.user.getUserId(),
                            IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId);
                }
                // All answer notes for this user, course and chapter are deleted whether or not
                // the chapter record existed.
                LitePal.deleteAll(UserChapterAnswerNotes.class, "userId = ? and courseId = ? and chapterId = ?",
                        IdeologicalPoliticalCloudField.user.getUserId(),
                        IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId);

                // The screen is redrawn from the list already in memory, starting at index 0,
                // without querying the questions again.
                mCurrentPosition = 0;

                // Clearing the shared option list first keeps the last question's rows out of the
                // rebuilt adapter.
                mSubjectOptionsList.clear();
                btRight.setText(R.string.str_next_subject);
                mSubjectNum = mSubjectTransformList.size();
                // Same bounds and label rules as onPostExecute; with index 0 the clamp only
                // changes anything when the list is empty.
                if (mCurrentPosition >= mSubjectNum) {
                    mCurrentPosition = mSubjectNum - 1;
                }
                if (mSubjectNum > 1 && mCurrentPosition < (mSubjectNum - 1)) {
                    btRight.setVisibility(View.VISIBLE);
                    btRight.setText(R.string.str_next_subject);
                } else {
                    btRight.setVisibility(View.VISIBLE);
                    btRight.setText(R.string.str_complete);
                }
                tvExerciseType.setText(mSubjectTransformList.get(mCurrentPosition).getQuestionTypeName());
                tvExerciseNum.setText((mCurrentPosition + 1) + "/" + mSubjectNum);
                tvSubjectContent.setText(Html.fromHtml(mSubjectTransformList.get(mCurrentPosition).getQuestionStem()));

                if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    List<SubjectTransformEntity.OptionsBean> options = mSubjectTransformList.get(mCurrentPosition).getOptions();
                    String fillBlankAnswer = "";
                    if (options.size() > 1) {
                        for (int j = 0; j < options.size() - 1; j++) {
                            fillBlankAnswer = fillBlankAnswer + options.get(j).getContent() + "\n";
                        }
                        fillBlankAnswer = fillBlankAnswer + options.get(options.size() - 1).getContent();
                    } else if (options.size() == 1) {
                        fillBlankAnswer = options.get(0).getContent();
                    }
                    tvSubjectRightAnswer.setText("正确答案：\n" + fillBlankAnswer);
                } else {
                    tvSubjectRightAnswer.setText("正确答案： " + mSubjectTransformList.get(mCurrentPosition).getAnswer());
                }
                tvSubjectAnalysis.setText(Html.fromHtml("试题解析：" + mSubjectTransformList.get(mCurrentPosition).getAnalysis()));
                if ("radio".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType()) ||
                        "checkbox".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.VISIBLE);
                    // A new adapter replaces the old one here, unlike the next button, which
                    // updates the existing adapter.
                    mExerciseRecitationOptionAdapter = new ExerciseRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                    rvSubjectOption.setAdapter(mExerciseRecitationOptionAdapter);
                } else if ("trueflase".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.VISIBLE);
                    mExerciseRecitationOptionAdapter = new ExerciseRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                    rvSubjectOption.setAdapter(mExerciseRecitationOptionAdapter);
                } else if ("fillblank".equals(mSubjectTransformList.get(mCurrentPosition).getQuestionType())) {
                    mSubjectOptionsList.addAll(mSubjectTransformList.get(mCurrentPosition).getOptions());
                    rvSubjectOption.setVisibility(View.GONE);
                    mExerciseRecitationOptionAdapter = new ExerciseRecitationOptionAdapter(mContext, mSubjectOptionsList, mSubjectTransformList.get(mCurrentPosition).getAnswer(), mSubjectTransformList.get(mCurrentPosition).getQuestionType());
                    rvSubjectOption.setAdapter(mExerciseRecitationOptionAdapter);
                }
            }
        });
        restartDialog.show();
    }

    /**
     * 显示提示弹窗
     */
    private void showTipsDialog() {
        // Same button layout as the restart dialog: the ok-labelled cancel view confirms leaving,
        // and the cancel-labelled sure view just closes the dialog.
        final RxDialogSureCancel exerciseTipsDialog = new RxDialogSureCancel(mContext);
        exerciseTipsDialog.getTitleView().setTextSize(18);
        exerciseTipsDialog.setTitle(getString(R.string.str_tips));
        exerciseTipsDialog.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        exerciseTipsDialog.setSure(getString(R.string.str_cancel));
        exerciseTipsDialog.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        exerciseTipsDialog.setCancel(getString(R.string.str_ok));
        exerciseTipsDialog.setContent(getString(R.string.str_sure_to_exit_recitation));
        exerciseTipsDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exerciseTipsDialog.dismiss();
            }
        });
        exerciseTipsDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves the progress, notifies listeners and closes the screen, in that
                // order.
                exerciseTipsDialog.dismiss();

                //更新背诵到第几题的背诵数量（在当前做到的题目基础上加1）
                List<UserChapterInfo> listForUpdateUserChapterInfo = LitePal.where("userId = ? and courseId = ? and chapterId = ?",
                        IdeologicalPoliticalCloudField.user.getUserId(),
                        IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId).find(UserChapterInfo.class);
                // Stores the shown index plus one as a string, so leaving on index 2 stores "3",
                // which initViews reads back as the next start index. Nothing is written when the
                // chapter record does not exist.
                if (listForUpdateUserChapterInfo != null && listForUpdateUserChapterInfo.size() > 0) {
                    UserChapterInfo updateUserChapterInfo = new UserChapterInfo();
                    updateUserChapterInfo.setAlreadyPlayRecitation((mCurrentPosition + 1) + "");
                    updateUserChapterInfo.updateAll("userId = ? and courseId = ? and chapterId = ?",
                            IdeologicalPoliticalCloudField.user.getUserId(),
                            IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mChapterId);
                }
                ToastUtils.show("答题记录保存成功");
                // Posts RefreshChapterList on the default EventBus for any subscriber before the
                // screen closes.
                EventBus.getDefault().post(new RefreshChapterList());
                finish();
            }
        });
        exerciseTipsDialog.show();
    }

    @Override
    public void registerListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled: with questions loaded it opens the exit
        // dialog, otherwise the screen closes at once. Returning true keeps the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                if (mSubjectTransformList.size() > 0) {
                    showTipsDialog();
                } else {
                    finish();
                }
                return true;
            }
        }
        // Other keys, and repeated back events from a held key, get the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }
}
