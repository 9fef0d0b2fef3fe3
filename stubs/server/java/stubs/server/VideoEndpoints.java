/*
 * Replacement of the app's backend, part 2: the lecture videos (by class) and their comments.
 * Comments are kept, one per user and video, and their likes are counted.
 * Data: "video_classes" [{id, class_title, order_id}], "videos" [{id, class_id, title, image, app_url (the player's video id), app_url_share,
 * play_count, sec, content, introduce, keyword, time}], "video_comments" [{comment_id, video_id,
 * user_id, content, time, agrees [user ids], replay [{replay_id, content, time}]}].
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class VideoEndpoints {
    private static final int MAX_COMMENT = 300;

    private VideoEndpoints() {
    }

    static {
        StubServer.register("get_video_detail", VideoEndpoints::detail);
        StubServer.register("get_comment_list", VideoEndpoints::comments);
        StubServer.register("video_comment", VideoEndpoints::comment);
        StubServer.register("video_comment_type", VideoEndpoints::commented);
        StubServer.register("comment_agree", VideoEndpoints::agree);
        StubServer.register("get_video_class", VideoEndpoints::classes);
        StubServer.register("getVideo_list", VideoEndpoints::list);
        StubServer.register("add_video_number", VideoEndpoints::played);
    }

    private static Map<String, Object> videoRow(Call call, JsonObject v) {
        return Records.map(
                "image", call.url(State.str(v, "image")),
                "id", State.str(v, "id"),
                "app_url", State.str(v, "app_url"),
                "play_count", String.valueOf(State.lng(v, "play_count")),
                "title", State.str(v, "title"),
                "sec", State.str(v, "sec"));
    }

    /** get_video_detail: a video, and a page of the other videos (those of its class first). */
    private static Object detail(Call call) throws Call.Refused {
        call.checkSigned();
        final JsonObject v = call.state.find("videos", "id", call.get("id"));
        if (v == null) {
            return Reply.fail("视频不存在");
        }
        List<JsonObject> others = Records.newestFirst(Records.all(call.state.list("videos"), "id", null), "time", "id");
        others.remove(v);
        Collections.sort(others, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                boolean sameA = State.str(a, "class_id").equals(State.str(v, "class_id"));
                boolean sameB = State.str(b, "class_id").equals(State.str(v, "class_id"));
                return sameA == sameB ? 0 : sameA ? -1 : 1;
            }
        });
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonObject o : Records.page(others, call.getInt("page", 1), Records.PAGE)) {
            list.add(videoRow(call, o));
        }
        Map<String, Object> detail = videoRow(call, v);
        detail.put("app_url_share", State.str(v, "app_url_share"));
        detail.put("content", State.str(v, "content"));
        detail.put("introduce", State.str(v, "introduce"));
        return Reply.ok("获取成功", Records.map(
                "page_count", Records.pageCount(others.size(), Records.PAGE),
                "keyword", State.str(v, "keyword"),
                "type", State.str(v, "class_id"),
                "detail", detail,
                "list", list));
    }

    /** get_video_class: the classes of videos, in order (for a video list screen). */
    private static Object classes(Call call) {
        if (!call.signed()) {
            return Reply.of(0, "签名校验失败，请更新应用后重试", new ArrayList<Object>());
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (JsonObject c : Records.all(call.state.list("video_classes"), "id", null)) {
            out.add(Records.map("id", State.str(c, "id"), "class_title", State.str(c, "class_title"),
                    "order_id", State.str(c, "order_id"), "status", "1"));
        }
        return Reply.ok("获取成功", out);
    }

    /** getVideo_list: a page of the videos, newest first, of a class (type) or matching a keyword when sent. */
    private static Object list(Call call) throws Call.Refused {
        // the app signs an empty type ("all classes") as "type=" and leaves it out of the URL
        call.checkSigned("type");
        String type = call.get("type");
        String keyword = call.get("keyword").trim();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject v : Records.newestFirst(Records.all(call.state.list("videos"), "id", null), "time", "id")) {
            if ((type.isEmpty() || type.equals(State.str(v, "class_id"))) && (keyword.isEmpty()
                    || State.str(v, "title").contains(keyword) || State.str(v, "keyword").contains(keyword))) {
                rows.add(v);
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonObject v : Records.page(rows, call.getInt("page", 1), Records.PAGE)) {
            list.add(videoRow(call, v));
        }
        return Reply.ok("获取成功", Records.map(
                "page_count", Records.pageCount(rows.size(), Records.PAGE),
                "keyword", keyword,
                "type", type,
                "list", list));
    }

    /** add_video_number: one more play of the video. */
    private static Object played(Call call) throws Call.Refused {
        call.checkSigned();
        JsonObject v = call.state.find("videos", "id", call.get("id"));
        if (v == null) {
            return Reply.fail("视频不存在");
        }
        v.addProperty("play_count", State.lng(v, "play_count") + 1);
        return Reply.ok("", String.valueOf(State.lng(v, "play_count")));
    }

    private static boolean agreed(JsonObject comment, String userId) {
        for (JsonElement e : Records.childArray(comment, "agrees")) {
            if (e.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** get_comment_list: a page of a video's comments, newest first, with likes and replies. */
    private static Object comments(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id");
        JsonObject viewer = call.has("bao_user_id") ? call.signedInUser() : null;
        List<JsonObject> rows = Records.newestFirst(
                Records.all(call.state.list("video_comments"), "video_id", call.get("video_id")), "time", "comment_id");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonObject c : Records.page(rows, call.getInt("p", 1), Records.PAGE)) {
            JsonObject author = call.state.user(State.str(c, "user_id"));
            List<Map<String, Object>> replay = new ArrayList<Map<String, Object>>();
            for (JsonObject r : Records.all(Records.childArray(c, "replay"), "replay_id", null)) {
                replay.add(Records.map(
                        "comment_content", State.str(r, "content"),
                        "comment_id", State.str(c, "comment_id"),
                        "create_time", Records.dateTime(State.lng(r, "time")),
                        "replay_id", State.str(r, "replay_id")));
            }
            String likes = String.valueOf(Records.childArray(c, "agrees").size());
            list.add(Records.map(
                    "agree_number", likes,
                    "agree_type", viewer != null && agreed(c, State.str(viewer, "id")),
                    "replay", replay,
                    "bao_user_id", State.str(c, "user_id"),
                    "head_image", call.url(State.str(author, "head_image")),
                    "name_real", author == null ? "" : Records.shownName(author),
                    "create_time", Records.dateTime(State.lng(c, "time")),
                    "video_id", State.str(c, "video_id"),
                    "comment_content", State.str(c, "content"),
                    "comment_id", State.str(c, "comment_id"),
                    "agree_count", likes));
        }
        return Reply.ok("获取成功", Records.map(
                "page_count", Records.pageCount(rows.size(), Records.PAGE),
                "list", list));
    }

    private static JsonObject commentOf(State state, String videoId, String userId) {
        for (JsonObject c : Records.all(state.list("video_comments"), "video_id", videoId)) {
            if (userId.equals(State.str(c, "user_id"))) {
                return c;
            }
        }
        return null;
    }

    /** video_comment: keeps the user's comment on the video (one each). */
    private static Object comment(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id");
        String user = State.str(call.signedInUser(), "id");
        String videoId = call.get("video_id");
        if (call.state.find("videos", "id", videoId) == null) {
            return Reply.fail("视频不存在");
        }
        String text = call.get("comment_content").trim();
        if (text.isEmpty()) {
            return Reply.fail("请输入评论内容");
        }
        if (text.length() > MAX_COMMENT) {
            return Reply.fail("评论内容不能超过" + MAX_COMMENT + "字");
        }
        if (commentOf(call.state, videoId, user) != null) {
            return Reply.fail("亲，您已经评论过喽！");
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", call.state.newId());
        c.addProperty("video_id", videoId);
        c.addProperty("user_id", user);
        c.addProperty("content", text);
        c.addProperty("time", State.now());
        c.add("agrees", new JsonArray());
        c.add("replay", new JsonArray());
        call.state.list("video_comments").add(c);
        return Reply.ok("评论成功", State.str(c, "comment_id"));
    }

    /** video_comment_type: whether the user has commented on the video already (code true). */
    private static Object commented(Call call) {
        try {
            call.checkSigned("bao_user_id");
            String user = State.str(call.signedInUser(), "id");
            return Reply.ok("获取成功", commentOf(call.state, call.get("video_id"), user) != null);
        } catch (Call.Refused r) {
            // The app reads code as a boolean before it looks at request.
            return Reply.of(0, String.valueOf(((Map<?, ?>) r.answer).get("msg")), false);
        }
    }

    /** comment_agree: type 1 likes a comment, type 2 takes the like back. */
    private static Object agree(Call call) throws Call.Refused {
        call.checkSigned("bao_user_id");
        String user = State.str(call.signedInUser(), "id");
        JsonObject c = call.state.find("video_comments", "comment_id", call.get("comment_id"));
        if (c == null) {
            return Reply.fail("评论不存在");
        }
        JsonArray agrees = Records.childArray(c, "agrees");
        String type = call.get("type");
        if (type.equals("1")) {
            if (agreed(c, user)) {
                return Reply.fail("您已经赞过了");
            }
            agrees.add(new JsonPrimitive(user));
            return Reply.ok("点赞成功", String.valueOf(agrees.size()));
        } else if (type.equals("2")) {
            if (!agreed(c, user)) {
                return Reply.fail("您还没有赞过");
            }
            agrees.remove(new JsonPrimitive(user));
            return Reply.ok("已取消点赞", String.valueOf(agrees.size()));
        }
        return Reply.fail("参数错误");
    }
}
