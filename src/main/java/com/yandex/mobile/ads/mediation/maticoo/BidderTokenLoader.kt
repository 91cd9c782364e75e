/*
 * Gets a bidding token for the placement named in the extras and reports the token, or a failure,
 * to the listener.
 */
package com.yandex.mobile.ads.mediation.maticoo

import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener

internal class BidderTokenLoader(private val loader: BiddingTokenSource) {

    fun requestBidderToken(
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) {
        try {
            // The given extras are parsed as server extras, and the local extras are left empty.
            val serverExtras = ServerExtrasParser(emptyMap(), extras)
            val placementId = serverExtras.placementKey?.placementId

            if (placementId != null) {
                val token = loader.getToken(placementId)
                listener.onBidderTokenLoaded(token, null)
            } else {
                listener.onBidderTokenFailedToLoad("Failed to load bidder token, empty placement id received")
            }
        } catch (exception: Exception) {
            listener.onBidderTokenFailedToLoad(exception.toString())
        }
    }
}
