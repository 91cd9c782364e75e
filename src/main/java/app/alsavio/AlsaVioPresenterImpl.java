/*
 * Keeps a location setting (distance, latitude, longitude) and a posts count for a map screen and
 * drives its view. The fragment pushes starting values through setSettings and setPostsCount, and
 * initialize then lets saved instance state override them and shows the count. Every camera move
 * cancels the pending count query and requests the count for the newly visible area. The refresh
 * action sends the current settings to the feed repository and, on success, closes the view with a
 * result bundle holding the settings and count.
 */
package app.alsavio;

import android.content.Context;
import android.os.Bundle;

import app.contract.FragmentComponent;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;
import app.feed3.LocationProvider;
import app.map.LocationMapPresenter;

import com.dorriren.preggie.data.model.feed.AlsaVio;
import com.dorriren.preggie.data.remote.answer.feed.AlsaVioAnswer;
import com.dorriren.preggie.data.remote.answer.feed.AlsaVioPostsCountAnswer;
import com.dorriren.preggie.domain.models.search.GeoFilterPost;
import com.dorriren.preggie.util.DimensionUtils;

public class AlsaVioPresenterImpl extends LocationMapPresenter implements AlsaVioPresenter {

    private AlsaVio settings;
    private int postsCount;
    private io.reactivex.rxjava3.disposables.Disposable postsCountSubscription;
    private final String savedSettingsKey = "saved_settings";
    private final String savedPostsCountKey = "saved_posts_count";

    public AlsaVioPresenterImpl(FragmentComponent chatRepository,
                                     DeeplinkHandler deeplinkHandler,
                                     UserRepository userRepository,
                                     LocationProvider locationProvider,
                                     DimensionUtils dimensionUtils,
                                     Context context) {
        super(deeplinkHandler, userRepository, locationProvider, chatRepository, dimensionUtils, context);
    }

    @Override
    public String getLogCallerName() {
        return context.getString(2131953363);
    }

    @Override
    public void setGeoFilter(GeoFilterPost filter) {
        if (filter == null) {
            return;
        }
        // Writes into the existing settings object, so settings must already be set through
        // setSettings or initialize.
        AlsaVio settings = this.settings;
        settings.distance = filter.distance;
        this.settings.lat = filter.lat;
        this.settings.lon = filter.lon;
    }

    @Override
    public void initialize(AlsaVioView view, Bundle savedInstanceState) {
        super.onPresenterCreated(view, savedInstanceState);
        // Saved values take precedence over those passed by the fragment; a missing settings entry
        // falls back to a fresh AlsaVio below.
        if (savedInstanceState != null) {
            settings = (AlsaVio) savedInstanceState.getSerializable(savedSettingsKey);
            postsCount = savedInstanceState.getInt(savedPostsCountKey);
        }
        if (settings == null) {
            settings = new AlsaVio();
        }
        // Negative counts are shown as zero, for example -3 becomes 0, while zero and positive
        // values pass through unchanged.
        postsCount = postsCount < 0 ? 0 : postsCount;
        ((AlsaVioView) getAttachedView()).showPostsCount(postsCount);
    }

    // Cancels the previous count request before asking for the posts count of the new camera area.
    @Override
    public void onCameraMoved(camera.CameraPositionData cameraPosition) {
        super.onCameraMoved(cameraPosition);
        // Without this cancel, a slow answer for an earlier camera position could overwrite the
        // count for the current one.
        if (postsCountSubscription != null && !postsCountSubscription.isDisposed()) {
            postsCountSubscription.dispose();
        }

        // Errors are only printed, so the previous count stays on screen.
        postsCountSubscription = feedRepository.getFeedAreaPostCount(
                        cameraPosition.getRadius(), cameraPosition.getLongitude(),
                        cameraPosition.getLatitude(), null
                ).subscribe(
                        answer -> onPostsCountLoaded((AlsaVioPostsCountAnswer) answer),
                        throwable -> ((Throwable) throwable).printStackTrace()
                );
        addRequest(postsCountSubscription);
    }

    /**
     * Stores the count so a later refresh result and saved state carry the latest area count.
     */
    private void onPostsCountLoaded(AlsaVioPostsCountAnswer answer) {
        postsCount = answer.postsCount;
        ((AlsaVioView) getAttachedView()).showPostsCount(postsCount);
    }

    private void loadSettings() {
        // With no attached view nothing is sent and no progress dialog appears.
        if (getAttachedView() == null) {
            return;
        }
        ((AlsaVioView) getAttachedView()).showProgressDialog(2131952153);
        // The repository takes distance, longitude, latitude in that order; onTerminateDetach
        // drops the references between the stream and its subscriber once it ends.
        addRequest(feedRepository.updateFeedLocation(
                settings.distance, settings.lon, settings.lat
        ).onTerminateDetach().subscribe(
                answer -> onSettingsLoaded((AlsaVioAnswer) answer),
                throwable -> onLoadSettingsFailed((Throwable) throwable)
        ));
    }

    private void onLoadSettingsFailed(Throwable throwable) {
        ((AlsaVioView) getAttachedView()).hideProgressDialog();
        throwable.printStackTrace();
        handleErrorMessage(throwable);
    }

    /**
     * The result is built from the presenter's current settings and last loaded count.
     */
    private void onSettingsLoaded(AlsaVioAnswer answer) {
        ((AlsaVioView) getAttachedView()).hideProgressDialog();
        ((AlsaVioView) getAttachedView()).finish(
                true,
                buildResultBundle(settings, postsCount)
        );
    }

    @Override
    public void setPostsCount(int postsCount) {
        this.postsCount = postsCount;
    }

    @Override
    public void setSettings(AlsaVio settings) {
        // Copies only lat, lon and distance into a new object, so later setGeoFilter changes never
        // touch the caller's instance; null input yields the default field values.
        if (settings == null) {
            settings = new AlsaVio();
        }
        AlsaVio defaultSettings = new AlsaVio();
        this.settings = defaultSettings;
        defaultSettings.lat = settings.lat;
        this.settings.lon = settings.lon;
        this.settings.distance = settings.distance;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match the ones initialize reads back.
        outState.putSerializable(savedSettingsKey, settings);
        outState.putInt(savedPostsCountKey, postsCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public GeoFilterPost getGeoFilter() {
        return new GeoFilterPost(settings.distance, settings.lon, settings.lat);
    }

    @Override
    public void requestLocationRefresh() {
        loadSettings();
    }

    /**
     * Uses result keys that differ from the fragment's argument keys, so a receiver must read
     * these names.
     */
    public Bundle buildResultBundle(AlsaVio settings, int postsCount) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("result_feed_settings", settings);
        bundle.putInt("result_posts_count", postsCount);
        return bundle;
    }
}
