/*
 * Callers replace the whole list with setPosts, then edit single posts, with removal matched by
 * post id.
 */
package di;

import com.dorriren.preggie.data.model.post.BasePost;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-memory list of posts shown by the current feed, kept for the session.
 */
public interface PostListStore {
    void updatePost(BasePost basePost);

    ArrayList<BasePost> getPosts();

    void removePost(String postId);

    void addPost(BasePost basePost);

    void setPosts(List<?> list);
}
