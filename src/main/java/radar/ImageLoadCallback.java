/*
 * Adapts one Glide image load to an RxJava emitter. A successful load is passed on as a drawable
 * through onNext, and a failed load becomes an error that carries the url. Both paths first check
 * that the emitter exists and is not disposed, so Glide callbacks that arrive after the subscriber
 * has gone are dropped.
 */
package radar;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.error.PregnancyImageLoadingFailed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.bumptech.glide.request.target.CustomTarget;

class ImageLoadCallback extends CustomTarget<Drawable> {
    final PregnancyDelegate pregnancyDelegate;
    final ObservableEmitter<Drawable> emitter;
    /**
     * Read only to build the failure message.
     */
    final String url;

    ImageLoadCallback(PregnancyDelegate pregnancyDelegate, ObservableEmitter<Drawable> emitter, String url) {
        this.pregnancyDelegate = pregnancyDelegate;
        this.emitter = emitter;
        this.url = url;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition transition) {
        // No onComplete is ever sent, so a stream built on this target stays open after its first
        // drawable.
        if (emitter != null && !emitter.isDisposed()) emitter.onNext(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onError(new PregnancyImageLoadingFailed("image loading failed, url = " + url));
        }
    }
}
