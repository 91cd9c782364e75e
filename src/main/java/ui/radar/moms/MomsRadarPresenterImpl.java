/*
 * Drives the moms radar list. It keeps the list of filter types, rebuilt from the current user
 * with MOMS_AROUND_ALL first, and picks the footer for empty results from the permission and
 * location state. Follow taps update the relations stored in the radar repository first, then call
 * the family use case, and write the old relations back if either step fails. The footer's
 * secondary action starts a GPS check that can open the location settings prompt, or a dialog that
 * leads to the app settings. A flag saved in the instance state records that settings trip so
 * onResume can reload. Every subscription goes through addRequest.
 */
package ui.radar.moms;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;

import app.tabs.RadarFilter;

import app.radar.list.RadarTabsPresenter;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import contract.RadarRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.error.PermissionRequestError;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.domain.models.radar.RadarButtons;
import com.dorriren.preggie.domain.models.radar.RadarTitleButton;
import com.dorriren.preggie.domain.models.radar.RadarTitleType;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.BaseActivity;
import com.dorriren.preggie.ui.base.BaseMvpFragment;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.radar2.RadarApi;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.helpers.RxHelper;

import app.error.ErrorViewBuilder;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class MomsRadarPresenterImpl extends RadarTabsPresenter implements MomsRadarPresenter {

	/**
	 * Holds only the default filter until the first current-user emission replaces it;
	 * getFilterButtons shows a button row only once it has more than one entry.
	 */
	private List<RadarFilter> radarTypes = new ArrayList<>();
	private final FamilyUseCase relationRepository;
	private final RadarRepository radarRepository;

	/**
	 * Captured by Observable.create in checkLocationAndSettings and handed to MainActivity, which
	 * delivers the location settings result bundle through it.
	 */
	private ObservableEmitter<Bundle> resultCallback = null;
	/**
	 * Set just before opening the app settings screen and stored in the saved state, so it
	 * survives the fragment being recreated while the user is away.
	 */
	private boolean returnedFromSettings;

	/**
	 * Receives the secondary-button events from the permission footer; each event starts a GPS
	 * check through observeTypeChanges.
	 */
	private final PublishSubject typeSubject = PublishSubject.create();

	public MomsRadarPresenterImpl(final FamilyUseCase relationRepository, final RadarApi radarApi,
	                              final RadarRepository radarRepository,
	                              final AnalyticsTracker analyticsTracker,
	                              final DeeplinkHandler deeplinkHandler,
	                              UserRepository userRepository,
	                              DimensionUtils dimensionUtils,
	                              SavedStateStore savedStateStore) {
		super(radarApi, analyticsTracker, deeplinkHandler,
				userRepository, dimensionUtils, savedStateStore);
		this.relationRepository = relationRepository;
		this.radarRepository = radarRepository;

		radarType = RadarFilter.MOMS_AROUND_ALL;
		radarTypes.add(radarType);
	}

	// region Init content
	@Override
	public void attachView(MomsRadarView view, Bundle savedInstanceState) {
		addRequest(
				userRepository.getCurrentUser()
						.onTerminateDetach()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(this::updateCurrentUser,
								Throwable::printStackTrace));
		// Restores the settings flag before the base attach runs, so an onResume after recreation
		// still sees it.
		if (savedInstanceState != null) {
			returnedFromSettings = savedInstanceState.getBoolean(SAVED_FROM_SETTINGS);
		}
		super.attachView(view, savedInstanceState);
		// Subscribed after the base attach, so the footer listener only drives GPS checks while a
		// view is attached.
		observeTypeChanges();
	}

	// endregion

	// region Content

	@Override
	protected ErrorViewBuilder getFooterItem() {
		// Both default to true, so if the repository throws, the plain "nothing found" footer is
		// shown instead of the permission footer.
		boolean isLocationGranted = true;
		boolean isPermissionGranted = true;
		try {
			isPermissionGranted = radarRepository.isPermissionGranted();
			isLocationGranted = radarRepository.isLocationEnabled();
		} catch (Exception e) {
			// Ignore error
		}
		if (!isPermissionGranted || !isLocationGranted) {
			int titleRes;
			// Location on but permission missing gives the no-permission title; permission granted
			// but location off gives the disabled title; both missing gives the access title.
			if (isLocationGranted) {
				titleRes = R.string.label_location_gps_dialog_title_no_permission;
			} else if (isPermissionGranted) {
				titleRes = R.string.label_location_gps_dialog_title_disabled;
			} else {
				titleRes = R.string.label_location_gps_dialog_title_access_gps;
			}
			return ErrorViewBuilder.builder()
					.setIllustrationRes(R.drawable.illustration_empty_location_permission)
					.setMessageRes(R.string.label_location_permission_or_gps_desctiprion)
					.setTitleRes(titleRes)
					.setButtonTextRes(R.string.label_give_permission)
					.setSecondaryListener(typeSubject);
		} else {
			return ErrorViewBuilder.builder()
					.setMessageRes(R.string.label_nearby_radar_empty_data)
					.setTitleRes(R.string.label_nothing_found);
		}
	}

	@Override
	protected RadarButtons getFilterButtons() {
		// With only the default type there is nothing to switch between, so null means no button
		// row is shown.
		if (radarTypes.size() > 1) {
			final RadarButtons radarButtons = new RadarButtons(RadarTitleType.MOMS_AROUND);

			for (final RadarFilter type : radarTypes) {
				// Each button is marked selected only when its type is the current radarType.
				radarButtons.buttons.add(new RadarTitleButton(AppResources.getString(type.getTitleRes()), radarType == type, type));
			}
			AppLogger.logDebugWithTag("RADAR_TABS", "filters = " + radarButtons.buttons);
			return radarButtons;
		}
		return null;
	}

	@Override
	protected String getTypeResource() {
		return "users_all";
	}

	@Override
	protected List<?> getAllowedTypes() {
		return radarTypes;
	}

	@Override
	protected void updateCurrentUser(final CurrentUser user) {
		// The default is inserted at index 0, so it is always the first button; for example, if
		// the mapper returns [A, B], the list becomes [MOMS_AROUND_ALL, A, B].
		radarTypes = FamilyItemTypeMapper.getMomsAroundSuggestions(user, 4);
		radarTypes.add(0, getDefaultType());
		AppLogger.logDebugWithTag("RADAR_TABS", "types = " + radarTypes);
	}

	@Override
	protected RadarFilter getDefaultType() {
		return RadarFilter.MOMS_AROUND_ALL;
	}

	@Override
	public String getLogCallerName() {
		return AppResources.getString(2131953392);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Written before the base class saves its own state into the same bundle.
		outState.putBoolean(SAVED_FROM_SETTINGS, returnedFromSettings);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		if (returnedFromSettings) {
			// Cleared first so the reload happens once per return from settings, and only when the
			// permission is granted by then.
			returnedFromSettings = false;
			if (radarRepository.isPermissionGranted()) {
				updateItems();
			}
		}
		super.onResume();
	}

	private void observeTypeChanges() {
		addRequest(typeSubject
				.subscribeOn(AndroidSchedulers.mainThread())
				.compose(RxHelper.getTimeoutTransformer())
				.subscribe(this::refreshGpsObserver, error -> ((Throwable) error).printStackTrace()));
	}

	// endregion

	// region User clicks

	@Override
	public void bindUserClicks(final Observable<UserShort> userClicks) {
		addRequest(
				userClicks
						.debounce(100, TimeUnit.MILLISECONDS)
						.doOnNext(this::loadThumbAvatar)
						.onTerminateDetach()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(this::trackListClick));
	}

	private void trackListClick(UserShort user) {
		openProfile(user);
		final Map<String, String> map = new HashMap<>();
		map.put("resource", getTypeResource());
		map.put("value", user.id);
		analytics.sendUIActionToAnalytics("RADAR_LISTS_CLICK", map);
	}

	// endregion

	// region User follow
	@Override
	public void bindFollowClicks(final Observable<UserShort> followClicks) {
		addRequest(
				followClicks
						.compose(RxHelper.getTimeoutTransformer())
						.subscribe(user -> toggleFollow((UserShort) user), error -> ((Throwable) error).printStackTrace()));
	}

	private void toggleFollow(final UserShort user) {
		// A user with neither a follow nor a pending request relation is followed; anyone else is
		// unfollowed.
		if (!user.hasRelation(UserShort.RELATION_TYPE_FOLLOW) && !user.hasRelation(UserShort.RELATION_TYPE_FOLLOW_REQUEST)) {
			followUser(user);
			final Map<String, String> map = new HashMap<>();
			map.put("screen", "momradar");
			map.put("friend_id", user.id);
			analytics.sendUIActionToAnalytics("USER_FOLLOW", map);
		} else {
			unfollowUser(user);
		}
	}

	public void followUser(final UserShort user) {
		final Observable<AnswerRelation> sourceObserver;
		final int relationType;
		// Private users get a follow request and the request relation; public users are followed
		// directly.
		if (user.isPrivateUser()) {
			sourceObserver = relationRepository.sendFollowRequest(user.id);
			relationType = UserShort.RELATION_TYPE_FOLLOW_REQUEST;
		} else {
			sourceObserver = relationRepository.follow(user.id);
			relationType = UserShort.RELATION_TYPE_FOLLOW;
		}
		// A separate ArrayList, so adding to it leaves the user's relations as they were, and
		// those are what the rollback writes back.
		final List<Integer> newRelations = new ArrayList<>(user.getRelations());
		if (!user.hasRelation(relationType)) {
			newRelations.add(relationType);
		}
		AppLogger.logDebugWithTag("RADAR_USER", "performAddToFollowings user relations " + user.getRelations());
		AppLogger.logDebugWithTag("RADAR_USER", "performAddToFollowings result relations " + newRelations);
		// The stored relations are updated first, then after 300 ms the network call is subscribed
		// on the io scheduler; a failure in either step triggers the rollback before the error is
		// shown on the main thread.
		addRequest(
				radarRepository
						.updateUserRelations(user.id, newRelations)
						.delay(300, TimeUnit.MILLISECONDS)
						.observeOn(Schedulers.io())
						.toSingleDefault(new Object())
						.flatMapObservable(o -> keepFollowSource(sourceObserver, o))
						.doOnError((error) -> rollbackRemoveFollow(user, error))
						.observeOn(AndroidSchedulers.mainThread())
						.onTerminateDetach()
						.subscribe(MomsRadarPresenterImpl::ignoreRelationAnswer,
								(error) -> showUnfollowError(user, error)));
	}

	private void rollbackRemoveFollow(UserShort user, final Throwable error) {
		AppLogger.logDebugWithTag("RADAR_USER", "performRemoveFollowRequest error " + user.getRelations());
		// Writes back the relations the user had before the tap; the result and any error of this
		// write are ignored.
		addRequest(radarRepository.updateUserRelations(user.id, user.getRelations())
				.subscribe(MomsRadarPresenterImpl::ignoreFollowCompletion,
						MomsRadarPresenterImpl::ignoreRelationError));
	}

	public void unfollowUser(final UserShort user) {
		final List<Integer> newRelations = new ArrayList<>(user.getRelations());
		final Integer removableRelation;
		final Observable<BaseAnswer> sourceObserver;
		// Users private to the viewer have a pending request to cancel; everyone else has a follow
		// to remove.
		if (user.isPrivateForMe()) {
			removableRelation = UserShort.RELATION_TYPE_FOLLOW_REQUEST;
			sourceObserver = relationRepository.cancelFollowRequest(user.id);
		} else {
			removableRelation = UserShort.RELATION_TYPE_FOLLOW;
			sourceObserver = relationRepository.unfollow(user.id);
		}
		// Drops entries equal to removableRelation; since relation is an Integer, remove(Object)
		// removes by value, not by index.
		for (int i = 0; i < newRelations.size(); i++) {
			final Integer relation = newRelations.get(i);
			if (Objects.equals(relation, removableRelation)) {
				newRelations.remove(relation);
			}
		}
		AppLogger.logDebugWithTag("RADAR_USER", "performRemoveFromFollowings result relations " + newRelations);
		addRequest(
				radarRepository
						.updateUserRelations(user.id, newRelations)
						.delay(300, TimeUnit.MILLISECONDS)
						.observeOn(Schedulers.io())
						.toSingleDefault(new Object())
						.flatMapObservable(o -> keepUnfollowSource(sourceObserver, o))
						.doOnError((error) -> rollbackRemoveFromFollowings(user, error))
						.observeOn(AndroidSchedulers.mainThread())
						.onTerminateDetach()
						.subscribe(MomsRadarPresenterImpl::ignoreRemoveAnswer,
								(error) -> showFollowError(user, error)));
	}

	private void rollbackRemoveFromFollowings(UserShort user, final Throwable error) {
		AppLogger.logDebugWithTag("RADAR_USER", "performRemoveFromFollowings error " + user.getRelations());
		addRequest(radarRepository.updateUserRelations(user.id, user.getRelations())
				.subscribe(MomsRadarPresenterImpl::ignoreUnfollowCompletion,
						MomsRadarPresenterImpl::ignoreError));
	}

	private void showFollowError(final UserShort user, final Throwable error) {
		error.printStackTrace();
		handleErrorMessage(error);
		navigator.showError(AppResources.getFormattedString(R.string.label_follow_user_error, user.getLogin()));
	}

	private void showUnfollowError(final UserShort user, final Throwable error) {
		error.printStackTrace();
		handleErrorMessage(error);
		navigator.showError(AppResources.getFormattedString(R.string.label_unfollow_user_error, user.getLogin()));
	}

	// endregion

	private static RadarFilter extractType(Pair<?, RadarFilter> pair) {
		return pair.second;
	}

	@Override
	public void bindTypeSelection(final Observable<Pair<?, RadarFilter>> typeClicks) {
		addRequest(typeClicks
				.compose(RxHelper.getTimeoutTransformer())
				.map(pair -> extractType((Pair<?, RadarFilter>) pair))
				.subscribe(filter -> changeRadarType((RadarFilter) filter), error -> ((Throwable) error).printStackTrace()));
	}

	private void changeRadarType(final RadarFilter filter) {
		// Tapping the filter that is already active does nothing; only a real change resets
		// radarType and reloads.
		if (this.radarType != filter) {
			this.radarType = filter;
			onFilterChanged();
		}
	}

	private void refreshGpsObserver(Object event) {
		observeGpsState();
	}

	private void observeGpsState() {
		addRequest(
				radarRepository.gpsEnabled()
						.flatMap(this::checkLocationAndSettings)
						.onTerminateDetach()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(this::updateWaitingForGps, this::showPermissionRationale));
	}

	private void updateWaitingForGps(Boolean waitingForGps) {
		AppLogger.logDebugWithTag("RADAR_MOMS", "waitingForGps = " + waitingForGps);
		// false means the list is not waiting for location settings, so the error view is hidden
		// and a refresh starts at once.
		if (getAttachedView() != null && !waitingForGps) {
			((MomsRadarView) getAttachedView()).hideErrorView();
			((MomsRadarView) getAttachedView()).setRefreshing(true);
			onPullToRefresh();
		}
	}

	/**
	 * Returns true when location is on, or when the check throws. When location is off, it listens
	 * for the settings result and starts the settings check, and maps that check's result to false
	 * so updateWaitingForGps does not refresh. In that case a refresh comes later, from
	 * handleLocationSettingsResult.
	 */
	private SingleSource<Boolean> checkLocationAndSettings(Boolean granted) {
		AppLogger.logDebugWithTag("RADAR_MOMS", "requestLocationPermissions granted");
		boolean locationEnabled;
		try {
			locationEnabled = radarRepository.isLocationEnabled();
		} catch (Exception e) {
			locationEnabled = true;
		}
		if (!locationEnabled) {
			// subscribe runs setResultCallback at once, so resultCallback is already set when it
			// is registered in the next step.
			addRequest(
					Observable.<Bundle>create(this::setResultCallback)
							.onTerminateDetach()
							.subscribe(this::handleLocationSettingsResult, Throwable::printStackTrace));
			try {
				BaseActivity activity = ((MomsRadarView) getAttachedView()).getBaseActivity();
				// Only MainActivity gets the callback; any exception here, such as from a missing
				// view, is swallowed and the settings check still starts.
				if (activity instanceof MainActivity) {
					activity.registerResultCallback("REQUEST_CODE_LOCATION_SETTINGS", resultCallback);
				}
			} catch (Exception e) {
				// Ignore error
			}
			return radarRepository.checkLocationSettings(((MomsRadarView) getAttachedView()).getBaseActivity())
					.map(MomsRadarPresenterImpl::alwaysFalse);
		}
		return Single.just(Boolean.TRUE);
	}

	private void setResultCallback(ObservableEmitter<Bundle> emitter) {
		this.resultCallback = emitter;
	}

	private void handleLocationSettingsResult(Bundle result) {
		// Bundle.getInt returns 0 when the key is missing, which is not RESULT_OK, so a result
		// without a code causes no refresh.
		final int resultCode = result.getInt(KEY_RESULT_CODE);
		onLocationEnabled(resultCode == Activity.RESULT_OK);
	}

	private void onLocationEnabled(final boolean result) {
		if (getAttachedView() != null && result) {
			((MomsRadarView) getAttachedView()).setRefreshing(true);
			onPullToRefresh();
		}
	}

	private static Boolean alwaysFalse(Boolean value) {
		return false;
	}

	private void showPermissionRationale(Throwable e) {
		e.printStackTrace();
		// The dialog is shown only for a PermissionRequestError whose needShowRationale is false,
		// pointing the user to the app settings instead of asking again.
		if (e instanceof PermissionRequestError) {
			if (!((PermissionRequestError) e).needShowRationale) {
				if (getAttachedView() == null) return;

				final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(((BaseMvpFragment) getAttachedView()).requireContext());

				builder.setTitle(R.string.dialog_title_permission_denied);
				builder.setMessage(R.string.dialog_message_go_to_settings);
				builder.setNegativeButton(R.string.dialog_cancel, MomsRadarPresenterImpl::cancelRationaleDialog);
				builder.setPositiveButton(R.string.dialog_action_to_settings, this::openAppSettings);
				showAlertView(builder);
			}
		}
	}

	private void openAppSettings(final DialogInterface dialog, final int which) {
		if (getAttachedView() == null) return;

		// Set before the settings screen opens so the next onResume reloads the list if the
		// permission was granted there.
		returnedFromSettings = true;
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI opens the details page of this application in system settings.
		final Uri uri = Uri.fromParts("package", AppResources.getContext().getPackageName(), null);
		intent.setData(uri);
		((MomsRadarView) getAttachedView()).startActivity(intent);
	}

	private static void cancelRationaleDialog(DialogInterface dialogInterface, final int which) {
		// Do nothing
	}

	private static void ignoreError(final Throwable error) {
		// Do nothing
	}

	private static ObservableSource<AnswerRelation> keepFollowSource(Observable<AnswerRelation> source, Object result) {
		return source;
	}

	private static void ignoreFollowCompletion() {
		// Do nothing
	}

	private static void ignoreRelationError(final Throwable error) {
		// Do nothing
	}

	private static void ignoreRemoveAnswer(final BaseAnswer answer) {
		// Do nothing
	}

	private static void ignoreRelationAnswer(final AnswerRelation answer) {
		// Do nothing
	}

	private static ObservableSource<BaseAnswer> keepUnfollowSource(Observable<BaseAnswer> source, Object result) {
		return source;
	}

	private static void ignoreUnfollowCompletion() {
		// Do nothing
	}

	private void loadThumbAvatar(final UserShort user) {
		// Replaces the thumb URL from the user's avatar; this runs before the click reaches
		// trackListClick.
		user.thumbAvatar = ImageUtils.getSquareThumbUrl(user.avatar, AppResources.getContext());
	}

	/**
	 * Key under which the activity's result bundle carries the result code from the location
	 * settings screen.
	 */
	private static final String KEY_RESULT_CODE = "result_code";
	/**
	 * Bundle key for the returnedFromSettings flag, used both when saving state and when
	 * attaching.
	 */
	private static final String SAVED_FROM_SETTINGS = "SAVED_FROM_SETTINGS";
}
