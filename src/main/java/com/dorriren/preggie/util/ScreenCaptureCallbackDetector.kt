/*
 * Reports screenshots through the platform screen capture callback. start registers it on the main
 * executor, stop removes it, and each callback pushes true into the subject behind
 * observeScreenshots.
 */
package com.dorriren.preggie.util

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable

internal class ScreenCaptureCallbackDetector(private val activity: Activity) : ScreenCaptureDetector {

    private val screenshotSubject = PublishSubject.create<Boolean>()

    /**
     * Created once at construction, so the same instance is both registered and unregistered.
     */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private val captureCallback = Activity.ScreenCaptureCallback { emitCapture() }

    override fun observeScreenshots(): Observable<Boolean> = screenshotSubject.serialize().hide()

    override fun start() {
        activity.registerScreenCaptureCallback(activity.mainExecutor, captureCallback)
    }

    override fun stop() {
        activity.unregisterScreenCaptureCallback(captureCallback)
    }

    private fun emitCapture() {
        screenshotSubject.toSerialized().onNext(true)
    }
}
