/*
 * Response in which code.city lists cities by name only; the nested classes are inner, so each
 * needs a CityList instance.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class CityList{
    public String request;
    public String msg;
    public CityList.CityInfo code;
    public class CityInfo{
        public ArrayList<CityList.City> city;
    }
    public class City{
        public String name;
    }
}
