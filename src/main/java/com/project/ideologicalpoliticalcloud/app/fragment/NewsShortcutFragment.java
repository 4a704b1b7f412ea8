/*
 * Shows the same news list as a shortcut, using NewsFragment's layout with the title bar hidden.
 * initViews sets up the XRecyclerView with paging and pull-to-refresh off and calls getNewsList.
 * getNewsList posts a JSON request carrying appId and token headers and appends the reply's rows
 * to mNewsList, the list the NewsAdapter shares. Tapping a row starts NewsDetailActivity for a
 * result, and a NEED_REFRESH reply clears the list and fetches again. The reply handler changes no
 * view visibility on any server reply; only a failed request swaps the list for the no-data text.
 */
package com.project.ideologicalpoliticalcloud.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.activity.NewsDetailActivity;
import com.project.ideologicalpoliticalcloud.app.adapter.NewsAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.callback.GetNewsListCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetNewsListResultEntity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 新闻消息快捷方式
 */
public class NewsShortcutFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {
    private RelativeLayout rlTitle;
    private XRecyclerView xrvNews;
    private NewsAdapter mNewsAdapter;
    /**
     * Shared by reference with the adapter, so rows added here appear after notifyDataSetChanged.
     */
    private List<GetNewsListResultEntity.BodyBean.ListBean> mNewsList = new ArrayList<>();
    private int mTotalPage = 0;
    private int mTotalCount = 0;
    private int mCurrentPage = 1;
    private String mPageSize = "20";
    private Context mContext;
    private TextView tvNoData;//没有数据

    @Override
    public int getLayoutId() {
        // Set when the base class asks for the layout. This is the same fragment_news layout
        // NewsFragment uses, so ids such as rl_title and xrv_news come from it.
        mContext = getActivity();
        return R.layout.fragment_news;
    }


    @Override
    public void initViews() {
        rlTitle = findView(R.id.rl_title);
        xrvNews = findView(R.id.xrv_news);
        tvNoData = findView(R.id.tv_no_data);

        // Hides the layout's title bar, the only setup step that differs from NewsFragment.
        rlTitle.setVisibility(View.GONE);
        xrvNews.setLayoutManager(new LinearLayoutManager(mContext));
        // With both gestures off, swipes do not trigger the empty listener, so one request
        // supplies the whole list.
        xrvNews.setLoadingMoreEnabled(false);
        xrvNews.setPullRefreshEnabled(false);
        xrvNews.getDefaultFootView().setNoMoreHint("");
        xrvNews.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
        //获取最新新闻列表
        getNewsList();
    }

    /**
     * 获取最新新闻列表
     */
    private void getNewsList() {
        String url = "https://api.newsportal.example/cloud-api/app/news/list";
        // The headers read IdeologicalPoliticalCloudField.user directly, so that user must already
        // be set when initViews runs.
        OkHttpUtils
                .postString()
                .url(url)
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetNewsListCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //请求失败
                        xrvNews.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                        // Resets the footer and header loading states so the widget is idle after
                        // the failure.
                        xrvNews.loadMoreComplete();
                        xrvNews.refreshComplete();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetNewsListResultEntity response, int id) {
                        //请求成功
                        xrvNews.loadMoreComplete();
                        xrvNews.refreshComplete();
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                // A null body or an empty list does nothing here, leaving whatever
                                // the layout or an earlier call showed.
                                if (response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                                    // Appends without removing duplicates; a reload relies on
                                    // onActivityResult clearing the list first.
                                    mNewsList.addAll(response.getBody().getList());
                                    // Created on the first non-empty reply and reused after that;
                                    // onDestroyView nulls it so a rebuilt view binds a fresh
                                    // adapter.
                                    if (mNewsAdapter == null) {
                                        mNewsAdapter = new NewsAdapter(mContext, mNewsList);
                                        xrvNews.setAdapter(mNewsAdapter);
                                        xrvNews.scrollToPosition(0);
                                    } else {
                                        mNewsAdapter.notifyDataSetChanged();
                                    }
                                    // Replaced on each successful reply; a click looks up
                                    // mNewsList by position at tap time.
                                    mNewsAdapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            //跳转到新闻详情页面
                                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                                            intent.putExtra("newsId", mNewsList.get(position).getNewsId());
                                            intent.putExtra("newsTitle", mNewsList.get(position).getNewsTitle());
                                            intent.putExtra("newsContent", mNewsList.get(position).getNewsContent());
                                            intent.putExtra("newsDate", mNewsList.get(position).getCreateDate());
                                            intent.putExtra("newsSeeNum", mNewsList.get(position).getPageView());
                                            // TO_NEWS_DETAIL must match the request code checked
                                            // in onActivityResult.
                                            startActivityForResult(intent, BasicParameters.TO_NEWS_DETAIL);
                                        }
                                    });
                                }
                            }
                        } else if ("102".equals(response.getCode())
                                || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Codes 102, 103 and 105 show the server message and then call the
                            // base class's signOutAbnormal.
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Code 108 shows the message and calls getAppVersionInfo from the base
                            // class.
                            getAppVersionInfo();
                        } else {
                            // Other codes only show the message; the list and the no-data view
                            // keep their current state.
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the list here, with the adapter set to null, means the next initViews starts
        // from an empty list.
        mNewsList.clear();
        mNewsAdapter = null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the detail page returns NEED_REFRESH with a non-null Intent.
        if (data != null) {
            if (requestCode == BasicParameters.TO_NEWS_DETAIL) {
                if (resultCode == BasicParameters.NEED_REFRESH) {
                    //接收到来自新闻详情页面的回传信息
                    mCurrentPage = 1;
                    // Example: 20 rows are shown and the detail screen returns NEED_REFRESH. The
                    // list becomes empty, the adapter redraws with no rows, and the refetch
                    // appends a fresh 20 rows rather than making 40.
                    mNewsList.clear();
                    if (mNewsAdapter != null) {
                        mNewsAdapter.notifyDataSetChanged();
                    }
                    //重新请求新闻列表信息
                    getNewsList();
                }
            }
        }
    }
}
