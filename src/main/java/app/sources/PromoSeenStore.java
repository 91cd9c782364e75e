/*
 * In FeedSessionStore, seen ids keep insertion order without duplicates, and getPromoViews returns
 * null for an id that was never set.
 */
package app.sources;

import java.util.Collection;

/**
 * The promo posts already seen and their view counts.
 */
public interface PromoSeenStore {
    Collection getSeenAnalyticsIds();

    void addSeenAnalyticsId(String analyticsId);

    void clearSeen();

    Integer getPromoViews(String id);

    void setPromoViews(String id, int views);
}
