/*
 * Lets the user report a problem with one question. initViews reads the course, course line,
 * question id and question type from the launching Intent, then requests the error-type dictionary
 * and fills a single-choice list from it. Tapping a row records its position and highlights it.
 * The confirm button reads that position back into mErrorTypeList to get the type id, checks the
 * typed text and posts the report. Both requests share the same result-code handling, and the
 * loading dialog shown with each request is closed in both of its callbacks; a successful report
 * closes the screen.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.ErrorCorrectionAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.DataDictionaryListCallback;
import com.project.ideologicalpoliticalcloud.app.callback.ErrorCollectionCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.DataDictionaryListRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.ErrorCollectionRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.DataDictionaryListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.ErrorCorrectionEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 描述：纠错页面
 */
public class ErrorCorrectionActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    /**
     * Assigned in getLayoutId and used later for the layout manager and the adapter.
     */
    private Context mContext;
    /**
     * The "" defaults are replaced in initViews by the Intent extras, which are null for any extra
     * the caller did not put.
     */
    private String mCourseId = "", mCourseLineId = "", mQuestionId = "", mQuestionType = "";
    private ImageButton ibBack;//返回键
    private TextView tvTitle, tvOk;//标题，确定
    private RecyclerView rvErrorCorrection;//纠错类型列表
    private EditText etErrorCorrectionContent;//纠错内容输入框
    private ErrorCorrectionAdapter mErrorCorrectionAdapter;//纠错适配器
    /**
     * Filled once from the dictionary response; the adapter is built on this same list, so a
     * clicked position is also an index into it.
     */
    private List<ErrorCorrectionEntity> mErrorTypeList = new ArrayList<>();//接收的纠错列表
    /**
     * Holds at most one position because every tap clears it before adding; it stays empty until
     * the first tap, which is what the confirm check relies on.
     */
    private List<Integer> mSelectedData = new ArrayList<>();//单选记录
    /**
     * Trimmed text from the input box, stored on each confirm press.
     */
    private String mErrorContent = "";//纠错内容


    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_error_correction;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        mCourseId = getIntent().getStringExtra("courseId");
        mCourseLineId = getIntent().getStringExtra("courseLineId");
        mQuestionId = getIntent().getStringExtra("questionId");
        mQuestionType = getIntent().getStringExtra("questionType");
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        rvErrorCorrection = findView(R.id.rv_error_correction);
        etErrorCorrectionContent = findView(R.id.et_error_correction_content);
        tvOk = findView(R.id.tv_ok);
        // The layout manager is set now, but the adapter is only attached after the dictionary
        // response arrives.
        rvErrorCorrection.setLayoutManager(new LinearLayoutManager(mContext));

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_error_correction));

        ibBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        // Asks for the dictionary items under the code "ERROR_TYPE"; these become the selectable
        // error types.
        dataDictionaryList("ERROR_TYPE");
        showLoadingDialog(getString(R.string.str_data_loading));
    }

    /**
     * 初始化点击事件
     */
    @Override
    public void registerListener() {

    }

    /**
     * 根据字典项目标识查询字典项列表
     */
    private void dataDictionaryList(String dictCodes) {
        // Sends the request entity as a JSON body, with appId and token headers taken from the
        // logged-in user in IdeologicalPoliticalCloudField, so that user must already be set.
        OkHttpUtils.postString().url("https://api.edu-cloud.example/cloud-api/app/home/queryDictCode")
                .content(new Gson().toJson(new DataDictionaryListRequestEntity(dictCodes)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken()).build()
                .execute(new DataDictionaryListCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(DataDictionaryListResultEntity response, int id) {
                        dismissLoadingDialog();
                        // Only code "0" builds the list; an empty or missing body leaves the list
                        // without an adapter, so nothing can be selected and confirm keeps asking
                        // for a type.
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null && response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                                List<DataDictionaryListResultEntity.BodyBean.ListBean> errorTypeList = response.getBody().getList();

                                // Copies each dictionary item's dictItemId and itemName into an
                                // ErrorCorrectionEntity, keeping the server's order.
                                for (int i = 0; i < errorTypeList.size(); i++) {
                                    ErrorCorrectionEntity errorTypeEntity = new ErrorCorrectionEntity();
                                    errorTypeEntity.setId(errorTypeList.get(i).getDictItemId());
                                    errorTypeEntity.setTitle(errorTypeList.get(i).getItemName());
                                    mErrorTypeList.add(errorTypeEntity);
                                }
                                mErrorCorrectionAdapter = new ErrorCorrectionAdapter(mContext, mErrorTypeList);
                                rvErrorCorrection.setAdapter(mErrorCorrectionAdapter);

                                //条目点击事件
                                mErrorCorrectionAdapter.setOnItemClickListener(new ErrorCorrectionAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The adapter marks the tapped row; mSelectedData keeps
                                        // the same position for the confirm handler.
                                        mErrorCorrectionAdapter.setSelection(position);//单选 根据用户点击的item设置选中的position

                                        mSelectedData.clear();//单选存储 清空position
                                        mSelectedData.add(position);//单选存储 新增用户选择的position
                                    }
                                });
                            }
                        } else if ("102".equals(response.getCode())
                                || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            // Codes 102, 103 and 105 show the server message and call
                            // signOutAbnormal; 108 shows it and calls getAppVersionInfo; any other
                            // code only shows the message.
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 错题纠错
     */
    private void errorCollection(String classId,String courseId, String errorType, String errorReason, String questionBankId, String bankType) {
        // Posts the report as JSON with the same user headers. The caller passes mCourseId as
        // classId and mCourseLineId as courseId.
        OkHttpUtils.postString().url("https://api.edu-cloud.example/cloud-api/app/courseLine/errorCorrection")
                .content(new Gson().toJson(new ErrorCollectionRequestEntity(classId,courseId, errorType, errorReason, questionBankId, bankType)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken()).build()
                .execute(new ErrorCollectionCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        dismissLoadingDialog();
                        // On "0" the server message is shown and the screen closes. Any other
                        // outcome leaves the screen open with the input intact, so the user can
                        // press confirm again.
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            finish();
                        } else if ("102".equals(response.getCode())
                                || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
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
            case R.id.ib_back://返回
                finish();
                break;
            case R.id.tv_ok://确定
                // isFastDoubleClick drops a second quick press, so one tap sends at most one
                // report.
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_ok)) {
                    // Checks the type before the text: with neither given, only the type prompt is
                    // shown.
                    if (mSelectedData.size() == 0) {
                        ToastUtils.show("请选择纠错类型");
                        break;
                    }

                    // For example, if the third row was tapped, mSelectedData holds 2 and
                    // errorType is the dictItemId of mErrorTypeList.get(2).
                    String errorType = mErrorTypeList.get(mSelectedData.get(0)).getId();
                    mErrorContent = etErrorCorrectionContent.getText().toString().trim();

                    // The trim above means input made only of spaces counts as empty.
                    if (TextUtils.isEmpty(mErrorContent)) {
                        ToastUtils.show("请填写纠错内容");
                        break;
                    }

                    errorCollection(mCourseId,mCourseLineId, errorType, mErrorContent, mQuestionId, mQuestionType);
                    // The request goes out first; its callbacks dismiss this dialog on both error
                    // and response.
                    showLoadingDialog(getString(R.string.str_data_uploading));
                }
                break;

            default:
                break;
        }
    }


}
