/*
 * Shows a help centre made of a grid of categories and a list of questions for the chosen
 * category. InstanceAfter requests the categories from "get_help_center" when a network is
 * available. handlerhelp fills the grid, sets id to the first category and requests its questions
 * from "get_help_list", which handlerlist puts into the list. Tapping a grid cell highlights it,
 * sets id and requests that category's questions again. Both requests use the inherited map for
 * their parameters and a signature, send a GET with xUtils, parse the JSON with Gson and pass the
 * result to a Handler; tapping a question row toggles its answer.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HelpCenterListResp;
import lorbenex.app.android.bean.HelpCenterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.MyGridView;
import lorbenex.app.android.view.widget.MyTestListView;

public class HelpCentreActivity extends BaseActivity {

    private ImageView ivReturn;
    private TextView tvTop;
    private String versionName, appver_code;
    private Context context;
    private ScrollView scroll;
    private MyGridView gv_center;
    private MyTestListView lvMyList;
    /**
     * Categories shown in the grid. The handler appends to this list without clearing it, so each
     * further category response adds more cells.
     */
    private ArrayList<HelpCenterResp.HelpCenterbean> list = new ArrayList<>();
    /**
     * Question rows of the current category; cleared and refilled on every list response.
     */
    private ArrayList<HelpCenterListResp.HelpCenterListbean> lists = new ArrayList<>();
    /**
     * One flag shared by every row rather than one per row: after row A is expanded it is false,
     * so the next tap on any row takes the collapse branch and sets it back to true.
     */
    private boolean allCollapsed = true;
    private CustomToast customToast;
    /**
     * Category id sent as "cid". It is written by handlerhelp, by grid taps, and by
     * HelpCenterAdapter.getView whenever it draws the highlighted cell.
     */
    private int id;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_help_centre);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);

    }

    @Override
    public void Instancebefore() {
        // versionName is sent as "app_ver", and appver_code is passed to Httphelp.getPaixu when
        // each request is signed.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);

        ivReturn = (ImageView) this.findViewById(R.id.ivReturn);
        tvTop = (TextView) this.findViewById(R.id.tvTop);
        gv_center = (MyGridView) this.findViewById(R.id.gv_center);
        lvMyList = (MyTestListView) this.findViewById(R.id.lvMyList);

        scroll = (ScrollView) this.findViewById(R.id.scroll);
        // Starts the page at the top of the scroll view.
        scroll.smoothScrollTo(0, 0);
    }

    @SuppressLint("NewApi")
    @Override
    public void InstanceAfter() {
        tvTop.setText("帮助中心");

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (NetworkHelp.isNetworkAvailable(context)) {
            // The question list is not requested here; it follows from the category response.
            getHelpCenter();
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }

    }


    private void getHelpCenterList() {
        // Each request shows the same HUD and dismisses it on success or failure. This request
        // starts only after the categories have arrived.
        showHud("加载中..");
        // map is shared by both requests, so it is cleared first so that keys from the previous
        // request are not sent or signed again.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // id holds the chosen category. It is set before each call, first to the first category
        // when the categories arrive, then to the tapped cell.
        map.put("cid", "" + id);
        // The signature is computed over app_device, app_ver and cid before signMsg itself is
        // added to the map.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // The returned string is used as the full GET address below.
        String jsonnw = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_help_list", map);
        Log.i("aaa", "获取首页推荐产品信息 ===========" + jsonnw);
        HttpUtils http = new HttpUtils();
        // 15-second timeout; xUtils caches responses to the same GET address for 1000 ms, so a
        // repeat tap within a second can get the cached reply.
        http.configTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, jsonnw, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the HUD is dismissed and the lists keep their earlier contents.
                customToast.show("网络不给力，请稍后再试。", 10);
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String json = arg0.result;
                Log.i("aaa", "请求的数据====" + json);
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.enableComplexMapKeySerialization().create();
                HelpCenterListResp respInfo = gson.fromJson(json, HelpCenterListResp.class);
                Message msg = new Message();
                msg.obj = respInfo;
                msg.what = 1;
                // dispatchMessage calls handleMessage immediately on the current thread instead of
                // queuing the message.
                handlerlist.dispatchMessage(msg);
            }

        });

    }

    public Handler handlerlist = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismiss();
                final HelpCenterListResp respInfo = (HelpCenterListResp) msg.obj;
                // The rows of the previous category are replaced by those of this response.
                lists.clear();
                lists.addAll(respInfo.code);
                // A new adapter is set on each response, and the height helper runs after
                // setAdapter so it measures the new rows.
                HelpAdapter adapter = new HelpAdapter(context,lists);
                lvMyList.setAdapter(adapter);
                UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);

            }
        }
    };

    /**
     * Loads the categories for the grid. The handler sets id to the first category and requests
     * its list; getHelpCenterList sends id as cid.
     */
    private void getHelpCenter() {
        showHud("加载中..");
        // No cid is put here, so the category request is signed over app_device and app_ver only.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String jsonnw = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_help_center", map);
        Log.i("aaa", "获取首页推荐产品信息 ===========" + jsonnw);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, jsonnw, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                customToast.show("网络不给力，请稍后再试。", 10);
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String json = arg0.result;
                Log.i("aaa", "请求的数据====" + json);
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.enableComplexMapKeySerialization().create();
                HelpCenterResp respInfo = gson.fromJson(json, HelpCenterResp.class);
                Message msg = new Message();
                msg.obj = respInfo;
                msg.what = 1;
                handlerhelp.dispatchMessage(msg);
            }

        });

    }

    public Handler handlerhelp = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismiss();
                final HelpCenterResp respInfo = (HelpCenterResp) msg.obj;
                list.addAll(respInfo.code);
                // With an empty response no question list is requested, and the grid is set up
                // with no cells.
                if (!list.isEmpty()) {
                    HelpCentreActivity.this.id = list.get(0).id;
                    getHelpCenterList();
                }
                final HelpCenterAdapter adapter = new HelpCenterAdapter(context, list);
                gv_center.setAdapter(adapter);
                // A transparent selector leaves the cell backgrounds set in HelpCenterAdapter as
                // the only sign of which category is chosen.
                gv_center.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gv_center.setVerticalFadingEdgeEnabled(false);
                gv_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int selectIndex, long id) {
                        // The new index and notifyDataSetChanged redraw the highlight before the
                        // question list for the tapped category is fetched.
                        adapter.selectIndex = selectIndex;
                        adapter.notifyDataSetChanged();
                        HelpCentreActivity.this.id = list.get(selectIndex).id;
                        getHelpCenterList();
                    }
                });

            }
        }
    };

    //list条目
    public class HelpAdapter extends BaseAdapter {

        protected ImageLoader imageLoader = ImageLoader.getInstance();
        public List<HelpCenterListResp.HelpCenterListbean> list;
        public Context context;

        public HelpAdapter(Context context,List<HelpCenterListResp.HelpCenterListbean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the position itself, not the row bean.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, so the view lookups happen only when
            // a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.helpdetil_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.content = (TextView) convertView.findViewById(R.id.tvContent);
                holder.rlSecuritySet = (RelativeLayout) convertView.findViewById(R.id.rlSecuritySet);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.ivTop = (ImageView) convertView.findViewById(R.id.ivTop);

                convertView.setTag(holder);
            }
            holder.title.setText(list.get(position).title);
            // The listener is set on every bind so it captures this row's position and holder; the
            // answer text is only filled in when the row is expanded.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i("aaa", allCollapsed + "");
                    if (allCollapsed) {
                        Log.i("aaa", allCollapsed + "sssss");
                        // Expanding shows the down icon and the answer, and hides the photo.
                        holder.ivTop.setBackgroundResource(R.mipmap.icon_down);
                        holder.content.setVisibility(View.VISIBLE);
                        holder.content.setText(list.get(position).content);
                        holder.ivPhoto.setVisibility(View.GONE);
                        allCollapsed = false;
                    } else {
                        // Collapsing hides the answer again, while the photo stays hidden.
                        holder.ivTop.setBackgroundResource(R.mipmap.icon_top);
                        holder.content.setVisibility(View.GONE);
                        allCollapsed = true;
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView title, content;
            RelativeLayout rlSecuritySet;
            ImageView ivPhoto, ivTop;

        }
    }

    /**
     * Adapter for the category grid; the cell at selectIndex gets the solid round background and
     * bg_inner_color text, and the other cells get the alternate background and grey text.
     */
    class HelpCenterAdapter extends BaseAdapter {

        /**
         * Starts at 0, so the first category is highlighted; the activity has already set id to
         * it when the categories arrive.
         */
        public int selectIndex = 0;
        private ArrayList<HelpCenterResp.HelpCenterbean> list;
        private Context context;

        public HelpCenterAdapter(Context context, ArrayList<HelpCenterResp.HelpCenterbean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.help_center_item, null);
                holder.ll_help = (LinearLayout) convertView.findViewById(R.id.ll_help);
                holder.tv_center = (TextView) convertView.findViewById(R.id.tv_center);
                convertView.setTag(holder);
            }
            holder.tv_center.setText(list.get(position).name);
            if (selectIndex == position) {
                // HelpCenterAdapter has no id field, so this writes the activity's id; each redraw
                // of the grid sets id to the highlighted category.
                id = list.get(position).id;
                holder.ll_help.setBackgroundResource(R.drawable.help_round_solid);
                holder.tv_center.setTextColor(context.getResources().getColor(R.color.bg_inner_color));

            } else {
                holder.ll_help.setBackgroundResource(R.drawable.help_round_solid02);
                holder.tv_center.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_help;
            TextView tv_center;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd comes before onPause and onPageStart after onResume, so each visit is timed
        // under "HelpCentreActivity".
        MobclickAgent.onPageEnd("HelpCentreActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HelpCentreActivity");
        MobclickAgent.onResume(this);
    }
}
