/*
 * Implements the radar list contract by joining a server pager to a local cache: subclasses supply
 * loadPage and the cache reads and writes, and this class chains them. A first page replaces the
 * tab's cached rows and a next page is appended to them. Cache writes run on the io scheduler, and
 * every result is delivered on the main thread. The list screens only observe the cache, so a
 * fetched page reaches them through observeCached and not through the fetch's own value.
 * toCacheEntries and mapGroups are helpers that subclasses can use to turn server answers into
 * items and rows.
 */
package app.radar2;

import app.articles.DiffableListItem;
import contracts.ErrorProvider;
import app.feed3.TokenManager;
import app.radar.dao.RadarItemsDao;
import app.tabs.RadarFilter;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.model.radar.RadarAllItemsGroup;
import com.dorriren.preggie.data.model.room.entity.radar.RadarAllItemsEntity;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A radar list kept in the radar cache (RadarAllItemsEntity rows of the tab, ordered by their
 * time): pages come from the server through loadPage and are written to the cache, and the list
 * shown is always the cached one.
 */
public abstract class RadarSourceBase extends BaseRepository implements RadarApi {

    protected final DimensionUtils contextProvider;
    protected final RadarItemsDao radarCache;

    public RadarSourceBase(AuthDataSource auth, CreateDeviceUseCase session, TokenManager tokens, ErrorProvider analytics, DimensionUtils dimensions, RadarItemsDao itemsDao) {
        super(auth, session, tokens, analytics);
        this.contextProvider = dimensions;
        this.radarCache = itemsDao;
    }

    /**
     * One page of count items after the item with the id query (the first page when query is
     * empty).
     */
    protected abstract Observable loadPage(RadarFilter tab, String query, int page);

    /**
     * Its first emission must be the tab's current cached list, because requestAllItems takes that
     * first emission as the number of items to fetch again.
     */
    public abstract Flowable observeCached(RadarFilter tab);

    /**
     * Writes the items as the whole cached list of the tab; rows older than freshness go.
     */
    protected abstract Completable replaceCached(RadarFilter tab, List items, long freshness);

    /**
     * Adds the items after the cached list of the tab.
     */
    protected abstract Completable appendCached(RadarFilter tab, List items, long freshness);

    @Override
    public Flowable requestItems(RadarFilter type, int count) {
        // The cached flow is subscribed only after the first page has been written, so the screen
        // never sees the list from before the refresh. A failed fetch ends the Flowable with that
        // error, and no cached list is emitted.
        return fetchFirstPage(type, count).ignoreElement()
                .andThen(observeCached(type))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches again as many items as the tab has cached, in one page.
     */
    @Override
    public Flowable requestAllItems(RadarFilter type) {
        // firstOrError takes one snapshot of the cache and uses its size as the page size. For
        // example, 45 cached items (three pages of 15) are fetched again as one page of 45, and
        // that page replaces all of them.
        return observeCached(type).firstOrError()
                .flatMap(cached -> fetchFirstPage(type, ((List) cached).size()))
                .ignoreElement()
                .andThen(observeCached(type))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single refreshItems(RadarFilter type, int count) {
        // Unlike requestItems, this emits the fetched page itself once the cache has been
        // replaced; observers of observeCached also receive the new list.
        return fetchFirstPage(type, count).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single loadNextPage(RadarFilter type, String lastId, int count) {
        // The boolean is taken from the page after appendCached completes, and a caller can stop
        // paging when it is true. An empty page is still passed to appendCached. If loadPage
        // completes without emitting anything, firstOrError fails the Single with
        // NoSuchElementException.
        return loadPage(type, lastId, count)
                .compose(applyDefaultSettings())
                .firstOrError()
                .observeOn(Schedulers.io())
                .flatMap(items -> appendCached(type, (List) items, System.currentTimeMillis())
                        .toSingleDefault(((List) items).isEmpty()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Single fetchFirstPage(RadarFilter type, int count) {
        // Shared by requestItems, requestAllItems and refreshItems. observeOn(io) moves
        // replaceCached onto the io scheduler, and the items are emitted only after the write
        // completes, so the cache already holds them when downstream code runs.
        return loadPage(type, null, count)
                .compose(applyDefaultSettings())
                .firstOrError()
                .observeOn(Schedulers.io())
                .flatMap(items -> replaceCached(type, (List) items, System.currentTimeMillis())
                        .toSingleDefault(items));
    }

    /**
     * Cache rows for the items of the tab, in list order: each row's time is one more than the one
     * before, starting now, so they sort after every row already cached.
     */
    protected List toCacheEntries(RadarFilter tab, List items) {
        // For items a, b and c mapped at time T, the rows get the times T, T+1 and T+2, so sorting
        // by time keeps the list order.
        List<RadarAllItemsEntity> entries = new ArrayList<>();
        long time = System.currentTimeMillis();
        for (Object item : items) {
            // Every item must be a DiffableListItem, otherwise the cast throws ClassCastException.
            entries.add(new RadarAllItemsEntity(((DiffableListItem) item).getId(), tab.name(), time++));
        }
        return entries;
    }

    /**
     * The items of all groups in one list; groups without items are skipped.
     */
    protected List mapGroups(List groups) {
        // Group order and then item order are kept: for groups with 2 items, null and 1 item, the
        // result holds 3 items. Each element must be a RadarAllItemsGroup, otherwise the cast
        // throws.
        List items = new ArrayList<>();
        for (Object group : groups) {
            List groupItems = ((RadarAllItemsGroup) group).items;
            if (groupItems != null) {
                items.addAll(groupItems);
            }
        }
        return items;
    }
}
