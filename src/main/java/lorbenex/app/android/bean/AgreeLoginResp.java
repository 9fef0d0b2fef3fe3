/*
 * Response whose code payload gives the user's mobile number and head image.
 */
package lorbenex.app.android.bean;

public class AgreeLoginResp{
    public String request;
    public String msg;
    public Codebean code;
    public class Codebean {
        public String mobile;
        public String head_image;
    }
}
