/*
 * Starts the Maticoo SDK with an app key and routes its init result to a listener. The nested
 * adapter turns SDK success into onSuccess, and an SDK error into onFailure with the error's code
 * and message.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import com.maticoo.sdk.InitConfiguration
import com.maticoo.sdk.core.InitCallback
import com.maticoo.sdk.core.MaticooAds
import com.maticoo.sdk.utils.error.InternalError

class SdkInitializer : SdkInitializerInterface {

    override fun initSdk(
        activity: Activity,
        appKey: String,
        listener: SdkInitializerInterface.SdkInitListener
    ) {
        // SDK logging is switched on for every initialization built here.
        val config = InitConfiguration.Builder()
            .appKey(appKey)
            .logEnable(true)
            .build()
        MaticooAds.init(activity, config, SdkInitCallbackAdapter(listener))
    }

    class SdkInitCallbackAdapter(private val listener: SdkInitializerInterface.SdkInitListener) : InitCallback {

        override fun onSuccess() = listener.onSuccess()

        override fun onError(error: InternalError) {
            listener.onFailure(error.errorCode, error.errorMessage)
        }

    }
}
