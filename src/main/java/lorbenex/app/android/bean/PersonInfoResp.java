/*
 * Holds the personal profile reply; every field in code is a String, including the auth_ fields,
 * which are not booleans.
 */
package lorbenex.app.android.bean;

/**
 * 个人资料
 */
public class PersonInfoResp {
    public String request;
    public String msg;
    /**
     * Non-static, so building one directly needs an outer PersonInfoResp instance.
     */
    public class PersonInfo{
        public String name_login;// 昵称
        public String head_image;
        public String name_real;//真实姓名
        public String mobile;
        public String detail_address;// 收件地址
        public String auth_email;// 是否验证邮箱
        public String email;
        public String auth_name;//是否验证真实信息
        public String auth_address;// 是否验证收件地址
    }
    public PersonInfo code;
}
