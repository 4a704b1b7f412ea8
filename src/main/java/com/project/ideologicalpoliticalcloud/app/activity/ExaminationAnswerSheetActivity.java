/*
 * Shows an exam answer sheet built from lists handed over through
 * ToExaminationAnswerSheetDataHolder. initViews sorts every question by type into radio, checkbox,
 * trueflase and fillblank lists. It then builds one AnswerSheetEntity section for each non-empty
 * type, in that fixed order, numbering questions continuously across sections and marking each as
 * answered or not. A ClickExamAnswerSheet event from the EventBus returns the chosen position to
 * the caller as a result and closes the sheet; registration happens in getLayoutId and is undone
 * in onDestroy. Submitting goes through a confirmation dialog that updates the matching local
 * UserExaminationInfo rows and opens the result screen.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.AnswerSheetAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExaminationInfo;
import com.project.ideologicalpoliticalcloud.app.event.ClickExamAnswerSheet;
import com.project.ideologicalpoliticalcloud.app.requestEntity.SaveExamRecordRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.AnswerSheetEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.ToExaminationAnswerSheetDataHolder;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

/**
 * 描述：考试答题卡
 */
public class ExaminationAnswerSheetActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    private Context mContext;
    /**
     * Filled from Intent extras in initViews; only mExamName (the title) and mExamId (the submit
     * step) are read afterwards in this class.
     */
    private String mExamId = "", mExamName = "", mCourseId = "", mExamContinueTime = "";
    private List<AnswerSheetEntity> mAnswerSheetList = new ArrayList<>();//答题卡列表
    /**
     * Taken from the data holder in initViews.
     */
    private List<SaveExamRecordRequestEntity.RecordEntitiesBean> mSaveExamRecordList = new ArrayList<>();//接收的试题数据
    /**
     * All questions in exam order; the four typed lists below are filtered from it.
     */
    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();//全部试题列表

    /**
     * Each of these four lists keeps the relative order of mSubjectTransformList. A question whose
     * type matches none of the four strings goes into none of them and gets no number on the
     * sheet.
     */
    private List<SubjectTransformEntity> mRadioList = new ArrayList<>();//接收的单选题列表
    private List<SubjectTransformEntity> mMultiList = new ArrayList<>();//接收的多选题列表
    private List<SubjectTransformEntity> mJudgeList = new ArrayList<>();//接收的判断题列表
    private List<SubjectTransformEntity> mFillBlankList = new ArrayList<>();//接收的填空题列表
    private int mAlreadyPlayNum = 0;//已测次数

    private ImageButton ibBack;//返回键
    private TextView tvTitle, tvContinueDoing, tvSubmit;//标题，继续答题，提交
    private RecyclerView rvSubject;//题目列表
    private AnswerSheetAdapter mAnswerSheetAdapter;//答题卡适配器


    @Override
    public int getLayoutId() {
        mContext = this;
        // Registering here lets onEvent receive ClickExamAnswerSheet posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        return R.layout.activity_examination_answer_sheet;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        // Both lists come from the shared holder rather than the Intent, so the holder must be
        // filled before this screen starts.
        mSaveExamRecordList = ToExaminationAnswerSheetDataHolder.getInstance().getSaveExamRecordList();
        mSubjectTransformList = ToExaminationAnswerSheetDataHolder.getInstance().getSubjectTransformList();
        mExamId = getIntent().getStringExtra("examId");
        mExamName = getIntent().getStringExtra("examName");
        mCourseId = getIntent().getStringExtra("courseId");
        mExamContinueTime = getIntent().getStringExtra("time");
        mAlreadyPlayNum = getIntent().getIntExtra("alreadyPlayNum", 0);
        ibBack = findViewById(R.id.ib_back);
        tvTitle = findViewById(R.id.tv_title);
        rvSubject = findViewById(R.id.rv_subject);
        tvContinueDoing = findViewById(R.id.tv_continue_doing);
        tvSubmit = findViewById(R.id.tv_submit);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(mExamName);
        ibBack.setOnClickListener(this);
        tvContinueDoing.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        rvSubject.setLayoutManager(new LinearLayoutManager(mContext));

        // Compares the exact type strings, including the spelling "trueflase"; any other value is
        // skipped.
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

        //单选题
        if (mRadioList.size() > 0) {
            // Single-choice questions always come first, so their section, when present, always
            // gets id "0" and the first label.
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            answerSheetEntity.setId("0");
            answerSheetEntity.setNo("\u4e00");
            answerSheetEntity.setType("\u5355\u9009\u9898");

            List<AnswerSheetEntity.SubjectEntity> radioList = new ArrayList<>();

            for (int i = 0; i < mRadioList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                // Id is the index within this type; No is the 1-based number shown to the user.
                subjectEntity.setId(i + "");
                subjectEntity.setNo(i + 1 + "");
                // Counts as answered, isDo "0", only when the answer is non-null, non-empty and
                // not the literal text "null"; otherwise isDo is "1".
                if (mRadioList.get(i).getUserAnswer() != null && !TextUtils.isEmpty(mRadioList.get(i).getUserAnswer())
                        && !"null".equals(mRadioList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                radioList.add(subjectEntity);
            }

            answerSheetEntity.setSubjectList(radioList);
            mAnswerSheetList.add(answerSheetEntity);
        }

        //多选题
        if (mMultiList.size() > 0) {
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            // The section id equals the number of non-empty sections before it: "1" after a
            // single-choice section, otherwise "0".
            if (mRadioList.size() > 0) {
                answerSheetEntity.setId("1");
                answerSheetEntity.setNo("\u4e8c");
            } else {
                answerSheetEntity.setId("0");
                answerSheetEntity.setNo("\u4e00");
            }
            answerSheetEntity.setType("\u591a\u9009\u9898");

            List<AnswerSheetEntity.SubjectEntity> multiList = new ArrayList<>();

            for (int i = 0; i < mMultiList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId(i + "");
                subjectEntity.setNo(i + 1 + "");
                // The number that stays continues after the single-choice questions; with 5
                // single-choice questions, the multi-choice ones are numbered 6, 7 and so on.
                subjectEntity.setNo(mRadioList.size() + i + 1 + "");
                if (mMultiList.get(i).getUserAnswer() != null && !TextUtils.isEmpty(mMultiList.get(i).getUserAnswer())
                        && !"null".equals(mMultiList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                multiList.add(subjectEntity);
            }

            answerSheetEntity.setSubjectList(multiList);
            mAnswerSheetList.add(answerSheetEntity);
        }

        //判断题
        if (mJudgeList.size() > 0) {
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            // Id again counts earlier non-empty sections: both earlier types present gives "2",
            // neither gives "0", exactly one gives "1".
            if (mRadioList.size() > 0 && mMultiList.size() > 0) {
                answerSheetEntity.setId("2");
                answerSheetEntity.setNo("\u4e09");
            } else if (mRadioList.size() == 0 && mMultiList.size() == 0) {
                answerSheetEntity.setId("0");
                answerSheetEntity.setNo("\u4e00");
            } else {
                answerSheetEntity.setId("1");
                answerSheetEntity.setNo("\u4e8c");
            }
            answerSheetEntity.setType("\u5224\u65ad\u9898");

            List<AnswerSheetEntity.SubjectEntity> judgeList = new ArrayList<>();

            for (int i = 0; i < mJudgeList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId(i + "");
                subjectEntity.setNo(i + 1 + "");
                // With 5 single-choice and 3 multi-choice questions, the first true/false question
                // (i = 0) is numbered 5 + 3 + 0 + 1 = 9.
                subjectEntity.setNo(mRadioList.size() + mMultiList.size() + i + 1 + "");
                if (mJudgeList.get(i).getUserAnswer() != null && !TextUtils.isEmpty(mJudgeList.get(i).getUserAnswer())
                        && !"null".equals(mJudgeList.get(i).getUserAnswer())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                judgeList.add(subjectEntity);
            }

            answerSheetEntity.setSubjectList(judgeList);
            mAnswerSheetList.add(answerSheetEntity);
        }

        //填空题
        if (mFillBlankList.size() > 0) {
            AnswerSheetEntity answerSheetEntity = new AnswerSheetEntity();
            // All three earlier types present gives "3", none gives "0", the three listed cases of
            // exactly two give "2", and what remains, exactly one, gives "1".
            if ((mRadioList.size() > 0 && mMultiList.size() > 0 && mJudgeList.size() > 0)) {
                answerSheetEntity.setId("3");
                answerSheetEntity.setNo("\u56db");
            } else if ((mRadioList.size() == 0 && mMultiList.size() == 0 && mJudgeList.size() == 0)) {
                answerSheetEntity.setId("0");
                answerSheetEntity.setNo("\u4e00");
            }else if ((mRadioList.size() == 0 && mMultiList.size() > 0 && mJudgeList.size() > 0)
                    || (mRadioList.size() > 0 && mMultiList.size() == 0 && mJudgeList.size() > 0)
                    || (mRadioList.size() > 0 && mMultiList.size() > 0 && mJudgeList.size() == 0)) {
                answerSheetEntity.setId("2");
                answerSheetEntity.setNo("\u4e09");
            } else {
                answerSheetEntity.setId("1");
                answerSheetEntity.setNo("\u4e8c");
            }
            answerSheetEntity.setType("\u586b\u7a7a\u9898");

            List<AnswerSheetEntity.SubjectEntity> fillBlankList = new ArrayList<>();

            for (int i = 0; i < mFillBlankList.size(); i++) {
                AnswerSheetEntity.SubjectEntity subjectEntity = new AnswerSheetEntity.SubjectEntity();
                subjectEntity.setId(i + "");
                subjectEntity.setNo(i + 1 + "");
                // Continues the global numbering after every single-choice, multi-choice and
                // true/false question.
                subjectEntity.setNo(mRadioList.size() + mMultiList.size() + mJudgeList.size() + i + 1 + "");
                // Stricter than the other types: the answer must also be non-blank after trimming
                // and after removing every "Lxx_Android". For example, "Lxx_Android Lxx_Android"
                // reduces to "" and is marked isDo "1".
                if (mFillBlankList.get(i).getUserAnswer() != null
                        && !TextUtils.isEmpty(mFillBlankList.get(i).getUserAnswer().trim()) && !"null".equals(mFillBlankList.get(i).getUserAnswer())
                        && !TextUtils.isEmpty(mFillBlankList.get(i).getUserAnswer().replaceAll("Lxx_Android", "").trim())) {
                    subjectEntity.setIsDo("0");
                } else {
                    subjectEntity.setIsDo("1");
                }
                fillBlankList.add(subjectEntity);
            }

            answerSheetEntity.setSubjectList(fillBlankList);
            mAnswerSheetList.add(answerSheetEntity);
        }

        // With no recognised questions, the list is hidden rather than given an empty adapter.
        if (mAnswerSheetList.size() > 0) {
            rvSubject.setVisibility(View.VISIBLE);
            mAnswerSheetAdapter = new AnswerSheetAdapter(mContext, mAnswerSheetList);
            rvSubject.setAdapter(mAnswerSheetAdapter);
        } else {
            rvSubject.setVisibility(View.GONE);
        }
    }

    /**
     * 题号点击事件
     */
    @Subscribe
    public void onEvent(ClickExamAnswerSheet clickExamAnswerSheet) {
        // The tapped position goes back under "currentPosition" with result code
        // EXAM_ANSWER_SHEET_BACK, so the calling screen can jump to that question.
        Intent intent = new Intent();
        intent.putExtra("currentPosition", clickExamAnswerSheet.getPosition());
        setResult(BasicParameters.EXAM_ANSWER_SHEET_BACK, intent);
        finish();
    }

    /**
     * 初始化点击事件
     */
    @Override
    public void registerListener() {

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }


    @Override
    public void viewsClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back://返回键
                // Back and continue both just close the sheet without setting a result.
                if (!ButtonUtils.isFastDoubleClick(R.id.ib_back)) {
                    finish();
                }
                break;
            case R.id.tv_continue_doing://继续答题
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_continue_doing)) {
                    finish();
                }
                break;
            case R.id.tv_submit://提交
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_submit)) {
                    showSubmitDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 提交提示
     */
    private void showSubmitDialog() {
        // The sure view is labelled with the cancel string and only dismisses. The cancel view is
        // labelled with the submit string and runs the submission.
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setSure(getString(R.string.str_cancel));
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setCancel(getString(R.string.str_submit));
        rxDialogSureCancel.setContent(getString(R.string.str_sure_to_submit_exam));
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
                // The toast is shown before the local query and update run.
                ToastUtils.show("\u8003\u8bd5\u8bb0\u5f55\u4fdd\u5b58\u6210\u529f");
                // Matches rows by the logged-in user's id and current course id from
                // IdeologicalPoliticalCloudField, not by the courseId extra, plus this exam's id.
                List<UserExaminationInfo> userExaminationInfoList = LitePal.where("userId = ? and courseId = ? and examId = ?",
                        IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId).find(UserExaminationInfo.class);

                if (userExaminationInfoList != null && userExaminationInfoList.size() > 0) {
                    // updateAll on a fresh object writes only the fields set on it, alreadyPlay
                    // "0" and isStart "2", to every matching row and leaves the other columns
                    // unchanged.
                    UserExaminationInfo userExaminationInfo = new UserExaminationInfo();
                    userExaminationInfo.setAlreadyPlay("0");
                    userExaminationInfo.setIsStart("2");
                    userExaminationInfo.updateAll("userId = ? and courseId = ? and examId = ?",
                            IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getCurrentCourseId(), mExamId);
                }

                // The same Intent carries examId to ExaminationResultSeeActivity. It is also set
                // as the result with NEED_REFRESH, so the screen that opened this sheet receives
                // that code when the sheet finishes.
                Intent intent = new Intent(mContext, ExaminationResultSeeActivity.class);
                intent.putExtra("examId", mExamId);
                setResult(BasicParameters.NEED_REFRESH, intent);
                startActivity(intent);
                finish();
            }
        });
        rxDialogSureCancel.show();
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in getLayoutId, so the finished activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
