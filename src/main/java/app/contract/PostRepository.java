/*
 * Declares post paging, search and cache calls; only searchPosts returns a Single, which yields
 * one result or one error.
 */
package app.contract;

import java.util.List;

public interface PostRepository {
    io.reactivex.rxjava3.core.Observable getAlsaVio();
    boolean isCached();
    void clearCache();
    io.reactivex.rxjava3.core.Single searchPosts(String query, List filters);
    boolean hasMore();
    io.reactivex.rxjava3.core.Observable loadPostPage(String path);
}
