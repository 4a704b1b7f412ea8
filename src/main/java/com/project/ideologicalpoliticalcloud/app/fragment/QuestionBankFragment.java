/*
 * Shows the question-bank tab. It loads the school's courses from the local LitePal database,
 * stores the chosen course on the shared user object and posts refresh events so the hosted
 * exercise lists reload. Over HTTP it records the login credit and fetches today's credit
 * breakdown, which is drawn as coloured point values. A radio group swaps one of three exercise
 * fragments into a single frame. EventBus registration is tied to the view lifecycle so that
 * course-list refresh events reach this fragment only while its view exists.
 */
package com.project.ideologicalpoliticalcloud.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.activity.ChallengeAnswerActivity;
import com.project.ideologicalpoliticalcloud.app.adapter.DataSelectAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.callback.AddCreditCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetTodayCreditDetailsCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.Course;
import com.project.ideologicalpoliticalcloud.app.event.RefreshChapterList;
import com.project.ideologicalpoliticalcloud.app.event.RefreshCourseList;
import com.project.ideologicalpoliticalcloud.app.event.RefreshExamList;
import com.project.ideologicalpoliticalcloud.app.requestEntity.AddCreditRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.DataSelectEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetTodayCreditDetailsResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.vondear.rxui.view.dialog.RxDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.LitePal;

/**
 * Hosts the course picker, the credit summary and a container for the chapter, mock-test and
 * internal-exam lists, switched by a radio group. Each course change goes through the shared user
 * object and is then broadcast through EventBus.
 */
public class QuestionBankFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {

    private Context mContext;

    private TextView tvSubject;

    private TextView tvShare;

    private TextView tvChallengeGo;

    private TextView tvTodayIntegral;

    private TextView tvLoginIntegral;

    private TextView tvChallengeIntegral;

    private TextView tvNewsIntegral;

    private RadioGroup rgExercisesType;

    private RadioButton rbChapterExercises;

    private RadioButton rbMockTest;

    private RadioButton rbInternalExamination;

    private FrameLayout actMainLayoutFrame;

    /**
     * Backing list for the course dialog. It is cleared and refilled on each opening, so the
     * adapter positions always match the courses of the latest query.
     */
    private List<DataSelectEntity> mDataSelectList = new ArrayList<>();
    private DataSelectAdapter mDataSelectAdapter;

    /**
     * Latest instance for each tab. The chapter one is set in initViews, and the other two stay
     * null until their radio button is first checked.
     */
    private ChapterExercisesFragment mChapterExercisesFragment;
    private MockTestFragment mMockTestFragment;
    private InternalExaminationFragment mInternalExaminationFragment;

    private String mSubjectId = "";
    private String mSubjectName = "";

    @Override
    public int getLayoutId() {
        // The activity is cached here because this is the first hook the base class calls. The
        // dialog, the sharing call and the challenge intent all use mContext later, so they depend
        // on this having run.
        mContext = getActivity();
        return R.layout.fragment_question_bank;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        // The login-credit request starts before the views are looked up. Its success handler then
        // requests today's details, which write into the views found below.
        getCredit();
        tvSubject = findView(R.id.tv_subject);
        tvShare = findView(R.id.tv_share);
        tvChallengeGo = findView(R.id.tv_challenge_go);
        tvTodayIntegral = findView(R.id.tv_today_integral);
        tvLoginIntegral = findView(R.id.tv_login_integral);
        tvChallengeIntegral = findView(R.id.tv_challenge_integral);
        tvNewsIntegral = findView(R.id.tv_news_integral);
        rgExercisesType = findView(R.id.rg_exercises_type);
        rbChapterExercises = findView(R.id.rb_chapter_exercises);
        rbMockTest = findView(R.id.rb_mock_test);
        rbInternalExamination = findView(R.id.rb_internal_examination);
        actMainLayoutFrame = findView(R.id.act_main_layout_frame);

        // Until today's details arrive, the total is blank and each row shows only its label
        // prefix, with no value.
        tvTodayIntegral.setText("");
        tvLoginIntegral.setText("登录得分：");
        tvChallengeIntegral.setText("挑战答题得分：");
        tvNewsIntegral.setText("浏览新闻得分：");

        tvSubject.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvChallengeGo.setOnClickListener(this);

        // The chapter exercises list is the default content of the frame and matches the radio
        // button that starts checked.
        mChapterExercisesFragment = new ChapterExercisesFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.act_main_layout_frame, mChapterExercisesFragment);
        transaction.commit();

