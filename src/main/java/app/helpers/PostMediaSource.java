/*
 * Builds one prepared ExoPlayer per video url for post views.
 */
package app.helpers;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Makes the players that post views use for video content.
 */
public class PostMediaSource {

    private final Context context;

    public PostMediaSource(Context context) {
        // The application context keeps players from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * A new player for the given media url, prepared and ready to be attached to a player view.
     */
    public Player createPlayer(String url) {
        // Each call makes a new player; the caller owns it and must release it.
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        return player;
    }
}
