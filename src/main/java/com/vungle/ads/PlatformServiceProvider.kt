package com.vungle.ads

import android.content.Context
import com.vungle.ads.internal.platform.PlatformComponent

/**
 * Platform Service provider, looks up the PlatformComponent in the ServiceLocator.
 * @param context Application's context
 */
class PlatformServiceProvider(private val context: Context) : () -> PlatformComponent {

    /**
     * The lookup runs on every call, so the component is resolved from the ServiceLocator instance
     * for this context.
     */
    override fun invoke(): PlatformComponent {
        return ServiceLocator.getInstance(context).getService(PlatformComponent::class.java)
    }
}
