/*
 * Maps a post comment to a thanks-list comment item whose list type is always Comments. A null
 * comment maps to null. No list override is defined here, so list mapping comes from the Mapper
 * interface.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.post.comments.PostComment
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksListType

class ThanksCommentMapper : Mapper<PostComment, ThanksItem.Item.Comment?> {

    override fun map(item: PostComment?) = item?.toComment()

    /**
     * For a non-null comment an item is always built. The result is nullable only because of the
     * declared type.
     */
    private fun PostComment.toComment() : ThanksItem.Item.Comment? =
        ThanksItem.Item.Comment(
            thanksCount = this.thanksCount,
            text = this.text,
            image = this.image,
            dateline = this.dateline,
            thanksListType = ThanksListType.Comments,
            onClick = { this }
        )
}
