/*
 * City list response whose code field is the list of cities itself, each pairing a city code with
 * its name.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class AddressCityListResp{
    public String request;
    public String msg;
    public ArrayList<AddressCity> code;
    public class AddressCity {
        public String code;
        public String city;
    }
}
