/*
 * Shows a bond product: after one second it animates the progress bar once, and while the user
 * types it shows an expected return of 0.2 times the entered whole number. The details row saves
 * and passes bond_sign "4" to the more-details screen, the back arrow closes the screen, and
 * onResume/onPause report page start and end to analytics.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;

public class ProductBondDetail extends BaseActivity {

    private Context context;
    private RelativeLayout rl_detail_more;
    private TextView ed_number;
    private TextView tv_yuqi;
    private ProgressBar pb_progressbar;
    private TextView tv_jiaxiquan;


    @Override
    public void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_product_bond_detail);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        ed_number = (TextView) findViewById(R.id.et_input);
        tv_yuqi = (TextView) findViewById(R.id.tv_yuqi);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);
        rl_detail_more = (RelativeLayout) findViewById(R.id.rl_detail_more);

        tv_jiaxiquan = (TextView) findViewById(R.id.tv_jiaxiquan);
    }

    @Override

    public void InstanceAfter() {
        final Integer max = 3000;
        Timer timer = new Timer();
        // The task runs once, 1000 ms after scheduling, on the Timer's own thread. Its loop sets
        // 3, 6, … 78, 81: 27 steps 50 ms apart, about 1.35 s in all, ending at 81.
        timer.schedule(new TimerTask() {


            public void run() {

                // animate the progress bar in steps of 3 up to just over 80
                int i = 0;
                while (i <= 80) {
                    i = i + 3;
                    pb_progressbar.setProgress(i);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Stops the Timer's thread once its single task has finished.
                timer.cancel();




            }
        }, 1000);

        ed_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-reads the whole field text on each edit, so pasted text and deletions are
                // handled the same way as typed digits.
                String s2 = ed_number.getText().toString();
                DecimalFormat df = new DecimalFormat("#.00");
                // Accepts only digit strings that contain at least one non-zero digit. For
                // example, "007" passes, while "0", "" and "1.5" fail and hide the return text.
                if (!TextUtils.isEmpty(s2) && Pattern.matches("^[0-9]*[1-9][0-9]*$", s2)) {
                    tv_yuqi.setVisibility(View.VISIBLE);
                    Double d1 = Double.valueOf(s2);
                    Double d2 = 0.2;
                    // Example: "1500" gives 1500 × 0.2 = 300.0, shown with two decimals as 300.00.
                    Double d4 = Double.valueOf(d1 * d2);
                    tv_yuqi.setVisibility(View.VISIBLE);

                    tv_yuqi.setText("预期收益" + String.format("%.2f", d4) + "元");
                } else {
                    tv_yuqi.setVisibility(View.GONE);
                }

            }
        });
        rl_detail_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same "4" is saved to preferences and also passed as an extra.
                SharedPreferenceUtil.putInfoString(context, "bond_sign", "4");
                Intent intent = new Intent(ProductBondDetail.this, ProductDetailMoreActivity.class);
                intent.putExtra("bond_sign", "4");
                startActivity(intent);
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
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductBondDetail"); //手动统计页面("ProductBondDetail"为页面名称，可自定义)
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Paired with onPageEnd in onPause, so each visible period is reported under
        // "ProductBondDetail".
        MobclickAgent.onPageStart("ProductBondDetail"); //统计页面
        MobclickAgent.onResume(this);
    }


}
