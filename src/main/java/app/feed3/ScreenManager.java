package app.feed3;

import com.dorriren.preggie.data.model.feed.PregnancyWidgetState;

import io.reactivex.rxjava3.core.Single;

public interface ScreenManager {
    Single getWidgetState();
    void restore();
    /**
     * Switches full screen on or off.
     */
    void setFullscreen(boolean enabled);
    void showWidgetState(PregnancyWidgetState state);
}
