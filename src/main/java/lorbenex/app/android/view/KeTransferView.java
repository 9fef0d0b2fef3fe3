/*
 * Shows a paged list of transfer products inside a pull-to-refresh scroll view, built by getview,
 * which inflates the layout and runs initView. initView reads the stored credentials, positions
 * the empty-state panels, loads page 1 through getData when a network is available, and installs
 * the refresh listener. Pulling down calls getData again. Pulling up calls loadMore for the page
 * held in pageIndex, as long as that page does not exceed the server's page count. Both requests
 * share the map field and report through handler: message 1 replaces the list and adapter, and
 * message 2 advances pageIndex and ends the refresh.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TurnProductResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.KeTransferAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class KeTransferView {
    private Context context;
    private ListViewForScrollView lvMyList;
    /**
     * Next page for loadMore to request. Page 1 always comes from getData, so this starts at 2 and
     * is set back to 2 on each non-empty page-1 response.
     */
    private int pageIndex = 2;
    /**
     * Page-1 response kept by message 1; its code.count_page bounds how far pull-up paging goes.
     * loadMore parses its pages into a local variable, so they never replace this field.
     */
    private TurnProductResp resp;
    /**
     * Backing list handed to the adapter. loadMore appends to this same object, so
     * notifyDataSetChanged is enough to show the new rows.
     */
    private ArrayList<TurnProductResp.TurnProductBean> list;
    private KeTransferAdapter adapter;
    private PullToRefreshScrollView pullToRefresh;
    private RelativeLayout rlNoData,rl_noNetwork;
    /**
     * Request parameters shared by getData and loadMore. Each clears the map first, and insertion
     * order is kept, so parameters are signed and sent in the order they are put.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    private String versionName,access_token,appver_code,baouserid;
    private CustomToast customToast;
    private View view;


    public KeTransferView(Context context){
        this.context=context;
    }

    /**
     * context must be an Activity, since its layout inflater and window manager are used here and
     * in initView. Each call builds a fresh view and starts a new page-1 load.
     */
    public View getview(){
        view=((Activity)context).getLayoutInflater().inflate(R.layout.view_ketransfer,null);
        initView(view);
        return view;
    }
//获取页面控件
    private void initView(View view) {
        list=new ArrayList<TurnProductResp.TurnProductBean>();
        customToast=new CustomToast(context);
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        baouserid =SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        lvMyList = (ListViewForScrollView) view.findViewById(R.id.lvMyList);
        rlNoData=(RelativeLayout) view.findViewById(R.id.rlNoData);
        rl_noNetwork=(RelativeLayout) view.findViewById(R.id.rl_noNetwork);
        pullToRefresh=(PullToRefreshScrollView)view.findViewById(R.id.refreshable_sv_homescroll);
        WindowManager manager=((Activity)context).getWindowManager();
        // Half the screen size; only the height is used, to place the empty-state icons.
        int width = manager.getDefaultDisplay().getWidth()/2;
        int height=manager.getDefaultDisplay().getHeight()/2;
        RelativeLayout.LayoutParams para=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is (half height - 88) / 2. On a 1920-pixel-tall screen that is (960 - 88)
        // / 2 = 436.
        para.setMargins(0,(height-88)/2,0,0);
        view.findViewById(R.id.rlNo).setLayoutParams(para);
        view.findViewById(R.id.rl_netWork).setLayoutParams(para);
        RelativeLayout.LayoutParams para1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The outer no-data and no-network panels are centred, while their inner icons use the
        // margin computed above.
        para1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlNoData.setLayoutParams(para1);
        rl_noNetwork.setLayoutParams(para1);
        // Without a network no request is sent and the no-network panel is shown. The refresh
        // listener is installed in both cases, so a later pull can retry.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
            rl_noNetwork.setVisibility(View.GONE);
        } else {
            rl_noNetwork.setVisibility(View.VISIBLE);
            customToast.show("网络已断开，请连接后重试。",10);
        }
        RefershScrollView();
    }
