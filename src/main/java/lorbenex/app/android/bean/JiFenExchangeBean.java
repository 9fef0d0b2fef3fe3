/*
 * Exchange record page whose code gives page_count and record rows with the buy time, product
 * name, and a long id and price.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class JiFenExchangeBean{
    public String request;
    public String msg;
    public JiFenExchangeBean.JiFenExchangeCode code;

    public static class JiFenExchangeCode{
        public long page_count;
        public ArrayList<JiFenExchangeBean.JiFenExchangeData> record;
    }

    public static class JiFenExchangeData{
        public String buy_time;
        public String product_name;
        public long id;
        public long price;
    }
}
