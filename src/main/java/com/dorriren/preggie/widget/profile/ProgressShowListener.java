/*
 * Listens to the grow animation from startRefresh. Start and end do nothing, so the view stays at
 * full size until finishRefresh, while a cancel resets the scale to 0 and hides it.
 */
package com.dorriren.preggie.widget.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ProgressShowListener extends AnimatorListenerAdapter {

    final ProfileNestedParent parent;

    ProgressShowListener(ProfileNestedParent parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ProfileNestedParent.applyProgressScale(parent, 0);
        ProfileNestedParent.applyProgressVisibility(parent, View.GONE);
    }
}
