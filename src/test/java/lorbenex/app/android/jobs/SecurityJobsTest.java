/*
 * Drives the security screens end to end under Robolectric against a stub server: the security
 * centre's status rows, real-name verification, setting and changing the trade password, the
 * gesture lock and the protection preferences. Each test signs in through Jobs, opens or starts
 * activities, clicks views, then checks on-screen text, toasts, started intents and the server's
 * record of the user. Text that loads asynchronously is polled with Jobs.await, and tap() moves
 * the clock forward before most clicks. Server records are read and altered by reflection through
 * user, record and change, so a test can fake a change made elsewhere and then call resume to make
 * a screen reload.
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
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import java.time.Duration;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.AccountProtectActivity;
import lorbenex.app.android.ui.activity.BankCardActivity;
import lorbenex.app.android.ui.activity.BankMessageActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.LoginPasswordActivity;
import lorbenex.app.android.ui.activity.ModifyTransactionPasswordActivity;
import lorbenex.app.android.ui.activity.NameAttestationActivity;
import lorbenex.app.android.ui.activity.PreferenceSetActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.ui.activity.SetGesturePasswordActivity;
import lorbenex.app.android.ui.activity.VerificationPasswordActivity;
import lorbenex.app.android.ui.usercenter.activity.BindCardActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import stubs.server.State;

/** The trade password, the gesture lock and protection, the security centre, real name and card. */
@RunWith(AppTestRunner.class)
public class SecurityJobsTest {
    /** The second user of the server's data: no trade password, real name or card. */
    private static final String NEW_USER = "13900139000";
    /** The demo user's ID card number as the server has it. */
    private static final String DEMO_IDCARD = "110101199001011237";
    /** A valid ID card number nobody holds. */
    private static final String FREE_IDCARD = "11010119900307002X";
    /** A gesture: the top row and the centre. */
    private static final int[] PATTERN = {0, 1, 2, 4};

    // ---- security centre, bound card ----

    @Test
    public void securityCentreShowsEachStateAndTheBoundCard() {
        // Signs in as the default user, whose record has every item set, and reaches the centre
        // through the personal tab's grid, as a user would.
        Jobs.signIn();
        SecuritySetActivity centre = openSecurityCentre().get();
        // The status rows fill in after a server reply, so the first row is polled and the rest
        // are read once it has arrived.
        assertTrue(Jobs.await(() -> "已设置".equals(text(centre, R.id.tv_transaction))));
        assertEquals("账户安全等级：高", text(centre, R.id.tv_level));
        assertEquals("138****8000", text(centre, R.id.tv_phone));
        // Names are shown masked, with only the last character kept, as the real-name test also
        // shows for the new user.
        assertEquals("*明", text(centre, R.id.tv_name));
        assertEquals("已绑定 ***************5678", text(centre, R.id.tv_bank));
        assertEquals("未开启", text(centre, R.id.tv_gesture));

        tap();
        centre.findViewById(R.id.rl_name).performClick();
        assertTrue(Jobs.toastShown("已完成实名认证"));
        // A user who is already verified only gets a toast, and no screen is started.
        assertNull(Jobs.nextStarted(centre));

        tap();
        centre.findViewById(R.id.rl_bank).performClick();
        Intent next = Jobs.nextStarted(centre);
        assertEquals(BankCardActivity.class.getName(), next.getComponent().getClassName());
        BankCardActivity card = Jobs.open(BankCardActivity.class, next);
        assertTrue(Jobs.await(() -> "尾号 5678".equals(text(card, R.id.tv_cradNumber))));
        assertEquals("工商银行", text(card, R.id.tv_cardName));

        tap();
        card.findViewById(R.id.ll_bankInformation).performClick();
        // The card screen's information row leads to a detail screen that shows the holder, the
        // bank and the full card number.
        BankMessageActivity message = Jobs.open(BankMessageActivity.class, Jobs.nextStarted(card));
        assertTrue(Jobs.await(() -> "张明".equals(text(message, R.id.et_name))));
        assertEquals("工商银行", text(message, R.id.tv_bank));
        // The card number field may be grouped with spaces, so they are removed before the digits
        // are compared.
        assertEquals("6222020200112345678", text(message, R.id.et_bankNumber).replace(" ", ""));
    }

