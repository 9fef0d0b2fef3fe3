/*
 * Home page response whose code holds the featured product's id, term, rates, limits, times and
 * sold counters, plus list, entries with a title, type, rate, rate message and two images.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class HomeProduct{

    public String request;
    public String msg;
    public HomeProduct.BeanCode code;

    public class BeanCode{
        public ArrayList<HomeProduct.Bean> list;
        public String id;
        public String money_low;
        public String term;
        public String pnameid;
        public String days;
        /**
         * The time and count fields are long, and deadline is an int, while the rates and amounts
         * stay strings and need parsing.
         */
        public long last_seconds;
        public String describe;
        public String rate_year;
        public long canbuy_date;
        public int deadline;
        public String tags;
        public long sendcount;
        public long r_soldcount;
    }

    public class Bean{
        public String rate_msg;
        public String title;
        public String type;
        public String rate;
        public String back_img;
        public String type_img;
    }
}
