/*
 * Lists the student's internal exams page by page and carries each one from entering to
 * submitting. getSchoolIp runs on every resume, stores the school server address that all later
 * requests append their paths to, and then reloads page 1. Tapping an exam chains
 * intoInternalExam, internalExamInfo, a password dialog and updateInternalExaminationSessions, or
 * offers an early download that PreDownloadAsyncTask writes into LitePal. Submitting rebuilds the
 * paper from LitePal, writes the saved answers into per-type lines and posts them to examSubmit,
 * either directly or after checkSubmit and a RabbitMQ publish whose EventBus event triggers it.
 * Fields such as mExamResultId and mSubmitList, and the static connection objects, carry state
 * between these steps.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.activity.InternalExaminationMakeActivity;
import com.project.ideologicalpoliticalcloud.app.adapter.InternalExamAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.callback.CheckInternalExaminationSubmitCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetInternalExaminationListCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetInternalExaminationQuestionListCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetSchoolIpCallback;
import com.project.ideologicalpoliticalcloud.app.callback.InternalExaminationInfoCallback;
import com.project.ideologicalpoliticalcloud.app.callback.IntoInternalExaminationCallback;
import com.project.ideologicalpoliticalcloud.app.callback.SubmitInternalExaminationCallback;
import com.project.ideologicalpoliticalcloud.app.callback.UpdateInternalExaminationSessionsCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamination;
import com.project.ideologicalpoliticalcloud.app.event.ReadySubmitInternalExamInList;
import com.project.ideologicalpoliticalcloud.app.event.RefreshInternalExamList;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.CheckInternalExaminationSubmitRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetInternalExaminationListRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetInternalExaminationQuestionListRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.InternalExaminationInfoRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.IntoInternalExaminationRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.UpdateInternalExaminationSessionsRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetSchoolIpResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.InternalExaminationInfoResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.IntoInternalExaminationResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubmitInternalExaminationResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.UpdateInternalExaminationSessionsResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.DateUtil;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogDataSyn;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogIntoInternalExam;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogSubmitExamResult;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.AlreadyClosedException;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.zhy.http.okhttp.OkHttpUtils;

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
 * 校内考试
 * 内部考试列表
 * Lists the student's internal exams page by page from the school server. Tapping an item either
 * enters the exam or opens the resubmit dialog.
 * <p>
 * Fragment for the internal exam. It writes the user's answers into the question list and submits
 * them. The "submit" type first calls checkSubmit and then publishes through RabbitMQ. Every other
 * type posts straight to examSubmit.
 */
public class InternalExaminationFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {
    /**
     * These are static, so every instance of this fragment shares one factory, channel and
     * connection. Closing them in setupConnectionFactory affects all instances.
     */
    //RabbitMQ的连接工厂
    //RabbitMq工厂
    private static ConnectionFactory factory = new ConnectionFactory();// MQ工厂
    //消息队列的连接通道
    private static Channel channel = null; // 频道
    //消息队列的连接
    private static Connection connection = null; // 和MQ连接

    /**
     * Assigned in getLayoutId, so it holds the host activity from the moment the layout id is
     * asked for. The layout manager, the adapter and all four dialogs are built with it.
     */
    private Context mContext;

    /**
     * Both inputs are fetched again from the enter-exam dialog each time showIntoExamDialog runs,
     * so the start button's handler always reads the dialog currently on screen. etExamineCommand
     * is hidden unless a monitor password is needed. When it is needed, its trimmed text must
     * equal the session's monitor password.
     */
    private EditText etCommand;
    private EditText etExamineCommand;
    /**
     * examCommand and the other exam* strings below are filled by internalExamInfo from one info
     * response and then handed to showIntoExamDialog as arguments. When a response part is null,
     * the matching fields keep what the previous exam set. examRule is the exception: it is
     * rebuilt on every successful response with a body.
     */
    private String examCommand;
    private String examDuration;
    private String examExamineCommand;
    private String examExplain;
    /**
     * Overwritten with the server's exam id from the info response. The list tap and
     * intoInternalExam pass their own examId parameters, so this field only feeds the enter-exam
     * dialog and the session update that follows it.
     */
    private String examId;
    private String examName;
    private String examQuestionNum;
    private String examRule;
    private String examTotalScore;
    /**
     * Close icon of the early-download dialog. It is fetched again each time that dialog is built,
     * and tapping it cancels the dialog without downloading anything.
     */
    private ImageView ivClose;
    /**
     * Close icon of the enter-exam dialog. Tapping it only dismisses the dialog: no session update
     * is requested and the exam is not entered.
     */
    private ImageView ivHomeDialogClose;
    /**
     * 提交结果弹窗的控件
     */
    private ImageView ivSubmitDialogClose;
    /**
     * These views belong to the submit-result dialog. showSubmitExamResultDialog points them at
     * the views of each newly built dialog.
     */
    private ImageView ivSubmitStatus;
    /**
     * studentName, studentNumber and submitTime are set only when an examSubmit response of type
     * "submit" carries an examResult. Otherwise the result dialog shows the values that a previous
     * submission left in these fields.
     */
    private String studentName;
    private String studentNumber;
    private String submitTime;
    private TextView tvDialogContinue;
    private TextView tvDialogTitle;
    private TextView tvExamDuration;
    private TextView tvExamExplain;
    private TextView tvExamName;
    private TextView tvExamQuestionNum;
    private TextView tvExamRule;
    private TextView tvExamTotalScore;
    private TextView tvGetScore;
    private TextView tvStartExam;
    private TextView tvStudentName;
    private TextView tvStudentNumber;
    private TextView tvSubmitStatus;
    private TextView tvSubmitTime;

    /**
     * The list view and tvNoData swap visibility. The no-data text replaces the list when the
     * school address is missing or rejected, when a request fails with nothing loaded, or when
     * nothing has been loaded at all.
     */
    private XRecyclerView xrvInternalExamination;
    private TextView tvNoData;
    private InternalExamAdapter mInternalExamAdapter;
    /**
     * Grows by one server page per successful request: page 1 after a reset, then one page for
     * each load-more. It is handed to the adapter on creation, and item clicks index into it by
     * adapter position. Each reset in this class clears it and then notifies the adapter.
     */
    private List<GetInternalExaminationListResultEntity.BodyBean.ListBean> mExamList = new ArrayList<>();
    /**
     * Total page count from the latest successful list response. It is compared with mCurrentPage
     * to decide whether the footer still offers more.
     */
    private int mTotalPage = 0;

    /**
     * Total exam count from the latest successful list response, overwritten on every page.
     */
    private int mTotalCount = 0;

    /**
     * 1-based number of the page last asked for. Every reset sets it to 1, and onLoadMore raises
     * it before asking. A failed request with exams already shown lowers it again, so the next
     * load-more asks for the same page.
     */
    private int mCurrentPage = 1;
    /**
     * Kept as a string because the list request entity takes its paging values as strings. It asks
     * for 20 exams per page.
     */
    private String mPageSize = "20";

    /**
     * Taken from the examResult part of the info response. Only the value "0" can make a monitor
     * password required, and then only while isExamine is false.
     */
    private String isApprovePwd = "";
    /**
     * Worked out in internalExamInfo from isExamine and isApprovePwd, then passed by value to
     * showIntoExamDialog. The dialog's click handler decides with its own copy, so later changes
     * to this field do not affect an open dialog.
     */
    private boolean needExamineCommand = false;
    /**
     * Replaced by every successful info response that has a body. Its starting value of true, on
     * its own, never asks for a monitor password.
     */
    private boolean isExamine = true;

	/**
	 * This list holds every question for display, in fixed type order. It is rebuilt from the
	 * seven per-type lists below each time local data is loaded.
	 */
	//用户作答列表
	private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 所有题目list
	/**
	 * Per-type display lists that getQuestionFromLocal fills while it walks the stored questions,
	 * then appends to mSubjectTransformList in a fixed type order. They are cleared at the start
	 * of each local load, so one exam's questions never mix with the previous one's.
	 */
	private List<SubjectTransformEntity> mRadioSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 单选题目list
	private List<SubjectTransformEntity> mCheckBoxSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 多选题目list
	private List<SubjectTransformEntity> mTrueFalseSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 判断题目list
	private List<SubjectTransformEntity> mFillBlankSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 填空题目list
	private List<SubjectTransformEntity> mShortAnswerSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 简答题目list
	private List<SubjectTransformEntity> mDiscussSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 论述题题目list
	private List<SubjectTransformEntity> mAnalysisSubjectTransformList = new ArrayList<SubjectTransformEntity>(); // 材料分析题目list

	/**
	 * One entry per question type, always seven entries, each holding the lines that are built for
	 * submission.
	 */
    //所有考试题
    private List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> mAllQuestionList = new ArrayList<>();
    //本地需要保存的所有考试提交数据
    private List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> mSubmitList = new ArrayList<>();
    /**
     * Response of the last selectExam request, stored before its code is checked.
     * PreDownloadAsyncTask reads it in doInBackground and gets it back in onPostExecute, so the
     * task works only if this field is set before execute is called, as the callback does.
     */
    private GetInternalExaminationQuestionListResultEntity mGetInternalExaminationQuestionListResultEntity;
    // 考试分数
    private String getScore = "";
    /**
     * Starts true and is replaced by the isIsTrue flag of a "submit" examSubmit response that has
     * a body. showSubmitExamResultDialog shows the objective-score line only while it is true.
     */
    private boolean showGetScore = true;

    // 试卷详情ID
    private String mExamResultId = "";
    // 某次考试ID
    private String mCurrentExamId = "";

    /**
     * Besides returning the layout resource, it stores the host activity in mContext for the list,
     * the adapter and the dialogs.
     */
    @Override
    public int getLayoutId() {
        mContext = getActivity();
        return R.layout.fragment_internal_examination;
    }

    @Override
    public void initViews() {
        // Both views come from the inflated fragment layout. Their visibility is switched as a
        // pair throughout the class, so exactly one of them is meant to show at a time.
        xrvInternalExamination = findView(R.id.xrv_internal_examination);
        tvNoData = findView(R.id.tv_no_data);

        //设置内容的View
        xrvInternalExamination.setLayoutManager(new LinearLayoutManager(mContext));
        // Pull-to-refresh and load-more are both on. The empty no-more hint leaves the footer
        // blank once the last page has been reached.
        xrvInternalExamination.setLoadingMoreEnabled(true);
        xrvInternalExamination.setPullRefreshEnabled(true);
        xrvInternalExamination.getDefaultFootView().setNoMoreHint("");

        // Refresh and load-more both go through getInternalExamList. Its callbacks end both
        // indicators on every outcome, so whichever gesture started the request is stopped.
        xrvInternalExamination.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over: the counter returns to 1 and the shown exams are dropped
                // before the request, so page 1 replaces them instead of being appended.
                mCurrentPage = 1;
                mExamList.clear();
                if (mInternalExamAdapter != null) {
                    mInternalExamAdapter.notifyDataSetChanged();
                }
                // The student id is read from the global user object at the moment of the gesture,
                // not captured when the view was built.
                getInternalExamList(IdeologicalPoliticalCloudField.user.getStudentId(), mCurrentPage + "", mPageSize);
            }

