/*
 * Robolectric tests drive the app's news and points screens against the stub server in the
 * inherited server field, and check what each screen shows against that server's own users, orders
 * and point records. Each test logs in, builds every next activity from the intent the previous
 * one started, and waits with idleUntil for asynchronous loads before asserting on views. Reading
 * an article is checked for one counted read and one news point. Recharging goes through the
 * pay-way dialog to Alipay; one test swaps in the PaidPayTask shadow, which marks the order paid
 * on the server and reports success.
 */
package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.project.ideologicalpoliticalcloud.app.activity.ChallengeAnswerActivity;
import com.project.ideologicalpoliticalcloud.app.activity.IntegralDetailActivity;
import com.project.ideologicalpoliticalcloud.app.activity.IntegralRechargeActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MainActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MyIntegralActivity;
import com.project.ideologicalpoliticalcloud.app.activity.NewsActivity;
import com.project.ideologicalpoliticalcloud.app.activity.NewsDetailActivity;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaidOrders;
import stubserver.StubServer;

/**
 * News and points: the news list on its tab and on the daily task's screen, reading an article
 * for points, sharing it, my points with today's tasks, the points history and recharging with Alipay.
 * A tall screen keeps every row of these short lists on it.
 */
@Config(qualifiers = "w360dp-h1280dp")
public class NewsAndPointsJobsTest extends JobTestSupport {

    /**
     * Article titles in the order the list shows them, newest first; index 0 is the article that
     * openArticle taps and the share test expects.
     */
    private static final String[] TITLES = {"“挑战答题”积分规则说明", "期中考试安排通知", "我院开展“思政云课堂”主题学习活动"};

    @Test
    public void newsListShowsTheServersArticlesOnTheTabAndOnTheDailyTaskScreen() {
        MainActivity main = openMain();
        // Tab index 1 is the news tab; the same row checks then run on the separate news screen.
        click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        checkNewsRows(main.findViewById(R.id.xrv_news));

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals("新闻", text(news, R.id.tv_title));
        // The title bar layout is hidden on the news screen, though its title text is still set
        // and asserted above.
        assertEquals(View.GONE, news.findViewById(R.id.rl_title).getVisibility());
        checkNewsRows(news.findViewById(R.id.xrv_news));
    }

    @Test
    public void readingAnArticleShowsItCountsTheReadOnceAndGrantsNewsPoints() {
        String phone = registerAndLogIn();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView list = news.findViewById(R.id.xrv_news);
        // The rows load asynchronously, so the read count is read only after all three rows exist;
        // seen is the baseline for the one-read increment.
        idleUntil("the news rows", () -> list.getChildCount() == 3);
        int seen = Integer.parseInt(text(list.getChildAt(0), R.id.tv_news_read_num));

        NewsDetailActivity detail = openArticle(news);
        WebView page = detail.findViewById(R.id.wv_news);
        // Waits for both the HTML load and the points toast, because the detail data and the
        // points grant arrive separately.
        idleUntil("the article and its points", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && "阅读新闻，获得1积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TITLES[0], text(detail, R.id.tv_news_title));
        assertEquals("2024-10-20 10:00:00", text(detail, R.id.tv_news_date));
        // Opening the article once raises its count by exactly one, e.g. a list count of 12
        // becomes 13 here.
        assertEquals(String.valueOf(seen + 1), text(detail, R.id.tv_news_read_num));
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("挑战答题每答对一题获得1积分"));
        assertTrue(html, html.contains("<img src=\"https://api.cloud-platform.example/files/news3.png\" width=\"100%\" height=\"auto\">"));
        assertEquals(1, newsPoints(phone));

        click(detail.findViewById(R.id.ib_back));
        assertTrue(detail.isFinishing());
        assertEquals(BasicParameters.NEED_REFRESH, shadowOf(detail).getResultCode());
        // The list and detail activities are built independently, so the detail's result is handed
        // back to the list by hand to trigger the list's refresh path.
        shadowOf(news).receiveResult(detail.getIntent(), BasicParameters.NEED_REFRESH, shadowOf(detail).getResultIntent());
        idleUntil("the new count in the list", () -> list.getChildCount() == 3
                && String.valueOf(seen + 1).equals(text(list.getChildAt(0), R.id.tv_news_read_num)));

        // A second open by the same user must leave the count and the news points unchanged.
        NewsDetailActivity again = openArticle(news);
        idleUntil("the article again", () -> shadowOf((WebView) again.findViewById(R.id.wv_news)).getLastLoadDataWithBaseURL() != null);
        assertEquals(String.valueOf(seen + 1), text(again, R.id.tv_news_read_num));
        // No refresh result is set this time, which matches the count not changing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(1, newsPoints(phone));
    }

