/*
 * Drives the Me tab of the app, which runs under Robolectric against the stub server. Each test
 * logs in through openMain, switches to the Me tab, clicks one of its rows, and builds the screen
 * that click started from the intent the shadow recorded. It then checks both what the screen
 * shows and what the server stored. The static IdeologicalPoliticalCloudField.user is shared with
 * the app, and the tests read login state, token, user id and head picture from it. Tests that
 * change an account work on a freshly registered one, so the seeded accounts keep their values for
 * other tests. The head-picture test answers the album and crop requests itself with
 * receiveResult, writing PNG files where the app reads them.
 */
package com.project.ideologicalpoliticalcloud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.project.ideologicalpoliticalcloud.app.activity.AboutSystemActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ChangePhoneNumberStepOneActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ChangePhoneNumberStepTwoActivity;
import com.project.ideologicalpoliticalcloud.app.activity.LoginActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MainActivity;
import com.project.ideologicalpoliticalcloud.app.activity.SchoolAuthenticationActivity;
import com.project.ideologicalpoliticalcloud.app.activity.UpdatePasswordActivity;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.fragment.MeFragment;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Me-tab jobs: profile header, school binding, log out, change password, change phone number, About and the
 * head picture.
 */
public class MeJobsTest extends JobTestSupport {

    /** Seeded (seed.json) for these tests: bound to student st2102 and with a head picture on the server. */
    private static final String PICTURE_PHONE = "13800001101";

    /**
     * Reads the header only after the login award exists on the server. The award changes the
     * points value, so comparing earlier could match a stale number.
     */
    @Test
    public void meTabShowsNamePointsAndAvatar() throws Exception {
        // The daily login award of the question-bank tab lands first, so the points shown are final.
        MainActivity main = openMain(PICTURE_PHONE);
        // Polls the server's point records until one has sourceType "login". The stream is re-read
        // on each idle pass.
        idleUntil("the login award", () -> server.pointRecords(PICTURE_PHONE).stream()
                .anyMatch(r -> "login".equals(r.get("sourceType").getAsString())));
        openMeTab(main);
        // The JsonObject is taken once, after the award, so its "points" value is the total the
        // header should show.
        JsonObject user = server.user(PICTURE_PHONE);
        byte[] picture = seedFile(user.get("picture").getAsString().replaceAll(".*/", ""));
        // Reads the width and height fields of a PNG header (bytes 16–19 and 20–23, big-endian as
        // ByteBuffer reads by default). The decoded avatar bitmap can then be matched by size.
        int width = ByteBuffer.wrap(picture, 16, 4).getInt();
        int height = ByteBuffer.wrap(picture, 20, 4).getInt();
        TextView points = main.findViewById(R.id.tv_me_user_integral);
        // Both parts must hold in the same idle pass. The points text and the avatar arrive by
        // separate requests, and either may land first.
        idleUntil("the header", () -> ("当前积分：" + user.get("points").getAsString()).contentEquals(points.getText())
                && hasPicture(main.findViewById(R.id.riv_me_head), width, height));
        assertEquals("刘洋", ((TextView) main.findViewById(R.id.tv_me_user_name)).getText().toString());
        // The app's user must hold the very URL the server stores, not just an image of the right
        // size.
        assertEquals(user.get("picture").getAsString(), IdeologicalPoliticalCloudField.user.getHeadPicture());
    }

