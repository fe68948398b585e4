package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;
import com.renvenia.stubserver.StandInServer.Ok;
import com.renvenia.stubserver.StandInServer.Refusal;
import com.renvenia.stubserver.StandInServer.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in API server (see {@link StandInServer}): questions and answers (inquiry/*) and several pictures uploaded together (common/moreUploadImg).
 * Questions and answers are kept in memory, newest first, with the field names of the app's
 * AskAnswerObj and AnswerObj; the seed's "inquiries" block holds the first ones. Asker and answerer
 * names, avatars and is_teacher come from the user's current profile, answer_num from the answers
 * kept, a new question's stage, grade and subject names from the category tree.
 */
final class Inquiries {

    /**
     * The cover kept for a question asked with a video and no picture: a real backend grabs a frame of the video;
     * this plain placeholder picture stands in for that frame.
     */
    private static final String VIDEO_COVER = "/inquiries/video-cover.png";
    /** The languages AddQuestionActivity offers, by lan_id. */
    private static final Map<String, String> LANGUAGES = Map.of("52", "汉语", "1", "蒙语");

    /** Category names by id, from the tree that common/getCategory answers (the seed's courses block). */
    private static final Map<String, String> categoryNames = new HashMap<>();
    private static final List<Map<String, Object>> questions = new ArrayList<>();
    private static final List<Map<String, Object>> answers = new ArrayList<>();
    private static int lastQuestionId;
    private static int lastAnswerId;

    private Inquiries() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed, Map<String, Call> calls) {
        Map<String, Object> block = (Map<String, Object>) seed.get("inquiries");
        for (Map<String, Object> question : StandInServer.seedList(block, "questions")) {
            questions.add(0, new LinkedHashMap<>(question));
            lastQuestionId = Math.max(lastQuestionId, Integer.parseInt((String) question.get("id")));
        }
        for (Map<String, Object> answer : StandInServer.seedList(block, "answers")) {
            answers.add(0, new LinkedHashMap<>(answer));
            lastAnswerId = Math.max(lastAnswerId, Integer.parseInt((String) answer.get("id")));
        }
        Map<String, Object> courses = (Map<String, Object>) seed.getOrDefault("courses", Map.of());
        for (Object tree : ((Map<String, Object>) courses.getOrDefault("categories", Map.of())).values()) {
            List<Object> nodes = new ArrayList<>((List<Object>) ((Map<String, Object>) tree).getOrDefault("top", List.of()));
            ((Map<String, Object>) ((Map<String, Object>) tree).getOrDefault("other", Map.of())).values().forEach(l -> nodes.addAll((List<Object>) l));
            for (Object node : nodes) {
                categoryNames.put((String) ((Map<String, Object>) node).get("id"), (String) ((Map<String, Object>) node).get("name"));
            }
        }
        calls.put("inquiry/lists", Inquiries::lists);
        calls.put("inquiry/info", Inquiries::info);
        calls.put("inquiry/answerLists", Inquiries::answerLists);
        calls.put("inquiry/add", Inquiries::add);
        calls.put("inquiry/answer", Inquiries::answer);
        calls.put("inquiry/del", Inquiries::del);
        calls.put("inquiry/delAnswer", Inquiries::delAnswer);
        calls.put("common/moreUploadImg", Inquiries::moreUploadImg);
    }

    /**
     * ?token= {type: "0" all (default) | "1" the caller's | "2" those user_id (default the caller) answered, is_recom, page, page_size}.
     * The token may be empty for type "0".
     */
    private static synchronized Object lists(Request r) {
        Map<String, Object> me = Accounts.optionalUser(r);
        String type = r.opt("type") == null || r.opt("type").isEmpty() ? "0" : r.opt("type");
        String userId = "0".equals(type) ? null : me == null ? null : String.valueOf(me.get("user_id"));
        if ("2".equals(type) && r.opt("user_id") != null && !r.opt("user_id").isEmpty()) {
            userId = r.opt("user_id");
        } else if (!"0".equals(type) && me == null) {
            Accounts.user(r);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> question : questions) {
            Map<String, Object> myAnswer = "2".equals(type) ? latestAnswer(question.get("id"), userId) : null;
            if ("1".equals(type) && !question.get("userId").equals(userId) || "2".equals(type) && myAnswer == null
                    || "1".equals(r.opt("is_recom")) && !"1".equals(question.get("is_recom"))) {
                continue;
            }
            found.add(view(question, myAnswer));
        }
        return StandInServer.page(r, found);
    }

    /** {id}: the question. */
    private static synchronized Object info(Request r) {
        return view(question(r.need("id")), null);
    }

    /** {id, page, page_size}: the question's answers, newest first. */
    private static synchronized Object answerLists(Request r) {
        String id = question(r.need("id")).get("id").toString();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> answer : answers) {
            if (answer.get("qid").equals(id)) {
                Map<String, Object> view = new LinkedHashMap<>(answer);
                putUser(view, answer.get("userId"));
                found.add(view);
            }
        }
        return StandInServer.page(r, found);
    }

    /** ?token= {lan_id, one_cid, second_cid, third_cid, content, video?, audio?, pic (paths joined by commas)?}; a video gets a cover. */
    private static synchronized Object add(Request r) {
        Map<String, Object> me = Accounts.user(r);
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", String.valueOf(++lastQuestionId));
        question.put("userId", me.get("user_id"));
        question.put("content", r.need("content"));
        question.put("lan_id", r.need("lan_id"));
        question.put("lan_name", LANGUAGES.getOrDefault(r.opt("lan_id"), ""));
        String[] names = {"one_name", "second_name", "third_name"};
        String[] ids = {"one_cid", "second_cid", "third_cid"};
        for (int i = 0; i < ids.length; i++) {
            question.put(ids[i], r.need(ids[i]));
            question.put(names[i], categoryNames.getOrDefault(r.need(ids[i]), ""));
        }
        String video = r.params.getOrDefault("video", "");
        question.put("video", video);
        question.put("audio", r.params.getOrDefault("audio", ""));
        String pic = r.opt("pic");
        question.put("pic", pic != null && !pic.isEmpty() ? Arrays.asList(pic.split(","))
                : video.isEmpty() ? List.of() : List.of(VIDEO_COVER));
        question.put("add_time", now());
        question.put("is_recom", "0");
        questions.add(0, question);
        return new Ok("提问成功", null);
    }

    /** ?token= {id, content, pic?, audio?}. */
    private static synchronized Object answer(Request r) {
        Map<String, Object> me = Accounts.user(r);
        String id = question(r.need("id")).get("id").toString();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", String.valueOf(++lastAnswerId));
        answer.put("qid", id);
        answer.put("userId", me.get("user_id"));
        answer.put("content", r.need("content"));
        String pic = r.opt("pic");
        answer.put("pic", pic == null || pic.isEmpty() ? List.of() : List.of(pic));
        answer.put("audio", r.params.getOrDefault("audio", ""));
        answer.put("add_time", now());
        answers.add(0, answer);
        return new Ok("回答成功", null);
    }

    /** ?token= {id}: deletes the caller's own question and its answers. */
    private static synchronized Object del(Request r) {
        Map<String, Object> me = Accounts.user(r);
        Map<String, Object> question = question(r.need("id"));
        if (!question.get("userId").equals(me.get("user_id"))) {
            throw new Refusal(400, "只能删除自己的提问");
        }
        questions.remove(question);
        answers.removeIf(answer -> answer.get("qid").equals(question.get("id")));
        return new Ok("删除成功", null);
    }

    /** ?token= {id}: deletes the caller's own answer. */
    private static synchronized Object delAnswer(Request r) {
        Map<String, Object> me = Accounts.user(r);
        String id = r.need("id");
        for (Map<String, Object> answer : answers) {
            if (answer.get("id").equals(id)) {
                if (!answer.get("userId").equals(me.get("user_id"))) {
                    throw new Refusal(400, "只能删除自己的回答");
                }
                answers.remove(answer);
                return new Ok("删除成功", null);
            }
        }
        throw new Refusal(400, "回答不存在");
    }

    /** Multipart parts image0, image1, …: each kept and served like common/uploadImg's; answers {path: [...]} in part order. */
    private static Object moreUploadImg(Request r) {
        List<Object> paths = new ArrayList<>();
        for (int i = 0; r.files.containsKey("image" + i); i++) {
            paths.add(((Map<?, ?>) StandInServer.upload(r, "image" + i, "picture", ".png")).get("path"));
        }
        if (paths.isEmpty()) {
            throw new Refusal(400, "请选择要上传的图片(image0)");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("path", paths);
        return data;
    }

    private static Map<String, Object> question(String id) {
        for (Map<String, Object> question : questions) {
            if (question.get("id").equals(id)) {
                return question;
            }
        }
        throw new Refusal(400, "问题不存在");
    }

    /** The latest answer of this user to this question, or null. */
    private static Map<String, Object> latestAnswer(Object qid, String userId) {
        for (Map<String, Object> answer : answers) {
            if (answer.get("qid").equals(qid) && answer.get("userId").equals(userId)) {
                return answer;
            }
        }
        return null;
    }

    /** The question as the app reads it: with its asker, its answer count and, for type "2", my_answer. */
    private static Map<String, Object> view(Map<String, Object> question, Map<String, Object> myAnswer) {
        Map<String, Object> view = new LinkedHashMap<>(question);
        putUser(view, question.get("userId"));
        view.put("answer_num", String.valueOf(answers.stream().filter(a -> a.get("qid").equals(question.get("id"))).count()));
        if (myAnswer != null) {
            Map<String, Object> mine = new LinkedHashMap<>();
            for (String field : List.of("audio", "add_time", "content", "video", "pic")) {
                mine.put(field, myAnswer.get(field));
            }
            view.put("my_answer", mine);
        }
        return view;
    }

    private static void putUser(Map<String, Object> view, Object userId) {
        Map<String, Object> user = Accounts.byId(String.valueOf(userId));
        view.put("user_name", user == null ? "" : user.get("username"));
        view.put("user_avatar", user == null ? "" : user.get("title"));
        view.put("is_teacher", user != null && "1".equals(user.get("roles")) ? "1" : "0");
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
