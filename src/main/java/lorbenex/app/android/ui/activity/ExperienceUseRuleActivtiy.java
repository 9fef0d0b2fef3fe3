/*
 * Static page of trial-fund usage rules: it sets the layout, registers with the screen manager,
 * titles the header and closes on the back icon, and reports page start and end to the analytics
 * agent on resume and pause.
 */
package lorbenex.app.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;

/**
 * 体验金使用规则
 * 
 */
public class ExperienceUseRuleActivtiy extends BaseActivity {

	private TextView tvTop;
	private ImageView ivReturn;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_experience_userule);
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {

	}
	
	@Override
	public void InstanceAfter() {

	}

	@Override
	public void initView() {
		tvTop = (TextView) findViewById(R.id.tvTop);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop.setText("体验金使用规则");
		// The back icon only finishes this activity; no result is set for the caller.
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExperienceUseRuleActivtiy.this.finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExperienceUseRuleActivtiy"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExperienceUseRuleActivtiy"); // 统计页面
		MobclickAgent.onResume(this);
	}

}
