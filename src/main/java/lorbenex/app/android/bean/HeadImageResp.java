/*
 * Response whose code carries only head_image, the user's avatar address.
 */
package lorbenex.app.android.bean;

public class HeadImageResp{
    public String request;
    public String msg;
    public HeadImageResp.HeadImagelist code;

    public class HeadImagelist{
        public String head_image;
    }
}
