package lorbenex.app.android.ui.activity;

import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 用户协议, opened from the agreement link on the login screen.
 */
public class UserProtocolActivity extends PlatformIntroductionActivity {

    @Override
    protected String getUrl() {
        // The parent page loads this URL and shows getPageTitle in the title bar.
        return YxbaoUrl.public_url + "html_page/user_protocol?webview=ios";
    }

    @Override
    protected String getPageTitle() {
        return "用户协议";
    }
}
