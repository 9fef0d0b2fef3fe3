package lorbenex.app.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import lorbenex.app.android.AppTestRunner;
import lorbenex.app.android.Jobs;
import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.AssetAllocationActivity;
import lorbenex.app.android.ui.activity.ComeTauntActivity;
import lorbenex.app.android.ui.activity.DialogActivity;
import lorbenex.app.android.ui.activity.EmailboxActivity;
import lorbenex.app.android.ui.activity.GuanWXActivity;
import lorbenex.app.android.ui.activity.HelpCentresActivity;
import lorbenex.app.android.ui.activity.HomeBannerDetailActivity;
import lorbenex.app.android.ui.activity.MessageInfoDetailActivity;
import lorbenex.app.android.ui.activity.MessageInfosActivity;
import lorbenex.app.android.ui.activity.MilepostAcitivity;
import lorbenex.app.android.ui.activity.MoreActivity;
import lorbenex.app.android.ui.activity.NewsActivity;
import lorbenex.app.android.ui.activity.PersonalMessageActivity;
import lorbenex.app.android.ui.activity.PlatformAnnouncementActivity;
import lorbenex.app.android.ui.activity.PlatformAnnouncementDetailActivity;
import lorbenex.app.android.ui.activity.PlatformIntroductionActivity;
import lorbenex.app.android.ui.activity.QuestionAnsweringActivity;
import lorbenex.app.android.ui.activity.QuestionfinfishActivity;
import lorbenex.app.android.ui.activity.TeachVideoActivity;
import lorbenex.app.android.ui.activity.YouKuVideoDetailActivity;
import lorbenex.app.android.ui.activity.YoukuMoreWebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import stubs.server.State;

/**
 * Content and service: station messages, announcements, the discovery page,
 * the risk questionnaire, milestones, help, feedback, customer service, WeChat, teaching videos,
 * e-mail and push; each from the screen a user reaches it by, against the server replacement.
 */
@RunWith(AppTestRunner.class)
public class ContentJobsTest {
    /** The seed's second user: no e-mail, no risk level. */
    private static final String SECOND_USER = "13900139000";

    // ------------------------------------------------------------------ station messages

    /** The message icon lists the letters; one opened is read at the server; "read all" marks the rest. */
    @Test
    public void stationMessagesAreReadOneByOneOrAllAtOnce() {
        // Messages of user 1001 only; message 4 belongs to the other user.
        Jobs.signIn();
        MainActivity main = tab(R.id.rb_personal);
        tap(main.findViewById(R.id.iv_message));
        MessageInfosActivity box = follow(main, MessageInfosActivity.class);
        ListView rows = box.findViewById(R.id.lvMyCoupon);
        // Three letters for this user, loaded asynchronously.
        assertTrue(Jobs.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
        // newest first, the two unread ones with their dot
        View first = row(rows, 0);
        assertEquals("加息券到账提醒", text(first, R.id.tv_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.image).getVisibility());
        // The oldest letter, the third row, was read before the test started.
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.image).getVisibility());

        // row builds a fresh row view from the adapter, and that view carries its own click.
        first.performClick();
        MessageInfoDetailActivity letter = follow(box, MessageInfoDetailActivity.class);
        assertTrue(Jobs.await(() -> text(letter, R.id.tv_title).equals("加息券到账提醒")));
        assertTrue(text(letter, R.id.tv_content).contains("0.5%加息券"));
        // Opening the newest letter, id 3, marks only that letter read.
        assertEquals(1, message("3").get("isread").getAsInt());
        assertEquals(0, message("2").get("isread").getAsInt());

