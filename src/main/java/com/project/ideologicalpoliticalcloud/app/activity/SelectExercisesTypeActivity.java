/*
 * Lets the user choose how to practise one chapter: reciting questions or building a paper. The
 * chapter id and name arrive as extras, and the name becomes the HTML-rendered title. Each option
 * starts its exercise screen for a result and forwards both values.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;

/**
 * 选择练习类型
 */

public class SelectExercisesTypeActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {
    private ImageButton ibBack;
    private TextView tvTitle;

    private TextView tvOptionRecitation; /*选项背题*/
    private TextView tvOptionMake;       /*选项组卷*/

    /**
     * Both default to empty strings, but mChapterId is replaced by the extra even when that extra
     * is null.
     */
    private String mChapterId = "";    /*章节id*/
    private String mChapterName = "";  /*章节名字*/

    private Context mContext;

    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_select_exercises_type;
    }

    @Override
    public void initViews() {
        // Both extras are forwarded to whichever exercise screen is chosen. The id may be null if
        // the caller did not supply it; a missing name is kept as empty text.
        mChapterId = getIntent().getStringExtra("chapterId");
        if (getIntent().getStringExtra("chapterName") != null) {
            mChapterName = getIntent().getStringExtra("chapterName");
        }
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        tvOptionRecitation = findView(R.id.tv_option_recitation);
        tvOptionMake = findView(R.id.tv_option_make);

        ibBack.setVisibility(View.VISIBLE);
        // Html.fromHtml renders any markup in the chapter name; with no name the title is empty.
        tvTitle.setText(Html.fromHtml(mChapterName));
        ibBack.setOnClickListener(this);
        tvOptionRecitation.setOnClickListener(this);
        tvOptionMake.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View v) {
        // Back closes the screen with no repeat-tap check. The two options go through
        // ButtonUtils.isFastDoubleClick before starting anything.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_option_recitation:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_option_recitation)) {
                    Intent intent = new Intent(mContext, ExerciseRecitationActivity.class);
                    intent.putExtra("chapterId", mChapterId);
                    intent.putExtra("chapterName", mChapterName);
                    // Each option uses its own request code from BasicParameters, though this
                    // activity does not override onActivityResult to read the results.
                    startActivityForResult(intent, BasicParameters.TO_EXERCISE_RECITATION);
                }
                break;
            case R.id.tv_option_make:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_option_make)) {
                    Intent intent = new Intent(mContext, ExerciseMakeActivity.class);
                    intent.putExtra("chapterId", mChapterId);
                    intent.putExtra("chapterName", mChapterName);
                    startActivityForResult(intent, BasicParameters.TO_EXERCISE_MAKE);
                }
                break;
        }
    }
}
