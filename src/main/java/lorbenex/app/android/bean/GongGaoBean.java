/*
 * Announcement page response whose code gives page_count and list entries with a date, title,
 * thumbnail and id; the nested classes are inner.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class GongGaoBean {
    public int request;
    public String msg;
    public GongGaoBean.GongGaoCode code;

    public class GongGaoCode {
        public long page_count;
        public ArrayList<GongGaoData> list;
    }

    public class GongGaoData {
        public String date;
        public String title;
        public String thumb;
        public String id;
    }
}
