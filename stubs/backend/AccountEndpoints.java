// Stands in for the SDK's account backend (the endpoints of account.AccountService): a plain sign-in
// service that keeps, in memory, the accounts it made, the codes it sent (SMS, voice, email) and the
// tokens it issued, checks them and refuses a wrong password, code or token with the account error
// codes of AccountErrorMessages. A code a test needs is read from store("account_codes") (key
// "mobile:<number>" or "email:<address>"), as a user reads the message; an email sign-up's activation
// link from store("account_mails").
package backend;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps every account, code and mail in the BackendServer's named stores ("accounts",
 * "account_codes", "account_code_types", "account_mails"); only the next uid and the login counter
 * live in this object, and register hands each path a lambda over those stores. A code must be
 * sent through sms/send or email/send before any endpoint that checks it, and takeCode removes a
 * matching code, so each code is accepted once. Each login makes a new utoken and ticket, so the
 * previous ones stop matching; that ticket is what authsignin_v1 checks, and its session is what
 * get_utoken_by_session checks. The ordering in history follows loginOrder.
 */
public final class AccountEndpoints {
    static final int PARAM_ERROR = 102;
    static final int WRONG_CODE = 201;
    static final int USER_EXIST = 202;
    static final int USER_NOT_EXIST = 203;
    static final int PASS_WRONG = 205;
    static final int USER_NO_PASS = 206;
    static final int OLD_PASS_ERROR = 209;
    static final int HAS_BIND_MOBILE = 213;
    static final int THIRD_UID_NOT_MATCH = 217;
    static final int UID_HAS_MOBILE = 218;
    static final int PTICKET_INVALID = 234;
    static final int EMAIL_NOT_VERIFY = 236;
    static final int TICKET_WRONG = 251;
    static final int WRONG_TOKEN = 252;
    static final int REFRESH_TOKEN_EXPIRED = 261;
    static final int TOKEN_LIFETIME = 7200;

    /** SMS code types (SmsCodeType) and email code types (EmailCodeType) each operation takes. */
    static final List<String> SMS_LOGIN = Arrays.asList("1", "3");
    static final List<String> SMS_REGISTER = Arrays.asList("1", "2");
    static final List<String> SMS_RESET = Arrays.asList("4", "5");
    static final List<String> SMS_BIND = Arrays.asList("1", "6");
    static final List<String> EMAIL_SIGNUP = Collections.singletonList("1");
    static final List<String> EMAIL_RESET = Collections.singletonList("2");
    static final List<String> EMAIL_LOGIN = Collections.singletonList("4");

    /** One account as the service keeps it. */
    static final class Account {
        String userid;
        String showUid;
        String mobile = "";
        String email = "";
        String password = "";
        String channel;
        String utoken;
        String ticket;
        String accessToken;
        String refreshToken;
        String third = "";
        String session;
        long registered = System.currentTimeMillis() / 1000;
        long lastLogin;
        long loginOrder;
        boolean active = true;
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;
    private long logins;

    private AccountEndpoints(BackendServer server) {
        this.server = server;
    }

    public static void register(BackendServer server) {
        new AccountEndpoints(server).registerAll();
    }

