/*
 * Drives the challenge activity under Robolectric as a freshly registered user. It recognises each
 * shown question by looking up its stem in the stub server's seed file, answers it right or wrong
 * by tapping the options the seed marks, and advances the main looper's clock to reach the app's
 * delays and time-outs. Every test first calls startChallenge, which sets the controller, activity
 * and phone fields the helpers read. Outcomes are checked through the result dialog's text and
 * through the point and challenge-answer records the server keeps for that phone.
 */
package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.ideologicalpoliticalcloud.app.activity.ChallengeAnswerActivity;

import java.io.FileReader;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Challenge: ten random questions with a per-question time bar; the first wrong answer, the time running
 * out or quitting ends it with the points the server grants, and the answers go to the server.
 */
public class ChallengeJobsTest extends JobTestSupport {

    /**
     * Set by startChallenge; tests that call none of the helpers before it would find these null.
     */
    private ActivityController<ChallengeAnswerActivity> controller;
    private ChallengeAnswerActivity activity;
    private String phone;

    @Test
    public void startShowsAServerQuestionAndItsTimeBarEndsTheChallengeAtTheServersLimit() {
        startChallenge();
        assertEquals("挑战答题", text(R.id.tv_title));
        JsonObject first = current();
        assertEquals(optionCount(first), options().getChildCount());
        // Choice-type questions submit on a single tap, so the submit button is expected to be
        // hidden for them and shown for fill-blank and checkbox questions.
        boolean choice = "radio".equals(s(first, "questionType")) || "trueflase".equals(s(first, "questionType"));
        assertEquals(choice ? View.GONE : View.VISIBLE, activity.findViewById(R.id.bt_right).getVisibility());

        answer(true);
        assertNotEquals(s(first, "questionStem"), text(R.id.tv_subject_content));
        // Pausing and resuming mid-question must not restart or extend the question's time bar.
        controller.pause().resume(); // the user looks away for a moment
        // At 18.5 s no result may show yet; the next 0.6 s brings the total to 19.1 s, just past
        // the 19 s limit, so the time-out dialog must then appear.
        idleFor(Duration.ofMillis(18_500)); // challengeAnswerSeconds 20 -> 19 s per question
        assertFalse(resultShowing());
        idleFor(Duration.ofMillis(600));
        Dialog result = resultDialog();
        assertEquals("答题超时，挑战结束", dialogText(result, R.id.tv_title));
        assertEquals("本次答对1题\n挑战答题，获得1积分", dialogText(result, R.id.tv_content));
        assertEquals(1, challengePoints());
    }

