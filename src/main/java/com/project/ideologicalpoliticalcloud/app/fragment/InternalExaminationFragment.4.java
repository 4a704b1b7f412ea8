package com.project.ideologicalpoliticalcloud.app.fragment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.callback.CheckInternalExaminationSubmitCallback;
import com.project.ideologicalpoliticalcloud.app.callback.SubmitInternalExaminationCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.CheckInternalExaminationSubmitRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationQuestionListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubjectTransformEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SubmitInternalExaminationResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Fragment for the internal exam. It writes the user's answers into the question list and submits
 * them. The "submit" type first calls checkSubmit and then publishes through RabbitMQ. Every other
 * type posts straight to examSubmit.
 */
public class InternalExaminationFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {

    //用户作答列表
    private List<SubjectTransformEntity> mSubjectTransformList = new ArrayList<>();
    //所有考试题
    private List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean> mAllQuestionList = new ArrayList<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean>();
    /**
     * These fields are filled from the examSubmit response and passed to the result dialog. If a
     * response has no body or no examResult, they keep the values from an earlier call.
     */
    private String studentNumber, studentName, submitTime;
    private String getScore = "";
    /**
     * The score is shown unless a successful examSubmit response sets this to false.
     */
    private boolean showGetScore = true;
    //RabbitMQ的连接工厂
    private static ConnectionFactory factory = new ConnectionFactory();
    /**
     * The factory, channel and connection are static, so every instance of this fragment shares
     * them. Closing them in setupConnectionFactory affects all instances.
     */
    private static Channel channel;//消息队列的连接通道
    private static Connection connection;//消息队列的连接

    //本地需要保存的所有考试提交数据
    private List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> mSubmitList = new ArrayList<>();