    // ---- real name, and the bank row's order: trade password, real name, card ----

    @Test
    public void realNameCheckThenCardBinding() throws Exception {
        Jobs.signIn(NEW_USER, Jobs.PASSWORD);
        // Kept as a controller rather than opened through Jobs.open so the centre can later be
        // paused and resumed to reload its status rows.
        ActivityController<SecuritySetActivity> screen = start(SecuritySetActivity.class, new Intent());
        SecuritySetActivity centre = screen.get();
        assertTrue(Jobs.await(() -> "未设置".equals(text(centre, R.id.tv_transaction))));
        assertEquals("未认证", text(centre, R.id.tv_name));
        assertEquals("未绑定", text(centre, R.id.tv_bank));
        assertEquals("账户安全等级：低", text(centre, R.id.tv_level));
        tap();
        // The bank row checks its prerequisites in order; with nothing set, the trade password is
        // asked for first.
        centre.findViewById(R.id.rl_bank).performClick();
        assertTrue(Jobs.toastShown("请先设置交易密码"));
        Intent next = Jobs.nextStarted(centre);
        assertEquals(ModifyTransactionPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Extra "0" opens the trade password screen in set mode, as the set test shows through the
        // screen's title.
        assertEquals("0", next.getStringExtra("transaction"));

        Thread.sleep(1100); // past the HTTP client's 1 s cache of the same request
        change(NEW_USER, "pass_deal", "654321"); // as if it had been set just now
        // Pausing and resuming the centre makes it fetch the user's state again; that fetch now
        // sees the password set on the server.
        resume(screen);
        assertTrue(Jobs.await(() -> "已设置".equals(text(centre, R.id.tv_transaction))));
        tap();
        centre.findViewById(R.id.rl_bank).performClick();
        // With the trade password in place, the next prerequisite, real name, is asked for
        // instead.
        assertTrue(Jobs.toastShown("请先进行实名认证"));
        next = Jobs.nextStarted(centre);
        assertEquals(NameAttestationActivity.class.getName(), next.getComponent().getClassName());

        NameAttestationActivity name = Jobs.open(NameAttestationActivity.class, next);
        EditText etName = name.findViewById(R.id.et_name);
        EditText etId = name.findViewById(R.id.et_idcard);
        View submit = name.findViewById(R.id.but_submit);
        // Checks run in this order: an empty name is refused before the ID number is looked at, a
        // bad check digit is refused locally, and a number already verified is refused by the
        // server.
        submit.performClick();
        assertTrue(Jobs.toastShown("请输入真实姓名"));
        etName.setText("李华");
        etId.setText("110101199001011238"); // wrong check digit
        submit.performClick();
        assertTrue(Jobs.toastShown("身份证号码不正确"));
        etId.setText(DEMO_IDCARD); // valid, but already verified for another user
        tap();
        submit.performClick();
        assertTrue(Jobs.toastShown("该身份证号已被认证"));
        // The refused attempt leaves the server's record of the real name empty.
        assertEquals("", user(NEW_USER).getString("name_real"));
        // A lower-case final letter is accepted, and the server stores the number with that letter
        // in upper case.
        etId.setText(FREE_IDCARD.toLowerCase());
        tap();
        submit.performClick();
        assertTrue(Jobs.toastShown("实名认证成功"));
        assertEquals("李华", user(NEW_USER).getString("name_real"));
        assertEquals(FREE_IDCARD, user(NEW_USER).getString("idcard"));
        // the next step, binding a card, is offered
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Confirming the offer starts card binding with flag "0" and closes the verification
        // screen.
        offer.findViewById(R.id.btnConfirm).performClick();
        next = Jobs.nextStarted(name);
        assertEquals(BindCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("flag"));
        // The screen finishes after the dialog is handled, so isFinishing is polled rather than
        // read once.
        assertTrue(Jobs.await(name::isFinishing));

        resume(screen);
        // The reloaded centre masks the new name the same way, keeping its last character.
        assertTrue(Jobs.await(() -> "*华".equals(text(centre, R.id.tv_name))));
        tap();
        // With both prerequisites met, the bank row now goes straight to card binding.
        centre.findViewById(R.id.rl_bank).performClick();
        next = Jobs.nextStarted(centre);
        assertEquals(BindCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("flag"));
    }

    // ---- trade password ----

    @Test
    public void setTradePasswordFromSecurityCentre() throws Exception {
        Jobs.signIn(NEW_USER, Jobs.PASSWORD);
        ActivityController<SecuritySetActivity> screen = start(SecuritySetActivity.class, new Intent());
        SecuritySetActivity centre = screen.get();
        assertTrue(Jobs.await(() -> "未设置".equals(text(centre, R.id.tv_transaction))));
        tap();
        centre.findViewById(R.id.rl_transaction).performClick();
        Intent next = Jobs.nextStarted(centre);
        assertEquals("0", next.getStringExtra("transaction"));
        ModifyTransactionPasswordActivity set = Jobs.open(ModifyTransactionPasswordActivity.class, next);
        assertEquals("设置交易密码", text(set, R.id.tvTop));
        // In set mode the ID number row stays hidden; the change test shows it visible.
        assertEquals(View.GONE, set.findViewById(R.id.rl_number).getVisibility());

        set.findViewById(R.id.tv_getCode).performClick();
        assertTrue(Jobs.toastShown("验证码已发送"));
        // The stub server keeps each sent verification code by mobile number, so the test reads
        // the real code instead of guessing it.
        String code = Jobs.server().state.codes.get(NEW_USER);
        assertNotNull(code);
        ((EditText) set.findViewById(R.id.et_newPassword)).setText("654321");
        ((EditText) set.findViewById(R.id.et_noteCode)).setText(code);
        set.findViewById(R.id.butModify).performClick();
        assertTrue(Jobs.toastShown("交易密码设置成功"));
        assertTrue(set.isFinishing());
        // The set screen finishes with result code 55, which is checked here as well as the
        // password stored on the server.
        assertEquals(55, shadowOf(set).getResultCode());
        assertEquals("654321", user(NEW_USER).getString("pass_deal"));

        resume(screen);
        // After the centre is resumed and reloaded, it shows the trade password as set.
        assertTrue(Jobs.await(() -> "已设置".equals(text(centre, R.id.tv_transaction))));
    }

    @Test
    public void settingTheTradePasswordNeedsTheRightCode() throws Exception {
        // Opens the set screen directly with extra "0", bypassing the centre.
        Jobs.signIn(NEW_USER, Jobs.PASSWORD);
        ModifyTransactionPasswordActivity set = Jobs.open(ModifyTransactionPasswordActivity.class,
                new Intent().putExtra("transaction", "0"));
        set.findViewById(R.id.tv_getCode).performClick();
        assertTrue(Jobs.toastShown("验证码已发送"));
        String code = Jobs.server().state.codes.get(NEW_USER);
        EditText password = set.findViewById(R.id.et_newPassword);
        EditText sms = set.findViewById(R.id.et_noteCode);
        View button = set.findViewById(R.id.butModify);
        // too short: the button is not armed
        password.setText("6543");
        sms.setText(code);
        // The button gets its click listener only once the inputs qualify; a four-digit password
        // keeps it unarmed even with a code.
        assertFalse(button.hasOnClickListeners());
        // a wrong code: refused, nothing changes
        password.setText("654321");
        // Picks whichever six-digit string differs from the real code, so the code entered is
        // always wrong.
        sms.setText(code.equals("000000") ? "111111" : "000000");
        button.performClick();
        assertTrue(Jobs.toastShown("验证码错误"));
        assertFalse(set.isFinishing());
        // A refused code leaves the screen open and the server's trade password still empty.
        assertEquals("", user(NEW_USER).getString("pass_deal"));
        Thread.sleep(1100); // past the HTTP client's 1 s cache of the same request
        // the code still counts down when the screen is opened again
        ModifyTransactionPasswordActivity again = Jobs.open(ModifyTransactionPasswordActivity.class,
                new Intent().putExtra("transaction", "0"));
        // A second instance of the screen still shows the countdown from the first send, so the
        // countdown outlives the activity that started it.
        assertTrue(text(again, R.id.tv_getCode).endsWith("秒后重新获取"));
    }

    @Test
    public void changeTradePasswordWithIdNumberAndCode() throws Exception {
        // The default user has a trade password and a real name, so the centre opens the screen in
        // change mode, extra "1".
        Jobs.signIn();
        SecuritySetActivity centre = Jobs.open(SecuritySetActivity.class, new Intent());
        assertTrue(Jobs.await(() -> "已设置".equals(text(centre, R.id.tv_transaction))));
        tap();
        centre.findViewById(R.id.rl_transaction).performClick();
        Intent next = Jobs.nextStarted(centre);
        assertEquals("1", next.getStringExtra("transaction"));
        ModifyTransactionPasswordActivity change = Jobs.open(ModifyTransactionPasswordActivity.class, next);
        assertEquals("修改交易密码", text(change, R.id.tvTop));
        // Change mode shows the ID number row, which the server matches against the user's
        // real-name record.
        assertEquals(View.VISIBLE, change.findViewById(R.id.rl_number).getVisibility());

        change.findViewById(R.id.tv_getCode).performClick();
        assertTrue(Jobs.toastShown("验证码已发送"));
        String code = Jobs.server().state.codes.get(Jobs.PHONE);
        EditText id = change.findViewById(R.id.et_idNumber);
        View button = change.findViewById(R.id.butModify);
        ((EditText) change.findViewById(R.id.et_newPassword)).setText("246810");
        ((EditText) change.findViewById(R.id.et_noteCode)).setText(code);
        // without the ID number the button is not armed
        assertFalse(button.hasOnClickListeners());
        // a valid number that is not the user's: refused
        id.setText(FREE_IDCARD);
        button.performClick();
        // A well-formed number that belongs to nobody is refused, and the stored password stays
        // the default one.
        assertTrue(Jobs.toastShown("身份证号与实名认证信息不符"));
        assertEquals(Jobs.TRADE_PASSWORD, user(Jobs.PHONE).getString("pass_deal"));
        id.setText(DEMO_IDCARD);
        button.performClick();
        // The user's own number is accepted and the new password replaces the old one on the
        // server.
        assertTrue(Jobs.toastShown("修改成功"));
        assertTrue(change.isFinishing());
        assertEquals("246810", user(Jobs.PHONE).getString("pass_deal"));
    }

    // ---- gesture lock ----

    @Test
    public void gestureSetAfterLoginLocksTheNextStart() {
        Jobs.signIn(); // the version keys and a first token
        // The password login screen gets only the password typed in; the phone number it logs in
        // with is the one stored here.
        SharedPreferenceUtil.putInfoString(Jobs.app(), "phone", Jobs.PHONE);
        LoginPasswordActivity login = Jobs.open(LoginPasswordActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_password)).setText(Jobs.PASSWORD);
        tap();
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Jobs.toastShown("登录成功"));
        Intent next = Jobs.nextStarted(login);
        // A successful password login leads to gesture setup, where the skip link is shown.
        assertEquals(SetGesturePasswordActivity.class.getName(), next.getComponent().getClassName());

