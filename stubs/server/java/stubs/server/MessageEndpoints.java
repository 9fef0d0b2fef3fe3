/*
 * Replacement of the app's backend, part 2: the station letters (messages with their read
 * state), the user's e-mail, and the personal details and delivery address the prize flow
 * reads.
 * Data: "messages" [{id, user_id, title, content, time, isread (0/1)}], "addresses" {user id:
 * {province_name, province_code, city_name, city_code, address}} (the delivery address; the
 * provinces and cities are part 1's "provinces"); the e-mail is the user record's "email".
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class MessageEndpoints {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9][\\w.\\-]*@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,6}$");

    private MessageEndpoints() {
    }

    static {
        StubServer.register("getU_message_list", MessageEndpoints::list);
        StubServer.register("get_u_message_read_all", MessageEndpoints::readAll);
        StubServer.register("get_u_message_detail", MessageEndpoints::detail);
        StubServer.register("set_u_bind_email", MessageEndpoints::bindEmail);
        StubServer.register("update_email", MessageEndpoints::email);
        StubServer.register("get_person_info", MessageEndpoints::personInfo);
        StubServer.register("update_address", MessageEndpoints::address);
        StubServer.register("save_address", MessageEndpoints::saveAddress);
        StubServer.register("get_province_city_list", MessageEndpoints::provinceCityList);
    }

    /** Puts an unread station letter in the user's box. */
    static void send(State state, String userId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", state.newId());
        m.addProperty("user_id", userId);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("time", State.now());
        m.addProperty("isread", 0);
        state.list("messages").add(m);
    }

    /** The user's unread letters (the badge of the personal page). */
    static int unread(State state, String userId) {
        int n = 0;
        for (JsonObject m : Records.all(state.list("messages"), "user_id", userId)) {
            if (State.lng(m, "isread") == 0) {
                n++;
            }
        }
        return n;
    }

    /** getU_message_list: a page of the user's letters, newest first, with their read state. */
    private static Object list(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        String user = State.str(call.me(), "id");
        List<JsonObject> rows = Records.newestFirst(Records.all(call.state.list("messages"), "user_id", user), "time", "id");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (JsonObject m : Records.page(rows, call.getInt("page", 1), Records.PAGE)) {
            out.add(Records.map(
                    "id", State.lng(m, "id"),
                    "title", State.str(m, "title"),
                    "create_date", Records.dateTime(State.lng(m, "time")),
                    "isread", String.valueOf(State.lng(m, "isread"))));
        }
        return Reply.ok(rows.isEmpty() ? "暂无消息" : "获取成功", Records.map(
                "request", "1",
                "page_count", Records.pageCount(rows.size(), Records.PAGE),
                "message_info", out));
    }

    /** get_u_message_read_all: marks the listed letters (id_string, comma-joined) read. */
    private static Object readAll(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        String user = State.str(call.me(), "id");
        int marked = 0;
        for (String id : call.get("id_string").split(",")) {
            JsonObject m = call.state.find("messages", "id", id.trim());
            if (m != null && user.equals(State.str(m, "user_id")) && State.lng(m, "isread") == 0) {
                m.addProperty("isread", 1);
                marked++;
            }
        }
        if (marked == 0) {
            return Reply.fail("没有未读消息");
        }
        return Reply.ok("已全部标为已读", String.valueOf(marked));
    }

    /** get_u_message_detail: one of the user's letters, read from now on. */
    private static Object detail(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        String user = State.str(call.me(), "id");
        JsonObject m = call.state.find("messages", "id", call.get("id"));
        if (m == null || !user.equals(State.str(m, "user_id"))) {
            return Reply.fail("消息不存在");
        }
        m.addProperty("isread", 1);
        return Reply.ok("获取成功", Records.map(
                "id", State.lng(m, "id"),
                "title", State.str(m, "title"),
                "create_date", Records.dateTime(State.lng(m, "time")),
                "user_id", user,
                "content", State.str(m, "content"),
                "isread", "1"));
    }

    /** set_u_bind_email: binds or changes the user's e-mail. */
    private static Object bindEmail(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        String email = call.get("email").trim();
        if (!EMAIL.matcher(email).matches()) {
            return Reply.fail("邮箱格式不正确");
        }
        String old = State.str(me, "email");
        if (email.equalsIgnoreCase(old)) {
            return Reply.fail("新邮箱与当前邮箱相同");
        }
        for (JsonObject other : Records.all(call.state.list("users"), "id", null)) {
            if (other != me && email.equalsIgnoreCase(State.str(other, "email"))) {
                return Reply.fail("该邮箱已被其他账户绑定");
            }
        }
        me.addProperty("email", email);
        String done = old.isEmpty() ? "邮箱绑定成功" : "邮箱修改成功";
        send(call.state, State.str(me, "id"), done, "您的账户已绑定邮箱" + email + "，重要通知将同时发送到该邮箱。");
        return Reply.ok(done, email);
    }

    /** update_email: the user's e-mail, shown before it is changed. */
    private static Object email(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        String email = State.str(call.me(), "email");
        if (email.isEmpty()) {
            return Reply.fail("您还未绑定邮箱");
        }
        return Reply.ok("获取成功", Records.map("email", email));
    }

    /** get_person_info: the personal details, and whether e-mail, real name and address are set. */
    private static Object personInfo(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        JsonObject address = State.obj(Records.object(call.state, "addresses"), State.str(me, "id"));
        String detail = State.str(address, "province_name") + State.str(address, "city_name")
                + State.str(address, "address");
        String email = State.str(me, "email");
        String name = State.str(me, "name_real");
        return Reply.ok("获取成功", Records.map(
                "name_login", Records.maskMobile(State.str(me, "mobile")),
                "head_image", call.url(State.str(me, "head_image")),
                "name_real", name,
                "mobile", State.str(me, "mobile"),
                "detail_address", detail,
                "auth_email", email.isEmpty() ? "0" : "1",
                "email", email,
                "auth_name", name.isEmpty() ? "0" : "1",
                "auth_address", detail.isEmpty() ? "0" : "1"));
    }

    /** update_address: the user's delivery address as kept (empty when none), to edit. */
    private static Object address(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject a = State.obj(Records.object(call.state, "addresses"), State.str(call.me(), "id"));
        Map<String, Object> old = Records.map();
        for (String field : new String[]{"address", "city_name", "city_code", "province_name", "province_code"}) {
            old.put(field, State.str(a, field));
        }
        return Reply.ok("获取成功", Records.map("old_address_info", old));
    }

    /** get_province_city_list: the provinces with their cities, to choose the address's area. */
    private static Object provinceCityList(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        call.me();
        return Reply.ok("获取成功", Records.map("province_list", call.state.list("provinces")));
    }

    /** save_address: keeps the user's delivery address (province_code, city_code, address). */
    private static Object saveAddress(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        JsonObject me = call.me();
        JsonObject province = call.state.find("provinces", "province_code", call.get("province_code"));
        JsonObject city = province == null ? null
                : Records.find(Records.childArray(province, "city_list"), "city_code", call.get("city_code"));
        if (city == null) {
            return Reply.fail("请选择所在地区");
        }
        String address = call.get("address").trim();
        if (address.length() < 5) {
            return Reply.fail("请填写详细地址");
        }
        JsonObject a = new JsonObject();
        a.addProperty("province_name", State.str(province, "province_name"));
        a.addProperty("province_code", State.str(province, "province_code"));
        a.addProperty("city_name", State.str(city, "name"));
        a.addProperty("city_code", State.str(city, "city_code"));
        a.addProperty("address", address);
        Records.object(call.state, "addresses").add(State.str(me, "id"), a);
        return Reply.ok("收货地址已保存", "");
    }
}
