/*
 * Shows the about-system screen: a title, a back button that closes the activity, and a version
 * label. The label is a string resource followed by the version name that PackageUtils reads for
 * this context.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.utils.PackageUtils;

/**
 * 关于系统
 */
public class AboutSystemActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    private ImageButton ibBack;
    private TextView tvTitle;
    private TextView tvAppVerName;

    private Context mContext;

    @Override
    public int getLayoutId() {
        // mContext is assigned here rather than in initViews, and initViews passes it to
        // PackageUtils, so that call depends on this assignment having already run.
        mContext = this;
        return R.layout.activity_about_system;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        tvAppVerName = findView(R.id.tv_app_ver_name);

        ibBack.setVisibility(View.VISIBLE);
        ibBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.str_about_system));
        // The prefix string and the version name are joined directly with "%s%s", with no space or
        // separator between them.
        tvAppVerName.setText(String.format("%s%s", getString(R.string.str_app_version_v), PackageUtils.getVersionName(mContext)));
    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
