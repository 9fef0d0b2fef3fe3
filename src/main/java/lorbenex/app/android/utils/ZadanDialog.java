/*
 * Draw dialog whose layout, zadan_dialog, is set in onCreate, which Android runs once when the
 * dialog is first shown. The listeners are therefore wired then, and a reshown instance keeps
 * them. The caller's listener goes on image_huodong, the close image stores ifzadan as "1" before
 * dismissing, and the rule text opens ZaruleActivity.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.ZaruleActivity;

public class ZadanDialog extends Dialog {

	String title;
	Context context;
	View view;
	View.OnClickListener onClickListener;

	public ZadanDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.MyDialognull);
		this.context = context;
		this.onClickListener = onClickListener;
	}

	public ZadanDialog(Context context, String msg,
                       View.OnClickListener onClickListener) {
		super(context, R.style.MyDialognull);
		TextView addView = new TextView(context);
		addView.setText(msg);
		addView.setTextColor(context.getResources().getColor(
				R.color.alert_body_font_color));
		// sp
		addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		addView.setPadding(10, 20, 10, 20);
		this.context = context;
		this.view = addView;
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zadan_dialog);
		TextView ruleIntegral = (TextView) this.findViewById(R.id.tv_rule);
		// The caller's listener is attached only here, so assigning onClickListener after the
		// first show does not reach the view.
		this.findViewById(R.id.image_huodong).setOnClickListener(onClickListener);

		this.findViewById(R.id.imageguanbi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    // Same key and value that ZaDanUtils's handler stores after a successful
                    // submit, so closing the dialog and finishing the draw leave the same flag.
                    SharedPreferenceUtil.putInfoString(context, "ifzadan", "1");
                    dismiss();
                }
			}
		});
		ruleIntegral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent(context, ZaruleActivity.class);
					context.startActivity(intent);
				}
			}
		});
	}
}
