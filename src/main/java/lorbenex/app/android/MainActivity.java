/*
 * Hosts the app's four tab pages in R.id.container and switches between them by hiding the others
 * and adding or showing the chosen one. At startup it sends a signed GET for version data. The
 * reply is routed through the handler to show a forced or a normal update dialog, and either
 * dialog can download and install a new APK on a worker thread. Login, gesture-password and
 * account-lock state live in string flags. These flags are read from SharedPreferences and
 * overwritten by broadcast receivers, while the home-key and screen-off receivers record when the
 * app left the foreground. onStart and the account-lock reply use that state to open
 * VerificationPasswordActivity or to broadcast "exitlogin". onCreate must run initView before
 * InstanceAfter, and onDestroy unregisters the seven receivers that initView registers.
 */
package lorbenex.app.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.application.SysApplication;
import lorbenex.app.android.bean.HomeJumpBean;
import lorbenex.app.android.bean.PersonlotteryResp;
import lorbenex.app.android.bean.Versionbean;
import lorbenex.app.android.controller.YXBConfig;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.VerificationPasswordActivity;
import lorbenex.app.android.ui.fragment.FindFragment;
import lorbenex.app.android.ui.fragment.HomeFragment;
import lorbenex.app.android.ui.fragment.PersonalFragment;
import lorbenex.app.android.ui.fragment.ProductFragmentNew;
import lorbenex.app.android.utils.CommonUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ExampleUtil;
import lorbenex.app.android.utils.GetVersionNameUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.MyKnowDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.SystemStatusManager;
import lorbenex.app.android.utils.YanzhengUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * Implements the HomeFragment callback onProuctClick, so the home page can switch the activity to
 * the product tab with a preset jump id.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.HomefragmentInterface {
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = true;
    private RadioButton rb_home, rb_product, rb_find, rb_personal;//四个Fragment 按钮
    /*四个Fragment 对象*/
    private HomeFragment homeFragment;//首页
    private ProductFragmentNew productFragment;//优惠季
    private FindFragment findFragment;//发现
    private PersonalFragment personalFragment;//个人中心
    /**
     * manager is set once in initView. transaction is replaced by a fresh beginTransaction() in
     * every tab-switch method before it is used, so no transaction is ever committed twice.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private SystemStatusManager tintManager;
    /**
     * access_token and bao_user_id are loaded in onCreate and reloaded by
     * LoginsucceedNoSetPassword. onStart passes them to getUserLockData, and empty values there
     * skip the lock check.
     */
    private String access_token, bao_user_id, device_token;//用于消息推送
    private Context context;
    /**
     * requestsuo and code hold the "request" and "code" fields of the last account-lock reply.
     * They stay null until getUserLockData succeeds, which is why every use first checks
     * TextUtils.isEmpty.
     */
    private String versionName, appver_code, request, bestVersion, upload_url, requestsuo, code, islogin;
    private String firstTime;
    private int lockTimes;
    private String unlock;
    /**
     * Defaults to "0" and is reloaded from the "ifpic" preference in onStart, where any value
     * other than "0" turns off the gesture and lock checks.
     */
    private String ifpic = "0";
    private String ifstart;
    private String ifexit;
    private String ifset;
    /**
     * "1" means the normal update prompt has already been shown once and the 5-day rule applies.
     * It is loaded from the "firstTime" preference and reset to "0" when storage permission is
     * requested or denied.
     */
    private String time = "";
    /**
     * Starts at "1" and is set back to "1" whenever the screen turns off or the home or
     * recent-apps key is pressed. onStart only runs the lock check while it is "1".
     */
    private String ifyanzhneglogin = "1";
    private String ifhome = "";
    /**
     * The non-empty default "5" lets the isEmpty guards in onStart pass before
     * NoUserVerificationPassword supplies a real value. Only "1" changes the outcome there.
     */
    private String ifloginUserPassword = "5";
    private CustomToast customToast;
    private Dialog dialog, dialog01;
    /**
     * One map is shared by every signed request. Each request clears it, fills its own keys, and
     * then appends signMsg, so the requests must build their URLs one after another.
     */
    private LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    private String versionNameNoV;
    private LoginSucceedfication loginSucceedfication;
    private ExitLoginfication exitLoginfication;//退出登录的广播
    private LoginsucceedNoSetPassword lNoSetPassword;//登录成功未设置手势回首页的广播
    private OpenVerificationPassword openpassword;//控制打开手势验证页面的广播接受者
    private NoUserVerificationPassword nouserpassword;//未登录页面：35 的验证手势页面的广播接受者
    /**
     * Time of the last back key-up that did not exit. A second back key-up within 3000 ms of it
     * closes the app.
     */
    private long mExitTime;//退出程序
    /**
     * Version strings are normalized to four digits in the handler before being stored here. For
     * example, "1.2" becomes 1200 and "1.2.3" becomes 1230.
     */
    private int vmInt, bvInt;
    private String msgVersion;
    private PersonlotteryResp resp;
    private long times;
    private long newdate = 0;
    /**
     * Static time in milliseconds at which the app went to the background, set by the home-key or
     * screen-off receiver. Elapsed time is computed as now minus curDate. If it was never set it
     * is still 0, so the difference is the full current time.
     */
    private static long curDate;
    private ScreenBroadcastReceiver mScreenReceiver;
    private MyKnowDialog myDialog;
    /**
     * Set by the OpenVerificationPassword broadcast. In onStart, "0" suppresses the checks, while
     * null or empty selects the alternative branch.
     */
    private String yanzhengpassword = "1";//是否出现手势密码页面
    private String closepasswordactivity;//验证手势页面是否已关闭
    private String ifzadan = "0";
    private String iffragment;//判断是否在砸蛋页面
    //判断是否在后台运行
    private String homestatus = "0";//0---home未按过 1----按过
    /**
     * Used as the Message.what for the version reply: initVersionData sends what = 1 and the
     * handler matches it here.
     */
    private final int DOWN_ERROR = 1;
    //跳转数据
    private HomeJumpBean homeJumpBean;
    /**
     * Request code for the storage-permission request, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 200;
    //点击确定是否出现
    private String ifdialog = "1";

    /**
     * 检查下载权限
     */
    private void checkPerm() {
        // The download only begins once WRITE_EXTERNAL_STORAGE is granted. If it is missing, the
        // request is made and the download is started later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            // Clearing time makes the next version reply treat the normal update prompt as not yet
            // shown.
            time = "0";
        } else {
            downloadAPk();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only REQUEST_CODE is handled here, and other codes go to the superclass. Exactly one
        // permission was requested, so grantResults[0] is its result.
        if (requestCode == REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadAPk();
            } else {
                // 没有获取到权限，做特殊处理
                time = "0";
                // A denied permission finishes the activity and then ends the process, so neither
                // update dialog can continue without storage access.
                finish();
                System.exit(0);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (manager != null) {
            removeAllFragment();
        }
        context = this;
        YXBConfig.initUiParams(MainActivity.this);
        homeJumpBean = new HomeJumpBean();
        initView(savedInstanceState);
        //极光推送
        JPushInterface.init(getApplicationContext());
        JPushInterface.getUdid(context);//设备唯一码
        LogUtil.Log("=====", getPackageName() + "Uid" + JPushInterface.getUdid(context) + "=appKey=" + ExampleUtil.getAppKey(getApplicationContext()) + "package" + getPackageName());
        MobclickAgent.setDebugMode(true);// 设置调试模式，正式接入时不调用该接口
        // SDK在统计Fragment时，需要关闭Activity自带的页面统计，
        // 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);

        MobclickAgent.setSecret(context, "YOUR_UMENG_SECRET");

        // These preferences seed the login state that onStart and the version handler read.
        // onStart reloads ifset and is_login again each time.
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        ifexit = SharedPreferenceUtil.getInfoString(context, "ifexit");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        if(TextUtils.isEmpty(ifzadan)){
            ifzadan = "0";
        }
        // Must follow initView, because InstanceAfter uses customToast, the radio buttons and
        // islogin, which initView sets.
        InstanceAfter(savedInstanceState);

    }

    //固定字体缩放比例，不随系统字体大小变化
    @Override
    public Resources getResources() {
        // Every call builds a default Configuration with fontScale 1.0 and applies it to the
        // resources, so text keeps the same size whatever the system font-size setting is.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.fontScale = 1.0F;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    public void initView(Bundle savedInstanceState) {
        customToast = new CustomToast(context);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_product = (RadioButton) findViewById(R.id.rb_product);
        rb_find = (RadioButton) findViewById(R.id.rb_find);
        rb_personal = (RadioButton) findViewById(R.id.rb_personal);
        // versionName carries a "v" prefix and is sent as app_ver. versionNameNoV is the bare
        // string compared with the server's bestVersion. For example, "1.2.3" gives "v1.2.3" and
        // "1.2.3".
        versionName = "v" + GetVersionNameUtils.getVersionCode(context);
        versionNameNoV = GetVersionNameUtils.getVersionCode(context);
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        Log.i("aaa", islogin + "主页面的登录信息");
        SharedPreferenceUtil.putInfoString(context, "versionNameNoV", versionNameNoV);
        // The "firstTime" preference holds the shown-once flag ("1"), and the "first_time"
        // preference holds the millisecond timestamp that the 5-day update check subtracts from
        // now.
        time = SharedPreferenceUtil.getInfoString(context, "firstTime");
        firstTime = SharedPreferenceUtil.getInfoString(context, "first_time");
        SharedPreferenceUtil.putInfoString(context, "versionName", versionName);
        // The MD5 of versionName is passed to Httphelp.getPaixu as the key for every request
        // signature, and it is stored so that LoginsucceedNoSetPassword can reload it.
        appver_code = MD5Util.toMD5(versionName);
        SharedPreferenceUtil.putInfoString(context, "appver_code", appver_code);//MD5加密后的app_ver

        // The home tab starts checked so that the radio group matches the fragment added below.
        if (!rb_home.isChecked()) {
            rb_home.setChecked(true);
        }

        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();

        // The home fragment is created and added only if it is not already attached. It is
        // committed allowing state loss, so the commit does not throw if state has already been
        // saved.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (!homeFragment.isAdded()) {
            transaction.add(R.id.container, homeFragment);
        }
        transaction.show(homeFragment);
        transaction.commitAllowingStateLoss();


        //动态添加登录成功之后更换fragmen的广播
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsucceed");
        registerReceiver(loginSucceedfication, intentFilter);
        //动态添加退出成功之后更换fragmen的广播
        exitLoginfication = new ExitLoginfication();
        IntentFilter exitIntentFilter = new IntentFilter();
        exitIntentFilter.addAction("exitlogin");
        registerReceiver(exitLoginfication, exitIntentFilter);

        //动态广播登录成功未设置密码回首页
        lNoSetPassword = new LoginsucceedNoSetPassword();
        IntentFilter NosetPasswordFilter = new IntentFilter();
        NosetPasswordFilter.addAction("loginsucceedNoSetPassword");
        context.registerReceiver(lNoSetPassword, NosetPasswordFilter);

        //动态控制打开手势验证页面
        openpassword = new OpenVerificationPassword();
        IntentFilter openfilter = new IntentFilter();
        openfilter.addAction("openVerificationPassword");
        context.registerReceiver(openpassword, openfilter);

        //未登录页面：35点击手势密码时
        nouserpassword = new NoUserVerificationPassword();
        IntentFilter nouserfilter = new IntentFilter();
        nouserfilter.addAction("loginsucceedNoUse");
        context.registerReceiver(nouserpassword, nouserfilter);

        //监听HOME键
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        //黑屏和亮屏
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // USER_PRESENT arrives when the keyguard is dismissed, in addition to the plain screen on
        // and off events.
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(mScreenReceiver, screenFilter);

    }

    public void InstanceAfter(Bundle savedInstanceState) {
        // The version request is only attempted with a network connection. Without one, the user
        // just sees a toast and no update check runs.
        if (NetworkHelp.isNetworkAvailable(context)) {
            initVersionData();
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }
        // For islogin "1" (not logged in) or "3" (logged out), the only action is an extra offline
        // toast.
        if (islogin.equals("1") || islogin.equals("3")) {//未登录/已退出时
            Log.i("aaa", "当未登录时，进行消息推送");
            if (!NetworkHelp.isNetworkAvailable(context)) {
                customToast.show("网络已断开，请连接后重试。", 10);
            }
        }

        rb_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHomeFragment();
            }
        });
        rb_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductFragment();
            }
        });

        rb_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFindFragment();
            }
        });

        rb_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inline version of the show* methods for the personal tab. It hides the other
                // three pages and adds the personal page on first use or shows it afterwards. It
                // then runs executePendingTransactions so the switch is applied before the click
                // returns.
                transaction = getSupportFragmentManager()
                        .beginTransaction();
                if (personalFragment == null) {
                    personalFragment = new PersonalFragment();
                }
                if (findFragment != null) {
                    transaction.hide(findFragment);
                }
                if (productFragment != null) {
                    transaction.hide(productFragment);
                }
                if (homeFragment != null) {
                    transaction.hide(homeFragment);
                }
                if (!personalFragment.isAdded()) {
                    // 将Fragment 添加到布局中（R.id.container）对应的容器里
                    transaction.add(R.id.container, personalFragment);
                } else {
                    transaction.show(personalFragment);
                }
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
        });
    }

    /**
     * 版本接口
     */
    private void initVersionData() {
        // The signature is computed over app_device and app_ver before signMsg is added, so
        // signMsg is not part of what it signs. The keys are kept in insertion order by the
        // LinkedHashMap.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);

        String url_lotteryPerson = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getVersionNew", map);

        LogUtil.Log("getVersion====url===" + url_lotteryPerson);
        if (NetworkHelp.isNetworkAvailable(context)) {
            HttpUtils httpUtils = new HttpUtils();
            // Timeout is 15 s. A cache expiry of 1000 ms means a repeated identical GET within one
            // second can be answered from xUtils' HTTP cache.
            httpUtils.configTimeout(15 * 1000);
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url_lotteryPerson, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    customToast.show("网络不给力，请稍后再试。", 10);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("aaa", result + "result=====");
                    try {
                        // getString throws JSONException when "msg" or "request" is missing. In
                        // that case the catch block is reached and no message reaches the handler,
                        // so these calls act as presence checks even though their values are
                        // discarded.
                        JSONObject jsonObj = new JSONObject(result);
                        jsonObj.getString("msg");
                        jsonObj.getString("request");
                        Versionbean versionbean = new Gson().fromJson(result, Versionbean.class);
                        Message messaged = new Message();
                        messaged.obj = versionbean;
                        messaged.what = 1;
                        // dispatchMessage runs handleMessage directly on the calling thread
                        // instead of queueing the message, so the dialogs are created within this
                        // callback.
                        handler.dispatchMessage(messaged);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /*
*上传设备推送标识
* */
    private void DeviceData() {
        // Sends the JPush UDID and registration id together with the stored "baoUserId"
        // preference, signed the same way as the version request. The reply is only logged.
        String baoUserId = SharedPreferenceUtil.getInfoString(context, "baoUserId");
        device_token = JPushInterface.getUdid(context);
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("device_token", device_token);
        map.put("bao_user_id", baoUserId);
        LogUtil.Log("dddevice==" + device_token);
        map.put("Registration_id", JPushInterface.getRegistrationID(getApplicationContext()));
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String url_lotteryPerson = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getUserdevice_token", map);
        Log.i("aaa", "消息推送url===" + url_lotteryPerson);
        LogUtil.Log("友盟设备device_token====url===" + url_lotteryPerson);
        if (NetworkHelp.isNetworkAvailable(context)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(15 * 1000);
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url_lotteryPerson, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    customToast.show("网络不给力，请稍后再试。", 10);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("aaa", result + "result====");
                }
            });
        }
    }

    /*
    切换到优惠季页面
    */
    @Override
    public void onProuctClick(String jumpType) {
        // jumpType values "0" to "4" are copied into the static HomeJumpBean jump id before the
        // product page is shown. Any other value leaves the previous id in place.
        transaction = getSupportFragmentManager().beginTransaction();
        // The radio buttons are set by hand because this switch comes from a fragment callback
        // rather than a tab click.
        rb_product.setChecked(true);
        rb_home.setChecked(false);
        if (jumpType.equals("0")) {
            HomeJumpBean.setJumpId("0");
        } else if (jumpType.equals("1")) {
            HomeJumpBean.setJumpId("1");
        } else if (jumpType.equals("2")) {
            HomeJumpBean.setJumpId("2");
        } else if (jumpType.equals("3")) {
            HomeJumpBean.setJumpId("3");
        } else if (jumpType.equals("4")) {
            HomeJumpBean.setJumpId("4");
        }

        if (productFragment == null) {
            productFragment = new ProductFragmentNew();
        }

        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (!productFragment.isAdded()) {
            transaction.add(R.id.container, productFragment);
        } else {
            transaction.show(productFragment);
        }

        // executePendingTransactions applies the commit at once, so the product fragment is
        // attached and visible when this method returns.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

    }


