package com.dorriren.preggie.domain.mvvm.profile

import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.parcelize.Parcelize

/**
 * Invites screen: the invite link (null until it is known), the tier picture with its bundled
 * placeholder, the tier colors (null means the screen defaults), the title and the subtitle string
 * resource, and which messenger apps are installed.
 */
@Parcelize
data class InvitesState(
    val link: String? = null,
    val imageUrl: String? = null,
    val imagePlaceholder: Int = 0,
    val backgroundColor: Int? = null,
    val titleColor: Int? = null,
    val title: String? = null,
    val subtitle: Int? = null,
    val hasWhatsApp: Boolean = false,
    val hasTelegram: Boolean = false,
    val hasViber: Boolean = false,
    val hasVK: Boolean = false,
) : UiState
