/*
 * Integral record page whose code gives page_count, continue_task_num, is_sign, intergeral and a
 * list of records. WaterMessage is inner and needs an outer instance, while IntegralWaterCode is
 * static.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class IntegralWaterBean{
    public String request;
    public String msg;
    public IntegralWaterBean.IntegralWaterCode code;

    public static class IntegralWaterCode{
        public long page_count;
        public int continue_task_num;
        public String is_sign;
        public String intergeral;
        public ArrayList<IntegralWaterBean.WaterMessage> list;
    }

    public class WaterMessage{
        public String id;
        public String type_name;
        public String create_time;
    }
}
