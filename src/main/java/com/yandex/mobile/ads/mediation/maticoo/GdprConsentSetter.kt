/*
 * Forwards GDPR consent to the Maticoo SDK only when a value is known, so null consent leaves the
 * SDK setting untouched.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.content.Context
import com.maticoo.sdk.core.MaticooAds

class GdprConsentSetter : GdprConsentSetterInterface {

    override fun setGdprConsent(context: Context, consent: Boolean?) {
        if (consent != null) {
            MaticooAds.setGDPRConsent(consent)
        }
    }

}
