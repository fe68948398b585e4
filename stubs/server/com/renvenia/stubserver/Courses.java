package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;
import com.renvenia.stubserver.StandInServer.Ok;
import com.renvenia.stubserver.StandInServer.Refusal;
import com.renvenia.stubserver.StandInServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (see {@link StandInServer}): courses and lessons (course/*), banners (banner/getList), the category tree (common/getCategory) and hot searches.
 * Courses, lessons, banners, categories, hot searches and the first comments come from the seed's "courses" block;
 * each user's start/finish per course (course/edit) and the comments sent (course/interactioAdd) are kept in memory.
 * A seed lesson's "begins_in" (minutes from the server's start, negative for the past) becomes its begin_time in seconds.
 */
final class Courses {

    /** The tree of each root id: {name, top: [..], other: {"key_" + parent id: [..]}}, items {id, parentId, name}. */
    private static Map<String, Object> categories = Map.of();
    /** Every category's name by id, for the period/grade/subject/language names of a course. */
    private static final Map<String, String> names = new LinkedHashMap<>();
    private static List<Map<String, Object>> courses = List.of();
    private static List<Map<String, Object>> banners = List.of();
    private static List<Map<String, Object>> hotSearch = List.of();
    /** Comments per lesson id, newest first: {user_id, content, createdTime}. */
    private static final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    /** Per user_id, per course_id: {status: start | finish, time: when last touched}. */
    private static final Map<String, Map<String, Map<String, Object>>> learning = new ConcurrentHashMap<>();

    private Courses() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed, Map<String, Call> calls) {
        Map<String, Object> block = (Map<String, Object>) seed.get("courses");
        categories = (Map<String, Object>) block.get("categories");
        for (Map.Entry<String, Object> root : categories.entrySet()) {
            Object tree = root.getValue();
            names.put(root.getKey(), (String) ((Map<String, Object>) tree).get("name"));
            List<Object> lists = new ArrayList<>(((Map<String, Object>) ((Map<String, Object>) tree).get("other")).values());
            lists.add(((Map<String, Object>) tree).get("top"));
            for (Object list : lists) {
                for (Map<String, Object> item : (List<Map<String, Object>>) list) {
                    names.put((String) item.get("id"), (String) item.get("name"));
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        courses = StandInServer.seedList(block, "courses");
        for (Map<String, Object> course : courses) {
            for (Map<String, Object> lesson : lessons(course)) {
                lesson.putIfAbsent("createdTime", course.get("createdTime"));
                Object beginsIn = lesson.remove("begins_in");
                lesson.put("begin_time", beginsIn == null ? 0L : now + ((Number) beginsIn).longValue() * 60);
            }
        }
        banners = StandInServer.seedList(block, "banners");
        hotSearch = StandInServer.seedList(block, "hotSearch");
        for (Map<String, Object> comment : StandInServer.seedList(block, "comments")) {
            comments.computeIfAbsent((String) comment.get("lesson_id"), k -> new ArrayList<>()).add(new LinkedHashMap<>(comment));
        }
        for (List<Map<String, Object>> list : comments.values()) {
            list.sort(Comparator.comparing((Map<String, Object> c) -> ((Number) c.get("createdTime")).longValue()).reversed());
        }
        calls.put("banner/getList", Courses::banners);
        calls.put("common/getCategory", r -> {
            Object tree = categories.get(r.need("id"));
            if (tree == null) {
                throw new Refusal(400, "没有这个分类");
            }
            return tree;
        });
        calls.put("course/getList", Courses::list);
        calls.put("course/liveList", Courses::liveList);
        calls.put("course/hotSearch", r -> hotSearch);
        calls.put("course/show", Courses::show);
        calls.put("course/edit", Courses::edit);
        calls.put("course/userList", Courses::userList);
        calls.put("course/chapter", r -> lessonView(lesson(r.need("lesson_id")), null));
        calls.put("course/interactionList", Courses::interactionList);
        calls.put("course/interactioAdd", Courses::interactionAdd);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lessons(Map<String, Object> course) {
        return (List<Map<String, Object>>) course.get("lessons");
    }

    private static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static Map<String, Object> course(String id) {
        for (Map<String, Object> course : courses) {
            if (course.get("course_id").equals(id)) {
                return course;
            }
        }
        throw new Refusal(400, "课程不存在");
    }

    private static Map<String, Object> lesson(String id) {
        for (Map<String, Object> course : courses) {
            for (Map<String, Object> lesson : lessons(course)) {
                if (lesson.get("lesson_id").equals(id)) {
                    return lesson;
                }
            }
        }
        throw new Refusal(400, "课时不存在");
    }

    /** {type} the banners of a place (2 home, 3 course tab), or {id} the one banner with that id. */
    private static Object banners(Request r) {
        String id = r.opt("id");
        String type = r.opt("type");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> banner : banners) {
            if (id != null && !id.isEmpty() ? id.equals(banner.get("id")) : text(banner, "type").equals(type)) {
                found.add(banner);
            }
        }
        return found;
    }

    /** Whether the course has this value under key, when a value is given. */
    private static boolean matches(Request r, String param, Map<String, Object> course, String key) {
        String wanted = r.opt(param);
        return wanted == null || wanted.trim().isEmpty() || wanted.trim().equals(text(course, key));
    }

    /**
     * The courses that every given filter matches, newest first, paged: categoryId, period_id, grade_id, subject_id,
     * special_language_id, special_cid, type, user_id (or userId), recommended 1, is_special 1 (0 is the app's
     * request default, sent by every search, so it filters nothing), keyword (in the title or the teacher's name).
     */
    private static Object list(Request r) {
        String keyword = r.opt("keyword") == null ? "" : r.opt("keyword").trim().toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> course : courses) {
            if (matches(r, "categoryId", course, "categoryId") && matches(r, "period_id", course, "period_id")
                    && matches(r, "grade_id", course, "grade_id") && matches(r, "subject_id", course, "subject_id")
                    && matches(r, "special_language_id", course, "special_language_id")
                    && matches(r, "special_cid", course, "special_cid") && matches(r, "type", course, "type")
                    && matches(r, "user_id", course, "user_id") && matches(r, "userId", course, "user_id")
                    && (!"1".equals(r.opt("recommended")) || "1".equals(text(course, "recommended")))
                    && (!"1".equals(r.opt("is_special")) || "1".equals(text(course, "is_special")))
                    && (keyword.isEmpty() || text(course, "title").toLowerCase().contains(keyword)
                    || teacher(course, "username").toLowerCase().contains(keyword))) {
                found.add(course);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> c) -> ((Number) c.get("createdTime")).longValue()).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> course : StandInServer.page(r, found)) {
            items.add(item(course, null));
        }
        return items;
    }

    /** The live courses, the latest begin first (coming, then live, then ended), paged. */
    private static Object liveList(Request r) {
        List<Map<String, Object>> live = new ArrayList<>();
        for (Map<String, Object> course : courses) {
            if ("live".equals(course.get("type"))) {
                live.add(item(course, null));
            }
        }
        live.sort(Comparator.comparing((Map<String, Object> c) -> (Long) c.get("begin_time")).reversed());
        return StandInServer.page(r, live);
    }

    private static String teacher(Map<String, Object> course, String field) {
        Map<String, Object> user = Accounts.byId(text(course, "user_id"));
        return user == null ? "" : text(user, field);
    }

    /** A course as the lists read it (CourseInfoObj, CurriculumSearchParseInnerObj, LiveInfoObj): its first lesson's fields too. */
    private static Map<String, Object> item(Map<String, Object> course, String userId) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : List.of("course_id", "title", "subtitle", "cover", "type", "hitNum", "createdTime", "serializeMode")) {
            item.put(key, course.get(key));
        }
        item.put("username", teacher(course, "username"));
        item.put("head_img", teacher(course, "title"));
        item.put("userId", text(course, "user_id"));
        item.put("is_teacher", teacher(course, "roles").equals("1") ? "1" : "0");
        item.put("language", names.getOrDefault(text(course, "special_language_id"), names.get(text(course, "categoryId"))));
        item.put("period", names.get(text(course, "period_id")));
        item.put("grade", names.get(text(course, "grade_id")));
        item.put("subject", names.getOrDefault(text(course, "subject_id"), names.get(text(course, "special_cid"))));
        List<Map<String, Object>> lessons = lessons(course);
        if (!lessons.isEmpty()) {
            Map<String, Object> first = lessonView(lessons.get(0), null);
            first.keySet().removeAll(List.of("title", "createdTime"));
            item.putAll(first);
        }
        if (userId != null) {
            item.put("is_learn", status(userId, text(course, "course_id")));
        }
        return item;
    }

    /** A lesson as CurriculumDesInnerObj.InnerData and LessonParseInnerObj read it; is_learn is the caller's state of its course. */
    private static Map<String, Object> lessonView(Map<String, Object> lesson, String isLearn) {
        Map<String, Object> view = new LinkedHashMap<>();
        for (String key : List.of("lesson_id", "title", "file", "progressStatus", "replayStatus", "replayUrl", "pullUrl")) {
            view.put(key, lesson.getOrDefault(key, ""));
        }
        for (String key : List.of("begin_time", "is_book", "createdTime")) {
            view.put(key, lesson.getOrDefault(key, 0L));
        }
        if (isLearn != null) {
            view.put("is_learn", isLearn);
        }
        return view;
    }

    /** The user's state of a course: nostart, start or finish. */
    private static String status(String userId, String courseId) {
        Map<String, Object> record = learning.getOrDefault(userId, Map.of()).get(courseId);
        return record == null ? "nostart" : (String) record.get("status");
    }

    /** ?token= {course_id}: the course with its lessons; is_learn is the caller's state of the course (nostart without a token). */
    private static Object show(Request r) {
        Map<String, Object> me = Accounts.optionalUser(r);
        Map<String, Object> course = course(r.need("course_id"));
        String isLearn = me == null ? "nostart" : status(text(me, "user_id"), text(course, "course_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : List.of("title", "subtitle", "summary", "cover", "type", "hitNum", "createdTime", "serializeMode")) {
            data.put(key, course.get(key));
        }
        data.put("username", teacher(course, "username"));
        data.put("head_img", teacher(course, "title"));
        data.put("index", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> lesson : lessons(course)) {
            Map<String, Object> view = lessonView(lesson, isLearn);
            view.put("courseId", course.get("course_id"));
            list.add(view);
        }
        data.put("list", list);
        return data;
    }

    /** ?token= {id: course_id, status: start | finish}: keeps the caller's state of the course; a finished course stays finished. */
    private static Object edit(Request r) {
        String userId = text(Accounts.user(r), "user_id");
        String courseId = text(course(r.need("id")), "course_id");
        String status = r.need("status");
        if (!status.equals("start") && !status.equals("finish")) {
            throw new Refusal(400, "status 只能是 start 或 finish");
        }
        Map<String, Map<String, Object>> mine = learning.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
        synchronized (mine) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("status", "finish".equals(status(userId, courseId)) ? "finish" : status);
            record.put("time", System.nanoTime());
            mine.put(courseId, record);
        }
        return null;
    }

    /** ?token= {isLearned: 0 started and not finished | 1 finished, page, page_size}: the caller's courses, last touched first. */
    private static Object userList(Request r) {
        String userId = text(Accounts.user(r), "user_id");
        String wanted = "1".equals(r.opt("isLearned")) ? "finish" : "start";
        Map<String, Map<String, Object>> mine = learning.getOrDefault(userId, Map.of());
        List<String> ids = new ArrayList<>();
        synchronized (mine) {
            for (Map.Entry<String, Map<String, Object>> entry : mine.entrySet()) {
                if (wanted.equals(entry.getValue().get("status"))) {
                    ids.add(entry.getKey());
                }
            }
            ids.sort(Comparator.comparing((String id) -> (Long) mine.get(id).get("time")).reversed());
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : StandInServer.page(r, ids)) {
            items.add(item(course(id), userId));
        }
        return items;
    }

    /** ?token= {id: lesson_id, page, page_size}: the lesson's comments, newest first, with each writer's name and avatar. */
    private static Object interactionList(Request r) {
        Accounts.optionalUser(r);
        String lessonId = text(lesson(r.need("id")), "lesson_id");
        List<Map<String, Object>> list = comments.getOrDefault(lessonId, List.of());
        List<Map<String, Object>> all;
        synchronized (list) {
            all = new ArrayList<>(list);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> comment : StandInServer.page(r, all)) {
            Map<String, Object> writer = Accounts.byId(text(comment, "user_id"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("username", writer == null ? "" : writer.get("username"));
            item.put("head_img", writer == null ? "" : writer.get("title"));
            item.put("content", comment.get("content"));
            item.put("createdTime", comment.get("createdTime"));
            items.add(item);
        }
        return items;
    }

    /** ?token= {id: lesson_id, content}: adds the caller's comment to the lesson. */
    private static Object interactionAdd(Request r) {
        Map<String, Object> me = Accounts.user(r);
        String lessonId = text(lesson(r.need("id")), "lesson_id");
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("user_id", me.get("user_id"));
        comment.put("content", r.need("content"));
        comment.put("createdTime", System.currentTimeMillis() / 1000);
        List<Map<String, Object>> list = comments.computeIfAbsent(lessonId, k -> new ArrayList<>());
        synchronized (list) {
            list.add(0, comment);
        }
        return new Ok("评论成功", null);
    }
}
