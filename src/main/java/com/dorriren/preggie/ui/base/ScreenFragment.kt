/*
 * Contract the navigation code works through. A screen exposes its Fragment, takes a request code
 * and animation settings into its arguments, pops back to its first screen, and receives results
 * with their keys. BaseMviFragment implements it and returns itself for both child lookups.
 */
package com.dorriren.preggie.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorriren.preggie.util.CircularRevealAnimationSetting

/**
 * This is the contract for any screen the navigator can open. Its isModal result decides whether
 * ModalPresenter allows it.
 */
interface ScreenFragment {

    val isModal: Boolean

    val fragment: Fragment

    fun setRequestCode(item: String?)

    fun popToMainFragment()

    val topChildFragmentOrItself: ScreenFragment

    val currentlyVisibleChildFragmentOrItself: ScreenFragment

    fun useCustomAppearanceAnimation(): Boolean

    fun getCustomAnimations(): IntArray?

    fun setCircularRevealAnimationSettings(circularRevealAnimationSetting: CircularRevealAnimationSetting)

    fun publishInfoOnResumed()

    /**
     * This is how a screen receives results keyed by request code.
     */
    fun onFragmentResult(key: String, resultCode: Int, result: Bundle)

    fun getCustomTag(): String

    fun sendScreenNameToAnalytics()
    fun requestForceRefresh()
}
