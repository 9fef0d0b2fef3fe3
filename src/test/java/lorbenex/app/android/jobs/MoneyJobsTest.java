/*
 * Exercises the money screens reached from the personal tab: recharge with a bound or a new card,
 * withdrawal, profile and shipping address, assets, earnings and fund flow. Each test signs in
 * through Jobs, opens the personal tab and clicks through, using started to wait for each next
 * screen. Results are checked both on screen and in the server's records, which are read and
 * changed through the reflective helpers. serverCode repeats the app's signed request to fetch the
 * same totals the screen should display.
 */
package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.AccumulatEarningActivity;
import lorbenex.app.android.ui.activity.AccumulativeEarningsActivity;
import lorbenex.app.android.ui.activity.AddLocationActivity;
import lorbenex.app.android.ui.activity.InterestActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.MoneyAccountActivity;
import lorbenex.app.android.ui.activity.PersonalMessageActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.ui.activity.WithdrawActivity;
import lorbenex.app.android.ui.usercenter.activity.BindCardActivity;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Recharge, withdraw, the personal centre, profile and address, assets and fund flow. */
@RunWith(AppTestRunner.class)
public class MoneyJobsTest {

    // ---- personal centre ----

    @Test
    public void personalCentreShowsTheServersTotals() throws Exception {
        Jobs.signIn();
        MainActivity main = personalTab();
        // Signed in, the login banner is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rl_login).getVisibility());
        TextView total = main.findViewById(R.id.tv_cumulative);
        TextView balance = main.findViewById(R.id.tvYuE);
        // Fetches the same home-page answer the app got, so the check follows the server's figure
        // rather than a fixed number.
        JSONObject home = serverCode("get_home_page");
        String shownTotal = NumberUtil.getInstance().number(home.getString("total"));
        assertEquals(shownTotal, total.getText().toString());
        // The seeded balance, formatted with thousands separators and two decimals.
        assertEquals("25,656.30", balance.getText().toString());
        // the eye hides the amounts and shows them again, and keeps the choice
        View eye = main.findViewById(R.id.ivEye);
        eye.performClick();
        assertEquals("***", total.getText().toString());
        assertEquals("***", balance.getText().toString());
        // The choice is saved as isShow: "2" while the amounts are hidden, "1" once they are shown
        // again.
        assertEquals("2", SharedPreferenceUtil.getInfoString(main, "isShow"));
        eye.performClick();
        assertEquals(shownTotal, total.getText().toString());
        assertEquals("1", SharedPreferenceUtil.getInfoString(main, "isShow"));
    }

