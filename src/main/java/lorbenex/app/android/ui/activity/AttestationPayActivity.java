/*
 * Shows a static "认证支付" screen with a title, a back image that closes it, and Umeng page tracking
 * around pause and resume.
 */
package lorbenex.app.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;

public class AttestationPayActivity extends BaseActivity{
	private TextView tvTop;
	private ImageView ivReturn;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_attestationpay);
		// Registers this screen with ScreenManager as soon as the layout is set.
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void InstanceAfter() {
	}

	@Override
	public void Instancebefore() {
	}
	
	@Override
	public void initView() {
		tvTop=(TextView) findViewById(R.id.tvTop);
		ivReturn=(ImageView) findViewById(R.id.ivReturn);
		tvTop.setText("认证支付");
		ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page name matches the one in onResume so each view is counted as one start and end
		// pair.
		MobclickAgent.onPageEnd("AttestationPayActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AttestationPayActivity");
		MobclickAgent.onResume(this);
	}
}
