/*
 * Supplies the radar items list, loading pages of grouped items from the API and caching them as
 * user rows plus the tab's entry list. Search is not supported, so any query returns an empty
 * page. Reading the cache maps the stored rows back into user objects. Replacing a page stores the
 * users first and then swaps the tab's entries, while appending adds entries beside the existing
 * ones.
 */
package app.radar2;

import android.text.TextUtils;

import app.data.converter.EntityMapper;
import contracts.ErrorProvider;
import com.dorriren.preggie.data.AuthDataSource;
import datasource.AuthTokenRepository;
import app.feed3.TokenManager;
import app.radar.dao.RadarItemsDao;
import app.radar.dao.UserShortDao;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import app.tabs.RadarFilter;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.remote.answer.AnswerRadarAllItems;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class RadarAllItemsSource extends RadarSourceBase implements RadarApi {

    private final AuthTokenRepository api;
    private final UserShortDao cache;

    public RadarAllItemsSource(AuthDataSource auth, CreateDeviceUseCase session, TokenManager tokens, ErrorProvider analytics, AuthTokenRepository api, DimensionUtils dimensions, RadarItemsDao itemsDao, UserShortDao cache) {
        super(auth, session, tokens, analytics, dimensions, itemsDao);
        this.api = api;
        this.cache = cache;
    }

    @Override
    protected Observable loadPage(RadarFilter tab, String query, int page) {
        // A non-empty query produces an empty page without contacting the server.
        if (!TextUtils.isEmpty(query)) {
            return Observable.just(new ArrayList<>());
        }
        // Only the page number is sent, so the same request serves every tab.
        return api.getRadarAllItems(page)
                .map(answer -> extractItems((AnswerRadarAllItems) answer));
    }

    @Override
    public Flowable observeCached(RadarFilter tab) {
        // Cached items are read through getItemsByStatus under the tab's enum name.
        return radarCache.getItemsByStatus(tab.name())
                .map(list -> EntityMapper.entitiesToUserShorts((List) list));
    }

    @Override
    protected Completable replaceCached(RadarFilter tab, List items, long freshness) {
        // User rows are inserted before the deferred replacement of the tab's entries runs.
        return cache.insertUsers(EntityMapper.userShortsToEntities(items))
                .andThen(Completable.create(emitter -> persistGroups(tab, items, freshness, emitter)));
    }

    @Override
    protected Completable appendCached(RadarFilter tab, List items, long freshness) {
        // Adds a later page's entries on top of those already cached for the tab.
        return cache.insertUsers(EntityMapper.userShortsToEntities(items))
                .andThen(radarCache.insertItemList(toCacheEntries(tab, items)));
    }

    private List extractItems(AnswerRadarAllItems answer) {
        return mapGroups(answer.getGroups());
    }

    private void persistGroups(RadarFilter tab, List groups, long freshness, CompletableEmitter emitter) {
        // Replaces the tab's entries with the given freshness and then signals completion.
        radarCache.replaceItems(toCacheEntries(tab, groups), tab.name(), freshness);
        emitter.onComplete();
    }
}
