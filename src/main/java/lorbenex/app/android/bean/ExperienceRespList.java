/*
 * One trial-fund entry with its id, end date, amount, limit and state.
 */
package lorbenex.app.android.bean;

public class ExperienceRespList {
    public String id;
    public String end_date;
    public String jine;//体验金
    public String xianzhi;//限制
    public String state;
}
