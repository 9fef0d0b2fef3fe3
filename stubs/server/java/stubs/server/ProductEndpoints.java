/*
 * Replacement of the app's backend: the products (home page, product tab, detail, buying) and the
 * home page's banners and notices.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProductEndpoints {
    static final int PAGE_SIZE = 10;

    private ProductEndpoints() {
    }

    static {
        StubServer.register("ajax_get_indexinfo", ProductEndpoints::indexInfo);
        StubServer.register("ajax_get_banner_list", ProductEndpoints::banners);
        StubServer.register("getYxbnewslist", ProductEndpoints::newsList);
        StubServer.register("getYxbnewsdetail", ProductEndpoints::newsDetail);
        StubServer.register("get_product_number_new", ProductEndpoints::columns);
        StubServer.register("get_product_number", ProductEndpoints::counts);
        StubServer.register("ajax_getProducts_info_v2", ProductEndpoints::productList);
        StubServer.register("ajax_get_product_detail", ProductEndpoints::detail);
        StubServer.register("ajax_get_product_detail_v2", ProductEndpoints::detailForBuying);
        StubServer.register("get_product_more_detail", ProductEndpoints::moreDetail);
        StubServer.register("ajax_buy_product_count", ProductEndpoints::buyCount);
        StubServer.register("ajax_buy", ProductEndpoints::buyCheck);
        StubServer.register("ajax_product_buy_submit", ProductEndpoints::buy);
    }

    // ---- home page ----

    private static Object indexInfo(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.meIfSent();
        State s = c.state;
        JsonObject p = null;
        if (me == null || AccountEndpoints.isNewUser(s, me)) {
            p = firstOpen(s, "4");
        }
        if (p == null) {
            p = s.find("products", "featured", "true");
        }
        if (p == null) {
            return Reply.fail("暂无推荐产品");
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("id", State.str(p, "id"));
        code.put("pnameid", State.str(p, "pnameid"));
        code.put("money_low", State.str(p, "money_low"));
        code.put("term", State.str(p, "term"));
        code.put("days", State.str(p, "days"));
        code.put("deadline", (int) State.lng(p, "deadline"));
        code.put("rate_year", State.str(p, "rate_year"));
        code.put("describe", State.str(p, "describe"));
        code.put("tags", c.url(State.str(p, "tags")));
        code.put("sendcount", State.lng(p, "sendcount"));
        code.put("r_soldcount", State.lng(p, "r_soldcount"));
        code.put("canbuy_date", State.lng(p, "canbuy_date"));
        code.put("last_seconds", lastSeconds(p));
        List<Object> cards = new ArrayList<Object>();
        for (JsonElement e : s.list("home_cards")) {
            JsonObject card = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("title", State.str(card, "title"));
            row.put("type", State.str(card, "type"));
            row.put("rate", State.str(card, "rate"));
            row.put("rate_msg", State.str(card, "rate_msg"));
            row.put("back_img", c.url(State.str(card, "back_img")));
            row.put("type_img", c.url(State.str(card, "type_img")));
            cards.add(row);
        }
        code.put("list", cards);
        return Reply.ok("", code);
    }

    private static Object banners(Call c) throws Exception {
        c.checkSigned();
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : c.state.list("banners")) {
            JsonObject b = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", State.str(b, "id"));
            row.put("img_url", c.url(State.str(b, "img_url")));
            row.put("url", c.url(State.str(b, "url")));
            row.put("join_id", State.bool(b, "join_id"));
            row.put("is_huchenglunjin", State.bool(b, "is_huchenglunjin"));
            list.add(row);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("list", list);
        return Reply.ok("", code);
    }

    private static Object newsList(Call c) throws Exception {
        c.checkSigned();
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : c.state.list("home_news")) {
            JsonObject n = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", State.str(n, "id"));
            row.put("title", State.str(n, "title"));
            row.put("date", State.str(n, "date"));
            row.put("thumb", c.url(State.str(n, "thumb")));
            list.add(row);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("page_count", 1);
        code.put("list", list);
        return Reply.ok("", code);
    }

    /** A page, not JSON: the app loads this signed URL in a WebView. */
    private static Object newsDetail(Call c) throws Exception {
        if (!c.signed()) {
            return PageEndpoints.page("公告", "签名校验失败，请更新应用后重试。");
        }
        if (c.has("bao_user_id") && c.user() == null) {
            return PageEndpoints.page("公告", "登录已失效，请重新登录。");
        }
        JsonObject n = c.state.find("home_news", "id", c.get("new_id"));
        if (n == null) {
            return PageEndpoints.page("公告", "该公告不存在或已删除。");
        }
        return PageEndpoints.page(State.str(n, "title"), State.str(n, "date") + "\n\n" + State.str(n, "content"));
    }

    // ---- product tab ----

    private static Object columns(Call c) throws Exception {
        c.checkSigned();
        c.meIfSent();
        List<Object> list = new ArrayList<Object>();
        for (JsonElement e : c.state.list("product_columns")) {
            JsonObject col = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", State.str(col, "id"));
            row.put("type", State.str(col, "type"));
            row.put("message", State.str(col, "message"));
            list.add(row);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("list", list);
        return Reply.ok("", code);
    }

    /** The legacy tab's counts: products still open for sale, by type. */
    private static Object counts(Call c) throws Exception {
        c.checkSigned();
        c.meIfSent();
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (String type : new String[]{"1", "3", "4"}) {
            int n = 0;
            for (JsonElement e : c.state.list("products")) {
                JsonObject p = e.getAsJsonObject();
                if (type.equals(State.str(p, "type")) && remaining(p) > 0) {
                    n++;
                }
            }
            data.put(type, n);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("data", data);
        return Reply.ok("", code);
    }

    private static Object productList(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.meIfSent();
        String type = c.get("type");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : c.state.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (type.isEmpty() || type.equals(State.str(p, "type"))) {
                all.add(p);
            }
        }
        int page = Math.max(1, c.getInt("page", 1));
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * PAGE_SIZE; i < all.size() && i < page * PAGE_SIZE; i++) {
            rows.add(listRow(c, all.get(i)));
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("product", rows);
        code.put("page_count", Records.pageCount(all.size(), PAGE_SIZE));
        int step = AccountEndpoints.newbieStep(c.state, me);
        code.put("complete_num", step);
        code.put("button_name", AccountEndpoints.NEWBIE_BUTTONS[step]);
        return Reply.ok("", code);
    }

    private static Map<String, Object> listRow(Call c, JsonObject p) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", State.str(p, "id"));
        row.put("product_name", State.str(p, "product_name"));
        row.put("term", State.str(p, "term"));
        row.put("rate_year", State.str(p, "rate_year"));
        row.put("rate_add", State.str(p, "rate_add"));
        row.put("days", State.str(p, "days"));
        row.put("deadline", State.str(p, "deadline"));
        row.put("money_low", State.str(p, "money_low"));
        row.put("sendcount", State.lng(p, "sendcount"));
        row.put("r_soldcount", State.lng(p, "r_soldcount"));
        row.put("percent", percent(p));
        row.put("canbuy_date", State.lng(p, "canbuy_date"));
        row.put("last_seconds", lastSeconds(p));
        row.put("duifu_date", duifuDate(p));
        row.put("b_huankuan", remaining(p) == 0);
        row.put("img_app_new", c.url(State.str(p, "img_app_new")));
        row.put("active_img", "");
        return row;
    }

    // ---- product detail ----

    private static Object detail(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.meIfSent();
        JsonObject p = product(c, "p_id");
        int page = Math.max(1, c.getInt("page", 1));
        Map<String, Object> code = common(c, p, me);
        code.put("canbuy_date", State.date(State.lng(p, "canbuy_date"), "yyyy-MM-dd HH:mm:ss"));
        code.put("periods_num", State.str(p, "periods"));
        code.put("paytype", repayment(p));
        code.put("start_jixi_date", "T+1计息".equals(State.str(p, "jixi_type")) ? "出借成功次日起计息" : "满标复审后起计息");
        code.put("p_jindu", percent(p));
        code.put("comment_line", State.str(p, "comment_line").isEmpty() ? "0" : State.str(p, "comment_line"));

        List<JsonObject> invs = investmentsOf(c.state, State.str(p, "id"));
        Map<String, Object> investment = new LinkedHashMap<String, Object>();
        double max = 0;
        for (JsonObject inv : invs) {
            max = Math.max(max, State.num(inv, "money"));
        }
        investment.put("lingtou", invs.isEmpty() ? "无人" : investorMobile(c.state, invs.get(invs.size() - 1)));
        investment.put("max_money", State.money(max));
        investment.put("page_count", String.valueOf(Records.pageCount(invs.size(), PAGE_SIZE)));
        List<Object> list = new ArrayList<Object>();
        List<Object> records = new ArrayList<Object>();
        for (int i = (page - 1) * PAGE_SIZE; i < invs.size() && i < page * PAGE_SIZE; i++) {
            JsonObject inv = invs.get(i);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("create_date", State.date(State.lng(inv, "time"), "yyyy-MM-dd HH:mm"));
            row.put("mobile", investorMobile(c.state, inv));
            row.put("total_money", State.money(State.num(inv, "money")));
            list.add(row);
            Map<String, Object> rec = new LinkedHashMap<String, Object>();
            rec.put("create_date", State.date(State.lng(inv, "time"), "MM-dd HH:mm"));
            rec.put("create_year", State.date(State.lng(inv, "time"), "yyyy"));
            rec.put("total_money", State.money(State.num(inv, "money")));
            rec.put("mobile", investorMobile(c.state, inv));
            rec.put("id_num", String.valueOf(i + 1));
            rec.put("devicetype", State.str(inv, "device").isEmpty() ? "Android" : State.str(inv, "device"));
            records.add(rec);
        }
        investment.put("list", list);
        code.put("investment", investment);
        Map<String, Object> userInvestment = new LinkedHashMap<String, Object>();
        userInvestment.put("page_count", String.valueOf(Records.pageCount(invs.size(), PAGE_SIZE)));
        userInvestment.put("list", records);
        code.put("user_investment", userInvestment);

        Map<String, Object> productmsg = new LinkedHashMap<String, Object>();
        productmsg.put("content", texts(p.get("content")));
        productmsg.put("img", images(c, p.get("images")));
        code.put("productmsg", productmsg);

        JsonObject borrower = State.obj(p, "borrower");
        if (borrower != null) {
            Map<String, Object> msg = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> e : borrower.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    msg.put(e.getKey(), e.getValue().getAsString());
                }
            }
            msg.put("user_content", texts(borrower.get("user_content")));
            code.put("user_borrow_msg", msg);
            Map<String, Object> img = new LinkedHashMap<String, Object>();
            img.put("img", images(c, borrower.get("img")));
            code.put("user_borrow_img", img);
        }
        if (p.has("risk_hints")) {
            Map<String, Object> risk = new LinkedHashMap<String, Object>();
            risk.put("risk_hints", texts(p.get("risk_hints")));
            code.put("risk_hints_msg", risk);
        }
        if (borrower != null) {
            List<Object> periods = new ArrayList<Object>();
            double whole = State.num(p, "sendcount") * State.num(p, "money_low");
            long start = Math.max(State.lng(p, "canbuy_date"), 0);
            int term = 1;
            for (double[] row : schedule(p, whole, 0, start)) {
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("term", String.valueOf(term++));
                r.put("period_time", State.date((long) row[0], "yyyy-MM-dd"));
                r.put("period_money_bj", State.money(row[1]));
                r.put("period_money_lx", State.money(row[2]));
                r.put("period_money_he", State.money(row[1] + row[2]));
                r.put("operator", row[0] < State.now() ? "已还款" : "待还款");
                periods.add(r);
            }
            code.put("borrow_periods", periods);
        }
        return Reply.ok("", code);
    }

    /** The buying screen's detail: the same product, with numbers where its bean has them. */
    private static Object detailForBuying(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.meIfSent();
        JsonObject p = product(c, "p_id");
        Map<String, Object> code = common(c, p, me);
        code.put("canbuy_date", State.lng(p, "canbuy_date"));
        code.put("start_date", State.lng(p, "canbuy_date"));
        code.put("periods", State.str(p, "periods"));
        code.put("end_date", String.valueOf(code.get("end_date")));
        return Reply.ok("", code);
    }

    /** The fields both detail answers share. */
    private static Map<String, Object> common(Call c, JsonObject p, JsonObject me) {
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        long remaining = remaining(p);
        code.put("id", State.str(p, "id"));
        code.put("pnameid", State.str(p, "pnameid"));
        code.put("product_name", State.str(p, "product_name"));
        code.put("term", State.str(p, "term"));
        code.put("keywords", State.str(p, "keywords"));
        code.put("rate_year", State.str(p, "rate_year"));
        code.put("rate_add", State.str(p, "rate_add"));
        code.put("jiaxi_type", State.num(p, "rate_add") > 0 ? 1 : 0);
        code.put("days", State.str(p, "days"));
        code.put("deadline", State.str(p, "deadline"));
        code.put("money_low", State.str(p, "money_low"));
        code.put("buymax", State.str(p, "buymax"));
        code.put("sendcount", State.lng(p, "sendcount"));
        code.put("r_soldcount", State.lng(p, "r_soldcount"));
        code.put("last_count", remaining);
        code.put("last_num", remaining);
        code.put("percent", percent(p));
        code.put("last_seconds", lastSeconds(p));
        code.put("can_buy_day", lastSeconds(p) > 0 ? State.date(State.lng(p, "canbuy_date"), "yyyy-MM-dd") : "");
        code.put("paytype", (int) State.lng(p, "paytype"));
        code.put("paytypemsg", State.str(p, "paytypemsg"));
        code.put("jixi_type", State.str(p, "jixi_type"));
        code.put("is_xinshou", "4".equals(State.str(p, "type"))
                ? (me != null && !AccountEndpoints.isNewUser(c.state, me) ? 2 : 1) : 0);
        code.put("isrecommand", 1);
        code.put("lv", 1);
        code.put("contract_url", c.url(State.str(p, "contract_url")));
        code.put("img_app_new", c.url(State.str(p, "img_app_new")));
        code.put("active_img", "");
        code.put("money_ye", me == null ? "0.00" : State.money(State.num(me, "balance")));
        boolean selling = remaining > 0;
        code.put("end_date", selling ? 0 : 1);
        code.put("end_date_time", State.date(maturity(p, Math.max(State.now(), State.lng(p, "canbuy_date"))), "yyyy-MM-dd"));
        code.put("duifu_date", duifuDate(p));
        List<Object> coupons = new ArrayList<Object>();
        if (me != null && selling) {
            for (JsonObject k : usableCoupons(c.state, me)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", State.str(k, "id"));
                row.put("user_id", State.str(k, "user_id"));
                row.put("type", 1);
                row.put("rate", State.str(k, "rate"));
                row.put("attachid", 0);
                row.put("date_create", State.lng(k, "date_create"));
                row.put("date_end", State.lng(k, "date_end"));
                row.put("u_product_id", "0");
                row.put("source", State.str(k, "source"));
                coupons.add(row);
            }
        }
        code.put("u_jiaxi_get", coupons);
        return code;
    }

    /** The legacy detail page's two tabs: type 1 the product's texts, type 2 its investors. */
    private static Object moreDetail(Call c) throws Exception {
        c.checkSigned();
        JsonObject p = product(c, "product_id");
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        if (c.getInt("type", 1) == 2) {
            List<JsonObject> invs = investmentsOf(c.state, State.str(p, "id"));
            int page = Math.max(1, c.getInt("page", 1));
            double max = 0;
            for (JsonObject inv : invs) {
                max = Math.max(max, State.num(inv, "money"));
            }
            List<Object> list = new ArrayList<Object>();
            for (int i = (page - 1) * PAGE_SIZE; i < invs.size() && i < page * PAGE_SIZE; i++) {
                JsonObject inv = invs.get(i);
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("create_date", State.date(State.lng(inv, "time"), "yyyy-MM-dd HH:mm"));
                row.put("mobile", investorMobile(c.state, inv));
                row.put("total_money", State.money(State.num(inv, "money")));
                list.add(row);
            }
            code.put("lingtou", invs.isEmpty() ? "无人" : investorMobile(c.state, invs.get(invs.size() - 1)));
            code.put("max_money", State.money(max));
            code.put("page_count", Records.pageCount(invs.size(), PAGE_SIZE));
            code.put("list", list);
        } else {
            code.put("content", texts(p.get("content")));
            code.put("img", images(c, p.get("images")));
        }
        return Reply.ok("", code);
    }

    // ---- buying ----

    private static Object buyCount(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.meIfSent();
        JsonObject p = product(c, "p_id");
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("can_buy_count", String.valueOf(maxCount(p)));
        return Reply.ok("", code);
    }

    private static Object buyCheck(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        JsonObject p = product(c, "p_id");
        checkPurchase(c, me, p, c.get("want_buy_count"));
        return Reply.ok("可以出借", "");
    }

    /** Investing: the money moves from the balance into the product, whose unsold shares drop. */
    private static Object buy(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        JsonObject p = product(c, "p_id");
        long count = checkPurchase(c, me, p, c.get("buy_count"));
        String id = State.str(me, "id");
        if (c.has("pass_deal")) {
            if (!c.get("pass_deal").equals(State.str(me, "pass_deal"))) {
                throw Call.refuse("交易密码错误");
            }
        } else if (!c.get("no_check_pass").equals(Call.md5(Call.md5(id) + Call.md5(id)))) {
            throw Call.refuse("请输入交易密码");
        }
        JsonObject coupon = null;
        if (c.has("jiaxiid") && !"0".equals(c.get("jiaxiid"))) {
            for (JsonObject k : usableCoupons(c.state, me)) {
                if (State.str(k, "id").equals(c.get("jiaxiid"))) {
                    coupon = k;
                }
            }
            if (coupon == null) {
                throw Call.refuse("该加息券不可用");
            }
        }
        double money = count * State.num(p, "money_low");
        JsonObject inv = new JsonObject();
        inv.addProperty("id", c.state.newId());
        inv.addProperty("user_id", id);
        inv.addProperty("product_id", State.str(p, "id"));
        inv.addProperty("count", count);
        inv.addProperty("money", money);
        inv.addProperty("rate_add", coupon == null ? 0 : State.num(coupon, "rate"));
        inv.addProperty("coupon_id", coupon == null ? "" : State.str(coupon, "id"));
        inv.addProperty("time", State.now());
        inv.addProperty("state", 0);
        c.state.list("investments").add(inv);
        if (coupon != null) {
            coupon.addProperty("state", 1);
            coupon.addProperty("u_product_id", State.str(inv, "id"));
        }
        p.addProperty("r_soldcount", State.lng(p, "r_soldcount") + count);
        c.state.addMoney(me, 7, -money, "出借" + State.str(p, "product_name") + "第" + State.str(p, "term") + "期");
        return Reply.ok("出借成功，出借金额" + State.money(money) + "元", "");
    }

    /** The checks ajax_buy and the submit share; the number of shares when they pass. */
    private static long checkPurchase(Call c, JsonObject me, JsonObject p, String wanted) throws Call.Refused {
        long count;
        try {
            count = Long.parseLong(wanted.trim());
        } catch (NumberFormatException e) {
            throw Call.refuse("请填写正确的出借份数");
        }
        if (count <= 0) {
            throw Call.refuse("请填写正确的出借份数");
        }
        if (State.str(me, "pass_deal").isEmpty()) {
            throw Call.refuse("请先设置交易密码");
        }
        if (lastSeconds(p) > 0) {
            throw Call.refuse("该产品尚未开放，开放时间：" + State.date(State.lng(p, "canbuy_date"), "yyyy-MM-dd HH:mm"));
        }
        if (remaining(p) == 0) {
            throw Call.refuse("该产品已投满");
        }
        if ("4".equals(State.str(p, "type")) && !AccountEndpoints.isNewUser(c.state, me)) {
            throw Call.refuse("把机会留给新人吧!");
        }
        if (count > remaining(p)) {
            throw Call.refuse("剩余份数不足，最多可出借" + remaining(p) + "份");
        }
        long buymax = State.lng(p, "buymax");
        if (buymax > 0 && count > buymax) {
            throw Call.refuse("单笔最多可出借" + buymax + "份");
        }
        double money = count * State.num(p, "money_low");
        if (money > State.num(me, "balance") + 1e-9) {
            throw Call.refuse("可用余额不足，请先充值");
        }
        return count;
    }

    private static long maxCount(JsonObject p) {
        long n = remaining(p);
        long buymax = State.lng(p, "buymax");
        if (buymax > 0) {
            n = Math.min(n, buymax);
        }
        return n;
    }

    // ---- shared with the other groups ----

    static JsonObject product(Call c, String param) throws Call.Refused {
        JsonObject p = c.state.find("products", "id", c.get(param));
        if (p == null) {
            throw Call.refuse("该产品不存在");
        }
        return p;
    }

    static long remaining(JsonObject p) {
        return Math.max(0, State.lng(p, "sendcount") - State.lng(p, "r_soldcount"));
    }

    static long lastSeconds(JsonObject p) {
        return Math.max(0, State.lng(p, "canbuy_date") - State.now());
    }

    /** Share sold, as the fraction the app multiplies by 100 ("0.73"). */
    static String percent(JsonObject p) {
        long send = State.lng(p, "sendcount");
        if (send <= 0) {
            return "0";
        }
        return new java.math.BigDecimal(State.lng(p, "r_soldcount"))
                .divide(new java.math.BigDecimal(send), 4, java.math.RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString();
    }

    /** "0" while the product sells; once sold out, the day it pays back. */
    static String duifuDate(JsonObject p) {
        if (remaining(p) > 0) {
            return "0";
        }
        return State.date(maturity(p, State.lng(p, "canbuy_date")), "yyyy-MM-dd");
    }

    /** The rate an investment earns, as its rows show it: "7.20%" or "7.20%+1.50%". */
    static String rateText(JsonObject p, double rateAdd) {
        String base = State.money(State.num(p, "rate_year")) + "%";
        double add = State.num(p, "rate_add") + rateAdd;
        return add > 0 ? base + "+" + State.money(add) + "%" : base;
    }

    /** When a product bought at start (epoch s) is paid back in full. */
    static long maturity(JsonObject p, long start) {
        if (State.lng(p, "deadline") == 2) {
            return plusMonths(start, (int) State.lng(p, "days"));
        }
        return start + State.lng(p, "days") * 86400L;
    }

    static long plusMonths(long epochSeconds, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(epochSeconds * 1000);
        cal.add(Calendar.MONTH, months);
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * The payback plan of principal lent to p from start at its rates plus rateAdd (a coupon's): rows of {due
     * (epoch s), principal, interest}. Products counted in days pay once; those counted in months
     * pay monthly by paytype (3 equal principal, 4 equal instalments, else interest monthly and
     * the principal at the end).
     */
    static List<double[]> schedule(JsonObject p, double principal, double rateAdd, long start) {
        List<double[]> rows = new ArrayList<double[]>();
        double rate = (State.num(p, "rate_year") + State.num(p, "rate_add") + rateAdd) / 100;
        if (State.lng(p, "deadline") != 2) {
            double days = State.num(p, "days");
            rows.add(new double[]{maturity(p, start), principal, State.round(principal * rate * days / 365)});
            return rows;
        }
        int n = Math.max(1, (int) State.lng(p, "days"));
        double monthly = rate / 12;
        int paytype = (int) State.lng(p, "paytype");
        double left = principal;
        double instalment = principal * monthly * Math.pow(1 + monthly, n) / (Math.pow(1 + monthly, n) - 1);
        for (int k = 1; k <= n; k++) {
            double interest = State.round(left * monthly);
            double back;
            if (paytype == 3) {
                back = k == n ? left : State.round(principal / n);
            } else if (paytype == 4) {
                back = k == n ? left : State.round(instalment - left * monthly);
            } else {
                back = k == n ? left : 0;
                interest = State.round(principal * monthly);
            }
            rows.add(new double[]{plusMonths(start, k), State.round(back), interest});
            left = State.round(left - back);
        }
        return rows;
    }

    /** The repayment label of p, as schedule() pays it back. */
    static String repayment(JsonObject p) {
        if (State.lng(p, "deadline") != 2) {
            return "到期还本付息";
        }
        int paytype = (int) State.lng(p, "paytype");
        return paytype == 3 ? "等额本金 按月还款" : paytype == 4 ? "等额本息 按月还款" : "按月付息 到期还本";
    }

    /** A product's investments, newest first. */
    static List<JsonObject> investmentsOf(State s, String productId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : s.list("investments")) {
            JsonObject inv = e.getAsJsonObject();
            if (productId.equals(State.str(inv, "product_id"))) {
                out.add(0, inv);
            }
        }
        return out;
    }

    static String investorMobile(State s, JsonObject inv) {
        JsonObject u = s.user(State.str(inv, "user_id"));
        return Records.maskMobile(u != null ? State.str(u, "mobile") : State.str(inv, "mobile"));
    }

    static List<JsonObject> usableCoupons(State s, JsonObject me) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : s.list("coupons")) {
            JsonObject k = e.getAsJsonObject();
            if (State.str(me, "id").equals(State.str(k, "user_id")) && State.lng(k, "state") == 0
                    && State.lng(k, "date_end") > State.now()) {
                out.add(k);
            }
        }
        return out;
    }

    private static JsonObject firstOpen(State s, String type) {
        for (JsonElement e : s.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (type.equals(State.str(p, "type")) && remaining(p) > 0) {
                return p;
            }
        }
        return null;
    }

    private static List<Object> texts(JsonElement rows) {
        List<Object> out = new ArrayList<Object>();
        if (rows != null && rows.isJsonArray()) {
            for (JsonElement e : rows.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("name", State.str(o, "name"));
                row.put("content", State.str(o, "content"));
                row.put("content_fx", State.str(o, "content_fx"));
                out.add(row);
            }
        }
        return out;
    }

    private static List<Object> images(Call c, JsonElement rows) {
        List<Object> out = new ArrayList<Object>();
        if (rows != null && rows.isJsonArray()) {
            for (JsonElement e : (JsonArray) rows) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("name", State.str(o, "name"));
                row.put("img_url", c.url(State.str(o, "img_url")));
                out.add(row);
            }
        }
        return out;
    }
}
