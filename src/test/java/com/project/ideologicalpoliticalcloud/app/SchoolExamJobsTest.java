/*
 * Each test calls openSchoolExams, which logs in, opens the school-exam list, and keeps the main
 * screen and the list fragment in fields. Activities are started by the test itself through start,
 * which records each controller in opened so that closeScreens can destroy them in reverse order.
 * Because Robolectric only records the activities the app asks to start, startNext and nextStarted
 * take the next intent, drain the rest, and returnResult hands a finished screen's result back.
 * Exam rows are found by title with scrolling; hand-ins are counted from the server's log by
 * sitting, source and status; and the server clock offset is moved to change exam states and reset
 * after each test.
 */
package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.project.ideologicalpoliticalcloud.app.activity.InternalExaminationAnswerSheetActivity;
import com.project.ideologicalpoliticalcloud.app.activity.InternalExaminationMakeActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MainActivity;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.InternalExamination;
import com.project.ideologicalpoliticalcloud.app.fragment.InternalExaminationFragment;
import com.project.ideologicalpoliticalcloud.app.utils.DateUtil;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogDataSyn;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogExamRest;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogIntoInternalExam;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogSubmitExamResult;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * School (internal) exams: the list, entering, pre-download, sitting, hand-in over the real RabbitMQ
 * broker and the school server, auto hand-in and resubmit. Each test uses its own seeded exam (seed.json
 * ie01-ie22) of student st2001.
 */
public class SchoolExamJobsTest extends JobTestSupport {

