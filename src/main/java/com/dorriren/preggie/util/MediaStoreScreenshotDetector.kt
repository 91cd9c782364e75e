/*
 * Detects screenshots by watching the external images collection and checking whether a changed
 * item's name or path contains "screenshot", ignoring case. start registers a content observer on
 * the main looper, stop removes it, and each match is pushed into a subject that
 * observeScreenshots exposes as true events. On Android Q and later, the display name and relative
 * path columns are queried; before that, the file path column is used.
 */
package com.dorriren.preggie.util

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable

class MediaStoreScreenshotDetector(private val context: Context) : ScreenCaptureDetector {

    private val screenshotSubject = PublishSubject.create<String>()
    private var observer: ContentObserver? = null

    override fun observeScreenshots(): Observable<Boolean> {
        // distinctUntilChanged drops a URI or path that repeats the one just before it, so a burst
        // of change notifications for one image emits once. Every value that passes becomes true.
        return screenshotSubject.serialize()
            .hide()
            .distinctUntilChanged()
            .map { true }
    }

    override fun start() {
        // Keeps repeated start calls from registering a second observer.
        if (observer == null) {
            val resolver = context.contentResolver
            observer = registerObserver(resolver)
        }
    }

    override fun stop() {
        val currentObserver = observer
        if (currentObserver != null) {
            context.contentResolver.unregisterContentObserver(currentObserver)
        }
        // Cleared even when nothing was registered, so a later start registers again.
        observer = null
    }

    private fun registerObserver(resolver: ContentResolver): ContentObserver {
        val handler = Handler(Looper.getMainLooper())
        val mediaObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                // A null URI names no row to query, so it is skipped.
                if (uri != null) handleMediaUri(uri)
            }
        }
        // With descendants included, a change to a single image row arrives carrying that row's
        // own URI, which is then queried.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver)
        return mediaObserver
    }

    private fun handleMediaUri(uri: Uri) {
        // RELATIVE_PATH exists only from Q onward, so older versions fall back to the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scanDisplayNames(uri)
        } else {
            scanDataPaths(uri)
        }
    }

    private fun scanDisplayNames(uri: Uri) {
        val columns = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH)
        try {
            val cursor = context.contentResolver.query(uri, columns, null, null, null) ?: return
            cursor.use { currentCursor ->
                val pathIndex = currentCursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
                val nameIndex = currentCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                while (currentCursor.moveToNext()) {
                    val name = currentCursor.getString(nameIndex)
                    val path = currentCursor.getString(pathIndex)
                    // Both columns are always checked, not short-circuited
                    if (name.contains("screenshot", true) or path.contains("screenshot", true)) {
                        screenshotSubject.toSerialized().onNext(uri.toString())
                        // Stops at the first matching row and emits the URI itself rather than a
                        // path.
                        break
                    }
                }
            }
        } catch (e: Throwable) {
            // Media store query failures are ignored
        }
    }

    private fun scanDataPaths(uri: Uri) {
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        try {
            val cursor = context.contentResolver.query(uri, columns, null, null, null) ?: return
            cursor.use { currentCursor ->
                val columnIndex = currentCursor.getColumnIndex(MediaStore.Images.Media.DATA)
                while (currentCursor.moveToNext()) {
                    val path = currentCursor.getString(columnIndex)
                    if (path.contains("screenshot", true)) {
                        // Unlike the Q branch, every matching row emits, and the file path is the
                        // emitted value.
                        screenshotSubject.toSerialized().onNext(path)
                    }
                }
            }
        } catch (e: Throwable) {
            // Media store query failures are ignored
        }
    }
}
