/*
 * Shows a loan's repayment schedule as a vertical timeline and lets the user repay one
 * installment. getView binds each BorrowBean.BorrowList item to a recycled row, styles it by
 * button_code, and shows the repay button only for code "1". Tapping that button opens a password
 * dialog that showPassword builds once and then reuses. The dialog stores the tapped item in
 * refundItem and the checked password in buypassword, then calls getSubmit. getSubmit signs and
 * sends the repayment request and, on success, reports back through the OnClickListener that the
 * hosting Context must implement.
 */
package lorbenex.app.android.ui.usercenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BorrowBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 还款计划
 *
 */
public class BorrowDetailAdapter extends BaseAdapter{
	
	private ArrayList<BorrowBean.BorrowList> list;
	private Context context;
	private EditText ed_password;
	/**
	 * Created on the first showPassword call and kept for the adapter's lifetime, so every later
	 * repay tap reuses the same dialog and ed_password.
	 */
	private Dialog psdDialog;
	private String buypassword;
	/**
	 * The item whose repay button was tapped last; the confirm listener, which is set only once,
	 * reads it.
	 */
	private BorrowBean.BorrowList refundItem;
	
	private String bao_user_id;
	private String access_token;
	private String ifset;
    private String islogin;
	private String versionName;
	private String appver_code;
	
	private OnClickListener mOnClickListener;

	public BorrowDetailAdapter(ArrayList<BorrowBean.BorrowList> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// The cast fails at construction with ClassCastException unless the Context also
		// implements BorrowDetailAdapter.OnClickListener.
		mOnClickListener=(OnClickListener) context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a new row inflates its views once and keeps them in a ViewHolder tag,
		// and a reused row fetches that holder instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_borrow_detail, null);
			holder.tvYear = (TextView) convertView.findViewById(R.id.tvYear);
			holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			holder.ivLine = (ImageView) convertView.findViewById(R.id.ivLine);
			holder.ivLineTop = (ImageView) convertView.findViewById(R.id.ivLineTop);
			holder.ivLineBottom = (ImageView) convertView.findViewById(R.id.ivLineBottom);
			holder.tvDot = (TextView) convertView.findViewById(R.id.tvDot);
			holder.tvBenjin = (TextView) convertView.findViewById(R.id.tvBenjin);
			holder.tvLiXi = (TextView) convertView.findViewById(R.id.tvLiXi);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
			holder.ivDetail = (ImageView) convertView.findViewById(R.id.ivDetail);
			holder.btRefund = (Button) convertView.findViewById(R.id.btRefund);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BorrowBean.BorrowList borrowList = list.get(position);
		holder.tvYear.setText(borrowList.period_time_year);
		holder.tvMonth.setText(borrowList.period_time);
		holder.tvMoney.setText("¥"+borrowList.periods_all_money);
		holder.tvBenjin.setText("本金："+ borrowList.money);
		holder.tvLiXi.setText("利息："+ borrowList.interest);
		
		// mutate() gives this row's dot its own drawable state, so setting its color does not
		// recolor the dots of rows that share the same background. The cast assumes tvDot's
		// background is a GradientDrawable.
		GradientDrawable gdDot = (GradientDrawable) holder.tvDot.getBackground().mutate();
		
		// Each branch sets the visibility of btRefund, tvDetail and ivDetail and all text colors,
		// because a recycled row still carries the previous item's state. A button_code outside
		// "0" to "4" matches no branch and leaves that earlier state in place, and a null
		// button_code throws.
		if (borrowList.button_code.equals("0")) {
			//待还款
			holder.btRefund.setVisibility(View.GONE);
			holder.tvDetail.setVisibility(View.GONE);
			holder.ivDetail.setVisibility(View.VISIBLE);
			holder.ivDetail.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_wait));
			
