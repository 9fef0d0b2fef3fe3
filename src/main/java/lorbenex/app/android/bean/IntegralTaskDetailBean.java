/*
 * Single task detail whose code gives jindu, title, reward_int, description, is_ok and task_time,
 * all strings; IntegralTaskBean types is_ok as an int.
 */
package lorbenex.app.android.bean;

public class IntegralTaskDetailBean{
    public int request;
    public String msg;
    public IntegralTaskDetailBean.IntegralTaskDetailCode code;

    public static class IntegralTaskDetailCode{
        public String jindu;
        public String title;
        public String reward_int;
        public String description;
        public String is_ok;
        public String task_time;
    }
}
