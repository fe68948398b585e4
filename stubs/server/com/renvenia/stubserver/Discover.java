package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;
import com.renvenia.stubserver.StandInServer.Refusal;
import com.renvenia.stubserver.StandInServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (see {@link StandInServer}): the news feeds (find/*), articles and their pages (find/getArticle, article/lists, h5/article/index) and micro-lectures (weike/*).
 * The seed's "discover" block holds the lecture category tree (stage, grade, subject), the lectures, the feed items of
 * feeds 14 and 15, and the articles; hit counts start from the seed's and grow with each hit reported.
 */
final class Discover {

    private static List<Map<String, Object>> categories;
    private static List<Map<String, Object>> lectures;
    private static List<Map<String, Object>> feeds;
    private static List<Map<String, Object>> articles;
    /** Hits reported by find/updateHits, by id: the question, course or feed item that was opened. */
    private static final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private Discover() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, Object> seed, Map<String, Call> calls) {
        Map<String, Object> block = (Map<String, Object>) seed.get("discover");
        categories = StandInServer.seedList(block, "weikeCategories");
        lectures = StandInServer.seedList(block, "lectures");
        feeds = StandInServer.seedList(block, "feeds");
        articles = StandInServer.seedList(block, "articles");
        calls.put("weike/category", r -> categories);
        calls.put("weike/getList", Discover::lectures);
        calls.put("find/info", Discover::feed);
        calls.put("find/updateHits", r -> {
            hits.merge(r.need("id"), 1, Integer::sum);
            return null;
        });
        calls.put("find/upArticleHits", r -> {
            bump(readable(r.need("id")), "hits");
            return null;
        });
        calls.put("find/getArticle", r -> {
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> article : StandInServer.page(r, articles)) {
                page.add(article(article));
            }
            return page;
        });
        calls.put("article/lists", Discover::articlesOf);
        calls.put("/h5/article/index", Discover::articlePage);
    }

    /** One lecture by id, or the lectures of the chosen stage (grade), grade (class) and subject (course), newest first; an empty filter matches all. */
    private static Object lectures(Request r) {
        String id = r.opt("id");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> lecture : lectures) {
            if (id != null ? id.equals(lecture.get("wk_id"))
                    : matches(r, lecture, "grade") && matches(r, lecture, "class") && matches(r, lecture, "course")) {
                found.add(lecture);
            }
        }
        if (id == null) {
            return StandInServer.page(r, found);
        }
        if (found.isEmpty()) {
            throw new Refusal(400, "没有这个微课");
        }
        bump(found.get(0), "wk_click");
        return found;
    }

    private static boolean matches(Request r, Map<String, Object> lecture, String level) {
        String chosen = r.opt(level);
        return chosen == null || chosen.isEmpty() || chosen.equals(lecture.get(level));
    }

    /** The feed of this id (14 鸿雁头条, 15 今日关注), paged, each item with its hits so far. */
    private static Object feed(Request r) {
        String feed = r.need("id");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : feeds) {
            if (feed.equals(item.get("feed"))) {
                items.add(item);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> item : StandInServer.page(r, items)) {
            Map<String, Object> row = new LinkedHashMap<>(item);
            row.remove("feed");
            // the detail a row opens reports the hit with its own id: a question's, a course's, or the row's
            Object counted = "ask".equals(item.get("type")) ? item.get("sourceId")
                    : "video".equals(item.get("type")) ? item.get("course_id") : item.get("id");
            row.put("hits", String.valueOf(Long.parseLong((String) item.get("hits")) + hits.getOrDefault(counted, 0)));
            page.add(row);
        }
        return page;
    }

    /** An article by id, or a feed item that is an article of its own (sourceType and sourceId "0"); refused when there is none. */
    private static Map<String, Object> readable(String id) {
        for (Map<String, Object> article : articles) {
            if (id.equals(article.get("id"))) {
                return article;
            }
        }
        for (Map<String, Object> item : feeds) {
            if (id.equals(item.get("id")) && "article".equals(item.get("type"))
                    && "0".equals(item.get("sourceType")) && "0".equals(item.get("sourceId"))) {
                return item;
            }
        }
        throw new Refusal(400, "没有这篇文章");
    }

    private static synchronized void bump(Map<String, Object> item, String field) {
        item.put(field, String.valueOf(Long.parseLong(String.valueOf(item.get(field))) + 1));
    }

    /** An article as the featured list shows it, with its author's name. */
    private static Map<String, Object> article(Map<String, Object> article) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String field : List.of("id", "userId", "title", "picture", "source", "summary", "createdTime", "hits")) {
            row.put(field, article.get(field));
        }
        row.put("userName", authorName(article));
        return row;
    }

    private static String authorName(Map<String, Object> article) {
        Map<String, Object> author = Accounts.byId((String) article.get("userId"));
        return author == null ? "" : (String) author.get("username");
    }

    /** The articles of user_id, paged, for a signed-in user: with tags, hits and the first picture. */
    @SuppressWarnings("unchecked")
    private static Object articlesOf(Request r) {
        Accounts.user(r);
        String userId = r.need("user_id");
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> article : articles) {
            if (userId.equals(article.get("userId"))) {
                own.add(article);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> article : StandInServer.page(r, own)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", Integer.parseInt((String) article.get("id")));
            for (String field : List.of("title", "source", "userId", "hits", "createdTime", "tag")) {
                row.put(field, article.get(field));
            }
            List<String> pictures = (List<String>) article.get("picture");
            row.put("picture", pictures.isEmpty() ? "" : pictures.get(0));
            row.put("publishedTime", article.get("createdTime"));
            row.put("user_name", authorName(article));
            page.add(row);
        }
        return page;
    }

    /** The reader's page: the article's title, source and content as plain HTML. */
    private static Object articlePage(Request r) {
        Map<String, Object> article;
        try {
            article = readable(r.need("id"));
        } catch (Refusal refusal) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + refusal.getMessage() + "</p></body></html>";
        }
        String title = escape((String) article.get("title"));
        String source = escape(article.get("source") != null ? (String) article.get("source") : (String) article.get("sourceName"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + source + "</p>" + article.get("body") + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
