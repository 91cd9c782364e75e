/*
 * Messages the invites screen sends to its view model. InitContent comes first and lets every
 * field be null. The objects carry no data, so whatever handles them must act on what the view
 * model already holds.
 */
package com.dorriren.preggie.domain.mvvm.profile

import android.os.Bundle
import android.os.Parcel
import com.dorriren.preggie.domain.models.profile.InvitesInfo
import com.dorriren.preggie.ui.base.mvi.UiAction

/**
 * What the invites screen asks its view model to do. Actions are handled in memory only; nothing
 * of them is written to a parcel.
 */
sealed class InvitesAction : UiAction {

    /**
     * Zero, since no action holds file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    /** First start of the screen; savedInstanceState is non-null when it is recreated. */
    class InitContent(
        val savedInstanceState: Bundle?,
        val customTag: String?,
        val invitesInfo: InvitesInfo?
    ) : InvitesAction()

    object CopyLink : InvitesAction()

    object ShowQR : InvitesAction()

    object ShowSharingDialog : InvitesAction()

    object SendByWhatsApp : InvitesAction()

    object SendByTelegram : InvitesAction()

    object SendByVK : InvitesAction()

    object SendByViber : InvitesAction()
}
