/*
 * Keeps all of this state on one instance, so every holder of that instance shares it for the
 * session, and it lasts only as long as the process. The collections are guarded by the instance's
 * lock and handed out as copies, so callers can iterate without holding the lock. loading and
 * scrollPosition are volatile and are written without the lock. clearCache leaves the loading flag
 * and the muted users unchanged.
 */
package app.sources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.rxjava3.core.Single;

/**
 * The feed's state for the running session, kept in memory: the promo posts seen and their video
 * progress, the loading flag, the scroll position, the post categories met and the muted users.
 * clearCache drops the promo, category and scroll state.
 */
public class FeedSessionStore implements PromoSeenStore, LoadingFlagStore, ViewTracker, CacheController,
        CategoriesRepository, MutedUsersStore {

    /**
     * A second add of the same id is ignored, and the copy lists ids in first-seen order.
     */
    private final Set<String> seenAnalyticsIds = new LinkedHashSet<>();
    private final Map<String, Integer> promoViews = new HashMap<>();
    private final Set<String> categories = new LinkedHashSet<>();
    private final List<String> mutedUserIds = new ArrayList<>();
    private volatile boolean loading;
    private volatile int scrollPosition;

    @Override
    public synchronized Collection getSeenAnalyticsIds() {
        return new ArrayList<>(seenAnalyticsIds);
    }

    @Override
    public synchronized void addSeenAnalyticsId(String analyticsId) {
        seenAnalyticsIds.add(analyticsId);
    }

    @Override
    public synchronized void clearSeen() {
        seenAnalyticsIds.clear();
    }

    @Override
    public synchronized Integer getPromoViews(String id) {
        // Returns null for an id that was never set, and for every id after clearCache.
        return promoViews.get(id);
    }

    @Override
    public synchronized void setPromoViews(String id, int views) {
        promoViews.put(id, views);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void setScrollPosition(int position) {
        scrollPosition = position;
    }

    @Override
    public synchronized void clearCache() {
        seenAnalyticsIds.clear();
        promoViews.clear();
        categories.clear();
        scrollPosition = 0;
    }

    @Override
    public Single getCategories() {
        // fromCallable copies the set at subscribe time, so a Single created before addCategory
        // still sees the category added later.
        return Single.fromCallable(this::copyCategories);
    }

    private synchronized List<String> copyCategories() {
        return new ArrayList<>(categories);
    }

    @Override
    public synchronized void addCategory(String category) {
        categories.add(category);
    }

    @Override
    public synchronized boolean isEnabled() {
        return !mutedUserIds.isEmpty();
    }

    @Override
    public synchronized List getMutedUserIds() {
        return new ArrayList<>(mutedUserIds);
    }
}
