/*
 * Shows the latest news list in an XRecyclerView and opens a detail screen when a row is tapped.
 * initViews sets up the list with paging and pull-to-refresh switched off, then calls getNewsList.
 * getNewsList posts a JSON request with the user's appId and token headers and handles the reply
 * in a callback. Rows build up in mNewsList, which the NewsAdapter shares by reference, so each
 * successful reply appends to it and then notifies the adapter. The detail screen is started for a
 * result, and a NEED_REFRESH reply clears the list and fetches again; onDestroyView clears the
 * list and drops the adapter so a rebuilt view starts empty.
 */
package com.project.ideologicalpoliticalcloud.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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
 * 新闻消息碎片
 */
public class NewsFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {
    private XRecyclerView xrvNews;
    private NewsAdapter mNewsAdapter;
    /**
     * Backs the adapter directly: the adapter is given this same list object, so appending here
     * and then calling notifyDataSetChanged is how new rows appear.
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
        // mContext is captured here, not in initViews, so it is set only once the base class has
        // asked for the layout; the layout manager, the adapter and the detail Intent all use it.
        mContext = getActivity();
        return R.layout.fragment_news;
    }


    @Override
    public void initViews() {
        xrvNews = findView(R.id.xrv_news);
        tvNoData = findView(R.id.tv_no_data);

        xrvNews.setLayoutManager(new LinearLayoutManager(mContext));
        // Both load-more and pull-to-refresh are off, so swipes do not trigger the empty listener
        // below and the whole list arrives from one request.
        xrvNews.setLoadingMoreEnabled(false);
        xrvNews.setPullRefreshEnabled(false);
        // An empty hint keeps the footer free of any "no more" text.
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
        // Posts the JSON of a fresh BaseRequestEntity; the appId and token headers read
        // IdeologicalPoliticalCloudField.user directly, so that user must be non-null before this
        // runs.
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
                        // Ends any footer or header loading state even though both gestures are
                        // disabled, which leaves the widget idle after a failure.
                        xrvNews.loadMoreComplete();
                        xrvNews.refreshComplete();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetNewsListResultEntity response, int id) {
                        //请求成功
                        xrvNews.loadMoreComplete();
                        xrvNews.refreshComplete();
                        // Only code "0" fills the list; a null body, or a list that is null or
                        // empty, falls through to the no-data view instead.
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                if (response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                                    xrvNews.setVisibility(View.VISIBLE);
                                    tvNoData.setVisibility(View.GONE);
                                    // Appends without checking for duplicates, so a second call
                                    // without clearing first would show each item twice;
                                    // onActivityResult clears the list before it fetches again.
                                    mNewsList.addAll(response.getBody().getList());
                                    // The adapter is built on the first non-empty reply and reused
                                    // afterward. It is null again after onDestroyView, so a
                                    // recreated view gets a new adapter bound to the new
                                    // RecyclerView.
                                    if (mNewsAdapter == null) {
                                        mNewsAdapter = new NewsAdapter(mContext, mNewsList);
                                        xrvNews.setAdapter(mNewsAdapter);
                                        xrvNews.scrollToPosition(0);
                                    } else {
                                        mNewsAdapter.notifyDataSetChanged();
                                    }
                                    // Set again on each successful reply; the click reads
                                    // mNewsList at tap time, so it uses whatever the list holds at
                                    // that moment.
                                    mNewsAdapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            //跳转到新闻详情页面
                                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                                            // Each field goes under its own extra key for
                                            // NewsDetailActivity; the page view count travels as
                                            // "newsSeeNum".
                                            intent.putExtra("newsId", mNewsList.get(position).getNewsId());
                                            intent.putExtra("newsTitle", mNewsList.get(position).getNewsTitle());
                                            intent.putExtra("newsContent", mNewsList.get(position).getNewsContent());
                                            intent.putExtra("newsDate", mNewsList.get(position).getCreateDate());
                                            intent.putExtra("newsSeeNum", mNewsList.get(position).getPageView());
                                            // TO_NEWS_DETAIL is the request code that
                                            // onActivityResult checks for.
                                            startActivityForResult(intent, BasicParameters.TO_NEWS_DETAIL);
                                        }
                                    });
                                } else {
                                    xrvNews.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                xrvNews.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else if ("102".equals(response.getCode())
                                || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Codes 102, 103 and 105 show the server message and then hand off to
                            // the base class's signOutAbnormal.
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Code 108 shows the message and calls the base class's
                            // getAppVersionInfo, leaving the list and views as they were.
                            getAppVersionInfo();
                        } else {
                            // Any other code shows the message and switches to the no-data view.
                            ToastUtils.show(response.getMsg());
                            xrvNews.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the list here works together with nulling the adapter: when initViews runs
        // again for a new view, getNewsList starts from zero rows instead of adding to the old
        // ones.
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
        // Any other result leaves it untouched.
        if (data != null) {
            if (requestCode == BasicParameters.TO_NEWS_DETAIL) {
                if (resultCode == BasicParameters.NEED_REFRESH) {
                    //接收到来自新闻详情页面的回传信息
                    mCurrentPage = 1;
                    // Worked case: 20 rows are loaded and the detail screen returns NEED_REFRESH.
                    // The list drops to 0 and the adapter is told at once, so the old rows vanish;
                    // the new reply then appends 20 rows, giving 20, not 40. If no adapter exists
                    // yet, only the fetch runs.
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
