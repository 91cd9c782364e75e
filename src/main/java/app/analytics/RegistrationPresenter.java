/*
 * Holds the registration form's state in memory and mirrors most of it into a preferences
 * DataStore. The constructor registers on the default EventBus and starts one read of the store.
 * readSnapshot copies the raw values before observeOn, then applySnapshot moves them into fields
 * on the main thread and decodes the children and location JSON in two separate Singles. After
 * that, each setter updates its field and writes the store asynchronously, while getters only read
 * fields. validated, termsAccepted and the two location flags live only in memory, and reset
 * clears both the fields and the stored keys.
 */
package app.analytics;

import reactive.RxSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import app.datastore.PrefsHelper;
import app.contract.MomProfileView;
import app.model.BaseModel;
import app.model.BooleanHolder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.ListUtils;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.auth.RegistrationLocation;
import com.dorriren.preggie.domain.models.registration.RegChild;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RegistrationPresenter implements MomProfileView {
    /**
     * Keys under which the setters persist values; readSnapshot reads the same keys back, so
     * renaming one leaves any earlier stored value unread.
     */
    private static final Preferences.Key statusKey = PreferencesKeys.stringKey("PREF_KEY_STATUS");
    private static final Preferences.Key pregnancyWeekKey = PreferencesKeys.intKey("PREF_KEY_PREGNANCY_WEEK");
    private static final Preferences.Key pregnancyDayKey = PreferencesKeys.intKey("PREF_KEY_PREGNANCY_DAY");
    private static final Preferences.Key nameKey = PreferencesKeys.stringKey("PREF_KEY_NAME");
    private static final Preferences.Key emailKey = PreferencesKeys.stringKey("PREF_KEY_EMAIL");
    private static final Preferences.Key passwordKey = PreferencesKeys.stringKey("PREF_KEY_PASSWORD");
    private static final Preferences.Key checkedKey = PreferencesKeys.booleanKey("PREF_KEY_CHECKED");
    private static final Preferences.Key agreementKey = PreferencesKeys.booleanKey("PREF_KEY_AGREEMENT");

    private static final Preferences.Key updatesKey = PreferencesKeys.booleanKey("PREF_KEY_UPDATES");
    private static final Preferences.Key childrenKey = PreferencesKeys.stringKey("PREF_KEY_CHILDREN");
    private static final Preferences.Key locationKey = PreferencesKeys.stringKey("PREF_KEY_LOCATION");
    /**
     * Store that every read and write in this class goes through, via PrefsHelper.
     */
    private final DataStore<Preferences> store;
    private String name;
    private String email;
    private String password;
    private boolean agreement;
    private boolean updates;
    /**
     * Raw list of child entries; null until decoding of the stored JSON delivers a list, and null
     * again after reset.
     */
    private List children;
    private MomStatus status;
    private int pregnancyWeek;
    private int pregnancyDay;
    private RegistrationLocation location;
    /**
     * These four flags are never written to the store, so each new presenter starts with them
     * false, whatever an earlier one had set.
     */
    private boolean locationRefused;
    private boolean locationSettingsShown;
    private boolean validated;
    private boolean termsAccepted;

    protected RegistrationPresenter(DataStore<Preferences> store) {
        this.store = store;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initFields();
    }

    /**
     * Reads the store once. The constructor doesn't wait, so fields keep Java defaults until
     * applySnapshot runs, and a read failure is only printed, which leaves those defaults in
     * place.
     */
    private void initFields() {
        AppLogger.logDebugWithTag("REGDATA", "initFields()");
        PrefsHelper.dataOnce(store)
                .map(prefs -> readSnapshot(prefs))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(snapshot -> applySnapshot(snapshot), error -> error.printStackTrace());
    }

    /**
     * Any BaseModel posted on the default EventBus marks location as refused; the event's contents
     * aren't read.
     */
    @Subscribe
    public void onEvent(BaseModel event) {
        AppLogger.logDebugWithTag("LOCATION", "onEvent(LocationPermissionRefused)");
        this.locationRefused = true;
    }

    /**
     * Any BooleanHolder event marks the location settings as shown, regardless of its contents.
     */
    @Subscribe
    public void onEvent(BooleanHolder event) {
        AppLogger.logDebugWithTag("LOCATION", "onEvent(LocationSettingsShown)");
        this.locationSettingsShown = true;
    }

    /**
     * The defaults passed in are null for strings, 0 for week and day and false for the flags.
     * Being static, it touches no fields, so it can safely run before observeOn switches threads.
     */
    private static Snapshot readSnapshot(Preferences prefs) {
        Snapshot snapshot = new Snapshot();
        snapshot.status = (String) PrefsHelper.getOrDefault(prefs, statusKey, null);
        snapshot.pregnancyWeek = PrefsHelper.getOrDefaultIfNotNull(prefs, pregnancyWeekKey, 0);
        snapshot.pregnancyDay = PrefsHelper.getOrDefaultIfNotNull(prefs, pregnancyDayKey, 0);
        snapshot.name = (String) PrefsHelper.getOrDefault(prefs, nameKey, null);
        snapshot.email = (String) PrefsHelper.getOrDefault(prefs, emailKey, null);
        snapshot.password = (String) PrefsHelper.getOrDefault(prefs, passwordKey, null);
        snapshot.agreement = PrefsHelper.getOrDefaultIfNotNull(prefs, agreementKey, Boolean.FALSE);
        snapshot.updates = PrefsHelper.getOrDefaultIfNotNull(prefs, updatesKey, Boolean.FALSE);
        snapshot.children = (String) PrefsHelper.getOrDefault(prefs, childrenKey, null);
        snapshot.location = (String) PrefsHelper.getOrDefault(prefs, locationKey, null);
        return snapshot;
    }

    /**
     * Each array element is read with getString and mapped to RegChild by Jackson. Any exception
     * stops the loop but is only printed, and whatever was decoded so far is still emitted as
     * success. For example, if the third of five elements fails, a list of two is emitted; input
     * that can't be parsed at all yields an empty list.
     */
    private static void loadChildren(Snapshot snapshot, SingleEmitter emitter) {
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONArray(snapshot.children);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                String json = array.getString(i);
                list.add(new ObjectMapper().readValue(json, RegChild.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        emitter.onSuccess(list);
    }

    private void updateChildren(List children) {
        this.children = children;
    }

    /**
     * Falls back to an empty list rather than keeping the previous value.
     */
    private void onChildrenError(Throwable e) {
        this.children = new ArrayList();
    }

    /**
     * A Jackson exception thrown here becomes the Single's error through Single.create, so
     * location then stays unchanged and the error is only printed.
     */
    private static void loadLocation(Snapshot snapshot, SingleEmitter emitter) throws JsonProcessingException {
        emitter.onSuccess(new ObjectMapper().readValue(snapshot.location, RegistrationLocation.class));
    }

    private void onLocationLoaded(RegistrationLocation location) {
        this.location = location;
    }

    /**
     * Scalar fields are copied directly. Children and location need JSON decoding, each in its own
     * Single, so a failure in one doesn't stop the other.
     */
    private void applySnapshot(Snapshot snapshot) {
        status = MomStatus.from(snapshot.status);
        pregnancyWeek = snapshot.pregnancyWeek;
        pregnancyDay = snapshot.pregnancyDay;
        name = snapshot.name;
        email = snapshot.email;
        password = snapshot.password;
        agreement = snapshot.agreement;
        updates = snapshot.updates;
        // There is no subscribeOn, so decoding runs on the thread that subscribes, which is the
        // one running applySnapshot; only delivery of the result goes through observeOn.
        Single.create(emitter -> loadChildren(snapshot, emitter))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(value -> updateChildren((List) value), error -> onChildrenError(error));
        Single.create(emitter -> loadLocation(snapshot, emitter))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(value -> onLocationLoaded((RegistrationLocation) value), error -> error.printStackTrace());
    }

    /**
     * Like the other persisting setters, it updates memory first so getters see the new value at
     * once, then hands the write to setValueAsync.
     */
    @Override
    public void setUpdates(boolean updates) {
        this.updates = updates;
        PrefsHelper.setValueAsync(store, updatesKey, updates);
    }

    @Override
    public boolean isLocationRefused() {
        return this.locationRefused;
    }

    @Override
    public void setPregnancyWeek(int pregnancyWeek) {
        this.pregnancyWeek = pregnancyWeek;
        PrefsHelper.setValueAsync(store, pregnancyWeekKey, pregnancyWeek);
    }

    @Override
    public boolean isUpdates() {
        return updates;
    }

    /**
     * Memory only; reset is the only other place this flag changes.
     */
    @Override
    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    @Override
    public boolean isAgreement() {
        return agreement;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public boolean isTermsAccepted() {
        return this.termsAccepted;
    }

    @Override
    public boolean isLocationSettingsShown() {
        return this.locationSettingsShown;
    }

    /**
     * Replaces the location with a fresh object holding the given coordinates and stores it as
     * JSON. If serialization throws, the stored key is removed but the in-memory location keeps
     * the new coordinates, so memory and store disagree until the next write.
     */
    @Override
    public void setLocation(double lat, double lon) {
        this.location = new RegistrationLocation();
        this.location.lat = lat;
        this.location.lon = lon;
        try {
            String json = new ObjectMapper().writeValueAsString(this.location);
            PrefsHelper.setValueAsync(store, locationKey, json);
        } catch (Exception e) {
            e.printStackTrace();
            PrefsHelper.removeValueAsync(store, locationKey);
        }
    }

    @Override
    public boolean isValidated() {
        return validated;
    }

    /**
     * Clears the in-memory fields and removes the stored keys in one removeAllAsync call, so a
     * later read of the store no longer sees them once the removal completes.
     */
    @Override
    public void reset() {
        this.status = null;
        this.validated = false;
        this.pregnancyWeek = 0;
        this.name = null;
        this.email = null;
        this.password = null;
        this.termsAccepted = false;
        this.children = null;
        this.agreement = false;
        this.updates = false;
        this.location = null;
        this.locationRefused = false;
        this.locationSettingsShown = false;
        PrefsHelper.removeAllAsync(store, ListUtils.toUnmodifiableList(
                statusKey, pregnancyWeekKey, pregnancyDayKey, nameKey, emailKey, passwordKey,
                checkedKey, agreementKey, updatesKey, childrenKey, agreementKey, locationKey));
    }

    @Override
    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
        PrefsHelper.setValueAsync(store, agreementKey, agreement);
    }

    /**
     * Name and email are persisted, while any stored password is removed. The password therefore
     * lives only in memory, and a new presenter's snapshot reads it as null.
     */
    @Override
    public void setCredentials(String name, String email, String password) {
        this.name = name;
        this.email = email;
        this.password = password;
        PrefsHelper.setValueAsync(store, nameKey, name);
        PrefsHelper.setValueAsync(store, emailKey, email);
        PrefsHelper.removeValueAsync(store, passwordKey);
    }

    @Override
    public int getPregnancyDay() {
        return pregnancyDay;
    }

    /**
     * Stores the whole list as one JSON array via Jackson. On a serialization failure the stored
     * key is removed and the in-memory list is kept.
     */
    @Override
    public void setChildren(List children) {
        this.children = children;
        try {
            String json = new ObjectMapper().writeValueAsString(children);
            PrefsHelper.setValueAsync(store, childrenKey, json);
        } catch (Exception e) {
            e.printStackTrace();
            PrefsHelper.removeValueAsync(store, childrenKey);
        }
    }

    @Override
    public List getChildren() {
        return children;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public RegistrationLocation getLocation() {
        return location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MomStatus getStatus() {
        return status;
    }

    @Override
    public void setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
    }

    /**
     * Has the same effect as the BaseModel event handler, for callers that don't go through the
     * EventBus.
     */
    @Override
    public void refuseLocation() {
        this.locationRefused = true;
    }

    @Override
    public void setPregnancyDay(int pregnancyDay) {
        this.pregnancyDay = pregnancyDay;
        PrefsHelper.setValueAsync(store, pregnancyDayKey, pregnancyDay);
    }

    /**
     * status must be non-null, because its getValue() result is what gets stored; applySnapshot
     * maps it back through MomStatus.from.
     */
    @Override
    public void setStatus(MomStatus status) {
        this.status = status;
        PrefsHelper.setValueAsync(store, statusKey, status.getValue());
    }

    @Override
    public int getPregnancyWeek() {
        return pregnancyWeek;
    }

    // Raw values read from the preferences before they are applied to the fields
    private static class Snapshot {
        String status;
        int pregnancyWeek;
        int pregnancyDay;
        String name;
        String email;
        String password;
        boolean agreement;
        boolean updates;
        String children;
        String location;
    }
}
