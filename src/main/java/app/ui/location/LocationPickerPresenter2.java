/*
 * Drives a modal location picker that steps through country, region and city lists. On attach it
 * loads the current user, restores selections from the instance Bundle and the cached lists from
 * SavedStateStore, then renders the level held in level. Each level is fetched from
 * LocationContract, cached, persisted by saveState, and filtered so the start item comes first and
 * the user's own item next. Picking a country moves to regions, and outside the US that step
 * closes the picker at once. Picking a region or city closes with a result Bundle, after first
 * saving a changed city to the user's profile when forResult is set.
 */
package app.ui.location;

import io.reactivex.rxjava3.core.SingleSource;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.domain.LocationContract;
import app.contract.LocaleRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import app.helpers.FamilyItemTypeMapper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.City;
import com.dorriren.preggie.data.model.Country;
import com.dorriren.preggie.data.model.Region;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer;
import com.dorriren.preggie.domain.models.location.LocationItem;
import com.dorriren.preggie.domain.models.location.LocationItemType;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocationPickerPresenter2 extends ModalPresenter<LocationPickerView> implements LocationPickerPresenter {

    /**
     * Location-updating use case; distinct from super.userRepository, the base-class
     * UserRepository used here to read and save the current user.
     */
    private final FamilyUseCase userRepository;
    private final LocationContract locationRepository;
    private final SavedStateStore savedStateRepository;
    private final LocaleRepository localeProvider;

    //passages to the arguments:
    private PickerMode level;

    //cache:
    private ArrayList cachedCities;
    /**
     * Unfiltered LocationItem lists from the last fetch or restore; searches filter these without
     * refetching, and saveState persists them so a recreated picker can skip the network.
     */
    private ArrayList cachedRegions;
    private ArrayList cachedCountries;
    /**
     * Set from the arguments; when true, a city pick is first written to the user's profile before
     * the picker closes.
     */
    private boolean forResult;

    //start selections:
    private String startCountryCode;
    /**
     * Start values describe the location the picker opened with; they decide which item is marked
     * selected, and they are overwritten when a different country or region is selected and its
     * list refetched.
     */
    private int startRegionId;
    private String startRegionName = "";
    private int startCityId;
    /**
     * Current search filter; null means no search. Kept across recreation through the instance
     * Bundle.
     */
    private String searchText;

    //selections:
    private Country selectedCountry;
    /**
     * Picks made in this session; null until chosen, and buildResultBundle falls back to the start
     * values for a null country or region.
     */
    private Region selectedRegion;
    private City selectedCity;

    /**
     * The current user's own location, copied from CurrentUser before any list is built; filters
     * pin the matching item just below the start item.
     */
    private String userCountryCode = "";
    private int userRegionId = 0;
    private String userRegionName = "";
    private int userCityId = 0;


    protected LocationPickerPresenter2(DeeplinkHandler deeplinkHandler,
                                       UserRepository userProvider,
                                       DimensionUtils dimensionUtils,
                                       FamilyUseCase userRepository,
                                       LocationContract locationRepository,
                                       SavedStateStore savedStateRepository,
                                       LocaleRepository localeProvider) {
        super(deeplinkHandler, userProvider, dimensionUtils);
        this.userRepository = userRepository;
        this.locationRepository = locationRepository;
        this.savedStateRepository = savedStateRepository;
        this.localeProvider = localeProvider;
    }

    /**
     * Used when the current user cannot be loaded: the picker closes with a failed result and no
     * Bundle, and the Throwable is not reported.
     */
    private void cancelWithError(Throwable e) {
        getAttachedView().hideProgressDialog();
        getAttachedView().finish(false, null);
    }

    /**
     * Logs and records the exception with Crashlytics but, unlike cancelWithError, leaves the
     * picker open.
     */
    private void onRestoreStateError(Throwable e) {
        getAttachedView().hideProgressDialog();
        logState("restoration location state ERROR: " + e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Single rendering dispatch, called at init, after a search change, from resetSearch and on a
     * city pick; level must already be set by restoreArguments or the saved state, as switching on
     * null throws NullPointerException.
     */
    private void loadCurrentLevel() {
        switch (level) {
            case COUNTRIES:
                showCountryLevel();
                break;
            case REGIONS:
                showRegionLevel();
                break;
            case CITIES:
                showCityLevel();
                break;

        }
    }

    /**
     * Saves the user returned by updateLocation through the base-class repository, whose emitted
     * CurrentUser continues the chain.
     */
    private SingleSource toUserModel(CurrentUserAnswer answer) {
        return super.userRepository.saveCurrentUser(answer.user);
    }

    /**
     * Runs once the current user is known; the user fields are applied first because initItems and
     * every filter read them.
     */
    private void restoreState(Bundle savedState, CurrentUser currentUser) {
        getAttachedView().hideProgressDialog();

        applyCurrentUser(currentUser);

        // With an instance Bundle, selections come from it, while the larger cached lists are read
        // back asynchronously from SavedStateStore under customTag.
        if (savedState != null) {
            this.level = ((PickerMode) savedState.getSerializable("SAVED_STATE"));
            this.selectedCity = ((City) savedState.getSerializable("SAVED_SELECTED_CITY"));
            this.selectedRegion = ((Region) savedState.getSerializable("SAVED_SELECTED_REGION"));
            this.selectedCountry = ((Country) savedState.getSerializable("SAVED_SELECTED_COUNTRY"));
            this.startCityId = savedState.getInt("SAVED_START_CITY", 0);
            this.startRegionId = savedState.getInt("SAVED_START_REGION", 0);
            this.startCountryCode = savedState.getString("SAVED_START_COUNTRY");
            this.searchText = savedState.getString("SAVED_ENTERED_SEARCH_TEXT");

            getAttachedView().showProgressDialog(R.string.msg_wait);
            // Read errors are logged and swallowed by onErrorComplete, so initItems still runs and
            // simply refetches; an empty Maybe also completes straight into initItems.
            addRequest(createRepositoryCall()
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable(state -> restoreCachedLists((SavedState) state))
                    .doOnError(e -> logRestoreError(e))
                    .onErrorComplete()
                    .subscribe(this::initItems, e -> onRestoreStateError(e))
            );
        } else {
            // Fresh start with nothing to restore, so each level will fetch its list.
            initItems();
        }
    }

    private void applyCurrentUser(CurrentUser currentUser) {
        this.userCountryCode = currentUser.countryCode;
        this.userRegionId = currentUser.regionId;
        this.userRegionName = currentUser.getRegionName();
        this.userCityId = currentUser.cityId;
    }

    private io.reactivex.rxjava3.core.Maybe createRepositoryCall() {
        return this.savedStateRepository.observeState(customTag);
    }

    /**
     * Uses cached countries unless the cache is empty or the selected country differs from the
     * start one; then the selection becomes the start country before refetching, so the new list
     * marks it selected.
     */
    private void showCountryLevel() {
        getAttachedView().setupToolbar(appResources.getString(R.string.location_country), R.drawable.ic_world, false);
        if (cachedCountries == null || cachedCountries.isEmpty() || selectedCountry != null && !TextUtils.equals(startCountryCode, selectedCountry.code)) {
            if (selectedCountry != null) {
                startCountryCode = selectedCountry.code;
            }

            fetchCountries();
        } else {
            getAttachedView().setLocations(filterCountries(cachedCountries, searchText), false);
        }
    }

    /**
     * Without a start country the user's own location becomes the default; the user's region is
     * copied only when it has both an id and a name and the country is the US, matching
     * fetchRegions, which lists regions only for the US.
     */
    private void initItems() {
        getAttachedView().hideProgressDialog();
        if (TextUtils.isEmpty(startCountryCode)) {
            this.startCountryCode = userCountryCode;

            if (userRegionId != 0 && !TextUtils.isEmpty(userRegionName)) {
                if (isUsCountry(startCountryCode)) {
                    this.startRegionId = userRegionId;
                    this.startRegionName = userRegionName;
                }
            }
        }

        getAttachedView().setSearchInput(searchText, true);
        loadCurrentLevel();
        loadFragmentResults();
    }

    /**
     * The search input is hidden at the country level; the full list is cached in cacheCountries
     * and then filtered with no search text.
     */
    public void fetchCountries() {
        getAttachedView().hideSearchInput();
        getAttachedView().showProgressDialog(R.string.msg_wait);
        addRequest(locationRepository
                .fetchCountries()
                .map(result -> cacheCountries((List) result))
                .subscribe(result -> showCountryList((List) result),  e -> onCountriesError((Throwable) e))
        );
    }

    /**
     * Keeps an unfiltered copy for later searches and returns the list ordered with the start and
     * user countries first.
     */
    private List cacheCountries(List locations) {
        this.cachedCountries = new ArrayList(locations);
        return filterCountries(locations, null);
    }

    private void showCountryList(List locations) {
        getAttachedView().hideProgressDialog();
        getAttachedView().showLocations(locations);
        saveState();
    }

    private void onCountriesError(Throwable e) {
        e.printStackTrace();
        getAttachedView().hideProgressDialog();
        navigator.showMessage(R.string.msg_failed_get_locations);
    }

    /**
     * Keeps items whose name contains searchText ignoring case (all of them when searchText is
     * empty), puts the start country first and marks it selected, the user's country second, and
     * the rest in LocationItem order. Example: start FR, user US, codes DE, US, FR, AT give FR,
     * US, then AT and DE in compareTo order. When start and user codes match, the item appears
     * once, as the start item.
     */
    private List filterCountries(List countries, String searchText) {
        LocationItem localCountry = null;
        LocationItem startCountry = null;
        List filteredCountries = new ArrayList();

        if (countries != null && !countries.isEmpty()) {
            for (Object localCountry1 : countries) {
                LocationItem item = (LocationItem) localCountry1;
                if (TextUtils.isEmpty(searchText) || TextUtils.indexOf(item.getName().toLowerCase(), searchText.toLowerCase()) != -1) {
                    if (TextUtils.equals(this.startCountryCode, ((Country) item.location).code)) {
                        item.isSelected = true;
                        startCountry = item;
                    } else if (TextUtils.equals(this.userCountryCode, ((Country) item.location).code)) {
                        localCountry = item;
                    } else {
                        filteredCountries.add(item);
                    }
                }
            }

            Collections.sort(filteredCountries, LocationItem::compareTo);
        }

        if (localCountry != null) {
            filteredCountries.add(0, localCountry);
        }

        if (startCountry != null) {
            filteredCountries.add(0, startCountry);
        }

        return filteredCountries;
    }

    /**
     * Returns quietly when no view is attached, since it is also called from CityRetryListener.
     */
    public void fetchCities() {
        if (getAttachedView() == null) {
            return;
        }

        getAttachedView().hideErrorView();
        // Clearing the cache before the request shows an empty list while loading and lets an
        // error see that no cities are cached.
        cachedCities = new ArrayList<>();
        getAttachedView().showLocations(cachedCities);
        getAttachedView().showProgressDialog(R.string.msg_wait);
        addRequest(locationRepository
                .fetchCities(startCountryCode, startRegionId)
                .map(result -> cacheCities((List) result))
                .subscribe(result -> showCityList((List) result),  e -> onCitiesLoadError((Throwable) e))
        );
    }

    private List cacheCities(List locations) {
        this.cachedCities = new ArrayList<>(locations);
        return filterCities(locations, null);
    }

    private void showCityList(List locations) {
        getAttachedView().hideProgressDialog();
        getAttachedView().showLocations(locations);
        saveState();
    }

    /**
     * Passes handleError whether any cities are cached, plus CityRetryListener and setupCityRetry
     * as the retry hooks.
     */
    private void onCitiesLoadError(Throwable e) {
        e.printStackTrace();
        boolean isEmptyCashedCities = (cachedCities == null || cachedCities.isEmpty());
        handleError(e, isEmptyCashedCities, null, new CityRetryListener(this), this::setupCityRetry);
        getAttachedView().hideProgressDialog();
    }

    /**
     * Reloads the current user and offers onRetryCitiesClicked as the retry action, the same route
     * CityRetryListener takes.
     */
    private void setupCityRetry() {
        loadCurrentUserWithRetry(this::onRetryCitiesClicked);
    }

    private void onRetryCitiesClicked(View view) {
        fetchCities();
    }

    /**
     * Same search and ordering as filterCountries, matched by cityId, plus an All entry with
     * cityId 0 for the start country and region, selected when no start city is set. Final order:
     * start city, user's city, All, then the rest sorted. Example: startCityId 0 and userCityId 7
     * give city 7, All (selected), then the others.
     */
    private List filterCities(List cities, String searchText) {
        LocationItem localCity = null;
        LocationItem startCity = null;
        List filteredCities = new ArrayList<>();

        if (cities != null && !cities.isEmpty()) {
            for (Object city1 : cities) {
                LocationItem city = (LocationItem) city1;
                if (TextUtils.isEmpty(searchText) || TextUtils.indexOf(city.getName().toLowerCase(), searchText.toLowerCase()) != -1) {
                    if (this.startCityId == ((City) city.location).cityId) {
                        city.isSelected = true;
                        startCity = city;
                    } else if (this.userCityId == ((City) city.location).cityId) {
                        localCity = city;
                    } else {
                        filteredCities.add(city);
                    }
                }
            }

            Collections.sort(filteredCities, LocationItem::compareTo);
        }

        City allCity = new City();
        allCity.regionId = this.startRegionId;
        allCity.countryId = this.startCountryCode;
        allCity.cityId = 0;
        allCity.name = this.appResources.getString(R.string.all);
        LocationItem allLocation = new LocationItem(LocationItemType.CITY, allCity);
        if (this.startCityId == 0) {
            allLocation.isSelected = true;
        }

        // Added regardless of the search text, so a search that matches nothing still offers All.
        filteredCities.add(0, allLocation);

        if (localCity != null) {
            filteredCities.add(0, localCity);
        }

        if (startCity != null) {
            filteredCities.add(0, startCity);
        }

        return filteredCities;
    }

    /**
     * Package-private so RegionRetryListener can call it. Only the US has a region list; any other
     * country closes the picker at once with region id 0 and an empty name in the result.
     */
    void fetchRegions() {
        getAttachedView().hideErrorView();

        if (isUsCountry(startCountryCode)) {
            // Clearing cached regions first hides stale regions while loading and makes
            // onRegionsLoadError see an empty cache.
            cachedRegions = new ArrayList<>();
            getAttachedView().showLocations(cachedRegions);
            getAttachedView().showProgressDialog(R.string.msg_wait);
            addRequest(locationRepository.fetchRegions(startCountryCode)
                    .map(result -> cacheRegions((List) result))
                    .subscribe(result -> onRegionsLoaded((List) result),  e -> onRegionsLoadError((Throwable) e))
            );
        } else {
            Region nullRegion = new Region();
            nullRegion.regionId = 0;
            nullRegion.name = "";
            selectedRegion = nullRegion;
            getAttachedView().finish(true, buildResultBundle());
        }
    }


    private List cacheRegions(List locations) {
        this.cachedRegions = new ArrayList<>(locations);
        return filterRegions(locations, null);
    }

    /**
     * Does not show the list directly: setting level and calling resetSearch reloads the region
     * level, which now finds cachedRegions filled by cacheRegions and displays the filtered copy.
     */
    private void onRegionsLoaded(List locations) {
        getAttachedView().hideProgressDialog();
        this.level = PickerMode.REGIONS;
        resetSearch();
        saveState();
    }

    /**
     * Same search and ordering rules as filterCities, but the Everywhere entry with region id 0 is
     * inserted last at index 0, so it heads the list: Everywhere, start region, user's region,
     * then the rest sorted. It is selected when startRegionId is 0.
     */
    private List filterRegions(List regions, String searchText) {
        LocationItem localRegion = null;
        LocationItem startRegion = null;
        List filteredRegions = new ArrayList();

        if (regions != null && !regions.isEmpty()) {
            for (Object region1 : regions) {
                LocationItem region = (LocationItem) region1;
                if (TextUtils.isEmpty(searchText) || TextUtils.indexOf(region.getName().toLowerCase(), searchText.toLowerCase()) != -1) {
                    if (this.startRegionId == ((Region) region.location).regionId) {
                        region.isSelected = true;
                        startRegion = region;
                    } else if (this.userRegionId == ((Region) region.location).regionId) {
                        localRegion = region;
                    } else {
                        filteredRegions.add(region);
                    }
                }
            }

            Collections.sort(filteredRegions, LocationItem::compareTo);
        }

        Region allRegion = new Region();
        allRegion.regionId = 0;
        allRegion.countryId = this.startCountryCode;
        allRegion.name = this.appResources.getString(R.string.everywhere);
        LocationItem allLocation = new LocationItem(LocationItemType.REGION, allRegion);
        if (this.startRegionId == 0) {
            allLocation.isSelected = true;
        }

        if (localRegion != null) {
            filteredRegions.add(0, localRegion);
        }

        if (startRegion != null) {
            filteredRegions.add(0, startRegion);
        }

        filteredRegions.add(0, allLocation);
        return filteredRegions;
    }



    private void showRegionLevel() {
        getAttachedView().setupToolbar(appResources.getString(R.string.location_city_region), R.drawable.ic_bank_grid, false);
        // Regions are refetched when there is no cache, or a selected country differs from the
        // start country, which then becomes the start country. Region lists only match the country
        // they were loaded for.
        if (cachedRegions == null || cachedRegions.isEmpty() || selectedCountry != null && !TextUtils.equals(startCountryCode, selectedCountry.code)) {
            if (selectedCountry != null) {
                startCountryCode = selectedCountry.code;
            }
            fetchRegions();
        } else {
            getAttachedView().setLocations(filterRegions(cachedRegions, searchText), false);
        }
    }

    private void showCityLevel() {
        // cached cities are reused only while the selected country and region still match the start ones
        if (cachedCities != null && !cachedCities.isEmpty()
                && (selectedCountry == null
                || TextUtils.equals(selectedCountry.code, startCountryCode)
                && (selectedRegion == null || selectedRegion.regionId == startRegionId))) {
            getAttachedView().setLocations(filterCities(cachedCities, searchText), false);
        } else {
            // Otherwise the selections become the start values, so the fetch asks for the selected
            // country and region and the title below shows them.
            if (selectedCountry != null) {
                startCountryCode = selectedCountry.code;
            }
            if (selectedRegion != null && selectedRegion.regionId != startRegionId) {
                startRegionId = selectedRegion.regionId;
                startRegionName = selectedRegion.name;
            }

            fetchCities();
        }

        // Built after the fetch decision so it reflects updated start values. Example:
        // startRegionId 5 named Texas gives the country name, a comma and Texas; id 0 or an empty
        // name gives the country name alone.
        String countryName = FamilyItemTypeMapper.getCountryName(startCountryCode, localeProvider.getLocale());
        String title = startRegionId > 0 && !TextUtils.isEmpty(startRegionName) ? countryName + ", " + startRegionName : countryName;
        getAttachedView().setupToolbar(title, R.drawable.ic_bank_grid, true);
    }

    /**
     * Mirrors onCitiesLoadError for regions, with RegionRetryListener and setupRegionRetry as the
     * retry hooks.
     */
    private void onRegionsLoadError(Throwable e) {
        e.printStackTrace();
        getAttachedView().hideProgressDialog();
        boolean isEmptyCashedRegions = (cachedRegions == null || cachedRegions.isEmpty());
        handleError(e, isEmptyCashedRegions, null, new RegionRetryListener(this), this::setupRegionRetry);
    }

    private void setupRegionRetry() {
        loadCurrentUserWithRetry(this::onRetryRegionsClicked);
    }

    private void onRetryRegionsClicked(View view) {
        fetchRegions();
    }


    /**
     * Replaces all three caches from the stored Bundle, with null for any list that was saved as
     * null; a record without a Bundle leaves the caches as they are. The work is synchronous, so
     * it returns an already completed Completable.
     */
    private io.reactivex.rxjava3.core.CompletableSource restoreCachedLists(SavedState savedState) {
        if (savedState.getState() != null) {
            this.cachedCities = ((ArrayList) savedState.getState().getSerializable("SAVED_CITIES"));
            this.cachedRegions = ((ArrayList) savedState.getState().getSerializable("SAVED_REGIONS"));
            this.cachedCountries = ((ArrayList) savedState.getState().getSerializable("SAVED_COUNTRIES"));
        }

        return io.reactivex.rxjava3.core.Completable.complete();
    }

    /**
     * Persists only the three cached lists, stamped with the current time under customTag;
     * selections and search text go to the instance Bundle in onSaveInstanceState instead.
     */
    private void saveState() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SAVED_COUNTRIES", cachedCountries);
        bundle.putSerializable("SAVED_REGIONS", cachedRegions);
        bundle.putSerializable("SAVED_CITIES", cachedCities);
        savedStateRepository.saveState(new SavedState(customTag, System.currentTimeMillis(), null, null, null, bundle));
    }

    /**
     * The picker stays open after a failed profile update; the base handleErrorMessage reports it.
     */
    private void onLocationSaveError(Throwable e) {
        getAttachedView().hideProgressDialog();
        handleErrorMessage(e);
    }

    private void logRestoreError(Throwable e) {
        logState("restoration location state ERROR: " + e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Only a successful, non-empty result from the child country picker opened by
     * onChooseCountryClicked changes the selection; every result still goes on to the base
     * handler.
     */
    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        if (result.getRequestCode().equals("REQUEST_CODE_CHOOSE_LOCATION_COUNTRY")
                && result.isSuccess()
                && !result.getResult().isEmpty()) {
            Country country = (Country) result.getResult().getSerializable("result_country");
            Region region = (Region) result.getResult().getSerializable("result_region");
            this.applySelection(country, region);
        }

        super.handleFragmentResult(result);
    }

    /**
     * A null country keeps the previous country and region; the search is reset and the level
     * reloaded either way, which refetches when the country changed.
     */
    public void applySelection(Country country, Region region) {
        if (country != null) {
            this.selectedCountry = country;
            this.selectedRegion = region;
        }

        this.resetSearch();
    }

    /**
     * Clears the filter both in the field and in the view before reloading, so the level renders
     * unfiltered.
     */
    private void resetSearch() {
        this.searchText = null;
        getAttachedView().setSearchInput(null, false);
        this.loadCurrentLevel();
    }

    /**
     * Case-sensitive comparison with the country code of Locale.US; the argument must not be null.
     */
    private boolean isUsCountry(String countryCode) {
        return countryCode.equals(Locale.US.getCountry());
    }

    /**
     * Routes a tapped item by its type; each cast matches the location type used when that list
     * was built.
     */
    @Override
    public void onLocationSelected(LocationItem location) {
        switch (location.type) {
            case COUNTRY:
                onCountrySelected((Country) location.location);
                break;
            case REGION:
                onRegionSelected((Region) location.location);
                break;
            case CITY:
                onCitySelected((City) location.location);
        }
    }

    /**
     * Reloads only on a real change and skips the step from no search to empty text: null to an
     * empty string is ignored, while ab to an empty string clears the filter, reloads and saves.
     */
    @Override
    public void onSearchInputChanged(String text) {
        if (!TextUtils.equals(this.searchText, text) && (this.searchText != null || !TextUtils.isEmpty(text))) {
            this.searchText = text;
            this.loadCurrentLevel();
            this.saveState();
        }

    }

    public void onCountrySelected(Country country) {
        this.selectedCountry = country;
        // The level switches to regions, and resetSearch then loads the region level for the new
        // country.
        this.level = PickerMode.REGIONS;
        this.resetSearch();
        this.saveState();
    }

    /**
     * Regions are the last step for the US, so the pick closes the picker with the result Bundle
     * right away.
     */
    public void onRegionSelected(Region region) {
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().hideKeyboard();
        selectedRegion = region;
        getAttachedView().finish(true, buildResultBundle());
    }

    /**
     * In result mode the choice is written to the user's profile before closing. If it already
     * equals the user's city, with matching country and region, the method returns with the picker
     * still open and no update sent.
     */
    public void onCitySelected(City city) {
        if (getAttachedView() == null) {
            return;
        }
        selectedCity = city;
        getAttachedView().hideKeyboard();
        if (forResult) {
            loadCurrentLevel();
            if (userCityId == selectedCity.cityId
                    && (selectedCountry == null || TextUtils.equals(userCountryCode, selectedCountry.code))
                    && (selectedRegion == null || selectedRegion.regionId == userRegionId)) {
                return;
            }
            selectedCity = city;
            getAttachedView().showLocations(filterCities(cachedCities, searchText));
            saveState();

            // A null selected country or region means the start one is still in use, so its value
            // is sent.
            String countryCode = selectedCountry == null ? startCountryCode : selectedCountry.code;
            int regionId = selectedRegion == null ? startRegionId : selectedRegion.regionId;

            updateUserLocation(countryCode, regionId, city.cityId);
        } else {
            getAttachedView().finish(true, buildResultBundle());
        }

    }

    /**
     * Update the location, save the returned user through the base repository, then close the
     * picker on the main thread; onTerminateDetach drops references to the callbacks once the
     * chain ends.
     */
    private void updateUserLocation(String countryCode, int regionId, int cityId) {
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().showProgressDialog(R.string.msg_wait);
        addRequest(userRepository
                .updateLocation(countryCode, regionId, cityId)
                .flatMapSingle(result -> toUserModel((CurrentUserAnswer) result))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(currentUser -> onUserLocationSaved((CurrentUser) currentUser), e -> onLocationSaveError((Throwable) e)));
    }

    private void onUserLocationSaved(CurrentUser currentUser) {
        getAttachedView().hideProgressDialog();
        getAttachedView().finish(true, buildResultBundle());
    }

    /**
     * Back from regions returns to countries inside the picker and consumes the event; at any
     * other level the base class decides.
     */
    @Override
    public boolean onBackPressed() {
        getAttachedView().hideKeyboard();
        if (level == PickerMode.REGIONS) {
            level = PickerMode.COUNTRIES;
            resetSearch();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Opens a nested countries picker seeded with the start values; its result arrives in
     * handleFragmentResult under the same request code.
     */
    @Override
    public void onChooseCountryClicked() {
        showFragment(
                LocationPickerFragment.newCountriesInstance(startCountryCode, startRegionId, startRegionName),
                "REQUEST_CODE_CHOOSE_LOCATION_COUNTRY");
    }

    /**
     * The start region is taken only when a country code and a region name are both given;
     * otherwise startRegionId and startRegionName are left unchanged.
     */
    @Override
    public void restoreArguments(boolean forResult, String countryCode, int regionId, String regionName, int cityId, PickerMode level) {
        this.level = level;
        this.forResult = forResult;
        this.startCountryCode = countryCode;

        if (countryCode != null && !countryCode.isEmpty()) {
            if (!TextUtils.isEmpty(regionName)) {
                this.startRegionId = regionId;
                this.startRegionName = regionName;
            }
        }

        this.startCityId = cityId;
    }

    /**
     * The result always carries a country and a region, built from the start values when nothing
     * was selected, with the country name looked up for the current locale. A city is included
     * only when one was picked.
     */
    public Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        if (selectedCountry != null) {
            bundle.putSerializable("result_country", selectedCountry);
        } else {
            Country country = new Country();
            country.code = startCountryCode;
            country.name = FamilyItemTypeMapper.getCountryName(country.code, localeProvider.getLocale());
            bundle.putSerializable("result_country", country);
        }

        if (selectedRegion != null) {
            bundle.putSerializable("result_region", selectedRegion);
        } else {
            Region region = new Region();
            region.regionId = startRegionId;
            region.name = startRegionName;
            bundle.putSerializable("result_region", region);
        }

        if (selectedCity != null) {
            bundle.putSerializable("result_city", selectedCity);
        }

        return bundle;
    }

    @Override
    public String getLogCallerName() {
        return appResources.getString(R.string.screen_location_picker);
    }

    /**
     * Keys must match those read in restoreState; the cached lists are not put here but persisted
     * separately by saveState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("SAVED_STATE", level);
        savedInstanceState.putSerializable("SAVED_SELECTED_COUNTRY", selectedCountry);
        savedInstanceState.putSerializable("SAVED_SELECTED_REGION", selectedRegion);
        savedInstanceState.putSerializable("SAVED_SELECTED_CITY", selectedCity);
        savedInstanceState.putString("SAVED_START_COUNTRY", startCountryCode);
        savedInstanceState.putInt("SAVED_START_REGION", startRegionId);
        savedInstanceState.putInt("SAVED_START_CITY", startCityId);
        savedInstanceState.putString("SAVED_ENTERED_SEARCH_TEXT", searchText);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Every attach starts by loading the current user; restoration and list loading wait for it,
     * and a failure closes the picker through cancelWithError.
     */
    @Override
    public void attachView(LocationPickerView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        getAttachedView().showProgressDialog(R.string.msg_wait);
        addRequest(super.userRepository.getCurrentUser()
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(currentUser -> restoreState(savedInstanceState, currentUser),
                        e -> cancelWithError(e))
        );
    }

}
