/*
 * Presenter for the two channels tabs, all channels and the user's own, built on the shared radar
 * tabs presenter. It starts on the all tab and supplies the empty-state footer and the tab list.
 * Each group click from the fragment's stream becomes navigation to that group plus an analytics
 * event tagged with the current tab.
 */
package ui.channels;

import app.channel.feed.GroupIntents;
import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.UserRepository;
import app.error.ErrorViewBuilder;
import app.helpers.RxHelper;
import app.radar.list.RadarTabsPresenter;
import app.radar2.RadarApi;
import app.tabs.RadarFilter;

import android.os.Bundle;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.domain.models.radar.RadarButtons;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

public class RadarListsPresenter extends RadarTabsPresenter implements ChannelsPresenter {

    // tabs offered by this list
    private final List<RadarFilter> tabTypes = Arrays.asList(
            RadarFilter.CHANNELS_ALL,
            RadarFilter.CHANNELS_MY
    );

    public RadarListsPresenter(RadarApi radarApi, AnalyticsTracker analytics, DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                               DimensionUtils dimensionUtils, SavedStateStore stateRepository) {
        super(radarApi, analytics, deeplinkHandler, userRepository, dimensionUtils, stateRepository);
        // Starts on CHANNELS_ALL, so a fresh presenter reports "channels_all" to analytics until
        // radarType changes.
        radarType = getDefaultType();
    }

    /**
     * Navigates first, then logs RADAR_LISTS_CLICK with the current tab's resource and the group
     * id, e.g. resource "channels_my" and value group.id when on the my tab.
     */
    private void handleGroupClick(Group group) {
        navigateToFragment(GroupIntents.newInstance(group));
        Map propertiesMap = new HashMap<>();
        propertiesMap.put("resource", getTypeResource());
        propertiesMap.put("value", group.id);
        analytics.sendUIActionToAnalytics("RADAR_LISTS_CLICK", propertiesMap);
    }

    @Override
    protected RadarFilter getDefaultType() {
        return RadarFilter.CHANNELS_ALL;
    }

    @Override
    protected ErrorViewBuilder getFooterItem() {
        // Empty-state footer built from the communities empty title and description strings.
        return ErrorViewBuilder.builder()
                .setMessageRes(R.string.preggie_communities_empty_desc)
                .setTitleRes(R.string.preggie_communities_empty_title);
    }

    @Override
    protected RadarButtons getFilterButtons() {
        return null;
    }

    @Override
    public void attachView(ChannelsView view, Bundle savedInstanceState) {
        // Delegates to the parent's attachView.
        super.attachView(view, savedInstanceState);
    }

    @Override
    protected void updateCurrentUser(CurrentUser currentUser) {

    }

    /**
     * Only CHANNELS_ALL maps to "channels_all"; every other value, including CHANNELS_MY, maps to
     * "channels_my".
     */
    @Override
    protected String getTypeResource() {
        // to communicate to tracker which tab they are on
        return radarType == RadarFilter.CHANNELS_ALL ? "channels_all" : "channels_my";
    }

    @Override
    public List getAllowedTypes() {
        // Returns the same fixed-size list on each call, ordered all then my.
        return tabTypes;
    }

    @Override
    public String getLogCallerName() {
        return helper.getString(R.string.preggie_chats);
    }

    @Override
    public void loadGroups(Observable clickObservable) {
        // Registered through addRequest so the presenter can release the subscription; errors
        // are only printed, and the stream ends after its first error.
        addRequest(clickObservable.compose(RxHelper.getTimeoutTransformer())
                .subscribe(group -> {
                            // The cast assumes every item is a Group. Any other item throws inside
                            // onNext, which RxJava routes to the error handler, ending the
                            // subscription.
                            handleGroupClick((Group) group);
                        },
                        throwable -> {
                            ((Throwable) throwable).printStackTrace();
                        }));
    }


}
