/*
 * Robolectric tests that drive the product screens through their views against a stub server:
 * browsing the product columns into a detail and its contract, walking the newbie checklist, and
 * buying shares. Each test signs in or stays logged out, then launches screens and steps through
 * them. Replies arrive asynchronously, so checks wait with Jobs.await or Jobs.settle. Started
 * screens are read from Jobs.nextStarted and opened with Jobs.open. The tests steer the server's
 * replies by editing its shared state, such as the users, products, coupons and investments and
 * the accepted tokens. The helpers at the end find tabs, pages, dialogs and loaded screens, and
 * advance the clock between taps.
 */
package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import java.time.Duration;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.HeTongWebActivity;
import lorbenex.app.android.ui.activity.InvestManageActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.ModifyTransactionPasswordActivity;
import lorbenex.app.android.ui.activity.NameAttestationActivity;
import lorbenex.app.android.ui.fragment.ProductFragmentNew;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.ui.product.activity.WantInvestActivity;
import lorbenex.app.android.ui.product.fragment.ProductListFragment;
import lorbenex.app.android.ui.usercenter.activity.BindCardActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.GetVersionNameUtils;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.MsgDialog;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.YXBViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import stubs.server.State;

/** Browse products and open a detail, the newbie checklist, invest in a product. */
@RunWith(AppTestRunner.class)
public class ProductJobsTest {

    // ---- browse products ----

