/*
 * Names four singleton origins, each with its own Parcelable code. Every object writes one
 * placeholder int, and its creator reads that int and returns the same instance. The parcel
 * therefore carries no distinguishing data, and the creator that is picked decides which object
 * comes back. toString yields the bare object name.
 */
package com.dorriren.preggie.domain.mvvm.photos

import android.os.Parcel
import android.os.Parcelable

sealed class Source : Parcelable {

    data object POST : Source() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        /**
         * Gives the simple class name, here "POST", instead of a qualified form.
         */
        override fun toString() = javaClass.simpleName

        @JvmField
        val CREATOR = object : Parcelable.Creator<POST> {
            override fun createFromParcel(parcel: Parcel): POST {
                // The int is read only to keep the parcel position in step with writeToParcel.
                parcel.readInt()
                return POST
            }

            override fun newArray(size: Int): Array<POST?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object COMMENT : Source() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same single placeholder int layout as POST.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        /**
         * Yields "COMMENT".
         */
        override fun toString() = javaClass.simpleName

        @JvmField
        val CREATOR = object : Parcelable.Creator<COMMENT> {
            override fun createFromParcel(parcel: Parcel): COMMENT {
                parcel.readInt()
                return COMMENT
            }

            override fun newArray(size: Int): Array<COMMENT?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object CHAT_TOPIC : Source() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same single placeholder int layout as POST.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        /**
         * Yields "CHAT_TOPIC".
         */
        override fun toString() = javaClass.simpleName

        @JvmField
        val CREATOR = object : Parcelable.Creator<CHAT_TOPIC> {
            override fun createFromParcel(parcel: Parcel): CHAT_TOPIC {
                parcel.readInt()
                return CHAT_TOPIC
            }

            override fun newArray(size: Int): Array<CHAT_TOPIC?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object OTHER : Source() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same single placeholder int layout as POST.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeInt(1)
        }

        override fun toString() = javaClass.simpleName

        @JvmField
        val CREATOR = object : Parcelable.Creator<OTHER> {
            override fun createFromParcel(parcel: Parcel): OTHER {
                // Consumes the placeholder and returns the singleton, so every unparcelled OTHER
                // is the same instance.
                parcel.readInt()
                return OTHER
            }

            override fun newArray(size: Int): Array<OTHER?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object
}
