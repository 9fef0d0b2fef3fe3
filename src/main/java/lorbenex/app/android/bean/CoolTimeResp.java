/*
 * Response whose code gives is_sound as a string and life_time as an int.
 */
package lorbenex.app.android.bean;

public class CoolTimeResp {
    public String request;
    public String msg;
    public CoolTimeCode code;
    public class CoolTimeCode{
        public String is_sound;
        public int life_time;
    }
}