    @Test
    public void browseProductsAndOpenDetailAndContract() throws Exception {
        // Signing in before launchMain means the column request at start carries a login the
        // server accepts.
        Jobs.signIn();
        MainActivity main = Jobs.launchMain();
        ProductFragmentNew tab = productTab(main);
        LinearLayout columns = main.findViewById(R.id.mColumnContent);
        // The four column views map to pager pages by index, so tapping column 1 must move the
        // pager to page 1.
        assertEquals(4, columns.getChildCount());
        assertEquals("安心投", ((TextView) columns.getChildAt(1)).getText().toString());

        columns.getChildAt(1).performClick();
        YXBViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // The intent carries the product id and the list type; the type, "1", matches the column
        // page the row was tapped on.
        Intent detailIntent = openRow(main, (ProductListFragment) page(tab, 1));
        assertEquals(ProductDetailNewActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("102", detailIntent.getStringExtra("product_id"));
        assertEquals("1", detailIntent.getStringExtra("id"));

        ProductDetailNewActivity detail = Jobs.open(ProductDetailNewActivity.class, detailIntent);
        TextView title = detail.findViewById(R.id.tvTitle);
        // The title is filled in only when the detail reply arrives, so it is awaited; later
        // fields are read after it.
        assertTrue(Jobs.await(() -> "安心投18期".contentEquals(title.getText())));
        assertEquals("540份", text(detail, R.id.tvNumFen));
        assertEquals("我要出借", text(detail, R.id.tvConfirm));
        // A non-loan product's pager holds only these two tabs; the loan check at the end expects
        // five.
        assertEquals("产品信息,投资列表", tabTitles(detail));

        // the pay type, and its explanation
        assertEquals("按月付息 到期还本", text(detail, R.id.tvLiXiStyle));
        detail.findViewById(R.id.tvLiXiStyle).performClick();
        // getLatestDialog returns the last dialog shown, so it must be the MsgDialog opened by
        // this tap.
        Dialog msg = ShadowDialog.getLatestDialog();
        assertTrue(msg instanceof MsgDialog);
        // The dialog's text uses a full-width comma where the label above uses a space; both
        // strings are checked exactly.
        assertEquals("按月付息，到期还本", ((TextView) msg.findViewById(R.id.tvMsg)).getText().toString());
        msg.dismiss();

        detail.findViewById(R.id.tvHTCode).performClick();
        // nextStarted gives the intent only; the contract screen is built and run by Jobs.open.
        Intent contract = Jobs.nextStarted(detail);
        assertEquals(HeTongWebActivity.class.getName(), contract.getComponent().getClassName());
        HeTongWebActivity web = Jobs.open(HeTongWebActivity.class, contract);
        assertEquals("合同范本", text(web, R.id.tvTop));
        // The contract page's address is the stub server's base URL plus the product's contract
        // path.
        assertEquals(Jobs.server().baseUrl() + "anxintou",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // loans (list type 5) show the borrower's pages and the records instead of the two product tabs
        columns.getChildAt(3).performClick();
        // Column 3 is the loan column, so the row opened on page 3 carries list type "5".
        Intent loan = openRow(main, (ProductListFragment) page(tab, 3));
        assertEquals("105", loan.getStringExtra("product_id"));
        assertEquals("5", loan.getStringExtra("id"));
        ProductDetailNewActivity loanDetail = Jobs.open(ProductDetailNewActivity.class, loan);
        // Awaited because the detail swaps in the loan tabs only after its reply.
        assertTrue(Jobs.await(() -> "用户信息,借款人资料,风险提示,投资记录,还款记录".equals(tabTitles(loanDetail))));
    }

    /**
     * The product tab after a refused column reply (a stale login), left before the reply comes,
     * and its pages pulled once the login has gone stale.
     */
    @Test
    public void productTabWithoutItsColumns() throws Exception {
        Jobs.signIn();
        // Clearing the server's tokens makes it refuse the signed-in session, so the column
        // request at launch fails.
        Jobs.server().state.tokens.clear();
        MainActivity main = Jobs.launchMain();
        main.findViewById(R.id.rb_product).performClick();
        assertTrue(Jobs.toastShown("网络不给力，请稍后再试。"));
        // The refused reply shows the network toast and builds no column views.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.mColumnContent)).getChildCount());

        Jobs.signIn();
        // A controller-built MainActivity can be destroyed by hand while its column request is
        // still pending.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        Jobs.settle();
        left.get().findViewById(R.id.rb_product).performClick();
        left.get().getSupportFragmentManager().executePendingTransactions();
        // The screen is torn down before settling, so the later settle delivers the column reply
        // to a destroyed screen; the test passes if nothing throws.
        left.pause().stop().destroy();
        Jobs.settle();

        Jobs.signIn();
        ProductFragmentNew tab = productTab(Jobs.launchMain());
        PullToRefreshScrollView newbie = pageView(tab, 0).findViewById(R.id.refreshable_sv);
        ProductListFragment list = (ProductListFragment) page(tab, 1);
        // Both pages must finish their first load before the tokens are revoked; otherwise the
        // pulls below could race the initial requests.
        assertTrue(Jobs.await(() -> !newbie.isRefreshing() && list.lvList != null));
        Jobs.server().state.tokens.clear();
        // HttpUtils answers the same address again within 1 s (of real time) from its cache
        Thread.sleep(1100);
        // Each drag triggers a pull-to-refresh that the server now refuses; settle lets each
        // refused reply be handled.
        Jobs.drag(newbie, 50, 650);
        Jobs.settle();
        Jobs.drag(list.lvList, 50, 650);
        Jobs.settle();
        // The four columns from the first, accepted load stay in place after the refused pulls.
        assertEquals(4, ((LinearLayout) tab.getView().findViewById(R.id.mColumnContent)).getChildCount());
    }

    // ---- the newbie checklist ----

    /**
     * A new user walks the checklist: each step the server reports (complete_num) makes the button
     * open that step's screen; a pull on the page asks again once the step is done. Once the user
     * has invested the button turns to the other products.
     */
    @Test
    public void newbieChecklistStepsOpenTheirScreens() throws Exception {
        // A second account whose server record lacks the trade password, real name and bank card,
        // so the checklist starts at its first step.
        Jobs.signIn("13900139000", Jobs.PASSWORD);
        MainActivity main = Jobs.launchMain();
        ProductFragmentNew tab = productTab(main);
        YXBViewPager pager = main.findViewById(R.id.viewPager);
        // The product tab opens on page 0, the newbie page, for this user.
        assertEquals(0, pager.getCurrentItem());
        View root = pageView(tab, 0);
        TextView button = root.findViewById(R.id.btn_jump);
        assertTrue(Jobs.await(() -> "设置交易密码".contentEquals(button.getText())));
        // the newbie product is listed
        ListView products = root.findViewById(R.id.lvMyList);
        assertEquals(1, products.getAdapter().getCount());

        button.performClick();
        Intent next = Jobs.nextStarted(main);
        assertEquals(ModifyTransactionPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The trade-password screen is started with transaction "0".
        assertEquals("0", next.getStringExtra("transaction"));

        // Editing the live server record completes the step, and the refresh waits until the
        // button reports the next one.
        user("13900139000").addProperty("pass_deal", "123456");
        refresh(root, button, "实名认证");
        button.performClick();
        assertEquals(NameAttestationActivity.class.getName(), Jobs.nextStarted(main).getComponent().getClassName());

        user("13900139000").addProperty("name_real", "李四");
        // Both the real name and the ID number are set before the refresh expects the bind-card
        // step.
        user("13900139000").addProperty("idcard", "110101199202021234");
        refresh(root, button, "绑卡充值");
        // Settle lets any work still pending from the refresh finish before the tap.
        Jobs.settle();
        button.performClick();
        // The bind-card step first shows a MyPayDialog, and only its confirm button starts the
        // card screen.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof MyPayDialog);
        pay.findViewById(R.id.btnConfirm).performClick();
        next = Jobs.nextStarted(main);
        assertEquals(BindCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("flag"));

        // Copying the default user's bank record gives this user a bound card, which completes the
        // third step.
        user("13900139000").add("bank", user(Jobs.PHONE).get("bank"));
        refresh(root, button, "立即出借");
        button.performClick();
        next = Jobs.nextStarted(main);
        assertEquals(ProductDetailNewActivity.class.getName(), next.getComponent().getClassName());
        // 立即出借 opens the newbie product's detail, id 101.
        assertEquals("101", next.getStringExtra("product_id"));

        // an investment of the user's, as buying the newbie product leaves it
        JsonObject bought = new JsonObject();
        bought.addProperty("id", "5901");
        bought.addProperty("user_id", "1002");
        bought.addProperty("product_id", "101");
        // An investment record for the newbie product is added to the server's list. After the
        // refresh the button reads 查看更多产品, and tapping it switches the pager to page 1.
        Jobs.server().state.list("investments").add(bought);
        refresh(root, button, "查看更多产品");
        button.performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    /** Logged out the button logs in, whatever step the page would show. */
    @Test
    public void newbieChecklistLoggedOut() throws Exception {
        // No sign-in precedes the launch, so the newbie page shows the login label.
        MainActivity main = Jobs.launchMain();
        TextView button = pageView(productTab(main), 0).findViewById(R.id.btn_jump);
        assertTrue(Jobs.await(() -> "立即登录".contentEquals(button.getText())));
        button.performClick();
        assertEquals(LoginActivity.class.getName(), Jobs.nextStarted(main).getComponent().getClassName());
    }

    // ---- invest ----

    /** Buys 3 shares of 安心投18期 with a coupon and the trade password. */
    @Test
    public void investWithCouponAndTradePassword() throws Exception {
        Jobs.signIn();
        WantInvestActivity invest = investScreen("102", "1");
        // 25656.30 is the default user's balance, and the limit is read once the product reply has
        // filled tvNum.
        assertEquals("25656.30元", text(invest, R.id.tvCanUseNo));
        assertTrue(Jobs.await(() -> text(invest, R.id.tvNum).startsWith("上限500份")));
        // 全部出借: the shares of 100 yuan that the balance pays for
        invest.findViewById(R.id.tvAllBorrow).performClick();
        // 25656.30 / 100 = 256.563, so 全部出借 fills in 256 whole shares.
        assertEquals("256", ((EditText) invest.findViewById(R.id.et_input)).getText().toString());

        // coupons: 暂不使用, then 7001 (+1.0) and 7002 (+0.5)
        invest.findViewById(R.id.rl_jiaxiquan).performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        ListView list = coupons.findViewById(R.id.lv_jiaxiquan);
        // The list holds three entries, and position 2 is the second coupon, 7002. tvRight
        // confirms the choice, and the label then shows +0.5.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 0);
        Jobs.settle();
        coupons.findViewById(R.id.tvRight).performClick();
        assertTrue(text(invest, R.id.tv_jiaxiquan).startsWith("+0.5"));

        ((EditText) invest.findViewById(R.id.et_input)).setText("3");
        // 300 yuan at 7.2 + 0.5 % for 3 months
        assertEquals("5.78元", text(invest, R.id.tvExpectMoney));
        invest.findViewById(R.id.tvConfirmPay).performClick();
        EditText password = passwordDialog();
        password.setText(Jobs.TRADE_PASSWORD);
        // The clock moves between the pay tap and the dialog's confirm tap so the second tap is
        // not dropped.
        tapLater();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        Dialog success = awaitDialogSaying("投资成功");
        // After the purchase, the balance is 25656.3 − 3 × 100 = 25356.3, the product's sold count
        // is 1463 and coupon 7002's state becomes 1.
        assertEquals(25356.3, State.num(user(Jobs.PHONE), "balance"), 0.001);
        assertEquals(1463, State.lng(record("products", "102"), "r_soldcount"));
        assertEquals(1, State.lng(record("coupons", "7002"), "state"));

        tapLater();
        // Leaving the success dialog by tv_cancel starts the investment management screen.
        success.findViewById(R.id.tv_cancel).performClick();
        assertEquals(InvestManageActivity.class.getName(), Jobs.nextStarted(invest).getComponent().getClassName());
    }

    /** "我要出借" asks a logged-out user to log in, and keeps the newbie product from a user who has invested. */
    @Test
    public void investGates() throws Exception {
        // the version keys MainActivity writes at every start
        String version = "v" + GetVersionNameUtils.getVersionCode(Jobs.app());
        // These are written by hand because this test opens the detail without launching
        // MainActivity.
        SharedPreferenceUtil.putInfoString(Jobs.app(), "versionName", version);
        SharedPreferenceUtil.putInfoString(Jobs.app(), "appver_code", MD5Util.toMD5(version));
        // Still logged out here, so 我要出借 starts LoginActivity with iffragment "1".
        ProductDetailNewActivity detail = detailScreen("102", "1");
        detail.findViewById(R.id.tvConfirm).performClick();
        Intent login = Jobs.nextStarted(detail);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("iffragment"));

        Jobs.signIn();
        // Signed in as the default user, the newbie product (101, type 0) is refused with a toast,
        // and no screen starts.
        detail = detailScreen("101", "0");
        detail.findViewById(R.id.tvConfirm).performClick();
        assertTrue(Jobs.toastShown("把机会留给新人吧!"));
        assertNull(Jobs.nextStarted(detail));

        // a stale login: the invest screen gets no product, and its buttons wait for one
        detail = detailScreen("102", "1");
        detail.findViewById(R.id.tvConfirm).performClick();
        // The tokens are cleared after the tap but before the invest screen opens, so its product
        // request is refused.
        Jobs.server().state.tokens.clear();
        WantInvestActivity refused = Jobs.open(WantInvestActivity.class, Jobs.nextStarted(detail));
        tapLater();
        refused.findViewById(R.id.tvConfirmPay).performClick();
        refused.findViewById(R.id.tvAllBorrow).performClick();
        Jobs.settle();
        // With no product loaded, neither the pay tap nor 全部出借 starts a screen.
        assertNull(Jobs.nextStarted(refused));
    }

    /** With password-free buying set (PreferenceSetActivity), the purchase goes through without the dialog. */
    @Test
    public void investPasswordFree() throws Exception {
        Jobs.signIn();
        SharedPreferenceUtil.putInfoString(Jobs.app(), "", "0");
        WantInvestActivity invest = investScreen("102", "1");
        ((EditText) invest.findViewById(R.id.et_input)).setText("2");
        invest.findViewById(R.id.tvConfirmPay).performClick();
        awaitDialogSaying("投资成功");
        // The purchase goes through without the password dialog: 25656.3 − 2 × 100 = 25456.3.
        assertEquals(25456.3, State.num(user(Jobs.PHONE), "balance"), 0.001);
    }

    /** Too few shares, more than the balance pays for, more than are left, and a wrong password. */
    @Test
    public void investRefusals() throws Exception {
        Jobs.signIn();
        WantInvestActivity invest = investScreen("102", "1");
        EditText amount = invest.findViewById(R.id.et_input);
        View pay = invest.findViewById(R.id.tvConfirmPay);

        // Empty input and "0" are both refused on the phone with the same toast.
        amount.setText("");
        pay.performClick();
        assertTrue(Jobs.toastShown("请填写正确的购买份数"));
        // Resetting the toasts makes the second check see only the toast from the "0" tap.
        ShadowToast.reset();
        amount.setText("0");
        tapLater();
        pay.performClick();
        assertTrue(Jobs.toastShown("请填写正确的购买份数"));

        // 300 shares of 100 yuan against a balance of 25656.30
        amount.setText("300");
        tapLater();
        pay.performClick();
        // 300 × 100 = 30000 exceeds the balance of 25656.30, so the phone refuses the purchase
        // before any request.
        assertTrue(Jobs.toastShown("可用余额不足"));

        // Raising the server's sold count for product 102 leaves only 10 shares, so 20 is refused.
        record("products", "102").addProperty("r_soldcount", 1990);
        amount.setText("20");
        tapLater();
        pay.performClick();
        assertTrue(Jobs.toastShown("最多可出借10份"));
        // None of the refusals so far changed the balance.
        assertEquals(25656.3, State.num(user(Jobs.PHONE), "balance"), 0.001);

        // a wrong trade password: too short is refused on the phone, a wrong one by the server
        amount.setText("1");
        tapLater();
        pay.performClick();
        EditText password = passwordDialog();
        // A three-digit password is refused by the phone's length check, and the dialog stays open
        // for another try.
        password.setText("123");
        tapLater();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(Jobs.toastShown("请正确填写交易密码"));
        // Six digits pass the phone's check, and the server answers with 交易密码错误.
        password.setText("654321");
        tapLater();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        awaitDialogSaying("交易密码错误");
        // The server-side refusal leaves both the balance and the sold count as they were.
        assertEquals(25656.3, State.num(user(Jobs.PHONE), "balance"), 0.001);
        assertEquals(1990, State.lng(record("products", "102"), "r_soldcount"));
    }

    // ---- helpers ----

    private static ProductFragmentNew productTab(MainActivity main) {
        // The tab's fragment is looked up only once its column views exist, which marks that its
        // reply was handled. The helper fails if no ProductFragmentNew is attached.
        main.findViewById(R.id.rb_product).performClick();
        LinearLayout columns = main.findViewById(R.id.mColumnContent);
        assertTrue(Jobs.await(() -> columns.getChildCount() > 0));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductFragmentNew) {
                return (ProductFragmentNew) f;
            }
        }
        throw new AssertionError("no product tab");
    }

    /** The page's view, once the pager has made it. */
    private static View pageView(ProductFragmentNew tab, int index) {
        Fragment page = page(tab, index);
        // The pager creates page views lazily, so the view is awaited before use.
        assertTrue(Jobs.await(() -> page.getView() != null));
        return page.getView();
    }

    /** A list page's first product, once it is listed, tapped: the screen it starts. */
    private static Intent openRow(Activity main, ProductListFragment list) {
        // More than two adapter entries are required before the tap, because position 0 is the
        // pull-to-refresh header.
        assertTrue(Jobs.await(() -> list.lvList != null && list.lvList.getRefreshableView().getAdapter().getCount() > 2));
        // position 0 is the pull-to-refresh header
        list.lvList.getRefreshableView().performItemClick(null, 1, 0);
        return Jobs.nextStarted(main);
    }

    /**
     * The fragment is read from the pager's adapter by index rather than from the fragment
     * manager. Callers then wait on its view or list.
     */
    private static Fragment page(ProductFragmentNew tab, int index) {
        YXBViewPager pager = tab.getView().findViewById(R.id.viewPager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The detail page's "我要出借", then the invest screen it opens, loaded. */
    private static WantInvestActivity investScreen(String productId, String type) {
        ProductDetailNewActivity detail = detailScreen(productId, type);
        detail.findViewById(R.id.tvConfirm).performClick();
        Intent buy = Jobs.nextStarted(detail);
        assertEquals(WantInvestActivity.class.getName(), buy.getComponent().getClassName());
        WantInvestActivity invest = Jobs.open(WantInvestActivity.class, buy);
        // The balance text is filled by the invest screen's reply, so a non-empty value marks the
        // screen as loaded.
        assertTrue(Jobs.await(() -> !text(invest, R.id.tvCanUseNo).isEmpty()));
        return invest;
    }

    /** The detail page as YXGT.gotoProductDetail opens it, loaded. */
    private static ProductDetailNewActivity detailScreen(String productId, String type) {
        // The same two extras, product_id and the list type under "id", that openRow's intents
        // carry.
        Intent intent = new Intent(Jobs.app(), ProductDetailNewActivity.class)
                .putExtra("product_id", productId).putExtra("id", type);
        ProductDetailNewActivity detail = Jobs.open(ProductDetailNewActivity.class, intent);
        // Both the title and the 我要出借 label must be present, so the confirm tap acts on a loaded
        // product.
        assertTrue(Jobs.await(() -> !text(detail, R.id.tvTitle).isEmpty() && "我要出借".equals(text(detail, R.id.tvConfirm))));
        return detail;
    }

    /** Pulls the newbie page to reload it, until its button says label. */
    private static void refresh(View newbieRoot, TextView button, String label) throws InterruptedException {
        PullToRefreshScrollView page = newbieRoot.findViewById(R.id.refreshable_sv);
        assertTrue(Jobs.await(() -> !page.isRefreshing()));
        // HttpUtils answers the same address again within 1 s (of real time) from its cache
        Thread.sleep(1100);
        // a finger drags the page down from its top and lets go
        Jobs.drag(page, 50, 650);
        // The label doubles as the assertion message, so a timeout names the step that never
        // appeared.
        assertTrue(label, Jobs.await(() -> label.contentEquals(button.getText())));
        // Moving the clock after the refresh keeps the caller's next button tap from being
        // ignored.
        tapLater();
    }

    private static EditText passwordDialog() {
        // The latest dialog may be null or not yet showing, so all three conditions are awaited
        // together before the field is returned.
        assertTrue(Jobs.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ed_password) != null));
        return ShadowDialog.getLatestDialog().findViewById(R.id.ed_password);
    }

    private static Dialog awaitDialogSaying(String content) {
        // Null checks come first because no dialog, or one without tv_content, may be the latest
        // while the reply is pending. Only a showing dialog with the exact text ends the wait.
        assertTrue(content, Jobs.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : d.findViewById(R.id.tv_content);
            return t != null && d.isShowing() && content.contentEquals(t.getText());
        }));
        return ShadowDialog.getLatestDialog();
    }

    /* The server's records (the app and the server share Gson in the tests). */
    private static JsonObject user(String mobile) {
        // The returned object is the server's own record, so edits made through it change the
        // server's later replies.
        return Jobs.server().state.userByMobile(mobile);
    }

    private static JsonObject record(String list, String id) {
        // Finds the record in the named server list whose "id" field equals id.
        return Jobs.server().state.find(list, "id", id);
    }

    /** ButtonClickUtils ignores a second tap within 500 ms. */
    private static void tapLater() {
        // One second is twice the 500 ms window, so the next tap always counts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private static String tabTitles(ProductDetailNewActivity detail) {
        android.support.v4.view.PagerAdapter pages = ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewPager)).getAdapter();
        StringBuilder titles = new StringBuilder();
        // A pager without an adapter yields an empty string; otherwise the titles are joined with
        // commas in page order.
        for (int i = 0; pages != null && i < pages.getCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(pages.getPageTitle(i));
        }
        return titles.toString();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view found is not a TextView, and NullPointerException
        // if no view has that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