    private void registerAll() {
        registerAuth();
        BackendServer.SignRule rule = BackendServer.SignRule.DEFAULT;
        server.handle("/v1/account/sms/send", rule, call -> sendCode("mobile:", call.param("mobile"), call.param("type")));
        server.handle("/v1/account/email/send", rule, call -> sendCode("email:", call.param("email"), call.param("type")));
        server.handle("/v1/account/email/verify", rule, call -> {
            String email = call.param("email");
            if (isEmpty(email) || isEmpty(call.param("code"))) {
                return BackendServer.Reply.error(PARAM_ERROR, "param error");
            }
            return codeMatches("email:" + email, call.param("code"), null)
                    ? BackendServer.Reply.ok(Collections.emptyMap()) : BackendServer.Reply.error(WRONG_CODE, "wrong code");
        });
        server.handle("/v1/account/email/resend", rule, call -> {
            Account account = byEmail(call.param("email"));
            if (account == null || account.active) {
                return BackendServer.Reply.error(USER_NOT_EXIST, "no sign-up waits for this email");
            }
            mailActivation(account);
            return BackendServer.Reply.ok(Collections.emptyMap());
        });
        // The activation link of a sign-up mail: opening it activates the account.
        server.handle("/v1/account/email/activate", BackendServer.SignRule.NONE, call -> {
            Account account = byEmail(call.param("email"));
            if (account == null || !String.valueOf(call.param("key")).equals(account.ticket)) {
                return BackendServer.Reply.error(USER_NOT_EXIST, "no such sign-up");
            }
            account.active = true;
            return BackendServer.Reply.ok(Collections.emptyMap());
        });
        server.handle("/v1/account/email/signup_status", rule, call -> {
            Account account = byEmail(call.param("email"));
            if (account == null) {
                return BackendServer.Reply.error(USER_NOT_EXIST, "user not exist");
            }
            return account.active ? login(account, false) : BackendServer.Reply.error(EMAIL_NOT_VERIFY, "email not verified");
        });
        server.handle("/v1/account/login/sms", rule, call -> {
            String mobile = call.param("mobile");
            if (isEmpty(mobile) || !takeCode("mobile:" + mobile, call.param("code"), SMS_LOGIN)) {
                return BackendServer.Reply.error(WRONG_CODE, "wrong code");
            }
            Account account = byMobile(mobile);
            boolean isNew = account == null;
            if (isNew) {
                account = create("1");
                account.mobile = mobile;
            }
            return login(account, isNew);
        });
        server.handle("/v1/account/login/password", rule, call -> {
            Account account = byMobile(call.param("mobile"));
            return passwordLogin(account, call.param("password"));
        });
        server.handle("/v1/account/login/email", rule, call -> {
            Account account = byEmail(call.param("email"));
            if (account != null && !account.active) {
                return BackendServer.Reply.error(EMAIL_NOT_VERIFY, "email not verified");
            }
            return passwordLogin(account, call.param("password"));
        });
        server.handle("/v1/account/login/email_code", rule, call -> {
            String email = call.param("email");
            if (isEmpty(email) || !takeCode("email:" + email, call.param("code"), EMAIL_LOGIN)) {
                return BackendServer.Reply.error(WRONG_CODE, "wrong code");
            }
            Account account = byEmail(email);
            boolean isNew = account == null;
            if (isNew) {
                account = create("5");
                account.email = email;
            }
            account.active = true;
            return login(account, isNew);
        });
        server.handle("/v1/account/login/ticket", rule, call -> {
            String ticket = call.param("ticket");
            for (Account account : accounts()) {
                if (!isEmpty(ticket) && ticket.equals(account.ticket) && account.active) {
                    return login(account, false);
                }
            }
            return BackendServer.Reply.error(PTICKET_INVALID, "ticket invalid");
        });
        // A third-party identity (channel and open id, else the token) is one account, made at its first login.
        server.handle("/v1/account/login/third", rule, call -> {
            String id = call.param("channel") + ":" + (isEmpty(call.param("openid")) ? call.param("token") : call.param("openid"));
            if (isEmpty(call.param("channel")) || (isEmpty(call.param("token")) && isEmpty(call.param("code")))) {
                return BackendServer.Reply.error(PARAM_ERROR, "param error");
            }
            for (Account account : accounts()) {
                if (id.equals(account.third)) {
                    return login(account, false);
                }
            }
            Account account = create(call.param("channel"));
            account.third = id;
            return login(account, true);
        });
        // Confirms the sign-up of an account a third-party login of that channel made, by that login's ticket.
        server.handle("/v1/account/register/third", rule, call -> {
            for (Account account : accounts()) {
                if (!account.third.isEmpty() && account.ticket != null && account.ticket.equals(call.param("ticket"))) {
                    return account.channel.equals(call.param("channel"))
                            ? login(account, true) : BackendServer.Reply.error(THIRD_UID_NOT_MATCH, "third account not match");
                }
            }
            return BackendServer.Reply.error(TICKET_WRONG, "ticket wrong");
        });
        server.handle("/v1/account/register/mobile", rule, call -> {
            String mobile = call.param("mobile");
            if (isEmpty(mobile) || !takeCode("mobile:" + mobile, call.param("code"), SMS_REGISTER)) {
                return BackendServer.Reply.error(WRONG_CODE, "wrong code");
            }
            if (byMobile(mobile) != null) {
                return BackendServer.Reply.error(USER_EXIST, "user exist");
            }
            Account account = create("1");
            account.mobile = mobile;
            account.password = nonNull(call.param("password"));
            return login(account, true);
        });
        // Without a code the account waits for its activation mail; with the signup code it is active at once.
        server.handle("/v1/account/register/email", rule, call -> {
            String email = call.param("email");
            if (isEmpty(email) || isEmpty(call.param("password"))) {
                return BackendServer.Reply.error(PARAM_ERROR, "param error");
            }
            if (byEmail(email) != null) {
                return BackendServer.Reply.error(USER_EXIST, "user exist");
            }
            String code = call.param("code");
            if (!isEmpty(code) && !takeCode("email:" + email, code, EMAIL_SIGNUP)) {
                return BackendServer.Reply.error(WRONG_CODE, "wrong code");
            }
            Account account = create("5");
            account.email = email;
            account.password = call.param("password");
            if (isEmpty(code)) {
                account.active = false;
                account.ticket = UUID.randomUUID().toString();
                mailActivation(account);
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("userid", account.userid);
                result.put("email", email);
                return BackendServer.Reply.ok(result);
            }
            return login(account, true);
        });
        server.handle("/v1/account/password/reset_email", rule, call -> {
            String email = call.param("email");
            Account account = byEmail(email);
            if (account == null) {
                return BackendServer.Reply.error(USER_NOT_EXIST, "user not exist");
            }
            if (!takeCode("email:" + email, call.param("code"), EMAIL_RESET)) {
                return BackendServer.Reply.error(WRONG_CODE, "wrong code");
            }
            account.password = nonNull(call.param("password"));
            return BackendServer.Reply.ok(Collections.emptyMap());
        });
        server.handle("/v1/account/password/reset_mobile", rule, call -> {
            String mobile = call.param("mobile");
            Account account = byMobile(mobile);
            if (account == null) {
                return BackendServer.Reply.error(USER_NOT_EXIST, "user not exist");
            }
            if (!takeCode("mobile:" + mobile, call.param("code"), SMS_RESET)) {
                return BackendServer.Reply.error(WRONG_CODE, "wrong code");
            }
            account.password = nonNull(call.param("password"));
            return login(account, false);
        });
        server.handle("/v1/account/password/change", rule, call -> {
            Account account = bySession(call.param("uid"), call.param("utoken"));
            if (account == null) {
                return BackendServer.Reply.error(WRONG_TOKEN, "wrong token");
            }
            if (!account.password.equals(call.param("old_password"))) {
                return BackendServer.Reply.error(OLD_PASS_ERROR, "old password wrong");
            }
            account.password = nonNull(call.param("new_password"));
            return BackendServer.Reply.ok(Collections.emptyMap());
        });
        server.handle("/v1/account/bind/mobile", rule, call -> {
            Account account = bySession(call.param("uid"), call.param("utoken"));
            String mobile = call.param("mobile");
            if (account == null) {
                return BackendServer.Reply.error(WRONG_TOKEN, "wrong token");
            }
            if (!isEmpty(account.mobile)) {
                return BackendServer.Reply.error(UID_HAS_MOBILE, "account has a mobile");
            }
            if (byMobile(mobile) != null) {
                return BackendServer.Reply.error(HAS_BIND_MOBILE, "mobile bound to another account");
            }
            if (isEmpty(mobile) || !takeCode("mobile:" + mobile, call.param("code"), SMS_BIND)) {
                return BackendServer.Reply.error(WRONG_CODE, "wrong code");
            }
            account.mobile = mobile;
            return BackendServer.Reply.ok(info(account, false));
        });
        server.handle("/v1/account/token/access", rule, call -> {
            Account account = bySession(call.param("uid"), call.param("utoken"));
            if (account == null) {
                return BackendServer.Reply.error(WRONG_TOKEN, "wrong token");
            }
            return BackendServer.Reply.ok(newAccessToken(account));
        });
        server.handle("/v1/account/token/refresh", rule, call -> {
            Account account = byUid(call.param("uid"));
            if (account == null || account.refreshToken == null || !account.refreshToken.equals(call.param("refresh_token"))) {
                return BackendServer.Reply.error(REFRESH_TOKEN_EXPIRED, "refresh token expired");
            }
            return BackendServer.Reply.ok(newAccessToken(account));
        });
        server.handle("/v1/account/logout", rule, call -> {
            Account account = bySession(call.param("uid"), call.param("utoken"));
            if (account == null) {
                return BackendServer.Reply.error(WRONG_TOKEN, "wrong token");
            }
            account.utoken = null;
            account.accessToken = null;
            account.refreshToken = null;
            return BackendServer.Reply.ok(Collections.emptyMap());
        });
        // AccountApi.getTicket: a login ticket for the account an app access token belongs to.
        server.handle("/getticket", BackendServer.SignRule.of(false, "access_token", "uid"), call -> {
            Account account = byUid(call.param("uid"));
            if (account == null || account.accessToken == null || !account.accessToken.equals(call.param("access_token"))) {
                return BackendServer.Reply.error(WRONG_TOKEN, "wrong token");
            }
            account.ticket = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("userid", account.userid);
            result.put("ticket", account.ticket);
            result.put("expire", TOKEN_LIFETIME);
            result.put("pvcstatus", 1);
            result.put("passticket", null);
            result.put("newuser", 0);
            return BackendServer.Reply.ok(result);
        });
        // The accounts that logged in here, the last one first (the stand-in serves one device).
        server.handle("/v1/account/history", rule, call -> {
            java.util.List<Account> list = new java.util.ArrayList<>();
            for (Account account : accounts()) {
                if (account.lastLogin != 0) {
                    list.add(account);
                }
            }
            list.sort((a, b) -> Long.compare(b.loginOrder, a.loginOrder));
            java.util.List<Map<String, Object>> order = new java.util.ArrayList<>();
            for (Account account : list) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("safemobile", account.mobile);
                user.put("safeemail", account.email);
                user.put("show_uid", account.showUid);
                user.put("userid", account.userid);
                user.put("register_ts", account.registered);
                user.put("channelid", account.channel);
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("last_login_ip", "127.0.0.1");
                entry.put("score", 0);
                entry.put("last_login_ts", account.lastLogin);
                entry.put("user_info", user);
                order.add(entry);
            }
            return BackendServer.Reply.ok(Collections.singletonMap("order", order));
        });
        // The address an OTT login shows as a QR code, valid for five minutes.
        server.handle("/v1/account/ott/login_url", rule, call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("url", server.baseUrl() + "v1/account/ott/scan?key=" + UUID.randomUUID());
            result.put("expire", 300);
            return BackendServer.Reply.ok(result);
        });
        server.handle("/v1/account/exists", rule, call -> {
            String name = call.param("account");
            return BackendServer.Reply.ok(byMobile(name) != null || byEmail(name) != null);
        });
    }

    /**
     * The game's auth server (HttpAuthHelper; JSON bodies, no request sign): it trusts the account
     * service's login tickets and sessions. A sign-in answer carries the server's answer signature
     * (BackendServer.signResult), which the client checks against its public key for the environment:
     * the check passes where that key is set to the server's (answerPublicKey).
     */
    private void registerAuth() {
        server.handle("/pinyin_auth/v1/authsignin_v1", BackendServer.SignRule.NONE, call -> {
            Map<?, ?> body = json(call.body);
            Account account = byUid(String.valueOf(body.get("userid")));
            if (account == null || account.ticket == null || !account.ticket.equals(body.get("ticket"))) {
                return BackendServer.Reply.error(TICKET_WRONG, "ticket wrong");
            }
            account.session = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("userid", account.userid);
            result.put("utoken", account.utoken);
            result.put("session", account.session);
            result.put("mobile", account.mobile);
            result.put("email", account.email);
            return BackendServer.Reply.ok(server.signResult("authsignin_v1", result));
        });
        server.handle("/pinyin_auth/v1/get_utoken_by_session", BackendServer.SignRule.NONE, call -> {
            Map<?, ?> body = json(call.body);
            Account account = byUid(String.valueOf(body.get("userid")));
            if (account == null || account.session == null || !account.session.equals(body.get("session"))) {
                return BackendServer.Reply.error(WRONG_TOKEN, "session invalid");
            }
            account.utoken = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("appid", body.get("appid"));
            result.put("deviceid", body.get("deviceid"));
            result.put("userid", account.userid);
            result.put("utoken", account.utoken);
            return BackendServer.Reply.ok(result);
        });
    }

    private static Map<?, ?> json(String body) {
        try {
            Map<?, ?> map = new com.google.gson.Gson().fromJson(body, Map.class);
            return map == null ? Collections.emptyMap() : map;
        } catch (RuntimeException e) {
            return Collections.emptyMap();
        }
    }

    private BackendServer.Reply sendCode(String prefix, String target, String type) {
        if (isEmpty(target) || isEmpty(type)) {
            return BackendServer.Reply.error(PARAM_ERROR, "param error");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        server.store("account_codes").put(prefix + target, code);
        server.store("account_code_types").put(prefix + target, type);
        // What the SMS or mail gateway delivers to the user.
        System.out.println("backend: code " + code + " sent to " + prefix + target);
        return BackendServer.Reply.ok(Collections.emptyMap());
    }

    /** Whether code is the last one sent to the target, for one of the types (any type if null). */
    private boolean codeMatches(String key, String code, List<String> types) {
        Object sent = server.store("account_codes").get(key);
        return sent != null && sent.equals(code)
                && (types == null || types.contains(String.valueOf(server.store("account_code_types").get(key))));
    }

    /** As codeMatches; a matching code is used up. */
    private boolean takeCode(String key, String code, List<String> types) {
        if (!codeMatches(key, code, types)) {
            return false;
        }
        server.store("account_codes").remove(key);
        return true;
    }

    private BackendServer.Reply passwordLogin(Account account, String password) {
        if (account == null) {
            return BackendServer.Reply.error(USER_NOT_EXIST, "user not exist");
        }
        if (account.password.isEmpty()) {
            return BackendServer.Reply.error(USER_NO_PASS, "no password set");
        }
        if (!account.password.equals(password)) {
            return BackendServer.Reply.error(PASS_WRONG, "password wrong");
        }
        return login(account, false);
    }

    /** A new session for the account: a fresh user token and login ticket. */
    private BackendServer.Reply login(Account account, boolean isNew) {
        account.utoken = UUID.randomUUID().toString().replace("-", "");
        account.ticket = UUID.randomUUID().toString().replace("-", "");
        account.lastLogin = System.currentTimeMillis() / 1000;
        account.loginOrder = ++logins;
        return BackendServer.Reply.ok(info(account, isNew));
    }

    private Map<String, Object> info(Account account, boolean isNew) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userid", account.userid);
        result.put("utoken", account.utoken);
        result.put("show_uid", account.showUid);
        result.put("mobile", account.mobile);
        result.put("email", account.email);
        result.put("channelid", account.channel);
        result.put("ticket", account.ticket);
        result.put("pvcstatus", 1);
        result.put("expire", TOKEN_LIFETIME);
        result.put("is_new", isNew ? 1 : 0);
        result.put("has_passwd", account.password.isEmpty() ? 0 : 1);
        result.put("need_mobile", account.mobile.isEmpty() && !account.third.isEmpty() ? 1 : 0);
        return result;
    }

    private Map<String, Object> newAccessToken(Account account) {
        account.accessToken = UUID.randomUUID().toString().replace("-", "");
        account.refreshToken = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", account.accessToken);
        token.put("refresh_token", account.refreshToken);
        token.put("expires_in", TOKEN_LIFETIME);
        token.put("create_time", System.currentTimeMillis() / 1000);
        return token;
    }

    private void mailActivation(Account account) {
        String link = server.baseUrl() + "v1/account/email/activate?email=" + account.email + "&key=" + account.ticket;
        server.store("account_mails").put(account.email, link);
        System.out.println("backend: activation mail to " + account.email + ": " + link);
    }

    private synchronized Account create(String channel) {
        Account account = new Account();
        account.userid = String.valueOf(nextUid++);
        account.showUid = "U" + account.userid;
        account.channel = channel;
        server.store("accounts").put(account.userid, account);
        return account;
    }

    private Iterable<Account> accounts() {
        java.util.List<Account> list = new java.util.ArrayList<>();
        for (Object o : server.store("accounts").values()) {
            list.add((Account) o);
        }
        return list;
    }

    private Account byUid(String uid) {
        return uid == null ? null : (Account) server.store("accounts").get(uid);
    }

    private Account bySession(String uid, String utoken) {
        Account account = byUid(uid);
        return account != null && account.utoken != null && account.utoken.equals(utoken) ? account : null;
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts()) {
            if (!isEmpty(mobile) && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account account : accounts()) {
            if (!isEmpty(email) && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
