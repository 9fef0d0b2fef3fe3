/*
 * Binds a bank card to the signed-in account. It prefills the real name, bank and card number from
 * the server, lets the user pick a bank from a server list, and sends the choice for binding. Each
 * request fills the inherited map with values read from shared preferences, adds a signMsg from
 * Httphelp.getPaixu and sends a GET with HttpUtils. Successful replies are parsed with Gson and
 * passed to the handler, whose what code picks the screen update. Three text watchers keep the
 * submit button in step with the name, bank and card fields, and a successful bind opens
 * PayActivity and closes this screen.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.AddressCityListResp;
import lorbenex.app.android.bean.AddressProvinceListResp;
import lorbenex.app.android.bean.BankListResp;
import lorbenex.app.android.bean.BankNameResp;
import lorbenex.app.android.bean.BankinfosResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.BankAdapter;
import lorbenex.app.android.utils.BankCardNum;
import lorbenex.app.android.utils.BankTestclass;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ScreenManagerPay;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.AddressLayout;
import lorbenex.app.android.view.widget.BankSelectLayout;

/**
 * Callbacks share state through fields: the watchers write name, bank and bankNumber, the handler
 * and bank dialog write bankcode and bankname, and getSubmit reads them all.
 */
public class BankAttestationActivity extends BaseActivity {
	private ImageView ivReturn,ivDeletebank,iv_delete;
	private TextView tvTop, tv_bank,tv_address,tv_contactService;
	private EditText et_name,et_bankNumber;
	private Button but_submit;
	/**
	 * bank, name and bankNumber hold the trimmed field texts as last seen by the watchers, with
	 * spaces removed from bankNumber. versionName, appver_code, access_token and bao_user_id come
	 * from shared preferences and go into every request.
	 */
	private String bank,name,bankNumber,versionName,appver_code;
	/**
	 * address is decoded and sent as the province by getAddressCitys.
	 */
	private String auth_bank_number,address,access_token,bao_user_id,versionNameNoV;
	/**
	 * Bank entries from the get_bank_name reply; the handler appends to this list and the
	 * selection dialog's adapter displays it.
	 */
	private ArrayList<BankListResp.BankListName> list = new ArrayList<BankListResp.BankListName>();
	private BankSelectLayout bankSelectLayout;
	private AddressLayout addressLayout;
	/**
	 * Code and display name of the chosen bank, sent as bank_id and bank_name on submit; set
	 * either from the prefilled card info or by the selection dialog's confirm button.
	 */
	private String bankcode,bankname;
	private Context context;
	private MyDialog myDialog;
	private MyPayDialog mypaydia;
	private CustomToast customToast;
	/**
	 * Assigns context here, and Instancebefore and InstanceAfter read it for preferences, toasts
	 * and network checks, so this method has to run before them.
	 */
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_bank_attestation);
		this.context = this;
		ScreenManager.getScreenManager().pushActivity(this);
		ScreenManagerPay.getScreenManager().pushActivity(this);
	}

	/**
	 * Loads the values every request needs, once; a token changed elsewhere while this screen is
	 * open is not picked up here.
	 */
	@Override
	public void Instancebefore() {
		versionName = SharedPreferenceUtil.getInfoString(context,
				"versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context,
				"appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context,
				"access_token");
		bao_user_id = SharedPreferenceUtil.getInfoString(context,
				"bao_user_id");
		auth_bank_number = SharedPreferenceUtil.getInfoString(context,
				"auth_bank_number");
	}

	/**
	 * Only looks up views; text and listeners are attached in InstanceAfter, so these fields must
	 * be filled before that runs.
	 */
	@Override
	public void initView() {
		customToast = new CustomToast(context);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_bankNumber = (EditText) findViewById(R.id.et_bankNumber);
		et_name  = (EditText) findViewById(R.id.et_name);		
		but_submit = (Button) findViewById(R.id.but_submit);
		ivDeletebank = (ImageView)findViewById(R.id.ivDeletebank);
		iv_delete = (ImageView)findViewById(R.id.ivDelete);
		tv_contactService = (TextView) findViewById(R.id.tv_contactService);	
		}

	@Override
	public void InstanceAfter() {
		tvTop.setText("绑定银行卡");
		// Clear-icon and space formatting are attached to the card field before the watchers
		// below; the card watcher removes the spaces again so its checks do not count them.
		DeleteclearContent.clearContent(et_bankNumber,
				ivDeletebank);
		BankCardNum.getBankCardNum().bankCardNumAddSpace(
				this.et_bankNumber);
		ivReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Opening the bank picker needs a fresh list from the server; the fast-double-click guard
		// keeps two quick taps from starting two requests that would each open a dialog.
		tv_bank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkHelp.isNetworkAvailable(context)) {
					if (!ButtonClickUtils.isFastDoubleClick()) {	
						getBank();
					}
				}else{
					customToast.show("网络已断开，请连接后重试。", 10);
				}
			}
		});
		// Prefills the form from the server on entry; with no network the form stays empty and
		// only a toast is shown.
		if (NetworkHelp.isNetworkAvailable(context)) {		
			getBankinfo();
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
		}
		tv_contactService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quitDialog();
			}
		});

		// 监听文本框中得内容
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	
				// Reads the field itself rather than s; the cached value is also used by the other
				// two watchers, which never read et_name.
				name = et_name.getText().toString().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(name)  && !TextUtils.isEmpty(bank) && !TextUtils.isEmpty(bankNumber)){
                	// This watcher tests the card only by length, 16 or 19 characters after space
                	// removal: "6222 0212 3456 7890" becomes 16 digits and passes. The other two
                	// watchers use BankTestclass.luhmCheck instead.
                	if((checkName(name)||name.contains("*")) && (bankNumber.length()==16||bankNumber.length()==19)){
                		but_submit.setBackground(getResources().getDrawable(R.drawable.button_orange));
                		// setOnClickListener replaces the previous listener on every change, so
                		// the button's action always matches the latest check.
                		but_submit.setOnClickListener(new OnClickListener() {
 							@Override
 							public void onClick(View view) {
 								if (NetworkHelp.isNetworkAvailable(context)) {
 									if (!ButtonClickUtils.isFastDoubleClick()) {
 										getSubmit();
 										
 									}
 								} else {
 									customToast.show("网络已断开，请连接后重试。", 10);
 								}
 							}
 						});
                	}
                	else{
                		but_submit.setBackground(getResources().getDrawable(R.drawable.buttoncode));
                		// The empty listener replaces any earlier getSubmit listener, and that is
                		// what stops submission; the drawable only changes the look.
                		but_submit.setOnClickListener(new OnClickListener() {
 							@Override
 							public void onClick(View view) {
 							}
 						});
                	}
                }
                else{
                	but_submit.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					but_submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
                }				
			}
			});
		
		// Fires when tv_bank is set by the prefill handler or by the bank dialog rather than by
		// typing. It applies the shared rule with luhmCheck, whose result is compared to the
		// string "true".
		tv_bank.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				bank = tv_bank.getText().toString().trim();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(name)  && !TextUtils.isEmpty(bank) && !TextUtils.isEmpty(bankNumber)){
                	if((checkName(name)||name.contains("*")) && BankTestclass.luhmCheck(bankNumber).equals("true")){
                		but_submit.setBackground(getResources().getDrawable(R.drawable.button_orange));
                		but_submit.setOnClickListener(new OnClickListener() {
 							@Override
 							public void onClick(View view) {
 								if (NetworkHelp.isNetworkAvailable(context)) {
 									if (!ButtonClickUtils.isFastDoubleClick()) {
 										getSubmit();
 										
 									}
 								} else {
 									customToast.show("网络已断开，请连接后重试。", 10);
 								}
 							}
 						});
                	}
                	else{
                		but_submit.setBackground(getResources().getDrawable(R.drawable.buttoncode));
                		but_submit.setOnClickListener(new OnClickListener() {
 							@Override
 							public void onClick(View view) {
 							}
 						});
                	}
                }
                else{
                	but_submit.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					but_submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
                }				
			}
			});
		
		// Applies the shared rule with luhmCheck on each edit of the card number, including the
		// formatter's own edits.
		et_bankNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Spaces added by the formatter are removed, so "6222 0212 3456 7890" is stored as
				// 16 characters; this stripped value is what getSubmit saves and sends.
				bankNumber = et_bankNumber.getText().toString().trim().replaceAll(" ", "");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 if (!TextUtils.isEmpty(name)  && !TextUtils.isEmpty(bank) && !TextUtils.isEmpty(bankNumber)){
	                	if((checkName(name)||name.contains("*")) && BankTestclass.luhmCheck(bankNumber).equals("true")){
	                		but_submit.setBackground(getResources().getDrawable(R.drawable.button_orange));
	                		but_submit.setOnClickListener(new OnClickListener() {
	 							@Override
	 							public void onClick(View view) {
	 								if (NetworkHelp.isNetworkAvailable(context)) {
	 									if (!ButtonClickUtils.isFastDoubleClick()) {
	 										getSubmit();
	 										
	 									}
	 								} else {
	 									customToast.show("网络已断开，请连接后重试。", 10);
	 								}
	 							}
	 						});
	                	}
	                	else{
	                		but_submit.setBackground(getResources().getDrawable(R.drawable.buttoncode));
	                		but_submit.setOnClickListener(new OnClickListener() {
	 							@Override
	 							public void onClick(View view) {
	 							}
	 						});
	                	}
	                }
	                else{
	                	but_submit.setBackground(getResources().getDrawable(R.drawable.buttoncode));
						but_submit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						});
	                }		
			}
			
			});
		// Opens the address flow by first asking the server for provinces, with the same network
		// and double-tap guards as the bank picker.
		tv_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkHelp.isNetworkAvailable(context)) {
					if (!ButtonClickUtils.isFastDoubleClick()) {
						getAddressProvince();						
					}
				}else{
					customToast.show("网络已断开，请连接后重试。", 10);
				}
			}
		});
	}
	
	/**
	 * Paired with onResume under the same page name, so the analytics page session opens and
	 * closes with the screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BankAttestationActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BankAttestationActivity");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 获取银行卡信息
	 */
	private void getBankinfo() {
		// Every request method reuses this one map, so it is cleared first; otherwise keys such as
		// bank_number from an earlier call would be sent and signed again.
		map.clear();
		// 提示框
		showHud("加载中...");
		map.put("app_device", "1");    
		map.put("app_ver", versionName); 
		map.put("access_token",access_token); 
		map.put("bao_user_id", bao_user_id);     
		// 对参数串进行加密
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String uri = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "get_u_bankcard_info", map);
		Log.i("aaa", "getbankinfo获取银行卡信息 ===========");
		HttpUtils http = new HttpUtils();
		// Timeout is 15 000 ms, and a GET reply may be served from HttpUtils' cache for up to 1000
		// ms.
		http.configTimeout(15 * 1000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {		
				customToast.show("网络不给力，请稍后再试。", 10);
				dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String json = result.result;
				// The loading indicator is hidden before parsing, so it closes even when the reply
				// is not valid JSON.
				dismiss();
				Log.i("aaa", "请求的数据====" + json.length());				
				try {
					JSONObject jsonObject = new JSONObject(json);
					String request = jsonObject.getString("request");
					String msg = jsonObject.getString("msg");
					// "1" carries full card info for handler what 2, and "3" carries only the real
					// name for what 4. "0" shows the server message. Any other code leaves the
					// form as it is, and a missing request or msg key ends in the JSONException
					// catch.
					if (request.equals("1")) {
						Gson gson = null;
						gson = new GsonBuilder()
								.enableComplexMapKeySerialization().create();
						BankinfosResp baseResp1 = gson.fromJson(json,
								BankinfosResp.class);
						Message message = new Message();
						message.obj = baseResp1;
						message.what = 2;
						// dispatchMessage calls handleMessage directly on the current thread
						// instead of queueing it, so the form is updated before onSuccess returns.
						handler.dispatchMessage(message);
					} else if (request.equals("0")) {
						customToast.show(msg, 10);
					}else if (request.equals("3")){
						Gson gson = null;
						gson = new GsonBuilder()
								.enableComplexMapKeySerialization().create();
						BankNameResp baseResp1 = gson.fromJson(json,
								BankNameResp.class);
						Message message = new Message();
						message.obj = baseResp1;
						message.what = 4;
						handler.dispatchMessage(message);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	// 提交按钮
		private void getSubmit() {
			map.clear();
			// The stripped card number is saved before the request goes out, so it stays stored
			// even when binding fails.
			SharedPreferenceUtil.putInfoString(context, "bankNumber",bankNumber);
			map.put("app_device", "1");    
			map.put("app_ver", versionName); 
			map.put("access_token",access_token); 
			map.put("bao_user_id", bao_user_id);     
			// bankcode and bankname come from the prefill or from the selection dialog; if neither
			// has run they are still null when put into the map.
			map.put("bank_id", bankcode);  
			map.put("bank_name", bankname);  
			map.put("bank_number", bankNumber);
			// 对参数串进行加密
			String paixu = Httphelp.getPaixu(context, map, appver_code);
			map.put("signMsg", paixu);
			String uri = CommonController.getInstance().getResult(
					YxbaoUrl.public_url + "set_u_bind_bank", map);
			Log.i("aaa", "获取城市信息 ===========");
			HttpUtils http = new HttpUtils();
			http.configTimeout(15 * 1000);
			http.configCurrentHttpCacheExpiry(1000);
			// Unlike getBankinfo, no loading indicator is shown or dismissed for this request.
			http.send(HttpMethod.GET, uri, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String message) {
					customToast.show("网络不给力，请稍后再试。", 10);
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					String json = result.result;
					Log.i("aaa", "请求的数据====" + json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String request = jsonObject.getString("request");
						String msg = jsonObject.getString("msg");
						if (request.equals("1")) {
							// On "1", a pay dialog opens that touching outside cannot close. Its
							// button starts PayActivity with the bank name, the stripped card
							// number and "0" for both ifpay and bank. It then finishes this
							// screen, so going back does not return to the form.
							mypaydia = new MyPayDialog(context, new OnClickListener() {
								@Override
								public void onClick(View view) {		
									Intent intent = new Intent(
													context,
													PayActivity.class);	
												intent.putExtra("bankname", bankname);
												intent.putExtra("bankNumber", bankNumber);	
												intent.putExtra("ifpay", "0");
												intent.putExtra("bank", "0");	
												startActivity(intent);									
									mypaydia.dismiss();	
									finish();
								}
							});
							mypaydia.show();
							mypaydia.setCanceledOnTouchOutside(false);
							
						} else if (request.equals("0")) {
							customToast.show(msg, 10);
							   
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	
	/**
	 * 联系客服
	 */
	@SuppressLint("ResourceAsColor") private void quitDialog() {
		TextView tv = new TextView(context) ;		
		tv.setText("400-000-0000");
		tv.setTextColor(R.color.font_color_4d4d4d);
		tv.setTextSize(15);
		// The dialog shows the service number and its button opens the dialer with it; the shown
		// and dialed numbers are separate literals, so a change must touch both.
		this.myDialog = new MyDialog(context,"客服电话","400-000-0000", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL fills in the dialer with the number and needs no call permission.
				Intent dialIntent2 = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "4000000000"));// 拨打客服电话
				startActivity(dialIntent2);
				myDialog.dismiss();		
			}
		});	
		myDialog.show();
	}
	
	/**
	 * 检查字符是否属于中文汉字或中文标点、全角字符所在的 Unicode 区块
	 *
	 * @param c
	 * @return 属于这些区块返回 true，否则 false
	 */
	public boolean isChinese(char c) {
	    // Tests the character's Unicode block, not its script. CJK punctuation, general
	    // punctuation such as dashes, and full-width forms like 'Ａ' all count, while a lone
	    // surrogate from a supplementary character returns false.
	    Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
	    return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
	            || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
	            || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
	            || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
	            || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
	            || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/**
	 * 检查字符串是否全部由中文字符组成
	 *
	 * @param str
	 * @return 如果都是中文 true else false
	 */

	public boolean checkNameChese(String str) {
	    // Counts the chars that pass isChinese and compares the count with the length: "张三A" gives
	    // 2 against 3 and returns false, and an empty string gives 0 against 0 and returns true.
	    boolean result = false;
	    int chLength = 0;
	    char[] ch = str.toCharArray();
	    for (int i = 0; i < str.length(); i++) {
	        char c = ch[i];
	        if (isChinese(c)) {
	            chLength++;
	        }
	    }
	    if (chLength == str.length()) {
	        result = true;
	    }
	    return result;
	}
	/**
	 * 验证名字：2到10个汉字
	 * @param name
	 * @return
	 */
	public static boolean checkName(String name) {
		// matches() requires the whole string to fit 2 to 10 chars in U+4E00 to U+9FA5: "张三"
		// passes, while one character, eleven characters or a name with a middle dot or space
		// fails. The pattern is compiled again on each call.
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]{2,10}");// 中文
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
	}
	/*
	 * 获取城市信息
	 */
	private void getAddressCity() {
		// Queries cities for a fixed province literal. URLDecoder.decode returns it unchanged
		// because it holds no '%' or '+', and the catch exists only because decode declares
		// UnsupportedEncodingException.
		map.clear();
		try {
			String city  = "安徽省";
			    String str=URLDecoder.decode(city,"UTF-8");      
				Log.i("aaa", str);
			    
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("access_token", access_token);
			map.put("bao_user_id", bao_user_id);
			map.put("province", str);	
			// 对参数串进行加密
			String paixu = Httphelp.getPaixu(context, map, appver_code);
			map.put("signMsg", paixu);
			String uri = CommonController.getInstance().getResult(
					YxbaoUrl.public_url + "get_bank_city", map);
			Log.i("aaa", "获取城市信息 ===========");
			HttpUtils http = new HttpUtils();
			http.configTimeout(15 * 1000);
			// Replies here may come from the cache for up to 10 000 ms, ten times the expiry used
			// by the other requests.
			http.configCurrentHttpCacheExpiry(1000 * 10);
			http.send(HttpMethod.GET, uri, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String message) {
					ToastUtils
							.showToast(BankAttestationActivity.this, "网络不给力，请稍后再试。");
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					String json = result.result;
					Log.i("aaa", "请求的数据====" + json);
					Gson gson = null;
					gson = new GsonBuilder().enableComplexMapKeySerialization()
							.create();
					AddressCityListResp baseResp1 = gson.fromJson(json,AddressCityListResp.class);
					Message message = new Message();
					message.obj = baseResp1;
					// what 3 is sent without checking request; the handler shows the server
					// message for any code other than "1" and otherwise only hides the indicator.
					message.what = 3;
					handler.dispatchMessage(message);
					Log.i("aaa", baseResp1.request + "");
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取联系地址城市
	 */
	private void getAddressCitys() {
		map.clear();
		try {
			    // decode turns '%xx' sequences and '+' back into characters before the value is
			    // sent as province, so a literal '+' in address becomes a space.
			    String str=URLDecoder.decode(address,"UTF-8");      
				Log.i("aaa", str);
			    
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("access_token", access_token);
			map.put("bao_user_id", bao_user_id);
			map.put("province", str);	
			// 对参数串进行加密
			String paixu = Httphelp.getPaixu(context, map, appver_code);
			map.put("signMsg", paixu);
			String uri = CommonController.getInstance().getResult(
					YxbaoUrl.public_url + "get_bank_city", map);
			Log.i("aaa", "获取城市信息 ===========");
			HttpUtils http = new HttpUtils();
			http.configTimeout(15 * 1000);
			http.configCurrentHttpCacheExpiry(1000 * 10);
			http.send(HttpMethod.GET, uri, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String message) {
					ToastUtils
							.showToast(BankAttestationActivity.this, "网络不给力，请稍后再试。");
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					String json = result.result;	
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(json);
						String request = jsonObject.getString("request");
						String msg = jsonObject.getString("msg");	
						// Unlike getAddressCity, only request "1" reaches the handler, and "0" is
						// handled here with the server message.
						if (request.equals("1")) {
							// 需要的数据
							Log.i("aaa", "请求的数据====" + json);
							Gson gson = null;
							gson = new GsonBuilder().enableComplexMapKeySerialization()
									.create();
							AddressCityListResp baseResp1 = gson.fromJson(json,AddressCityListResp.class);
							Message message = new Message();
							message.obj = baseResp1;
							message.what = 3;
							handler.dispatchMessage(message);
						}else if (request.equals("0")) {
							dismiss();
							customToast.show(msg,10);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}		
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取省份信息
	 */
	private void getAddressProvince() {
		map.clear();
		map.put("app_device", "1");    
		map.put("app_ver", versionName); 
		map.put("access_token",access_token); 
		map.put("bao_user_id", bao_user_id);     
		// 对参数串进行加密
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String uri = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "get_bank_province", map);
		Log.i("aaa", "获取银行卡信息 ===========");
		HttpUtils http = new HttpUtils();
		http.configTimeout(15 * 1000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtils
						.showToast(BankAttestationActivity.this, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String json = result.result;
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(json);
					String request = jsonObject.getString("request");
					String msg = jsonObject.getString("msg");
					
					if (request.equals("1")) {
						// 需要的数据
						Log.i("aaa", "请求的数据====" + json);
						Gson gson = null;
						gson = new GsonBuilder().enableComplexMapKeySerialization()
								.create();
						AddressProvinceListResp baseResp = gson.fromJson(json,
								AddressProvinceListResp.class);
						Message message = new Message();
						message.obj = baseResp;
						// Parsed provinces are handed to the handler as what 5.
						message.what = 5;
						handler.dispatchMessage(message);
					} else if (request.equals("0")) {
						dismiss();
						customToast.show(msg, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获取银行列表
	 */
	private void getBank() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		// 对参数串进行加密
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String uri = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "get_bank_name", map);
		Log.i("aaa", "bank获取银行卡信息 ===========");
		HttpUtils http = new HttpUtils();
		http.configTimeout(15 * 1000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtils
						.showToast(BankAttestationActivity.this, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String json = result.result;
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(json);
					String request = jsonObject.getString("request");
					String msg = jsonObject.getString("msg");
					
					if (request.equals("1")) {
						// 需要的数据
						Log.i("aaa", "请求的数据====" + json);
						Gson gson = null;
						gson = new GsonBuilder().enableComplexMapKeySerialization()
								.create();
						BankListResp baseResp = gson.fromJson(json,
								BankListResp.class);
						Message message = new Message();
						message.obj = baseResp;
						// what 1 makes the handler append the banks to list and open the selection
						// dialog.
						message.what = 1;
						handler.dispatchMessage(message);
						Log.i("aaa", baseResp.request + "");
					} else if (request.equals("0")) {
						dismiss();
						customToast.show(msg, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Branches on what: 1 is the bank list, 2 the full card info, 3 the city reply and 4 the real
	 * name only. Messages arrive through dispatchMessage, so this runs on whichever thread made
	 * that call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 银行列表
				BankListResp baseResp = (BankListResp) msg.obj;
				// A reply without a request value skips the whole branch, including dismiss.
				if (baseResp.request != null) {
					dismiss();
					if (baseResp.request.equals("1")) {
						list.addAll(baseResp.code);
						ShowBank();					
					} else {
						customToast.show(baseResp.msg,
								10);
					}
				}
			} else if(msg.what==3){//获取银行城市信息
				AddressCityListResp baseResp = (AddressCityListResp) msg.obj;
				if (baseResp.request != null) {
					dismiss();
					if (!baseResp.request.equals("1")) {
						customToast.show(baseResp.msg, 10);
					}
				}	
			}else if(msg.what == 2){
				BankinfosResp baseResp = (BankinfosResp) msg.obj;
				if (baseResp.request != null) {
					dismiss();
					if (baseResp.request.equals("1")) {
						// Each setText fires that field's watcher in this order, so the card
						// watcher runs last and is the one that sees all three values. A prefilled
						// name, bank and a card that passes luhmCheck therefore leave the button
						// orange and active.
						et_name.setText(baseResp.code.name_real);
						tv_bank.setText(baseResp.code.bank_name);
						et_bankNumber.setText(baseResp.code.bankcard);
						// The watchers do not read bankcode or bankname, so setting them after the
						// text does not change the button state.
						bankcode = baseResp.code.bank_code;
						bankname = baseResp.code.bank_name;
						// A non-empty real name from the server locks the name field and hides its
						// clear icon; an empty one keeps the field editable and attaches the
						// clear-icon helper.
						if (!TextUtils.isEmpty(baseResp.code.name_real)) {
							iv_delete.setVisibility(View.GONE);
							et_name.setEnabled(false);
						} else {											
							DeleteclearContent.clearContent(et_name, iv_delete);
						}
					} else {
						customToast.show(baseResp.msg, 10);
					}
				}				
			}else if(msg.what == 4){
				BankNameResp baseResp = (BankNameResp) msg.obj;
				// Only request "3" is acted on, which is the only code getBankinfo routes to what
				// 4.
				if (baseResp.request.equals("3")) {		
					et_name.setText(baseResp.code.name_real);
					if (!TextUtils.isEmpty(baseResp.code.name_real)) {
						iv_delete.setVisibility(View.GONE);
						et_name.setEnabled(false);
					} else {
						DeleteclearContent.clearContent(et_name, iv_delete);
					}					
				}				
			}
		}
	};
	
	/**
	 * 弹出银行选择框
	 */
	private void ShowBank() {

		// Reuses the address picker layout; only its first list is filled, with an adapter over
		// the shared bank list.
		final View viewD = getLayoutInflater().inflate(R.layout.address_layout, null);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);

		ListView lv_province = (ListView) viewD.findViewById(R.id.lv_province);
		final ListView lv_city = (ListView) viewD.findViewById(R.id.lv_city);
		TextView tv_title = (TextView) viewD.findViewById(R.id.tv_title);
		tv_title.setText("选择银行");
		final BankAdapter adapter = new BankAdapter(context,list);
		lv_province.setAdapter(adapter);
		lv_province.setOnItemClickListener(new OnItemClickListener() {
		 
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// selectIndex marks the tapped row for the adapter's redraw. This code
					// installs the confirm listener only after a tap, and each tap replaces it.
					adapter.selectIndex = position;
					adapter.notifyDataSetChanged();
					viewD.findViewById(R.id.tv_que).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Reads the adapter's codebank and namebank when confirmed;
									// setting tv_bank fires the bank watcher, which rechecks the
									// submit button.
									bankcode = adapter.codebank;
									bankname = adapter.namebank;
									tv_bank.setText(bankname);
									dialog.cancel();
								}
							});
				}
			});
		
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog is 300 dp tall, converted to pixels with DensityUtil, full width, pinned
			// to the bottom and animated with main_menu_animstyle.
			dialog.setContentView(viewD, new ActionBar.LayoutParams(
					LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 300)));
			Window mWindow = dialog.getWindow();
			mWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			dialog.onWindowAttributesChanged(lp);
			mWindow.setWindowAnimations(R.style.main_menu_animstyle);
			viewD.findViewById(R.id.tv_quxiao).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.cancel();
						}
					});
		
		// Touching outside does not close it; the cancel and confirm buttons both call
		// dialog.cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
}
