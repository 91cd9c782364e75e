/*
 * Extends UserPublic with tokens, locale, locality details, birthday, notification settings, a
 * payment flag, installed apps and a business flag; Jackson fills it from JSON, ignoring unknown
 * keys, and Parceler lets it travel as a parcel. The three location getters read the nested
 * localities first and, for city and country, fall back to FamilyItemTypeMapper when a part is
 * missing. equals and hashCode build on the UserPublic versions and cover the same set of extra
 * fields.
 */
package com.dorriren.preggie.data.model.user;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.NotifySettings;
import com.dorriren.preggie.data.model.profile.Localities;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

import app.helpers.FamilyItemTypeMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class CurrentUser extends UserPublic {
    @Nullable
    public String token;

    @Nullable
    public String refreshToken;

    @Nullable
    public List<String> locale;

    @Nullable
    public Localities localities;

    public Long birthday;

    @JsonProperty("notify_settings")
    @Nullable
    public NotifySettings notifySettings;

    @JsonProperty("payments_available")
    public boolean isPaymentAvailable = false;

    @JsonProperty("my_apps")
    @Nullable
    public ArrayList<Application> installedApplications;

    public boolean isBusiness = false;

    /**
     * Placeholder with only name and locality set; every other field keeps its default, so tokens
     * and birthday are null and both flags are false.
     */
    public static CurrentUser getDefault() {
        CurrentUser user = new CurrentUser();
        user.name = "UnknownUser";
        user.locality = "Unknown place";
        return user;
    }

    /**
     * Prefers localities.city; when localities or its city is null, the name comes from
     * FamilyItemTypeMapper.getFirstLocalityPart applied to this user.
     */
    public String getCityName() {
        if (localities != null && localities.city != null) return localities.city;
        else return FamilyItemTypeMapper.getFirstLocalityPart(this);
    }

    /**
     * Unlike the city and country getters there is no fallback, so callers must handle a null
     * result.
     */
    public String getRegionName() {
        if (localities != null && localities.region != null) return localities.region;
        else return null;
    }

    /**
     * When no country is stored, passes the inherited countryCode and the default JVM Locale to
     * FamilyItemTypeMapper.getCountryName.
     */
    public String getCountryName() {
        if (localities != null && localities.country != null) return localities.country;
        else return FamilyItemTypeMapper.getCountryName(countryCode, java.util.Locale.getDefault());
    }

    /**
     * token, refreshToken and isBusiness take no part, so two users differing only in those
     * compare equal; a null argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CurrentUser)) return false;
        if (!super.equals(o)) return false;
        CurrentUser that = (CurrentUser) o;
        return isPaymentAvailable == that.isPaymentAvailable && Objects.equals(locale, that.locale) && Objects.equals(localities, that.localities) && Objects.equals(birthday, that.birthday) && Objects.equals(notifySettings, that.notifySettings) && Objects.equals(installedApplications, that.installedApplications);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares; keep both methods in step when adding fields.
        return Objects.hash(super.hashCode(), locale, localities, birthday, notifySettings, isPaymentAvailable, installedApplications);
    }

    /**
     * Creates and stores an empty list when none was parsed, so the returned list is the field
     * itself and additions made through it persist.
     */
    public ArrayList<Application> getInstalledApplications() {
        if (installedApplications == null) {
            installedApplications = new ArrayList<>();
        }
        return installedApplications;
    }
}
