/*
 * Replacement of the app's backend: the per-10,000 earnings of balance-plus and the promotion
 * ambassador's conditions and application (ThousandEarningsActivity, TuiGuangDaShiActivity).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ExtraEndpoints {
    static {
        StubServer.register("getUserwfsy", ExtraEndpoints::thousandEarnings);
        StubServer.register("ajax_recommand_header", ExtraEndpoints::ambassadorConditions);
        StubServer.register("set_u_apply_recommand", ExtraEndpoints::ambassadorApply);
    }

    private ExtraEndpoints() {
    }

    /** getUserwfsy: what 10,000 yuan earned each of the last days at that day's rate, and the average. */
    private static Object thousandEarnings(Call c) throws Exception {
        c.checkSigned();
        c.me();
        JsonArray rates = c.state.list("interest_rates");
        double sum = 0;
        List<Object> data = new ArrayList<Object>();
        for (int i = rates.size() - 1; i >= 0; i--) {
            double earned = 10000 * rates.get(i).getAsDouble() / 100 / 365;
            sum += earned;
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("b_money", String.format("%.4f", earned));
            row.put("date", State.date(State.now() - (rates.size() - 1 - i) * 86400L, "MM-dd"));
            data.add(row);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("pjsy", String.format("%.4f", rates.size() == 0 ? 0 : sum / rates.size()));
        code.put("data", data);
        return Reply.ok("", code);
    }

    /** ajax_recommand_header: which of the ambassador's conditions the user meets. */
    private static Object ambassadorConditions(Call c) throws Exception {
        c.checkSigned();
        return Reply.ok("", conditions(c.state, c.me()));
    }

    /** set_u_apply_recommand: the application is taken only when every condition is met. */
    private static Object ambassadorApply(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        if (conditions(c.state, me).containsValue(false)) {
            return Reply.fail("暂未满足推广大使的申请条件");
        }
        me.addProperty("ambassador", true);
        return Reply.ok("申请已提交", "");
    }

    private static Map<String, Boolean> conditions(State state, JsonObject me) {
        JsonObject rule = Records.object(state, "commission");
        List<JsonObject> invitees = RewardEndpoints.invitees(state, me);
        int investors = 0;
        double invested = 0;
        for (JsonObject u : invitees) {
            double[] paidAndEarning = RewardEndpoints.invested(state, u);
            double sum = paidAndEarning[0] + paidAndEarning[1];
            investors += sum > 0 ? 1 : 0;
            invested += sum;
        }
        Map<String, Boolean> code = new LinkedHashMap<String, Boolean>();
        code.put("b_tjnum", invitees.size() >= State.num(rule, "ambassador_invitees"));
        code.put("b_tjyxnum", investors >= State.num(rule, "ambassador"));
        code.put("b_leiji", invested >= State.num(rule, "ambassador_invested"));
        code.put("b_touzi", !Records.all(state.list("investments"), "user_id", State.str(me, "id")).isEmpty());
        code.put("b_renzheng", !State.str(me, "name_real").isEmpty());
        return code;
    }
}
