/*
 * Dialog-style screen that shows a title and message taken from the launching intent's extras. The
 * dismiss button and the back key both finish it with the same pair of animations.
 */
package lorbenex.app.android.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lorbenex.app.android.R;

public class DialogActivity extends BaseActivity {
    private TextView tvTitle, tvContent;
    private Button bt_dismiss;
    
    private String title,message;
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_dialog);
    }

    @Override
    public void Instancebefore() {
        
    }

    @Override
    public void initView() {
        // If the extras are missing, title and message stay null, and setText then shows empty
        // text.
        if (getIntent()!=null){
            title = getIntent().getStringExtra("title");
            message = getIntent().getStringExtra("message");
        }

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        bt_dismiss = (Button) findViewById(R.id.bt_dismiss);
        //设置标题
        tvTitle.setText(title);
        //设置内容
        tvContent.setText(message);
        //点击结束
        bt_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogActivity.this.finish();
				// overridePendingTransition is called right after finish so the custom animation
				// applies to this close.
				DialogActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});
    }

    @Override
    public void InstanceAfter() {
        
    }

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			DialogActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}
		// Returning true for every key consumes all key-up events, not only back.
		return true;
	}
}