        SetGesturePasswordActivity set = Jobs.open(SetGesturePasswordActivity.class, next);
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_skip).getVisibility());
        View pad = set.findViewById(R.id.gestureView);
        // Three points are too few; the pad asks for at least four and keeps waiting for a first
        // pattern.
        draw(pad, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(set, R.id.tv_tip));
        draw(pad, PATTERN);
        assertEquals("请再次绘制手势密码", text(set, R.id.tv_tip));
        draw(pad, 0, 3, 6, 7);
        // A second drawing that differs from the first is refused and the screen stays open.
        assertEquals("与上次绘制不一致，请重新绘制", text(set, R.id.tv_tip));
        assertFalse(set.isFinishing());
        // After a mismatch the first pattern is dropped, so two matching drawings are needed again
        // before setup succeeds.
        draw(pad, PATTERN);
        draw(pad, PATTERN);
        assertTrue(Jobs.toastShown("手势密码设置成功"));
        assertTrue(set.isFinishing());
        // A successful setup stores "0" under both is_login and ifset.
        assertEquals("0", pref("is_login"));
        assertEquals("0", pref("ifset"));

        // the user leaves the app with back, back
        MainActivity main = Jobs.launchMain();
        // Right after setup the main screen asks for no gesture.
        assertNull(Jobs.nextStarted(main));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        // Two back key-ups in a row finish the main screen, like leaving the app.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());

        // and starts it again: the gesture is asked for
        MainActivity again = Jobs.launchMain();
        // A new launch starts the lock screen for a result rather than plainly, so it is read from
        // the shadow's for-result queue.
        next = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(VerificationPasswordActivity.class.getName(), next.getComponent().getClassName());
        VerificationPasswordActivity lock = Jobs.open(VerificationPasswordActivity.class, next);
        assertEquals("138****8000", text(lock, R.id.tv_phone));
        pad = lock.findViewById(R.id.gestureView);
        draw(pad, 0, 3, 6, 7);
        // One wrong drawing leaves four tries, so five in all are allowed, as the next test
        // confirms.
        assertEquals("密码错误，还可以再输入4次", text(lock, R.id.tv_tip));
        assertFalse(lock.isFinishing());
        draw(pad, PATTERN);
        assertTrue(lock.isFinishing());
        // The right pattern closes the lock with RESULT_OK, which lets the main screen go on.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void fiveWrongGesturesLogOut() {
        Jobs.signIn();
        setGesture();
        // Opens the lock screen directly, with the gesture already stored by setGesture.
        VerificationPasswordActivity lock = Jobs.open(VerificationPasswordActivity.class, new Intent());
        View pad = lock.findViewById(R.id.gestureView);
        for (int i = 0; i < 5; i++) {
            // This stroke runs through different points from PATTERN, so each of the five drawings
            // is wrong.
            draw(pad, 8, 7, 6, 3);
        }
        assertTrue(Jobs.toastShown("手势密码错误次数过多，请重新登录"));
        // The fifth failure sends the user to the login screen and closes the lock.
        assertEquals(LoginActivity.class.getName(), Jobs.nextStarted(lock).getComponent().getClassName());
        assertTrue(lock.isFinishing());
        assertEquals("3", pref("is_login"));
        assertEquals("", pref("access_token"));
        // Logging out clears the stored token and the stored gesture and sets is_login to "3".
        assertEquals("", pref(SetGesturePasswordActivity.KEY_GESTURE));
    }

    @Test
    public void lockedAccountIsLoggedOutAtStart() throws Exception {
        Jobs.signIn();
        setGesture();
        // The server marks the account locked, as if done elsewhere, before the app starts.
        change(Jobs.PHONE, "locked", true);
        MainActivity main = Jobs.launchMain();
        assertTrue(Jobs.toastShown("账户已锁定，请重新登录"));
        assertEquals("3", pref("is_login"));
        // A locked account is logged out at start-up, and no screen, not even the gesture lock, is
        // started.
        assertNull(Jobs.nextStarted(main));
    }

    // ---- account protection and preferences ----

    @Test
    public void accountProtectionSwitchesGestureAndBuyingWithoutPassword() {
        Jobs.signIn();
        SecuritySetActivity centre = Jobs.open(SecuritySetActivity.class, new Intent());
        assertTrue(Jobs.await(() -> "已设置".equals(text(centre, R.id.tv_transaction))));
        tap();
        centre.findViewById(R.id.rl_gesture).performClick();
        // Started as a controller so the protection screen can be resumed after preferences
        // change.
        ActivityController<AccountProtectActivity> screen = start(AccountProtectActivity.class, Jobs.nextStarted(centre));
        AccountProtectActivity protect = screen.get();
        assertEquals("未开启", text(protect, R.id.tv_ifStart));
        assertEquals("使用交易密码", text(protect, R.id.tvUseDeal));

        // switch the gesture on
        tap();
        protect.findViewById(R.id.rl_gesturePassword).performClick();
        // With the gesture off, the row starts gesture setup for a result with extra "ifstart"
        // "0".
        Intent next = shadowOf(protect).getNextStartedActivityForResult().intent;
        assertEquals("0", next.getStringExtra("ifstart"));
        SetGesturePasswordActivity set = Jobs.open(SetGesturePasswordActivity.class, next);
        View pad = set.findViewById(R.id.gestureView);
        draw(pad, PATTERN);
        draw(pad, PATTERN);
        assertEquals(20, shadowOf(set).getResultCode());
        // Robolectric does not hand a result from one built activity back to another, so the
        // result code 20 from setup is delivered to the protection screen by hand.
        shadowOf(protect).receiveResult(next, 20, null);
        assertEquals("已开启", text(protect, R.id.tv_ifStart));

        // changing it asks for the login password first
        tap();
        // With the gesture on, the same row first asks for the login password in a dialog.
        protect.findViewById(R.id.rl_gesturePassword).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText password = ask.findViewById(R.id.et_loginPassword);
        password.setText("wrong123");
        tap();
        ask.findViewById(R.id.tv_Confirm).performClick();
        // A wrong password only shows a toast and the dialog stays open for another try.
        assertTrue(Jobs.toastShown("密码错误"));
        password.setText(Jobs.PASSWORD);
        tap();
        ask.findViewById(R.id.tv_Confirm).performClick();
        assertTrue(Jobs.toastShown("验证成功"));
        // The right password closes the dialog and starts gesture setup again.
        assertFalse(ask.isShowing());
        next = shadowOf(protect).getNextStartedActivityForResult().intent;
        assertEquals(SetGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        // the session the app keeps is still good
        SecuritySetActivity back = Jobs.open(SecuritySetActivity.class, new Intent());
        // A new centre still loads every row, so the password check left the app's session usable.
        assertTrue(Jobs.await(() -> "已开启".equals(text(back, R.id.tv_gesture))
                && "已设置".equals(text(back, R.id.tv_transaction))));

        // buy without a password, log in with the password
        tap();
        protect.findViewById(R.id.rl_preferenceSet).performClick();
        PreferenceSetActivity prefs = Jobs.open(PreferenceSetActivity.class, Jobs.nextStarted(protect));
        prefs.findViewById(R.id.ll_investNo).performClick();
        prefs.findViewById(R.id.ll_loginNo).performClick();
        // Confirming stores the choices in preferences and closes the screen.
        prefs.findViewById(R.id.but_confirmChange).performClick();
        assertTrue(Jobs.toastShown("设置成功"));
        assertTrue(prefs.isFinishing());
        assertEquals("0", pref(""));
        assertEquals("1", pref("ifloginUserPassword"));
        assertEquals("1", pref("ifset"));
        // Resuming the protection screen makes it read the new choices and update both labels.
        resume(screen);
        assertEquals("不使用密码", text(protect, R.id.tvUseDeal));
        assertEquals("使用密码", text(protect, R.id.tvProtectLogin));
    }

    @Test
    public void preferencesRefuseWhatIsNotSetUp() {
        Jobs.signIn(NEW_USER, Jobs.PASSWORD);
        // Stores the ifset flag as a user who has changed preferences before would have it.
        SharedPreferenceUtil.putInfoString(Jobs.app(), "ifset", "1");
        SecuritySetActivity centre = Jobs.open(SecuritySetActivity.class, new Intent());
        // Waiting for the centre to load lets the app learn this user has no trade password before
        // the preference screen opens.
        assertTrue(Jobs.await(() -> "未设置".equals(text(centre, R.id.tv_transaction))));
        PreferenceSetActivity prefs = Jobs.open(PreferenceSetActivity.class, new Intent());
        // Options that depend on a trade password or a gesture are refused with a toast when these
        // are not set.
        prefs.findViewById(R.id.ll_investFinger).performClick();
        assertTrue(Jobs.toastShown("你尚未设置交易密码"));
        prefs.findViewById(R.id.ll_loginGesture).performClick();
        assertTrue(Jobs.toastShown("你尚未设置手势密码"));
        // Nothing was chosen, so the confirm button is never armed.
        assertFalse(prefs.findViewById(R.id.but_confirmChange).hasOnClickListeners());
    }

    // ---- helpers ----

    /** PersonalFragment's grid, "安全中心" (where it is depends on whether the user borrows). */
    private static ActivityController<SecuritySetActivity> openSecurityCentre() {
        // The security centre item's position in the grid varies by user, so the grid's adapter is
        // searched by label.
        MainActivity main = Jobs.launchMain();
        main.findViewById(R.id.rb_personal).performClick();
        Jobs.settle();
        GridView grid = main.findViewById(R.id.gridView);
        int item = 0;
        // There is no upper bound on the search, so the grid must contain the label; the search
        // starts at the first item and stops at the first match.
        while (!"安全中心".equals(grid.getAdapter().getItem(item))) {
            item++;
        }
        tap();
        // Position and row ID are both given as the found index; no item view is passed.
        grid.performItemClick(null, item, item);
        Intent next = Jobs.nextStarted(main);
        assertEquals(SecuritySetActivity.class.getName(), next.getComponent().getClassName());
        // Returned as a controller so a caller can pause and resume the centre later.
        return start(SecuritySetActivity.class, next);
    }

    /** Sets PATTERN as the gesture, as SetGesturePasswordActivity keeps it. */
    private static void setGesture() {
        // Draws PATTERN twice on a directly opened setup screen, which stores the gesture and sets
        // is_login to "0".
        SetGesturePasswordActivity set = Jobs.open(SetGesturePasswordActivity.class, new Intent());
        View pad = set.findViewById(R.id.gestureView);
        draw(pad, PATTERN);
        draw(pad, PATTERN);
        assertEquals("0", pref("is_login"));
    }

    /** Draws a stroke through the points (0..8, row by row) of a 3x3 gesture pad. */
    private static void draw(View pad, int... points) {
        // Cells are square and sized by the pad's shorter side, and the 3x3 grid is centred in the
        // pad.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        // Any spare width or height is split evenly on both sides; for a 900 by 1200 pad the cell
        // is 300, left is 0 and top is 150.
        float left = (pad.getWidth() - cell * 3) / 2;
        float top = (pad.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The point's column is its index mod 3 and its row is its index divided by 3; with
            // that pad, point 7 is at x 450, y 900, a cell's centre.
            float x = left + cell * (points[i] % 3) + cell / 2;
            float y = top + cell * (points[i] / 3) + cell / 2;
            // The first point presses down, the rest move, and the events' times rise by one
            // millisecond per point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == points.length - 1) {
                // The last point also lifts the finger one millisecond later, which ends the
                // stroke and lets the pad judge it.
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs work the pad posted to the main looper, such as tips, toasts and finishing, before
        // the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As Jobs.open, keeping hold of the screen's life cycle. */
    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // Builds the activity and takes it through create, start and resume, then lets pending
        // work settle.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        Jobs.settle();
        return screen;
    }

    /** Brings a screen back to the front, as when the one over it closes. */
    private static void resume(ActivityController<?> screen) {
        // Pausing then resuming runs onResume again, which the tests rely on to make screens
        // reload their data.
        screen.pause().resume();
        Jobs.settle();
    }

    private static String pref(String key) {
        // Reads a value stored by the app's preference helper.
        return SharedPreferenceUtil.getInfoString(Jobs.app(), key);
    }

    /**
     * The server's record of a user. The server's Gson is not the sandbox's, so the record is
     * reached by reflection and read as text.
     */
    private static JSONObject user(String mobile) {
        try {
            // The record's text is parsed with org.json, so fields can be read without the
            // server's classes.
            return new JSONObject(record(mobile).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object record(String mobile) throws Exception {
        // Looks up the user through State's userByMobile by reflection on the shared server state.
        return State.class.getMethod("userByMobile", String.class).invoke(Jobs.server().state, mobile);
    }

    /** Set-up: changes a field of the server's record of a user. */
    private static void change(String mobile, String field, Object value) throws Exception {
        Object u = record(mobile);
        // The setter is chosen by the value's class: Boolean values use the Boolean setter and all
        // others the String one, so a value must be a String or a Boolean.
        Class<?> type = value instanceof Boolean ? Boolean.class : String.class;
        u.getClass().getMethod("addProperty", String.class, type).invoke(u, field, value);
    }

    /** Lets ButtonClickUtils take the next tap. */
    private static void tap() {
        // Moves the Robolectric clock forward one second, so the next click is not taken as a
        // repeat of the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private static String text(Activity a, int id) {
        // EditText extends TextView, so input fields such as et_name can be read this way too.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
