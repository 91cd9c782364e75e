/*
 * Binds a provider, a cache map, three strings and two numbers. On each item it passes them,
 * together with the incoming List, to RadarDataProviderImpl.buildMomsAroundCacheWith and returns
 * that result.
 */
package com.dorriren.preggie.data.providers;

import java.util.HashMap;
import java.util.List;

public final class RadarDataMapper implements io.reactivex.rxjava3.functions.Function {
    public final RadarDataProviderImpl provider;
    public final HashMap cache;
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final long firstNumber;
    public final long secondNumber;

    public RadarDataMapper(RadarDataProviderImpl provider, HashMap cache, String firstText, String secondText, String thirdText, long firstNumber, long secondNumber) {
        this.provider = provider;
        this.cache = cache;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
    }

    @Override
    public final Object apply(Object obj) {
        // The incoming item must be a List, or the cast throws ClassCastException.
        return RadarDataProviderImpl.buildMomsAroundCacheWith(this.provider, this.cache, this.firstText, this.secondText, this.thirdText, this.firstNumber, this.secondNumber, (List) obj);
    }
}
