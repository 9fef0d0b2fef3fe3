/*
 * Replacement of the app's backend: the user's money (bank card, recharge, withdrawal, fund flow,
 * totals, investments and their payback plans, the balance-plus service).
 * Recharge is a payment: it goes through only when State.paymentsSucceed was set by a test's own
 * call; otherwise the payment answers that it did not go through.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MoneyEndpoints {
    /** Fund flow kinds (get_money_info ntype), as the rows name them. */
    static final String[] FLOW_NAMES = {"", "全部", "充值", "提现", "回收本金", "收益", "红包", "出借",
            "余额添利", "提现手续费", "借款", "还款本金", "还款利息"};

    private MoneyEndpoints() {
    }

    static {
        StubServer.register("get_u_bankcard_info", MoneyEndpoints::bankcardInfo);
        StubServer.register("get_u_getBindBankQianyueInfos", MoneyEndpoints::boundCard);
        StubServer.register("get_user_qycard_info", MoneyEndpoints::agreementCard);
        StubServer.register("get_bank_name", MoneyEndpoints::bankNames);
        StubServer.register("get_bank_province", MoneyEndpoints::provinces);
        StubServer.register("get_bank_city", MoneyEndpoints::cities);
        StubServer.register("get_branch_bank_info", MoneyEndpoints::branches);
        StubServer.register("set_u_bind_bank", MoneyEndpoints::bindCard);
        StubServer.register("nm_ajax_save_check", MoneyEndpoints::rechargeStart);
        StubServer.register("nm_ajax_save_kj", MoneyEndpoints::rechargePay);
        StubServer.register("nm_ajax_save_wap", MoneyEndpoints::rechargeOrder);
        StubServer.register("nm_ajax_ios_getsign", MoneyEndpoints::orderSign);
        StubServer.register("nm_ajax_ios_save_info", MoneyEndpoints::rechargeLimits);
        StubServer.register("get_u_take_fees", MoneyEndpoints::withdrawFees);
        StubServer.register("set_u_take_money_submit", MoneyEndpoints::withdraw);
        StubServer.register("get_money_info", MoneyEndpoints::moneyFlow);
        StubServer.register("get_totalmoney", MoneyEndpoints::totalMoney);
        StubServer.register("get_totalincome", MoneyEndpoints::totalIncome);
        StubServer.register("get_u_investment_list", MoneyEndpoints::investments);
        StubServer.register("get_returned_money_list", MoneyEndpoints::paybackPlan);
        StubServer.register("get_interest_count", MoneyEndpoints::balancePlus);
        StubServer.register("ajaxOpenCloseInterest", MoneyEndpoints::balancePlusSwitch);
        StubServer.register("getUserSevenRate", MoneyEndpoints::sevenDayRates);
        StubServer.register("getUserInterest", MoneyEndpoints::balancePlusIncome);
    }

    // ---- bank card ----

    /**
     * The recharge screen's card and balance: request 1 with the bound card, or with the card
     * fields empty and the banks to choose from when none is bound (the recharge screen binds the
     * first card; it shows nothing on any other request value).
     */
    private static Object bankcardInfo(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        JsonObject card = State.obj(me, "bank");
        JsonObject bank = card == null ? null : c.state.find("banks", "code", State.str(card, "bank_code"));
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("money", State.money(State.num(me, "balance")));
        code.put("name_real", State.str(me, "name_real"));
        code.put("bank_id", card == null ? "" : State.str(card, "bank_code"));
        code.put("bankcard", card == null ? "" : State.str(card, "card_no"));
        code.put("bank_code", card == null ? "" : State.str(card, "bank_code"));
        code.put("bank_name", bank == null ? "" : State.str(bank, "name"));
        code.put("bank_sever", bank == null ? "" : State.str(bank, "sever"));
        code.put("quota", bank == null ? "" : State.str(bank, "quota"));
        code.put("bank_logo", bank == null ? "" : c.url(State.str(bank, "logo")));
        List<Object> banks = new ArrayList<Object>();
        for (JsonElement e : c.state.list("banks")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("code", State.str(e.getAsJsonObject(), "code"));
            row.put("name", State.str(e.getAsJsonObject(), "name"));
            banks.add(row);
        }
        code.put("bank_list", banks);
        return Reply.ok("", code);
    }

    private static Object boundCard(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        JsonObject card = needCard(me);
        JsonObject bank = c.state.find("banks", "code", State.str(card, "bank_code"));
        JsonObject branch = c.state.find("branches", "id", State.str(card, "branch_id"));
        JsonObject province = c.state.find("provinces", "province_name", State.str(card, "province"));
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("id", State.str(me, "id"));
        code.put("user_id", State.str(me, "id"));
        code.put("u_QianYue", "1");
        code.put("attachid", "0");
        code.put("name_real", State.str(me, "name_real"));
        code.put("bank_code", State.str(card, "bank_code"));
        code.put("bank_name", State.str(bank, "name"));
        code.put("bank_logo", c.url(State.str(bank, "logo")));
        code.put("quota", State.str(bank, "quota"));
        code.put("card_no", State.str(card, "card_no"));
        code.put("province", State.str(card, "province"));
        code.put("province_code", State.str(province, "province_code"));
        code.put("city", State.str(card, "city"));
        code.put("city_code", cityCode(c.state, State.str(card, "city")));
        code.put("brabank_name", State.str(branch, "name"));
        code.put("datetime", State.date(State.lng(card, "time"), "yyyy-MM-dd HH:mm:ss"));
        return Reply.ok("", code);
    }

    /** The legacy recharge's signed-agreement card. */
    private static Object agreementCard(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        JsonObject card = needCard(me);
        JsonObject bank = c.state.find("banks", "code", State.str(card, "bank_code"));
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("card_type", "2");
        code.put("bank_code", State.str(card, "bank_code"));
        code.put("bank_name", State.str(bank, "name"));
        code.put("card_no", State.str(card, "card_no"));
        code.put("no_agree", agreementNo(me));
        return Reply.ok("", code);
    }

    private static Object bankNames(Call c) throws Exception {
        c.checkSigned();
        c.me();
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : c.state.list("banks")) {
            JsonObject b = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("bank_code", State.str(b, "code"));
            row.put("bank_name", State.str(b, "name"));
            row.put("bank_img", c.url(State.str(b, "logo")));
            list.add(row);
        }
        return Reply.ok("", list);
    }

    private static Object provinces(Call c) throws Exception {
        c.checkSigned();
        c.me();
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("province_list", c.state.list("provinces"));
        return Reply.ok("", code);
    }

    /** The cities of a province, given by name or code. */
    private static Object cities(Call c) throws Exception {
        c.checkSigned();
        c.me();
        JsonObject province = c.state.find("provinces", "province_name", c.get("province"));
        if (province == null) {
            province = c.state.find("provinces", "province_code", c.get("province"));
        }
        if (province == null) {
            throw Call.refuse("暂不支持该省份");
        }
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : province.getAsJsonArray("city_list")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("code", State.str(e.getAsJsonObject(), "city_code"));
            row.put("city", State.str(e.getAsJsonObject(), "name"));
            list.add(row);
        }
        return Reply.ok("", list);
    }

    /** The branches of a bank in a city, optionally those whose name holds key_words. */
    private static Object branches(Call c) throws Exception {
        c.checkSigned("key_words");
        c.me();
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : c.state.list("branches")) {
            JsonObject b = e.getAsJsonObject();
            if (State.str(b, "bank_code").equals(c.get("bank_code"))
                    && samePlace(State.str(b, "province"), c.get("province"))
                    && samePlace(State.str(b, "city"), c.get("city"))
                    && State.str(b, "name").contains(c.get("key_words"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", State.str(b, "id"));
                row.put("name", State.str(b, "name"));
                list.add(row);
            }
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("branch_list", list);
        return Reply.of(list.isEmpty() ? 0 : 1, list.isEmpty() ? "未找到相应的支行" : "", code);
    }

    /** Binds a card to a user with a verified real name (the legacy card screen). */
    private static Object bindCard(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        if (State.obj(me, "bank") != null) {
            throw Call.refuse("您已绑定银行卡");
        }
        JsonObject card = newCard(c, me, c.get("bank_id"), c.get("bank_number"), State.str(me, "mobile"));
        me.add("bank", card);
        return Reply.ok("银行卡绑定成功，请完成首次充值", "");
    }

    // ---- recharge ----

    /**
     * Quick-pay recharge, step 1: checks the amount and the card (a new one for a user with none)
     * and sends the bank's SMS code to the card's phone; the ids come back with the code.
     */
    private static Object rechargeStart(Call c) throws Exception {
        c.checkSigned("mobile", "bank_code", "card_no");
        JsonObject me = c.me();
        double money = amount(c.get("ff_money"));
        if (money < 1) {
            throw Call.refuse("充值金额不能少于1元");
        }
        JsonObject bound = State.obj(me, "bank");
        JsonObject card;
        if (c.has("card_no")) {
            if (bound != null) {
                throw Call.refuse("您已绑定银行卡，请使用已绑定的银行卡充值");
            }
            card = newCard(c, me, c.get("bank_code"), c.get("card_no"), c.get("mobile"));
        } else if (bound != null) {
            card = bound;
        } else {
            throw Call.refuse("请先填写银行卡信息");
        }
        JsonObject r = new JsonObject();
        r.addProperty("requestId", "R" + c.state.newId());
        r.addProperty("tradeId", "T" + c.state.newId());
        r.addProperty("user_id", State.str(me, "id"));
        r.addProperty("money", money);
        r.add("card", card);
        r.addProperty("state", "waiting");
        r.addProperty("time", State.now());
        c.state.list("recharges").add(r);
        c.state.sendCode(State.str(card, "mobile"), "recharge", false);
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("requestId", State.str(r, "requestId"));
        code.put("tradeId", State.str(r, "tradeId"));
        return Reply.ok("验证码已发送至" + Records.maskMobile(State.str(card, "mobile")), code);
    }

    /**
     * Quick-pay recharge, step 2: with the SMS code, the payment. Unless a test has set
     * State.paymentsSucceed it does not go through; when it does, the card is bound and the money
     * reaches the balance.
     */
    private static Object rechargePay(Call c) throws Exception {
        c.checkSigned("mobile", "bank_code", "card_no", "sms", "ff_money");
        JsonObject me = c.me();
        JsonObject r = null;
        for (JsonElement e : c.state.list("recharges")) {
            JsonObject x = e.getAsJsonObject();
            if (State.str(x, "requestId").equals(c.get("requestId")) && State.str(x, "tradeId").equals(c.get("tradeId"))
                    && State.str(x, "user_id").equals(State.str(me, "id"))) {
                r = x;
            }
        }
        if (r == null || !"waiting".equals(State.str(r, "state"))) {
            throw Call.refuse("订单不存在或已处理，请重新获取验证码");
        }
        if (c.has("ff_money") && Math.abs(amount(c.get("ff_money")) - State.num(r, "money")) > 0.005) {
            throw Call.refuse("充值金额与订单不符，请重新获取验证码");
        }
        JsonObject card = State.obj(r, "card");
        c.checkCode(State.str(card, "mobile"), c.get("sms"), "recharge");
        if (!c.state.paymentsSucceed) {
            r.addProperty("state", "failed");
            throw Call.refuse("支付未成功：银行未确认扣款，请稍后再试");
        }
        r.addProperty("state", "paid");
        if (State.obj(me, "bank") == null) {
            me.add("bank", card);
        }
        c.state.addMoney(me, 2, State.num(r, "money"), "快捷充值");
        return Reply.ok("充值成功", "");
    }

    /**
     * The legacy recharge's order (first=1: the 1-yuan card-binding payment, 2: with the bound
     * card), which the payment SDK pays; the money only reaches the balance through a payment
     * that goes through, which this server never receives from that SDK.
     */
    private static Object rechargeOrder(Call c) throws Exception {
        c.checkSigned("no_agree", "card_no");
        JsonObject me = c.me();
        double money = amount(c.get("je"));
        if (money <= 0) {
            throw Call.refuse("请输入正确的充值金额");
        }
        if (State.str(me, "name_real").isEmpty()) {
            throw Call.refuse("请先完成实名认证");
        }
        JsonObject card = State.obj(me, "bank");
        String cardNo = c.has("card_no") ? c.get("card_no") : State.str(card, "card_no");
        if (cardNo.isEmpty()) {
            throw Call.refuse("请先绑定银行卡");
        }
        long now = State.now();
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("version", "1.0");
        code.put("oid_partner", "201800000001");
        code.put("platform", "");
        code.put("sign_type", "MD5");
        code.put("user_id", State.str(me, "id"));
        code.put("app_request", "1");
        code.put("busi_partner", "101001");
        code.put("no_order", "P" + c.state.newId());
        code.put("dt_order", State.date(now, "yyyyMMddHHmmss"));
        code.put("name_goods", "账户充值");
        code.put("info_order", "账户充值" + State.money(money) + "元");
        code.put("money_order", State.money(money));
        code.put("notify_url", c.url("nm_notify"));
        code.put("url_return", "");
        code.put("no_agree", "2".equals(c.get("first")) ? agreementNo(me) : "");
        code.put("valid_order", "30");
        code.put("id_type", "0");
        code.put("id_no", State.str(me, "idcard"));
        code.put("acct_name", State.str(me, "name_real"));
        code.put("flag_modify", "1");
        code.put("shareing_data", "");
        code.put("risk_item", "{\"user_info_mercht_userno\":\"" + State.str(me, "id") + "\"}");
        code.put("card_no", cardNo);
        code.put("sign", "");
        code.put("appsign", "");
        return Reply.ok("", code);
    }

    /** The order's signature, which only the server can make: code is the signature itself. */
    private static Object orderSign(Call c) throws Exception {
        c.checkSigned();
        if (!c.has("spara")) {
            throw Call.refuse("缺少待签名参数");
        }
        return Reply.ok("", Call.md5(c.get("spara") + "&key=" + Call.md5("order-signing")));
    }

    private static Object rechargeLimits(Call c) throws Exception {
        c.checkSigned("bfirst");
        JsonObject me = c.me();
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("yue", State.money(State.num(me, "balance")));
        code.put("save_max", "50000");
        code.put("save_min", "1");
        return Reply.ok("", code);
    }

    // ---- withdrawal ----

    private static Object withdrawFees(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        JsonObject card = needCard(me);
        JsonObject bank = c.state.find("banks", "code", State.str(card, "bank_code"));
        JsonObject branch = c.state.find("branches", "id", State.str(card, "branch_id"));
        JsonObject fees = State.obj(c.state.data, "fees");
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("available", State.money(State.num(me, "balance")));
        code.put("yue", State.round(State.num(me, "balance")));
        code.put("mian", State.round(Math.min(State.num(me, "free_withdraw"), State.num(me, "balance"))));
        code.put("load_fee", State.str(fees, "load_fee"));
        code.put("load_fee_sanfang", State.num(fees, "load_fee_sanfang"));
        code.put("load_min", State.num(fees, "load_min"));
        code.put("dongjie", State.money(State.num(me, "frozen")));
        code.put("bankname", State.str(bank, "name"));
        code.put("bank_logo", c.url(State.str(bank, "logo")));
        code.put("zhanghao", AccountEndpoints.maskCard(State.str(card, "card_no")));
        code.put("zhihang", State.str(branch, "name"));
        code.put("change_bank", "0");
        code.put("name", State.str(me, "name_real"));
        List<Object> addrs = new ArrayList<Object>();
        for (JsonElement e : c.state.list("provinces")) {
            JsonObject p = e.getAsJsonObject();
            List<Object> cities = new ArrayList<Object>();
            for (JsonElement x : p.getAsJsonArray("city_list")) {
                Map<String, Object> city = new LinkedHashMap<String, Object>();
                city.put("name", State.str(x.getAsJsonObject(), "name"));
                cities.add(city);
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("province", State.str(p, "province_name"));
            row.put("city", cities);
            addrs.add(row);
        }
        code.put("addrs", addrs);
        return Reply.ok("", code);
    }

    /**
     * Withdraws money to the bound card: trade password, SMS code (yzm_type 5) and, while the
     * card's branch is unknown, the branch chosen. The fee (fees.load_fee plus load_fee_sanfang
     * percent of what exceeds the fee-free amount) comes out of the amount.
     */
    private static Object withdraw(Call c) throws Exception {
        c.checkSigned("bank_id");
        JsonObject me = c.me();
        JsonObject card = needCard(me);
        JsonObject fees = State.obj(c.state.data, "fees");
        double money = amount(c.get("money"));
        if (money <= 0) {
            throw Call.refuse("请输入正确的提现金额");
        }
        if (money < State.num(fees, "load_min")) {
            throw Call.refuse("单笔提现金额不能少于" + State.money(State.num(fees, "load_min")) + "元");
        }
        if (money > State.num(me, "balance") + 1e-9) {
            throw Call.refuse("提现金额超过可用余额");
        }
        double free = Math.min(State.num(me, "free_withdraw"), money);
        double fee = State.round(State.num(fees, "load_fee") + (money - free) * State.num(fees, "load_fee_sanfang") / 100);
        if (fee >= money) {
            throw Call.refuse("提现金额不足以支付手续费");
        }
        if (State.str(me, "pass_deal").isEmpty()) {
            throw Call.refuse("请先设置交易密码");
        }
        if (!c.get("pass_deal").equals(State.str(me, "pass_deal"))) {
            throw Call.refuse("交易密码错误");
        }
        JsonObject branch = null;
        if ("0".equals(AccountEndpoints.branchStatus(me))) {
            branch = c.state.find("branches", "id", c.get("bank_id"));
            if (branch == null || !State.str(branch, "bank_code").equals(State.str(card, "bank_code"))) {
                throw Call.refuse("请选择开户支行");
            }
        }
        c.checkCode(State.str(me, "mobile"), c.get("yzm_dx"), "5");
        if (branch != null) {
            card.addProperty("branch_id", State.str(branch, "id"));
            card.addProperty("province", State.str(branch, "province"));
            card.addProperty("city", State.str(branch, "city"));
        }
        me.addProperty("free_withdraw", State.round(State.num(me, "free_withdraw") - free));
        c.state.addMoney(me, 3, -(money - fee), "提现至尾号" + last4(State.str(card, "card_no")) + "银行卡");
        c.state.addMoney(me, 9, -fee, "提现手续费");
        return Reply.ok("提现申请已提交，实际到账" + State.money(money - fee) + "元，预计1-2个工作日到账", "");
    }

    // ---- fund flow and totals ----

    private static Object moneyFlow(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        int ntype = c.getInt("ntype", 1);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : c.state.list("money_flow")) {
            JsonObject f = e.getAsJsonObject();
            if (State.str(f, "user_id").equals(State.str(me, "id")) && (ntype <= 1 || State.lng(f, "ntype") == ntype)) {
                rows.add(f);
            }
        }
        rows.sort((a, b) -> Long.compare(State.lng(b, "time"), State.lng(a, "time")));
        int page = Math.max(1, c.getInt("p", 1));
        List<Object> data = new ArrayList<Object>();
        for (int i = (page - 1) * ProductEndpoints.PAGE_SIZE; i < rows.size() && i < page * ProductEndpoints.PAGE_SIZE; i++) {
            JsonObject f = rows.get(i);
            long t = State.lng(f, "time");
            int kind = (int) State.lng(f, "ntype");
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("month", State.date(t, "yyyy年MM月"));
            row.put("date", State.date(t, "MM-dd"));
            row.put("time", State.date(t, "HH:mm"));
            row.put("type", kind > 0 && kind < FLOW_NAMES.length ? FLOW_NAMES[kind] : "其他");
            row.put("b_money", State.money(State.num(f, "b_money")));
            row.put("remark", State.str(f, "remark"));
            data.add(row);
        }
        int pages = Records.pageCount(rows.size(), ProductEndpoints.PAGE_SIZE);
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("ntype", String.valueOf(ntype));
        code.put("page_count", pages);
        code.put("status", page >= pages ? "1" : "0");
        code.put("data", data);
        return Reply.ok("", code);
    }

    /** Assets: balance, frozen, principal and interest still to come back, red packets to come. */
    private static Object totalMoney(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.signedInUser();
        double[] due = dueBack(c.state, me);
        double red = RewardEndpoints.commission(c.state, me)[1];
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("total", State.round(assets(c.state, me) + red));
        code.put("money_yu", State.round(State.num(me, "balance")));
        code.put("frozen", State.round(State.num(me, "frozen")));
        code.put("money_ds", State.round(due[0]));
        code.put("accrual", State.round(due[1]));
        code.put("red_ds", State.round(red));
        return Reply.ok("", code);
    }

    /** Earnings: from investments (flow 5), red packets (6), balance-plus (8). */
    private static Object totalIncome(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.signedInUser();
        double invest = flowSum(c.state, me, 5);
        double red = flowSum(c.state, me, 6);
        double plus = flowSum(c.state, me, 8);
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("total_income", State.round(invest + red + plus));
        code.put("money", State.round(invest));
        code.put("red_envelope", State.round(red));
        code.put("portion", State.round(plus));
        return Reply.ok("", code);
    }

    // ---- investments ----

    /** The user's investments: earning (no ustate) or paid back (ustate=1), newest first. */
    private static Object investments(Call c) throws Exception {
        c.checkSigned("ustate");
        JsonObject me = c.me();
        int wanted = "1".equals(c.get("ustate")) ? 1 : 0;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : c.state.list("investments")) {
            JsonObject inv = e.getAsJsonObject();
            if (State.str(inv, "user_id").equals(State.str(me, "id")) && State.lng(inv, "state") == wanted) {
                rows.add(0, inv);
            }
        }
        int page = Math.max(1, c.getInt("p", 1));
        List<Object> data = new ArrayList<Object>();
        for (int i = (page - 1) * ProductEndpoints.PAGE_SIZE; i < rows.size() && i < page * ProductEndpoints.PAGE_SIZE; i++) {
            JsonObject inv = rows.get(i);
            JsonObject p = c.state.find("products", "id", State.str(inv, "product_id"));
            if (p == null) {
                continue;
            }
            List<double[]> plan = plan(p, inv);
            double income = 0;
            for (double[] r : plan) {
                income += r[2];
            }
            long end = (long) plan.get(plan.size() - 1)[0];
            int paid = (int) State.lng(inv, "paid_periods");
            JsonObject column = c.state.find("product_columns", "type", State.str(p, "type"));
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", State.str(inv, "id"));
            row.put("p_id", State.str(p, "id"));
            row.put("pnameid", State.str(p, "pnameid"));
            row.put("p_name", State.str(p, "product_name") + State.str(p, "term") + "期");
            row.put("type", State.str(p, "type"));
            row.put("type_name", column == null ? State.str(p, "product_name") : State.str(column, "message"));
            row.put("term", State.str(p, "term"));
            row.put("nh", ProductEndpoints.rateText(p, State.num(inv, "rate_add")));
            row.put("money", State.money(State.num(inv, "money")));
            row.put("sy", State.round(income));
            row.put("expire", State.date(end, "yyyy-MM-dd"));
            row.put("day", State.str(p, "days") + (State.lng(p, "deadline") == 2 ? "个月" : "天"));
            row.put("dui_time", State.date(end, "yyyy-MM-dd"));
            row.put("dui_num", String.valueOf(paid));
            row.put("is_reply_money", paid > 0 ? "1" : "0");
            row.put("jiaxi", State.str(inv, "coupon_id").isEmpty() ? "false" : "true");
            row.put("img", c.url(State.str(p, "img_app_new")));
            row.put("img_app_new", c.url(State.str(p, "img_app_new")));
            data.add(row);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("ustate", String.valueOf(wanted));
        code.put("page_count", Records.pageCount(rows.size(), ProductEndpoints.PAGE_SIZE));
        code.put("data", data);
        return Reply.ok("", code);
    }

    /** One investment's payback plan: code is the array of periods. */
    private static Object paybackPlan(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.meIfSent();
        if (me == null) {
            throw Call.refuse("请先登录");
        }
        JsonObject inv = c.state.find("investments", "id", c.get("id"));
        if (inv == null || !State.str(inv, "user_id").equals(State.str(me, "id"))
                || !State.str(inv, "product_id").equals(c.get("p_id"))) {
            throw Call.refuse("未找到该笔出借");
        }
        JsonObject p = c.state.find("products", "id", State.str(inv, "product_id"));
        List<double[]> plan = plan(p, inv);
        int paid = (int) State.lng(inv, "paid_periods");
        List<Object> code = new ArrayList<Object>();
        for (int k = 0; k < plan.size(); k++) {
            double[] r = plan.get(k);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("periods", (k + 1) + "/" + plan.size());
            row.put("bj", State.money(r[1]));
            row.put("lx", State.money(r[2]));
            row.put("dui_money", State.money(r[1] + r[2]));
            row.put("dui_time", State.date((long) r[0], "yyyy-MM-dd"));
            row.put("dui_state", k < paid ? "1" : "0");
            code.add(row);
        }
        return Reply.ok("", code);
    }

    // ---- balance-plus (余额添利) ----

    private static Object balancePlus(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        JsonArray rates = c.state.list("interest_rates");
        double today = todayRate(c.state);
        double yesterday = 0;
        for (JsonElement e : c.state.list("money_flow")) {
            JsonObject f = e.getAsJsonObject();
            if (State.str(f, "user_id").equals(State.str(me, "id")) && State.lng(f, "ntype") == 8
                    && State.lng(f, "time") > State.now() - 86400) {
                yesterday += State.num(f, "b_money");
            }
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("start_interest", State.bool(me, "interest_on") ? "1" : "0");
        code.put("yesterday_interest", State.money(yesterday));
        code.put("allMoney", State.money(State.bool(me, "interest_on") ? State.num(me, "balance") : 0));
        code.put("ljMoney", State.money(flowSum(c.state, me, 8)));
        code.put("wfsy", String.format("%.4f", 10000 * today / 100 / 365));
        List<Object> data = new ArrayList<Object>();
        // newest first, as InterestActivity draws them
        for (int i = rates.size() - 1; i >= 0; i--) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("date", State.date(State.now() - (rates.size() - 1 - i) * 86400L, "yyyy-MM-dd HH:mm"));
            row.put("rate_year", State.money(rates.get(i).getAsDouble()));
            data.add(row);
        }
        code.put("data", data);
        return Reply.ok("", code);
    }

    private static Object balancePlusSwitch(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        boolean on = !State.bool(me, "interest_on");
        me.addProperty("interest_on", on);
        if (on) {
            me.addProperty("interest_paid_until", State.now());
        }
        return Reply.ok(on ? "余额添利已开启" : "余额添利已关闭", "");
    }

    private static Object sevenDayRates(Call c) throws Exception {
        c.checkSigned();
        c.me();
        JsonArray rates = c.state.list("interest_rates");
        double sum = 0;
        List<Object> data = new ArrayList<Object>();
        for (int i = rates.size() - 1; i >= 0; i--) {
            sum += rates.get(i).getAsDouble();
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("rate_year", rates.get(i).getAsDouble());
            row.put("date", State.date(State.now() - (rates.size() - 1 - i) * 86400L, "MM月dd日"));
            data.add(row);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("pjnh", State.money(rates.size() == 0 ? 0 : sum / rates.size()));
        code.put("data", data);
        return Reply.ok("", code);
    }

    private static Object balancePlusIncome(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        List<Object> data = new ArrayList<Object>();
        List<JsonElement> flows = new ArrayList<JsonElement>();
        for (JsonElement e : c.state.list("money_flow")) {
            flows.add(0, e);
        }
        for (JsonElement e : flows) {
            JsonObject f = e.getAsJsonObject();
            if (State.str(f, "user_id").equals(State.str(me, "id")) && State.lng(f, "ntype") == 8) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("date", State.date(State.lng(f, "time"), "yyyy-MM-dd"));
                row.put("b_money", State.money(State.num(f, "b_money")));
                data.add(row);
            }
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("ljsy", State.money(flowSum(c.state, me, 8)));
        code.put("data", data);
        return Reply.ok("", code);
    }

    // ---- shared with the other groups ----

    /**
     * Pays the user what has fallen due since last time: investment periods (principal back and
     * income) and, while the balance-plus service is on, its daily income on the balance.
     */
    static void settle(State s, JsonObject u) {
        String id = State.str(u, "id");
        for (JsonElement e : s.list("investments")) {
            JsonObject inv = e.getAsJsonObject();
            if (!id.equals(State.str(inv, "user_id")) || State.lng(inv, "state") != 0) {
                continue;
            }
            JsonObject p = s.find("products", "id", State.str(inv, "product_id"));
            if (p == null) {
                continue;
            }
            List<double[]> plan = plan(p, inv);
            int paid = (int) State.lng(inv, "paid_periods");
            String name = State.str(p, "product_name") + "第" + State.str(p, "term") + "期";
            while (paid < plan.size() && plan.get(paid)[0] <= State.now()) {
                double[] r = plan.get(paid);
                paid++;
                if (r[1] > 0) {
                    s.addMoney(u, 4, r[1], name + "第" + paid + "期回款本金");
                }
                s.addMoney(u, 5, r[2], name + "第" + paid + "期回款利息");
            }
            inv.addProperty("paid_periods", paid);
            if (paid >= plan.size()) {
                inv.addProperty("state", 1);
            }
        }
        if (State.bool(u, "interest_on")) {
            long until = State.lng(u, "interest_paid_until");
            if (until == 0) {
                until = State.now();
            }
            while (until + 86400 <= State.now()) {
                until += 86400;
                double income = State.round(State.num(u, "balance") * todayRate(s) / 100 / 365);
                if (income > 0) {
                    s.addMoney(u, 8, income, "余额添利收益");
                }
            }
            u.addProperty("interest_paid_until", until);
        }
        BorrowEndpoints.settle(s, u);
    }

    /** All the user has: balance, frozen, and principal and interest still to come back. */
    static double assets(State s, JsonObject u) {
        double[] due = dueBack(s, u);
        return State.num(u, "balance") + State.num(u, "frozen") + due[0] + due[1];
    }

    /** Principal still lent out. */
    static double invested(State s, JsonObject u) {
        return dueBack(s, u)[0];
    }

    /** {principal, interest} of the periods not yet paid back. */
    static double[] dueBack(State s, JsonObject u) {
        double principal = 0;
        double interest = 0;
        for (JsonElement e : s.list("investments")) {
            JsonObject inv = e.getAsJsonObject();
            if (!State.str(u, "id").equals(State.str(inv, "user_id")) || State.lng(inv, "state") != 0) {
                continue;
            }
            JsonObject p = s.find("products", "id", State.str(inv, "product_id"));
            if (p == null) {
                continue;
            }
            List<double[]> plan = plan(p, inv);
            for (int k = (int) State.lng(inv, "paid_periods"); k < plan.size(); k++) {
                principal += plan.get(k)[1];
                interest += plan.get(k)[2];
            }
        }
        return new double[]{principal, interest};
    }

    /** What the user has earned: investment income, red packets, balance-plus. */
    static double earnings(State s, JsonObject u) {
        return State.round(flowSum(s, u, 5) + flowSum(s, u, 6) + flowSum(s, u, 8));
    }

    static double flowSum(State s, JsonObject u, int ntype) {
        double sum = 0;
        for (JsonElement e : s.list("money_flow")) {
            JsonObject f = e.getAsJsonObject();
            if (State.str(f, "user_id").equals(State.str(u, "id")) && State.lng(f, "ntype") == ntype) {
                sum += State.num(f, "b_money");
            }
        }
        return sum;
    }

    /** An investment's payback plan. */
    static List<double[]> plan(JsonObject p, JsonObject inv) {
        return ProductEndpoints.schedule(p, State.num(inv, "money"), State.num(inv, "rate_add"), State.lng(inv, "time"));
    }

    /** Parses an amount of money; -1 when it is not one. */
    static double amount(String s) {
        try {
            double d = Double.parseDouble(s.trim().replace(",", ""));
            return Double.isNaN(d) || Double.isInfinite(d) ? -1 : d;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double todayRate(State s) {
        JsonArray rates = s.list("interest_rates");
        return rates.size() == 0 ? 0 : rates.get(rates.size() - 1).getAsDouble();
    }

    private static JsonObject needCard(JsonObject me) throws Call.Refused {
        JsonObject card = State.obj(me, "bank");
        if (card == null) {
            throw Call.refuse("您尚未绑定银行卡");
        }
        return card;
    }

    /** A card for the user: the bank must be one we know, the number 16-19 digits, unused. */
    private static JsonObject newCard(Call c, JsonObject me, String bankCode, String cardNo, String mobile)
            throws Call.Refused {
        if (State.str(me, "name_real").isEmpty()) {
            throw Call.refuse("请先完成实名认证");
        }
        if (c.state.find("banks", "code", bankCode) == null) {
            throw Call.refuse("请选择开户银行");
        }
        cardNo = cardNo.replace(" ", "");
        if (!cardNo.matches("\\d{16,19}")) {
            throw Call.refuse("请输入正确的银行卡号");
        }
        if (!AccountEndpoints.isMobile(mobile)) {
            throw Call.refuse("请输入银行预留的手机号");
        }
        for (JsonElement e : c.state.list("users")) {
            if (cardNo.equals(State.str(State.obj(e.getAsJsonObject(), "bank"), "card_no"))) {
                throw Call.refuse("该银行卡已被绑定");
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("bank_code", bankCode);
        card.addProperty("card_no", cardNo);
        card.addProperty("mobile", mobile);
        card.addProperty("province", "");
        card.addProperty("city", "");
        card.addProperty("branch_id", "");
        card.addProperty("time", State.now());
        return card;
    }

    private static String agreementNo(JsonObject me) {
        JsonObject card = State.obj(me, "bank");
        return card == null ? "" : "A" + Call.md5(State.str(me, "id") + State.str(card, "card_no")).substring(0, 16);
    }

    private static String cityCode(State s, String city) {
        for (JsonElement e : s.list("provinces")) {
            for (JsonElement x : e.getAsJsonObject().getAsJsonArray("city_list")) {
                if (city.equals(State.str(x.getAsJsonObject(), "name"))) {
                    return State.str(x.getAsJsonObject(), "city_code");
                }
            }
        }
        return "";
    }

    /** "北京" matches "北京", "北京市" and "北京省". */
    private static boolean samePlace(String ours, String theirs) {
        String a = ours.replaceAll("[省市]$", "");
        String b = theirs.replaceAll("[省市]$", "");
        return a.equals(b);
    }

    private static String last4(String s) {
        return s.length() > 4 ? s.substring(s.length() - 4) : s;
    }
}
