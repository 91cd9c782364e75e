/*
 * Fetches a Maticoo bidding token for a placement, passing the current epoch-millisecond time.
 */
package com.yandex.mobile.ads.mediation.maticoo

import com.maticoo.sdk.core.MaticooAds

class BiddingTokenProvider : BiddingTokenSource {

    override fun getBiddingToken(placementId: String): String {
        return MaticooAds.getBiddingToken(placementId, System.currentTimeMillis())
    }

}
