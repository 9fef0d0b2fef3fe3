/*
 * Shows the outcome of an early full-repayment request, chosen by the "type" intent extra: "1"
 * means under review, "2" succeeded and "3" failed, each with its own icon, message and detail
 * string. Any other value leaves those views as the layout defines them. The return icon closes
 * the screen, and the phone icon opens a dialog whose confirm action opens the dialer with the
 * hotline number.
 */
package lorbenex.app.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.MyDialog;

/**
 * @Description: 还款操作结束后的结果显示界面
 */
public class RepaymentResultActivity extends BaseActivity {

    private ImageView ivIcon;
    private TextView tvMessage;
    private TextView tvDetail;
    private TextView tvTop;
    private ImageView ivReturn;
    private ImageView ivCallPhone;
    private String type; //1，审核中，2，已成功，3，审核失败
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_repayment_result);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        // type and title come from the launching intent. type is compared with equals below, so
        // the intent has to carry it.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
        }
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvDetail = (TextView) findViewById(R.id.tvDetail);

        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        ivCallPhone = (ImageView) findViewById(R.id.ivCallPhone);

        tvTop.setText("借款详情");

        // The phone icon is shown for every result type, not just for failures.
        ivCallPhone.setVisibility(View.VISIBLE);
        if (type.equals("1")) {
            ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_examine));
            tvMessage.setText("已提交【提前全部还款】申请，审核中...");
            tvDetail.setText(R.string.repayment_wait);
        } else if (type.equals("2")) {
            ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_repay_success));
            tvMessage.setText("您已经成功【提前全部还款】");
            tvDetail.setText(R.string.repayment_success);
        } else if (type.equals("3")) {
            ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_fail));
            tvMessage.setText("【提前全部还款】审核失败");
            tvDetail.setText(R.string.repayment_fail);
        } else {

        }


        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitDialog();
            }
        });
    }

    private void quitDialog() {
        TextView tv = new TextView(this);
        tv.setText("400-0000-000");
        tv.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        tv.setTextSize(15);
        new MyDialog(this, "客服电话", "400-0000-000", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                dismiss();
            }
        }).show();
    }

    @Override
    public void InstanceAfter() {

    }
}
