/*
 * Stores the settings of a post search as a Realm record, one per channel id, and converts them to
 * and from the domain SearchParamsPost. Enum settings are saved as their name() strings and read
 * back through SearchParamsPost's parse helpers. The geographic filter is flattened into city,
 * region and country columns plus an everywhere flag, and is rebuilt from them on the way back.
 * fromSearchParamsPost builds a new object that is not yet in Realm, ready to be saved;
 * toSearchParamsPost builds a fresh domain object from a stored record.
 */
package com.dorriren.preggie.data.model.realm;

import android.text.TextUtils;

import com.dorriren.preggie.domain.models.search.GeoFilter;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSearchParamsPost extends RealmObject {
    public String sortType;
    public String searchArea;
    public boolean everywhere;
    /**
     * The primary key gives one record per channel id; fromSearchParamsPost substitutes "feed_id"
     * when no channel id is given.
     */
    @PrimaryKey
    private String channelId;
    /**
     * Holds the name() of the period constant, or null when the search had no period filter.
     */
    private String periodFilter;
    /**
     * Zero means no city; together with regionId 0 and an empty countryCode, it means no concrete
     * location is stored.
     */
    private int cityId;
    private String cityName;
    private int regionId;
    private String regionName;
    private String countryCode;
    private String countryName;

    public static RealmSearchParamsPost fromSearchParamsPost(SearchParamsPost searchParamsPost, String channelId) {
        RealmSearchParamsPost realmSearchParamsPost = new RealmSearchParamsPost();
        // A null channel id is replaced by the "feed_id" key, so the primary key is never null
        // here.
        realmSearchParamsPost.setChannelId(channelId == null ? "feed_id" : channelId);
        if (searchParamsPost.periodFilter != null)
            realmSearchParamsPost.setPeriodFilter(searchParamsPost.periodFilter.name());
        // A concrete location copies all six geo fields. An everywhere filter only raises the flag
        // and leaves the ids at 0 and the names null. A null filter sets neither, so no geo filter
        // is recorded.
        if (searchParamsPost.geoFilter != null && !searchParamsPost.geoFilter.isEverywhere()) {
            realmSearchParamsPost.setCityId(searchParamsPost.geoFilter.getCityId());
            realmSearchParamsPost.setCityName(searchParamsPost.geoFilter.getCityName());
            realmSearchParamsPost.setRegionId(searchParamsPost.geoFilter.getRegionId());
            realmSearchParamsPost.setRegionName(searchParamsPost.geoFilter.getRegionName());
            realmSearchParamsPost.setCountryCode(searchParamsPost.geoFilter.getCountryCode());
            realmSearchParamsPost.setCountryName(searchParamsPost.geoFilter.getCountryName());
        }
        else if(searchParamsPost.geoFilter != null){
            if(searchParamsPost.geoFilter.isEverywhere())
                realmSearchParamsPost.setEverywhere(true);
        }
        // A null sort type or search area leaves its column null instead of calling name() on it.
        if (searchParamsPost.sortType != null)
            realmSearchParamsPost.setSortType(searchParamsPost.sortType.name());
        if (searchParamsPost.searchArea != null)
            realmSearchParamsPost.setSearchArea(searchParamsPost.searchArea.name());
        return realmSearchParamsPost;
    }

    public static SearchParamsPost toSearchParamsPost(RealmSearchParamsPost realmSearchParamsPost) {
        SearchParamsPost searchParamsPost = new SearchParamsPost();

        // Stored names, including null ones, go straight to the parse helpers, so any default for
        // a missing value comes from SearchParamsPost.
        searchParamsPost.periodFilter = SearchParamsPost.parsePeriodFilter(realmSearchParamsPost.getPeriodFilter());
        searchParamsPost.sortType = SearchParamsPost.parseSortType(realmSearchParamsPost.getSortType());
        searchParamsPost.searchArea = SearchParamsPost.parseSearchArea(realmSearchParamsPost.getSearchArea());

        // Any nonzero city or region id, or a non-empty country code, rebuilds the location. For
        // example, cityId 0, regionId 12 and an empty country code still give a GeoFilter.
        // Otherwise the everywhere flag yields a no-argument GeoFilter, and with neither,
        // geoFilter is left unset.
        if (realmSearchParamsPost.getCityId() != 0 || !TextUtils.isEmpty(realmSearchParamsPost.getCountryCode()) || realmSearchParamsPost.getRegionId() != 0) {
            searchParamsPost.geoFilter = new GeoFilter(realmSearchParamsPost.getCityId(),
                    realmSearchParamsPost.getCityName(),
                    realmSearchParamsPost.getRegionId(),
                    realmSearchParamsPost.getRegionName(),
                    realmSearchParamsPost.getCountryCode(),
                    realmSearchParamsPost.getCountryName());
        }
        else if(realmSearchParamsPost.isEverywhere())
            searchParamsPost.geoFilter = new GeoFilter();
        return searchParamsPost;
    }

    public boolean isEverywhere() {
        return everywhere;
    }

    public void setEverywhere(boolean everywhere) {
        this.everywhere = everywhere;
    }

    public String getSearchArea() {
        return searchArea;
    }

    public void setSearchArea(String searchArea) {
        this.searchArea = searchArea;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPeriodFilter() {
        return periodFilter;
    }

    public void setPeriodFilter(String periodFilter) {
        this.periodFilter = periodFilter;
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
