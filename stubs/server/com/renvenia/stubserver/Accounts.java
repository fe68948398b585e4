package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;
import com.renvenia.stubserver.StandInServer.Ok;
import com.renvenia.stubserver.StandInServer.Refusal;
import com.renvenia.stubserver.StandInServer.Request;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (see {@link StandInServer}): users, SMS codes and tokens, kept in
 * memory. A user is a map with the field names of the app's UserInfoObj plus its password; the
 * seed's "users" are there from the start, more come by user/register.
 */
final class Accounts {

    /** The fields of the app's UserInfoObj, in its order. */
    private static final List<String> FIELDS = List.of("about", "user_id", "faceImg", "city", "idcard", "point",
            "newNotificationNum", "approvalStatus", "verifiedMobile", "token", "title", "school", "backImg",
            "birthday", "school_grade", "gender", "signature", "truename", "roles", "card_deadline", "username",
            "student_number", "school_class");
    /** What user/editUserInfo may change. */
    private static final List<String> EDITABLE = List.of("username", "title", "gender", "about");

    private static final Map<String, Map<String, Object>> usersById = new ConcurrentHashMap<>();
    private static final Map<String, String> idsByPhone = new ConcurrentHashMap<>();
    private static final Map<String, String> idsByToken = new ConcurrentHashMap<>();
    /** The push device token each user's app uploaded last, by user_id. */
    private static final Map<String, String> deviceIds = new ConcurrentHashMap<>();
    /** The last code sent, keyed by sms_type + ":" + cell_number. */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int lastId;

    private Accounts() {
    }

    static void load(Map<String, Object> seed, Map<String, Call> calls) {
        for (Map<String, Object> user : StandInServer.seedList(seed, "users")) {
            add(user);
        }
        calls.put("common/sendSms", Accounts::sendSms);
        calls.put("user/register", Accounts::register);
        calls.put("user/login", Accounts::login);
        calls.put("user/forgotPassword", Accounts::forgotPassword);
        calls.put("user/getInfo", Accounts::getInfo);
        calls.put("user/editUserInfo", Accounts::editUserInfo);
        calls.put("devied/save", Accounts::saveDeviceId);
        calls.put("user/teacherAuthenticate", Accounts::teacherAuthenticate);
    }

    /** The user whose token the request carries; an unknown token is refused with code 100. */
    static Map<String, Object> user(Request r) {
        String id = idsByToken.get(r.params.getOrDefault("token", ""));
        if (id == null) {
            throw new Refusal(100, "登录已失效，请重新登录");
        }
        return usersById.get(id);
    }

    /** The token's user, or null for a call that the app sends with an empty token; an unknown token is refused with code 100. */
    static Map<String, Object> optionalUser(Request r) {
        return r.params.getOrDefault("token", "").isEmpty() ? null : user(r);
    }

    /** The user with this user_id, or null. */
    static Map<String, Object> byId(String id) {
        return id == null ? null : usersById.get(id);
    }

    /** The push device token that the user's app uploaded last, or null. */
    static String deviceId(String userId) {
        return deviceIds.get(userId);
    }

    /** The code last sent to this number for this purpose (what the phone would show), or null. */
    static String smsCode(String smsType, String phone) {
        return smsCodes.get(smsType + ":" + phone);
    }

    private static synchronized Map<String, Object> add(Map<String, Object> fields) {
        Map<String, Object> user = new LinkedHashMap<>();
        for (String field : FIELDS) {
            user.put(field, "");
        }
        user.putAll(fields);
        String id = String.valueOf(user.get("user_id"));
        if (id.isEmpty()) {
            id = String.valueOf(lastId + 1);
            user.put("user_id", id);
        }
        lastId = Math.max(lastId, Integer.parseInt(id));
        usersById.put(id, user);
        idsByPhone.put(String.valueOf(user.get("verifiedMobile")), id);
        return user;
    }

    /** The user as the app reads it: without password, with the given token. */
    private static Map<String, Object> view(Map<String, Object> user, String token) {
        Map<String, Object> data = new LinkedHashMap<>(user);
        data.remove("password");
        data.put("token", token);
        return data;
    }

    private static Map<String, Object> logIn(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        idsByToken.put(token, String.valueOf(user.get("user_id")));
        return view(user, token);
    }

