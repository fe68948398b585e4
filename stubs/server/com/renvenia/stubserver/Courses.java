package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;

import java.util.Map;

/**
 * Part of the stand-in API server (see {@link StandInServer}): courses and lessons (course/*), banners (banner/getList), the category tree (common/getCategory) and hot searches.
 */
final class Courses {

    private Courses() {
    }

    static void load(Map<String, Object> seed, Map<String, Call> calls) {
    }
}
