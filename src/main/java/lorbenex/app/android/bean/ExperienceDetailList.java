/*
 * Detail of one trial-fund investment, with the payout date and amount alongside the annotated
 * fields, all strings.
 */
package lorbenex.app.android.bean;

public class ExperienceDetailList{
    public String chanpin_qixian;//产品期限
    public String nianhua_shouyi;//年化收益
    public String shouyi_fafang_riqi;
    public String shifou_fafang;//是否发放（是/否）
    public String touzi_jine;
    public String yuqi_shouyi;//预期收益
}
