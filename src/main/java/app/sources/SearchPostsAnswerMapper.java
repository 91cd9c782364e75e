/*
 * Changes the answer it is given and returns the same object. Only posts that have no owner and a
 * non-empty ownerId are touched, and a post that already has an owner keeps it. Null entries in
 * users are skipped, and when two users share an id, the later one wins.
 */
package app.sources;

import android.text.TextUtils;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerSearchPosts;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Links each found post to its owner from the users of the same answer; a post whose owner is not
 * in the answer gets the default user. A null post list becomes empty.
 */
public class SearchPostsAnswerMapper implements Mapper<AnswerSearchPosts, AnswerSearchPosts> {

    @Override
    public AnswerSearchPosts map(AnswerSearchPosts answer) {
        if (answer.posts == null) {
            answer.posts = new ArrayList<>();
        }
        // For example, with users [u1], a post whose ownerId is u2 gets UserShort.getDefault().
        HashMap<String, UserShort> usersById = new HashMap<>();
        if (answer.users != null) {
            for (UserShort user : answer.users) {
                if (user != null) {
                    usersById.put(user.id, user);
                }
            }
        }
        for (BasePost post : answer.posts) {
            if (post.owner == null && !TextUtils.isEmpty(post.ownerId)) {
                UserShort owner = usersById.get(post.ownerId);
                post.owner = owner != null ? owner : UserShort.getDefault();
            }
        }
        return answer;
    }
}
