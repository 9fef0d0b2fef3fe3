/*
 * Response whose code is a list of word entries, each with an id, class_title, order_id and
 * status, all strings.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class HuVideoWordListBean {
    public String request;
    public String msg;
    public ArrayList<WordBean> code;
    public class WordBean{
        public String id;
        public String class_title;
        public String order_id;
        public String status;
    }
}
