/*
 * Replacement of the app's backend: the user's loans and their repayment.
 * A loan ("borrows" in the seed): id, user_id, product_name, money, rate_year, periods (monthly,
 * equal principal), time, pay_type and paytypemsg (texts), paid_periods, request_status (0 may
 * apply to repay all early, 1 that application under review, 2 repaid early, 3 application
 * failed, 4 nothing to apply for). An early repayment freezes the sum due and is approved after
 * PREPAY_REVIEW_SECONDS.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BorrowEndpoints {
    static final long PREPAY_REVIEW_SECONDS = 300;

    private BorrowEndpoints() {
    }

    static {
        StubServer.register("get_borrow_list", BorrowEndpoints::list);
        StubServer.register("get_borrow_info", BorrowEndpoints::summary);
        StubServer.register("get_periods_list", BorrowEndpoints::periods);
        StubServer.register("read_audit_failure_state", BorrowEndpoints::readFailure);
        StubServer.register("repayment_confirm", BorrowEndpoints::prepayQuote);
        StubServer.register("promptly_repay_money", BorrowEndpoints::repay);
    }

    /** borrow_type 1: loans still being repaid; 2: repaid. */
    private static Object list(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = user(c);
        boolean repaid = "2".equals(c.get("borrow_type"));
        List<JsonObject> open = new ArrayList<JsonObject>();
        List<JsonObject> done = new ArrayList<JsonObject>();
        for (JsonObject b : borrowsOf(c.state, me)) {
            (isRepaid(b) ? done : open).add(b);
        }
        List<JsonObject> rows = repaid ? done : open;
        int page = Math.max(1, c.getInt("p", 1));
        List<Object> list = new ArrayList<Object>();
        for (int i = (page - 1) * ProductEndpoints.PAGE_SIZE; i < rows.size() && i < page * ProductEndpoints.PAGE_SIZE; i++) {
            JsonObject b = rows.get(i);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", State.str(b, "id"));
            row.put("p_name", State.str(b, "product_name"));
            row.put("periods", String.valueOf(State.lng(b, "periods")));
            row.put("money", State.money(State.num(b, "money")));
            row.put("borrow_time", State.date(State.lng(b, "time"), "yyyy-MM-dd"));
            row.put("pay_type", State.str(b, "pay_type"));
            row.put("paytypemsg", State.str(b, "paytypemsg"));
            list.add(row);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("not_count", String.valueOf(open.size()));
        code.put("has_count", String.valueOf(done.size()));
        code.put("page", String.valueOf(page));
        code.put("page_total", String.valueOf(Records.pageCount(rows.size(), ProductEndpoints.PAGE_SIZE)));
        code.put("borrow_list", list);
        return Reply.ok("", code);
    }

    /** The header of My loans: amounts over the loans still being repaid. */
    private static Object summary(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = user(c);
        double all = 0;
        double principal = 0;
        double interest = 0;
        double month = 0;
        long monthEnd = ProductEndpoints.plusMonths(State.now(), 1);
        for (JsonObject b : borrowsOf(c.state, me)) {
            if (isRepaid(b)) {
                continue;
            }
            all += State.num(b, "money");
            List<double[]> plan = plan(b);
            for (int k = (int) State.lng(b, "paid_periods"); k < plan.size(); k++) {
                principal += plan.get(k)[1];
                interest += plan.get(k)[2];
                if (plan.get(k)[0] <= monthEnd) {
                    month += plan.get(k)[1] + plan.get(k)[2];
                }
            }
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("all_borrow_money", State.money(all));
        code.put("borrow_money_bj", State.money(principal));
        code.put("borrow_money_lx", State.money(interest));
        code.put("month_all_money", State.money(month));
        return Reply.ok("", code);
    }

    /** One loan and its periods; button_code 0 waiting, 1 may repay, 2 repaid, 3 under review, 4 overdue. */
    private static Object periods(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = user(c);
        JsonObject b = loan(c, me, c.get("product_id"));
        List<double[]> plan = plan(b);
        int paid = (int) State.lng(b, "paid_periods");
        int status = (int) State.lng(b, "request_status");
        double interest = 0;
        List<Object> list = new ArrayList<Object>();
        for (int k = 0; k < plan.size(); k++) {
            double[] r = plan.get(k);
            interest += r[2];
            String button;
            if (k < paid) {
                button = "2";
            } else if (status == 1) {
                button = "3";
            } else if (k == paid) {
                button = "1";
            } else {
                button = r[0] < State.now() ? "4" : "0";
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", State.str(b, "id") + "-" + (k + 1));
            row.put("money", State.money(r[1]));
            row.put("interest", State.money(r[2]));
            row.put("periods_all_money", State.money(r[1] + r[2]));
            row.put("period_time", State.date((long) r[0], "MM-dd"));
            row.put("period_time_year", State.date((long) r[0], "yyyy"));
            row.put("button_code", button);
            list.add(row);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("p_id", State.str(b, "id"));
        code.put("product_name", State.str(b, "product_name"));
        code.put("borrow_money", State.money(State.num(b, "money")));
        code.put("borrow_time", State.date(State.lng(b, "time"), "yyyy-MM-dd"));
        code.put("borrow_interest", State.money(interest));
        code.put("request_status", String.valueOf(status));
        code.put("list", list);
        return Reply.ok("", code);
    }

    /** The failed early repayment has been seen: the loan may be applied for again. */
    private static Object readFailure(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = user(c);
        JsonObject b = loan(c, me, c.get("p_id"));
        if (State.lng(b, "request_status") != 3) {
            throw Call.refuse("该借款没有审核失败的申请");
        }
        b.addProperty("request_status", 0);
        return Reply.ok("", "");
    }

    /** What repaying everything now costs: the principal left and this period's interest. */
    private static Object prepayQuote(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = user(c);
        JsonObject b = loan(c, me, c.get("product_id"));
        double[] due = prepayment(b);
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("product_name", State.str(b, "product_name"));
        code.put("borrow_money_bj", State.money(due[0]));
        code.put("borrow_money_lx", State.money(due[1]));
        code.put("all_money", State.money(due[0] + due[1]));
        code.put("money_yu", State.money(State.num(me, "balance")));
        return Reply.ok("", code);
    }

    /**
     * pay_type 2: repays the period p_id ("loan-period") from the balance; pay_type 1: applies to
     * repay the whole loan p_id early (the sum is frozen until the review approves it).
     */
    private static Object repay(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = user(c);
        if (State.str(me, "pass_deal").isEmpty()) {
            throw Call.refuse("请先设置交易密码");
        }
        if (!c.get("pass_deal").equals(State.str(me, "pass_deal"))) {
            throw Call.refuse("交易密码错误");
        }
        if ("1".equals(c.get("pay_type"))) {
            JsonObject b = loan(c, me, c.get("p_id"));
            if (State.lng(b, "request_status") != 0 || isRepaid(b)) {
                throw Call.refuse("该借款当前不能申请提前还款");
            }
            double[] due = prepayment(b);
            double sum = State.round(due[0] + due[1]);
            if (sum > State.num(me, "balance") + 1e-9) {
                throw Call.refuse("可用余额不足，请先充值");
            }
            me.addProperty("balance", State.round(State.num(me, "balance") - sum));
            me.addProperty("frozen", State.round(State.num(me, "frozen") + sum));
            b.addProperty("request_status", 1);
            b.addProperty("prepay_time", State.now());
            b.addProperty("prepay_principal", due[0]);
            b.addProperty("prepay_interest", due[1]);
            return Reply.ok("已提交提前还款申请，请等待审核", "");
        }
        String id = c.get("p_id");
        int dash = id.lastIndexOf('-');
        JsonObject b = loan(c, me, dash < 0 ? id : id.substring(0, dash));
        int period;
        try {
            period = Integer.parseInt(id.substring(dash + 1));
        } catch (NumberFormatException e) {
            throw Call.refuse("还款期数错误");
        }
        int paid = (int) State.lng(b, "paid_periods");
        List<double[]> plan = plan(b);
        if (State.lng(b, "request_status") == 1) {
            throw Call.refuse("提前还款审核中，暂不能还款");
        }
        if (period <= paid) {
            throw Call.refuse("该期已还款");
        }
        if (period != paid + 1 || period > plan.size()) {
            throw Call.refuse("请按期数顺序还款");
        }
        double[] r = plan.get(period - 1);
        if (r[1] + r[2] > State.num(me, "balance") + 1e-9) {
            throw Call.refuse("可用余额不足，请先充值");
        }
        String name = State.str(b, "product_name") + "第" + period + "期";
        c.state.addMoney(me, 11, -r[1], name + "还款本金");
        c.state.addMoney(me, 12, -r[2], name + "还款利息");
        b.addProperty("paid_periods", period);
        if (period == plan.size()) {
            b.addProperty("request_status", 4);
        }
        return Reply.ok("还款成功", "");
    }

    // ---- shared ----

    static List<JsonObject> borrowsOf(State s, JsonObject u) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : s.list("borrows")) {
            JsonObject b = e.getAsJsonObject();
            if (State.str(u, "id").equals(State.str(b, "user_id"))) {
                out.add(b);
            }
        }
        return out;
    }

    /** Approves early repayments whose review time is over (called with MoneyEndpoints.settle). */
    static void settle(State s, JsonObject u) {
        for (JsonObject b : borrowsOf(s, u)) {
            if (State.lng(b, "request_status") == 1
                    && State.lng(b, "prepay_time") + PREPAY_REVIEW_SECONDS <= State.now()) {
                double principal = State.num(b, "prepay_principal");
                double interest = State.num(b, "prepay_interest");
                u.addProperty("frozen", State.round(State.num(u, "frozen") - principal - interest));
                u.addProperty("balance", State.round(State.num(u, "balance") + principal + interest));
                s.addMoney(u, 11, -principal, State.str(b, "product_name") + "提前还款本金");
                s.addMoney(u, 12, -interest, State.str(b, "product_name") + "提前还款利息");
                b.addProperty("paid_periods", State.lng(b, "periods"));
                b.addProperty("request_status", 2);
            }
        }
    }

    private static JsonObject user(Call c) throws Call.Refused {
        JsonObject me = c.meIfSent();
        if (me == null) {
            throw Call.refuse("请先登录");
        }
        return me;
    }

    private static JsonObject loan(Call c, JsonObject me, String id) throws Call.Refused {
        JsonObject b = c.state.find("borrows", "id", id);
        if (b == null || !State.str(b, "user_id").equals(State.str(me, "id"))) {
            throw Call.refuse("未找到该笔借款");
        }
        return b;
    }

    private static boolean isRepaid(JsonObject b) {
        return State.lng(b, "paid_periods") >= State.lng(b, "periods");
    }

    /** {principal left, interest of the current period} */
    private static double[] prepayment(JsonObject b) {
        List<double[]> plan = plan(b);
        int paid = (int) State.lng(b, "paid_periods");
        double principal = 0;
        for (int k = paid; k < plan.size(); k++) {
            principal += plan.get(k)[1];
        }
        double interest = paid < plan.size() ? plan.get(paid)[2] : 0;
        return new double[]{State.round(principal), State.round(interest)};
    }

    /** Monthly periods of equal principal, interest on what is left: {due, principal, interest}. */
    static List<double[]> plan(JsonObject b) {
        List<double[]> rows = new ArrayList<double[]>();
        int n = Math.max(1, (int) State.lng(b, "periods"));
        double money = State.num(b, "money");
        double monthly = State.num(b, "rate_year") / 100 / 12;
        double left = money;
        for (int k = 1; k <= n; k++) {
            double back = k == n ? left : State.round(money / n);
            rows.add(new double[]{ProductEndpoints.plusMonths(State.lng(b, "time"), k), back, State.round(left * monthly)});
            left = State.round(left - back);
        }
        return rows;
    }
}
