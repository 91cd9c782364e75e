/*
 * Two kinds of one-off text the picker shows once: a plain message and an error message.
 */
package com.dorriren.preggie.domain.models.chat.stickers

import app.ui.toolbar.UiNews

/** One-off messages of the sticker picker. */
sealed class StickersNews : UiNews {

    data class Message(val content: String) : StickersNews()

    data class ErrorMessage(val content: String) : StickersNews()
}
