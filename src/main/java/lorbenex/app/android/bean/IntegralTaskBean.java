/*
 * Task list response whose code gives the user's integeral total as a long and a list of tasks,
 * each with images, texts, a long id, rewards, a name and an int is_ok.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class IntegralTaskBean{
    public int request;
    public String msg;
    public IntegralTaskBean.IntegralTaskCode code;

    public static class IntegralTaskCode{
        public long integeral;
        public ArrayList<IntegralTaskBean.IntegralTaskData> list;
    }

    public static class IntegralTaskData{
        public String task_images;
        public String introduce;
        public long id;
        public String task_rewards;
        public int is_ok;
        public String task_name;
    }
}
