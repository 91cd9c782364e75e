/*
 * Builds query maps for paged comment and sub-comment requests, calls the session's ApiInterface
 * and converts each response through the injected mappers. Every returned Observable subscribes on
 * the io scheduler, runs its mapper on the computation scheduler and delivers results on the
 * Android main thread.
 */
package app.analytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

import android.text.TextUtils;

import app.core.ApiProvider;

import app.contract.CommentSource;

import com.dorriren.preggie.data.remote.ApiInterface;

import app.core.mapper.Mapper;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

public class CommentRepository implements CommentSource {
    public ApiInterface api;
    private final Mapper postInfoMapper;
    private final Mapper commentsMapper;

    public CommentRepository(ApiProvider session, Mapper postInfoMapper, Mapper commentsMapper) {
        this.api = session.getApi();
        this.postInfoMapper = postInfoMapper;
        this.commentsMapper = commentsMapper;
    }

    /**
     * subscribeOn moves the upstream network call to io wherever it sits. This observeOn comes
     * after the mapping, so only delivery moves to the main thread.
     */
    private Observable applySchedulers(Observable observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable getComments(String postId, String commentId, int perPage, boolean after, boolean desc, boolean withScrolledComments) {
        HashMap<String, Object> map = new HashMap<>();
        // comment_id is sent for any non-null id, even an empty one, while direction below needs a
        // non-empty id; with commentId "" the map gets comment_id "" and no direction.
        if (commentId != null) {
            map.put("comment_id", commentId);
        }
        if (perPage != 0) {
            map.put("per_page", perPage);
        }
        if (!TextUtils.isEmpty(commentId)) {
            map.put("direction", after ? "older" : "newer");
        }
        // order is always sent: 1 when desc is true, -1 otherwise; per_page is left out when
        // perPage is 0.
        map.put("order", desc ? 1 : -1);
        if (withScrolledComments) {
            map.put("with", "scrolled_comment");
        }
        // Switching to computation here makes commentsMapper run off both the io thread and the
        // main thread.
        Observable result = this.api.getPublicPostComments(postId, map)
                .observeOn(Schedulers.computation());
        return applySchedulers(result.map(commentsMapper::map));
    }

    @Override
    public Observable getPostInfo(String postId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("with_comments", 1);
        Observable observable = this.api.getPublicPostInfo(postId, map)
                .observeOn(Schedulers.computation());
        return applySchedulers(observable.map(postInfoMapper::map));
    }

    @Override
    public Observable getSubComments(String postId, String commentId, String subcommentId, int perPage, boolean after, boolean desc, boolean withScrolledComments) {
        HashMap<String, Object> map = new HashMap<>();
        // Same query rules as getComments, but subcommentId is the paging cursor while commentId
        // names the parent comment in the API call.
        if (subcommentId != null) {
            map.put("comment_id", subcommentId);
        }
        if (perPage != 0) {
            map.put("per_page", perPage);
        }
        if (!TextUtils.isEmpty(subcommentId)) {
            map.put("direction", after ? "older" : "newer");
        }
        map.put("order", desc ? 1 : -1);
        if (withScrolledComments) {
            map.put("with", "scrolled_comment");
        }
        Observable result = this.api.getPublicPostSubComments(postId, commentId, map)
                .observeOn(Schedulers.computation());
        return applySchedulers(result.map(commentsMapper::map));
    }

}
