/*
 * Checks the mock-exam feature from the question bank's list through sitting, handing in, the
 * result page and the review. Each test reaches the exam list with openMockExams, opens exam e01
 * through its row, and moves between questions with the bt_right button. Screens the app starts
 * are built from the intents the shadows recorded, and answers between them are passed by hand
 * with receiveResult. Local progress is read back from LitePal tables: exam info, answer notes,
 * the downloaded questions and the exam row with its download flag. Server effects are read from
 * the user's point records. Countdown checks move the main looper's clock with idleFor instead of
 * waiting in real time.
 */
package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.project.ideologicalpoliticalcloud.app.activity.ErrorCorrectionActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ExaminationAnswerSheetActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ExaminationMakeActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ExaminationRecitationActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ExaminationResultSeeActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MainActivity;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.Examination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExaminationInfo;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogCommon;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogExamRest;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mock exams, as a student reaches them: log in, run the first data sync from its prompt,
 * open the question bank's mock exam category and work through exam "e01" of the first course (radio q0101 and
 * q0105, checkbox q0102, true/false q0103 and q0107, fill-in q0104; 30 minutes, 14 points). The account
 * 13800000013 (seed.json) is used by these tests alone, so its points and unlocks are theirs.
 */
public class MockExamJobsTest extends JobTestSupport {

    /**
     * Several tests here expect a fresh local state for e01, such as "开始做题" on the first row.
     */
    private static final String PHONE = "13800000013";


    /** The list is labelled from local progress; the locked exam is bought with points, then opens. */
    @Test
    public void examListIsLabelledAndALockedExamUnlocksWithPoints() {
        // Row 0 is e01, open and not yet started. Row 1 is e02, still locked behind 30 points.
        MainActivity main = openMockExams();
        assertEquals("开始做题", label(main, 0));
        assertEquals("30积分组卷", label(main, 1));
        // Counted before the unlock, so exactly one new record can be required afterwards.
        int records = server.pointRecords(PHONE).size();

        click(row(main, 1));
        RxDialogCommon confirm = (RxDialogCommon) ShadowDialog.getLatestDialog();
        assertEquals("确定使用30积分组卷吗?", confirm.getTvTitle().getText().toString());
        click(confirm.getTvConfirm());

        // Confirming spends the points on the server and then opens e02. awaitStarted skips
        // anything else the list screen started first.
        Intent exam = awaitStarted(main, ExaminationMakeActivity.class);
        assertEquals("e02", exam.getStringExtra("examId"));
        // One more record than before: 30 points of type "unlock", with the exam named in the
        // remark.
        assertEquals(records + 1, server.pointRecords(PHONE).size());
        JsonObject spent = lastPointRecord();
        assertEquals("unlock", spent.get("sourceType").getAsString());
        assertEquals(30, spent.get("points").getAsInt());
        assertEquals("解锁模拟考试：思想道德与法治 模拟考试（二）", spent.get("remark").getAsString());
        // The unlock is also stored locally as isUnlock "1", and the row's label now offers the
        // exam like an open one.
        assertEquals("1", info("e02").getIsUnlock());
        assertEquals("开始做题", label(main, 1));
    }

