/*
 * Converts short user data into mention suggestion entities, one at a time or in batches. The
 * entities have the same shape that MentionSuggestEntityMapper fills from domain suggestions. Each
 * entity is stamped with the current time when it is mapped.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.room.entity.MentionSuggestEntity
import com.dorriren.preggie.data.model.user.UserShort

/**
 * Класс, преобразующий порцию кратких данных в фоллоуеры для саджестов в сущность
 */

class UserShortMentionMapper : Mapper<UserShort, MentionSuggestEntity?> {

    override fun map(item: UserShort?) = item.toMentionEntity()

    override fun map(list: MutableList<out UserShort>?): MutableList<MentionSuggestEntity?> {
        val result = mutableListOf<MentionSuggestEntity?>()
        // Null users are dropped, so [u1, null] yields one entity, and a null list yields an empty
        // list.
        list?.mapNotNullTo(result) { it.toMentionEntity() }
        return result
    }

    private fun UserShort?.toMentionEntity(): MentionSuggestEntity? {
        this ?: return null
        // The follower and following flags are derived from the user's relations through
        // hasRelation. The raw relations list is also stored in the entity.
        return MentionSuggestEntity(
            timestamp = System.currentTimeMillis(),
            userId = id,
            userLogin = login,
            userName = name,
            userAvatar = avatar,
            userLocation = location,
            isFollower = hasRelation(2),
            isFollowing = hasRelation(1),
            children = children,
            deadChildren = deceasedChildren,
            relations = relations,
            isMombassador = isMombassador,
            isNewbie = isNewbie,
            specialStatusLabel = specialStatusLabel,
            userNote = userNote,
            pregnancy = pregnancy,
            fetusesCount = fetusesCount
        )
    }

}
