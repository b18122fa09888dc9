/*
 * Keeps the client's copy of achievement completion and per-achievement progress in shared static
 * collections, replaced whole on each server sync.
 */
package com.norlevan.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Client-side mirror of the server achievement data. */
public final class ClientAchievements {

    public static final Set<String> completed = new HashSet<>();
    public static final Map<String, Integer> progress = new HashMap<>();

    /**
     * Clearing first drops any entries missing from the new sync.
     */
    public static void apply(List<String> done, Map<String, Integer> values) {
        completed.clear();
        completed.addAll(done);
        progress.clear();
        progress.putAll(values);
    }

    private ClientAchievements() {}
}
