/*
 * Builds a read-only answer sheet for an exercise chapter from the question list kept in
 * ToExerciseAnswerSheetDataHolder, grouping questions by type in the fixed order radio, checkbox,
 * trueflase, fillblank. Each non-empty group becomes one AnswerSheetEntity section. Sections get
 * consecutive ids and Chinese ordinals, and question numbers run on across sections, so skipped
 * types leave no gaps. The activity registers with EventBus in getLayoutId and unregisters in
 * onDestroy. When a ClickExamAnswerSheet event arrives, it returns that position to the launching
 * screen and closes.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.AnswerSheetAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.event.ClickExamAnswerSheet;
import com.project.ideologicalpoliticalcloud.app.resultEntity.AnswerSheetEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.ToExerciseAnswerSheetDataHolder;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 练习答题卡
 */

public class ExerciseAnswerSheetActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {
    private ImageButton ibBack;
    private TextView tvTitle;
    private RecyclerView rvSubject;
    private TextView tvContinueDoing;

    private Context mContext;
    private String mChapterId = "";
    private String mChapterName = "";

    private List<AnswerSheetEntity> mAnswerSheetList = new ArrayList<>();//答题卡题目集合
    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();//所有题目集合
    private List<SubjectTransformEntity> mRadioList = new ArrayList<>();//单选题集合
    private List<SubjectTransformEntity> mMultiList = new ArrayList<>();//多选题集合
    private List<SubjectTransformEntity> mJudgeList = new ArrayList<>();//判断题集合
    private List<SubjectTransformEntity> mFillBlankList = new ArrayList<>();//填空题集合

    private AnswerSheetAdapter mAnswerSheetAdapter;

    @Override
    public int getLayoutId() {
        // Registration here is paired with the unregister in onDestroy, so the activity only
        // receives ClickExamAnswerSheet events while it is alive.
        mContext = this;
        EventBus.getDefault().register(this);
        return R.layout.activity_exercise_answer_sheet;
    }

    @Override
    public void initViews() {
        mChapterId = getIntent().getStringExtra("chapterId");
        mChapterName = getIntent().getStringExtra("chapterName");
        // The question list comes from the shared holder, not from the intent, so the holder must
        // be filled before this activity starts; the lists below only read it.
        mSubjectTransformList = ToExerciseAnswerSheetDataHolder.getInstance().getSubjectTransformList();

        ibBack = findViewById(R.id.ib_back);
        tvTitle = findViewById(R.id.tv_title);
        rvSubject = findViewById(R.id.rv_subject);
        tvContinueDoing = findViewById(R.id.tv_continue_doing);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(Html.fromHtml(mChapterName));

        ibBack.setOnClickListener(this);
        tvContinueDoing.setOnClickListener(this);
        rvSubject.setLayoutManager(new LinearLayoutManager(mContext));

        // Each question lands in at most one group, keeping its original relative order; a
        // question whose type matches none of the four strings is left off the sheet and takes no
        // number.
        for (int i = 0; i < mSubjectTransformList.size(); i++) {
            if ("radio".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mRadioList.add(mSubjectTransformList.get(i));
            } else if ("checkbox".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mMultiList.add(mSubjectTransformList.get(i));
            } else if ("trueflase".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mJudgeList.add(mSubjectTransformList.get(i));
            } else if ("fillblank".equals(mSubjectTransformList.get(i).getQuestionType())) {
                mFillBlankList.add(mSubjectTransformList.get(i));
            }
        }

        // Single choice always comes first when present, so its section is fixed at id "0" and
        // ordinal "一".
        if (mRadioList.size() > 0) {
            AnswerSheetEntity dataEntity = new AnswerSheetEntity();
            dataEntity.setId("0");
            dataEntity.setNo("一");
            dataEntity.setType("单选题");

            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mRadioList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                // The id is the index within this group only, while the number is the 1-based
                // position on the whole sheet; for this first group the two differ by exactly one.
                subjectEntity.setId(i + "");
                subjectEntity.setNo((i + 1) + "");
                //"1"表示未作答，"0"表示已作答
                if (mRadioList.get(i).getUserAnswer() == null || TextUtils.isEmpty(mRadioList.get(i).getUserAnswer()) || "null".equals(mRadioList.get(i).getUserAnswer())) {
                    // A null answer, an empty one, or the literal text "null" all count as
                    // unanswered.
                    subjectEntity.setIsDo("1");
                } else {
                    subjectEntity.setIsDo("0");
                }
                subjectEntityList.add(subjectEntity);
            }
            dataEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(dataEntity);
        }

        // A section's id and ordinal equal the count of non-empty groups before it, so this one is
        // second only when single-choice questions exist.
        if (mMultiList.size() > 0) {
            AnswerSheetEntity dataEntity = new AnswerSheetEntity();
            if (mRadioList.size() > 0) {
                dataEntity.setId("1");
                dataEntity.setNo("二");
            } else {
                dataEntity.setId("0");
                dataEntity.setNo("一");
            }
            dataEntity.setType("多选题");

            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mMultiList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId(i + "");
                subjectEntity.setNo((i + 1) + "");
                // Numbering continues after the single-choice group; with 5 single-choice
                // questions the first multiple-choice item is numbered "6" while its id stays "0".
                subjectEntity.setNo((mRadioList.size() + i + 1) + "");
                if (mMultiList.get(i).getUserAnswer() == null || TextUtils.isEmpty(mMultiList.get(i).getUserAnswer()) || "null".equals(mMultiList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("1");
                } else {
                    subjectEntity.setIsDo("0");
                }
                subjectEntityList.add(subjectEntity);
            }
            dataEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(dataEntity);
        }

