/*
 * Shows one news article. The id, title, date and view count come from the launching Intent, and
 * then two JSON POSTs go out for that id: one adds a view and one fetches the details. Each POST
 * carries the logged-in user's id as the appId header and the user's token as the token header.
 * The details reply fills the title, date and count, and loads the article HTML into a WebView
 * after getNewContent resizes its images. A successful view-add then asks for reading points and
 * sets NEED_REFRESH as the activity result. The share button uses mNewsId and mNewsTitle, and the
 * title is replaced when details arrive.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.AddCreditCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetNewsDetailsCallback;
import com.project.ideologicalpoliticalcloud.app.callback.MarkNewsReadCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.AddCreditRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetNewsDetailsRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.MarkNewsReadRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetNewsDetailsResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Every request reads IdeologicalPoliticalCloudField.user for its token and user id, so that
 * object must be non-null before this activity starts.
 */
public class NewsDetailActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    /**
     * Assigned in getLayoutId and passed to CommonUtils.showShare when the share button is tapped.
     */
    private Context mContext;

    private ImageButton ibBack;
    private ImageButton ibRightTwo;
    private TextView tvTitle;
    private TextView tvNewsTitle;
    private TextView tvNewsDate;
    private TextView tvNewsReadNum;
    private WebView wvNews;
    // news data
    private String mNewsTitle = "";
    private String mNewsContent = "";
    private String mNewsCreateDate = "";
    /**
     * Holds the count passed by the launcher; markNewsRead adds one to it locally after a
     * successful view-add.
     */
    private String mNewsSeeNum = "";
    private String mNewsId = "";

    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_news_detail;
    }

    @Override
    public void initViews() {
        // data from intent
        mNewsId = this.getIntent().getStringExtra("newsId");
        mNewsTitle = this.getIntent().getStringExtra("newsTitle");
        mNewsContent = this.getIntent().getStringExtra("newsContent");
        mNewsCreateDate = this.getIntent().getStringExtra("newsDate");
        mNewsSeeNum = this.getIntent().getStringExtra("newsSeeNum");
        // view
        ibBack = findView(R.id.ib_back);
        ibRightTwo = findView(R.id.ib_right_two);
        tvTitle = findView(R.id.tv_title);
        tvNewsTitle = findView(R.id.tv_news_title);
        tvNewsDate = findView(R.id.tv_news_date);
        tvNewsReadNum = findView(R.id.tv_news_read_num);
        wvNews = findView(R.id.wv_news);

        // The shared title bar shows the back button and a second right button, which gets a share
        // icon here.
        ibBack.setVisibility(View.VISIBLE);
        ibRightTwo.setVisibility(View.VISIBLE);
        ibRightTwo.setImageResource(R.mipmap.icon_share_big);
        tvTitle.setText(getString(R.string.str_news));

        // Both buttons use the activity as their click listener; viewsClick tells them apart by
        // view id.
        ibBack.setOnClickListener(this);
        ibRightTwo.setOnClickListener(this);

        // first to add see number for news and then get news details
        markNewsRead(mNewsId);
        getNewsDetails(mNewsId);
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    /**
     * get news details
     *
     * @param mNewsId ： news id
     */
    private void getNewsDetails(String mNewsId) {
        // The body is the Gson JSON of GetNewsDetailsRequestEntity wrapping the id. The same
        // request shape is repeated in markNewsRead and getCredit.
        String requestUrl = "https://api.edu-cloud.example/cloud-api/app/news/info";
        GetNewsDetailsRequestEntity requestEntity = new GetNewsDetailsRequestEntity(mNewsId);
        String json = new Gson().toJson(requestEntity);
        // token
        String token = IdeologicalPoliticalCloudField.user.getToken();
        String appId = IdeologicalPoliticalCloudField.user.getUserId();
        OkHttpUtils
                .postString()
                .url(requestUrl)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", appId)
                .addHeader("token", token)
                .build()
                .execute(new GetNewsDetailsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast is shown, and the views keep their layout
                        // defaults.
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetNewsDetailsResultEntity response, int id) {
                        // Reply codes are compared as strings. 0 fills the page; 102, 103 and 105
                        // show the message and call signOutAbnormal; 333 is only logged; any other
                        // code shows the message.
                        if ("0".equals(response.getCode())) {
                            // A code 0 reply with no body or no news entity leaves the page
                            // unchanged and shows nothing.
                            if (response.getBody() != null && response.getBody().getYNewsEntity() != null) {
                                // Updating mNewsTitle makes a later share use the server's title
                                // instead of the one from the Intent.
                                mNewsTitle = response.getBody().getYNewsEntity().getNewsTitle();
                                tvNewsTitle.setText(response.getBody().getYNewsEntity().getNewsTitle());
                                tvNewsDate.setText(response.getBody().getYNewsEntity().getCreateDate());
                                tvNewsReadNum.setText(response.getBody().getYNewsEntity().getPageView());
                                // 加载新闻内容片段
                                wvNews.loadDataWithBaseURL(null, getNewContent(response.getBody().getYNewsEntity()
                                        .getNewsContent()), "text/html", "utf-8", null);
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals
                                (response.getCode())) {
                            // require user to login again
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("333".equals(response.getCode())) {
                            LogUtils.d("news has read");
                        } else {
                            // else ToastUtils show msg
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * add to see number for news
     *
     * @param mNewsId ： News ID
     */
    private void markNewsRead(String mNewsId) {
        // Sends the id wrapped in MarkNewsReadRequestEntity, with the same headers and media type
        // as getNewsDetails.
        String requestUrl = "https://api.edu-cloud.example/cloud-api/app/news/addPageView";
        MarkNewsReadRequestEntity requestEntity = new MarkNewsReadRequestEntity(mNewsId);
        String json = new Gson().toJson(requestEntity);
        // token
        String token = IdeologicalPoliticalCloudField.user.getToken();
        String appId = IdeologicalPoliticalCloudField.user.getUserId();
        OkHttpUtils
                .postString()
                .url(requestUrl)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", appId)
                .addHeader("token", token)
                .build()
                .execute(new MarkNewsReadCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        // On success this requests points, reports NEED_REFRESH to the caller
                        // and bumps the displayed count locally.
                        if ("0".equals(response.getCode())) {
                            // add points
                            getCredit();
                            // The caller sees NEED_REFRESH only when the mark-read call returns
                            // code 0.
                            setResult(BasicParameters.NEED_REFRESH, new Intent());
                            // The shown count is raised locally instead of being fetched again,
                            // e.g. "41" becomes "42". parseInt needs mNewsSeeNum to be a plain
                            // decimal string, and a null or empty value is skipped.
                            if (!TextUtils.isEmpty(mNewsSeeNum)) {
                                int seeNum = Integer.parseInt(mNewsSeeNum);
                                mNewsSeeNum = (seeNum + 1) + "";
                                tvNewsReadNum.setText(mNewsSeeNum);
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105"
                                .equals(response.getCode())) {
                            // require user to login again
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("333".equals(response.getCode())) {
                            LogUtils.d("news has read");
                        } else if ("108".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            // check app version
                            getAppVersionInfo();
                        } else {
                            // else ToastUtils show msg
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * add points
     */
    private void getCredit() {
        // Called only from a code 0 view-add reply, with "news" as the first argument of
        // AddCreditRequestEntity.
        String requestUrl = "https://api.edu-cloud.example/cloud-api/app/home/addPoint";
        AddCreditRequestEntity requestEntity = new AddCreditRequestEntity("news", "");
        String json = new Gson().toJson(requestEntity);
        String token = IdeologicalPoliticalCloudField.user.getToken();
        String appId = IdeologicalPoliticalCloudField.user.getUserId();
        OkHttpUtils
                .postString()
                .url(requestUrl)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", appId)
                .addHeader("token", token)
                .build()
                .execute(new AddCreditCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        // Code 0 shows the server's message; 102, 103 and 105 sign the user out;
                        // 333 and 222 are logged and otherwise ignored; anything else shows the
                        // message.
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105"
                                .equals(response.getCode())) {
                            // require user to login again
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("333".equals(response.getCode()) || "222".equals(response.getCode())) {
                            // do nothing
                            LogUtils.d("do nothing");
                        } else {
                            // else ToastUtils show msg
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 处理图片适应手机，防止溢出
     */
    public static String getNewContent(String htmltext) {
        // Parses the HTML with Jsoup and sets width="100%" and height="auto" on every img. For
        // example, <img src="a.png"> becomes <img src="a.png" width="100%" height="auto">.
        // Jsoup.parse builds a full document, so the result comes back wrapped in html, head and
        // body tags. Any exception returns the input unchanged.
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("width", "100%").attr("height", "auto");
            }
            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
    }

    @Override
    public void viewsClick(View v) {
        // Back finishes the activity. Share first drops a fast repeat tap, then passes the id and
        // the current title.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_right_two:
                // isFastDoubleClick is keyed by the view id, so taps on share that come too
                // quickly one after another are dropped.
                if (ButtonUtils.isFastDoubleClick(R.id.ib_right_two)) {
                    return;
                }
                CommonUtils.showShare(mContext, "news", mNewsId, mNewsTitle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the superclass's onDestroy, and the field is then
        // cleared.
        super.onDestroy();
        wvNews.destroy();
        wvNews = null;
    }
}
