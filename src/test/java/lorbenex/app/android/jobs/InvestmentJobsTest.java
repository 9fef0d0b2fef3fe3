/*
 * Robolectric tests that drive the personal tab's investment, balance-plus and borrowing screens
 * against the stub server, checking both what the screens show and what the server's records hold
 * afterwards. Records are read through a reflective State.find call and parsed from their JSON
 * text, and written back through a reflective addProperty call. personalEntry signs in and opens a
 * screen from the personal grid. confirmPassword fills and confirms the trade-password dialog.
 * later moves the shadow clock past the double-tap guard, while cacheExpires sleeps in real time
 * so that a repeated GET is fetched again. Several tests depend on that order: move the clock or
 * sleep first, then tap.
 */
package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.InterestActivity;
import lorbenex.app.android.ui.activity.InvestManageActivity;
import lorbenex.app.android.ui.activity.LayoutchartActivity;
import lorbenex.app.android.ui.activity.RepaymentResultActivity;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.usercenter.activity.BorrowDetailActivity;
import lorbenex.app.android.ui.usercenter.activity.MyBorrowListActivity;
import lorbenex.app.android.ui.usercenter.activity.PrepaymentActivity;
import lorbenex.app.android.ui.usercenter.activity.ReturnMoneyActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import stubs.server.State;

/** My investments and payback plan, balance-plus, borrowing and repayment. */
@RunWith(AppTestRunner.class)
public class InvestmentJobsTest {

    // The server's records live outside the sandbox (another Gson): reached by reflection only.

