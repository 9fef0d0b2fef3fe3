/*
 * Replacement of the app's backend, part 2: points. Signing in once a day, the point tasks and
 * the points mall add to or spend the user record's "integral" ("continue_task_num" is the
 * sign-in streak), and every change is a row of the points flow.
 * Data: "points" {signin {base, step, max}}, "points_flow" [{id, user_id, type_name, amount,
 * time}], "signins" {user id: {last (time of the last sign-in)}}, "tasks" [{id, task_name, introduce,
 * description, task_time, reward, task_images, check}], "task_claims" {user id: [task ids]},
 * "mall" {classes [{id, title}], products [{id, class_id, product_name, picture, price,
 * remain_num, total_num, sell_time, recommend, introduce, conversion_introduce,
 * conversion_process, coupon {rate, days, xianzhi}?}]}, "mall_orders" [{id, user_id,
 * product_id, product_name, price, time}].
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PointsEndpoints {
    private PointsEndpoints() {
    }

    static {
        StubServer.register("see_int_flow_list", PointsEndpoints::flow);
        StubServer.register("click_sign_in", PointsEndpoints::signIn);
        StubServer.register("app_int", PointsEndpoints::tasks);
        StubServer.register("get_task_detail", PointsEndpoints::taskDetail);
        StubServer.register("signin", PointsEndpoints::claimTask);
        StubServer.register("getIntProductList", PointsEndpoints::mall);
        StubServer.register("buy_record", PointsEndpoints::orders);
        StubServer.register("IntProductDetail", PointsEndpoints::mallDetail);
        StubServer.register("Int_Buy_Product", PointsEndpoints::buy);
    }

    /** Adds (negative: spends) points for a reason, as a row of the points flow. */
    static void add(State state, JsonObject user, long amount, String reason) {
        user.addProperty("integral", State.lng(user, "integral") + amount);
        JsonObject row = new JsonObject();
        row.addProperty("id", state.newId());
        row.addProperty("user_id", State.str(user, "id"));
        row.addProperty("type_name", reason);
        row.addProperty("amount", amount);
        row.addProperty("time", State.now());
        state.list("points_flow").add(row);
    }

    /** The day the user last signed in on ("" never). */
    private static String lastSignIn(State state, String userId) {
        JsonObject s = State.obj(Records.object(state, "signins"), userId);
        return s == null ? "" : Records.date(State.lng(s, "last"));
    }

    private static boolean signedToday(State state, String userId) {
        return Records.today().equals(lastSignIn(state, userId));
    }

    /** see_int_flow_list: points, streak, whether signed in today, and a page of the flow. */
    private static Object flow(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        String user = State.str(me, "id");
        List<JsonObject> rows = Records.newestFirst(Records.all(call.state.list("points_flow"), "user_id", user), "time", "id");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonObject r : Records.page(rows, call.getInt("page", 1), Records.PAGE)) {
            long amount = State.lng(r, "amount");
            list.add(Records.map(
                    "id", State.str(r, "id"),
                    "type_name", State.str(r, "type_name") + " " + (amount >= 0 ? "+" : "") + amount + "积分",
                    "create_time", Records.dateTime(State.lng(r, "time"))));
        }
        return Reply.ok("获取成功", Records.map(
                "intergeral", String.valueOf(State.lng(me, "integral")),
                "continue_task_num", State.lng(me, "continue_task_num"),
                "is_sign", signedToday(call.state, user) ? "1" : "0",
                "page_count", Records.pageCount(rows.size(), Records.PAGE),
                "list", list));
    }

    /** click_sign_in: once a day; the streak grows on days in a row and the points with it. */
    private static Object signIn(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        String user = State.str(me, "id");
        if (signedToday(call.state, user)) {
            return Reply.fail("今天已经签到过了，明天再来吧");
        }
        String yesterday = Records.date(State.now() - 24 * 3600);
        long streak = yesterday.equals(lastSignIn(call.state, user)) ? State.lng(me, "continue_task_num") + 1 : 1;
        JsonObject rule = Records.child(Records.object(call.state, "points"), "signin");
        long points = Math.min(State.lng(rule, "base") + (streak - 1) * State.lng(rule, "step"), State.lng(rule, "max"));
        Records.child(Records.object(call.state, "signins"), user).addProperty("last", State.now());
        me.addProperty("continue_task_num", streak);
        add(call.state, me, points, "每日签到");
        return Reply.ok("签到成功，获得" + points + "积分，已连续签到" + streak + "天", "+" + points);
    }

    // ---------------------------------------------------------------- tasks

    /** Whether the user has done what the task asks (its "check"), from what the server knows. */
    private static boolean done(State state, JsonObject user, JsonObject task) {
        String id = State.str(user, "id");
        String check = State.str(task, "check");
        if (check.equals("signin")) {
            return Records.object(state, "signins").has(id);
        } else if (check.equals("real_name")) {
            return !State.str(user, "name_real").isEmpty();
        } else if (check.equals("bank_card")) {
            return State.obj(user, "bank") != null;
        } else if (check.equals("invest") || check.startsWith("invest_type:")) {
            String type = check.startsWith("invest_type:") ? check.substring("invest_type:".length()) : null;
            for (JsonObject inv : Records.all(state.list("investments"), "user_id", id)) {
                JsonObject product = state.find("products", "id", State.str(inv, "product_id"));
                if (type == null || type.equals(State.str(product, "type"))) {
                    return true;
                }
            }
            return false;
        } else if (check.equals("email")) {
            return !State.str(user, "email").isEmpty();
        } else if (check.equals("invite")) {
            return !RewardEndpoints.invitees(state, user).isEmpty();
        } else if (check.equals("red_packet")) {
            return RewardEndpoints.commissionEarned(state, user) > 0;
        }
        return false;
    }

    private static boolean claimed(State state, String userId, String taskId) {
        for (JsonElement e : Records.childArray(Records.object(state, "task_claims"), userId)) {
            if (taskId.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** 1 reward taken, 2 done and its reward to take, 3 not done yet. */
    private static int taskState(State state, JsonObject user, JsonObject task) {
        return claimed(state, State.str(user, "id"), State.str(task, "id")) ? 1 : done(state, user, task) ? 2 : 3;
    }

    /** app_int: the user's points and every task with its state. */
    private static Object tasks(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonObject t : Records.all(call.state.list("tasks"), "id", null)) {
            list.add(Records.map(
                    "id", State.lng(t, "id"),
                    "task_name", State.str(t, "task_name"),
                    "introduce", State.str(t, "introduce"),
                    "task_rewards", "+" + State.lng(t, "reward") + "积分",
                    "task_images", call.url(State.str(t, "task_images")),
                    "is_ok", taskState(call.state, me, t)));
        }
        return Reply.ok("获取成功", Records.map("integeral", State.lng(me, "integral"), "list", list));
    }

    /** get_task_detail: one task (type = its id) and how far the user is. */
    private static Object taskDetail(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        JsonObject t = call.state.find("tasks", "id", call.get("type"));
        if (t == null) {
            return Reply.fail("任务不存在");
        }
        int state = taskState(call.state, me, t);
        return Reply.ok("获取成功", Records.map(
                "title", State.str(t, "task_name"),
                "description", State.str(t, "description"),
                "reward_int", String.valueOf(State.lng(t, "reward")),
                "task_time", State.str(t, "task_time"),
                "jindu", (state == 3 ? "0" : "1") + "/1",
                "is_ok", String.valueOf(state)));
    }

    /** signin: takes a done task's reward, once (request 3 while the task is not done). */
    private static Object claimTask(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        JsonObject t = call.state.find("tasks", "id", call.get("type"));
        if (t == null) {
            return Reply.fail("任务不存在");
        }
        int state = taskState(call.state, me, t);
        if (state == 1) {
            return Reply.fail("该任务奖励已领取");
        }
        if (state == 3) {
            return Reply.of(3, "任务还未完成", "");
        }
        Records.childArray(Records.object(call.state, "task_claims"), State.str(me, "id")).add(State.str(t, "id"));
        long reward = State.lng(t, "reward");
        add(call.state, me, reward, State.str(t, "task_name"));
        return Reply.ok("领取成功，获得" + reward + "积分", "+" + reward);
    }

    // ---------------------------------------------------------------- mall

    private static JsonObject product(State state, String id) {
        return Records.find(Records.childArray(Records.object(state, "mall"), "products"), "id", id);
    }

    /** getIntProductList: the mall by class, with the user's points when logged in. */
    private static Object mall(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject me = call.meIfSent();
        JsonObject mall = Records.object(call.state, "mall");
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        for (JsonObject c : Records.all(Records.childArray(mall, "classes"), "id", null)) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (JsonObject p : Records.all(Records.childArray(mall, "products"), "class_id", State.str(c, "id"))) {
                list.add(Records.map(
                        "id", State.lng(p, "id"),
                        "product_name", State.str(p, "product_name"),
                        "picture", call.url(State.str(p, "picture")),
                        "price", State.lng(p, "price"),
                        "remain_num", State.lng(p, "remain_num"),
                        "total_num", State.lng(p, "total_num"),
                        "sell_time", Records.date(State.lng(p, "sell_time")),
                        "recommend", State.str(p, "recommend"),
                        "int_product_class_id", State.lng(p, "class_id")));
            }
            if (!list.isEmpty()) {
                groups.add(Records.map("title", State.str(c, "title"), "list", list));
            }
        }
        return Reply.ok("获取成功", Records.map(
                "integeral", me == null ? 0 : State.lng(me, "integral"),
                "product", groups));
    }

    /** IntProductDetail: one mall product, with the user's points when logged in. */
    private static Object mallDetail(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject me = call.meIfSent();
        JsonObject p = product(call.state, call.get("id"));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        return Reply.ok("获取成功", Records.map(
                "id", State.lng(p, "id"),
                "product_name", State.str(p, "product_name"),
                "picture", call.url(State.str(p, "picture")),
                "price", State.lng(p, "price"),
                "integeral", me == null ? 0 : State.lng(me, "integral"),
                "introduce", State.str(p, "introduce"),
                "conversion_introduce", State.str(p, "conversion_introduce"),
                "conversion_process", State.str(p, "conversion_process")));
    }

    /** Int_Buy_Product: one of the product for its price in points; a coupon product gives the coupon. */
    private static Object buy(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject me = call.meIfSent();
        if (me == null) {
            return Reply.fail("请先登录");
        }
        JsonObject p = product(call.state, call.get("int_product_id"));
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        if (State.lng(p, "remain_num") <= 0) {
            return Reply.fail("该商品已兑完");
        }
        long price = State.lng(p, "price");
        if (State.lng(me, "integral") < price) {
            return Reply.fail("积分不足");
        }
        String name = State.str(p, "product_name");
        String user = State.str(me, "id");
        add(call.state, me, -price, "兑换" + name);
        p.addProperty("remain_num", State.lng(p, "remain_num") - 1);
        JsonObject order = new JsonObject();
        order.addProperty("id", call.state.newId());
        order.addProperty("user_id", user);
        order.addProperty("product_id", State.str(p, "id"));
        order.addProperty("product_name", name);
        order.addProperty("price", price);
        order.addProperty("time", State.now());
        call.state.list("mall_orders").add(order);
        JsonObject coupon = State.obj(p, "coupon");
        String letter;
        if (coupon != null) {
            RewardEndpoints.giveCoupon(call.state, user, State.str(coupon, "rate"), State.lng(coupon, "days"),
                    State.str(coupon, "xianzhi"), "积分兑换");
            letter = "您已使用" + price + "积分兑换" + name + "，加息券已发放到您的账户，可在“我的优惠券”中查看。";
        } else {
            letter = "您已使用" + price + "积分兑换" + name + "。" + State.str(p, "conversion_process");
        }
        MessageEndpoints.send(call.state, user, "积分兑换成功", letter);
        return Reply.ok("兑换成功", State.str(order, "id"));
    }

    /** buy_record: a page of the user's exchanges, newest first. */
    private static Object orders(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        String user = State.str(call.me(), "id");
        List<JsonObject> rows = Records.newestFirst(Records.all(call.state.list("mall_orders"), "user_id", user), "time", "id");
        List<Map<String, Object>> record = new ArrayList<Map<String, Object>>();
        for (JsonObject o : Records.page(rows, call.getInt("page", 1), Records.PAGE)) {
            record.add(Records.map(
                    "id", State.lng(o, "id"),
                    "product_name", State.str(o, "product_name"),
                    "price", State.lng(o, "price"),
                    "buy_time", Records.dateTime(State.lng(o, "time"))));
        }
        return Reply.ok("获取成功", Records.map(
                "page_count", Records.pageCount(rows.size(), Records.PAGE),
                "record", record));
    }
}