//判断版本是否需要更新----显示Dialog----强制升级/普通更新
    private Handler handler = new Handler() {
        private String requestV;

        public void handleMessage(Message messaged) {
            switch (messaged.what) {
                // Handles the parsed Versionbean. Its msg, request, bestVersion and upload_url are
                // copied into fields, and upload_url is later read by downloadAPk.
                case DOWN_ERROR:
                    Versionbean versionbean = (Versionbean) messaged.obj;
                    msgVersion = versionbean.msg;
                    requestV = versionbean.request;
                    bestVersion = versionbean.code.bestVersion;
                    upload_url = versionbean.code.upload_url;
                    Log.i("aaa", requestV + "aaa");
                    // Dots are removed and the digits padded to four places: "2.1" gives "21" then
                    // 2100, and "2.1.5" gives "215" then 2150. Any other length leaves bvInt or
                    // vmInt at its previous value, initially 0.
                    String bv = bestVersion.replace(".", "");
                    String ver = versionNameNoV.replace(".", "");
                    if (bv.length() == 2) {
                        String bvStr = bv + "00";
                        bvInt = Integer.parseInt(bvStr);
                    } else if (bv.length() == 3) {
                        String bvStr = bv + "0";
                        bvInt = Integer.parseInt(bvStr);
                    }
                    if (ver.length() == 2) {
                        String verStr = ver + "00";
                        vmInt = Integer.parseInt(verStr);
                    } else if (ver.length() == 3) {
                        String verStr = ver + "0";
                        vmInt = Integer.parseInt(verStr);
                    }
                    Log.i("aaa", "vmInt===" + vmInt + "bvInt====" + bvInt);
                    Log.i("aaa", "requestV===" + requestV + "versionNameNoV====" + versionNameNoV + "bestVersion=====" + bestVersion);
                    // An exact string match with the server's bestVersion means the app is
                    // current. Only then are the gesture and lock checks run here, and only in the
                    // foreground with a lock reply already stored.
                    if (versionNameNoV.equals(bestVersion)) {//已是最新版本时检查手势验证和账户锁
                        if (YanzhengUtil.isAppOnForeground(context) && !TextUtils.isEmpty(ifexit) && !TextUtils.isEmpty(requestsuo) && !TextUtils.isEmpty(code)) {
                            // The gesture page opens with request code 58 only when
                            // SysApplication.exits() is 0, islogin is "0", ifexit and ifset are
                            // both "0", and the app was not sent to the background.
                            if ((SysApplication.exits() == 0 && islogin.equals("0")) && (ifexit.equals("0") && ifset.equals("0")) && !homestatus.equals("1")) {//跳到手势验证页面
                                Intent intent = new Intent(context, VerificationPasswordActivity.class);
                                startActivityForResult(intent, 58);
                            } else if (requestsuo.equals("1") && code.equals("1")) {
                                Intent intent3 = new Intent();
                                intent3.setAction("exitlogin");
                                intent3.putExtra("is_login", "3");
                                sendBroadcast(intent3);
                                SharedPreferenceUtil.putInfoString(context, "", "2");
                                SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                            }
                        }
                    }

                    // request "2" forces an update through a dialog whose only options are exiting
                    // or downloading. request "1" offers an optional update, and any other value
                    // shows no dialog.
                    if (requestV.equals("2")) {//强制升级
                        Log.i("aaa", request + "request====");
                        showQVersion();
                    } else if (requestV.equals("1")) {

                        Log.i("aaa", time + "time--====");
                        // First optional prompt: the shown-once flag and the current timestamp are
                        // stored before the dialog opens, so later launches use the 5-day rule
                        // below.
                        if (!time.equals("1")) {
                            long timee = System.currentTimeMillis();

                            SharedPreferenceUtil.putInfoString(context, "firstTime", "1");
                            SharedPreferenceUtil.putInfoString(context, "first_time", String.valueOf(timee));
                            showVersion();
                            time = "1";
                        } else if (time.equals("1")) {
                            long nowTime = System.currentTimeMillis();
                            System.out.println(nowTime - Long.valueOf(time));
                            // Milliseconds since the stored "first_time" timestamp, which is set
                            // when the prompt is first shown and reset by the "later" button in
                            // showVersion.
                            long cha = nowTime - Long.valueOf(firstTime);

                            LogUtil.Log("time===cha==" + cha + "time==" + time);
                            // 432000000 ms = 5 × 24 × 3600 × 1000, which is five days. For
                            // example, a prompt dismissed four days ago gives cha ≈ 345600000, so
                            // no dialog appears.
                            if (cha > 432000000L) {//超过5天再次提示更新
                                showVersion();
                            }
                            Log.i("aaa", "requestsuo===" + requestsuo + "code====" + code);
                            // Repeats the gesture and lock decision from the up-to-date branch
                            // using the stored lock reply. The locked case here also shows a
                            // toast.
                            if (!TextUtils.isEmpty(requestsuo) && !TextUtils.isEmpty(code)) {//程序启动 先调用此接口 返回信息 不使用public_get_u_account_lock 接口
                                if ((SysApplication.exits() == 0 && islogin.equals("0"))&&(ifexit.equals("0")&&ifset.equals("0")) && !homestatus.equals("1")) {//跳到手势验证页面
                                    Intent intent = new Intent(context, VerificationPasswordActivity.class);
                                    startActivityForResult(intent, 58);
                                } else if (requestsuo.equals("1") && code.equals("1")) {//锁定
                                    customToast.show("账户已锁定，请重新登录", 10);
                                    Intent intent3 = new Intent();
                                    intent3.setAction("exitlogin");
                                    intent3.putExtra("is_login", "3");
                                    sendBroadcast(intent3);
                                    SharedPreferenceUtil.putInfoString(context, "", "2");
                                    SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                                }
                            }
                        }
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /*
*强制升级弹窗*/
    private void showQVersion() {
        // The forced update dialog cannot be dismissed with back or an outside touch. The left
        // button ends the process, and the right button goes through checkPerm to the download.
        Log.i("aaa", "强制版本更新====");
        View show_contents = getLayoutInflater().inflate(R.layout.show_updata, null);
        dialog = new Dialog(this, R.style.transparentFrameStyle);

        TextView infoTV = (TextView) show_contents.findViewById(R.id.tv_info);
        TextView btn_left = (TextView) show_contents.findViewById(R.id.btn_left);
        TextView btn_right = (TextView) show_contents.findViewById(R.id.btn_right);
        infoTV.setText("版本不可用！为保障您的账户安全，请及时下载新版本。");
        btn_left.setText("我就不");
        btn_right.setText("马上更新");
        dialog.setOnKeyListener(keylistener);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(show_contents, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        // The dialog is pinned to the bottom of the screen at full width with wrapped height, and
        // it uses the menu slide animation.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        //底部选择栏
        show_contents.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the forced update ends the process immediately.
                System.exit(0);
            }

        });

        show_contents.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    checkPerm();

            }

        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * 屏蔽返回键
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        // Consumes the back key whenever its repeat count is 0, so back cannot close the update
        // dialogs or the download progress dialog. All other keys fall through to the default
        // handling.
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false; // 默认返回 false
            }
        }
    };

