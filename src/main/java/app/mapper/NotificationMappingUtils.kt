/*
 * Shared helpers the notification mapper uses to parse badge names, pick a first image, build
 * initials and convert times.
 */
package app.mapper

import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.notifications.BadgeImageType
import app.helpers.FamilyItemTypeMapper
import java.util.concurrent.TimeUnit

fun badgeTypeOf(imageType: String?): BadgeImageType? =
    imageType.toBadgeType()

private fun String?.toBadgeType(): BadgeImageType? =
    this?.let { BadgeImageType.valueOf(it) }

fun firstImage(images: List<Image>?): Image? =
    images?.let { it.firstOrNull() }

fun initialsOf(user: UserShort?): String =
    user?.let { FamilyItemTypeMapper.getInitials(it)!! } ?: ""

/**
 * Multiplies by 1000; for example, 1500 ms becomes 1,500,000 µs.
 */
fun millisToMicros(millis: Long): Long =
    TimeUnit.MILLISECONDS.toMicros(millis)
