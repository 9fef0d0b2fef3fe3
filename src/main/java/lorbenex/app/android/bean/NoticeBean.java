/*
 * Holds a paged notice list reply; each Notice has every field of NewsBean.NewsData plus
 * news_category_id, news_tag_id and infourl.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class NoticeBean {
    public int request;
    public String msg;
    public static class NoticeCode {
        public String ntype;
        public long page_count;

        public ArrayList<Notice> notice;
    }

    public static class Notice {
        /**
         * The only int among Notice's fields; the other ids, news_id and news_tag_id, are Strings.
         */
        public int  news_category_id;
        public String news_id;
        public String news_tag_id;
        public String title;
        public String infourl;
        public String views;
        public String create_date;
        public String interview_date;
        public String source;
        public String thumb;
    }

    public NoticeCode code;


}
