/*
 * The same data, info and status envelope, wrapping one ExperienceData page.
 */
package lorbenex.app.android.bean;

public class ExperienceResp{
    public ExperienceData data;
    public String info;
    public String status;
}
