/*
 * Loads the signed-in user's points tasks from the server and shows up to six of them as fixed
 * rows, each with a title, a reward line and a status button. The activity callbacks read the
 * saved user credentials, bind the views and start one GET request when the network is available.
 * The response is parsed into an IntegralTaskBean and passed synchronously to a Handler, which
 * fills row n from list entry n-1. Buttons whose task is still to be done open the task detail
 * screen with the row number as the "type" extra. Analytics page tracking is paired in onResume
 * and onPause.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.IntegralTaskBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 积分任务
 */
public class IntegralTaskActivity extends BaseActivity {
    /**
     * Holds this activity. It is set in loadViewLayout and later used for preferences, toasts,
     * network checks and drawable lookups, so it must be assigned before any of those run.
     */
    private Context context;

    /**
     * Read from shared preferences in Instancebefore. The first three are sent as request
     * parameters, and appver_code goes separately to Httphelp.getPaixu.
     */
    private String bao_user_id, access_token, appver_code, versionName;
    /**
     * The layout has exactly six task rows, so at most six list entries can be shown.
     */
    private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six;
    private TextView tv_title_one, tv_title_two, tv_title_three, tv_title_four, tv_title_five, tv_title_six;
    /**
     * Labels and backgrounds are set per task status in the handler; only the "去完成" state gives a
     * button a click listener here.
     */
    private Button btn_one, btn_two, btn_three, btn_four, btn_five, btn_six;

    // 签到任务
    private String qiandaoString = "每日签到获得";

    @Override
    public void loadViewLayout() {
        // Assigned first because Instancebefore and later callbacks read context.
        context = this;
        // Hands this activity to the app-wide ScreenManager before the layout is inflated.
        ScreenManager.getScreenManager().pushActivity(this);
        setContentView(R.layout.activity_integral_task);
    }

    @Override
    public void Instancebefore() {
        // Each value is read from shared preferences using the same key as its field name. They
        // are read once here, so a change saved later is not seen until the activity is recreated.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
    }

    @Override
    public void initView() {
        TextView tvTop = (TextView) findViewById(R.id.tvTop);
        tvTop.setText("积分任务");
        TextView tv_integral_mall = (TextView) findViewById(R.id.tv_integral_mall);// 积分商城
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);

        ImageView iv_one = (ImageView) findViewById(R.id.iv_one);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        tv_six = (TextView) findViewById(R.id.tv_six);

        tv_title_one = (TextView) findViewById(R.id.tv_title_one);
        tv_title_two = (TextView) findViewById(R.id.tv_title_two);
        tv_title_three = (TextView) findViewById(R.id.tv_title_three);
        tv_title_four = (TextView) findViewById(R.id.tv_title_four);
        tv_title_five = (TextView) findViewById(R.id.tv_title_five);
        tv_title_six = (TextView) findViewById(R.id.tv_title_six);

        btn_one = (Button) findViewById(R.id.btn_one);// 领取
        btn_two = (Button) findViewById(R.id.btn_two);// 领取
        btn_three = (Button) findViewById(R.id.btn_three);// 领取
        btn_four = (Button) findViewById(R.id.btn_four);// 领取
        btn_five = (Button) findViewById(R.id.btn_five);// 领取
        btn_six = (Button) findViewById(R.id.btn_six);// 领取