        // "全部已读" sends the ids the list still shows unread; the list comes back all read
        tap(box.findViewById(R.id.tv_rightText));
        assertTrue(Jobs.toastShown("已全部标为已读"));
        assertEquals(1, message("2").get("isread").getAsInt());
        assertTrue(Jobs.await(() -> row(rows, 0).findViewById(R.id.image).getVisibility() == View.GONE
                && row(rows, 1).findViewById(R.id.image).getVisibility() == View.GONE));
        // The "read all" text turns grey (cccccc) once nothing is left unread.
        assertEquals(box.getResources().getColor(R.color.bg_color_cccccc),
                ((TextView) box.findViewById(R.id.tv_rightText)).getCurrentTextColor());
        // the other user's letter stays unread
        assertEquals(0, message("4").get("isread").getAsInt());
    }

    // ------------------------------------------------------------------ announcements

    /** 更多 › 平台公告 lists the platform notices; the title popup switches type; a row opens its page. */
    @Test
    public void announcementsByTypeOpenTheirPage() throws Exception {
        Jobs.signIn();
        MainActivity main = tab(R.id.rb_personal);
        GridView grid = main.findViewById(R.id.gridView);
        // Positions 8 and 9 belong to the signed-in item list, so the test waits for that list
        // before clicking by position.
        assertTrue(Jobs.await(() -> "我的借款".equals(grid.getAdapter().getItem(1))));
        grid.performItemClick(null, 9, 9);
        MoreActivity more = follow(main, MoreActivity.class);
        tap(more.findViewById(R.id.rl_platformAnnouncement));
        PlatformAnnouncementActivity notices = follow(more, PlatformAnnouncementActivity.class);
        ListView list = notices.findViewById(R.id.lvMyList);
        // Three notices across all types.
        assertTrue(Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals("中秋节假期客服时间安排", text(row(list, 0), R.id.tv_title));

        // title popup: 还款公告
        notices.findViewById(R.id.top).performClick();
        // The type list lives in a popup, reached through the application's latest popup window;
        // position 1 is 还款公告.
        ListView types = (ListView) latestPopupView().findViewById(R.id.lvAllCategory);
        types.performItemClick(null, 1, 1);
        assertTrue(Jobs.await(() -> list.getAdapter().getCount() == 2
                && text(row(list, 0), R.id.tv_title).equals("助企贷第5期还款公告")));
        assertEquals("还款公告", text(notices, R.id.tvTop));

        row(list, 0).performClick();
        PlatformAnnouncementDetailActivity page = follow(notices, PlatformAnnouncementDetailActivity.class);
        assertEquals("还款公告详情", text(page, R.id.tvTop));
        // The shadow WebView only records the URL; the page is read with fetch instead.
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("mobile/detail?id=4"));
        assertTrue(fetch(url).contains("本息已返还至出借人账户余额"));
    }

    // ------------------------------------------------------------------ discover

    /**
     * The discovery tab shows the latest news (five at most) opening their pages; 更多 opens
     * the news screen with a tab per type; platform introduction, operations data and the past
     * event open their pages.
     */
    @Test
    public void discoverNewsPagesAndPastEvent() throws Exception {
        // No sign-in is needed for the discovery tab.
        MainActivity main = tab(R.id.rb_find);
        assertTrue(Jobs.await(() -> text(main, R.id.tvTitle1).equals("平台荣获年度金融科技创新奖")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlList3).getVisibility());
        // Rows without a news item are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rlList4).getVisibility());
        main.findViewById(R.id.rlList2).performClick();
        Intent news = Jobs.nextStarted(main);
        assertEquals(PlatformIntroductionActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(fetch(news.getStringExtra("url")).contains("突破10亿元"));

        tap(main.findViewById(R.id.tvYunying));
        PlatformIntroductionActivity data = follow(main, PlatformIntroductionActivity.class);
        String dataUrl = shadowOf((WebView) data.findViewById(R.id.webview)).getLastLoadedUrl();
        // The seed holds two users; adding one changes this figure and the one on the milestone
        // page.
        assertTrue(fetch(dataUrl).contains("注册用户：2 人"));
        tap(main.findViewById(R.id.tvPingtai));
        assertEquals("https://www.platform.example/appabout.html", Jobs.nextStarted(main).getStringExtra("url"));

        tap(main.findViewById(R.id.iv_pastEvents));
        Intent event = Jobs.nextStarted(main);
        assertEquals(HomeBannerDetailActivity.class.getName(), event.getComponent().getClassName());
        assertTrue(fetch(event.getStringExtra("banner_url")).contains("邀请好友赢红包"));

        // 更多: a tab per type, the first (all types) paged by five
        tap(main.findViewById(R.id.rlMore));
        NewsActivity all = follow(main, NewsActivity.class);
        ListView first = tabList(all, 0);
        // The first tab lists every type, five to a page.
        assertTrue(Jobs.await(() -> first.getAdapter().getCount() == 5));
        // Tab index 2 holds the repayment notices, two of them.
        ListView repayments = tabList(all, 2);
        assertTrue(Jobs.await(() -> repayments.getAdapter().getCount() == 2));
        assertEquals("助企贷第5期还款公告", text(row(repayments, 0), R.id.tvTitle));
        row(repayments, 1).performClick();
        assertTrue(Jobs.nextStarted(all).getStringExtra("url").endsWith("mobile/detail?id=5"));
    }

    // ------------------------------------------------------------------ risk questionnaire

    /**
     * The answers decide the level, which the result screen shows and the discovery tab keeps;
     * 重新测评 takes the questionnaire again, and the new answers give the new level.
     */
    @Test
    public void questionnaireLevelFollowsTheAnswers() {
        // The second user starts with no risk level, so the questionnaire starts from its intro.
        Jobs.signIn(SECOND_USER, Jobs.PASSWORD);
        MainActivity main = tab(R.id.rb_find);
        // the tab asks for the status when it is shown again: the second user has no level yet
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_find).performClick();
        Jobs.settle();
        tap(main.findViewById(R.id.tvFengxian));
        AssetAllocationActivity intro = follow(main, AssetAllocationActivity.class);
        // The first option to every question gives 保守型, stored as level "1" under the user id.
        QuestionfinfishActivity cautious = answerAll(intro, R.id.rlName01);
        assertEquals("保守型", text(cautious, R.id.tvType));
        assertEquals(View.GONE, cautious.findViewById(R.id.rlSteady).getVisibility());
        assertEquals("1", State.str(data().getAsJsonObject("risk").getAsJsonObject("results"), "1002"));

        // 重新测评, confirmed in its dialog; bold answers this time
        tap(cautious.findViewById(R.id.ivAgain));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // Confirming finishes this result screen and starts the intro again.
        assertTrue(cautious.isFinishing());
        AssetAllocationActivity again = follow(cautious, AssetAllocationActivity.class);
        // The fourth option to every question gives 积极型, level "3".
        QuestionfinfishActivity bold = answerAll(again, R.id.rlName04);
        assertEquals("积极型", text(bold, R.id.tvType));
        assertEquals("3", State.str(data().getAsJsonObject("risk").getAsJsonObject("results"), "1002"));
        // 去出借: the bold level goes to the second product tab
        tap(bold.findViewById(R.id.iv_jump));
        assertEquals("2", Jobs.nextStarted(bold).getStringExtra("jifenJump"));

        // the discovery tab now opens the result with the kept level
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_find).performClick();
        Jobs.settle();
        tap(main.findViewById(R.id.tvFengxian));
        // With a level kept, the tab goes straight to the result screen and passes the level
        // along.
        Intent kept = Jobs.nextStarted(main);
        assertEquals(QuestionfinfishActivity.class.getName(), kept.getComponent().getClassName());
        assertEquals("3", kept.getStringExtra("level"));
    }

    /** From the questionnaire's intro: the same option to every question, then 完成; the result screen. */
    private static QuestionfinfishActivity answerAll(AssetAllocationActivity intro, int option) {
        tap(intro.findViewById(R.id.ivStart));
        QuestionAnsweringActivity quiz = follow(intro, QuestionAnsweringActivity.class);
        // The first question must show before any answer is tapped.
        assertTrue(Jobs.await(() -> text(quiz, R.id.tv_title).equals("您的年龄是？")));
        // Eight questions; the last tap shows no new question, so no wait follows it.
        for (int i = 0; i < 8; i++) {
            // Taken fresh on each pass so the lambda captures a fixed value.
            String shown = text(quiz, R.id.tv_title);
            quiz.findViewById(option).performClick();
            if (i < 7) {
                assertTrue(Jobs.await(() -> !text(quiz, R.id.tv_title).equals(shown)));
            }
        }
        // every answer kept at the server before the last tap
        assertTrue(Jobs.await(() -> data().getAsJsonObject("risk").getAsJsonObject("answers")
                .getAsJsonObject("1002").size() == 8));
        tap(quiz.findViewById(R.id.ivCom));
        assertTrue(Jobs.await(() -> quiz.isFinishing()));
        return follow(quiz, QuestionfinfishActivity.class);
    }

    // ------------------------------------------------------------------ milestones

    /** Milestones show the platform's figures; its links go to the products or back. */
    @Test
    public void milestonesLinks() throws Exception {
        MainActivity main = tab(R.id.rb_find);
        tap(main.findViewById(R.id.tvTouzi));
        MilepostAcitivity page = follow(main, MilepostAcitivity.class);
        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Two users, as in the seed.
        assertTrue(fetch(url).contains("平台累计注册用户 2 人"));
        // Strips the trailing "get_lcb_index", so a URL ending ".../get_lcb_index" gives ".../"
        // for the links below.
        String base = url.substring(0, url.length() - "get_lcb_index".length());
        // Calls the page's WebViewClient directly, as a link tap in the page would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "advance_achieve");
        Intent products = Jobs.nextStarted(page);
        assertEquals(MainActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("1", products.getStringExtra("jifenJump"));
        // the running main screen takes the hand-off (onNewIntent), no second one opens
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, page.getPackageManager().getActivityInfo(products.getComponent(), 0).launchMode);
        assertTrue(page.isFinishing());

        // A fresh page for the back link, since the first one has finished.
        MilepostAcitivity again = Jobs.open(MilepostAcitivity.class, new Intent());
        WebView web2 = again.findViewById(R.id.webview);
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, base + "return_back");
        assertTrue(again.isFinishing());
        // return_back finishes the page and starts nothing.
        assertNull(Jobs.nextStarted(again));
    }

    // ------------------------------------------------------------------ help centre

    /** The help centre lists the categories; a category shows its questions; a question opens its answer. */
    @Test
    public void helpCentreCategoriesAndAnswers() {
        MainActivity main = tab(R.id.rb_find);
        tap(main.findViewById(R.id.tvBangzhu));
        HelpCentresActivity help = follow(main, HelpCentresActivity.class);
        ListView list = help.findViewById(R.id.lvMyList);
        // The header is the category grid; two questions follow it.
        assertTrue(Jobs.await(() -> list.getHeaderViewsCount() == 1 && entries(list) == 2));
        // The header is fetched through the HeaderViewListAdapter at position 0.
        GridView categories = (GridView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        assertEquals(4, categories.getAdapter().getCount());

        categories.performItemClick(null, 1, 1);
        assertTrue(Jobs.await(() -> entries(list) == 3));
        // Position 0 is the header, so row 1 is the first question.
        assertEquals("如何充值？", text(row(list, 1), R.id.tvTitle));
        list.performItemClick(null, 2, 2);
        // Built after the click, so the row shows the expanded state; the other question stays
        // collapsed.
        View answer = row(list, 2);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.tvContent).getVisibility());
        assertTrue(text(answer, R.id.tvContent).startsWith("工作日16:00前"));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvContent).getVisibility());
    }

    // ------------------------------------------------------------------ feedback

    /** Feedback of ten characters or more is kept by the server; shorter text cannot be sent; a few a day. */
    @Test
    public void feedbackIsKeptShortTextIsNotSent() {
        Jobs.signIn();
        MoreActivity more = Jobs.open(MoreActivity.class, new Intent());
        tap(more.findViewById(R.id.rl_comeTaunt));
        ComeTauntActivity taunt = follow(more, ComeTauntActivity.class);
        EditText content = taunt.findViewById(R.id.etContent);
        // Three characters is under the ten needed, so nothing reaches the server.
        content.setText("太短了");
        tap(taunt.findViewById(R.id.butNext));
        Jobs.settle();
        assertEquals(0, kept().size());

        // The "+" and "%" must arrive unchanged in the kept text.
        String text = "希望增加 1+1 组合出借，收益 100% 透明";
        content.setText(text);
        ((EditText) taunt.findViewById(R.id.et_qqmobile)).setText("13800138000");
        tap(taunt.findViewById(R.id.butNext));
        assertTrue(Jobs.toastShown("感谢您的宝贵意见"));
        assertTrue(taunt.isFinishing());
        JsonObject f = kept().get(0).getAsJsonObject();
        assertEquals(text, State.str(f, "msg"));
        assertEquals("13800138000", State.str(f, "qqmobile"));
        // The user id comes from the signed-in user.
        assertEquals("1001", State.str(f, "user_id"));

        // the daily limit (one, for the test): the next of the day is refused with the app's message
        data().getAsJsonObject("feedback").addProperty("daily_limit", 1);
        ComeTauntActivity again = Jobs.open(ComeTauntActivity.class, new Intent());
        ((EditText) again.findViewById(R.id.etContent)).setText("第二条意见，内容也足够长");
        tap(again.findViewById(R.id.butNext));
        assertTrue(Jobs.toastShown("您提交的次数过于频繁，请明天再提交"));
        // A refused send leaves the screen open and keeps nothing.
        assertFalse(again.isFinishing());
        assertEquals(1, kept().size());
    }

    // ------------------------------------------------------------------ customer service

    /** 联系客服 asks first, then opens the dialer with the service number (no call is placed). */
    @Test
    public void customerServiceOpensTheDialer() {
        Jobs.signIn();
        MainActivity main = tab(R.id.rb_personal);
        GridView grid = main.findViewById(R.id.gridView);
        assertTrue(Jobs.await(() -> "我的借款".equals(grid.getAdapter().getItem(1))));
        // Position 8 is 联系客服 in the signed-in list.
        grid.performItemClick(null, 8, 8);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // texts gathers every text in the dialog's view tree.
        assertTrue(texts(ask.getWindow().getDecorView()).contains("400-0000-000"));
        ask.findViewById(R.id.btnConfirm).performClick();
        Intent dial = Jobs.nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled URI holds the digits without the dashes shown.
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
        assertFalse(ask.isShowing());

        // cancel closes without dialling
        grid.performItemClick(null, 8, 8);
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btnCancel).performClick();
        assertFalse(second.isShowing());
        // Cancel starts nothing.
        assertNull(Jobs.nextStarted(main));
    }

    // ------------------------------------------------------------------ WeChat

    /** 关注微信 shows the official account and the service account; each copy button copies its name. */
    @Test
    public void followWeChatCopiesTheAccountNames() {
        MainActivity main = tab(R.id.rb_find);
        tap(main.findViewById(R.id.tvGuanzhu));
        GuanWXActivity wx = follow(main, GuanWXActivity.class);
        assertEquals("关注微信", text(wx, R.id.tvTop));
        ClipboardManager clip = (ClipboardManager) wx.getSystemService(Context.CLIPBOARD_SERVICE);
        String[] names = {wx.getString(R.string.wx_public_id), wx.getString(R.string.wx_service_id)};
        // Two pages in order: the official account first, then the service account.
        java.util.List<Fragment> pages = wx.getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        for (int i = 0; i < 2; i++) {
            View page = pages.get(i).getView();
            assertEquals(names[i], text(page, R.id.tvWxName));
            page.findViewById(R.id.btnCopy).performClick();
            // Each copy puts the name as the first item of the primary clip.
            assertEquals(names[i], clip.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(Jobs.toastShown("已复制"));
        }
    }

    // ------------------------------------------------------------------ teaching videos

    /**
     * The lecture list by class; a video shows in the player stand-in with its details; a
     * signed-in user's comment is kept (once per video) and a like is counted.
     */
    @Test
    public void teachingVideosCommentsAndLikes() throws Exception {
        Jobs.signIn();
        MainActivity main = tab(R.id.rb_find);
        tap(main.findViewById(R.id.tvHucheng));
        TeachVideoActivity videos = follow(main, TeachVideoActivity.class);
        GridView classes = videos.findViewById(R.id.gv_class);
        ListAdapter rows = ((PullToRefreshListView) videos.findViewById(R.id.lv_video)).getRefreshableView().getAdapter();
        // Three classes and four videos in all; videoRows leaves out the pull-to-refresh header.
        assertTrue(Jobs.await(() -> classes.getAdapter().getCount() == 3 && videoRows(rows) == 4));
        // Class position 2 holds two videos.
        classes.performItemClick(null, 2, 2);
        assertTrue(Jobs.await(() -> videoRows(rows) == 2));
        View row = videoRow(rows, 0);
        assertEquals("第4期：读懂信息披露", text(row, R.id.tv_title_youku));
        tap(row);
        YouKuVideoDetailActivity video = follow(videos, YouKuVideoDetailActivity.class);
        assertTrue(Jobs.await(() -> text(video, R.id.tv_huTitle).equals("第4期：读懂信息披露")));
        View player = video.findViewById(R.id.baseview);
        // The player view's first child shows text that ends with the video's app_url.
        assertTrue(text(((android.view.ViewGroup) player).getChildAt(0)).endsWith("XMzA1NTk0NjIxNQ"));
        // 更多课程: the page of all lectures, the one watched marked
        tap(video.findViewById(R.id.tv_moreDetail));
        YoukuMoreWebViewActivity all = follow(video, YoukuMoreWebViewActivity.class);
        String allUrl = shadowOf((WebView) all.findViewById(R.id.webview)).getLastLoadedUrl();
        // The lecture page marks the one being watched.
        assertTrue(fetch(allUrl).contains("第4期：读懂信息披露（正在观看）"));

        // comments: open the panel, then "添加评论" (the server says not yet), then send
        tap(video.findViewById(R.id.rl_pinglun));
        assertTrue(Jobs.await(() -> text(video, R.id.tv_ping).equals("添加评论")));
        tap(video.findViewById(R.id.rl_pinglun));
        assertTrue(Jobs.await(() -> video.findViewById(R.id.rl_addCommon).getVisibility() == View.VISIBLE));
        EditText box = video.findViewById(R.id.et_addCommon);
        // An empty comment is refused before anything reaches the server.
        box.setText("");
        tap(video.findViewById(R.id.btn_send));
        assertTrue(Jobs.toastShown("内容不能为空哦！"));
        box.setText("讲得好，收益+风险要一起看");
        tap(video.findViewById(R.id.btn_send));
        assertTrue(Jobs.toastShown("评论成功"));
        JsonObject mine = comment("4", "1001");
        assertNotNull(mine);
        assertEquals("讲得好，收益+风险要一起看", State.str(mine, "content"));
        box.setText("再说一句");
        tap(video.findViewById(R.id.btn_send));
        // A second comment on the same video is refused.
        assertTrue(Jobs.toastShown("评论过"));

        // likes on the other user's comment on video 1 (the demo user has liked it): taken back, given again
        YouKuVideoDetailActivity first = Jobs.open(YouKuVideoDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("app_url", "XMzA1NTk0NjIxMg"));
        tap(first.findViewById(R.id.rl_pinglun));
        ListView comments = first.findViewById(R.id.lv_pinglun);
        assertTrue(Jobs.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1));
        View c = row(comments, 0);
        // The count starts at 1, the demo user's own like.
        assertEquals("1", text(c, R.id.tv_click_zan));
        tap(c.findViewById(R.id.rl_zan));
        // The first tap takes the like back at the server.
        assertTrue(Jobs.await(() -> comment("1", "1002").getAsJsonArray("agrees").size() == 0));
        tap(c.findViewById(R.id.rl_zan));
        assertEquals("2", text(c, R.id.tv_click_zan));
        assertTrue(Jobs.await(() -> comment("1", "1002").getAsJsonArray("agrees").size() == 1));
    }

    // ------------------------------------------------------------------ e-mail

    /** A user without e-mail binds one from the personal details; an address already taken is refused. */
    @Test
    public void bindEmailFromPersonalDetails() {
        Jobs.signIn(SECOND_USER, Jobs.PASSWORD);
        MainActivity main = tab(R.id.rb_personal);
        tap(main.findViewById(R.id.iv_phone));
        PersonalMessageActivity details = follow(main, PersonalMessageActivity.class);
        tap(details.findViewById(R.id.rl_email));
        Intent open = Jobs.nextStarted(details);
        // auth_email "0" opens the screen in its 添加邮箱 form.
        assertEquals("0", open.getStringExtra("auth_email"));
        EmailboxActivity mail = Jobs.open(EmailboxActivity.class, open);
        assertEquals("添加邮箱", text(mail, R.id.tvTop));
        EditText field = mail.findViewById(R.id.et_email);
        // a name and a provider button make the address
        field.setText("zhangming");
        // The provider button appends its domain to the typed name.
        mail.findViewById(R.id.but_163).performClick();
        assertEquals("zhangming@163.com", field.getText().toString());

        field.setText("zhangming@example.com");
        tap(mail.findViewById(R.id.but_submit));
        // This address belongs to user 1001.
        assertTrue(Jobs.toastShown("该邮箱已被其他账户绑定"));
        field.setText("lisi@163.com");
        tap(mail.findViewById(R.id.but_submit));
        assertTrue(Jobs.toastShown("已发送验证邮件"));
        assertTrue(mail.isFinishing());
        assertEquals("lisi@163.com", State.str(Jobs.server().state.user("1002"), "email"));
    }

    /** A user with an e-mail sees it and changes it. */
    @Test
    public void changeEmail() {
        Jobs.signIn();
        // auth_email "1" opens the screen in its 修改邮箱 form, filled from the server.
        EmailboxActivity mail = Jobs.open(EmailboxActivity.class, new Intent().putExtra("auth_email", "1"));
        assertEquals("修改邮箱", text(mail, R.id.tvTop));
        EditText field = mail.findViewById(R.id.et_email);
        assertTrue(Jobs.await(() -> field.getText().toString().equals("zhangming@example.com")));
        field.setText("zhang.ming@126.com");
        tap(mail.findViewById(R.id.but_submit));
        assertTrue(Jobs.toastShown("已发送验证邮件"));
        assertEquals("zhang.ming@126.com", State.str(Jobs.server().state.user("1001"), "email"));
    }

    // ------------------------------------------------------------------ push

    /**
     * A push with types 2 opens its link; a message of types 1 while the app runs opens the
     * dialog screen and the application's own dialog.
     */
    @Test
    public void pushOpensLinkOrShowsTheMessage() {
        Context app = Jobs.app();
        Intent link = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"types\":\"2\",\"openurl\":\"https://www.platform.example/act\"}");
        // Scoped to the app's package so only its own receiver gets the push.
        app.sendBroadcast(link.setPackage(app.getPackageName()));
        Jobs.settle();
        // The receiver starts activities from the application context, so they are read from the
        // application's shadow rather than an activity's.
        Intent opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlatformIntroductionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.platform.example/act", opened.getStringExtra("url"));

        // types "1" while the app runs leads to the dialog screen instead of a link.
        Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.ALERT", "您的出借已到期回款")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "回款通知")
                .putExtra("cn.jpush.android.EXTRA", "{\"types\":\"1\"}");
        app.sendBroadcast(message.setPackage(app.getPackageName()));
        Jobs.settle();
        Intent dialog = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        DialogActivity shown = Jobs.open(DialogActivity.class, dialog);
        assertEquals("回款通知", text(shown, R.id.tvTitle));
        assertEquals("您的出借已到期回款", text(shown, R.id.tvContent));
        android.app.Dialog appDialog = ShadowDialog.getLatestDialog();
        assertNotNull(appDialog);
        assertTrue(appDialog.isShowing());
        assertTrue(texts(appDialog.getWindow().getDecorView()).contains("您的出借已到期回款"));
    }

    // ------------------------------------------------------------------ helpers

    /** The main screen with the given tab shown. */
    private static MainActivity tab(int id) {
        // tab clicks without advancing the clock, unlike tap.
        MainActivity main = Jobs.launchMain();
        main.findViewById(id).performClick();
        return main;
    }

    /** Opens the screen the activity started last, checking it is the expected one. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = Jobs.nextStarted(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Jobs.open(type, next);
    }

    private static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Unlike AccountJobsTest's tap, this does not assert that a listener handled the click.
        v.performClick();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Every text a view shows, with its children's. */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static View row(ListView list, int position) {
        // A new view on each call, so it reflects the adapter's current data; views taken earlier
        // do not update.
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows of the help list less its header (the category grid). */
    private static int entries(ListView list) {
        // -1 while no adapter is set, so awaits keep waiting.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static int videoRows(ListAdapter rows) {
        return ((HeaderViewListAdapter) rows).getWrappedAdapter().getCount();
    }

    private static View videoRow(ListAdapter rows, int position) {
        return ((HeaderViewListAdapter) rows).getWrappedAdapter().getView(position, null, null);
    }

    private static ListView tabList(FragmentActivity activity, int index) {
        // Fragments in the order the manager holds them, taken as tab order.
        return (ListView) activity.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.lvList);
    }

    private static View latestPopupView() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The server's data as it is now. */
    private static JsonObject data() {
        return Jobs.server().state.data;
    }

    private static JsonObject message(String id) {
        return Jobs.server().state.find("messages", "id", id);
    }

    private static JsonArray kept() {
        return data().getAsJsonObject("feedback").getAsJsonArray("kept");
    }

    private static JsonObject comment(String video, String user) {
        // Returns the first comment by this user on this video, or null if there is none.
        for (JsonElement e : data().getAsJsonArray("video_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (video.equals(State.str(c, "video_id")) && user.equals(State.str(c, "user_id"))) {
                return c;
            }
        }
        return null;
    }

    /** A page of the server, as a WebView would load it. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // "\\A" reads the whole stream as one token; an empty page makes next throw
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
