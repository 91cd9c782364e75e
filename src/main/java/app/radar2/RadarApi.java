package app.radar2;

import app.tabs.RadarFilter;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

/**
 * The items of one radar list ("see all" tab), kept in the radar cache and paged from the server.
 * Each list kind (moms, channels, apps, all items) has its own source.
 */
public interface RadarApi {

    /**
     * The cached items of the tab, emitted again when the cache changes, after the whole list
     * loaded so far is fetched again.
     */
    Flowable requestAllItems(RadarFilter type);

    /**
     * The cached items of the tab, emitted again when the cache changes, after its first page of
     * count items is fetched.
     */
    Flowable requestItems(RadarFilter type, int count);

    /**
     * Fetches the first page again and replaces the cached items; emits the page.
     */
    Single refreshItems(RadarFilter type, int count);

    /**
     * Fetches the page after the item lastId and adds it to the cache; emits whether it was empty.
     */
    Single loadNextPage(RadarFilter type, String lastId, int count);
}
