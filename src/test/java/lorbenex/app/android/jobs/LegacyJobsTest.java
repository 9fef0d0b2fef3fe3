/*
 * Walks from the personal tab's grid through the security centre and the bound-card screen to the
 * bank information screen. It checks the card ending, bank and holder details shown there against
 * the demo user's data. Each hop follows a server answer, so started waits for the next intent
 * before the test opens it.
 */
package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.BankCardActivity;
import lorbenex.app.android.ui.activity.BankMessageActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The older screens: of them only the bank information screen is reached, from the
 * bound card of the security centre. The rest stay unreached (README).
 */
@RunWith(AppTestRunner.class)
public class LegacyJobsTest {

    private static Intent started(Activity screen) {
        Intent[] next = new Intent[1];
        // A one-slot array carries the intent out of the lambda. The wait fails the test if
        // nothing is started.
        assertTrue(Jobs.await(() -> (next[0] = Jobs.nextStarted(screen)) != null));
        return next[0];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void boundCardShowsItsBankInformation() {
        Jobs.signIn();
        MainActivity main = Jobs.launchMain();
        main.findViewById(R.id.rb_personal).performClick();
        GridView grid = main.findViewById(R.id.gridView);
        // Waits until the grid has its entries. The result is not asserted, so a slow load shows
        // up at the click instead.
        Jobs.await(() -> "我的借款".equals(grid.getAdapter().getItem(1)));
        // 安全中心 (the card screen shows the bank's logo with the loader the personal tab sets up)
        grid.performItemClick(null, 7, 7);
        SecuritySetActivity security = Jobs.open(SecuritySetActivity.class, started(main));
        // The security centre fills the card row only after its answer arrives.
        assertTrue(Jobs.await(() -> text(security, R.id.tv_bank).startsWith("已绑定")));
        security.findViewById(R.id.rl_bank).performClick();
        BankCardActivity card = Jobs.open(BankCardActivity.class, started(security));
        // The card screen shows only the last four digits.
        assertTrue(Jobs.await(() -> "尾号 5678".equals(text(card, R.id.tv_cradNumber))));

        card.findViewById(R.id.ll_bankInformation).performClick();
        BankMessageActivity info = Jobs.open(BankMessageActivity.class, started(card));
        assertTrue(Jobs.await(() -> "工商银行".equals(text(info, R.id.tv_bank))));
        // Name and spaced card number must match the seeded record once the bank name has loaded.
        assertEquals("张明", text(info, R.id.et_name));
        assertEquals("6222 0202 0011 2345 678", text(info, R.id.et_bankNumber));
    }
}
