/*
 * Immutable value holding a URI and four Boolean flags, compared by value. equals and hashCode
 * cover all five fields, so two actions with the same URI but any one differing flag are unequal.
 */
package com.dorriren.preggie.ui.base

import android.net.Uri

class UrlAction(
    val uri: Uri,
    val openInChromeTabs: Boolean,
    val openInBrowser: Boolean,
    val openInWebView: Boolean,
    val inviteCheck: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UrlAction) return false

        if (uri != other.uri) return false
        if (openInChromeTabs != other.openInChromeTabs) return false
        if (openInBrowser != other.openInBrowser) return false
        if (openInWebView != other.openInWebView) return false
        if (inviteCheck != other.inviteCheck) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier hash in the same field order as equals, so equal actions always
        // get equal hashes.
        var result = uri.hashCode()
        result = 31 * result + openInChromeTabs.hashCode()
        result = 31 * result + openInBrowser.hashCode()
        result = 31 * result + openInWebView.hashCode()
        result = 31 * result + inviteCheck.hashCode()
        return result
    }

    override fun toString(): String =
        "UrlAction(uri=$uri, openInChromeTabs=$openInChromeTabs, openInBrowser=$openInBrowser, openInWebView=$openInWebView, inviteCheck=$inviteCheck)"
}