    @Test
    public void sharingAnArticleOffersItsTitleAndLink() {
        registerAndLogIn();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        idleUntil("the news rows", () -> ((RecyclerView) news.findViewById(R.id.xrv_news)).getChildCount() == 3);
        NewsDetailActivity detail = openArticle(news);
        idleUntil("the article", () -> TITLES[0].equals(text(detail, R.id.tv_news_title)));

        click(detail.findViewById(R.id.ib_right_two));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a newline, then the share URL with the article id n003
        // appended.
        assertEquals(TITLES[0] + "\n" + BasicParameters.NEWS_SHARE_URL + "n003", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myPointsShowTheServersPointsAndTodaysTasksWhoseButtonsOpenNewsAndChallenge() {
        MyIntegralActivity mine = openMyPoints();
        // The expected points come from the server's user record, not from a fixed number.
        String points = server.user(BOUND_PHONE).get("points").getAsString();
        RecyclerView tasks = mine.findViewById(R.id.rv_daily_task);
        idleUntil("points and tasks", () -> points.equals(text(mine, R.id.tv_current_integral)) && tasks.getChildCount() == 3);
        String[][] rows = {{"每日登录", "最高5分"}, {"阅读新闻", "最高5分"}, {"挑战答题", "最高10分"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i][0], text(tasks.getChildAt(i), R.id.tv_title));
            // The digits after the plus sign vary with what the user has already earned, so only
            // the shape is matched, e.g. +1 followed by the task's cap text.
            assertTrue(text(tasks.getChildAt(i), R.id.tv_content).matches("\\+\\d+ " + rows[i][1]));
        }
        // Only the challenge row's status is checked; it still shows the label for an unfinished
        // task.
        assertEquals("去完成", text(tasks.getChildAt(2), R.id.tv_status));

        click(tasks.getChildAt(1).findViewById(R.id.tv_status));
        assertEquals(NewsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        click(tasks.getChildAt(2).findViewById(R.id.tv_status));
        assertEquals(ChallengeAnswerActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsHistoryListsTheServersRecordsNewestFirst() {
        MyIntegralActivity mine = openMyPoints();
        click(mine.findViewById(R.id.tv_integral_detail));
        IntegralDetailActivity history = Robolectric.buildActivity(IntegralDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.xrv_integral_detail);
        idleUntil("the records", () -> list.getChildCount() > 0);
        List<JsonObject> records = server.pointRecords(BOUND_PHONE);
        // The server keeps records oldest first, while the screen shows newest first, so the last
        // server record must be row 0.
        JsonObject newest = records.get(records.size() - 1);
        assertEquals(records.size(), list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(newest.get("remark").getAsString(), text(row, R.id.tv_integral_content));
        // Type "0" is a gain and shows a plus sign, anything else a minus: type 0 with 5 points
        // gives "+5", type 1 with 5 gives "-5".
        assertEquals(("0".equals(newest.get("type").getAsString()) ? "+" : "-") + newest.get("points").getAsString(),
                text(row, R.id.tv_integral_change_count));
        assertEquals("剩余积分 " + newest.get("surplusPoint").getAsString(), text(row, R.id.tv_integral_left_count));
    }

    @Test
    public void rechargeCreatesAnAlipayOrderAtTheDiscountedPriceAndRevokesItWhenUnpaid() {
        String phone = registerAndLogIn();
        IntegralRechargeActivity recharge = openRecharge(Robolectric.buildActivity(MyIntegralActivity.class).setup());
        RecyclerView sets = recharge.findViewById(R.id.rv_recharge_type);
        // The first package is preselected when the screen opens.
        assertTrue(((CheckBox) sets.getChildAt(0).findViewById(R.id.cb_integral_recharge)).isChecked());
        assertEquals("¥10.00", text(sets.getChildAt(0), R.id.tv_integral_pay));
        assertEquals("500 积分", text(sets.getChildAt(1), R.id.tv_integral_num));
        assertEquals("省5.00元", text(sets.getChildAt(1), R.id.tv_integral_discount));
        // The 500-point package saves 5.00, giving 45; the screen shows this price with one
        // decimal while the order below stores "45.00".
        assertEquals("¥45.0", text(sets.getChildAt(1), R.id.tv_integral_pay));

        // Tapping the row moves the check to the second package, so the order is built from it.
        click(sets.getChildAt(1));
        assertTrue(((CheckBox) sets.getChildAt(1).findViewById(R.id.cb_integral_recharge)).isChecked());
        payWithAlipay(recharge);
        idleUntil("the cancelled payment", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = orderOf(phone);
        assertEquals(500, order.get("points").getAsInt());
        assertEquals("45.00", order.get("money").getAsString());
        assertEquals("CANCELLED", order.get("state").getAsString());
        // With the payment cancelled the order is revoked and no points are added, so the new user
        // stays at 0.
        assertEquals(0, server.user(phone).get("points").getAsInt());
        assertFalse(recharge.isFinishing());
    }

    @Test
    @Config(shadows = NewsAndPointsJobsTest.PaidPayTask.class)
    public void aPaidOrderIsConfirmedAndItsPointsAdded() {
        String phone = registerAndLogIn();
        ActivityController<MyIntegralActivity> mine = Robolectric.buildActivity(MyIntegralActivity.class).setup();
        IntegralRechargeActivity recharge = openRecharge(mine);
        payWithAlipay(recharge);
        idleUntil("the confirmed payment", () -> "积分充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recharge.isFinishing());
        assertEquals("PAID", orderOf(phone).get("state").getAsString());
        // The default first package adds 100 points to a new user who had 0.
        assertEquals(100, server.user(phone).get("points").getAsInt());

        // Pausing and resuming runs my points' resume path, which is expected to reload the
        // balance.
        mine.pause().resume(); // back on my points
        idleUntil("the new points", () -> "100".equals(text(mine.get(), R.id.tv_current_integral)));
    }

    /** Alipay as it answers a paid order: the payment reaches the server (its notice), then the app hears 9000. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // The shadow has no reference to the test instance, so it finds the stub server
            // through a system property under this key.
            StubServer server = (StubServer) System.getProperties().get("stub.server.instance");
            // Every order whose orderInfo equals the string passed to payV2 is marked paid; if
            // none matches, nothing is marked but success is still returned.
            for (JsonObject order : server.orders()) {
                if (orderInfo.equals(order.get("orderInfo").getAsString())) {
                    PaidOrders.markPaid(server, order.get("outTradeNo").getAsString());
                }
            }
            Map<String, String> result = new HashMap<>();
            // Status 9000 is the result the app treats as a successful payment in this test.
            result.put("resultStatus", "9000");
            return result;
        }
    }

    // ---- helpers ----

    /** The bound student logs in on the launcher and lands on the main screen. */
    private MainActivity openMain() {
        // Logging in on the launcher starts the next activity; it must be the main screen before
        // that screen is built from the same intent.
        Intent next = shadowOf(logIn(BOUND_PHONE, PASSWORD)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        closeSyncPrompt();
        return main;
    }

    /** Me tab → my points. */
    private MyIntegralActivity openMyPoints() {
        MainActivity main = openMain();
        // Tab index 2 is the Me tab, whose points row starts my points.
        click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2));
        click(main.findViewById(R.id.rl_integral));
        return Robolectric.buildActivity(MyIntegralActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private IntegralRechargeActivity openRecharge(ActivityController<MyIntegralActivity> mine) {
        // Builds the recharge screen from the intent that tapping recharge started on my points.
        click(mine.get().findViewById(R.id.tv_integral_recharge));
        IntegralRechargeActivity recharge = Robolectric.buildActivity(IntegralRechargeActivity.class,
                shadowOf(mine.get()).getNextStartedActivity()).setup().get();
        RecyclerView sets = recharge.findViewById(R.id.rv_recharge_type);
        // Waits for all three packages and a balance of 0, which holds for the freshly registered
        // users both recharge tests use.
        idleUntil("the packages", () -> sets.getChildCount() == 3 && "0".equals(text(recharge, R.id.tv_current_integral)));
        return recharge;
    }

    private void payWithAlipay(IntegralRechargeActivity recharge) {
        click(recharge.findViewById(R.id.tv_recharge_now));
        Dialog ways = ShadowDialog.getLatestDialog();
        assertEquals("选择充值方式", ((TextView) ways.findViewById(R.id.tv_dialog_title)).getText().toString());
        RecyclerView list = ways.findViewById(R.id.xrv_dialog_list);
        // The pay-way list fills asynchronously and must hold exactly one way, Alipay.
        idleUntil("the pay ways", () -> list.getChildCount() == 1);
        assertEquals("支付宝支付", text(list.getChildAt(0), R.id.tv_recharge_way));
        click(list.getChildAt(0).findViewById(R.id.rl_item));
        // Choosing a way must close the dialog before payment starts.
        assertFalse(ways.isShowing());
    }

    /**
     * Finds the user's orders by userId; the assertion fails unless exactly one order exists for
     * that user.
     */
    private JsonObject orderOf(String phone) {
        String userId = server.user(phone).get("userId").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : server.orders()) {
            if (userId.equals(o.get("userId").getAsString())) {
                mine.add(o);
            }
        }
        assertEquals(1, mine.size());
        return mine.get(0);
    }

    /** Taps the first (newest) article of the list on the news screen and opens what that starts. */
    private NewsDetailActivity openArticle(NewsActivity news) {
        RecyclerView list = news.findViewById(R.id.xrv_news);
        click(list.getChildAt(0).findViewById(R.id.rl_item));
        Intent open = shadowOf(news).getNextStartedActivity();
        // n003 is the id of the newest article, the one at row 0.
        assertEquals("n003", open.getStringExtra("newsId"));
        return Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
    }

    private void checkNewsRows(RecyclerView list) {
        // Waits for three rows, then checks title and date per row; read counts vary between runs,
        // so only digits are required.
        idleUntil("the news rows", () -> list.getChildCount() == 3);
        String[] dates = {"2024-10-20 10:00:00", "2024-10-15 14:30:00", "2024-10-08 09:00:00"};
        for (int i = 0; i < 3; i++) {
            assertEquals(TITLES[i], text(list.getChildAt(i), R.id.tv_news_title));
            assertEquals(dates[i], text(list.getChildAt(i), R.id.tv_news_date));
            assertTrue(text(list.getChildAt(i), R.id.tv_news_read_num).matches("\\d+"));
        }
        // Only the first row's summary text is checked.
        assertEquals("每日挑战答题最多可获得10积分。", text(list.getChildAt(0), R.id.tv_news_content));
    }

    /**
     * Sums points only from records whose sourceType is "news", so daily login and other grants
     * are ignored.
     */
    private int newsPoints(String phone) {
        int sum = 0;
        for (JsonObject r : server.pointRecords(phone)) {
            if ("news".equals(r.get("sourceType").getAsString())) {
                sum += r.get("points").getAsInt();
            }
        }
        return sum;
    }

    /**
     * Casts the view with this id to TextView; a view of another type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup scoped to one row view, so ids repeated across rows resolve within that row
     * only.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
