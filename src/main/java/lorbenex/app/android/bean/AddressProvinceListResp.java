/*
 * Province list response nested three deep: code wraps province_list, and each province carries
 * its name and code plus city_list, a list of name and city_code pairs.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class AddressProvinceListResp {
    public String request;
    public String msg;
    public AddressProvinceList code;
    public class AddressProvinceList{
        public ArrayList<AddressProvince> province_list;
    }

    public class AddressProvince{
        public String province_name;
        public String province_code;
        public ArrayList<AddressCitys> city_list;
    }

    public class AddressCitys{
        public String name;
        public String city_code;
    }
}
