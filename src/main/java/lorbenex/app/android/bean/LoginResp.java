/*
 * Login response whose code gives bao_user_id, access_token and uinfo. uinfo holds the mobile,
 * qianyue, name_real and bank strings plus platform, the account balances and flags, and info, the
 * user's profile. Every nested class is inner, so each must be created through a LoginResp
 * instance.
 */
package lorbenex.app.android.bean;

public class LoginResp{
    public String request;
    public String msg;
    /**
     * Reaching the profile takes code.uinfo.info, so check each link for null before going deeper.
     */
    public Loginbean code;

    public class LoginUinfo{
        public String mobile;
        public Loginplatform platform;
        public LoginInfo info;
        public String qianyue;
        public String name_real;
        public String bank;
    }

    public class Loginbean{
        public String bao_user_id;
        public String access_token;
        /**
         * The mobile number and name_real appear both directly on uinfo and again inside its info
         * profile.
         */
        public LoginUinfo uinfo;
    }

    public class LoginInfo{
        public String id;//用户ID
        public String name_real;//用户姓名
        public String mobile;//用户手机号
        public String bumen_id;//部门id
        public String head_image;//头像
        public String email;//邮箱
        public String status;
        public String idcard;//身份证号
        public String password;//密码
        public String time_create;
        public String typemask;//用户类型
        public String address;//用户地址
        public String city_code;//城市code
        public String province_code;//省份code
        public String pass_salt;
        public String qr_code;
        public String name_login;
        public String interest;
        public String interest_close;
        public String openid_sina;
        public String openid_qq;
        public String openid_wechat;

    }

    public class Loginplatform{
        /**
         * Balances and counts here are strings and must be parsed before any arithmetic.
         */
        public String continue_task_num;
//        盈亏总额 余额
        public String r_moneyflow_ye;
        public String id;
//        用户在某笔标的持仓单占用的钱
        public String r_moneyload;
//        免息金额
        public String r_moneymian_ye;
        public String integeral;
        public String sso_user_id;
        public String disableload;
        public String pass_deal;
//        最后登录时间
        public String last_login_time;
        public String msgmask;
        public String load_lock;
        public String time_create;
    }

}
