package com.project.ideologicalpoliticalcloud.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.activity.InternalExaminationMakeActivity;
import com.project.ideologicalpoliticalcloud.app.adapter.InternalExamAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.callback.GetInternalExaminationQuestionListCallback;
import com.project.ideologicalpoliticalcloud.app.callback.InternalExaminationInfoCallback;
import com.project.ideologicalpoliticalcloud.app.callback.UpdateInternalExaminationSessionsCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.event.RefreshInternalExamList;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetInternalExaminationQuestionListRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.InternalExaminationInfoRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.UpdateInternalExaminationSessionsRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.InternalExaminationInfoResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.UpdateInternalExaminationSessionsResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.DateUtil;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogDataSyn;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogIntoInternalExam;
import com.zhy.http.okhttp.OkHttpUtils;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import org.greenrobot.eventbus.Subscribe;

public class InternalExaminationFragment extends AbstractIdeologicalPoliticalCloudBaseFragment{
    private Context mContext;
    private InternalExamAdapter mInternalExamAdapter;
    private List<GetInternalExaminationListResultEntity.BodyBean.ListBean> mExamList = new ArrayList<>();
    private int mCurrentPage = 1;
    private String mPageSize = "20";

    private ImageView ivClose;
    private TextView tvDialogTitle;
    private TextView tvDialogContinue;
    private GetInternalExaminationQuestionListResultEntity mGetInternalExaminationQuestionListResultEntity;

    private String examExplain;
    private String examDuration;
    private String examCommand;
    private String examQuestionNum;
    private String examTotalScore;
    private String examRule;
    private String examExamineCommand;
    private String isApprovePwd = "";
    private boolean needExamineCommand = false;
    private boolean isExamine = true;

    private ImageView ivHomeDialogClose;
    private TextView tvExamName;
    private TextView tvExamDuration;
    private TextView tvExamQuestionNum;
    private TextView tvExamTotalScore;
    private TextView tvExamExplain;
    private TextView tvExamRule;
    private EditText etCommand;
    private EditText etExamineCommand;
    private TextView tvStartExam;
    private String examId;
    private String examName;
    private String mCurrentExamId = "";