//控制上啦下啦更新
    private void RefershScrollView() {
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> scrollView) {
                // Pulling down reloads page 1 through getData; message 1 then resets pageIndex to 2.
                if (pullToRefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (NetworkHelp.isNetworkAvailable(context)){
                        getData();
                        rl_noNetwork.setVisibility(View.GONE);
                    }else{
                        rl_noNetwork.setVisibility(View.VISIBLE);
                        customToast.show("网络已断开，请连接后重试。",10);
                    }
                    // Ends the pull-down spinner at once through FinishRefresh, without waiting
                    // for getData's reply.
                    new FinishRefresh().execute();
                } else if (pullToRefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    Log.i("aaa","pageHIndex======"+ pageIndex+"pageIndex==="+pageIndex);
                    // resp stays null until a page-1 response arrives, so pulling up before then
                    // only ends the refresh. With count_page 3, two pulls request p=2 and p=3,
                    // after which pageIndex is 4 and further pulls just stop the spinner.
                    if (resp!=null&&pageIndex<=resp.code.count_page){
                        loadMore();
                    }else{
                        new FinishRefresh().execute();
                    }
                }
            }
        });
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // Message 1 comes only from getData, through dispatchMessage, which runs this
                // method at once on the caller's thread instead of queueing it.
                resp= (TurnProductResp) msg.obj;
                if (resp.request.equals("1")){
                    // Zero pages and zero rows means there are no products: the no-data panel
                    // replaces the list, and list and adapter are left unchanged.
                    if (resp.code.count_page==0&&resp.code.data.size()==0){
                        rlNoData.setVisibility(View.VISIBLE);
                        lvMyList.setVisibility(View.GONE);
                        Log.i("aaa","page=========="+resp.code.count_page);
                    }else {
                        rlNoData.setVisibility(View.GONE);
                        lvMyList.setVisibility(View.VISIBLE);
                        pageIndex = 2;
                        list.clear();
                        list.addAll(resp.code.data);
                        // A new adapter is attached on each page-1 load, so the list shows the
                        // first page again after a pull-down.
                        adapter = new KeTransferAdapter(context, list);
                        lvMyList.setAdapter(adapter);
                    }
                }
            }else if (msg.what==2){
                // Message 2 follows a successful loadMore, which has already appended the rows.
                // Incrementing here makes the next pull request the following page.
                pageIndex++;
                adapter.notifyDataSetChanged();
                pullToRefresh.onRefreshComplete();
            }
        }
    };
    /**
     * Requests page pageIndex with the same parameters as getData. On success the rows are
     * appended to list and message 2 is sent. On failure, a non-1 request code or unparsable JSON,
     * only the refresh is ended, so pageIndex stays put and the next pull asks for the same page
     * again.
     */
    private void loadMore() {
        map.clear();
        map.put("app_device","1");//设备类型1安卓  2IOS
        map.put("app_ver",versionName);//版本号
        map.put("bao_user_id",baouserid);
        map.put("access_token",access_token);
        map.put("p",pageIndex+"");
        // The signature is computed over the parameters before signMsg itself is added.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg",paixu);
        String url= CommonController.getInstance().getResult(YxbaoUrl.public_url+"get_turn_product_list",map);
        LogUtil.Log("加息券loadmore==="+url+"page=="+pageIndex);
        Log.i("aaa",url);
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.send(HttpRequest.HttpMethod.GET,url ,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。",10);
                pullToRefresh.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String request=jsonObject.getString("request");
                    String msg=jsonObject.getString("msg");
                    if (request.equals("1")){
                        Gson gson=new Gson();
                        TurnProductResp resp = gson.fromJson(result, TurnProductResp.class);
                        list.addAll(resp.code.data);
                        handler.sendEmptyMessage(2);
                    } else {
                        pullToRefresh.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pullToRefresh.onRefreshComplete();
                }
            }
        });
    }
    /**
     * Loads page 1 and hands the parsed response to handler as message 1. A request code of 0
     * shows the server's msg, and any other code is ignored. On failure the list is hidden and the
     * no-network panel is shown.
     */
    private void getData() {
        map.clear();
        map.put("app_device","1");//设备类型1安卓  2IOS
        map.put("app_ver",versionName);//版本号
        map.put("bao_user_id",baouserid);
        map.put("access_token",access_token);
        map.put("p","1");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg",paixu);
        String url= CommonController.getInstance().getResult(YxbaoUrl.public_url+"get_turn_product_list",map);
        Log.i("aaa","加息券url======="+url);
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.send(HttpRequest.HttpMethod.GET,url ,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。",10);
                lvMyList.setVisibility(View.GONE);
                rl_noNetwork.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                int code=responseInfo.statusCode;
                // Any HTTP reply hides the no-network panel, even one whose body then fails to
                // parse.
                rl_noNetwork.setVisibility(View.GONE);
                String result=responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String request=jsonObject.getString("request");
                    String msg=jsonObject.getString("msg");
                    Log.i("aaa","result====="+result);
                    if (request.equals("1")){
                        Gson gson=new Gson();
                        TurnProductResp resp = gson.fromJson(result, TurnProductResp.class);
                        Message message=new Message();
                        message.obj=resp;
                        message.what=1;
                        handler.dispatchMessage(message);
                    }else if (request.equals("0")){
                        customToast.show(msg,10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Does nothing in the background, so that onPostExecute calls onRefreshComplete on the main
     * thread after onRefresh has returned.
     */
    private class FinishRefresh extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            pullToRefresh.onRefreshComplete();
        }
    }
}
