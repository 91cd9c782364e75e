/*
 * Loads nearby moms for the radar tabs page by page, using a scroll id the server returns with
 * each page. It pairs each user with a distance and a formatted distance text, and caches the
 * users, the distances and the tab's entries. pageIndex and scrollId persist on this instance
 * between calls, and an empty query resets them. Writes to that state run on RxJava's single
 * scheduler, and mapping to RadarUser runs on the computation scheduler.
 */
package app.radar2;

import android.text.TextUtils;
import android.util.Pair;

import app.data.converter.EntityMapper;
import contracts.ErrorProvider;
import com.dorriren.preggie.data.AuthDataSource;
import datasource.AuthTokenRepository;
import app.feed3.TokenManager;
import app.helpers.FamilyItemTypeMapper;
import app.helpers.SearchUtils;
import app.radar.dao.RadarItemsDao;
import app.radar.dao.RadarMomsAroundDao;
import app.radar.dao.UserShortDao;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import app.tabs.RadarFilter;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerMomsAround;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogUserDistance;
import com.dorriren.preggie.domain.models.radar.RadarUser;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MomsAroundSource extends RadarSourceBase implements RadarApi {

    private final AuthTokenRepository api;
    private final UserShortDao cache;
    private final RadarMomsAroundDao mapper;
    /**
     * Number of pages received since the last reset; zero means the next request is for a first
     * page.
     */
    private int pageIndex = 0;
    /**
     * Server cursor sent back with each request; it is null before the first page.
     */
    private String scrollId;

    public MomsAroundSource(AuthDataSource auth, CreateDeviceUseCase session, TokenManager tokens, ErrorProvider analytics,
                            AuthTokenRepository api, DimensionUtils dimensions, RadarItemsDao itemsDao,
                            UserShortDao cache, RadarMomsAroundDao mapper) {
        super(auth, session, tokens, analytics, dimensions, itemsDao);
        this.api = api;
        this.cache = cache;
        this.mapper = mapper;
    }

    @Override
    protected Observable loadPage(RadarFilter tab, String query, int page) {
        // An empty query starts the list over, while a non-empty query continues from the stored
        // cursor and count.
        if (TextUtils.isEmpty(query)) {
            pageIndex = 0;
            scrollId = null;
        }
        // A later page without a scroll id means the list has no more items
        if (pageIndex > 0 && TextUtils.isEmpty(scrollId)) {
            // For example, a first response with no scroll id leaves pageIndex at 1, so every
            // later call with a non-empty query returns an empty list without a request.
            return Observable.just(new ArrayList<>());
        }
        // The tab selects the week and month bounds that are sent with the request.
        SearchUtils.AgeRange range = SearchUtils.getMomsAgeRange(tab);
        Integer weekFrom = range.weekFrom;
        Integer weekTo = range.weekTo;
        Integer monthFrom = range.monthFrom;
        Integer monthTo = range.monthTo;
        // advancePage runs on the single scheduler, so its updates to pageIndex and scrollId
        // happen one at a time on one thread.
        return api.getMomsAround(scrollId, page, weekFrom, weekTo, monthFrom, monthTo)
                .observeOn(Schedulers.single())
                .doOnNext(answer -> advancePage((AnswerMomsAround) answer))
                .observeOn(Schedulers.computation())
                .map(answer -> toRadarUsers((AnswerMomsAround) answer));
    }

    @Override
    public Flowable observeCached(RadarFilter tab) {
        // The cache returns a map that convertMap turns into RadarUser objects with the help of a
        // Context.
        return radarCache.getItemsByCategory(tab.name())
                .map(entries -> convertMap((Map) entries));
    }

    @Override
    protected Completable replaceCached(RadarFilter tab, List items, long freshness) {
        // This path stores user rows and then replaces the tab's entries; distance rows are
        // written only by appendCached.
        return cache.insertUsers(EntityMapper.radarUsersToEntities(items))
                .andThen(Completable.create(emitter -> persistUsers(tab, items, freshness, emitter)));
    }

    @Override
    protected Completable appendCached(RadarFilter tab, List items, long freshness) {
        // The pair's first list holds user rows and its second holds distance rows; users,
        // distances and tab entries are inserted in that order.
        Pair pair = EntityMapper.radarUsersToEntityPair(items);
        return cache.insertUsers((List) pair.first)
                .andThen(mapper.insertDistances((List) pair.second))
                .andThen(radarCache.insertItemList(toCacheEntries(tab, items)));
    }

    private List convertMap(Map entries) {
        return EntityMapper.entriesToRadarUsers(entries, contextProvider.getContext());
    }

    private void advancePage(AnswerMomsAround answer) {
        // The cursor and the counter advance on every response, including one with no items.
        scrollId = answer.scrollId;
        pageIndex++;
    }

    /**
     * For each non-null user, this scans the distances for the first entry with a matching userId;
     * a user with no match keeps distance 0 and null text. For example, users A and B with the
     * single distance entry B:120 give A(0, null) and B(120, formatted text).
     */
    private List toRadarUsers(AnswerMomsAround answer) {
        List<RadarUser> users = new ArrayList<>();
        for (UserShort user : answer.items) {
            if (user == null) {
                continue;
            }

            int distance = 0;
            String text = null;
            for (FeedDialogUserDistance d : answer.distances) {
                if (d == null) {
                    continue;
                }
                if (d.userId != null && d.userId.equals(user.id)) {
                    distance = d.distance;
                    text = FamilyItemTypeMapper.formatCount(distance, contextProvider.getContext());
                    break;
                }
            }
            users.add(new RadarUser(user, distance, text));
        }

        return users;
    }

    private void persistUsers(RadarFilter tab, List items, long freshness, CompletableEmitter emitter) {
        // Replaces the tab's entries with the given freshness and then completes the emitter.
        radarCache.replaceItems(toCacheEntries(tab, items), tab.name(), freshness);
        emitter.onComplete();
    }
}
