/*
 * Binds one notification row and turns taps into events for the owning screen. The holder keeps
 * the last bound Item, and the row and avatar click collectors read that field at tap time, so
 * they report whatever item the recycled holder currently shows. bind rewrites every optional part
 * on each call, either filling and showing it or hiding it. Follow-button taps go through
 * onActionButtonClicked, which marks the button busy and emits the initiator's relation info.
 */
package app.notifications.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.datastore.throttle
import app.helpers.ImageUtils.buildResizedUrl
import app.helpers.ImageUtils.roundedRequestOptions
import app.helpers.TimeFormatter.timeAgoFromMillis
import com.bumptech.glide.Glide
import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.domain.models.notifications.NotificationListItem.Item
import com.dorriren.preggie.domain.models.notifications.NotificationType
import com.dorriren.preggie.domain.models.notifications.NotificationType.*
import com.dorriren.preggie.domain.models.notifications.RelationUserInfo
import com.dorriren.preggie.widget.AvatarView
import com.dorriren.preggie.widget.ButtonWithState
import com.dorriren.preggie.widget.ButtonWithState.RelationButtonState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import reactivecircus.flowbinding.android.view.clicks
import kotlin.math.max

class NotificationItemViewHolder(
    view: View,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    clicksFlow: MutableSharedFlow<String>,
    avatarClicksFlow: MutableSharedFlow<Item>,
    private val followButtonClicksFlow: MutableSharedFlow<RelationUserInfo>
) : RecyclerView.ViewHolder(view) {

    /**
     * Null until the first bind, so clicks arriving before that emit nothing.
     */
    private var item: Item? = null

    private val avatarView: AvatarView = view.findViewById(R.id.avatar_view)
    private val badgeIcon: ImageView = view.findViewById(R.id.badgeIcon)
    private val titleText: TextView = view.findViewById(R.id.title)
    private val contentText: TextView = view.findViewById(R.id.content)
    private val dateText: TextView = view.findViewById(R.id.date)
    private val mainImageView: ImageView = view.findViewById(R.id.mainImageView)
    private val actionButton: ButtonWithState = view.findViewById(R.id.action_button)
    private val bottomImageFirst: ImageView = view.findViewById(R.id.bottom_image_1)
    private val bottomImageSecond: ImageView = view.findViewById(R.id.bottom_image_2)
    private val bottomImageThird: ImageView = view.findViewById(R.id.bottom_image_3)
    private val moreCountText: TextView = view.findViewById(R.id.more_count)

    /**
     * Used as both width and height when building every image URL in loadImage, the main image
     * included.
     */
    private var avatarSize: Int = itemView.resources.getDimensionPixelSize(R.dimen.battle_thumb_width)
    /**
     * Passed as the corner radius argument to roundedRequestOptions for every loaded image.
     */
    private var bottomImageSize: Int = itemView.resources.getDimensionPixelSize(R.dimen.corner_radius)

    /**
     * Both collectors run in the lifecycle scope rather than being tied to this holder, so each
     * created holder keeps its two collections until that scope ends.
     */
    init {
        view.clicks()
            .throttle(200L)
            .onEach { item?.let { clicksFlow.emit(it.deeplink) } }
            .launchIn(lifecycleCoroutineScope)

        avatarView.clicks()
            .throttle(200L)
            .onEach { item?.let { avatarClicksFlow.emit(it) } }
            .launchIn(lifecycleCoroutineScope)
    }

    fun bind(item: Item) {
        this.item = item

        avatarView.setAvatar(item.avatar, item.avatarInitials, true)

        // Each optional view is set visible or hidden in both branches because holders are reused;
        // dropping an else would leave the previous item's badge, text or image on screen.
        val badge = item.badgeType
        if (badge != null) {
            badgeIcon.isVisible = true
            badgeIcon.setImageResource(badge.imageRes)
        } else {
            badgeIcon.isVisible = false
        }

        if (!item.title.isNullOrBlank()) {
            titleText.isVisible = true
            titleText.text = item.title
        } else {
            titleText.isVisible = false
        }

        if (!item.content.isNullOrBlank()) {
            contentText.isVisible = true
            contentText.setMaxLines(maxLinesFor(item.type))
            contentText.text = item.content
        } else {
            contentText.isVisible = false
        }

        dateText.text = timeAgoFromMillis(itemView.context, item.dateline)

        val mainImage = item.mainImage
        if (mainImage != null) {
            mainImageView.isVisible = true
            loadImage(mainImageView, mainImage)
        } else {
            mainImageView.isVisible = false
        }

        // Runs after the main image block, so the button wins: an item with both a mainImage and a
        // buttonState shows only the button.
        val buttonState = item.buttonState
        if (buttonState != null) {
            mainImageView.isVisible = false
            actionButton.isVisible = true
            actionButton.setState(buttonState)
            actionButton.setListener(::onActionButtonClicked)
        } else {
            actionButton.isVisible = false
        }

        bindBottomImages(
            item.bottomImages.orEmpty(),
            listOf(bottomImageFirst, bottomImageSecond, bottomImageThird)
        )
    }

    /**
     * Does nothing unless an item is bound and both isInitiatorPrivate and initiatorId are
     * present; then the button shows IN_PROGRESS before the event is emitted, and this code
     * changes it again only on the next bind.
     */
    private fun onActionButtonClicked(state: RelationButtonState?) {
        lifecycleCoroutineScope.launch {
            val item: Item? = item
            if (item != null) {
                val isInitiatorPrivate = item.isInitiatorPrivate
                val initiatorId = item.initiatorId
                if (isInitiatorPrivate != null && initiatorId != null) {
                    actionButton.setState(RelationButtonState.IN_PROGRESS)
                    followButtonClicksFlow.emit(RelationUserInfo(state!!, initiatorId, isInitiatorPrivate))
                }
            }
        }
    }

    /**
     * The when is exhaustive over NotificationType, so a new type will not compile until it gets a
     * line limit here; Int.MAX_VALUE leaves SUBSCRIBED and INVITE content unlimited.
     */
    private fun maxLinesFor(notificationType: NotificationType): Int {
        return when (notificationType) {
            COMMENT, MENTION_POST, MENTION_COMMENT, ANSWER_COMMENT,
            NEW_COMMENT_SUBSCRIBE, NEW_POST_SUBSCRIBE, THANK_COMMENT,
            THANK_POST, LIKE_COMMENT, LIKE_POST -> 2

            UNIVERSAL -> 3

            EXTENSION -> 10

            SUBSCRIBED, INVITE -> Int.MAX_VALUE
        }
    }

    /**
     * Fills the views in order with the first images and hides leftover views; the loop stops at
     * the last view, so extra images only count toward the badge. With 5 images and 3 views:
     * overflow 2, "+2" shown, all three views loaded. With 1 image: overflow -2, badge hidden,
     * first view shown, the other two hidden.
     */
    private fun bindBottomImages(images: List<Image>, views: List<ImageView>) {
        // Show or hide "+N"
        val overflow = images.size - views.size
        if (overflow > 0) {
            moreCountText.isVisible = true
            moreCountText.text = "+$overflow"
        } else {
            moreCountText.isVisible = false
        }

        // Show or hide bottom images
        for (i in 0 until max(images.size, views.size)) {
            if (i > views.lastIndex) break
            if (i > images.lastIndex) {
                views[i].isVisible = false
            } else {
                views[i].isVisible = true
                loadImage(views[i], images[i])
            }
        }
    }

    private fun loadImage(view: ImageView, image: Image) {
        val imageUrl = buildResizedUrl(
            image,
            avatarSize,
            avatarSize,
            view.context,
        )
        // Clears the old bitmap first so a recycled view does not show the previous item's picture
        // while Glide loads the new one.
        view.setImageBitmap(null)
        Glide.with(view.context)
            .load(imageUrl)
            .apply(roundedRequestOptions(bottomImageSize))
            .into(view)
    }
}
