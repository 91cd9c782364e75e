/*
 * Defines a start and stop screenshot source that emits true for detected captures. The factory
 * uses the capture callback from Android 14 onward and media store watching below it.
 */
package com.dorriren.preggie.util

import android.app.Activity
import android.os.Build
import io.reactivex.rxjava3.core.Observable

interface ScreenCaptureDetector {

    fun observeScreenshots(): Observable<Boolean>

    fun start()

    fun stop()

    companion object ScreenCaptureDetectorFactory {

        fun createDetector(activity: Activity): ScreenCaptureDetector {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ScreenCaptureCallbackDetector(activity)
            } else {
                MediaStoreScreenshotDetector(activity)
            }
        }
    }
}
