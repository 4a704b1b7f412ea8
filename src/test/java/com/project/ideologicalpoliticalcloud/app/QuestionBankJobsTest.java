/*
 * Robolectric tests of the main tab shell and the question-bank tab: first-run and manual data
 * sync, course choice, bottom-tab switching, pressing back twice to exit, daily login points,
 * sharing, and the switch between chapter, mock and school exam lists. Tests start either from
 * openMainTabs, which leaves the first-run sync prompt showing, or from syncedMainTabs. They then
 * read results from views, LitePal rows and the test server's user record. Progress and course
 * versions are written straight into LitePal to set up sync cases, and one test moves the server
 * clock to a day of its own and restores it in finally.
 */
package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.project.ideologicalpoliticalcloud.app.activity.LoginActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MainActivity;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.dataBase.Course;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterInfo;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the main shell and the question-bank tab. */
public class QuestionBankJobsTest extends JobTestSupport {

    /**
     * The first run shows a sync prompt, and continuing it fills the course name and the chapter
     * list.
     */
    @Test
    public void firstRunSyncFillsTheQuestionBankAndManualSyncKeepsProgress() {
        MainActivity main = openMainTabs(BOUND_PHONE);
        Dialog prompt = latestDialog();
        assertEquals("首次进入，请先同步数据", text(prompt.findViewById(R.id.tv_title)));
        click(prompt.findViewById(R.id.tv_continue));
        idleUntil("the first course", () -> "思想道德与法治".equals(text(main.findViewById(R.id.tv_subject))));
        assertEquals("数据同步成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0/4", text(chapter(main, 0).findViewById(R.id.tv_subject_count)));

        // progress made on chapter one, then a sync by hand from the Me tab (course versions unchanged)
        UserChapterInfo progress = new UserChapterInfo();
        progress.setAlreadyPlay("2");
        progress.setState("2");
        progress.updateAll("chapterId = ?", "l0101");
        // The toast is reset so that the wait below sees the manual sync's toast, not the one from
        // the first sync.
        ShadowToast.reset();
        click(tab(main, 2));
        click(main.findViewById(R.id.rl_data_syn));
        idleUntil("the manual sync", () -> "数据同步成功".equals(ShadowToast.getTextOfLatestToast()));
        click(tab(main, 0));
        // Because the course versions are unchanged, the manual sync keeps the progress: 2/4 with
        // the continue label.
        assertEquals("2/4", text(chapter(main, 0).findViewById(R.id.tv_subject_count)));
        assertEquals("继续做题", text(chapter(main, 0).findViewById(R.id.tv_option)));
    }

