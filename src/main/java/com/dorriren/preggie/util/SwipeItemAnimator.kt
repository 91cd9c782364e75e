/*
 * Animates RecyclerView removals by sliding follow request rows off the screen sideways, with the
 * direction taken from the holder's pending flag. Every other holder, and a follow request holder
 * whose pending is null, gets the default removal. The slide starts at once and reports its own
 * start and finish to the base animator.
 */
package com.dorriren.preggie.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.ui.followrequest.FollowRequestViewHolder

/**
 * SwipeItemAnimator slides removed follow request items out horizontally; other holders use the
 * default removal animation.
 */
class SwipeItemAnimator : DefaultItemAnimator() {

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean =
        when (holder) {
            is FollowRequestViewHolder -> {
                // true slides right by the row's full width and false slides left; null yields no
                // animator, so the default removal runs below.
                val anim = when (holder.pending) {
                    true -> ObjectAnimator.ofFloat(holder.itemView, "translationX", 0f, holder.itemView.width.toFloat())
                    false -> ObjectAnimator.ofFloat(holder.itemView, "translationX", 0f, -holder.itemView.width.toFloat())
                    null -> null
                }
                anim?.let {
                    it.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationCancel(animation: Animator) {
                            dispatchRemoveFinished(holder)
                            // The offset is reset so the recycled view is not reused off-screen.
                            holder.itemView.translationX = 0f
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            dispatchRemoveFinished(holder)
                            holder.itemView.translationX = 0f
                        }

                        override fun onAnimationPause(animation: Animator) {
                            it.cancel()
                        }

                        override fun onAnimationStart(animation: Animator) {
                            dispatchRemoveStarting(holder)
                        }
                    })
                    it.start()
                    return true
                }
                super.animateRemove(holder)
            }
            else -> super.animateRemove(holder)
        }
}
