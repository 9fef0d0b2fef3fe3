/*
 * Shows the second-level in-site message list. InstanceAfter queues a message with what set to 1.
 * The handler then attaches a new MessageInfoAdapter to the ParentListView and recomputes the
 * list's height from its rows.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.ui.adapter.MessageInfoAdapter;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.view.widget.ParentListView;

/**
 * 站内信二级界面
 */
public class MessageInfoActivity extends BaseActivity {
    private Context context;
    private TextView tv_more;
    private ParentListView lv_parentlistview;
    private MessageInfoAdapter adapter;
    /**
     * The height is recomputed after setAdapter because the helper measures the rows that the new
     * adapter supplies.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter = new MessageInfoAdapter(context);
                lv_parentlistview.setAdapter(adapter);
                UilityListHeight.setListViewHeightBasedOnChildren(lv_parentlistview);    //重新计算listview高度
            }
        }
    };

    @Override
    public void loadViewLayout() {
        // Registers this screen with ScreenManager's activity stack before its layout is set.
        ScreenManager.getScreenManager().pushActivity(this);
        setContentView(R.layout.activity_message);
        context = this;
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        lv_parentlistview = (ParentListView) findViewById(R.id.lv_parentlistview);
        tv_more = (TextView) findViewById(R.id.tv_more);
    }

    @Override
    public void InstanceAfter() {
        Message msg = new Message();
        msg.what = 1;
        // sendMessage queues the work on this thread's looper, so the adapter is attached after
        // InstanceAfter returns rather than inside it.
        handler.sendMessage(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and start use the same name so the analytics SDK can pair them.
        MobclickAgent.onPageEnd("MessageInfoActivity"); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageInfoActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }
}
