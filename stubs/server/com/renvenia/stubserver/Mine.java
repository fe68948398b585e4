package com.renvenia.stubserver;

import com.renvenia.stubserver.StandInServer.Call;

import java.util.Map;

/**
 * Part of the stand-in API server (see {@link StandInServer}): the Mine tab's own calls: teacher authentication, the study card (common/getClass, user/studentActivation), feedback and the agreement page.
 */
final class Mine {

    private Mine() {
    }

    static void load(Map<String, Object> seed, Map<String, Call> calls) {
    }
}
