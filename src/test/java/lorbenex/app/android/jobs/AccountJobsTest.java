/*
 * Drives the account screens end to end against the server's State, which the tests both read and
 * edit. Each test opens a screen through Jobs, types into its fields, taps a view, and then opens
 * the intent that screen started. It checks toasts, shared preferences and the server's account
 * records. fresh() runs first and seeds the version preferences that the opened screens read.
 * tap() moves the clock forward a second before each click so the click interval check lets it
 * through. user() reads server records through reflection and their JSON text.
 */
package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import java.time.Duration;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.ForgetPasswordActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.LoginPasswordActivity;
import lorbenex.app.android.ui.activity.ModifyLoginPasswordActivity;
import lorbenex.app.android.ui.activity.RegisterActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.ui.activity.SetGesturePasswordActivity;
import lorbenex.app.android.ui.fragment.PersonalFragment;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.GetVersionNameUtils;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import stubs.server.State;

/** Log in, register, a forgotten login password, change the login password. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {
    /** A number no account has. */
    private static final String NEW_PHONE = "13700137000";

    /**
     * Runs before each test: the version name is "v" plus the version code, and appver_code holds
     * its MD5, so the two must be written from the same value.
     */
    @Before
    public void fresh() throws Exception {
        // what MainActivity writes at every start, for the screens opened here without it
        String versionName = "v" + GetVersionNameUtils.getVersionCode(Jobs.app());
        SharedPreferenceUtil.putInfoString(Jobs.app(), "versionName", versionName);
        SharedPreferenceUtil.putInfoString(Jobs.app(), "appver_code", MD5Util.toMD5(versionName));
    }

    // ---- log in ----

    @Test
    public void logInFromPersonalCentre() throws Exception {
        MainActivity main = Jobs.launchMain();
        PersonalFragment personal = personalTab(main);
        View banner = personal.getView().findViewById(R.id.rl_login);
        // The login banner must be showing before login, so that its GONE state at the end proves
        // the fragment reacted to the login.
        assertEquals(View.VISIBLE, banner.getVisibility());
        tap(banner);
        LoginActivity login = Jobs.open(LoginActivity.class, started(main, LoginActivity.class));

        LoginPasswordActivity password = passwordScreen(login, Jobs.PHONE);
        type(password, R.id.et_password, Jobs.PASSWORD);
        tap(password.findViewById(R.id.btn_login));
        // Waits instead of reading at once, because is_login is only "1" once the login answer has
        // been handled.
        assertTrue(Jobs.await(() -> "1".equals(pref("is_login"))));
        started(password, SetGesturePasswordActivity.class);
        // The stored token must be exactly the one the server issued to user 1001, the account of
        // Jobs.PHONE.
        assertEquals(Jobs.server().state.tokens.get("1001"), pref("access_token"));
        assertEquals("1001", pref("bao_user_id"));
        // getUserdevice_token answered: the password screen closes; the personal centre heard of it
        assertTrue(Jobs.await(password::isFinishing));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void loginRefusesAnIncompleteNumberAnUntickedBoxAndAWrongPassword() throws Exception {
        LoginActivity login = Jobs.open(LoginActivity.class, new Intent().putExtra("iffragment", "0"));
        // Ten digits, one short of the number, so tapping next must start nothing; settle() runs
        // pending work first, so the null check is not early.
        type(login, R.id.et_number, Jobs.PHONE.substring(0, 10));
        tap(login.findViewById(R.id.butNext));
        Jobs.settle();
        assertNull(Jobs.nextStarted(login));

        // the agreement box starts ticked (its first tap leaves it so); unticked, the complete
        // number does not go on, ticked again it does
        type(login, R.id.et_number, Jobs.PHONE);
        View box = login.findViewById(R.id.iv_kuang);
        tap(box);
        // The second tap unticks the box, which the hidden tick image confirms.
        tap(box);
        assertEquals(View.GONE, login.findViewById(R.id.iv_true).getVisibility());
        tap(login.findViewById(R.id.butNext));
        Jobs.settle();
        assertNull(Jobs.nextStarted(login));
        // A third tap ticks the box again; passwordScreen then retypes the number and taps next.
        tap(box);
        LoginPasswordActivity password = passwordScreen(login, Jobs.PHONE);

        type(password, R.id.et_password, "wrong123");
        tap(password.findViewById(R.id.btn_login));
        // A wrong password gives the server's wrong-password toast with the tries left, opens no
        // screen and leaves is_login unset; assertFalse also covers a null preference.
        assertTrue(Jobs.toastShown("密码错误，还可以尝试4次"));
        assertNull(Jobs.nextStarted(password));
        assertFalse("1".equals(pref("is_login")));
    }

    // ---- register ----

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        LoginActivity login = Jobs.open(LoginActivity.class, new Intent().putExtra("iffragment", "0"));
        type(login, R.id.et_number, NEW_PHONE);
        tap(login.findViewById(R.id.butNext));
        // For a number no account has, the screen started after next is the register screen, which
        // carries the number as the "phone" extra.
        assertTrue(Jobs.await(() -> peek(login) != null));
        Intent toRegister = started(login, RegisterActivity.class);
        assertEquals(NEW_PHONE, toRegister.getStringExtra("phone"));

        // the screen asks get_cool_time, then sends the SMS itself and counts down
        State state = Jobs.server().state;
        RegisterActivity register = Jobs.open(RegisterActivity.class, toRegister);
        assertTrue(Jobs.await(() -> state.codes.containsKey(NEW_PHONE)));
        // The register screen asks for code type "1", while the forgotten-password screen below
        // asks for "2"; codeVoice false means a text message.
        assertEquals("1", state.codeTypes.get(NEW_PHONE));
        assertFalse(state.codeVoice.get(NEW_PHONE));
        assertTrue(Jobs.toastShown("验证码已发送至"));
        assertFalse(register.findViewById(R.id.tv_getCode).isEnabled());

        String code = state.codes.get(NEW_PHONE);
        type(register, R.id.et_password, "new12345");
        // Types a code that cannot match: if the real code is 000000 it types 111111, otherwise
        // 000000.
        type(register, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(register.findViewById(R.id.but_register));
        assertTrue(Jobs.toastShown("验证码错误"));
        // A wrong code creates no account and keeps the screen open, so the same screen can be
        // retried with the right code.
        assertNull(user(NEW_PHONE));
        assertFalse(register.isFinishing());

        type(register, R.id.et_code, code);
        tap(register.findViewById(R.id.but_register));
        assertTrue(Jobs.await(register::isFinishing));
        assertTrue(Jobs.toastShown("注册成功"));
        assertNotNull(user(NEW_PHONE));

        Thread.sleep(1100); // past the HTTP client's 1 s cache of the same request
        // back on the login screen, the new user logs in
        LoginPasswordActivity password = passwordScreen(login, NEW_PHONE);
        type(password, R.id.et_password, "new12345");
        tap(password.findViewById(R.id.btn_login));
        assertTrue(Jobs.await(() -> "1".equals(pref("is_login"))));
        // The stored user id must be the id the server gave the new account.
        assertEquals(user(NEW_PHONE).getString("id"), pref("bao_user_id"));
    }

    @Test
    public void registerWithVoiceCodeAfterTheCoolTime() throws Exception {
        // a voice code went out a moment ago: the screen sends none but counts down on the voice button
        State state = Jobs.server().state;
        // Records a voice code of type "1" for the number, as if just sent; first is kept to show
        // the screen sends no other code during the cool time.
        String first = state.sendCode(NEW_PHONE, "1", true);
        RegisterActivity register = Jobs.open(RegisterActivity.class, new Intent().putExtra("phone", NEW_PHONE));
        TextView voice = register.findViewById(R.id.tv_voiceCode);
        assertTrue(Jobs.await(() -> voice.getText().toString().contains("秒后重新获取")));
        assertFalse(register.findViewById(R.id.tv_getCode).isEnabled());
        assertEquals(first, state.codes.get(NEW_PHONE));

        // 90 s later the voice button asks again; the dialog's confirm calls
        state.codeSentAt.put(NEW_PHONE, System.currentTimeMillis() - State.CODE_COOL_MS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(voice.isEnabled());
        tap(voice);
        Dialog hint = ShadowDialog.getLatestDialog();
        tap(hint.findViewById(R.id.btnConfirm));
        // A new code, different from first, shows the confirm in the dialog really asked the
        // server again.
        assertTrue(Jobs.await(() -> !first.equals(state.codes.get(NEW_PHONE))));
        assertTrue(state.codeVoice.get(NEW_PHONE));
        assertTrue(Jobs.await(() -> !voice.isEnabled()));

        type(register, R.id.et_code, state.codes.get(NEW_PHONE));
        type(register, R.id.et_password, "new12345");
        tap(register.findViewById(R.id.but_register));
        assertTrue(Jobs.await(register::isFinishing));
        // The server keeps the password as typed, so it can be compared directly.
        assertEquals("new12345", user(NEW_PHONE).getString("password"));
    }

    // ---- forgotten login password ----

    @Test
    public void forgottenPasswordUnlocksAndTheNewOneLogsIn() throws Exception {
        State state = Jobs.server().state;
        // Fetches the demo account by reflection, as user() does, and sets locked to true on it,
        // changing the server's state for this test.
        Object demo = State.class.getMethod("userByMobile", String.class).invoke(state, Jobs.PHONE);
        demo.getClass().getMethod("addProperty", String.class, Boolean.class).invoke(demo, "locked", true);
        LoginActivity login = Jobs.open(LoginActivity.class, new Intent().putExtra("iffragment", "0"));
        LoginPasswordActivity password = passwordScreen(login, Jobs.PHONE);
        type(password, R.id.et_password, Jobs.PASSWORD);
        tap(password.findViewById(R.id.btn_login));
        assertTrue(Jobs.toastShown("账户已锁定"));
        // A locked account gets the lock toast and no next screen.
        assertNull(Jobs.nextStarted(password));

        tap(password.findViewById(R.id.tv_forgetPassword));
        ForgetPasswordActivity forget = Jobs.open(ForgetPasswordActivity.class,
                started(password, ForgetPasswordActivity.class));
        assertTrue(Jobs.await(() -> state.codes.containsKey(Jobs.PHONE)));
        assertEquals("2", state.codeTypes.get(Jobs.PHONE));
        String code = state.codes.get(Jobs.PHONE);

        type(forget, R.id.et_noteCode, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_newLoginPassword, "fresh777");
        tap(forget.findViewById(R.id.butChange));
        assertTrue(Jobs.toastShown("验证码错误"));
        // A wrong code leaves the old password in place.
        assertEquals(Jobs.PASSWORD, user(Jobs.PHONE).getString("password"));

        type(forget, R.id.et_noteCode, code);
        tap(forget.findViewById(R.id.butChange));
        assertTrue(Jobs.await(forget::isFinishing));
        assertTrue(Jobs.toastShown("密码重置成功"));

        // back on the password screen: the new password logs in
        type(password, R.id.et_password, "fresh777");
        tap(password.findViewById(R.id.btn_login));
        // The new password logs in even though the account was marked locked above.
        assertTrue(Jobs.await(() -> "1".equals(pref("is_login"))));
    }

    // ---- change login password ----

    @Test
    public void changeLoginPasswordInSecurityCentre() throws Exception {
        // Signs in before launching, so the main screen starts already logged in.
        Jobs.signIn();
        MainActivity main = Jobs.launchMain();
        PersonalFragment personal = personalTab(main);
        GridView grid = personal.getView().findViewById(R.id.gridView);
        // Finds the security-centre label among the grid's items; row keeps the last matching
        // position and stays -1 if none matches.
        int row = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("安全中心".equals(grid.getAdapter().getItem(i))) {
                row = i;
            }
        }
        // performItemClick does not go through tap(), so the clock is moved forward here to pass
        // the click interval check.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        grid.performItemClick(null, row, row);
        SecuritySetActivity security = Jobs.open(SecuritySetActivity.class, started(main, SecuritySetActivity.class));
        tap(security.findViewById(R.id.rl_loginPassword));
        ModifyLoginPasswordActivity modify = Jobs.open(ModifyLoginPasswordActivity.class,
                started(security, ModifyLoginPasswordActivity.class));

        State state = Jobs.server().state;
        // The new password is typed once and kept; only the old password changes: first wrong,
        // then equal to the new one, then right, each giving its own toast.
        type(modify, R.id.et_newPassword, "other999");
        type(modify, R.id.et_oldPassword, "wrong123");
        tap(modify.findViewById(R.id.but_change));
        assertTrue(Jobs.toastShown("原登录密码错误"));

        type(modify, R.id.et_oldPassword, "other999");
        tap(modify.findViewById(R.id.but_change));
        assertTrue(Jobs.toastShown("新旧密码不能一致"));

        type(modify, R.id.et_oldPassword, Jobs.PASSWORD);
        tap(modify.findViewById(R.id.but_change));
        assertTrue(Jobs.await(modify::isFinishing));
        assertTrue(Jobs.toastShown("登录密码修改成功"));
        assertEquals("other999", user(Jobs.PHONE).getString("password"));
    }

    // ---- helpers ----

    private static PersonalFragment personalTab(MainActivity main) {
        // Taps the personal tab and settles, then returns the first PersonalFragment the support
        // manager holds, or fails with an AssertionError.
        tap(main.findViewById(R.id.rb_personal));
        Jobs.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                return (PersonalFragment) f;
            }
        }
        throw new AssertionError("no personal centre");
    }

    /** LoginActivity: the phone number, next; the password screen it starts. */
    private static LoginPasswordActivity passwordScreen(LoginActivity login, String phone) {
        type(login, R.id.et_number, phone);
        tap(login.findViewById(R.id.butNext));
        // Waits on peek(), which leaves the intent queued, so that started() can still take it
        // afterwards.
        assertTrue(Jobs.await(() -> peek(login) != null));
        return Jobs.open(LoginPasswordActivity.class, started(login, LoginPasswordActivity.class));
    }

    /** The screen the activity started last, which must be of this type. */
    private static Intent started(Activity a, Class<? extends Activity> type) {
        // Fails if nothing was started or if the started component is a different class; otherwise
        // returns the intent for Jobs.open.
        Intent next = Jobs.nextStarted(a);
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent peek(Activity a) {
        return shadowOf(a).peekNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap, past ButtonClickUtils' half second since the last one. */
    private static void tap(View v) {
        // One second is past the half-second click interval; performClick returns false when the
        // view has no click listener, which fails the assert.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(v.performClick());
    }

    /**
     * The server's account record of this number (null if none), read through its text: the
     * server's JSON classes live outside the sandbox.
     */
    private static JSONObject user(String mobile) throws Exception {
        // A missing account gives null; otherwise the record is rebuilt from its toString text as
        // an org.json object.
        Object u = State.class.getMethod("userByMobile", String.class).invoke(Jobs.server().state, mobile);
        return u == null ? null : new JSONObject(u.toString());
    }

    private static String pref(String key) {
        return SharedPreferenceUtil.getInfoString(Jobs.app(), key);
    }
}
