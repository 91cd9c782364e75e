/*
 * Presenter for the radar user list. It turns the fragment's tap stream into profile opens plus
 * analytics, and its follow stream into follow or unfollow actions. Each follow change first
 * writes an edited relation list to RadarRepository. After a 300 ms delay it runs the matching
 * FamilyUseCase request on the io scheduler. If the request fails, the user's original relations
 * are written back and an error is shown on the main thread. The type shown defaults to MOMS_TOP
 * and can be replaced by a type saved in attachView's bundle.
 */
package app.radar;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import app.radar.list.RadarTabsPresenter;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import app.error.ErrorViewBuilder;

import app.helpers.ImageUtils;

import app.radar2.RadarApi;

import contract.RadarRepository;

import app.tabs.RadarFilter;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.radar.RadarButtons;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class RadarListPresenterImpl extends RadarTabsPresenter implements RadarListPresenter {

    private final FamilyUseCase familyUseCase;
    private final RadarRepository radarRepository;

    public RadarListPresenterImpl(FamilyUseCase familyUseCase,
                                  RadarApi radarApi,
                                  RadarRepository radarRepository,
                                  AnalyticsTracker analyticsTracker,
                                  DeeplinkHandler deeplinkHandler,
                                  UserRepository userRepository,
                                  DimensionUtils dimensionUtils,
                                  SavedStateStore savedStateStore) {
        super(radarApi, analyticsTracker, deeplinkHandler, userRepository, dimensionUtils, savedStateStore);
        this.familyUseCase = familyUseCase;
        this.radarRepository = radarRepository;
        // The type is set before any attachView, which can override it with a saved type.
        radarType = getDefaultType();
    }

    @Override
    protected void updateCurrentUser(CurrentUser currentUser) {
    }

    @Override
    public void bindRelations(Observable relations) {
        // Taps within 100 ms are collapsed, the thumbnail URL is filled in before opening, and the
        // user is opened on the scheduler from AndroidSchedulers.mainThread().
        addRequest(
                relations
                    .debounce(100, TimeUnit.MILLISECONDS)
                    .doOnNext(user -> loadThumbAvatar((UserShort) user))
                    .onTerminateDetach()
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(user -> onListClick((UserShort) user))
        );
    }

    private void loadThumbAvatar(UserShort user) {
        // This mutates the emitted UserShort in place. It runs before the switch to the main
        // thread, on the thread debounce emits from.
        user.thumbAvatar = ImageUtils.getSquareThumbUrl(
                user.avatar,
                AppResources.getContext()
        );
    }

    /**
     * The 200 ms debounce keeps only the last toggle of a burst. With no observeOn, toggleFollow
     * runs on the debounce thread. An error is only printed, and it ends this subscription, so
     * later toggles are not handled.
     */
    @Override
    public void bindFollowStatus(Observable relations) {
        addRequest(
                relations
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .onTerminateDetach()
                    .subscribe(
                        user -> toggleFollow((UserShort) user),
                        error -> ((Throwable) error).printStackTrace()
                    )
        );
    }

    private void onListClick(UserShort user) {
        // The profile is opened first, then the click is reported with resource "users_all" and
        // the friend's id.
        openProfile(user);

        Map data = new HashMap<>();
        data.put("resource", getTypeResource());
        data.put("friend_id", user.id);

        analytics.sendUIActionToAnalytics("RADAR_LISTS_CLICK", data);
    }

    private void toggleFollow(UserShort user) {
        // An existing follow or a pending follow request both count as following, so either one
        // leads to removal. Only the add branch sends the USER_FOLLOW analytics event.
        if (user.hasRelation(UserShort.RELATION_TYPE_FOLLOW) || user.hasRelation(UserShort.RELATION_TYPE_FOLLOW_REQUEST)) {
            removeFromFollowings(user);
        } else {
            addToFollowings(user);

            Map data = new HashMap<>();
            data.put("screen", "momradar");
            data.put("value", user.id);
            analytics.sendUIActionToAnalytics("USER_FOLLOW", data);
        }
    }

    public void addToFollowings(final UserShort user) {
        Observable request;
        int relation;
        // Private users get a follow request and public users a direct follow. The relation stored
        // locally matches the request chosen.
        if (user.isPrivateUser()) {
            relation = UserShort.RELATION_TYPE_FOLLOW_REQUEST;
            request = familyUseCase.sendFollowRequest(user.id);
        } else {
            relation = UserShort.RELATION_TYPE_FOLLOW;
            request = familyUseCase.follow(user.id);
        }

        // The relations are copied, so user.getRelations() stays the original that the error path
        // writes back. The relation is added only if absent, so no duplicate appears: a public
        // user with [] becomes [FOLLOW].
        List<Integer> relations = new ArrayList<>(user.getRelations());
        if (!user.hasRelation(relation)) {
            relations.add(relation);
        }

        AppLogger.logDebugWithTag("RADAR_USER", "performAddToFollowings user relations " + user.getRelations());
        AppLogger.logDebugWithTag("RADAR_USER", "performAddToFollowings result relations " + relations);
        // The local relation update runs before the network call. toSingleDefault turns the
        // update's completion into one value so flatMapObservable can chain the request. On
        // failure, doOnError restores the original relations, and onAddFollowError then shows the
        // message on the main thread.
        addRequest(
                radarRepository
                        .updateUserRelations(user.id, relations)
                        .delay(300, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .toSingleDefault(new Object())
                        .flatMapObservable(o -> request)
                        .doOnError(throwable -> onRemoveFollowRequestError(user, (Throwable) throwable))
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(
                                given_0 -> {},
                                error -> onAddFollowError(user, (Throwable) error)
                        )
        );
    }

    public void removeFromFollowings(final UserShort user) {
        List<Integer> relations = new ArrayList<>(user.getRelations());
        Integer relation;

        // isPrivateForMe picks which relation to drop, and the same test below picks the matching
        // cancel or unfollow request.
        if (user.isPrivateForMe()) {
            relation = UserShort.RELATION_TYPE_FOLLOW_REQUEST;
        } else {
            relation = UserShort.RELATION_TYPE_FOLLOW;
        }

        for(int i=0; i < relations.size(); i++) {
            Integer rel = relations.get(i);
            if (Objects.equals(rel, relation)) {
                // rel is an Integer, so remove(Object) removes by value rather than treating it as
                // an index.
                relations.remove(rel);
            }
        }

        Observable request;

        if (user.isPrivateForMe()) {
            request = familyUseCase.cancelFollowRequest(user.id);
        } else {
            request = familyUseCase.unfollow(user.id);
        }

        AppLogger.logDebugWithTag("RADAR_USER", "performRemoveFromFollowings result relations " + relations);

        // This uses the same write-delay-request order as adding. On failure,
        // onRemoveFromFollowingsError rewrites the unedited relations, and onFollowError shows the
        // error with the user's login.
        addRequest(
            radarRepository
                    .updateUserRelations(user.id, relations)
                    .delay(300, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .toSingleDefault(new Object())
                    .flatMapObservable(o -> request)
                    .doOnError(throwable -> onRemoveFromFollowingsError(user, (Throwable) throwable))
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(
                            given_0 -> {},
                            error -> onFollowError(user, (Throwable) error)
                    )
        );
    }

    private void onFollowError(UserShort user, Throwable throwable) {
        // Each error handler prints the throwable, passes it to handleErrorMessage, and then shows
        // a message formatted with the user's login.
        throwable.printStackTrace();
        handleErrorMessage(throwable);
        navigator.showError(AppResources.getFormattedString(R.string.error_you_and_friend_hasnt_follow_each_other_anymore, user.getLogin()));
    }

    private void onAddFollowError(UserShort user, Throwable throwable) {
        throwable.printStackTrace();
        handleErrorMessage(throwable);
        navigator.showError(AppResources.getFormattedString(R.string.error_you_and_friend_already_follow_each_other, user.getLogin()));
    }

    private void onRemoveFollowRequestError(UserShort user, Throwable throwable) {
        AppLogger.logDebugWithTag("RADAR_USER", "performRemoveFollowRequest error " + user.getRelations());
        // The rollback writes back the list from before the edit. Its own completion and errors
        // are ignored.
        addRequest(
                radarRepository.updateUserRelations(user.id, user.getRelations())
                        .subscribe(
                                () -> {/*NO OP*/},
                                error -> {/*NO OP*/}
                        )
        );
    }

    private void onRemoveFromFollowingsError(UserShort user, Throwable throwable) {
        AppLogger.logDebugWithTag("RADAR_USER", "performRemoveFromFollowings error " + user.getRelations());
        addRequest(
                radarRepository.updateUserRelations(user.id, user.getRelations())
                        .subscribe(
                                () -> {/*NO OP*/},
                                error -> {/*NO OP*/}
                        )
        );
    }

    @Override
    protected RadarFilter getDefaultType() {
        // The constructor uses this as the starting type.
        return RadarFilter.MOMS_TOP;
    }

    @Override
    protected String getTypeResource() {
        // This value is sent as "resource" in the list-click analytics.
        return "users_all";
    }

    @Override
    protected RadarButtons getFilterButtons() {
        return null;
    }

    @Override
    protected List getAllowedTypes() {
        return Collections.emptyList();
    }

    @Override
    protected ErrorViewBuilder getFooterItem() {
        return ErrorViewBuilder.builder().
                setTitleRes(R.string.connected_string).
                setMessageRes(R.string.connected_reminder);
    }

    @Override
    public void attachView(RadarListView view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved type must be applied before super.attachView, which loads using the current
            // type.
            setInitialType((RadarFilter) savedInstanceState.getSerializable("SAVED_TYPE"));
        }
        // Without a bundle, the constructor's default type stays in place.
        super.attachView(view, savedInstanceState);
    }

    @Override
    public String getLogCallerName() {
        // This log name comes from the tabs string, while the fragment's own log name uses the
        // radar string.
        return AppResources.getString(R.string.tabs);
    }
}
