/*
 * Implements the feed's server-facing interfaces by calling ApiInterface, which is obtained once
 * from ApiProvider in the constructor. Every call is subscribed on the io scheduler, so callers
 * may subscribe from the main thread. Pinned posts, promo posts and tips are all taken from feed
 * answers that pass through feedMapper: pinned posts are filtered before mapping, while promo
 * posts and tips are picked out after it. Promo posts and tips each make their own request for the
 * news feed's first page, and no answer is shared between them.
 */
package app.sources;

import android.text.TextUtils;

import app.core.ApiProvider;
import app.core.mapper.Mapper;

import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.answer.AnswerFeedPosts;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPosts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The server side of the feed repository's sources, over the app's ApiInterface: post search and
 * group subscriptions, pinned and promo posts, group editing, the feed settings, and the pregnancy
 * widget and feed dialogs.
 */
public class FeedRemoteSource implements AuthTokenRepository, PinnedPostsApi, AdsSource, ApplicationComponentBase,
        CounterStore, app.feed3.AlsaVioSource {

    private final ApiInterface api;
    private final AuthDataSource authDataSource;
    private final Mapper feedMapper;

    public FeedRemoteSource(ApiProvider apiProvider, AuthDataSource authDataSource, Mapper feedMapper) {
        this.api = apiProvider.getApi();
        this.authDataSource = authDataSource;
        this.feedMapper = feedMapper;
    }

    /**
     * The search endpoint has no scope switch, so global is not sent; offset is the page.
     */
    @Override
    public Observable getSearchPosts(String searchPhrase, String cursor, boolean global, int count, int offset) {
        // An empty or null phrase or cursor is left out of the query, while per_page and page are
        // always sent. For phrase "", cursor "c1", count 20 and offset 2, the query is
        // {scroll_id=c1, per_page=20, page=2}.
        HashMap<String, Object> query = new HashMap<>();
        if (!TextUtils.isEmpty(searchPhrase)) {
            query.put("query", searchPhrase);
        }
        if (!TextUtils.isEmpty(cursor)) {
            query.put("scroll_id", cursor);
        }
        query.put("per_page", count);
        query.put("page", offset);
        return api.searchPosts(query).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable subscribeGroup(String groupId) {
        return api.subscribeGroup(groupId).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable unsubscribeGroup(String groupId) {
        return api.unsubscribeGroup(groupId).subscribeOn(Schedulers.io());
    }

    /**
     * The current user's posts page (cursor is the page), keeping only the pinned posts.
     */
    @Override
    public Observable getPinnedPosts(Integer cursor) {
        // A null cursor requests page 0. Filtering runs on the raw answer before feedMapper, so
        // the mapper only ever sees pinned posts.
        return api.getUserPosts(authDataSource.getCurrentUserId(), null, null, null, -1, cursor == null ? 0 : cursor)
                .subscribeOn(Schedulers.io())
                .map(answer -> keepPinned(answer))
                .map(feedMapper::map);
    }

    /**
     * Replaces answer.posts in place with its pinned posts in their original order and returns the
     * same object; a null list is left null.
     */
    private static AnswerFeedPosts keepPinned(AnswerFeedPosts answer) {
        if (answer.posts != null) {
            List<BasePost> pinned = new ArrayList<>();
            for (BasePost post : answer.posts) {
                if (post.isPinned) {
                    pinned.add(post);
                }
            }
            answer.posts = pinned;
        }
        return answer;
    }

    /**
     * The promo posts of the first page of the news feed.
     */
    @Override
    public Single getPromoPosts() {
        // firstOrError uses the first mapped answer. If the stream completes without emitting one,
        // the Single fails with NoSuchElementException.
        return api.getFeedNewsPosts(null, null, null, 0)
                .subscribeOn(Schedulers.io())
                .map(feedMapper::map)
                .map(result -> promoPostsOf((ProcessedAnswerFeedPosts) result))
                .firstOrError();
    }

    /**
     * Keeps only PromoPost instances, in feed order; a null post list yields an empty list, never
     * null.
     */
    private static List<PromoPost> promoPostsOf(ProcessedAnswerFeedPosts result) {
        List<PromoPost> promoPosts = new ArrayList<>();
        if (result.posts != null) {
            for (BasePost post : result.posts) {
                if (post instanceof PromoPost) {
                    promoPosts.add((PromoPost) post);
                }
            }
        }
        return promoPosts;
    }

    /**
     * Only the non-empty fields are sent, so an empty one keeps the server value.
     */
    @Override
    public Observable editGroup(String idOfGroup, String groupType, String name, String description, String avatar, String cover, String category) {
        // If every field is empty, the request is sent with an empty body. For name "Moms" with
        // all other fields empty, the body is {name=Moms}.
        HashMap<String, Object> body = new HashMap<>();
        putIfNotEmpty(body, "group_type", groupType);
        putIfNotEmpty(body, "name", name);
        putIfNotEmpty(body, "description", description);
        putIfNotEmpty(body, "avatar", avatar);
        putIfNotEmpty(body, "cover", cover);
        putIfNotEmpty(body, "category", category);
        return api.editGroup(idOfGroup, body).subscribeOn(Schedulers.io());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both are left out of the body.
     */
    private static void putIfNotEmpty(HashMap<String, Object> body, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            body.put(key, value);
        }
    }

    /**
     * The feed dialogs (tips) of the first page of the news feed.
     */
    @Override
    public Observable getFeedTips() {
        // Emits the dialogs field of the mapped answer, fetched by its own request separate from
        // getPromoPosts.
        return api.getFeedNewsPosts(null, null, null, 0)
                .subscribeOn(Schedulers.io())
                .map(feedMapper::map)
                .map(result -> ((ProcessedAnswerFeedPosts) result).dialogs);
    }

    @Override
    public Observable getWidgetState() {
        return api.getPregnancyWidgetInfo(null, null).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable getAlsaVio() {
        return api.getAlsaVio().subscribeOn(Schedulers.io());
    }
}
