/*
 * Builds a diffing delegation adapter for follow requests. FeedItemDiffCallback computes list
 * changes, and rows go to the follow request delegate, a SimpleEmptyListDelegate or the given
 * EmptyListDelegate. Both constructor delegates default to new instances built from the same user
 * id and scope.
 */
package app.ui.followrequest

import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.articles.EmptyListDelegate
import app.articles.FeedItemDiffCallback
import app.articles.SimpleEmptyListDelegate

class FollowRequestListAdapter(
    currentUserId: String,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    followRequestDelegate: FollowRequestDelegate = FollowRequestDelegate(
        currentUserId = currentUserId,
        lifecycleCoroutineScope = lifecycleCoroutineScope
    ),
    emptyListDelegate: EmptyListDelegate = EmptyListDelegate(lifecycleCoroutineScope),
) : AsyncListDifferDelegationAdapter<DiffableListItem>(
    FeedItemDiffCallback(),
    followRequestDelegate,
    SimpleEmptyListDelegate(),
    emptyListDelegate
) {

    /**
     * Re-exposes the delegate's streams, so callers can listen without holding the delegate.
     */
    val userClicks = followRequestDelegate.userClicks
    val approveClicks = followRequestDelegate.approveClicks
    val declineClicks = followRequestDelegate.declineClicks
    private val emptyListClicks = emptyListDelegate.clickFlow
}
