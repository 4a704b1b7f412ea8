/*
 * Shows the news list by placing one NewsShortcutFragment into the fl_news container under a title
 * bar whose back button closes the page. The fragment is attached in initViews, and the activity
 * itself loads no data.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.fragment.NewsShortcutFragment;

public class NewsActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    private Context mContext;
    private ImageButton ibBack;
    private TextView tvTitle;
    private FrameLayout flNews;

    //新闻碎片
    private NewsShortcutFragment mNewsShortcutFragment;

    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_news;
    }

    @Override
    public void initViews() {
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        flNews = findView(R.id.fl_news);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_news));
        ibBack.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new fragment is created each time initViews runs. replace removes whatever fl_news
        // already holds, so repeated calls do not stack fragments.
        mNewsShortcutFragment = new NewsShortcutFragment();
        //添加/替换  对应的Fragment到布局的viewGroup中
        transaction.replace(R.id.fl_news, mNewsShortcutFragment);
        // commit schedules the transaction rather than running it at once, so the fragment
        // attaches after initViews returns.
        transaction.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // The back button is the only click handled; finishing returns to the screen that
                // opened the news page.
                finish();
                break;
            default:
                break;
        }
    }
}
