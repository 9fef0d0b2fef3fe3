/*
 * Signs in, opens a screen, clicks the entry that starts the target screen, opens that started
 * intent, and checks what the target shows once its data has loaded. next() checks that the
 * started intent names the expected class before it is opened.
 */
package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.InterestActivity;
import lorbenex.app.android.ui.activity.RecommendActivity;
import lorbenex.app.android.ui.activity.ThousandEarningsActivity;
import lorbenex.app.android.ui.activity.TuiGuangDaShiActivity;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Balance-plus's ten-thousand earnings and the invitation's promotion ambassador, from the screens that open them. */
@RunWith(AppTestRunner.class)
public class AmbassadorAndEarningsJobsTest {

    @Test
    public void balancePlusShowsWhatTenThousandEarnedEachDay() {
        Jobs.signIn();
        InterestActivity interest = Jobs.open(InterestActivity.class, new Intent());
        interest.findViewById(R.id.rlThousandEarnings).performClick();
        ThousandEarningsActivity earnings = Jobs.open(ThousandEarningsActivity.class, next(interest, ThousandEarningsActivity.class));
        ListView days = earnings.findViewById(R.id.lvThousand);
        // The earnings list is filled after the data arrives, so the test waits until seven rows
        // are present.
        assertTrue(Jobs.await(() -> days.getAdapter() != null && days.getAdapter().getCount() == 7));
        // the average of 10,000 yuan's daily earnings at the seven rates of the data file
        double[] rates = {4.12, 4.08, 4.15, 4.21, 4.18, 4.10, 4.16};
        double sum = 0;
        for (double r : rates) {
            // One day's earnings on 10,000 yuan at an annual rate of r percent over 365 days; for
            // example, 4.12 gives 10000 × 4.12 / 100 / 365 ≈ 1.129.
            sum += 10000 * r / 100 / 365;
        }
        String shown = ((TextView) earnings.findViewById(R.id.tvThousand)).getText().toString();
        // The 0.01 tolerance allows for the rounding of the shown text.
        assertEquals(sum / rates.length, Double.parseDouble(shown), 0.01);
    }

    @Test
    public void ambassadorShowsWhichConditionsAreMet() {
        Jobs.signIn();
        RecommendActivity recommend = Jobs.open(RecommendActivity.class, new Intent());
        recommend.findViewById(R.id.tv_dashi).performClick();
        TuiGuangDaShiActivity dashi = Jobs.open(TuiGuangDaShiActivity.class, next(recommend, TuiGuangDaShiActivity.class));
        TextView invested = dashi.findViewById(R.id.tv_touzi);
        // Waits on the investment condition only; the other two conditions are read straight after
        // it.
        assertTrue(Jobs.await(() -> "已达成".equals(invested.getText().toString())));
        assertEquals("已达成", ((TextView) dashi.findViewById(R.id.tv_renzheng)).getText().toString());
        assertEquals("未达成", ((TextView) dashi.findViewById(R.id.tv_tjnum)).getText().toString());
        // With one condition unmet, the apply button must stay disabled.
        assertFalse(dashi.findViewById(R.id.btn_apply).isEnabled());
    }

    /**
     * Returns the intent the activity started, for Jobs.open, once its component class matches
     * expected.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = Jobs.nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
