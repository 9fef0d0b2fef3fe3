/*
 * Video list response whose code gives page_count, keyword, type, one detail entry and a list of
 * videos. HuVideoDetail repeats every HuVideoBean field and adds app_url_share, content and
 * introduce. HuVideoListCode is an inner class, while the other two nested classes are static.
 */
package lorbenex.app.android.bean;

import java.util.List;

public class HuVideoListBean {
    public int request;
    public String msg;
    public HuVideoListCode code;
    public class HuVideoListCode{
        public long page_count;
        public String keyword;
        public String type;
        public HuVideoDetail detail;
        public List<HuVideoBean> list;
    }
    public static class HuVideoBean{
        public String image;
        public String id;
        public String app_url;
        public String play_count;
        public String title;
        public String sec;
    }
    public static class HuVideoDetail{
        public String app_url_share;
        public String image;
        public String id;
        public String app_url;
        public String play_count;
        public String title;
        public String sec;
        public String content;
        public String introduce;
    }
}
