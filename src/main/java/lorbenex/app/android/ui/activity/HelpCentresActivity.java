/*
 * Shows the help centre: a grid of categories fetched from get_help_center sits as a header above
 * a list of entries fetched from get_help_list for the current cid. Both requests build signed
 * parameters in the shared map and send a GET with xUtils HttpUtils. A parsed response goes to
 * handlerhelp or handlerlist through dispatchMessage, which fills list or lists and binds
 * adapters. Tapping a category sets cid from its position and refetches the entries. The setup
 * hooks depend on each other: loadViewLayout sets context, Instancebefore reads the version values
 * the requests sign with, and initView finds the views the handlers later fill.
 */
package lorbenex.app.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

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
import lorbenex.app.android.http.CommonDao;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.HelpCenterAdapter;
import lorbenex.app.android.ui.adapter.ListsAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ActionSlideExpandableListView;
import lorbenex.app.android.view.widget.MyGridView;

/**
 * 帮助中心
 */
public class HelpCentresActivity extends BaseActivity {

	private ImageView ivReturn;
	private TextView tvTop;
	private Context context;
	private ListView lvMyList;
	private HelpCenterAdapter adapter;
	private ScrollView scroll;
	private MyGridView gridView,gv_center;
	/**
	 * Sent as the cid parameter. initView replaces it with the stored "cid" preference when that
	 * is non-empty, and a grid tap sets it to position + 1.
	 */
	private String cid = "1", versionName, appver_code;
	/**
	 * One toggle shared by every list row: it flips on each tap whatever row is tapped, and it is
	 * not reset when the entries reload.
	 */
	private boolean expandNext = true;
	/**
	 * Grid categories; handlerhelp only ever appends to this list.
	 */
	private ArrayList<HelpCenterResp.HelpCenterbean> list = new ArrayList<HelpCenterResp.HelpCenterbean>();
	/**
	 * Entries for the current cid. handlerlist clears and refills it on each response, and
	 * HelpAdapter reads its row text from here.
	 */
	private ArrayList<HelpCenterListResp.HelpCenterListbean> lists = new ArrayList<HelpCenterListResp.HelpCenterListbean>();
	private HelpCenterListResp helplist;
	private CustomToast customToast;
	/**
	 * With msg.what 1, replaces the entries and builds a fresh ListsAdapter each time, so the old
	 * adapter's selectIndex and ifv are dropped along with it.
	 */
	public Handler handlerlist = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			if (msg.what == 1) {
				dismiss();
				lists.clear();
				helplist = (HelpCenterListResp) msg.obj;
				lists.addAll(helplist.code);


				ListsAdapter help = new ListsAdapter(lists, context);

				lvMyList.setAdapter(help);
				lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// Taps alternate whatever row is hit: the first sets ifv to "1", the next
						// "0", and so on, each time with selectIndex set to the tapped row. For
						// example, tapping row 2 then row 5 leaves ifv "0" and selectIndex 5.
						if(expandNext){
							help.ifv = "1";
							help.selectIndex = i;
							help.notifyDataSetChanged();
							expandNext=false;
						}else{
							Log.i("aaa",expandNext+"");
							help.ifv = "0";
							help.selectIndex = i;
							help.notifyDataSetChanged();
							expandNext=true;
						}
						Log.i("aaa", help.selectIndex+ "help.selectIndex====="+i);
					}
				});
			}
		}
	};
	/**
	 * With msg.what 1, builds the category adapter, wires the grid's clicks and adds the grid as
	 * the list's header view.
	 */
	public Handler handlerhelp = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			if (msg.what == 1) {
				dismiss();
				HelpCenterResp obj = (HelpCenterResp) msg.obj;
				// Appends rather than replaces, so each response adds its categories to those
				// already held.
				list.addAll(obj.code);
				Log.i("aaa", list.size() + "sisssisi");
				adapter = new HelpCenterAdapter(context, list);

				gridView.setAdapter(adapter);
				// A transparent selector, so no default press highlight is drawn over the cells.
				gridView.setSelector(new ColorDrawable(0));
				gridView.setVerticalFadingEdgeEnabled(false);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						adapter.selectIndex = position;
						adapter.notifyDataSetChanged();
						// Categories map to cid by position counted from one: the first cell gives
						// "1", the fourth gives "4". getHelpCenterList then reloads the entries
						// with that cid.
						cid = position + 1 + "";
						getHelpCenterList();
						Log.i("aaa", position+ "position=======");
					}
				});
				// As a header, the grid scrolls together with the entries instead of sitting in
				// its own view.
				lvMyList.addHeaderView(gridView);
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void InstanceAfter() {
		tvTop.setText("帮助中心");

		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Both requests share the map field, but each turns it into a URL string before returning.
		// Clearing the map in the second call therefore does not disturb the first.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getHelpCenter();
			getHelpCenterList();
		} else {
			customToast.show("网络已断开，请连接后重试。", 10);
		}
	}
	/**
	 * The order of steps matters: every parameter goes into the map, then Httphelp.getPaixu
	 * derives signMsg from the map and appver_code, and only then is signMsg added.
	 * CommonController turns the endpoint and the map into the final request URL.
	 */
	private void getHelpCenterList() {
		showHud("加载中..");
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("cid", "" + cid);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String result = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "get_help_list", map);
		Log.i("aaa", "getHelpCenterList ===========" + result);
		HttpUtils http = new HttpUtils();
		// A 15000 ms timeout. GET responses are cached for 1000 ms, so a repeat within a second
		// can be served from the cache.
		http.configTimeout(15000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// onSuccess also calls this, with a null exception, for an unusable body,
						// so the toast and dismiss cover both a network failure and a bad
						// response.
						customToast.show("网络不给力，请稍后再试。", 10);
						dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String json = info.result;
						Log.i("aaa", ("请求的数据====" + json));
						// A JSON body that does not match HelpCenterListResp, or an empty one, is
						// treated like a failed request and never reaches the handler.
						HelpCenterListResp bean = CommonDao.parse(json, HelpCenterListResp.class);
						if (bean == null || bean.code == null) {
							onFailure(null, json);
							return;
						}

						// dispatchMessage runs handleMessage at once on the current thread instead
						// of queuing the message.
						Message msg = new Message();
						msg.obj = bean;
						msg.what = 1;
						handlerlist.dispatchMessage(msg);
					}

				});

	}

	/**
	 * Uses the same request flow as getHelpCenterList, but against get_help_center and without
	 * cid; a usable result goes to handlerhelp.
	 */
	private void getHelpCenter() {
		showHud("加载中..");
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		String result = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "get_help_center", map);
		Log.i("aaa", "获取首页推荐产品信息 ===========" + result);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, result,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						customToast.show("网络不给力，请稍后再试。", 10);
						dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String json = info.result;
						Log.i("aaa", ("请求的数据====" + json));
						// As with the list request, a body that fails to parse or lacks code is
						// routed to onFailure.
						HelpCenterResp bean = CommonDao.parse(json, HelpCenterResp.class);
						if (bean == null || bean.code == null) {
							onFailure(null, json);
							return;
						}

						Message msg = new Message();
						msg.obj = bean;
						msg.what = 1;
						handlerhelp.dispatchMessage(msg);
					}

				});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so Umeng records the time spent on this screen.
		MobclickAgent.onPageEnd("HelpCentresActivity");
		MobclickAgent.onPause(this);
	};
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HelpCentresActivity");
		MobclickAgent.onResume(this);
	};

	@Override
	public void initView() {
		customToast = new CustomToast(context);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tvTop);
		lvMyList = (ListView) findViewById(R.id.lvMyList);
		gridView=new MyGridView(context);
		gridView.setNumColumns(4);
		gridView.setVerticalSpacing(20);
		gridView.setCacheColorHint(getResources().getColor(R.color.white_color));

		// A stored cid wins over the default; an empty or missing value falls back to "1".
		cid = SharedPreferenceUtil.getInfoString(context, "cid");
		if (TextUtils.isEmpty(cid)) {
			cid = "1";
		}
		Log.i("aaa", cid + "cidcidcid===========");


	}



	@Override
	public void Instancebefore() {

		versionName = SharedPreferenceUtil.getInfoString(context,
				"versionName");
		appver_code = SharedPreferenceUtil.getInfoString(context,
				"appver_code");
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_help_centres);
		context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	/**
	 * Has two row types: position 0 holds a grid bound to the activity's category adapter, and
	 * every later position shows an entry's title and content. getCount comes from the list passed
	 * in, while the rows read their text from the activity's lists field.
	 */
	public class HelpAdapter extends BaseAdapter {

		public Context context;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		LayoutInflater inflater;

		protected ImageLoader imageLoader = ImageLoader.getInstance();
		public List<HelpCenterListResp.HelpCenterListbean> list;

		public HelpAdapter(Context context,
                           List<HelpCenterListResp.HelpCenterListbean> list) {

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
			return 0;
		}

		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Position 0 is TYPE_1 and every other position is TYPE_2. Because getViewTypeCount
		 * returns 2, ListView only hands back a recycled view of the same type, so the tag casts
		 * below match.
		 */
		public int getItemViewType(int position) {
			int p = position;
			int type;
			if (p == 0) {
				type = TYPE_1;
			} else {
				type = TYPE_2;
			}
			return type;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final int type = getItemViewType(position);
			// holder1 and holder2 are adapter fields reassigned on every call, so they only hold
			// the current row's views.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.item1, parent,false);
					Log.i("aaa", convertView.getHeight()+"kkkk");
					holder1 = new ViewHolder1();
					holder1.myGridView = (MyGridView) convertView
							.findViewById(R.id.GridView_toolbar);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.helpdetil_item,
							parent, false);
					holder2 = new ViewHolder2();
					holder2.tvTitle = (TextView) convertView
							.findViewById(R.id.tvTitle);
					holder2.tvContent = (TextView) convertView
							.findViewById(R.id.tvContent);
					holder2.ivTop = (ImageView) convertView
							.findViewById(R.id.ivTop);
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case TYPE_1:
				holder1.myGridView.setSelector(new ColorDrawable(0));
				holder1.myGridView.setVerticalFadingEdgeEnabled(false);
				holder1.myGridView.setAdapter(HelpCentresActivity.this.adapter);
				// Unlike the header grid in handlerhelp, a tap here only updates selectIndex; it
				// neither changes cid nor reloads the entries.
				holder1.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						HelpCentresActivity.this.adapter.selectIndex = i;
						HelpCentresActivity.this.adapter.notifyDataSetChanged();
					}
				});
				break;
			case TYPE_2:
				Log.i("aaa", HelpCentresActivity.this.lists.get(position).title);
				holder2.tvTitle.setText(HelpCentresActivity.this.lists.get(position).title);
				holder2.ivTop.setBackgroundResource(R.mipmap.icon_down);
				// The second background call replaces the first, so icon_top is what shows.
				holder2.ivTop.setBackgroundResource(R.mipmap.icon_top);
				holder2.tvContent.setText(HelpCentresActivity.this.lists.get(position).content);

				break;
			}

			return convertView;
		}

		public class ViewHolder1 {
			MyGridView myGridView;
		}

		public class ViewHolder2 {
			TextView tvTitle, tvContent;
			ImageView ivTop;
			ActionSlideExpandableListView lvlist2;
		}

	}

}
