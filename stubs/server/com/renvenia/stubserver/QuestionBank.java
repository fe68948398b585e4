package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;

import java.util.Map;

/**
 * Part of the stand-in API server (see {@link StandInServer}): the question bank (question/*): tests, their questions, favourites, submissions and scores.
 */
final class QuestionBank {

    private QuestionBank() {
    }

    static void load(Map<String, Object> seed, Map<String, Call> calls) {
    }
}