    /**
     * Controllers in start order; returnResult removes a screen it destroys early.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;
    private InternalExaminationFragment list;

    @After
    public void closeScreens() {
        // The clock offset is reset even when a test fails before setting it back itself.
        server.setClockOffsetMinutes(0);
        // Destroyed screens leave the EventBus, so no later test gets their hand-in events.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Screens are torn down newest first, the reverse of the order they were opened.
            opened.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void listShowsLabelsRefreshesAndLoadsMore() {
        openSchoolExams();
        assertEquals("进入考试", label("马克思主义基本原理 期末考试"));
        assertEquals("已结束", label("形势与政策 单元测验"));
        assertEquals("继续考试", label("形势与政策 随堂练习"));
        assertEquals("已交卷", label("形势与政策 开学测验"));
        // The first page holds 20 rows.
        assertEquals(20, listView().getAdapter().getItemCount());

        // 130 minutes ahead the running practice has ended, so a refresh must relabel it.
        server.setClockOffsetMinutes(130);
        listView().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A drag downwards from near the top of the list is a pull to refresh.
        drag(listView(), 10, 300);
        idleUntil("the refreshed list", () -> "已结束".equals(label("形势与政策 随堂练习")));

        // Dragging upwards until the list cannot scroll further reaches the end, which requests
        // the next page.
        while (listView().canScrollVertically(1)) {
            drag(listView(), listView().getHeight() - 10, 10);
        }
        idleUntil("the next page", () -> listView().getAdapter().getItemCount() > 20);
        // The second page adds two rows, for 22 in all.
        assertEquals(22, listView().getAdapter().getItemCount());
        assertEquals("已结束", label("形势与政策 第21次测验"));
    }

    @Test
    public void enterRunningExamShowsRulesAndChecksThePassword() {
        openSchoolExams();
        RxDialogIntoInternalExam dialog = tapIntoDialog("思想道德与法治 期中考试");
        assertEquals("考试时长：90分钟", dialog.getTvExamDuration().getText().toString());
        assertEquals("题目数量：8道题", dialog.getTvExamQuestionNum().getText().toString());
        assertEquals("试卷总分：100分", dialog.getTvExamTotalScore().getText().toString());
        assertTrue(dialog.getTvExamRule().getText().toString().contains("3.考试期间不得切换应用"));
        // The examiner password field stays hidden for an exam entered within its time.
        assertEquals(View.GONE, dialog.getEtExamineCommand().getVisibility());

        dialog.getEtCommand().setText("0000");
        click(dialog.getTvStartExam());
        assertEquals("考试口令错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // After a wrong password the dialog stays open and nothing is started.
        assertNull(shadowOf(main).peekNextStartedActivity());

        dialog.getEtCommand().setText("1234");
        click(dialog.getTvStartExam());
        Intent exam = nextStarted("the exam screen");
        assertEquals(InternalExaminationMakeActivity.class.getName(), exam.getComponent().getClassName());
        // The sitting id is the exam id and the student id joined by a dash.
        assertEquals("ie01-st2001", exam.getStringExtra("examResultId"));
        // A tolerance of 1000 ms allows for time passing between the server's answer and this
        // check.
        assertEquals(90 * 60_000L, exam.getLongExtra("examDuration", 0), 1000);
        // Entering moves the sitting to status "1" on the server.
        assertEquals("1", server.sitting("ie01-st2001").get("status").getAsString());
    }

    @Test
    public void notStartedExamOffersToDownloadThePaper() {
        openSchoolExams();
        click(cell("马克思主义基本原理 期末考试"));
        // Tapping an exam that has not started offers a download of its paper instead of the entry
        // dialog.
        idleUntil("the download offer", () -> ShadowDialog.getLatestDialog() instanceof RxDialogDataSyn);
        RxDialogDataSyn offer = (RxDialogDataSyn) ShadowDialog.getLatestDialog();
        assertEquals("考试未开始，是否提前拉取考试数据？", offer.getTvTitle().getText().toString());

        click(offer.getTvContinue());
        idleUntil("the stored paper", () -> "考试数据存储成功".equals(ShadowToast.getTextOfLatestToast())
                && LitePal.where("examId = ?", "ie02").find(InternalExamQuestionBank.class).size() == 5);
        assertEquals(1, LitePal.where("examId = ? and examResultId = ?", "ie02", "ie02-st2001").find(InternalExamination.class).size());
    }

    @Test
    public void sitExamAnswersAllSevenTypesWithSheetAndCountdown() {
        openSchoolExams();
        InternalExaminationMakeActivity exam = enterExam("思想道德与法治 综合练习", "5678");
        long duration = exam.getIntent().getLongExtra("examDuration", 0);
        assertEquals(90 * 60_000L, duration, 1000);

        // There are eight questions covering seven types; the paper has two single-choice
        // questions.
        String[] types = {"单选题", "单选题", "多选题", "判断题", "填空题", "简答题", "论述题", "材料分析题"};
        for (int i = 0; i < types.length; i++) {
            assertEquals((i + 1) + "/8", text(exam, R.id.tv_exercise_num));
            assertEquals(types[i], text(exam, R.id.tv_exercise_type));
            answer(exam, i);
            // The last question has no next step; its button reads 完成 instead.
            if (i < types.length - 1) {
                click(exam.findViewById(R.id.bt_right));
            }
        }
        assertEquals("完成", text(exam, R.id.bt_right));

        // After 60 simulated seconds the countdown must show the duration minus 60,000 ms,
        // formatted by the app's own DateUtil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(DateUtil.getGapTime(duration - 60_000L), text(exam, R.id.tv_count_down));

        click(exam.findViewById(R.id.tv_answer_sheet));
        InternalExaminationAnswerSheetActivity sheet = startNext(InternalExaminationAnswerSheetActivity.class);
        RecyclerView sections = sheet.findViewById(R.id.rv_subject);
        // The sheet has one section per type: seven.
        assertEquals(7, sections.getAdapter().getItemCount());
        for (int no = 1; no <= 8; no++) {
            // White number text marks an answered question.
            assertEquals("question " + no + " marked done", sheet.getResources().getColor(R.color.white),
                    sheetNumber(sections, no).getCurrentTextColor());
        }

        // The number's parent is the clickable cell, so the click is made on it.
        click((View) sheetNumber(sections, 3).getParent());
        returnResult(sheet, exam);
        assertEquals("3/8", text(exam, R.id.tv_exercise_num));
        assertEquals("多选题", text(exam, R.id.tv_exercise_type));
        // The jump to question 3 restores the multiple-choice answer: A and B checked, C not.
        assertTrue(((CheckBox) optionRow(exam, 0).findViewById(R.id.cb_multi_answer)).isChecked());
        assertTrue(((CheckBox) optionRow(exam, 1).findViewById(R.id.cb_multi_answer)).isChecked());
        assertFalse(((CheckBox) optionRow(exam, 2).findViewById(R.id.cb_multi_answer)).isChecked());
    }

    @Test
    public void handInFromAnswerSheetPublishesSubmitsAndRefreshesList() {
        openSchoolExams();
        InternalExaminationMakeActivity exam = enterExam("思想道德与法治 单元测验", "6789");
        // 单选 wrong (B), 多选 A+B, 判断 正确, 填空 民主/和谐: 10 + 5 + 10 of 30 objective points.
        option(exam, 1, R.id.rl_single);
        click(exam.findViewById(R.id.bt_right));
        option(exam, 0, R.id.rl_multi);
        option(exam, 1, R.id.rl_multi);
        click(exam.findViewById(R.id.bt_right));
        option(exam, 0, R.id.rl_single);
        click(exam.findViewById(R.id.bt_right));
        type(exam, 0, R.id.et_fill_blank, "民主");
        type(exam, 1, R.id.et_fill_blank, "和谐");

        // On the last question bt_right opens the answer sheet, which holds the hand-in button.
        click(exam.findViewById(R.id.bt_right));
        InternalExaminationAnswerSheetActivity sheet = startNext(InternalExaminationAnswerSheetActivity.class);
        click(sheet.findViewById(R.id.tv_submit));
        RxDialogSureCancel confirm = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        // In this confirmation the cancel view confirms the hand-in.
        click(confirm.getCancelView());

        RxDialogSubmitExamResult result = awaitResult("ie08-st2001");
        assertEquals("学号：2023001", result.getTvStudentNumber().getText().toString());
        assertEquals("客观题得分：25分", result.getTvGetScore().getText().toString());
        // The server's score is the same 25 that the result dialog shows.
        assertEquals("25", server.sitting("ie08-st2001").get("score").getAsString());

        click(result.getIvSubmitDialogClose());
        // Closing the result finishes the sheet, and its result then finishes the exam screen and
        // refreshes the list.
        returnResult(sheet, exam);
        assertTrue(exam.isFinishing());
        idleUntil("the refreshed list", () -> "已交卷".equals(label("思想道德与法治 单元测验")));
        assertEquals(1, handIns("ie08-st2001", "http", null));
    }

    @Test
    public void examWhoseTimeRunsOutIsHandedInFromTheSheet() {
        openSchoolExams();
        // A one-minute exam: 61 simulated seconds take it past its limit, and the app opens the
        // sheet by itself.
        InternalExaminationMakeActivity exam = enterExam("形势与政策 一分钟测验", "7890");
        option(exam, 1, R.id.rl_single);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        InternalExaminationAnswerSheetActivity sheet = startNext(InternalExaminationAnswerSheetActivity.class);
        // One earlier type before the fill-blank section: it is the second.
        RecyclerView sections = sheet.findViewById(R.id.rv_subject);
        assertEquals("一、单选题", text(row(sections, 0).findViewById(R.id.tv_subject_title)));
        assertEquals("二、填空题", text(row(sections, 1).findViewById(R.id.tv_subject_title)));
        // The time-up dialog appears over the sheet, and continuing it hands the paper in.
        idleUntil("the time-up dialog", () -> ShadowDialog.getLatestDialog() instanceof RxDialogExamRest);
        RxDialogExamRest timeUp = (RxDialogExamRest) ShadowDialog.getLatestDialog();
        assertEquals("本场考试结束，请及时交卷", timeUp.getTvTitle().getText().toString());
        click(timeUp.getTvContinue());

        RxDialogSubmitExamResult result = awaitResult("ie09-st2001");
        // The one single choice, answered with option 1, scores 5 points.
        assertEquals("客观题得分：5分", result.getTvGetScore().getText().toString());
    }

    @Test
    public void overtimeExamIsHandedInAtEntryAndCanBeResubmitted() {
        openSchoolExams();
        // Clock skew: the app is offered the paper of the running exam ahead and stores it.
        server.setClockOffsetMinutes(30);
        click(cell("思想道德与法治 随堂测验"));
        idleUntil("the download offer", () -> ShadowDialog.getLatestDialog() instanceof RxDialogDataSyn);
        click(((RxDialogDataSyn) ShadowDialog.getLatestDialog()).getTvContinue());
        idleUntil("the stored paper", () -> LitePal.where("examId = ?", "ie04").find(InternalExamQuestionBank.class).size() == 4);
        server.setClockOffsetMinutes(0);

        RxDialogIntoInternalExam dialog = tapIntoDialog("思想道德与法治 随堂测验");
        assertEquals(View.VISIBLE, dialog.getEtExamineCommand().getVisibility());
        dialog.getEtCommand().setText("4567");
        dialog.getEtExamineCommand().setText("0000");
        click(dialog.getTvStartExam());
        assertEquals("考官口令错误", ShadowToast.getTextOfLatestToast());
        dialog.getEtExamineCommand().setText("8888");
        // With both passwords right, an overtime exam is handed in at once and no exam screen is
        // started.
        click(dialog.getTvStartExam());

        RxDialogSubmitExamResult result = awaitResult("ie04-st2001");
        assertEquals("提交成功", result.getTvSubmitStatus().getText().toString());
        assertNull(shadowOf(main).peekNextStartedActivity());
        click(result.getIvSubmitDialogClose());
        idleUntil("the refreshed list", () -> "已交卷".equals(label("思想道德与法治 随堂测验")));

        click(cell("思想道德与法治 随堂测验"));
        RxDialogSureCancel resubmit = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        // Tapping a handed-in exam offers a resubmit; the cancel view accepts it.
        click(resubmit.getCancelView());
        idleUntil("the resubmit", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // In the end the sitting has one http hand-in with status "fail" and one with "open".
        assertEquals(1, handIns("ie04-st2001", "http", "fail"));
        assertEquals(1, handIns("ie04-st2001", "http", "open"));
    }

    @Test
    public void resubmitWithoutStoredPaperIsRefused() {
        openSchoolExams();
        click(cell("形势与政策 单元测验"));
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getCancelView());
        // With no stored paper, the resubmit is refused locally and reaches the server not at all.
        assertEquals("本地存储无本场考试题目数据，无法提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0, handIns("ie03-st2001", "http", null));
    }

    @Test
    public void handInKeepsFilledBlanksBeforeAnEmptyLastOne() {
        openSchoolExams();
        InternalExaminationMakeActivity exam = enterExam("形势与政策 填空测验", "2468");
        type(exam, 0, R.id.et_fill_blank, "民主");
        click(exam.findViewById(R.id.bt_right));
        InternalExaminationAnswerSheetActivity sheet = startNext(InternalExaminationAnswerSheetActivity.class);
        click(sheet.findViewById(R.id.tv_submit));
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getCancelView());

        awaitResult("ie22-st2001");
        // The blank list keeps the empty second entry, so each answer stays at the position of its
        // blank.
        assertEquals("[\"民主\",\"\"]", server.sitting("ie22-st2001").getAsJsonObject("answers")
                .getAsJsonObject("sq05").get("blanks").toString());
    }

    @Test
    public void downloadedPaperKeepsASingleChoiceLeftOpen() throws IOException {
        // The school server keeps the running practice's single choice as "1:", no option after the colon.
        postToSchool("checkSubmit", "{\"examResultId\":\"ie05-st2001\",\"examLineTypeList\":[{\"examLineList\":"
                + "[{\"questionId\":\"sq02\",\"submitResult\":\"1:\"}]}]}");
        openSchoolExams();
        server.setClockOffsetMinutes(30);
        click(cell("形势与政策 随堂练习"));
        idleUntil("the download offer", () -> ShadowDialog.getLatestDialog() instanceof RxDialogDataSyn);
        click(((RxDialogDataSyn) ShadowDialog.getLatestDialog()).getTvContinue());
        idleUntil("the stored paper", () -> "考试数据存储成功".equals(ShadowToast.getTextOfLatestToast()));
        // The download still stores the paper's one question, despite the open answer.
        assertEquals(1, LitePal.where("examId = ?", "ie05").find(InternalExamQuestionBank.class).size());
    }

    @Test
    public void failedLoadMoreKeepsThePagesAndResumeStartsAtTheFirst() {
        openSchoolExams();
        String schoolIp = IdeologicalPoliticalCloudField.user.getSchoolIp();
        // The next page is asked at a path the school server does not serve, so it fails.
        IdeologicalPoliticalCloudField.user.setSchoolIp(schoolIp + "gone/");
        while (listView().canScrollVertically(1)) {
            drag(listView(), listView().getHeight() - 10, 10);
        }
        IdeologicalPoliticalCloudField.user.setSchoolIp(schoolIp);
        // Each poll checks that the list is still shown and drags again, until a successful load
        // brings the count to 22.
        idleUntil("the page after the failed one", () -> {
            assertEquals(View.VISIBLE, listView().getVisibility());
            drag(listView(), listView().getHeight() - 10, 10);
            return listView().getAdapter().getItemCount() == 22;
        });

        // Back from another screen, the list starts again at its first page.
        opened.get(0).pause().resume();
        idleUntil("the first page again", () -> listView().getAdapter().getItemCount() == 20);
    }

    // ---- helpers ----

    /** Logs in, opens the question-bank tab's 校内考试 switch and waits for the first page of the list. */
    private void openSchoolExams() {
        // Login starts the main screen, whose intent is taken from the login activity and launched
        // by the test.
        Activity login = logIn(BOUND_PHONE, PASSWORD);
        main = start(MainActivity.class, shadowOf(login).getNextStartedActivity());
        closeSyncPrompt();
        click(main.findViewById(R.id.rb_internal_examination));
        // Anything started so far is dropped so that nextStarted later sees only new starts.
        drainStarted();
        // The list fragment is the one currently placed in the main frame.
        list = (InternalExaminationFragment) main.getSupportFragmentManager().findFragmentById(R.id.act_main_layout_frame);
        idleUntil("the school exam list", () -> row("思想道德与法治 期中考试") != null);
    }

