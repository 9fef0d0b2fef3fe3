/*
 * Replacement of the app's backend: accounts (version check, log in, register, codes, passwords,
 * account lock, the user's info, security centre and real-name check).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AccountEndpoints {
    /** Wrong passwords in a row after which the account locks (until reset by SMS code). */
    static final int MAX_LOGIN_FAILURES = 5;
    /** The newbie checklist's button, by complete_num. */
    static final String[] NEWBIE_BUTTONS = {"立即登录", "设置交易密码", "实名认证", "绑卡充值", "立即出借", "查看更多产品"};

    private AccountEndpoints() {
    }

    static {
        StubServer.register("getVersionNew", AccountEndpoints::version);
        StubServer.register("download", AccountEndpoints::download);
        StubServer.register("get_u_account_lock", AccountEndpoints::accountLock);
        StubServer.register("getUserdevice_token", AccountEndpoints::deviceToken);
        StubServer.register("agree_to_login", AccountEndpoints::agreeToLogin);
        StubServer.register("ajax_Login", AccountEndpoints::login);
        StubServer.register("get_cool_time", AccountEndpoints::coolTime);
        StubServer.register("send_yzm", AccountEndpoints::sendCode);
        StubServer.register("get_register", AccountEndpoints::register);
        StubServer.register("change_password", AccountEndpoints::resetPassword);
        StubServer.register("change_pass_deal", AccountEndpoints::tradePassword);
        StubServer.register("account_change_password", AccountEndpoints::changePassword);
        StubServer.register("get_u_info", AccountEndpoints::userInfo);
        StubServer.register("get_home_page", AccountEndpoints::homePage);
        StubServer.register("my_account_security", AccountEndpoints::security);
        StubServer.register("get_u_real_name", AccountEndpoints::realName);
    }

    // ---- version ----

    /** request 0: up to date; 1: a newer version may be installed; 2: it must be. */
    private static Object version(Call c) throws Exception {
        c.checkSigned();
        JsonObject v = State.obj(c.state.data, "version");
        String best = State.str(v, "best");
        String mine = c.get("app_ver").replaceFirst("^[vV]", "");
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("bestVersion", best);
        code.put("upload_url", c.url(State.str(v, "upload_url")));
        if (compareVersions(mine, best) >= 0) {
            return Reply.of(0, "已是最新版本", code);
        }
        boolean forced = compareVersions(mine, State.str(v, "min")) < 0;
        return Reply.of(forced ? 2 : 1, State.str(v, "note"), code);
    }

    /**
     * download/NAME.apk, the upload_url of the version answer: a placeholder archive standing for
     * the new version's package (not a real, signed one).
     */
    private static Object download(Call c) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README"));
            zip.write(("version " + State.str(State.obj(c.state.data, "version"), "best")).getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- log in ----

    /** code "1": the account is locked (the app logs out), "0": it is not. */
    private static Object accountLock(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        boolean locked = State.bool(me, "locked");
        return Reply.ok(locked ? "您的账户已被锁定，请联系客服或通过忘记密码解锁" : "", locked ? "1" : "0");
    }

    private static Object deviceToken(Call c) throws Exception {
        c.checkSigned("device_token", "gistration_id", "Registration_id", "bao_user_id");
        JsonObject u = c.state.user(c.get("bao_user_id"));
        if (u == null) {
            throw Call.refuse("用户不存在");
        }
        String token = c.has("device_token") ? c.get("device_token") : c.get("Registration_id");
        u.addProperty("device_token", token);
        return Reply.ok("设备信息已保存", "");
    }

    /** request 1: registered, go on to the password; 2: not registered, go to register. */
    private static Object agreeToLogin(Call c) throws Exception {
        c.checkSigned();
        String mobile = c.get("mobile");
        if (!isMobile(mobile)) {
            throw Call.refuse("请输入正确的手机号");
        }
        JsonObject u = c.state.userByMobile(mobile);
        if (u == null) {
            return Reply.of(2, "该手机号尚未注册，请先注册", "");
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("mobile", mobile);
        code.put("head_image", c.url(State.str(u, "head_image")));
        return Reply.ok("", code);
    }

    /** request 1 with a new token; 0 wrong password; -3 account locked. */
    private static Object login(Call c) throws Exception {
        c.checkSigned();
        JsonObject u = c.state.userByMobile(c.get("mobile"));
        if (u == null) {
            throw Call.refuse("该手机号尚未注册");
        }
        if (State.bool(u, "locked")) {
            return Reply.of(-3, "密码错误次数过多，账户已锁定，请通过忘记密码重置", "");
        }
        if (!c.get("password").equals(State.str(u, "password"))) {
            int failures = (int) State.lng(u, "login_failures") + 1;
            u.addProperty("login_failures", failures);
            if (failures >= MAX_LOGIN_FAILURES) {
                u.addProperty("locked", true);
                return Reply.of(-3, "密码错误次数过多，账户已锁定，请通过忘记密码重置", "");
            }
            throw Call.refuse("密码错误，还可以尝试" + (MAX_LOGIN_FAILURES - failures) + "次");
        }
        u.addProperty("login_failures", 0);
        u.addProperty("last_login_time", State.now());
        String id = State.str(u, "id");
        // A session already open stays good: AccountProtectActivity checks the password again with
        // this call and keeps the token it has.
        String token = c.state.tokens.get(id);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            c.state.tokens.put(id, token);
        }
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("bao_user_id", id);
        code.put("access_token", token);
        Map<String, Object> uinfo = userRecord(c, u);
        uinfo.put("mobile", State.str(u, "mobile"));
        uinfo.put("name_real", State.str(u, "name_real"));
        code.put("uinfo", uinfo);
        return Reply.ok("登录成功", code);
    }

    // ---- SMS and voice codes ----

    /** request 1: a code may be sent now; 0: the last one is still counting down (life_time s). */
    private static Object coolTime(Call c) throws Exception {
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        if (!c.signed()) {
            // The screens read code as an object on request 0 as well.
            code.put("is_sound", "0");
            code.put("life_time", 0);
            return Reply.of(0, "签名校验失败，请更新应用后重试", code);
        }
        String mobile = c.get("mobile");
        int left = c.state.coolSeconds(mobile);
        boolean voice = Boolean.TRUE.equals(c.state.codeVoice.get(mobile));
        code.put("is_sound", left > 0 && voice ? "1" : "0");
        code.put("life_time", left);
        if (left == 0) {
            return Reply.ok("可以获取验证码", code);
        }
        return Reply.of(0, "验证码已发送，请" + left + "秒后再试", code);
    }

    /** yzm_type 1 register, 2 forgotten password, 3/4 set/modify trade password, 5 withdraw. */
    private static Object sendCode(Call c) throws Exception {
        c.checkSigned();
        String mobile = c.get("mobile");
        String type = c.get("yzm_type");
        if (!isMobile(mobile)) {
            throw Call.refuse("请输入正确的手机号");
        }
        boolean registered = c.state.userByMobile(mobile) != null;
        if ("1".equals(type) && registered) {
            throw Call.refuse("该手机号已注册，请直接登录");
        }
        if (!"1".equals(type) && !registered) {
            throw Call.refuse("该手机号尚未注册");
        }
        int left = c.state.coolSeconds(mobile);
        if (left > 0) {
            throw Call.refuse("验证码已发送，请" + left + "秒后再试");
        }
        boolean voice = "1".equals(c.get("sound"));
        c.state.sendCode(mobile, type, voice);
        return Reply.ok(voice ? "语音验证码已拨出，请注意接听来电"
                : "验证码已发送至" + Records.maskMobile(mobile), "");
    }

    /** request 9: registered. */
    private static Object register(Call c) throws Exception {
        c.checkSigned("referral");
        String mobile = c.get("mobile");
        if (!isMobile(mobile)) {
            throw Call.refuse("请输入正确的手机号");
        }
        if (c.state.userByMobile(mobile) != null) {
            throw Call.refuse("该手机号已注册，请直接登录");
        }
        String password = c.get("password");
        checkPassword(password);
        String referral = c.get("referral");
        if (!referral.isEmpty() && c.state.userByMobile(referral) == null) {
            throw Call.refuse("推荐人手机号未注册");
        }
        c.checkCode(mobile, c.get("mobile_yz"), "1");
        JsonObject u = new JsonObject();
        u.addProperty("id", c.state.newId());
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("pass_deal", "");
        u.addProperty("name_real", "");
        u.addProperty("idcard", "");
        u.addProperty("email", "");
        u.addProperty("head_image", "");
        u.addProperty("time_create", State.now());
        u.addProperty("balance", 0.0);
        u.addProperty("frozen", 0.0);
        u.addProperty("free_withdraw", 0.0);
        u.addProperty("integral", 0);
        u.addProperty("continue_task_num", 0);
        u.addProperty("locked", false);
        u.addProperty("interest_on", false);
        u.addProperty("referral", referral);
        u.add("bank", JsonNull.INSTANCE);
        c.state.list("users").add(u);
        return Reply.of(9, "注册成功，请登录", "");
    }

    /** The forgotten login password, reset with a code; this also unlocks the account. */
    private static Object resetPassword(Call c) throws Exception {
        c.checkSigned();
        JsonObject u = c.state.userByMobile(c.get("mobile"));
        if (u == null) {
            throw Call.refuse("该手机号尚未注册");
        }
        String password = c.get("password");
        checkPassword(password);
        c.checkCode(State.str(u, "mobile"), c.get("yzm"), "2");
        u.addProperty("password", password);
        u.addProperty("locked", false);
        u.addProperty("login_failures", 0);
        c.state.tokens.remove(State.str(u, "id"));
        return Reply.ok("密码重置成功，请使用新密码登录", "");
    }

    /** type 1 sets the trade password, type 2 changes it (with the ID card number). */
    private static Object tradePassword(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        String type = c.get("type");
        String pass = c.get("new_pass_deal");
        if (pass.length() < 6 || pass.length() > 18) {
            throw Call.refuse("交易密码为6-18位");
        }
        if (pass.equals(State.str(me, "password"))) {
            throw Call.refuse("交易密码不能与登录密码相同");
        }
        if ("1".equals(type)) {
            if (!State.str(me, "pass_deal").isEmpty()) {
                throw Call.refuse("交易密码已设置，如需更改请修改交易密码");
            }
            c.checkCode(State.str(me, "mobile"), c.get("yzm"), "3");
        } else if ("2".equals(type)) {
            if (State.str(me, "idcard").isEmpty()) {
                throw Call.refuse("请先完成实名认证");
            }
            if (!c.get("id_card").equalsIgnoreCase(State.str(me, "idcard"))) {
                throw Call.refuse("身份证号与实名认证信息不符");
            }
            c.checkCode(State.str(me, "mobile"), c.get("yzm"), "4");
        } else {
            throw Call.refuse("操作类型错误");
        }
        me.addProperty("pass_deal", pass);
        return Reply.ok("1".equals(type) ? "交易密码设置成功" : "交易密码修改成功", "");
    }

    private static Object changePassword(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        if (!c.get("old_pass").equals(State.str(me, "password"))) {
            throw Call.refuse("原登录密码错误");
        }
        String pass = c.get("new_pass");
        checkPassword(pass);
        if (pass.equals(c.get("old_pass"))) {
            throw Call.refuse("新密码不能与原密码相同");
        }
        me.addProperty("password", pass);
        return Reply.ok("登录密码修改成功", "");
    }

    // ---- the user's info ----

    private static Object userInfo(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        Map<String, Object> code = userRecord(c, me);
        code.put("newuser", isNewUser(c.state, me));
        return Reply.ok("", code);
    }

    /** The personal centre's figures; the app sends bao_user_id without a token here. */
    private static Object homePage(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.signedInUser();
        State s = c.state;
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("total", State.money(MoneyEndpoints.assets(s, me)));
        code.put("money_yu", State.money(State.num(me, "balance")));
        code.put("total_income", State.money(MoneyEndpoints.earnings(s, me)));
        code.put("head_image", c.url(State.str(me, "head_image")));
        code.put("num_message", String.valueOf(MessageEndpoints.unread(s, State.str(me, "id"))));
        code.put("status", isNewUser(s, me) ? 0 : 1);
        JsonObject newbie = s.find("products", "type", "4");
        code.put("product_id", newbie == null ? 0 : State.lng(newbie, "id"));
        code.put("is_borrow", BorrowEndpoints.borrowsOf(s, me).isEmpty() ? "0" : "1");
        code.put("branch_status", branchStatus(me));
        return Reply.ok("", code);
    }

    /** What the security centre shows (SecuritysetResp); the screen masks the numbers itself. */
    private static Object security(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        boolean named = !State.str(me, "name_real").isEmpty();
        boolean trade = !State.str(me, "pass_deal").isEmpty();
        JsonObject bank = State.obj(me, "bank");
        int done = (named ? 1 : 0) + (trade ? 1 : 0) + (bank != null ? 1 : 0);
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("name_real", State.str(me, "name_real"));
        code.put("auth_name", named ? "1" : "0");
        code.put("idcard", maskIdcard(State.str(me, "idcard")));
        code.put("head_image", c.url(State.str(me, "head_image")));
        code.put("name_login", State.str(me, "mobile"));
        code.put("mobile", State.str(me, "mobile"));
        code.put("is_set_pass_deal", trade ? "1" : "0");
        code.put("auth_bank_number", bank != null ? "1" : "0");
        code.put("bank_number", bank != null ? State.str(bank, "card_no") : "");
        code.put("security_account", done == 3 ? 1 : done == 2 ? 2 : 3);
        return Reply.ok("", code);
    }

    /**
     * The real-name check: with name_real and idcard (or id_card) it verifies the user under that
     * name (once; the number must be a valid ID card number no other user holds); without them it
     * answers what is on record. code: name_real, idcard (masked), auth_name ("1" verified).
     */
    private static Object realName(Call c) throws Exception {
        c.checkSigned();
        JsonObject me = c.me();
        String name = c.get("name_real").trim();
        String idcard = (c.has("idcard") ? c.get("idcard") : c.get("id_card")).trim().toUpperCase();
        if (!name.isEmpty() || !idcard.isEmpty()) {
            if (!State.str(me, "name_real").isEmpty()) {
                throw Call.refuse("您已完成实名认证");
            }
            if (name.length() < 2 || name.length() > 20) {
                throw Call.refuse("请输入正确的真实姓名");
            }
            if (!isIdcard(idcard)) {
                throw Call.refuse("请输入正确的身份证号");
            }
            for (JsonElement e : c.state.list("users")) {
                if (idcard.equalsIgnoreCase(State.str(e.getAsJsonObject(), "idcard"))) {
                    throw Call.refuse("该身份证号已被认证");
                }
            }
            me.addProperty("name_real", name);
            me.addProperty("idcard", idcard);
        }
        boolean named = !State.str(me, "name_real").isEmpty();
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("name_real", State.str(me, "name_real"));
        code.put("idcard", maskIdcard(State.str(me, "idcard")));
        code.put("auth_name", named ? "1" : "0");
        return Reply.ok(name.isEmpty() ? "" : "实名认证成功", code);
    }

    /** The account as get_u_info and ajax_Login give it: info, platform, bank, qianyue. */
    static Map<String, Object> userRecord(Call c, JsonObject u) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("id", State.str(u, "id"));
        info.put("name_real", State.str(u, "name_real"));
        info.put("mobile", State.str(u, "mobile"));
        info.put("name_login", State.str(u, "mobile"));
        info.put("bumen_id", "0");
        info.put("head_image", c.url(State.str(u, "head_image")));
        info.put("email", State.str(u, "email"));
        info.put("status", "1");
        info.put("idcard", maskIdcard(State.str(u, "idcard")));
        // Never the password itself: the app only needs to know one is set.
        info.put("password", "");
        info.put("pass_salt", "");
        info.put("time_create", State.date(State.lng(u, "time_create"), "yyyy-MM-dd HH:mm:ss"));
        info.put("typemask", "1");
        info.put("address", State.str(u, "address"));
        info.put("city_code", "");
        info.put("province_code", "");
        info.put("qr_code", "");
        info.put("interest", State.bool(u, "interest_on") ? "1" : "0");
        info.put("interest_close", State.bool(u, "interest_on") ? "0" : "1");
        info.put("openid_sina", "");
        info.put("openid_qq", "");
        info.put("openid_wechat", "");
        Map<String, Object> platform = new LinkedHashMap<String, Object>();
        platform.put("id", State.str(u, "id"));
        platform.put("sso_user_id", State.str(u, "id"));
        platform.put("r_moneymian_ye", State.money(State.num(u, "balance")));
        platform.put("r_moneyload", State.money(MoneyEndpoints.invested(c.state, u)));
        platform.put("r_moneyflow_ye", State.money(MoneyEndpoints.earnings(c.state, u)));
        platform.put("integeral", String.valueOf(State.lng(u, "integral")));
        platform.put("continue_task_num", String.valueOf(State.lng(u, "continue_task_num")));
        platform.put("disableload", "0");
        platform.put("pass_deal", State.str(u, "pass_deal").isEmpty() ? "" : Call.md5("deal:" + State.str(u, "pass_deal")));
        platform.put("last_login_time", State.date(State.lng(u, "last_login_time"), "yyyy-MM-dd HH:mm:ss"));
        platform.put("msgmask", "0");
        platform.put("load_lock", State.bool(u, "locked") ? "1" : "0");
        platform.put("time_create", State.date(State.lng(u, "time_create"), "yyyy-MM-dd HH:mm:ss"));
        Map<String, Object> code = new LinkedHashMap<String, Object>();
        code.put("info", info);
        code.put("platform", platform);
        boolean card = State.obj(u, "bank") != null;
        code.put("bank", card);
        code.put("qianyue", card);
        code.put("branch_status", branchStatus(u));
        return code;
    }

    // ---- shared with the other groups ----

    /** A user who has never invested (the newbie product is for them). */
    static boolean isNewUser(State s, JsonObject u) {
        return s.find("investments", "user_id", State.str(u, "id")) == null;
    }

    /**
     * The newbie checklist's step (complete_num): 0 log in, 1 set the trade password, 2 real name,
     * 3 bind a card and recharge, 4 invest, 5 done.
     */
    static int newbieStep(State s, JsonObject u) {
        if (u == null) {
            return 0;
        }
        if (State.str(u, "pass_deal").isEmpty()) {
            return 1;
        }
        if (State.str(u, "name_real").isEmpty()) {
            return 2;
        }
        if (State.obj(u, "bank") == null) {
            return 3;
        }
        return isNewUser(s, u) ? 4 : 5;
    }

    /** "0": withdrawing needs the card's branch chosen first; "1": it is known. */
    static String branchStatus(JsonObject u) {
        JsonObject bank = State.obj(u, "bank");
        return bank != null && State.str(bank, "branch_id").isEmpty() ? "0" : "1";
    }

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    static void checkPassword(String password) throws Call.Refused {
        if (password.length() < 6 || password.length() > 18) {
            throw Call.refuse("密码为6-18位字符");
        }
    }

    /** An 18-character ID card number with a right check character. */
    static boolean isIdcard(String s) {
        if (!s.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == s.charAt(17);
    }

    static String maskIdcard(String s) {
        return s.length() > 8 ? s.substring(0, 4) + "**********" + s.substring(s.length() - 4) : s;
    }

    static String maskCard(String s) {
        return s.length() > 4 ? "**** **** **** " + s.substring(s.length() - 4) : s;
    }
}
