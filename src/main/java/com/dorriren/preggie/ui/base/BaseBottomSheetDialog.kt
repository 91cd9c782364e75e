/*
 * Gives a bottom sheet a tag of its own for the FragmentTagHost contract. The tag is the class
 * name plus a random UUID, made at construction; setCustomTag can replace it, and the saved state
 * bundle keeps it across recreation.
 */
package com.dorriren.preggie.ui.base

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.datastore.BundleExtras
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.UUID

/**
 * Bottom sheet that the activity shows under its own tag, like the app's other dialogs.
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment(), FragmentTagHost {

    /**
     * A random suffix makes each instance's tag unique, so two sheets of the same class still get
     * distinct tags.
     */
    private var customTag: String = generateCustomTag()

    private fun generateCustomTag(): String = this::class.java.simpleName + "/" + UUID.randomUUID().toString()

    override fun getDialogFragment(): DialogFragment = this

    override fun setCustomTag(requestCode: String?) {
        BundleExtras.putCustomTag(this, requestCode)
        // A null request code still goes to BundleExtras but leaves the current tag in place, so
        // getCustomTag never returns null.
        if (requestCode != null) customTag = requestCode
    }

    override fun getCustomTag(): String = customTag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Falls back to a new random tag when the bundle lacks one.
            customTag = savedInstanceState.getString("customTag") ?: generateCustomTag()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("customTag", customTag)
        super.onSaveInstanceState(outState)
    }
}
