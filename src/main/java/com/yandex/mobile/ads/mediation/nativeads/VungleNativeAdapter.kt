/*
 * Loads Vungle native ads for the mediation layer. A load parses placement info from the extras,
 * then builds an ad container, a native ad listener and request parameters. It creates a loader
 * from the context as an Activity and applies privacy settings. Finally it starts VungleAds
 * initialization with a VungleInitListener carrying the listener, this adapter and the parameters.
 * Only the most recent init listener is held, and starting a new one fails the one before it,
 * while bidder tokens are loaded separately through the token provider.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.vungle.ads.SdkInitializationInProgress
import com.vungle.ads.VungleAds
import com.yandex.mobile.ads.mediation.vungle.VungleBidderTokenProvider
import com.yandex.mobile.ads.mediation.vungle.VungleDependencies
import com.yandex.mobile.ads.mediation.vungle.VungleErrorFactory
import com.yandex.mobile.ads.mediation.vungle.VungleExtrasParser
import com.yandex.mobile.ads.mediation.vungle.VunglePrivacySettingsConfigurator
import com.yandex.mobile.ads.mediation.vungle.VungleNativeAdLoaderFactory
import com.yandex.mobile.ads.mediation.vungle.VungleNativeListenerFactory

/**
 * The internal constructor takes every collaborator; the no-argument constructor below builds them
 * from VungleDependencies and direct instances.
 */
class VungleNativeAdapter internal constructor(
    private val errorFactory: VungleErrorFactory,
    private val bidderTokenProvider: VungleBidderTokenProvider,
    private val privacySettingsConfigurator: VunglePrivacySettingsConfigurator,
    private val vungleNativeListenerFactory: VungleNativeListenerFactory,
    private val vungleNativeAdLoaderFactory: VungleNativeAdLoaderFactory,
) : MediatedNativeAdapter(), MediatedBidderTokenLoader {

    constructor(): this(
        VungleErrorFactory(),
        VungleBidderTokenProvider(VungleDependencies.getBidderTokenSource()),
        VungleDependencies.getPrivacySettingsConfigurator(),
        VungleNativeListenerFactory(),
        VungleDependencies.getNativeAdLoaderFactory(),
    )

    /**
     * Holds the listener of the latest initialization; the next call to initializeWithAdListener
     * checks it before replacing it.
     */
    private var initListener: VungleInitListener? = null

    /**
     * Replaced on every load that gets past parsing; internal rather than private, so code in the
     * same module can reach it through the adapter.
     */
    internal var adLoader: VungleNativeAdLoader? = null

    override fun loadAd(
        context: Context,
        mediatedNativeAdapterListener: MediatedNativeAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        try {
            val extrasParser = VungleExtrasParser(localExtras, serverExtras)
            val placementInfo = extrasParser.parsePlacementInfo()
            // Without placement info no loader is created and initialization does not start.
            if (null != placementInfo) {
                val adContainer = VungleNativeAdContainer()
                val adListener = vungleNativeListenerFactory.create(
                    adContainer,
                    errorFactory,
                    mediatedNativeAdapterListener,
                )
                val requestParams = VungleNativeAdLoader.VungleAdRequestParams(
                    placementInfo.placementId,
                    extrasParser.getAdPayload(),
                )
                // The cast throws a ClassCastException for a non-Activity context, which the catch
                // below reports as a load failure.
                adLoader = vungleNativeAdLoaderFactory.create(context as Activity)
                // Privacy settings are applied before initialization begins.
                privacySettingsConfigurator.configure(extrasParser.getUserConsent(), extrasParser.getAgeRestrictedUser())
                initializeWithAdListener(context, placementInfo.applicationId, adListener, requestParams)
            } else {
                mediatedNativeAdapterListener.onAdFailedToLoad(errorFactory.createInvalidParametersError())
            }
        } catch (e: Throwable) {
            // Catches any failure from parsing, listener or loader creation, privacy setup or the
            // initialization call itself.
            mediatedNativeAdapterListener.onAdFailedToLoad(errorFactory.createError(e))
        }
    }

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) {
        // The extras are ignored and null is passed as the third argument.
        bidderTokenProvider.loadBidderToken(context, listener, null)
    }

    private fun initializeWithAdListener(
        context: Context,
        applicationId: String,
        adListener: VungleNativeAdListener,
        requestParams: VungleNativeAdLoader.VungleAdRequestParams,
    ) {
        // A request still waiting on an earlier initialization is failed before a new one starts.
        initListener?.also {
            // The earlier request is failed with the message of the SDK's
            // SdkInitializationInProgress error.
            it.adListener.onLoadFailed(SdkInitializationInProgress().errorMessage)
        }
        // Bundles the ad listener, this adapter and the request parameters so the initialization
        // callback has them.
        val listener = VungleInitListener(adListener, this, requestParams)
        initListener = listener
        // Initialization is started on every load, whether or not an earlier one has already
        // completed.
        VungleAds.init(context, applicationId, listener)
    }
}
