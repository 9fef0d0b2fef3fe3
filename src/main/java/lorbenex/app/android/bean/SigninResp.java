/*
 * Sign-in reply; code is a plain String rather than a nested object.
 */
package lorbenex.app.android.bean;

/**
 *签到
 */
public class SigninResp {
    public String request;
    public String msg;
    public String code;
}
