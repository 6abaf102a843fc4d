package com.socdm.d.adgeneration;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lets a key show once every factor requests (a factor of 0 or 1 shows every time). A global
 * key's count of requests that did not show is kept in the preferences file named by prefKey.
 */
class ADGShowController {
    private final SharedPreferences prefs;
    /**
     * A key gets its factor only through cache. isShow on a key that was never cached unboxes null
     * and throws.
     */
    private final Map<String, Integer> factors = new HashMap<String, Integer>();
    private final Map<String, Integer> counts = new HashMap<String, Integer>();
    private final Set<String> globalKeys = new HashSet<String>();

    ADGShowController(Context context, String prefKey) {
        this.prefs = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
    }

    /**
     * Reads back the kept counts of the global keys.
     */
    void load() {
        // Only Integer values are read back, and any other type in the file is skipped.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                counts.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
    }

    boolean containsKey(String key) {
        return factors.containsKey(key);
    }

    void cache(String key, int factor, boolean isGlobal) {
        factors.put(key, factor);
        if (isGlobal) {
            globalKeys.add(key);
        } else {
            // A non-global key starts counting again from zero every time it is cached.
            counts.remove(key);
        }
    }

    /**
     * Whether this request may show: every factor-th one may.
     */
    boolean isShow(String key) {
        int factor = factors.get(key);
        // With factor 3, counts 0 and 1 give false and count 2 gives true, so one request in three
        // shows, provided the caller calls next on a skip and reset on a show.
        return factor <= 1 || count(key) >= factor - 1;
    }

    /**
     * Counts a request that did not show.
     */
    void next(String key) {
        setCount(key, count(key) + 1);
    }

    /**
     * Starts counting again after a show.
     */
    void reset(String key) {
        setCount(key, 0);
    }

    private int count(String key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    private void setCount(String key, int count) {
        counts.put(key, count);
        if (globalKeys.contains(key)) {
            // Only global keys are written to the file, so only their counts survive into a new
            // instance through load.
            prefs.edit().putInt(key, count).apply();
        }
    }
}