    /**
     * Course c01 is set to version "0" so that it differs from the server's "1". Progress "2" is
     * set on a chapter of each course; only c01's chapter is reset by the rebuild.
     */
    @Test
    public void manualSyncRebuildsACourseWhoseVersionChanged() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        Course older = new Course();
        older.setVersion("0");
        older.updateAll("courseId = ?", "c01");
        UserChapterInfo progress = new UserChapterInfo();
        progress.setAlreadyPlay("2");
        progress.updateAll("chapterId in (?, ?)", "l0101", "l0201");
        click(tab(main, 2));
        click(main.findViewById(R.id.rl_data_syn));
        // The sync is awaited through the stored version rather than a toast, which confirms that
        // c01 was replaced.
        idleUntil("the manual sync", () -> LitePal.where("courseId = ? and version = ?", "c01", "1").find(Course.class).size() == 1);
        click(tab(main, 0));
        assertEquals("0/4", text(chapter(main, 0).findViewById(R.id.tv_subject_count)));
        assertEquals("2", LitePal.where("chapterId = ?", "l0201").find(UserChapterInfo.class).get(0).getAlreadyPlay());
    }

    @Test
    public void bottomTabsSwitchAndBackTwiceLeaves() {
        MainActivity main = openMainTabs(BOUND_PHONE);
        // The prompt is closed without syncing, since only the tabs are under test here.
        click(latestDialog().findViewById(R.id.iv_close));
        click(tab(main, 1));
        assertNotNull(main.findViewById(R.id.xrv_news));
        // The chapter view is absent on the news tab, showing that the question-bank content is
        // replaced rather than hidden.
        assertNull(main.findViewById(R.id.tv_subject));
        click(tab(main, 2));
        assertNotNull(main.findViewById(R.id.rl_data_syn));
        click(tab(main, 0));
        assertNotNull(main.findViewById(R.id.tv_subject));
        assertEquals(0, ((TabHost) main.findViewById(R.id.act_main_tab_host)).getCurrentTab());

        // The first back press only warns with a toast; a second one finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void dailyLoginPointsAreGrantedOnceADayAndShownInTodaysPanel() {
        // a server day of its own, so that other tests' logins today do not count
        server.setClockOffsetMinutes(4321L * 24 * 60);
        try {
            int before = points();
            MainActivity main = openMainTabs(BOUND_PHONE);
            idleUntil("the login points", () -> "每日登录，获得5积分".equals(ShadowToast.getTextOfLatestToast())
                    && "5".equals(text(main.findViewById(R.id.tv_today_integral))));
            assertEquals("登录得分：5", text(main.findViewById(R.id.tv_login_integral)));
            assertEquals("挑战答题得分：0", text(main.findViewById(R.id.tv_challenge_integral)));
            assertEquals("浏览新闻得分：0", text(main.findViewById(R.id.tv_news_integral)));
            assertEquals(before + 5, points());

            ShadowToast.reset();
            // the app opened again the same day: the launcher goes straight to the tabs
            MainActivity again = started(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
            idleUntil("today's points again", () -> "5".equals(text(again.findViewById(R.id.tv_today_integral))));
            // No toast and an unchanged balance show that the second open on the same server day
            // granted nothing.
            assertEquals(0, ShadowToast.shownToastCount());
            assertEquals(before + 5, points());
        } finally {
            server.setClockOffsetMinutes(0);
        }
    }

    @Test
    public void chosenCourseDrivesTheChapterAndExamLists() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        click(main.findViewById(R.id.tv_subject));
        Dialog courses = latestDialog();
        // Row 1 of the course dialog is the second course; choosing it closes the dialog and
        // relabels the subject.
        View second = row(courses.findViewById(R.id.xrv_dialog_list), 1);
        assertEquals("马克思主义基本原理", text(second.findViewById(R.id.tv_value)));
        click(second.findViewById(R.id.rl_item));
        assertFalse(courses.isShowing());
        assertEquals("马克思主义基本原理", text(main.findViewById(R.id.tv_subject)));
        assertTrue(text(chapter(main, 0).findViewById(R.id.tv_chapter_title)).startsWith("导论"));
        // The mock-exam list follows the chosen course as well, as its first title shows.
        click(main.findViewById(R.id.rb_mock_test));
        assertEquals("马克思主义基本原理 模拟考试（一）",
                text(row(main.findViewById(R.id.xrv_mock_test), 0).findViewById(R.id.tv_chapter_title)));
    }

    /**
     * With sync skipped, the course choice has nothing to list, so a toast appears and the no-data
     * view is shown.
     */
    @Test
    public void withoutSyncedCoursesTheCourseChoiceSaysSo() {
        MainActivity main = openMainTabs(BOUND_PHONE);
        click(latestDialog().findViewById(R.id.iv_close));
        click(main.findViewById(R.id.tv_subject));
        assertEquals("暂无课程信息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void shareOpensTheSystemShareSheet() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        click(main.findViewById(R.id.tv_share));
        // getNextStartedActivity takes the chooser intent, and the actual send intent is nested in
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(BasicParameters.COMMON_SHARE_URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exerciseCategorySwitchesBetweenChaptersMockAndSchoolExams() {
        MainActivity main = syncedMainTabs(BOUND_PHONE);
        assertTrue(text(chapter(main, 0).findViewById(R.id.tv_chapter_title)).startsWith("第一章"));
        click(main.findViewById(R.id.rb_mock_test));
        // Each category switch removes the previous list view, so a null lookup shows which list
        // is gone.
        assertNull(main.findViewById(R.id.xrv_chapter_exercises));
        assertEquals("思想道德与法治 模拟考试（一）",
                text(row(main.findViewById(R.id.xrv_mock_test), 0).findViewById(R.id.tv_chapter_title)));
        click(main.findViewById(R.id.rb_internal_examination));
        assertNull(main.findViewById(R.id.xrv_mock_test));
        assertNotNull(main.findViewById(R.id.xrv_internal_examination));
        click(main.findViewById(R.id.rb_chapter_exercises));
        assertNull(main.findViewById(R.id.xrv_internal_examination));
        assertTrue(text(chapter(main, 0).findViewById(R.id.tv_chapter_title)).startsWith("第一章"));
    }

    private int points() {
        // The balance comes from the test server's record of the bound account.
        return server.user(BOUND_PHONE).get("points").getAsInt();
    }

    private static Dialog latestDialog() {
        // The wait requires the dialog to be showing, so a dialog that was created but not yet
        // shown is not returned.
        idleUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static View tab(MainActivity main, int index) {
        // Tab views come from the real TabWidget, by index: 0 is the question bank, 1 news and 2
        // the Me tab.
        return ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index);
    }

    private static View chapter(MainActivity main, int position) {
        // Rows of the chapter-exercise list, by adapter position.
        return row(main.findViewById(R.id.xrv_chapter_exercises), position);
    }
}
