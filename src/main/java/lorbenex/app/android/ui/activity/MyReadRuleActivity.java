/*
 * Shows the "红包规则" page with a title, a back button that finishes the activity, and a share button
 * that opens TuiGuangDaShiActivity. onResume and onPause report the start and end of this page to
 * the analytics SDK.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;

public class MyReadRuleActivity extends BaseActivity {
    private ImageView ivReturn;
    private TextView tvTop;
    private Context context;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_myreadrule);
        ScreenManager.getScreenManager().pushActivity(this);
        // context is used later by the share button's intent.
        context = this;
    }

    @Override
    public void initView() {
    }

    @Override
    public void Instancebefore() {
        // Views are looked up here rather than in the empty initView, so this relies on
        // setContentView in loadViewLayout having run first.
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop.setText("红包规则");
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void InstanceAfter() {
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no double-click guard here, so quick repeated taps can start the screen
                // more than once.
                Intent intent = new Intent(context, TuiGuangDaShiActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd uses the same page name as onPageStart so the SDK pairs them.
        MobclickAgent.onPageEnd("MyReadRuleActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyReadRuleActivity");
        MobclickAgent.onResume(this);
    }
}
