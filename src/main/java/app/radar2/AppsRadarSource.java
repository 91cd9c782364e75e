/*
 * Supplies the apps tabs of the radar screen. loadPage fetches one page of applications from the
 * API, flattens the groups and drops unnamed apps. observeCached streams the cached list for a
 * tab. replaceCached and appendCached first store the application rows and then write the tab's
 * list entries. The base class supplies radarCache, mapGroups and toCacheEntries.
 */
package app.radar2;

import android.text.TextUtils;

import app.data.converter.EntityMapper;
import contracts.ErrorProvider;
import com.dorriren.preggie.data.AuthDataSource;
import datasource.AuthTokenRepository;
import app.feed3.TokenManager;
import app.radar.dao.RadarExtensionsDao;
import app.radar.dao.RadarItemsDao;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import app.tabs.RadarFilter;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.remote.answer.AnswerRadarAllItemsNew;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

public class AppsRadarSource extends RadarSourceBase implements RadarApi {

    private final AuthTokenRepository api;
    private final RadarExtensionsDao cache;

    public AppsRadarSource(AuthDataSource auth, CreateDeviceUseCase session, TokenManager tokens, ErrorProvider analytics, AuthTokenRepository api, DimensionUtils dimensions, RadarItemsDao itemsDao, RadarExtensionsDao cache) {
        super(auth, session, tokens, analytics, dimensions, itemsDao);
        this.api = api;
        this.cache = cache;
    }

    @Override
    protected Observable loadPage(RadarFilter tab, String query, int page) {
        // Only APPS_ALL asks the server for the full list; every other tab sends false.
        boolean all = tab == RadarFilter.APPS_ALL;
        // mapGroups builds a fresh list, and removeUnnamed then filters that list in place.
        return api.getApps(query, all, page)
                .map(answer -> extractGroups((AnswerRadarAllItemsNew) answer))
                .map(list -> removeUnnamed((List) list));
    }

    @Override
    public Flowable observeCached(RadarFilter tab) {
        // APPS_MY is read through getTopItems and the other tabs through getRadarItemsFor, keyed
        // by the tab's enum name.
        return (tab == RadarFilter.APPS_MY ? radarCache.getTopItems(tab.name()) : radarCache.getRadarItemsFor(tab.name()))
                .map(list -> EntityMapper.entitiesToApplications((List) list));
    }

    @Override
    protected Completable replaceCached(RadarFilter tab, List applications, long freshness) {
        // Application rows are inserted first. The tab's entry list is replaced only after that
        // insert completes, because Completable.create defers persistApps until subscription.
        return cache.insertApplications(EntityMapper.applicationsToEntities(applications))
                .andThen(Completable.create(emitter -> persistApps(tab, applications, freshness, emitter)));
    }

    @Override
    protected Completable appendCached(RadarFilter tab, List applications, long freshness) {
        // Adds the entries of a further page to the tab without clearing the ones already stored.
        return cache.insertApplications(EntityMapper.applicationsToEntities(applications))
                .andThen(radarCache.insertItemList(toCacheEntries(tab, applications)));
    }

    private void persistApps(RadarFilter tab, List applications, long freshness, CompletableEmitter sink) {
        // Runs synchronously inside Completable.create, so an exception thrown here reaches
        // subscribers as onError.
        radarCache.replaceItems(toCacheEntries(tab, applications), tab.name(), freshness);
        sink.onComplete();
    }

    private List extractGroups(AnswerRadarAllItemsNew answer) {
        return mapGroups(answer.getGroups());
    }

    private static List removeUnnamed(List apps) {
        // TextUtils.isEmpty treats null and "" alike, so apps named "Maps", "" and null leave only
        // "Maps".
        apps.removeIf(app -> hasNoName((Application) app));
        return apps;
    }

    private static boolean hasNoName(Application app) {
        return TextUtils.isEmpty(app.name);
    }
}
