/*
 * Registration reply whose code is a plain String, not a nested object.
 */
package lorbenex.app.android.bean;

/**
 * 注册
 */
public class RegisterResp {
    public String request;
    public String msg;
    public String code;

}
