/*
 * Paged list of tiyanjin entries with history, page_count and state.
 */
package lorbenex.app.android.bean;

import java.util.List;

public class ExperienceData {
    public String history;
    public List<ExperienceRespList> tiyanjin;
    public int page_count;
    public int state;
}
