package com.project.ideologicalpoliticalcloud.app.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.InternalExamAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.event.ReadySubmitInternalExamInList;
import com.project.ideologicalpoliticalcloud.app.requestEntity.CheckInternalExaminationSubmitRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetInternalExaminationListResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogSubmitExamResult;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 内部考试列表
 */
public class InternalExaminationFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {

    /*********************/
    private Context mContext;
    private List<GetInternalExaminationListResultEntity.BodyBean.ListBean> mExamList = new ArrayList<>();
    private InternalExamAdapter mInternalExamAdapter;

    private int mCurrentPage = 1;
    private String mPageSize = "20";

    /*********************/
    private static ConnectionFactory factory = new ConnectionFactory();//RabbitMq工厂
    private static Channel channel;
    private static Connection connection;

    private List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> mSubmitList = new ArrayList<>();
    private String mExamResultId = "";

    /**
     * 通过RabbitMq发送消息，并通过EventBus通知连接结果
     */
    public static void basicPublish(String msgStr, String getQueueName,
                                    List<CheckInternalExaminationSubmitRequestEntity.ExamLineTypeListBean> examLineTypeList) {
        // Each call starts a new worker thread and overwrites the shared static connection and
        // channel fields, so only the most recent ones stay referenced.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    //创建一个连接
                    connection = factory.newConnection();
                    // The success event is posted once the connection opens, before the queue is
                    // declared or the message is sent. An IOException raised after this point also
                    // posts a false event, so subscribers can receive both events.
                    EventBus.getDefault().post(new ReadySubmitInternalExamInList(true));//连接成功
                    //创建一个通道
                    channel = connection.createChannel();
                    //属性 exclusive：是否排外---如果一个队列被声明为排外队列，该队列仅对首次声明它的连接可见，并在连接断开时也自动删除
                    channel.queueDeclare("finish_submit_exam_to_update", true, false, false, null);
                    // The exchange is not declared here and must already exist on the broker, or
                    // the bind fails with an IOException. The routing key matches the one used in
                    // basicPublish, so the message reaches this queue.
                    channel.queueBind("finish_submit_exam_to_update", "finish_submit_exam_exchange", "Android_RabbitMq");
                    //开启发布确认
                    channel.confirmSelect();
                    // This uses the platform default charset, which is UTF-8 on Android and
                    // matches the declared content encoding.
                    byte[] messageBodyBytes = msgStr.getBytes();
                    channel.basicPublish("finish_submit_exam_exchange", "Android_RabbitMq", new AMQP.BasicProperties.Builder().contentType("text/plain").contentEncoding("UTF-8").build(), messageBodyBytes);
                    // This blocks until the broker acks or nacks everything published since
                    // confirmSelect. It needs confirmSelect to have run first on this channel. A
                    // nack is only logged, and no event is posted for it.
                    if (channel.waitForConfirms()) {
                        LogUtils.d("发送成功");
                    } else {
                        LogUtils.e("发送失败");
                    }
                } catch (IOException | TimeoutException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ReadySubmitInternalExamInList(false));//连接失败
                } catch (InterruptedException e) {
                    LogUtils.e("发送异常");
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * With the default posting thread mode, this runs on the publishing worker thread, not the
     * main thread. It uses the fields mExamResultId and mSubmitList as they are when the event
     * arrives.
     */
    @Subscribe
    public void onEvent(ReadySubmitInternalExamInList readySubmitInternalExamInList) {
        if (readySubmitInternalExamInList.isRabbitMqLinkStatus()) {//连接成功--发送答案
            submitInternalExamination(mExamResultId, "open", mSubmitList, "submit");
        } else {//连接失败
            submitInternalExamination(mExamResultId, "fail", mSubmitList, "submit");
        }
    }

    /*******************************************************************/

    /**
     * 提交结果弹窗的控件
     */
    private ImageView ivSubmitDialogClose;
    private ImageView ivSubmitStatus;
    private TextView tvSubmitStatus;
    private TextView tvStudentNumber;
    private TextView tvStudentName;
    private TextView tvSubmitTime;
    private TextView tvGetScore;


    /**
     * 显示ShowSubmitExamResultDialog
     */
    private void showSubmitExamResultDialog(String status, String studentNumber, String studentName,
                                            String submitTime, String getScore, boolean isHaveJudgeQuestion) {

        RxDialogSubmitExamResult rxDialogSubmitExamResult = new RxDialogSubmitExamResult(mContext);

        ivSubmitDialogClose = rxDialogSubmitExamResult.getIvSubmitDialogClose();
        ivSubmitStatus = rxDialogSubmitExamResult.getIvSubmitStatus();
        tvSubmitStatus = rxDialogSubmitExamResult.getTvSubmitStatus();
        tvStudentNumber = rxDialogSubmitExamResult.getTvStudentNumber();
        tvStudentName = rxDialogSubmitExamResult.getTvStudentName();
        tvSubmitTime = rxDialogSubmitExamResult.getTvSubmitTime();
        tvGetScore = rxDialogSubmitExamResult.getTvGetScore();

        // Only "0" counts as success. Any other value, including null, shows the failure icon and
        // text.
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
                // Closing the dialog reloads the list from the first page, for example page "1"
                // with size "20".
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

        if (isHaveJudgeQuestion) {
            tvGetScore.setVisibility(View.VISIBLE);
            tvGetScore.setText(String.format("客观题得分：%s分", getScore));
        } else {
            // INVISIBLE keeps the score row's space in the layout, unlike GONE.
            tvGetScore.setVisibility(View.INVISIBLE);
        }

        // With outside touches ignored, the close icon is the way to trigger the reload.
        rxDialogSubmitExamResult.setCanceledOnTouchOutside(false);
        rxDialogSubmitExamResult.show();
    }

    /**
     * 显示showResubmitDialog
     */
    private void showResubmitDialog(String studentExamId, String examResultId) {
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        // The labels are swapped: the "sure" button shows cancel and the "cancel" button shows
        // submit. So the cancel listener below is the one that resubmits.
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
                getQuestionFromLocal(examResultId, studentExamId, "resubmit");
            }
        });
        rxDialogSureCancel.show();
    }

    /********************************************************************/

    @Override
    public void initData() {}

    @Override
    public void registerListener() {}

    @Override
    public void viewsClick(View view) {}

    @Override
    public void onResume() {
        super.onResume();
        //获取学校IP,IP端口号
        getSchoolIp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mExamList.clear();
        // Nulling the adapter makes the close handler skip notifyDataSetChanged once the view is
        // gone.
        mInternalExamAdapter = null;
        EventBus.getDefault().unregister(this);
    }
}
