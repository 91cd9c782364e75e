/*
 * Builds a new VungleInternalServices from the stored context each time it is invoked, as a
 * no-argument function.
 */
package com.vungle.ads

import android.content.Context
import com.vungle.ads.internal.VungleInternalServices

/**
 * Internal lazy services factory.
 */
internal class InternalServiceFactory(private val context: Context) : () -> VungleInternalServices {

    override fun invoke(): VungleInternalServices {
        return VungleInternalServices(context)
    }
}
