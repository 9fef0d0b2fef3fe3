/*
 * Shows the risk-assessment ("风险评估") intro screen, with a back image that closes it and a start
 * image that opens QuestionAnsweringActivity. Instancebefore reads the "aginAnswer" intent extra,
 * initView sets the title and finds the start image, and InstanceAfter, which needs that view,
 * attaches both click handlers. Umeng page tracking runs around pause and resume.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.ScreenManager;

public class AssetAllocationActivity extends BaseActivity{
	private Context context;
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
private ImageView iv_start;
private String aginAnswer;
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_zichanpei);
		context=this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		// Holds null when the launching intent has no "aginAnswer" extra.
		aginAnswer=getIntent().getStringExtra("aginAnswer");
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tvTop)).setText("风险评估");
        iv_start=(ImageView) findViewById(R.id.ivStart);
        
        
	}

	@Override
	public void InstanceAfter() {
		iv_start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap that ButtonClickUtils.isFastDoubleClick reports as a fast repeat starts
				// nothing, so a quick double tap does not open the questions screen twice.
				if(!ButtonClickUtils.isFastDoubleClick()){
					Intent intent=new Intent(AssetAllocationActivity.this,QuestionAnsweringActivity.class);
					startActivity(intent);
				}
			}
		});
		 findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
        
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated main menu be shown.
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the Umeng page view and session; onResume starts them again under the same name.
		MobclickAgent.onPageEnd("AssetAllocationActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AssetAllocationActivity");
		MobclickAgent.onResume(this);
	}
}
