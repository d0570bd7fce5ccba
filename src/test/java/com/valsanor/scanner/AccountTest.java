/*
 * Robolectric tests that drive the account screens end to end against the server reached through
 * AppTestSupport.server(). Each test checks both the toasts the UI shows and the UserAuthManager
 * session left afterwards. A test opens MainActivity, usually signs up a fresh phone number, and
 * walks from the 我的 tab into the settings screens through the helpers at the bottom. Activities
 * opened by a click are taken up with AppTestSupport.startNext. Asynchronous saves are awaited
 * with waitFor on a screen finishing or on toast text. Stored credentials are rechecked by signing
 * in again through login(), which gives null on success or the server's message.
 */
package com.valsanor.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;
import android.view.View;
import android.widget.EditText;

import com.valsanor.scanner.app.activity.main.CropPictureActivity;
import com.valsanor.scanner.app.activity.main.DeleteAccountActivity;
import com.valsanor.scanner.app.activity.main.LoginActivity;
import com.valsanor.scanner.app.activity.main.MainActivity;
import com.valsanor.scanner.app.activity.main.RegisterActivity;
import com.valsanor.scanner.app.activity.main.SettingAccountActivity;
import com.valsanor.scanner.app.activity.main.SettingActivity;
import com.valsanor.scanner.app.activity.main.SettingNicknameActivity;
import com.valsanor.scanner.app.activity.main.SettingPasswordActivity;
import com.valsanor.scanner.app.activity.main.SettingUserActivity;
import com.valsanor.scanner.manager.app.AppPropManager;
import com.valsanor.scanner.model.prop.AuthResultModel;
import com.valsanor.scanner.model.prop.UserAuthModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.api.ApiResult;
import app.result.Response;
import app.service.UserAuthManager;
import max.main.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs: register, account and security, nickname, phone/email,
 * password, delete, logout and the session every call goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static final String PASSWORD = "secret1";
    /** A password with signs that a query string would split. */
    static final String SIGNED_PASSWORD = "se&cret=1";

    /**
     * Runs once before any test, so the server is available to every test that follows.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void registerFromMyPageLogsIn() {
        MainActivity main = AppTestSupport.openMain();
        myPage(main).findViewById(R.id.ll_header_action_creator).performClick();
        LoginActivity login = AppTestSupport.startNext(LoginActivity.class);
        AppTestSupport.clickText(login, "注册新账号");
        RegisterActivity register = AppTestSupport.startNext(RegisterActivity.class);
        // A new number on each run keeps registration from hitting the "already registered"
        // answer.
        String phone = AppTestSupport.newPhone();
        type(register, R.id.et_username, phone);
        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_repassword, PASSWORD);
        // Ticks the agreement first; registerChecks shows that without it a notice appears instead
        // of a request.
        register.findViewById(R.id.cb_agree).performClick();
        AppTestSupport.clickText(register, "注册");
        // The register screen closes only after the server has answered and the session is saved,
        // so the checks below see the new user.
        AppTestSupport.waitFor(register::isFinishing);
        UserAuthManager auth = auth(main);
        assertTrue(auth.isLoggedIn());
        assertEquals(phone, auth.getUser().getMobile());
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, PASSWORD);
        ActivityController<SettingUserActivity> user = accountScreen(main);
        String before = auth(main).getUser().getAvatar();
        user.get().findViewById(R.id.rl_action_avatar).performClick();
        AppTestSupport.clickText(user.get(), "从相册选择");
        // A real PNG in the cache directory gives the returned URI a readable file.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Bitmap face = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the user has granted all-files access 
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        // Answers the gallery request by hand with the PNG's URI, as if the picker had returned
        // it.
        ShadowActivity.IntentForResult pick = shadowOf(user.get()).getNextStartedActivityForResult();
        shadowOf(user.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppTestSupport.settle(300);
        ShadowActivity.IntentForResult cropAsk = shadowOf(user.get()).getNextStartedActivityForResult();
        // After the pick, the account screen must have launched the crop screen with
        // CropPictureActivity's request code.
        assertEquals(CropPictureActivity.REQUEST_CODE, cropAsk.requestCode);
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, cropAsk.intent).setup().visible().get();
        AppTestSupport.settle(500);
        View cropView = crop.findViewById(R.id.crop);
        // the screen is drawn once (the crop view takes its frame when drawn)
        cropView.draw(new Canvas(Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), Bitmap.Config.ARGB_8888)));
        crop.findViewById(R.id.save).performClick();
        AppTestSupport.waitFor(crop::isFinishing);
        // The two activities were built separately, so the crop result and intent are passed back
        // to the account screen by hand.
        shadowOf(user.get()).receiveResult(cropAsk.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // String.valueOf turns a null avatar into "null", so the wait also works when the user had
        // no avatar before.
        AppTestSupport.waitFor(() -> !String.valueOf(before).equals(String.valueOf(auth(main).getUser().getAvatar())));
        assertTrue(auth(main).getUser().getAvatar().startsWith(AppTestSupport.server().baseUrl() + "/upload/"));
    }

    @Test
    public void nicknameIsSavedAndShown() {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, PASSWORD);
        ActivityController<SettingUserActivity> user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_nickname).performClick();
        SettingNicknameActivity nick = AppTestSupport.startNext(SettingNicknameActivity.class);
        type(nick, R.id.et_name, "小明");
        AppTestSupport.settle(1100); // the save reloads the user: past the one-second HTTP cache
        AppTestSupport.clickText(nick, "保存");
        AppTestSupport.waitFor(nick::isFinishing);
        // Cycling pause and resume makes the account screen show the reloaded user before its text
        // is read.
        user.pause().resume();
        assertEquals("小明", ((TextView) user.get().findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void phoneAndEmailAreBoundAndShown() {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, PASSWORD);
        ActivityController<SettingUserActivity> user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_email).performClick();
        SettingAccountActivity bind = AppTestSupport.startNext(SettingAccountActivity.class);
        // Built from a fresh phone number so the address is unique and never already bound.
        String email = "u" + AppTestSupport.newPhone() + "@mail.example";
        type(bind, R.id.et_account, email);
        AppTestSupport.settle(1100); // the save reloads the user: past the one-second HTTP cache
        AppTestSupport.clickText(bind, "保存");
        AppTestSupport.waitFor(bind::isFinishing);
        user.pause().resume();
        assertEquals(email, ((TextView) user.get().findViewById(R.id.tv_email)).getText().toString());
        user.get().findViewById(R.id.rl_action_phone).performClick();
        bind = AppTestSupport.startNext(SettingAccountActivity.class);
        String phone = AppTestSupport.newPhone();
        type(bind, R.id.et_account, phone);
        // The save reloads the user: past the app's one-second HTTP cache of the e-mail step's reload.
        AppTestSupport.settle(1100);
        AppTestSupport.clickText(bind, "保存");
        AppTestSupport.waitFor(bind::isFinishing);
        user.pause().resume();
        assertEquals(phone, ((TextView) user.get().findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void passwordIsChangedForNextLogin() {
        MainActivity main = AppTestSupport.openMain();
        String phone = AppTestSupport.signUp(main, PASSWORD);
        ActivityController<SettingUserActivity> user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_password).performClick();
        SettingPasswordActivity pwd = AppTestSupport.startNext(SettingPasswordActivity.class);
        type(pwd, R.id.et_old_password, PASSWORD);
        type(pwd, R.id.et_new_password, "newpass9");
        type(pwd, R.id.et_re_newpassword, "newpass9");
        AppTestSupport.clickText(pwd, "保存");
        AppTestSupport.waitFor(pwd::isFinishing);
        assertEquals("密码修改成功，下次登录生效", ShadowToast.getTextOfLatestToast());
        assertEquals("账号或密码错误", login(main, phone, PASSWORD));
        assertEquals(null, login(main, phone, "newpass9"));
    }

    @Test
    public void deleteAccountChecksCredentialsAndSignsOut() {
        MainActivity main = AppTestSupport.openMain();
        // Signs up with SIGNED_PASSWORD so the delete form must send "&" and "=" intact for the
        // credentials to match.
        String phone = AppTestSupport.signUp(main, SIGNED_PASSWORD);
        ActivityController<SettingUserActivity> user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_delete_user).performClick();
        DeleteAccountActivity delete = AppTestSupport.startNext(DeleteAccountActivity.class);
        type(delete, R.id.et_account, phone);
        type(delete, R.id.et_password, SIGNED_PASSWORD);
        AppTestSupport.clickText(delete, "提交");
        // Two clicks: the submit button, then the confirm dialog.
        AppTestSupport.clickText(delete, "确定");
        AppTestSupport.waitFor(delete::isFinishing);
        assertFalse(auth(main).isLoggedIn());
        user.pause().resume();
        // Once logged out, the account screen finishes itself on resume.
        assertTrue(user.get().isFinishing());
        // The account no longer exists, so the server answers with the missing-account message
        // rather than the password error.
        assertEquals("账号不存在", login(main, phone, PASSWORD));
    }

    @Test
    public void logoutAndSwitchAccount() {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, PASSWORD);
        // Three sign-ups leave the third logged in; the switch then signs into the middle one.
        String other = AppTestSupport.signUp(main, PASSWORD);
        AppTestSupport.signUp(main, PASSWORD);
        ActivityController<SettingUserActivity> user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_change_user).performClick();
        LoginActivity login = AppTestSupport.startNext(LoginActivity.class);
        type(login, R.id.et_account, other);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitFor(login::isFinishing);
        assertEquals(other, auth(main).getUser().getMobile());
        user.pause().resume();
        assertEquals(other, ((TextView) user.get().findViewById(R.id.tv_phone)).getText().toString());
        user.get().findViewById(R.id.rl_action_logout).performClick();
        // Confirms the logout dialog; the session is cleared and the screen closes without any
        // wait.
        AppTestSupport.clickText(user.get(), "确定");
        assertFalse(auth(main).isLoggedIn());
        assertTrue(user.get().isFinishing());
    }

    @Test
    public void loginFromMyPage() {
        MainActivity main = AppTestSupport.openMain();
        String phone = AppTestSupport.signUp(main, SIGNED_PASSWORD);
        // Logs out first so the header click shows the not-logged-in toast and opens the login
        // screen.
        auth(main).logout();
        myPage(main).findViewById(R.id.ll_header_action_creator).performClick();
        assertEquals("您还没有登录，请先去登录账号！", ShadowToast.getTextOfLatestToast());
        LoginActivity login = AppTestSupport.startNext(LoginActivity.class);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, SIGNED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitFor(login::isFinishing);
        assertEquals(phone, auth(main).getUser().getMobile());
    }

    @Test
    public void dueTokenIsRefreshedBeforeTheCall() {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, PASSWORD);
        String token = auth(main).getAuthResult().getUserAuth().getToken();
        // Keeps the same token but sets expire_time to 1, so the stored session counts as due. The
        // save must then still succeed, and the stored token afterwards must differ.
        setUserAuth(main, "{\"token\":\"" + token + "\",\"expire_time\":1}");
        ActivityController<SettingUserActivity> user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_nickname).performClick();
        SettingNicknameActivity nick = AppTestSupport.startNext(SettingNicknameActivity.class);
        type(nick, R.id.et_name, "续期");
        AppTestSupport.clickText(nick, "保存");
        AppTestSupport.waitFor(nick::isFinishing);
        assertEquals("续期", auth(main).getUser().getNickName());
        assertFalse(token.equals(auth(main).getAuthResult().getUserAuth().getToken()));
    }

    // ------------------------------------------------------------------ the checks the jobs rest on

    @Test
    public void sessionTheServerRefusesIsClearedWithMessage() {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.signUp(main, PASSWORD);
        ActivityController<SettingUserActivity> user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_nickname).performClick();
        SettingNicknameActivity nick = AppTestSupport.startNext(SettingNicknameActivity.class);
        // Replaced only after the nickname screen is open, so only the save request carries the
        // unknown token.
        setUserAuth(main, "{\"token\":\"unknown\",\"expire_time\":0}");
        type(nick, R.id.et_name, "无效");
        AppTestSupport.clickText(nick, "保存");
        // The refusal must show the expiry toast, clear the session and leave the nickname screen
        // open.
        AppTestSupport.waitFor(() -> "账号已经过期，请重新登录~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth(main).isLoggedIn());
        assertFalse(nick.isFinishing());
    }

    @Test
    public void registerChecks() {
        MainActivity main = AppTestSupport.openMain();
        String taken = AppTestSupport.signUp(main, PASSWORD);
        auth(main).logout();
        myPage(main).findViewById(R.id.ll_header_action_creator).performClick();
        AppTestSupport.clickText(AppTestSupport.startNext(LoginActivity.class), "注册新账号");
        RegisterActivity register = AppTestSupport.startNext(RegisterActivity.class);
        // The agreement notice is fetched up front so its visibility can be checked before and
        // after the agreement text is clicked.
        View notice = register.findViewById(R.id.gouxuantongyi);
        type(register, R.id.et_username, AppTestSupport.newPhone());
        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_repassword, "other12");
        AppTestSupport.clickText(register, "注册");
        // No agreement yet: the notice shows and no request is sent.
        assertEquals(View.VISIBLE, notice.getVisibility());
        AppTestSupport.clickText(register, "我已阅读并同意");
        assertEquals(View.GONE, notice.getVisibility());
        AppTestSupport.clickText(register, "注册");
        AppTestSupport.waitFor(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        // The password field still holds PASSWORD, so fixing the repeat makes both match and
        // leaves only the duplicate account to be refused.
        type(register, R.id.et_username, taken);
        type(register, R.id.et_repassword, PASSWORD);
        AppTestSupport.clickText(register, "注册");
        AppTestSupport.waitFor(() -> "该账号已经注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertFalse(auth(main).isLoggedIn());
    }

    @Test
    public void profileScreenChecks() {
        MainActivity main = AppTestSupport.openMain();
        String phone = AppTestSupport.signUp(main, PASSWORD);
        // The email depends on the first account's phone; the second account later tries the same
        // address.
        String email = "t" + phone + "@mail.example";
        ActivityController<SettingUserActivity> user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_email).performClick();
        SettingAccountActivity bind = AppTestSupport.startNext(SettingAccountActivity.class);
        type(bind, R.id.et_account, email);
        AppTestSupport.settle(1100); // the save reloads the user: past the one-second HTTP cache
        AppTestSupport.clickText(bind, "保存");
        AppTestSupport.waitFor(bind::isFinishing);
        // Signs up a second account, which becomes current, so binding the first account's email
        // must be refused.
        AppTestSupport.signUp(main, PASSWORD);
        user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_nickname).performClick();
        SettingNicknameActivity nick = AppTestSupport.startNext(SettingNicknameActivity.class);
        type(nick, R.id.et_name, "");
        AppTestSupport.clickText(nick, "保存");
        // Checked without waitFor: the empty-nickname check answers at once, without a server
        // call.
        assertEquals("你好像没有填写昵称奥！", ShadowToast.getTextOfLatestToast());
        user.get().findViewById(R.id.rl_action_email).performClick();
        bind = AppTestSupport.startNext(SettingAccountActivity.class);
        type(bind, R.id.et_account, "not-an-email");
        AppTestSupport.clickText(bind, "保存");
        // The format check is local too, so the toast is there immediately.
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_account, email);
        AppTestSupport.settle(1100); // the save reloads the user: past the one-second HTTP cache
        AppTestSupport.clickText(bind, "保存");
        // The address is well formed but already bound to the first account, so only the server
        // can refuse it.
        AppTestSupport.waitFor(() -> "该邮箱已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));
        user.get().findViewById(R.id.rl_action_password).performClick();
        SettingPasswordActivity pwd = AppTestSupport.startNext(SettingPasswordActivity.class);
        type(pwd, R.id.et_old_password, PASSWORD);
        type(pwd, R.id.et_new_password, "newpass9");
        type(pwd, R.id.et_re_newpassword, "newpass8");
        AppTestSupport.clickText(pwd, "保存");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // The new passwords are made to match again, so only the server's old-password check
        // fails.
        type(pwd, R.id.et_old_password, "wrong99");
        type(pwd, R.id.et_re_newpassword, "newpass9");
        AppTestSupport.clickText(pwd, "保存");
        AppTestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen may close on any of the rejected inputs.
        assertFalse(nick.isFinishing() || bind.isFinishing() || pwd.isFinishing());
    }

    @Test
    public void deleteRefusesOtherCredentials() {
        MainActivity main = AppTestSupport.openMain();
        String other = AppTestSupport.signUp(main, PASSWORD);
        String phone = AppTestSupport.signUp(main, PASSWORD);
        ActivityController<SettingUserActivity> user = accountScreen(main);
        user.get().findViewById(R.id.rl_action_delete_user).performClick();
        DeleteAccountActivity delete = AppTestSupport.startNext(DeleteAccountActivity.class);
        // A wrong password for the current account must give the credentials error.
        type(delete, R.id.et_account, phone);
        type(delete, R.id.et_password, "wrong99");
        AppTestSupport.clickText(delete, "提交");
        AppTestSupport.clickText(delete, "确定");
        AppTestSupport.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Correct credentials for a different, existing account must be refused as not the current
        // one. The session must be kept, and that account must still sign in.
        type(delete, R.id.et_account, other);
        type(delete, R.id.et_password, PASSWORD);
        AppTestSupport.clickText(delete, "提交");
        AppTestSupport.clickText(delete, "确定");
        AppTestSupport.waitFor(() -> "账号与当前登录账号不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(auth(main).isLoggedIn());
        assertFalse(delete.isFinishing());
        assertEquals(null, login(main, other, PASSWORD));
    }

    // ------------------------------------------------------------------ helpers

    /** Replaces the stored session token (as the app's own JSON mapping reads it). */
    private static void setUserAuth(Activity activity, String json) {
        // The JSON is wrapped as a success envelope so ApiResult maps it with the app's own field
        // names, such as expire_time. It is then saved through AppPropManager so later calls read
        // the new token.
        AppContext context = new AppContext(activity);
        AuthResultModel result = auth(activity).getAuthResult();
        result.setUserAuth(ApiResult.parse(context, "{\"code\":1,\"data\":" + json + "}").getData(UserAuthModel.class));
        AppPropManager.create(context).saveAuthResult(result);
    }

    private static UserAuthManager auth(Activity activity) {
        // Returns a new manager on each call rather than one held by the test.
        return UserAuthManager.create(new AppContext(activity));
    }

    /** Signs in through UserAuthManager: null on success, else the message. */
    private static String login(Activity activity, String account, String password) {
        // A one-element array lets the lambda hand back the response; waitFor polls until the
        // callback has filled it.
        Response[] out = {null};
        auth(activity).login(account, password, r -> out[0] = r);
        AppTestSupport.waitFor(() -> out[0] != null);
        return out[0].isSuccess() ? null : out[0].getMessage();
    }

    /** 我的 → 设置 → 账号设置. */
    private static ActivityController<SettingUserActivity> accountScreen(MainActivity main) {
        // Asserts that the settings click targets SettingUserActivity, then builds that activity
        // from the started intent. This keeps its controller so tests can pause and resume it.
        myPage(main).findViewById(R.id.rl_action_setting).performClick();
        SettingActivity setting = AppTestSupport.startNext(SettingActivity.class);
        setting.findViewById(R.id.rl_action_setting_user).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingUserActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SettingUserActivity> c = Robolectric.buildActivity(SettingUserActivity.class, next).setup().visible();
        AppTestSupport.settle(300);
        return c;
    }

    /** Opens the 我的 tab (its click listener sits on the tab view around the title). */
    private static android.view.View myPage(MainActivity main) {
        // Finds the tab by its title text; tapView is used because the click listener sits on the
        // surrounding tab view.
        AppTestSupport.tapView(AppTestSupport.findByText(main.getWindow().getDecorView(), "我的"));
        AppTestSupport.settle(200);
        return main.getWindow().getDecorView();
    }

    /**
     * Sets the text directly without key events; the screens read the field when their button is
     * clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
