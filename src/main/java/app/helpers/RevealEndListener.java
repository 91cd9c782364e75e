/*
 * Animator listener that runs when a reveal finishes. It hides its view as INVISIBLE, keeping its
 * layout space, and completes the Rx Single with true. startReveal attaches it.
 */
package app.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import io.reactivex.rxjava3.core.SingleEmitter;

class RevealEndListener extends AnimatorListenerAdapter {

    final View view;
    final SingleEmitter emitter;

    RevealEndListener(View view, SingleEmitter emitter) {
        super();
        this.view = view;
        this.emitter = emitter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.INVISIBLE);
        emitter.onSuccess(true);
    }
}
