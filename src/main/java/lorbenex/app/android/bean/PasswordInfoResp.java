/*
 * Password-change reply; code is a plain String rather than a nested object.
 */
package lorbenex.app.android.bean;

/**
 * 修改手机密码
 */
public class PasswordInfoResp {
    public String request;
    public String msg;
    public String code;


}
