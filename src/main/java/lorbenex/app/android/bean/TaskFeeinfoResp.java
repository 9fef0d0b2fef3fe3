/*
 * Holds a withdrawal-fee reply whose code carries bank fields and a list of provinces, each with
 * its own city list.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 提现手续费及银行信息
 */
public class TaskFeeinfoResp {


    /**
     * The only static nested class here, so City can be built without an outer instance, unlike
     * AddressInfo and TaskFeeinfo.
     */
    public static class City {
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class AddressInfo {
        public String province;
        public ArrayList<City> city;
    }

    public class TaskFeeinfo {
        /**
         * load_min, load_fee_sanfang, yue and mian are boxed Doubles, so they can be null, and
         * unboxing a null one throws NullPointerException.
         */
        public Double load_min;
        public String load_fee;
        public String bankname;//银行名称
        public Double load_fee_sanfang;
        public Double yue;
        public Double mian;
        public String bank_logo;//银行logo
        public String dongjie;
        public String zhanghao;
        public String zhihang;
        public String change_bank;
        public String available;
        public String name;
        public ArrayList<AddressInfo> addrs;
    }

    public String request;
    public String msg;
    public TaskFeeinfo code;

}
