/*
 * Supplies the channels tabs of the radar screen, following the same flow as the apps source with
 * groups in place of applications. loadPage fetches one page of channel groups and drops any group
 * without a title. observeCached maps cached rows back into groups. The two cache writers store
 * the channel rows before they touch the tab's entry list in radarCache.
 */
package app.radar2;

import android.text.TextUtils;

import app.data.converter.EntityMapper;
import contracts.ErrorProvider;
import com.dorriren.preggie.data.AuthDataSource;
import datasource.AuthTokenRepository;
import app.feed3.TokenManager;
import app.radar.dao.RadarChannelsDao;
import app.radar.dao.RadarItemsDao;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import app.tabs.RadarFilter;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.remote.answer.AnswerRadarAllItemsNew;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.List;

public class ChannelsRadarSource extends RadarSourceBase implements RadarApi {

    private final AuthTokenRepository api;
    private final RadarChannelsDao cache;

    public ChannelsRadarSource(AuthDataSource auth, CreateDeviceUseCase session, TokenManager tokens, ErrorProvider analytics, AuthTokenRepository api, RadarItemsDao itemsDao, RadarChannelsDao cache, DimensionUtils dimensions) {
        super(auth, session, tokens, analytics, dimensions, itemsDao);
        this.api = api;
        this.cache = cache;
    }

    @Override
    protected Observable loadPage(RadarFilter tab, String query, int page) {
        // Only CHANNELS_ALL requests the full list; every other tab sends false.
        boolean all = tab == RadarFilter.CHANNELS_ALL;
        return api.getChannels(query, all, page)
                .map(answer -> filterUntitledGroups((AnswerRadarAllItemsNew) answer));
    }

    @Override
    public Flowable observeCached(RadarFilter tab) {
        // CHANNELS_MY is read through getRadarItemsByGroup and the other tabs through
        // getRadarItems, keyed by the tab's enum name.
        return (tab == RadarFilter.CHANNELS_MY ? radarCache.getRadarItemsByGroup(tab.name()) : radarCache.getRadarItems(tab.name()))
                .map(list -> EntityMapper.channelEntitiesToGroups((List) list));
    }

    @Override
    protected Completable replaceCached(RadarFilter tab, List channels, long freshness) {
        // Channel rows are stored first; the deferred Completable then replaces the tab's entries
        // together with their freshness value.
        return cache.insertChannels(EntityMapper.channelsToEntities(channels))
                .andThen(Completable.create(emitter -> persistChannels(tab, channels, freshness, emitter)));
    }

    @Override
    protected Completable appendCached(RadarFilter tab, List channels, long freshness) {
        // Appends a further page's entries to those the tab already holds.
        return cache.insertChannels(EntityMapper.channelsToEntities(channels))
                .andThen(radarCache.insertItemList(toCacheEntries(tab, channels)));
    }

    private void persistChannels(RadarFilter tab, List channels, long freshness, CompletableEmitter emitter) {
        // Replaces the tab's entries synchronously; an exception thrown here surfaces through the
        // Completable as an error.
        radarCache.replaceItems(toCacheEntries(tab, channels), tab.name(), freshness);
        emitter.onComplete();
    }

    private List filterUntitledGroups(AnswerRadarAllItemsNew answer) {
        List channels = mapGroups(answer.getGroups());
        // Null or empty titles are removed in place, so groups titled "News", "" and null leave
        // only "News".
        channels.removeIf(group -> hasNoTitle((Group) group));
        return channels;
    }

    private static boolean hasNoTitle(Group group) {
        return TextUtils.isEmpty(group.title);
    }
}
