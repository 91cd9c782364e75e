/*
 * Base dialog fragment that keeps its own tag across recreation and passes lifecycle and results
 * to a StateHandler. The tag starts as the class name plus a random UUID, can be replaced through
 * setCustomTag, is saved in onSaveInstanceState and is restored in onCreate before
 * dialogNavigationManager.onCreate runs. dialogNavigationManager must be assigned before onCreate,
 * or the lateinit access throws.
 */
package com.dorriren.preggie.ui.base

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.datastore.BundleExtras
import java.util.UUID

abstract class BaseDialogFragment : DialogFragment(), FragmentTagHost {
    lateinit var dialogNavigationManager: StateHandler
    private var customTag: String = generateCustomTag()

    private fun generateCustomTag(): String = this::class.java.simpleName + "/" + UUID.randomUUID().toString()

    override fun getDialogFragment(): DialogFragment = this

    override fun setCustomTag(requestCode: String?) {
        BundleExtras.putCustomTag(this, requestCode)
        // A null requestCode still goes to BundleExtras but leaves the current tag unchanged.
        if (requestCode != null) customTag = requestCode
    }

    override fun getCustomTag(): String = customTag

    // Style resource used as the dialog theme
    override fun getTheme(): Int = 2132017560

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            customTag = savedInstanceState.getString("customTag") ?: generateCustomTag()
        }
        dialogNavigationManager.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("customTag", customTag)
        super.onSaveInstanceState(outState)
    }

    protected fun startChooser(intent: Intent, title: String?) {
        activity?.let {
            val component = intent.resolveActivity(it.packageManager)
            // The chooser opens only when some activity can handle the intent; otherwise, or when
            // detached, nothing happens.
            if (component != null) {
                it.startActivity(Intent.createChooser(intent, title))
            }
        }
    }

    protected fun deliverResult(isSuccess: Boolean, result: Bundle) {
        dialogNavigationManager.handleState(isSuccess, result)
    }

    protected fun setWindowBackgroundColor(color: Int) {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(color))
    }
}
