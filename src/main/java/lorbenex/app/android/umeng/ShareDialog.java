/*
 * Shows a bottom-sheet dialog with a grid of share targets and a cancel button, and shares one web
 * link through the Umeng ShareAction API. The link, title, description and thumbnail live in
 * fields. Constructors set those fields and build the UMWeb that each platform method sends. With
 * typename 1, the link comes from the toRecommend endpoint, and web is built only when that
 * request succeeds. Tapping a grid cell maps its position to a platform, starts the share with
 * umShareListener as the callback, and dismisses the dialog.
 */
package lorbenex.app.android.umeng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.WeiXinInstall;
import lorbenex.app.android.utils.YxbaoUrl;

public class ShareDialog extends Dialog {
	private Context context;

	private UMShareAPI umShareAPI;
	private UMImage image;
	/**
	 * 默认分享文字
	 */
	String text = "示例理财 安全赚更多！";
	/**
	 * title and targetUrl start as these defaults. Each constructor that builds web reads them at
	 * that moment, so reassigning a field later does not change a UMWeb that is already built.
	 */
	String title = "注册即送万元体验金、连环加息券以及新手专享投资权利";
	String targetUrl = "https://www.p2p-demo.example/m_register";
	private String imageUrl;
	/**
	 * The media every platform method sends. It stays unset until a constructor or the toRecommend
	 * response builds it.
	 */
	private UMWeb web;


	private String islogin;
	private String ifset;
	private String versionName;
	private String bao_user_id;
	private String access_token;
	private String appver_code;

	public ShareDialog(Context context) {
		super(context);
	}

	/**
	 * Builds the sheet, then picks the share content from url. A non-empty url switches to the
	 * alternate image, title and text. Otherwise the defaults stay and no thumbnail image is set.
	 */
	public ShareDialog(Context context, int theme, String url) {
		super(context, theme);
		this.context = context;
		View contentview = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		GridView gridview = (GridView) contentview.findViewById(R.id.share_gridview);
		Button btn_cancel = (Button) contentview.findViewById(R.id.btn_cancel);
		ShareAdapter adapter = new ShareAdapter(context);
		gridview.setAdapter(adapter);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentview);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// The sheet is full width, sized to its content and anchored to the bottom edge.
		// onWindowAttributesChanged applies the edited attributes.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		// Tapping outside the sheet cancels it.
		setCanceledOnTouchOutside(true);
		gridview.setOnItemClickListener(new ShareItemClickListener(this));
		btn_cancel.setOnClickListener(new MyButtonClickListener(this));

