/*
 * Replacement of the app's backend, part 2: rewards. The egg-smash prize (drawn from the prize
 * list by weight, the same for a user however often asked, and given once), rate-raise coupons
 * ("coupons", which part 1 spends on a purchase), experience gold, and the red packets earned by
 * inviting friends: a user whose record's "referral" is one's mobile is one's invitee, and one
 * earns "commission.rate" % of what they invest (paid into the balance once the investment is
 * paid back, to come while it earns).
 * Data: "lottery" {prizes [{id, alias (integral, coupon, mi), type, nv (points, or coupon rate),
 * prize, weight, days?, xianzhi?}], draws {user id: {prize_id, given, time}}}, "tyj" [{id,
 * user_id, jine, rate, days, xianzhi, date_create, date_end, state (0/1), used_time, paid}],
 * "commission" {rate, ambassador (invitees who invested, for the ambassador level), paid
 * [investment ids whose red packet is paid]}, "invite" {register_url}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class RewardEndpoints {
    private static final long DAY = 24 * 3600;

    private RewardEndpoints() {
    }

    static {
        StubServer.register("lottery", RewardEndpoints::lottery);
        StubServer.register("addlottery", RewardEndpoints::addLottery);
        StubServer.register("get_u_jxq_list", RewardEndpoints::coupons);
        StubServer.register("get_u_tyj_list", RewardEndpoints::goldList);
        StubServer.register("get_u_tyj_info", RewardEndpoints::goldInfo);
        StubServer.register("use_tyj", RewardEndpoints::useGold);
        StubServer.register("get_u_commission_Statistics", RewardEndpoints::commissionTotals);
        StubServer.register("get_u_commission_list", RewardEndpoints::commissionList);
        StubServer.register("recommand_red_bag_rank", RewardEndpoints::rank);
        StubServer.register("toRecommend", RewardEndpoints::inviteLink);
    }

    private static Comparator<JsonObject> by(final String field, final boolean descending) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(State.lng(a, field), State.lng(b, field));
                return descending ? -c : c;
            }
        };
    }

    // ---------------------------------------------------------------- egg smash

    /** The user's draw: the prize drawn for them (now, by the prizes' weights, the first time). */
    private static JsonObject draw(State state, String userId) {
        JsonObject lottery = Records.object(state, "lottery");
        JsonObject draws = Records.child(lottery, "draws");
        if (draws.has(userId)) {
            return draws.getAsJsonObject(userId);
        }
        List<JsonObject> prizes = Records.all(Records.childArray(lottery, "prizes"), "id", null);
        long total = 0;
        for (JsonObject p : prizes) {
            total += State.lng(p, "weight");
        }
        if (total <= 0) {
            return null;
        }
        long pick = Long.parseLong(Call.md5("lottery:" + userId).substring(0, 12), 16) % total;
        JsonObject prize = prizes.get(prizes.size() - 1);
        for (JsonObject p : prizes) {
            pick -= State.lng(p, "weight");
            if (pick < 0) {
                prize = p;
                break;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("prize_id", State.str(prize, "id"));
        d.addProperty("given", false);
        d.addProperty("time", State.now());
        draws.add(userId, d);
        return d;
    }

    private static JsonObject prizeOf(State state, JsonObject draw) {
        return Records.find(Records.childArray(Records.object(state, "lottery"), "prizes"), "id",
                State.str(draw, "prize_id"));
    }

    /** lottery: the user's egg-smash prize, while it has not been given. */
    private static Object lottery(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject me = call.signedInUser();
        JsonObject d = draw(call.state, State.str(me, "id"));
        if (d == null) {
            return Reply.fail("暂无抽奖活动");
        }
        if (State.bool(d, "given")) {
            return Reply.fail("您已参与过砸金蛋活动");
        }
        JsonObject p = prizeOf(call.state, d);
        return Reply.ok("恭喜您获得一次砸金蛋机会", Records.map("data", Records.map(
                "id", State.str(p, "id"),
                "alias", State.str(p, "alias"),
                "type", State.str(p, "type"),
                "nv", State.str(p, "nv"),
                "prize", State.str(p, "prize"))));
    }

    /** addlottery: gives the drawn prize (points, a coupon, or a gift to be sent), once. */
    private static Object addLottery(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject me = call.signedInUser();
        String user = State.str(me, "id");
        JsonObject d = State.obj(Records.child(Records.object(call.state, "lottery"), "draws"), user);
        if (d == null) {
            return Reply.fail("您还没有砸金蛋机会");
        }
        if (State.bool(d, "given")) {
            return Reply.fail("奖品已领取，不能重复领取");
        }
        JsonObject p = prizeOf(call.state, d);
        for (String field : new String[]{"prize", "alias", "type", "nv"}) {
            if (!State.str(p, field).equals(call.get(field))) {
                return Reply.fail("奖品信息有误");
            }
        }
        String alias = State.str(p, "alias");
        String name = State.str(p, "prize");
        String letter;
        if (alias.equals("integral")) {
            PointsEndpoints.add(call.state, me, State.lng(p, "nv"), "砸金蛋奖励");
            letter = "恭喜您在砸金蛋活动中获得" + name + "，积分已到账，可在“积分管理”中查看。";
        } else if (alias.equals("coupon")) {
            long days = p.has("days") ? State.lng(p, "days") : 30;
            giveCoupon(call.state, user, State.str(p, "nv"), days, State.str(p, "xianzhi"), "砸金蛋奖励");
            letter = "恭喜您在砸金蛋活动中获得" + name + "，加息券已发放到您的账户，有效期" + days + "天。";
        } else {
            letter = "恭喜您在砸金蛋活动中获得" + name + "，请填写收货地址，奖品将在7个工作日内寄出。";
        }
        d.addProperty("given", true);
        d.addProperty("given_time", State.now());
        MessageEndpoints.send(call.state, user, "砸金蛋中奖通知", letter);
        return Reply.ok("领取成功", name);
    }

    // ---------------------------------------------------------------- coupons

    /** Gives the user a coupon raising the rate by rate % for days days. */
    static void giveCoupon(State state, String userId, String rate, long days, String xianzhi, String source) {
        JsonObject c = new JsonObject();
        long now = State.now();
        c.addProperty("id", state.newId());
        c.addProperty("user_id", userId);
        c.addProperty("rate", rate);
        c.addProperty("source", source);
        c.addProperty("xianzhi", xianzhi.isEmpty() ? "出借任意金额可用" : xianzhi);
        c.addProperty("date_create", now);
        c.addProperty("date_end", now + days * DAY);
        c.addProperty("state", 0);
        c.addProperty("u_product_id", "");
        state.list("coupons").add(c);
    }

    /** "0" usable, "1" used, "2" expired. */
    private static String couponState(JsonObject c) {
        long state = State.lng(c, "state");
        return state == 1 ? "1" : state == 2 || State.lng(c, "date_end") < State.now() ? "2" : "0";
    }

    /** get_u_jxq_list: a page of the usable coupons (soonest to end first); with ustate=1, of the used and expired. */
    private static Object coupons(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        String user = State.str(call.me(), "id");
        List<JsonObject> usable = new ArrayList<JsonObject>();
        List<JsonObject> history = new ArrayList<JsonObject>();
        for (JsonObject c : Records.all(call.state.list("coupons"), "user_id", user)) {
            (couponState(c).equals("0") ? usable : history).add(c);
        }
        Collections.sort(usable, by("date_end", false));
        Collections.sort(history, by("date_end", true));
        List<JsonObject> rows = call.get("ustate").equals("1") ? history : usable;
        List<Map<String, Object>> jxq = new ArrayList<Map<String, Object>>();
        for (JsonObject c : Records.page(rows, call.getInt("p", 1), Records.PAGE)) {
            jxq.add(Records.map(
                    "rate", (float) State.num(c, "rate"),
                    "id", State.str(c, "id"),
                    "end_date", Records.date(State.lng(c, "date_end")),
                    "xianzhi", State.str(c, "xianzhi"),
                    "state", couponState(c)));
        }
        return Reply.ok("获取成功", Records.map(
                "history", history.size(),
                "page_count", Records.pageCount(rows.size(), Records.PAGE),
                "jxq", jxq));
    }

    // ---------------------------------------------------------------- experience gold

    /** 0 usable, 1 used, 2 expired. */
    private static int goldState(JsonObject g) {
        return State.lng(g, "state") == 1 ? 1 : State.lng(g, "date_end") < State.now() ? 2 : 0;
    }

    private static long payday(JsonObject g) {
        return State.lng(g, "used_time") + State.lng(g, "days") * DAY;
    }

    /** What used experience gold earns over its days (the gold itself is never the user's). */
    private static double earnings(JsonObject g) {
        return State.round(State.num(g, "jine") * State.num(g, "rate") / 100 * State.lng(g, "days") / 365);
    }

    /** Pays the earnings of the user's used gold whose days are over into the balance. */
    private static void settle(State state, JsonObject user) {
        for (JsonObject g : Records.all(state.list("tyj"), "user_id", State.str(user, "id"))) {
            if (goldState(g) == 1 && !State.bool(g, "paid") && payday(g) <= State.now()) {
                state.addMoney(user, 5, earnings(g), "体验金收益");
                g.addProperty("paid", true);
            }
        }
    }

    /** get_u_tyj_list: a page of the usable experience gold; with ustate=1, of the used and expired. */
    private static Object goldList(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        settle(call.state, me);
        List<JsonObject> usable = new ArrayList<JsonObject>();
        List<JsonObject> history = new ArrayList<JsonObject>();
        for (JsonObject g : Records.all(call.state.list("tyj"), "user_id", State.str(me, "id"))) {
            (goldState(g) == 0 ? usable : history).add(g);
        }
        Collections.sort(usable, by("date_end", false));
        Collections.sort(history, by("date_end", true));
        List<JsonObject> rows = call.get("ustate").equals("1") ? history : usable;
        List<Map<String, Object>> tiyanjin = new ArrayList<Map<String, Object>>();
        for (JsonObject g : Records.page(rows, call.getInt("p", 1), Records.PAGE)) {
            tiyanjin.add(Records.map(
                    "id", State.str(g, "id"),
                    "xianzhi", State.str(g, "xianzhi"),
                    "jine", State.lng(g, "jine"),
                    "state", goldState(g),
                    "end_date", Records.date(State.lng(g, "date_end"))));
        }
        return Reply.ok("获取成功", Records.map(
                "page_count", Records.pageCount(rows.size(), Records.PAGE),
                "history", history.size(),
                "tiyanjin", tiyanjin));
    }

    private static JsonObject gold(Call call, JsonObject me) {
        JsonObject g = call.state.find("tyj", "id", call.get("id"));
        return g != null && State.str(me, "id").equals(State.str(g, "user_id")) ? g : null;
    }

    /** get_u_tyj_info: the gold's amount, rate, days, expected earnings, and when they are paid. */
    private static Object goldInfo(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        settle(call.state, me);
        JsonObject g = gold(call, me);
        if (g == null) {
            return Reply.fail("体验金不存在");
        }
        int state = goldState(g);
        return Reply.ok("获取成功", Records.map(
                "nianhua_shouyi", State.str(g, "rate") + "%",
                "chanpin_qixian", State.lng(g, "days"),
                "touzi_jine", String.valueOf(State.lng(g, "jine")),
                "shifou_fafang", State.bool(g, "paid") ? "1" : "0",
                "yuqi_shouyi", State.money(earnings(g)),
                "shouyi_fafang_riqi", state == 1 ? Records.date(payday(g)) : "",
                "c", String.valueOf(state)));
    }

    /** use_tyj: puts usable gold to work; the answer is the day its earnings are paid. */
    private static Object useGold(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        JsonObject g = gold(call, me);
        if (g == null) {
            return Reply.fail("体验金不存在");
        }
        int state = goldState(g);
        if (state != 0) {
            return Reply.fail(state == 1 ? "该体验金已使用" : "该体验金已过期");
        }
        g.addProperty("state", 1);
        g.addProperty("used_time", State.now());
        String payday = Records.date(payday(g));
        MessageEndpoints.send(call.state, State.str(me, "id"), "体验金使用成功", "您已使用" + State.lng(g, "jine")
                + "元体验金，预期收益" + State.money(earnings(g)) + "元将于" + payday + "发放到您的账户余额。");
        return Reply.ok("购买成功", payday);
    }

    // ---------------------------------------------------------------- invitations

    /** The user's invitees: users whose referral is the user's mobile. */
    static List<JsonObject> invitees(State state, JsonObject user) {
        String mobile = State.str(user, "mobile");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject u : Records.all(state.list("users"), "referral", mobile)) {
            if (u != user && !mobile.isEmpty()) {
                out.add(u);
            }
        }
        return out;
    }

    /** What an invitee has invested: [paid back, still earning]. */
    static double[] invested(State state, JsonObject invitee) {
        double[] sums = new double[2];
        for (JsonObject inv : Records.all(state.list("investments"), "user_id", State.str(invitee, "id"))) {
            sums[State.lng(inv, "state") == 1 ? 0 : 1] += State.num(inv, "money");
        }
        return sums;
    }

    private static double rate(State state) {
        return State.num(Records.object(state, "commission"), "rate") / 100;
    }

    /** The user's red packets from invitations: [paid, to come]. */
    static double[] commission(State state, JsonObject user) {
        double[] sums = new double[2];
        for (JsonObject u : invitees(state, user)) {
            double[] inv = invested(state, u);
            sums[0] += inv[0] * rate(state);
            sums[1] += inv[1] * rate(state);
        }
        return sums;
    }

    /**
     * Pays into the user's balance (a red packet row of the money flow) what the invitees'
     * paid-back investments earned the user and was not paid yet.
     */
    private static void payCommission(State state, JsonObject user) {
        JsonArray paid = Records.childArray(Records.object(state, "commission"), "paid");
        for (JsonObject u : invitees(state, user)) {
            for (JsonObject inv : Records.all(state.list("investments"), "user_id", State.str(u, "id"))) {
                JsonPrimitive id = new JsonPrimitive(State.str(inv, "id"));
                if (State.lng(inv, "state") == 1 && !paid.contains(id)) {
                    state.addMoney(user, 6, State.num(inv, "money") * rate(state),
                            "邀请好友红包（" + Records.maskMobile(State.str(u, "mobile")) + "）");
                    paid.add(id);
                }
            }
        }
    }

    static double commissionEarned(State state, JsonObject user) {
        double[] c = commission(state, user);
        return c[0] + c[1];
    }

    /** get_u_commission_Statistics: red packets got and to come, invitees, those who invested, the level. */
    private static Object commissionTotals(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        payCommission(call.state, me);
        List<JsonObject> invitees = invitees(call.state, me);
        int investing = 0;
        for (JsonObject u : invitees) {
            double[] inv = invested(call.state, u);
            if (inv[0] + inv[1] > 0) {
                investing++;
            }
        }
        double[] c = commission(call.state, me);
        long ambassador = State.lng(Records.object(call.state, "commission"), "ambassador");
        return Reply.ok("获取成功", Records.map("num", Records.map(
                "yxnum", String.valueOf(investing),
                "tinum", String.valueOf(invitees.size()),
                "level_type", ambassador > 0 && investing >= ambassador ? "1" : "0",
                "ymoney", c[0] == 0 ? "0" : State.money(c[0]),
                "dmoney", c[1] == 0 ? "0" : State.money(c[1]))));
    }

    /** get_u_commission_list: a page of the invitees, what they invested and the red packet it earned. */
    private static Object commissionList(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        payCommission(call.state, me);
        List<JsonObject> invitees = invitees(call.state, me);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonObject u : Records.page(invitees, call.getInt("p", 1), Records.PAGE)) {
            double[] inv = invested(call.state, u);
            list.add(Records.map(
                    "mobile", Records.maskMobile(State.str(u, "mobile")),
                    "name_real", Records.shownName(u),
                    "money", State.money(inv[0] + inv[1]),
                    "yqmoney", State.money((inv[0] + inv[1]) * rate(call.state))));
        }
        return Reply.ok("获取成功", Records.map(
                "page_count", Records.pageCount(invitees.size(), Records.PAGE),
                "count", invitees.size(),
                "list", list));
    }

    /** The registration link to share: a user's carries their mobile as the referral. */
    private static String inviteUrl(State state, JsonObject user) {
        String url = State.str(Records.object(state, "invite"), "register_url");
        return user == null ? url : url + "?referral=" + State.str(user, "mobile");
    }

    /** recommand_red_bag_rank: the ten who earned most by inviting, and the user's invitation link. */
    private static Object rank(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject me = call.meIfSent();
        final List<Object[]> earners = new ArrayList<Object[]>();
        for (JsonObject u : Records.all(call.state.list("users"), "id", null)) {
            double earned = commissionEarned(call.state, u);
            if (earned > 0) {
                earners.add(new Object[]{u, earned});
            }
        }
        Collections.sort(earners, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) b[1], (Double) a[1]);
            }
        });
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object[] e : Records.page(earners, 1, 10)) {
            list.add(Records.map(
                    "mobile", Records.maskMobile(State.str((JsonObject) e[0], "mobile")),
                    "interest_money", State.money((Double) e[1])));
        }
        return Reply.ok("获取成功", Records.map("url", inviteUrl(call.state, me), "list", list));
    }

    /** toRecommend: the link to share (a logged-in user's carries their referral). */
    private static Object inviteLink(Call call) throws Call.Refused {
        call.checkSigned();
        return Reply.ok("获取成功", inviteUrl(call.state, call.meIfSent()));
    }
}