    /**
     * Each screen started here is recorded in opened for teardown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits for the activity the app starts next and starts it. */
    private <T extends Activity> T startNext(Class<T> type) {
        // The intent's target is checked before it is launched, so an unexpected screen fails the
        // test.
        Intent intent = nextStarted(type.getSimpleName());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private Intent nextStarted(String what) {
        // The intent is waited for, then taken, and everything queued after it is dropped.
        idleUntil(what, () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        drainStarted();
        return intent;
    }

    /** Forgets the started activities (Robolectric keeps one list for all activities). */
    private void drainStarted() {
        // Both queues, for plain starts and starts for a result, are emptied until both return
        // null.
        while (shadowOf(main).getNextStartedActivity() != null || shadowOf(main).getNextStartedActivityForResult() != null) {
            // dropped
        }
    }

    /** Destroys the finished activity, as the system does, and hands its result back to the one that started it. */
    private void returnResult(Activity finished, Activity to) {
        // The finish is awaited first, since the result is set when the activity finishes.
        idleUntil("the finish", finished::isFinishing);
        for (ActivityController<?> controller : opened) {
            if (controller.get() == finished) {
                opened.remove(controller);
                controller.pause().stop().destroy();
                break;
            }
        }
        // The finished activity's own intent serves as the request intent for the result.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView listView() {
        return list.getView().findViewById(R.id.xrv_internal_examination);
    }

    /** The list row showing the exam, scrolled into view; null when the list has no such row. */
    private View row(String examName) {
        // The search always starts from the top, so rows before the current scroll position are
        // found too.
        RecyclerView rv = listView();
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                TextView title = child.findViewById(R.id.tv_chapter_title);
                // A row counts only if its bottom is inside the list, so a partly visible row is
                // never clicked.
                if (title != null && examName.equals(title.getText().toString()) && child.getBottom() <= rv.getHeight()) {
                    return child;
                }
            }
            if (!rv.canScrollVertically(1)) {
                return null;
            }
            // Each step scrolls by half the list's height, so no row is skipped between steps.
            rv.scrollBy(0, rv.getHeight() / 2);
        }
    }

