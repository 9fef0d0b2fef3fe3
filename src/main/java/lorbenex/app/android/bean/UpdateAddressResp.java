/*
 * Response wrapper whose code holds old_address_info, an address record nested two inner classes
 * deep, with province and city each given as both a name and a code string.
 */
package lorbenex.app.android.bean;

public class UpdateAddressResp {
    public String msg;
    public String request;
    public UpdateAddresslist code;

    public class UpdateAddresslist {
        public UpdateAddressBean old_address_info;
        public class UpdateAddressBean{
            public String address;
            public String city_name;
            public String city_code;
            public String province_name;
            public String province_code;
        }
    }
}