    /** Questions download once, the clock runs and pauses, every type is graded on hand-in. */
    @Test
    public void sittingAnExamGradesEveryTypeAndTheClockPauses() {
        MainActivity main = openMockExams();
        ExaminationMakeActivity exam = openExam(main);
        // Opening the exam stores its six questions locally and marks the exam "Y" as downloaded.
        // A later open then uses the local copy.
        assertEquals(6, LitePal.where("examLineId = ?", "e01").find(ExamLineQuestionBank.class).size());
        assertEquals("Y", LitePal.where("examId = ?", "e01").find(Examination.class).get(0).getHasSynData());
        int left = secondsLeft(exam);
        // The countdown may already have ticked once before it is read. A range of 1799 to 1800
        // seconds is therefore accepted for 30 minutes.
        assertTrue(left + "s left", left >= 30 * 60 - 1 && left <= 30 * 60);
        // Advances the looper's clock by five seconds, which runs the countdown's posted ticks
        // without real waiting.
        idleFor(Duration.ofSeconds(5));
        // A delta of 1 allows for a tick that lands on either side of the boundary. For example
        // 1800 − 5 = 1795, and 1794 is accepted too.
        assertEquals(left - 5, secondsLeft(exam), 1);

        // Tapping the clock pauses it and shows the rest dialog.
        click(exam.findViewById(R.id.tv_count_down));
        RxDialogExamRest rest = (RxDialogExamRest) ShadowDialog.getLatestDialog();
        assertEquals("暂停做题，休息一下", rest.getTvTitle().getText().toString());
        int paused = secondsLeft(exam);
        idleFor(Duration.ofMinutes(1));
        // A whole minute passes on the clock while the dialog is open, yet the count must not
        // move.
        assertEquals(paused, secondsLeft(exam));
        click(rest.getTvContinue());
        idleFor(Duration.ofSeconds(2));
        // After continuing, the count runs again from the paused value, so two seconds later it
        // reads about paused − 2.
        assertEquals(paused - 2, secondsLeft(exam), 1);

        answerAllAndHandIn(exam);

        // answerAllAndHandIn picks wrong options for q0105 and q0107 and right ones for the rest.
        // Each note's result must follow that.
        assertEquals("right", note("q0101").getResult());
        assertEquals("wrong", note("q0105").getResult());
        assertEquals("right", note("q0102").getResult());
        // All four boxes of the checkbox question are stored as the combined answer "ABCD".
        assertEquals("ABCD", note("q0102").getAnswer());
        assertEquals("right", note("q0103").getResult());
        assertEquals("wrong", note("q0107").getResult());
        assertEquals("right", note("q0104").getResult());
        // isStart is "2" after a hand-in and "1" after leaving mid-exam, as the other tests here
        // assert.
        assertEquals("2", info("e01").getIsStart());
        assertTrue(exam.isFinishing());
    }

    /** Leaving saves progress; the list offers to continue; time up hands the exam in. */
    @Test
    public void leavingKeepsProgressAndTheExamIsHandedInWhenTimeIsUp() {
        MainActivity main = openMockExams();
        ExaminationMakeActivity exam = openExam(main);
        chooseOption(exam, 0);
        next(exam);
        chooseOption(exam, 1);
        // Ten minutes are used, so the resumed exam must show 30 − 10 = 20 minutes left.
        idleFor(Duration.ofMinutes(10));
        click(exam.findViewById(R.id.ib_back));
        RxDialogSureCancel leave = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertEquals("退出", leave.getCancelView().getText().toString());
        // The view labelled "退出" is the dialog's cancel view. Clicking it leaves the exam and
        // saves progress.
        click(leave.getCancelView());
        assertTrue(exam.isFinishing());
        assertEquals("1", info("e01").getIsStart());
        assertEquals("继续做题", label(main, 0));

        exam = openExam(main);
        // Reopening must not download again: there are still exactly six stored questions.
        assertEquals(6, LitePal.where("examLineId = ?", "e01").find(ExamLineQuestionBank.class).size());
        int left = secondsLeft(exam);
        assertTrue(left + "s left", left >= 20 * 60 - 1 && left <= 20 * 60);
        // The user left on the second question after answering the first, so the exam resumes at
        // "2/6".
        assertEquals("2/6", text(exam, R.id.tv_exercise_num));
        // Running out the remaining 20 minutes brings up the time-up dialog. Its continue button
        // hands the exam in.
        idleFor(Duration.ofMinutes(20));
        RxDialogExamRest timeUp = (RxDialogExamRest) ShadowDialog.getLatestDialog();
        assertEquals("本场考试结束，请及时交卷", timeUp.getTvTitle().getText().toString());
        click(timeUp.getTvContinue());

        awaitStarted(exam, ExaminationResultSeeActivity.class);
        assertEquals("2", info("e01").getIsStart());
        // The answer given before leaving survives into the graded notes.
        assertEquals("right", note("q0101").getResult());
        assertEquals("已完成", label(main, 0));
    }

