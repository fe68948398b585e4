package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;

import java.util.Map;

/**
 * Part of the stand-in API server (see {@link StandInServer}): questions and answers (inquiry/*) and several pictures uploaded together (common/moreUploadImg).
 */
final class Inquiries {

    private Inquiries() {
    }

    static void load(Map<String, Object> seed, Map<String, Call> calls) {
    }
}