    private View cell(String examName) {
        View row = row(examName);
        // A missing row fails with the exam's name in the message.
        assertTrue("no row " + examName, row != null);
        return row.findViewById(R.id.rl_item);
    }

    private String label(String examName) {
        View row = row(examName);
        // Returns null for a missing row, so callers can wait for a label to appear.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_option)).getText().toString();
    }

    private RxDialogIntoInternalExam tapIntoDialog(String examName) {
        click(cell(examName));
        // The dialog must be showing and of the entry type before the exam name is compared.
        idleUntil("the into-exam dialog", () -> ShadowDialog.getLatestDialog() instanceof RxDialogIntoInternalExam
                && ShadowDialog.getLatestDialog().isShowing());
        RxDialogIntoInternalExam dialog = (RxDialogIntoInternalExam) ShadowDialog.getLatestDialog();
        assertEquals(examName, dialog.getTvExamName().getText().toString());
        return dialog;
    }

    private InternalExaminationMakeActivity enterExam(String examName, String password) {
        RxDialogIntoInternalExam dialog = tapIntoDialog(examName);
        dialog.getEtCommand().setText(password);
        click(dialog.getTvStartExam());
        InternalExaminationMakeActivity exam = startNext(InternalExaminationMakeActivity.class);
        // The exam screen is ready once the counter starts with "1/".
        idleUntil("the first question", () -> text(exam, R.id.tv_exercise_num).startsWith("1/"));
        return exam;
    }

