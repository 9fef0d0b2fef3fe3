/*
 * Help center response whose code lists entries, each with an int id and a name.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class HelpCenterResp{
    public String request;
    public String msg;
    public ArrayList<HelpCenterResp.HelpCenterbean> code;

    public class HelpCenterbean{
        public int id;
        public String name;
    }
}
