/*
 * Lists the current course's exams from the local LitePal database and decides, per tapped exam,
 * whether to show a toast, offer a points unlock, open the exam, open recitation, or first
 * download its questions. Rows come from Examination, and each exam's per-user flags come from
 * UserExaminationInfo. When an exam's hasSynData is not "Y", getExamQuestionList posts to the
 * server and stores the reply in shared fields. ExamQuestionSynAsyncTask then writes the questions
 * and options, marks the exam synced and opens the screen chosen by mCurrentType. A
 * RefreshExamList event or a successful unlock rebuilds the list.
 */
package com.project.ideologicalpoliticalcloud.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.activity.ExaminationMakeActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ExaminationRecitationActivity;
import com.project.ideologicalpoliticalcloud.app.adapter.MockExamAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.callback.GetExamQuestionListCallback;
import com.project.ideologicalpoliticalcloud.app.callback.UnlockExamCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.Examination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExaminationInfo;
import com.project.ideologicalpoliticalcloud.app.event.RefreshExamList;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetExamQuestionListRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.UnlockExamRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetExamQuestionListResultEntity;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogCommon;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

/**
 * @Description 模拟考试（考试列表）
 */
public class MockTestFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {

    /**
     * Captured in getLayoutId and read by the adapter, the intents and the unlock dialog, so it
     * must be set before initViews runs.
     */
    private Context mContext;
    private XRecyclerView xrvMockTest;
    private MockExamAdapter mMockExamAdapter;
    /**
     * Backing list shared with MockExamAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference across refreshes.
     */
    private List<Examination> mExamList = new ArrayList<>();
    private TextView tvTitle, tvContent, tvConfirm, tvCancel, tvNoData;
    /**
     * Holds the latest question-list reply between onResponse and
     * ExamQuestionSynAsyncTask.doInBackground, which reads it instead of taking a parameter.
     */
    private GetExamQuestionListResultEntity mGetExamQuestionListResultEntity;
    /**
     * Set only after a successful question-list reply and read in onPostExecute to pick the exam
     * and the screen to open; a later successful reply overwrites them.
     */
    private String mCurrentExamId = "", mCurrentExamName = "", mCurrentType = "";

    @Override
    public int getLayoutId() {
        // Side effect of asking for the layout: the host activity becomes the context for the rest
        // of the fragment.
        this.mContext = getActivity();
        return R.layout.fragment_mock_test;
    }

