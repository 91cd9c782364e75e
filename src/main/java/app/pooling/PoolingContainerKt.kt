package app.pooling

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.customview.poolingcontainer.R

/**
 * Views with no tag, or a tag that is not a Boolean, read as false.
 */
var View.isPoolingContainer: Boolean
    get() = getTag(isPoolingContainerTagId) as? Boolean ?: false
    set(value) {
        setTag(isPoolingContainerTagId, value)
    }

/**
 * Runs the release callbacks held by every view of this view's hierarchy.
 */
fun View.releaseViewTree() {
    // Includes this view itself, and creates an empty holder on any view that lacks one.
    allViews.forEach { it.getOrCreateTag().forEach() }
}

/**
 * Runs the release callbacks held by the child views of this group.
 */
fun ViewGroup.releaseChildViews() {
    // Unlike releaseViewTree, this skips the group itself.
    this.children.forEach {
        it.getOrCreateTag().forEach()
    }
}

private val listenerHolderTagId = R.id.pooling_container_listener_holder_tag

private val isPoolingContainerTagId = R.id.is_pooling_container_tag

/**
 * Creating the holder on first access means callers never handle null.
 */
private fun View.getOrCreateTag(): ReleaseListenerHolder {
    var tag = getTag(listenerHolderTagId) as? ReleaseListenerHolder
    if (tag == null) {
        tag = ReleaseListenerHolder()
        setTag(listenerHolderTagId, tag)
    }
    return tag
}