    /**
     * 考试未开始或时间有差，是否提前拉取考试数据
     */
    private void showPreDownloadDialog(final String reason, final String examResultId, final String examId) {
        final RxDialogDataSyn rxDialogDataSyn = new RxDialogDataSyn(mContext);
        ivClose = rxDialogDataSyn.getIvClose();
        tvDialogTitle = rxDialogDataSyn.getTvTitle();
        tvDialogContinue = rxDialogDataSyn.getTvContinue();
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
                rxDialogDataSyn.cancel();
                //提前获取考试信息
                getExamQuestionListFromService(examResultId, examId);
                showLoadingDialog("数据处理中，请稍后...");
            }
        });

        rxDialogDataSyn.setCanceledOnTouchOutside(false);
        rxDialogDataSyn.show();
    }

    //请求考试所有信息
    private void getExamQuestionListFromService(final String examResultId, final String examId) {
        GetInternalExaminationQuestionListRequestEntity getInternalExaminationListRequestEntity = new GetInternalExaminationQuestionListRequestEntity(IdeologicalPoliticalCloudField.user.getStudentId(),
                examResultId);
        OkHttpUtils.postString()
                .url(IdeologicalPoliticalCloudField.user.getSchoolIp() + "app/exam/selectExam")
                .content(new Gson().toJson(getInternalExaminationListRequestEntity))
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
                        mGetInternalExaminationQuestionListResultEntity = response;
                        mCurrentExamId = examId;
                        if ("0".equals(response.getCode())){
                            if (response.getBody() != null){
                                new PreDownloadAsyncTask().execute();
                            }else {
                                dismissLoadingDialog();
                                ToastUtils.show("暂无题目信息");
                            }
                        }else if("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())){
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

    //获取考试信息
    private void internalExamInfo(final String examResultId) {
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
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                 //考试基本信息
                                if (response.getBody().getExam() != null){
                                    InternalExaminationInfoResultEntity.BodyBean.ExamBean exam = response.getBody().getExam();
                                    examId = exam.getExamId();//试卷Id
                                    examName = exam.getExamName();//考试名称
                                    examDuration = exam.getExamTime();//考试时长，单位：分钟
                                }
                                //是否需要考试密码，和须知
                                if (response.getBody().getExamResult() != null){
                                    InternalExaminationInfoResultEntity.BodyBean.ExamResultBean examResult = response.getBody().getExamResult();
                                    //是否需要审核密码
                                    isApprovePwd = examResult.getIsApprovePwd();//0:是；1:否
                                    //考试说明
                                    examExplain = examResult.getExamRemark();//考试说明
                                }
                                isExamine = response.getBody().isIsExamine();//是否可监考
                                //密码，时长，题目数量，总分，
                                if (response.getBody().getExamSession() != null){
                                    InternalExaminationInfoResultEntity.BodyBean.ExamSessionBean examSession = response.getBody().getExamSession();
                                    examQuestionNum = examSession.getQuestionCount();//题目数量
                                    examTotalScore = examSession.getTotalScore();//试卷总分
                                    examCommand = examSession.getExamPwd();//考试密码
                                    examExamineCommand = examSession.getMonitorPwd();//审核密码
                                }
                                List<String> rule = new ArrayList<>();
                                //固定规则
                                rule.add("1.考试中若意外退出考试系统，可由监考员输入审核密码,继续参加考试");
                                rule.add("2.超过考试时长自动提交试卷");
                                //考试须知
                                if (response.getBody().getExamRule() != null){
                                    List<String> examRule = response.getBody().getExamRule();
                                    for (int i = 0; i < examRule.size(); i++){
                                        rule.add((3+i)+"."+examRule.get(i));
                                    }
                                }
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
                            if (response.getBody() != null && response.getBody().getDownDate() != null && response.getBody().getNewDate() != null){
                                String downDate = response.getBody().getDownDate();//结束时间
                                String newDate = response.getBody().getNewDate();//服务器端当前时间
                                String time = response.getBody().getTime();
                                //更新RabbitMQ登录信息
                                IdeologicalPoliticalCloudField.user.setRabbitHost(response.getBody().getHost());
                                if (!TextUtils.isEmpty(response.getBody().getPort()) && CommonUtils.isPositiveInteger(response.getBody().getPort()))
                                IdeologicalPoliticalCloudField.user.setRabbitPort(Integer.parseInt(response.getBody().getPort()));
                                IdeologicalPoliticalCloudField.user.setRabbitUserName(response.getBody().getUsername());
                                IdeologicalPoliticalCloudField.user.setRabbitPassword(response.getBody().getPassword());
                                if (!TextUtils.isEmpty(downDate) && !TextUtils.isEmpty(newDate)){
                                    if (DateUtil.isDate2BiggerWithTime(downDate, newDate)){//结束时间早于当前时间，不进入考试，自动提交
                                        ToastUtils.show("考试时间已结束，系统将自动为您提交考试结果,请稍后...");
                                        getQuestionFromLocal(examResultId, examId, "submit");
                                        showLoadingDialog(getString(R.string.str_data_loading));
                                    }else {//结束时间大于当前时间，正常进入考试
                                        long lDownDate = DateUtil.transTimeStrToLong(downDate);
                                        long lNewDate = DateUtil.transTimeStrToLong(newDate);
                                        Intent intent = new Intent(mContext, InternalExaminationMakeActivity.class);
                                        intent.putExtra("examId", examId);
                                        intent.putExtra("examResultId", examResultId);
                                        intent.putExtra("examName", examName);
                                        intent.putExtra("examDuration", lDownDate-lNewDate);
                                        intent.putExtra("timeSavingDuration", time);
                                        intent.putExtra("newDate", newDate);//当前时间
                                        startActivityForResult(intent, 322);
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
     * 刷新考试列表
     * @param event
     */
    @Subscribe
    public void onEvent(RefreshInternalExamList event) {
        mCurrentPage = 1;
        mExamList.clear();
        if (mInternalExamAdapter != null){
            mInternalExamAdapter.notifyDataSetChanged();
        }
        getInternalExamList(IdeologicalPoliticalCloudField.user.getStudentId(), mCurrentPage+"", mPageSize);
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
        tvExamDuration.setText(String.format("考试时长：%s分钟", examDuration));
        tvExamQuestionNum.setText(String.format("题目数量：%s道题", examQuestionNum));
        tvExamTotalScore.setText(String.format("试卷总分：%s分", examTotalScore));
       tvExamExplain.setText(examExplain);
       tvExamRule.setText(examRule);

        tvStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String command = etCommand.getText().toString().trim();//考试密码
                String examineCommand = etExamineCommand.getText().toString().trim();//审核密码
                if (TextUtils.isEmpty(command)){
                    ToastUtils.show(getString(R.string.str_plz_input_command));
                    return;
                }
                if (needExamineCommand && TextUtils.isEmpty(examineCommand)){
                    ToastUtils.show(getString(R.string.str_plz_input_examine_command));
                    return;
                }
                if (!command.equals(examCommand)){
                    ToastUtils.show(getString(R.string.str_input_command_wrong));
                    return;
                }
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

        rxDialogIntoInternalExam.setCanceledOnTouchOutside(false);
        rxDialogIntoInternalExam.show();
    }
}
