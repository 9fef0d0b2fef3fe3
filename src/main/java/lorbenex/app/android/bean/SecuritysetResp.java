/*
 * Holds the security-settings reply; apart from the int security_account, every field in code is a
 * String.
 */
package lorbenex.app.android.bean;

/**
 * 安全设置信息
 */
public class SecuritysetResp {

    public String request;
    public String msg;
    public class Securitysetbean{
        public String name_real; // 是否验证实名认证
        public String head_image;
        public String name_login;
        public String auth_name;
        /**
         * As an int it reads 0 when unset, which lies outside the levels 1 to 3 listed.
         */
        public int security_account; //账户安全等级:1.高 2.中 3.低
        public String idcard;
        public String is_set_pass_deal;
        public String bank_number;
        public String mobile;// 是否验证手机
        public String auth_bank_number;
    }
    public Securitysetbean code;
}
