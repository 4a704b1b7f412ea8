/*
 * Robolectric tests that drive the chapter-practice screens as a user would: unlocking chapters
 * with points, recitation, graded practice, error reports and the saved progress behind them. Each
 * test starts from main tabs with synced data, clicks a row of the chapter list, waits with
 * idleUntil until the click has started an activity, and then launches it with started. Results
 * are checked in three places: the text on screen, the LitePal tables the app writes, and what the
 * test server reports for points and error reports. The private helpers at the end cover the
 * repeated steps: finding chapter and option rows, waiting for the mode choice or the first
 * question, and jumping through the answer sheet, whose result the test has to hand back itself.
 */
package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.project.ideologicalpoliticalcloud.app.activity.ErrorCorrectionActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ExerciseAnswerSheetActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ExerciseMakeActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ExerciseRecitationActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MainActivity;
import com.project.ideologicalpoliticalcloud.app.activity.SelectExercisesTypeActivity;
import com.project.ideologicalpoliticalcloud.app.dataBase.Chapter;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterInfo;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogCommon;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of chapter practice. */
public class PracticeJobsTest extends JobTestSupport {

    /** Seeded account of the school with 25 points, used only here: enough for one unlock of 20. */
    private static final String FEW_POINTS_PHONE = "13800000003";

