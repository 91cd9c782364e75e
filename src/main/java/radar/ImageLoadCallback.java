package radar;

import Y1.b_2;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.error.PregnancyImageLoadingFailed;

import Oa.s_2;

import X1.c_2;

/**
 * Forwards one Glide result into the emitter: the drawable on success, PregnancyImageLoadingFailed
 * on failure.
 */
class ImageLoadCallback extends c_2<Drawable> {
    final PregnancyDelegate pregnancyDelegate;
    final s_2<Drawable> emitter;
    final String url;

    ImageLoadCallback(PregnancyDelegate pregnancyDelegate, s_2<Drawable> emitter, String url) {
        this.pregnancyDelegate = pregnancyDelegate;
        this.emitter = emitter;
        this.url = url;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable b_2 transition) {
        if (emitter != null && !emitter.c()) emitter.a(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (emitter != null && !emitter.c()) {
            // The message carries the url so a failed image can be identified.
            emitter.onError(new PregnancyImageLoadingFailed("image loading failed, url = " + url));
        }
    }
}
