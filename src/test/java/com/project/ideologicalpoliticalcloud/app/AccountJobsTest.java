/*
 * Robolectric tests that drive the real activities against a fake server. Each test builds screens
 * with Robolectric.buildActivity and works them through clicks and typed text. Where a server
 * round trip is involved, it waits with idleUntil. It then checks toasts, the next screen started
 * and the state held in IdeologicalPoliticalCloudField.user and in the server's records. The user
 * singleton keeps its state across relaunch() calls within a test, which is how stored login state
 * is exercised. A test that changes the server's version answer restores it in a finally block.
 */
package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.activity.ForgetPasswordActivity;
import com.project.ideologicalpoliticalcloud.app.activity.LoginActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MainActivity;
import com.project.ideologicalpoliticalcloud.app.activity.RegisterActivity;
import com.project.ideologicalpoliticalcloud.app.activity.SchoolAuthenticationActivity;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Entry and account jobs: open the app, storage permission, log in, register, reset the password, bind a
 * school, see or give up the binding, forced re-login, and the version check at start.
 */
public class AccountJobsTest extends JobTestSupport {

    @Test
    public void openTheAppRoutesByLoginState() {
        // A first launch with nobody logged in starts no other screen and shows the login button.
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(nextScreen(launcher));
        assertTrue(launcher.findViewById(R.id.tv_login).isShown());

        logIn(UNBOUND_PHONE, PASSWORD);
        // An account without a school, when relaunched, is routed to school authentication for a
        // result, tagged with origin "login".
        ShadowActivity.IntentForResult school = nextScreen(relaunch());
        assertEquals(SchoolAuthenticationActivity.class.getName(), school.intent.getComponent().getClassName());
        assertEquals("login", school.intent.getStringExtra("origin"));
        assertEquals(BasicParameters.TO_SCHOOL_AUTHENTICATION, school.requestCode);

        // Clears the login flag, so that the second account logs in from a logged-out app.
        IdeologicalPoliticalCloudField.user.setLogin(false);
        logIn(BOUND_PHONE, PASSWORD);
        LoginActivity again = relaunch();
        assertEquals(MainActivity.class.getName(), nextScreen(again).intent.getComponent().getClassName());
        // A bound account goes straight to MainActivity, and the launcher finishes itself so back
        // does not return to it.
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedStoragePermissionOffersTheAppSettings() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both permissions are denied on the application before the activity starts, so its
        // permission request is answered with refusals.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answerPermissionRequest(login, storage);

        RxDialogSureCancel tips = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(textsOf(tips.getWindow().getDecorView()).contains(login.getString(R.string.str_permission_tips)));
        assertEquals(login.getString(R.string.str_setting), tips.getCancelView().getText().toString());
        // In this tips dialog the cancel view carries the settings label, so tapping it opens this
        // package's app details page.
        click(tips.getCancelView());
        ShadowActivity.IntentForResult settings = nextScreen(login);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:" + login.getPackageName()), settings.intent.getData());

        // Granted in the settings: coming back asks again and shows no new tips.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        shadowOf(login).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Coming back from settings with the permissions granted asks again, leaves the same tips
        // dialog as the latest one and hides it.
        assertEquals(tips, ShadowDialog.getLatestDialog());
        assertFalse(tips.isShowing());
    }

