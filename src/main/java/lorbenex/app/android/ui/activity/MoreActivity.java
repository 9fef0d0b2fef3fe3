/*
 * Builds the "更多" screen, with a back button, entries to the announcement and feedback screens,
 * the app version label and an update check. InstanceAfter asks the server for the latest version.
 * The reply is parsed into a Versionbean and passed to handler, which stores the message, the
 * request kind and the download URL in fields and sets the update label. Tapping the update row
 * reads those fields to open an optional or a forced update dialog. Either dialog leads to
 * checkPerm and then downloadAPk, which downloads on a worker thread and installs only an APK
 * whose package name and signatures match this app.
 */
package lorbenex.app.android.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.bean.Versionbean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class MoreActivity extends BaseActivity {
    private ImageView ivReturn;
    private TextView tvTop;
    private Context context;
    private TextView tv_telePhone;
    private TextView tv_ifNew;
    private Dialog dialogVersion;
    private Dialog dialogQVersion;
    private RelativeLayout rl_checkUpdate;
    private String versionName;
    private String versionNameNoV;
    private String msgVersion;
    private String request;
    private String bestVersion;
    /**
     * The server's best version and the local version, stored as four-digit padded integers by
     * handler. Both start at 0 until a response arrives.
     */
    private int bvInt;
    private int vmInt;
    private String upload_url;
    private MyDialog myDialog;
    /*下载失败*/
    private final int DOWN_ERROR = 1;
    private String time;
    private String appver_code;
    private CustomToast customToast;
    //处理服务器返回的版本信息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 are handled, and getVersionNew sends only those.
            if (msg.what == 1) {
                Versionbean versionbean = (Versionbean) msg.obj;
                msgVersion = versionbean.msg;
                request = versionbean.request;
                bestVersion = versionbean.code.bestVersion;
                upload_url = versionbean.code.upload_url;

                // Dots are removed and the digits are right-padded to four, so "1.2" becomes "12"
                // and then 1200, and "1.2.3" becomes "123" and then 1230. Versions with two or
                // three parts can then be compared as integers. Any other digit count leaves bvInt
                // or vmInt at its previous value.
                String replace1 = bestVersion.replace(".", "");
                String replace2 = versionNameNoV.replace(".", "");
                if (replace1.length() == 2) {
                    String vString = replace1 + "00";
                    bvInt = Integer.parseInt(vString);
                } else if (replace1.length() == 3) {
                    String vString = replace1 + "0";
                    bvInt = Integer.parseInt(vString);
                }

                if (replace2.length() == 2) {
                    String vString = replace2 + "00";
                    vmInt = Integer.parseInt(vString);
                } else if (replace2.length() == 3) {
                    String vString = replace2 + "0";
                    vmInt = Integer.parseInt(vString);
                }
                // This compares the padded numbers, so "1.2" and "1.2.0" both give 1200 and count
                // as equal here.
                if (vmInt == bvInt) {
                    customToast.show("已是最新版本", 10);
                }
                // For vmInt <= bvInt the label is picked by exact string match. With "1.2" against
                // "1.2.0" the numbers tie but the strings differ, so the label offers a new
                // version. When the local version is higher, the label is left as it was.
                if (vmInt < bvInt || vmInt == bvInt) {
                    if (versionNameNoV.equals(bestVersion)) {
                        tv_ifNew.setText("已是最新");
                    } else if (!versionNameNoV.equals(bestVersion)) {
                        tv_ifNew.setText("有新版本可安装");
                    }
                }
            }
        }
    };
    /**
     * 拦截返回键，对话框不能被返回键关闭。
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Consuming the first back-key event (repeat count 0) keeps open the dialogs this
            // listener is attached to. Every other key returns false and is handled as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };
    private TextView tv_name;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_more);
        // Instancebefore and the click handlers use context to read preferences and build intents,
        // so it must be set here first.
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        versionNameNoV = SharedPreferenceUtil.getInfoString(context, "versionNameNoV");
        // time comes from the key firstTime, the same key the update row writes when it shows the
        // optional dialog.
        time = SharedPreferenceUtil.getInfoString(context, "firstTime");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_ifNew = (TextView) findViewById(R.id.tv_ifNew);
        rl_checkUpdate = (RelativeLayout) findViewById(R.id.rl_checkUpdate);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("更多");
        tv_name.setText("优选宝" + "  V" + versionNameNoV + "");
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rl_platformAnnouncement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-double-click guard keeps two quick taps from opening the screen twice.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, PlatformAnnouncementActivity.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.rl_comeTaunt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, ComeTauntActivity.class);
                    startActivity(intent);
                }
            }
        });

        rl_checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    // The row acts only when the local version is not newer and the two version
                    // strings differ. request "2" opens the forced dialog, "1" the optional one,
                    // and any other value does nothing.
                    if (vmInt < bvInt || vmInt == bvInt) {
                        if (!versionNameNoV.equals(bestVersion)) {
                            if ("2".equals(request)) {
                                showQVersion();
                            } else if ("1".equals(request)) {
                                // A time other than "1" shows the optional dialog at once and
                                // saves "1" under firstTime. When time is already "1", the dialog
                                // appears only if the difference below exceeds seven days:
                                // 24*60*60*1000*7 = 604,800,000 ms, which still fits in an int.
                                if (!time.equals("1")) {
                                    time = "1";
                                    SharedPreferenceUtil.putInfoString(context, "firstTime", time);
                                    showVersion();
                                } else if (time.equals("1")) {
                                    long now = System.currentTimeMillis();
                                    System.out.println(now - Long.valueOf(time));
                                    if (now - Long.valueOf(time) > 24 * 60 * 60 * 1000 * 7) {
                                        showVersion();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // With no network, the request is skipped and the version fields stay unset.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getVersionNew();
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }
    }

    /**
     * 显示升级
     */
    private void showVersion() {
        View view = this.getLayoutInflater().inflate(
                R.layout.show_updata, null);
        // Each call builds a new dialog and overwrites dialogVersion, which
        // onRequestPermissionsResult later dismisses.
        dialogVersion = new Dialog(this, R.style.transparentFrameStyle);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView btn_left = (TextView) view.findViewById(R.id.btn_left);
        TextView btn_right = (TextView) view.findViewById(R.id.btn_right);
        tv_info.setText(msgVersion);
        btn_left.setText("下载更新包");
        btn_right.setText("一会再说");
        // The consumed back key together with setCancelable(false) and no outside-touch cancel
        // means the dialog closes only through its buttons.
        dialogVersion.setOnKeyListener(keylistener);
        dialogVersion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogVersion.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogVersion.setCancelable(false);
        Window window = dialogVersion.getWindow();  //得到对话框
        // Bottom gravity with match-parent width shows the dialog as a full-width sheet at the
        // bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);  //添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogVersion.onWindowAttributesChanged(wl);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPerm();
            }
        });
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "一会再说" stores the current epoch milliseconds under the key first_time and closes
                // the dialog.
                String time = String.valueOf(System.currentTimeMillis());
                System.out.println("shijina=" + time);
                SharedPreferenceUtil.putInfoString(context, "first_time", time);
                dialogVersion.cancel();
            }
        });
        dialogVersion.setCanceledOnTouchOutside(false);
        dialogVersion.show();
    }

    /**
     * 强制显示升级
     */
    private void showQVersion() {
        View view = this.getLayoutInflater().inflate(R.layout.show_updata, null);
        // Uses the same layout as showVersion with the button roles swapped. It is not made
        // non-cancelable, but back is consumed by keylistener and outside taps are disabled.
        dialogQVersion = new Dialog(this, R.style.transparentFrameStyle);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView btn_left = (TextView) view.findViewById(R.id.btn_left);
        TextView btn_right = (TextView) view.findViewById(R.id.btn_right);
        tv_info.setText(msgVersion);
        btn_left.setText("我就不");
        btn_right.setText("马上更新");
        dialogQVersion.setOnKeyListener(keylistener);
        dialogQVersion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogQVersion.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialogQVersion.getWindow();  //得到对话框
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);  //添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogQVersion.onWindowAttributesChanged(wl);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing the forced update ends the whole process with System.exit(0), not just
                // this screen.
                System.exit(0);
            }
        });
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPerm();
            }
        });
        dialogQVersion.setCanceledOnTouchOutside(false);
        dialogQVersion.show();
    }

    /**
     * 下载更新apk
     */
    protected void downloadAPk() {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setOnKeyListener(keylistener);
        // The download runs on a new thread so network I/O stays off the UI thread. pd is final so
        // the thread can dismiss it.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = MainActivity.DownLoadManager.getFileFromServer(upload_url, pd);
                    // The thread waits three seconds after the download before checking the file.
                    sleep(3000);
                    // The installer starts only for a file that passes hasSameSignature. Otherwise
                    // the progress dialog just closes.
                    if (hasSameSignature(file)) {
                        installApk(file);
                    }
                    // On an exception the catch below dismisses the dialog instead.
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }.start();
    }

    //校验下载的apk与当前应用的包名和签名一致
    private boolean hasSameSignature(File file) {
        if (file == null) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo reads the APK's manifest and signing certificates without
            // installing it. A null result means the file could not be parsed.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so the
            // count and each certificate must match.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装apk
    protected void installApk(File file) {
        // ACTION_VIEW with the APK MIME type hands the file to the system package installer, which
        // asks the user to confirm.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 获取服务器发来的版本更新信息
     **/
    private void getVersionNew() {
        // The shared map is cleared so parameters from earlier requests don't enter the signature.
        // signMsg is computed from the parameters already put and appver_code, so it has to be
        // added last.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getVersionNew", map);
        Log.i("aaa", "版本更新的url==============" + url);
        if (NetworkHelp.isNetworkAvailable(context)) {

            HttpUtils http = new HttpUtils();
            // 15-second timeout. A one-second cache expiry means a repeated check goes back to the
            // server instead of reusing an old reply.
            http.configTimeout(15 * 1000);
            http.configCurrentHttpCacheExpiry(1000 * 1);
            http.send(HttpRequest.HttpMethod.GET,
                    url, new RequestCallBack<String>() {
                        private String msg;
                        private String request;

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String response = responseInfo.result;
                            Log.i("aaa", "请求的数据======" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // getString throws JSONException when msg or request is missing,
                                // so such a reply never reaches handler. These two values fill
                                // only the callback's own fields.
                                msg = object.getString("msg");
                                request = object.getString("request");
                                //根据json字符串，构建Gson对象
                                Gson gson = new Gson();
                                Versionbean versionbean = gson.fromJson(response, Versionbean.class);
                                Message message = new Message();
                                message.obj = versionbean;
                                message.what = 1;
                                // dispatchMessage calls handleMessage directly on the calling
                                // thread instead of posting to the message queue.
                                handler.dispatchMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                        }
                    });
        }
    }

    @SuppressLint("ResourceAsColor")
    private void quitDialog() {
        TextView tvPlus = new TextView(context);
        tvPlus.setText("400-0000-000");
        tvPlus.setTextColor(R.color.font_color_4d4d4d);
        tvPlus.setTextSize(15);
        // MyDialog shows the customer-service number. Its confirm listener opens the dialer with
        // it and then dismisses the dialog through the myDialog field.
        myDialog = new MyDialog(
                context, "客服电话", "400-0000-000", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:4000000000"));
                startActivity(intent);
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    private void checkPerm() {
        // 0 is PackageManager.PERMISSION_GRANTED. When the permission is missing, the answer
        // arrives in onRequestPermissionsResult under REQUEST_CODE. Setting time to "0" makes the
        // next optional-update tap take the show-at-once branch again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            time = "0";
        } else {
            downloadAPk();
        }
    }

    /**
     * Tags the storage permission request so onRequestPermissionsResult can tell it apart from
     * other requests.
     */
    public static final int REQUEST_CODE = 200;

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    downloadAPk();
                } else {
                    time = "0";
                    ToastUtils.showToast(context, "您需要打开权限才可以下载");
                    // Either dialog may never have been created, so each is null-checked before it
                    // is dismissed.
                    if (dialogQVersion != null) {
                        dialogQVersion.dismiss();
                    }
                    if (dialogVersion != null) {
                        dialogVersion.dismiss();
                    }
                }
                break;
            default:
                // Request codes other than REQUEST_CODE are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume so the analytics SDK
        // can pair the start and end of this page.
        MobclickAgent.onPageEnd("MoreActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MoreActivity");
        MobclickAgent.onResume(this);
    }
}
