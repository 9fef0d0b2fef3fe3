/*
 * Help center response whose code is a list of entries, each with an int id, a title and content.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class HelpCenterListResp{
    public String request;
    public String msg;
    public ArrayList<HelpCenterListbean> code;

    public class HelpCenterListbean{
        public int id;
        public String title;
        public String content;
    }
}
