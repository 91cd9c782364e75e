/*
 * FeedSessionStore keeps the categories in memory, in insertion order and without duplicates.
 */
package app.sources;

import io.reactivex.rxjava3.core.Single;

/**
 * The post categories known to the feed.
 */
public interface CategoriesRepository {
    Single getCategories();

    void addCategory(String category);
}
