/*
 * Holds a paged response: msg and request strings, plus a code object carrying page_count, history
 * and a list of TiYanJinData entries.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class TiYanJinBean {
    public String msg;
    public String request;
    public TiYanJinCode code;

    public static class TiYanJinData {
        public String id;
        public String xianzhi;
        public long jine;
        public int state;
        public String end_date;
    }

    public static class TiYanJinCode {
        public int page_count;
        public int history;
        public ArrayList<TiYanJinData> tiyanjin;
    }
}
