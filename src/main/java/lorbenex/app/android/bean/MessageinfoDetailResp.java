/*
 * Holds a message-center detail reply: request and msg as strings, plus code carrying one message
 * with its id, title, content and isread flag.
 */
package lorbenex.app.android.bean;

/**
 * 消息中心  状态信息
 */
public class MessageinfoDetailResp {
    public String request;
    public String msg;
    public class MessageinfoDetailCode{
        public int id;
        public String title;
        public String create_date;
        public String user_id;
        public String content;
        public String isread;
    }
    public MessageinfoDetailCode code;
}