        // Each tab selection builds a new fragment instance and replaces whatever occupies the
        // frame. A tab's earlier state is therefore not kept when the user switches back to it.
        rgExercisesType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The transaction runs on the hosting activity's fragment manager, using the same
                // container id as the initial commit above.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.rb_chapter_exercises:
                        hideFragment(transaction);
                        mChapterExercisesFragment = new ChapterExercisesFragment();
                        transaction.replace(R.id.act_main_layout_frame, mChapterExercisesFragment);
                        transaction.commit();
                        break;
                    case R.id.rb_mock_test:
                        hideFragment(transaction);
                        mMockTestFragment = new MockTestFragment();
                        transaction.replace(R.id.act_main_layout_frame, mMockTestFragment);
                        transaction.commit();
                        break;
                    case R.id.rb_internal_examination:
                        hideFragment(transaction);
                        mInternalExaminationFragment = new InternalExaminationFragment();
                        transaction.replace(R.id.act_main_layout_frame, mInternalExaminationFragment);
                        transaction.commit();
                        break;
                    default:
                        break;
                }
            }
        });
        tvSubject.setText("选择课程");
        // With no saved course, the first course of the user's school is picked silently. With a
        // saved one, its name is shown and the refresh events are posted at once so the child
        // lists load for that course.
        if (TextUtils.isEmpty(IdeologicalPoliticalCloudField.user.getCurrentCourseId())) {
            getCourseList(IdeologicalPoliticalCloudField.user.getSchoolId(), true);
        } else {
            tvSubject.setText(IdeologicalPoliticalCloudField.user.getCurrentCourseName());
            EventBus.getDefault().post(new RefreshChapterList());
            EventBus.getDefault().post(new RefreshExamList());
        }
    }

    @Override
    public void registerListener() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregister in onDestroyView. A second onViewCreated
        // after a destroyed view therefore registers a fresh subscription and not a duplicate one.
        EventBus.getDefault().register(this);
    }

    /**
     * autoSelect separates startup and event-driven selection from a user tap. Auto mode takes the
     * first row of the query and stays silent when nothing is found. Manual mode opens the picker
     * and shows a toast on an empty result. For example, a tap when the school has no stored
     * courses shows the "no course" toast, while startup just leaves the label as the placeholder
     * text.
     */
    private void getCourseList(String schoolId, boolean autoSelect) {
        // 从数据库获取课程数据
        List<Course> courseList = LitePal.where("schoolId = ?", schoolId).find(Course.class);
        if (courseList != null && courseList.size() > 0) {
            if (autoSelect) {
                // The selection is written to the shared user object before the events are posted,
                // so subscribers that read the current course id see the new value.
                IdeologicalPoliticalCloudField.user.setCurrentCourseId(courseList.get(0).getCourseId());
                IdeologicalPoliticalCloudField.user.setCurrentCourseName(courseList.get(0).getCourseName());
                mSubjectName = courseList.get(0).getCourseName();
                mSubjectId = courseList.get(0).getCourseId();
                tvSubject.setText(mSubjectName);
                EventBus.getDefault().post(new RefreshChapterList());
                EventBus.getDefault().post(new RefreshExamList());
            } else {
                showSelectCourseDialog(courseList);
            }
        } else {
            if (!autoSelect) {
                ToastUtils.show("暂无课程信息");
            }
        }
    }

    @Subscribe
    public void onEvent(RefreshCourseList refreshCourseList) {
        getCourseList(IdeologicalPoliticalCloudField.user.getSchoolId(), true);
    }

    /**
     * Sends an empty base request as JSON, with the user id in the appId header and the token
     * header. A code of "0" with a null body changes nothing, so the labels keep their earlier
     * text.
     */
    private void getTodayCreditDetails() {
        final String url = "https://api.politics-cloud.example/cloud-api/app/home/toDayPointRecord";
        OkHttpUtils.postString()
                .url(url)
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetTodayCreditDetailsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetTodayCreditDetailsResultEntity response, int id) {
                        // Codes 102, 103 and 105 show the server message and call signOutAbnormal.
                        // Code 108 is only logged, and any other code shows the message.
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                tvTodayIntegral.setText(response.getBody().getTotal());
                                // Each label is cleared before the spanned text is appended.
                                // Without this, every call (one on each resume) would add another
                                // copy to the existing text.
                                tvLoginIntegral.setText("");
                                SpannableString spanString = new SpannableString("登录得分：" + response.getBody().getLogin());
                                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff6003"));
                                // The span start equals the length of the label prefix, so only
                                // the value after it is coloured. For example, a login value of
                                // "2" gives a 6-character string, and the span covers index 5 up
                                // to 6. The two other rows use 7 because their prefixes are seven
                                // characters long.
                                spanString.setSpan(span, 5, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvLoginIntegral.append(spanString);
                                tvChallengeIntegral.setText("");
                                SpannableString spanString2 = new SpannableString("挑战答题得分：" + response.getBody().getChallengeAnswer());
                                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#ff6003"));
                                spanString2.setSpan(span2, 7, spanString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvChallengeIntegral.append(spanString2);

                                tvNewsIntegral.setText("");
                                SpannableString spanString3 = new SpannableString("浏览新闻得分：" + response.getBody().getNews());
                                ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#ff6003"));
                                spanString3.setSpan(span3, 7, spanString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvNewsIntegral.append(spanString3);
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            LogUtils.d("need update");
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Posts a "login" credit request with an empty second argument and the same auth headers. On
     * code "0" it shows the server message and then reloads today's details, so the totals include
     * the points just added.
     */
    private void getCredit() {
        final String url = "https://api.politics-cloud.example/cloud-api/app/home/addPoint";
        OkHttpUtils.postString()
                .url(url)
                .content(new Gson().toJson(new AddCreditRequestEntity("login", "")))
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
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getTodayCreditDetails();
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("333".equals(response.getCode()) || "222".equals(response.getCode())) {
                            // do nothing
                            LogUtils.d("do nothing");
                        } else if ("108".equals(response.getCode())) {
                            LogUtils.d("need update");
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (mChapterExercisesFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(mChapterExercisesFragment);
        }
        if (mMockTestFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(mMockTestFragment);
        }
        if (mInternalExaminationFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(mInternalExaminationFragment);
        }
    }

    @Override
    public void viewsClick(View view) {
        switch (view.getId()) {
            // Each button goes through ButtonUtils.isFastDoubleClick with its own view id, so a
            // quick second tap on the same button is ignored.
            case R.id.tv_subject:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_subject)) {
                    // Passing false always leads to the picker dialog, or to the empty-course
                    // toast, and never to silent auto-selection.
                    getCourseList(IdeologicalPoliticalCloudField.user.getSchoolId(), false);
                }
                break;
            case R.id.tv_share:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_share)) {
                    CommonUtils.showShare(mContext, "all", "", "");
                }
                break;
            case R.id.tv_challenge_go:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_challenge_go)) {
                    // The challenge screen is started with request code TO_CHALLENGE_ANSWER.
                    startActivityForResult(new Intent(mContext, ChallengeAnswerActivity.class), BasicParameters.TO_CHALLENGE_ANSWER);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts each Course into a DataSelectEntity, using the course id as id and the course name
     * as value with an empty type. It then shows the list in a dialog whose row clicks apply the
     * selection.
     */
    private void showSelectCourseDialog(List<Course> respondBodyList) {
        mDataSelectList.clear();
        for (int i = 0; i < respondBodyList.size(); i++) {
            DataSelectEntity dataSelectEntity = new DataSelectEntity();
            dataSelectEntity.setId(respondBodyList.get(i).getCourseId());
            dataSelectEntity.setType("");
            dataSelectEntity.setValue(respondBodyList.get(i).getCourseName());
            mDataSelectList.add(dataSelectEntity);
        }
        // A new adapter is built on each opening around the refilled shared list, so no adapter
        // from an earlier opening is reused.
        mDataSelectAdapter = new DataSelectAdapter(mContext, mDataSelectList);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_list, null);
        final RxDialog rxDialog = new RxDialog(mContext);
        rxDialog.setContentView(view);
        XRecyclerView rvDialogList = view.findViewById(R.id.xrv_dialog_list);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(getString(R.string.str_select_subject));
        rvDialogList.setLayoutManager(new LinearLayoutManager(mContext));
        // The list holds the complete query result, so pull-to-refresh and load-more are turned
        // off.
        rvDialogList.setPullRefreshEnabled(false);
        rvDialogList.setLoadingMoreEnabled(false);
        rvDialogList.setAdapter(mDataSelectAdapter);
        mDataSelectAdapter.setOnItemClickListener(new DataSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mDataSelectList, which the adapter was built on. Clicked
                // rows therefore map to the course at the same index in the query result.
                rxDialog.dismiss();
                mSubjectName = mDataSelectList.get(position).getValue();
                mSubjectId = mDataSelectList.get(position).getId();
                tvSubject.setText(mSubjectName);
                // The same update order as auto-selection applies here: the shared user object is
                // changed first, then the two refresh events are posted.
                IdeologicalPoliticalCloudField.user.setCurrentCourseId(mDataSelectList.get(position).getId());
                IdeologicalPoliticalCloudField.user.setCurrentCourseName(mDataSelectList.get(position).getValue());
                EventBus.getDefault().post(new RefreshChapterList());
                EventBus.getDefault().post(new RefreshExamList());
            }
        });
        rxDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Today's credit is re-fetched on every resume. Returning from the challenge screen
        // therefore shows updated challenge points without any handling in onActivityResult.
        getTodayCreditDetails();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in step with the view, so events posted after the view is gone no longer
        // reach onEvent or touch the released text views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here beyond the superclass; the challenge screen's result has
        // no direct effect in this fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
