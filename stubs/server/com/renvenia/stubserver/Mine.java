package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;
import com.renvenia.stubserver.StandInServer.Ok;
import com.renvenia.stubserver.StandInServer.Refusal;
import com.renvenia.stubserver.StandInServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in API server (see {@link StandInServer}): the Mine tab's own calls: the study card (common/getClass,
 * user/studentActivation), feedback, the service agreement's page (h5/agreement/info) and the official website's page
 * ("/"). The seed's "mine" block holds the districts with their schools and grades, the study cards not yet used and the
 * agreement's and the website's HTML. (Teacher
 * authentication is in {@link Accounts}.)
 */
final class Mine {

    /** Every district, school and grade by its id (ids are unique across the three levels). */
    private static final Map<String, Map<String, Object>> places = new ConcurrentHashMap<>();
    /** The getClass tree: top = the districts, other = "key_" + a district's or school's id → its schools or grades. */
    private static final Map<String, Object> tree = new LinkedHashMap<>();
    /** The deadline of each seed card by its number ("0" for no end). */
    private static final Map<String, String> cards = new ConcurrentHashMap<>();
    /** The user_id that activated each used card, by card number. */
    private static final Map<String, String> usedBy = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();

    private Mine() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed, Map<String, Call> calls) {
        Map<String, Object> mine = (Map<String, Object>) seed.get("mine");
        Map<String, List<Map<String, Object>>> other = new LinkedHashMap<>();
        tree.put("top", addPlaces(StandInServer.seedList(mine, "districts"), "0", "schools", other));
        tree.put("other", other);
        for (Map<String, Object> card : StandInServer.seedList(mine, "cards")) {
            cards.put(String.valueOf(card.get("card_id")), String.valueOf(card.get("deadline")));
        }
        calls.put("common/getClass", r -> tree);
        calls.put("user/studentActivation", Mine::studentActivation);
        calls.put("feedback/add", Mine::addFeedback);
        calls.put("/h5/agreement/info", r -> mine.get("agreement"));
        calls.put("/", r -> mine.get("website"));
    }

    /** The places as the app lists them ({id, parentId, name}); their children (under childKey) go into other. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> addPlaces(List<Map<String, Object>> seedPlaces, String parentId,
                                                       String childKey, Map<String, List<Map<String, Object>>> other) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> place : seedPlaces) {
            String id = String.valueOf(place.get("id"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id);
            item.put("parentId", parentId);
            item.put("name", place.get("name"));
            places.put(id, item);
            list.add(item);
            if (childKey != null) {
                other.put("key_" + id, addPlaces(StandInServer.seedList(place, childKey), id,
                        "schools".equals(childKey) ? "grades" : null, other));
            }
        }
        return list;
    }

    /** The place with this id under the given parent, or a refusal. */
    private static Map<String, Object> place(String id, String parentId, String what) {
        Map<String, Object> place = places.get(id);
        if (place == null || !parentId.equals(place.get("parentId"))) {
            throw new Refusal(400, what + "不存在");
        }
        return place;
    }

    /**
     * ?token= {district, school, grade (may be empty), student_number, card_id}: an unused seed card makes the user an
     * approved student of that district, school and grade until the card's deadline.
     */
    private static synchronized Object studentActivation(Request r) {
        Map<String, Object> me = Accounts.user(r);
        Map<String, Object> district = place(r.need("district"), "0", "区域");
        Map<String, Object> school = place(r.need("school"), (String) district.get("id"), "学校");
        String gradeId = r.params.getOrDefault("grade", "").trim();
        Object grade = gradeId.isEmpty() ? "" : place(gradeId, (String) school.get("id"), "年级").get("name");
        String card = r.need("card_id");
        if (!cards.containsKey(card)) {
            throw new Refusal(400, "激活码无效");
        } else if (usedBy.containsKey(card)) {
            throw new Refusal(400, "该学习卡已被使用");
        }
        usedBy.put(card, String.valueOf(me.get("user_id")));
        me.put("city", district.get("name"));
        me.put("school", school.get("name"));
        me.put("school_grade", grade);
        me.put("student_number", r.params.getOrDefault("student_number", "").trim());
        me.put("card_deadline", cards.get(card));
        me.put("approvalStatus", "approved");
        return new Ok("激活成功", null);
    }

    /** ?token= {content}: keeps the user's feedback. */
    private static Object addFeedback(Request r) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("user_id", Accounts.user(r).get("user_id"));
        item.put("content", r.need("content"));
        item.put("time", System.currentTimeMillis() / 1000);
        feedback.add(item);
        return new Ok("感谢您的反馈", null);
    }
}
