/*
 * Holds one application record immutably: a required id, nullable text, icon and cookie fields,
 * and four boolean flags.
 */
package com.dorriren.preggie.data.model.room.entity

import com.dorriren.preggie.data.model.Image

data class ApplicationEntity(
	val id: String,
	val appUrl: String?,
	val name: String?,
	val description: String?,
	val icon: Image?,
	val favorite: Boolean,
	val installed: Boolean,
	val isPaymentAllowed: Boolean,
	val isNeedConfirm: Boolean,
	val confirmText: String?,
	val authCookieName: String?
)
