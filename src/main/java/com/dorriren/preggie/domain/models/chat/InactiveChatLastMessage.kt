/*
 * Parcelable summary of an inactive chat's last message; text and login may be null.
 */
package com.dorriren.preggie.domain.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InactiveChatLastMessage(
    val chatId: String,
    val lastMessageText: String?,
    val lastMessageLogin: String?,
    val lastMessageTime: Long
): Parcelable
