/*
 * Holds a paged news list reply; unlike several replies here, request is an int and page_count a
 * long.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class NewsBean {
    public static class NewsData {
        public String news_id;
        public String title;
        public String views;
        public String interview_date;
        public String create_date;
        public String source;
        public String thumb;
    }

    public static class NewsCode {
        /**
         * The list field is named notice, the same name NoticeBean uses.
         */
        public ArrayList<NewsData> notice;
        public String ntype;
        public long page_count;
    }

    public String msg;
    public int request;
    public NewsCode code;
}
