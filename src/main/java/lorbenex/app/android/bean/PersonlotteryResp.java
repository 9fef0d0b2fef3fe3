/*
 * Holds a prize reply nested as code.data, matching the sample shape in the comment below; every
 * field, even id, type and nv, is a String.
 */
package lorbenex.app.android.bean;

public class PersonlotteryResp {
    public String request;
    public String msg;
    public class PersonlotteryData{
        public String id;
        public String alias;
        public String type;
        public String nv;
        public String prize;
    }
    public class Personlottery{
        public PersonlotteryData data;
    }
    /*{"data":{"id":"87","alias":"特等奖","type":"14","nv":"98","prize":"子弹"}}*/

    public Personlottery code;
}
