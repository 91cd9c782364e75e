package com.vungle.ads

import android.content.Context
import com.vungle.ads.internal.executor.ExecutorComponent

/**
 * Executor Service provider, looks up the ExecutorComponent in the ServiceLocator.
 * @param context Application's context
 */
class ExecutorServiceProvider(private val context: Context) : () -> ExecutorComponent {

    /**
     * The lookup runs on every call, so the component is resolved from the ServiceLocator instance
     * for this context.
     */
    override fun invoke(): ExecutorComponent {
        return ServiceLocator.getInstance(context).getService(ExecutorComponent::class.java)
    }
}