    @Test
    public void logInChecksTheFormAndTheServerAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_user_name);
        EditText password = login.findViewById(R.id.et_user_password);
        View button = login.findViewById(R.id.tv_login);
        password.setText(PASSWORD);
        click(button);
        // An empty phone field is rejected first, before any request is sent.
        assertEquals(login.getString(R.string.str_plz_input_user_phone), ShadowToast.getTextOfLatestToast());
        phone.setText(BOUND_PHONE);
        password.setText("  ");
        click(button);
        // Two spaces count as no password, so the check must ignore blanks.
        assertEquals(login.getString(R.string.str_plz_input_password), ShadowToast.getTextOfLatestToast());

        password.setText("wrong-password");
        click(button);
        // The server's refusal text comes back as a toast, and the user stays logged out.
        idleUntil("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(IdeologicalPoliticalCloudField.user.isLogin());

        password.setText(PASSWORD);
        click(button);
        idleUntil("the login", () -> IdeologicalPoliticalCloudField.user.isLogin());
        assertTrue(ShadowToast.showedToast(login.getString(R.string.str_login_successfully)));
        // The userId is taken from the server record; "st2001" is the student id that the bound
        // account carries on the fake server.
        assertEquals(server.user(BOUND_PHONE).get("userId").getAsString(), IdeologicalPoliticalCloudField.user.getUserId());
        assertEquals("st2001", IdeologicalPoliticalCloudField.user.getStudentId());
        assertEquals(MainActivity.class.getName(), nextScreen(login).intent.getComponent().getClassName());
    }

    @Test
    public void registerWithACodeFromTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_reg));
        Intent toRegister = nextScreen(login).intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        EditText phone = register.findViewById(R.id.et_user_name);
        EditText code = register.findViewById(R.id.et_ver_code);
        EditText password = register.findViewById(R.id.et_user_password);
        EditText confirm = register.findViewById(R.id.et_confirm_password);
        View getCode = register.findViewById(R.id.tv_get_ver_code);
        View submit = register.findViewById(R.id.tv_register);

        phone.setText("12345");
        click(getCode);
        // "12345" fails the phone format check locally, before a code is requested.
        assertEquals(register.getString(R.string.str_wrong_form_user_phone), ShadowToast.getTextOfLatestToast());
        String number = newPhone();
        phone.setText(number);
        click(getCode);
        // The code button turns disabled only once the countdown runs, which marks that the
        // request went through.
        idleUntil("the code", () -> !getCode.isEnabled());
        assertEquals(register.getString(R.string.str_get_ver_code_successfully), ShadowToast.getTextOfLatestToast());

        // Checked in the screen's order: code, password, confirmation, then both passwords alike.
        password.setText("abc123");
        click(submit);
        assertEquals(register.getString(R.string.str_plz_input_ver_code), ShadowToast.getTextOfLatestToast());
        // Uses the code the server last issued for this number, so the check passes the real
        // verification.
        code.setText(server.lastCode(number));
        password.setText("");
        confirm.setText("abc123");
        click(submit);
        assertEquals(register.getString(R.string.str_plz_input_password), ShadowToast.getTextOfLatestToast());
        password.setText("abc123");
        confirm.setText("");
        click(submit);
        assertEquals(register.getString(R.string.str_plz_confirm_password), ShadowToast.getTextOfLatestToast());
        confirm.setText("abc124");
        click(submit);
        assertEquals(register.getString(R.string.str_new_confirm_not_equals), ShadowToast.getTextOfLatestToast());
        // None of the rejected submits created the account on the server.
        assertNull(server.user(number));

        confirm.setText("abc123");
        click(submit);
        idleUntil("the registration", register::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertEquals("abc123", server.user(number).get("password").getAsString());
        // Registration finishes the screen but does not log in; the logIn call then shows the new
        // password works.
        assertFalse(IdeologicalPoliticalCloudField.user.isLogin());
        logIn(number, "abc123");
    }

    @Test
    public void resetAForgottenPasswordWithACode() {
        // Uses a freshly registered account so that changing its password affects no other test's
        // data.
        String phone = registerNewUser(PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_forget_password));
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                nextScreen(login).intent).setup().get();
        ((EditText) forget.findViewById(R.id.et_user_name)).setText(phone);
        View getCode = forget.findViewById(R.id.tv_get_ver_code);
        click(getCode);
        idleUntil("the code", () -> !getCode.isEnabled());
        ((EditText) forget.findViewById(R.id.et_ver_code)).setText(server.lastCode(phone));
        ((EditText) forget.findViewById(R.id.et_user_password)).setText("newpass1");
        ((EditText) forget.findViewById(R.id.et_confirm_password)).setText("newpass1");
        click(forget.findViewById(R.id.tv_confirm));
        idleUntil("the reset", forget::isFinishing);

        assertTrue(ShadowToast.showedToast("密码修改成功，请重新登录"));
        // The server now holds the new password, and logIn with it succeeds.
        assertEquals("newpass1", server.user(phone).get("password").getAsString());
        logIn(phone, "newpass1");
    }

    @Test
    public void bindASchoolByScanningFromLogin() {
        String phone = registerNewUser(PASSWORD);
        LoginActivity login = logIn(phone, PASSWORD);
        ShadowActivity.IntentForResult toSchool = nextScreen(login);
        SchoolAuthenticationActivity school = Robolectric.buildActivity(SchoolAuthenticationActivity.class, toSchool.intent)
                .setup().get();
        // Granted beforehand, so tapping scan starts the scanner at once instead of asking for the
        // camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Intent scanner = scan(school);
        shadowOf(school).receiveResult(scanner, Activity.RESULT_OK, scanResult("not a school code"));
        // Text that is not a school code gives a toast and no confirm dialog.
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());

        scanner = scan(school);
        // A QR text built by the fake server for student st2101; the confirm dialog then shows
        // that student's number and name.
        shadowOf(school).receiveResult(scanner, Activity.RESULT_OK, scanResult(server.qrText("st2101")));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("2023101", ((TextView) dialog.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("陈晨", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        click(dialog.findViewById(R.id.tv_submit));
        idleUntil("the binding", school::isFinishing);

        assertTrue(ShadowToast.showedToast("认证成功"));
        // Binding is written both on the server, as schoolId and studentId, and in the local user.
        assertEquals("sch01", server.user(phone).get("schoolId").getAsString());
        assertEquals("st2101", server.user(phone).get("studentId").getAsString());
        assertEquals("sch01", IdeologicalPoliticalCloudField.user.getSchoolId());
        assertEquals(MainActivity.class.getName(), nextScreen(school).intent.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(school).getResultCode());
        // Handing the school screen's OK result back to login makes login finish too.
        shadowOf(login).receiveResult(toSchool.intent, Activity.RESULT_OK, shadowOf(school).getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void giveUpBindingDuringLoginLogsOut() {
        LoginActivity login = logIn(UNBOUND_PHONE, PASSWORD);
        SchoolAuthenticationActivity school = Robolectric.buildActivity(SchoolAuthenticationActivity.class,
                nextScreen(login).intent).setup().get();
        // An unbound user sees the "未认证" status and a visible scan button.
        assertEquals("未认证", ((TextView) school.findViewById(R.id.tv_sa_status)).getText().toString());
        assertEquals(View.VISIBLE, school.findViewById(R.id.iv_scan).getVisibility());

        click(school.findViewById(R.id.ib_back));
        assertTrue(school.isFinishing());
        // Leaving the binding from login logs the user out, so the next launch stays on the login
        // screen.
        assertFalse(IdeologicalPoliticalCloudField.user.isLogin());
        assertNull(nextScreen(relaunch()));
    }

    @Test
    public void rejectedTokenSignsOutToLogin() {
        LoginActivity login = logIn(BOUND_PHONE, PASSWORD);
        // A token the server does not know makes MainActivity's first request fail, which triggers
        // the sign-out.
        IdeologicalPoliticalCloudField.user.setToken("token-the-server-no-longer-knows");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextScreen(login).intent).setup().get();
        idleUntil("the sign-out", () -> !IdeologicalPoliticalCloudField.user.isLogin());

        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
        Intent toLogin = nextScreen(main).intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Both flags clear the task, so the login screen ends up as the only screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, toLogin.getFlags());
    }

    @Test
    public void mandatoryUpdateDownloadsOrClosesElseTheSyncPromptFollows() throws Exception {
        LoginActivity login = logIn(BOUND_PHONE, PASSWORD);
        Intent toMain = nextScreen(login).intent;
        // Version 23 with "Y" makes the update mandatory; the finally block restores the
        // non-mandatory 22, so later tests see no update dialog.
        server.setVersion("23", "1.3.0", "Y");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
            View update = awaitDialogWith(main, R.id.btn_version_download);
            assertEquals("发现新版本\n1.3.0", ((TextView) update.findViewById(R.id.tv_version_title)).getText().toString());
            click(update.findViewById(R.id.btn_version_download));
            File apkDir = new File(Environment.getExternalStorageDirectory(), "IdeologicalPoliticalCloud/Apk");
            byte[] expected = seedFile("app-release.apk");
            idleUntil("the download", () -> {
                // Waits until exactly one file with the version 23 prefix exists and has reached
                // the full length, then compares its bytes.
                File[] apks = apkDir.listFiles((dir, name) -> name.startsWith("ideological_political_cloud_23_") && name.endsWith(".apk"));
                return apks != null && apks.length == 1 && apks[0].length() == expected.length;
            });
            File apk = apkDir.listFiles((dir, name) -> name.endsWith(".apk"))[0];
            assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
            // The download does not close MainActivity.
            assertFalse(main.isFinishing());

            MainActivity second = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
            click(awaitDialogWith(second, R.id.btn_update_cancel).findViewById(R.id.btn_update_cancel));
            // Cancelling a mandatory update closes MainActivity.
            assertTrue(second.isFinishing());
        } finally {
            server.setVersion("22", "1.2.1", "N");
        }

        MainActivity third = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        View sync = awaitDialogWith(third, R.id.tv_continue);
        // Without a mandatory update, the first-entry sync prompt appears instead.
        assertEquals("首次进入，请先同步数据", ((TextView) sync.findViewById(R.id.tv_title)).getText().toString());
    }

    // ---- helpers ----

    /** Opens the app again from the launcher, as a user does with the state stored so far. */
    private static LoginActivity relaunch() {
        // Builds LoginActivity with no intent, as the launcher does.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Answers the platform's permission prompt of the activity with the permission state set on the application. */
    private static void answerPermissionRequest(Activity activity, String[] asked) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // Each result is read back from checkSelfPermission, so whatever was denied or granted
            // on the application decides the answer.
            results[i] = activity.checkSelfPermission(asked[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, asked, results);
        // Runs the work the activity posted while handling the result, so that any dialog is
        // already shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the scan button and returns the scanner intent the screen started (request TO_SCAN). */
    private static Intent scan(SchoolAuthenticationActivity school) {
        click(school.findViewById(R.id.iv_scan));
        ShadowActivity.IntentForResult started = nextScreen(school);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BasicParameters.TO_SCAN, started.requestCode);
        return started.intent;
    }

    /** The result the scanner hands back for a decoded code. */
    private static Intent scanResult(String text) {
        // Result type 1 together with the decoded text, in the extras the scanner sends back.
        return new Intent().putExtra("result_type", 1).putExtra("result_string", text);
    }

    /** Waits for a dialog of the activity showing the view and returns the dialog's root view. */
    private static View awaitDialogWith(Activity owner, int viewId) {
        // A one-element array, because the lambda cannot assign to a local variable.
        View[] found = new View[1];
        idleUntil("a dialog with " + owner.getResources().getResourceEntryName(viewId), () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context context = dialog.getContext();
                // A dialog's context may be a wrapper around the activity, so it is unwrapped to
                // the activity before it is compared with owner.
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // Only a showing dialog of this activity that contains the view counts, so dialogs
                // of other screens in the same test are skipped.
                if (context == owner && dialog.isShowing()
                        && dialog.getWindow().getDecorView().findViewById(viewId) != null) {
                    found[0] = dialog.getWindow().getDecorView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String textsOf(View view) {
        // Walks the tree depth-first and joins the text of every TextView, one per line, for
        // contains checks.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