            @Override
            public void onLoadMore() {
                // The counter moves first, so the request asks for the next page.
                // getInternalExamList's onError moves it back when exams are already shown, so a
                // failed page is asked for again.
                mCurrentPage++;
                getInternalExamList(IdeologicalPoliticalCloudField.user.getStudentId(), mCurrentPage + "", mPageSize);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView pairs the two once per view. The
        // fragment therefore receives RefreshInternalExamList and ReadySubmitInternalExamInList
        // only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {}

    @Override
    public void registerListener() {}

    @Override
    public void viewsClick(View view) {}

    /**
     * Every resume, including the first one and each return from the exam screen, asks for the
     * school address again. A usable answer then reloads the list from page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获取学校IP,IP端口号
        getSchoolIp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next successful list response create a new one and attach
        // it to the new view. Without this, the response would only notify an adapter that belongs
        // to the destroyed view.
        mExamList.clear();
        mInternalExamAdapter = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * The only request here that goes to the fixed cloud host and the only one that carries the
     * appId and token headers. Every other request goes to the school address this one stores with
     * setSchoolIp, so all of them depend on it having succeeded at least once.
     */
    private void getSchoolIp() {
        OkHttpUtils
                .postString()
                .url("https://api.edu-cloud.example/cloud-api/app/home/examIp")
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetSchoolIpCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure leaves the stored school address as it was and shows the
                        // no-data view instead of the list. There is no retry until the next
                        // resume.
                        ToastUtils.show(R.string.str_request_failed);

                        xrvInternalExamination.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(GetSchoolIpResultEntity response, int id) {
                        // Only code "0" with a body whose ip is non-empty and passes
                        // CommonUtils.isInternetUrl stores the address and reloads the list. Every
                        // other outcome inside the "0" branch shows the no-data view.
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                if (response.getBody().getIp() != null && !TextUtils.isEmpty(response.getBody().getIp())) {
                                    if (CommonUtils.isInternetUrl(response.getBody().getIp())) {
                                        IdeologicalPoliticalCloudField.user.setSchoolIp(response.getBody().getIp());

                                        // The list starts again from page 1, as on a refresh, so
                                        // pages loaded before the screen resumed are not skipped.
                                        mCurrentPage = 1;
                                        mExamList.clear();
                                        if (mInternalExamAdapter != null) {
                                            mInternalExamAdapter.notifyDataSetChanged();
                                        }
                                        // The request is built from the address stored just above,
                                        // so the first page always goes to the newly reported
                                        // server.
                                        getInternalExamList(IdeologicalPoliticalCloudField.user.getStudentId(), mCurrentPage + "", mPageSize);
                                    } else {
                                        xrvInternalExamination.setVisibility(View.GONE);
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    xrvInternalExamination.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                xrvInternalExamination.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) ||
                                "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            // Any other code shows the server message and the no-data view.
                            ToastUtils.show(response.getMsg());

                            xrvInternalExamination.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * The path is appended to the stored school address by plain concatenation, with no separator
     * added. No appId or token header is sent here, unlike getSchoolIp.
     */
    private void getInternalExamList(String studentId, String pageNo, String pageSize) {
        OkHttpUtils
                .postString()
                .url(IdeologicalPoliticalCloudField.user.getSchoolIp() + "app/exam/list")
                .content(new Gson().toJson(new GetInternalExaminationListRequestEntity(studentId, pageNo, pageSize)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GetInternalExaminationListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed later page keeps the pages already shown, and the next load
                        // more asks for the same page again.
                        if (mExamList.size() > 0) {
                            // The page counter is lowered only when exams are already shown. On a
                            // failed first page it stays at 1 and the no-data view is shown
                            // instead.
                            mCurrentPage--;
                        } else {
                            xrvInternalExamination.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }

                        // Both indicators are ended because this one callback serves refresh,
                        // load-more and the resets, and it cannot tell which of them started the
                        // request.
                        xrvInternalExamination.loadMoreComplete();
                        xrvInternalExamination.refreshComplete();
                    }

                    @Override
                    public void onResponse(GetInternalExaminationListResultEntity response, int id) {
                        // The indicators stop before the code is inspected, so they end whatever
                        // code comes back.
                        xrvInternalExamination.loadMoreComplete();
                        xrvInternalExamination.refreshComplete();

                        if ("0".equals(response.getCode())) {
                            // Totals are taken from every successful page, so the last page read
                            // decides whether more can be loaded.
                            mTotalPage = response.getBody().getTotalPage();
                            mTotalCount = response.getBody().getTotalCount();

                            // A page whose list is missing or empty appends nothing and leaves the
                            // adapter and its click listener as they were. The no-more and
                            // visibility decisions below still run.
                            if (response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                                List<GetInternalExaminationListResultEntity.BodyBean.ListBean> responseData = response.getBody().getList();
                                mExamList.addAll(responseData);

                                for (int i = 0; i < responseData.size(); i++) {
                                    // Each exam on the page gets a local InternalExamination row
                                    // keyed by examId the first time it is seen. Rows that already
                                    // exist are not touched, so a later name change on the server
                                    // is not copied. The result id and question count written by
                                    // PreDownloadAsyncTask also survive list reloads.
                                    List<InternalExamination> examinationList = LitePal.where("examId = ?",
                                            responseData.get(i).getExamId()).find(InternalExamination.class);

                                    if (examinationList != null && examinationList.size() == 0) {
                                        InternalExamination internalExamination = new InternalExamination();
                                        internalExamination.setExamId(responseData.get(i).getExamId());
                                        internalExamination.setExamName(responseData.get(i).getExamName());
                                        internalExamination.save();
                                    }
                                }

                                // The adapter is created once per view, on the first non-empty
                                // page, and the list is scrolled to the top. Later pages only
                                // notify it.
                                if (mInternalExamAdapter == null) {
                                    //创建并设置Adapter
                                    mInternalExamAdapter = new InternalExamAdapter(mContext, mExamList);
                                    xrvInternalExamination.setAdapter(mInternalExamAdapter);
                                    xrvInternalExamination.scrollToPosition(0);
                                } else {
                                    mInternalExamAdapter.notifyDataSetChanged();
                                }

                                // The listener is set again on every non-empty page. It reads
                                // mExamList at click time, so it always sees the list as it is
                                // then.
                                mInternalExamAdapter.setOnItemClickListener(new InternalExamAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Status "0" or "1" with isInto "0" enters the exam.
                                        // Status "0" or "1" with any other isInto, or status "2",
                                        // opens the resubmit dialog with the exam's result id. Any
                                        // other status does nothing on tap.
                                        if ("0".equals(mExamList.get(position).getExamStatus()) || "1".equals(mExamList.get(position).getExamStatus())) {
                                            if ("0".equals(mExamList.get(position).getIsInto())) {
                                                intoInternalExam(IdeologicalPoliticalCloudField.user.getStudentId(),
                                                        DateUtil.getNowDate(),
                                                        mExamList.get(position).getExamId());

                                                // intoInternalExam's callbacks dismiss this loading
                                                // dialog. The exception is a success with a body:
                                                // there internalExamInfo dismisses it when its own
                                                // response arrives.
                                                showLoadingDialog(getString(R.string.str_data_loading));
                                            } else {
                                                showResubmitDialog(mExamList.get(position).getExamId(),
                                                        mExamList.get(position).getExamResultId());
                                            }
                                        } else if ("2".equals(mExamList.get(position).getExamStatus())) {
                                            showResubmitDialog(mExamList.get(position).getExamId(), mExamList.get(position).getExamResultId());
                                        }
                                    }
                                });
                            }

                            // Loading more stays possible while the current page is below the
                            // reported total. With totalPage 3, page 2 keeps it on and page 3
                            // turns it off. An empty result with totalPage 0 turns it off at page
                            // 1.
                            if (mCurrentPage < mTotalPage) {
                                xrvInternalExamination.setNoMore(false);
                            } else {
                                xrvInternalExamination.setNoMore(true);
                            }

                            // Visibility follows everything loaded so far, not just this page, so
                            // an empty later page keeps the earlier exams on screen.
                            if (mExamList.size() > 0) {
                                xrvInternalExamination.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);
                            } else {
                                xrvInternalExamination.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) ||
                                "105".equals(response.getCode())) {
                            // Unlike the other callbacks, this branch signs out without first
                            // showing the server message.
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            // Any other code hides the list, even when earlier pages are loaded.
                            xrvInternalExamination.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 刷新考试列表
     * @param event
     */
    @Subscribe
    public void onEvent(RefreshInternalExamList event) {
        // With no thread mode given, EventBus calls this on whichever thread posts the event. It
        // performs the same reset and page-1 request as pull-to-refresh.
        mCurrentPage = 1;
        mExamList.clear();
        if (mInternalExamAdapter != null){
            mInternalExamAdapter.notifyDataSetChanged();
        }
        getInternalExamList(IdeologicalPoliticalCloudField.user.getStudentId(), mCurrentPage+"", mPageSize);
    }

    /**
     * Asks the school server to let the student into the exam, sending the device's current date
     * from DateUtil.getNowDate. On success it records the returned result id locally and moves on
     * to internalExamInfo. Codes 10001 and 10002 lead to the early-download offer instead.
     */
    private void intoInternalExam(String studentId, String nowDate, String examId) {
        OkHttpUtils
                .postString()
                .url(IdeologicalPoliticalCloudField.user.getSchoolIp() + "app/exam/into")
                .content(new Gson().toJson(new IntoInternalExaminationRequestEntity(studentId, nowDate, examId)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new IntoInternalExaminationCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(IntoInternalExaminationResultEntity response, int id) {
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                // Stored in the field because PreDownloadAsyncTask and the
                                // ReadySubmitInternalExamInList handler read it later, instead of
                                // receiving it as a parameter.
                                mExamResultId = response.getBody().getExamResultId();

                                // Keeps one UserInternalExamination row per exam and user. It is
                                // inserted when missing and otherwise updated with the new result
                                // id, so entering again points the row at the latest result.
                                List<UserInternalExamination> isHaveList = LitePal.where("examId = ? and userId = ?",
                                        examId,
                                        IdeologicalPoliticalCloudField.user.getUserId()).find(UserInternalExamination.class);

                                if (isHaveList != null && isHaveList.size() == 0) {
                                    UserInternalExamination userInternalExamination = new UserInternalExamination();
                                    userInternalExamination.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamination.setExamId(examId);
                                    userInternalExamination.setExamResultId(mExamResultId);
                                    userInternalExamination.setHavePlayNum(0);
                                    userInternalExamination.save();
                                } else {
                                    UserInternalExamination userInternalExamination = new UserInternalExamination();
                                    userInternalExamination.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamination.setExamId(examId);
                                    userInternalExamination.setExamResultId(mExamResultId);
                                    userInternalExamination.setHavePlayNum(0);
                                    userInternalExamination.updateAll("examId = ? and userId = ?",
                                            examId,
                                            IdeologicalPoliticalCloudField.user.getUserId());
                                }

                                // The loading dialog stays open across this hand-off;
                                // internalExamInfo closes it on every outcome.
                                internalExamInfo(mExamResultId);
                            } else {
                                // A success without a body only closes the loading dialog. No
                                // message is shown and no further request is made.
                                dismissLoadingDialog();
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) ||
                                "105".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else if ("10001".equals(response.getCode()) || "10002".equals(response.getCode())) {
                            // Codes 10001 and 10002 still carry a result id, and it replaces the
                            // field just as a success would.
                            mExamResultId = response.getBody().getExamResultId();
                            List<InternalExamination> isDownloadList = LitePal.where("examId = ? and examResultId = ?",
                                    examId,
                                    mExamResultId).find(InternalExamination.class);

                            // A match means onPostExecute has already stored this paper under this
                            // result id. In that case only the server message is shown; otherwise
                            // the early-download dialog is offered.
                            if (isDownloadList != null && isDownloadList.size() > 0) {
                                dismissLoadingDialog();
                                ToastUtils.show(response.getMsg());
                            } else {
                                dismissLoadingDialog();

                                // 10001 selects the "timeWrong" title in showPreDownloadDialog and
                                // 10002 the not-started title.
                                if ("10001".equals(response.getCode())) {
                                    showPreDownloadDialog("timeWrong", mExamResultId, examId);
                                } else {
                                    showPreDownloadDialog("timeUnready", mExamResultId, examId);
                                }
                            }
                        } else {
                            // Any other code closes the loading dialog and shows the server
                            // message.
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    //获取考试信息
    private void internalExamInfo(final String examResultId) {
        // Fetches the exam, result and session details for one result id and turns them into the
        // enter-exam dialog.
        InternalExaminationInfoRequestEntity examInfoRequestEntity = new InternalExaminationInfoRequestEntity(examResultId);
        OkHttpUtils.postString()
                .url(IdeologicalPoliticalCloudField.user.getSchoolIp() + "app/exam/info")
                .content(new Gson().toJson(examInfoRequestEntity))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new InternalExaminationInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);

                    }

                    @Override
                    public void onResponse(InternalExaminationInfoResultEntity response, int id) {
                        // The dialog is dismissed before the code check, so every branch below
                        // ends with it closed, including a success that has no body.
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                 //考试基本信息
                                if (response.getBody().getExam() != null){
                                    InternalExaminationInfoResultEntity.BodyBean.ExamBean exam = response.getBody().getExam();
                                    // These assign the fragment fields, not locals. The exam id
                                    // shown and later passed to updateInternalExaminationSessions
                                    // is therefore the one the server returns here.
                                    examId = exam.getExamId();//试卷Id
                                    examName = exam.getExamName();//考试名称
                                    examDuration = exam.getExamTime();//考试时长，单位：分钟
                                }
                                //是否需要考试密码，和须知
                                if (response.getBody().getExamResult() != null){
                                    // Only a present examResult part changes isApprovePwd and
                                    // examExplain. Without it, both keep the previous exam's
                                    // values.
                                    InternalExaminationInfoResultEntity.BodyBean.ExamResultBean examResult = response.getBody().getExamResult();
                                    //是否需要审核密码
                                    isApprovePwd = examResult.getIsApprovePwd();//0:是；1:否
                                    //考试说明
                                    examExplain = examResult.getExamRemark();//考试说明
                                }
                                // Read from every body, whichever parts are present. Together with
                                // isApprovePwd it decides needExamineCommand.
                                isExamine = response.getBody().isIsExamine();//是否可监考
                                //密码，时长，题目数量，总分，
                                if (response.getBody().getExamSession() != null){
                                    InternalExaminationInfoResultEntity.BodyBean.ExamSessionBean examSession = response.getBody().getExamSession();
                                    // These values are shown in the dialog. examCommand and
                                    // examExamineCommand are also the values the typed passwords
                                    // are compared with.
                                    examQuestionNum = examSession.getQuestionCount();//题目数量
                                    examTotalScore = examSession.getTotalScore();//试卷总分
                                    examCommand = examSession.getExamPwd();//考试密码
                                    examExamineCommand = examSession.getMonitorPwd();//审核密码
                                }
                                // Two fixed rules always come first, and each server rule is
                                // numbered from 3. For example, server rules ["A", "B"] give the
                                // lines "3.A" and "4.B" after the two fixed ones.
                                List<String> rule = new ArrayList<>();
                                //固定规则
                                rule.add("1.考试中若意外退出考试系统，可由监考员输入审核密码,继续参加考试");
                                rule.add("2.超过考试时长自动提交试卷");
                                //考试须知
                                if (response.getBody().getExamRule() != null){
                                    List<String> examRuleList = response.getBody().getExamRule();
                                    for (int i = 0; i < examRuleList.size(); i++){
                                        rule.add((3+i)+"."+examRuleList.get(i));
                                    }
                                }
                                // Reset so that rules never carry over from a previous exam. Each
                                // rule, the last included, is followed by a newline, so the text
                                // ends with a line break.
                                examRule = "";
                                for (int i = 0; i < rule.size(); i++){
                                    examRule = examRule + rule.get(i) + "\n";
                                }
                                //是否需要审核密码
                                if (!isExamine && "0".equals(isApprovePwd)){//需要弹出审核密码输入框
                                    needExamineCommand = true;
                                }else {
                                    needExamineCommand = false;
                                }
                                //弹出进入考试对话框
                                showIntoExamDialog(examResultId, examId, examName, examDuration, examQuestionNum, examTotalScore, examExplain, examRule, examCommand, examExamineCommand, needExamineCommand);
                            }
                        }else if("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())){
                            // Each error branch shows the server message. The loading dialog is
                            // already closed above.
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        }else if("108".equals(response.getCode())){
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();//更新新版本
                        }else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 弹出进入考试对话框
     * @param examResultId
     * @param examId
     * @param examName
     * @param examDuration
     * @param examQuestionNum
     * @param examTotalScore
     * @param examExplain
     * @param examRule
     * @param examCommand
     * @param examExamineCommand
     * @param needExamineCommand
     */
    private void showIntoExamDialog(final String examResultId, final String examId, final String examName, String examDuration, String examQuestionNum, String examTotalScore, String examExplain, String examRule, final String examCommand, final String examExamineCommand, final boolean needExamineCommand) {
        // A new dialog is built for every call and the view fields are pointed at its views, so
        // the listeners set below act on this dialog only.
        final RxDialogIntoInternalExam rxDialogIntoInternalExam = new RxDialogIntoInternalExam(mContext);
        ivHomeDialogClose = rxDialogIntoInternalExam.getIvHomeDialogClose();
        tvExamName = rxDialogIntoInternalExam.getTvExamName();
        tvExamDuration = rxDialogIntoInternalExam.getTvExamDuration();
        tvExamQuestionNum = rxDialogIntoInternalExam.getTvExamQuestionNum();
        tvExamTotalScore = rxDialogIntoInternalExam.getTvExamTotalScore();
        tvExamExplain = rxDialogIntoInternalExam.getTvExamExplain();
        tvExamRule = rxDialogIntoInternalExam.getTvExamRule();
        etCommand = rxDialogIntoInternalExam.getEtCommand();
        etExamineCommand = rxDialogIntoInternalExam.getEtExamineCommand();
        tvStartExam = rxDialogIntoInternalExam.getTvStartExam();

        // The hidden monitor field is still read by the click handler, but its text is ignored
        // unless needExamineCommand is true.
        if (needExamineCommand){//是否需要输入审核密码
            etExamineCommand.setVisibility(View.VISIBLE);
        }else {
            etExamineCommand.setVisibility(View.GONE);
        }

        ivHomeDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogIntoInternalExam.dismiss();
            }
        });

        tvExamName.setText(examName);
        // Duration, question count and total score are shown exactly as the server sent them,
        // wrapped in fixed labels and units.
        tvExamDuration.setText(String.format("考试时长：%s分钟", examDuration));
        tvExamQuestionNum.setText(String.format("题目数量：%s道题", examQuestionNum));
        tvExamTotalScore.setText(String.format("试卷总分：%s分", examTotalScore));
       tvExamExplain.setText(examExplain);
       tvExamRule.setText(examRule);

        tvStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so spaces typed around a password do not cause a
                // mismatch.
                String command = etCommand.getText().toString().trim();//考试密码
                String examineCommand = etExamineCommand.getText().toString().trim();//审核密码
                // The checks run in a fixed order and stop at the first failure, each with its own
                // toast, and the dialog stays open. The order is: empty exam password, empty
                // monitor password when needed, wrong exam password, wrong monitor password when
                // needed.
                if (TextUtils.isEmpty(command)){
                    ToastUtils.show(getString(R.string.str_plz_input_command));
                    return;
                }
                if (needExamineCommand && TextUtils.isEmpty(examineCommand)){
                    ToastUtils.show(getString(R.string.str_plz_input_examine_command));
                    return;
                }
                // The comparison is exact and case-sensitive, against the password from the info
                // response. If the server sent no password, every non-empty input counts as wrong.
                if (!command.equals(examCommand)){
                    ToastUtils.show(getString(R.string.str_input_command_wrong));
                    return;
                }
                // The monitor password is compared only when needed, so a wrong entry in the
                // hidden field never blocks the start.
                if (needExamineCommand && !examineCommand.equals(examExamineCommand)){
                    ToastUtils.show(getString(R.string.str_input_examine_command_wrong));
                    return;
                }
                //进入考试
                updateInternalExaminationSessions(examResultId, examName, examId);
                showLoadingDialog(getString(R.string.str_data_loading));
                rxDialogIntoInternalExam.dismiss();
            }
        });

        // Outside taps do not close the dialog; only the close icon or a successful start does.
        rxDialogIntoInternalExam.setCanceledOnTouchOutside(false);
        rxDialogIntoInternalExam.show();
    }

    /**
     * Tells the server that the student is starting this result. The response gives the session
     * end time, the server's current time and the RabbitMQ login used later for submission. From
     * these it either auto-submits an exam that has ended or opens
     * InternalExaminationMakeActivity.
     */
    private void updateInternalExaminationSessions(final String examResultId, final String examName, final String examId) {
        UpdateInternalExaminationSessionsRequestEntity updateInternalExaminationSessionsRequestEntity = new UpdateInternalExaminationSessionsRequestEntity(examResultId);
        OkHttpUtils.postString()
                .url(IdeologicalPoliticalCloudField.user.getSchoolIp() + "app/exam/updateSession")
                .content(new Gson().toJson(updateInternalExaminationSessionsRequestEntity))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new UpdateInternalExaminationSessionsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);

                    }

