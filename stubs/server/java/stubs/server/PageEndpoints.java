/*
 * Replacement of the app's backend: the plain pages the app's WebViews load from public_url, the
 * link targets they watch for, and the pictures the JSON answers point at (img/NAME.png: one
 * colour each, a placeholder).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class PageEndpoints {
    private PageEndpoints() {
    }

    static {
        StubServer.register("img", PageEndpoints::image);
        StubServer.register("get_lcb_index", PageEndpoints::milestones);
        StubServer.register("advance_achieve", c -> page("去出借", "请在产品页选择出借项目。"));
        StubServer.register("return_back", c -> page("返回", "请返回上一页。"));
        StubServer.register("buy_right_now", c -> page("立即出借", "请在产品页选择出借项目。"));
        StubServer.register("activity", PageEndpoints::activity);
        StubServer.register("mobile", PageEndpoints::announcement);
        StubServer.register("html_page", PageEndpoints::htmlPage);
        StubServer.register("operate", PageEndpoints::operations);
        StubServer.register("anxintou", c -> page("出借协议",
                "本协议由出借人与借款人通过平台订立。出借人自愿将资金出借给借款人，借款人按约定的还款方式按期还本付息。"));
        StubServer.register("help_company", c -> page("借款协议",
                "借款企业承诺借款用途真实合法，按约定的还款计划按期还款；平台负责信息披露与贷后管理。"));
    }

    /** A plain page: a title and text (paragraphs split at blank lines). */
    static String page(String title, String text) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(escape(title)).append("</title></head>")
                .append("<body style=\"font-family:sans-serif;padding:12px;color:#333\"><h3>")
                .append(escape(title)).append("</h3>");
        for (String para : text.split("\n\n")) {
            sb.append("<p>").append(escape(para).replace("\n", "<br>")).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** html_page/NAME: the app's fixed pages; video_more lists the lecture videos (id: the one watched). */
    private static Object htmlPage(Call c) {
        if (c.path.equals("html_page/video_more")) {
            StringBuilder text = new StringBuilder();
            for (JsonElement e : c.state.list("videos")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject cls = c.state.find("video_classes", "id", State.str(v, "class_id"));
                text.append(text.length() == 0 ? "" : "\n\n").append(State.str(v, "title"))
                        .append(State.str(v, "id").equals(c.get("id")) ? "（正在观看）" : "")
                        .append("\n").append(State.str(cls, "class_title")).append("　").append(State.str(v, "sec"))
                        .append("　").append(State.lng(v, "play_count")).append("次播放\n").append(State.str(v, "introduce"));
            }
            return page("更多课程", text.toString());
        }
        if (c.path.equals("html_page/yuetli")) {
            return page("余额添利服务说明",
                    "开通余额添利后，账户可用余额每日按当日年化利率计算收益，收益次日计入余额，可随时出借或提现。");
        }
        if (c.path.equals("html_page/user_protocol")) {
            return page("用户注册协议", "用户注册即同意遵守平台规则，妥善保管账户与密码，提供真实的身份信息；"
                    + "平台依法保护用户信息，不向第三方泄露。");
        }
        return page("页面不存在", "没有找到该页面。");
    }

    /** Milestones: what the platform has reached so far, from the state. */
    private static Object milestones(Call c) {
        double lent = 0;
        for (JsonElement e : c.state.list("investments")) {
            lent += State.num(e.getAsJsonObject(), "money");
        }
        String body = page("里程碑", "平台累计注册用户 " + c.state.list("users").size() + " 人，累计出借 "
                + State.money(lent) + " 元，上线产品 " + c.state.list("products").size() + " 个。");
        return body.replace("</body>", "<p><a href=\"" + c.url("advance_achieve") + "\">去出借</a>　<a href=\""
                + c.url("return_back") + "\">返回</a></p></body>");
    }

    /** A banner's page: activity/ID, or activity/ID/USER when the banner takes the user. */
    private static Object activity(Call c) {
        String[] parts = c.path.split("/");
        JsonObject banner = parts.length > 1 ? c.state.find("banners", "id", parts[1]) : null;
        if (banner == null) {
            return page("活动", "该活动不存在或已结束。");
        }
        JsonObject user = parts.length > 2 ? c.state.user(parts[2]) : null;
        String text = State.str(banner, "title").isEmpty() ? "平台活动第" + parts[1] + "期" : State.str(banner, "title");
        if (user != null) {
            text += "\n\n" + Records.maskMobile(State.str(user, "mobile")) + "，欢迎参加本次活动。";
        }
        String body = page("活动详情", text);
        return body.replace("</body>", "<p><a href=\"" + c.url("buy_right_now") + "\">立即出借</a></p></body>");
    }

    /** mobile/detail?id=NEWS_ID: the announcement with that news_id, wherever it is kept. */
    private static Object announcement(Call c) {
        String id = c.get("id");
        for (Map.Entry<String, JsonElement> key : c.state.data.entrySet()) {
            if (!key.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement e : key.getValue().getAsJsonArray()) {
                if (e.isJsonObject() && id.equals(State.str(e.getAsJsonObject(), "news_id"))) {
                    JsonObject n = e.getAsJsonObject();
                    return page(State.str(n, "title"), State.str(n, "content"));
                }
            }
        }
        return page("公告", "该公告不存在或已删除。");
    }

    /** operate/presentation: the operations data, from the state. */
    private static Object operations(Call c) {
        double lent = 0;
        double waiting = 0;
        for (JsonElement e : c.state.list("investments")) {
            JsonObject inv = e.getAsJsonObject();
            lent += State.num(inv, "money");
            if (State.lng(inv, "state") == 0) {
                waiting += State.num(inv, "money");
            }
        }
        return page("运营数据", "累计出借金额：" + State.money(lent) + " 元\n待收本金：" + State.money(waiting)
                + " 元\n注册用户：" + c.state.list("users").size() + " 人\n逾期金额：0.00 元");
    }

    /** img/NAME.png: a small picture in one colour made from the name. */
    private static Object image(Call c) throws IOException {
        int rgb = c.path.hashCode() & 0xffffff | 0x404040;
        return png(64, 64, rgb);
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
