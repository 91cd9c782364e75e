/*
 * Rebuilds a UserShort domain model from its flat Room entity, and a null entity maps to null.
 * Profile fields are copied across directly. Groups of flat columns are folded into new nested
 * objects for special status, pregnancy, privacy and messenger settings.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.MessengerSettings
import com.dorriren.preggie.data.model.PregnancySettings
import com.dorriren.preggie.data.model.PrivacySettings
import com.dorriren.preggie.data.model.UserSpecialStatus
import com.dorriren.preggie.data.model.room.entity.UserShortEntity
import com.dorriren.preggie.data.model.user.UserShort

/**
 * Класс, преобразующий краткую версию данных пользователя из сущности в доменную модель.
 */

class UserShortEntityMapper : Mapper<UserShortEntity, UserShort?> {

    override fun map(item: UserShortEntity?) = item.toUserShort()

    override fun map(list: MutableList<out UserShortEntity>?): MutableList<UserShort?> {
        TODO("Not yet implemented")
    }

    private fun UserShortEntity?.toUserShort(): UserShort? {
        this ?: return null
        // also runs the assignments on the new instance and then returns that same instance, so
        // everything below shapes the result.
        return UserShort().also {
            it.type = type
            it.locality = locality
            it.countryCode = countryCode
            it.avatar = avatar
            it.about = about
            // Null lists from the entity are replaced with empty mutable lists, so these four
            // fields are never null afterwards.
            it.setRelations(relations ?: mutableListOf())
            it.setChildren(children ?: mutableListOf())
            it.setDeceasedChildren(deadChildren ?: mutableListOf())
            it.setFamilyMembers(familyMembers ?: mutableListOf())

            it.id = id
            it.name = name
            it.login = login
            it.email = email
            it.userNote = userNote

            it.isPostsNotificationEnabled = isPostsNotificationEnabled

            // The label and the mombassador and newbie flags are separate entity columns,
            // regrouped here into a single UserSpecialStatus. A new object is made on every call.
            val specialStatus = UserSpecialStatus()
            specialStatus.label = specialStatusLabel
            specialStatus.isMombassador = isMombassador
            specialStatus.isNewbie = isNewbie
            it.specialStatuses = specialStatus

            // The pregnancy flag, days, fetuses, image and link columns are gathered into a new
            // PregnancySettings.
            val pregnancySettings = PregnancySettings()
            pregnancySettings.pregnancy = pregnancy
            pregnancySettings.days = pregnancyDays
            pregnancySettings.fetuses = fetuses
            pregnancySettings.pregnancyImage = pregnancyImage
            pregnancySettings.pregnancyLink = pregnancyLink
            it.pregnancyInfo = pregnancySettings

            // The privacy settings are built only from the web-hidden and private flags.
            val privacySettings = PrivacySettings()
            privacySettings.isWebHidden = isWebHidden
            privacySettings.isPrivate = isPrivate
            it.privacySettings = privacySettings

            // The group and messaging permission flags go into a new MessengerSettings. It is
            // assigned through a setter method, like the four lists above.
            val messengerSettings = MessengerSettings()
            messengerSettings.allowAddToGroup = allowAddToGroup
            messengerSettings.allowMessaging = allowMessaging
            it.setMessengerSettings(messengerSettings)

            it.thumbAvatar = thumbAvatar

            it.initials = initials
        }
    }
}
