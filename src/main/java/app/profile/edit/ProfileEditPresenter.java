/*
 * Drives the profile editing screen: it loads the current user, mirrors the editable fields (name,
 * login, birth date, about text, location, avatar) into local state, and keeps the view's save
 * button enabled only while that state differs from the loaded user. bindUser seeds the state
 * either from the user or from a saved Bundle, and onSaveInstanceState writes it back. The change
 * callbacks and fragment results from the menu, crop and location pickers update it. Avatar
 * uploads run through fileUploader and publish their outcome on actionSubject, so saveProfile can
 * wait for a running upload before sending the update and storing the returned user.
 */
package app.profile.edit;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.converter.jackson.JacksonConverterFactory;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Notification;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.disposables.Disposable;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import contract.AvatarSource;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.UserRepository;

import app.helpers.ImageUtils;
import helpers.InputFilters;
import app.helpers.RxHelper;
import app.ui.ToastUtils;

import app.ui.location.LocationPickerFragment;

import app.gallery.fullscreen.GalleryFragment;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.City;
import com.dorriren.preggie.data.model.Country;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.Region;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.data.remote.answer.registration.ValidationError;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;

import io.reactivex.rxjava3.subjects.PublishSubject;

import menu.MenuFragment;

import reactive.RxSchedulers;

import ui.cropavatar.UriUtils;

import app.datastore.BundleExtras;

import kotlin.Unit;

public class ProfileEditPresenter extends BasePresenter implements ProfilePresenter {
    private final FamilyUseCase familyUseCase;
    private final Context context;
    private final AvatarSource currentUserSource;
    private final ImageRepository fileUploader;
    private final AnalyticsTracker analytics;
    private String name;
    private String login;
    /**
     * Birth date in the same unit as getBirthDateMillis and the date picker callback; null when
     * unset.
     */
    private Long birthDate;
    private String about;
    private String countryCode;
    private String countryName;
    /**
     * Values of 0 or below count as "no region" in getLocationText; the same rule applies to
     * cityId.
     */
    private int regionId;
    private String regionName;
    private int cityId;
    private String cityName;
    /**
     * Local path of a freshly uploaded picture; null while the server avatar is shown.
     */
    private String avatarUrl;
    /**
     * Server file name returned by the last upload, sent as the avatar on a direct save.
     */
    private String avatarFileName;
    /**
     * Set by the remove menu item; while true, updateView clears avatarUrl and avatarFileName.
     */
    private boolean avatarDeleted;
    /**
     * Restored from saved state and consumed once in onResume.
     */
    private boolean needFocusAbout;
    /**
     * The current upload; saveProfile checks whether it is still running.
     */
    private Disposable uploadSubscription;
    private CurrentUser currentUser;
    /**
     * Emits each upload outcome as a Notification. A save waiting for an upload subscribes here,
     * and a PublishSubject does not replay, so only outcomes published after that subscription
     * reach it.
     */
    private final PublishSubject<Notification<UploadedFileAnswer>> actionSubject = PublishSubject.create();

