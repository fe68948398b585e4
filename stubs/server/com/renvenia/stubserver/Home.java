package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;

import java.util.Map;

/**
 * Part of the stand-in API server (see {@link StandInServer}): the home tab's notices (announcement/getList), system notifications (notification/*) and leave-message conversations (message/*).
 */
final class Home {

    private Home() {
    }

    static void load(Map<String, Object> seed, Map<String, Call> calls) {
    }
}