/*
*普通更新弹窗*/

    private void showVersion() {
        // The optional update dialog reuses the same layout. Here the left button starts the
        // download and the right button postpones it. setCancelable(false) together with
        // keylistener keeps it open until one of the buttons is pressed.
        View show_contents = getLayoutInflater().inflate(R.layout.show_updata, null);
        dialog01 = new Dialog(this, R.style.transparentFrameStyle);

        TextView infoTV = (TextView) show_contents.findViewById(R.id.tv_info);
        TextView btn_left = (TextView) show_contents.findViewById(R.id.btn_left);
        TextView btn_right = (TextView) show_contents.findViewById(R.id.btn_right);
        infoTV.setText("发现新版本！每一次的更新，都是宝宝的诚意。^_^");
        btn_left.setText("下载更新包");
        btn_right.setText("一会再说");
        dialog01.setOnKeyListener(keylistener);
        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog01.setContentView(show_contents, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog01.setCancelable(false);
        Window dialogWindow = dialog01.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog01.onWindowAttributesChanged(lp);
        //底部选择栏
        show_contents.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
               checkPerm();
            }

        });
        show_contents.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Postponing writes the current time to "first_time", so the 5-day window restarts
                // from this dismissal rather than from the first prompt.
                String shijian = String.valueOf(System.currentTimeMillis());
                System.out.println("shijina=" + shijian);
                SharedPreferenceUtil.putInfoString(context, "first_time", shijian);
                dialog01.cancel();
                // After the dialog closes, the same gesture-page or locked-account decision as in
                // the handler runs, using the stored lock reply when it is present.
                if (YanzhengUtil.isAppOnForeground(context) && !TextUtils.isEmpty(ifexit)) {
                    Log.i("aaa", ifset + "ifset======");
                    if ((SysApplication.exits() == 0 && islogin.equals("0")) && (ifexit.equals("0") && ifset.equals("0")) && !homestatus.equals("1")) {//跳到手势验证页面
                        Intent intent = new Intent(context, VerificationPasswordActivity.class);
                        startActivityForResult(intent, 58);
                    } else if (!TextUtils.isEmpty(requestsuo) && !TextUtils.isEmpty(code)
                            && requestsuo.equals("1") && code.equals("1")) {
                        Intent intent3 = new Intent();
                        intent3.setAction("exitlogin");
                        intent3.putExtra("is_login", "3");
                        sendBroadcast(intent3);
                        SharedPreferenceUtil.putInfoString(context, "", "2");
                        SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                    }
                }
            }

        });
        dialog01.setCanceledOnTouchOutside(false);
        dialog01.show();



    }

    /**
     * 显示下载进度条，下载完成以后会自动调用安装的方法
     */
    protected void downloadAPk() {
        // The progress dialog is shown on the main thread and handed to the download helper.
        // Network and file work run on a new thread so that the UI stays responsive.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setOnKeyListener(keylistener);
        new Thread() {
            public void run() {
                try {
                    // The 3 s sleep keeps the completed progress bar visible before the install
                    // intent starts. Any exception from the download or install is printed and the
                    // dialog is dismissed, with no retry.
                    File file = CommonUtils.DownLoadManager.getFileFromServer(upload_url,pd);
                    //延时3s 显示最后的进度条
                    sleep(3000);
                    //安装下载下来的apk
                    CommonUtils.installApk(context, file);
                    //下载完成以后，停止对话框
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }.start();
    }

    /**
     * 安装下载下来的apk
     */
    protected void installApk(File file) {
        // 通过Intent安装APK文件
        Intent intent = new Intent();
        // Opens the downloaded file through ACTION_VIEW with the APK MIME type, which hands it to
        // the system package installer.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flags are reloaded every time the activity becomes visible, because the login and
        // gesture pages change these preferences while this activity is stopped. An empty ifpic
        // falls back to "0".
        ifpic = SharedPreferenceUtil.getInfoString(context, "ifpic");
        if (TextUtils.isEmpty(ifpic)) {
            ifpic = "0";
        }
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");

        if (!TextUtils.isEmpty(yanzhengpassword)) {//验证手势密码页面
            // yanzhengpassword "0", or a non-"0" ifpic, turns off the checks for this start.
            // Otherwise the lock check below runs when logged in ("3" means logged out) with no
            // gesture set (ifset "0").
            if (yanzhengpassword.equals("0") || !ifpic.equals("0")) {//0---控制itme页面是否出现
                Log.i("aaa", yanzhengpassword + "yanzhengpassword====" + yanzhengpassword);
            } else {
                if (!TextUtils.isEmpty(bao_user_id) && !TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(islogin) && !TextUtils.isEmpty(ifyanzhneglogin) && !TextUtils.isEmpty(ifloginUserPassword) && !TextUtils.isEmpty(ifset)) {
                    if (!islogin.equals("3") && ifyanzhneglogin.equals("1") && (ifset.equals("0")) && !ifloginUserPassword.equals("1")) {//未退出/未点击手势密码
                        getUserLockData(bao_user_id, access_token);
                    }
                }
                Log.i("aaa", islogin + "islogin====" + ifset);
                if ((TextUtils.isEmpty(ifset) || TextUtils.isEmpty(islogin)) && TextUtils.isEmpty(ifloginUserPassword)) {//无数据 不处理
                } else {
                    // With a gesture set and islogin "2", or when the personal page requested
                    // verification (ifloginUserPassword "1"), the time since leaving the
                    // foreground is recomputed into times.
                    if ((ifset.equals("1") && islogin.equals("2") && ifpic.equals("0")) || (ifloginUserPassword.equals("1"))) {
                        newdate = System.currentTimeMillis();
                        //算差值
                        times = newdate - curDate;
                    } else if (ifset.equals("1") && islogin.equals("3")) {
                        if (yanzhengpassword.equals("1")) {//是否有手势操作页面(是否进行消息推送)
                            Log.i("aaa", "当验证手势页面消失后，进行消息推送");
                            if (!NetworkHelp.isNetworkAvailable(context)) {
                                customToast.show("网络已断开，请连接后重试。", 10);
                            }
                        }
                    } else if (ifset.equals("1") && islogin.equals("1")) {
                        // With a gesture set and islogin "1", a launch that did not follow a home
                        // press (homestatus "0") writes is_login "3" to the preference.
                        if (yanzhengpassword.equals("1")) {
                            if (homestatus.equals("0")) {
                                SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                            }
                            Log.i("aaa", "当验证手势页面消失后，进行消息推送");
                            if (!NetworkHelp.isNetworkAvailable(context)) {
                                customToast.show("网络已断开，请连接后重试。", 10);
                            }
                        }
                    }
                }
            }
        } else {
            Log.i("aaa", "yanzhengpassword====" + yanzhengpassword);
            Log.i("aaa", "ifset====" + ifset + "islogin====" + islogin);
            // This branch runs when yanzhengpassword is null or empty. Missing flags or a non-"0"
            // ifpic do nothing. A set gesture only refreshes times, and a logged-in user without a
            // gesture gets the account-lock check.
            if (TextUtils.isEmpty(ifset) || TextUtils.isEmpty(islogin) || !ifpic.equals("0")) {//无数据 不处理
            } else if (ifset.equals("1") && !islogin.equals("3")) {
                Log.i("aaa", islogin + "islogin\\\\\\");
                newdate = System.currentTimeMillis();
                //算差值
                times = newdate - curDate;
            } else if (!TextUtils.isEmpty(bao_user_id) && !TextUtils.isEmpty(access_token)&&!islogin.equals("3")&& ifyanzhneglogin.equals("1") &&!TextUtils.isEmpty(ifset) &&ifset.equals("0")){
                    //监测账户锁是否锁定
                    getUserLockData(bao_user_id, access_token);
            }
        }
    }

    // 屏幕开启关闭时使用。
    public static final boolean isScreenLocked(Context c) {
        // Returns true when the keyguard is not restricting input, i.e. the inverse of
        // inKeyguardRestrictedInputMode().
        KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        return !mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the superclass handles back, this activity is removed from the ScreenManager
        // stack.
        ScreenManager.getScreenManager().popActivity(this);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Double-press exit, for example: a press at t = 10000 ms sets mExitTime. A second press
        // at 12500 ms gives 2500 ≤ 3000 and exits, while a press at 14000 ms gives 4000, so the
        // toast shows again and mExitTime restarts. mExitTime starts at 0, so the first press
        // never exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断用户是否点击了“返回键”
            if ((System.currentTimeMillis() - mExitTime) <= 3 * 1000) {//两次之间不足三秒退出程序
                Log.i("aaa", "是否在后台运行-----" + YanzhengUtil.isAppOnForeground(context));
                SharedPreferenceUtil.putInfoString(context, "ifexit", "0");
                SharedPreferenceUtil.putInfoString(context, "ifzadan", "0");
                islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
                // Any login state other than "0" is turned into logged out ("3") on exit, and the
                // stored user id and token are cleared, so the next launch starts signed out.
                if (!islogin.equals("0")) {//未注销的
                    SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                    SharedPreferenceUtil.putInfoString(context, "", "2");
                    SharedPreferenceUtil.putInfoString(context, "bao_user_id", "");
                    SharedPreferenceUtil.putInfoString(context, "access_token", "");
                }
                homestatus = "0";
                SysApplication.exit();
                finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // Launching the home screen after finish() sends the task to the background. The
                // method returns true for every key, so no key-up reaches the superclass.
                startActivity(intent);
                finish();
                return true;
            }
            customToast.show("再按一次退出程序", 10);
            mExitTime = System.currentTimeMillis();
            SharedPreferenceUtil.putInfoString(context, "ifexit", "0");

        }
        return true;
    }

    /**
     * 账户锁检测
     */
    private String getUserLockData(String bao_user_id, String access_token) {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);
        String lockData = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_account_lock", map);
        LogUtil.Log("lockData==" + YxbaoUrl.public_url + "get_u_account_lock");
        Log.i("aaa", "url====" + YxbaoUrl.public_url + "get_u_account_lock");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, lockData, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("aaa", result + "result========sssss");
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    requestsuo = jsonObj.getString("request");
                    jsonObj.getString("msg");
                    code = jsonObj.getString("code");//1--账户锁
                    // request "1" with code "0" means not locked. If the app had been
                    // backgrounded, the elapsed time decides whether the gesture page is needed.
                    if (requestsuo.equals("1") && code.equals("0")) {//未锁定

                        if (TextUtils.isEmpty(homestatus)) {
                        } else if (homestatus.equals("1")) {//按过home键或锁过屏
                            //判断时间是否超过指定分钟
                            newdate = System.currentTimeMillis();
                            //算差值
                            times = newdate - curDate;
                            //大于20分钟进手势页面
                            if ((times > 1000 * 800 * 1 * 3 / 2)) {
                                Log.i("aaa", times + "kkkkkkkkk");
                                // This path uses startActivity, without request code 58, and
                                // requires a logged-in user ("0") with a gesture not yet set
                                // ("0").
                                if (islogin.equals("0")&& ifset.equals("0") ) {
                                    Intent intent = new Intent(context, VerificationPasswordActivity.class);
                                    startActivity(intent);
                                }
                            }

                        } else {//没有按！
                            Log.i("aaa", homestatus + "homestatus===");
                        }
                    } else if (requestsuo.equals("1") && code.equals("1")) {//锁定
                        customToast.show("账户已锁定，请重新登录", 10);
                        //返回首页
                        Intent intent3 = new Intent();
                        intent3.setAction("exitlogin");
                        intent3.putExtra("is_login", "3");
                        sendBroadcast(intent3);
                        SharedPreferenceUtil.putInfoString(context, "", "2");
                        SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                    }
                    Log.i("aaa", ifset + "ifset======");
                    // After the locked or unlocked handling, the foreground gesture and lock
                    // decision used elsewhere runs again. While homestatus is "1" only the locked
                    // branch can fire, so a locked account can get the toast and "exitlogin"
                    // broadcast twice.
                    if (YanzhengUtil.isAppOnForeground(context) && !TextUtils.isEmpty(ifexit)) {
                        Log.i("aaa", ifset + "ifset======" + "sss");
                        if ((SysApplication.exits() == 0 && islogin.equals("0")) && (ifexit.equals("0") && ifset.equals("0")) && !homestatus.equals("1")) {//跳到手势验证页面
                            Intent intent = new Intent(context, VerificationPasswordActivity.class);
                            startActivityForResult(intent, 58);
                        } else if (requestsuo.equals("1") && code.equals("1")) {//锁定
                            customToast.show("账户已锁定，请重新登录", 10);
                            //退出登录
                            Intent intent3 = new Intent();
                            intent3.setAction("exitlogin");
                            intent3.putExtra("is_login", "3");
                            sendBroadcast(intent3);
                            SharedPreferenceUtil.putInfoString(context, "", "2");
                            SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        return islogin;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // jifenJump "6" selects the find tab. Any other non-null value, including an empty string,
        // selects the product tab. Jump ids "0" to "3" are stored first, and other values keep the
        // previous id.
        String jifen = intent.getStringExtra("jifenJump");
        if (!TextUtils.isEmpty(jifen) || jifen != null) {
            if(jifen.equals("6")){
                rb_product.setChecked(false);
                rb_home.setChecked(false);
                rb_find.setChecked(true);
                rb_personal.setChecked(false);
                showFindFragment();
            }else {
                rb_product.setChecked(true);
                rb_home.setChecked(false);
                rb_personal.setChecked(false);
                rb_find.setChecked(false);
                if (jifen.equals("0")) {
                    HomeJumpBean.setJumpId("0");
                } else if (jifen.equals("1")) {
                    HomeJumpBean.setJumpId("1");
                } else if (jifen.equals("2")) {
                    HomeJumpBean.setJumpId("2");
                } else if (jifen.equals("3")) {
                    HomeJumpBean.setJumpId("3");
                }
                showProductFragment();
                getSupportFragmentManager().executePendingTransactions();
            }
        }

    }

    /**
     * Creates the product page on first use and hides the other three pages. It adds the product
     * page once and shows it afterwards, so each page keeps its view state between switches.
     */
    private void showProductFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        if (productFragment == null) {
            productFragment = new ProductFragmentNew();
        }

        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (!productFragment.isAdded()) {
            transaction.add(R.id.container, productFragment);
        } else {
            transaction.show(productFragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Same pattern for the home page. It is used by the home tab click.
     */
    private void showHomeFragment() {
        // 开启一个Fragment事务
        transaction = getSupportFragmentManager().beginTransaction();

        if (homeFragment == null) {
            // 如果homeFragment为空 则创建一个
            homeFragment = new HomeFragment();
        }

        // 隐藏其他Fragment
        if (productFragment != null) {
            transaction.hide(productFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (!homeFragment.isAdded()) {
            // 将Fragment 添加到布局中（R.id.container）对应的容器里
            transaction.add(R.id.container, homeFragment);
        } else {
            transaction.show(homeFragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Differs from showHomeFragment only when the home page is already attached. In that case
     * ifhome becomes "1", and if ScreenManager holds activities they are all finished, bringing
     * the user back to this page. ifhome is never reset in this activity, so later calls also
     * finish those activities.
     */
    private void showHomeFragments() {
        // 开启一个Fragment事务
        transaction = getSupportFragmentManager().beginTransaction();

        if (homeFragment == null) {
            // 如果homeFragment为空 则创建一个
            homeFragment = new HomeFragment();
        }

        // 隐藏其他Fragment
        if (productFragment != null) {
            transaction.hide(productFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (!homeFragment.isAdded()) {
            // 将Fragment 添加到布局中（R.id.container）对应的容器里
            transaction.add(R.id.container, homeFragment);
        } else {
            ifhome = "1";
            transaction.show(homeFragment);

        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        if (ScreenManager.getScreenManager().getActivites() != 0) {
            if(ifhome.equals("1")){
                ScreenManager.getScreenManager().finishAllActivity();
            }

        }
    }

    /**
     * Same hide, add or show pattern for the find page, used by its tab and by onNewIntent.
     */
    private void showFindFragment() {
        transaction = getSupportFragmentManager().beginTransaction();

        if (findFragment == null) {
            findFragment = new FindFragment();
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (productFragment != null) {
            transaction.hide(productFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (!findFragment.isAdded()) {
            transaction.add(R.id.container, findFragment);
        } else {
            transaction.show(findFragment);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking are paired by hand, start in onResume and end in
        // onPause, as set up in onCreate.
        MobclickAgent.onPageStart("MainActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onDestroy() {
        // The seven unregister calls match the registrations in initView and run before
        // super.onDestroy(). Each receiver is registered exactly once per instance.
        SharedPreferenceUtil.putInfoString(context, "IsUpdata", "no");
        unregisterReceiver(loginSucceedfication);
        unregisterReceiver(exitLoginfication);
        unregisterReceiver(lNoSetPassword);
        unregisterReceiver(mHomeKeyEventReceiver);
        unregisterReceiver(mScreenReceiver);
        unregisterReceiver(openpassword);
        unregisterReceiver(nouserpassword);
        super.onDestroy();
    }

    private void quitDialog(String msg, String title) {

        TextView textView = new TextView(context);

        textView.setText(msg);//信息

        textView.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
        textView.setTextSize(15);

        myDialog = new MyKnowDialog(context, title, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Handles "loginsucceed" by copying the login flags from the intent extras. A missing extra
     * sets its field to null, which the isEmpty guards in onStart treat as no data.
     */
    class LoginSucceedfication extends BroadcastReceiver {//首页可跳转别的页面
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            ifset = intent.getStringExtra("ifset");
            ifstart = intent.getStringExtra("ifstart");
            ifyanzhneglogin = intent.getStringExtra("ifyanzhneglogin");
            ifzadan = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "ifzadan");
            iffragment = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "iffragment");
        }
    }

    /**
     * Besides the login flags, it reloads the version name, signing key and credentials from
     * preferences, so the next lock request in onStart is signed and sent with the stored values.
     */
    class LoginsucceedNoSetPassword extends BroadcastReceiver {//登录成功未设置手势
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            ifset = intent.getStringExtra("ifset");
            versionName = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "bao_user_id");
            ifzadan = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "ifzadan");
            iffragment = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "iffragment");
            Log.i("aaa", islogin + "登录成功未设置手势iffragment====" + iffragment);
        }
    }

    /**
     * Sets the yanzhengpassword flag that steers onStart. A missing extra yields null, which
     * selects onStart's alternative branch. closepasswordactivity "1" only triggers the offline
     * toast.
     */
    class OpenVerificationPassword extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            yanzhengpassword = intent.getStringExtra("yanzhengpassword");
            closepasswordactivity = intent.getStringExtra("closepasswordactivity");
            if (!TextUtils.isEmpty(closepasswordactivity)) {
                if (closepasswordactivity.equals("1")) {
                    Log.i("aaa", "当验证手势页面消失后，进行消息推送");
                    if (!NetworkHelp.isNetworkAvailable(MainActivity.this.context)) {
                        customToast.show("网络已断开，请连接后重试。", 10);
                    }
                }
            }
        }
    }

    /**
     * Also receives the "exitlogin" broadcasts this activity sends for a locked account. It checks
     * the home tab and calls showHomeFragments, which may finish other activities.
     */
    class ExitLoginfication extends BroadcastReceiver {//注销登录跳转首页
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            Log.i("aaa", islogin + "islogin====");
            rb_home.setChecked(true);
            showHomeFragments();
        }
    }

    /**
     * ifloginUserPassword "1" makes onStart skip the lock request and recompute the elapsed time
     * instead.
     */
    class NoUserVerificationPassword extends BroadcastReceiver {//未登录p页面：35的个人中心手势密码验证

        @Override
        public void onReceive(Context context, Intent intent) {
            ifset = intent.getStringExtra("ifset");
            islogin = intent.getStringExtra("is_login");
            ifloginUserPassword = intent.getStringExtra("ifloginUserPassword");
        }
    }


    //监听开屏、锁屏和解锁
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                Log.i("aaa", "开屏");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏

                Log.i("aaa", "锁屏");
                ifyanzhneglogin = "1";
                if(!homestatus.equals("1")){
                    curDate = System.currentTimeMillis();
                    Log.i("aaa", "curDate======" + curDate);
                    homestatus = "1";
                }

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                Log.i("aaa", "解锁");
                unlock = "0";
            }
        }
    }

    //监听按下home键和最近任务键

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // A home press ("homekey") records curDate and marks the app backgrounded. A recent-apps
        // press ("recentapps") marks it without touching curDate, so the elapsed time counts from
        // the last recorded event, or from 0 if none.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    curDate = System.currentTimeMillis();
                    homestatus = "1";
                    ifyanzhneglogin = "1";
                    Log.i("aaa", homestatus + "homestatus===" + "sss");
                    Log.i("aaa", "是否在后台运行======" + YanzhengUtil.isAppOnForeground(context));
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    homestatus = "1";
                    ifyanzhneglogin = "1";
                    Log.i("aaa", homestatus + "homestatus===" + "xxx");
                }
            }

        }
    };

    private void removeAllFragment() {
        // Removes any attached fragments tagged "0" to "3" in a single transaction. The plain
        // commit() throws if state has already been saved.
        FragmentTransaction fTransaction = manager.beginTransaction();
        for (int i = 0; i < 4; i++) {
            Fragment mFragement = manager.findFragmentByTag("" + i);
            if (mFragement != null && mFragement.isAdded()) {
                fTransaction.remove(mFragement);
            }
        }
        fTransaction.commit();
    }

    public static class DownLoadManager {

        /**
         * Returns null without connecting when external storage is not mounted. Otherwise it uses
         * a 5 s connect timeout, and the progress maximum is taken from Content-Length, which is
         * -1 when the server omits it.
         */
        public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
            //判断SD卡是否存在，并且是否具有读写权限
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                //超时响应时间为5秒
                conn.setConnectTimeout(5 * 1000);
                //返回的数据的总大小
                pd.setMax(conn.getContentLength());
                //获取到服务器返回过来的流对象
                InputStream is = conn.getInputStream();
                //创建写入的文件
                File file = new File(Environment.getExternalStorageDirectory(), "yxbao.apk");
                // Writes to "yxbao.apk" at the root of external storage and replaces any earlier
                // download with the same name.
                FileOutputStream fos = new FileOutputStream(file);
                //拿到文件流，随时写入到文件夹中
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                //当前下载的总大小
                int Process = 0;
                // Copies in 1024-byte chunks. The progress bar is set to the running byte total,
                // so for a 3000-byte body it reads 1024, 2048, 3000.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    Process += len;
                    pd.setProgress(Process);
                }
                //关闭当前流
                fos.close();
                bis.close();
                is.close();
                return file;
            } else {
                return null;
            }
        }
    }
}
