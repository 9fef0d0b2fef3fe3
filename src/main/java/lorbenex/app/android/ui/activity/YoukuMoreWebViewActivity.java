package lorbenex.app.android.ui.activity;

import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 更多课程: the course page of the video whose "id" the video detail screen passes.
 */
public class YoukuMoreWebViewActivity extends PlatformIntroductionActivity {

    @Override
    protected String getUrl() {
        // The id is appended as passed; with no "id" extra the URL ends in "id=null".
        return YxbaoUrl.public_url + "html_page/video_more?webview=ios&id=" + getIntent().getStringExtra("id");
    }

    @Override
    protected String getPageTitle() {
        return "更多课程";
    }
}
