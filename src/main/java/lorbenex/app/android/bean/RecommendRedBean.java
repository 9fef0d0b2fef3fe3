/*
 * Holds a reply whose code carries a url and a list of mobile and interest_money rows, both kept
 * as Strings.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class RecommendRedBean {
    public static class RecommendRedData {
        public String mobile;
        public String interest_money;
    }

    public static class RecommendRedCode {
        public String url;
        public ArrayList<RecommendRedData> list;
    }

    public int request;
    public String msg;
    public RecommendRedCode code;
}
