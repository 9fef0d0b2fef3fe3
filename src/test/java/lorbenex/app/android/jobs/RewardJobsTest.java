package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.time.Duration;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.AddLocationActivity;
import lorbenex.app.android.ui.activity.CouponActivity;
import lorbenex.app.android.ui.activity.ExperienceDetailActivity;
import lorbenex.app.android.ui.activity.IntegralMallActivity;
import lorbenex.app.android.ui.activity.IntegralMallDetailActivity;
import lorbenex.app.android.ui.activity.IntegralManageActivity;
import lorbenex.app.android.ui.activity.IntegralRuleActivity;
import lorbenex.app.android.ui.activity.IntegralTaskActivity2;
import lorbenex.app.android.ui.activity.IntegralTaskDetailActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.MyRedPacketActivity;
import lorbenex.app.android.ui.activity.RecommendActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import stubs.server.State;

/**
 * The rewards from the screens a user reaches them by: coupons and experience gold, red packets,
 * inviting friends, points, daily sign-in and tasks, the points mall, the egg smash and its prize.
 */
@RunWith(AppTestRunner.class)
public class RewardJobsTest {

    @Before
    public void fresh() throws Exception {
        // ShareAction.SHARED is static and keeps every share from earlier tests, while shareTo
        // reads its last entry; clearing it here keeps that entry this test's own.
        ShareAction.SHARED.clear();
    }

    // ---------------------------------------------------------------- the server's records

    private static State state() {
        return Jobs.server().state;
    }

    private static JsonObject demo() {
        return state().userByMobile(Jobs.PHONE);
    }

    private static long integral() {
        return State.lng(demo(), "integral");
    }

    private static JsonObject lotteryDraws() {
        return state().data.getAsJsonObject("lottery").getAsJsonObject("draws");
    }

    // ---------------------------------------------------------------- the app

    /** The demo user signed in, who has closed the egg-smash dialog already (the egg-smash test opens it itself). */
    private static void signInNoEgg() {
        Jobs.signIn();
        // Setting "ifzadan" to "1" keeps the egg dialog from opening over the screen, where it
        // would become the latest dialog that dialog() returns. The egg tests sign in without this
        // and open the dialog themselves.
        SharedPreferenceUtil.putInfoString(Jobs.app(), "ifzadan", "1");
    }

