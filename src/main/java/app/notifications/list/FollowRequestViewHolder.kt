/*
 * Binds one notification-list row that sums up pending follow requests: an avatar, a title naming
 * one requester plus how many others there are, and a count badge. Taps on the row are forwarded
 * as Unit into a shared flow that the owning adapter passes in, so they carry no row identity.
 */
package app.notifications.list

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.notifications.NotificationListItem
import com.dorriren.preggie.widget.AvatarView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class FollowRequestViewHolder(
    view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    clicksFlow: MutableSharedFlow<Unit>
) : RecyclerView.ViewHolder(view) {

    private var followRequest: NotificationListItem.FollowRequests? = null

    private val avatarView: AvatarView = itemView.findViewById(R.id.avatar)
    private val titleText: TextView = itemView.findViewById(R.id.title)
    private val countText: TextView = itemView.findViewById(R.id.countText)

    init {
        // The collection runs in lifecycleCoroutineScope, so it lasts as long as that scope rather
        // than one binding. Emitting to a MutableSharedFlow without a buffer suspends until the
        // current collectors take the value, and the value is dropped when no collector exists.
        view.clicks()
            .onEach { clicksFlow.emit(Unit) }
            .launchIn(lifecycleCoroutineScope)
    }

    fun bind(item: NotificationListItem.FollowRequests) {
        followRequest = item

        avatarView.setAvatar(item.avatar, item.initials, false)

        // With count 4 the plural quantity is 3, and the arguments are the login and 3. A count of
        // 0 or 1 uses the single-user string.
        val title = if (item.count > 1) {
            itemView.context.resources.getQuantityString(R.plurals.follow_title_ex_users_text, item.count - 1, item.login,  item.count - 1)
        } else {
            itemView.context.getString(R.string.follow_title_one_user_text, item.login)
        }
        titleText.text = title

        // The badge is capped, so 150 shows "99+" while 99 shows "99".
        countText.text = if (item.count > 99) "99+" else "${item.count}"
    }

    private companion object

}
