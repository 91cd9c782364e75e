/*
 * Keeps the geographic filter of a user search as a Realm record keyed by channel id, and converts
 * it to and from SearchParamsUser. The location is flattened into city, region and country
 * columns, and an everywhere flag stands in for a filter without a place. fromSearchParamsUser
 * prepares a new object for saving; toSearchParamsUser rebuilds the domain object from a stored
 * one.
 */
package com.dorriren.preggie.data.model.realm;

import android.text.TextUtils;

import com.dorriren.preggie.domain.models.search.GeoFilter;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSearchParamsUser extends RealmObject {
    /**
     * Set only when the saved filter was an everywhere filter; the location columns then keep
     * their defaults.
     */
    public boolean everywhere;
    @PrimaryKey
    private String channelId;
    /**
     * Zero, or any non-positive value, counts as no city when the filter is read back.
     */
    public int cityId;
    public String cityName;
    public int regionId;
    public String regionName;
    public String countryCode;
    public String countryName;

    public static RealmSearchParamsUser fromSearchParamsUser(SearchParamsUser searchParamsUser, String channelId) {
        RealmSearchParamsUser realmSearchParamsUser = new RealmSearchParamsUser();
        // A null channel id falls back to the "feed_id" key, the same default used for post search
        // settings.
        realmSearchParamsUser.setChannelId(channelId == null ? "feed_id" : channelId);
        // A concrete location copies all six geo fields, while an everywhere filter sets only the
        // flag. A null filter leaves the record without geo data.
        if (searchParamsUser.geoFilter != null && !searchParamsUser.geoFilter.isEverywhere()) {
            realmSearchParamsUser.setCityId(searchParamsUser.geoFilter.getCityId());
            realmSearchParamsUser.setCityName(searchParamsUser.geoFilter.getCityName());
            realmSearchParamsUser.setRegionId(searchParamsUser.geoFilter.getRegionId());
            realmSearchParamsUser.setRegionName(searchParamsUser.geoFilter.getRegionName());
            realmSearchParamsUser.setCountryCode(searchParamsUser.geoFilter.getCountryCode());
            realmSearchParamsUser.setCountryName(searchParamsUser.geoFilter.getCountryName());
        }
        else if (searchParamsUser.geoFilter != null) {
            if (searchParamsUser.geoFilter.isEverywhere())
                realmSearchParamsUser.setEverywhere(true);
        }
        return realmSearchParamsUser;
    }

    public static SearchParamsUser toSearchParamsUser(RealmSearchParamsUser realmSearchParamsUser) {
        SearchParamsUser searchParamsUser = new SearchParamsUser();
        // Only a positive city id or a non-empty country code restores a location, so the region
        // id alone does not count. For example, cityId 0, regionId 7 and a null country code fall
        // through to the everywhere check. If that flag is false, geoFilter stays unset.
        if (realmSearchParamsUser.getCityId() > 0 || !TextUtils.isEmpty(realmSearchParamsUser.getCountryCode())) {
            searchParamsUser.geoFilter = new GeoFilter(realmSearchParamsUser.getCityId(),
                    realmSearchParamsUser.getCityName(),
                    realmSearchParamsUser.getRegionId(),
                    realmSearchParamsUser.getRegionName(),
                    realmSearchParamsUser.getCountryCode(),
                    realmSearchParamsUser.getCountryName());
        }
        else if (realmSearchParamsUser.isEverywhere())
            searchParamsUser.geoFilter = new GeoFilter();
        return searchParamsUser;
    }

    public boolean isEverywhere() {
        return everywhere;
    }

    public void setEverywhere(boolean everywhere) {
        this.everywhere = everywhere;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
