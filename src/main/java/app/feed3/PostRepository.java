package app.feed3;

import java.util.List;

import ed.f_2;

public interface PostRepository {
    f_2 deletePost(String id);
    f_2 filterPosts(String query, boolean enabled);
    f_2 getDraft(String id);
    f_2 getFeed(String id);
    f_2 getPopular();
    f_2 getPost(String id);
    f_2 getReplies();

    /**
     * locationId is a long, while the other arguments are strings.
     */
    f_2 savePost(String channelId, long locationId, String text, String tag);

    /**
     * ids and values are two separate lists passed side by side.
     */
    f_2 setLiked(List ids, List values);
}
