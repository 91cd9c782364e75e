package app.clicks

import android.view.View
import kotlinx.coroutines.flow.Flow
import reactivecircus.flowbinding.android.view.clicks

/**
 * Delegates to reactivecircus.flowbinding.android.view.clicks for this view.
 */
fun View.clicksOf(): Flow<Unit> = clicks()