    /** Answers question i of the seven-type paper (sq01-sq08). */
    private void answer(InternalExaminationMakeActivity exam, int i) {
        // The cases follow the question order of the seven-type paper; cases 5 to 7 are the
        // free-text types.
        switch (i) {
            case 0: option(exam, 0, R.id.rl_single); break;
            case 1: option(exam, 1, R.id.rl_single); break;
            case 2: option(exam, 0, R.id.rl_multi); option(exam, 1, R.id.rl_multi); break;
            case 3: option(exam, 0, R.id.rl_single); break;
            case 4: type(exam, 0, R.id.et_fill_blank, "民主"); type(exam, 1, R.id.et_fill_blank, "和谐"); break;
            default: type(exam, 0, R.id.et_input_area, "答案" + i); break;
        }
    }

    private View optionRow(Activity exam, int position) {
        RecyclerView options = exam.findViewById(R.id.rv_subject_option);
        // The option's view holder exists only after the list has laid out that position, so it is
        // waited for.
        idleUntil("option " + position, () -> options.findViewHolderForAdapterPosition(position) != null);
        return options.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an option (options have no double-click guard, so the guard of the next-question button stays armed). */
    private void option(Activity exam, int position, int id) {
        optionRow(exam, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(Activity exam, int position, int id, String text) {
        ((EditText) optionRow(exam, position).findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The answer sheet's number of question no, scrolled into view. */
    private static TextView sheetNumber(RecyclerView sections, int no) {
        // The sheet is scanned from the top, half a screen at a time, gathering the visible number
        // views at each step.
        sections.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            List<TextView> numbers = new ArrayList<>();
            collect(sections, numbers);
            for (TextView number : numbers) {
                if (String.valueOf(no).equals(number.getText().toString())) {
                    return number;
                }
            }
            // The test fails if the sheet ends before the number is found.
            assertTrue("no question " + no + " on the sheet", sections.canScrollVertically(1));
            sections.scrollBy(0, sections.getHeight() / 2);
        }
    }

    private static void collect(View view, List<TextView> found) {
        // isShown skips number views that exist but are hidden.
        if (view.getId() == R.id.tv_has_done_sign && view.isShown()) {
            found.add((TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Waits for the submit-result dialog and for both hand-ins of the sitting on the school server (the broker
     * message and examSubmit), and checks each arrived once.
     */
    private RxDialogSubmitExamResult awaitResult(String examResultId) {
        // Both hand-ins must have arrived exactly once, via the broker and via examSubmit with
        // status "open".
        idleUntil("the submit result", () -> ShadowDialog.getLatestDialog() instanceof RxDialogSubmitExamResult
                && ShadowDialog.getLatestDialog().isShowing()
                && handIns(examResultId, "mq", null) == 1 && handIns(examResultId, "http", "open") == 1);
        // A handed-in sitting has status "2" on the server.
        assertEquals("2", server.sitting(examResultId).get("status").getAsString());
        return (RxDialogSubmitExamResult) ShadowDialog.getLatestDialog();
    }

    /** Hand-ins the school server stored for a sitting from one source (and with one submitStatus). */
    private int handIns(String examResultId, String source, String submitStatus) {
        // A null submitStatus matches any status.
        int n = 0;
        for (JsonObject h : server.handIns()) {
            if (examResultId.equals(h.get("examResultId").getAsString()) && source.equals(h.get("source").getAsString())
                    && (submitStatus == null || submitStatus.equals(h.get("submitStatus").getAsString()))) {
                n++;
            }
        }
        return n;
    }

    /** Posts a request to the school server as another client of it would. */
    private void postToSchool(String name, String json) throws IOException {
        // The school server listens on a local port taken from the test server.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.schoolPort() + "/app/exam/" + name).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Asking for the response code sends the request; anything but 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /** A finger drag on the view from one y to another (pull to refresh downwards, scroll upwards). */
    private static void drag(View view, float fromY, float toY) {
        // All events share the down time. The ten moves advance a tenth of the distance every 10
        // ms, and the up event comes at 200 ms; for a drag from 10 to 300 the moves reach 39, 68,
        // and so on up to 300.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
