package com.renvenia.stubserver;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvenia.stubserver.StandInServer.Call;
import com.renvenia.stubserver.StandInServer.Ok;
import com.renvenia.stubserver.StandInServer.Refusal;
import com.renvenia.stubserver.StandInServer.Request;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (see {@link StandInServer}): the question bank (question/*): tests, their questions, favourites, submissions and scores.
 * The seed's "questionBank" block holds the banners, the three icons and the tests; a test holds its
 * questions, each with its options, the right ones marked "right": true, its points, reference answer
 * and explanation. Start times, favourites and submissions are kept in memory per user.
 */
final class QuestionBank {

    /** A kept submission: the report card that question/getScore answers and the options chosen per question. */
    private static final class Submission {
        final Map<String, Object> card;
        final Map<String, Set<String>> chosen;

        Submission(Map<String, Object> card, Map<String, Set<String>> chosen) {
            this.card = card;
            this.chosen = chosen;
        }
    }

    private static List<Map<String, Object>> banners;
    private static Object icons;
    private static List<Map<String, Object>> tests;
    private static final Map<String, Map<String, Object>> testsById = new LinkedHashMap<>();
    private static final Map<String, Map<String, Object>> questionsById = new LinkedHashMap<>();
    /** By user_id + ":" + test id. */
    private static final Map<String, String> startTimes = new ConcurrentHashMap<>();
    private static final Map<String, Submission> submissions = new ConcurrentHashMap<>();
    /** Favourite question ids by user_id. */
    private static final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
    /** Submissions so far by test id. */
    private static final Map<String, Integer> trainings = new ConcurrentHashMap<>();

    private QuestionBank() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed, Map<String, Call> calls) {
        Map<String, Object> block = (Map<String, Object>) seed.get("questionBank");
        banners = StandInServer.seedList(block, "banners");
        icons = block.get("icons");
        tests = StandInServer.seedList(block, "tests");
        for (Map<String, Object> test : tests) {
            testsById.put((String) test.get("id"), test);
            for (Map<String, Object> question : questions(test)) {
                questionsById.put((String) question.get("id"), question);
            }
        }
        calls.put("question/getBanner", r -> banners);
        // The icons are the same for everyone.
        calls.put("question/getBannerList", r -> icons);
        calls.put("question/lists", QuestionBank::lists);
        calls.put("question/info", r -> view(test(r.need("id")), null));
        calls.put("question/setStartTime", QuestionBank::setStartTime);
        calls.put("question/questionInfo", QuestionBank::questionInfo);
        calls.put("question/addFavorite", r -> favorite(r, true));
        calls.put("question/delFavorite", r -> favorite(r, false));
        calls.put("question/answer", QuestionBank::answer);
        calls.put("question/getScore", r -> submission(Accounts.user(r), test(r.need("category_id"))).card);
        calls.put("question/analysis", QuestionBank::analysis);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> questions(Map<String, Object> test) {
        return (List<Map<String, Object>>) test.get("questions");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> options(Map<String, Object> question) {
        return (List<Map<String, Object>>) question.get("option");
    }

    private static Map<String, Object> test(String id) {
        Map<String, Object> test = testsById.get(id);
        if (test == null) {
            throw new Refusal(400, "试题不存在");
        }
        return test;
    }

    private static String key(Map<String, Object> user, String testId) {
        return user.get("user_id") + ":" + testId;
    }

    private static String points(BigDecimal points) {
        return points.stripTrailingZeros().toPlainString();
    }

    /** The test as TestInfoObj reads it: without its questions, with its count, points, time limit text and the user's is_finish. */
    private static Map<String, Object> view(Map<String, Object> test, Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(test);
        view.remove("questions");
        BigDecimal score = BigDecimal.ZERO;
        for (Map<String, Object> question : questions(test)) {
            score = score.add(new BigDecimal((String) question.get("score")));
        }
        int limit = ((Number) test.get("time_limit")).intValue();
        String id = (String) test.get("id");
        view.put("num", String.valueOf(questions(test).size()));
        view.put("score", points(score));
        view.put("time_limit_str", limit == 0 ? "不限时" : limit / 60 + "分钟");
        view.put("train_num", String.valueOf(trainings.getOrDefault(id, 0)));
        view.put("is_finish", user != null && submissions.containsKey(key(user, id)) ? 1 : 0);
        return view;
    }

    /** ?token= (optional) {is_hot 1 for the hot ones, type, period_id, class_id, target_id, page, page_size}. */
    private static Object lists(Request r) {
        Map<String, Object> user = Accounts.optionalUser(r);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> test : tests) {
            if (("1".equals(r.opt("is_hot")) && !"1".equals(test.get("is_hot")))
                    || !matches(r, test, "type") || !matches(r, test, "period_id")
                    || !matches(r, test, "class_id") || !matches(r, test, "target_id")) {
                continue;
            }
            found.add(view(test, user));
        }
        return StandInServer.page(r, found);
    }

    private static boolean matches(Request r, Map<String, Object> test, String field) {
        String wanted = r.opt(field);
        return wanted == null || wanted.isEmpty() || wanted.equals(test.get(field));
    }

    /** ?token= {category_id}: the time the user starts the test now, kept until the answer. */
    private static Object setStartTime(Request r) {
        Map<String, Object> user = Accounts.user(r);
        String id = (String) test(r.need("category_id")).get("id");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        startTimes.put(key(user, id), now);
        return now;
    }

    /** A question as QuestionInfoObj reads it (without its right options, answer and explanation) with the user's is_favorite. */
    private static Map<String, Object> question(Map<String, Object> question, Map<String, Object> user, String testId) {
        Map<String, Object> view = new LinkedHashMap<>();
        for (String field : new String[] {"id", "stem", "type", "score"}) {
            view.put(field, question.get(field));
        }
        view.put("category_id", testId);
        view.put("is_favorite", favorites.getOrDefault((String) user.get("user_id"), Set.of()).contains(question.get("id")) ? 1 : 0);
        List<Map<String, Object>> options = new ArrayList<>();
        int seq = 0;
        for (Map<String, Object> option : options(question)) {
            Map<String, Object> shown = new LinkedHashMap<>(option);
            shown.remove("right");
            shown.put("question_id", question.get("id"));
            shown.put("seq", String.valueOf(++seq));
            options.add(shown);
        }
        view.put("option", options);
        return view;
    }

    /** ?token= {id}: the test's questions. */
    private static Object questionInfo(Request r) {
        Map<String, Object> user = Accounts.user(r);
        Map<String, Object> test = test(r.need("id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> question : questions(test)) {
            list.add(question(question, user, (String) test.get("id")));
        }
        return list;
    }

    /** ?token= {question_id}: marks or unmarks the question as a favourite of the user. */
    private static Object favorite(Request r, boolean add) {
        String userId = (String) Accounts.user(r).get("user_id");
        String id = r.need("question_id");
        if (!questionsById.containsKey(id)) {
            throw new Refusal(400, "题目不存在");
        }
        Set<String> ids = favorites.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
        if (add) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
        return new Ok(add ? "收藏成功" : "已取消收藏", null);
    }

    private static Set<String> rightOptions(Map<String, Object> question) {
        Set<String> right = new HashSet<>();
        for (Map<String, Object> option : options(question)) {
            if (Boolean.TRUE.equals(option.get("right"))) {
                right.add((String) option.get("id"));
            }
        }
        return right;
    }

    /**
     * ?token= {category_id, start_time, answer: [{question_id, option: [option ids]}] as JSON}: scores each question of the
     * started test (its points when exactly its right options are chosen) and keeps the result in place of the user's last one.
     */
    private static Object answer(Request r) {
        Map<String, Object> user = Accounts.user(r);
        Map<String, Object> test = test(r.need("category_id"));
        String key = key(user, (String) test.get("id"));
        if (!startTimes.containsKey(key)) {
            throw new Refusal(400, "请先开始答题");
        }
        List<Map<String, Object>> answers;
        try {
            answers = StandInServer.GSON.fromJson(r.need("answer"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (JsonParseException e) {
            throw new Refusal(400, "答案格式错误");
        }
        Map<String, Set<String>> chosen = new LinkedHashMap<>();
        for (Map<String, Object> answer : answers) {
            Map<String, Object> question = questionsById.get(String.valueOf(answer.get("question_id")));
            if (question == null || !questions(test).contains(question)) {
                throw new Refusal(400, "题目不属于这套试题: " + answer.get("question_id"));
            }
            Set<String> options = new HashSet<>();
            for (Object option : answer.get("option") instanceof List ? (List<?>) answer.get("option") : List.of()) {
                options.add(String.valueOf(option));
            }
            chosen.put((String) question.get("id"), options);
        }
        BigDecimal score = BigDecimal.ZERO;
        int right = 0;
        int wrong = 0;
        int none = 0;
        List<Map<String, Object>> cells = new ArrayList<>();
        for (Map<String, Object> question : questions(test)) {
            Set<String> options = chosen.getOrDefault(question.get("id"), Set.of());
            int isRight;
            if (options.isEmpty()) {
                isRight = 2;
                none++;
            } else if (options.equals(rightOptions(question))) {
                isRight = 1;
                right++;
                score = score.add(new BigDecimal((String) question.get("score")));
            } else {
                isRight = 0;
                wrong++;
            }
            Map<String, Object> cell = new LinkedHashMap<>();
            cell.put("is_right", isRight);
            cell.put("question_id", question.get("id"));
            cells.add(cell);
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("score", points(score));
        card.put("right_num", right);
        card.put("error_num", wrong);
        card.put("null_num", none);
        card.put("all_question_num", questions(test).size());
        card.put("opt", cells);
        submissions.put(key, new Submission(card, chosen));
        trainings.merge((String) test.get("id"), 1, Integer::sum);
        return new Ok("提交成功", null);
    }

    /** The user's kept submission for the test. */
    private static Submission submission(Map<String, Object> user, Map<String, Object> test) {
        Submission submission = submissions.get(key(user, (String) test.get("id")));
        if (submission == null) {
            throw new Refusal(400, "还没有提交这套试题的答案");
        }
        return submission;
    }

    /** ?token= {category_id}: each question with its right options, reference answer and explanation, and the user's chosen options. */
    private static Object analysis(Request r) {
        Map<String, Object> user = Accounts.user(r);
        Map<String, Object> test = test(r.need("category_id"));
        if (!"1".equals(test.get("is_analysis"))) {
            throw new Refusal(400, "这套试题没有答案解析");
        }
        Submission submission = submission(user, test);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> question : questions(test)) {
            Map<String, Object> view = question(question, user, (String) test.get("id"));
            Set<String> chosen = submission.chosen.getOrDefault(question.get("id"), Set.of());
            List<String> makes = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> option : options(question)) {
                if (Boolean.TRUE.equals(option.get("right"))) {
                    makes.add((String) option.get("opt_make"));
                    ids.add((String) option.get("id"));
                }
            }
            for (Object shown : (List<?>) view.get("option")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> option = (Map<String, Object>) shown;
                option.put("is_select", chosen.contains(option.get("id")) ? 1 : 0);
            }
            view.put("right_make", String.join(",", makes));
            view.put("right_opt_id", String.join(",", ids));
            view.put("answer", question.get("answer"));
            view.put("analysis", question.get("analysis"));
            list.add(view);
        }
        return list;
    }
}
