/*
 * Replacement of the app's backend: debt transfer (selling part of an investment to others).
 * A transfer ("turns", made at run time): id, user_id, u_p_id (the investment), p_id, count
 * (shares offered), price (of one share), turn_type (1 cheaper, 2 dearer), benifit_turn (by how
 * much, yuan), rate_year_turn (what the buyer earns), sold (shares sold), time. An investment can
 * be offered once it has been held turn.min_hold_days.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TransferEndpoints {
    private TransferEndpoints() {
    }

    static {
        StubServer.register("get_turn_product_list", TransferEndpoints::transferable);
        StubServer.register("get_u_product_start_turn_list", TransferEndpoints::myTransfers);
        StubServer.register("get_u_product_info", TransferEndpoints::holding);
        StubServer.register("get_turn_product_info", TransferEndpoints::quote);
        StubServer.register("add_turn_product_info", TransferEndpoints::offer);
        StubServer.register("turnproductlist", TransferEndpoints::market);
    }

    /** The user's investments that may be offered now. */
    private static Object transferable(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        List<Object> rows = new ArrayList<Object>();
        long minHold = State.lng(State.obj(c.state.data, "turn"), "min_hold_days") * 86400L;
        for (JsonElement e : c.state.list("investments")) {
            JsonObject inv = e.getAsJsonObject();
            if (State.str(inv, "user_id").equals(State.str(me, "id")) && State.lng(inv, "state") == 0
                    && State.lng(inv, "time") + minHold <= State.now()
                    && c.state.find("turns", "u_p_id", State.str(inv, "id")) == null) {
                rows.add(row(c.state, me, inv, "可转让"));
            }
        }
        return page(c, rows);
    }

    /** The user's transfers, on sale and sold. */
    private static Object myTransfers(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        List<Object> rows = new ArrayList<Object>();
        for (JsonElement e : c.state.list("turns")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject inv = c.state.find("investments", "id", State.str(t, "u_p_id"));
            if (State.str(t, "user_id").equals(State.str(me, "id")) && inv != null) {
                rows.add(row(c.state, me, inv, State.lng(t, "sold") >= State.lng(t, "count") ? "已转让" : "转让中"));
            }
        }
        return page(c, rows);
    }

    private static Object holding(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        JsonObject inv = investment(c, me);
        JsonObject p = c.state.find("products", "id", State.str(inv, "product_id"));
        double rate = rate(p, inv);
        long days = remainingDays(p, inv);
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("p_name", State.str(p, "product_name") + State.str(p, "term") + "期");
        code.put("type_name", State.str(p, "product_name"));
        code.put("p_price", (long) State.num(p, "money_low"));
        code.put("part_num", String.valueOf(State.lng(inv, "count")));
        code.put("tz_money", State.round(State.num(inv, "money")));
        // The screen parses this with Integer.parseInt: whole percent.
        code.put("rate_year", String.valueOf((int) rate));
        code.put("sy_day", (int) days);
        code.put("profit", State.money(State.num(inv, "money") * rate / 100 * days / 365));
        return Reply.ok("", code);
    }

    /** What offering sendcount_turn shares, benifit_turn yuan cheaper (1) or dearer (2), gives. */
    private static Object quote(Call c) throws Exception {
        c.checkSigned("sendcount_turn", "turn_type", "benifit_turn");
        JsonObject me = c.me();
        JsonObject inv = investment(c, me);
        JsonObject p = c.state.find("products", "id", State.str(inv, "product_id"));
        long copies = copies(c, inv);
        double benefit = benefit(c);
        boolean dearer = "2".equals(c.get("turn_type"));
        double principal = copies * State.num(p, "money_low");
        double rate = rate(p, inv);
        long days = Math.max(1, remainingDays(p, inv));
        long held = Math.max(0, (State.now() - State.lng(inv, "time")) / 86400);
        double buyerIncome = principal * rate / 100 * days / 365 + (dearer ? -benefit : benefit);
        if (buyerIncome <= 0) {
            throw Call.refuse("加价过多，受让人将没有收益");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("u_p_id", State.str(inv, "id"));
        data.put("p_id", State.str(p, "id"));
        // the screen shows upart_num as the principal, sendcount_turn as the markdown (or markup)
        // and turn_benifit_turn as the buyer's yield
        String buyerYield = State.money(buyerIncome * 365 / days / principal * 100);
        data.put("sendcount_turn", State.money(benefit));
        data.put("turn_type", dearer ? "2" : "1");
        data.put("turn_benifit_turn", buyerYield);
        data.put("upart_num", State.money(principal));
        data.put("urate_year", State.money(rate));
        data.put("u_sy", State.money(principal * rate / 100 * held / 365));
        data.put("turn_sy", State.money(buyerIncome));
        data.put("rate_year_turn", buyerYield);
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("data", data);
        return Reply.ok("", code);
    }

    private static Object offer(Call c) throws Exception {
        c.checkSigned("sendcount_turn", "benifit_turn", "rate_year_turn");
        JsonObject me = c.me();
        JsonObject inv = investment(c, me);
        if (!State.str(inv, "product_id").equals(c.get("p_id"))) {
            throw Call.refuse("产品信息不符");
        }
        long minHold = State.lng(State.obj(c.state.data, "turn"), "min_hold_days");
        if (State.lng(inv, "time") + minHold * 86400L > State.now()) {
            throw Call.refuse("持有满" + minHold + "天后才可转让");
        }
        if (c.state.find("turns", "u_p_id", State.str(inv, "id")) != null) {
            throw Call.refuse("该笔出借已在转让中");
        }
        long copies = copies(c, inv);
        JsonObject p = c.state.find("products", "id", State.str(inv, "product_id"));
        // benifit_turn and rate_year_turn carry the quote's buyer's yield: the amount follows from it
        double buyerYield = c.getDouble("rate_year_turn", rate(p, inv));
        double benefit = State.round(copies * State.num(p, "money_low") * (buyerYield - rate(p, inv)) / 100
                * Math.max(1, remainingDays(p, inv)) / 365);
        JsonObject t = new JsonObject();
        t.addProperty("id", c.state.newId());
        t.addProperty("user_id", State.str(me, "id"));
        t.addProperty("u_p_id", State.str(inv, "id"));
        t.addProperty("p_id", State.str(p, "id"));
        t.addProperty("count", copies);
        t.addProperty("price", State.num(p, "money_low"));
        t.addProperty("turn_type", benefit < 0 ? 2 : 1);
        t.addProperty("benifit_turn", Math.abs(benefit));
        t.addProperty("rate_year_turn", buyerYield);
        t.addProperty("sold", 0);
        t.addProperty("time", State.now());
        c.state.list("turns").add(t);
        return Reply.ok("转让申请已提交", "");
    }

    /** Every transfer on sale. */
    private static Object market(Call c) throws Exception {
        c.checkSigned("type");
        c.me();
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : c.state.list("turns")) {
            JsonObject t = e.getAsJsonObject();
            if (State.lng(t, "sold") < State.lng(t, "count")) {
                all.add(t);
            }
        }
        int page = Math.max(1, c.getInt("page", 1));
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * ProductEndpoints.PAGE_SIZE; i < all.size() && i < page * ProductEndpoints.PAGE_SIZE; i++) {
            JsonObject t = all.get(i);
            JsonObject inv = c.state.find("investments", "id", State.str(t, "u_p_id"));
            JsonObject p = c.state.find("products", "id", State.str(t, "p_id"));
            long end = inv == null ? State.now() : (long) MoneyEndpoints.plan(p, inv).get(MoneyEndpoints.plan(p, inv).size() - 1)[0];
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", State.str(t, "id"));
            row.put("sendcount_turn", State.lng(t, "count"));
            row.put("r_soldcount_turn", State.lng(t, "sold"));
            row.put("percent", State.money((double) State.lng(t, "sold") / Math.max(1, State.lng(t, "count"))));
            row.put("days", Math.max(0, (end - State.now()) / 86400));
            row.put("end_date", end);
            row.put("duifu_date", end);
            row.put("rate_year_turn", State.money(State.num(t, "rate_year_turn")));
            row.put("jiaxi_rate", "0");
            row.put("jiaxi_type", 0);
            row.put("b_huankuan", false);
            rows.add(row);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("page_count", Records.pageCount(all.size(), ProductEndpoints.PAGE_SIZE));
        code.put("product_list_turn", rows);
        return Reply.ok("", code);
    }

    private static Map<String, Object> row(State s, JsonObject me, JsonObject inv, String typeName) {
        JsonObject p = s.find("products", "id", State.str(inv, "product_id"));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("u_p_id", State.str(inv, "id"));
        row.put("p_id", State.str(inv, "product_id"));
        row.put("bao_user_id", State.str(me, "id"));
        row.put("p_name", State.str(p, "product_name") + State.str(p, "term") + "期");
        row.put("interest", ProductEndpoints.rateText(p, State.num(inv, "rate_add")));
        row.put("investment", State.money(State.num(inv, "money")));
        row.put("remaindate", String.valueOf(remainingDays(p, inv)));
        row.put("date", String.valueOf(remainingDays(p, inv)));
        row.put("type_name", typeName);
        return row;
    }

    private static Object page(Call c, List<Object> rows) {
        int page = Math.max(1, c.getInt("p", 1));
        List<Object> data = new ArrayList<Object>();
        for (int i = (page - 1) * ProductEndpoints.PAGE_SIZE; i < rows.size() && i < page * ProductEndpoints.PAGE_SIZE; i++) {
            data.add(rows.get(i));
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("count_page", rows.isEmpty() ? 0 : Records.pageCount(rows.size(), ProductEndpoints.PAGE_SIZE));
        code.put("data", data);
        return Reply.ok("", code);
    }

    private static JsonObject investment(Call c, JsonObject me) throws Call.Refused {
        JsonObject inv = c.state.find("investments", "id", c.get("u_p_id"));
        if (inv == null || !State.str(inv, "user_id").equals(State.str(me, "id")) || State.lng(inv, "state") != 0) {
            throw Call.refuse("未找到可转让的出借");
        }
        return inv;
    }

    private static long copies(Call c, JsonObject inv) throws Call.Refused {
        long copies;
        try {
            copies = Long.parseLong(c.get("sendcount_turn").trim());
        } catch (NumberFormatException e) {
            throw Call.refuse("请输入转让份数");
        }
        if (copies <= 0 || copies > State.lng(inv, "count")) {
            throw Call.refuse("可转让份数为1至" + State.lng(inv, "count") + "份");
        }
        return copies;
    }

    private static double benefit(Call c) throws Call.Refused {
        double b = MoneyEndpoints.amount(c.has("benifit_turn") ? c.get("benifit_turn") : "0");
        if (b < 0) {
            throw Call.refuse("请输入正确的金额");
        }
        return b;
    }

    private static double rate(JsonObject p, JsonObject inv) {
        return State.num(p, "rate_year") + State.num(p, "rate_add") + State.num(inv, "rate_add");
    }

    private static long remainingDays(JsonObject p, JsonObject inv) {
        List<double[]> plan = MoneyEndpoints.plan(p, inv);
        long end = (long) plan.get(plan.size() - 1)[0];
        return Math.max(0, (end - State.now()) / 86400);
    }
}
