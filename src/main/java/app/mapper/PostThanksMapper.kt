/*
 * Builds a thanks-list entry for a post, copying its thanks count, content, default image and
 * dateline and tagging it as the Posts list type.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.post.BasePost
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksListType

class PostThanksMapper : Mapper<BasePost, ThanksItem.Item.Post> {
    override fun map(post: BasePost?): ThanksItem.Item.Post? {
        if (post == null) return null
        val thanksCount = post.getThanksCount()
        val content = post.content
        val defaultImage = post.getDefaultImage()
        val time = post.dateline
        // The trailing lambda returns the original post, so the source object stays reachable from
        // the entry.
        return ThanksItem.Item.Post(
            thanksCount,
            content,
            defaultImage,
            time,
            ThanksListType.Posts,
        ) { post }
    }
}
