/*
 * Envelope of data, info and status, unlike the request, msg and code responses.
 */
package lorbenex.app.android.bean;

public class ExperienceDetailResp{
    public ExperienceDetailList data;
    public String info;
    public String status;
}