        // Gives the top layout focus and makes it focusable, including in touch mode.
        rl_top.requestFocus();
        rl_top.setFocusable(true);
        rl_top.setFocusableInTouchMode(true);
        // 点击事件
        tv_integral_mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the points mall screen without any extras.
                Intent intent = new Intent(IntegralTaskActivity.this, IntegralMallActivity.class);
                startActivity(intent);
            }
        });
        //返回键
        findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen; the request callback may still arrive afterwards.
                finish();
            }
        });
    }

    @Override
    public void InstanceAfter() {
        // 判断是否有网络
        if (NetworkHelp.isNetworkAvailable(context)) {
            // The request is made only when a network is reported. Otherwise the user gets a toast
            // and the rows keep whatever the layout defines.
            getData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
        // 签到详情
        findViewById(R.id.rl_daySign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the row buttons, this entry opens the detail screen with no "type" extra.
                Intent intent = new Intent(IntegralTaskActivity.this, IntegralTaskDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a loading HUD, builds the parameter map, turns it into a GET URL for the "app_int"
     * endpoint and sends it with xUtils. Every callback path dismisses the HUD before it does
     * anything else.
     */
    private void getData() {
        showHud("加载中...");
        // 积分任务
        map.clear();
        // The map was cleared just before, so no parameters from an earlier call carry over.
        // LinkedHashMap keeps insertion order (app_device, app_ver, bao_user_id, access_token),
        // and that is the order getPaixu and getResult receive.
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        // Receives the filled map and appver_code before the URL is built from the same map.
        Httphelp.getPaixu(context, map, appver_code);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "app_int", map);
        // Logs only the endpoint, not the query parameters.
        System.out.println("jifen任务==" + YxbaoUrl.public_url + "app_int");
        final HttpUtils hu = new HttpUtils();
        // Both values are in milliseconds: a 15 s timeout, and a 1 s cache expiry for identical
        // GET URLs.
        hu.configTimeout(15000);
        hu.configCurrentHttpCacheExpiry(1000);// 设置缓存
        hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On a transport failure the HUD is dismissed and a generic toast is shown; no
                // retry is made.
                dismiss();
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dismiss();
                String result = arg0.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // getInt and getString throw JSONException if "request" or "msg" is missing.
                    // That exception is caught below, so no toast appears and no rows change.
                    int request = object.getInt("request");
                    String msg = object.getString("msg");
                    // Only request == 1 fills the rows and request == 0 shows the server message.
                    // Any other value is ignored silently, apart from the HUD already being
                    // dismissed.
                    if (request == 1) {// 请求成功
                        // The whole response text is parsed a second time with Gson into the bean
                        // that the handler reads.
                        IntegralTaskBean itb = new Gson().fromJson(result, IntegralTaskBean.class);
                        Message message = new Message();
                        message.obj = itb;
                        message.what = 1;
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of queueing the message, so the rows are updated before
                        // onSuccess returns.
                        handler.dispatchMessage(message);
                    } else if (request == 0) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps task list entries to the fixed rows by position. Entries past index 5 are logged but
     * not shown. An empty list changes nothing.
     */
    @SuppressLint("ResourceAsColor")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only what == 1 is handled; any other message is ignored.
            if (msg.what == 1) {
                IntegralTaskBean itb = (IntegralTaskBean) msg.obj;
                // Each pass touches only the row whose index matches i, so list order on the
                // server decides which task lands in which row.
                for (int i = 0; i < itb.code.list.size(); i++) {
                    System.out.println("task_name==" + itb.code.list.get(i).task_name);
                    //每日签到
                    if (i == 0) {
                        tv_title_one.setText(itb.code.list.get(i).task_name);
                        // Every row uses qiandaoString as its prefix. For example, task_rewards 5
                        // gives "每日签到获得5积分".
                        tv_one.setText(qiandaoString + itb.code.list.get(i).task_rewards + "积分");
                        // is_ok selects the state: 1 is claimed, 2 is claimable and 3 is not yet
                        // done. Any other value leaves the button's text and background as they
                        // were.
                        if (itb.code.list.get(i).is_ok == 1) {//已领取
                            btn_one.setText("已领取");
                            btn_one.setBackground(context.getResources().getDrawable(R.drawable.button_blue));
                        } else if (itb.code.list.get(i).is_ok == 2) {//去领取
                            btn_one.setText("去领取");
                            btn_one.setBackground(context.getResources().getDrawable(R.drawable.button1));
                        } else if (itb.code.list.get(i).is_ok == 3) {//去完成
                            btn_one.setText("去完成");
                            btn_one.setBackground(context.getResources().getDrawable(R.drawable.button2));
                            //跳转
                            btn_one.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(IntegralTaskActivity.this, IntegralTaskDetailActivity.class);
                                    // Row 1 passes "1"; rows 2 to 6 pass "2" to "6". The value is
                                    // the row position, not an id from the response.
                                    intent.putExtra("type", "1");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    // Same pattern as row 1 for list index 1. A status of 3 makes the button open
                    // the detail screen with type "2".
                    if (i == 1) {
                        tv_title_two.setText(itb.code.list.get(i).task_name);
                        tv_two.setText(qiandaoString + itb.code.list.get(i).task_rewards + "积分");
                        if (itb.code.list.get(i).is_ok == 1) {//已领取
                            btn_two.setText("已领取");
                            btn_two.setBackground(context.getResources().getDrawable(R.drawable.button_blue));
                        } else if (itb.code.list.get(i).is_ok == 2) {//去领取
                            btn_two.setText("去领取");
                            btn_two.setBackground(context.getResources().getDrawable(R.drawable.button1));
                        } else if (itb.code.list.get(i).is_ok == 3) {//去完成
                            btn_two.setText("去完成");
                            btn_two.setBackground(context.getResources().getDrawable(R.drawable.button2));
                            //跳转
                            btn_two.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(IntegralTaskActivity.this, IntegralTaskDetailActivity.class);
                                    intent.putExtra("type", "2");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    // List index 2 fills row three. For example, is_ok 3 here shows "去完成", and a
                    // click opens the detail screen with type "3".
                    if (i == 2) {
                        tv_title_three.setText(itb.code.list.get(i).task_name);
                        tv_three.setText(qiandaoString + itb.code.list.get(i).task_rewards + "积分");
                        if (itb.code.list.get(i).is_ok == 1) {//已领取
                            btn_three.setText("已领取");
                            btn_three.setBackground(context.getResources().getDrawable(R.drawable.button_blue));
                        } else if (itb.code.list.get(i).is_ok == 2) {//去领取
                            btn_three.setText("去领取");
                            btn_three.setBackground(context.getResources().getDrawable(R.drawable.button1));
                        } else if (itb.code.list.get(i).is_ok == 3) {//去完成
                            btn_three.setText("去完成");
                            btn_three.setBackground(context.getResources().getDrawable(R.drawable.button2));
                            //跳转
                            btn_three.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(IntegralTaskActivity.this, IntegralTaskDetailActivity.class);
                                    intent.putExtra("type", "3");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    // List index 3 fills row four; a status of 3 opens the detail screen with type
                    // "4".
                    if (i == 3) {
                        tv_title_four.setText(itb.code.list.get(i).task_name);
                        tv_four.setText(qiandaoString + itb.code.list.get(i).task_rewards + "积分");
                        if (itb.code.list.get(i).is_ok == 1) {//已领取
                            btn_four.setText("已领取");
                            btn_four.setBackground(context.getResources().getDrawable(R.drawable.button_blue));
                        } else if (itb.code.list.get(i).is_ok == 2) {//去领取
                            btn_four.setText("去领取");
                            btn_four.setBackground(context.getResources().getDrawable(R.drawable.button1));
                        } else if (itb.code.list.get(i).is_ok == 3) {//去完成
                            btn_four.setText("去完成");
                            btn_four.setBackground(context.getResources().getDrawable(R.drawable.button2));
                            //跳转
                            btn_four.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(IntegralTaskActivity.this, IntegralTaskDetailActivity.class);
                                    intent.putExtra("type", "4");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    // List index 4 fills row five; a status of 3 opens the detail screen with type
                    // "5".
                    if (i == 4) {
                        tv_title_five.setText(itb.code.list.get(i).task_name);
                        tv_five.setText(qiandaoString + itb.code.list.get(i).task_rewards + "积分");
                        if (itb.code.list.get(i).is_ok == 1) {//已领取
                            btn_five.setText("已领取");
                            btn_five.setBackground(context.getResources().getDrawable(R.drawable.button_blue));
                        } else if (itb.code.list.get(i).is_ok == 2) {//去领取
                            btn_five.setText("去领取");
                            btn_five.setBackground(context.getResources().getDrawable(R.drawable.button1));
                        } else if (itb.code.list.get(i).is_ok == 3) {//去完成
                            btn_five.setText("去完成");
                            btn_five.setBackground(context.getResources().getDrawable(R.drawable.button2));
                            //跳转
                            btn_five.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(IntegralTaskActivity.this, IntegralTaskDetailActivity.class);
                                    intent.putExtra("type", "5");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    // List index 5 fills row six, the last row the layout holds; a status of 3
                    // opens the detail screen with type "6".
                    if (i == 5) {
                        tv_title_six.setText(itb.code.list.get(i).task_name);
                        tv_six.setText(qiandaoString + itb.code.list.get(i).task_rewards + "积分");
                        if (itb.code.list.get(i).is_ok == 1) {//已领取
                            btn_six.setText("已领取");
                            btn_six.setBackground(context.getResources().getDrawable(R.drawable.button_blue));
                        } else if (itb.code.list.get(i).is_ok == 2) {//去领取
                            btn_six.setText("去领取");
                            btn_six.setBackground(context.getResources().getDrawable(R.drawable.button1));
                        } else if (itb.code.list.get(i).is_ok == 3) {//去完成
                            btn_six.setText("去完成");
                            btn_six.setBackground(context.getResources().getDrawable(R.drawable.button2));
                            //跳转
                            btn_six.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(IntegralTaskActivity.this, IntegralTaskDetailActivity.class);
                                    intent.putExtra("type", "6");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                }
            }
        }

        ;
    };

    /**
     * The parameter map is shared across requests and cleared at the start of each getData call.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    /*
     * 友盟
     */

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume, so that each visit
        // is recorded as one start and end pair.
        MobclickAgent.onPageEnd("IntegralTaskActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking under the same name that onPause ends.
        MobclickAgent.onPageStart("IntegralTaskActivity");
        MobclickAgent.onResume(this);
    }
}