    @Override
    public void initViews() {

        // The list and the empty-state text are toggled against each other by getExamList, so
        // exactly one of them is visible after each load.
        xrvMockTest = findView(R.id.xrv_mock_test);
        tvNoData = findView(R.id.tv_no_data);
        xrvMockTest.setLayoutManager(new LinearLayoutManager(mContext));
        // Both pull gestures are off because the whole list comes from the local database in one
        // query; there is no paging or server refresh here.
        xrvMockTest.setLoadingMoreEnabled(false);
        xrvMockTest.setPullRefreshEnabled(false);
        // An empty hint keeps the footer from showing any text under the last exam.
        xrvMockTest.getDefaultFootView().setNoMoreHint("");
        // getExamList only appends, so the list is emptied first; otherwise a recreated view would
        // show each exam twice.
        mExamList.clear();
        if (mMockExamAdapter != null) mMockExamAdapter.notifyDataSetChanged();
        // The course id is read from the global user at call time, so the list follows whichever
        // course is current when the view is built.
        getExamList(IdeologicalPoliticalCloudField.user.getCurrentCourseId());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with the unregister in onDestroyView; each view lifetime must
        // register once, or RefreshExamList events would not reach onEvent or registration would
        // repeat.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    /**
     * 获取考试列表
     *
     * @param courseId
     */
    private void getExamList(final String courseId) {

        // Loads every Examination row of the given course; all taps later resolve against this
        // in-memory list by position.
        List<Examination> examinationInfoList = LitePal.where("courseId = ?", courseId)
                .find(Examination.class);
        // A null or empty result hides the list and shows the no-data text instead; no adapter is
        // created in that case.
        if (examinationInfoList != null && examinationInfoList.size() > 0) {
            mExamList.addAll(examinationInfoList);
            xrvMockTest.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            // The adapter is created and attached only once per view; onDestroyView nulls it so a
            // new view gets a fresh adapter bound to its own RecyclerView.
            if (mMockExamAdapter == null) {
                mMockExamAdapter = new MockExamAdapter(mContext, mExamList);
                xrvMockTest.setAdapter(mMockExamAdapter);
                xrvMockTest.scrollToPosition(0);
            } else {
                mMockExamAdapter.notifyDataSetChanged();
            }

            // The listener is set again on every load, so it captures the courseId of the latest
            // call and passes it to the exam screen.
            mMockExamAdapter.setOnItemClickListener(new MockExamAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Position indexes mExamList directly, which matches the adapter only because
                    // both share that list.
                    final String examId = mExamList.get(position).getExamId();

                    // Per-user state for this exam is keyed by user, current course and exam; with
                    // no matching row the tap does nothing at all.
                    List<UserExaminationInfo> list = LitePal.where("userId = ? and courseId = ? and examId = ?",
                            IdeologicalPoliticalCloudField.user.getUserId(),
                            IdeologicalPoliticalCloudField.user.getCurrentCourseId(),
                            examId).find(UserExaminationInfo.class);
                    if (list != null && list.size() > 0) {

                        // Only the first matching row is consulted. The branches test vip first,
                        // then isUnlock, then isStart, each compared as a string.
                        String isVip = list.get(0).getVip();
                        String isStart = list.get(0).getIsStart();
                        String isUnlock = list.get(0).getIsUnlock();

                        if ("1".equals(isVip)) {
                            // With vip "1", isStart "2" blocks re-entry with a toast; any other
                            // isStart goes toward the exam, with no unlock step.
                            if ("2".equals(isStart)) {
                                ToastUtils.show(getString(R.string.str_current_exam_finished_no_enter_again));
                            } else {
                                // The Examination row is re-read from the database rather than
                                // taken from mExamList, so a hasSynData value written after the
                                // list was loaded is seen here.
                                List<Examination> examList = LitePal.where("examId = ? ", mExamList.get(position).getExamId()).find(Examination.class);
                                if (examList != null && examList.size() > 0) {
                                    // The four checks together pass only when hasSynData is
                                    // exactly "Y"; null, empty, "null" or any other value means
                                    // the questions must be downloaded first.
                                    if ((examList.get(0).getHasSynData() != null) &&
                                            (!TextUtils.isEmpty(examList.get(0).getHasSynData())) &&
                                            (!"null".equals(examList.get(0).getHasSynData())) &&
                                            ("Y".equals(examList.get(0).getHasSynData()))) {
                                        Intent intent = new Intent(mContext, ExaminationMakeActivity.class);
                                        intent.putExtra("examId", mExamList.get(position).getExamId());
                                        intent.putExtra("examName", mExamList.get(position).getExamName());
                                        intent.putExtra("courseId", courseId);
                                        // Every exam launch in this fragment uses request code
                                        // TO_START_EXAM.
                                        startActivityForResult(intent, BasicParameters.TO_START_EXAM);
                                    } else {

                                        // In this branch, stored questions and options whose
                                        // examLineId equals the exam id are removed before the
                                        // download, so the new rows replace any partial earlier
                                        // set.
                                        LitePal.deleteAll(ExamLineQuestionBank.class, "examLineId = ? ", mExamList.get(position).getExamId());
                                        LitePal.deleteAll(ExamLineQuestionBankOption.class, "examLineId = ? ", mExamList.get(position).getExamId());
                                        // Type "make" tells onPostExecute to open
                                        // ExaminationMakeActivity once the questions are stored.
                                        getExamQuestionList(mExamList.get(position).getExamId(),
                                                mExamList.get(position).getExamName(),
                                                IdeologicalPoliticalCloudField.user.getCurrentCourseId(), "make");
                                        // The dialog is dismissed by the request callbacks or by
                                        // onPostExecute, whichever ends the flow.
                                        showLoadingDialog(getString(R.string.str_data_loading));
                                    }
                                }
                            }
                        } else if ("0".equals(isUnlock)) {
                            // Example: vip "0" and isUnlock "0" lead here, and the exam's unlock
                            // points are shown in the confirmation title.
                            showTipsDialog(mExamList.get(position).getExamId(),
                                    mExamList.get(position).getExamName(),
                                    mExamList.get(position).getUnlockPoints());
                        } else {
                            // Reached when vip is not "1" and isUnlock is not "0". isStart "2"
                            // leads to recitation; any other value leads to the exam.
                            if ("2".equals(isStart)) {
                                List<Examination> examList = LitePal.where("examId = ? ", mExamList.get(position).getExamId()).find(Examination.class);
                                if (examList != null && examList.size() > 0) {
                                    if ((examList.get(0).getHasSynData() != null) &&
                                            (!TextUtils.isEmpty(examList.get(0).getHasSynData())) &&
                                            (!"null".equals(examList.get(0).getHasSynData())) &&
                                            ("Y".equals(examList.get(0).getHasSynData()))) {
                                        // 背题
                                        Intent intent = new Intent(mContext, ExaminationRecitationActivity.class);
                                        // Unlike the exam launch, recitation is started without a
                                        // request code and without courseId.
                                        intent.putExtra("examId", examId);
                                        intent.putExtra("examName", mExamList.get(position).getExamName());
                                        startActivity(intent);
                                    } else {
                                        // Type "recation" is not "make", so onPostExecute opens
                                        // recitation after the download. Example: vip "0",
                                        // isUnlock "1", isStart "2", hasSynData null lands here.
                                        getExamQuestionList(mExamList.get(position).getExamId(),
                                                mExamList.get(position).getExamName(),
                                                IdeologicalPoliticalCloudField.user.getCurrentCourseId(), "recation");
                                        showLoadingDialog(getString(R.string.str_data_loading));
                                    }
                                }
                            } else {
                                // 去考试
                                List<Examination> examList = LitePal.where("examId = ? ", mExamList.get(position).getExamId()).find(Examination.class);
                                // If no Examination row matches the id, this path ends silently
                                // with no toast.
                                if (examList != null && examList.size() > 0) {
                                    if ((examList.get(0).getHasSynData() != null) &&
                                            (!TextUtils.isEmpty(examList.get(0).getHasSynData())) &&
                                            (!"null".equals(examList.get(0).getHasSynData())) &&
                                            ("Y".equals(examList.get(0).getHasSynData()))) {
                                        // 跳转到考试
                                        Intent intent = new Intent(mContext, ExaminationMakeActivity.class);
                                        intent.putExtra("examId", mExamList.get(position).getExamId());
                                        intent.putExtra("examName", mExamList.get(position).getExamName());
                                        intent.putExtra("courseId", courseId);
                                        startActivityForResult(intent, BasicParameters.TO_START_EXAM);
                                    } else {
                                        getExamQuestionList(mExamList.get(position).getExamId(),
                                                mExamList.get(position).getExamName(),
                                                IdeologicalPoliticalCloudField.user.getCurrentCourseId(), "make");
                                        showLoadingDialog(getString(R.string.str_data_loading));
                                    }
                                }
                            }
                        }
                    }
                }
            });

        } else {
            // Shown whenever the course has no exams; the adapter is not touched here.
            xrvMockTest.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEvent(RefreshExamList event) {
        // Clears before reloading for the same reason as initViews, because getExamList appends to
        // mExamList.
        mExamList.clear();
        if (mMockExamAdapter != null) mMockExamAdapter.notifyDataSetChanged();
        getExamList(IdeologicalPoliticalCloudField.user.getCurrentCourseId());
    }

    @Override
    public void viewsClick(View v) {

    }

    /**
     * 试题解锁
     *
     * @param examId
     * @param examName
     */
    private void showTipsDialog(final String examId, final String examName, String pointsInfo) {

        // A new dialog is built for each tap; the text-view fields are reassigned to its views
        // every time.
        final RxDialogCommon rxDialogCommon = new RxDialogCommon(mContext);

        tvTitle = rxDialogCommon.getTvTitle();
        tvContent = rxDialogCommon.getTvContent();
        tvConfirm = rxDialogCommon.getTvConfirm();
        tvCancel = rxDialogCommon.getTvCancel();
        // Example: pointsInfo "20" gives the title 确定使用20积分组卷吗?.
        tvTitle.setText("确定使用" + pointsInfo + "积分组卷吗?");
        tvContent.setText("兑换成功后永久有效");

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so a second tap on confirm
                // cannot reach unlockExam again through it.
                rxDialogCommon.cancel();
                unlockExam(examId, examName);
                // Shown after the request is queued; both unlockExam callbacks dismiss it.
                showLoadingDialog(getString(R.string.str_data_uploading));
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogCommon.cancel();
            }
        });

        // Only the two buttons close the dialog.
        rxDialogCommon.setCanceledOnTouchOutside(false);
        rxDialogCommon.show();
    }

    /**
     * 试题解锁
     *
     * @param examId
     */
    private void unlockExam(final String examId, final String examName) {

        // The exam id is sent as a JSON body, and the headers carry the user id as appId together
        // with the session token.
        OkHttpUtils
                .postString()
                .url("https://api.exam-cloud.example/cloud-api/app/exam/unlockExam")
                .content(new Gson().toJson(new UnlockExamRequestEntity(examId)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new UnlockExamCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // A network failure leaves the local unlock flag unchanged, so the next
                        // tap offers the unlock again.
                        ToastUtils.show(R.string.str_request_failed);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {

                        // Dismissed first in every response path; the "0" path may show a new
                        // loading dialog if it must download questions.
                        dismissLoadingDialog();

                        // Code "0" is the only reply treated as success; every other code just
                        // toasts the server message, and some add a follow-up action.
                        if ("0".equals(response.getCode())) {

                            /**
                             * 这边更新对应考试的自动列表中的状态
                             */
                            ToastUtils.show(response.getMsg());
                            // The flag is written only when a matching local row exists; with
                            // none, nothing is stored, but the list still reloads.
                            List<UserExaminationInfo> userExaminationInfoList
                                    = LitePal.where("userId = ? and courseId = ? and examId = ?",
                                    IdeologicalPoliticalCloudField.user.getUserId()
                                    , IdeologicalPoliticalCloudField.user.getCurrentCourseId()
                                    , examId).find(UserExaminationInfo.class);
                            if (userExaminationInfoList != null && userExaminationInfoList.size() > 0) {
                                // Only isUnlock is set on this new object, so updateAll writes
                                // that column to each matching row and leaves the others, which
                                // are still null, as they were.
                                UserExaminationInfo userExaminationInfo = new UserExaminationInfo();
                                userExaminationInfo.setIsUnlock("1");
                                userExaminationInfo.updateAll("userId = ? and courseId = ? and examId = ?",
                                        IdeologicalPoliticalCloudField.user.getUserId()
                                        , IdeologicalPoliticalCloudField.user.getCurrentCourseId()
                                        , examId);
                            }

                            // The list is rebuilt so the row reflects the new unlock state before
                            // the exam is opened.
                            mExamList.clear();
                            if (mMockExamAdapter != null) mMockExamAdapter.notifyDataSetChanged();
                            getExamList(IdeologicalPoliticalCloudField.user.getCurrentCourseId());

                            // After the unlock the exam opens right away: it launches directly if
                            // synced, or is fetched with type "make" otherwise.
                            List<Examination> examList = LitePal.where("examId = ? ", examId).find(Examination.class);
                            if (examList != null && examList.size() > 0) {
                                if ((examList.get(0).getHasSynData() != null) &&
                                        (!TextUtils.isEmpty(examList.get(0).getHasSynData())) &&
                                        (!"null".equals(examList.get(0).getHasSynData())) &&
                                        ("Y".equals(examList.get(0).getHasSynData()))) {
                                    // 跳转到考试
                                    Intent intent = new Intent(mContext, ExaminationMakeActivity.class);
                                    intent.putExtra("examId", examId);
                                    intent.putExtra("examName", examName);
                                    intent.putExtra("courseId", IdeologicalPoliticalCloudField.user.getCurrentCourseId());
                                    startActivityForResult(intent, BasicParameters.TO_START_EXAM);
                                } else {
                                    getExamQuestionList(examId, examName,
                                            IdeologicalPoliticalCloudField.user.getCurrentCourseId(), "make");
                                    showLoadingDialog(getString(R.string.str_data_loading));
                                }
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Codes "102", "103" and "105" go to the base class sign-out routine
                            // after the toast.
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Code "108" triggers the base class version-info request after the
                            // toast.
                            getAppVersionInfo();
                        } else if ("333".equals(response.getCode())) {
                            // Code "333" gets the same toast-only treatment as any other code.
                            ToastUtils.show(response.getMsg());
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 获取对应试卷下的试题列表
     *
     * @param examId
     */
    private void getExamQuestionList(final String examId, final String examName, String courseId, final String type) {

        // Same request shape as unlockExam: the exam id goes in the JSON body, and the user id and
        // token go in headers.
        OkHttpUtils
                .postString()
                .url("https://api.exam-cloud.example/cloud-api/app/exam/questionList")
                .content(new Gson().toJson(new GetExamQuestionListRequestEntity(examId)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetExamQuestionListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // On failure nothing has been written yet. For a vip exam the earlier
                        // delete has already cleared its stored questions, so the next tap
                        // downloads again.
                        ToastUtils.show(R.string.str_request_failed);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(GetExamQuestionListResultEntity response, int id) {

                        // Stored before the code is checked; only the "0" path goes on to use it.
                        mGetExamQuestionListResultEntity = response;

                        if ("0".equals(response.getCode())) {

                            // These three values and the stored reply are the only input the sync
                            // task gets, so they must be set before execute is called.
                            mCurrentExamId = examId;
                            mCurrentExamName = examName;
                            mCurrentType = type;
                            // The loading dialog stays up through the sync and is closed in
                            // onPostExecute.
                            new ExamQuestionSynAsyncTask().execute();

                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            // Every non-success code closes the loading dialog itself, because the
                            // sync task that would close it never starts.
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mExamList.clear();
        // Nulling the adapter makes the next initViews create and attach a new one to the new
        // view's RecyclerView.
        mMockExamAdapter = null;
        // Balances the register in onViewCreated, so events stop reaching this fragment once its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Converts the server question list into ExamLineQuestionBank and ExamLineQuestionBankOption
     * rows off the main thread, then on the main thread flags the exam as synced and opens it.
     */
    public class ExamQuestionSynAsyncTask extends AsyncTask<Void, Void, GetExamQuestionListResultEntity> {

        @Override
        protected GetExamQuestionListResultEntity doInBackground(Void... voids) {

            // Reads the shared field rather than a task argument, so it depends on the value set
            // just before execute.
            GetExamQuestionListResultEntity response = mGetExamQuestionListResultEntity;

            final List<ExamLineQuestionBank> examLineQuestionBankTransList = new ArrayList<>();
            final List<ExamLineQuestionBankOption> examLineQuestionBankOptionTransList = new ArrayList<>();
            // Assumes a body with a non-null list; a reply with no questions saves nothing but
            // still marks the exam synced.
            List<GetExamQuestionListResultEntity.BodyBean.ListBean> questionList = response.getBody().getList();
            int questionListCount = questionList.size();
            for (int i = 0; i < questionListCount; i++) {
                ExamLineQuestionBank examLineQuestionBank = new ExamLineQuestionBank();
                examLineQuestionBank.setCourseId(questionList.get(i).getCourseId());
                examLineQuestionBank.setExamLineId(questionList.get(i).getExamId());
                examLineQuestionBank.setQuestionId(questionList.get(i).getQuestionId());
                examLineQuestionBank.setQuestionStem(questionList.get(i).getQuestionStem());
                examLineQuestionBank.setQuestionType(questionList.get(i).getQuestionType());
                // Type codes "radio", "checkbox", "trueflase" and "fillblank" get display names;
                // any other type keeps a null name but is still saved.
                if ("radio".equals(questionList.get(i).getQuestionType())) {
                    examLineQuestionBank.setQuestionTypeName("单选题");
                } else if ("checkbox".equals(questionList.get(i).getQuestionType())) {
                    examLineQuestionBank.setQuestionTypeName("多选题");
                } else if ("trueflase".equals(questionList.get(i).getQuestionType())) {
                    examLineQuestionBank.setQuestionTypeName("判断题");
                } else if ("fillblank".equals(questionList.get(i).getQuestionType())) {
                    examLineQuestionBank.setQuestionTypeName("填空题");
                }
                // Analysis, answer, case and order flags, score and date are copied from the reply
                // unchanged.
                examLineQuestionBank.setAnalysis(questionList.get(i).getAnalysis());
                examLineQuestionBank.setAnswer(questionList.get(i).getAnswer());
                examLineQuestionBank.setIsUpperLower(questionList.get(i).getIsUpperLower());
                examLineQuestionBank.setIsSort(questionList.get(i).getIsSort());
                examLineQuestionBank.setScore(questionList.get(i).getScore());
                examLineQuestionBank.setCreateDate(questionList.get(i).getCreateDate());

                // Stored options whose examLineId equals the question's getExamLineId value are
                // cleared before this question's new options are collected.
                List<ExamLineQuestionBankOption> list = LitePal.where("examLineId = ?", questionList.get(i).getExamLineId()).find(ExamLineQuestionBankOption.class);
                if (list != null && list.size() > 0) {
                    LitePal.deleteAll(ExamLineQuestionBankOption.class, "examLineId = ?", questionList.get(i).getExamLineId());
                }
                // Questions with a null or empty option list, such as fill-in questions, add no
                // option rows.
                if ((questionList.get(i).getOptions() != null) && (questionList.get(i).getOptions().size() > 0)) {
                    List<GetExamQuestionListResultEntity.BodyBean.ListBean.OptionsBean> options = questionList.get(i).getOptions();
                    int optionsCount = options.size();
                    for (int k = 0; k < optionsCount; k++) {
                        ExamLineQuestionBankOption examLineQuestionBankOption = new ExamLineQuestionBankOption();
                        examLineQuestionBankOption.setCourseId(questionList.get(i).getCourseId());
                        // Each option carries the exam id as its examLineId and the question id,
                        // which is how the stored options can be looked up by exam and question.
                        examLineQuestionBankOption.setExamLineId(questionList.get(i).getExamId());
                        examLineQuestionBankOption.setQuestionId(questionList.get(i).getQuestionId());
                        examLineQuestionBankOption.setOption(options.get(k).getOption());
                        examLineQuestionBankOption.setContent(options.get(k).getContent());
                        // Links the option object to its question object in memory before either
                        // is saved.
                        examLineQuestionBankOption.setExamLineQuestionBank(examLineQuestionBank);
                        examLineQuestionBankOptionTransList.add(examLineQuestionBankOption);
                    }
                }
                // The question is queued even when it has no options, so the saved question rows
                // match the server list one for one.
                examLineQuestionBankTransList.add(examLineQuestionBank);
            }
            // Questions, then their options, are written in turn on this task's thread (run, not
            // start), so every row exists before onPostExecute marks the exam synced and opens it.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (examLineQuestionBankTransList.size() > 0) {
                        LitePal.saveAll(examLineQuestionBankTransList);
                    }
                }
            }.run();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (examLineQuestionBankOptionTransList.size() > 0) {
                        LitePal.saveAll(examLineQuestionBankOptionTransList);
                    }
                }
            }.run();

            // The same reply is handed to onPostExecute, which uses only the shared mCurrent
            // fields.
            return response;
        }

        @Override
        protected void onPostExecute(GetExamQuestionListResultEntity response) {
            super.onPostExecute(response);

            // The synced flag is set only if an Examination row with this id exists; without one,
            // the exam still opens below.
            List<Examination> examList = LitePal.where("examId = ? ", mCurrentExamId).find(Examination.class);
            if (examList != null && examList.size() > 0) {
                // Like the unlock update, only hasSynData is set on this object, so updateAll
                // writes that one column to each matching row.
                Examination examination = new Examination();
                examination.setHasSynData("Y");
                examination.updateAll("examId = ?", mCurrentExamId);
            }

            // Dismissed before the isAdded check, so the dialog closes even when nothing will be
            // opened.
            dismissLoadingDialog();

            // The user left the list while the questions downloaded: they are stored, nothing opens.
            if (!isAdded()) {
                return;
            }

            // "make" opens the exam with request code TO_START_EXAM. Any other type, such as
            // "recation", opens recitation mode.
            if (mCurrentType.equals("make")) {
                // 跳转到考试
                Intent intent = new Intent(mContext, ExaminationMakeActivity.class);
                // The course id comes from the global user at this moment, not from the value the
                // download was started with.
                intent.putExtra("examId", mCurrentExamId);
                intent.putExtra("examName", mCurrentExamName);
                intent.putExtra("courseId", IdeologicalPoliticalCloudField.user.getCurrentCourseId());
                startActivityForResult(intent, BasicParameters.TO_START_EXAM);
            } else {
                // 背题
                Intent intent = new Intent(mContext, ExaminationRecitationActivity.class);
                // Recitation gets only the exam id and name, matching the direct launch from the
                // list.
                intent.putExtra("examId", mCurrentExamId);
                intent.putExtra("examName", mCurrentExamName);
                startActivity(intent);
            }

        }
    }
}
