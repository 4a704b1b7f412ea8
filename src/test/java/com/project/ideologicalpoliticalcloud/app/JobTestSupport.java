package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.project.ideologicalpoliticalcloud.app.activity.LoginActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MainActivity;
import com.project.ideologicalpoliticalcloud.app.activity.RegisterActivity;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogDataSyn;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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

    /**
     * Lets the answers to the app's requests still under way arrive while this test's screens stand: an answer
     * that came in after the test would reach the main looper while Robolectric sets up the next test, before it
     * has an application, and lay out a screen of this one there.
     */
    @After
    public void awaitRequestsInFlight() throws ReflectiveOperationException {
        Field instance = OkHttpUtils.class.getDeclaredField("instance");
        Field client = OkHttpUtils.class.getDeclaredField("okHttpClient");
        instance.setAccessible(true);
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(instance.get(null))).dispatcher();
        idleUntil("the requests in flight", () -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Seeded student, bound to the school (seed.json); password 123456. */
    protected static final String BOUND_PHONE = "13800000001";
    /** Seeded user without a school; password 123456. */
    protected static final String UNBOUND_PHONE = "13800000002";
    protected static final String PASSWORD = "123456";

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

    /**
     * Clicks a view as a user does, at a natural pace: the app's one-second guard against double clicks (a static
     * that outlives a test) is first told of a click on no view, so it lets this one through.
     */
    protected static void click(View view) {
        ButtonUtils.isFastDoubleClick(View.NO_ID);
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

    /** A mobile number (1371 + seven digits) that has no account on the server yet. */
    protected String newPhone() {
        long n = System.currentTimeMillis();
        while (server.user(String.format("1371%07d", n % 10_000_000)) != null) {
            n++;
        }
        return String.format("1371%07d", n % 10_000_000);
    }

    /** Registers a fresh account on the register screen as a user does (code from the server); returns its phone. */
    protected String registerNewUser(String password) {
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_user_name)).setText(phone);
        View getCode = register.findViewById(R.id.tv_get_ver_code);
        click(getCode);
        idleUntil("the register code", () -> !getCode.isEnabled());
        ((EditText) register.findViewById(R.id.et_ver_code)).setText(server.lastCode(phone));
        ((EditText) register.findViewById(R.id.et_user_password)).setText(password);
        ((EditText) register.findViewById(R.id.et_confirm_password)).setText(password);
        click(register.findViewById(R.id.tv_register));
        idleUntil("the registration", register::isFinishing);
        return phone;
    }

    /**
     * The next activity the given one started (intent and request code, -1 for a plain start), past the
     * platform's permission prompts (every LoginActivity asks for storage when it is created); null if none.
     */
    protected static ShadowActivity.IntentForResult nextScreen(Activity activity) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction()));
        return next;
    }

    /** The bytes of a file the server serves from its data file (seed.json "files"). */
    protected static byte[] seedFile(String name) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/seed.json"))),
                StandardCharsets.UTF_8);
        return Base64.getDecoder().decode(JsonParser.parseString(seed).getAsJsonObject()
                .getAsJsonObject("files").get(name).getAsString());
    }

    /** Registers a fresh account on the register screen and logs it in through the launcher; returns its phone. */
    protected String registerAndLogIn() {
        String phone = registerNewUser(PASSWORD);
        logIn(phone, PASSWORD);
        return phone;
    }

    /** Logs in with a school-bound account and opens the main tabs the login starts. */
    protected MainActivity openMainTabs(String phone) {
        LoginActivity login = logIn(phone, PASSWORD);
        MainActivity main = started(login, MainActivity.class);
        // drops what the login screen started before (the platform's storage permission request)
        shadowOf(login).clearNextStartedActivities();
        return main;
    }

    /**
     * Waits for the first-run sync prompt that MainActivity shows once its version check is answered, and closes
     * it as a user who does not sync yet does; a dialog that a test opens later is then the latest one.
     */
    protected static void closeSyncPrompt() {
        idleUntil("the sync prompt", () -> ShadowDialog.getLatestDialog() instanceof RxDialogDataSyn);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
    }

    /** The main tabs after the first-run sync ("立即同步"), with the first course shown. */
    protected MainActivity syncedMainTabs(String phone) {
        MainActivity main = openMainTabs(phone);
        idleUntil("the sync prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue));
        idleUntil("the first course", () -> "思想道德与法治".equals(text(main.findViewById(R.id.tv_subject))));
        return main;
    }

    /** Creates (through onResume) the activity that the given one started last. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The item view at position of a RecyclerView, scrolled to and laid out. */
    protected static View row(RecyclerView list, int position) {
        idleUntil("row " + position, () -> {
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.scrollToPosition(position);
                return false;
            }
            return true;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text a TextView shows (null for no view). */
    protected static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
