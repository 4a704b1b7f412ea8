package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.project.ideologicalpoliticalcloud.app.activity.LoginActivity;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * Base of the job tests: the app runs under Robolectric against the backend replacement in stubs/server,
 * started once per test JVM. HTTP answers reach the app on the main looper, so tests idle it until the
 * state they wait for shows.
 */
@RunWith(JobTestRunner.class)
public abstract class JobTestSupport {

    protected StubServer server;

    @Before
    public void startServer() {
        server = (StubServer) System.getProperties().computeIfAbsent("stub.server.instance", key -> {
            try {
                return StubServer.start(System.getProperty("stub.data", "stubs/server/seed.json"));
            } catch (Exception e) {
                throw new IllegalStateException("the backend replacement did not start", e);
            }
        });
    }

    /** Seeded student, bound to the school (seed.json); password 123456. */
    protected static final String BOUND_PHONE = "13800000001";
    /** Seeded user without a school; password 123456. */
    protected static final String UNBOUND_PHONE = "13800000002";
    protected static final String PASSWORD = "123456";

    private static int lastClickedId;

    /**
     * Logs in on the launcher activity as a user does and waits until the app counts the user as logged in;
     * the activity the login opened is then the next started activity of the returned one.
     */
    protected LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        click(login.findViewById(R.id.tv_login));
        idleUntil("login", () -> IdeologicalPoliticalCloudField.user.isLogin());
        return login;
    }

    /** Clicks a view, first waiting out the app's one-second guard against double clicks on the same id. */
    protected static void click(View view) {
        if (view.getId() == lastClickedId) {
            try {
                Thread.sleep(1001);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastClickedId = view.getId();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, failing after a bounded wait. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Each test starts as a fresh app does: the app's static double-click guard is not left armed by the test before
     * (a login less than a second before the end of one test would swallow the next test's login click).
     */
    @After
    public void disarmClickGuard() {
        ButtonUtils.isFastDoubleClick(View.NO_ID);
    }
}
