/*
 * Shows the chapters of the user's current course, read from the local LitePal database in
 * ascending sort order, and routes a tapped chapter to an unlock dialog, to a question download,
 * or straight to SelectExercisesTypeActivity. The route depends on the stored UserChapterInfo row
 * (vip flag and unlock state) and on the chapter's hasSynData flag, where only "Y" counts as
 * already synced. Unlocking and fetching questions are JSON POST requests that carry the user id
 * and token as headers. A successful fetch hands its response through fields to
 * ChapterQuestionSynAsyncTask, which stores the questions and options, marks the chapter synced
 * and opens the exercise screen. A RefreshChapterList event on EventBus, or a successful unlock,
 * clears the list and reloads it.
 */
package com.project.ideologicalpoliticalcloud.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.activity.SelectExercisesTypeActivity;
import com.project.ideologicalpoliticalcloud.app.adapter.ChapterAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.callback.GetChapterAnswerListCallback;
import com.project.ideologicalpoliticalcloud.app.callback.UnlockChapterCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.Chapter;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterInfo;
import com.project.ideologicalpoliticalcloud.app.event.RefreshChapterList;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetChapterAnswerListRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.UnlockChapterRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetChapterAnswerListResultEntity;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogCommon;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

/**
 * Fragment built on the project base class, filling in its hooks getLayoutId, initViews, initData,
 * registerListener and viewsClick; only the first two do any work here, and initViews uses
 * mContext, which is assigned only in getLayoutId.
 */
public class ChapterExercisesFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {

    /**
     * Activity context, assigned only in getLayoutId and used to build the layout manager, the
     * adapter, the dialog and every intent.
     */
    private Context mContext;

    /**
     * The first four views are taken from each new RxDialogCommon in showTipsDialog; tvNoData
     * comes from the layout and is shown in place of the list when there are no chapters or no
     * current course.
     */
    private TextView tvTitle, tvContent, tvConfirm, tvCancel, tvNoData;

    private XRecyclerView xrvChapterExercises;
    /**
     * Created on the first non-empty load and set to null in onDestroyView, so the first load
     * after the view is rebuilt creates a fresh adapter.
     */
    private ChapterAdapter mChapterAdapter;

    /**
     * The adapter is given this same list object, and the field is never reassigned, only cleared
     * and refilled. getChapterList appends to it, so callers clear it first or chapters would
     * appear twice.
     */
    private List<Chapter> mChapterList = new ArrayList<>();

    /**
     * Chapter id and name of the latest successful question fetch, set in getChapterQuestionList's
     * response just before ChapterQuestionSynAsyncTask starts and read by that task's
     * onPostExecute.
     */
    private String mCurrentChapterId = "";
    private String mCurrentChapterName = "";

    /**
     * Latest successful question-list response, passed to ChapterQuestionSynAsyncTask through this
     * field rather than as a task parameter; doInBackground reads it, so it must be set before
     * execute.
     */
    private GetChapterAnswerListResultEntity mGetChapterAnswerListResultEntity;

    @Override
    public int getLayoutId() {
        // Stored here because initViews needs it for the layout manager and getChapterList needs
        // it for the adapter.
        mContext = getActivity();
        return R.layout.fragment_chapter_exercises;
    }

