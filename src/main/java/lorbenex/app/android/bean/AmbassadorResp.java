/*
 * Response whose code holds five boolean flags; request is an int here, while several sibling
 * responses declare it as a String.
 */
package lorbenex.app.android.bean;

public class AmbassadorResp{
    public int request;
    public String msg;
    public AmbassadorCode code;
    public class AmbassadorCode {
        public boolean b_tjnum;
        public boolean b_tjyxnum;
        public boolean b_leiji;
        public boolean b_touzi;
        public boolean b_renzheng;
    }
}
