/*
 * Value object pairing a main tab with two Boolean behaviour flags.
 */
package com.dorriren.preggie.ui.base

import com.dorriren.preggie.ui.activity.main.MainActivity

data class TabNavigationItem(
    val tabType: MainActivity.MainTab,
    val forcePopToMain: Boolean,
    val forceRefresh: Boolean,
)
