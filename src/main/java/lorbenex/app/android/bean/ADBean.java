/*
 * Ad item with an image URL, id, local image resource, link and name, plus a nested public class
 * holding calendar entry fields.
 */
package lorbenex.app.android.bean;

import android.widget.ImageView;

public class ADBean {

	private String img_url;
	private String id;
	/**
	 * Starts at -1 rather than 0 when no resource has been assigned.
	 */
	private int imgPath = -1;
	private String url;
	private String adName;
	private ImageView mImageView;

	public class PersonalCalendarListContent{
		public String id;
		public String date;
		public String title;
		public String content;
		public String remind;
		public String begin_time;
		public String end_time;
		public String status;
	}

}
