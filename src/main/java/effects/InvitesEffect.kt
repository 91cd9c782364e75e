package effects

import app.ui.toolbar.UiEffect

/**
 * One-off things the invites screen does for its view model.
 */
sealed class InvitesEffect : UiEffect {

    /** The invite text was put on the clipboard. */
    object CopyLink : InvitesEffect()

    /** Shows the link as a QR code on the given background color (null: the dialog default). */
    class ShowQr(val link: String, val backgroundColor: Int?) : InvitesEffect()

    /** Sends the text straight to one messenger app. */
    class ShareToApp(val packageName: String, val messageToShare: String) : InvitesEffect()

    /** Offers the text to any app through the system chooser. */
    class ShareLink(val messageToShare: String) : InvitesEffect()
}
