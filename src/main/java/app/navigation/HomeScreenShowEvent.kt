/*
 * Event value carrying the MainTab the home screen should show.
 */
package app.navigation

import com.dorriren.preggie.ui.base.MainTab

data class HomeScreenShowEvent(val homeScreenToShow: MainTab)
