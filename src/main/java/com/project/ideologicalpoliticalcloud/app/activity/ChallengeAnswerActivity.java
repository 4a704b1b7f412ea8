package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.ChallengeAnswerOptionAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.AddCreditCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetChallengeAnswerListCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetChallengeAnswerTimeIntervalCallback;
import com.project.ideologicalpoliticalcloud.app.callback.SaveChallengeAnswerRecordCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.AddCreditRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetChallengeAnswerListRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.SaveChallengeAnswerRecordRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetChallengeAnswerListResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetChallengeAnswerTimeIntervalResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.DateUtil;
import com.project.ideologicalpoliticalcloud.app.utils.StringUtils;
import com.project.ideologicalpoliticalcloud.app.view.CountDownProgressBar;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogChallengeAnswer;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Quiz screen whose state lives in the fields below and is changed by network callbacks, delayed
 * Handler runnables, adapter listeners and countdown callbacks, all of which are delivered on the
 * main thread here.
 */
public class ChallengeAnswerActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {
    /**
     * Set in getLayoutId so it is ready before initViews and before the adapter and dialogs are
     * built with it.
     */
    private Context mContext;
    private ImageButton ibBack;
    private TextView tvTitle;
    private Button btRight;
    /**
     * Created only once the first batch of questions arrives, and set to null again on restart so
     * that the next batch rebuilds it with fresh listeners.
     */
    private ChallengeAnswerOptionAdapter mChallengeAnswerOptionAdapter;

    private RecyclerView rvSubjectOption;

    private TextView tvSubjectContent;
    /**
     * Index into mQuestionList of the question shown. Because it only moves forward after a
     * correct answer, it is also the count of correct answers that the tips dialog and the points
     * request report.
     */
    private int mCurrentPosition = 0;// 当前需要填充数据的位置
    /**
     * Mirrors mQuestionList.size() after each successful fetch; reaching it while advancing counts
     * as completing the challenge.
     */
    private int mSubjectNum = 0;//题目数量
    /**
     * Grows with each fetched batch and is only cleared on restart, so positions already passed
     * stay valid while top-ups are appended.
     */
    private List<GetChallengeAnswerListResultEntity.BodyBean.ListBean> mQuestionList = new ArrayList<>();
    /**
     * Holds at most one entry, the tapped option index of a radio question; it is cleared whenever
     * the selection is reset.
     */
    private List<Integer> mSelectedData = new ArrayList<>();

    //对话框
    private TextView tvDialogTitle;
    /**
     * These dialog views are taken from a new RxDialogChallengeAnswer on every showTipsDialog
     * call, so they always point at the latest dialog.
     */
    private TextView tvDialogContent;
    private TextView tvDialogComplete;
    private TextView tvDialogRestart;

    /**
     * Becomes false in onDestroy; delayed runnables and countdown callbacks check it so that no
     * points request or dialog is started after the screen is gone.
     */
    private boolean isActivityExist = true;//页面是否存在
    /**
     * Options of the current question. It is passed into the adapter at construction, and the code
     * refills it in place and then calls notifyDataSetChanged. For fill-in questions the typed
     * text is written back into these entries.
     */
    private List<GetChallengeAnswerListResultEntity.BodyBean.ListBean.OptionsBean> mSubjectOptionsList = new ArrayList<>();//当前题目对应的所有选项

    /**
     * Kept in step with mCheckedStrList by onItemChecked: this list holds the option objects for
     * grading, the other holds their option strings for the adapter.
     */
    private List<GetChallengeAnswerListResultEntity.BodyBean.ListBean.OptionsBean> mCheckedOptionsList = new ArrayList<>();//当前选中的选项list，用于多选题答案的比较
    private List<String> mCheckedStrList = new ArrayList<>();//当前选中的选项list，用于多选题答案的比较
    /**
     * One record per answered question of the current run, right or wrong. getCredit uploads the
     * whole list and a restart clears it.
     */
    private List<SaveChallengeAnswerRecordRequestEntity.ListBean> mChallengeAnswerRecordList = new ArrayList<>();//答题记录

    /**
     * Stamped when a question is first shown; together with mEndTime it gives the answer time
     * stored in each record.
     */
    private long mStartTime = 0;//每个题目每次开始的时间
    private long mEndTime = 0;//每个题目每次结束的时间

    private CountDownProgressBar cdPbTime;

    private int mRightNum = 0;//到底多少连续正确
    /**
     * Default countdown length of 59 seconds. getChallengeAnswerTimeInterval replaces it with the
     * server value, but a question whose countdown has already started keeps the old length.
     */
    private int mTimeInterval = 59000;//倒计时时长（毫秒）

