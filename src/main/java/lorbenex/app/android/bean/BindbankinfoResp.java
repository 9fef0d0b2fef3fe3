/*
 * Bound-card response whose code is a single Bindbankinfolist record, despite the name. That
 * record holds the bank, branch, province and city names and codes, quota, and the record and user
 * ids. Bindbankinfo is a separate shape with the bank name, datetime, day, month, phone and
 * single.
 */
package lorbenex.app.android.bean;

public class BindbankinfoResp{
    public String request;
    public String msg;
    public Bindbankinfolist code;
    public class Bindbankinfolist{
        public String u_QianYue;
        public String attachid;
        public String bank_logo;
        public String card_no;
        public String bank_name;
        public String city;
        public String province;
        public String city_code;
        public String brabank_name;
        /**
         * quota is a String, so parse it before comparing amounts.
         */
        public String quota;
        public String id;
        public String user_id;
        public String datetime;
        public String province_code;
        public String bank_code;
        public String name_real;
    }
    public class Bindbankinfo{
        public String bank_name;
        public String datetime;
        public String day;
        public String id;
        public String month;
        public String phone;
        public String single;
    }
}
