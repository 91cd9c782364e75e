/*
 * Converts domain mention suggestions into database entities, one at a time or in batches. Each
 * entity gets a timestamp from the clock at the moment it is mapped. The other fields are copied
 * one to one from the suggestion.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.room.entity.MentionSuggestEntity
import com.dorriren.preggie.domain.models.MentionSuggest

/**
 * Класс, преобразующий порцию саджестов из домена в сущность
 */

class MentionSuggestEntityMapper : Mapper<MentionSuggest, MentionSuggestEntity?> {

    override fun map(item: MentionSuggest?) = item.toEntity()

    override fun map(list: MutableList<out MentionSuggest>?): MutableList<MentionSuggestEntity?> {
        val result = mutableListOf<MentionSuggestEntity?>()
        // mapNotNullTo skips null elements, so the returned list holds no nulls even though its
        // type allows them. For example, [a, null, b] gives two entities, and a null list gives an
        // empty list.
        list?.mapNotNullTo(result) { it.toEntity() }
        return result
    }

    private fun MentionSuggest?.toEntity(): MentionSuggestEntity? {
        this ?: return null
        // The timestamp is read once per element, so entities mapped in one batch may carry
        // slightly different times.
        return MentionSuggestEntity(
            timestamp = System.currentTimeMillis(),
            userId = id,
            userLogin = login,
            userName = name,
            userAvatar = avatar,
            userLocation = location,
            isFollower = isFollower,
            isFollowing = isFollowing,
            children = children,
            deadChildren = deceasedChildren,
            relations = relations,
            isMombassador = isMombassador,
            isNewbie = isNewbie,
            specialStatusLabel = specialStatusLabel,
            userNote = userNote,
            pregnancy = pregnancy,
            fetusesCount = fetusesCount,
        )
    }


}