        if (mJudgeList.size() > 0) {
            AnswerSheetEntity dataEntity = new AnswerSheetEntity();
            // The three branches cover 2, 0 and exactly 1 non-empty earlier groups, which gives
            // the third, first or second position.
            if (mRadioList.size() > 0 && mMultiList.size() > 0) {
                dataEntity.setId("2");
                dataEntity.setNo("三");
            } else if (mRadioList.size() == 0 && mMultiList.size() == 0) {
                dataEntity.setId("0");
                dataEntity.setNo("一");
            } else {
                dataEntity.setId("1");
                dataEntity.setNo("二");
            }
            dataEntity.setType("判断题");

            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mJudgeList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId(i + "");
                subjectEntity.setNo((i + 1) + "");
                // With 3 single-choice and 2 multiple-choice questions the first true/false item
                // is numbered 3 + 2 + 0 + 1 = 6.
                subjectEntity.setNo((mRadioList.size() + mMultiList.size() + i + 1) + "");
                if (mJudgeList.get(i).getUserAnswer() == null || TextUtils.isEmpty(mJudgeList.get(i).getUserAnswer()) || "null".equals(mJudgeList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("1");
                } else {
                    subjectEntity.setIsDo("0");
                }
                subjectEntityList.add(subjectEntity);
            }
            dataEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(dataEntity);
        }

        if (mFillBlankList.size() > 0) {
            AnswerSheetEntity dataEntity = new AnswerSheetEntity();
            // The earlier groups can be non-empty in 3, 0, 2 or 1 cases, giving positions four,
            // one, three and two; for example 0 single, 2 multiple and 1 true/false falls into the
            // three-case branch and yields id "2", "三".
            if (mRadioList.size() > 0 && mMultiList.size() > 0 && mJudgeList.size() > 0) {
                dataEntity.setId("3");
                dataEntity.setNo("四");
            } else if (mRadioList.size() == 0 && mMultiList.size() == 0 && mJudgeList.size() == 0) {
                dataEntity.setId("0");
                dataEntity.setNo("一");
            } else if (mRadioList.size() == 0 && mMultiList.size() > 0 && mJudgeList.size() > 0 ||
                    mRadioList.size() > 0 && mMultiList.size() == 0 && mJudgeList.size() > 0 ||
                    mRadioList.size() > 0 && mMultiList.size() > 0 && mJudgeList.size() == 0) {
                dataEntity.setId("2");
                dataEntity.setNo("三");
            } else {
                dataEntity.setId("1");
                dataEntity.setNo("二");
            }
            dataEntity.setType("填空题");

            List<AnswerSheetEntity.SubjectEntity> subjectEntityList = new ArrayList<>();
            for (int i = 0; i < mFillBlankList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId(i + "");
                subjectEntity.setNo((i + 1) + "");
                // The offset is the total of all three earlier groups, so the last fill-in item's
                // number equals the count of questions that matched a known type.
                subjectEntity.setNo((mRadioList.size() + mMultiList.size() + mJudgeList.size() + i + 1) + "");
                if (mFillBlankList.get(i).getUserAnswer() == null || TextUtils.isEmpty(mFillBlankList.get(i).getUserAnswer()) || "null".equals(mFillBlankList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("1");
                } else {
                    subjectEntity.setIsDo("0");
                }
                subjectEntityList.add(subjectEntity);
            }
            dataEntity.setSubjectList(subjectEntityList);
            mAnswerSheetList.add(dataEntity);
        }

        // The adapter is only created when at least one section exists; the early return keeps the
        // list from being hidden by the line below.
        if (mAnswerSheetList.size() > 0) {
            rvSubject.setVisibility(View.VISIBLE);
            mAnswerSheetAdapter = new AnswerSheetAdapter(mContext, mAnswerSheetList);
            rvSubject.setAdapter(mAnswerSheetAdapter);
            return;
        }

        rvSubject.setVisibility(View.GONE);
    }

    @Override
    public void registerListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(ClickExamAnswerSheet clickExamAnswerSheet) {
        Intent intent = new Intent();
        // The clicked position is handed back under "currentPosition" together with the result
        // code BasicParameters.EXERCISE_ANSWER_SHEET_BACK, and the sheet closes at once.
        intent.putExtra("currentPosition", clickExamAnswerSheet.getPosition());
        setResult(BasicParameters.EXERCISE_ANSWER_SHEET_BACK, intent);
        finish();
    }

    @Override
    public void viewsClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Both buttons only close the screen without calling setResult, so the caller gets
                // the default cancelled result rather than EXERCISE_ANSWER_SHEET_BACK.
                if (!ButtonUtils.isFastDoubleClick(R.id.ib_back)) {
                    finish();
                }

                break;

            case R.id.tv_continue_doing:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_continue_doing)) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy still runs on every destroy, matching the
        // registration made in getLayoutId.
        EventBus.getDefault().unregister(this);
    }
}
