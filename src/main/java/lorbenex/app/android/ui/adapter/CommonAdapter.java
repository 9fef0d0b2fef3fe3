/*
 * Binds each comment to a list row showing the commenter's name, time, text, like count and
 * avatar, a like icon colored by whether the user has liked it, and a nested list of replies when
 * there are any. Tapping a row's like area sends a user who isn't logged in to the login screen.
 * Otherwise the click handler flips the row's like state on screen and in the bean, then
 * getZanData sends the like or unlike request. The handler passes comment_id and type_sign to
 * getZanData through shared fields, and both read login, version and user values the constructor
 * cached.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CommentListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;
import lorbenex.app.android.view.widget.RoundedImageView;

/**
 * 评论页面的listview适配器
 */
public class CommonAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CommentListBean.CommentBean> list;
    /**
     * Shared image loader; the constructor initializes it with the default configuration before
     * any row is bound.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<CommentListBean.ReplayBean> list_replay;
    private DisplayImageOptions options;
    private String islogin;
    private String versionName;
    private String appver_code;
    private Animation animation;
    /**
     * Request parameters for getZanData, kept as a field; insertion order is kept, so the order of
     * the puts is the order the signing helper sees.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private CommentHuiAdapter huiAdapter;
    private String access_token;
    private String bao_user_id;
    /**
     * Set by the click handler just before getZanData runs: "1" for like, "2" for unlike.
     */
    private String type_sign = "1"; // 状态
    private String comment_id;
    /**
     * Local like flag for the comment named in clickPosition, which holds the comment_id of the
     * last comment whose like area was tapped and is empty until the first tap.
     */
    private boolean zan_sign = false;
    private String clickPosition = "";

    public CommonAdapter(Context context, ArrayList<CommentListBean.CommentBean> list, ArrayList<CommentListBean.ReplayBean> list_replay) {
        super();
        this.context = context;
        this.list = list;
        this.list_replay = list_replay;

        System.out.println("totalList===" + list.size() + list_replay + "==list==" + list.size() + "==repaly==" + list_replay);

        // Loading, empty-URI and failed images all fall back to the same placeholder; images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.phono).showImageForEmptyUri(R.mipmap.phono).showImageOnFail(R.mipmap.phono).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).
                cacheOnDisc(true).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // These values are read from preferences once, here, so later changes to them are not seen
        // by this adapter.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");

        // One animation instance is shared by the like icon of every row.
        animation = AnimationUtils.loadAnimation(context, R.anim.big_to_small);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag; only a new row is inflated and
        // has its views looked up.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_common, null);

            holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
            holder.tv_common_time = (TextView) convertView.findViewById(R.id.tv_common_time);
            holder.tv_common_content = (TextView) convertView.findViewById(R.id.tv_common_content);
            holder.tv_click_zan = (TextView) convertView.findViewById(R.id.tv_click_zan);
            holder.iv_common_head = (RoundedImageView) convertView.findViewById(R.id.iv_common_head);
            holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            holder.rl_zan = (RelativeLayout) convertView.findViewById(R.id.rl_zan);

            holder.lv_huifu = (ListViewForScrollView) convertView.findViewById(R.id.lv_huifu);

            convertView.setTag(holder);
        }

        //设置默认控件数据
        holder.tv_person.setText(list.get(position).name_real);

        holder.tv_common_time.setText(list.get(position).create_time);

        holder.tv_click_zan.setText(list.get(position).agree_count + "");
        holder.tv_common_content.setText(list.get(position).comment_content);

        // agree_type is set from the bean on every bind, so a recycled row never keeps the icon or
        // color of another comment.
        if (list.get(position).agree_type) {   // 已经点了赞的
            holder.iv_zan.setBackgroundResource(R.mipmap.icon_bang);
            holder.tv_click_zan.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
        } else {
            holder.iv_zan.setBackgroundResource(R.mipmap.icon_bubang);
            holder.tv_click_zan.setTextColor(context.getResources().getColor(R.color.font_737373));
        }

        imageLoader.displayImage(list.get(position).head_image, holder.iv_common_head, options);

            holder.iv_zan.setVisibility(View.VISIBLE);
            holder.tv_click_zan.setVisibility(View.VISIBLE);

        // A new CommentHuiAdapter is built each time a row with replies is bound, and huiAdapter
        // holds only the latest one; with no replies the nested list is hidden so a recycled row
        // drops an earlier comment's replies.
        if (list.get(position).replay.size() != 0) {
            holder.lv_huifu.setVisibility(View.VISIBLE);
            huiAdapter = new CommentHuiAdapter(context, list.get(position).replay);
            holder.lv_huifu.setAdapter(huiAdapter);
        } else {
            holder.lv_huifu.setVisibility(View.GONE);
        }

        // 点赞逻辑
        final ViewHolder finalHolder = holder;
        // The listener is replaced on every bind, so it always acts on this row's current
        // position.
        holder.rl_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Taps that come too soon after the last one are ignored, and with no network
                    // only a toast is shown; neither path changes the like state.
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        if (NetworkHelp.isNetworkAvailable(context)) {// 是否有网络
                            // zan_sign is reseeded from the bean only when a different comment is
                            // tapped; tapping the same comment again toggles the local flag, so
                            // repeated taps alternate like and unlike, and the bean's agree_type
                            // is kept in step with the flag after each tap.
                            if (!list.get(position).comment_id.equals(clickPosition)) {
                                clickPosition = list.get(position).comment_id;
                                zan_sign = list.get(position).agree_type;
                            }
                            // Unliking shows the bean's stored agree_count and liking shows it
                            // plus one; with a stored count of 12, a like shows 13 and an unlike
                            // shows 12 again, because agree_count itself is never changed here.
                            if (zan_sign) {
                                type_sign = "2";
                                zan_sign = false;
                                finalHolder.iv_zan.setBackgroundResource(R.mipmap.icon_bubang);
                                finalHolder.tv_click_zan.setTextColor(context.getResources().getColor(R.color.font_737373));
                                finalHolder.tv_click_zan.setText(list.get(position).agree_count);
                            } else {
                                zan_sign = true;
                                type_sign = "1";
                                finalHolder.iv_zan.setBackgroundResource(R.mipmap.icon_bang);
                                finalHolder.tv_click_zan.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
                                finalHolder.tv_click_zan.setText(Long.valueOf(list.get(position).agree_count) + 1 + "");
                            }

                            // Writing the flag back into the bean lets a later rebind of this row
                            // draw the new state.
                            list.get(position).agree_type = zan_sign;
                            finalHolder.iv_zan.startAnimation(animation);
                            // comment_id and type_sign must both be set before getZanData reads
                            // them.
                            comment_id = list.get(position).comment_id;// 评论id
                            getZanData();
                        } else {
                            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                        }
                    }
                }
            }

        });

        return convertView;
    }

    /**
     * 获取点赞/取消赞的数据
     */
    private void getZanData() {
        // Clearing removes the previous request's values, including its signMsg, which would
        // otherwise go to the signing helper along with the new parameters.
        map.clear();

        map.put("app_device", "1");// 来源标识：1android2ios
        map.put("app_ver", versionName);
        map.put("comment_id", comment_id);// 评论id
        map.put("type", type_sign);// 标识：1赞2取消赞
        map.put("bao_user_id", bao_user_id);// 用户编号

        // The signature is computed over the five parameters above and only then added as signMsg,
        // so signMsg is never part of its own input.
        String param = Httphelp.getPaixu(context, map, appver_code);

        map.put("signMsg", param);

        // The request built from the comment_agree endpoint and the signed map is sent as a GET
        // URL.
        String request = CommonController.getInstance().getResult(YxbaoUrl.public_url + "comment_agree", map);

        LogUtil.Log("虎成论金zan===" + request);

        HttpUtils http = new HttpUtils();
        // 15-second timeout; cached responses expire after one second.
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000 * 1);
        http.send(HttpRequest.HttpMethod.GET, request, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;

                // A reply that is not valid JSON, or that lacks request or msg, is printed as a
                // stack trace; no reply changes the like state already shown.
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    jsonobj.getInt("request");
                    jsonobj.getString("msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request also leaves the like state on screen and in the bean as the click
            // set it.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

        });

    }

    /**
     * Row views are looked up once per inflated row and stored as the row's tag.
     */
    class ViewHolder {
        TextView tv_person;
        TextView tv_common_time;
        TextView tv_common_content;
        RoundedImageView iv_common_head;
        TextView tv_click_zan;
        ImageView iv_zan;
        RelativeLayout rl_zan;
        ListViewForScrollView lv_huifu;

    }
}
