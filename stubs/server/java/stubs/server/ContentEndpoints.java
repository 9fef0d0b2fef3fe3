/*
 * Replacement of the app's backend, part 2: what the platform publishes and what it asks. The
 * banners of the newbie, mall, invitation and discovery pages, past activities, notices, the risk
 * questionnaire (the level follows from the answers sent), the help centre and the feedback box;
 * and an activity's page (event/<id>[/<user id>]; the other pages are PageEndpoints').
 * Data: "show_banners" {banner_*: image path}, "activities" [{id, type, sort, title, content,
 * img_url, join_id, source, time}], "notices" [{news_id, ntype (1 platform, 3 repayment, 4
 * news), news_category_id, news_tag_id, title, content, views, time, source, thumb}], "risk"
 * {questions [{id, title, options {"1".."4"}}], levels [{level, name, up_to (average answer)}],
 * answers {user id ("" logged out): {question id: option}}, results {user id: level}}, "help"
 * {categories [{id, name}], entries [{id, cid, title, content}]}, "feedback" {daily_limit, kept
 * [{user_id, msg, qqmobile, time}]}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ContentEndpoints {
    /** Notices a page of get_notice_new_list (the discovery page shows up to five). */
    private static final int NEWS_PAGE = 5;

    private ContentEndpoints() {
    }

    static {
        StubServer.register("getShowbanner", ContentEndpoints::banners);
        StubServer.register("get_activity", ContentEndpoints::activities);
        StubServer.register("get_notice_new_list", ContentEndpoints::newsList);
        StubServer.register("get_notice_list", ContentEndpoints::noticeList);
        StubServer.register("get_notice_info", ContentEndpoints::noticeInfo);
        StubServer.register("get_status", ContentEndpoints::riskStatus);
        StubServer.register("get_question_list", ContentEndpoints::questions);
        StubServer.register("get_question", ContentEndpoints::answer);
        StubServer.register("get_code", ContentEndpoints::riskLevel);
        StubServer.register("get_help_center", ContentEndpoints::helpCategories);
        StubServer.register("get_help_list", ContentEndpoints::helpEntries);
        StubServer.register("get_feedback", ContentEndpoints::feedback);
        StubServer.register("event", ContentEndpoints::activityPage);
    }

    // ---------------------------------------------------------------- banners and activities

    /** getShowbanner: the banner images of the newbie tab, points mall, invitation and discovery pages. */
    private static Object banners(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject b = Records.object(call.state, "show_banners");
        return Reply.ok("获取成功", Records.map(
                "banner_xinshou", call.url(State.str(b, "banner_xinshou")),
                "banner_jiaxiquanxianshihuangou", call.url(State.str(b, "banner_jiaxiquanxianshihuangou")),
                "banner_tuijianhaoyou", call.url(State.str(b, "banner_tuijianhaoyou")),
                "banner_faxian", call.url(State.str(b, "banner_faxian"))));
    }

    /** get_activity: the activities of a type (10 past ones), by sort and then newest first. */
    private static Object activities(Call call) throws Call.Refused {
        call.checkSigned();
        call.meIfSent();
        List<JsonObject> rows = Records.newestFirst(
                Records.all(call.state.list("activities"), "type", call.get("type")), "time", "id");
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(State.lng(b, "sort"), State.lng(a, "sort"));
            }
        });
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (JsonObject a : rows) {
            String img = State.str(a, "img_url");
            String page = call.url("event/" + State.str(a, "id"));
            out.add(Records.map(
                    "sort", State.str(a, "sort"),
                    "img_url_new", call.url(img),
                    "img_url", "/" + img,
                    "id", State.str(a, "id"),
                    "create_date", Records.date(State.lng(a, "time")),
                    "join_id", State.bool(a, "join_id"),
                    "source", State.str(a, "source"),
                    "url", page,
                    "url_new", page));
        }
        return Reply.ok(out.isEmpty() ? "暂无活动" : "获取成功", out);
    }

    // ---------------------------------------------------------------- notices

    /** The notices of a type ("" every type), newest first. */
    private static List<JsonObject> notices(State state, String ntype) {
        return Records.newestFirst(Records.all(state.list("notices"), "ntype", ntype.isEmpty() ? null : ntype),
                "time", "news_id");
    }

    private static Map<String, Object> noticeRow(Call call, JsonObject n) {
        return Records.map(
                "news_id", State.str(n, "news_id"),
                "title", State.str(n, "title"),
                "views", String.valueOf(State.lng(n, "views")),
                "interview_date", Records.date(State.lng(n, "time")),
                "create_date", String.valueOf(State.lng(n, "time")),
                "source", State.str(n, "source"),
                "thumb", call.url(State.str(n, "thumb")),
                "news_category_id", (int) State.lng(n, "news_category_id"),
                "news_tag_id", State.str(n, "news_tag_id"),
                "infourl", call.url("mobile/detail?id=" + State.str(n, "news_id")));
    }

    /** get_notice_new_list: a page of five notices of a type (of every type when none is sent). */
    private static Object newsList(Call call) throws Call.Refused {
        call.checkSigned();
        call.meIfSent();
        String ntype = call.get("ntype");
        List<JsonObject> rows = notices(call.state, ntype);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (JsonObject n : Records.page(rows, call.getInt("p", 1), NEWS_PAGE)) {
            out.add(noticeRow(call, n));
        }
        return Reply.ok("获取成功", Records.map(
                "ntype", ntype,
                "page_count", Records.pageCount(rows.size(), NEWS_PAGE),
                "notice", out));
    }

    /** get_notice_list: a page of the notices of a type (1 platform, 3 repayment, 4 news). */
    private static Object noticeList(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        call.meIfSent();
        String ntype = call.get("ntype");
        List<JsonObject> rows = notices(call.state, ntype);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (JsonObject n : Records.page(rows, call.getInt("p", 1), Records.PAGE)) {
            out.add(noticeRow(call, n));
        }
        return Reply.ok("获取成功", Records.map(
                "notice", out,
                "ntype", ntype,
                "page_count", Records.pageCount(rows.size(), Records.PAGE)));
    }

    /** get_notice_info: one notice with its text. */
    private static Object noticeInfo(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        call.me();
        JsonObject n = call.state.find("notices", "news_id", call.get("news_id"));
        if (n == null) {
            return Reply.fail("公告不存在");
        }
        Map<String, Object> m = noticeRow(call, n);
        m.put("content", State.str(n, "content"));
        return Reply.ok("获取成功", m);
    }

    // ---------------------------------------------------------------- risk questionnaire

    private static JsonObject risk(State state) {
        return Records.object(state, "risk");
    }

    /** get_status: whether the user has done the questionnaire ("2", with the level) or not ("1"). */
    private static Object riskStatus(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject me = call.meIfSent();
        String level = me == null ? "" : State.str(Records.child(risk(call.state), "results"), State.str(me, "id"));
        return Reply.ok("获取成功", Records.map("level", level, "status", level.isEmpty() ? "1" : "2"));
    }

    /** get_question_list: the questions with their four options; a new answer sheet begins. */
    private static Object questions(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject me = call.meIfSent();
        Records.child(risk(call.state), "answers").add(me == null ? "" : State.str(me, "id"), new JsonObject());
        List<Map<String, Object>> titles = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
        for (JsonObject q : Records.all(Records.childArray(risk(call.state), "questions"), "id", null)) {
            titles.add(Records.map("title", State.str(q, "title"), "id", State.str(q, "id")));
            options.add(Records.map("op", State.obj(q, "options"), "id", State.str(q, "id")));
        }
        return Reply.ok("获取成功", Records.map("title", titles, "option", options));
    }

    /**
     * get_question: keeps the answer op_id (1 to 4, cautious to bold) to question q_id; with
     * issubmit=2 and every question answered, the level is the first whose up_to the average
     * answer does not pass, and it is the user's from then on.
     */
    private static Object answer(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject me = call.meIfSent();
        JsonArray questions = Records.childArray(risk(call.state), "questions");
        JsonObject q = Records.find(questions, "id", call.get("q_id"));
        if (q == null || !State.obj(q, "options").has(call.get("op_id"))) {
            return Reply.fail("请选择答案");
        }
        String user = me == null ? "" : State.str(me, "id");
        JsonObject sheet = Records.child(Records.child(risk(call.state), "answers"), user);
        sheet.addProperty(call.get("q_id"), call.get("op_id"));
        if (!call.get("issubmit").equals("2")) {
            return Reply.ok("已保存", "");
        }
        double sum = 0;
        for (JsonObject each : Records.all(questions, "id", null)) {
            String op = State.str(sheet, State.str(each, "id"));
            if (op.isEmpty()) {
                return Reply.fail("还有题目未作答");
            }
            sum += Double.parseDouble(op);
        }
        double average = sum / questions.size();
        String level = "";
        for (JsonObject l : Records.all(Records.childArray(risk(call.state), "levels"), "level", null)) {
            level = State.str(l, "level");
            if (average <= State.num(l, "up_to")) {
                break;
            }
        }
        if (me != null) {
            Records.child(risk(call.state), "results").addProperty(user, level);
        }
        return Reply.ok("评测完成", level);
    }

    /** get_code: the user's risk level. */
    private static Object riskLevel(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        String level = State.str(Records.child(risk(call.state), "results"), State.str(call.me(), "id"));
        if (level.isEmpty()) {
            return Reply.fail("您还没有进行风险评测");
        }
        return Reply.ok("获取成功", level);
    }

    // ---------------------------------------------------------------- help and feedback

    /** get_help_center: the help categories (ids 1, 2, ... in the order shown). */
    private static Object helpCategories(Call call) {
        if (!call.signed()) {
            return Reply.of(0, "签名校验失败，请更新应用后重试", new ArrayList<Object>());
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (JsonObject c : Records.all(Records.childArray(Records.object(call.state, "help"), "categories"), "id", null)) {
            out.add(Records.map("id", State.lng(c, "id"), "name", State.str(c, "name")));
        }
        return Reply.ok("获取成功", out);
    }

    /** get_help_list: the questions and answers of a category (cid). */
    private static Object helpEntries(Call call) {
        if (!call.signed()) {
            return Reply.of(0, "签名校验失败，请更新应用后重试", new ArrayList<Object>());
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (JsonObject e : Records.all(Records.childArray(Records.object(call.state, "help"), "entries"), "cid", call.get("cid"))) {
            out.add(Records.map("id", State.lng(e, "id"), "title", State.str(e, "title"),
                    "content", State.str(e, "content")));
        }
        return Reply.ok("获取成功", out);
    }

    /** get_feedback: keeps the user's feedback (msg, with qqmobile to reply to); a few a day. */
    private static Object feedback(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id", "access_token");
        String user = State.str(call.me(), "id");
        String text = call.get("msg").trim();
        if (text.isEmpty()) {
            return Reply.fail("请输入您的意见");
        }
        JsonObject box = Records.object(call.state, "feedback");
        JsonArray kept = Records.childArray(box, "kept");
        int today = 0;
        for (JsonObject f : Records.all(kept, "user_id", user)) {
            if (Records.date(State.lng(f, "time")).equals(Records.today())) {
                today++;
            }
        }
        if (today >= State.lng(box, "daily_limit")) {
            return Reply.fail("您提交的次数过于频繁，请明天再提交");
        }
        JsonObject f = new JsonObject();
        f.addProperty("user_id", user);
        f.addProperty("msg", text);
        f.addProperty("qqmobile", call.get("qqmobile"));
        f.addProperty("time", State.now());
        kept.add(f);
        return Reply.ok("感谢您的宝贵意见", String.valueOf(kept.size()));
    }

    // ---------------------------------------------------------------- pages

    /** event/<id>[/<user id>]: an activity's page (the app adds the user to those one joins), with a link to invest. */
    private static Object activityPage(Call call) {
        String[] parts = call.path.split("/");
        JsonObject a = parts.length > 1 ? call.state.find("activities", "id", parts[1]) : null;
        if (a == null) {
            return PageEndpoints.page("活动", "该活动不存在或已结束。");
        }
        JsonObject user = parts.length > 2 ? call.state.user(parts[2]) : null;
        String text = Records.date(State.lng(a, "time")) + "\n\n" + State.str(a, "content").replace("\n", "\n\n");
        if (user != null) {
            text += "\n\n" + Records.shownName(user) + "，欢迎参加本次活动。";
        }
        return PageEndpoints.page(State.str(a, "title"), text).replace("</body>",
                "<p><a href=\"" + call.url("buy_right_now") + "\">立即出借</a></p></body>");
    }
}
