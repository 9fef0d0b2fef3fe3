/*
 * Response wrapper nested two levels deep: code holds a TurnProductInfoCode, whose data field
 * holds one TurnProductInfoData. All ten fields of that record are Strings, so any numbers in it
 * reach callers as text they must parse.
 */
package lorbenex.app.android.bean;

public class TurnProductInfoResp {
    public String msg;
    public String request;
    public TurnProductInfoCode code;

    public class TurnProductInfoCode{
        public TurnProductInfoData data;
    }

    public class TurnProductInfoData{
        public String u_p_id;
        public String turn_benifit_turn;
        public String sendcount_turn;
        public String turn_sy;
        public String u_sy;
        public String rate_year_turn;
        public String upart_num;
        public String turn_type;
        public String urate_year;
        public String p_id;
    }
}
