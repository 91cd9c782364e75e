/*
 * Declares post operations as Kotlin Flows: reading the feed, popular posts, replies, drafts and
 * single posts, filtering, deleting, saving a post, and setting likes from lists of ids and
 * values.
 */
package app.feed3;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface PostRepository {
    Flow deletePost(String id);
    Flow filterPosts(String query, boolean enabled);
    Flow getDraft(String id);
    Flow getFeed(String id);
    Flow getPopular();
    Flow getPost(String id);
    Flow getReplies();

    Flow savePost(String channelId, long locationId, String text, String tag);

    Flow setLiked(List ids, List values);
}
