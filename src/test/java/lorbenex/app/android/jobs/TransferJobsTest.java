/*
 * Drives the debt-transfer flow from the home tile against the fake server that Jobs holds. It
 * seeds 13 held investments, then pages the transfer list by pull-up and pull-down. It then offers
 * investment 5001 through the detail screen and checks the offer the server stored. quote() and
 * pullUp() use Jobs.await to wait for dialogs and refreshes before the test goes on.
 */
package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import java.time.Duration;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.BondManageActivity;
import lorbenex.app.android.ui.activity.BondTransferDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The debt transfer, from the home's 债权转让 tile. */
@RunWith(AppTestRunner.class)
public class TransferJobsTest {

    /** The transferable list pages on a pull-up, and an offer of a held investment reaches the server. */
    @Test
    public void offerAHeldInvestmentFromTheHome() {
        // 13 investments held long enough: 5001 (安心投18期, 50 shares of 100 yuan) and 12 like it
        JsonObject held = Jobs.server().state.find("investments", "id", "5001");
        // Ids are "59" + (10 + i), so i = 1 gives "5911" and i = 12 gives "5922". With 5001 that
        // makes 13 rows, so a page of 10 leaves 3 for the second page.
        for (int i = 1; i <= 12; i++) {
            JsonObject copy = held.deepCopy();
            copy.addProperty("id", "59" + (10 + i));
            Jobs.server().state.list("investments").add(copy);
        }
        Jobs.signIn();
        MainActivity main = Jobs.launchMain();
        main.findViewById(R.id.rl_zhaiquan).performClick();
        Intent started = Jobs.nextStarted(main);
        assertEquals(BondManageActivity.class.getName(), started.getComponent().getClassName());
        BondManageActivity manage = Jobs.open(BondManageActivity.class, started);

        ListView list = manage.findViewById(R.id.lvMyList);
        // The first page holds 10 of the 13 rows, with 5001 in row 0.
        assertTrue(Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
        assertEquals("安心投18期", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        PullToRefreshScrollView page = manage.findViewById(R.id.refreshable_sv_homescroll);
        pullUp(page);
        // 10 + 3 = 13 once the second page is appended.
        assertTrue(Jobs.await(() -> list.getAdapter().getCount() == 13));
        // a pull-down starts again from page 1, and the next pull-up asks for page 2 again
        page.getRefreshableView().scrollTo(0, 0);
        // Scrolled to the top, a drag from y = 10 down to 560 is a pull-down, which reloads page 1
        // and drops the count back to 10.
        Jobs.drag(page, 10, 560);
        assertTrue(Jobs.await(() -> list.getAdapter().getCount() == 10));
        pullUp(page);
        assertTrue(Jobs.await(() -> list.getAdapter().getCount() == 13));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.getAdapter().getView(0, null, list).findViewById(R.id.but_turn).performClick();
        Intent detailIntent = Jobs.nextStarted(manage);
        // The row's button passes its investment id as u_p_id, so row 0 must be 5001.
        assertEquals("5001", detailIntent.getStringExtra("u_p_id"));
        BondTransferDetailActivity detail = Jobs.open(BondTransferDetailActivity.class, detailIntent);
        // a markup, the copies typed before the amount, is offered too
        detail.findViewById(R.id.ll_MarkUp).performClick();
        ((EditText) detail.findViewById(R.id.et_copies)).setText("20");
        ((EditText) detail.findViewById(R.id.et_downMoney)).setText("1");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        detail.findViewById(R.id.but_invest).performClick();
        // With a 1-yuan markup the quote reads 高价转让. It is closed without confirming, so no offer
        // should be stored from it.
        assertEquals("高价转让", ((TextView) quote().findViewById(R.id.tv_turn)).getText().toString());
        quote().findViewById(R.id.ll_close).performClick();

        detail.findViewById(R.id.ll_MarkDown).performClick();
        ((EditText) detail.findViewById(R.id.et_copies)).setText("20");
        ((EditText) detail.findViewById(R.id.et_downMoney)).setText("10");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        detail.findViewById(R.id.but_invest).performClick();
        Dialog quote = quote();
        // 20 copies at 100 yuan each gives 2000.00元.
        assertEquals("2000.00元", ((TextView) quote.findViewById(R.id.tv_TouziMoney)).getText().toString());
        assertEquals("倒贴转让", ((TextView) quote.findViewById(R.id.tv_turn)).getText().toString());
        quote.findViewById(R.id.ll_confirm).performClick();

        // Confirming ends the detail screen, so the server state is read only after that.
        assertTrue(Jobs.await(detail::isFinishing));
        JsonObject offer = Jobs.server().state.find("turns", "u_p_id", "5001");
        assertNotNull(offer);
        assertEquals(20, offer.get("count").getAsLong());
        // The confirmed markdown offer is stored with count 20, turn_type 1 and benifit_turn 10,
        // within 0.05.
        assertEquals(1, offer.get("turn_type").getAsLong());
        assertEquals(10, offer.get("benifit_turn").getAsDouble(), 0.05);
    }

    /** The transfer's quote, once it shows (a loading dialog may show before it). */
    private static Dialog quote() {
        // Requiring tv_turn skips a loading dialog that may be the latest one first.
        assertTrue(Jobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_turn) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** A finger at the bottom of the list drags it up and lets go. */
    private static void pullUp(PullToRefreshScrollView page) {
        // Waiting for the last refresh to end makes this drag start a new load.
        assertTrue(Jobs.await(() -> !page.isRefreshing()));
        // ScrollView clamps scrollTo to its content, so this lands at the bottom.
        page.getRefreshableView().scrollTo(0, Integer.MAX_VALUE / 2);
        // From 10 px above the bottom to 560 px above it is an upward drag of 550 px.
        Jobs.drag(page, page.getHeight() - 10, page.getHeight() - 560);
    }
}
