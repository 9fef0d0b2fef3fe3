/*
 * Holds a paged video list reply; code.data is typed as List rather than ArrayList, and
 * createtime, number and pubdate are longs.
 */
package lorbenex.app.android.bean;

import java.util.List;

public class TeachVideoBean {

    /**
     * Non-static, so building a row directly needs an outer TeachVideoBean.
     */
    public class TeachVideoData {
        public String id;
        public String title;
        public long createtime;
        public String tag;
        public String img;
        public long number;
        public String playtime;
        public long pubdate;
        public String description;
        public String url;
        public String starlevel;
    }

    public class TeachVideoCode {
        public long page_count;
        public List<TeachVideoData> data;
    }
    public int request;
    public String msg;
    public TeachVideoCode code;
}
