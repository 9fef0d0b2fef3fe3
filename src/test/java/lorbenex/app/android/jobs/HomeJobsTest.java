package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.GongGaoDetailActivity;
import lorbenex.app.android.ui.activity.HomeBannerDetailActivity;
import lorbenex.app.android.ui.fragment.HomeFragment;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.view.widget.HorizontalViewPager;
import lorbenex.app.android.view.widget.ScrollTextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Job J3: the home tab's featured product, banners and notices. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {

    @Before
    public void fresh() throws Exception {
        Jobs.server().reset();
        // As in a new process: the double-tap guard has seen no tap, the home has held no notices.
        Field last = ButtonClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
        HomeFragment.gonggaoList.clear();
    }

    /** J3: the home shows the server's featured product, banners and notices, and opens each. */
    @Test
    public void homeDashboard() throws Exception {
        MainActivity main = Jobs.launchMain();
        // a visitor is offered the newbie product: 7 days at 8.8 %, 1000 shares of 100 yuan
        assertEquals("8.8", text(main, R.id.tv_shouyi_top));
        assertEquals("7", text(main, R.id.tv_dayNumber));
        assertEquals("天", text(main, R.id.tvDW));
        assertEquals("10", text(main, R.id.tv_money));
        assertEquals("新手专享 仅限首次出借", text(main, R.id.textView4));
        assertEquals("立即购买", text(main, R.id.btn_qiang));
        tap(main.findViewById(R.id.btn_qiang));
        Intent detail = Jobs.nextStarted(main);
        assertEquals(ProductDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("product_id"));
        assertEquals("4", detail.getStringExtra("id"));

        // the banners: one dot each; a tap on a page opens its page
        HorizontalViewPager pager = main.findViewById(R.id.vp_viewPager);
        assertTrue(Jobs.await(() -> pager.getAdapter() != null));
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.dot_layout)).getChildCount());
        Map<String, Intent> opened = new HashMap<String, Intent>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            tap(pager.getChildAt(i));
            Intent next = Jobs.nextStarted(main);
            if (next != null && next.getComponent().getClassName().equals(HomeBannerDetailActivity.class.getName())) {
                opened.put(next.getStringExtra("id"), next);
            }
        }
        Intent banner = opened.get("1");
        assertNotNull(opened.keySet().toString(), banner);
        assertEquals(Jobs.server().baseUrl() + "activity/1", banner.getStringExtra("banner_url"));
        HomeBannerDetailActivity page = Jobs.open(HomeBannerDetailActivity.class, banner);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(Jobs.server().baseUrl() + "activity/1", shadowOf(web).getLastLoadedUrl());

        // the notices scroll one title at a time; a tap opens the one showing, signed as the server wants it
        ScrollTextView notices = main.findViewById(R.id.tv_gonggao);
        for (int k = 0; k < 12; k++) { System.out.println("PROBE " + android.os.SystemClock.uptimeMillis() + " " + shown(notices) + " " + notices.getDisplayedChild()); shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); }
        assertTrue(Jobs.await(() -> "平台系统升级公告".equals(shown(notices))));
        assertTrue(Jobs.await(() -> "中秋节假期兑付安排".equals(shown(notices))));
        tap(notices);
        Intent notice = Jobs.nextStarted(main);
        assertEquals(GongGaoDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("302", notice.getStringExtra("new_id"));
        GongGaoDetailActivity detailPage = Jobs.open(GongGaoDetailActivity.class, notice);
        String url = shadowOf((WebView) detailPage.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Jobs.server().baseUrl() + "getYxbnewsdetail?"));
        assertTrue(fetch(url).contains("中秋节假期期间到期的项目"));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String shown(ScrollTextView notices) {
        return ((TextView) notices.getCurrentView()).getText().toString();
    }

    private static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
