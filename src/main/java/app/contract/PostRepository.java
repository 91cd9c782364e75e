package app.contract;

import java.util.List;

/**
 * Contract for post lookup, search and paging; return values use the reactive types declared here.
 */
public interface PostRepository {
    Oa.r_2 getAlsaVio();
    boolean isCached();
    void clearCache();
    Oa.y_2 searchPosts(String query, List filters);
    boolean hasMore();
    Oa.r_2 loadPostPage(String path);
}
