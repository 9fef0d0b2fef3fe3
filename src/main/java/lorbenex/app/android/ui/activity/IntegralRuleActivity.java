/*
 * Shows the points rules from a fixed layout with a title and a back button. Apart from closing,
 * its only behaviour is page-view and session analytics in onResume and onPause.
 */
package lorbenex.app.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;

/**
 * 积分规则
 * 
 */
public class IntegralRuleActivity extends BaseActivity {
	private ImageView ivReturn;
	private TextView tvTop;
	
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_integral_rule);
		ScreenManager.getScreenManager().pushActivity(IntegralRuleActivity.this);
	}

	@Override
	public void Instancebefore() {
		// Views are looked up here, which needs the layout set in loadViewLayout to be in place
		// first.
		tvTop = (TextView) findViewById(R.id.tvTop);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop.setText("积分规则");
		ivReturn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				IntegralRuleActivity.this.finish();
			}
	     });
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void InstanceAfter() {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IntegralRuleActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IntegralRuleActivity");
		MobclickAgent.onResume(this);
	}

}
