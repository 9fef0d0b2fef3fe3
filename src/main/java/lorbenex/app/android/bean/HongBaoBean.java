/*
 * HongBao page response whose code gives page_count, count and list rows with a mobile, real name,
 * money and yqmoney, all strings.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class HongBaoBean{
    public int request;
    public String msg;
    public HongBaoBean.HongBaoCode code;

    public static class HongBaoCode{
        public int page_count;
        public int count;
        public ArrayList<HongBaoBean.HongBaoData> list;
    }

    public static class HongBaoData{
        public String mobile;
        public String name_real;
        public String money;
        public String yqmoney;
    }
}
