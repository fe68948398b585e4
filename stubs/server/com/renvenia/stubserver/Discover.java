package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;

import java.util.Map;

/**
 * Part of the stand-in API server (see {@link StandInServer}): the news feeds (find/*), articles and their pages (find/getArticle, article/lists, h5/article/index) and micro-lectures (weike/*).
 */
final class Discover {

    private Discover() {
    }

    static void load(Map<String, Object> seed, Map<String, Call> calls) {
    }
}
