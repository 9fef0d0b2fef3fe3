package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.InputStream;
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
import lorbenex.app.android.ui.activity.TeachVideoActivity;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.HorizontalViewPager;
import lorbenex.app.android.view.widget.ScrollTextView;
import lorbenex.app.android.view.widget.YXBViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/** The home tab's featured product, banners and notices. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {

    /** The home shows the server's featured product, banners and notices, and opens each. */
    @Test
    public void homeDashboard() throws Exception {
        Jobs.signIn();
        MainActivity main = Jobs.launchMain();
        // the notices: the first title shows; a tap opens it, signed as the server wants it
        ScrollTextView notices = main.findViewById(R.id.tv_gonggao);
        // The titles arrive from the server after launch, so the check waits rather than reading
        // once.
        assertTrue(Jobs.await(() -> "平台系统升级公告".equals(shown(notices))));
        tap(notices);
        Intent notice = Jobs.nextStarted(main);
        assertEquals(GongGaoDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("301", notice.getStringExtra("new_id"));
        GongGaoDetailActivity noticePage = Jobs.open(GongGaoDetailActivity.class, notice);
        String url = shadowOf((WebView) noticePage.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page must load from the same server the app talks to; the fetch below then reads the
        // real body at that URL.
        assertTrue(url, url.startsWith(Jobs.server().baseUrl() + "getYxbnewsdetail?"));
        assertTrue(fetch(url).contains("为提供更好的服务"));

        // the featured product (安心投: 3 months at 7.2 %, 2000 shares of 100 yuan) opens its detail
        assertEquals("7.2", text(main, R.id.tv_shouyi_top));
        assertEquals("3", text(main, R.id.tv_dayNumber));
        assertEquals("个月", text(main, R.id.tvDW));
        // 2000 shares × 100 yuan = 200 000 yuan, shown as "20".
        assertEquals("20", text(main, R.id.tv_money));
        assertEquals("安心投 按月付息 到期还本", text(main, R.id.textView4));
        assertEquals("立即购买", text(main, R.id.btn_qiang));
        tap(main.findViewById(R.id.btn_qiang));
        Intent detail = Jobs.nextStarted(main);
        assertEquals(ProductDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("product_id"));
        assertEquals("1", detail.getStringExtra("id"));

        // the banners, one dot each: a page opens its link (with the user's id where the banner
        // asks for it); the teaching banner opens the videos over the discovery tab
        HorizontalViewPager pager = main.findViewById(R.id.vp_viewPager);
        // The banners load asynchronously; both an adapter and a move off item 0 are awaited
        // before the dots are counted.
        assertTrue(Jobs.await(() -> pager.getAdapter() != null && pager.getCurrentItem() >= 1));
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.dot_layout)).getChildCount());
        Map<String, Intent> opened = new HashMap<String, Intent>();
        // Child views are tapped, not adapter items, so only the pages laid out are reached.
        for (int i = 0; i < pager.getChildCount(); i++) {
            tap(pager.getChildAt(i));
            // One tap may start more than one screen (the teaching banner starts the main screen
            // and the videos), so every started intent is drained before the next tap.
            for (Intent next; (next = Jobs.nextStarted(main)) != null; ) {
                String to = next.getComponent().getClassName();
                // Detail pages are keyed by banner id, so two detail banners don't overwrite each
                // other; other screens are keyed by class name.
                opened.put(to.equals(HomeBannerDetailActivity.class.getName()) ? next.getStringExtra("id") : to, next);
            }
        }
        assertEquals("6", opened.get(MainActivity.class.getName()).getStringExtra("jifenJump"));
        assertNotNull(opened.get(TeachVideoActivity.class.getName()));
        assertEquals(Jobs.server().baseUrl() + "activity/1", loaded(opened.get("1")));
        // Banner 2 appends the signed-in user's id, 1001.
        assertEquals(Jobs.server().baseUrl() + "activity/2/1001", loaded(opened.get("2")));

        // a category row opens the product tab on its column, the first time too
        ((ListView) main.findViewById(R.id.lvHomeList)).performItemClick(null, 1, 1);
        YXBViewPager products = main.findViewById(R.id.viewPager);
        assertTrue(Jobs.await(() -> products.getAdapter() != null && products.getCurrentItem() == 1));
        // and so does a tile, back on the home: 助企贷 is column 2
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rl_zhuqidai).performClick();
        assertTrue(Jobs.await(() -> products.getCurrentItem() == 2));
    }

    /** A turned phone rebuilds the main screen from its saved state, home tab included. */
    @Test
    public void mainScreenSurvivesARebuild() {
        // Stored before the build so the first onCreate already sees it.
        SharedPreferenceUtil.putInfoString(Jobs.app(), "IsOpen", "yes");
        // recreate() destroys the activity and builds a new one from the saved instance state;
        // get() returns the new one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        Jobs.settle();
        assertNotNull(main.findViewById(R.id.rl_zhaiquan));
    }

    /** The URL the banner's page shows. */
    private static String loaded(Intent banner) {
        HomeBannerDetailActivity page = Jobs.open(HomeBannerDetailActivity.class, banner);
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The notice title showing (TextSwitcher's current view). */
    private static String shown(ScrollTextView notices) {
        return ((TextView) notices.getCurrentView()).getText().toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        // Each tap moves the clock one second so the app's double-tap guard does not drop it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of input, so the single token is the whole body; an
            // empty body throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