    private static String checkCode(Request r, String smsType) {
        String phone = r.need("cell_number");
        String code = r.need("sms_code");
        if (!code.equals(smsCodes.get(smsType + ":" + phone))) {
            throw new Refusal(400, "验证码错误");
        }
        return phone;
    }

    private static String checkPassword(String password) {
        if (password.length() < 6) {
            throw new Refusal(400, "密码至少6位");
        }
        return password;
    }

    /** {sms_type: register | forget_password, cell_number}: makes a code for that number and keeps it. */
    private static Object sendSms(Request r) {
        String type = r.need("sms_type");
        String phone = r.need("cell_number");
        boolean known = idsByPhone.containsKey(phone);
        if ("register".equals(type) && known) {
            throw new Refusal(400, "该手机号已注册");
        } else if ("forget_password".equals(type) && !known) {
            throw new Refusal(400, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + phone, code);
        System.out.println("[stand-in server] SMS to " + phone + ": " + code);
        return new Ok("验证码已发送", null);
    }

    /** {cell_number, sms_code, password, user_type: 0 student | 1 teacher}: a new user, logged in. */
    private static Object register(Request r) {
        String phone = checkCode(r, "register");
        String password = checkPassword(r.need("password"));
        String role = r.need("user_type");
        if (idsByPhone.containsKey(phone)) {
            throw new Refusal(400, "该手机号已注册");
        }
        smsCodes.remove("register:" + phone);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("verifiedMobile", phone);
        fields.put("password", password);
        fields.put("roles", role);
        fields.put("point", "0");
        fields.put("newNotificationNum", "0");
        return new Ok("注册成功", logIn(add(fields)));
    }

    /** {mobile, password}: the user with a new token. */
    private static Object login(Request r) {
        String id = idsByPhone.get(r.need("mobile"));
        if (id == null) {
            throw new Refusal(400, "该手机号未注册");
        }
        Map<String, Object> user = usersById.get(id);
        if (!r.need("password").equals(user.get("password"))) {
            throw new Refusal(400, "密码错误");
        }
        return new Ok("登录成功", logIn(user));
    }

    /** {cell_number, sms_code, password, repeat_password}: sets a new password. */
    private static Object forgotPassword(Request r) {
        String phone = checkCode(r, "forget_password");
        String password = checkPassword(r.need("password"));
        if (!password.equals(r.need("repeat_password"))) {
            throw new Refusal(400, "两次输入的密码不一致");
        }
        smsCodes.remove("forget_password:" + phone);
        usersById.get(idsByPhone.get(phone)).put("password", password);
        return new Ok("密码已重置，请登录", null);
    }

    /** ?token= {user_id (optional)}: the token's own user, or the one named by user_id (without its token). */
    private static Object getInfo(Request r) {
        Map<String, Object> me = user(r);
        String id = r.opt("user_id");
        if (id == null || id.isEmpty() || id.equals(me.get("user_id"))) {
            return view(me, r.params.get("token"));
        }
        Map<String, Object> other = usersById.get(id);
        if (other == null) {
            throw new Refusal(400, "用户不存在");
        }
        return view(other, "");
    }

    /** ?token= {username | title | gender | about}: changes those fields of the token's user. */
    private static Object editUserInfo(Request r) {
        Map<String, Object> me = user(r);
        Map<String, Object> changes = new LinkedHashMap<>();
        for (String field : EDITABLE) {
            if (r.params.containsKey(field)) {
                changes.put(field, r.params.get(field));
            }
        }
        if (changes.isEmpty()) {
            throw new Refusal(400, "没有要修改的内容");
        }
        me.putAll(changes);
        return new Ok("修改成功", null);
    }

    /** ?token= {truename, idcard, faceImg, backImg}: keeps the teacher's details and certificates, to be reviewed ("unapprove"). */
    private static Object teacherAuthenticate(Request r) {
        Map<String, Object> me = user(r);
        Map<String, Object> details = new LinkedHashMap<>();
        for (String field : List.of("truename", "idcard", "faceImg", "backImg")) {
            details.put(field, r.need(field));
        }
        me.putAll(details);
        me.put("approvalStatus", "unapprove");
        return new Ok("提交成功，请等待审核", null);
    }

    /** ?token= {devied_id}: keeps the push device token of the token's user. */
    private static Object saveDeviceId(Request r) {
        deviceIds.put(String.valueOf(user(r).get("user_id")), r.need("devied_id"));
        return null;
    }
}
