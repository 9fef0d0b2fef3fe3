/*
 * Response wrapper whose code holds a TotalincomePage of four double fields, including
 * total_income and portion.
 */
package lorbenex.app.android.bean;

public class TotalincomeResp {
    public String msg;
    public String request;
    public TotalincomePage code;

    public class TotalincomePage{
        public double total_income;
        public double money;
        public double red_envelope;
        public double portion;
    }
}
