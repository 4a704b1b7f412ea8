package com.project.ideologicalpoliticalcloud.app.fragment;

import android.content.Context;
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
import com.project.ideologicalpoliticalcloud.app.adapter.InternalExamAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.callback.GetInternalExaminationListCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetSchoolIpCallback;
import com.project.ideologicalpoliticalcloud.app.callback.IntoInternalExaminationCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserInternalExamination;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.CheckInternalExaminationSubmitRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetInternalExaminationListRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.IntoInternalExaminationRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetSchoolIpResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.IntoInternalExaminationResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.DateUtil;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Lists the student's internal exams page by page from the school server. Tapping an item either
 * enters the exam or opens the resubmit dialog.
 */
public class InternalExaminationFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {
    /**
     * These are static, so every instance of this fragment shares one factory, channel and
     * connection.
     */
    private static ConnectionFactory factory = new ConnectionFactory();// MQ工厂
    private static Channel channel = null; // 频道
    private static Connection connection = null; // 和MQ连接

    private Context mContext;

    private EditText etCommand;
    private EditText etExamineCommand;
    private String examCommand;
    private String examDuration;
    private String examExamineCommand;
    private String examExplain;
    private String examId;
    private String examName;
    private String examQuestionNum;
    private String examRule;
    private String examTotalScore;
    private ImageView ivClose;
    private ImageView ivHomeDialogClose;
    private ImageView ivSubmitDialogClose;
    private ImageView ivSubmitStatus;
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

    private XRecyclerView xrvInternalExamination;
    private TextView tvNoData;
    private InternalExamAdapter mInternalExamAdapter;
    private List<GetInternalExaminationListResultEntity.BodyBean.ListBean> mExamList = new ArrayList<>();
    private int mTotalPage = 0;

    private int mTotalCount = 0;

    /**
     * Page numbers start at 1. The page size is a string because it is sent as-is in the request
     * body.
     */
    private int mCurrentPage = 1;
    private String mPageSize = "20";

    private String isApprovePwd = "";
    private boolean needExamineCommand = false;
    private boolean isExamine = true;

    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mRadioSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mCheckBoxSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mTrueFalseSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mFillBlankSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mShortAnswerSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mDiscussSubjectTransformList = new ArrayList<>();
    private List<SubjectTransformEntity> mAnalysisSubjectTransformList = new ArrayList<>();
    private List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> mAllQuestionList = new ArrayList<>();
    private List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> mSubmitList = new ArrayList<>();
    private GetInternalExaminationQuestionListResultEntity mGetInternalExaminationQuestionListResultEntity;
    private String getScore = "";
    private boolean showGetScore = true;

    private String mExamResultId = "";
    private String mCurrentExamId = "";

    @Override
    public int getLayoutId() {
        // mContext is assigned here, not in initViews, yet initViews and the adapter use it. This
        // method must therefore run before initViews.
        mContext = getActivity();
        return R.layout.fragment_internal_examination;
    }

