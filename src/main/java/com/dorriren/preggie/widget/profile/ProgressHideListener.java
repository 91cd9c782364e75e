/*
 * Listens to the progress view's shrink animation from finishRefresh. It keeps the view shown
 * while it shrinks, then hides it and sets progressEnabled back so that scrolling drives the
 * progress again.
 */
package com.dorriren.preggie.widget.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ProgressHideListener extends AnimatorListenerAdapter {

    final ProfileNestedParent parent;

    ProgressHideListener(ProfileNestedParent parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancel may stop the shrink midway, so the scale is forced to 0 before hiding, letting
        // the next show animation grow from zero.
        ProfileNestedParent.applyProgressScale(parent, 0);
        ProfileNestedParent.applyProgressVisibility(parent, View.GONE);
        ProfileNestedParent.setProgressEnabled(parent, true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ProfileNestedParent.applyProgressVisibility(parent, View.GONE);
        ProfileNestedParent.setProgressEnabled(parent, true);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // VISIBLE takes effect only while refresh is enabled.
        ProfileNestedParent.applyProgressVisibility(parent, View.VISIBLE);
    }
}