    private static Object record(String key, String id) {
        // Calls State.find(key, "id", id) on the running server's state; for example,
        // record("borrows", "8001") is the borrow that the repayment tests work on. Any reflective
        // failure becomes an IllegalStateException, so a renamed method fails the test loudly.
        try {
            return State.class.getMethod("find", String.class, String.class, String.class)
                    .invoke(Jobs.server().state, key, "id", id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The users record with id 1001, whose balance, frozen and interest_on fields the tests read
     * and change.
     */
    private static Object demo() {
        return record("users", "1001");
    }

    /**
     * Parses the record's toString text, so each call is a fresh snapshot; a JSONObject taken
     * earlier does not see later server changes, which is why the helpers call record() again
     * every time.
     */
    private static JSONObject json(Object record) {
        try {
            return new JSONObject(record.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing or non-numeric field reads as 0, so a borrow with no request_status counts as
     * status 0. Whole counts such as paid_periods are compared after a cast to long.
     */
    private static double num(Object record, String field) {
        return json(record).optDouble(field, 0);
    }

    /**
     * A missing interest_on field reads as false.
     */
    private static boolean interestOn() {
        return json(demo()).optBoolean("interest_on");
    }

    /**
     * getMethod needs the declared parameter type exactly, so any non-Boolean value is matched to
     * the addProperty(String, Number) overload; both 100.0 and 3 resolve this way, rather than
     * looking for Double or Integer.
     */
    private static void set(Object record, String field, Object value) {
        try {
            Class<?> type = value instanceof Boolean ? Boolean.class : Number.class;
            record.getClass().getMethod("addProperty", String.class, type).invoke(record, field, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in, opens the personal tab and taps the grid entry of this name; returns the screen it starts. */
    private static Intent personalEntry(String name) {
        Jobs.signIn();
        MainActivity main = Jobs.launchMain();
        main.findViewById(R.id.rb_personal).performClick();
        GridView grid = main.findViewById(R.id.gridView);
        // the grid takes the layout with 我的借款 once get_home_page has answered
        Jobs.await(() -> "我的借款".equals(grid.getAdapter().getItem(1)));
        // Read after the wait, so the loop searches the layout that the await was looking for.
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (name.equals(a.getItem(i))) {
                // Position and id are both i, and no row view is passed.
                grid.performItemClick(null, i, i);
                return Jobs.nextStarted(main);
            }
        }
        // An unknown entry name fails the test instead of returning null.
        throw new AssertionError("no grid entry " + name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Unwraps a header-wrapped adapter, so counts and positions skip header rows. In the repayment
     * test, row(periods, 2) is the third period whatever headers the pull-to-refresh list adds.
     */
    private static ListAdapter data(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(ListView list) {
        // A list with no adapter yet counts as 0 rows, so the await polls can run before the first
        // answer without throwing.
        return data(list) == null ? 0 : data(list).getCount();
    }

    /** The row view of the i-th item (headers not counted). */
    private static View row(ListView list, int i) {
        // getView with a null convertView builds a new row from the adapter's data. Clicks on that
        // row run the listeners the adapter set on it, even though the row is not attached to the
        // list.
        return data(list).getView(i, null, list);
    }

    /** Types the password into the trade-password dialog showing and confirms it. */
    private static void confirmPassword(String password) {
        // The dialog must already be showing, so the tap that opens it has to come first.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The clock moves before the confirm click; otherwise the double-tap guard could swallow
        // it so soon after the tap that opened the dialog.
        later();
        ((EditText) d.findViewById(R.id.ed_password)).setText(password);
        d.findViewById(R.id.tv_confirm).performClick();
    }

    /** Waits for the screen to start another, and returns that intent. */
    private static Intent started(Activity screen) {
        // A one-element array lets the lambda keep the intent it found. await keeps polling
        // nextStarted until it returns one, which covers screens that start the next one only
        // after a server answer.
        Intent[] next = new Intent[1];
        assertTrue(Jobs.await(() -> (next[0] = Jobs.nextStarted(screen)) != null));
        return next[0];
    }

    /** Past the app's double-tap guard. */
    private static void later() {
        // Moves only Robolectric's shadow clock, with no real waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** Past the second for which the app's HTTP client answers the same GET from its cache. */
    private static void cacheExpires() throws InterruptedException {
        // Sleeps real time, 100 ms beyond the one-second window; advancing the shadow clock is not
        // used for this.
        Thread.sleep(1100);
    }

    // ---- my investments and payback plan ----

    @Test
    public void myInvestmentsAndPaybackPlan() {
        InvestManageActivity manage = Jobs.open(InvestManageActivity.class, personalEntry("我的出借"));
        ListView earning = manage.findViewById(R.id.lvMyList);
        assertTrue(Jobs.await(() -> rows(earning) == 1));
        View row = row(earning, 0);
        assertEquals("5000.00", text(row, R.id.tv_investmentMoney));
        assertEquals("已兑付1期", text(row, R.id.tvDuiFu));

        // The whole row opens the product detail, while its tvChaKan view opens the payback plan.
        row.performClick();
        Intent detail = Jobs.nextStarted(manage);
        assertEquals(ProductDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("product_id"));

        row.findViewById(R.id.tvChaKan).performClick();
        ReturnMoneyActivity plan = Jobs.open(ReturnMoneyActivity.class, Jobs.nextStarted(manage));
        ListView periods = plan.findViewById(R.id.lvList);
        assertTrue(Jobs.await(() -> rows(periods) > 1));
        View first = row(periods, 0);
        assertEquals("已兑付", text(first, R.id.tvStatus));
        assertEquals("未兑付", text(row(periods, 1), R.id.tvStatus));
        assertEquals(View.GONE, plan.findViewById(R.id.llNone1).getVisibility());

        // the second tab lists what has been paid back (ustate 1)
        manage.findViewById(R.id.tv_SafetyCast).performClick();
        ViewPager pages = manage.findViewById(R.id.pagerDetail);
        // The second page is reached as the pager's second child view and read through the same
        // lvMyList id as the first page.
        assertTrue(Jobs.await(() -> rows(pages.getChildAt(1).findViewById(R.id.lvMyList)) == 2));
    }

    // ---- balance-plus ----

    @Test
    public void balancePlusOffAndOnAgain() throws Exception {
        InterestActivity interest = Jobs.open(InterestActivity.class, personalEntry("余额添利"));
        TextView state = interest.findViewById(R.id.tv_ifStart);
        assertTrue(Jobs.await(() -> "已开启，点击关闭".equals(state.getText().toString())));
        assertEquals(25656.3, num(demo(), "balance"), 0.001);
        assertFalse("0.00".equals(text(interest, R.id.tvAllMoney)));
        assertFalse("暂无收益".equals(text(interest, R.id.tvAccumulatEarning)));
        ViewGroup chart = interest.findViewById(R.id.line_chart);
        // The child count is saved before the two toggles and compared at the end, so a reload
        // that stacks a new chart on top of the old one fails the test.
        int charts = chart.getChildCount();

        Thread.sleep(1100); // past the HTTP client's 1 s cache of the same request
        interest.findViewById(R.id.ll_ifStart).performClick();
        // The first toggle takes a confirmation dialog before the server switches balance-plus
        // off.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(Jobs.toastShown("余额添利已关闭"));
        assertTrue(Jobs.await(() -> "未开启，点击开启".equals(state.getText().toString())));
        assertFalse(interestOn());

        // Both waits are needed: the clock move gets the tap past the guard, and the real sleep
        // makes sure the reload after switching back on is fetched again instead of served from
        // the cached "off" answer.
        later();
        cacheExpires();
        interest.findViewById(R.id.ll_ifStart).performClick();
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());
        start.findViewById(R.id.btnConfirm).performClick();
        assertTrue(Jobs.toastShown("余额添利已开启"));
        assertTrue(Jobs.await(() -> "已开启，点击关闭".equals(state.getText().toString())));
        assertTrue(interestOn());
        // each reload draws the latest rates in place of the last chart
        assertEquals(charts, chart.getChildCount());
    }

    @Test
    public void balancePlusSevenDayRateAndEarnings() {
        Jobs.signIn();
        // Opened directly rather than from the personal grid, so only the sign-in is needed.
        InterestActivity interest = Jobs.open(InterestActivity.class, new Intent(Jobs.app(), InterestActivity.class));
        interest.findViewById(R.id.line_chart).performClick();
        LayoutchartActivity chart = Jobs.open(LayoutchartActivity.class, Jobs.nextStarted(interest));
        // the mean of the seven rates of the seed
        assertTrue(Jobs.await(() -> "4.1400%".equals(text(chart, R.id.tvThousand))));
        assertEquals(7, rows(chart.findViewById(R.id.lvThousand)));
    }

    // ---- borrowing and repayment ----

    private static PullToRefreshListView tabList(MyBorrowListActivity borrows, String type) {
        // Returns the fragment's list only once a fragment with this "type" argument exists and
        // has a view; until then it returns null, which is why the await first checks for
        // non-null.
        for (Fragment f : borrows.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                return f.getView().findViewById(R.id.lvList);
            }
        }
        return null;
    }

    @Test
    public void repayAPeriodThenApplyToRepayEarly() {
        MyBorrowListActivity borrows = Jobs.open(MyBorrowListActivity.class, personalEntry("我的借款"));
        assertTrue(Jobs.await(() -> tabList(borrows, "1") != null
                && rows(tabList(borrows, "1").getRefreshableView()) == 1));
        assertEquals("12000.00", text(borrows, R.id.tvAllMoney));
        assertEquals(1, rows(tabList(borrows, "2").getRefreshableView()));

        ListView open = tabList(borrows, "1").getRefreshableView();
        // The click goes through the ListView itself, whose positions count header rows, unlike
        // rows() and row().
        open.performItemClick(null, 1, 1);
        Intent it = Jobs.nextStarted(borrows);
        assertEquals("8001", it.getStringExtra("id"));
        BorrowDetailActivity detail = Jobs.open(BorrowDetailActivity.class, it);
        ListView periods = ((PullToRefreshListView) detail.findViewById(R.id.lvList)).getRefreshableView();
        assertTrue(Jobs.await(() -> rows(periods) == 6));
        assertEquals("申请提前还款", text(detail, R.id.btConfirm));

        // period 3 is the one to pay now: a wrong trade password is refused, the right one pays
        double before = num(demo(), "balance");
        View third = row(periods, 2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.btRefund).getVisibility());
        third.findViewById(R.id.btRefund).performClick();
        // A trade password that reaches the server and is wrong must leave paid_periods at 2, as
        // checked below.
        confirmPassword("654321");
        assertTrue(Jobs.toastShown("交易密码错误"));
        assertEquals(2, (long) num(record("borrows", "8001"), "paid_periods"));

        third.findViewById(R.id.btRefund).performClick();
        confirmPassword(Jobs.TRADE_PASSWORD);
        assertTrue(Jobs.await(() -> (long) num(record("borrows", "8001"), "paid_periods") == 3));
        // Paying period 3 takes 2000 plus 64 off the balance; for example, a balance of 25656.30
        // would drop to 23592.30.
        assertEquals(before - 2000 - 64, num(demo(), "balance"), 0.01);

        // the whole rest early: the quote, the password, then the result screen
        detail.findViewById(R.id.btConfirm).performClick();
        PrepaymentActivity pre = Jobs.open(PrepaymentActivity.class, Jobs.nextStarted(detail));
        assertTrue(Jobs.await(() -> "6000.00".equals(text(pre, R.id.tvBenjinMoney))));
        // The early quote of 6048.00 is the 6000.00 remaining plus 48.00. The same 6048 is frozen
        // once the application is made, and request_status becomes 1.
        assertEquals("6048.00", text(pre, R.id.tvAllMoney));
        pre.findViewById(R.id.tvRepay).performClick();
        confirmPassword(Jobs.TRADE_PASSWORD);
        Intent result = started(pre);
        assertEquals(RepaymentResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("type"));
        assertEquals(1, (long) num(record("borrows", "8001"), "request_status"));
        assertEquals(6048.0, num(demo(), "frozen"), 0.01);
        RepaymentResultActivity shown = Jobs.open(RepaymentResultActivity.class, result);
        assertEquals("已提交【提前全部还款】申请，审核中...", text(shown, R.id.tvMessage));
    }

    @Test
    public void repaymentRefusals() {
        Jobs.signIn();
        // a password the dialog itself rejects never reaches the server
        BorrowDetailActivity detail = Jobs.open(BorrowDetailActivity.class,
                new Intent(Jobs.app(), BorrowDetailActivity.class).putExtra("id", "8001"));
        ListView periods = ((PullToRefreshListView) detail.findViewById(R.id.lvList)).getRefreshableView();
        assertTrue(Jobs.await(() -> rows(periods) == 6));
        row(periods, 2).findViewById(R.id.btRefund).performClick();
        confirmPassword("12");
        assertTrue(Jobs.toastShown("请正确填写交易密码"));

        // not enough balance for the early repayment
        set(demo(), "balance", 100.0);
        PrepaymentActivity pre = Jobs.open(PrepaymentActivity.class,
                new Intent(Jobs.app(), PrepaymentActivity.class).putExtra("id", "8001"));
        pre.findViewById(R.id.tvRepay).performClick();
        confirmPassword(Jobs.TRADE_PASSWORD);
        assertTrue(Jobs.toastShown("可用余额不足，请先充值"));
        assertEquals(0, (long) num(record("borrows", "8001"), "request_status"));

        // a failed application: the button reads the failure and shows the result
        set(record("borrows", "8001"), "request_status", 3);
        BorrowDetailActivity failed = Jobs.open(BorrowDetailActivity.class,
                new Intent(Jobs.app(), BorrowDetailActivity.class).putExtra("id", "8001"));
        assertTrue(Jobs.await(() -> "提前还款失败".equals(text(failed, R.id.btConfirm))));
        failed.findViewById(R.id.btConfirm).performClick();
        Intent result = started(failed);
        assertEquals("3", result.getStringExtra("type"));
        // After the failure is shown, the button is hidden and the server resets request_status to
        // 0, so a later application can be made.
        assertEquals(View.GONE, failed.findViewById(R.id.btConfirm).getVisibility());
        assertEquals(0, (long) num(record("borrows", "8001"), "request_status"));
    }
}