    /**
     * 检查考试的提交
     */
    private void checkExamSubmit(String examResultId, String submitStatus, String type) {

        //将所有答案设置到List对象，保存到最底层的list对象
        for (int i = 0; i < mSubjectTransformList.size(); i++) {

            // For each user answer, every question group and every line in it is scanned. An
            // answer is matched to a line only by questionId, so the cost is answers × lines. If a
            // questionId appears in more than one line, every match gets the answer.
            for (int j = 0; j < mAllQuestionList.size(); j++) {

                //设置单选题的答案
                if ("radio".equals(mAllQuestionList.get(j).getQuestionType())) {

                    // Groups with a null or empty line list are skipped. Their lines get no answer
                    // and are still sent unchanged in the second pass below.
                    if (mAllQuestionList.get(j).getExamLineList() != null && mAllQuestionList.get(j).getExamLineList().size() > 0) {

                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean> examLineList =
                                mAllQuestionList.get(j).getExamLineList();

                        int examLineListSize = examLineList.size();
                        for (int k = 0; k < examLineListSize; k++) {

                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineList.get(k).getQuestionId())) {

                                if (TextUtils.isEmpty(mSubjectTransformList.get(i).getUserAnswer())) {

                                    examLineList.get(k).setSubmitResult("");
                                } else {
                                    // k + 1 is the 1-based position of the line inside its group.
                                    // For example, the third line (k = 2) with answer "B" is
                                    // stored as "3:B". An empty answer is stored as "" without the
                                    // position prefix.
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

                            if (mSubjectTransformList.get(i).getQuestionId().equals(examLineList.get(k).getQuestionId())) {

                                if (TextUtils.isEmpty(mSubjectTransformList.get(i).getUserAnswer())) {

                                    examLineList.get(k).setSubmitResult("");
                                } else {

                                    // The true/false, short answer, discuss and analysis types
                                    // store the raw answer text. An empty answer becomes "".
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

                                    // An empty answer gives an empty list, not null. The request
                                    // therefore always carries a list for checkbox lines that
                                    // matched an answer.
                                    List<String> checkboxList = new ArrayList<String>();
                                    examLineList.get(k).setCheckboxList(checkboxList);
                                } else {

                                    List<String> checkboxList = new ArrayList<String>();

                                    String checkboxResult = mSubjectTransformList.get(i).getUserAnswer();

                                    // Each character becomes one selected option. For example,
                                    // "ACD" gives ["A", "C", "D"]. A multi-character option key
                                    // would be split apart.
                                    for (int m = 0; m < checkboxResult.length(); m++) {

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

                                if (examLineList.get(k).getQuestion().getOptionList() != null
                                        && examLineList.get(k).getQuestion().getOptionList().size() > 0) {

                                    List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> optionList =
                                            examLineList.get(k).getQuestion().getOptionList();

                                    // Blanks are joined with the separator "Lxx_Android". For
                                    // example, "xLxx_Androidy" splits to ["x", "y"] and fills two
                                    // blanks. String.split drops trailing empty strings, so
                                    // "xLxx_Android" gives only ["x"]. An empty answer gives [""].
                                    // When the count differs from the number of options, no blank
                                    // is changed and the options keep their earlier values.
                                    String[] answer = mSubjectTransformList.get(i).getUserAnswer().split("Lxx_Android");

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

        // Second pass: every group and line is copied, in order, into the request entity. This
        // includes the submitResult, checkboxList and blanks values set above.
        List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> examLineTypeListBeanList = new ArrayList<>();
        //组装提交用的请求数据
        int size = mAllQuestionList.size();
        for (int i = 0; i < size; i++) {

            CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean examLineTypeListBean =
                    new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean();

            examLineTypeListBean.setQuestionType(mAllQuestionList.get(i).getQuestionType());

            List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean> examLineList = new ArrayList<>();

            // A group without lines is still sent, with an empty line list rather than null.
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
                    // submitResult and checkboxList come from the first pass. Lines that matched
                    // no answer keep whatever value the server sent.
                    examLine.setSubmitResult(mExamLineList.get(j).getSubmitResult());
                    examLine.setComment(mExamLineList.get(j).getComment());
                    examLine.setTotalScore(mExamLineList.get(j).getTotalScore());
                    examLine.setSubmitTime(mExamLineList.get(j).getSubmitTime());
                    examLine.setCheckboxList(mExamLineList.get(j).getCheckboxList());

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

                    // The option list on the request is always non-null. It is empty when the
                    // server sent none.
                    if (question.getOptionList() != null && question.getOptionList().size() > 0) {

                        List<GetInternalExaminationQuestionListResultEntity.BodyBean.ListBean.ExamLineListBean.QuestionBean.OptionListBean> serverOptionList =
                                question.getOptionList();

                        int serverOptionListSize = serverOptionList.size();
                        for (int k = 0; k < serverOptionListSize; k++) {

                            CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean.OptionListBean localOption =
                                    new CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean.ExamLineListBean.QuestionBean.OptionListBean();

                            localOption.setLable(serverOptionList.get(k).getLable());
                            // For fill-blank questions, the blanks set in the first pass reach the
                            // server here.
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
            examLineTypeListBeanList.add(examLineTypeListBean);
        }

        // Only "submit" goes through checkSubmit and then the queue. Any other type skips the
        // check and posts to examSubmit with status "fail".
        if ("submit".equals(type)) {
            OkHttpUtils.postString()
                    .url(IdeologicalPoliticalCloudField.user.getSchoolIp()+"app/exam/checkSubmit")
                    .content(new Gson().toJson(new CheckInternalExaminationSubmitRequestEntity(examResultId, examLineTypeListBeanList)))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new CheckInternalExaminationSubmitCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            dismissLoadingDialog();
                            ToastUtils.show(R.string.str_request_failed);
                        }

                        @Override
                        public void onResponse(BaseResultEntity response, int id) {
                            // On success, the loading dialog is not dismissed in this callback.
                            // Only the error branches dismiss it here.
                            if ("0".equals(response.getCode())) {
                                //考试数据上传放到MQ中进行处理
                                CheckInternalExaminationSubmitRequestEntity.ExamResultBean examResultBean =
                                        new CheckInternalExaminationSubmitRequestEntity.ExamResultBean();
                                examResultBean.setExamResultId(examResultId);
                                // The status "2" and the client clock in epoch milliseconds, as a
                                // string, are sent with the queued message.
                                examResultBean.setSubmitStatus("2");
                                examResultBean.setSubmitTime(System.currentTimeMillis() + "");
                                CheckInternalExaminationSubmitRequestEntity examinationSubmitRequestEntity =
                                        new CheckInternalExaminationSubmitRequestEntity(examResultBean, examLineTypeListBeanList);
                                String gsonString = new Gson().toJson(examinationSubmitRequestEntity);
                                // The old channel and connection are closed, and the factory is
                                // reconfigured, before publishing.
                                setupConnectionFactory();
                                basicPublish(gsonString, examResultId, examLineTypeListBeanList);
                                // clear() empties the list previously held in mSubmitList. The
                                // field then refers to the same list that was just serialized and
                                // passed to basicPublish.
                                mSubmitList.clear();
                                mSubmitList = examLineTypeListBeanList;//保存本次提交的数据
                            } else if ("102".equals(response.getCode())
                                    || "103".equals(response.getCode())
                                    || "105".equals(response.getCode())) {

                                dismissLoadingDialog();
                                ToastUtils.show(response.getMsg());
                                // Codes 102, 103 and 105 force a sign-out. Code 108 fetches app
                                // version info instead. Every other non-zero code only shows the
                                // server message.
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
            // The status "fail" is sent for every non-"submit" type. The submitStatus parameter of
            // this method is not used.
            submitInternalExamination(examResultId, "fail", examLineTypeListBeanList, type);//提交数据到服务器
            showLoadingDialog(getString(R.string.str_data_uploading));
        }
    }

    /**
     * 提交考试
     */
    private void submitInternalExamination(String examResultId, String submitStatus, List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> examLineTypeListBeanList, String type) {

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
                            if ("submit".equals(type)) {

                                if (response.getBody() != null) {

                                    // The result dialog is shown even when the body or examResult
                                    // is missing. In that case it shows the previous values, or
                                    // null and "" on the first call.
                                    showGetScore = response.getBody().isIsTrue();

                                    if (response.getBody().getExamResult() != null) {

                                        studentNumber = response.getBody().getExamResult().getStudentNumber();
                                        studentName = response.getBody().getExamResult().getStudentName();
                                        submitTime = response.getBody().getExamResult().getSubmitTime();
                                        getScore = response.getBody().getExamResult().getScore();
                                    }
                                }
                                // The type is checked again here because this method also serves
                                // non-"submit" calls. Those calls only get a toast.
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
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The channel is closed before its connection. The close calls do network I/O,
                // which Android does not allow on the main thread, so they run on a background
                // thread. Failures are only logged.
                if (channel != null) {

                    try {
                        channel.close();
                    } catch (IOException | TimeoutException e) {
                        LogUtils.d("关闭通道失败" + e.toString());
                        e.printStackTrace();
                    }
                }

                if (connection != null) {

                    try {
                        connection.close();
                    } catch (IOException e) {
                        LogUtils.d("关闭连接失败" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // Credentials, host and port are read from the current user on every call, so a change of
        // user takes effect on the next publish. This method does not wait for the closing thread
        // to finish.
        factory.setUsername(IdeologicalPoliticalCloudField.user.getRabbitUserName());
        factory.setPassword(IdeologicalPoliticalCloudField.user.getRabbitPassword());
        factory.setHost(IdeologicalPoliticalCloudField.user.getRabbitHost());
        factory.setPort(IdeologicalPoliticalCloudField.user.getRabbitPort());
    }

}