    /**
     * With 25 points, the 20-point unlock leaves 5. That is fewer than the 15 asked by the other
     * course's chapter, so the later refusal follows from this arithmetic.
     */
    @Test
    public void chapterListUnlocksWithPointsAndOpensAChapterAfterOneDownload() {
        MainActivity main = syncedMainTabs(FEW_POINTS_PHONE);
        assertEquals("0/4", text(chapter(main, 0).findViewById(R.id.tv_subject_count)));
        assertEquals("开始做题", text(chapter(main, 0).findViewById(R.id.tv_option)));
        assertEquals("20积分兑换", text(chapter(main, 1).findViewById(R.id.tv_option)));
        // The points are read before the unlock so that the check after it is relative to this
        // value and does not depend on the seeded amount.
        int before = server.user(FEW_POINTS_PHONE).get("points").getAsInt();

        click(chapter(main, 1));
        RxDialogCommon confirm = (RxDialogCommon) ShadowDialog.getLatestDialog();
        assertEquals("确定使用20积分兑换吗?", text(confirm.getTvTitle()));
        // Confirming runs the exchange and the question download; modeChoice returns only once the
        // mode screen has been started.
        click(confirm.getTvConfirm());
        SelectExercisesTypeActivity modes = modeChoice(main);
        assertEquals("第二章 追求远大理想 坚定崇高信念", text(modes.findViewById(R.id.tv_title)));
        assertEquals(before - 20, server.user(FEW_POINTS_PHONE).get("points").getAsInt());
        assertEquals("开始做题", text(chapter(main, 1).findViewById(R.id.tv_option)));
        // Chapter l0102 holds four questions. The same count after the second open shows that the
        // second open stored no more rows.
        assertEquals(4, LitePal.where("chapterId = ?", "l0102").find(ChapterQuestionBank.class).size());

        // opened again: no second download, the mode choice opens at once
        click(chapter(main, 1));
        modeChoice(main);
        assertEquals(4, LitePal.where("chapterId = ?", "l0102").find(ChapterQuestionBank.class).size());

        // a chapter of the other course costs more than is left: the server's message
        click(main.findViewById(R.id.tv_subject));
        // Row 1 of the course dialog switches to the second course; the chapter list reloads
        // asynchronously, hence the wait on the new button label.
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.xrv_dialog_list), 1).findViewById(R.id.rl_item));
        idleUntil("the other course", () -> text(chapter(main, 1).findViewById(R.id.tv_option)).equals("15积分兑换"));
        click(chapter(main, 1));
        click(((RxDialogCommon) ShadowDialog.getLatestDialog()).getTvConfirm());
        // Only the prefix is compared, so the assertion does not depend on the rest of the
        // server's wording.
        idleUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("积分不足"));
        // The label is unchanged, so the refused exchange left the chapter locked.
        assertEquals("15积分兑换", text(chapter(main, 1).findViewById(R.id.tv_option)));
    }

    /**
     * Recitation shows the answer and the analysis without grading, and bt_right simply advances,
     * so three clicks take 1/4 to 4/4.
     */
    @Test
    public void recitationReadsThroughRestartsAndResumesWhereLeft() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        click(chapter(main, 0));
        SelectExercisesTypeActivity modes = modeChoice(main);
        click(modes.findViewById(R.id.tv_option_recitation));
        ExerciseRecitationActivity recitation = started(modes, ExerciseRecitationActivity.class);
        idleUntil("question 1", () -> "1/4".equals(text(recitation.findViewById(R.id.tv_exercise_num))));
        assertEquals("人生观的核心是（ ）。", text(recitation.findViewById(R.id.tv_subject_content)));
        assertEquals("正确答案： A", text(recitation.findViewById(R.id.tv_subject_right_answer)));
        assertTrue(text(recitation.findViewById(R.id.tv_subject_analysis)).startsWith("试题解析：人生目的决定"));
        for (int i = 0; i < 3; i++) {
            click(recitation.findViewById(R.id.bt_right));
        }
        assertEquals("4/4", text(recitation.findViewById(R.id.tv_exercise_num)));
        // A fill-blank answer lists each blank on its own line after the heading.
        assertEquals("正确答案：\n态度\n价值", text(recitation.findViewById(R.id.tv_subject_right_answer)));
        // Moving past the last question offers a restart; here the cancel view is the choice that
        // restarts, because the counter returns to 1/4.
        click(recitation.findViewById(R.id.bt_right));
        click(sureCancel().getCancelView());
        assertEquals("1/4", text(recitation.findViewById(R.id.tv_exercise_num)));

        // One step to 2/4, then back. In the leave dialog the cancel view saves and closes the
        // screen.
        click(recitation.findViewById(R.id.bt_right));
        click(recitation.findViewById(R.id.ib_back));
        click(sureCancel().getCancelView());
        assertEquals("答题记录保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(recitation.isFinishing());
        click(modes.findViewById(R.id.tv_option_recitation));
        ExerciseRecitationActivity again = started(modes, ExerciseRecitationActivity.class);
        // Having left at 2/4, the recitation reopens one question further on, at 3/4.
        idleUntil("the question after the one left", () -> "3/4".equals(text(again.findViewById(R.id.tv_exercise_num))));
        assertEquals("人生价值包括自我价值和社会价值两个方面。", text(again.findViewById(R.id.tv_subject_content)));
    }

    /**
     * The chapter has one question of each type in order: single choice, multiple choice with all
     * four options right, true/false answered wrongly here with option 1, and two fill-blanks.
     */
    @Test
    public void practiceGradesEveryTypeJumpsBySheetFinishesAndSavesOnLeaving() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        click(chapter(main, 0));
        SelectExercisesTypeActivity modes = modeChoice(main);
        ExerciseMakeActivity make = practice(modes, "1/4");
        assertEquals("人生观的核心是（ ）。", text(make.findViewById(R.id.tv_subject_content)));
        // The first bt_right click grades the shown question and the second moves on, so each
        // question takes two clicks.
        tap(option(make, 0).findViewById(R.id.rl_single));
        click(make.findViewById(R.id.bt_right));
        assertEquals("回答正确", text(make.findViewById(R.id.tv_answer_sign)));
        assertEquals("正确答案： A", text(make.findViewById(R.id.tv_subject_right_answer)));
        assertTrue(text(make.findViewById(R.id.tv_subject_analysis)).startsWith("试题解析：人生目的决定"));

        click(make.findViewById(R.id.bt_right));
        assertEquals("2/4", text(make.findViewById(R.id.tv_exercise_num)));
        for (int i = 0; i < 4; i++) {
            tap(option(make, i).findViewById(R.id.rl_multi));
        }
        click(make.findViewById(R.id.bt_right));
        assertEquals("回答正确", text(make.findViewById(R.id.tv_answer_sign)));

        click(make.findViewById(R.id.bt_right));
        assertEquals("3/4", text(make.findViewById(R.id.tv_exercise_num)));
        tap(option(make, 1).findViewById(R.id.rl_single));
        click(make.findViewById(R.id.bt_right));
        assertEquals("回答错误", text(make.findViewById(R.id.tv_answer_sign)));
        assertEquals("正确答案： 正确", text(make.findViewById(R.id.tv_subject_right_answer)));

        click(make.findViewById(R.id.bt_right));
        assertEquals("4/4", text(make.findViewById(R.id.tv_exercise_num)));
        ((EditText) option(make, 0).findViewById(R.id.et_fill_blank)).setText("态度");
        ((EditText) option(make, 1).findViewById(R.id.et_fill_blank)).setText("价值");
        click(make.findViewById(R.id.bt_right));
        assertEquals("回答正确", text(make.findViewById(R.id.tv_answer_sign)));

        // the answer sheet jumps to question 2, shown with its result
        assertEquals("2", jumpBySheet(make, 1, 0));
        assertEquals("2/4", text(make.findViewById(R.id.tv_exercise_num)));
        assertEquals("回答正确", text(make.findViewById(R.id.tv_answer_sign)));

        // on past the last question: the record is saved and a restart offered
        click(make.findViewById(R.id.bt_right));
        click(make.findViewById(R.id.bt_right));
        click(make.findViewById(R.id.bt_right));
        assertEquals("答题记录保存成功", ShadowToast.getTextOfLatestToast());
        // There is one note per question, and only q0103, the true/false answered with option 1,
        // is stored as wrong.
        assertEquals(4, LitePal.where("chapterId = ?", "l0101").find(UserChapterAnswerNotes.class).size());
        assertEquals(1, LitePal.where("chapterId = ? and questionId = ? and result = ?", "l0101", "q0103", "wrong")
                .find(UserChapterAnswerNotes.class).size());
        // Accepting the restart deletes the chapter's answer notes, which is why the count drops
        // to 0.
        click(sureCancel().getCancelView());
        assertEquals("1/4", text(make.findViewById(R.id.tv_exercise_num)));
        assertEquals(0, LitePal.where("chapterId = ?", "l0101").find(UserChapterAnswerNotes.class).size());

        // one answer, then leave: the progress is saved and the chapter list shows it
        tap(option(make, 0).findViewById(R.id.rl_single));
        click(make.findViewById(R.id.bt_right));
        click(make.findViewById(R.id.ib_back));
        click(sureCancel().getCancelView());
        assertTrue(make.isFinishing());
        // alreadyPlay is stored as a string. One graded answer gives "1", and the chapter list
        // then shows 1/4 and the continue label.
        assertEquals("1", LitePal.where("chapterId = ?", "l0101").find(UserChapterInfo.class).get(0).getAlreadyPlay());
        assertEquals("1/4", text(chapter(main, 0).findViewById(R.id.tv_subject_count)));
        assertEquals("继续做题", text(chapter(main, 0).findViewById(R.id.tv_option)));
    }

    /**
     * The report is checked twice: by the screen's own validation and by the JSON that the server
     * stored.
     */
    @Test
    public void errorReportNeedsTypeAndTextAndIsStoredOnTheServer() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        click(chapter(main, 0));
        ExerciseMakeActivity make = practice(modeChoice(main), "1/4");
        click(make.findViewById(R.id.tv_error_correction));
        ErrorCorrectionActivity report = started(make, ErrorCorrectionActivity.class);
        RecyclerView types = report.findViewById(R.id.rv_error_correction);
        assertEquals("题干有误", text(row(types, 0).findViewById(R.id.tv_error_title)));
        // Five error types are listed, and a type must be chosen before the text is checked, as
        // the order of the two toasts shows.
        assertEquals(5, types.getAdapter().getItemCount());

        click(report.findViewById(R.id.tv_ok));
        assertEquals("请选择纠错类型", ShadowToast.getTextOfLatestToast());
        // Row 1 is stored as errorType "2", so the stored type number is the row index plus one.
        tap(row(types, 1));
        click(report.findViewById(R.id.tv_ok));
        assertEquals("请填写纠错内容", ShadowToast.getTextOfLatestToast());
        // nanoTime makes the remark unique to this run, so the last stored report can be matched
        // to it by content.
        String remark = "答案应为A " + System.nanoTime();
        ((EditText) report.findViewById(R.id.et_error_correction_content)).setText(remark);
        click(report.findViewById(R.id.tv_ok));
        idleUntil("the report", report::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        List<JsonObject> reports = server.errorReports();
        // The newest report is taken from the end of the server's list.
        JsonObject stored = reports.get(reports.size() - 1);
        assertEquals(remark, stored.get("remark").getAsString());
        assertEquals("2", stored.get("errorType").getAsString());
        // The stored ids are those of the first question of chapter l0101 in course c01, which is
        // the question on screen when the report was opened.
        assertEquals("q0101", stored.get("questionId").getAsString());
        assertEquals("radio", stored.get("questionType").getAsString());
        assertEquals("c01", stored.get("courseId").getAsString());
        assertEquals("l0101", stored.get("courseLineId").getAsString());
    }

    @Test
    public void aFinishedChapterIsSavedAsFinishedAndReopensToTheRestartOffer() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        // LitePal's updateAll writes the field set here to the row of chapter l0101, marking three
        // questions as done so that the practice resumes at 4/4.
        UserChapterInfo progress = new UserChapterInfo();
        progress.setAlreadyPlay("3");
        progress.updateAll("chapterId = ?", "l0101");
        click(chapter(main, 0));
        SelectExercisesTypeActivity modes = modeChoice(main);
        ExerciseMakeActivity make = practice(modes, "4/4");
        ((EditText) option(make, 0).findViewById(R.id.et_fill_blank)).setText("态度");
        // The first click grades the last question and the second moves past it, which stores
        // alreadyPlay "4" and offers a restart.
        click(make.findViewById(R.id.bt_right));
        click(make.findViewById(R.id.bt_right));
        assertEquals("4", LitePal.where("chapterId = ?", "l0101").find(UserChapterInfo.class).get(0).getAlreadyPlay());
        RxDialogSureCancel offer = sureCancel();
        // In this dialog the sure view declines the restart.
        click(offer.getSureView());

        // opened again: the restart is offered; declined, no question is shown and back leaves
        click(modes.findViewById(R.id.tv_option_make));
        ExerciseMakeActivity again = started(modes, ExerciseMakeActivity.class);
        // getLatestDialog would still return the earlier offer, so the wait requires a new
        // RxDialogSureCancel instance.
        idleUntil("the restart offer", () -> ShadowDialog.getLatestDialog() instanceof RxDialogSureCancel && sureCancel() != offer);
        click(sureCancel().getSureView());
        click(again.findViewById(R.id.tv_error_correction));
        // With the restart declined, no question is loaded, so error correction has nothing to
        // report on.
        assertEquals("暂无题目数据", ShadowToast.getTextOfLatestToast());
        click(again.findViewById(R.id.ib_back));
        assertTrue(again.isFinishing());
    }

    /**
     * Questions 1 and 2 are answered, then the sheet jumps back to question 1. Leaving stores "2",
     * the furthest point reached, not the position shown.
     */
    @Test
    public void aJumpBackBySheetKeepsTheProgressReachedOnLeaving() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        click(chapter(main, 0));
        ExerciseMakeActivity make = practice(modeChoice(main), "1/4");
        tap(option(make, 0).findViewById(R.id.rl_single));
        click(make.findViewById(R.id.bt_right));
        click(make.findViewById(R.id.bt_right));
        tap(option(make, 0).findViewById(R.id.rl_multi));
        click(make.findViewById(R.id.bt_right));
        jumpBySheet(make, 0, 0);
        click(make.findViewById(R.id.ib_back));
        click(sureCancel().getCancelView());
        assertEquals("2", LitePal.where("chapterId = ?", "l0101").find(UserChapterInfo.class).get(0).getAlreadyPlay());
    }

    /**
     * Question 1 is answered wrongly with option 1 and the screen is left; reopening resumes at
     * 2/4, and jumping back must show the earlier wrong result.
     */
    @Test
    public void anAnswerOfAnEarlierVisitIsShownAsGiven() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        click(chapter(main, 0));
        SelectExercisesTypeActivity modes = modeChoice(main);
        ExerciseMakeActivity make = practice(modes, "1/4");
        tap(option(make, 1).findViewById(R.id.rl_single));
        click(make.findViewById(R.id.bt_right));
        click(make.findViewById(R.id.ib_back));
        click(sureCancel().getCancelView());

        ExerciseMakeActivity again = practice(modes, "2/4");
        jumpBySheet(again, 0, 0);
        assertEquals("回答错误", text(again.findViewById(R.id.tv_answer_sign)));
    }

    /**
     * The chapter is clicked directly, and while its questions are still loading the mock-test
     * switch is tapped. After the download marks the chapter synced ("Y"), no activity may have
     * been started.
     */
    @Test
    public void leavingTheChapterListWhileQuestionsLoadOpensNothing() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        chapter(main, 0).performClick();
        click(main.findViewById(R.id.rb_mock_test));
        idleUntil("the stored questions", () -> "Y".equals(LitePal.where("chapterId = ?", "l0101").find(Chapter.class).get(0).getHasSynData()));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /**
     * The intent carries only chapterId, and with no chapter name the title is empty.
     */
    @Test
    public void modeChoiceOpensWithoutAChapterName() {
        SelectExercisesTypeActivity modes = Robolectric.buildActivity(SelectExercisesTypeActivity.class,
                new Intent().putExtra("chapterId", "l0101")).setup().get();
        assertEquals("", text(modes.findViewById(R.id.tv_title)));
    }

    /**
     * Rows of the chapter list, by adapter position, in the currently shown question-bank
     * fragment.
     */
    private static View chapter(MainActivity main, int position) {
        return row(main.findViewById(R.id.xrv_chapter_exercises), position);
    }

    /** The mode choice a chapter click opened, once its questions are stored. */
    private static SelectExercisesTypeActivity modeChoice(MainActivity main) {
        // peekNextStartedActivity leaves the intent in place for started to pick up.
        idleUntil("the mode choice", () -> shadowOf(main).peekNextStartedActivity() != null);
        return started(main, SelectExercisesTypeActivity.class);
    }

    /** Opens the practice, waiting for the question it resumes at ("1/4" for a new chapter). */
    private static ExerciseMakeActivity practice(SelectExercisesTypeActivity modes, String number) {
        // The click is on the practice mode option; the wait then uses the question counter, since
        // the screen fills in asynchronously.
        click(modes.findViewById(R.id.tv_option_make));
        ExerciseMakeActivity make = started(modes, ExerciseMakeActivity.class);
        idleUntil("question " + number, () -> number.equals(text(make.findViewById(R.id.tv_exercise_num))));
        return make;
    }

    /** Picks a question on the answer sheet (section of its type: 0 radio, 1 checkbox) and returns its label. */
    private static String jumpBySheet(ExerciseMakeActivity make, int section, int position) {
        click(make.findViewById(R.id.tv_answer_sheet));
        // The intent is peeked before started takes it, because receiveResult needs the request
        // intent.
        Intent sheetIntent = shadowOf(make).peekNextStartedActivity();
        ExerciseAnswerSheetActivity sheet = started(make, ExerciseAnswerSheetActivity.class);
        // The sheet nests lists: an outer rv_subject of type sections, each with its own inner
        // rv_subject of question numbers.
        View number = row(row(sheet.findViewById(R.id.rv_subject), section).findViewById(R.id.rv_subject), position);
        String label = text(number.findViewById(R.id.tv_has_done_sign));
        click(number);
        assertTrue(sheet.isFinishing());
        // Robolectric does not deliver activity results by itself, so the sheet's result is handed
        // back, and the main looper is run so that the jump takes effect before returning.
        shadowOf(make).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return label;
    }

    private static View option(Activity exercise, int position) {
        // Option rows are taken from the exercise's answer list by position.
        return row(exercise.findViewById(R.id.rv_subject_option), position);
    }

    /** Taps an option row (rows share an id, so the guard against double clicks does not apply). */
    private static void tap(View view) {
        // Running the main looper after the click applies the selection before the next step.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RxDialogSureCancel sureCancel() {
        // The latest dialog is cast without checking its type, so this helper is only called right
        // after an action that shows this kind of dialog.
        return (RxDialogSureCancel) ShadowDialog.getLatestDialog();
    }
}