			gdDot.setColor(Color.parseColor("#666666"));
			holder.tvYear.setTextColor(Color.parseColor("#666666"));
			holder.tvMonth.setTextColor(Color.parseColor("#666666"));
			holder.tvMoney.setTextColor(Color.parseColor("#737373"));
			holder.tvBenjin.setTextColor(Color.parseColor("#777777"));
			holder.tvLiXi.setTextColor(Color.parseColor("#777777"));
			
		}else if (borrowList.button_code.equals("1")) {
			//待还款
			holder.tvDetail.setVisibility(View.GONE);
			holder.ivDetail.setVisibility(View.GONE);
			holder.btRefund.setVisibility(View.VISIBLE);
			gdDot.setColor(Color.parseColor("#999999"));
			holder.tvYear.setTextColor(Color.parseColor("#666666"));
			holder.tvMonth.setTextColor(Color.parseColor("#666666"));
			holder.tvMoney.setTextColor(Color.parseColor("#555555"));
			holder.tvBenjin.setTextColor(Color.parseColor("#555555"));
			holder.tvLiXi.setTextColor(Color.parseColor("#555555"));
		}else if (borrowList.button_code.equals("2")) {
			//	已还款
			holder.btRefund.setVisibility(View.GONE);
			holder.tvDetail.setVisibility(View.GONE);
			
			gdDot.setColor(Color.parseColor("#D0D0D0"));
			holder.ivDetail.setVisibility(View.VISIBLE);
			holder.ivDetail.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_already));
			
			holder.tvYear.setTextColor(Color.parseColor("#D0D0D0"));
			holder.tvMonth.setTextColor(Color.parseColor("#D0D0D0"));
			holder.tvMoney.setTextColor(Color.parseColor("#D0D0D0"));
			holder.tvBenjin.setTextColor(Color.parseColor("#D0D0D0"));
			holder.tvLiXi.setTextColor(Color.parseColor("#D0D0D0"));
		}else if (borrowList.button_code.equals("3")) {
			//	审核中
			holder.btRefund.setVisibility(View.GONE);
			holder.ivDetail.setVisibility(View.GONE);
			
			gdDot.setColor(Color.parseColor("#c1c1c1"));
			holder.tvDetail.setVisibility(View.VISIBLE);
			holder.tvDetail.setText("审核中");
			holder.tvDetail.setTextColor(Color.parseColor("#FFAB28"));
			
			holder.tvYear.setTextColor(Color.parseColor("#999999"));
			holder.tvMonth.setTextColor(Color.parseColor("#999999"));
			holder.tvMoney.setTextColor(Color.parseColor("#999999"));
			holder.tvBenjin.setTextColor(Color.parseColor("#999999"));
			holder.tvLiXi.setTextColor(Color.parseColor("#999999"));
		}else if (borrowList.button_code.equals("4")) {
			//	逾期
			holder.btRefund.setVisibility(View.GONE);
			holder.tvDetail.setVisibility(View.VISIBLE);
			holder.ivDetail.setVisibility(View.GONE);
			
			holder.tvDetail.setText("已逾期");
			holder.tvDetail.setTextColor(Color.parseColor("#DB4942"));
			
			gdDot.setColor(Color.parseColor("#DB4942"));
			holder.tvYear.setTextColor(Color.parseColor("#DB4942"));
			holder.tvMonth.setTextColor(Color.parseColor("#DB4942"));
			holder.tvMoney.setTextColor(Color.parseColor("#666666"));
			holder.tvBenjin.setTextColor(Color.parseColor("#666666"));
			holder.tvLiXi.setTextColor(Color.parseColor("#666666"));
		}
		
		
		// These three cases draw the timeline connector. With three items, row 0 shows only the
		// bottom segment, row 1 the full line and row 2 only the top segment. With a single item,
		// position 0 is tested first, so only the bottom segment shows.
		if (position == 0) {
			holder.ivLineBottom.setVisibility(View.VISIBLE);
			holder.ivLine.setVisibility(View.GONE);
			holder.ivLineTop.setVisibility(View.GONE);
		}else if (position == list.size()-1) {//最后一个
			holder.ivLineBottom.setVisibility(View.GONE);
			holder.ivLine.setVisibility(View.GONE);
			holder.ivLineTop.setVisibility(View.VISIBLE);
		}else {
			holder.ivLineBottom.setVisibility(View.GONE);
			holder.ivLine.setVisibility(View.VISIBLE);
			holder.ivLineTop.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind so that a recycled button repays the item now
		// shown in its row, captured through the final borrowList.
		holder.btRefund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPassword(borrowList);
			}
		});
		
		return convertView;
	}

	
	private class ViewHolder {
		TextView tvYear;
		TextView tvMonth;
		ImageView ivLine;
		ImageView ivLineTop;
		ImageView ivLineBottom;
		TextView tvDot;
		TextView tvBenjin;
		TextView tvLiXi;
		TextView tvDetail;
		ImageView ivDetail;
		Button btRefund;
		TextView tvMoney;
	}
	
	/**
	 * Drops input only when the inserted text is exactly one space, which is what a typed space
	 * produces. Returning null keeps any other input, so pasted text with spaces inside passes
	 * through; trim() later removes only leading and trailing spaces.
	 */
	private InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (source.equals(" ")) {
				return "";
			}
			return null;
		}
	};
	
	private void showPassword(final BorrowBean.BorrowList borrowList) {
		
		// A fresh view is inflated on every call, but it is only attached when the dialog is first
		// built; later calls ignore it.
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_password, null);
		refundItem = borrowList;
		if (psdDialog == null) {
			psdDialog = new Dialog(context);
			final TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
			TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
			ed_password = (EditText) dialogView.findViewById(R.id.ed_password);
			ed_password.setFilters(new InputFilter[] { filter });
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (psdDialog != null) {
						psdDialog.cancel();
					}
				}
			});
			ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Consumes only a hardware Enter key event, so Enter does not act on the
					// field. IME actions arrive with a null event and return false.
					return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				}
			});
			// This listener is set only on the first call, so it reads the item to repay from
			// refundItem, which every call updates.
			tvConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ButtonClickUtils.isFastDoubleClick()){
						return;
					}
					String password = ed_password.getText().toString().trim();
					// Accepts 6 to 18 characters from letters, digits and the symbols in the
					// class. For example, "abc12" fails on length, "abc&123" fails because '&' is
					// not allowed, and "abc123!" passes.
					if (password.length() < 6 || !password.matches("[A-Za-z0-9!@#$%^*_]+") || password.length() > 18
							|| TextUtils.isEmpty(password)) {
						ToastUtils.showToast(context, "请正确填写交易密码");
						ed_password.requestFocus();
						return;
					}
					// The password is kept in a field because getSubmit reads it from there rather
					// than taking it as a parameter.
					buypassword = password;
					psdDialog.cancel();
					getSubmit(refundItem);
				}
			});

			DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back closes the dialog and returns true, so the key is consumed and does not
					// also reach the activity.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (psdDialog != null) {
							psdDialog.cancel();
						}
						return true;
					}
					return false;
				}
			};
			psdDialog.setOnKeyListener(onKeyListener);
			// The no-title feature is requested before setContentView, because Android requires
			// window features to be requested before content is added.
			psdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			psdDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}else {
			// A reused dialog has its field cleared, so the password from the previous repayment
			// does not reappear.
			ed_password.setText("");
		}
		psdDialog.setCanceledOnTouchOutside(false);
		psdDialog.show();
	}
	
	/**
	 * Implemented by the hosting Context. getSubmit calls setSelectedNum(1) after the server
	 * accepts a repayment.
	 */
	public interface OnClickListener {
		void setSelectedNum(int selectedNum);
	}
	
	public void getSubmit(BorrowBean.BorrowList borrowList) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Session values are re-read on every call, so the request uses whatever token is stored
		// when the user confirms.
		islogin=SharedPreferenceUtil.getInfoString(context, "is_login");
		ifset=SharedPreferenceUtil.getInfoString(context, "ifset");
		versionName=SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id=SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token=SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code=SharedPreferenceUtil.getInfoString(context, "appver_code");
		map.put("app_device", "1");
		map.put("app_ver",versionName);
		// The user id and token are added only when is_login is non-empty and not "3". Otherwise
		// the request carries no session fields.
		if (!TextUtils.isEmpty(islogin)&&!islogin.equals("3")) {
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
		}
		map.put("p_id", borrowList.id );
		map.put("pass_deal", buypassword);
		map.put("pay_type", "2");
		// The signature is taken over the parameters above before signMsg itself is added, so the
		// password is part of the signed input.
		String url = Httphelp.getPaixu(context, map,appver_code);
		map.put("signMsg", url);
		String exURL = CommonController.getInstance().getResult(YxbaoUrl.public_url + "promptly_repay_money", map);
		// The constructor argument sets a 10000 ms timeout, and a cached reply expires after 1000
		// ms.
		HttpUtils httpUtils = new HttpUtils(10*1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, exURL, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String s = responseInfo.result;
				LogUtil.Log(s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					// optInt returns 0 when "request" is missing or not numeric, so such replies
					// show the server's msg instead of reporting success.
					int request = jsonObject.optInt("request");
					if (request == 1) {
						mOnClickListener.setSelectedNum(1);
					} else {
						ToastUtils.showToast(context, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
