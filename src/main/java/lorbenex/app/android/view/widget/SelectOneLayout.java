/*
 * A view with three SelectViewJiaXi columns, where only the center column holds content; the left
 * and right columns get the same number of blank entries. setData splits each input string into a
 * label and an id and gives the same id list to all three columns. When a column reports a
 * selection, the center column's label and id are kept. The center label becomes the stored result
 * and is passed on to the listener if one is set.
 */
package lorbenex.app.android.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lorbenex.app.android.R;

/**
 * 单列选择器
 */
public class SelectOneLayout extends LinearLayout implements SelectViewJiaXi.onSelectListener{
	private static final int MAX_HOUR = 24;
	private static final String TEXT_TODAY = "今天";
	private static final int MAX_MINUTE = 60;
	private static final int MONTH_MAX = 12;
	
	private List<String> dataCenter;
	private List<String> dataLeft;
	private List<String> dataRight;
	private SelectViewJiaXi select_left,select_center,select_right;
	private TextView tv_que;
	private String id;
	private List<String> dataIds;
	private int mTodayDay;
	private int mTodayMonth;
	private int mTodayYear;
	/**
	 * The id of the center column's current selection. It stays empty until the center column
	 * reports one.
	 */
	private String selectId = "";
	private DateFormat dateFormat;
	private OnSelectDateTimeListener listener;
	private String selectedDataLeft = "";
	private String selectedDataRight = "";
	private String selectedDataCenter;
	private String selectedDateTime;
	/**
	 * setData reuses these fields for each item's label and id, so afterwards they hold the values
	 * of the last item.
	 */
	private String qianString;
	private String beforeString;
	
	@SuppressLint("NewApi")
	public SelectOneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SelectOneLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public SelectOneLayout(Context context) {
		this(context,null);
	}
	
	private void init(Context context){
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
		inflate(context, R.layout.layout_select_one, this);
		select_left = (SelectViewJiaXi) findViewById(R.id.select_left);
		select_center = (SelectViewJiaXi) findViewById(R.id.select_center);
		select_right = (SelectViewJiaXi) findViewById(R.id.select_right);
		select_left.setOnSelectListener(this);
		select_center.setOnSelectListener(this);
		select_right.setOnSelectListener(this);
		
		dataCenter = new ArrayList<String>();
		dataLeft = new ArrayList<String>();
		dataRight = new ArrayList<String>();
		dataIds = new ArrayList<String>();
	}
	
	public void setData(ArrayList<String> list){
		dataCenter.clear();
		dataLeft.clear();
		dataRight.clear();
		dataIds.clear();
		for (int i = 0; i < list.size(); i++) {
			dataLeft.add("");
			dataRight.add("");
			// "文本,id" 格式，没有逗号时 id 为 "0"
			String tmpString = list.get(i);
			// The split happens at the first comma, so "Apple,12" gives the label Apple and the id
			// 12, and "a,b,c" gives the label a and the id b,c.
			if (tmpString.contains(",")) {
				id = tmpString.substring(tmpString.indexOf(",") + 1,tmpString.length());
				qianString = tmpString.substring(0,tmpString.indexOf(","));
			}else {
				id = "0";
				qianString = tmpString;
			}
			dataIds.add(id);
			dataCenter.add(qianString);
		}
		
		// All three columns share the same id list, so each blank side entry lines up with the
		// center entry at the same position.
		select_center.setData(dataCenter,dataIds);
		select_left.setData(dataLeft,dataIds);
		select_right.setData(dataRight,dataIds);
		
		select_center.setSelected(0);
		select_left.setSelected(0);
		select_right.setSelected(0);
	}

	public interface OnSelectDateTimeListener {
		public void onSelect(String date);
	}
	
	public String getSelectedDateTime() {
		return selectedDateTime;
	}

	public void setSelectedDateTime(String selectedDateTime) {
		this.selectedDateTime = selectedDateTime;
	}
	
	public String getSelectId() {
		return selectId;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	@Override
	public void onSelect(SelectViewJiaXi view, String selectedText, String selectedId) {
		
		
		// Selections in the side columns are stored, but they never change the result, which is
		// always the latest center label.
		switch (view.getId()) {
		case R.id.select_left:
			selectedDataLeft = selectedText;
			break;
		case R.id.select_center:
			selectedDataCenter = selectedText;
			setSelectId(selectedId);
			break;
		case R.id.select_right:
			
			selectedDataRight  = selectedText;
			
		default:
			break;
		}
		// Until the center column reports a selection, the result is null, even if a side column
		// has reported one.
		setSelectedDateTime(selectedDataCenter);
		if (listener != null) {
			listener.onSelect(selectedDateTime);
		}
	}
	
}
