/*
 * Holds a paged record list in code, shaped like ProductDetail.Investment with its InvestBean
 * rows, except that page_count here is an int rather than a String.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class PDetailTouListBean {
    public int request;
    public String msg;
    public static class PDetailTouListCode {
        public String lingtou;
        public String max_money;
        public int page_count;
        public ArrayList<PDetailTouListData> list;
    }

    public static class PDetailTouListData {
        public String create_date;
        public String mobile;
        public String total_money;
    }

    public PDetailTouListCode code;
}
