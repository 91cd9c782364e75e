/*
 * Attaches an owner to each post from the answer's user list, then hands the posts to the injected
 * post mapper and wraps its result. A null answer or a null item list gives null.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.post.BasePost
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.data.remote.answer.ThanksForPostsAnswer
import com.dorriren.preggie.domain.models.profile.ProcessedThanksForPostsAnswer

class ProcessedThanksMapper(
    private val mapper: Mapper<BasePost, ThanksItem.Item.Post>
) : Mapper<ThanksForPostsAnswer, ProcessedThanksForPostsAnswer?> {

    override fun map(item: ThanksForPostsAnswer?) = item.toProcessed()

    private fun ThanksForPostsAnswer?.toProcessed() : ProcessedThanksForPostsAnswer? {
        this ?: return null
        // Users are indexed by id, and when ids repeat the last user wins. A null user list leaves
        // every owner null.
        val usersMap = this.users?.associateBy { it.id } ?: emptyMap()
        return this.items?.apply {
            // Owners are set on the post objects in place before the delegate runs. A post whose
            // ownerId matches no user gets a null owner.
            forEach { post ->
                post.owner = usersMap[post.ownerId]
            }
        }?.let {
            ProcessedThanksForPostsAnswer(mapper.map(it))
        }
    }
}