    @Test
    public void rightAnswersMoveOnPastTheFirstTenAndAWrongOneEndsWithTheServersPoints() {
        startChallenge();
        // Eleven right answers go past the first ten questions, so the challenge must keep serving
        // questions after its first ten.
        for (int i = 0; i < 11; i++) {
            answer(true);
        }
        answer(false);
        Dialog result = resultDialog();
        assertEquals("回答错误，挑战结束", dialogText(result, R.id.tv_title));
        // Eleven right answers earn only 10 points, the amount the server grants; the fresh user's
        // total equals it because the user had no points before.
        assertEquals("本次答对11题\n挑战答题，获得10积分", dialogText(result, R.id.tv_content));
        assertEquals(10, challengePoints());
        assertEquals(10, server.user(phone).get("points").getAsInt());

        click(result.findViewById(R.id.tv_complete));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quittingAsksFirstAndRestartStartsANewChallenge() {
        startChallenge();
        answer(true);
        click(activity.findViewById(R.id.ib_back));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        click(findText(ask, "继续"));
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        click(activity.findViewById(R.id.ib_back));
        ask = ShadowDialog.getLatestDialog();
        assertNotNull(findText(ask, "确定结束本次挑战吗？"));
        click(findText(ask, "退出"));
        Dialog result = resultDialog();
        assertEquals("挑战结束", dialogText(result, R.id.tv_title));
        assertEquals("本次答对1题\n挑战答题，获得1积分", dialogText(result, R.id.tv_content));

        // Twenty seconds is longer than one question's 19 s bar, so a time-out left over from the
        // quit question would show a second result here.
        idleFor(Duration.ofSeconds(20)); // the user reads the result; the quitted question's time bar ends nothing more

        // The adapter's identity is kept so the wait below can tell the restarted challenge's
        // options from the old ones.
        RecyclerView.Adapter<?> before = options().getAdapter();
        click(result.findViewById(R.id.tv_restart));
        assertFalse(result.isShowing());
        idleUntil("the new first question", () -> options().getAdapter() != before && options().getChildCount() > 0);
        assertEquals(1, challengePoints());
        assertFalse(resultShowing());
        answer(false);
        // With no right answers, the content holds only the count line and no points line, and the
        // point total stays at the 1 earned before the restart.
        assertEquals("本次答对0题\n", dialogText(resultDialog(), R.id.tv_content));
        assertEquals(1, challengePoints());
    }

    @Test
    public void backLeavesTheResultOnScreenSoTheEndedChallengeIsNotQuitAgain() {
        startChallenge();
        answer(true);
        answer(false);
        Dialog result = resultDialog();
        result.onBackPressed();
        assertTrue(result.isShowing());
    }

    @Test
    public void theAnswersOfAnEndedChallengeReachTheServerOnce() {
        startChallenge();
        JsonObject first = current();
        answer(true);
        JsonObject second = current();
        answer(false);
        resultDialog();
        String userId = s(server.user(phone), "userId");
        // The records reach the server after the result appears, so the test waits for them
        // instead of reading them at once.
        idleUntil("the answer records", () -> !records(userId).isEmpty());
        List<JsonObject> records = records(userId);
        // Exactly two records, one per answered question including the wrong one, shows the
        // answers were sent once and not again.
        assertEquals(2, records.size());
        assertEquals(s(first, "questionId"), s(records.get(0), "questionId"));
        assertEquals("right", s(records.get(0), "result"));
        assertEquals(s(second, "questionId"), s(records.get(1), "questionId"));
        assertEquals(s(second, "questionType"), s(records.get(1), "questionType"));
        assertEquals("wrong", s(records.get(1), "result"));
    }

    // ---- helpers ----

    /** A fresh user opens the challenge, as the question bank's "go" button and the daily task do. */
    private void startChallenge() {
        // The phone number is kept for the later server lookups of points and user id.
        phone = registerAndLogIn();
        controller = Robolectric.buildActivity(ChallengeAnswerActivity.class).setup();
        activity = controller.get();
        idleUntil("the first question", () -> options().getChildCount() > 0);
    }

    /** Answers the question on screen rightly or wrongly, as a user taps it, and lets the app's 500 ms pass. */
    private void answer(boolean right) {
        JsonObject q = current();
        String type = s(q, "questionType");
        String answer = s(q, "answer");
        RecyclerView options = options();
        TextView stem = activity.findViewById(R.id.tv_subject_content);
        CharSequence shown = stem.getText();
        // Expects one EditText per seed blank, in the same order; a wrong answer appends "?" to
        // each blank so none of them matches.
        if ("fillblank".equals(type)) {
            for (int i = 0; i < options.getChildCount(); i++) {
                String blank = q.getAsJsonArray("blanks").get(i).getAsString();
                ((EditText) options.getChildAt(i).findViewById(R.id.et_fill_blank)).setText(right ? blank : blank + "?");
            }
            activity.findViewById(R.id.bt_right).performClick();
        } else if ("checkbox".equals(type)) {
            for (int i = 0; i < options.getChildCount(); i++) {
                String label = ((TextView) options.getChildAt(i).findViewById(R.id.tv_multi_answer)).getText().toString();
                // Labels are matched by their first character, e.g. answer "AC" taps the options
                // whose labels start with A and C. A wrong answer taps only the first option.
                if (right ? answer.contains(label.substring(0, 1)) : i == 0) { // one option alone is never all of them
                    options.getChildAt(i).findViewById(R.id.rl_multi).performClick();
                }
            }
            activity.findViewById(R.id.bt_right).performClick();
        } else {
            for (int i = 0; i < options.getChildCount(); i++) {
                String label = ((TextView) options.getChildAt(i).findViewById(R.id.tv_answer)).getText().toString();
                // Radio labels carry a letter prefix, so answer "B" matches a label starting with
                // "B."; true/false labels must equal the answer whole. One tap submits, hence the
                // break after it.
                boolean isAnswer = "radio".equals(type) ? label.startsWith(answer + ".") : label.equals(answer);
                if (isAnswer == right) {
                    options.getChildAt(i).findViewById(R.id.rl_single).performClick();
                    break;
                }
            }
        }
        idleFor(Duration.ofMillis(500));
        if (right) {
            // the stem is set anew for each question (a new batch of random questions may repeat the last one)
            idleUntil("the next question", () -> stem.getText() != shown && options().getChildCount() > 0);
        }
    }

    private Dialog resultDialog() {
        idleUntil("the result dialog", this::resultShowing);
        return ShadowDialog.getLatestDialog();
    }

    private boolean resultShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The restart button tells the result dialog apart from the quit prompt, which also comes
        // from getLatestDialog.
        return d != null && d.isShowing() && d.findViewById(R.id.tv_restart) != null;
    }