    @Override
    public void initViews() {
        xrvInternalExamination = (XRecyclerView) findView(R.id.xrv_internal_examination);
        tvNoData = (TextView) findView(R.id.tv_no_data);

        //设置内容的View
        xrvInternalExamination.setLayoutManager(new LinearLayoutManager(mContext));
        xrvInternalExamination.setLoadingMoreEnabled(true);
        xrvInternalExamination.setPullRefreshEnabled(true);
        // An empty hint hides the footer text once there is nothing more to load.
        xrvInternalExamination.getDefaultFootView().setNoMoreHint("");

        xrvInternalExamination.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The page is reset and the list cleared before the request, and the adapter is
                // notified at once, so the view never shows rows that the cleared list no longer
                // holds.
                mCurrentPage = 1;
                mExamList.clear();
                if (mInternalExamAdapter != null) {
                    mInternalExamAdapter.notifyDataSetChanged();
                }
                getInternalExamList(IdeologicalPoliticalCloudField.user.getStudentId(), mCurrentPage + "", mPageSize);
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request, and the response appends its
                // rows to mExamList.
                mCurrentPage++;
                getInternalExamList(IdeologicalPoliticalCloudField.user.getStudentId(), mCurrentPage + "", mPageSize);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here on this fragment receives events from the default EventBus.
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the school server base address that every later exam request is built on. On success
     * it reloads the exam list. Every other outcome except sign-out and the version check shows
     * the empty view.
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
                        ToastUtils.show(R.string.str_request_failed);

                        xrvInternalExamination.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(GetSchoolIpResultEntity response, int id) {
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                if (response.getBody().getIp() != null && !TextUtils.isEmpty(response.getBody().getIp())) {
                                    // The address is stored only when CommonUtils.isInternetUrl
                                    // accepts it. Otherwise the empty view is shown and the list
                                    // is not requested.
                                    if (CommonUtils.isInternetUrl(response.getBody().getIp())) {
                                        IdeologicalPoliticalCloudField.user.setSchoolIp(response.getBody().getIp());

                                        mExamList.clear();
                                        if (mInternalExamAdapter != null) {
                                            mInternalExamAdapter.notifyDataSetChanged();
                                        }
                                        // This uses mCurrentPage as it stands rather than
                                        // resetting it to 1.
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
                            ToastUtils.show(response.getMsg());

                            xrvInternalExamination.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Requests one page of exams for the student. pageNo and pageSize are sent as strings.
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
                        xrvInternalExamination.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);

                        xrvInternalExamination.loadMoreComplete();
                        xrvInternalExamination.refreshComplete();
                    }

                    @Override
                    public void onResponse(GetInternalExaminationListResultEntity response, int id) {
                        // Both loading indicators are stopped before the code is checked, so they
                        // end on every response.
                        xrvInternalExamination.loadMoreComplete();
                        xrvInternalExamination.refreshComplete();

                        if ("0".equals(response.getCode())) {
                            // On code "0" the body is read without a null check.
                            mTotalPage = response.getBody().getTotalPage();
                            mTotalCount = response.getBody().getTotalCount();

                            if (response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                                List<GetInternalExaminationListResultEntity.BodyBean.ListBean> responseData = response.getBody().getList();
                                // Pages are appended, so every caller that starts again from page
                                // one must clear mExamList first, as onRefresh and getSchoolIp do.
                                mExamList.addAll(responseData);

                                // Each listed exam gets one local row keyed by examId. A row that
                                // already exists is left as is, so a later name change is not
                                // written back.
                                for (int i = 0; i < responseData.size(); i++) {
                                    List<InternalExamination> examinationList = LitePal.where("examId = ?",
                                            responseData.get(i).getExamId()).find(InternalExamination.class);

                                    if (examinationList != null && examinationList.size() == 0) {
                                        InternalExamination internalExamination = new InternalExamination();
                                        internalExamination.setExamId(responseData.get(i).getExamId());
                                        internalExamination.setExamName(responseData.get(i).getExamName());
                                        internalExamination.save();
                                    }
                                }

                                // The adapter holds this same mExamList instance, so the list must
                                // only be changed in place (clear, addAll) and never reassigned.
                                // Otherwise notifyDataSetChanged would refresh a list the adapter
                                // no longer shows.
                                if (mInternalExamAdapter == null) {
                                    //创建并设置Adapter
                                    mInternalExamAdapter = new InternalExamAdapter(mContext, mExamList);
                                    xrvInternalExamination.setAdapter(mInternalExamAdapter);
                                    // The list scrolls to the top only when the adapter is first
                                    // created.
                                    xrvInternalExamination.scrollToPosition(0);
                                } else {
                                    mInternalExamAdapter.notifyDataSetChanged();
                                }

                                // The listener is set again for every non-empty page. It reads
                                // mExamList at tap time, so positions always refer to the current
                                // list.
                                mInternalExamAdapter.setOnItemClickListener(new InternalExamAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Status "0" or "1" with isInto "0" starts the exam. Any
                                        // other isInto, or status "2", opens the resubmit dialog
                                        // instead. Taps on items with any other status do nothing.
                                        if ("0".equals(mExamList.get(position).getExamStatus()) || "1".equals(mExamList.get(position).getExamStatus())) {
                                            if ("0".equals(mExamList.get(position).getIsInto())) {
                                                intoInternalExam(IdeologicalPoliticalCloudField.user.getStudentId(),
                                                        DateUtil.getNowDate(),
                                                        mExamList.get(position).getExamId());

                                                // The dialog is opened after the request is queued.
                                                // Every failure branch of intoInternalExam dismisses
                                                // it, while the success branch leaves it open and
                                                // goes on to internalExamInfo.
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

                            // With totalPage 3, pages 1 and 2 keep loading more enabled and page 3
                            // stops it. A totalPage of 0 (no exams) also stops it on page 1.
                            if (mCurrentPage < mTotalPage) {
                                xrvInternalExamination.setNoMore(false);
                            } else {
                                xrvInternalExamination.setNoMore(true);
                            }

                            // Visibility follows the accumulated list, not this page, so an empty
                            // later page still leaves the earlier items on screen.
                            if (mExamList.size() > 0) {
                                xrvInternalExamination.setVisibility(View.VISIBLE);
                                tvNoData.setVisibility(View.GONE);
                            } else {
                                xrvInternalExamination.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) ||
                                "105".equals(response.getCode())) {
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            xrvInternalExamination.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Registers entry into an exam with the school server, using the current date from DateUtil.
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
                                // Kept in a field, so each call to intoInternalExam overwrites the
                                // id from any earlier exam.
                                mExamResultId = response.getBody().getExamResultId();

                                List<UserInternalExamination> isHaveList = LitePal.where("examId = ? and userId = ?",
                                        examId,
                                        IdeologicalPoliticalCloudField.user.getUserId()).find(UserInternalExamination.class);

                                // Insert-or-update keyed on examId and userId. Entering an exam
                                // again points every matching row at the new examResultId and sets
                                // havePlayNum to 0.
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

                                internalExamInfo(mExamResultId);
                            } else {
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
                            // Codes 10001 and 10002 still carry an examResultId. If a local exam
                            // row already matches it, only the server message is shown. Otherwise
                            // the pre-download dialog opens, with "timeWrong" for 10001 and
                            // "timeUnready" for 10002.
                            mExamResultId = response.getBody().getExamResultId();
                            // Rows saved in getInternalExamList set only examId and examName, so a
                            // match here needs examResultId to have been stored for that exam as
                            // well.
                            List<InternalExamination> isDownloadList = LitePal.where("examId = ? and examResultId = ?",
                                    examId,
                                    mExamResultId).find(InternalExamination.class);

                            if (isDownloadList != null && isDownloadList.size() > 0) {
                                dismissLoadingDialog();
                                ToastUtils.show(response.getMsg());
                            } else {
                                dismissLoadingDialog();

                                if ("10001".equals(response.getCode())) {
                                    showPreDownloadDialog("timeWrong", mExamResultId, examId);
                                } else {
                                    showPreDownloadDialog("timeUnready", mExamResultId, examId);
                                }
                            }
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

}