    /** Leaving after a look at the answer sheet: the sheet and the exit both save, and the time used is stored once. */
    @Test
    public void leavingAfterTheAnswerSheetStoresTheTimeUsedOnce() {
        MainActivity main = openMockExams();
        ExaminationMakeActivity exam = openExam(main);
        // Two minutes pass before the sheet opens and one minute after it. The total used is 3
        // minutes, or 180000 ms.
        idleFor(Duration.ofMinutes(2));
        click(exam.findViewById(R.id.tv_answer_sheet));
        ExaminationAnswerSheetActivity sheet = Robolectric.buildActivity(ExaminationAnswerSheetActivity.class,
                awaitStarted(exam, ExaminationAnswerSheetActivity.class)).setup().get();
        click(sheet.findViewById(R.id.tv_continue_doing));
        assertTrue(sheet.isFinishing());
        idleFor(Duration.ofMinutes(1));
        click(exam.findViewById(R.id.ib_back));
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getCancelView());
        // If the sheet's save and the exit's save both added the time spent so far, the total
        // would be 2 + 3 = 5 minutes. The check therefore allows only about 1 second around 3
        // minutes.
        assertEquals(3 * 60_000L, Long.parseLong(info("e01").getTime()), 1000);
    }

    /** A number on the answer sheet brings that question up in the exam. */
    @Test
    public void answerSheetJumpsToAQuestion() {
        MainActivity main = openMockExams();
        ExaminationMakeActivity exam = openExam(main);
        chooseOption(exam, 0);
        next(exam);

        click(exam.findViewById(R.id.tv_answer_sheet));
        Intent sheetIntent = awaitStarted(exam, ExaminationAnswerSheetActivity.class);
        ExaminationAnswerSheetActivity sheet = Robolectric.buildActivity(ExaminationAnswerSheetActivity.class, sheetIntent)
                .setup().get();
        // Opened from the second question, the sheet has stored alreadyPlay as "1".
        assertEquals("1", info("e01").getAlreadyPlay());
        // Cell 5 is a question not yet reached. Clicking it ends the sheet with the
        // EXAM_ANSWER_SHEET_BACK result.
        click(sheetCell(sheet, 5));

        assertEquals(BasicParameters.EXAM_ANSWER_SHEET_BACK, shadowOf(sheet).getResultCode());
        // Robolectric does not route the sheet's result to the exam by itself, because both were
        // built separately. The result is handed over here.
        shadowOf(exam).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        // The exam now shows the fifth question, both by its counter and by its text.
        assertEquals("5/6", text(exam, R.id.tv_exercise_num));
        assertEquals("理想就是空想，不能转化为现实。", text(exam, R.id.tv_subject_content));
    }

    /** Submitting from the answer sheet ends the exam and opens the result page. */
    @Test
    public void answerSheetSubmitsTheExam() {
        MainActivity main = openMockExams();
        ExaminationMakeActivity exam = openExam(main);
        chooseOption(exam, 0);
        next(exam);
        click(exam.findViewById(R.id.tv_answer_sheet));
        Intent sheetIntent = awaitStarted(exam, ExaminationAnswerSheetActivity.class);
        ExaminationAnswerSheetActivity sheet = Robolectric.buildActivity(ExaminationAnswerSheetActivity.class, sheetIntent)
                .setup().get();

        // Submitting from the sheet asks for confirmation first. Its cancel view is the confirming
        // choice.
        click(sheet.findViewById(R.id.tv_submit));
        RxDialogSureCancel submit = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        click(submit.getCancelView());
        awaitStarted(sheet, ExaminationResultSeeActivity.class);
        assertEquals("2", info("e01").getIsStart());
        // Passing the sheet's result back makes the exam screen finish as well.
        shadowOf(exam).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertTrue(exam.isFinishing());
        assertEquals("已完成", label(main, 0));
    }

    /** The result page counts right and wrong answers, sums the score, draws the grid and stores the scores. */
    @Test
    public void resultPageShowsCountsScoreAndGrid() {
        MainActivity main = openMockExams();
        ExaminationMakeActivity exam = openExam(main);
        Activity result = Robolectric.buildActivity(ExaminationResultSeeActivity.class, answerAllAndHandIn(exam))
                .setup().get();
        // The result page fills its counts after setup, so the test waits until the right-answer
        // text is no longer empty.
        idleUntil("the result", () -> text(result, R.id.tv_right_num).length() > 0);

        assertEquals("答对：4题", text(result, R.id.tv_right_num));
        assertEquals("答错：2题", text(result, R.id.tv_wrong_num));
        // The total of 14 points is the exam's. A score of 10 means the two wrong answers account
        // for 4 of those points.
        assertEquals("总分：14.0分", text(result, R.id.tv_total_score));
        assertEquals("得分：10.0分", text(result, R.id.tv_get_score));
        // grid() prints each section title followed by its cells. The expected text shows four
        // sections, with the two wrong answers marked in the first and third.
        assertEquals("一、单选题 1✓ 2✗ | 二、多选题 3✓ | 三、判断题 4✓ 5✗ | 四、填空题 6✓", grid(result));
        UserExaminationInfo info = info("e01");
        assertEquals("4", info.getRightNumber());
        assertEquals("2", info.getWrongNumber());
        // The same counts and score are also stored in the local exam info.
        assertEquals("10.0", info.getGetScore());
    }

    /** The review shows the scores, each answer and analysis; restart, share, report, leave and resume. */
    @Test
    public void reviewShowsAnswersRestartsAndResumes() {
        MainActivity main = openMockExams();
        ExaminationMakeActivity exam = openExam(main);
        Activity result = Robolectric.buildActivity(ExaminationResultSeeActivity.class, answerAllAndHandIn(exam))
                .setup().get();
        idleUntil("the result", () -> text(result, R.id.tv_right_num).length() > 0);

        // For a handed-in exam, the first row opens the review screen instead of the exam.
        ExaminationRecitationActivity review = openReview(main);
        assertEquals("答对：4题", text(review, R.id.tv_right_num));
        assertEquals("得分：10.0分", text(review, R.id.tv_get_score));
        assertEquals("1/6", text(review, R.id.tv_exercise_num));
        assertEquals("回答正确", text(review, R.id.tv_answer_sign));
        assertEquals("正确答案： A", text(review, R.id.tv_subject_right_answer));
        assertEquals("试题解析：人生目的决定人生道路、人生态度和人生价值标准，是人生观的核心。", text(review, R.id.tv_subject_analysis));
        // Five clicks of next move from 1/6 to 6/6, the fill-in question.
        for (int i = 2; i <= 6; i++) {
            click(review.findViewById(R.id.bt_right));
        }
        assertEquals("6/6", text(review, R.id.tv_exercise_num));
        // The fill-in's correct answer lists one blank per line.
        assertEquals("正确答案：\n态度\n价值", text(review, R.id.tv_subject_right_answer));

        click(review.findViewById(R.id.tv_share));
        // Sharing starts a chooser, and error reporting opens ErrorCorrectionActivity for the
        // question on screen, q0104.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(review).getNextStartedActivity().getAction());
        click(review.findViewById(R.id.tv_error_correction));
        Intent report = shadowOf(review).getNextStartedActivity();
        assertEquals(ErrorCorrectionActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("q0104", report.getStringExtra("questionId"));

        // Next on the last question offers to restart. The cancel view confirms it and brings back
        // the first question.
        click(review.findViewById(R.id.bt_right));
        RxDialogSureCancel restart = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertTrue(shows(restart, "确定重新开始背题吗？"));
        click(restart.getCancelView());
        assertEquals("1/6", text(review, R.id.tv_exercise_num));
        assertEquals("A.人生目的", optionText(review, 0));
        click(review.findViewById(R.id.bt_right));
        // After the restart, the second question (q0105, answered wrong) is marked wrong.
        assertEquals("回答错误", text(review, R.id.tv_answer_sign));

        // Leaving stores the question after the one on screen as the place to come back to.
        click(review.findViewById(R.id.ib_back));
        // The review was on 2/6, so alreadyPlay "2" is stored and the next review opens at 3/6.
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getCancelView());
        assertTrue(review.isFinishing());
        assertEquals("2", info("e01").getAlreadyPlay());
        assertEquals("3/6", text(openReview(main), R.id.tv_exercise_num));
    }

    /** After a cancelled hand-in the last question can still be reported, and a corrected blank is graded anew. */
    @Test
    public void afterACancelledHandInTheLastQuestionIsReportedAndRegraded() {
        ExaminationMakeActivity exam = openExam(openMockExams());
        // Five clicks of next from the first question reach the sixth, the fill-in q0104.
        for (int i = 0; i < 5; i++) {
            next(exam);
        }
        // Kept as a reference so the same field can be corrected after the cancelled hand-in.
        EditText blank = option(exam, 0).findViewById(R.id.et_fill_blank);
        blank.setText("态");
        ((EditText) option(exam, 1).findViewById(R.id.et_fill_blank)).setText("价值");
        next(exam);
        // The sure view of the hand-in dialog cancels it, and the exam stays open on the last
        // question.
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView());

        click(exam.findViewById(R.id.tv_error_correction));
        assertEquals("q0104", awaitStarted(exam, ErrorCorrectionActivity.class).getStringExtra("questionId"));
        // "态度" is the same answer that answerAllAndHandIn gives and that is graded right there.
        blank.setText("态度");
        next(exam);
        // This time the cancel view submits. The note for q0104 must show the corrected answer
        // graded right.
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getCancelView());
        awaitStarted(exam, ExaminationResultSeeActivity.class);
        assertEquals("right", note("q0104").getResult());
    }

    /** A paper handed in from the sheet with only the blank filled ("100%") shows every question in review. */
    @Test
    public void reviewShowsUnansweredQuestionsAndAPercentSign() {
        MainActivity main = openMockExams();
        ExaminationMakeActivity exam = openExam(main);
        click(exam.findViewById(R.id.tv_answer_sheet));
        Intent sheetIntent = awaitStarted(exam, ExaminationAnswerSheetActivity.class);
        ExaminationAnswerSheetActivity sheet = Robolectric.buildActivity(ExaminationAnswerSheetActivity.class, sheetIntent)
                .setup().get();
        // Jumping straight to cell 6 skips the first five questions, which stay unanswered.
        click(sheetCell(sheet, 6));
        shadowOf(exam).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        ((EditText) option(exam, 0).findViewById(R.id.et_fill_blank)).setText("100%");
        next(exam);
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getCancelView());
        awaitStarted(exam, ExaminationResultSeeActivity.class);

        ExaminationRecitationActivity review = openReview(main);
        // An unanswered question still shows its options in the review.
        assertEquals("A.人生目的", optionText(review, 0));
        for (int i = 2; i <= 6; i++) {
            click(review.findViewById(R.id.bt_right));
        }
        // At 6/6 the typed answer comes back exactly as entered, percent sign included.
        assertEquals("100%", optionText(review, 0));
    }

    /** Reopened after leaving on the last question, the review can report it once restart is declined. */
    @Test
    public void reviewLeftAtTheEndReportsTheLastQuestion() {
        MainActivity main = openMockExams();
        answerAllAndHandIn(openExam(main));
        ExaminationRecitationActivity review = openReview(main);
        // The review is left on the last question, 6/6, so the next open starts there.
        for (int i = 2; i <= 6; i++) {
            click(review.findViewById(R.id.bt_right));
        }
        click(review.findViewById(R.id.ib_back));
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getCancelView());

        // Reopening goes through the list row to a new review screen.
        click(row(main, 0));
        ExaminationRecitationActivity again = Robolectric.buildActivity(ExaminationRecitationActivity.class,
                awaitStarted(main, ExaminationRecitationActivity.class)).setup().get();
        // Opened at the last question, the review shows the restart prompt by itself. The test
        // waits for it to be showing.
        idleUntil("the restart prompt", () -> ShadowDialog.getLatestDialog() instanceof RxDialogSureCancel
                && ShadowDialog.getLatestDialog().isShowing());
        // The sure view declines the restart, so the review stays on q0104 and can report it.
        click(((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView());
        click(again.findViewById(R.id.tv_error_correction));
        assertEquals("q0104", shadowOf(again).getNextStartedActivity().getStringExtra("questionId"));
    }

    /** When the user moves on, questions downloading for the list are stored after its tab is gone. */
    @Test
    public void questionsDownloadedAfterLeavingTheListAreKept() {
        MainActivity main = openMockExams();
        // Clicking the row starts the question download and opens the exam. Switching tabs right
        // away removes the list.
        click(row(main, 0));
        click(main.findViewById(R.id.rb_chapter_exercises));
        // The download's answer arrives after the tab is gone and must still be stored, with the
        // "Y" flag and all six questions.
        idleUntil("the download", () -> "Y".equals(LitePal.where("examId = ?", "e01").find(Examination.class).get(0).getHasSynData()));
        assertEquals(6, LitePal.where("examLineId = ?", "e01").find(ExamLineQuestionBank.class).size());
    }

    // ---- steps ----

    /** Logs in, runs the first sync from MainActivity's prompt and switches the question bank to mock exams. */
    private MainActivity openMockExams() {
        MainActivity main = syncedMainTabs(PHONE);
        click(main.findViewById(R.id.rb_mock_test));
        // The list is ready when both seeded exams show as rows.
        idleUntil("the exam list", () -> list(main).getChildCount() == 2);
        return main;
    }

    /** Opens the first exam of the list, as the row click does (downloading its questions the first time). */
    private ExaminationMakeActivity openExam(MainActivity main) {
        return openFirstRow(main, ExaminationMakeActivity.class);
    }

    private ExaminationRecitationActivity openReview(MainActivity main) {
        return openFirstRow(main, ExaminationRecitationActivity.class);
    }

    /**
     * Waits until the started screen shows its question counter. That is the sign its questions
     * are loaded, downloading first if needed.
     */
    private static <T extends Activity> T openFirstRow(MainActivity main, Class<T> type) {
        click(row(main, 0));
        T screen = Robolectric.buildActivity(type, awaitStarted(main, type)).setup().get();
        idleUntil(type.getSimpleName(), () -> text(screen, R.id.tv_exercise_num).length() > 0);
        return screen;
    }

    /**
     * Answers e01 from its first question: q0101 right, q0105 wrong, q0102 right (all four), q0103 right, q0107
     * wrong, q0104 right (both blanks), then submits from the dialog after the last question.
     */
    private Intent answerAllAndHandIn(ExaminationMakeActivity exam) {
        // The first option of q0101 is right. The second option of q0105 (after next) is wrong.
        chooseOption(exam, 0);
        next(exam);
        chooseOption(exam, 1);
        next(exam);
        // Ticks all four options of q0102, which gives the answer "ABCD".
        for (int i = 0; i < 4; i++) {
            click(option(exam, i).findViewById(R.id.rl_multi));
        }
        next(exam);
        // The first option is right for q0103 and wrong for q0107, as the notes asserted elsewhere
        // show.
        chooseOption(exam, 0);
        next(exam);
        chooseOption(exam, 0);
        next(exam);
        // On the last question the next button is labelled "完成". Clicking it opens the hand-in
        // dialog instead of moving on.
        assertEquals("完成", text(exam, R.id.bt_right));
        ((EditText) option(exam, 0).findViewById(R.id.et_fill_blank)).setText("态度");
        ((EditText) option(exam, 1).findViewById(R.id.et_fill_blank)).setText("价值");
        next(exam);
        RxDialogSureCancel submit = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        // The cancel view carries the submit label. Clicking it hands the exam in and starts the
        // result page.
        assertEquals("提交", submit.getCancelView().getText().toString());
        click(submit.getCancelView());
        return awaitStarted(exam, ExaminationResultSeeActivity.class);
    }

    private void chooseOption(ExaminationMakeActivity exam, int index) {
        click(option(exam, index).findViewById(R.id.rl_single));
    }

    private void next(ExaminationMakeActivity exam) {
        click(exam.findViewById(R.id.bt_right));
    }

    // ---- helpers ----

    private static void idleFor(Duration duration) {
        // Moves the paused main looper's clock forward and runs everything posted up to that time,
        // including the countdown's ticks.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits until {@code from} starts {@code cls}, passing over what it started before. */
    private static Intent awaitStarted(Activity from, Class<? extends Activity> cls) {
        // Drops started activities of other types, such as permission prompts or earlier screens.
        // A match is only peeked at, so it stays queued.
        idleUntil(cls.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(from).peekNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
                shadowOf(from).getNextStartedActivity();
            }
            return false;
        });
        // Pops the match left in the queue by the loop above.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The user's newest point record on the server. */
    private JsonObject lastPointRecord() {
        // The last entry of the list is taken as the newest.
        List<JsonObject> records = server.pointRecords(PHONE);
        return records.get(records.size() - 1);
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.xrv_mock_test);
    }

    /**
     * Unlike the base class's row(RecyclerView, int), this does not scroll. It idles once and
     * expects the row to be laid out already; if it is not, the holder is null and the call
     * throws.
     */
    private static View row(MainActivity main, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String label(MainActivity main, int position) {
        return ((TextView) row(main, position).findViewById(R.id.tv_option)).getText().toString();
    }

    /**
     * Idles first so a question just switched to has its options bound before the holder is read.
     */
    private static View option(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = activity.findViewById(R.id.rv_subject_option);
        return options.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String optionText(Activity activity, int position) {
        return ((TextView) option(activity, position).findViewById(R.id.tv_answer)).getText().toString();
    }

    /** The countdown on screen ("hh:mm:ss") in seconds. */
    private static int secondsLeft(ExaminationMakeActivity exam) {
        // Splits "hh:mm:ss" into hours, minutes and seconds. For example "00:29:55" gives 0 +
        // 29·60 + 55 = 1795.
        String[] parts = text(exam, R.id.tv_count_down).split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The answer sheet's cell numbered {@code no}. */
    private static View sheetCell(Activity sheet, int no) {
        // Walks every TextView under the sheet's list. The cell is the parent of the number text
        // with the matching value.
        for (TextView cell : texts(sheet.findViewById(R.id.rv_subject))) {
            if (cell.getId() == R.id.tv_has_done_sign && cell.getText().toString().equals(String.valueOf(no))) {
                return (View) cell.getParent();
            }
        }
        // Fails the test when the number is not on the sheet.
        throw new AssertionError("no cell " + no);
    }

    /** The result grid as "section cells | ...", each cell its number and ✓ (right) or ✗. */
    private static String grid(Activity result) {
        RecyclerView sections = result.findViewById(R.id.rv_subject);
        StringBuilder out = new StringBuilder();
        // Only the laid-out children are read, so the grid reflects what is on screen.
        for (int i = 0; i < sections.getChildCount(); i++) {
            View section = sections.getChildAt(i);
            out.append(i > 0 ? " | " : "").append(((TextView) section.findViewById(R.id.tv_subject_title)).getText());
            RecyclerView numbers = section.findViewById(R.id.rv_subject);
            for (int k = 0; k < numbers.getChildCount(); k++) {
                TextView cell = numbers.getChildAt(k).findViewById(R.id.tv_has_done_sign);
                // A cell counts as right only when its background was created from tv_right_bg.
                // Any other background gives ✗.
                boolean right = shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.tv_right_bg;
                out.append(' ').append(cell.getText()).append(right ? '✓' : '✗');
            }
        }
        return out.toString();
    }

    private static boolean shows(Dialog dialog, String text) {
        // Searches the whole window of the dialog, so the title is found wherever the layout puts
        // it.
        for (TextView view : texts(dialog.getWindow().getDecorView())) {
            if (view.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first collection in child order. A TextView is taken as a leaf, and plain views add
     * nothing.
     */
    private static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static UserExaminationInfo info(String examId) {
        // Takes the first row for the exam. The call throws if there is none, which fails the
        // test.
        return LitePal.where("examId = ?", examId).find(UserExaminationInfo.class).get(0);
    }

    private static UserExamAnswerNotes note(String questionId) {
        // Notes are looked up for exam e01 only, the exam every test here sits.
        return LitePal.where("examId = ? and questionId = ?", "e01", questionId).find(UserExamAnswerNotes.class).get(0);
    }
}
