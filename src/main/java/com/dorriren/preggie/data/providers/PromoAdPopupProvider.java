/*
 * Decides whether promo posts and the promo popup apply to the current user. The user is tracked
 * from the auth state stream, and country eligibility is computed from the AppConfig promotion
 * list and cached until the user changes. shouldShowPopup first checks the promo country and
 * eligibility, then whether the popup interval has passed since the last showing. The time of the
 * last showing is kept in memory and in DataStore, and markPopupShown refreshes both.
 */
package com.dorriren.preggie.data.providers;

import android.content.Context;
import android.text.TextUtils;

import app.feed3.AppConfig;
import com.dorriren.preggie.data.AuthDataSource;
import contracts.FeedPostPolicy;

import app.datastore.PrefsHelper;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.domain.models.feed.PostType;
import com.dorriren.preggie.util.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PromoAdPopupProvider implements FeedPostPolicy {
    private final Context context;
    private CurrentUser currentUser;
    /**
     * Cached result of isCountryEligible; null means not yet computed, and updateCurrentUser
     * resets it.
     */
    private Boolean countryAllowed;
    /**
     * Loaded from settings on the first eligibility check and kept for the object's lifetime.
     */
    private List<String> countryCodes;
    private String promoCountryName;
    /**
     * Null until createPopupObservable reads it from storage or markPopupShown sets it; once set,
     * the in-memory value is used instead of storage.
     */
    private Long lastShownTime;
    private final androidx.datastore.preferences.core.Preferences.Key lastPopupKey = androidx.datastore.preferences.core.PreferencesKeys.longKey("PREF_KEY_LAST_AD_POPUP");
    private final AppConfig settings;
    private final androidx.datastore.core.DataStore storage;
    private final long popupIntervalMillis;

    public PromoAdPopupProvider(AppConfig appConfig, AuthDataSource authDataSource, Context context, androidx.datastore.core.DataStore storage) {
        this.settings = appConfig;
        this.context = context;
        this.storage = storage;
        // only react when the user or the user's country changes
        authDataSource.getCurrentUserState()
                .distinctUntilChanged((previous, current) -> isSameUser(previous, current))
                .subscribe(result -> updateCurrentUser(result));
        // Release builds wait 14 days between popups, and debuggable builds wait only 5 minutes.
        if ((context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            this.popupIntervalMillis = TimeUnit.DAYS.toMillis(14);
        } else {
            this.popupIntervalMillis = TimeUnit.MINUTES.toMillis(5);
        }
    }

    private boolean isPromoCountry(String countryCode) {
        if (countryCode == null) {
            return false;
        }
        // The promo country code is loaded from resources on first use and cached.
        if (this.promoCountryName == null) {
            this.promoCountryName = this.context.getResources().getString(R.string.promo_popup_country_code);
        }
        return TextUtils.equals(countryCode, this.promoCountryName);
    }

    private Boolean shouldShowPromoPopup(String countryCode) {
        // Both conditions must hold: the passed code equals the promo country, and the user's own
        // country is in the promotion list.
        return Boolean.valueOf(isPromoCountry(countryCode) && isCountryEligible());
    }

    private void setLastShownTime(Long time) {
        this.lastShownTime = time;
    }

    private Boolean isPopupExpired(Long time) {
        // Example: the storage default of 0 makes now - 0 exceed any interval, so a popup that was
        // never shown counts as expired.
        return Boolean.valueOf(System.currentTimeMillis() - time.longValue() > this.popupIntervalMillis);
    }

    private Boolean isLastShownExpired() {
        return Boolean.valueOf(System.currentTimeMillis() - this.lastShownTime.longValue() > this.popupIntervalMillis);
    }

    private io.reactivex.rxjava3.core.SingleSource createPopupObservable(Boolean show) {
        // When show is false, the result is false without reading storage.
        if (show.booleanValue()) {
            if (this.lastShownTime == null) {
                // first check since start: read the last shown time from storage and cache it
                return PrefsHelper.INSTANCE.getValueOrDefaultOnce(this.storage, this.lastPopupKey, Long.valueOf(0))
                        .doOnSuccess(time -> setLastShownTime((Long) time))
                        .map(time -> isPopupExpired((Long) time));
            }
            // fromCallable reads the clock at subscription, not when the Single is built.
            return io.reactivex.rxjava3.core.Single.fromCallable(() -> isLastShownExpired());
        }
        return io.reactivex.rxjava3.core.Single.just(Boolean.valueOf(false));
    }

    /**
     * Two states match when both have no user, or when both users share the same id and country
     * code; a null user on only one side counts as a change.
     */
    private static boolean isSameUser(Result previous, Result current) {
        CurrentUser previousUser = (CurrentUser) previous.getOrNull();
        CurrentUser latestUser = (CurrentUser) current.getOrNull();
        if ((previousUser == null && latestUser == null) || (previousUser != null && latestUser != null && TextUtils.equals(previousUser.id, latestUser.id) && TextUtils.equals(previousUser.countryCode, latestUser.countryCode))) {
            return true;
        }
        return false;
    }

    private void updateCurrentUser(Result result) {
        this.currentUser = (CurrentUser) result.getOrNull();
        // A new user or country invalidates the cached eligibility.
        this.countryAllowed = null;
    }

    @Override
    public boolean isNotOwnPost(BasePost basePost) {
        // Without a current user every post counts as own, so the result is false.
        CurrentUser user = this.currentUser;
        if (user == null) {
            return false;
        }
        return !TextUtils.equals(user.id, basePost.ownerId);
    }

    @Override
    public void markPopupShown() {
        // Updates the memory cache at once and writes to storage asynchronously, so the next check
        // in this process doesn't wait for the write.
        this.lastShownTime = Long.valueOf(System.currentTimeMillis());
        PrefsHelper.INSTANCE.setValueAsync(this.storage, this.lastPopupKey, this.lastShownTime);
    }

    @Override
    public boolean isCountryEligible() {
        CurrentUser user = this.currentUser;
        if (user == null || user.countryCode == null) {
            return false;
        }
        if (this.countryAllowed == null) {
            if (this.countryCodes == null) {
                this.countryCodes = this.settings.getPromotionAvailable();
            }
            // Iterates over a copy of the list rather than the settings list itself.
            Iterator iterator = new ArrayList(this.countryCodes).iterator();
            this.countryAllowed = Boolean.valueOf(false);
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (this.currentUser.countryCode.equalsIgnoreCase((String) iterator.next())) {
                    this.countryAllowed = Boolean.valueOf(true);
                    break;
                }
            }
        }
        return this.countryAllowed.booleanValue();
    }

    @Override
    public io.reactivex.rxjava3.core.Single shouldShowPopup(String countryCode) {
        // The country check runs at subscription, and the interval check follows only when it
        // passes.
        return io.reactivex.rxjava3.core.Single.fromCallable(() -> shouldShowPromoPopup(countryCode)).flatMap(show -> createPopupObservable(show));
    }

    @Override
    public boolean isPromoPost(BasePost basePost) {
        // The post type is checked first, so eligibility is computed only for promo posts.
        return basePost.getPostType() == PostType.PROMO && isCountryEligible();
    }
}
