/*
 * Sets up the process-wide application object. Constructing it registers the share platform keys.
 * onCreate then stores the instance in a static field, registers a local broadcast receiver, and
 * initializes the JPush, Umeng share, Umeng analytics and Youku player libraries in that order.
 * Local broadcasts with MESSAGE_RECEIVED_ACTION reach MessageReceiver, which passes the title and
 * message extras to quitDialog to show a dialog. That dialog is kept in myDialog so its click
 * listener can close it.
 */
package lorbenex.app.android.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.youku.cloud.player.YoukuPlayerConfig;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.MyKnowDialog;

public class BaseApplication extends Application {
    public static final String CLIENT_ID_WITH_AD = "YOUR_YOUKU_CLIENT_ID";
    public static final String CLIENT_SECRET_WITH_AD = "YOUR_YOUKU_CLIENT_SECRET";
    /**
     * Set in onCreate, so getAppInstance returns null until the system has created and started
     * this application.
     */
    private static BaseApplication context;
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;
    /**
     * Replaced by each call to quitDialog; the dismiss listener reads it at click time, so it
     * closes whichever dialog was built last.
     */
    private MyKnowDialog myDialog;
    {
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET","http://sharesdk.cn");
        //QQ和Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public static BaseApplication getAppInstance() {
        return context;
    }

    @Override public void onCreate() {

        // Assigned first so that any code reached from the setup below can already get the
        // instance through getAppInstance.
        context = this;
        registerMessageReceiver();

        /*****极光推送*****/
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

        /*****分享*****/
        Config.isUmengSina = true;
        // The share keys from the instance initializer were set during construction, before this
        // first get creates the share API; the config built below is then applied to it.
        UMShareAPI.get(this);
        final UMShareConfig config = new UMShareConfig();
        config.setSinaAuthType(2);
        UMShareAPI.get(this).setShareConfig(config);


        /********统计********/
        //打开统计SDK调试模式
        MobclickAgent.setDebugMode(true);
        //true:禁止默认的页面统计方式，需要加入页面统计代码。
        //false:不禁止默认的页面统计方式，加入下面的“统计页面”代码
        MobclickAgent.openActivityDurationTrack(false);
        //开启数据加密传输
        MobclickAgent.enableEncrypt(true);
        //设置场景类型，通过MobclickAgent.EScenarioType来枚举。
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //设置密钥
        MobclickAgent.setSecret(this, "YOUR_UMENG_SECRET");

        /********优酷********/
        YoukuPlayerConfig.setLog(true); // 调试模式下，开启日志。发布模式下，可关闭日志
        // The client id and secret are set before onInitial, so the player is initialized with
        // them.
        YoukuPlayerConfig.setClientIdAndSecret(CLIENT_ID_WITH_AD, CLIENT_SECRET_WITH_AD);//设置优酷云clientId和clientSecret
        YoukuPlayerConfig.onInitial(this);


        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
    }

    /**
     * Each call creates and registers a fresh receiver, and mMessageReceiver keeps only the newest
     * one; onCreate calls this once.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any exception from reading the extras or building the dialog is caught and
                // dropped, so onReceive returns normally.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())){
                    // getStringExtra returns null for a missing extra, and such nulls go to the
                    // dialog as they are.
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String title = intent.getStringExtra(KEY_TITLE);
                    StringBuilder showMsg = new StringBuilder();
                    quitDialog(message,title);
                }
            } catch (Exception e){
            }
        }
    }

    /**
     * The dialog is built from the application context with the title, the message and a listener
     * that dismisses it, then shown at once.
     */
    private void quitDialog(String message, String title){
        TextView tv_infomation=new TextView(getApplicationContext());
        tv_infomation.setText(message);
        tv_infomation.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        tv_infomation.setTextSize(15);
        View.OnClickListener l=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        };
        myDialog = new MyKnowDialog(getApplicationContext(),title,message,l);
        myDialog.show();
    }
}
