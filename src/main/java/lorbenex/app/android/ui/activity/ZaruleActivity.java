/*
 * Shows the static activity-rules screen from the activity_zarule layout, titles its top bar and
 * makes the back arrow close the screen. While visible, it reports a page visit to the analytics
 * agent, opened in onResume and closed in onPause.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;

/**
 * 活动规则页面--activity_zarule
 * 
 */
public class ZaruleActivity extends Activity {

	private TextView tvTop;
	private ImageView ivReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zarule);
		ScreenManager.getScreenManager().pushActivity(this);

		tvTop = (TextView) findViewById(R.id.tvTop);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop.setText("活动规则");
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); // 回退事件
			}
		});
	}

	protected void onPause() {
		super.onPause();
		// The page name here must match the one given to onPageStart, so the agent can pair the
		// two calls into one visit.
		MobclickAgent.onPageEnd("ZaruleActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ZaruleActivity");
		MobclickAgent.onResume(this);
	}
}
