/*
 * Keeps two independent pieces of the points page up to date. Each request posts a
 * BaseRequestEntity as JSON, with the user id in the appId header and the token header, both read
 * from the shared IdeologicalPoliticalCloudField.user when the call is made. The profile reply
 * sets the points text and may refresh the cached head picture. The task reply either builds a new
 * DailyTaskAdapter or switches to the no-data view. Result codes 102, 103 and 105 lead to the base
 * activity's signOutAbnormal, and the task request also sends 108 to getAppVersionInfo. Item
 * clicks choose a page by the task item's name.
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

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.DailyTaskAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.GetDailyPointsTaskDetailsCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetPersonalInfoCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetDailyPointsTaskDetailsResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetPersonalInfoResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Shows the current points and today's point tasks. Both are fetched again in every onResume, so
 * returning from recharge (TO_INTEGRAL_RECHARGE) or detail shows fresh values.
 */
public class MyIntegralActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    /**
     * Set to this in getLayoutId, then used for the layout manager, the adapter and the Intents.
     */
    private Context mContext;
    private ImageButton ibBack;
    private TextView tvTitle;
    private TextView tvIntegralDetail;
    private TextView tvCurrentIntegral;
    private TextView tvIntegralRecharge;
    /**
     * rvDailyTask and tvNoData are shown one at a time: each task-request outcome makes one
     * visible and hides the other.
     */
    private RecyclerView rvDailyTask;
    private TextView tvNoData;

    //每日任务适配器
    private DailyTaskAdapter mDailyTaskAdapter;

    //数据源
    private List<GetDailyPointsTaskDetailsResultEntity.BodyBean.ListBean> mDailyList = new ArrayList<>();

    /**
     * Only assigns mContext and returns the layout; the data itself loads in onResume.
     */
    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_my_integral;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        tvIntegralDetail = findView(R.id.tv_integral_detail);
        tvCurrentIntegral = findView(R.id.tv_current_integral);
        tvIntegralRecharge = findView(R.id.tv_integral_recharge);
        rvDailyTask = findView(R.id.rv_daily_task);
        tvNoData = findView(R.id.tv_no_data);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_my_integral));
        tvIntegralRecharge.setVisibility(View.VISIBLE);
        ibBack.setOnClickListener(this);
        tvIntegralDetail.setOnClickListener(this);
        tvIntegralRecharge.setOnClickListener(this);

        // The layout manager is set once here, while the adapter is replaced on every successful
        // task response.
        rvDailyTask.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_integral_detail:
                //积分明细
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_integral_detail)) {
                    Intent intent = new Intent(mContext, IntegralDetailActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_integral_recharge:
                //积分充值
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_integral_recharge)) {
                    Intent intent = new Intent(mContext, IntegralRechargeActivity.class);
                    // No onActivityResult is overridden here, so the result code only matters to
                    // the recharge page; the new balance shows up through onResume.
                    startActivityForResult(intent, BasicParameters.TO_INTEGRAL_RECHARGE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void getPersonalInfo() {
        // The request carries no user fields in its body; the appId and token headers identify the
        // user, so both must be set in the shared user before this page opens.
        OkHttpUtils.postString().url("https://api.cloud.example/cloud-api/app/user/info")
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetPersonalInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure only shows a toast; the points text keeps whatever it showed
                        // before.
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetPersonalInfoResultEntity response, int id) {
                        //请求成功
                        if ("0".equals(response.getCode())) {
                            tvCurrentIntegral.setText(response.getBody().getAccumulatePoints());
                            // Three checks must all pass: not null, not empty, and not the literal
                            // text "null". For example, a reply with "null" keeps the cached
                            // picture, and a new URL replaces it only when it differs from the
                            // stored one.
                            if (response.getBody().getPicture() != null && !TextUtils.isEmpty(response.getBody().getPicture()) &&
                                    !"null".equals(response.getBody().getPicture())) {
                                if (!IdeologicalPoliticalCloudField.user.getHeadPicture().equals(response.getBody().getPicture())) {
                                    IdeologicalPoliticalCloudField.user.setHeadPicture(response.getBody().getPicture());
                                }
                            }
                        } else if ("102".equals(response.getCode()) ||
                                "103".equals(response.getCode()) ||
                                "105".equals(response.getCode())) {
                            // The server message is shown before signOutAbnormal runs, so the user
                            // sees why they are signed out.
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else {
                            //请求失败
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 获取日常积分任务详情
     */
    private void getDailyPointsTaskDetails() {
        // This request fetches today's task list with the same headers as getPersonalInfo.
        OkHttpUtils.postString().url("https://api.cloud.example/cloud-api/app/home/toDayMyPointRecord")
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetDailyPointsTaskDetailsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the list is hidden and the no-data view shown, so a
                        // list left from an earlier resume disappears.
                        rvDailyTask.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetDailyPointsTaskDetailsResultEntity response, int id) {
                        //成功
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                // Only a non-null, non-empty list shows the RecyclerView; a null
                                // body, a null list or zero items all fall to the no-data view.
                                if (response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                                    rvDailyTask.setVisibility(View.VISIBLE);
                                    tvNoData.setVisibility(View.GONE);

                                    // The field is pointed at the list the adapter receives, so
                                    // the click listener's position indexes the same items the
                                    // adapter displays.
                                    mDailyList = response.getBody().getList();
                                    mDailyTaskAdapter = new DailyTaskAdapter(mContext, mDailyList);
                                    rvDailyTask.setAdapter(mDailyTaskAdapter);
                                    mDailyTaskAdapter.setOnItemClickListener(new DailyTaskAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            //新闻中心
                                            if ("news".equals(mDailyList.get(position).getName())) {
                                                Intent intent = new Intent(mContext, NewsActivity.class);
                                                startActivity(intent);
                                            }
                                            //挑战答题
                                            else if ("challengeAnswer".equals(mDailyList.get(position).getName())) {
                                                Intent intent = new Intent(mContext, ChallengeAnswerActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    rvDailyTask.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rvDailyTask.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else if ("102".equals(response.getCode()) ||
                                "103".equals(response.getCode()) ||
                                "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            // Code 108 shows the message and calls getAppVersionInfo, but leaves
                            // the list and no-data views as they were.
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            // Any other code hides the list and shows the server message.
                            rvDailyTask.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                            //请求失败
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both requests start together without waiting for each other, and each callback updates
        // only its own views, so they may finish in either order.
        getPersonalInfo();
        getDailyPointsTaskDetails();
    }
}
