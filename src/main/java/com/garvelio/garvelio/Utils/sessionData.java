package com.garvelio.garvelio.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Data shared between the screens of one app session, such as "HomeData", "videosData" and
 * "winnerData".
 */
public class sessionData {

    private static sessionData instance;

    public final Map<String, Object> dataMap = new HashMap<String, Object>();

    /**
     * Synchronized, so first calls from two threads get one instance. The map itself has no
     * locking.
     */
    public static synchronized sessionData getInstance() {
        if (instance == null) {
            instance = new sessionData();
        }
        return instance;
    }
}
