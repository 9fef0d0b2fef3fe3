/*
 * Holds a message-center list reply: code carries a page count and a list of message summaries,
 * which lack the content and user_id fields of the detail reply.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MessageinfoResp {
    public String request;
    public String msg;
    public class MessageinfoCode{
        public String request;
        public int page_count;
        public ArrayList<Messageinfobean> message_info; // 消息信息
    }
    public class Messageinfobean{
        public int id;
        public String title;
        public String create_date;
        public String isread;
    }
    public MessageinfoCode code;


}
