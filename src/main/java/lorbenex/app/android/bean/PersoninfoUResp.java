/*
 * Holds a personal-center refresh reply: code nests an info object and a platform object beside a
 * branch_status String and two boolean flags. Every field of info and platform is a String, so
 * numeric values need parsing before use.
 */
package lorbenex.app.android.bean;

/**
 * 个人中心 信息更新
 */
public class PersoninfoUResp {
    public String request;
    public String msg;
    /**
     * Reached as code.platform; its ids, counts and time fields are all text.
     */
    public class PersoninfoUbean{
        public String r_moneyflow_ye;// 活期 (收益）
        public String continue_task_num;
        public String sso_user_id;
        public String id;
        public String time_create;
        public String r_moneyload;// 定期
        public String pass_deal;
        public String r_moneymian_ye;// 余额
        public String load_lock;
        public String msgmask;
        public String integeral;
        public String disableload;
        public String last_login_time;
    }
    /**
     * Reached as code.info; status, the various codes and the ids are Strings here as well.
     */
    public class PersoninfoUinfo{
        public String id;
        public String password;
        public String name_real;
        public String city_code;
        public String interest_close;
        public String openid_qq;
        public String openid_wechat;
        public String openid_sina;
        public String head_image;
        public String address;
        public String qr_code;
        public String time_create;
        public String interest;
        public String name_login;
        public String typemask;
        public String bumen_id;
        public String pass_salt;
        public String email;
        public String idcard;
        public String mobile;
        public String province_code;
        public String status;
    }
    public class PersoninfoUlist{
        public PersoninfoUinfo info;
        public String branch_status;
        /**
         * bank and qianyue are primitive booleans, so a missing value reads as false rather than
         * null.
         */
        public boolean bank;
        public boolean qianyue;
        public PersoninfoUbean platform;
    }
    public PersoninfoUlist code;


}
