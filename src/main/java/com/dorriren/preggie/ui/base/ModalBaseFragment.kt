/*
 * Adds modal behaviour to BaseFragment when isModal is true, and otherwise leaves every step to
 * the base class. During view creation it records the dialog helper's current status-bar colour.
 * It then either uses the plain screen view or inflates the layout inside a wrapper, whose
 * background colour is applied to the status bar. finish restores the recorded colour before the
 * base finish runs, and closes the modal through navigationManager after it. Transitions are
 * chosen in onCreate, before any view exists.
 */
package com.dorriren.preggie.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionInflater
import com.dorriren.preggie.R
import app.datastore.inflateModal as inflateLayoutWithBackground

abstract class ModalBaseFragment : BaseFragment() {

    /**
     * These two hold views, so onDestroyView nulls them and the fragment does not keep a destroyed
     * view hierarchy alive.
     */
    private var background: View? = null
    private var content: View? = null
    /**
     * Colour in effect before this modal changed it. It stays null when no BaseActivity or dialog
     * helper is found, and then finish restores nothing.
     */
    private var statusBarColor: Int? = null

    override fun finish(
        isSuccess: Boolean,
        result: Bundle?,
        requestCode: String?
    ) {
        if (this.isModal) {
            statusBarColor?.let { desiredColor ->
                (activity as? BaseActivity)?.dialogHelper?.setStatusBarColor(desiredColor)
            }
        }

        // Colour restore happens before the base finish, and the modal is closed only after the
        // base finish has run.
        super.finish(isSuccess, result, requestCode)
        if (this.isModal) {
            this.navigationManager.closeModal(logCallerName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.isModal) {
            setTransition()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (this.isModal) {
            (activity as? BaseActivity)?.let { baseActivity ->
                statusBarColor = baseActivity.dialogHelper?.statusBarColor
            }
            // ScreenMarker2 screens skip the background wrapper; a clickable root consumes touches
            // so they do not fall through to views beneath.
            if (this is ScreenMarker2) {
                val view = super.onCreateView(inflater, container, savedInstanceState).apply {
                    isClickable = true
                }
                content = view
                return view
            }
            // first: root view, second: content view, third: background view
            val wrapper = inflateLayoutWithBackground(layoutResId, inflater, container)
            content = wrapper.second
            background = wrapper.third
            // The wrapper background's solidColor becomes the status-bar colour while the modal is
            // shown.
            background?.let { view ->
               (activity as? BaseActivity)?.dialogHelper?.setStatusBarColor(
                   view.solidColor
               )
            }

            return wrapper.first
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        background = null
        content = null
        super.onDestroyView()
    }

    protected open fun setTransition() {
        val transitionInflater = TransitionInflater.from(requireContext())
        // Wrapped modals slide vertically, while ScreenMarker2 ones slide horizontally.
        if (this !is ScreenMarker2) {
            enterTransition = transitionInflater.inflateTransition(R.transition.slide_up)
            exitTransition = transitionInflater.inflateTransition(R.transition.slide_down)
        } else {
            enterTransition = transitionInflater.inflateTransition(R.transition.slide_right)
            exitTransition = transitionInflater.inflateTransition(R.transition.slide_left)
        }
    }

    /**
     * A custom appearance animation is used exactly when the fragment is modal.
     */
    override fun useCustomAppearanceAnimation(): Boolean {
        return isModal
    }
}