		if (!TextUtils.isEmpty(url) && !url.equals("")) {
			image = new UMImage(context, R.mipmap.share_hucheng);
			title = "且看投资实战专家教你如何投资理财";
			text = "理财讲堂 微信号：sample88";
			if (!TextUtils.isEmpty(url) && !url.equals("")) {
				if (!url.contains("http://") && !url.contains("https://")) {
					targetUrl = "https://www.p2p-demo.example/";
				} else {
					targetUrl = "https://www.p2p-demo.example/";
				}
			} else {
				targetUrl = "https://www.p2p-demo.example/";
			}
		}
		// Built for both empty and non-empty url. For an empty url, image is still null at this
		// point.
		web = new UMWeb(targetUrl);
		web.setTitle(title);
		web.setThumb(image);
		web.setDescription(text);

	}
	
	/**
	 * Builds the same sheet as the url constructor; typename picks the content. 1 uses the
	 * defaults and asks the server for the link. 2 uses a fixed register link with the alternate
	 * text. 3 uses the shareUrl preference, or the site root when that is empty. Any other value
	 * sets no content.
	 */
	public ShareDialog(Context context,int theme,int typename) {
		super(context, theme);
		this.context = context;
		View contentview = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		GridView gridview = (GridView) contentview.findViewById(R.id.share_gridview);
		Button btn_cancel = (Button) contentview.findViewById(R.id.btn_cancel);
		ShareAdapter adapter = new ShareAdapter(context);
		gridview.setAdapter(adapter);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(contentview);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
		gridview.setOnItemClickListener(new ShareItemClickListener(this));
		btn_cancel.setOnClickListener(new MyButtonClickListener(this));
		
	    /**
         * 判断是否有网络 .
         */
		if (typename == 1) {
			image = new UMImage(context, R.mipmap.share_yx);
			targetUrl = "https://www.p2p-demo.example/m_register";
			title = "注册即送万元体验金、连环加息券以及新手专享投资权利";
			text = "示例理财 安全赚更多";
			// Without network, the dialog is dismissed at once with a toast, and web is never
			// built.
			if (NetworkHelp.isNetworkAvailable(context)) {          
				  //如果有网络
						
						    shareData();
				}                                                                                    
				else{     
                      dismiss();
				      ToastUtils.showToast(context, "网络已断开，请连接后重试。");
				}		
		}else if(typename==2){
			image = new UMImage(context, R.mipmap.share_hucheng);
			targetUrl = "https://www.p2p-demo.example/m_register";
			title = "且看投资实战专家教你如何投资理财";
			text = "理财讲堂 微信号：sample88";
			web = new UMWeb(targetUrl);
			web.setTitle(title);
			web.setThumb(image);
			web.setDescription(text);
		}else if(typename==3){
			// A null or empty preference falls back to the site root.
			targetUrl = SharedPreferenceUtil.getInfoString(context, "shareUrl");

			if(TextUtils.isEmpty(targetUrl) || targetUrl.equals("")){
				targetUrl = "https://www.p2p-demo.example/";
			}
			image = new UMImage(context, R.mipmap.share_hucheng);
			title = "且看投资实战专家教你如何投资理财";
			text = "理财讲堂 微信号：sample88";
			web = new UMWeb(targetUrl);
			web.setTitle(title);
			web.setThumb(image);
			web.setDescription(text);
		}

	}

	public ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private class ShareItemClickListener implements AdapterView.OnItemClickListener {
		private Dialog dialog;

		public ShareItemClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The share starts before the dismiss. share reads only fields, not the dialog's
			// views.
			share(position);
			dialog.dismiss();
		}
	}

	private class MyButtonClickListener implements View.OnClickListener {
		private Dialog dialog;

		public MyButtonClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
	/**
	 * Sends a signed GET to toRecommend with app_device, app_ver and, for a logged-in user, the
	 * user id and token. On success, the response's code field becomes the link; a missing code
	 * gives an empty targetUrl, because optString returns an empty string. On failure it shows a
	 * toast and dismisses the dialog.
	 */
	private void shareData(){
		
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
    	islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
		ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
		versionName = SharedPreferenceUtil.getInfoString(context,
				"versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context,
				"bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context,
				"access_token");

		appver_code = SharedPreferenceUtil.getInfoString(context,
				"appver_code");
		linkedHashMap.put("app_device", "1");
		linkedHashMap.put("app_ver", versionName);

		if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {

			linkedHashMap.put("bao_user_id", bao_user_id);
			linkedHashMap.put("access_token", access_token);
		}
		
		// signMsg is computed from the entries put before it, so it is put last.
		linkedHashMap.put("signMsg",
				Httphelp.getPaixu(context, linkedHashMap, appver_code));
        
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"toRecommend", linkedHashMap);
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
		    	dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//联网成功
				String result=responseInfo.result;
			  try {
				JSONObject jsonobject  = new JSONObject(result);
				LogUtil.Log("======"+ jsonobject.toString());
				targetUrl = jsonobject.optString("code");
				// web is rebuilt here with the title, image and text set in the typename 1 branch.
				web = new UMWeb(targetUrl);
				web.setTitle(title);
				web.setThumb(image);
				web.setDescription(text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		});
		
	}
	/**
	 * Grid positions 0 to 4 map to WeChat friends, WeChat Moments, QQ, QZone and Sina Weibo. Any
	 * other position shares nothing.
	 */
	private void share(int position) {
		WeiXinInstall.isQQClientAvailable(context);
		WeiXinInstall.isWeixinAvilible(context);
		WeiXinInstall.isSinaClientAvailable(context);

		if (position == 0) {
			weixin();
		} else if (position == 1) {
			wxCircle();
		} else if (position == 2) {
			qq();
		} else if (position == 3) {
			qzone();
		} else if (position == 4) {
			weibo();
		}
	}

	/*
	 * 微信好友
	 */
	private void weixin() {

		// context must be an Activity, or the cast fails. umShareListener reports the outcome.
		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(web).share();
	}

	/*
	 * 朋友圈
	 */
	private void wxCircle() {

		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(web).share();

	}

	/*
	 * qq空间
	 */
	private void qzone() {
		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withMedia(web).share();
	}

	/*
	 * qq好友
	 */
	private void qq() {

		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(umShareListener).share();
	}

	/*
	 * 新浪微博
	 */
	private void weibo() {
		new ShareAction((Activity)context).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withMedia(web).share();
	}

	/**
	 * Only success and failure give feedback, as a toast naming the platform. Start and cancel do
	 * nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		/**
		 * 分享开始的回调
		 * @param platform 平台类型
		 */
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		/**
		 * 分享成功的回调
		 * @param platform 平台类型
		 */
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showToast(context, platform + " 分享成功啦");
		}

		@Override
		/**
		 * 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showToast(context, platform + " 分享失败啦");
		}

		@Override
		/**
		 * 分享取消的回调
		 * @param platform 平台类型
		 */
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

}
