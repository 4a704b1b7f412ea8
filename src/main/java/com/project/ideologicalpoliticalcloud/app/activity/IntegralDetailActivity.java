/*
 * Shows the signed-in user's points records in a list that loads once, with no pull-to-refresh and
 * no load-more. When the views are set up it posts an empty BaseRequestEntity to the
 * pointRecordList endpoint, sending the user id and token from IdeologicalPoliticalCloudField.user
 * as headers. On response code "0" with a non-empty list, a new IntegralDetailAdapter shows the
 * records; an empty list, an error or an unhandled code hides the list and shows the no-data text
 * instead. Codes "102", "103" and "105" call signOutAbnormal, and "108" calls getAppVersionInfo.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.IntegralDetailAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.GetCreditDetailsCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetCreditDetailsResultEntity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class IntegralDetailActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {
    private ImageButton ibBack;
    private TextView tvTitle;
    private XRecyclerView xrvIntegralDetail;
    private TextView tvNoData;

    private Context mContext;

    /**
     * The list is replaced by the response's own list reference rather than filled in place.
     */
    private List<GetCreditDetailsResultEntity.BodyBean.ListBean> mIntegralDetailList = new ArrayList<>();

    private IntegralDetailAdapter mIntegralDetailAdapter;

    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_integral_detail;
    }

    @Override
    public void initViews() {
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        xrvIntegralDetail = findViewById(R.id.xrv_integral_detail);
        tvNoData = findView(R.id.tv_no_data);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_integral_detail));

        ibBack.setOnClickListener(this);

        //设置recyclerView的layoutManager
        xrvIntegralDetail.setLayoutManager(new LinearLayoutManager(mContext));
        //下拉刷新和上拉加载更多设置
        xrvIntegralDetail.setLoadingMoreEnabled(false);
        xrvIntegralDetail.setPullRefreshEnabled(false);
        // An empty hint keeps the footer from showing any end-of-list text, since loading more is
        // turned off anyway.
        xrvIntegralDetail.getDefaultFootView().setNoMoreHint("");

        //获取积分明细
        getCreditDetails();
        // The dialog is shown right after the request starts, and every callback branch dismisses
        // it.
        showLoadingDialog(getString(R.string.str_data_loading));
    }

    @Override
    public void registerListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void viewsClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 获取积分明细
     */
    private void getCreditDetails() {
        OkHttpUtils
                .postString()
                .url("https://api.edu-cloud.example/cloud-api/app/home/pointRecordList")
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetCreditDetailsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                        //隐藏列表显示暂无数据
                        xrvIntegralDetail.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(GetCreditDetailsResultEntity response, int id) {
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            // When code "0" comes with a null body, nothing is toggled, so the
                            // list and no-data views keep the visibility they had before.
                            if (response.getBody() != null) {
                                if (response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                                    xrvIntegralDetail.setVisibility(View.VISIBLE);
                                    tvNoData.setVisibility(View.GONE);
                                    mIntegralDetailList = response.getBody().getList();
                                    mIntegralDetailAdapter = new IntegralDetailAdapter(mContext, mIntegralDetailList);
                                    // A new adapter is built from the response list each time, so
                                    // a later call would replace the displayed records rather than
                                    // append to them.
                                    xrvIntegralDetail.setAdapter(mIntegralDetailAdapter);
                                } else {
                                    //隐藏列表显示暂无数据
                                    xrvIntegralDetail.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            // The sign-out and "108" branches only show the message and hand off
                            // to the base activity, without switching to the no-data view.
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                            //隐藏列表显示暂无数据
                            xrvIntegralDetail.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
