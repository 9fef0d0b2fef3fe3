/*
 * Response wrapper whose code field holds one TiYanJinInfo record, where every field is a String
 * except chanpin_qixian, an int.
 */
package lorbenex.app.android.bean;

public class TiYanJinInfoBean {
    public String msg;
    public String request;
    public TiYanJinInfo code;

    public class TiYanJinInfo{
        public String nianhua_shouyi;
        public int chanpin_qixian;
        public String touzi_jine;
        public String shifou_fafang;
        public String yuqi_shouyi;
        public String shouyi_fafang_riqi;
        public String c;
    }
}