    /** Starts a screen as the app starts it; what it asks the server is awaited where it is read. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(Jobs.app(), type));
    }

    /** MainActivity's personal tab, then the grid entry with this name: the screen it starts. */
    private static Intent personalGrid(MainActivity main, String entry) {
        main.findViewById(R.id.rb_personal).performClick();
        // The tab switch is posted, so the grid only exists after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (entry.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return Jobs.nextStarted(main);
            }
        }
        throw new AssertionError("no grid entry " + entry);
    }

    /** MainActivity's find tab, then the view with this id: the screen it starts. */
    private static Intent findTab(MainActivity main, int id) {
        main.findViewById(R.id.rb_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(id));
        return Jobs.nextStarted(main);
    }

    /** A tap a second after the last one (ButtonClickUtils ignores quicker ones). */
    private static void tap(View v) {
        // This moves only the shadowed system clock and waits no real time, so it does not age the
        // HTTP cache. Repeated requests go through later() for that.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    /**
     * A second later on the wall clock: the app's HTTP client answers the same GET from its cache
     * for a second, so a repeated request reaches the server only after that.
     */
    private static void later() throws InterruptedException {
        Thread.sleep(1000);
    }

    /** Row i of a list as the adapter draws it. */
    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new row, so rows can be read even when the
        // ListView has not laid out any children.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    private static int rows(View list) {
        ListAdapter adapter = ((ListView) list).getAdapter();
        // There is no adapter until the first answer arrives, and that counts as 0 rows, so await
        // keeps polling instead of failing.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static String screen(Intent intent) {
        // When no screen was started this gives null, so assertEquals fails with the class name it
        // expected rather than throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    // ---------------------------------------------------------------- coupons and experience gold

    @Test
    public void couponsAndExperienceGold() throws Exception {
        signInNoEgg();
        MainActivity main = Jobs.launchMain();
        Intent next = personalGrid(main, "优惠券");
        assertEquals(CouponActivity.class.getName(), screen(next));
        CouponActivity coupons = start(CouponActivity.class, next);
        ViewGroup pager = coupons.findViewById(R.id.pagerDetail);
        View couponPage = pager.getChildAt(0);
        View goldPage = pager.getChildAt(1);

        // the usable coupons, and the used one under the history link
        assertTrue(Jobs.await(() -> rows(couponPage.findViewById(R.id.lvMyCoupon)) == 2));
        assertEquals(View.VISIBLE, couponPage.findViewById(R.id.rl_bottom).getVisibility());
        tap(couponPage.findViewById(R.id.tv_lookNouserTicket));
        assertTrue(Jobs.await(() -> rows(couponPage.findViewById(R.id.lv_history)) == 1));

        // the usable experience gold: its row opens the detail, whose button puts it to work
        ListView gold = goldPage.findViewById(R.id.lvMyCoupon);
        assertTrue(Jobs.await(() -> rows(gold) == 1));
        tap(row(gold, 0));
        Intent detailIntent = Jobs.nextStarted(coupons);
        assertEquals(ExperienceDetailActivity.class.getName(), screen(detailIntent));
        ExperienceDetailActivity detail = start(ExperienceDetailActivity.class, detailIntent);
        assertTrue(Jobs.await(() -> "立即购买".equals(text(detail, R.id.butText))));
        assertEquals("￥10,000.00", text(detail, R.id.tvMoney));
        tap(detail.findViewById(R.id.llButton));
        assertTrue(Jobs.toastShown("购买成功"));
        assertTrue(Jobs.await(() -> "购买成功".equals(text(detail, R.id.butText))));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llDate).getVisibility());
        assertEquals(1, State.lng(state().find("tyj", "id", "1"), "state"));

        // the same button again: the server puts gold to work once
        later();
        // Without the second waited by later(), the cached earlier success would answer this tap
        // and the refusal toast would never come.
        tap(detail.findViewById(R.id.llButton));
        assertTrue(Jobs.toastShown("该体验金已使用"));

        // back on the list, the used gold is no longer among the usable
        shadowOf(coupons).receiveResult(detailIntent, 30, null);
        assertTrue(Jobs.await(() -> rows(gold) == 0));
    }

    // ---------------------------------------------------------------- red packets

    /** The second user as the demo user's invitee, with 10000 paid back and 2000 still earning. */
    private static void inviteeWhoInvested() {
        // The referral is set before sign-in, so the first load of the screen already counts the
        // invitee.
        state().userByMobile("13900139000").addProperty("referral", Jobs.PHONE);
        JsonArray investments = state().list("investments");
        // This investment is paid back (state 1, 3 periods paid) and earns the 50.00 already got.
        // The next one, still earning, gives the 10.00 to come.
        investments.add(JsonParser.parseString("{id:'5101',user_id:'1002',product_id:'102',count:100,money:10000.0,"
                + "rate_add:0.0,coupon_id:'',time:0,paid_periods:3,state:1}"));
        investments.add(JsonParser.parseString("{id:'5102',user_id:'1002',product_id:'102',count:20,money:2000.0,"
                + "rate_add:0.0,coupon_id:'',time:0,paid_periods:0,state:0}"));
    }

    @Test
    public void redPackets() throws Exception {
        inviteeWhoInvested();
        // The balance is read before any screen loads, so the credit below is measured from before
        // the first visit.
        double balance = State.num(demo(), "balance");
        signInNoEgg();
        MainActivity main = Jobs.launchMain();
        Intent next = personalGrid(main, "红包");
        assertEquals(MyRedPacketActivity.class.getName(), screen(next));
        MyRedPacketActivity red = start(MyRedPacketActivity.class, next);

        // 0.5 % of what the invitee invested: got for what was paid back, to come for the rest
        assertTrue(Jobs.await(() -> "50.00".equals(text(red, R.id.tv_money))));
        assertEquals("10.00", text(red, R.id.tv_dmoney));
        assertEquals("1", text(red, R.id.tv_tuiNum));
        assertEquals("1", text(red, R.id.tv_yxNum));
        assertEquals("您的推荐级别:普通投资者", text(red, R.id.tv_tuiguang));
        ListView list = red.findViewById(R.id.lvMyList);
        assertTrue(Jobs.await(() -> rows(list) == 1));
        assertEquals("12000.00", text(row(list, 0), R.id.tv_money));
        assertEquals("60.00", text(row(list, 0), R.id.tv_yqmoney));
        // what was got is in the balance, once however often the screen is shown
        MyRedPacketActivity again = start(MyRedPacketActivity.class, next);
        assertTrue(Jobs.await(() -> "50.00".equals(text(again, R.id.tv_money))));
        // Two screens have loaded the same figures and the balance rose by 50, not 100.
        assertEquals(balance + 50, State.num(demo(), "balance"), 0.001);

        // 邀请: the share sheet once the storage permission is granted
        tap(red.findViewById(R.id.btn_share));
        assertNotNull(shadowOf(red).getLastRequestedPermission());
        // Robolectric does not answer the permission request, so the grant is handed to the screen
        // here.
        red.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.share_gridview));
    }

    // ---------------------------------------------------------------- inviting friends

    /** Taps the platform at position in the share sheet: what the share stand-in was given. */
    private static ShareAction shareTo(Dialog sheet, int position) {
        AdapterView<?> grid = sheet.findViewById(R.id.share_gridview);
        grid.performItemClick(null, position, position);
        assertFalse(sheet.isShowing());
        return ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
    }

    /** The registration page the server hands out for invitations. */
    private static String invitePage() {
        return State.str(state().data.getAsJsonObject("invite"), "register_url");
    }

    @Test
    public void inviteFriendsSharesTheInvitePage() throws Exception {
        inviteeWhoInvested();
        // The permission is granted up front, so the share on this screen goes straight to the
        // sheet without a permission request.
        shadowOf((Application) Jobs.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Jobs.launchMain();
        Intent next = findTab(main, R.id.rlTuijian);
        assertEquals(RecommendActivity.class.getName(), screen(next));
        // The controller is kept so that pause().resume() below can stand in for coming back from
        // the login screen.
        ActivityController<RecommendActivity> shown = Robolectric.buildActivity(RecommendActivity.class, next).setup();
        RecommendActivity recommend = shown.get();

        // the leaderboard of red packets got by inviting
        ListView rank = recommend.findViewById(R.id.lv_hong);
        assertTrue(Jobs.await(() -> rows(rank) == 1));
        assertEquals("￥60.00", text(row(rank, 0), R.id.tv_money));

        // 分享 while logged out: log in first, or invite with the plain registration page
        tap(recommend.findViewById(R.id.btn_share));
        tap(dialog().findViewById(R.id.tv_login));
        assertEquals(LoginActivity.class.getName(), screen(Jobs.nextStarted(recommend)));
        tap(recommend.findViewById(R.id.btn_share));
        tap(dialog().findViewById(R.id.tv_invitation));
        Dialog sheet = dialog();
        Jobs.settle();
        assertEquals(invitePage(), shareTo(sheet, 2).media.url);

        // back from logging in: the user's own invitation link, once the server has given it
        signInNoEgg();
        // The screen picks up the sign-in only when it is resumed. Without this, 分享 would still
        // offer the logged-out choice.
        shown.pause().resume();
        tap(recommend.findViewById(R.id.btn_share));
        sheet = dialog();
        Jobs.settle();
        ShareAction shared = shareTo(sheet, 0);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertEquals(invitePage() + "?referral=" + Jobs.PHONE, shared.media.url);
        assertEquals("注册即送万元体验金、连环加息券以及新手专享投资权利", shared.media.title);
        // the share service cannot run here: the stand-in reports it failed
        assertTrue(Jobs.toastShown("分享失败啦"));
        tap(recommend.findViewById(R.id.btn_share));
        sheet = dialog();
        Jobs.settle();
        assertEquals(SHARE_MEDIA.SINA, shareTo(sheet, 4).platform);
    }

    // ---------------------------------------------------------------- points, daily sign-in and tasks

    @Test
    public void dailySignInOnceADay() throws Exception {
        signInNoEgg();
        MainActivity main = Jobs.launchMain();
        Intent next = findTab(main, R.id.rlRlJifen);
        assertEquals(IntegralManageActivity.class.getName(), screen(next));
        IntegralManageActivity points = start(IntegralManageActivity.class, next);
        // a second points screen, left open from before the sign-in
        IntegralManageActivity old = start(IntegralManageActivity.class, next);
        // Both screens are awaited so the old one has finished loading before the sign-in changes
        // the server's records.
        assertTrue(Jobs.await(() -> "320".equals(text(points, R.id.tv_integral))
                && "签到".equals(text(old, R.id.tv_qiandao))));
        assertEquals("2天", text(points, R.id.tv_day));
        assertEquals("签到", text(points, R.id.tv_qiandao));

        // the third day in a row: 5 + 2 points, shown at the top of the flow (reloaded: a second on)
        later();
        // 320 + 5 + 2 = 327. The reload after the sign-in must reach the server, which is why
        // later() comes first.
        tap(points.findViewById(R.id.rl_signIn));
        assertTrue(Jobs.toastShown("签到成功"));
        assertTrue(Jobs.await(() -> "327".equals(text(points, R.id.tv_integral))));
        assertEquals("3天", text(points, R.id.tv_day));
        assertEquals("+3", text(points, R.id.tv_qiandao));
        ListView flow = points.findViewById(R.id.lvMyList);
        assertTrue(text(row(flow, 0), R.id.tv_count).startsWith("每日签到 +7积分"));
        assertEquals(327, integral());

        // again the same day: the button does nothing, and the old screen's is refused
        tap(points.findViewById(R.id.rl_signIn));
        later();
        tap(old.findViewById(R.id.rl_signIn));
        assertTrue(Jobs.toastShown("今天已经签到过了"));
        assertEquals(327, integral());
    }

    @Test
    public void pointTasksGiveTheirRewardOnce() throws Exception {
        signInNoEgg();
        IntegralManageActivity points = start(IntegralManageActivity.class);
        tap(points.findViewById(R.id.ll_integralTask));
        Intent next = Jobs.nextStarted(points);
        assertEquals(IntegralTaskActivity2.class.getName(), screen(next));
        IntegralTaskActivity2 tasks = start(IntegralTaskActivity2.class, next);
        ListView list = tasks.findViewById(R.id.lv_task);
        // There are eight tasks. Rows 6 and 7 are tasks 7 and 8.
        assertTrue(Jobs.await(() -> rows(list) == 8));
        assertEquals("320", text(tasks, R.id.tv_jifen));

        // task 7, the e-mail bound: done, its reward to take
        View email = row(list, 6);
        assertEquals("已完成", text(email, R.id.btn_finish));
        tap(email);
        IntegralTaskDetailActivity detail = start(IntegralTaskDetailActivity.class, Jobs.nextStarted(tasks));
        Button claim = detail.findViewById(R.id.btn_finish);
        assertTrue(Jobs.await(() -> "领取奖励".equals(claim.getText().toString())));
        tap(claim);
        assertTrue(Jobs.await(() -> "已领奖".equals(claim.getText().toString())));
        assertEquals("绑定邮箱领取奖励20积分", text(dialog(), R.id.tv_content));
        // 320 + 20 = 340.
        assertEquals(340, integral());
        // the button again: the server gives a reward once
        later();
        tap(claim);
        assertTrue(Jobs.toastShown("该任务奖励已领取"));
        assertEquals(340, integral());

        // task 8, no friend invited yet: the button goes to the invitation
        View invite = row(list, 7);
        assertEquals("未完成", text(invite, R.id.btn_finish));
        tap(invite);
        IntegralTaskDetailActivity todo = start(IntegralTaskDetailActivity.class, Jobs.nextStarted(tasks));
        Button go = todo.findViewById(R.id.btn_finish);
        // The button gets its listener only once the task's detail has loaded.
        assertTrue(Jobs.await(() -> go.hasOnClickListeners()));
        tap(go);
        assertEquals(RecommendActivity.class.getName(), screen(Jobs.nextStarted(todo)));
    }

    // ---------------------------------------------------------------- the points mall

    /** The product in section s, place p of the mall: its detail screen, as its grid cell opens it. */
    private static IntegralMallDetailActivity mallProduct(IntegralMallActivity mall, int s, int p) {
        ListView sections = mall.findViewById(R.id.lv_integral_mall);
        assertTrue(Jobs.await(() -> rows(sections) == 2));
        AdapterView<?> grid = row(sections, s).findViewById(R.id.gv_jifen);
        tap(grid.getAdapter().getView(p, null, grid));
        Intent next = Jobs.nextStarted(mall);
        assertEquals(IntegralMallDetailActivity.class.getName(), screen(next));
        IntegralMallDetailActivity detail = start(IntegralMallDetailActivity.class, next);
        // The price stays empty until the product has loaded, so the detail is returned only once
        // it can be read.
        assertTrue(Jobs.await(() -> !text(detail, R.id.tv_price).isEmpty()));
        return detail;
    }

    @Test
    public void pointsMallBuysWithPoints() throws Exception {
        signInNoEgg();
        MainActivity main = Jobs.launchMain();
        Intent next = findTab(main, R.id.tvJIfen);
        assertEquals(IntegralMallActivity.class.getName(), screen(next));
        IntegralMallActivity mall = start(IntegralMallActivity.class, next);
        assertTrue(Jobs.await(() -> "积分320".equals(text(mall, R.id.tv_jifen))));
        int coupons = state().list("coupons").size();

        IntegralMallDetailActivity detail = mallProduct(mall, 0, 0);
        assertEquals("100", text(detail, R.id.tv_price));
        tap(detail.findViewById(R.id.btn_exchange));
        Dialog confirm = dialog();
        assertEquals("兑换0.5%加息券将扣除100积分，确认兑换？", text(confirm, R.id.tv_content));
        tap(confirm.findViewById(R.id.tv_confirm));
        // The answer replaces the confirmation with a new dialog, and dialog() returns the latest
        // one.
        assertTrue(Jobs.await(() -> dialog() != confirm));
        assertEquals("兑换成功", text(dialog(), R.id.tv_title));
        // 320 − 100 = 220.
        assertEquals(220, integral());
        // the coupon bought is the user's
        assertEquals(coupons + 1, state().list("coupons").size());
        tap(dialog().findViewById(R.id.tv_good));
        assertTrue(detail.isFinishing());

        // 兑换记录
        tap(mall.findViewById(R.id.tv_exchange));
        assertTrue(Jobs.await(() -> rows(mall.findViewById(R.id.lv_integral_mall)) == 1));
    }

    @Test
    public void pointsMallRefusesTooFewPointsAndSoldOut() throws Exception {
        signInNoEgg();
        IntegralMallActivity mall = start(IntegralMallActivity.class);

        // 500 points for the phone card, 320 to spend: the button is off
        IntegralMallDetailActivity card = mallProduct(mall, 1, 0);
        Button exchange = card.findViewById(R.id.btn_exchange);
        // 500 needed against 320 held.
        assertFalse(exchange.isClickable());
        Dialog before = dialog();
        // performClick runs a listener even when the view is not clickable. An unchanged latest
        // dialog shows that nothing opened the confirmation.
        exchange.performClick();
        assertSame(before, dialog());

        // none left
        IntegralMallDetailActivity cup = mallProduct(mall, 1, 1);
        assertEquals("已兑完", text(cup, R.id.btn_exchange));

        // enough when the screen was shown, spent elsewhere before the confirmation: refused
        IntegralMallDetailActivity coupon = mallProduct(mall, 0, 1);
        tap(coupon.findViewById(R.id.btn_exchange));
        // The server's points drop after the confirmation was shown, so only the server's check
        // can refuse the exchange.
        demo().addProperty("integral", 150);
        tap(dialog().findViewById(R.id.tv_confirm));
        assertTrue(Jobs.toastShown("积分不足"));
        assertEquals(150, integral());
        // The refusal records no order and spends no points.
        assertEquals(0, state().list("mall_orders").size());
    }

    // ---------------------------------------------------------------- the egg smash and its prize

    /** The prize in the demo user's egg. */
    private static void eggHolds(String prizeId) {
        // The draw goes under key 1001, the same key eggSmashClosedIsNotShownAgain reads back.
        lotteryDraws().add("1001", JsonParser.parseString("{prize_id:'" + prizeId + "',given:false,time:0}"));
    }

    /** Signed in as a login leaves it (the egg to smash), a screen shown: the egg dialog on it. */
    private static Dialog egg() {
        // The egg dialog opens only after the app's own requests after login return. It is told
        // apart from other dialogs by image_huodong.
        assertTrue(Jobs.await(() -> dialog() != null && dialog().findViewById(R.id.image_huodong) != null));
        assertTrue(dialog().isShowing());
        return dialog();
    }

    /** Smashes the egg: the prize dialog that follows. */
    private static Dialog smash(Dialog egg) {
        tap(egg.findViewById(R.id.image_huodong));
        assertTrue(Jobs.await(() -> dialog().findViewById(R.id.btn_receive) != null));
        assertFalse(egg.isShowing());
        return dialog();
    }

    @Test
    public void eggSmashGivesPointsOnce() throws Exception {
        eggHolds("2");
        // Jobs.signIn alone leaves "ifzadan" unset, so the egg dialog opens.
        Jobs.signIn();
        MainActivity main = Jobs.launchMain();
        IntegralManageActivity points = start(IntegralManageActivity.class, personalGrid(main, "积分管理"));
        Dialog prize = smash(egg());
        assertEquals("100积分", text(prize, R.id.tv_prize));
        // 320 + 100 = 420, credited when the egg is smashed, before 领取 is tapped.
        assertEquals(420, integral());
        assertEquals("1", SharedPreferenceUtil.getInfoString(Jobs.app(), "ifzadan"));
        tap(prize.findViewById(R.id.btn_receive));
        assertFalse(prize.isShowing());
        assertEquals(IntegralManageActivity.class.getName(), screen(Jobs.nextStarted(points)));

        // a new login leaves the egg to smash again, but the server has given the prize
        SharedPreferenceUtil.putInfoString(Jobs.app(), "ifzadan", "0");
        later();
        start(IntegralRuleActivity.class);
        Jobs.settle();
        // The prize dialog is still the latest, so no new egg opened, and the points did not rise
        // again.
        assertSame(prize, dialog());
        assertEquals(420, integral());
    }

    @Test
    public void eggSmashClosedIsNotShownAgain() throws Exception {
        Jobs.signIn();
        start(IntegralRuleActivity.class);
        Dialog egg = egg();
        tap(egg.findViewById(R.id.imageguanbi));
        assertFalse(egg.isShowing());
        start(IntegralRuleActivity.class);
        Jobs.settle();
        // Closing the egg only sets the app's flag, so no new dialog opens. The server still holds
        // the prize ungiven.
        assertSame(egg, dialog());
        assertFalse(State.bool(lotteryDraws().getAsJsonObject("1001"), "given"));
    }

    @Test
    public void eggSmashCouponGoesToTheProducts() throws Exception {
        // the demo user's egg holds a 1% coupon
        Jobs.signIn();
        // No draw is added, so this relies on the egg the server's records already give the demo
        // user.
        IntegralRuleActivity rules = start(IntegralRuleActivity.class);
        int coupons = state().list("coupons").size();
        Dialog prize = smash(egg());
        assertEquals("1%加息券", text(prize, R.id.tv_prize));
        assertEquals(coupons + 1, state().list("coupons").size());
        tap(prize.findViewById(R.id.btn_receive));
        Intent next = Jobs.nextStarted(rules);
        assertEquals(MainActivity.class.getName(), screen(next));
        assertEquals("1", next.getStringExtra("jifenJump"));
    }

    @Test
    public void eggSmashGiftAsksForTheShippingAddress() throws Exception {
        eggHolds("4");
        Jobs.signIn();
        IntegralRuleActivity rules = start(IntegralRuleActivity.class);
        Dialog prize = smash(egg());
        assertEquals("品牌保温杯", text(prize, R.id.tv_prize));
        tap(prize.findViewById(R.id.btn_receive));
        // The address screen starts only after the server answers, so it is awaited.
        assertTrue(Jobs.await(() -> shadowOf(rules).peekNextStartedActivity() != null));
        Intent next = Jobs.nextStarted(rules);
        assertEquals(AddLocationActivity.class.getName(), screen(next));
        assertEquals("0", next.getStringExtra("auth_address"));
    }
}
