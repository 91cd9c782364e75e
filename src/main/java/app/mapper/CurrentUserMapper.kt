/*
 * Turns the current user's data model into the domain User.Current, mostly by copying fields and
 * calling the model's accessor methods. Missing values get fallbacks: initials computed by
 * FamilyItemTypeMapper, a REGULAR user type, default pregnancy settings and empty lists for
 * several collections.
 */
package app.mapper

import app.core.mapper.Mapper
import app.helpers.FamilyItemTypeMapper
import com.dorriren.preggie.data.model.PregnancySettings
import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.user.User

class CurrentUserMapper : Mapper<CurrentUser, User.Current> {
    override fun map(user: CurrentUser?): User.Current? {
        user ?: return null
        // Arguments are positional, so their order must match the User.Current constructor; a swap
        // between two parameters of the same type still compiles. The birthday is widened to Long
        // before being scaled by 1000, so 1700000 becomes 1700000000 without Int overflow.
        return User.Current(
            user.id,
            user.name,
            user.login,
            user.email,
            user.initials ?: FamilyItemTypeMapper.getInitials(user),
            user.locality,
            user.countryCode,
            user.about,
            user.isPostsNotificationEnabled,
            user.getUserType() ?: UserShort.UserType.REGULAR,
            user.avatar,
            user.banned,
            user.isMombassador(),
            user.isNewbie(),
            user.isPrivateUser(),
            user.isWebHidden(),
            user.isMessagingAllowed(),
            user.isAllowedToAddToGroup(),
            user.getSpecialStatusLabel(),
            FamilyItemTypeMapper.getMomStatus(user),
            user.getPregnancyInfo() ?: PregnancySettings(),
            user.getRelations(),
            user.getChildren(),
            user.getDeceasedChildren(),
            user.getFamilyMembers(),
            user.cityId,
            user.regionId,
            user.aboutMarkupUrls ?: emptyList(),
            user.lastPictures ?: emptyList(),
            user.getCounters(),
            user.articles ?: emptyList(),
            user.bookmarkCollections,
            user.locale ?: emptyList(),
            user.localities,
            user.birthday?.let { it.toLong() * 1000 },
            user.userNote,
        )
    }
}
