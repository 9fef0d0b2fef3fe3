/*
 * Holds four banner strings in code; request here is an int and msg a String.
 */
package lorbenex.app.android.bean;

public class ShowBannerBean {

    public class ShowBannerCode {
        public String banner_xinshou;
        public String banner_jiaxiquanxianshihuangou;
        public String banner_tuijianhaoyou;
        public String banner_faxian;
    }

    public String msg;
    public int request;
    public ShowBannerCode code;
}