    @Override
    public int getLayoutId() {
        // Stored here because getLayoutId runs before initViews, and the adapter and dialogs built
        // later all use this context.
        mContext = this;
        return R.layout.activity_challenge_answer;
    }

    @Override
    public void initViews() {
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        btRight = findView(R.id.bt_right);
        cdPbTime = findView(R.id.cd_pb_time);

        tvSubjectContent = findView(R.id.tv_subject_content);

        rvSubjectOption = findView(R.id.rv_subject_option);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_challenge_answer));

        ibBack.setOnClickListener(this);
        btRight.setText(R.string.str_next_subject);
        btRight.setOnClickListener(this);

        rvSubjectOption.setLayoutManager(new LinearLayoutManager(mContext));
        // Both requests are asynchronous and are not ordered. If the question list returns first,
        // the first countdown starts with the default mTimeInterval.
        getChallengeAnswerTimeInterval();

        // Asks for ten questions; the response builds the adapter and shows the first question
        // because mCurrentPosition is still 0.
        getChallengeAnswerList("10");
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View v) {
        // Handles taps on the back button and on the right-hand "next" button. The next button is
        // only visible for checkbox and fill-in questions (and for unknown types), so only those
        // two types are graded here.
        switch (v.getId()) {
            case R.id.ib_back:
                // Back does not leave at once; the exit dialog lets the user continue, or end the
                // challenge and have it scored.
                showExitDialog();
                break;
            case R.id.bt_right:

                // Multi-select answers are graded by building a string from the selected option
                // letters in the order they were ticked.
                if ("checkbox".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                    // With nothing ticked, the answer is neither recorded nor graded, and the
                    // countdown keeps running.
                    if (mCheckedOptionsList.size() == 0) {
                        ToastUtils.show("请至少选择一项");
                    } else {
                        // End time is taken on submit, before the 500 ms delay, so the delay is
                        // not counted in the answer time.
                        mEndTime = System.currentTimeMillis();

                        String everyAnswer = "";
                        // Concatenates the letters without separators, e.g. ticking C and then A
                        // gives "CA".
                        for (int i = 0; i < mCheckedOptionsList.size(); i++) {
                            everyAnswer += mCheckedOptionsList.get(i).getOption();
                        }

                        SaveChallengeAnswerRecordRequestEntity.ListBean entity = new SaveChallengeAnswerRecordRequestEntity.ListBean();
                        entity.setQuestionId(mQuestionList.get(mCurrentPosition).getQuestionId());
                        entity.setQuestionType(mQuestionList.get(mCurrentPosition).getQuestionType());
                        entity.setAnswer(everyAnswer);
                        entity.setAnswerDate(DateUtil.getNowDate());
                        // Integer division by 100 stores the answer time in tenths of a second,
                        // e.g. 4,250 ms becomes "42".
                        entity.setAnswerTime((mEndTime - mStartTime) / 100 + "");

                        // Correctness needs StringUtils.compareStrings to accept the pair and the
                        // lengths to match once commas are removed from the stored answer. For a
                        // stored "A,C" and ticks C then A, the answer is "CA" and both lengths are
                        // 2; a third ticked option would make the lengths 3 and 2, so it fails.
                        if (StringUtils.compareStrings(mQuestionList.get(mCurrentPosition).getAnswer(), everyAnswer)
                                && everyAnswer.length() == mQuestionList.get(mCurrentPosition).getAnswer().replaceAll(",", "").length()) {
                            entity.setResult("right");
                            mChallengeAnswerRecordList.add(entity);
                            // mRightNum is set to the current position in every graded case, right
                            // or wrong.
                            mRightNum = mCurrentPosition;
                            // The 500 ms delay leaves the ticked state on screen briefly before
                            // the next question replaces it.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // Advancing here also raises the count of correct answers that
                                    // getCredit and the tips dialog report.
                                    mCurrentPosition++;
                                    mStartTime = System.currentTimeMillis();
                                    // Every third correct answer appends another ten questions,
                                    // e.g. when the position reaches 3, 6 or 9. The fetch is
                                    // asynchronous, so the list grows after this runnable
                                    // finishes.
                                    if (mCurrentPosition > 0 && mCurrentPosition % 3 == 0) {
                                        getChallengeAnswerList("10");
                                    }
                                    // Option and tick lists are emptied before the next question's
                                    // options are added, so no ticks carry over.
                                    mSubjectOptionsList.clear();

                                    mCheckedOptionsList.clear();
                                    mCheckedStrList.clear();

                                    // Beyond the end of the loaded questions (for instance when a
                                    // top-up brought no data), the run counts as completed.
                                    if (mCurrentPosition < mSubjectNum) {
                                        tvSubjectContent.setText(Html.fromHtml(mQuestionList.get(mCurrentPosition).getQuestionStem()));

                                        // The adapter is told the new question's answer and type
                                        // so that it can render and mark options for that type.
                                        mChallengeAnswerOptionAdapter.setAnswerAndQuestionType(mQuestionList.get(mCurrentPosition).getAnswer(), mQuestionList.get(mCurrentPosition).getQuestionType());

                                        if ("radio".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                            rvSubjectOption.setVisibility(View.VISIBLE);
                                            btRight.setVisibility(View.GONE);
                                            mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                            mSelectedData.clear();
                                            // -1 leaves no option selected and no option marked as
                                            // the right answer for the new question.
                                            mChallengeAnswerOptionAdapter.setSelection(-1);
                                            mChallengeAnswerOptionAdapter.setRight(-1);
                                            if (mChallengeAnswerOptionAdapter != null) {
                                                mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                            }
                                            // Restarts the countdown for this question. If it runs
                                            // out while the screen still exists, the run ends with
                                            // type "1", a timeout.
                                            cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                                @Override
                                                public void onFinish() {
                                                    if (isActivityExist) {
                                                        getCredit("1");
                                                    }
                                                }
                                            });
                                        } else if ("trueflase".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                            rvSubjectOption.setVisibility(View.VISIBLE);
                                            btRight.setVisibility(View.GONE);
                                            mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                            mSelectedData.clear();
                                            mChallengeAnswerOptionAdapter.setSelection(-1);
                                            mChallengeAnswerOptionAdapter.setRight(-1);
                                            if (mChallengeAnswerOptionAdapter != null) {
                                                mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                            }
                                            cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                                @Override
                                                public void onFinish() {
                                                    if (isActivityExist) {
                                                        getCredit("1");
                                                    }
                                                }
                                            });
                                        } else if ("checkbox".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                            rvSubjectOption.setVisibility(View.VISIBLE);
                                            btRight.setVisibility(View.VISIBLE);
                                            mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                            if (mChallengeAnswerOptionAdapter != null) {
                                                mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                            }
                                            cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                                @Override
                                                public void onFinish() {
                                                    if (isActivityExist) {
                                                        getCredit("1");
                                                    }
                                                }
                                            });
                                        } else if ("fillblank".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                            rvSubjectOption.setVisibility(View.VISIBLE);
                                            btRight.setVisibility(View.VISIBLE);
                                            mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                            if (mChallengeAnswerOptionAdapter != null) {
                                                mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                            }

                                            cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                                @Override
                                                public void onFinish() {
                                                    if (isActivityExist) {
                                                        getCredit("1");
                                                    }
                                                }
                                            });
                                        } else {
                                            rvSubjectOption.setVisibility(View.GONE);
                                            btRight.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (isActivityExist) {
                                            // Type "2" marks a completed challenge; the points
                                            // request reports mCurrentPosition as the number
                                            // answered.
                                            getCredit("2");
                                        }
                                        // A zero duration with no listener is set so that no
                                        // timeout callback belongs to a finished run.
                                        cdPbTime.setDuration(0, null);
                                    }

                                }
                            }, 500);
                        } else {
                            // A wrong multi-select answer is still recorded, then the run ends
                            // with type "0" after the same 500 ms pause.
                            entity.setResult("wrong");
                            mChallengeAnswerRecordList.add(entity);
                            mRightNum = mCurrentPosition;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (isActivityExist) {
                                        getCredit("0");
                                    }
                                    cdPbTime.setDuration(0, null);
                                }
                            }, 500);
                        }
                    }
                } else if ("fillblank".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                    mEndTime = System.currentTimeMillis();

                    String everyAnswer = "";
                    // everyAnswer gets one flag digit per blank, while everyAnswerAll keeps the
                    // typed text joined by spaces for the record.
                    String everyAnswerAll = "";
                    for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                        everyAnswerAll += mSubjectOptionsList.get(i).getOption() + " ";
                        // getOption() holds what the user typed, because onItemEditChanged
                        // overwrote it, and it must equal getContent() exactly. With two blanks
                        // where only the first matches, the flags are "01".
                        if (mSubjectOptionsList.get(i).getOption().equals(mSubjectOptionsList.get(i).getContent())) {
                            everyAnswer += "0";
                        } else {
                            everyAnswer += "1";
                        }
                    }

                    SaveChallengeAnswerRecordRequestEntity.ListBean entity = new SaveChallengeAnswerRecordRequestEntity.ListBean();
                    entity.setQuestionId(mQuestionList.get(mCurrentPosition).getQuestionId());
                    entity.setQuestionType(mQuestionList.get(mCurrentPosition).getQuestionType());
                    // The record stores the typed text with a trailing space after each blank,
                    // e.g. "foo bar ".
                    entity.setAnswer(everyAnswerAll);
                    entity.setAnswerDate(DateUtil.getNowDate());
                    entity.setAnswerTime((mEndTime - mStartTime) / 100 + "");
                    // A single mismatched blank is enough to make the whole question wrong.
                    if (everyAnswer.contains("1")) {
                        entity.setResult("wrong");
                        mChallengeAnswerRecordList.add(entity);
                        mRightNum = mCurrentPosition;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isActivityExist) {
                                    getCredit("0");
                                }
                                cdPbTime.setDuration(0, null);
                            }
                        }, 500);
                    } else {
                        entity.setResult("right");
                        mChallengeAnswerRecordList.add(entity);
                        mRightNum = mCurrentPosition;
                        // Same advance as the multi-select path, and the mCheckedStrList handed to
                        // the adapter for each next type has just been emptied.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mCurrentPosition++;
                                mStartTime = System.currentTimeMillis();
                                if (mCurrentPosition > 0 && mCurrentPosition % 3 == 0) {
                                    getChallengeAnswerList("10");
                                }

                                mSubjectOptionsList.clear();

                                mCheckedOptionsList.clear();
                                mCheckedStrList.clear();

                                // The end of loaded questions counts as success, just as in the
                                // multi-select path.
                                if (mCurrentPosition < mSubjectNum) {
                                    tvSubjectContent.setText(Html.fromHtml(mQuestionList.get(mCurrentPosition).getQuestionStem()));

                                    mChallengeAnswerOptionAdapter.setAnswerAndQuestionType(mQuestionList.get(mCurrentPosition).getAnswer(), mQuestionList.get(mCurrentPosition).getQuestionType());

                                    if ("radio".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                        rvSubjectOption.setVisibility(View.VISIBLE);
                                        btRight.setVisibility(View.GONE);
                                        mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                        mSelectedData.clear();
                                        mChallengeAnswerOptionAdapter.setSelection(-1);
                                        mChallengeAnswerOptionAdapter.setRight(-1);
                                        // The adapter gets the emptied checked list so that no
                                        // ticks from the earlier question appear.
                                        mChallengeAnswerOptionAdapter.setCheckedData(mCheckedStrList);
                                        if (mChallengeAnswerOptionAdapter != null) {
                                            mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                        }
                                        cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                            @Override
                                            public void onFinish() {
                                                if (isActivityExist) {
                                                    getCredit("1");
                                                }
                                            }
                                        });
                                    } else if ("trueflase".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                        rvSubjectOption.setVisibility(View.VISIBLE);
                                        btRight.setVisibility(View.GONE);
                                        mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                        mSelectedData.clear();
                                        mChallengeAnswerOptionAdapter.setSelection(-1);
                                        mChallengeAnswerOptionAdapter.setRight(-1);
                                        mChallengeAnswerOptionAdapter.setCheckedData(mCheckedStrList);
                                        if (mChallengeAnswerOptionAdapter != null) {
                                            mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                        }
                                        cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                            @Override
                                            public void onFinish() {
                                                if (isActivityExist) {
                                                    getCredit("1");
                                                }
                                            }
                                        });
                                    } else if ("checkbox".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                        rvSubjectOption.setVisibility(View.VISIBLE);
                                        btRight.setVisibility(View.VISIBLE);
                                        mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                        mChallengeAnswerOptionAdapter.setCheckedData(mCheckedStrList);
                                        if (mChallengeAnswerOptionAdapter != null) {
                                            mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                        }
                                        cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                            @Override
                                            public void onFinish() {
                                                if (isActivityExist) {
                                                    getCredit("1");
                                                }
                                            }
                                        });
                                    } else if ("fillblank".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                        rvSubjectOption.setVisibility(View.VISIBLE);
                                        btRight.setVisibility(View.VISIBLE);
                                        mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                        mChallengeAnswerOptionAdapter.setCheckedData(mCheckedStrList);
                                        if (mChallengeAnswerOptionAdapter != null) {
                                            mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                        }
                                        cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                            @Override
                                            public void onFinish() {
                                                if (isActivityExist) {
                                                    getCredit("1");
                                                }
                                            }
                                        });
                                    } else {
                                        // Unknown type: options are hidden and no countdown is
                                        // started.
                                        rvSubjectOption.setVisibility(View.GONE);
                                        btRight.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (isActivityExist) {
                                        getCredit("2");
                                    }
                                    // A finished run gets a zero duration with no listener on the
                                    // countdown.
                                    cdPbTime.setDuration(0, null);
                                }
                            }
                        }, 500);
                    }

                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityExist = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event shows the exit dialog and consumes it. Repeated events
                // from a held key go to the default handling.
                if (event.getRepeatCount() == 0) {
                    showExitDialog();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests questionNum random questions and appends them to mQuestionList. The first batch of
     * a run also builds the adapter, wires its listeners and shows question 0.
     */
    private void getChallengeAnswerList(final String questionNum) {
        GetChallengeAnswerListRequestEntity entity = new GetChallengeAnswerListRequestEntity(questionNum);
        String json = new Gson().toJson(entity);
        // User id and token from the shared user object are sent as headers on every request here.
        OkHttpUtils.postString().url("https://api.app.example/service-api/app/question/randomQuestionList")
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetChallengeAnswerListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetChallengeAnswerListResultEntity response, int id) {
                        // Code "0" is success; a missing body or an empty list adds nothing.
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                if (response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                                    // Appending rather than replacing keeps mCurrentPosition
                                    // pointing at the same question while a top-up batch arrives.
                                    mQuestionList.addAll(response.getBody().getList());

                                    // Raising the count lets the advance check in the answer paths
                                    // accept positions from the new batch.
                                    mSubjectNum = mQuestionList.size();

                                    // Only a run's first batch gets here at position 0, so top-ups
                                    // do not rebuild the adapter or re-register listeners.
                                    if (mCurrentPosition == 0) {
                                        // The adapter starts with the still-empty option list and
                                        // question 0's answer and type; the options are added
                                        // further down.
                                        mChallengeAnswerOptionAdapter = new ChallengeAnswerOptionAdapter(mContext, mSubjectOptionsList, mQuestionList.get(mCurrentPosition).getAnswer(), mQuestionList.get(mCurrentPosition).getQuestionType());
                                        rvSubjectOption.setAdapter(mChallengeAnswerOptionAdapter);
                                        // The adapter receives the same checked list that
                                        // onItemChecked keeps up to date.
                                        mChallengeAnswerOptionAdapter.setCheckedData(mCheckedStrList);

                                        // Starts timing question 0.
                                        mStartTime = System.currentTimeMillis();
                                        mChallengeAnswerOptionAdapter.setOnItemClickListener(new ChallengeAnswerOptionAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, final int position) {

                                                //单选题点击
                                                mChallengeAnswerOptionAdapter.setSelection(position);
                                                // A new tap removes any right-answer mark before
                                                // grading.
                                                mChallengeAnswerOptionAdapter.setRight(-1);
                                                mSelectedData.clear();
                                                mSelectedData.add(position);

                                                // End time is the moment of the tap, so the 500 ms
                                                // pause before grading is not counted.
                                                mEndTime = System.currentTimeMillis();

                                                // The pause lets the tapped selection show before
                                                // grading moves on or marks the right answer.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        SaveChallengeAnswerRecordRequestEntity.ListBean entity = new SaveChallengeAnswerRecordRequestEntity.ListBean();
                                                        entity.setQuestionId(mQuestionList.get(mCurrentPosition).getQuestionId());
                                                        entity.setQuestionType(mQuestionList.get(mCurrentPosition).getQuestionType());
                                                        // The record stores the tapped option's letter,
                                                        // taken by the position captured at tap time.
                                                        entity.setAnswer(mSubjectOptionsList.get(position).getOption());
                                                        entity.setAnswerDate(DateUtil.getNowDate());
                                                        entity.setAnswerTime((mEndTime - mStartTime) / 100 + "");
                                                        // A single-choice answer is right only when the
                                                        // stored answer string equals the tapped option's
                                                        // letter exactly.
                                                        if (mQuestionList.get(mCurrentPosition).getAnswer().equals(mSubjectOptionsList.get(position).getOption())) {
                                                            entity.setResult("right");
                                                            mChallengeAnswerRecordList.add(entity);
                                                            mRightNum = mCurrentPosition;

                                                            // On a right answer the position and the count of
                                                            // correct answers advance together.
                                                            mCurrentPosition++;
                                                            mStartTime = System.currentTimeMillis();
                                                            // The same top-up rule as the button paths: ten more
                                                            // questions when the new position is a multiple of
                                                            // 3.
                                                            if (mCurrentPosition > 0 && mCurrentPosition % 3 == 0) {
                                                                getChallengeAnswerList("10");
                                                            }
                                                            mSubjectOptionsList.clear();

                                                            mCheckedOptionsList.clear();
                                                            mCheckedStrList.clear();

                                                            // The selection and right-answer marks are cleared
                                                            // here, before the type branch, unlike the button
                                                            // paths, which clear them per type.
                                                            mChallengeAnswerOptionAdapter.setSelection(-1);
                                                            mChallengeAnswerOptionAdapter.setRight(-1);
                                                            mSelectedData.clear();
                                                            mChallengeAnswerOptionAdapter.setCheckedData(mCheckedStrList);

                                                            if (mCurrentPosition < mSubjectNum) {
                                                                tvSubjectContent.setText(Html.fromHtml(mQuestionList.get(mCurrentPosition).getQuestionStem()));

                                                                mChallengeAnswerOptionAdapter.setAnswerAndQuestionType(mQuestionList.get(mCurrentPosition).getAnswer(), mQuestionList.get(mCurrentPosition).getQuestionType());

                                                                // The type branches below only refill options and
                                                                // set visibility; notifying the adapter and
                                                                // restarting the countdown happen once after them
                                                                // for every type, including unknown ones.
                                                                if ("radio".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                                                    rvSubjectOption.setVisibility(View.VISIBLE);
                                                                    btRight.setVisibility(View.GONE);

                                                                    mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                                                } else if ("trueflase".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                                                    rvSubjectOption.setVisibility(View.VISIBLE);
                                                                    btRight.setVisibility(View.GONE);

                                                                    mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                                                } else if ("checkbox".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                                                    rvSubjectOption.setVisibility(View.VISIBLE);
                                                                    btRight.setVisibility(View.VISIBLE);

                                                                    mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                                                } else if ("fillblank".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                                                    rvSubjectOption.setVisibility(View.VISIBLE);
                                                                    btRight.setVisibility(View.VISIBLE);
                                                                    mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                                                } else {
                                                                    rvSubjectOption.setVisibility(View.GONE);
                                                                    btRight.setVisibility(View.VISIBLE);
                                                                }
                                                                if (mChallengeAnswerOptionAdapter != null) {
                                                                    mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                                                }
                                                                // The countdown restarts for the next question, with
                                                                // the same timeout ending as elsewhere.
                                                                cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                                                    @Override
                                                                    public void onFinish() {
                                                                        if (isActivityExist) {
                                                                            getCredit("1");
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                if (isActivityExist) {
                                                                    // Running past the loaded questions ends the run as
                                                                    // completed (type "2").
                                                                    getCredit("2");
                                                                }
                                                                cdPbTime.setDuration(0, null);
                                                            }

                                                        } else {
                                                            // A wrong tap is recorded and the run ends at once,
                                                            // without the advance.
                                                            entity.setResult("wrong");
                                                            mChallengeAnswerRecordList.add(entity);
                                                            mRightNum = mCurrentPosition;

                                                            // Finds the option whose letter equals the stored
                                                            // answer and asks the adapter to mark it, so the
                                                            // user can see the right choice.
                                                            for (int i = 0; i < mSubjectOptionsList.size(); i++) {
                                                                if (mQuestionList.get(mCurrentPosition).getAnswer().equals(mSubjectOptionsList.get(i).getOption())) {
                                                                    mChallengeAnswerOptionAdapter.setRight(i);
                                                                }
                                                            }

                                                            if (isActivityExist) {
                                                                // Type "0" ends the run as a wrong answer; the
                                                                // points request counts only the questions before
                                                                // this one.
                                                                getCredit("0");
                                                            }
                                                            cdPbTime.setDuration(0, null);
                                                        }
                                                    }
                                                }, 500);

                                            }
                                        });

                                        //复选框点击
                                        mChallengeAnswerOptionAdapter.setOnItemCheckedListener(new ChallengeAnswerOptionAdapter.OnItemCheckedListener() {
                                            // Keeps the adapter's selection map, keyed by option
                                            // letter, and both checked lists in step on every tick
                                            // change.
                                            @Override
                                            public void onItemChecked(boolean isChecked, int position, GetChallengeAnswerListResultEntity.BodyBean.ListBean.OptionsBean optionsBean) {
                                                mChallengeAnswerOptionAdapter.getIsSelected().put(optionsBean.getOption(), isChecked);
                                                if (isChecked) {
                                                    // Ticking adds in order, which fixes the letter
                                                    // order of the multi-select answer built in
                                                    // viewsClick.
                                                    mCheckedOptionsList.add(optionsBean);
                                                    mCheckedStrList.add(optionsBean.getOption());
                                                } else {
                                                    // The option object is removed by equality and the
                                                    // letter by value, so each is removed only if it was
                                                    // present.
                                                    mCheckedOptionsList.remove(optionsBean);
                                                    mCheckedStrList.remove(optionsBean.getOption());
                                                }

                                                mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                                // The adapter is handed the checked letters again
                                                // after the notify call.
                                                mChallengeAnswerOptionAdapter.setCheckedData(mCheckedStrList);

                                            }
                                        });

                                        //填空题输入框
                                        mChallengeAnswerOptionAdapter.setOnItemEditChangedListener(new ChallengeAnswerOptionAdapter.OnItemEditChangedListener() {
                                            // Each edit writes the typed text into the option's
                                            // option field, which the fill-in grading in
                                            // viewsClick compares with the content.
                                            @Override
                                            public void onItemEditChanged(View v, String s, int position) {
                                                mSubjectOptionsList.get(position).setOption(s);
                                            }
                                        });

                                        // First question of the batch: the stem is rendered as
                                        // HTML, as it is for every later question.
                                        tvSubjectContent.setText(Html.fromHtml(mQuestionList.get(mCurrentPosition).getQuestionStem()));

                                        // Except for fill-in, the option list is filled before the
                                        // visibility changes; the result is the same because
                                        // notifyDataSetChanged follows.
                                        if ("radio".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                            mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());

                                            rvSubjectOption.setVisibility(View.VISIBLE);
                                            btRight.setVisibility(View.GONE);
                                        } else if ("trueflase".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                            mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());

                                            rvSubjectOption.setVisibility(View.VISIBLE);
                                            btRight.setVisibility(View.GONE);
                                        } else if ("checkbox".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                            mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());

                                            rvSubjectOption.setVisibility(View.VISIBLE);
                                            btRight.setVisibility(View.VISIBLE);
                                        } else if ("fillblank".equals(mQuestionList.get(mCurrentPosition).getQuestionType())) {
                                            rvSubjectOption.setVisibility(View.VISIBLE);
                                            btRight.setVisibility(View.VISIBLE);

                                            mSubjectOptionsList.addAll(mQuestionList.get(mCurrentPosition).getOptions());
                                            rvSubjectOption.setVisibility(View.VISIBLE);
                                            btRight.setVisibility(View.VISIBLE);
                                        } else {
                                            rvSubjectOption.setVisibility(View.GONE);
                                            btRight.setVisibility(View.GONE);
                                        }

                                        if (mChallengeAnswerOptionAdapter != null) {
                                            mChallengeAnswerOptionAdapter.notifyDataSetChanged();
                                        }
                                        // Starts the countdown for question 0; it uses whatever
                                        // mTimeInterval holds at this moment.
                                        cdPbTime.setDuration(mTimeInterval, new CountDownProgressBar.OnFinishListener() {
                                            @Override
                                            public void onFinish() {
                                                if (isActivityExist) {
                                                    getCredit("1");
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // An empty first batch means no questions at all; an empty
                                    // top-up means no more questions, and the run continues on
                                    // those already loaded.
                                    if (mCurrentPosition == 0) {
                                        ToastUtils.show("暂无题目数据");
                                    } else {
                                        ToastUtils.show("没有更多题目了");
                                    }
                                }
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());

                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Code 108 shows the message and calls getAppVersionInfo.
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                            // Any other code closes the screen only if no questions were ever
                            // loaded; otherwise the run continues on the loaded list.
                            if (mQuestionList.size() == 0) {
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the per-question time limit in seconds and turns it into mTimeInterval for later
     * countdowns.
     */
    private void getChallengeAnswerTimeInterval() {
        OkHttpUtils.postString().url("https://api.app.example/service-api/app/home/challengeAnswerTime")
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetChallengeAnswerTimeIntervalCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetChallengeAnswerTimeIntervalResultEntity response, int id) {
                        if ("0".equals(response.getCode())) {
                            // The value is used only when it is present and non-empty; a
                            // non-numeric string would make parseInt throw in this callback.
                            if (response.getBody() != null && response.getBody().getTime() != null && !TextUtils.isEmpty(response.getBody().getTime())) {
                                // Seconds become milliseconds less one second, e.g. "60" gives 60
                                // × 1000 − 1000 = 59000, which equals the default.
                                mTimeInterval = Integer.parseInt(response.getBody().getTime()) * 1000 - 1000;
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());

                            signOutAbnormal();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 提示对话框
     *
     * @param type 0-答案错误；1-倒计时结束；2-挑战成功；3-手动结束挑战
     */
    private void showTipsDialog(final String type, String mCreditStr) {
        // A new dialog is made on each call and is the only way out of a finished run: complete or
        // restart.
        final RxDialogChallengeAnswer rxDialogChallengeAnswer = new RxDialogChallengeAnswer(mContext);
        tvDialogTitle = rxDialogChallengeAnswer.getTvTitle();
        tvDialogContent = rxDialogChallengeAnswer.getTvContent();
        tvDialogComplete = rxDialogChallengeAnswer.getTvComplete();
        tvDialogRestart = rxDialogChallengeAnswer.getTvRestart();

        if ("0".equals(type)) {
            tvDialogTitle.setText("回答错误，挑战结束");
        } else if ("1".equals(type)) {
            tvDialogTitle.setText("答题超时，挑战结束");
        } else if ("2".equals(type)) {
            tvDialogTitle.setText("挑战成功");
        } else if ("3".equals(type)) {
            tvDialogTitle.setText("挑战结束");
        }
        // mCurrentPosition is shown as the number answered correctly, followed by the points text,
        // which can be empty.
        tvDialogContent.setText("本次答对" + mCurrentPosition + "题\n" + mCreditStr);

        tvDialogComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Complete closes the dialog and the screen.
                rxDialogChallengeAnswer.cancel();
                finish();
            }
        });

        tvDialogRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxDialogChallengeAnswer.cancel();
                // Restart clears the records, position, questions, options and ticks so the next
                // fetch starts a fresh run.
                mChallengeAnswerRecordList.clear();
                mCurrentPosition = 0;
                mQuestionList.clear();
                mSubjectOptionsList.clear();

                mCheckedOptionsList.clear();
                mCheckedStrList.clear();

                mChallengeAnswerOptionAdapter.setSelection(-1);
                mChallengeAnswerOptionAdapter.setRight(-1);
                mSelectedData.clear();
                // Nulling the adapter together with position 0 makes the next list response build
                // a new adapter and register its listeners again.
                mChallengeAnswerOptionAdapter = null;
                // The new run's first question and countdown come from this fetch's response.
                getChallengeAnswerList("10");
            }
        });


        // Both touching outside and back are turned off, so only the two dialog buttons can close
        // it.
        rxDialogChallengeAnswer.setCanceledOnTouchOutside(false);
        rxDialogChallengeAnswer.setCancelable(false);

        rxDialogChallengeAnswer.show();
    }

    private void showExitDialog() {
        // Asks whether to end the challenge: the "sure" button continues, the "cancel" button
        // exits.
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.getTitleView().setTextSize(18);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setSure(getString(R.string.str_continue));
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
        rxDialogSureCancel.setCancel(getString(R.string.str_exit));
        rxDialogSureCancel.setContent(getString(R.string.str_sure_to_finish_challenge_answer));
        // Continue only closes the dialog; the countdown and current question are left as they
        // are.
        rxDialogSureCancel.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxDialogSureCancel.dismiss();
            }
        });
        // Exit stops the countdown for this run and ends it as type "3" through the points
        // request.
        rxDialogSureCancel.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxDialogSureCancel.dismiss();
                // A zero duration with no listener is set first so that no timeout ending can
                // follow the manual one.
                cdPbTime.setDuration(0, null);
                getCredit("3");
            }
        });

        rxDialogSureCancel.show();
    }

    /**
     * 加分处理
     *
     * @param mType 0-答案错误；1-倒计时结束；2-挑战成功；3-手动结束挑战
     */
    private void getCredit(final String mType) {
        //挑战结束，上传本次答题记录
        saveChallengeAnswerRecord(mChallengeAnswerRecordList);
        // The points request sends "challengeAnswer" and mCurrentPosition as a string, e.g. "4"
        // after four correct answers. It is sent right after the record upload without waiting for
        // it, so the two requests may finish in either order.
        OkHttpUtils.postString().url("https://api.app.example/service-api/app/home/addPoint")
                .content(new Gson().toJson(new AddCreditRequestEntity("challengeAnswer", mCurrentPosition + "")))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new AddCreditCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        // On success the server message becomes the points text in the tips
                        // dialog.
                        if ("0".equals(response.getCode())) {
                            //显示提示框
                            showTipsDialog(mType, response.getMsg());
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());

                            // Codes 102, 103 and 105 sign out, and no tips dialog is shown.
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Code 108 requests version info instead of showing the dialog.
                            getAppVersionInfo();
                        } else if ("333".equals(response.getCode()) || "222".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            showTipsDialog(mType, "");
                        } else {
                            // Any other code only toasts, so no dialog appears and the run stays
                            // on screen.
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 记录答案
     */
    private void saveChallengeAnswerRecord(List<SaveChallengeAnswerRecordRequestEntity.ListBean> mRecordList) {
        // Uploads all records of the run wrapped in one request entity; every outcome, success
        // included, shows the server message as a toast.
        OkHttpUtils.postString().url("https://api.app.example/service-api/app/question/saveAnswerRecord")
                .content(new Gson().toJson(new SaveChallengeAnswerRecordRequestEntity(mRecordList)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new SaveChallengeAnswerRecordCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());

                            // Codes 102, 103 and 105 lead to signOutAbnormal here as in the other
                            // requests.
                            signOutAbnormal();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }
}
