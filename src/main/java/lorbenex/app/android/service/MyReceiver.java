/*
 * Receives broadcasts from the push SDK. For custom messages and opened notifications, it reads
 * the alert, the title and the JSON extras to decide what to show. onReceive stores its Context in
 * a field before dispatching, because getData later starts an activity through that field. The
 * 'types' value in the extras picks the path. '2' with an openurl opens
 * PlatformIntroductionActivity. '1' with a foreground MainActivity and a non-empty alert and title
 * starts DialogActivity and sends the same text as a local broadcast. Any exception thrown while
 * handling a broadcast is caught in onReceive and ends the handling.
 */
package lorbenex.app.android.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.application.BaseApplication;
import lorbenex.app.android.ui.activity.DialogActivity;
import lorbenex.app.android.ui.activity.PlatformIntroductionActivity;
import lorbenex.app.android.utils.ExampleUtil;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyKnowDialog;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must precede processCustomMessage: getData, reached from it, builds its Intent from this
        // field rather than from a parameter.
        this.context = context;
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before any action check, so a null extras bundle throws here and
            // the catch below ends handling for every action.
            LogUtil.Log("........", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Registration, notification-arrival and connection broadcasts only read their values;
            // only message-received and notification-opened go on to processCustomMessage.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            	String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            	processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            	int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                processCustomMessage(context, bundle);
            } else if("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            	// 富媒体回调不做处理
            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            	boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            }
        } catch (Exception e){

        }
    }
    
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		LogUtil.Log("........", "printBundle...."+bundle.toString());
		StringBuilder sb = new StringBuilder();
		// Bundle.getString gives null for values that are not strings, so such entries print as
		// content=null; entries are joined with no separator.
		for (String key : bundle.keySet()) {
			sb.append("Key=" + key + ", content=" + bundle.getString(key));
		}
		return sb.toString();
	}

    //send msg to MainActivity
    private void processCustomMessage(Context context, Bundle bundle) {
    	
    	String extra="";
    	String alert=bundle.getString("cn.jpush.android.ALERT");
    	String title=bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String extrasjson=bundle.getString("cn.jpush.android.EXTRA");
        // types stays empty if the extras fail to parse as JSON, and then neither the URL branch
        // nor the custom-message branch below can match.
        String types="";
		try {
			JSONObject jsonObject = new JSONObject(extrasjson);
			types=jsonObject.optString("types");
			// Example: extras {'types':'2','openurl':'<page>'} pass this test and open the
			// introduction screen with that page as 'url'; types '1' or an empty openurl skip it.
			if (jsonObject!=null&&(!TextUtils.isEmpty(jsonObject.optString("openurl")))&&types.equals("2")) {
				extra = jsonObject.optString("openurl");
				Intent mintent = new Intent(context, PlatformIntroductionActivity.class);
				mintent.putExtra("url", extra);
				// a receiver's context is no Activity: the screen needs a task of its own
				mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mintent);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        

        // All four conditions must hold; with MainActivity in the background or types other than
        // '1', the message is neither shown nor broadcast.
        if (MainActivity.isForeground&&!ExampleUtil.isEmpty(alert)&&!ExampleUtil.isEmpty(title)&&types.equals("1")) {  //表示这是一个自定义的消息推送
        	//通过广播起作用，将数据传入Activity
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", alert);
            msgIntent.putExtra("title", title);
            // getData opens DialogActivity before the local broadcast below is sent, using the
            // context stored by onReceive.
            if (!ExampleUtil.isEmpty(alert)&&!ExampleUtil.isEmpty(title)) {
            	getData(alert, title);
            }
            //发送广播
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
    
    
	/**
	 * Shows msg under the title la in a centered window added straight to the WindowManager
	 * instead of an Activity; the confirm button removes that same view.
	 */
	private void showUpdateSuccessDialog(String msg, String la) {
		WindowManager mWindowManager;
		mWindowManager = (WindowManager) BaseApplication.getAppInstance().getSystemService(
				Context.WINDOW_SERVICE);
		// Copied into a final local so the click listener below can capture it.
		final WindowManager wm = mWindowManager;
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.format = 1;
		wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		wmParams.gravity = Gravity.CENTER;
		wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;

		LayoutInflater inflater = LayoutInflater.from(BaseApplication
				.getAppInstance());
		final View contentView =inflater.inflate(R.layout.phone_dialog, null);
		TextView tv_back = (TextView)contentView.findViewById(R.id.tvTitle);
		LinearLayout ll =(LinearLayout)contentView.findViewById(R.id.ll1);
		Button btnConfirm = (Button)contentView.findViewById(R.id.btnConfirm);
		TextView tv = (TextView)contentView.findViewById(R.id.tvContent);
		ll.setVisibility(View.GONE);
		tv.setText(msg);
		tv_back.setText(la);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wm.removeView(contentView);
				
			}
		});
		wm.addView(contentView, wmParams);
	
		
	}

	/**
	 * Written on every onReceive; getData reads it, so it only holds a value after onReceive has
	 * run on this receiver instance.
	 */
	private Context context;
    private MyKnowDialog myDialog;
	private void getData(String msg, String la){

		Intent mintent = new Intent(context, DialogActivity.class);

		mintent.putExtra("title",la);
		mintent.putExtra("message",msg);
		// Needed because a receiver's context is normally not an Activity; the transition below
		// applies only when it is one.
		mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mintent);
		if (context instanceof Activity) {
		Activity activity = (Activity) context;
		activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}

	}
	
	private void quitDialog(String msg,String la) {
	}

}