    protected ProfileEditPresenter(
        DeeplinkHandler deeplinkHandler,
        UserRepository userRepository,
        FamilyUseCase familyUseCase,
        Context context,
        DimensionUtils dimensionUtils,
        ImageRepository fileUploader,
        AnalyticsTracker analytics,
        AvatarSource currentUserSource
    ) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.familyUseCase = familyUseCase;
        this.context = context;
        this.fileUploader = fileUploader;
        this.analytics = analytics;
        this.currentUserSource = currentUserSource;
    }

    /**
     * Shows a dialog for a login validation error from the server; any other failure gets a
     * generic error toast.
     */
    private void handleSaveError(Throwable t) {
        ((ProfileEditView) getAttachedView()).hideProgressDialog();
        boolean handled = false;
        if (t instanceof HttpException retrofitError) {
            Response body = retrofitError.response();
            String message = null;

            // A Jackson converter is built here just to parse the HTTP error body as a
            // ValidationError.
            Converter converter = JacksonConverterFactory.create()
                .responseBodyConverter(
                    ValidationError.class,
                    new Annotation[0],
                    null
                );

            // If the body cannot be parsed, the IOException is swallowed and handled stays false,
            // so the generic toast is shown.
            try {
                ValidationError error = (ValidationError) converter.convert(body.errorBody());

                if (error != null
                    && error.fields != null) {

                    // Only the login field is inspected: code 501 selects the phone message and
                    // any other code selects the city message.
                    Integer code = error.fields.get("login");
                    if (code != null) {
                        message = AppResources.getString(
                            code == 501
                                ? R.string.error_loginPhone
                                : R.string.error_loginCity
                        );
                    }
                }

                if (message != null) {
                    handled = true;
                    ((ProfileEditView) getAttachedView())
                        .showErrorDialog(message);
                }
            } catch (IOException ignored) {
            }
        }

        if (!handled) {
            ToastUtils.showError(R.string.main_error);
        }

        t.printStackTrace();
    }

    /**
     * Records the server file name, cancels a pending removal and shows the local picked image.
     * Only then does it release any waiting save via actionSubject.
     */
    private void onAvatarUploaded(String pickedImagePath, UploadedFileAnswer uploadedFile) {
        avatarFileName = uploadedFile.fileName;
        avatarDeleted = false;

        avatarUrl = pickedImagePath;
        updateView();
        actionSubject.onNext(Notification.createOnNext(uploadedFile));
    }

    /**
     * Publishes the error so a save waiting in saveProfile fails through buildSaveRequest and
     * handleSaveError.
     */
    private void handleAvatarUploadError(Throwable t) {
        t.printStackTrace();
        updateView();
        ToastUtils.showError(2131952150);
        actionSubject.onNext(Notification.createOnError(t));
    }

    /**
     * Opens the picker only when there is no avatar; otherwise the click does nothing.
     */
    private void onAvatarClick() {
        if (isAvatarEmpty()) {
            pickImageFromOther();
        }
    }

    /**
     * A city takes precedence over a region and the country always ends the text. For example,
     * cityId 5 with cityName "Paris" and countryName "France" gives "Paris, France"; with cityId
     * and regionId both 0 it gives just "France".
     */
    private String getLocationText() {
        StringBuilder result = new StringBuilder();

        if (cityId > 0) {
            result.append(cityName);
        } else if (regionId > 0) {
            result.append(regionName);
        }

        if (result.length() > 0) {
            result.append(", ");
        }

        result.append(countryName);
        return result.toString();
    }

    /**
     * With no avatar it goes straight to the picker. Otherwise it offers two items whose ids, 102
     * and 103, return under REQUEST_CODE_MENU_BOTTOM and are handled in onAvatarMenuItemSelected.
     */
    private void showAvatarMenu() {
        if (isAvatarEmpty()) {
            pickImageFromOther();
        } else {
            ArrayList<MenuBottomItem> items = new ArrayList<>();
            items.add(new MenuBottomItem(AppResources.getString(R.string.photo_editFromGallery), R.drawable.ic_menu_gallery, 102));
            items.add(new MenuBottomItem(AppResources.getString(R.string.photo_editUnload), R.drawable.ic_menu_remove, 2131100642, 103));
            showFragment(MenuFragment.newInstance(items), "REQUEST_CODE_MENU_BOTTOM");
        }
    }

    /**
     * Scales the stored birthday by 1000 into the unit used by birthDate; for example, 86400
     * becomes 86400000.
     */
    private Long getBirthDateMillis() {
        if (currentUser == null) {
            return null;
        }

        if (currentUser.birthday == null) {
            return null;
        }

        return currentUser.birthday * 1000;
    }

    /**
     * Returns false until a user is loaded, so the save button stays off before bindUser runs.
     */
    private boolean hasChanges() {
        if (currentUser == null) {
            return false;
        }

        // Null and empty count as equal, so a name of "" against a stored null name is not a
        // change; the about text follows the same rule.
        boolean differentName = !((
            TextUtils.isEmpty(name) &&
            TextUtils.isEmpty(currentUser.name)
        ) || (
            !TextUtils.isEmpty(name) &&
            TextUtils.equals(name, currentUser.name)
        ));

        // A login change counts only from two characters up; a one-letter login never enables
        // save.
        boolean differentLogin = (
            login != null && login.length() >= 2 &&
            !TextUtils.equals(login, currentUser.login)
        );

        boolean differentAbout = !((
            TextUtils.isEmpty(about) &&
            TextUtils.isEmpty(currentUser.about)
        ) || (
            !TextUtils.isEmpty(about) &&
            TextUtils.equals(about, currentUser.about)
        ));

        boolean differentBirth =
            birthDate != null &&
            !birthDate.equals(getBirthDateMillis());

        // Any pending removal or newly uploaded local picture counts as a change.
        boolean differentAvatar =
            avatarDeleted ||
            !TextUtils.isEmpty(avatarUrl);

        // A difference in any one of country code, region id or city id counts.
        boolean differentLocation = !TextUtils.equals(currentUser.countryCode, countryCode) ||
            currentUser.cityId != cityId ||
            currentUser.regionId != regionId;

        return differentAbout ||
            differentName ||
            differentLogin ||
            differentAvatar ||
            differentBirth ||
            differentLocation;
    }

    /**
     * Redraws the avatar and the save state; it needs currentUser to be loaded, because
     * isAvatarEmpty reads its avatar.
     */
    private void updateView() {
        if (getAttachedView() == null) {
            return;
        }

        // Removal wins over any upload, so isAvatarEmpty holds and a save sends no file name.
        if (avatarDeleted) {
            avatarUrl = null;
            avatarFileName = null;
        }

        // Three cases: no avatar goes to handlePermissionResult with the small image size, a local
        // upload path is shown as is, and otherwise the server avatar is shown resized.
        if (isAvatarEmpty()) {
            ((ProfileEditView) getAttachedView())
                .handlePermissionResult(ImageUtils.getSmallImageSize(context));
        } else if (!TextUtils.isEmpty(avatarUrl)) {
            ((ProfileEditView) getAttachedView())
                .setAvatarUrl(avatarUrl);
        } else {
            // The screen width is used for both sides, so the requested image is square.
            int avatarSize = context.getResources().getDisplayMetrics().widthPixels;

            String resizedUrl = ImageUtils.buildResizedUrl(
                currentUser.avatar,
                avatarSize,
                avatarSize,
                context
            );

            ((ProfileEditView) getAttachedView())
                .setAvatarUrl(resizedUrl);
        }

        ((ProfileEditView) getAttachedView())
            .setSaveEnabled(hasChanges());
    }

    /**
     * Shows a placeholder and starts the upload; with no view attached, nothing happens.
     */
    private void uploadAvatar(String path) {
        if (getAttachedView() == null) {
            return;
        }

        ((ProfileEditView) getAttachedView()).showAvatarPlaceholder();

        // Cancels an earlier upload so only the latest picked image updates state and
        // actionSubject.
        if (uploadSubscription != null && !uploadSubscription.isDisposed()) {
            uploadSubscription.dispose();
        }

        uploadSubscription = fileUploader.uploadFile(path)
            .subscribe(
                r -> onAvatarUploaded(path, (UploadedFileAnswer) r),
                e -> handleAvatarUploadError((Throwable) e)
            );

        addRequest(uploadSubscription);
    }

    /**
     * && binds tighter than ||, so the avatar is empty when it is removed, or when there is
     * neither a server avatar nor a local path.
     */
    private boolean isAvatarEmpty() {
        return avatarDeleted || currentUser.avatar == null && TextUtils.isEmpty(avatarUrl);
    }

    /**
     * Only an onNext notification replaces the profile's avatar; other notifications leave it
     * unchanged and still trigger a redraw.
     */
    private void applyLoadedAvatar(CurrentUser profile, Notification<Image> avatarResult) {
        if (avatarResult.isOnNext()) {
            profile.avatar = avatarResult.getValue();
        }

        updateView();
    }

    /**
     * Prefers the local uploaded path, wrapped in an Image with only fullUrl set; otherwise it
     * opens the server image.
     */
    private void openAvatarPreview() {
        if (isAvatarEmpty()) {
            return;
        }

        final Image image;

        if (avatarUrl == null) {
            image = currentUser.avatar;
        } else {
            image = new Image();
            image.fullUrl = avatarUrl;
        }

        navigateToFragment(GalleryFragment.newSingleImage(image));
    }

    private void onUserLoadError(Throwable t) {
        t.printStackTrace();
        updateView();
    }

    /**
     * currentUser is assigned before the view check, so hasChanges and isAvatarEmpty have a
     * baseline even while detached.
     */
    private void bindUser(Bundle savedState, CurrentUser user) {
        currentUser = user;

        if (getAttachedView() == null) {
            return;
        }

        // A missing user closes the screen.
        if (user == null) {
            ((ProfileEditView) getAttachedView()).finish();
            return;
        }

        // A fresh start copies values from the user, while a restore reads the keys written by
        // onSaveInstanceState; the key strings must match exactly.
        if (savedState == null) {
            avatarUrl = null;
            avatarFileName = null;
            avatarDeleted = false;

            name = user.name;
            login = user.login;
            // Relies on currentUser having been assigned above.
            birthDate = getBirthDateMillis();
            about = user.about;

            countryCode = user.countryCode;
            countryName = user.getCountryName();
            regionId = user.regionId;
            regionName = user.getRegionName();
            cityId = user.cityId;
            cityName = user.getCityName();
        } else {
            avatarUrl = savedState.getString("saved_avatar");
            avatarFileName = savedState.getString("saved_avatar_file_name");
            avatarDeleted = savedState.getBoolean("saved_avatar_deleted", false);

            name = savedState.getString("saved_name");
            login = savedState.getString("saved_login");
            // The birth date is only saved when it was set
            birthDate = savedState.containsKey("saved_birth_date")
                ? Long.valueOf(savedState.getLong("saved_birth_date"))
                : null;
            about = savedState.getString("saved_about");
            needFocusAbout = savedState.getBoolean("SAVED_NEED_FOCUS_ABOUT");

            countryCode = savedState.getString("SAVED_COUNTRY_CODE");
            countryName = savedState.getString("SAVED_COUNTRY_NAME");
            regionId = savedState.getInt("SAVED_REGION_ID");
            regionName = savedState.getString("SAVED_REGION_NAME");
            cityId = savedState.getInt("SAVED_CITY_ID");
            cityName = savedState.getString("SAVED_CITY_NAME");
        }

        // With no local avatar but one available from the source, it keeps the placeholder while
        // fetching, and applyLoadedAvatar redraws when the avatar arrives.
        if (isAvatarEmpty() && currentUserSource.hasAvatar()) {
            ((ProfileEditView) getAttachedView()).showAvatarPlaceholder();
            addRequest(
                currentUserSource.getAvatar()
                    .subscribe(
                        avatarResult -> applyLoadedAvatar(user, avatarResult),
                        this::onUserLoadError
                    )
            );
        } else {
            updateView();
        }

        ((ProfileEditView) getAttachedView()).setFormData(name, login, birthDate, about);
        ((ProfileEditView) getAttachedView()).setErrorText(getLocationText());
        ((ProfileEditView) getAttachedView()).setSaveEnabled(hasChanges());
        sendScreenNameToAnalytics();
        loadFragmentResults();
        ((ProfileEditView) getAttachedView()).hideProgressDialog();
    }

    /**
     * A failed profile load closes the screen instead of showing an empty form.
     */
    private void onProfileLoadFailed(Throwable t) {
        if (getAttachedView() == null) {
            return;
        }

        ((ProfileEditView) getAttachedView()).hideProgressDialog();
        ((ProfileEditView) getAttachedView()).finish();
    }

    /**
     * Clicks open the full-screen preview; an error is printed and ends the subscription, after
     * which further clicks are ignored. The other click bindings work the same way.
     */
    @Override
    public void bindAvatarClicks(Observable<Object> clickObservable) {
        addRequest(
            clickObservable.compose(
                    RxHelper.transformer()
                )
                .subscribe(
                    event -> onAvatarPreviewEvent(event),
                    error -> error.printStackTrace()
                )
        );
    }

    /**
     * Clicks reach onAvatarClick, which acts only when there is no avatar.
     */
    @Override
    public void bindGalleryClicks(Observable<Object> clickObservable) {
        addRequest(
            clickObservable.compose(
                    RxHelper.transformer()
                )
                .subscribe(
                    event -> onAvatarClickEvent(event),
                    error -> error.printStackTrace()
                )
        );
    }

    /**
     * Clicks open the avatar menu, or the picker when no avatar exists.
     */
    @Override
    public void bindCameraClicks(Observable<Object> clickObservable) {
        addRequest(
            clickObservable.compose(
                    RxHelper.transformer()
                )
                .subscribe(
                    event -> onAvatarMenuEvent(event),
                    error -> error.printStackTrace()
                )
        );
    }

    private void onAvatarClickEvent(Object event) {
        onAvatarClick();
    }

    private void onAvatarPreviewEvent(Object event) {
        openAvatarPreview();
    }

    private void onAvatarMenuEvent(Object event) {
        showAvatarMenu();
    }

    /**
     * Starts the picker from the loaded user's stored location, not from locally edited values;
     * the result returns under REQUEST_CODE_CHOOSE_LOCATION.
     */
    private void openLocationPicker(Unit event) {
        showFragment(
            LocationPickerFragment.newCitiesInstance(
                currentUser.countryCode,
                currentUser.regionId,
                currentUser.getRegionName(),
                currentUser.cityId,
                false
            ),
            "REQUEST_CODE_CHOOSE_LOCATION"
        );

        analytics.sendScreenNameToAnalytics("SETTINGS_LOCATION");
    }

    /**
     * Clicks from this stream open the location picker.
     */
    @Override
    public void bindSaveClicks(Observable<Unit> clickObservable) {
        addRequest(
            clickObservable.compose(
                    RxHelper.transformer()
                )
                .subscribe(
                    this::openLocationPicker,
                    error -> error.printStackTrace()
                )
        );
    }

    private ObservableSource<CurrentUserAnswer> buildSaveRequest(Notification<UploadedFileAnswer> uploadEvent) {
        // A failed upload or a missing value turns into an error, so the save goes to
        // handleSaveError.
        if (uploadEvent.isOnError() || uploadEvent.getValue() == null) {
            Throwable t = uploadEvent.getError();

            // getError is null for a notification that carries no error, so a bare Exception is
            // created to still fail the save.
            if (t == null) {
                t = new Exception();
            }

            return Observable.error(t);
        }

        // Same update as the direct path in saveProfile, but with the file name just uploaded; an
        // empty name is sent as null.
        return familyUseCase.updateProfile(
            TextUtils.isEmpty(name) ? null : name,
            login,
            about,
            avatarDeleted,
            uploadEvent.getValue().fileName,
            birthDate,
            countryCode,
            regionId,
            cityId
        );
    }

    /**
     * Returns the answer unchanged; the stored user is not used.
     */
    private static CurrentUserAnswer withUser(CurrentUserAnswer answer, CurrentUser user) {
        return answer;
    }

    /**
     * Stores the returned user in the repository, then passes the original answer on.
     */
    private io.reactivex.rxjava3.core.Single<CurrentUserAnswer> fetchUserAfterSave(CurrentUserAnswer answer) {
        return userRepository.saveCurrentUser(answer.user)
            .map(
                user -> withUser(answer, user)
            );
    }

    private void onSaveSuccess(CurrentUserAnswer answer) {
        ((ProfileEditView) getAttachedView()).hideProgressDialog();
        ((ProfileEditView) getAttachedView()).finish(true, null);
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        // A missing item id defaults to -1, which matches no case in onAvatarMenuItemSelected.
        if (result.getRequestKey().equals("REQUEST_CODE_MENU_BOTTOM") && result.isSuccessful() && !result.getResult().isEmpty()) {
            onAvatarMenuItemSelected(
                result.getResult().getInt("result_selected_item", -1)
            );
        } else if (result.getRequestKey().equals("REQUEST_CODE_AVATAR_CROP") && result.isSuccessful() && !result.getResult().isEmpty()) {
            onAvatarCropped(
                result.getResult().getString("result_avatar")
            );
        } else if (result.getRequestKey().equals("REQUEST_CODE_CHOOSE_LOCATION") && result.isSuccessful()) {
            Country country = BundleExtras.getSerializableCompat(
                result.getResult(),
                "result_country",
                Country.class
            );

            Region region = BundleExtras.getSerializableCompat(
                result.getResult(),
                "result_region",
                Region.class
            );

            City city = BundleExtras.getSerializableCompat(
                result.getResult(),
                "result_city",
                City.class
            );

            if (city != null) {
                cityId = city.cityId;
                cityName = city.name;
            }

            if (region != null) {
                regionId = region.regionId;
                regionName = region.name;
            }

            if (country != null) {
                countryCode = country.code;
                countryName = country.name;
            }

            if (getAttachedView() != null) {
                ((ProfileEditView) getAttachedView()).setErrorText(getLocationText());
                ((ProfileEditView) getAttachedView()).setSaveEnabled(hasChanges());
            }
        }

        // Every result is also passed to the base class, including those handled above.
        super.handleFragmentResult(result);
    }

    @Override
    public void focusAbout(boolean focus) {
        needFocusAbout = focus;
    }

    @Override
    public InputFilter[] getNameFilters() {
        // Restricts the allowed characters and caps names at 128 characters.
        return new InputFilter[]{
            InputFilters.allowedCharacters(),
            new InputFilter.LengthFilter(128)
        };
    }

    public void onAvatarCropped(String pickedImagePath) {
        uploadAvatar(pickedImagePath);
    }

    /**
     * Shows progress and loads the user, then binds it on the main thread together with the saved
     * bundle; a failure closes the screen.
     */
    @Override
    public void onViewAttached(ProfileEditView view, Bundle savedState) {
        super.attachView(view, savedState);
        ((ProfileEditView) getAttachedView()).showProgressDialog(R.string.signup_waitMessage);

        addRequest(
            userRepository.getCurrentUser()
                .observeOn(
                    RxSchedulers.mainThread()
                )
                .subscribe(
                    user -> bindUser(savedState, user),
                    this::onProfileLoadFailed
                )
        );
    }

    /**
     * Ids match those built in showAvatarMenu; any other value is ignored.
     */
    public void onAvatarMenuItemSelected(int menuItem) {
        switch (menuItem) {
            case 102 -> pickImageFromOther();
            case 103 -> {
                avatarDeleted = true;
                updateView();
            }
        }
    }

    /**
     * With no view attached it does nothing; otherwise it shows progress and sends the update.
     */
    public void saveProfile() {
        if (getAttachedView() == null) {
            return;
        }

        ((ProfileEditView) getAttachedView()).showProgressDialog(R.string.signup_waitMessage);

        final Observable<CurrentUserAnswer> saveRequest;

        if (uploadSubscription != null && !uploadSubscription.isDisposed()) {
            // An avatar upload is still running: save once its result arrives
            saveRequest = actionSubject.flatMap(
                uploadEvent -> buildSaveRequest(uploadEvent)
            );
        } else {
            // Used when no upload is running; avatarFileName holds a finished upload's name, or
            // null when there is none or it was removed.
            saveRequest = familyUseCase.updateProfile(
                TextUtils.isEmpty(name) ? null : name,
                login,
                about,
                avatarDeleted,
                avatarFileName,
                birthDate,
                countryCode,
                regionId,
                cityId
            );
        }

        // Each update answer has its user stored by fetchUserAfterSave before onSaveSuccess runs
        // on the main thread; errors from any step reach handleSaveError.
        addRequest(
            saveRequest.flatMapSingle(
                    this::fetchUserAfterSave
                )
                .observeOn(
                    RxSchedulers.mainThread()
                )
                .share()
                .subscribe(
                    this::onSaveSuccess,
                    this::handleSaveError
                )
        );
    }

    /**
     * Unsaved changes show the discard dialog and consume the back press.
     */
    @Override
    public boolean onBackPressed() {
        if (getAttachedView() != null && hasChanges()) {
            ((ProfileEditView) getAttachedView()).showDiscardDialog();
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * Unlike the text callbacks, this one expects a view to be attached.
     */
    @Override
    public void onBirthDateChanged(long dateMillis) {
        birthDate = dateMillis;
        ((ProfileEditView) getAttachedView()).setSaveEnabled(hasChanges());
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.family_myFamily);
    }

    @Override
    public void onNameChanged(String name) {
        this.name = name;

        if (getAttachedView() != null) {
            ((ProfileEditView) getAttachedView()).setSaveEnabled(hasChanges());
        }
    }

    @Override
    public void onSurnameChanged(String surname) {
        // Input from this callback is stored as the login.
        this.login = surname;

        if (getAttachedView() != null) {
            ((ProfileEditView) getAttachedView()).setSaveEnabled(hasChanges());
        }
    }

    @Override
    public void onSinglePathPicked(String imagePath) {
        showFragment(
            UriUtils.newInstance(imagePath),
            "REQUEST_CODE_AVATAR_CROP"
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // One-shot: the flag is cleared right after the view field is reset.
        if (needFocusAbout) {
            ((ProfileEditView) getAttachedView()).resetPhoneField();
            needFocusAbout = false;
        }
    }

    /**
     * The keys must match those read in bindUser; region and city ids are always written, so they
     * restore as numbers.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_avatar", avatarUrl);
        outState.putString("saved_avatar_file_name", avatarFileName);
        outState.putBoolean("saved_avatar_deleted", avatarDeleted);

        outState.putString("saved_name", name);
        outState.putString("saved_login", login);

        // Written only when set, so bindUser can restore null by checking containsKey.
        if (birthDate != null) {
            outState.putLong("saved_birth_date", birthDate);
        }

        outState.putString("saved_about", about);
        outState.putBoolean("SAVED_NEED_FOCUS_ABOUT", needFocusAbout);

        outState.putString("SAVED_COUNTRY_CODE", countryCode);
        outState.putString("SAVED_COUNTRY_NAME", countryName);
        outState.putInt("SAVED_REGION_ID", regionId);
        outState.putString("SAVED_REGION_NAME", regionName);
        outState.putInt("SAVED_CITY_ID", cityId);
        outState.putString("SAVED_CITY_NAME", cityName);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPhoneChanged(String phone) {
        // Input from this callback is stored as the about text.
        about = phone;

        if (getAttachedView() != null) {
            ((ProfileEditView) getAttachedView()).setSaveEnabled(hasChanges());
        }
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("SETTINGS_PROFILE");
    }

    @Override
    public void onSaveClicked() {
        // The keyboard is hidden first, then the save runs.
        if (getAttachedView() != null) {
            ((ProfileEditView) getAttachedView()).hideKeyboard();
        }

        saveProfile();
    }
}
