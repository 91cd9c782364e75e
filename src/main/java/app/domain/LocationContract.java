/*
 * Calls chain: a country code from fetchCountries feeds fetchRegions, and that code with a region
 * id feeds fetchCities.
 */
package app.domain;

import io.reactivex.rxjava3.core.Observable;

/**
 * Where a user may live: the countries, a country's regions and a region's cities, each emitted as
 * one list of LocationItem.
 */
public interface LocationContract {

    /**
     * Raw Observable, so callers cast the emitted list.
     */
    Observable fetchCountries();

    /** The regions of the country with this ISO code. */
    Observable fetchRegions(String countryCode);

    /** The cities of a country's region. */
    Observable fetchCities(String countryCode, int regionId);
}
