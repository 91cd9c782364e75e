/*
 * One process-wide WeakHashMap, reached through INSTANCE; entries vanish once their keys become
 * unreachable elsewhere.
 */
package app.work;

import java.util.WeakHashMap;

final class WeakCache {
    public static final WeakCache INSTANCE = new WeakCache();
    private static final WeakHashMap cache = new WeakHashMap();

    private WeakCache() {
    }

    public final WeakHashMap getCache() {
        return cache;
    }
}
