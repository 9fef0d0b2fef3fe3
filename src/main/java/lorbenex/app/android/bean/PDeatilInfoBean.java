/*
 * Holds a detail-info reply whose code pairs a list of name and content text rows with a list of
 * named images.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class PDeatilInfoBean {
    public int request;
    public String msg;

    public static class ContentData {
         public String name ;    //入账详情
        public String content_fx;
        public String content ;   //信息金额
    }

    public static class ImageData {
        public String name;
        public String img_url;
    }

    /**
     * Both lists start as null until assigned, so check them before iterating.
     */
    public static class PDetailInfoCode {
        public ArrayList<ContentData> content;
        public ArrayList<ImageData> img;
    }

    public PDetailInfoCode code;
}