    @Test
    public void personalCentreLoggedOutShowsTheLoginBanner() throws Exception {
        // No sign-in, so the tab shows the login banner, and tapping it starts the login screen.
        MainActivity main = personalTab();
        View banner = main.findViewById(R.id.rl_login);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    // ---- recharge ----

    @Test
    public void rechargeWithTheBoundCardIsUnpaidUnlessThePaymentGoesThrough() throws Exception {
        Jobs.signIn();
        MainActivity main = personalTab();
        main.findViewById(R.id.but_pay).performClick();
        Intent next = started(main);
        assertEquals(BindCardActivity.class.getName(), next.getComponent().getClassName());
        // flag "1" marks a recharge with the already bound card.
        assertEquals("1", next.getStringExtra("flag"));
        BindCardActivity pay = Jobs.open(BindCardActivity.class, next);
        TextView card = pay.findViewById(R.id.tv_cardNumber);
        // The masked card number appears only after the card answer arrives.
        assertTrue(Jobs.await(() -> "****5678".equals(card.getText().toString())));
        double before = balance();

        EditText amount = pay.findViewById(R.id.et_payMoney);
        // A lone dot is refused like 50: both count as under the 100 minimum.
        amount.setText(".");
        pay.findViewById(R.id.btSendCode2).performClick();
        assertTrue(Jobs.toastShown("充值金额不小于100元"));
        amount.setText("50");
        pay.findViewById(R.id.btSendCode2).performClick();
        assertTrue(Jobs.toastShown("充值金额不小于100元"));
        // No code was issued to the phone, so refused amounts never reach the server.
        assertNull(Jobs.server().state.codes.get(Jobs.PHONE));

        amount.setText("200");
        TextView send = pay.findViewById(R.id.btSendCode2);
        send.performClick();
        // The countdown showing means the app has the send-code answer, so a code is now stored
        // for the phone.
        assertTrue(Jobs.await(() -> counting(send)));
        EditText sms = pay.findViewById(R.id.etInputCode);
        // wrong returns a code guaranteed to differ from the issued one.
        sms.setText(wrong(Jobs.server().state.codes.get(Jobs.PHONE)));
        pay.findViewById(R.id.btPay).performClick();
        assertTrue(Jobs.toastShown("验证码错误"));

        // by default the billing service answers that the payment did not go through
        sms.setText(Jobs.server().state.codes.get(Jobs.PHONE));
        pay.findViewById(R.id.btPay).performClick();
        assertTrue(Jobs.toastShown("支付未成功"));
        assertFalse(pay.isFinishing());
        // An unpaid recharge leaves the server balance unchanged and keeps the screen open.
        assertEquals(before, balance(), 0.001);

        // a payment that goes through raises the balance and closes the screen
        Jobs.server().state.paymentsSucceed = true;
        // a new code once the 90 s countdown has run out (and with it the app's 1 s HTTP cache)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals("重新获取", send.getText().toString());
        // The 1 s cache is keyed on real time, not the shadow clock, so it is emptied directly.
        // Otherwise the resend could be answered from it.
        forgetHttpCache();
        send.performClick();
        assertTrue(Jobs.await(() -> counting(send)));
        sms.setText(Jobs.server().state.codes.get(Jobs.PHONE));
        pay.findViewById(R.id.btPay).performClick();
        assertTrue(Jobs.toastShown("充值成功"));
        assertTrue(pay.isFinishing());
        // The screen finishes with result code 22 and the balance rises by exactly the 200
        // entered.
        assertEquals(22, shadowOf(pay).getResultCode());
        assertEquals(before + 200, balance(), 0.001);
    }

    @Test
    public void rechargeBindsANewCard() throws Exception {
        Jobs.signIn();
        // Calls remove("bank") on the user's record, leaving the user with no bound card.
        call(me(), "remove", "bank");
        MainActivity main = personalTab();
        main.findViewById(R.id.but_pay).performClick();
        // no card signed yet: the payment notice offers to bind one
        Dialog[] notice = new Dialog[1];
        // The notice arrives after a server answer, so the test waits for a dialog of that class
        // among all shown ones.
        assertTrue(Jobs.await(() -> (notice[0] = shown(MyPayDialog.class)) != null));
        notice[0].findViewById(R.id.btnConfirm).performClick();
        Intent next = started(main);
        // flag "0" marks binding a new card.
        assertEquals("0", next.getStringExtra("flag"));
        BindCardActivity pay = Jobs.open(BindCardActivity.class, next);
        // The new-card screen comes with an amount of 3 filled in, which the balance check below
        // relies on.
        assertEquals("3", ((TextView) pay.findViewById(R.id.et_payMoney)).getText().toString());

        pay.findViewById(R.id.btSendCode).performClick();
        // Sending a code before choosing a bank is refused.
        assertTrue(Jobs.toastShown("请选择银行"));
        pay.findViewById(R.id.rlChoose).performClick();
        // The bank list dialog is found by the list it contains.
        Dialog banks = shownWith(R.id.lv_jiaxiquan);
        ListView list = banks.findViewById(R.id.lv_jiaxiquan);
        click(list, 0);
        banks.findViewById(R.id.tvRight).performClick();
        assertEquals("工商银行", ((TextView) pay.findViewById(R.id.etBankNo)).getText().toString());
        ((EditText) pay.findViewById(R.id.etBankNum)).setText("6222020200119999888");
        ((EditText) pay.findViewById(R.id.etPhoneNum)).setText("1380013800");
        pay.findViewById(R.id.btSendCode).performClick();
        assertTrue(Jobs.toastShown("手机号码格式错误"));
        ((EditText) pay.findViewById(R.id.etPhoneNum)).setText("13700137000");
        TextView send = pay.findViewById(R.id.btSendCode);
        send.performClick();
        assertTrue(Jobs.await(() -> counting(send)));

        Jobs.server().state.paymentsSucceed = true;
        ((EditText) pay.findViewById(R.id.etCode)).setText(Jobs.server().state.codes.get("13700137000"));
        double before = balance();
        pay.findViewById(R.id.btPay).performClick();
        assertTrue(Jobs.toastShown("充值成功"));
        // A successful payment binds the new card to the user's record and adds the prefilled 3 to
        // the balance.
        assertEquals("6222020200119999888", user().getJSONObject("bank").getString("card_no"));
        assertEquals(before + 3, balance(), 0.001);
    }

    @Test
    public void rechargeAndWithdrawAskForATradePasswordFirst() throws Exception {
        // Signs in as a second seeded user. Both buttons below lead to the security centre instead
        // of their own screens.
        Jobs.signIn("13900139000", Jobs.PASSWORD);
        MainActivity main = personalTab();
        main.findViewById(R.id.but_pay).performClick();
        assertEquals(SecuritySetActivity.class.getName(), started(main).getComponent().getClassName());
        // Moves the clock a second forward between the two clicks, as tap does in the launch
        // tests.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.but_withdraw).performClick();
        assertEquals(SecuritySetActivity.class.getName(), started(main).getComponent().getClassName());
    }

    // ---- withdraw ----

    @Test
    public void withdrawToTheBoundCard() throws Exception {
        Jobs.signIn();
        MainActivity main = personalTab();
        main.findViewById(R.id.but_withdraw).performClick();
        Intent next = started(main);
        assertEquals(WithdrawActivity.class.getName(), next.getComponent().getClassName());
        WithdrawActivity w = Jobs.open(WithdrawActivity.class, next);
        TextView available = w.findViewById(R.id.tv_accountMoney);
        // Waits for the available balance, the seeded 25,656.30 with a currency sign.
        assertTrue(Jobs.await(() -> available.getText().toString().equals("￥25,656.30")));
        assertEquals("****5678", ((TextView) w.findViewById(R.id.tv_cardNumber)).getText().toString());

        EditText amount = w.findViewById(R.id.et_withdrawMoney);
        // Worked: 6000 − 5000 = 1000 charged at 0.1 % gives 1.00, shown with the fixed 2 yuan.
        amount.setText("6000");
        // 5000 free of the percentage fee, 0.1 % of the rest, plus 2 yuan
        assertEquals("手续费    ￥1.00+2元", ((TextView) w.findViewById(R.id.tv_procedureFee)).getText().toString());
        ((EditText) w.findViewById(R.id.et_payPassword)).setText(Jobs.TRADE_PASSWORD);
        TextView send = w.findViewById(R.id.tv_sendCode);
        send.performClick();
        // The countdown text means the code answer is in and the code is stored for the phone.
        assertTrue(Jobs.await(() -> send.getText().toString().endsWith("秒后重新获取")));
        ((EditText) w.findViewById(R.id.et_code)).setText(Jobs.server().state.codes.get(Jobs.PHONE));

        // the card's branch is not known yet: it must be chosen first
        w.findViewById(R.id.but_attestation).performClick();
        assertTrue(Jobs.toastShown("请选择开户行信息"));
        w.findViewById(R.id.llChooseAdds).performClick();
        // Confirms the region picker's default selection without choosing one.
        w.findViewById(R.id.tvConfirm).performClick();
        assertEquals("北京北京", ((TextView) w.findViewById(R.id.tvChooseProvince)).getText().toString());
        w.findViewById(R.id.rlChooseBankInfo).performClick();
        // The branch list shows only after its answer arrives. The right button then takes its
        // first entry.
        assertTrue(Jobs.await(() -> w.findViewById(R.id.rlChooseBank).getVisibility() == View.VISIBLE));
        w.findViewById(R.id.tvRight).performClick();
        assertEquals("工商银行北京朝阳支行", ((TextView) w.findViewById(R.id.tvBankInfo)).getText().toString());

        w.findViewById(R.id.but_attestation).performClick();
        assertTrue(Jobs.toastShown("提现申请已提交"));
        assertTrue(w.isFinishing());
        // 25,656.30 − 6,000 = 19,656.30, so the balance drops by the amount alone, not by the fee.
        assertEquals(19656.30, balance(), 0.001);
        // The chosen branch is saved on the user's bank record.
        assertEquals("9001", user().getJSONObject("bank").getString("branch_id"));
    }

    @Test
    public void withdrawRefusesWhatTheRulesForbid() throws Exception {
        Jobs.signIn();
        // Gives the bound card a branch up front, so only the amount, password and code checks are
        // exercised.
        call(call(me(), "getAsJsonObject", "bank"), "addProperty", "branch_id", "9001");
        // Opened directly with the extras the screen reads, skipping the personal tab.
        Intent intent = new Intent(Jobs.app(), WithdrawActivity.class)
                .putExtra("ifquanyue", "true").putExtra("isWithDraw", "1");
        WithdrawActivity w = Jobs.open(WithdrawActivity.class, intent);
        // More than five characters means the balance has loaded, beyond the bare currency sign.
        assertTrue(Jobs.await(() -> ((TextView) w.findViewById(R.id.tv_accountMoney)).getText().length() > 5));
        EditText amount = w.findViewById(R.id.et_withdrawMoney);
        View submit = w.findViewById(R.id.but_attestation);
        // a second dot and the keyboard's Done (which has no key event) are taken in stride
        amount.setText("12.3.");
        // The second dot is dropped as it is typed, leaving 12.3.
        assertEquals("12.3", amount.getText().toString());
        ((EditText) w.findViewById(R.id.et_payPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        amount.setText("99");
        submit.performClick();
        assertTrue(Jobs.toastShown("单笔最小金额为100.00元"));
        // One fen above the 25,656.30 balance.
        amount.setText("25656.31");
        submit.performClick();
        assertTrue(Jobs.toastShown("余额不足,您不能提现"));
        amount.setText("1000");
        submit.performClick();
        assertTrue(Jobs.toastShown("请输入交易密码"));
        ((EditText) w.findViewById(R.id.et_payPassword)).setText("654321");
        submit.performClick();
        assertTrue(Jobs.toastShown("请输入验证码"));
        ((EditText) w.findViewById(R.id.et_code)).setText("123456");
        submit.performClick();
        assertTrue(Jobs.toastShown("交易密码错误"));
        assertFalse(w.isFinishing());
        assertEquals(25656.30, balance(), 0.001);
    }

    // ---- profile and shipping address ----

    @Test
    public void profileAndShippingAddress() throws Exception {
        Jobs.signIn();
        MainActivity main = personalTab();
        main.findViewById(R.id.iv_phone).performClick();
        Intent next = started(main);
        assertEquals(PersonalMessageActivity.class.getName(), next.getComponent().getClassName());
        // Kept as a controller, so the screen can be paused and resumed later to reload the
        // profile.
        ActivityController<PersonalMessageActivity> screen = Robolectric.buildActivity(PersonalMessageActivity.class, next).setup();
        PersonalMessageActivity profile = screen.get();
        TextView address = profile.findViewById(R.id.tv_address);
        // 未填写 means the user has no address yet.
        assertTrue(Jobs.await(() -> "未填写".equals(address.getText().toString())));
        assertEquals("张明", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        // The phone shows its first three and last four digits only.
        assertEquals("138****8000", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        profile.findViewById(R.id.rl_address).performClick();
        next = started(profile);
        AddLocationActivity add = Jobs.open(AddLocationActivity.class, next);
        add.findViewById(R.id.but_submit).performClick();
        assertTrue(Jobs.toastShown("请选择所在地区"));
        add.findViewById(R.id.tv_area).performClick();
        assertTrue(Jobs.await(() -> shownWith(R.id.lv_province) != null));
        Dialog picker = shownWith(R.id.lv_province);
        ListView provinces = picker.findViewById(R.id.lv_province);
        // The third province. The next click chooses the first city of the list beside it.
        click(provinces, 2);
        // the city list beside it (each province row holds a list of the same id)
        click((ListView) ((ViewGroup) provinces.getParent()).getChildAt(1), 0);
        TextView area = add.findViewById(R.id.tv_area);
        assertTrue(area.getText().toString().startsWith("广东 "));
        add.findViewById(R.id.but_submit).performClick();
        assertTrue(Jobs.toastShown("请填写详细地址"));
        ((EditText) add.findViewById(R.id.et_address)).setText("天河区体育西路 100 号");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        add.findViewById(R.id.but_submit).performClick();
        assertTrue(Jobs.toastShown("收货地址已保存"));
        assertTrue(add.isFinishing());
        // Addresses are stored by user id, and 1001 is the signed-in demo user.
        JSONObject saved = data().getJSONObject("addresses").getJSONObject("1001");
        assertEquals("广东", saved.getString("province_name"));
        assertEquals("天河区体育西路 100 号", saved.getString("address"));

        Thread.sleep(1100); // past the HTTP client's 1 s cache of the same request
        // the profile shows it on return, and the address screen loads it to edit
        screen.pause().resume();
        assertTrue(Jobs.await(() -> address.getText().toString().endsWith("天河区体育西路 100 号")));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        profile.findViewById(R.id.rl_address).performClick();
        next = started(profile);
        // auth_address "1" tells the address screen that one exists, so it loads it for editing.
        assertEquals("1", next.getStringExtra("auth_address"));
        AddLocationActivity edit = Jobs.open(AddLocationActivity.class, next);
        assertEquals("天河区体育西路 100 号", ((TextView) edit.findViewById(R.id.et_address)).getText().toString());
        assertTrue(((TextView) edit.findViewById(R.id.tv_area)).getText().toString().startsWith("广东 "));
    }

    // ---- assets, earnings and fund flow ----

    @Test
    public void assetsAndEarningsShowWhatTheServerComputes() throws Exception {
        Jobs.signIn();
        MainActivity main = personalTab();
        main.findViewById(R.id.tv_cumulative).performClick();
        Intent next = started(main);
        AccumulativeEarningsActivity assets = Jobs.open(AccumulativeEarningsActivity.class, next);
        // Both answers are fetched the way the app fetches them, so the screen is compared with
        // the server's own figures.
        JSONObject money = serverCode("get_totalmoney");
        JSONObject income = serverCode("get_totalincome");
        TextView total = assets.findViewById(R.id.tv_totail);
        // The total fills in only after the answer arrives.
        assertTrue(Jobs.await(() -> total.getText().length() > 0));
        assertEquals(NumberUtil.getInstance().primitiveNum(money.getDouble("total")), total.getText().toString());
        assertEquals("￥" + NumberUtil.getInstance().primitiveNum(money.getDouble("money_yu")),
                ((TextView) assets.findViewById(R.id.tv_kuseMoney)).getText().toString());
        assertEquals("￥" + NumberUtil.getInstance().primitiveNum(money.getDouble("money_ds")),
                ((TextView) assets.findViewById(R.id.tv_daishouMoney)).getText().toString());
        // Switches the screen to its earnings view, whose total and reward figures come from the
        // income answer.
        assets.findViewById(R.id.rl_nextButton).performClick();
        assertEquals(NumberUtil.getInstance().primitiveNum(income.getDouble("total_income")),
                ((TextView) assets.findViewById(R.id.tv_income)).getText().toString());
        assertEquals("￥" + NumberUtil.getInstance().primitiveNum(income.getDouble("red_envelope")),
                ((TextView) assets.findViewById(R.id.tv_rewardsEarnings)).getText().toString());
        assets.findViewById(R.id.rl_moneyAccount).performClick();
        // The account entry leads to the fund flow screen.
        assertEquals(MoneyAccountActivity.class.getName(), started(assets).getComponent().getClassName());
    }

    @Test
    public void fundFlowListsAndFiltersTheServersRows() throws Exception {
        Jobs.signIn();
        MainActivity main = personalTab();
        // the demo user has borrowed, so the grid has ten entries: 我的出借, 我的借款, 资金流水, ...
        AdapterView<?> grid = main.findViewById(R.id.gridView);
        grid.performItemClick(null, 2, 2);
        Intent next = started(main);
        assertEquals(MoneyAccountActivity.class.getName(), next.getComponent().getClassName());
        MoneyAccountActivity flow = Jobs.open(MoneyAccountActivity.class, next);
        ListView rows = flow.findViewById(R.id.lv_parentlistview);
        // Waits until the first page of rows has loaded.
        assertTrue(Jobs.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
        // a page holds ten rows; the footer shows once the last page is in
        assertTrue(countFlow(0) > 10);
        assertEquals(10, rows.getAdapter().getCount());
        assertEquals(View.GONE, flow.findViewById(R.id.ll_bottom).getVisibility());

        // the filter above the list: 充值 (ntype 2), then 借款金额 (ntype 10), of which there is none
        flow.findViewById(R.id.title_top).performClick();
        // The filter's popup is read from the screen's private field, since it is not in the
        // activity's views.
        ListView filter = ((PopupWindow) field(flow, "popupWindowfind")).getContentView().findViewById(R.id.lvAllCategory);
        int recharges = countFlow(2);
        click(filter, 1);
        // The list must shrink to exactly the user's recharge rows, with the title showing the
        // filter.
        assertTrue(Jobs.await(() -> rows.getAdapter().getCount() == recharges));
        assertEquals("充值", ((TextView) flow.findViewById(R.id.tvTop)).getText().toString());
        assertEquals(View.VISIBLE, flow.findViewById(R.id.ll_bottom).getVisibility());
        flow.findViewById(R.id.title_top).performClick();
        // The tenth filter entry. No rows of that type exist, so the no-data view replaces the
        // list.
        click(filter, 9);
        assertTrue(Jobs.await(() -> flow.findViewById(R.id.rlNoData).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void balancePlusEarnings() throws Exception {
        Jobs.signIn();
        MainActivity main = personalTab();
        // 余额添利 in the ten-entry grid, then its accumulated earnings
        ((AdapterView<?>) main.findViewById(R.id.gridView)).performItemClick(null, 3, 3);
        InterestActivity interest = Jobs.open(InterestActivity.class, started(main));
        interest.findViewById(R.id.rlAccumulatEarning).performClick();
        AccumulatEarningActivity earn = Jobs.open(AccumulatEarningActivity.class, started(interest));
        TextView sum = earn.findViewById(R.id.tvAccumulat);
        // The expected sum of the user's type-8 rows with two decimals; for example, 12.5 gives
        // "12.50".
        String expected = new java.text.DecimalFormat("0.00").format(sumFlow(8));
        assertTrue(Jobs.await(() -> expected.equals(sum.getText().toString())));
        // One row per type-8 flow entry of the user.
        assertEquals(countFlow(8), ((ListView) earn.findViewById(R.id.lvAccumulat)).getAdapter().getCount());
    }

    // ---- helpers ----

    /** Main screen with the personal tab chosen and its first answers in. */
    private static MainActivity personalTab() {
        MainActivity main = Jobs.launchMain();
        main.findViewById(R.id.rb_personal).performClick();
        // Lets the tab's first answers arrive before callers read its views.
        Jobs.settle();
        return main;
    }

    /** The screen the activity starts next (waits for the server's answer that starts it). */
    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // The message names the failure when no screen is started within the wait.
        assertTrue("nothing started", Jobs.await(() -> (next[0] = Jobs.nextStarted(activity)) != null));
        return next[0];
    }

    private static void forgetHttpCache() throws Exception {
        ((Map<?, ?>) getStatic(HttpUtils.class, "CACHE")).clear();
    }

    /** Whether a send-code button shows its countdown ("89s"): the app has the code's answer. */
    private static boolean counting(TextView button) {
        // Matches a bare number of seconds such as "89s". Labels like "重新获取" do not match.
        return button.getText().toString().matches("\\d+s");
    }

    /** The dialog of this class the app has shown (others, like the lottery's, may come between). */
    private static Dialog shown(Class<? extends Dialog> type) {
        // Returns the first dialog of the class in the order shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                return d;
            }
        }
        return null;
    }

    private static Dialog shownWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Returns the first shown dialog that contains the view, or null if none does.
            if (d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    private static void click(ListView list, int position) {
        // The row view comes from the adapter, so the click works even when the list has laid out
        // no children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Object field(Object o, String name) {
        try {
            // Looks only at fields declared on the object's own class, not inherited ones.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /*
     * The server's records are Gson objects of the test's own class loader, not of the app's:
     * they are read as JSON text and changed through reflection.
     */
    private static Object me() {
        // The signed-in user's record, found by phone through the server state's userByMobile.
        return call(Jobs.server().state, "userByMobile", Jobs.PHONE);
    }

    private static JSONObject user() throws Exception {
        // The record's string form is parsed as JSON, giving a snapshot that later changes do not
        // update.
        return new JSONObject(String.valueOf(me()));
    }

    private static double balance() throws Exception {
        return user().getDouble("balance");
    }

    private static JSONObject data() throws Exception {
        // data is read as a public field and parsed the same way as user records.
        return new JSONObject(String.valueOf(Jobs.server().state.getClass().getField("data").get(Jobs.server().state)));
    }

    private static Object call(Object target, String name, Object... args) {
        // Takes the first public method with this name and arity whose parameter types accept each
        // argument. A primitive parameter never matches, and neither does a null argument. For
        // example, call(me(), "remove", "bank") finds remove(String). With no match it throws
        // IllegalArgumentException.
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            boolean fits = m.getName().equals(name) && types.length == args.length;
            for (int i = 0; fits && i < types.length; i++) {
                fits = types[i].isInstance(args[i]);
            }
            if (fits) {
                try {
                    return m.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static String wrong(String code) {
        // Gives "000000" unless that is the real code, then "111111", so it always differs from
        // the code.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static double sumFlow(int ntype) throws Exception {
        org.json.JSONArray flow = data().getJSONArray("money_flow");
        double sum = 0;
        for (int i = 0; i < flow.length(); i++) {
            JSONObject f = flow.getJSONObject(i);
            // Counts only the demo user 1001's rows of the given type.
            if ("1001".equals(f.getString("user_id")) && f.getInt("ntype") == ntype) {
                sum += f.getDouble("b_money");
            }
        }
        return sum;
    }

    private static int countFlow(int ntype) throws Exception {
        org.json.JSONArray flow = data().getJSONArray("money_flow");
        int n = 0;
        for (int i = 0; i < flow.length(); i++) {
            JSONObject f = flow.getJSONObject(i);
            // ntype 0 counts every type of the user's rows.
            if ("1001".equals(f.getString("user_id")) && (ntype == 0 || f.getInt("ntype") == ntype)) {
                n++;
            }
        }
        return n;
    }

    /** The code of a signed request to the server for the signed-in user, as the app signs it. */
    private static JSONObject serverCode(String endpoint) throws Exception {
        String versionName = SharedPreferenceUtil.getInfoString(Jobs.app(), "versionName");
        // A TreeMap keeps the keys sorted: access_token, app_device, app_ver, bao_user_id. The app
        // signs them in that order.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("app_device", "1");
        params.put("app_ver", versionName);
        params.put("bao_user_id", SharedPreferenceUtil.getInfoString(Jobs.app(), "bao_user_id"));
        params.put("access_token", SharedPreferenceUtil.getInfoString(Jobs.app(), "access_token"));
        StringBuilder signed = new StringBuilder();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // signed joins the pairs with "&" between them, while query ends each pair with "&" so
            // signMsg can follow directly.
            signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            query.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The signing key is the MD5 of the version name, and signMsg is the MD5 of the whole
        // signed string.
        signed.append("&key=").append(MD5Util.toMD5(versionName));
        query.append("signMsg=").append(MD5Util.toMD5(signed.toString()));
        HttpURLConnection conn = (HttpURLConnection) new URL(Jobs.server().baseUrl() + endpoint + "?" + query).openConnection();
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter reads the whole response as one token. Only its "code" object is
            // returned.
            return new JSONObject(s.useDelimiter("\\A").next()).getJSONObject("code");
        }
    }
}