                    @Override
                    public void onResponse(UpdateInternalExaminationSessionsResultEntity response, int id) {
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            // The body, downDate and newDate must all be present. Otherwise the
                            // loading dialog is closed and nothing else happens, with no message.
                            if (response.getBody() != null && response.getBody().getDownDate() != null && response.getBody().getNewDate() != null){
                                String downDate = response.getBody().getDownDate();//结束时间
                                String newDate = response.getBody().getNewDate();//服务器端当前时间
                                String time = response.getBody().getTime();
                                //更新RabbitMQ登录信息
                                IdeologicalPoliticalCloudField.user.setRabbitHost(response.getBody().getHost());
                                // The port is parsed and stored only when it is non-empty and
                                // CommonUtils.isPositiveInteger accepts it. Otherwise the port
                                // stored earlier stays in use.
                                if (!TextUtils.isEmpty(response.getBody().getPort()) && CommonUtils.isPositiveInteger(response.getBody().getPort()))
                                IdeologicalPoliticalCloudField.user.setRabbitPort(Integer.parseInt(response.getBody().getPort()));
                                IdeologicalPoliticalCloudField.user.setRabbitUserName(response.getBody().getUsername());
                                IdeologicalPoliticalCloudField.user.setRabbitPassword(response.getBody().getPassword());
                                // Empty strings pass the null check above, so both times are
                                // checked again here. If either is empty, nothing further happens.
                                if (!TextUtils.isEmpty(downDate) && !TextUtils.isEmpty(newDate)){
                                    if (DateUtil.isDate2BiggerWithTime(downDate, newDate)){//结束时间早于当前时间，不进入考试，自动提交
                                        ToastUtils.show("考试时间已结束，系统将自动为您提交考试结果,请稍后...");
                                        // Shown first: a paper missing locally closes it again
                                        // at once, inside getQuestionFromLocal.
                                        showLoadingDialog(getString(R.string.str_data_loading));
                                        // The auto-submit reads the paper stored under this exam
                                        // id and this result id. getQuestionFromLocal reports when
                                        // none was stored.
                                        getQuestionFromLocal(examResultId, examId, "submit");
                                    }else {//结束时间大于当前时间，正常进入考试
                                        // The remaining time is the end time minus the server's
                                        // own current time, both from this response, so a wrong
                                        // device clock does not change it. For example, an end at
                                        // 10:30 and a server time of 10:00 give thirty minutes, in
                                        // whatever unit DateUtil.transTimeStrToLong returns.
                                        long lDownDate = DateUtil.transTimeStrToLong(downDate);
                                        long lNewDate = DateUtil.transTimeStrToLong(newDate);
                                        Intent intent = new Intent(mContext, InternalExaminationMakeActivity.class);
                                        intent.putExtra("examId", examId);
                                        intent.putExtra("examResultId", examResultId);
                                        intent.putExtra("examName", examName);
                                        intent.putExtra("examDuration", lDownDate-lNewDate);
                                        // The raw time value and the server's current time are
                                        // passed on unchanged for the exam screen.
                                        intent.putExtra("timeSavingDuration", time);
                                        intent.putExtra("newDate", newDate);//当前时间
                                        // Started for a result with the request code
                                        // BasicParameters.TO_INTERNAL_EXAM.
                                        startActivityForResult(intent, BasicParameters.TO_INTERNAL_EXAM);
                                    }
                                }
                            }
                        }else if("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())){
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        }else if("108".equals(response.getCode())){
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();//更新新版本
                        }else {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 考试未开始或时间有差，是否提前拉取考试数据
     */
    private void showPreDownloadDialog(final String reason, final String examResultId, final String examId) {
        // Offers to download the paper before the exam can be entered. The close icon only
        // cancels. The continue button cancels the dialog, shows a loading dialog and requests the
        // full paper.
        final RxDialogDataSyn rxDialogDataSyn = new RxDialogDataSyn(mContext);
        ivClose = rxDialogDataSyn.getIvClose();
        tvDialogTitle = rxDialogDataSyn.getTvTitle();
        tvDialogContinue = rxDialogDataSyn.getTvContinue();
        // Any reason other than "timeWrong" gets the not-started title.
        if (reason.equals("timeWrong")){
            tvDialogTitle.setText("app与服务器时间有时差，是否提前拉取考试数据？");
        }else {
            tvDialogTitle.setText("考试未开始，是否提前拉取考试数据？");
        }
        tvDialogContinue.setText("立即拉取");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogDataSyn.cancel();
            }
        });

        tvDialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the request. The loading dialog shown right after
                // the request is queued stays open until the request's error branches or
                // PreDownloadAsyncTask close it.
                rxDialogDataSyn.cancel();
                //提前获取考试信息
                getExamQuestionListFromService(examResultId, examId);
                showLoadingDialog("数据处理中，请稍后...");
            }
        });

        // Outside taps do not close this dialog.
        rxDialogDataSyn.setCanceledOnTouchOutside(false);
        rxDialogDataSyn.show();
    }

    //请求考试所有信息
    private void getExamQuestionListFromService(final String examResultId, final String examId) {
        // Requests the whole paper, grouped by question type, for this student and result id. A
        // successful response with a body is handed to PreDownloadAsyncTask, which writes it into
        // LitePal off the main thread.
        GetInternalExaminationQuestionListRequestEntity getInternalExaminationQuestionListRequestEntity = new GetInternalExaminationQuestionListRequestEntity(IdeologicalPoliticalCloudField.user.getStudentId(),
                examResultId);
        OkHttpUtils.postString()
                .url(IdeologicalPoliticalCloudField.user.getSchoolIp() + "app/exam/selectExam")
                .content(new Gson().toJson(getInternalExaminationQuestionListRequestEntity))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GetInternalExaminationQuestionListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);

                    }

                    @Override
                    public void onResponse(GetInternalExaminationQuestionListResultEntity response, int id) {
                        // Both fields are set before the code is checked, because the task reads
                        // them instead of receiving arguments. mCurrentExamId scopes every delete
                        // and insert the task performs.
                        mGetInternalExaminationQuestionListResultEntity = response;
                        mCurrentExamId = examId;
                        if ("0".equals(response.getCode())){
                            if (response.getBody() != null){
                                // A new task object is created each time, because an AsyncTask
                                // instance can be executed only once.
                                new PreDownloadAsyncTask().execute();
                            }else {
                                // A success without a body closes the loading dialog and reports
                                // that there are no questions; nothing is deleted or stored.
                                dismissLoadingDialog();
                                ToastUtils.show("暂无题目信息");
                            }
                        }else if("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())){
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        }else if("108".equals(response.getCode())){
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();//更新新版本
                        }else {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });

    }

    /**
     * Inner, non-static task: it reads the fragment's stored response, mCurrentExamId and
     * mExamResultId directly, at the moment each line runs.
     */
    public class PreDownloadAsyncTask extends AsyncTask<Void, Void, GetInternalExaminationQuestionListResultEntity> {
        /**
         * Runs off the main thread. Bank and option rows are collected in the loops and written
         * after them, bank rows first, while answer notes are saved one by one inside the loops. It
         * returns the same response object it read, so onPostExecute can take the total from it.
         */
        @Override
        protected GetInternalExaminationQuestionListResultEntity doInBackground(Void... voids) {
            // Reads the field once; the rest of the method uses this local.
            final GetInternalExaminationQuestionListResultEntity response = mGetInternalExaminationQuestionListResultEntity;
            // Bank rows and option rows are only collected here. They are saved after all groups
            // have been walked, bank rows first.
            final List<InternalExamQuestionBank> internalExamQuestionBanksList = new ArrayList<>();
            final List<InternalExamQuestionBankOption> internalExamQuestionBankOptionList = new ArrayList<>();
            // Every stored question row and option row of this exam is removed first, whatever
            // result id it had, so the download replaces an earlier one instead of adding to it.
            // The find before each delete only decides whether to delete.
            List<InternalExamQuestionBank> storedQuestionBankList = LitePal.where("examId = ?", mCurrentExamId).find(InternalExamQuestionBank.class);
            if (storedQuestionBankList != null && storedQuestionBankList.size() > 0) {
                LitePal.deleteAll(InternalExamQuestionBank.class, "examId = ?", mCurrentExamId);
            }
            List<InternalExamQuestionBankOption> storedQuestionBankOptionList = LitePal.where("examId = ?", mCurrentExamId).find(InternalExamQuestionBankOption.class);
            if (storedQuestionBankOptionList != null && storedQuestionBankOptionList.size() > 0) {
                LitePal.deleteAll(InternalExamQuestionBankOption.class, "examId = ?", mCurrentExamId);
            }
            // The current user's answer notes and UserInternalExamination row for this exam are
            // removed too. Answers saved below therefore come only from this response.
            List<UserInternalExamAnswerNotes> storedAnswerNotesList = LitePal.where("userId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId).find(UserInternalExamAnswerNotes.class);
            if (storedAnswerNotesList != null && storedAnswerNotesList.size() > 0) {
                LitePal.deleteAll(UserInternalExamAnswerNotes.class, "userId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId);
            }
            List<UserInternalExamination> storedUserExaminationList = LitePal.where("userId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId).find(UserInternalExamination.class);
            if (storedUserExaminationList != null && storedUserExaminationList.size() > 0) {
                LitePal.deleteAll(UserInternalExamination.class, "userId = ? and examId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId);
            }
            // A missing or empty group list skips all storing and goes to the else branch.
            if (response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                // One group per question type, each holding the exam lines of that type.
                List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> questionGroupList = response.getBody().getList();
                int questionGroupListSize = questionGroupList.size();
                // Each group is tested against all seven type names in turn. A group whose type
                // matches none of them, or whose line list is empty, stores nothing.
                for (int i = 0; i < questionGroupListSize; i++) {
                    // 单选题
                    if ("radio".equals(questionGroupList.get(i).getQuestionType())
                            && questionGroupList.get(i).getExamLineList() != null
                            && questionGroupList.get(i).getExamLineList().size() > 0) {
                        // Radio lines each get one bank row and option rows from the server option
                        // list. An answer note is added when the stored submit result contains a
                        // colon.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = questionGroupList.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            // The result id is taken from mExamResultId, not from the line.
                            // getQuestionFromLocal therefore finds these rows only under the
                            // result id that started this download.
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            // A line without a question object gets no bank row and no option
                            // rows. Its answer note below is still saved.
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                if (examLineListBeansList.get(j).getQuestion().getOptionList() != null && examLineListBeansList.get(j).getQuestion().getOptionList().size() > 0) {
                                    List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> questionOptionListBeansList = examLineListBeansList.get(j).getQuestion().getOptionList();
                                    int questionOptionListBeansListSize = questionOptionListBeansList.size();
                                    // Each option keeps its own exam id, result id and question id
                                    // for later lookups, and is also linked to its bank row object
                                    // through setInternalExamQuestionBank.
                                    for (int k = 0; k < questionOptionListBeansListSize; k++) {
                                        // 题库选项存数据库
                                        InternalExamQuestionBankOption internalExamQuestionBankOption = new InternalExamQuestionBankOption();
                                        internalExamQuestionBankOption.setExamId(mCurrentExamId);
                                        internalExamQuestionBankOption.setExamResultId(mExamResultId);
                                        internalExamQuestionBankOption.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                        internalExamQuestionBankOption.setLable(questionOptionListBeansList.get(k).getLable());
                                        internalExamQuestionBankOption.setValue(questionOptionListBeansList.get(k).getValue());
                                        internalExamQuestionBankOption.setBlanks(questionOptionListBeansList.get(k).getBlanks());
                                        internalExamQuestionBankOption.setInternalExamQuestionBank(internalExamQuestionBank);
                                        internalExamQuestionBankOptionList.add(internalExamQuestionBankOption);
                                    }
                                }
                                // The bank row is collected only inside the question branch, which
                                // is why a line without a question is left out.
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())
                                    && examLineListBeansList.get(j).getSubmitResult().contains(":")) {
                                // The single-choice answer is the text after the first colon, up
                                // to the next colon if there is one. For example, "12:B" gives
                                // "B", "12:B:x" also gives "B", and "12:" (nothing chosen) gives
                                // "". Results without a colon were skipped by the check above.
                                String answer = examLineListBeansList.get(j).getSubmitResult().split(":", -1)[1];
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                // After the deletes above, a note exists only if this download has
                                // already saved one. When the same question id appears twice, the
                                // first line's answer is kept.
                                if (userInternalExamAnswerNotesList != null && userInternalExamAnswerNotesList.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }

                        }
                    }
                    // 多选题
                    if ("checkbox".equals(questionGroupList.get(i).getQuestionType())
                            && questionGroupList.get(i).getExamLineList() != null
                            && questionGroupList.get(i).getExamLineList().size() > 0) {
                        // Checkbox lines store bank and option rows as radio lines do. The answer
                        // comes from the checkbox list instead of the submit result.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = questionGroupList.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                if (examLineListBeansList.get(j).getQuestion().getOptionList() != null && examLineListBeansList.get(j).getQuestion().getOptionList().size() > 0) {
                                    List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> questionOptionListBeansList = examLineListBeansList.get(j).getQuestion().getOptionList();
                                    int questionOptionListBeansListSize = questionOptionListBeansList.size();
                                    for (int k = 0; k < questionOptionListBeansListSize; k++) {
                                        // 题库选项存数据库
                                        InternalExamQuestionBankOption internalExamQuestionBankOption = new InternalExamQuestionBankOption();
                                        internalExamQuestionBankOption.setExamId(mCurrentExamId);
                                        internalExamQuestionBankOption.setExamResultId(mExamResultId);
                                        internalExamQuestionBankOption.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                        internalExamQuestionBankOption.setLable(questionOptionListBeansList.get(k).getLable());
                                        internalExamQuestionBankOption.setValue(questionOptionListBeansList.get(k).getValue());
                                        internalExamQuestionBankOption.setBlanks(questionOptionListBeansList.get(k).getBlanks());
                                        internalExamQuestionBankOption.setInternalExamQuestionBank(internalExamQuestionBank);
                                        internalExamQuestionBankOptionList.add(internalExamQuestionBankOption);
                                    }
                                }
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (examLineListBeansList.get(j).getCheckboxList() != null
                                    && examLineListBeansList.get(j).getCheckboxList().size() > 0) {
                                // The choices are joined with no separator, so ["A", "C"] becomes
                                // "AC". checkExamSubmit later splits this text back into single
                                // characters.
                                StringBuilder answer = new StringBuilder();
                                List<String> list = examLineListBeansList.get(j).getCheckboxList();
                                for (String string : list) {
                                    answer.append(string);
                                }
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                // A checkbox line with an empty or missing checkbox list gets no
                                // answer note at all.
                                if (userInternalExamAnswerNotesList != null && userInternalExamAnswerNotesList.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer.toString());
                                    userInternalExamAnswerNotes.save();
                                }
                            }

                        }
                    }
                    // 判断题
                    if ("trueflase".equals(questionGroupList.get(i).getQuestionType())
                            && questionGroupList.get(i).getExamLineList() != null
                            && questionGroupList.get(i).getExamLineList().size() > 0) {
                        // True/false lines ignore the server option list: every line with a
                        // question gets the same two option rows.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = questionGroupList.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionTrue = new InternalExamQuestionBankOption();
                                internalExamQuestionBankOptionTrue.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionTrue.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionTrue.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionTrue.setLable("正确");
                                internalExamQuestionBankOptionTrue.setValue("正确");
                                internalExamQuestionBankOptionTrue.setBlanks("");
                                internalExamQuestionBankOptionTrue.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionTrue);
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionFalse = new InternalExamQuestionBankOption();
                                internalExamQuestionBankOptionFalse.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionFalse.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionFalse.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionFalse.setLable("错误");
                                internalExamQuestionBankOptionFalse.setValue("错误");
                                internalExamQuestionBankOptionFalse.setBlanks("");
                                internalExamQuestionBankOptionFalse.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionFalse);
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())) {
                                String answer = examLineListBeansList.get(j).getSubmitResult();
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                if (userInternalExamAnswerNotesList != null && userInternalExamAnswerNotesList.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }
                        }
                    }
                    // 填空题
                    if ("fillblank".equals(questionGroupList.get(i).getQuestionType())
                            && questionGroupList.get(i).getExamLineList() != null
                            && questionGroupList.get(i).getExamLineList().size() > 0) {
                        // Fill-blank lines store their options, and the student's answer is
                        // rebuilt from the option blanks instead of being taken from the submit
                        // result.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = questionGroupList.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                if (examLineListBeansList.get(j).getQuestion().getOptionList() != null && examLineListBeansList.get(j).getQuestion().getOptionList().size() > 0) {
                                    List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> questionOptionListBeansList = examLineListBeansList.get(j).getQuestion().getOptionList();
                                    int questionOptionListBeansListSize = questionOptionListBeansList.size();
                                    // Each blank is followed by the separator, so blanks "x" and
                                    // "y" give "xLxx_AndroidyLxx_Android", the form that
                                    // checkExamSubmit splits back.
                                    StringBuilder answer = new StringBuilder();
                                    for (int k = 0; k < questionOptionListBeansListSize; k++) {
                                        // 题库选项存数据库
                                        InternalExamQuestionBankOption internalExamQuestionBankOption = new InternalExamQuestionBankOption();
                                        internalExamQuestionBankOption.setExamId(mCurrentExamId);
                                        internalExamQuestionBankOption.setExamResultId(mExamResultId);
                                        internalExamQuestionBankOption.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                        internalExamQuestionBankOption.setLable(questionOptionListBeansList.get(k).getLable());
                                        internalExamQuestionBankOption.setValue(questionOptionListBeansList.get(k).getValue());
                                        internalExamQuestionBankOption.setBlanks(questionOptionListBeansList.get(k).getBlanks());
                                        internalExamQuestionBankOption.setInternalExamQuestionBank(internalExamQuestionBank);
                                        internalExamQuestionBankOptionList.add(internalExamQuestionBankOption);
                                        answer.append(questionOptionListBeansList.get(k).getBlanks()).append("Lxx_Android");
                                    }
                                    // 保存学生答案
                                    // 答题纸信息存数据库
                                    List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                    if (userInternalExamAnswerNotesList != null && userInternalExamAnswerNotesList.size() == 0) {
                                        UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                        userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                        userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                        userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                        userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                        userInternalExamAnswerNotes.setAnswer(answer.toString());
                                        userInternalExamAnswerNotes.save();
                                    }
                                }
                                // The bank row is added even when the question has no options.
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }

                        }
                    }
                    // 简答题
                    if ("shortanswer".equals(questionGroupList.get(i).getQuestionType())
                            && questionGroupList.get(i).getExamLineList() != null
                            && questionGroupList.get(i).getExamLineList().size() > 0) {
                        // Short-answer, discuss and analysis lines follow one pattern: a bank row,
                        // one option row whose label, value and blanks are empty, and the raw
                        // submit result as the answer.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = questionGroupList.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionPlaceholder = new InternalExamQuestionBankOption();
                                internalExamQuestionBankOptionPlaceholder.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionPlaceholder.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionPlaceholder.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionPlaceholder.setLable("");
                                internalExamQuestionBankOptionPlaceholder.setValue("");
                                internalExamQuestionBankOptionPlaceholder.setBlanks("");
                                internalExamQuestionBankOptionPlaceholder.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionPlaceholder);
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())) {
                                String answer = examLineListBeansList.get(j).getSubmitResult();
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                if (userInternalExamAnswerNotesList != null && userInternalExamAnswerNotesList.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }
                        }
                    }
                    // 讨论题
                    if ("discuss".equals(questionGroupList.get(i).getQuestionType())
                            && questionGroupList.get(i).getExamLineList() != null
                            && questionGroupList.get(i).getExamLineList().size() > 0) {
                        // Stored the same way as short-answer lines: a bank row, one empty option
                        // row and the raw submit result.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = questionGroupList.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionPlaceholder = new InternalExamQuestionBankOption();
                                internalExamQuestionBankOptionPlaceholder.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionPlaceholder.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionPlaceholder.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionPlaceholder.setLable("");
                                internalExamQuestionBankOptionPlaceholder.setValue("");
                                internalExamQuestionBankOptionPlaceholder.setBlanks("");
                                internalExamQuestionBankOptionPlaceholder.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionPlaceholder);
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())) {
                                String answer = examLineListBeansList.get(j).getSubmitResult();
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                if (userInternalExamAnswerNotesList != null && userInternalExamAnswerNotesList.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }
                        }
                    }
                    // 材料分析题
                    if ("analysis".equals(questionGroupList.get(i).getQuestionType())
                            && questionGroupList.get(i).getExamLineList() != null
                            && questionGroupList.get(i).getExamLineList().size() > 0) {
                        // Stored the same way as short-answer lines, keyed by this download's
                        // result id.
                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineListBeansList = questionGroupList.get(i).getExamLineList();
                        int examLineListBeansListSize = examLineListBeansList.size();
                        for (int j = 0; j < examLineListBeansListSize; j++) {
                            // 题库存数据库
                            InternalExamQuestionBank internalExamQuestionBank = new InternalExamQuestionBank();
                            internalExamQuestionBank.setExamLineId(examLineListBeansList.get(j).getExamLineId());
                            internalExamQuestionBank.setExamId(examLineListBeansList.get(j).getExamId());
                            internalExamQuestionBank.setExamResultId(mExamResultId);
                            internalExamQuestionBank.setExamSessionId(examLineListBeansList.get(j).getExamSessionId());
                            internalExamQuestionBank.setClassId(examLineListBeansList.get(j).getClassId());
                            internalExamQuestionBank.setStudentId(examLineListBeansList.get(j).getStudentId());
                            internalExamQuestionBank.setCourseId(examLineListBeansList.get(j).getCourseId());
                            internalExamQuestionBank.setQuestionType(examLineListBeansList.get(j).getQuestionType());
                            internalExamQuestionBank.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                            internalExamQuestionBank.setScore(examLineListBeansList.get(j).getScore());
                            internalExamQuestionBank.setSubmitStatus(examLineListBeansList.get(j).getSubmitStatus());
                            internalExamQuestionBank.setSubmitResult(examLineListBeansList.get(j).getSubmitResult());
                            internalExamQuestionBank.setComment(examLineListBeansList.get(j).getComment());
                            internalExamQuestionBank.setTotalScore(examLineListBeansList.get(j).getTotalScore());
                            internalExamQuestionBank.setSubmitTime(examLineListBeansList.get(j).getSubmitTime());
                            if (examLineListBeansList.get(j).getQuestion() != null) {
                                internalExamQuestionBank.setQuestionStem(examLineListBeansList.get(j).getQuestion().getQuestionStem());
                                internalExamQuestionBank.setCourseLineId(examLineListBeansList.get(j).getQuestion().getCourseLineId());
                                internalExamQuestionBank.setAnalysis(examLineListBeansList.get(j).getQuestion().getAnalysis());
                                internalExamQuestionBank.setAnswer(examLineListBeansList.get(j).getQuestion().getAnswer());
                                internalExamQuestionBank.setOption1(examLineListBeansList.get(j).getQuestion().getOption1());
                                internalExamQuestionBank.setOption2(examLineListBeansList.get(j).getQuestion().getOption2());
                                internalExamQuestionBank.setOption3(examLineListBeansList.get(j).getQuestion().getOption3());
                                internalExamQuestionBank.setOption4(examLineListBeansList.get(j).getQuestion().getOption4());
                                internalExamQuestionBank.setOption5(examLineListBeansList.get(j).getQuestion().getOption5());
                                internalExamQuestionBank.setOption6(examLineListBeansList.get(j).getQuestion().getOption6());
                                internalExamQuestionBank.setOption7(examLineListBeansList.get(j).getQuestion().getOption7());
                                internalExamQuestionBank.setOption8(examLineListBeansList.get(j).getQuestion().getOption8());
                                internalExamQuestionBank.setOption9(examLineListBeansList.get(j).getQuestion().getOption9());
                                internalExamQuestionBank.setOption10(examLineListBeansList.get(j).getQuestion().getOption10());
                                internalExamQuestionBank.setIsUpperLower(examLineListBeansList.get(j).getQuestion().getIsUpperLower());
                                internalExamQuestionBank.setIsSort(examLineListBeansList.get(j).getQuestion().getIsSort());
                                // 题库选项存数据库
                                InternalExamQuestionBankOption internalExamQuestionBankOptionPlaceholder = new InternalExamQuestionBankOption();
                                internalExamQuestionBankOptionPlaceholder.setExamId(mCurrentExamId);
                                internalExamQuestionBankOptionPlaceholder.setExamResultId(mExamResultId);
                                internalExamQuestionBankOptionPlaceholder.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                internalExamQuestionBankOptionPlaceholder.setLable("");
                                internalExamQuestionBankOptionPlaceholder.setValue("");
                                internalExamQuestionBankOptionPlaceholder.setBlanks("");
                                internalExamQuestionBankOptionPlaceholder.setInternalExamQuestionBank(internalExamQuestionBank);
                                internalExamQuestionBankOptionList.add(internalExamQuestionBankOptionPlaceholder);
                                internalExamQuestionBanksList.add(internalExamQuestionBank);
                            }
                            // 保存学生答案
                            if (!TextUtils.isEmpty(examLineListBeansList.get(j).getSubmitResult())) {
                                String answer = examLineListBeansList.get(j).getSubmitResult();
                                // 答题纸信息存数据库
                                List<UserInternalExamAnswerNotes> userInternalExamAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), mCurrentExamId, mExamResultId, examLineListBeansList.get(j).getQuestionId()).find(UserInternalExamAnswerNotes.class);
                                if (userInternalExamAnswerNotesList != null && userInternalExamAnswerNotesList.size() == 0) {
                                    UserInternalExamAnswerNotes userInternalExamAnswerNotes = new UserInternalExamAnswerNotes();
                                    userInternalExamAnswerNotes.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userInternalExamAnswerNotes.setExamResultId(mExamResultId);
                                    userInternalExamAnswerNotes.setExamId(mCurrentExamId);
                                    userInternalExamAnswerNotes.setQuestionId(examLineListBeansList.get(j).getQuestionId());
                                    userInternalExamAnswerNotes.setAnswer(answer);
                                    userInternalExamAnswerNotes.save();
                                }
                            }
                        }
                    }
                }
                /**
                 * 开启题及选项存数据库线程
                 */
                // Each list is written in turn on this task's thread (run, not start), so every row
                // exists before onPostExecute marks the exam and announces success.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // If every line lacked a question object, this list is empty and nothing
                        // is saved; the same size check guards the option list below.
                        if (internalExamQuestionBanksList.size() > 0) {
                            // 题库存数据库
                            LitePal.saveAll(internalExamQuestionBanksList);
                        }
                    }
                }.run();
                // The bank rows are saved first, so each option is linked to a saved bank row.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        if (internalExamQuestionBankOptionList.size() > 0) {
                            // 题库选项存数据库
                            LitePal.saveAll(internalExamQuestionBankOptionList);
                        }
                    }
                }.run();
            } else {
                // Reached when the paper has no question groups. onPostExecute then returns early
                // without marking the exam.
                dismissLoadingDialog();
                ToastUtils.show("暂无题目信息");
            }
            // Returned from both branches; onPostExecute reads the list and the question total from
            // it.
            return response;
        }

        @Override
        protected void onPostExecute(GetInternalExaminationQuestionListResultEntity getInternalExaminationQuestionListResultEntity) {
            // Runs on the main thread with the response that doInBackground returned.
            super.onPostExecute(getInternalExaminationQuestionListResultEntity);
            // An empty paper stored nothing, and doInBackground has already said so: the exam is
            // not marked as downloaded and no success is shown.
            if (getInternalExaminationQuestionListResultEntity.getBody().getList() == null
                    || getInternalExaminationQuestionListResultEntity.getBody().getList().size() == 0) {
                return;
            }
            // Marks the InternalExamination row that getInternalExamList created for this exam
            // with the downloaded result id and the question total. intoInternalExam's 10001/10002
            // branch looks for this row to skip the download offer. If the exam was never listed,
            // no row exists and nothing is marked.
            List<InternalExamination> internalExaminationList = LitePal.where("examId = ?", mCurrentExamId).find(InternalExamination.class);
            if (internalExaminationList != null && internalExaminationList.size() > 0) {
                InternalExamination internalExamination = new InternalExamination();
                internalExamination.setExamResultId(mExamResultId);
                internalExamination.setQuestionNum(getInternalExaminationQuestionListResultEntity.getBody().getTotal());
                internalExamination.updateAll("examId = ?", mCurrentExamId);
            }
            // The loading dialog that the download dialog opened is closed here, on the main
            // thread.
            dismissLoadingDialog();
            ToastUtils.show("考试数据存储成功");
        }
    }

    /**
     * 显示showResubmitDialog
     */
    private void showResubmitDialog(String studentExamId, String examResultId) {
        // Asks for confirmation before submitting again the locally stored answers of an exam.
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        // The labels are swapped relative to the method names: the sure button reads cancel and
        // only closes, while the cancel button reads submit and starts the resubmission.
        rxDialogSureCancel.setSure(getString(R.string.str_cancel));
        rxDialogSureCancel.setCancel(getString(R.string.str_submit));
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setContent(getString(R.string.str_sure_to_resubmit));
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
                // Type "resubmit" makes checkExamSubmit post straight to examSubmit with status
                // "fail" and, on success, show only a toast. Note the argument order: result id
                // first, exam id second.
                getQuestionFromLocal(examResultId, studentExamId, "resubmit");
            }
        });
        rxDialogSureCancel.show();
    }

	/**
	 * 查询本地数据
     * Rebuilds an internal exam from local LitePal storage: the questions, their options and the
     * user's saved answers. It fills one flat list for display and one type-grouped list for
     * submission, and then hands over to checkExamSubmit.
	 */
	private void getQuestionFromLocal(String examResultId, String examId, String type) {
		// examResultId is rejected when it is null, empty or the literal text "null", so an id
		// that arrived as the string form of a missing value counts as no id at all. examId and
		// type are not checked: examId goes straight into the LitePal filters and
		// type ("submit" or "resubmit") is only passed on to checkExamSubmit.
		if (examResultId == null || TextUtils.isEmpty(examResultId) || "null".equals(examResultId)) {
			dismissLoadingDialog();
			ToastUtils.show("本地存储无本场考试题目数据，无法提交");
			return;
		} else {
			// 查询该考试此时的data
			List<InternalExamQuestionBank> questionList = LitePal.where("examId = ? and examResultId = ?", examId, examResultId).find(InternalExamQuestionBank.class);
			// Only rows saved under both this exam id and this result id count. Rows from a
			// download for another result id are ignored, and the student is told there is nothing
			// to submit.
			if (questionList != null && questionList.size() > 0) {
				// question中每个question组成相应的list
				mRadioSubjectTransformList.clear();
				mCheckBoxSubjectTransformList.clear();
				mTrueFalseSubjectTransformList.clear();
				mFillBlankSubjectTransformList.clear();
				mShortAnswerSubjectTransformList.clear();
				mDiscussSubjectTransformList.clear();
				mAnalysisSubjectTransformList.clear();
				mSubjectTransformList.clear();
				mAllQuestionList.clear();
				
				// 单选list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionRadioList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionRadioList.setQuestionType("radio");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionRadioExamLineList = new ArrayList<>();
				
				// 多选list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionCheckboxList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionCheckboxList.setQuestionType("checkbox");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionCheckboxExamLineList = new ArrayList<>();
				
				// 判断题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionTrueFalseList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionTrueFalseList.setQuestionType("trueflase");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionTrueFalseExamLineList = new ArrayList<>();
				
				// 填空题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionFillBlankList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionFillBlankList.setQuestionType("fillblank");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionFillBlankExamLineList = new ArrayList<>();
				
				// 简答题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionShortAnswerList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionShortAnswerList.setQuestionType("shortanswer");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionShortAnswerExamLineList = new ArrayList<>();
				
				// 论述题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionDiscussList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionDiscussList.setQuestionType("discuss");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionDiscussExamLineList = new ArrayList<>();
				
				// 材料分析题list
				GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean questionAnalysisList = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean();
				questionAnalysisList.setQuestionType("analysis");
				List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> questionAnalysisExamLineList = new ArrayList<>();
				
				// Stored rows are walked in the order LitePal returns them. Each row matches at
				// most one type name; a row of any other type is left out of both lists.
				for (int i = 0; i < questionList.size(); i++) {
					// 单选
					if ("radio".equals(questionList.get(i).getQuestionType())) {
						SubjectTransformEntity radioList = new SubjectTransformEntity();
						radioList.setQuestionId(questionList.get(i).getQuestionId());
						radioList.setQuestionType(questionList.get(i).getQuestionType());
						// The display entry uses the row's total score, while the submission line
						// below carries score and totalScore separately.
						radioList.setScore(questionList.get(i).getTotalScore());
						radioList.setQuestionStem(questionList.get(i).getQuestionStem());
						radioList.setQuestionTypeName("单选题");
						radioList.setAnalysis(questionList.get(i).getAnalysis());
						radioList.setAnswer(questionList.get(i).getAnswer());
						radioList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						radioList.setOption1(questionList.get(i).getOption1());
						radioList.setOption2(questionList.get(i).getOption2());
						radioList.setOption3(questionList.get(i).getOption3());
						radioList.setOption4(questionList.get(i).getOption4());
						radioList.setOption5(questionList.get(i).getOption5());
						radioList.setOption6(questionList.get(i).getOption6());
						radioList.setOption7(questionList.get(i).getOption7());
						radioList.setOption8(questionList.get(i).getOption8());
						radioList.setOption9(questionList.get(i).getOption9());
						radioList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							radioList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						// Display options are read from the option rows saved with this question.
						// The same query runs again below for the submission line.
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						radioList.setOptions(optionsList);
						// The display entry joins the radio list, which is placed first in the
						// combined display order.
						mRadioSubjectTransformList.add(radioList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean radioExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						radioExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						radioExamLineListBean.setExamId(questionList.get(i).getExamId());
						radioExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						radioExamLineListBean.setClassId(questionList.get(i).getClassId());
						radioExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						radioExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						radioExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						radioExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						radioExamLineListBean.setScore(questionList.get(i).getScore());
						radioExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						radioExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						radioExamLineListBean.setComment(questionList.get(i).getComment());
						radioExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						radioExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						// Every submission line starts with an empty checkbox list;
						// checkExamSubmit fills it only for checkbox questions.
						radioExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						// The submission line copies the label, value and blanks of each stored
						// option, so fill-blank answers can later be written into these blanks.
						List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> optionList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionListForLine = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionListForLine != null && questionOptionListForLine.size() > 0) {
							for (int j = 0; j < questionOptionListForLine.size(); j++) {
								GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean subjectTransformOptionListEntity = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean();
								subjectTransformOptionListEntity.setLable(questionOptionListForLine.get(j).getLable());
								subjectTransformOptionListEntity.setValue(questionOptionListForLine.get(j).getValue());
								subjectTransformOptionListEntity.setBlanks(questionOptionListForLine.get(j).getBlanks());
								optionList.add(subjectTransformOptionListEntity);
							}
						}
						questionRadio.setOptionList(optionList);
						radioExamLineListBean.setQuestion(questionRadio);
						// The line joins the radio group. Its position there is the number
						// checkExamSubmit puts before the colon of its submit result.
						questionRadioExamLineList.add(radioExamLineListBean);
					}
					// 多选
					if ("checkbox".equals(questionList.get(i).getQuestionType())) {
						// Checkbox rows are built the way radio rows are, with their own options
						// on both the display entry and the submission line.
						SubjectTransformEntity checkBoxList = new SubjectTransformEntity();
						checkBoxList.setQuestionId(questionList.get(i).getQuestionId());
						checkBoxList.setQuestionType(questionList.get(i).getQuestionType());
						checkBoxList.setScore(questionList.get(i).getTotalScore());
						checkBoxList.setQuestionStem(questionList.get(i).getQuestionStem());
						checkBoxList.setQuestionTypeName("多选题");
						checkBoxList.setAnalysis(questionList.get(i).getAnalysis());
						checkBoxList.setAnswer(questionList.get(i).getAnswer());
						checkBoxList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						checkBoxList.setOption1(questionList.get(i).getOption1());
						checkBoxList.setOption2(questionList.get(i).getOption2());
						checkBoxList.setOption3(questionList.get(i).getOption3());
						checkBoxList.setOption4(questionList.get(i).getOption4());
						checkBoxList.setOption5(questionList.get(i).getOption5());
						checkBoxList.setOption6(questionList.get(i).getOption6());
						checkBoxList.setOption7(questionList.get(i).getOption7());
						checkBoxList.setOption8(questionList.get(i).getOption8());
						checkBoxList.setOption9(questionList.get(i).getOption9());
						checkBoxList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							checkBoxList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						checkBoxList.setOptions(optionsList);
						mCheckBoxSubjectTransformList.add(checkBoxList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean checkboxExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						checkboxExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						checkboxExamLineListBean.setExamId(questionList.get(i).getExamId());
						checkboxExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						checkboxExamLineListBean.setClassId(questionList.get(i).getClassId());
						checkboxExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						checkboxExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						checkboxExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						checkboxExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						checkboxExamLineListBean.setScore(questionList.get(i).getScore());
						checkboxExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						checkboxExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						checkboxExamLineListBean.setComment(questionList.get(i).getComment());
						checkboxExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						checkboxExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						checkboxExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> optionList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionListForLine = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionListForLine != null && questionOptionListForLine.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean subjectTransformOptionListEntity = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean();
								subjectTransformOptionListEntity.setLable(questionOptionListForLine.get(j).getLable());
								subjectTransformOptionListEntity.setValue(questionOptionListForLine.get(j).getValue());
								subjectTransformOptionListEntity.setBlanks(questionOptionListForLine.get(j).getBlanks());
								optionList.add(subjectTransformOptionListEntity);
							}
						}
						questionRadio.setOptionList(optionList);
						checkboxExamLineListBean.setQuestion(questionRadio);
						questionCheckboxExamLineList.add(checkboxExamLineListBean);
					}
					// 判断题
					if ("trueflase".equals(questionList.get(i).getQuestionType())) {
						// True/false display entries get the two stored options, but their
						// submission line gets an empty option list.
						SubjectTransformEntity trueFalseList = new SubjectTransformEntity();
						trueFalseList.setQuestionId(questionList.get(i).getQuestionId());
						trueFalseList.setQuestionType(questionList.get(i).getQuestionType());
						trueFalseList.setScore(questionList.get(i).getTotalScore());
						trueFalseList.setQuestionStem(questionList.get(i).getQuestionStem());
						trueFalseList.setQuestionTypeName("判断题");
						trueFalseList.setAnalysis(questionList.get(i).getAnalysis());
						trueFalseList.setAnswer(questionList.get(i).getAnswer());
						trueFalseList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						trueFalseList.setOption1(questionList.get(i).getOption1());
						trueFalseList.setOption2(questionList.get(i).getOption2());
						trueFalseList.setOption3(questionList.get(i).getOption3());
						trueFalseList.setOption4(questionList.get(i).getOption4());
						trueFalseList.setOption5(questionList.get(i).getOption5());
						trueFalseList.setOption6(questionList.get(i).getOption6());
						trueFalseList.setOption7(questionList.get(i).getOption7());
						trueFalseList.setOption8(questionList.get(i).getOption8());
						trueFalseList.setOption9(questionList.get(i).getOption9());
						trueFalseList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							trueFalseList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						trueFalseList.setOptions(optionsList);
						mTrueFalseSubjectTransformList.add(trueFalseList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean trueflaseExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						trueflaseExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						trueflaseExamLineListBean.setExamId(questionList.get(i).getExamId());
						trueflaseExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						trueflaseExamLineListBean.setClassId(questionList.get(i).getClassId());
						trueflaseExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						trueflaseExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						trueflaseExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						trueflaseExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						trueflaseExamLineListBean.setScore(questionList.get(i).getScore());
						trueflaseExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						trueflaseExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						trueflaseExamLineListBean.setComment(questionList.get(i).getComment());
						trueflaseExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						trueflaseExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						trueflaseExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						// With an empty option list, the request carries no options for true/false
						// questions; only the submit result holds the answer.
						questionRadio.setOptionList(new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean>());
						trueflaseExamLineListBean.setQuestion(questionRadio);
						questionTrueFalseExamLineList.add(trueflaseExamLineListBean);
					}
					// 填空题
					if ("fillblank".equals(questionList.get(i).getQuestionType())) {
						// Fill-blank submission lines keep their options, and checkExamSubmit
						// overwrites those options' blanks with the student's answers.
						SubjectTransformEntity fillBlankList = new SubjectTransformEntity();
						fillBlankList.setQuestionId(questionList.get(i).getQuestionId());
						fillBlankList.setQuestionType(questionList.get(i).getQuestionType());
						fillBlankList.setScore(questionList.get(i).getTotalScore());
						fillBlankList.setQuestionStem(questionList.get(i).getQuestionStem());
						fillBlankList.setQuestionTypeName("填空题");
						fillBlankList.setAnalysis(questionList.get(i).getAnalysis());
						fillBlankList.setAnswer(questionList.get(i).getAnswer());
						fillBlankList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						fillBlankList.setOption1(questionList.get(i).getOption1());
						fillBlankList.setOption2(questionList.get(i).getOption2());
						fillBlankList.setOption3(questionList.get(i).getOption3());
						fillBlankList.setOption4(questionList.get(i).getOption4());
						fillBlankList.setOption5(questionList.get(i).getOption5());
						fillBlankList.setOption6(questionList.get(i).getOption6());
						fillBlankList.setOption7(questionList.get(i).getOption7());
						fillBlankList.setOption8(questionList.get(i).getOption8());
						fillBlankList.setOption9(questionList.get(i).getOption9());
						fillBlankList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							fillBlankList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						fillBlankList.setOptions(optionsList);
						mFillBlankSubjectTransformList.add(fillBlankList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean fillBlankExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						fillBlankExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						fillBlankExamLineListBean.setExamId(questionList.get(i).getExamId());
						fillBlankExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						fillBlankExamLineListBean.setClassId(questionList.get(i).getClassId());
						fillBlankExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						fillBlankExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						fillBlankExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						fillBlankExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						fillBlankExamLineListBean.setScore(questionList.get(i).getScore());
						fillBlankExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						fillBlankExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						fillBlankExamLineListBean.setComment(questionList.get(i).getComment());
						fillBlankExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						fillBlankExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						fillBlankExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> optionList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionListForLine = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionListForLine != null && questionOptionListForLine.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean subjectTransformOptionListEntity = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean();
								subjectTransformOptionListEntity.setLable(questionOptionListForLine.get(j).getLable());
								subjectTransformOptionListEntity.setValue(questionOptionListForLine.get(j).getValue());
								subjectTransformOptionListEntity.setBlanks(questionOptionListForLine.get(j).getBlanks());
								optionList.add(subjectTransformOptionListEntity);
							}
						}
						questionRadio.setOptionList(optionList);
						fillBlankExamLineListBean.setQuestion(questionRadio);
						questionFillBlankExamLineList.add(fillBlankExamLineListBean);
					}
					// 简答题
					if ("shortanswer".equals(questionList.get(i).getQuestionType())) {
						// Short-answer rows follow the true/false pattern: display options come
						// from storage, and the submission line has an empty option list.
						SubjectTransformEntity shortAnswerList = new SubjectTransformEntity();
						shortAnswerList.setQuestionId(questionList.get(i).getQuestionId());  
						shortAnswerList.setQuestionType(questionList.get(i).getQuestionType());
						shortAnswerList.setScore(questionList.get(i).getTotalScore());
						shortAnswerList.setQuestionStem(questionList.get(i).getQuestionStem());
						shortAnswerList.setQuestionTypeName("简答题");
						shortAnswerList.setAnalysis(questionList.get(i).getAnalysis());
						shortAnswerList.setAnswer(questionList.get(i).getAnswer());
						shortAnswerList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						shortAnswerList.setOption1(questionList.get(i).getOption1());
						shortAnswerList.setOption2(questionList.get(i).getOption2());
						shortAnswerList.setOption3(questionList.get(i).getOption3());
						shortAnswerList.setOption4(questionList.get(i).getOption4());
						shortAnswerList.setOption5(questionList.get(i).getOption5());
						shortAnswerList.setOption6(questionList.get(i).getOption6());
						shortAnswerList.setOption7(questionList.get(i).getOption7());
						shortAnswerList.setOption8(questionList.get(i).getOption8());
						shortAnswerList.setOption9(questionList.get(i).getOption9());
						shortAnswerList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							shortAnswerList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						shortAnswerList.setOptions(optionsList);
						mShortAnswerSubjectTransformList.add(shortAnswerList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean shortAnswerExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						shortAnswerExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						shortAnswerExamLineListBean.setExamId(questionList.get(i).getExamId());
						shortAnswerExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						shortAnswerExamLineListBean.setClassId(questionList.get(i).getClassId());
						shortAnswerExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						shortAnswerExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						shortAnswerExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						shortAnswerExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						shortAnswerExamLineListBean.setScore(questionList.get(i).getScore());
						shortAnswerExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						shortAnswerExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						shortAnswerExamLineListBean.setComment(questionList.get(i).getComment());
						shortAnswerExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						shortAnswerExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						shortAnswerExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						// The single empty option stored for this question appears only on the
						// display entry, not in the request.
						questionRadio.setOptionList(new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean>());
						shortAnswerExamLineListBean.setQuestion(questionRadio);
						questionShortAnswerExamLineList.add(shortAnswerExamLineListBean);
					}
					// 论述题
					if ("discuss".equals(questionList.get(i).getQuestionType())) {
						// Discuss rows follow the same pattern as short-answer rows.
						SubjectTransformEntity discussList = new SubjectTransformEntity();
						discussList.setQuestionId(questionList.get(i).getQuestionId());
						discussList.setQuestionType(questionList.get(i).getQuestionType());
						discussList.setScore(questionList.get(i).getTotalScore());
						discussList.setQuestionStem(questionList.get(i).getQuestionStem());
						discussList.setQuestionTypeName("论述题");
						discussList.setAnalysis(questionList.get(i).getAnalysis());
						discussList.setAnswer(questionList.get(i).getAnswer());
						discussList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						discussList.setOption1(questionList.get(i).getOption1());
						discussList.setOption2(questionList.get(i).getOption2());
						discussList.setOption3(questionList.get(i).getOption3());
						discussList.setOption4(questionList.get(i).getOption4());
						discussList.setOption5(questionList.get(i).getOption5());
						discussList.setOption6(questionList.get(i).getOption6());
						discussList.setOption7(questionList.get(i).getOption7());
						discussList.setOption8(questionList.get(i).getOption8());
						discussList.setOption9(questionList.get(i).getOption9());
						discussList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							discussList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						discussList.setOptions(optionsList);
						mDiscussSubjectTransformList.add(discussList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean discussExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						discussExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						discussExamLineListBean.setExamId(questionList.get(i).getExamId());
						discussExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						discussExamLineListBean.setClassId(questionList.get(i).getClassId());
						discussExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						discussExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						discussExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						discussExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						discussExamLineListBean.setScore(questionList.get(i).getScore());
						discussExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						discussExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						discussExamLineListBean.setComment(questionList.get(i).getComment());
						discussExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						discussExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						discussExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						questionRadio.setOptionList(new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean>());
						discussExamLineListBean.setQuestion(questionRadio);
						questionDiscussExamLineList.add(discussExamLineListBean);
					}
					// 材料分析题
					if ("analysis".equals(questionList.get(i).getQuestionType())) {
						// Analysis rows follow the same pattern as short-answer rows and complete
						// the seventh type.
						SubjectTransformEntity analysisList = new SubjectTransformEntity();
						analysisList.setQuestionId(questionList.get(i).getQuestionId());
						analysisList.setQuestionType(questionList.get(i).getQuestionType());
						analysisList.setScore(questionList.get(i).getTotalScore());
						analysisList.setQuestionStem(questionList.get(i).getQuestionStem());
						analysisList.setQuestionTypeName("材料分析题");
						analysisList.setAnalysis(questionList.get(i).getAnalysis());
						analysisList.setAnswer(questionList.get(i).getAnswer());
						analysisList.setIsUpperLower(questionList.get(i).getIsUpperLower());
						analysisList.setOption1(questionList.get(i).getOption1());
						analysisList.setOption2(questionList.get(i).getOption2());
						analysisList.setOption3(questionList.get(i).getOption3());
						analysisList.setOption4(questionList.get(i).getOption4());
						analysisList.setOption5(questionList.get(i).getOption5());
						analysisList.setOption6(questionList.get(i).getOption6());
						analysisList.setOption7(questionList.get(i).getOption7());
						analysisList.setOption8(questionList.get(i).getOption8());
						analysisList.setOption9(questionList.get(i).getOption9());
						analysisList.setOption10(questionList.get(i).getOption10());
						// 查询用户存储的答案
						List<UserInternalExamAnswerNotes> userAnswerNotesList = LitePal.where("userId = ? and examId = ? and examResultId = ? and questionId = ?", IdeologicalPoliticalCloudField.user.getUserId(), examId, examResultId, questionList.get(i).getQuestionId()).find(UserInternalExamAnswerNotes.class);
						if (userAnswerNotesList != null && userAnswerNotesList.size() > 0) {
							analysisList.setUserAnswer(userAnswerNotesList.get(0).getAnswer());
						}
						// 查询选项
						List<SubjectTransformEntity.OptionsBean> optionsList = new ArrayList<>();
						List<InternalExamQuestionBankOption> questionOptionList = LitePal.where("examId = ? and examResultId = ? and questionId = ?", examId, examResultId, questionList.get(i).getQuestionId()).find(InternalExamQuestionBankOption.class);
						if (questionOptionList != null && questionOptionList.size() > 0) {
							for (int j = 0; j < questionOptionList.size(); j++) {
								SubjectTransformEntity.OptionsBean subjectTransformEntityList = new SubjectTransformEntity.OptionsBean();
								subjectTransformEntityList.setOption(questionOptionList.get(j).getLable());
								subjectTransformEntityList.setContent(questionOptionList.get(j).getValue());
								optionsList.add(subjectTransformEntityList);
							}
						}
						analysisList.setOptions(optionsList);
						mAnalysisSubjectTransformList.add(analysisList);
						
						// 用于提交时用的数据
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean analysisExamLineListBean = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean();
						analysisExamLineListBean.setExamLineId(questionList.get(i).getExamLineId());
						analysisExamLineListBean.setExamId(questionList.get(i).getExamId());
						analysisExamLineListBean.setExamSessionId(questionList.get(i).getExamSessionId());
						analysisExamLineListBean.setClassId(questionList.get(i).getClassId());
						analysisExamLineListBean.setStudentId(questionList.get(i).getStudentId());
						analysisExamLineListBean.setCourseId(questionList.get(i).getCourseId());
						analysisExamLineListBean.setQuestionType(questionList.get(i).getQuestionType());
						analysisExamLineListBean.setQuestionId(questionList.get(i).getQuestionId());
						analysisExamLineListBean.setScore(questionList.get(i).getScore());
						analysisExamLineListBean.setSubmitStatus(questionList.get(i).getSubmitStatus());
						analysisExamLineListBean.setSubmitResult(questionList.get(i).getSubmitResult());
						analysisExamLineListBean.setComment(questionList.get(i).getComment());
						analysisExamLineListBean.setTotalScore(questionList.get(i).getTotalScore());
						analysisExamLineListBean.setSubmitTime(questionList.get(i).getSubmitTime());
						analysisExamLineListBean.setCheckboxList(new ArrayList<>());
						// question
						GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean questionRadio = new GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean();
						questionRadio.setQuestionStem(questionList.get(i).getQuestionStem());
						questionRadio.setCourseLineId(questionList.get(i).getCourseLineId());
						questionRadio.setAnalysis(questionList.get(i).getAnalysis());
						questionRadio.setAnswer(questionList.get(i).getAnswer());
						questionRadio.setOption1(questionList.get(i).getOption1());
						questionRadio.setOption2(questionList.get(i).getOption2());
						questionRadio.setOption3(questionList.get(i).getOption3());
						questionRadio.setOption4(questionList.get(i).getOption4());
						questionRadio.setOption5(questionList.get(i).getOption5());
						questionRadio.setOption6(questionList.get(i).getOption6());
						questionRadio.setOption7(questionList.get(i).getOption7());
						questionRadio.setOption8(questionList.get(i).getOption8());
						questionRadio.setOption9(questionList.get(i).getOption9());
						questionRadio.setOption10(questionList.get(i).getOption10());
						questionRadio.setIsUpperLower(questionList.get(i).getIsUpperLower());
						questionRadio.setIsSort(questionList.get(i).getIsSort());
						questionRadio.setOptionList(new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean>());
						analysisExamLineListBean.setQuestion(questionRadio);
						questionAnalysisExamLineList.add(analysisExamLineListBean);
					}
				} // for循环
				// Display order is fixed by type, not by storage order: radio, checkbox,
				// true/false, fill-blank, short-answer, discuss, analysis. For example, stored
				// [analysis Q1, radio Q2] is displayed as [Q2, Q1].
				mSubjectTransformList.addAll(mRadioSubjectTransformList);
				mSubjectTransformList.addAll(mCheckBoxSubjectTransformList);
				mSubjectTransformList.addAll(mTrueFalseSubjectTransformList);
				mSubjectTransformList.addAll(mFillBlankSubjectTransformList);
				mSubjectTransformList.addAll(mShortAnswerSubjectTransformList);
				mSubjectTransformList.addAll(mDiscussSubjectTransformList);
				mSubjectTransformList.addAll(mAnalysisSubjectTransformList);
				// examLineList添加到list中，所有question填充完毕
				questionRadioList.setExamLineList(questionRadioExamLineList);
				questionCheckboxList.setExamLineList(questionCheckboxExamLineList);
				questionTrueFalseList.setExamLineList(questionTrueFalseExamLineList);
				questionFillBlankList.setExamLineList(questionFillBlankExamLineList);
				questionShortAnswerList.setExamLineList(questionShortAnswerExamLineList);
				questionDiscussList.setExamLineList(questionDiscussExamLineList);
				questionAnalysisList.setExamLineList(questionAnalysisExamLineList);
				mAllQuestionList.add(questionRadioList);
				mAllQuestionList.add(questionCheckboxList);
				mAllQuestionList.add(questionTrueFalseList);
				mAllQuestionList.add(questionFillBlankList);
				mAllQuestionList.add(questionShortAnswerList);
				mAllQuestionList.add(questionDiscussList);
				mAllQuestionList.add(questionAnalysisList);
				
				// Runs synchronously on this thread; checkExamSubmit reads the two lists just
				// filled.
				checkExamSubmit(examResultId,examId,type);
			} else {
				dismissLoadingDialog();
				ToastUtils.show("本地存储无本场考试题目数据，无法提交");
				return;
			}
		}
	}

    /**
     * 检查考试的提交
     */
    private void checkExamSubmit(String examResultId, String examId, String type) {

        //将所有答案设置到List对象，保存到最底层的list对象
        for (int i = 0; i < mSubjectTransformList.size(); i++) {

            // For every displayed question, all seven groups and all their lines are scanned for a
            // matching question id. The work grows with the square of the question count: 50
            // questions mean 2,500 id comparisons.
            for (int j = 0; j < mAllQuestionList.size(); j++) {

                //设置单选题的答案
                if ("radio".equals(mAllQuestionList.get(j).getQuestionType())) {

                    if (mAllQuestionList.get(j).getExamLineList() != null && mAllQuestionList.get(j).getExamLineList().size() > 0) {

                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineList =
                                mAllQuestionList.get(j).getExamLineList();

                        int examLineListSize = examLineList.size();
                        for (int k = 0; k < examLineListSize; k++) {

                            // Only the line with the same question id changes. A displayed
                            // question with no matching line changes nothing.
                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineList.get(k).getQuestionId())) {

                                if (TextUtils.isEmpty(mSubjectTransformList.get(i).getUserAnswer())) {

                                    // An empty or missing answer clears the submit result instead
                                    // of keeping the value stored from the server.
                                    examLineList.get(k).setSubmitResult("");
                                } else {
                                    // The prefix is the line's 1-based position in the radio
                                    // group, so the third radio line with answer B gets "3:B".
                                    // PreDownloadAsyncTask reads such a value back by taking the
                                    // text after the first colon.
                                    examLineList.get(k).setSubmitResult(String.valueOf(k + 1) + ":" + mSubjectTransformList.get(i).getUserAnswer());
                                }
                            }
                        }
                    }
                }

                //设置判断题、简答题、研讨题、分析论述题的答案
                if ("trueflase".equals(mAllQuestionList.get(j).getQuestionType())
                        || "shortanswer".equals(mAllQuestionList.get(j).getQuestionType())
                        || "discuss".equals(mAllQuestionList.get(j).getQuestionType())
                        || "analysis".equals(mAllQuestionList.get(j).getQuestionType())) {

                    if (mAllQuestionList.get(j).getExamLineList() != null && mAllQuestionList.get(j).getExamLineList().size() > 0) {

                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineList =
                                mAllQuestionList.get(j).getExamLineList();

                        int examLineListSize = examLineList.size();
                        for (int k = 0; k < examLineListSize; k++) {

                            // True/false, short-answer, discuss and analysis answers are written
                            // unchanged, or as "" when empty.
                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineList.get(k).getQuestionId())) {

                                if (TextUtils.isEmpty(mSubjectTransformList.get(i).getUserAnswer())) {

                                    examLineList.get(k).setSubmitResult("");
                                } else {

                                    examLineList.get(k).setSubmitResult(mSubjectTransformList.get(i).getUserAnswer());
                                }
                            }
                        }
                    }
                }

                //设置多选题的答案
                if ("checkbox".equals(mAllQuestionList.get(j).getQuestionType())) {

                    if (mAllQuestionList.get(j).getExamLineList() != null && mAllQuestionList.get(j).getExamLineList().size() > 0) {

                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineList =
                                mAllQuestionList.get(j).getExamLineList();

                        int examLineListSize = examLineList.size();
                        for (int k = 0; k < examLineListSize; k++) {

                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineList.get(k).getQuestionId())) {

                                if (TextUtils.isEmpty(mSubjectTransformList.get(i).getUserAnswer())) {

                                    List<String> checkboxList = new ArrayList<String>();
                                    // An empty answer gives an empty checkbox list. The submit
                                    // result copied from storage is left as it was.
                                    examLineList.get(k).setCheckboxList(checkboxList);
                                } else {

                                    List<String> checkboxList = new ArrayList<String>();

                                    String checkboxResult = mSubjectTransformList.get(i).getUserAnswer();

                                    for (int m = 0; m < checkboxResult.length(); m++) {

                                        // Each character becomes one choice, so "AC" becomes ["A",
                                        // "C"], the reverse of the join in PreDownloadAsyncTask.
                                        checkboxList.add(String.valueOf(checkboxResult.charAt(m)));
                                    }
                                    examLineList.get(k).setCheckboxList(checkboxList);
                                }
                            }
                        }
                    }
                }

                //设置填空题的答案
                if ("fillblank".equals(mAllQuestionList.get(j).getQuestionType())) {

                    if (mAllQuestionList.get(j).getExamLineList() != null && mAllQuestionList.get(j).getExamLineList().size() > 0) {

                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineList =
                                mAllQuestionList.get(j).getExamLineList();

                        int examLineListSize = examLineList.size();
                        for (int k = 0; k < examLineListSize; k++) {

                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineList.get(k).getQuestionId())) {

                                // Fill-blank answers go into the line's option blanks, not into
                                // its submit result. A line without options gets nothing written.
                                if (examLineList.get(k).getQuestion().getOptionList() != null
                                        && examLineList.get(k).getQuestion().getOptionList().size() > 0) {

                                    List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> optionList =
                                            examLineList.get(k).getQuestion().getOptionList();

                                    // Each blank is followed by the separator "Lxx_Android". The
                                    // last one is dropped and empty blanks are kept, so
                                    // "xLxx_AndroidyLxx_Android" gives ["x", "y"] and
                                    // "xLxx_AndroidLxx_Android" gives ["x", ""]. An empty answer
                                    // gives [""]. When the count differs from the number of
                                    // options, no blank is changed and the options keep their
                                    // earlier values.
                                    String[] answer = mSubjectTransformList.get(i).getUserAnswer().replaceFirst("Lxx_Android$", "").split("Lxx_Android", -1);

                                    //当两个列表中的数据数量相等时才给填空赋值
                                    if (answer.length == optionList.size()) {

                                        int optionListSize = optionList.size();
                                        for (int m = 0; m < optionListSize; m++) {

                                            optionList.get(m).setBlanks(answer[m]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Copies the groups into the request entity types. Every type group becomes one entry,
        // even when it has no lines.
        List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> examLineTypeListBeanList = new ArrayList<>();
        //组装提交用的请求数据
        int size = mAllQuestionList.size();
        for (int i = 0; i < size; i++) {

            CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean examLineTypeListBean =
                    new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean();

            examLineTypeListBean.setQuestionType(mAllQuestionList.get(i).getQuestionType());

            List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean> examLineList = new ArrayList<>();

            if (mAllQuestionList.get(i).getExamLineList() != null && mAllQuestionList.get(i).getExamLineList().size() > 0) {

                List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> mExamLineList =
                        mAllQuestionList.get(i).getExamLineList();

                int mExamLineListSize = mExamLineList.size();
                for (int j = 0; j < mExamLineListSize; j++) {

                    CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean examLine =
                            new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean();

                    examLine.setExamLineId(mExamLineList.get(j).getExamLineId());
                    examLine.setExamId(mExamLineList.get(j).getExamId());
                    examLine.setExamSessionId(mExamLineList.get(j).getExamSessionId());
                    examLine.setClassId(mExamLineList.get(j).getClassId());
                    examLine.setStudentId(mExamLineList.get(j).getStudentId());
                    examLine.setCourseId(mExamLineList.get(j).getCourseId());
                    examLine.setQuestionType(mExamLineList.get(j).getQuestionType());
                    examLine.setQuestionId(mExamLineList.get(j).getQuestionId());
                    examLine.setScore(mExamLineList.get(j).getScore());
                    examLine.setSubmitStatus(mExamLineList.get(j).getSubmitStatus());
                    examLine.setSubmitResult(mExamLineList.get(j).getSubmitResult());
                    examLine.setComment(mExamLineList.get(j).getComment());
                    examLine.setTotalScore(mExamLineList.get(j).getTotalScore());
                    examLine.setSubmitTime(mExamLineList.get(j).getSubmitTime());
                    // The checkbox list is passed on as the same list object built above.
                    examLine.setCheckboxList(mExamLineList.get(j).getCheckboxList());

                    // Every line built in getQuestionFromLocal has a question object, so this is
                    // set for each of them.
                    GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean question =
                            mExamLineList.get(j).getQuestion();

                    CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean questions =
                            new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean();

                    questions.setQuestionStem(question.getQuestionStem());
                    questions.setCourseLineId(question.getCourseLineId());
                    questions.setAnalysis(question.getAnalysis());
                    questions.setAnswer(question.getAnswer());
                    questions.setIsUpperLower(question.getIsUpperLower());
                    questions.setIsSort(question.getIsSort());
                    questions.setOption1(question.getOption1());
                    questions.setOption2(question.getOption2());
                    questions.setOption3(question.getOption3());
                    questions.setOption4(question.getOption4());
                    questions.setOption5(question.getOption5());
                    questions.setOption6(question.getOption6());
                    questions.setOption7(question.getOption7());
                    questions.setOption8(question.getOption8());
                    questions.setOption9(question.getOption9());
                    questions.setOption10(question.getOption10());

                    List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean.OptionListBean> optionList =
                            new ArrayList<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean.OptionListBean>();

                    if (question.getOptionList() != null && question.getOptionList().size() > 0) {

                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> serverOptionList =
                                question.getOptionList();

                        int serverOptionListSize = serverOptionList.size();
                        for (int k = 0; k < serverOptionListSize; k++) {

                            CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean.OptionListBean localOption =
                                    new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean.OptionListBean();

                            localOption.setLable(serverOptionList.get(k).getLable());
                            // Blanks are copied from the option objects that checkExamSubmit
                            // updated, which is how fill-blank answers reach the request.
                            localOption.setBlanks(serverOptionList.get(k).getBlanks());
                            localOption.setValue(serverOptionList.get(k).getValue());

                            optionList.add(localOption);
                        }
                    }

                    questions.setOptionList(optionList);

                    examLine.setQuestion(questions);
                    examLineList.add(examLine);
                }
            }
            examLineTypeListBean.setExamLineList(examLineList);
            // Entries are added in mAllQuestionList's fixed type order, so the request always
            // lists radio first and analysis last.
            examLineTypeListBeanList.add(examLineTypeListBean);
        }

        // Type "submit" first asks checkSubmit whether the answers may go in. The loading dialog
        // that is already open stays until examSubmit's response or a failure closes it.
        if ("submit".equals(type)) {
            OkHttpUtils.postString()
                    .url(IdeologicalPoliticalCloudField.user.getSchoolIp()+"app/exam/checkSubmit")
                    .content(new Gson().toJson(new CheckInternalExaminationSubmitRequestEntity(examResultId, examLineTypeListBeanList)))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new CheckInternalExaminationSubmitCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            // A failed check closes the loading dialog and stops: nothing is
                            // published and nothing is submitted.
                            dismissLoadingDialog();
                            ToastUtils.show(R.string.str_request_failed);
                        }

                        @Override
                        public void onResponse(BaseResultEntity response, int id) {
                            if ("0".equals(response.getCode())) {
                                //考试数据上传放到MQ中进行处理
                                CheckInternalExaminationSubmitRequestEntity.ExamResultBean examResultBean =
                                        new CheckInternalExaminationSubmitRequestEntity.ExamResultBean();
                                examResultBean.setExamResultId(examResultId);
                                // Code "0" wraps the same lines with a result whose status is "2"
                                // and whose submit time is the device clock in milliseconds since
                                // the epoch.
                                examResultBean.setSubmitStatus("2");
                                examResultBean.setSubmitTime(System.currentTimeMillis() + "");
                                CheckInternalExaminationSubmitRequestEntity examinationSubmitRequestEntity =
                                        new CheckInternalExaminationSubmitRequestEntity(examResultBean, examLineTypeListBeanList);
                                // This JSON, not the checkSubmit body, is what the RabbitMQ
                                // message carries.
                                String gsonString = new Gson().toJson(examinationSubmitRequestEntity);
                                // clear() empties the list previously held in mSubmitList. The
                                // field then refers to the list passed to basicPublish, set before
                                // the publish thread can post the event that submits it.
                                mSubmitList.clear();
                                mSubmitList = examLineTypeListBeanList;//保存本次提交的数据
                                // Order matters: setupConnectionFactory loads the latest
                                // credentials into the shared factory before basicPublish's thread
                                // opens a new connection with it, while the old connection is
                                // closed on a separate thread.
                                setupConnectionFactory();
                                basicPublish(gsonString, examResultId, examLineTypeListBeanList);
                            } else if ("102".equals(response.getCode())
                                    || "103".equals(response.getCode())
                                    || "105".equals(response.getCode())) {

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
        } else {
            // The status "fail" is sent for every non-"submit" type. The examId parameter of this
            // method is not used.
            submitInternalExamination(examResultId, "fail", examLineTypeListBeanList, type);//提交数据到服务器
            // The loading dialog is opened after the request is queued and closed by its
            // callbacks.
            showLoadingDialog(getString(R.string.str_data_uploading));
        }
    }

    /**
     * 提交考试
     */
    private void submitInternalExamination(String examResultId, String submitStatus, List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> examLineTypeListBeanList, String type) {

        // Posts the answers with the given submit status. Type "submit" shows the result dialog
        // built from the response; any other type shows only a toast. Every callback closes the
        // loading dialog.
        OkHttpUtils.postString()
                .url(IdeologicalPoliticalCloudField.user.getSchoolIp()+"app/exam/examSubmit")
                .content(new Gson().toJson(new CheckInternalExaminationSubmitRequestEntity(examResultId, submitStatus, examLineTypeListBeanList)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new SubmitInternalExaminationCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(SubmitInternalExaminationResultEntity response, int id) {
                        if ("0".equals(response.getCode())) {

                            dismissLoadingDialog();
                            // type is the caller's string: the ReadySubmitInternalExamInList
                            // handler passes "submit", and checkExamSubmit's direct branch passes
                            // its own type, such as "resubmit".
                            if ("submit".equals(type)) {

                                if (response.getBody() != null) {

                                    // Without a body, the score flag and the student details keep
                                    // the values of the previous submission.
                                    showGetScore = response.getBody().isIsTrue();

                                    if (response.getBody().getExamResult() != null) {

                                        studentNumber = response.getBody().getExamResult().getStudentNumber();
                                        studentName = response.getBody().getExamResult().getStudentName();
                                        submitTime = response.getBody().getExamResult().getSubmitTime();
                                        getScore = response.getBody().getExamResult().getScore();
                                    }
                                }
                                // The status "0" selects the success icon and text in the dialog.
                                showSubmitExamResultDialog("0", studentNumber, studentName, submitTime, getScore, showGetScore);
                            } else {

                                ToastUtils.show("提交成功");
                            }
                        } else if ("102".equals(response.getCode())
                                || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {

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

    /**
     * 连接MQ的配置对象
     */
    public static void setupConnectionFactory() {

        //在子线程中关闭旧的通道和连接
        // The thread closes the earlier channel and connection, taken now: read later, the fields may
        // already hold the new connection of the next publish.
        final Channel oldChannel = channel;
        final Connection oldConnection = connection;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The channel is closed before its connection. The close calls do network I/O,
                // which Android does not allow on the main thread, so they run on a background
                // thread. Failures are only logged, and so is AlreadyClosedException from a pair
                // already closed (its hand-in's new connection then failed, or the broker dropped it).
                if (oldChannel != null) {

                    try {
                        oldChannel.close();
                    } catch (IOException | TimeoutException | AlreadyClosedException e) {
                        LogUtils.d("关闭通道失败" + e.toString());
                        e.printStackTrace();
                    }
                }

                if (oldConnection != null) {

                    try {
                        // Connection.close declares only IOException, so TimeoutException is
                        // caught only for the channel.
                        oldConnection.close();
                    } catch (IOException | AlreadyClosedException e) {
                        LogUtils.d("关闭连接失败" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // The factory is reconfigured on the calling thread right after the closing thread starts,
        // so the two run independently of each other.
        factory.setUsername(IdeologicalPoliticalCloudField.user.getRabbitUserName());
        factory.setPassword(IdeologicalPoliticalCloudField.user.getRabbitPassword());
        factory.setHost(IdeologicalPoliticalCloudField.user.getRabbitHost());
        factory.setPort(IdeologicalPoliticalCloudField.user.getRabbitPort());
    }

    /**
     * 通过RabbitMq发送消息，并通过EventBus通知连接结果
     */
    public static void basicPublish(String msgStr, String examResultId,
                                    List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> examLineTypeList) {
        // Opens a new connection and channel on a background thread and stores them in the static
        // fields, where the next setupConnectionFactory call finds them and closes them.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    //创建一个连接
                    connection = factory.newConnection();
                    //创建一个通道
                    channel = connection.createChannel();
                    //属性 exclusive：是否排外---如果一个队列被声明为排外队列，该队列仅对首次声明它的连接可见，并在连接断开时也自动删除
                    channel.queueDeclare(BasicParameters.QUEUE_NAME, true, false, false, null);
                    channel.queueBind(BasicParameters.QUEUE_NAME, BasicParameters.EXCHANGE_NAME, BasicParameters.ROUTING_KEY);
                    //开启发布确认
                    channel.confirmSelect();
                    // getBytes uses the platform default charset, which on Android is UTF-8,
                    // matching the contentEncoding property.
                    byte[] messageBodyBytes = msgStr.getBytes();
                    // The message is published to the exchange with the routing key, not straight
                    // to the queue; the binding above routes it into the queue.
                    channel.basicPublish(BasicParameters.EXCHANGE_NAME, BasicParameters.ROUTING_KEY, new AMQP.BasicProperties.Builder().contentType("text/plain").contentEncoding("UTF-8").build(), messageBodyBytes);
                    // This blocks until the broker acks or nacks everything published since
                    // confirmSelect. It needs confirmSelect to have run first on this channel. A
                    // nack posts the false event, as an IOException on the way does.
                    if (channel.waitForConfirms()) {
                        LogUtils.d("发送成功");
                        // The success event is posted once the message is confirmed, so an
                        // IOException on the way posts only the false event and examSubmit runs once.
                        EventBus.getDefault().post(new ReadySubmitInternalExamInList(true));//消息发送成功
                    } else {
                        LogUtils.e("发送失败");
                        // A nack still leads to submission, through the false event, with status
                        // "fail".
                        EventBus.getDefault().post(new ReadySubmitInternalExamInList(false));
                    }
                } catch (IOException | TimeoutException e) {
                    // A connection or channel failure posts the false event, which still submits
                    // the answers, with status "fail".
                    e.printStackTrace();
                    EventBus.getDefault().post(new ReadySubmitInternalExamInList(false));//连接失败
                } catch (InterruptedException e) {
                    // InterruptedException can come only from waitForConfirms here, and it is
                    // reported like any other failure.
                    LogUtils.e("发送异常");
                    e.printStackTrace();
                    EventBus.getDefault().post(new ReadySubmitInternalExamInList(false));
                }

            }
        }.start();
    }

    @Subscribe
    public void onEvent(ReadySubmitInternalExamInList readySubmitInternalExamInList) {
        // With no thread mode given, this runs on the publishing thread, and every registered
        // instance receives the event. Both outcomes submit mSubmitList for mExamResultId with
        // type "submit"; only the status differs. The result id comes from the field set by
        // intoInternalExam, not from the id passed to checkExamSubmit.
        if (readySubmitInternalExamInList.isRabbitMqLinkStatus()) {//连接成功--发送答案
            submitInternalExamination(mExamResultId, "open", mSubmitList, "submit");
        } else {//连接失败
            submitInternalExamination(mExamResultId, "fail", mSubmitList, "submit");
        }
    }

    /**
     * 显示ShowSubmitExamResultDialog
     */
    private void showSubmitExamResultDialog(String status, String studentNumber, String studentName,
                                            String submitTime, String getScore, boolean isHaveJudgeQuestion) {

        // Shows the outcome of the submission. Closing it reloads the exam list from page 1, so
        // the exam's new status appears.
        RxDialogSubmitExamResult rxDialogSubmitExamResult = new RxDialogSubmitExamResult(mContext);

        ivSubmitDialogClose = rxDialogSubmitExamResult.getIvSubmitDialogClose();
        ivSubmitStatus = rxDialogSubmitExamResult.getIvSubmitStatus();
        tvSubmitStatus = rxDialogSubmitExamResult.getTvSubmitStatus();
        tvStudentNumber = rxDialogSubmitExamResult.getTvStudentNumber();
        tvStudentName = rxDialogSubmitExamResult.getTvStudentName();
        tvSubmitTime = rxDialogSubmitExamResult.getTvSubmitTime();
        tvGetScore = rxDialogSubmitExamResult.getTvGetScore();

        // Any status other than "0" shows the failure icon and text.
        if ("0".equals(status)) {
            ivSubmitStatus.setImageResource(R.mipmap.icon_have_au);
            tvSubmitStatus.setText("提交成功");
        } else {
            ivSubmitStatus.setImageResource(R.mipmap.icon_no_au);
            tvSubmitStatus.setText("提交失败");
        }

        ivSubmitDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxDialogSubmitExamResult.dismiss();
                // The same reset as pull-to-refresh, started by the close icon.
                mCurrentPage = 1;
                mExamList.clear();
                if (mInternalExamAdapter != null) {
                    mInternalExamAdapter.notifyDataSetChanged();
                }
                getInternalExamList(IdeologicalPoliticalCloudField.user.getStudentId(), mCurrentPage + "", mPageSize);
            }
        });

        tvStudentNumber.setText(String.format("学号：%s", studentNumber));
        tvStudentName.setText(String.format("姓名：%s", studentName));
        tvSubmitTime.setText(String.format("提交时间：%s", submitTime));

        // The flag comes from showGetScore. INVISIBLE keeps the score line's space in the layout,
        // unlike GONE.
        if (isHaveJudgeQuestion) {
            tvGetScore.setVisibility(View.VISIBLE);
            tvGetScore.setText(String.format("客观题得分：%s分", getScore));
        } else {
            tvGetScore.setVisibility(View.INVISIBLE);
        }

        // Outside taps do not close the dialog, so the list reloads only through the close icon.
        rxDialogSubmitExamResult.setCanceledOnTouchOutside(false);
        rxDialogSubmitExamResult.show();
    }
}
