package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * The home page banners (ajax_get_banner_list): code.list in the order they show.
 */
public class HomeBannerBean {
    public String request;
    public String msg;
    public HomeBannerCode code;

    public class HomeBannerCode {
        /**
         * Null when the response has no list, so check it before iterating.
         */
        public ArrayList<HomeBannerData> list;
    }

    /**
     * One banner: its picture, the page it opens, and whether that page needs the user id
     * (join_id) or is the teaching-video list (is_huchenglunjin).
     */
    public class HomeBannerData {
        public String id;
        public String img_url;
        public String url;
        /**
         * Both flags read false when the response leaves them out.
         */
        public boolean join_id;
        public boolean is_huchenglunjin;
    }
}