    @Test
    public void seeMySchoolBindingFromTheMeTab() {
        MainActivity main = openMain(BOUND_PHONE);
        openMeTab(main);
        click(main.findViewById(R.id.rl_school));
        // nextScreen skips the storage permission prompt, so the intent it returns is the school
        // screen the row opened.
        Intent toSchool = nextScreen(main).intent;
        // The "origin" extra tells the school screen it was opened from the Me tab. The assertions
        // below expect a read-only view of an existing binding, with the scan button gone.
        assertEquals("me", toSchool.getStringExtra("origin"));
        SchoolAuthenticationActivity school = Robolectric.buildActivity(SchoolAuthenticationActivity.class, toSchool).setup().get();
        TextView schoolName = school.findViewById(R.id.tv_school);
        // The binding comes from the server after setup, so the test waits for the school name
        // before reading the other fields.
        idleUntil("the binding", () -> "东方示范学院".contentEquals(schoolName.getText()));
        assertEquals("已认证", ((TextView) school.findViewById(R.id.tv_sa_status)).getText().toString());
        assertEquals(View.GONE, school.findViewById(R.id.iv_scan).getVisibility());
        assertEquals("2023001", ((TextView) school.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("张明", ((TextView) school.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2023级思政1班", ((TextView) school.findViewById(R.id.tv_grade)).getText().toString());
    }

    @Test
    public void logOutFromTheMeTab() throws Exception {
        MainActivity main = openMain(BOUND_PHONE);
        openMeTab(main);
        // Kept before logging out, so the server can be asked afterwards what it makes of this
        // token.
        String token = IdeologicalPoliticalCloudField.user.getToken();
        click(main.findViewById(R.id.tv_log_out));
        RxDialogSureCancel confirm = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        // In this dialog the view labelled str_ok is the one RxDialogSureCancel calls its cancel
        // view. Clicking it is the confirming choice.
        assertEquals(main.getString(R.string.str_ok), confirm.getCancelView().getText().toString());
        click(confirm.getCancelView());
        idleUntil("the log-out", () -> !IdeologicalPoliticalCloudField.user.isLogin());

        assertTrue(ShadowToast.showedToast(main.getString(R.string.str_log_out_successfully)));
        Intent toLogin = nextScreen(main).intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The flags must be exactly NEW_TASK | CLEAR_TASK, so the login screen replaces the whole
        // task rather than sitting above the main tabs.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        // Asks the server directly with the old token and expects code "102" in its raw answer.
        assertTrue(userInfoAnswer(token).contains("\"code\":\"102\""));
    }

    @Test
    public void changeMyPasswordWithACode() {
        // A fresh account is used because this test rewrites its password. The seeded PASSWORD
        // would no longer work for later tests.
        String phone = registerNewUser(PASSWORD);
        MainActivity main = openMain(phone);
        openMeTab(main);
        click(main.findViewById(R.id.rl_update_password));
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, nextScreen(main).intent)
                .setup().get();
        // The update screen is filled in with the logged-in user's phone, so the test only enters
        // the code and the new password.
        assertEquals(phone, ((EditText) update.findViewById(R.id.et_user_name)).getText().toString());
        View getCode = update.findViewById(R.id.tv_get_ver_code);
        click(getCode);
        // The code button turns disabled once the send request has been answered. Only then does
        // the server have a code to hand out through lastCode.
        idleUntil("the code", () -> !getCode.isEnabled());
        ((EditText) update.findViewById(R.id.et_ver_code)).setText(server.lastCode(phone));
        ((EditText) update.findViewById(R.id.et_user_password)).setText("changed1");
        ((EditText) update.findViewById(R.id.et_confirm_password)).setText("changed1");
        click(update.findViewById(R.id.tv_confirm));
        idleUntil("the change", update::isFinishing);

        assertTrue(ShadowToast.showedToast("密码修改成功，请重新登录"));
        // Checks that the server stored the new password, not only that the toast appeared.
        assertEquals("changed1", server.user(phone).get("password").getAsString());
    }

    @Test
    public void changeMyPhoneNumberInTwoSteps() {
        String oldPhone = registerNewUser(PASSWORD);
        // The user id is kept so the test can later prove that the same account moved to the new
        // number.
        String userId = server.user(oldPhone).get("userId").getAsString();
        MainActivity main = openMain(oldPhone);
        openMeTab(main);
        click(main.findViewById(R.id.rl_change_phone_num));
        ChangePhoneNumberStepOneActivity one = Robolectric.buildActivity(ChangePhoneNumberStepOneActivity.class,
                nextScreen(main).intent).setup().get();
        View oldCode = one.findViewById(R.id.tv_get_ver_code);
        click(oldCode);
        idleUntil("the code for the old number", () -> !oldCode.isEnabled());
        ((EditText) one.findViewById(R.id.et_ver_code)).setText(server.lastCode(oldPhone));
        click(one.findViewById(R.id.tv_next_step));
        // The one-element array lets the lambda store the intent it found. A plain local variable
        // could not be assigned inside it.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The condition pulls the next started screen on each pass. It stays false until step one
        // has verified the code and opened step two.
        idleUntil("step two", () -> (next[0] = nextScreen(one)) != null);
        assertEquals(oldPhone, next[0].intent.getStringExtra("oldPhoneNum"));

        ChangePhoneNumberStepTwoActivity two = Robolectric.buildActivity(ChangePhoneNumberStepTwoActivity.class,
                next[0].intent).setup().get();
        // A second unused number, drawn only after the first one is registered, so the two differ.
        String newPhone = newPhone();
        ((EditText) two.findViewById(R.id.et_user_name)).setText(newPhone);
        View newCode = two.findViewById(R.id.tv_get_ver_code);
        click(newCode);
        idleUntil("the code for the new number", () -> !newCode.isEnabled());
        ((EditText) two.findViewById(R.id.et_ver_code)).setText(server.lastCode(newPhone));
        click(two.findViewById(R.id.tv_confirm));
        // A successful change logs the user out. The loop ends once user.isLogin() turns false.
        idleUntil("the change", () -> !IdeologicalPoliticalCloudField.user.isLogin());

        assertTrue(ShadowToast.showedToast("手机号修改成功，请重新登录"));
        Intent toLogin = nextScreen(two).intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        // The account must no longer be found under the old number and must keep its userId under
        // the new one.
        assertNull(server.user(oldPhone));
        assertEquals(userId, server.user(newPhone).get("userId").getAsString());
        // Logging in with the new number and the old password must reach the same user id.
        logIn(newPhone, PASSWORD);
        assertEquals(userId, IdeologicalPoliticalCloudField.user.getUserId());
    }

    @Test
    public void aboutShowsTheAppVersion() {
        MainActivity main = openMain(BOUND_PHONE);
        openMeTab(main);
        click(main.findViewById(R.id.rl_about_system));
        AboutSystemActivity about = Robolectric.buildActivity(AboutSystemActivity.class, nextScreen(main).intent).setup().get();
        // The version is the one the app itself reports.
        assertEquals("V1.2.1", ((TextView) about.findViewById(R.id.tv_app_ver_name)).getText().toString());
    }

    /** The second change replaces a picture the user already has, as the first one left it. */
    @Test
    public void changeMyHeadPictureFromTheAlbumTwice() throws Exception {
        // A fresh account is used because the server's picture value is overwritten twice.
        String phone = registerNewUser(PASSWORD);
        MainActivity main = openMain(phone);
        MeFragment me = openMeTab(main);
        // Grants the camera permission to the app before the picture choice is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Two different sizes make the second avatar distinguishable from the first. With sizes 24
        // and then 32, hasPicture cannot pass on the bitmap left by the first round.
        for (int size : new int[] {24, 32}) {
            // The picture value before this round is the baseline, so the upload wait below ends
            // only on a new value.
            String before = server.user(phone).get("picture").getAsString();
            click(main.findViewById(R.id.riv_me_head));
            // Read from MeFragment's private field, because the popup is not part of the
            // activity's view tree.
            PopupWindow choice = picPopupWindow(me);
            assertTrue(choice.isShowing());
            // Finds the album entry by its label inside the popup's content view.
            click(viewWithText(choice.getContentView(), "从相册选择"));
            assertFalse(choice.isShowing());
            ShadowActivity.IntentForResult album = nextScreen(main);
            assertEquals(Intent.ACTION_PICK, album.intent.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());

            File picked = writePng(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png"), size, size);
            // Answers the album request as the picker would, with the file's Uri as data. The app
            // reacts by starting the crop screen.
            shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            ShadowActivity.IntentForResult crop = nextScreen(main);
            // The app must pass the picked file to UCrop unchanged as its input.
            assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
            // What UCropActivity does: write the cropped picture to the output and answer its address.
            Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            // The file is written at the path the app chose for UCrop's output, so the app's
            // upload reads a real PNG of the expected size.
            writePng(new File(output.getPath()), size, size);
            shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

            // Waits on the server's stored value, which changes only when the upload has been
            // accepted.
            idleUntil("the upload", () -> !server.user(phone).get("picture").getAsString().equals(before));
            String url = server.user(phone).get("picture").getAsString();
            // The avatar is loaded from the new URL after the upload. Matching the round's size
            // shows that the new picture is on screen, not the old one.
            idleUntil("the new avatar", () -> hasPicture(main.findViewById(R.id.riv_me_head), size, size));
            assertTrue(ShadowToast.showedToast("成功"));
            assertEquals(url, IdeologicalPoliticalCloudField.user.getHeadPicture());
        }
    }

    // ---- helpers ----

    /**
     * Logs in and opens the main tabs: the screen the login opened, or (for an account without a school) directly;
     * then closes the first-run sync prompt that follows the version check, as a user who does not sync yet does.
     */
    private MainActivity openMain(String phone) {
        // logIn waits until the user counts as logged in. The login screen's next started activity
        // is then the one its success opened.
        LoginActivity login = logIn(phone, PASSWORD);
        Intent next = nextScreen(login).intent;
        // An account without a school may be sent elsewhere, for example to school binding. In
        // that case MainActivity is started here directly from the login context.
        if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = new Intent(login, MainActivity.class);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The sync prompt is closed here, so any dialog a test opens afterwards is the latest one.
        closeSyncPrompt();
        return main;
    }

    private static MeFragment openMeTab(MainActivity main) {
        FragmentTabHost tabs = main.findViewById(R.id.act_main_tab_host);
        // Child tab 2 is the Me tab. After the click, the fragment is looked up under the tag
        // equal to the str_me string.
        click(tabs.getTabWidget().getChildTabViewAt(2));
        return (MeFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.str_me));
    }

    private static boolean hasPicture(ImageView view, int width, int height) {
        Drawable drawable = view.getDrawable();
        // A placeholder or a not-yet-decoded image is not a BitmapDrawable. In that case the check
        // simply fails, so idleUntil keeps waiting.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getWidth() == width && bitmap.getHeight() == height;
    }

    private static File writePng(File file, int width, int height) throws IOException {
        // Creates any missing folders, for example DCIM on the emulated storage. ImageIO does not
        // create them.
        file.getParentFile().mkdirs();
        // A new BufferedImage of this type has every pixel zero. Only the size matters to the
        // tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static PopupWindow picPopupWindow(MeFragment me) throws Exception {
        // Reflection reads the private picPopupWindow field of the given fragment. It returns null
        // until the fragment has created the popup.
        Field field = MeFragment.class.getDeclaredField("picPopupWindow");
        field.setAccessible(true);
        return (PopupWindow) field.get(me);
    }

    /**
     * Depth-first, children in order. The first TextView whose text equals the given string wins,
     * and null is returned when none does.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the loop condition makes the loop run zero times for plain
        // views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The raw answer of the server's user/info call for a token. */
    private String userInfoAnswer(String token) throws IOException {
        // The appId header takes the seeded BOUND_PHONE user's id, which matches the account the
        // log-out test signs out.
        Request request = new Request.Builder().url("https://api.edu-platform.example/cloud-api/app/user/info")
                .header("appId", server.user(BOUND_PHONE).get("userId").getAsString()).header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}")).build();
        // A separate OkHttpClient sends the call synchronously. try-with-resources closes the
        // response after its body has been read as a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
