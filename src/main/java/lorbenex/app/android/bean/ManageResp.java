/*
 * Paged response whose code gives page_count, is_sign, intergeral, continue_task_num and list rows
 * of create_time and count. MageageList is inner, while MageageCode is static.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class ManageResp{
    public String request;
    public String msg;
    public MageageCode code;
    public static class MageageCode{
        public int page_count;
        public String is_sign;
        public String intergeral;
        public int continue_task_num;
        public ArrayList<MageageList> list;
    }
    public class MageageList {
        public String create_time;
        public String count;
    }
}