    /** The seed question whose stem is on screen. */
    private JsonObject current() {
        // Keyed by stem text, so two seed questions with the same stem would leave only the later
        // one found.
        JsonObject q = seedQuestions().get(text(R.id.tv_subject_content));
        assertNotNull("a question of the server's pool is shown", q);
        return q;
    }

    private RecyclerView options() {
        return activity.findViewById(R.id.rv_subject_option);
    }

    private int challengePoints() {
        int sum = 0;
        // Sums only the challenge entries, so points from other sources in the same user's record
        // list are left out.
        for (JsonObject r : server.pointRecords(phone)) {
            if ("challengeAnswer".equals(s(r, "sourceType"))) {
                sum += r.get("points").getAsInt();
            }
        }
        return sum;
    }

    private List<JsonObject> records(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : server.challengeRecords()) {
            if (userId.equals(s(r, "userId"))) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Filled lazily on first use and kept in a static field, so the seed file is read once per
     * loaded class rather than once per test.
     */
    private static Map<String, JsonObject> seed;

    private static Map<String, JsonObject> seedQuestions() {
        if (seed == null) {
            seed = new HashMap<>();
            // The seed path comes from the stub.data system property, falling back to the stub
            // server's file in the repository.
            try (FileReader in = new FileReader(System.getProperty("stub.data", "stubs/server/seed.json"))) {
                collect(JsonParser.parseReader(in), seed);
            } catch (IOException e) {
                // A missing or unreadable seed file fails the calling test instead of yielding an
                // empty map.
                throw new AssertionError(e);
            }
        }
        return seed;
    }

    /**
     * Walks the whole JSON tree; any object with a questionStem is indexed wherever it sits, and
     * the walk still descends into that object's own fields.
     */
    private static void collect(JsonElement e, Map<String, JsonObject> out) {
        if (e.isJsonObject()) {
            if (e.getAsJsonObject().has("questionStem")) {
                out.put(s(e.getAsJsonObject(), "questionStem"), e.getAsJsonObject());
            }
            e.getAsJsonObject().entrySet().forEach(en -> collect(en.getValue(), out));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> collect(x, out));
        }
    }

    private static int optionCount(JsonObject q) {
        String type = s(q, "questionType");
        // For example, a true/false question always counts 2, a fill-blank question counts its
        // blanks array, and any other type counts its options array.
        return "trueflase".equals(type) ? 2 : q.getAsJsonArray("fillblank".equals(type) ? "blanks" : "options").size();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static View findText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case; the
        // first match is returned, or null when none matches.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String s(JsonObject o, String key) {
        // A missing or JSON-null key yields "" rather than null, so the string comparisons in this
        // class never throw.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void idleFor(Duration duration) {
        // Advances the main looper's clock by the duration, running every posted task that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
