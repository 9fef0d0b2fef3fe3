/*
 * Runs a multiple-choice questionnaire screen. It fetches a question list over HTTP, shows one
 * question at a time with up to four options, and records each chosen option before moving on. The
 * list response goes through handler message 2, which fills titleList and optionList and draws the
 * first question. Each option click appends to clickIdsList and clickContentList, advances
 * currentNumber and posts message 4, which redraws the screen and sends the newest answer through
 * getQuestionSubmit. The back arrow rewinds currentNumber and pushes the undone choice onto
 * backContextList, so a later forward step can re-highlight it. After the last question the
 * complete button sends a final submit with issubmit "2", and a successful reply closes this
 * screen and opens QuestionfinfishActivity.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.Question;
import lorbenex.app.android.bean.QuestionBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.MyPersnDialog;

public class QuestionAnsweringActivity extends Activity {
    private boolean BACKCLICK = false;
    private ImageView ivLast, iv_left_one, iv_left_two;
    private ImageView iv_right_one, iv_right_two;
    private RelativeLayout rlName01, rlName02, rlName03, rlName04;
    private LinearLayout llOptions, rl01;
    private ImageView ivCom, image;
    private ImageView ivSelect01, ivSelect02, ivSelect03, ivSelect04;
    private TextView tvName;
    private TextView tvName01, tvName02, tvName03, tvName04;
    private List<Question> lists = new ArrayList<Question>();
    private List<Boolean> listboolean = new ArrayList<Boolean>();
    private List<ImageView> listimage = new ArrayList<ImageView>();
    private int check = 1, page = 2;
    private Context context;
    private MyPersnDialog myPersnDialog;
    /**
     * Counts option clicks and goes down by one on each back press. When it reaches the question
     * count it is reset to titleList.size() - 1, so a repeat click on the last question takes the
     * final branch again.
     */
    private int position = 0;
    private int point = 1;
    private int maxWidth;
    private Boolean unusedFlag;
    private int unusedIndex;
    private String islogin, versionName, bao_user_id, access_token,
            appver_code;
    private TextView tv_title;
    /**
     * Index into both titleList and optionList of the question on screen. The back listener clamps
     * it to 0 when it would fall to -1.
     */
    private int currentNumber = 0;
    /**
     * Chosen option numbers (1 to 4), parallel to clickIdsList: entry i pairs with the question id
     * at entry i of that list. getQuestionSubmit sends only the last pair.
     */
    private ArrayList<Integer> clickContentList = new ArrayList<Integer>();
    private ArrayList<String> clickIdsList = new ArrayList<String>();
    /**
     * Stack of option numbers, stored as strings, that the back arrow undid. Message 4 pops one on
     * every forward step and re-highlights the one then on top. Example: answers 2 and 3 for
     * questions 1 and 2; two back presses push "3" then "2". Answering question 1 again pops "2",
     * and question 2 then shows option 3 selected.
     */
    private ArrayList<String> backContextList = new ArrayList<String>();

    private int widthMeasureSpec;
    private int heightMeasureSpec;

    private Runnable runnable;
    /**
     * Request parameters shared by both requests. Each request clears the map first, and the map
     * keeps fields in the order they were put.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    /**
     * Filled by message 2 from the list response, together with titleList. Both lists are read at
     * index currentNumber, so entry i of each belongs to the same on-screen question.
     */
    public ArrayList<QuestionBean.OptionData> optionList = new ArrayList<QuestionBean.OptionData>();
    public ArrayList<QuestionBean.TitleData> titleList = new ArrayList<QuestionBean.TitleData>();
    /**
     * Options of the shown question, keyed by option number as a string. Being a TreeMap, it
     * iterates keys in sorted order. Each key goes through Integer.valueOf, so a non-numeric key
     * throws NumberFormatException, and numeric keys other than 1 to 4 are skipped.
     */
    protected TreeMap<String, String> opTreeMap = new TreeMap<String, String>();
    private int widthScreen, heightScreen, length;
    /**
     * Value sent as issubmit. It is "1" for the per-answer submits, and the complete button sets
     * it to "2". Once it is "2", a successful reply closes this screen.
     */
    private String answer = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // Must be set before Instancebefore, which reads shared preferences through it, and before
        // the analytics calls below.
        context = this;
        // Automatic activity duration tracking is turned off, so this screen reports itself
        // through the onPageStart and onPageEnd calls in onResume and onPause.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setScenarioType(context,
                MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setSecret(context, "UMENG_SECRET_PLACEHOLDER");
        ScreenManager.getScreenManager().pushActivity(QuestionAnsweringActivity.this);
        // The order matters. Instancebefore computes maxWidth, which initView applies to the
        // option texts; with the calls swapped the cap would be 0. InstanceAfter starts the load
        // whose handler writes into the views that initView looked up.
        Instancebefore();
        initView();
        InstanceAfter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as unhandled and is not passed to the superclass handler.
        // Stepping back through questions goes through the on-screen arrow ivLast instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reads the login state and credentials from shared preferences, then derives the width cap
     * for the option texts from the screen width. Needs context set and must run before initView.
     */
    public void Instancebefore() {

        // islogin later decides whether bao_user_id and access_token are added to both requests.
        // They are added only when it is non-empty and not "3".
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");

        //得到屏幕宽高
        WindowManager windowManager = getWindowManager();
        widthScreen = windowManager.getDefaultDisplay().getWidth();
        heightScreen = windowManager.getDefaultDisplay().getHeight();
        //对宽高进行测量
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        //设置控件的最大宽度
        maxWidth = widthScreen - DensityUtils.dp2px(context, 90);
        System.out.println("maxwid===" + maxWidth + "scrr===" + widthScreen
                + "des==" + DensityUtils.dp2px(context, 50));

        System.out.println("screenWidth==" + widthScreen + "h==" + heightScreen);
    }

    /**
     * Looks up the views, starts every option row unselected, and wires the four option rows, the
     * back arrow and the complete button to the shared question state.
     */
    public void initView() {

        ivLast = (ImageView) findViewById(R.id.ivLast);
        iv_left_one = (ImageView) findViewById(R.id.iv_left_one);
        iv_left_two = (ImageView) findViewById(R.id.iv_left_two);

        iv_right_one = (ImageView) findViewById(R.id.iv_right_one);
        iv_right_two = (ImageView) findViewById(R.id.iv_right_two);

        llOptions = (LinearLayout) findViewById(R.id.llOptions);

        ivCom = (ImageView) findViewById(R.id.ivCom);

        rlName01 = (RelativeLayout) findViewById(R.id.rlName01);
        rlName02 = (RelativeLayout) findViewById(R.id.rlName02);
        rlName03 = (RelativeLayout) findViewById(R.id.rlName03);
        rlName04 = (RelativeLayout) findViewById(R.id.rlName04);

        // button_question is the unselected row background and buttons the selected one. Every
        // highlight step below sets exactly one row to buttons and shows only that row's tick.
        rlName01.setBackgroundResource(R.drawable.button_question);
        rlName02.setBackgroundResource(R.drawable.button_question);
        rlName03.setBackgroundResource(R.drawable.button_question);
        rlName04.setBackgroundResource(R.drawable.button_question);

        tvName01 = (TextView) findViewById(R.id.tvName01);
        tvName02 = (TextView) findViewById(R.id.tvName02);
        tvName03 = (TextView) findViewById(R.id.tvName03);
        tvName04 = (TextView) findViewById(R.id.tvName04);

        ivSelect01 = (ImageView) findViewById(R.id.ivSelect01);
        ivSelect02 = (ImageView) findViewById(R.id.ivSelect02);
        ivSelect03 = (ImageView) findViewById(R.id.ivSelect03);
        ivSelect04 = (ImageView) findViewById(R.id.ivSelect04);
        tv_title = (TextView) findViewById(R.id.tv_title);

        //设置控件的最大宽度
        tvName01.setMaxWidth(maxWidth);
        tvName02.setMaxWidth(maxWidth);
        tvName03.setMaxWidth(maxWidth);
        tvName04.setMaxWidth(maxWidth);


        // Option 1 click: highlights the row, records the answer for the shown question, then
        // either moves to the next question or, on the last one, submits and enables the complete
        // button.
        rlName01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing until the list response has filled titleList. This also keeps
                // the get(currentNumber) calls below in range when loading failed.
                if (titleList.isEmpty()) {
                    return;
                }
                // Incremented before the checks below. Starting from the first question with no
                // back steps, the click on question k makes position equal to k.
                position++;

                ivSelect01.setVisibility(View.VISIBLE);
                rlName01.setBackgroundResource(R.drawable.buttons);
                ivSelect02.setVisibility(View.GONE);
                rlName02.setBackgroundResource(R.drawable.button_question);
                ivSelect03.setVisibility(View.GONE);
                rlName03.setBackgroundResource(R.drawable.button_question);
                ivSelect04.setVisibility(View.GONE);
                rlName04.setBackgroundResource(R.drawable.button_question);

                // Records a pair whenever position is at most the question count, which includes
                // the click on the last question.
                if (position < titleList.size() || position == titleList.size()) {
                    clickIdsList.add(titleList.get(currentNumber).id);
                    clickContentList.add(1);
                }
                // Not yet the last question: advance and let message 4 redraw the screen and
                // submit this answer. sendEmptyMessage queues the message, so it runs after this
                // listener returns, with currentNumber already moved on. Example with 10
                // questions: the first click gives position 1 and currentNumber 1, and question 2
                // is then shown.
                if (position < titleList.size()) {

                    currentNumber += 1;
                    point = 1;
                    handler.sendEmptyMessage(4);
                    ivCom.setClickable(false);
                } else {

                    //判断是否递增到题目长度
                    if (position == titleList.size() || position > titleList.size()) {
                        position = titleList.size() - 1;
                        ivCom.setBackgroundResource(R.mipmap.btn_normal);
                        ivCom.setClickable(true);
                        // Sends the pair just recorded, using the current issubmit value, which is
                        // "1" unless the complete button already ran.
                        getQuestionSubmit();
                    }
                }
            }
        });
        // Same flow as option 1, but highlights row 2 and records option 2.
        rlName02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (titleList.isEmpty()) {
                    return;
                }
                position++;
                ivSelect01.setVisibility(View.GONE);
                rlName01.setBackgroundResource(R.drawable.button_question);
                ivSelect02.setVisibility(View.VISIBLE);
                rlName02.setBackgroundResource(R.drawable.buttons);
                ivSelect03.setVisibility(View.GONE);
                rlName03.setBackgroundResource(R.drawable.button_question);
                ivSelect04.setVisibility(View.GONE);
                rlName04.setBackgroundResource(R.drawable.button_question);
                if (position < titleList.size() || position == titleList.size()) {
                    clickIdsList.add(titleList.get(currentNumber).id);
                    clickContentList.add(2);
                }

                if (position < titleList.size()) {

                    point = 2;
                    currentNumber += 1;
                    handler.sendEmptyMessage(4);
                    ivCom.setClickable(false);
                } else {
                    //判断是否递增到题目长度
                    if (position == titleList.size() || position > titleList.size()) {
                        position = titleList.size() - 1;
                        ivCom.setBackgroundResource(R.mipmap.btn_normal);
                        ivCom.setClickable(true);
                        getQuestionSubmit();
                    }
                }
            }
        });
        // Same flow as option 1, but highlights row 3 and records option 3.
        rlName03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (titleList.isEmpty()) {
                    return;
                }
                position++;
                ivSelect01.setVisibility(View.GONE);
                rlName01.setBackgroundResource(R.drawable.button_question);
                ivSelect02.setVisibility(View.GONE);
                rlName02.setBackgroundResource(R.drawable.button_question);
                ivSelect03.setVisibility(View.VISIBLE);
                rlName03.setBackgroundResource(R.drawable.buttons);
                ivSelect04.setVisibility(View.GONE);
                rlName04.setBackgroundResource(R.drawable.button_question);
                if (position < titleList.size() || position == titleList.size()) {
                    clickIdsList.add(titleList.get(currentNumber).id);
                    clickContentList.add(3);
                }

                if (position < titleList.size()) {
                    currentNumber += 1;
                    point = 3;
                    handler.sendEmptyMessage(4);
                    ivCom.setClickable(false);
                } else {
                    //判断是否递增到题目长度
                    if (position == titleList.size() || position > titleList.size()) {
                        position = titleList.size() - 1;
                        ivCom.setBackgroundResource(R.mipmap.btn_normal);
                        ivCom.setClickable(true);
                        getQuestionSubmit();
                    }
                }
            }
        });
        // Same flow as option 1, but highlights row 4 and records option 4.
        rlName04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (titleList.isEmpty()) {
                    return;
                }
                position++;
                ivSelect01.setVisibility(View.GONE);
                rlName01.setBackgroundResource(R.drawable.button_question);
                ivSelect02.setVisibility(View.GONE);
                rlName02.setBackgroundResource(R.drawable.button_question);
                ivSelect03.setVisibility(View.GONE);
                rlName03.setBackgroundResource(R.drawable.button_question);
                ivSelect04.setVisibility(View.VISIBLE);
                rlName04.setBackgroundResource(R.drawable.buttons);
                if (position < titleList.size() || position == titleList.size()) {
                    clickIdsList.add(titleList.get(currentNumber).id);
                    clickContentList.add(4);
                }

                if (position < titleList.size()) {

                    currentNumber += 1;
                    point = 4;
                    handler.sendEmptyMessage(4);
                    ivCom.setClickable(false);
                } else {
                    //判断是否递增到题目长度
                    if (position == titleList.size() || position > titleList.size()) {
                        position = titleList.size() - 1;
                        ivCom.setBackgroundResource(R.mipmap.btn_normal);
                        ivCom.setClickable(true);
                        getQuestionSubmit();
                    }
                }
            }
        });
        // Back arrow: shows the previous question with its recorded choice selected, and removes
        // the newest recorded pair so that question's answer is recorded again on the next click.
        ivLast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //返回标记
                BACKCLICK = true;
                // Both counters step back before any check, so currentNumber can reach -1 here;
                // that case is handled at the end of this listener.
                currentNumber -= 1;
                position -= 1;
                length = clickContentList.size();

                //判断长度是否是否为0
                if (clickContentList.size() != 0 && currentNumber != -1 && length != 0) {
                    // Saves the newest choice on the stack, so the forward redraw in message 4 can
                    // select it again.
                    backContextList.add(clickContentList.get(length - 1) + "");
                    tv_title.setText(titleList.get(currentNumber).title);
                    opTreeMap.clear();
                    //获取选项
                    opTreeMap.putAll(optionList.get(currentNumber).op);
                    for (String key : opTreeMap.keySet()) {
                        String value = opTreeMap.get(key);
                        switch (Integer.valueOf(key)) {
                            case 1:
                                tvName01.setText(value);
                                break;
                            case 2:
                                tvName02.setText(value);
                                break;
                            case 3:
                                tvName03.setText(value);
                                break;
                            case 4:
                                tvName04.setText(value);
                                break;
                        }
                    }
                    //设置当前题号图片
                    switch (currentNumber + 1) {
                        case 1:
                            iv_left_one.setVisibility(View.INVISIBLE);
                            iv_left_two.setBackgroundResource(R.mipmap.q_one);
                            break;
                        case 2:
                            iv_left_one.setVisibility(View.INVISIBLE);
                            iv_left_two.setBackgroundResource(R.mipmap.q_two);
                            break;
                        case 3:
                            iv_left_one.setVisibility(View.INVISIBLE);
                            iv_left_two.setBackgroundResource(R.mipmap.q_three);
                            break;
                        case 4:
                            iv_left_one.setVisibility(View.INVISIBLE);
                            iv_left_two.setBackgroundResource(R.mipmap.q_four);
                            break;
                        case 5:
                            iv_left_one.setVisibility(View.INVISIBLE);
                            iv_left_two.setBackgroundResource(R.mipmap.q_five);
                            break;
                        case 6:
                            iv_left_one.setVisibility(View.INVISIBLE);
                            iv_left_two.setBackgroundResource(R.mipmap.q_six);
                            break;
                        case 7:
                            iv_left_one.setVisibility(View.INVISIBLE);
                            iv_left_two.setBackgroundResource(R.mipmap.q_seven);
                            break;
                        case 8:
                            iv_left_one.setVisibility(View.INVISIBLE);
                            iv_left_two.setBackgroundResource(R.mipmap.q_eight);
                            break;
                        case 9:
                            iv_left_one.setVisibility(View.INVISIBLE);
                            iv_left_two.setBackgroundResource(R.mipmap.q_nine);
                            break;
                        case 10:
                            iv_left_one.setVisibility(View.VISIBLE);
                            iv_left_one.setBackgroundResource(R.mipmap.q_one);
                            iv_left_two.setBackgroundResource(R.mipmap.q_zero);
                            break;
                    }

                    // Selects the option recorded at index currentNumber. Example: answers [2, 3]
                    // while question 3 is shown (currentNumber 2). Back gives currentNumber 1 and
                    // length 2, pushes "3", and shows question 2 with option 3 selected.
                    switch (clickContentList.get(currentNumber)) {
                        case 1:
                            ivSelect01.setVisibility(View.VISIBLE);
                            rlName01.setBackgroundResource(R.drawable.buttons);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 2:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.VISIBLE);
                            rlName02.setBackgroundResource(R.drawable.buttons);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 3:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.VISIBLE);
                            rlName03.setBackgroundResource(R.drawable.buttons);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 4:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.VISIBLE);
                            rlName04.setBackgroundResource(R.drawable.buttons);
                            break;
                    }
                    //移除一个值
                    clickContentList.remove(length - 1);
                    clickIdsList.remove(length - 1);

                    // The arrow stays visible only while some answer is still recorded.
                    if (clickContentList.size() == 0) {
                        ivLast.setVisibility(View.INVISIBLE);
                    } else {
                        ivLast.setVisibility(View.VISIBLE);
                    }
                }
                // Stepping back from the first question hides the arrow and puts currentNumber
                // back to 0, so later index lookups stay in range.
                if (currentNumber == -1) {
                    ivLast.setVisibility(View.INVISIBLE);
                    currentNumber = 0;
                }
            }
        });
        // Complete button: makes the final submit. It is only clickable after the last option
        // click, or at once when there is a single question.
        ivCom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second tap that ButtonClickUtils judges too fast is ignored, and so is a tap
                // when no answer has been recorded.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    if (clickIdsList.isEmpty()) {
                        return;
                    }
                    // Switches issubmit to "2". This makes the success callback in
                    // getQuestionSubmit show the reply message, finish this screen and open the
                    // result screen.
                    answer = "2";
                    getQuestionSubmit();
                }
            }
        });
    }

    /**
     * Starts the question load only when NetworkHelp reports a connection. Otherwise it shows a
     * disconnected toast, and the option rows stay inert because titleList is empty.
     */
    public void InstanceAfter() {
        if (NetworkHelp.isNetworkAvailable(context)) {
            getQuestionData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    /**
     * Requests the question list with a GET to get_question_list and passes a successful response
     * to the handler as message 2.
     */
    private void getQuestionData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // User id and token are added only for the login states described at islogin.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // getPaixu is called before signMsg is put, so the map it receives holds only the fields
        // above. Any field added to a request must be put before this call to be part of it.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_question_list", map);

        HttpUtils http = new HttpUtils();
        // Requests time out after 15 seconds, and a cached GET response is reused for at most 1000
        // ms.
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000 * 1);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.e(result + "答题======");
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // getInt and getString throw JSONException when request or msg is missing. The
                    // catch then only prints the trace, and the screen stays empty.
                    int request = json.getInt("request");
                    String msg = json.getString("msg");
                    // request 1 carries the questions and request 0 shows the server's msg as a
                    // toast. Any other value is ignored.
                    if (request == 1) {
                        Gson gson = new Gson();
                        QuestionBean questionBean = gson
                                .fromJson(result, QuestionBean.class);
                        Message message = new Message();
                        message.obj = questionBean;
                        message.what = 2;
                        // dispatchMessage calls handleMessage directly on the calling thread
                        // instead of queuing the message, so the screen is filled before onSuccess
                        // returns.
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

    //提交答题结果
    private void getQuestionSubmit() {
        // Sends the newest answer to get_question with the current issubmit value. It is called
        // from message 4 after each forward step, from the last option click, and from the
        // complete button.
        if (clickIdsList.isEmpty()) {
            return;
        }
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // Sends only the most recent answer: the last entries of clickIdsList and
        // clickContentList, which hold one item per answered question in the same order. Nothing
        // is sent while they are empty.
        map.put("q_id", clickIdsList.get(clickIdsList.size() - 1));
        map.put("op_id", clickContentList.get(clickContentList.size() - 1) + "");
        // "1" for the per-answer submits and "2" only after the complete button was pressed.
        map.put("issubmit", answer);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // Same signing order as in getQuestionData: getPaixu runs on the filled map, then signMsg
        // is added before the URL is built.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_question", map);

        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000 * 1);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    int request = json.getInt("request");
                    String msg = json.getString("msg");
                    // code is read for every reply, so a reply without it goes to the catch, even
                    // when request is 1.
                    String code = json.getString("code");
                    if (request == 1) {
                        // The per-answer submits ("1") get no feedback on success. Only the final
                        // submit shows msg, closes this screen and passes code to
                        // QuestionfinfishActivity as the extra "level".
                        if (answer.equals("2")) {
                            ToastUtils.showToast(context, msg);
                            // finish only marks the activity to close, so the startActivity call
                            // that follows still runs from this activity.
                            QuestionAnsweringActivity.this.finish();
                            Intent intent = new Intent(QuestionAnsweringActivity.this, QuestionfinfishActivity.class);
                            intent.putExtra("level", code + "");
                            startActivity(intent);
                        }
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
     * Created with no Looper argument while the activity is built, so it is bound to the main
     * thread's looper. Message 2 loads the list response, message 4 redraws after a forward step
     * and submits the answer, and message 1 only pauses.
     */
    private Handler handler = new Handler() {
        private String value;
        private String key;

        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 1 only blocks the thread it runs on for 500 ms.
            if (msg.what == 1) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                QuestionBean question = (QuestionBean) msg.obj;

                // The lists are appended to, and the first question is shown because currentNumber
                // is still 0 on the single load from InstanceAfter. An empty option or title list
                // makes the get calls here throw IndexOutOfBoundsException.
                optionList.addAll(question.code.option);
                //获取选项
                opTreeMap.putAll(optionList.get(currentNumber).op);
                for (String key : opTreeMap.keySet()) {
                    String value = opTreeMap.get(key);
                    switch (Integer.valueOf(key)) {
                        case 1:
                            tvName01.setText(value);
                            break;
                        case 2:
                            tvName02.setText(value);
                            break;
                        case 3:
                            tvName03.setText(value);
                            break;
                        case 4:
                            tvName04.setText(value);
                            break;
                    }
                }

                titleList.addAll(question.code.title);
                // Titles are added after the options are drawn. Both lists must be filled before
                // any click can read them, which the titleList.isEmpty guard in the listeners
                // ensures.
                tv_title.setText(titleList.get(currentNumber).title);

                //设置题目总数图片
                switch (titleList.size()) {
                    case 8:
                        iv_right_one.setBackgroundResource(R.mipmap.q_eight);
                        iv_right_two.setVisibility(View.GONE);
                        break;
                    case 9:
                        iv_right_one.setBackgroundResource(R.mipmap.q_nine);
                        iv_right_two.setVisibility(View.GONE);
                        break;
                    case 10:
                        iv_right_one.setBackgroundResource(R.mipmap.q_one);
                        iv_right_two.setBackgroundResource(R.mipmap.q_zero);
                        break;
                    case 11:
                        iv_right_one.setBackgroundResource(R.mipmap.q_one);
                        iv_right_two.setBackgroundResource(R.mipmap.q_one);
                        break;
                    case 12:
                        iv_right_one.setBackgroundResource(R.mipmap.q_one);
                        iv_right_two.setBackgroundResource(R.mipmap.q_two);
                        break;
                }

                // The first question starts with no option selected.
                ivSelect01.setVisibility(View.GONE);
                rlName01.setBackgroundResource(R.drawable.button_question);
                ivSelect02.setVisibility(View.GONE);
                rlName02.setBackgroundResource(R.drawable.button_question);
                ivSelect03.setVisibility(View.GONE);
                rlName03.setBackgroundResource(R.drawable.button_question);
                ivSelect04.setVisibility(View.GONE);
                rlName04.setBackgroundResource(R.drawable.button_question);
                //设置当前题号图片
                switch (currentNumber + 1) {
                    case 1:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_one);
                        break;
                    case 2:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_two);
                        break;
                    case 3:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_three);
                        break;
                    case 4:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_four);
                        break;
                    case 5:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_five);
                        break;
                    case 6:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_six);
                        break;
                    case 7:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_seven);
                        break;
                    case 8:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_eight);
                        break;
                    case 9:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_nine);
                        break;
                    case 10:
                        iv_left_one.setVisibility(View.VISIBLE);
                        iv_left_one.setBackgroundResource(R.mipmap.q_one);
                        iv_left_two.setBackgroundResource(R.mipmap.q_zero);
                        break;
                }
                // With exactly one question the complete button works at once and the back arrow
                // is hidden. Otherwise the button waits for the last option click to enable it.
                if (titleList.size() == 1 && titleList.size() != 0) {
                    ivLast.setVisibility(View.INVISIBLE);
                    ivCom.setClickable(true);
                } else {
                    ivCom.setClickable(false);
                    if (currentNumber == 0) {
                        ivLast.setVisibility(View.INVISIBLE);
                    } else {
                        ivLast.setVisibility(View.VISIBLE);
                    }
                }
            } else if (msg.what == 4) {
                // Message 4 runs after a forward step. It blocks this thread for 500 ms, then
                // redraws question currentNumber, which the click listener has already advanced.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Cleared because putAll only overwrites existing keys. Without this, a fourth
                // option from the previous question would stay in the map and its text would still
                // be shown on a question that has three options.
                opTreeMap.clear();
                //获取选项
                opTreeMap.putAll(optionList.get(currentNumber).op);
                for (String key : opTreeMap.keySet()) {
                    String value = opTreeMap.get(key);
                    switch (Integer.valueOf(key)) {
                        case 1:
                            tvName01.setText(value);
                            break;
                        case 2:
                            tvName02.setText(value);
                            break;
                        case 3:
                            tvName03.setText(value);
                            break;
                        case 4:
                            tvName04.setText(value);
                            break;
                    }
                }
                tv_title.setText(titleList.get(currentNumber).title);
                //显示选项框
                if (backContextList.size() != 0) {
                    backContextList.remove(backContextList.size() - 1);
                }
                // Each saved value is one of "1" to "4" taken from clickContentList, so only those
                // four cases can match.
                if (backContextList.size() != 0) {
                    System.out.println("返回的backconte===" + backContextList.get(backContextList.size() - 1) + "size=="
                            + backContextList.size() + "curr==" + currentNumber);
                    switch (Integer.valueOf(backContextList.get(backContextList.size() - 1))) {
                        case 1:
                            ivSelect01.setVisibility(View.VISIBLE);
                            rlName01.setBackgroundResource(R.drawable.buttons);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 2:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.VISIBLE);
                            rlName02.setBackgroundResource(R.drawable.buttons);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 3:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.VISIBLE);
                            rlName03.setBackgroundResource(R.drawable.buttons);
                            ivSelect04.setVisibility(View.GONE);
                            rlName04.setBackgroundResource(R.drawable.button_question);
                            break;
                        case 4:
                            ivSelect01.setVisibility(View.GONE);
                            rlName01.setBackgroundResource(R.drawable.button_question);
                            ivSelect02.setVisibility(View.GONE);
                            rlName02.setBackgroundResource(R.drawable.button_question);
                            ivSelect03.setVisibility(View.GONE);
                            rlName03.setBackgroundResource(R.drawable.button_question);
                            ivSelect04.setVisibility(View.VISIBLE);
                            rlName04.setBackgroundResource(R.drawable.buttons);
                            break;
                    }
                } else {
                    // No saved choice remains, so the newly shown question starts with nothing
                    // selected.
                    ivSelect01.setVisibility(View.GONE);
                    rlName01.setBackgroundResource(R.drawable.button_question);
                    ivSelect02.setVisibility(View.GONE);
                    rlName02.setBackgroundResource(R.drawable.button_question);
                    ivSelect03.setVisibility(View.GONE);
                    rlName03.setBackgroundResource(R.drawable.button_question);
                    ivSelect04.setVisibility(View.GONE);
                    rlName04.setBackgroundResource(R.drawable.button_question);
                }
                //设置当前题号图片
                switch (currentNumber + 1) {
                    case 1:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_one);
                        break;
                    case 2:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_two);
                        break;
                    case 3:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_three);
                        break;
                    case 4:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_four);
                        break;
                    case 5:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_five);
                        break;
                    case 6:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_six);
                        break;
                    case 7:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_seven);
                        break;
                    case 8:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_eight);
                        break;
                    case 9:
                        iv_left_one.setVisibility(View.INVISIBLE);
                        iv_left_two.setBackgroundResource(R.mipmap.q_nine);
                        break;
                    case 10:
                        iv_left_one.setVisibility(View.VISIBLE);
                        iv_left_one.setBackgroundResource(R.mipmap.q_one);
                        iv_left_two.setBackgroundResource(R.mipmap.q_zero);
                        break;
                }
                // After any forward step the back arrow is shown, unless the quiz has only one
                // question.
                if (titleList.size() == 1 && titleList.size() != 0) {
                    ivLast.setVisibility(View.INVISIBLE);
                } else {
                    ivLast.setVisibility(View.VISIBLE);
                }
                //提交当前答案
                if (NetworkHelp.isNetworkAvailable(context)) {
                    getQuestionSubmit();
                } else {
                    ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                }
            }
        }
    };


    /**
     * Ends the manual page tracking under the same page name that onResume starts it with, so each
     * start has a matching end.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuestionAnsweringActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Starts manual page tracking each time the screen becomes visible, paired with the end
        // call in onPause.
        super.onResume();
        MobclickAgent.onPageStart("QuestionAnsweringActivity");
        MobclickAgent.onResume(this);
    }

}
