/*
 * Declares the view that shows a player's video: it attaches an owner, exposes the video View, and
 * handles reset, fullscreen, poster and showing.
 */
package app.player;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import ui.PlayerComponent;

public interface VideoSurface extends PlayerComponent {
    void attachOwner(Object owner, WeakReference tag, boolean muted);
    View getVideoView();
    void reset();

    void setFullscreen(boolean enabled);

    void setPoster(Drawable drawable);

    void show();
}
