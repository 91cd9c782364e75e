/*
 * Provides location choices. Regions and cities come from the remote API and are turned into
 * domain lists by the injected mappers, while countries are built on the device from the JVM's ISO
 * country codes. Remote fetches lowercase the given token, attach the device id, and compose the
 * inherited applyDefaultSettings transformer both before and after mapping. Countries are produced
 * lazily inside Observable.create, named in the locale supplied by the locale repository, sorted,
 * and emitted as one list.
 */
package app.analytics;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import contracts.ErrorProvider;
import app.core.ApiProvider;
import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.data.providers.DeviceInfoRepository;
import app.feed3.TokenManager;

import callbacks.CreateDeviceUseCase;

import app.contract.LocaleRepository;
import app.domain.LocationContract;

import app.mapper.CityLocationMapper;
import app.mapper.RegionLocationMapper;

import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.model.Country;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.answer.AnswerCountryCities;
import com.dorriren.preggie.data.remote.answer.AnswerCountryRegions;
import com.dorriren.preggie.domain.models.location.LocationItem;
import com.dorriren.preggie.domain.models.location.LocationItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocationRepository extends BaseRepository implements LocationContract {

    private final ApiInterface api;

    private final DeviceInfoRepository deviceProvider;

    private final CityLocationMapper cityMapper;

    private final RegionLocationMapper regionMapper;

    private final LocaleRepository localeProvider;

    public LocationRepository(ApiProvider apiProvider,
                              AuthDataSource tokenDataSource,
                              DeviceInfoRepository deviceProvider,
                              CreateDeviceUseCase createDeviceUseCase,
                              TokenManager tokenManager,
                              CityLocationMapper cityMapper,
                              RegionLocationMapper regionMapper,
                              ErrorProvider analyticsTracker, LocaleRepository localeProvider) {
        super(tokenDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        this.api = apiProvider.getApi();
        this.deviceProvider = deviceProvider;
        this.cityMapper = cityMapper;
        this.regionMapper = regionMapper;
        this.localeProvider = localeProvider;
    }

    @Override
    public Observable fetchRegions(String cardToken) {
        // toLowerCase uses the default locale, and a null cardToken throws at call time before any
        // subscription. The second applyDefaultSettings wraps the mapped list, so the mapped
        // result passes through the same transformer as the raw answer.
        return api.getRegions(cardToken.toLowerCase(), deviceProvider.getDeviceId())
                .compose(applyDefaultSettings())
                .map(regions -> mapRegions((AnswerCountryRegions) regions))
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable fetchCountries() {
        // Nothing runs until subscription. loadCountries then executes under the inherited async
        // schedulers, once per subscriber, because Observable.create is cold.
        return Observable.create(this::loadCountries)
                .compose(applyAsyncSchedulers());
    }

    private void loadCountries(ObservableEmitter e) {
        String[] countries = Locale.getISOCountries();
        List<LocationItem> countryCards = new ArrayList<>();
        for (String code : countries) {
            Country country = new Country();
            Locale locale = localeProvider.getLocale();
            // A locale with an empty language and only the country code gives the country's name
            // in the user's locale; for example, "DE" shown in an English locale gives "Germany".
            country.name = new Locale("", code).getDisplayCountry(locale);
            country.code = code;
            countryCards.add(new LocationItem(LocationItemType.COUNTRY, country));
        }
        // The order comes from LocationItem.compareTo, so the emitted list is sorted by whatever
        // that method compares.
        Collections.sort(countryCards, LocationItem::compareTo);
        // The whole list is one onNext item followed by completion. An exception thrown in the
        // loop is delivered by Observable.create as onError instead of escaping.
        e.onNext(countryCards);
        e.onComplete();
    }

    @Override
    public Observable fetchCities(String cardToken, int cardLimit) {
        return api.getCities(cardToken.toLowerCase(), cardLimit, deviceProvider.getDeviceId())
                .compose(applyDefaultSettings())
                .map(cities -> mapCities((AnswerCountryCities) cities))
                .compose(applyDefaultSettings());
    }

    private List mapCities(AnswerCountryCities countryCities) {
        // Only the cities field of the answer is mapped; the rest of the answer is dropped here.
        return cityMapper.map(countryCities.cities);
    }

    private List mapRegions(AnswerCountryRegions regionsAnswer) {
        return regionMapper.map(regionsAnswer.regions);
    }
}