    @Override
    public void initViews() {
        xrvChapterExercises = findView(R.id.xrv_chapter_exercises);
        tvNoData = findView(R.id.tv_no_data);
        xrvChapterExercises.setLayoutManager(new LinearLayoutManager(mContext));
        // The list is static: paging and pull refresh are off, and the empty hint blanks the
        // footer's no-more text.
        xrvChapterExercises.setLoadingMoreEnabled(false);
        xrvChapterExercises.setPullRefreshEnabled(false);
        xrvChapterExercises.getDefaultFootView().setNoMoreHint("");
        // Without a current course id there is nothing to query, so the no-data view replaces the
        // list.
        if (!TextUtils.isEmpty(IdeologicalPoliticalCloudField.user.getCurrentCourseId())) {
            getChapterList(IdeologicalPoliticalCloudField.user.getCurrentCourseId());
        } else {
            xrvChapterExercises.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so refresh events are handled only
        // while the view exists, and each register has a matching unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * Appends the chapters of courseId, sorted by their sort column, to mChapterList without
     * clearing it first. When rows are found, the list is shown, the adapter is created or
     * notified, and the click listener is set again; when none are found, the no-data view
     * replaces the list.
     */
    private void getChapterList(String courseId) {
        List<Chapter> chapterList;
        chapterList = LitePal.where("courseId = ?", courseId).order("sort asc").find(Chapter.class);

        if (chapterList != null && chapterList.size() > 0) {
            mChapterList.addAll(chapterList);
            xrvChapterExercises.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            if (mChapterAdapter == null) {
                mChapterAdapter = new ChapterAdapter(mContext, mChapterList);
                xrvChapterExercises.setAdapter(mChapterAdapter);
                // A new adapter starts at the top; later loads keep the existing adapter and only
                // notify it.
                xrvChapterExercises.scrollToPosition(0);
            } else {
                mChapterAdapter.notifyDataSetChanged();
            }
            // Set again on every non-empty load, including reloads after an event or an unlock.
            mChapterAdapter.setOnItemClickListener(new ChapterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes mChapterList, the same list the adapter shows, so it gives
                    // the tapped chapter.
                    String currentChapterId = mChapterList.get(position).getChapterId();
                    // Unlock and vip info is stored per user, course and chapter; if no row
                    // matches, the tap does nothing.
                    List<UserChapterInfo> chapterInfoList = LitePal.where("userId = ? and courseId = ? and chapterId = ?",
                            IdeologicalPoliticalCloudField.user.getUserId(),
                            IdeologicalPoliticalCloudField.user.getCurrentCourseId(),
                            currentChapterId)
                            .find(UserChapterInfo.class);
                    if (chapterInfoList != null && chapterInfoList.size() > 0) {
                        String vipState = chapterInfoList.get(0).getVip();//是否为vip专享课程：1是
                        String userChapterState = chapterInfoList.get(0).getState();//用户章节的解锁状态：1已解锁；0未解锁
                        // Vip chapters skip the unlock-state check and go straight to the sync
                        // check.
                        if (vipState.equals("1")) {//为vip专享课程
                            List<Chapter> chapterList = LitePal.where("chapterId = ? ", currentChapterId).find(Chapter.class);
                            if (chapterList != null && chapterList.size() > 0) {
                                // Only a hasSynData of exactly "Y" counts as synced; null, an
                                // empty string, the text "null" or any other value leads to a
                                // download. Example: a chapter stored with "N" is fetched, while
                                // one stored with "Y" opens the exercise screen.
                                if (chapterList.get(0).getHasSynData() == null || TextUtils.isEmpty(chapterList.get(0).getHasSynData())
                                        || "null".equals(chapterList.get(0).getHasSynData())
                                        || !"Y".equals(chapterList.get(0).getHasSynData())) {
                                    // In this branch the chapter's stored questions and options
                                    // are deleted first, so the rows saved after the download
                                    // replace the old ones instead of sitting beside them.
                                    LitePal.deleteAll(ChapterQuestionBank.class, "chapterId = ? ", mChapterList.get(position).getChapterId());
                                    LitePal.deleteAll(ChapterQuestionBankOption.class, "chapterId = ? ", mChapterList.get(position).getChapterId());
                                    getChapterQuestionList(currentChapterId, mChapterList.get(position).getChapterName());
                                    // Dismissed by the fetch callbacks, or on success by
                                    // ChapterQuestionSynAsyncTask.onPostExecute.
                                    showLoadingDialog(getString(R.string.str_data_loading));
                                } else {
                                    Intent intent = new Intent(mContext, SelectExercisesTypeActivity.class);
                                    intent.putExtra("chapterId", mChapterList.get(position).getChapterId());
                                    intent.putExtra("chapterName", mChapterList.get(position).getChapterName());
                                    // Every launch of SelectExercisesTypeActivity in this class
                                    // passes chapterId and chapterName with request code
                                    // TO_SELECT_EXERCISE_TYPE.
                                    startActivityForResult(intent, BasicParameters.TO_SELECT_EXERCISE_TYPE);
                                }
                            }
                        } else {//不是vip专享课程
                            // A locked non-vip chapter asks the user to spend its unlockPoints;
                            // after a successful unlock, unlockChapter runs the same sync check
                            // itself.
                            if ("0".equals(userChapterState)) {//章节未解锁
                                showTipsDialog(currentChapterId, mChapterList.get(position).getChapterName(), mChapterList.get(position).getUnlockPoints());
                            } else {
                                // Unlocked chapter: same synced check as the vip branch, but
                                // stored questions are not deleted before fetching.
                                List<Chapter> chapterList = LitePal.where("chapterId = ? ", currentChapterId).find(Chapter.class);
                                if (chapterList != null && chapterList.size() > 0) {
                                    if (chapterList.get(0).getHasSynData() == null || TextUtils.isEmpty(chapterList.get(0).getHasSynData())
                                            || "null".equals(chapterList.get(0).getHasSynData())
                                            || !"Y".equals(chapterList.get(0).getHasSynData())) {
                                        getChapterQuestionList(mChapterList.get(position).getChapterId(), mChapterList.get(position).getChapterName());
                                        showLoadingDialog(getString(R.string.str_data_loading));
                                    } else {
                                        Intent intent = new Intent(mContext, SelectExercisesTypeActivity.class);
                                        intent.putExtra("chapterId", mChapterList.get(position).getChapterId());
                                        intent.putExtra("chapterName", mChapterList.get(position).getChapterName());
                                        startActivityForResult(intent, BasicParameters.TO_SELECT_EXERCISE_TYPE);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } else {
            xrvChapterExercises.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No work here; loading happens in initViews, and clicks go through the adapter listener and
     * the dialog buttons.
     */
    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View v) {

    }

    /**
     * 刷新章节列表
     *
     * @param refreshChapterList 刷新章节列表的事件
     */
    @Subscribe
    public void onEvent(RefreshChapterList refreshChapterList) {
        // Cleared before reloading because getChapterList appends; the adapter is told right away
        // so it does not keep the old item count.
        mChapterList.clear();
        if (mChapterAdapter != null) {
            mChapterAdapter.notifyDataSetChanged();
        }
        // Reads the current course id at event time, so after a course switch this event shows the
        // new course's chapters.
        getChapterList(IdeologicalPoliticalCloudField.user.getCurrentCourseId());
    }

    /**
     * Shows a confirm dialog with the point cost in its title; touching outside doesn't close it,
     * so the user must choose confirm or cancel. Confirm closes it, starts the unlock request and
     * shows the uploading dialog, which the request callbacks dismiss.
     */
    private void showTipsDialog(final String chapterId, final String chapterName, final String unlockPoints) {
        final RxDialogCommon rxDialogCommon = new RxDialogCommon(mContext);
        tvTitle = rxDialogCommon.getTvTitle();
        tvContent = rxDialogCommon.getTvContent();
        tvConfirm = rxDialogCommon.getTvConfirm();
        tvCancel = rxDialogCommon.getTvCancel();
        tvTitle.setText("确定使用" + unlockPoints + "积分兑换吗?");
        tvContent.setText("兑换成功后永久有效");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogCommon.cancel();
                unlockChapter(chapterId, chapterName);
                showLoadingDialog(getString(R.string.str_data_uploading));
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogCommon.cancel();
            }
        });

        rxDialogCommon.setCanceledOnTouchOutside(false);
        rxDialogCommon.show();
    }

    /**
     * Posts the chapter id as JSON, with the user id as the appId header and the token. On code
     * "0" the local UserChapterInfo row is marked unlocked ("1"), the list is reloaded and the
     * sync check runs. Codes 102, 103 and 105 force a sign-out, 108 fetches version info, and any
     * other code only shows the server message.
     */
    private void unlockChapter(final String currentCourseLineId, final String currentCourseLineName) {
        OkHttpUtils
                .postString()
                .url("https://api.cloud.example/cloud-api/app/course/unlockCourseLine")
                .content(
                        new Gson().toJson(new UnlockChapterRequestEntity(currentCourseLineId))
                )
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new UnlockChapterCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the uploading dialog is closed and no local data changes.
                        ToastUtils.show(R.string.str_request_failed);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            List<UserChapterInfo> userChapterInfoList = LitePal.where("userId = ? and courseId = ? and chapterId = ?",
                                    IdeologicalPoliticalCloudField.user.getUserId(),
                                    IdeologicalPoliticalCloudField.user.getCurrentCourseId(),
                                    currentCourseLineId)
                                    .find(UserChapterInfo.class);
                            // Only an existing row is updated: the state set on this fresh object
                            // is written to every row matching user, course and chapter.
                            if (userChapterInfoList != null && userChapterInfoList.size() > 0) {
                                UserChapterInfo userChapterInfo = new UserChapterInfo();
                                userChapterInfo.setState("1");
                                userChapterInfo.updateAll("userId = ? and courseId = ? and chapterId = ?",
                                        IdeologicalPoliticalCloudField.user.getUserId(),
                                        IdeologicalPoliticalCloudField.user.getCurrentCourseId(),
                                        currentCourseLineId);
                            }
                            // The list is reloaded from the database after the state change, and
                            // it is cleared first because getChapterList appends.
                            mChapterList.clear();
                            if (mChapterAdapter != null) {
                                mChapterAdapter.notifyDataSetChanged();
                            }
                            getChapterList(IdeologicalPoliticalCloudField.user.getCurrentCourseId());
                            // After an unlock, the same sync check as a list click decides whether
                            // to download the questions or open the exercise screen directly,
                            // unless this fragment was removed while the request ran.
                            List<Chapter> chapterList = LitePal.where("chapterId = ? ", currentCourseLineId).find(Chapter.class);
                            if (isAdded() && chapterList != null && chapterList.size() > 0) {
                                if (chapterList.get(0).getHasSynData() == null || TextUtils.isEmpty(chapterList.get(0).getHasSynData())
                                        || "null".equals(chapterList.get(0).getHasSynData())
                                        || !"Y".equals(chapterList.get(0).getHasSynData())) {
                                    getChapterQuestionList(currentCourseLineId, currentCourseLineName);
                                    showLoadingDialog(getString(R.string.str_data_loading));
                                } else {
                                    Intent intent = new Intent(mContext, SelectExercisesTypeActivity.class);
                                    intent.putExtra("chapterId", currentCourseLineId);
                                    intent.putExtra("chapterName", currentCourseLineName);
                                    startActivityForResult(intent, BasicParameters.TO_SELECT_EXERCISE_TYPE);
                                }
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // signOutAbnormal and getAppVersionInfo are inherited from the base
                            // fragment; each of these codes shows the server message first.
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else if ("333".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Posts the chapter id to fetch its questions. On code "0" with a non-empty list, the response
     * and the chapter id and name go into fields and ChapterQuestionSynAsyncTask takes over,
     * keeping the loading dialog open. Every other outcome closes the dialog here, with the same
     * session and version handling as unlockChapter.
     */
    private void getChapterQuestionList(final String currentCourseLineId, final String currentCourseLineName) {
        OkHttpUtils
                .postString()
                .url("https://api.cloud.example/cloud-api/app/question/questionList")
                .content(
                        new Gson().toJson(new GetChapterAnswerListRequestEntity(currentCourseLineId))
                )
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetChapterAnswerListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(GetChapterAnswerListResultEntity response, int id) {
                        if ("0".equals(response.getCode())) {
                            // Stored before the body checks, but only the non-empty branch goes on
                            // to use it.
                            mGetChapterAnswerListResultEntity = response;
                            if (response.getBody() != null) {
                                if (response.getBody().getList() != null && response.getBody().getList().size() > 0) {
                                    // Set before execute because the task reads these fields
                                    // instead of taking parameters.
                                    mCurrentChapterId = currentCourseLineId;
                                    mCurrentChapterName = currentCourseLineName;
                                    new ChapterQuestionSynAsyncTask().execute();
                                } else {
                                    ToastUtils.show("暂无题目数据");
                                    dismissLoadingDialog();
                                }
                            } else {
                                dismissLoadingDialog();
                            }
                        } else {
                            dismissLoadingDialog();
                            if ("102".equals(response.getCode()) || "103".equals(response.getCode())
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
                    }
                });
    }

    /**
     * Turns the stored response into ChapterQuestionBank and ChapterQuestionBankOption rows in the
     * background, then marks the chapter synced and opens the mode choice on the main thread. It
     * relies on mGetChapterAnswerListResultEntity having a non-null body and list, which
     * getChapterQuestionList checks before execute.
     */
    public class ChapterQuestionSynAsyncTask extends AsyncTask<Void, Void, GetChapterAnswerListResultEntity> {
        @Override
        protected GetChapterAnswerListResultEntity doInBackground(Void... voids) {
            GetChapterAnswerListResultEntity response = mGetChapterAnswerListResultEntity;
            final List<ChapterQuestionBank> chapterQuestionBankTransList = new ArrayList<>();
            final List<ChapterQuestionBankOption> chapterQuestionBankOptionTransList = new ArrayList<>();
            // Each list item is one question; its courseLineId becomes the stored chapterId, the
            // column that chapter lookups here query.
            List<GetChapterAnswerListResultEntity.BodyBean.ListBean> list = response.getBody().getList();
            int listSize = list.size();
            for (int listIndex = 0; listIndex < listSize; listIndex++) {
                final ChapterQuestionBank chapterQuestionBank = new ChapterQuestionBank();
                chapterQuestionBank.setCourseId(list.get(listIndex).getCourseId());
                chapterQuestionBank.setChapterId(list.get(listIndex).getCourseLineId());
                chapterQuestionBank.setQuestionId(list.get(listIndex).getQuestionId());
                chapterQuestionBank.setQuestionStem(list.get(listIndex).getQuestionStem());
                chapterQuestionBank.setQuestionType(list.get(listIndex).getQuestionType());
                chapterQuestionBank.setQuestionTypeName(list.get(listIndex).getQuestionTypeName());
                chapterQuestionBank.setAnalysis(list.get(listIndex).getAnalysis());
                chapterQuestionBank.setAnswer(list.get(listIndex).getAnswer());
                chapterQuestionBank.setIsUpperLower(list.get(listIndex).getIsUpperLower());
                chapterQuestionBank.setIsSort(list.get(listIndex).getIsSort());
                chapterQuestionBank.setScore(list.get(listIndex).getScore());
                chapterQuestionBank.setCreateDate(list.get(listIndex).getCreateDate());
                // Each option gets the same course, chapter and question ids as its question, plus
                // a link to the question object; a question with null or empty options gets no
                // option rows. Example: two questions with four options each give two question
                // rows and eight option rows.
                if (list.get(listIndex).getOptions() != null && list.get(listIndex).getOptions().size() > 0) {
                    List<GetChapterAnswerListResultEntity.BodyBean.ListBean.OptionsBean> optionList = list.get(listIndex).getOptions();
                    int optionListSize = optionList.size();
                    for (int optionListIndex = 0; optionListIndex < optionListSize; optionListIndex++) {
                        final ChapterQuestionBankOption chapterQuestionBankOption = new ChapterQuestionBankOption();
                        chapterQuestionBankOption.setCourseId(list.get(listIndex).getCourseId());
                        chapterQuestionBankOption.setChapterId(list.get(listIndex).getCourseLineId());
                        chapterQuestionBankOption.setQuestionId(list.get(listIndex).getQuestionId());
                        chapterQuestionBankOption.setOption(optionList.get(optionListIndex).getOption());
                        chapterQuestionBankOption.setContent(optionList.get(optionListIndex).getContent());
                        chapterQuestionBankOption.setChapterQuestionBank(chapterQuestionBank);
                        chapterQuestionBankOptionTransList.add(chapterQuestionBankOption);
                    }
                }
                chapterQuestionBankTransList.add(chapterQuestionBank);
            }

            // Saved in turn on this task's thread (run, not start), so the questions exist before
            // onPostExecute opens the mode choice.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Questions are saved before options; an empty list skips the save call.
                    if (chapterQuestionBankTransList.size() > 0) {
                        LitePal.saveAll(chapterQuestionBankTransList);
                    }
                }
            }.run();

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (chapterQuestionBankOptionTransList.size() > 0) {
                        LitePal.saveAll(chapterQuestionBankOptionTransList);
                    }
                }
            }.run();

            // The same response goes to onPostExecute, which takes the chapter id and name from
            // the fields instead.
            return response;
        }

        @Override
        protected void onPostExecute(GetChapterAnswerListResultEntity response) {
            super.onPostExecute(response);
            // hasSynData is set to "Y" only when a matching chapter row exists. After that, a
            // click on the chapter opens SelectExercisesTypeActivity without fetching again. The
            // activity is opened here even if no row matched, but not once this fragment was
            // removed (the user left the list while the questions were fetched and saved).
            List<Chapter> chapterList = LitePal.where("chapterId = ? ", mCurrentChapterId).find(Chapter.class);
            if (chapterList != null && chapterList.size() > 0) {
                Chapter chapter = new Chapter();
                chapter.setHasSynData("Y");
                chapter.updateAll("chapterId = ?", mCurrentChapterId);
            }
            // Closed before the isAdded check, so the loading dialog goes away even when the
            // screen isn't opened.
            dismissLoadingDialog();
            if (isAdded()) {
                Intent intent = new Intent(mContext, SelectExercisesTypeActivity.class);
                intent.putExtra("chapterId", mCurrentChapterId);
                intent.putExtra("chapterName", mCurrentChapterName);
                startActivityForResult(intent, BasicParameters.TO_SELECT_EXERCISE_TYPE);
            }
        }
    }

    /**
     * Drops the chapter data and the adapter along with the view, so a later getChapterList builds
     * a fresh adapter from an empty list. It also unregisters the subscriber registered in
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mChapterList.clear();
        mChapterAdapter = null;
        EventBus.getDefault().unregister(this);
    }
}
