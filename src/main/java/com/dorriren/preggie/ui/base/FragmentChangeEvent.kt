/*
 * Immutable event describing a screen change: the fragment to show, an optional request code, a
 * back-stack flag and optional transaction data. Equality and hashing cover all four fields, so
 * events built from equal values compare equal.
 */
package com.dorriren.preggie.ui.base

import app.deeplink.FragmentTransactionData

class FragmentChangeEvent(
    val navigationItem: ScreenFragment,
    val requestCode: String?,
    val addToBackStack: Boolean,
    val fragmentTransactionData: FragmentTransactionData?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FragmentChangeEvent) return false

        if (navigationItem != other.navigationItem) return false
        if (requestCode != other.requestCode) return false
        if (addToBackStack != other.addToBackStack) return false
        if (fragmentTransactionData != other.fragmentTransactionData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = navigationItem.hashCode()
        // A null requestCode or fragmentTransactionData contributes 0 before the next multiply by
        // 31.
        result = 31 * result + (requestCode?.hashCode() ?: 0)
        result = 31 * result + addToBackStack.hashCode()
        result = 31 * result + (fragmentTransactionData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The printed label is Screen, not the class name, which matters when searching logs.
        return "Screen(navigationItem=$navigationItem, requestCode=$requestCode, addToBackStack=$addToBackStack, fragmentTransactionData=$fragmentTransactionData)"
    }
}
