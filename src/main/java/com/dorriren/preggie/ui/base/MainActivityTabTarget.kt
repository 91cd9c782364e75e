/*
 * Closed set of four singleton targets, one per main tab, that can be passed in parcels or
 * serialized. Each maps to a MainActivity.MainTab value and builds a fresh root fragment on every
 * createNavigationItem call. Parcelling writes only a placeholder int. The reading side discards
 * it and returns the existing singleton, so a parcelled target comes back as the same object and
 * identity checks still work.
 */
package com.dorriren.preggie.ui.base

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.ui.activity.main.MainActivity
import com.dorriren.preggie.ui.home.HomeFragment
import com.dorriren.preggie.ui.profile_new.my.ProfileNewMyFragment
import com.dorriren.preggie.ui.radar.RadarFragment
import java.io.Serializable
import app.ui.search.SearchRootFragment

sealed class MainActivityTabTarget : Parcelable, Serializable {
    /**
     * Returns a new fragment instance on each call, so callers that need one shared instance must
     * keep it themselves.
     */
    abstract fun createNavigationItem(): ScreenFragment

    abstract val tabType: MainActivity.MainTab

    object HomeTabTarget : MainActivityTabTarget() {
        override fun createNavigationItem(): ScreenFragment = HomeFragment()

        override val tabType: MainActivity.MainTab
            get() = MainActivity.MainTab.TAB_HOME_INDEX

        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            // A singleton has no state to save, so a constant 1 is written only as a placeholder.
            // createFromParcel must read exactly one int to keep the parcel position aligned.
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<HomeTabTarget> =
            object : Parcelable.Creator<HomeTabTarget> {
                override fun createFromParcel(parcel: Parcel): HomeTabTarget {
                    // Discards the placeholder and returns the singleton rather than a copy.
                    parcel.readInt()
                    return HomeTabTarget
                }

                override fun newArray(size: Int): Array<HomeTabTarget?> = arrayOfNulls(size)
            }
    }

    object RadarTabTarget : MainActivityTabTarget() {
        override fun createNavigationItem(): ScreenFragment = RadarFragment()

        override val tabType: MainActivity.MainTab
            get() = MainActivity.MainTab.TAB_RADAR_INDEX

        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            // Uses the same one-int placeholder layout as the other tab targets.
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RadarTabTarget> =
            object : Parcelable.Creator<RadarTabTarget> {
                override fun createFromParcel(parcel: Parcel): RadarTabTarget {
                    parcel.readInt()
                    return RadarTabTarget
                }

                override fun newArray(size: Int): Array<RadarTabTarget?> = arrayOfNulls(size)
            }
    }

    object SearchTabTarget : MainActivityTabTarget() {
        override fun createNavigationItem(): ScreenFragment = SearchRootFragment()

        override val tabType: MainActivity.MainTab
            get() = MainActivity.MainTab.TAB_SEARCH_INDEX

        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SearchTabTarget> =
            object : Parcelable.Creator<SearchTabTarget> {
                override fun createFromParcel(parcel: Parcel): SearchTabTarget {
                    // Consumes the placeholder int written by writeToParcel.
                    parcel.readInt()
                    return SearchTabTarget
                }

                override fun newArray(size: Int): Array<SearchTabTarget?> = arrayOfNulls(size)
            }
    }

    object ProfileTabTarget : MainActivityTabTarget() {
        override fun createNavigationItem(): ScreenFragment = ProfileNewMyFragment()

        override val tabType: MainActivity.MainTab
            get() = MainActivity.MainTab.TAB_PROFILE_INDEX

        override fun describeContents(): Int = 0

        override fun writeToParcel(
            parcel: Parcel,
            flags: Int,
        ) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ProfileTabTarget> =
            object : Parcelable.Creator<ProfileTabTarget> {
                override fun createFromParcel(parcel: Parcel): ProfileTabTarget {
                    // Returns the ProfileTabTarget singleton after consuming its placeholder int.
                    parcel.readInt()
                    return ProfileTabTarget
                }

                override fun newArray(size: Int): Array<ProfileTabTarget?> = arrayOfNulls(size)
            }
    }
}
