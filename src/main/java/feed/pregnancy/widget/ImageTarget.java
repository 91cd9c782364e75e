/*
 * Glide target that turns one embryo image load into RxJava events: a loaded drawable becomes
 * onNext and a failed load becomes onError whose message carries the URL. The zip in
 * FeedPregnancyCalendarDispatcher combines three of these.
 */
package feed.pregnancy.widget;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;

import com.dorriren.preggie.data.error.PregnancyImageLoadingFailed;

class ImageTarget extends CustomTarget<Drawable> {
    final FeedPregnancyCalendarDispatcher dispatcher;
    final ObservableEmitter emitter;
    final String url;
    ImageTarget(FeedPregnancyCalendarDispatcher dispatcher, ObservableEmitter emitter, String url) {
        this.dispatcher = dispatcher;
        this.emitter = emitter;
        this.url = url;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition transition) {
        // Nothing is emitted once the emitter is disposed, for example after zip cancels the other
        // loads because one of them failed.
        if (emitter != null && !emitter.isDisposed()) emitter.onNext(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The exception message includes the failing URL so the recorded error shows which image
        // failed.
        if (emitter != null && !emitter.isDisposed()) emitter.onError(new PregnancyImageLoadingFailed("image loading failed, url = " + url));
    }

}
