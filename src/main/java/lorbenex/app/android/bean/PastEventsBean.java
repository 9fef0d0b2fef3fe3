/*
 * Holds a reply whose code is a list of entries directly, with no wrapper object and no page
 * count.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class PastEventsBean {

    public static class PastEventsCode {
        public String sort;
        public String img_url_new;
        public String img_url;
        public String id;
        public String create_date;
        /**
         * join_id is a primitive boolean, not an id string, so it reads false when unset.
         */
        public boolean join_id;
        public String source;
        public String url;
        public String url_new;
    }

    public String msg;
    public ArrayList<PastEventsCode> code;
    public int request;
}
