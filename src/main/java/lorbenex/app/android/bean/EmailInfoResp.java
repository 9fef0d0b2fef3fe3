/*
 * Response whose code carries only the user's email address.
 */
package lorbenex.app.android.bean;

public class EmailInfoResp{
    public String request;
    public String msg;
    public EmailInfoResp.Emailbean code;

    public class Emailbean{
        public String email;
    }
}
