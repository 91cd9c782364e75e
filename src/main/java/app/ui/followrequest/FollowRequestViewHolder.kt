/*
 * Holds one follow request row and forwards its three clicks into streams shared with the other
 * rows. The collectors start once, in init, on the lifecycle scope and are not tied to any bound
 * item. Each one reads request at click time, so a recycled holder emits the request it currently
 * shows.
 */
package app.ui.followrequest

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.datastore.throttle
import reactivecircus.flowbinding.android.view.clicks as clickFlow
import com.google.android.material.button.MaterialButton
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.follow.FollowRequest
import com.dorriren.preggie.widget.UserListItemView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FollowRequestViewHolder(
    currentUserId: String,
    view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val userClicksFlow: MutableSharedFlow<FollowRequest>,
    private val approveClicksFlow: MutableSharedFlow<FollowRequest>,
    private val declineClicksFlow: MutableSharedFlow<FollowRequest>,
) : RecyclerView.ViewHolder(view) {

    private val userItemView = view.findViewById<UserListItemView>(R.id.user_list_item_view)
    private val declineButton = view.findViewById<MaterialButton>(R.id.user_list_item_btn_overflow)
    private val approveButton = view.findViewById<MaterialButton>(R.id.user_list_item_btn_quote)
    /**
     * Null until the first bind, so clicks before then emit nothing.
     */
    private var request: FollowRequest? = null
    /**
     * True after approve and false after decline. Each bind resets it to null, so it describes
     * only the current item.
     */
    var pending: Boolean? = null

    init {
        userItemView.withUserId(currentUserId)
        // All three click streams pass through throttle(200L). Emit suspends until the current
        // collectors have taken the value.
        userItemView.clickFlow().throttle(200L).onEach {
            request?.let {
                userClicksFlow.emit(it)
            }
        }.launchIn(lifecycleCoroutineScope)

        declineButton.clickFlow().throttle(200L).onEach {
            request?.let {
                pending = false
                declineClicksFlow.emit(it)
            }
        }.launchIn(lifecycleCoroutineScope)

        approveButton.clickFlow().throttle(200L).onEach {
            request?.let {
                pending = true
                approveClicksFlow.emit(it)
            }
        }.launchIn(lifecycleCoroutineScope)
    }

    fun bind(followRequest: FollowRequest) {
        pending = null
        request = followRequest
        userItemView.setUser(followRequest)
    }
}
