/*
 * Keeps an in-memory tally per event id for the life of the process and logs each new total under
 * the tag "TCAgent". Both methods lock the class, so counts from several threads are not lost.
 */
package com.lanbelio.client.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Event counting kept locally: each event id is counted and logged.
 */
public class TCAgentPointCountUtil {
    private static final Map<String, Integer> counts = new HashMap<>();

    public static synchronized void count(String eventId) {
        Integer n = counts.get(eventId);
        // The first count stores 1; the third count of "open" logs "open #3".
        counts.put(eventId, n == null ? 1 : n + 1);
        Log.d("TCAgent", eventId + " #" + counts.get(eventId));
    }

    public static synchronized int getCount(String eventId) {
        Integer n = counts.get(eventId);
        return n == null ? 0 : n;
    }
}
